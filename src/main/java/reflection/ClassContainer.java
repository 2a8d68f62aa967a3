package reflection;

/**
 * Exposes the Java class behind a container such as ClassReference.
 */
public interface ClassContainer extends bh.c_2 {
    Class<?> jClass();
}
