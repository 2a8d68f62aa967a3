/*
 * Play/pause control for one row of the convert list, driving the MusicConvertScreen's
 * MediaPlayer. Tapping a row other than playingPosition stops and reloads the player with that row
 * and starts it: a content URI is used from API 29, a file path before. Tapping the same row
 * toggles between pause and start. Afterwards only the tapped row can be flagged playing, its flag
 * flipped, and playingPosition is updated.
 */
package app.convertlist;

import android.os.Build;
import android.view.View;

import app.media.MediaStoreHelper;

import java.util.Objects;

public class MusicItemPlayListener implements View.OnClickListener {
    public final MusicConvertAdapter adapter;
    public final int position;
    public final MusicConvertAdapter.ConvertViewHolder holder;

    public MusicItemPlayListener(MusicConvertAdapter musicConvertAdapter, int position, MusicConvertAdapter.ConvertViewHolder convertViewHolder) {
        this.adapter = musicConvertAdapter;
        this.position = position;
        this.holder = convertViewHolder;
    }

    @Override
    public void onClick(View v) {
        this.adapter.selectedPosition = this.position;
        MusicConvertAdapter.ItemListener itemListener = this.adapter.listener;
        int oldValue = this.adapter.playingPosition;
        MusicConvertScreen btnScreen = (MusicConvertScreen) itemListener;
        Objects.requireNonNull(btnScreen);
        if (this.position != oldValue) {
            try {
                btnScreen.mediaPlayer.stop();
                btnScreen.mediaPlayer.reset();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    btnScreen.mediaPlayer.setDataSource(btnScreen.getActivity(), MediaStoreHelper.getAudioUri(btnScreen.getActivity(), btnScreen.musicList.get(this.position).path));
                } else {
                    btnScreen.mediaPlayer.setDataSource(btnScreen.musicList.get(this.position).path);
                }
                btnScreen.mediaPlayer.setOnErrorListener(btnScreen);
                // prepare() is synchronous, so loading blocks this click's thread until the source
                // is ready.
                btnScreen.mediaPlayer.prepare();
                btnScreen.mediaPlayer.start();
            } catch (Exception e) {
                // A failure anywhere from stop to start goes to onPlayError, which clears the flags
                // and playingPosition; the row is not marked playing.
                btnScreen.onPlayError();
                return;
            }
        } else if (btnScreen.mediaPlayer.isPlaying()) {
            btnScreen.mediaPlayer.pause();
        } else {
            btnScreen.mediaPlayer.start();
        }
        // The flags follow taps, not player state. For example, a row 3 already flagged playing
        // and tapped again is paused and flipped to false. Tapping row 5 while row 3 plays sets
        // row 3 to false and row 5 to true.
        for (int i = 0; i < btnScreen.musicList.size(); i++) {
            if (this.position != i) {
                btnScreen.musicList.get(i).playing = false;
            } else if (!btnScreen.musicList.get(i).playing) {
                btnScreen.musicList.get(i).playing = true;
            } else {
                btnScreen.musicList.get(i).playing = false;
            }
        }
        btnScreen.musicAdapter.notifyDataSetChanged();
        // Set only after a successful load or toggle, because the error path returns before this
        // line.
        this.adapter.playingPosition = this.position;
    }
}
