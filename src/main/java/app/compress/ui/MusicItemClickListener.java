/*
 * Plays, pauses or resumes the preview for a tapped song row and keeps the rows' playing flags and
 * the adapter's playingPosition in step with the player. A tap on a new row stops and reloads the
 * fragment's shared MediaPlayer, while a tap on the current row only toggles it.
 */
package app.compress.ui;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import app.media.MediaStoreHelper;

public class MusicItemClickListener implements View.OnClickListener {
       public final MusicCompressAdapter adapter;
       public final int position;
        public final MusicCompressAdapter.SongViewHolder holder;
    public MusicItemClickListener(MusicCompressAdapter adapter, int position, MusicCompressAdapter.SongViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int i = this.position;
        this.adapter.selectedPosition = i;
        MusicCompressAdapter.Callback listener = this.adapter.listener;
        int playingPosition = this.adapter.playingPosition;
        ImageView playPauseView = this.holder.playPauseView;
        MusicCompressFragment fragment = (MusicCompressFragment) listener;
        // For example, with row 1 playing, a tap on row 1 pauses it and the loop below flips its
        // flag to false; a second tap resumes it and flips the flag back to true.
        if (i != playingPosition) {
            // another song: restart the player with it
            try {
                fragment.mPlayer.stop();
                fragment.mPlayer.reset();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    fragment.mPlayer.setDataSource(fragment.getActivity(),
                            MediaStoreHelper.getAudioUri(fragment.getActivity(), fragment.list.get(i).path));
                } else {
                    fragment.mPlayer.setDataSource(fragment.list.get(i).path);
                }
                fragment.mPlayer.setOnErrorListener(fragment);
                fragment.mPlayer.prepare();
                fragment.mPlayer.start();
            } catch (Exception e) {
                fragment.onPlayError();
                // Setting i to -1 makes the loop below clear every row's flag and stores -1 as
                // playingPosition, so the next tap on any row reloads.
                i = -1;
            }
        } else if (fragment.mPlayer.isPlaying()) {
            fragment.mPlayer.pause();
        } else {
            fragment.mPlayer.start();
        }
        // Only the row at i has its flag toggled; every other row is cleared, so at most one row
        // shows as playing.
        for (int index = 0; index < fragment.list.size(); index++) {
            if (i != index) {
                fragment.list.get(index).playing = false;
            } else if (!fragment.list.get(index).playing) {
                fragment.list.get(index).playing = true;
            } else {
                fragment.list.get(index).playing = false;
            }
        }
        fragment.adapter.notifyDataSetChanged();
        // Set to the tapped row unless loading failed, so the next tap on this row pauses or resumes instead of reloading.
        this.adapter.playingPosition = i;
    }
}
