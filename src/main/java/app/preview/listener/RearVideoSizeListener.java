/*
 * Reacts to a change of the rear-camera video size preference. Each known size key gets a readable
 * summary and triggers showFourKRecordWarning. Every change sets "change_rear_video_size" in the
 * default shared preferences; apart from that key, it works like FrontVideoSizeListener.
 */
package app.preview.listener;

import android.preference.Preference;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraApplication;

public class RearVideoSizeListener implements Preference.OnPreferenceChangeListener {
    public final CameraSettingsFragment fragment;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = newValue.toString();
        // A value outside the four size keys leaves the summary unchanged and skips the warning.
        if (value != null) {
            if (value.equals("video_size_fhd")) {
                preference.setSummary("FHD 1920x1080");
                fragment.showFourKRecordWarning();
            } else if (value.equals("video_size_1_1")) {
                preference.setSummary("1:1 1440x1440");
                fragment.showFourKRecordWarning();
            } else if (value.equals("video_size_hd")) {
                preference.setSummary("HD 1280x720");
                fragment.showFourKRecordWarning();
            } else if (value.equals("video_size_vga")) {
                preference.setSummary("VGA 640x480");
                fragment.showFourKRecordWarning();
            }
        }
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                .edit().putBoolean("change_rear_video_size", true).apply();
        // Returning true accepts the new value so the preference stores it.
        return true;
    }

    public RearVideoSizeListener(CameraSettingsFragment fragment) { this.fragment = fragment; }
}
