package sticker;

import android.content.Context;
import android.graphics.Paint;

/**
 * A bubble sticker: the bubble picture placed like any sticker, with the colour, shortest time and
 * width its text is laid out with, and the alignment of that text. containerWidth is the width of
 * the sticker layer it was placed on.
 */
public class BubbleStickerView extends PictureStickerView {
    public int textColor;
    public long minDuration;
    public int textWidth;
    public int containerWidth;
    public Paint.Align align = Paint.Align.CENTER;

    public BubbleStickerView(Context context, int textColor, long minDuration, int textWidth) {
        super(context);
        this.textColor = textColor;
        this.minDuration = minDuration;
        this.textWidth = textWidth;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
        invalidate();
    }
}
