/*
 * Sets the ShowVideoActivity share bar to GONE once the animation it listens to ends, so the bar
 * no longer takes layout space.
 */
package app.preview.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

public class HideBarAnimatorListener extends AnimatorListenerAdapter {
   public final ShowVideoActivity activity;

   public HideBarAnimatorListener(ShowVideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      activity.shareBar.setVisibility(View.GONE);
   }
}
