/*
 * Builds two in-memory PNG strips once, one carrying an mANM frame chunk and one without, and
 * checks how Sprite loads, animates, draws and places them. Positions, bounds and frame sizes are
 * fixed point with 12 fraction bits, so 4 << 12 is 4 pixels and zoom 4096 draws at scale 1.
 * Resources 40 to 42 are plain files; 43 and 44 arrive through pipes to test loading from a slow
 * stream.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sprites loaded through SWGGApp.openResource: frames, palette swap, animation, drawing, placement. */
public class SpriteTest {
    /**
     * Plain RGB without alpha, matching what Emulator.pixel returns.
     */
    static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, YELLOW = 0xffff00;

    /** A 6x2 strip of three 2x2 sub-frames: red, green and blue. */
    static final int[][] STRIP = {{0, 0, 1, 1, 2, 2}, {0, 0, 1, 1, 2, 2}};

    /**
     * Frame 0 shows sub-frames 0 and 1 at 10 frames a second, frame 1 sub-frame 2 with no delay.
     * Header: width and height cells, frame count, layer count; then sub-frame counts, first
     * indexes, delays, x offsets (16-bit), widths, heights, and layer 0's x and y anchors.
     */
    static final byte[] FRAMES = {0, 2, 2, 2, 1, 0, 2, 1, 0, 2, 10, 0, 0, 0, 0, 2, 0, 4,
            2, 2, 2, 2, 2, 2, 1, 0, -1, 1, 0, 0};

    /**
     * Packed resource ids from Emulator.resource.
     */
    static int strip, plain;
    static byte[] stripBytes;

    @BeforeClass
    public static void setUp() throws Exception {
        // Loading records each sprite in SWGGApp.instance, so the MIDlet must be running.
        Emulator.start();
        byte[] palette = Emulator.palette(RED, GREEN, BLUE);
        stripBytes = Emulator.png(palette, STRIP, Emulator.chunk("mANM", FRAMES));
        strip = Emulator.resource(40, stripBytes);
        plain = Emulator.resource(41, Emulator.png(palette, STRIP));
    }

    /**
     * In the palette test, a second argument of 0 takes entry 0 of the loaded table and -1 keeps
     * the PNG's own palette.
     */
    static Sprite load(int id, int frameId) {
        Sprite sprite = new Sprite(id, frameId);
        sprite.loadLazy(0);
        return sprite;
    }

    @Test
    public void loadsFrameTablesOnceFromAStrip() throws Exception {
        Sprite sprite = load(strip, -1);
        assertEquals(2, sprite.numFrames);
        assertEquals(1, sprite.layerCount);
        assertEquals(4, sprite.xOffsets[2]);
        // One 2-pixel sub-frame wide, not the 6-pixel strip.
        assertEquals(2 << 12, sprite.frameWidth);
        int[] anchor = new int[3];
        sprite.getAnchor(anchor, 0);
        // Frame 0 anchors at 1,1 and frame 1 at -1,0.
        assertArrayEquals(new int[] {1, 1, 0}, anchor);
        sprite.setFrame(1);
        sprite.getAnchor(anchor, 0);
        assertArrayEquals(new int[] {-1, 0, 0}, anchor);
        assertTrue(SWGGApp.instance.isLoaded(sprite));
        // A second loadLazy on a loaded sprite keeps the frame chosen by setFrame.
        sprite.loadLazy(0);
        assertEquals(1, sprite.frameIndex);

        Sprite whole = load(plain, -1);
        // Without mANM there is no frame data: the whole 6x2 image is one frame and flag 0x10
        // stays clear.
        assertNull(whole.frameData);
        assertEquals(6 << 12, whole.frameWidth);
        assertEquals(2 << 12, whole.frameHeight);
        assertEquals(0, whole.flags & 0x10);

        // Red at the first pixel shows the image decoded from both halves of the slow stream.
        Sprite slow = load(Emulator.chunked(43, stripBytes), -1);
        assertEquals(RED, Emulator.pixel(Emulator.drawn(slow), 0, 0));
    }

    @Test
    public void paletteTableEntryReplacesTheSpritesOwn() throws Exception {
        byte[] entry = Emulator.palette(YELLOW, GREEN, BLUE);
        // The table is three header bytes, here 1, 0, 3, followed by the PLTE chunk.
        byte[] table = new byte[3 + entry.length];
        table[0] = 1;
        table[2] = 3;
        System.arraycopy(entry, 0, table, 3, entry.length);
        Sprite.loadTable(Emulator.resource(42, table));
        // Yellow in place of red shows the table entry replaced palette index 0.
        assertEquals(YELLOW, Emulator.pixel(Emulator.drawn(load(strip, 0)), 0, 0));
        Sprite.loadTable(Emulator.chunked(44, table));
        assertEquals(YELLOW, Emulator.pixel(Emulator.drawn(load(strip, 0)), 0, 0));
        // With -1 the PNG's own red survives a loaded table.
        assertEquals(RED, Emulator.pixel(Emulator.drawn(load(strip, -1)), 0, 0));
    }

