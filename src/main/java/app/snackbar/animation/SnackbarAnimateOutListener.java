/*
 * Animator listener for a snackbar's exit. At start, it fades the content layout's p, and q when q
 * is visible, from alpha 1 to 0 over 180 ms. At end, it calls d(event) on the snackbar with the
 * event given at construction. The content is read from the snackbar's d field and cast to
 * SnackbarContentLayout, so that field must hold one or a ClassCastException is thrown.
 */
package app.snackbar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarAnimateOutListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar snackbar;
    public final int event;

    public SnackbarAnimateOutListener(BaseTransientBottomBar snackbar, int event) {
        this.snackbar = snackbar;
        this.event = event;
    }

    @Override
    public void onAnimationStart(Animator animator) {

        SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackbar.d;

        // ===== 固定动画参数 =====
        final int CONTENT_ALPHA_DURATION = 180;   // 文本淡出时长
        // With no delay, both fades begin together with the outer animation and finish 180 ms
        // after it starts.
        final int ACTION_ALPHA_DELAY = 0;        // 按钮淡出延迟
        final int FADE_OUT_DURATION = 180;         // 按钮淡出时长
        // ==============================================================

        // Message animation
        contentLayout.p.setAlpha(1f);
        contentLayout.p.animate()
                .alpha(0f)
                .setDuration(CONTENT_ALPHA_DURATION)
                .setStartDelay(ACTION_ALPHA_DELAY)
                .start();

        // Action animation
        if (contentLayout.q.getVisibility() == View.VISIBLE) {
            // q is reset to alpha 1 only when it is visible, so a hidden action is left untouched,
            // and each fade starts from fully opaque whatever alpha an earlier fade left behind.
            contentLayout.q.setAlpha(1f);
            contentLayout.q.animate()
                    .alpha(0f)
                    .setDuration(FADE_OUT_DURATION)
                    .setStartDelay(ACTION_ALPHA_DELAY)
                    .start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        snackbar.d(event);
    }
}
