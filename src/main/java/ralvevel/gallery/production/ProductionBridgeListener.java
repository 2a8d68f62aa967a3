/*
 * Implements the gallery adapter's item action callback interface while only holding the activity;
 * it declares no methods of its own.
 */
package ralvevel.gallery.production;

import app.gallery.MediaGridAdapter;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

/**
 * ProductionBridgeListener - Item action callback for the gallery adapter.
 */
public class ProductionBridgeListener implements MediaGridAdapter.OnItemActionListener {
    public final New_New_ImageProductionActivity activity;

    public ProductionBridgeListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

}
