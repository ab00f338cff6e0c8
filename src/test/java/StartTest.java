import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLoadingIntroThenTitle() throws Exception {
        GameSession game = new GameSession();
        assertEquals(77, GameScreen.screenId);
        game.until(81, 2000);
        game.until(100, 100);
        game.until(121, 200);
        game.key(GameSession.FIRE);
        game.until(124, 5);
        game.until(102, 200);
        game.end();
    }
}
