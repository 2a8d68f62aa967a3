package com.lanbetec.imageselector;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarivel.quickvideo.ralvevel.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.gallery.ui.ActivityHolderCallback;
import app.gallery.ui.BottomPanelToggleListener;
import app.gallery.ui.HideBottomPanelClickListener;
import app.gallery.ui.CancelDialogListener;
import app.gallery.ui.ConfirmClickListener;
import app.gallery.ui.ConfirmSelectClickListener;
import app.gallery.ui.FinishActivityClickListener;
import app.gallery.ui.HideBottomBarRunnable;
import app.gallery.ui.HideViewClickListener;
import app.gallery.ui.NativeAdPopulator;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import app.gallery.ui.OpenSettingsDialogListener;
import app.gallery.ui.OverlayTouchListener;
import app.gallery.ui.PreviewTouchListener;
import app.gallery.ui.ShowImageDetailListener;
import app.gallery.ui.ViewPagerPageListener;
import app.gallery2.FolderAdapter;
import app.gallery2.FolderPagerAdapter;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.imageselector.GalleryFragment;
import app.imageselector.ImageSelectorFragment;
import app.media.MediaStoreHelper;
import ads.AdClickCounter;
import ads.AdEligibility;
import base.BaseActivity;
import model.Folder;
import model.MediaItem;

/**
 * Picks videos (first tab) and pictures (second tab) for the editor, within the limits of the mode
 * the preferences set (is_video_cutout, is_image_cutout, is_from_theme, is_from_template). The
 * picks gather in a strip at the bottom; confirm returns their paths under "select_result".
 */
public class ImageSelectorActivity extends BaseActivity implements GalleryFragment.GalleryHost {

    /** Picks of the open picker, in pick order; emptied when the picker closes. */
    public static final ArrayList<MediaItem> selectedImages = new ArrayList<>();
    public static final ArrayList<MediaItem> selectedMedia = selectedImages;
    public static final ArrayList<MediaItem> globalSelectedItems = selectedImages;

    /** The strip's list: the same picks as selectedImages, for this screen. */
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public final ArrayList<MediaItem> selectedList = selectedItems;
    public SelectedAdapter selectedAdapter;
    public RecyclerView selectedRecyclerView;
    public RelativeLayout bottomBar;
    public boolean bottomBarShown;
    public TextView imageCountView;
    public LinearLayout confirmButton;
    public TextView confirmText;

    public ViewPager viewPager;
    public int currentTab;
    public GalleryFragment firstFragment;
    public GalleryFragment firstPageFragment;
    public GalleryFragment galleryFragment;
    public ImageSelectorFragment secondFragment;
    public ImageSelectorFragment secondPageFragment;
    public ArrayList<Folder> currentMediaList;

    public ArrayList<Folder> folders;
    public FolderAdapter folderAdapter;
    public RecyclerView folderRecyclerView;
    public TextView folderTitle;
    public TextView folderNameView;
    public View bottomPanel;
    public boolean bottomPanelShown;
    public boolean bottomPanelEnabled = true;
    public View panelShade;
    public View noticeView;
    public boolean permissionPending;

    public int maxSelectCount;
    public boolean singleSelect;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String detailName;
    public String detailSize;
    public String detailDate;
    public String detailPath;
    public String detailWidth;
    public String detailHeight;

