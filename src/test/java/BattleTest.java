import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;
import org.junit.Test;

/**
 * The battle (job 12) and its rules: damage, victory rewards and level-up, escape, defeat. Each
 * battle starts on field map 0 as MapView reports an encounter with the map's first kind of
 * enemy, monster type 1: HP 105, AT 30, DF 1 %, 15 exp, skill 0 (150 AP, power 120 %). The
 * hero (row 1) has HP 60, AP 60, AT 69 (60 and weapon 0's 9) and one skill, 34 (100 AP, power
 * 100 % of AT).
 */
public class BattleTest extends SessionTestCase {
    /**
     * Attack, skill, target, twice: the enemy falls, its exp and drop are won and the field
     * returns. A party attack (35-40) held beside the attack is no effect for the attack to roll,
     * and a hit that leaves exactly 0 HP fells.
     */
    @Test
    public void attackWinsAndReturnsToField() throws Exception {
        battle(1, -1);
        int onMap = enemiesOnMap();
        int[][] enemies = (int[][]) game.get("enemyStats");
        // the weapon drop (kind 0, id 1) always passes
        enemies[0][8] = 100;
        GameDataTables.skillSlots[1][1] = 35;
        GameDataTables.moveCounts[1] = 2;
        act(0);
        // 69 * 100 / 100 * (100 - 1) / 100 = 68
        assertEquals(105 - 68, enemies[0][2]);
        assertEquals(126, GameScreen.screenId);
        enemies[0][2] = 68;
        act(0);
        assertEquals(6, state());
        game.until(103, 300);
        assertEquals(15, GameDataTables.partyExperience);
        assertEquals(1, GameDataTables.partyLevel);
        assertTrue(holds(0, 1));
        game.frames(1);
        assertEquals(onMap - 1, enemiesOnMap());
    }

    /**
     * The hero's hit is AT times the skill's power, less the target's DF percent; the target is
     * the enemy picked with down. An enemy's turn hits the hero the same way.
     */
    @Test
    public void damageFollowsAttackAndDefence() throws Exception {
        // seed 0 makes three enemies
        battle(0, 0);
        int[][] enemies = (int[][]) game.get("enemyStats");
        assertEquals(3, alive());
        GameDataTables.currentStats[1][3] = 80;
        GameDataTables.currentStats[1][5] = 50;
        enemies[1][5] = 25;
        // 80 * 100 / 100 * (100 - 25) / 100 = 60, on the enemy in slot 1
        act(1);
        assertEquals(105, enemies[0][2]);
        assertEquals(105 - 60, enemies[1][2]);
        assertEquals(60, GameDataTables.currentStats[1][1]);
        // the first enemy's gauge reaches 150 AP: 30 * 120 / 100 * (100 - 50) / 100 = 18
        for (int i = 0; i < 300 && GameDataTables.currentStats[1][1] == 60; i++) {
            game.frames(1);
        }
        assertEquals(60 - 18, GameDataTables.currentStats[1][1]);
    }

    /** A win that brings exp to expTable[level + 1] raises level and stats; a gold drop pays gold. */
    @Test
    public void victoryLevelsUpAtExpTableAndDropsGold() throws Exception {
        battle(1, -1);
        GameDataTables.partyExperience = GameDataTables.expTable[2] - 15;
        int gold = GameDataTables.partyGold;
        // item row 36, which pays goldItemValues[0] = 100 gold
        winWithDrop(4, 36);
        assertEquals(GameDataTables.expTable[2], GameDataTables.partyExperience);
        assertEquals(2, GameDataTables.partyLevel);
        assertEquals(gold + 100, GameDataTables.partyGold);
        // row 1 grows HP +7, AP +4, AT +3, column 4 +5 over 60, 60, 69 and 10
        assertEquals(67, GameDataTables.currentStats[1][1]);
        assertEquals(64, GameDataTables.currentStats[1][2]);
        assertEquals(72, GameDataTables.currentStats[1][3]);
        assertEquals(15, GameDataTables.currentStats[1][4]);
    }

    /** A gem drop (kind 3) is named on the victory screen and enters the bag. */
    @Test
    public void gemDropIsNamedAndWon() throws Exception {
        battle(1, -1);
        winWithDrop(3, 1);
        assertTrue(holds(3, 1));
    }

    /** Escape leaves a common battle for the field with nothing won; a boss battle refuses it. */
    @Test
    public void escapeLeavesCommonBattleOnly() throws Exception {
        battle(0, -1);
        int onMap = enemiesOnMap();
        game.key(GameSession.FIRE);
        command(2);
        game.key(GameSession.FIRE);
        game.until(103, 100);
        assertTrue(GameScreen.playerHurt);
        assertEquals(0, GameDataTables.partyExperience);
        game.frames(1);
        assertEquals(onMap, enemiesOnMap());
        GameScreen.bossFlag = 1;
        GameScreen.encounterPending = true;
        game.until(126, 50);
        waitState(1, 50);
        game.key(GameSession.FIRE);
        command(2);
        game.key(GameSession.FIRE);
        game.frames(20);
        assertEquals(126, GameScreen.screenId);
        assertEquals(2, state());
        assertTrue(((Boolean) game.get("noEscapeShown")).booleanValue());
    }

