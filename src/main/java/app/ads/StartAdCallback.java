package app.ads;

import com.brarivel.quickvideo.ralvevel.Act.New_StartActivity;

import p8.b_2;
import p8.k_2;

/**
 * Both the constructor and c ignore their arguments, so results are dropped.
 */
public class StartAdCallback extends b_2
{
    public StartAdCallback(New_StartActivity activity)
    {
    }
    @Override
    public void c(k_2 adResult)
    {
    }
}
