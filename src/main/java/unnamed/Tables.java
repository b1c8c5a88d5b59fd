/*
 * Supplies fixed lookup data as constant fields of one interface: scores, animation sequences,
 * per-frame value arrays, tile and rule tables, and a few sizes derived from a dimensions array.
 * The six frame arrays share one index space of 99 frames, and the four-number animation steps and
 * startFrames point into that space. playerAnimIndex and goalAnimIndex hold row numbers of
 * playerAnims and goalAnims. The code tables are grouped by reference into wanderRules and
 * chaseRules, so a group and its codeTable fields see the same arrays. All fields are set once, in
 * declaration order, when the interface is first initialized, so each derived field sits below the
 * fields it reads.
 */
package unnamed;

/**
 * Every field here is implicitly public static final, so no reference can be reassigned. Array
 * contents can still be written by any code that reads them, and such a write is seen everywhere.
 * A field that reads an earlier field by simple name must stay below it, because a forward
 * reference like that does not compile. A read made through a method, as computeHalfWidth does,
 * would instead see null during initialization.
 */
public interface Tables {
    /**
     * Four values from 400 down to 100 in steps of 100, indexed 0..3.
     */
    int[] itemScores = createItemScores();
    /**
     * The same four values as itemScores in another order; the two arrays agree only at index 1
     * (300) and index 3 (100).
     */
    int[] goalScores = { 200, 300, 400, 100 };
    /**
     * Numbers a 3 by 3 grid: directionBits[r][c] is r * 3 + c, so directionBits[1][2] is 5, and
     * the nine cells cover 0..8 once each.
     */
    int[][] directionBits = createDirectionBits();
    /**
     * Four tables indexed by two values in 0..8; every stored value lies in 0..22, the valid row
     * indices of the 23 sequences in playerAnims.
     */
    int[][][] playerAnimIndex = createPlayerAnimIndex();
    /**
     * 23 sequences of steps. A step that starts with -1 has only two elements and one that starts
     * with -2 has three, so indexing [2] or [3] on such a step throws
     * ArrayIndexOutOfBoundsException.
     */
    int[][][] playerAnims = createPlayerAnims();

    /**
     * Holds 0, 1, 2 and 4, all within the five rows of goalAnims; row 3 of goalAnims is not among
     * them.
     */
    int[] goalAnimIndex = createGoalAnimIndex();

    /**
     * Five sequences of four-number steps over frames 58..72, with two or four steps each.
     */
    int[][][] goalAnims = createGoalAnims();
    /**
     * Four eight-step cycles over frames 81..88; each row starts two frames further on than the
     * one before, so rows 1, 2 and 3 begin at 83, 85 and 87.
     */
    int[][][] portalAnims = createPortalAnims();
    /**
     * One six-step sequence over frames 89..94, each step with first value 100.
     */
    int[][] explosionAnim = createExplosionAnim();
    /**
     * 25 rows of two values; the first value of each row is four times the row index (0, 4, ...,
     * 96).
     */
    int[][] tileAttributes = createTileAttributes();
    /**
     * The last four values of row 1 (58, 60, 66, 70) are the first frames of goalAnims rows 0, 1,
     * 2 and 4, which are the rows goalAnimIndex lists. Row 4 repeats 81, the first frame of
     * portalAnims row 0. Rows 0, 2 and 3 list four consecutive frames each: 54..57, 73..76 and
     * 77..80.
     */
    int[][] startFrames = { { 8, 54, 55, 56, 57 }, { 12, 58, 60, 66, 70 }, { 16, 73, 74, 75, 76 },
            { 20, 77, 78, 79, 80 }, { 40, 81, 81, 81, 81 } };
    /**
     * Nine rules, each a pair of arrays laid out as described in createPatternRules.
     */
    int[][][] patternRules = createPatternRules();
    /**
     * Eleven rules of three or four arrays each, built in createPlayerRules.
     */
    int[][][] playerRules = createPlayerRules();
    /**
     * Six tables of four-value rows. codeTableA..D are also reachable through wanderRules, and
     * codeTableE and codeTableF through chaseRules, as the same objects rather than copies.
     */
    int[][] codeTableA = createCodeTableA();
    int[][] codeTableB = createCodeTableB();
    int[][] codeTableC = createCodeTableC();
    int[][] codeTableD = createCodeTableD();
    int[][] codeTableE = createCodeTableE();
    int[][] codeTableF = createCodeTableF();
    /**
     * Holds 3, 3, 3 and 0.
     */
    int[] goalRanges = createGoalRanges();
    /**
     * Holds the same array objects as codeTableA..D in that order, so wanderRules[2][0] is
     * codeTableC[0]. It must stay below those four fields, because naming them before their
     * declaration would not compile.
     */
    int[][][] wanderRules = { codeTableA, codeTableB, codeTableC, codeTableD };
    /**
     * codeTableF fills slots 0 and 1 and codeTableE fills slots 2 and 3. Each pair is one shared
     * array, so changing chaseRules[0] also changes chaseRules[1] and codeTableF.
     */
    int[][][] chaseRules = { codeTableF, codeTableF, codeTableE, codeTableE };

    /**
     * Holds {30, 30}. width, halfWidth, paddedHeight, totalSpan, extent and scaledDimensions are
     * all computed from it, so changing these two values changes all six.
     */
    int[] dimensions = createDimensions();
    /**
     * Each dimension shifted left by 16, which multiplies it by 65536: 30 << 16 gives 1966080 for
     * both entries.
     */
    int[] scaledDimensions = { dimensions[0] << 16, dimensions[1] << 16 };
    /**
     * Value i belongs to frame i, together with entry i of frameY, frameWidth, frameHeight,
     * frameDx and frameDy. Entries that createFrameX never assigns read 0.
     */
    int[] frameX = createFrameX();
    /**
     * Indexed by frame like frameX; entries that createFrameY never assigns read 0.
     */
    int[] frameY = createFrameY();
    /**
     * frameWidth and frameHeight each hold 99 values. That matches the length of frameX,
     * frameY, frameDx and frameDy, which are built with new int[99], so keep all six at 99
     * entries. The second values of the four-number entries in playerAnims, goalAnims,
     * portalAnims and explosionAnim, and the last four values of each startFrames row, all fall within
     * 0..98.
     */
    int[] frameWidth = { 29, 26, 26, 24, 26, 28, 29, 27, 27, 26, 24, 26, 26, 24, 26, 28, 29, 27, 27, 26, 24, 35, 32,
            37, 39, 40, 41, 38, 38, 38, 38, 35, 32, 36, 36, 50, 45, 32, 32, 42, 39, 42, 39, 37, 39, 40, 41, 38, 38,
            38, 38, 42, 55, 49, 26, 26, 26, 26, 29, 20, 29, 29, 27, 27, 29, 28, 27, 27, 29, 28, 28, 25, 32, 29, 28,
            25, 30, 27, 27, 27, 27, 27, 26, 27, 27, 27, 26, 27, 27, 19, 28, 30, 31, 31, 32, 9, 17, 9, 17 };
    /**
     * Read together with frameWidth at the same index. Frame 0 is 29 by 31 and frame 95 is 9 by
     * 17; frames 96, 97 and 98 then alternate 17 by 9, 9 by 17 and 17 by 9.
     */
    int[] frameHeight = { 31, 30, 30, 31, 30, 29, 29, 31, 31, 30, 30, 30, 30, 31, 30, 29, 29, 31, 31, 30, 30, 27, 28,
            30, 33, 33, 30, 30, 30, 30, 30, 27, 28, 31, 30, 32, 31, 33, 32, 26, 26, 26, 26, 30, 33, 33, 30, 30, 30,
            30, 30, 40, 42, 45, 30, 30, 30, 30, 21, 21, 26, 26, 30, 30, 30, 28, 30, 30, 30, 28, 30, 30, 29, 29, 29,
            30, 26, 16, 16, 16, 16, 28, 27, 28, 29, 27, 27, 28, 28, 19, 25, 28, 28, 29, 28, 17, 9, 17, 9 };
    /**
     * Signed per-frame values in -6..13; frames left unassigned in createFrameDx read 0.
     */
    int[] frameDx = createFrameDx();
    /**
     * Signed per-frame values in -13..8; frames left unassigned in createFrameDy read 0.
     */
    int[] frameDy = createFrameDy();

