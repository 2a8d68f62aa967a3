package app.editor2;

import app.sticker.AdjustmentAdapter;

/**
 * Keeps a reference to its AdjustmentFragment and adds no members of its own.
 */
public final class CutoutListenerAdapter
implements AdjustmentAdapter.OnAdjustmentItemClickListener {
    public final AdjustmentFragment owner;

    public CutoutListenerAdapter(AdjustmentFragment adjustmentFragment) {
        this.owner = adjustmentFragment;
    }

}
