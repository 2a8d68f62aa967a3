/*
 * Builds a cutout video. It loads a background image from path, scales it to the width of the
 * cutout frames, draws each cutoutdetach_ frame over it and saves the results as numbered PNGs in
 * cutout_bg. FFmpeg then encodes those PNGs at 6 frames per second; if an audio temp file exists,
 * a second pass muxes it in. On success the UI thread dismisses the progress dialog and hands
 * owner.cutoutVideoPath to owner.listener. On any exception only the dialog is dismissed.
 */
package app.editor2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;

import app.media.MediaStoreHelper;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import kotlin.jvm.internal.Intrinsics;
import app.media.TimedProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CutoutExportTask implements Runnable {

     /**
      * Fragment that supplies the activity, the output-path field and the listener. Its activity
      * is fetched again before each use.
      */
     public final RemoveBackgroundFragment owner;
     /**
      * Background image location. On Android Q and above MediaStoreHelper reads it; below that it
      * is decoded as a file path.
      */
     public final String path;

    public CutoutExportTask(RemoveBackgroundFragment owner, String path) {
        this.owner = owner;
        this.path = path;
    }

     @Override
    public final void run() {
        try {
            Bitmap bmp = null;
            // A null bitmap from either branch fails the null check and ends in the catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bmp = MediaStoreHelper.loadBitmap(owner.getActivity(), path);
                Intrinsics.checkNotNullExpressionValue(bmp, "SaveBitmapUtils.readBitm\u2026omPathByQ(activity, path)");
            } else {
                bmp = BitmapFactory.decodeFile(path);
                Intrinsics.checkNotNullExpressionValue(bmp, "BitmapFactory.decodeFile(path)");
            }

            Activity activity = owner.getActivity();
            File externalFilesDir;
            // Each path is the app's external files directory plus a fixed name. With no activity
            // or no such directory, the prefix becomes the text null, giving for example
            // null/cutout.
            String cutoutPath = new StringBuilder().append(activity != null && (externalFilesDir = activity.getExternalFilesDir(null)) != null ? externalFilesDir.getAbsolutePath() : null).append(File.separator).append("cutout").toString();
            activity = owner.getActivity();
            String cutout_bgPath = new StringBuilder().append(activity != null && (externalFilesDir = activity.getExternalFilesDir(null)) != null ? externalFilesDir.getAbsolutePath() : null).append(File.separator).append("cutout_bg").toString();
            activity = owner.getActivity();
            String videoTempPath = new StringBuilder().append(activity != null && (externalFilesDir = activity.getExternalFilesDir(null)) != null ? externalFilesDir.getAbsolutePath() : null).append(File.separator).append("video_cutout_temp_video.mp4").toString();
            activity = owner.getActivity();
            String audioTempPath = new StringBuilder().append(activity != null && (externalFilesDir = activity.getExternalFilesDir(null)) != null ? externalFilesDir.getAbsolutePath() : null).append(File.separator).append("video_cutout_temp_audio.mp4").toString();
            activity = owner.getActivity();
            // Stored on the owner so the UI-thread callback below can read it.
            owner.cutoutVideoPath = new StringBuilder().append(activity != null && (externalFilesDir = activity.getExternalFilesDir(null)) != null ? externalFilesDir.getAbsolutePath() : null).append(File.separator).append("video_cutout_temp_video_final.mp4").toString();
            File folder = new File(cutout_bgPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // numbered frame pattern read by ffmpeg
            File outputFile = new File(folder, "cutoutfinal_%1d.png");

            // Sorted by File's natural order, which compares path strings. An empty list makes
            // get(0) throw, and the catch below ends the run without notifying the listener.
            List<File> cutoutFiles = FileUtils.listFilesInDir(cutoutPath);
            Collections.sort(cutoutFiles);
            // The first file in sorted order is used only for its size, which fixes the output
            // frame size and the background width.
            Bitmap firstFrame = BitmapFactory.decodeFile(cutoutFiles.get(0).getAbsolutePath());
            Bitmap scaledBackground = null;


            // Both branches give height = frame width × background height / background width.
            // Example: a 1600×800 background with 720-wide frames becomes 720×360, and an 800×1600
            // one becomes 720×1440.
            if (bmp.getWidth() > bmp.getHeight()) {
                scaledBackground = Bitmap.createScaledBitmap(bmp, firstFrame.getWidth(), (int) (firstFrame.getWidth() / (bmp.getWidth() * 1.0F / bmp.getHeight() * 1.0F)), true);
            } else {
                scaledBackground = Bitmap.createScaledBitmap(bmp, firstFrame.getWidth(), (int) (bmp.getHeight() * 1.0F / bmp.getWidth() * (float) firstFrame.getWidth() * 1.0F), true);
            }

            int detachFilesCount = cutoutFiles.size();
            for (int i = 0; i < detachFilesCount; i++) {
                if (cutoutFiles.get(i).getAbsolutePath().contains("cutoutdetach_")) {
                    // Each composite is exactly the first frame's size, drawn from the top-left
                    // corner. A taller background is cropped at the bottom; a shorter one leaves
                    // the lower area transparent.
                    Bitmap composed = Bitmap.createBitmap(firstFrame.getWidth(), firstFrame.getHeight(), Bitmap.Config.ARGB_8888);
                    Paint mPaint = new Paint();
                    mPaint.setDither(true);
                    mPaint.setFilterBitmap(true);
                    Canvas canvas = new Canvas(composed);
                    canvas.drawBitmap(scaledBackground, 0, 0, mPaint);
                    canvas.drawBitmap(BitmapFactory.decodeFile(cutoutFiles.get(i).getAbsolutePath()), 0, 0, mPaint);
                    // The output number is i - size/2 + 1 with integer division. With 10 files, i
                    // = 5 becomes cutoutfinal_1.png and i = 9 becomes cutoutfinal_5.png. Numbering
                    // therefore starts at 1 only when the detach frames fill the second half of
                    // the sorted list.
                    ImageUtils.save(composed, cutout_bgPath + File.separator + "cutoutfinal_" + ((i - (cutoutFiles.size() / 2)) + 1) + ".png", Bitmap.CompressFormat.PNG);
                }
            }


            if (FileUtils.isFileExists(audioTempPath)) {
                // Reads the numbered PNGs at 6 input frames per second and encodes them at a
                // 2000000 bit/s target into the temporary video, which the next pass joins with
                // the audio.
                String encodeCmd = " -y -r 6 -f image2 -i " + (outputFile.getAbsolutePath()) + " -b 2000000 " + videoTempPath;
                int encodeRc = FFmpeg.execute(encodeCmd);
                // A non-zero return code is logged and then ends the run through the catch below.
                if (encodeRc == Config.RETURN_CODE_SUCCESS) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (encodeRc == Config.RETURN_CODE_CANCEL) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", encodeRc));
                }
                if (encodeRc != Config.RETURN_CODE_SUCCESS) {
                    throw new IllegalStateException("ffmpeg encode returned rc=" + encodeRc);
                }
                String muxCmd = " -y -i " + videoTempPath + " -i " + audioTempPath + " " + owner.cutoutVideoPath;
                int muxRc = FFmpeg.execute(muxCmd);
                if (muxRc == Config.RETURN_CODE_SUCCESS) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (muxRc == Config.RETURN_CODE_CANCEL) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", muxRc));
                }
                if (muxRc != Config.RETURN_CODE_SUCCESS) {
                    throw new IllegalStateException("ffmpeg mux returned rc=" + muxRc);
                }

            } else {
                // Without the audio temp file, the frames are encoded straight into
                // cutoutVideoPath with the same settings.
                String cmd = " -y -r 6 -f image2 -i " + (outputFile.getAbsolutePath()) + " -b 2000000 " + owner.cutoutVideoPath;
                int rc = FFmpeg.execute(cmd);
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                }
                if (rc != Config.RETURN_CODE_SUCCESS) {
                    throw new IllegalStateException("ffmpeg encode returned rc=" + rc);
                }
            }

            // If the activity is gone by now, the dialog is not dismissed and the listener is not
            // told.
            activity = owner.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TimedProgressDialog.dismissProgress();
                        if (owner.listener != null) {
                            // The listener receives a one-element list holding the final video
                            // path.
                            ArrayList<String> path = new ArrayList<>();
                            path.add(owner.cutoutVideoPath);
                            owner.listener.onPathsSelected(path);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Every failure lands here, including the decode null checks and non-zero FFmpeg
            // codes; the listener is not called.
            Log.e("ghost", "Cutout export failed.", e);
            Activity activity = owner.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TimedProgressDialog.dismissProgress();
                    }
                });
            }
        }
    }
}
