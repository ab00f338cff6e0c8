import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 14, the game menu, and the rules behind it: equipment changes stats, job change needs the level. */
public class MenuTest extends SessionTestCase {
    @Test
    public void gameMenuOpensEachScreenFromTheField() throws Exception {
        game = GameSession.onWorldMap();
        game.enter(0);
        // Four members, so the party screen can change the order.
        GameDataTables.partySize = 4;
        game.key(GameSession.BACK);
        game.until(104, 5);
        open("gameMenuIndex", 0, 96, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        pick("menuIndex", 0, GameSession.UP);
        game.key(GameSession.FIRE);
        // Swap: position 0 trades places with position 3.
        pick("focusIndex", 0, GameSession.UP);
        game.key(GameSession.FIRE);
        assertEquals(3, GameDataTables.partyOrder[0]);
        assertEquals(0, GameDataTables.partyOrder[3]);
        game.key(GameSession.BACK);
        pick("menuIndex", 1, GameSession.DOWN);
        game.key(GameSession.FIRE);
        game.until(92, 5);
        open("statusMenuIndex", 0, 91, GameSession.DOWN);
        back(92);
        open("statusMenuIndex", 2, 90, GameSession.DOWN);
        back(92);
        back(96);
        game.key(GameSession.BACK);
        back(104);
        open("gameMenuIndex", 1, 95, GameSession.RIGHT);
        back(104);
        open("gameMenuIndex", 2, 94, GameSession.RIGHT);
        // Entry 0 shows the minimap over the menu.
        pick("infoMenuIndex", 0, GameSession.UP);
        game.key(GameSession.FIRE);
        assertEquals(1, ((Byte) game.get("infoStep")).byteValue());
        game.key(GameSession.BACK);
        open("infoMenuIndex", 1, 97, GameSession.DOWN);
        back(94);
        // With a monster met, select on the bestiary opens its picture.
        GameScreen.bestiaryEntries.addElement(new PictureEntry(0));
        open("infoMenuIndex", 2, 89, GameSession.DOWN);
        game.key(GameSession.FIRE);
        assertNotNull(game.get("pictureImage"));
        game.key(GameSession.BACK);
        back(94);
        back(104);
        back(103);
    }

    /** Equipping from the items list raises the member's stats by the piece's columns; discard drops one. */
    @Test
    public void itemsEquipRaisingStatsAndDiscard() throws Exception {
        game = GameSession.onWorldMap();
        game.enter(7);
        int armour = 0;
        GameScreen.inventoryItems.addElement(new InventoryItem(1, armour, 1));
        GameScreen.inventoryItems.addElement(new InventoryItem(4, 19, 2));
        int row = GameDataTables.partyOrder[1];
        int[] before = (int[]) GameDataTables.effectiveStats[row].clone();
        game.key(GameSession.BACK);
        game.until(104, 5);
        open("gameMenuIndex", 1, 95, GameSession.RIGHT);
        pick("itemCategory", 1, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        pick("subMenuCursor", 0, GameSession.UP);
        game.key(GameSession.FIRE);
        game.until(96, 5);
        // The only member, hero row 1, takes it.
        game.key(GameSession.FIRE);
        game.until(95, 5);
        assertEquals(armour, GameDataTables.equippedItems[row][2]);
        assertEquals(before[5] + GameData.armorStats[armour][6], GameDataTables.effectiveStats[row][5]);
        assertEquals(before[1] + GameData.armorStats[armour][8], GameDataTables.effectiveStats[row][1]);
        assertEquals(0, TownTest.held(1, armour));
        pick("itemCategory", 3, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        pick("subMenuCursor", 1, GameSession.DOWN);
        game.key(GameSession.FIRE);
        assertEquals(1, TownTest.held(4, 19));
    }

    /** Job change on 90: a job within the level is taken and sets the stats; one above it is refused. */
    @Test
    public void jobChangeTakesAJobReachedAndRefusesOneAbove() throws Exception {
        game = GameSession.onWorldMap();
        game.enter(7);
        GameDataTables.addUniqueId(1);
        GameDataTables.addUniqueId(3);
        int row = GameDataTables.partyOrder[1];
        int hp = GameDataTables.baseStats[row][1];
        int df = GameDataTables.effectiveStats[row][5];
        game.key(GameSession.BACK);
        game.until(104, 5);
        open("gameMenuIndex", 0, 96, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        pick("menuIndex", 1, GameSession.DOWN);
        game.key(GameSession.FIRE);
        game.until(92, 5);
        open("statusMenuIndex", 2, 90, GameSession.DOWN);
        // The list holds the jobs unlocked: 0, then 1 (level 1), then 3 (level 5).
        pick("techniqueIndex", 1, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        pick("techniqueConfirmOption", 0, GameSession.UP);
        game.key(GameSession.FIRE);
        assertEquals(1, GameDataTables.baseStats[row][7]);
        assertEquals(hp + hp * (GameDataTables.jobTable[1][1] - 100) / 100, GameDataTables.effectiveStats[row][1]);
        assertEquals(df + GameDataTables.jobTable[1][5], GameDataTables.effectiveStats[row][5]);
        pick("techniqueIndex", 2, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(1, GameDataTables.baseStats[row][7]);
        assertEquals(1, ((Byte) game.get("techniqueStep")).byteValue());
    }

    /** Presses key until the named cursor field holds value. */
    private void pick(String cursor, int value, int key) throws Exception {
        for (int i = 0; i < 20 && ((Number) game.get(cursor)).intValue() != value; i++) {
            game.key(key);
        }
        assertEquals(value, ((Number) game.get(cursor)).intValue());
    }

    /** Moves the menu cursor with key to entry and selects it, which opens screen. */
    private void open(String cursor, int entry, int screen, int key) throws Exception {
        pick(cursor, entry, key);
        game.key(GameSession.FIRE);
        game.until(screen, 5);
    }

    private void back(int screen) throws Exception {
        game.key(GameSession.BACK);
        game.until(screen, 5);
    }
}
