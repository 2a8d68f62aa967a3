/*
 * Wraps a GartaVikData: copies its class total and takes over its group list after putting the
 * data's address in front of each group url. toString reports that state.
 */
package app.filter6;

import app.audio.PathAppender;
import app.shop.GartaVikData;

import java.util.ArrayList;
import java.util.Objects;

public class GartaVikModel {
    public ArrayList<FilterGroupInfo> filterGroups = new ArrayList<>();
    public int classTotalAmount;

    /**
     * Throws NullPointerException when data is null. Each group's url becomes its full address
     * (data.filterAddress followed by the package name).
     */
    public GartaVikModel(GartaVikData data) {
        Objects.requireNonNull(data);
        this.classTotalAmount = data.filterGroupClassTotalAmount;
        if (data.filterGroups != null) {
            for (FilterGroupInfo group : data.filterGroups) {
                // Changes the FilterGroupInfo objects in place, and the list is shared rather than
                // copied, so the data object sees the change too. Address "base/" with url "p1"
                // gives "base/p1", and a null address adds nothing.
                group.url = (data.filterAddress == null ? "" : data.filterAddress) + group.url;
            }
            this.filterGroups = data.filterGroups;
        }
    }

    @Override
    public String toString() {
        // The address and directory are passed as null and the group total as the constant 0, so
        // only the class total and the groups come from this object.
        StringBuilder sb = PathAppender.builderOf("GartaVikMode: filterAddress - ", null, ", filterDirectory - ", null,
                ", filterGroupTotalAmount - ");
        sb.append(0);
        sb.append(", filterGroupClassTotalAmount - ");
        sb.append(this.classTotalAmount);
        if (this.filterGroups != null) {
            sb.append(", ");
            sb.append(this.filterGroups.toString());
        }
        return sb.toString();
    }
}
