/*
 * Builds photo (.jpg) and video (.mp4) file names by passing a yyyyMMdd_HHmmss formatter, a prefix
 * and an extension to FileNameUtils.buildFileName.
 */
package app.settings;

import java.text.SimpleDateFormat;

import files.FileNameUtils;

public class MediaFileNames {

    /**
     * Callback that receives a produced file path.
     */
    public interface FilePathCallback {
        void onResult(String path);
    }

    public static String createImageFileName() {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe to share.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return FileNameUtils.buildFileName(simpleDateFormat, new StringBuilder("Video_IMG_"), ".jpg");
    }

    public static String createVideoFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return FileNameUtils.buildFileName(simpleDateFormat, new StringBuilder("Video_VID_"), ".mp4");
    }
}
