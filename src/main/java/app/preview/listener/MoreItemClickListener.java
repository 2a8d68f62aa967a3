package app.preview.listener;

import app.more.MoreAdapter;
import com.camera.function.main.ui.CameraPreviewActivity;

/** The More panel's item listener; MoreAdapter reads the camera screen through it. */
public class MoreItemClickListener implements MoreAdapter.MoreItemListener {
    public final CameraPreviewActivity activity;

    public MoreItemClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