    /**
     * A shared zero-length char array; with no elements, it has nothing for other code to change.
     */
    char[] emptyChars = {};
    /**
     * Comes out as 15, from dimensions[0] >> 1 in computeHalfWidth. This works only because
     * dimensions is declared above. Otherwise the method would read null, and the interface would
     * fail to initialize.
     */
    int halfWidth = computeHalfWidth();
    /**
     * Copies dimensions[0], which is 30, at initialization, so a later write to dimensions[0] does
     * not change it.
     */
    int width = dimensions[0];
    /**
     * dimensions[1] plus 7, so 30 + 7 = 37.
     */
    int paddedHeight = dimensions[1] + 7;
    /**
     * width times 4 plus halfWidth times 3: (30 << 2) + 15 * 3 = 120 + 45 = 165.
     */
    int totalSpan = (width << 2) + halfWidth * 3;
    /**
     * paddedHeight times 3 plus 14: 37 * 3 + 14 = 111 + 14 = 125.
     */
    int extent = paddedHeight * 3 + 14;
    /**
     * Holds -1, 0, 1, 0, -1; the first and last entries are equal.
     */
    int[] edgeDirections = createEdgeDirections();
    /**
     * Holds 2, 1, 0, 3, which uses each value from 0 to 3 once.
     */
    int[] arrowFrames = createArrowFrames();

    /**
     * Builds a new array on each call; the field above calls it once.
     */
    static int[] createItemScores() {
        return new int[] { 400, 300, 200, 100 };
    }

    /**
     * Builds the three rows as separate arrays; row r holds r * 3, r * 3 + 1 and r * 3 + 2.
     */
    static int[][] createDirectionBits() {
        int[][] table = new int[3][];
        table[0] = new int[] { 0, 1, 2 };
        table[1] = new int[] { 3, 4, 5 };
        table[2] = new int[] { 6, 7, 8 };
        return table;
    }

