/*
 * Holds two kinds of fixed data: int constants that name positions, and 140 int arrays that the
 * static initializer fills once. In every position constant, the value equals the trailing number
 * in its name. For each array that such a name also points to, that value falls inside the array's
 * bounds; for example, ATTR_SET_130_INDEX_66 is the last slot of the 67-entry ATTR_SET_130. A
 * caller reads one value by indexing an array with a constant: ATTR_SET_29[ATTR_SET_29_INDEX_3]
 * yields 16842923. The class has no methods and no instance state, so the arrays are the only
 * shared data.
 */
package app.res;

// Attribute id sets, and the positions of single attributes inside those sets.
public final class ResourceIds {
    /**
     * Read against ATTR_SET_29, this picks its fourth entry, 16842923. Like every int constant
     * here it is a compile-time constant, so javac copies the literal 3 into each class that uses
     * it. A changed value here reaches those classes only once they are recompiled too.
     */
    public static final int ATTR_SET_29_INDEX_3 = 3;
    /**
     * ATTR_SET_77 holds 10 values, so its valid positions run from 0 to 9. Position 7 holds
     * 2130969222. Ten constants for this set, INDEX_0 to INDEX_9, cover each slot exactly once.
     */
    public static final int ATTR_SET_77_INDEX_7 = 7;
    /**
     * ATTR_SET_99 has 14 entries, so positions 0 to 13 are valid. ATTR_SET_99[2] is 2130969200.
     * The set's first two entries, 2130968666 and 2130969022, also open ATTR_SET_22, yet the
     * positions after them differ between the two arrays.
     */
    public static final int ATTR_SET_99_INDEX_2 = 2;
    /**
     * ATTR_SET_127[8] is 2130969750. That array's values climb by one from 2130969742, so for
     * positions 0 through 21 the value equals 2130969742 plus the position. Here that gives
     * 2130969742 + 8 = 2130969750.
     */
    public static final int ATTR_SET_127_INDEX_8 = 8;
    /**
     * ATTR_SET_130[17] is 2130968714. After it the values jump to 2130968917 at position 18, so
     * the entries are not one evenly spaced run. A position cannot be worked out from a value by
     * subtraction.
     */
    public static final int ATTR_SET_130_INDEX_17 = 17;
    public static final int ATTR_SET_29_INDEX_4 = 4;
    public static final int ATTR_SET_77_INDEX_8 = 8;
    public static final int ATTR_SET_99_INDEX_3 = 3;
    /**
     * ATTR_SET_107 holds one value, 2130969400, so 0 is its only valid position. The same number
     * sits at position 1 of ATTR_SET_33. Reading ATTR_SET_107 with this constant and ATTR_SET_33
     * with ATTR_SET_33_INDEX_1 returns equal ints from two different arrays.
     */
    public static final int ATTR_SET_107_INDEX_0 = 0;
    public static final int ATTR_SET_127_INDEX_9 = 9;
    public static final int ATTR_SET_130_INDEX_18 = 18;
    public static final int ATTR_SET_29_INDEX_5 = 5;
    public static final int ATTR_SET_77_INDEX_9 = 9;
    public static final int ATTR_SET_99_INDEX_4 = 4;
    public static final int ATTR_SET_127_INDEX_10 = 10;
    public static final int ATTR_SET_130_INDEX_19 = 19;
    public static final int ATTR_SET_29_INDEX_6 = 6;
    public static final int ATTR_SET_99_INDEX_5 = 5;
    public static final int ATTR_SET_127_INDEX_11 = 11;
    public static final int ATTR_SET_130_INDEX_20 = 20;
    public static final int ATTR_SET_29_INDEX_7 = 7;
    /**
     * ATTR_SET_73 has six entries, and the constants INDEX_0 to INDEX_5 cover all of them.
     * Position 0 holds 16843296 and position 1 holds 16843916. The remaining four are the
     * consecutive values 2130969672 to 2130969675.
     */
    public static final int ATTR_SET_73_INDEX_0 = 0;
    public static final int ATTR_SET_99_INDEX_6 = 6;
    public static final int ATTR_SET_127_INDEX_12 = 12;
    public static final int ATTR_SET_130_INDEX_21 = 21;
    /**
     * ATTR_SET_20 has 12 entries, addressed by INDEX_0 to INDEX_11. Position 0 holds 2130968658.
     * Its last slot, position 11, holds 2130969935.
     */
    public static final int ATTR_SET_20_INDEX_0 = 0;
    public static final int ATTR_SET_29_INDEX_8 = 8;
    public static final int ATTR_SET_73_INDEX_1 = 1;
    /**
     * ATTR_SET_79 has 11 entries, so positions 0 to 10 are valid. Position 0 holds 16843015, the
     * same number that opens ATTR_SET_37. Past position 1 the two arrays part ways: ATTR_SET_79[2]
     * is 2130968724 while ATTR_SET_37[2] is 2130968732.
     */
    public static final int ATTR_SET_79_INDEX_0 = 0;
    public static final int ATTR_SET_99_INDEX_7 = 7;
    public static final int ATTR_SET_127_INDEX_13 = 13;
    public static final int ATTR_SET_130_INDEX_22 = 22;
    public static final int ATTR_SET_20_INDEX_1 = 1;
    public static final int ATTR_SET_29_INDEX_9 = 9;
    public static final int ATTR_SET_73_INDEX_2 = 2;
    public static final int ATTR_SET_79_INDEX_1 = 1;
    public static final int ATTR_SET_99_INDEX_8 = 8;
    /**
     * ATTR_SET_111 is a one-element array holding 2130969195. Any position other than 0 throws
     * ArrayIndexOutOfBoundsException at run time. The compiler cannot catch a wrong index into it.
     */
    public static final int ATTR_SET_111_INDEX_0 = 0;
    public static final int ATTR_SET_127_INDEX_14 = 14;
    public static final int ATTR_SET_130_INDEX_23 = 23;
    public static final int ATTR_SET_20_INDEX_2 = 2;
    public static final int ATTR_SET_29_INDEX_10 = 10;
    public static final int ATTR_SET_73_INDEX_3 = 3;
    public static final int ATTR_SET_79_INDEX_2 = 2;
    public static final int ATTR_SET_99_INDEX_9 = 9;
    public static final int ATTR_SET_127_INDEX_15 = 15;
    public static final int ATTR_SET_130_INDEX_24 = 24;
    public static final int ATTR_SET_20_INDEX_3 = 3;
    public static final int ATTR_SET_29_INDEX_11 = 11;
    public static final int ATTR_SET_73_INDEX_4 = 4;
    public static final int ATTR_SET_79_INDEX_3 = 3;
    public static final int ATTR_SET_99_INDEX_10 = 10;
    /**
     * ATTR_SET_112 is a one-element array holding 2130968686. The same number is ATTR_SET_24[11],
     * so a value alone does not tell which array it came from.
     */
    public static final int ATTR_SET_112_INDEX_0 = 0;
    public static final int ATTR_SET_127_INDEX_16 = 16;
    public static final int ATTR_SET_130_INDEX_25 = 25;
    public static final int ATTR_SET_20_INDEX_4 = 4;
    public static final int ATTR_SET_29_INDEX_12 = 12;
    public static final int ATTR_SET_73_INDEX_5 = 5;
    public static final int ATTR_SET_79_INDEX_4 = 4;
    public static final int ATTR_SET_99_INDEX_11 = 11;
    public static final int ATTR_SET_127_INDEX_17 = 17;
    public static final int ATTR_SET_130_INDEX_26 = 26;
    public static final int ATTR_SET_20_INDEX_5 = 5;
    public static final int ATTR_SET_29_INDEX_13 = 13;
    /**
     * ATTR_SET_48 is {2130968679, 2130968680}. ATTR_SET_50 is the one-element {2130968679}, so
     * ATTR_SET_48[0] and ATTR_SET_50[0] read equal values from separate arrays.
     */
    public static final int ATTR_SET_48_INDEX_0 = 0;
    /**
     * ATTR_SET_79[6] is 2130968752. Position 5 of the same array holds 2130968732, which is also
     * the only value ATTR_SET_82 and ATTR_SET_79 share at position 0 of ATTR_SET_82.
     */
    public static final int ATTR_SET_79_INDEX_6 = 6;
    public static final int ATTR_SET_99_INDEX_12 = 12;
    public static final int ATTR_SET_127_INDEX_18 = 18;
    public static final int ATTR_SET_130_INDEX_27 = 27;
    public static final int ATTR_SET_20_INDEX_6 = 6;
    public static final int ATTR_SET_29_INDEX_14 = 14;
    public static final int ATTR_SET_48_INDEX_1 = 1;
    /**
     * ATTR_SET_74 has 22 entries, so the valid positions are 0 to 21. Position 0 holds 16842964,
     * which is also the first value of ATTR_SET_11 and the second of ATTR_SET_101.
     */
    public static final int ATTR_SET_74_INDEX_0 = 0;
    public static final int ATTR_SET_79_INDEX_7 = 7;
    public static final int ATTR_SET_99_INDEX_13 = 13;
    /**
     * ATTR_SET_114 holds 10 values beginning at 2130968906. They are not a plain run: 2130968906 +
     * 5 would be 2130968911, but ATTR_SET_114[5] is 2130968912. Always index with the constant
     * rather than computing a position from a value.
     */
    public static final int ATTR_SET_114_INDEX_0 = 0;
    public static final int ATTR_SET_127_INDEX_19 = 19;
    public static final int ATTR_SET_130_INDEX_28 = 28;
    public static final int ATTR_SET_20_INDEX_7 = 7;
    public static final int ATTR_SET_29_INDEX_15 = 15;
    public static final int ATTR_SET_74_INDEX_1 = 1;
    public static final int ATTR_SET_79_INDEX_8 = 8;
    public static final int ATTR_SET_114_INDEX_1 = 1;
    public static final int ATTR_SET_127_INDEX_20 = 20;
    public static final int ATTR_SET_130_INDEX_29 = 29;
    public static final int ATTR_SET_20_INDEX_8 = 8;
    public static final int ATTR_SET_29_INDEX_16 = 16;
    /**
     * ATTR_SET_49 has 17 entries, so 0 to 16 are valid. Position 0 holds 16842766, the number that
     * also opens ATTR_SET_89, ATTR_SET_116 and ATTR_SET_130. Position 16, the last, holds
     * 2130969928.
     */
    public static final int ATTR_SET_49_INDEX_0 = 0;
    public static final int ATTR_SET_74_INDEX_2 = 2;
    public static final int ATTR_SET_79_INDEX_9 = 9;
    public static final int ATTR_SET_114_INDEX_2 = 2;
    public static final int ATTR_SET_127_INDEX_21 = 21;
    public static final int ATTR_SET_130_INDEX_30 = 30;
    public static final int ATTR_SET_20_INDEX_9 = 9;
    public static final int ATTR_SET_29_INDEX_17 = 17;
    public static final int ATTR_SET_49_INDEX_1 = 1;
    public static final int ATTR_SET_74_INDEX_3 = 3;
    public static final int ATTR_SET_79_INDEX_10 = 10;
    /**
     * ATTR_SET_101 has 35 entries, addressed by constants up to INDEX_34. Position 0 holds
     * 16842931, and position 34 holds 2130969898.
     */
    public static final int ATTR_SET_101_INDEX_0 = 0;
    public static final int ATTR_SET_114_INDEX_3 = 3;
    public static final int ATTR_SET_127_INDEX_22 = 22;
    public static final int ATTR_SET_130_INDEX_31 = 31;
    public static final int ATTR_SET_20_INDEX_10 = 10;
    public static final int ATTR_SET_29_INDEX_18 = 18;
    public static final int ATTR_SET_49_INDEX_2 = 2;
    public static final int ATTR_SET_74_INDEX_4 = 4;
    public static final int ATTR_SET_101_INDEX_1 = 1;
    public static final int ATTR_SET_114_INDEX_4 = 4;
    public static final int ATTR_SET_127_INDEX_23 = 23;
    public static final int ATTR_SET_130_INDEX_32 = 32;
    public static final int ATTR_SET_20_INDEX_11 = 11;
    public static final int ATTR_SET_29_INDEX_19 = 19;
    public static final int ATTR_SET_49_INDEX_3 = 3;
    public static final int ATTR_SET_74_INDEX_5 = 5;
    public static final int ATTR_SET_101_INDEX_2 = 2;
    public static final int ATTR_SET_114_INDEX_5 = 5;
    public static final int ATTR_SET_127_INDEX_24 = 24;
    public static final int ATTR_SET_130_INDEX_33 = 33;
    public static final int ATTR_SET_29_INDEX_20 = 20;
    public static final int ATTR_SET_49_INDEX_4 = 4;
    public static final int ATTR_SET_74_INDEX_6 = 6;
    public static final int ATTR_SET_101_INDEX_3 = 3;
    public static final int ATTR_SET_114_INDEX_6 = 6;
    public static final int ATTR_SET_127_INDEX_25 = 25;
    public static final int ATTR_SET_130_INDEX_34 = 34;
    public static final int ATTR_SET_29_INDEX_21 = 21;
    public static final int ATTR_SET_49_INDEX_5 = 5;
    public static final int ATTR_SET_74_INDEX_7 = 7;
    /**
     * ATTR_SET_82 is {2130968732, 2130969929}. Its second value is also the whole of ATTR_SET_125
     * and the last entry of ATTR_SET_79.
     */
    public static final int ATTR_SET_82_INDEX_0 = 0;
    public static final int ATTR_SET_101_INDEX_4 = 4;
    public static final int ATTR_SET_114_INDEX_7 = 7;
    public static final int ATTR_SET_130_INDEX_35 = 35;
    public static final int ATTR_SET_29_INDEX_22 = 22;
    public static final int ATTR_SET_49_INDEX_6 = 6;
    public static final int ATTR_SET_74_INDEX_8 = 8;
    public static final int ATTR_SET_82_INDEX_1 = 1;
    public static final int ATTR_SET_101_INDEX_5 = 5;
    public static final int ATTR_SET_114_INDEX_8 = 8;
    /**
     * ATTR_SET_128 has 16 entries, so positions 0 to 15 are valid. Position 0 holds 16842901, the
     * same number as ATTR_SET_29[1].
     */
    public static final int ATTR_SET_128_INDEX_0 = 0;
    public static final int ATTR_SET_130_INDEX_36 = 36;
    /**
     * ATTR_SET_23 is {16843072, 2130969204}, so only positions 0 and 1 exist.
     */
    public static final int ATTR_SET_23_INDEX_0 = 0;
    public static final int ATTR_SET_29_INDEX_23 = 23;
    public static final int ATTR_SET_49_INDEX_7 = 7;
    public static final int ATTR_SET_74_INDEX_9 = 9;
    public static final int ATTR_SET_101_INDEX_6 = 6;
    public static final int ATTR_SET_114_INDEX_9 = 9;
    public static final int ATTR_SET_128_INDEX_1 = 1;
    public static final int ATTR_SET_130_INDEX_37 = 37;
    public static final int ATTR_SET_23_INDEX_1 = 1;
    public static final int ATTR_SET_29_INDEX_24 = 24;
    public static final int ATTR_SET_49_INDEX_8 = 8;
    public static final int ATTR_SET_74_INDEX_10 = 10;
    /**
     * ATTR_SET_83 is {2130969622, 2130969630}. Both numbers recur in other arrays at different
     * positions. For example, 2130969622 is ATTR_SET_29[37], ATTR_SET_24[20] and ATTR_SET_130[57].
     * A position constant is tied to one array and gives the wrong value if used on another.
     */
    public static final int ATTR_SET_83_INDEX_0 = 0;
    public static final int ATTR_SET_101_INDEX_7 = 7;
    public static final int ATTR_SET_128_INDEX_2 = 2;
    public static final int ATTR_SET_130_INDEX_38 = 38;
    public static final int ATTR_SET_29_INDEX_25 = 25;
    public static final int ATTR_SET_49_INDEX_9 = 9;
    public static final int ATTR_SET_74_INDEX_11 = 11;
    public static final int ATTR_SET_83_INDEX_1 = 1;
    public static final int ATTR_SET_101_INDEX_8 = 8;
    public static final int ATTR_SET_128_INDEX_3 = 3;
    public static final int ATTR_SET_130_INDEX_39 = 39;
    /**
     * ATTR_SET_24 has 22 entries, so positions 0 to 21 are valid. Position 0 holds 16843039, a
     * number that also appears in ATTR_SET_29, ATTR_SET_101, ATTR_SET_118 and ATTR_SET_130.
     */
    public static final int ATTR_SET_24_INDEX_0 = 0;
    public static final int ATTR_SET_29_INDEX_26 = 26;
    public static final int ATTR_SET_49_INDEX_10 = 10;
    public static final int ATTR_SET_74_INDEX_12 = 12;
    public static final int ATTR_SET_101_INDEX_9 = 9;
    public static final int ATTR_SET_128_INDEX_4 = 4;
    public static final int ATTR_SET_130_INDEX_40 = 40;
    public static final int ATTR_SET_24_INDEX_1 = 1;
    public static final int ATTR_SET_29_INDEX_27 = 27;
    public static final int ATTR_SET_49_INDEX_11 = 11;
    public static final int ATTR_SET_74_INDEX_13 = 13;
    public static final int ATTR_SET_101_INDEX_10 = 10;
    public static final int ATTR_SET_128_INDEX_5 = 5;
    public static final int ATTR_SET_130_INDEX_41 = 41;
    public static final int ATTR_SET_24_INDEX_2 = 2;
    public static final int ATTR_SET_29_INDEX_28 = 28;
    public static final int ATTR_SET_49_INDEX_12 = 12;
    public static final int ATTR_SET_74_INDEX_14 = 14;
    /**
     * ATTR_SET_85 and ATTR_SET_86 differ only at position 0 (16843958 against 16842804). Positions
     * 1 and 2 read the same numbers, 16844159 and 2130969327, from both arrays.
     */
    public static final int ATTR_SET_85_INDEX_0 = 0;
    public static final int ATTR_SET_101_INDEX_11 = 11;
    /**
     * ATTR_SET_118 has 10 entries, so positions 0 to 9 are valid. Position 0 holds 16843039 and
     * position 9 holds 2130969630.
     */
    public static final int ATTR_SET_118_INDEX_0 = 0;
    public static final int ATTR_SET_128_INDEX_6 = 6;
    public static final int ATTR_SET_130_INDEX_42 = 42;
    public static final int ATTR_SET_24_INDEX_3 = 3;
    public static final int ATTR_SET_29_INDEX_29 = 29;
    public static final int ATTR_SET_49_INDEX_15 = 15;
    public static final int ATTR_SET_74_INDEX_15 = 15;
    public static final int ATTR_SET_85_INDEX_1 = 1;
    public static final int ATTR_SET_101_INDEX_12 = 12;
    public static final int ATTR_SET_118_INDEX_1 = 1;
    public static final int ATTR_SET_128_INDEX_7 = 7;
    public static final int ATTR_SET_130_INDEX_43 = 43;
    public static final int ATTR_SET_24_INDEX_4 = 4;
    public static final int ATTR_SET_29_INDEX_30 = 30;
    public static final int ATTR_SET_49_INDEX_16 = 16;
    public static final int ATTR_SET_74_INDEX_16 = 16;
    public static final int ATTR_SET_85_INDEX_2 = 2;
    public static final int ATTR_SET_101_INDEX_13 = 13;
    public static final int ATTR_SET_118_INDEX_2 = 2;
    public static final int ATTR_SET_128_INDEX_8 = 8;
    public static final int ATTR_SET_130_INDEX_44 = 44;
    public static final int ATTR_SET_24_INDEX_5 = 5;
    public static final int ATTR_SET_29_INDEX_31 = 31;
    public static final int ATTR_SET_74_INDEX_19 = 19;
    public static final int ATTR_SET_101_INDEX_14 = 14;
    public static final int ATTR_SET_118_INDEX_3 = 3;
    public static final int ATTR_SET_128_INDEX_9 = 9;
    public static final int ATTR_SET_130_INDEX_45 = 45;
    public static final int ATTR_SET_24_INDEX_6 = 6;
    public static final int ATTR_SET_29_INDEX_32 = 32;
    /**
     * ATTR_SET_50 holds the single value 2130968679. An index of 1 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_SET_50_INDEX_0 = 0;
    public static final int ATTR_SET_74_INDEX_20 = 20;
    /**
     * ATTR_SET_86[0] is 16842804. The same number is at position 0 of ATTR_SET_17, ATTR_SET_18,
     * ATTR_SET_29, ATTR_SET_131 and ATTR_SET_133.
     */
    public static final int ATTR_SET_86_INDEX_0 = 0;
    public static final int ATTR_SET_101_INDEX_15 = 15;
    public static final int ATTR_SET_118_INDEX_4 = 4;
    public static final int ATTR_SET_128_INDEX_10 = 10;
    public static final int ATTR_SET_130_INDEX_46 = 46;
    public static final int ATTR_SET_24_INDEX_7 = 7;
    public static final int ATTR_SET_29_INDEX_33 = 33;
    public static final int ATTR_SET_74_INDEX_21 = 21;
    public static final int ATTR_SET_86_INDEX_1 = 1;
    public static final int ATTR_SET_101_INDEX_16 = 16;
    public static final int ATTR_SET_118_INDEX_5 = 5;
    public static final int ATTR_SET_128_INDEX_12 = 12;
    public static final int ATTR_SET_130_INDEX_47 = 47;
    public static final int ATTR_SET_24_INDEX_8 = 8;
    public static final int ATTR_SET_29_INDEX_34 = 34;
    public static final int ATTR_SET_86_INDEX_2 = 2;
    public static final int ATTR_SET_101_INDEX_17 = 17;
    public static final int ATTR_SET_118_INDEX_6 = 6;
    public static final int ATTR_SET_128_INDEX_14 = 14;
    public static final int ATTR_SET_130_INDEX_48 = 48;
    public static final int ATTR_SET_24_INDEX_9 = 9;
    public static final int ATTR_SET_29_INDEX_35 = 35;
    /**
     * ATTR_SET_75 is {2130968772, 2130969618, 2130969678}. Its last two values also appear in
     * ATTR_SET_30, at positions 4 and 6 there.
     */
    public static final int ATTR_SET_75_INDEX_0 = 0;
    public static final int ATTR_SET_101_INDEX_18 = 18;
    public static final int ATTR_SET_118_INDEX_7 = 7;
    public static final int ATTR_SET_130_INDEX_49 = 49;
    public static final int ATTR_SET_24_INDEX_10 = 10;
    public static final int ATTR_SET_29_INDEX_36 = 36;
    public static final int ATTR_SET_75_INDEX_1 = 1;
    public static final int ATTR_SET_101_INDEX_19 = 19;
    public static final int ATTR_SET_118_INDEX_8 = 8;
    /**
     * ATTR_SET_129 holds one value, 2130969828, so 0 is its only valid position.
     */
    public static final int ATTR_SET_129_INDEX_0 = 0;
    public static final int ATTR_SET_130_INDEX_50 = 50;
    public static final int ATTR_SET_24_INDEX_11 = 11;
    public static final int ATTR_SET_29_INDEX_37 = 37;
    /**
     * ATTR_SET_54 is {16843017, 16843264, 2130969132}. The constants INDEX_0 to INDEX_2 cover all
     * three positions.
     */
    public static final int ATTR_SET_54_INDEX_0 = 0;
    public static final int ATTR_SET_75_INDEX_2 = 2;
    public static final int ATTR_SET_101_INDEX_20 = 20;
    public static final int ATTR_SET_118_INDEX_9 = 9;
    public static final int ATTR_SET_130_INDEX_51 = 51;
    public static final int ATTR_SET_24_INDEX_12 = 12;
    public static final int ATTR_SET_29_INDEX_39 = 39;
    public static final int ATTR_SET_54_INDEX_1 = 1;
    public static final int ATTR_SET_101_INDEX_21 = 21;
    /**
     * ATTR_SET_130[0] is 16842766. With 67 entries, ATTR_SET_130 is addressed by constants from
     * INDEX_0 to INDEX_66.
     */
    public static final int ATTR_SET_130_INDEX_0 = 0;
    public static final int ATTR_SET_130_INDEX_52 = 52;
    public static final int ATTR_SET_24_INDEX_13 = 13;
    public static final int ATTR_SET_29_INDEX_40 = 40;
    public static final int ATTR_SET_54_INDEX_2 = 2;
    /**
     * ATTR_SET_76[1] is 2130968968. Its position 0 holds 16843277, and the array has 10 entries in
     * all.
     */
    public static final int ATTR_SET_76_INDEX_1 = 1;
    public static final int ATTR_SET_101_INDEX_22 = 22;
    public static final int ATTR_SET_130_INDEX_1 = 1;
    public static final int ATTR_SET_130_INDEX_53 = 53;
    /**
     * ATTR_SET_11 has eight entries, and INDEX_0 to INDEX_7 address all of them. Position 0 holds
     * 16842964.
     */
    public static final int ATTR_SET_11_INDEX_0 = 0;
    public static final int ATTR_SET_24_INDEX_14 = 14;
    /**
     * This is the last valid position of the 42-entry ATTR_SET_29, holding 2130969838. Index 42
     * would throw ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_SET_29_INDEX_41 = 41;
    public static final int ATTR_SET_76_INDEX_2 = 2;
    public static final int ATTR_SET_101_INDEX_23 = 23;
    public static final int ATTR_SET_130_INDEX_2 = 2;
    public static final int ATTR_SET_130_INDEX_54 = 54;
    public static final int ATTR_SET_11_INDEX_1 = 1;
    public static final int ATTR_SET_24_INDEX_15 = 15;
    public static final int ATTR_SET_76_INDEX_3 = 3;
    public static final int ATTR_SET_101_INDEX_24 = 24;
    public static final int ATTR_SET_130_INDEX_3 = 3;
    public static final int ATTR_SET_130_INDEX_55 = 55;
    public static final int ATTR_SET_11_INDEX_2 = 2;
    public static final int ATTR_SET_24_INDEX_16 = 16;
    public static final int ATTR_SET_76_INDEX_4 = 4;
    public static final int ATTR_SET_101_INDEX_25 = 25;
    public static final int ATTR_SET_130_INDEX_4 = 4;
    public static final int ATTR_SET_130_INDEX_56 = 56;
    public static final int ATTR_SET_11_INDEX_3 = 3;
    public static final int ATTR_SET_24_INDEX_17 = 17;
    public static final int ATTR_SET_76_INDEX_6 = 6;
    public static final int ATTR_SET_101_INDEX_26 = 26;
    public static final int ATTR_SET_130_INDEX_5 = 5;
    public static final int ATTR_SET_130_INDEX_59 = 59;
    public static final int ATTR_SET_11_INDEX_4 = 4;
    public static final int ATTR_SET_24_INDEX_18 = 18;
    /**
     * ATTR_SET_32 is {2130968813, 2130968816}, so only positions 0 and 1 exist.
     */
    public static final int ATTR_SET_32_INDEX_0 = 0;
    public static final int ATTR_SET_76_INDEX_7 = 7;
    public static final int ATTR_SET_101_INDEX_27 = 27;
    public static final int ATTR_SET_130_INDEX_6 = 6;
    public static final int ATTR_SET_130_INDEX_60 = 60;
    public static final int ATTR_SET_11_INDEX_5 = 5;
    public static final int ATTR_SET_24_INDEX_19 = 19;
    public static final int ATTR_SET_32_INDEX_1 = 1;
    public static final int ATTR_SET_76_INDEX_8 = 8;
    public static final int ATTR_SET_101_INDEX_30 = 30;
    public static final int ATTR_SET_130_INDEX_7 = 7;
    public static final int ATTR_SET_130_INDEX_61 = 61;
    public static final int ATTR_SET_11_INDEX_6 = 6;
    public static final int ATTR_SET_24_INDEX_20 = 20;
    public static final int ATTR_SET_76_INDEX_9 = 9;
    public static final int ATTR_SET_101_INDEX_31 = 31;
    public static final int ATTR_SET_130_INDEX_8 = 8;
    public static final int ATTR_SET_130_INDEX_62 = 62;
    public static final int ATTR_SET_11_INDEX_7 = 7;
    /**
     * ATTR_SET_33[0] is 2130968814. Position 1 holds 2130969400, the single value of ATTR_SET_107.
     */
    public static final int ATTR_SET_33_INDEX_0 = 0;
    /**
     * ATTR_SET_98 has five entries, so positions 0 to 4 are valid. Position 0 holds 16843093 and
     * position 4 holds 2130969622.
     */
    public static final int ATTR_SET_98_INDEX_0 = 0;
    public static final int ATTR_SET_101_INDEX_32 = 32;
    /**
     * ATTR_SET_127 has 26 entries, so positions 0 to 25 are valid. Position 0 holds 2130969742,
     * and position 22 holds 2130969765, where the run of consecutive values ends.
     */
    public static final int ATTR_SET_127_INDEX_0 = 0;
    public static final int ATTR_SET_130_INDEX_9 = 9;
    public static final int ATTR_SET_130_INDEX_63 = 63;
    public static final int ATTR_SET_33_INDEX_1 = 1;
    public static final int ATTR_SET_77_INDEX_0 = 0;
    public static final int ATTR_SET_98_INDEX_1 = 1;
    public static final int ATTR_SET_101_INDEX_33 = 33;
    public static final int ATTR_SET_127_INDEX_1 = 1;
    public static final int ATTR_SET_130_INDEX_10 = 10;
    public static final int ATTR_SET_130_INDEX_64 = 64;
    public static final int ATTR_SET_33_INDEX_2 = 2;
    public static final int ATTR_SET_77_INDEX_1 = 1;
    public static final int ATTR_SET_98_INDEX_2 = 2;
    public static final int ATTR_SET_101_INDEX_34 = 34;
    public static final int ATTR_SET_127_INDEX_2 = 2;
    public static final int ATTR_SET_130_INDEX_11 = 11;
    public static final int ATTR_SET_130_INDEX_65 = 65;
    public static final int ATTR_SET_13_INDEX_0 = 0;
    public static final int ATTR_SET_77_INDEX_2 = 2;
    public static final int ATTR_SET_98_INDEX_3 = 3;
    public static final int ATTR_SET_127_INDEX_3 = 3;
    public static final int ATTR_SET_130_INDEX_12 = 12;
    /**
     * This is the last valid position of the 67-entry ATTR_SET_130, holding 2130969734. Any larger
     * index into that array throws ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_SET_130_INDEX_66 = 66;
    public static final int ATTR_SET_13_INDEX_1 = 1;
    public static final int ATTR_SET_77_INDEX_3 = 3;
    public static final int ATTR_SET_98_INDEX_4 = 4;
    public static final int ATTR_SET_127_INDEX_4 = 4;
    public static final int ATTR_SET_130_INDEX_13 = 13;
    public static final int ATTR_SET_13_INDEX_2 = 2;
    /**
     * ATTR_SET_29[0] is 16842804. Inserting a value at the front of ATTR_SET_29 would shift every
     * later entry one place: 16842923 would move from 3 to 4, while ATTR_SET_29_INDEX_3 would
     * still read 3.
     */
    public static final int ATTR_SET_29_INDEX_0 = 0;
    public static final int ATTR_SET_77_INDEX_4 = 4;
    public static final int ATTR_SET_127_INDEX_5 = 5;
    public static final int ATTR_SET_130_INDEX_14 = 14;
    /**
     * ATTR_SET_131 is {16842804, 2130969035, 2130969036}. Its first value matches ATTR_SET_29[0]
     * and ATTR_SET_86[0].
     */
    public static final int ATTR_SET_131_INDEX_0 = 0;
    public static final int ATTR_SET_29_INDEX_1 = 1;
    public static final int ATTR_SET_77_INDEX_5 = 5;
    public static final int ATTR_SET_99_INDEX_0 = 0;
    public static final int ATTR_SET_127_INDEX_6 = 6;
    public static final int ATTR_SET_130_INDEX_15 = 15;
    public static final int ATTR_SET_131_INDEX_1 = 1;
    public static final int ATTR_SET_29_INDEX_2 = 2;
    public static final int ATTR_SET_77_INDEX_6 = 6;
    public static final int ATTR_SET_99_INDEX_1 = 1;
    public static final int ATTR_SET_127_INDEX_7 = 7;
    public static final int ATTR_SET_130_INDEX_16 = 16;
    public static final int ATTR_SET_131_INDEX_2 = 2;

