package app.util;

import android.content.Context;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieDrawable;

import sticker.StickerView3;

/**
 * A Lottie animation placed on the video as a sticker. The player drives it: setProgress moves
 * the animation to a point of one round (0..1), playMode says how the elapsed time maps to it
 * (0 once over the sticker's span, 1 looping, 2 the raw round count).
 */
public class BubbleView extends StickerView3 {
    public final LottieDrawable lottieDrawable = new LottieDrawable();
    public ViewGroup.LayoutParams params;
    public String animationAssetPath;
    public int playMode;
    public float progress;

    public BubbleView(Context context) {
        super(context);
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
        lottieDrawable.setProgress(progress - (int) progress);
        invalidate();
    }

    public String getAnimationAssetPath() {
        return animationAssetPath;
    }
}
