package model;

/**
 * One entry of the server's font list: the font's name, the address of its file and of its
 * thumbnail, and the file name it is kept under once downloaded.
 */
public class FontConfigItem {
    public String name;
    public String url;
    public String thumbnailUrl;
    public String fileName;

    public FontConfigItem() {
    }
}
