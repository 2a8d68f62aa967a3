/*
 * Handles a tap on one row of a StickerAdapter. It records the row as selected and, when the
 * adapter has a callback, logs the row's path and hands the row's StickerInfo to the edit host's
 * applySticker. Paths containing "dyn" are read as numbered PNG frames from that folder and passed
 * with true. Other stickers must already hold a first bitmap and are passed with false. Every
 * click ends by refreshing the whole list, so the new selection is redrawn.
 */
package app.sticker;

import analytics.Analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.crypto.DensityUtils;
import files.FileUtils2;
import app.editor2.StickerEditCallback;
import app.editor2.StickerEditHost;
import app.media2.BitmapUtils;

public class StickerClickListener3 implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final int position;

    public StickerClickListener3(StickerAdapter stickerAdapter, int i) {
        this.adapter = stickerAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // Set first, because every later lookup reads adapter.selected rather than this.position.
        this.adapter.selected = this.position;
        // Collects only this click's frames and becomes the sticker's frame list below.
        ArrayList<Bitmap> arrayList = new ArrayList<>();
        if (this.adapter.callback != null) {
            Analytics.logEvent(this.adapter.context, "edit_click_sticker_tab_para", this.adapter.paths.get(this.position));
            if (this.adapter.paths.get(this.position).contains("dyn")) {
                // Animated stickers are read frame by frame from the sticker folder
                new ArrayList<>();
                // The number of entries in the folder sets how many numbered frames are read.
                List<File> listFiles = FileUtils2.listFiles(this.adapter.paths.get(this.adapter.selected));
                // Drops this sticker's frames from an earlier click before its frames are read again.
                if (this.adapter.infos.get(this.adapter.selected).frames != null) {
                    this.adapter.bitmaps.removeAll(this.adapter.infos.get(this.adapter.selected).frames);
                }
                // Reads frames 1 through size minus 2. For example, a folder with 12 entries
                // yields 1.png to 10.png.
                for (int i = 1; i < listFiles.size() - 1; i++) {
                    try {
                        new BitmapFactory.Options();
                        // Each frame is decoded from "<folder>/<i>.png" and passed to
                        // BitmapUtils.scaleBitmap with a 70dp pixel size.
                        Bitmap scaleBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeFile(this.adapter.paths.get(this.adapter.selected) + File.separator + i + ".png"), DensityUtils.dpToPx(70), true);
                        arrayList.add(scaleBitmap);
                        this.adapter.bitmaps.add(scaleBitmap);
                    } catch (Exception e) {
                        // A failed frame is skipped with a toast and the loop goes on, so the
                        // frame list can come out shorter.
                        Toast.makeText(this.adapter.context, "Loading stickers, please wait or try again.", Toast.LENGTH_SHORT).show();
                    } catch (OutOfMemoryError e2) {
                        // OutOfMemoryError is an Error, not an Exception, so it needs its own
                        // catch to keep the loop going.
                        Toast.makeText(this.adapter.context, "Loading stickers, please wait or try again.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Replaces any earlier frame list, so repeated clicks do not pile up frames on the
                // info.
                this.adapter.infos.get(this.adapter.selected).frames = arrayList;
                ((StickerEditHost) ((StickerEditCallback) this.adapter.callback).this$0.editHost).this$0.applySticker(this.adapter.infos.get(this.adapter.selected), true);
            } else {
                try {
                    List<Bitmap> bitmaps = this.adapter.infos.get(this.adapter.selected).bitmaps;
                    // An empty list, or a null first bitmap, shows an error toast instead of
                    // applying the sticker.
                    if (bitmaps.size() <= 0 || bitmaps.get(0) == null) {
                        Toast.makeText(this.adapter.context, "Sticker error, file not found", Toast.LENGTH_SHORT).show();
                    } else {
                        ((StickerEditHost) ((StickerEditCallback) this.adapter.callback).this$0.editHost).this$0.applySticker(this.adapter.infos.get(this.adapter.selected), false);
                    }
                } catch (Exception e4) {
                    // Catches failures such as an index outside infos, or a callback that is not a
                    // StickerEditCallback.
                    Toast.makeText(this.adapter.context, "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs even without a callback, so the selected row is still redrawn.
        this.adapter.notifyDataSetChanged();
    }
}
