package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * A three-option variant that marks the first icon as selected and stores "64k" as the audio
 * bitrate text.
 */
public class Bitrate64kShortClick implements View.OnClickListener {
    
    public final MusicCompressFragment settings;
    public final ImageView optionIcon1;
    public final ImageView optionIcon2;
    public final ImageView optionIcon3;
    
    public Bitrate64kShortClick(MusicCompressFragment settings, ImageView optionIcon1, 
            ImageView optionIcon2, ImageView optionIcon3) {
        this.settings = settings;
        this.optionIcon1 = optionIcon1;
        this.optionIcon2 = optionIcon2;
        this.optionIcon3 = optionIcon3;
    }
    
    @Override
    public void onClick(View view) {
        // The other two icons are reset so only one looks selected. Only the field changes;
        // nothing is encoded here.
        optionIcon1.setImageResource(R.drawable.new_ic_folder_select);
        optionIcon2.setImageResource(R.drawable.ic_folder_unselect);
        optionIcon3.setImageResource(R.drawable.ic_folder_unselect);
        settings.audioBitrate = "64k";
    }
}
