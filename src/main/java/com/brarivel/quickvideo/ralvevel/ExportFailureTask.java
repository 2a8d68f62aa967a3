/*
 * Handles a failed export on the progress activity. It deletes any partial output file, empties
 * the static sticker lists that SaveVideoClickListener filled before export, shows the error in a
 * toast, and closes the activity with RESULT_CANCELED and a fade-out.
 */
package com.brarivel.quickvideo.ralvevel;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;

public class ExportFailureTask implements Runnable {

    public final ExportRequest request;
    public final Exception error;

    public ExportFailureTask(ExportRequest request, Exception error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        File file = new File(request.outputPath);
        if (file.exists()) {
            file.delete();
        }
        // These lists are only appended to before an export, so clearing them here keeps a later
        // export from reusing stale entries.
        New_VideoEditActivity.exportStickers.clear();
        New_VideoEditActivity.exportAnimatedStickers.clear();
        Toast.makeText(request.activity, new StringBuilder("Video exporting is failed; Error:").append(error).append(", please try again.").toString(), Toast.LENGTH_LONG).show();
        request.activity.setResult(Activity.RESULT_CANCELED);
        request.activity.finish();
        request.activity.overridePendingTransition(0, R.anim.activity_alpha_out);
    }
}
