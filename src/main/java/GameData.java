// Static game data: equipment and item tables, icons, skills, shops, quests, jobs, the ranking and
// the dialogue texts.
public final class GameData {
    // Weapon (45) and armor (30) rows of 13 values: kind, iconTable row, name index, (unused),
    // socket open, AT+, DF+, MA+, HP+, price, skillNames index, inlaid gem, grade.
    // GameDataTables.initGame() builds both; the workshop and loadGame write into them.
    static int[][] weaponStats;
    /**
     * Thirty rows, so each row's name index column can point into the thirty armorNames entries,
     * and its icon column into the armor icon rows 5-13 of iconTable. A gem inlaid in armor adds
     * only its DF+ and HP+ columns. For example, gem row 3 (HP+30) raises HP by 30. Gem row 0
     * carries only AT+5, so in armor it adds nothing. Gem row 6 (DF+10, HP+50) adds both of its
     * values.
     */
    static int[][] armorStats;

    // Accessory rows in the same 13-value layout, kind 2. Accessories take no gem.
    static final int[][] accessoryStats = {
        {2, 14, 0, 0, 0, 3, 0, 0, 0, 300, -1, -1, 1},
        {2, 14, 1, 0, 0, 0, 3, 0, 0, 300, -1, -1, 1},
        {2, 14, 2, 0, 0, 0, 0, 3, 0, 300, -1, -1, 1},
        {2, 14, 3, 0, 0, 0, 0, 0, 30, 300, -1, -1, 1},
        {2, 15, 4, 0, 0, 2, 2, 0, 0, 500, -1, -1, 2},
        {2, 15, 5, 0, 0, 0, 2, 2, 10, 800, -1, -1, 2},
        {2, 15, 6, 0, 0, 3, 3, 3, 0, 1500, -1, -1, 3},
        {2, 16, 7, 0, 0, 0, 5, 0, 20, 1000, -1, -1, 3},
        {2, 16, 8, 0, 0, 6, 0, 0, 0, 1200, -1, -1, 3},
        {2, 16, 9, 0, 0, 0, 0, 6, 0, 1200, -1, -1, 3},
        // Row 10 is a story item (GameScreen addItem sets an event flag for it): not for sale.
        {2, 16, 10, 0, 0, 0, 0, 0, 0, 0, -1, -1, 4},
        {2, 14, 11, 0, 0, 8, 0, 0, 0, 2000, -1, -1, 4},
        {2, 14, 12, 0, 0, 0, 0, 8, 0, 2000, -1, -1, 4},
        {2, 14, 13, 0, 0, 0, 8, 0, 0, 2000, -1, -1, 4},
        {2, 14, 14, 0, 0, 5, 5, 5, 50, 4000, -1, -1, 5},
        {2, 15, 15, 0, 0, 0, 6, 10, 30, 0, -1, -1, 5},
        {2, 16, 16, 0, 0, 0, 5, 5, 80, 3500, -1, -1, 5},
        {2, 16, 17, 0, 0, 12, 0, 12, 0, 4000, -1, -1, 5},
        {2, 16, 18, 0, 0, 10, 10, 0, 50, 0, -1, -1, 6},
        {2, 16, 19, 0, 0, 5, 5, 0, 0, 1500, -1, -1, 4},
        {2, 16, 20, 0, 0, 15, 15, 15, 100, 0, -1, -1, 6}
    };

    /**
     * Forty-five names in four groups: 17 + 10 + 8 + 10 = 45. This count must match the 45
     * weaponStats rows and the 45 weaponIcons entries, and it matches the 45 iconTable rows 54-98.
     * The groups run sword, staff, spear, axe, but the icon kinds are numbered 1 sword, 2 axe, 3
     * spear, 4 staff, so the group order is not the icon order. For example, id 20 lies in the
     * staff group 17-26, and weaponIcons[20] is 4. iconTable row 4 is then the cell at x 4 % 10 *
     * 16 = 64, y 4 / 10 * 16 = 0.
     */
    static final String[] weaponNames = {
        // 0-16 swords
        "\u77ED\u5251", "\u6728\u5251", "\u94C1\u5251", "\u94A2\u5251", "\u5F2F\u5200", "\u9614\u5251", "\u9A91\u58EB\u5251", "\u706B\u7130\u5251", "\u5BD2\u51B0\u5251", "\u96F7\u9E23\u5251",
        "\u9B54\u5251", "\u5723\u5251", "\u738B\u8005\u4E4B\u5251", "\u5996\u5200", "\u9F99\u7259\u5251", "\u52C7\u8005\u4E4B\u5251", "\u6697\u9ED1\u5251",
        // 17-26 staves
        "\u6728\u6756", "\u6A61\u6728\u6756", "\u9B54\u6CD5\u6756", "\u6C34\u6676\u6756", "\u706B\u7130\u6756", "\u5BD2\u51B0\u6756", "\u96F7\u7535\u6756", "\u98CE\u4E4B\u6756", "\u8D24\u8005\u4E4B\u6756",
        "\u795E\u4E4B\u6756",
        // 27-34 spears
        "\u77ED\u67AA", "\u957F\u67AA", "\u94C1\u67AA", "\u94A2\u67AA", "\u9A91\u58EB\u67AA", "\u6218\u621F", "\u5723\u67AA", "\u9F99\u67AA",
        // 35-44 axes
        "\u624B\u65A7", "\u6218\u65A7", "\u94C1\u65A7", "\u94A2\u65A7", "\u5DE8\u65A7", "\u53CC\u5203\u65A7", "\u9B54\u65A7", "\u72C2\u6218\u65A7", "\u96F7\u795E\u4E4B\u65A7", "\u7834\u574F\u4E4B\u65A7"
    };

    /**
     * Thirty entries, three lines of ten, so an armor name index from 0 to 29 stays in range. The
     * shopStock pairs of kind 1 name armor ids 0-8 and 14-25 across the four towns, all below 30.
     * Adding an armor row past 29 needs a name here first.
     */
    static final String[] armorNames = {
        "\u5E03\u8863", "\u76AE\u8863", "\u76AE\u7532", "\u786C\u76AE\u7532", "\u9501\u5B50\u7532", "\u9CDE\u7532", "\u94F6\u7532", "\u94C1\u7532", "\u94A2\u7532", "\u9F99\u9CDE\u7532",
        "\u9A91\u58EB\u94E0\u7532", "\u91CD\u94E0", "\u5723\u94E0", "\u9B54\u94E0", "\u5E03\u5E3D", "\u76AE\u5E3D", "\u9B54\u6CD5\u5E3D", "\u6CD5\u888D", "\u4E1D\u7EF8\u6CD5\u888D", "\u8D24\u8005\u6CD5\u888D",
        "\u795E\u5B98\u888D", "\u796D\u53F8\u888D", "\u5723\u888D", "\u6728\u76FE", "\u94C1\u76FE", "\u9A91\u58EB\u76FE", "\u9B54\u6CD5\u76FE", "\u5723\u76FE", "\u9F99\u76FE", "\u795E\u76FE"
    };

    /**
     * Twenty-one entries (8 + 7 + 6), one per accessoryStats row. Each row's name index column
     * equals its own row number 0-20, so row r shows entry r. For example, row 14 is named by
     * entry 14 and gives AT+5, DF+5, MA+5 and HP+50 for 4000 gold at grade 5. Rows 15, 18 and 20
     * share row 10's price of 0.
     */
    static final String[] accessoryNames = {
        "\u529B\u91CF\u6212\u6307", "\u5B88\u62A4\u6212\u6307", "\u9B54\u529B\u6212\u6307", "\u751F\u547D\u6212\u6307", "\u94DC\u9879\u94FE", "\u94F6\u9879\u94FE", "\u91D1\u9879\u94FE", "\u62A4\u8EAB\u7B26",
        "\u52C7\u6C14\u5FBD\u7AE0", "\u667A\u6167\u5FBD\u7AE0", "\u738B\u5BB6\u5FBD\u7AE0", "\u7EA2\u5B9D\u77F3\u6212\u6307", "\u84DD\u5B9D\u77F3\u6212\u6307", "\u7EFF\u5B9D\u77F3\u6212\u6307", "\u94BB\u77F3\u6212\u6307",
        "\u7CBE\u7075\u9879\u94FE", "\u5929\u4F7F\u4E4B\u7FBD", "\u6076\u9B54\u4E4B\u773C", "\u9F99\u4E4B\u62A4\u7B26", "\u75BE\u98CE\u624B\u956F", "\u52C7\u8005\u4E4B\u8BC1"
    };

