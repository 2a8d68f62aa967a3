/*
 * Keeps a reference to the preview activity while implementing the effect adapter's selection
 * interface; it declares no method bodies itself.
 */
package app.preview.listener;

import app.effect.EffectAdapter;
import com.camera.function.main.ui.CameraPreviewActivity;

public class PreviewStateListener implements EffectAdapter.OnEffectSelectListener {
    public final CameraPreviewActivity activity;
    public PreviewStateListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
