package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * The export's muxer: the video encoder's output format becomes the muxer's track once the
 * encoder reports it (prepareMuxer), and encoded samples of sample type 1 (video) go to that
 * track. VideoComposer starts the muxer after the first prepareMuxer.
 */
public class MuxerWrapper {
    public final MediaMuxer muxer;
    public MediaFormat videoFormat;
    public int videoTrackIndex = -1;
    public boolean started;

    public MuxerWrapper(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    /** Adds the video track once its format is known; later calls change nothing. */
    public void prepareMuxer() {
        if (videoFormat != null && videoTrackIndex < 0) {
            videoTrackIndex = muxer.addTrack(videoFormat);
        }
    }

    public void writeSampleData(int sampleType, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (started && sampleType == 1 && videoTrackIndex >= 0) {
            muxer.writeSampleData(videoTrackIndex, buffer, info);
        }
    }
}
