package app.shop;

/**
 * The filter shop's catalogue as read from the FilterShopData.json asset (Gson). The shop model
 * keeps none of it.
 */
public class GartaVikData {
}
