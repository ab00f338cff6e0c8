public final class GameDataTables {

    short[][] rowTable;
    static int[] turnOrder;
    static int[] counters;
    static int comboCount;

    static int[][] monsterTable;
    static int[] emptySlots;

    static int[][] battleRecords;
    static int[][] baseStats;
    static int[][] effectiveStats;
    static int[][] choices;
    static int[][] skillSlots;
    static int[] moveCounts;

    private static byte[][] fusionRecipes;

    // Recompute derived stats for every unit and copy them into the battle records.
    static void refreshDisplayStats() {
        // Every unit is reached through counters, so counters needs at least battleRecords.length
        // entries, each a valid row index.
        for (int unit = 0; unit < battleRecords.length; unit++) {
            computeStats(unit);

            // computeStats already copied 2-5 and 7; this also copies 1, 6 and 8.
            battleRecords[counters[unit]][1] = effectiveStats[counters[unit]][1];
            battleRecords[counters[unit]][2] = effectiveStats[counters[unit]][2];
            battleRecords[counters[unit]][3] = effectiveStats[counters[unit]][3];
            battleRecords[counters[unit]][4] = effectiveStats[counters[unit]][4];
            battleRecords[counters[unit]][5] = effectiveStats[counters[unit]][5];
            battleRecords[counters[unit]][6] = baseStats[counters[unit]][6];
            battleRecords[counters[unit]][7] = baseStats[counters[unit]][7];
            battleRecords[counters[unit]][8] = baseStats[counters[unit]][8];
        }
    }

    // Apply one round of base stat growth to every unit, then refresh the derived stats.
    static void growStats() {
        for (int unit = 0; unit < battleRecords.length; unit++) {
            // fusionRecipes entries are signed bytes, so a negative entry can shrink a gain below
            // its fixed part. For example, a row starting with 2 gives an hpGain of 9.
            int hpGain = 7 + fusionRecipes[counters[unit]][0];
            int mpGain = 3 + fusionRecipes[counters[unit]][1];
            int atkGain = 3 + fusionRecipes[counters[unit]][2];
            int defGain = 3 + fusionRecipes[counters[unit]][3];

            baseStats[counters[unit]][1] += hpGain;
            baseStats[counters[unit]][2] += mpGain;
            baseStats[counters[unit]][3] += atkGain;
            baseStats[counters[unit]][4] += defGain;
        }
        refreshDisplayStats();
    }

    // Recalculate effective stats from base stats, the chosen items and the monsterTable row.
    static void computeStats(int slot) {
        // Effective stats restart from base on every call, so repeated calls never stack equipment
        // or monster bonuses. Index 8 is not copied here.
        effectiveStats[counters[slot]][1] = baseStats[counters[slot]][1];
        effectiveStats[counters[slot]][2] = baseStats[counters[slot]][2];
        effectiveStats[counters[slot]][3] = baseStats[counters[slot]][3];
        effectiveStats[counters[slot]][4] = baseStats[counters[slot]][4];
        effectiveStats[counters[slot]][5] = baseStats[counters[slot]][5];
        effectiveStats[counters[slot]][6] = baseStats[counters[slot]][6];
        effectiveStats[counters[slot]][7] = baseStats[counters[slot]][7];

        // A negative choice index means the slot is empty. Indices 1 and 3 both read
        // accessoryStats.
        if (choices[counters[slot]][0] >= 0) {
            effectiveStats[counters[slot]][3] += GameData.weaponStats[choices[counters[slot]][0]][5];
            effectiveStats[counters[slot]][5] += GameData.weaponStats[choices[counters[slot]][0]][6];
            effectiveStats[counters[slot]][4] += GameData.weaponStats[choices[counters[slot]][0]][7];
            effectiveStats[counters[slot]][1] += GameData.weaponStats[choices[counters[slot]][0]][8];
            // The weapon's linked skill adds to stats 3 and 4, while an armor skill adds to 1 and
            // 5.
            if (GameData.weaponStats[choices[counters[slot]][0]][11] >= 0) {
                effectiveStats[counters[slot]][3] += GameData.skillTable[GameData.weaponStats[choices[counters[slot]][0]][11]][4];
                effectiveStats[counters[slot]][4] += GameData.skillTable[GameData.weaponStats[choices[counters[slot]][0]][11]][6];
            }
        }
        if (choices[counters[slot]][1] >= 0) {
            effectiveStats[counters[slot]][3] += GameData.accessoryStats[choices[counters[slot]][1]][5];
            effectiveStats[counters[slot]][5] += GameData.accessoryStats[choices[counters[slot]][1]][6];
            effectiveStats[counters[slot]][4] += GameData.accessoryStats[choices[counters[slot]][1]][7];
            effectiveStats[counters[slot]][1] += GameData.accessoryStats[choices[counters[slot]][1]][8];
        }
        if (choices[counters[slot]][3] >= 0) {
            effectiveStats[counters[slot]][3] += GameData.accessoryStats[choices[counters[slot]][3]][5];
            effectiveStats[counters[slot]][5] += GameData.accessoryStats[choices[counters[slot]][3]][6];
            effectiveStats[counters[slot]][4] += GameData.accessoryStats[choices[counters[slot]][3]][7];
            effectiveStats[counters[slot]][1] += GameData.accessoryStats[choices[counters[slot]][3]][8];
        }
        if (choices[counters[slot]][2] >= 0) {
            effectiveStats[counters[slot]][3] += GameData.armorStats[choices[counters[slot]][2]][5];
            effectiveStats[counters[slot]][5] += GameData.armorStats[choices[counters[slot]][2]][6];
            effectiveStats[counters[slot]][4] += GameData.armorStats[choices[counters[slot]][2]][7];
            effectiveStats[counters[slot]][1] += GameData.armorStats[choices[counters[slot]][2]][8];
            if (GameData.armorStats[choices[counters[slot]][2]][11] >= 0) {
                effectiveStats[counters[slot]][1] += GameData.skillTable[GameData.armorStats[choices[counters[slot]][2]][11]][7];
                effectiveStats[counters[slot]][5] += GameData.skillTable[GameData.armorStats[choices[counters[slot]][2]][11]][5];
            }
        }

        baseStats[counters[slot]][7] = baseStats[counters[slot]][7];
        // Multipliers are percentages applied to base stats only, so equipment bonuses are not
        // scaled. A base of 200 with 150 adds 200*50/100 = 100; below 100 the stat drops, and
        // integer division truncates toward zero.
        effectiveStats[counters[slot]][1] += baseStats[counters[slot]][1] * (monsterTable[baseStats[counters[slot]][7]][1] - 100) / 100;
        effectiveStats[counters[slot]][2] += baseStats[counters[slot]][2] * (monsterTable[baseStats[counters[slot]][7]][2] - 100) / 100;
        effectiveStats[counters[slot]][3] += baseStats[counters[slot]][3] * (monsterTable[baseStats[counters[slot]][7]][3] - 100) / 100;
        effectiveStats[counters[slot]][4] += baseStats[counters[slot]][4] * (monsterTable[baseStats[counters[slot]][7]][4] - 100) / 100;
        effectiveStats[counters[slot]][5] += monsterTable[baseStats[counters[slot]][7]][5];

        battleRecords[counters[slot]][2] = effectiveStats[counters[slot]][2];
        battleRecords[counters[slot]][3] = effectiveStats[counters[slot]][3];
        battleRecords[counters[slot]][4] = effectiveStats[counters[slot]][4];
        battleRecords[counters[slot]][5] = effectiveStats[counters[slot]][5];
        battleRecords[counters[slot]][7] = baseStats[counters[slot]][7];

        moveCounts[counters[slot]] = 1;
        skillSlots[counters[slot]][0] = 34;  // first slot is always the same entry
        for (int i = 1; i < skillSlots[counters[slot]].length; i++) {
            skillSlots[counters[slot]][i] = 0;  // clear skill slots
        }

        // Entries of the monsterTable row past index 5 are extra skills.
        if (monsterTable[baseStats[counters[slot]][7]].length > 6) {
            // Row entries from index 6 fill skill slots 1 onward. A row of length 8 gives
            // moveCounts 3 and fills slots 1 and 2, so skillSlots rows need at least length minus
            // 5 entries.
            moveCounts[counters[slot]] = 1 + monsterTable[baseStats[counters[slot]][7]].length - 6;
            for (int i = 6; i < monsterTable[baseStats[counters[slot]][7]].length; i++) {
                skillSlots[counters[slot]][i - 5] = monsterTable[baseStats[counters[slot]][7]][i];
            }
            return;
        }
    }

    static void addUniqueId(int id) {
        // Ignore duplicate ids.
        for (int i = 0; i < emptySlots.length; i++) {
            if (emptySlots[i] == id) {
                return;
            }
        }

        // GameData.enabledFlag is the next write position and must stay below emptySlots.length.
        // The scan above covers the whole array, including entries not yet written.
        emptySlots[GameData.enabledFlag] = id;
        GameData.enabledFlag++;
    }
}
