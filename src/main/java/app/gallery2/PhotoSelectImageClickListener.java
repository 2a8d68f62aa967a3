/*
 * Handles a tap on an ImageAdapter cell by adding the tapped media item to the selection. It first
 * opens a MediaExtractor on a fixed placeholder video in the app's external files directory,
 * searches it for a video track, and records the outcome in selectError and analytics events. It
 * then checks that the tapped file exists and that maxSelect is not reached, and marks the item
 * selected in the adapter's lists. When a listener is set, it also adds the item to the activity's
 * lists, reveals the bottom bar once and refreshes the preview and the tapped cell. Taps on an
 * already selected item do nothing.
 */
package app.gallery2;

import android.animation.ObjectAnimator;
import android.media.MediaExtractor;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanbetec.imageselector.PhotoSelectActivity;
import com.lanbetec.imageselector.PhotoSelectActivity.PhotoSelectCallback;

import analytics.Analytics;
import model.MediaItem;
import app.gallery.ui.PhotoSelectEndAnimatorListener;
import app.gallery.ui.PhotoSelectShowAnimatorListener;

import java.io.File;
import java.io.IOException;

public class PhotoSelectImageClickListener implements View.OnClickListener {

    public final ImageAdapter adapter;
    public final MediaItem item;
    public final int position;

