/*
 * Draws the first item's image as a two-phase animation over the progress fraction. Below
 * splitPoint, the content transition is advanced and the image's destRect region is drawn into the
 * layer bounds. Wide images use a slide-to-fit transition and others use aspect scaling. Past
 * splitPoint, the image is drawn into the rectangle produced by a slide transition in one of four
 * randomly picked directions. setBounds creates the slide transition on its first call, re-targets
 * it on later calls, and re-lays out any content transition that prepare has built from the items
 * and bounds. Until prepare finds an image with an asset, draw does nothing.
 */
package layers;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.texture.LayerCanvas;
import app.transition2.RectScaleAspect;
import app.transition2.RectSlideToFit;
import app.transition2.RectSlideTransition;
import app.transition2.RectTransition;
import app.filter.TimeLog;
import model.ImageItem;

public class AnimatedLayer extends BaseLayer {

    /**
     * Only used as the target size passed to RectScaleAspect in prepare.
     */
    public float imageWidth;
    public float imageHeight;
    public RectSlideTransition animator;
    public RectTransition contentAnimation;
    public ImageItem image;
    /**
     * The share of the overall progress given to the content phase. It must lie strictly between 0
     * and 1, because draw divides by both splitPoint and 1 - splitPoint.
     */
    public float splitPoint = 0.5f;

    public AnimatedLayer(float imageWidth, float imageHeight) {
        super();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void setBounds(int x1, int y1, int x2, int y2) {
        super.setBounds(x1, y1, x2, y2);
        // The slide transition is created once. Its four (dx, dy) direction pairs are chosen by
        // the random index below.
        if(animator == null) {
            RectF screen = bounds;
            int sides = 4;
            // Math.random() returns a value in [0, 1), so scaling by 4 and truncating yields 0 to
            // 3, which hits exactly one case.
            int vieww = (int) (Math.random() * sides);
            switch (vieww) {
                case 0:
                    animator = new RectSlideTransition(screen, 1, 0);
                    break;
                case 1:
                    animator = new RectSlideTransition(screen, -1, 0);
                    break;
                case 2:
                    animator = new RectSlideTransition(screen, 0, 1);
                    break;
                case 3:
                    animator = new RectSlideTransition(screen, 0, -1);
                    break;
            }

            animator.interpolator = new AccelerateDecelerateInterpolator();
        }else {
            // bounds is the base class's RectF, updated in place. The existing animator is pointed
            // at it and re-applied at its current progress so its rectangle follows the new size.
            animator.startRect = bounds;
            animator.applyProgress(animator.progress);
        }

        // This stays null until prepare has built it.
        if(contentAnimation != null) {
            contentAnimation.computeLayout(bounds);

        }
    }

    @Override
    public void draw(LayerCanvas canvas, float fraction) {
        if (contentAnimation == null || image == null || image.asset == null)
            return;
        // Phase one maps [0, splitPoint) to [0, 1). For example, fraction 0.25 with splitPoint 0.5
        // gives a content progress of 0.5.
        if (fraction < splitPoint) {
            contentAnimation.applyProgress(fraction / splitPoint);
            canvas.drawTexture(image.asset, image.destRect, bounds);
            TimeLog.logTimed("drawFrame: progress 1= ", fraction, AnimatedLayer.class.getName());

            return;
        }
        // Phase two maps [splitPoint, 1] to [0, 1]. For example, fraction 0.75 with splitPoint 0.5
        // gives (0.25) / 0.5 = 0.5.
        float progressSlide = (fraction - splitPoint) / (1 - splitPoint);
        TimeLog.logTimed("drawFrame: progress 2= ", progressSlide, AnimatedLayer.class.getName());
        canvas.drawTexture(image.asset, image.destRect, this.animator.applyProgress(progressSlide));
    }

    @Override
    public void prepare() {
        try {
            // Only the first item is animated. A null or empty list leaves image null, and draw
            // then returns early.
            image = items != null && items.size() > 0 ? items.get(0) : null;
            if (image != null) {

                Bitmap bitmap = image.asset.bitmap;
                float ar = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                // Landscape images wider than 1.2:1 take the slide-to-fit path. A 1600x900 bitmap
                // gives 1.78, while a square one gives 1.0 and is aspect-scaled.
                if (ar > 1.2f) {
                    contentAnimation = new RectSlideToFit(image.bounds, image.destRect, bounds);
                } else {
                    contentAnimation = new RectScaleAspect(image.bounds, image.destRect, bounds, imageWidth, imageHeight);
                }
                contentAnimation.interpolator = new AccelerateDecelerateInterpolator();

            }
        }catch (Exception e) {
            // An exception here is logged and leaves contentAnimation as it was.
            Log.e(AnimatedLayer.class.getSimpleName(), "prepare failed", e);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public int getType() {
        // The type code 1 is shared with ThumbnailLayer.
        return 1;
    }


}
