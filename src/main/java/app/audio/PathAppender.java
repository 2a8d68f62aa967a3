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

    /**
     * Appends parts in order to first when it is a StringBuilder (the builder keeps the result),
     * else to a new builder holding first's text; a null part appears as "null".
     */
    public static StringBuilder builderOf(Object first, Object... parts) {
        StringBuilder builder = first instanceof StringBuilder ? (StringBuilder) first : new StringBuilder(String.valueOf(first));
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** As builderOf, giving the joined text, e.g. join(dir, File.separator, "a.mp4"). */
    public static String join(Object first, Object... parts) {
        return builderOf(first, parts).toString();
    }
}
