/*
 * Ad listener for the music extraction screen; a failed ad load triggers no action.
 */
package app.music;

import com.base.common.music.ExtractMusicActivity;

public class MusicAdCallback extends com.google.android.gms.ads.AdListener
{
	public MusicAdCallback(ExtractMusicActivity extractMusicActivity)
	{

	}

	@Override
	public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError result)
	{
	}

}
