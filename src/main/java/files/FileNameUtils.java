package files;

import java.text.DateFormat;
import java.util.Date;

/**
 * Timestamped file names: prefix + the current time in the given format + extension, e.g.
 * "Video_VID_" + "20240101_120000" + ".mp4".
 */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    public static String buildFileName(DateFormat dateFormat, StringBuilder prefix, String extension) {
        prefix.append(dateFormat.format(new Date()));
        prefix.append(extension);
        return prefix.toString();
    }
}
