import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Test;

/**
 * The battle's skills and items (job 12) over every id a player can reach. Each battle starts on
 * field map 0 with three enemies of monster type 1 (DF 1 %) and two members; member 0 lies
 * fallen, so skill 22 has someone to revive.
 */
public class SkillTest extends SessionTestCase {
    /**
     * Every skill a job gives (jobTable columns 6 on, set by computeStats) and the attack 34
     * is chosen with the keys from its own menu row, costs its skillCosts AP, and plays its effect
     * to the end without a fault: the hit lands on the picked enemy, or on all three for a
     * skillScopes skill, by MA (AT above 24) times its power less DF. Skill 22 also revives the
     * fallen member 0, not party slot 2.
     */
    @Test
    public void everySkillOfEveryJobPlaysToItsEnd() throws Exception {
        battle();
        int hero = GameDataTables.partyOrder[1];
        boolean[] played = new boolean[GameData.skillNames.length];
        for (int job = 0; job < GameDataTables.jobTable.length; job++) {
            GameDataTables.baseStats[hero][7] = job;
            GameDataTables.computeStats(1);
            for (int slot = 0; slot < GameDataTables.moveCounts[hero]; slot++) {
                int skill = GameDataTables.skillSlots[hero][slot];
                if (!played[skill]) {
                    played[skill] = true;
                    play(slot, skill, skill % 3);
                }
            }
        }
        for (int skill = 0; skill <= 34; skill++) {
            assertTrue("skill " + skill + " is held by no job", played[skill]);
        }
    }

    /** Each potion the shops sell, used from the battle's item list, restores HP as its text tells. */
    @Test
    public void shopPotionsHealAsTheirTextTells() throws Exception {
        battle();
        int hero = GameDataTables.partyOrder[1];
        int cap = GameDataTables.effectiveStats[hero][1];
        for (int town = 0; town < GameData.shopStock.length; town++) {
            for (int i = 0; i + 1 < GameData.shopStock[town].length; i += 2) {
                int id = GameData.shopStock[town][i + 1];
                String text = GameData.itemTable[id][1];
                // "生命" (life) names the HP potions; "全部" (all) the full one.
                if (GameData.shopStock[town][i] != 4 || text.indexOf("\u751F\u547D") < 0) {
                    continue;
                }
                GameDataTables.currentStats[hero][1] = 1;
                GameScreen.inventoryItems.removeAllElements();
                GameScreen.inventoryItems.addElement(new InventoryItem(4, id, 1));
                waitState(1, 400);
                game.key(GameSession.FIRE);
                command(3);
                game.key(GameSession.FIRE);
                game.until(95, 5);
                game.key(GameSession.FIRE);
                game.key(GameSession.FIRE);
                game.until(126, 5);
                int hp = GameDataTables.currentStats[hero][1];
                assertTrue("item " + id + " heals", hp > 1);
                if (text.indexOf("\u5168\u90E8") >= 0) {
                    assertEquals("item " + id + " heals fully", cap, hp);
                }
                assertEquals(0, GameScreen.inventoryItems.size());
                game.key(GameSession.BACK);
            }
        }
    }

    /** Chooses the skill at slot with the keys, moves the pointer down and waits for the effect's end. */
    private void play(int slot, int skill, int moves) throws Exception {
        int target = -1;
        int hero = GameDataTables.partyOrder[1];
        int fallen = GameDataTables.partyOrder[0];
        int[][] enemies = (int[][]) game.get("enemyStats");
        for (int i = 0; i < enemies.length; i++) {
            enemies[i][2] = 30000;
        }
        GameDataTables.currentStats[fallen][1] = 0;
        GameDataTables.currentStats[fallen][8] = 6;
        GameDataTables.memberKnockedOut = true;
        GameDataTables.currentStats[hero][1] = GameDataTables.effectiveStats[hero][1];
        GameDataTables.enemyGauges = new int[enemies.length];
        waitState(1, 400);
        GameDataTables.partyGauges[1] = 998;
        game.key(GameSession.FIRE);
        command(0);
        game.key(GameSession.FIRE);
        for (int i = 0; i < slot; i++) {
            game.key(GameSession.DOWN);
        }
        game.key(GameSession.FIRE);
        // Skills 16 to 22 take every enemy and need no target; the pointer starts where it last
        // stood.
        if (skill < 16 || skill > 22) {
            for (int i = 0; i < moves; i++) {
                game.key(GameSession.DOWN);
            }
            target = ((Integer) game.get("activeIndex")).intValue();
            game.key(GameSession.FIRE);
        }
        waitState(5, 50);
        assertTrue("skill " + skill + " costs " + GameData.skillCosts[skill], GameDataTables.partyGauges[1] < 998 - GameData.skillCosts[skill] + 50);
        for (int i = 0; i < 300 && state() == 5; i++) {
            game.frames(1);
        }
        assertEquals("skill " + skill + " ends", 1, state());
        int power = GameDataTables.currentStats[hero][skill > 24 ? 3 : 4] * GameData.skillPowers[skill] / 100;
        for (int i = 0; i < enemies.length; i++) {
            boolean hit = GameData.skillScopes[skill] != 0 || i == target;
            assertEquals("skill " + skill + " on enemy " + i, 30000 - (hit ? power * (100 - enemies[i][5]) / 100 : 0), enemies[i][2]);
        }
        if (skill == 22) {
            assertEquals(0, GameDataTables.currentStats[fallen][8]);
        }
    }

    /** A battle of two members against three enemies (seed 0). */
    private void battle() throws Exception {
        game = GameSession.onWorldMap();
        game.enter(0);
        GameDataTables.partySize = 2;
        ((Random) game.get("random")).setSeed(0);
        GameScreen.encounterType = 0;
        GameScreen.bossFlag = 0;
        GameScreen.encounterPending = true;
        game.until(126, 50);
        waitState(1, 50);
        int[] rows = (int[]) game.get("enemySlots");
        assertTrue(rows.length == 3 && rows[2] == 2);
    }

    private void command(int tab) throws Exception {
        assertEquals(2, state());
        for (int i = 0; i < 4 && ((Integer) game.get("commandIndex")).intValue() != tab; i++) {
            game.key(GameSession.DOWN);
        }
    }
}
