package com.camera.function.main.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import host.CameraDevice;
import host.DeviceMediaStore;

/** The phone the camera tests run on: its storage, cameras and permissions, and the camera started from its launcher entry. */
final class CameraPhone {
    private CameraPhone() {
    }

    /** The camera's static state as a new process has it, taken once per class loader. */
    private static final Map<Field, Object> FRESH = new HashMap<>();

    /** A new process for the app: its static state back to how a start finds it. */
    private static void freshProcess() throws IllegalAccessException {
        for (Class<?> type : new Class<?>[]{CameraPreviewActivity.class, CameraApplication.class}) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (field.getType().isPrimitive() || field.getType() == String.class)) {
                    field.setAccessible(true);
                    if (FRESH.containsKey(field)) {
                        field.set(null, FRESH.get(field));
                    } else {
                        FRESH.put(field, field.get(null));
                    }
                }
            }
        }
    }

    /** Installs the device and starts the camera's launcher entry, as a person does. */
    static ActivityController<CameraPreviewActivity> start() {
        try {
            freshProcess();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        DeviceMediaStore.install();
        CameraDevice.install(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent launch = null;
        for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (ri.activityInfo.name.equals(CameraPreviewActivity.class.getName())) {
                launch = new Intent(main).setPackage(null).setComponent(new ComponentName(app, ri.activityInfo.name));
            }
        }
        if (launch == null) {
            throw new AssertionError("the camera has no launcher entry");
        }
        ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class, launch).setup();
        started.add(controller);
        passTime(1000);
        // The GL thread opens the camera and starts its preview once the preview surface comes.
        app.camera.CameraEngine engine = controller.get().cameraPreviewManager.cameraManager;
        if (!waitUntil(30000, () -> engine.camera != null && shadowOf(engine.camera).isPreviewing())) {
            throw new AssertionError("the camera did not start");
        }
        return controller;
    }

    private static final java.util.List<ActivityController<CameraPreviewActivity>> started = new java.util.ArrayList<>();

    /** Closes the cameras started, as leaving the app does: the camera is released and the GL thread ends. */
    static void finish() {
        for (ActivityController<CameraPreviewActivity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen a test already finished
            }
        }
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock and the device's threads (the GL thread, the camera) run. */
    static void passTime(long ms) {
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the GL thread has finished the frame it was drawing (it runs queued events between frames). */
    static void glBetweenFrames() {
        AtomicBoolean reached = new AtomicBoolean();
        started.get(started.size() - 1).get().cameraPreviewManager.glSurfaceView.queueEvent(() -> reached.set(true));
        if (!waitUntil(30000, reached::get)) {
            throw new AssertionError("the GL thread ran no event");
        }
    }

    /** Passes time until the condition holds, at most ms. */
    static boolean waitUntil(long ms, BooleanSupplier condition) {
        for (long done = 0; done < ms; done += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            passTime(100);
        }
        return condition.getAsBoolean();
    }
}
