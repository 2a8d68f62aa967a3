package app.music;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Helper class for sending local broadcasts
 */
public final class BroadcastHelper {

    /**
     * Sends a broadcast with the given action
     */
    public static void sendBroadcastAction(String action, LocalBroadcastManager broadcastManager) {
        // The intent carries only the action with no extras, so receivers match on the action
        // alone.
        Intent intent = new Intent(action);
        broadcastManager.sendBroadcast(intent);
    }
}
