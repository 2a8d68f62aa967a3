package app.convertlist;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.convert.ConvertActivity;

/**
 * Handles navigation back to the previous activity
 */
public class BackClickListener implements View.OnClickListener {
    public final ConvertActivity activity;

    /**
     * Constructor for BackClickListener
     *
     * @param activity The ConvertActivity instance
     */
    public BackClickListener(ConvertActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes this screen with no enter animation and plays activity_out for the screen that is
     * leaving.
     */
    @Override
    public void onClick(View v) {
        activity.finish();
        // This must follow finish() so that it applies to the transition finish starts.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
