/*
 * Pairs thirty int arrays of attribute values with named positions into them: each groupXIndexN
 * constant equals N and picks element N of the matching groupXAttrs array, so groupOneIndex3 reads
 * groupOneAttrs[3], which is 2130903367. The class has no methods and no state beyond these
 * initial values; other code takes an array and uses the constants to look up single entries. The
 * index constants are compile-time constants that callers inline, so reordering an array without
 * recompiling those callers shifts every lookup. Not every position has a constant, and one value
 * may sit at different positions in different arrays.
 */
package app.resources.ids;

public final class StyleableAttrs {
    /** groupOneAttrs 中属性的下标。 */
    public static final int groupOneIndex0 = 0;
    /**
     * groupOneAttrs has eight elements, so the valid indices run from 0 through 7, and each has a
     * constant in this block; index 1 picks 16843919.
     */
    public static final int groupOneIndex1 = 1;
    public static final int groupOneIndex2 = 2;
    /**
     * Index 3 picks 2130903367, and the same value also appears at groupThreeIndex1,
     * groupFourteenIndex9, groupTwentyTwoIndex3 and groupTwentySixIndex6, so an index means
     * something only together with its own array.
     */
    public static final int groupOneIndex3 = 3;
    public static final int groupOneIndex4 = 4;
    public static final int groupOneIndex5 = 5;
    public static final int groupOneIndex6 = 6;
    public static final int groupOneIndex7 = 7;

    /** groupTwoAttrs 中属性的下标。 */
    public static final int groupTwoIndex0 = 0;
    /**
     * groupTwoAttrs holds two elements, and index 1 picks the second, 2130903595.
     */
    public static final int groupTwoIndex1 = 1;

    /** groupThreeAttrs 中属性的下标。 */
    public static final int groupThreeIndex0 = 0;
    /**
     * groupThreeAttrs has twelve elements, indices 0 through 11, and every one has a constant;
     * index 1 picks 2130903367, the value that groupOneIndex3 picks from groupOneAttrs.
     */
    public static final int groupThreeIndex1 = 1;
    public static final int groupThreeIndex2 = 2;
    public static final int groupThreeIndex3 = 3;
    public static final int groupThreeIndex4 = 4;
    public static final int groupThreeIndex5 = 5;
    public static final int groupThreeIndex6 = 6;
    public static final int groupThreeIndex7 = 7;
    public static final int groupThreeIndex8 = 8;
    public static final int groupThreeIndex9 = 9;
    public static final int groupThreeIndex10 = 10;
    /**
     * The last valid index of groupThreeAttrs is 11, which picks 2130903652; any larger index
     * would go past the array's end.
     */
    public static final int groupThreeIndex11 = 11;

    /** groupFourAttrs 中属性的下标。 */
    public static final int groupFourIndex0 = 0;
    /**
     * groupFourAttrs has thirteen elements, but its constants stop at 11; index 1 picks
     * 2130903126.
     */
    public static final int groupFourIndex1 = 1;
    public static final int groupFourIndex2 = 2;
    public static final int groupFourIndex3 = 3;
    public static final int groupFourIndex4 = 4;
    public static final int groupFourIndex5 = 5;
    public static final int groupFourIndex6 = 6;
    public static final int groupFourIndex7 = 7;
    public static final int groupFourIndex8 = 8;
    public static final int groupFourIndex9 = 9;
    public static final int groupFourIndex10 = 10;
    /**
     * Index 11 picks 2130903782, and the element after it at position 12, 2130903785, has no
     * constant in this block.
     */
    public static final int groupFourIndex11 = 11;

