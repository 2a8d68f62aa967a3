/*
 * Animation listener that leaves the given view at alpha 0 when the animation ends. Start and
 * repeat callbacks do nothing.
 */
package app.editor;

import android.view.View;
import android.view.animation.Animation;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

public class FadeOutListener implements Animation.AnimationListener {
    public final View view;

    public FadeOutListener(New_VideoEditActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setAlpha(0.0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
