package app.compress.ui;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.media.MediaStoreHelper;
import app.music.BroadcastHelper;

/**
 * The compress and convert screens' end of the lists' delete requests from Android Q on: the local
 * broadcasts "action_delete_video_by_q" (video_path) and "action_delete_music_by_q" (music_path).
 * The item is deleted through the media store, after the user's consent where the system asks for
 * it, then the video list reloads, or "reload_local_music" goes out for the audio tab.
 */
public class DeleteByQReceiver extends BroadcastReceiver {
    public static final int REQUEST_DELETE = 3001;
    public final Activity activity;
    public final Runnable reloadVideos;
    /** The item waiting for the user's consent. */
    public Uri pendingUri;
    public boolean pendingVideo;

    public DeleteByQReceiver(Activity activity, Runnable reloadVideos) {
        this.activity = activity;
        this.reloadVideos = reloadVideos;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_delete_video_by_q");
        filter.addAction("action_delete_music_by_q");
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, filter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_delete_video_by_q".equals(intent.getAction())) {
            delete(MediaStoreHelper.getVideoUri(activity, intent.getStringExtra("video_path")), true);
        } else if ("action_delete_music_by_q".equals(intent.getAction())) {
            delete(MediaStoreHelper.getAudioUri(activity, intent.getStringExtra("music_path")), false);
        }
    }

    public void delete(Uri uri, boolean video) {
        if (uri == null) {
            return;
        }
        try {
            activity.getContentResolver().delete(uri, null, null);
        } catch (RecoverableSecurityException e) {
            // Media another app made: the system asks the user, and onActivityResult deletes it.
            pendingUri = uri;
            pendingVideo = video;
            try {
                activity.startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(), REQUEST_DELETE, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException ignored) {
            }
            return;
        }
        if (video) {
            reloadVideos.run();
        } else {
            BroadcastHelper.sendBroadcastAction("reload_local_music", LocalBroadcastManager.getInstance(activity));
        }
    }

    /** The host activity hands its results here; the user's yes deletes the pending item. */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_DELETE && resultCode == Activity.RESULT_OK && pendingUri != null) {
            Uri uri = pendingUri;
            pendingUri = null;
            delete(uri, pendingVideo);
        }
    }
}
