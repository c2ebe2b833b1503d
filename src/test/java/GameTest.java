/*
 * Drives the running MIDlet directly: each test takes the shared instance, calls canvas callbacks
 * and lifecycle methods itself, and inspects fields such as keyStates, paused and
 * GameCanvas.lastFrameTime. setUp clears key bits and the After method restores started and
 * paused, so a test that stops or pauses the game leaves the frame loop running for the next.
 * Tests that read pixels first stop the loop with holdFrames so the Task thread cannot repaint
 * during the check.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** The MIDlet in MicroEmulator: start, keys, pause, vibration, key actions, the frame-rate text and labels. */
public class GameTest {
    SWGGApp app;

    @Before
    public void setUp() throws Exception {
        // The same instance each time, since Emulator.start boots only once.
        app = Emulator.start();
        // Earlier tests may leave bits set; the key test compares exact values.
        app.keyStates = 0;
    }

    @After
    public void resume() {
        // Several tests clear started or set paused; without this the frame loop would stay idle
        // for later tests.
        app.started = true;
        app.paused = false;
    }

    /** Pauses the frame loop and waits out a frame that may be running. */
    void holdFrames() throws Exception {
        app.pauseGame();
        // Task checks paused before each frame and sleeps 40 ms between frames, so three frame
        // periods let a frame that passed the check before the pause finish its repaint.
        Thread.sleep(3 * Task.FRAME_MS);
    }

