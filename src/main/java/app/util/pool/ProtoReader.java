/*
 * Abstract base for a protobuf-style input reader that also keeps a stack of reusable T objects.
 * Subclasses supply the tag, varint, fixed-width, string and limit operations, plus create().
 * acquire pops a pooled instance when there is one and otherwise calls create(). acquire needs the
 * stack that only the poolSize constructor creates.
 */
package app.util.pool;

import java.io.IOException;
import java.util.Stack;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

public abstract class ProtoReader<T>{
    public Object pool;
    public int poolSize;

    /**
     * ZigZag decoding maps 0, 1, 2, 3 to 0, -1, 1, -2. For example, 3 gives (3 >>> 1) ^ -(3 & 1) =
     * 1 ^ -1 = -2.
     */
    public static int decodeZigZag32(int n) {
        return (n >>> 1) ^ -(n & 1);
    }

    /**
     * This is the same mapping on 64 bits. The unsigned shift keeps the sign bit from spreading
     * before the XOR.
     */
    public static long decodeZigZag64(long n) {
        return (n >>> 1) ^ -(n & 1);
    }

    public abstract int getLastTag();

    public abstract void setLastTag(int tag);

    public abstract int readUInt32();

    public abstract int readSInt32();

    public abstract int readFixed32();

    public abstract long readUInt64();

    public abstract long readInt64();

    public abstract long readSFixed64();

    public abstract long readFixed64();

    public abstract boolean readBool();

    public abstract String readString();

    public abstract String readStringRequireUtf8();

    public abstract ByteString readBytes();

    public abstract int readEnum();

    public abstract int readSFixed32();

    public abstract double readDouble();

    public abstract float readFloat();

    public abstract int pushLimit(int byteLimit) throws InvalidProtocolBufferException;

    public abstract boolean isAtEnd() throws InvalidProtocolBufferException;

    public abstract T create();

    public abstract void popLimit(int oldLimit);

    public abstract int getBytesUntilLimit();

    public abstract boolean skipField(int tag) throws IOException;

    public abstract long readRawVarint64();

    public abstract int readRawVarint32();

    // Reuses a pooled instance when one is available, otherwise creates a new one
    public T acquire() {
        Object t = null;
        // Locking the stack keeps two concurrent acquire calls from popping the same object.
        // create() is called after the lock is released.
        synchronized ((Stack) pool) {
            if (((Stack) pool).size() != 0) {
                t = ((Stack) pool).pop();
            }
        }

        return t == null ? create() : (T) t;
    }

    public ProtoReader() {
    }

    public ProtoReader(int poolSize) {
        pool = new Stack<T>();
        this.poolSize = poolSize;
    }
}
