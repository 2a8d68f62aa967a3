/*
 * Handles a tap on a media item in the selector grid. It first checks selection limits stored in
 * shared preferences against the static ImageSelectorActivity.selectedMedia list, then probes the
 * empty.mp4 file under the app's external files directory with MediaExtractor and logs the
 * outcome. It then records the item in the adapter's selection and, when a listener is set, in the
 * hosting ImageSelectorActivity. State is shared through adapter fields (selectedItems,
 * selectedIndexes, selectedPosition, selectError) and through both selectedMedia and the
 * activity's selectedList. The preference rules run before any state changes and again, against
 * selectedList, after the adapter has been updated.
 */
package app.gallery2;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanbetec.imageselector.ImageSelectorActivity;
import analytics.Analytics;
import model.MediaItem;
import app.imageselector.PagerSelectorCallback;

import java.io.File;
import java.io.IOException;

public class ImageClickListener implements View.OnClickListener {
    public final ImageSelectorAdapter adapter;
    public final MediaItem image;
    public final int position;

    public ImageClickListener(ImageSelectorAdapter adapter, MediaItem image, int position) {
        this.adapter = adapter;
        this.image = image;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The rules are checked in order: video cutout blocks every pick, and image cutout allows
        // one item. Otherwise theme mode allows one item and template mode allows
        // template_video_size items, which defaults to 1.
        boolean isVideoCutout = PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_video_cutout", false);
        if (isVideoCutout) {
            Toast.makeText(adapter.context, "Only select abc", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isImageCutout = PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_image_cutout", false);
        if (isImageCutout && ImageSelectorActivity.selectedMedia.size() > 0) {
            Toast.makeText(adapter.context, "Only select 1 picture", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isFromTheme = PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_from_theme", false);
        if (isFromTheme) {
            if (ImageSelectorActivity.selectedMedia.size() > 0) {
                Toast.makeText(adapter.context, "Only select 1 abc or 1 picture", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            boolean isFromTemplate = PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("is_from_template", false);
            if (isFromTemplate) {
                int templateVideoSize = PreferenceManager.getDefaultSharedPreferences(adapter.context).getInt("template_video_size", 1);
                // The template limit blocks once the list is full: with template_video_size 3 and
                // three items already chosen, 3 > 2 shows the toast.
                if (ImageSelectorActivity.selectedMedia.size() > templateVideoSize - 1) {
                    Toast.makeText(adapter.context, "Only select " + templateVideoSize + " abc or " + templateVideoSize + " picture", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Tapping an item that is already selected does nothing; this listener never deselects.
        if (image.selected) {
            return;
        }

        // Re-reads the item from the adapter's list at the stored position; from here on this
        // local hides the field with the same name.
        MediaItem image = adapter.images.get(position);
        File file = new File(image.path);
        String mediaType = image.path.substring(image.path.indexOf(".") + 1, image.path.length());

        // Open the placeholder video and select its first video track
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "emptyVideo" + File.separator + "empty" + ".mp4");
            int trackIndex = 0;
            // On success the loop runs once. Non-video tracks are skipped and the first video
            // track is selected; for tracks [audio, video] the log shows trackIndex = 1. With no
            // video track, trackIndex becomes -100 and the loop still logs success.
            while (true) {
                try {
                    int trackCount = mediaExtractor.getTrackCount();
                    if (trackIndex < trackCount) {
                        String mime = mediaExtractor.getTrackFormat(trackIndex).getString(MediaFormat.KEY_MIME);
                        try {
                            if (!mime.startsWith("video")) {
                                trackIndex++;
                                continue;
                            }
                            mediaExtractor.selectTrack(trackIndex);
                        } catch (Exception e) {
                            mediaExtractor.release();
                            try {
                                MediaExtractor selectTrackMediaExtractor = new MediaExtractor();
                                try {
                                    selectTrackMediaExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath()
                                            + File.separator + "emptyVideo" + File.separator + "empty" + ".mp4");
                                } catch (IOException ie) {
                                    ie.printStackTrace();
                                }
                                selectTrackMediaExtractor.selectTrack(0);
                            } catch (Exception se) {
                                // selectError stays true until a later click reaches the success
                                // path below, which resets it.
                                adapter.selectError = true;
                                Analytics.logEvent(adapter.context, "selectTrack2 url: " + image.path + "_mime: " + mime + "_trackIndex: -100");
                                Analytics.logEvent(adapter.context, "new_select_image_p", "err");
                                mediaExtractor.release();
                                boolean m = adapter.selectError;
                            }
                            boolean m = adapter.selectError;
                            break;
                        }
                    } else {
                        trackIndex = -100;
                    }
                } catch (Exception e) {
                    mediaExtractor.release();
                    MediaExtractor selectTrackMediaExtractor = new MediaExtractor();
                    try {
                        selectTrackMediaExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath()
                                + File.separator + "emptyVideo" + File.separator + "empty" + ".mp4");
                        selectTrackMediaExtractor.selectTrack(0);
                    } finally {
                        selectTrackMediaExtractor.release();
                    }
                    boolean m = adapter.selectError;
                    break;
                }
                Log.d(adapter.TAG, "onClick: trackIndex = " + trackIndex);
                adapter.selectError = false;
                mediaExtractor.release();
                Analytics.logEvent(adapter.context, "new_select_image_p", "suc");
                break;
            }
        } catch (Exception e) {
            mediaExtractor.release();
            MediaExtractor selectTrackMediaExtractor = new MediaExtractor();
            try {
                selectTrackMediaExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator + "emptyVideo" + File.separator + "empty" + ".mp4");
                selectTrackMediaExtractor.selectTrack(0);
            } catch (Exception ei) {
                ei.printStackTrace();
            } finally {
                selectTrackMediaExtractor.release();
            }
            boolean m = adapter.selectError;
        }
        // The probe runs before this check, so a missing file is still probed and logged before
        // the toast.
        if (!file.exists()) {
            Toast.makeText(adapter.context, "File not found or invalid", Toast.LENGTH_SHORT).show();
            return;
        }
        // A maxSelect of 0 or less means no cap; with maxSelect 9 and nine items held, a tenth tap
        // only shows the toast.
        if (adapter.maxSelect > 0) {
            if (adapter.selectedItems.size() >= adapter.maxSelect || image.selected) {
                if (!image.selected) {
                    Toast.makeText(adapter.context, "Already selected " + adapter.maxSelect + " videos", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }

        // The adapter's selection is updated before the activity-level checks below, so the item
        // stays marked selected here even if those checks block it.
        adapter.selectedPosition = position;
        adapter.selectedIndexes.add(adapter.selectedPosition);
        image.selected = true;
        adapter.selectedItems.add(image);

        if (adapter.listener != null) {
            int size = adapter.selectedItems.size();
            // The listener is cast to PagerSelectorCallback to reach the activity through its
            // fragment.
            ImageSelectorActivity activity = (ImageSelectorActivity) ((PagerSelectorCallback) adapter.listener).fragment.getActivity();
            // The same preference rules are checked again, this time against the activity's
            // selectedList instead of the static selectedMedia.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_video_cutout", false)) {
                Toast.makeText(activity, "Only select abc", Toast.LENGTH_SHORT).show();
            } else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_image_cutout", false)
                    && activity.selectedList.size() > 0) {
                Toast.makeText(activity, "Only select 1 picture", Toast.LENGTH_SHORT).show();
            } else {
                boolean blocked = false;
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_from_theme", false)) {
                    if (activity.selectedList.size() > 0) {
                        Toast.makeText(activity, "Only select 1 abc or 1 picture", Toast.LENGTH_SHORT).show();
                        blocked = true;
                    }
                } else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_from_template", false)) {
                    int templateVideoSize = PreferenceManager.getDefaultSharedPreferences(activity).getInt("template_video_size", 1);
                    if (activity.selectedList.size() > templateVideoSize - 1) {
                        Toast.makeText(activity, "Only select " + templateVideoSize + " abc or " + templateVideoSize + " picture", Toast.LENGTH_SHORT).show();
                        blocked = true;
                    }
                }
                if (!blocked) {
                    image.marked = false;
                    // size is the adapter's count after this item was added. The item goes into
                    // both the activity list and the static list, and message 1 is posted with a
                    // 100 ms delay.
                    activity.onSelectCountChanged(size);
                    activity.selectedList.add(image);
                    ImageSelectorActivity.selectedMedia.add(image);
                    activity.refreshSelectedList();
                    activity.selectedAdapter.notifyDataSetChanged();
                    activity.selectedRecyclerView.setNestedScrollingEnabled(false);
                    activity.handler.sendEmptyMessageDelayed(1, 100L);
                }
            }
        }
        // Only the tapped row is redrawn, which updates its selected state.
        adapter.notifyItemChanged(adapter.selectedPosition);
    }
}
