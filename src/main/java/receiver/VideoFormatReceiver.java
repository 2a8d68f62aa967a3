package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.convert.ConvertActivity;

/**
 * Registered by the main screen for "goto_convert_video_format", which the gallery sends when the
 * user agrees to convert a video of a format the editor cannot open: it opens the convert screen.
 */
public class VideoFormatReceiver extends BroadcastReceiver {

    public final New_MainActivity activity;

    public VideoFormatReceiver(New_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("goto_convert_video_format".equals(intent.getAction())) {
            activity.startActivity(new Intent(activity, ConvertActivity.class));
            activity.overridePendingTransition(R.anim.activity_in, 0);
        }
    }
}
