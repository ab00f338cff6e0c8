import javax.microedition.lcdui.Display;

/**
 * Stand-in for the SMS billing service: it sends nothing and answers every request not paid.
 * Only a test's own call may make it answer paid, by setting paid.
 */
public class SmsReporter {

    // Set by tests only; nothing in the game, no key, setting or file sets it.
    static boolean paid = false;

    private GameMIDlet midlet;

    private GameScreen listener;

    private boolean busy = false;

    public SmsReporter(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    public void setListener(GameScreen listener) {
        this.listener = listener;
    }

    /**
     * Requests purchase id. The answer comes later on the event thread, after the current paint,
     * through listener.handleCommand. A request made while one is pending is ignored.
     */
    public void sendAttempt(final int id) {
        if (busy) {
            return;
        }
        busy = true;
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                // Cleared first: the listener may send the next request from inside the answer.
                busy = false;
                listener.handleCommand(paid, id);
            }
        });
    }
}
