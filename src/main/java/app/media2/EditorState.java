/*
 * Holds the editor's project state as static lists and scalars, together with the plain item types
 * those lists contain. SegmentItem and ClipItem are Parcelable and order themselves by startTime;
 * the other item types are bare field holders with defaults. Every field is public and static, so
 * all callers in the process read and write the same lists, and there is no instance to create or
 * reset.
 */
package app.media2;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

public class EditorState {

    /**
     * compare sorts by ascending startTime with nulls first, and equals matches on id alone, so
     * two items with the same id but different times count as equal. The class is its own
     * Comparator, so any instance can drive a sort, as in Collections.sort(list, new
     * SegmentItem()).
     */
    public static class SegmentItem implements Parcelable, Comparator<SegmentItem> {
        public long offsetTime = 0L;
        public String id = "";
        public long startTime = 0L;
        public String label = "";
        /** An art fx range of the project: the art fx's name and where the range ends. */
        public String path = "";
        public long endTime = 0L;

        @Override
        public int compare(SegmentItem a, SegmentItem b) {
            // Two nulls compare equal and a single null sorts before any item; for startTimes 500
            // and 200 the result is 1, so the 200 item comes first.
            if(a == null && b == null) return 0;
            if(a == null) return -1;
            if(b == null) return 1;

            try {
                if (a.startTime > b.startTime) return 1;
                if (a.startTime < b.startTime) return -1;
            } catch (Exception e) { }
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || SegmentItem.class != obj.getClass()) return false;
            try {
                // A null id, which is possible after reading from a Parcel, throws inside the try
                // and makes the items unequal.
                return id.equals(((SegmentItem) obj).id);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor exactly: startTime, offsetTime,
            // label, id, path, endTime.
            dest.writeLong(startTime);
            dest.writeLong(offsetTime);
            dest.writeString(label);
            dest.writeString(id);
            dest.writeString(path);
            dest.writeLong(endTime);
        }

        /**
         * Rebuilds items through the Parcel constructor, which is how Parcelable SegmentItem
         * values and arrays are restored.
         */
        public static final Creator<SegmentItem> CREATOR = new Creator<SegmentItem>() {
            @Override
            public SegmentItem createFromParcel(Parcel in) {
                return new SegmentItem(in);
            }

            @Override
            public SegmentItem[] newArray(int size) {
                return new SegmentItem[size];
            }
        };
        public SegmentItem(){}
        /**
         * Reads fields in writeToParcel's order; readString returns null for a string written as
         * null, so string fields can come back null despite their empty defaults.
         */
        public SegmentItem(Parcel in) {
            startTime = in.readLong();
            offsetTime = in.readLong();
            label = in.readString();
            id = in.readString();
            path = in.readString();
            endTime = in.readLong();
        }
    }
    /**
     * Same shape and rules as SegmentItem, with effectName in the fifth serialized position where
     * SegmentItem has path; equality is by id and ordering is by startTime.
     */
    public static class ClipItem implements Parcelable, Comparator<ClipItem> {
        public long offsetTime = 0L;
        public String id = "";
        public long startTime = 0L;
        public String label = "";
        /** An fx range of the project: the fx's name and where the range ends. */
        public String effectName = "";
        public long endTime = 0L;

        @Override
        public int compare(ClipItem a, ClipItem b) {
            if(a == null && b == null) return 0;
            if(a == null) return -1;
            if(b == null) return 1;

            try {
                if (a.startTime > b.startTime) return 1;
                if (a.startTime < b.startTime) return -1;
            } catch (Exception e) { }
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || ClipItem.class != obj.getClass()) return false;
            try {
                return id.equals(((ClipItem) obj).id);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the ClipItem(Parcel) constructor: startTime, offsetTime, label,
            // id, effectName, endTime.
            dest.writeLong(startTime);
            dest.writeLong(offsetTime);
            dest.writeString(label);
            dest.writeString(id);
            dest.writeString(effectName);
            dest.writeLong(endTime);
        }

        public static final Creator<ClipItem> CREATOR = new Creator<ClipItem>() {
            @Override
            public ClipItem createFromParcel(Parcel in) {
                return new ClipItem(in);
            }

            @Override
            public ClipItem[] newArray(int size) {
                return new ClipItem[size];
            }
        };
        public ClipItem(){}
        /**
         * Reads fields back in writeToParcel's order; changing the order on only one side shifts
         * every later field.
         */
        public ClipItem(Parcel in) {
            startTime = in.readLong();
            offsetTime = in.readLong();
            label = in.readString();
            id = in.readString();
            effectName = in.readString();
            endTime = in.readLong();
        }
    }

