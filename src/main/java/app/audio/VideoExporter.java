/*
 * Sets up an H.264 encoder for an edited clip list and passes it to Mp4Composer.compose, together
 * with the output size, audio, watermark and filter lists; compose writes outputPath. The caller
 * fills the public fields and then runs startEncoding, for example through EncoderShutdownTask on
 * the executor. startEncoding sizes the output from the source size and targetHeight, configures
 * the encoder, and rescales stickers in textFilter once. On any failure it retries once with a
 * second color format, then reports to analytics and the listener. cancel flags the composer and
 * releases its video pipeline.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import app.filter.FilterChain;
import app.filter.GlFilter;
import app.filter7.FilterList;
import app.media2.FileUtils;
import app.sticker2.StickerWatermarkRenderer;
import sticker.render.StickerRenderer;

import com.brarivel.quickvideo.ralvevel.ExportFailureTask;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.ExportRequest;

import analytics.Analytics;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.gl.FrameBuffer;

import media.ClipInfo;
import model.VideoClip;

public class VideoExporter {

    public Context context;
    public Mp4Composer engine;
    public List<Object> tracks;
    public int crop;
    /**
     * Created on first use by getExecutor.
     */
    public ThreadPoolExecutor executor;
    public final String outputPath;
    public Vector<VideoClip> sourceClips;
    /**
     * Values below 2 are normalised to 1 before compose.
     */
    public int parallelism = 1;
    /**
     * When set, it must be an ExportRequest, since both the completion and failure paths cast it.
     */
    public ExportListener listener;

    public interface ExportListener {
    }

    /** The composer's callback, knowing the exporter it reports for. */
    public abstract static class ComposeHandler implements Mp4Composer.ComposeCallback {
        public final VideoExporter owner;

        public ComposeHandler(VideoExporter owner) {
            this.owner = owner;
        }
    }

    public int alignedSize;
    /**
     * Length of the output's shorter side before rounding to multiples of 16; the longer side
     * follows the source ratio.
     */
    public int targetHeight = 1080;
    /**
     * First of the two encoder color formats that startEncoding tries; the failure path switches
     * it once.
     */
    public int colorFormat = 2130708361;
    public int sourceWidth;
    public int sourceHeight;
    /**
     * Only its width and height are used here, as the encoder size. createFormat rounds both down
     * to multiples of 16 in place.
     */
    public FrameBuffer outputSize;
    public long startTimeUs;
    public long endTimeUs;
    public int sampleStep;
    public float zoom = 1;
    public String tempDir;
    public int bitRate = 1000000;
    public int frameRate = 30;
    public Surface inputSurface;
    public float aspectRatio;
    public float frameScale;
    public int timeScale;
    public int rotationDegrees;

    /**
     * Static count of failed attempts across all exporters, used only in a log line.
     */
    public static int failureCount;

    /**
     * Limits the text-sticker rescale to the first startEncoding call, so the color-format retry
     * does not scale positions a second time.
     */
    private boolean stickersScaled;

    /**
     * The queue is unbounded, so the pool stays at its 5 core threads. Tasks are rejected only
     * after shutdown, and CallerRunsPolicy then discards them.
     */
    public ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(5, 10, 1,
                    TimeUnit.MINUTES, new LinkedBlockingQueue<>(),
                    new ThreadPoolExecutor.CallerRunsPolicy());
        }
        return executor;
    }

    public GlFilter renderer;
    public Bitmap watermark;
    public String audioPath;
    public List<ClipInfo> overlays;
    public FilterList backgroundFilter;
    public FilterList overlayFilter;

    public FilterList colorFilter;
    public FilterList blurFilter;
    public FilterList lutFilter;
    public FilterList textFilter;
    public FilterList stickerFilter;
    public FilterChain postEffect;
    public float volume = 1;
    // Set by the export screen: the speed of the video, the background behind the picture
    // (fill mode 2: watermark, loaded from backgroundBitmapUrl) and the editor's ratio.
    public float speed = 1;
    public int backgroundColor;
    public int videoBackMode;
    public String backgroundBitmapUrl;
    public int videoRatioMode;
    public float videoRatio;

    public VideoExporter(
            Vector<VideoClip> sourceClips,
            String outputPath,
            Context context,
            int sampleStep,
            String tempDir) {

        this.outputPath = outputPath;
        this.sourceClips = sourceClips;
        this.context = context;
        this.sampleStep = sampleStep;
        this.tempDir = tempDir;
    }

    public void startEncoding() {
        engine = new Mp4Composer();
        engine.callback = new ComposeHandler(this) {

            // Creates the app folder under DCIM and its tempAudio subfolder, clears the static
            // sticker lists held by New_VideoEditActivity, and closes the export activity with
            // RESULT_OK and the activity_alpha_out exit animation.
            public void onComplete() {
                if (listener != null) {
                    ExportRequest request = (ExportRequest) listener;
                    Log.d("VideoProgressActivity", "oncompleted");
                    String dcim = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                    String separator = File.separator;
                    FileUtils.createFolder(dcim + separator + "Sample Studio");
                    String appFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + separator
                            + "Sample Studio";
                    FileUtils.createFolder(appFolder + separator + "tempAudio");
                    New_VideoEditActivity.exportStickers.clear();
                    New_VideoEditActivity.exportAnimatedStickers.clear();
                    request.activity.setResult(Activity.RESULT_OK);
                    request.activity.finish();
                    request.activity.overridePendingTransition(0, R.anim.activity_alpha_out);
                }
            }
        };

        File outputFile = new File(outputPath);

        // Any existing file at outputPath is deleted first, so each attempt, including the retry,
        // starts without an old file.
        if (outputFile.exists()) outputFile.delete();

        engine.context = context.getApplicationContext();
        engine.backgroundColor = backgroundColor;
        engine.fillMode = videoBackMode;

        // A GlFilter is supplied when no renderer was set.
        if (renderer == null) renderer = new GlFilter();

        if (parallelism < 2) parallelism = 1;

        outputSize = new FrameBuffer(6);

        if (alignedSize % 2 != 0) alignedSize = alignedSize - 3;

        aspectRatio = sourceWidth / (float) sourceHeight;

        float baseScale = targetHeight;

        int adjustedSize;

        // Worked example for a 720x540 source with targetHeight 1080: the ratio is 1.3333334, and
        // 1.3333334 * 1080 gives 1440. The landscape branch sets 1440x1080, which createFormat
        // later rounds to 1440x1072.
        float aspectAdjustment = (float) Math.max(sourceWidth, sourceHeight) / Math.min(sourceWidth, sourceHeight);

        adjustedSize = (int) (aspectAdjustment * baseScale);


        // A square source gets targetHeight on both sides. With both source sides 0, aspectRatio
        // is NaN, no branch runs, and outputSize keeps its initial size.
        if (aspectRatio > 1) {
            outputSize.width = adjustedSize;
            outputSize.height = (int) baseScale;
        } else if (aspectRatio < 1) {
            outputSize.width = (int) baseScale;
            outputSize.height = adjustedSize;
        } else if (aspectRatio == 1) {
            outputSize.width = (int) baseScale;
            outputSize.height = (int) baseScale;
        }

        MediaCodec codec = null;
        Exception setupError = null;
        // First attempt: configure the encoder from createFormat and take its input Surface. Any
        // exception is kept in setupError and the codec is released.
        try {
            MediaFormat format = createFormat();
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The encoder takes frames from this input Surface rather than from buffers, and
            // compose receives both.
            inputSurface = codec.createInputSurface();
        } catch (Exception e) {
            setupError = e;
            if (codec != null) codec.release();
            codec = null;
        }


        // If the first attempt left no codec, the same format is built again and configuration is
        // tried once more. The latest exception replaces setupError.
        if (codec == null) try {
            // Rounding to 16 is idempotent, so sizes already rounded by createFormat stay the
            // same.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outputSize.width = (outputSize.width / 16) * 16, outputSize.height = (outputSize.height / 16) * 16);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            mediaFormat.setInteger("i-frame-interval", 1);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

            codec = MediaCodec.createEncoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
        } catch (Exception e) {
            setupError = e;
            if (codec != null) codec.release();
            codec = null;
        }


        // Stickers are scaled from source to output coordinates. For a 720x540 source and a
        // 1440x1072 output, scaleX is 2.0 and scaleY is 1.985. A 100x100 sticker at (50, 50)
        // becomes 200x198 at (100, 99).
        if (!stickersScaled)
        for (int i = 0; i < textFilter.getFilters().size(); i++) {
            if (textFilter.getFilters().get(i).filter instanceof StickerRenderer) {
                StickerRenderer sticker = (StickerRenderer) textFilter.getFilters().get(i).filter;

                // The canvas size is set to the source size, so each scale factor is output size
                // over source size.
                sticker.canvasWidth = sourceWidth;
                sticker.canvasHeight = sourceHeight;
                float scaleX = (float) outputSize.width / (float) sticker.canvasWidth;
                float scaleY = (float) outputSize.height / (float) sticker.canvasHeight;

                int newWidth = (int) (sticker.scaleWidth * scaleX);
                int newHeight = (int) (sticker.scaleHeight * scaleY);
                int newOffsetX = (int) (sticker.offsetX * scaleX);
                int newOffsetY = (int) (sticker.offsetY * scaleY);


                sticker.offsetX = newOffsetX;
                sticker.offsetY = newOffsetY;
                sticker.scaleWidth = newWidth;
                sticker.scaleHeight = newHeight;


            }
        }
        stickersScaled = true;

        // Watermark renderers are given the source size on every call; repeating this on the retry
        // gives the same values.
        for (int i = 0; i < stickerFilter.getFilters().size(); i++) {
            if (stickerFilter.getFilters().get(i).filter instanceof StickerWatermarkRenderer) {
                StickerWatermarkRenderer filter = (StickerWatermarkRenderer) stickerFilter.getFilters().get(i).filter;

                filter.width = sourceWidth;
                filter.height = sourceHeight;
            }
        }


        try {
            Log.d("Mp4Composer", "initAndStartEngine: count = " + failureCount);
            // A missing codec is turned into the caught exception, so it takes the same retry and
            // reporting path below.
            if (codec == null) throw setupError;


            engine.compose(codec, inputSurface, outputPath, sourceClips, outputSize,
                    audioPath, watermark, renderer, backgroundFilter, overlayFilter, colorFilter,
                    blurFilter, lutFilter, textFilter, stickerFilter, postEffect, overlays, bitRate, frameRate, 3,
                    null,
                    parallelism, false,
                    false,
                    startTimeUs, endTimeUs, sampleStep, tempDir, aspectRatio, frameScale, timeScale, rotationDegrees, crop,
                    volume, speed);

        } catch (Exception e) {

            // Counts every failed attempt, including the one that triggers the retry.
            failureCount++;
            // retry once with the other color format
            if (colorFormat == 2130708361) {
                colorFormat = 2135033992;
                Log.d("Mp4Composer", "initAndStartEngine: 2");
                // The recursive call rebuilds the composer and encoder. colorFormat no longer
                // matches the first value, so a second failure falls through to reporting, giving
                // at most two attempts.
                startEncoding();
                return;
            }

            // Records the failure with device maker, model and exception message in analytics.
            Analytics.logEvent(context, "new_save_video_p:", "err");
            Log.d("Mp4Composer", "Mp4Composer_savingError: e : " + e);
            Analytics.logError(context, e);
            Analytics.logEvent(context, "video_save_fail_p:",
                    Build.MANUFACTURER + "_"
                            + Build.MODEL
            );

            Analytics.logEvent(context, "video_save_fail_message_p", Build.MODEL +
                    ":"
                    + e.getMessage()
            );

            if (this.listener != null) {
                ExportRequest request = (ExportRequest) this.listener;
                Analytics.logEvent(request.activity, "fail_to_save_video");
                Log.e("\u751f\u6210\u89c6\u9891", "\u5931\u8d25");
                Log.d("VideoProgressActivity", "exception = " + e.toString());
                // The failure task is posted to the activity's UI thread.
                request.activity.runOnUiThread(new ExportFailureTask(request, e));
            }

            // After shutdown the executor takes no new tasks, though tasks already queued still
            // run.
            getExecutor().shutdown();
        }
    }

    /**
     * Also rounds outputSize down to multiples of 16 in place, for example 1080 to 1072, so the
     * sticker scaling and compose see the encoder's actual size.
     */
    public final MediaFormat createFormat() {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outputSize.width = (outputSize.width / 16) * 16, outputSize.height = (outputSize.height / 16) * 16);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Requests a key frame every second.
        mediaFormat.setInteger("i-frame-interval", 1);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

        return mediaFormat;
    }

    public void cancel() {
        // shutdownNow interrupts running tasks and drops queued ones. If no executor existed yet,
        // getExecutor creates one just to shut it down.
        getExecutor().shutdownNow();

        Log.d("Mp4Composer", "cancel: engine = " + engine);
        if (engine != null) {
            // Sets the composer's canceled flag before releasing its video pipeline and dropping
            // its muxer reference.
            engine.canceled = true;

            Log.d("Mp4ComposerEngine", "release2: videoComposer = " + engine.videoPipeline);
            if (engine.videoPipeline != null) engine.videoPipeline.release();

            if (engine.muxer != null) engine.muxer = null;
        }

    }

}