    /**
     * Each of these array fields is a blank final, so the compiler insists that the static
     * initializer assign each exactly once. Final fixes only the reference, not the elements.
     * Every reader shares one instance, so an element written through any reader is seen by all.
     */
    public static final int[] ATTR_SET_1;
    public static final int[] ATTR_SET_2;
    public static final int[] ATTR_SET_3;
    /**
     * It is assigned a zero-length array: a loop over it runs no times, and reading any index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTR_SET_4;
    public static final int[] ATTR_SET_5;
    public static final int[] ATTR_SET_6;
    public static final int[] ATTR_SET_7;
    public static final int[] ATTR_SET_8;
    public static final int[] ATTR_SET_9;
    public static final int[] ATTR_SET_10;
    public static final int[] ATTR_SET_11;
    public static final int[] ATTR_SET_12;
    public static final int[] ATTR_SET_13;
    public static final int[] ATTR_SET_14;
    public static final int[] ATTR_SET_15;
    public static final int[] ATTR_SET_16;
    public static final int[] ATTR_SET_17;
    public static final int[] ATTR_SET_18;
    public static final int[] ATTR_SET_19;
    public static final int[] ATTR_SET_20;
    public static final int[] ATTR_SET_21;
    public static final int[] ATTR_SET_22;
    public static final int[] ATTR_SET_23;
    public static final int[] ATTR_SET_24;
    public static final int[] ATTR_SET_25;
    public static final int[] ATTR_SET_26;
    public static final int[] ATTR_SET_27;
    public static final int[] ATTR_SET_28;
    /**
     * Filled with 42 values whose positions the ATTR_SET_29_INDEX_ constants name. Its entries
     * rise strictly, from 16842804 up to 2130969838.
     */
    public static final int[] ATTR_SET_29;
    public static final int[] ATTR_SET_30;
    public static final int[] ATTR_SET_31;
    public static final int[] ATTR_SET_32;
    public static final int[] ATTR_SET_33;
    public static final int[] ATTR_SET_34;
    public static final int[] ATTR_SET_35;
    public static final int[] ATTR_SET_36;
    public static final int[] ATTR_SET_37;
    public static final int[] ATTR_SET_38;
    public static final int[] ATTR_SET_39;
    public static final int[] ATTR_SET_40;
    public static final int[] ATTR_SET_41;
    public static final int[] ATTR_SET_42;
    public static final int[] ATTR_SET_43;
    public static final int[] ATTR_SET_44;
    public static final int[] ATTR_SET_45;
    public static final int[] ATTR_SET_46;
    public static final int[] ATTR_SET_47;
    public static final int[] ATTR_SET_48;
    public static final int[] ATTR_SET_49;
    public static final int[] ATTR_SET_50;
    public static final int[] ATTR_SET_51;
    public static final int[] ATTR_SET_52;
    public static final int[] ATTR_SET_53;
    public static final int[] ATTR_SET_54;
    public static final int[] ATTR_SET_55;
    public static final int[] ATTR_SET_56;
    public static final int[] ATTR_SET_57;
    public static final int[] ATTR_SET_58;
    public static final int[] ATTR_SET_59;
    public static final int[] ATTR_SET_60;
    public static final int[] ATTR_SET_61;
    public static final int[] ATTR_SET_62;
    public static final int[] ATTR_SET_63;
    public static final int[] ATTR_SET_64;
    public static final int[] ATTR_SET_65;
    public static final int[] ATTR_SET_66;
    public static final int[] ATTR_SET_67;
    public static final int[] ATTR_SET_68;
    public static final int[] ATTR_SET_69;
    public static final int[] ATTR_SET_70;
    public static final int[] ATTR_SET_71;
    public static final int[] ATTR_SET_72;
    public static final int[] ATTR_SET_73;
    public static final int[] ATTR_SET_74;
    public static final int[] ATTR_SET_75;
    public static final int[] ATTR_SET_76;
    public static final int[] ATTR_SET_77;
    public static final int[] ATTR_SET_78;
    public static final int[] ATTR_SET_79;
    public static final int[] ATTR_SET_80;
    public static final int[] ATTR_SET_81;
    public static final int[] ATTR_SET_82;
    public static final int[] ATTR_SET_83;
    public static final int[] ATTR_SET_84;
    public static final int[] ATTR_SET_85;
    public static final int[] ATTR_SET_86;
    public static final int[] ATTR_SET_87;
    public static final int[] ATTR_SET_88;
    public static final int[] ATTR_SET_89;
    public static final int[] ATTR_SET_90;
    public static final int[] ATTR_SET_91;
    public static final int[] ATTR_SET_92;
    public static final int[] ATTR_SET_93;
    public static final int[] ATTR_SET_94;
    public static final int[] ATTR_SET_95;
    public static final int[] ATTR_SET_96;
    public static final int[] ATTR_SET_97;
    public static final int[] ATTR_SET_98;
    public static final int[] ATTR_SET_99;
    public static final int[] ATTR_SET_100;
    public static final int[] ATTR_SET_101;
    public static final int[] ATTR_SET_102;
    public static final int[] ATTR_SET_103;
    public static final int[] ATTR_SET_104;
    public static final int[] ATTR_SET_105;
    public static final int[] ATTR_SET_106;
    public static final int[] ATTR_SET_107;
    public static final int[] ATTR_SET_108;
    public static final int[] ATTR_SET_109;
    public static final int[] ATTR_SET_110;
    public static final int[] ATTR_SET_111;
    public static final int[] ATTR_SET_112;
    public static final int[] ATTR_SET_113;
    public static final int[] ATTR_SET_114;
    public static final int[] ATTR_SET_115;
    public static final int[] ATTR_SET_116;
    public static final int[] ATTR_SET_117;
    public static final int[] ATTR_SET_118;
    public static final int[] ATTR_SET_119;
    public static final int[] ATTR_SET_120;
    public static final int[] ATTR_SET_121;
    public static final int[] ATTR_SET_122;
    public static final int[] ATTR_SET_123;
    public static final int[] ATTR_SET_124;
    public static final int[] ATTR_SET_125;
    public static final int[] ATTR_SET_126;
    public static final int[] ATTR_SET_127;
    public static final int[] ATTR_SET_128;
    public static final int[] ATTR_SET_129;
    /**
     * Filled with 67 values, the longest set that has matching position constants. Those constants
     * run from INDEX_0 to INDEX_66.
     */
    public static final int[] ATTR_SET_130;
    public static final int[] ATTR_SET_131;
    public static final int[] ATTR_SET_132;
    public static final int[] ATTR_SET_133;
    public static final int[] ATTR_SET_134;
    public static final int[] ATTR_SET_135;
    public static final int[] ATTR_SET_136;
    public static final int[] ATTR_SET_137;
    public static final int[] ATTR_SET_138;
    public static final int[] ATTR_SET_139;
    /**
     * This is the last of the 140 blank-final arrays. Its three values, 16842960, 16842994 and
     * 16842995, are assigned at the end of the static initializer.
     */
    public static final int[] ATTR_SET_140;

