/*
 * Shows a full-screen, horizontally paged viewer over the shared GalleryImageStore.imagePaths
 * list, opened at the position given in the launching intent. onCreate wires the views, a
 * GallerySnapHelper whose currentPosition marks the shown item, one listener object per button
 * (each built with this activity), and a local broadcast receiver. Those listeners, the receiver
 * and onActivityResult change the path list, snapHelper.currentPosition and selectedPath, then
 * resync the adapter. Favorites live in the static ImageProductionLauncher.favorites list: icons
 * are refreshed from it on resume and the database table is rebuilt from it on stop. The back key
 * first hides the share panel, and only otherwise finishes and records whether the gallery should
 * reload.
 */
package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.VideoActivity;
import com.image.singleselector.view.SpeedRecyclerView;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import app.gallery.actions.AlbumsClickListener;
import app.gallery.actions.BottomPanelToggleListener;
import app.gallery.actions.CameraClickListener;
import actions.DeleteClickListener;
import app.gallery.actions.EditClickListener;
import app.gallery.actions.FacebookShareListener;
import app.gallery.actions.FavoriteClickListener;
import app.gallery.actions.HideLayoutAnimatorListener;
import app.gallery.actions.HideShareListener;
import app.gallery.actions.InfoClickListener;
import app.gallery.actions.InstagramShareListener;
import app.gallery.actions.LineShareListener;
import app.gallery.actions.MoreShareListener;
import app.gallery.actions.RateClickListener;
import app.gallery.actions.ShareClickListener;
import app.gallery.actions.ShowImageResetTask;
import app.gallery.actions.ShowImageScrollListener;
import app.gallery.actions.ShowShareListener;
import app.gallery.actions.SnapchatShareListener;
import app.gallery.actions.TikTokShareListener;
import app.gallery.actions.TumblrShareListener;
import app.gallery.actions.TwitterShareListener;
import app.gallery.actions.WhatsappShareListener;

import app.adapter.ImageCardAdapter;

import gallery.launch.ImageProductionLauncher;
import analytics.Analytics;

import app.music.BroadcastHelper;

import model.GalleryImageStore;
import model.MediaItem;

import app.database.FavoriteDbHelper;

import app.media.MediaStoreHelper;

import snap.GallerySnapHelper;

/**
 * Nearly every field is public, and every listener and reset task below is constructed with this
 * activity instance, so all of this state can be reached from those classes as well as from the
 * methods here.
 */
public class ShowProductionImageActivity extends Activity {
    public LinearLayout detailLayout;
    public RelativeLayout backUpGalleryLayout;
    public LinearLayout backToMainLayout;
    public LinearLayout favoriteLayout;
    public LinearLayout albumLayout;
    public LinearLayout shareLayout;
    public LinearLayout deleteLayout;
    public LinearLayout editLayout;
    public LinearLayout rateLayout;
    public ImageView rateImage;
    public ImageView favoriteIcon;
    public ImageView editIcon;

    public ObjectAnimator rotationAnimator;
    public BitmapFactory.Options decodeOptions;

    public long lastTimeMillis;
    /**
     * Read together with imageChanged by the back key handler to decide whether a reload broadcast
     * is sent, and cleared to false in onPause.
     */
    public boolean pendingReload;

    /**
     * Both formats are created in onCreate; dateTimeFormat uses the default time zone and the
     * default locale.
     */
    public SimpleDateFormat dateTimeFormat;
    /**
     * Set to UTC in onCreate, so formatting a millisecond count as a Date yields plain minutes and
     * seconds with no offset: 75000 ms formats as 01:15.
     */
    public SimpleDateFormat timeFormat;

    /**
     * Replaced in onCreate by the GalleryImageStore.imagePaths reference itself, so the reverse,
     * add and remove calls in this class also change that shared list.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Its currentPosition is the index into imagePaths of the item on screen. The icon updaters
     * and the play_video handler read it, and the reload paths overwrite it before re-attaching.
     */
    public GallerySnapHelper snapHelper = null;

    public Intent launchIntent;
    public String fromWhere = null;
    /**
     * Index into imagePaths after any reversal done in onCreate, taken from the select_position
     * extra and defaulting to 0.
     */
    public int startPosition = 0;