    // Icon rows: sheet (itemImages index; for the weapon rows 54-98 also the battle images index),
    // source x, y, width, height. Every icon is a 16 x 16 cell of sheet 0, row r at column r % 10
    // and line r / 10, so sheet 0 is 160 x 160. Row 0 is the empty-slot cell, 1-4 the weapon
    // kinds, 5-13 armor, 14-16 accessories, 17 gems, 18 materials, 19 potions, 20 key items,
    // 21 gold, 37 skill books and 54-98 the weapons held in battle. The other rows are spare.
    static final int[][] iconTable = {
        {0, 0, 0, 16, 16},
        {0, 16, 0, 16, 16},
        {0, 32, 0, 16, 16},
        {0, 48, 0, 16, 16},
        {0, 64, 0, 16, 16},
        {0, 80, 0, 16, 16},
        {0, 96, 0, 16, 16},
        {0, 112, 0, 16, 16},
        {0, 128, 0, 16, 16},
        {0, 144, 0, 16, 16},
        {0, 0, 16, 16, 16},
        {0, 16, 16, 16, 16},
        {0, 32, 16, 16, 16},
        {0, 48, 16, 16, 16},
        {0, 64, 16, 16, 16},
        {0, 80, 16, 16, 16},
        {0, 96, 16, 16, 16},
        {0, 112, 16, 16, 16},
        {0, 128, 16, 16, 16},
        {0, 144, 16, 16, 16},
        {0, 0, 32, 16, 16},
        {0, 16, 32, 16, 16},
        {0, 32, 32, 16, 16},
        {0, 48, 32, 16, 16},
        {0, 64, 32, 16, 16},
        {0, 80, 32, 16, 16},
        {0, 96, 32, 16, 16},
        {0, 112, 32, 16, 16},
        {0, 128, 32, 16, 16},
        {0, 144, 32, 16, 16},
        {0, 0, 48, 16, 16},
        {0, 16, 48, 16, 16},
        {0, 32, 48, 16, 16},
        {0, 48, 48, 16, 16},
        {0, 64, 48, 16, 16},
        {0, 80, 48, 16, 16},
        {0, 96, 48, 16, 16},
        {0, 112, 48, 16, 16},
        {0, 128, 48, 16, 16},
        {0, 144, 48, 16, 16},
        {0, 0, 64, 16, 16},
        {0, 16, 64, 16, 16},
        {0, 32, 64, 16, 16},
        {0, 48, 64, 16, 16},
        {0, 64, 64, 16, 16},
        {0, 80, 64, 16, 16},
        {0, 96, 64, 16, 16},
        {0, 112, 64, 16, 16},
        {0, 128, 64, 16, 16},
        {0, 144, 64, 16, 16},
        {0, 0, 80, 16, 16},
        {0, 16, 80, 16, 16},
        {0, 32, 80, 16, 16},
        {0, 48, 80, 16, 16},
        {0, 64, 80, 16, 16},
        {0, 80, 80, 16, 16},
        {0, 96, 80, 16, 16},
        {0, 112, 80, 16, 16},
        {0, 128, 80, 16, 16},
        {0, 144, 80, 16, 16},
        {0, 0, 96, 16, 16},
        {0, 16, 96, 16, 16},
        {0, 32, 96, 16, 16},
        {0, 48, 96, 16, 16},
        {0, 64, 96, 16, 16},
        {0, 80, 96, 16, 16},
        {0, 96, 96, 16, 16},
        {0, 112, 96, 16, 16},
        {0, 128, 96, 16, 16},
        {0, 144, 96, 16, 16},
        {0, 0, 112, 16, 16},
        {0, 16, 112, 16, 16},
        {0, 32, 112, 16, 16},
        {0, 48, 112, 16, 16},
        {0, 64, 112, 16, 16},
        {0, 80, 112, 16, 16},
        {0, 96, 112, 16, 16},
        {0, 112, 112, 16, 16},
        {0, 128, 112, 16, 16},
        {0, 144, 112, 16, 16},
        {0, 0, 128, 16, 16},
        {0, 16, 128, 16, 16},
        {0, 32, 128, 16, 16},
        {0, 48, 128, 16, 16},
        {0, 64, 128, 16, 16},
        {0, 80, 128, 16, 16},
        {0, 96, 128, 16, 16},
        {0, 112, 128, 16, 16},
        {0, 128, 128, 16, 16},
        {0, 144, 128, 16, 16},
        {0, 0, 144, 16, 16},
        {0, 16, 144, 16, 16},
        {0, 32, 144, 16, 16},
        {0, 48, 144, 16, 16},
        {0, 64, 144, 16, 16},
        {0, 80, 144, 16, 16},
        {0, 96, 144, 16, 16},
        {0, 112, 144, 16, 16},
        {0, 128, 144, 16, 16}
    };

    // List icon of each weapon id: its kind, 1 sword, 2 axe, 3 spear, 4 staff.
    static final int[] weaponIcons = {
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
        3, 3, 3, 3, 3, 3, 3, 3,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2
    };

    // Usable items and gems, indexed by item id; column 2 is the itemTable row.
    // Gems, kind 3: {3, icon, itemTable row, 0, AT+, DF+, MA+, HP+, price, skillNames index or -1,
    // grade}. A gem inlaid in a weapon adds AT+ and MA+, in armor DF+ and HP+.
    // Other items, kind 4: {4, icon, itemTable row, price, grade}. A price of 0 is not for sale.
    // Rows 0-5 are crafted by the workshop (gemRecipes), 7, 12, 19-21, 27 and 30 are story
    // items, and 36-42 add goldItemValues gold instead of entering the inventory. Used in battle,
    // an item does what GameScreen.useHealingItem does for its id: 23-26 are the potions.
    static final int[][] itemStats = {
        {3, 17, 0, 0, 5, 0, 0, 0, 500, -1, 2},
        {3, 17, 1, 0, 0, 0, 5, 0, 500, -1, 2},
        {3, 17, 2, 0, 0, 5, 0, 0, 500, -1, 2},
        {3, 17, 3, 0, 0, 0, 0, 30, 500, -1, 2},
        {3, 17, 4, 0, 5, 0, 5, 0, 1000, -1, 3},
        {3, 17, 5, 0, 8, 8, 8, 50, 3000, -1, 5},
        {3, 17, 6, 0, 0, 10, 0, 50, 1500, -1, 4},
        {3, 17, 7, 0, 0, 0, 0, 0, 0, -1, 6},
        {3, 17, 8, 0, 10, 0, 0, 0, 2000, -1, 4},
        {3, 17, 9, 0, 0, 10, 0, 0, 2000, -1, 4},
        {3, 17, 10, 0, 0, 0, 10, 0, 2000, -1, 4},
        {3, 17, 11, 0, 0, 0, 0, 100, 2000, -1, 5},
        {4, 20, 12, 0, 6},
        {4, 18, 13, 50, 1},
        {4, 18, 14, 100, 2},
        {4, 18, 15, 200, 3},
        {4, 18, 16, 150, 2},
        {4, 18, 17, 80, 1},
        {4, 18, 18, 500, 5},
        {4, 20, 19, 0, 6},
        {4, 20, 20, 0, 6},
        {4, 20, 21, 0, 6},
        {4, 19, 22, 500, 4},
        {4, 19, 23, 20, 1},
        {4, 19, 24, 50, 1},
        {4, 19, 25, 150, 3},
        {4, 19, 26, 1000, 5},
        {4, 20, 27, 0, 6},
        {4, 19, 28, 100, 2},
        {4, 19, 29, 300, 4},
        {4, 20, 30, 0, 6},
        {4, 18, 31, 30, 1},
        {4, 18, 32, 60, 2},
        {4, 18, 33, 60, 2},
        {4, 18, 34, 300, 3},
        {4, 18, 35, 800, 5},
        {4, 21, 36, 0, 1},
        {4, 21, 37, 0, 1},
        {4, 21, 38, 0, 2},
        {4, 21, 39, 0, 3},
        {4, 21, 40, 0, 4},
        {4, 21, 41, 0, 5},
        {4, 21, 42, 0, 6}
    };

