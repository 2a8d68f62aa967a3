package sticker;

import java.io.Serializable;

public final class LabelItem implements Serializable {
  public int index;
  public String label;
  public boolean enabled;
  public int count;

  public LabelItem(int i, String str) {
    this(i, str, false, 0, 12);
  }

  public LabelItem(int i, String str, boolean z, int i2,
      int mask) {
    // Mask bit 4 forces enabled to false and bit 8 forces count to 0, whatever was passed.
    if ((mask & 4) != 0) {
      z = false;
    }
    if ((mask & 8) !=
        0) {
      i2 = 0;
    }

    this.index = i;
    this.label = str;
    this.enabled = z;
    this.count = i2;
  }

  public int getIndex() {
    return index;
  }

  public String getLabel() {
    return label;
  }
}
