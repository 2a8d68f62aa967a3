/*
 * A seek bar, time labels and a play button that drive an ExoPlayer playing a list of clips joined
 * one after another, converting between one global position (the sum of earlier clip durations
 * plus the offset in the current window) and the player's window index and in-window offset.
 * updateProgress is the core: it posts itself again after 20 ms, enforces trim and
 * transition-preview bounds, moves the seek bar, and pushes the global position to whichever edit
 * fragments, sticker views and renderer are attached. Seek bar drags go through
 * PlayerEventListener to seekToPosition, which maps the global position back to a window and seeks
 * there. Position state is shared through statics (currentVideoIndex, totalCurrentPosition,
 * VideoClip.totalDuration). setVideoBeanList, setPlayer and setProgressUpdateListener (with the
 * edit activity) must be called before playback state changes start the update loop.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import app.crypto.DensityUtils;
import app.crypto.TimeFormatter;

import app.util.BubbleView;

import app.sticker.ClipTimelineAdapter;

import media.MediaPlayerHolder;


import app.encoder.EncoderSurface;

import model.VideoClip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;


import sticker.GifStickerView;
import sticker.PictureStickerView;
import sticker.PlayerRefreshTask;
import sticker.PlayPauseClickListener;

import app.editor2.MultiTrackEditFragment;
import app.editor2.RemoveBackgroundFragment;
import app.editor2.ClipTrimFragment;
import app.editor2.StickerEditFragment;
import app.editor2.ArtFxFragment;
import app.editor2.FxSelectionFragment;
import app.editor2.AudioManagerFragment;


/**
 * Each fragment field is an optional hook: updateProgress and the seek bar listener check it for
 * null and skip it when unset.
 */
public class New_CustomPlayerControlView extends RelativeLayout {
	public Context context;
	/**
	 * Static, so all instances share it; updateProgress sets it to the player's window index, and
	 * setCurrentVideoIndex writes this same static.
	 */
	public static int currentVideoIndex;
	public String tag = getClass().getName();

	public SimpleExoPlayer player;
	public ImageView playButton;
	public SeekBar timeBar;
	public TextView progressText;
	public RelativeLayout timeBarLayout;
	public TextView durationText;
	/**
	 * Global playback position in ms, shared across instances. It is recomputed only in
	 * updateProgress, so between ticks it lags the player by up to 20 ms.
	 */
	public static long totalCurrentPosition = 0;
	/**
	 * Clips in player window order; their durations define the global timeline. It is read without
	 * null checks, so it must be set before any update or seek.
	 */
	public Vector<VideoClip> videoBeanList;
	public PlayerEventListener playerListener;
	public ProgressUpdateListener progressUpdateListener;
	public ClipTimelineAdapter sectionAdapter;
	public ConcatenatingMediaSource concatenatingMediaSource;
	public RemoveBackgroundFragment removeBgFragment;
	public StickerEditFragment stickerEditFragment;
	public MultiTrackEditFragment multiTrackEditFragment;
	public AudioManagerFragment audioManagerFragment;
	public ClipTrimFragment clipFragment;
	public FxSelectionFragment fxFragment;
	public ArtFxFragment artFxFragment;
	public MediaPlayerHolder mediaPlayerHolder;
	/**
	 * -1 means no bound; otherwise updateProgress keeps the current window's position between
	 * trimStartTime and trimEndTime.
	 */
	public long trimStartTime = -1;
	public long trimEndTime = -1;
	/**
	 * Window of the previous seekToPosition; a seek into a different window is deferred by 5 ms.
	 */
	public int lastSeekWindowIndex = 0;

	/**
	 * When set, updateProgress limits playback to a short span around the end of clip
	 * lastWindowIndex, held in splitStartMs and splitEndMs.
	 */
	public boolean isPreviewTransition;
	public int lastWindowIndex;
	public long splitStartMs = 0, splitEndMs = 0;

	public void setIsPreviewTransition(boolean b) {
		isPreviewTransition = b;
	}


	public void setCurrentVideoIndex(int i) {
		this.currentVideoIndex = i;
	}

	/**
	 * Sums clip durations into an int without touching VideoClip.totalDuration; an empty list
	 * gives 0.
	 */
	public int getTotalDuration() {
		int duration = 0;
		for (int i = 0; i < videoBeanList.size(); i++)
			duration += videoBeanList.get(i).duration;
		return duration;
	}

