package gallery.launch;

import android.app.Activity;
import android.content.Intent;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;
import com.camera.function.main.ui.CameraApplication;
import com.image.singleselector.ImageProductionActivity;

import java.util.ArrayList;

import app.database.FavoriteDbHelper;
import model.MediaItem;

/**
 * State the gallery screens share: the favourites (saved to favorite_table when a gallery screen
 * stops, read back here when the process starts) and the name of the album last opened.
 */
public class ImageProductionLauncher {
    public static ArrayList<MediaItem> favorites = FavoriteDbHelper.loadFavorites(CameraApplication.instance);
    /** Album the gallery opens on its next load; null for the default album. */
    public static String albumName;

    /**
     * Opens the gallery on the given album: the main gallery when called from its own screens
     * (New_*), the camera's album otherwise.
     */
    public static void launch(Activity activity, int page, boolean clearTop, int position, String album) {
        albumName = album;
        Class<?> target = activity.getClass().getSimpleName().startsWith("New_")
                ? New_New_ImageProductionActivity.class : ImageProductionActivity.class;
        Intent intent = new Intent(activity, target);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }

    public static void openAlbum(Activity activity, int page, boolean clearTop, int position, String album) {
        launch(activity, page, clearTop, position, album);
    }

    public static void updateAlbum(Activity activity, int page, boolean clearTop, int position, String album) {
        launch(activity, page, clearTop, position, album);
    }
}
