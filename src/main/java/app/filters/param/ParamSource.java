package app.filters.param;

import app.params.ParamsBase;

/** A parameterised pass of an effect pack: its type (2 = kept alive) and named float values. */
public class ParamSource extends ParamsBase {
    public int type;
    public String name;
    public String[] names;
    public float[] values;

    public ParamSource() {
        super(1);
    }
}
