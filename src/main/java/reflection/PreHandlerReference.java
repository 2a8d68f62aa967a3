package reflection;

import java.util.Objects;

/**
 * A fixed property reference named "preHandler" whose getter signature returns a Method. Only the
 * container argument is stored; the name and signature arguments are ignored in favor of the
 * constants below. Because computeReflected returns this object, toString falls back to "property
 * preHandler (Kotlin reflection is not available)".
 */
public class PreHandlerReference extends PropertyReference implements yg.b_2 {
    public final bh.c_2 container;

    public PreHandlerReference(bh.c_2 container, String name, String signature) {
        this.container = container;
    }

    @Override
    public bh.a_2 computeReflected() {
        Objects.requireNonNull(Reflection.FACTORY);
        return this;
    }

    @Override
    public bh.c_2 c() {
        return this.container;
    }

    @Override
    public String b() {
        return "preHandler";
    }

    @Override
    public String d() {
        return "getPreHandler()Ljava/lang/reflect/Method;";
    }
}
