/*
 * Handles a tap on the 11025 Hz entry of a six-choice sample-rate picker. Each tap redraws all six
 * option icons so that only the 11025 icon shows the selected drawable. The shared
 * MusicCompressFragment's sampleRate is then set to the integer 11025. The fragment and icons are
 * fixed at construction, so every tap repeats the same work.
 */
package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

public class SampleRate11025Click implements View.OnClickListener {
    
    public final MusicCompressFragment settings;
    public final ImageView sample48Icon;
    public final ImageView sample44Icon;
    public final ImageView sample32Icon;
    public final ImageView sample22Icon;
    public final ImageView sample16Icon;
    public final ImageView sample11Icon;
    
    /**
     * Icons must be passed in the parameter order shown, from sample48Icon down to sample11Icon.
     * onClick marks the last one as selected by position, so passing them in a different order
     * would highlight the wrong option.
     */
    public SampleRate11025Click(MusicCompressFragment settings, ImageView sample48Icon, ImageView sample44Icon,
            ImageView sample32Icon, ImageView sample22Icon, ImageView sample16Icon, ImageView sample11Icon) {
        this.settings = settings;
        this.sample48Icon = sample48Icon;
        this.sample44Icon = sample44Icon;
        this.sample32Icon = sample32Icon;
        this.sample22Icon = sample22Icon;
        this.sample16Icon = sample16Icon;
        this.sample11Icon = sample11Icon;
    }
    
    @Override
    public void onClick(View view) {
        sample48Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample44Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample32Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample22Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample16Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample11Icon.setImageResource(R.drawable.new_ic_folder_select);
        settings.sampleRate = 11025;
    }
}
