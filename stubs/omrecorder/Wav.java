/*
 * Stand-in for OmRecorder's omrecorder.Wav (not served by Maven Central): records PCM from the
 * microphone (android.media.AudioRecord, through a PullTransport) into a WAV file. Pausing and
 * resuming append to the same data; stopping writes the RIFF header with the final sizes.
 */
package omrecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Wav implements Recorder {
    private static final int HEADER_SIZE = 44;

    private final PullTransport.Default transport;
    private final File file;
    private OutputStream out;
    private Thread puller;

    public Wav(PullTransport transport, File file) {
        this.transport = (PullTransport.Default) transport;
        this.file = file;
    }

    @Override
    public synchronized void resumeRecording() {
        if (puller != null) {
            return;
        }
        try {
            if (out == null) {
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(new byte[HEADER_SIZE]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        final OutputStream target = out;
        puller = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transport.pull(target);
                } catch (IOException e) {
                    transport.stop();
                }
            }
        }, "omrecorder");
        puller.start();
    }

    @Override
    public synchronized void pauseRecording() {
        if (puller == null) {
            return;
        }
        transport.stop();
        try {
            puller.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        puller = null;
    }

    @Override
    public synchronized void stopRecording() {
        pauseRecording();
        if (out == null) {
            return;
        }
        try {
            out.close();
            writeHeader();
        } catch (IOException e) {
            throw new IllegalStateException("cannot finish " + file, e);
        } finally {
            out = null;
        }
    }

    private void writeHeader() throws IOException {
        int channels = transport.channels();
        int bits = transport.bitsPerSample();
        int rate = transport.source.frequency;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long dataSize = raf.length() - HEADER_SIZE;
            raf.seek(0);
            raf.writeBytes("RIFF");
            raf.writeInt(Integer.reverseBytes((int) (dataSize + 36)));
            raf.writeBytes("WAVEfmt ");
            raf.writeInt(Integer.reverseBytes(16));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) channels));
            raf.writeInt(Integer.reverseBytes(rate));
            raf.writeInt(Integer.reverseBytes(rate * channels * bits / 8));
            raf.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
            raf.writeShort(Short.reverseBytes((short) bits));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes((int) dataSize));
        }
    }
}
