/*
 * Binds a list of music items to rows that show each file's name, its formatted duration and size,
 * and a play or pause icon taken from the item's playing flag. A "use" control appears only on the
 * row whose index equals selectedPosition. On each bind, the row's click and long-click handlers
 * are built with this adapter and the row's position.
 */
package app.compress.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crypto.TimeFormatter;
import app.music.MusicItem;
import app.music.UiInflater;
import files.FileUtils2;
import com.base.common.UI.MarqueeTextView;
import com.brarivel.quickvideo.ralvevel.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MusicCompressAdapter extends RecyclerView.Adapter {

    public interface Callback {

    }

    public DecimalFormat sizeFormat = new DecimalFormat("0.0");
    public Callback listener;
    public Activity activity;

    /**
     * The constructor replaces this with the caller's list itself, not a copy, so changes made by
     * the caller show on the next bind.
     */
    public ArrayList<MusicItem> items = new ArrayList<>();
    /**
     * The value -1 matches no row index, so no row shows the use control until a real position is
     * stored here.
     */
    public int selectedPosition = -1;
    public int playingPosition = -1;

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public MarqueeTextView titleView;
        public TextView durationView;
        public ImageView playPauseView;
        public LinearLayout itemLayout;
        public TextView useView;

        public SongViewHolder(View view) {
            super(view);
            titleView = (MarqueeTextView) view.findViewById(R.id.new_new_title);
            durationView = (TextView) view.findViewById(R.id.tv_duration);
            playPauseView = (ImageView) view.findViewById(R.id.play_pause);
            useView = (TextView) view.findViewById(R.id.tv_use);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_audio_item);
        }
    }

    public MusicCompressAdapter(ArrayList<MusicItem> musicItems, Activity activity) {
        this.items = musicItems;
        this.activity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SongViewHolder songViewHolder = (SongViewHolder) viewHolder;
        songViewHolder.titleView.setText(FileUtils2.getFileName(items.get(position).path));
        String timer = TimeFormatter.formatTime(items.get(position).duration);
        String size = FileUtils2.getFileSize(items.get(position).path);
        // reformat the number to one decimal place, keeping the two-character unit suffix
        try {
            size = sizeFormat.format(Float.valueOf(size.substring(0, size.length() - 2)))
                    + size.substring(size.length() - 2);
        } catch (Exception e) {
        }
        songViewHolder.durationView.setText(timer + "    " + size);
        if (items.get(position).playing) {
            songViewHolder.playPauseView.setImageResource(R.drawable.ic_music_pause);
        } else {
            songViewHolder.playPauseView.setImageResource(R.drawable.ic_music_play);
        }
        if (position == selectedPosition) {
            songViewHolder.useView.setVisibility(View.VISIBLE);
        } else {
            songViewHolder.useView.setVisibility(View.GONE);
        }
        // Views are recycled, so each bind replaces the handlers left from whatever position the
        // row showed before, and each new handler holds this bind's position.
        songViewHolder.useView.setOnClickListener(new CompressClickListener(this, position));
        songViewHolder.itemLayout.setOnClickListener(new MusicItemClickListener(this, position, songViewHolder));
        songViewHolder.itemLayout.setOnLongClickListener(new MusicLongClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SongViewHolder(UiInflater.inflate(viewGroup, R.layout.new_music_compress_item_layout, viewGroup, false));
    }
}
