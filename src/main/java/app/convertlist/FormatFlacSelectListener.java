package app.convertlist;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Picks flac in the convert dialog. Only the flac icon is shown as selected, and extension
 * becomes ".flac".
 */
public class FormatFlacSelectListener implements View.OnClickListener {
    public final MusicConvertScreen fragment;
    public final ImageView mp3Icon;
    public final ImageView oggIcon;
    public final ImageView wavIcon;
    public final ImageView m4aIcon;
    public final ImageView flacIcon;
    public FormatFlacSelectListener(MusicConvertScreen musicConvertScreen, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5) {
        this.fragment = musicConvertScreen;
        this.mp3Icon = imageView;
        this.oggIcon = imageView2;
        this.wavIcon = imageView3;
        this.m4aIcon = imageView4;
        this.flacIcon = imageView5;
    }

    @Override
    public void onClick(View v) {
        // mp3Selected is false for every non-mp3 choice. extension keeps its leading dot.
        this.fragment.mp3Selected = false;
        this.mp3Icon.setImageResource(R.drawable.ic_folder_unselect);
        this.oggIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.wavIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.flacIcon.setImageResource(R.drawable.new_ic_folder_select);
        this.fragment.extension = ".flac";
    }
}
