package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.MediaItem;

/**
 * The database of the gallery favourites. The gallery screens rewrite favorite_table from the
 * in-memory list when they stop; loadFavorites reads it back.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {
    private static FavoriteDbHelper instance;

    private FavoriteDbHelper(Context context) {
        super(context, "favorite.db", null, 1);
    }

    public static synchronized FavoriteDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The saved favourites, in saved order; an empty list without a context or a table. */
    public static ArrayList<MediaItem> loadFavorites(Context context) {
        ArrayList<MediaItem> favorites = new ArrayList<>();
        if (context == null) {
            return favorites;
        }
        try (Cursor cursor = getInstance(context).getReadableDatabase().query("favorite_table", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.path = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
                item.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
                item.duration = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));
                favorites.add(item);
            }
        } catch (SQLiteException | IllegalArgumentException ignored) {
        }
        return favorites;
    }
}