    /**
     * A hero felled by the enemy's turn loses the battle, which returns to the world map. There,
     * with the hero still fallen, selecting a field starts story event 45 (triggerStoryEvent(11))
     * instead of the field.
     */
    @Test
    public void defeatReturnsToWorldMap() throws Exception {
        battle(1, -1);
        GameDataTables.currentStats[1][1] = 1;
        game.until(127, 600);
        assertEquals(0, GameDataTables.currentStats[1][1]);
        assertEquals(6, GameDataTables.currentStats[1][8]);
        assertEquals(0, GameDataTables.partyExperience);
        assertNull(MapView.enemyImages);
        // the cursor still rests on spot 0, field map 0
        game.key(GameSession.FIRE);
        assertTrue(GameScreen.eventPending);
        assertEquals((byte) 45, game.get("storySection"));
        // its one line is read from story.txt
        assertEquals(1, ((String[][]) game.get("storyLines")).length);
        game.frames(40);
        assertFalse(GameScreen.eventPending);
        assertEquals(127, GameScreen.screenId);
    }

    /** Items: a full-heal potion restores the hero. Auto: after one choice he attacks on his own to the win. */
    @Test
    public void itemHealsAndAutoAttacksToVictory() throws Exception {
        battle(1, -1);
        GameDataTables.currentStats[1][1] = 10;
        GameScreen.inventoryItems.addElement(new InventoryItem(4, 26, 1));
        game.key(GameSession.FIRE);
        command(3);
        game.key(GameSession.FIRE);
        assertEquals(95, GameScreen.screenId);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(126, GameScreen.screenId);
        assertEquals(60, GameDataTables.currentStats[1][1]);
        assertFalse(holds(4, 26));
        command(1);
        for (int i = 0; i < 3; i++) {
            game.key(GameSession.FIRE);
        }
        game.until(103, 800);
        assertEquals(15, GameDataTables.partyExperience);
    }

    /**
     * From field map 0, a battle with kind 0 as MapView reports an encounter: boss 1 stands
     * alone, boss 0 brings one to three; seed, if not -1, seeds the battle's random first.
     */
    private void battle(int boss, int seed) throws Exception {
        game = GameSession.onWorldMap();
        game.enter(0);
        if (seed != -1) {
            ((Random) game.get("random")).setSeed(seed);
        }
        GameScreen.encounterType = 0;
        GameScreen.bossFlag = boss;
        GameScreen.encounterPending = true;
        game.until(126, 50);
        waitState(1, 50);
    }

    /** Member, command 0, the first skill, target slot (down from slot 0); waits for the action to end. */
    private void act(int target) throws Exception {
        waitState(1, 400);
        game.key(GameSession.FIRE);
        command(0);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        for (int i = 0; i < target; i++) {
            game.key(GameSession.DOWN);
        }
        game.key(GameSession.FIRE);
        waitState(5, 200);
        for (int i = 0; i < 400 && state() == 5; i++) {
            game.frames(1);
        }
    }

    /** Makes the enemy's first drop the given kind and id, always passing, and wins with two attacks. */
    private void winWithDrop(int kind, int id) throws Exception {
        int[][] enemies = (int[][]) game.get("enemyStats");
        enemies[0][6] = kind;
        enemies[0][7] = id;
        enemies[0][8] = 100;
        act(0);
        act(0);
        game.until(103, 300);
    }

    /** In the command menu (state 2), turns to command tab with down. */
    private void command(int tab) throws Exception {
        assertEquals(2, state());
        for (int i = 0; i < 4 && ((Integer) game.get("commandIndex")).intValue() != tab; i++) {
            game.key(GameSession.DOWN);
        }
    }

    private boolean holds(int kind, int id) {
        for (int i = 0; i < GameScreen.inventoryItems.size(); i++) {
            InventoryItem item = (InventoryItem) GameScreen.inventoryItems.elementAt(i);
            if (item.getCategory() == kind && item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    private int alive() throws Exception {
        int alive = 0;
        int[] rows = (int[]) game.get("enemySlots");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] >= 0) {
                alive++;
            }
        }
        return alive;
    }

    private int enemiesOnMap() throws Exception {
        Field field = MapView.class.getDeclaredField("enemies");
        field.setAccessible(true);
        return ((Vector) field.get(game.get("mapRenderer"))).size();
    }
}
