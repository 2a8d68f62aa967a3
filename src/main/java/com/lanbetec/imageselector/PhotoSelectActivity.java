/*
 * Lets the user pick photos from device folders and returns their file paths to the caller.
 * onCreate reads the caller's limits, wires views, listeners and adapters, and then checks storage
 * permission, which starts a background folder scan whose result is handed back to the UI thread.
 * Chosen items are kept both in the grid adapter's selectedItems and in selectedPreviewList, which
 * feeds the horizontal preview strip and the count label. The static selectedImages seeds both
 * lists when the screen opens. Confirming packs the adapter's selected paths into the
 * "select_result" extra with RESULT_OK. The back key closes an open overlay first; otherwise it
 * finishes the screen, broadcasts "finish_activity", and may show an interstitial ad.
 */
package com.lanbetec.imageselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.brarivel.quickvideo.ralvevel.R;


import app.gallery2.ImageAdapter;


import ads.AdClickCounter;
import ads.AdEligibility;
import adcallback.AdEventListener;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import ads.InterstitialAdManager;
import com.google.android.gms.ads.AdError;
import ads.RemoteConfig;


import base.BaseActivity;

import app.music.BroadcastHelper;


import app.image.ImageLoader;
import app.image.ImageRequest;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.media.MediaStoreHelper;

import app.media.scan.AllPicturesLoader;

import model.Folder;
import model.MediaItem;



import app.filter.LogHelper;

import app.gallery.ui.PhotoSelectCancelListener;
import app.gallery.ui.PhotoSelectHideRunnable;
import app.gallery.ui.PhotoSelectPermissionListener;
import app.gallery.ui.PhotoSelectShowAnimator;

import app.crypto.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

public class PhotoSelectActivity extends BaseActivity {

	/**
	 * Shared by every instance because it is static. onCreate copies it into both selection lists
	 * when it is non-empty, and onDestroy clears it, so a caller that wants a preselection must
	 * fill it before the screen is created.
	 */
	public static ArrayList<MediaItem> selectedImages = new ArrayList<>();
	public TextView imageCountView;
	public LinearLayout confirmButton;
	public RelativeLayout goToCollageButton;
	public ImageView detailButton;
	public TextView selectButton;
	public RecyclerView imageRecyclerView;
	public GridLayoutManager gridLayoutManager;
	public RecyclerView previewRecyclerView;
	public RelativeLayout bottomBar;
	public ImageAdapter imageAdapter;
	public PreviewAdapter previewAdapter;
	public TextView confirmText;
	public RelativeLayout previewLayout;
	public RelativeLayout adContainer;
	private NativeAd nativeAd;

	{
		new Random();
	}

