/*
 * Click handler for a BubbleTextFragment that, on any click, reads the fragment's current listener
 * and reports a deselection (false) to it when one is set.
 */
package app.editor2;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {
    public final BubbleTextFragment owner;

    public OwnerClickListener(BubbleTextFragment bubbleTextFragment) {
        this.owner = bubbleTextFragment;
    }

    @Override
    public final void onClick(View view) {
        BubbleTextFragment.OnBubbleTextClipSelectionChangeListener listener = owner.listener;
        if (listener != null && listener != null) {
            listener.onBubbleTextSelectionChanged(false);
        }
    }
}
