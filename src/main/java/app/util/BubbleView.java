package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import sticker.PictureStickerView;

/**
 * A Lottie animation placed on the video as a sticker. The player drives it: setProgress moves
 * the animation to a point of one round (0..1), playMode says how the elapsed time maps to it
 * (0 once over the sticker's span, 1 looping, 2 the raw round count). The frame at that point is
 * drawn into the sticker's bitmap, which the sticker draws through its matrix and animations.
 */
public class BubbleView extends PictureStickerView {
    public final LottieDrawable lottieDrawable = new LottieDrawable();
    public ViewGroup.LayoutParams params;
    public String animationAssetPath;
    public int playMode;
    public float progress;
    public Bitmap thumbBitmap;
    /** True when animationAssetPath is a file (a downloaded animation), false for an asset. */
    public boolean fromFile;
    /** The scale type the sticker was placed with, which "restore" goes back to. */
    public ImageView.ScaleType oldScaleType;
    public BubbleSelectListener selectListener;

    public BubbleView(Context context) {
        super(context);
        // Like every sticker, it spans the sticker layer and draws itself through its matrix.
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }

    public interface BubbleSelectListener {
        void onBubbleSelected(BubbleView bubbleView);
    }

    public void setOperationListener(BubbleSelectListener listener) {
        this.selectListener = listener;
    }

    /** A touch moves or scales the sticker as any sticker; when the finger lifts, it is selected. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && selectListener != null) {
            selectListener.onBubbleSelected(this);
        }
        return handled;
    }

    public void setComposition(LottieComposition composition) {
        lottieDrawable.setComposition(composition);
        Rect bounds = composition.getBounds();
        setBitmap(Bitmap.createBitmap(Math.max(bounds.width(), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_8888));
        drawFrame();
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (oldScaleType == null) {
            oldScaleType = scaleType;
        }
        super.setScaleType(scaleType);
    }

    public ImageView.ScaleType getOldScaleType() {
        return oldScaleType;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    public void setAnimationAssetPath(String animationAssetPath) {
        this.animationAssetPath = animationAssetPath;
    }

    public void setFromFile(boolean fromFile) {
        this.fromFile = fromFile;
    }

    /** Length of one round of the animation in ms. */
    public float getOneRoundDuration() {
        return lottieDrawable.getComposition() == null ? 1000f : lottieDrawable.getComposition().getDuration();
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        lottieDrawable.setProgress(playMode != 1 && progress >= 1f ? 1f : progress - (int) progress);
        drawFrame();
        invalidate();
    }

    public void drawFrame() {
        if (bitmap == null || lottieDrawable.getComposition() == null) {
            return;
        }
        bitmap.eraseColor(0);
        lottieDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        lottieDrawable.draw(new Canvas(bitmap));
    }

    public String getAnimationAssetPath() {
        return animationAssetPath;
    }
}
