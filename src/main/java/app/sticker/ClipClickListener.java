/*
 * Click handler for a clip thumbnail in ClipTimelineAdapter, and it needs the adapter's callback
 * to be the New_VideoEditActivity because it casts to it. Clicking clip 0 pauses playback.
 * Clicking a later clip adds up the durations of the clips before it, stops the player view, seeks
 * all audio to that sum and then stops all audio. Every path ends with seekDelayed on the clip
 * index.
 */
package app.sticker;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import app.editor2.AudioManagerFragment;
import model.VideoClip;

public class ClipClickListener implements View.OnClickListener {

    public final ClipTimelineAdapter owner;public final int position;public ClipClickListener(ClipTimelineAdapter owner, int position) { this.owner = owner; this.position = position; }

    @Override
    public void onClick(View view)
    {
        ClipTimelineAdapter.ClipTimelineCallback callback = owner.callback;
        int position = this.position;
        // Throws ClassCastException if the callback is any other type.
        New_VideoEditActivity owner = (New_VideoEditActivity) callback;

        if (position == 0)
        {
            try {
                // Errors while pausing are swallowed so seekDelayed below still runs.
                owner.pausePlayback();
            } catch (Exception ignored) {
            }
        } else if (position > 0) {
            long seekPosition = 0L;
            // Sums the durations of the clips before this one; for example, durations 3000 and
            // 4500 with position 2 give 7500.
            for (int i = 0; i < position; i++) {
                VideoClip videoClip = New_VideoEditActivity.videoBeanList.get(i);
                seekPosition = videoClip.duration + seekPosition;
            }
            New_GlPlayerView player_view_mp = (New_GlPlayerView) owner.findCachedViewById(R.id.player_view_mp);

            player_view_mp.setPlaying(false);
            AudioManagerFragment audioManagerFragment = owner.audioManagerFragment;
            if (audioManagerFragment != null) {
                // Audio is seeked first and then stopped. Each step reads the field and checks it
                // for null on its own, since the fragment may not exist.
                audioManagerFragment.seekAllAudio(seekPosition);
            }
            AudioManagerFragment audioManagerFragment2 = owner.audioManagerFragment;
            if (audioManagerFragment2 != null) {
                audioManagerFragment2.stopAllAudio();
            }
        }
        // Receives the clip index, not the summed time offset.
        owner.seekDelayed(position);

    }
}
