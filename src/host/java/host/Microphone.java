/*
 * The device's microphone (a stand-in: Robolectric's AudioRecord returns at once with nothing in it).
 * Installed, every android.media.AudioRecord hears a steady 440 Hz tone and a read returns as fast as a
 * real microphone fills the buffer: frame n is heard n / rate s after the first read, by the wall clock,
 * so a reader that was kept waiting (a loaded machine) gets at once what was heard meanwhile.
 */
package host;

import android.media.AudioRecord;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.shadows.ShadowAudioRecord;

public final class Microphone {

    private Microphone() {
    }

    public static void install() {
        ShadowAudioRecord.setSourceProvider(Microphone::hear);
    }

    private static final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> HEARD = new WeakHashMap<>();

    /** Robolectric asks for the source on every read: each AudioRecord keeps one, with its clock. */
    private static synchronized ShadowAudioRecord.AudioRecordSource hear(AudioRecord record) {
        return HEARD.computeIfAbsent(record, Microphone::listen);
    }

    private static ShadowAudioRecord.AudioRecordSource listen(AudioRecord record) {
        final int rate = record.getSampleRate();
        final int channels = record.getChannelCount();
        final long start = System.nanoTime();
        return new ShadowAudioRecord.AudioRecordSource() {
            long frame;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int frames = size / (2 * channels);
                long wait = start + (frame + frames) * 1_000_000_000L / rate - System.nanoTime();
                try {
                    if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < frames; i++, frame++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * frame / rate));
                    for (int c = 0; c < channels; c++) {
                        int at = offset + (i * channels + c) * 2;
                        data[at] = (byte) v;
                        data[at + 1] = (byte) (v >> 8);
                    }
                }
                return frames * 2 * channels;
            }

            /** A read into a direct buffer is heard the same way; like the device, it writes from the buffer's start. */
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                byte[] data = new byte[Math.min(size, buffer.capacity())];
                int read = readInByteArray(data, 0, data.length, blocking);
                for (int i = 0; i < read; i++) buffer.put(i, data[i]);
                return read;
            }
        };
    }
}
