package model;

import android.graphics.Bitmap;

/**
 * One thumbnail of a timeline strip, sent by the thumbnail extractors to the strip adapters.
 * position carries the slot width in pixels, index the slot number.
 */
public class EffectItem {
    public Bitmap bitmap;
    public long timeMs;
    public int position;
    public int index;

    public EffectItem() {
    }
}
