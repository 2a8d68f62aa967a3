package app.music;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class for date formatting to text view
 */
public final class DateTextFormatter {

    /**
     * Formats given timestamp with format and sets to text view
     */
    public static void setFormattedDate(long timestamp, SimpleDateFormat dateFormat, TextView textView) {
        // The timestamp is in milliseconds since the epoch, as java.util.Date expects. The
        // format's own time zone applies.
        Date date = new Date(timestamp);
        textView.setText(dateFormat.format(date));
    }
}
