/*
 * Pairs a BottomSheetBehavior with an expanded flag, both fixed at construction, as an
 * implementation of n_2.a_2.
 */
package bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import oa.n_2;

public class BottomSheetSettleListener implements n_2.a_2
{
    public final BottomSheetBehavior behavior;
    public final boolean expanded;

    public BottomSheetSettleListener(final BottomSheetBehavior behavior, boolean expanded)
    {
        this.behavior = behavior;
        this.expanded = expanded;
    }

}
