/*
 * Shows a list of file paths as full-screen, zoomable pages. Each bind marks the page as a video
 * or an image and loads the picture through ImageLoader: from a MediaStore content URI on Android
 * 10 and later, or from the raw path before that. If loading throws, it decodes a downsampled
 * bitmap from the path instead. currentPath is shared state: binding writes it, each page's touch
 * wrapper writes it again, and ShareTouchListener reads it. Touches, single taps and play-icon
 * clicks become local broadcasts through listener classes that hold this adapter.
 */
package app.gallery;

import app.image.ImageRequest;
import app.image.ImageLoader;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.brarivel.quickvideo.ralvevel.R;

import app.media.MediaStoreHelper;
import app.music.UiInflater;
import analytics.Analytics;

import java.util.ArrayList;

public class GalleryImageAdapter extends RecyclerView.Adapter {
    public String currentPath;
    public ArrayList<String> paths = new ArrayList<>();
    public Context context;

    /**
     * The caller's list is kept by reference and replaces the empty initial list, so the caller
     * must notify the adapter after changing it.
     */
    public GalleryImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.paths.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GalleryImageViewHolder holder = (GalleryImageViewHolder) viewHolder;
        try {
            // Overwritten on every bind, so it names the last bound page. With prefetching that
            // may not be the visible page, so the touch listener sets it again before reading it.
            this.currentPath = this.paths.get(position);
            // A null entry still counts as a page, but its holder keeps whatever content and
            // listeners it had from an earlier bind.
            if (this.currentPath != null) {
                // Only a path that is a video and not an image gets the play icon and loses pinch
                // zoom; files of unknown type are treated as images.
                if (MediaStoreHelper.isImageFile(this.currentPath) || !MediaStoreHelper.isVideoFile(this.currentPath)) {
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.videoIcon.setBackgroundResource(0);
                    holder.imageView.setScaleEnabled(true);
                } else {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.videoIcon.setBackgroundResource(R.drawable.video_icon);
                    holder.imageView.setScaleEnabled(false);
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Any file that is not an image, including one of unknown type, is
                        // resolved through the video URI lookup.
                        if (MediaStoreHelper.isImageFile(this.currentPath)) {
                            ImageRequest request = ImageLoader.with(this.context).load(MediaStoreHelper.getImageUri(this.context, this.currentPath));
                            request.cacheMode = 4;
                            request.into(holder.imageView);
                        } else {
                            ImageRequest request = ImageLoader.with(this.context).load(MediaStoreHelper.getVideoUri(this.context, this.currentPath));
                            request.cacheMode = 4;
                            request.into(holder.imageView);
                        }
                    } else {
                        ImageRequest request = ImageLoader.with(this.context).load(this.currentPath);
                        request.cacheMode = 4;
                        request.into(holder.imageView);
                    }
                } catch (Exception e) {
                    Analytics.logEvent(this.context, "draw_large_bitmap");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 8 keeps one pixel in eight along each side, so a
                    // 4000x3000 file decodes as 500x375, one sixty-fourth of the pixels.
                    options.inSampleSize = 8;
                    holder.imageView.setImageBitmap(BitmapFactory.decodeFile(this.currentPath, options));
                }
                // Fresh listeners are set on every bind. The touch listener puts the path bound
                // here back into adapter state before it reads it.
                final String boundPath = this.currentPath;
                final ShareTouchListener shareListener = new ShareTouchListener(this);
                // ShareTouchListener returns true on video pages, which consumes the touch so the
                // zoom view never handles it. On image pages it returns false and pinch and pan
                // still work.
                holder.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        GalleryImageAdapter.this.currentPath = boundPath;
                        return shareListener.onTouch(v, event);
                    }
                });
                holder.imageView.setSingleTapListener(new ImageTapListener(this));
                holder.videoIcon.setOnClickListener(new PlayClickListener(this));
            }
        } catch (Exception e2) {
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryImageViewHolder(UiInflater.inflate(parent, R.layout.new_gallery_view_card_item, parent, false));
    }

    public class GalleryImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewTouch imageView;
        public ImageView videoIcon;

        public GalleryImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageViewTouch) view.findViewById(R.id.imageView);
            // FIT_TO_SCREEN makes the zoom view scale each picture to fit the page when it is not
            // zoomed.
            this.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            this.videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        }
    }
}
