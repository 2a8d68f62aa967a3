package com.brarivel.quickvideo.ralvevel.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

import app.audio.AudioProcessor;

/**
 * A new process for the export: AudioProcessor names its work files once, when its class loads in a
 * process; a test's app has a new external files folder, so they are named again under it.
 */
final class ExportProcess {
    private ExportProcess() {
    }

    static void fresh() throws Exception {
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        for (Field field : AudioProcessor.class.getDeclaredFields()) {
            if (field.getType() != String.class || !Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers())) continue;
            String path = (String) field.get(null);
            int work = path.indexOf("/Ralvevel - Video editor/");
            if (work < 0) continue;
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), files + path.substring(work));
        }
        AudioProcessor.placeholder = "";
    }
}
