package app.camera.capture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferUtils {
    public static FloatBuffer toFloatBuffer(ByteBuffer buffer) {
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Copies values from offset into a new direct buffer in native order. */
    public static FloatBuffer createFloatBuffer(float[] values, int offset) {
        FloatBuffer buffer = toFloatBuffer(ByteBuffer.allocateDirect((values.length - offset) * 4));
        buffer.put(values, offset, values.length - offset);
        buffer.position(0);
        return buffer;
    }
}
