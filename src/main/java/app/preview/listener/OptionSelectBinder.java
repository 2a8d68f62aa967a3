/*
 * Keeps a reference to CameraPreviewActivity so the instance can be registered as an
 * OnlineEffectAdapter.EffectSelectListener.
 */
package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;

import app.effect.OnlineEffectAdapter;

public class OptionSelectBinder implements OnlineEffectAdapter.EffectSelectListener {

   public final CameraPreviewActivity activity;

   public OptionSelectBinder(CameraPreviewActivity activity) {
      this.activity = activity;
   }
}
