package reflection;

import java.io.Serializable;

/**
 * The base for callable references. It holds a receiver, which the no-argument constructor sets to
 * the shared NoReceiver marker, and a cached reflected object. That cache is transient, so it is
 * not serialized and is computed again after deserialization.
 */
public abstract class ReflectiveReference implements kotlin.reflect.KCallable, Serializable {
    // Cached result of computeReflected().
    public transient kotlin.reflect.KCallable reflected;
    public final Object receiver;

    /**
     * A shared singleton marker meaning the reference has no bound receiver.
     */
    public static class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }

    public abstract kotlin.reflect.KCallable computeReflected();

    public ReflectiveReference() {
        this.receiver = NoReceiver.INSTANCE;
    }
}
