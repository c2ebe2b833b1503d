/*
 * Boots the MIDlet in a headless MicroEmulator at most once per JVM and fabricates the bytes the
 * sprite tests load. start and isCurrent wait for the canvas to be shown; resource and chunked
 * place files on the test classpath so getResourceAsStream("/n") finds them; chunk, palette and
 * png assemble minimal indexed PNGs; pixel and drawn read drawing results back as plain RGB.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once per test run in MicroEmulator, headless, as the host loads it, and builds
 * the small resources that the sprite tests read through SWGGApp.openResource.
 */
final class Emulator {
    static SWGGApp start() throws Exception {
        // The MIDlet constructor sets SWGGApp.instance, so a non-null value means an earlier test
        // already booted the emulator and a second Headless.main is skipped.
        if (SWGGApp.instance == null)
            Headless.main(new String[] {"--appclassloader", "system", "SWGGApp"});
        // Polls at most 100 times, 50 ms apart, about 5 s; if the canvas never shows, the instance
        // is returned anyway and the caller's assertions fail.
        for (int i = 0; i < 100 && !isCurrent(); i++)
            Thread.sleep(50);
        return SWGGApp.instance;
    }

    static boolean isCurrent() {
        SWGGApp app = SWGGApp.instance;
        // isShown turns true only after the first startApp has made the canvas current.
        return app != null && app.canvas != null && app.canvas.isShown();
    }

    /** Writes data as resource "/number" and returns its packed id, length high and number low. */
    static int resource(int number, byte[] data) throws Exception {
        // The folder holding Emulator.class is the root of the test classpath, so a file named
        // "40" there is resource "/40".
        File folder = new File(Emulator.class.getResource("/Emulator.class").toURI()).getParentFile();
        FileOutputStream out = new FileOutputStream(new File(folder, String.valueOf(number)));
        out.write(data);
        out.close();
        // Same packing that SWGGApp.openResource unpacks: 30 bytes as number 40 give 30 << 16 | 40
        // = 1966120, and the low 16 bits give back 40.
        return data.length << 16 | number;
    }

    /** Serves data as resource "/number" through a pipe that delivers it in two parts, as a slow stream does. */
    static int chunked(final int number, final byte[] data) throws Exception {
        File folder = new File(Emulator.class.getResource("/Emulator.class").toURI()).getParentFile();
        final File file = new File(folder, String.valueOf(number));
        // Removes any earlier file of that name so mkfifo can create the pipe; waitFor makes sure
        // the pipe exists before the writer opens it.
        file.delete();
        new ProcessBuilder("mkfifo", file.getPath()).start().waitFor();
        Thread writer = new Thread() {
            public void run() {
                try {
                    // Opening a named pipe for writing blocks until a reader opens it, so this
                    // thread waits until the game opens the resource.
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data, 0, data.length / 2);
                    out.flush();
                    // The pause makes the reader's first reads see only the first half, so the
                    // loader must keep reading until end of stream.
                    Thread.sleep(200);
                    out.write(data, data.length / 2, data.length - data.length / 2);
                    out.close();
                    // The pipe serves one reader; once deleted, a later open finds no resource.
                    file.delete();
                } catch (Exception e) {
                }
            }
        };
        // Daemon, so a writer still waiting for a reader does not keep the JVM alive after the
        // tests.
        writer.setDaemon(true);
        writer.start();
        return data.length << 16 | number;
    }

    /**
     * PNG chunk layout: 4-byte big-endian data length, 4-byte type, data, then CRC-32 over type
     * and data but not the length.
     */
    static byte[] chunk(String type, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] typeBytes = type.getBytes();
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
        return out.toByteArray();
    }

    /** A palette chunk of the given RGB colours. */
    static byte[] palette(int... colours) {
        // Three bytes per colour, red, green, blue: YELLOW 0xffff00 gives ff ff 00.
        byte[] data = new byte[colours.length * 3];
        for (int i = 0; i < colours.length; i++) {
            data[i * 3] = (byte) (colours[i] >> 16);
            data[i * 3 + 1] = (byte) (colours[i] >> 8);
            data[i * 3 + 2] = (byte) colours[i];
        }
        return chunk("PLTE", data);
    }

    /** An indexed PNG whose pixel (x, y) has palette entry rows[y][x], with extra chunks before IDAT. */
    static byte[] png(byte[] palette, int[][] rows, byte[]... extra) {
        // IHDR records one width, so every row must be as long as the first.
        int width = rows[0].length;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int[] row : rows) {
            // Each scanline starts with filter byte 0, then one palette index byte per pixel at
            // bit depth 8.
            raw.write(0);
            for (int index : row)
                raw.write(index);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] packed = new byte[1024];
        // A single deflate into 1024 bytes, enough for these tiny images; copyOf trims to the
        // count written.
        packed = java.util.Arrays.copyOf(packed, deflater.deflate(packed));
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, rows.length);
        // Bit depth 8, colour type 3 (indexed), then zero compression, filter and interlace
        // methods.
        header.write(new byte[] {8, 3, 0, 0, 0}, 0, 5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        append(out, chunk("IHDR", header.toByteArray()));
        // An indexed image needs its palette before IDAT.
        append(out, palette);
        for (byte[] e : extra)
            append(out, e);
        append(out, chunk("IDAT", packed));
        append(out, chunk("IEND", new byte[0]));
        return out.toByteArray();
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops alpha so results compare with plain RGB constants.
        return rgb[0] & 0xffffff;
    }

    /** Draws the sprite on a black 32x32 image. */
    static Image drawn(Sprite sprite) {
        // A mutable image filled black, so any pixel the sprite leaves unpainted reads 0.
        Image image = Image.createImage(32, 32);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 32, 32);
        sprite.draw(g);
        return image;
    }

    private static void append(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each shift alone picks
        // one byte, big-endian.
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
