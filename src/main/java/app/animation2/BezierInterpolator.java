/*
 * Builds an easing curve from a cubic Bézier that runs from (0,0) to (1,1) through two
 * caller-given control points. The constructor samples the curve once into the parallel xs/ys
 * tables. getInterpolation binary-searches xs for the input and interpolates linearly between the
 * two neighbouring samples. The tables are only read after construction.
 */
package app.animation2;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

import app.crypto.MathHelper;

public class BezierInterpolator implements Interpolator
{
    /**
     * Sample x coordinates in path order. The binary search relies on these rising along the path;
     * ys[i] pairs with xs[i].
     */
    public final float[] xs;
    public final float[] ys;

    public BezierInterpolator(float startControlX,
                              float startControlY,
                              float endControlX,
                              float endControlY)
    {
        // Create path
        Path path = new Path();

        // Start point
        path.moveTo(0, 0);

        // Bezier curve
        path.cubicTo(startControlX, startControlY, endControlX, endControlY, 1, 1);

        // Generate table
        PathMeasure pathMeasure = new PathMeasure(path, false);

        float pathLength = pathMeasure.getLength();

        // Samples are spaced about 0.002 of the path's length. For example, a length of 1.5 gives
        // 750 segments, and the increment makes 751 points so both end points are stored.
        int numberOfSegments = (int)(pathLength / 0.002f);
        numberOfSegments++;

        xs = new float[numberOfSegments];
        ys = new float[numberOfSegments];

        float[] position = new float[2];
        for (int i = 0; i < numberOfSegments; i ++)
        {
            // Distances run from 0 at i = 0 to exactly pathLength at the last index, so the first
            // and last samples are the curve's end points.
            float distance = i * pathLength / (numberOfSegments - 1);
            pathMeasure.getPosTan(distance, position, null);
            xs[i] = position[0];
            ys[i] = position[1];
        }
    }

    @Override
    public float getInterpolation(float input)
    {
        // Outside [0, 1] the curve's end points are returned
        if (input <= 0.0f)
        {
            return 0.0f;
        }
        else if (input >= 1.0f)
        {
            return 1.0f;
        }

        // Binary search
        int startIndex = 0;
        int endIndex = xs.length - 1;

        // Narrows to two adjacent indices with xs[start] <= input < xs[end]. The loop stops when
        // they differ by one.
        while (endIndex - startIndex > 1)
        {
            int midIndex = (startIndex + endIndex) / 2;

            if (input < xs[midIndex])
            {
                endIndex = midIndex;
            }
            else
            {
                startIndex = midIndex;
            }
        }

        // Interpolate
        float xRange = xs[endIndex] - xs[startIndex];

        // Two samples with the same x would divide by zero below, so the left sample's y is
        // returned instead.
        if (xRange == 0.0f)
        {
            return ys[startIndex];
        }

        float progressInRange = (input - xs[startIndex]) / xRange;

        // progressInRange is the input's fraction of the way from xs[startIndex] to xs[endIndex].
        // It is handed to MathHelper.lerp together with the two neighbouring y samples.
        return MathHelper.lerp(ys[endIndex], ys[startIndex], progressInRange, ys[startIndex]);
    }
}
