import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;

/** A new game from the prologue to the world map; a game saved, then continued; settings from the system menu. */
public class NewGameTest {

    @Before
    public void freshStatics() throws Exception {
        TitleTest.freshStatics();
    }

    /**
     * Job 4: the hero and the boss scene with its dialogue, the tutorial taken and its pages, the
     * hero walked into the boss, the scripted battle with its help pages, the cutscene, the world map.
     */
    @Test
    public void prologueWithTutorialEndsOnTheWorldMap() throws Exception {
        GameSession game = GameSession.inPrologue();
        setStatic(Enemy.class, "random", new Random(1));
        game.set("random", new Random(1));
        int frames = 0;
        while (((Byte) game.get("focusState")).byteValue() == -1 && frames < 400) {
            game.frames(1);
            frames++;
        }
        // the hero ran in from the top, the boss after him; each line of dialogue stayed 20 frames
        assertEquals(56, MapView.offsetX);
        assertEquals(64, MapView.offsetY);
        assertTrue(frames >= 25 + 20 * GameData.prologueLines.length);
        assertEquals(0, ((Byte) game.get("focusState")).byteValue());

        // the tutorial prompt: 否 then 是, taken; its text scrolls a page down and back
        game.key(GameSession.RIGHT);
        assertEquals(1, game.get("animFrame"));
        game.key(GameSession.LEFT);
        game.key(GameSession.FIRE);
        assertEquals(1, ((Byte) game.get("focusState")).byteValue());
        assertTrue(((Boolean) game.get("tutorialEnabled")).booleanValue());
        game.key(GameSession.DOWN);
        assertEquals(1, game.get("textScroll"));
        game.key(GameSession.UP);
        assertEquals(0, game.get("textScroll"));
        game.key(GameSession.FIRE);
        assertEquals(3, ((Byte) game.get("focusState")).byteValue());

        // walking, step by step towards the boss, the thirteenth spawn, until it is met
        Enemy boss = (Enemy) ((Vector) field(MapView.class, "enemies").get(game.get("mapRenderer"))).elementAt(12);
        int startY = MapView.offsetY - MapView.mapY;
        for (int i = 0; i < 100 && !GameScreen.encounterPending; i++) {
            int dx = boss.getDrawX() - (MapView.playerX + MapView.offsetX);
            int dy = boss.getDrawY() - (MapView.playerY + MapView.offsetY);
            game.hold(Math.abs(dy) > 8 ? (dy > 0 ? GameSession.DOWN : GameSession.UP) : (dx > 0 ? GameSession.RIGHT : GameSession.LEFT), 1);
        }
        assertTrue(MapView.offsetY - MapView.mapY > startY);
        assertEquals(1, GameScreen.encounterType);
        assertEquals(1, GameScreen.bossFlag);

        // the battle opens on its help: the first box, pages turned to the last, then the fight
        game.until(126, 50);
        for (int i = 0; i < 50 && ((Integer) game.get("battlePhase")).intValue() == 0; i++) {
            game.frames(1);
        }
        assertEquals(-1, game.get("battlePhase"));
        game.key(GameSession.FIRE);
        int pages = GameData.combatHelpPages.length;
        for (int page = 2; page < pages; page++) {
            game.key(GameSession.RIGHT);
            assertEquals(page, game.get("helpPage"));
        }
        game.key(GameSession.FIRE);
        assertEquals(1, game.get("battlePhase"));
        for (int i = 0; i < 600 && GameScreen.screenId == 126; i++) {
            game.key(GameSession.FIRE);
        }
        assertEquals(88, GameScreen.screenId);
        game.until(87, 200);
        game.until(127, 200);
        assertEquals(23, game.get("chapter"));
        game.end();
    }

    /**
     * Job 5: saved through the system menu's 游戏保存, quit to the title, which resets the game, and
     * 继续冒险 loads "data1" back and opens the world map with the saved values.
     */
    @Test
    public void savedGameContinuesOnTheWorldMap() throws Exception {
        GameSession game = GameSession.onWorldMap();
        game.enter(0);
        // what play would have changed: gold, and a second area opened
        GameDataTables.partyGold = 12345;
        GameScreen.spotUnlocked[1] = 1;
        openSystemMenu(game);
        game.key(GameSession.FIRE);
        assertEquals(79, GameScreen.screenId);
        game.until(104, 40);
        RecordStore store = RecordStore.openRecordStore("data1", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(2, record[0]);
        assertTrue(record.length > 1);

        // 退出游戏, the last entry of the field's system menu
        game.key(GameSession.FIRE);
        assertEquals(93, GameScreen.screenId);
        game.key(GameSession.UP);
        game.key(GameSession.FIRE);
        game.until(102, 200);
        assertEquals(5000, GameDataTables.partyGold);
        assertEquals(0, GameScreen.spotUnlocked[1]);

        game.key(GameSession.RIGHT);
        game.frames(12);
        game.key(GameSession.FIRE);
        game.until(127, 100);
        assertEquals(12345, GameDataTables.partyGold);
        assertEquals(1, GameScreen.spotUnlocked[1]);
        game.end();
    }

    /** Job 6 from the system menu: 关 stops the field music and returns to 93, 开 starts it again. */
    @Test
    public void settingsFromTheSystemMenuReturnThere() throws Exception {
        GameSession game = GameSession.onWorldMap();
        game.enter(0);
        openSystemMenu(game);
        game.frames(1);
        int track = ((Integer) game.get("currentTrack")).intValue();
        assertTrue(track >= 0);
        game.key(GameSession.DOWN);
        game.key(GameSession.FIRE);
        assertEquals(106, GameScreen.screenId);
        game.key(GameSession.RIGHT);
        game.key(GameSession.FIRE);
        assertEquals(93, GameScreen.screenId);
        assertFalse(((Boolean) game.get("soundEnabled")).booleanValue());
        assertEquals(-1, game.get("currentTrack"));

        game.key(GameSession.FIRE);
        game.key(GameSession.LEFT);
        game.key(GameSession.FIRE);
        assertEquals(93, GameScreen.screenId);
        assertTrue(((Boolean) game.get("soundEnabled")).booleanValue());
        assertEquals(track, game.get("currentTrack"));
        game.end();
    }

    /** From the field: back opens the game menu 104, its last button 系统 the system menu 93. */
    private static void openSystemMenu(GameSession game) throws Exception {
        game.key(GameSession.BACK);
        assertEquals(104, GameScreen.screenId);
        game.key(GameSession.LEFT);
        game.key(GameSession.FIRE);
        assertEquals(93, GameScreen.screenId);
    }

    private static void setStatic(Class type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Field field(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
