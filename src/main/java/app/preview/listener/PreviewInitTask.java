/*
 * Switches the preview into pro mode: it shows the pro layout, writes "pro_on" at settingValues
 * index 2, hides the compare, beauty, filter and sticker buttons, and fills the value labels from
 * the default shared preferences. It then fills the option lists from the modes
 * cameraPreviewManager reports, hiding a row when no modes are reported. Finally it sets the
 * beauty level to 0 and arms isAutoBeautyEnabled, which BeautyClickListener uses on the next
 * rear-camera beauty click.
 */
package app.preview.listener;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import text.FormatUtil;

public class PreviewInitTask implements Runnable {
    public final CameraPreviewActivity activity;

    public void run() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        RelativeLayout proLayout = (RelativeLayout) activity.findViewById(R.id.pro_mode);
        proLayout.setVisibility(View.VISIBLE);
        activity.settingValues.set(2, "pro_on");
        // The More menu adapter is notified right after the write so its list redraws with the new
        // value.
        activity.moreMenuAdapter.notifyDataSetChanged();
        activity.resetSettings();
        ((TextView) activity.findViewById(R.id.tv_pro_mode)).setText(activity.getResources().getString(R.string.pro_mode));
        activity.bottomBarLayout.setVisibility(View.VISIBLE);
        activity.cameraConfig.apply();
        activity.compareButton.setVisibility(View.INVISIBLE);
        activity.beautyButton.setVisibility(View.INVISIBLE);
        activity.filterButton.setVisibility(View.INVISIBLE);
        activity.stickerButton.setVisibility(View.INVISIBLE);
        if (activity.barLayout != null) activity.barLayout.setVisibility(View.INVISIBLE);

        // On the front camera a selected color temperature toggle is first reset through
        // resetFlashAndExposure, and the toggle is then made unclickable with the unavailable
        // icon.
        if (activity.cameraRenderer != null && activity.cameraRenderer.frontCamera) {
            if (activity.colorTemperatureToggle.isSelected()) activity.resetFlashAndExposure();
            activity.colorTemperatureToggle.setClickable(false);
            activity.colorTemperatureToggle.setImageResource(R.drawable.ic_flash_useless);
        }

        // Each read falls back to its default when the key is missing, e.g. a missing scene reads
        // "auto".
        String scene = prefs.getString("preference_scene", "auto");
        String wb = prefs.getString("preference_white_balance", "auto");
        String color = prefs.getString("preference_color", "none");
        String iso = prefs.getString("preference_iso", "auto");
        String focusMode = prefs.getString("preference_focus_mode", "focus_mode_auto");
        activity.sceneValueText.setText(FormatUtil.format(scene));
        activity.whiteBalanceValueText.setText(FormatUtil.format(wb));
        // A stored "none" color is shown as "standard".
        if (color.equals("none")) color = "standard";
        activity.colorValueText.setText(FormatUtil.format(color));
        activity.isoLabel.setText(FormatUtil.format(iso));
        activity.exposureValueText.setText("0");
        // Strip the "focus_mode_" prefix
        activity.filterLabel.setText(FormatUtil.format(focusMode.substring(11, focusMode.length())));

        try {
            if (activity.cameraPreviewManager != null) {
                // Any exception while reading the ISO modes hides the ISO row; unlike the other
                // lists, ISO modes are copied without filtering against adapter options.
                if (activity.cameraPreviewManager.isoModes == null) {
                    activity.isoLayout.setVisibility(View.GONE);
                } else if (activity.isoItems.size() == 0) {
                    for (String s : activity.cameraPreviewManager.isoModes) activity.isoItems.add(s);
                    activity.isoAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            activity.isoLayout.setVisibility(View.GONE);
        }

        if (activity.cameraPreviewManager != null && activity.cameraPreviewManager.sceneModes == null) {
            activity.sceneLayout.setVisibility(View.GONE);
        } else if (activity.cameraPreviewManager != null && activity.sceneItems.size() == 0) {
            for (String s : activity.cameraPreviewManager.sceneModes) {
                if (activity.sceneOptionAdapter.options.containsKey(s)) activity.sceneItems.add(s);
            }
            activity.sceneOptionAdapter.notifyDataSetChanged();
        }

        if (activity.cameraPreviewManager != null && activity.cameraPreviewManager.whiteBalanceModes == null) {
            activity.whiteBalanceLayout.setVisibility(View.GONE);
        } else if (activity.cameraPreviewManager != null && activity.whiteBalanceItems.size() == 0) {
            for (String s : activity.cameraPreviewManager.whiteBalanceModes) {
                if (activity.whiteBalanceAdapter.options.containsKey(s)) activity.whiteBalanceItems.add(s);
            }
            activity.whiteBalanceAdapter.notifyDataSetChanged();
        }

        if (activity.cameraPreviewManager != null && activity.cameraPreviewManager.colorEffects == null) {
            activity.colorLayout.setVisibility(View.GONE);
        } else if (activity.cameraPreviewManager != null && activity.colorItems.size() == 0) {
            for (String s : activity.cameraPreviewManager.colorEffects) {
                if (activity.colorOptionAdapter.options.containsKey(s)) activity.colorItems.add(s);
            }
            activity.colorOptionAdapter.notifyDataSetChanged();
        }

        // The focus row is shown for the rear camera and hidden for the front one; with no
        // renderer it is left as is.
        if (activity.cameraRenderer != null) {
            if (activity.cameraRenderer.frontCamera) {
                activity.focusLayout.setVisibility(View.GONE);
            } else {
                activity.focusLayout.setVisibility(View.VISIBLE);
            }
        }

        activity.setupBeautySeekBar();
        // Unlike the rows above, a null focus mode list does not hide the focus row; the list is
        // just left unfilled.
        if (activity.cameraPreviewManager != null && activity.cameraPreviewManager.supportedFocusModes != null && activity.focusItems.size() == 0) {
            for (String s : activity.cameraPreviewManager.supportedFocusModes) {
                if (activity.focusAdapter.options.containsKey(s)) activity.focusItems.add(s);
            }
            activity.focusAdapter.notifyDataSetChanged();
        }

        activity.setBeautyLevel(0);
        activity.isAutoBeautyEnabled = true;
        if (activity.hasStickers()) activity.stickerView.refresh();
        // resetSettings runs a second time here, after the option lists and beauty level have been
        // set.
        activity.resetSettings();
    }

    public PreviewInitTask(CameraPreviewActivity activity) { this.activity = activity; }
}
