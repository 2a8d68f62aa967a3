/*
 * A staggered grid layout manager whose isScrollEnabled always returns false; the span count and
 * orientation go to the superclass, and the activity argument is unused.
 */
package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.CameraStaggeredGridLayoutManager;

public class NoScrollGridLayoutManager extends CameraStaggeredGridLayoutManager {

    public NoScrollGridLayoutManager(CameraPreviewActivity activity, int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean isScrollEnabled() {
        return false;
    }
}
