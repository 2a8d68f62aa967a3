/*
 * Handles a tap on a row's play area by playing, pausing or resuming a preview on the picker's
 * shared MediaPlayer. It keeps each item's playing flag, and so each row's icon, in step with the
 * player. A tap on a row other than the adapter's playingPosition loads that track, while a tap on
 * the same row toggles between pause and start. Then the flags are updated and the adapter is
 * notified so that every row rebinds, and the tapped position is recorded as playingPosition.
 */
package com.synorio.audioplayer;

import android.net.Uri;
import android.os.Build;
import android.view.View;

import java.util.Objects;

import audio.AudioItemViewHolder;
import app.media.MediaStoreHelper;

public class AudioPlayClickListener implements View.OnClickListener {
    public final AudioListAdapter adapter;
    public final AudioItemViewHolder holder;
    public final int position;

    public AudioPlayClickListener(AudioListAdapter audioListAdapter, int position,   AudioItemViewHolder audioItemViewHolder) {
        this.adapter = audioListAdapter;
        this.position = position;
        this.holder = audioItemViewHolder;
    }

    public void onClick(View view) {
        AudioListAdapter audioListAdapter = this.adapter;
        int clickedPosition = this.position;
        // Set before playback is tried, so the rebind that follows shows this row's pick button
        // even when loading fails.
        audioListAdapter.selectedPosition = clickedPosition;
        AudioListAdapter.AudioItemListener audioItemListener = audioListAdapter.listener;
        int playingPosition = audioListAdapter.playingPosition;
        AudioPickerActivity audioPickerActivity = (AudioPickerActivity) audioItemListener;
        Objects.requireNonNull(audioPickerActivity);
        // For example, with playingPosition 2 a tap on row 5 loads row 5, a second tap on row 5
        // pauses it, and a third tap resumes it.
        if (clickedPosition != playingPosition) {
            try {
                // stop then reset returns the player to the idle state, where setDataSource is
                // accepted.
                audioPickerActivity.mediaPlayer.stop();
                audioPickerActivity.mediaPlayer.reset();
                // On Android 10 and above the file path is turned into a content Uri by
                // MediaStoreHelper, while older versions pass the path directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    Uri audioUri= MediaStoreHelper.getAudioUri(audioPickerActivity,audioPickerActivity.audioItems.get(clickedPosition).path);
                    audioPickerActivity.mediaPlayer.setDataSource(audioPickerActivity,audioUri);
                }else{
                    audioPickerActivity.mediaPlayer.setDataSource(audioPickerActivity.audioItems.get(clickedPosition).path);
                }
                // prepare is synchronous, so the tap waits until the track is ready before start.
                audioPickerActivity.mediaPlayer.prepare();
                audioPickerActivity.mediaPlayer.start();
            } catch (Exception unused) {
                // On any failure the player is reset and every flag is cleared, so all rows show
                // the play icon.
                audioPickerActivity.mediaPlayer.reset();
                for (int i = 0; i < audioPickerActivity.audioItems.size(); i++) {
                    audioPickerActivity.audioItems.get(i).playing = false;
                }
                audioPickerActivity.adapter.notifyDataSetChanged();
                // No track is loaded, so the next click on any row loads it afresh.
                this.adapter.playingPosition = -1;
                return;
            }
        } else if (audioPickerActivity.mediaPlayer.isPlaying()) {
            audioPickerActivity.mediaPlayer.pause();
        } else {
            audioPickerActivity.mediaPlayer.start();
        }
        // Toggle the clicked item's playing flag and clear it on all others
        for (int i = 0; i < audioPickerActivity.audioItems.size(); i++) {
            if (clickedPosition != i) {
                audioPickerActivity.audioItems.get(i).playing = false;
            } else if (!audioPickerActivity.audioItems.get(i).playing) {
                audioPickerActivity.audioItems.get(i).playing = true;
            } else {
                audioPickerActivity.audioItems.get(i).playing = false;
            }
        }
        audioPickerActivity.adapter.notifyDataSetChanged();
        // Reached only when playback did not fail, since the catch above returns early.
        this.adapter.playingPosition = this.position;
    }
}
