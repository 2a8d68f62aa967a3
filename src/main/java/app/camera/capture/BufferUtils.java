package app.camera.capture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferUtils {
    public static FloatBuffer toFloatBuffer(ByteBuffer buffer) {
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
