/*
 * Turns FilterType values into what a filter picker shows: the ordered members of a named group, a
 * display name, and whether a type belongs to the code-named extra set. The name and extra-set
 * lookups both go through OrdinalIndexHolder.INDICES. The type's ordinal indexes the table, and
 * the stored number selects a switch case, so ordinal 3 reads INDICES[3] = 46 and is named Pink.
 * The table is filled once, when the nested holder class is first initialized, and both lookups
 * read that same shared array. Because it is keyed by ordinal, inserting, removing or reordering
 * FilterType constants shifts the entries, and the table must be edited to match.
 */
package app.filter5;

import java.util.ArrayList;

/**
 * Every member is static, and the class keeps no state of its own apart from the nested table.
 */
public class FilterCatalog  {

    /**
     * Builds a fresh list on every call, so callers may add to it or sort it without affecting
     * later calls. Group ids are matched exactly and case-sensitively, and eleven ids are
     * recognized. A null or unrecognized id falls through every branch and yields an empty list,
     * never null. Within a group, the order of the add calls is the order returned.
     */
    public static ArrayList<FilterType> getFiltersForGroup(String groupId) {
        ArrayList<FilterType> filters = new ArrayList<FilterType>();
        // The literal is the receiver of equals, which lets a null groupId pass through the whole
        // chain without a NullPointerException.
        if ("life".equals(groupId)) {
            filters.add(FilterType.LIFE_F1);
            filters.add(FilterType.LIFE_F2);
        } else if ("architecture_m".equals(groupId)) {
            filters.add(FilterType.ARCHITECTURE_M1);
            filters.add(FilterType.ARCHITECTURE_M2);
            filters.add(FilterType.ARCHITECTURE_M3);
            filters.add(FilterType.ARCHITECTURE_M4);
        } else if ("season".equals(groupId)) {
            // Season is the only group whose id does not share its constants' prefix: it returns
            // the OUTSIDE_S constants. With eleven entries it is also the largest group.
            filters.add(FilterType.OUTSIDE_S1);
            filters.add(FilterType.OUTSIDE_S2);
            filters.add(FilterType.OUTSIDE_S3);
            filters.add(FilterType.OUTSIDE_S4);
            filters.add(FilterType.OUTSIDE_S5);
            filters.add(FilterType.OUTSIDE_S6);
            filters.add(FilterType.OUTSIDE_S7);
            filters.add(FilterType.OUTSIDE_S8);
            filters.add(FilterType.OUTSIDE_S9);
            filters.add(FilterType.OUTSIDE_S10);
            filters.add(FilterType.OUTSIDE_S11);
        } else if ("blackwhite".equals(groupId)) {
            filters.add(FilterType.BLACKWHITE_C1);
            filters.add(FilterType.BLACKWHITE_C2);
            filters.add(FilterType.BLACKWHITE_C3);
        } else if ("foodie_a".equals(groupId)) {
            filters.add(FilterType.FOODIE_A1);
            filters.add(FilterType.FOODIE_A2);
            filters.add(FilterType.FOODIE_A3);
        } else if ("outside_r".equals(groupId)) {
            // outside_r and outside_v are separate ids with their own constants, and neither
            // shares entries with season's OUTSIDE_S list.
            filters.add(FilterType.OUTSIDE_R1);
            filters.add(FilterType.OUTSIDE_R2);
            filters.add(FilterType.OUTSIDE_R3);
        } else if ("seaside_a".equals(groupId)) {
            filters.add(FilterType.SEASIDE_A1);
            filters.add(FilterType.SEASIDE_A2);
        } else if ("outside_v".equals(groupId)) {
            filters.add(FilterType.OUTSIDE_V1);
            filters.add(FilterType.OUTSIDE_V2);
            filters.add(FilterType.OUTSIDE_V3);
        } else if ("stilllife_c".equals(groupId)) {
            filters.add(FilterType.STILLLIFE_C1);
            filters.add(FilterType.STILLLIFE_C2);
            filters.add(FilterType.STILLLIFE_C3);
            filters.add(FilterType.STILLLIFE_C4);
            filters.add(FilterType.STILLLIFE_C5);
            filters.add(FilterType.STILLLIFE_C6);
        } else if ("portrait_m".equals(groupId)) {
            // portrait_m and portrait_b are distinct ids, and matching is exact, so a caller
            // asking for plain portrait gets an empty list.
            filters.add(FilterType.PORTRAIT_M1);
            filters.add(FilterType.PORTRAIT_M2);
            filters.add(FilterType.PORTRAIT_M3);
            filters.add(FilterType.PORTRAIT_M4);
            filters.add(FilterType.PORTRAIT_M5);
            filters.add(FilterType.PORTRAIT_M6);
            filters.add(FilterType.PORTRAIT_M7);
            filters.add(FilterType.PORTRAIT_M8);
            filters.add(FilterType.PORTRAIT_M9);
            filters.add(FilterType.PORTRAIT_M10);
        } else if ("portrait_b".equals(groupId)) {
            filters.add(FilterType.PORTRAIT_B1);
            filters.add(FilterType.PORTRAIT_B2);
            filters.add(FilterType.PORTRAIT_B3);
        }
        // An empty list here means no branch matched the id.
        return filters;
    }

