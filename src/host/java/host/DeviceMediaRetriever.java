/*
 * Stand-in for the device's media metadata engine (android.media.MediaMetadataRetriever), part of the
 * host, not of the app. Robolectric's own shadow knows only what a test registers; this one reads the
 * file behind the data source (a path, a file:// or content:// URI of the device's media store, or an
 * open file descriptor) as a device does: the metadata from Debian's ffprobe, the frames from ffmpeg.
 * Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaMetadataRetriever.class)
public class DeviceMediaRetriever {
    private String path;
    private Map<Integer, String> metadata;

    @Implementation
    protected void setDataSource(String path) {
        use(path);
    }

    @Implementation
    protected void setDataSource(String uri, Map<String, String> headers) {
        use(uri);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            String data = null;
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) data = c.getString(0);
            }
            if (data == null) throw new IllegalArgumentException("no media behind " + uri);
            use(data);
        } else {
            use(uri.getPath());
        }
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            Field f = FileDescriptor.class.getDeclaredField("fd");
            f.setAccessible(true);
            use(Paths.get("/proc/self/fd/" + f.getInt(fd)).toRealPath().toString());
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable file descriptor", e);
        }
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd) {
        setDataSource(fd, 0, Long.MAX_VALUE);
    }

    private void use(String path) {
        if (path == null || !new File(path).isFile()) throw new IllegalArgumentException("no file at " + path);
        this.path = path;
        this.metadata = null;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (path == null) throw new IllegalStateException("no data source");
        if (metadata == null) metadata = probe(path);
        return metadata.get(keyCode);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (path == null) throw new IllegalStateException("no data source");
        return frame(Math.max(timeUs, 0), -1, -1);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        if (path == null) throw new IllegalStateException("no data source");
        return frame(Math.max(timeUs, 0), dstWidth, dstHeight);
    }

    @Implementation
    protected void release() {
        path = null;
    }

    @Implementation
    protected void close() {
        release();
    }

    /** One video frame as ffmpeg decodes it, or null where the file has no picture (as a device answers). */
    private Bitmap frame(long timeUs, int width, int height) {
        String seconds = String.format(Locale.ROOT, "%.3f", timeUs / 1_000_000.0);
        String scale = width > 0 && height > 0 ? "scale=" + width + ":" + height : "null";
        byte[] png = run("ffmpeg", "-v", "error", "-ss", seconds, "-i", path, "-frames:v", "1", "-vf", scale,
                "-f", "image2pipe", "-c:v", "png", "-");
        if (png.length == 0 && timeUs > 0) {
            png = run("ffmpeg", "-v", "error", "-sseof", "-0.1", "-i", path, "-frames:v", "1", "-vf", scale,
                    "-f", "image2pipe", "-c:v", "png", "-");
        }
        return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** The keys a device fills in, from ffprobe's JSON. */
    static Map<Integer, String> probe(String path) {
        Map<Integer, String> m = new HashMap<>();
        try {
            JSONObject info = new JSONObject(new String(run("ffprobe", "-v", "error", "-print_format", "json",
                    "-show_format", "-show_streams", path), "UTF-8"));
            JSONObject format = info.optJSONObject("format");
            if (format != null) {
                if (format.has("duration")) {
                    m.put(MediaMetadataRetriever.METADATA_KEY_DURATION,
                            String.valueOf(Math.round(format.getDouble("duration") * 1000)));
                }
                if (format.has("bit_rate")) m.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, format.getString("bit_rate"));
                JSONObject tags = format.optJSONObject("tags");
                if (tags != null) {
                    if (tags.has("title")) m.put(MediaMetadataRetriever.METADATA_KEY_TITLE, tags.getString("title"));
                    if (tags.has("artist")) m.put(MediaMetadataRetriever.METADATA_KEY_ARTIST, tags.getString("artist"));
                    if (tags.has("album")) m.put(MediaMetadataRetriever.METADATA_KEY_ALBUM, tags.getString("album"));
                }
            }
            JSONArray streams = info.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                String type = s.optString("codec_type");
                if ("video".equals(type) && !m.containsKey(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
                        && (s.optJSONObject("disposition") == null || s.getJSONObject("disposition").optInt("attached_pic") == 0)) {
                    m.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                    m.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(s.optInt("width")));
                    m.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(s.optInt("height")));
                    JSONObject tags = s.optJSONObject("tags");
                    String rotate = tags == null ? null : tags.optString("rotate", null);
                    m.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotate == null ? "0" : rotate);
                } else if ("audio".equals(type)) {
                    m.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
                }
            }
            String mime = DeviceMediaStore.mimeOf(new File(path).getName());
            if (mime != null) m.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
        } catch (Exception e) {
            // a file ffprobe can't read has no metadata, as on a device
        }
        return m;
    }

    private static byte[] run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            return p.waitFor() == 0 ? out.toByteArray() : new byte[0];
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
