/*
 * Hides avatarView with a scale animation when the timer fires. The work is moved to the UI thread
 * because a TimerTask runs on the timer's own thread and views may only be changed on the UI
 * thread.
 */
package app.preview.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.TimerTask;

public class HideZoomTask extends TimerTask {
    public final CameraPreviewActivity activity;

    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the animation when focusTimerTask is null by the time the UI thread runs
                // this.
                if (activity.focusTimerTask != null) {
                    Animation out = AnimationUtils.loadAnimation(activity, R.anim.anim_gallery_scale_in);
                    activity.avatarView.startAnimation(out);
                    out.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {}
                        public void onAnimationEnd(Animation animation) {
                            // The view is made INVISIBLE only once the animation ends, so it stays
                            // on screen while scaling.
                            activity.avatarView.setVisibility(View.INVISIBLE);
                        }
                        public void onAnimationRepeat(Animation animation) {}
                    });
                }
            }
        });
    }

    public HideZoomTask(CameraPreviewActivity activity) { this.activity = activity; }
}
