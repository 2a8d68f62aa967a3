/*
 * Content that supplies a Path for a parent to combine.
 */
package shapes;

import android.graphics.Path;

public interface PathContent extends ContentNode {
    Path getPath();
}
