/*
 * Shows a grid of images from one scanned folder. onActivityCreated builds the grid, wires
 * PagerSelectorCallback and ImageScrollListener, and checks storage read permission. With
 * permission, an ImageScanTask runs on a new thread; without it, the scan waits for
 * onRequestPermissionsResult. ImageListLoadCallback stores the folders in images and, on the UI
 * thread, passes the first one to selectAlbum, which binds its images to the adapter. The scan
 * starts only from those two places, so folders are not reloaded when the fragment resumes.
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

import app.gallery2.ImageSelectorAdapter;
import app.media.scan.ImageScanTask;
import com.brarivel.quickvideo.ralvevel.R;
import model.Folder;

import java.util.ArrayList;

public class ImageSelectorFragment extends Fragment {
    /**
     * Request code checked in onRequestPermissionsResult; the literal 123 used in the requests
     * here and in PermissionRationaleClickListener equals it.
     */
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE = 123;
    public String className;
    /**
     * Assigned in onAttach and used by the grid, adapter, scan task and toast.
     */
    public Context context;
    public ImageSelectorAdapter adapter;
    /**
     * Written by ImageListLoadCallback with each scan result; selectAlbum reads it.
     */
    public ArrayList<Folder> images;
    public GridLayoutManager layoutManager;
    public SelectorListener callback;

    public RecyclerView recyclerView;
    /**
     * Last folder bound to the adapter; passing an equal folder to selectAlbum again does nothing.
     */
    public Folder selectedAlbum;
    public View rootView;

    public interface SelectorListener {
    }

    public ImageSelectorFragment() {
        new ArrayList<>();
        this.className = getClass().getName();
        Log.d(this.className, "ImageSeletorPagerFragment: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(className, "onAttach: 123 context = " + context);
        this.context = context;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.new_fragment_image_selector, null);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(className, "onActivityCreated: 123");
        // rootView was inflated in onCreateView, which runs before this callback.
        recyclerView = rootView.findViewById(R.id.rv_image);

        // Four columns in portrait and five for any other orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(context, 4);
        } else {
            layoutManager = new GridLayoutManager(context, 5);

        }

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageSelectorAdapter(context, -1, false);
        recyclerView.setAdapter(adapter);
        // Change animations are off so cells do not cross-fade when notifyDataSetChanged rebinds
        // them.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        adapter.listener = new PagerSelectorCallback(this);
        recyclerView.addOnScrollListener(new ImageScrollListener(this));

        // Stays true below API 23, where storage permission comes with installation.
        boolean granted = true;
        Context hostContext = getContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(hostContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            // Either branch leaves granted false, so the scan waits for the permission result.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) hostContext, "android.permission.READ_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("External storage permission is necessary");
                builder.setPositiveButton(android.R.string.yes, new PermissionRationaleClickListener(this, hostContext, "android.permission.READ_EXTERNAL_STORAGE"));
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions((Activity) hostContext, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
            }
        }

        if (granted){
            new Thread(new ImageScanTask(this.context, new ImageListLoadCallback(this))).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE) {
            // A cancelled request gives an empty grantResults and takes the denied branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new Thread(new ImageScanTask(this.context, new ImageListLoadCallback(this))).start();
            } else {
                Toast.makeText(this.context, "EXTERNAL_STORAGE_PERMISSION Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called on the UI thread by ImageListLoadCallback. A non-null adapter means onActivityCreated
     * has already found recyclerView.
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
            // Resets the scroll position before the new list is shown, so the folder opens at its
            // top.
            recyclerView.scrollToPosition(0);
            // Binds the folder's own list and redraws every cell.
            adapter.images = folder.images;
            this.adapter.notifyDataSetChanged();
            images.indexOf(folder);
        }
    }
}
