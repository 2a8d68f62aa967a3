package app.media2;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import model.FontConfigItem;

/**
 * Parses the font list JSON into the shared static list, which holds the last list parsed.
 */
public class FontListParser {
    public static List<FontConfigItem> fonts = new ArrayList<>();

    /**
     * Returns null on empty input or on any parse error, including a missing "fonts" array or a
     * missing key. Each parse starts the shared list afresh, so a list read again shows its fonts once.
     */
    public static List<FontConfigItem> parseFonts(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray optJSONArray = new JSONObject(json).optJSONArray("fonts");
            fonts.clear();
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                FontConfigItem fontConfigItem = new FontConfigItem();
                fontConfigItem.url = optJSONObject.getString("fonts_url");
                fontConfigItem.thumbnailUrl = optJSONObject.getString("fonts_thumbnails_url");
                fontConfigItem.name = optJSONObject.getString("fonts_name");
                // Encodes characters outside the allowed set, such as spaces. URL structure
                // characters and '%' are kept, so existing escapes are not encoded twice.
                fontConfigItem.url = Uri.encode(fontConfigItem.url, "-![.:/,%?&=]");
                fontConfigItem.thumbnailUrl = Uri.encode(fontConfigItem.thumbnailUrl, "-![.:/,%?&=]");
                fonts.add(fontConfigItem);
            }
            return fonts;
        } catch (Exception e) {
            return null;
        }
    }
}
