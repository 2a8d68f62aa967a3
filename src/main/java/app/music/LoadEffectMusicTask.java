/*
 * Background job that fills the sound-effects fragment's list for one category. When the network
 * is available it first asks MusicServer to refresh the shared JSON file at the fragment's
 * jsonPath. It then reads that file, takes the array stored under the tab name and appends one
 * MusicItem per entry to the fragment's musicItems. It runs on a plain worker thread started by
 * the tab click, so the list and visibility updates are posted to the UI thread. If the file does
 * not exist, StorageUtils.onFileMissing is called instead.
 */
package app.music;

import android.view.View;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.StorageUtils;
import app.media2.FileUtils;
import files.FileUtils2;

public class LoadEffectMusicTask implements Runnable {
    public final MusicEffectsFragment fragment;
    public final String tabName;

    public LoadEffectMusicTask(MusicEffectsFragment fragment, String tabName) {
        this.fragment = fragment;
        this.tabName = tabName;
    }

    @Override
    public void run() {
        // The fetch comes before the existence check so that a fresh download can create the file
        // read below; the last argument is the same preference key that the fragment's onDestroy
        // reads to decide when to delete the JSON.
        if (StorageUtils.isNetworkAvailable(this.fragment.getActivity())) {
            MusicServer.fetchList(this.fragment.getActivity(), "music_effect.json", this.fragment.jsonPath, "load_online_music_effects_time");
        }
        if (FileUtils2.exists(this.fragment.jsonPath)) {
            String jsonContent = FileUtils.readString(this.fragment.jsonPath);
            if (jsonContent != null) {
                try {
                    // Any parse error, such as a missing category key or a bad number, ends the
                    // loop but keeps the items already added, and the UI update below still runs.
                    JSONArray jsonArray = new JSONObject(jsonContent).getJSONArray(this.tabName);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String name = jsonObject.getString("name");
                        // Duration is stored as a string in the JSON and parsed to a long; a
                        // non-numeric value throws and stops the loop at that entry.
                        long duration = Long.valueOf(jsonObject.getString("duration"));
                        String size = jsonObject.getString("size");

                        // Items are appended, not replaced; the tab click clears musicItems on the
                        // UI thread before it starts this task.
                        this.fragment.musicItems.add(new MusicItem(name, name, size, null, duration));
                    }
                } catch (Exception e) {}

                try {
                    // View changes must happen on the UI thread; if the fragment has no activity
                    // by now, the call throws and the exception is ignored.
                    this.fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Objects.requireNonNull(LoadEffectMusicTask.this.fragment.musicAdapter);
                            LoadEffectMusicTask.this.fragment.musicAdapter.songs =
                                    LoadEffectMusicTask.this.fragment.musicItems;

                            LoadEffectMusicTask.this.fragment.musicAdapter.notifyDataSetChanged();
                            // An empty result swaps the list out for the no-audio tip, and a
                            // non-empty one does the reverse.
                            if (LoadEffectMusicTask.this.fragment.musicItems.size() <= 0) {
                                LoadEffectMusicTask.this.fragment.musicList.setVisibility(View.GONE);
                                LoadEffectMusicTask.this.fragment.noAudioTips.setVisibility(View.VISIBLE);
                            } else {
                                LoadEffectMusicTask.this.fragment.musicList.setVisibility(View.VISIBLE);
                                LoadEffectMusicTask.this.fragment.noAudioTips.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) { }
            }
        } else {
            // Reached only when the JSON file is still absent after the optional fetch.
            StorageUtils.onFileMissing(this.fragment.getActivity());
        }
    }
}
