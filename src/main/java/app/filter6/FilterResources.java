/*
 * Holds the file names for each filter group, one array of colour lookup images and one array of
 * thumbnails per group, which FilterGroupPaths reads to build storage paths. The arrays are public
 * and static but not final, so any code can replace or change them, and every later path lookup
 * sees the change.
 */
package app.filter6;

public class FilterResources {
    /**
     * Each LUT array pairs with the thumb array of the same group. The counts are 3, 10, 3, 2, 6,
     * 4, 3 and 11 for portrait b, portrait m, foodie a, seaside a, still life c, architecture m,
     * outside v and season, and the entries line up by suffix.
     */
    public static String[] portraitBLuts = {"filter_lut_portrait_b0.png", "filter_lut_portrait_b1.png", "filter_lut_portrait_b2.png"};
    public static String[] portraitMLuts = {"filter_lut_portrait_m01.png", "filter_lut_portrait_m02.png", "filter_lut_portrait_m03.png", "filter_lut_portrait_m04.png", "filter_lut_portrait_m05.png", "filter_lut_portrait_m06.png", "filter_lut_portrait_m07.png", "filter_lut_portrait_m08.png", "filter_lut_portrait_m09.png", "filter_lut_portrait_m10.png"};
    public static String[] foodieALuts = {"filter_lut_foodie_a0.png", "filter_lut_foodie_a1.png", "filter_lut_foodie_a2.png"};
    public static String[] seasideALuts = {"filter_lut_seaside_a0.png", "filter_lut_seaside_a1.png"};
    public static String[] stillLifeCLuts = {"filter_lut_stilllife_c0.png", "filter_lut_stilllife_c1.png", "filter_lut_stilllife_c2.png", "filter_lut_stilllife_c3.png", "filter_lut_stilllife_c4.png", "filter_lut_stilllife_c5.png"};
    public static String[] architectureMLuts = {"filter_lut_architecture_m0.png", "filter_lut_architecture_m1.png", "filter_lut_architecture_m2.png", "filter_lut_architecture_m3.png"};
    public static String[] outsideVLuts = {"filter_lut_outside_v0.png", "filter_lut_outside_v1.png", "filter_lut_outside_v2.png"};
    /**
     * Most LUT names end in .png, but the last two season entries end in .jpg, so no code may
     * assume one extension per group.
     */
    public static String[] seasonLuts = {"filter_lut_season_s0.png", "filter_lut_season_s1.png", "filter_lut_season_s2.png", "filter_lut_season_w0.png", "filter_lut_season_w1.png", "filter_lut_season_w2.png", "filter_lut_season_w3.png", "filter_lut_season_venus.png", "filter_lut_season_warm.png", "filter_lut_season_blue.jpg", "filter_lut_season_yellow.jpg"};
    /**
     * Every thumbnail ends in .jpg, and entry i names the thumbnail whose suffix matches LUT entry
     * i of the same group.
     */
    public static String[] portraitBThumbs = {"filter_thumb_portrait_b0.jpg", "filter_thumb_portrait_b1.jpg", "filter_thumb_portrait_b2.jpg"};
    public static String[] portraitMThumbs = {"filter_thumb_portrait_m01.jpg", "filter_thumb_portrait_m02.jpg", "filter_thumb_portrait_m03.jpg", "filter_thumb_portrait_m04.jpg", "filter_thumb_portrait_m05.jpg", "filter_thumb_portrait_m06.jpg", "filter_thumb_portrait_m07.jpg", "filter_thumb_portrait_m08.jpg", "filter_thumb_portrait_m09.jpg", "filter_thumb_portrait_m10.jpg"};
    public static String[] foodieAThumbs = {"filter_thumb_foodie_a0.jpg", "filter_thumb_foodie_a1.jpg", "filter_thumb_foodie_a2.jpg"};
    public static String[] seasideAThumbs = {"filter_thumb_seaside_a0.jpg", "filter_thumb_seaside_a1.jpg"};
    public static String[] stillLifeCThumbs = {"filter_thumb_stilllife_c0.jpg", "filter_thumb_stilllife_c1.jpg", "filter_thumb_stilllife_c2.jpg", "filter_thumb_stilllife_c3.jpg", "filter_thumb_stilllife_c4.jpg", "filter_thumb_stilllife_c5.jpg"};
    public static String[] architectureMThumbs = {"filter_thumb_architecture_m0.jpg", "filter_thumb_architecture_m1.jpg", "filter_thumb_architecture_m2.jpg", "filter_thumb_architecture_m3.jpg"};
    public static String[] outsideVThumbs = {"filter_thumb_outside_v0.jpg", "filter_thumb_outside_v1.jpg", "filter_thumb_outside_v2.jpg"};
    /**
     * Its last four entries use descriptive names in place of letter-number suffixes, in the same
     * order as seasonLuts.
     */
    public static String[] seasonThumbs = {"filter_thumb_season_s0.jpg", "filter_thumb_season_s1.jpg", "filter_thumb_season_s2.jpg", "filter_thumb_season_w0.jpg", "filter_thumb_season_w1.jpg", "filter_thumb_season_w2.jpg", "filter_thumb_season_w3.jpg", "filter_thumb_season_venus.jpg", "filter_thumb_season_warm.jpg", "filter_thumb_season_blue.jpg", "filter_thumb_season_yellow.jpg"};
}
