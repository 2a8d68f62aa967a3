/*
 * Closes the image selector: it broadcasts a finish action locally, finishes this activity and
 * replaces the exit animation.
 */
package app.gallery.ui;

import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.music.BroadcastHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Click listener for finishing the activity.
 * Broadcasts finish event and finishes the activity.
 */
public class FinishActivityClickListener implements View.OnClickListener {
    public final ImageSelectorActivity activity;

    public FinishActivityClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The finish_activity action goes through the local broadcast manager, so only receivers
        // registered within this app get it.
        BroadcastHelper.sendBroadcastAction("finish_activity", LocalBroadcastManager.getInstance(activity));
        activity.finish();
        // Runs after finish: no enter animation, and R.anim.activity_out for the exit.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
