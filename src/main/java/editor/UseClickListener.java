package editor;

import android.preference.PreferenceManager;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_TemplatePreviewActivity;

import app.crypto.AppUtils;

/**
 * "Use" on the template preview: the picker opens in template mode, allowing as many items as the
 * template's "videoSize", and its result (1002) comes back to the preview, which opens the editor
 * with the template's name.
 */
public class UseClickListener implements View.OnClickListener {
    public final New_TemplatePreviewActivity activity;

    public UseClickListener(New_TemplatePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = -1;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("is_from_template", true).putBoolean("is_from_theme", false)
                .putInt("template_video_size", activity.videoSize).apply();
        AppUtils.startImageSelector(activity, 1002, false, activity.videoSize);
    }
}
