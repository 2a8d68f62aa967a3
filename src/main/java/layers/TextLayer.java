/*
 * Shows a string as a caption, one chunk at a time. setText cuts the text into 15-character
 * chunks, renders each chunk into its own bitmap with a dark outlined pass under a white fill, and
 * keeps them as glyph items. draw splits the progress fraction evenly among the chunks, picks the
 * current one, centres it horizontally above the bottom of the bounds, and varies the alpha
 * argument it passes to drawTextureAlpha according to fadeRatio. release frees the chunk assets
 * and empties the list. setText calls release first, so replacing the text frees the previous
 * chunks.
 */
package layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import app.texture.BitmapAsset;
import app.texture.LayerCanvas;
import assets.AssetLoader;
import model.ImageItem;

public class TextLayer extends BaseLayer {

    public List<ImageItem> glyphs = new ArrayList<ImageItem>();
    public RectF glyphRect = new RectF();
    public String text;
    /**
     * This defaults to 0, in which case the alpha simply rises from 0 to 1 across each chunk's
     * slice.
     */
    public float fadeRatio;
    /**
     * setText sets this to 20 dp, rounded.
     */
    public int bottomOffset;

    public TextLayer() {
        super();
    }

    @Override
    public void setBounds(int x1, int y1, int x2, int y2) {
        super.setBounds(x1, y1, x2, y2);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void draw(LayerCanvas canvas, float fraction) {
        if (glyphs == null || glyphs.size() == 0)
            return;

        // Each chunk gets an equal slice of the progress; with 3 chunks, each slice is 1/3.
        float stepSize = 1f / glyphs.size();

        // With 3 chunks, fraction 0.5 gives 1.5, so index 1. Fraction 1.0 gives 3, which is
        // clamped to the last chunk.
        int currIndex = (int) (fraction / stepSize);
        if (currIndex >= glyphs.size())
            currIndex = glyphs.size() - 1;
        // This is the position inside the current slice. For example, 0.5 % 0.333 ≈ 0.167, and
        // dividing by the slice gives about 0.5.
        float animProgress = fraction % stepSize / stepSize;
        ImageItem currGlyph = glyphs.get(currIndex);
        float left = bounds.centerX();
        left -= currGlyph.destRect.width() / 2f;
        float right = bounds.centerX();
        right += currGlyph.destRect.width() / 2f;
        // top holds the lower edge and bottom the upper one. That is why set receives them as
        // (left, bottom, right, top), which matches RectF's (left, top, right, bottom).
        float top = bounds.bottom - bottomOffset;
        float bottom = top - currGlyph.destRect.height();
        glyphRect.set(left, bottom, right, top);
        // The alpha falls from 1 to 0 until fadeRatio, then climbs back to 1. With fadeRatio 0.25,
        // progress 0.1 gives 0.6, and progress 0.625 gives 0.375 / 0.75 = 0.5.
        if (animProgress < fadeRatio) {
            canvas.drawTextureAlpha(currGlyph.asset, 0, (fadeRatio - animProgress) / fadeRatio, currGlyph.destRect, glyphRect);
        } else {
            canvas.drawTextureAlpha(currGlyph.asset, 0, (animProgress - fadeRatio) / (1 - fadeRatio), currGlyph.destRect, glyphRect);

        }
    }

    @Override
    public void release() {
        if (glyphs != null) {
            for (ImageItem glyph : glyphs) {
                // Each chunk's bitmap asset is freed before the list is cleared.
                glyph.asset.release();

            }
            glyphs.clear();
        }

    }

    public void setText(String text) {
        this.text = text;
        // Old chunks are freed first. Null or empty text then leaves no chunks, so draw returns
        // early.
        release();
        if (TextUtils.isEmpty(text))
            return;
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        DisplayMetrics dm = AssetLoader.Holder.INSTANCE.getResources()
                .getDisplayMetrics();
        float density = dm.density;
        // The text size is 18 dp. For example, density 2 gives 36.5, which is truncated to 36 px.
        float textSize = 18;
        float strokeWidth = 1.5f;
        textSize *= density;
        textSize += 0.5f;
        textPaint.setTextSize((int) textSize);

        // Split the text into chunks of at most 15 characters
        ArrayList<String> lines = new ArrayList<String>();
        StringBuilder ss = new StringBuilder(this.text);
        // The cuts fall at fixed character counts, ignoring word boundaries. "Hello wonderful
        // world!" becomes "Hello wonderful" and " world!".
        while (ss.length() > 0) {
            if (ss.length() > 15) {
                lines.add(ss.substring(0, 15));
                ss.delete(0, 15);
            } else {
                lines.add(ss.toString());
                ss.delete(0, ss.length());
            }
        }

        for (String line : lines) {

            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(line)) {
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                int textWidth = (int) textPaint.measureText(line);
                // The bitmap is exactly one line tall, from the ascent to the descent.
                int textHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
                Bitmap.Config config = Bitmap.Config.ARGB_4444;
                // Create the bitmap
                try {
                    // If allocation fails, bitmap stays null and the chunk is skipped, so there
                    // can be fewer chunks than pieces of text.
                    bitmap = Bitmap.createBitmap(textWidth, textHeight, config);
                } catch (OutOfMemoryError e) {

                }
                if (bitmap != null) {
                    // Create a canvas to draw the text onto it
                    Canvas c = new Canvas(bitmap);
                    // The first pass draws thick, bold, dark gray strokes. The second pass draws
                    // white text at the same baseline on top, leaving the dark pass visible as an
                    // outline.
                    textPaint.setColor(0xff343434);
                    textPaint.setStrokeWidth(strokeWidth * density + 0.5f);
                    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    textPaint.setFakeBoldText(true);
                    // A baseline at the ascent's magnitude puts the top of the text at the top of
                    // the bitmap.
                    c.drawText(line, 0, Math.abs(fm.ascent), textPaint);

                    textPaint.setColor(Color.WHITE);
                    textPaint.setStrokeWidth(0);
                    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    textPaint.setFakeBoldText(false);
                    c.drawText(line, 0, Math.abs(fm.ascent), textPaint);
                }
            }
            if (bitmap != null) {
                ImageItem item = new ImageItem();
                item.asset = new BitmapAsset(bitmap);
                item.asset.ready2 = false;
                item.bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                item.destRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

                glyphs.add(item);
            }
        }
        // 20 dp; for example, density 2 gives 40 px.
        bottomOffset = (int) (20 * density + 0.5f);


    }

    @Override
    public int getType() {
        return 0;
    }
}
