package app.filter6;

import app.audio.PathAppender;
import app.shop.GartaVikData;

import java.util.ArrayList;
import java.util.Objects;

public class GartaVikModel {
    public ArrayList<FilterGroupInfo> filterGroups = new ArrayList<>();
    public int classTotalAmount;

    /**
     * Throws NullPointerException when data is null. Otherwise data is not kept, so the model
     * always starts with an empty list and a class total of 0.
     */
    public GartaVikModel(GartaVikData data) {
        this.classTotalAmount = 0;
        Objects.requireNonNull(data);
        this.filterGroups.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = PathAppender.builderOf("GartaVikMode: filterAddress - ", null, ", filterDirectory - ", null,
                ", filterGroupTotalAmount - ");
        // The group total is always written as 0, not as filterGroups.size().
        sb.append(0);
        sb.append(", filterGroupClassTotalAmount - ");
        sb.append(this.classTotalAmount);
        // filterGroups is public and may be set to null, which leaves the list out of the text.
        if (this.filterGroups != null) {
            sb.append(", ");
            sb.append(this.filterGroups.toString());
        }
        return sb.toString();
    }
}
