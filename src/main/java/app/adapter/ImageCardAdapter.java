/*
 * Feeds a list of full-screen cards, one per media path, each a zoomable ImageViewTouch with a
 * video icon shown for videos. Binding loads the picture through ImageLoader: by path below Q, and
 * by content URI from Q on. If loading throws, it falls back to a subsampled decode. Each card's
 * touch and video-icon listeners first reset the shared selectedPath to that card's path. They
 * then delegate to DismissShareTouchListener or PlayVideoClickListener, which read it and send
 * local broadcasts. Single taps go to SingleTapListenerAdapter.
 */
package app.adapter;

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

import java.util.ArrayList;

import app.music.UiInflater;
import app.media.MediaStoreHelper;
import app.image.ImageLoader;
import analytics.Analytics;

public class ImageCardAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * DismissShareTouchListener reads this to decide whether a touch landed on a video.
     */
    public String selectedPath;
    /**
     * The constructor replaces this list, and getItemCount calls size on it, so the list passed in
     * must be non-null.
     */
    public ArrayList<String> paths = new ArrayList();

    public class ImageCardViewHolder extends RecyclerView.ViewHolder {
        public ImageViewTouch imageView;
        public ImageView videoIcon;

        /**
         * Cards are fitted to the screen with CENTER scale type, and the video icon is looked up
         * once per holder.
         */
        public ImageCardViewHolder(View view) {
            super(view);
            this.imageView = (ImageViewTouch) view.findViewById(R.id.imageView);
            this.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            this.videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        }
    }

    public ImageCardAdapter(Context _context, ArrayList<String> _paths) {
        this.context = _context;
        this.paths = _paths;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageCardViewHolder viewHolder = (ImageCardViewHolder) holder;
        // Any exception during binding is swallowed, which can leave the holder partly bound.
        try {
            // selectedPath is adapter-wide and overwritten on every bind. It is set again to this
            // card's path when the card is touched or its video icon is clicked.
            this.selectedPath = (String) this.paths.get(position);
            // This copy is captured by the anonymous listeners below, because selectedPath itself
            // ends up holding whichever card was bound last.
            final String path = this.selectedPath;
            // A null entry skips all binding, so the holder keeps whatever it showed before.
            if (this.selectedPath != null) {
                // Zooming is turned off for videos. The image branch clears the icon and turns
                // scaling back on, because holders are recycled between videos and images.
                if (!MediaStoreHelper.isImageFile(this.selectedPath) && MediaStoreHelper.isVideoFile(this.selectedPath)) {
                    viewHolder.videoIcon.setVisibility(View.VISIBLE);
                    viewHolder.videoIcon.setBackgroundResource(R.drawable.video_icon);
                    viewHolder.imageView.setScaleEnabled(false);
                } else {
                    viewHolder.videoIcon.setVisibility(View.GONE);
                    viewHolder.videoIcon.setBackgroundResource(0);
                    viewHolder.imageView.setScaleEnabled(true);
                }
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        ImageLoader.with(this.context).load(this.selectedPath).into(viewHolder.imageView);
                    } else if (MediaStoreHelper.isImageFile(this.selectedPath)) {
                        ImageLoader.with(this.context).load(MediaStoreHelper.getImageUri(this.context, this.selectedPath)).into(viewHolder.imageView);
                    } else {
                        ImageLoader.with(this.context).load(MediaStoreHelper.getVideoUri(this.context, this.selectedPath)).into(viewHolder.imageView);
                    }
                } catch (Exception e) {
                    // The fallback decodes from the raw path with inSampleSize 8. That is
                    // one-eighth of each side, so a 4000x3000 file decodes to 500x375.
                    Analytics.logEvent(this.context,  "draw_large_bitmap");
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inSampleSize = 8;
                    viewHolder.imageView.setImageBitmap(BitmapFactory.decodeFile(this.selectedPath, o));
                }
                // The wrapper returns the delegate's result, so a touch is consumed only when the
                // card's path is a video.
                final View.OnTouchListener touchListener = new DismissShareTouchListener(this);
                viewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        selectedPath = path;
                        return touchListener.onTouch(v, event);
                    }
                });
                viewHolder.imageView.setSingleTapListener(new SingleTapListenerAdapter(this));
                final View.OnClickListener clickListener = new PlayVideoClickListener(this);
                // The click wrapper sets selectedPath first because PlayVideoClickListener only
                // broadcasts and leaves the choice of video to that field.
                viewHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPath = path;
                        clickListener.onClick(v);
                    }
                });
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageCardViewHolder(UiInflater.inflate(parent, R.layout.view_card_item, parent, false));
    }
}
