package app.editor2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

public final class BubbleSpanSizeLookup
extends GridLayoutManager.SpanSizeLookup {
    public final BubbleTextFragment host;

    public BubbleSpanSizeLookup(BubbleTextFragment bubbleTextFragment) {
        this.host = bubbleTextFragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Items of view type 1 take the grid's span count. All other items
        // take one span.
        return ((RecyclerView)this.host.findViewCached(R.id.rv_bubbletext)).getAdapter().getItemViewType(position) == 1 ? this.host.gridLayoutManager.getSpanCount() : 1;
    }
}
