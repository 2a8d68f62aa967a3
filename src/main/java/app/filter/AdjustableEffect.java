package app.filter;

/**
 * An adjustment of the adjust panel: its amount is the panel slider's value (setValue is the name
 * the draft restore sets it by).
 */
public interface AdjustableEffect {
    void setAmount(float amount);

    float getAmount();

    default void setValue(float value) {
        setAmount(value);
    }
}
