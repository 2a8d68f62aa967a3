package reflection;

/**
 * An empty factory type that Reflection uses as its fallback instance.
 */
public class ReflectionFactory {
}
