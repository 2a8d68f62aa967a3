/*
 * The device's microphone (a stand-in: Robolectric's AudioRecord returns at once with nothing in it).
 * Installed, every android.media.AudioRecord hears a steady 440 Hz tone and a read returns as fast as a
 * real microphone fills the buffer: sizeInBytes of 16-bit PCM take sizeInBytes / (rate * channels * 2) s.
 */
package host;

import android.media.AudioRecord;
import org.robolectric.shadows.ShadowAudioRecord;

public final class Microphone {

    private Microphone() {
    }

    public static void install() {
        ShadowAudioRecord.setSourceProvider(Microphone::hear);
    }

    private static ShadowAudioRecord.AudioRecordSource hear(AudioRecord record) {
        final int rate = record.getSampleRate();
        final int channels = record.getChannelCount();
        return new ShadowAudioRecord.AudioRecordSource() {
            long frame;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int frames = size / (2 * channels);
                for (int i = 0; i < frames; i++, frame++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * frame / rate));
                    for (int c = 0; c < channels; c++) {
                        int at = offset + (i * channels + c) * 2;
                        data[at] = (byte) v;
                        data[at + 1] = (byte) (v >> 8);
                    }
                }
                try {
                    Thread.sleep(frames * 1000L / rate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return frames * 2 * channels;
            }
        };
    }
}
