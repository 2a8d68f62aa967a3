/*
 * Feeds a RecyclerView of sticker thumbnails and highlights the single selected item. Thumbnails
 * come either from bundled assets named in assetNames when useAssets is set, or from file paths in
 * paths. Tapping a new item records it, redraws the list, logs an analytics event, then decodes
 * the full image and adds it to the activity's StickerView. Tapping the selected item again only
 * tells the sticker view it was reselected. The click code reaches the activity through the
 * StickerClickHandler cast from clickListener. It reads state back via activity.stickerAdapter and
 * activity.stickerTabAdapter.
 */
package com.camera.function.main.ui;

import analytics.Analytics;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.sticker.StickerView;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter {

    public ArrayList<String> paths;
    public Context context;
    public StickerClickListener clickListener;
    /**
     * -1 means no item is selected; clearSelection restores it.
     */
    public int selectedPosition = -1;
    public AssetManager assetManager;
    public ArrayList<String> assetNames;
    /**
     * Defaults to false, and the constructor does not set it or paths, so paths must be assigned
     * before the list is counted or bound in file mode.
     */
    public boolean useAssets;

    /**
     * Declares no methods; clicks are routed by casting clickListener to StickerClickHandler.
     */
    public static interface StickerClickListener {
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public FrameLayout selectRect;

        public StickerViewHolder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.sticker_thumb_image);
            selectRect = (FrameLayout) view.findViewById(R.id.sticker_select_rect);
        }
    }

    public StickerAdapter(Context context, ArrayList<String> assetNames) {
        this.context = context;
        this.assetNames = assetNames;
        assetManager = this.context.getAssets();
    }

    @Override
    public int getItemCount() {
        // Counts only the source in use, so both lists need not be set.
        return useAssets ? assetNames.size() : paths.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StickerViewHolder) {
            if (useAssets) {
                Bitmap bitmap = null;
                try {
                    // Each bind opens and decodes the asset again; on an IOException bitmap stays
                    // null and the image already in the view is left in place.
                    InputStream inputStream = assetManager.open(assetNames.get(position));
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                }
                if (bitmap != null) {
                    ((StickerViewHolder) holder).thumbImage.setImageBitmap(bitmap);
                }
            } else {
                try {
                    // Any loader exception is swallowed so one bad path does not stop the bind.
                    app.image.ImageLoader.with(context).load(paths.get(position)).into(((StickerViewHolder) holder).thumbImage);
                } catch (Exception e) {
                }
            }

            // Resource 0 removes the highlight, needed because a recycled holder can still carry
            // it from another position.
            if (position == selectedPosition)
                ((StickerViewHolder) holder).selectRect.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
            else
                ((StickerViewHolder) holder).selectRect.setBackgroundResource(0);

            // Click handling is wired only once a clickListener is set.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compares the bind-time position with the selection at click time: a
                        // different item becomes the selection, the same item counts as a
                        // reselect.
                        if (position != selectedPosition) {
                            selectedPosition = position;
                            // Rebinds every row so the old highlight clears and the new one
                            // appears.
                            notifyDataSetChanged();
                            if (clickListener != null) {
                                StickerClickHandler handler = (StickerClickHandler) clickListener;
                                CameraPreviewActivity activity = handler.activity;
                                // The mode is read through the activity's adapter field rather
                                // than this instance.
                                if (activity.stickerAdapter.useAssets) {
                                    Analytics.logEvent(activity, "main_click_stamp_effect_para", String.valueOf(position));
                                    StickerView stickerView = (StickerView) handler.activity.findViewById(R.id.sticker_view);
                                    stickerView.setVisibility(View.VISIBLE);
                                    Bitmap bitmap = null;
                                    try {
                                        // The asset name comes from handler.stickerList, not
                                        // assetNames, so both lists must line up by position.
                                        InputStream inputStream = handler.activity.getAssets().open((String) handler.stickerList.get(position));
                                        bitmap = BitmapFactory.decodeStream(inputStream);
                                        inputStream.close();
                                    } catch (IOException e) {
                                    }
                                    if (bitmap != null) {
                                        stickerView.addSticker(bitmap);
                                    }
                                } else {
                                    // With no tab adapter, nothing is logged; otherwise
                                    // isEmojiTab, set by the tab listeners, picks the emoji or
                                    // heart event name.
                                    StickerTabAdapter tabAdapter = activity.stickerTabAdapter;
                                    if (tabAdapter != null) {
                                        if (tabAdapter.isEmojiTab) {
                                            Analytics.logEvent(activity, "main_click_emoji_effect_para", String.valueOf(position));
                                        } else {
                                            Analytics.logEvent(activity, "main_click_heart_effect_para", String.valueOf(position));
                                        }
                                    }
                                    StickerView stickerView = (StickerView) handler.activity.findViewById(R.id.sticker_view);
                                    stickerView.setVisibility(View.VISIBLE);
                                    ArrayList<String> stickerPaths = handler.activity.stickerAdapter.paths;
                                    // Bounds the index: with 3 paths, positions 0 to 2 decode and
                                    // position 3 or more adds nothing.
                                    if (stickerPaths.size() > 0 && stickerPaths.size() > position) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(stickerPaths.get(position));
                                        if (bitmap != null) {
                                            stickerView.addSticker(bitmap);
                                        }
                                    }
                                }
                            }
                        } else {
                            // The already selected sticker was clicked again
                            if (clickListener != null) {
                                ((StickerClickHandler) clickListener).activity.stickerView.onItemReselected();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.new_sticker_item_layout, viewGroup, false));
    }

    /**
     * -1 equals no bound position, so the next tap on any item counts as a new selection.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
