/*
 * Handles the response for one sticker-pack download. It streams the body into downloadDir under
 * the URL's file name and posts percentage text to the fragment's progressText through the
 * fragment's main-looper handler. After the stream ends, it queues unzipping and the grid refresh
 * on that handler, then flushes. The fragment's downloading flag is cleared after a failure, a
 * non-success code or a finished read.
 */
package app.editor2;

import android.util.Log;
import android.view.View;

import app.crypto.ZipUtils;
import files.FileUtils2;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerDownloadCallback implements Callback {

    public final NetStickerFragment fragment;
    /**
     * Holds the full download URL. getFileName takes its last path segment for both the zip name
     * and the folder name.
     */
    public final String fileName;

    public StickerDownloadCallback(final NetStickerFragment fragment, final String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    public void onFailure(Call call, IOException e) {
        Log.d(fragment.tag, "onFailure: call = " + call.toString());
        // A failure only clears the flag, so the download prompt stays visible for another try.
        fragment.downloading = false;

    }

    public void onResponse(Call call, Response response) {
        Log.d(fragment.tag, "onResponse: = " + response.message());

        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        try {
            // An unsuccessful code returns before any file is created, and the finally block still
            // clears the flag.
            if (!response.isSuccessful()) {
                Log.e(fragment.tag, "onResponse: unexpected code = " + response.code());
                return;
            }
            is = response.body().byteStream();
            // OkHttp reports -1 when the length is unknown, which keeps the shown progress at 0.
            final long total = response.body().contentLength();
            long sum = 0;

            File dir = new File(NetStickerFragment.downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fragment.getFileName(fileName));

            fos = new FileOutputStream(file);

            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // For example, 2048 bytes read of 8192 gives 25.
                final int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                
                Log.d(fragment.tag, "onResponse: isCanceled = " + call.isCanceled());
                
                Log.d(fragment.tag, "onResponse: progress = " + progress);
                // progress is a fresh final value on each pass, so every posted update shows its
                // own percentage.
                fragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.progressText.setText(progress + "%");
                    }
                });
            }

            // Unzipping and the grid update run about 200 ms later on the main looper. Failures
            // there are logged and leave the download layout showing.
            fragment.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String zipFilePath = NetStickerFragment.downloadDir + File.separator + fragment.getFileName(fileName);
                        String unzipFilePath = NetStickerFragment.unzipDir;
                        ZipUtils.unzip(zipFilePath, unzipFilePath);

                        // Same folder naming as NetStickerFragment.isDownloaded, so a later visit
                        // finds the unzipped pack.
                        String fileFolder = fragment.getFileName(fileName).substring(0, fragment.getFileName(fileName).indexOf(".zip"));
                        List<File> fileList = FileUtils2.listFiles(NetStickerFragment.unzipDir + File.separator + fileFolder);
                        ArrayList<String> paths = new ArrayList<String>();
                        for (int i = 0; i < fileList.size(); i++) {
                            paths.add(fileList.get(i).getAbsolutePath());
                        }
                        fragment.adapter.currentPaths = paths.toArray(new String[0]);
                        fragment.adapter.notifyDataSetChanged();

                        fragment.downloadLayout.setVisibility(View.GONE);
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e(fragment.tag, "onResponse: unzip failed", e);
                    }
                }
            }, 200);

            Log.d(fragment.tag, "onResponse: onsucces = ");
            // Flushing and closing happen on this thread after the unzip task is queued. That task
            // waits 200 ms before it runs.
            fos.flush();

        } catch (Exception e) {
            Log.e(fragment.tag, "onResponse: download failed", e);
        } finally {
            // Runs on every path. Errors while closing are ignored.
            fragment.downloading = false;
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }

        }
    }
}
