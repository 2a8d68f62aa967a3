/*
 * Opens the transition editor for one clip when its control on the timeline is tapped. The
 * adapter's callback must be the New_VideoEditActivity. The click shows the effect panel, seeks to
 * the clip, hides the seek bar and logs the event. It then points the TransitionFragment at the
 * clip from videoBeanList, refreshes the player and turns on transition preview.
 */
package app.sticker;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import analytics.Analytics;
import app.editor2.TransitionFragment;
import model.VideoClip;

public class TransitionClickListener implements View.OnClickListener {

    public final ClipTimelineAdapter listener;
    public final int position;

    public TransitionClickListener(ClipTimelineAdapter listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ClipTimelineAdapter.ClipTimelineCallback callback = listener.callback;
        int index = position;
        // This cast sits outside the try, so a callback of another type throws to the caller.
        New_VideoEditActivity activity=  (New_VideoEditActivity)callback;
        try {
            activity.showPanel(activity.effectPanel);
            activity.seekDelayed(index);
            ((New_CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).hideSeekBar();
            Analytics.logEvent(activity, "effect_click_transition");
            TransitionFragment fragment= activity.effectPanel;
            fragment.clipIndex = index;
            VideoClip videoClip=New_VideoEditActivity.videoBeanList.get(index);
            fragment.transitionItem = videoClip;
            ((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).refresh();
            ((New_CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).setIsPreviewTransition(true);
            // Set last, so it is reached only if every earlier step succeeded; an exception above,
            // such as an index outside videoBeanList, ends the handler quietly and skips the
            // remaining steps.
            activity.pendingAction = 15;

        } catch (Exception unused) {
        }
    }
}
