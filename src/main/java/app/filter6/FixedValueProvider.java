/*
 * Returns the boxed integer 265 from every get call and ignores its constructor argument.
 */
package app.filter6;

import app.dispatch.ValueSupplier;

public class FixedValueProvider implements ValueSupplier {
    public FixedValueProvider(int i) {
    }

    @Override
    public Object get() {
        return 265;
    }
}
