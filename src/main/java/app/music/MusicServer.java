package app.music;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's music server: the song list music_song.json, the effect list music_effect.json and
 * the files they name, all under <base>/video_editor/music/. The base address is the system
 * property "music.server.url" (runs and tests point it at a file server on this machine), by
 * default the address of the app's other downloads. Downloads block: callers run them off the
 * main thread.
 */
public final class MusicServer {
    private static final OkHttpClient client = new OkHttpClient();

    private MusicServer() {
    }

    public static HttpUrl url(String name) {
        return HttpUrl.get(System.getProperty("music.server.url", "http://203.0.113.10")).newBuilder()
                .addPathSegments("video_editor/music").addPathSegment(name).build();
    }

    /** Saves the named file to path (written beside it first, so no half file is left there). */
    public static boolean download(String name, String path) {
        File file = new File(path);
        File part = new File(path + ".part");
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url(name)).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }

    /**
     * Fetches a list (music_song.json or music_effect.json) to path when it isn't there yet, and
     * notes the time under timeKey: the tabs drop the list on leaving once it is older than they
     * allow.
     */
    public static void fetchList(Context context, String name, String path, String timeKey) {
        if (!new File(path).exists() && download(name, path)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(timeKey, System.currentTimeMillis()).apply();
        }
    }

    /** Saves a song or effect the lists name to <external files>/music/<name>, where the tabs play it. */
    public static boolean downloadSong(Context context, String name) {
        String dir = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "music";
        try {
            if (!new File(dir, name).getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return download(name, dir + File.separator + name);
    }
}
