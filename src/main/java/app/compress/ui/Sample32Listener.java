/*
 * Click handler for the 32 kHz row in the compress dialog: it resets all six sample-rate icons so
 * only 32 is selected, then writes 32000 into the fragment's sampleRate.
 */
package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Selects 32 kHz. sample32Icon is the 32 icon in the caller's 48, 44, 32, 22, 16, 11 argument order, and
 * sampleRate is stored in Hz as 32000.
 */
public class Sample32Listener implements View.OnClickListener {
    /**
     * Shared MusicCompressFragment; the sample-rate, channel and bitrate listeners all write their
     * choices here.
     */
    public final MusicCompressFragment fragment;
    /**
     * All six icons are held because each click redraws the whole group.
     */
    public final ImageView sample48Icon, sample44Icon, sample32Icon, sample22Icon, sample16Icon, sample11Icon;


    /**
     * Arguments must follow the 48, 44, 32, 22, 16, 11 order used when the dialog builds its
     * listeners; a swapped order marks the wrong icon.
     */
    public Sample32Listener(MusicCompressFragment fragment, ImageView sample48Icon, ImageView sample44Icon,
                            ImageView sample32Icon, ImageView sample22Icon, ImageView sample16Icon, ImageView sample11Icon) {
        this.fragment = fragment;
        this.sample48Icon = sample48Icon;
        this.sample44Icon=sample44Icon;
        this.sample32Icon=sample32Icon;
        this.sample22Icon=sample22Icon;
        this.sample16Icon=sample16Icon;
        this.sample11Icon=sample11Icon;
    }

    @Override
    public void onClick(View v) {
        // Every icon is set on each click, so the result does not depend on which row was selected
        // before.
        sample48Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample44Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample32Icon.setImageResource(R.drawable.new_ic_folder_select);
        sample22Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample16Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample11Icon.setImageResource(R.drawable.ic_folder_unselect);
        // Only sampleRate changes; channel and bitrate keep their values.
        this.fragment.sampleRate = 32000;
    }
}
