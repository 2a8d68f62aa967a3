/*
 * On click, slides the share bar down by its own height over 350 ms, then sets it GONE when the
 * animation ends.
 */
package app.preview.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

public class HideBarClickListener implements View.OnClickListener {

   public final ShowVideoActivity activity;

   public HideBarClickListener(ShowVideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // The height is read at click time; if the bar has not been laid out yet it is 0 and the
      // slide moves nothing.
      final ObjectAnimator animator = ObjectAnimator.ofFloat(activity.shareBar, "translationY", 0, activity.shareBar.getHeight());
      animator.setDuration(350);
      animator.start();
      // The listener is added after start(), and it still receives onAnimationEnd when the 350 ms
      // run finishes.
      animator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            activity.shareBar.setVisibility(View.GONE);
         }
      });
   }
}
