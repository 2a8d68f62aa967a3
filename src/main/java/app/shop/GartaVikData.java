package app.shop;

import java.util.ArrayList;

import app.filter6.FilterGroupInfo;

/**
 * The filter shop's catalogue as read from the FilterShopData.json asset (Gson): where the group
 * packages are fetched from and stored, and the groups themselves.
 */
public class GartaVikData {
    public String filterAddress;
    public String filterDirectory;
    public int filterGroupTotalAmount;
    public int filterGroupClassTotalAmount;
    public ArrayList<FilterGroupInfo> filterGroups;
}
