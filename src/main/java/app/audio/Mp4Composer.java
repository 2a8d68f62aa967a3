/*
 * Renders a video export in stages: compose() runs the GL video pipeline (VideoComposer) on an
 * executor thread that writes into a MediaMuxer at tempVideoPath. Meanwhile, on the calling
 * thread, prepareAudioTracks() extracts, trims, concatenates, volume-adjusts and mixes audio
 * through FFmpeg commands and AudioProcessor, and leaves the chosen audio file in the static
 * AudioProcessor.placeholder. Once a latch shows the video thread has ended, compose releases the
 * extractor and pipeline and stops the muxer. processVideoEffects() then joins the rendered video
 * with the placeholder audio, applies speed, zoom and shift read from shared preferences, writes
 * finalOutputPath and calls the callback. The context and callback fields must be set before
 * compose, and compose finally deletes the intermediate audio, video and tempAudio files.
 */
package app.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;

import analytics.Analytics;

import com.arthenica.mobileffmpeg.Config;
import com.brarivel.quickvideo.ralvevel.ExportRequest;

import effect.EffectSettings;

import app.ffmpeg.FfmpegRunner;

import files.FileUtils2;

import app.filter.FilterChain;
import app.filter.GlFilter;

import app.gl.FrameBuffer;

import app.filter7.FilterList;

import app.media.MediaStoreHelper;
import app.media.StorageUtils;

import media.ClipInfo;
import model.VideoClip;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Its state lives in public fields shared by compose, the worker thread, prepareAudioTracks and
 * processVideoEffects, so each instance is built for one export; finalOutputPath is static and is
 * therefore shared by every instance.
 */
public class Mp4Composer {
    /**
     * Must be set by the caller before compose: processVideoEffects casts it to
     * VideoExporter.ComposeHandler to call onComplete, and compose reads owner.listener from that
     * same cast when the duration is unknown.
     */
    public ComposeCallback callback;

    /** Callback interface for receiving compose events */
    public interface ComposeCallback {
        /**
         * processVideoEffects calls this after its last file step; FFmpeg failures are only
         * logged, so this runs whether or not a usable output file was produced.
         */
        void onComplete();
    }

    /**
     * Timeline clips in order. compose opens the first one for the extractor and duration, then
     * hands this same Vector to AudioProcessor.tracks, so the audioPath that prepareAudioTracks
     * stores on each clip is what the concat step reads back.
     */
    public Vector<VideoClip> inputs;
    /**
     * Extra audio tracks placed on the timeline; each is cut into its own clip.path and, when the
     * list is non-empty, mixed over the original audio by AudioProcessor.mixTracks.
     */
    public List<ClipInfo> clips;

    /**
     * Becomes true once clips is non-empty and nothing in this class resets it, so it also stays
     * true on any later call.
     */
    public boolean hasClips;
    /**
     * Opened on the first input in compose, then passed to VideoComposer, released and set to null
     * after the video thread ends.
     */
    public MediaExtractor extractor;
    /**
     * Writes tempVideoPath; it is stopped (which finalizes the MP4) only on the success path, and
     * released on both paths.
     */
    public MediaMuxer muxer;
    public VideoComposer videoPipeline;
    public AudioProcessor audioMixer;
    public String name;
    public Bitmap watermarkBitmap;
    /**
     * Checked by the worker loop before each pipeline step; once set, no more frames are stepped,
     * but compose still stops the muxer and runs processVideoEffects on whatever was written.
     */
    public volatile boolean canceled;
    /**
     * Multiplier handed to the FFmpeg volume filter on the concatenated original audio; 1 leaves
     * the level as is and 0.5 halves the amplitude.
     */
    public float volume = 1f;

    /**
     * The renderer, the seven filter lists, subtitles and outputFormat are only stored here and
     * passed unchanged to videoPipeline.setUp on the worker thread.
     */
    public GlFilter renderer;
    public FrameBuffer outputFormat;
    public FilterList filterA;
    public FilterList filterB;
    public FilterList filterC;
    public FilterList filterD;
    public FilterList filterE;
    public FilterList filterF;
    public FilterList filterG;
    public int rotation;
    public EffectSettings watermark;
    public float scaleX;
    public float scaleY;
    public int cropX;
    public int cropY;
    public int cropWidth;
    /**
     * Export length in microseconds: endUs - startUs when that range is valid, otherwise the first
     * input's metadata duration in milliseconds times 1000, or -1 when that cannot be read.
     */
    public long durationUs;
    /**
     * processVideoEffects rewrites video timestamps by 1/speed, so 2.0 produces setpts=0.5*PTS and
     * halves the video length, while 1.0 skips the retiming pass entirely.
     */
    public float speed = 1.0f;
    /** The background behind the picture: colour, and fill mode (2: watermarkBitmap). */
    public int backgroundColor;
    public int fillMode;

    /**
     * In bits per second; FFmpeg commands pass it as bitrate / 1000 with a "k" suffix using
     * integer division, so 1_000_000 becomes "-b 1000k" and 1_500 becomes "-b 1k".
     */
    public int bitrate = 1_000_000;
    /**
     * Passed as -r to every re-encoding FFmpeg pass, so retimed and cropped outputs come out at
     * this frame rate.
     */
    public int frameRate = 30;
    /**
     * Both keep flags are only forwarded to videoPipeline.setUp.
     */
    public boolean keepVideoTrack;
    public boolean keepAudioTrack;
    /**
     * prepareAudioTracks sets this both when a clip has no audio (and silence is generated) and
     * when an opened input shows an audio/ track; while true, the per-clip audio is concatenated
     * and volume-adjusted. Nothing in this class sets it back to false.
     */
    public boolean noAudio = false;
    public FilterChain subtitles;

    /**
     * Must be set before compose; it supplies the app-specific external files folder, the default
     * shared preferences and the MediaStore lookups used on Android Q and later.
     */
    public Context context;
    /**
     * Runs the video render loop so that audio preparation can proceed on the calling thread at
     * the same time.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Written by the worker thread when the pipeline throws and read by compose after
     * latch.await().
     */
    public volatile boolean videoFailed;

