package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's in-process broadcasts, over LocalBroadcastManager.
 */
public final class LocalBroadcastHelper {
    private static LocalBroadcastHelper instance;

    public final LocalBroadcastManager manager;

    private LocalBroadcastHelper(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        if (instance == null || instance.manager != manager) {
            instance = new LocalBroadcastHelper(manager);
        }
        return instance;
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public boolean send(Intent intent) {
        return sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    // Other names callers use for getInstance.
    public static LocalBroadcastHelper getLocalBroadcastManager(Context c) { return getInstance(c); }
    public static LocalBroadcastHelper getLocalManager(Context c) { return getInstance(c); }
    public static LocalBroadcastHelper buildParams(Context c) { return getInstance(c); }
    public static LocalBroadcastHelper getExtras(Context c) { return getInstance(c); }
    public static LocalBroadcastHelper getActivityName(Context c) { return getInstance(c); }
}
