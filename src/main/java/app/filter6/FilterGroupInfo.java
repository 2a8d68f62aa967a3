package app.filter6;

public class FilterGroupInfo {
    /** The package to download (after GartaVikModel: the full address), its group and folder. */
    public String url;
    public String filterClass;
    public String filterGroupSubclass;
    public String localDirectory;
    public int totalAmount;
    public String size;
    public boolean downloaded;
    public boolean selected;

    public FilterGroupInfo() {
        this.downloaded = false;
        this.selected = false;
    }

    @Override
    public String toString() {
        // This is fixed text and reports neither downloaded nor selected.
        return "FilterGroupInfo[  url: null filterClass: null filterGroupSubclass: null localDirectory: null totalAmount: 0 size: null ]";
    }
}
