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

    /**
     * Maps a key code to a game action. Unless useNativeGameAction is set, the fixed table wins
     * over the platform. A key that neither knows gives 999.
     */
    public static int mapKey(Canvas display, int keyCode) {
        if (useNativeGameAction) {
            try {
                return display.getGameAction(keyCode);
            } catch (Exception exception) {
                System.out.println("invalid getGameAction key");
                return 999;
            }
        }
        int[][] nearestAlt = {{-1, 1}, {-4, 5}, {-2, 6}, {-3, 2}, {-6, 2},
                {-7, 5}, {-5, 8}, {-10, 8}, {49, 0}, {50, 1}, {51, 0}, {52, 2},
                {53, 8}, {54, 5}, {55, 9}, {56, 6}, {57, 10}, {48, 0}, {42, 11},
                {35, 12}};

        // The scan runs from the end, so for a repeated code the last entry would win. Every code
        // here appears once.
        int i = nearestAlt.length;
        for (i--; i >= 0; i -= 1) {
            if (nearestAlt[i][0] == keyCode)
                return nearestAlt[i][1];
        }
        int j;
        try {
            // getGameAction throws for a code the device does not know. 999 stands for no action.
            j = display.getGameAction(keyCode);
        } catch (Exception exception1) {
            j = 999;
        }
        return j;
    }

    public static void init(MIDlet m) {
        display = Display.getDisplay(m);
    }
}
