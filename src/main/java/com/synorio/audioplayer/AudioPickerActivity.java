/*
 * Shows a full-screen list of device music tracks from the MediaStore, lets the user preview them
 * on one shared MediaPlayer, and returns a picked track to the caller. onCreate sets the layout,
 * then loadAudioItems queries and filters the tracks, builds the adapter with this activity as its
 * listener, and chooses between the list and an empty-state tip. The click listeners read
 * audioItems, adapter and mediaPlayer from here and set the playing flags on the items. The player
 * is stopped on pause and released on destroy. When the permission answer for request code 1 comes
 * back granted, the list is loaded again.
 */
package com.synorio.audioplayer;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;
import app.music.MusicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AudioPickerActivity extends BaseActivity implements AudioListAdapter.AudioItemListener {
    public ArrayList<MusicItem> audioItems;
    public TextView noAudioTip;
    public AudioListAdapter adapter;
    /**
     * Set only by serviceConnection and restored from saved state; onDestroy unbinds only when it
     * is true.
     */
    public boolean serviceBound = false;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBound = true;
        }

        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
        }
    };
    public MediaPlayer mediaPlayer;

    /**
     * The list is created before the query, so it is never null even if the query throws. Any
     * exception ends the scan silently, keeping the items added so far, and the view setup below
     * still runs. Each call builds a new list and a new adapter, replacing the old ones.
     */
    public final void loadAudioItems() {
        try {
            audioItems = new ArrayList();
            Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Selects rows whose is_music is nonzero, sorted by title ascending.
            Cursor query = getApplicationContext().getContentResolver().query(audioUri, null, "is_music!= 0", null, "title ASC");
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    String path = query.getString(query.getColumnIndex("_data"));
                    String title = query.getString(query.getColumnIndex("title"));
                    String album = query.getString(query.getColumnIndex("album"));
                    String artist = query.getString(query.getColumnIndex("artist"));
                    long duration = query.getLong(query.getColumnIndex("duration"));
                    // The extension is the text after the last dot, so "/music/a.b.MP3" gives
                    // "MP3", which passes the case-insensitive check. A path with no dot gives
                    // lastIndexOf -1 and so the whole path, which fails the check. A null path
                    // throws, and the catch below ends the scan.
                    String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                    // Keep only tracks longer than 100 ms in a supported format
                    if (duration > 100 && (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a") || extension.equalsIgnoreCase("aac"))) {
                        this.audioItems.add(new MusicItem(path, title, album, artist, duration));
                    }
                }
            }
            if (query != null) {
                query.close();
            }
        } catch (Exception unused) {
        }
        this.noAudioTip = findViewById(R.id.new_noaudio_tips);
        RecyclerView recyclerView = findViewById(R.id.new_recyclerview);
        AudioListAdapter audioListAdapter = new AudioListAdapter(this.audioItems, getApplication());
        this.adapter = audioListAdapter;
        audioListAdapter.listener = this;
        recyclerView.setAdapter(audioListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // An empty result hides the list and shows the tip instead.
        if (this.audioItems.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            this.noAudioTip.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        this.noAudioTip.setVisibility(View.GONE);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_activity_auidopicker);
        loadAudioItems();
        // Created after loadAudioItems, but the listeners that use it only run on taps, which come
        // after onCreate has returned.
        this.mediaPlayer = new MediaPlayer();
        // Confirms that loadAudioItems installed the adapter.
        Objects.requireNonNull(this.adapter);
        getWindow().setBackgroundDrawable(null);
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
        }
        // After release the player cannot be used again.
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
    }

    /**
     * Back closes the picker with the exit animation and consumes the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        finish();
        // Uses no enter animation (0) and plays activity_out as this activity leaves.
        overridePendingTransition(0, R.anim.activity_out);
        return true;
    }

    public void onPause() {
        super.onPause();
        // Stops the preview when the activity leaves the foreground.
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("LOG_PERMISSION", "Permission callback called-------");
        AudioPickerActivity activity = AudioPickerActivity.this;
        switch (requestCode) {
            case 1: {

                // Both entries start as granted, so a permission missing from the result arrays
                // counts as granted. Only a permission reported as denied fails the check below.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // permissions and grantResults are parallel arrays, so index i pairs each name
                    // with its result.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check for both permissions
                    if ((perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                            && (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        Log.d("LOG_PERMISSION", "Phone state and storage permissions granted");
                        // Rebuilds the list and the adapter now that the storage read is allowed.
                        loadAudioItems();

                        // else any one or both the permissions are not granted
                    } else {
                        Log.d("LOG_PERMISSION", "Some permissions are not granted ask again ");
                        // A rationale can still be shown, so explain the usage and ask again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {

                            // Both dialog buttons share this listener. Only the positive button
                            // asks again, so Cancel just dismisses.
                            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        AudioPickerActivity activity = AudioPickerActivity.this;
                                        Objects.requireNonNull(activity);
                                        // Only the storage permission is requested again, only on
                                        // API 23 and above, and only if it is still denied.
                                        // Request code 1 routes the answer back into this method.
                                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            int storageCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                                            ArrayList<String> permissionList = new ArrayList<>();
                                            if (storageCheck != PackageManager.PERMISSION_GRANTED) {

                                                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                                            }

                                            if (!permissionList.isEmpty()) {
                                                Log.d("123", "checkAndRequestPermissions: ");
                                                ActivityCompat.requestPermissions(activity,permissionList.toArray(new String[permissionList.size()]),1);
                                            }
                                        }
                                    }
                                }
                            };
                            // Here this is the activity, because the line is in the method body
                            // and not inside the anonymous listener.
                            AlertDialog showDialog = (new AlertDialog.Builder(this))
                                    .setMessage("Phone state and storage permissions required for this app")
                                    .setPositiveButton("OK", onClick)
                                    .setNegativeButton("Cancel", onClick)
                                    .create();
                            showDialog.show();

                        } else {
                            // "Never ask again" is checked, so ask the user to allow the permissions in settings
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        }
    }

    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Reads the flag stored under "serviceStatus" by onSaveInstanceState.
        this.serviceBound = bundle.getBoolean("serviceStatus");
    }

    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
        // Uses the same key that onRestoreInstanceState reads.
        bundle.putBoolean("serviceStatus", this.serviceBound);
    }
}
