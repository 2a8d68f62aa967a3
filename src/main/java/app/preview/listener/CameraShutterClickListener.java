/*
 * Shutter button handling for the camera preview screen, driven by static flags on
 * CameraPreviewActivity. During a capture it toggles isFrontFacing to switch between pause and
 * resume. Pausing stamps pauseTimestamp and pauses the pipeline's video and audio stages. Resuming
 * adds the paused span to totalPausedTime and resumes both stages, and the icon and a blinking
 * time card follow each switch. Outside a capture the gallery path reads both media store tables,
 * sorts the results with MediaItem's comparator and passes the paths to the next screen through a
 * static field.
 */
package app.preview.listener;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import model.GalleryImageStore;
import model.MediaItem;
import app.settings.ScreenMetrics;
import app.video.encoder.FilterPipeline;
import app.video.encoder.FilterStage;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Shutter click. While capturing it toggles pause and resume. Otherwise it shows a toast, or, when
 * isSoundEnabled is set, gathers recent media and opens a gallery screen.
 */
public class CameraShutterClickListener implements View.OnClickListener {
	/**
	 * The listener reads and writes the activity's fields directly, among them
	 * cameraPreviewManager, pulseAnimator, avatarView and recentFilterNames.
	 */
	public final CameraPreviewActivity activity;

	public CameraShutterClickListener(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (CameraPreviewActivity.isCapturing2) {
			// A false flag means recording is running, so this tap pauses it.
			if (!CameraPreviewActivity.isFrontFacing) {
				CameraPreviewActivity.isFrontFacing = true;
				if (this.activity.cameraPreviewManager != null) {
					CameraPreviewManager manager = this.activity.cameraPreviewManager;
					// Holds the pause start in wall-clock milliseconds until the matching resume.
					manager.pauseTimestamp = System.currentTimeMillis();
					CameraRenderer renderer = manager.renderer;
					if (renderer != null) {
						FilterPipeline pipeline = renderer.filterPipeline;
						if (pipeline != null) {
							FilterStage firstStage = pipeline.videoStage;
							if (firstStage != null) {
								firstStage.pause();
							}
							FilterStage secondStage = pipeline.audioStage;
							if (secondStage != null) {
								secondStage.pause();
							}
						}
					}
				}

				this.activity.avatarView.setImageResource(R.drawable.ic_video_pause);
				View timeCard = this.activity.findViewById(R.id.ll_video_time);
				// The animator is built once and reused. It fades the card from 0 to 1 and back to
				// 0 over one second, and the repeat count of -1 makes it repeat without end.
				if (this.activity.pulseAnimator == null) {
					this.activity.pulseAnimator = ObjectAnimator.ofFloat(timeCard, "alpha", 0.0F, 1.0F, 0.0F);
					this.activity.pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
					this.activity.pulseAnimator.setRepeatCount(-1);
					this.activity.pulseAnimator.setDuration(1000L);
					this.activity.pulseAnimator.start();
				} else {
					this.activity.pulseAnimator.start();
				}
			} else {
				CameraPreviewActivity.isFrontFacing = false;
				if (this.activity.cameraPreviewManager != null) {
					CameraPreviewManager manager = this.activity.cameraPreviewManager;
					// The elapsed pause is also written back into pauseTimestamp. Pausing at
					// 10,000 ms and resuming at 13,500 ms adds 3,500 to totalPausedTime.
					long elapsed = manager.pauseTimestamp = System.currentTimeMillis() - manager.pauseTimestamp;
					manager.totalPausedTime += elapsed;
					CameraRenderer renderer = manager.renderer;
					if (renderer != null) {
						FilterPipeline pipeline = renderer.filterPipeline;
						if (pipeline != null) {
							FilterStage firstStage = pipeline.videoStage;
							if (firstStage != null) {
								firstStage.resume();
							}
							FilterStage secondStage = pipeline.audioStage;
							if (secondStage != null) {
								secondStage.resume();
							}
						}
					}
				}

				this.activity.avatarView.setImageResource(R.drawable.ic_video_play);
				// The alpha is set back to 1 so the card is not left part-faded when the animator
				// stops.
				this.activity.findViewById(R.id.ll_video_time).setAlpha(1.0F);
				if (this.activity.pulseAnimator != null) {
					this.activity.pulseAnimator.cancel();
				}
			}

		} else if (!activity.galleryHighlightOff) {
			try {
				int height = ScreenMetrics.getScreenHeight();
				Toast toast = Toast.makeText(this.activity, "", Toast.LENGTH_SHORT);
				View toastLayout = View.inflate(this.activity, R.layout.new_toast_generating_view, null);
				TextView message = (TextView) toastLayout.findViewById(com.karumi.dexter.R.id.text);
				if (CameraPreviewActivity.isVideoMode) {
					message.setText("Generating abc");
				} else {
					message.setText(this.activity.getResources().getString(R.string.generating_image));
				}

				toast.setView(toastLayout);
				toast.setDuration(Toast.LENGTH_SHORT);
				// The toast sits at the bottom, raised by a third of the screen height: a 1920 px
				// screen gives an offset of 640.
				toast.setGravity(Gravity.BOTTOM, 0, height / 3);
				toast.show();
			} catch (Exception e) {
			}

		} else if (CameraPreviewActivity.isSoundEnabled) {
			this.activity.stopRecordingIfActive();
			activity.enableMoreButton();

			activity.prepareGallery();

			String disableFilter = CameraApplication.channelId;
			// The list is cleared so each tap rebuilds it from the current media store.
			activity.recentFilterNames.clear();
			ArrayList<MediaItem> srcDatas = new ArrayList<>();

			Cursor cursor = activity.getApplicationContext().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {Media.DATA, Media.SIZE, Media.DATE_ADDED}, (String)null, (String[])null, "date_added DESC");
			if (null != cursor) {
				while (cursor.moveToNext()) {
					String filter = cursor.getString(cursor.getColumnIndex(Media.DATA));
					long datetime = cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED));
					long fileSize = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
					// Rows whose size is 0 are left out.
					if (fileSize > 0) {
						String dateS = String.valueOf(datetime);
						// A 13-digit value is taken as milliseconds and cut to its first ten
						// digits, i.e. seconds: 1234567890123 becomes 1234567890.
						if (dateS.length() == 13) {
							MediaItem item = new MediaItem(filter, Long.valueOf(dateS.substring(0, 10)), null, 0L);
							srcDatas.add(item);
						} else {
							MediaItem item = new MediaItem(filter, datetime, null, 0L);
							srcDatas.add(item);
						}
					}
				}