    // Name and effect text of each itemStats row.
    static final String[][] itemTable = {
        {"\u7EA2\u5B9D\u77F3", "\u9576\u5D4C\u540E\u653B\u51FB\u529B\u4E0A\u5347"},
        {"\u84DD\u5B9D\u77F3", "\u9576\u5D4C\u540E\u9B54\u6CD5\u529B\u4E0A\u5347"},
        {"\u7EFF\u5B9D\u77F3", "\u9576\u5D4C\u540E\u9632\u5FA1\u529B\u4E0A\u5347"},
        {"\u9EC4\u5B9D\u77F3", "\u9576\u5D4C\u540E\u751F\u547D\u503C\u4E0A\u5347"},
        {"\u7D2B\u6C34\u6676", "\u9576\u5D4C\u540E\u653B\u51FB\u548C\u9B54\u6CD5\u4E0A\u5347"},
        {"\u94BB\u77F3", "\u9576\u5D4C\u540E\u5168\u90E8\u80FD\u529B\u4E0A\u5347"},
        {"\u6708\u5149\u77F3", "\u9576\u5D4C\u540E\u9632\u5FA1\u548C\u751F\u547D\u4E0A\u5347"},
        {"\u795E\u79D8\u5B9D\u77F3", "\u4E00\u9897\u795E\u79D8\u7684\u5B9D\u77F3"},
        {"\u706B\u7130\u77F3", "\u9576\u5D4C\u540E\u653B\u51FB\u529B\u4E0A\u5347"},
        {"\u5BD2\u51B0\u77F3", "\u9576\u5D4C\u540E\u9632\u5FA1\u529B\u4E0A\u5347"},
        {"\u96F7\u7535\u77F3", "\u9576\u5D4C\u540E\u9B54\u6CD5\u529B\u4E0A\u5347"},
        {"\u5723\u5149\u77F3", "\u9576\u5D4C\u540E\u751F\u547D\u503C\u4E0A\u5347"},
        {"\u795E\u79D8\u77F3\u677F", "\u4E00\u5757\u53E4\u8001\u7684\u77F3\u677F"},
        {"\u94C1\u77FF\u77F3", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u94F6\u77FF\u77F3", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u91D1\u77FF\u77F3", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u9B54\u6CD5\u6C34\u6676", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u517D\u9AA8", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u9F99\u9CDE", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u4FE1\u7269\u4E00", "\u91CD\u8981\u7684\u7269\u54C1"},
        {"\u4FE1\u7269\u4E8C", "\u91CD\u8981\u7684\u7269\u54C1"},
        {"\u4FE1\u7269\u4E09", "\u91CD\u8981\u7684\u7269\u54C1"},
        {"\u590D\u6D3B\u836F", "\u4F7F\u5012\u4E0B\u7684\u540C\u4F34\u590D\u6D3B"},
        {"\u836F\u8349", "\u6062\u590D\u5C11\u91CF\u751F\u547D"},
        {"\u56DE\u590D\u836F", "\u6062\u590D\u751F\u547D"},
        {"\u9AD8\u7EA7\u56DE\u590D\u836F", "\u6062\u590D\u5927\u91CF\u751F\u547D"},
        {"\u4E07\u80FD\u836F", "\u6062\u590D\u5168\u90E8\u751F\u547D"},
        {"\u4FE1\u7269\u4E94", "\u91CD\u8981\u7684\u7269\u54C1"},
        {"\u9B54\u6CD5\u836F\u6C34", "\u6062\u590D\u884C\u52A8\u503C"},
        {"\u5927\u9B54\u6CD5\u836F\u6C34", "\u6062\u590D\u5927\u91CF\u884C\u52A8\u503C"},
        {"\u4FE1\u7269\u56DB", "\u91CD\u8981\u7684\u7269\u54C1"},
        {"\u6728\u6750", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u76AE\u9769", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u5E03\u6599", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u9B54\u77F3", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"\u661F\u7802", "\u5408\u6210\u5B9D\u77F3\u7684\u6750\u6599"},
        {"100\u91D1\u5E01", "\u83B7\u5F97100\u91D1\u5E01"},
        {"200\u91D1\u5E01", "\u83B7\u5F97200\u91D1\u5E01"},
        {"300\u91D1\u5E01", "\u83B7\u5F97300\u91D1\u5E01"},
        {"500\u91D1\u5E01", "\u83B7\u5F97500\u91D1\u5E01"},
        {"1000\u91D1\u5E01", "\u83B7\u5F971000\u91D1\u5E01"},
        {"2000\u91D1\u5E01", "\u83B7\u5F972000\u91D1\u5E01"},
        {"5000\u91D1\u5E01", "\u83B7\u5F975000\u91D1\u5E01"}
    };

    // Gold added by the items 36-42, at [id - 36].
    static final int[] goldItemValues = {100, 200, 300, 500, 1000, 2000, 5000};

    // Workshop recipes: row r makes gem r, as (material item id, amount) pairs.
    static final int[][] gemRecipes = {
        {13, 2, 16, 1},
        {14, 2, 16, 1},
        {13, 2, 17, 1},
        {14, 2, 17, 1},
        {15, 2, 34, 1},
        {15, 3, 18, 1, 35, 1}
    };

    // Shop stock of each town (currentArea - 23) as (kind, id) pairs: kind 1 armor, 4 items.
    static final int[][] shopStock = {
        {1, 0, 1, 1, 1, 14, 1, 15, 1, 23, 4, 23, 4, 24, 4, 13, 4, 17},
        {1, 2, 1, 3, 1, 16, 1, 17, 1, 24, 4, 23, 4, 24, 4, 28, 4, 14, 4, 31},
        {1, 4, 1, 5, 1, 6, 1, 18, 1, 19, 1, 20, 4, 24, 4, 25, 4, 28, 4, 16, 4, 32},
        {1, 7, 1, 8, 1, 21, 1, 22, 1, 25, 4, 25, 4, 22, 4, 29, 4, 26, 4, 15, 4, 33}
    };

    // Skills 0-24 are magic (MA), 25-33 techniques (AT), 34 the plain attack every hero has,
    // 35-40 party attacks and 41-45 effects that may trigger on an attack.
    static final String[] skillNames = {
        "\u706B\u7403\u672F", "\u706B\u7130\u672F", "\u70C8\u7130\u672F", "\u51B0\u7BAD\u672F", "\u51B0\u51BB\u672F", "\u66B4\u98CE\u96EA", "\u96F7\u51FB\u672F", "\u843D\u96F7\u672F", "\u96F7\u9706\u672F",
        "\u98CE\u5203\u672F", "\u65CB\u98CE\u672F", "\u9F99\u5377\u98CE", "\u5723\u5149\u672F", "\u6697\u5F71\u672F", "\u77F3\u5316\u672F", "\u9668\u77F3\u672F",
        "\u706B\u7130\u98CE\u66B4", "\u51B0\u971C\u98CE\u66B4", "\u96F7\u7535\u98CE\u66B4", "\u72C2\u98CE\u672F", "\u795E\u5723\u5BA1\u5224", "\u5730\u9707\u672F", "\u590D\u4EC7\u4E4B\u706B",
        "\u5438\u9B42\u672F", "\u6BC1\u706D\u672F",
        "\u5F3A\u529B\u65A9", "\u8FDE\u7EED\u65A9", "\u65CB\u98CE\u65A9", "\u7A81\u523A", "\u7834\u7532\u65A9", "\u91CD\u51FB", "\u56DE\u65CB\u65A9", "\u5FC5\u6740\u65A9", "\u5965\u4E49\u65A9",
        "\u653B\u51FB",
        "\u8FDE\u643A\u653B\u51FB", "\u53CC\u91CD\u653B\u51FB", "\u4E09\u91CD\u653B\u51FB", "\u5168\u4F53\u653B\u51FB", "\u6781\u9650\u653B\u51FB", "\u7EC8\u6781\u5965\u4E49",
        "\u4F1A\u5FC3\u4E00\u51FB", "\u5438\u8840", "\u66B4\u51FB", "\u7834\u7532", "\u81EA\u52A8\u56DE\u590D"
    };

    /**
     * Forty-six entries, one per skill id 0-45, in the same order as skillNames. skillCosts,
     * skillPowers and skillScopes also hold 46 values each (16 + 9 + 9 + 1 + 6 + 5), so one index
     * reads all five arrays together. For example, skill 16 costs 500 AP at power 100 with scope
     * 1. Skill 43 costs 0 with power 0, and it triggers with effectChances[43 - 41] = 10 percent.
     * Inserting a skill means inserting at the same position in all five arrays.
     */
    static final String[] skillDescriptions = {
        "\u7528\u706B\u7403\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u706B\u7130\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u731B\u70C8\u7684\u706B\u7130\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u51B0\u7BAD\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u5BD2\u51B0\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u66B4\u98CE\u96EA\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u96F7\u7535\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u53EC\u5524\u843D\u96F7\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u5F3A\u5927\u7684\u96F7\u9706\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u98CE\u5203\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u65CB\u98CE\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u9F99\u5377\u98CE\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u5723\u5149\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u6697\u5F71\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u77F3\u5316\u9B54\u6CD5\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u53EC\u5524\u9668\u77F3\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u706B\u7130\u98CE\u66B4\u653B\u51FB\u5168\u4F53\u654C\u4EBA\u3002",
        "\u7528\u51B0\u971C\u98CE\u66B4\u653B\u51FB\u5168\u4F53\u654C\u4EBA\u3002",
        "\u7528\u96F7\u7535\u98CE\u66B4\u653B\u51FB\u5168\u4F53\u654C\u4EBA\u3002",
        "\u7528\u72C2\u98CE\u653B\u51FB\u5168\u4F53\u654C\u4EBA\u3002",
        "\u7528\u795E\u5723\u7684\u5BA1\u5224\u653B\u51FB\u5168\u4F53\u654C\u4EBA\u3002",
        "\u5F15\u53D1\u5730\u9707\u653B\u51FB\u5168\u4F53\u654C\u4EBA\u3002",
        "\u6709\u540C\u4F34\u5012\u4E0B\u65F6\u624D\u80FD\u4F7F\u7528\uFF0C\u653B\u51FB\u5168\u4F53\u654C\u4EBA\u3002",
        "\u5438\u53D6\u4E00\u4E2A\u654C\u4EBA\u7684\u7075\u9B42\u3002",
        "\u7528\u6BC1\u706D\u9B54\u6CD5\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7528\u529B\u65A9\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u8FDE\u7EED\u65A9\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u65CB\u8F6C\u65A9\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u7A81\u523A\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u65A9\u51FB\u4E00\u4E2A\u654C\u4EBA\u7684\u94E0\u7532\u3002",
        "\u91CD\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u56DE\u65CB\u65A9\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u5FC5\u6740\u7684\u4E00\u65A9\u3002",
        "\u5251\u672F\u7684\u5965\u4E49\u3002",
        "\u666E\u901A\u653B\u51FB\u4E00\u4E2A\u654C\u4EBA\u3002",
        "\u548C\u540C\u4F34\u8FDE\u643A\u653B\u51FB\u3002",
        "\u548C\u540C\u4F34\u4E00\u8D77\u653B\u51FB\u4E24\u6B21\u3002",
        "\u548C\u540C\u4F34\u4E00\u8D77\u653B\u51FB\u4E09\u6B21\u3002",
        "\u548C\u540C\u4F34\u4E00\u8D77\u653B\u51FB\u5168\u4F53\u654C\u4EBA\u3002",
        "\u5168\u529B\u653B\u51FB\u3002",
        "\u6700\u5F3A\u7684\u5965\u4E49\u3002",
        "\u653B\u51FB\u65F6\u6709\u65F6\u4F24\u5BB3\u589E\u52A0\u4E00\u534A\u3002",
        "\u653B\u51FB\u65F6\u6709\u65F6\u5438\u53D6\u654C\u4EBA\u7684\u751F\u547D\u3002",
        "\u653B\u51FB\u65F6\u6709\u65F6\u4F24\u5BB3\u52A0\u500D\u3002",
        "\u653B\u51FB\u65F6\u6709\u65F6\u65E0\u89C6\u654C\u4EBA\u7684\u9632\u5FA1\u3002",
        "\u653B\u51FB\u65F6\u6709\u65F6\u6062\u590D\u751F\u547D\u3002"
    };

    // Action value (AP) a skill costs.
    static final int[] skillCosts = {
        150, 200, 300, 150, 200, 300, 150, 200, 300, 150, 200, 300, 250, 250, 300, 400,
        500, 500, 500, 500, 600, 600, 700, 300, 600,
        150, 200, 250, 150, 200, 250, 300, 400, 450,
        100,
        500, 600, 700, 800, 900, 950,
        0, 0, 0, 0, 0
    };

    // Power of a skill in percent of the attack stat.
    static final int[] skillPowers = {
        120, 150, 200, 120, 150, 200, 120, 150, 200, 120, 150, 200, 180, 180, 200, 250,
        100, 100, 100, 100, 120, 120, 150, 200, 300,
        130, 160, 180, 140, 150, 180, 200, 250, 300,
        100,
        150, 200, 250, 150, 300, 400,
        0, 0, 0, 0, 0
    };

    // targetScopes index of a skill: 0 one enemy, 1 all enemies.
    static final int[] skillScopes = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 1, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0,
        0,
        0, 0, 0, 1, 0, 0,
        0, 0, 0, 0, 0
    };

