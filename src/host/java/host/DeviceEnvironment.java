/*
 * Stand-in for the device's storage folders (android.os.Environment), part of the host, not of the app.
 * On a device the public folders (DCIM, Music, ...) always exist in the one storage, and
 * getExternalStoragePublicDirectory only names a folder: it creates none. Robolectric's own shadow
 * creates whatever path it is given, so an app that names a file through it ("DCIM/x/test.jpg") would
 * find a folder of that name in its way. The storage is the running test's own folder: Robolectric keeps
 * it in a static that it clears after each test, and a thread left over from a test that asked before the
 * next test began set it back to that test's folder for the next one. Registered in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.os.Environment;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(Environment.class)
public class DeviceEnvironment extends ShadowEnvironment {
    private static final String[] PUBLIC_FOLDERS = {Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_RECORDINGS};

    @Implementation
    protected static File getExternalStorageDirectory() {
        Path storage = RuntimeEnvironment.getTempDirectory().createIfNotExists("external-cache");
        setExternalStorageDirectory(storage);
        return storage.toFile();
    }

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File storage = Environment.getExternalStorageDirectory();
        if (storage == null || type == null) return storage;
        File folder = new File(storage, type);
        if (Arrays.asList(PUBLIC_FOLDERS).contains(type)) folder.mkdirs();
        return folder;
    }
}
