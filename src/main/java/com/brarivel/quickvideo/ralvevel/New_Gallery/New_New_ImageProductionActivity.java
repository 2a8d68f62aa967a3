/*
 * Runs a two-page photo picker: page 0 is a four-column grid of one album's images, and page 1 is
 * the list of albums. Both pages are prebuilt RecyclerViews held in pageViews and shown through a
 * tab strip. Startup checks storage permission, then a background MediaLoader builds the albums,
 * and its callback, back on the UI thread, fills the grid from one album and builds the album
 * list. Local broadcasts, shared-preference flags and static fields of ImageProductionLauncher
 * carry state between this screen and others: they trigger reloads, restore a scroll position,
 * preselect an album by name and decide where Back leads. On stop, the static favorites list is
 * written to its database table.
 */
package com.brarivel.quickvideo.ralvevel.New_Gallery;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.New_Gallery.Layout_View.CustomViewPager;

import base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import analytics.Analytics;
import app.gallery.FolderAdapter;
import app.gallery.LoadFoldersTask;
import app.gallery.MediaGridAdapter;
import app.music.BroadcastHelper;
import app.database.FavoriteDbHelper;
import gallery.AlbumBuilder;
import gallery.MediaLoader;
import gallery.launch.ImageProductionLauncher;
import model.Folder;
import app.crypto.DensityUtils;
import ralvevel.gallery.production.ProductionPageChangeListener;
import ralvevel.gallery.production.BackButtonClickListener;
import ralvevel.gallery.production.ResetGalleryClickListener;
import ralvevel.gallery.production.GalleryScrollListener;
import ralvevel.gallery.production.ShareClickListener;
import ralvevel.gallery.production.FavoriteClickListener;
import ralvevel.gallery.production.ScrollToTopClickListener;
import ralvevel.gallery.production.GallerySpanSizeLookup;
import ralvevel.gallery.production.ProductionBridgeListener;
import ralvevel.gallery.production.SelectionChangeListener;
import ralvevel.gallery.production.OpenSettingsClickListener;
import ralvevel.gallery.production.FinishActivityClickListener;

public class New_New_ImageProductionActivity extends BaseActivity {

    /**
     * Formats times as date digits, an underscore, then time digits, so the strings sort in time
     * order.
     */
    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Handles the five actions registered in onCreate, one branch each; any other action falls
     * through and does nothing.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Both finish actions close the screen with no enter animation and the activity_out
            // exit animation.
            if (action.equals("finish_activity") || action.equals("receiver_finish")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            } else if (action.equals("reload_image_from_sdcard")) {
                reloadImages();
            } else if (action.equals("show_folder_image")) {
                // Undoes the alpha 0 that checkStoragePermission and reloadImages set, making the
                // pager and grid visible again.
                if (viewPager != null) {
                    viewPager.setAlpha(1);
                }
                if (photoRecycler != null) {
                    photoRecycler.setAlpha(1);
                }
            } else if (action.equals("dismiss_progressdialog")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    };
    /**
     * Created in onCreate, where Back can cancel it but touches outside cannot; the
     * dismiss_progressdialog broadcast closes it.
     */
    public ProgressDialog loadingDialog;

    public RecyclerView photoRecycler;
    public RecyclerView albumRecycler;
    /**
     * Pages in pager order: index 0 is the photo grid and index 1 is the album list.
     * ImagePagerAdapter takes its count and its views from this list.
     */
    public ArrayList<RecyclerView> pageViews = new ArrayList<>();
    public GridLayoutManager gridLayoutManager;