    /** groupFiveAttrs 中属性的下标。 */
    public static final int groupFiveIndex0 = 0;
    /**
     * groupFiveAttrs has forty-one elements, indices 0 through 40; index 1 picks 16842904.
     */
    public static final int groupFiveIndex1 = 1;
    public static final int groupFiveIndex2 = 2;
    public static final int groupFiveIndex3 = 3;
    public static final int groupFiveIndex4 = 4;
    public static final int groupFiveIndex5 = 5;
    public static final int groupFiveIndex6 = 6;
    public static final int groupFiveIndex7 = 7;
    public static final int groupFiveIndex8 = 8;
    public static final int groupFiveIndex9 = 9;
    public static final int groupFiveIndex10 = 10;
    public static final int groupFiveIndex11 = 11;
    public static final int groupFiveIndex12 = 12;
    public static final int groupFiveIndex13 = 13;
    public static final int groupFiveIndex14 = 14;
    public static final int groupFiveIndex15 = 15;
    public static final int groupFiveIndex16 = 16;
    public static final int groupFiveIndex17 = 17;
    public static final int groupFiveIndex18 = 18;
    public static final int groupFiveIndex19 = 19;
    public static final int groupFiveIndex20 = 20;
    public static final int groupFiveIndex21 = 21;
    public static final int groupFiveIndex22 = 22;
    public static final int groupFiveIndex23 = 23;
    public static final int groupFiveIndex24 = 24;
    public static final int groupFiveIndex25 = 25;
    public static final int groupFiveIndex26 = 26;
    public static final int groupFiveIndex27 = 27;
    public static final int groupFiveIndex28 = 28;
    public static final int groupFiveIndex29 = 29;
    public static final int groupFiveIndex30 = 30;
    public static final int groupFiveIndex31 = 31;
    public static final int groupFiveIndex32 = 32;
    public static final int groupFiveIndex33 = 33;
    public static final int groupFiveIndex34 = 34;
    public static final int groupFiveIndex35 = 35;
    /**
     * Index 36 picks 2130903782.
     */
    public static final int groupFiveIndex36 = 36;
    /**
     * The numbering jumps from 36 to 38 because position 37, which holds 2130903785, has no
     * constant; each constant's value, not its place in this list, gives the array position, and
     * this block has forty constants for forty-one elements.
     */
    public static final int groupFiveIndex38 = 38;
    public static final int groupFiveIndex39 = 39;
    /**
     * Index 40 is the last element of groupFiveAttrs and picks 2130903908.
     */
    public static final int groupFiveIndex40 = 40;

    /** groupSixAttrs 中属性的下标。 */
    public static final int groupSixIndex0 = 0;
    /**
     * groupSixAttrs has seven elements, indices 0 through 6; index 1 picks 2130903227.
     */
    public static final int groupSixIndex1 = 1;
    public static final int groupSixIndex2 = 2;
    public static final int groupSixIndex3 = 3;
    public static final int groupSixIndex4 = 4;
    public static final int groupSixIndex5 = 5;
    public static final int groupSixIndex6 = 6;

    /** groupSevenAttrs 中属性的下标。 */
    public static final int groupSevenIndex0 = 0;
    /**
     * groupSevenAttrs has seventeen elements, indices 0 through 16, and each one has a constant.
     */
    public static final int groupSevenIndex1 = 1;
    public static final int groupSevenIndex2 = 2;
    public static final int groupSevenIndex3 = 3;
    public static final int groupSevenIndex4 = 4;
    public static final int groupSevenIndex5 = 5;
    public static final int groupSevenIndex6 = 6;
    public static final int groupSevenIndex7 = 7;
    public static final int groupSevenIndex8 = 8;
    public static final int groupSevenIndex9 = 9;
    public static final int groupSevenIndex10 = 10;
    public static final int groupSevenIndex11 = 11;
    public static final int groupSevenIndex12 = 12;
    public static final int groupSevenIndex13 = 13;
    public static final int groupSevenIndex14 = 14;
    public static final int groupSevenIndex15 = 15;
    /**
     * Index 16 is the last element and picks 2130903938.
     */
    public static final int groupSevenIndex16 = 16;

    /** groupEightAttrs 中属性的下标。 */
    public static final int groupEightIndex0 = 0;
    /**
     * groupEightAttrs has two elements; index 1 picks 2130903539.
     */
    public static final int groupEightIndex1 = 1;

    /** groupNineAttrs 中属性的下标。 */
    public static final int groupNineIndex0 = 0;
    /**
     * groupNineAttrs is {2130903136, 2130903137}, and its first value is also the only element of
     * groupTenAttrs, where groupTenIndex0 picks it.
     */
    public static final int groupNineIndex1 = 1;

