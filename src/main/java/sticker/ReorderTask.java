/*
 * Moves one clip within a Vector and rebuilds every clip's start and end times so the clips play
 * back to back. It then seeks the player, refreshes the adapter and reapplies a ratio. Both
 * indices must be valid for the list, or the Vector calls throw before any update.
 */
package sticker;

import androidx.recyclerview.widget.RecyclerView;

import model.VideoClip;
import playback.PlayerControl;

import java.util.Vector;

public class ReorderTask implements Runnable {
    public final VideoPlayerView owner;
    public final Vector items;
    public final int fromIndex;
    public final int toIndex;

    public ReorderTask(VideoPlayerView owner, Vector items, int fromIndex, int toIndex) {
        this.owner = owner;
        this.items = items;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The clip is removed and then inserted at toIndex in the shortened list. For example,
        // moving index 0 to 2 turns [A,B,C] into [B,C,A]. With durations A 3000, B 2000 and C
        // 4000, the new times are B 0–2000, C 2000–6000 and A 6000–9000.
        VideoClip temp = (VideoClip) this.items.get(this.fromIndex);
        this.items.remove(this.fromIndex);
        this.items.add(this.toIndex, temp);
        // Recompute start and end times of all clips one after another
        long offset = 0L;
        for (int i = 0; i < this.items.size(); i++) {
            ((VideoClip) this.items.get(i)).startTime = offset;
            ((VideoClip) this.items.get(i)).endTime = ((VideoClip) this.items.get(i)).duration + offset;
            offset += ((VideoClip) this.items.get(i)).duration;
        }
        // This seeks to window fromIndex, which now holds whichever clip moved into that slot.
        PlayerControl playerControl = owner.player;
        if (playerControl != null) {
            playerControl.seekTo(this.fromIndex, 0L);
        }
        RecyclerView.Adapter adapter = owner.sectionVideoAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            // The ratio comes from the clip now at fromIndex. A failure here is ignored after the
            // list and times are already updated.
            owner.setRatio(((VideoClip) this.items.get(fromIndex)).ratioName, ((VideoClip) this.items.get(fromIndex)).ratio, (VideoClip) this.items.get(fromIndex));
            owner.requestRedraw();
        } catch (Exception unused) {
        }

    }
}
