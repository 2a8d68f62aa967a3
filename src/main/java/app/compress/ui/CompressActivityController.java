/*
 * An ad callback whose constructor keeps nothing from the activity and whose onBind does nothing.
 */
package app.compress.ui;

import com.brarivel.quickvideo.ralvevel.compress.New_CompressActivity;

public class CompressActivityController extends ads.AdBaseCallback {

    public CompressActivityController(New_CompressActivity activity) {
    }

    @Override
    public void onBind(ads.AdResult result) {
    }
}
