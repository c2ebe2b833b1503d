/**
 * The frame loop. While the game is started and not paused, each frame steps the sprite by the
 * milliseconds since the last frame, repaints the canvas and waits for the paint.
 */
public class Task implements Runnable {
    static final int FRAME_MS = 40;

    boolean running = true;

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            SWGGApp app = SWGGApp.instance;
            if (app.started && !app.paused) {
                app.sprite.update((int) (now - last));
                app.canvas.repaint();
                app.canvas.serviceRepaints();
            }
            last = now;
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException exception) {
                return;
            }
        }
    }
}
