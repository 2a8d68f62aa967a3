/*
 * Shows the device's images as a two-page pager: a four-column photo grid on page 0 and an album
 * list on page 1. After a storage permission check, MediaLoader runs on its own thread and returns
 * the folder list through an AlbumBuilder.Callback. That callback stores the list in folders and
 * posts the UI work with runOnUiThread: one folder goes into the grid through LoadImagesTask, and
 * FolderAdapter gets the full list. Local broadcasts can finish the screen, reload the folders or
 * make the grid visible again. The back key leaves selection mode, then the album view, then the
 * screen. onStop rewrites the favorites table from ImageProductionLauncher.favorites.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.DensityUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;

import app.gallery.actions.AlbumsBackClickListener;
import app.gallery.actions.AppSettingsDialogClickListener;
import app.gallery.actions.FinishActivityClickListener;
import app.gallery.actions.ImageGridSpanLookup;
import app.gallery.actions.ImagePageChangeListener;
import app.gallery.actions.ImageProductionActivityRef;
import app.gallery.actions.ImageScrollListener;
import app.gallery.actions.ScrollToTopListener;
import app.gallery.actions.SelectionConfirmListener;
import app.gallery.actions.SelectionCountUpdater;
import app.gallery.actions.ShareSelectedListener;
import app.gallery.actions.ShowBottomBarClickListener;
import app.adapter.FolderAdapter;
import app.adapter.LoadImagesTask;
import app.adapter.MediaAdapter;
import analytics.Analytics;
import base.BaseActivity;
import app.music.BroadcastHelper;
import app.database.FavoriteDbHelper;

import com.image.singleselector.view.CustomViewPager;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import gallery.AlbumBuilder;
import gallery.MediaLoader;
import model.Folder;
import gallery.launch.ImageProductionLauncher;
/**
 * Most fields are public, and onCreate passes this activity to each listener object it creates, so
 * those objects work on the same instance.
 */
public class ImageProductionActivity extends BaseActivity {
    
    /**
     * onRequestPermissionsResult acts only on this code; any other request code falls through its
     * switch and does nothing.
     */
    private static final int MEDIA_REQUEST_CODE = 17;
    
    public RelativeLayout newBtnBack;
    
    public RelativeLayout closeBtn;
    
    public RecyclerView photoRecycler;
    
    public RecyclerView albumRecycler;
    
    public GridLayoutManager gridLayoutManager;
    
    public MediaAdapter photoAdapter;
    
    public CustomViewPager viewPager;
    
    public AdvancedPagerSlidingTabStrip tabStrip;
    
    public TextView selectCountText;
    
    public ImageView shareImage;
    
    public ImageView deleteImage;
    
    public ImageView favoriteImage;
    
    public TextView folderNameText;
    
    public FrameLayout smoothToTopLayout;
    
    /**
     * When true, the back key returns the pager to page 1 and clears this flag instead of leaving
     * the screen.
     */
    public boolean inAlbumView;
    
    /**
     * Set to true by the back key when it leaves the album view.
     */
    public boolean returnedFromAlbum;
    
    public BroadcastReceiver receiver;
    
    /**
     * Defaults to false; when true, the next onStart clears it and runs the permission check and
     * folder load again.
     */
    public boolean needPermissionCheck;
    
    public String packageName;

