/*
 * Shows a details dialog for the gallery item at the pager's current position: title, date taken,
 * width, height, size and path, plus a duration line for videos or an address line for images.
 * Width and height come from decoding the media itself. Name, date, size and path come from
 * scanning MediaStore rows for one whose DATA column equals the file path. Results are written
 * into fields of the activity, such as selectedPath, imageWidth, displayName and fileSize, and the
 * dialog then reads them back. The video and image branches build the same layout with small
 * differences.
 */
package app.gallery.actions;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import app.crypto.DensityUtils;
import analytics.Analytics;
import app.music.DialogUtil;
import app.media.MediaStoreHelper;

public class InfoClickListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public InfoClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same one-second debounce as the other gallery handlers: with lastTimeMillis at 10000, a
        // click at 10800 is dropped and one at 11200 opens the dialog.
        if (System.currentTimeMillis() - activity.lastTimeMillis > 1000) {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The preference defaults to true when the key is absent, so the new-user event fires
            // until false is stored.
            if (preferences.getBoolean("new_user_statistics", true)) {
                Analytics.logEvent(activity, "newuser_operation_para", "picture-information");
            }

            Analytics.logEvent(activity, "gallery_click_info");

            int currentItemPosition = activity.snapHelper.currentPosition;

            // Outside the list bounds, for example position -1, a short error toast is shown
            // instead of any dialog.
            if (currentItemPosition >= 0 && currentItemPosition < activity.imagePaths.size()) {
                activity.selectedPath = activity.imagePaths.get(currentItemPosition);

                // A path takes the video branch only if it is not an image and is a video.
                // Anything else, including a type that neither helper recognises, is treated as an
                // image.
                if (!MediaStoreHelper.isImageFile(activity.selectedPath) && MediaStoreHelper.isVideoFile(activity.selectedPath)) {

                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    // From API 29 the retriever is given a content Uri resolved by
                    // MediaStoreHelper; earlier versions read the file path directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mediaMetadataRetriever.setDataSource(activity, MediaStoreHelper.getVideoUri(activity, activity.selectedPath));
                    } else {
                        mediaMetadataRetriever.setDataSource(activity.selectedPath);
                    }
                    // Width and height come from the retriever's default frame, not from
                    // MediaStore. The frame is recycled at once because only its size is used.
                    Bitmap localBitmap = mediaMetadataRetriever.getFrameAtTime();
                    if (localBitmap != null) {
                        activity.imageWidth = String.valueOf(localBitmap.getWidth());
                        // The dimensions are kept as text in the activity, in the same fields that
                        // the image branch fills.
                        activity.imageHeight = String.valueOf(localBitmap.getHeight());

                        localBitmap.recycle();
                    } else {
                        // When no frame is returned, the literal text failure is shown for both
                        // dimensions.
                        activity.imageWidth = "failure";
                        activity.imageHeight = "failure";
                    }
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        // A release failure is rethrown unchecked and ends the click early, so
                        // lastTimeMillis is not stamped.
                        throw new RuntimeException(e);
                    }
                    ContentResolver resolver = activity.getApplicationContext().getContentResolver();

                    // Queries every external video row with no selection; the filtering happens in
                    // Java below.
                    Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN},
                            null,
                            null,
                            null);

                    File file = new File(activity.selectedPath);

                    if (cursor != null) {
                        // Rows match on a DATA string exactly equal to the path. If several match,
                        // the last one wins. If none does, displayName, dateTaken, fileSize,
                        // videoDuration and dataPath keep the values the activity already held.
                        while (cursor.moveToNext()){
                            if (file.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)))) {
                                activity.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                activity.dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                activity.fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                activity.videoDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                activity.dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            }
                        }
                        cursor.close();
                    }

                    // Both branches inflate the same detail layout; this branch adjusts which
                    // optional lines are visible.
                    View itemView = View.inflate(activity, R.layout.new_dialog_image_detail_show, null);

                    TextView detail_title = itemView.findViewById(R.id.new_new_title);
                    TextView timeText = itemView.findViewById(com.karumi.dexter.R.id.time);
                    TextView detail_address = itemView.findViewById(R.id.detail_address);
                    // The address line never shows for videos.
                    detail_address.setVisibility(View.GONE);
                    TextView widthText = itemView.findViewById(R.id.width);
                    TextView heightText = itemView.findViewById(R.id.height);
                    TextView durationText = itemView.findViewById(R.id.duration);
                    // The duration line is forced visible because the image branch hides it in the
                    // same layout.
                    durationText.setVisibility(View.VISIBLE);
                    TextView sizeText = itemView.findViewById(R.id.size);
                    TextView pathText = itemView.findViewById(R.id.path);

                    LinearLayout cancle_button = itemView.findViewById(R.id.ok);

                    String Path = activity.displayName;

                    // Drops the text after the last dot, so clip.final.mp4 becomes clip.final. The
                    // trimmed name is also stored back into activity.displayName.
                    if (Path != null && Path.contains(".")) {
                        int index = activity.displayName.lastIndexOf(".");
                        Path = activity.displayName.substring(0, index);
                        activity.displayName = Path;
                    }

                    // A null displayName prints as the text null after the colon.
                    detail_title.setText(activity.getResources().getString(R.string.image_title)
                            + ": " + activity.displayName);

                    // dateTaken is parsed as epoch milliseconds for dateTimeFormat. A null or
                    // non-numeric value raises NumberFormatException, and the line shows failure
                    // instead.
                    try {
                        timeText.setText(activity.getResources().getString(R.string.image_time) + ": "
                                + activity.dateTimeFormat.format(Long.valueOf(activity.dateTaken)));
                    } catch (Resources.NotFoundException e) {
                        timeText.setText(activity.getResources().getString(R.string.image_time)
                                + ": " + "failure");
                    } catch (NumberFormatException e) {
                        timeText.setText(activity.getResources().getString(R.string.image_time)
                                + ": " + "failure");
                    }

                    widthText.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.imageWidth);
                    heightText.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.imageHeight);
                    // The duration in milliseconds is wrapped in a Date and printed with the
                    // activity's timeFormat.
                    durationText.setText(activity.getResources().getString(R.string.video_duration) + ": " + activity.timeFormat.format(new Date(activity.videoDuration)));
                    // Size uses integer division and switches to MB only above 1024 KB. For
                    // example, 3145728 bytes is 3072 KB and prints as 3 MB, 1048576 bytes is
                    // exactly 1024 KB and stays 1024 KB, and 524288 bytes prints 512 KB.
                    if (activity.fileSize == null) {
                        sizeText.setText(activity.getResources().getString(R.string.image_size) + ": " + "failure");
                    } else if (Long.valueOf(activity.fileSize) / 1024 > 1024) {
                        sizeText.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.fileSize) / 1024 / 1024 + " MB");
                    } else {
                        sizeText.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.fileSize) / 1024 + " KB");
                    }
                    // dataPath is the DATA value of the matched row, which equals the selected
                    // path whenever a row matched.
                    pathText.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.dataPath);

                    final Dialog infoDialog = new Dialog(activity);
                    DialogUtil.setDialogContent(infoDialog, itemView, android.R.color.transparent);


                    Resources resources = activity.getResources();
                    // The title divider is resolved by its platform name at runtime. If the
                    // identifier is zero or the theme lacks the divider, divider is null and
                    // nothing is tinted.
                    int identifier = resources.getIdentifier("android:id/titleDivider", null, null);
                    View divider = infoDialog.findViewById(identifier);
                    if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

                    // The layout's ok button only dismisses the dialog.
                    cancle_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                        }
                    });

                    // The window is sized after show(): a fixed width of 330 dp
                    // and a height that wraps content. Back dismisses the dialog, but touches
                    // outside do not. In this branch, failures while showing are ignored.
                    try {
                        infoDialog.show();
                        WindowManager.LayoutParams p = infoDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                        p.width = DensityUtils.dpToPx(activity, 330);
                        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        p.gravity = Gravity.CENTER_VERTICAL;
                        infoDialog.setCancelable(true);
                        infoDialog.setCanceledOnTouchOutside(false);
                        infoDialog.getWindow().setAttributes(p);     //设置生效
                    } catch (Exception ignored) {
                    }
                } else {
                    // On API 29 and later, bounds are read through a read-only descriptor on the
                    // image content Uri, and any Throwable there is ignored. Both paths copy
                    // outWidth and outHeight into the activity here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Declared outside the try so that finally can close it whether the decode
                        // succeeds or throws.
                        ParcelFileDescriptor parcelFileDescriptor = null;
                        try {
                            // If the descriptor or its FileDescriptor is null, no decode happens,
                            // and imageWidth and imageHeight keep the values from the previous
                            // click.
                            parcelFileDescriptor = activity.getApplicationContext().getContentResolver().openFileDescriptor(MediaStoreHelper.getImageUri(activity, activity.selectedPath), "r");
                            if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                                // The returned bitmap is discarded; only the outWidth and
                                // outHeight written into the shared options are used.
                                BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, activity.decodeOptions);
                                activity.imageWidth = String.valueOf(activity.decodeOptions.outWidth);
                                activity.imageHeight = String.valueOf(activity.decodeOptions.outHeight);
                            }
                        } catch (Throwable ignored) {
                        } finally {
                            if (parcelFileDescriptor != null) {
                                try {
                                    // Close failures are swallowed so they cannot replace the
                                    // outcome of the decode.
                                    parcelFileDescriptor.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    } else {
                        // Before API 29 the file path is decoded directly, through the same shared
                        // options.
                        BitmapFactory.decodeFile(activity.selectedPath, activity.decodeOptions);
                        activity.imageWidth = String.valueOf(activity.decodeOptions.outWidth);
                        activity.imageHeight = String.valueOf(activity.decodeOptions.outHeight);
                    }

                    // Clears bounds-only mode on the shared options, so a later decode with them
                    // returns pixels instead of just dimensions.
                    activity.decodeOptions.inJustDecodeBounds = false;

                    ContentResolver resolver = activity.getApplicationContext().getContentResolver();

                    // Image rows are scanned the same way as videos, but without a duration
                    // column, because the dimensions were already decoded above.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN},
                            null,
                            null,
                            null);

                    File file = new File(activity.selectedPath);

                    if (cursor != null) {
                        while (cursor.moveToNext()){
                            // Here a null DATA value is checked before comparing. Otherwise the
                            // matching works as in the video scan, and the last matching row wins.
                            String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            if (data != null && data.equals(file.getPath())) {
                                activity.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                                activity.dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                                activity.fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                                activity.dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            }
                        }
                        cursor.close();
                    }

                    // The image dialog reuses the video layout and the same view ids.
                    View itemView = View.inflate(activity, R.layout.new_dialog_image_detail_show, null);

                    TextView detail_title = itemView.findViewById(R.id.new_new_title);
                    TextView timeText = itemView.findViewById(com.karumi.dexter.R.id.time);
                    TextView detail_address = itemView.findViewById(R.id.detail_address);
                    TextView widthText = itemView.findViewById(R.id.width);
                    TextView heightText = itemView.findViewById(R.id.height);
                    TextView durationText = itemView.findViewById(R.id.duration);
                    // Images hide the duration line; whether the address line shows is decided
                    // below.
                    durationText.setVisibility(View.GONE);
                    TextView sizeText = itemView.findViewById(R.id.size);
                    TextView pathText = itemView.findViewById(R.id.path);

                    LinearLayout cancle_button = itemView.findViewById(R.id.ok);

                    String Path = activity.displayName;

                    if (Path != null && Path.contains(".")) {
                        int index = activity.displayName.lastIndexOf(".");
                        Path = activity.displayName.substring(0, index);
                        activity.displayName = Path;
                    }

                    detail_title.setText(activity.getResources().getString(R.string.image_title)
                            + ": " + activity.displayName);

                    // Same date handling as the video branch: a null or non-numeric dateTaken
                    // shows failure.
                    try {
                        timeText.setText(activity.getResources().getString(R.string.image_time) + ": "
                                + activity.dateTimeFormat.format(Long.valueOf(activity.dateTaken)));
                    } catch (Resources.NotFoundException e) {
                        timeText.setText(activity.getResources().getString(R.string.image_time)
                                + ": " + "failure");
                    } catch (NumberFormatException e) {
                        timeText.setText(activity.getResources().getString(R.string.image_time)
                                + ": " + "failure");
                    }

                    // The address line appears only when showLocationTags is false. Its text is
                    // the default-preferences string stored under the file path as key, or the
                    // new_image_no_address string when that key is absent.
                    if (!activity.showLocationTags) {
                        detail_address.setVisibility(View.VISIBLE);
                        detail_address.setText(activity.getResources().getString(R.string.image_address)
                                + ": " + PreferenceManager.getDefaultSharedPreferences(activity)
                                .getString(activity.selectedPath, activity.getResources().getString(R.string.new_image_no_address)));
                    } else {
                        detail_address.setVisibility(View.GONE);
                    }

                    widthText.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.imageWidth);
                    heightText.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.imageHeight);
                    // Same size formatting as the video branch; for example, 2048 bytes shows 2 KB
                    // and 900 bytes shows 0 KB.
                    if (activity.fileSize == null) {
                        sizeText.setText(activity.getResources().getString(R.string.image_size) + ": " + "failure");
                    } else if (Long.valueOf(activity.fileSize) / 1024 > 1024) {
                        sizeText.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.fileSize) / 1024 / 1024 + " MB");
                    } else {
                        sizeText.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.fileSize) / 1024 + " KB");
                    }
                    pathText.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.dataPath);

                    final Dialog infoDialog = new Dialog(activity);
                    DialogUtil.setDialogContent(infoDialog, itemView, android.R.color.transparent);


                    Resources resources = activity.getResources();
                    int identifier = resources.getIdentifier("android:id/titleDivider", null, null);
                    View divider = infoDialog.findViewById(identifier);
                    if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

                    cancle_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                        }
                    });

                    // Unlike in the video branch, show() and the window sizing here are not
                    // wrapped in a try, so a failure propagates and skips the click stamp.
                    infoDialog.show();
                    WindowManager.LayoutParams p = infoDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                    // The window is 330 dp wide converted to pixels, as tall as its content, and
                    // centred vertically. Back dismisses it, but outside touches do not.
                    p.width = DensityUtils.dpToPx(activity, 330);
                    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    p.gravity = Gravity.CENTER_VERTICAL;
                    infoDialog.setCancelable(true);
                    infoDialog.setCanceledOnTouchOutside(false);
                    infoDialog.getWindow().setAttributes(p);     //设置生效
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
            // Stamped whether a dialog or the error toast was shown.
            activity.lastTimeMillis = System.currentTimeMillis();
        }
    }
}
