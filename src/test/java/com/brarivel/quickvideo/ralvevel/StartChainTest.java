package com.brarivel.quickvideo.ralvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brarivel.quickvideo.ralvevel.Act.New_StartActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** The start chain from the launcher: splash, its permission check, the start screen and on to main. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Starts the splash with storage and microphone already granted; the user then answers the
     * camera in the permission dialog that Dexter's screen raises. Returns whether the start screen
     * followed.
     */
    private boolean splashReachesStart(int cameraAnswer) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(New_SplashActivity.class).setup();
        Intent dexterIntent = nextStarted();
        assertEquals(DexterActivity.class.getName(), dexterIntent.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        Intent request = nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(names));
        if (cameraAnswer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        shadowOf(dexter).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{cameraAnswer}));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(New_StartActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashOpensTheStartScreenOnceThePermissionsAreGranted() {
        assertTrue(splashReachesStart(PackageManager.PERMISSION_GRANTED));
    }

    @Test
    public void splashStaysWhenAPermissionIsDenied() {
        assertFalse(splashReachesStart(PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void startOpensMain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        New_StartActivity start = Robolectric.buildActivity(New_StartActivity.class).setup().get();
        start.findViewById(R.id.txt_start).performClick();
        assertEquals(New_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
