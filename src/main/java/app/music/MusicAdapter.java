/*
 * RecyclerView adapter that shows MusicItem rows. Each row has a title taken from the file name, a
 * duration and size line, a play or pause icon from the item's playing flag, and a "use" view
 * shown only on activePosition. items is the list being displayed, and allItems is a copy taken at
 * construction. filter rebuilds items from that copy. Click listeners are created on every bind
 * and capture that row's position and this adapter.
 */
package app.music;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.UI.MarqueeTextView;
import com.brarivel.quickvideo.ralvevel.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.crypto.TimeFormatter;
import files.FileUtils2;

public class MusicAdapter extends RecyclerView.Adapter
{
	public interface SelectionListener
	{
		// Empty interface
	}

	public ArrayList<MusicItem> items = new ArrayList<>();
	/**
	 * Filled once in the constructor. filter always rebuilds the visible list from this copy,
	 * never from items.
	 */
	public ArrayList<MusicItem> allItems;
	public Activity activity;
	/**
	 * Formats the numeric part of the size text to one decimal.
	 */
	public DecimalFormat durationFormat = new DecimalFormat("0.0");
	public SelectionListener listener;
	/**
	 * -1 means no row shows the "use" view.
	 */
	public int activePosition = -1;
	public int lastPosition = -1;

	public MusicAdapter(ArrayList<MusicItem> items, Activity activity)
	{
		// Stored by reference, so filter's clear and refill change the caller's own list object
		// too.
		this.items = items;
		allItems = new ArrayList<MusicItem>();
		allItems.addAll(items);
		this.activity = activity;
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, final int position)
	{
		String size;
		String duration;

		MusicViewHolder holder = (MusicViewHolder) itemHolder;

		String fileName = FileUtils2.getFileNameWithoutExtension(items.get(position).path);
		holder.titleView.setText(fileName);

		duration = TimeFormatter.formatTime(items.get(position).duration);
		size = FileUtils2.getFileSize(items.get(position).path);
		try
		{
			// Assumes the size text ends in a two-character unit. For example, "3.456MB" splits
			// into 3.456 and "MB" and becomes "3.5MB". If parsing fails, the unformatted text is
			// kept.
			size = durationFormat.format(Float.valueOf(size.substring(0, size.length() - 2))) + size.substring(size.length() - 2);
		}
		catch (Exception e)
		{
			// ignore
		}
		holder.durationView.setText(duration + "    " + size);
		if (items.get(position).playing)
			holder.playPauseView.setImageResource(R.drawable.ic_music_pause);
		else
			holder.playPauseView.setImageResource(R.drawable.ic_music_play);

		if (position == activePosition)
		{
			holder.useView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.useView.setVisibility(View.GONE);
		}

		// Listeners are rebuilt on each bind, so the position they hold matches the row's current
		// binding.
		holder.useView.setOnClickListener(new MusicItemClickListener(this, position));

		holder.itemLayout.setOnClickListener(new MusicPlayClickListener(this, position, holder));
		holder.itemLayout.setOnLongClickListener(new MusicItemLongClickListener(this, position));
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new MusicViewHolder(UiInflater.inflate(parent, R.layout.music_item_layout, parent, false));
	}

	public class MusicViewHolder extends RecyclerView.ViewHolder
	{
		public MarqueeTextView titleView;
		public TextView durationView;
		public ImageView playPauseView;
		public TextView useView;
		public LinearLayout itemLayout;

		public MusicViewHolder(View itemView)
		{
			super(itemView);
			titleView = (MarqueeTextView) itemView.findViewById(R.id.new_new_title);
			durationView = (TextView) itemView.findViewById(R.id.tv_duration);
			playPauseView = (ImageView) itemView.findViewById(R.id.play_pause);
			useView = (TextView) itemView.findViewById(R.id.tv_use);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_audio_item);

		}
	}

	public void filter(String text)
	{
		Log.e("aaa ", "size "+items.size());
		// Matching is a case-insensitive substring test on title using the default locale. An
		// empty query restores every item from allItems.
		text = text.toLowerCase(Locale.getDefault());
		items.clear();
		if (text.length() == 0)
		{
			items.addAll(allItems);
		}
		else
		{
			Log.e("aaa ", "ccc "+allItems);
			for (MusicItem fileItem:allItems)
			{
				Log.e("title ", " "+fileItem.title);
				if (fileItem.title.toLowerCase(Locale.getDefault()).contains(text))
				{
					items.add(fileItem);
					Log.e("aaa ", " " + items.size());
				}
			}
		}
		// A full refresh, since any number of rows may have been added or removed.
		notifyDataSetChanged();
	}

}
