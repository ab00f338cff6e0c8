import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Full-screen canvas that draws the skill list, party and status screens and handles confirm
 * results for the commands with ids 1 to 4.
 */
public final class GameScreen extends FullCanvas implements CommandListener {
    /**
     * Anchor 0 places the image's top-left corner at the origin. The static background must be
     * loaded before this is called.
     */
    private static void drawBackground(Graphics graphics) {
        graphics.drawImage(background, 0, 0, 0);
    }

    /**
     * Screens 91, 96 and 92 are drawn inside the rectangle (x, y, width, height). Any other id
     * draws nothing.
     */
    private void paintScreen(byte screen, Graphics graphics) {
        int i;
        switch (screen) {
            // Skill list for the selected party member. Entry 0 of the member's skill table is
            // never listed, so row r shows skill index r + 1.
            case 91:
                graphics.setColor(0x000000);
                graphics.fillRect(0x0 + x, y, width, height);
                drawRoundedBox(graphics, 0x0 + x, y, width / 2, 23, 0x000000);
                drawRoundedBox(graphics, width / 2 + x, y, width / 4 + 6, 23, 0x000000);
                drawRoundedBox(graphics, width / 2 + width / 4 + 6 + x, y, width / 4 - 6, 23, 0x000000);
                graphics.setColor(0xffffff);
                graphics.drawString(attributeLabels[0], width / 4 + x, y + 4, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(attributeLabels[1], width / 2 + width / 8 + 3 + x, y + 4, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(attributeLabels[2], width / 2 + width / 4 + 6 + width / 8 - 3 + x, y + 4, Graphics.TOP | Graphics.HCENTER);


                graphics.setColor(0x2c2c2c);
                graphics.fillRect(0x0 + x, y + 20, width, height - 20);
                graphics.setColor(0x494949);
                // Each stripe is 19 px high, with 22 px kept for the header and 44 px for the
                // description panel. For example, height 208 gives (208 - 66) / 19 = 7 stripes.
                for (i = 0; i < (height - 22 - 44) / 19; i++) {
                    graphics.fillRect(0x04 + x, y + 25 + i * 19, width - 8, 18);
                }
                for (i = 1; i < GameDataTables.skillCount[GameDataTables.party[selectedIndex]]; i++) {
                    // Skill ids below 25 are drawn red, all others green.
                    if (GameDataTables.skills[GameDataTables.party[selectedIndex]][i] < 25) {
                        drawOutlinedText(graphics, GameData.skillNames[GameDataTables.skills[GameDataTables.party[selectedIndex]][i]], width / 4 + x, y + 27 + (i - 1) * 19, 0xff0000, 0x000000, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        drawOutlinedText(graphics, GameData.skillNames[GameDataTables.skills[GameDataTables.party[selectedIndex]][i]], width / 4 + x, y + 27 + (i - 1) * 19, 0x00ff00, 0x000000, Graphics.TOP | Graphics.HCENTER);
                    }


                    drawNumber(graphics, GameData.skillCost[GameDataTables.skills[GameDataTables.party[selectedIndex]][i]], width / 2 + width / 8 - 9 + x, y + 27 + (i - 1) * 19, 0);
                    graphics.setColor(0xffffff);
                    graphics.drawString(GameData.skillTypeNames[GameData.skillTypes[GameDataTables.skills[GameDataTables.party[selectedIndex]][i]]], width / 2 + width / 4 + 6 + width / 8 - 3 + x, y + 27 + (i - 1) * 19, Graphics.TOP | Graphics.HCENTER);


                }

                graphics.setColor(0);
                graphics.drawLine(0 + x, y + height - 44, width + x, y + height - 44);
                graphics.drawLine(0 + x, y + height - 1, width + x, y + height - 1);
                graphics.setColor(0xffb500);
                graphics.drawLine(0 + x, y + height - 43, width + x, y + height - 43);
                graphics.drawLine(0 + x, y + height - 2, width + x, y + height - 2);
                graphics.setColor(0x7b5a00);

                graphics.drawLine(0 + x, y + height - 42, width + x, y + height - 42);
                graphics.drawLine(0 + x, y + height - 3, width + x, y + height - 3);


                // The description and cursor only appear when there is at least one listed skill.
                // The selectedAttackIndex + 1 undoes the skipped entry 0.
                if (GameDataTables.skillCount[GameDataTables.party[selectedIndex]] > 1) {
                    drawPagedText(graphics, GameData.skillDescriptions[GameDataTables.skills[GameDataTables.party[selectedIndex]][selectedAttackIndex + 1]], 0x04 + x, y + height - 40, 0x0, 0xffffff, 9, 2, width + x, y + height);
                    drawImageRegion(graphics, 0x7 + x, y + 26 + selectedAttackIndex * 19, effectsImage, 62, 24, 12, 7);

                }


                break;
            // Party screen. attackCooldown selects the overlay: 0 and 3 show the selection, 1 the
            // option menu, 2 the target cursor.
            case 96:
                graphics.setColor(0x494949);
                graphics.fillRect(0x0 + x, y, width, 4);
                graphics.setColor(0x7b5a00);

                graphics.drawLine(0 + x, y + 4, width + x, y + 4);
                graphics.setColor(0x000000);
                graphics.fillRect(0x0 + x, y + 5, width, height / 2 - 25);
                graphics.setColor(0x7b5a00);
                graphics.drawLine(0x0 + x, y + height / 2 - 20, width + x, y + height / 2 - 20);
                graphics.setColor(0x494949);
                graphics.fillRect(0x0 + x, y + height / 2 - 19, width, height / 2 - 25);
                graphics.setColor(0x000000);
                graphics.drawLine(0 + x, y + height - 44, width + x, y + height - 44);
                graphics.drawLine(0 + x, y + height - 1, width + x, y + height - 1);
                graphics.setColor(0xffb500);
                graphics.drawLine(0 + x, y + height - 43, width + x, y + height - 43);
                graphics.drawLine(0 + x, y + height - 2, width + x, y + height - 2);
                graphics.setColor(0x565655);
                graphics.fillRect(0x0 + x, y + height - 42, width, 40);
                drawRoundedBox(graphics, width / 2 + 20 + x, y + 2, width / 2 - 20, 20, 0x000000);
                drawImageRegion(graphics, width / 2 + 26 + x, y + 7, digitImage, 100, 10, 11, 11);
                drawNumber(graphics, GameDataTables.gold, width / 2 + 42 + x, y + 9, 0);
                // A lone member takes the single-slot layout below. Larger parties are laid out in
                // columns of three, 87 px apart.
                if (GameDataTables.partySize > 1) {
                    for (i = 0; i < GameDataTables.partySize; i++) {
                        drawImageRegion(graphics, 19 + 87 * (i / 3) + x, y + height / 2 - 20 - 68 + (i - i / 3) * 22, barSheet, 15 + GameDataTables.party[i] * 17, 0, 17, 14);
                        graphics.setColor(0xffffff);
                        graphics.drawString(GameDataTables.names[GameDataTables.party[i]], 19 + 19 + 87 * (i / 3) + x, y + height / 2 - 20 - 68 + (i - i / 3) * 22 + 4, Graphics.BOTTOM | Graphics.LEFT);
                        drawImageRegion(graphics, 34 + 87 * (i / 3) + x, y + height / 2 - 20 - 68 + (i - i / 3) * 22 + 6, barSheet, 0, 14, 53, 8);
                        graphics.setColor(0xffbc00);
                        // The bar turns red at or below a quarter of the maximum. For example, 30
                        // of 120 is red because 30 <= 120 / 4.
                        if (GameDataTables.stats[GameDataTables.party[i]][1] <= GameDataTables.maxStats[GameDataTables.party[i]][1] / 4)
                            graphics.setColor(0xff0000);

                        // The bar width is 51 px at full value, so 30 of 120 gives 30 * 51 / 120 =
                        // 12 px. A maximum of 0 would throw ArithmeticException.
                        graphics.fillRoundRect(35 + 87 * (i / 3) + x, y + height / 2 - 20 - 68 + (i - i / 3) * 22 + 7, GameDataTables.stats[GameDataTables.party[i]][1] * 51 / GameDataTables.maxStats[GameDataTables.party[i]][1], 4, 8, 8);
                        graphics.setColor(0x005aff);
                        System.out.println("51**");
                        // Only the last two decimal digits of stat 2 are used, scaled to at most
                        // 40 px. For example, 150 gives 50 * 40 / 99 = 20 px.
                        graphics.fillRoundRect(37 + 87 * (i / 3) + x, y + height / 2 - 20 - 68 + (i - i / 3) * 22 + 11, Math.abs(GameDataTables.stats[GameDataTables.party[i]][2] % 100) * 40 / 99, 2, 8, 8);
                        // Only the first three members get a sprite here.
                        if (i < 3)
                            drawSpriteGroup(graphics, GameDataTables.party[i], i, 0, 24, 0, 1);
                    }
                } else {
                    drawImageRegion(graphics, 19 + x, y + height / 2 - 20 - 68 + 22, barSheet, 32, 0, 17, 14);
                    graphics.setColor(0xffffff);
                    graphics.drawString(GameDataTables.names[selectedIndex], 19 + 19 + x, y + height / 2 - 20 - 68 + 22 + 4, Graphics.BOTTOM | Graphics.LEFT);
                    drawImageRegion(graphics, 34 + x, y + height / 2 - 20 - 68 + 22 + 6, barSheet, 0, 14, 53, 8);
                    graphics.setColor(0xffbc00);
                    if (GameDataTables.stats[GameDataTables.party[selectedIndex]][1] <= GameDataTables.maxStats[GameDataTables.party[selectedIndex]][1] / 4)
                        graphics.setColor(0xff0000);

                    graphics.fillRoundRect(35 + x, y + height / 2 - 20 - 68 + 22 + 7, GameDataTables.stats[GameDataTables.party[selectedIndex]][1] * 51 / GameDataTables.maxStats[GameDataTables.party[selectedIndex]][1], 4, 8, 8);
                    graphics.setColor(0x005aff);
                    System.out.println("61**");
                    graphics.fillRoundRect(37 + x, y + height / 2 - 20 - 68 + 22 + 11, Math.abs(GameDataTables.stats[selectedIndex][2] % 100) * 40 / 99, 2, 8, 8);
                    drawSpriteGroup(graphics, GameDataTables.party[selectedIndex], selectedIndex, 0, 24, 0, 1);
                }
                drawRoundedBox(graphics, width / 2 + 16 + x, y + height / 2 - 19 + 10, width / 2 - 16, height / 2 - 25 - 20, 0x494949);

                if (attackCooldown == 0 || attackCooldown == 3) {
                    drawImageRegion(graphics, 4 + 87 * (selectedIndex / 3) + x, y + height / 2 - 20 - 68 + (selectedIndex - selectedIndex / 3) * 22 + 4, effectsImage, 62, 24, 12, 7);
                    drawSpriteGroup(graphics, GameDataTables.party[selectedIndex], 1, width - 20 - offsets[1][0] + x, 24, 0, frameCount);
                    // State 3 adds a message window on top of the normal selection view. The debug
                    // flag swaps in the area-name texts.
                    if (attackCooldown == 3) {
                        drawWindowFrame(graphics, 0 + x, y + height - 63, width, 63, 0);
                        graphics.setColor(0xffffff);
                        if(debugMode) {
                        graphics.drawString(areaNames[1] + dialogSuffix, 19 + x, y + height - 51, 0);

                        graphics.drawString(areaNames[2], 19 + x, y + height - 49 + font.getHeight(), 0);
                        } else{
                        graphics.drawString(GameDataTables.names[GameDataTables.party[selectedIndex]] + areaNames[3], 19 + x, y + height - 51, 0);

                        graphics.drawString(dialogSuffix, 19 + x, y + height - 49 + font.getHeight(), 0);
                        }


                    }
                } else {
                    if (attackCooldown == 1) {
                        drawMenuBox(graphics, 2 + x, y + height / 2 - 20 - (10 + (font.getHeight() + 2) * 3), 70, 10 + (font.getHeight() + 2) * 3, 0, 0);
                        graphics.setColor(0xffffff);
                        for (i = 0; i < optionLabels2.length; i++) {
                            // The first option is greyed out while the party has fewer than four
                            // members.
                            if (GameDataTables.partySize < 4 && i == 0)
                                graphics.setColor(0x494949);
                            else
                                graphics.setColor(0xffffff);

                            graphics.drawString(optionLabels2[i], width / 8 + x, y + height / 2 - 20 - (6 + (font.getHeight() + 2) * 3) + 2 + (font.getHeight() + 2) * i, 0);
                        }
                        drawImageRegion(graphics, 6 + x, y + height / 2 - 20 - (6 + (font.getHeight() + 2) * 3) + 2 + menuIndex * (font.getHeight() + 2) + 2, effectsImage, 62, 24, 12, 7);
                        drawSpriteGroup(graphics, selectedIndex, 1, width - 20 - offsets[1][0] + x, 24, 0, frameCount);
                    } else if (attackCooldown == 2) {
                        // The cursor alternates between two frames of cursorFrames on odd and even
                        // paints.
                        drawImageRegion(graphics, offsets[focusIndex][0] - 13 + x, y + offsets[focusIndex][1] - 40 + 24, effectsImage, cursorFrames[frameCount % 2][0], cursorFrames[frameCount % 2][1], cursorFrames[frameCount % 2][2], cursorFrames[frameCount % 2][3]);
                        drawSpriteGroup(graphics, GameDataTables.party[focusIndex], 1, width - 20 - offsets[1][0] + x, 24, 0, frameCount);
                    }
                }
                // The message panel is hidden in state 3 because the window covers it.
                if (attackCooldown != 3)
                    drawPagedText(graphics, currentMessage, 0x04 + x, y + height - 43, 0x0, 0xc79e9e, 9, 2, width + x, y + height);
                // The animation advances once per paint, so its speed follows the repaint rate.
                frameCount++;
                break;
            // Status screen with portrait, level, experience, equipment and stats.
            case 92:

                graphics.setColor(0);
                graphics.fillRect(0x0 + x, y, width, height);


                // Stat 7 indexes a sheet five cells wide of 23 by 27 px cells. For example, 7
                // gives column 2 (x 46) and row 1 (y 27).
                drawImageRegion(graphics, width - 36 + x, y + 4, imageShop, Math.abs(GameDataTables.stats[GameDataTables.party[selectedIndex]][7] % 5) * 23, Math.abs(GameDataTables.stats[GameDataTables.party[selectedIndex]][7] / 5) * 27, 24, 28);
                graphics.setColor(0x797878);
                graphics.drawLine(width - 37 + x, y + 4, width - 37 + x, y + 31);
                graphics.drawLine(width - 12 + x, y + 4, width - 12 + x, y + 31);
                graphics.drawLine(width - 36 + x, y + 3, width - 13 + x, y + 3);
                graphics.drawLine(width - 36 + x, y + 32, width - 13 + x, y + 32);


                graphics.setColor(0x7b5a00);
                graphics.drawLine(0x28 + x, y + 35, width + x, y + 35);
                graphics.drawLine(0 + x, y + height - 24, width + x, y + height - 24);
                graphics.drawLine(0 + x, y + height - 3, width + x, y + height - 3);
                graphics.setColor(0xffb500);
                graphics.drawLine(0x28 + x, y + 36, width + x, y + 36);
                graphics.drawLine(0 + x, y + height - 25, width + x, y + height - 25);
                graphics.drawLine(0 + x, y + height - 2, width + x, y + height - 2);

                graphics.setColor(0);
                graphics.drawLine(0x28 + x, y + 37, width + x, y + 37);
                graphics.drawLine(0 + x, y + height - 26, width + x, y + height - 26);
                graphics.drawLine(0 + x, y + height - 1, width + x, y + height - 1);

                graphics.setColor(0x494949);
                graphics.fillRect(0x0 + x, y + 38, width, height - 26 - 38);

                drawImageRegion(graphics, 0x04 + x, y + 0x04, faceSheet, GameDataTables.faceIndex[GameDataTables.party[selectedIndex]] * 36, 0, 36, 42);

                drawImageRegion(graphics, 0x30 + x, y + 0x08, digitImage, 0, 0, 26, 8);


                // The level is always shown as two digits, with a leading 0 below 10.
                if (GameDataTables.level < 10) {
                    drawNumber(graphics, 0, 26 + 51 + x, y + 8, 0);
                    drawNumber(graphics, GameDataTables.level, 26 + 60 + x, y + 8, 0);
                } else
                    drawNumber(graphics, GameDataTables.level, 26 + 51 + x, y + 8, 0);

                graphics.setColor(0xff6c00);
                // The experience bar is 46 px long and needs a non-zero levelExp entry at level +
                // 1. For example, 150 of 300 fills 23 px.
                graphics.fillRect(0x30 + x, y + 0x13, GameDataTables.experience * 46 / GameDataTables.levelExp[GameDataTables.level + 1], 2);
                int tmp = 46 - GameDataTables.experience * 46 / GameDataTables.levelExp[GameDataTables.level + 1];
                int j1 = 0x30 + GameDataTables.experience * 46 / GameDataTables.levelExp[GameDataTables.level + 1];
                // The unfilled rest is tiled with 10 px pieces, then one partial piece. For
                // example, 23 px gives two pieces plus a 3 px piece.
                for (int k1 = 0; k1 < tmp / 10; k1++) {
                    drawImageRegion(graphics, j1 + k1 * 10 + x, y + 0x12, effectsImage, 64, 32, 10, 4);
                }
                drawImageRegion(graphics, j1 + (tmp / 10) * 10 + x, y + 0x12, effectsImage, 64, 32, tmp % 10, 4);
                drawImageRegion(graphics, 0 + x, y + 25, effectsImage, 94, 10, 5, 25);
                drawImageRegion(graphics, 0 + x, y + 46, effectsImage, 94, 31, 27, 4);
                drawImageRegion(graphics, 27 + x, y + 46, effectsImage, 118, 31, 13, 4);
                drawRoundedBox(graphics, 0x28 + x, y + 0x1a, 78, 24, 0x0);
                graphics.setColor(0xffffff);
                graphics.drawString(GameDataTables.names[GameDataTables.party[selectedIndex]], 0x28 + 39 + x, y + 0x1e, Graphics.TOP | Graphics.HCENTER);


                graphics.setColor(0x292828);
                graphics.fillRect(0 + x, y + height - 23, width, 20);
                drawRoundedBox(graphics, 0x0 + x, y + height - 78, width, 48, 0x292828);
                graphics.setColor(0x808080);
                graphics.fillRoundRect(width / 2 - 24 + x, y + height - 75, 48, 43, 8, 8);

                for (i = 0; i < equipTypes.length; i++) {
                    // Slots are laid out in two columns. i / 2 gives the column and i % 2 the row.
                    graphics.drawString(equipTypes[i], 20 + 8 + 85 * (i / 2) + x, y + height - 70 + font.getHeight() * Math.abs(i % 2), 0);
                    // A negative id marks an empty slot, which shows the placeholder icon from
                    // itemImages[0].
                    if (GameDataTables.equipment[GameDataTables.party[selectedIndex]][i] < 0) {
                        drawImageRegion(graphics, 7 + (width - 32) * (i / 2) + x, y + height - 71 + 20 * Math.abs(i % 2), itemImages[0], 0, 0, 16, 16);
                    }
                    else {
                        // slot 0 is the weapon, slots 1 and 3 use the accessory table, the rest the armor table
                        if (i == 0) {
                            // In an icons entry, column 0 picks the image from itemImages and
                            // columns 1 to 4 give the source region passed to drawImageRegion.
                            drawImageRegion(graphics, 7 + (width - 32) * (i / 2) + x, y + height - 71 + 20 * Math.abs(i % 2), itemImages[GameData.icons[GameData.weaponIconIndex[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]]][0]], GameData.icons[GameData.weaponIconIndex[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]]][1], GameData.icons[GameData.weaponIconIndex[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]]][2], GameData.icons[GameData.weaponIconIndex[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]]][3], GameData.icons[GameData.weaponIconIndex[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]]][4]);
                        } else if (i == 1 || i == 3)
                            drawImageRegion(graphics, 7 + (width - 32) * (i / 2) + x, y + height - 71 + 20 * Math.abs(i % 2), itemImages[GameData.icons[GameData.accessoryItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][0]], GameData.icons[GameData.accessoryItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][1], GameData.icons[GameData.accessoryItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][2], GameData.icons[GameData.accessoryItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][3], GameData.icons[GameData.accessoryItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][4]);
                        else
                            drawImageRegion(graphics, 7 + (width - 32) * (i / 2) + x, y + height - 71 + 20 * Math.abs(i % 2), itemImages[GameData.icons[GameData.armorItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][0]], GameData.icons[GameData.armorItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][1], GameData.icons[GameData.armorItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][2], GameData.icons[GameData.armorItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][3], GameData.icons[GameData.armorItems[GameDataTables.equipment[GameDataTables.party[selectedIndex]][i]][1]][4]);
                    }
                }
                graphics.setColor(0xffffff);
                // dialogIndex chooses the overlay: 0 is the item menu, 1 outlines equipment slot
                // cursorIndex, 2 highlights stat row rowSel.
                if (dialogIndex == 0) {
                    drawMenuBox(graphics, width - 70 + x, y + 48, 70, 12 + (font.getHeight() + 2) * itemLabels.length, 0, 0);
                    graphics.setColor(0xffffff);

                    for (i = 0; i < itemLabels.length; i++) {
                        graphics.drawString(itemLabels[i], width - 45 + x, y + 48 + 6 + (font.getHeight() + 2) * i, 0);
                    }
                    drawImageRegion(graphics, width - 60 + x, y + 48 + 8 + (font.getHeight() + 2) * itemIndex, effectsImage, 62, 24, 12, 7);

                } else if (dialogIndex == 1) {
                    graphics.setColor(0xff0000);
                    graphics.drawRect(4 + (width / 2 + 21) * (cursorIndex / 2) + x, y + height - 73 + 20 * Math.abs(cursorIndex % 2), width / 2 - 29, 20);
                }
                int spriteOffset = 19;
                // Party member 1 uses a different horizontal sprite offset.
                if (GameDataTables.party[selectedIndex] == 1) {
                    spriteOffset = 2;
                }
                drawSpriteGroup(graphics, GameDataTables.party[selectedIndex], -1, width / 2 + spriteOffset + x, y + height - 44, 0, frameCount);
                drawImageRegion(graphics, 8 + x, y + 54, effectsImage, 75, 24, 11, 10);
                drawImageRegion(graphics, 8 + x, y + 69, effectsImage, 131, 26, 11, 10);
                drawImageRegion(graphics, 8 + x, y + 69 + 15, effectsImage, 61, 13, 11, 10);
                drawImageRegion(graphics, 8 + x, y + 69 + 15 * 2, effectsImage, 72, 13, 11, 10);
                drawImageRegion(graphics, 8 + x, y + 113, effectsImage, 83, 13, 11, 10);
                // Stats 1 to 5 are shown in 15 px rows. From stat 2 on, there is also one 3 px pip
                // per full 20 points, so 65 gives 3 pips.
                for (i = 1; i < 6; i++) {
                    drawNumber(graphics, GameDataTables.stats[GameDataTables.party[selectedIndex]][i], 24 + x, y + 53 + (i - 1) * 15, 1);
                    if (i > 1)
                        for (int k = 0; k < GameDataTables.stats[GameDataTables.party[selectedIndex]][i] / 20; k++) {
                            drawImageRegion(graphics, 24 + k * 3 + x, y + 61 + (i - 1) * 15, effectsImage, 61, 32, 3, 4);
                        }
                }
                if (dialogIndex == 2) {

                    graphics.setColor(0xff0000);
                    graphics.drawRect(6 + x, y + 52 + rowSel * 15, (width / 3) << 1, 15);
                    drawPanel(graphics, 0 + x, y + height - ((font.getHeight() + 2) * 3 + 4), width, (font.getHeight() + 2) * 3 + 4, 0x292828);
                    drawPagedText(graphics, GameData.statDescriptions[rowSel], 5 + x, y + height - ((font.getHeight() + 2) * 3 + 4) + 2, 0x0, 0xffffff, 9, 3, width - 14 + x, y + height - 15);


                }
                frameCount++;
                break;


        }
    }

    /**
     * Stores attemptCount as a single byte in record 1 of "tempRecord1".
     */
    private static void saveRecord() {
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("tempRecord1", true);
            byte tmpByte[] = new byte[1];
            tmpByte[0] = attemptCount;
            // setRecord only replaces an existing record 1. If it is missing, the
            // RecordStoreException is caught, printed, and the count is not stored.
            recordStore.setRecord(1, tmpByte, 0, tmpByte.length);

            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return;
        }

    }

    /**
     * When ok is false, only command 1 changes the screen. The others leave everything untouched.
     */
    public final void handleCommand(boolean ok, int commandId) {
        switch (commandId) {
            case 1:
                if (ok) {
                    attemptCount++;
                    // The two tests are exclusive, so a confirm either moves to screen 14 and sets
                    // unlockScreen to 125, or reports the attempt to the scene. Both paths save
                    // the count.
                    if (attemptCount >= 2) {
                        screenId = 14;
                        unlockScreen = 125;
                        saveRecord();
                    }
                    if (attemptCount <= 1) {
                        currentScene.sendAttempt(1);
                        saveRecord();
                        break;
                    }
                } else {
                    screenId = 15;
                    break;
                }
                break;
            case 2:
                if (ok) {
                    // The loop bound must match the length of achievements, which is 11.
                    for (int i = 0; i < 11; i++) achievements[i] = 1;
                    saveGame(0);
                    screenId = 19;
                }
                break;
            case 3:
                // Because of the fall-through, a confirmed command 3 also adds the 10000 gold and
                // saves a second time.
                if (ok) {
                    GameDataTables.level += 2;
                    GameDataTables.growStats();
                    saveGame(0);
                    screenId = 19;
                }
                // falls through to case 4
            case 4:
                if (ok) {
                    GameDataTables.gold += 10000;
                    saveGame(0);
                    screenId = 19;
                    break;
                }
                break;

        }
    }

    static byte phase = 0;
    /**
     * Overlay state of the party screen, using values 0 to 3.
     */
    private byte attackCooldown = 0;
    private byte dialogIndex = 0;
    public static byte screenId = 100;
    private static byte unlockScreen = 96;

    private static int itemIndex = 0;
    private static int cursorIndex = 0;
    private static int rowSel = 0;
    private static byte selectedIndex = 0;
    private static byte menuIndex = 0;
    private static byte focusIndex = 0;
    private static byte selectedAttackIndex = 0;
    private static Image effectsImage = null;
    private Image barSheet = null;
    private Image digitImage = null;
    private Image imageShop = null;
    private Image faceSheet = null;
    private Font font;
    private int width;
    private int height;
    private int x;
    private int y;
    static boolean isLoaded = false;
    static boolean battleOver = false;
    private static Image[] itemImages = null;
    static Image background = null;
    private Graphics graphics;
    static byte mode = 0;
    static int[] achievements = new int[11];
    private int[][] cursorFrames;
    private String[] optionLabels2;
    private String currentMessage;
    private String[] itemLabels;
    private String[] equipTypes;
    private String[] attributeLabels;
    private String[] areaNames;
    private String dialogSuffix;
    private boolean debugMode;
    static int counter = 0;
    /**
     * Persisted by saveRecord, so it must stay within one byte.
     */
    private static byte attemptCount;
    private static GameScene currentScene;
    private int frameCount;
    private int[][] offsets;

}
