package com.brarivel.quickvideo.ralvevel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.function.main.loading.RotateLoading;

import d7.a0_2;
import d7.h0_2;
import d7.i0_2;
import d7.z_2;

import editor.PreviewBackClickListener;
import editor.PreviewUseClickListener;

import java.io.File;
import java.util.ArrayList;

import l8.o_2;
import l8.r_2;

import m8.w_2;

/**
 * Previews a theme video in a 16:9 frame. It streams videoUrl unless <external
 * files>/Theme/<themeName>.mp4 exists, in which case it plays that file.
 */
public class New_ThemePreviewActivity extends f.h_2 implements SurfaceHolder.Callback, a0_2.b_2 {

    public LinearLayout backButton;
    public SurfaceView surfaceView;
    public FrameLayout videoFrame;
    public RotateLoading loading;
    public String title;
    public String videoUrl;
    public String jsonUrl;
    public h0_2 player;
    public Uri videoUri;
    public TextView useButton;
    public int editMode;
    public String themeName;

    public New_ThemePreviewActivity() {
        new ArrayList<>();
    }

    /**
     * Unlike the template preview, nothing is caught here. An exception from a() or v(this)
     * reaches onDestroy or x.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.a();
            player.v(this);
            player = null;
        }
    }

    @Override
    public void d(boolean playWhenReady, int playbackState) {
        // Playback state 3 ends the spinner started with b() by calling c() and hides it. State 4
        // repeats the p(0L)/b(true) calls. State 1 and others do nothing.
        switch (playbackState) {
            case 1: {

            }
            break;
            case 3: {
                loading.c();
                loading.setVisibility(View.GONE);
            }
            break;
            case 4: {
                if (player != null) {
                    player.p(0L);
                    player.b(true);
                }
            }
            break;
        }
    }

    @Override
    @Deprecated
    public void t(i0_2 timeline, Object manifest, int reason) {

    }

    @Override
    public void q(x7.e0_2 trackGroups, j8.h_2 trackSelections) {

    }

    @Override
    public void x(d7.j_2 error) {
        releasePlayer();
    }

    /**
     * Same hand-off as the template preview, but it passes "themeJsonName" and resets only
     * "is_from_theme".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                try {
                    ArrayList<String> list = intent.getStringArrayListExtra("select_result");
                    if (list != null && list.size() > 0) {
                        Intent historyIntent = new Intent(this, New_VideoEditActivity.class);
                        historyIntent.putExtra("editMode", editMode);
                        historyIntent.putExtra("themeJsonName", themeName);
                        historyIntent.putStringArrayListExtra("video_pathList", list);
                        startActivity(historyIntent);
                        overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                        this.finish();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().
                                putBoolean("is_from_theme", false).apply();
                    } else {
                        q2.b_2.b(this, "Error!", 0).show();
                    }
                } catch (Exception e) {
                    q2.b_2.b(this, "Error!", 0).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void c(int value) {

    }

    @Override
    public void p0(boolean enabled) {

    }

    @Override
    public void e(boolean enabled) {

    }

    @Override
    public void l(int value) {

    }

    @Override
    public void m(z_2 playbackParameters) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_theme_preview);
        Intent intent = getIntent();
        title = intent.getStringExtra("theme_title");
        videoUrl = intent.getStringExtra("theme_video_url");
        jsonUrl = intent.getStringExtra("theme_json_url");
        backButton = findViewById(R.id.new_back_up);
        ((TextView) findViewById(R.id.new_new_title)).setText(title);
        videoUri = Uri.parse(videoUrl);
        videoFrame = findViewById(R.id.new_video_frame);
        surfaceView = findViewById(R.id.new_surface_view);
        loading = findViewById(R.id.new_progress);
        useButton = findViewById(R.id.theme_use);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        params.width = u2.i_2.a() - u2.b_2.a(40.0f);
        // The frame width is u2.i_2.a() minus u2.b_2.a(40f), and the height keeps 16:9: width 900
        // gives 506.25, rounded to 506.
        params.height = Math.round(params.width / (16 * 1.0f / 9 * 1.0f));
        videoFrame.setLayoutParams(params);
        surfaceView.getHolder().addCallback(this);
        // themeName is the URL's last path segment without extension: ".../cheer.json" gives
        // "cheer". A URL without '.' makes subSequence throw, and nothing here catches it.
        themeName = jsonUrl.subSequence(jsonUrl.lastIndexOf("/") + 1, jsonUrl.lastIndexOf(".")).toString();
        u2.c_2.a(new File(getExternalFilesDir(null).getAbsolutePath() + File.separator
                + "Theme" + File.separator + themeName + ".json"));
        String path = getExternalFilesDir(null).getAbsolutePath() + File.separator + "Theme";
        File file = new File(path, themeName + ".mp4");
        // Both branches build the player the same way. The only difference is that a local file
        // replaces videoUri, so onRestart also replays the local copy.
        if (!file.exists()) {
            player = d7.k_2.a(this);
            String userAgent = w_2.q(this, getPackageName());
            o_2 dataSourceFactory = new o_2(this, userAgent);
            x7.w_2 mediaSource = new x7.w_2(videoUri, dataSourceFactory, new i7.e_2(),
                    h7.j_2.a, new r_2(), null, 1048576, null);
            player.u(mediaSource);
            player.D();
            player.c.h.addIfAbsent(new d7.d_2.a_2(this));
            // The spinner stays visible until playback state 3 hides it.
            loading.setVisibility(View.VISIBLE);
            loading.b();
        } else {
            videoUri = Uri.parse(file.getAbsolutePath());
            player = d7.k_2.a(this);
            String userAgent = w_2.q(this, getPackageName());
            o_2 dataSourceFactory = new o_2(this, userAgent);
            x7.w_2 mediaSource = new x7.w_2(videoUri, dataSourceFactory, new i7.e_2(),
                    h7.j_2.a, new r_2(), null, 1048576, null);
            player.u(mediaSource);
            player.D();
            player.c.h.addIfAbsent(new d7.d_2.a_2(this));
            loading.setVisibility(View.VISIBLE);
            loading.b();
        }
        backButton.setOnClickListener(new PreviewBackClickListener(this));
        useButton.setOnClickListener(new PreviewUseClickListener(this));
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        videoUri = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        le.b_2.f(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        le.b_2.g(this);
        if (player != null) {
            player.p(0L);
            player.b(true);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.z(holder.getSurface());
            player.p(0L);
            player.b(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Shows the spinner again, releases the old player and rebuilds it from videoUri, attaching
     * the current surface directly. Failures are not caught.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        loading.setVisibility(View.VISIBLE);
        loading.b();
        releasePlayer();
        this.player = d7.k_2.a(this);
        o_2 dataSourceFactory = new o_2(this, w_2.q(this, getPackageName()));
        x7.w_2 mediaSource = new x7.w_2(videoUri, dataSourceFactory, new i7.e_2(),
                h7.j_2.a, new r_2(), null, 1048576, null);
        player.u(mediaSource);
        player.D();
        player.c.h.addIfAbsent(new d7.d_2.a_2(this));
        this.player.z(surfaceView.getHolder().getSurface());
        player.p(0L);
        player.b(true);
    }

    @Override
    public void h0(i0_2 timeline, int reason) {

    }

    @Override
    public void y() {

    }
}
