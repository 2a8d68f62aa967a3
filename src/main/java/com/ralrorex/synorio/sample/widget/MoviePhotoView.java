/*
 * Shows a horizontal strip of photo thumbnails, taken from the `photoPaths` list. The add button
 * only sends a local broadcast. The commit button animates the view away and passes the list to
 * the listener. `photoPaths` is the one list that the adapter, `PhotoDeleteClickListener` and
 * `PhotoDragCallback` all read and change, and each of them notifies the adapter after a change.
 * The child views, the adapter and the drag helper are set up in `onFinishInflate`. `setItemList`
 * may run before that: it fills the list and skips the adapter refresh, and the first bind then
 * sees the filled list.
 */
package com.ralrorex.synorio.sample.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;
import presenter.DemoPresenter;
import ui.HideViewListener;
import app.progress.SpacingItemDecoration;
import app.music.BroadcastHelper;
import app.music.UiInflater;

import com.hw.synorio.sample.DemoActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;

public class MoviePhotoView extends RelativeLayout {
    public MoviePhotoAdapter adapter;
    public FrameLayout addButton;
    public ImageView commitButton;
    public PhotoListener photoListener;
    public RecyclerView recyclerView;
    /**
     * `setItemList` clears and refills this same instance and never swaps in a new one, so the
     * adapter and the helper classes that reach it through the view keep seeing the current paths.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();

    public MoviePhotoView(Context _context, AttributeSet _attr) {
        super(_context, _attr);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here because they exist only once inflation has finished; in
        // the constructor `findViewById` would find nothing.
        this.recyclerView = (RecyclerView) findViewById(R.id.new_recyclerview);
        this.addButton = (FrameLayout) findViewById(R.id.ib_add_photo);
        this.addButton.setOnClickListener(new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // No photo is added here, and `photoPaths` is not touched; only a local broadcast
                // with this action is sent.
                BroadcastHelper.sendBroadcastAction("request_add_photo", LocalBroadcastManager.getInstance(MoviePhotoView.this.getContext()));
            }
        });
        this.commitButton = (ImageView) findViewById(R.id.ib_photo_commit);
        this.commitButton.setOnClickListener(new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                MoviePhotoView photoView = MoviePhotoView.this;
                // Fades to alpha 0 and slides down by the view's current height over 400 ms; what
                // happens at the end is up to `HideViewListener`.
                photoView.animate().setDuration(400L).alpha(0.0f).translationY(photoView.getHeight())
                        .setListener(new HideViewListener(photoView)).start();
                // The bottom bar is shown again only when the host is a
                // DemoActivity. Other contexts skip this step.
                if (MoviePhotoView.this.getContext() instanceof DemoActivity) {
                    ((DemoActivity) MoviePhotoView.this.getContext()).bottomView.setVisibility(View.VISIBLE);
                }
                // The listener must be a `DemoPresenter`, because it is cast before
                // `onPhotoListChanged` is called with the current path list.
                if (MoviePhotoView.this.photoListener != null) {
                    ((DemoPresenter) MoviePhotoView.this.photoListener).onPhotoListChanged(MoviePhotoView.this.photoPaths);
                }
            }
        });
        this.adapter = new MoviePhotoAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // Orientation 0 is `LinearLayoutManager`'s horizontal layout, not reversed, so thumbnails
        // run left to right in list order.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.demo_menu_item_space)));
        // Attaching this helper enables the long-press drag in `PhotoDragCallback`, which swaps
        // entries in `photoPaths`.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new PhotoDragCallback(this.adapter));
        touchHelper.attachToRecyclerView(this.recyclerView);
    }

    /**
     * Row positions index `photoPaths` directly; the adapter keeps no copy.
     */
    public class MoviePhotoAdapter extends RecyclerView.Adapter implements PhotoAdapterHost {

        // Gives the enclosing view to listeners declared outside this class.
        MoviePhotoView getPhotoView() {
            return MoviePhotoView.this;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            return MoviePhotoView.this.photoPaths.size();
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
            View view = UiInflater.inflate(_parent, R.layout.new_demo_photo_item, _parent, false);
            return new PhotoViewHolder(view);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(RecyclerView.ViewHolder _viewHolder, int _position) {
            PhotoViewHolder holder = (PhotoViewHolder) _viewHolder;
            String path = MoviePhotoView.this.photoPaths.get(_position);
            // On Android Q and later the path is turned into a content Uri through
            // `MediaStoreHelper`; on older releases the raw path is given to the loader.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ImageRequest request = ImageLoader.with(MoviePhotoView.this.getContext()).load(MediaStoreHelper.getImageUri(MoviePhotoView.this.getContext(), path));
                request.loadMode = 1;
                request.into(holder.thumbnail);
            } else {
                ImageRequest request = ImageLoader.with(MoviePhotoView.this.getContext()).load(path);
                request.loadMode = 1;
                request.into(holder.thumbnail);
            }
            // A new delete listener is bound with the holder, not the position, so a click removes
            // whatever position the holder holds at click time.
            holder.thumbnail.setOnClickListener(new PhotoDeleteClickListener(this, holder));
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public PhotoViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.photo_img);
            }
        }
    }

    /**
     * A null argument is ignored and the old list is kept, while an empty list clears every
     * thumbnail.
     */
    public void setItemList(ArrayList<String> _items) {
        if (_items != null) {
            this.photoPaths.clear();
            this.photoPaths.addAll(_items);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public void setPhotoCallback(PhotoListener _photoListener) {
        this.photoListener = _photoListener;
    }

    public interface PhotoListener {
    }

    public interface PhotoAdapterHost {
    }
}
