/*
 * Binds a list of music items into list rows, showing each item's title, its formatted duration, a
 * pause or play icon taken from the item's playing flag, and a pick button visible only on the
 * selected row. Each bind attaches new click listeners that capture the row position. Those
 * listeners write selectedPosition and playingPosition back onto the adapter and reach the hosting
 * picker through the listener field, so listener must be set before any row is clicked. The
 * adapter keeps the caller's list itself, so changes to it show after a notify call.
 */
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

public class AudioListAdapter extends RecyclerView.Adapter<AudioItemViewHolder> {
    /**
     * Replaced by the list passed to the constructor.
     */
    public List<MusicItem> items = Collections.emptyList();
    /**
     * The click listeners cast this to AudioPickerActivity, so any other implementation fails on
     * the first tap.
     */
    public AudioItemListener listener;
    /**
     * -1 means no row has been loaded into the player yet. Only AudioPlayClickListener sets it.
     */
    public int playingPosition = -1;
    /**
     * -1 means no row is selected. Both click listeners set it to the tapped row.
     */
    public int selectedPosition = -1;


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
    public void onBindViewHolder(@NonNull AudioItemViewHolder audioItemViewHolder, int position) {
        audioItemViewHolder.titleView.setText(this.items.get(position).title);
        audioItemViewHolder.durationView.setText(TimeFormatter.formatTime(this.items.get(position).duration));
        if (this.items.get(position).playing) {
            audioItemViewHolder.playButton.setImageResource(R.drawable.ic_pause);
        } else {
            audioItemViewHolder.playButton.setImageResource(R.drawable.ic_play);
        }
        if (position == this.selectedPosition) {
            audioItemViewHolder.pickButton.setVisibility(View.VISIBLE);
        } else {
            audioItemViewHolder.pickButton.setVisibility(View.GONE);
        }
        // The positions captured here stay current because every change made by the listeners ends
        // in notifyDataSetChanged, which rebinds all rows.
        audioItemViewHolder.pickButton.setOnClickListener(new AudioPickClickListener(this, position));
        audioItemViewHolder.playArea.setOnClickListener(new AudioPlayClickListener(this, position, audioItemViewHolder));
    }

    @NonNull
    @Override
    public AudioItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new AudioItemViewHolder(UiInflater.inflate(viewGroup, R.layout.new_audio_item_layout, viewGroup, false));
    }

    /**
     * Has no methods. It only lets the adapter hold its host, and the listeners cast it back to
     * the activity.
     */
    public interface AudioItemListener {
    }
}
