/*
 * Handles a tap on a gallery row. It first checks preference flags and the size of the shared
 * ImageSelectorActivity.globalSelectedItems list, refusing the tap with a toast when a limit is
 * hit. For an unselected item it then records the file extension, probes the file with
 * MediaExtractor for a video track and logs the outcome. Extensions other than mp4, mkv and ts
 * open a tip dialog whose buttons use DismissClickListener and ConvertTipClickListener; any other
 * item is selected in the adapter and, when a listener is set, added to the hosting
 * ImageSelectorActivity's lists and views. The result of the probe does not decide whether the
 * item is selected.
 */
package app.gallery2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import analytics.Analytics;
import com.lanbetec.imageselector.ImageSelectorActivity;
import com.brarivel.quickvideo.ralvevel.R;
import app.crypto.DensityUtils;
import app.media.MediaStoreHelper;
import model.MediaItem;
import app.imageselector.GalleryPickerCallback;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class SelectItemClickListener implements View.OnClickListener {
    /**
     * Item captured when the row was bound; the click changes its selected and galleryChecked
     * flags.
     */
    public final MediaItem item;
    public final int position;
    public final GalleryPickerAdapter adapter;

    public SelectItemClickListener(GalleryPickerAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View notUsed) {
        // In video cutout mode a tap is refused as soon as the shared global list holds any item.
        if (PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_video_cutout", false)) {
            if (ImageSelectorActivity.globalSelectedItems.size() > 0) {
                Toast.makeText(adapter.context, "Only select 1 abc", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // In image cutout mode every tap on this list is refused.
        if (PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_image_cutout", false)) {
            Toast.makeText(adapter.context, "Only select picture", Toast.LENGTH_SHORT).show();
            return;
        }
        // Theme mode allows one item in total. Template mode allows template_video_size items,
        // default 1: with a size of 3 and 3 items already chosen, 3 > 2 holds and the tap is
        // refused.
        if (PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_from_theme", false)) {
            if (ImageSelectorActivity.globalSelectedItems.size() > 0) {
                Toast.makeText(adapter.context, "Only select 1 abc or 1 picture", Toast.LENGTH_SHORT).show();
                return;
            }
        }else if (PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_from_template", false)) {
            int size = PreferenceManager.getDefaultSharedPreferences(adapter.context).getInt("template_video_size", 1);
            if (ImageSelectorActivity.globalSelectedItems.size() > size - 1) {
                Toast.makeText(adapter.context, "Only select " + size + " abc or " + size + " picture", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A tap on an item that is already selected changes nothing.
        if (!item.selected) {
            // This local re-reads the item from adapter.items at the captured position and shadows
            // the field for the rest of the block.
            MediaItem item = adapter.items.get(position);
            File videoFile = new File(item.path);
            // Example: "/x/clip.MOV" gives "MOV". A path with no dot has lastIndexOf equal to -1,
            // so the whole path is taken.
            adapter.videoFormat = item.path.substring(item.path.lastIndexOf(".") + 1, item.path.length());
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                // Below Android 10, and for paths that contain the package name, the path is read
                // directly; any other path is opened through a MediaStore video URI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    mediaExtractor.setDataSource(item.path);
                } else if (item.path.contains(adapter.context.getPackageName())) {
                    mediaExtractor.setDataSource(item.path);
                } else {
                    mediaExtractor.setDataSource(adapter.context, MediaStoreHelper.getVideoUri(adapter.context, item.path), null);
                }

                // Scans tracks from index 0 until a MIME type starting with "video" is found and
                // selected. For tracks [audio, video] it selects index 1; if the count is reached
                // first, trackIndex becomes -100 to mark that none was found.
                int trackIndex = 0;
                while (true) {
                    String mime;
                    try {
                        if (trackIndex >= mediaExtractor.getTrackCount()) {
                            trackIndex = -100;
                            break;
                        }
                        mime = mediaExtractor.getTrackFormat(trackIndex).getString("mime");
                    } catch (Exception e) {
                        // release and probe a fresh extractor; a failure here goes to the fallback below
                        mediaExtractor.release();
                        probeFreshExtractor();
                        continue;
                    }
                    // A non-video MIME type only advances the index; an exception from selectTrack
                    // goes to the nested handling below and the loop then goes on.
                    try {
                        if (mime.startsWith("video")) {
                            mediaExtractor.selectTrack(trackIndex);
                            break;
                        }
                        trackIndex++;
                    } catch (Exception e) {
                        try {
                            mediaExtractor.release();
                            try {
                                probeFreshExtractor();
                            } catch (Exception e1) {
                                // Flags the failure and logs the item path and MIME type, with the
                                // track index always reported as -100.
                                adapter.trackSelectFailed = true;
                                Analytics.logError(adapter.context, "selectTrack2 url: " + item.path + "_mime: " + mime + "_trackIndex: " + (-100));
                                Analytics.logEvent(adapter.context, "new_select_image_p", "err");
                                mediaExtractor.release();
                            }
                        } catch (Exception e1) {
                            mediaExtractor.release();
                            probeFreshExtractor();
                        }
                    }
                }
                // Reached both when a video track was selected and when none was found, so the
                // success event is logged in either case; trackSelectFailed is reset to false
                // here.
                Log.d(adapter.logTag, "onClick: trackIndex = " + trackIndex);
                adapter.trackSelectFailed = false;
                mediaExtractor.release();
                Analytics.logEvent(adapter.context, "new_select_video_p", "suc");
            } catch (Exception e) {
                mediaExtractor.release();
                mediaExtractor = new MediaExtractor();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    try {
                        mediaExtractor.setDataSource(item.path);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                } else if (item.path.contains(adapter.context.getPackageName())) {
                    try {
                        mediaExtractor.setDataSource(item.path);
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                } else {
                    try {
                        mediaExtractor.setDataSource(adapter.context, MediaStoreHelper.getVideoUri(adapter.context, item.path), null);
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                try {
                    mediaExtractor.selectTrack(0);
                } catch (Exception e5) {
                    e5.printStackTrace();
                } finally {
                    mediaExtractor.release();
                }
            }
            // The extension check ignores case: "MOV" opens the tip dialog, while "MP4", "mkv" or
            // "Ts" go on to selection.
            if (!adapter.videoFormat.equalsIgnoreCase("mp4") && !adapter.videoFormat.equalsIgnoreCase("mkv") && !adapter.videoFormat.equalsIgnoreCase("ts")) {
                View dialogView = View.inflate(adapter.context, R.layout.new_dialog_convert_tip, null);
                TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
                TextView convert = (TextView) dialogView.findViewById(R.id.convert);
                Context context = adapter.context;
                Dialog dialog = new Dialog(context);
                dialog.setContentView(dialogView);
                // A transparent window background lets the dialog layout show without the default
                // dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The title divider is looked up by name and may be absent, hence the null check.
                View divider = dialog.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                // Cancel only dismisses the dialog; convert dismisses it and broadcasts the
                // request to convert the format.
                cancel.setOnClickListener(new DismissClickListener(adapter, dialog));
                convert.setOnClickListener(new ConvertTipClickListener(adapter, dialog, context));
                // Window attributes are read and applied only after show(). Any exception while
                // showing or sizing is ignored, and the format event below is still logged.
                try {
                    dialog.show();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // Width is 330dp.
                    attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    attributes.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    // The back button closes the dialog, but touches outside it do not.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(attributes);
                } catch (Exception e9) {
                }
                Analytics.logEvent(adapter.context, "video_format_2_p", adapter.videoFormat);
            } else {
                // A missing file gets a toast and nothing is selected.
                if (!videoFile.exists()) {
                    Toast.makeText(adapter.context, "File not found or invalid", Toast.LENGTH_SHORT).show();
                } else if (adapter.maxSelectCount > 0 && (adapter.selectedItems.size() >= adapter.maxSelectCount || item.selected)) {
                    if (!item.selected) {
                        Toast.makeText(adapter.context, "Already selected " + adapter.maxSelectCount + " videos", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Adapter-side state is set before the activity-side limits below are checked,
                    // so it stays set even when a toast refuses the activity update.
                    adapter.selectedPosition = position;
                    adapter.selectedPositions.add(position);
                    item.selected = true;
                    adapter.selectedItems.add(item);
                    GalleryPickerAdapter.SelectionListener selectionListener = adapter.listener;
                    if (selectionListener != null) {
                        // Read after the add, so the count includes this item.
                        int selectedSize = adapter.selectedItems.size();
                        // Requires the listener to be a GalleryPickerCallback whose fragment
                        // belongs to an ImageSelectorActivity; requireNonNull throws a
                        // NullPointerException when getActivity() returns null.
                        ImageSelectorActivity imageSelectorActivity = (ImageSelectorActivity) ((GalleryPickerCallback) selectionListener).fragment.getActivity();
                        Objects.requireNonNull(imageSelectorActivity);
                        // The same mode limits as at the top are checked again, this time against
                        // the activity's own selectedItems list rather than the global one.
                        if (PreferenceManager.getDefaultSharedPreferences(imageSelectorActivity).getBoolean("is_video_cutout", false)
                                && imageSelectorActivity.selectedItems.size() > 0) {
                            Toast.makeText(imageSelectorActivity, "Only select 1 abc", Toast.LENGTH_SHORT).show();
                        } else if (PreferenceManager.getDefaultSharedPreferences(imageSelectorActivity).getBoolean("is_image_cutout", false)) {
                            Toast.makeText(imageSelectorActivity, "Only select picture", Toast.LENGTH_SHORT).show();
                        } else {
                            boolean overLimit = false;
                            if (PreferenceManager.getDefaultSharedPreferences(imageSelectorActivity).getBoolean("is_from_theme", false)) {
                                if (imageSelectorActivity.selectedItems.size() > 0) {
                                    Toast.makeText(imageSelectorActivity, "Only select 1 abc or 1 picture", Toast.LENGTH_SHORT).show();
                                    overLimit = true;
                                }
                            }else if (PreferenceManager.getDefaultSharedPreferences(imageSelectorActivity).getBoolean("is_from_template", false)) {
                                int size = PreferenceManager.getDefaultSharedPreferences(imageSelectorActivity).getInt("template_video_size", 1);
                                if (imageSelectorActivity.selectedItems.size() > size - 1) {
                                    Toast.makeText(imageSelectorActivity, "Only select " + size + " abc or " + size + " picture", Toast.LENGTH_SHORT).show();
                                    overLimit = true;
                                }
                            }

                            // Only when no limit applies is the item marked galleryChecked,
                            // counted, added to both the activity list and the global list, and
                            // its views refreshed, followed by message 1 posted to the activity
                            // handler after 100 ms.
                            if (!overLimit) {
                                item.galleryChecked = true;
                                imageSelectorActivity.updateSelectedCount(selectedSize);
                                imageSelectorActivity.selectedItems.add(item);
                                ImageSelectorActivity.globalSelectedItems.add(item);
                                imageSelectorActivity.updateSelectedViews();
                                imageSelectorActivity.selectedAdapter.notifyDataSetChanged();
                                imageSelectorActivity.selectedRecyclerView.setNestedScrollingEnabled(false);
                                imageSelectorActivity.handler.sendEmptyMessageDelayed(1, 100L);
                            }
                        }
                    }
                    // Rebinds the selected row so that its selection mark appears, whether or not
                    // the activity accepted the item.
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    Analytics.logEvent(adapter.context, "video_format_2_p", adapter.videoFormat);
                    Log.d(adapter.logTag, "onClick: videoFormatString = " + adapter.videoFormat);
                }
                // Logged on every path of this branch, so a successful selection logs the format
                // event twice.
                Analytics.logEvent(adapter.context, "video_format_2_p", adapter.videoFormat);
            }
        }
    }

    /**
     * Creates an extractor with no data source, calls selectTrack(0) on it and releases it in
     * finally. Any exception from selectTrack still reaches the caller after the release.
     */
    private static void probeFreshExtractor() {
        MediaExtractor probe = new MediaExtractor();
        try {
            probe.selectTrack(0);
        } finally {
            probe.release();
        }
    }
}
