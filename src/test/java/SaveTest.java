import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 15, the system menu: save, help, leaving the village, quitting; a save continued restores the game. */
public class SaveTest extends SessionTestCase {
    @Test
    public void savedGameQuitToTitleContinuesAsSaved() throws Exception {
        game = inSystemMenu();
        GameDataTables.partyGold = 1234;
        GameDataTables.partyExperience = 77;
        GameDataTables.partyLevel = 6;
        GameScreen.inventoryItems.addElement(new InventoryItem(4, 19, 3));
        GameScreen.flagTable[44][1] = 1;
        pick("systemMenuIndex", 0);
        game.key(GameSession.FIRE);
        game.until(79, 5);
        game.until(104, 30);
        game.key(GameSession.FIRE);
        game.until(93, 5);
        // From a town the menu has five rows; the last quits, and up from the top row reaches it.
        assertEquals(0, ((Integer) game.get("systemMenuIndex")).intValue());
        game.key(GameSession.UP);
        assertEquals(4, ((Integer) game.get("systemMenuIndex")).intValue());
        game.key(GameSession.FIRE);
        game.until(124, 5);
        game.until(102, 400);
        assertEquals(5000, GameDataTables.partyGold);
        // 继续冒险 is the second label; each turn of the labels takes a few frames.
        for (int i = 0; i < 5 && ((Integer) game.get("mainMenuIndex")).intValue() != 1; i++) {
            game.frames(10);
            game.key(GameSession.RIGHT);
        }
        game.frames(10);
        game.key(GameSession.FIRE);
        game.until(127, 100);
        assertEquals(1234, GameDataTables.partyGold);
        assertEquals(77, GameDataTables.partyExperience);
        assertEquals(6, GameDataTables.partyLevel);
        assertEquals(3, TownTest.held(4, 19));
        assertEquals(1, GameScreen.flagTable[44][1]);
    }

    @Test
    public void helpPageThenLeavingTheVillage() throws Exception {
        game = inSystemMenu();
        pick("systemMenuIndex", 2);
        game.key(GameSession.FIRE);
        game.until(82, 5);
        game.key(GameSession.BACK);
        game.until(93, 5);
        pick("systemMenuIndex", 3);
        game.key(GameSession.FIRE);
        // The first leave of town 23 tells a story first; select pages through it.
        for (int i = 0; i < 300 && GameScreen.screenId == 93; i++) {
            game.key(GameSession.FIRE);
            game.frames(3);
        }
        game.until(127, 50);
    }

    /** A new game in town 23, the game menu opened with back and its system entry chosen. */
    private static GameSession inSystemMenu() throws Exception {
        GameSession game = GameSession.onWorldMap();
        game.enter(7);
        game.key(GameSession.BACK);
        game.until(104, 5);
        for (int i = 0; i < 4 && ((Integer) game.get("gameMenuIndex")).intValue() != 3; i++) {
            game.key(GameSession.LEFT);
        }
        game.key(GameSession.FIRE);
        game.until(93, 5);
        return game;
    }

    private void pick(String cursor, int value) throws Exception {
        for (int i = 0; i < 10 && ((Integer) game.get(cursor)).intValue() != value; i++) {
            game.key(GameSession.DOWN);
        }
        assertEquals(value, ((Integer) game.get(cursor)).intValue());
    }
}
