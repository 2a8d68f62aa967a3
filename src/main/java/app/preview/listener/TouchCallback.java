package app.preview.listener;

import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.CameraPreviewActivity;

/** The shutter button's touch listener; the button reads the camera screen through it. */
public class TouchCallback implements TakePhotoButton.TouchListener {
    public final CameraPreviewActivity activity;

    public TouchCallback(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
