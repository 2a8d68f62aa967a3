package app.audio;

import app.filter.BitmapFilter;

/**
 * One step of VideoComposer's ratio fitting: the source is cut to the rows top..(mid + half) of
 * the full width (input rect left, top, right, mid + half), and half of the other side's scale,
 * scale / divisor, is returned for the output rect.
 */
public final class CropAdjusterX {
    private CropAdjusterX() {
    }

    public static float adjust(float half, float mid, BitmapFilter renderer, float left, float top, float right,
                               float scale, float divisor) {
        renderer.setInputRect(left, top, right, mid + half);
        return scale / divisor;
    }
}
