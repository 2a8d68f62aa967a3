/*
 * Makes MP3 the chosen format. On click it sets screen.mp3Selected, marks only the MP3 icon as
 * selected and the other four as unselected, and stores .mp3 in screen.extension. The confirm
 * listeners append that extension to fileName for the result.
 */
package app.convertlist;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

public class FolderMp3Listener implements View.OnClickListener {
    public final MusicConvertScreen screen;
    public final ImageView mp3Icon;
    public final ImageView oggIcon;
    public final ImageView wavIcon;
    public final ImageView m4aIcon;
    public final ImageView flacIcon;

    public FolderMp3Listener(MusicConvertScreen screen,
                             ImageView mp3Icon,
                             ImageView oggIcon,
                             ImageView wavIcon,
                             ImageView m4aIcon,
                             ImageView flacIcon) {
        this.screen = screen;
        this.mp3Icon = mp3Icon;
        this.oggIcon = oggIcon;
        this.wavIcon = wavIcon;
        this.m4aIcon = m4aIcon;
        this.flacIcon = flacIcon;
    }

    @Override
    public void onClick(View v) {
        // The true flag adds -vn and -c:a libmp3lame to the ffmpeg command in the confirm
        // listeners.
        screen.mp3Selected = true;
        mp3Icon.setImageResource(R.drawable.new_ic_folder_select);
        oggIcon.setImageResource(R.drawable.ic_folder_unselect);
        wavIcon.setImageResource(R.drawable.ic_folder_unselect);
        m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
        flacIcon.setImageResource(R.drawable.ic_folder_unselect);
        screen.extension = ".mp3";
    }
}
