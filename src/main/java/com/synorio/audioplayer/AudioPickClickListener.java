/*
 * Handles a tap on a row's pick button by marking that row selected on the adapter and ending the
 * hosting picker with the chosen track as its result.
 */
package com.synorio.audioplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Objects;


public class AudioPickClickListener implements View.OnClickListener {
    public final AudioListAdapter adapter;
    public final int position;

    public AudioPickClickListener(AudioListAdapter audioListAdapter, int position) {
        this.adapter = audioListAdapter;
        this.position = position;
    }

    /**
     * Returns a two-element list, path first and then title, under "audio_data_list" with
     * RESULT_OK, and closes the picker.
     */
    public void onClick(View view) {
        AudioListAdapter audioListAdapter = this.adapter;
        int clickedPosition = this.position;
        audioListAdapter.selectedPosition = clickedPosition;
        // If the adapter's listener was never set, requireNonNull throws here before any result is
        // built.
        AudioPickerActivity audioPickerActivity = (AudioPickerActivity) audioListAdapter.listener;
        Objects.requireNonNull(audioPickerActivity);
        ArrayList audioDataList = new ArrayList();
        Intent intent = new Intent();
        // The position indexes the activity's audioItems, the same list the adapter binds, so it
        // names the track shown in the tapped row.
        audioDataList.add(audioPickerActivity.audioItems.get(clickedPosition).path);
        audioDataList.add(audioPickerActivity.audioItems.get(clickedPosition).title);
        intent.putStringArrayListExtra("audio_data_list", audioDataList);
        audioPickerActivity.setResult(Activity.RESULT_OK, intent);
        audioPickerActivity.finish();
    }
}
