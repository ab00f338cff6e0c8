import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏屏幕
public final class GameScreen extends FullCanvas implements CommandListener {

    private byte stateCode = 0;
    static byte phase = 0;
    private byte focusState = -1;
    public static byte screenId = 100;
    private static byte nextScreen = 96;
    private static int hitCount = 0;
    private static int menuRow = 0;
    private static int colIndex = 0;
    private static int activeIndex = 0;
    private static int lastTarget = 0;
    private int introFrame = 0;
    private byte attackFrame = 0;
    private byte hitFrame = 0;
    private static Image effectsImage = null;
    private Image cursorImage = null;
    private Image barSheet = null;
    private Image digitImage = null;
    private Image faceSheet = null;
    private Font font;
    private int panelWidth;
    private static boolean musicOn = false;
    static boolean isLoaded = false;
    private boolean busyFlag;
    static boolean battleOver = false;
    private boolean introShown;
    private boolean needsRedraw;
    private MapView mapRenderer;
    private static Image images[] = null;
    static Image background = null;
    private Image spriteImages[];
    private int positions[][];
    static byte mode = 0;
    private int cursorFrames[][];
    static byte flagTable[][] = null;
    private String areaNames[];
    static boolean audioReady = false;
    static boolean fromMap = false;
    private Random random;
    private int cooldown;
    private int enemyCount2;
    private int battleRound2;
    private int frameCounter;
    private int actionIndex;
    private int bagTab;
    private int mapPage;
    static int activeHero = 1;
    private static int effectIndex = 1;
    private int bounceCount;
    private int moveStep;
    private int blinkState;
    private int cursorOffsets[][];
    private int hudPositions[][];
    private int cursorFrames2[][][];
    private int animTable[][];
    private int collisionRow[];
    static int battleSubMode = 0;
    private boolean flagToggle;
    private int earnedGold;
    private int damageShown;
    private int offsets[][];
    private int messageTimer;
    private static int fadeStyle = 1;
    private boolean attacking;
    private boolean attackResolved;
    private int attackKind;
    private static byte hudStyle = 0;
    static boolean debugFlag = false;

