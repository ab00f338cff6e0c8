// Game-specific data tables and static data.
public final class GameDataTables {
    short[][] rowTable;
    public static final int PLAYER_COUNT = 4;
    public static final int FIELD_COUNT = 9;
    public static final int BUTTON_COUNT = 11;
    static int[] counters;
    static int initialGold;
    static int maxEnergy;
    static int currentLevel;
    static int difficulty;
    static int gameMode;
    static int comboCount;
    static int[] emptySlots;

    static int[][] baseStats;

    static int[][] effectiveStats;
    static int[][] choices;

    static int[][] skillSlots;

    static int[] moveCounts;

    public static final int HERO_TETRIS = 0;
    public static final int HERO_QUIZ = 1;
    public static final int HERO_DATING = 2;
    public static final int HERO_RPG = 3;

    /**
     * Resets every game table to its starting state, so calling it again discards all earlier
     * progress. emptySlots, GameScreen.itemList and GameScreen.itemList2 are not created here and
     * must already be non-null.
     */
    static void initGame() {
        // 1. Clear all parallel tables
        GameScreen.statTable = null;
        GameScreen.achievements = null;
        GameScreen.flagTable = null;
        counters = null;
        baseStats = null;
        effectiveStats = null;
        choices = null;
        moveCounts = null;
        skillSlots = null;
        GameData.weaponStats = null;
        GameData.armorStats = null;

        // 2. Reset economy
        initialGold = 10000;
        maxEnergy = 5000;
        currentLevel = 0;

        // 3. Set difficulty defaults
        difficulty = 1;
        // 1 is HERO_QUIZ, and the addUniqueId call below reads this hero's baseStats row.
        GameScreen.activeHero = 1;
        gameMode = 1;
        GameData.enabledFlag = 0;

        // 4. Allocate master stat table
        GameScreen.statTable = new int[PLAYER_COUNT][6];

        // 5a. Allocate achievements array
        GameScreen.achievements = new int[BUTTON_COUNT];
        GameScreen.achievements[0] = 1;
        // Of the 11 entries, only indices 0 and 7 start at 1; the rest start at 0.
        GameScreen.achievements[7] = 1;

        // 5b. Allocate counters
        counters = new int[PLAYER_COUNT];
        // Index 0 keeps its default 0, so counters[i] == i for all four players.
        counters[1] = 0x1;
        counters[2] = 0x2;
        counters[3] = 0x3;

        // 6. Allocate flag table
        GameScreen.flagTable = new byte[47][2];

        // 7. Mark all slots empty
        for (int i = 0; i < emptySlots.length; i++) {
            // Only existing entries are overwritten; the array keeps whatever length it was given
            // elsewhere.
            emptySlots[i] = -1; // empty slot marker
        }

        // 8. Allocate baseStats
        baseStats = new int[PLAYER_COUNT][];
        // Each row holds FIELD_COUNT = 9 values. The heroes differ only at index 7, with values 0,
        // 0, 1 and 16.
        baseStats[HERO_TETRIS] = new int[]{0, 60, 60, 60, 10, 0, 5000, 0, 0};
        baseStats[HERO_QUIZ]    = new int[]{0, 60, 60, 60, 10, 0, 5000, 0, 0};
        baseStats[HERO_DATING]  = new int[]{0, 60, 60, 60, 10, 0, 5000, 1, 0};
        baseStats[HERO_RPG]     = new int[]{0, 60, 60, 60, 10, 0, 5000, 16, 0};

        // Must run after activeHero is set and baseStats is filled. With activeHero = 1
        // (HERO_QUIZ) this passes baseStats[1][7], which is 0; for HERO_RPG the value would be 16.
        addUniqueId(baseStats[GameScreen.activeHero][7]);

        // 9. Allocate zeroed effectiveStats
        effectiveStats = new int[PLAYER_COUNT][FIELD_COUNT - 1];

        // 10. Initialize choices
        choices = new int[PLAYER_COUNT][];
        choices[HERO_TETRIS] = new int[]{0, -1, -1, -1};
        choices[HERO_QUIZ]    = new int[]{0, -1, -1, -1};
        choices[HERO_DATING]  = new int[]{0, -1, -1, -1};
        // Only HERO_RPG starts with a nonzero first choice (0x1b = 27). In every row the remaining
        // three slots are -1.
        choices[HERO_RPG]     = new int[]{0x1b, -1, -1, -1};

        // 11. Default move counts
        moveCounts = new int[]{0x1, 0x1, 0x1, 0x1};

        // 12. Default move IDs
        skillSlots = new int[PLAYER_COUNT][];
        skillSlots[HERO_TETRIS] = new int[]{
            0x22, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0
        };
        // This row has 34 entries, while the other three heroes' rows have 36.
        skillSlots[HERO_QUIZ]     = new int[]{
            0x22, 0x1b, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1
        };
        skillSlots[HERO_DATING]   = new int[]{
            0x22, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0
        };
        skillSlots[HERO_RPG]      = new int[]{
            0x22, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0
        };

        // 13. Reset item lists
        if (GameScreen.itemList.size() > 0) {
            GameScreen.itemList.removeAllElements();
        }
        if (GameScreen.itemList2.size() > 0) {
            GameScreen.itemList2.removeAllElements();
        }

        // 14. Rebuild weapon stats (45 entries)
        int[][] newWeapons = new int[45][];
        // Each weapon row has 13 entries. Column 0 is 0 for every weapon, column 2 equals the row
        // index (row 44 holds 0x2c = 44) and column 11 is always -1.
        newWeapons[0] = new int[] { 0, 70, 0, 10, 1, 9, 0, 0, 0, 150, -1, -1, 2 };
        newWeapons[1] = new int[] { 0, 69, 0x1, 50, 1, 10, 0, 0, 0, 100, -1, -1, 1 };
        newWeapons[2] = new int[] { 0, 60, 0x2, 65, 1, 15, 0, 0, 0, 300, -1, -1, 1 };
        newWeapons[3] = new int[] { 0, 59, 0x3, 55, 1, 28, 0, 0, 0, 700, -1, -1, 2 };
        newWeapons[4] = new int[] { 0, 55, 0x4, 30, 1, 25, 0, 0, 0, 1000, -1, -1, 3 };
        newWeapons[5] = new int[] { 0, 65, 0x5, 72, 1, 38, 0, 0, 0, 1500, -1, -1, 3 };
        newWeapons[6] = new int[] { 0, 58, 0x6, 48, 0, 35, 0, 0, 0, 2000, 3, -1, 5 };
        newWeapons[7] = new int[] { 0, 68, 0x7, 80, 0, 60, 0, 0, 0, 2400, 11, -1, 5 };
        newWeapons[8] = new int[] { 0, 61, 0x8, 64, 0, 48, 0, 0, 0, 4000, 13, -1, 5 };
        newWeapons[9] = new int[] { 0, 67, 0x9, 95, 0, 85, 0, 0, 0, 0, 15, -1, 4 };
        newWeapons[10] = new int[] { 0, 63, 0xa, 105, 0, 72, 0, 30, 0, 0, 23, -1, 6 };
        newWeapons[11] = new int[] { 0, 66, 0xb, 115, 0, 125, 0, 0, 100, 0, 14, -1, 6 };
        newWeapons[12] = new int[] { 0, 62, 0xc, 100, 1, 74, 5, 0, 50, 0, -1, -1, 6 };
        newWeapons[13] = new int[] { 0, 56, 0xd, 100, 0, 90, 0, 10, 0, 0, 9, -1, 5 };
        newWeapons[14] = new int[] { 0, 57, 0xe, 58, 0, 70, 0, 0, 0, 0, 26, -1, 6 };
        newWeapons[15] = new int[] { 0, 64, 0xf, 64, 0, 82, 0, 0, 0, 0, 0, -1, 6 };
        newWeapons[16] = new int[] { 0, 54, 0x10, 64, 0, 74, 0, 0, 0, 0, 6, -1, 5 };
        newWeapons[17] = new int[] { 0, 89, 0x11, 40, 1, 4, 0, 10, 0, 50, -1, -1, 1 };
        newWeapons[18] = new int[] { 0, 94, 0x12, 55, 1, 5, 0, 18, 0, 150, -1, -1, 2 };
        newWeapons[19] = new int[] { 0, 97, 0x13, 50, 1, 10, 0, 30, 0, 500, -1, -1, 3 };
        newWeapons[20] = new int[] { 0, 95, 0x14, 60, 1, 16, 0, 42, 0, 1200, -1, -1, 4 };
        newWeapons[21] = new int[] { 0, 93, 0x15, 68, 1, 35, 0, 70, 0, 3000, 5, -1, 5 };
        newWeapons[22] = new int[] { 0, 92, 0x16, 75, 1, 45, 0, 65, 0, 3000, 8, -1, 5 };
        newWeapons[23] = new int[] { 0, 91, 0x17, 70, 1, 50, 0, 60, 0, 3000, 12, -1, 5 };
        newWeapons[24] = new int[] { 0, 96, 0x18, 80, 1, 40, 0, 68, 0, 3000, 24, -1, 5 };
        newWeapons[25] = new int[] { 0, 90, 0x19, 85, 0, 65, 5, 90, 50, 4000, 21, -1, 6 };
        newWeapons[26] = new int[] { 0, 98, 0x1a, 100, 1, 75, 0, 120, 0, 0, 33, -1, 6 };
        newWeapons[27] = new int[] { 0, 88, 0x1b, 52, 1, 16, 2, 0, 10, 50, -1, -1, 1 };
        newWeapons[28] = new int[] { 0, 87, 0x1c, 62, 1, 32, 3, 0, 20, 250, -1, -1, 2 };
        newWeapons[29] = new int[] { 0, 86, 0x1d, 68, 1, 45, 5, 0, 30, 500, -1, -1, 3 };
        newWeapons[30] = new int[] { 0, 85, 0x1e, 80, 1, 58, 7, 0, 50, 800, -1, -1, 4 };
        newWeapons[31] = new int[] { 0, 82, 0x1f, 72, 1, 64, 4, 0, 40, 1000, 4, -1, 5 };
        newWeapons[32] = new int[] { 0, 81, 0x20, 85, 1, 88, 8, 0, 80, 2500, -1, -1, 5 };
        newWeapons[33] = new int[] { 0, 84, 0x21, 80, 1, 100, 6, 0, 1500, 0, 26, -1, 5 };
        newWeapons[34] = new int[] { 0, 83, 0x22, 110, 0, 135, 5, 30, 100, 0, 23, -1, 6 };
        newWeapons[35] = new int[] { 0, 71, 0x23, 40, 0, 5, 0, 0, 0, 100, -1, -1, 1 };
        newWeapons[36] = new int[] { 0, 80, 0x24, 65, 1, 30, 0, 0, 0, 400, -1, -1, 1 };
        newWeapons[37] = new int[] { 0, 72, 0x25, 78, 1, 46, 0, 0, 0, 1000, -1, -1, 2 };
        newWeapons[38] = new int[] { 0, 74, 0x26, 95, 1, 64, 0, 0, 0, 2000, -1, -1, 3 };
        newWeapons[39] = new int[] { 0, 75, 0x27, 105, 1, 80, 0, 0, 0, 3000, 10, -1, 4 };
        newWeapons[40] = new int[] { 0, 77, 0x28, 125, 0, 105, 0, 0, 0, 0, 5, -1, 4 };
        newWeapons[41] = new int[] { 0, 76, 0x29, 120, 0, 135, 0, 0, 0, 0, 19, -1, 5 };
        newWeapons[42] = new int[] { 0, 78, 0x2a, 130, 1, 150, 0, 0, 0, 0, 14, -1, 5 };
        newWeapons[43] = new int[] { 0, 79, 0x2b, 150, 0, 190, 0, 0, 0, 0, 32, -1, 6 };
        newWeapons[44] = new int[] { 0, 73, 0x2c, 90, 1, 75, 0, 0, 0, 0, -1, -1, 6 };
        // Assigned only after all 45 rows are filled, so weaponStats never refers to a partly
        // built array.
        GameData.weaponStats = newWeapons;

        // 15. Rebuild armor stats (30 items)
        int[][] newArmor = new int[30][];
        // Armor rows use the same 13-entry layout, with column 0 set to 1 instead of 0. Column 2
        // again equals the row index (row 29 holds 0x1d = 29).
        newArmor[0] = new int[]{1, 11, 0x0, 20, 1, 0, 5, 0, 0, 50, -1, -1, 1};
        newArmor[1] = new int[]{1, 11, 0x1, 30, 1, 0, 6, 0, 0, 100, -1, -1, 1};
        newArmor[2] = new int[]{1, 13, 0x2, 45, 1, 0, 8, 0, 0, 400, -1, -1, 2};
        newArmor[3] = new int[]{1, 13, 0x3, 60, 1, 0, 10, 0, 0, 1000, -1, -1, 2};
        newArmor[4] = new int[]{1, 12, 0x4, 50, 1, 0, 7, 0, 0, 800, -1, -1, 3};
        newArmor[5] = new int[]{1, 12, 0x5, 52, 1, 0, 12, 10, 0, 1500, -1, -1, 3};
        newArmor[6] = new int[]{1, 12, 0x6, 64, 1, 0, 18, 0, 50, 2000, -1, -1, 3};
        newArmor[7] = new int[]{1, 10, 0x7, 58, 1, 0, 9, 0, 0, 3000, -1, -1, 4};
        newArmor[8] = new int[]{1, 10, 0x8, 66, 1, 0, 24, 0, 90, 4000, -1, -1, 4};
        newArmor[9] = new int[]{1, 10, 0x9, 72, 1, 10, 28, 10, 75, 0, -1, -1, 5};
        newArmor[10] = new int[]{1, 9, 0xa, 80, 1, 0, 22, 0, 0, 0, -1, -1, 4};
        newArmor[11] = new int[]{1, 9, 0xb, 100, 1, 0, 32, 0, 0, 0, -1, -1, 5};
        newArmor[12] = new int[]{1, 9, 0xc, 140, 1, 30, 40, 0, 150, 0, -1, -1, 6};
        newArmor[13] = new int[]{1, 9, 0xd, 90, 0, 0, 28, 0, 100, 0, 6, -1, 6};
        newArmor[14] = new int[]{1, 8, 0xe, 10, 1, 0, 2, 0, 0, 50, -1, -1, 1};
        newArmor[15] = new int[]{1, 8, 0xf, 15, 1, 0, 4, 0, 0, 150, -1, -1, 1};
        newArmor[16] = new int[]{1, 8, 0x10, 18, 1, 0, 6, 5, 0, 550, -1, -1, 2};
        newArmor[17] = new int[]{1, 5, 0x11, 20, 1, 0, 7, 8, 0, 1500, -1, -1, 3};
        newArmor[18] = new int[]{1, 5, 0x12, 12, 1, 0, 12, 10, 0, 2000, -1, -1, 3};
        newArmor[19] = new int[]{1, 5, 0x13, 16, 1, 0, 8, 0, 0, 1000, -1, -1, 4};
        newArmor[20] = new int[]{1, 7, 0x14, 22, 1, 0, 8, 12, 0, 3000, -1, -1, 4};
        newArmor[21] = new int[]{1, 7, 0x15, 26, 1, 0, 16, 16, 0, 3500, -1, -1, 5};
        newArmor[22] = new int[]{1, 7, 0x16, 28, 1, 0, 10, 24, 0, 4000, -1, -1, 5};
        newArmor[23] = new int[]{1, 6, 0x17, 12, 1, 0, 8, 0, 0, 200, -1, -1, 2};
        newArmor[24] = new int[]{1, 6, 0x18, 18, 1, 0, 10, 0, 0, 500, -1, -1, 4};
        newArmor[25] = new int[]{1, 6, 0x19, 35, 0, 15, 22, 0, 50, 3500, 1, -1, 5};
        newArmor[26] = new int[]{1, 6, 0x1a, 18, 0, 0, 18, 12, 50, 3000, 2, -1, 5};
        newArmor[27] = new int[]{1, 6, 0x1b, 8, 0, 12, 15, 0, 50, 3000, 4, -1, 5};
        newArmor[28] = new int[]{1, 6, 0x1c, 26, 0, 0, 20, 16, 50, 3000, 3, -1, 5};
        newArmor[29] = new int[]{1, 6, 0x1d, 28, 0, 15, 16, 15, 90, 0, 5, -1, 6};
        // Assigned only after all 30 rows are filled, so armorStats never refers to a partly built
        // array.
        GameData.armorStats = newArmor;

        // Runs last, after every table above has been rebuilt.
        refreshDisplayStats();
    }

}