    /**
     * What 0 refreshes the strip and hides the bar once it is empty; what 1 scrolls the strip one
     * width to the right, so the newest pick shows.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                selectedAdapter.notifyDataSetChanged();
                updateSelectedViews();
            } else if (msg.what == 1) {
                selectedRecyclerView.scrollBy(selectedRecyclerView.getWidth(), 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_image_selector);
        maxSelectCount = getIntent().getIntExtra("max_select_count", 0);
        singleSelect = getIntent().getBooleanExtra("is_single", false);
        selectedImages.clear();

        viewPager = findViewById(R.id.viewPager);
        folderRecyclerView = findViewById(R.id.new_rv_folder);
        bottomPanel = folderRecyclerView;
        panelShade = findViewById(R.id.masking);
        folderTitle = findViewById(R.id.new_tv_folder_name);
        folderNameView = folderTitle;
        noticeView = findViewById(R.id.notice);
        bottomBar = findViewById(R.id.bottom_bar);
        imageCountView = findViewById(R.id.image_count);
        confirmButton = findViewById(R.id.new_btn_confirm);
        confirmText = findViewById(R.id.new_tv_confirm);
        selectedRecyclerView = findViewById(R.id.new_image_preview);

        findViewById(R.id.new_btn_back).setOnClickListener(new FinishActivityClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.go_to_collage).setOnClickListener(new ConfirmSelectClickListener(this));
        findViewById(R.id.new_btn_folder).setOnClickListener(new BottomPanelToggleListener(this));
        findViewById(R.id.new_image_detail).setOnClickListener(new ShowImageDetailListener(this));
        panelShade.setOnClickListener(new HideBottomPanelClickListener(this));
        noticeView.setOnClickListener(new HideViewClickListener(this));
        bottomBar.setOnTouchListener(new OverlayTouchListener(this));
        selectedRecyclerView.setOnTouchListener(new PreviewTouchListener(this));

        folders = new ArrayList<>();
        folderAdapter = new FolderAdapter(this, folders);
        folderAdapter.listener = new ActivityHolderCallback(this);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        folderRecyclerView.setAdapter(folderAdapter);
        folderRecyclerView.post(new HideBottomBarRunnable(this));

        selectedAdapter = new SelectedAdapter();
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedRecyclerView.setAdapter(selectedAdapter);

        galleryFragment = new GalleryFragment();
        galleryFragment.host = this;
        firstFragment = firstPageFragment = galleryFragment;
        secondFragment = secondPageFragment = new ImageSelectorFragment();
        viewPager.setAdapter(new FolderPagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(firstFragment, secondFragment),
                Arrays.asList(getString(R.string.new_video), getString(R.string.new_photo))));
        ((AdvancedPagerSlidingTabStrip) findViewById(R.id.new_tabs)).setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPagerPageListener(this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // The folder list shows the showing tab's folders (ViewPagerPageListener, added
                // first, has just set them), once that tab's scan has given them.
                if (currentMediaList != null) {
                    folders = currentMediaList;
                    folderAdapter.folders = folders;
                    folderAdapter.notifyDataSetChanged();
                }
                showFolderName();
            }
        });
        updateSelectedCount(0);
        if (AdEligibility.isEligible(this)) {
            findViewById(R.id.adView).setVisibility(View.VISIBLE);
            new AdLoader.Builder(this, AdClickCounter.nativeId)
                    .forNativeAd(new NativeAdPopulator(this, (RelativeLayout) findViewById(R.id.ad_cont)))
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
    }

    /** Back closes an open folder panel first, then the screen as the back button does. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && bottomPanelShown) {
            hideBottomPanel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedImages.clear();
    }

    /**
     * The tabs ask for storage through this activity: a grant goes on to their scans, a refusal
     * asks again through the settings screen, or closes the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            galleryFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            secondFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Tip")
                .setMessage("Storage read/write permission is required to save photos")
                .setNegativeButton("Cancel", new CancelDialogListener(this))
                .setPositiveButton("Ok", new OpenSettingsDialogListener(this))
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (permissionPending) {
            permissionPending = false;
            galleryFragment.loadImages();
        }
    }

    /** Returns the picked paths in pick order under "select_result". */
    public void confirmSelection() {
        ArrayList<String> result = new ArrayList<>();
        for (MediaItem item : selectedItems) {
            result.add(item.path);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", result);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(0, R.anim.activity_stay_alpha_out);
    }

    /** Slides the folder panel down out of view; nothing happens while it is hidden. */
    public void hideBottomPanel() {
        if (!bottomPanelShown) {
            return;
        }
        panelShade.setVisibility(View.GONE);
        bottomPanel.animate().translationY(bottomPanel.getHeight()).setDuration(300L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        bottomPanel.setVisibility(View.GONE);
                    }
                }).start();
        bottomPanelShown = false;
    }

    /**
     * The folder bar names the showing tab's current folder; the photo tab's first folder, all its
     * photos, reads "All pictures" as in PhotoSelectActivity.
     */
    public void showFolderName() {
        Folder folder = currentTab == 1 ? secondFragment.selectedAlbum : galleryFragment.selectedAlbum;
        if (folder == null) {
            return;
        }
        if (currentTab == 1 && folder == secondFragment.images.get(0)) {
            folderTitle.setText(R.string.new_all_pictures);
        } else {
            folderTitle.setText(folder.name);
        }
    }

    public void hideFolderList() {
        hideBottomPanel();
    }

    /**
     * With none picked confirm is off; otherwise its label shows the count, and the cap when the
     * caller gave one: "Confirm(3/30)".
     */
    public void updateSelectedCount(int count) {
        confirmButton.setEnabled(count > 0);
        String label = getString(R.string.confirm);
        if (count > 0 && !singleSelect) {
            label += maxSelectCount > 0 ? "(" + count + "/" + maxSelectCount + ")" : "(" + count + ")";
        }
        confirmText.setText(label);
        confirmText.setTextColor(count > 0 ? getResources().getColor(R.color.new_confirm_text_color) : 0xFF787878);
    }

    public void onSelectCountChanged(int count) {
        updateSelectedCount(count);
    }

    /** Shows the strip while something is picked and brings count and confirm up to date. */
    public void updateSelectedViews() {
        int count = selectedItems.size();
        imageCountView.setText(String.valueOf(count));
        updateSelectedCount(count);
        if (count > 0 && !bottomBarShown) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBarShown = true;
        } else if (count == 0 && bottomBarShown) {
            bottomBar.setVisibility(View.GONE);
            bottomBarShown = false;
        }
    }

    public void refreshSelectedList() {
        updateSelectedViews();
    }

    /** Drops a pick from the strip and clears its mark in the grid it came from. */
    public void removeSelected(MediaItem item) {
        selectedItems.remove(item);
        selectedImages.remove(item);
        item.selected = false;
        item.galleryChecked = false;
        if (galleryFragment.adapter != null && galleryFragment.adapter.selectedItems.remove(item)) {
            galleryFragment.adapter.notifyDataSetChanged();
        }
        if (secondFragment.adapter != null && secondFragment.adapter.selectedItems.remove(item)) {
            secondFragment.adapter.notifyDataSetChanged();
        }
        handler.sendEmptyMessage(0);
    }

    /** The strip of picks; a tap on one removes it. */
    public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(ImageSelectorActivity.this).inflate(R.layout.image_preview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final MediaItem item = selectedItems.get(position);
            try {
                ImageRequest request = ImageLoader.with(ImageSelectorActivity.this).load(MediaStoreHelper.isImageFile(item.path)
                        ? MediaStoreHelper.getImageUri(ImageSelectorActivity.this, item.path)
                        : MediaStoreHelper.getVideoUri(ImageSelectorActivity.this, item.path));
                request.resize(100, 100);
                request.into(holder.thumbnail);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedItems.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public Holder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.image);
            }
        }
    }
}
