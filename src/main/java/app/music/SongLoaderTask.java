/*
 * Runs on a plain thread started by OnlineMusicFragment.onResume. When the network is available,
 * it asks the music server for the song JSON and has it written to the cache path. It then parses
 * that file into the fragment's songs list and switches to the UI thread to point the adapter at
 * the list and toggle the empty view. With no cache file and no network, it shows a toast instead.
 */
package app.music;

import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.StorageUtils;
import app.media2.FileUtils;
import files.FileUtils2;

/**
 * Loads songs from the JSON file
 */
public class SongLoaderTask implements Runnable {
    public final OnlineMusicFragment fragment;

    public SongLoaderTask(OnlineMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The list comes from the music server the first time (and after the tab dropped it).
        if (StorageUtils.isNetworkAvailable(fragment.getActivity())) {
            // Receives the preference key that OnlineMusicFragment.onDestroy later reads to decide
            // whether the cache has expired.
            MusicServer.fetchList(fragment.getActivity(), "music_song.json", fragment.songsJsonPath, "load_online_music_songs_time");
        }
        // When the file is missing, a toast appears only if the network is down. With the network
        // up but no file, or when readText returns null, the UI stays as onResume left it.
        if (FileUtils2.exists(fragment.songsJsonPath)) {
            String jsonData = FileUtils.readText(fragment.songsJsonPath);
            if (jsonData != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonData);
                    // A JSONException ends the loop, but items added before the bad entry stay in
                    // the list and are still shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject songObject = jsonArray.getJSONObject(i);
                        String name = songObject.getString("name");
                        long duration = Long.valueOf(songObject.getString("duration"));
                        // The name is passed as both of the first two arguments, and size is kept
                        // as the raw string.
                        MusicItem songData = new MusicItem(name, name, 
                                songObject.getString("size"), null, duration);
                        fragment.songs.add(songData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    // getActivity() returns null once the fragment is detached; the try then
                    // swallows the exception and the list is not shown.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.adapter.songs = fragment.songs;
                            fragment.adapter.notifyDataSetChanged();
                            
                            if (fragment.songs.size() <= 0) {
                                fragment.recyclerView.setVisibility(View.GONE);
                                fragment.emptyView.setVisibility(View.VISIBLE);
                            } else {
                                fragment.recyclerView.setVisibility(View.VISIBLE);
                                fragment.emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else if (!StorageUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(fragment.getActivity(), "No network", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
