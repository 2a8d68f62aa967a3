/*
 * Finds one character sequence inside another, scanning forward or backward, with optional case
 * folding. indexOfString walks an inclusive index progression built from the bounds and tests each
 * index in turn. It uses regionMatches when both arguments are Strings and compares characters one
 * by one otherwise. contains always scans forward over the whole receiver.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

public class StringSearchKt extends StringCompareKt {
    /**
     * Returns the index of {@code other} in {@code receiver} between the given bounds, or -1.
     * When bit 16 of {@code defaultsMask} is set, {@code last} is ignored and the search runs forward.
     */
    public static int indexOfString(CharSequence receiver, CharSequence other, int startIndex, int endIndex, boolean ignoreCase, boolean last, int defaultsMask) {
        kotlin.ranges.IntProgression indices;
        // The forward range is inclusive: start is raised to at least 0 and end capped at the
        // length, so for "abc" with bounds -2 and 10 the scan runs over 0 to 3.
        if ((defaultsMask & 0x10) != 0 || !last) {
            int start = startIndex < 0 ? 0 : startIndex;
            int length = receiver.length();
            indices = new kotlin.ranges.IntRange(start, endIndex > length ? length : endIndex);
        } else {
            // The backward range steps by -1, with start capped at the last index and end raised
            // to at least 0. Searching "ab" in "abcab" from 4 tries index 4, then 3, and returns
            // 3.
            int lastIndex = receiver.length() - 1;
            int start = startIndex > lastIndex ? lastIndex : startIndex;
            int end = endIndex < 0 ? 0 : endIndex;
            indices = new kotlin.ranges.IntProgression(start, end, -1);
        }
        int index = indices.getFirst();
        int lastIndex = indices.getLast();
        int step = indices.getStep();
        // An empty progression, such as a forward start beyond its end, finds nothing.
        if (step >= 0 ? index > lastIndex : index < lastIndex) {
            return -1;
        }
        if (receiver instanceof String && other instanceof String) {
            while (true) {
                String otherString = (String) other;
                String receiverString = (String) receiver;
                int length = other.length();
                // regionMatches returns false when the region would run past the receiver, so
                // indexes near the end need no separate check.
                if (!ignoreCase ? otherString.regionMatches(0, receiverString, index, length) : otherString.regionMatches(ignoreCase, 0, receiverString, index, length)) {
                    return index;
                }
                if (index == lastIndex) {
                    return -1;
                }
                index += step;
            }
        }
        while (true) {
            int length = other.length();
            boolean matches = false;
            // The index must leave room for the whole of other: with a receiver of length 5 and an
            // other of length 3, only indexes 0 to 2 can match.
            if (index >= 0 && other.length() - length >= 0 && index <= receiver.length() - length) {
                matches = true;
                for (int offset = 0; offset < length; offset++) {
                    char otherChar = other.charAt(offset);
                    char receiverChar = receiver.charAt(index + offset);
                    // With ignoreCase, two characters match if they are equal after upper-casing
                    // or after lower-casing, which covers letters whose two case mappings
                    // disagree.
                    if (!(otherChar == receiverChar || ignoreCase && (Character.toUpperCase(otherChar) == Character.toUpperCase(receiverChar)
                            || Character.toLowerCase(otherChar) == Character.toLowerCase(receiverChar)))) {
                        matches = false;
                        break;
                    }
                }
            }
            if (matches) {
                return index;
            }
            if (index == lastIndex) {
                return -1;
            }
            index += step;
        }
    }

    public static final boolean contains(CharSequence receiver, CharSequence other, boolean ignoreCase) {
        if (receiver == null) {
            Intrinsics.checkNotNullParameter(receiver, "$this$contains");
            throw null;
        }
        if (other == null) {
            Intrinsics.checkNotNullParameter(other, "other");
            throw null;
        }
        if (other instanceof String) {
            // A case-sensitive search of a String for a String uses String.indexOf; every other
            // case calls indexOfString with mask 16, which forces a forward scan.
            if (!((!ignoreCase && receiver instanceof String ? ((String) receiver).indexOf((String) other, 0) : indexOfString(receiver, (String) other, 0, receiver.length(), ignoreCase, false, 16)) >= 0)) {
                return false;
            }
        } else {
            if (!(indexOfString(receiver, other, 0, receiver.length(), ignoreCase, false, 16) >= 0)) {
                return false;
            }
        }
        return true;
    }
}
