/*
 * Mutable float x/y pair that the controllers hold as positions.
 */
package app.settings;

public class FloatPoint {
    public float x;
    public float y;
}