    /**
     * Resolves a name in two steps: ordinal to case number through INDICES, then case number to a
     * fixed string. Ordinal 1 reads INDICES[1] = 77 and returns Nostalgia, and ordinal 95 reads 96
     * and returns OR1. A null type throws NullPointerException at type.ordinal().
     */
    public static String getFilterName(FilterType type) {
        // Any slot the static block never assigns still holds Java's default 0. There is no case
        // 0, so such a type is named Original.
        switch (OrdinalIndexHolder.INDICES[type.ordinal()]) {
            // Although it is written first, default is only taken when no case matches. Besides 0
            // it also catches case number 2, which ordinal 2 stores but which has no case here. So
            // ordinal 2 is named Original, while ordinal 0, stored as 1, is named Store.
            default:
                return "Original";
            case 1:
                return "Store";
            case 3:
                return "Gray Scale";
            case 4:
                return "Invert Color";
            case 5:
                return "Fill Light";
            case 6:
                return "Green House";
            case 7:
                return "Black White";
            case 8:
                return "Past Time";
            case 9:
                return "Moon Light";
            case 10:
                return "Printing";
            case 11:
                return "Toy";
            case 12:
                return "Brightness";
            case 13:
                return "Vignette";
            case 14:
                return "Multiply";
            case 15:
                return "Reminiscence";
            case 16:
                return "Sunny";
            case 17:
                return "Yellow";
            case 18:
                return "Color";
            case 19:
                return "Face Beauty";
            case 20:
                return "Profess";
            case 21:
                return "Edge Detection";
            case 22:
                return "Geneva";
            case 23:
                return "Interference";
            case 24:
                return "Triangles Mosaic";
            case 25:
                return "Antwerp";
            case 26:
                return "Tile Mosaic";
            case 27:
                return "Ravenna";
            case 28:
                return "Napoli";
            case 29:
                return "Contrast";
            case 30:
                return "Refraction";
            case 31:
                return "Crosshatch";
            case 32:
                return "Latvia";
            case 33:
                return "Ascii Art";
            case 34:
                return "Money";
            case 35:
                return "Fast Blur";
            case 36:
                return "Nature";
            case 37:
                return "Clean";
            case 38:
                return "Vivid";
            case 39:
                return "Fresh";
            case 40:
                return "Sweety";
            case 41:
                return "Rosy";
            case 42:
                return "Lolita";
            case 43:
                return "Sunset";
            case 44:
                return "Grass";
            case 45:
                return "Coral";
            case 46:
                return "Pink";
            case 47:
                return "Urban";
            case 48:
                return "Crisp";
            case 49:
                return "Valencia";
            case 50:
                return "Beach";
            case 51:
                return "Vintage";
            case 52:
                return "Rococo";
            case 53:
                return "Walden";
            case 54:
                return "Hawaiian";
            case 55:
                return "Inkwell";
            case 56:
                return "Cocktail";
            case 57:
                return "Bitter";
            case 58:
                return "Antique";
            case 59:
                return "Black Cat";
            case 60:
                return "Brooklyn";
            case 61:
                return "Calm";
            case 62:
                return "Cool";
            case 63:
                return "Crayon";
            case 64:
                return "Early Bird";
            case 65:
                return "Emerald";
            case 66:
                return "Evergreen";
            case 67:
                return "Fairy Tale";
            case 68:
                return "Freud";
            case 69:
                return "Healthy";
            case 70:
                return "Yeast";
            case 71:
                return "Fiji";
            case 72:
                return "Dover";
            case 73:
                return "Latte";
            case 74:
                return "Lomo";
            case 75:
                return "1982";
            case 76:
                return "Nashville";
            case 77:
                return "Nostalgia";
            case 78:
                return "Oslo";
            case 79:
                return "Rise";
            case 80:
                return "Romance";
            case 81:
                return "Sakura";
            case 82:
                return "Sierra";
            case 83:
                return "Sketch";
            case 84:
                return "Skin Whiten";
            case 85:
                return "Sunrise";
            case 86:
                return "Sundown";
            case 87:
                return "Sutro";
            case 88:
                return "Sweets";
            case 89:
                return "Tender";
            case 90:
                return "Toaster";
            case 91:
                return "Copenhagen";
            case 92:
                return "Athens";
            case 93:
                return "Warm";
            case 94:
                return "White Cat";
            case 95:
                return "Helsinki";
            // Case numbers 96 to 145 return short codes instead of words. That same range is what
            // isExtraFilter reports as true, so a new coded entry needs a case in both switches.
            case 96:
                return "OR1";
            case 97:
                return "OR2";
            case 98:
                return "OR3";
            case 99:
                return "BC1";
            case 100:
                return "BC2";
            case 101:
                return "BC3";
            case 102:
                return "LF1";
            case 103:
                return "LF2";
            case 104:
                return "PB1";
            case 105:
                return "PB2";
            case 106:
                return "PB3";
            case 107:
                return "PM1";
            case 108:
                return "PM2";
            case 109:
                return "PM3";
            case 110:
                return "PM4";
            case 111:
                return "PM5";
            case 112:
                return "PM6";
            case 113:
                return "PM7";
            case 114:
                return "PM8";
            case 115:
                return "PM9";
            case 116:
                return "PM10";
            case 117:
                return "SA1";
            case 118:
                return "SA2";
            case 119:
                return "FA1";
            case 120:
                return "FA2";
            case 121:
                return "FA3";
            case 122:
                return "SC1";
            case 123:
                return "SC2";
            case 124:
                return "SC3";
            case 125:
                return "SC4";
            case 126:
                return "SC5";
            case 127:
                return "SC6";
            case 128:
                return "AM1";
            case 129:
                return "AM2";
            case 130:
                return "AM3";
            case 131:
                return "AM4";
            case 132:
                return "OV1";
            case 133:
                return "OV2";
            case 134:
                return "OV3";
            case 135:
                return "OS1";
            case 136:
                return "OS2";
            case 137:
                return "OS3";
            case 138:
                return "OS4";
            case 139:
                return "OS5";
            case 140:
                return "OS6";
            case 141:
                return "OS7";
            case 142:
                return "OS8";
            case 143:
                return "OS9";
            case 144:
                return "OS10";
            case 145:
                return "OS11";
        }
    }

