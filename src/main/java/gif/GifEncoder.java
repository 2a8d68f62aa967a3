package gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF (looping, a frame every 250 ms). The caller sets width and height from
 * the first frame, gives it with setFrame and analyzeFrame, then start(out) writes the header and
 * that frame. Each later frame is setFrame, analyzeFrame, then writeGraphicControl,
 * writeImageDescriptor, writeColorTable and writePixels; finish() ends the file.
 * Colours are reduced to a fixed 256-colour palette (3 bits red, 3 green, 2 blue).
 */
public class GifEncoder {
    /** Frame delay in hundredths of a second. */
    public static final int DELAY = 25;

    public int width;
    public int height;
    public OutputStream out;
    public Bitmap frame;
    /** The frame's pixels as palette indexes. */
    public byte[] indexedPixels;
    public final byte[] colorTable = new byte[256 * 3];

    public GifEncoder() {
        for (int i = 0; i < 256; i++) {
            colorTable[i * 3] = (byte) (((i >> 5) & 7) * 255 / 7);
            colorTable[i * 3 + 1] = (byte) (((i >> 2) & 7) * 255 / 7);
            colorTable[i * 3 + 2] = (byte) ((i & 3) * 255 / 3);
        }
    }

    public void setFrame(Bitmap bitmap) {
        frame = bitmap;
    }

    /** Maps the frame (cropped or padded to width x height) onto the palette. */
    public void analyzeFrame() {
        int[] pixels = new int[width * height];
        int w = Math.min(width, frame.getWidth());
        int h = Math.min(height, frame.getHeight());
        frame.getPixels(pixels, 0, width, 0, 0, w, h);
        indexedPixels = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            indexedPixels[i] = (byte) (((r * 7 + 127) / 255) << 5 | ((g * 7 + 127) / 255) << 2 | ((b * 3 + 127) / 255));
        }
    }

    /** Header, screen descriptor with the palette as global table, loop forever, then the frame. */
    public void start(OutputStream stream) throws IOException {
        out = stream;
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // global colour table of 256 entries, 8 bits per colour
        out.write(0x80 | 0x70 | 0x07);
        out.write(0);
        out.write(0);
        out.write(colorTable);
        // NETSCAPE2.0 application extension: repeat forever
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(3);
        out.write(1);
        writeShort(0);
        out.write(0);
        writeGraphicControl();
        writeImageDescriptor(false);
        writePixels();
    }

    public void writeGraphicControl() throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write(0);
        writeShort(DELAY);
        out.write(0);
        out.write(0);
    }

    /** An image descriptor followed by a local colour table (written by writeColorTable). */
    public void writeImageDescriptor() throws IOException {
        writeImageDescriptor(true);
    }

    private void writeImageDescriptor(boolean localTable) throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(localTable ? 0x80 | 0x07 : 0);
    }

    public void writeColorTable() throws IOException {
        out.write(colorTable);
    }

    /** The frame's indexes, LZW-compressed in sub-blocks of at most 255 bytes. */
    public void writePixels() throws IOException {
        final int minCodeSize = 8;
        out.write(minCodeSize);
        byte[] data = lzw(indexedPixels, minCodeSize);
        for (int i = 0; i < data.length; i += 255) {
            int n = Math.min(255, data.length - i);
            out.write(n);
            out.write(data, i, n);
        }
        out.write(0);
    }

    public void finish() throws IOException {
        out.write(0x3b);
        out.flush();
        out.close();
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private static byte[] lzw(byte[] pixels, int minCodeSize) {
        BitWriter bits = new BitWriter();
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        // next code for each (prefix code, pixel) pair; 0 means none yet
        int[] table = new int[4096 * 256];
        int codeSize = minCodeSize + 1;
        int next = end + 1;
        bits.write(clear, codeSize);
        if (pixels.length == 0) {
            bits.write(end, codeSize);
            return bits.toByteArray();
        }
        int prefix = pixels[0] & 0xff;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xff;
            int code = table[prefix * 256 + k];
            if (code != 0) {
                prefix = code;
                continue;
            }
            bits.write(prefix, codeSize);
            if (next < 4096) {
                table[prefix * 256 + k] = next;
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
                next++;
            } else {
                bits.write(clear, codeSize);
                java.util.Arrays.fill(table, 0);
                codeSize = minCodeSize + 1;
                next = end + 1;
            }
            prefix = k;
        }
        bits.write(prefix, codeSize);
        if (next == (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        bits.write(end, codeSize);
        return bits.toByteArray();
    }

    /** Packs codes least significant bit first, as GIF wants. */
    private static class BitWriter {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int current;
        int count;

        void write(int code, int size) {
            current |= code << count;
            count += size;
            while (count >= 8) {
                bytes.write(current & 0xff);
                current >>>= 8;
                count -= 8;
            }
        }

        byte[] toByteArray() {
            if (count > 0) {
                bytes.write(current & 0xff);
                current = 0;
                count = 0;
            }
            return bytes.toByteArray();
        }
    }
}
