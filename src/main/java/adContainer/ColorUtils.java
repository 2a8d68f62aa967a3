package adContainer;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import java.util.Random;

/**
 * Colours from resources and strings, and the colours that mark effect ranges on the timeline.
 */
public final class ColorUtils {
    private static final Random random = new Random();

    private ColorUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /** A random opaque colour, light (for a panel background) or strong (for a range's paint). */
    public static int getColor(boolean light) {
        float hue = random.nextFloat() * 360F;
        return light ? Color.HSVToColor(new float[]{hue, 0.35F, 1.0F}) : Color.HSVToColor(new float[]{hue, 0.8F, 0.9F});
    }
}
