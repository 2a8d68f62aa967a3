/*
 * Click handler that toggles the activity's volume seek bar between 0 and 100. Any nonzero
 * progress, such as 40, goes to 0, and 0 goes to 100.
 */
package app.audio.crop;

import android.view.View;

import com.ralrorex.synorio.crop.MusicCropActivity;

public class ProgressToggleListener implements View.OnClickListener {

    public final MusicCropActivity activity;

    public ProgressToggleListener(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.volumeSeekBar.getProgress() != 0) {
            activity.volumeSeekBar.setProgress(0);
        } else {
            activity.volumeSeekBar.setProgress(100);
        }
    }
}
