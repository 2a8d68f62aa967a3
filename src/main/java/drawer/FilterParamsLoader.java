package drawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.animation.ImageSource;
import app.animation.LoopSource;
import app.animation.SpriteConfig;
import app.animation.SpriteGroup;
import app.filters.param.ParamSource;
import app.filters.pipeline.FilterConfig;
import app.filters.pipeline.FilterPack;

/**
 * Reads the parameters of an unpacked effect (its folder's config.json) into the objects the
 * effect pipeline is built from. A missing file is an IOException, bad content a JSONException.
 */
public final class FilterParamsLoader {
    public static final String CONFIG = "config.json";

    private FilterParamsLoader() {
    }

    public static JSONObject readConfig(String dir) throws IOException, JSONException {
        File file = new File(dir, CONFIG);
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new JSONObject(new String(data, 0, off, "UTF-8"));
        }
    }

    public static ParamSource loadFilterParams(String dir) throws IOException, JSONException {
        return paramSource(readConfig(dir));
    }

    public static SpriteGroup loadSpriteParams(String dir) throws IOException, JSONException {
        JSONObject json = readConfig(dir);
        SpriteGroup group = new SpriteGroup();
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            group.items.add(sprite(items.getJSONObject(i)));
        }
        return group;
    }

    public static FilterConfig loadShaderParams(String dir) throws IOException, JSONException {
        return filterConfig(readConfig(dir), dir);
    }

    public static FilterConfig loadOverlayParams(String dir) throws IOException, JSONException {
        return filterConfig(readConfig(dir), dir);
    }

    public static FilterPack loadSwitcherParams(String dir) throws IOException, JSONException {
        JSONObject json = readConfig(dir);
        FilterPack pack = new FilterPack();
        pack.defaultKey = json.optString("default", null);
        pack.items = new HashMap<>();
        JSONObject items = json.optJSONObject("items");
        if (items != null) {
            for (Iterator<String> keys = items.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject o = items.getJSONObject(key);
                FilterPack.Item item = new FilterPack.Item();
                item.key = key;
                item.path = dir + File.separator + o.optString("name", key);
                item.highlighted = o.optBoolean("highlight", false);
                String kind = o.optString("kind", "");
                item.source = kind.equals("image") || kind.equals("loop") ? sprite(o)
                        : kind.equals("params") ? paramSource(o) : filterConfig(o, dir);
                pack.items.put(key, item);
            }
        }
        pack.groups = new HashMap<>();
        JSONObject groups = json.optJSONObject("groups");
        if (groups != null) {
            for (Iterator<String> keys = groups.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject o = groups.getJSONObject(key);
                FilterPack.Group group = new FilterPack.Group();
                group.name = key;
                group.label = o.optString("label", null);
                group.filterKeys = strings(o.optJSONArray("filters"));
                pack.groups.put(key, group);
            }
        }
        pack.timers = new HashMap<>();
        JSONObject timers = json.optJSONObject("timers");
        if (timers != null) {
            for (Iterator<String> keys = timers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject o = timers.getJSONObject(key);
                HashMap<Integer, FilterPack.TimedSwitch> byEvent = new HashMap<>();
                for (Iterator<String> events = o.keys(); events.hasNext(); ) {
                    String event = events.next();
                    JSONObject t = o.getJSONObject(event);
                    FilterPack.TimedSwitch timed = new FilterPack.TimedSwitch();
                    timed.target = t.optString("target", null);
                    timed.delayMillis = t.optLong("delay", 0L);
                    byEvent.put(Integer.valueOf(event), timed);
                }
                pack.timers.put(key, byEvent);
            }
        }
        return pack;
    }

    public static SpriteConfig sprite(JSONObject o) throws JSONException {
        SpriteConfig config;
        if (o.optString("kind", "image").equals("loop")) {
            LoopSource loop = new LoopSource();
            loop.loop = o.optBoolean("loop", true);
            config = loop;
        } else {
            ImageSource image = new ImageSource();
            JSONArray frames = o.optJSONArray("frames");
            image.keyFrames = new int[frames != null ? frames.length() : 0];
            for (int i = 0; i < image.keyFrames.length; i++) {
                image.keyFrames[i] = frames.getInt(i);
            }
            image.width = o.optInt("width");
            image.height = o.optInt("height");
            image.offsetX = o.optInt("x");
            image.offsetY = o.optInt("y");
            image.frameSize = o.optInt("frameSize");
            config = image;
        }
        config.name = o.optString("name", "");
        return config;
    }

    public static ParamSource paramSource(JSONObject o) throws JSONException {
        ParamSource source = new ParamSource();
        source.type = o.optInt("type");
        source.name = o.optString("name", "");
        JSONObject values = o.optJSONObject("values");
        ArrayList<String> names = new ArrayList<>();
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                names.add(keys.next());
            }
        }
        source.names = names.toArray(new String[0]);
        source.values = new float[names.size()];
        for (int i = 0; i < names.size(); i++) {
            source.values[i] = (float) values.getDouble(names.get(i));
        }
        return source;
    }

    public static FilterConfig filterConfig(JSONObject o, String dir) throws JSONException {
        FilterConfig config = new FilterConfig();
        config.name = o.optString("name", "");
        config.path = dir;
        config.uri = "file://" + dir + File.separator + config.name;
        config.type = o.optInt("type");
        config.level = o.optInt("level");
        config.width = o.optInt("width");
        config.height = o.optInt("height");
        config.keys = strings(o.optJSONArray("keys"));
        JSONArray params = o.optJSONArray("params");
        config.params = new float[params != null ? params.length() : 0];
        for (int i = 0; i < config.params.length; i++) {
            config.params[i] = (float) params.getDouble(i);
        }
        return config;
    }

    public static ArrayList<String> strings(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
