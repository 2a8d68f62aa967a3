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
    public int currentImageResId = R.drawable.ic_filter_store_download;
    public ImageView inImageView;
    public ImageView outImageView;
    public Animation inAnimation;
    public Animation outAnimation;

    public RecyclingTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View v = LayoutInflater.from(context).
                inflate(R.layout.new_layout_recycling_transition, this);
        inImageView = v.findViewById(R.id.iv_in);
        outImageView = v.findViewById(R.id.iv_out);
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_up_to_screen);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_screen_to_down);
    }

    public void setBitmapImage(int resId) {
        if (resId != currentImageResId) {
            inImageView.setImageResource(resId);
            outImageView.setImageResource(resId);
            currentImageResId = resId;
        }
    }
}
