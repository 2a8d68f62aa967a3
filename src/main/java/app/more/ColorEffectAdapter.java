package app.more;

import android.content.Context;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.List;

/** The pro-mode colour effect list. */
public class ColorEffectAdapter extends OptionAdapter {
    /** The pro panel's listener for this list (ColorPrefsHolder). */
    public interface PrefsChangeListener {
    }

    public ColorEffectAdapter(Context context, List<String> items) {
        super(context, items);
        options.put("none", text.FormatUtil.format("none"));
        options.put("mono", text.FormatUtil.format("mono"));
        options.put("negative", text.FormatUtil.format("negative"));
        options.put("solarize", text.FormatUtil.format("solarize"));
        options.put("sepia", text.FormatUtil.format("sepia"));
        options.put("posterize", text.FormatUtil.format("posterize"));
        options.put("whiteboard", text.FormatUtil.format("whiteboard"));
        options.put("blackboard", text.FormatUtil.format("blackboard"));
        options.put("aqua", text.FormatUtil.format("aqua"));
    }

    @Override
    public String preferenceKey() {
        return "preference_color";
    }

    @Override
    public TextView valueLabel(CameraPreviewActivity activity) {
        return activity.colorValueText;
    }

    @Override
    public void apply(CameraPreviewActivity activity, String value) {
        if (activity.cameraPreviewManager != null) {
            activity.cameraPreviewManager.loadCameraSettings();
        }
    }
}
