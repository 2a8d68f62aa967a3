package app.compress.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Closes the compress, convert and download screens on the share screen's Home, the local
 * "RECEIVER_FINISH_ACTIVITY" broadcast, with the exit animation of their back key, as
 * VideoCompressActivity and New_TransVideoActivity close on it. Registered in onCreate,
 * unregistered in onDestroy.
 */
public class FinishReceiver extends BroadcastReceiver {
    public final Activity activity;

    public FinishReceiver(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_FINISH_ACTIVITY");
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, intentFilter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
