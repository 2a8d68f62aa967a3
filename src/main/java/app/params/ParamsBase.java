package app.params;

/** Base of the parameter files an effect pack ships (config.json and friends): their format version. */
public class ParamsBase {
    public final int version;

    public ParamsBase(int version) {
        this.version = version;
    }
}
