/*
 * Tells the background grid how many columns each item spans. An item whose adapter view type is 1
 * takes the full row span, and every other item takes one cell. The RecyclerView is looked up by
 * id on each call, so the fragment's rootView and gridLayoutManager must be set before the grid
 * lays out.
 */
package app.editor2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

public final class BackgroundSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final BackgroundFragment fragment;

    public BackgroundSpanSizeLookup(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter<?> adapter =
                ((RecyclerView) this.fragment.rootView.findViewById(R.id.rv_background)).getAdapter();
        // Comparing against the adapter's own view type keeps the full-width rows in step with
        // whatever the adapter reports for that position.
        if (adapter.getItemViewType(position) == 1) {
            return this.fragment.gridLayoutManager.getSpanCount();
        }
        return 1;
    }
}
