package synorio.demo;

import android.widget.TextView;

public final class RatioTextHelper {

    // Appends the ratio and the suffix to the builder and shows the result
    public static void setRatioText(float progress, float divisor,
            StringBuilder builder, String spString, TextView textView) {
        // Float division, so a zero divisor gives Infinity or NaN rather than throwing. The
        // builder is not cleared. For example, 50/10 appends "5.0".
        builder.append(progress / divisor);
        builder.append(spString);
        textView.setText(builder.toString());
    }
}
