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

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import files.FileUtils2;
import app.media.MediaStoreHelper;
import app.media.ProgressDialog2;
import app.media.StorageUtils;
import app.music.PathHasher;
import android.widget.Toast;

import java.io.File;

public class CompressClickListener2 implements View.OnClickListener
{
    public final MusicCompressFragment fragment;
    public final Dialog dialog;
    public final EditText nameInput;
    public final String defaultName;

    public CompressClickListener2(MusicCompressFragment fragment, Dialog dialog, EditText nameInput, String defaultName)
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
        fragment.fileName = nameInput.getText().toString().trim().replaceAll("[\"/\\\\]", "_");
        if (TextUtils.isEmpty(fragment.fileName))
        {
            fragment.fileName = defaultName;
        } else if (fragment.fileName.contains(" "))
        {
            fragment.fileName = fragment.fileName.replace(" ", "_");
        }
        fragment.compressSucceeded = false;
        if (fragment.mPlayer.getDuration() == 0)
        {
            ProgressDialog2.showProgress(fragment.getActivity(), Math.round(3000), "Compressing music, please wait ...");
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
                            msg.arg1 = statistics.getTime() * 100 / fragment.mPlayer.getDuration();
                            fragment.progressHandler.sendMessage(msg);
                        }
                    });
                } else
                {
                    Config.enableStatisticsCallback(null);
                }
                if (Build.VERSION.SDK_INT < 29)
                {
                    if (StorageUtils.isCameraReady())
                    {
                        fragment.outputPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append(File.separator).append("Camera").append(File.separator).append(fragment.fileName).append(fragment.extension).toString();
                    } else
                    {
                        fragment.outputPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append(File.separator).append("Ralvevel - Video editor").append(File.separator).append(fragment.fileName).append(fragment.extension).toString();
                    }
                }
                if (Build.VERSION.SDK_INT >= 29)
                {
                    // inputPath is read only once its copy is complete.
                    try
                    {
                        fragment.copyThread.join();
                    } catch (InterruptedException e)
                    {
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(" -y -i \"").append(fragment.inputPath).append("\" -ar ").append(fragment.sampleRate).append(" -ac ").append(fragment.channel).append(" -ab ").append(fragment.audioBitrate).append(" ");
                    int token = PathHasher.appendAndHash(sb, "\"" + fragment.tempOutputPath + "\"");
                    if (token == 0)
                    {
                        fragment.compressSucceeded = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (token == 255)
                    {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else
                    {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", token));
                    }
                } else
                {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(" -y -i \"").append(fragment.sourcePath).append("\" -ar ").append(fragment.sampleRate).append(" -ac ").append(fragment.channel).append(" -ab ").append(fragment.audioBitrate).append(" ");
                    int token2 = PathHasher.appendAndHash(sb2, "\"" + fragment.outputPath + "\"");
                    if (token2 == 0)
                    {
                        fragment.compressSucceeded = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (token2 == 255)
                    {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else
                    {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", token2));
                    }
                }
                if (fragment.mPlayer.getDuration() != 0)
                {
                    Config.resetStatistics();
                }
                final Activity activity = fragment.getActivity();
                if (activity == null)
                {
                    return;
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (Build.VERSION.SDK_INT >= 29 && fragment.compressSucceeded)
                        {
                            String muban;
                            if (StorageUtils.isCameraReady())
                            {
                                String filename1 = fragment.fileName + fragment.extension;
                                muban = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)).append(File.separator).append("Camera").append(File.separator).append(filename1).toString();
                                MediaStoreHelper.copyAudioToGallery(fragment.getActivity(), fragment.tempOutputPath, filename1, "Camera");
                            } else
                            {
                                String filename1 = fragment.fileName + fragment.extension;
                                muban = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)).append(File.separator).append("Ralvevel - Video editor").append(File.separator).append(filename1).toString();
                                MediaStoreHelper.copyAudioToGallery(fragment.getActivity(), fragment.tempOutputPath, filename1, "Ralvevel - Video editor");
                            }
                            FileUtils2.deleteFile(fragment.inputPath);
                            FileUtils2.deleteFile(fragment.tempOutputPath);
                            new MediaStoreHelper.MediaScanner(fragment.getActivity().getApplicationContext(), muban);
                        } else if (Build.VERSION.SDK_INT < 29)
                        {
                            FileUtils2.deleteFile(fragment.tempPath);
                            new MediaStoreHelper.MediaScanner(fragment.getActivity().getApplicationContext(), fragment.outputPath);
                        }
                        fragment.getActivity().getWindow().getDecorView().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (fragment.mPlayer.getDuration() == 0)
                                {
                                    ProgressDialog2.dismissProgress();
                                } else
                                {
                                    try
                                    {
                                        fragment.mProgressDialog.dismiss();
                                    } catch (Exception ignored2)
                                    {
                                    }
                                    fragment.progressHandler.removeCallbacksAndMessages(null);
                                }
                                if (fragment.compressSucceeded)
                                {
                                    PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("need_to_reload_music", true).apply();
                                    Toast.makeText(fragment.getActivity(), "Compressed music successfully", 1).show();
                                } else
                                {
                                    Toast.makeText(fragment.getActivity(), "Compressed music unsuccessfully", 1).show();
                                }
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
