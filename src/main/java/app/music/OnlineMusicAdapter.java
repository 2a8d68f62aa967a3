/*
 * Shows a list of MusicItem rows, each with a title, a formatted duration plus album, a play or
 * pause icon, a loading spinner and a use button. Its public fields are shared state.
 * OnlinePlayClickListener, OnlineDownloadTask and OnlineMusicFragment.stopPlayback write
 * selectedPosition, downloading, showUseButton and lastPosition, and onBindViewHolder reads them
 * to decide what the selected row shows. Every bind attaches fresh click listeners that carry that
 * row's position. Downloads of missing files run on a pool of five threads.
 */
package app.music;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crypto.TimeFormatter;
import com.camera.function.main.loading.RotateLoading;
import com.base.common.UI.MarqueeTextView;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adapter for online music list
 */
public class OnlineMusicAdapter extends RecyclerView.Adapter {
    public OnlineSelectionListener listener;
    public Context context;

    /**
     * Row whose loading or use-button state is shown. The value -1 matches no row, and
     * OnlineMusicFragment.stopPlayback sets it back to -1.
     */
    public int selectedPosition;
    public ExecutorService downloadExecutor;
    /**
     * Row last passed to OnlineMusicFragment.selectSong. selectSong treats a different value as a
     * new song and an equal one as pause or resume.
     */
    public int lastPosition;
    /**
     * OnlineMusicFragment passes its own songs list here, and SongLoaderTask later assigns that
     * same list again, so the adapter and the fragment read one list object.
     */
    public ArrayList<MusicItem> songs = new ArrayList();
    public boolean downloading = false;


    /**
     * Set together with downloading by the click and download paths. It is true once the selected
     * row's file exists, and false while the file is fetched or after a failed fetch.
     */
    public boolean showUseButton = false;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    public OnlineMusicAdapter(ArrayList<MusicItem> musicItems, Context context) {
        this.downloadExecutor = Executors.newFixedThreadPool(5);
        this.selectedPosition = -1;
        this.lastPosition = -1;
        this.songs = musicItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlineSongViewHolder songHolder = (OnlineSongViewHolder) holder;
        songHolder.title.setText(this.songs.get(position).title);
        songHolder.duration.setText(TimeFormatter.formatTime(this.songs.get(position).duration) + "    " + this.songs.get(position).album);

        if (this.songs.get(position).playing) {
            songHolder.playIcon.setImageResource(R.drawable.ic_music_pause);
        } else {
            songHolder.playIcon.setImageResource(R.drawable.ic_music_play);
        }

        // Views are recycled, so both branches set every visibility explicitly. Otherwise a row
        // reused from the selected one would keep its spinner or use button.
        if (position == this.selectedPosition) {
            if (this.downloading) {
                songHolder.loadingView.setVisibility(View.VISIBLE);
                songHolder.loadingView.start();
                songHolder.loadingText.setVisibility(View.VISIBLE);
                songHolder.loadingText.setText(String.valueOf(0) + "%");
                songHolder.playIcon.setVisibility(View.GONE);
            } else {
                songHolder.loadingView.stop();
                songHolder.loadingView.setVisibility(View.GONE);
                songHolder.loadingText.setVisibility(View.GONE);
                songHolder.playIcon.setVisibility(View.VISIBLE);
            }

            // This is applied after the loading branch, so with showUseButton false the play icon
            // stays hidden only while downloading.
            if (this.showUseButton) {
                songHolder.useButton.setVisibility(View.VISIBLE);
                songHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                songHolder.useButton.setVisibility(View.GONE);
                songHolder.playIcon.setVisibility(this.downloading ? View.GONE : View.VISIBLE);
            }
        } else {
            songHolder.playIcon.setVisibility(View.VISIBLE);
            songHolder.useButton.setVisibility(View.GONE);
            songHolder.loadingView.setVisibility(View.GONE);
            songHolder.loadingText.setVisibility(View.GONE);
        }

        // New listeners are built on every bind so that each one captures the row's current
        // adapter position.
        songHolder.useButton.setOnClickListener(new OnlineSelectClickListener(this, position));
        songHolder.itemLayout.setOnClickListener(new OnlinePlayClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineSongViewHolder(UiInflater.inflate(parent, R.layout.online_music_item_layout, parent, false));
    }

    public interface OnlineSelectionListener {
    }

    public class OnlineSongViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView useButton;
        public TextView duration;
        public TextView loadingText;
        public ImageView playIcon;
        public MarqueeTextView title;
        public RotateLoading loadingView;

        public OnlineSongViewHolder(View itemView) {
            super(itemView);
            this.title = (MarqueeTextView) itemView.findViewById(R.id.new_new_title);
            this.duration = (TextView) itemView.findViewById(R.id.tv_duration);
            this.playIcon = (ImageView) itemView.findViewById(R.id.play_pause);
            this.useButton = (TextView) itemView.findViewById(R.id.tv_use);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_audio_item);
            this.loadingView = (RotateLoading) itemView.findViewById(R.id.loading_image);
            this.loadingText = (TextView) itemView.findViewById(R.id.loading_text);
        }
    }
}