    public PhotoSelectImageClickListener(ImageAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        // Only unselected items are handled; nothing here removes a selection.
        if (!item.selected) {

            // The item is re-read from the adapter's list at the captured position rather than
            // taken from the item field, so the two differ if the list changed after binding.
            MediaItem video = adapter.images.get(position);

            File file = new File(video.path);

            String type = video.path.substring(video.path.indexOf(".") + 1, video.path.length());

            MediaExtractor extractor = new MediaExtractor();
            // The value -100 means no track, and it is what remains after any failure or when no
            // video track exists.
            int videoTrackIndex = -100;
            // set once the track search over the placeholder video has run to its end
            boolean searchFinished = false;
            try {
                // The data source is the placeholder empty.mp4, not the tapped file. If opening it
                // fails, control goes to the outer catch with searchFinished still false.
                extractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                videoTrackIndex = 0;
                while (true) {
                    try {
                        // Running past the last track without finding video ends the search with
                        // index -100, but it still counts as finished.
                        if (videoTrackIndex >= extractor.getTrackCount()) {
                            videoTrackIndex = -100;
                            searchFinished = true;
                            break;
                        }
                        String mime = extractor.getTrackFormat(videoTrackIndex).getString("mime");
                        try {
                            // The first track whose mime starts with "video" is selected; for
                            // tracks audio then video that is index 1.
                            if (mime.startsWith("video")) {
                                extractor.selectTrack(videoTrackIndex);
                                searchFinished = true;
                                break;
                            }
                            videoTrackIndex++;
                            continue;
                        } catch (Exception e) {
                            extractor.release();
                        }
                        // retry on a fresh extractor; the loop then runs again with the same index
                        try {
                            MediaExtractor retryExtractor = new MediaExtractor();
                            try {
                                retryExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                            retryExtractor.selectTrack(0);
                        } catch (Exception e) {
                            // This failure flags selectError and sends the tapped path and mime to
                            // analytics as an error plus an "err" event.
                            adapter.selectError = true;
                            Analytics.logError(adapter.context, "selectTrack2 url: " + video.path + "_mime: " + mime + "_trackIndex: -100");
                            Analytics.logEvent(adapter.context, "new_select_image_p", "err");
                            extractor.release();
                        }
                    } catch (Exception e) {
                        // Any other failure in an iteration releases the extractor and repeats the
                        // open-and-select on a new extractor, which is released at once. It then
                        // leaves the loop with searchFinished false.
                        extractor.release();
                        MediaExtractor retryExtractor = new MediaExtractor();
                        try {
                            retryExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                            retryExtractor.selectTrack(0);
                        } finally {
                            retryExtractor.release();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception escaping the search loop forces the index back to -100.
                videoTrackIndex = -100;
            }

            boolean succeeded = false;
            // Only a finished search clears selectError and logs the "suc" event, so an error
            // flagged earlier in this tap is reset here.
            if (searchFinished) {
                try {
                    Log.d(adapter.TAG, "onClick: trackIndex = " + videoTrackIndex);
                    adapter.selectError = false;
                    extractor.release();
                    Analytics.logEvent(adapter.context, "new_select_image_p", "suc");
                    succeeded = true;
                } catch (Exception e) {
                }
            }

            // Otherwise the extractor is released and the placeholder open-and-select is tried
            // once more on a new extractor; any error is only printed.
            if (!succeeded) {
                extractor.release();
                MediaExtractor retryExtractor = new MediaExtractor();
                try {
                    retryExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                    retryExtractor.selectTrack(0);
                } catch (Exception ioException) {
                    ioException.printStackTrace();
                } finally {
                    retryExtractor.release();
                }
            }


            // This check uses the tapped item's own path. A missing file only shows a toast and
            // selects nothing.
            if (!file.exists()) {
                Toast.makeText(adapter.context, "File not found or invalid", Toast.LENGTH_SHORT).show();
            } else {
                // A maxSelect of zero or less means no limit. With maxSelect 3 and three items
                // already chosen, the tap shows "Already selected 3 videos" and returns.
                if (adapter.maxSelect > 0) {
                    if (adapter.selectedItems.size() >= adapter.maxSelect || video.selected) {
                        if (!video.selected) {
                            Toast.makeText(adapter.context, "Already selected " + adapter.maxSelect + " videos", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }

                // The position is recorded as the latest selection and appended to selectedIndexes
                // before the item itself is flagged.
                adapter.selectedPosition = position;
                adapter.selectedIndexes.add(Integer.valueOf(position));

                video.selected = true;
                adapter.selectedItems.add(video);

                // The listener is cast to PhotoSelectCallback to reach the activity, so any other
                // implementation fails the cast.
                if (adapter.listener != null) {
                    int size = adapter.selectedItems.size();
                    PhotoSelectCallback callback = (PhotoSelectCallback) adapter.listener;
                    video.removed = false;
                    // The confirm button receives the new selection count, for example 2 after the
                    // second pick.
                    callback.activity.updateConfirmButton(size);
                    callback.activity.selectedPreviewList.add(video);
                    // The item goes into both the activity's strip list and the static
                    // selectedImages.
                    PhotoSelectActivity.selectedImages.add(video);
                    if (callback.activity.selectedPreviewList.size() > 0) {
                        PhotoSelectActivity activity = callback.activity;
                        // bottomBarVisible makes the bar slide in only once, from its full height to
                        // 0 over 300 ms.
                        if (!activity.bottomBarVisible) {
                            // slide the bottom bar in from below
                            RelativeLayout bottomBar = activity.bottomBar;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "translationY",
                                    bottomBar.getLayoutParams().height, 0.0F).setDuration(300L);
                            animator.addListener(new PhotoSelectShowAnimatorListener(activity));
                            animator.addListener(new PhotoSelectEndAnimatorListener(activity));
                            animator.start();
                            // The flag is set right after start, so another tap during the
                            // animation does not start a second slide.
                            activity.bottomBarVisible = true;
                        }
                    }
                    // Refreshes the preview strip and turns off its nested scrolling, then posts
                    // message 1 to the activity's uiHandler 100 ms later.
                    callback.activity.previewAdapter.notifyDataSetChanged();
                    callback.activity.previewRecyclerView.setNestedScrollingEnabled(false);
                    callback.activity.uiHandler.sendEmptyMessageDelayed(1, 100L);
                }

                // Rebinds only the tapped cell, so its selected mark appears without redrawing the
                // whole grid.
                adapter.notifyItemChanged(adapter.selectedPosition);
            }


        }
    }
}
