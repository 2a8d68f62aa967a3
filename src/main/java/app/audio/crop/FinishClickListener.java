/*
 * Click handler that closes the crop screen with RESULT_OK. It returns the activity's output path
 * under the "music_crop_output_path" extra and plays the activity_out exit animation with no enter
 * animation.
 */
package app.audio.crop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralrorex.synorio.crop.MusicCropActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class FinishClickListener implements View.OnClickListener {

    public final MusicCropActivity activity;

    public FinishClickListener(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        intent = new Intent();
        intent.putExtra("music_crop_output_path", activity.outputPath);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // This is called right after finish() so that it applies to this closing transition.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
