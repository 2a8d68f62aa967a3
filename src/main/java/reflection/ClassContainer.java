package reflection;

/**
 * Exposes the Java Class that stands behind a Kotlin declaration container.
 */
public interface ClassContainer extends kotlin.reflect.KDeclarationContainer {
    Class<?> jClass();
}
