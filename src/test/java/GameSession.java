import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real GameMIDlet in MicroEmulator, headless, with a fresh in-memory record store. The
 * MIDlet's own frame loop is stopped and the test paints the frames itself, the same way the
 * loop does, so a test decides how many frames pass between its key presses. The emulator
 * catches an exception thrown in paint and only prints it, so a printed one fails the frames.
 */
class GameSession {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SELECT = -6;
    static final int BACK = -7;

    final MIDlet midlet;
    final GameScreen screen;
    private final DisplayAccess display;
    private String fault;
    private final PrintStream err = System.err;

    GameSession() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "320", "GameMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        Field loop = GameMIDlet.class.getDeclaredField("frameThread");
        loop.setAccessible(true);
        loop.set(midlet, null);
        Field canvas = GameMIDlet.class.getDeclaredField("canvas");
        canvas.setAccessible(true);
        screen = (GameScreen) canvas.get(midlet);
        Thread.sleep(200);
        System.setErr(new PrintStream(new OutputStream() {
            private final StringBuffer line = new StringBuffer();

            public void write(int b) {
                err.write(b);
                if (b != '\n') {
                    line.append((char) b);
                } else {
                    // the sound device's own exceptions start with javax
                    if (fault == null && line.toString().matches("java\\.lang\\.\\w+(Exception|Error)\\b.*")) {
                        fault = line.toString();
                    }
                    line.setLength(0);
                }
            }
        }, true));
    }

    /** Starts a session and plays it to the title menu, skipping the intro with a key. */
    static GameSession atTitle() throws Exception {
        GameSession game = new GameSession();
        game.until(100, 2000);
        game.key(FIRE);
        game.until(102, 2000);
        return game;
    }

    /** From the title: buys the full game (a test's own call makes the billing answer paid) and starts the prologue. */
    static GameSession inPrologue() throws Exception {
        SmsReporter.paid = true;
        GameSession game = atTitle();
        game.key(FIRE);
        game.until(11, 200);
        game.key(FIRE);
        game.until(14, 200);
        game.key(FIRE);
        game.until(125, 50);
        SmsReporter.paid = false;
        return game;
    }

    /**
     * From the title: the prologue with the tutorial declined, the boss met as MapView reports an
     * encounter, the battle lost as the story has it, and the cutscene, to the world map.
     */
    static GameSession onWorldMap() throws Exception {
        GameSession game = inPrologue();
        while (((Byte) game.get("focusState")).byteValue() != 0) {
            game.frames(1);
        }
        game.key(RIGHT);
        game.key(FIRE);
        GameScreen.encounterType = 1;
        GameScreen.bossFlag = 1;
        GameScreen.encounterPending = true;
        game.until(126, 50);
        for (int i = 0; i < 200 && GameScreen.screenId == 126; i++) {
            game.key(FIRE);
            game.frames(5);
        }
        game.until(127, 400);
        return game;
    }

    /** From the world map: picks the unlocked spot at hotspot index spot and enters its area. */
    void enter(int spot) throws Exception {
        int[][] hotspots = (int[][]) get("hotspots");
        set("pointerX", new Integer(hotspots[spot][0] + 3));
        set("pointerY", new Integer(hotspots[spot][1] + 3));
        frames(1);
        key(FIRE);
        until(((Integer) get("chapter")).intValue() < 23 ? 103 : 98, 100);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            display.repaint();
            display.serviceRepaints();
            // answers sent with callSerially run between frames
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                }
            });
        }
        if (fault != null) {
            throw new AssertionError("paint threw " + fault);
        }
    }

    /** A tap: pressed for one frame, then released. */
    void key(int code) {
        display.keyPressed(code);
        frames(1);
        display.keyReleased(code);
        frames(1);
    }

    /** Holds a key down for the given number of frames. */
    void hold(int code, int count) {
        display.keyPressed(code);
        frames(count);
        display.keyReleased(code);
        frames(1);
    }

    /** Paints frames until the screen is reached; fails after max frames. */
    void until(int id, int max) throws InterruptedException {
        for (int i = 0; i < max && GameScreen.screenId != id; i++) {
            frames(1);
            if (GameScreen.screenId == 77) {
                Thread.sleep(20);
            }
        }
        if (GameScreen.screenId != id) {
            throw new AssertionError("screen " + id + " not reached, still " + GameScreen.screenId);
        }
    }

    Object get(String name) throws Exception {
        return field(name).get(screen);
    }

    void set(String name, Object value) throws Exception {
        field(name).set(screen, value);
    }

    private static Field field(String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    void end() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        System.setErr(err);
    }
}
