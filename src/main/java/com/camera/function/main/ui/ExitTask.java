package com.camera.function.main.ui;

import android.os.AsyncTask;
import android.provider.MediaStore;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;

/**
 * Leaving the recorded-video screen without saving: the recording is taken out of the media store
 * and deleted while the "Exiting..." dialog shows, then the screen closes.
 */
public class ExitTask extends AsyncTask<Void, Void, Void> {
    public final ShowVideoActivity activity;

    public ExitTask(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        try {
            activity.progressDialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        String path = activity.videoPath;
        if (path != null) {
            try {
                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
            } catch (Exception ignored) {
            }
            new File(path).delete();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        try {
            activity.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
