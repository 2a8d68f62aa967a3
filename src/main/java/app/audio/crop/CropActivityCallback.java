/*
 * Ad callback whose constructor does not keep the activity it is given and whose result handler
 * does nothing with the result.
 */
package app.audio.crop;

import ads.AdBaseCallback;
import ads.AdResult;
import com.ralrorex.synorio.crop.MusicCropActivity;

public class CropActivityCallback extends AdBaseCallback {

    public CropActivityCallback(MusicCropActivity activity) {
    }

    @Override
    public void onAdResult(AdResult result) {
    }
}
