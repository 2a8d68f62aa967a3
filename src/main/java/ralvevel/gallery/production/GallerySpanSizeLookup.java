package ralvevel.gallery.production;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

/**
 * SpanSizeLookup for GridLayoutManager
 * <p>
 * Items of type 0 take the full row of 4 spans, all others take one span.
 */
public class GallerySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final New_New_ImageProductionActivity activity;

    public GallerySpanSizeLookup(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Type 0 items take all 4 spans and every other item takes one, so the grid needs a span
        // count of at least 4.
        return activity.photoAdapter.items.get(position).type == 0 ? 4 : 1;
    }
}
