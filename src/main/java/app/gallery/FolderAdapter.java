/*
 * Binds a list of Folder entries to album rows in a RecyclerView, each showing a name, an
 * item-count label and a thumbnail of the first item. Row 0 is treated as the favorites album: its
 * count and thumbnail come from the shared ImageProductionLauncher.favorites list instead of the
 * folder's own images, and it shows the album and favorite tags. Thumbnails go through ImageLoader
 * with loadMode 2, using a MediaStore content URI from Android Q on and the raw file path before
 * that. Each bound row gets a FolderClickListener, which reads the callback field to reach the
 * hosting screen.
 */
package app.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;

import app.media.MediaStoreHelper;
import app.image.ImageLoader;
import app.image.ImageRequest;
import gallery.launch.ImageProductionLauncher;
import model.Folder;
import model.MediaItem;

public class FolderAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public ArrayList<Folder> folders;
    public Context context;
    /**
     * Left null by the constructor; FolderClickListener only refreshes this adapter until it is
     * set, and it must be the activity's FolderClickCallback for the cast there to succeed.
     */
    public FolderCallback callback;

    /**
     * Only context and folders are kept; the list is held by reference, so changes made to it
     * elsewhere appear after a notify call.
     */
    public FolderAdapter(Context context, ArrayList<Folder> folders, boolean isFromLocal, int serviceNo) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.new_single_adapter_folder, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        Folder folder = folders.get(pos);
        ArrayList<MediaItem> list;
        // Both visibility states are set on every bind because holders are recycled; without the
        // else branch a reused row could keep the favorite tags.
        if (pos == 0) {
            list = ImageProductionLauncher.favorites;
            holder.albumText.setVisibility(View.VISIBLE);
            holder.favoriteTag.setVisibility(View.VISIBLE);
        } else {
            list = folder.images;
            holder.albumText.setVisibility(View.GONE);
            holder.favoriteTag.setVisibility(View.GONE);
        }
        holder.folderName.setText(folder.name);
        // The label depends on the count (none, one or many) and on whether the folder name equals
        // the all-videos string. Example: a non-video folder with 5 items shows "5 " followed by
        // the more_picture text.
        if (list == null || list.isEmpty()) {
            if (folder.name.equals(context.getResources().getString(R.string.new_all_videos))) {
                holder.folderSize.setText(context.getResources().getString(R.string.none_video));
            } else {
                holder.folderSize.setText(context.getResources().getString(R.string.none_picture));
            }
            // Clearing the bitmap keeps a recycled row from showing another folder's thumbnail.
            holder.thumbnail.setImageBitmap(null);
        } else if (list.size() == 1) {
            if (folder.name.equals(context.getResources().getString(R.string.new_all_videos))) {
                holder.folderSize.setText(list.size() + " " + context.getResources().getString(R.string.single_video));
            } else {
                holder.folderSize.setText(list.size() + " " + context.getResources().getString(R.string.single_picture));
            }
            // Failures loading a single-item thumbnail are swallowed and clear the image. The
            // many-item branch has no such guard.
            try {
                // From Q on, the path is resolved to a content URI, choosing the image or video
                // collection by file type; earlier versions load the path directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    if (MediaStoreHelper.isImageFile(list.get(0).path)) {
                        Uri image_uri = MediaStoreHelper.getImageUri(context, list.get(0).path);
                        ImageRequest request = ImageLoader.with(context).load(image_uri);
                        request.loadMode = 2;
                        request.into(holder.thumbnail);
                    } else {
                        Uri video_uri = MediaStoreHelper.getVideoUri(context, list.get(0).path);
                        ImageRequest request = ImageLoader.with(context).load(video_uri);
                        request.loadMode = 2;
                        request.into(holder.thumbnail);
                    }
                } else {
                    if (MediaStoreHelper.isImageFile(list.get(0).path)) {
                        ImageRequest request = ImageLoader.with(context).load(list.get(0).path);
                        request.loadMode = 2;
                        request.into(holder.thumbnail);
                    } else {
                        ImageRequest request = ImageLoader.with(context).load(list.get(0).path);
                        request.loadMode = 2;
                        request.into(holder.thumbnail);
                    }
                }
            } catch (Exception ignored) {
                holder.thumbnail.setImageBitmap(null);
            }
        } else {
            if (folder.name.equals(context.getResources().getString(R.string.new_all_videos))) {
                holder.folderSize.setText(list.size() + " " + context.getResources().getString(R.string.new_more_video));
            } else {
                holder.folderSize.setText(list.size() + " " + context.getResources().getString(R.string.more_picture));
            }
            // Same thumbnail choice as the single-item case, with the version check written the
            // other way round.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                ImageRequest request = ImageLoader.with(context).load(list.get(0).path);
                request.loadMode = 2;
                request.into(holder.thumbnail);
            } else {
                if (MediaStoreHelper.isImageFile(list.get(0).path)) {
                    Uri image_uri = MediaStoreHelper.getImageUri(context, list.get(0).path);
                    ImageRequest request = ImageLoader.with(context).load(image_uri);
                    request.loadMode = 2;
                    request.into(holder.thumbnail);
                } else {
                    Uri video_uri = MediaStoreHelper.getVideoUri(context, list.get(0).path);
                    ImageRequest request = ImageLoader.with(context).load(video_uri);
                    request.loadMode = 2;
                    request.into(holder.thumbnail);
                }
            }
        }
        // A new listener is made on every bind so it captures this row's folder, not the folder
        // the holder showed before it was recycled.
        holder.itemView.setOnClickListener(new FolderClickListener(this, holder, folder));
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (folders == null) {
            return 0;
        }
        return folders.size();
    }

    /**
     * Looks up the row's views once, from new_single_adapter_folder, so binding does not search
     * the view tree again.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView folderName;
        public TextView folderSize;
        public LinearLayout albumText;
        public ImageView favoriteTag;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            folderName = itemView.findViewById(R.id.new_tv_folder_name);
            folderSize = itemView.findViewById(R.id.tv_folder_size);
            albumText = itemView.findViewById(R.id.album_text);
            favoriteTag = itemView.findViewById(R.id.favorite_tag);
        }
    }
    /**
     * Has no methods; FolderClickListener casts the stored instance to the activity's
     * FolderClickCallback to reach the activity.
     */
    public interface FolderCallback {
    }
}
