package com.hw.synorio.sample;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.brarivel.quickvideo.ralvevel.R;
import com.ralrorex.synorio.sample.widget.MovieBottomView;
import com.ralrorex.synorio.sample.widget.MovieDurationView;
import com.ralrorex.synorio.sample.widget.MovieFilterView;
import com.ralrorex.synorio.sample.widget.MoviePhotoView;
import com.ralrorex.synorio.sample.widget.MovieTransferView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.AdClickCounter;
import ads.NativeAdLoader;
import app.crypto.AppUtils;
import app.progress.ProgressDialog2;
import base.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import movie.MovieFactory.MovieType;
import movie.MovieFilter;
import presenter.DemoPresenter;
import synorio.demo.ExitDialogClickListener;
import synorio.demo.ActivityHandle;
import synorio.demo.DemoAdListener;
import synorio.demo.NativeAdLoadedListener;
import synorio.demo.PanelCloseClickListener;
import synorio.demo.SaveClickListener;
import ui.TransferItem;

/**
 * The slideshow screen for the photos picked on the main screen ("photo_pathList"): the bottom
 * menu opens the photo, filter, transition and time panels and the music picker (request 2002);
 * Save writes the video. The photo panel's add button asks for more photos (request 1003).
 */
public class DemoActivity extends BaseActivity implements MovieBottomView.MenuCallback, ActivityHandle.ProgressListener {
    public MovieBottomView bottomView;
    public MoviePhotoView photoView;
    public MovieFilterView filterView;
    public MovieTransferView transferView;
    public MovieDurationView durationView;
    public ActivityHandle activityHandle;
    public DemoPresenter presenter;
    public ArrayList<String> photoList = new ArrayList<>();
    public List<MovieFilterView.FilterItem> filterList = new ArrayList<>();
    public List<TransferItem> transferList = new ArrayList<>();
    public ProgressDialog2 progressDialog;

    public final BroadcastReceiver addPhotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtils.startPhotoSelector(DemoActivity.this, 1003, false, 6);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_demo);
        // The labels are the names stored under "transfer_item_name" and in the time keys.
        transferList.add(new TransferItem(R.drawable.slideshow_transfer_left_right, "LeftRight", MovieType.LEFT_RIGHT));
        transferList.add(new TransferItem(R.drawable.slideshow_transfer_up_down, "UpDown", MovieType.UP_DOWN));
        transferList.add(new TransferItem(R.drawable.slideshow_transfer_window, "Window", MovieType.WINDOW));
        transferList.add(new TransferItem(R.drawable.slideshow_transfer_gradient, "Gradient", MovieType.GRADIENT));
        transferList.add(new TransferItem(R.drawable.slideshow_transfer_translation, "Tranlation", MovieType.TRANSLATION));
        transferList.add(new TransferItem(R.drawable.slideshow_transfer_thaw, "Thaw", MovieType.THAW));
        transferList.add(new TransferItem(R.drawable.slideshow_transfer_scale, "Scale", MovieType.SCALE));
        filterList.add(new MovieFilterView.FilterItem(R.drawable.slideshow_filter_none, "None", MovieFilter.NONE));
        filterList.add(new MovieFilterView.FilterItem(R.drawable.slideshow_filter_gray, "Gray", MovieFilter.GRAY));
        filterList.add(new MovieFilterView.FilterItem(R.drawable.slideshow_filter_sepia, "Sepia", MovieFilter.SEPIA));
        filterList.add(new MovieFilterView.FilterItem(R.drawable.slideshow_filter_warm, "Warm", MovieFilter.WARM));
        filterList.add(new MovieFilterView.FilterItem(R.drawable.slideshow_filter_cool, "Cool", MovieFilter.COOL));
        filterList.add(new MovieFilterView.FilterItem(R.drawable.slideshow_filter_vignette, "Vignette", MovieFilter.VIGNETTE));

        presenter = activityHandle = new ActivityHandle(this);
        String transName = PreferenceManager.getDefaultSharedPreferences(this).getString("transfer_item_name", "LeftRight");
        presenter.transferType = MovieType.LEFT_RIGHT;
        for (TransferItem item : transferList) {
            if (item.label.equals(transName)) {
                presenter.transferType = item.transferType;
            }
        }

        bottomView = findViewById(R.id.new_movie_bottom_layout);
        bottomView.setCallback(this);
        findViewById(R.id.new_tv_back).setOnClickListener(new ExitDialogClickListener(this));
        findViewById(R.id.new_tv_save).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.new_movie_layout).setOnClickListener(new PanelCloseClickListener(this));
        NativeAdLoader.load(this, AdClickCounter.nativeId,
                new NativeAdLoadedListener(this, (RelativeLayout) findViewById(R.id.new_ad_container)), new DemoAdListener(this));
        LocalBroadcastManager.getInstance(this).registerReceiver(addPhotoReceiver, new IntentFilter("request_add_photo"));

        ArrayList<String> photos = getIntent().getStringArrayListExtra("photo_pathList");
        presenter.onPhotoListChanged(photos != null ? photos : new ArrayList<String>());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 2002) {
            // The music picker answers the song's path, then its title.
            ArrayList<String> audioData = data.getStringArrayListExtra("audio_data_list");
            if (audioData != null && !audioData.isEmpty()) {
                presenter.audio = Uri.fromFile(new File(audioData.get(0)));
                presenter.play();
            }
        } else if (requestCode == 1003) {
            ArrayList<String> added = data.getStringArrayListExtra("select_result");
            if (added != null && !added.isEmpty()) {
                photoList.addAll(added);
                if (photoView != null) {
                    photoView.setItemList(photoList);
                }
                presenter.onPhotoListChanged(photoList);
            }
        }
    }

    /** True while the video is being saved; the menu ignores taps then. */
    public boolean isBusy() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public boolean hasNoPhotos() {
        return photoList.isEmpty();
    }

    public void showProgress() {
        progressDialog = new ProgressDialog2(this);
        progressDialog.show();
        activityHandle.progressListener = this;
    }

    public void hideProgress() {
        activityHandle.progressListener = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onProgress(int percent) {
        progressDialog.updateProgress(percent);
    }

    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.slideshow_exit_message)
                .setPositiveButton(R.string.slideshow_exit_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.slideshow_exit_stay, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addPhotoReceiver);
        presenter.player.stop();
        super.onDestroy();
    }
}
