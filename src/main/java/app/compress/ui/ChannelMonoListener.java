package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Selects mono in the compress dialog. It swaps the two channel icons and stores 1 in the
 * fragment's channel; the stereo listener stores 2.
 */
public class ChannelMonoListener implements View.OnClickListener {
    public final MusicCompressFragment fragment;
       public final ImageView monoIcon;
        public final ImageView stereoIcon;

    public ChannelMonoListener(MusicCompressFragment fragment, ImageView monoIcon, ImageView stereoIcon) {
        this.fragment = fragment;
        this.monoIcon=monoIcon;
        this.stereoIcon=stereoIcon;
    }

    @Override
    public void onClick(View v) {
        monoIcon.setImageResource(R.drawable.new_ic_folder_select);
        stereoIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.fragment.channel = 1;
    }
}
