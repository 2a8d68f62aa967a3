/*
 * Waits for DownloadTask to deliver the downloaded file through onResponse, then does the rest of
 * the work on a new thread. That thread reads the source's width and height, stores a target frame
 * size on the activity and runs FFmpeg into tempFilePath on Android 10 and later or into
 * outputVideoPath on older versions. The results go back through runOnUiThread. Once the thread
 * has started, the screen is reset whether the run succeeds, fails or throws. On success the
 * output is published, the downloaded source is deleted and ShareActivity is opened. inputPath and
 * frameSize are passed along by writing them to New_DownloadActivity rather than through return
 * values.
 */
package download.handlers;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.download.New_DownloadActivity;

import java.io.File;

import app.audio.PathAppender;
import app.dispatch.DownloadResponse;
import app.download2.DownloadTask;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.music.FfmpegCommand;
import app.music.StoragePathBuilder;
import files.FileNameUtils;
import files.FileUtils2;

/**
 * Converts the downloaded file with FFmpeg to the chosen size, bit rate and frame rate,
 * then resets the download screen and opens ShareActivity with the result.
 */
public class ResolutionProbeTask extends DownloadTask {
    /**
     * Screen that supplies the output paths and date format and receives inputPath and frameSize.
     */
    public final New_DownloadActivity activity;
    /**
     * Target length in pixels of the shorter side of the converted video.
     */
    public final int size;
    /**
     * Value placed after -b:v in the FFmpeg arguments.
     */
    public final int bitRate;
    /**
     * Value placed after -r in the FFmpeg arguments.
     */
    public final int frameRate;

    /**
     * url and location go only to the DownloadTask constructor; the conversion settings stay on
     * this object until onResponse runs.
     */
    public ResolutionProbeTask(New_DownloadActivity activity, String url, String location, int size, int bitRate, int frameRate) {
        super(url, location);
        this.activity = activity;
        this.size = size;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
    }

    @Override
    public void onResponse(DownloadResponse response) {
        // When data is null no thread is started and the screen is not reset here.
        if (response.data != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // data must be a File. Any other type throws ClassCastException, which
                        // is caught below.
                        activity.inputPath = ((File) response.data).getAbsolutePath();
                        // The retriever is released in the finally block below, so it is freed
                        // even when the metadata cannot be parsed.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                        retriever.setDataSource(activity.inputPath);
                        // A missing width or height metadata value makes Integer.valueOf throw
                        // NumberFormatException, which is caught below.
                        int videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        // The shorter side becomes size, the other keeps the aspect ratio
                        if (videoWidth > videoHeight) {
                            // Landscape example: 1920x1080 with size 720 gives round(1920 / 1080 *
                            // 720) = 1280, so frameSize is "1280x720".
                            activity.frameSize = Math.round(videoWidth * 1.0F / videoHeight * size * 1.0F) + "x" + size;

                        }else {
                            // Portrait and square sources land here: 1080x1920 with size 720 gives
                            // "720x1280", and a square 1000x1000 with size 480 gives "480x480".
                            activity.frameSize = size + "x" + Math.round(videoHeight * 1.0F / videoWidth * size * 1.0F);

                        }

                        } finally {
                            retriever.release();
                        }
                        // rc is assigned exactly once in either branch, so the UI Runnable below
                        // can read it directly.
                        int rc;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The local path is wrapped in double quotes to keep it a single
                            // argument; with frameSize "1280x720", bitRate 2000000 and frameRate
                            // 30 the arguments read -s 1280x720 -b:v 2000000 -r 30.
                            rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i \"" + activity.inputPath + "\" -s " + activity.frameSize + " -b:v " + bitRate + " -r " + frameRate + " "), "\"" + activity.tempFilePath + "\"");

                            // rc is logged (0 for completed, 255 for cancelled). The screen
                            // reset below runs whatever rc is; the gallery step needs rc 0.
                            if (rc == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        } else {
                            // Same conversion as on Android 10 and later, but written to
                            // outputVideoPath, which the UI step registers and shares as it is.
                            rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i \"" + activity.inputPath + "\" -s " + activity.frameSize + " -b:v " + bitRate + " -r " + frameRate + " "), "\"" + activity.outputVideoPath + "\"");

                            if (rc == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        }

                        // Posting here moves the screen reset, gallery calls and startActivity
                        // onto the UI thread, away from the conversion thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.resetPasteScreen();
                                if (rc != Config.RETURN_CODE_SUCCESS) {
                                    // No output was produced, so the downloaded source is kept and
                                    // nothing is shared.
                                    FileUtils2.deleteFile(activity.tempFilePath);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    String path;
                                    // The folder name picked here is used both to build path and
                                    // as the folder argument to copyVideoToGallery, and both calls
                                    // get the same newFile name.
                                    if (StorageUtils.useCameraFolder()) {
                                        String newFile = FileNameUtils.buildFileName(activity.dateFormat, new StringBuilder("Downloaded_"), ".mp4");
                                        StringBuilder dcimPath = new StringBuilder();
                                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, dcimPath);
                                        path = PathAppender.join(dcimPath, File.separator, "Camera", File.separator, newFile);

                                        MediaStoreHelper.copyVideoToGallery(activity, activity.tempFilePath, newFile, "Camera");
                                    } else {
                                        String newFile = FileNameUtils.buildFileName(activity.dateFormat, new StringBuilder("Downloaded_"), ".mp4");
                                        StringBuilder dcimPath = new StringBuilder();
                                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, dcimPath);
                                        path = PathAppender.join(dcimPath, File.separator, "Ralvevel - Video editor", File.separator, newFile);

                                        MediaStoreHelper.copyVideoToGallery(activity, activity.tempFilePath, newFile, "Ralvevel - Video editor");


                                    }
                                    // After the copy the file at path is registered; only then are
                                    // the source and the temporary output deleted, because the
                                    // copy reads tempFilePath.
                                    MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), path);
                                    FileUtils2.deleteFile(activity.inputPath);
                                    FileUtils2.deleteFile(activity.tempFilePath);

                                    // ShareActivity receives the gallery path under extra_output;
                                    // enter_from_camera is set to false.
                                    Intent intent = new Intent(activity, ShareActivity.class);
                                    intent.putExtra("extra_output", path);
                                    intent.putExtra("enter_from_camera", false);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.activity_in, 0);
                                } else {
                                    MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), activity.outputVideoPath);
                                    // Below Android 10 the output already sits at outputVideoPath, so
                                    // only the downloaded source is deleted.
                                    FileUtils2.deleteFile(activity.inputPath);
                                    Intent intent = new Intent(activity, ShareActivity.class);
                                    intent.putExtra("extra_output", activity.outputVideoPath);
                                    intent.putExtra("enter_from_camera", false);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.activity_in, 0);
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        // Any failure is logged and the screen is reset on the main thread.
                        Log.e("ghost", "Conversion failed", throwable);
                        // Only the screen reset runs here; no file is deleted and nothing is
                        // shared after an exception.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.resetPasteScreen();
                            }
                        });
                    }
                }
            }).start();

        }
    }


}
