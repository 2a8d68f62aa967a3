package app.music;

import com.base.common.music.ExtractMusicActivity;

/**
 * Every override is empty, so a result is received and ignored.
 */
public class MusicAdCallback extends p8.b_2
{
	public MusicAdCallback(ExtractMusicActivity extractMusicActivity)
	{

	}

	@Override
	public void c(p8.k_2 result)
	{
	}

}
