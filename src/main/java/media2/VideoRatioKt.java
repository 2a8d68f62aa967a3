/*
 * Reads a video's pixel width and height with MediaMetadataRetriever and returns width divided by
 * height, logging all three values under the tag "12". On Android Q and later, a path that
 * contains the app's package name is opened as a file descriptor, and any other path is resolved
 * to a content Uri through MediaStoreHelper. Below Q, every path is opened as a file descriptor.
 * Each branch releases its retriever in a finally block. Failures propagate to the caller:
 * IOException from opening the file, and a parsing exception when a dimension is missing.
 */
package media2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.media.MediaStoreHelper;

public final class VideoRatioKt {
    /**
     * Example: 1920 by 1080 gives 1920f / 1080f = 1.7777778. Because this is float division, a
     * height of 0 gives Infinity or NaN instead of throwing.
     */
    public static final float getVideoRatio(Context context, String path) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever;
        float videoHeight;
        float ratio;
        float videoWidth;
        // Q is API level 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Paths inside the app's own storage are opened directly, other paths through a content Uri.
            if (kotlin.text.StringsKt.contains(path, context.getPackageName(), false)) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // try-with-resources closes the stream once setDataSource has returned. The
                    // retriever does not need the descriptor to stay open after that call.
                    try (FileInputStream inputStream = new FileInputStream(new File(path).getAbsolutePath())) {
                        mediaMetadataRetriever.setDataSource(inputStream.getFD());
                    } catch (IOException e) {
                        // The trace is printed and the same IOException is rethrown, so the caller
                        // still sees the failure and the finally block still releases the
                        // retriever.
                        e.printStackTrace();
                        throw e;
                    }
                // A missing value makes extractMetadata return null, and parseFloat then throws.
                videoHeight = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                videoWidth = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                ratio = videoWidth / videoHeight;
                String tag = "12";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("getVideoRatio videoHeight = ");
                stringBuilder.append(videoHeight);
                Log.d(tag, stringBuilder.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("getVideoRatio videoWidth = ");
                stringBuilder.append(videoWidth);
                Log.d(tag, stringBuilder.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("getVideoRatio ratio = ");
                stringBuilder.append(ratio);
                Log.d(tag, stringBuilder.toString());
                return ratio;
                } finally {
                    // The retriever is released after the values have been read or reading has failed.
                    mediaMetadataRetriever.release();
                }
            }
            mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
            // Paths outside the app's storage are read through the Uri that
            // MediaStoreHelper.getVideoUri resolves for the path.
            mediaMetadataRetriever.setDataSource(context, MediaStoreHelper.getVideoUri(context, path));
            videoHeight = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoWidth = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            ratio = videoWidth / videoHeight;
            String tag = "12";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getVideoRatio videoHeight = ");
            stringBuilder.append(videoHeight);
            Log.d(tag, stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("getVideoRatio videoWidth = ");
            stringBuilder.append(videoWidth);
            Log.d(tag, stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("getVideoRatio ratio = ");
            stringBuilder.append(ratio);
            Log.d(tag, stringBuilder.toString());
            return ratio;
            } finally {
                mediaMetadataRetriever.release();
            }
        }
        // Below Q, the path is opened directly whether or not it contains the package name.
        mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            try (FileInputStream inputStream = new FileInputStream(new File(path).getAbsolutePath())) {
                mediaMetadataRetriever.setDataSource(inputStream.getFD());
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        videoHeight = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoWidth = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        ratio = videoWidth / videoHeight;
        String tag = "12";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("getVideoRatio videoHeight = ");
        stringBuilder.append(videoHeight);
        Log.d(tag, stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("getVideoRatio videoWidth = ");
        stringBuilder.append(videoWidth);
        Log.d(tag, stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("getVideoRatio ratio = ");
        stringBuilder.append(ratio);
        Log.d(tag, stringBuilder.toString());
        return ratio;
        } finally {
            mediaMetadataRetriever.release();
        }
    }
}
