/*
 * Keeps a reference to the production activity as a MediaAdapter.ClickListener; it declares no
 * methods of its own.
 */
package app.gallery.actions;

import app.adapter.MediaAdapter;

import com.image.singleselector.ImageProductionActivity;

public class ImageProductionActivityRef implements MediaAdapter.ClickListener {
    public final ImageProductionActivity activity;

    public ImageProductionActivityRef(ImageProductionActivity activity) {
        this.activity = activity;
    }
}
