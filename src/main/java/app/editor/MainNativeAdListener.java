/*
 * Ad callback whose constructor keeps nothing from the activity and whose onResult takes no action
 * on any result.
 */
package app.editor;

import ads.AdBaseCallback;
import ads.AdResult;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;

public class MainNativeAdListener extends AdBaseCallback {
    public MainNativeAdListener(New_MainActivity activity) {

    }

    @Override
    public void onResult(AdResult adResult) {
    }
}
