package app.editor2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

public final class BubbleSpanSizeLookup
extends GridLayoutManager.c_2 {
    public final BubbleTextFragment host;

    public BubbleSpanSizeLookup(BubbleTextFragment bubbleTextFragment) {
        this.host = bubbleTextFragment;
    }

    @Override
    public int c(int n10) {
        // Items where the adapter's c returns 1 take gridLayoutManager.F spans. All other items
        // take one span.
        return ((RecyclerView)this.host._$_findCachedViewById(R.id.rv_bubbletext)).getAdapter().c(n10) == 1 ? this.host.gridLayoutManager.F : 1;
    }
}
