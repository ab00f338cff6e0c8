import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLoadingIntroThenTitle() throws Exception {
        long start = System.currentTimeMillis();
        GameSession game = new GameSession();
        assertEquals(77, GameScreen.screenId);
        game.until(81, 2000);
        // the splash stays 3 s
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // the intro's scenes in their order; a key skips what is left of it
        int[] intro = {100, 121, 122, 114, 115, 123};
        for (int i = 0; i < intro.length; i++) {
            game.until(intro[i], 100);
        }
        game.key(GameSession.FIRE);
        game.until(124, 5);
        game.until(102, 200);
        game.end();
    }
}
