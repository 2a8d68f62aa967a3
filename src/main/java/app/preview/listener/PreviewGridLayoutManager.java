package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.CameraStaggeredGridLayoutManager;

/**
 * Overrides canScrollVertically() to always return false; span count and orientation go straight to the parent.
 */
public class PreviewGridLayoutManager extends CameraStaggeredGridLayoutManager {

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    public PreviewGridLayoutManager(CameraPreviewActivity activity, int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
