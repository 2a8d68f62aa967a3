/*
 * Click handler for the 320k bitrate choice: it shows the selected drawable on the third of three
 * icons, resets the first two, and writes "320k" into the fragment's audioBitrate.
 */
package app.compress.ui;

import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;

public class Bitrate320Listener implements View.OnClickListener
{
    public final MusicCompressFragment fragment;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;

    public Bitrate320Listener(MusicCompressFragment fragment, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon)
    {
        this.fragment = fragment;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
    }

    @Override
    public void onClick(View v)
    {
        // Resetting the other two icons on each click leaves exactly one icon with the selected
        // drawable.
        firstIcon.setImageResource(R.drawable.ic_folder_unselect);
        secondIcon.setImageResource(R.drawable.ic_folder_unselect);
        thirdIcon.setImageResource(R.drawable.new_ic_folder_select);
        fragment.audioBitrate = "320k";
    }
}
