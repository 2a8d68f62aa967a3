/*
 * Replaces the sticker button image with an animation drawable, keeps it in recordingAnimation and
 * starts it.
 */
package app.preview.listener;

import android.graphics.drawable.AnimationDrawable;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class StickerAnimTask implements Runnable {
    public final CameraPreviewActivity activity;

    public void run() {
        // Any failure, such as the drawable not being an AnimationDrawable, is swallowed, and the
        // button keeps whatever image was set.
        try {
            activity.stickerButton.setImageResource(R.drawable.new_anim_sticker_btn);
            activity.recordingAnimation = (AnimationDrawable) activity.stickerButton.getDrawable();
            activity.recordingAnimation.start();
        } catch (Exception e) {
            // ignore
        }
    }

    public StickerAnimTask(CameraPreviewActivity activity) { this.activity = activity; }
}
