/*
 * Handles a tap on the low entry of a three-choice quality picker. The low icon gets the selected
 * drawable and the medium and high icons get the unselected one. The shared
 * MusicCompressFragment's audioBitrate is then set to "64k".
 */
package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

public class Bitrate64kShortClick implements View.OnClickListener {
    
    public final MusicCompressFragment settings;
    public final ImageView qualityLowIcon;
    public final ImageView qualityMediumIcon;
    public final ImageView qualityHighIcon;
    
    /**
     * Icons are passed in the order low, medium, high. onClick marks only the first one as
     * selected.
     */
    public Bitrate64kShortClick(MusicCompressFragment settings, ImageView qualityLowIcon, 
            ImageView qualityMediumIcon, ImageView qualityHighIcon) {
        this.settings = settings;
        this.qualityLowIcon = qualityLowIcon;
        this.qualityMediumIcon = qualityMediumIcon;
        this.qualityHighIcon = qualityHighIcon;
    }
    
    @Override
    public void onClick(View view) {
        qualityLowIcon.setImageResource(R.drawable.new_ic_folder_select);
        qualityMediumIcon.setImageResource(R.drawable.ic_folder_unselect);
        qualityHighIcon.setImageResource(R.drawable.ic_folder_unselect);
        settings.audioBitrate = "64k";
    }
}
