/*
 * Holds one clip's source, trim bounds and playback details; clip() derives the clip lengths and
 * then pushes the new trim bounds to its PlayerController.
 */
package media;

import android.graphics.Bitmap;

public class ClipInfo {

    public PlayerController player;
    public String sourceUrl;
    public int sourceWidth;
    public int startTime = 0;
    public int endTime;
    public int totalEndTime;
    public int clippedEndTime;
    public long durationMs;

    public Bitmap thumbnail;
    public String title;
    /**
     * Defaults to 1.0, and both getSpeed and getVolume return it.
     */
    public float speed = 1.0f;
    public long offsetMs = 0;
    public long positionMs;
    public int index;

    public boolean selected;

    /**
     * player must be set before this call. durationMs is endTime minus startTime; totalEndTime
     * adds sourceWidth to it, and clippedEndTime is that sum capped at costMs. Example: start
     * 1000, end 5000, sourceWidth 2000 and costMs 5000 give duration 4000, total 6000 and clipped
     * 5000.
     */
    public void clip(int startTime, int endTime, long costMs) {
        this.startTime = startTime;
        this.endTime = endTime;
        durationMs = endTime - startTime;
        // The clipped end never goes past costMs.
        if ((durationMs + sourceWidth) >= costMs) {
            clippedEndTime = (int) costMs;
        } else {
            clippedEndTime = ((int) (durationMs + sourceWidth));
        }
        totalEndTime = (int) (durationMs + sourceWidth);

        // The player gets the raw start and end, not the derived values.
        player.clip(startTime, endTime);
    }

    public float getSpeed() {
        return speed;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public String getTitle() {
        return title;
    }

    public int getClippedEndTime() {
        return clippedEndTime;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    // The export's copy of a track (New_VideoProgressActivity): path is the track's trimmed file,
    // speed its volume and sourceWidth its delay on the timeline (ms).
    public String path;

    public String getPath() {
        return path;
    }

    public float getVolume() {
        return speed;
    }

    public int getDelay() {
        return sourceWidth;
    }

}
