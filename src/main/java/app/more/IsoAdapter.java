package app.more;

import android.content.Context;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.List;

/** The pro-mode ISO list. */
public class IsoAdapter extends OptionAdapter {
    /** The pro panel's listener for this list (IsoPrefsHolder). */
    public interface PrefsChangeListener {
    }

    public IsoAdapter(Context context, List<String> items) {
        super(context, items);
        options.put("auto", text.FormatUtil.format("auto"));
        options.put("100", text.FormatUtil.format("100"));
        options.put("200", text.FormatUtil.format("200"));
        options.put("400", text.FormatUtil.format("400"));
        options.put("800", text.FormatUtil.format("800"));
        options.put("1600", text.FormatUtil.format("1600"));
    }

    @Override
    public String preferenceKey() {
        return "preference_iso";
    }

    @Override
    public TextView valueLabel(CameraPreviewActivity activity) {
        return activity.isoLabel;
    }

    @Override
    public void apply(CameraPreviewActivity activity, String value) {
        if (activity.cameraPreviewManager != null) {
            activity.cameraPreviewManager.loadCameraSettings();
        }
    }
}
