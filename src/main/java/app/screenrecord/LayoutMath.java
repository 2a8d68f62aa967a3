/*
 * Returns parent width minus the dp margin in pixels, split into equal integer columns and
 * multiplied by itemSpan.
 */
package app.screenrecord;

import app.crypto.DensityUtils;

/*按列数计算宽度*/
public final class LayoutMath
{
    public static int computeSpan(float dpMargin,int parentWidth,int columns,int itemSpan)
    {
        int reservedPx = DensityUtils.dpToPx(dpMargin);
        int usableWidth = parentWidth - reservedPx;
        int columnWidth = usableWidth / columns;
        return columnWidth * itemSpan;
    }
}
