/*
 * Lists downloadable animation files in a 5-column grid. On activity creation it checks whether
 * the pack's unzip folder exists. If so, it fills the adapter from that folder and shows the list;
 * otherwise it shows a download panel whose button starts an OkHttp download handled by
 * AnimationDownloadCallback. Zip and unzip paths are fixed under the app's external files
 * directory, and folder names are the URL's last segment minus ".zip". Tapping an item passes its
 * path and frame to the host's addAnimationSticker and calls setOpened(false).
 */
package app.editor2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media2.FontDownloader;
import app.media2.ProgressResponseBody;
import app.sticker.StickerThumbAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.brarivel.quickvideo.ralvevel.R;
import files.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetAnimationFragment extends Fragment
        implements View.OnClickListener {

    public NetAnimationFragment() {
    }

    @SuppressLint("ValidFragment")
    public NetAnimationFragment(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * The animation pack on the app's server. The system property "editor.server.url" points the
     * server address at another machine.
     */
    public String animationZipUrl = System.getProperty("editor.server.url", "http://203.0.113.10") + "/video_editor/lottie_animate/mobilo.zip";

    public int layoutMode = 3;
    public View rootView;
    public RecyclerView animationList;
    public StickerThumbAdapter adapter;
    public Context context;
    public AnimationHost host;
    /**
     * The callback logs under this tag too.
     */
    public String logTag = getClass().getName();
    /**
     * Set only in onActivityCreated and read by onHiddenChanged to choose between the panel and
     * the list.
     */
    public boolean hasLocalCopy = false;
    public boolean isDownloading;
    /**
     * Bound to the main looper, so the download callback, which runs on an OkHttp thread, can post
     * view updates through it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public RelativeLayout downloadPanel;
    public RelativeLayout downloadButton;
    public TextView downloadProgress;

    /**
     * Has an empty body; the on-screen percentage comes from AnimationDownloadCallback.
     */
    public ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long bytesTotal,
                               boolean done) {
        }
    };

    /**
     * Needs rootView from onCreateView.
     */
    public final void initViews() {
        this.animationList = rootView.findViewById(R.id.rv_net_animation);
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        this.animationList.setLayoutManager(manager);
        this.downloadButton = rootView.findViewById(R.id.rl_download_button);
        this.downloadPanel = rootView.findViewById(R.id.rl_download);
        this.downloadProgress = rootView.findViewById(R.id.new_tv_download);

        if (this.layoutMode == 2) {
            rootView.setBackgroundColor(Color.parseColor("#B0C4DE"));
        }
    }

    /**
     * The adapter is created only once and reused on later calls, keeping its names list. The item
     * listener is replaced each time.
     */
    public final void setupAdapter() {
        Log.d(logTag, "initAdapter: mNetAnimationRvAdapter = " + this.adapter);
        if (this.adapter == null) {
            this.adapter = new StickerThumbAdapter(this.context);
        }

        this.adapter.notifyDataSetChanged();

        StickerThumbAdapter.StickerListener clickListener = new StickerSaver() {
            @Override
            public void save(String path, boolean isLocal, Bitmap frame) {
                // Throws ClassCastException if host is any other AnimationHost, and
                // NullPointerException if host was never set.
                NetAnimationHost animationHost = (NetAnimationHost) host;
                animationHost.host.addAnimationSticker(path, isLocal, frame);
                animationHost.host.setOpened(false);
            }
        };

        this.adapter.listener = clickListener;
        this.animationList
                .setAdapter(this.adapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup is inside one catch that swallows exceptions, so a missing view or a failed
        // listing leaves the fragment partly set up without any log.
        try {
            initViews();
            downloadButton.setOnClickListener(this);
            setupAdapter();

            hasLocalCopy = isAnimationCached(animationZipUrl);
            if (hasLocalCopy) {
                loadAnimationFiles(animationZipUrl);

                downloadPanel.setVisibility(View.GONE);
                animationList.setVisibility(View.VISIBLE);
            } else {
                downloadPanel.setVisibility(View.VISIBLE);
                animationList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lists the unzip folder synchronously on the calling thread. It uses the same name derivation
     * as the download callback.
     */
    public final void loadAnimationFiles(String url) {
        String animationDirName = fileNameOf(url);
        // A URL without ".zip" makes substring throw here. That exception is not caught in this
        // method.
        animationDirName = animationDirName.substring(0, animationDirName.indexOf(".zip"));
        List<File> files = FileUtils2.listFiles(netAnimationUnzipDir
                + File.separator + animationDirName);

        ArrayList<String> animationPaths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            animationPaths.add(file.getAbsolutePath());
        }

        this.adapter.names = animationPaths;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Only the folder's existence is checked, not its contents. For "pack.zip" it tests
     * netAnimationUnzipDir/pack, and any exception yields false.
     */
    public final boolean isAnimationCached(String url) {
        try {
            File file = new File(netAnimationUnzipDir + File.separator + fileNameOf(url).substring(0, fileNameOf(url).indexOf(".zip")));
            return file.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Evaluated when the class is first loaded, so CameraApplication.instance must already be set
     * by then.
     */
    public static final String netAnimationZipDir =
            CameraApplication.instance.getExternalFilesDir(null)
                    .getAbsolutePath()
                    + File.separator
                    + "Ralvevel - Video editor"
                    + File.separator
                    + "netanimation_zip";
    public static final String netAnimationUnzipDir =
            CameraApplication.instance.getExternalFilesDir(null)
                    .getAbsolutePath()
                    + File.separator
                    + "Ralvevel - Video editor"
                    + File.separator
                    + "netanimation_unzip";

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated fresh on every call, with a null parent.
        this.rootView = inflater.inflate
                (R.layout.net_animation_pager_fragment_layout, null);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(this.logTag, "onDestroy: mNetAnimationRvAdapter");
        if (this.adapter != null) {

            Log.d(adapter.tag, "recycle: mBitimapList.size()2 = "
                    + adapter.bitmaps.size());

            for (int i = 0; i < adapter.bitmaps.size(); i++) {
                if (adapter.bitmaps.get(i) != null) {
                    adapter.bitmaps.get(i).recycle();
                    adapter.bitmaps.set(i, null);
                }
            }

            adapter.bitmaps.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding does nothing; only showing restores the panel or the list.
        if (hidden) {

        } else {
            if (this.hasLocalCopy) {
                downloadPanel.setVisibility(View.GONE);
                animationList.setVisibility(View.VISIBLE);
            } else {
                downloadPanel.setVisibility(View.VISIBLE);
                animationList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_download_button) {
            // The flag is set before the call is started and cleared by the callback, so repeated
            // taps during a download are ignored.
            if (!this.isDownloading) {
                this.downloadProgress.setText("0%");

                isDownloading = true;
                FontDownloader.newDownloadCall
                        (animationZipUrl, this.progressListener,
                                new AnimationDownloadCallback(this,
                                        animationZipUrl));
            }
        }
    }

    /**
     * Returns the text after the last "/". A string with no slash is returned whole, because
     * lastIndexOf gives −1 and substring starts at 0.
     */
    public String fileNameOf(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Declares no methods; setupAdapter casts the host to NetAnimationHost to reach its methods.
     */
    public static interface AnimationHost {
    }
}
