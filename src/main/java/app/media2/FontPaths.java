/*
 * Lists the font asset paths and builds the disk locations for downloaded fonts and their config,
 * both under an app folder inside the external files directory.
 */
package app.media2;

import android.content.Context;
import android.util.Log;

import app.audio.PathAppender;

import java.io.File;

public class FontPaths {

    /**
     * Looked up by position, so entries must keep their order; indexes 1 and 11 name the same
     * file, as do 3 and 13.
     */
    public static final String[] fontFiles = new String[]{
            "fonts/PlayfairDisplay-Regular.otf",    //0
            "fonts/PlayfairDisplaySC-Regular.otf",  //1
            "fonts/Thin_Line_Font.otf", //2
            "fonts/Azedo-Light.otf",    //3
            "fonts/Merak-Free.otf", //4
            "fonts/SHOWG.TTF", //5
            "fonts/DancingScript-Regular.ttf", //6
            "font/oami-regular.otf", //7
            "fonts/LithosPro-Regular.otf", //8
            "fonts/legendary ultra light.ttf", //9
            "fonts/Futrista.otf", //10
            "fonts/PlayfairDisplaySC-Regular.otf", //11
            "fonts/Archistico Simple.ttf", //12
            "fonts/Azedo-Light.otf", //13
            "fonts/Aileron-SemiBold.otf", //14
            "fonts/Aleo-Bold.otf", //15
            "fonts/Bauru.ttf", //16
            "fonts/brux-regular-webfont.ttf", //17
            "fonts/ClearSans-Regular.ttf", //18
            "fonts/Comfortaa-Bold.ttf", //19
            "fonts/Cormorant-SemiBold.otf", //20
            "fonts/Crimson-Semibold.otf", //21
            "fonts/Cutepunk_Regular.otf", //22
            "fonts/HKGrotesk-SemiBold.otf", //23
            "fonts/LibreBaskerville-Regular.otf", //24
            "fonts/Luthier-Bold.ttf", //25
            "fonts/Nickainley-Normal.otf", //26
            "fonts/Pacifico.ttf", //27
            "fonts/Playlist Caps.otf", //28
            "fonts/Sophia.ttf", //29
            "fonts/Streetwear.otf", //30
            "fonts/Yellowtail-Regular.otf" //31
    };


    /**
     * Uses the app-specific external files directory, which needs no storage permission and is
     * removed on uninstall. getExternalFilesDir returns null when shared storage is unavailable,
     * and this call then throws NullPointerException. PathAppender.join appends the app folder and
     * the fonts folder.
     */
    public static String getFontsDirectory(Context context) {
        String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
        String separator = File.separator;
        return PathAppender.join(new StringBuilder().append(absolutePath), separator, "Ralvevel - Video editor", separator, "fonts");
    }

    /**
     * Same base as getFontsDirectory, ending in fontsConfig instead of fonts.
     */
    public static String getFontsConfigDirectory(Context context) {
        String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
        String separator = File.separator;
        return PathAppender.join(new StringBuilder().append(absolutePath), separator, "Ralvevel - Video editor", separator, "fontsConfig");
    }

    /**
     * Only builds the path and does not check that the file exists; the directory is computed
     * twice, once for the log line.
     */
    public static String getTypefaceFile(Context context, String fileName) {
        Log.d("wer", "getTypefaceLocalFile: path = " + FontPaths.getFontsDirectory(context) + File.separator + fileName);
        return FontPaths.getFontsDirectory(context) + File.separator + fileName;
    }
}