    private void drawBattle(Graphics graphics) {
        // partySize is gameMode capped at 3. In gameMode 1 only activeHero is drawn and given a
        // gauge.
        int partySize = GameDataTables.gameMode;
        if(GameDataTables.gameMode > 3)
            partySize = 3;
        if(GameDataTables.gameMode > 1) {
            for(int z = 0; z < partySize; z++)
            {
                // In states 0 and 8 the party is offset by -100 + actionIndex * 10, reaching 0 at
                // actionIndex 10. State 8 draws the party with status 0 and frame 0, and state 5
                // draws it inside the attack code.
                if(bounceCount == 0 || bounceCount == 8)
                    if(bounceCount == 0)
                    {
                        // Status 6 always uses pose 2. Other members animate at half the frame
                        // rate through frameCounter / 2.
                        if(GameDataTables.battleRecords[GameDataTables.counters[z]][8] == 6)
                            drawSpriteGroup(graphics, GameDataTables.counters[z], z, -100 + actionIndex * 10, 0, GameDataTables.battleRecords[GameDataTables.counters[z]][8], 2);
                        else
                            drawSpriteGroup(graphics, GameDataTables.counters[z], z, -100 + actionIndex * 10, 0, GameDataTables.battleRecords[GameDataTables.counters[z]][8], frameCounter / 2);
                    } else
                    {
                        drawSpriteGroup(graphics, GameDataTables.counters[z], z, -100 + actionIndex * 10, 0, 0, 0);
                    }
                else
                if(bounceCount != 5)
                    if(GameDataTables.battleRecords[GameDataTables.counters[z]][8] == 6)
                        drawSpriteGroup(graphics, GameDataTables.counters[z], z, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[z]][8], 2);
                    else
                        drawSpriteGroup(graphics, GameDataTables.counters[z], z, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[z]][8], frameCounter / 2);
            }

        } else
        {
            if(bounceCount == 0 || bounceCount == 8)
                if(bounceCount == 0)
                {
                    // With a single hero the pose follows frameCounter directly, not frameCounter
                    // / 2.
                    if(GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8] != 6)
                        drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, -100 + actionIndex * 10, 0, GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8], frameCounter);
                    else
                        drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, -100 + actionIndex * 10, 0, GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8], 2);
                } else
                {
                    drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, -100 + actionIndex * 10, 0, 0, 0);
                }
            else
            if(bounceCount != 5)
                if(GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8] != 6)
                    drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8], frameCounter);
                else
                    drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8], 2);
        }
        // Enemies and their bars are skipped in state 0, which draws its own moving copy, and in
        // state 5, which draws them after the hit.
        if(bounceCount == 0 || bounceCount == 5)
        {

        } else
        {
            // living enemies with their health bars
            for(int t2 = 0; t2 < spriteImages.length; t2++)
                if(animTable[t2][animTable[t2].length - 1] == 0)
                {
                    // Each enemy is centred in a 53 by 45 cell at its position. For example, a 33
                    // px wide sprite is shifted right by 10.
                    graphics.drawImage(spriteImages[t2], (53 - spriteImages[t2].getWidth()) / 2 + positions[t2][0], (45 - spriteImages[t2].getHeight()) / 2 + positions[t2][1], 0);
                    drawImageRegion(graphics, MapView.screenWidth - 69, MapView.screenHeight - 44 + t2 * 9, barSheet, 0, 22, 61, 5);
                    graphics.setColor(452410);
                    // The bar is right-aligned in a 61 px slot. It starts at (max - hp) * 61 / max
                    // and is hp * 61 / max wide. For example, max 200 and hp 50 give an offset of
                    // 45 and a width of 15. A unitStats max of 0 would divide by zero.
                    graphics.fillRoundRect((MapView.screenWidth - 69) + ((GameDataTables.unitStats[animTable[t2][0]][1] - animTable[t2][2]) * 61) / GameDataTables.unitStats[animTable[t2][0]][1], MapView.screenHeight - 43 + t2 * 9, (animTable[t2][2] * 61) / GameDataTables.unitStats[animTable[t2][0]][1], 2, 8, 8);
                }
        }
        // actionIndex counts frames of the entry. At each step the enemies' x is reduced by
        // (screenWidth - 86) / 11. After 11 frames the state moves on, to the help boxes (-1) or
        // to gauge ticking (1).
        if(bounceCount == 0)
        {
            // enemies slide in from the left
            for(int t2 = 0; t2 < animTable.length; t2++)
                if(animTable[t2][animTable[t2].length - 1] == 0)
                    graphics.drawImage(spriteImages[t2], ((MapView.screenWidth - 86) + (53 - spriteImages[t2].getWidth()) / 2 + positions[t2][0]) - actionIndex * ((MapView.screenWidth - 86) / 11), (45 - spriteImages[t2].getHeight()) / 2 + positions[t2][1], 0);


            if(actionIndex < 11)
                bounceCount = 0;
            else
            if(nextScreen == 125 && busyFlag)
                bounceCount = -1;
            else
                bounceCount = 1;
        } else
        if(bounceCount == 1)
        {
            drawImageRegion(graphics, offsets[effectIndex][0] - 13, offsets[effectIndex][1] - 40, effectsImage, cursorFrames[actionIndex % 2][0], cursorFrames[actionIndex % 2][1], cursorFrames[actionIndex % 2][2], cursorFrames[actionIndex % 2][3]);

            if(!debugFlag)
            {
                if(GameDataTables.pendingSummon.length == 1)
                {
                    // Each tick adds (stat + 100) / 80 to the gauge, and only while the gauge is
                    // below 999 minus that gain, so the gauge stays under 999. For example, a stat
                    // of 60 gives 160 / 80 = 2 per frame, and the gauge stops rising once it
                    // reaches 997.
                    if(GameDataTables.pendingSummon[0] < 999 - ((GameDataTables.battleRecords[GameDataTables.counters[activeHero]][2]) + 100) / 80 && GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8] == 0)
                        GameDataTables.pendingSummon[0] += ((GameDataTables.battleRecords[GameDataTables.counters[activeHero]][2]) + 100) / 80;
                } else
                {
                    for(int i2 = 0; i2 < GameDataTables.pendingSummon.length; i2++)
                        if(GameDataTables.pendingSummon[i2] < 999 - ((GameDataTables.battleRecords[GameDataTables.counters[i2]][2]) + 100) / 80 && GameDataTables.battleRecords[GameDataTables.counters[i2]][8] == 0)
                            GameDataTables.pendingSummon[i2] += ((GameDataTables.battleRecords[GameDataTables.counters[i2]][2]) + 100) / 80;

                }
                for(int k2 = 0; k2 < GameDataTables.pendingTarget.length; k2++)
                    if(GameDataTables.pendingTarget[k2] < 999 - ((animTable[k2][3]) + 100) / 80 && collisionRow[k2] >= 0)
                        GameDataTables.pendingTarget[k2] += ((animTable[k2][3]) + 100) / 80;


                // Only with bagTab 1 does the party spend its gauge without a menu choice,
                // repeating the skill at hitCount whenever it is affordable.
                if(bagTab == 1)
                {
                    if(GameDataTables.pendingSummon.length == 1)
                    {
                        if(GameDataTables.pendingSummon[0] >= GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]])
                        {
                            GameDataTables.pendingSummon[0] -= GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]];
                            // The cost is taken before this test. Skill 22 starts an action only
                            // after isDirty has been set, which the enemy-hit code does when a
                            // party member drops to 0.
                            if(GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] != 22 || GameDataTables.isDirty)
                            {
                                attackKind = 0;
                                bounceCount = 5;
                            }
                        }
                    } else
                    if(GameDataTables.pendingSummon[activeHero] >= GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]])
                    {
                        GameDataTables.pendingSummon[activeHero] -= GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]];
                        if(GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] != 22 || GameDataTables.isDirty)
                        {
                            attackKind = 0;
                            bounceCount = 5;
                        }
                    }
                }
                // Enemies get their turn only when the party did not act this frame. Otherwise the
                // effect image for the party's skill is prepared.
                if(bounceCount == 1)
                {
                    for(int l2 = 0; l2 < collisionRow.length; l2++)
                        if(collisionRow[l2] >= 0)
                            if(animTable[l2][14] >= 0)
                            {
                                // Each living enemy tries its special skill first, then its normal
                                // skill if its gauge covers the cost. The first enemy able to act
                                // pays, becomes activeIndex, and ends the scan, so at most one
                                // enemy acts per frame.
                                if(Math.abs(random.nextInt() % 100) < animTable[l2][15] && GameDataTables.pendingTarget[l2] >= GameData.buyPrices[animTable[l2][14]])
                                {
                                    cooldown = animTable[l2][14];
                                    GameDataTables.pendingTarget[l2] -= GameData.buyPrices[animTable[l2][14]];
                                    activeIndex = l2;
                                    attackKind = 1;
                                    reset();
                                    // When the current hero's status column 8 is not 0, the first
                                    // party member with status 0 becomes activeHero before the
                                    // enemy's action starts.
                                    if(GameDataTables.pendingSummon.length > 1 && GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8] != 0)
                                    {
                                        for(int i3 = 0; i3 < GameDataTables.pendingSummon.length; i3++)
                                            if(GameDataTables.battleRecords[GameDataTables.counters[i3]][8] == 0)
                                            {
                                                activeHero = i3;
                                                break;
                                            }

                                    }
                                    bounceCount = 5;
                                    break;
                                }
                                if(GameDataTables.pendingTarget[l2] < GameData.buyPrices[animTable[l2][12]])
                                    continue;

                                cooldown = animTable[l2][12];
                                GameDataTables.pendingTarget[l2] -= GameData.buyPrices[animTable[l2][12]];
                                activeIndex = l2;
                                attackKind = 1;
                                reset();
                                if(GameDataTables.pendingSummon.length > 1 && GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8] != 0)
                                {
                                    for(int i3 = 0; i3 < GameDataTables.pendingSummon.length; i3++)
                                        if(GameDataTables.battleRecords[GameDataTables.counters[i3]][8] == 0)
                                        {
                                            activeHero = i3;
                                            break;
                                        }

                                }
                                bounceCount = 5;
                                break;
                            } else
                                if(GameDataTables.pendingTarget[l2] >= GameData.buyPrices[animTable[l2][12]])
                                {
                                    cooldown = animTable[l2][12];

                                    GameDataTables.pendingTarget[l2] -= GameData.buyPrices[animTable[l2][12]];
                                    activeIndex = l2;
                                    attackKind = 1;
                                    reset();
                                    if(GameDataTables.pendingSummon.length > 1 && GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8] != 0)
                                    {
                                        for(int i3 = 0; i3 < GameDataTables.pendingSummon.length; i3++)
                                            if(GameDataTables.battleRecords[GameDataTables.counters[i3]][8] == 0)
                                            {
                                                activeHero = i3;
                                                break;
                                            }

                                    }
                                    bounceCount = 5;
                                    break;
                                }

                } else
                {
                    if(GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] == 34)
                        GameData.selectedIndex = selectItemEffect(GameDataTables.counters[activeHero]);
                    // The old effect image is dropped before the next one is read, so the two are
                    // never both referenced. Skills 0, 2 and 25 use the "-1" sheet.
                    images[13] = null;
                    if(GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] == 0 || GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] == 2 || GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] == 25)
                        images[13] = readResource("MA-s01-1.png");
                    else
                        images[13] = readResource("MA-s01.png");
                    reset();
                }
            }
            drawStory(graphics, hudStyle);
        } else
        if(bounceCount == 2)
        {
            // The selected command's frame bobs up 1 px every other pair of frames (actionIndex /
            // 2 % 2), and its icon steps through 3 frames (actionIndex / 2 % 3). Tab 0's icon is
            // bottom-aligned in the 13 px box, the others are centred.
            for(int j2 = 0; j2 < 4; j2++)
                if(j2 == bagTab)
                {
                    int l = 0;
                    if(actionIndex / 2 % 2 == 0)
                    {
                        l = 1;
                        drawImageRegion(graphics, offsets[activeHero][0] + cursorOffsets[j2][0] - 7, offsets[activeHero][1] + cursorOffsets[j2][1] - 7, cursorImage, 69, 1, 13, 13);
                        drawImageRegion(graphics, offsets[activeHero][0] + cursorOffsets[j2][0] - 7, (offsets[activeHero][1] + cursorOffsets[j2][1] - 7) - 1, cursorImage, 55, 0, 13, 13);
                    } else
                    {
                        drawImageRegion(graphics, offsets[activeHero][0] + cursorOffsets[j2][0] - 7, offsets[activeHero][1] + cursorOffsets[j2][1] - 7, cursorImage, 55, 0, 13, 13);
                    }
                    if(bagTab == 0)
                        drawImageRegion(graphics, (offsets[activeHero][0] + cursorOffsets[j2][0] - 7) + (13 - cursorFrames2[j2][actionIndex / 2 % 3][2]) / 2, (offsets[activeHero][1] + cursorOffsets[j2][1] - 7) - l + 11 - cursorFrames2[j2][actionIndex / 2 % 3][3], cursorImage, cursorFrames2[j2][actionIndex / 2 % 3][0], cursorFrames2[j2][actionIndex / 2 % 3][1], cursorFrames2[j2][actionIndex / 2 % 3][2], cursorFrames2[j2][actionIndex / 2 % 3][3]);
                    else
                        drawImageRegion(graphics, (offsets[activeHero][0] + cursorOffsets[j2][0] - 7) + (13 - cursorFrames2[j2][actionIndex / 2 % 3][2]) / 2, ((offsets[activeHero][1] + cursorOffsets[j2][1] - 7) - l) + (13 - cursorFrames2[j2][actionIndex / 2 % 3][3]) / 2, cursorImage, cursorFrames2[j2][actionIndex / 2 % 3][0], cursorFrames2[j2][actionIndex / 2 % 3][1], cursorFrames2[j2][actionIndex / 2 % 3][2], cursorFrames2[j2][actionIndex / 2 % 3][3]);
                    actionIndex++;
                } else
                {
                    drawImageRegion(graphics, offsets[activeHero][0] + cursorOffsets[j2][0] - 7, offsets[activeHero][1] + cursorOffsets[j2][1] - 7, cursorImage, 55, 0, 13, 13);
                    if(j2 == 0)
                        drawImageRegion(graphics, (offsets[activeHero][0] + cursorOffsets[j2][0] - 7) + (13 - cursorFrames2[j2][0][2]) / 2, ((offsets[activeHero][1] + cursorOffsets[j2][1]) - 7) + 11 - cursorFrames2[j2][0][3], cursorImage, cursorFrames2[j2][0][0], cursorFrames2[j2][0][1], cursorFrames2[j2][0][2], cursorFrames2[bagTab][0][3]);
                    else
                        drawImageRegion(graphics, (offsets[activeHero][0] + cursorOffsets[j2][0] - 7) + (13 - cursorFrames2[j2][0][2]) / 2, ((offsets[activeHero][1] + cursorOffsets[j2][1] - 7) + (13 - cursorFrames2[j2][0][3]) / 2), cursorImage, cursorFrames2[j2][0][0], cursorFrames2[j2][0][1], cursorFrames2[j2][0][2], cursorFrames2[j2][0][3]);
                }

            drawSpriteFrame(graphics, 4, 4, 48, 28, 0, 0);

            graphics.setColor(0xffffff);
            graphics.drawString(GameData.commandNames[bagTab], 28, 8 + 4, 1 | 0x10);

        } else
        if(bounceCount == 3)
        {
            graphics.setColor(0);
            graphics.drawRoundRect(6, 4, panelWidth - 6 * 2, (font.getHeight() + 2) * 3 + 8, 8, 8);

            int k2 = 0;
            int l2;
            // At most 3 skill rows are shown, starting at colIndex. With 3 or fewer skills the
            // loop runs from colIndex up to the skill count.
            if(GameDataTables.moveCounts[GameDataTables.counters[activeHero]] > 3)
                l2 = colIndex + 3;
            else
                l2 = GameDataTables.moveCounts[GameDataTables.counters[activeHero]];
            for(int k3 = colIndex; k3 < l2; k3++)
            {
                // Ids up to 34 are drawn in red and higher ids in white on blue.
                if(GameDataTables.skillSlots[GameDataTables.counters[activeHero]][k3] <= 34)
                    drawOutlinedText(graphics, GameData.skillNames[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][k3]], 22, 6 + (font.getHeight() + 4) * (k3 - colIndex), 0xff0000, 0xffffff, 0);
                else
                    drawOutlinedText(graphics, GameData.skillNames[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][k3]], 22, 6 + (font.getHeight() + 4) * (k3 - colIndex), 0xffffff, 255, 0);
                drawImageRegion(graphics, MapView.screenWidth / 2, 7 + (font.getHeight() + 4) * (k3 - colIndex) + 8, barSheet, 2, 18, 42, 4);
                graphics.setColor(23295);
                // The skill's cost is drawn the same way as the gauge, a hundreds digit plus a bar
                // for the remainder, so the two can be compared.
                graphics.fillRect(MapView.screenWidth / 2 + 1, 7 + (font.getHeight() + 4) * (k3 - colIndex) + 8, (Math.abs(GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][k3]] % 100) * 40) / 100, 2);
                drawImageRegion(graphics, MapView.screenWidth / 2, 6 + (font.getHeight() + 4) * (k3 - colIndex), digitImage, 46 + (Math.abs(GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][k3]] / 100) << 3), 0, 8, 8);
                drawOutlinedText(graphics, GameData.targetScopes[GameData.usableFlags[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][k3]]], MapView.screenWidth - 20, 6 + (font.getHeight() + 4) * (k3 - colIndex), 5263440, 0xffffff, 24);
            }

            if(GameDataTables.moveCounts[GameDataTables.counters[activeHero]] > 3)
                drawScrollBar(graphics, MapView.screenWidth - 14, 5, (font.getHeight() + 2) * 3 + 7, hitCount, GameDataTables.moveCounts[GameDataTables.counters[activeHero]]);
            drawImageRegion(graphics, 8, 6 + (font.getHeight() + 4) * menuRow + 2, effectsImage, 62, 24, 12, 7);
        } else
        if(bounceCount == 4)
        {
            // With musicOn set, gauges fill and whoever can pay acts, just as in state 1. Without
            // it, a pointer is drawn over the enemy at activeIndex.
            if(musicOn)
            {
                for(int i3 = 0; i3 < GameDataTables.pendingTarget.length; i3++)
                    if(GameDataTables.pendingTarget[i3] < 999 - ((animTable[i3][3]) + 100) / 80 && collisionRow[i3] >= 0)
                        GameDataTables.pendingTarget[i3] += ((animTable[i3][3]) + 100) / 80;


                if(GameDataTables.pendingSummon.length == 1)
                {
                    if(GameDataTables.pendingSummon[0] < 999 - ((GameDataTables.battleRecords[GameDataTables.counters[activeHero]][2]) + 100) / 80 && GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8] == 0)
                        GameDataTables.pendingSummon[0] += ((GameDataTables.battleRecords[GameDataTables.counters[activeHero]][2]) + 100) / 80;
                    // This path takes the party's cost without the skill 22 check made in state 1.
                    if(GameDataTables.pendingSummon[0] >= GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]])
                    {
                        GameDataTables.pendingSummon[0] -= GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]];
                        attackKind = 0;
                        bounceCount = 5;
                        musicOn = false;
                    }
                } else
                {
                    for(int j3 = 0; j3 < GameDataTables.pendingSummon.length; j3++)
                        if(GameDataTables.pendingSummon[j3] < 999 - ((GameDataTables.battleRecords[GameDataTables.counters[j3]][2]) + 100) / 80 && GameDataTables.battleRecords[GameDataTables.counters[j3]][8] == 0)
                            GameDataTables.pendingSummon[j3] += ((GameDataTables.battleRecords[GameDataTables.counters[j3]][2]) + 100) / 80;

                    if(GameDataTables.pendingSummon[activeHero] >= GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]])
                    {
                        GameDataTables.pendingSummon[activeHero] -= GameData.buyPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]];
                        attackKind = 0;
                        bounceCount = 5;
                        musicOn = false;
                    }
                }
                if(bounceCount != 5)
                {
                    for(int k3 = 0; k3 < collisionRow.length; k3++)
                        if(collisionRow[k3] >= 0)
                            if(animTable[k3][14] >= 0)
                            {
                                if(Math.abs(random.nextInt() % 100) < animTable[k3][15] && GameDataTables.pendingTarget[k3] >= GameData.buyPrices[animTable[k3][14]])
                                {
                                    cooldown = animTable[k3][14];

                                    GameDataTables.pendingTarget[k3] -= GameData.buyPrices[animTable[k3][14]];
                                    activeIndex = k3;
                                    attackKind = 1;
                                    reset();
                                    bounceCount = 5;
                                    musicOn = false;
                                    break;
                                }
                                if(GameDataTables.pendingTarget[k3] < GameData.buyPrices[animTable[k3][12]])
                                    continue;

                                cooldown = animTable[k3][12];
                                GameDataTables.pendingTarget[k3] -= GameData.buyPrices[animTable[k3][12]];
                                activeIndex = k3;
                                attackKind = 1;
                                reset();
                                bounceCount = 5;
                                musicOn = false;
                                break;
                            } else
                                if(GameDataTables.pendingTarget[k3] >= GameData.buyPrices[animTable[k3][12]])
                                {
                                    cooldown = animTable[k3][12];
                                    GameDataTables.pendingTarget[k3] -= GameData.buyPrices[animTable[k3][12]];
                                    activeIndex = k3;
                                    attackKind = 1;
                                    reset();
                                    bounceCount = 5;
                                    musicOn = false;
                                    break;
                                }

                } else
                {
                    if(GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] == 34)
                        GameData.selectedIndex = selectItemEffect(GameDataTables.counters[activeHero]);
                    reset();
                }
            } else
            {

                drawImageRegion(graphics, positions[activeIndex][0] + spriteImages[activeIndex].getWidth() / 2 - 6 + (53 - spriteImages[activeIndex].getWidth()) / 2, positions[activeIndex][1] - 10 + (45 - spriteImages[activeIndex].getHeight()) / 2, effectsImage, cursorFrames[actionIndex % 2][0], cursorFrames[actionIndex % 2][1], cursorFrames[actionIndex % 2][2], cursorFrames[actionIndex % 2][3]);
            }
        } else
        if(bounceCount == 5)
        {
            // The screen is blanked for party skills below 34 and for enemy skills below 34.
            if(attackKind == 0 && GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] < 34 || attackKind == 1 && cooldown < 34)
            {
                graphics.setColor(0);
                graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
            }
            // attackKind 0: the party acts; 1: an enemy acts
            if(attackKind == 0 && !attacking && moveStep == 0)
            {
                // lastTarget remembers the target when the attack starts, for the bar shown during
                // the damage number.
                lastTarget = activeIndex;
                drawAttackFrame(graphics, activeHero, activeIndex, GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount], collisionRow, partySize, 0);
            } else
            if(!attacking && moveStep == 0)
                drawAttackFrame(graphics, activeHero, activeIndex, cooldown, collisionRow, partySize, 1);

            int l3 = 0;
            int i4 = 0;
            int j4 = 0;

            int k4 = 0;
            if(attacking)
            {
                if(attackKind == 0)
                {
                    if(moveStep == 0)
                    {
                        attackResolved = true;
                        attacking = false;
                        int l4;
                        if(GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount] > 24)
                            l4 = GameDataTables.battleRecords[GameDataTables.counters[activeHero]][3];
                        else
                            l4 = GameDataTables.battleRecords[GameDataTables.counters[activeHero]][4];
                        // Base damage is the attack stat times the skill's sellPrices entry,
                        // divided by 100. Skills above 24 use record column 3, the others column
                        // 4. For example, a stat of 80 and a value of 150 give 120.
                        int j1 = ((l4 * GameData.sellPrices[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]]) / 100);
                        // selectedIndex holds the effect chosen through selectItemEffect for skill
                        // 34. 41 multiplies damage by 1.5 (120 becomes 180) and 43 doubles it.
                        // Each one is cleared to 0 once used, so it applies to one hit only.
                        if(GameData.selectedIndex == 41)
                        {
                            j1 += j1 / 2;
                            GameData.selectedIndex = 0;
                        } else
                        if(GameData.selectedIndex == 43)
                        {
                            j1 <<= 1;
                            GameData.selectedIndex = 0;
                        } else if(GameData.selectedIndex == 45) {
                            // Effect 45 raises current health (column 1) by 10% of its present
                            // value. If the gap to effectiveStats column 1 is not larger than that
                            // amount, health is set to the cap instead, so it never goes above the
                            // cap.
                            if(GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] * 10 / 100) {
                                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] * 10 / 100;
                            }
                            else {
                                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                            }
                            GameData.selectedIndex = 0;
                        }
                        if(GameData.usableFlags[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]] != 0)
                        {
                            l3 = 0;
                            for(; l3 < animTable.length; l3++)
                            {
                                if(collisionRow[l3] < 0)
                                    continue;
                                int i5 = animTable[l3][5];
                                // Inside the area loop, effect 44 sets defense to 0 and effect 42
                                // heals the hero by the damage dealt, capped at effectiveStats.
                                // Both are cleared after the first living target, so only that
                                // target is affected.
                                if(GameData.selectedIndex == 44)
                                {
                                    i5 = 0;
                                    GameData.selectedIndex = 0;
                                }
                                else
                                if(GameData.selectedIndex == 42) {
                                    // The heal uses j1 * (100 - defense) / 100, the same figure
                                    // that damageShown takes on the next line.
                                    if(GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > j1 * (100 - i5) / 100) {
                                        GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += j1 * (100 - i5) / 100;
                                    }
                                    else {
                                        GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                                    }
                                    GameData.selectedIndex = 0;
                                }
                                // Defense in column 5 is a percentage cut. For example, base 120
                                // against defense 25 shows 120 * 75 / 100 = 90. A defense above
                                // 100 would make the result negative and add health.
                                damageShown = (j1 * (100 - i5)) / 100;
                                // A hit that would take health below zero clamps it to 0, then
                                // marks the enemy gone in collisionRow and in the last animTable
                                // column, and adds its column 16 reward and its column 1 id. A hit
                                // that lands exactly on 0 skips this block, so collisionRow still
                                // counts that enemy as living.
                                if((k4 = animTable[l3][2] - damageShown) < 0)
                                {
                                    k4 = 0;
                                    collisionRow[l3] = -1;
                                    earnedGold += animTable[l3][16];
                                    addItem(6, animTable[l3][1]);
                                    animTable[l3][animTable[l3].length - 1] = -1;
                                }
                                animTable[l3][2] = k4;
                            }

                        } else
                        {
                            int j5 = animTable[activeIndex][5];
                            if(GameData.selectedIndex == 44)
                            {
                                j5 = 0;
                                GameData.selectedIndex = 0;
                            }
                            else
                            if(GameData.selectedIndex == 42) {
                                if(GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > j1 * (100 - j5) / 100) {
                                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += j1 * (100 - j5) / 100;
                                }
                                else {
                                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                                }
                                GameData.selectedIndex = 0;
                            }

                            damageShown = (j1 * (100 - j5)) / 100;
                            if((k4 = animTable[activeIndex][2] - damageShown) < 0)
                            {
                                k4 = 0;
                                collisionRow[activeIndex] = -1;
                                addItem(6, animTable[activeIndex][1]);
                                earnedGold += animTable[activeIndex][16];
                                animTable[activeIndex][animTable[activeIndex].length - 1] = -1;
                            }
                            animTable[activeIndex][2] = k4;
                        }
                        // Drops, flags and retargeting look only at activeIndex. After an area
                        // attack, other enemies that fell get no drop roll here.
                        if(animTable[activeIndex][2] == 0)
                        {

                            if(animTable[activeIndex][1] == 48)
                            {
                                flagTable[24][1] = 1;
                                flagTable[25][1] = 1;
                            }
                            if(animTable[activeIndex][1] == 21)
                                flagTable[20][1] = 1;
                            // Math.abs(nextInt() % 100) yields 0 to 99, so the test "<= chance"
                            // succeeds chance + 1 times in 100. A chance of 0 still drops 1% of
                            // the time. The second drop is rolled only when the first fails.
                            if(Math.abs(random.nextInt() % 100) <= animTable[activeIndex][8])
                            {
                                // Drops queue in teamSlots at comboCount as a type and id pair.
                                // They are shown on the victory screen and handed out at its end.
                                GameDataTables.teamSlots[GameDataTables.comboCount][0] = animTable[activeIndex][6];
                                GameDataTables.teamSlots[GameDataTables.comboCount][1] = animTable[activeIndex][7];
                                GameDataTables.comboCount++;
                            } else
                            if(Math.abs(random.nextInt() % 100) <= animTable[activeIndex][11])
                            {
                                GameDataTables.teamSlots[GameDataTables.comboCount][0] = animTable[activeIndex][9];
                                GameDataTables.teamSlots[GameDataTables.comboCount][1] = animTable[activeIndex][10];
                                GameDataTables.comboCount++;
                            }
                            boolean flag2 = false;
                            // The first enemy still marked living in collisionRow becomes the new
                            // target. lastTarget keeps the one just hit, so its bar can be shown
                            // while the damage number blinks.
                            for(int m5 = 0; m5 < collisionRow.length; m5++)
                                if(collisionRow[m5] >= 0)
                                {
                                    lastTarget = activeIndex;
                                    activeIndex = m5;
                                    flag2 = true;
                                    break;
                                }

                            // If no enemy is left, the battle is won. The accumulated reward is
                            // added to experience, and moveStep 6 sends the state to 6 once the
                            // damage number finishes.
                            if(!flag2)
                            {
                                attacking = false;
                                attackKind = 0;
                                attackResolved = false;
                                GameDataTables.experience += earnedGold;
                                if(animTable[activeIndex][1] == 31 || animTable[activeIndex][1] == 65)
                                    checkUnlock(10);

                                moveStep = 6;
                            } else
                            {
                                // The next enemy chooses between its special skill in column 14,
                                // taken with a column 15 percent chance, and its normal skill in
                                // column 12. Column 14 below 0 means it has no special skill.
                                if(animTable[activeIndex][14] >= 0)
                                {
                                    if(Math.abs(random.nextInt() % 100) < animTable[activeIndex][15])
                                        cooldown = animTable[activeIndex][14];
                                    else
                                        cooldown = animTable[activeIndex][12];
                                } else
                                {
                                    cooldown = animTable[activeIndex][12];
                                }
                                moveStep = 1;
                            }
                        } else
                        {
                            moveStep = 1;
                        }
                    }
                } else
                {
                    int k1 = animTable[activeIndex][4];
                    int k5 = (k1 * GameData.sellPrices[cooldown]) / 100;
                    // The enemy skill hits only activeHero in gameMode 1 or when usableFlags is 0.
                    // Otherwise it hits every party member whose status is not 6. A hit that would
                    // go below zero clamps health to 0, sets status 6 and sets isDirty.
                    if(GameDataTables.gameMode == 1 || GameData.usableFlags[cooldown] == 0)
                    {
                        if((k4 = GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] - (k5 * (100 - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][5])) / 100) < 0)
                        {
                            k4 = 0;
                            GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8] = 6;
                            GameDataTables.isDirty = true;
                        }
                        GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = k4;
                    } else
                    {
                        for(int j6 = 0; j6 < partySize; j6++)
                        {
                            if(GameDataTables.battleRecords[GameDataTables.counters[j6]][8] == 6)
                                continue;
                            if((k4 = GameDataTables.battleRecords[GameDataTables.counters[j6]][1] - (k5 * (100 - GameDataTables.battleRecords[GameDataTables.counters[j6]][5])) / 100) < 0)
                            {
                                k4 = 0;
                                GameDataTables.battleRecords[GameDataTables.counters[j6]][8] = 6;
                                GameDataTables.isDirty = true;
                            }
                            GameDataTables.battleRecords[GameDataTables.counters[j6]][1] = k4;
                        }

                    }
                    // Once the current hero is at 0, a surviving member lets the battle go on: the
                    // fall animation runs attackFrame / 4 through frames 0 to 2, about 12 frames,
                    // and then the state returns to 1 with the menu reset. With no survivor, or in
                    // gameMode 1, the same animation leads to state 7.
                    if(GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] <= 0)
                    {
                        int k6 = 0;
                        for(int j7 = 0; j7 < partySize; j7++)
                            if(GameDataTables.battleRecords[GameDataTables.counters[j7]][8] != 6)
                                k6 = 1;

                        if(k6 != 0 && GameDataTables.gameMode != 1)
                        {
                            if(attackFrame / 4 == 3)
                            {
                                bounceCount = 1;
                                hitCount = 0;
                                menuRow = 0;
                                colIndex = 0;
                                attackFrame = 0;
                                attacking = false;
                                attackKind = 0;
                                attackResolved = false;
                            } else
                            {
                                for(int k7 = 0; k7 < partySize; k7++)
                                {
                                    if(k7 == activeHero)
                                        continue;
                                    if(GameDataTables.battleRecords[GameDataTables.counters[k7]][8] == 6)
                                        drawSpriteGroup(graphics, GameDataTables.counters[k7], k7, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[k7]][8], 2);
                                    else
                                        drawSpriteGroup(graphics, GameDataTables.counters[k7], k7, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[k7]][8], frameCounter / 2);
                                }

                                for(int t2 = 0; t2 < animTable.length; t2++)
                                    if(animTable[t2][animTable[t2].length - 1] == 0)
                                        graphics.drawImage(spriteImages[t2], (53 - spriteImages[t2].getWidth()) / 2 + positions[t2][0], (45 - spriteImages[t2].getHeight()) / 2 + positions[t2][1], 0);


                                drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8], attackFrame / 4);
                                attackFrame++;
                            }
                        } else
                        if(attackFrame / 4 == 3)
                        {
                            bounceCount = 7;
                            attacking = false;
                            attackKind = 0;
                            attackResolved = false;
                            attackFrame = 0;

                        } else
                        {
                            if(GameDataTables.gameMode > 1)
                            {
                                for(int l7 = 0; l7 < partySize; l7++)
                                {
                                    if(l7 == activeHero)
                                        continue;
                                    if(GameDataTables.battleRecords[GameDataTables.counters[l7]][8] == 6)
                                        drawSpriteGroup(graphics, GameDataTables.counters[l7], l7, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[l7]][8], 2);
                                    else
                                        drawSpriteGroup(graphics, GameDataTables.counters[l7], l7, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[l7]][8], frameCounter / 2);
                                }

                            }
                            for(int t2 = 0; t2 < animTable.length; t2++)
                                if(animTable[t2][animTable[t2].length - 1] == 0)
                                    graphics.drawImage(spriteImages[t2], (53 - spriteImages[t2].getWidth()) / 2 + positions[t2][0], (45 - spriteImages[t2].getHeight()) / 2 + positions[t2][1], 0);


                            drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8], attackFrame / 4);
                            attackFrame++;
                        }
                    } else
                    if(bagTab != 1)
                    {
                        if(animTable[activeIndex][1] == 21)
                            checkUnlock(9);
                        attacking = false;
                        bounceCount = 1;
                        hitCount = 0;
                        menuRow = 0;
                        colIndex = 0;
                        attackResolved = false;
                    } else
                    {

                        bounceCount = 1;
                        attackResolved = false;
                        attacking = false;
                    }
                }
            }
            int barIndex = activeIndex;

            // After a hit, moveStep holds the state to enter next: 1 to continue, 6 for victory.
            // Until then the sprites and the damage number are redrawn here.
            if(moveStep != 0)
            {
                for(int k5 = 0; k5 < collisionRow.length; k5++)
                    if(collisionRow[k5] >= 0)
                        graphics.drawImage(spriteImages[collisionRow[k5]], (53 - spriteImages[collisionRow[k5]].getWidth()) / 2 + positions[collisionRow[k5]][0], (45 - spriteImages[collisionRow[k5]].getHeight()) / 2 + positions[collisionRow[k5]][1], 0);


                if(moveStep != 6)
                {
                    graphics.drawImage(spriteImages[lastTarget], (53 - spriteImages[lastTarget].getWidth()) / 2 + positions[lastTarget][0], (45 - spriteImages[lastTarget].getHeight()) / 2 + positions[lastTarget][1], 0);
                    barIndex = lastTarget;
                } else
                {
                    graphics.drawImage(spriteImages[activeIndex], (53 - spriteImages[activeIndex].getWidth()) / 2 + positions[activeIndex][0], (45 - spriteImages[activeIndex].getHeight()) / 2 + positions[activeIndex][1], 0);
                    barIndex = activeIndex;
                }
                drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[activeHero]][8], frameCounter / 2);
                if(partySize > 1)
                {
                    for(int i6 = 0; i6 < partySize; i6++)
                    {
                        if(GameDataTables.counters[i6] == GameDataTables.counters[activeHero])
                            continue;
                        if(GameDataTables.battleRecords[GameDataTables.counters[i6]][8] == 6)
                            drawSpriteGroup(graphics, GameDataTables.counters[i6], i6, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i6]][8], 2);
                        else
                            drawSpriteGroup(graphics, GameDataTables.counters[i6], i6, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i6]][8], 0);
                    }

                }

                // blinking damage number
                if(hitFrame % 4 != 0){
                    drawImageRegion(graphics, MapView.screenWidth - 59, MapView.screenHeight - 54 + barIndex * 9, digitImage, 94, 10, 5, 3);
                    drawNumber(graphics, damageShown, MapView.screenWidth - 52, MapView.screenHeight - 56 + barIndex * 9, 1);
                }

                // hitFrame counts 0 to 12, so the number stays for 13 frames before the state
                // moves to moveStep and moveStep is cleared.
                if(hitFrame < 12)
                    hitFrame++;
                else
                {
                    damageShown = 0;
                    hitFrame = 0;
                    bounceCount = moveStep;
                    lastTarget = 0;
                    moveStep = 0;
                }
            }
            drawImageRegion(graphics, MapView.screenWidth - 69, MapView.screenHeight - 44 + barIndex * 9, barSheet, 0, 22, 61, 5);
            graphics.setColor(452410);

            // The bar turns red at or below a quarter of the enemy's maximum health. For example,
            // 50 of 200 is already red.
            if(animTable[barIndex][2] <= GameDataTables.unitStats[animTable[barIndex][0]][1] / 4)
                graphics.setColor(16711680);
            graphics.fillRoundRect((MapView.screenWidth - 69) + ((GameDataTables.unitStats[animTable[barIndex][0]][1] - animTable[barIndex][2]) * 61) / GameDataTables.unitStats[animTable[barIndex][0]][1], MapView.screenHeight - 43 + barIndex * 9, (animTable[barIndex][2] * 61) / GameDataTables.unitStats[animTable[barIndex][0]][1], 2, 8, 8);
            drawImageRegion(graphics, 4, MapView.screenHeight - 59 + activeHero * 19, barSheet, 0, 0, 15, 14);
            drawImageRegion(graphics, 19, MapView.screenHeight - 59 + activeHero * 19, barSheet, 15 + GameDataTables.counters[activeHero] * 17, 0, 17, 14);
            drawImageRegion(graphics, 34, MapView.screenHeight - 59 + activeHero * 19 + 6, barSheet, 0, 14, 53, 8);
            graphics.setColor(16759808);
            // Hero health bar width is hp * 51 / max. For example, 30 of 120 gives 12 px, and that
            // bar is red because it is at a quarter.
            if(GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] <= GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] / 4)
                graphics.setColor(16711680);
            graphics.fillRect(35, MapView.screenHeight - 59 + activeHero * 19 + 7, (GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] * 51) / GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1], 4);
            graphics.setColor(23295);
            int map_temp = 0;
            // With a single gauge, it sits at index 0 whatever activeHero is.
            if(GameDataTables.pendingSummon.length > 1)
                map_temp = activeHero;
            graphics.fillRect(37, MapView.screenHeight - 59 + activeHero * 19 + 11, (Math.abs(GameDataTables.pendingSummon[map_temp] % 100) * 40) / 100, 2);
            // The gauge shows as a digit plus a bar. Hundreds pick the digit sprite at x = 46 +
            // digit * 8, and the remainder sets the bar width to remainder * 40 / 100. For
            // example, 250 draws digit 2 from x 62 and a 20 px bar.
            drawImageRegion(graphics, 9, MapView.screenHeight - 59 + activeHero * 19 + 3, digitImage, 46 + (Math.abs(GameDataTables.pendingSummon[map_temp] / 100) << 3), 0, 8, 8);
        } else
        if(bounceCount == 6)
        {
            fadeStyle = 8;
            playTrack(fadeStyle);
            // The title fades in 17 steps per frame, reaching 255 after 15 frames. For the first
            // 10 frames, below 170, it is drawn outlined. Before that, enemyCount2 rises by 10 per
            // frame for 6 frames once messageTimer is at least 20.
            if(battleRound2 < 255)
                drawTransition(graphics);

            if(messageTimer >= 20)
            {
                if(enemyCount2 < 60)
                {
                    enemyCount2 += 10;
                } else
                {
                    if(battleRound2 < 255)
                        battleRound2 += 17;
                    if(battleRound2 < 170)
                        drawOutlinedText(graphics, areaNames[36], MapView.screenWidth / 2, MapView.screenHeight / 2 + font.getHeight() / 2, 16711680, 16759808, 33);
                }
                graphics.setColor(16759808);
                if(battleRound2 < 255)
                    graphics.drawString(areaNames[36], MapView.screenWidth / 2, MapView.screenHeight / 2 + font.getHeight() / 2, 33);
            }
            int l5 = 0;
            // Past 255, battleRound2 counts frames. The level-up badge is hidden on every third
            // frame, and the exit begins 20 frames later, at 275.
            if(battleRound2 >= 255)
            {
                battleRound2++;
                // The level cap of 99 keeps the lookup at expTable[currentLevel + 1] no higher
                // than index 100.
                if(GameDataTables.currentLevel < 99 && GameDataTables.experience >= GameDataTables.expTable[GameDataTables.currentLevel + 1])
                {
                    if(battleRound2 % 3 != 0)
                        drawImageRegion(graphics, MapView.screenWidth / 2 + 10, MapView.screenHeight - 50, digitImage, 0, 0, 46, 8);
                }
                drawSpriteFrame(graphics, MapView.screenWidth / 2 - 54, MapView.screenHeight / 2 - (font.getHeight() + 10) - 20, 54, font.getHeight() + 10, 0, 0);

                drawSpriteFrame(graphics, MapView.screenWidth / 2, MapView.screenHeight / 2 - (font.getHeight() + 10) - 20, 60, font.getHeight() + 10, 0, 0);
                graphics.setColor(0xffffff);
                graphics.drawString(areaNames[37], MapView.screenWidth / 2 - 45, MapView.screenHeight / 2 - 20 - (font.getHeight() + 5), 0);
                graphics.setColor(16759808);
                graphics.drawString(String.valueOf(earnedGold), MapView.screenWidth / 2 + 8, MapView.screenHeight / 2 - 20 - (font.getHeight() + 6), 0);
                if(GameDataTables.comboCount > 0)
                {
                    drawSpriteFrame(graphics, MapView.screenWidth / 2 - 54, MapView.screenHeight / 2 - 20, 54, font.getHeight() + 10, 0, 0);
                    // The loot box grows with the number of drops: font height * n + 10 + 2 * (n -
                    // 1). For example, a 12 px font and 2 drops give 36.
                    drawSpriteFrame(graphics, MapView.screenWidth / 2, MapView.screenHeight / 2 - 20, 100, font.getHeight() * GameDataTables.comboCount + 10 + 2 * (GameDataTables.comboCount - 1), 0, 0);
                    graphics.setColor(0xffffff);
                    graphics.drawString(areaNames[38], MapView.screenWidth / 2 - 45, MapView.screenHeight / 2 - 20 + 5, 0);
                    String s_c = null;

                    graphics.setColor(16759808);
                    for(int j6 = 0; j6 < GameDataTables.comboCount; j6++)
                    {
                        if(GameDataTables.teamSlots[j6][0] == 0)
                            s_c = GameData.weaponNames[GameDataTables.teamSlots[j6][1]];
                        else
                        if(GameDataTables.teamSlots[j6][0] == 1)
                            s_c = GameData.armorNames[GameDataTables.teamSlots[j6][1]];
                        else
                        if(GameDataTables.teamSlots[j6][0] == 2)
                            s_c = GameData.accessoryNames[GameDataTables.teamSlots[j6][1]];
                        else
                        if(GameDataTables.teamSlots[j6][0] == 4)
                            s_c = GameData.itemTable[GameDataTables.teamSlots[j6][1]][0];
                        graphics.drawString(s_c, MapView.screenWidth / 2 + 8, (MapView.screenHeight / 2 + 5) - 20 + (font.getHeight() + 2) * j6, 0);
                    }

                }
                if(battleRound2 >= 275)
                {
                    audioReady = true;
                    drawWipe(graphics);
                    // The cleanup below runs only on a frame where audioReady reads false after
                    // drawWipe returns.
                    if(!audioReady)
                    {
                        MapView.enemyRemovePending = true;

                        messageTimer = 0;
                        enemyCount2 = battleRound2 = 0;
                        audioReady = true;
                        int l6 = 0;
                        for(; l6 < GameDataTables.comboCount; l6++)
                        {
                            // Drops of type 3 or 4 with ids 36 to 42 raise maxEnergy by
                            // expThresholds[id - 36]. Everything else goes through addItem. Each
                            // slot is reset to -1 after use.
                            if((GameDataTables.teamSlots[l6][0] == 4 || GameDataTables.teamSlots[l6][0] == 3) && GameDataTables.teamSlots[l6][1] >= 36 && GameDataTables.teamSlots[l6][1] <= 42)
                                GameDataTables.maxEnergy += GameData.expThresholds[GameDataTables.teamSlots[l6][1] - 36];
                            else
                                addItem(GameDataTables.teamSlots[l6][0], GameDataTables.teamSlots[l6][1]);
                            GameDataTables.teamSlots[l6][0] = -1;
                            GameDataTables.teamSlots[l6][1] = -1;
                        }

                        if(GameDataTables.currentLevel < 99 && GameDataTables.experience >= GameDataTables.expTable[GameDataTables.currentLevel + 1])
                            advanceStage();
                        GameDataTables.comboCount = 0;
                        // initialGold grows by 1 after a battle with battleSubMode 0, and by 5
                        // otherwise.
                        if(battleSubMode == 0)
                            GameDataTables.initialGold++;
                        else
                            GameDataTables.initialGold += 5;
                        if(spriteImages != null)
                        {
                            for(int l7 = 0; l7 < spriteImages.length; l7++)
                            {
                                spriteImages[l7] = null;
                            }

                            spriteImages = null;
                        }
                        if(phase == 1)
                        {
                            screenId = 103;
                        } else
                        {
                            screenId = 125;
                        }
                    }
                }
            }
        } else
        if(bounceCount == 7)
        {
            if(nextScreen == 125)
            {
                int j2;
                // Each line of demonFinalLines stays for 20 frames, and the two speakers
                // alternate. The face is drawn at the left for even lines and at W - 47 for odd
                // lines.
                if((j2 = introFrame / 20) < GameData.demonFinalLines.length)
                {
                    drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
                    drawPagedText(graphics, GameData.demonFinalLines[j2], 14, MapView.screenHeight - 54, 0, 0xffffff, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
                    drawSpriteFrame(graphics, MapView.screenWidth / 2 - 30, MapView.screenHeight - 87, 60, 24, 0, 0);
                    graphics.setColor(0xffffff);
                    graphics.drawString(GameData.finalSpeakers[j2 % 2], MapView.screenWidth / 2, MapView.screenHeight - 85, 1 | 0x10);
                    int j3 = 11;
                    if(j2 % 2 == 1)
                        j3 = MapView.screenWidth - 11 - 36;
                    drawImageRegion(graphics, j3, MapView.screenHeight - 63 - 42, faceSheet, 36 * 4, 0 + j2 % 2 * 42, 36, 42);
                    introFrame++;
                } else
                {
                    bounceCount = 8;
                    introFrame = 0;
                }
                introShown = true;
            } else
            {
                drawTransition(graphics);
                if(messageTimer >= 20)
                {
                    if(enemyCount2 < 60)
                    {
                        enemyCount2 += 10;
                    } else
                    {
                        if(battleRound2 < 255)
                            battleRound2 += 17;
                        if(battleRound2 < 170)
                            drawOutlinedText(graphics, areaNames[39], MapView.screenWidth / 2, MapView.screenHeight / 2 + font.getHeight() / 2, 16711680, 16759808, 33);
                    }
                    graphics.setColor(16759808);
                    graphics.drawString(areaNames[39], MapView.screenWidth / 2, MapView.screenHeight / 2 + font.getHeight() / 2, 33);
                }
            }
            // The exit starts only when battleRound2 is exactly 255, the value reached by the
            // 17-per-frame fade.
            if(battleRound2 == 255)
            {
                audioReady = true;
                drawWipe(graphics);
                if(!audioReady)
                {
                    messageTimer = 0;
                    enemyCount2 = battleRound2 = 0;
                    for(int k2 = 0; k2 < GameDataTables.comboCount; k2++)
                    {
                        GameDataTables.teamSlots[k2][0] = -1;
                        GameDataTables.teamSlots[k2][1] = -1;
                    }

                    GameDataTables.comboCount = 0;
                    if(spriteImages != null)
                    {
                        for(int i3 = 0; i3 < spriteImages.length; i3++)
                            spriteImages[i3] = null;

                        spriteImages = null;
                    }
                    // This exit also releases the map's enemy images and the renderer's resources
                    // before switching to screen 127.
                    if(MapView.enemyImages != null)
                    {
                        for(int j3 = 0; j3 < MapView.enemyImages.length; j3++)
                            MapView.enemyImages[j3] = null;

                        MapView.enemyImages = null;
                    }
                    mapRenderer.releaseResources();
                    setScreen((byte) 127);
                }
            }
        }
        // The party HUD is drawn outside states 5 and 7. State 5 draws only the active hero's
        // panel.
        if(bounceCount != 5 && bounceCount != 7 && !audioReady && !debugFlag)
        {
            if(GameDataTables.gameMode != 1)
            {
                for(int k$ = 0; k$ < partySize; k$++)
                {
                    drawImageRegion(graphics, 4, MapView.screenHeight - 59 + k$ * 19, barSheet, 0, 0, 15, 14);
                    drawImageRegion(graphics, 19, MapView.screenHeight - 59 + k$ * 19, barSheet, 15 + GameDataTables.counters[k$] * 17, 0, 17, 14);
                    drawImageRegion(graphics, 34, MapView.screenHeight - 59 + k$ * 19 + 6, barSheet, 0, 14, 53, 8);
                    graphics.setColor(16759808);
                    if(GameDataTables.battleRecords[GameDataTables.counters[k$]][1] <= GameDataTables.effectiveStats[GameDataTables.counters[k$]][1] / 4)
                        graphics.setColor(16711680);
                    graphics.fillRect(35, MapView.screenHeight - 59 + k$ * 19 + 7, (GameDataTables.battleRecords[GameDataTables.counters[k$]][1] * 51) / GameDataTables.effectiveStats[GameDataTables.counters[k$]][1], 4);
                    graphics.setColor(23295);
                    // The gauge array is indexed by slot here, so it must have partySize entries
                    // whenever gameMode is not 1.
                    graphics.fillRect(37, MapView.screenHeight - 59 + k$ * 19 + 11, (Math.abs(GameDataTables.pendingSummon[k$] % 100) * 40) / 100, 2);
                    drawImageRegion(graphics, 9, MapView.screenHeight - 59 + k$ * 19 + 3, digitImage, 46 + (Math.abs(GameDataTables.pendingSummon[k$] / 100) << 3), 0, 8, 8);
                }

            } else
            {

                drawImageRegion(graphics, 4, MapView.screenHeight - 59, barSheet, 0, 0, 15, 14);
                drawImageRegion(graphics, 19, MapView.screenHeight - 59, barSheet, 15 + GameDataTables.counters[activeHero] * 17, 0, 17, 14);
                drawImageRegion(graphics, 34, MapView.screenHeight - 59 + 6, barSheet, 0, 14, 53, 8);
                graphics.setColor(16759808);
                if(GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] <= GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] / 4)
                    graphics.setColor(16711680);
                graphics.fillRect(35, MapView.screenHeight - 59 + 7, (GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] * 51) / GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1], 4);
                graphics.setColor(23295);
                graphics.fillRect(37, MapView.screenHeight - 59 + 11, (Math.abs(GameDataTables.pendingSummon[0] % 100) * 40) / 100, 2);
                drawImageRegion(graphics, 9, MapView.screenHeight - 59 + 3, digitImage, 46 + (Math.abs(GameDataTables.pendingSummon[0] / 100) << 3), 0, 8, 8);
            }
            if(flagToggle)
            {
                drawWindowFrame(graphics, 0, MapView.screenHeight - 49, MapView.screenWidth, 49, 0);
                drawPagedText(graphics, GameData.noEscapeMessage, 8, MapView.screenHeight - 40, 0, 0xffffff, 12, 2, MapView.screenWidth, MapView.screenHeight);
            }
            if(needsRedraw)
            {
                drawWindowFrame(graphics, 0, MapView.screenHeight - 49, MapView.screenWidth, 49, 0);
                drawPagedText(graphics, GameData.skillDescriptions[GameDataTables.skillSlots[GameDataTables.counters[activeHero]][hitCount]], 8, MapView.screenHeight - 40, 0, 0xffffff, 0 | 0x1 | 8, 2, MapView.screenWidth, MapView.screenHeight);
            }
        }
        // In state 8, actionIndex counts down, moving the party from offset 0 to -100. At 0 the
        // battle closes, either to screen 88 after the final lines or to screen 103 or 125.
        if(bounceCount == 8)
        {
            if(actionIndex > 0)
            {
                actionIndex--;
            } else
            {
                audioReady = true;
                drawWipe(graphics);
                if(!audioReady)
                {
                    messageTimer = 0;
                    enemyCount2 = battleRound2 = 0;
                    audioReady = true;
                    bounceCount = 0;
                    if(spriteImages != null)
                    {
                        for(int l2 = 0; l2 < spriteImages.length; l2++)
                            spriteImages[l2] = null;

                        spriteImages = null;
                    }
                    if(nextScreen == 125)
                        if(introShown)
                        {
                            introShown = false;
                            focusState = -1;
                            setScreen((byte) 88);
                        } else
                        {
                            screenId = 125;
                        }
                    else
                    {
                        fromMap = true;
                        screenId = 103;
                    }
                }
            }
        } else
        if(bounceCount == 0)
            actionIndex++;
        // Page 0 of the help text is shown in a five-line box. Later pages use three lines plus a
        // pointer at hudPositions[mapPage - 1], so mapPage must be at least 1 there.
        if(bounceCount == -1)
            if(blinkState == 0)
            {
                drawRoundedBox(graphics, 0, 0, MapView.screenWidth, (font.getHeight() + 2) * 5 + 16, 1973789);

                drawPagedText(graphics, GameData.combatHelpPages[0], 14, 8, 0, 0xffffff, 11, 5, MapView.screenWidth - 15, (font.getHeight() + 2) * 5 + 2);
            } else
            {
                drawRoundedBox(graphics, 0, 0, MapView.screenWidth, (font.getHeight() + 2) * 3 + 16, 1973789);
                drawPagedText(graphics, GameData.combatHelpPages[mapPage], 14, 8, 0, 0xffffff, 11, 2, MapView.screenWidth - 15, (font.getHeight() + 2) * 3 + 2);
                drawImageRegion(graphics, hudPositions[mapPage - 1][0], hudPositions[mapPage - 1][1], effectsImage, cursorFrames[actionIndex % 2][0], cursorFrames[actionIndex % 2][1], cursorFrames[actionIndex % 2][2], cursorFrames[actionIndex % 2][3]);
            }

        // frameCounter drives every pose chosen by frameCounter and frameCounter / 2, so it must
        // advance once per drawn frame.
        frameCounter++;
    }
}