    /**
     * Four tables of 9 rows by 9 columns, with both indices running 0..8, the same range directionBits
     * holds. In every row, columns 0, 3 and 6 share one value and columns 2, 5 and 8 share
     * another. Column 1 is 10 in tables 0 and 1 and 3 in tables 2 and 3. Column 7 follows the same
     * split with 11 and 4.
     */
    static int[][][] createPlayerAnimIndex() {
        // Each of the four tables gets nine separate row arrays. In tables 0, 1 and 3, rows r, r +
        // 3 and r + 6 hold equal contents, so only r % 3 decides a row's values there. Because
        // each row is its own array, a change must still be made in all three rows.
        int[][][] table = new int[4][][];
        table[0] = new int[9][];
        table[1] = new int[9][];
        table[2] = new int[9][];
        table[3] = new int[9][];

        // Column 4 is 9 in every row of tables 0 and 1, and all nine rows of table 1 hold
        // identical contents.
        table[0][0] = new int[] { 12, 10, 15, 12, 9, 15, 12, 11, 15 };
        table[0][1] = new int[] { 12, 10, 13, 12, 9, 13, 12, 11, 13 };
        table[0][2] = new int[] { 14, 10, 13, 14, 9, 13, 14, 11, 13 };
        table[0][3] = new int[] { 12, 10, 15, 12, 9, 15, 12, 11, 15 };
        table[0][4] = new int[] { 12, 10, 13, 12, 9, 13, 12, 11, 13 };
        table[0][5] = new int[] { 14, 10, 13, 14, 9, 13, 14, 11, 13 };
        table[0][6] = new int[] { 12, 10, 15, 12, 9, 15, 12, 11, 15 };
        table[0][7] = new int[] { 12, 10, 13, 12, 9, 13, 12, 11, 13 };
        table[0][8] = new int[] { 14, 10, 13, 14, 9, 13, 14, 11, 13 };

        table[1][0] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };
        table[1][1] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };
        table[1][2] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };
        table[1][3] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };
        table[1][4] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };
        table[1][5] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };
        table[1][6] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };
        table[1][7] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };
        table[1][8] = new int[] { 16, 10, 17, 16, 9, 17, 16, 11, 17 };

        // In tables 2 and 3, column 4 is 21 in rows 0, 3 and 6 and 22 in rows 2, 5 and 8.
        table[2][0] = new int[] { 1, 3, 8, 1, 21, 8, 1, 4, 8 };
        // This row is created with new int[9] and filled one element at a time. Column 4 is
        // skipped, so it keeps the default 0, the only zero in the row. The same holds for rows 4
        // and 7 of this table and rows 1, 4 and 7 of table 3.
        table[2][1] = new int[9];
        table[2][1][0] = 1;
        table[2][1][1] = 3;
        table[2][1][2] = 2;
        table[2][1][3] = 1;
        table[2][1][5] = 2;
        table[2][1][6] = 1;
        table[2][1][7] = 4;
        table[2][1][8] = 2;
        table[2][2] = new int[] { 7, 3, 2, 7, 22, 2, 7, 4, 2 };
        table[2][3] = new int[] { 1, 3, 8, 1, 21, 8, 1, 4, 8 };
        table[2][4] = new int[9];
        // Row 4 uses 5 and 6 where rows 1 and 7 use 1 and 2. That makes table 2 the one table in
        // which rows r and r + 3 differ.
        table[2][4][0] = 5;
        table[2][4][1] = 3;
        table[2][4][2] = 6;
        table[2][4][3] = 5;
        table[2][4][5] = 6;
        table[2][4][6] = 5;
        table[2][4][7] = 4;
        table[2][4][8] = 6;
        table[2][5] = new int[] { 7, 3, 2, 7, 22, 2, 7, 4, 2 };
        table[2][6] = new int[] { 1, 3, 8, 1, 21, 8, 1, 4, 8 };
        table[2][7] = new int[9];
        table[2][7][0] = 1;
        table[2][7][1] = 3;
        table[2][7][2] = 2;
        table[2][7][3] = 1;
        table[2][7][5] = 2;
        table[2][7][6] = 1;
        table[2][7][7] = 4;
        table[2][7][8] = 2;
        table[2][8] = new int[] { 7, 3, 2, 7, 22, 2, 7, 4, 2 };

        // Columns 1, 4 and 7 match table 2, but every other column of every row holds 18 (columns
        // 0, 3, 6) or 19 (columns 2, 5, 8).
        table[3][0] = new int[] { 18, 3, 19, 18, 21, 19, 18, 4, 19 };
        table[3][1] = new int[9];
        table[3][1][0] = 18;
        table[3][1][1] = 3;
        table[3][1][2] = 19;
        table[3][1][3] = 18;
        table[3][1][5] = 19;
        table[3][1][6] = 18;
        table[3][1][7] = 4;
        table[3][1][8] = 19;
        table[3][2] = new int[] { 18, 3, 19, 18, 22, 19, 18, 4, 19 };
        table[3][3] = new int[] { 18, 3, 19, 18, 21, 19, 18, 4, 19 };
        table[3][4] = new int[9];
        table[3][4][0] = 18;
        table[3][4][1] = 3;
        table[3][4][2] = 19;
        table[3][4][3] = 18;
        table[3][4][5] = 19;
        table[3][4][6] = 18;
        table[3][4][7] = 4;
        table[3][4][8] = 19;
        table[3][5] = new int[] { 18, 3, 19, 18, 22, 19, 18, 4, 19 };
        table[3][6] = new int[] { 18, 3, 19, 18, 21, 19, 18, 4, 19 };
        table[3][7] = new int[9];
        table[3][7][0] = 18;
        table[3][7][1] = 3;
        table[3][7][2] = 19;
        table[3][7][3] = 18;
        table[3][7][5] = 19;
        table[3][7][6] = 18;
        table[3][7][7] = 4;
        table[3][7][8] = 19;
        table[3][8] = new int[] { 18, 3, 19, 18, 22, 19, 18, 4, 19 };

        return table;
    }

    /**
     * Each sequence array is sized first and then filled slot by slot. A size larger than the
     * steps filled would leave null steps. A smaller one would throw during class initialization.
     */
    static int[][][] createPlayerAnims() {
        int[][][] table = new int[23][][];
        table[0] = new int[37][];
        table[1] = new int[8][];
        table[2] = new int[8][];
        table[3] = new int[4][];
        table[4] = new int[4][];
        table[5] = new int[11][];
        table[6] = new int[11][];
        table[7] = new int[14][];
        table[8] = new int[14][];
        table[9] = new int[14][];
        table[10] = new int[2][];
        table[11] = new int[2][];
        table[12] = new int[2][];
        table[13] = new int[2][];
        table[14] = new int[5][];
        table[15] = new int[5][];
        table[16] = new int[2][];
        table[17] = new int[2][];
        table[18] = new int[8][];
        table[19] = new int[8][];
        table[20] = new int[4][];
        table[21] = new int[39][];
        table[22] = new int[39][];

        // In sequence 0, the -1 steps (indices 7, 11, 28 and 36) all hold 0, the index of this
        // {2000, 0, 0, 0} step. The -2 steps carry 8, 12 and 29 as their third value, each the
        // index just after a -1 step. Sequences 21 and 22 repeat this layout two steps later,
        // using 2 in place of 0 and 10, 14 and 31. Inserting or removing a step therefore means
        // updating these indices.
        table[0][0] = new int[] { 2000, 0, 0, 0 };
        table[0][1] = new int[] { -2, 0x20000000, 8 };
        table[0][2] = new int[] { -2, 0x2AAAAAAA, 12 };
        table[0][3] = new int[] { -2, 0x40000000, 29 };
        table[0][4] = new int[] { 100, 1, 0, 0 };
        table[0][5] = new int[] { 1500, 2, 0, 0 };
        table[0][6] = new int[] { 100, 1, 0, 0 };
        table[0][7] = new int[] { -1, 0 };
        table[0][8] = new int[] { 100, 11, 0, 0 };
        table[0][9] = new int[] { 1500, 12, 0, 0 };
        table[0][10] = new int[] { 100, 11, 0, 0 };
        table[0][11] = new int[] { -1, 0 };
        table[0][12] = new int[] { 200, 33, 0, 0 };
        table[0][13] = new int[] { 200, 34, 0, 0 };
        table[0][14] = new int[] { 200, 33, 0, 0 };
        table[0][15] = new int[] { 200, 34, 0, 0 };
        table[0][16] = new int[] { 200, 33, 0, 0 };
        table[0][17] = new int[] { 200, 34, 0, 0 };
        table[0][18] = new int[] { 200, 33, 0, 0 };
        table[0][19] = new int[] { 200, 34, 0, 0 };
        table[0][20] = new int[] { 200, 33, 0, 0 };
        table[0][21] = new int[] { 200, 34, 0, 0 };
        table[0][22] = new int[] { 200, 33, 0, 0 };
        table[0][23] = new int[] { 200, 34, 0, 0 };
        table[0][24] = new int[] { 200, 33, 0, 0 };
        table[0][25] = new int[] { 200, 34, 0, 0 };
        table[0][26] = new int[] { 200, 33, 0, 0 };
        table[0][27] = new int[] { 200, 34, 0, 0 };
        table[0][28] = new int[] { -1, 0 };
        table[0][29] = new int[] { 100, 35, 0, 0 };
        table[0][30] = new int[] { 500, 36, 0, 0 };
        table[0][31] = new int[] { 200, 35, 0, 0 };
        table[0][32] = new int[] { 750, 36, 0, 0 };
        table[0][33] = new int[] { 300, 35, 0, 0 };
        table[0][34] = new int[] { 1000, 36, 0, 0 };
        table[0][35] = new int[] { 200, 35, 0, 0 };
        table[0][36] = new int[] { -1, 0 };

        // Eight steps over consecutive frames 3..10, each with first value 50; sequence 2 does the
        // same over frames 13..20.
        table[1][0] = new int[] { 50, 3, 0, 0 };
        table[1][1] = new int[] { 50, 4, 0, 0 };
        table[1][2] = new int[] { 50, 5, 0, 0 };
        table[1][3] = new int[] { 50, 6, 0, 0 };
        table[1][4] = new int[] { 50, 7, 0, 0 };
        table[1][5] = new int[] { 50, 8, 0, 0 };
        table[1][6] = new int[] { 50, 9, 0, 0 };
        table[1][7] = new int[] { 50, 10, 0, 0 };

        table[2][0] = new int[] { 50, 13, 0, 0 };
        table[2][1] = new int[] { 50, 14, 0, 0 };
        table[2][2] = new int[] { 50, 15, 0, 0 };
        table[2][3] = new int[] { 50, 16, 0, 0 };
        table[2][4] = new int[] { 50, 17, 0, 0 };
        table[2][5] = new int[] { 50, 18, 0, 0 };
        table[2][6] = new int[] { 50, 19, 0, 0 };
        table[2][7] = new int[] { 50, 20, 0, 0 };

        // Sequences 3 and 4 hold equal contents in separate arrays, stepping through frames 0, 1,
        // 0 and 11.
        table[3][0] = new int[] { 75, 0, 0, 0 };
        table[3][1] = new int[] { 75, 1, 0, 0 };
        table[3][2] = new int[] { 75, 0, 0, 0 };
        table[3][3] = new int[] { 75, 11, 0, 0 };

        table[4][0] = new int[] { 75, 0, 0, 0 };
        table[4][1] = new int[] { 75, 1, 0, 0 };
        table[4][2] = new int[] { 75, 0, 0, 0 };
        table[4][3] = new int[] { 75, 11, 0, 0 };

        // Frames 1..10 followed by a -1 step holding 2, the index of the frame-3 step. Sequence 6
        // repeats the layout over frames 11..20.
        table[5][0] = new int[] { 50, 1, 0, 0 };
        table[5][1] = new int[] { 50, 2, 0, 0 };
        table[5][2] = new int[] { 50, 3, 0, 0 };
        table[5][3] = new int[] { 50, 4, 0, 0 };
        table[5][4] = new int[] { 50, 5, 0, 0 };
        table[5][5] = new int[] { 50, 6, 0, 0 };
        table[5][6] = new int[] { 50, 7, 0, 0 };
        table[5][7] = new int[] { 50, 8, 0, 0 };
        table[5][8] = new int[] { 50, 9, 0, 0 };
        table[5][9] = new int[] { 50, 10, 0, 0 };
        table[5][10] = new int[] { -1, 2 };

        table[6][0] = new int[] { 50, 11, 0, 0 };
        table[6][1] = new int[] { 50, 12, 0, 0 };
        table[6][2] = new int[] { 50, 13, 0, 0 };
        table[6][3] = new int[] { 50, 14, 0, 0 };
        table[6][4] = new int[] { 50, 15, 0, 0 };
        table[6][5] = new int[] { 50, 16, 0, 0 };
        table[6][6] = new int[] { 50, 17, 0, 0 };
        table[6][7] = new int[] { 50, 18, 0, 0 };
        table[6][8] = new int[] { 50, 19, 0, 0 };
        table[6][9] = new int[] { 50, 20, 0, 0 };
        table[6][10] = new int[] { -1, 2 };

        // Runs frames 12 and 11, then 0..10, then a -1 step holding 5, the index of the frame-3
        // step. Sequence 8 runs 2 and 1, then 0 and 11..20, and its step 5 shows frame 13.
        table[7][0] = new int[] { 50, 12, 0, 0 };
        table[7][1] = new int[] { 50, 11, 0, 0 };
        table[7][2] = new int[] { 50, 0, 0, 0 };
        table[7][3] = new int[] { 50, 1, 0, 0 };
        table[7][4] = new int[] { 50, 2, 0, 0 };
        table[7][5] = new int[] { 50, 3, 0, 0 };
        table[7][6] = new int[] { 50, 4, 0, 0 };
        table[7][7] = new int[] { 50, 5, 0, 0 };
        table[7][8] = new int[] { 50, 6, 0, 0 };
        table[7][9] = new int[] { 50, 7, 0, 0 };
        table[7][10] = new int[] { 50, 8, 0, 0 };
        table[7][11] = new int[] { 50, 9, 0, 0 };
        table[7][12] = new int[] { 50, 10, 0, 0 };
        table[7][13] = new int[] { -1, 5 };

        table[8][0] = new int[] { 50, 2, 0, 0 };
        table[8][1] = new int[] { 50, 1, 0, 0 };
        table[8][2] = new int[] { 50, 0, 0, 0 };
        table[8][3] = new int[] { 50, 11, 0, 0 };
        table[8][4] = new int[] { 50, 12, 0, 0 };
        table[8][5] = new int[] { 50, 13, 0, 0 };
        table[8][6] = new int[] { 50, 14, 0, 0 };
        table[8][7] = new int[] { 50, 15, 0, 0 };
        table[8][8] = new int[] { 50, 16, 0, 0 };
        table[8][9] = new int[] { 50, 17, 0, 0 };
        table[8][10] = new int[] { 50, 18, 0, 0 };
        table[8][11] = new int[] { 50, 19, 0, 0 };
        table[8][12] = new int[] { 50, 20, 0, 0 };
        table[8][13] = new int[] { -1, 5 };

        // Alternates frames 37 and 38. It is the only sequence whose third and fourth values are
        // not all 0. Its third values run 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 1, 1, 1, 1, and its
        // fourth value is -1 at steps 4, 5, 11 and 12.
        table[9][0] = new int[] { 100, 37, 0, 0 };
        table[9][1] = new int[] { 100, 38, 0, 0 };
        table[9][2] = new int[] { 100, 37, 0, 0 };
        table[9][3] = new int[] { 100, 38, -1, 0 };
        table[9][4] = new int[] { 100, 37, -1, -1 };
        table[9][5] = new int[] { 100, 38, -1, -1 };
        table[9][6] = new int[] { 100, 37, -1, 0 };
        table[9][7] = new int[] { 100, 38, 0, 0 };
        table[9][8] = new int[] { 100, 37, 0, 0 };
        table[9][9] = new int[] { 100, 38, 0, 0 };
        table[9][10] = new int[] { 100, 37, 1, 0 };
        table[9][11] = new int[] { 100, 38, 1, -1 };
        table[9][12] = new int[] { 100, 37, 1, -1 };
        table[9][13] = new int[] { 100, 38, 1, 0 };

        // Sequences 10 and 11 show the same frames 37 and 38 and differ only in the first value,
        // 50 against 150.
        table[10][0] = new int[] { 50, 37, 0, 0 };
        table[10][1] = new int[] { 50, 38, 0, 0 };

        table[11][0] = new int[] { 150, 37, 0, 0 };
        table[11][1] = new int[] { 150, 38, 0, 0 };

        // Sequences 12 and 13 are two-frame pairs, 21/22 and 31/32. Sequences 14 and 15 put 37 and
        // 38 in front of those pairs and end with a -1 step holding 2, the index of their first 21
        // or 31 step.
        table[12][0] = new int[] { 100, 21, 0, 0 };
        table[12][1] = new int[] { 100, 22, 0, 0 };

        table[13][0] = new int[] { 100, 31, 0, 0 };
        table[13][1] = new int[] { 100, 32, 0, 0 };

        table[14][0] = new int[] { 100, 37, 0, 0 };
        table[14][1] = new int[] { 100, 38, 0, 0 };
        table[14][2] = new int[] { 100, 21, 0, 0 };
        table[14][3] = new int[] { 100, 22, 0, 0 };
        table[14][4] = new int[] { -1, 2 };

        table[15][0] = new int[] { 100, 37, 0, 0 };
        table[15][1] = new int[] { 100, 38, 0, 0 };
        table[15][2] = new int[] { 100, 31, 0, 0 };
        table[15][3] = new int[] { 100, 32, 0, 0 };
        table[15][4] = new int[] { -1, 2 };

        table[16][0] = new int[] { 100, 39, 0, 0 };
        table[16][1] = new int[] { 100, 40, 0, 0 };

        table[17][0] = new int[] { 100, 41, 0, 0 };
        table[17][1] = new int[] { 100, 42, 0, 0 };

        // Sequences 18 and 19 each run eight consecutive frames, 23..30 and 43..50.
        table[18][0] = new int[] { 100, 23, 0, 0 };
        table[18][1] = new int[] { 100, 24, 0, 0 };
        table[18][2] = new int[] { 100, 25, 0, 0 };
        table[18][3] = new int[] { 100, 26, 0, 0 };
        table[18][4] = new int[] { 100, 27, 0, 0 };
        table[18][5] = new int[] { 100, 28, 0, 0 };
        table[18][6] = new int[] { 100, 29, 0, 0 };
        table[18][7] = new int[] { 100, 30, 0, 0 };

        table[19][0] = new int[] { 100, 43, 0, 0 };
        table[19][1] = new int[] { 100, 44, 0, 0 };
        table[19][2] = new int[] { 100, 45, 0, 0 };
        table[19][3] = new int[] { 100, 46, 0, 0 };
        table[19][4] = new int[] { 100, 47, 0, 0 };
        table[19][5] = new int[] { 100, 48, 0, 0 };
        table[19][6] = new int[] { 100, 49, 0, 0 };
        table[19][7] = new int[] { 100, 50, 0, 0 };

        // Four steps over frames 51, 52 and 53, then back to 52, each with first value 200.
        table[20][0] = new int[] { 200, 51, 0, 0 };
        table[20][1] = new int[] { 200, 52, 0, 0 };
        table[20][2] = new int[] { 200, 53, 0, 0 };
        table[20][3] = new int[] { 200, 52, 0, 0 };

        // Two extra steps (frames 2 and 1), then the contents of sequence 0 shifted two places.
        // Every -1 step here holds 2 instead of 0, and the -2 targets become 10, 14 and 31.
        table[21][0] = new int[] { 50, 2, 0, 0 };
        table[21][1] = new int[] { 50, 1, 0, 0 };
        table[21][2] = new int[] { 2000, 0, 0, 0 };
        table[21][3] = new int[] { -2, 0x20000000, 10 };
        table[21][4] = new int[] { -2, 0x2AAAAAAA, 14 };
        table[21][5] = new int[] { -2, 0x40000000, 31 };
        table[21][6] = new int[] { 100, 1, 0, 0 };
        table[21][7] = new int[] { 1500, 2, 0, 0 };
        table[21][8] = new int[] { 100, 1, 0, 0 };
        table[21][9] = new int[] { -1, 2 };
        table[21][10] = new int[] { 100, 11, 0, 0 };
        table[21][11] = new int[] { 1500, 12, 0, 0 };
        table[21][12] = new int[] { 100, 11, 0, 0 };
        table[21][13] = new int[] { -1, 2 };
        table[21][14] = new int[] { 200, 33, 0, 0 };
        table[21][15] = new int[] { 200, 34, 0, 0 };
        table[21][16] = new int[] { 200, 33, 0, 0 };
        table[21][17] = new int[] { 200, 34, 0, 0 };
        table[21][18] = new int[] { 200, 33, 0, 0 };
        table[21][19] = new int[] { 200, 34, 0, 0 };
        table[21][20] = new int[] { 200, 33, 0, 0 };
        table[21][21] = new int[] { 200, 34, 0, 0 };
        table[21][22] = new int[] { 200, 33, 0, 0 };
        table[21][23] = new int[] { 200, 34, 0, 0 };
        table[21][24] = new int[] { 200, 33, 0, 0 };
        table[21][25] = new int[] { 200, 34, 0, 0 };
        table[21][26] = new int[] { 200, 33, 0, 0 };
        table[21][27] = new int[] { 200, 34, 0, 0 };
        table[21][28] = new int[] { 200, 33, 0, 0 };
        table[21][29] = new int[] { 200, 34, 0, 0 };
        table[21][30] = new int[] { -1, 2 };
        table[21][31] = new int[] { 100, 35, 0, 0 };
        table[21][32] = new int[] { 500, 36, 0, 0 };
        table[21][33] = new int[] { 200, 35, 0, 0 };
        table[21][34] = new int[] { 750, 36, 0, 0 };
        table[21][35] = new int[] { 300, 35, 0, 0 };
        table[21][36] = new int[] { 1000, 36, 0, 0 };
        table[21][37] = new int[] { 200, 35, 0, 0 };
        table[21][38] = new int[] { -1, 2 };

        // The same as sequence 21 except that the two leading steps show frames 12 and 11.
        table[22][0] = new int[] { 50, 12, 0, 0 };
        table[22][1] = new int[] { 50, 11, 0, 0 };
        table[22][2] = new int[] { 2000, 0, 0, 0 };
        table[22][3] = new int[] { -2, 0x20000000, 10 };
        table[22][4] = new int[] { -2, 0x2AAAAAAA, 14 };
        table[22][5] = new int[] { -2, 0x40000000, 31 };
        table[22][6] = new int[] { 100, 1, 0, 0 };
        table[22][7] = new int[] { 1500, 2, 0, 0 };
        table[22][8] = new int[] { 100, 1, 0, 0 };
        table[22][9] = new int[] { -1, 2 };
        table[22][10] = new int[] { 100, 11, 0, 0 };
        table[22][11] = new int[] { 1500, 12, 0, 0 };
        table[22][12] = new int[] { 100, 11, 0, 0 };
        table[22][13] = new int[] { -1, 2 };
        table[22][14] = new int[] { 200, 33, 0, 0 };
        table[22][15] = new int[] { 200, 34, 0, 0 };
        table[22][16] = new int[] { 200, 33, 0, 0 };
        table[22][17] = new int[] { 200, 34, 0, 0 };
        table[22][18] = new int[] { 200, 33, 0, 0 };
        table[22][19] = new int[] { 200, 34, 0, 0 };
        table[22][20] = new int[] { 200, 33, 0, 0 };
        table[22][21] = new int[] { 200, 34, 0, 0 };
        table[22][22] = new int[] { 200, 33, 0, 0 };
        table[22][23] = new int[] { 200, 34, 0, 0 };
        table[22][24] = new int[] { 200, 33, 0, 0 };
        table[22][25] = new int[] { 200, 34, 0, 0 };
        table[22][26] = new int[] { 200, 33, 0, 0 };
        table[22][27] = new int[] { 200, 34, 0, 0 };
        table[22][28] = new int[] { 200, 33, 0, 0 };
        table[22][29] = new int[] { 200, 34, 0, 0 };
        table[22][30] = new int[] { -1, 2 };
        table[22][31] = new int[] { 100, 35, 0, 0 };
        table[22][32] = new int[] { 500, 36, 0, 0 };
        table[22][33] = new int[] { 200, 35, 0, 0 };
        table[22][34] = new int[] { 750, 36, 0, 0 };
        table[22][35] = new int[] { 300, 35, 0, 0 };
        table[22][36] = new int[] { 1000, 36, 0, 0 };
        table[22][37] = new int[] { 200, 35, 0, 0 };
        table[22][38] = new int[] { -1, 2 };

        return table;
    }

    /**
     * Index 0 is never assigned and keeps the default 0, so the result is {0, 1, 2, 4}.
     */
    static int[] createGoalAnimIndex() {
        int[] table = new int[4];
        table[1] = 1;
        table[2] = 2;
        table[3] = 4;
        return table;
    }

    /**
     * Rows 0 and 1 have two steps each and rows 2 to 4 have four; row 4 goes back to frame 70
     * between 71 and 72.
     */
    static int[][][] createGoalAnims() {
        int[][][] table = new int[5][][];

        table[0] = new int[2][];
        table[0][0] = new int[] { 200, 58, 0, 0 };
        table[0][1] = new int[] { 200, 59, 0, 0 };

        table[1] = new int[2][];
        table[1][0] = new int[] { 150, 60, 0, 0 };
        table[1][1] = new int[] { 150, 61, 0, 0 };

        table[2] = new int[4][];
        table[2][0] = new int[] { 150, 66, 0, 0 };
        table[2][1] = new int[] { 150, 67, 0, 0 };
        table[2][2] = new int[] { 150, 68, 0, 0 };
        table[2][3] = new int[] { 150, 69, 0, 0 };

        table[3] = new int[4][];
        table[3][0] = new int[] { 150, 62, 0, 0 };
        table[3][1] = new int[] { 150, 63, 0, 0 };
        table[3][2] = new int[] { 150, 64, 0, 0 };
        table[3][3] = new int[] { 150, 65, 0, 0 };

        table[4] = new int[4][];
        table[4][0] = new int[] { 150, 70, 0, 0 };
        table[4][1] = new int[] { 150, 71, 0, 0 };
        table[4][2] = new int[] { 150, 70, 0, 0 };
        table[4][3] = new int[] { 150, 72, 0, 0 };

        return table;
    }

    /**
     * Every step has first value 150. The later rows run the same eight-frame cycle from a
     * different starting point, so a change to the cycle must be made the same way in all four
     * rows.
     */
    static int[][][] createPortalAnims() {
        int[][][] table = new int[4][][];

        table[0] = new int[8][];
        table[0][0] = new int[] { 150, 81, 0, 0 };
        table[0][1] = new int[] { 150, 82, 0, 0 };
        table[0][2] = new int[] { 150, 83, 0, 0 };
        table[0][3] = new int[] { 150, 84, 0, 0 };
        table[0][4] = new int[] { 150, 85, 0, 0 };
        table[0][5] = new int[] { 150, 86, 0, 0 };
        table[0][6] = new int[] { 150, 87, 0, 0 };
        table[0][7] = new int[] { 150, 88, 0, 0 };

        table[1] = new int[8][];
        table[1][0] = new int[] { 150, 83, 0, 0 };
        table[1][1] = new int[] { 150, 84, 0, 0 };
        table[1][2] = new int[] { 150, 85, 0, 0 };
        table[1][3] = new int[] { 150, 86, 0, 0 };
        table[1][4] = new int[] { 150, 87, 0, 0 };
        table[1][5] = new int[] { 150, 88, 0, 0 };
        table[1][6] = new int[] { 150, 81, 0, 0 };
        table[1][7] = new int[] { 150, 82, 0, 0 };

        table[2] = new int[8][];
        table[2][0] = new int[] { 150, 85, 0, 0 };
        table[2][1] = new int[] { 150, 86, 0, 0 };
        table[2][2] = new int[] { 150, 87, 0, 0 };
        table[2][3] = new int[] { 150, 88, 0, 0 };
        table[2][4] = new int[] { 150, 81, 0, 0 };
        table[2][5] = new int[] { 150, 82, 0, 0 };
        table[2][6] = new int[] { 150, 83, 0, 0 };
        table[2][7] = new int[] { 150, 84, 0, 0 };

        table[3] = new int[8][];
        table[3][0] = new int[] { 150, 87, 0, 0 };
        table[3][1] = new int[] { 150, 88, 0, 0 };
        table[3][2] = new int[] { 150, 81, 0, 0 };
        table[3][3] = new int[] { 150, 82, 0, 0 };
        table[3][4] = new int[] { 150, 83, 0, 0 };
        table[3][5] = new int[] { 150, 84, 0, 0 };
        table[3][6] = new int[] { 150, 85, 0, 0 };
        table[3][7] = new int[] { 150, 86, 0, 0 };

        return table;
    }

    /**
     * Each step is its own array, built in frame order 89 to 94.
     */
    static int[][] createExplosionAnim() {
        int[][] table = new int[6][];
        table[0] = new int[] { 100, 89, 0, 0 };
        table[1] = new int[] { 100, 90, 0, 0 };
        table[2] = new int[] { 100, 91, 0, 0 };
        table[3] = new int[] { 100, 92, 0, 0 };
        table[4] = new int[] { 100, 93, 0, 0 };
        table[5] = new int[] { 100, 94, 0, 0 };
        return table;
    }

    /**
     * Rows that share a second value are 0 and 1; 8, 9 and 20 to 23; 11 to 13; 14 to 16; and 17 to
     * 19. Each row is a separate two-element array, so changing a shared value means editing every
     * row that holds it.
     */
    static int[][] createTileAttributes() {
        int[][] table = new int[25][];
        table[0] = new int[] { 0, 34228480 };
        table[1] = new int[] { 4, 34228480 };
        table[2] = new int[] { 8, 17471744 };
        table[3] = new int[] { 12, 25707008 };
        table[4] = new int[] { 16, 17484032 };
        table[5] = new int[] { 20, 18383360 };
        table[6] = new int[] { 24, 1081856 };
        table[7] = new int[] { 28, 34603776 };
        table[8] = new int[] { 32, 33554688 };
        table[9] = new int[] { 36, 33554688 };
        table[10] = new int[] { 40, 22028800 };
        table[11] = new int[] { 44, 8704 };
        table[12] = new int[] { 48, 8704 };
        table[13] = new int[] { 52, 8704 };
        table[14] = new int[] { 56, 33818368 };
        table[15] = new int[] { 60, 33818368 };
        table[16] = new int[] { 64, 33818368 };
        table[17] = new int[] { 68, 221696 };
        table[18] = new int[] { 72, 221696 };
        table[19] = new int[] { 76, 221696 };
        table[20] = new int[] { 80, 33554688 };
        table[21] = new int[] { 84, 33554688 };
        table[22] = new int[] { 88, 33554688 };
        table[23] = new int[] { 92, 33554688 };
        table[24] = new int[] { 96, 2097152 };
        return table;
    }

    /**
     * Each of the nine rules is a pair: a short first array and a second array of length 4, 7 or
     * 10. The second array splits into one leading value plus one, two or three groups of three,
     * whose first two values are each -1, 0 or 1. Unassigned elements stay 0, so table[0][1] is
     * {191, 0, 0, 4194308}.
     */
    static int[][][] createPatternRules() {
        int[][][] table = new int[9][][];

        table[0] = new int[2][];
        table[0][0] = new int[] { 256 };
        table[0][1] = new int[4];
        table[0][1][0] = 191;
        table[0][1][3] = 4194308;

        table[1] = new int[2][];
        table[1][0] = new int[] { 512 };
        table[1][1] = new int[4];
        table[1][1][0] = 179;
        table[1][1][2] = 1;
        table[1][1][3] = 33554432;

        table[2] = new int[2][];
        // Unlike the single-value first arrays around it, this one has three elements, {128, 0,
        // 0}; rule 8 uses four, {128, 0, 1, 2}.
        table[2][0] = new int[3];
        table[2][0][0] = 128;
        table[2][1] = new int[4];
        table[2][1][0] = 8;
        table[2][1][3] = 131072;

        table[3] = new int[2][];
        table[3][0] = new int[] { 1 };
        table[3][1] = new int[4];
        table[3][1][0] = 183;
        table[3][1][3] = 65536;

        table[4] = new int[2][];
        table[4][0] = new int[] { 2 };
        table[4][1] = new int[4];
        table[4][1][0] = 179;
        table[4][1][2] = 1;
        table[4][1][3] = 8192;

        table[5] = new int[2][];
        table[5][0] = new int[] { 4 };
        // Rules 5 and 6 match except for the sign of the first value in their second and third
        // groups: -1 here and 1 in rule 6.
        table[5][1] = new int[10];
        table[5][1][0] = 16;
        table[5][1][2] = 1;
        table[5][1][3] = 32768;
        table[5][1][4] = -1;
        table[5][1][6] = 8192;
        table[5][1][7] = -1;
        table[5][1][8] = 1;
        table[5][1][9] = 8192;

        table[6] = new int[2][];
        table[6][0] = new int[] { 8 };
        table[6][1] = new int[10];
        table[6][1][0] = 16;
        table[6][1][2] = 1;
        table[6][1][3] = 32768;
        table[6][1][4] = 1;
        table[6][1][6] = 8192;
        table[6][1][7] = 1;
        table[6][1][8] = 1;
        table[6][1][9] = 8192;

        table[7] = new int[2][];
        table[7][0] = new int[] { 2 };
        // Rules 7 and 8 have identical second arrays apart from the last value, 2097152 here and
        // 8388608 in rule 8. Their first arrays differ, {2} against {128, 0, 1, 2}.
        table[7][1] = new int[7];
        table[7][1][0] = 19;
        table[7][1][3] = 1;
        table[7][1][5] = 1;
        table[7][1][6] = 2097152;

        table[8] = new int[2][];
        table[8][0] = new int[4];
        table[8][0][0] = 128;
        table[8][0][2] = 1;
        table[8][0][3] = 2;
        table[8][1] = new int[7];
        table[8][1][0] = 19;
        table[8][1][3] = 1;
        table[8][1][5] = 1;
        table[8][1][6] = 8388608;

        return table;
    }

    /**
     * All eleven rules start with the single-value array {96}. The later arrays hold three values
     * each, except the second array of rules 8 to 10, which holds a single value (64, 64 and 256).
     */
    static int[][][] createPlayerRules() {
        int[][][] table = new int[11][][];

        // Rules 0 and 1 differ only in the sign of their -1/1 values, and so do rules 2 and 3. In
        // rules 0 and 1 those values sit one place earlier than in rules 2 and 3, and all four end
        // with a group carrying 512.
        table[0] = new int[3][];
        table[0][0] = new int[] { 96 };
        table[0][1] = new int[3];
        table[0][1][0] = 32;
        table[0][1][1] = -1;
        table[0][2] = new int[3];
        table[0][2][0] = -1;
        table[0][2][2] = 512;

        table[1] = new int[3][];
        table[1][0] = new int[] { 96 };
        table[1][1] = new int[3];
        table[1][1][0] = 32;
        table[1][1][1] = 1;
        table[1][2] = new int[3];
        table[1][2][0] = 1;
        table[1][2][2] = 512;

        table[2] = new int[3][];
        table[2][0] = new int[] { 96 };
        table[2][1] = new int[3];
        table[2][1][0] = 32;
        table[2][1][2] = -1;
        table[2][2] = new int[3];
        table[2][2][1] = -1;
        table[2][2][2] = 512;

        table[3] = new int[3][];
        table[3][0] = new int[] { 96 };
        table[3][1] = new int[3];
        table[3][1][0] = 32;
        table[3][1][2] = 1;
        table[3][2] = new int[3];
        table[3][2][1] = 1;
        table[3][2][2] = 512;

        // Rules 4 to 7 add a fourth array whose nonzero value is twice the one before it (-2 after
        // -1) and which carries 8192. Rules 4 and 5 use 2048 and mirror each other by sign; rules
        // 6 and 7 do the same with 4096.
        table[4] = new int[4][];
        table[4][0] = new int[] { 96 };
        table[4][1] = new int[3];
        table[4][1][0] = 16;
        table[4][1][1] = -1;
        table[4][2] = new int[3];
        table[4][2][0] = -1;
        table[4][2][2] = 2048;
        table[4][3] = new int[3];
        table[4][3][0] = -2;
        table[4][3][2] = 8192;

        table[5] = new int[4][];
        table[5][0] = new int[] { 96 };
        table[5][1] = new int[3];
        table[5][1][0] = 16;
        table[5][1][1] = 1;
        table[5][2] = new int[3];
        table[5][2][0] = 1;
        table[5][2][2] = 2048;
        table[5][3] = new int[3];
        table[5][3][0] = 2;
        table[5][3][2] = 8192;

        table[6] = new int[4][];
        table[6][0] = new int[] { 96 };
        table[6][1] = new int[3];
        table[6][1][0] = 16;
        table[6][1][2] = -1;
        table[6][2] = new int[3];
        table[6][2][1] = -1;
        table[6][2][2] = 4096;
        table[6][3] = new int[3];
        table[6][3][1] = -2;
        table[6][3][2] = 8192;

        table[7] = new int[4][];
        table[7][0] = new int[] { 96 };
        table[7][1] = new int[3];
        table[7][1][0] = 16;
        table[7][1][2] = 1;
        table[7][2] = new int[3];
        table[7][2][1] = 1;
        table[7][2][2] = 4096;
        table[7][3] = new int[3];
        table[7][3][1] = 2;
        table[7][3][2] = 8192;

        // Rules 8 and 9 differ only in the last value of their third array, 16384 against 16385.
        table[8] = new int[3][];
        table[8][0] = new int[] { 96 };
        table[8][1] = new int[] { 64 };
        table[8][2] = new int[3];
        table[8][2][2] = 16384;

        table[9] = new int[3][];
        table[9][0] = new int[] { 96 };
        table[9][1] = new int[] { 64 };
        table[9][2] = new int[3];
        table[9][2][2] = 16385;

        table[10] = new int[3][];
        table[10][0] = new int[] { 96 };
        table[10][1] = new int[] { 256 };
        table[10][2] = new int[3];
        table[10][2][2] = 1048576;

        return table;
    }

    /**
     * After the first row, the 20 rows form four blocks of five whose first value is 2, 32, 128 or
     * 8. The fourth row of each block adds 16 to that value, giving 18, 48, 144 and 24. The first
     * four rows of a block repeat their second value as the third. The fifth row instead has
     * second value 16 and a different third value.
     */
    static int[][] createCodeTableA() {
        int[][] table = new int[21][];
        table[0] = new int[] { 186, 16, 0, 170 };
        table[1] = new int[] { 2, 8, 8, 64 };
        table[2] = new int[] { 2, 32, 32, 2 };
        table[3] = new int[] { 2, 8, 8, 34 };
        table[4] = new int[] { 18, 2, 2, 0 };
        table[5] = new int[] { 2, 16, 128, 42 };
        table[6] = new int[] { 32, 2, 2, 1 };
        table[7] = new int[] { 32, 128, 128, 32 };
        table[8] = new int[] { 32, 2, 2, 160 };
        table[9] = new int[] { 48, 32, 32, 0 };
        table[10] = new int[] { 32, 16, 8, 162 };
        table[11] = new int[] { 128, 32, 32, 4 };
        table[12] = new int[] { 128, 8, 8, 128 };
        table[13] = new int[] { 128, 32, 32, 136 };
        table[14] = new int[] { 144, 128, 128, 0 };
        table[15] = new int[] { 128, 16, 2, 168 };
        table[16] = new int[] { 8, 128, 128, 256 };
        table[17] = new int[] { 8, 2, 2, 8 };
        table[18] = new int[] { 8, 128, 128, 10 };
        table[19] = new int[] { 24, 8, 8, 0 };
        table[20] = new int[] { 8, 16, 32, 138 };
        return table;
    }

    /**
     * Rows 1 to 4 repeat one value three times and end with 0. Rows 5 to 8 start with 511 and use
     * 2, 32, 128 and 8 as their middle pair.
     */
    static int[][] createCodeTableB() {
        int[][] table = new int[10][];
        table[0] = new int[] { 186, 16, 0, 170 };
        table[1] = new int[] { 2, 2, 2, 0 };
        table[2] = new int[] { 32, 32, 32, 0 };
        table[3] = new int[] { 128, 128, 128, 0 };
        table[4] = new int[] { 8, 8, 8, 0 };
        table[5] = new int[] { 511, 2, 2, 168 };
        table[6] = new int[] { 511, 32, 32, 138 };
        table[7] = new int[] { 511, 128, 128, 42 };
        table[8] = new int[] { 511, 8, 8, 162 };
        table[9] = new int[] { 511, 682, 0, 0 };
        return table;
    }

    /**
     * In rows 9 to 17 the third value is always the second minus 512: row 9 gives 682 - 512 = 170
     * and row 14 gives 522 - 512 = 10. Rows 1 to 4 have the same contents as rows 5 to 8 of
     * codeTableB, in another order and as separate arrays.
     */
    static int[][] createCodeTableC() {
        int[][] table = new int[18][];
        table[0] = new int[] { 511, 16, 0, 170 };
        table[1] = new int[] { 511, 2, 2, 168 };
        table[2] = new int[] { 511, 8, 8, 162 };
        table[3] = new int[] { 511, 128, 128, 42 };
        table[4] = new int[] { 511, 32, 32, 138 };
        table[5] = new int[] { 154, 8, 8, 130 };
        table[6] = new int[] { 178, 32, 32, 130 };
        table[7] = new int[] { 58, 2, 2, 40 };
        table[8] = new int[] { 184, 128, 128, 40 };
        table[9] = new int[] { 511, 682, 170, 0 };
        table[10] = new int[] { 511, 554, 42, 0 };
        table[11] = new int[] { 511, 650, 138, 0 };
        table[12] = new int[] { 511, 680, 168, 0 };
        table[13] = new int[] { 511, 674, 162, 0 };
        table[14] = new int[] { 511, 522, 10, 0 };
        table[15] = new int[] { 511, 648, 136, 0 };
        table[16] = new int[] { 511, 672, 160, 0 };
        table[17] = new int[] { 511, 546, 34, 0 };
        return table;
    }

    /**
     * Rows 2 and 3 repeat their first value in the second and third places. The last row, like the
     * last rows of codeTableB and codeTableC, starts with 511 and ends with 0.
     */
    static int[][] createCodeTableD() {
        int[][] table = new int[7][];
        table[0] = new int[] { 511, 16, 0, 168 };
        table[1] = new int[] { 511, 128, 128, 0 };
        table[2] = new int[] { 32, 32, 32, 128 };
        table[3] = new int[] { 8, 8, 8, 128 };
        table[4] = new int[] { 511, 32, 32, 136 };
        table[5] = new int[] { 511, 8, 8, 160 };
        table[6] = new int[] { 511, 552, 0, 0 };
        return table;
    }

    /**
     * Its rows 1 to 16 equal rows 5 to 20 of codeTableF, and its first row equals theirs. The two
     * tables are built as separate arrays, so a change to one is not seen in the other or in the
     * other's chaseRules slots.
     */
    static int[][] createCodeTableE() {
        int[][] table = new int[17][];
        table[0] = new int[] { 186, 16, 0, 170 };
        table[1] = new int[] { 18, 2, 2, 0 };
        table[2] = new int[] { 2, 32, 32, 2 };
        table[3] = new int[] { 2, 8, 8, 34 };
        table[4] = new int[] { 2, 128, 128, 42 };
        table[5] = new int[] { 48, 32, 32, 0 };
        table[6] = new int[] { 32, 128, 128, 32 };
        table[7] = new int[] { 32, 2, 2, 160 };
        table[8] = new int[] { 32, 8, 8, 162 };
        table[9] = new int[] { 144, 128, 128, 0 };
        table[10] = new int[] { 128, 8, 8, 128 };
        table[11] = new int[] { 128, 32, 32, 136 };
        table[12] = new int[] { 128, 2, 2, 168 };
        table[13] = new int[] { 24, 8, 8, 0 };
        table[14] = new int[] { 8, 2, 2, 8 };
        table[15] = new int[] { 8, 128, 128, 10 };
        table[16] = new int[] { 8, 32, 32, 138 };
        return table;
    }

    /**
     * Rows 1 to 4 are the only rows after row 0 with second value 16 and third value 0. Their
     * first values, 2, 32, 128 and 8, match the block values of codeTableA.
     */
    static int[][] createCodeTableF() {
        int[][] table = new int[21][];
        table[0] = new int[] { 186, 16, 0, 170 };
        table[1] = new int[] { 2, 16, 0, 42 };
        table[2] = new int[] { 32, 16, 0, 162 };
        table[3] = new int[] { 128, 16, 0, 168 };
        table[4] = new int[] { 8, 16, 0, 138 };
        table[5] = new int[] { 18, 2, 2, 0 };
        table[6] = new int[] { 2, 32, 32, 2 };
        table[7] = new int[] { 2, 8, 8, 34 };
        table[8] = new int[] { 2, 128, 128, 42 };
        table[9] = new int[] { 48, 32, 32, 0 };
        table[10] = new int[] { 32, 128, 128, 32 };
        table[11] = new int[] { 32, 2, 2, 160 };
        table[12] = new int[] { 32, 8, 8, 162 };
        table[13] = new int[] { 144, 128, 128, 0 };
        table[14] = new int[] { 128, 8, 8, 128 };
        table[15] = new int[] { 128, 32, 32, 136 };
        table[16] = new int[] { 128, 2, 2, 168 };
        table[17] = new int[] { 24, 8, 8, 0 };
        table[18] = new int[] { 8, 2, 2, 8 };
        table[19] = new int[] { 8, 128, 128, 10 };
        table[20] = new int[] { 8, 32, 32, 138 };
        return table;
    }

    /**
     * Sets only the first three entries; index 3 keeps the default 0.
     */
    static int[] createGoalRanges() {
        int[] table = new int[4];
        table[0] = 3;
        table[1] = 3;
        table[2] = 3;
        return table;
    }

    /**
     * The literal 1966080 equals 30 << 16, but both entries are overwritten with 30 before the
     * array is returned. The result is therefore {30, 30}, and scaledDimensions computes 1966080
     * again from it.
     */
    static int[] createDimensions() {
        int[] table = {1966080, 1966080};
        table[0] = 30;
        table[1] = 30;
        return table;
    }

    /**
     * Starts from new int[99] and assigns only nonzero entries. Indices 10, 13, 23, 25, 27, 29,
     * 52, 57, 62, 71, 88 and 93 are skipped and read 0, and the assigned values lie in 4..219.
     */
    static int[] createFrameX() {
        int[] table = new int[99];
        table[0] = 55;
        table[1] = 197;
        table[2] = 181;
        table[3] = 134;
        table[4] = 52;
        table[5] = 24;
        table[6] = 78;
        table[7] = 198;
        table[8] = 107;
        table[9] = 158;
        table[11] = 172;
        table[12] = 156;
        table[14] = 24;
        table[15] = 50;
        table[16] = 158;
        table[17] = 104;
        table[18] = 131;
        table[19] = 78;
        table[20] = 148;
        table[21] = 184;
        table[22] = 135;
        table[24] = 78;
        table[26] = 75;
        table[28] = 73;
        table[30] = 75;
        table[31] = 187;
        table[32] = 104;
        table[33] = 187;
        table[34] = 150;
        table[35] = 129;
        table[36] = 84;
        table[37] = 186;
        table[38] = 155;
        table[39] = 84;
        table[40] = 126;
        table[41] = 43;
        table[42] = 4;
        table[43] = 36;
        table[44] = 116;
        table[45] = 39;
        table[46] = 115;
        table[47] = 37;
        table[48] = 110;
        table[49] = 37;
        table[50] = 112;
        table[51] = 165;
        table[53] = 179;
        table[54] = 26;
        table[55] = 78;
        table[56] = 52;
        table[58] = 181;
        table[59] = 207;
        table[60] = 124;
        table[61] = 182;
        table[63] = 53;
        table[64] = 106;
        table[65] = 163;
        table[66] = 26;
        table[67] = 79;
        table[68] = 134;
        table[69] = 190;
        table[70] = 25;
        table[72] = 53;
        table[73] = 85;
        table[74] = 114;
        table[75] = 142;
        table[76] = 167;
        table[77] = 55;
        table[78] = 82;
        table[79] = 109;
        table[80] = 136;
        table[81] = 161;
        table[82] = 188;
        table[83] = 27;
        table[84] = 54;
        table[85] = 134;
        table[86] = 108;
        table[87] = 81;
        table[89] = 163;
        table[90] = 153;
        table[91] = 94;
        table[92] = 63;
        table[94] = 31;
        table[95] = 219;
        table[96] = 207;
        table[97] = 211;
        table[98] = 207;
        return table;
    }

    /**
     * Indices 62 to 69 are skipped and stay 0; the assigned values lie in 28..382.
     */
    static int[] createFrameY() {
        int[] table = new int[99];
        table[0] = 328;
        table[1] = 55;
        table[2] = 241;
        table[3] = 87;
        table[4] = 88;
        table[5] = 88;
        table[6] = 88;
        table[7] = 178;
        table[8] = 87;
        table[9] = 88;
        table[10] = 88;
        table[11] = 179;
        table[12] = 241;
        table[13] = 118;
        table[14] = 119;
        table[15] = 120;
        table[16] = 120;
        table[17] = 118;
        table[18] = 118;
        table[19] = 119;
        table[20] = 179;
        table[21] = 85;
        table[22] = 298;
        table[23] = 179;
        table[24] = 209;
        table[25] = 209;
        table[26] = 242;
        table[27] = 149;
        table[28] = 179;
        table[29] = 242;
        table[30] = 149;
        table[31] = 112;
        table[32] = 298;
        table[33] = 209;
        table[34] = 149;
        table[35] = 327;
        table[36] = 328;
        table[37] = 139;
        table[38] = 209;
        table[39] = 272;
        table[40] = 272;
        table[41] = 272;
        table[42] = 272;
        table[43] = 179;
        table[44] = 209;
        table[45] = 209;
        table[46] = 242;
        table[47] = 149;
        table[48] = 179;
        table[49] = 242;
        table[50] = 149;
        table[51] = 271;
        table[52] = 328;
        table[53] = 311;
        table[54] = 298;
        table[55] = 298;
        table[56] = 298;
        table[57] = 298;
        table[58] = 382;
        table[59] = 271;
        table[60] = 375;
        table[61] = 356;
        table[70] = 58;
        table[71] = 58;
        table[72] = 59;
        table[73] = 58;
        table[74] = 58;
        table[75] = 57;
        table[76] = 57;
        table[77] = 359;
        table[78] = 359;
        table[79] = 359;
        table[80] = 359;
        table[81] = 28;
        table[82] = 28;
        table[83] = 30;
        table[84] = 30;
        table[85] = 30;
        table[86] = 30;
        table[87] = 30;
        table[88] = 30;
        table[89] = 359;
        table[90] = 378;
        table[91] = 375;
        table[92] = 375;
        table[93] = 370;
        table[94] = 375;
        table[95] = 356;
        table[96] = 292;
        table[97] = 356;
        table[98] = 301;
        return table;
    }

    /**
     * Only nonzero values are assigned. For example, frame 31 has frameDx 11 and frameDy -3, and
     * frame 0 has frameDx 0 and frameDy 1.
     */
    static int[] createFrameDx() {
        int[] table = new int[99];
        table[1] = -4;
        table[2] = -5;
        table[3] = -2;
        table[5] = 1;
        table[10] = -1;
        table[12] = 2;
        table[13] = -4;
        table[14] = -4;
        table[15] = -3;
        table[16] = -1;
        table[17] = -3;
        table[18] = -3;
        table[19] = -4;
        table[20] = -5;
        table[21] = -6;
        table[22] = -6;
        table[31] = 11;
        table[32] = 8;
        table[33] = -2;
        table[34] = -2;
        table[35] = 11;
        table[36] = 8;
        table[37] = 1;
        table[38] = 1;
        table[39] = 1;
        table[40] = 1;
        table[41] = 11;
        table[42] = 8;
        table[43] = 7;
        table[44] = 9;
        table[45] = 10;
        table[46] = 11;
        table[47] = 8;
        table[48] = 8;
        table[49] = 8;
        table[50] = 8;
        table[51] = 6;
        table[52] = 13;
        table[53] = 10;
        table[54] = -2;
        table[55] = -2;
        table[56] = -2;
        table[57] = -2;
        table[59] = -4;
        table[61] = -2;
        table[62] = -1;
        table[63] = -1;
        table[64] = -1;
        table[65] = -1;
        table[66] = -1;
        table[67] = -1;
        table[68] = -1;
        table[69] = -1;
        table[70] = -1;
        table[71] = -2;
        table[72] = -3;
        table[74] = -1;
        table[75] = -3;
        table[77] = -1;
        table[78] = -1;
        table[79] = -1;
        table[80] = -1;
        table[81] = -1;
        table[82] = -2;
        table[83] = -2;
        table[84] = -2;
        table[85] = -2;
        table[86] = -4;
        table[87] = -4;
        table[88] = -3;
        table[89] = -5;
        table[91] = 1;
        table[92] = 1;
        table[93] = 1;
        table[94] = 1;
        table[95] = 3;
        table[96] = 8;
        table[97] = 5;
        table[98] = 8;
        return table;
    }

    /**
     * Values range from -13 (frames 77 to 80) up to 8 (frames 53, 95 and 97).
     */
    static int[] createFrameDy() {
        int[] table = new int[99];
        table[0] = 1;
        table[3] = 1;
        table[5] = -1;
        table[6] = -1;
        table[7] = 1;
        table[8] = 1;
        table[13] = 1;
        table[15] = -1;
        table[16] = -1;
        table[17] = 1;
        table[18] = 1;
        table[21] = -2;
        table[22] = -2;
        table[24] = 3;
        table[25] = 3;
        table[31] = -3;
        table[32] = -3;
        table[33] = 1;
        table[35] = 2;
        table[36] = 1;
        table[37] = 1;
        table[38] = 1;
        table[39] = -2;
        table[40] = -2;
        table[41] = -3;
        table[42] = -3;
        table[44] = 3;
        table[45] = 3;
        table[51] = 4;
        table[52] = 6;
        table[53] = 8;
        table[58] = -5;
        table[59] = -3;
        table[60] = -2;
        table[61] = -2;
        table[63] = 1;
        table[65] = -1;
        table[67] = 1;
        table[68] = 1;
        table[72] = -1;
        table[76] = -3;
        table[77] = -13;
        table[78] = -13;
        table[79] = -13;
        table[80] = -13;
        table[84] = 1;
        table[85] = -1;
        table[86] = -1;
        table[87] = -1;
        table[89] = -5;
        table[90] = -2;
        table[92] = -1;
        table[94] = -1;
        table[95] = 8;
        table[96] = 3;
        table[97] = 8;
        table[98] = 5;
        return table;
    }

    /**
     * Reads the dimensions field directly, so it relies on dimensions being set before halfWidth.
     * 30 >> 1 gives 15, and an odd width rounds down, so 31 >> 1 would also give 15.
     */
    static int computeHalfWidth() {
        return dimensions[0] >> 1;
    }

    /**
     * Indices 1 and 3 are never assigned and stay 0, so the result is {-1, 0, 1, 0, -1}.
     */
    static int[] createEdgeDirections() {
        int[] table = new int[5];
        table[0] = -1;
        table[2] = 1;
        table[4] = -1;
        return table;
    }

    /**
     * Index 2 is never assigned and stays 0, so the result is {2, 1, 0, 3}.
     */
    static int[] createArrowFrames() {
        int[] table = new int[4];
        table[0] = 2;
        table[1] = 1;
        table[3] = 3;
        return table;
    }
}
