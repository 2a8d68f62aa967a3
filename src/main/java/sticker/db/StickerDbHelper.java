package sticker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The stickers database: one row per downloaded sticker pack (name, folder, time). */
public class StickerDbHelper extends SQLiteOpenHelper {
    public static StickerDbHelper instance;

    public StickerDbHelper(Context context) {
        super(context, "sticker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sticker_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, sticker_name TEXT, sticker_path TEXT, sticker_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
