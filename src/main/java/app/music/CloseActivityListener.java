/*
 * Click handler that closes the music activity and swaps the default exit animation for
 * activity_out; the 0 means no enter animation plays for the screen revealed.
 */
package app.music;

import android.view.View;

import com.base.common.music.MusicActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class CloseActivityListener implements View.OnClickListener {
    public final MusicActivity activity;

    public CloseActivityListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
