/*
 * Runs the audio conversion once the user confirms a name in the dialog. The click handler cleans
 * the typed name into screen.fileName and shows a progress indicator. It then starts a worker
 * thread that builds ffmpeg arguments from screen.extension and screen.mp3Selected, runs them and
 * records success in screen.converted. Below API 29 the worker writes straight to a public DCIM
 * path. From API 29 it waits for screen.copyThread and converts between cache files, and the
 * result is later copied into Music. A final UI-thread step cleans up files, dismisses the
 * progress indicator, reports the outcome and calls screen.refreshList and screen.resetState.
 */
package app.convertlist;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;

import java.io.File;

import app.media.TimedProgressDialog;
import app.media.StorageUtils;
import app.media.MediaStoreHelper;
import app.music.FfmpegCommand;
import app.music.StoragePathBuilder;
import app.audio.PathAppender;
import files.FileUtils2;
import progress.ProgressStats;
import progress.ProgressListener;

public class ConvertConfirmAltListener implements View.OnClickListener {
    /**
     * Shared state for one conversion. This listener writes fileName, converted, outputPath and
     * cachedOutput on it, and reads extension, mp3Selected, the input paths, mediaPlayer, handler
     * and progressDialog.
     */
    public final MusicConvertScreen screen;
    public final Dialog dialog;
    public final EditText nameInput;
    /**
     * Name used when the typed text is empty after trimming and character replacement.
     */
    public final String defaultName;

