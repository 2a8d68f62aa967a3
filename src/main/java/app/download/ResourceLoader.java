/*
 * Unpacks effect archives into the folders given by EffectPaths: from an apk asset into the local
 * effect folder, or from a file into the online effect folder. Each source is read twice.
 * PathUtil.parse first builds an index of entries from one stream; because that stream is consumed
 * and closed, a fresh stream is opened for PathUtil.handle to write the entries out. A failure at
 * any step returns silently.
 */
package app.download;

import android.content.Context;
import android.content.res.AssetManager;

import files.FileUtils2;

import parser.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/** Extracts effect resource files from apk assets or from a file. */
public class ResourceLoader {

    public static void parseFile(String path) {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(path);
        } catch (IOException ignore) {
            return;
        }

        Map<String, ArrayList<PathUtil.ParsedItem>> dataMap;
        // The target folder is created before parsing, so it exists even when parsing fails.
        ensureDir(EffectPaths.getOnlineEffectDir());
        try {
            try {
                dataMap = PathUtil.parse(inputStream);
            } catch (IOException ignore) {
                return;
            }
        } finally {
            FileUtils2.closeQuietly(inputStream);
        }

        InputStream fileStream = null;
        try {
            fileStream = new FileInputStream(path);
            PathUtil.handle(fileStream, new File(EffectPaths.getOnlineEffectDir()), dataMap);
        } catch (IOException ignore) {
        } finally {
            FileUtils2.closeQuietly(fileStream);
        }
    }

    public static void extractAsset(Context context, String assetName, String sdcardName) {
        final AssetManager assetManager = context.getAssets();
        final InputStream is;
		try {
			is = assetManager.open(assetName);
		} catch (IOException ignore) {
			return;
		}
		
		// cache file
        String filePath = EffectPaths.getLocalEffectDir() + "/" + sdcardName;
        // An existing file of that name counts as already extracted, so the asset stream is closed
        // and nothing is rewritten.
        if (new File(filePath).exists()) {
            FileUtils2.closeQuietly(is);
            return;
        }
        ensureDir(EffectPaths.getLocalEffectDir());
		
        Map<String, ArrayList<PathUtil.ParsedItem>> dataMap = null;
		try {
			try {
                dataMap = PathUtil.parse(is);
			} catch (IOException ignored) {
			}
		} finally {
			FileUtils2.closeQuietly(is);
		}
		
		// A parse failure leaves dataMap null, so nothing is written.
		if (dataMap != null) {
			InputStream isAgent = null;
			try {
				isAgent = assetManager.open(assetName);
				if (isAgent != null) {
					PathUtil.handle(isAgent, new File(EffectPaths.getLocalEffectDir()), dataMap);
				}
			} catch (IOException ignore) {
			} finally {
				FileUtils2.closeQuietly(isAgent);
			}
		}
    }

    /**
     * Returns true if the path is already a directory, false if something that is not a directory
     * occupies it, and otherwise whether mkdirs managed to create it.
     */
    public static boolean ensureDir(String path) {
        final File file = new File(path);
        if (file.exists())
            return file.isDirectory();
        return file.mkdirs();
    }

    public static void deleteRecursively(String root) {
        try {
            final File file = new File(root);
            if (!file.exists() || !file.isDirectory())
                return;

            final File[] files = file.listFiles();
            if (files.length > 0) {
                // Children are removed first because File.delete removes a directory only once it
                // is empty. A missing or non-directory root is left alone, and any exception ends
                // the walk silently.
                for (File f : files) {
                    if (f != null && f.exists() && f.isFile()) {
                        f.delete();
                    } else if(f != null && f.exists() && f.isDirectory()){
                        final String subdir = f.getAbsolutePath();
                        deleteRecursively(subdir);
                    }
                }
            }
            file.delete();
        } catch (Exception ignore) {}
    }
}