    /**
     * The worker's Throwable wrapped in an Exception; compose rethrows it inside an
     * IllegalStateException.
     */
    public Exception videoError;
    /**
     * Set on each processVideoEffects call; because it is static, it still holds the last export's
     * path after the call returns.
     */
    public static String finalOutputPath = "";
    /**
     * The muxer's output and the video input of processVideoEffects; compose sets it and deletes
     * the file at the end.
     */
    public String tempVideoPath = "";

    /**
     * Builds the final file from tempVideoPath and AudioProcessor.placeholder. If both exist, they
     * are muxed together, and there are extra passes for speed != 1 (retime) and for zoom or shift
     * (crop). If only the video exists, it is copied as is. If the video is missing, an analytics
     * event is logged and the callback fires early. Each FFmpeg result is only logged and
     * exceptions are caught, so execution continues to the media scan and cleanup.
     */
    public final void processVideoEffects() {

        String ffmpegCommand = "";

        SimpleDateFormat fileDateFormat;
        // Gives names of the form Video_VID_yyyyMMdd_HHmmss.mp4 for the pre-Q public output.
        fileDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Three fixed intermediate names in the app folder: editFile holds the retimed video,
        // scalePath holds video plus audio before cropping, and scalePath2 holds the zoom-cropped
        // video before the shift crop.
        String editFile = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "speed.mp4";
        String scalePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "scale.mp4";
        String scalePath2 = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "scale2.mp4";
        // On Android Q and later, the result goes to temp.mp4 in app-specific storage; earlier
        // versions write straight into public DCIM, under Camera when
        // StorageUtils.useCameraFolder() says so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            finalOutputPath     = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "temp.mp4";
        }  else {
            if (StorageUtils.useCameraFolder()) {
                finalOutputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + "Video_VID_" + fileDateFormat.format(System.currentTimeMillis()) +".mp4";
            } else {
                finalOutputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Ralvevel - Video editor" + File.separator + "Video_VID_" + fileDateFormat.format(System.currentTimeMillis()) +".mp4";
            }

        }

