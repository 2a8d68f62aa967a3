package reflection;

import java.io.Serializable;

/**
 * A mutable, serializable box for one int. toString prints the number.
 */
public final class IntHolder implements Serializable {
    public int value;

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