    public ImageProductionActivity() {
        // The generator is created but never used.
        new Random();
        // Created in the constructor, so it already exists when onCreate registers it with
        // LocalBroadcastManager; onDestroy unregisters it.
        receiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // Passing 0 as the enter animation means only the activity_out exit animation
                    // plays.
                    if (action.equals("finish_activity")) {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
					} else if(action.equals("reload_image_from_sdcard")) {
                        reloadImages();
                    } else if (action.equals("show_folder_image")) {
                        // Undoes the alpha of 0 set on photoRecycler by loadImagesWithPermission
                        // and reloadImages; the null checks matter because on an emulator
                        // viewPager is never looked up.
                        if (viewPager != null) viewPager.setAlpha(1f);
                        if (photoRecycler != null) photoRecycler.setAlpha(1f);
                    }
                }
            }
            
        };
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before the load starts, so a later onStart does not repeat it unless
        // the flag is set again.
        if (needPermissionCheck) {
            needPermissionCheck = false;
            loadImagesWithPermission();
        }
        // The preference acts as a one-shot request: it triggers one reload and is then written
        // back to false.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_reload_image_from_sdcard", false)) {
            reloadImages();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
        }
    }
    
    public final void loadImagesWithPermission() {
        // The grid stays invisible until a show_folder_image broadcast restores its alpha.
        if (photoRecycler != null) photoRecycler.setAlpha(0);
        // Below API 23 storage permission is granted at install time, and from R on
        // WRITE_EXTERNAL_STORAGE is never granted, so folders load at once. Otherwise the result
        // comes back in onRequestPermissionsResult under MEDIA_REQUEST_CODE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            loadFolders();
        } else {
            if (ContextCompat.checkSelfPermission(getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                loadFolders();
            } else {
                // The request is asynchronous, and nothing loads here; loadFolders runs only if
                // onRequestPermissionsResult sees a grant.
                ActivityCompat.requestPermissions(this,
                        new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                        MEDIA_REQUEST_CODE);
            }
        }
    }
    
    public final void loadFolders() {
        // folders is assigned on whatever thread calls onAlbumsReady, before the runnable is
        // posted, so the UI code reads the newest list; a null or empty list changes nothing on
        // screen.
        AlbumBuilder.Callback callback = new AlbumBuilder.Callback() {
            
            @Override public void onAlbumsReady(ArrayList<Folder> folders) {
                ImageProductionActivity.this.folders = folders;
                runOnUiThread(new Runnable() {
                    
                    @Override public void run() {
                        if (ImageProductionActivity.this.folders != null && !ImageProductionActivity.this.folders.isEmpty()) {
                            // The folder at index 1 is opened when there is one, else index 0;
                            // the album list is built afterwards.
                            loadFolderImages(ImageProductionActivity.this.folders.get(ImageProductionActivity.this.folders.size() > 1 ? 1 : 0));
                            showAlbumList();
                        }
                    }
                });
            }
        };
        MediaLoader loader = new MediaLoader(this, callback);
        // Each call starts a new plain thread and never cancels an earlier one, so overlapping
        // loads each overwrite folders when they finish.
        new Thread(loader).start();
    }
    
    public void reloadImages() {
        // Hides the grid for the reload, as loadImagesWithPermission does.
        if (photoRecycler != null) photoRecycler.setAlpha(0);
        AlbumBuilder.Callback callback = new AlbumBuilder.Callback() {
            
            @Override public void onAlbumsReady(ArrayList<Folder> folders) {
                ImageProductionActivity.this.folders = folders;
                runOnUiThread(new Runnable() {
                    
                    @Override public void run() {
                        if (ImageProductionActivity.this.folders != null && !ImageProductionActivity.this.folders.isEmpty()) {
                            int size = ImageProductionActivity.this.folders.size();
                            // Every folder is checked. A folder matches only when its name equals
                            // ImageProductionLauncher.albumName and this is the ".cool" package. A match is
                            // opened and its index kept for FolderAdapter. With several matches
                            // each is loaded in turn and the last index wins.
                            for (int i = 0; i < size; i++) {
                                String folderName = ImageProductionActivity.this.folders.get(i).name;
                                if (folderName != null && folderName.equals(ImageProductionLauncher.albumName)
                                        && ImageProductionActivity.this.packageName.equals("com.brarivel.quickvideo.ralvevel.cool")) {
                                    // This flag is only set here and is cleared only in onPause,
                                    // so a true value left from an earlier reload (with no pause
                                    // in between) also skips the fallback below.
                                    foundCoolAlbum = true;
                                    coolAlbumIndex = i;
                                    loadFolderImages(ImageProductionActivity.this.folders.get(i));
                                }
                            }
                            // Example: with folders A, B, C and no match, index 1 (B) is loaded;
                            // with one folder, index 0; with a match on C, only C is loaded.
                            if (!foundCoolAlbum) {
                                loadFolderImages(ImageProductionActivity.this.folders.get(size > 1 ? 1 : 0));
                            }
                            showAlbumList();
                        }
                    }
                });
            }
        };
        MediaLoader loader = new MediaLoader(this, callback);
        new Thread(loader).start();
    }
    
    /**
     * Latest folder list from MediaLoader; it is written from the loader's callback and read on
     * the UI thread by showAlbumList and the posted runnables.
     */
    public ArrayList<Folder> folders;

    /** The album list's callback: a tap on an album opens it in the photo grid (FolderClickListener). */
    public static class FolderCallback implements FolderAdapter.FolderListener {
        /**
         * The activity whose photo grid the tapped album is opened in.
         */
        public final ImageProductionActivity activity;

        public FolderCallback(ImageProductionActivity activity) {
            this.activity = activity;
        }
    }
    
    /**
     * Passed to FolderAdapter with coolAlbumIndex each time showAlbumList builds a new adapter;
     * loadFolders leaves it unchanged.
     */
    public boolean foundCoolAlbum;
    
    /**
     * Only meaningful while foundCoolAlbum is true; otherwise it keeps its last value.
     */
    public int coolAlbumIndex;
    
    public boolean ready;
    
    public void loadFolderImages(Folder folder) {
        // Returns without doing anything for a null folder or before onCreate has created
        // photoAdapter.
        if (folder == null || photoAdapter == null) return;
        // Jumps to the top first, so the new folder does not open at the previous folder's scroll
        // position.
        photoRecycler.scrollToPosition(0);
        // The adapter and the folder's image list go to LoadImagesTask, which fills the grid for
        // this folder.
        new LoadImagesTask(photoAdapter, folder.images).execute();
    }
    
    public void showAlbumList() {
        // With no folders, the album page keeps whatever adapter it had.
        if (folders == null || folders.isEmpty()) return;
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        albumRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // A fresh adapter is built on each call, so it always carries the current cool-album flag
        // and index.
        FolderAdapter folderAdapter = new FolderAdapter(this, folders, foundCoolAlbum, coolAlbumIndex);
        folderAdapter.listener = new FolderCallback(this);
        albumRecycler.setAdapter(folderAdapter);
    }

    /**
     * Scans one file. The constructor connects, onMediaScannerConnected scans filePath, and
     * onScanCompleted disconnects, so each instance is used for a single path.
     */
    public static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection scanner;
        public String filePath;
        public MediaScanClient(Context context, String path) {
            filePath = path;
            scanner = new MediaScannerConnection(context,this);
            scanner.connect();
        }
        
        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner work out the type from the file extension.
            scanner.scanFile(filePath, null);
        }
        
        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }
    
    public static final int DEFAULT_VALUE = 0;
    
    // ro.kernel.qemu reads 1 on an emulator.
    private static boolean isEmulator() {
        // Runs getprop as a child process and reads the first line of its output. Only a value
        // that parses to 1 gives true; output that is missing or not a number throws, and the
        // catch leaves the result false.
        Process process = null;
        DataOutputStream os = null;
        boolean emulator = false;
        try {
            process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            os = new DataOutputStream(process.getOutputStream());
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
            // Writes exit to the process's input and flushes before waitFor, so the wait does not
            // hang on open input.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            if (Integer.valueOf(in.readLine()).intValue() == 1) {
                emulator = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                os.close();
                process.destroy();
            } catch (Exception e) {
            }
        }
        return emulator;
    }

    public long lastTime;

    /**
     * Serves the entries of pages as pager items, page 0 being the photo grid and page 1 the album
     * list, and supplies the tab strip with icons instead of text.
     */
    public class FolderPagerAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
        
        @Override
        public Rect getPageIconBounds(int position) {
            // Each tab icon fits a 32dp square, converted to pixels for the current screen
            // density.
            return new Rect(0, 0, DensityUtils.dpToPx(ImageProductionActivity.this, 32.0F), DensityUtils.dpToPx(ImageProductionActivity.this, 32.0F));
        }

        @Override
        public Object getPageSelectIcon(int position) {
            // Position 0 gets the photo icon and every other position gets the album icon;
            // getPageIcon below does the same for the unselected state.
            return position == 0 ? Integer.valueOf(R.drawable.ic_gallery_photo_select)
                    : Integer.valueOf(R.drawable.ic_gallery_album_select);
        }

        @Override
        public Object getPageIcon(int position) {
            return position == 0 ? Integer.valueOf(R.drawable.ic_gallery_photo)
                    : Integer.valueOf(R.drawable.ic_gallery_album);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            throw new UnsupportedOperationException("Required method destroyItem was not overridden");
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page's RecyclerView is added to the container as-is and returned as its own
            // key, which is why isViewFromObject compares by identity.
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A single space, since the tabs are identified by their icons.
            return " ";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The order in which onCreate fills this list sets the pager positions: photoRecycler at 0,
     * albumRecycler at 1.
     */
    public ArrayList<RecyclerView> pages = new ArrayList<>();
    
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_production_activity_image_select_img);
        Intent intent = getIntent();
        if (intent != null) {
            // Every launch rewrites the notification preference to true or false; onKeyDown later
            // reads it to choose between broadcasting start_main_activity and finishing.
            String extra = intent.getStringExtra("notification");// 如果是从通知栏进来的
            if (extra != null && extra.equals("notification")) {
                Analytics.logEvent(this, "main_click_push");
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", true).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
            }
        }
        // Compared in reloadImages against the package name that allows the album match.
        packageName = getPackageName();
        newBtnBack = findViewById(R.id.new_btn_back);
        closeBtn = findViewById(R.id.btn_close);
        // Both lists are built in code rather than taken from the layout, because they become the
        // two pager pages.
        photoRecycler = new RecyclerView(this, null);
        albumRecycler = new RecyclerView(this, null);
        photoRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pages.add(photoRecycler);
        pages.add(albumRecycler);
        smoothToTopLayout = findViewById(R.id.smooth_to_top);
        shareImage = findViewById(R.id.share_image);
        deleteImage = findViewById(R.id.delete_image);
        favoriteImage = findViewById(R.id.favorite_image);
        // On an emulator the pager, tab strip, folder name and count views are not looked up
        // and stay null.
        if (!isEmulator()) {
            folderNameText = findViewById(R.id.new_tv_folder_name);
            selectCountText = findViewById(R.id.select_count_text);
            viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(new FolderPagerAdapter());
            tabStrip = findViewById(R.id.new_tabs);
            tabStrip.setViewPager(viewPager);
            viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
        }
        newBtnBack.setOnClickListener(new AlbumsBackClickListener(this));
        closeBtn.setOnClickListener(new ShowBottomBarClickListener(this));
        photoRecycler.addOnScrollListener(new ImageScrollListener(this));
        shareImage.setOnClickListener(new ShareSelectedListener(this));
        deleteImage.setOnClickListener(new DeleteConfirmListener(this));
        favoriteImage.setOnClickListener(new SelectionConfirmListener(this));
        smoothToTopLayout.setOnClickListener(new ScrollToTopListener(this));
        // Four columns; ImageGridSpanLookup decides how many of them each item takes.
        gridLayoutManager = new GridLayoutManager(this,4);
		gridLayoutManager.setSpanSizeLookup(new ImageGridSpanLookup(this));
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setLayoutManager(gridLayoutManager);
        photoAdapter = new MediaAdapter(this);
        photoRecycler.setAdapter(photoAdapter);
		((SimpleItemAnimator)photoRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        photoAdapter.clickListener = new ImageProductionActivityRef(this);
        photoAdapter.selectionListener = new SelectionCountUpdater(this);
        // Runs after photoAdapter is assigned, because loadFolderImages returns early while it is
        // null.
        loadImagesWithPermission();
        Window window = getWindow();
        // Drops the window's background drawable, so only the layout itself is drawn behind the
        // content.
        window.setBackgroundDrawable(null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_activity");
		intentFilter.addAction("reload_image_from_sdcard");
        intentFilter.addAction("show_folder_image");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        Intent destinationIntent = getIntent();
        if (destinationIntent != null) {
            String action = destinationIntent.getAction();
            if (action != null) {
                // Launches for picking or getting content set deal_with_third_party_gallery_photo
                // to true; nothing here sets it back to false.
                if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", true).apply();
                }
            }
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		// Clears the static album name, so a later reloadImages cannot match a name left from this
		// screen.
		ImageProductionLauncher.albumName = null;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in stages: first it leaves selection mode, then the album view, and only
        // then the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Leaving selection mode shows the back button, hides the close, share, delete and
            // favorite buttons, drops the selected positions and redraws the grid.
            if (photoAdapter.selectionMode) {
                newBtnBack.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                favoriteImage.setVisibility(View.GONE);
                photoAdapter.selectionMode = false;
                photoAdapter.selectedPositions = null;
                photoAdapter.notifyDataSetChanged();
                photoAdapter.clearPending();
            } else if (inAlbumView) {
                // The tab strip is made visible but fully transparent while the pager returns to
                // the album list.
                tabStrip.setVisibility(View.VISIBLE);
                tabStrip.setAlpha(0.0f);
                viewPager.setCurrentItem(1);
                inAlbumView = false;
                viewPager.setIsCanScroll(true);
                folderNameText.setText(getResources().getString(R.string.new_albums));
                returnedFromAlbum = true;
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this);
                // When the screen was opened from a notification, back sends start_main_activity
                // and this activity does not finish here.
                if (prefs.getBoolean("notification", false)) {
                    BroadcastHelper.sendBroadcastAction("start_main_activity", LocalBroadcastManager.getInstance(ImageProductionActivity.this));
                } else {
                    LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("finish_production_activity"));
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                    // The analytics event is sent only while new_user_statistics is true, which is
                    // also its default.
                    if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("new_user_statistics", true)) {
                        Analytics.logEvent(this, "newuser_operation_para", "albums-to-camera");
                    }
                }
            }
            // Returning true consumes the back press in every branch; other keys and key-up events
            // go to the superclass.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("ImageProductionActivity");
		Analytics.onPause(this);
        // Clearing the flag on pause lets the next reloadImages decide afresh whether the named
        // album is present.
        foundCoolAlbum = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("ImageProductionActivity");
		Analytics.onResume(this);
	}
	
	@Override
	public void onStop() {

		super.onStop();
		try {
			// The table is dropped and recreated, so afterwards it holds exactly
			// ImageProductionLauncher.favorites; an empty list leaves it empty. With a null list
			// the table from the last save is left as it was. favorite_path is the
			// primary key, so a second entry with the same path fails to insert and only the first
			// is kept. Any exception is swallowed.
			if (ImageProductionLauncher.favorites != null) {
				// The database comes from FavoriteDbHelper.getInstance, and the table is rebuilt
				// inside it on every stop that has a non-null list.
				SQLiteDatabase database = FavoriteDbHelper.getInstance(this).getWritableDatabase();
				database.execSQL("DROP TABLE IF EXISTS favorite_table");
				// Each row stores a path, the time it was added and a duration, with the path as
				// the key.
				database.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
				for (int i = 0; i < ImageProductionLauncher.favorites.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("favorite_path", ImageProductionLauncher.favorites.get(i).path);
					values.put("favorite_time", ImageProductionLauncher.favorites.get(i).dateAdded);
					values.put("favorite_duration", ImageProductionLauncher.favorites.get(i).duration);
					database.insert("favorite_table", null, values);
				}
			}
		} catch (Exception e) {
		}
		
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled.
        switch (requestCode) {
            case MEDIA_REQUEST_CODE: {
                // An empty result array, which the platform returns when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFolders();
                } else {
                    // The dialog cannot be dismissed by back or outside taps, so the user must
                    // pick a button; each button passes this activity to its own listener object.
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("Tip")
                            .setMessage("Storage read/write permission is required to save photos")
                            .setNegativeButton("Cancel", new FinishActivityClickListener(this))
                            .setPositiveButton("Ok", new AppSettingsDialogClickListener(this))
                            .show();
                }
                break;
            }
        }
    }

	
}