    /**
     * onKeyDown's multi-select exit shows backButton and hides closeButton along with the share,
     * delete and favorite icons.
     */
    public RelativeLayout backButton;
    public RelativeLayout closeButton;
    public ImageView shareImage;
    public ImageView deleteImage;
    public ImageView favoriteImage;
    public TextView folderNameText;
    public TextView selectCountText;
    public FrameLayout scrollToTopButton;
    public MediaGridAdapter photoAdapter;
    public ArrayList<Folder> albums;
    public CustomViewPager viewPager;
    /**
     * While true, Back returns to the album page instead of leaving, and that Back press clears
     * it.
     */
    public boolean showingAlbums;
    /**
     * Set when Back has taken the user from an open album to the album page.
     */
    public boolean returnedToAlbums;
    public static final int DEFAULT_POSITION = 0;
    public AdvancedPagerSlidingTabStrip tabStrip;
    /**
     * One-shot request to run the permission check again in the next onStart.
     */
    public boolean reloadOnStart;
    public long timestamp;
    /**
     * Preselection state handed to FolderAdapter. reloadImages sets it when an album name matches,
     * and onPause clears the flag.
     */
    public boolean hasDefaultSelection = false;
    public int defaultSelectionIndex = 0;
    public boolean pendingLoad = false;
    public String packageName;
    /**
     * When true, reloadImages skips name matching and opens the default album; onDestroy resets
     * it.
     */
    public boolean forceDefaultAlbum;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_production_activity_image_select);
        // Records whether this launch came from a push notification; onKeyDown later reads that
        // preference to choose where Back goes.
        handlePushNotificationIntent();
        packageName = getPackageName();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        backButton = (RelativeLayout) findViewById(R.id.new_btn_back);
        closeButton = (RelativeLayout) findViewById(R.id.btn_close);
        // The two pages are built in code rather than inflated, and the order in which they are
        // added to pageViews fixes which page is which.
        photoRecycler = new RecyclerView(this, null);
        albumRecycler = new RecyclerView(this, null);
        photoRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pageViews.add(photoRecycler);
        pageViews.add(albumRecycler);
        folderNameText = findViewById(R.id.new_tv_folder_name);
        scrollToTopButton = findViewById(R.id.smooth_to_top);
        shareImage = findViewById(R.id.share_image);
        deleteImage = findViewById(R.id.delete_image);
        favoriteImage = findViewById(R.id.favorite_image);
        selectCountText = findViewById(R.id.select_count_text);
        viewPager = findViewById(R.id.viewPager);
        // The tab strip takes its pages and icons from this adapter, so the adapter is set before
        // the strip is bound.
        viewPager.setAdapter(new ImagePagerAdapter());
        tabStrip = findViewById(R.id.new_tabs);
        tabStrip.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ProductionPageChangeListener(this));
        backButton.setOnClickListener(new BackButtonClickListener(this));
        closeButton.setOnClickListener(new ResetGalleryClickListener(this));
        photoRecycler.addOnScrollListener(new GalleryScrollListener(this));
        shareImage.setOnClickListener(new ShareClickListener(this));
        deleteImage.setOnClickListener(new DeleteClickListener(this));
        favoriteImage.setOnClickListener(new FavoriteClickListener(this));
        scrollToTopButton.setOnClickListener(new ScrollToTopClickListener(this));
        // Four columns; GallerySpanSizeLookup decides how many of them each item spans.
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GallerySpanSizeLookup(this));
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setLayoutManager(gridLayoutManager);
        photoAdapter = new MediaGridAdapter(this);
        photoRecycler.setAdapter(photoAdapter);
        ((SimpleItemAnimator) photoRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        photoAdapter.onItemActionListener = new ProductionBridgeListener(this);
        photoAdapter.onSelectionChangeListener = new SelectionChangeListener(this);
        // Hides the grid and starts the album scan, either directly or after the permission
        // result.
        checkStoragePermission();
        getWindow().setBackgroundDrawable(null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_activity");
        filter.addAction("reload_image_from_sdcard");
        filter.addAction("show_folder_image");
        filter.addAction("dismiss_progressdialog");
        filter.addAction("receiver_finish");
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity, including while it is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        handleAdaptShareConstraint();
    }

    private void handleAdaptShareConstraint() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // This only sets the preference to true, for pick or get-content launches; nothing
            // here sets it back to false.
            if (action != null && (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", true).apply();
            }
        }
    }

    private void handlePushNotificationIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String notificationFlag = intent.getStringExtra("notification");
            // Any launch without the matching extra clears the flag, so it reflects only the
            // current launch; onDestroy clears it as well.
            if (notificationFlag != null && notificationFlag.equals("notification")) {
                Analytics.logEvent(this, "main_click_push");
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", true).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before the check runs, so each request triggers exactly one check.
        if (reloadOnStart) {
            reloadOnStart = false;
            checkStoragePermission();
        }
        // A reload requested through preferences; the flag is cleared after the reload starts, so
        // it fires once.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_reload_image_from_sdcard", false)) {
            reloadImages();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        // Clearing the static album name stops a later reloadImages from preselecting that album.
        ImageProductionLauncher.albumName = null;
        forceDefaultAlbum = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works in three levels: it first leaves multi-select, then leaves an open album for
        // the album page, then leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Leaving multi-select restores the back button, hides the selection actions and
            // clears the adapter's selection.
            if (photoAdapter.multiSelect) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                favoriteImage.setVisibility(View.GONE);
                photoAdapter.multiSelect = false;
                photoAdapter.selectedPositions = null;
                photoAdapter.notifyDataSetChanged();
                photoAdapter.clearSelection();
            } else if (showingAlbums) {
                tabStrip.setVisibility(View.VISIBLE);
                tabStrip.setAlpha(0);
                // Page 1 is the album list. The strip becomes visible but fully transparent, and
                // paging is enabled again.
                viewPager.setCurrentItem(1);
                showingAlbums = false;
                viewPager.setIsCanScroll(true);
                folderNameText.setText(getResources().getString(R.string.new_albums));
                returnedToAlbums = true;
            } else {
                // When the screen was opened from a notification, Back asks for the main screen
                // through a broadcast and leaves this activity open.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                    BroadcastHelper.sendBroadcastAction("start_main_activity", LocalBroadcastManager.getInstance(this));
                } else {
                    // Listeners are told before finishing. The homepage-edit flag is then cleared
                    // so the next onResume does not reload.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_production_activity"));
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_edit", false).apply();
                }
            }
            // Every Back press is consumed here, so the system never handles Back itself while
            // this screen is in front.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("ImageProductionActivity");
        Analytics.onPause(this);
        // Clears the preselection flag so the next reloadImages starts without one and falls back
        // to the default album if no name matches.
        hasDefaultSelection = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 17 is the request code that checkStoragePermission uses.
            case 17:
                // If granted, scanning starts now. If denied or dismissed (empty results), a
                // non-cancellable dialog offers to close the screen or open settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanAlbums();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("Tip");
                    builder.setMessage("Storage read/write permission is required to save photos");
                    FinishActivityClickListener cancelListener = new FinishActivityClickListener(this);
                    builder.setNegativeButton("Cancel", cancelListener);
                    OpenSettingsClickListener okListener = new OpenSettingsClickListener(this);
                    builder.setPositiveButton("Ok", okListener);
                    builder.show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("ImageProductionActivity");
        Analytics.onResume(this);
        // This flag stays set until onKeyDown's exit path clears it, so every resume in between
        // reloads the images.
        boolean isReload2ImagesFlag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_edit", false);
        if (isReload2ImagesFlag) {
            reloadImages();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rewrites the favorites table from the current favorites list
        try {
            // A null list leaves the existing table untouched; an empty list clears it.
            if (ImageProductionLauncher.favorites != null) {
                FavoriteDbHelper dh = FavoriteDbHelper.getInstance(this);
                SQLiteDatabase db = dh.getWritableDatabase();
                db.execSQL("DROP TABLE IF EXISTS favorite_table");
                // favorite_path is the primary key, so db.insert fails for a repeated path and
                // returns -1, which keeps the first entry. SQLite does not enforce the varchar(20)
                // length.
                db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                int size = ImageProductionLauncher.favorites.size();
                for (int i = 0; i < size; i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("favorite_path", ImageProductionLauncher.favorites.get(i).path);
                    cv.put("favorite_time", Long.valueOf(ImageProductionLauncher.favorites.get(i).dateAdded));
                    cv.put("favorite_duration", Long.valueOf(ImageProductionLauncher.favorites.get(i).duration));
                    db.insert("favorite_table", null, cv);
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // After gaining focus, waits 200 ms, then restores the saved grid position. The flag
            // is one-shot: it is cleared after scrolling and also when scrolling throws.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean isSelectPhotoFromGallery = PreferenceManager.getDefaultSharedPreferences(New_New_ImageProductionActivity.this).getBoolean("is_select_image_from_gallery", false);
                        if (isSelectPhotoFromGallery) {
                            // select_photo_position defaults to 0, the top of the grid.
                            photoRecycler.scrollToPosition(PreferenceManager.getDefaultSharedPreferences(New_New_ImageProductionActivity.this).getInt("select_photo_position", 0));
                            PreferenceManager.getDefaultSharedPreferences(New_New_ImageProductionActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                        }
                    } catch (Exception ignore) {
                        PreferenceManager.getDefaultSharedPreferences(New_New_ImageProductionActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                    }
                }
            }, 200);
        }
    }

    /**
     * Scans one file into the media store. The constructor connects, the connected callback scans
     * filePath, and the completion callback disconnects, so creating the object is all a caller
     * needs to do.
     */
    public static class MediaScannerHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection scannerConnection;
        public String filePath;

        public MediaScannerHelper(Context context, String path) {
            filePath = path;
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scannerConnection.disconnect();
        }
    }

    /** The album list's callback: a tap on an album opens it in the photo grid (FolderClickListener). */
    public static class FolderClickCallback implements FolderAdapter.FolderCallback {
        /**
         * The activity this callback acts on, held for the callback's whole life.
         */
        public final New_New_ImageProductionActivity activity;

        public FolderClickCallback(New_New_ImageProductionActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Serves the two prebuilt RecyclerViews as pages and supplies the tab icons and their bounds.
     */
    public class ImagePagerAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
        public ImagePagerAdapter() {
        }

        /**
         * Page 0 gets the photo icon and every other page gets the album icon; getPageSelectIcon
         * returns the selected variants.
         */
        @Override
        public Object getPageIcon(int position) {
            if (position == 0) {
                return R.drawable.ic_gallery_photo;
            } else {
                return R.drawable.ic_gallery_album;
            }
        }

        @Override
        public Object getPageSelectIcon(int position) {
            if (position == 0) {
                return R.drawable.ic_gallery_photo_select;
            } else {
                return R.drawable.ic_gallery_album_select;
            }
        }

        @Override
        public Rect getPageIconBounds(int position) {
            // A 32 dp square, converted to pixels for the current screen density.
            return new Rect(0, 0, DensityUtils.dpToPx(New_New_ImageProductionActivity.this, 32.0F), DensityUtils.dpToPx(New_New_ImageProductionActivity.this, 32.0F));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its view, so identity is the test.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A blank title; the tabs take their look from the icon methods.
            return " ";
        }

        @Override
        public int getCount() {
            // This is 2 as set up in onCreate: the grid and the album list.
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView scrollView = pageViews.get(position);
            // The prebuilt view itself is added to the container and returned as the page object.
            container.addView(scrollView);
            return scrollView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            throw new UnsupportedOperationException("Required method destroyItem was not overridden");
        }
    }

    public final void scanAlbums() {
        // The loader runs on a new thread, so the result is stored there and the UI work is posted
        // with runOnUiThread.
        AlbumBuilder.Callback callback = new AlbumBuilder.Callback() {
            @Override
            public void onAlbumsReady(ArrayList<Folder> albums) {
                New_New_ImageProductionActivity.this.albums = albums;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (New_New_ImageProductionActivity.this.albums == null || New_New_ImageProductionActivity.this.albums.isEmpty()) {
                            return;
                        }
                        // Fills the grid from the album at index 1, then builds the album list.
                        loadAlbumPhotos(New_New_ImageProductionActivity.this.albums.get(1));
                        showAlbumList();
                    }
                });
            }
        };
        // Runs MediaLoader off the UI thread; the callback above handles its result.
        new Thread(new MediaLoader(this, callback)).start();
    }

    public void loadAlbumPhotos(Folder album) {
        // A null album or a missing adapter makes this a no-op.
        if (album == null) {
            return;
        }
        if (photoAdapter == null) {
            return;
        }
        // Jumps to the top before LoadFoldersTask loads the album's images into the adapter.
        photoRecycler.scrollToPosition(0);
        new LoadFoldersTask(photoAdapter, album.images).execute();
    }

    public final void checkStoragePermission() {
        if (photoRecycler != null) {
            // The grid stays hidden until a show_folder_image broadcast sets its alpha back to 1.
            photoRecycler.setAlpha(0);
        }
        // Below M, storage access is granted at install time, and from R on WRITE_EXTERNAL_STORAGE is
        // never granted, so scanning starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int i = ContextCompat.checkSelfPermission(getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE");
            if (i != PackageManager.PERMISSION_GRANTED) {
                // The result arrives in onRequestPermissionsResult with code 17.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
            } else {
                scanAlbums();
            }
        } else {
            scanAlbums();
        }
    }

    public void showAlbumList() {
        if (albums == null || albums.isEmpty()) {
            return;
        }
        // A new adapter is built on each call, so the current preselection flag and index take
        // effect.
        albumRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        FolderAdapter adapter = new FolderAdapter(this, albums, hasDefaultSelection, defaultSelectionIndex);
        adapter.callback = new FolderClickCallback(this);
        albumRecycler.setAdapter(adapter);
    }

    /**
     * Like scanAlbums, but it hides the grid first and can preselect the album named by
     * ImageProductionLauncher.albumName.
     */
    public void reloadImages() {
        if (photoRecycler != null) {
            photoRecycler.setAlpha(0);
        }
        AlbumBuilder.Callback callback = new AlbumBuilder.Callback() {
            @Override
            public void onAlbumsReady(ArrayList<Folder> albums) {
                New_New_ImageProductionActivity.this.albums = albums;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (New_New_ImageProductionActivity.this.albums != null) {
                            if (!New_New_ImageProductionActivity.this.albums.isEmpty()) {
                                int albumCount = New_New_ImageProductionActivity.this.albums.size();
                                // forceDefaultAlbum skips name matching and opens the album at
                                // index 1.
                                if (forceDefaultAlbum) {
                                    loadAlbumPhotos(New_New_ImageProductionActivity.this.albums.get(1));
                                    showAlbumList();
                                    return;
                                }
                                // Name matching applies only when the app's package name equals
                                // the literal. Each match loads its album and records its index,
                                // so with several matches every one is loaded in turn and the last
                                // stays selected.
                                for (int i = 0; i < albumCount; i++) {
                                    String albumName = New_New_ImageProductionActivity.this.albums.get(i).name;
                                    if (albumName != null && albumName.equals(ImageProductionLauncher.albumName) && packageName.equals("com.brarivel.quickvideo.ralvevel.cool")) {
                                        hasDefaultSelection = true;
                                        defaultSelectionIndex = i;
                                        loadAlbumPhotos(New_New_ImageProductionActivity.this.albums.get(i));
                                    }
                                }
                                // With no match, or with the flag left false by onPause, the grid
                                // falls back to the album at index 1.
                                if (!hasDefaultSelection) {
                                    loadAlbumPhotos(New_New_ImageProductionActivity.this.albums.get(1));
                                }
                                showAlbumList();
                            }
                        }
                    }
                });
            }
        };
        // Same loader and thread as scanAlbums; only the callback above differs.
        new Thread(new MediaLoader(this, callback)).start();
    }
}