	/**
	 * Only inflates and wires the views; no player is attached yet, so updateProgress and seeks
	 * need setPlayer first.
	 */
	public New_CustomPlayerControlView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet, 0);
		context = paramContext;
		playerListener = new PlayerEventListener();
		mediaPlayerHolder = new MediaPlayerHolder();
		LayoutInflater.from(context).inflate(R.layout.new_custom_control_view, this, true);
		timeBarLayout = (RelativeLayout) findViewById(R.id.ll_seekbar);
		timeBar = (SeekBar) findViewById(R.id.timebar);
		progressText = (TextView) findViewById(R.id.progress_tv);
		durationText = (TextView) findViewById(R.id.duration_tv);
		playButton = (ImageView) findViewById(R.id.player_play);
		timeBar.setOnSeekBarChangeListener(playerListener);
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		context = paramContext;
	}

	/**
	 * Has no methods; updateProgress casts the registered listener to New_VideoEditActivity, so
	 * any other implementation fails there.
	 */
	public interface ProgressUpdateListener {

	}


	public final Runnable progressUpdater = new PlayerRefreshTask(this);

	/**
	 * One tick of the progress loop. It returns early without reposting when there is no player,
	 * the state is idle or ended, or the list is empty. In that case the loop stays stopped until
	 * something such as onPlayerStateChanged calls this again.
	 */
	public void updateProgress() {
		removeCallbacks(progressUpdater);
		// Compares against the total from the previous recalculation, because
		// recalculateTotalDuration runs only further down.
		if (player != null && player.getCurrentPosition() >= VideoClip.totalDuration) player.setPlayWhenReady(false);

		int state;
		if (player == null) {
			state = Player.STATE_IDLE;
		} else {
			state = player.getPlaybackState();
		}
		if ((state == Player.STATE_IDLE) || (state == Player.STATE_ENDED) || videoBeanList.size() <= 0) {
			return;
		}

		recalculateTotalDuration();
		int windowIndex = player.getCurrentWindowIndex();

		Timeline timeline = player.getCurrentTimeline();
		Log.d(tag, "updateProgress: mCurrentVideoIndex = " + currentVideoIndex);
		// On a window change with an overlay, the activity reapplies the clip effect. With one
		// period but several clips, the effect comes from VideoClip.lastIndex instead of the new
		// window.
		if ((currentVideoIndex != windowIndex) && (windowIndex < videoBeanList.size()) && (windowIndex >= 0)) {
			currentVideoIndex = windowIndex;
			if (videoBeanList.get(windowIndex).overlay != null) {
				if (timeline.getPeriodCount() <= 1 && videoBeanList.size() > 1) {
					((New_VideoEditActivity) getActivity(New_CustomPlayerControlView.this)).applyClipEffect(videoBeanList.get(VideoClip.lastIndex).overlay, videoBeanList.get(VideoClip.lastIndex).overlayPath, videoBeanList.get(VideoClip.lastIndex));
				} else {
					((New_VideoEditActivity) getActivity(New_CustomPlayerControlView.this)).applyClipEffect(videoBeanList.get(currentVideoIndex).overlay, videoBeanList.get(currentVideoIndex).overlayPath, videoBeanList.get(currentVideoIndex));
				}
			}
			sectionAdapter.notifyDataSetChanged();
		}
		// Offset of the current window on the global timeline. Example: durations 3000, 5000, 4000
		// and window 2 give 8000.
		long position = 0;
		if (timeline != null) {
			for (int i = 0; i < windowIndex; i++)
				position = position + videoBeanList.get(i).duration;

		}

		// Trim loop inside the current window. Example: with start 1000 and end 4000, a position
		// of 4020 or 500 seeks back to 1000.
		if ((trimStartTime != -1 || trimEndTime != -1)) {
			if (trimEndTime != -1 && player.getCurrentPosition() >= trimEndTime) {
				long seekTo = trimStartTime;
				player.getCurrentTimeline();
				player.seekTo(player.getCurrentWindowIndex(), seekTo);
			} else if (player.getCurrentPosition() < trimStartTime) {
				long seekTo = trimStartTime;
				player.getCurrentTimeline();
				player.seekTo(player.getCurrentWindowIndex(), seekTo);
			}
		}

		Log.d(tag, "updateProgress: player.getCurrentPosition() = " + player.getCurrentPosition());
		// Finds the boundary after clip lastWindowIndex, then plays from 400 ms before it to 1500
		// ms after it. Example: durations 3000, 5000 and lastWindowIndex 0 give a boundary of
		// 3000, splitStartMs 4500 and splitEndMs 2600. Past 4500 playback pauses; before 2600 it
		// jumps to 2600 and plays. The comparison uses totalCurrentPosition from the previous
		// tick.
		if (isPreviewTransition) {
			splitStartMs = 0;
			splitEndMs = 0;
			for (int i = 0; i <= lastWindowIndex; i++) {
				try {
					splitStartMs += videoBeanList.get(i).duration;
					splitEndMs += videoBeanList.get(i).duration;
				} catch (Exception e) {
					// An index past the list end clamps lastWindowIndex to the last clip, which
					// also ends the loop.
					lastWindowIndex = videoBeanList.size() - 1;
				}
			}
			splitStartMs += 1500;
			splitEndMs -= 400;
			if (totalCurrentPosition > splitStartMs) {
				((New_VideoEditActivity) getActivity(this)).setPreviewDelay(300);
				player.setPlayWhenReady(false);
			} else if (totalCurrentPosition < splitEndMs) {
				((New_VideoEditActivity) getActivity(this)).setPreviewDelay(300);
				seekToPosition(splitEndMs);
				player.setPlayWhenReady(true);
			}
		}

		// Setting the seek bar fires onProgressChanged with fromUser false, which updates the time
		// text and the listening fragments.
		totalCurrentPosition = position + player.getCurrentPosition();
		Log.d(tag, "updateProgress: player.getCurrentPosition() = " + player.getCurrentPosition());
		timeBar.setProgress((int) totalCurrentPosition);
		// The trim bar takes the global position. The split bar takes the offset inside the
		// current clip and is left alone while the user drags it.
		if (clipFragment != null) {
			int progress = (int) totalCurrentPosition;
			New_VideoTrimRangeBar trimRangeBar = clipFragment.trimRangeBar;
			if (trimRangeBar != null) {
				trimRangeBar.updateProgress(progress);
			}
			Log.d(clipFragment.tag, "updateProgress: position = " + progress);
			int splitProgress = (int) player.getCurrentPosition();
			New_VideoSplitRangeBar splitRangeBar = clipFragment.splitRangeBar;
			if (splitRangeBar != null) {
				Log.d(splitRangeBar.className, "updateProgress: toPositionMs = " + splitProgress);
				if (!splitRangeBar.isDragging) {
					DensityUtils.dpToPx(20);
					splitRangeBar.setSplitViewMiddle(splitRangeBar.positionToX(splitProgress));
					splitRangeBar.requestLayout();
					splitRangeBar.invalidate();
				}
			}
			Log.d(clipFragment.tag, "updateSplitProgress: position = " + splitProgress);
		}
		// Both fx indicator bars follow the global position.
		if (fxFragment != null) {
			int progress = (int) totalCurrentPosition;
			New_FxColorIndicatorBar colorIndicatorBar = fxFragment.getIndicatorBar();
			if (colorIndicatorBar != null) {
				colorIndicatorBar.updateProgress(progress);
			}
		}
		if (artFxFragment != null) {
			int progress = (int) totalCurrentPosition;
			New_FxColorIndicatorBar colorIndicatorBar = artFxFragment.getIndicatorBar();
			if (colorIndicatorBar != null) {
				colorIndicatorBar.updateProgress(progress);
			}
			Log.d(ArtFxFragment.class.getName(), "updateSplitProgress: position = " + progress);
		}

		// The listener is the edit activity: sync its edit panels, stickers and renderer with the position
		New_VideoEditActivity activity = (New_VideoEditActivity) progressUpdateListener;
		long currentPosition = totalCurrentPosition;
		// Uses the activity's static clip list. For an image clip, the trim and split panels are
		// swapped for the duration panel; for a video clip the swap goes back. Either swap happens
		// only from the exact opposite visibility state, and any other combination is left
		// unchanged.
		if (currentVideoIndex < New_VideoEditActivity.videoBeanList.size()
				&& New_VideoEditActivity.videoBeanList.get(currentVideoIndex).isImage) {
			if (activity.findViewCached(R.id.ll_trim_layout).getVisibility() == View.VISIBLE
					&& activity.findViewCached(R.id.ll_split_layout).getVisibility() == View.VISIBLE
					&& activity.findViewCached(R.id.ll_duration_layout).getVisibility() == View.GONE) {
				activity.findViewCached(R.id.ll_trim_layout).setVisibility(View.GONE);
				activity.findViewCached(R.id.ll_split_layout).setVisibility(View.GONE);
				activity.findViewCached(R.id.ll_duration_layout).setVisibility(View.VISIBLE);
			}
		} else if (activity.findViewCached(R.id.ll_trim_layout).getVisibility() == View.GONE
				&& activity.findViewCached(R.id.ll_split_layout).getVisibility() == View.GONE
				&& activity.findViewCached(R.id.ll_duration_layout).getVisibility() == View.VISIBLE) {
			activity.findViewCached(R.id.ll_duration_layout).setVisibility(View.GONE);
			activity.findViewCached(R.id.ll_trim_layout).setVisibility(View.VISIBLE);
			activity.findViewCached(R.id.ll_split_layout).setVisibility(View.VISIBLE);
		}

		// A sticker is visible from its start time until 20 ms after its end time. Example: start
		// 1000 and end 3000 show it from 1000 to 3020.
		ArrayList<PictureStickerView> stickerViews = activity.stickerViews;
		if (stickerViews != null) {
			int size = stickerViews.size();
			for (int i = 0; i < size; i++) {
				PictureStickerView stickerView = activity.stickerViews.get(i);
				long startTime = stickerView.getStartTime();
				long endTime = stickerView.getEndTime();
				if (currentPosition >= startTime && (currentPosition <= endTime || currentPosition - endTime <= 20)) {
					// A GIF frame changes only after at least 66 ms of movement and never at
					// position 0. The bitmap drawn is the current frameIndex; the index then steps
					// down when the position moved backward and up when it moved forward.
					if (stickerView.gif) {
						// advance the frame at most every 66 ms
						if (Math.abs(currentPosition - stickerView.getLastFramePts()) >= 66 && currentPosition != 0) {
							int frameIndex = stickerView.getFrameIndex();
							GifStickerView gifStickerView = (GifStickerView) stickerView;
							stickerView.bitmap = stickerView.getBitmaps().get(frameIndex);
							gifStickerView.invalidate();
							if (currentPosition - gifStickerView.getLastFramePts() < 0) {
								frameIndex--;
								activity.stickerViews.get(i).setFrameIndex(frameIndex);
							} else if (currentPosition - gifStickerView.getLastFramePts() > 0) {
								frameIndex++;
								activity.stickerViews.get(i).setFrameIndex(frameIndex);
							}
							gifStickerView.setLastFramePts(currentPosition);
						}
						stickerView.setVisibility(View.VISIBLE);
						stickerView.setDrawTime(currentPosition);
					} else if (stickerView instanceof BubbleView) {
						stickerView.setVisibility(View.VISIBLE);
						BubbleView bubbleView = (BubbleView) stickerView;
						float elapsed = currentPosition - startTime;
						float rounds = elapsed / bubbleView.getOneRoundDuration();
						if (bubbleView.getPlayMode() == 1) {
							bubbleView.setProgress(rounds - (int) rounds);
						} else if (bubbleView.getPlayMode() == 0) {
							float progress = elapsed / (endTime - startTime);
							bubbleView.setProgress(progress);
							Log.d("VideoEditActivity", "check progress = " + progress);
						} else if (bubbleView.getPlayMode() == 2) {
							bubbleView.setProgress(rounds);
						}
					} else {
						stickerView.setVisibility(View.VISIBLE);
						stickerView.setDrawTime(currentPosition);
					}
				} else {
					stickerView.setVisibility(View.GONE);
				}
			}
		}

		// Texts are no PictureStickerView: the same rule shows them in their time range.
		for (GifStickerView text : activity.stickerList) {
			if (!(text instanceof PictureStickerView)) {
				boolean shown = currentPosition >= text.getStartTime() && (currentPosition <= text.getEndTime() || currentPosition - text.getEndTime() <= 20);
				text.setVisibility(shown ? View.VISIBLE : View.GONE);
				text.setDrawTime(currentPosition);
			}
		}

		// The renderer runs only while the player is playing and not ended, and any pending redraw
		// flag is cleared then; otherwise the renderer is paused.
		New_CustomPlayerControlView controlView = (New_CustomPlayerControlView) activity.findViewCached(R.id.player_control_view);
		Player controlPlayer = controlView.getPlayer();
		if (controlPlayer.isPlaying()
				&& ((New_CustomPlayerControlView) activity.findViewCached(R.id.player_control_view)).getPlayer().getPlaybackState() != Player.STATE_ENDED) {
			New_GlPlayerView glPlayerView = (New_GlPlayerView) activity.findViewCached(R.id.player_view_mp);
			EncoderSurface renderer = glPlayerView.renderer;
			if (renderer != null) {
				renderer.paused = false;
			}
			glPlayerView.redrawRequested = false;
		} else {
			EncoderSurface renderer = ((New_GlPlayerView) activity.findViewCached(R.id.player_view_mp)).renderer;
			if (renderer != null) {
				renderer.paused = true;
			}
		}
		// Reached only when no early return happened, so the loop runs about every 20 ms while
		// playback is active.
		postDelayed(progressUpdater, 20);
	}


	/**
	 * Rewrites the static VideoClip.totalDuration, the seek bar maximum and the duration label
	 * from the list. Example: 3000 + 5000 + 4000 gives 12000.
	 */
	public void recalculateTotalDuration() {

		VideoClip.totalDuration = 0;
		for (int i = 0; i < videoBeanList.size(); i++) {
			VideoClip.totalDuration = VideoClip.totalDuration + videoBeanList.get(i).duration;

		}
		Log.d(tag, "reCalculateTotalDuration: = " + VideoClip.totalDuration);
		timeBar.setMax((int) VideoClip.totalDuration);
		durationText.setText(TimeFormatter.formatTime(VideoClip.totalDuration));
	}

	public void setSectionAdapter(ClipTimelineAdapter sectionAdapter) {
		this.sectionAdapter = sectionAdapter;
	}

	/**
	 * One object handles the player, seek bar and video renderer callbacks; the constructor and
	 * setPlayer register this same instance.
	 */
	public final class PlayerEventListener implements Player.Listener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoRendererEventListener {

		@Override
		public void onClick(View view) {

		}

		/**
		 * Fires for user drags and for updateProgress's setProgress, but only user changes seek
		 * and request a redraw. wasPlaying is captured before the seek and passed to every
		 * fragment. Exceptions are swallowed, so a failing fragment also skips the ones after it.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try {
				boolean wasPlaying = false;
				if (player != null) wasPlaying = player.isPlaying();
				if (fromUser) {
					seekToPosition(progress);
					((New_GlPlayerView) ((New_VideoEditActivity) getActivity(New_CustomPlayerControlView.this)).findViewCached(R.id.player_view_mp)).requestRedraw();
				}

				// cập nhật thời gian phát của video
				progressText.setText(TimeFormatter.formatTime(progress));
				if (removeBgFragment != null) {
					try {
						// The remove-background timeline is updated only when its list is idle, so
						// a running drag or fling is not overridden.
						if (removeBgFragment.timelineView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING && removeBgFragment.timelineView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING)
							removeBgFragment.timelineView.updateProgress(progress, fromUser, wasPlaying);
					} catch (Exception e) {

					}
				}

				if (stickerEditFragment != null) {
					stickerEditFragment.scrollProgressTo(progress, fromUser, wasPlaying);
				}
				if (multiTrackEditFragment != null) {
					multiTrackEditFragment.scrollTo(progress, fromUser, wasPlaying);
				}
				if (audioManagerFragment != null) {
					audioManagerFragment.updateProgress(progress, fromUser, wasPlaying);
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks once more to the final thumb position after the drag ends.
			seekToPosition(seekBar.getProgress());
		}

		@Override
		public void onPositionDiscontinuity(int reason) {
			Log.d(tag, "onPositionDiscontinuity: totalCurrentPosition = " + totalCurrentPosition);

			switch (reason) {
				// Automatic moves to the next clip refresh the clip timeline list.
				case Player.DISCONTINUITY_REASON_AUTO_TRANSITION:
					sectionAdapter.notifyDataSetChanged();
					break;
			}
		}

		public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
		}

		/**
		 * Restarts the update loop and recalculates the total duration. The play icon shows the
		 * stop image only while actually playing in a non-idle, non-ended state.
		 */
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			Log.d(tag, "onPlayerStateChanged: playbackState = " + playbackState);
			Log.d(tag, "onPlayerStateChanged: playWhenReady = " + playWhenReady);
			updateProgress();
			recalculateTotalDuration();
			if (player != null) {
				int state = player.getPlaybackState();
				if (state != Player.STATE_ENDED && state != Player.STATE_IDLE) {
					if (player.isPlaying()) {
						playButton.setImageResource(R.drawable.new_stop);
					} else {
						playButton.setImageResource(R.drawable.play);
					}
				} else {
					playButton.setImageResource(R.drawable.play);
				}
			}
			// Keeps the separate media player in step. Buffering with playWhenReady true matches
			// neither branch, so that player is left unchanged. mediaPlayerHolder.mediaPlayer is
			// used without a null check and must exist before the first state change.
			if (playWhenReady && playbackState == Player.STATE_READY) {
				mediaPlayerHolder.mediaPlayer.start();
			} else if (!playWhenReady || playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
				mediaPlayerHolder.mediaPlayer.pause();
				if (audioManagerFragment != null) audioManagerFragment.stopAllAudio();


			}
		}

		// =================================  RenderEventListener ===============================
		public void onRenderedFirstFrame(Surface surface) {
			Log.d("RenderEvent", "onRenderedFirstFrame");

		}

		public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
		                               float pixelWidthHeightRatio) {
			Log.d("RenderEvent", "onVideoSizeChanged");
		}

		/**
		 * Forwards to the four-argument form, which only logs.
		 */
		@Override
		public void onVideoSizeChanged(VideoSize videoSize) {
			onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
		}

		@Override
		public void onDroppedFrames(int count, long elapsedMs) {
			Log.d("RenderEvent", "onDroppedFrames: count = " + count);
		}

		@Override
		public void onVideoEnabled(DecoderCounters counters) {
			Log.d("RenderEvent", "onVideoEnabled decoderInitCount = " + counters.decoderInitCount);
		}

		@Override
		public void onVideoDisabled(DecoderCounters counters) {
			Log.d("RenderEvent", "onVideoDisabled decoderInitCount = " + counters.decoderInitCount);

		}

		@Override
		public void onVideoInputFormatChanged(Format format) {
			Log.d("RenderEvent", "onVideoInputFormatChanged format = " + format);
		}

		@Override
		public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
		                                      long initializationDurationMs) {
			Log.d("RenderEvent", "onVideoDecoderInitialized: decoderName = " + decoderName);

		}


	}

	/**
	 * Turns a global position into a window and offset by subtracting clip durations. Example:
	 * durations 3000, 5000, 4000 and 9500 give window 2 at 1500. Past the end, the last timeline
	 * window is used at its full duration, so 13000 gives window 2 at 4000. An empty timeline
	 * keeps the current window and the unchanged position. Any exception is swallowed and skips
	 * the seek.
	 */
	public void seekToPosition(long positionMs) {
		try {
			Log.d(tag, "seekToPosition: positionMs = " + positionMs);
			int windowIndex;
			Timeline timeline = player.getCurrentTimeline();
			if (audioManagerFragment != null) audioManagerFragment.seekAllAudio(positionMs);

			if (!timeline.isEmpty()) {
				int count = timeline.getWindowCount();
				for (windowIndex = 0; windowIndex < videoBeanList.size(); windowIndex++) {
					long duration = videoBeanList.get(windowIndex).duration;
					if (positionMs < duration) {
						break;
					} else if (windowIndex == count - 1) {
						positionMs = duration;
						break;
					} else {
						positionMs -= duration;
					}
				}
			} else {
				windowIndex = player.getCurrentWindowIndex();
			}
			Log.d(tag, "seekToPosition: positionMs2 = " + positionMs);

			// A seek within the same window is immediate; a seek into another window sets a
			// preview delay and runs 5 ms later. In both cases a paused player stays paused.
			if (windowIndex == lastSeekWindowIndex) {
				if (!player.isPlaying()) {
					player.setPlayWhenReady(false);
				}
				player.seekTo(windowIndex, positionMs);
			} else {
				Log.d(tag, "seekToPosition: windowIndex = " + windowIndex);
				Log.d(tag, "seekToPosition: lastSeekWindowIndex = " + lastSeekWindowIndex);
				((New_VideoEditActivity) getActivity(this)).setPreviewDelay(300);
				final int finalWindowIndex = windowIndex;
				final long finalPositionMs = positionMs;
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!player.isPlaying()) player.setPlayWhenReady(false);
						player.seekTo(finalWindowIndex, finalPositionMs);
					}
				}, 5);

			}
			// Recorded even when the seek is deferred, so the next call compares against this
			// target.
			lastSeekWindowIndex = windowIndex;
		} catch (Exception e) {

		}
	}

	/**
	 * Walks the ContextWrapper chain to the first Activity and returns null if there is none.
	 * Callers cast the result directly.
	 */
	public static Activity getActivity(View view) {
		if (view == null) return null;
		Context context = view.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	public void setVideoBeanList(Vector<VideoClip> videoBeanList) {
		this.videoBeanList = videoBeanList;
	}


	/**
	 * Moves playerListener from the old player to the new one; passing the current player does
	 * nothing.
	 */
	public void setPlayer(SimpleExoPlayer player) {
		// Remove the old listener.
		SimpleExoPlayer oldPlayer = this.player;
		if (oldPlayer != player) {
			if (oldPlayer != null) {
				oldPlayer.removeListener(playerListener);
			}
			this.player = player;
			// Add the new listener.
			if (player != null) {
				player.addListener(playerListener);
			}
		}
	}

	/**
	 * Takes playerListener off and adds it back once, so it is never registered twice, then sets
	 * the new source.
	 */
	public void setConcatenatingMediaSource(ConcatenatingMediaSource concatenatingMediaSource) {
		try {
			this.concatenatingMediaSource = concatenatingMediaSource;
			if (player != null) {
				player.removeListener(playerListener);
				if (playerListener != null) {
					player.addListener(playerListener);
				}
				// When player is null the source is only stored, and setPlayer does not apply it
				// later.
				player.setMediaSource(this.concatenatingMediaSource);
			}
		} catch (Exception e) {

		}
	}

	public void setProgressUpdateListener(ProgressUpdateListener progressUpdateListener) {
		this.progressUpdateListener = progressUpdateListener;
	}


	public void hideSeekBar() {
		timeBarLayout.setVisibility(GONE);
	}

	public void showSeekBar() {
		timeBarLayout.setVisibility(VISIBLE);

	}


	public void hidePlayButton() {
		playButton.setVisibility(View.GONE);
	}

	/**
	 * Returns the seek bar's progress, which is the last global position set by updateProgress or
	 * by a drag, as an int.
	 */
	public int getCurrentPosition() {
		return timeBar.getProgress();
	}

	public Player getPlayer() {
		return player;
	}

	public SeekBar getTimeBar() {
		return timeBar;
	}

	public void showPlayButton() {
		playButton.setVisibility(VISIBLE);
	}

	public long getTotalCurrentPosition() {
		return totalCurrentPosition;
	}

	public void setRemoveBgFragment(RemoveBackgroundFragment removeBgFragment) {
		this.removeBgFragment = removeBgFragment;
	}

	public void setStickerEditFragment(StickerEditFragment stickerEditFragment) {
		this.stickerEditFragment = stickerEditFragment;
	}

	public void setMultiTrackEditFragment(MultiTrackEditFragment multiTrackEditFragment) {
		this.multiTrackEditFragment = multiTrackEditFragment;
	}

	/**
	 * -1 disables the start bound checked in updateProgress.
	 */
	public void setTrimStartTime(long trimStartTime) {
		this.trimStartTime = trimStartTime;
	}

	/**
	 * -1 disables the end bound; otherwise reaching it seeks back to trimStartTime in the current
	 * window.
	 */
	public void setTrimEndTime(long trimEndTime) {
		this.trimEndTime = trimEndTime;
	}

	public void setAudioManagerFragment(AudioManagerFragment audioFragment) {
		this.audioManagerFragment = audioFragment;
	}

	public void setClipFragment(ClipTrimFragment clipFragment) {
		this.clipFragment = clipFragment;
	}

	public void setFxFragment(FxSelectionFragment fxFragment) {
		this.fxFragment = fxFragment;
	}

	public void setArtFxFragment(ArtFxFragment artFxFragment) {
		this.artFxFragment = artFxFragment;
	}
}
