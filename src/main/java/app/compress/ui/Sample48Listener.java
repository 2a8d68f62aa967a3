package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * One of six sample-rate options. icon0 is the 48 kHz icon in the caller's argument order. This
 * listener selects it, clears the rest and stores 48000 Hz.
 */
public class Sample48Listener implements View.OnClickListener {
public final MusicCompressFragment fragment;
public final ImageView icon0, icon1, icon2, icon3, icon4, icon5;

    public Sample48Listener(MusicCompressFragment fragment, ImageView icon0, ImageView icon1,
                            ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.fragment = fragment;
        this.icon0 = icon0;
        this.icon1=icon1;
        this.icon2=icon2;
        this.icon3=icon3;
        this.icon4=icon4;
        this.icon5=icon5;
    }

    @Override
    public void onClick(View v) {
        icon0.setImageResource(R.drawable.new_ic_folder_select);
        icon1.setImageResource(R.drawable.ic_folder_unselect);
        icon2.setImageResource(R.drawable.ic_folder_unselect);
        icon3.setImageResource(R.drawable.ic_folder_unselect);
        icon4.setImageResource(R.drawable.ic_folder_unselect);
        icon5.setImageResource(R.drawable.ic_folder_unselect);

        this.fragment.sampleRate = 48000;
    }
}
