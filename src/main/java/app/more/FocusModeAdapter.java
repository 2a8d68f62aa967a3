package app.more;

import android.content.Context;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.List;

/** The pro-mode focus mode list. */
public class FocusModeAdapter extends OptionAdapter {
    /** The pro panel's listener for this list (FocusPrefsHolder). */
    public interface PrefsChangeListener {
    }

    public FocusModeAdapter(Context context, List<String> items) {
        super(context, items);
        options.put("focus_mode_auto", text.FormatUtil.format("auto"));
        options.put("focus_mode_infinity", text.FormatUtil.format("infinity"));
        options.put("focus_mode_macro", text.FormatUtil.format("macro"));
        options.put("focus_mode_locked", text.FormatUtil.format("locked"));
        options.put("focus_mode_fixed", text.FormatUtil.format("fixed"));
        options.put("focus_mode_edof", text.FormatUtil.format("edof"));
        options.put("focus_mode_continuous_picture", text.FormatUtil.format("continuous_picture"));
        options.put("focus_mode_continuous_video", text.FormatUtil.format("continuous_video"));
    }

    @Override
    public String preferenceKey() {
        return "preference_focus_mode";
    }

    @Override
    public TextView valueLabel(CameraPreviewActivity activity) {
        return activity.filterLabel;
    }

    @Override
    public void apply(CameraPreviewActivity activity, String value) {
        if (activity.cameraPreviewManager != null) {
            activity.cameraPreviewManager.selectFocusModeByName(value, false, true, true);
        }
    }
}
