/*
 * Keeps a reference to CameraPreviewActivity so the instance can serve as the click listener of
 * TakePhotoButton.
 */
package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

public class TakePhotoListener implements TakePhotoButton.ClickListener {

    public final CameraPreviewActivity activity;

    public TakePhotoListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
