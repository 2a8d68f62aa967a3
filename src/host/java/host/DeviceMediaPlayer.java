/*
 * Stand-in for the device's media player engine (android.media.MediaPlayer), part of the host, not of
 * the app. Robolectric's ShadowMediaPlayer plays no media and knows no source's length, and a player
 * with no source yet fails where a device answers a duration of 0. This tells it each source's length,
 * read by Debian's ffprobe from the file behind a path or a content:// URI of the device's media store,
 * answers 0 for a player with no source and does not start one. Registered for every test run in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Override
    public void setDataSource(DataSource source) throws IOException {
        setMediaInfoProvider(s -> new MediaInfo(durationMs(s), 0));
        super.setDataSource(source);
    }

    @Override
    @Implementation
    protected int getDuration() {
        return getMediaInfo() == null ? 0 : super.getDuration();
    }

    /** A player with no source yet doesn't start (a device reports an error and plays nothing). */
    @Override
    @Implementation
    protected void start() {
        if (getMediaInfo() != null) super.start();
    }

    /** The length of the file behind a source in ms, 0 when there is no such file or ffprobe can't tell. */
    static int durationMs(DataSource source) {
        String name;
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            name = (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
        String path = name;
        if (name != null && name.startsWith("content:")) {
            path = null;
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(name),
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) path = c.getString(0);
            }
        }
        if (path == null) return 0;
        String ms = DeviceMediaRetriever.probe(path).get(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return ms == null ? 0 : Integer.parseInt(ms);
    }
}
