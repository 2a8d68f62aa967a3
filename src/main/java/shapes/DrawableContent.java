/*
 * Content that draws itself under a parent matrix and alpha and reports its transformed bounds.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface DrawableContent extends ContentNode {
    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha);
    void getBounds(RectF dst, Matrix parentMatrix);
}
