package com.brarivel.quickvideo.ralvevel.compress;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brarivel.quickvideo.ralvevel.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

import java.util.Arrays;

import ads.AdClickCounter;
import ads.AdEligibility;
import app.compress.ui.CloseClickListener;
import app.compress.ui.CompressActivityController;
import app.compress.ui.CompressListFragment;
import app.compress.ui.DeleteByQReceiver;
import app.compress.ui.FinishReceiver;
import app.compress.ui.MusicCompressFragment;
import app.compress.ui.NativeAdPopulator;
import app.compress.ui.PageChangeListener;
import app.gallery2.FolderPagerAdapter;
import base.BaseActivity;

/**
 * The compress screen opened from the main screen's compress tile: a video tab (the device's
 * videos, each opening VideoCompressActivity) and an audio tab (MusicCompressFragment).
 */
public class New_CompressActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    public AdvancedPagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public CompressListFragment videoFragment;
    public MusicCompressFragment musicFragment;
    public DeleteByQReceiver deleteReceiver;
    public FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishReceiver = new FinishReceiver(this);
        finishReceiver.register();
        setContentView(R.layout.new_activity_compress);
        findViewById(R.id.new_back).setOnClickListener(new CloseClickListener(this));
        videoFragment = new CompressListFragment();
        musicFragment = new MusicCompressFragment();
        viewPager = (ViewPager) findViewById(R.id.new_viewpager);
        viewPager.setAdapter(new FolderPagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(videoFragment, musicFragment),
                Arrays.asList(getString(R.string.tools_tab_video), getString(R.string.tools_tab_audio))));
        tabStrip = (AdvancedPagerSlidingTabStrip) findViewById(R.id.new_tabs);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        deleteReceiver = new DeleteByQReceiver(this, new Runnable() {
            @Override
            public void run() {
                videoFragment.loadVideos();
            }
        });
        deleteReceiver.register();
        if (AdEligibility.isEligible(this)) {
            new AdLoader.Builder(this, AdClickCounter.nativeId)
                    .forNativeAd(new NativeAdPopulator(this, (RelativeLayout) findViewById(R.id.ad_cont)))
                    .withAdListener(new CompressActivityController(this))
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deleteReceiver.onActivityResult(requestCode, resultCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteReceiver.unregister();
        finishReceiver.unregister();
    }
}
