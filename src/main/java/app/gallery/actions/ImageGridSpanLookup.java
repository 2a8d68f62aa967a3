/*
 * Span lookup for the photo grid. An adapter item of type 0 takes 4 spans and any other type takes
 * 1, so on a 4-span grid a type-0 item fills a row alone.
 */
package app.gallery.actions;

import androidx.recyclerview.widget.GridLayoutManager;

import com.image.singleselector.ImageProductionActivity;

public class ImageGridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final ImageProductionActivity activity;

    public ImageGridSpanLookup(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.photoAdapter.items.get(position).type == 0 ? 4 : 1;
    }
}
