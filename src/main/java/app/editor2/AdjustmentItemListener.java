package app.editor2;

import app.sticker.AdjustmentAdapter;

/**
 * The adjustment list's item click listener: onAdjustmentClicked hears the adjustment picked,
 * numbered from 1.
 */
public class AdjustmentItemListener
implements AdjustmentAdapter.OnAdjustmentItemClickListener {
    public final AdjustmentFragment fragment;

    public AdjustmentItemListener(AdjustmentFragment adjustmentFragment) {
        this.fragment = adjustmentFragment;
    }

    public void onAdjustmentClicked(int position) {
    }

}
