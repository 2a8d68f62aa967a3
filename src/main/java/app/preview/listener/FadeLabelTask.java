/*
 * Shows a camera-mode label and fades it out. The text reads selfie for the front camera and auto
 * otherwise, then the label is shown and its alpha is animated from 1 to 0 over one second before
 * it is set to GONE.
 */
package app.preview.listener;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class FadeLabelTask implements Runnable {
    public final CameraPreviewActivity activity;
    public final TextView label;

    public void run() {
        // With no renderer the label keeps its current text but still fades.
        if (activity.cameraRenderer != null) {
            if (activity.cameraRenderer.frontCamera) {
                label.setText(activity.getResources().getString(R.string.camera_selfie));
            } else {
                label.setText(activity.getResources().getString(R.string.camera_auto));
            }
        }
        label.setVisibility(View.VISIBLE);
        // Starting explicitly at 1.0 resets the alpha of 0 left by the previous run, so the label
        // becomes visible again each time.
        ObjectAnimator fade = ObjectAnimator.ofFloat(label, "alpha", 1.0f, 0.0f);
        fade.setDuration(1000L);
        fade.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {}
            public void onAnimationCancel(Animator animation) {}
            public void onAnimationRepeat(Animator animation) {}
            public void onAnimationEnd(Animator animation) {
                label.setVisibility(View.GONE);
            }
        });
        fade.start();
    }

    public FadeLabelTask(CameraPreviewActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }
}
