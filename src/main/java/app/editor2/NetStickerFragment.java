/*
 * Shows one downloadable sticker pack in a five-column grid, choosing between a download prompt
 * and the grid by whether the pack's unzipped folder already exists. The pack's URL is picked from
 * the adapter's stickerUrls using stickerType minus 6. Tapping the download button starts a
 * request through FontDownloader with a StickerDownloadCallback, which saves the zip, unzips it
 * and fills the grid. The downloading flag blocks repeat taps until the callback clears it.
 * Selecting a sticker forwards it to the editor activity, and onDestroy recycles the adapter's
 * cached bitmaps.
 */
package app.editor2;

import android.annotation.SuppressLint;
import android.content.Context;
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

import files.FileUtils2;
import app.media2.FontDownloader;
import app.media2.ProgressResponseBody;
import app.sticker.StickerAdapter;
import model.StickerInfo;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.camera.function.main.ui.CameraApplication;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetStickerFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public RecyclerView recyclerView;
    public StickerAdapter adapter;
    public Context context;

    /**
     * Default value, replaced by the constructor argument or by the saved arguments in onCreate.
     */
    public int stickerType = 4;

    public String tag = getClass().getName();

    /**
     * Resolved once when the class is initialized, so CameraApplication.instance must already be
     * set. Zips are saved here under their URL file names.
     */
    public static final String downloadDir = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "netsticker_zip";

    /**
     * Each pack unpacks into a subfolder here named after its zip without the .zip suffix.
     */
    public static final String unzipDir = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "netsticker_unzip";

    public RelativeLayout downloadButton;
    public RelativeLayout downloadLayout;
    public TextView progressText;

    public StickerCallback callback;

    /**
     * Set true when a download starts and cleared by StickerDownloadCallback on failure or after
     * the response is handled.
     */
    public boolean downloading;

    public NetStickerFragment() {

    }

    /**
     * The type is also kept in the arguments, so onCreate restores it when the framework recreates
     * the fragment through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public NetStickerFragment(int type) {
        this.stickerType = type;
        Bundle args = new Bundle();
        args.putInt("stickerType", type);
        setArguments(args);
    }


    /**
     * Needs rootView from onCreateView and context from onAttach.
     */
    public final void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_net_sticker);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(linearLayoutManager);
        downloadButton = (RelativeLayout) rootView.findViewById(R.id.rl_download_button);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_download);
        progressText = (TextView) rootView.findViewById(R.id.new_tv_download);
    }

    /**
     * Set only in onActivityCreated. onHiddenChanged reuses it to choose which view is visible.
     */
    public boolean downloaded = false;

    public final boolean isDownloaded(String url) {
        // For a URL ending in packA.zip, this checks unzipDir/packA. A URL whose file name lacks
        // .zip makes indexOf return -1 and substring throw.
        File downloadedFilePath = new File(unzipDir + File.separator + getFileName(url).substring(0, getFileName(url).indexOf(".zip")));
        return downloadedFilePath.exists();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the type when the framework recreates the fragment through the no-argument
        // constructor.
        if (getArguments() != null) stickerType = getArguments().getInt("stickerType", stickerType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The result becomes rootView for initViews.
        return rootView = inflater.inflate(R.layout.net_sticker_pager_fragment_layout, null);
    }

    public final void initAdapter() {

        Log.d(tag, "initAdapter: mNetStickerRvAdapter = " + adapter);

        // The adapter is created once and reused if the view is rebuilt.
        if (adapter == null) {
            adapter = new StickerAdapter(context);
        }

        adapter.notifyDataSetChanged();

        // Replaced on every call. It forwards a selection only when the attached context is the
        // editor activity.
        adapter.selectionListener = new StickerAdapter.SelectionListener() {
            @Override
            public void onStickerSelected(StickerInfo info, boolean animated) {
                if (context instanceof New_VideoEditActivity) {
                    ((New_VideoEditActivity) context).applyStickerClip(info, animated);
                }
            }
        };

        recyclerView.setAdapter(adapter);
    }

    /**
     * Lists the pack folder in the order FileUtils2 returns it and hands the absolute paths to the
     * adapter as currentPaths.
     */
    public final void loadStickerFrames(String url) {
        String fileFolder = getFileName(url).substring(0, getFileName(url).indexOf(".zip"));
        List<File> fileList = FileUtils2.listFiles(NetStickerFragment.unzipDir + File.separator + fileFolder);
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < fileList.size(); i++) {
            paths.add(fileList.get(i).getAbsolutePath());
        }
        adapter.currentPaths = paths.toArray(new String[0]);
        adapter.notifyDataSetChanged();
    }


    public String getFileName(String path) {
        // Returns the text after the last slash. With no slash, lastIndexOf gives -1, so the whole
        // string is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any exception here is swallowed, leaving both views as the layout defines them.
        try {
            Log.d(tag, "onActivityCreated: this = " + this);
            initViews();
            downloadButton.setOnClickListener(this);
            initAdapter();

            // Needs stickerType of at least 6. For example, type 7 reads stickerUrls[1].
            String url = adapter.stickerUrls[stickerType - 6];
            downloaded = isDownloaded(url);
            if (downloaded) {
                loadStickerFrames(url);
                downloadLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy: mNetStickerRvAdapter");

        if (adapter != null) {
            Log.d(adapter.tag, "recycle: mBitimapList.size()2 = " + adapter.bitmaps.size());
            // Release every cached bitmap before the list is cleared
            for (int i = 0; i < adapter.bitmaps.size(); i++) {
                if (adapter.bitmaps.get(i) != null) {
                    adapter.bitmaps.get(i).recycle();
                    adapter.bitmaps.set(i, null);
                }
            }
            adapter.bitmaps.clear();
        }
    }

    /**
     * Download progress is ignored here. The percentage shown comes from StickerDownloadCallback's
     * read loop.
     */
    public ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {

        }
    };

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_download_button) {
            // A second tap while a request is running is ignored.
            if (downloading) return;
            try {
                // Resets the shown progress before the new request starts.
                progressText.setText("0%");
                final String url = adapter.stickerUrls[stickerType - 6];

                downloading = true;


                FontDownloader.newDownloadCall(url, progressListener, new StickerDownloadCallback(this, url));

            } catch (Exception e) {
            }
        }
    }

    /**
     * Bound to the main looper so StickerDownloadCallback can post view updates to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public interface StickerCallback {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding changes nothing. On showing, the view choice follows the downloaded flag set in
        // onActivityCreated.
        if (hidden) {

        } else {

            if (downloaded) {
                downloadLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }


}
