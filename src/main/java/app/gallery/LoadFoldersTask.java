/*
 * Builds the photo grid's row list off the main thread and installs it in MediaGridAdapter.
 * onPreExecute records the start time and may show a progress dialog; doInBackground turns the raw
 * MediaItem list into dated rows, one header per day followed by copies of the items;
 * onPostExecute swaps the list into the adapter, sends the show_folder_image and
 * dismiss_progressdialog local broadcasts and logs the load time. A failure in the background step
 * yields null, which skips the swap but still sends the dismiss broadcast and sets headerVisible.
 */
package app.gallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import analytics.Analytics;
import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import model.MediaItem;

public class LoadFoldersTask extends AsyncTask<Void, Void, ArrayList> {
    public final MediaGridAdapter gallery;
    /**
     * Raw list without headers, read on the background thread, so it must not change while the
     * task runs.
     */
    public final ArrayList items;
    public ProgressDialog progressDialog;

    public LoadFoldersTask(MediaGridAdapter gallery, ArrayList items) {
        this.gallery = gallery;
        this.items = items;
    }

    @Override
    public ArrayList doInBackground(Void... params) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
            ArrayList<MediaItem> orginalList = new ArrayList<>();
            orginalList.clear();
            int length = items.size();
            ArrayList<String> timeList = new ArrayList<>();
            timeList.clear();

            for (int i = 0; i < length; i++) {
                MediaItem item = (MediaItem) items.get(i);
                // dateAdded is in seconds, hence the conversion to milliseconds; the formatted day
                // string is the grouping key.
                String time = df.format(new Date(item.dateAdded * 1000L));
                // timeList spans the whole run, so each day gets one header at its first item; if
                // the input is not ordered by date, a later item of an earlier day falls under
                // whatever header precedes it. Example: days A, A, B give [header A, item, item,
                // header B, item].
                if (!timeList.contains(time)) {
                    // Date header inserted before the first item of each day
                    MediaItem timeitem = new MediaItem();
                    timeitem.type = 0;
                    timeitem.path = "time_item";
                    timeitem.date = time;
                    orginalList.add(timeitem);
                    timeList.add(time);
                }
                // Only dateAdded, duration, id, name and path are copied into a fresh type-1 item.
                final MediaItem newItem = new MediaItem();
                newItem.type = 1;
                newItem.dateAdded = item.dateAdded;
                newItem.duration = item.duration;
                newItem.id = item.id;
                newItem.name = item.name;
                newItem.path = item.path;
                orginalList.add(newItem);
            }
            return orginalList;

        } catch (Exception ignored) {
            // Null tells onPostExecute to skip the swap.
            return null;
        }
    }
    @Override
    public void onPostExecute(ArrayList arrayList) {
        super.onPostExecute(arrayList);
        if (arrayList != null) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The adapter's list is replaced outright, not merged.
                gallery.items = arrayList;
                gallery.notifyDataSetChanged();
                LocalBroadcastManager.getInstance(gallery.context).sendBroadcast(new Intent("show_folder_image"));
                gallery.endTime = System.currentTimeMillis();
                // Load time is logged in seconds, for example 2500 ms becomes "2.5s"; 10 s or more
                // is logged as "11s".
                if (gallery.endTime - gallery.startTime < 10000) {
                    Analytics.logEvent(gallery.context, "image_loading_time_para", String.valueOf((gallery.endTime - gallery.startTime) * 1.0F / 1000.0F) + "s");
                } else {
                    Analytics.logEvent(gallery.context, "image_loading_time_para", "11s");
                }

                gallery.headerVisible = true;
                LocalBroadcastManager.getInstance(gallery.context).sendBroadcast(new Intent("dismiss_progressdialog"));
            } catch (Exception ignored) {
            }
        } else {
            gallery.headerVisible = true;
            BroadcastHelper.sendBroadcastAction("dismiss_progressdialog", LocalBroadcastManager.getInstance(gallery.context));
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog appears only for more than 10000 items and only while headerVisible is
            // true; onPostExecute sets headerVisible to true on both outcomes.
            if (items.size() > 10000 && gallery.headerVisible) {
                progressDialog = new ProgressDialog(gallery.context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(true);
                // Back can cancel the dialog, but a touch outside it cannot.
                progressDialog.setCanceledOnTouchOutside(false);
                try {
                    progressDialog.show();
                } catch (Exception ignored) {
                }
            }
            // Set here, before the background step, and read in onPostExecute to compute the load
            // time.
            gallery.startTime = System.currentTimeMillis();
        } catch (Exception ignored) {

        }
    }
}