    /**
     * Two labels, picked by a skill's skillScopes value. Every skillScopes value is 0 or 1, so the
     * lookup stays in range. For example, skill 20 has skillScopes[20] = 1 and shows entry 1,
     * while skill 23 has 0 and shows entry 0. A third scope value would need a third label here.
     */
    static final String[] targetScopes = {"\u5355\u4F53", "\u5168\u4F53"};

    // Chance in percent that the effects 41-45 trigger, at [id - 41].
    static final int[] effectChances = {20, 15, 10, 15, 20};

    // Effect 41-45 triggered on the current attack, 0 for none.
    static int triggeredEffect = 0;

    // Battle commands 0-3.
    static final String[] commandNames = {"\u6280\u80FD", "\u81EA\u52A8", "\u9003\u8DD1", "\u9053\u5177"};

    // Name and description of each job id.
    static final String[][] jobInfo = {
        {"\u5192\u9669\u8005", "\u521A\u8E0F\u4E0A\u65C5\u7A0B\u7684\u5192\u9669\u8005\uFF0C\u80FD\u529B\u5E73\u5747\u3002"},
        {"\u6218\u58EB", "\u64C5\u957F\u8FD1\u8EAB\u6218\u6597\uFF0C\u751F\u547D\u503C\u548C\u653B\u51FB\u529B\u9AD8\u3002"},
        {"\u9B54\u6CD5\u5E08", "\u64C5\u957F\u653B\u51FB\u9B54\u6CD5\uFF0C\u9B54\u6CD5\u529B\u9AD8\u3002"},
        {"\u9A91\u58EB", "\u9632\u5FA1\u529B\u9AD8\uFF0C\u80FD\u4FDD\u62A4\u540C\u4F34\u3002"},
        {"\u5F13\u7BAD\u624B", "\u64C5\u957F\u8FDC\u8DDD\u79BB\u653B\u51FB\u3002"},
        {"\u76D7\u8D3C", "\u884C\u52A8\u8FC5\u901F\u7684\u804C\u4E1A\u3002"},
        {"\u50E7\u4FA3", "\u64C5\u957F\u795E\u5723\u9B54\u6CD5\u3002"},
        {"\u6B66\u6597\u5BB6", "\u8D64\u624B\u7A7A\u62F3\u6218\u6597\uFF0C\u653B\u51FB\u529B\u9AD8\u3002"},
        {"\u730E\u4EBA", "\u719F\u6089\u91CE\u5916\u548C\u602A\u7269\u7684\u804C\u4E1A\u3002"},
        {"\u9B54\u5251\u58EB", "\u80FD\u540C\u65F6\u4F7F\u7528\u5251\u548C\u9B54\u6CD5\u3002"},
        {"\u5723\u9A91\u58EB", "\u5B88\u62A4\u6B63\u4E49\u7684\u9A91\u58EB\uFF0C\u80FD\u4F7F\u7528\u795E\u5723\u9B54\u6CD5\u3002"},
        {"\u8D24\u8005", "\u7CBE\u901A\u5404\u79CD\u9B54\u6CD5\u7684\u667A\u8005\u3002"},
        {"\u5FCD\u8005", "\u884C\u52A8\u975E\u5E38\u8FC5\u901F\uFF0C\u64C5\u957F\u6697\u6740\u3002"},
        {"\u9F99\u9A91\u58EB", "\u4E0E\u9F99\u4E00\u8D77\u6218\u6597\u7684\u9A91\u58EB\u3002"},
        {"\u72C2\u6218\u58EB", "\u4E0D\u987E\u4E00\u5207\u8FDB\u653B\u7684\u6218\u58EB\uFF0C\u653B\u51FB\u529B\u6781\u9AD8\u3002"},
        {"\u53EC\u5524\u5E08", "\u80FD\u53EC\u5524\u5F3A\u5927\u7684\u529B\u91CF\u3002"},
        {"\u52C7\u8005", "\u88AB\u9009\u4E2D\u7684\u52C7\u8005\uFF0C\u5404\u9879\u80FD\u529B\u90FD\u5F88\u4F18\u79C0\u3002"},
        {"\u6697\u9ED1\u9A91\u58EB", "\u4F7F\u7528\u9ED1\u6697\u529B\u91CF\u7684\u9A91\u58EB\u3002"},
        {"\u5251\u5723", "\u5251\u672F\u8FBE\u5230\u9876\u5CF0\u7684\u5251\u58EB\u3002"},
        {"\u5927\u9B54\u5BFC\u5E08", "\u9B54\u6CD5\u8FBE\u5230\u9876\u5CF0\u7684\u9B54\u6CD5\u5E08\u3002"}
    };

