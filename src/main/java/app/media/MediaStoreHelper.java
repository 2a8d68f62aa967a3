/*
 * Moves media between plain files and the Android MediaStore. The getImageUri, getAudioUri and
 * getVideoUri lookups turn a file path into a content Uri by matching its _data row, inserting a
 * row when the file exists but has none; the bitmap loaders and the copy-to-file methods read
 * through those Uris. The save and copy-to-gallery methods insert a fresh row with a display name,
 * a wildcard MIME type and a relative path under DCIM or Music, then stream bytes into it through
 * copyStream. The add methods insert a _data row and start a MediaScanner, which connects, scans
 * one path and disconnects when the scan completes. Most failures are swallowed, so callers see
 * errors only as a null, false or missing result.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import files.FileUtils2;

public class MediaStoreHelper {
    /**
     * Decodes the image at path with the caller's options, for example an inSampleSize, then
     * rotates it by the angle StorageUtils.getImageRotation reports for that path. The file is
     * opened read-only through the Uri from getImageUri, so a path with no row gets one inserted
     * first. Any exception while resolving, opening or decoding leaves the result null, and the
     * descriptor is closed in the finally block whenever it was opened.
     */
    public static Bitmap loadBitmapWithOptions(Context context, String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(getImageUri(context, path), "r");
            if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                bitmap = StorageUtils.rotateBitmap(StorageUtils.getImageRotation(context, path), BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options));
            }
        } catch (Exception e2) {
        } catch (Throwable error) {
            // Exceptions are caught just above, so this branch sees only Errors, such as an
            // OutOfMemoryError from decoding a large image; the method still returns null.
            error.printStackTrace();
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e3) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the text after the last dot. For example, "clip.mp4" gives "mp4", while "clip." and
     * "clip" both give an empty string. Null or empty input also gives an empty string, so callers
     * can test the result with TextUtils.isEmpty.
     */
    public static String getExtension(String path) {
        if (path != null && path.length() > 0) {
            int dotIndex = path.lastIndexOf('.');
            if (dotIndex > -1 && dotIndex < path.length() - 1) {
                return path.substring(dotIndex + 1);
            }
        }
        return "";
    }

    /**
     * Registers an existing image file by inserting a row whose _data is path and whose MIME type
     * comes from the extension. For example, "a.png" gives "image/png", and a path with no
     * extension gives "image/jpeg". A MediaScanner is started for path whether or not the insert
     * throws, so the scan still runs when the insert is refused. A null context or empty path does
     * nothing.
     */
    public static void addImageToGallery(Context context, String path) {
        if (!TextUtils.isEmpty(path) && context != null) {
            try {
                ContentValues contentValues = new ContentValues(2);
                String extension = getExtension(path);
                contentValues.put("mime_type", "image/" + (TextUtils.isEmpty(extension) ? "jpeg" : extension));
                contentValues.put("_data", path);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                new MediaScanner(context, path);
            } catch (Exception e) {
                new MediaScanner(context, path);
            }
        }
    }

    /**
     * Copies the audio behind path sourcePath into file targetPath. When the source cannot be resolved or
     * opened, nothing is written, and all errors are swallowed.
     */
    public static void copyAudioToFile(final Context context, final String sourcePath, final String targetPath) {
        FileOutputStream fileOutputStream;
        try {
            // getAudioUri may insert a row for sourcePath as a side effect. Any exception while
            // resolving or opening goes to the outer catch, so targetPath is never created.
            InputStream inputStream = context.getApplicationContext().getContentResolver().openInputStream(getAudioUri(context, sourcePath));
            if (inputStream != null) {
                try {
                    fileOutputStream = new FileOutputStream(targetPath);
                } catch (Exception e) {
                    FileUtils2.closeQuietly(inputStream);
                    // throw null raises a NullPointerException, which the outer catch swallows. A
                    // target that cannot be created therefore ends the method, with the input
                    // already closed.
                    throw null;
                }
            } else {
                fileOutputStream = null;
            }
            if (fileOutputStream != null) {
                // If the copy fails, copyStream closes both streams and rethrows, and the outer
                // catch ends the method with whatever part of the target was written.
                copyStream(inputStream, fileOutputStream);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e4) {
                    return;
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Exception e6) {
        }
    }

    /**
     * Creates a video row named displayName under DCIM/folderName and streams the source into it. The source is
     * opened by file name only from the app's private files directory, so any directory part of
     * sourcePath is ignored.
     */
    public static void saveVideoToGallery(final Context context, final String sourcePath, final String displayName, final String folderName) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put("mime_type", "video/*");
            // For example, folderName "Edits" gives "DCIM/Edits". Relative paths are honored by
            // MediaStore from API 29.
            contentValues.put("relative_path", "DCIM" + File.separator + folderName);
            // The empty row is inserted first, and its Uri is the write target. A null Uri means
            // no row: nothing is copied, but the input below is still opened and closed.
            Uri itemUri = context.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            try {
                // If the named file does not exist, the open throws and the catch below swallows
                // it, leaving the row inserted above without content.
                final FileInputStream inputStream = context.openFileInput(new File(sourcePath).getName());
                OutputStream outputStream = null;
                if (itemUri != null) {
                    try {
                        outputStream = contentResolver.openOutputStream(itemUri);
                    } catch (Exception e) {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }
                if (outputStream != null) {
                    try {
                        copyStream(inputStream, outputStream);
                    } catch (IOException e3) {
                        // A failed copy removes the half-written row before the exception reaches
                        // the empty catch below, so no truncated video stays in the collection.
                        contentResolver.delete(itemUri, null, null);
                        throw e3;
                    }
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            } catch (Throwable error) {
                // Exceptions are caught just above, so this branch runs only for Errors, and only
                // then is the source file deleted.
                FileUtils2.deleteFile(sourcePath);
                error.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always encodes as JPEG at quality 100, whatever displayName says. Returns false when any step
     * throws, including when no row could be inserted.
     */
    public static boolean saveBitmapToGallery(final Context context, final Bitmap bitmap, final String displayName, final String folderName) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put("mime_type", "image/*");
            contentValues.put("relative_path", "DCIM" + File.separator + folderName);
            Uri itemUri = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            OutputStream outputStream = context.getApplicationContext().getContentResolver().openOutputStream(itemUri);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Registers an existing video file the way addImageToGallery registers images, using
     * "video/mp4" when path has no extension. Unlike that method, nothing here catches an
     * exception from the insert, so it propagates to the caller.
     */
    public static void addVideoToGallery(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (context != null) {
            // On this device the file is only scanned, without a direct MediaStore insert
            if (Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("MI 8")) {
                new MediaScanner(context, path);
            } else {
                ContentValues contentValues = new ContentValues(2);
                String extension = getExtension(path);
                contentValues.put("mime_type", "video/" + (TextUtils.isEmpty(extension) ? "mp4" : extension));
                contentValues.put("_data", path);
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                new MediaScanner(context, path);
            }
        }
    }

    /**
     * Same copy as copyAudioToFile, but resolves sourcePath through the video collection.
     */
    public static void copyVideoToFile(Context context, String sourcePath, String targetPath) {
        FileOutputStream fileOutputStream;
        try {
            InputStream inputStream = context.getApplicationContext().getContentResolver().openInputStream(getVideoUri(context, sourcePath));
            if (inputStream != null) {
                try {
                    fileOutputStream = new FileOutputStream(targetPath);
                } catch (Exception e) {
                    FileUtils2.closeQuietly(inputStream);
                    throw null;
                }
            } else {
                fileOutputStream = null;
            }
            if (fileOutputStream != null) {
                copyStream(inputStream, fileOutputStream);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e4) {
                    return;
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Exception e6) {
        }
    }

    /**
     * Reads from the full path sourcePath, then deletes sourcePath after every attempt, including when nothing
     * was written. Callers must not need the source afterwards.
     */
    public static void copyVideoToGallery(Context context, String sourcePath, String displayName, String folderName) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put("mime_type", "video/*");
            contentValues.put("relative_path", "DCIM" + File.separator + folderName);
            // A null itemUri skips the copy, but the source is still deleted at the end.
            Uri itemUri = context.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            try {
                // Unlike saveVideoToGallery, this opens the full path, so sourcePath may lie
                // outside the app's files directory.
                FileInputStream fileInputStream = new FileInputStream(new File(sourcePath));
                OutputStream outputStream = null;
                if (itemUri != null) {
                    try {
                        outputStream = contentResolver.openOutputStream(itemUri);
                    } catch (Exception e) {
                        fileInputStream.close();
                        FileUtils2.deleteFile(sourcePath);
                    }
                }
                if (outputStream != null) {
                    // If copying fails, copyStream has already closed both streams and the catch
                    // below deletes the source. The inserted row keeps whatever bytes were
                    // written.
                    copyStream(fileInputStream, outputStream);
                }
                fileInputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                FileUtils2.deleteFile(sourcePath);
            } catch (Throwable error) {
                FileUtils2.deleteFile(sourcePath);
                error.printStackTrace();
            }
            FileUtils2.deleteFile(sourcePath);
        } catch (Exception e2) {
        }
    }

    /**
     * Returns true when any listed suffix appears anywhere in path, not only at its end, so
     * "a.jpg" and "a.jpg.bak" both match. Matching is case-sensitive, so ".Jpg" matches nothing in
     * the list. A null path throws inside the try and gives false.
     */
    public static boolean isImageFile(String path) {
        try {
            String[] suffixes = {".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF", ".JPEG", "jpeg"};
            // The bound 10 is the length of suffixes and must change with it.
            for (int i = 0; i < 10; i++) {
                if (path.contains(suffixes[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same move semantics as copyVideoToGallery, but places the file under Music/folderName.
     */
    public static void copyAudioToGallery(Context context, String sourcePath, String displayName, String folderName) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put("mime_type", "audio/*");
            // For example, folderName "Voice" gives "Music/Voice".
            contentValues.put("relative_path", "Music" + File.separator + folderName);
            Uri itemUri = context.getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            try {
                FileInputStream fileInputStream = new FileInputStream(new File(sourcePath));
                OutputStream outputStream = null;
                if (itemUri != null) {
                    try {
                        outputStream = contentResolver.openOutputStream(itemUri);
                    } catch (Exception e) {
                        fileInputStream.close();
                        FileUtils2.deleteFile(sourcePath);
                    }
                }
                if (outputStream != null) {
                    copyStream(fileInputStream, outputStream);
                }
                fileInputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                FileUtils2.deleteFile(sourcePath);
            } catch (Throwable error) {
                FileUtils2.deleteFile(sourcePath);
                error.printStackTrace();
            }
            FileUtils2.deleteFile(sourcePath);
        } catch (Exception e2) {
        }
    }

    /**
     * Uses the same substring test as isImageFile over six video suffixes, so ".ts" also matches
     * paths such as "a.tsv". A null path gives false.
     */
    public static boolean isVideoFile(String path) {
        try {
            String[] suffixes = {".mp4", ".mkv", ".ts", ".MP4", ".MKV", ".TS"};
            for (int i = 0; i < 6; i++) {
                if (path.contains(suffixes[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static Uri getImageUri(Context context, String path) {
        Uri uri;
        try {
            Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                uri = Uri.parse("content://media/external/images/media");
                cursor.close();
                uri = Uri.withAppendedPath(uri, "" + id);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                if (!new File(path).exists()) {
                    uri = null;
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", path);
                    uri = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
            }
            return uri;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Follows the same steps as saveVideoToGallery for an image: the source is read by file name
     * from the app's files directory into a new row under DCIM/folderName, and it is deleted only
     * when an Error is thrown. Unlike the video version, a failed copy leaves the inserted row in
     * place.
     */
    public static void saveImageToGallery(final Context context, final String sourcePath, final String displayName, final String folderName) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put("mime_type", "image/*");
            contentValues.put("relative_path", "DCIM" + File.separator + folderName);
            Uri itemUri = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            try {
                final FileInputStream inputStream = context.openFileInput(new File(sourcePath).getName());
                OutputStream outputStream = null;
                if (itemUri != null) {
                    try {
                        outputStream = contentResolver.openOutputStream(itemUri);
                    } catch (Exception e) {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }
                if (outputStream != null) {
                    copyStream(inputStream, outputStream);
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            } catch (Throwable error) {
                FileUtils2.deleteFile(sourcePath);
                error.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    public static Uri getAudioUri(Context context, String path) {
        Uri uri;
        try {
            Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                uri = Uri.parse("content://media/external/audio/media");
                cursor.close();
                uri = Uri.withAppendedPath(uri, "" + id);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                if (!new File(path).exists()) {
                    uri = null;
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", path);
                    uri = context.getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
            }
            return uri;
        } catch (Exception e2) {
            return null;
        }
    }

    public static Uri getVideoUri(Context context, String path) {
        Uri uri;
        try {
            Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                uri = Uri.parse("content://media/external/video/media");
                cursor.close();
                uri = Uri.withAppendedPath(uri, "" + id);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                if (!new File(path).exists()) {
                    uri = null;
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", path);
                    uri = context.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
            }
            return uri;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Same as loadBitmapWithOptions without decode options, so the image is decoded at full size
     * before rotation.
     */
    public static Bitmap loadBitmap(final Context context, final String path) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(getImageUri(context, path), "r");
            if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                bitmap = StorageUtils.rotateBitmap(StorageUtils.getImageRotation(context, path), BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor()));
            }
        } catch (Exception e2) {
        } catch (Throwable error) {
            error.printStackTrace();
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e3) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Copies in to out in 4096-byte chunks, each written only up to the count read. On a read or
     * write failure both streams are closed before the exception goes on.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        try {
            while (true) {
                // The buffer is reused for every chunk. For example, a 10000-byte stream is read
                // as 4096, 4096 and 1808 bytes, and then -1 ends the loop.
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            FileUtils2.closeQuietly(in);
            FileUtils2.closeQuietly(out);
            throw e;
        }
    }

    /** Scans one file into the media store. */
    public static void scanFile(Context context, String path) {
        new MediaScanner(context, path);
    }

    /**
     * Scan client that keeps one path and its own connection. The constructor connects, the system
     * then calls onMediaScannerConnected, which requests the scan, and onScanCompleted
     * disconnects. Callers in this class keep no reference to the instance.
     */
    public static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String path;
        public MediaScannerConnection connection;

        public MediaScanner(Context context, String path) {
            this.path = path;
            this.connection = new MediaScannerConnection(context, this);
            // connect returns before the connection is made, so the scan is requested only in
            // onMediaScannerConnected.
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            if (this.connection != null) {
                try {
                    // A null MIME type lets the scanner work out the type from the file extension.
                    this.connection.scanFile(this.path, null);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (this.connection != null) {
                // Disconnecting once the result arrives releases the connection opened in the
                // constructor.
                this.connection.disconnect();
            }
        }
    }
}
