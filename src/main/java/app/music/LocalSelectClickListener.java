/*
 * Sends the tapped song back to the calling activity as its result and closes that activity. The
 * song is read from the fragment's musicItems list, not from the adapter's songs list.
 */
package app.music;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.audio.PathAppender;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Select button click listener for local music adapter
 */
public class LocalSelectClickListener implements View.OnClickListener {
    public final LocalMusicAdapter adapter;
    public final int position;

    public LocalSelectClickListener(LocalMusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Returns the chosen song to the calling activity with RESULT_OK. The audio_data_list
        // extra holds the full path, then the title.
        adapter.selectedPosition = position;
        // The listener must be a MusicEffectsFragment. There is no try block here, unlike in the
        // play listener, so a wrong type or a null listener throws out of the click.
        MusicEffectsFragment fragment = (MusicEffectsFragment) adapter.listener;
        Objects.requireNonNull(fragment);
        ArrayList<String> audioDataList = new ArrayList();
        ArrayList<Integer> durationList = new ArrayList();
        Intent intent = new Intent();

        StringBuilder builder = new StringBuilder();
        builder.append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath());
        String separator = File.separator;
        PathAppender.join(builder, separator, "music", separator);

        // The path ends with the item's path field, while LocalPlayClickListener checks for a file
        // named after the item's title.
        audioDataList.add(builder.append(fragment.musicItems.get(position).path).toString());
        audioDataList.add(fragment.musicItems.get(position).title);
        durationList.add((int) fragment.musicItems.get(position).duration);

        intent.putStringArrayListExtra("audio_data_list", audioDataList);
        // The result is set before finish so the caller receives it.
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
    }
}
