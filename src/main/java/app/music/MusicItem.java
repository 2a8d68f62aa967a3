/*
 * Serializable record for one audio track. The playing flag selects the row's play or pause icon;
 * the artist argument is not stored.
 */
package app.music;

import java.io.Serializable;

public class MusicItem implements Serializable
{
	public String path, title, album;
	public long duration;
	public boolean playing = false;

	public MusicItem(String path, String title, String album, String artist, long duration)
	{
		this.path = path;
		this.title = title;
		this.album = album;
		this.duration = duration;
	}

}
