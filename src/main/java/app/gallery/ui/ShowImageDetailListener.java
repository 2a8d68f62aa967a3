/*
 * Shows a details dialog for the newest video in the device's external media store. On click it
 * queries all videos sorted by date taken and copies the first row's name, date, size, path and
 * dimensions into fields on the activity. It then builds the dialog text from those fields, and
 * the dialog closes through its OK view.
 */
package app.gallery.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanbetec.imageselector.ImageSelectorActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class ShowImageDetailListener implements View.OnClickListener {
    public final ImageSelectorActivity activity;

    public ShowImageDetailListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sorted newest first, so the first row is the most recently taken video; with no
        // selection clause, every video is returned.
        Cursor cursor = activity.getApplicationContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_display_name", "_data", "_size", "datetaken", "width", "height"},
                null,
                null,
                "datetaken DESC");
        // If the query returns null, the dialog is still built from whatever the activity's detail
        // fields already hold.
        if (cursor != null) {
            // With no videos, the cursor is closed and no dialog is shown.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            activity.detailName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
            activity.detailDate = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
            activity.detailSize = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
            activity.detailPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            activity.detailWidth = cursor.getString(cursor.getColumnIndexOrThrow("width"));
            activity.detailHeight = cursor.getString(cursor.getColumnIndexOrThrow("height"));
            cursor.close();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, R.layout.new_dialog_image_detail, null);
        builder.setView(view);
        TextView sizeText = view.findViewById(R.id.size);
        TextView pathText = view.findViewById(R.id.path);
        TextView timeText = view.findViewById(com.karumi.dexter.R.id.time);
        final LinearLayout linearLayout = view.findViewById(R.id.ok);
        // Strips only the last extension: clip.mp4 becomes clip, a.b.mp4 becomes a.b, and a name
        // with no dot stays as it is.
        int dotIndex = activity.detailName.lastIndexOf(".");
        if (dotIndex >= 0) {
            activity.detailName = activity.detailName.substring(0, dotIndex);
        }
        ((TextView) view.findViewById(R.id.new_new_title)).setText(activity.getResources().getString(R.string.image_title) + " : " + activity.detailName);
        // datetaken is parsed as a number and formatted with the activity's date format; a null
        // date shows as an empty string.
        timeText.setText(activity.getResources().getString(R.string.image_time) + " : " + (activity.detailDate == null ? "" : activity.dateFormat.format(Long.valueOf(activity.detailDate))));
        ((TextView) view.findViewById(R.id.width)).setText(activity.getResources().getString(R.string.image_width) + " : " + activity.detailWidth);
        ((TextView) view.findViewById(R.id.height)).setText(activity.getResources().getString(R.string.image_height) + " : " + activity.detailHeight);
        // Size is in bytes, and the division truncates: 5,242,880 bytes gives 5120 KB, which is
        // over 1024, so it shows 5 MB; exactly 1,048,576 bytes gives 1024, which is not over, so
        // it shows 1024 KB.
        if (Long.valueOf(activity.detailSize) / 1024 > 1024) {
            sizeText.setText(activity.getResources().getString(R.string.image_size) + " : " + ((Long.valueOf(activity.detailSize).longValue() / 1024) / 1024) + " MB");
        } else {
            sizeText.setText(activity.getResources().getString(R.string.image_size) + " : " + (Long.valueOf(activity.detailSize).longValue() / 1024) + " KB");
        }
        pathText.setText(activity.getResources().getString(R.string.image_path) + " : " + activity.detailPath);
        // Created before the OK listener so that the listener can dismiss this instance.
        final AlertDialog cancel = builder.create();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.dismiss();
            }
        });
        builder.setCancelable(true);
        // Any exception from show is swallowed, so the click handler never throws from here.
        try {
            cancel.show();
        } catch (Exception unused) {
        }
    }
}
