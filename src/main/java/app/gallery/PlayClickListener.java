/*
 * Turns a click on a page's play icon into a local play_video broadcast sent with the adapter's
 * context; the broadcast carries no path or position.
 */
package app.gallery;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import app.music.BroadcastHelper;

public class PlayClickListener implements View.OnClickListener {

    public final GalleryImageAdapter adapter;

    public PlayClickListener(GalleryImageAdapter galleryImageAdapter) {
        this.adapter = galleryImageAdapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BroadcastHelper.sendBroadcastAction("play_video", LocalBroadcastManager.getInstance(this.adapter.context));
    }
}