        // Preferences are read fresh on each call; scale_value is the zoom factor, where 1 means
        // no zoom and 1.5 keeps the central two thirds of each dimension.
        float scale_value = PreferenceManager.getDefaultSharedPreferences(context).getFloat("scale_value", 1.0f);
        int trans_x_value = PreferenceManager.getDefaultSharedPreferences(context).getInt("trans_x_value", 0) * -1;
        // Both stored shifts are negated here, so a stored 40 is handled as -40 in every branch
        // below: the crop keeps the part of the picture the shift moved into view.
        int trans_y_value = PreferenceManager.getDefaultSharedPreferences(context).getInt("trans_y_value", 0) * -1;
        // The frame size in which the shift was measured; shifts are rescaled from this size to
        // the probed size of the rendered video.
        int original_width = PreferenceManager.getDefaultSharedPreferences(context).getInt("original_width", 0);
        int original_height = PreferenceManager.getDefaultSharedPreferences(context).getInt("original_height", 0);
        try {
            File myTempFile = new File(tempVideoPath);
            File myPlaceholderFile = new File(AudioProcessor.placeholder);
            // The branch depends on the files on disk: both present means mux with audio, video
            // only means copy, and anything else means nothing to export.
            if (myTempFile.exists() && myPlaceholderFile.exists()) {
                // The float comparison is exact, so only a speed of exactly 1.0 skips the retiming
                // pass.
                if (this.speed != 1.0f) {

                    // Without zoom or shift, two passes are enough: a re-encode with new
                    // timestamps into editFile, then a stream-copy mux with the placeholder audio
                    // straight into finalOutputPath.
                    if (scale_value == 1f && trans_x_value == 0 && trans_y_value == 0) {
                        try {
                            // 1 / this.speed is float arithmetic printed by string concatenation,
                            // e.g. speed 0.5 gives setpts=2.0*PTS, which doubles the video length;
                            // the audio is not retimed.
                            ffmpegCommand = " -y -i "  + AudioProcessor.quote(tempVideoPath) + " -b " + bitrate / 1000 + "k" + " -r " + frameRate  + " -filter:v setpts=" + 1 / this.speed + "*PTS " + AudioProcessor.quote(editFile);
                            int rc = FfmpegRunner.execute(ffmpegCommand);
                            if (rc == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                            // Both streams are copied without re-encoding, and -shortest ends the
                            // output at the shorter of the retimed video and the placeholder
                            // audio.
                            ffmpegCommand = " -y -i "  + AudioProcessor.quote(editFile) + " -i " + AudioProcessor.quote(AudioProcessor.placeholder) + " -c:v copy  -c:a copy -shortest " + AudioProcessor.quote(finalOutputPath);
                            rc = FfmpegRunner.execute(ffmpegCommand);
                            if (rc == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                            // editFile is removed as soon as the final mux has read it; the
                            // cleanup at the end deletes it again if an earlier step threw.
                            FileUtils2.deleteFile(editFile);
                        } catch (Exception | Error e) {
                        }
                    } else {
                        // The same retime and mux as above, but into scalePath, because the crop
                        // passes that follow must re-encode that file into finalOutputPath.
                        try {
                            ffmpegCommand = " -y -i "  + AudioProcessor.quote(tempVideoPath) + " -b " + bitrate / 1000 + "k" + " -r " + frameRate  + " -filter:v setpts=" + 1 / this.speed + "*PTS " + AudioProcessor.quote(editFile);
                            int rc1 = FfmpegRunner.execute(ffmpegCommand);
                            if (rc1 == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc1 == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc1));
                            }

                            String ffmpegCommand2 = " -y -i "  + AudioProcessor.quote(editFile) + " -i " + AudioProcessor.quote(AudioProcessor.placeholder) + " -c:v copy  -c:a copy -shortest " + AudioProcessor.quote(scalePath);
                            int rc2 = FfmpegRunner.execute(ffmpegCommand2);
                            if (rc2 == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc2 == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc2));
                            }

                            String ffmpegCommand3;
                            int rc3;
                            // Shift only: one crop pass that drops the rows and columns the shift
                            // moved out of view.
                            if (scale_value == 1f) {
                                // The size is probed from scalePath itself, because the rendered
                                // size can differ from original_width and original_height.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(scalePath);
                                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                retriever.release();

                                //reverse xy translate
                                int x_value = Math.round(width * 1.0f / original_width * 1.0f * trans_x_value);
                                int y_value = Math.round(height * 1.0f / original_height * 1.0f * trans_y_value);

                                String frame_factor  = width + "x" + height;
                                // crop=w:h:x:y keeps a window. A negative shift keeps the left or
                                // top part at offset 0, and a positive one skips that many columns
                                // or rows. For example, 720x1280 with x -60 and y 40 gives
                                // crop=in_w-60:in_h-40:0:40, a 660x1240 window, which -s then
                                // resizes back to 720x1280.
                                if (x_value < 0) {
                                    if (y_value >= 0) {
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (-x_value)  + ":in_h-" + y_value + ":0:" + y_value + " " + AudioProcessor.quote(finalOutputPath);
                                    } else {
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (-x_value)  + ":in_h-" + (-y_value) + ":0:0 " + AudioProcessor.quote(finalOutputPath);
                                    }
                                } else {
                                    if (y_value >= 0) {
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + x_value  + ":in_h-" + y_value + ":" + x_value + ":" + y_value + " " + AudioProcessor.quote(finalOutputPath);
                                    } else {
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + x_value  + ":in_h-" + (-y_value) + ":" + x_value + ":0 " + AudioProcessor.quote(finalOutputPath);
                                    }
                                }
                                rc3 = FfmpegRunner.execute(ffmpegCommand3);
                            } else if (trans_x_value == 0 && trans_y_value == 0) {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(scalePath);
                                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                retriever.release();
                                String frame_factor  = width + "x" + height;

                                ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (width - Math.round(width / scale_value))  + ":in_h-" + (height - Math.round(height / scale_value))  + " " + AudioProcessor.quote(finalOutputPath);
                                rc3 = FfmpegRunner.execute(ffmpegCommand3);
                            } else {
                                // Zoom and shift: the centred zoom crop is written to scalePath2
                                // first, then the shift crop is taken from that file, and both
                                // passes resize back to the probed size.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(scalePath);
                                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                // The number of pixels the zoom removes per dimension, the same
                                // values the zoom-only branch puts inline.
                                int scaleWidth =  width - Math.round((width / scale_value));
                                int scaleHeight =  height - Math.round((height / scale_value));

                                retriever.release();

                                //reverse xy translate
                                int roundedScaleWidth = Math.round(width * 1.0f / original_width * 1.0f * trans_x_value);
                                int roundedScaleHeight = Math.round(height * 1.0f / original_height * 1.0f * trans_y_value);

                                String frame_factor  = width + "x" + height;
                                // The same four sign cases as the shift-only branch, applied to
                                // scalePath2. The return code of the ffmpegCommand2 pass is not
                                // read; only rc3 from the final crop is logged.
                                if (roundedScaleWidth < 0) {
                                    if (roundedScaleHeight >= 0) {
                                        // scale into a second file first, then crop the translation
                                        ffmpegCommand2 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + scaleWidth  + ":in_h-" + scaleHeight  + " " + AudioProcessor.quote(scalePath2);
                                        FfmpegRunner.execute(ffmpegCommand2);
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath2) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (-roundedScaleWidth)  + ":in_h-" + roundedScaleHeight + ":0:" + roundedScaleHeight + " " + AudioProcessor.quote(finalOutputPath);

                                    } else {
                                        ffmpegCommand2 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + scaleWidth  + ":in_h-" + scaleHeight  + " " + AudioProcessor.quote(scalePath2);
                                        FfmpegRunner.execute(ffmpegCommand2);
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath2) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (-roundedScaleWidth)  + ":in_h-" + (-roundedScaleHeight) + ":0:0 " + AudioProcessor.quote(finalOutputPath);
                                    }
                                } else {
                                    if (roundedScaleHeight < 0) {
                                        ffmpegCommand2 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + scaleWidth  + ":in_h-" + scaleHeight  + " " + AudioProcessor.quote(scalePath2);
                                        FfmpegRunner.execute(ffmpegCommand2);
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath2) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + roundedScaleWidth  + ":in_h-" + (-roundedScaleHeight) + ":" + roundedScaleWidth + ":0 " + AudioProcessor.quote(finalOutputPath);
                                    } else {
                                        ffmpegCommand2 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + scaleWidth  + ":in_h-" + scaleHeight  + " " + AudioProcessor.quote(scalePath2);
                                        FfmpegRunner.execute(ffmpegCommand2);
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath2) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + roundedScaleWidth  + ":in_h-" + roundedScaleHeight + ":" + roundedScaleWidth + ":" + roundedScaleHeight + " " + AudioProcessor.quote(finalOutputPath);

                                    }
                                }
                                // A single execution after the four cases, so exactly one shift
                                // crop runs, whichever case built ffmpegCommand3.
                                rc3 = FfmpegRunner.execute(ffmpegCommand3);
                            }
                            if (rc3 == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc3 == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc3));
                            }

                            // Intermediates from this branch are removed here; the same deletions
                            // repeat after the outer try in case an exception skipped these lines.
                            FileUtils2.deleteFile(editFile);
                            FileUtils2.deleteFile(scalePath);
                            FileUtils2.deleteFile(scalePath2);
                        } catch (Exception | Error e) {
                        }
                    }
                } else {

                    // Speed 1: no retiming, so the rendered video is stream-copied together with
                    // the placeholder audio; without -shortest, the output runs as long as the
                    // longer stream.
                    if (scale_value == 1f && trans_x_value == 0 && trans_y_value == 0) {
                        try {
                            // Both streams use -c copy, so this pass does no re-encoding and keeps
                            // the rendered video's quality.
                            ffmpegCommand = " -y -i "  + AudioProcessor.quote(tempVideoPath) + " -i " + AudioProcessor.quote(AudioProcessor.placeholder) + " -c:v copy  -c:a copy " + AudioProcessor.quote(finalOutputPath);

                            int rc = FfmpegRunner.execute(ffmpegCommand);
                            if (rc == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        } catch (Exception | Error e) {
                        }
                    } else {
                        // Zoom or shift at normal speed: the video and audio are joined into
                        // scalePath first, then the same crop cases as the retimed branch produce
                        // finalOutputPath.
                        try {
                            String ffmpegCommand2 = " -y -i "  + AudioProcessor.quote(tempVideoPath) + " -i " + AudioProcessor.quote(AudioProcessor.placeholder) + " -c:v copy  -c:a copy " + AudioProcessor.quote(scalePath);
                            int rc2 = FfmpegRunner.execute(ffmpegCommand2);
                            if (rc2 == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc2 == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc2));
                            }

                            String ffmpegCommand3;
                            int rc3;
                            // Shift only: x_value and y_value are rescaled from original_width and
                            // original_height exactly as in the retimed branch.
                            if (scale_value == 1f) {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(scalePath);
                                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                retriever.release();

                                //reverse xy translate
                                int x_value = Math.round(width * 1.0f / original_width * 1.0f * trans_x_value);
                                int y_value = Math.round(height * 1.0f / original_height * 1.0f * trans_y_value);

                                String frame_factor  = width + "x" + height;
                                // The sign of each shift picks between offset 0 (negative) and
                                // offset equal to the shift (positive), as above.
                                if (x_value < 0) {
                                    if (y_value >= 0) {
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (-x_value)  + ":in_h-" + y_value + ":0:" + y_value + " " + AudioProcessor.quote(finalOutputPath);
                                    } else {
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (-x_value)  + ":in_h-" + (-y_value) + ":0:0 " + AudioProcessor.quote(finalOutputPath);
                                    }
                                } else {
                                    if (y_value >= 0) {
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + x_value  + ":in_h-" + y_value + ":" + x_value + ":" + y_value + " " + AudioProcessor.quote(finalOutputPath);
                                    } else {
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + x_value  + ":in_h-" + (-y_value) + ":" + x_value + ":0 " + AudioProcessor.quote(finalOutputPath);
                                    }
                                }
                                rc3 = FfmpegRunner.execute(ffmpegCommand3);
                            } else if (trans_x_value == 0 && trans_y_value == 0) {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(scalePath);
                                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                retriever.release();
                                String frame_factor  = width + "x" + height;

                                // For example, 1080x1920 at scale 2.0 gives
                                // crop=in_w-540:in_h-960, a centred 540x960 window scaled back to
                                // 1080x1920.
                                ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (width - Math.round(width / scale_value))  + ":in_h-" + (height - Math.round(height / scale_value))  + " " + AudioProcessor.quote(finalOutputPath);
                                rc3 = FfmpegRunner.execute(ffmpegCommand3);
                            } else {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(scalePath);
                                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                int scaleWidth =  width - Math.round((width / scale_value));
                                int scaleHeight =  height - Math.round((height / scale_value));

                                retriever.release();

                                //reverse xy translate
                                int roundedScaleWidth = Math.round(width * 1.0f / original_width * 1.0f * trans_x_value);
                                int roundedScaleHeight = Math.round(height * 1.0f / original_height * 1.0f * trans_y_value);

                                String frame_factor  = width + "x" + height;
                                // The four sign cases match the shift-only branch; only the final
                                // pass's code, rc3, is logged.
                                if (roundedScaleWidth < 0) {
                                    if (roundedScaleHeight >= 0) {
                                        // scale into a second file first, then crop the translation
                                        ffmpegCommand2 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + scaleWidth  + ":in_h-" + scaleHeight  + " " + AudioProcessor.quote(scalePath2);
                                        FfmpegRunner.execute(ffmpegCommand2);
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath2) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (-roundedScaleWidth)  + ":in_h-" + roundedScaleHeight + ":0:" + roundedScaleHeight + " " + AudioProcessor.quote(finalOutputPath);

                                    } else {
                                        ffmpegCommand2 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + scaleWidth  + ":in_h-" + scaleHeight  + " " + AudioProcessor.quote(scalePath2);
                                        FfmpegRunner.execute(ffmpegCommand2);
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath2) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + (-roundedScaleWidth)  + ":in_h-" + (-roundedScaleHeight) + ":0:0 " + AudioProcessor.quote(finalOutputPath);
                                    }
                                } else {
                                    if (roundedScaleHeight < 0) {
                                        ffmpegCommand2 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + scaleWidth  + ":in_h-" + scaleHeight  + " " + AudioProcessor.quote(scalePath2);
                                        FfmpegRunner.execute(ffmpegCommand2);
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath2) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + roundedScaleWidth  + ":in_h-" + (-roundedScaleHeight) + ":" + roundedScaleWidth + ":0 " + AudioProcessor.quote(finalOutputPath);
                                    } else {
                                        ffmpegCommand2 =  " -y -i "  + AudioProcessor.quote(scalePath) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + scaleWidth  + ":in_h-" + scaleHeight  + " " + AudioProcessor.quote(scalePath2);
                                        FfmpegRunner.execute(ffmpegCommand2);
                                        ffmpegCommand3 =  " -y -i "  + AudioProcessor.quote(scalePath2) + " -s " + frame_factor  + " -b " + bitrate / 1000 + "k" + " -r " + frameRate + " -vf crop=in_w-" + roundedScaleWidth  + ":in_h-" + roundedScaleHeight + ":" + roundedScaleWidth + ":" + roundedScaleHeight + " " + AudioProcessor.quote(finalOutputPath);

                                    }
                                }
                                rc3 = FfmpegRunner.execute(ffmpegCommand3);
                            }
                            if (rc3 == Config.RETURN_CODE_SUCCESS) {
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc3 == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc3));
                            }

                            // editFile is never written on this speed-1 path, so only the two
                            // scale intermediates are removed.
                            FileUtils2.deleteFile(scalePath);
                            FileUtils2.deleteFile(scalePath2);
                        } catch (Exception | Error e) {
                        }
                    }
                }
            }
            else if (myTempFile.exists() && !myPlaceholderFile.exists()) {
                //muted
                FileUtils2.copyFile(tempVideoPath, finalOutputPath);
            } else {
                // Reached when tempVideoPath does not exist, whether or not the placeholder audio
                // does; the callback fires and the method returns before the media scan and
                // cleanup below.
                Analytics.logEvent(context, "no_file_exists");
                ((VideoExporter.ComposeHandler) callback).onComplete();
                return;
            }
        } catch (Error | Exception e) {
        }

        // When finalOutputPath exists, it is handed to MediaStoreHelper.MediaScanner;
        // tempVideoPath is deleted first and its path is then scanned as well.
        try {
            File temp = new File(finalOutputPath);
            if (temp.exists()) {
                new MediaStoreHelper.MediaScanner(context.getApplicationContext(), finalOutputPath);
            }
            File tempVideo = new File(tempVideoPath);
            if (tempVideo.exists()) {
                FileUtils2.deleteFile(tempVideo);
                new MediaStoreHelper.MediaScanner(context.getApplicationContext(), tempVideo.getAbsolutePath());
            }
        } catch (Exception e) {
        }

        // These deletions run after each branch except the early return, so intermediates left by
        // a failed or thrown FFmpeg step are also removed.
        FileUtils2.deleteFile(scalePath);
        FileUtils2.deleteFile(scalePath2);
        File temp = new File(finalOutputPath);
        boolean outputExists = temp.exists();
        boolean tempVideoExists = new File(tempVideoPath).exists();

        FileUtils2.deleteFile(editFile);
        FileUtils2.deleteFile(scalePath);
        FileUtils2.deleteFile(scalePath2);
        outputExists = temp.exists();
        tempVideoExists = new File(tempVideoPath).exists();

        FileUtils2.deleteFile(scalePath);
        FileUtils2.deleteFile(scalePath2);
        outputExists = temp.exists();
        tempVideoExists = new File(tempVideoPath).exists();


        FileUtils2.deleteFile(editFile);
        FileUtils2.deleteFile(scalePath);
        FileUtils2.deleteFile(scalePath2);
        outputExists = temp.exists();
        tempVideoExists = new File(tempVideoPath).exists();
        ((VideoExporter.ComposeHandler) callback).onComplete();

    }


    /**
     * For each input clip, this either generates silence of the clip's trimmed length (when the
     * clip has no audio) or extracts and trims the clip's audio, and stores the result in
     * clip.audioPath. The files are then concatenated, the volume is applied, the extra clips are
     * cut and mixed, and AudioProcessor.placeholder is set. audioMixer, inputs and clips must
     * already be set by compose. The result is false only when the per-input loop throws.
     */
    public final boolean prepareAudioTracks(Context context) {
        long timeStamp;
        boolean success = true;
        try {
            //判断音频轨道
            for (int i = 0; i < inputs.size(); i++) {
                // All of the following work happens inside one try, so an exception on one clip
                // skips every later clip as well.
                VideoClip inputClip = inputs.get(i);

                // hasAudio false means the clip gets a silent AAC track instead of extracted
                // audio.
                if (!inputClip.hasAudio(context)) {
                    noAudio = true;

                    Analytics.logEvent(context, "emptyaudio");
                    Log.d("ghost", "synAudio: emptyaudio");
                    timeStamp = System.currentTimeMillis();
                    // The file lives in tempAudio, which compose deletes as a whole after the
                    // export.
                    String tempMp3 = (context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + timeStamp) + "mute.aac";

                    // The folder is created before FFmpeg writes into it.
                    File tempAudioFile = new File((context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio"));
                    if (!tempAudioFile.exists()) {
                        tempAudioFile.mkdirs();
                    }
                    // SimpleDateFormat formats in the default time zone, so the zone's raw offset
                    // is subtracted first to make a millisecond count print as a plain duration.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                    String startString = timeFormat.format(inputClip.getStartTime() - TimeZone.getDefault().getRawOffset());
                    String endString = timeFormat.format(inputClip.getTrimEnd() - inputClip.getTrimStart() - TimeZone.getDefault().getRawOffset());
                    // anullsrc generates silence lasting the clip's trimmed length (end minus
                    // start), e.g. 2_000..10_000 ms gives -t 00:00:08.000.
                    String ffmpegCommand = " -f lavfi -t " + endString + " -i anullsrc " + AudioProcessor.quote(tempMp3);
                    int rc = FfmpegRunner.execute(ffmpegCommand);
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == Config.RETURN_CODE_CANCEL) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                    // The clip now points at its silence file, which the concat step reads in
                    // timeline order.
                    inputClip.audioPath = tempMp3;

                } else {

                    // Each name combines a fresh currentTimeMillis with a distinct suffix (.pcm,
                    // AACFromMp4.aac, Trim.aac), so the three files differ even within one
                    // millisecond.
                    String sourceAudioPcmPath = (context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + (timeStamp = System.currentTimeMillis())) + ".pcm";


                    context.getExternalFilesDir(null).getAbsolutePath();
                    System.currentTimeMillis();
                    String tempAacFromMp4 = (context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + (timeStamp = System.currentTimeMillis())) + "AACFromMp4.aac";
                    context.getExternalFilesDir(null).getAbsolutePath();
                    System.currentTimeMillis();
                    String tempAudioTrim = (context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + (timeStamp = System.currentTimeMillis())) + "Trim.aac";
                    File tempAudioFile = new File((context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio"));
                    if (!tempAudioFile.exists()) {
                        tempAudioFile.mkdirs();
                    }
                    Log.d("Mp4ComposerEngine", "Mp3Converter: bitRate = " + 0);
                    Log.d("Mp4ComposerEngine", "Mp3Converter: sampleRate = " + 0);
                    Log.d("Mp4ComposerEngine", "Mp3Converter: channelCount = " + 0);

                    String filepathOri = inputClip.getPath();
                    filepathOri = filepathOri.substring(filepathOri.indexOf(".") + 1, filepathOri.length());

                    Log.d("Mp4ComposerEngine", "synAudio: audioComposerFFmpeg.extractAACFromMp4ViaCopy");
                    // A local extractor, separate from the field. Below Q, the path is opened
                    // directly; on Q and later, paths inside the app's package folder are opened
                    // directly and others through their MediaStore video URI.
                    MediaExtractor extractor = new MediaExtractor();
                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            extractor.setDataSource(inputClip.getPath());
                        } else {
                            if (inputClip.getPath().contains(context.getPackageName())) {
                                extractor.setDataSource(inputClip.getPath());
                            } else {
                                extractor.setDataSource(context, MediaStoreHelper.getVideoUri(context, inputClip.getPath()), null);
                            }
                        }
                    } catch (IOException e) {
                        // An IOException is only logged; the track scan below then runs on the
                        // extractor as it stands.
                        Analytics.logError(context, e);
                    }
                    // The scan stops at the first track whose MIME type starts with audio/, and
                    // sets noAudio on it.
                    int numTracks = extractor.getTrackCount();
                    for (int j = 0; j < numTracks; ++j) {
                        MediaFormat format = extractor.getTrackFormat(j);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime != null && mime.startsWith("audio/")) {
                            noAudio = true;
                            break;
                        }
                    }
                    extractor.release();

                    // noAudio may already be true from an earlier clip, in which case this
                    // extraction also runs for a clip whose scan found no audio track.
                    if(noAudio){
                        // On Q and later, the clip is first copied out of MediaStore into a plain
                        // .mp4 in tempAudio, so extractAudio gets a file path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            String tempVideoCopy = (context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + System.currentTimeMillis()) + ".mp4";

                            MediaStoreHelper.copyVideoToFile(context, inputClip.getPath(), tempVideoCopy);
                            audioMixer.extractAudio(tempVideoCopy, tempAacFromMp4);
                        } else {
                            audioMixer.extractAudio(inputClip.getPath(), tempAacFromMp4);
                        }
                        // Cuts the extracted AAC to the clip's trimStart..trimEnd range, so the
                        // clip's audio matches its trimmed video length.
                        audioMixer.trimAudio(tempAacFromMp4, tempAudioTrim, inputClip.getTrimStart(), inputClip.getTrimEnd());
                        inputClip.audioPath = tempAudioTrim;
                        // The .pcm path is only removed if something created it; no code here
                        // writes to it.
                        File sourceAudioPcm = new File(sourceAudioPcmPath);
                        if (sourceAudioPcm.exists()) {
                            sourceAudioPcm.delete();
                        }

                    } else {
                        // Only an event is logged, and clip.audioPath keeps whatever value it had
                        // before.
                        Analytics.logEvent(context, "no_audiotrack");
                    }
                }
            }
        } catch (Exception | Error e) {
            // Failure is reported only through the return value, which compose does not read; the
            // audio steps below still run.
            success = false;
        }

        // The concat and volume steps run only when noAudio is true; otherwise placeholder is
        // chosen from files that this call did not create.
        if (noAudio) {
            // concatenate the per-clip audio files
            List<String> audioPaths = new ArrayList<>();
            // Walks the clips in timeline order and stops at the first missing audio file, e.g. if
            // the second of three is missing, only the first is merged.
            for (int i = 0; i < audioMixer.tracks.size(); i++) {
                if (!new File(audioMixer.tracks.get(i).audioPath).exists()) {
                    break;
                }
                audioPaths.add(audioMixer.tracks.get(i).audioPath);
            }
            String mergedPath = AudioProcessor.mergedOriginAudioPath;
            List<String> concatCmdList = new ArrayList<>();
            concatCmdList.add("-ffmpeg");
            concatCmdList.add("-y");
            concatCmdList.add("-i");
            String concatInput = "";
            for (int i = 0; i < audioPaths.size(); i++) {
                concatInput = i == 0 ? audioPaths.get(i) : concatInput + "|" + audioPaths.get(i);
            }
            concatCmdList.add("concat:" + concatInput);
            concatCmdList.add("-acodec");
            concatCmdList.add("copy");
            concatCmdList.add(mergedPath);
            String[] concatCommstr = new String[concatCmdList.size()];
            for (int i = 0; i < concatCmdList.size(); i++) {
                concatCommstr[i] = concatCmdList.get(i);
            }
            try {
                Log.d("ghost", "执行顺序: 3");
                String concatStr = "";
                for (int i = 0; i < audioPaths.size(); i++) {
                    concatStr = i == 0 ? audioPaths.get(i) : concatStr + "|" + audioPaths.get(i);
                }
                // The FFmpeg concat: protocol reads the listed files one after another as one
                // input, e.g. concat:/a/1mute.aac|/a/2Trim.aac; the whole argument is quoted so
                // the | separators stay inside it.
                int rc = FfmpegRunner.execute(" -y -i " + AudioProcessor.quote("concat:" + concatStr) + " " + AudioProcessor.quote(AudioProcessor.mergedOriginAudioPath));
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            } catch (Error | Exception error) {
            }

            // The volume step reads mergedOriginAudioPath only when the concat produced it, and
            // writes volumeOriginAudioPath.
            String mixedMp3Unreverse = AudioProcessor.volumeOriginAudioPath;
            double volume = this.volume;
            String outv = AudioProcessor.mergedOriginAudioPath;
            if (new File(outv).exists()) {
                List<String> cmdList = new ArrayList<>();
                cmdList.add("-ffmpeg");
                cmdList.add("-i");
                cmdList.add(outv);
                cmdList.add("-filter:");
                cmdList.add("volume=" + volume);
                cmdList.add(mixedMp3Unreverse);
                String[] commstr = new String[cmdList.size()];
                for (int i = 0; i < cmdList.size(); i++) {
                    commstr[i] = cmdList.get(i);
                }
                try {
                    Log.d("ghost", "执行顺序: 4");
                    // With volume 0.5, the filter argument becomes "volume = 0.5" applied to the
                    // whole merged track.
                    String commandStr = " -y -i " + AudioProcessor.quote(outv)  + " -filter: \"volume = " + volume + "\" " + AudioProcessor.quote(mixedMp3Unreverse);
                    int rc = FfmpegRunner.execute(commandStr);
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == Config.RETURN_CODE_CANCEL) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } catch (Error | Exception error) {

                }
            }
        }

        // Each added track is cut from its file (sourceUrl) into clip.path from startTime to startTime +
        // its length on the timeline (clippedEndTime - sourceWidth). For example, startTime 2000 with
        // the track at 500..3500 of the timeline ends at 5000.
        for (int i = 0; i < clips.size(); i++) {
            // Each extra track is cut from its source into clip.path, which mixTracks later reads.
            ClipInfo clip = clips.get(i);
            // Below Q, the source is cut directly; on Q and later, sources outside the app's
            // package folder are first copied through MediaStore into tempAudio.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                audioMixer.extractAudioSegment(clip.sourceUrl, clip.path, clip.startTime, (long) (clip.clippedEndTime - clip.sourceWidth) + clip.startTime);
            } else {
                if (clip.sourceUrl.contains(context.getPackageName())) {
                    audioMixer.extractAudioSegment(clip.sourceUrl, clip.path, clip.startTime, (long) (clip.clippedEndTime - clip.sourceWidth) + clip.startTime);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(context.getExternalFilesDir(null).getAbsolutePath());
                    sb.append(File.separator);
                    sb.append("Ralvevel - Video editor");
                    sb.append(File.separator);
                    sb.append("tempAudio");
                    sb.append(File.separator);
                    // The copy is given a currentTimeMillis name with .mp3 whatever the source
                    // format, and is removed with the tempAudio folder.
                    String tempAudioCopy = sb.append(System.currentTimeMillis()).append(".mp3").toString();
                    MediaStoreHelper.copyAudioToFile(context, clip.sourceUrl, tempAudioCopy);
                    audioMixer.extractAudioSegment(tempAudioCopy, clip.path, clip.startTime, (long) (clip.clippedEndTime - clip.sourceWidth) + clip.startTime);
                }
            }

        }

        // Any extra track at all switches the placeholder to the remixed file below.
        if (clips.size() > 0) {
            hasClips = true;
        }

        // AudioProcessor.placeholder is static and is the audio file that processVideoEffects
        // checks and muxes, so this choice decides which audio ends up in the export: the mix of
        // clips over the volume-adjusted audio, or that audio alone.
        if (hasClips) {
            audioMixer.mixTracks(AudioProcessor.volumeOriginAudioPath, clips);
            Log.e("juli ", "list " + clips.size());
            AudioProcessor.placeholder = AudioProcessor.mergedRemixAacPath;
        } else {
            AudioProcessor.placeholder = AudioProcessor.volumeOriginAudioPath;
        }

        // Only reflects the per-input loop; exceptions from extractAudioSegment or mixTracks
        // propagate to compose instead.
        return success;
    }


    /**
     * Sets up the extractor, muxer and VideoComposer for the first input, then renders video on
     * the executor while prepareAudioTracks runs here. It waits on a latch, then releases
     * resources and stops the muxer, calls processVideoEffects, and deletes intermediate files. It
     * throws IOException from extractor or muxer setup, and IllegalStateException when the video
     * thread failed, in which case processVideoEffects and the cleanup below do not run.
     * downSample goes to VideoComposer.
     */
    public void compose(
            MediaCodec encoder,
            Surface surface,
            String tempVideoPath,
            Vector inputs,
            FrameBuffer outputFormat,
            String name,
            Bitmap watermarkBitmap,
            GlFilter renderer,
            FilterList filterA,
            FilterList filterB,
            FilterList filterC,
            FilterList filterD,
            FilterList filterE,
            FilterList filterF,
            FilterList filterG,
            FilterChain subtitles,
            List clips,
            int bitrate,
            int frameRate,
            int rotation,
            EffectSettings watermark,
            int downSample,
            boolean keepOriginalVideoTrack,
            boolean keepOriginalAudioTrack,
            long startUs,
            long endUs,
            int timescale,
            String coverPath,
            float scaleX,
            float scaleY,
            int cropX,
            int cropY,
            int cropWidth,
            float volume,
            float speed
    ) throws IOException {
        // Stored first, because processVideoEffects reads this.speed once rendering has finished.
        this.speed = speed;

        this.name = name;
        this.watermarkBitmap = watermarkBitmap;
        this.volume = volume;
        this.inputs = inputs;
        this.clips = clips;
        // Opened on the first input with the same rule as prepareAudioTracks: a direct path below
        // Q or inside the app's package folder, otherwise the MediaStore video URI.
        extractor = new MediaExtractor();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            extractor.setDataSource(((VideoClip) inputs.get(0)).path);
        } else {
            if (((VideoClip) inputs.get(0)).path.contains(context.getPackageName())) {
                extractor.setDataSource(((VideoClip) inputs.get(0)).path);
            } else {
                extractor.setDataSource(context, MediaStoreHelper.getVideoUri(context, ((VideoClip) inputs.get(0)).path), null );
            }
        }
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        // Any old file is removed before MediaMuxer opens the path for a new MPEG-4 file.
        File temp = new File(tempVideoPath);
        if (temp.exists()) {
            temp.delete();
        }
        muxer = new MediaMuxer(tempVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4); //输出
        this.tempVideoPath = tempVideoPath;
        // The retriever is opened with the same path or URI rule, only to read the duration.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            metaRetriever.setDataSource(((VideoClip) inputs.get(0)).path);
        } else {
            if (((VideoClip) inputs.get(0)).path.contains(context.getPackageName())) {
                metaRetriever.setDataSource(((VideoClip) inputs.get(0)).path);
            } else {
                metaRetriever.setDataSource(context, MediaStoreHelper.getVideoUri(context, ((VideoClip) inputs.get(0)).path) );

            }
        }
        // A valid range wins, e.g. startUs 1_000_000 and endUs 4_500_000 give 3_500_000; otherwise
        // a metadata duration of "12000" ms gives 12_000_000, and a failed read gives -1.
        if(startUs >= 0 && endUs >startUs){
            durationUs = endUs - startUs;
        }else{
            try {
                durationUs = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) *1000; //input video duration
            } catch (Exception e) {
                durationUs = -1;
            }
        }
        metaRetriever.release();
        // The wrapper around the muxer is what VideoComposer writes its encoded samples through.
        MuxerWrapper muxRender = new MuxerWrapper(muxer);

        // the video track is the second one when the first track is not video
        int videoTrackIndex = !extractor.getTrackFormat(0).getString(MediaFormat.KEY_MIME).startsWith("video/") ? 1 : 0;

        // Copied into fields because the worker lambda reads them through this.
        this.renderer = renderer;
        this.filterA = filterA;
        this.filterB = filterB;
        this.filterC = filterC;
        this.filterC = filterC;
        this.filterD = filterD;
        this.filterE = filterE;
        this.filterF = filterF;
        this.filterG = filterG;
        this.subtitles = subtitles;
        this.subtitles = subtitles;
        this.outputFormat = outputFormat;
        this.subtitles = subtitles;

        this.rotation = rotation;
        this.watermark = watermark;
        this.keepVideoTrack = keepOriginalVideoTrack;
        this.keepAudioTrack = keepOriginalAudioTrack;
        this.watermark = watermark;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        // The encoder and its input surface go to VideoComposer, which decodes from the
        // extractor's video track and writes through muxRender.
        this.videoPipeline = new VideoComposer(encoder, surface,  extractor, videoTrackIndex, muxRender, inputs, downSample);
        // A new AudioProcessor is made for each compose call, and its tracks share the inputs
        // Vector that prepareAudioTracks fills with audio paths.
        audioMixer = new AudioProcessor(context);
        audioMixer.tracks = inputs;
        // When the duration is unknown, Objects.requireNonNull throws NullPointerException out of
        // compose if the listener's activity is null.
        if(durationUs <= 0 && callback != null) {
            VideoExporter.ExportListener listener = ((VideoExporter.ComposeHandler) callback).owner.listener;
            if (listener != null) {
                Objects.requireNonNull(((ExportRequest) listener).activity);
            }
        }
        // The latch is counted down in the worker's finally block, so await returns after success,
        // cancellation or failure alike.
        CountDownLatch latch = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                // The encoder surface's GL context is made current here, on the thread that draws.
                videoPipeline.setUp(this.renderer, this.filterA, this.filterB, this.filterC, this.filterD, this.filterE,
                        this.filterF, this.filterG, this.subtitles, this.outputFormat, videoTrackIndex, this.watermark,
                        this.keepVideoTrack, this.keepAudioTrack, this.scaleX, this.backgroundColor, this.fillMode,
                        this.rotation, this.watermarkBitmap);
                // stepPipeline returning false means no progress was made, so the worker waits 10
                // ms on this object's monitor before trying again instead of spinning.
                while(!videoPipeline.isFinished() && !canceled) {
                    boolean stepped = videoPipeline.stepPipeline();
                    if(!stepped) {
                        synchronized (this) {
                            try {
                                wait(10);
                            } catch (Exception e) {
                                Analytics.logError(context, e);
                            }
                        }
                    }
                }
            } catch (Error | Exception e){
                // The failure is recorded for compose to rethrow after the latch; the loop has
                // already stopped at this point.
                videoError = new Exception(e);
                videoFailed = true;
                Analytics.logError(context, new Exception(e));
                Log.d("Mp4ComposerEngine", "runPipelines2: e " + e);
            } finally {
                latch.countDown();
            }
        });

        // Audio preparation runs here in parallel with the render thread; its boolean result is
        // not checked, and exceptions are only logged.
        try {
            Log.d("Mp4ComposerEngine", "run: consume 12= " );
            long time = System.currentTimeMillis();

            prepareAudioTracks(context);
            Log.d("Mp4ComposerEngine", "run: consume 23= " + (System.currentTimeMillis() - time));
        } catch (Exception e ) {
            Analytics.logError(context, e);
        }

        try {
            Log.d("Mp4ComposerEngine", "runPipelines2: isVideoException = " + videoFailed);
            // Blocks until the worker finishes; an InterruptedException is ignored, and the method
            // then goes on to stop the muxer as if rendering had succeeded.
            latch.await();
            Log.d("Mp4ComposerEngine", "runPipelines2: isVideoException2 = " + videoFailed);
            Log.d("Mp4ComposerEngine", "runPipelines2: finish");
            // On a video failure, resources are released without muxer.stop(), and the exception
            // skips processVideoEffects and all file cleanup.
            if (videoFailed) {
                Log.d("Mp4ComposerEngine", "runPipelines2: canceled = " + canceled);
                videoPipeline.release();
                extractor.release();
                extractor = null;
                if (muxer != null) muxer.release();
                muxer = null;
                throw new IllegalStateException(videoError);
            }
        } catch (InterruptedException ignored) {}
        Log.d("Mp4ComposerEngine", "compose: finally");
        // Success path: the pipeline and extractor are released first, then muxer.stop() finalizes
        // the MP4, which must happen before processVideoEffects reads tempVideoPath.
        if(videoPipeline != null){
            videoPipeline.release();
        }
        if(extractor != null){
            extractor.release();
            extractor = null;
        }
        if(muxer != null) {
            muxer.stop();
            muxer.release();
            muxer = null;
        }

        Log.d("Mp4ComposerEngine", "compose: combine");
        // apply speed, scale and translation to the composed video
        processVideoEffects();
        // Deletes each clip's silence or trimmed audio file recorded by prepareAudioTracks.
        for (int i = 0; i < this.inputs.size(); i++) {
            if (this.inputs.get(i).audioPath != null) {
                File myTempFile = new File(this.inputs.get(i).audioPath);
                if (myTempFile.exists()) {
                    myTempFile.delete();
                }
            }
        }

        // Removes the volume-adjusted and merged original audio now that processVideoEffects has
        // muxed them.
        File myTempFile = new File(AudioProcessor.volumeOriginAudioPath);
        if (myTempFile.exists()) {
            myTempFile.delete();
        }

        myTempFile = new File(AudioProcessor.mergedOriginAudioPath);
        if (myTempFile.exists()) {
            myTempFile.delete();
        }


        // processVideoEffects normally deletes this already; the existence check makes a second
        // delete harmless.
        myTempFile = new File(this.tempVideoPath);
        if (myTempFile.exists()) {
            myTempFile.delete();
        }

        // Removes the whole tempAudio folder, including silence files, trims, MediaStore copies
        // and extracted AAC.
        myTempFile = new File((context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio"));
        if (myTempFile.exists()) {
            FileUtils2.deleteDirectory(myTempFile);
        }

    }

}
