package app.filter6;

public class FilterGroupInfo {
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
