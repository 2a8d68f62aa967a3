/*
 * Binds a list of media items into a RecyclerView grid, where items of type 0 become date-header
 * rows and every other type becomes a thumbnail tile. Binding reads items, selectedPositions and
 * the shared mm:ss formatter. A tile gets its thumbnail from ImageLoader, a duration label and
 * video icon when its path is a video, and the selection icon and mask when its position is in
 * selectedPositions. Picks are kept separately in pendingItems through addItem and removeItem, and
 * each of these reports the new count to the selection listener; clearPending empties that list
 * without reporting.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.gallery.actions.SelectionCountUpdater;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;
import model.MediaItem;
import app.music.DateTextFormatter;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Context context;
    public LayoutInflater inflater;
    /**
     * Check if the selection mode is on.
     */
    public boolean selectionMode;
    public ClickListener clickListener;
    public SelectionListener selectionListener;
    /**
     * Replaced with an empty list by the constructor, so addItem and removeItem can use it without
     * a null check.
     */
    public ArrayList<MediaItem> pendingItems = null;
    /**
     * Left null until assigned from outside; getItemCount then reports zero rows, so nothing is
     * bound.
     */
    public ArrayList<MediaItem> items;
    /**
     * Selected list holds an array of integer, which it's values represent an index of an item.
     */
    public ArrayList<Integer> selectedPositions;
    public long startTime;
    public long endTime;
    public SimpleDateFormat timeFormat;
    public MediaAdapter(Context context) {
        super();
        this.pendingItems = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Fixed to UTC so that a millisecond duration formatted as a time shows plain minutes and
        // seconds with no local offset added; for example, 125000 ms reads 02:05.
        this.timeFormat = new SimpleDateFormat("mm:ss");
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, so onCreateViewHolder and onBindViewHolder must
        // agree that 0 means a header.
        return items.get(position).type;
    }

    
    public static interface ClickListener {
    }

    
    public static interface SelectionListener {
        void updateSelectionCount(MediaItem item, boolean isSelected, int selectedCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 inflates the header layout; any other value falls through to the thumbnail
        // layout.
        if (viewType == 0) {
            return new TimeHeaderHolder(inflater.inflate(R.layout.new_time_header_view, parent, false));
        }
        return new ImageHolder(inflater.inflate(R.layout.new_production_adapter_images_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Guards against binding while the list is null or empty.
        if (items==null||items.size()<=0)
            return;

        final MediaItem mediaItem = items.get(position);
        int viewtype = items.get(position).type;

        if (viewtype == 0) {

            // A holder of the wrong class is left untouched rather than cast.
            if (!(holder instanceof TimeHeaderHolder)) {
                return;
            }
            TimeHeaderHolder timeHolder = (TimeHeaderHolder) holder;
            // The ad frame and divider are hidden on every header bind, so a recycled header never
            // shows them.
            timeHolder.adFrameLayout.setVisibility(View.GONE);
            timeHolder.divider.setVisibility(View.GONE);

            // The Roboto font is loaded from assets again on each header bind.
            Typeface ttf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            timeHolder.timeHeader.setTypeface(ttf);

            int year = Calendar.getInstance().get(Calendar.YEAR);
            String date = mediaItem.date;

            if (date != null) {
                // Expects at least three space-separated words with the year third. When the third
                // word equals the current year, only the first two are shown, so "june 3 <current
                // year>" becomes "June 3"; a header from another year shows the whole string with
                // its first letter raised.
                String[] split = date.split(" ");
                if (split[2].equals(String.valueOf(year))) {
                    timeHolder.timeHeader.setText(capitalize(split[0]) + " " + split[1]);
                } else {
                    timeHolder.timeHeader.setText(capitalize(date));
                }
            }
            return;
        }

        if (!(holder instanceof ImageHolder)) {
            return;
        }



        // A null path skips thumbnail loading and goes to the non-video branch below, which blanks
        // the duration and hides the video icon.
        String path = mediaItem.path;

        ImageHolder imageHolder = (ImageHolder) holder;

        // Any exception from building the request is logged, and the view falls back to the
        // placeholder instead of keeping the recycled view's image.
        if (imageHolder.image != null && path != null) {
            try {
                // From Android Q onward the thumbnail is requested through a MediaStore content
                // URI, with the image or video URI chosen by the path's file type; earlier
                // versions pass the raw path string as the model.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    if (MediaStoreHelper.isImageFile(path)) {
                        ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getImageUri(context, path));
                        request.cacheMode = 4;
                        request.placeholderId = R.drawable.placeholder_image;
                        // Decoding at 200 by 200 keeps grid thumbnails small.
                        request.resize(200, 200);
                        request.into(((ImageHolder) holder).image);

                    } else {
                        ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getVideoUri(context, path));
                        request.cacheMode = 4;
                        request.placeholderId = R.drawable.placeholder_image;
                        request.resize(200, 200);
                        request.into(((ImageHolder) holder).image);

                    }
                } else {
                    if (MediaStoreHelper.isImageFile(path)) {
                        ImageRequest request = ImageLoader.with(context).as(String.class);
                        request.model = path;
                        request.modelSet = true;
                        request.cacheMode = 4;
                        request.placeholderId = R.drawable.placeholder_image;
                        request.resize(200, 200);
                        // This second assignment replaces the placeholder set three lines above,
                        // so on pre-Q devices an image shows the default image thumbnail while
                        // loading.
                        request.placeholderId = R.drawable.ic_image_thumb_default;
                        request.into(((ImageHolder) holder).image);

                    } else {
                        ImageRequest request = ImageLoader.with(context).as(String.class);
                        request.model = path;
                        request.modelSet = true;
                        request.cacheMode = 4;
                        request.placeholderId = R.drawable.placeholder_image;
                        request.resize(200, 200);
                        // Likewise, the video default thumbnail replaces the earlier placeholder
                        // here.
                        request.placeholderId = R.drawable.ic_video_thumb_default;
                        request.into(((ImageHolder) holder).image);

                    }
                }
            } catch (Exception e) {
                Log.w("MediaAdapter", "Thumbnail load failed for " + path, e);
                imageHolder.image.setImageResource(R.drawable.placeholder_image);
            }
        }


        if (imageHolder.selectIcon != null) {
            // The selection icon and mask are reset to hidden first, so a recycled tile doesn't
            // keep another item's selection; the loop below turns them back on only for selected
            // positions.
            imageHolder.selectIcon.setVisibility(View.GONE);
        }

        if (imageHolder.maskView != null) {
            imageHolder.maskView.setVisibility(View.GONE);
        }

        // Videos show their duration and a video icon
        if (path != null && !MediaStoreHelper.isImageFile(path) && MediaStoreHelper.isVideoFile(path)) {
            // A path counts as video only when it is not an image file and is a video file; its
            // stored duration is formatted through timeFormat.
            long duration = mediaItem.duration;

            if (imageHolder.durationView != null) {
                DateTextFormatter.setFormattedDate(duration, timeFormat, imageHolder.durationView);
            }

            if (imageHolder.videoIcon != null) {
                imageHolder.videoIcon.setVisibility(View.VISIBLE);
            }
        } else {

            if (imageHolder.durationView != null) {
                // Cleared explicitly so a recycled tile that last held a video shows no stale
                // duration.
                imageHolder.durationView.setText("");
            }

            if (imageHolder.videoIcon != null) {
                imageHolder.videoIcon.setVisibility(View.GONE);
            }
        }

        // View Onclick
        if (imageHolder.itemView != null) {
            // Listeners are rebuilt on each bind with the current item and holder, so a recycled
            // view never acts on the item it showed before.
            imageHolder.itemView.setOnClickListener(new ImageClickListener(this, mediaItem, holder));
            imageHolder.itemView.setOnLongClickListener(new ImageLongClickListener(this, mediaItem, holder));
        }

        // Selection
        if (selectedPositions != null) {
            int size = selectedPositions.size();
            if (size > 0) {
                // selectedPositions holds adapter positions, not indices into pendingItems. A
                // match with the bound position shows the selection, and a position listed twice
                // just shows it again.
                for (int index = 0; index < size; index++) {
                    if (position == selectedPositions.get(index)) {
                        showSelection(imageHolder, true);
                    }
                }
            }
        }
    }

    /**
     * Extends ImageHolder, so its constructor also looks up the thumbnail ids in the header
     * layout; any ids that the layout lacks stay null.
     */
    public static class TimeHeaderHolder extends ImageHolder {
        public TextView timeHeader;
        public FrameLayout adFrameLayout;
        public View divider;

        public TimeHeaderHolder(View itemView) {
            super(itemView);
            timeHeader = (TextView) itemView.findViewById(R.id.tv_time_header);
            adFrameLayout = (FrameLayout) itemView.findViewById(R.id.frame_ad_layout);
            LinearLayout adLayout = (LinearLayout) itemView.findViewById(R.id.ad_layout);
            divider = itemView.findViewById(R.id.divider);

        }
    }

    /**
     * Caches the tile's child views once per holder; findViewById gives null for an id missing
     * from the layout, hence the null checks in onBindViewHolder.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView selectIcon;
        public View maskView;
        public ImageView videoIcon;
        public TextView durationView;
        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            maskView = itemView.findViewById(R.id.mask_view);
            durationView = (TextView) itemView.findViewById(R.id.video_duration);
            videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
        }

    }

    /**
     * Shows or hides the selection icon and mask.
     *
     * @param selected
     */
    public void showSelection(ImageHolder holder, boolean selected) {
        // Both views are dereferenced without a null check, so the holder's layout must contain
        // select_icon and mask_view when this is called.
        if (selected) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Add item into pending list
     *
     * @param item
     */
    public void addItem(MediaItem item) {
        // Duplicates are not filtered; adding the same item twice stores it twice and counts both.
        pendingItems.add(item);
        // The listener is cast to SelectionCountUpdater, so any listener set here must be that
        // type. It receives the item, true and the new size, for example 3 after the third add.
        if (selectionListener != null) {
            ((SelectionCountUpdater) selectionListener).updateSelectionCount(item, true, pendingItems.size());
        }
    }

    /**
     * Remove item from pending list
     *
     * @param item
     */
    public void removeItem(MediaItem item) {
        // Removes only the first equal element; if the item is not present, the list is unchanged
        // but the listener is still told the same size with false.
        pendingItems.remove(item);
        if (selectionListener != null) {
            ((SelectionCountUpdater) selectionListener).updateSelectionCount(item, false, pendingItems.size());
        }
    }

    public String capitalize(String c) {
        char[] charArray = c.toCharArray();
        // Only ASCII a to z in the first position (codes 97 to 122) is shifted by 32 to upper
        // case, so "march" becomes "March" while a digit or accented first letter is kept; the
        // string must not be empty.
        if (charArray[0] >= 97 && charArray[0] <= 122) {
            charArray[0] = (char) (charArray[0] - 32);
        }
        return new String(charArray);
    }

    /**
     * Clear pending items
     */
    public void clearPending() {
        // Unlike removeItem, clearing does not notify the selection listener.
        if (pendingItems != null && pendingItems.size() > 0) {
            pendingItems.clear();
        }
    }


}
