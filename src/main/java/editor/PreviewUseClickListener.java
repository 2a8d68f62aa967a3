package editor;

import android.preference.PreferenceManager;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_ThemePreviewActivity;

import app.crypto.AppUtils;

/**
 * "Use" on the theme preview: the picker opens in theme mode (one item, "is_from_theme"), and its
 * result (1002) comes back to the preview, which opens the editor with the theme's name.
 */
public class PreviewUseClickListener implements View.OnClickListener {
    public final New_ThemePreviewActivity activity;

    public PreviewUseClickListener(New_ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = -1;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("is_from_theme", true).putBoolean("is_from_template", false).apply();
        AppUtils.startImageSelector(activity, 1002, false, 1);
    }
}
