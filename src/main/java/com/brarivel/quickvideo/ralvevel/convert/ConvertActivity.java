package com.brarivel.quickvideo.ralvevel.convert;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brarivel.quickvideo.ralvevel.R;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

import java.util.Arrays;

import app.compress.ui.DeleteByQReceiver;
import app.compress.ui.FinishReceiver;
import app.convertlist.BackClickListener;
import app.convertlist.ConvertListFragment;
import app.convertlist.MusicConvertScreen;
import app.gallery2.FolderPagerAdapter;
import base.BaseActivity;

/**
 * The convert screen opened from the main screen's convert tile (and from the gallery's "can't
 * edit this format" tip): a video tab listing the videos the editor can't take, each opening
 * New_TransVideoActivity, and an audio tab (MusicConvertScreen).
 */
public class ConvertActivity extends BaseActivity {
    public AdvancedPagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public ConvertListFragment videoFragment;
    public MusicConvertScreen musicFragment;
    public DeleteByQReceiver deleteReceiver;
    public FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishReceiver = new FinishReceiver(this);
        finishReceiver.register();
        setContentView(R.layout.new_activity_convert);
        findViewById(R.id.new_back).setOnClickListener(new BackClickListener(this));
        videoFragment = new ConvertListFragment();
        musicFragment = new MusicConvertScreen();
        viewPager = (ViewPager) findViewById(R.id.new_viewpager);
        viewPager.setAdapter(new FolderPagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(videoFragment, musicFragment),
                Arrays.asList(getString(R.string.tools_tab_video), getString(R.string.tools_tab_audio))));
        tabStrip = (AdvancedPagerSlidingTabStrip) findViewById(R.id.new_tabs);
        tabStrip.setViewPager(viewPager);
        deleteReceiver = new DeleteByQReceiver(this, new Runnable() {
            @Override
            public void run() {
                videoFragment.loadVideoList();
            }
        });
        deleteReceiver.register();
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
