/*
 * Play button handler for a local music row that drives the player owned by MusicLocalsFragment. A
 * tap on a row other than the adapter's lastPosition stops and resets the player and starts that
 * row's song. On Android 10 and later the song is opened through a MediaStore content URI, and
 * before that by its file path. A tap on the same row pauses or resumes instead. Afterwards the
 * tapped row's playing flag flips, every other row is cleared, the fragment's static adapter
 * redraws and the row is recorded as lastPosition.
 */
package app.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import java.util.Objects;

import app.media.MediaStoreHelper;

public class MusicPlayClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final MusicAdapter.MusicViewHolder holder;
    public final int position;

    public MusicPlayClickListener(MusicAdapter adapter, int position, MusicAdapter.MusicViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        MusicAdapter adapter = this.adapter;
        int position = this.position;
        adapter.activePosition = position;

        MusicAdapter.SelectionListener listener = adapter.listener;
        int lastPosition = adapter.lastPosition;
        ImageView playPauseView = this.holder.playPauseView;

        // The adapter's listener is cast to MusicLocalsFragment; requireNonNull makes a missing
        // listener fail here rather than at the first player call.
        MusicLocalsFragment fragment = (MusicLocalsFragment) listener;
        Objects.requireNonNull(fragment);

        if (position != lastPosition) {
            try {
                fragment.player.stop();
                fragment.player.reset();

                // From Q on, the song is opened through a content URI from MediaStoreHelper
                // instead of a raw file path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaPlayer mediaPlayer =
                            fragment.player;
                    Context context = fragment.getActivity();
                    Uri uri = MediaStoreHelper.getAudioUri(context, MusicLocalsFragment.musicItems.get(position).path);
                    mediaPlayer.setDataSource(fragment.getActivity(), uri);
                } else {
                    fragment.player.setDataSource(MusicLocalsFragment.musicItems.get(position).path);
                }
                // Runtime errors during playback go to the fragment's own OnErrorListener.
                fragment.player.setOnErrorListener(fragment);
                fragment.player.prepare();
                fragment.player.start();
            } catch (Exception unused) {
                // On failure every row is marked as not playing, and the method returns before
                // lastPosition is updated, so the next tap on this row tries a fresh start again.
                fragment.resetPlayback();
                for (MusicItem item : MusicLocalsFragment.musicItems) {
                    item.playing = false;
                }
                MusicLocalsFragment.adapter.notifyDataSetChanged();
                return;
            }
        } else if (fragment.player.isPlaying()) {
            fragment.player.pause();
        } else {
            fragment.player.start();
        }

        // Example: row 2 is playing and is tapped again, so the player pauses and row 2's flag
        // goes false; if row 4 is tapped instead, row 4 starts, row 4 is set and row 2 is cleared.
        for (int i = 0; i < MusicLocalsFragment.musicItems.size(); i++) {
            if (position != i) {
                MusicLocalsFragment.musicItems.get(i).playing = false;
            } else if (!MusicLocalsFragment.musicItems.get(i).playing) {
                MusicLocalsFragment.musicItems.get(i).playing = true;
            } else {
                MusicLocalsFragment.musicItems.get(i).playing = false;
            }
        }

        MusicLocalsFragment.adapter.notifyDataSetChanged();
        // lastPosition is recorded last, so a failed start above leaves the earlier value in
        // place.
        this.adapter.lastPosition = this.position;
    }
}
