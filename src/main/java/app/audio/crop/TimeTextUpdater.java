/*
 * Appends the formatted time to the caller's builder and then shows the builder's entire content,
 * including anything already in it, in the view.
 */
package app.audio.crop;

import android.widget.TextView;

import app.crypto.TimeFormatter;

public final class TimeTextUpdater {

    public static void setElapsedText(long millis, StringBuilder builder, TextView view) {
        builder.append(TimeFormatter.formatTime(millis));
        view.setText(builder.toString());
    }
}