    @Test
    public void startShowsTheCanvasAndRunsTheFrameLoop() throws Exception {
        assertTrue(Emulator.isCurrent());
        // The canvas height must match the device display's full height.
        assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), app.canvasHeight);
        assertTrue(app.isLoaded(app.sprite));
        // lastFrameTime must change in each of three 200 ms windows, showing the loop keeps
        // painting rather than painting once.
        for (int i = 0; i < 3; i++) {
            long frame = GameCanvas.lastFrameTime;
            Thread.sleep(5 * Task.FRAME_MS);
            assertNotEquals(frame, GameCanvas.lastFrameTime);
        }
        holdFrames();
        // Resource 31 is drawn whole 26 pixels left of and 8 below its group, placed at 120,160.
        assertEquals(0x808080, Emulator.pixel(app.canvas.backBuffer, 94, 168));
        assertEquals(0x000000, Emulator.pixel(app.canvas.backBuffer, 93, 168));
    }

    @Test
    public void keysSetAndClearTheirBits() {
        // Each pair is a key code and the bit it must set alone in keyStates; 7 and -7 share bit
        // 262144, as 6 and -6 share 524288.
        int[][] keys = {{48, 1}, {57, 512}, {35, 1024}, {42, 2048}, {7, 262144}, {-7, 262144},
                {6, 524288}, {-6, 524288}, {-3, 8192}, {-4, 16384}, {-1, 32768}, {-2, 65536},
                {-5, 4096}};
        for (int[] key : keys) {
            app.canvas.keyPressed(key[0]);
            assertEquals("key " + key[0], key[1], app.keyStates);
            app.canvas.keyReleased(key[0]);
            assertEquals(0, app.keyStates);
        }
        // Bits combine: releasing 48 while -1 is held clears only 48's bit and leaves 32768.
        app.canvas.keyPressed(48);
        app.canvas.keyPressed(-1);
        app.canvas.keyReleased(48);
        assertEquals(32768, app.keyStates);
        // An unmapped code neither sets nor clears any bit.
        app.canvas.keyPressed(100);
        app.canvas.keyReleased(100);
        assertEquals(32768, app.keyStates);
    }

    @Test
    public void notifiesPauseAndResumeOnlyOnceStarted() throws Exception {
        // Before start, hideNotify must not pause and showNotify must not resume.
        app.started = false;
        app.canvas.hideNotify();
        assertFalse(app.paused);
        app.paused = true;
        app.canvas.showNotify();
        assertTrue(app.paused);
        app.started = true;

        app.paused = false;
        app.canvas.hideNotify();
        assertTrue(app.paused);
        // Lets a frame already in progress finish, then lastFrameTime must stay put for four frame
        // periods while paused.
        Thread.sleep(2 * Task.FRAME_MS);
        long frame = GameCanvas.lastFrameTime;
        Thread.sleep(4 * Task.FRAME_MS);
        assertEquals(frame, GameCanvas.lastFrameTime);
        app.canvas.showNotify();
        assertFalse(app.paused);
        // Resuming through showNotify leaves the canvas current.
        assertTrue(Emulator.isCurrent());

        // Host lifecycle: since the game is started, startApp only clears the pause.
        app.pauseApp();
        assertTrue(app.paused);
        app.startApp();
        assertFalse(app.paused);
    }

    @Test
    public void vibrationReachesTheHostDisplay() throws Exception {
        final Device device = DeviceFactory.getDevice();
        final int[] asked = {0};
        // The proxy records the first argument of vibrate and forwards every call to the real
        // device; the finally block restores it even if vibrate throws.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("vibrate"))
                            asked[0] = (Integer) args[0];
                        return method.invoke(device, args);
                    }
                }));
        try {
            // Only the duration is checked: the long 250 must reach Device.vibrate as 250.
            VibrationHelper.vibrate(3, 250L);
        } finally {
            DeviceFactory.setDevice(device);
        }
        assertEquals(250, asked[0]);
    }

    @Test
    public void mapKeyPrefersItsTableUnlessNative() {
        // This platform knows every key as 42, but 101, which it rejects.
        Canvas platform = new Canvas() {
            protected void paint(Graphics graphics) {
            }

            public int getGameAction(int keyCode) {
                if (keyCode == 101)
                    throw new IllegalArgumentException();
                return 42;
            }
        };
        try {
            // -1 and 35 come from the helper's own table, not the platform's 42; 100 is not in the
            // table and falls back to the platform; for 101 the platform throws and mapKey returns
            // 999.
            assertEquals(Canvas.UP, DisplayHelper.mapKey(platform, -1));
            assertEquals(Canvas.GAME_D, DisplayHelper.mapKey(platform, 35));
            assertEquals(42, DisplayHelper.mapKey(platform, 100));
            assertEquals(999, DisplayHelper.mapKey(platform, 101));
            // With the native flag the table is skipped, so -1 now gives the platform's 42; 101
            // still gives 999.
            DisplayHelper.useNativeGameAction = true;
            assertEquals(42, DisplayHelper.mapKey(platform, -1));
            assertEquals(999, DisplayHelper.mapKey(platform, 101));
        } finally {
            // A static flag shared by every test, so it is always put back.
            DisplayHelper.useNativeGameAction = false;
        }
    }

    @Test
    public void paintShowsTheFrameRateOverTheScene() throws Exception {
        holdFrames();
        Image screen = Image.createImage(app.canvas.getWidth(), app.canvas.getHeight());
        // Text in logBuffer is prefixed to debugText by the next paint.
        GameCanvas.logBuffer.append("log ");
        // A frame time 50 ms in the past gives paint a gap to turn into a rate shown with one
        // decimal.
        GameCanvas.lastFrameTime = System.currentTimeMillis() - 50;
        app.canvas.paint(screen.getGraphics());
        assertTrue(GameCanvas.debugText, GameCanvas.debugText.matches("log \\d+\\.\\d"));
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The scene is black there too, so only the white text, smoothed to greys, shows.
        int lit = 0;
        for (int x = 0; x < font.stringWidth(GameCanvas.debugText); x++)
            for (int y = 0; y < font.getHeight(); y++)
                if (Emulator.pixel(screen, x, y) != 0)
                    lit++;
        assertTrue("no text at the top left", lit > 0);
        GameCanvas.lastFrameTime = System.currentTimeMillis() - 50;
        app.canvas.paint(screen.getGraphics());
        // The second paint shows the rate alone, so the log text is consumed by the first.
        assertTrue(GameCanvas.debugText, GameCanvas.debugText.matches("\\d+\\.\\d"));
    }

    @Test
    public void labelsHaveFiveLanguagesAndCopyTheConstants() {
        // Fourteen label arrays, each with one entry per language, five in all; index 3 holds the
        // German text.
        String[][] labels = {LocalizedStrings.okLabels, LocalizedStrings.backLabels,
                LocalizedStrings.loadingLabels, LocalizedStrings.highScoreLabels,
                LocalizedStrings.helpLabels, LocalizedStrings.nameLabels,
                LocalizedStrings.passwordLabels, LocalizedStrings.connectingLabels,
                LocalizedStrings.leaderBoardLabels, LocalizedStrings.chooseLanguageLabels,
                LocalizedStrings.exitLabels, LocalizedStrings.selectLabels,
                LocalizedStrings.completionTimeFormats, LocalizedStrings.pauseLabels};
        for (String[] label : labels)
            assertEquals(5, label.length);
        assertEquals("Zurück", LocalizedStrings.backLabels[3]);
        // The arrays must equal the constants in this exact order, which is not numeric order of
        // their names.
        assertArrayEquals(new int[] {GameConstants.magicValue16, GameConstants.magicValue17,
                GameConstants.magicValue19, GameConstants.magicValue18, GameConstants.magicValue20},
                LocalizedStrings.bonusValues);
        assertEquals(GameConstants.magicValue49, LocalizedStrings.defaultBonus);
        assertArrayEquals(new int[] {GameConstants.magicValue51, GameConstants.magicValue52,
                GameConstants.magicValue53, GameConstants.magicValue50, GameConstants.magicValue54},
                LocalizedStrings.penaltyValues);
    }
}