    // True for the grouped filters shown as OR1 to OS11.
    public static boolean isExtraFilter(FilterType type) {
        // Uses the same ordinal-to-case translation as getFilterName. In the table below, the
        // values 96 to 145 are stored only for ordinals 95 to 144, so those are exactly the
        // ordinals reported as extra.
        switch (OrdinalIndexHolder.INDICES[type.ordinal()]) {
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
                // All fifty case labels above fall through to this single return.
                return true;
            // Word-named filters, unassigned slots holding 0, and case number 2 all return false.
            // Ordinal 3, for instance, reads 46 and is not extra.
            default:
                return false;
        }
    }

    // Maps each filter type's ordinal to the case number used by the switches above.
    public static class OrdinalIndexHolder {
        /**
         * Sized from FilterType.values() when the holder initializes, so its length follows the
         * enum's constant count. Lookups read it directly by ordinal, so a write to any slot
         * changes the name and the extra-set answer for that ordinal everywhere in the process.
         */
        public static final int[] INDICES = new int[FilterType.values().length];

        static {
            // The first 95 assignments, case numbers 1 to 95, run in ascending case-number order
            // rather than ordinal order, so to find a type's entry, search for its ordinal inside
            // the brackets. Ordinal 54, for example, is stored as 3 and named Gray Scale.
            INDICES[0] = 1;
            INDICES[2] = 2;
            INDICES[54] = 3;
            INDICES[87] = 4;
            INDICES[72] = 5;
            INDICES[55] = 6;
            INDICES[79] = 7;
            INDICES[15] = 8;
            INDICES[43] = 9;
            INDICES[17] = 10;
            INDICES[28] = 11;
            INDICES[81] = 12;
            INDICES[33] = 13;
            INDICES[44] = 14;
            INDICES[18] = 15;
            INDICES[22] = 16;
            INDICES[46] = 17;
            INDICES[19] = 18;
            INDICES[45] = 19;
            INDICES[47] = 20;
            INDICES[94] = 21;
            INDICES[16] = 22;
            INDICES[68] = 23;
            INDICES[29] = 24;
            INDICES[88] = 25;
            INDICES[89] = 26;
            INDICES[90] = 27;
            INDICES[76] = 28;
            INDICES[85] = 29;
            INDICES[12] = 30;
            INDICES[66] = 31;
            INDICES[91] = 32;
            INDICES[92] = 33;
            INDICES[93] = 34;
            INDICES[71] = 35;
            INDICES[50] = 36;
            INDICES[84] = 37;
            INDICES[35] = 38;
            INDICES[73] = 39;
            INDICES[25] = 40;
            INDICES[7] = 41;
            INDICES[41] = 42;
            INDICES[13] = 43;
            INDICES[53] = 44;
            INDICES[63] = 45;
            INDICES[3] = 46;
            INDICES[30] = 47;
            INDICES[65] = 48;
            INDICES[31] = 49;
            INDICES[77] = 50;
            INDICES[34] = 51;
            INDICES[5] = 52;
            INDICES[36] = 53;
            INDICES[80] = 54;
            INDICES[59] = 55;
            INDICES[52] = 56;
            INDICES[74] = 57;
            INDICES[75] = 58;
            INDICES[78] = 59;
            INDICES[82] = 60;
            INDICES[83] = 61;
            INDICES[62] = 62;
            INDICES[64] = 63;
            INDICES[67] = 64;
            INDICES[69] = 65;
            INDICES[70] = 66;
            INDICES[86] = 67;
            INDICES[51] = 68;
            INDICES[56] = 69;
            INDICES[57] = 70;
            INDICES[58] = 71;
            INDICES[60] = 72;
            INDICES[61] = 73;
            INDICES[42] = 74;
            INDICES[48] = 75;
            INDICES[49] = 76;
            INDICES[1] = 77;
            INDICES[4] = 78;
            INDICES[6] = 79;
            INDICES[8] = 80;
            INDICES[11] = 81;
            INDICES[20] = 82;
            INDICES[21] = 83;
            INDICES[9] = 84;
            INDICES[23] = 85;
            INDICES[14] = 86;
            INDICES[24] = 87;
            INDICES[10] = 88;
            INDICES[26] = 89;
            INDICES[27] = 90;
            INDICES[32] = 91;
            INDICES[37] = 92;
            INDICES[38] = 93;
            INDICES[39] = 94;
            INDICES[40] = 95;
            // From ordinal 95 on, the mapping is simply ordinal plus one, running up to ordinal
            // 144 stored as 145. A constant appended at the end of FilterType continues this run
            // and needs matching cases in getFilterName and isExtraFilter.
            INDICES[95] = 96;
            INDICES[96] = 97;
            INDICES[97] = 98;
            INDICES[98] = 99;
            INDICES[99] = 100;
            INDICES[100] = 101;
            INDICES[101] = 102;
            INDICES[102] = 103;
            INDICES[103] = 104;
            INDICES[104] = 105;
            INDICES[105] = 106;
            INDICES[106] = 107;
            INDICES[107] = 108;
            INDICES[108] = 109;
            INDICES[109] = 110;
            INDICES[110] = 111;
            INDICES[111] = 112;
            INDICES[112] = 113;
            INDICES[113] = 114;
            INDICES[114] = 115;
            INDICES[115] = 116;
            INDICES[116] = 117;
            INDICES[117] = 118;
            INDICES[118] = 119;
            INDICES[119] = 120;
            INDICES[120] = 121;
            INDICES[121] = 122;
            INDICES[122] = 123;
            INDICES[123] = 124;
            INDICES[124] = 125;
            INDICES[125] = 126;
            INDICES[126] = 127;
            INDICES[127] = 128;
            INDICES[128] = 129;
            INDICES[129] = 130;
            INDICES[130] = 131;
            INDICES[131] = 132;
            INDICES[132] = 133;
            INDICES[133] = 134;
            INDICES[134] = 135;
            INDICES[135] = 136;
            INDICES[136] = 137;
            INDICES[137] = 138;
            INDICES[138] = 139;
            INDICES[139] = 140;
            INDICES[140] = 141;
            INDICES[141] = 142;
            INDICES[142] = 143;
            INDICES[143] = 144;
            try {
                // This last assignment stores 145 for ordinal 144, the case that returns OS11 and
                // the top of the extra range.
                INDICES[144] = 145;
            } catch (NoSuchFieldError e) {}
        }
    }
}
