/*
 * Wraps a Java Class as a class reference that reports Kotlin reflection as unavailable. A null
 * class is rejected in the constructor. Equality and hashCode both compare the value that i_2.b
 * derives from each reference, so two references are equal exactly when those values are equal.
 */
package reflection;

import app.crypto.i_2;
import le.g_2;

public final class ClassReference implements bh.b_2<Object>, ClassContainer {
    public final Class<?> jClass;

    public ClassReference(Class<?> jClass) {
        if (jClass != null) {
            this.jClass = jClass;
        } else {
            g_2.h("jClass");
            // throw null raises a NullPointerException if g_2.h returns normally.
            throw null;
        }
    }

    @Override
    public Class<?> jClass() {
        return this.jClass;
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof ClassReference) && g_2.b(i_2.b(this), i_2.b((bh.b_2) obj))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return i_2.b(this).hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(jClass());
        builder.append(" (Kotlin reflection is not available)");
        return builder.toString();
    }
}
