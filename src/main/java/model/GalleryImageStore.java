package model;

import java.util.ArrayList;

/**
 * Hands the list of paths from a gallery grid to the full-screen viewer, which pages through it.
 */
public class GalleryImageStore {
    public static ArrayList<String> imagePaths = new ArrayList<>();
}
