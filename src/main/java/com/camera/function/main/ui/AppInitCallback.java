/*
 * Implements AppHook with a constructor that ignores its AdLoader argument.
 */
package com.camera.function.main.ui;

public class AppInitCallback implements CameraApplication.AppHook {

    public AppInitCallback(CameraApplication.AdLoader activity) {
    }
}