    // Number of unlocked jobs: the used entries of GameDataTables.unlockedJobs.
    static int unlockedJobCount;

    // Help text of the status values HP, AP, AT, MA and DF.
    static final String[] statDescriptions = {
        "HP\uFF1A\u751F\u547D\u503C\uFF0C\u964D\u52300\u5C31\u4E0D\u80FD\u6218\u6597\u3002",
        "AP\uFF1A\u884C\u52A8\u901F\u5EA6\uFF0C\u8D8A\u9AD8\u884C\u52A8\u503C\u79EF\u84C4\u5F97\u8D8A\u5FEB\u3002",
        "AT\uFF1A\u653B\u51FB\u529B\uFF0C\u5F71\u54CD\u6280\u80FD\u7684\u4F24\u5BB3\u3002",
        "MA\uFF1A\u9B54\u6CD5\u529B\uFF0C\u5F71\u54CD\u9B54\u6CD5\u7684\u4F24\u5BB3\u3002",
        "DF\uFF1A\u9632\u5FA1\u529B\uFF0C\u51CF\u5C11\u53D7\u5230\u7684\u4F24\u5BB3\u3002"
    };

    // Town spots (x, y, width, height on screen) per town (chapter - 23). The spot index is the
    // facility: 0 inn, 1 item shop, 2 weapon shop, 3 guild (quests), 4 workshop, 5 elder, 6 house.
    static final int[][][] townSpots = {
        {{20, 40, 50, 50}, {95, 40, 50, 50}, {170, 40, 50, 50}, {20, 120, 50, 50},
            {95, 120, 50, 50}, {170, 120, 50, 50}, {20, 200, 50, 50}},
        {{20, 40, 50, 50}, {95, 40, 50, 50}, {170, 40, 50, 50}, {20, 120, 50, 50},
            {95, 120, 50, 50}, {170, 120, 50, 50}, {20, 200, 50, 50}},
        {{20, 40, 50, 50}, {95, 40, 50, 50}, {170, 40, 50, 50}, {20, 120, 50, 50},
            {95, 120, 50, 50}, {170, 120, 50, 50}, {20, 200, 50, 50}},
        {{20, 40, 50, 50}, {95, 40, 50, 50}, {170, 40, 50, 50}, {20, 120, 50, 50},
            {95, 120, 50, 50}, {170, 120, 50, 50}, {20, 200, 50, 50}}
    };

