/*
 * Compares two strings lexicographically, optionally ignoring case; a null receiver fails Kotlin's
 * null-parameter check, which throws.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

public class StringCompareKt {
    public static final int compareStrings(String receiver, String other, boolean ignoreCase) {
        if (receiver != null) {
            return !ignoreCase ? receiver.compareTo(other) : receiver.compareToIgnoreCase(other);
        }
        Intrinsics.checkNotNullParameter(receiver, "$this$compareTo");
        throw null;
    }
}
