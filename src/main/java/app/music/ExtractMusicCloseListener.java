/*
 * Closes the ExtractMusicActivity it was built with when its view is clicked: it finishes the
 * activity, then plays the activity_out exit animation with no enter animation for the screen
 * beneath.
 */
package app.music;

import android.view.View;

import com.base.common.music.ExtractMusicActivity;
import com.brarivel.quickvideo.ralvevel.R;

/**
 * Listener for close button in ExtractMusicActivity - closes activity with animation
 */
public class ExtractMusicCloseListener implements View.OnClickListener {
    public final ExtractMusicActivity activity;

    public ExtractMusicCloseListener(ExtractMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
