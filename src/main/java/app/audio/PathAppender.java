package app.audio;

import android.content.Context;

public final class PathAppender {
    /**
     * Appends the external files directory for type, then suffix, then suffix2.
     */
    public static void appendExternalFilesPath(Context context, String type, StringBuilder prefix, String suffix, String suffix2) {
        String externalFilesDir = context.getExternalFilesDir(type).getAbsolutePath();
        prefix.append(externalFilesDir);
        prefix.append(suffix);
        prefix.append(suffix2);
    }
}
