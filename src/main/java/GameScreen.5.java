import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements CommandListener {

    static byte phase = ((byte) 0);
    private static Image effectsImage = null;
    private Image barSheet = null;
    private Image digitImage = null;
    private Font font;
    static boolean isLoaded = false;
    static boolean battleOver = false;
    private GameDataTables sprites;
    private static Image[] images = null;
    private static Image[] itemImages = null;
    static Image background = null;
    static byte mode = ((byte) 0);
    static byte[][] flagTable = null;
    private String[] creditLines;
    private Random random;
    private static Countdown gameSave = null;
    static Vector itemList2;
    private static Vector itemList;
    static Vector effectQueue;
    private int offsetLimit;
    private int centerX;
    private String[] endingLines;
    static int selectedIndex = 0;
    static int selectedItem = 0;
    private int[][] offsets;
    private static Stage currentEntry = null;
    private static byte playerState = ((byte) 0);
    private boolean hasMoreText;
    private int fadeLevel;
    private int fadeStep2;
    private boolean hasMorePages;

    /**
     * Returns the first move slot, in slot order, whose value is above 34 and whose drop roll
     * passes; 0 means nothing dropped. Math.abs(nextInt() % 100) falls in 0..99, so a rate of r
     * passes about r times in 100 and a rate of 100 or more always passes.
     */
    private int rollDrop(int unit) {
        int drop = 0;
        for (int slot = 0; slot < GameDataTables.moveCounts[unit]; slot++) {
            if (GameDataTables.skillSlots[unit][slot] > 34
                    && Math.abs(random.nextInt() % 100) < GameData.dropRates[GameDataTables.skillSlots[unit][slot] - 41]) {
                drop = GameDataTables.skillSlots[unit][slot];
                break;
            }
        }
        return drop;
    }

    /**
     * Top and bottom caps are 5px tall and the track between them is tiled in 3px pieces. The
     * thumb is 4px tall and travels the height-14 pixels left between the caps. count must be at
     * least 2, since count 1 divides by zero.
     */
    private void drawScrollBar(Graphics graphics, int x, int y, int height, int index, int count) {
        drawImageRegion(graphics, x, y, barSheet, 62, 14, 5, 5);
        drawImageRegion(graphics, x, y + height - 5, barSheet, 62, 22, 5, 5);
        // With height 40, (40-10)/3 gives 10 pieces covering all 30 track pixels.
        for (int i = 0; i < (height - 10) / 3; i++) {
            drawImageRegion(graphics, x + 1, y + 5 + i * 3, barSheet, 63, 19, 3, 3);
        }
        drawImageRegion(graphics, x + 1, y + 5 + 3 * (height - 10) / 3, barSheet, 63, 19,
                3, Math.abs((height - 10) % 3));
        // With height 40, count 5 and index 2, the thumb sits 2*26/4 = 13px down the track. The
        // last index puts its bottom edge against the bottom cap.
        drawImageRegion(graphics, x - 1, y + 5 + index * (height - 14) / (count - 1), barSheet, 67, 14,
                7, 4);
    }

    // Parts whose image index is 4, 5 or 6 are drawn with the unit's equipped weapon instead.
    private void drawSpriteGroup(Graphics graphics, int unit, int offsetIndex, int baseX, int baseY, int group, int frame) {
        // The offset stays (0,0) when offsetIndex is negative.
        int[] offset = new int[2];
        if (offsetIndex >= 0) {
            offset[0] = offsets[offsetIndex][0];
            offset[1] = offsets[offsetIndex][1];
        }

        // frame wraps modulo the group's frame count, so any non-negative frame is valid. Each
        // frame array holds triples of (rowTable index, dx, dy).
        for (int part = 0; part < sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length].length / 3; part++) {
            // Rows of at most 5 entries draw one region. Longer rows go through drawImageTilesH
            // instead.
            if (sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]].length <= 5) {
                if (sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][0] == 4
                        || sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][0] == 5
                        || sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][0] == 6) {
                    // The part is centred on (dx, dy): half its width (column 3) and half its
                    // height (column 4) are subtracted.
                    drawImageRegion(graphics, baseX + offset[0] + sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3 + 1]
                            - sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][3] / 2,
                            baseY + offset[1] + sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3 + 2]
                            - sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][4] / 2,
                            images[GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][0]],
                            GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][1],
                            GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][2],
                            GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][3],
                            GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][4]);
                } else {
                    drawImageRegion(graphics, baseX + offset[0] + sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3 + 1]
                            - sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][3] / 2,
                            baseY + offset[1] + sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3 + 2]
                            - sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][4] / 2,
                            images[sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][0]],
                            sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][1],
                            sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][2],
                            sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][3],
                            sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][4]);
                }
            } else if (sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][0] == 4
                    || sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][0] == 5
                    || sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][0] == 6) {
                drawImageTilesH(graphics, baseX + offset[0] + sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3 + 1]
                        - sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][3] / 2,
                        baseY + offset[1] + sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3 + 2]
                        - sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][4] / 2,
                        images[GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][0]],
                        GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][1],
                        GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][2],
                        GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][3],
                        GameData.actionTable[GameData.weaponStats[GameDataTables.choices[unit][0]][1]][4]);
            } else {
                drawImageTilesH(graphics, baseX + offset[0] + sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3 + 1]
                        - sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][3] / 2,
                        baseY + offset[1] + sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3 + 2]
                        - sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][4] / 2,
                        images[sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][0]],
                        sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][1],
                        sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][2],
                        sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][3],
                        sprites.rowTable[sprites.nestedTables[unit][group][frame % sprites.nestedTables[unit][group].length][part * 3]][4]);
            }
        }
    }

    // Gathers every table entry whose last column equals kind, picks one by roll and grants it.
    static int[] pickSpawnPoint(int kind, int roll) {
        // Entries are gathered from skills, weapons, armor and accessories, in that order, so the
        // same roll over a changed table picks a different entry. At least one entry must match
        // kind, otherwise the modulo below divides by zero.
        int[] spawn = new int[2];
        itemList = new Vector();

        for (int i = 0; i < GameData.skillTable.length; i++) {
            if (GameData.skillTable[i][GameData.skillTable[i].length - 1] == kind) {
                // Each Stage holds the entry's first column and its row index, read back below as
                // width and height.
                currentEntry = new Stage(GameData.skillTable[i][0], i);
                itemList.addElement(currentEntry);
            }
        }

        for (int i = 0; i < GameData.weaponStats.length; i++) {
            if (GameData.weaponStats[i][GameData.weaponStats[i].length - 1] == kind) {
                currentEntry = new Stage(GameData.weaponStats[i][0], i);
                itemList.addElement(currentEntry);
            }
        }

        for (int i = 0; i < GameData.armorStats.length; i++) {
            if (GameData.armorStats[i][GameData.armorStats[i].length - 1] == kind) {
                currentEntry = new Stage(GameData.armorStats[i][0], i);
                itemList.addElement(currentEntry);
            }
        }

        for (int i = 0; i < GameData.accessoryStats.length; i++) {
            if (GameData.accessoryStats[i][GameData.accessoryStats[i].length - 1] == kind) {
                currentEntry = new Stage(GameData.accessoryStats[i][0], i);
                itemList.addElement(currentEntry);
            }
        }

        // Math.abs keeps a negative roll in 0..size-1. For example, roll -7 with 3 entries gives
        // index 1.
        int index = Math.abs(roll % itemList.size());
        Stage le;
        spawn[0] = (le = (Stage)(itemList.elementAt(index))).width;
        Stage le1;
        spawn[1] = (le1 = (Stage)(itemList.elementAt(index))).height;
        // Rows 36..42 of first-column 4 raise maxEnergy by expThresholds[row - 36] instead of
        // entering the inventory.
        if (spawn[0] == 4 && spawn[1] >= 36 && spawn[1] <= 42) {
            GameDataTables.maxEnergy += GameData.expThresholds[spawn[1] - 36];
        } else {
            addItem(spawn[0], spawn[1]);
        }

        // itemList only lives for the length of this call and is static, so two calls must not
        // overlap.
        itemList.removeAllElements();
        itemList = null;
        return spawn;
    }

    private static void advanceStage() {
        GameDataTables.difficulty++;
        GameDataTables.growStats();
    }

    /**
     * Inventory entries are stacked per (kind, id) pair. A repeat grant only increments remaining,
     * so the flag side effects below run only when a pair first appears.
     */
    private static void addItem(int kind, int id) {
        int found = 0;
        int index = 0;
        while (index < itemList2.size()) {
            Countdown la;
            if ((la = (Countdown)(itemList2.elementAt(index))).x == kind
                    && (la = (Countdown)(itemList2.elementAt(index))).y == id) {
                Countdown la2 = (Countdown) (itemList2.elementAt(index));
                int unused = 1;
                Countdown la3 = la2;
                la2.remaining++;
                found = 1;
                break;
            }
            index++;
        }

        if (found == 0) {
            if (kind == 2 && id == 10) {
                flagTable[23][1] = 1;
            }

            // Both listed pairs must be held to set flags 14 and 15. The first moves playerState
            // from 0 to 1. The second sets it to 2 and raises both flags.
            if (kind == 3 && id == 7 || kind == 4 && id == 12) {
                if (playerState >= 1) {
                    playerState = 2;
                    flagTable[14][1] = 1;
                    flagTable[15][1] = 1;
                } else {
                    playerState++;
                }
            }

            gameSave = new Countdown(kind, id, 1);
            itemList2.addElement(gameSave);
            gameSave = null;
        }
    }

    /**
     * The stack is decremented while more than one copy remains. The last copy removes the entry
     * and undoes its flags. A pair that isn't held is ignored.
     */
    private static void removeItem(int kind, int id) {
        for (int index = 0; index < itemList2.size(); index++) {
            Countdown la;
            if ((la = (Countdown)(itemList2.elementAt(index))).x == kind && (la = (Countdown)(itemList2.elementAt(index))).y == id) {
                Countdown la2;
                if ((la2 = (Countdown)(itemList2.elementAt(index))).remaining > 1) {
                    ((Countdown)(itemList2.elementAt(index))).consume(1);
                } else {
                    resetItemFlags(kind, id);
                    itemList2.removeElementAt(index);
                }
                break;
            }
        }
    }

    /**
     * Mirrors the first-grant side effects of addItem. Losing either of the paired entries clears
     * flags 14 and 15 at once.
     */
    private static void resetItemFlags(int kind, int id) {
        if (kind == 2 && id == 10) {
            flagTable[23][1] = 0;
        }

        if (kind == 3 && id == 7 || kind == 4 && id == 12) {
            playerState--;
            flagTable[14][1] = 0;
            flagTable[15][1] = 0;
        }
    }

    private void drawTextPage(Graphics graphics) {
        // The text block rises 2px per frame and then rests with its top at y 80.
        if (offsetLimit > 80) {
            offsetLimit -= 2;
        } else {
            offsetLimit = 80;
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
        graphics.setColor(255, 255, 255);
        // The clip keeps the scrolling lines out of the bottom 20px strip that holds the softkey
        // labels.
        graphics.setClip(0, 0, MapView.screenWidth, MapView.screenHeight - 20);

        for (int line = 0; line < endingLines.length; line++) {
            // Anchor 17 is HCENTER|TOP, so each line is centred on centerX, 20px below the one
            // before.
            graphics.drawString(endingLines[line], centerX, offsetLimit + line * 20, 17);
        }

        graphics.setClip(0, MapView.screenHeight - 20, MapView.screenWidth, 20);
        graphics.drawString("\u786e\u5b9a", 20, MapView.screenHeight - 20, 17);
        graphics.drawString("\u8fd4\u56de", MapView.screenWidth - 20, MapView.screenHeight - 20, 17);
    }

    /**
     * Six centred lines at 20px spacing run from 60px above mid-screen to 40px below it. The two
     * labels use anchor 0, read as TOP|LEFT, at the bottom corners.
     */
    private static void drawUnlockPrompt(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u5f00\u542f\u5168\u90e8\u9690\u85cf\u5173\u5361\u7a7f\u68ad\u5f02", MapView.screenWidth / 2, MapView.screenHeight / 2 - 60, 17);
        graphics.drawString("\u4e16\u754c\uff0c\u53bb\u9ad8\u7ea7\u5730\u56fe\u6361\u5b9d\u7269", MapView.screenWidth / 2, MapView.screenHeight / 2 - 40, 17);
        graphics.drawString("\u55bd\uff5e\uff5e\u4ec5\u6536\u53d62\u5143\u4fe1\u606f\u8d39", MapView.screenWidth / 2, MapView.screenHeight / 2 - 20, 17);
        graphics.drawString("\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
        graphics.drawString("\u4e0d\u542b\u901a\u8baf\u8d39\uff01", MapView.screenWidth / 2, MapView.screenHeight / 2 + 20, 17);
        graphics.drawString("\u662f\u5426\u7ee7\u7eed\uff1f", MapView.screenWidth / 2, MapView.screenHeight / 2 + 40, 17);
        graphics.drawString("\u786e\u5b9a", 0, MapView.screenHeight - 20, 0);
        graphics.drawString("\u53d6\u6d88", MapView.screenWidth - 40, MapView.screenHeight - 20, 0);
    }

    private static void drawRechargePrompt(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u6709\u94b1\u80fd\u4f7f\u795e\u63a8\u78e8\uff0c\u6597\u7f57\u5927\u9646\u4e5f", MapView.screenWidth / 2, MapView.screenHeight / 2 - 60, 17);
        graphics.drawString("\u4e0d\u4f8b\u5916\uff0c\u4f18\u60e0\u6d3b\u52a82\u5143\u53ef\u4ee5\u5151\u6362", MapView.screenWidth / 2, MapView.screenHeight / 2 - 40, 17);
        graphics.drawString("1\u4e07\u4e2a\u91d1\u5e01\uff0c\u5c3d\u60c5\u4eab\u53d7\u5bcc\u8c6a\u7ea7\u5f85", MapView.screenWidth / 2, MapView.screenHeight / 2 - 20, 17);
        graphics.drawString("\u9047\u5427\uff01\u4ec5\u6536\u53d62\u5143\u4fe1\u606f\u8d39\uff0c\u53d1\u9001", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
        graphics.drawString("1\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u8baf\u8d39", MapView.screenWidth / 2, MapView.screenHeight / 2 + 20, 17);
        graphics.drawString("  \u662f\u5426\u7ee7\u7eed\uff1f", MapView.screenWidth / 2, MapView.screenHeight / 2 + 40, 17);
        graphics.drawString("\u786e\u5b9a", 0, MapView.screenHeight - 20, 0);
        graphics.drawString("\u53d6\u6d88", MapView.screenWidth - 40, MapView.screenHeight - 20, 0);
    }

    private static void drawBossPrompt(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u65e0\u9700\u6f2b\u957f\u6253\u602a\u76f4\u63a5\u5feb\u901f", MapView.screenWidth / 2, MapView.screenHeight / 2 - 60, 17);
        graphics.drawString("\u63d0\u53472\u7ea7,\u8e42\u8e8fBOSS\u7684", MapView.screenWidth / 2, MapView.screenHeight / 2 - 40, 17);
        graphics.drawString("\u65f6\u523b\u5230\u5566\uff01\u4ec5\u6536\u53d62\u5143", MapView.screenWidth / 2, MapView.screenHeight / 2 - 20, 17);
        graphics.drawString("\u4fe1\u606f\u8d39,\u53d1\u90011\u6761\u77ed\u4fe1\uff0c", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
        graphics.drawString("2\u5143/\u6761,\u4e0d\u542b\u901a\u8baf\u8d39\u3002", MapView.screenWidth / 2, MapView.screenHeight / 2 + 20, 17);
        graphics.drawString(" \u662f\u5426\u7ee7\u7eed\uff1f", MapView.screenWidth / 2, MapView.screenHeight / 2 + 40, 17);
        graphics.drawString("\u786e\u5b9a", 0, MapView.screenHeight - 20, 0);
        graphics.drawString("\u53d6\u6d88", MapView.screenWidth - 40, MapView.screenHeight - 20, 0);
    }

    /**
     * kind 0..2 are weapon, armor and accessory; 3 and 4 both read skillTable; 5 uses the fixed
     * icon 37 with skillNames. Any other kind draws nothing.
     */
    private static void drawItemSlot(Graphics graphics, int kind, int index, int x, int y, int textX, int textY) {
        if (kind == 0) {
            // Weapon icons are looked up through weaponKinds, while names come from column 2 of
            // weaponStats.
            drawImageRegion(graphics, x, y, itemImages[GameData.actionTable[GameData.weaponKinds[index]][0]],
                    GameData.actionTable[GameData.weaponKinds[index]][1], GameData.actionTable[GameData.weaponKinds[index]][2],
                    GameData.actionTable[GameData.weaponKinds[index]][3], GameData.actionTable[GameData.weaponKinds[index]][4]);
            // 16777215 is white.
            graphics.setColor(16777215);
            graphics.drawString(GameData.weaponNames[GameData.weaponStats[index][2]], textX, textY, 0);
        } else if (kind == 1) {
            drawImageRegion(graphics, x, y, itemImages[GameData.actionTable[GameData.armorStats[index][1]][0]],
                    GameData.actionTable[GameData.armorStats[index][1]][1], GameData.actionTable[GameData.armorStats[index][1]][2],
                    GameData.actionTable[GameData.armorStats[index][1]][3], GameData.actionTable[GameData.armorStats[index][1]][4]);
            graphics.setColor(16777215);
            graphics.drawString(GameData.armorNames[GameData.armorStats[index][2]], textX, textY, 0);
        } else if (kind == 2) {
            drawImageRegion(graphics, x, y, itemImages[GameData.actionTable[GameData.accessoryStats[index][1]][0]],
                    GameData.actionTable[GameData.accessoryStats[index][1]][1], GameData.actionTable[GameData.accessoryStats[index][1]][2],
                    GameData.actionTable[GameData.accessoryStats[index][1]][3], GameData.actionTable[GameData.accessoryStats[index][1]][4]);
            graphics.setColor(16777215);
            graphics.drawString(GameData.accessoryNames[GameData.accessoryStats[index][2]], textX, textY, 0);
        } else if (kind != 3 && kind != 4) {
            if (kind == 5) {
                drawImageRegion(graphics, x, y, itemImages[GameData.actionTable[37][0]],
                        GameData.actionTable[37][1], GameData.actionTable[37][2],
                        GameData.actionTable[37][3], GameData.actionTable[37][4]);
                graphics.setColor(16777215);
                graphics.drawString(GameData.skillNames[index], textX, textY, 0);
            }
        } else {
            drawImageRegion(graphics, x, y, itemImages[GameData.actionTable[GameData.skillTable[index][1]][0]],
                    GameData.actionTable[GameData.skillTable[index][1]][1], GameData.actionTable[GameData.skillTable[index][1]][2],
                    GameData.actionTable[GameData.skillTable[index][1]][3], GameData.actionTable[GameData.skillTable[index][1]][4]);
            graphics.setColor(16777215);
            graphics.drawString(GameData.itemTable[GameData.skillTable[index][2]][0], textX, textY, 0);
        }
    }

    /**
     * Entries are kept unique by value, so queuing an id that is already present does nothing.
     */
    private static void addUnlock(int id) {
        int found = 1;
        for (int i = 0; i < effectQueue.size(); i++) {
            Energy energy;
            if ((energy = (Energy)(effectQueue.elementAt(i))).value == id) {
                found = 0;
                break;
            }
        }
        if (found != 0) {
            Energy energy = new Energy(id);
            effectQueue.addElement(energy);
        }
    }

    // Draws count lines of 9 characters each, starting at the line reached by scrolling.
    private void drawWrappedText(Graphics graphics, String text, int color, int x, int y, int unusedA, int unusedB, int count) {
        graphics.setColor(color);
        int start;
        for (int line = start = fadeLevel / 20; line < start + count; line++) {
            // The last line takes whatever characters remain, which may be fewer than 9.
            if (line * 9 + 9 < text.length()) {
                graphics.drawString(text.substring(line * 9, line * 9 + 9),
                        x, y + (line - start) * (font.getHeight() + 3), 17);
            } else {
                graphics.drawString(text.substring(line * 9, text.length()),
                        x, y + (line - start) * (font.getHeight() + 3), 17);
            }
        }

        // Scrolling continues while at least count lines remain from start, then hasMoreText goes
        // false and start stops moving.
        if (text.length() / 9 - start >= count) {
            fadeLevel++;
        } else {
            hasMoreText = false;
        }
    }

    /**
     * fadeStep2 is the first visible line and charsPerLine must be above 0. When a full page of
     * lines remains, only full lines are drawn and the arrow marks more pages.
     */
    private void drawPagedText(Graphics graphics, String text, int x, int y, int unusedC, int color, int charsPerLine, int lines, int imageX, int imageY) {
        graphics.setColor(color);
        int unusedIndex = 0;
        int visibleLines;
        if (text.length() / charsPerLine - fadeStep2 >= lines) {
            hasMorePages = true;
            visibleLines = lines;
            drawImageRegion(graphics, imageX, imageY, effectsImage, 124, 10, 7, 4);
        } else {
            hasMorePages = false;
            // On the last page the leftover tail is drawn below the remaining full lines. For
            // example, 50 characters at 12 per line with fadeStep2 2 draws lines 2 and 3, then
            // characters 48..49 on the row after.
            visibleLines = text.length() / charsPerLine - fadeStep2;
            graphics.drawString(text.substring(charsPerLine * (text.length() / charsPerLine), text.length()),
                    x, y + (text.length() / charsPerLine - fadeStep2) * (font.getHeight() + 2), 0);
        }

        for (int line = fadeStep2; line < visibleLines + fadeStep2; line++) {
            graphics.drawString(text.substring(charsPerLine * line, charsPerLine * line + charsPerLine),
                    x, y + (line - fadeStep2) * (font.getHeight() + 2), 0);
        }
    }

    /**
     * value must be non-negative, since a '-' fails Integer.parseInt. Style 0 uses 8x8 glyphs at
     * 46 + digit*8 and style 1 uses 5x7 glyphs at 43 + digit*5. Any other style draws nothing.
     */
    private void drawNumber(Graphics graphics, int value, int x, int y, int style) {
        String text;
        char[] digits;
        for (int i = (digits = (text = String.valueOf(value)).toCharArray()).length - 1; i >= 0; i--) {
            int digit = Integer.parseInt(String.valueOf(digits[i]));
            if (style == 0) {
                // Each digit is placed by its index, so drawing order doesn't matter. For 305, the
                // '5' lands at x+16, taken from source x 86.
                drawImageRegion(graphics, x + i * 8, y, digitImage, 46 + (digit << 3), 0, 8, 8);
            } else if (style == 1) {
                drawImageRegion(graphics, x + i * 8, y, digitImage, 43 + digit * 5, 8, 5, 7);
            }
        }
    }

    /**
     * The fill is inset 1px, then three outlines stepping inward by 1px are drawn over its edge.
     */
    private static void drawRoundBox(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(0);
        graphics.drawRoundRect(x, y, width, height, 8, 8);
        graphics.setColor(7667456);
        graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 8, 8);
        graphics.setColor(3504896);
        graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
    }
}
