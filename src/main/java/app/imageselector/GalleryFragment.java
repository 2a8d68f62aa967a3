/*
 * Shows a grid of media from one scanned folder and keeps the host's folder list in step with it.
 * onActivityCreated builds the grid, then checks storage read permission. Once permission is
 * granted, there or in onRequestPermissionsResult, loadImages runs a VideoScanTask on a new
 * thread. Its result is stored in images, and on the UI thread the first folder goes to
 * selectAlbum, which binds that folder's images to the adapter. onResume also calls loadImages, so
 * a scan starts each time the fragment resumes, and a result only reaches selectAlbum while host
 * is set.
 */
package app.imageselector;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.gallery2.GalleryPickerAdapter;
import app.media.scan.MediaAlbums;
import app.media.scan.VideoScanTask;
import com.lanbetec.imageselector.ImageSelectorActivity;
import com.brarivel.quickvideo.ralvevel.R;
import model.Folder;

import java.util.ArrayList;

public class GalleryFragment extends Fragment {
    /**
     * Request code for the storage permission; the literal 123 passed to requestPermissions here
     * and in GalleryPermissionClickListener equals it, which lets onRequestPermissionsResult pick
     * out this request.
     */
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE = 123;
    public String className;
    /**
     * Set in onAttach; the scan task, layout manager, adapter and toast all use it, so they need
     * the fragment attached.
     */
    public Context context;
    public GalleryPickerAdapter adapter;
    /**
     * Folders from the latest scan, replaced whole by each result; selectAlbum and the host's
     * folder list read it after a result arrives.
     */
    public ArrayList<Folder> images;
    public GridLayoutManager layoutManager;

    public ImagesLoadedListener imagesCallback;
    /**
     * Only a result that arrives with host non-null reaches selectAlbum, and the code casts host
     * to ImageSelectorActivity, so it must be that activity.
     */
    public GalleryHost host;

    public RecyclerView recyclerView;
    /**
     * Folder currently bound to the adapter; selectAlbum compares against it so that passing an
     * equal folder again does nothing.
     */
    public Folder selectedAlbum;
    public View rootView;

    public interface ImagesLoadedListener {
    }
    public interface GalleryHost {
    }

    public GalleryFragment() {
        new ArrayList<>();
        this.className = getClass().getName();
        Log.d(this.className, "ImageSeletorPagerFragment: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.new_fragment_image_selector, null);

        return rootView;
    }

    /**
     * Every call starts its own scan on a fresh thread, and a later result replaces images from an
     * earlier one.
     */
    public void loadImages(){
        new Thread(new VideoScanTask(this.context, new MediaAlbums.ScanCallback() {
            @Override
            public void onResult(ArrayList<Folder> folders) {
                // Stored before the hop to the UI thread, so if scans overlap the runnable reads
                // whichever result was stored last.
                images = folders;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the grid and the host as they were, which
                        // also keeps images.get(0) below in range.
                        if (images != null && !images.isEmpty()) {
                            if (host != null){
                                // While the photo tab shows, the folder list keeps its folders
                                // and the bar keeps naming its folder.
                                if (((ImageSelectorActivity)host).currentTab == 0) {
                                    ((ImageSelectorActivity)host).folders = ((ImageSelectorActivity)host).galleryFragment.images;
                                    ((ImageSelectorActivity)host).folderAdapter.folders = ((ImageSelectorActivity)host).folders;
                                    ((ImageSelectorActivity)host).folderAdapter.notifyDataSetChanged();

                                    try {
                                        ((ImageSelectorActivity)host).folderTitle.setText("All videos");
                                    }catch (Exception ignored){
                                        ((ImageSelectorActivity)host).folderTitle.setText(((ImageSelectorActivity)host).folders.get(0).name);
                                    }
                                }
                                if (images != null) {
                                    boolean isEmpty = images.isEmpty();
                                }
                                // The first folder is shown by default; if it equals the folder
                                // already shown, selectAlbum ignores it, so a repeat scan from
                                // onResume keeps the grid and its scroll position.
                                selectAlbum(images.get(0));
                            }
                        }
                    }
                });
            }
        })).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(className, "onActivityCreated: 123");
        // rootView comes from onCreateView, which runs before this callback.
        recyclerView = rootView.findViewById(R.id.rv_image);

        // Four columns in portrait and five in any other orientation, chosen once when the view is
        // set up.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(context, 4);
        } else {
            layoutManager = new GridLayoutManager(context, 5);

        }

        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryPickerAdapter(context, -1, false);
        recyclerView.setAdapter(adapter);
        // The default RecyclerView animator is a SimpleItemAnimator; turning off change animations
        // stops cells cross-fading when notifyDataSetChanged rebinds them.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        adapter.listener = new GalleryPickerCallback(this);
        recyclerView.addOnScrollListener(new GalleryScrollListener(this));

        // Stays true below API 23, where the permission comes with installation, so the scan
        // starts right away.
        boolean granted = true;
        Context hostContext = getContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(hostContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            // With a rationale due, the dialog's positive button makes the request; otherwise the
            // permission is requested directly. Either way no scan starts here, since granted is
            // false.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) hostContext, "android.permission.READ_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("External storage permission is necessary");
                builder.setPositiveButton(android.R.string.yes, new GalleryPermissionClickListener(this, hostContext, "android.permission.READ_EXTERNAL_STORAGE"));
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions((Activity) hostContext, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
            }
        }

        if (granted){
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE) {
            // A cancelled request gives an empty grantResults, which falls to the denied branch
            // and shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(this.context, "EXTERNAL_STORAGE_PERMISSION Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the UI thread. adapter is set in onActivityCreated only after recyclerView is found,
     * so a non-null adapter means recyclerView is ready.
     */
    public void selectAlbum(Folder folder) {
        String name;
        if (folder != null && this.adapter != null && !folder.equals(this.selectedAlbum)) {
            this.selectedAlbum = folder;
            String folderName = folder.name;
            if (folderName.equals("All Pictures")) {
                name = "All videos";
            } else {
                name = folderName;
            }
            if (name.equals("所有图片")) {
            }
            // Scrolling to the top before swapping the list makes the new folder start at its
            // first item rather than at the old offset.
            recyclerView.scrollToPosition(0);
            // The adapter gets the folder's own list rather than a copy, and notifyDataSetChanged
            // then rebinds every cell.
            adapter.items = folder.images;
            this.adapter.notifyDataSetChanged();
            images.indexOf(folder);
        }
    }

    @Override
    public void onResume() {
        // Rescans on every resume, so folders added while the fragment was paused appear when it
        // returns.
        super.onResume();
        loadImages();
    }
}
