/*
 * Stand-in for OmRecorder's omrecorder.PullTransport (not served by Maven Central): pulls PCM from an
 * android.media.AudioRecord made with an AudioSource's settings and hands it to a recording.
 */
package omrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

public interface PullTransport {

    class Default implements PullTransport {
        final AudioSource.Smart source;
        private volatile boolean pulling;

        public Default(AudioSource source) {
            this.source = (AudioSource.Smart) source;
        }

        int channels() {
            return source.channelMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }

        int bitsPerSample() {
            return source.encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        }

        /** Reads from a new AudioRecord into out until stop() is called (on another thread). */
        void pull(OutputStream out) throws IOException {
            int frame = channels() * bitsPerSample() / 8;
            int size = AudioRecord.getMinBufferSize(source.frequency, source.channelMask, source.encoding);
            size = (Math.max(size, 4096) + frame - 1) / frame * frame;
            AudioRecord record = new AudioRecord(source.source, source.frequency, source.channelMask, source.encoding, size);
            byte[] buffer = new byte[size];
            pulling = true;
            record.startRecording();
            try {
                while (pulling) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    } else if (read < 0) {
                        break;
                    }
                }
            } finally {
                record.stop();
                record.release();
            }
        }

        void stop() {
            pulling = false;
        }
    }
}
