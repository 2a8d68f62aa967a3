/*
 * A FileFilter whose accept returns true for every path, so nothing is filtered out.
 */
package app.media2;

import java.io.File;
import java.io.FileFilter;

public class AcceptAllFilter implements FileFilter {
    public AcceptAllFilter() {}

    public boolean accept(File pathname) {
        return true;
    }
}
