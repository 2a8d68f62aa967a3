package actions;

import android.app.Activity;

import java.util.ArrayList;

/** Opens the editor on pictures chosen in the viewer (its Edit button); the main screen, as ShowProductionImageActivity.helper. */
public interface ProductionImageCallback {
    void editImages(Activity activity, ArrayList<String> paths);
}