    // Per town and spot: the spot name, the prompt, then the options.
    static final String[][][] shopDialogues = {
        {
            {"\u65C5\u9986", "\u6B22\u8FCE\u5149\u4E34\uFF0C\u6BCF\u6B2150\u91D1\u5E01\u3002", "\u6253\u542C\u6D88\u606F", "\u4F4F\u5BBF\u4F11\u606F"},
            {"\u9053\u5177\u5E97", "\u6B22\u8FCE\u5149\u4E34\uFF0C\u9700\u8981\u4EC0\u4E48\uFF1F", "\u8D2D\u4E70", "\u51FA\u552E"},
            {"\u6B66\u5668\u5E97", "\u8FD9\u91CC\u6709\u5404\u79CD\u6B66\u5668\u3002", "\u8D2D\u4E70", "\u51FA\u552E"},
            {"\u516C\u4F1A", "\u8FD9\u91CC\u53EF\u4EE5\u63A5\u53D7\u72E9\u730E\u4EFB\u52A1\u3002", "\u63A5\u53D7\u4EFB\u52A1", "\u5B8C\u6210\u4EFB\u52A1"},
            {"\u5DE5\u623F", "\u53EF\u4EE5\u5408\u6210\u5B9D\u77F3\uFF0C\u4E5F\u53EF\u4EE5\u9576\u5D4C\u5B9D\u77F3\u3002", "\u5408\u6210\u5B9D\u77F3", "\u9576\u5D4C\u5B9D\u77F3"},
            {"\u6751\u957F\u5BB6", "\u6709\u4EC0\u4E48\u4E8B\u5417\uFF1F", "\u4EA4\u8C08", "\u79BB\u5F00"},
            {"\u6C11\u5C45", "\u4F60\u597D\uFF0C\u65C5\u884C\u8005\u3002", "\u4EA4\u8C08", "\u79BB\u5F00"}
        },
        {
            {"\u65C5\u9986", "\u6B22\u8FCE\u5149\u4E34\uFF0C\u6BCF\u6B2150\u91D1\u5E01\u3002", "\u6253\u542C\u6D88\u606F", "\u4F4F\u5BBF\u4F11\u606F"},
            {"\u9053\u5177\u5E97", "\u6B22\u8FCE\u5149\u4E34\uFF0C\u9700\u8981\u4EC0\u4E48\uFF1F", "\u8D2D\u4E70", "\u51FA\u552E"},
            {"\u6B66\u5668\u5E97", "\u8FD9\u91CC\u6709\u5404\u79CD\u6B66\u5668\u3002", "\u8D2D\u4E70", "\u51FA\u552E"},
            {"\u516C\u4F1A", "\u8FD9\u91CC\u53EF\u4EE5\u63A5\u53D7\u72E9\u730E\u4EFB\u52A1\u3002", "\u63A5\u53D7\u4EFB\u52A1", "\u5B8C\u6210\u4EFB\u52A1"},
            {"\u5DE5\u623F", "\u53EF\u4EE5\u5408\u6210\u5B9D\u77F3\uFF0C\u4E5F\u53EF\u4EE5\u9576\u5D4C\u5B9D\u77F3\u3002", "\u5408\u6210\u5B9D\u77F3", "\u9576\u5D4C\u5B9D\u77F3"},
            {"\u6751\u957F\u5BB6", "\u6709\u4EC0\u4E48\u4E8B\u5417\uFF1F", "\u4EA4\u8C08", "\u79BB\u5F00"},
            {"\u6C11\u5C45", "\u4F60\u597D\uFF0C\u65C5\u884C\u8005\u3002", "\u4EA4\u8C08", "\u79BB\u5F00"}
        },
        {
            {"\u65C5\u9986", "\u6B22\u8FCE\u5149\u4E34\uFF0C\u6BCF\u6B2150\u91D1\u5E01\u3002", "\u6253\u542C\u6D88\u606F", "\u4F4F\u5BBF\u4F11\u606F"},
            {"\u9053\u5177\u5E97", "\u6B22\u8FCE\u5149\u4E34\uFF0C\u9700\u8981\u4EC0\u4E48\uFF1F", "\u8D2D\u4E70", "\u51FA\u552E"},
            {"\u6B66\u5668\u5E97", "\u8FD9\u91CC\u6709\u5404\u79CD\u6B66\u5668\u3002", "\u8D2D\u4E70", "\u51FA\u552E"},
            {"\u516C\u4F1A", "\u8FD9\u91CC\u53EF\u4EE5\u63A5\u53D7\u72E9\u730E\u4EFB\u52A1\u3002", "\u63A5\u53D7\u4EFB\u52A1", "\u5B8C\u6210\u4EFB\u52A1"},
            {"\u5DE5\u623F", "\u53EF\u4EE5\u5408\u6210\u5B9D\u77F3\uFF0C\u4E5F\u53EF\u4EE5\u9576\u5D4C\u5B9D\u77F3\u3002", "\u5408\u6210\u5B9D\u77F3", "\u9576\u5D4C\u5B9D\u77F3"},
            {"\u6751\u957F\u5BB6", "\u6709\u4EC0\u4E48\u4E8B\u5417\uFF1F", "\u4EA4\u8C08", "\u79BB\u5F00"},
            {"\u6C11\u5C45", "\u4F60\u597D\uFF0C\u65C5\u884C\u8005\u3002", "\u4EA4\u8C08", "\u79BB\u5F00"}
        },
        {
            {"\u65C5\u9986", "\u6B22\u8FCE\u5149\u4E34\uFF0C\u6BCF\u6B2150\u91D1\u5E01\u3002", "\u6253\u542C\u6D88\u606F", "\u4F4F\u5BBF\u4F11\u606F"},
            {"\u9053\u5177\u5E97", "\u6B22\u8FCE\u5149\u4E34\uFF0C\u9700\u8981\u4EC0\u4E48\uFF1F", "\u8D2D\u4E70", "\u51FA\u552E"},
            {"\u6B66\u5668\u5E97", "\u8FD9\u91CC\u6709\u5404\u79CD\u6B66\u5668\u3002", "\u8D2D\u4E70", "\u51FA\u552E"},
            {"\u516C\u4F1A", "\u8FD9\u91CC\u53EF\u4EE5\u63A5\u53D7\u72E9\u730E\u4EFB\u52A1\u3002", "\u63A5\u53D7\u4EFB\u52A1", "\u5B8C\u6210\u4EFB\u52A1"},
            {"\u5DE5\u623F", "\u53EF\u4EE5\u5408\u6210\u5B9D\u77F3\uFF0C\u4E5F\u53EF\u4EE5\u9576\u5D4C\u5B9D\u77F3\u3002", "\u5408\u6210\u5B9D\u77F3", "\u9576\u5D4C\u5B9D\u77F3"},
            {"\u57CE\u4E3B\u5BB6", "\u6709\u4EC0\u4E48\u4E8B\u5417\uFF1F", "\u4EA4\u8C08", "\u79BB\u5F00"},
            {"\u6C11\u5C45", "\u4F60\u597D\uFF0C\u65C5\u884C\u8005\u3002", "\u4EA4\u8C08", "\u79BB\u5F00"}
        }
    };

