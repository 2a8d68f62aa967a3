/*
 * Handles the confirm tap of a save-name dialog by compressing the fragment's audio with FFmpeg
 * and publishing the result. The tap sanitises the chosen name and shows a progress indicator,
 * then a background thread builds and runs the FFmpeg command. A UI-thread callback then publishes
 * or cleans up the files and reports the outcome half a second later. All working state (paths,
 * audio settings, success flag, player, dialogs) lives in fields of the fragment, so the name and
 * flag must be set before the thread starts.
 */
package app.compress.ui;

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
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import files.FileUtils2;
import app.media.MediaStoreHelper;
import app.media.TimedProgressDialog;
import app.media.StorageUtils;
import app.music.FfmpegCommand;

import java.io.File;

/**
 * Listener bound to one dialog; each tap dismisses it and starts one compression thread.
 */
public class CompressSaveClickListener implements View.OnClickListener
{
    /**
     * Shared state holder: supplies the input, temp and output paths and the audio settings, and
     * receives the final name and success flag.
     */
    public final MusicCompressFragment fragment;
    public final Dialog dialog;
    public final EditText nameInput;
    /**
     * Used when the trimmed input is empty; it skips the space-to-underscore step below.
     */
    public final String defaultName;

    public CompressSaveClickListener(MusicCompressFragment fragment, Dialog dialog, EditText nameInput, String defaultName)
    {
        this.fragment = fragment;
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.defaultName = defaultName;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // Double quotes, slashes and backslashes become underscores so the name cannot break the
        // quoted FFmpeg path or add a directory, e.g. `my "song"/a` becomes `my _song__a`, then
        // `my__song__a` after the space step.
        fragment.fileName = nameInput.getText().toString().trim().replaceAll("[\"/\\\\]", "_");
        if (TextUtils.isEmpty(fragment.fileName))
        {
            fragment.fileName = defaultName;
        } else if (fragment.fileName.contains(" "))
        {
            fragment.fileName = fragment.fileName.replace(" ", "_");
        }
        // Reset before each run so a failed or cancelled run after an earlier success still
        // reports failure.
        fragment.compressSucceeded = false;
        // With a zero player duration no percentage can be computed, so a fixed 3000 is passed to
        // the timed dialog instead of the statistics-driven progress dialog.
        if (fragment.mPlayer.getDuration() == 0)
        {
            TimedProgressDialog.showProgress(fragment.getActivity(), Math.round(3000), "Compressing music, please wait ...");
        } else
        {
            fragment.mProgressDialog.show();
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (fragment.mPlayer.getDuration() != 0)
                {
                    // forward FFmpeg statistics as a percentage of the track duration
                    Config.enableStatisticsCallback(new StatisticsCallback()
                    {
                        @Override
                        public void apply(Statistics statistics)
                        {
                            Message msg = fragment.progressHandler.obtainMessage();
                            msg.what = 0;
                            // Integer percentage, truncated: a statistics time of 15000 against a
                            // duration of 60000 sends 25.
                            msg.arg1 = statistics.getTime() * 100 / fragment.mPlayer.getDuration();
                            fragment.progressHandler.sendMessage(msg);
                        }
                    });
                } else
                {
                    // Clears any callback left from an earlier run so it does not divide by a zero
                    // duration.
                    Config.enableStatisticsCallback(null);
                }
                // Before Android Q the output is written straight into a DCIM subfolder, either
                // Camera or the named one, chosen by the storage setting.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                {
                    if (StorageUtils.useCameraFolder())
                    {
                        fragment.outputPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append(File.separator).append("Camera").append(File.separator).append(fragment.fileName).append(fragment.extension).toString();
                    } else
                    {
                        fragment.outputPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append(File.separator).append("Ralvevel - Video editor").append(File.separator).append(fragment.fileName).append(fragment.extension).toString();
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    // inputPath is read only once its copy is complete.
                    try
                    {
                        fragment.copyThread.join();
                    } catch (InterruptedException e)
                    {
                    }
                    // Resulting arguments look like ` -y -i "in.mp3" -ar 44100 -ac 2 -ab 128k `.
                    // `-y` overwrites an existing output, and the quoted output path is appended
                    // by the helper before running.
                    StringBuilder sb = new StringBuilder();
                    sb.append(" -y -i \"").append(fragment.inputPath).append("\" -ar ").append(fragment.sampleRate).append(" -ac ").append(fragment.channel).append(" -ab ").append(fragment.audioBitrate).append(" ");
                    int rc = FfmpegCommand.appendAndExecute(sb, "\"" + fragment.tempOutputPath + "\"");
                    // Only a success return sets the flag; cancel and failure only log and leave
                    // it false.
                    if (rc == Config.RETURN_CODE_SUCCESS)
                    {
                        fragment.compressSucceeded = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == Config.RETURN_CODE_CANCEL)
                    {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else
                    {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else
                {
                    // Same command as above, but it reads the source path directly and writes to
                    // the final public path.
                    StringBuilder sb = new StringBuilder();
                    sb.append(" -y -i \"").append(fragment.sourcePath).append("\" -ar ").append(fragment.sampleRate).append(" -ac ").append(fragment.channel).append(" -ab ").append(fragment.audioBitrate).append(" ");
                    int rc = FfmpegCommand.appendAndExecute(sb, "\"" + fragment.outputPath + "\"");
                    if (rc == Config.RETURN_CODE_SUCCESS)
                    {
                        fragment.compressSucceeded = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == Config.RETURN_CODE_CANCEL)
                    {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else
                    {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }
                if (fragment.mPlayer.getDuration() != 0)
                {
                    // Paired with the callback registered above, so it runs only when statistics
                    // were enabled.
                    Config.resetStatistics();
                }
                final Activity activity = fragment.getActivity();
                // A fragment detached during compression gets no cleanup, dialog dismissal or
                // toast.
                if (activity == null)
                {
                    return;
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On Q and later the temp output is copied into the shared Music
                        // collection. The copied input and the temp output are then deleted, so
                        // the copy must finish before deletion. On failure both files are left in
                        // place.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && fragment.compressSucceeded)
                        {
                            String savedPath;
                            if (StorageUtils.useCameraFolder())
                            {
                                String fileName = fragment.fileName + fragment.extension;
                                // This path is rebuilt only so the media scanner can be pointed at
                                // where the gallery copy is expected to appear.
                                savedPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)).append(File.separator).append("Camera").append(File.separator).append(fileName).toString();
                                MediaStoreHelper.copyAudioToGallery(fragment.getActivity(), fragment.tempOutputPath, fileName, "Camera");
                            } else
                            {
                                String fileName = fragment.fileName + fragment.extension;
                                savedPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)).append(File.separator).append("Ralvevel - Video editor").append(File.separator).append(fileName).toString();
                                MediaStoreHelper.copyAudioToGallery(fragment.getActivity(), fragment.tempOutputPath, fileName, "Ralvevel - Video editor");
                            }
                            FileUtils2.deleteFile(fragment.inputPath);
                            FileUtils2.deleteFile(fragment.tempOutputPath);
                            new MediaStoreHelper.MediaScanner(fragment.getActivity().getApplicationContext(), savedPath);
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                        {
                            FileUtils2.deleteFile(fragment.tempPath);
                            new MediaStoreHelper.MediaScanner(fragment.getActivity().getApplicationContext(), fragment.outputPath);
                        }
                        // The 500 ms delay runs dismissal and reporting after the file work posted
                        // above.
                        fragment.getActivity().getWindow().getDecorView().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Dismisses whichever indicator was shown at the start, using the
                                // same zero-duration test.
                                if (fragment.mPlayer.getDuration() == 0)
                                {
                                    TimedProgressDialog.dismissProgress();
                                } else
                                {
                                    try
                                    {
                                        // Exceptions from dismissing are swallowed, for example
                                        // when the dialog's window is no longer attached.
                                        fragment.mProgressDialog.dismiss();
                                    } catch (Exception ignored)
                                    {
                                    }
                                    // Drops queued progress messages so late statistics cannot
                                    // update the bar after it closes.
                                    fragment.progressHandler.removeCallbacksAndMessages(null);
                                }
                                if (fragment.compressSucceeded)
                                {
                                    // The persisted flag tells later loaders the music list
                                    // changed; it is set only on success.
                                    PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("need_to_reload_music", true).apply();
                                    Toast.makeText(fragment.getActivity(), "Compressed music successfully", Toast.LENGTH_LONG).show();
                                } else
                                {
                                    Toast.makeText(fragment.getActivity(), "Compressed music unsuccessfully", Toast.LENGTH_LONG).show();
                                }
                                // Runs after the toast in both outcomes, followed by a playback
                                // reset.
                                fragment.reloadIfNeeded();
                                fragment.resetPlayback();
                            }
                        }, 500);
                    }
                });
            }
        }).start();
    }
}