    @Test
    public void updateStepsSubFramesAndLoopsAtTheFrameEnd() {
        Sprite sprite = load(strip, -1);
        // Frame 0 shows sub-frames at 10 a second, 100 ms each: 60 ms stays on step 0, 40 more
        // reaches 100 and moves to step 1, another 100 ends the frame and loops to 0.
        sprite.update(60);
        assertEquals(0, sprite.frameStep);
        sprite.update(40);
        assertEquals(1, sprite.frameStep);
        assertEquals(0, sprite.anchorX);
        sprite.update(100);
        assertEquals(0, sprite.frameStep);
        assertEquals(1 << 12, sprite.anchorX);

        sprite.setSubFrame(1);
        // With a parent that answers true only to event 201, the same 100 ms step from sub-frame 1
        // stays at 1 instead of looping to 0.
        sprite.parentSprite = new Sprite() {
            public boolean handleEvent(Sprite sprite, int i, Object obj, int j) {
                return i == 201;
            }
        };
        sprite.update(100);
        assertEquals(1, sprite.frameStep);
    }

    @Test
    public void drawShowsOnlyTheCurrentSubFrameAtItsGroup() {
        Sprite sprite = load(strip, -1);
        sprite.group = new SpriteGroup();
        sprite.group.posX = 10 << 12;
        sprite.group.posY = 10 << 12;
        // Group 10 plus position 4 places the anchor at 14,14; anchor 1,1 puts the 2x2 sub-frame
        // at 13..14, so 12 and 15 stay black.
        sprite.setPosition(4 << 12, 4 << 12, 4096);
        // Anchor 1,1 puts the bounds at 3,3.
        Image image = Emulator.drawn(sprite);
        assertEquals(RED, Emulator.pixel(image, 13, 13));
        assertEquals(RED, Emulator.pixel(image, 14, 14));
        assertEquals(0, Emulator.pixel(image, 15, 13));
        assertEquals(0, Emulator.pixel(image, 12, 13));
        sprite.setSubFrame(1);
        image = Emulator.drawn(sprite);
        assertEquals(GREEN, Emulator.pixel(image, 14, 14));
        // Column 16 is black, so only the current sub-frame is drawn, not the rest of the strip.
        assertEquals(0, Emulator.pixel(image, 16, 14));

        SWGGApp.debug = true;
        // With debug on and flag 4 set, the same spot draws magenta instead of green.
        sprite.flags |= 4;
        try {
            assertEquals(0xff00ff, Emulator.pixel(Emulator.drawn(sprite), 14, 14));
        } finally {
            SWGGApp.debug = false;
        }

        Sprite placeholder = load(GameConstants.magicValue31, -1);
        placeholder.group = new SpriteGroup();
        placeholder.group.posX = 30 << 12;
        image = Emulator.drawn(placeholder);
        // Grey from 4,8 to 27,18 with the group at 30: 30 - 26 = 4, the same 26 left and 8 below
        // seen in GameTest.
        assertEquals(0x808080, Emulator.pixel(image, 4, 8));
        assertEquals(0x808080, Emulator.pixel(image, 27, 18));
        assertEquals(0, Emulator.pixel(image, 3, 8));
        assertEquals(0, Emulator.pixel(image, 4, 7));
    }

    @Test
    public void placementSetsBoundsZoomAndCollisions() {
        Sprite sprite = new Sprite();
        sprite.group = new SpriteGroup();
        // An 8x6 box at scale 1 from 10,20 gives the bounds 10,20 to 18,26.
        sprite.setOffset(8 << 12, 6 << 12);
        sprite.setPosition(10 << 12, 20 << 12, 4096);
        // The first setPosition changes the zoom and sets group flag 0x20; repeating the same zoom
        // leaves the flags at 0.
        assertEquals(0x20, sprite.group.flags);
        sprite.group.flags = 0;
        sprite.setPosition(10 << 12, 20 << 12, 4096);
        assertEquals(0, sprite.group.flags);
        assertArrayEquals(new int[] {10 << 12, 20 << 12, 18 << 12, 26 << 12}, new int[] {
                sprite.boundLeft, sprite.boundTop, sprite.boundRight, sprite.boundBottom});

        Sprite other = new Sprite();
        other.setOffset(4 << 12, 4 << 12);
        other.setPosition(18 << 12, 26 << 12, 4096);
        // Touching at 18,26 counts as a collision, so edges are inclusive; moving one pixel right
        // clears it.
        assertTrue(sprite.collidesWith(other));
        other.setPosition(19 << 12, 26 << 12, 4096);
        assertFalse(sprite.collidesWith(other));

        sprite.flags = 0x2000;
        sprite.updateBounds();
        // Flag 0x2000 makes updateBounds set zoom to 1000 × 4096; adding 0x8000 leaves 4096.
        assertEquals(4096000, sprite.zoom);
        sprite.flags = 0x2000 | 0x8000;
        sprite.updateBounds();
        assertEquals(4096, sprite.zoom);

        Sprite anchored = load(strip, -1);
        anchored.setPosition(4 << 12, 4 << 12, 4096);
        // The anchor of 1 moves the left bound from 4 to 3.
        assertEquals(3 << 12, anchored.boundLeft);
        sprite.copyFrom(anchored);
        assertEquals(3 << 12, sprite.boundLeft);
        // copyFrom copies bounds and anchor and shares frameData by reference rather than copying
        // it.
        assertSame(anchored.frameData, sprite.frameData);
        assertEquals(1 << 12, sprite.anchorX);
    }
}