    // Per town, spot and option: the reply for result 0 and for result 1 (for the inn: not enough
    // gold; for the guild: a quest is already taken / not yet done).
    static final String[][][][] shopReplies = {
        {
            {{"\u542C\u8BF4\u57CE\u5916\u7684\u602A\u7269\u8D8A\u6765\u8D8A\u591A\u4E86\u3002", "\u91D1\u5E01\u4E0D\u591F\u3002"}, {"\u8BF7\u597D\u597D\u4F11\u606F\u5427\u3002", "\u91D1\u5E01\u4E0D\u591F\u3002"}},
            {{"\u8BF7\u6162\u6162\u6311\u9009\u3002", "\u8BF7\u6162\u6162\u6311\u9009\u3002"}, {"\u8981\u5356\u4EC0\u4E48\u5462\uFF1F", "\u8981\u5356\u4EC0\u4E48\u5462\uFF1F"}},
            {{"\u8BF7\u6162\u6162\u6311\u9009\u3002", "\u8BF7\u6162\u6162\u6311\u9009\u3002"}, {"\u8981\u5356\u4EC0\u4E48\u6B66\u5668\u5462\uFF1F", "\u8981\u5356\u4EC0\u4E48\u6B66\u5668\u5462\uFF1F"}},
            {{"\u8BF7\u9009\u62E9\u8981\u63A5\u53D7\u7684\u4EFB\u52A1\u3002", "\u4F60\u5DF2\u7ECF\u63A5\u53D7\u4E86\u4EFB\u52A1\u3002"}, {"\u4EFB\u52A1\u5B8C\u6210\u4E86\uFF0C\u8FD9\u662F\u5956\u52B1\u3002", "\u4F60\u8FD8\u6CA1\u6709\u5B8C\u6210\u4EFB\u52A1\u3002"}},
            {{"\u8BF7\u9009\u62E9\u8981\u5408\u6210\u7684\u5B9D\u77F3\u3002", "\u8BF7\u9009\u62E9\u8981\u5408\u6210\u7684\u5B9D\u77F3\u3002"}, {"\u8BF7\u9009\u62E9\u8981\u9576\u5D4C\u7684\u5B9D\u77F3\u3002", "\u8BF7\u9009\u62E9\u8981\u9576\u5D4C\u7684\u5B9D\u77F3\u3002"}},
            {{"\u6751\u5B50\u7684\u4E8B\u5C31\u62DC\u6258\u4F60\u4E86\u3002", "\u6751\u5B50\u7684\u4E8B\u5C31\u62DC\u6258\u4F60\u4E86\u3002"}, {"\u8DEF\u4E0A\u5C0F\u5FC3\u3002", "\u8DEF\u4E0A\u5C0F\u5FC3\u3002"}},
            {{"\u6700\u8FD1\u602A\u7269\u5F88\u591A\uFF0C\u51FA\u95E8\u8981\u5C0F\u5FC3\u3002", "\u6700\u8FD1\u602A\u7269\u5F88\u591A\uFF0C\u51FA\u95E8\u8981\u5C0F\u5FC3\u3002"}, {"\u518D\u89C1\u3002", "\u518D\u89C1\u3002"}}
        },
        {
            {{"\u542C\u8BF4\u57CE\u5916\u7684\u602A\u7269\u8D8A\u6765\u8D8A\u591A\u4E86\u3002", "\u91D1\u5E01\u4E0D\u591F\u3002"}, {"\u8BF7\u597D\u597D\u4F11\u606F\u5427\u3002", "\u91D1\u5E01\u4E0D\u591F\u3002"}},
            {{"\u8BF7\u6162\u6162\u6311\u9009\u3002", "\u8BF7\u6162\u6162\u6311\u9009\u3002"}, {"\u8981\u5356\u4EC0\u4E48\u5462\uFF1F", "\u8981\u5356\u4EC0\u4E48\u5462\uFF1F"}},
            {{"\u8BF7\u6162\u6162\u6311\u9009\u3002", "\u8BF7\u6162\u6162\u6311\u9009\u3002"}, {"\u8981\u5356\u4EC0\u4E48\u6B66\u5668\u5462\uFF1F", "\u8981\u5356\u4EC0\u4E48\u6B66\u5668\u5462\uFF1F"}},
            {{"\u8BF7\u9009\u62E9\u8981\u63A5\u53D7\u7684\u4EFB\u52A1\u3002", "\u4F60\u5DF2\u7ECF\u63A5\u53D7\u4E86\u4EFB\u52A1\u3002"}, {"\u4EFB\u52A1\u5B8C\u6210\u4E86\uFF0C\u8FD9\u662F\u5956\u52B1\u3002", "\u4F60\u8FD8\u6CA1\u6709\u5B8C\u6210\u4EFB\u52A1\u3002"}},
            {{"\u8BF7\u9009\u62E9\u8981\u5408\u6210\u7684\u5B9D\u77F3\u3002", "\u8BF7\u9009\u62E9\u8981\u5408\u6210\u7684\u5B9D\u77F3\u3002"}, {"\u8BF7\u9009\u62E9\u8981\u9576\u5D4C\u7684\u5B9D\u77F3\u3002", "\u8BF7\u9009\u62E9\u8981\u9576\u5D4C\u7684\u5B9D\u77F3\u3002"}},
            {{"\u6751\u5B50\u7684\u4E8B\u5C31\u62DC\u6258\u4F60\u4E86\u3002", "\u6751\u5B50\u7684\u4E8B\u5C31\u62DC\u6258\u4F60\u4E86\u3002"}, {"\u8DEF\u4E0A\u5C0F\u5FC3\u3002", "\u8DEF\u4E0A\u5C0F\u5FC3\u3002"}},
            {{"\u6700\u8FD1\u602A\u7269\u5F88\u591A\uFF0C\u51FA\u95E8\u8981\u5C0F\u5FC3\u3002", "\u6700\u8FD1\u602A\u7269\u5F88\u591A\uFF0C\u51FA\u95E8\u8981\u5C0F\u5FC3\u3002"}, {"\u518D\u89C1\u3002", "\u518D\u89C1\u3002"}}
        },
        {
            {{"\u542C\u8BF4\u57CE\u5916\u7684\u602A\u7269\u8D8A\u6765\u8D8A\u591A\u4E86\u3002", "\u91D1\u5E01\u4E0D\u591F\u3002"}, {"\u8BF7\u597D\u597D\u4F11\u606F\u5427\u3002", "\u91D1\u5E01\u4E0D\u591F\u3002"}},
            {{"\u8BF7\u6162\u6162\u6311\u9009\u3002", "\u8BF7\u6162\u6162\u6311\u9009\u3002"}, {"\u8981\u5356\u4EC0\u4E48\u5462\uFF1F", "\u8981\u5356\u4EC0\u4E48\u5462\uFF1F"}},
            {{"\u8BF7\u6162\u6162\u6311\u9009\u3002", "\u8BF7\u6162\u6162\u6311\u9009\u3002"}, {"\u8981\u5356\u4EC0\u4E48\u6B66\u5668\u5462\uFF1F", "\u8981\u5356\u4EC0\u4E48\u6B66\u5668\u5462\uFF1F"}},
            {{"\u8BF7\u9009\u62E9\u8981\u63A5\u53D7\u7684\u4EFB\u52A1\u3002", "\u4F60\u5DF2\u7ECF\u63A5\u53D7\u4E86\u4EFB\u52A1\u3002"}, {"\u4EFB\u52A1\u5B8C\u6210\u4E86\uFF0C\u8FD9\u662F\u5956\u52B1\u3002", "\u4F60\u8FD8\u6CA1\u6709\u5B8C\u6210\u4EFB\u52A1\u3002"}},
            {{"\u8BF7\u9009\u62E9\u8981\u5408\u6210\u7684\u5B9D\u77F3\u3002", "\u8BF7\u9009\u62E9\u8981\u5408\u6210\u7684\u5B9D\u77F3\u3002"}, {"\u8BF7\u9009\u62E9\u8981\u9576\u5D4C\u7684\u5B9D\u77F3\u3002", "\u8BF7\u9009\u62E9\u8981\u9576\u5D4C\u7684\u5B9D\u77F3\u3002"}},
            {{"\u6751\u5B50\u7684\u4E8B\u5C31\u62DC\u6258\u4F60\u4E86\u3002", "\u6751\u5B50\u7684\u4E8B\u5C31\u62DC\u6258\u4F60\u4E86\u3002"}, {"\u8DEF\u4E0A\u5C0F\u5FC3\u3002", "\u8DEF\u4E0A\u5C0F\u5FC3\u3002"}},
            {{"\u6700\u8FD1\u602A\u7269\u5F88\u591A\uFF0C\u51FA\u95E8\u8981\u5C0F\u5FC3\u3002", "\u6700\u8FD1\u602A\u7269\u5F88\u591A\uFF0C\u51FA\u95E8\u8981\u5C0F\u5FC3\u3002"}, {"\u518D\u89C1\u3002", "\u518D\u89C1\u3002"}}
        },
        {
            {{"\u542C\u8BF4\u57CE\u5916\u7684\u602A\u7269\u8D8A\u6765\u8D8A\u591A\u4E86\u3002", "\u91D1\u5E01\u4E0D\u591F\u3002"}, {"\u8BF7\u597D\u597D\u4F11\u606F\u5427\u3002", "\u91D1\u5E01\u4E0D\u591F\u3002"}},
            {{"\u8BF7\u6162\u6162\u6311\u9009\u3002", "\u8BF7\u6162\u6162\u6311\u9009\u3002"}, {"\u8981\u5356\u4EC0\u4E48\u5462\uFF1F", "\u8981\u5356\u4EC0\u4E48\u5462\uFF1F"}},
            {{"\u8BF7\u6162\u6162\u6311\u9009\u3002", "\u8BF7\u6162\u6162\u6311\u9009\u3002"}, {"\u8981\u5356\u4EC0\u4E48\u6B66\u5668\u5462\uFF1F", "\u8981\u5356\u4EC0\u4E48\u6B66\u5668\u5462\uFF1F"}},
            {{"\u8BF7\u9009\u62E9\u8981\u63A5\u53D7\u7684\u4EFB\u52A1\u3002", "\u4F60\u5DF2\u7ECF\u63A5\u53D7\u4E86\u4EFB\u52A1\u3002"}, {"\u4EFB\u52A1\u5B8C\u6210\u4E86\uFF0C\u8FD9\u662F\u5956\u52B1\u3002", "\u4F60\u8FD8\u6CA1\u6709\u5B8C\u6210\u4EFB\u52A1\u3002"}},
            {{"\u8BF7\u9009\u62E9\u8981\u5408\u6210\u7684\u5B9D\u77F3\u3002", "\u8BF7\u9009\u62E9\u8981\u5408\u6210\u7684\u5B9D\u77F3\u3002"}, {"\u8BF7\u9009\u62E9\u8981\u9576\u5D4C\u7684\u5B9D\u77F3\u3002", "\u8BF7\u9009\u62E9\u8981\u9576\u5D4C\u7684\u5B9D\u77F3\u3002"}},
            {{"\u57CE\u91CC\u7684\u4E8B\u5C31\u62DC\u6258\u4F60\u4E86\u3002", "\u57CE\u91CC\u7684\u4E8B\u5C31\u62DC\u6258\u4F60\u4E86\u3002"}, {"\u8DEF\u4E0A\u5C0F\u5FC3\u3002", "\u8DEF\u4E0A\u5C0F\u5FC3\u3002"}},
            {{"\u6700\u8FD1\u602A\u7269\u5F88\u591A\uFF0C\u51FA\u95E8\u8981\u5C0F\u5FC3\u3002", "\u6700\u8FD1\u602A\u7269\u5F88\u591A\uFF0C\u51FA\u95E8\u8981\u5C0F\u5FC3\u3002"}, {"\u518D\u89C1\u3002", "\u518D\u89C1\u3002"}}
        }
    };

