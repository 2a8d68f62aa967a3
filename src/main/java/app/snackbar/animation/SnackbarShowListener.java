/*
 * Animator listener for a snackbar's entry that mirrors SnackbarAnimateOutListener. At start, it
 * sets p, and q when q is visible, to alpha 0 and fades them to 1. At end, it calls e() on the
 * snackbar. The cast of the d field to SnackbarContentLayout places the same requirement on that
 * field.
 */
package app.snackbar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarShowListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar snackbar;

    public SnackbarShowListener(BaseTransientBottomBar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onAnimationStart(Animator animator) {

        SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackbar.d;

        // ===== 固定动画参数 =====
        final int CONTENT_ALPHA_DURATION = 180;   // 文本淡入时长
        // Both fades wait 70 ms and last 180 ms, so each reaches full alpha at 70 + 180 = 250 ms
        // after the outer animation starts.
        final int ACTION_ALPHA_DELAY = 70;        // 按钮淡入延迟
        final int FADE_IN_DURATION = 180;         // 按钮淡入时长
        // ==============================================================

        // Message animation
        contentLayout.p.setAlpha(0f);
        contentLayout.p.animate()
                .alpha(1f)
                .setDuration(CONTENT_ALPHA_DURATION)
                .setStartDelay(ACTION_ALPHA_DELAY)
                .start();

        // Action animation
        if (contentLayout.q.getVisibility() == View.VISIBLE) {
            // q is reset to 0 first so its fade starts from invisible even if an earlier animation
            // left it partly shown; a hidden q is never animated.
            contentLayout.q.setAlpha(0f);
            contentLayout.q.animate()
                    .alpha(1f)
                    .setDuration(FADE_IN_DURATION)
                    .setStartDelay(ACTION_ALPHA_DELAY)
                    .start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        snackbar.e();
    }
}
