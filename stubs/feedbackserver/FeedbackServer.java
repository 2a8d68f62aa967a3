/*
 * Stand-in for the feedback server the camera's feedback screen names (a fixed address, port 8000,
 * that is gone): an HTTP server on 127.0.0.1 that keeps the messages posted to feedback.php and
 * answers reply.php with the replies written for that user since the time asked. start() points the
 * app at it through the system property "feedback.server.url", which FeedBackMoreActivity reads.
 */
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackServer {
    public static final String PATH = "/web_feedback_wallpaper/feedback/";

    /** What a user posted. */
    public static final class Message {
        public final String uid;
        public final String content;
        public final String contact;

        Message(String uid, String content, String contact) {
            this.uid = uid;
            this.content = content;
            this.contact = contact;
        }
    }

    private static final class Reply {
        final String uid;
        final String content;
        final long time;

        Reply(String uid, String content, long time) {
            this.uid = uid;
            this.content = content;
            this.time = time;
        }
    }

    public final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<Reply> replies = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    private FeedbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH + "feedback.php", exchange -> {
            try {
                JSONObject body = new JSONObject(read(exchange));
                messages.add(new Message(body.optString("uid"), body.getString("content"), body.optString("contact")));
                answer(exchange, 200, "ok");
            } catch (JSONException e) {
                answer(exchange, 400, "bad request");
            }
        });
        server.createContext(PATH + "reply.php", exchange -> {
            try {
                JSONObject body = new JSONObject(read(exchange));
                String uid = body.optString("uid");
                long since = body.optLong("time", 0);
                JSONArray out = new JSONArray();
                synchronized (replies) {
                    for (Reply reply : replies) {
                        if (reply.uid.equals(uid) && reply.time > since) {
                            out.put(new JSONObject().put("content", reply.content).put("source", "1").put("time", String.valueOf(reply.time)));
                        }
                    }
                }
                answer(exchange, 200, out.length() == 0 ? "" : out.toString());
            } catch (JSONException e) {
                answer(exchange, 400, "bad request");
            }
        });
        server.start();
    }

    /** Serves on a free loopback port and points the app's feedback at it. */
    public static FeedbackServer start() throws IOException {
        FeedbackServer feedbackServer = new FeedbackServer();
        System.setProperty("feedback.server.url", feedbackServer.url());
        return feedbackServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The developers answer a user. */
    public void reply(String uid, String content) {
        replies.add(new Reply(uid, content, System.currentTimeMillis()));
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
