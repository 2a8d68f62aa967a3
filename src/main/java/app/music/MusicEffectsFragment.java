/*
 * Fragment that shows sound-effect categories as a three-column grid and, once a category is
 * tapped, a list of that category's effects that can be previewed. Tapping a cell hides the grid,
 * clears musicItems and starts a LoadEffectMusicTask, which fills musicItems from the downloaded
 * JSON and refreshes musicAdapter on the UI thread. The fragment sets itself as the adapter's
 * listener. playOrToggle drives one shared MediaPlayer that loops each clip and marks which row is
 * playing. Playback errors delete the current file and reset state, and onDestroy releases the
 * player, stops the adapter's download executor and deletes a JSON older than three days.
 */
package app.music;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.base.common.music.MusicLinearLayoutManager;
import com.base.common.UI.MarqueeTextView;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import analytics.Analytics;
import app.crypto.AppUtils;
import files.FileUtils2;

public class MusicEffectsFragment extends Fragment implements
        MediaPlayer.OnErrorListener, LocalMusicAdapter.LocalSelectionListener {

    /**
     * Icons for the category grid, matched by index to tabNames; TabAdapter's item count comes
     * from this array, so both arrays must keep the same length and order.
     */
    public int[] tabIcons = {
            R.drawable.new_ic_airplane, R.drawable.new_ic_animals,
            R.drawable.new_ic_applause, R.drawable.new_ic_bells,
            R.drawable.new_ic_children, R.drawable.new_ic_drink,
            R.drawable.ic_footsteps, R.drawable.ic_game,
            R.drawable.ic_heartbeat, R.drawable.ic_instruments,
            R.drawable.ic_laugher, R.drawable.ic_nature,
            R.drawable.ic_popular, R.drawable.ic_transition, R.drawable.ic_weapons
    };
    /**
     * Category keys, used both as the JSON array names LoadEffectMusicTask reads and, capitalized,
     * as the grid labels.
     */
    public String[] tabNames = {
            "airplane", "animals", "applause", "bells", "children", "drink",
            "footsteps", "game", "heartbeat", "instruments", "laughter",
            "nature", "popular", "transition", "weapons"
    };

    /**
     * A single player serves every preview; it is created in onActivityCreated and released in
     * onDestroy.
     */
    public MediaPlayer player;
    /**
     * One list shared by three users: the adapter receives this same instance, the tab click
     * clears it and the load task appends to it from a worker thread.
     */
    public ArrayList<MusicItem> musicItems = new ArrayList<>();
    public LocalMusicAdapter musicAdapter;
    public RecyclerView tabList;
    public RelativeLayout effectListLayout;
    public RecyclerView musicList;
    public TextView noAudioTips;
    public String jsonPath;
    public View rootView;
    /**
     * Absolute path of the file last handed to the player, kept so that both error paths can
     * delete it.
     */
    public String currentPath;

    /**
     * Holds the icon, label and clickable container of one category cell.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {

        public ImageView tabIcon;
        public MarqueeTextView tabText;
        public LinearLayout tabItem;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabItem = itemView.findViewById(R.id.tab_item);
            tabIcon = itemView.findViewById(R.id.tab_icon);
            tabText = itemView.findViewById(R.id.tab_text);
        }
    }

    /**
     * Adapter for the category grid; each cell's click switches the fragment from the grid to the
     * effect list and loads that category.
     */
    public class TabAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new TabViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.new_music_effect_tab_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            TabViewHolder tabViewHolder = (TabViewHolder) viewHolder;
            // position indexes tabIcons and tabNames directly, which is why the two arrays must
            // line up.
            tabViewHolder.tabIcon.setImageResource(tabIcons[position]);

            tabViewHolder.tabText.setText(AppUtils.capitalize(tabNames[position]));
            tabViewHolder.tabItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    tabList.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.VISIBLE);

                    String tabName = tabNames[position];
                    try {
                        // Clearing here keeps a previous category's items from showing up again
                        // after the new load appends to the list.
                        musicItems.clear();
                        // The first visibility is chosen from whether the JSON already exists; the
                        // task sets it again from the item count once loading ends.
                        if (FileUtils2.exists(jsonPath)) {
                            musicList.setVisibility(View.VISIBLE);
                            noAudioTips.setVisibility(View.GONE);
                        } else {
                            musicList.setVisibility(View.GONE);
                            noAudioTips.setVisibility(View.VISIBLE);
                        }
                        // Loading goes to a new thread because the task may download from the
                        // network and reads a file.
                        new Thread(new LoadEffectMusicTask(MusicEffectsFragment.this, tabName)).start();
                    } catch (Exception unused) { }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tabIcons.length;
        }
    }

    /**
     * Stops an active preview, clears every row's playing flag and sets the adapter's
     * selectedPosition and lastPosition to -1, a value no row index can take, then redraws the
     * list.
     */
    public void resetPlayback() {
        try {
            // A paused player is not stopped here; only one that is currently playing is.
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            if (musicItems.size() > 0) {
                for (int i = 0; i < musicItems.size(); i++) {
                    musicItems.get(i).playing = false;
                }
            }
            if (musicAdapter != null) {
                musicAdapter.selectedPosition = -1;
                musicAdapter.lastPosition = -1;
                musicAdapter.notifyDataSetChanged();
            }
        } catch (Exception unused) { }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.new_fragment_music_effects, viewGroup, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // jsonPath becomes music_effect.json in the app's external files directory, the same file
        // name LoadEffectMusicTask passes to MusicServer.fetchList.
        StringBuilder sb = new StringBuilder();
        sb.append(getActivity().getExternalFilesDir(null).getAbsolutePath());

        sb.append(File.separator);
        sb.append("music_effect.json");
        jsonPath = sb.toString();

        player = new MediaPlayer();

        effectListLayout = rootView.findViewById(R.id.effect_list_layout);
        tabList = rootView.findViewById(R.id.effect_tab);
        musicList = rootView.findViewById(R.id.effect_list);

        // Categories are laid out three per row in a vertical staggered grid.
        tabList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        tabList.setAdapter(new TabAdapter());
        noAudioTips = rootView.findViewById(R.id.new_noaudio_tips);

        // The adapter receives the same musicItems list, so clearing or filling that list followed
        // by notifyDataSetChanged updates the rows.
        musicAdapter = new LocalMusicAdapter(musicItems, getActivity().getApplicationContext());
        musicAdapter.listener = this;

        musicList.setAdapter(musicAdapter);
        musicList.setLayoutManager(new MusicLinearLayoutManager(getActivity()));

        // On completion the clip rewinds and starts again, so a preview loops until it is paused,
        // stopped or reset.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } catch (Exception unused) { }
            }
        });
    }

    /**
     * Tapping a new row (position differs from lastPosition) starts that file; tapping the same row
     * pauses or resumes.
     */
    public void playOrToggle(int position, int lastPosition) {
        if (position != lastPosition) {
            try {
                player.stop();
                player.reset();

                // The file to play is <external files dir>/music/<item path>.
                StringBuilder sb = new StringBuilder();
                sb.append(getActivity().getExternalFilesDir(null).getAbsolutePath());

                sb.append(File.separator);
                sb.append("music");
                sb.append(File.separator);
                sb.append(musicItems.get(position).path);
                currentPath = sb.toString();

                player.setDataSource(currentPath);
                // Errors raised during playback are sent to onError below.
                player.setOnErrorListener(this);
                player.prepare();
                player.start();
            } catch (Exception unused) {
                // A failure while setting up the source deletes the file at currentPath, resets
                // playback and the download stats, and returns before the row flags below are
                // changed.
                FileUtils2.deleteFile(currentPath);
                resetPlayback();
                Analytics.AnalyticsHub.downloadStats.reset();
                return;
            }
        } else if (player.isPlaying()) {
            // Same row as last time: a playing clip pauses, and a paused one resumes below.
            player.pause();
        } else {
            player.start();
        }

        // Only the tapped row can end up playing, and its flag flips. Example: with three rows and
        // row 1 playing, tapping row 1 pauses the player and sets row 1 to false; tapping row 2
        // instead starts row 2 and clears row 1.
        for (int i = 0; i < musicItems.size(); i++) {
            if (position != i) {
                musicItems.get(i).playing = false;
            } else if (!musicItems.get(i).playing) {
                musicItems.get(i).playing = true;
            } else {
                musicItems.get(i).playing = false;
            }
        }

        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Any playback error is treated as a bad file: the file is deleted and playback is reset.
     * Returning true marks the error as handled, so the completion listener, which would restart
     * the clip, is not called.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        FileUtils2.deleteFile(currentPath);
        resetPlayback();
        Analytics.AnalyticsHub.downloadStats.reset();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop throws IllegalStateException in some player states; catching it lets release below
        // still run.
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started or in error state
            }
            player.release();
        }
        if (musicAdapter != null) {
            // Shutting the executor down stops it from accepting new downloads; tasks already
            // submitted still run to completion.
            ExecutorService executorService = musicAdapter.downloadExecutor;
            if (executorService != null) {
                executorService.shutdown();
            }
        }

        // The difference is in milliseconds and the limit is 259200 seconds, so the JSON is deleted
        // once more than three days have passed; a missing key reads as 0 and always deletes it.
        long time = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("load_online_music_effects_time", 0L);
        if (time > 259200L * 1000L) {
            FileUtils2.deleteFile(jsonPath);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any preview and clears the selection markers.
        resetPlayback();
        Analytics.AnalyticsHub.downloadStats.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
