package app.video.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The sound track of a recording: 44.1 kHz mono from the microphone, encoded as AAC while the
 * stage is capturing.
 */
public class AudioEncoder extends FilterStage {
    public static final int SAMPLE_RATE = 44100;
    public static final int FRAME_SIZE = 1024;
    public Thread audioThread;

    public AudioEncoder(FilterPipeline pipeline, FilterListener listener) {
        super(pipeline, listener);
    }

    @Override
    public void prepare() throws IOException {
        trackIndex = -1;
        endOfStream = false;
        muxerStarted = false;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    @Override
    public void start() {
        super.start();
        if (audioThread == null) {
            audioThread = new Thread(this::recordAudio, "AudioCapture");
            audioThread.start();
        }
    }

    /** Reads the microphone into the encoder until the stage stops capturing. */
    public void recordAudio() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minSize, FRAME_SIZE * 25);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
        } catch (Exception e) {
            if (record != null) {
                record.release();
            }
            // without a microphone the stage ends before it adds a track, and the recording goes on without sound
            synchronized (sync) {
                capturing = false;
                stopRequested = true;
                sync.notifyAll();
            }
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.allocateDirect(FRAME_SIZE);
            while (capturing && !stopRequested && !endOfStream) {
                if (paused) {
                    Thread.sleep(10);
                    continue;
                }
                buffer.clear();
                int read = record.read(buffer, FRAME_SIZE);
                if (read > 0) {
                    buffer.position(read);
                    buffer.flip();
                    encode(buffer, read, presentationTimeUs());
                    signalFrame();
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (InterruptedException ignored) {
        } finally {
            record.stop();
            record.release();
        }
    }
}
