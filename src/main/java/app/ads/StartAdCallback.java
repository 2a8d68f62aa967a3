package app.ads;

import com.brarivel.quickvideo.ralvevel.Act.New_StartActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Both the constructor and onAdFailedToLoad ignore their arguments, so results are dropped.
 */
public class StartAdCallback extends AdListener
{
    public StartAdCallback(New_StartActivity activity)
    {
    }
    @Override
    public void onAdFailedToLoad(LoadAdError adResult)
    {
    }
}
