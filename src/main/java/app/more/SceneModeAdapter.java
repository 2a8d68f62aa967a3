package app.more;

import android.content.Context;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.List;

/** The pro-mode scene list. */
public class SceneModeAdapter extends OptionAdapter {
    /** The pro panel's listener for this list (ScenePrefsHolder). */
    public interface PrefsChangeListener {
    }

    public SceneModeAdapter(Context context, List<String> items) {
        super(context, items);
        options.put("auto", text.FormatUtil.format("auto"));
        options.put("action", text.FormatUtil.format("action"));
        options.put("portrait", text.FormatUtil.format("portrait"));
        options.put("landscape", text.FormatUtil.format("landscape"));
        options.put("night", text.FormatUtil.format("night"));
        options.put("night-portrait", text.FormatUtil.format("night-portrait"));
        options.put("theatre", text.FormatUtil.format("theatre"));
        options.put("beach", text.FormatUtil.format("beach"));
        options.put("snow", text.FormatUtil.format("snow"));
        options.put("sunset", text.FormatUtil.format("sunset"));
        options.put("steadyphoto", text.FormatUtil.format("steadyphoto"));
        options.put("fireworks", text.FormatUtil.format("fireworks"));
        options.put("sports", text.FormatUtil.format("sports"));
        options.put("party", text.FormatUtil.format("party"));
        options.put("candlelight", text.FormatUtil.format("candlelight"));
        options.put("barcode", text.FormatUtil.format("barcode"));
        options.put("hdr", text.FormatUtil.format("hdr"));
    }

    @Override
    public String preferenceKey() {
        return "preference_scene";
    }

    @Override
    public TextView valueLabel(CameraPreviewActivity activity) {
        return activity.sceneValueText;
    }

    @Override
    public void apply(CameraPreviewActivity activity, String value) {
        if (activity.cameraPreviewManager != null) {
            activity.cameraPreviewManager.loadCameraSettings();
        }
    }
}