	public boolean bottomBarVisible = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages run on the UI thread. what 0 rebinds the strip and, once the strip list is empty,
	 * resets the count and slides the bottom bar away. what 1 scrolls the strip.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				previewAdapter.notifyDataSetChanged();
				if (selectedPreviewList != null && selectedPreviewList.size() == 0) {
					imageCountView.setText("0");
					hideBottomBar();
				}
			} else if (msg.what == 1) {
				// Scrolling by one full strip width moves the view toward its end. It is sent with
				// a delay so the strip has laid out the newly added item before the scroll.
				previewRecyclerView.scrollBy(previewRecyclerView.getWidth(), 0);
			}
		}
	};
	/**
	 * When set, onStart clears it and repeats the storage check once.
	 */
	public boolean permissionPending = false;
	public Handler delayHandler = new Handler();
	/**
	 * showScrollDate removes and reposts this runnable on every scroll step, so the flag resets
	 * 1.5 s after the last scroll event rather than after the first one.
	 */
	public Runnable hideDateRunnable = new Runnable() {
		@Override
		public void run() {
			if (PhotoSelectActivity.this.dateHeaderShown) {
				PhotoSelectActivity.this.dateHeaderShown = false;
			}
		}
	};
	public RecyclerView folderRecyclerView;
	public View maskingView;
	public TextView folderNameText;
	/**
	 * Written by the scan callback on the loader thread, and then used on the UI thread through
	 * runOnUiThread. It is set to null when the scan thread cannot be started.
	 */
	public ArrayList<Folder> folders;
	/**
	 * changeFolder compares against this value with equals, so picking the folder already on
	 * screen does nothing.
	 */
	public Folder currentFolder;
	public boolean folderListShown;

	public SimpleDateFormat dateFormat;
	public boolean dateHeaderShown;
	public ImageView zoomInButton;
	public boolean folderButtonEnabled;
	/**
	 * Read from the "is_single" extra. When true, the confirm label never shows a count.
	 */
	public boolean singleSelect;
	/**
	 * Read from the "max_select_count" extra, which defaults to 0. A value of 0 or less drops the
	 * "/max" part from the confirm label.
	 */
	public int maxSelectCount;
	/**
	 * These six fields hold the cursor strings read by the detail button and are read back right
	 * away to fill its dialog.
	 */
	public String imageTitle;
	public String imageDateTaken;
	public String imageSize;
	public String imagePath;
	public String imageWidth;
	public String imageHeight;

	/**
	 * Backs the preview strip and the count label. onCreate fills it in the same order as
	 * imageAdapter.selectedItems, and the select button and goToCollageButton read its size.
	 */
	public ArrayList<MediaItem> selectedPreviewList = new ArrayList<>();

	/**
	 * Must run before bindListeners and initRecyclerViews, because both of them dereference the
	 * views found here.
	 */
	public final void initViews() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		imageRecyclerView = findViewById(R.id.rv_image);
		folderRecyclerView = findViewById(R.id.new_rv_folder);
		confirmText = findViewById(R.id.new_tv_confirm);
		confirmButton = findViewById(R.id.new_btn_confirm);
		folderNameText = findViewById(R.id.new_tv_folder_name);
		((TextView) findViewById(R.id.new_back_tv)).setText("Select photos");
		maskingView = findViewById(R.id.masking);
		imageCountView = findViewById(R.id.image_count);
		previewRecyclerView = findViewById(R.id.new_image_preview);
		goToCollageButton = findViewById(R.id.go_to_collage);
		imageCountView.setText("0");
		bottomBar = findViewById(R.id.bottom_bar);
		previewLayout = findViewById(R.id.new_image_layout);
		zoomInButton = findViewById(R.id.new_image_zoom_in);
		ImageView showButton = findViewById(R.id.new_image_show);
		detailButton = findViewById(R.id.new_image_detail);
		selectButton = findViewById(R.id.new_image_select);
	}

	/**
	 * The horizontal strip of chosen items. Its item count is taken straight from
	 * selectedPreviewList, so a change to that list appears only after a notify call.
	 */
	public class PreviewAdapter extends RecyclerView.Adapter<ImageViewHolder> {

		@Override
		public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rootView = LayoutInflater.from(PhotoSelectActivity.this).inflate(R.layout.image_preview_item, parent, false);
			return new ImageViewHolder(rootView);
		}

		@Override
		public void onBindViewHolder(ImageViewHolder holder, int position) {
			try {
				ImageViewHolder viewHolder = holder;
				if (selectedPreviewList != null && selectedPreviewList.size() > 0) {
					// The label is refreshed on every bind, so it follows the list size whenever
					// the strip rebinds. When the list is empty nothing binds, which is why
					// uiHandler's what 0 resets the label to "0" by hand.
					imageCountView.setText("" + (selectedPreviewList.size()));
					MediaItem item = selectedPreviewList.get(position);
					try {
						// On Android 10 and later, where direct file-path access is restricted,
						// the path is turned into a content Uri through MediaStoreHelper. Below
						// that level the raw path is loaded. Both branches request a 100x100
						// thumbnail.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							ImageRequest imageRequest = ImageLoader.with(PhotoSelectActivity.this).load(MediaStoreHelper.getImageUri(PhotoSelectActivity.this, item.path));
							imageRequest.cacheMode = 4;
							imageRequest.resize(100, 100);
							imageRequest.into(viewHolder.thumbnail);
						} else {
							ImageRequest imageRequest = ImageLoader.with(PhotoSelectActivity.this).load(item.path);
							imageRequest.cacheMode = 4;
							imageRequest.resize(100, 100);
							imageRequest.into(viewHolder.thumbnail);
						}
					} catch (Exception | OutOfMemoryError t) {
					}
					// A new listener is built on each bind and captures the current position and
					// item, so a rebind after the list changes also refreshes what a tap refers
					// to.
					viewHolder.itemContainer.setOnClickListener(new PreviewItemClickListener(this, position, item));
				}
			} catch (Exception ignored) {
			}
		}

		@Override
		public int getItemCount() {
			return PhotoSelectActivity.this.selectedPreviewList.size();
		}
	}

	/**
	 * The grid adapter's listener: PhotoSelectImageClickListener reaches this screen through it to add a
	 * tapped photo to the strip.
	 */
	public static class PhotoSelectCallback implements ImageAdapter.OnImageSelectListener {
		public final PhotoSelectActivity activity;

		public PhotoSelectCallback(PhotoSelectActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Caches the item's root FrameLayout, which takes the taps, and its thumbnail ImageView, so
	 * they are looked up only once per holder.
	 */
	public static class ImageViewHolder extends RecyclerView.ViewHolder {
		public FrameLayout itemContainer;
		public ImageView thumbnail;

		public ImageViewHolder(View itemView) {
			super(itemView);
			FrameLayout itemRoot = (FrameLayout) itemView.findViewById(R.id.item);
			itemContainer = itemRoot;
			thumbnail = (ImageView) itemView.findViewById(com.karumi.dexter.R.id.image);
		}
	}

	/**
	 * A count of 0 disables the button and shows the plain confirm text. Otherwise the button is
	 * enabled, and for a multi-select screen the count is appended: with 3 chosen and
	 * maxSelectCount 9 the label reads "<confirm>(3/9)", and with maxSelectCount 0 it reads
	 * "<confirm>(3)".
	 */
	public void updateConfirmButton(int selectedCount) {
		if (selectedCount == 0) {
			confirmButton.setEnabled(false);
			confirmText.setText(getResources().getString(R.string.confirm));
			confirmText.setTextColor(-8882056);
			return;
		}
		confirmButton.setEnabled(true);
		if (singleSelect) {
			confirmText.setText(getResources().getString(R.string.confirm));
			confirmText.setTextColor(getResources().getColor(R.color.new_confirm_text_color));
			return;
		}
		if (maxSelectCount > 0) {
			confirmText.setText(getResources().getString(R.string.confirm) + "(" + selectedCount + "/" + maxSelectCount + ")");
			confirmText.setTextColor(getResources().getColor(R.color.new_confirm_text_color));
		} else {
			confirmText.setText(getResources().getString(R.string.confirm) + "(" + selectedCount + ")");
			confirmText.setTextColor(getResources().getColor(R.color.new_confirm_text_color));
		}
	}

	/**
	 * Does nothing when the folder or the grid adapter is null, or when the folder equals
	 * currentFolder. Otherwise the adapter is pointed at the folder's own images list and fully
	 * rebound.
	 */
	public void changeFolder(Folder folder) {
		if (folder == null || imageAdapter == null) {
			return;
		}
		if (folder.equals(currentFolder)) {

		} else {
			currentFolder = folder;
			String folderName = folder.name;
			if (folderName.equals("All Pictures")) {
				folderName = "All Pictures";
			}
			// The scanner's other name for the all-photos folder is shown as "All Pictures" as
			// well.
			if (folderName.equals("所有图片")) {
				folderName = "All Pictures";
			}
			folderNameText.setText(folderName);
			// The grid jumps back to the top so a newly picked folder starts at its first item,
			// not at the old scroll offset.
			imageRecyclerView.scrollToPosition(0);
			ImageAdapter imageAdapter = this.imageAdapter;
			imageAdapter.images = folder.images;
			imageAdapter.notifyDataSetChanged();
		}
	}

	public final void bindListeners() {
		findViewById(R.id.new_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The "finish_activity" broadcast goes out through LocalBroadcastManager before
				// finishing, so any receiver registered for that action in this process can close
				// as well.
				BroadcastHelper.sendBroadcastAction("finish_activity", LocalBroadcastManager.getInstance(PhotoSelectActivity.this));
				PhotoSelectActivity.this.finish();
				PhotoSelectActivity.this.overridePendingTransition(0, R.anim.activity_out);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PhotoSelectActivity.this.confirmSelection();
			}
		});
		findViewById(R.id.new_btn_folder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PhotoSelectActivity activity = PhotoSelectActivity.this;
				if (!activity.folderButtonEnabled) {
					return;
				}
				if (activity.folderListShown) {
					hideFolderList();
					return;
				}
				if (!activity.folderListShown) {
					maskingView.setVisibility(View.VISIBLE);
					// The mask is shown first so that a tap outside the list reaches maskingView's
					// listener, which hides the list. The list then slides from one list height
					// below its resting place up to 0 over 300 ms.
					ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(PhotoSelectActivity.this.folderRecyclerView, "translationY", new float[]{activity.folderRecyclerView.getHeight(), 0.0f}).setDuration(300L);
					translationAnimator.addListener(new PhotoSelectShowAnimator(activity));
					translationAnimator.start();
					// The flag is set right away rather than when the animation ends, so a second
					// tap during the slide takes the hide branch.
					folderListShown = true;
				}
			}
		});
		maskingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PhotoSelectActivity.this.hideFolderList();
			}
		});
		imageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Both scroll callbacks call showScrollDate, so every scroll step reschedules the
				// date timer.
				PhotoSelectActivity.this.showScrollDate();
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				PhotoSelectActivity.this.showScrollDate();
			}
		});
		goToCollageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirming is gated on the strip list, not on the adapter's selection. An empty
				// strip shows a toast instead.
				if (selectedPreviewList != null && selectedPreviewList.size() > 0) {
					confirmSelection();
				} else {
					Toast.makeText(PhotoSelectActivity.this, "Select at least one abc", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Returning true consumes every touch, so taps on the bottom bar never fall through to the
		// grid beneath it.
		bottomBar.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Same touch consumption for the preview layout while it covers the grid.
		previewLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Mirrors the back key's handling of an open preview layout in onKeyDown.
		zoomInButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				previewLayout.setVisibility(View.GONE);
				imageAdapter.selectedItems.remove(null);
			}
		});
		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectedPreviewList.add(null);
				// The confirm label is counted from the strip list here, while onActivityResult
				// counts from the adapter's selection.
				updateConfirmButton(selectedPreviewList.size());
				selectedImages.add(null);
				previewAdapter.notifyDataSetChanged();
				previewRecyclerView.setNestedScrollingEnabled(false);
				// scroll the preview strip to its end shortly after the list changes
				uiHandler.sendEmptyMessageDelayed(1, 100L);
				previewLayout.setVisibility(View.GONE);
			}
		});
		// Reads the columns of the newest row of the MediaStore table queried below, ordered by
		// DATE_TAKEN descending, into the image fields. An empty cursor returns before any dialog
		// is built. A null cursor leaves the fields at their earlier values, and the dialog is
		// still built from them.
		detailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] projection = {MediaStore.Video.VideoColumns._ID,
						MediaStore.Video.VideoColumns.DISPLAY_NAME,
						MediaStore.Video.VideoColumns.DATA,
						MediaStore.Video.VideoColumns.SIZE,
						MediaStore.Video.VideoColumns.DATE_TAKEN,
						MediaStore.Video.VideoColumns.WIDTH,
						MediaStore.Video.VideoColumns.HEIGHT};
				Cursor cursor = getApplicationContext().getContentResolver().query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
						MediaStore.Video.Media.DATE_TAKEN + " DESC");
				if (null != cursor) {
					try {
						if (!cursor.moveToFirst()) {
							return;
						}
						imageTitle = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
						imageDateTaken = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
						imageSize = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
						imagePath = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						imageWidth = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
						imageHeight = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
					} finally {
						// The finally block closes the cursor on the early return from an empty
						// result as well.
						cursor.close();
					}

				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(PhotoSelectActivity.this);
				View layout = View.inflate(PhotoSelectActivity.this, R.layout.new_dialog_image_detail, null);
				builder.setView(layout);
				TextView sizeText = (TextView) layout.findViewById(R.id.size);
				TextView pathText = (TextView) layout.findViewById(R.id.path);
				LinearLayout okButton = (LinearLayout) layout.findViewById(R.id.ok);
				// Only the last extension is cut: "photo.jpg" becomes "photo", "a.tar.gz" becomes
				// "a.tar", and a name with no dot is kept whole.
				int dotIndex = imageTitle.lastIndexOf(".");
				if (dotIndex >= 0) {
					imageTitle = imageTitle.substring(0, dotIndex);
				}
				TextView newTitle = (TextView) layout.findViewById(R.id.new_new_title);
				newTitle.setText(getResources().getString(R.string.image_title) + " : " + imageTitle);
				TextView time = (TextView) layout.findViewById(com.karumi.dexter.R.id.time);
				// DATE_TAKEN is in epoch milliseconds and is formatted with dateFormat as
				// "yyyy-MM-dd HH:mm:ss". A missing value prints as an empty string.
				time.setText(getResources().getString(R.string.image_time) + " : "
						+ (imageDateTaken == null ? "" : dateFormat.format(Long.valueOf(imageDateTaken))));
				((TextView) layout.findViewById(R.id.width)).setText(getResources().getString(R.string.image_width) + " : " + imageWidth);
				((TextView) layout.findViewById(R.id.height)).setText(getResources().getString(R.string.image_height) + " : " + imageHeight);
				// The KB value is compared with 1024, and integer division truncates. 3,145,728
				// bytes gives 3072 KB and so "3 MB". 1,572,864 bytes gives 1536 KB and so "1 MB".
				// Exactly 1,048,576 bytes gives 1024 KB, which is not above 1024, so it shows
				// "1024 KB".
				if (Long.valueOf(imageSize) / 1024L > 1024L) {
					sizeText.setText(getResources().getString(R.string.image_size) + " : "
							+ Long.valueOf(imageSize) / 1024L / 1024L + " MB");
				} else {
					sizeText.setText(getResources().getString(R.string.image_size) + " : "
							+ Long.valueOf(imageSize) / 1024L + " KB");
				}
				pathText.setText(getResources().getString(R.string.image_path) + " : "
						+ imagePath);
				final AlertDialog dialog = builder.create();
				okButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				builder.setCancelable(true);
				// A failure while showing the dialog is swallowed, and the tap simply has no
				// visible effect.
				try {
					dialog.show();
				} catch (Exception e) {
				}
			}
		});
	}

	public final void initRecyclerViews() {
		// 1 is Configuration.ORIENTATION_PORTRAIT, so the grid has 4 columns in portrait and 5 in
		// any other orientation.
		boolean isPortrait = (getResources().getConfiguration().orientation == 1);
		if (isPortrait) {
			gridLayoutManager = new GridLayoutManager(this, 4);
		} else {
			gridLayoutManager = new GridLayoutManager(this, 5);
		}


		imageRecyclerView.setLayoutManager(gridLayoutManager);
		imageAdapter = new ImageAdapter(this, -1, false);
		imageRecyclerView.setAdapter(imageAdapter);
		((SimpleItemAnimator) imageRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		// Grid taps reach this screen through the callback: see PhotoSelectImageClickListener.
		imageAdapter.listener = new PhotoSelectCallback(this);
		// When called from onCreate, the folder scan has not started yet, so folders is still null
		// and this branch is skipped.
		if (folders != null && !folders.isEmpty()) {
			changeFolder(folders.get(0));
		}
		previewAdapter = new PreviewAdapter();
		// Orientation 0 is RecyclerView.HORIZONTAL, which gives the one-row preview strip.
		previewRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
		previewRecyclerView.setAdapter(previewAdapter);
	}

	/**
	 * Slides the bar down by its layout height over 300 ms and sets it GONE only when the
	 * animation ends. The flag is cleared at once, before the slide finishes.
	 */
	public void hideBottomBar() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(bottomBar,
				"translationY", new float[]{0f, bottomBar.getLayoutParams().height}).setDuration(300);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				bottomBar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});
		anim.start();
		bottomBarVisible = false;
	}

	/**
	 * Does nothing when the list is not shown. The mask goes away immediately, while the list
	 * becomes GONE only after sliding down by its own height, so it stays visible during the 300
	 * ms slide.
	 */
	public void hideFolderList() {
		if (folderListShown) {
			maskingView.setVisibility(View.GONE);
			ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(folderRecyclerView, "translationY",
					0.0f, folderRecyclerView.getHeight()).setDuration(300L);
			translationYAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					folderRecyclerView.setVisibility(View.GONE);
				}
			});
			translationYAnimator.start();
			folderListShown = false;
		}
	}

	public void showScrollDate() {
		// Returns -1 when nothing is laid out, for example an empty folder, and then the method
		// does nothing.
		int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
		if (firstVisibleItemPosition >= 0) {
			MediaItem image = imageAdapter.images.get(firstVisibleItemPosition);
			// dateAdded is treated as seconds, so a value of 1000 becomes 1,000,000 ms.
			long dateMillis = image.dateAdded * 1000L;
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(dateMillis);
			String dateLabel = null;
			// The checks run from the narrowest range to the widest: same day, then same year and
			// week, then same year and month. Anything older falls through to a "yyyy/MM" label.
			if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
				dateLabel = getResources().getString(R.string.today);
			} else if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && now.get(Calendar.WEEK_OF_YEAR) == cal.get(Calendar.WEEK_OF_YEAR)) {
				dateLabel = getResources().getString(R.string.week);
			} else if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && now.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
				dateLabel = getResources().getString(R.string.month);
			} else {
				dateLabel = new SimpleDateFormat("yyyy/MM").format(new Date(dateMillis));
			}
			if (!dateHeaderShown) {
				dateHeaderShown = true;
			}
			// Removing the callback before posting keeps at most one pending hide, so only the
			// last scroll step's 1.5 s timer fires.
			delayHandler.removeCallbacks(hideDateRunnable);
			delayHandler.postDelayed(hideDateRunnable, 1500L);
		}
	}

	/**
	 * Paths are collected in the iteration order of the adapter's selectedItems, and an empty
	 * selection returns an empty list. When the adapter is null nothing happens and the screen
	 * stays open.
	 */
	public void confirmSelection() {
		ArrayList<String> resultList;
		ImageAdapter imageAdapter = this.imageAdapter;
		if (imageAdapter != null) {
			Iterator<MediaItem> iterator = imageAdapter.selectedItems.iterator();
			resultList = new ArrayList<>();
			while (iterator.hasNext()) {
				resultList.add(iterator.next().path);
			}
			Intent resultIntent = new Intent();
			resultIntent.putStringArrayListExtra("select_result", resultList);
			setResult(RESULT_OK, resultIntent);
			finish();
			overridePendingTransition(0, R.anim.activity_stay_alpha_out);
		}
	}

	public final void checkStoragePermission() {
		// When external storage is not mounted, the method returns without loading or asking, so
		// the grid stays empty.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			return;
		}
		// On Android 11 and later the write permission is treated as granted without asking.
		// Request code 17 is the value onRequestPermissionsResult checks for.
		boolean isGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
		if (isGranted) {
			loadImages();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
		}
	}

	/**
	 * The scan runs on its own thread. When the loader reports through onImageLoaded, the callback
	 * stores the folders on that thread and then posts FolderLoadedRunnable to the UI thread to
	 * use them.
	 */
	public final void loadImages() {
		class FolderLoadCallback extends app.media.scan.PhotoSelectCallback {
			FolderLoadCallback() {
				super(PhotoSelectActivity.this);
			}

			@Override
			public void onImageLoaded(ArrayList<Folder> result) {
				folders = result;
				runOnUiThread(new FolderLoadedRunnable(this));
			}
		}

		FolderLoadCallback callback = new FolderLoadCallback();
		try {
			Runnable imageScan = new AllPicturesLoader(PhotoSelectActivity.this, callback);
			new Thread(imageScan).start();
		} catch (Exception e42) {
			// report an empty result when the scan cannot be started
			folders = null;
			runOnUiThread(new FolderLoadedRunnable(callback));
		}
	}

	/**
	 * Each optional asset view is hidden when its value is absent. The icon uses GONE and the
	 * others use INVISIBLE, so they keep their space.
	 */
	public final void loadNativeAd(final RelativeLayout container) {
		// The unit id comes from the static AdClickCounter.nativeId.
		String adUnitId = AdClickCounter.nativeId;
		NativeAd.OnNativeAdLoadedListener unifiedNativeAdListener2 = new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd ad) {
				NativeAdView adView = (NativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unit_native_small, null);
				adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
				adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
				adView.setBodyView(adView.findViewById(R.id.ad_body));
				adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
				adView.setIconView(adView.findViewById(R.id.ad_app_icon));
				adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
				adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
				((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
				if (ad.getBody() == null) {
					adView.getBodyView().setVisibility(View.INVISIBLE);
				} else {
					adView.getBodyView().setVisibility(View.VISIBLE);
					((TextView) adView.getBodyView()).setText(ad.getBody());
				}
				if (ad.getCallToAction() == null) {
					adView.getCallToActionView().setVisibility(View.INVISIBLE);
				} else {
					adView.getCallToActionView().setVisibility(View.VISIBLE);
					((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
				}
				if (ad.getIcon() == null) {
					adView.getIconView().setVisibility(View.GONE);
				} else {
					((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
					adView.getIconView().setVisibility(View.VISIBLE);
				}
				// The stars are shown only when a rating exists and is at least 3.0: a rating of
				// 2.5 hides them, and 4.0 shows them.
				if (ad.getStarRating() != null && !(ad.getStarRating() < 3.0)) {
					((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
					adView.getStarRatingView().setVisibility(View.VISIBLE);
				} else {
					adView.getStarRatingView().setVisibility(View.INVISIBLE);
				}
				if (ad.getAdvertiser() == null) {
					adView.getAdvertiserView().setVisibility(View.INVISIBLE);
				} else {
					((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
					adView.getAdvertiserView().setVisibility(View.VISIBLE);
				}
				// The ad is attached after every asset view has been registered and filled, so the
				// Google Mobile Ads view knows its headline, body and other assets when it takes
				// the ad.
				adView.setNativeAd(ad);
				// The ad is kept so that onDestroy can release it.
				nativeAd = ad;
				// Clearing the container first means a later load replaces the old ad view instead
				// of stacking another one.
				container.removeAllViews();
				container.addView(adView);
			}
		};
		AdLoader adLoader = new AdLoader.Builder(this, adUnitId)
				.forNativeAd(unifiedNativeAdListener2)
				.withAdListener(new AdListener() {
				})
				.build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 18 is handled. An "is_confirm" extra set to true closes this screen
		// with the current selection. Any other result rebinds the grid and recounts the confirm
		// label from the adapter's selection.
		if (requestCode == 18) {
			if (data != null && data.getBooleanExtra("is_confirm", false)) {
				confirmSelection();
				return;
			}
			imageAdapter.notifyDataSetChanged();
			updateConfirmButton(imageAdapter.selectedItems.size());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * All setup runs inside one try block, so any exception shows "Error!" and finishes the
	 * screen. initViews has to run before the later setup steps because they use its views. The
	 * permission check comes after the adapters exist, since a granted check starts the load right
	 * away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.new_activity_image_select);
			Intent intent = getIntent();
			maxSelectCount = intent.getIntExtra("max_select_count", 0);
			singleSelect = intent.getBooleanExtra("is_single", false);

			adContainer = findViewById(R.id.ad_cont);
			if (AdEligibility.isEligible(this)) {
				findViewById(R.id.adView).setVisibility(View.VISIBLE);
				loadNativeAd(adContainer);
			}


			initViews();
			bindListeners();
			initRecyclerViews();
			checkStoragePermission();
			folderRecyclerView.post(new PhotoSelectHideRunnable(this));
			updateConfirmButton(0);
			// FLAG_FULLSCREEN hides the status bar.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setBackgroundDrawable(null);
			// The selection lists are cleared first so that the copy never duplicates items. Both
			// lists then receive the same items in the same order as selectedImages.
			if (selectedImages.size() > 0) {
				imageAdapter.selectedItems.clear();
				selectedPreviewList.clear();
				int size = selectedImages.size();
				for (int i = 0; i < size; i++) {
					MediaItem item = selectedImages.get(i);
					selectedPreviewList.add(item);
					imageAdapter.selectedItems.add(item);
				}
				previewAdapter.notifyDataSetChanged();
				updateConfirmButton(selectedPreviewList.size());
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		// Clearing the static list here means the next launch starts with no preselection unless
		// the caller fills it again.
		selectedImages.clear();
	}

	/**
	 * Only back-key presses (KEYCODE_BACK) are handled here, and only on ACTION_DOWN, so
	 * the release does not act a second time. An open folder list or preview layout is closed
	 * first. Only when neither is showing does the screen finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		if (folderListShown) {
			hideFolderList();
			return true;
		}
		if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
			previewLayout.setVisibility(View.GONE);
			imageAdapter.selectedItems.remove(null);
			return true;
		}

		// The counter is static, so it carries over between screens. With "on_ads_click" set to 3,
		// the first two back presses that reach this point just finish, and the third resets the
		// counter and tries an interstitial. With the default 0, a counter of 1 or more never
		// matches, so every press takes the plain finish branch.
		AdClickCounter.clickCount++;
		LogHelper.log(app.audio.PathAppender.builderOf("int "), AdClickCounter.clickCount, "juli ");
		if (AdClickCounter.clickCount == RemoteConfig.getInt(this, "on_ads_click", 0)) {
			AdClickCounter.clickCount = 0;
			finish();
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_activity"));
			overridePendingTransition(0, R.anim.activity_out);
			if (AdEligibility.isEligible(this)) {
				if (!RemoteConfig.getString(this, "ad1_interstitial", "").isEmpty()) {
					final InterstitialAdManager manager = InterstitialAdManager.getInstance();
					InterstitialAd interstitialAd = manager.interstitialAd;
					try {
						// When no interstitial is loaded yet, a load is started and the press is
						// consumed. The screen has already been finished above.
						if (interstitialAd == null) {
							manager.load(this);
							return true;
						}
						// The counter is reset again if the ad closes or fails, and closing also
						// starts loading the next ad.
						interstitialAd.setFullScreenContentCallback(new AdEventListener() {

							@Override
							public void onAdClosed() {
								AdClickCounter.clickCount = 0;
								manager.load(PhotoSelectActivity.this);
							}

							@Override
							public void onFailed(AdError adError) {
								AdClickCounter.clickCount = 0;
							}
						});
						interstitialAd.show(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			finish();
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_activity"));
			overridePendingTransition(0, R.anim.activity_out);
		}
		return true;


	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only request code 17 is handled. An empty grantResults array, as with an interrupted
	 * request, is treated as a denial and leads to a dialog that cannot be dismissed without
	 * choosing Cancel or Ok.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != 17) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("Tip");
		builder.setMessage("Storage read/write permission is required to save photos");
		PhotoSelectCancelListener cancelListener = new PhotoSelectCancelListener(PhotoSelectActivity.this);
		builder.setNegativeButton("Cancel", cancelListener);
		PhotoSelectPermissionListener okListener = new PhotoSelectPermissionListener(this);
		builder.setPositiveButton("Ok", okListener);
		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding the strip here also resets the count label through onBindViewHolder, as long
		// as the strip list is not empty.
		previewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (permissionPending) {
			// The flag is cleared before the check runs, so each time it is set leads to exactly
			// one recheck.
			permissionPending = false;
			checkStoragePermission();
		}
	}
}
