package reflection;

import java.io.Serializable;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * The base for serializable lambdas. The int constructor argument is ignored, and toString renders
 * the type of the first generic interface the class implements.
 */
public abstract class Lambda<R> implements Serializable {
    public Lambda(int i) {
    }

    @Override
    public String toString() {
        Objects.requireNonNull(Reflection.FACTORY);
        String rendered = getClass().getGenericInterfaces()[0].toString();
        if (rendered.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so for example
            // "kotlin.jvm.functions.Function1<A, B>" becomes "Function1<A, B>".
            rendered = rendered.substring(21);
        }
        Intrinsics.checkExpressionValueIsNotNull(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }
}
