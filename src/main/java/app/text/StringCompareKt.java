package app.text;

import le.g_2;

public class StringCompareKt extends CameraPreviewActivity2 {
    /**
     * A null receiver ends in a NullPointerException from throw null. A null other fails inside
     * compareTo.
     */
    public static final int compareStrings(String receiver, String other, boolean ignoreCase) {
        if (receiver != null) {
            return !ignoreCase ? receiver.compareTo(other) : receiver.compareToIgnoreCase(other);
        }
        g_2.h("$this$compareTo");
        throw null;
    }
}