    public long unusedTimestamp;
    public LinearLayout snackbarLayout;

    public LinearLayout instagramButton;
    public LinearLayout twitterButton;
    public LinearLayout whatsappButton;
    public LinearLayout facebookButton;
    public LinearLayout moreShareButton;
    public LinearLayout lineButton;
    public LinearLayout snapchatButton;
    public LinearLayout tiktokButton;
    public LinearLayout tumblrButton;
    public LinearLayout youtubeButton;
    public LinearLayout downButton;
    public SpeedRecyclerView recyclerView;

    /**
     * Path last handed to loadImage. The request-2 branch of onActivityResult reads it again, so
     * it must still name the expected file when that result arrives.
     */
    public String currentPath;
    public String detailName;
    public String detailSize;
    public String detailDate;
    public File currentFile;

    public ImageCardAdapter imageAdapter;
    public LinearLayoutManager layoutManager;
    public Calendar calendar;
    public boolean waitFlag = false;
    /**
     * Index of the item being deleted. The request-1 result branch removes exactly this index, so
     * it must be set to a valid index before the delete result comes back.
     */
    public int deletePosition = -1;

    /**
     * Path of the item on screen. It is refreshed as a side effect of updateFavoriteIcon,
     * updateEditIcon and the play_video handler, and is read by sharing and deletion.
     */
    public String selectedPath;
    public String detailResolution;
    public String detailLocation;
    public String detailDuration;
    public String folderPath;

    /**
     * Set after a confirmed delete and cleared on pause. onActivityResult runs before onResume, so
     * a value set there lasts until the next pause and a back press in between still triggers the
     * reload broadcast.
     */
    public boolean imageChanged = false;
    //是否显示地点信息
    public boolean showLocationTags;
    public boolean backUpGalleryClickable = true;
    public boolean backToMainClickable = true;
    public boolean favoriteClickable = true;
    public boolean albumClickable = true;
    public boolean shareClickable = true;
    public boolean deleteClickable = true;
    public boolean editClickable = true;
    public boolean detailClickable = true;
    public boolean rateClickable = true;
    /** Which share targets are installed; checked in onCreate. */
    public boolean facebookInstalled;
    public boolean instagramInstalled;
    public boolean twitterInstalled;
    public boolean whatsappInstalled;
    public boolean lineInstalled;
    public boolean snapchatInstalled;
    public boolean tiktokInstalled;
    public boolean tumblrInstalled;
    public boolean youtubeInstalled;
    /** The details InfoClickListener shows for the current item. */
    public String imageWidth;
    public String imageHeight;
    public String displayName;
    public String dateTaken;
    public String fileSize;
    public String dataPath;
    public long videoDuration;

    {
        new Random();
    }

    /**
     * Scans one file into the media store. The constructor connects at once, the scan starts only
     * in the connected callback, and the connection is dropped when the scan reports completion,
     * so each instance handles a single path.
     */
    public static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection mediaScanner;

