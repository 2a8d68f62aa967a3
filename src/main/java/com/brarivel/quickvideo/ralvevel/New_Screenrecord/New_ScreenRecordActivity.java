package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.base.common.ShareActivity;
import com.blankj.utilcode.util.PermissionUtils;
import com.brarivel.quickvideo.ralvevel.R;

import app.screenrecord.RecordDismissListener;
import app.screenrecord.RecordSettingsListener;
import base.BaseActivity;

/**
 * The screen recorder for Android versions before Q, opened from the main screen's record dialog.
 * It binds New_ScreenRecordService, hands it the screen size and, after consent request 101, the
 * MediaProjection; a notification stops the recording through the service's "stop record" action.
 */
public class New_ScreenRecordActivity extends BaseActivity implements View.OnClickListener, ServiceConnection {
    public static final String NOTIFICATION_CHANNEL_ID = "video_screen_record";
    public static final int NOTIFICATION_ID = 2;

    public New_ScreenRecordService recordService;
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    public ImageView recordIcon;
    public TextView recordText;

    /** "stop_record" comes from the service after the notification's stop; "error" when recording failed. */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("stop_record".equals(intent.getAction())) {
                showStopped();
                openShare(intent.getStringExtra("save_file_path"));
            } else if ("error".equals(intent.getAction())) {
                showStopped();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_screen_record);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        findViewById(R.id.new_btn_back).setOnClickListener(this);
        findViewById(R.id.screen_record_btn).setOnClickListener(this);
        recordIcon = findViewById(R.id.btn_icon);
        recordText = findViewById(R.id.btn_text);

        IntentFilter filter = new IntentFilter();
        filter.addAction("stop_record");
        filter.addAction("error");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
        bindService(new Intent(this, New_ScreenRecordService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        recordService = ((New_ScreenRecordService.LocalBinder) service).getService();
        recordService.setScreenParams(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        recordService = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_btn_back:
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                break;
            case R.id.screen_record_btn:
                if (recordService == null) {
                    return;
                }
                if (recordService.recording) {
                    recordService.stopRecording();
                    showStopped();
                    openShare(recordService.outputPath);
                    return;
                }
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).request();
                    return;
                }
                // Without notifications the recording could not be stopped from the notification
                // bar: a tip offers the notification settings instead of recording.
                if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    Dialog dialog = new Dialog(this);
                    View tip = View.inflate(this, R.layout.new_dialog_notificationbar_tip, null);
                    tip.findViewById(R.id.cancel).setOnClickListener(new RecordDismissListener(this, dialog));
                    tip.findViewById(R.id.allow).setOnClickListener(new RecordSettingsListener(this, dialog));
                    dialog.setContentView(tip);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();
                    return;
                }
                MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(manager.createScreenCaptureIntent(), 101);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 101 || resultCode != RESULT_OK || recordService == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        MediaProjection projection = manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            return;
        }
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        recordService.mediaProjection = projection;
        if (recordService.startRecording()) {
            recordIcon.setImageResource(R.drawable.screen_record_start);
            recordText.setText("Stop Record");
            showStopNotification();
        }
    }

    /** The notification whose tap sends the service its "stop record" action. */
    public void showStopNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Screen Record", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent stopRecord = new Intent(this, New_ScreenRecordService.class).setAction("stop record");
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, stopRecord, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("Video Editor")
                .setContentText("Click the notification bar to stop recording")
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    public void showStopped() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        recordIcon.setImageResource(R.drawable.screen_record_stop);
        recordText.setText("Start Record");
    }

    public void openShare(String savedPath) {
        Intent share = new Intent(this, ShareActivity.class);
        share.putExtra("extra_output", savedPath);
        share.putExtra("enter_from_record", true);
        startActivity(share);
        overridePendingTransition(R.anim.activity_in, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        unbindService(this);
    }
}