    static {
        // Runs once, when the class is first initialized. Reading a position constant does not
        // trigger this, because the compiler has already copied its value into the reading class.
        // Reading any array field does trigger it. This array has 29 entries. The largest value in
        // any array, 2130969963, is below Integer.MAX_VALUE (2147483647), so every literal fits in
        // an int.
        ATTR_SET_1 = new int[]{2130968657, 2130968664, 2130968665, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892,
                2130968893, 2130968964, 2130968986, 2130968987, 2130969022, 2130969143, 2130969150, 2130969158,
                2130969159, 2130969168, 2130969187, 2130969210, 2130969346, 2130969497, 2130969555, 2130969564,
                2130969565, 2130969727, 2130969731, 2130969870, 2130969884};
        // ATTR_SET_2 and ATTR_SET_3 each hold one value, so length is 1 and only index 0 is valid.
        // The value 16842931 in ATTR_SET_2 is also position 0 of ATTR_SET_43, ATTR_SET_68 and
        // ATTR_SET_101.
        ATTR_SET_2 = new int[]{16842931};
        ATTR_SET_3 = new int[]{16843071};
        // Zero-length arrays have length 0, so callers that index them without a length check
        // throw ArrayIndexOutOfBoundsException.
        ATTR_SET_4 = new int[0];
        ATTR_SET_5 = new int[]{2130968657, 2130968664, 2130968824, 2130969143, 2130969731, 2130969884};
        ATTR_SET_6 = new int[]{2130969047, 2130969193};
        ATTR_SET_7 = new int[]{16842994, 2130968725, 2130968728, 2130969334, 2130969335, 2130969487, 2130969666, 2130969676};
        ATTR_SET_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTR_SET_9 = new int[]{16842960, 16843161};
        ATTR_SET_10 = new int[]{16843161, 16843849, 16843850, 16843851};
        ATTR_SET_11 = new int[]{16842964, 16843919, 16844096, 2130969022, 2130969048, 2130969324, 2130969325, 2130969717};
        ATTR_SET_12 = new int[]{2130969708, 2130969709, 2130969713, 2130969714};
        ATTR_SET_13 = new int[]{2130969319, 2130969320, 2130969321};
        // This is a separate new int[0] from ATTR_SET_4, so ATTR_SET_4 == ATTR_SET_14 is false.
        // Arrays.equals on the two returns true.
        ATTR_SET_14 = new int[0];
        ATTR_SET_15 = new int[]{16843033, 2130969699, 2130969868, 2130969869};
        ATTR_SET_16 = new int[]{16843074, 2130969862, 2130969863, 2130969864};
        ATTR_SET_17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTR_SET_18 = new int[]{16842804, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130969002, 2130969003,
                2130969004, 2130969005, 2130969007, 2130969008, 2130969009, 2130969010, 2130969026, 2130969082,
                2130969120, 2130969129, 2130969238, 2130969327, 2130969778, 2130969833};
        ATTR_SET_19 = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
                2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
                2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
                2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
                2130968609, 2130968610, 2130968616, 2130968623, 2130968624, 2130968625, 2130968626, 2130968649,
                2130968694, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968730, 2130968731,
                2130968771, 2130968782, 2130968837, 2130968838, 2130968839, 2130968841, 2130968842, 2130968843,
                2130968844, 2130968862, 2130968864, 2130968875, 2130968903, 2130968979, 2130968981, 2130968984,
                2130968992, 2130968997, 2130969015, 2130969016, 2130969019, 2130969020, 2130969021, 2130969158,
                2130969181, 2130969330, 2130969331, 2130969332, 2130969333, 2130969336, 2130969337, 2130969338,
                2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969527, 2130969528,
                2130969529, 2130969554, 2130969556, 2130969575, 2130969578, 2130969579, 2130969580, 2130969613,
                2130969615, 2130969616, 2130969617, 2130969686, 2130969687, 2130969740, 2130969801, 2130969803,
                2130969804, 2130969805, 2130969807, 2130969808, 2130969809, 2130969810, 2130969821, 2130969822,
                2130969887, 2130969888, 2130969894, 2130969895, 2130969936, 2130969951, 2130969952, 2130969953,
                2130969954, 2130969955, 2130969956, 2130969957, 2130969958, 2130969959, 2130969960};
        ATTR_SET_20 = new int[]{2130968658, 2130968668, 2130968669, 2130968671, 2130968672, 2130968673, 2130969160, 2130969161,
                2130969417, 2130969503, 2130969934, 2130969935};
        ATTR_SET_21 = new int[]{16843065, 2130969148, 2130969188, 2130969430, 2130969654, 2130969657, 2130969905, 2130969908,
                2130969913};
        ATTR_SET_22 = new int[]{2130968666, 2130969022, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070,
                2130969071, 2130969151, 2130969426, 2130969496, 2130969519, 2130969521, 2130969522, 2130969590};
        ATTR_SET_23 = new int[]{16843072, 2130969204};
        ATTR_SET_24 = new int[]{16843039, 16843040, 16843840, 2130968666, 2130968681, 2130968682, 2130968683, 2130968684,
                2130968685, 2130968687, 2130968688, 2130968689, 2130969136, 2130969369, 2130969370, 2130969371,
                2130969519, 2130969521, 2130969522, 2130969525, 2130969622, 2130969630};
        ATTR_SET_25 = new int[]{2130968629};
        ATTR_SET_26 = new int[]{2130969573, 2130969653};
        ATTR_SET_27 = new int[]{16843071, 16843072, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740,
                2130968894, 2130968895, 2130968897, 2130968898, 2130968900};
        ATTR_SET_28 = new int[]{16843016, 2130968768, 2130968769, 2130968770};
        // The 42 entries here match the ATTR_SET_29_INDEX_ constants, for example position 3 =
        // 16842923 and position 37 = 2130969622. Adding or removing an entry moves the positions
        // of everything after it, so the matching constants must change in step or they will
        // select other values.
        ATTR_SET_29 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968774, 2130968775,
                2130968779, 2130968780, 2130968783, 2130968784, 2130968785, 2130968787, 2130968788, 2130968789,
                2130968790, 2130968791, 2130968792, 2130968793, 2130968798, 2130968799, 2130968800, 2130968802,
                2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130969037,
                2130969149, 2130969169, 2130969173, 2130969595, 2130969622, 2130969630, 2130969662, 2130969823,
                2130969838};
        ATTR_SET_30 = new int[]{2130968773, 2130968794, 2130968795, 2130968796, 2130969618, 2130969677, 2130969678};
        ATTR_SET_31 = new int[]{2130969189, 2130969191, 2130969192};
        ATTR_SET_32 = new int[]{2130968813, 2130968816};
        ATTR_SET_33 = new int[]{2130968814, 2130969400, 2130969619};
        ATTR_SET_34 = new int[]{2130968828, 2130968829, 2130968830, 2130968901, 2130969050, 2130969051, 2130969052, 2130969053,
                2130969054, 2130969055, 2130969056, 2130969057, 2130969064, 2130969131, 2130969421, 2130969603,
                2130969605, 2130969718, 2130969870, 2130969872, 2130969873, 2130969880, 2130969883, 2130969886};
        ATTR_SET_35 = new int[]{2130969249, 2130969250};
        ATTR_SET_36 = new int[]{16843173, 16843551, 16844359, 2130968630, 2130969234};
        ATTR_SET_37 = new int[]{16843015, 2130968722, 2130968732, 2130968733};
        ATTR_SET_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968633, 2130968634,
                2130968676, 2130968677, 2130968678, 2130968753, 2130968883, 2130968884, 2130969001, 2130969100,
                2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
                2130969109, 2130969110, 2130969111, 2130969112, 2130969114, 2130969115, 2130969116, 2130969117,
                2130969118, 2130969139, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
                2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
                2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
                2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
                2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288,
                2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296,
                2130969298, 2130969299, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
                2130969309, 2130969312, 2130969323, 2130969481, 2130969482, 2130969536, 2130969544, 2130969552,
                2130969568, 2130969569, 2130969570, 2130969916, 2130969918, 2130969920, 2130969942};
        ATTR_SET_39 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968676, 2130968677, 2130968678,
                2130968753, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968880, 2130968883,
                2130968884, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106,
                2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969114, 2130969115,
                2130969116, 2130969117, 2130969118, 2130969139, 2130969241, 2130969251, 2130969252, 2130969253,
                2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
                2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
                2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
                2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
                2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
                2130969294, 2130969295, 2130969296, 2130969298, 2130969299, 2130969303, 2130969304, 2130969305,
                2130969306, 2130969307, 2130969308, 2130969309, 2130969312, 2130969317, 2130969323};
        ATTR_SET_40 = new int[]{2130968886, 2130969548};
        ATTR_SET_41 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968633, 2130968634, 2130968676, 2130968677, 2130968678, 2130968753, 2130968879, 2130968883,
                2130968884, 2130968978, 2130969001, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104,
                2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112,
                2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969139, 2130969251, 2130969252,
                2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
                2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
                2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
                2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
                2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969293, 2130969294,
                2130969295, 2130969296, 2130969298, 2130969299, 2130969303, 2130969304, 2130969305, 2130969306,
                2130969307, 2130969308, 2130969309, 2130969312, 2130969323, 2130969481, 2130969482, 2130969536,
                2130969544, 2130969552, 2130969570, 2130969918, 2130969920};
        ATTR_SET_42 = new int[]{2130969233, 2130969716};
        ATTR_SET_43 = new int[]{16842931, 2130969246, 2130969247, 2130969248, 2130969297, 2130969310, 2130969311};
        ATTR_SET_44 = new int[]{2130968646, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968965,
                2130968966, 2130968967, 2130969428};
        ATTR_SET_45 = new int[]{2130968643, 2130968644, 2130968674, 2130968836, 2130969006, 2130969135, 2130969685, 2130969847};
        ATTR_SET_46 = new int[]{2130969022};
        ATTR_SET_47 = new int[]{2130968827, 2130969022, 2130969058, 2130969149, 2130969662, 2130969670};
        ATTR_SET_48 = new int[]{2130968679, 2130968680};
        ATTR_SET_49 = new int[]{16842766, 2130968666, 2130968667, 2130968693, 2130969022, 2130969037, 2130969072, 2130969073,
                2130969149, 2130969162, 2130969419, 2130969563, 2130969595, 2130969622, 2130969630, 2130969662,
                2130969928};
        ATTR_SET_50 = new int[]{2130968679};
        ATTR_SET_51 = new int[]{2130969221, 2130969328};
        ATTR_SET_52 = new int[]{2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127};
        ATTR_SET_53 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969119, 2130969128, 2130969129, 2130969130,
                2130969925};
        ATTR_SET_54 = new int[]{16843017, 16843264, 2130969132};
        ATTR_SET_55 = new int[]{16842755, 16842960, 16842961};
        ATTR_SET_56 = new int[]{16842755, 16842961};
        ATTR_SET_57 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTR_SET_58 = new int[]{16843173, 16844052};
        ATTR_SET_59 = new int[]{2130968632, 2130968690, 2130968715, 2130968902, 2130968955, 2130969182, 2130969183, 2130969184,
                2130969185, 2130969517, 2130969597, 2130969598, 2130969599, 2130969944};
        ATTR_SET_60 = new int[]{2130969369, 2130969370, 2130969371, 2130969519, 2130969521, 2130969522, 2130969525};
        ATTR_SET_61 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968957, 2130969133, 2130969481, 2130969483, 2130969916, 2130969918,
                2130969920};
        // ATTR_SET_62 and ATTR_SET_64 share their first 16 entries, then diverge: ATTR_SET_62[16]
        // is 2130969946 and ATTR_SET_64[16] is 2130969945. Each tail is five consecutive values,
        // one step apart between the two arrays.
        ATTR_SET_62 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968957, 2130969133, 2130969481, 2130969483, 2130969918, 2130969920, 2130969946,
                2130969947, 2130969948, 2130969949, 2130969950};
        ATTR_SET_63 = new int[]{2130968957, 2130969001, 2130969133, 2130969231, 2130969483, 2130969536, 2130969538, 2130969539,
                2130969540, 2130969541, 2130969679, 2130969918};
        ATTR_SET_64 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968957, 2130969133, 2130969481, 2130969483, 2130969918, 2130969920, 2130969945,
                2130969946, 2130969947, 2130969948, 2130969949};
        ATTR_SET_65 = new int[]{2130969133, 2130969483, 2130969484, 2130969485, 2130969505, 2130969507, 2130969508, 2130969922,
                2130969923, 2130969924, 2130969938, 2130969939, 2130969940};
        ATTR_SET_66 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968676, 2130968677, 2130968678, 2130968753, 2130968883, 2130968884, 2130969139, 2130969251,
                2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
                2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
                2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
                2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
                2130969284, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
                2130969293, 2130969294, 2130969295, 2130969296, 2130969298, 2130969299, 2130969303, 2130969304,
                2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969312, 2130969323, 2130969418,
                2130969423, 2130969429, 2130969433};
        ATTR_SET_67 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968987, 2130968995, 2130969424, 2130969661};
        ATTR_SET_68 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTR_SET_69 = new int[]{2130969186, 2130969190};
        ATTR_SET_70 = new int[]{16843436, 16843437};
        ATTR_SET_71 = new int[]{2130968659, 2130968660, 2130968661, 2130968662};
        ATTR_SET_72 = new int[]{2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377};
        ATTR_SET_73 = new int[]{16843296, 16843916, 2130969672, 2130969673, 2130969674, 2130969675};
        ATTR_SET_74 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667, 2130968911,
                2130969022, 2130969168, 2130969170, 2130969171, 2130969172, 2130969174, 2130969175, 2130969595,
                2130969622, 2130969630, 2130969719, 2130969720, 2130969885};
        ATTR_SET_75 = new int[]{2130968772, 2130969618, 2130969678};
        ATTR_SET_76 = new int[]{16843277, 2130968968, 2130968969, 2130968970, 2130968971, 2130969502, 2130969576, 2130969961,
                2130969962, 2130969963};
        ATTR_SET_77 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969202, 2130969214, 2130969215, 2130969222,
                2130969223, 2130969227};
        ATTR_SET_78 = new int[]{16843237, 2130968737, 2130968774, 2130968776, 2130968777, 2130968778, 2130968779, 2130969595,
                2130969622, 2130969630, 2130969710, 2130969719, 2130969720};
        ATTR_SET_79 = new int[]{16843015, 2130968722, 2130968724, 2130968726, 2130968727, 2130968732, 2130968752, 2130968781,
                2130969038, 2130969044, 2130969929};
        ATTR_SET_80 = new int[]{2130969711, 2130969712};
        ATTR_SET_81 = new int[]{2130968988, 2130968993, 2130968994, 2130968996, 2130969239};
        ATTR_SET_82 = new int[]{2130968732, 2130969929};
        // This array holds just the two numbers that recur in ATTR_SET_24, ATTR_SET_29,
        // ATTR_SET_49, ATTR_SET_74, ATTR_SET_101, ATTR_SET_118 and ATTR_SET_130. In each of those
        // arrays they sit side by side at a different pair of positions.
        ATTR_SET_83 = new int[]{2130969622, 2130969630};
        ATTR_SET_84 = new int[]{2130969850, 2130969851, 2130969852, 2130969909, 2130969910, 2130969911};
        ATTR_SET_85 = new int[]{16843958, 16844159, 2130969327};
        ATTR_SET_86 = new int[]{16842804, 16844159, 2130969327};
        ATTR_SET_87 = new int[]{2130968815, 2130969232};
        ATTR_SET_88 = new int[]{2130969347, 2130969349, 2130969496, 2130969728, 2130969871};
        ATTR_SET_89 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTR_SET_90 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968631, 2130968887,
                2130969174, 2130969175, 2130969504, 2130969656, 2130969897};
        ATTR_SET_91 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969562, 2130969721};
        ATTR_SET_92 = new int[]{2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440};
        ATTR_SET_93 = new int[]{2130968633, 2130968634, 2130969001, 2130969480, 2130969482, 2130969536, 2130969568, 2130969569,
                2130969570, 2130969918};
        ATTR_SET_94 = new int[]{2130969506, 2130969509};
        ATTR_SET_95 = new int[]{2130968641, 2130968956, 2130969241, 2130969441, 2130969481, 2130969663};
        ATTR_SET_96 = new int[]{2130968972, 2130969242};
        ATTR_SET_97 = new int[]{2130969775, 2130969776, 2130969777};
        ATTR_SET_98 = new int[]{16843093, 16843097, 16843173, 2130969368, 2130969622};
        ATTR_SET_99 = new int[]{2130968666, 2130969022, 2130969200, 2130969201, 2130969206, 2130969207, 2130969211, 2130969212,
                2130969213, 2130969225, 2130969226, 2130969227, 2130969237, 2130969425};
        ATTR_SET_100 = new int[]{2130969142, 2130969209, 2130969427, 2130969519, 2130969525};
        // There are 35 entries here, which the ATTR_SET_101_INDEX_ constants address. For example,
        // position 25 holds 2130969227, the same number as ATTR_SET_77[9] and ATTR_SET_99[11].
        ATTR_SET_101 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968696, 2130968993, 2130968994, 2130969012,
                2130969022, 2130969142, 2130969201, 2130969203, 2130969205, 2130969206, 2130969207, 2130969208,
                2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220,
                2130969224, 2130969227, 2130969228, 2130969425, 2130969622, 2130969630, 2130969722, 2130969723,
                2130969724, 2130969725, 2130969898};
        ATTR_SET_102 = new int[]{2130968812, 2130969774};
        ATTR_SET_103 = new int[]{2130968648, 2130968998, 2130968999, 2130969000, 2130969326, 2130969414, 2130969422, 2130969486,
                2130969500, 2130969511, 2130969596, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697,
                2130969900, 2130969901, 2130969902};
        ATTR_SET_104 = new int[]{16843126, 16843465, 2130969516};
        ATTR_SET_105 = new int[]{2130969707};
        ATTR_SET_106 = new int[]{16842972, 16843551, 2130969285, 2130969481, 2130969942};
        ATTR_SET_107 = new int[]{2130969400};
        ATTR_SET_108 = new int[]{2130969431, 2130969933};
        ATTR_SET_109 = new int[]{2130969518, 2130969524};
        ATTR_SET_110 = new int[]{16842948, 16842987, 16842993, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078,
                2130969244, 2130969593, 2130969684, 2130969700};
        ATTR_SET_111 = new int[]{2130969195};
        ATTR_SET_112 = new int[]{2130968686};
        ATTR_SET_113 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968817, 2130968878, 2130968973, 2130969137,
                2130969176, 2130969240, 2130969571, 2130969572, 2130969611, 2130969612, 2130969726, 2130969735,
                2130969943};
        ATTR_SET_114 = new int[]{2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968912, 2130968913, 2130968914,
                2130968915, 2130968916};
        ATTR_SET_115 = new int[]{2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130969622,
                2130969630, 2130969719, 2130969720};
        ATTR_SET_116 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969140, 2130969141, 2130969235, 2130969236,
                2130969848, 2130969849, 2130969853, 2130969854, 2130969855, 2130969859, 2130969860, 2130969861,
                2130969865, 2130969905, 2130969906, 2130969907, 2130969912};
        ATTR_SET_117 = new int[]{2130969681, 2130969682, 2130969683};
        ATTR_SET_118 = new int[]{16843039, 2130968612, 2130968635, 2130968663, 2130968666, 2130968667, 2130969022, 2130969415,
                2130969622, 2130969630};
        ATTR_SET_119 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969555};
        ATTR_SET_120 = new int[]{16842960, 2130968885};
        // Same contents as ATTR_SET_8, in the same order, but built by its own new expression. The
        // two fields are separate arrays: == compares false and Arrays.equals compares true.
        ATTR_SET_121 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTR_SET_122 = new int[]{16843161};
        ATTR_SET_123 = new int[]{2130968974};
        ATTR_SET_124 = new int[]{16843044, 16843045, 16843074, 2130969665, 2130969692, 2130969738, 2130969739, 2130969741,
                2130969856, 2130969857, 2130969858, 2130969904, 2130969914, 2130969915};
        ATTR_SET_125 = new int[]{2130969929};
        ATTR_SET_126 = new int[]{16842754, 16842994, 16843087};
        // There are 26 entries here, running consecutively from 2130969742 to 2130969763
        // (positions 0 to 21), then 2130969765, 2130969767, 2130969768 and 2130969769 at positions
        // 22 to 25.
        ATTR_SET_127 = new int[]{2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749,
                2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757,
                2130969758, 2130969759, 2130969760, 2130969761, 2130969762, 2130969763, 2130969765, 2130969767,
                2130969768, 2130969769};
        ATTR_SET_128 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969120, 2130969129, 2130969778, 2130969833};
        ATTR_SET_129 = new int[]{2130969828};
        // There are 67 entries here, strictly rising from 16842766 to 2130969734.
        // ATTR_SET_130_INDEX_57 and ATTR_SET_130_INDEX_58 read 2130969622 and 2130969630, the pair
        // that also forms ATTR_SET_83.
        ATTR_SET_130 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968704, 2130968705,
                2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713,
                2130968714, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130969029,
                2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969039, 2130969040, 2130969041,
                2130969042, 2130969043, 2130969045, 2130969046, 2130969049, 2130969144, 2130969145, 2130969146,
                2130969147, 2130969154, 2130969155, 2130969156, 2130969157, 2130969531, 2130969532, 2130969533,
                2130969534, 2130969535, 2130969545, 2130969546, 2130969547, 2130969559, 2130969560, 2130969561,
                2130969622, 2130969630, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969732,
                2130969733, 2130969734};
        ATTR_SET_131 = new int[]{16842804, 2130969035, 2130969036};
        ATTR_SET_132 = new int[]{16842927, 16843072, 2130968723, 2130968825, 2130968826, 2130968888, 2130968889, 2130968890,
                2130968891, 2130968892, 2130968893, 2130969346, 2130969348, 2130969416, 2130969425, 2130969494,
                2130969495, 2130969555, 2130969727, 2130969729, 2130969730, 2130969870, 2130969874, 2130969875,
                2130969876, 2130969877, 2130969878, 2130969879, 2130969881, 2130969882};
        ATTR_SET_133 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666};
        ATTR_SET_134 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969916};
        ATTR_SET_135 = new int[]{16842960, 2130968655, 2130968881, 2130968882, 2130969017, 2130969242, 2130969478, 2130969536,
                2130969701, 2130969917, 2130969919};
        ATTR_SET_136 = new int[]{2130968885, 2130969586, 2130969587, 2130969588, 2130969589};
        ATTR_SET_137 = new int[]{16842752, 16842970, 2130969520, 2130969523, 2130969844};
        ATTR_SET_138 = new int[]{16842964, 2130968666, 2130968667};
        ATTR_SET_139 = new int[]{16842948};
        // This is the final assignment in the initializer. Once it completes, all 140 array fields
        // are set, and each later read of the class returns these same instances.
        ATTR_SET_140 = new int[]{16842960, 16842994, 16842995};
    }
}
