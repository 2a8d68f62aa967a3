/*
 * Shows clip thumbnails in a RecyclerView, drawn from items, a list that callers fill with
 * ClipItem objects. getItemCount is fixed at 1, so only position 0 is ever bound. Binding sets the
 * row's width from thumbnailWidth, draws its bitmap, and hides the image whenever RECORD_AUDIO is
 * granted. recycleThumbnails frees the bitmaps, and a later bind then sets a null image.
 */
package app.audio.crop;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

import app.crypto.DensityUtils;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;

    public List<ClipItem> items = new ArrayList<>();

    public ThumbnailAdapter(Context context, int width) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false: the parent supplies RecyclerView layout params, and RecyclerView
        // attaches the view itself.
        return new ThumbHolder(inflater.inflate(R.layout.music_thumb_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThumbHolder holder = (ThumbHolder) viewHolder;
        // The cast holds only when thumb_layout is the inflated root, since only the root gets its
        // params from the RecyclerView parent.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.thumbLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(5.0f);
        // Binding only happens when position exists in items. Otherwise a reused view keeps its
        // earlier width and image, and only the top margin is reset.
        if (items.size() - 1 >= position) {
            layoutParams.width = items.get(position).thumbnailWidth;
            holder.thumbLayout.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams framelayoutParams = (FrameLayout.LayoutParams) holder.thumbImage.getLayoutParams();
            holder.thumbImage.setLayoutParams(framelayoutParams);

            holder.thumbImage.setImageBitmap(items.get(position).thumbnail);

            if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                holder.thumbImage.setVisibility(View.GONE);
            } else {
                holder.thumbImage.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count stays at 1 whatever items holds; with an empty list, the one bound row fails
        // the size check and keeps whatever the layout or an earlier bind gave it.
        return 1;
    }

    public void recycleThumbnails() {
        for (int i = 0; i < items.size(); i++) {
            // Null and already-recycled bitmaps are skipped, so calling this twice is harmless.
            // Nulling the field makes a later bind clear the image rather than draw a recycled
            // bitmap.
            if (items.get(i).thumbnail != null && !items.get(i).thumbnail.isRecycled()) {
                items.get(i).thumbnail.recycle();
                items.get(i).thumbnail = null;
            }
        }
    }

    public final class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout thumbLayout;

        public ThumbHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.thumb);
            thumbLayout = itemView.findViewById(R.id.thumb_layout);
        }
    }
}