    /**
     * Plain holder with no copy or equality logic. colorIndex defaults to Color.WHITE, a packed
     * ARGB int, and alpha, scaleX and scaleY default to 0, so a caller that never sets them gets
     * those zeros.
     */
    public static class TextItem{
        public String text = "Double tap to edit";
        public boolean isBold = false;
        public float alpha = 0f;
        public String fontName = "";
        public int colorIndex = Color.WHITE;
        public long startTime = 0L;
        public long endTime = 0L;
        public int textSize = 200;
        public String fontPath = null;
        public String animationName = null;
        public String exitAnimationName = null;
        public int alignment = 0;
        public int gravity = -1;
        public float posX = 0f;
        public float posY = 0f;
        public float scaleX = 0f;
        public float scaleY = 0f;
        public float rotation = 0f;
        public float skewX = 0f;
        public float skewY = 0f;
        public float pivotX = 0f;
        public float pivotY = 0f;
    }
    /**
     * Unlike TextItem, color here is a hex string starting at "#000000" rather than an int, and
     * there is no exit animation field.
     */
    public static class LayerItem{
        public ArrayList<String> keywords = new ArrayList<>();
        public boolean isVisible = false;
        public String text = "Double tap to edit";
        public boolean isBold = false;
        public float alpha = 0f;
        public String fontName = "";
        public String color = "#000000";
        public long startTime = 0L;
        public long endTime = 0L;
        public int textSize = 200;
        public String fontPath = null;
        public String animationName = null;
        public int alignment = 0;
        public int gravity = -1;
        public float posX = 0f;
        public float posY = 0f;
        public float scaleX = 0f;
        public float scaleY = 0f;
        public float rotation = 0f;
        public float skewX = 0f;
        public float skewY = 0f;
        public float pivotX = 0f;
        public float pivotY = 0f;
    }
    public static class FrameItem{
        public ArrayList<String> keywords = new ArrayList<>();
        public boolean isVisible = false;
        public boolean isLocked = false;
        public long startTime = 0L;
        public long endTime = 0L;
        public int textSize = 200;
        public String fontName = null;
        public String fontPath = null;
        public int alignment = 0;
        public int gravity = -1;
        public float posX = 0f;
        public float posY = 0f;
        public float scaleX = 0f;
        public float scaleY = 0f;
        public float rotation = 0f;
        public float skewX = 0f;
        public float skewY = 0f;
        public float pivotX = 0f;
        public float pivotY = 0f;
    }
    /**
     * y defaults to 1 while x defaults to 0, and scaleType is held as the text CENTER_CROP rather
     * than as an enum.
     */
    public static class ImageItem{
        public String path = "";
        public int x = 0;
        public int y = 1;
        public int orientation = 0;
        public String scaleType = "CENTER_CROP";
        public long startTime = 0L;
        public long endTime = 0L;
        public int textSize = 200;
        public String fontName = null;
        public String fontPath = null;
        public int alignment = 0;
        public int gravity = -1;
        public float posX = 0f;
        public float posY = 0f;
        public float scaleX = 0f;
        public float scaleY = 0f;
        public float rotation = 0f;
        public float skewX = 0f;
        public float skewY = 0f;
        public float pivotX = 0f;
        public float pivotY = 0f;
    }
    /**
     * speed and scale start at 1 while the other numbers start at 0; sourceWidth and totalEndTime
     * are int while the other times are long.
     */
    public static class FilterItem{
        public String name = "";
        public String path = "";
        public String title = "";
        public int sourceWidth = 0;
        public int totalEndTime = 0;
        public long durationMs = 0L;
        public long endTime = 0L;
        public float speed = 1f;
        public float scale = 1f;
        public long startTime = 0L;
        public int mode = 0;
        public int level = 0;
        public long startOffset = 0L;
        public long endOffset = 0L;
    }
    public static class EffectItem{
        public boolean enabled = false;
        /** The clip is restored from its end time alone (restartPlaybackAt), not its range. */
        public boolean isRestart = false;
        /** The transition at the end of the clip, if any, and its type. */
        public boolean hasTransition = false;
        public String transitionName = null;
        public int transitionType = 0;
        public boolean visible = false;
        public String name = "";
        public int colorIndex = 0;
        public boolean reversed = false;
        public long startTime = 0L;
        public long endTime = 0L;
    }
    /**
     * size starts at -1 rather than 0.
     */
    public static class LabelItem{
        public String text = "";
        public float size = -1f;
        /** An adjustment of the project: which one (BRIGHTNESS, CONTRAST, ...) and its slider value. */
        public String key = "";
        public float value = 0f;
    }
    /**
     * Shared static state: the lists are plain ArrayLists with no locking, so code that touches
     * them from both worker threads and the UI thread has to coordinate on its own. Each index int
     * is declared next to the list it goes with.
     */
    public static ArrayList<TextItem> textItems = new ArrayList<>();
    public static int textIndex = 0;
    public static ArrayList<LayerItem> layerItems = new ArrayList<>();
    public static ArrayList<FilterItem> filterItems = new ArrayList<>();
    public static int filterIndex = 0;
    public static ArrayList<EffectItem> effectItems = new ArrayList<>();
    public static boolean isPlaying = false;
    public static boolean isLooping = false;
    public static String draftIndex = "";
    public static boolean isDraft = false;
    public static ArrayList<String> selectedIds = new ArrayList<>();
    public static int selectedIndex = 0;
    public static float playbackSpeed = 1f;
    public static int frameCount = 0;
    /**
     * lastSeekTime starts at -1 and lastError at null, while draftRatioMode starts at 1 and
     * draftRatio at 0.
     */
    public static long lastSeekTime = -1;
    public static String lastError = null;
    public static int draftRatioMode = 1;
    public static float draftRatio = 0;
    public static float draftVideoSpeed = 1.0f;
    public static int rotation = 0;

    public static ArrayList<ClipItem> clipItems = new ArrayList<>();
    /**
     * undoClips holds the same ClipItem type as clipItems, and redoSegments the same SegmentItem
     * type as segmentItems, so items move between each pair without conversion.
     */
    public static ArrayList<ClipItem> undoClips = new ArrayList<>();
    public static ArrayList<SegmentItem> segmentItems = new ArrayList<>();
    public static ArrayList<SegmentItem> redoSegments = new ArrayList<>();

    public static ArrayList<LabelItem> labelItems = new ArrayList<>();
    public static int labelIndex = 0;

    /**
     * shapeItems holds FrameItem values, and shapeIndex is declared beside it.
     */
    public static ArrayList<FrameItem> shapeItems = new ArrayList<>();

    public static int shapeIndex = 0;
    public static ArrayList<ImageItem> imageItems = new ArrayList<>();
    public static int imageIndex = 0;
}
