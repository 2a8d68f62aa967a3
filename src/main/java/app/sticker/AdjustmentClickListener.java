package app.sticker;

import android.util.Log;
import android.view.View;

import java.util.Objects;

import app.editor2.AdjustmentFragment;
import app.editor2.AdjustmentItemListener;

/**
 * Click handler for one adjustment tile. It records the selection on the adapter and tells the
 * fragment's listener which adjustment was picked.
 */
public class AdjustmentClickListener implements View.OnClickListener {

    public final AdjustmentAdapter adapter;
    public final int position;  // index from arguments

    public AdjustmentClickListener(AdjustmentAdapter adapter, int index) {
        this.adapter = adapter;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        // selected index
        adapter.selectedIndex = position;

        // selectedIndex is updated even when no listener is set, so the highlight still moves on
        // the next rebind.
        Log.d(adapter.tag, "onBindViewHolder123 mListener = "+adapter.listener);
        if (adapter.listener != null) {
            // The listener must be a AdjustmentItemListener; any other implementation throws
            // ClassCastException here.
            AdjustmentItemListener itemListener = (AdjustmentItemListener) adapter.listener;
            // adjustment types are numbered from 1
            itemListener.onAdjustmentClicked(position + 1);
        }

        // notify adapter
        adapter.notifyDataSetChanged();
    }
}