        public MediaScanClient(Context context, String filePath) {
            this.filePath = filePath;
            mediaScanner = new MediaScannerConnection(context, this);
            // scanFile may only be called once the service is connected, which is why the scan is
            // started from onMediaScannerConnected and not here.
            mediaScanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            mediaScanner.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Releases the service binding once the single requested file is done, so nothing
            // stays bound after the scan.
            mediaScanner.disconnect();
        }

    }

    /**
     * Sends selectedPath to the app with the given package through an ACTION_SEND chooser. It does
     * nothing when selectedPath is null, and any exception from building or launching the intent
     * is caught and dropped, so the caller gets no error either way.
     */
    public void shareToPackage(String packageTarget) {
        try {
            // 生成图片Uri
            Uri imageUri = null;
            Intent intent = null;
            if (selectedPath != null) {
                // A path is treated as video only when it is not recognised as an image but is
                // recognised as a video; a path that matches both tests, or neither, takes the
                // image branch.
                if (!MediaStoreHelper.isImageFile(selectedPath) && MediaStoreHelper.isVideoFile(selectedPath)) {
                    intent = new Intent(Intent.ACTION_SEND);
                    File imageFile = new File(selectedPath);
                    if (imageFile.exists() && imageFile.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("video/*");//此处如果要分享gif图片 类型也要改为对应类型的类型
                            imageUri = MediaStoreHelper.getVideoUri(this, imageFile.getAbsolutePath());
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        } else {
                            intent.setType("video/*");//此处如果要分享的gif图片 类型也要改为对应类型的类型
                            imageUri = Uri.fromFile(imageFile);
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        }
                    }
                    intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.image_share));
                    intent.putExtra("android.intent.extra.TEXT", "");
                    // Restricting the intent to one package means the chooser lists only that
                    // package's matching activities.
                    intent.setPackage(packageTarget);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                } else {
                    intent = new Intent(Intent.ACTION_SEND);
                    File imageFile = new File(selectedPath);
                    if (imageFile.exists() && imageFile.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("image/*");//此处如果要分享gif图片 类型也要改为对应类型的类型
                            imageUri = MediaStoreHelper.getImageUri(this, imageFile.getAbsolutePath());
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        } else {
                            intent.setType("image/*");//此处如果要分享的gif图片 类型也要改为对应类型的类型
                            imageUri = Uri.fromFile(imageFile);
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        }
                    }
                    intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.image_share));
                    intent.putExtra("android.intent.extra.TEXT", "");
                    intent.setPackage(packageTarget);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                }
                // Logged after either branch, using the static countryCode that onCreate fills in.
                Analytics.logEvent(ShowProductionImageActivity.this, "main_share_country_para", countryCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the item at snapHelper.currentPosition, stores its path in selectedPath, and
     * searches the favorites list for an equal path with a linear scan. For example, with
     * favorites holding paths a and b and b on screen, the loop stops at index 1 and shows the
     * selected icon. When the position is out of range, neither the icon nor selectedPath changes.
     */
    public void updateFavoriteIcon() {
        if (snapHelper != null) {
            int currentSelectedPosition = snapHelper.currentPosition;
            if (currentSelectedPosition >= 0 && currentSelectedPosition < imagePaths.size()) {
                selectedPath = imagePaths.get(currentSelectedPosition);
                boolean isFavorite = false;
                if (ImageProductionLauncher.favorites.size() > 0) {
                    int favoriteCount = ImageProductionLauncher.favorites.size();
                    for (int k = 0; k < favoriteCount; k++) {
                        MediaItem mediaItem = ImageProductionLauncher.favorites.get(k);
                        if (mediaItem.path.equals(selectedPath)) {
                            favoriteIcon.setImageResource(R.drawable.new_ic_favorite_select);
                            isFavorite = true;
                            break;
                        }
                    }
                    if (!isFavorite) {
                        favoriteIcon.setImageResource(R.drawable.new_ic_favorite_default);
                    }
                } else {
                    favoriteIcon.setImageResource(R.drawable.new_ic_favorite_default);
                }
            }
        }
    }

    /**
     * Puts a newly produced file at the front of the viewer and jumps to it. When the path does
     * not exist, every ".jpg" in it is replaced with ".png" and that path is tried instead, so
     * "/dir/a.jpg" becomes "/dir/a.png". A null path does nothing at all. The reload broadcast
     * goes out even when neither file exists.
     */
    public void loadImage(String path) {
        currentPath = path;
        if (currentPath != null) {
            currentFile = new File(currentPath);
            if (currentFile.exists()) {
                // Inserting at index 0 is what makes the later currentPosition = 0 point at this
                // new file.
                imagePaths.add(0, currentPath);
                imageAdapter.paths = imagePaths;
                imageAdapter.notifyDataSetChanged();
                // Setting the adapter again and making the list transparent hides the jump. After
                // 100 ms the snap helper is re-attached at position 0 and the list is shown again.
                recyclerView.setAdapter(imageAdapter);
                recyclerView.setAlpha(0);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snapHelper.currentPosition = 0;
                        snapHelper.attachToRecyclerView(recyclerView);
                        recyclerView.setAlpha(1);
                    }
                }, 100);
            } else {
                // String.replace changes every occurrence, so a directory name containing ".jpg"
                // is rewritten as well.
                currentPath = currentPath.replace(".jpg", ".png");
                currentFile = new File(currentPath);
                if (currentFile.exists()) {
                    imagePaths.add(0, currentPath);
                    imageAdapter.paths = imagePaths;
                    imageAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(imageAdapter);
                    recyclerView.setAlpha(0);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snapHelper.currentPosition = 0;
                            snapHelper.attachToRecyclerView(recyclerView);
                            recyclerView.setAlpha(1);
                        }
                    }, 100);
                }
            }
            //发送重新加载广播
            BroadcastHelper.sendBroadcastAction("reload_image_from_sdcard", LocalBroadcastManager.getInstance(this));
        }
    }

    /**
     * Also refreshes selectedPath from snapHelper.currentPosition as a side effect. When the
     * position is out of range it changes nothing.
     */
    public void updateEditIcon() {
        if (snapHelper != null) {
            int currentSelectedPosition = snapHelper.currentPosition;
            if (currentSelectedPosition >= 0 && currentSelectedPosition < imagePaths.size()) {
                selectedPath = imagePaths.get(currentSelectedPosition);
                if (!MediaStoreHelper.isImageFile(selectedPath) && MediaStoreHelper.isVideoFile(selectedPath)) {
                    editIcon.setImageResource(R.drawable.new_edit_icon);
                } else {
                    editIcon.setImageResource(R.drawable.new_edit_icon);
                }
            }
        }
    }

    /**
     * Scales the favorite icon from 1 to 1.5 and back on both axes at once over 500 ms. Nothing is
     * stored, so overlapping calls each run their own animation.
     */
    public void pulseFavoriteIcon() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(favoriteIcon, "scaleX", 1f, 1.5f, 1f)).with(ObjectAnimator.ofFloat(favoriteIcon, "scaleY", 1f, 1.5f, 1f));
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Request code 2 re-adds currentPath at the front, as loadImage does. Request code 1 with
     * RESULT_OK completes a delete of selectedPath at deletePosition. Both branches are checked
     * independently on every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2 == requestCode) {
            //加载新添加的图片
            if (currentPath != null) {
                currentFile = new File(currentPath);
                if (currentFile.exists()) {
                    imagePaths.add(0, currentPath);
                    imageAdapter.paths = imagePaths;
                    imageAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(imageAdapter);
                    recyclerView.setAlpha(0);
                    // The list stays transparent until ShowImageResetTask runs on the view's queue
                    // 100 ms later.
                    recyclerView.postDelayed(new ShowImageResetTask(this), 100);
                } else {
                    currentPath = currentPath.replace(".jpg", ".png");
                    currentFile = new File(currentPath);
                    if (currentFile.exists()) {
                        imagePaths.add(0, currentPath);
                        imageAdapter.paths = imagePaths;
                        imageAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(imageAdapter);
                        recyclerView.setAlpha(0);
                        recyclerView.postDelayed(new ShowImageResetTask(this), 100);
                    }
                }
                //发送重新加载广播
                BroadcastHelper.sendBroadcastAction("reload_image_from_sdcard", LocalBroadcastManager.getInstance(this));
            }
            // For every result code except 17, this sends finish_production_activity, which this
            // activity's own receiver answers by calling finish(), and then a finish_activity
            // broadcast.
            if (resultCode != 17) {
                Intent finishIntent = new Intent("finish_production_activity");
                LocalBroadcastManager.getInstance(this).sendBroadcast(finishIntent);
                BroadcastHelper.sendBroadcastAction("finish_activity", LocalBroadcastManager.getInstance(this));
            }
        }
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            //删除图片
            if (!MediaStoreHelper.isImageFile(selectedPath) && MediaStoreHelper.isVideoFile(selectedPath)) {
                getApplicationContext().getContentResolver().delete(MediaStoreHelper.getVideoUri(this, selectedPath), null, null);
            } else {
                getApplicationContext().getContentResolver().delete(MediaStoreHelper.getImageUri(this, selectedPath), null, null);
            }
            // Removing the last item needs a re-attach, because its index no longer exists. For
            // example, with 5 items and deletePosition 4, the list drops to 4 and the helper is
            // placed at index 3. Removing a middle item shifts later items left, so the same index
            // now shows the next item without re-attaching.
            if (imagePaths != null && imagePaths.size() > 1) {
                //如果删除的是最后一张
                if (deletePosition == imagePaths.size() - 1) {
                    imagePaths.remove(deletePosition);
                    imageAdapter.paths = imagePaths;
                    imageAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(imageAdapter);
                    //设置透明度0，跳转后0.1秒再淡入
                    if (imagePaths.size() > 1) recyclerView.setAlpha(0);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snapHelper.currentPosition = (deletePosition - 1);
                            snapHelper.attachToRecyclerView(recyclerView);
                            recyclerView.setAlpha(1);
                        }
                    }, 100);
                } else {
                    imagePaths.remove(deletePosition);
                    imageAdapter.paths = imagePaths;
                    imageAdapter.notifyDataSetChanged();
                }
            } else {
                //发送结束广播
                Intent finishIntent = new Intent("finish_activity");
                LocalBroadcastManager.getInstance(this).sendBroadcast(finishIntent);
                finish();
                ImageProductionLauncher.openAlbum(this, 1, true, 0, folderPath);
            }
            imageChanged = true;
            // Removes every favorite with the deleted path. After a removal, the k-- and
            // favoriteCount-- steps make the loop check the entry that shifted into the same slot:
            // for entries x, x, removing index 0 brings the second x to index 0, and it is checked
            // next.
            if (ImageProductionLauncher.favorites.size() > 0) {
                int favoriteCount = ImageProductionLauncher.favorites.size();
                for (int k = 0; k < favoriteCount; k++) {
                    MediaItem mediaItem = ImageProductionLauncher.favorites.get(k);
                    if (mediaItem.path.equals(selectedPath)) {
                        ImageProductionLauncher.favorites.remove(k);
                        k--;
                        favoriteCount--;
                    }
                }
            }
            // These calls also reset selectedPath to whichever item is now on screen.
            updateFavoriteIcon();
            updateEditIcon();
        }
    }

    /**
     * Window features must be requested before any content is added, which is why the title and
     * fullscreen setup comes before setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.new_activity_show_production_image_show);

        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        launchIntent = getIntent();
        // The select_image_from_where extra must be present: fromWhere.equals is called on it
        // below, and a missing extra is null.
        fromWhere = launchIntent.getStringExtra("select_image_from_where");
        startPosition = launchIntent.getIntExtra("select_position", 0);
        folderPath = launchIntent.getStringExtra("select_image_folder_path");
        // Takes the shared list by reference, so the reversal below also changes it for every
        // other holder of GalleryImageStore.imagePaths.
        imagePaths = GalleryImageStore.imagePaths;
        recyclerView = findViewById(R.id.new_recyclerview);
        backUpGalleryLayout = findViewById(R.id.back_up_gallery);
        backToMainLayout = findViewById(R.id.back_to_main);
        favoriteLayout = findViewById(R.id.favorite);
        albumLayout = findViewById(R.id.album);
        shareLayout = findViewById(R.id.share);
        deleteLayout = findViewById(R.id.delete);
        editLayout = findViewById(R.id.edit);
        detailLayout = findViewById(R.id.detail);
        rateLayout = findViewById(R.id.rate);
        rateImage = findViewById(R.id.rate_image);
        favoriteIcon = findViewById(R.id.favorite_icon);
        editIcon = findViewById(R.id.edit_icon);

        decodeOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, BitmapFactory fills in only the width, height and MIME type
        // of a decode and returns no pixel data.
        decodeOptions.inJustDecodeBounds = true;
        // When opened from main, the shared list is reversed in place and startPosition indexes
        // the reversed order: a, b, c becomes c, b, a, and position 0 shows c. The preference
        // records which entry point was used, for the back key handler.
        if (fromWhere.equals("select_image_from_main")) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.edit().putBoolean("is_select_image_from_gallery", false).apply();
            //倒转list
            Collections.reverse(imagePaths);
        } else if (fromWhere.equals("select_image_from_gallery")) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.edit().putBoolean("is_select_image_from_gallery", true).apply();
        }
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The orientation set here replaces the vertical one passed to the constructor, so paging
        // is horizontal.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new ImageCardAdapter(this, imagePaths);
        recyclerView.setAdapter(imageAdapter);

        snapHelper = new GallerySnapHelper();
        // The start index is set before attaching, so the helper begins at the requested item.
        snapHelper.currentPosition = startPosition;
        snapHelper.attachToRecyclerView(recyclerView);
        // The list is made transparent when it opens away from the first item, so the jump to that
        // item is not seen.
        if (startPosition != 0) recyclerView.setAlpha(0);
        recyclerView.addOnScrollListener(new ShowImageScrollListener(this));

        snackbarLayout = findViewById(R.id.my_snackbar);
        // Each check is made once here and stored in a field. A package installed or removed while
        // the screen is open is not picked up.
        facebookInstalled = isAppInstalled("com.facebook.katana");
        instagramInstalled = isAppInstalled("com.instagram.android");
        twitterInstalled = isAppInstalled("com.twitter.android");
        whatsappInstalled = isAppInstalled("com.whatsapp");
        lineInstalled = isAppInstalled("jp.naver.line.android");
        snapchatInstalled = isAppInstalled("com.snapchat.android");
        tiktokInstalled = isAppInstalled("com.zhiliaoapp.musically");
        tumblrInstalled = isAppInstalled("com.tumblr");
        youtubeInstalled = isAppInstalled("com.google.android.youtube");
        instagramButton = findViewById(R.id.instagram);
        twitterButton = findViewById(R.id.twitter);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        moreShareButton = findViewById(R.id.more_share);
        lineButton = findViewById(R.id.line);
        snapchatButton = findViewById(R.id.snapchat);
        tiktokButton = findViewById(R.id.tiktok);
        tumblrButton = findViewById(R.id.tumblr);
        youtubeButton = findViewById(R.id.youtube);
        downButton = findViewById(R.id.down_btn);

        // In onCreate the view has not been laid out yet, so getHeight() returns 0 at this point.
        snackbarLayout.setVisibility(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0F,
                snackbarLayout.getHeight());
        animator.setDuration(20);
        animator.start();
        // Adding the listener after start() still catches the end callback, because a 20 ms
        // animation finishes on later frames and not inside start().
        animator.addListener(new HideLayoutAnimatorListener(this));

        backUpGalleryLayout.setOnClickListener(new BottomPanelToggleListener(this));
        backToMainLayout.setOnClickListener(new CameraClickListener(this));
        albumLayout.setOnClickListener(new AlbumsClickListener(this));
        favoriteLayout.setOnClickListener(new FavoriteClickListener(this));

        facebookButton.setOnClickListener(new FacebookShareListener(this));
        instagramButton.setOnClickListener(new InstagramShareListener(this));
        twitterButton.setOnClickListener(new TwitterShareListener(this));
        whatsappButton.setOnClickListener(new WhatsappShareListener(this));
        moreShareButton.setOnClickListener(new MoreShareListener(this));
        lineButton.setOnClickListener(new LineShareListener(this));
        snapchatButton.setOnClickListener(new SnapchatShareListener(this));
        tiktokButton.setOnClickListener(new TikTokShareListener(this));
        tumblrButton.setOnClickListener(new TumblrShareListener(this));
        // This button gets the generic ShareClickListener rather than a listener of its own.
        youtubeButton.setOnClickListener(new ShareClickListener(this));
        downButton.setOnClickListener(new HideShareListener(this));

        shareLayout.setOnClickListener(new ShowShareListener(this));
        deleteLayout.setOnClickListener(new DeleteClickListener(this));
        editLayout.setOnClickListener(new EditClickListener(this));
        detailLayout.setOnClickListener(new InfoClickListener(this));
        rateLayout.setOnClickListener(new RateClickListener(this));
        // Removing the window background means it is not drawn underneath the full-screen list.
        this.getWindow().setBackgroundDrawable(null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_production_activity");
        intentFilter.addAction("image_double_tab_enable");
        intentFilter.addAction("image_double_tab_disable");
        intentFilter.addAction("play_video");
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("dismiss_share_anima");
        intentFilter.addAction("refresh_video_shoot_image");
        intentFilter.addAction("reload_file_in_gallery");
        // Registered with the local broadcast manager and unregistered in onDestroy, so only
        // in-app broadcasts with these actions reach actionReceiver while the activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        showLocationTags = sharedPreferences.getBoolean("preference_location_tags", false);
        calendar = Calendar.getInstance();
        int showRateDialogDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currentTheYear = calendar.get(Calendar.YEAR);
        showRateDialogDay = sharedPreferences.getInt("show_rate_dialog_day", showRateDialogDay);
        // The stored year defaults to the current year, so the reset below runs only when the
        // saved year is lower than the current one.
        int showRateDialogYear = sharedPreferences.getInt("show_rate_dialog_year", currentTheYear);
        boolean hadShowRateDialog = sharedPreferences.getBoolean("had_show_rate_dialog", false);
        boolean hadRateApp = sharedPreferences.getBoolean("had_goto_google_play_rate", false);
        // On a new year, the rate-prompt flags are cleared and today's day and year are stored. A
        // reset broadcast is sent for whoever keeps the enter count.
        if (currentTheYear > showRateDialogYear) {
            //已经过了一年，重置计数
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
            sharedPreferences.edit().putBoolean("had_show_rate_dialog", false).apply();
            sharedPreferences.edit().putBoolean("had_goto_google_play_rate", false).apply();
            sharedPreferences.edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
            sharedPreferences.edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
        }
        // countryCode prefers the network country ISO reported by TelephonyManager, upper-cased.
        // When that string is empty, the default locale's country is used instead.
        String countryNonSim = Locale.getDefault().getCountry();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryOfSim = tm.getNetworkCountryIso().toUpperCase();
        if (countryOfSim != null && countryOfSim.length() > 0) {
            countryCode = countryOfSim;
        } else {
            countryCode = countryNonSim;
        }
    }

    /**
     * Dispatches on the action string. Each action it handles was registered in onCreate, and the
     * action is assumed non-null because equals is called on it.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String broadcastAction = intent.getAction();
                if (broadcastAction.equals("finish_production_activity")) {
                    finish();
                } else if (broadcastAction.equals("image_double_tab_enable")) {
                    // Sets the scrollEnabled field on SpeedRecyclerView, so that other code can
                    // stop paging while an image is in its double-tap state.
                    recyclerView.scrollEnabled = true;
                } else if (broadcastAction.equals("image_double_tab_disable")) {
                    recyclerView.scrollEnabled = false;
                } else if (broadcastAction.equals("play_video")) {
                    // Opens VideoActivity only when the item on screen is a video. CLEAR_TOP
                    // brings back an existing instance instead of stacking a new one, and any
                    // exception here is swallowed.
                    try {
                        int itemPosition = snapHelper.currentPosition;
                        if (itemPosition >= 0 && itemPosition < imagePaths.size()) {
                            selectedPath = imagePaths.get(itemPosition);
                            if (!MediaStoreHelper.isImageFile(selectedPath) && MediaStoreHelper.isVideoFile(selectedPath)) {
                                Intent videointent = new Intent(ShowProductionImageActivity.this, VideoActivity.class);
                                videointent.putExtra("saved_media_file", selectedPath);
                                videointent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(videointent);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (broadcastAction.equals("receiver_finish")) {
                    finish();
                    // Closing this screen is passed on as a finish_activity broadcast.
                    BroadcastHelper.sendBroadcastAction("finish_activity", LocalBroadcastManager.getInstance(ShowProductionImageActivity.this));
                } else if (broadcastAction.equals("dismiss_share_anima")) {
                    // Slides the share panel down by its height over 300 ms, then sets it to GONE.
                    // When the panel is not visible, nothing happens.
                    if (snackbarLayout != null) {
                        if (snackbarLayout.getVisibility() == View.VISIBLE) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0F,
                                    snackbarLayout.getHeight());
                            animator.setDuration(300);
                            //设置监听
                            animator.start();
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    snackbarLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } else if (broadcastAction.equals("refresh_video_shoot_image")) {
                    String videoShootImagePath = intent.getStringExtra("video_shoot_image_path");
                    // Both of these actions go through loadImage, so the new file is put first,
                    // shown, and announced with a reload broadcast.
                    loadImage(videoShootImagePath);
                } else if (broadcastAction.equals("reload_file_in_gallery")) {
                    String reloadFilePath = intent.getStringExtra("reload_file_path");
                    loadImage(reloadFilePath);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
        // Only the animator from the latest onResume is kept in this field, so that is the only
        // one cancelled here.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    /**
     * Back closes a visible share panel first and keeps the activity open. Otherwise the activity
     * finishes: when opened from the gallery, it also marks is_reload_image_from_sdcard and
     * broadcasts a reload if anything changed since the last resume. When opened from main, it
     * clears that flag and may log a new-user event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (snackbarLayout != null) {
                    if (snackbarLayout.getVisibility() == View.VISIBLE) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0F,
                                snackbarLayout.getHeight());
                        animator.setDuration(400);
                        //设置监听
                        animator.start();
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbarLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                        boolean isSelectImageFromGallery = sharedPreferences.getBoolean("is_select_image_from_gallery", false);
                        if (isSelectImageFromGallery) {
                            sharedPreferences.edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                            if (imageChanged || pendingReload) {
                                BroadcastHelper.sendBroadcastAction("reload_image_from_sdcard", LocalBroadcastManager.getInstance(this));
                            }
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        } else {
                            sharedPreferences.edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                            // new_user_statistics defaults to true and is not written in this
                            // class.
                            boolean newUserStatistics = sharedPreferences.getBoolean("new_user_statistics", true);
                            if (newUserStatistics) {
                                Analytics.logEvent(this, "newuser_operation_para", "picture-back");
                            }
                        }
                    }
                } else {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    boolean isSelectImageFromGallery = sharedPreferences.getBoolean("is_select_image_from_gallery", false);
                    if (isSelectImageFromGallery) {
                        sharedPreferences.edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                        if (imageChanged || pendingReload) {
                            BroadcastHelper.sendBroadcastAction("reload_image_from_sdcard", LocalBroadcastManager.getInstance(this));
                        }
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } else {
                        sharedPreferences.edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                        boolean newUserStatistics = sharedPreferences.getBoolean("new_user_statistics", true);
                        if (newUserStatistics) {
                            Analytics.logEvent(this, "newuser_operation_para", "picture-back");
                        }
                    }
                }
                // Returning true consumes the back key, so the default back handling never runs;
                // all other keys go to the superclass.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clearing both flags limits the reload decision on back to changes made since the latest
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("ShowProductionImageActivity");
        Analytics.onPause(this);
        imageChanged = false;
        pendingReload = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("ShowProductionImageActivity");
        Analytics.onResume(this);
        //华为手机 API 24 及以上不播放下面的动画
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            // One pass of 0 to 360 degrees over 2000 ms with no repeat. A new animator is created
            // on each resume.
            rotationAnimator = ObjectAnimator.ofFloat(rateImage, "rotationY", 0f, 60f, 120f, 180f, 240f, 300f, 360f);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setRepeatCount(0);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotationAnimator.start();
        }
        // Favorites live in the shared ImageProductionLauncher and can change while this screen is away, so
        // both icons are refreshed on every resume.
        updateFavoriteIcon();
        updateEditIcon();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs on every stop, including when another activity covers this one. Any database exception
     * is caught and dropped. When the favorites list is null, the table is left untouched.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            // The table is dropped and rebuilt from the in-memory list on every stop, so the list
            // decides the stored content. An empty list leaves the table empty.
            if (ImageProductionLauncher.favorites != null) {
                SQLiteDatabase db = FavoriteDbHelper.getInstance(this).getWritableDatabase();
                db.execSQL("DROP TABLE IF EXISTS favorite_table");
                // favorite_path is the primary key, so for a duplicate path in the list the second
                // insert returns -1 rather than throwing, and only the first copy is stored.
                db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                for (int i = 0, len = ImageProductionLauncher.favorites.size(); i < len; i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("favorite_path", ImageProductionLauncher.favorites.get(i).path);
                    cv.put("favorite_time", ImageProductionLauncher.favorites.get(i).dateAdded);
                    cv.put("favorite_duration", ImageProductionLauncher.favorites.get(i).duration);
                    db.insert("favorite_table", null, cv);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. Any
     * exception at all is reported as not installed.
     */
    public boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static app.gallery.actions.ActivityHelper helper;
    /**
     * Static, so it is shared by all instances and keeps the value from the latest onCreate.
     * shareToPackage reads it for its analytics event.
     */
    public static String countryCode;
}
