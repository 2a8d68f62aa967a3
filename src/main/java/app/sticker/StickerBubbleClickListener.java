package app.sticker;

import analytics.Analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import java.util.ArrayList;

import model.VideoClip;
import app.editor.ConsumeLongClickListener;
import app.editor.BubbleListener;
import app.editor2.BubbleTextFragment;
import app.editor2.DelegatingListener;
import app.editor2.MultiTrackEditFragment;
import app.editor2.StickerContainerSync;
import model.StickerInfo;
import sticker.BubbleStickerView;

/**
 * Adds a speech-bubble sticker to the video editor when a bubble thumbnail is tapped. It first
 * reloads the full-size bitmap from assets and stores it on the tapped StickerInfo. If the hosting
 * fragment's context is New_VideoEditActivity, it then builds a BubbleStickerView over the player.
 * The view gets a start time from the player position and an end time capped at the video length.
 * It is registered with the activity's sticker list and the multi-track timeline, and the sticker
 * container is realigned to the player view. At 60 stickers it frees the bitmap and shows a toast
 * instead.
 */
public class StickerBubbleClickListener implements View.OnClickListener {
        public final StickerViewHolder holder;
        public final int position;
        /**
         * This holds an asset path. onClick casts it to String.
         */
        public final Object path;

        public StickerBubbleClickListener(StickerViewHolder holder,  Object path, int position) {
            this.holder = holder;
            this.path = path;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            StickerViewHolder holder = this.holder;
            // Without a listener the tap does nothing, not even the analytics log.
            if (holder.listener != null) {
                Analytics.logEvent(holder.context, "edit_click_sticker_tab_para", (String) path);
                // This is the full-size decoded asset, unlike the scaled thumbnail shown in the
                // list. It is null if the asset cannot be opened.
                Bitmap assetBitmap = StickerViewHolder.loadAssetBitmap(this.holder.context, (String) path);
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(assetBitmap);
                // position indexes the shared stickerInfos list. The new one-element list replaces
                // any bitmaps stored there before.
                this.holder.stickerInfos.get(position).bitmaps = bitmaps;
                StickerViewHolder current = this.holder;
                StickerInfo info = current.stickerInfos.get(position);
                // The listener must be a DelegatingListener. Its delegate fragment counts the adds
                // and supplies the host context.
                BubbleTextFragment fragment = ((DelegatingListener) current.listener).delegate;
                fragment.bubbleAddCount++;
                Log.d(fragment.getTag(), "addBubble");
                Context hostContext = fragment.attachedContext;
                // When the fragment has no context, or its host is a different class, nothing is
                // placed, but bubbleAddCount has already been incremented.
                if (hostContext != null && hostContext instanceof New_VideoEditActivity) {
                    New_VideoEditActivity activity = (New_VideoEditActivity) hostContext;
                    Bitmap stickerBitmap = info.bitmaps.get(0);
                    // At most 60 stickers can be placed on a video
                    if (activity.stickerViews.size() >= 60) {
                        if (stickerBitmap != null) {
                            // The bitmap is recycled because no view will take it.
                            stickerBitmap.recycle();
                        }
                        Toast.makeText(activity, "Can not added more than 60 stickers", Toast.LENGTH_SHORT).show();
                    } else {
                        BubbleStickerView bubbleView = new BubbleStickerView(activity, -16777216, 500L, 200);
                        int measuredWidth = activity.stickerContainer.getMeasuredWidth();
                        activity.stickerContainer.getMeasuredHeight();
                        // Only the container's measured width is passed to the bubble. That width
                        // is zero if the container has not been measured yet.
                        bubbleView.containerWidth = measuredWidth;
                        bubbleView.setBitmap(stickerBitmap);
                        bubbleView.setGif(false);
                        bubbleView.setUrls(info.urls);
                        bubbleView.setFromNet(false);
                        bubbleView.setAlign(Paint.Align.CENTER);
                        bubbleView.setOnLongClickListener(ConsumeLongClickListener.INSTANCE);
                        bubbleView.setOperationListener(new BubbleListener(activity));
                        // MATCH_PARENT both ways, so the bubble view covers the whole container.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        activity.stickerContainer.addView(bubbleView, params);
                        New_CustomPlayerControlView controlView = (New_CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view);
                        // The sticker starts at the player's current position.
                        bubbleView.setStartTime(controlView.getCurrentPosition());
                        New_CustomPlayerControlView controlView2 = (New_CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view);
                        // The sticker stays for two seconds, but not past the end of the video
                        long endTime = controlView2.getCurrentPosition() + 2000L;
                        long maxTime = VideoClip.totalDuration;
                        // For example, at 9,000 ms with totalDuration 10,000 ms the end becomes
                        // 10,000 instead of 11,000.
                        bubbleView.setEndTime(endTime > maxTime ? maxTime : endTime);
                        bubbleView.setTimeStamp(System.currentTimeMillis());
                        // The view is added to stickerViews first, so onStickerAdded and addBubble
                        // both see the list already containing it.
                        activity.stickerViews.add(bubbleView);
                        activity.onStickerAdded(bubbleView);
                        activity.stickerTrackFragment.addBubble(activity.stickerViews, bubbleView);
                        // Both branches make the same sync call. The second runs only when ratio
                        // is 0 and at least one clip is loaded, so with ratio 0 and no clips the
                        // container is not synced.
                        if (activity.ratio != 0.0F) {
                            FrameLayout container = activity.stickerContainer;
                            StickerContainerSync.sync((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp), "player_view_mp", container);
                        } else if (New_VideoEditActivity.videoBeanList.size() > 0) {
                            FrameLayout container = activity.stickerContainer;
                            VideoClip firstClip = New_VideoEditActivity.videoBeanList.get(0);
                            StickerContainerSync.sync((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp), "player_view_mp", container);
                        }
                        if (activity.stickerViews != null) {
                            MultiTrackEditFragment trackFragment = activity.stickerTrackFragment;
                            // The timeline's bubble tracks are refreshed and their control state
                            // reset before the new bubble is put under control below.
                            trackFragment.multiTrackView.updateTextBubbles();
                            trackFragment.multiTrackView.resetBubbleControl();
                        }
                        activity.stickerCount++;
                        activity.stickerTrackFragment.multiTrackView.setCertainBubbleHandleInControl(bubbleView);
                    }
                }
            }
        }
    }
