/*
 * On any horizontal scroll (dx not 0), asks the view found under the fxContainer id to recompute
 * its shadow bounds; vertical-only scrolls are ignored.
 */
package app.editor;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_FxContainer;
import com.brarivel.quickvideo.ralvevel.R;

public final class FxScrollListener extends RecyclerView.OnScrollListener {
    public final New_FxContainer container;

    public FxScrollListener(New_FxContainer container) {
        this.container = container;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0) {
            ((New_FxContainer) container.findCachedViewById(R.id.fxContainer)).updateShadowBounds();
        }
    }
}
