package app.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The file a recording writes: an MP4 muxer shared by the video and audio stages. The muxer
 * starts once every stage has added its track and stops when the last started stage stops.
 */
public class FilterPipeline {
    public final String outputPath;
    public final MediaMuxer muxer;
    public FilterStage videoStage;
    public FilterStage audioStage;
    public int stageCount;
    public int startedCount;
    public boolean started;

    public FilterPipeline(String outputPath) throws IOException {
        this.outputPath = outputPath;
        this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void addStage(FilterStage stage) {
        if (stage instanceof VideoEncoder) {
            videoStage = stage;
        } else {
            audioStage = stage;
        }
        stageCount = (videoStage != null ? 1 : 0) + (audioStage != null ? 1 : 0);
    }

    public synchronized int addTrack(MediaFormat format) {
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        return muxer.addTrack(format);
    }

    /** Counts one stage ready; the muxer starts with the last one. True once started. */
    public synchronized boolean start() {
        startedCount++;
        if (stageCount > 0 && startedCount == stageCount) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return started;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    public synchronized void stop() {
        startedCount--;
        if (stageCount > 0 && startedCount <= 0 && started) {
            try {
                muxer.stop();
                muxer.release();
            } catch (Exception ignored) {
            }
            started = false;
        } else if (stageCount > 0 && startedCount <= 0 && (videoStage == null || audioStage == null)) {
            // a muxer that never started is released by the last stage, not while another may still add its track
            try {
                muxer.release();
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized void stageReleased(FilterStage stage) {
        if (stage == videoStage) {
            videoStage = null;
        } else if (stage == audioStage) {
            audioStage = null;
        }
        // a stage that ends without adding its track is no longer waited for
        if (!stage.muxerStarted && --stageCount > 0 && startedCount == stageCount) {
            muxer.start();
            started = true;
            notifyAll();
        }
    }
}
