package app.gallery;

import android.view.View;

import app.music.BroadcastHelper;

public class PlayClickListener implements View.OnClickListener {

    public final GalleryImageAdapter adapter;

    public PlayClickListener(GalleryImageAdapter galleryImageAdapter) {
        this.adapter = galleryImageAdapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BroadcastHelper.sendBroadcastAction("play_video", y0.a_2.a(this.adapter.context));
    }
}
