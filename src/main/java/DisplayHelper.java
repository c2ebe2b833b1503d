/*
 * Holds the application's shared Display and turns raw key codes into Canvas game actions. init
 * must run before anything uses display. mapKey either defers entirely to the canvas's own
 * getGameAction or first checks a fixed table of soft-key and keypad codes and falls back to
 * getGameAction, with 999 meaning no action could be found.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class DisplayHelper {
    static Hashtable keyMap = new Hashtable();
    public static Display display;
    public static boolean cacheEnabled = false;
    public static boolean useNativeGameAction = false;
    public static Boolean cachedFlag = null;

    private static long lastTime = 0L;
    private static long lastDelta = 0L;

    static boolean loading;
    static Canvas currentCanvas;

    static Task currentTask;

    public DisplayHelper() {
    }

    public static int mapKey(Canvas canvas, int keyCode) {
        if (useNativeGameAction) {
            try {
                return canvas.getGameAction(keyCode);
            } catch (Exception exception) {
                System.out.println("invalid getGameAction key");
                return 999;
            }
        }
        // Pairs of key code and action. Keypad 1, 3 and 0 map to 0, which is not a Canvas game
        // action constant, so they yield no direction. For example, -6 gives LEFT and -5 gives
        // FIRE.
        int[][] keyActions = {{-1, Canvas.UP}, {-4, Canvas.RIGHT}, {-2, Canvas.DOWN},
                {-3, Canvas.LEFT}, {-6, Canvas.LEFT}, {-7, Canvas.RIGHT}, {-5, Canvas.FIRE},
                {-10, Canvas.FIRE}, {Canvas.KEY_NUM1, 0}, {Canvas.KEY_NUM2, Canvas.UP},
                {Canvas.KEY_NUM3, 0}, {Canvas.KEY_NUM4, Canvas.LEFT},
                {Canvas.KEY_NUM5, Canvas.FIRE}, {Canvas.KEY_NUM6, Canvas.RIGHT},
                {Canvas.KEY_NUM7, Canvas.GAME_A}, {Canvas.KEY_NUM8, Canvas.DOWN},
                {Canvas.KEY_NUM9, Canvas.GAME_B}, {Canvas.KEY_NUM0, 0},
                {Canvas.KEY_STAR, Canvas.GAME_C}, {Canvas.KEY_POUND, Canvas.GAME_D}};

        for (int i = keyActions.length - 1; i >= 0; i--) {
            if (keyActions[i][0] == keyCode)
                return keyActions[i][1];
        }
        // Codes not in the table use the platform mapping. An exception there gives 999, which
        // matches no game action.
        int action;
        try {
            action = canvas.getGameAction(keyCode);
        } catch (Exception exception1) {
            action = 999;
        }
        return action;
    }

    public static void init(MIDlet m) {
        display = Display.getDisplay(m);
    }
}
