/*
 * Stand-in for the device's media demuxer (android.media.MediaExtractor), part of the host, not of the
 * app. Robolectric's own shadow knows only the tracks a test registers; this one reads the file behind
 * the data source (a path, a file:// or content:// URI of the device's media store, or an open file
 * descriptor) as a device does: its tracks, and each track's samples (time, sync flag, and the bytes at
 * their place in the file) as Debian's ffprobe lists them. A file it can't read has no tracks.
 * Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaExtractor.class)
public class DeviceMediaExtractor {
    /** One sample of a track: presentation and decode time (us), sync flag, place in the file. */
    private static final class Sample {
        long timeUs;
        long decodeUs;
        boolean sync;
        long pos;
        int size;
    }

    private String path;
    private final List<MediaFormat> formats = new ArrayList<>();
    private final List<List<Sample>> samples = new ArrayList<>();
    private int[] cursor = new int[0];
    private final TreeSet<Integer> selected = new TreeSet<>();

    @Implementation
    protected void setDataSource(String path) {
        use(path);
    }

    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) {
        use(path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        if ("content".equals(uri.getScheme())) {
            String data = null;
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) data = c.getString(0);
            }
            use(data);
        } else {
            use(uri.getPath());
        }
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd) {
        try {
            Field f = FileDescriptor.class.getDeclaredField("fd");
            f.setAccessible(true);
            use(Paths.get("/proc/self/fd/" + f.getInt(fd)).toRealPath().toString());
        } catch (Exception e) {
            use(null);
        }
    }

    private void use(String path) {
        this.path = path;
        formats.clear();
        samples.clear();
        selected.clear();
        if (path != null && new File(path).isFile()) probe(path);
        cursor = new int[formats.size()];
    }

    private void probe(String path) {
        try {
            JSONObject info = new JSONObject(new String(run("ffprobe", "-v", "error", "-print_format", "json",
                    "-show_format", "-show_streams", "-show_entries",
                    "packet=stream_index,pts_time,dts_time,flags,pos,size", path), "UTF-8"));
            JSONArray streams = info.optJSONArray("streams");
            double fileDuration = info.optJSONObject("format") == null ? 0 : info.getJSONObject("format").optDouble("duration", 0);
            int[] trackOf = new int[streams == null ? 0 : streams.length()];
            for (int i = 0; i < trackOf.length; i++) {
                JSONObject s = streams.getJSONObject(i);
                String type = s.optString("codec_type");
                trackOf[i] = -1;
                if (!"video".equals(type) && !"audio".equals(type)) continue;
                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_MIME, mime(type, s.optString("codec_name")));
                format.setLong(MediaFormat.KEY_DURATION, Math.round(s.optDouble("duration", fileDuration) * 1_000_000));
                if ("video".equals(type)) {
                    format.setInteger(MediaFormat.KEY_WIDTH, s.optInt("width"));
                    format.setInteger(MediaFormat.KEY_HEIGHT, s.optInt("height"));
                    String[] rate = s.optString("r_frame_rate", "30/1").split("/");
                    double fps = rate.length == 2 && Double.parseDouble(rate[1]) > 0 ? Double.parseDouble(rate[0]) / Double.parseDouble(rate[1]) : 30;
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.round(fps));
                    JSONObject tags = s.optJSONObject("tags");
                    if (tags != null && tags.has("rotate")) format.setInteger(MediaFormat.KEY_ROTATION, tags.optInt("rotate"));
                } else {
                    format.setInteger(MediaFormat.KEY_SAMPLE_RATE, s.optInt("sample_rate"));
                    format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, s.optInt("channels"));
                }
                trackOf[i] = formats.size();
                formats.add(format);
                samples.add(new ArrayList<>());
            }
            JSONArray packets = info.optJSONArray("packets");
            for (int i = 0; packets != null && i < packets.length(); i++) {
                JSONObject p = packets.getJSONObject(i);
                int stream = p.optInt("stream_index", -1);
                if (stream < 0 || stream >= trackOf.length || trackOf[stream] < 0 || !p.has("pos")) continue;
                Sample sample = new Sample();
                sample.timeUs = Math.round(p.optDouble("pts_time", p.optDouble("dts_time", 0)) * 1_000_000);
                sample.decodeUs = Math.round(p.optDouble("dts_time", p.optDouble("pts_time", 0)) * 1_000_000);
                sample.sync = p.optString("flags").startsWith("K");
                sample.pos = p.getLong("pos");
                sample.size = p.getInt("size");
                samples.get(trackOf[stream]).add(sample);
            }
            for (int t = 0; t < formats.size(); t++) {
                int largest = 0;
                for (Sample sample : samples.get(t)) largest = Math.max(largest, sample.size);
                formats.get(t).setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, largest);
            }
        } catch (Exception e) {
            formats.clear();
            samples.clear();
        }
    }

    private static String mime(String type, String codec) {
        switch (codec) {
            case "h264": return MediaFormat.MIMETYPE_VIDEO_AVC;
            case "hevc": return MediaFormat.MIMETYPE_VIDEO_HEVC;
            case "mpeg4": return MediaFormat.MIMETYPE_VIDEO_MPEG4;
            case "vp8": return MediaFormat.MIMETYPE_VIDEO_VP8;
            case "vp9": return MediaFormat.MIMETYPE_VIDEO_VP9;
            case "aac": return MediaFormat.MIMETYPE_AUDIO_AAC;
            case "mp3": return MediaFormat.MIMETYPE_AUDIO_MPEG;
            case "opus": return MediaFormat.MIMETYPE_AUDIO_OPUS;
            case "vorbis": return MediaFormat.MIMETYPE_AUDIO_VORBIS;
            default: return codec.startsWith("pcm_") ? MediaFormat.MIMETYPE_AUDIO_RAW : type + "/" + codec;
        }
    }

    @Implementation
    protected int getTrackCount() {
        return formats.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return new MediaFormat(formats.get(index));
    }

    @Implementation
    protected void selectTrack(int index) {
        if (index < 0 || index >= formats.size()) throw new IllegalArgumentException("no track " + index);
        selected.add(index);
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected.remove(index);
    }

    /** The selected track whose next sample comes first in decode order, or -1 at the end. */
    @Implementation
    protected int getSampleTrackIndex() {
        int next = -1;
        for (int t : selected) {
            if (cursor[t] >= samples.get(t).size()) continue;
            if (next < 0 || samples.get(t).get(cursor[t]).decodeUs < samples.get(next).get(cursor[next]).decodeUs) next = t;
        }
        return next;
    }

    private Sample current() {
        int t = getSampleTrackIndex();
        return t < 0 ? null : samples.get(t).get(cursor[t]);
    }

    @Implementation
    protected long getSampleTime() {
        Sample s = current();
        return s == null ? -1 : s.timeUs;
    }

    @Implementation
    protected int getSampleFlags() {
        Sample s = current();
        return s != null && s.sync ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected long getSampleSize() {
        Sample s = current();
        return s == null ? -1 : s.size;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        Sample s = current();
        if (s == null) return -1;
        byte[] bytes = new byte[s.size];
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(s.pos);
            file.readFully(bytes);
        } catch (Exception e) {
            return -1;
        }
        buffer.limit(buffer.capacity());
        buffer.position(offset);
        buffer.put(bytes);
        buffer.position(offset);
        buffer.limit(offset + s.size);
        return s.size;
    }

    @Implementation
    protected boolean advance() {
        int t = getSampleTrackIndex();
        if (t < 0) return false;
        cursor[t]++;
        return getSampleTrackIndex() >= 0;
    }

    /** Each selected track goes to its sync sample before (0), after (1) or closest to (2) timeUs. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        for (int t : selected) {
            List<Sample> list = samples.get(t);
            int before = -1;
            int after = -1;
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).sync) continue;
                if (list.get(i).timeUs <= timeUs) before = i;
                if (list.get(i).timeUs >= timeUs && after < 0) after = i;
            }
            int target;
            if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) target = after >= 0 ? after : list.size();
            else if (mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && after >= 0
                    && (before < 0 || list.get(after).timeUs - timeUs < timeUs - list.get(before).timeUs)) target = after;
            else target = Math.max(before, 0);
            cursor[t] = target;
        }
    }

    @Implementation
    protected void release() {
        path = null;
        formats.clear();
        samples.clear();
        selected.clear();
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
