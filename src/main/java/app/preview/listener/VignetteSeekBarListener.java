/*
 * Maps seek bar progress to vignette strength as (progress + 1) / 10, so 0 gives 0.1 and 9 gives
 * 1.0. Each change builds a new vignette filter with that intensity and records the value on the
 * renderer. The filter goes into the effect chain at the vignette group key's index, and only when
 * that key is present.
 */
package app.preview.listener;

import android.widget.SeekBar;

import app.camera.capture.CameraRenderer;
import app.effect.VignetteFilter;
import app.filter5.FilterFactory;
import app.filter5.FilterType;
import com.camera.function.main.ui.CameraPreviewActivity;

public class VignetteSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	public final CameraPreviewActivity activity;

	public VignetteSeekBarListener(final CameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		CameraRenderer renderer = this.activity.cameraRenderer;
		float value = (progress + 1) / 10.0f;
		VignetteFilter vignette = (VignetteFilter) FilterFactory.createFilter(FilterType.VIGNETTE_FILTER);
		vignette.intensity = value;
		// The activity's cameraRenderer must be set before the bar moves.
		renderer.vignetteStrength = value;
		int index = renderer.effectKeys.indexOf(renderer.vignetteGroupKey);
		if (index != -1) {
			renderer.effectChain.insertFilter(vignette, index);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
