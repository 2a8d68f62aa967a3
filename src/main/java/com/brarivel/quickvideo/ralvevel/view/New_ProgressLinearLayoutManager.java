/*
 * A LinearLayoutManager that changes one thing: an Exception thrown while laying out children is
 * caught and dropped. Both constructors pass straight through to the parent.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class New_ProgressLinearLayoutManager extends LinearLayoutManager {
    public New_ProgressLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public New_ProgressLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If the default layout throws, the children stay as the failed pass left them and no
        // error reaches the RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
