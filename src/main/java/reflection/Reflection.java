package reflection;

/**
 * Chooses the reflection factory once, during class initialization. It first tries to instantiate
 * the full implementation by class name and falls back to a plain ReflectionFactory when that
 * class is missing, not a ReflectionFactory, or cannot be instantiated. It also provides a shared
 * empty KClass array.
 */
public class Reflection {
    public static final ReflectionFactory FACTORY;
    public static final kotlin.reflect.KClass[] EMPTY_K_CLASSES;

    static {
        ReflectionFactory reflectionFactory;
        String className = "kotlin.reflect.jvm.internal.ReflectionFactoryImpl";
        try {
            // A class that loads but does not extend ReflectionFactory fails this cast with
            // ClassCastException, which the catch below handles.
            reflectionFactory = (ReflectionFactory) Class.forName(className).newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            reflectionFactory = null;
        }
        // Falls back to the plain factory when the full reflection implementation is absent.
        if (reflectionFactory == null) {
            reflectionFactory = new ReflectionFactory();
        }
        FACTORY = reflectionFactory;
        EMPTY_K_CLASSES = new kotlin.reflect.KClass[0];
    }
}
