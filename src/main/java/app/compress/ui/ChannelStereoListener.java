package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Stereo counterpart of ChannelMonoListener. It marks the stereo icon selected, clears mono, and
 * stores channel 2 on the shared fragment.
 */
public class ChannelStereoListener implements View.OnClickListener {
    public final MusicCompressFragment fragment;
    public final ImageView monoIcon;
    public final ImageView stereoIcon;

    public ChannelStereoListener(MusicCompressFragment fragment, ImageView monoIcon, ImageView stereoIcon) {
        this.fragment = fragment;
        this.monoIcon=monoIcon;
        this.stereoIcon=stereoIcon;
    }

    @Override
    public void onClick(View v) {
        monoIcon.setImageResource(R.drawable.ic_folder_unselect);
        stereoIcon.setImageResource(R.drawable.new_ic_folder_select);
        this.fragment.channel = 2;
    }
}
