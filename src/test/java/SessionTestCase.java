import static org.junit.Assert.assertEquals;

import org.junit.After;

/** A test that plays one GameSession at a time and ends it after each test. */
abstract class SessionTestCase {
    GameSession game;

    @After
    public void end() throws Exception {
        if (game != null) {
            game.end();
        }
    }

    /** The battle's state (battlePhase). */
    int state() throws Exception {
        return ((Integer) game.get("battlePhase")).intValue();
    }

    /** Paints frames until the battle is in the state, at most max of them. */
    void waitState(int state, int max) throws Exception {
        for (int i = 0; i < max && state() != state; i++) {
            game.frames(1);
        }
        assertEquals(state, state());
    }
}
