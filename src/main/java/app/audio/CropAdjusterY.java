package app.audio;

import app.filter.BitmapFilter;

/**
 * The other side of CropAdjusterX: the source is cut to the columns left..(mid + half) of the
 * full height (input rect left, top, mid + half, bottom), and scale / divisor is returned for
 * the output rect.
 */
public final class CropAdjusterY {
    private CropAdjusterY() {
    }

    public static float adjust(float half, float mid, BitmapFilter renderer, float left, float top, float bottom,
                               float scale, float divisor) {
        renderer.setInputRect(left, top, mid + half, bottom);
        return scale / divisor;
    }
}
