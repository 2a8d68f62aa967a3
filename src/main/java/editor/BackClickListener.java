package editor;

import android.app.Activity;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Back button of the theme, template and draft screens and their previews: closes the screen the
 * same way their back key does.
 */
public class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
