import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The title menu 102 and what its entries open: the SMS gate, settings, product introduction, exit. */
public class TitleTest {

    @Before
    public void launch() throws Exception {
        freshStatics();
    }

    /**
     * The tests of a class share a JVM: the statics that the tests' paths read, and that a new
     * launch would have fresh, are set back to their first values.
     */
    static void freshStatics() throws Exception {
        SmsReporter.paid = false;
        setStatic("mainMenuIndex", new Integer(0));
        setStatic("soundOption", new Integer(0));
        setStatic("systemMenuIndex", new Integer(0));
        setStatic("gameMenuIndex", new Integer(0));
        setStatic("soundEnabled", Boolean.TRUE);
        setStatic("currentTrack", new Integer(-1));
    }

    /** Job 2: left/right turn the five labels round both ways; select opens what each names. */
    @Test
    public void titleLabelsTurnAndEachPickLeadsOn() throws Exception {
        GameSession game = GameSession.atTitle();
        String[] labels = (String[]) game.get("menuLabels");
        // the five labels of jobs.md, written as the game writes them
        String[] names = {"\u65B0\u7684\u65C5\u7A0B", "\u7EE7\u7EED\u5192\u9669", "\u6E38\u620F\u8BBE\u7F6E", "\u4EA7\u54C1\u4ECB\u7ECD", "\u7ED3\u675F\u6E38\u620F"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], labels[i]);
        }
        turn(game, GameSession.LEFT);
        assertEquals(4, game.get("mainMenuIndex"));
        // a second press while the label turns is swallowed
        game.key(GameSession.RIGHT);
        game.key(GameSession.RIGHT);
        settle(game);
        assertEquals(0, game.get("mainMenuIndex"));

        // 新的旅程: a wipe, then the full-game offer; back returns to the title
        game.key(GameSession.SELECT);
        game.until(11, 100);
        game.key(GameSession.BACK);
        assertEquals(102, GameScreen.screenId);
        // 继续冒险 is refused while no full save exists (the state byte is not 2)
        turn(game, GameSession.RIGHT);
        assertEquals(1, game.get("mainMenuIndex"));
        game.key(GameSession.FIRE);
        game.frames(30);
        assertEquals(102, GameScreen.screenId);
        assertFalse(((Boolean) game.get("switchPending")).booleanValue());
        // 游戏设置 and 产品介绍 open 106 and 107, and their back keys return here
        turn(game, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        assertEquals(106, GameScreen.screenId);
        game.key(GameSession.BACK);
        assertEquals(102, GameScreen.screenId);
        turn(game, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        assertEquals(107, GameScreen.screenId);
        game.key(GameSession.BACK);
        assertEquals(102, GameScreen.screenId);
        // 结束游戏 shows the copyright screen
        turn(game, GameSession.RIGHT);
        assertEquals(4, game.get("mainMenuIndex"));
        game.key(GameSession.FIRE);
        assertEquals(99, GameScreen.screenId);
        game.end();
    }

    /**
     * Job 3 and the gate answering not paid: the offer, please wait, send failed, retry, back to the
     * title; nothing is counted. Paid by the test's own call: two sends, sent, the prologue. Each
     * key is held over the answer, as a finger does, and is read once.
     */
    @Test
    public void fullGameGateFailsUnpaidAndOpensThePrologueWhenPaid() throws Exception {
        GameSession game = GameSession.atTitle();
        game.key(GameSession.FIRE);
        game.until(11, 100);
        CountingReporter requests = new CountingReporter(game);
        setStatic("currentScene", requests);
        assertEquals(13, screenBeforeAnswer(game, GameSession.SELECT));
        game.until(15, 5);
        assertEquals(1, requests.sent);
        // retry
        assertEquals(13, screenBeforeAnswer(game, GameSession.FIRE));
        game.until(15, 5);
        assertEquals(2, requests.sent);
        assertEquals(0, ((Byte) game.get("attemptCount")).intValue());
        assertEquals(0, sendsRecorded());
        game.key(GameSession.BACK);
        assertEquals(102, GameScreen.screenId);

        SmsReporter.paid = true;
        game.key(GameSession.FIRE);
        game.until(11, 100);
        assertEquals(13, screenBeforeAnswer(game, GameSession.FIRE));
        game.until(14, 10);
        assertEquals(2, ((Byte) game.get("attemptCount")).intValue());
        assertEquals(2, sendsRecorded());
        game.key(GameSession.FIRE);
        assertEquals(125, GameScreen.screenId);
        game.end();
    }

    /** Job 6 from the title: 关 stops the title music and returns to 102, 开 starts it again. */
    @Test
    public void settingsFromTheTitleTurnMusicOffAndOn() throws Exception {
        GameSession game = GameSession.atTitle();
        assertEquals(1, game.get("currentTrack"));
        turn(game, GameSession.RIGHT);
        turn(game, GameSession.RIGHT);
        game.key(GameSession.FIRE);
        assertEquals(106, GameScreen.screenId);
        game.key(GameSession.RIGHT);
        game.key(GameSession.FIRE);
        assertEquals(102, GameScreen.screenId);
        assertFalse(((Boolean) game.get("soundEnabled")).booleanValue());
        assertEquals(-1, game.get("currentTrack"));

        game.key(GameSession.FIRE);
        game.key(GameSession.LEFT);
        game.key(GameSession.FIRE);
        assertEquals(102, GameScreen.screenId);
        assertTrue(((Boolean) game.get("soundEnabled")).booleanValue());
        assertEquals(1, game.get("currentTrack"));
        game.end();
    }

    /** Job 7: the text scrolls down to its last nine lines and no further, up again, back to 102. */
    @Test
    public void productIntroductionScrollsAndReturns() throws Exception {
        GameSession game = GameSession.atTitle();
        turn(game, GameSession.LEFT);
        turn(game, GameSession.LEFT);
        game.key(GameSession.FIRE);
        assertEquals(107, GameScreen.screenId);
        int last = ((String[]) game.get("helpLines")).length - 9;
        for (int i = 0; i < last + 2; i++) {
            game.key(GameSession.DOWN);
        }
        assertEquals(last, game.get("helpScroll"));
        game.key(GameSession.UP);
        assertEquals(last - 1, game.get("helpScroll"));
        game.key(GameSession.BACK);
        assertEquals(102, GameScreen.screenId);
        assertEquals(0, game.get("helpScroll"));
        game.end();
    }

    /** Job 8: 99 stays 1.5 s, then the MIDlet ends, once: a frame painted after that changes nothing. */
    @Test
    public void exitShowsCopyrightThenEndsTheMidletOnce() throws Exception {
        GameSession game = GameSession.atTitle();
        turn(game, GameSession.LEFT);
        // frames painted here directly: GameSession's cannot follow the MIDlet past its end
        DisplayAccess display = MIDletBridge.getMIDletAccess(game.midlet).getDisplayAccess();
        long start = System.currentTimeMillis();
        game.key(GameSession.FIRE);
        assertEquals(99, GameScreen.screenId);
        // (a display painted after the MIDlet's end never answers, so no frame is painted then)
        while (System.currentTimeMillis() - start < 1300 && MIDletBridge.getMIDletContext(game.midlet) != null) {
            display.repaint();
            display.serviceRepaints();
            Thread.sleep(50);
        }
        assertNotNull(MIDletBridge.getMIDletContext(game.midlet));
        while (MIDletBridge.getMIDletContext(game.midlet) != null && System.currentTimeMillis() - start < 3000) {
            display.repaint();
            display.serviceRepaints();
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - start >= 1500);
        Object after = MIDletBridge.getCurrentMIDlet();
        assertNotSame(game.midlet, after);
        // a frame already on its way paints 99 again; a second end would take the launcher down
        game.screen.paint(Image.createImage(240, 320).getGraphics());
        assertSame(after, MIDletBridge.getCurrentMIDlet());
    }

    /** Turns the title label and waits for the turn to finish, as keys are swallowed meanwhile. */
    private static void turn(GameSession game, int code) throws Exception {
        game.key(code);
        settle(game);
    }

    private static void settle(GameSession game) throws Exception {
        for (int i = 0; i < 20 && (((Boolean) game.get("turningLeft")).booleanValue() || ((Boolean) game.get("turningRight")).booleanValue()); i++) {
            game.frames(1);
        }
    }

    /**
     * Presses a key and paints one frame, then holds the event queue, so that an answer the frame
     * asked for waits; returns the screen the frame left before the answer. The queue is held
     * first too, so that no paint asked for earlier takes the key's frame. The key stays down for
     * two frames after the answer.
     */
    private static int screenBeforeAnswer(GameSession game, int code) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess(game.midlet).getDisplayAccess();
        Display queue = Display.getDisplay(game.midlet);
        Gate before = new Gate();
        Gate after = new Gate();
        queue.callSerially(before);
        before.reached();
        display.keyPressed(code);
        display.repaint();
        queue.callSerially(after);
        before.open();
        after.reached();
        int screen = GameScreen.screenId;
        after.open();
        game.frames(2);
        display.keyReleased(code);
        game.frames(1);
        return screen;
    }

    /** Counts the game's requests and hands each on to the billing stand-in. */
    private static class CountingReporter extends SmsReporter {
        int sent;

        CountingReporter(GameSession game) {
            super((GameMIDlet) game.midlet);
            setListener(game.screen);
        }

        public void sendAttempt(int id) {
            sent++;
            super.sendAttempt(id);
        }
    }

    /** Holds the event queue from when it runs until opened. */
    private static class Gate implements Runnable {
        private final CountDownLatch reached = new CountDownLatch(1);
        private final CountDownLatch open = new CountDownLatch(1);

        public void run() {
            reached.countDown();
            try {
                open.await();
            } catch (InterruptedException e) {
            }
        }

        void reached() throws InterruptedException {
            assertTrue(reached.await(5, TimeUnit.SECONDS));
        }

        void open() {
            open.countDown();
        }
    }

    /** The count of successful full-game sends kept in record store "tempRecord1". */
    private static int sendsRecorded() throws Exception {
        RecordStore store = RecordStore.openRecordStore("tempRecord1", false);
        int count = store.getRecord(1)[0];
        store.closeRecordStore();
        return count;
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
