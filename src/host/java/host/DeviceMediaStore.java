/*
 * Stand-in for the device's media store: the MediaStore provider (authority "media") that a phone runs
 * and that Robolectric does not. It is part of the host, not of the app. It serves the media URIs
 * (content://media/<volume>/images|video|audio/media[/<id>] and .../file[/<id>]) over the files actually
 * present in the device's storage (Environment.getExternalStorageDirectory(), rescanned on each call;
 * Android/ and folders with a .nomedia file are left out, as a device does), with durations, sizes and
 * tags read by Debian's ffprobe. It takes the inserts (a row and an empty file the app then writes
 * through openOutputStream / openFileDescriptor), the updates (a new name or path moves the file) and
 * the deletes (the file goes too), answers MediaScannerConnection's "scan_file" call and notifies
 * observers of media URIs. Tests and the start command install it with DeviceMediaStore.install().
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class DeviceMediaStore extends ContentProvider {

    static final int IMAGE = 1, AUDIO = 2, VIDEO = 3;
    private static final String[] COLLECTIONS = {null, "images", "audio", "video"};
    private static final String[] DEFAULT_FOLDERS = {"Download", Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES};
    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    static {
        String[] table = {
                "jpg image/jpeg", "jpeg image/jpeg", "png image/png", "gif image/gif", "bmp image/bmp",
                "webp image/webp", "heic image/heic",
                "mp4 video/mp4", "m4v video/mp4", "3gp video/3gpp", "mkv video/x-matroska", "webm video/webm",
                "avi video/avi", "mov video/quicktime", "ts video/mp2ts", "flv video/x-flv", "wmv video/x-ms-wmv",
                "mpg video/mpeg", "mpeg video/mpeg",
                "mp3 audio/mpeg", "m4a audio/mp4", "aac audio/aac", "wav audio/x-wav", "ogg audio/ogg",
                "flac audio/flac", "amr audio/amr", "opus audio/ogg"};
        for (String row : table) {
            String[] parts = row.split(" ");
            MIME_TYPES.put(parts[0], parts[1]);
        }
    }
    private static boolean ffprobeMissingTold;

    private SQLiteDatabase db;

    /** Registers the stand-in for the "media" authority in the running Robolectric environment. */
    public static DeviceMediaStore install() {
        Environment.getExternalStorageDirectory().mkdirs();
        // One storage, as on a device: the public folders (DCIM, Music, ...) lie in it too.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The storage is mounted, as on a device (Robolectric reports it removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 16 GB storage with 8 GB free (4 KB blocks), as StatFs reports it.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The MIME type a device gives a file by its extension, or null when it is no media file. */
    static String mimeOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    static int mediaTypeOf(String mime) {
        if (mime == null) return 0;
        if (mime.startsWith("image/")) return IMAGE;
        if (mime.startsWith("audio/")) return AUDIO;
        if (mime.startsWith("video/")) return VIDEO;
        return 0;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, duration INTEGER,"
                + " width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0, resolution TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT,"
                + " volume_name TEXT DEFAULT 'external_primary', is_pending INTEGER DEFAULT 0,"
                + " is_music INTEGER DEFAULT 0, artist TEXT, album TEXT, album_id INTEGER, artist_id INTEGER)");
        return true;
    }

    /** Which rows a URI names: a media type (0 = all), an id (or -1), and whether the volume holds files. */
    private static final class Target {
        int mediaType;
        long id = -1;
        boolean empty;
        String volume;
    }

    private static Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        Target t = new Target();
        if (seg.size() < 2) throw new IllegalArgumentException("Unknown URI: " + uri);
        t.volume = seg.get(0);
        t.empty = MediaStore.VOLUME_INTERNAL.equals(t.volume);
        String collection = seg.get(1);
        int idAt;
        if ("file".equals(collection)) {
            idAt = 2;
        } else {
            t.mediaType = Arrays.asList(COLLECTIONS).indexOf(collection);
            if (t.mediaType < 1 || seg.size() < 3 || !"media".equals(seg.get(2))) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            idAt = 3;
        }
        if (seg.size() > idAt) t.id = Long.parseLong(seg.get(idAt));
        return t;
    }

    private static Uri uriOf(String volume, int mediaType, long id) {
        Uri base = mediaType == 0 ? MediaStore.Files.getContentUri(volume)
                : Uri.parse("content://media/" + volume + "/" + COLLECTIONS[mediaType] + "/media");
        return ContentUris.withAppendedId(base, id);
    }

    /** The WHERE clause of a URI plus the app's own selection, with the values as parameters. */
    private static String where(Target t, String selection, List<String> args, String[] selectionArgs) {
        StringBuilder sb = new StringBuilder(t.empty ? "0" : "1");
        if (t.mediaType != 0) {
            sb.append(" AND media_type=?");
            args.add(String.valueOf(t.mediaType));
        }
        if (t.id >= 0) {
            sb.append(" AND _id=?");
            args.add(String.valueOf(t.id));
        }
        if (selection != null && !selection.trim().isEmpty()) sb.append(" AND (").append(selection).append(')');
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return sb.toString();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        scan();
        // The device keeps no thumbnails (MediaStore.Images/Video.Thumbnails): none are found.
        if (uri.getPathSegments().contains("thumbnails")) return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        Target t = target(uri);
        List<String> args = new ArrayList<>();
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM files WHERE "
                + where(t, selection, args, selectionArgs)
                + (sortOrder == null || sortOrder.trim().isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        Target t = target(uri);
        if (t.id < 0) return "vnd.android.cursor.dir/" + (t.mediaType == 0 ? "file" : COLLECTIONS[t.mediaType]);
        try (Cursor c = db.rawQuery("SELECT mime_type FROM files WHERE _id=?", new String[]{String.valueOf(t.id)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        scan();
        Target t = target(uri);
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        String mime = row.getAsString("mime_type");
        int type = t.mediaType != 0 ? t.mediaType : mediaTypeOf(mime);
        String path = row.getAsString("_data");
        File file;
        if (path == null) {
            String name = row.getAsString("_display_name");
            if (name == null) name = row.containsKey("title") ? row.getAsString("title") : "" + System.currentTimeMillis();
            String relative = row.getAsString("relative_path");
            if (relative == null) relative = DEFAULT_FOLDERS[type];
            file = freeName(new File(Environment.getExternalStorageDirectory(), relative + "/" + name));
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException("Failed to create " + file, e);
            }
        } else {
            file = new File(path);
            try {
                file.getAbsoluteFile().getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException("Failed to create " + file, e);
            }
        }
        ContentValues given = row;
        row = describe(file, type);
        given.remove("_data");
        given.remove("relative_path");
        given.remove("_display_name");
        if (mime != null && mime.contains("*") && row.containsKey("mime_type")) given.remove("mime_type");
        row.putAll(given);
        row.put("date_added", System.currentTimeMillis() / 1000);
        long id;
        try (Cursor c = db.rawQuery("SELECT _id FROM files WHERE _data=?", new String[]{file.getAbsolutePath()})) {
            id = c.moveToFirst() ? c.getLong(0) : -1;
        }
        if (id >= 0) {
            db.update("files", row, "_id=?", new String[]{String.valueOf(id)});
        } else {
            id = db.insertOrThrow("files", null, row);
        }
        Uri inserted = uriOf(t.volume, t.mediaType, id);
        notifyChange(inserted);
        return inserted;
    }

    /** As a device does: "a.mp4" becomes "a (1).mp4" when a file of that name is already there. */
    private static File freeName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String stem = dot < 0 ? name : name.substring(0, dot), ext = dot < 0 ? "" : name.substring(dot);
        for (int i = 1; file.exists(); i++) file = new File(file.getParentFile(), stem + " (" + i + ")" + ext);
        return file;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        Target t = target(uri);
        List<String> args = new ArrayList<>();
        String where = where(t, selection, args, selectionArgs);
        int count = 0;
        try (Cursor c = db.rawQuery("SELECT _id, _data, relative_path, _display_name, media_type FROM files WHERE "
                + where, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues(values);
                File from = new File(c.getString(1));
                File to = from;
                if (values.containsKey("_data")) {
                    to = new File(values.getAsString("_data"));
                } else if (values.containsKey("relative_path") || values.containsKey("_display_name")) {
                    String relative = values.containsKey("relative_path") ? values.getAsString("relative_path") : c.getString(2);
                    String name = values.containsKey("_display_name") ? values.getAsString("_display_name") : c.getString(3);
                    to = new File(Environment.getExternalStorageDirectory(), relative + "/" + name);
                }
                if (!to.equals(from)) {
                    to.getParentFile().mkdirs();
                    if (from.exists() && !from.renameTo(to)) throw new IllegalStateException("Failed to move " + from);
                    row.putAll(describe(to, c.getInt(4)));
                }
                row.remove("relative_path");
                row.remove("_display_name");
                row.remove("_data");
                row.putAll(placeOf(to));
                count += db.update("files", row, "_id=?", new String[]{c.getString(0)});
            }
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        Target t = target(uri);
        List<String> args = new ArrayList<>();
        String where = where(t, selection, args, selectionArgs);
        try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE " + where, args.toArray(new String[0]))) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        int count = db.delete("files", where, args.toArray(new String[0]));
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path;
        synchronized (this) {
            Target t = target(uri);
            try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE _id=?", new String[]{String.valueOf(t.id)})) {
                if (t.id < 0 || !c.moveToFirst()) throw new FileNotFoundException("No media row for " + uri);
                path = c.getString(0);
            }
        }
        File file = new File(path);
        if (mode.contains("w")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaScannerConnection and MediaStore.scanFile reach the media store through this call. */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method) && !"scan_volume".equals(method)) return super.call(method, arg, extras);
        scan();
        Bundle out = new Bundle();
        if (arg != null) {
            try (Cursor c = db.rawQuery("SELECT _id, media_type FROM files WHERE _data=?",
                    new String[]{new File(arg).getAbsolutePath()})) {
                if (c.moveToFirst()) out.putParcelable(Intent.EXTRA_STREAM,
                        uriOf(MediaStore.VOLUME_EXTERNAL, c.getInt(1), c.getLong(0)));
            }
        }
        return out;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /** Brings the table in line with the storage: new and changed media files in, gone files out. */
    private void scan() {
        Map<String, long[]> known = new HashMap<>();
        try (Cursor c = db.rawQuery("SELECT _data, _size, date_modified, media_type FROM files", null)) {
            while (c.moveToNext()) known.put(c.getString(0), new long[]{c.getLong(1) * 31 + c.getLong(2), c.getInt(3)});
        }
        boolean changed = false;
        List<File> found = new ArrayList<>();
        File[] top = Environment.getExternalStorageDirectory().listFiles();
        if (top != null) {
            for (File f : top) if (!f.getName().equals("Android")) collect(f, found);
        }
        for (String path : known.keySet()) {
            File f = new File(path);
            if (f.exists() && !found.contains(f)) found.add(f);
        }
        for (File f : found) {
            String path = f.getAbsolutePath();
            long[] stamp = known.get(path);
            if (stamp != null && stamp[0] == f.length() * 31 + f.lastModified() / 1000) continue;
            ContentValues row = describe(f, stamp != null ? (int) stamp[1] : mediaTypeOf(mimeOf(f.getName())));
            if (stamp == null) {
                row.put("date_added", f.lastModified() / 1000);
                db.insert("files", null, row);
            } else {
                db.update("files", row, "_data=?", new String[]{path});
            }
            changed = true;
        }
        for (String path : known.keySet()) {
            if (!new File(path).exists()) {
                db.delete("files", "_data=?", new String[]{path});
                changed = true;
            }
        }
        if (changed) notifyChange(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL));
    }

    private static void collect(File f, List<File> out) {
        if (f.getName().startsWith(".")) return;
        if (f.isDirectory()) {
            if (new File(f, ".nomedia").exists()) return;
            File[] children = f.listFiles();
            if (children != null) for (File child : children) collect(child, out);
        } else if (mimeOf(f.getName()) != null) {
            out.add(f);
        }
    }

    /** Where a file sits: the path, name and folder columns. */
    private static ContentValues placeOf(File f) {
        ContentValues row = new ContentValues();
        row.put("_data", f.getAbsolutePath());
        row.put("_display_name", f.getName());
        File parent = f.getAbsoluteFile().getParentFile();
        row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", parent.getName());
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String dir = parent.getAbsolutePath() + "/";
        row.put("relative_path", dir.startsWith(root) ? dir.substring(root.length()) : null);
        return row;
    }

    /** Every column a device reads from a file: place, type, size, times, and what ffprobe tells. */
    private static ContentValues describe(File f, int mediaType) {
        ContentValues row = placeOf(f);
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        row.put("title", dot > 0 ? name.substring(0, dot) : name);
        if (mimeOf(name) != null) row.put("mime_type", mimeOf(name));
        row.put("media_type", mediaType);
        row.put("_size", f.length());
        row.put("date_modified", f.lastModified() / 1000);
        row.put("datetaken", f.lastModified());
        row.put("is_music", mediaType == AUDIO ? 1 : 0);
        if (f.length() > 0 && mediaType != 0) probe(f, mediaType, row);
        return row;
    }

    private static void probe(File f, int mediaType, ContentValues row) {
        JSONObject info;
        try {
            Process p = new ProcessBuilder(new File("/usr/bin/ffprobe").exists() ? "/usr/bin/ffprobe" : "ffprobe",
                    "-v", "error", "-print_format", "json", "-show_format", "-show_streams", f.getAbsolutePath())
                    .redirectErrorStream(false).start();
            String out;
            try (InputStream in = p.getInputStream()) {
                out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (p.waitFor() != 0) return;
            info = new JSONObject(out);
        } catch (IOException e) {
            if (!ffprobeMissingTold) System.err.println("DeviceMediaStore: ffprobe not found, no durations: " + e);
            ffprobeMissingTold = true;
            return;
        } catch (Exception e) {
            return;
        }
        JSONObject format = info.optJSONObject("format");
        if (format != null && mediaType != IMAGE && format.has("duration")) {
            row.put("duration", Math.round(format.optDouble("duration", 0) * 1000));
        }
        JSONObject tags = format == null ? null : format.optJSONObject("tags");
        if (tags != null) {
            for (java.util.Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
                String key = keys.next(), lower = key.toLowerCase(Locale.ROOT);
                if (lower.equals("title") || lower.equals("artist") || lower.equals("album")) row.put(lower, tags.optString(key));
            }
        }
        JSONArray streams = info.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject s = streams.optJSONObject(i);
            if (!"video".equals(s.optString("codec_type")) || !s.has("width")) continue;
            row.put("width", s.optInt("width"));
            row.put("height", s.optInt("height"));
            row.put("resolution", s.optInt("width") + "\u00d7" + s.optInt("height"));
            int rotation = s.optJSONObject("tags") == null ? 0 : s.optJSONObject("tags").optInt("rotate");
            JSONArray side = s.optJSONArray("side_data_list");
            for (int j = 0; side != null && j < side.length(); j++) {
                if (side.optJSONObject(j).has("rotation")) rotation = -side.optJSONObject(j).optInt("rotation");
            }
            row.put("orientation", ((rotation % 360) + 360) % 360);
            break;
        }
        if (mediaType == IMAGE && "image/jpeg".equals(mimeOf(f.getName()))) {
            try {
                int exif = new ExifInterface(f.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                row.put("orientation", exif == 6 ? 90 : exif == 3 ? 180 : exif == 8 ? 270 : 0);
            } catch (IOException ignored) {
                // no EXIF block: orientation 0
            }
        }
    }
}
