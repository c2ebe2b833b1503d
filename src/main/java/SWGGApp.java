import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host loads. The first startApp builds the canvas and the game's sprite,
 * starts the frame loop (DisplayHelper.currentTask) and shows the canvas.
 */
public class SWGGApp extends MIDlet {
    public static SWGGApp instance;
    static boolean debug = false;
    static boolean forceGc = false;

    int canvasWidth;
    int canvasHeight;
    int dpadHeight;
    int keyStates;
    boolean started;
    boolean paused;

    GameCanvas canvas;
    SpriteGroup group;
    Sprite sprite;
    private Hashtable loadedSprites = new Hashtable();

    public SWGGApp() {
        instance = this;
        DisplayHelper.init(this);
    }

    /**
     * A later call, from the host resuming or from showNotify, only clears the pause: setting the
     * canvas current again would fire hideNotify and showNotify once more.
     */
    public void startApp() {
        if (started) {
            paused = false;
            return;
        }
        canvas = new GameCanvas();
        DisplayHelper.currentCanvas = canvas;
        group = new SpriteGroup();
        group.posX = 120 << 12;
        group.posY = 160 << 12;
        sprite = new Sprite(GameConstants.magicValue31, -1);
        sprite.group = group;
        sprite.loadLazy(0);
        sprite.setPosition(0, 0, 4096);
        started = true;
        DisplayHelper.currentTask = new Task();
        new Thread(DisplayHelper.currentTask).start();
        DisplayHelper.display.setCurrent(canvas);
    }

    public void pauseApp() {
        pauseGame();
    }

    public void destroyApp(boolean unconditional) {
        if (DisplayHelper.currentTask != null)
            DisplayHelper.currentTask.running = false;
    }

    public void pauseGame() {
        paused = true;
    }

    /**
     * Clears the back buffer and draws the sprite.
     */
    public void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        sprite.draw(g);
    }

    public boolean isLoaded(Sprite sprite) {
        return loadedSprites.containsKey(sprite);
    }

    public void setLoaded(Sprite sprite) {
        loadedSprites.put(sprite, sprite);
    }

    /**
     * id packs the byte length in its high 16 bits and the resource number in its low 16. Returns
     * null when the jar has no such resource.
     */
    static InputStream openResource(int id) {
        return SWGGApp.class.getResourceAsStream("/" + (id & 0xffff));
    }
}
