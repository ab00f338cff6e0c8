import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: shows the one GameScreen and drives its frames, since the canvas only
 * paints when asked.
 */
public class GameMIDlet extends MIDlet implements Runnable {

    // Time between two frames, in milliseconds.
    private static final int FRAME_TIME = 80;

    private static GameMIDlet instance;

    private GameScreen canvas;

    private volatile Thread frameThread;

    protected void startApp() {
        // The canvas is made once only: its constructor resets the game's static state.
        if (canvas == null) {
            instance = this;
            canvas = new GameScreen(this);
            Display.getDisplay(this).setCurrent(canvas);
        }
        if (frameThread == null) {
            frameThread = new Thread(this);
            frameThread.start();
        }
    }

    protected void pauseApp() {
        stopFrames();
    }

    protected void destroyApp(boolean unconditional) {
        stopFrames();
    }

    /**
     * The frame loop: paints one frame every FRAME_TIME ms until stopFrames.
     */
    public void run() {
        Thread self = Thread.currentThread();
        try {
            while (frameThread == self) {
                canvas.repaint();
                canvas.serviceRepaints();
                Thread.sleep(FRAME_TIME);
            }
        } catch (InterruptedException e) {
        }
    }

    // Interrupted too, since a loop blocked in serviceRepaints after the display is gone waits forever.
    private synchronized void stopFrames() {
        Thread thread = frameThread;
        frameThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Ends the MIDlet. Called on every frame of the exit screen, so only the first call counts.
     */
    public static synchronized void exitGame() {
        GameMIDlet midlet = instance;
        if (midlet != null) {
            instance = null;
            midlet.stopFrames();
            midlet.notifyDestroyed();
        }
    }
}
