package reflection;

import kotlin.jvm.internal.Intrinsics;

/**
 * The base for property references. Two references are equal when their owner c(), name b(),
 * signature d() and receiver all match. A reference compared with any other KProperty defers to
 * the cached reflected object instead. toString uses the reflected object unless it is the
 * reference itself.
 */
public abstract class PropertyReference extends ReflectiveReference implements kotlin.reflect.KProperty {
    /** The owner, name and signature that equals and hashCode compare. */
    public abstract kotlin.reflect.KDeclarationContainer c();

    public abstract String b();

    public abstract String d();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReference) {
            PropertyReference propertyReference = (PropertyReference) obj;
            if (!c().equals(propertyReference.c()) || !b().equals(propertyReference.b()) || !d().equals(propertyReference.d()) || !Intrinsics.areEqual(this.receiver, propertyReference.receiver)) {
                return false;
            }
            return true;
        } else if (obj instanceof kotlin.reflect.KProperty) {
            // The reflected object is computed on first use and cached, so computeReflected runs
            // at most once while the cache holds.
            kotlin.reflect.KCallable callable = this.reflected;
            if (callable == null) {
                callable = computeReflected();
                this.reflected = callable;
            }
            return obj.equals(callable);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash is (c*31 + b)*31 + d over the three hash codes. For example, hashes 1, 2 and 3
        // give (31 + 2)*31 + 3 = 1026. The receiver is left out, which keeps equal references at
        // equal hashes.
        int ownerPart = c().hashCode() * 31;
        int namePart = (b().hashCode() + ownerPart) * 31;
        return d().hashCode() + namePart;
    }

    @Override
    public String toString() {
        kotlin.reflect.KCallable callable = this.reflected;
        if (callable == null) {
            callable = computeReflected();
            this.reflected = callable;
        }
        // When computeReflected returns this same object, no richer description exists, so the
        // plain fallback text is built below.
        if (callable != this) {
            return callable.toString();
        }
        StringBuilder builder = new StringBuilder("property ");
        builder.append(b());
        builder.append(" (Kotlin reflection is not available)");
        return builder.toString();
    }
}
