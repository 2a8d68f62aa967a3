package app.more;

import android.content.Context;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.List;

/** The pro-mode white balance list. */
public class WhiteBalanceAdapter extends OptionAdapter {
    /** The pro panel's listener for this list (WhiteBalancePrefsHolder). */
    public interface PrefsChangeListener {
    }

    public WhiteBalanceAdapter(Context context, List<String> items) {
        super(context, items);
        options.put("auto", text.FormatUtil.format("auto"));
        options.put("incandescent", text.FormatUtil.format("incandescent"));
        options.put("fluorescent", text.FormatUtil.format("fluorescent"));
        options.put("warm-fluorescent", text.FormatUtil.format("warm-fluorescent"));
        options.put("daylight", text.FormatUtil.format("daylight"));
        options.put("cloudy-daylight", text.FormatUtil.format("cloudy-daylight"));
        options.put("twilight", text.FormatUtil.format("twilight"));
        options.put("shade", text.FormatUtil.format("shade"));
    }

    @Override
    public String preferenceKey() {
        return "preference_white_balance";
    }

    @Override
    public TextView valueLabel(CameraPreviewActivity activity) {
        return activity.whiteBalanceValueText;
    }

    @Override
    public void apply(CameraPreviewActivity activity, String value) {
        if (activity.cameraPreviewManager != null) {
            activity.cameraPreviewManager.loadCameraSettings();
        }
    }
}
