/*
 * Opens the editor for the item the gallery pager is showing, at most once per second. A click
 * reads the pager's current position from the activity, stores the matching path in
 * activity.selectedPath, logs analytics events and hands a one-item list to startEditorIfNotEmpty
 * on the activity's static helper. The lastTimeMillis stamp lives on the activity, so every
 * gallery click handler that writes it also holds back the others.
 */
package app.gallery.actions;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;

import java.util.ArrayList;

import analytics.Analytics;

/**
 * 编辑按钮
 */
public class EditClickListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public EditClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Debounce example: with lastTimeMillis at 4500, a click at 5200 (gap 700) is dropped,
        // while one at 5600 (gap 1100) runs.
        if (System.currentTimeMillis() - activity.lastTimeMillis > 1000) {
            Log.d("ShowProductionImage", "onClick: mImagePaths，" + activity.imagePaths.size());
            // Any exception is ignored, including one from casting helper to
            // New_MainActivity. The click is still stamped.
            try {
                //获取当前位次
                int currentItemPosition = activity.snapHelper.currentPosition;
                // A position outside the list, including -1, skips the edit but the click time is
                // still stamped below.
                if (currentItemPosition >= 0 && currentItemPosition < activity.imagePaths.size()) {
                    //获取路径
                    activity.selectedPath = activity.imagePaths.get(currentItemPosition);
                    Log.d("ShowProductionImage", "onClick: mFilePath," + activity.selectedPath);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    if (preferences.getBoolean("new_user_statistics", true)) {
                        Analytics.logEvent(activity, "newuser_operation_para", "picture-edit");
                    }
                    Analytics.logEvent(activity, "gallery_cilck_edit");
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(activity.selectedPath);

                    ((New_MainActivity) ShowProductionImageActivity.helper).startEditorIfNotEmpty(activity, strings);
                }
            } catch (Exception ignored) {
            }
            activity.lastTimeMillis = System.currentTimeMillis();
        }
    }
}
