package parser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads an effect package (a zip): parse lists its files by top folder, handle writes the listed
 * files under a target folder.
 */
public final class PathUtil {

    /** One file of the package: its path inside the package and its size (-1 when unknown). */
    public static class ParsedItem {
        public final String path;
        public final long size;

        public ParsedItem(String path, long size) {
            this.path = path;
            this.size = size;
        }
    }

    private PathUtil() {
    }

    /** The files of the package grouped by their top folder ("" for files at the top). */
    public static Map<String, ArrayList<ParsedItem>> parse(InputStream in) throws IOException {
        Map<String, ArrayList<ParsedItem>> map = new LinkedHashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.isDirectory()) {
                continue;
            }
            String name = entry.getName();
            int slash = name.indexOf('/');
            String top = slash < 0 ? "" : name.substring(0, slash);
            ArrayList<ParsedItem> items = map.get(top);
            if (items == null) {
                items = new ArrayList<>();
                map.put(top, items);
            }
            items.add(new ParsedItem(name, entry.getSize()));
        }
        return map;
    }

    /** Writes every file listed in items from the package under dir, keeping its folders. */
    public static void handle(InputStream in, File dir, Map<String, ArrayList<ParsedItem>> items) throws IOException {
        ArrayList<String> wanted = new ArrayList<>();
        for (ArrayList<ParsedItem> list : items.values()) {
            for (ParsedItem item : list) {
                wanted.add(item.path);
            }
        }
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        String dirPath = dir.getCanonicalPath();
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.isDirectory() || !wanted.contains(entry.getName())) {
                continue;
            }
            File target = new File(dir, entry.getName());
            if (!target.getCanonicalPath().startsWith(dirPath + File.separator)) {
                throw new IOException("Invalid zip entry " + entry.getName());
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        }
    }
}
