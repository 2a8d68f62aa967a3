/*
 * Handles a tap on the 64k entry of a six-choice audio bitrate picker. Each tap redraws all six
 * option icons so that only the 64k icon shows the selected drawable, then writes "64k" into the
 * shared MusicCompressFragment's audioBitrate. The fragment and icons are fixed at construction,
 * so one instance serves every tap.
 */
package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

public class Bitrate64kClick implements View.OnClickListener {
    
    public final MusicCompressFragment settings;
    public final ImageView bit320Icon;
    public final ImageView bit256Icon;
    public final ImageView bit192Icon;
    public final ImageView bit128Icon;
    public final ImageView bit96Icon;
    public final ImageView bit64Icon;
    
    /**
     * Icons must be passed in the order 320k, 256k, 192k, 128k, 96k, 64k. onClick marks the last
     * one as selected by position, so passing them in a different order would highlight the wrong
     * option.
     */
    public Bitrate64kClick(MusicCompressFragment settings, ImageView bit320Icon, ImageView bit256Icon,
            ImageView bit192Icon, ImageView bit128Icon, ImageView bit96Icon, ImageView bit64Icon) {
        this.settings = settings;
        this.bit320Icon = bit320Icon;
        this.bit256Icon = bit256Icon;
        this.bit192Icon = bit192Icon;
        this.bit128Icon = bit128Icon;
        this.bit96Icon = bit96Icon;
        this.bit64Icon = bit64Icon;
    }
    
    @Override
    public void onClick(View view) {
        bit320Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit256Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit192Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit128Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit96Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit64Icon.setImageResource(R.drawable.new_ic_folder_select);
        settings.audioBitrate = "64k";
    }
}
