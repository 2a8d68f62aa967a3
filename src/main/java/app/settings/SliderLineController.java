/*
 * Controls a horizontal band drawn on a BlurRegionView as two lines lineLength apart around
 * centerPoint.y. It redraws those lines into the view's bitmap, wires three loaded view animations
 * whose callbacks act on animState, and hit-tests touches against strips just outside each line.
 * init must run before initBitmap, and initBitmap before drawLines, because drawing goes through
 * the view's canvas.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui.widget.BlurRegionView;
import androidx.core.math.MathUtils;
import com.brarivel.quickvideo.ralvevel.R;

public class SliderLineController {
    public Animation alphaInLine;
    public BlurRegionView lineView;
    public float lineLength;
    public Context context;
    public FloatPoint startPoint = new FloatPoint();
    public FloatPoint endPoint = new FloatPoint();
    public FloatPoint centerPoint = new FloatPoint();
    public float offsetX;
    public int screenWidth;
    public int screenHeight;
    public Animation lineFadeIn;
    public Animation lineFadeOut;
    public float density;
    /**
     * Selects callback behavior; values outside 1 to 3 make the callbacks do nothing.
     */
    public int animState;
    public int pendingState;
    public float startPos;
    public float endPos;
    public boolean isAnimating;
    public boolean isVisible;

    public SliderLineController(Context context) {
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        FloatPoint floatPoint = this.centerPoint;
        int halfWidth = this.screenWidth / 2;
        floatPoint.x = halfWidth;
        floatPoint.y = halfWidth;
        // The band center starts at (width/2, width/2) with a length of 40% of the screen height:
        // 1080x1920 gives center (540, 540) and length 768.
        this.lineLength = (float) this.screenHeight * 0.4f;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final void setupAnimation(Animation animation) {
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At start, states 1 and 2 push the band to the view and show it, and state 3 only
                // pushes it.
                switch (animState) {
                    case 1:
                        updateLine();
                        lineView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        updateLine();
                        lineView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        updateLine();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At end, states 1 to 3 all redraw the lines into the bitmap.
                switch (animState) {
                    case 1:
                        drawLines();
                        break;
                    case 2:
                        drawLines();
                        break;
                    case 3:
                        drawLines();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void updateLine() {
        // Hands the band center and length to the view, then requests a redraw.
        lineView.drawBand(centerPoint.x, centerPoint.y, lineLength);
        lineView.invalidate();
    }

    public final void drawLines() {
        BlurRegionView blurRegionView = lineView;
        float lineY = centerPoint.y;
        float bandLength = lineLength;
        blurRegionView.canvas.save();
        if (blurRegionView.bound != null) {
            // Re-centers the bound on the canvas clip once, then clears the flag so later draws
            // leave it in place.
            if (blurRegionView.needsCentering) {
                Rect clipBounds = blurRegionView.canvas.getClipBounds();
                int centerX = clipBounds.centerX();
                int centerY = clipBounds.centerY();
                RectF bound = blurRegionView.bound;
                float boundCenterX = bound.centerX();
                float offsetX = (float) centerX - boundCenterX;
                float clipCenterY = (float) centerY;
                float boundCenterY = bound.centerY();
                float offsetY = clipCenterY - boundCenterY;
                bound.offset(offsetX, offsetY);
                blurRegionView.needsCentering = false;
            }
            // While the clip is active, only the bound area is filled and drawn; restore below
            // removes the clip.
            blurRegionView.canvas.clipRect(blurRegionView.bound);
        }
        blurRegionView.canvas.drawPaint(blurRegionView.clearPaint);
        float halfLength = bandLength / 2.0f;
        // Band edges are clamped to the view height: center 540 and length 768 give lines at 156
        // and 924, while center 200 puts the top line at 0 instead of -184.
        float topBound = MathUtils.clamp(lineY - halfLength, 0.0f, (float) blurRegionView.height);
        float bottomBound = MathUtils.clamp(lineY + halfLength, 0.0f, (float) blurRegionView.height);
        // Each line runs from -width to 2*width, so it spans the whole view whatever the clip
        // offset.
        blurRegionView.canvas.drawLine((float) (-blurRegionView.width), topBound, (float) (blurRegionView.width * 2), topBound, blurRegionView.dashPaint);
        blurRegionView.canvas.drawLine((float) (-blurRegionView.width), bottomBound, (float) (blurRegionView.width * 2), bottomBound, blurRegionView.dashPaint);
        blurRegionView.canvas.restore();
        // A recycled bitmap is not handed to the view.
        if (blurRegionView.bitmap != null && !blurRegionView.bitmap.isRecycled()) {
            blurRegionView.setImageBitmap(blurRegionView.bitmap);
        }
        lineView.invalidate();
    }

    public void initBitmap(final int width, final int height) {
        // The old bitmap and canvas are dropped, not recycled, and replaced with a fresh ARGB_4444
        // pair of the given size.
        if (lineView.bitmap != null) {
            lineView.bitmap = null;
        }
        if (lineView.canvas != null) {
            lineView.canvas = null;
        }
        lineView.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        lineView.canvas = new Canvas(lineView.bitmap);
    }

    public void init(BlurRegionView blurRegionView) {
        lineView = blurRegionView;
        lineFadeIn = AnimationUtils.loadAnimation(context, R.anim.line_alpha_in);
        alphaInLine = AnimationUtils.loadAnimation(context, R.anim.alpha_in_line);
        lineFadeOut = AnimationUtils.loadAnimation(context, R.anim.line_alpha_out);
        setupAnimation(lineFadeIn);
        setupAnimation(alphaInLine);
        setupAnimation(lineFadeOut);
    }

    public int getTouchZone(MotionEvent motionEvent) {
        double y = motionEvent.getY();
        double centerY = centerPoint.y;
        double halfLength = (double) lineLength / 2.0;
        double topEdge = centerY - halfLength;
        // Hit strips are 40 dp tall; density 2 gives 80 px.
        double threshold = (double) (density * 40.0f);
        // Above the top line
        if (!(topEdge - y >= threshold) && !(y >= topEdge)) {
            // Reached only when y lies strictly between topEdge - threshold and topEdge: with the
            // top line at 156 and 80 px, y must be in (76, 156).
            return TOUCH_ZONE_TOP;
        }
        double bottomEdge = halfLength + centerY;
        // Below the bottom line
        if (!(y - bottomEdge >= threshold) && !(y <= bottomEdge)) {
            // Mirrors the top case: y must lie strictly between bottomEdge and bottomEdge +
            // threshold.
            return TOUCH_ZONE_BOTTOM;
        }
        // Touches inside the band, exactly on a line, or beyond either strip hit nothing.
        return TOUCH_ZONE_NONE;
    }

    private static final int TOUCH_ZONE_NONE = 0;
    private static final int TOUCH_ZONE_TOP = 1;
    private static final int TOUCH_ZONE_BOTTOM = 2;
}
