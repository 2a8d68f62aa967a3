/*
 * Reacts to a video size preference change where 4K is also offered. The UHD key gets a summary,
 * records "is_select_4k_record_item" and shows a short toast about device support. The other known
 * keys get a summary and call showFourKRecordWarning, and every change is accepted.
 */
package app.preview.listener;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.camera.function.main.ui.CameraApplication;

public class VideoSizeNoticeListener implements Preference.OnPreferenceChangeListener {
    public final CameraSettingsFragment fragment;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = newValue.toString();
        if (value != null) {
            // The UHD branch is the only one that does not call showFourKRecordWarning.
            if (value.equals("video_size_uhd")) {
                preference.setSummary("UHD 4K, 3840x2160");
                // getActivity() returns null once the fragment is detached; any exception from the
                // write or the toast is swallowed, so the summary and the change flag still
                // update.
                try {
                    PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                            .edit().putBoolean("is_select_4k_record_item", true).apply();
                    Toast.makeText(fragment.getActivity(),
                            "4K abc need phone support, it may fail in some cases",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // ignore
                }
            } else if (value.equals("video_size_fhd")) {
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
        // The same key as in RearVideoSizeListener is written, so a change here is also recorded
        // as a rear size change.
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                .edit().putBoolean("change_rear_video_size", true).apply();
        return true;
    }

    public VideoSizeNoticeListener(CameraSettingsFragment fragment) { this.fragment = fragment; }
}
