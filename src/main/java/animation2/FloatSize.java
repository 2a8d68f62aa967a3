/*
 * Immutable pair of float width and height; the no-argument constructor gives 1 by 1, and toString
 * prints them as, for example, 2.0x3.0.
 */
package animation2;

public class FloatSize {

  public final float width;
  public final float height;

  public FloatSize(float width, float height) {
    this.width = width;
    this.height = height;
  }


  public FloatSize() {
    this(1f,1f);
  }

  @Override
  public String toString() {
    return "" + width + "x" + height;
  }
}
