/*
 * A serializable label entry with an index, text, enabled flag and count.
 */
package sticker;

import java.io.Serializable;

public final class LabelItem implements Serializable {
  public int index;
  public String label;
  public boolean enabled;
  public int count;

  public LabelItem(int index, String label) {
    this(index, label, false, 0, 12);
  }

  /**
   * Mask bit 4 forces enabled to false and bit 8 forces count to 0; the two-argument constructor
   * passes 12, which sets both.
   */
  public LabelItem(int index, String label, boolean enabled, int count,
      int mask) {
    if ((mask & 4) != 0) {
      enabled = false;
    }
    if ((mask & 8) !=
        0) {
      count = 0;
    }

    this.index = index;
    this.label = label;
    this.enabled = enabled;
    this.count = count;
  }

  public int getIndex() {
    return index;
  }

  public String getLabel() {
    return label;
  }
}