    /** groupTenAttrs 中属性的下标。 */
    public static final int groupTenIndex0 = 0;

    /** groupElevenAttrs 中属性的下标。 */
    public static final int groupElevenIndex0 = 0;
    /**
     * groupElevenAttrs has two elements; index 1 picks 2130903600.
     */
    public static final int groupElevenIndex1 = 1;

    /** groupTwelveAttrs 中属性的下标。 */
    public static final int groupTwelveIndex0 = 0;
    /**
     * groupTwelveAttrs has three elements, indices 0 through 2; index 2 picks 2130903444.
     */
    public static final int groupTwelveIndex1 = 1;
    public static final int groupTwelveIndex2 = 2;

    /** groupThirteenAttrs 中属性的下标。 */
    public static final int groupThirteenIndex0 = 0;

    /** groupFourteenAttrs 中属性的下标。 */
    public static final int groupFourteenIndex0 = 0;
    /**
     * groupFourteenAttrs has twenty-one elements, indices 0 through 20; index 1 picks 16843191.
     */
    public static final int groupFourteenIndex1 = 1;
    public static final int groupFourteenIndex2 = 2;
    public static final int groupFourteenIndex3 = 3;
    public static final int groupFourteenIndex4 = 4;
    public static final int groupFourteenIndex5 = 5;
    public static final int groupFourteenIndex6 = 6;
    public static final int groupFourteenIndex7 = 7;
    public static final int groupFourteenIndex8 = 8;
    public static final int groupFourteenIndex9 = 9;
    public static final int groupFourteenIndex10 = 10;
    public static final int groupFourteenIndex11 = 11;
    public static final int groupFourteenIndex12 = 12;
    public static final int groupFourteenIndex13 = 13;
    public static final int groupFourteenIndex14 = 14;
    public static final int groupFourteenIndex15 = 15;
    /**
     * Index 16 picks 2130903761.
     */
    public static final int groupFourteenIndex16 = 16;
    /**
     * The numbering jumps from 16 to 19 because positions 17 and 18 hold 2130903782 and
     * 2130903785, the same pair that makes up groupNineteenAttrs, and they have no constants;
     * index 19 picks 2130903829.
     */
    public static final int groupFourteenIndex19 = 19;
    public static final int groupFourteenIndex20 = 20;

    /** groupFifteenAttrs 中属性的下标。 */
    public static final int groupFifteenIndex1 = 1;
    /**
     * The constants for groupFifteenAttrs start at 1, because position 0 holds 16843277 and has no
     * constant; the array has nine elements, so 1 through 8 are covered.
     */
    public static final int groupFifteenIndex2 = 2;
    public static final int groupFifteenIndex3 = 3;
    public static final int groupFifteenIndex4 = 4;
    public static final int groupFifteenIndex5 = 5;
    public static final int groupFifteenIndex6 = 6;
    public static final int groupFifteenIndex7 = 7;
    public static final int groupFifteenIndex8 = 8;

    /** groupSixteenAttrs 中属性的下标。 */
    public static final int groupSixteenIndex0 = 0;
    /**
     * groupSixteenAttrs has ten elements, indices 0 through 9; index 9 picks 2130903517.
     */
    public static final int groupSixteenIndex1 = 1;
    public static final int groupSixteenIndex2 = 2;
    public static final int groupSixteenIndex3 = 3;
    public static final int groupSixteenIndex4 = 4;
    public static final int groupSixteenIndex5 = 5;
    public static final int groupSixteenIndex6 = 6;
    public static final int groupSixteenIndex7 = 7;
    public static final int groupSixteenIndex8 = 8;
    public static final int groupSixteenIndex9 = 9;

    /** groupSeventeenAttrs 中属性的下标。 */
    public static final int groupSeventeenIndex0 = 0;
    /**
     * groupSeventeenAttrs and groupEighteenAttrs hold the same two values in the same order, but
     * they are separate arrays, so each block's indices apply only to its own array.
     */
    public static final int groupSeventeenIndex1 = 1;

