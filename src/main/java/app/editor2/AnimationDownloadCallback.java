/*
 * Streams the animation zip from an OkHttp response into the fragment's zip directory and posts
 * the percentage text to the fragment's main-thread handler as each chunk arrives. After the copy
 * loop it schedules a background thread on the main handler, 200 ms later. That thread unzips the
 * archive, lists the files under the folder named after the zip, and posts their absolute paths
 * back to the fragment's adapter while swapping the download panel for the list. The fragment's
 * isDownloading flag is shared state: every exit path here clears it, which lets the fragment's
 * button start another download.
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

/**
 * Bound to one fragment and one URL. Both the saved zip name and the unzip folder name come from
 * the URL's last path segment through fragment.fileNameOf, so the same URL must be used for both
 * steps.
 */
public class AnimationDownloadCallback implements Callback {

    public final NetAnimationFragment fragment;
    public final String url;

    public AnimationDownloadCallback(NetAnimationFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(this.fragment.logTag, "onFailure: call = " + call.toString());
        // No output file exists yet on this path, so clearing the flag is the only cleanup. That
        // clearing is what lets the download button work again.
        this.fragment.isDownloading = false;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.d(fragment.logTag, "onResponse: = " + response.message());
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len;
        long current = 0;
        FileOutputStream fos = null;
        try {
            // A non-success status returns before the zip directory or any file is touched.
            if (!response.isSuccessful()) {
                Log.e(fragment.logTag, "onResponse: unexpected code = " + response.code());
                fragment.isDownloading = false;
                return;
            }
            is = response.body().byteStream();
            // contentLength is -1 when the server sends no length. The progress formula below
            // guards total > 0 for that case and reports 0 instead.
            long total = response.body().contentLength();
            File file = new File(NetAnimationFragment.netAnimationZipDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The target name is the URL's last segment: a URL ending in "a/b/pack.zip" writes
            // "pack.zip" inside netAnimationZipDir. The directory is created just above if it is
            // missing.
            fos = new FileOutputStream(new File(file, fragment.fileNameOf(this.url)));
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                // Worked example: current 2048 of total 8192 gives 0.25 × 100 = 25. The int cast
                // truncates, so 99.9 shows as 99 until the last chunk reaches exactly 100.
                final int progress = total > 0 ? (int) (1.0f * (float) current / (float) total * 100.0f) : 0;
                Log.d(fragment.logTag, "onResponse: isCanceled = " + call.isCanceled());
                Log.d(fragment.logTag, "onResponse: progress = " + progress);
                // Text views must be set on the main thread, so each 4096-byte chunk posts its own
                // captured progress value to mainHandler.
                fragment.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.downloadProgress.setText(progress + "%");
                    }
                });
            }
            // The flush and close below run on this thread right after this post. The unzip
            // depends on the 200 ms delay to see a complete file.
            fragment.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The unzip and the directory listing run on a new thread so they stay off the
                    // main thread. Only the final UI change is posted back.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ZipUtils.unzip(NetAnimationFragment.netAnimationZipDir
                                        + File.separator
                                        + fragment.fileNameOf(AnimationDownloadCallback.this.url), NetAnimationFragment.netAnimationUnzipDir);
                                String animationDirName = fragment.fileNameOf(AnimationDownloadCallback.this.url);
                                // Cuts the name at the first ".zip", so "pack.zip" becomes the
                                // folder "pack". A name without ".zip" makes indexOf return -1 and
                                // substring throw, which the catch below only logs.
                                animationDirName = animationDirName.substring(0, animationDirName.indexOf(".zip"));
                                List<File> files = FileUtils2.listFiles(NetAnimationFragment.netAnimationUnzipDir
                                        + File.separator + animationDirName);
                                final ArrayList<String> animationPaths = new ArrayList<>();
                                for (int i = 0; i < files.size(); i++) {
                                    File file = (File) files.get(i);
                                    animationPaths.add(file.getAbsolutePath());
                                }
                                fragment.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Replaces the adapter's whole list, so entries from an
                                        // earlier load are not merged.
                                        fragment.adapter.names = animationPaths;
                                        fragment.adapter.notifyDataSetChanged();
                                        fragment.downloadPanel.setVisibility(View.GONE);
                                        fragment.animationList.setVisibility(View.VISIBLE);
                                    }
                                });
                            } catch (Exception e) {
                                Log.e(fragment.logTag, "onResponse: unzip failed", e);
                            }
                        }
                    }).start();
                }
            }, 200);
            Log.d(fragment.logTag, "onResponse: onsucces = ");
            fos.flush();
            // The flag is cleared as soon as the copy finishes, before the delayed unzip has run.
            fragment.isDownloading = false;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        } catch (Exception e) {
            // On any exception the partly written zip is deleted after its stream is closed, so no
            // truncated archive stays in the zip directory.
            Log.e(fragment.logTag, "onResponse: download failed", e);
            fragment.isDownloading = false;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                fos.close();
                new File(NetAnimationFragment.netAnimationZipDir, fragment.fileNameOf(this.url)).delete();
            }
        } catch (Throwable th) {
            // Non-Exception throwables close both streams but leave the zip file in place.
            fragment.isDownloading = false;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
}
