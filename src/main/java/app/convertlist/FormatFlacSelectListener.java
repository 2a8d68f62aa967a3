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
    public FormatFlacSelectListener(MusicConvertScreen musicConvertScreen, ImageView mp3Icon, ImageView oggIcon, ImageView wavIcon, ImageView m4aIcon, ImageView flacIcon) {
        this.fragment = musicConvertScreen;
        this.mp3Icon = mp3Icon;
        this.oggIcon = oggIcon;
        this.wavIcon = wavIcon;
        this.m4aIcon = m4aIcon;
        this.flacIcon = flacIcon;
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
