/*
 * Redraws the draft list's adapter each time a scroll comes to rest. It reaches the adapter
 * through the activity's public field. Dragging, settling and per-pixel scroll callbacks do
 * nothing.
 */
package com.brarivel.quickvideo.ralvevel;

import androidx.recyclerview.widget.RecyclerView;

public class DraftScrollListener extends RecyclerView.OnScrollListener {

    public final New_DraftActivity draftActivity;

    public DraftScrollListener(New_DraftActivity draftActivity) {
        this.draftActivity = draftActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                draftActivity.adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
