package com.synorio.audioplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.crypto.TimeFormatter;

import java.util.Collections;
import java.util.List;

import app.music.UiInflater;
import app.music.MusicItem;
import audio.AudioItemViewHolder;

/**
 * Shows one row per track with a play/pause toggle and a pick button. The list is shared with the
 * activity.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioItemViewHolder> {
    public List<MusicItem> items = Collections.emptyList();
    public AudioItemListener listener;
    /**
     * -1 means no row has been played or selected yet.
     */
    public int playingPosition = -1;
    public int selectedPosition = -1;


    /**
     * The context argument is unused. The list is kept by reference, not copied.
     */
    public AudioListAdapter(List<MusicItem> list, Context context) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    }

    @Override
    public void onBindViewHolder(@NonNull AudioItemViewHolder audioItemViewHolder, int i) {
        AudioItemViewHolder audioItemViewHolder2 = audioItemViewHolder;
        audioItemViewHolder2.titleView.setText(this.items.get(i).title);
        audioItemViewHolder2.durationView.setText(TimeFormatter.formatTime(this.items.get(i).duration));
        if (this.items.get(i).playing) {
            audioItemViewHolder2.playButton.setImageResource(R.drawable.ic_pause);
        } else {
            audioItemViewHolder2.playButton.setImageResource(R.drawable.ic_play);
        }
        // The pick button appears only on the last clicked row.
        if (i == this.selectedPosition) {
            audioItemViewHolder2.pickButton.setVisibility(View.VISIBLE);
        } else {
            audioItemViewHolder2.pickButton.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind so they capture this row's current position.
        audioItemViewHolder2.pickButton.setOnClickListener(new AudioPickClickListener(this, i));
        audioItemViewHolder2.playArea.setOnClickListener(new AudioPlayClickListener(this, i, audioItemViewHolder2));
    }

    @NonNull
    @Override
    public AudioItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AudioItemViewHolder(UiInflater.inflate(viewGroup, R.layout.new_audio_item_layout, viewGroup, false));
    }

    /**
     * Marker type only. The click listeners cast it to AudioPickerActivity.
     */
    public interface AudioItemListener {
    }
}
