/*
 * Holds one clip's thumbnail, label, timing and player, and applyClip narrows that player to a
 * start-to-end window given in whole seconds. It stops the player, wraps the holder's full
 * mediaSource in a ClippingMediaSource, stores that as clippedMediaSource, prepares the player
 * with it, then swaps in a fresh PlaybackListener.
 */
package app.audio.crop;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.source.ClippingMediaSource;

public class ClipItem {
    public long timestampUs;
    public String label;
    // Thumbnail width in pixels
    public int thumbnailWidth;
    public Bitmap thumbnail;

    public PlayerHolder playerHolder;

    public int startSec = 0;
    public int endSec;
    public long durationSec;

    public float speed = 1f;

    private PlaybackListener playbackListener;

    public void applyClip(int startSec, int endSec, long durationSec) {
        this.startSec = startSec;
        this.endSec = endSec;
        // Duration is taken from the two bounds; for example, a start of 10 and an end of 25 give
        // 15.
        this.durationSec = (endSec - startSec);

        playerHolder.player.stop();

        // The bounds are multiplied in long arithmetic, so a start of 10 becomes 10000 without int
        // overflow.
        ClippingMediaSource clippedSource = new ClippingMediaSource(playerHolder.mediaSource,
                startSec * 1000L,
                endSec * 1000L,
                false,
                false,
                false);

        playerHolder.clippedMediaSource = clippedSource;
        playerHolder.player.prepare(clippedSource);

        // This is null only on the first call; later calls drop the previous listener so callbacks
        // are not doubled.
        if (playbackListener != null) {
            playerHolder.player.removeAnalyticsListener(playbackListener);
        }
        PlaybackListener listener = new PlaybackListener(playerHolder);
        playerHolder.player.addAnalyticsListener(listener);
        playbackListener = listener;

    }
}
