/*
 * Draws a teardrop-shaped bubble with centered text, sized once in the constructor from the
 * initial text. Its width is the text width plus 4 dp, raised to at least 36 dp, and its height is
 * 1.2 times that; onMeasure reports exactly this size. setProgress only swaps the text and
 * redraws, so a longer text is not measured again.
 */
package app.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.crypto.DensityUtils;

public class BubbleView extends View {
    public float textHeight;
    public Paint paint;
    public float textSize;
    public int textColor;
    public int bubbleColor;
    public float bubbleSize;
    public float bubbleHeight;
    public Path bubblePath;
    public String text;
    public Context context;
    public BubbleView(Context context, float textSize, int textColor, int bubbleColor, String text) {
        super(context, null, 0);
        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
        this.bubbleColor = bubbleColor;
        this.text = text;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(this.textSize);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Example at 2 px per dp: 20 px of text gives 28 px, raised to the 72 px minimum; the
        // height is then 86.4 px, reported as 86.
        bubbleSize = rect.width() + DensityUtils.dpToPx(context, 4);
        float minBubbleSize = DensityUtils.dpToPx(context, 36);
        bubbleSize = bubbleSize < minBubbleSize ? minBubbleSize : bubbleSize;
        textHeight = rect.height();
        bubbleHeight = bubbleSize * 1.2f;
        bubblePath = new Path();
        // The arc starts at the lower left and sweeps 270 degrees over the top to the lower right;
        // the line to the bottom center and the close form the point.
        bubblePath.arcTo(new RectF(0, 0, bubbleSize, bubbleSize), 135, 270);
        bubblePath.lineTo(bubbleSize / 2f, bubbleHeight);
        bubblePath.close();
    }
    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(bubbleColor);
        canvas.drawPath(bubblePath, paint);
        paint.setColor(textColor);
        // Centering on bubbleSize / 2 works because the paint is center-aligned; the baseline sits
        // a quarter text height below the vertical middle.
        canvas.drawText(text, bubbleSize / 2f, bubbleHeight / 2f + textHeight / 4f, paint);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) bubbleSize, (int) bubbleHeight);
    }
    public void setProgress(String progress) {
        text = progress;
        invalidate();
    }
}
