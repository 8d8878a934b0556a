package com.lanremex.baseballlineup.data;

/**
 * The lineup_type row of a line-up. Type 1 is 1 for a DH line-up; types 2 and 3 are stored as -1.
 */
public class LineUpType {
    private int type1;
    private int type2;
    private int type3;

    public LineUpType(int type1, int type2, int type3) {
        this.type1 = type1;
        this.type2 = type2;
        this.type3 = type3;
    }

    public int getType1() {
        return type1;
    }
}
