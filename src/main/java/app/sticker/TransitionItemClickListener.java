package app.sticker;

import android.view.View;

import sticker.LabelItem;

/**
 * A transition row: marks it as the chosen one and hands its position and item to the
 * transition panel's row callback.
 */
public class TransitionItemClickListener implements View.OnClickListener {
    public final TransitionAdapter adapter;
    public final int position;

    public TransitionItemClickListener(TransitionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LabelItem item = adapter.items.get(position);
        adapter.selectedName = item.label;
        adapter.notifyDataSetChanged();
        if (adapter.callback != null) {
            adapter.callback.primaryCallback.invoke(position, item);
        }
    }
}
