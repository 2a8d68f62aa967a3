/*
 * Implements press-and-hold comparison: while the button is held, the preview shows the camera
 * image without filter, beauty, tone or effect, and on release the previous ones are put back. The
 * press stores the current FilterType in activity.cameraMode, and the release reads it back.
 * currentFilterName and captureMode decide whether the release restores that plain filter type or
 * a LUT filter.
 */
package app.preview.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.download.EffectPaths;
import app.download.EffectRegistry;
import face.FaceDrawer;
import app.filter5.FilterType;

public class CompareTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressed: show the preview without filter, beauty and effects
                activity.cameraMode = activity.cameraRenderer.filterType;
                activity.cameraRenderer.setFilterType(FilterType.NONE);
                activity.cameraRenderer.setBeautyLevel(activity, 0);
                activity.cameraRenderer.setToneLevel(0);
                // A face drawer built with index -1 and the "none" effect folder replaces the
                // current effect; it is installed as cameraPresenter only when adManager exists.
                FaceDrawer faceDrawer = activity.createFaceDrawer(-1, EffectPaths.getLocalEffectDir() + "/none");
                faceDrawer.listener = activity;
                if (activity.adManager != null) {
                    activity.cameraPresenter = faceDrawer;
                    faceDrawer.setFaceSource(activity.cameraHelper.getFaceSource());
                    activity.adManager.setFaceDrawer(activity.cameraPresenter);
                }
                // Caps faceDetectMode at 5 and keeps lower values, e.g. 7 becomes 5 and 3 stays 3.
                if (activity.faceDetectMode > 5) activity.faceDetectMode = 5;
                if (activity.adManager != null && activity.adManager.renderer != null) {
                    activity.adManager.renderer.setFaceDetectMode(activity.faceDetectMode);
                }
                activity.isDeleteMode = false;
                activity.showMessage(activity.getResources().getString(R.string.original), 18);
                activity.compareButton.setImageResource(R.drawable.new_ic_compare_pressed);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released: restore the previous filter, beauty and effects
                TextView textView = (TextView) activity.findViewById(R.id.show_message);
                if (textView != null) textView.setVisibility(View.GONE);
                // RandomFilterClickListener clears both fields, so after a random filter the
                // release restores the saved FilterType; otherwise the named LUT filter is applied
                // again.
                if (activity.currentFilterName == null || activity.captureMode == null) {
                    activity.cameraRenderer.setFilterType(activity.cameraMode);
                } else {
                    activity.cameraRenderer.setLutFilter(activity.currentFilterName, activity.captureMode);
                }
                EffectRegistry.EffectResource focusResource = activity.localEffect;
                // The effect in parkedEffect wins over the one in localEffect.
                // isDeleteMode ends true if any holder is set.
                if (focusResource != null) {
                    EffectRegistry.EffectResource meteringResource = activity.parkedEffect;
                    if (meteringResource != null) {
                        activity.applyEffectResource(meteringResource);
                        activity.isDeleteMode = true;
                    } else {
                        activity.applyEffectResource(focusResource);
                        activity.isDeleteMode = true;
                    }
                } else if (activity.onlineEffect != null) {
                    activity.isDeleteMode = true;
                } else {
                    activity.isDeleteMode = false;
                }
                // The press set both levels to 0, so a saved level of 0 needs no restore.
                if (activity.beautyLevel != 0) activity.cameraRenderer.setBeautyLevel(activity, activity.beautyLevel);
                if (activity.currentToneLevel != 0) activity.cameraRenderer.setToneLevel(activity.currentToneLevel);
                activity.compareButton.setImageResource(R.drawable.new_ic_compare);
                break;
        }
        // Returning true consumes ACTION_DOWN, which Android requires before the later ACTION_UP
        // or ACTION_CANCEL reach this listener; other actions fall through the switch untouched.
        return true;
    }

    public CompareTouchListener(CameraPreviewActivity activity) { this.activity = activity; }
}