    /** groupEighteenAttrs 中属性的下标。 */
    public static final int groupEighteenIndex0 = 0;
    /**
     * Index 1 of groupEighteenAttrs picks 2130903975, as groupSeventeenIndex1 does in its own
     * array.
     */
    public static final int groupEighteenIndex1 = 1;

    /** groupNineteenAttrs 中属性的下标。 */
    public static final int groupNineteenIndex0 = 0;
    /**
     * groupNineteenAttrs is {2130903782, 2130903785}; index 1 picks the same value that sits at
     * the positions without constants in groupFourAttrs and groupFiveAttrs.
     */
    public static final int groupNineteenIndex1 = 1;

    /** groupTwentyAttrs 中属性的下标。 */
    public static final int groupTwentyIndex0 = 0;
    /**
     * groupTwentyAttrs is {16844159, 2130903599}, so index 1 picks 2130903599.
     */
    public static final int groupTwentyIndex1 = 1;

    /** groupTwentyOneAttrs 中属性的下标。 */
    public static final int groupTwentyOneIndex0 = 0;
    /**
     * groupTwentyOneAttrs holds the same two values as groupTwentyAttrs, one place later, behind
     * 16842804 at position 0; so index 1 picks 16844159 here and index 2 picks 2130903599.
     */
    public static final int groupTwentyOneIndex1 = 1;
    public static final int groupTwentyOneIndex2 = 2;

    /** groupTwentyTwoAttrs 中属性的下标。 */
    public static final int groupTwentyTwoIndex0 = 0;
    /**
     * groupTwentyTwoAttrs has twenty-one elements, indices 0 through 20, and each one has a
     * constant.
     */
    public static final int groupTwentyTwoIndex1 = 1;
    public static final int groupTwentyTwoIndex2 = 2;
    public static final int groupTwentyTwoIndex3 = 3;
    public static final int groupTwentyTwoIndex4 = 4;
    public static final int groupTwentyTwoIndex5 = 5;
    public static final int groupTwentyTwoIndex6 = 6;
    public static final int groupTwentyTwoIndex7 = 7;
    public static final int groupTwentyTwoIndex8 = 8;
    public static final int groupTwentyTwoIndex9 = 9;
    public static final int groupTwentyTwoIndex10 = 10;
    public static final int groupTwentyTwoIndex11 = 11;
    public static final int groupTwentyTwoIndex12 = 12;
    public static final int groupTwentyTwoIndex13 = 13;
    public static final int groupTwentyTwoIndex14 = 14;
    public static final int groupTwentyTwoIndex15 = 15;
    public static final int groupTwentyTwoIndex16 = 16;
    public static final int groupTwentyTwoIndex17 = 17;
    public static final int groupTwentyTwoIndex18 = 18;
    public static final int groupTwentyTwoIndex19 = 19;
    /**
     * Index 20 is the last element and picks 2130903652.
     */
    public static final int groupTwentyTwoIndex20 = 20;

    /** groupTwentyThreeAttrs 中属性的下标。 */
    public static final int groupTwentyThreeIndex0 = 0;

    /** groupTwentyFourAttrs 中属性的下标。 */
    public static final int groupTwentyFourIndex0 = 0;

    /** groupTwentyFiveAttrs 中属性的下标。 */
    public static final int groupTwentyFiveIndex0 = 0;
    /**
     * groupTwentyFiveAttrs has ten elements, indices 0 through 9; index 9 picks 2130903309.
     */
    public static final int groupTwentyFiveIndex1 = 1;
    public static final int groupTwentyFiveIndex2 = 2;
    public static final int groupTwentyFiveIndex3 = 3;
    public static final int groupTwentyFiveIndex4 = 4;
    public static final int groupTwentyFiveIndex5 = 5;
    public static final int groupTwentyFiveIndex6 = 6;
    public static final int groupTwentyFiveIndex7 = 7;
    public static final int groupTwentyFiveIndex8 = 8;
    public static final int groupTwentyFiveIndex9 = 9;

