/*
 * Lists the device's audio from MediaStore, keeping files with one of five extensions and a
 * duration over 100 ms. Results go into the static musicItems list that the adapter displays, and
 * the list and an empty hint are toggled to match. onCreate registers a reload receiver and loads
 * the list, onCreateView inflates rootView, and onActivityCreated builds the player and adapter.
 * onPause and onError reset playback, and onResume reloads when a preference flag is set. A
 * "reload_local_music" broadcast resets playback and requeries, and returnSelectedMusic hands the
 * chosen track back to the host activity.
 */
package app.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.music.MusicLinearLayoutManager;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;

public class MusicLocalsFragment extends Fragment implements MediaPlayer.OnErrorListener, MusicAdapter.SelectionListener
{

	public MediaPlayer player;
	public TextView emptyTipView;
	/**
	 * Static, so the list view, adapter and items are shared by every instance of this fragment.
	 */
	public static RecyclerView musicList;
	public static MusicAdapter adapter;

	/**
	 * The adapter is built around this same list object, so clearing or refilling it changes what
	 * the adapter shows.
	 */
	public static ArrayList<MusicItem> musicItems = new ArrayList<MusicItem>();
	public View rootView;

	public void loadMusic()
	{
		try
		{
			musicItems.clear();

			Cursor musicCursor = null;

			// Asks for external audio rows marked as music, newest first.
			musicCursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

			if (musicCursor != null && musicCursor.getCount() > 0)
			{

				while (musicCursor.moveToNext())
				{
					String path = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					String title = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					String album = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					String artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					long duration = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
					// Takes the text after the last dot. With no dot, lastIndexOf returns -1 and
					// the whole path is compared.
					String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
					// MediaStore durations are in milliseconds, so clips of 100 ms or less are
					// skipped along with other file types.
					if (duration > 100 && (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a") || extension.equalsIgnoreCase("flac")))
						musicItems.add(new MusicItem(path, title, album, artist, duration));
				}

				if (adapter != null)
				{
					// Points the adapter back at the shared list, which may have been swapped
					// while the list was loading.
					adapter.items = musicItems;
					adapter.notifyDataSetChanged();
				}
			}
			if (musicCursor != null)
				musicCursor.close();

			// With no items, the list is hidden and the empty tip is shown instead.
			if (musicItems.size() <= 0)
			{
				musicList.setVisibility(View.GONE);
				emptyTipView.setVisibility(View.VISIBLE);
			}
			else
			{
				musicList.setVisibility(View.VISIBLE);
				emptyTipView.setVisibility(View.GONE);

			}
		}
		catch (Exception e)
		{
			// ignore
		}

	}

	public void returnSelectedMusic(int position)
	{
		ArrayList<String> paths = new ArrayList<>();
		ArrayList<Integer> durations = new ArrayList<>();

		Intent intent = new Intent();
		// The extra carries two strings: the file path at index 0 and the title at index 1.
		paths.add(musicItems.get(position).path);
		paths.add(musicItems.get(position).title);
		durations.add((int) musicItems.get(position).duration);
		intent.putStringArrayListExtra("audio_data_list", paths);
		Log.e("dev ", "array music fra" + paths);

		// Sets the result before finish, so the calling activity receives it.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	public void resetPlayback()
	{

		try
		{
			// stop is called only while playing.
			if (player != null && player.isPlaying())
				player.stop();

			if (musicItems.size() > 0)
			{
				for (int i = 0; i < musicItems.size(); i++)
				{
					musicItems.get(i).playing = false;
				}
			}
			if (adapter != null)
			{
				// Clears the highlighted row and the "use" view.
				adapter.activePosition = -1;
				adapter.lastPosition = -1;
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	// Set up the player, the list and the empty hint
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// A new player is created each time the activity is created; onDestroy releases it.
		player = new MediaPlayer();


		emptyTipView = (TextView) rootView.findViewById(R.id.new_noaudio_tips);
		musicList = (RecyclerView) rootView.findViewById(R.id.new_recyclerview);
		adapter = new MusicAdapter(musicItems, getActivity());
		adapter.listener = this;
		musicList.setAdapter(adapter);
		musicList.setLayoutManager(new MusicLinearLayoutManager(getActivity()));
		if (musicItems.size() <= 0)
		{
			musicList.setVisibility(View.GONE);
			emptyTipView.setVisibility(View.VISIBLE);
		}
		else
		{
			musicList.setVisibility(View.VISIBLE);
			emptyTipView.setVisibility(View.GONE);
		}

		// Loops the track by seeking to the start and playing again on completion.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mediaPlayer)
				{
					try
					{
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
					}
					catch (Exception e)
					{
					}
				}
			});
	}

	public BroadcastReceiver reloadReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				String action = intent.getAction();
				if (action != null && action.equals("reload_local_music"))
				{
					// Playback is reset before reloading, so no reloaded item or adapter position
					// is left marked as playing.
					resetPlayback();
					loadMusic();
				}
			}
		}
	};

	// Listen for reload requests and load the music list
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("reload_local_music");
		// Unregistered in onDestroy; keep the two in step.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, filter);

		// Runs before onActivityCreated, so musicItems is already filled when the adapter is built
		// on that same list.
		loadMusic();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.new_fragment_music_locals, container, false);
		return rootView;
	}

	// Release the player and stop listening for reloads
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// stop can throw IllegalStateException from some player states. Catching it lets release
		// still run.
		if (player != null)
		{
			try
			{
				player.stop();
			}
			catch (IllegalStateException e)
			{
				// not started or in error state
			}
			player.release();
		}

		if (reloadReceiver != null)
		{
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		resetPlayback();
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener, which would restart playback.
		return true;
	}

	// Stop playback
	@Override
	public void onPause()
	{
		super.onPause();

		resetPlayback();
	}

	// Reload the list when another screen asked for it
	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
			// The flag is cleared after the reload, so each request causes only one requery.
			boolean needReload = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("need_to_reload_music", false);
			if (needReload)
			{
				// clear song
				musicItems.clear();
				Cursor musicCursor = null;

				musicCursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

				if (musicCursor != null && musicCursor.getCount() > 0)
				{

					while (musicCursor.moveToNext())
					{
						String path = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						String title = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
						String album = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
						String artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
						long duration = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
						String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
						if (duration > 100 && (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a") || extension.equalsIgnoreCase("flac")))
							musicItems.add(new MusicItem(path, title, album, artist, duration));
					}

					adapter.items = musicItems;
					adapter.notifyDataSetChanged();
				}
				if (musicCursor != null)
					musicCursor.close();

				// Jumps back to the top because the newest files are sorted first.
				if (musicList != null)
					musicList.scrollToPosition(0);

				if (musicItems.size() <= 0)
				{
					musicList.setVisibility(View.GONE);
					emptyTipView.setVisibility(View.VISIBLE);
				}
				else
				{
					musicList.setVisibility(View.VISIBLE);
					emptyTipView.setVisibility(View.GONE);
				}
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("need_to_reload_music", false).apply();
			}
		}
		catch (Exception e)
		{
			// ignore
		}

	}

}
