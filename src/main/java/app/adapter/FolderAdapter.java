/*
 * Binds Folder rows into a RecyclerView, each showing a name, a picture count and a thumbnail of
 * the first item in its list. On bind, a row picks its item list and sets a singular or plural
 * count label. It then loads the first item's thumbnail through ImageLoader: by file path below
 * Android Q, and by a media-store content URI from Q on. Clicks go to a new FolderClickListener
 * that holds the row's holder and folder.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;

import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;
import gallery.launch.ImageProductionLauncher;
import model.Folder;
import model.MediaItem;

/**
 * Folder rows. Row 0 is always drawn as the favourites album: its name comes from folders.get(0),
 * but its count and thumbnail come from ImageProductionLauncher.favorites.
 */
public class FolderAdapter extends RecyclerView.Adapter {
    /**
     * May be null, and getItemCount then reports zero rows.
     */
    public ArrayList<Folder> folders;
    public LayoutInflater inflater;
    /**
     * Not assigned by the constructor. FolderClickListener acts only when this is non-null.
     */
    public FolderListener listener;
    public Context context;

    /**
     * Caches the views of new_single_adapter_folder. albumLayout and favoriteTag are shown only on
     * row 0.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout albumLayout;
        public ImageView favoriteTag;
        public TextView folderName;
        public TextView sizeText;
        public ImageView thumbnail;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            this.folderName = (TextView) itemView.findViewById(R.id.new_tv_folder_name);
            this.sizeText = (TextView) itemView.findViewById(R.id.tv_folder_size);
            this.albumLayout = (LinearLayout) itemView.findViewById(R.id.album_text);
            this.favoriteTag = (ImageView) itemView.findViewById(R.id.favorite_tag);
        }
    }

    public interface FolderListener {
    }

    /**
     * The inflater is built once from the context and reused by onCreateViewHolder for every row.
     */
    public FolderAdapter(Context context, ArrayList<Folder> folders, boolean isFavoriteShown, int _maxPhotos) {
        this.context = context;
        this.folders = folders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.folders == null ? 0 : this.folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        Folder folder = (Folder) this.folders.get(position);
        ArrayList<MediaItem> items;
        // The else branch hides the album label and tag again, because a recycled holder may have
        // been row 0 before.
        if (position == 0) {
            items = ImageProductionLauncher.favorites;
            viewHolder.albumLayout.setVisibility(View.VISIBLE);
            viewHolder.favoriteTag.setVisibility(View.VISIBLE);
        } else {
            items = folder.images;
            viewHolder.albumLayout.setVisibility(View.GONE);
            viewHolder.favoriteTag.setVisibility(View.GONE);
        }
        // The name always comes from the folder at this position, row 0 included.
        viewHolder.folderName.setText(folder.name);
        // A null or empty list shows the none_picture text and clears the thumbnail, so a recycled
        // row does not keep an older image.
        if (items == null || items.isEmpty()) {
            viewHolder.sizeText.setText(this.context.getResources().getString(R.string.none_picture));
            viewHolder.thumbnail.setImageBitmap(null);
        } else {
            ImageRequest r;
            // For example, 1 item gives "1 " plus single_picture, and 5 items give "5 " plus
            // more_picture.
            if (items.size() == 1) {
                viewHolder.sizeText.setText(items.size() + " " + this.context.getResources().getString(R.string.single_picture));
            } else {
                viewHolder.sizeText.setText(items.size() + " " + this.context.getResources().getString(R.string.more_picture));
            }
            // Below Q the raw path is loaded. Only a one-item row gets a placeholder, and anything
            // not detected as an image gets the video placeholder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                r = ImageLoader.with(this.context).load(((MediaItem) items.get(0)).path);
                r.loadMode = 2;
                if (items.size() == 1) {
                    if (MediaStoreHelper.isImageFile(((MediaItem) items.get(0)).path)) {
                        r.placeholderId = R.drawable.ic_image_thumb_default;
                        r.into(viewHolder.thumbnail);
                    } else {
                        r.placeholderId = R.drawable.ic_video_thumb_default;
                        r.into(viewHolder.thumbnail);
                    }
                } else {
                    r.into(viewHolder.thumbnail);
                }
            } else if (MediaStoreHelper.isImageFile(((MediaItem) items.get(0)).path)) {
                r = ImageLoader.with(this.context).load(MediaStoreHelper.getImageUri(this.context, ((MediaItem) items.get(0)).path));
                r.loadMode = 2;
                if (items.size() == 1) {
                    r.placeholderId = R.drawable.ic_image_thumb_default;
                    r.into(viewHolder.thumbnail);
                } else {
                    r.into(viewHolder.thumbnail);
                }
            } else {
                r = ImageLoader.with(this.context).load(MediaStoreHelper.getVideoUri(this.context, ((MediaItem) items.get(0)).path));
                r.loadMode = 2;
                if (items.size() == 1) {
                    r.placeholderId = R.drawable.ic_video_thumb_default;
                    r.into(viewHolder.thumbnail);
                } else {
                    r.into(viewHolder.thumbnail);
                }
            }
        }
        // A new listener is made on each bind so that it captures the folder now at this position,
        // not one from an earlier bind.
        viewHolder.itemView.setOnClickListener(new FolderClickListener(this, viewHolder, folder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(this.inflater.inflate(R.layout.new_single_adapter_folder, parent, false));
    }
}