    /** groupTwentySixAttrs 中属性的下标。 */
    public static final int groupTwentySixIndex0 = 0;
    /**
     * groupTwentySixAttrs has eight elements, indices 0 through 7; index 4 picks 2130903126.
     */
    public static final int groupTwentySixIndex1 = 1;
    public static final int groupTwentySixIndex2 = 2;
    public static final int groupTwentySixIndex3 = 3;
    public static final int groupTwentySixIndex4 = 4;
    public static final int groupTwentySixIndex5 = 5;
    public static final int groupTwentySixIndex6 = 6;
    public static final int groupTwentySixIndex7 = 7;

    /** groupTwentySevenAttrs 中属性的下标。 */
    public static final int groupTwentySevenIndex0 = 0;
    /**
     * groupTwentySevenAttrs has sixteen elements, indices 0 through 15, but not every position has
     * a constant.
     */
    public static final int groupTwentySevenIndex1 = 1;
    public static final int groupTwentySevenIndex2 = 2;
    public static final int groupTwentySevenIndex3 = 3;
    public static final int groupTwentySevenIndex4 = 4;
    public static final int groupTwentySevenIndex5 = 5;
    public static final int groupTwentySevenIndex6 = 6;
    public static final int groupTwentySevenIndex7 = 7;
    public static final int groupTwentySevenIndex8 = 8;
    public static final int groupTwentySevenIndex9 = 9;
    /**
     * Index 10 picks 16843692.
     */
    public static final int groupTwentySevenIndex10 = 10;
    /**
     * The numbering jumps to 12, which picks 2130903434; position 11, holding 16844165, has no
     * constant.
     */
    public static final int groupTwentySevenIndex12 = 12;
    /**
     * Index 14 picks 2130903877; positions 13 and 15 have no constants, so the last element cannot
     * be reached by name.
     */
    public static final int groupTwentySevenIndex14 = 14;

    /** groupTwentyEightAttrs 中属性的下标。 */
    public static final int groupTwentyEightIndex0 = 0;

    /** groupTwentyNineAttrs 中属性的下标。 */
    public static final int groupTwentyNineIndex0 = 0;
    /**
     * groupTwentyNineAttrs has sixty-two elements, indices 0 through 61; index 1 picks 16842906.
     */
    public static final int groupTwentyNineIndex1 = 1;
    public static final int groupTwentyNineIndex2 = 2;
    public static final int groupTwentyNineIndex3 = 3;
    public static final int groupTwentyNineIndex4 = 4;
    public static final int groupTwentyNineIndex5 = 5;
    public static final int groupTwentyNineIndex6 = 6;
    public static final int groupTwentyNineIndex7 = 7;
    public static final int groupTwentyNineIndex8 = 8;
    public static final int groupTwentyNineIndex9 = 9;
    public static final int groupTwentyNineIndex10 = 10;
    public static final int groupTwentyNineIndex11 = 11;
    public static final int groupTwentyNineIndex12 = 12;
    public static final int groupTwentyNineIndex13 = 13;
    public static final int groupTwentyNineIndex14 = 14;
    public static final int groupTwentyNineIndex15 = 15;
    public static final int groupTwentyNineIndex16 = 16;
    public static final int groupTwentyNineIndex17 = 17;
    public static final int groupTwentyNineIndex18 = 18;
    public static final int groupTwentyNineIndex19 = 19;
    public static final int groupTwentyNineIndex20 = 20;
    public static final int groupTwentyNineIndex21 = 21;
    public static final int groupTwentyNineIndex22 = 22;
    public static final int groupTwentyNineIndex23 = 23;
    public static final int groupTwentyNineIndex24 = 24;
    public static final int groupTwentyNineIndex25 = 25;
    public static final int groupTwentyNineIndex26 = 26;
    public static final int groupTwentyNineIndex27 = 27;
    public static final int groupTwentyNineIndex28 = 28;
    public static final int groupTwentyNineIndex29 = 29;
    public static final int groupTwentyNineIndex30 = 30;
    public static final int groupTwentyNineIndex31 = 31;
    public static final int groupTwentyNineIndex32 = 32;
    public static final int groupTwentyNineIndex33 = 33;
    public static final int groupTwentyNineIndex34 = 34;
    public static final int groupTwentyNineIndex35 = 35;
    public static final int groupTwentyNineIndex36 = 36;
    public static final int groupTwentyNineIndex37 = 37;
    public static final int groupTwentyNineIndex38 = 38;
    public static final int groupTwentyNineIndex39 = 39;
    public static final int groupTwentyNineIndex40 = 40;
    public static final int groupTwentyNineIndex41 = 41;
    public static final int groupTwentyNineIndex42 = 42;
    public static final int groupTwentyNineIndex43 = 43;
    public static final int groupTwentyNineIndex44 = 44;
    public static final int groupTwentyNineIndex45 = 45;
    public static final int groupTwentyNineIndex46 = 46;
    public static final int groupTwentyNineIndex47 = 47;
    public static final int groupTwentyNineIndex48 = 48;
    public static final int groupTwentyNineIndex49 = 49;
    public static final int groupTwentyNineIndex50 = 50;
    /**
     * Index 51 picks 2130903737.
     */
    public static final int groupTwentyNineIndex51 = 51;
    /**
     * The numbering jumps from 51 to 54 because positions 52 and 53 hold 2130903782 and
     * 2130903785, the groupNineteenAttrs pair, and have no constants; index 54 picks 2130903815.
     */
    public static final int groupTwentyNineIndex54 = 54;
    public static final int groupTwentyNineIndex55 = 55;
    public static final int groupTwentyNineIndex56 = 56;
    public static final int groupTwentyNineIndex57 = 57;
    public static final int groupTwentyNineIndex58 = 58;
    public static final int groupTwentyNineIndex59 = 59;
    public static final int groupTwentyNineIndex60 = 60;
    /**
     * Index 61 is the last element of groupTwentyNineAttrs and picks 2130903839.
     */
    public static final int groupTwentyNineIndex61 = 61;

