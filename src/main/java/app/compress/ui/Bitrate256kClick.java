package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Marks the second of six option icons as selected and stores "256k" as the audio bitrate text.
 */
public class Bitrate256kClick implements View.OnClickListener {
    
    public final MusicCompressFragment settings;
    public final ImageView optionIcon1;
    public final ImageView optionIcon2;
    public final ImageView optionIcon3;
    public final ImageView optionIcon4;
    public final ImageView optionIcon5;
    public final ImageView optionIcon6;
    
    public Bitrate256kClick(MusicCompressFragment settings, ImageView optionIcon1, ImageView optionIcon2,
            ImageView optionIcon3, ImageView optionIcon4, ImageView optionIcon5, ImageView optionIcon6) {
        this.settings = settings;
        this.optionIcon1 = optionIcon1;
        this.optionIcon2 = optionIcon2;
        this.optionIcon3 = optionIcon3;
        this.optionIcon4 = optionIcon4;
        this.optionIcon5 = optionIcon5;
        this.optionIcon6 = optionIcon6;
    }
    
    @Override
    public void onClick(View view) {
        // All six icons are reset on each click so exactly one looks selected. The icon order must
        // match the other bitrate listeners. Only the field changes; nothing is encoded here.
        optionIcon1.setImageResource(R.drawable.ic_folder_unselect);
        optionIcon2.setImageResource(R.drawable.new_ic_folder_select);
        optionIcon3.setImageResource(R.drawable.ic_folder_unselect);
        optionIcon4.setImageResource(R.drawable.ic_folder_unselect);
        optionIcon5.setImageResource(R.drawable.ic_folder_unselect);
        optionIcon6.setImageResource(R.drawable.ic_folder_unselect);
        settings.audioBitrate = "256k";
    }
}