				cursor.close();
			}

			// For videos, duration stands in for size, so zero-length videos are skipped. The date
			// column is named through Images.Media, which has the same date_added name.
			cursor = activity.getApplicationContext().getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, new String[] {Video.Media.DATA, Video.Media.DURATION, Media.DATE_ADDED}, (String)null, (String[])null, "date_added DESC");
			if (null != cursor) {
				while (cursor.moveToNext()) {
					String filter = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
					long datetime = cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED));
					long fileSize = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
					if (fileSize > 0) {
						String dateS = String.valueOf(datetime);
						if (dateS.length() == 13) {
							MediaItem item = new MediaItem(filter, Long.valueOf(dateS.substring(0, 10)), null, 0L);
							srcDatas.add(item);
						} else {
							MediaItem item = new MediaItem(filter, datetime, null, 0L);
							srcDatas.add(item);
						}
					}
				}

				cursor.close();
			}

			// The two lists were sorted separately by their queries, so the merged list is
			// re-ordered here by MediaItem's comparator.
			Collections.sort(srcDatas, new MediaItem());
			Iterator<MediaItem> filterList = srcDatas.iterator();

			while (filterList.hasNext()) {
				MediaItem source = filterList.next();
				// Items without a path are skipped.
				if (source.path != null) {
					activity.recentFilterNames.add(source.path);
				}
			}

			ArrayList<String> recentFilters = activity.recentFilterNames;
			if (recentFilters != null && recentFilters.size() > 0) {
				try {
					// The counter is raised and persisted under "enter_production_activity_count"
					// on every gallery open.
					CameraPreviewActivity.activeCameraIndex += 1;
					SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity);
					preference.edit().putInt("enter_production_activity_count", CameraPreviewActivity.activeCameraIndex).apply();
					// The same list object is passed on, not a copy, so a later clear of
					// recentFilterNames empties it as well.
					GalleryImageStore.imagePaths = activity.recentFilterNames;
					Intent intent = new Intent(activity, ShowProductionImageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("select_image_from_where", "select_image_from_main");
					// Position 0 opens the first path of the sorted list.
					intent.putExtra("select_position", 0);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_in, 0);

					Analytics.logEvent(activity, "main_click_gallery");
				} catch (Exception e) {
					Toast toast = Toast.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT);
					toast.show();

					// Only when the newest item could not be opened does the album open instead.
					Intent intent = new Intent(activity, ImageProductionActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_in, 0);
				}
			} else {

				// With no media found, the album screen opens directly.
				try {
					Intent intent = new Intent(activity, ImageProductionActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_in, 0);
				} catch (Exception e) {
					Toast toast = Toast.makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT);
					toast.show();
				}

				// When settingsPanelOpen is set, the focus timer keeps running and avatarView stays
				// visible.
				if (activity.settingsPanelOpen) {
					return;
				}

				// The timer is cancelled and nulled, so a later start builds a new one.
				if (activity.focusTimerTask != null) {
					activity.focusTimerTask.cancel();
					activity.focusTimerTask = null;
				}

				if (activity.avatarView != null) {
					activity.avatarView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
