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
}
