/*
 * Binds a list of MusicItem entries to RecyclerView rows. Each row shows the file name, the
 * formatted duration and file size, a play or pause icon taken from the item's playing flag, and a
 * use button that is visible only on the selected row. Clicks are handled by listener objects
 * created on each bind with the adapter and row position. These listeners share state through the
 * adapter's public fields such as items, selectedPosition and playingPosition.
 */
package app.convertlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.UI.MarqueeTextView;
import com.brarivel.quickvideo.ralvevel.R;

import app.music.MusicItem;
import app.music.UiInflater;
import app.crypto.TimeFormatter;
import files.FileUtils2;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MusicConvertAdapter extends RecyclerView.Adapter<MusicConvertAdapter.ConvertViewHolder>{
    public Activity context;

    /**
     * Replaced by the list passed to the constructor, so the adapter shows and counts that same
     * list object.
     */
    public ArrayList<MusicItem> items = new  ArrayList();
    public MusicConvertAdapter.ItemListener listener;
    public DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * -1 means no row; the row whose position equals selectedPosition is the only one with a
     * visible use button.
     */
    public int selectedPosition = -1, playingPosition = -1;

    public MusicConvertAdapter(ArrayList<MusicItem> musicList, Activity activity) {
        items = musicList;
        this.context = activity;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

    }
    @NonNull
    @Override
    public MusicConvertAdapter.ConvertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicConvertAdapter.ConvertViewHolder(UiInflater.inflate(parent, R.layout.new_music_convert_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MusicConvertAdapter.ConvertViewHolder holder, final int position) {
        holder.titleView.setText(FileUtils2.getFileName(items.get(position).path));
        String duration = TimeFormatter.formatTime(items.get(position).duration);
        String fileSize = FileUtils2.getFileSize(items.get(position).path);
        // When the size text ends in a two-letter unit, the number before it is reformatted to one
        // decimal, e.g. '12.345MB' becomes '12.3MB'; if parsing fails the original text is kept.
        try {
            // Reformat the number in front of the two-letter unit
            fileSize = decimalFormat.format(Float.valueOf(fileSize.substring(0, fileSize.length() - 2))) + fileSize.substring(fileSize.length() - 2);
        } catch (Exception e) {

        }
        // Duration and size share one line, separated by four spaces.
        holder.durationView.setText(duration + "    " + fileSize);
        // The icon reflects the item's playing flag as it stands at bind time.
        if (items.get(position).playing) {
            holder.playPauseView.setImageResource(R.drawable.ic_music_pause);
        } else {
            holder.playPauseView.setImageResource(R.drawable.ic_music_play);
        }

        if (position == selectedPosition) {
            holder.useView.setVisibility(View.VISIBLE);
        } else {
            holder.useView.setVisibility(View.GONE);
        }

        // New listeners are created on every bind and capture this position, so each row acts on
        // the index it was last bound with.
        holder.useView.setOnClickListener(new MusicConvertClickListener(this, position));

        holder.itemLayout.setOnClickListener(new MusicItemPlayListener(this, position, holder));

        holder.itemLayout.setOnLongClickListener(new MusicItemLongClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ConvertViewHolder extends RecyclerView.ViewHolder {
        public TextView durationView, useView;
        public LinearLayout itemLayout;
        public ImageView playPauseView;
        public MarqueeTextView titleView;

        public ConvertViewHolder(View itemView) {
            super(itemView);
            titleView = (MarqueeTextView) itemView.findViewById(R.id.new_new_title);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            playPauseView = (ImageView) itemView.findViewById(R.id.play_pause);
            useView = (TextView) itemView.findViewById(R.id.tv_use);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_audio_item);
        }


    }

    public interface ItemListener {


    }

}
