/*
 * Stand-in for the theme server the app names (a fixed address that is gone): a static file server on
 * 127.0.0.1 over a folder of files (by default src/host/themes, which holds the five theme videos under
 * the paths the theme screen asks for). start() points the app at it through the system property
 * "theme.server.url", which New_ThemeActivity reads; tests and the start command call it.
 * start(folder, property) serves another folder for another of the app's servers (src/host/editor: the
 * editor's font list, sticker packs and animation pack, property "editor.server.url"); in served .txt
 * files "${server}" stands for the server's own address, so lists can name the files beside them.
 * The music server is the same kind of stand-in: startMusic() serves src/host/music (the song and
 * effect lists and their files) under "music.server.url", which app.music.MusicServer reads.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ThemeServer {
    public static final File DEFAULT_FOLDER = new File("src/host/themes");
    public static final File EDITOR_FOLDER = new File("src/host/editor");

    public final HttpServer server;
    /** Paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ThemeServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            File file = new File(folder, path);
            boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            if (!inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                if (path.endsWith(".txt")) body = new String(body, "UTF-8").replace("${server}", url()).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Serves folder on a free loopback port and points the app's theme screen at it. */
    public static ThemeServer start(File folder) throws IOException {
        return start(folder, "theme.server.url");
    }

    /** Serves folder on a free loopback port and points the app's server named by property at it. */
    public static ThemeServer start(File folder, String property) throws IOException {
        ThemeServer themeServer = new ThemeServer(folder);
        System.setProperty(property, themeServer.url());
        return themeServer;
    }

    public static ThemeServer start() throws IOException {
        return start(DEFAULT_FOLDER);
    }

    /** Serves folder on a free loopback port and points the app's music downloads at it. */
    public static ThemeServer startMusic(File folder) throws IOException {
        return start(folder, "music.server.url");
    }

    public static ThemeServer startMusic() throws IOException {
        return startMusic(new File("src/host/music"));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