    public ConvertConfirmAltListener(MusicConvertScreen screen, Dialog dialog, EditText nameInput, String defaultName) {
        this.screen = screen;
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.defaultName = defaultName;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Trims the typed name and replaces each double quote, slash and backslash with an
        // underscore, e.g. ' my/song "a" ' becomes 'my_song _a_'.
        screen.fileName = nameInput.getText().toString().trim().replaceAll("[\"/\\\\]", "_");
        // Emptiness is tested after replacement, so input such as '/' yields '_' rather than the
        // default name.
        if (TextUtils.isEmpty(screen.fileName)) {
            screen.fileName = defaultName;
        } else if (screen.fileName.contains(" ")) {
            // Spaces become underscores, so 'my_song _a_' ends as 'my_song__a_'.
            screen.fileName = screen.fileName.replace(" ", "_");
        }
        // Cleared before the worker starts so the result steps below reflect only this run; only a
        // success return code sets it again.
        screen.converted = false;
        // With a zero duration no percentage can be computed, so a timed dialog (given 3000) is
        // shown instead of the progress dialog that the handler messages drive.
        if (screen.mediaPlayer.getDuration() == 0) {
            TimedProgressDialog.showProgress(screen.getActivity(), Math.round(3000f), "Converting music, please wait ...");
        } else {
            screen.progressDialog.show();
        }

        // The ffmpeg call blocks until it finishes, so conversion runs on a new thread and only
        // the final step returns to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Before API 29 the public output path is fixed here so ffmpeg can write it
                // directly; from API 29 the public path is derived later for the copy into Music.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (StorageUtils.useCameraFolder()) {
                        StringBuilder builder = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
                        PathAppender.join(builder, File.separator, "Camera", File.separator);
                        // For fileName 'my_song' and extension '.mp3' this gives the public DCIM
                        // directory followed by Camera/my_song.mp3.
                        screen.outputPath = builder.append(screen.fileName)
                                .append(screen.extension)
                                .toString();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
                        PathAppender.join(builder, File.separator, "Ralvevel - Video editor", File.separator);
                        screen.outputPath = builder.append(screen.fileName)
                                .append(screen.extension)
                                .toString();
                    }
                }

                // This is set only when the duration is non-zero, and an earlier one is cleared
                // otherwise, which keeps the division below from dividing by zero.
                if (screen.mediaPlayer.getDuration() != 0) {
                    // Each statistics update is turned into a handler message with what 0 and a
                    // percentage in arg1.
                    Config.enableStatisticsCallback(new ProgressListener() {
                        @Override
                        public void onProgress(ProgressStats stats) {
                            Message message = screen.handler.obtainMessage();
                            message.what = 0;
                            // Percent done, by integer division: time 15000 against duration 60000
                            // gives 1500000 / 60000 = 25.
                            message.arg1 = stats.time * 100 / screen.mediaPlayer.getDuration();
                            screen.handler.sendMessage(message);
                        }
                    });
                } else {
                    Config.enableStatisticsCallback(null);
                }

                int rc;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // cachedInput is read only once its copy is complete.
                    try {
                        screen.copyThread.join();
                    } catch (InterruptedException e) {
                    }
                    // The work copy of the result sits beside cachedInput and ends in the chosen
                    // extension.
                    screen.cachedOutput = new File(screen.cachedInput).getParent() + File.separator + "output" + screen.extension;
                    // With cachedInput /x/cache/in.mp4 and extension .ogg, cachedOutput is
                    // /x/cache/output.ogg.
                    if (screen.mp3Selected) {
                        // MP3 output drops the video stream with -vn and encodes audio with
                        // libmp3lame; -y overwrites an existing file, and both paths are quoted so
                        // spaces survive.
                        rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i \"")
                                .append(screen.cachedInput)
                                .append("\" -vn -c:a libmp3lame "), "\"" + screen.cachedOutput + "\"");
                    } else {
                        // Other formats pass no codec options, so ffmpeg picks encoders from the
                        // output extension.
                        rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i \"")
                                .append(screen.cachedInput)
                                .append("\" "), "\"" + screen.cachedOutput + "\"");
                    }

                    // Only a success code marks the run as converted; cancel and every other code
                    // leave converted false, which later skips the copy and shows the failure
                    // toast.
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        screen.converted = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == Config.RETURN_CODE_CANCEL) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    // Before API 29 ffmpeg reads inputPath and writes straight to the outputPath
                    // set at the start of this thread.
                    if (screen.mp3Selected) {
                        rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i \"")
                                .append(screen.inputPath)
                                .append("\" -vn -c:a libmp3lame "), "\"" + screen.outputPath + "\"");
                    } else {
                        rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i \"")
                                .append(screen.inputPath)
                                .append("\" "), "\"" + screen.outputPath + "\"");
                    }

                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        screen.converted = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == Config.RETURN_CODE_CANCEL) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }

                // Statistics are reset only in the case where the callback was enabled above.
                if (screen.mediaPlayer.getDuration() != 0) {
                    Config.resetStatistics();
                }

                final Activity activity = screen.getActivity();
                // When the screen has no activity, the worker stops here, and none of the file
                // cleanup, dialog dismissal or list refresh below runs.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // From API 29 a converted file is copied into Music under the chosen folder.
                        // Both cached files are then deleted, and after success the public path is scanned.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Public path of the copy, used only to scan it after a successful
                            // conversion.
                            String outputFile;
                            if (StorageUtils.useCameraFolder()) {
                                String displayName = screen.fileName + screen.extension;
                                StringBuilder builder = new StringBuilder();
                                StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_MUSIC, builder);
                                outputFile = PathAppender.join(builder, File.separator, "Camera", File.separator, displayName);
                                if (screen.converted) {
                                    // Copies the cached result into Music under Camera with
                                    // displayName, e.g. my_song.mp3.
                                    MediaStoreHelper.copyAudioToGallery(screen.getActivity(), screen.cachedOutput, displayName, "Camera");
                                }
                            } else {

                                String displayName = screen.fileName + screen.extension;
                                StringBuilder builder = new StringBuilder();
                                StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_MUSIC, builder);
                                outputFile = PathAppender.join(builder, File.separator, "Ralvevel - Video editor", File.separator, displayName);
                                if (screen.converted) {
                                    MediaStoreHelper.copyAudioToGallery(screen.getActivity(), screen.cachedOutput, displayName, "Ralvevel - Video editor");
                                }
                            }
                            // The cache files are removed whether or not conversion succeeded.
                            FileUtils2.deleteFile(screen.cachedInput);
                            FileUtils2.deleteFile(screen.cachedOutput);
                            if (screen.converted) {
                                new MediaStoreHelper.MediaScanner(screen.getActivity().getApplicationContext(), outputFile);
                            }
                        } else {
                            // Before API 29, convertedPath is deleted and outputPath is scanned
                            // without checking converted.
                            FileUtils2.deleteFile(screen.convertedPath);
                            new MediaStoreHelper.MediaScanner(screen.getActivity().getApplicationContext(), screen.outputPath);
                        }
                        // Dismissal and reporting wait 500 ms after the copy and scan calls have
                        // been made.
                        screen.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog to close is chosen by the same zero-duration test
                                // used when it was shown.
                                if (screen.mediaPlayer.getDuration() == 0) {
                                    TimedProgressDialog.dismissProgress();
                                } else {
                                    try {
                                        screen.progressDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                    // Drops any progress messages still queued on the handler.
                                    screen.handler.removeCallbacksAndMessages(null);
                                }
                                if (screen.converted) {
                                    // Success sets the need_to_reload_music preference to true and
                                    // shows a long toast.
                                    PreferenceManager.getDefaultSharedPreferences(screen.getActivity()).edit().putBoolean("need_to_reload_music", true).apply();
                                    Toast.makeText(screen.getActivity(), "Converted music successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(screen.getActivity(), "Converted music unsuccessfully", Toast.LENGTH_LONG).show();
                                }
                                screen.refreshList();
                                screen.resetState();
                            }
                        }, 500);
                    }
                });
            }
        }).start();
    }
}
