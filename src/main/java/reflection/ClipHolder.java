package reflection;

import java.io.Serializable;

/**
 * A mutable, serializable box for one value. toString prints the value, or "null" when empty.
 */
public final class ClipHolder<T> implements Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