    /** groupThirtyAttrs 中属性的下标。 */
    public static final int groupThirtyIndex0 = 0;
    /**
     * groupThirtyAttrs is {16842804, 2130903376, 2130903377}, so index 1 picks 2130903376 and
     * index 2 picks the last element.
     */
    public static final int groupThirtyIndex1 = 1;
    public static final int groupThirtyIndex2 = 2;

    /** 包含的样式属性。 */
    public static final int[] groupOneAttrs = {16842964, 16843919, 16844096, 2130903367, 2130903388, 2130903596,
            2130903597, 2130903827};

    /** 包含的样式属性。 */
    public static final int[] groupTwoAttrs = {2130903594, 2130903595};

    /** 包含的样式属性。 */
    public static final int[] groupThreeAttrs = {2130903126, 2130903367, 2130903494, 2130903497, 2130903499,
            2130903500, 2130903503, 2130903515, 2130903516, 2130903517, 2130903523, 2130903652};

    /** 包含的样式属性。 */
    public static final int[] groupFourAttrs = {16843840, 2130903126, 2130903138, 2130903139, 2130903140,
            2130903141, 2130903142, 2130903144, 2130903145, 2130903146, 2130903447, 2130903782, 2130903785};

    /** 包含的样式属性。 */
    public static final int[] groupFiveAttrs = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130903211, 2130903212, 2130903213, 2130903214, 2130903216, 2130903217, 2130903218, 2130903220,
            2130903221, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903231, 2130903232,
            2130903233, 2130903235, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244,
            2130903245, 2130903378, 2130903457, 2130903471, 2130903475, 2130903761, 2130903782, 2130903785,
            2130903790, 2130903903, 2130903908};

    /** 包含的样式属性。 */
    public static final int[] groupSixAttrs = {2130903210, 2130903227, 2130903228, 2130903229, 2130903781,
            2130903799, 2130903800};

    /** 包含的样式属性。 */
    public static final int[] groupSevenAttrs = {2130903249, 2130903250, 2130903294, 2130903389, 2130903390,
            2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903648, 2130903767, 2130903769,
            2130903828, 2130903926, 2130903927, 2130903938};

    /** 包含的样式属性。 */
    public static final int[] groupEightAttrs = {2130903538, 2130903539};

    /** 包含的样式属性。 */
    public static final int[] groupNineAttrs = {2130903136, 2130903137};

    /** 包含的样式属性。 */
    public static final int[] groupTenAttrs = {2130903136};

    /** 包含的样式属性。 */
    public static final int[] groupElevenAttrs = {2130903511, 2130903600};

    /** 包含的样式属性。 */
    public static final int[] groupTwelveAttrs = {16843017, 16843264, 2130903444};

    /** 包含的样式属性。 */
    public static final int[] groupThirteenAttrs = {16843296};

    /** 包含的样式属性。 */
    public static final int[] groupFourteenAttrs = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130903126, 2130903127, 2130903304, 2130903367, 2130903470, 2130903472, 2130903473, 2130903474,
            2130903476, 2130903477, 2130903761, 2130903782, 2130903785, 2130903829, 2130903830};

    /** 包含的样式属性。 */
    public static final int[] groupFifteenAttrs = {16843277, 2130903328, 2130903329, 2130903330, 2130903331,
            2130903748, 2130904000, 2130904001, 2130904002};

    /** 包含的样式属性。 */
    public static final int[] groupSixteenAttrs = {16843191, 16843192, 16843193, 16843194, 2130903495,
            2130903504, 2130903505, 2130903512, 2130903513, 2130903517};

    /** 包含的样式属性。 */
    public static final int[] groupSeventeenAttrs = {2130903189, 2130903975};

    /** 包含的样式属性。 */
    public static final int[] groupEighteenAttrs = {2130903189, 2130903975};

    /** 包含的样式属性。 */
    public static final int[] groupNineteenAttrs = {2130903782, 2130903785};

    /** 包含的样式属性。 */
    public static final int[] groupTwentyAttrs = {16844159, 2130903599};

    /** 包含的样式属性。 */
    public static final int[] groupTwentyOneAttrs = {16842804, 16844159, 2130903599};

    /** 包含的样式属性。 */
    public static final int[] groupTwentyTwoAttrs = {16842964, 16842973, 16843039, 2130903367, 2130903451,
            2130903494, 2130903496, 2130903498, 2130903499, 2130903500, 2130903501, 2130903504, 2130903505,
            2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903514, 2130903517, 2130903652};

    /** 包含的样式属性。 */
    public static final int[] groupTwentyThreeAttrs = {2130903488};

    /** 包含的样式属性。 */
    public static final int[] groupTwentyFourAttrs = {2130903143};

    /** 包含的样式属性。 */
    public static final int[] groupTwentyFiveAttrs = {2130903299, 2130903300, 2130903301, 2130903302,
            2130903303, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309};

    /** 包含的样式属性。 */
    public static final int[] groupTwentySixAttrs = {16843039, 2130903075, 2130903101, 2130903123, 2130903126,
            2130903127, 2130903367, 2130903643};

    /** 包含的样式属性。 */
    public static final int[] groupTwentySevenAttrs = {16842901, 16842902, 16842903, 16842904, 16842906,
            16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903434, 2130903442,
            2130903877, 2130903906};

    /** 包含的样式属性。 */
    public static final int[] groupTwentyEightAttrs = {2130903904};

    /** 包含的样式属性。 */
    public static final int[] groupTwentyNineAttrs = {16842766, 16842906, 16843088, 2130903164, 2130903165,
            2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173,
            2130903174, 2130903310, 2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903370,
            2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903380, 2130903381, 2130903382,
            2130903383, 2130903384, 2130903385, 2130903386, 2130903453, 2130903454, 2130903455, 2130903456,
            2130903462, 2130903463, 2130903464, 2130903465, 2130903710, 2130903711, 2130903712, 2130903713,
            2130903714, 2130903724, 2130903725, 2130903726, 2130903735, 2130903736, 2130903737, 2130903782,
            2130903785, 2130903815, 2130903816, 2130903817, 2130903818, 2130903819, 2130903837, 2130903838,
            2130903839};

    /** 包含的样式属性。 */
    public static final int[] groupThirtyAttrs = {16842804, 2130903376, 2130903377};
}
