/*
 * Keeps a reference to the preview activity while implementing the sticker adapter's selection
 * interface; it declares no method bodies itself.
 */
package app.preview.listener;

import app.effect.StickerAdapter;
import com.camera.function.main.ui.CameraPreviewActivity;

public class PreviewSwitchListener implements StickerAdapter.StickerSelectListener{
    public final CameraPreviewActivity activity;
    public PreviewSwitchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
