package reflection;

import java.io.Serializable;

public abstract class ReflectiveReference implements bh.a_2, Serializable {
    // Cached result of computeReflected().
    public transient bh.a_2 reflected;
    public final Object receiver;

    public static class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }

    public abstract bh.a_2 computeReflected();

    public ReflectiveReference() {
        // Every instance starts with the shared NoReceiver.INSTANCE as its receiver.
        this.receiver = NoReceiver.INSTANCE;
    }
}
