import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements CommandListener {
    static byte screenState = 0;
    private int panelWidth;
    private int panelHeight;
    static boolean stateFlag = false;
    private GameDataTables sprites;
    /**
     * This is static, so it is shared by every GameScreen. Effect 33 reads entry 11.
     */
    private static Image[] images = null;
    private Image[] spriteImages;
    /**
     * Holds, per target slot, the corner of that target's 53 x 45 cell.
     */
    private int[][] positions;
    static byte subState = 0;
    private int[][] cursorOffsets;
    /**
     * Holds, per party slot, the anchor that most effect coordinates are measured from.
     */
    private int[][] offsets;
    /**
     * Set when an effect has finished. Nothing shown here clears it, and reset() leaves it
     * unchanged.
     */
    private boolean attacking;

    // Plays a two-layer effect animation; returns true once all of its frames were shown.
    private boolean playFrames(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10) {
        // paramInt1, paramInt5 and paramInt6 are not read. Every drawing call here uses activeHero
        // as the member index, whichever member the caller is animating. Side 0 (paramInt10 0)
        // draws only the two layers.
        if (paramInt10 == 0) {

            drawSpriteGroup(paramGraphics, 6, activeHero, paramInt3, paramInt4, paramInt2, animTick2 / 2);

            // The second layer, group 13 row paramInt7, trails the first by one frame. It starts
            // when the frame index reaches 1, which is the third call.
            if (animTick2 / 2 % sprites.nestedTables[6][paramInt2].length >= 1) {
                drawSpriteGroup(paramGraphics, 13, activeHero, paramInt8, paramInt9, paramInt7, animTick2 / 2 - 1);
            }

        } else if (paramInt10 == 1) {
            // Side 1 switches the caster to pose 5 frame 1 once the second layer starts. Before
            // that, pose 0 follows the same frame index. With row 2, group 6 is drawn here after
            // the caster and again by drawSpriteFrame2 below.
            if (paramInt2 == 2) {
                if (animTick2 / 2 % sprites.nestedTables[6][paramInt2].length >= 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[activeHero], activeHero, 0, 0, 5, 1);
                    drawSpriteGroup(paramGraphics, 13, activeHero, paramInt8, paramInt9, paramInt7, animTick2 / 2 - 1);
                } else {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[activeHero], activeHero, 0, 0, 0, animTick2 / 2);
                }
                drawSpriteGroup(paramGraphics, 6, activeHero, paramInt3, paramInt4, paramInt2, animTick2 / 2);
            } else {
                if (animTick2 / 2 % sprites.nestedTables[6][paramInt2].length >= 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[activeHero], activeHero, 0, 0, 5, 1);
                    drawSpriteGroup(paramGraphics, 13, activeHero, paramInt8, paramInt9, paramInt7, animTick2 / 2 - 1);
                } else {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[activeHero], activeHero, 0, 0, 0, animTick2 / 2);
                }
            }
            drawSpriteFrame2(paramGraphics, 6, activeHero, paramInt3, paramInt4, paramInt2, animTick2 / 2);
        }
        // The counter advances after drawing, so the end test sees the next tick. With a 5-frame
        // row, the tenth call draws frame 4 for the second time and returns true. animTick2 must
        // start at 0, which reset() gives, or frames are skipped.
        animTick2++;
        if (animTick2 / 2 >= sprites.nestedTables[6][paramInt2].length) {
            return true;
        }

        return false;
    }

    /**
     * reset() prepares the next effect: it marks setup as pending and zeroes the counters and
     * slots 0 to 29. attacking and the static state fields are left unchanged.
     */
    private void reset() {
        attackResolved = true;
        cursorY = 0;
        animTick2 = 0;
        this.frameCounter = 0;
        this.flashCount = 0;
        // Exactly 30 slots of each array are cleared, which sets the minimum array length.
        for (int i = 0; i < 30; i++) {
            cameraX2[i] = 0;
            cameraY2[i] = 0;
        }
    }

    /**
     * playFrames uses this as the member index for all of its drawing.
     */
    static int activeHero = 1;
    /**
     * Paired with cameraX2 and indexed the same way; effect 29 also reads slots 6 and 7 as zero at
     * its start.
     */
    private int[] cameraY2;
    /**
     * Scratch slots shared by every effect, holding positions, step sizes, phase flags or caster
     * poses, with a different meaning in each case. reset() zeroes slots 0 to 29. Effects 7 and 11
     * loop to 29, and effect 25 reads slot 10, so the array needs at least 30 entries. Effects 8,
     * 10, 25, 27 and 29 have no setup step and start from the zeros reset() leaves.
     */
    private int[] cameraX2;
    private int[] collisionRow;
    /**
     * reset() sets this to true. For effects with their own setup block, true means the setup has
     * not run yet: the first call fills its scratch slots and clears it. For effects 0 to 6 and 8
     * to 10, true means the animation is still playing. They clear it on the call that shows the
     * last frame. After that, a repeat call only draws the idle caster.
     */
    private boolean attackResolved;
    /**
     * The name aside, this is a per-effect step or pose-frame counter. Effects 25 to 29 and 34
     * count their calls in it, and others use it as the caster's pose frame or as a phase
     * threshold.
     */
    private int cursorY;
    private int animTick2;
    /**
     * Every use takes nextInt() % n, which ranges from -(n - 1) to n - 1. Math.abs is applied
     * wherever only non-negative values are wanted.
     */
    private Random random;
    /**
     * Every effect reads this as a running animation frame. reset() zeroes it, and drawAttackFrame
     * never changes it. Effects 9 and 27 time their phases from its value.
     */
    private int frameCounter;
    private int flashCount;

    // Draws one frame of the given skill effect; paramInt5 selects the side (0 or 1) that performs it.
    private void drawAttackFrame(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int[] paramArrayOfInt, int paramInt4, int paramInt5) {

        // paramInt1 is the caster's party slot, indexing counters and offsets. paramInt2 is the
        // target slot in positions. paramInt3 is the effect id and paramArrayOfInt the target
        // list, where negative entries are empty. paramInt4 is how many party members to visit,
        // and paramInt5 is the side. Effects below 35, except 29, draw the target images here
        // first, so the effect lands on top of them. Effects 29 and 40 draw the targets
        // themselves.
        if ((paramInt3 < 35) && (paramInt3 != 29)) {
            for (int i = 0; i < paramArrayOfInt.length; i++) {
                if (this.collisionRow[i] >= 0) {
                    // Each image is centred in a 53 x 45 cell whose corner is positions[...]. For
                    // example, an image 33 px wide shifts (53 - 33) / 2 = 10 px right. The skip
                    // test reads collisionRow at the same index, so collisionRow must be at least
                    // as long as the target list.
                    paramGraphics.drawImage(spriteImages[paramArrayOfInt[i]], this.positions[paramArrayOfInt[i]][0] + (53 - spriteImages[paramArrayOfInt[i]].getWidth()) / 2, this.positions[paramArrayOfInt[i]][1] + (45 - spriteImages[paramArrayOfInt[i]].getHeight()) / 2, 0);
                }
            }
        }

        // This pass runs only with more than one member. Every member whose counters entry differs
        // from the caster's is drawn in the pose stored in its battleRecords field 8. The frame is
        // 2 when that field is 6 and 0 otherwise.
        if (paramInt4 > 1) {
            for (int i = 0; i < paramInt4; i++)
                if (GameDataTables.counters[i] != GameDataTables.counters[paramInt1]) {
                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                        {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i]][8], 2);
                        }
                    } else {
                        {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i]][8], 0);
                        }
                    }
                }
        }

        // While a skill is selected (selectedIndex above 0), the first 20 calls after reset() show
        // only the caster and the skill name, then return. No effect counter moves during this
        // banner. The name is drawn on even calls, so it blinks 10 times while the caster frame
        // runs 0 to 9. 16711680 is 0xFF0000 and 16777215 is 0xFFFFFF, and 17 equals
        // Graphics.HCENTER | Graphics.TOP.
        if ((GameData.selectedIndex > 0) && (this.flashCount < 20)) {
            drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.flashCount / 2);
            if (this.flashCount % 2 == 0) {
                drawOutlinedText(paramGraphics, GameData.skillNames[GameData.selectedIndex], this.offsets[paramInt1][0] + this.cursorOffsets[0][0], this.offsets[paramInt1][1] + this.cursorOffsets[0][1] - 7, 16711680, 16777215, 17);
            }
            // flashCount grows only inside this branch, so with no selected skill the banner is
            // skipped and flashCount stays 0.
            this.flashCount += 1;
            return;
        }

        // A case that ends with break drops to the line after the switch, which sets attacking; a
        // case that returns keeps the effect running for the next call. Effects 7 and 11 on side
        // 1, 9 on side 1, 16, 27, 30, 32 and 33 set attacking themselves and return instead. Ids
        // 35 to 39 and the default case never set it, so an unknown id never finishes.
        switch (paramInt3) {
            case 0:
                // While drawFrameAnimation returns true, the effect is held. Nothing advances, and
                // only side 1 draws the idle caster.
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.attackResolved == true) {
                        if (paramInt5 == 0) {
                            // Side 0 plays both layers at the target, given as a displacement from
                            // the caster's anchor: positions minus offsets, plus (30, 37). For a
                            // target at x 150 and an anchor at x 40, that is 140. Side 1 plays at
                            // fixed offsets near the caster, (15, 0) and (-10, 0).
                            if (playFrames(paramGraphics, 6, 0, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 1, 13, 1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, paramInt5) == true) {
                                // Cleared on the call where playFrames reports its last frame; the
                                // break then sets attacking.
                                this.attackResolved = false;
                                break;
                            }
                            return;
                        }
                        if (paramInt5 == 1 && playFrames(paramGraphics, 6, 0, 15, 0, 1, 13, 1, -10, 0, paramInt5) == true) {
                            this.attackResolved = false;
                            break;
                        }
                        return;
                    }
                    // Reached only if the effect is called again after it finished. Side 1 keeps
                    // the caster in its idle pose.
                    if (paramInt5 == 1) {
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 1:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.attackResolved == true) {
                        if (paramInt5 == 0) {
                            // On side 0 a burst plays at the fixed offset (82, -8), using the raw
                            // tick as its frame.
                            drawSpriteGroup(paramGraphics, 8, 1, 82, -8, 0, this.animTick2);
                            // The modulo repeats the threshold on each pass. With a 14-frame row,
                            // targets show the hit on ticks 12 to 13, 26 to 27 and 40 to 41.
                            if (this.animTick2 % this.sprites.nestedTables[8][0].length > 11) {
                                for (int i = 0; i < paramArrayOfInt.length; i++) {
                                    if (paramArrayOfInt[i] >= 0) {
                                        drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramArrayOfInt[i]][0] - this.offsets[paramInt1][0] + 30, this.positions[paramArrayOfInt[i]][1] - this.offsets[paramInt1][1] + 37, 0, this.animTick2);
                                    }
                                }
                            }
                        } else if (paramInt5 == 1) {
                            // Side 1 uses >= 11, one tick earlier than side 0. It puts the caster
                            // in pose 5 frame 1 while every member whose field 8 is not 6 shows
                            // the hit.
                            if (this.animTick2 % this.sprites.nestedTables[8][0].length >= 11) {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 5, 1);
                                for (int i = 0; i < paramInt4; i++) {
                                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(paramGraphics, 13, i, -10, 0, 0, this.animTick2);
                                }
                            } else {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                                drawSpriteGroup(paramGraphics, 8, 1, -10, -10, 0, this.animTick2);
                            }
                        }
                        // The tick advances only while attackResolved is true, so the count stops
                        // once the effect has ended.
                        this.animTick2 += 1;
                    }
                    // The effect ends after exactly three passes through group 8 row 0: a 14-frame
                    // row ends on the call that makes animTick2 42. The test is an equality, so
                    // animTick2 must start below that value; reset() gives 0.
                    if (this.animTick2 == this.sprites.nestedTables[8][0].length * 3) {
                        if (paramInt5 == 1) {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                        }
                        this.attackResolved = false;
                        break;
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 2:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.attackResolved == true) {
                        if (paramInt5 == 0) {
                            // This is the same sequence as effect 0, but on row 1 of groups 6 and
                            // 13.
                            if (playFrames(paramGraphics, 6, 1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 1, 13, 1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, paramInt5) == true) {
                                this.attackResolved = false;
                                break;
                            }
                            return;
                        }
                        if (paramInt5 == 1 && playFrames(paramGraphics, 6, 1, 15, 0, 1, 13, 1, -10, 0, paramInt5) == true) {
                            this.attackResolved = false;
                            break;
                        }
                        return;
                    }
                    if (paramInt5 == 1) {
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 3:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.attackResolved == true) {
                        if (paramInt5 == 0) {
                            // Three bursts play at fixed offsets, and the hit threshold is 9
                            // instead of 11.
                            drawSpriteGroup(paramGraphics, 8, 1, 45, -35, 0, this.animTick2);
                            drawSpriteGroup(paramGraphics, 8, 1, 70, 25, 0, this.animTick2);
                            drawSpriteGroup(paramGraphics, 8, 1, 100, -10, 0, this.animTick2);
                            if (this.animTick2 % this.sprites.nestedTables[8][0].length > 9) {
                                for (int i = 0; i < paramArrayOfInt.length; i++) {
                                    if (paramArrayOfInt[i] >= 0) {
                                        drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramArrayOfInt[i]][0] - this.offsets[paramInt1][0] + 30, this.positions[paramArrayOfInt[i]][1] - this.offsets[paramInt1][1] + 37, 0, this.animTick2);
                                    }
                                }
                            }
                        } else if (paramInt5 == 1) {
                            // Side 1 uses >= 9, and the member hits use variant 2.
                            if (this.animTick2 % this.sprites.nestedTables[8][0].length >= 9) {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 5, 1);
                                for (int i = 0; i < paramInt4; i++) {
                                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(paramGraphics, 13, i, -10, 0, 2, this.animTick2);
                                }
                            } else {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                                drawSpriteGroup(paramGraphics, 8, 1, -30, -30, 0, this.animTick2);
                                drawSpriteGroup(paramGraphics, 8, 1, 0, 0, 0, this.animTick2);
                                drawSpriteGroup(paramGraphics, 8, 1, -40, 30, 0, this.animTick2);
                            }
                        }
                        this.animTick2 += 1;
                    }
                    if (this.animTick2 == this.sprites.nestedTables[8][0].length * 3) {
                        if (paramInt5 == 1) {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                        }
                        this.attackResolved = false;
                        break;
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 4:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.attackResolved == true) {
                        if (paramInt5 == 0) {
                            // This is the same sequence as effect 0.
                            if (playFrames(paramGraphics, 6, 0, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 1, 13, 1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, paramInt5) == true) {
                                this.attackResolved = false;
                                break;
                            }
                            return;
                        }
                        if (paramInt5 == 1 && playFrames(paramGraphics, 6, 0, 15, 0, 1, 13, 1, -10, 0, paramInt5) == true) {
                            this.attackResolved = false;
                            break;
                        }
                        return;
                    }
                    if (paramInt5 == 1) {
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 5:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.attackResolved == true) {
                        if (paramInt5 == 0) {
                            // This is the same sequence as effect 2.
                            if (playFrames(paramGraphics, 6, 1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 1, 13, 1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, paramInt5) == true) {
                                this.attackResolved = false;
                                break;
                            }
                            return;
                        }
                        if (paramInt5 == 1 && playFrames(paramGraphics, 6, 1, 15, 0, 1, 13, 1, -10, 0, paramInt5) == true) {
                            this.attackResolved = false;
                            break;
                        }
                        return;
                    }
                    if (paramInt5 == 1) {
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 6:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.attackResolved == true) {
                        if (paramInt5 == 0) {
                            // This uses row 2 of both groups. On side 1 the first layer sits at x
                            // 0 instead of 15, and playFrames also draws group 6 a second time for
                            // this row.
                            if (playFrames(paramGraphics, 6, 2, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 1, 13, 2, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, paramInt5) == true) {
                                this.attackResolved = false;
                                break;
                            }
                            return;
                        }
                        if (paramInt5 == 1 && playFrames(paramGraphics, 6, 2, 0, 0, 1, 13, 2, -10, 0, paramInt5) == true) {
                            this.attackResolved = false;
                            break;
                        }
                        return;
                    }
                    if (paramInt5 == 1) {
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 7:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        if (this.attackResolved == true) {
                            // On the setup call, slots 1 to 29 get random starts off the left and
                            // top edges. x runs from -40 down to -(panelWidth + 39), and y from
                            // -90 down to -(panelHeight + 89). Nothing is drawn on this call. A
                            // zero panelWidth or panelHeight makes the remainder throw
                            // ArithmeticException.
                            for (int i = 1; i < 30; i++) {
                                this.cameraX2[i] = (-Math.abs(this.random.nextInt() % this.panelWidth) - 40);
                                this.cameraY2[i] = (-Math.abs(this.random.nextInt() % this.panelHeight) - 90);
                            }
                            // Slot 0 is the lead particle with a fixed start, and only its
                            // position decides when the hit plays.
                            this.cameraX2[0] = -70;
                            this.cameraY2[0] = -120;
                            this.attackResolved = false;
                            return;
                        }

                        // On each call, every particle drifts 1 to 6 px right and 1 to 8 px down
                        // at random.
                        for (int i = 0; i < 30; i++) {
                            this.cameraX2[i] += Math.abs(this.random.nextInt() % 6) + 1;
                            this.cameraY2[i] += Math.abs(this.random.nextInt() % 8) + 1;
                            drawSpriteGroup(paramGraphics, 6, paramInt1, this.cameraX2[i], this.cameraY2[i], 4, this.frameCounter);
                        }

                        // Hits play while the lead particle is inside (panelWidth - 50, panelWidth
                        // + 55). That window holds 104 positions, and the lead moves at most 6 px
                        // a call. It therefore spends at least 17 calls inside, more than the 10
                        // needed for animTick2 > 9. It always enters the window, because it moves
                        // right on every call.
                        if ((this.cameraX2[0] > this.panelWidth - 50) && (this.cameraX2[0] < this.panelWidth + 55)) {
                            this.animTick2 += 1;
                            for (int i = 0; i < paramArrayOfInt.length; i++) {
                                if (paramArrayOfInt[i] >= 0) {
                                    drawSpriteGroup(paramGraphics, 6, paramInt1, this.positions[paramArrayOfInt[i]][0] - this.offsets[paramInt1][0] + 30, this.positions[paramArrayOfInt[i]][1] - this.offsets[paramInt1][1] + 37, 3, this.animTick2);
                                }
                            }
                            if (this.animTick2 > 9) {
                                break;
                            }
                            return;
                        }
                        return;
                    }
                    // Side 1 mirrors side 0. Particles start at x 80 or more, the lead starts at
                    // (panelWidth + 70, panelHeight - 120), and everything drifts left.
                    if (paramInt5 == 1) {
                        if (this.attackResolved == true) {
                            // The setup call on side 1 still draws every member whose field 8 is
                            // not 6.
                            for (int i = 0; i < paramInt4; i++) {
                                if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                            }
                            for (int i = 1; i < 30; i++) {
                                this.cameraX2[i] = (Math.abs(this.random.nextInt() % this.panelWidth) + 80);
                                this.cameraY2[i] = (-Math.abs(this.random.nextInt() % this.panelHeight) - 90);
                            }
                            this.cameraX2[0] = (this.panelWidth + 70);
                            this.cameraY2[0] = (this.panelHeight - 120);
                            this.attackResolved = false;
                            return;
                        }
                        // The lead's hit window on side 1 is (-30, panelWidth - 50).
                        if ((this.cameraX2[0] < this.panelWidth - 50) && (this.cameraX2[0] > -30)) {
                            this.animTick2 += 1;
                            for (int i = 0; i < paramInt4; i++) {
                                if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 5, 1);
                                drawSpriteGroup(paramGraphics, 6, i, -10, 0, 3, this.animTick2);
                            }
                            // Side 1 ends by setting attacking directly, and the particles keep
                            // moving on any later call.
                            if (this.animTick2 > 9) {
                                this.attacking = true;
                            }
                        } else {
                            for (int i = 0; i < paramInt4; i++) {
                                if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                            }
                        }

                        for (int i = 0; i < 30; i++) {
                            this.cameraX2[i] -= Math.abs(this.random.nextInt() % 6) + 1;
                            this.cameraY2[i] += Math.abs(this.random.nextInt() % 8) + 1;
                            drawSpriteGroup(paramGraphics, 6, paramInt1, this.cameraX2[i], this.cameraY2[i], 4, this.frameCounter);
                        }
                        return;
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    for (int i = 0; i < paramInt4; i++) {
                        if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                            continue;
                        }
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                    }
                }
                return;
            case 8:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        if (this.attackResolved == true) {
                            // On side 0 the projectile first climbs 10 px a call until cameraY2[0]
                            // plus the caster's y anchor is no longer positive. There is no setup
                            // step, so every slot starts at the zero left by reset().
                            if (this.cameraY2[0] + this.offsets[paramInt1][1] > 0) {
                                this.cameraY2[0] -= 10;
                                drawSpriteGroup(paramGraphics, 5, paramInt1, -15, this.cameraY2[0] - 20, 3, 0);
                            } else if ((this.cameraX2[1] >= this.positions[paramInt2][0] - this.offsets[paramInt1][0]) && (this.cameraY2[1] >= this.positions[paramInt2][1] + 20)) {
                                drawSpriteGroup(paramGraphics, 5, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 3, this.animTick2);
                                this.animTick2 += 1;
                            } else {
                                // Each step adds a fixed eighth of the full distance, plus 1 on x.
                                // A target 120 px away is covered in 8 steps of 16.
                                if (this.cameraX2[1] < this.positions[paramInt2][0] - this.offsets[paramInt1][0]) {
                                    this.cameraX2[1] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0]) / 8 + 1;
                                }
                                if (this.cameraY2[1] < this.positions[paramInt2][1] + 20) {
                                    this.cameraY2[1] += (this.positions[paramInt2][1] + 20) / 8;
                                }
                                drawSpriteGroup(paramGraphics, 5, paramInt1, this.cameraX2[1], this.cameraY2[0] + this.cameraY2[1], 0, this.frameCounter);
                            }
                        }
                    } else if (paramInt5 == 1) {
                        if (this.attackResolved == true) {
                            // Side 1 rises above the target and then flies back to the caster. The
                            // impact starts once x is at or left of the caster's position and y is
                            // at or below it.
                            if (this.positions[paramInt2][1] + this.cameraY2[0] + 30 > 0) {
                                this.cameraY2[0] -= 10;
                                drawSpriteGroup(paramGraphics, 5, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 + this.cameraY2[0], 3, 0);
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                            } else if ((this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30 + this.cameraX2[1] <= 0) && (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 + this.cameraY2[0] + this.cameraY2[1] >= 0)) {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 5, 1);
                                drawSpriteGroup(paramGraphics, 5, paramInt1, -10, 0, 3, this.animTick2 / 2);
                                this.animTick2 += 1;
                            } else {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                                // The x step stays fixed at one eighth of the starting x
                                // displacement plus 30. The y step depends on cameraY2[0], which
                                // no longer changes after the rise.
                                this.cameraX2[1] -= (this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30) / 8;
                                this.cameraY2[1] += Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 + this.cameraY2[0]) / 8;
                                drawSpriteFrame2(paramGraphics, 5, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30 + this.cameraX2[1], this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 + this.cameraY2[0] + this.cameraY2[1], 0, this.frameCounter);
                            }
                        }
                    }

                    // The effect ends once animTick2 / 2 reaches the length of group 5 row 3,
                    // which takes twice that many impact calls: 8 frames means 16 calls. During
                    // the impact, side 0 shows frame animTick2 and side 1 shows animTick2 / 2.
                    if (this.animTick2 / 2 >= this.sprites.nestedTables[5][3].length) {
                        if (paramInt5 == 1) {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                        }
                        this.attackResolved = false;
                        break;
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 9:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        if (this.attackResolved == true) {
                            // Side 0 draws a column at x 75 with up to 8 sprites running down and
                            // 13 running up, 8 px apart, and the count grows with animTick2. Each
                            // x jitters by nextInt() % 10, which is -9 to 9. Slots 0 and 1 only
                            // hold that jitter here.
                            for (int i = 0; (i < this.animTick2) && (i < 8); i++) {
                                this.cameraX2[0] = (this.random.nextInt() % 10);
                                drawSpriteGroup(paramGraphics, 5, 1, 75 + this.cameraX2[0], i << 3, 3, this.frameCounter + i);
                            }
                            for (int i = 0; (i < this.animTick2) && (i < 13); i++) {
                                this.cameraX2[1] = (this.random.nextInt() % 10);
                                drawSpriteGroup(paramGraphics, 5, 1, 75 + this.cameraX2[1], -(i << 3), 3, this.frameCounter + i);
                            }
                            // animTick2 advances only on calls where frameCounter is a multiple of
                            // 5, so the pace follows frameCounter rather than the number of calls.
                            if (this.frameCounter % 5 == 0) {
                                this.animTick2 += 1;
                            }
                            // Targets show hits for animTick2 6 to 11, and side 0 ends at exactly
                            // 12 with break.
                            if ((this.animTick2 < 12) && (this.animTick2 > 5)) {
                                for (int i = 0; i < paramArrayOfInt.length; i++) {
                                    if (paramArrayOfInt[i] >= 0) {
                                        drawSpriteGroup(paramGraphics, 5, paramInt1, this.positions[paramArrayOfInt[i]][0] - this.offsets[paramInt1][0] + 30, this.positions[paramArrayOfInt[i]][1] - this.offsets[paramInt1][1] + 37, 3, this.frameCounter);
                                    }
                                }
                                return;
                            }
                            if (this.animTick2 == 12) {
                                this.attackResolved = false;
                                break;
                            }
                        }
                        return;
                    }
                    if (paramInt5 == 1) {
                        if (this.attackResolved == true) {
                            if (this.frameCounter % 5 == 0) {
                                this.animTick2 += 1;
                            }
                            if ((this.animTick2 < 12) && (this.animTick2 > 5)) {
                                for (int i = 0; i < paramInt4; i++) {
                                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 5, 1);
                                    drawSpriteGroup(paramGraphics, 5, i, -10, 0, 3, this.frameCounter);
                                }
                            } else if (this.animTick2 >= 12) {
                                for (int i = 0; i < paramInt4; i++) {
                                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                                }
                                this.attackResolved = false;
                                this.attacking = true;
                            } else {
                                for (int i = 0; i < paramInt4; i++) {
                                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                                }
                            }

                            for (int i = 0; (i < this.animTick2) && (i < 8); i++) {
                                this.cameraX2[0] = (this.random.nextInt() % 10);
                                drawSpriteGroup(paramGraphics, 5, 1, -20 + this.cameraX2[0], i << 3, 3, this.frameCounter + i);
                            }
                            // This applies the same 13-sprite cap as side 0, written as an early
                            // return.
                            for (int i = 0; i < this.animTick2; i++) {
                                if (i >= 13) {
                                    return;
                                }
                                this.cameraX2[1] = (this.random.nextInt() % 10);
                                drawSpriteGroup(paramGraphics, 5, 1, -20 + this.cameraX2[1], -(i << 3), 3, this.frameCounter + i);
                            }
                            return;
                        }
                        for (int i = 0; i < paramInt4; i++) {
                            if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                continue;
                            }
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                        }
                        return;
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    for (int i = 0; i < paramInt4; i++) {
                        if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                            continue;
                        }
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                    }
                }
                return;
            case 10:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        if (this.attackResolved == true) {
                            if (this.cameraY2[0] + this.offsets[paramInt1][1] > 0) {
                                this.cameraY2[0] -= 10;
                                drawSpriteGroup(paramGraphics, 5, paramInt1, -15, this.cameraY2[0] - 20, 3, 0);
                            } else if ((this.cameraX2[1] >= this.positions[paramInt2][0] - this.offsets[paramInt1][0]) && (this.cameraY2[1] >= this.positions[paramInt2][1] + 20)) {
                                drawSpriteGroup(paramGraphics, 5, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 3, this.animTick2);
                                this.animTick2 += 1;
                            } else {
                                if (this.cameraX2[1] < this.positions[paramInt2][0] - this.offsets[paramInt1][0]) {
                                    this.cameraX2[1] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0]) / 8 + 1;
                                }
                                if (this.cameraY2[1] < this.positions[paramInt2][1] + 20) {
                                    this.cameraY2[1] += (this.positions[paramInt2][1] + 20) / 8;
                                }
                                drawSpriteGroup(paramGraphics, 5, paramInt1, this.cameraX2[1], this.cameraY2[0] + this.cameraY2[1], 2, this.frameCounter);
                            }
                        }
                    } else if (paramInt5 == 1) {
                        if (this.attackResolved == true) {
                            if (this.positions[paramInt2][1] + this.cameraY2[0] + 30 > 0) {
                                this.cameraY2[0] -= 10;
                                drawSpriteGroup(paramGraphics, 5, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 + this.cameraY2[0], 3, 0);
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                            } else if ((this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30 + this.cameraX2[1] <= 0) && (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 + this.cameraY2[0] + this.cameraY2[1] >= 0)) {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 5, 1);
                                drawSpriteGroup(paramGraphics, 5, paramInt1, -10, 0, 3, this.animTick2);
                                this.animTick2 += 1;
                            } else {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                                this.cameraX2[1] -= (this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30) / 8;
                                this.cameraY2[1] += Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 + this.cameraY2[0]) / 8;
                                drawSpriteFrame2(paramGraphics, 5, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30 + this.cameraX2[1], this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 + this.cameraY2[0] + this.cameraY2[1], 2, this.frameCounter);
                            }
                        }
                    }

                    // This matches effect 8 except that the flight uses variant 2 and both sides
                    // show frame animTick2 during the impact. It ends on exactly three times the
                    // length of group 5 row 3, so animTick2 must start below that.
                    if (this.animTick2 == this.sprites.nestedTables[5][3].length * 3) {
                        if (paramInt5 == 1) {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                        }
                        this.attackResolved = false;
                        break;
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 11:
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        if (this.attackResolved == true) {
                            // This is effect 7 with a fixed speed of 10 right and 12 down. It
                            // starts further out, at x from -50 and y from -150, with the lead at
                            // (-80, -150).
                            for (int i = 1; i < 30; i++) {
                                this.cameraX2[i] = (-Math.abs(this.random.nextInt() % this.panelWidth) - 50);
                                this.cameraY2[i] = (-Math.abs(this.random.nextInt() % this.panelHeight) - 150);
                            }
                            this.cameraX2[0] = -80;
                            this.cameraY2[0] = -150;
                            this.attackResolved = false;
                            return;
                        }

                        for (int i = 0; i < 30; i++) {
                            this.cameraX2[i] += 10;
                            this.cameraY2[i] += 12;
                            drawSpriteGroup(paramGraphics, 5, paramInt1, this.cameraX2[i], this.cameraY2[i], 0, this.frameCounter);
                        }

                        // The lead moves exactly 10 px a call. Hits count up while it is inside
                        // (panelWidth - 20, panelWidth + 80), and the break needs animTick2 to
                        // reach 10.
                        if ((this.cameraX2[0] > this.panelWidth - 20) && (this.cameraX2[0] < this.panelWidth + 80)) {
                            this.animTick2 += 1;
                            for (int i = 0; i < paramArrayOfInt.length; i++) {
                                if (paramArrayOfInt[i] >= 0) {
                                    drawSpriteGroup(paramGraphics, 5, paramInt1, this.positions[paramArrayOfInt[i]][0] - this.offsets[paramInt1][0] + 30, this.positions[paramArrayOfInt[i]][1] - this.offsets[paramInt1][1] + 37, 3, this.animTick2);
                                }
                            }
                            if (this.animTick2 >= 10) {
                                break;
                            }
                            return;
                        }
                        return;
                    }
                    if (paramInt5 == 1) {
                        if (this.attackResolved == true) {
                            for (int i = 0; i < paramInt4; i++) {
                                if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                            }
                            for (int i = 1; i < 30; i++) {
                                // Side 1 particles start between panelWidth and 2 x panelWidth - 1
                                // and move 10 left and 12 down per call.
                                this.cameraX2[i] = (Math.abs(this.random.nextInt() % this.panelWidth) + this.panelWidth);
                                this.cameraY2[i] = (-Math.abs(this.random.nextInt() % this.panelHeight) - 150);
                            }
                            this.cameraX2[0] = (this.panelWidth + 80);
                            this.cameraY2[0] = -150;
                            this.attackResolved = false;
                            return;
                        }
                        // The lead's hit window on side 1 is (-100, panelWidth / 2), and attacking
                        // is set once 10 hit calls have passed.
                        if ((this.cameraX2[0] < this.panelWidth / 2) && (this.cameraX2[0] > -100)) {
                            this.animTick2 += 1;
                            for (int i = 0; i < paramInt4; i++) {
                                if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 5, 1);
                                drawSpriteGroup(paramGraphics, 5, i, -10, 0, 3, this.animTick2);
                            }
                            if (this.animTick2 >= 10) {
                                this.attacking = true;
                            }
                        } else {
                            for (int i = 0; i < paramInt4; i++) {
                                if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                            }
                        }

                        for (int i = 0; i < 30; i++) {
                            this.cameraX2[i] -= 10;
                            this.cameraY2[i] += 12;
                            drawSpriteFrame2(paramGraphics, 5, paramInt1, this.cameraX2[i], this.cameraY2[i], 0, this.frameCounter);
                        }
                        return;
                    }
                    return;
                }
                if (paramInt5 == 1) {
                    for (int i = 0; i < paramInt4; i++) {
                        if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                            continue;
                        }
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, 0, this.frameCounter / 2);
                    }
                }
                return;
            case 12:
                // On setup, side 0 starts the shot at the left screen edge (x = -offsets x of the
                // caster), on the target's row. Side 1 starts it at the right edge, 40 px up. Slot
                // 1 holds the vertical speed, starting at 3, and on side 1 slot 2 holds the caster
                // pose.
                if (this.attackResolved == true) {
                    if (paramInt5 == 0) {
                        this.cameraX2[0] = (-this.offsets[paramInt1][0]);
                        this.cameraY2[0] = (this.positions[paramInt2][1] - this.offsets[paramInt1][1]);
                    } else if (paramInt5 == 1) {
                        this.cameraX2[0] = (this.panelWidth - this.offsets[paramInt1][0]);
                        this.cameraY2[0] = -40;
                        this.cameraX2[2] = 0;
                    }
                    this.cursorY = 0;
                    this.attackResolved = false;
                    this.cameraX2[1] = 3;
                }

                if (paramInt5 == 1) {
                    // The caster is drawn before drawFrameAnimation is checked, so it shows even
                    // while the effect is held, in the pose set on the previous call. cursorY
                    // stays 0 in this effect, so the frame is 0.
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, this.cameraX2[2], this.cursorY / 2);
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        this.cameraX2[0] += 10;
                        this.cameraY2[0] += this.cameraX2[1];
                        // Once the shot passes 30 px below the target's top, the vertical speed
                        // flips to -3, so the path dips and rises.
                        if (this.cameraY2[0] > this.positions[paramInt2][1] + 30 - this.offsets[paramInt1][1]) {
                            this.cameraX2[1] = -3;
                        }
                        drawSpriteGroup(paramGraphics, 7, paramInt1, this.cameraX2[0], this.cameraY2[0], 2, this.frameCounter);
                        // The shot moves 10 px a call. The hit shows once it has travelled past
                        // the distance between the caster and target anchors, and the effect ends
                        // when x passes getWidth().
                        if (this.cameraX2[0] <= getWidth()) {
                            if (this.cameraX2[0] > this.offsets[paramInt1][0] - this.offsets[paramInt2][0]) {
                                drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 20, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30, 1, this.frameCounter);
                            }
                            return;
                        }
                        break;
                    }
                    if (paramInt5 == 1) {
                        this.cameraX2[0] -= 10;
                        this.cameraY2[0] += this.cameraX2[1];
                        if (this.cameraY2[0] > -10) {
                            this.cameraX2[1] = -3;
                        }
                        drawSpriteFrame2(paramGraphics, 7, paramInt1, this.cameraX2[0], this.cameraY2[0], 2, this.frameCounter);
                        if (this.cameraX2[0] >= -this.offsets[paramInt1][0] - 20) {
                            // The caster takes pose 5 while the shot is within 60 px left of its
                            // anchor, and pose 0 otherwise. The effect ends when x falls below
                            // -offsets x - 20.
                            if ((this.cameraX2[0] < 0) && (this.cameraX2[0] >= -60)) {
                                this.cameraX2[2] = 5;
                                drawSpriteFrame2(paramGraphics, 13, paramInt1, -10, 0, 1, this.frameCounter);
                            } else {
                                this.cameraX2[2] = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
                return;
            case 13:
                if (this.attackResolved == true) {
                    if (paramInt5 == 1) {
                        // Three shots in slots 0 to 2 share slot 3 as their vertical speed. On
                        // side 1, slot 4 holds the caster pose.
                        for (int i = 0; i < 3; i++) {
                            this.cameraX2[i] = (this.panelWidth - this.offsets[paramInt1][0]);
                            this.cameraY2[i] = -30;
                        }
                        this.cameraX2[4] = 0;
                    } else if (paramInt5 == 0) {
                        for (int i = 0; i < 3; i++) {
                            this.cameraX2[i] = (-this.offsets[paramInt1][0]);
                            this.cameraY2[i] = (this.positions[paramInt2][1] - this.offsets[paramInt1][1]);
                        }
                    }
                    this.cursorY = 0;
                    this.cameraX2[3] = 3;
                    this.attackResolved = false;
                }

                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, this.cameraX2[4], this.cursorY / 2);
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        for (int i = 0; i < 3; i++) {
                            // nextInt() % 4 is -3 to 3, so each shot moves 7 to 13 px across, and
                            // its vertical step wobbles by up to 3.
                            this.cameraX2[i] += (10 + this.random.nextInt() % 4);
                            this.cameraY2[i] += (this.cameraX2[3] + this.random.nextInt() % 4);
                        }
                        // Once shot 0 passes 35 px below the target's top, the vertical speed
                        // flips from 3 to -12.
                        if (this.cameraY2[0] > this.positions[paramInt2][1] + 35 - this.offsets[paramInt1][1]) {
                            this.cameraX2[3] = -12;
                        }
                        drawSpriteGroup(paramGraphics, 7, paramInt1, this.cameraX2[0] + 24, this.cameraY2[0] - 10, 2, this.frameCounter);
                        drawSpriteGroup(paramGraphics, 7, paramInt1, this.cameraX2[1], this.cameraY2[1], 2, this.frameCounter + 1);
                        drawSpriteGroup(paramGraphics, 7, paramInt1, this.cameraX2[2], this.cameraY2[2] - 20, 2, this.frameCounter);
                        // Side 0 ends when shot 2 passes getWidth(), and the hit shows once shot 1
                        // has passed the target.
                        if (this.cameraX2[2] <= getWidth()) {
                            if (this.cameraX2[1] > this.positions[paramInt2][0] - this.offsets[paramInt1][0]) {
                                drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 20, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30, 1, this.frameCounter);
                            }
                            return;
                        }
                        break;
                    }
                    if (paramInt5 == 1) {
                        for (int i = 0; i < 3; i++) {
                            this.cameraX2[i] -= (10 + this.random.nextInt() % 4);
                            this.cameraY2[i] += (this.cameraX2[3] + this.random.nextInt() % 4);
                        }
                        if (this.cameraY2[0] > 5) {
                            this.cameraX2[3] = -12;
                        }
                        drawSpriteFrame2(paramGraphics, 7, paramInt1, this.cameraX2[0] + 24, this.cameraY2[0] - 10, 2, this.frameCounter);
                        drawSpriteFrame2(paramGraphics, 7, paramInt1, this.cameraX2[1], this.cameraY2[1], 2, this.frameCounter + 1);
                        drawSpriteFrame2(paramGraphics, 7, paramInt1, this.cameraX2[2], this.cameraY2[2] - 20, 2, this.frameCounter);
                        // Side 1 tracks shot 1: pose 5 while it is within 60 px left of the
                        // anchor. The effect ends once the shot is beyond -offsets x - 30.
                        if (this.cameraX2[1] >= -this.offsets[paramInt1][0] - 30) {
                            if ((this.cameraX2[1] < 0) && (this.cameraX2[1] >= -60)) {
                                this.cameraX2[4] = 5;
                                drawSpriteFrame2(paramGraphics, 13, paramInt1, -10, 0, 1, this.frameCounter);
                            } else {
                                this.cameraX2[4] = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
                return;
            case 14:
                if (this.attackResolved == true) {
                    if (paramInt5 == 0) {
                        this.cameraY2[0] = (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30);
                        this.cameraX2[0] = (-this.offsets[paramInt1][0]);
                    } else if (paramInt5 == 1) {
                        this.cameraY2[0] = 0;
                        this.cameraX2[0] = (this.panelWidth - this.offsets[paramInt1][0]);
                        this.cameraX2[1] = 0;
                    }
                    this.cursorY = 0;
                    this.attackResolved = false;
                }

                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, this.cameraX2[1], this.cursorY / 2);
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        this.cameraX2[0] += 15;
                        // The trail has (animTick2 - 24) / 3 segments, 40 px apart. Any start
                        // below 45 gives fewer than 7, so animTick2 is forced to 42, and (42 - 24)
                        // / 3 = 6. The trail therefore stays 6 segments long on every call.
                        if ((this.animTick2 - 24) / 3 < 7) {
                            this.animTick2 = 42;
                        }
                        for (int i = 0; i < (this.animTick2 - 24) / 3; i++) {
                            drawSpriteGroup(paramGraphics, 7, paramInt1, this.cameraX2[0] - i * 40, this.cameraY2[0], 0, this.frameCounter + i);
                        }
                        // The head moves 15 px a call and the effect ends after it passes 2 x
                        // panelWidth. The hit test compares against offsets indexed by the target
                        // slot, not positions.
                        if (this.cameraX2[0] <= this.panelWidth << 1) {
                            if (this.cameraX2[0] > this.offsets[paramInt2][0]) {
                                drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 20, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30, 1, this.frameCounter);
                            }
                            return;
                        }
                        break;
                    }
                    if (paramInt5 == 1) {
                        this.cameraX2[0] -= 15;
                        if ((this.animTick2 - 24) / 3 < 7) {
                            this.animTick2 = 42;
                        }
                        for (int i = 0; i < (this.animTick2 - 24) / 3; i++) {
                            drawSpriteFrame2(paramGraphics, 7, paramInt1, this.cameraX2[0] + i * 40, this.cameraY2[0], 0, this.frameCounter + i);
                        }
                        // The caster takes pose 5 while the head is within 80 px left of its
                        // anchor.
                        if (this.cameraX2[0] >= -this.offsets[paramInt1][0] - 30) {
                            if ((this.cameraX2[0] < 0) && (this.cameraX2[0] >= -80)) {
                                drawSpriteFrame2(paramGraphics, 13, paramInt1, -10, 0, 1, this.frameCounter);
                                this.cameraX2[1] = 5;
                            } else {
                                this.cameraX2[1] = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
                return;
            case 15:
                if (this.attackResolved == true) {
                    if (paramInt5 == 0) {
                        this.cameraY2[0] = (-this.offsets[paramInt1][1] + 60);
                        this.cameraX2[0] = (-this.offsets[paramInt1][0]);
                    } else if (paramInt5 == 1) {
                        this.cameraY2[0] = (-this.offsets[paramInt1][1] + 60);
                        this.cameraX2[0] = (this.panelWidth - this.offsets[paramInt1][0]);
                        this.cameraX2[1] = 0;
                    }
                    this.cursorY = 0;
                    this.attackResolved = false;
                }

                // On side 1, every call draws each member whose field 8 is not 6, in the pose held
                // in slot 1.
                if (paramInt5 == 1) {
                    for (int i = 0; i < paramInt4; i++) {
                        if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                            continue;
                        }
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, this.cameraX2[1], this.cursorY / 2);
                    }
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        this.cameraX2[0] += 10;
                        if ((this.animTick2 - 24) / 3 < 7) {
                            this.animTick2 = 42;
                        }
                        // Three rows of the same 6-segment trail are drawn, each row 60 px further
                        // back and 40 px lower.
                        for (int i = 0; i < (this.animTick2 - 24) / 3; i++) {
                            drawSpriteGroup(paramGraphics, 7, paramInt1, this.cameraX2[0] - i * 40, this.cameraY2[0], 0, this.frameCounter + i);
                            drawSpriteGroup(paramGraphics, 7, paramInt1, this.cameraX2[0] - 60 - i * 40, this.cameraY2[0] + 40, 0, this.frameCounter + i + 1);
                            drawSpriteGroup(paramGraphics, 7, paramInt1, this.cameraX2[0] - 120 - i * 40, this.cameraY2[0] + 80, 0, this.frameCounter + i + 2);
                        }
                        // The effect ends once the last row (head - 120) passes panelWidth. Each
                        // target shows its hit once the head has passed its positions x.
                        if (this.cameraX2[0] - 120 <= this.panelWidth) {
                            for (int i = 0; i < paramArrayOfInt.length; i++) {
                                if ((paramArrayOfInt[i] >= 0) && (this.cameraX2[0] > this.positions[paramArrayOfInt[i]][0])) {
                                    drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramArrayOfInt[i]][0] - this.offsets[paramInt1][0] + 20, this.positions[paramArrayOfInt[i]][1] - this.offsets[paramInt1][1] + 30, 1, this.frameCounter);
                                }
                            }
                            return;
                        }
                        break;
                    }
                    if (paramInt5 == 1) {
                        this.cameraX2[0] -= 10;
                        if ((this.animTick2 - 24) / 3 < 7) {
                            this.animTick2 = 42;
                        }
                        for (int i = 0; i < (this.animTick2 - 24) / 3; i++) {
                            drawSpriteFrame2(paramGraphics, 7, paramInt1, this.cameraX2[0] + i * 40, this.cameraY2[0], 0, this.frameCounter + i);
                            drawSpriteFrame2(paramGraphics, 7, paramInt1, this.cameraX2[0] + 60 + i * 40, this.cameraY2[0] + 40, 0, this.frameCounter + i + 1);
                            drawSpriteFrame2(paramGraphics, 7, paramInt1, this.cameraX2[0] + 120 + i * 40, this.cameraY2[0] + 80, 0, this.frameCounter + i + 2);
                        }
                        // While the head is within 120 px left of the anchor, every member whose
                        // field 8 is not 6 takes pose 5 and shows a hit. The effect ends beyond
                        // -offsets x - 140.
                        if (this.cameraX2[0] >= -this.offsets[paramInt1][0] - 140) {
                            if ((this.cameraX2[0] < 0) && (this.cameraX2[0] >= -120)) {
                                this.cameraX2[1] = 5;
                                for (int i = 0; i < paramInt4; i++) {
                                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] != 6) {
                                        drawSpriteFrame2(paramGraphics, 13, i, -10, 0, 1, this.frameCounter);
                                    }
                                }
                            } else {
                                this.cameraX2[1] = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
                return;
            case 16:
                if (this.attackResolved == true) {
                    this.cameraY2[0] = -40;
                    this.cameraX2[0] = -15;
                    this.cursorY = 0;
                    this.attackResolved = false;
                }

                // The phases depend on cursorY, which this effect zeroes but does not advance.
                // Below 36 the sprite drops 4 px a call from -40 and stops at -4, but only while
                // frameCounter is not 0. From 36 to 60 sparkles show, and above that the heal is
                // applied.
                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.cursorY < 36) {
                        if ((this.cameraY2[0] < -5) && (this.frameCounter != 0)) {
                            this.cameraY2[0] += 4;
                            drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0], this.cameraY2[0], 0, 0);
                        } else {
                            drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0], this.cameraY2[0], 0, this.frameCounter);
                        }
                        return;
                    }
                    if (this.cursorY < 61) {
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0] - 25 + 15, this.cameraY2[0] - 20, 0, this.frameCounter);
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0] - 10 + 15, this.cameraY2[0] - 10, 0, this.frameCounter);
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0] + 15, this.cameraY2[0] - 15, 1, this.frameCounter);

                        // cursorY % 9 cycles the sparkle: 0 to 3 draws a sprite, 4 to 6 a red
                        // circle 20 px wide, and 7 to 8 one 25 px wide.
                        if (this.cursorY % 9 < 4) {
                            drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0] - 15 + 15, this.cameraY2[0], 1, this.frameCounter);
                        } else if (this.cursorY % 9 < 7) {
                            paramGraphics.setColor(16711680);
                            paramGraphics.drawArc(this.offsets[paramInt1][0] - 20, this.offsets[paramInt1][1] - 20, 20, 20, 0, 360);
                            paramGraphics.setColor(0);
                        } else {
                            paramGraphics.setColor(16711680);
                            paramGraphics.drawArc(this.offsets[paramInt1][0] - 25, this.offsets[paramInt1][1] - 25, 25, 25, 0, 360);
                            paramGraphics.setColor(0);
                        }
                        return;
                    }
                    // Heals by half of the current value, capped at the maximum.
                    if (GameDataTables.effectiveStats[GameDataTables.counters[paramInt1]][1] - GameDataTables.battleRecords[GameDataTables.counters[paramInt1]][1] > GameDataTables.battleRecords[GameDataTables.counters[paramInt1]][1] / 2) {
                        // With a maximum of 100 and a current 40, the missing 60 exceeds half of
                        // 40, so the value becomes 60. With a current 70, the missing 30 does not
                        // exceed 35, so it is set to 100. A current 0 or 1 stays as it is, because
                        // half of it rounds to 0.
                        GameDataTables.battleRecords[GameDataTables.counters[paramInt1]][1] += GameDataTables.battleRecords[GameDataTables.counters[paramInt1]][1] / 2;
                    } else {
                        GameDataTables.battleRecords[GameDataTables.counters[paramInt1]][1] = GameDataTables.effectiveStats[GameDataTables.counters[paramInt1]][1];
                    }
                    // The effect ends by setting attacking and returning. Every call that reaches
                    // this point applies the heal again.
                    this.attacking = true;
                    return;
                }
                return;
            case 17:
                if (this.attackResolved == true) {
                    this.cursorY = 0;
                    this.cameraY2[3] = -40;
                    this.cameraX2[3] = -15;
                    this.attackResolved = false;
                }

                // Every member other than the caster is drawn in its field 8 pose at frame
                // cursorY, or frame 2 when field 8 is 6.
                for (int i = 0; i < paramInt4; i++) {
                    if (i != paramInt1) {
                        if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i]][8], 2);
                        } else {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i]][8], this.cursorY);
                        }
                    }
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.cursorY < 36) {
                        if ((this.cameraY2[3] < -5) && (this.frameCounter != 0)) {
                            this.cameraY2[3] += 4;
                            for (int i = 0; i < paramInt4; i++) {
                                drawSpriteGroup(paramGraphics, 10, i, -10, this.cameraY2[3], 1, 0);
                            }
                        } else {
                            for (int i = 0; i < paramInt4; i++) {
                                drawSpriteGroup(paramGraphics, 10, i, -10, 0, 1, this.frameCounter);
                            }
                        }
                        return;
                    }
                    if (this.cursorY < 61) {
                        for (int i = 0; i < paramInt4; i++) {
                            // Member i's sparkle is shifted 7 px left and 5 px up per index.
                            drawSpriteGroup(paramGraphics, 10, i, -i * 7 - 10, -i * 5, 0, this.frameCounter + i);

                            if (this.cursorY % 9 < 4) {
                                drawSpriteGroup(paramGraphics, 10, i, -i * 7, -i * 5 + 10, 1, this.frameCounter);
                            } else if (this.cursorY % 9 < 7) {
                                paramGraphics.setColor(16711680);
                                paramGraphics.drawArc(this.offsets[i][0] - 20, this.offsets[i][1] - 20, 20, 20, 0, 360);
                                paramGraphics.setColor(0);
                            } else {
                                paramGraphics.setColor(16711680);
                                paramGraphics.drawArc(this.offsets[i][0] - 25, this.offsets[i][1] - 25, 25, 25, 0, 360);
                                paramGraphics.setColor(0);
                            }
                        }
                        return;
                    }
                    // Every visited member is healed by the same rule as effect 16, including
                    // members whose field 8 is 6.
                    for (int i = 0; i < paramInt4; i++) {
                        if (GameDataTables.effectiveStats[GameDataTables.counters[i]][1] - GameDataTables.battleRecords[GameDataTables.counters[i]][1] > GameDataTables.battleRecords[GameDataTables.counters[i]][1] / 2) {
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] += GameDataTables.battleRecords[GameDataTables.counters[i]][1] / 2;
                        } else {
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                        }
                    }
                    break;
                }
                return;
            case 18:
                if (this.attackResolved == true) {
                    this.cameraY2[0] = -40;
                    this.cameraX2[0] = -15;
                    this.cursorY = 0;
                    this.attackResolved = false;
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    // Once cursorY passes 46, every member whose field 8 is not 6 is set to full
                    // (effectiveStats field 1). Effects 19 and 20 repeat this with pose 1, and 21
                    // also draws over every member.
                    if (this.cursorY > 46) {
                        for (int i = 0; i < paramInt4; i++) {
                            if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                continue;
                            }
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                        }
                        break;
                    }
                    if ((this.cameraY2[0] < -5) && (this.frameCounter != 0)) {
                        this.cameraY2[0] += 4;
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0], this.cameraY2[0], 0, 0);
                    } else {
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0], this.cameraY2[0], 0, this.frameCounter);
                    }
                }
                return;
            case 19:
                if (this.attackResolved == true) {
                    this.cameraY2[0] = -40;
                    this.cameraX2[0] = -15;
                    this.attackResolved = false;
                    this.cursorY = 0;
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.cursorY > 46) {
                        for (int i = 0; i < paramInt4; i++) {
                            if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                continue;
                            }
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                        }
                        break;
                    }
                    if ((this.cameraY2[0] < -5) && (this.frameCounter != 0)) {
                        this.cameraY2[0] += 4;
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0], this.cameraY2[0], 1, 0);
                    } else {
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0], this.cameraY2[0], 1, this.frameCounter);
                    }
                }
                return;
            case 20:
                if (this.attackResolved == true) {
                    this.cameraY2[0] = -40;
                    this.cameraX2[0] = -15;
                    this.attackResolved = false;
                    this.cursorY = 0;
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.cursorY > 46) {
                        for (int i = 0; i < paramInt4; i++) {
                            if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                continue;
                            }
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                        }
                        break;
                    }
                    if ((this.cameraY2[0] < -5) && (this.frameCounter != 0)) {
                        this.cameraY2[0] += 4;
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0], this.cameraY2[0], 1, 0);
                    } else {
                        drawSpriteGroup(paramGraphics, 10, paramInt1, this.cameraX2[0], this.cameraY2[0], 1, this.frameCounter);
                    }
                }
                return;
            case 21:
                if (this.attackResolved == true) {
                    this.cameraY2[0] = -40;
                    this.cameraX2[0] = -15;
                    this.attackResolved = false;
                    this.cursorY = 0;
                }

                for (int i = 0; i < paramInt4; i++) {
                    if (i != paramInt1) {
                        if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i]][8], 2);
                        } else {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i]][8], this.cursorY);
                        }
                    }
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (this.cursorY > 46) {
                        for (int i = 0; i < paramInt4; i++) {
                            if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) {
                                continue;
                            }
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                        }
                        break;
                    }
                    if ((this.cameraY2[0] < -5) && (this.frameCounter != 0)) {
                        this.cameraY2[0] += 4;
                        for (int i = 0; i < paramInt4; i++) {
                            drawSpriteGroup(paramGraphics, 10, i, -10, this.cameraY2[0], 1, 0);
                        }
                    } else {
                        for (int i = 0; i < paramInt4; i++) {
                            drawSpriteGroup(paramGraphics, 10, i, -10, 0, 1, this.frameCounter);
                        }
                    }
                }
                return;
            case 22:
                if (this.attackResolved == true) {
                    this.attackResolved = false;
                    this.cursorY = 0;
                }

                // j defaults to 2 and takes the last member whose field 8 is 6, but only while
                // cursorY - 24 < 12.
                int j = 2;
                for (int i = 0; i < paramInt4; i++) {
                    if ((GameDataTables.battleRecords[GameDataTables.counters[i]][8] == 6) && (this.cursorY - 24 < 12)) {
                        j = i;
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[i], i, 0, 0, GameDataTables.battleRecords[GameDataTables.counters[i]][8], 2);
                    }
                }

                drawSpriteGroup(paramGraphics, GameDataTables.counters[j], j, 0, 0, 6, 2);

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    // On revival, field 8 is set to 0 and field 1 to full. isDirty is then
                    // recomputed, and is true only if some member still has field 8 equal to 6.
                    if (this.cursorY - 24 > 13) {
                        GameDataTables.battleRecords[GameDataTables.counters[j]][8] = 0;
                        GameDataTables.battleRecords[GameDataTables.counters[j]][1] = GameDataTables.effectiveStats[GameDataTables.counters[j]][1];

                        GameDataTables.isDirty = false;
                        for (int m = 0; m < paramInt4; m++) {
                            if (GameDataTables.battleRecords[GameDataTables.counters[m]][8] == 6) {
                                GameDataTables.isDirty = true;
                            }
                        }
                        break;
                    }
                    // Two outer white bars appear after step 3, two inner ones after step 6, and a
                    // solid block for steps 10 and 11. The colour is left white afterwards.
                    if (this.cursorY - 24 > 3) {
                        paramGraphics.setColor(255, 255, 255);
                        paramGraphics.fillRect(this.offsets[j][0] - 30, 0, 3, this.offsets[j][1] + 6);
                        paramGraphics.fillRect(this.offsets[j][0] - 3, 0, 3, this.offsets[j][1] + 6);
                    }
                    if (this.cursorY - 24 > 6) {
                        paramGraphics.fillRect(this.offsets[j][0] - 20, 0, 3, this.offsets[j][1] + 10);
                        paramGraphics.fillRect(this.offsets[j][0] - 11, 0, 3, this.offsets[j][1] + 10);
                    }
                    if ((this.cursorY - 24 > 9) && (this.cursorY - 24 < 12)) {
                        paramGraphics.fillRect(this.offsets[j][0] - 30, 5, 27, this.offsets[j][1]);
                    }
                }
                return;
            case 23:
                if (this.attackResolved == true) {
                    if (paramInt5 == 0) {
                        this.cameraX2[0] = -10;
                        this.cameraY2[0] = -45;
                    } else if (paramInt5 == 1) {
                        this.cameraX2[0] = (this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30);
                        this.cameraY2[0] = (this.positions[paramInt2][1] - this.offsets[paramInt1][1]);
                        this.cameraX2[2] = 0;
                    }
                    this.cameraX2[1] = 0;
                    this.cameraY2[1] = 0;
                    this.cursorY = 0;
                    this.animTick2 = 0;
                    this.attackResolved = false;
                }

                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, this.cameraX2[2], this.cursorY / 2);
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        if (this.cameraX2[1] > this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 55) {
                            break;
                        }

                        // The charge is staged on cursorY - 24: below 10 the shot flickers between
                        // frames 0 and 1 with frameCounter, at 10 to 11 it uses frame 2, and from
                        // 12 it uses frame 3 and moves. cursorY is zeroed in setup and not
                        // advanced in this effect.
                        if (this.cursorY - 24 < 10) {
                            this.animTick2 = (this.frameCounter % 2);
                        } else if (this.cursorY - 24 < 12) {
                            this.animTick2 = (1 << 1);
                        } else {
                            this.animTick2 = (1 + 2);
                            // Each move adds one eighth of the gap between the start and the
                            // target, so the shot arrives in 8 steps. It is drawn until 22 px past
                            // the target x, then the hit shows, and the effect ends 55 px past.
                            this.cameraX2[1] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] - this.cameraX2[0]) / 8;
                            this.cameraY2[1] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] - this.cameraY2[0] + 20) / 8;
                        }

                        if (this.cameraX2[1] < this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 22) {
                            drawSpriteGroup(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[1], this.cameraY2[0] + this.cameraY2[1], 0, this.animTick2);
                        } else {
                            drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 25, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 35, 0, this.frameCounter);
                        }
                        return;
                    }
                    if (paramInt5 == 1) {
                        if (this.cameraX2[1] < -this.cameraX2[0] - 80) {
                            break;
                        }

                        if (this.cursorY - 24 < 10) {
                            this.animTick2 = (this.frameCounter % 2);
                        } else if (this.cursorY - 24 < 12) {
                            this.animTick2 = (1 << 1);
                        } else {
                            this.animTick2 = (1 + 2);
                            // Side 1 starts at the target and moves back by one eighth of that
                            // start offset per call.
                            this.cameraX2[1] -= this.cameraX2[0] / 8;
                            this.cameraY2[1] -= this.cameraY2[0] / 8;
                        }

                        // The shot is drawn while it is still right of the caster anchor, then the
                        // hit plays on the caster. Pose 5 lasts for the first 60 px past the
                        // anchor, and the effect ends 80 px past.
                        if (this.cameraX2[1] > -this.cameraX2[0]) {
                            drawSpriteFrame2(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[1], this.cameraY2[0] + this.cameraY2[1], 0, this.animTick2);
                        } else {
                            drawSpriteFrame2(paramGraphics, 13, paramInt1, -10, 0, 0, this.frameCounter);
                            if (this.cameraX2[1] > -this.cameraX2[0] - 60) {
                                this.cameraX2[2] = 5;
                            } else {
                                this.cameraX2[2] = 0;
                            }
                        }
                        return;
                    }
                }
                return;
            case 24:
                if (this.attackResolved == true) {
                    if (paramInt5 == 0) {
                        this.cameraX2[0] = -10;
                        this.cameraY2[0] = -45;
                    } else if (paramInt5 == 1) {
                        this.cameraX2[0] = (this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30);
                        this.cameraY2[0] = (this.positions[paramInt2][1] - this.offsets[paramInt1][1]);
                        this.cameraX2[5] = 0;
                    }
                    // Four shots fly together: slot 4 leads and slots 1 to 3 follow. On side 1,
                    // slot 5 holds the caster pose.
                    this.cameraX2[4] = 0;
                    this.cameraY2[4] = 0;

                    for (int i = 1; i < 4; i++) {
                        this.cameraX2[i] = 0;
                        this.cameraY2[i] = 0;
                    }

                    this.cursorY = 0;
                    this.animTick2 = 0;
                    this.attackResolved = false;
                }

                if (paramInt5 == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, this.cameraX2[5], this.cursorY / 2);
                }

                if (!drawFrameAnimation(paramGraphics, paramInt5)) {
                    if (paramInt5 == 0) {
                        // Side 0 ends once the lead is 75 px past the target's relative x.
                        if (this.cameraX2[4] > this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 75) {
                            break;
                        }

                        if (this.cursorY - 24 < 10) {
                            this.animTick2 = (this.frameCounter % 2);
                        } else if (this.cursorY - 24 < 12) {
                            this.animTick2 = (1 << 1);
                        } else {
                            this.animTick2 = (1 + 2);

                            this.cameraX2[4] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] - this.cameraX2[0]) / 8;
                            this.cameraY2[4] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] - this.cameraY2[0] + 20) / 8;

                            // Relative to the lead, shots 1 and 2 spread 3 px left and right per
                            // step, and shots 1 to 3 rise 1, 1 and 3 px per step.
                            this.cameraX2[1] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] - this.cameraX2[0]) / 8 - 3;
                            this.cameraX2[2] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] - this.cameraX2[0]) / 8 + 3;
                            this.cameraX2[3] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] - this.cameraX2[0]) / 8;

                            this.cameraY2[1] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] - this.cameraY2[0] + 20) / 8 - 1;
                            this.cameraY2[2] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] - this.cameraY2[0] + 20) / 8 - 1;
                            this.cameraY2[3] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] - this.cameraY2[0] + 20) / 8 - 3;
                        }

                        if (this.cameraX2[4] < this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 22) {
                            drawSpriteGroup(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[4], this.cameraY2[0] + this.cameraY2[4], 0, this.animTick2);
                            drawSpriteGroup(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[1] + 24, this.cameraY2[0] + this.cameraY2[1] + 12, 0, this.animTick2);
                            drawSpriteGroup(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[2] - 24, this.cameraY2[0] + this.cameraY2[2] + 12, 0, this.animTick2);
                            drawSpriteGroup(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[3], this.cameraY2[0] + this.cameraY2[3] + 24, 0, this.animTick2);
                        } else {
                            drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 25, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 35, 2, this.frameCounter);
                        }
                        return;
                    }
                    if (paramInt5 == 1) {
                        // Side 1 ends once the lead is 120 px beyond its start offset.
                        if (this.cameraX2[4] < -this.cameraX2[0] - 120) {
                            break;
                        }

                        if (this.cursorY - 24 < 10) {
                            this.animTick2 = (this.frameCounter % 2);
                        } else if (this.cursorY - 24 < 12) {
                            this.animTick2 = (1 << 1);
                        } else {
                            this.animTick2 = (1 + 2);

                            this.cameraX2[4] -= this.cameraX2[0] / 8;
                            this.cameraY2[4] -= (this.cameraY2[0] + 20) / 8;

                            this.cameraX2[1] -= this.cameraX2[0] / 8 + 3;
                            this.cameraX2[2] -= this.cameraX2[0] / 8 - 3;
                            this.cameraX2[3] -= this.cameraX2[0] / 8;

                            this.cameraY2[1] -= (this.cameraY2[0] + 20) / 8 + 1;
                            this.cameraY2[2] -= (this.cameraY2[0] + 20) / 8 + 1;
                            this.cameraY2[3] -= (this.cameraY2[0] + 20) / 8 + 3;
                        }

                        if (this.cameraX2[4] > -this.cameraX2[0] - 20) {
                            drawSpriteFrame2(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[4], this.cameraY2[0] + this.cameraY2[4], 0, this.animTick2);
                            drawSpriteFrame2(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[1] + 24, this.cameraY2[0] + this.cameraY2[1] + 12, 0, this.animTick2);
                            drawSpriteFrame2(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[2] - 24, this.cameraY2[0] + this.cameraY2[2] + 12, 0, this.animTick2);
                            drawSpriteFrame2(paramGraphics, 9, paramInt1, this.cameraX2[0] + this.cameraX2[3], this.cameraY2[0] + this.cameraY2[3] + 24, 0, this.animTick2);
                        } else {
                            if (this.cameraX2[4] > -this.cameraX2[0] - 80) {
                                this.cameraX2[5] = 5;
                            } else {
                                this.cameraX2[5] = 0;
                            }
                            drawSpriteFrame2(paramGraphics, 13, paramInt1, -10, 0, 2, this.frameCounter);
                        }
                        return;
                    }
                }
                return;
            case 25:
                // cursorY counts calls, and the first 10 show the charge-up (group 4 variant 2).
                // Effects 25 to 29 share this pattern, and effect 34 uses a 5-call version. None
                // of them has a setup step, so cursorY and animTick2 must start at 0 from reset().
                this.cursorY += 1;

                if (this.cursorY <= 10) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 3, 0);
                    drawSpriteGroup(paramGraphics, 4, paramInt1, 0, 0, 2, this.cursorY);
                    return;
                }
                // Slot 10 is the phase flag. In phase 0 the caster rises 15 px a call with two
                // afterimages 15 and 30 px below. The flag switches to 1 once cameraY2[0] plus the
                // target's offsets y is below -30, and nothing here sets it back.
                if (this.cameraY2[0] + this.offsets[paramInt2][1] < -30) {
                    this.cameraX2[10] = 1;
                }

                if (this.cameraX2[10] == 0) {
                    this.cameraY2[0] -= 15;
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0] + 30, 3, 1);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0] + 15, 3, 1);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 3, 1);
                    return;
                }
                if (this.cameraX2[10] == 1) {
                    // Phase 1 snaps x over the target and drops 15 px a call until it reaches the
                    // target's row.
                    if (this.cameraY2[0] < this.positions[paramInt2][1] - this.offsets[paramInt1][1]) {
                        this.cameraX2[0] = (this.positions[paramInt2][0] - this.offsets[paramInt1][0]);
                        this.cameraY2[0] += 15;
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0] + 30, 4, 3);
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0] + 15, 4, 3);
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 4, 3);
                        return;
                    }

                    this.animTick2 += 1;
                    // The impact then lasts 13 calls, using group 11 at frame animTick2 / 2,
                    // before the break.
                    if (this.animTick2 <= 13) {
                        this.cameraY2[0] = (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37);
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 3, 3);
                        drawSpriteGroup(paramGraphics, 11, 1, this.cameraX2[0], this.cameraY2[0] + 15, 1, this.animTick2 / 2);
                        return;
                    }

                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                    this.attackResolved = false;
                    break;
                }
                return;
            case 26:
                this.cursorY += 1;

                if (this.cursorY <= 10) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 3, 0);
                    drawSpriteGroup(paramGraphics, 4, paramInt1, 0, 0, 2, this.cursorY);
                    return;
                }
                this.animTick2 += 1;

                // animTick2 also advances in the hit call below, so from tick 2 it grows by 2 per
                // call. With a 6-frame row (limit 12), the checked values are 1, 2, 4, 6, 8 and
                // 10: six drawing calls, and the seventh call ends the effect.
                if (this.animTick2 < this.sprites.nestedTables[12][0].length << 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 12, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 3, 4);
                    drawSpriteGroup(paramGraphics, 12, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0], this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 0, this.animTick2 / 2);
                    if (this.animTick2 >= 2) {
                        // The hit frame is taken from the value before this increment, so it runs
                        // 1, 2, 3, 4, 5 alongside group 12.
                        drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 33, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 1, this.animTick2++ / 2);
                    }
                    return;
                }
                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                this.attackResolved = false;
                break;
            case 27:
                this.cursorY += 1;

                if (this.cursorY <= 10) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 3, 0);
                    drawSpriteGroup(paramGraphics, 4, paramInt1, 0, 0, 2, this.cursorY);
                    return;
                }

                // The caster dashes right 8 px a call with two afterimages until cameraX2[0]
                // reaches panelWidth - positions x + 65. Slot 2 holds -50 as the start of the
                // later slide back.
                if (this.cameraX2[0] < this.panelWidth - this.positions[paramInt2][0] + 65) {
                    this.cameraX2[2] = -50;
                    this.cameraX2[0] += 8;
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0] - 30, this.cameraY2[0], 3, 1);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0] - 15, this.cameraY2[0], 3, 1);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 3, 1);
                    return;
                }

                // The slash sprites are timed on frameCounter, not on the number of calls. The
                // first set grows to 5 sprites from frameCounter 32. The hit and slide-back branch
                // starts only once (frameCounter - 30) / 2 reaches 19, which is frameCounter 68.
                if ((this.frameCounter - 30) / 2 < 19) {
                    for (int i = 0; (i < (this.frameCounter - 30) / 2) && (i < 5); i++) {
                        drawSpriteGroup(paramGraphics, 5, paramInt1, this.cameraX2[1] + i * 20 + 22, this.cameraY2[1] + (i << 3) + 30, 3, this.frameCounter + i);
                    }
                } else {
                    if (this.animTick2 < 10) {
                        for (int i = 0; i < paramArrayOfInt.length; i++) {
                            if (paramArrayOfInt[i] >= 0) {
                                drawSpriteGroup(paramGraphics, 5, paramInt1, this.positions[paramArrayOfInt[i]][0] - this.offsets[paramInt1][0] + 30, this.positions[paramArrayOfInt[i]][1] - this.offsets[paramInt1][1] + 37, 3, this.animTick2);
                            }
                        }
                    }

                    this.animTick2 += 1;
                    if (this.animTick2 < 10) {
                        // From hit tick 3 the caster slides back from -50 at 10 px a call and is
                        // in place after 5 steps. At tick 10 attacking is set.
                        if (this.animTick2 >= 3) {
                            this.cameraX2[2] += 10;
                            if (this.cameraX2[2] < 0) {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[2], 0, 3, 1);
                            } else {
                                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 3, 0);
                            }
                        }
                    } else {
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                        this.attackResolved = false;
                        this.attacking = true;
                    }
                }

                // The second set (up to 4 sprites) shows for frameCounter 42 to 67, and the third
                // set (up to 5) for 52 to 67. All three stop at 68, when the hit branch takes
                // over.
                if ((this.frameCounter - 40) / 2 < 14) {
                    for (int i = 0; (i < (this.frameCounter - 40) / 2) && (i < 4); i++) {
                        drawSpriteGroup(paramGraphics, 5, paramInt1, this.cameraX2[1] - i * 20 + 115, this.cameraY2[1] - i * 28 + 25, 3, this.frameCounter + i);
                    }
                }

                if ((this.frameCounter - 50) / 2 < 9) {
                    for (int i = 0; i < (this.frameCounter - 50) / 2; i++) {
                        if (i >= 5) {
                            return;
                        }
                        drawSpriteGroup(paramGraphics, 5, paramInt1, this.cameraX2[1] + 55, this.cameraY2[1] + i * 30 - 25, 3, this.frameCounter + i);
                    }
                }
                return;
            case 28:
                this.cursorY += 1;

                if (this.cursorY <= 10) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 3, 0);
                    drawSpriteGroup(paramGraphics, 4, paramInt1, 0, 0, 2, this.cursorY);
                    return;
                }
                this.animTick2 += 1;

                // This matches effect 26 but the limit is 4 x the length of group 12 row 0 and
                // group 7 is drawn. With the double increment, a 6-frame row gives 12 drawing
                // calls.
                if (this.animTick2 < this.sprites.nestedTables[12][0].length << 2) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 12, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 3, 4);
                    drawSpriteGroup(paramGraphics, 7, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 40, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37, 0, this.animTick2 / 2);
                    if (this.animTick2 >= 2) {
                        drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 25, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30, 6, this.animTick2++ / 2);
                    }
                    return;
                }
                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                this.attackResolved = false;
                break;
            case 29:
                this.cursorY += 1;

                // Alternates the two lightning patterns on every frame.
                if (this.cameraX2[1] == 0) {
                    this.cameraX2[1] = 1;
                } else if (this.cameraX2[1] == 1) {
                    this.cameraX2[1] = 0;
                }

                if (this.cursorY <= 10) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 3, 0);
                    drawSpriteGroup(paramGraphics, 4, paramInt1, 0, 0, 2, this.cursorY);
                    // The target image is drawn uncentred at positions, because the shared target
                    // pass skips effect 29. paramInt2 also indexes paramArrayOfInt here, so that
                    // entry must not be negative.
                    paramGraphics.drawImage(spriteImages[paramArrayOfInt[paramInt2]], this.positions[paramInt2][0], this.positions[paramInt2][1], 0);
                    return;
                }
                this.animTick2 += 1;

                // For the first 5 ticks after the charge-up, the caster lunges at the target while
                // slots 2 to 6 are prepared for the later sequence.
                if (this.animTick2 < 6) {
                    this.cameraX2[0] = (this.positions[paramInt2][0] - this.offsets[paramInt1][0]);
                    this.cameraY2[0] = (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37);
                    this.cameraX2[2] = -55;
                    this.cameraY2[2] = 50;
                    this.cameraX2[3] = 140;
                    this.cameraY2[3] = 50;
                    this.cameraX2[4] = (this.cameraX2[5] = 70 + this.positions[paramInt2][0] - this.offsets[paramInt1][0]);
                    this.cameraY2[4] = (this.cameraY2[5] = 70 + this.positions[paramInt2][0] - this.offsets[paramInt1][0]);
                    this.cameraY2[6] = (-this.offsets[paramInt1][1] - 30);

                    paramGraphics.drawImage(spriteImages[paramArrayOfInt[paramInt2]], this.positions[paramInt2][0], this.positions[paramInt2][1], 0);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 3, this.animTick2);
                    if (this.animTick2 >= 3) {
                        drawSpriteGroup(paramGraphics, 13, paramInt1, this.cameraX2[0] + 30, this.cameraY2[0], 0, this.animTick2);
                    }
                    return;
                }

                // The white lightning lines show only while the target image is below y -20.
                if (this.positions[paramInt2][1] + this.cameraY2[1] > -20) {
                    paramGraphics.setColor(16777215);
                    if (this.cameraX2[1] == 0) {
                        paramGraphics.drawLine(this.positions[paramInt2][0] + 10, this.positions[paramInt2][1] - 40, this.positions[paramInt2][0] + 10, this.positions[paramInt2][1] + 40);
                        paramGraphics.drawLine(this.positions[paramInt2][0] + 20, 15, this.positions[paramInt2][0] + 20, this.positions[paramInt2][1] - 35);
                        paramGraphics.drawLine(this.positions[paramInt2][0] + 30, this.positions[paramInt2][1] - 40, this.positions[paramInt2][0] + 30, this.positions[paramInt2][1] + 20);
                        paramGraphics.drawLine(this.positions[paramInt2][0] + 40, 0, this.positions[paramInt2][0] + 40, this.positions[paramInt2][1] - 45);
                    } else if (this.cameraX2[1] == 1) {
                        paramGraphics.drawLine(this.positions[paramInt2][0] + 10, 5, this.positions[paramInt2][0] + 10, this.positions[paramInt2][1] - 35);
                        paramGraphics.drawLine(this.positions[paramInt2][0] + 20, this.positions[paramInt2][1] - 50, this.positions[paramInt2][0] + 20, this.positions[paramInt2][1] - 15);
                        paramGraphics.drawLine(this.positions[paramInt2][0] + 30, 10, this.positions[paramInt2][0] + 30, this.positions[paramInt2][1] - 20);
                        paramGraphics.drawLine(this.positions[paramInt2][0] + 40, this.positions[paramInt2][1] - 60, this.positions[paramInt2][0] + 40, this.positions[paramInt2][1] + 25);
                    }
                }

                // The target image rises 20 px a call.
                this.cameraY2[1] -= 20;
                paramGraphics.drawImage(spriteImages[paramArrayOfInt[paramInt2]], this.positions[paramInt2][0], this.positions[paramInt2][1] + this.cameraY2[1], 0);

                // Once the target is above -20, the caster climbs 18 px a call with afterimages.
                if (this.positions[paramInt2][1] + this.cameraY2[1] < -20) {
                    this.cameraY2[0] -= 18;
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0] + 30, 3, 1);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0] + 15, 3, 1);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 3, 1);
                } else {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 3, 0);
                }

                // Once the caster is also off the top, the panel is filled black and the next
                // stage plays until slot 3 falls below the panel.
                if (this.cameraY2[0] + this.positions[paramInt2][1] < -20) {
                    paramGraphics.setColor(0);
                    paramGraphics.fillRect(0, 0, this.panelWidth, this.panelHeight);

                    // Slot 2 moves 10 right and 6 up per call while slot 3 moves 5 left and 6 up.
                    // Starting from -55 and 140, both limits are reached after 14 calls.
                    if ((this.cameraX2[2] < 85) && (this.cameraX2[3] > 70)) {
                        this.cameraX2[2] += 10;
                        this.cameraY2[2] -= 6;
                        this.cameraX2[3] -= 5;
                        this.cameraY2[3] -= 6;
                        drawSpriteGroup(paramGraphics, 10, 0, this.cameraX2[2], this.cameraY2[2], 0, this.frameCounter);
                        drawSpriteGroup(paramGraphics, 4, 0, this.cameraX2[3], this.cameraY2[3], 1, this.frameCounter);
                        return;
                    }

                    if (this.cameraX2[2] < 95) {
                        this.cameraX2[2] += 8;
                        this.cameraY2[2] -= 6;
                        drawSpriteGroup(paramGraphics, 10, 0, this.cameraX2[2], this.cameraY2[2], 0, this.frameCounter);
                    } else {
                        this.cameraX2[2] += 4;
                        this.cameraY2[2] += 6;
                        drawSpriteGroup(paramGraphics, 10, 0, this.cameraX2[2], this.cameraY2[2], 0, this.frameCounter);
                    }

                    if (this.cameraX2[2] + this.offsets[paramInt1][0] > this.panelWidth + 20) {
                        this.cameraY2[3] += 20;
                        drawSpriteGroup(paramGraphics, 4, 0, this.cameraX2[3], this.cameraY2[3], 1, this.frameCounter);
                    } else {
                        this.cameraX2[4] -= 10;
                        this.cameraY2[5] += 10;
                        this.cameraX2[5] -= 10;
                        this.cameraY2[5] += 10;

                        paramGraphics.setColor(16777215);
                        paramGraphics.drawLine(this.cameraX2[4], 50, this.cameraY2[5], 50);
                        paramGraphics.drawLine(120, -this.cameraY2[4], 120, this.cameraY2[5]);

                        drawSpriteGroup(paramGraphics, 13, 0, 70, -25, 0, this.frameCounter / 2);
                        drawSpriteGroup(paramGraphics, 13, 0, 70, -38, 5, this.frameCounter / 2);
                    }

                    // Once slot 3 is below the panel, the caster drops back 18 px a call from
                    // -offsets y - 30 until it reaches 0. The target image then falls back from
                    // cameraY2[7] at 15 px a call, followed by 8 more calls counted in slot 6
                    // before the break.
                    if (this.cameraY2[3] + this.positions[paramInt2][1] > this.panelHeight) {
                        if (this.cameraY2[6] < 0) {
                            this.cameraY2[6] += 18;
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, this.cameraY2[6], 3, 1);
                        } else {
                            drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                        }

                        if (this.cameraY2[7] < this.positions[paramInt2][1]) {
                            this.cameraY2[7] += 15;
                            paramGraphics.drawImage(spriteImages[paramArrayOfInt[paramInt2]], this.positions[paramInt2][0], this.cameraY2[7], 0);
                            return;
                        }

                        paramGraphics.drawImage(spriteImages[paramArrayOfInt[paramInt2]], this.positions[paramInt2][0], this.positions[paramInt2][1], 0);
                        if (this.cameraX2[6] < 8) {
                            this.cameraX2[6] += 1;
                            return;
                        }
                        drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                        this.attackResolved = false;
                        break;
                    }
                }
                return;
            case 30:
                if (this.attackResolved == true) {
                    this.cursorY = 0;
                    this.animTick2 = 0;
                    this.cameraX2[0] = 10;
                    this.cameraY2[0] = 10;
                    this.cameraX2[2] = 0;
                    this.cameraX2[1] = 0;
                    this.cameraY2[1] = 0;
                    this.attackResolved = false;
                }

                // The first 10 ticks show the charge-up.
                this.animTick2 += 1;

                if (this.animTick2 <= 10) {
                    drawSpriteGroup(paramGraphics, 4, paramInt1, 0, 0, 2, this.animTick2);
                } else {
                    if (this.cameraY2[0] < 10 << 3) {
                        paramGraphics.setColor(16776960);
                        paramGraphics.fillArc(this.offsets[paramInt1][0] - 10 - this.cameraX2[0] / 2, this.offsets[paramInt1][1] - 15 - this.cameraX2[0] / 2, this.cameraX2[0], this.cameraX2[0], 0, 360);
                        paramGraphics.setColor(0);
                        this.cursorY = 2;
                    }

                    // The first disc grows from 10 to 50 in steps of 10 (4 calls). The second then
                    // grows by 8 from 10 until it reaches 80 or more: 9 calls, ending at 82. 10 <<
                    // 3 is 80.
                    if (this.cameraX2[0] < 50) {
                        this.cameraX2[0] += 10;
                    } else if (this.cameraY2[0] < 10 << 3) {
                        paramGraphics.fillArc(this.offsets[paramInt1][0] - 20 - this.cameraX2[0] / 3, this.offsets[paramInt1][1] - 25 - this.cameraY2[0] / 3, this.cameraY2[0], this.cameraY2[0], 0, 360);
                        this.cameraY2[0] += 8;
                    } else {
                        // Once both discs are done, the caster pose shifts by 1 and three rows of
                        // group 11 sweep 5 px a call, spreading 3 px vertically per call.
                        this.cameraX2[2] = 1;
                        if ((this.cursorY >= 6) || (this.cursorY == 0)) {
                            this.cursorY = 0;
                        } else {
                            this.cursorY += 1;
                        }

                        drawSpriteGroup(paramGraphics, 11, paramInt1, this.cameraX2[1], this.cameraY2[1], 0, this.frameCounter);
                        drawSpriteGroup(paramGraphics, 11, paramInt1, this.cameraX2[1], 0, 0, this.frameCounter);
                        drawSpriteGroup(paramGraphics, 11, paramInt1, this.cameraX2[1], -this.cameraY2[1], 0, this.frameCounter);

                        this.cameraX2[1] += 5;
                        this.cameraY2[1] += 3;
                    }
                }

                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 3 + this.cameraX2[2], this.cursorY);

                // Targets show hits once the beam passes the target. attacking is set once the
                // beam reaches panelWidth - 20, and it is set again on any later call.
                if (this.cameraX2[1] < this.panelWidth - 20) {
                    for (int i = 0; i < paramArrayOfInt.length; i++) {
                        if ((this.cameraX2[1] > this.positions[paramInt2][0] - this.offsets[paramInt1][0]) && (paramArrayOfInt[i] >= 0)) {
                            drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramArrayOfInt[i]][0] - this.offsets[paramInt1][0] + 20, this.positions[paramArrayOfInt[i]][1] - this.offsets[paramInt1][1] + 30, 1, this.frameCounter);
                        }
                    }
                    return;
                }
                this.attacking = true;
                return;
            case 31:
                if (this.attackResolved == true) {
                    this.cursorY = 1;
                    this.animTick2 = 0;
                    this.cameraY2[1] = 0;
                    this.cameraX2[0] = 0;
                    this.cameraY2[0] = 0;
                    this.cameraX2[2] = 6;
                    this.cameraX2[1] = 0;
                    this.attackResolved = false;
                }

                // cameraY2[1] is the phase flag: at 0 the caster closes a third of the distance
                // per call. The early return needs both x and y to be short, so the dive starts
                // once either one has arrived.
                if (this.cameraY2[1] == 0) {
                    if (this.cameraX2[0] < this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 15) {
                        this.cameraX2[0] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 15) / 3;
                    }
                    if (Math.abs(this.cameraY2[0]) < Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 35)) {
                        this.cameraY2[0] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 22) / 3;
                    }
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 4, this.cursorY);
                    if ((this.cameraX2[0] < this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 15) && (Math.abs(this.cameraY2[0]) < Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 35))) {
                        return;
                    }
                    this.cameraY2[1] = 1;
                    return;
                }

                // While cursorY is 1, two afterimages trail below, spaced by slot 2: 12 and 24 px.
                if (this.cursorY == 1) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 4, this.cursorY);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0] - 5, this.cameraY2[0] + (this.cameraX2[2] << 1), 4, this.cursorY);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0] - 10, this.cameraY2[0] + (this.cameraX2[2] << 2), 4, this.cursorY);
                } else if (this.animTick2 < 16) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0] - this.cameraX2[2] * 6, this.cameraY2[0] + (this.cameraX2[2] << 2), 4, this.cursorY);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0] - this.cameraX2[2] * 3, this.cameraY2[0] + (this.cameraX2[2] << 1), 4, this.cursorY);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 4, this.cursorY);
                } else {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 3, this.cursorY - 5);
                }

                // The dive moves 5 down and 1 left per call until within 5 px of the target row +
                // 66, which sets cursorY to 2.
                if ((this.cameraY2[0] < this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 71) && (this.cursorY == 1)) {
                    this.cameraY2[0] += 5;
                    this.cameraX2[0] -= 1;
                    if (this.cameraY2[0] + 5 > this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 66) {
                        this.cursorY = 2;
                    }
                    return;
                }

                // The caster then rebounds 8 right and 5 up per call until the impact finishes,
                // with its pose frame climbing to 5.
                if (this.animTick2 < 16) {
                    this.cameraX2[0] += 8;
                    this.cameraY2[0] -= 5;
                }

                if (this.cursorY < 5) {
                    this.cursorY += 1;
                }

                // While x is between 120 and 160 (absolute), a hit is shown and the rest of the
                // call is skipped.
                if ((this.cameraX2[0] < 160) && (this.cameraX2[0] > 120)) {
                    drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - 25, this.positions[paramInt2][1] - 50, 0, this.frameCounter);
                    return;
                }

                paramGraphics.fillArc(this.positions[paramInt2][0] + 20, this.positions[paramInt2][1] + 20, this.cameraX2[1], this.cameraX2[1], 0, 360);

                // The impact disc grows 4 px a call to 20, followed by 16 hit calls at frame
                // animTick2 / 3, which runs 0 to 5.
                if (this.animTick2 < 16) {
                    if (this.cameraX2[1] < 20) {
                        this.cameraX2[1] += 4;
                        return;
                    }
                    drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30, 5, this.animTick2 / 3);
                    this.animTick2 += 1;
                    return;
                }

                // The disc shrinks 2 px a call. While it is above 8, the caster is parked at
                // -offsets x - 20, which takes 6 calls starting from 20. It then slides back 4 px
                // a call with cursorY 6 and ends at x 0 with cursorY 5.
                if (this.cameraX2[1] > 8) {
                    drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 30, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 40, 0, this.frameCounter / 2);
                    this.cameraX2[0] = (-this.offsets[paramInt1][0] - 20);
                    this.cameraY2[0] = 0;
                }

                if (this.cameraX2[1] > 0) {
                    this.cameraX2[1] -= 2;
                }

                if (this.cameraX2[0] < 0) {
                    this.cameraX2[0] += 4;
                    this.cursorY = 6;
                    return;
                }
                this.cameraX2[0] = 0;
                this.cursorY = 5;
                break;
            case 32:
                if (this.attackResolved == true) {
                    this.cursorY = 0;
                    this.animTick2 = 0;
                    this.cameraX2[5] = 0;
                    this.cameraX2[0] = 0;
                    this.cameraY2[0] = 0;
                    this.cameraX2[1] = 0;
                    this.cameraY2[1] = 0;
                    this.cameraX2[2] = 0;
                    this.cameraY2[2] = 0;
                    this.cameraX2[3] = 0;
                    this.cameraY2[3] = 0;
                    this.cameraX2[4] = 0;
                    this.cameraY2[4] = 0;
                    this.attackResolved = false;
                }

                // The charge-up runs for animTick2 0 to 10, 11 calls.
                if (this.animTick2 <= 10) {
                    drawSpriteGroup(paramGraphics, 4, paramInt1, 0, 0, 2, this.animTick2);
                    this.animTick2 += 1;
                } else {
                    // The pose frame advances to 5 before the flash sequence. Slot 5 set to 1
                    // hides the caster.
                    if ((this.cursorY < 5) && (this.cameraX2[5] == 0) && (this.animTick2 < 30)) {
                        this.cursorY += 1;
                    } else {
                        // The white disc grows to 20 in steps of 5 (4 calls). Then the black
                        // centre grows 2 per call and the red burst widens until slot Y2[2]
                        // reaches 10 (5 calls).
                        if (this.cameraX2[2] < 20) {
                            this.cameraX2[2] += 5;
                        } else if (this.cameraY2[2] < 10) {
                            this.cameraY2[2] += 2;
                            this.cameraX2[3] += 8;
                            this.cameraY2[3] += 3;

                            paramGraphics.setColor(255, 255, 255);
                            paramGraphics.fillArc(this.positions[paramInt2][0] + 30 - 25, this.positions[paramInt2][1] + 20 - 25, 50, 50, 0, 360);

                            paramGraphics.setColor(0);
                            paramGraphics.fillArc(this.positions[paramInt2][0] + 30 - 20 - this.cameraY2[2] / 2, this.positions[paramInt2][1] + 20 - 20 - this.cameraY2[2] / 2, 40 + this.cameraY2[2], 40 + this.cameraY2[2], 0, 360);

                            drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 15, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30, 1, this.frameCounter);

                            paramGraphics.setColor(255, 0, 0);
                            paramGraphics.fillArc(this.positions[paramInt2][0] + 30 - this.cameraX2[3] / 2, this.positions[paramInt2][1] + 40 - this.cameraY2[3] / 2, this.cameraX2[3], this.cameraY2[3], 0, 360);

                            paramGraphics.setColor(0);
                        }

                        if (this.cameraY2[2] < 10) {
                            paramGraphics.drawImage(spriteImages[paramArrayOfInt[paramInt2]], this.positions[paramInt2][0], this.positions[paramInt2][1], 0);

                            paramGraphics.setColor(255, 255, 255);
                            paramGraphics.fillArc(this.positions[paramInt2][0] + 30 - this.cameraX2[2] / 2, this.positions[paramInt2][1] + 20 - this.cameraX2[2] / 2, this.cameraX2[2], this.cameraX2[2], 0, 360);

                            paramGraphics.setColor(0);
                        } else if ((this.cameraX2[4] >= this.panelWidth << 1) && (this.cameraY2[4] >= 10)) {
                            if (this.cameraX2[1] < 14) {
                                paramGraphics.setColor(255, 255, 255);
                                paramGraphics.fillRect(0, this.positions[paramInt2][1], this.panelWidth, this.cameraX2[1]);
                                paramGraphics.fillRect(0, this.positions[paramInt2][1] + 40 - this.cameraX2[1], this.panelWidth, this.cameraX2[1]);
                                paramGraphics.setColor(0);
                                this.cameraX2[1] += 4;
                            } else if (this.animTick2 < 30) {
                                this.animTick2 += 1;
                                this.cameraX2[5] = 1;

                                paramGraphics.setColor(255, 255, 255);
                                paramGraphics.fillRect(0, 0, this.panelWidth, this.panelHeight);
                                paramGraphics.setColor(0);

                                drawSpriteGroup(paramGraphics, 13, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 15, this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30, 3, this.animTick2);
                            } else {
                                this.cursorY = 0;
                                this.cameraX2[5] = 0;

                                if (this.cameraY2[1] < this.panelWidth) {
                                    paramGraphics.setColor(255, 255, 255);
                                    for (int i = 0; i < this.panelWidth / 10; i++) {
                                        paramGraphics.fillRect(this.cameraY2[1] + i % 3 * 20, 0 + i * 20, this.panelWidth, 10);
                                        paramGraphics.fillRect(-this.cameraY2[1] - i % 3 * 20, 10 + i * 20, this.panelWidth, 10);
                                    }
                                    paramGraphics.setColor(0);
                                    this.cameraY2[1] += 20;
                                } else {
                                    this.cameraX2[0] = -9;
                                    this.cameraY2[0] = -9;
                                    this.attacking = true;
                                }
                            }
                        } else {
                            this.cameraX2[4] += 60;
                            this.cameraY2[4] += 2;

                            paramGraphics.setColor(255, 255, 255);
                            paramGraphics.fillArc(this.positions[paramInt2][0] - this.cameraX2[4] / 2, this.positions[paramInt2][1] + 20 - this.cameraY2[4] / 2, this.cameraX2[4], this.cameraY2[4], 0, 360);

                            paramGraphics.setColor(0);
                        }
                    }

                    // After the charge-up, the caster closes a third of the distance to the target
                    // on every call, alongside the stages above.
                    if (this.cameraX2[0] < this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 15) {
                        this.cameraX2[0] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 15) / 3;
                    }

                    if (Math.abs(this.cameraY2[0]) < Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 35)) {
                        this.cameraY2[0] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 22) / 3;
                    }
                }

                if (this.cameraX2[5] == 0) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 4, this.cursorY);
                }
                return;
            case 33:
                if (this.attackResolved == true) {
                    this.cursorY = 0;
                    this.animTick2 = 0;
                    this.cameraX2[4] = 0;
                    this.cameraX2[0] = 0;
                    this.cameraY2[0] = 0;
                    this.cameraX2[1] = 0;
                    this.cameraY2[1] = 0;
                    this.cameraX2[2] = 0;
                    this.cameraY2[2] = 0;
                    this.cameraX2[3] = 0;
                    this.attackResolved = false;

                    // Slots 5 to 14 get random offsets (x 0 to 35, y 0 to 49) for the falling
                    // sprites in the last stage.
                    for (int i = 5; i < 15; i++) {
                        this.cameraX2[i] = Math.abs(this.random.nextInt() % 36);
                        this.cameraY2[i] = Math.abs(this.random.nextInt() % 50);
                    }
                }

                if (this.animTick2 <= 10) {
                    drawSpriteGroup(paramGraphics, 4, paramInt1, 0, 0, 2, this.animTick2);
                    this.animTick2 += 1;
                } else {
                    // The caster closes a quarter of the distance per call, and only before
                    // animTick2 18.
                    if (this.animTick2 < 18) {
                        if (this.cameraX2[0] < this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 15) {
                            this.cameraX2[0] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 15) / 4;
                        }
                        if (Math.abs(this.cameraY2[0]) < Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 35)) {
                            this.cameraY2[0] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 22) / 4;
                        }
                    }

                    // Once both coordinates have arrived, the pose frame advances to 4. The red
                    // ellipse then grows 8 wide and 3 tall per call until it reaches 48 by 18 (6
                    // calls).
                    if ((this.cameraX2[0] >= this.positions[paramInt2][0] - this.offsets[paramInt1][0] - 15) && (Math.abs(this.cameraY2[0]) >= Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 35))) {
                        if ((this.cursorY < 4) && (this.animTick2 < 18)) {
                            this.cursorY += 1;
                        } else {
                            this.cameraX2[1] = 0;
                            paramGraphics.setColor(255, 0, 0);
                            paramGraphics.fillArc(this.positions[paramInt2][0] + 30 - this.cameraX2[2] / 2, this.positions[paramInt2][1] + 40 - this.cameraY2[2] / 2, this.cameraX2[2], this.cameraY2[2], 0, 360);
                            paramGraphics.setColor(0);
                        }

                        paramGraphics.drawImage(spriteImages[paramArrayOfInt[paramInt2]], this.positions[paramInt2][0], this.positions[paramInt2][1], 0);

                        if (this.cameraX2[2] < 48) {
                            this.cameraX2[2] += 8;
                            this.cameraY2[2] += 3;
                        } else {
                            if (this.animTick2 < 18) {
                                // Both calls read from images[11], with a height based on
                                // cameraY2[1], which climbs 4 per call to 36.
                                drawImageRegion(paramGraphics, this.positions[paramInt2][0] + 20, this.positions[paramInt2][1] + 46 - this.cameraY2[1], images[11], 63, 0, 21, this.cameraY2[1]);
                                drawImageRegion(paramGraphics, this.positions[paramInt2][0] + 7 + 20, this.positions[paramInt2][1] + 46 - this.cameraY2[1] % 21, images[11], 84, 0, 6, this.cameraY2[1] % 21);
                            }

                            if (this.cameraY2[1] < 34) {
                                this.cameraY2[1] += 4;
                            } else {
                                if (this.cameraX2[4] == 0) {
                                    paramGraphics.setColor(255, 0, 0);
                                    for (int i = 0; i < 4; i++) {
                                        paramGraphics.fillRect(this.positions[paramInt2][0] + i * 11 + 13, this.positions[paramInt2][1] - this.cameraX2[3] + 10 - i % 2 * 5 + 40, 3, this.cameraX2[3] - 10 + i % 2 * 5);
                                    }
                                    paramGraphics.setColor(0);
                                }

                                // The bars grow 10 per call until 70 (7 calls). The four shorter
                                // bars are drawn until slot 4 becomes 1.
                                if (this.cameraX2[3] < 61) {
                                    this.cameraX2[3] += 10;
                                    paramGraphics.setColor(255, 0, 0);
                                    for (int i = 0; i < 5; i++) {
                                        paramGraphics.fillRect(this.positions[paramInt2][0] + i * 11 + 7, this.positions[paramInt2][1] - this.cameraX2[3] - i % 3 * 10 + 40, 4, this.cameraX2[3] + i % 3 * 10);
                                    }
                                    paramGraphics.setColor(0);
                                } else if (this.animTick2 < 13) {
                                    this.animTick2 += 1;
                                } else {
                                    this.cameraX2[4] = 1;
                                    if (this.animTick2 < 18) {
                                        for (int i = 5; i < 15; i++) {
                                            drawSpriteGroup(paramGraphics, 4, paramInt1, this.positions[paramInt2][0] - 40 + this.cameraX2[i], this.positions[paramInt2][1] - 120 + this.cameraY2[i], 1, this.frameCounter + i % 3);
                                        }
                                        this.animTick2 += 1;
                                    } else {
                                        this.cursorY = 0;
                                        this.cameraX2[0] = 0;
                                        this.cameraY2[0] = 0;
                                        this.attacking = true;
                                    }
                                }
                            }
                        }
                    }
                }

                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 3 + this.cameraX2[1], this.cursorY);
                return;
            case 34:
                this.cursorY += 1;

                // Five calls cycle the caster's pose 0 frames 1 to 5, followed by 5 lunge ticks at
                // the target before the break.
                if (this.cursorY <= 5) {
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.cursorY);
                    return;
                }

                this.animTick2 += 1;

                if (this.animTick2 < 6) {
                    this.cameraX2[0] = (this.positions[paramInt2][0] - this.offsets[paramInt1][0]);
                    this.cameraY2[0] = (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 37);
                    drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[0], this.cameraY2[0], 4, this.animTick2);
                    if (this.animTick2 > 2) {
                        drawSpriteGroup(paramGraphics, 13, paramInt1, this.cameraX2[0] + 30, this.cameraY2[0], 1, this.animTick2);
                    }
                    return;
                }
                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, 0, 0, 0, this.frameCounter / 2);
                this.attackResolved = false;
                break;
            case 35:
                // Ids 35 to 39 map to drawPartyFollow variants 0, 1, 2, 3 and 5, and none of them
                // sets attacking here.
                drawPartyFollow(paramGraphics, 0, paramArrayOfInt);
                return;
            case 36:
                drawPartyFollow(paramGraphics, 1, paramArrayOfInt);
                return;
            case 37:
                drawPartyFollow(paramGraphics, 2, paramArrayOfInt);
                return;
            case 38:
                drawPartyFollow(paramGraphics, 3, paramArrayOfInt);
                return;
            case 39:
                drawPartyFollow(paramGraphics, 5, paramArrayOfInt);
                return;
            case 40:
                if (this.attackResolved == true) {
                    this.cameraX2[0] = 0;
                    this.cameraY2[0] = 0;
                    this.attackResolved = false;
                    this.cameraX2[2] = 0;
                    this.cursorY = 0;
                    this.animTick2 = 0;
                    this.cameraX2[1] = 0;
                }

                // Every target is drawn here, because the shared pass skips ids of 35 and above.
                for (int i = 0; i < paramArrayOfInt.length; i++) {
                    if (paramArrayOfInt[i] >= 0) {
                        if (i == paramInt2) {
                            paramGraphics.drawImage(spriteImages[paramArrayOfInt[paramInt2]], this.positions[paramInt2][0] + (53 - spriteImages[paramArrayOfInt[i]].getWidth()) / 2, this.positions[paramInt2][1] + (45 - spriteImages[paramArrayOfInt[i]].getHeight()) / 2, 0);
                        } else {
                            paramGraphics.drawImage(spriteImages[paramArrayOfInt[i]], this.positions[i][0] + (53 - spriteImages[paramArrayOfInt[i]].getWidth()) / 2, this.positions[i][1] + (45 - spriteImages[paramArrayOfInt[i]].getHeight()) / 2, 0);
                        }
                    }
                }

                drawSpriteGroup(paramGraphics, GameDataTables.counters[paramInt1], paramInt1, this.cameraX2[1], 0, 5, this.cursorY);

                if (this.animTick2 < 7) {
                    this.animTick2 += 1;
                } else {
                    // The divisor frameCounter % 3 + 6 is 6 to 8, so the approach speed varies and
                    // never divides by zero.
                    if (this.cameraX2[0] < this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 20) {
                        this.cameraX2[0] += (this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 20) / (this.frameCounter % 3 + 6);
                    }
                    if (Math.abs(this.cameraY2[0]) < Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30)) {
                        this.cameraY2[0] += (this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30) / 3;
                    }
                    // Both coordinates must have arrived before slot 2 switches the effect to the
                    // hit.
                    if ((this.cameraX2[0] >= this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 20) && (Math.abs(this.cameraY2[0]) >= Math.abs(this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30))) {
                        this.cameraX2[2] = 1;
                    }
                }

                if (this.cameraX2[2] == 0) {
                    // Until then, group 15 is drawn at the target offset minus the distance
                    // covered so far.
                    drawSpriteGroup(paramGraphics, 15, paramInt1, this.positions[paramInt2][0] - this.offsets[paramInt1][0] + 20 - this.cameraX2[0], this.positions[paramInt2][1] - this.offsets[paramInt1][1] + 30 - this.cameraY2[0], 4, this.animTick2);
                    return;
                }
                // The hit ticks run to 12 while the caster recoils to -2. It then returns 1 px a
                // call to 0 before the break.
                if (this.animTick2 < 12) {
                    this.animTick2 += 1;
                    drawSpriteGroup(paramGraphics, 13, paramInt1, -10, 0, 0, this.animTick2);
                    if (this.cameraX2[1] > -2) {
                        this.cameraX2[1] -= 1;
                    }
                    this.cursorY = 1;
                    return;
                }
                if (this.cameraX2[1] < 0) {
                    this.cameraX2[1] += 1;
                    return;
                }
                break;
            default:
                return;
        }
        // Every effect that ran to its end lands here.
        this.attacking = true;
    }

}
