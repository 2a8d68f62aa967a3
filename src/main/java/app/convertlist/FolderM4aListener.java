/*
 * Selects M4A as the conversion target. A click clears screen.mp3Selected, marks only the M4A icon
 * as selected and the other four as unselected, and sets screen.extension to .m4a. The confirm
 * listeners append that extension to fileName when building the output path.
 */
package app.convertlist;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

public class FolderM4aListener implements View.OnClickListener {
    public final MusicConvertScreen screen;
    public final ImageView mp3Icon;
    public final ImageView oggIcon;
    public final ImageView wavIcon;
    public final ImageView m4aIcon;
    public final ImageView flacIcon;

    public FolderM4aListener(MusicConvertScreen screen,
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
        // Clearing mp3Selected leaves the command without -vn or codec flags, so ffmpeg picks the
        // encoder from .m4a.
        screen.mp3Selected = false;
        mp3Icon.setImageResource(R.drawable.ic_folder_unselect);
        oggIcon.setImageResource(R.drawable.ic_folder_unselect);
        wavIcon.setImageResource(R.drawable.ic_folder_unselect);
        m4aIcon.setImageResource(R.drawable.new_ic_folder_select);
        flacIcon.setImageResource(R.drawable.ic_folder_unselect);
        screen.extension = ".m4a";
    }
}
