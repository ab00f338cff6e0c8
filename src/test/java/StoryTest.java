import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Story events that a town tells on its own triggers. */
public class StoryTest extends SessionTestCase {
    /**
     * Entering a town tells its arrival event (trigger -1): with monster 21 slain, town 23 gives
     * event 20 and 500 gold; the flag it sets lets the inn tell event 3, where a member joins.
     */
    @Test
    public void enteringATownTellsItsArrivalEventAndTheStoryGoesOn() throws Exception {
        game = GameSession.onWorldMap();
        // set as the battle sets it when monster 21 falls
        GameScreen.flagTable[20][1] = 1;
        int gold = GameDataTables.partyGold;
        game.enter(7);
        assertEquals(new Byte((byte) 20), game.get("storySection"));
        playStory();
        assertEquals(98, GameScreen.screenId);
        assertEquals(gold + 500, GameDataTables.partyGold);
        int members = GameDataTables.partySize;
        int[] inn = GameData.townSpots[0][0];
        game.set("pointerX", new Integer(inn[0] + inn[2] / 2));
        game.set("pointerY", new Integer(inn[1] + inn[3] / 2));
        game.frames(1);
        game.key(GameSession.FIRE);
        assertEquals(new Byte((byte) 3), game.get("storySection"));
        playStory();
        assertEquals(98, GameScreen.screenId);
        assertEquals(members + 1, GameDataTables.partySize);
        assertEquals(1, GameDataTables.unlockedJobs[GameData.unlockedJobCount - 1]);
    }

    /** Paints frames while an event is told; fails if it does not end. */
    private void playStory() {
        assertTrue(GameScreen.eventPending);
        for (int i = 0; i < 1000 && GameScreen.eventPending; i++) {
            game.frames(1);
        }
        assertFalse(GameScreen.eventPending);
    }
}