    // Portrait of each spot's keeper: below 4 a cardSheet column, else a faceSheet column.
    static final int[] keeperPortraits = {0, 1, 2, 3, 4, 5, 6};

    // Guild quests: kind (questCategories; below 2 a monster), target (1-based monster type, else an
    // item id), difficulty (questDifficulties), 0, 0, amount, gold reward.
    static final int[][] bountyTable = {
        {0, 1, 0, 0, 0, 3, 100},
        {0, 2, 0, 0, 0, 5, 200},
        {2, 13, 1, 0, 0, 3, 300},
        {1, 3, 1, 0, 0, 1, 500},
        {2, 18, 2, 0, 0, 1, 1000}
    };

    /**
     * Three labels, indexed by bountyTable column 0. Categories 0 and 1 read column 1 as a 1-based
     * monster type, and 2 reads it as an item id. For example, row 2 {2, 13, 1, 0, 0, 3, 300} asks
     * for 3 of item 13, an itemStats material priced 50, at difficulty 1 for 300 gold. Row 3 {1,
     * 3, 1, 0, 0, 1, 500} asks for 1 of monster type 3 for 500 gold.
     */
    static final String[] questCategories = {"\u72E9\u730E\u602A\u7269", "\u8BA8\u4F10\u5934\u76EE", "\u6536\u96C6\u9053\u5177"};

    /**
     * Three labels, indexed by bountyTable column 2. The five quests use the values 0, 0, 1, 1 and
     * 2, all in range. A quest with difficulty 3 or above would need a fourth label.
     */
    static final String[] questDifficulties = {"\u7B80\u5355", "\u666E\u901A", "\u56F0\u96BE"};

    // Ranking: names and fame, best first; the last entry is the player's.
    static String[] rankingNames = {
        "\u5723\u9A91\u58EB", "\u5251\u5723", "\u5927\u9B54\u5BFC\u5E08", "\u9F99\u9A91\u58EB", "\u5F13\u7BAD\u624B", "\u683C\u6597\u5BB6", "\u795E\u5B98", "\u4F63\u5175", "\u52C7\u8005"
    };
    /**
     * Nine values, one per rankingNames entry at the same index, so the two arrays must grow or
     * shrink together. The values fall from 6000 to 0, keeping the list best first. The player's
     * entry at index 8 starts at 0. The array is not final, so its values can be changed while the
     * game runs.
     */
    static int[] rankingFame = {6000, 5000, 4000, 3500, 3000, 2500, 2000, 1000, 0};

    // Text page of the system menu's help entry.
    static final String introStory =
        "\u9B54\u738B\u590D\u6D3B\u4E86\uFF0C\u5927\u9646\u9677\u5165\u4E86\u5371\u673A\u3002\u52C7\u8005\u554A\uFF0C\u5230\u5404\u5730\u7684\u57CE\u9547\u548C\u8FF7\u5BAB\u53BB\u5192\u9669\u5427\uFF01\u5728\u57CE\u9547\u91CC\u53EF\u4EE5\u8D2D\u7269\u3001\u63A5\u53D7\u4EFB\u52A1\u548C\u8F6C\u804C\uFF0C\u53D8\u5F3A\u4E4B\u540E\u53BB\u6253\u5012\u9B54\u738B\uFF01";

    // Prompt after the prologue: the question and its two answers.
    static final String[] tutorialPrompt = {"\u9700\u8981\u64CD\u4F5C\u8BF4\u660E\u5417\uFF1F", "\u662F", "\u5426"};

    /**
     * One string without any line-break escape. It is the only page for the tutorial, unlike
     * combatHelpPages, which splits battle help into six pages.
     */
    static final String tutorialText =
        "\u7528\u65B9\u5411\u952E\u6216\u6570\u5B57\u952E2\u30014\u30016\u30018\u79FB\u52A8\u4EBA\u7269\uFF0C\u4E2D\u952E\u6216\u6570\u5B57\u952E5\u786E\u8BA4\uFF0C\u53F3\u8F6F\u952E\u8FD4\u56DE\u3002\u5728\u91CE\u5916\u9047\u5230\u602A\u7269\u5C31\u4F1A\u8FDB\u5165\u6218\u6597\u3002\u884C\u52A8\u503C\u84C4\u6EE1\u540E\u9009\u62E9\u6307\u4EE4\uFF1A\u6280\u80FD\u3001\u81EA\u52A8\u3001\u9003\u8DD1\u548C\u9053\u5177\u3002";

    // Battle help: page 0 first, then one page for each pointer of the battle screen.
    static final String[] combatHelpPages = {
        "\u6218\u6597\u8BF4\u660E\uFF1A\u884C\u52A8\u503C\u84C4\u6EE1\u540E\u5C31\u53EF\u4EE5\u9009\u62E9\u6307\u4EE4\u884C\u52A8\u3002\u6309\u65B9\u5411\u952E\u7FFB\u9875\uFF0C\u6309\u786E\u5B9A\u952E\u7EE7\u7EED\u3002",
        "\u8FD9\u91CC\u663E\u793A\u884C\u52A8\u503C\u7684\u767E\u4F4D\u6570\u5B57\u3002",
        "\u8FD9\u91CC\u662F\u6B63\u5728\u884C\u52A8\u7684\u89D2\u8272\u3002",
        "\u7EA2\u8272\u7684\u6761\u662F\u751F\u547D\u503C\u3002",
        "\u84DD\u8272\u7684\u6761\u662F\u884C\u52A8\u503C\uFF0C\u591F\u6280\u80FD\u6D88\u8017\u65F6\u624D\u80FD\u4F7F\u7528\u6280\u80FD\u3002",
        "\u8FD9\u91CC\u663E\u793A\u961F\u4F0D\u7684\u6210\u5458\u3002"
    };

    // Prologue lines; even lines are said by speaker 0, odd lines by speaker 1.
    static final String[] prologueLines = {
        "\u53EF\u6076\uFF0C\u9B54\u738B\u8FFD\u4E0A\u6765\u4E86\uFF01",
        "\u54C8\u54C8\u54C8\uFF0C\u4F60\u9003\u4E0D\u6389\u7684\uFF01",
        "\u90A3\u5C31\u5728\u8FD9\u91CC\u51B3\u4E00\u6B7B\u6218\u5427\uFF01",
        "\u6765\u5427\uFF0C\u8BA9\u6211\u770B\u770B\u4F60\u7684\u529B\u91CF\u3002"
    };
    static final String[] prologueSpeakers = {"\u52C7\u8005", "\u9B54\u738B"};

    // Lines after the prologue battle; even lines are said by speaker 0, odd lines by speaker 1.
    static final String[] demonFinalLines = {
        "\u6211\u4E00\u5B9A\u4F1A\u56DE\u6765\u6253\u8D25\u4F60\u7684\uFF01",
        "\u54FC\uFF0C\u7B49\u4F60\u53D8\u5F3A\u4E86\u518D\u6765\u5427\u3002"
    };
    static final String[] finalSpeakers = {"\u52C7\u8005", "\u9B54\u738B"};

    /**
     * A single line outside demonFinalLines, so it has no index to pair with finalSpeakers.
     */
    static final String farewellMessage = "\u53EF\u6076\u2026\u2026\u6211\u8FD8\u4F1A\u56DE\u6765\u7684\uFF01";

    /**
     * A single message outside every speaker array. Unlike the dialogue lists, it is not indexed,
     * so nothing here selects it by number.
     */
    static final String noEscapeMessage = "\u8FD9\u573A\u6218\u6597\u65E0\u6CD5\u9003\u8DD1\uFF01";
}
