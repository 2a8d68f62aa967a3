/*
 * Controls a circular selection drawn on a CircleBlurView: it keeps the circle's center and
 * radius, redraws them into the view's mask bitmap, and wires three loaded view animations whose
 * start and end callbacks act on animState. init must run before initBitmap, and initBitmap before
 * drawCircle, because both work through the view and drawCircle needs its canvas. getTouchZone
 * hit-tests touches against the four corners of the circle's bounding square.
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

import app.ui.widget.CircleBlurView;
import com.brarivel.quickvideo.ralvevel.R;

public class CircleAnimator {
    public boolean isVisible;
    public CircleBlurView circleView;
    public float radius;
    public Context context;
    public FloatPoint center = new FloatPoint();
    public FloatPoint startPoint = new FloatPoint();
    public FloatPoint endPoint = new FloatPoint();
    public float offsetX;
    public float offsetY;
    public Animation alphaIn;
    public Animation photoFadeOut;
    public Animation photoFadeIn;
    public float density;
    /**
     * Chooses what the animation callbacks do; values other than 1 to 4 make them do nothing.
     */
    public int animState;
    public int mode;
    public long lastTime;
    public boolean isDragging;

    public CircleAnimator(Context context) {
        this.context = context;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        FloatPoint floatPoint = this.center;
        int halfWidth = screenWidth / 2;
        floatPoint.x = halfWidth;
        floatPoint.y = halfWidth;
        // The circle starts at (width/2, width/2) with a radius of 20% of the screen width: 1080
        // px gives center (540, 540) and radius 216.
        this.radius = (float) screenWidth * 0.2f;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final void setupAnimation(Animation animation) {
        // Fill-after keeps the final animation frame applied once the animation ends.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // At start, states 1 and 4 push the circle to the view and show it, state 2 only
                // shows it, and state 3 only pushes the circle.
                switch (animState) {
                    case 1:
                        updateCircle();
                        circleView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        circleView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        updateCircle();
                        break;
                    case 4:
                        updateCircle();
                        circleView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At end, every state from 1 to 4 redraws the mask; state 3 first pushes the
                // current circle again.
                switch (animState) {
                    case 1:
                        drawCircle();
                        break;
                    case 2:
                        drawCircle();
                        break;
                    case 3:
                        updateCircle();
                        drawCircle();
                        break;
                    case 4:
                        drawCircle();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void updateCircle() {
        // Hands the current center and radius to the view, then requests a redraw.
        circleView.drawCircleFrame(center.x, center.y, radius);
        circleView.invalidate();
    }

    public final void drawCircle() {
        CircleBlurView cbv = circleView;
        float circleX = center.x;
        float circleY = center.y;
        float circleRadius = radius;
        cbv.canvas.save();
        if (cbv.bound != null) {
            // The bound is moved once so its center matches the canvas clip center: clip center
            // 500 and bound center 300 shift it by 200. Clearing the flag keeps later calls from
            // moving it again.
            if (cbv.needsCentering) {
                Rect r = cbv.canvas.getClipBounds();
                int cx = r.centerX();
                int cy = r.centerY();
                RectF bound = cbv.bound;
                bound.offset((float) cx - bound.centerX(), (float) cy - bound.centerY());
                cbv.needsCentering = false;
            }
            cbv.canvas.clipRect(cbv.bound);
        }
        // The clipped area is filled with clearPaint first, then the circle is drawn with
        // dashPaint.
        cbv.canvas.drawPaint(cbv.clearPaint);
        cbv.canvas.drawCircle(circleX, circleY, circleRadius, cbv.dashPaint);
        // restore undoes the clipRect, so the next call starts from an unclipped canvas.
        cbv.canvas.restore();
        // A recycled mask is not handed to the view.
        if (cbv.maskBitmap != null && !cbv.maskBitmap.isRecycled()) {
            circleView.setImageBitmap(circleView.maskBitmap);
        }
        circleView.invalidate();
    }

    public void initBitmap(final int width, final int height) {
        // The old bitmap and canvas are only dropped, not recycled; the new ARGB_4444 bitmap takes
        // the given size.
        if (circleView.maskBitmap != null) {
            circleView.maskBitmap = null;
        }
        if (circleView.canvas != null) {
            circleView.canvas = null;
        }
        circleView.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        circleView.canvas = new Canvas(circleView.maskBitmap);
    }

    public void init(CircleBlurView cbv) {
        circleView = cbv;
        alphaIn = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_in);
        photoFadeOut = AnimationUtils.loadAnimation(context, R.anim.anim_photo_alpha_out);
        photoFadeIn = AnimationUtils.loadAnimation(context, R.anim.anim_photo_alpha_in);
        setupAnimation(alphaIn);
        setupAnimation(photoFadeOut);
        setupAnimation(photoFadeIn);
    }

    public int getTouchZone(MotionEvent motionEvent) {
        float posX = motionEvent.getX();
        float posY = motionEvent.getY();
        // The hit radius is 40 dp, compared squared to avoid square roots: density 2 gives 80 px,
        // which is 6400 squared.
        float thresholdSquared = density * 40.0f * 40.0f * density;
        // Corners are tried in the order top-left, top-right, bottom-left, bottom-right, so when a
        // small radius makes zones overlap, the earlier corner wins.
        float dx0 = posX - (center.x - radius);
        float dy0 = posY - (center.y - radius);
        float dist0 = dx0 * dx0 + dy0 * dy0;
        if (dist0 < thresholdSquared) {
            return TOP_LEFT;
        }
        float dx1 = posX - (center.x + radius);
        float dy1 = posY - (center.y - radius);
        float dist1 = dx1 * dx1 + dy1 * dy1;
        if (dist1 < thresholdSquared) {
            return TOP_RIGHT;
        }
        float dx2 = posX - (center.x - radius);
        float dy2 = posY - (center.y + radius);
        float dist2 = dx2 * dx2 + dy2 * dy2;
        if (dist2 < thresholdSquared) {
            return BOTTOM_LEFT;
        }
        float dx3 = posX - (center.x + radius);
        float dy3 = posY - (center.y + radius);
        float dist3 = dx3 * dx3 + dy3 * dy3;
        if (dist3 < thresholdSquared) {
            return BOTTOM_RIGHT;
        }
        // Touches farther than 40 dp from every corner hit nothing.
        return TOUCH_ZONE_NONE;
    }
    private static final int TOUCH_ZONE_NONE = 0;
    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    private static final int BOTTOM_LEFT = 3;
    private static final int BOTTOM_RIGHT = 4;
}
