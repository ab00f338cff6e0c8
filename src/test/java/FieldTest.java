import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;
import org.junit.Test;

/** World map travel (job 9), the paid shortcuts (job 10) and field exploration (job 11). */
public class FieldTest extends SessionTestCase {
    /** Arrows move the cursor; select on a locked spot does nothing, on spot 0 it opens field map 0. */
    @Test
    public void selectEntersUnlockedFieldOnly() throws Exception {
        game = GameSession.onWorldMap();
        // spot 1 (142, 140) is locked at the start
        game.hold(GameSession.RIGHT, 35);
        game.hold(GameSession.DOWN, 35);
        assertEquals(140, game.get("pointerX"));
        assertEquals(140, game.get("pointerY"));
        game.key(GameSession.FIRE);
        game.frames(30);
        assertEquals(127, GameScreen.screenId);
        assertEquals(23, game.get("chapter"));
        // spot 0 (116, 128) holds field map 0
        game.hold(GameSession.LEFT, 5);
        game.hold(GameSession.UP, 3);
        game.key(GameSession.FIRE);
        game.until(103, 100);
        assertEquals(0, game.get("chapter"));
        assertEquals(0, MapView.mapIndex);
    }

    /** Select on spot 7 (area 23, a town) opens the town screen. */
    @Test
    public void selectOnTownOpensTown() throws Exception {
        game = GameSession.onWorldMap();
        game.enter(7);
        assertEquals(98, GameScreen.screenId);
        assertEquals(23, MapView.mapIndex);
    }

    /** Keys 7, 1 and 9 open the gold, level-up and hidden-level offers; unpaid, select grants nothing. */
    @Test
    public void paidShortcutsGrantNothingUnpaid() throws Exception {
        game = GameSession.onWorldMap();
        // the prologue was bought; the shortcuts meet the billing service unpaid again
        SmsReporter.paid = false;
        int gold = GameDataTables.partyGold;
        int level = GameDataTables.partyLevel;
        int[] spots = (int[]) GameScreen.spotUnlocked.clone();
        int[][] offers = {{55, 16}, {49, 17}, {57, 18}};
        for (int i = 0; i < offers.length; i++) {
            game.key(offers[i][0]);
            assertEquals(offers[i][1], GameScreen.screenId);
            game.key(GameSession.SELECT);
            game.frames(5);
            assertEquals(offers[i][1], GameScreen.screenId);
            game.key(GameSession.BACK);
            assertEquals(127, GameScreen.screenId);
        }
        assertEquals(gold, GameDataTables.partyGold);
        assertEquals(level, GameDataTables.partyLevel);
        assertArrayEquals(spots, GameScreen.spotUnlocked);
    }

    /**
     * Field map 0: the hero starts at (5, 1). Walking left he opens the chest at (2, 1); walking
     * down to row 23 and left he takes the exit at (0, 23) to map 1, which unlocks its spot.
     */
    @Test
    public void walkOpensChestAndTakesExit() throws Exception {
        game = GameSession.onWorldMap();
        game.enter(0);
        // the chest's roll: with seed 1 a weapon, which enters the inventory
        ((Random) field(game.get("mapRenderer"), "random")).setSeed(1);
        assertEquals(5, heroCol());
        assertEquals(1, heroRow());
        game.hold(GameSession.LEFT, 12);
        assertEquals(2, heroCol());
        assertTrue(MapView.propFound);
        InventoryItem item = (InventoryItem) GameScreen.inventoryItems.elementAt(0);
        assertEquals(MapView.selectedProp[0], item.getCategory());
        assertEquals(MapView.selectedProp[1], item.getId());
        game.hold(GameSession.DOWN, 88);
        assertEquals(23, heroRow());
        assertFalse(MapView.propFound);
        game.hold(GameSession.LEFT, 8);
        assertTrue(GameScreen.exitReached);
        for (int i = 0; i < 50 && GameScreen.exitReached; i++) {
            game.frames(1);
        }
        assertEquals(103, GameScreen.screenId);
        assertEquals(1, game.get("chapter"));
        assertEquals(1, MapView.mapIndex);
        // map 0's exit 1 leads to map 1's entrance 2, spawn (37, 29)
        assertEquals(37, heroCol());
        assertEquals(29, heroRow());
        assertEquals(1, GameScreen.spotUnlocked[1]);
    }

    /** Field map 0: the hero walks into the enemy spawned at (11, 3) and the battle opens. */
    @Test
    public void touchingEnemyStartsBattle() throws Exception {
        game = GameSession.onWorldMap();
        game.enter(0);
        Vector enemies = (Vector) field(game.get("mapRenderer"), "enemies");
        Enemy enemy = (Enemy) enemies.elementAt(0);
        for (int i = 0; i < 100 && !GameScreen.encounterPending; i++) {
            int dx = enemy.posX + enemy.shiftX - heroX();
            int dy = enemy.posY + enemy.shiftY - heroY();
            if (Math.abs(dx) > Math.abs(dy)) {
                game.hold(dx > 0 ? GameSession.RIGHT : GameSession.LEFT, 1);
            } else {
                game.hold(dy > 0 ? GameSession.DOWN : GameSession.UP, 1);
            }
        }
        game.until(126, 50);
        assertEquals(0, GameScreen.encounterType);
        assertEquals(0, GameScreen.bossFlag);
        assertEquals(GameDataTables.stageMonsters[0][0], ((int[][]) game.get("enemyStats"))[0][0]);
    }

    private static int heroX() {
        return MapView.playerX + MapView.offsetX - MapView.mapX;
    }

    private static int heroY() {
        return MapView.playerY + MapView.offsetY - MapView.mapY;
    }

    private static int heroCol() {
        return heroX() / 16;
    }

    private static int heroRow() {
        return heroY() / 16;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * A story event with a choice: the capital's fifth spot (area 26) tells event 12 once its
     * flags are set; yes unlocks job 16, skips lines 8 to 10 and the event ends after its last
     * line.
     */
    @Test
    public void storyChoiceUnlocksAJobAndEnds() throws Exception {
        game = GameSession.onWorldMap();
        GameScreen.flagTable[9][0] = 1;
        GameScreen.flagTable[10][0] = 1;
        GameScreen.flagTable[23][0] = 1;
        GameScreen.spotUnlocked[10] = 1;
        game.enter(10);
        int[] spot = GameData.townSpots[3][5];
        game.set("pointerX", new Integer(spot[0] + spot[2] / 2));
        game.set("pointerY", new Integer(spot[1] + spot[3] / 2));
        game.frames(1);
        game.key(GameSession.FIRE);
        assertEquals(new Byte((byte) 12), game.get("storySection"));
        for (int i = 0; i < 200 && !((Boolean) game.get("hasChoice")).booleanValue(); i++) {
            game.frames(1);
        }
        game.key(GameSession.FIRE);
        for (int i = 0; i < 2000 && GameScreen.eventPending; i++) {
            game.frames(1);
        }
        assertFalse(GameScreen.eventPending);
        assertEquals(16, GameDataTables.unlockedJobs[GameData.unlockedJobCount - 1]);
    }
}
