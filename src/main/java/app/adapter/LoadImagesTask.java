/*
 * Rebuilds the media adapter's list off the main thread, grouped by day. doInBackground formats
 * each item's dateAdded as "MMM dd yyyy", after multiplying those seconds by 1000 for Date. It
 * sorts the unique day strings newest first with DateStringComparator. For each day it emits a
 * type-0 header item followed by fresh type-1 copies of that day's items. onPreExecute shows a
 * non-cancelable progress dialog and records the start time. onPostExecute swaps the list into the
 * adapter, broadcasts "show_folder_image" and logs the elapsed time.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import analytics.Analytics;
import model.MediaItem;

public class LoadImagesTask extends AsyncTask {
    public final MediaAdapter adapter;
    public final ArrayList images;
    public ProgressDialog progressDialog;

    public LoadImagesTask(MediaAdapter adapter, ArrayList images) {
        super();
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    public Object doInBackground(Object[] params) {
        ArrayList items = new ArrayList();
        ArrayList dateStrings = new ArrayList();
        // The TreeSet removes duplicate days. Its alphabetic order does not matter because the
        // list is sorted again below.
        TreeSet<String> dateSet = new TreeSet();
        dateSet.clear();
        //convert time stamp to string
        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy");
        Iterator it = this.images.iterator();
        while (it.hasNext()) {
            dateSet.add(format.format(new Date(((MediaItem) it.next()).dateAdded * 1000L)));
        }
        //get unique date
        dateStrings.clear();
        dateStrings.addAll(dateSet);
        //sort date String
        Collections.sort(dateStrings, new DateStringComparator(this, format));
        items.clear();
        Iterator dateIterator = dateStrings.iterator();
        while (dateIterator.hasNext()) {
            String date_string = (String) dateIterator.next();
            MediaItem date = new MediaItem();
            date.type = 0;
            date.path = "tiem_item";
            date.date = date_string;
            items.add(date);
            // Each day rescans every image, so the work grows as days times images. Items of one
            // day keep their original relative order.
            Iterator it1 = this.images.iterator();
            while (it1.hasNext()) {
                MediaItem item = (MediaItem) it1.next();
                if (format.format(new Date(item.dateAdded * 1000L)).equals(date_string)) {
                    // Only dateAdded, width, height and path are copied into the new item, and
                    // type 1 marks it as a picture for ImageClickListener.
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.type = 1;
                    mediaItem.dateAdded = item.dateAdded;
                    mediaItem.width = item.width;
                    mediaItem.height = item.height;
                    mediaItem.path = item.path;
                    items.add(mediaItem);
                }
            }
        }
        return items;
    }

    @Override
    public void onPostExecute(Object result) {
        ArrayList list = (ArrayList) result;
        super.onPostExecute(list);
        if (list != null) {
            // Relies on onPreExecute having created the dialog.
            this.progressDialog.dismiss();
            MediaAdapter mediaAdapter = adapter;
            mediaAdapter.items = list;
            mediaAdapter.notifyDataSetChanged();
            BroadcastHelper.sendBroadcastAction("show_folder_image",LocalBroadcastManager.getInstance(adapter.context));

            adapter.endTime = System.currentTimeMillis();
            // Times under 10000 ms are logged in seconds, so 2350 ms gives "2.35s". Anything 10 s
            // or longer is logged as "11s".
            if (adapter.endTime - adapter.startTime < 10000) {
                Analytics.logEvent(adapter.context,"image_loading_time_para",String.valueOf(((float) (adapter.endTime - adapter.startTime) * 1.0f) / 1000.0f) + "s");
            } else {
                Analytics.logEvent(adapter.context,"image_loading_time_para","11s");
            }
        } else {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Failures here are swallowed. If creating the dialog throws, startTime is not recorded.
        try {
            this.progressDialog = new ProgressDialog(adapter.context);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setCancelable(false);
            try {
                this.progressDialog.show();
            } catch (Exception e) {
            }
            adapter.startTime = System.currentTimeMillis();
        } catch (Exception e2) {
        }
    }
}
