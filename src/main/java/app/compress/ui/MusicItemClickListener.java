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
        MusicCompressAdapter.Listener listener = this.adapter.listener;
        int playingPosition = this.adapter.playingPosition;
        ImageView playPauseView = this.holder.playPauseView;
        MusicCompressFragment fragment = (MusicCompressFragment) listener;
        // A tap on a row other than playingPosition reloads the shared player. A tap on the same
        // row only toggles pause and resume.
        if (i != playingPosition) {
            // another song: restart the player with it
            try {
                fragment.mediaPlayer.stop();
                fragment.mediaPlayer.reset();
                // API 29 and up load the song through a content Uri from MediaStoreHelper; older
                // versions pass the file path directly.
                if (Build.VERSION.SDK_INT >= 29) {
                    fragment.mediaPlayer.setDataSource(fragment.D(),
                            MediaStoreHelper.getUriFromPath(fragment.D(), fragment.musicList.get(i).path));
                } else {
                    fragment.mediaPlayer.setDataSource(fragment.musicList.get(i).path);
                }
                fragment.mediaPlayer.setOnErrorListener(fragment);
                fragment.mediaPlayer.prepare();
                fragment.mediaPlayer.start();
            } catch (Exception e) {
                fragment.onPlayError();
            }
        } else if (fragment.mediaPlayer.isPlaying()) {
            fragment.mediaPlayer.pause();
        } else {
            fragment.mediaPlayer.start();
        }
        // Toggles the tapped row's flag and clears every other row, so at most one row is marked
        // playing.
        for (int index = 0; index < fragment.musicList.size(); index++) {
            if (i != index) {
                fragment.musicList.get(index).playing = false;
            } else if (!fragment.musicList.get(index).playing) {
                fragment.musicList.get(index).playing = true;
            } else {
                fragment.musicList.get(index).playing = false;
            }
        }
        fragment.musicAdapter.a.b();
        // Set on every tap, so the next tap on this row pauses or resumes instead of reloading.
        this.adapter.playingPosition = this.position;
    }
}
