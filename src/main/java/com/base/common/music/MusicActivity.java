package com.base.common.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import app.compress.ui.DeleteByQReceiver;
import app.gallery2.FolderPagerAdapter;
import app.music.CloseActivityListener;
import app.music.MusicActivityAdCallback;
import app.music.MusicEffectsFragment;
import app.music.MusicLocalsFragment;
import app.music.MusicPageChangeListener;
import app.music.NativeAdBinder;
import app.music.OnlineMusicFragment;
import app.music.OpenExtractMusicClickListener;
import app.music.SearchClearListener;
import app.music.SearchKeyboardToggleListener;
import app.music.SearchOpenListener;
import app.music.SearchTextWatcher;
import base.BaseActivity;

/**
 * The music picker the editor's music panel starts for result 2001 (and the slideshow's for 2002):
 * tabs for the device's music, the online songs and the sound effects. A tab's pick finishes it
 * with audio_data_list (path, title). The search row filters the device's music.
 */
public class MusicActivity extends BaseActivity {
    public static final int ZERO = 0;
    public EditText searchEdit;
    public LinearLayout editLayout;
    public AdvancedPagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public MusicLocalsFragment myMusicFragment;
    public OnlineMusicFragment featuredFragment;
    public MusicEffectsFragment effectsFragment;
    public DeleteByQReceiver deleteReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_music);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        findViewById(R.id.new_back).setOnClickListener(new CloseActivityListener(this));
        findViewById(R.id.music_search).setOnClickListener(new SearchOpenListener(this));
        findViewById(R.id.search_clear).setOnClickListener(new SearchClearListener(this));
        findViewById(R.id.extract_music).setOnClickListener(new OpenExtractMusicClickListener(this));
        searchEdit.setOnClickListener(new SearchKeyboardToggleListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        myMusicFragment = new MusicLocalsFragment();
        featuredFragment = new OnlineMusicFragment();
        effectsFragment = new MusicEffectsFragment();
        viewPager = (ViewPager) findViewById(R.id.new_viewpager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FolderPagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(myMusicFragment, featuredFragment, effectsFragment),
                Arrays.asList(getString(R.string.music_tab_mine), getString(R.string.music_tab_featured),
                        getString(R.string.music_tab_effects))));
        tabStrip = (AdvancedPagerSlidingTabStrip) findViewById(R.id.new_tabs);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new MusicPageChangeListener(this));

        // The device's music tab asks for deletions from Android Q on through this broadcast.
        deleteReceiver = new DeleteByQReceiver(this, null);
        deleteReceiver.register();
        if (AdEligibility.isEligible(this)) {
            new AdLoader.Builder(this, AdClickCounter.nativeId)
                    .forNativeAd(new NativeAdBinder(this, (RelativeLayout) findViewById(R.id.ad_cont)))
                    .withAdListener(new MusicActivityAdCallback(this))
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
    }
}
