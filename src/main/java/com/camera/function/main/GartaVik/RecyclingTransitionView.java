/*
 * A FrameLayout that inflates two stacked ImageViews and loads an enter-from-below and an
 * exit-downward animation for them; setBitmapImage keeps both views showing the same drawable.
 */
package com.camera.function.main.GartaVik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

public class RecyclingTransitionView extends FrameLayout {
    /**
     * Starts as the download icon, so a first call to setBitmapImage with that same id changes
     * nothing.
     */
    public int currentImageResId = R.drawable.ic_filter_store_download;
    public ImageView firstView;
    public ImageView secondView;
    public Animation firstAnimation;
    public Animation secondAnimation;

    public RecyclingTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View v = LayoutInflater.from(context).
                inflate(R.layout.new_layout_recycling_transition, this);
        firstView = v.findViewById(R.id.iv_in);
        secondView = v.findViewById(R.id.iv_out);
        // The animations are only loaded here and are not started.
        firstAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_up_to_screen);
        secondAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_screen_to_down);
    }

    public void setBitmapImage(int resId) {
        // Skipping an unchanged id saves loading the same drawable into both views again on every
        // call.
        if (resId != currentImageResId) {
            firstView.setImageResource(resId);
            secondView.setImageResource(resId);
            currentImageResId = resId;
        }
    }
}
