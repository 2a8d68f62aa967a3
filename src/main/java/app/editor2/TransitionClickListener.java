/*
 * Confirms a transition choice. It turns off transition preview on the owner's player control view
 * and then notifies the owner's listener, skipping either step when it is null.
 */
package app.editor2;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

public class TransitionClickListener implements View.OnClickListener {
    public final TransitionFragment owner;

    public TransitionClickListener(TransitionFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        TransitionFragment fragment = owner;
        New_CustomPlayerControlView controlView = fragment.playerControlView;
        if (controlView != null) {
            controlView.setIsPreviewTransition(false);
        }

        TransitionFragment.OnTransitionFilterEditListener listener = fragment.listener;
        if (listener != null) {
            listener.onTransitionConfirm();
        }

    }
}
