package app.editor2;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

/**
 * The cancel button of the transition panel: transition preview is turned off, then the host is
 * told. Each step is skipped when its field is null.
 */
public class CancelClickListener implements View.OnClickListener {
    public final TransitionFragment owner;

    public CancelClickListener(TransitionFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        New_CustomPlayerControlView controlView = owner.getPlayerControlView();
        if (controlView != null) {
            controlView.setIsPreviewTransition(false);
        }
        if (owner.listener != null) {
            owner.listener.onTransitionCancel();
        }
    }
}
