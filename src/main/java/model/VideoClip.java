package model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.google.android.exoplayer2.source.MediaSource;

import app.media.MediaStoreHelper;

/**
 * One clip of the editor timeline (New_VideoEditActivity.videoBeanList). Times are milliseconds.
 * The timeline places the clip at startTime..endTime (duration long); the source plays
 * startTimeInUrl..endTimeInUrl of path. Trim handles are relative to the piece the clip was made
 * from (trimDuration long, startOffset into the original file): trimStartTime..trimEndTime.
 */
public class VideoClip {
    /** Sum of the clip durations, kept by New_CustomPlayerControlView. */
    public static long totalDuration;
    public static int insertIndex;
    public static int lastIndex;
    public static int currentTurnedOnlyIndex;
    /** End of a time range that runs to the end of the video. */
    public static final long MAX_DURATION = 10000000000L;
    public static final long FULL_DURATION = MAX_DURATION;
    public static final long START_OFFSET = MAX_DURATION;
    public static final long defaultDuration = MAX_DURATION;
    public static final long defaultTrack = MAX_DURATION;
    public static final long DEFAULT = MAX_DURATION;
    public static final long maxDuration = MAX_DURATION;

    public String path;
    public long duration;
    public long startTime;
    public long endTime;
    public long startTimeInUrl;
    public long endTimeInUrl;
    public long trimStartTime;
    public long trimEndTime;
    public long trimDuration;
    public long startOffset;
    /** Where a split piece starts in its source (ms); the split strip's thumbnails start there. */
    public long splitStart;
    public long prevSourceStart;
    public long prevStartInUrl;
    public long prevEndInUrl;
    public float ratio = 1f;
    public String ratioName = "original";
    public float originalRatio = 1f;
    public int rotation;
    public float playbackSpeed = 1f;
    public boolean edited;
    public boolean isImage;
    public boolean skipped;
    public Bitmap bitmap;
    public String filterName = "None";
    public boolean hasFilter;
    public String filterValue;
    public String transitionName;
    public int transitionIcon;
    public String overlay;
    public String overlayPath;
    /** The clip's piece, untrimmed (trim and split preview play it alone). */
    public MediaSource mediaSource;
    /** What the timeline plays: the piece clipped to the trim handles. */
    public MediaSource source;

    // Export side (VideoComposer).
    public MediaExtractor videoExtractor;
    public MediaExtractor audioExtractor;
    public MediaFormat trackFormat;
    public long timestampUs;
    public String tag = "VideoClip";
    /** The clip's sound as a file of its own (silence or its trimmed audio), made by the export. */
    public String audioPath;

    public VideoClip() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTrimStart() {
        return startTimeInUrl;
    }

    public long getTrimEnd() {
        return endTimeInUrl;
    }

    /** True when the file at path holds an audio track. */
    public boolean hasAudio(Context context) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || path.contains(context.getPackageName())) {
                extractor.setDataSource(path);
            } else {
                extractor.setDataSource(context, MediaStoreHelper.getVideoUri(context, path), null);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
        }
        return false;
    }
}
