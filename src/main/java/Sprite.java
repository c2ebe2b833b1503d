/*
 * Animated image sprite whose data is a PNG byte stream that may carry a custom frame-table chunk
 * and a palette that can be swapped from a shared table. loadTable fills the static palette table.
 * loadLazy reads a sprite's bytes and passes them to loadFrames, which parses the frame data,
 * swaps the palette chunk, decodes the image and selects frame 0. Positions, sizes and anchors are
 * fixed point with 12 fraction bits, so shifting right by 12 gives pixels. update advances
 * sub-frames on a timer and raises event 201 at the end of a frame; draw clips to the current
 * sub-frame and shifts the image strip into it.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

  /**
   * Shared palette table filled by loadTable: dataBytes holds the raw resource, and dataOffsets
   * and dataSizes give each entry's start and length within it.
   */
  static int dataLength;
  static int[] dataOffsets;
  static int[] dataSizes;
  static byte[] dataBytes;

    protected int anchorX;
    protected int anchorY;
    public int posX;
    public int posY;
    public int zoom;
    public int frameWidth;
    public int frameHeight;
    public int boundTop;
    public int boundLeft;
    public int boundBottom;
    public int boundRight;
    protected Sprite parentSprite;
    protected int animTime;
    protected int animSpeed;
    public SpriteGroup group;
    int size_hint;
    /**
     * Bit 0x10 enables animation in update. updateBounds and draw test other bits.
     */
    public int flags;
    /**
     * A copy of the frame-table chunk body; the offset fields below index its sub-tables.
     */
    public byte[] frameData;
    public int frameCount;
    public int frameIndexOffset;
    public int delayOffset;
    public int frameXOffset;
    public int frameYOffset;
    public int dataOffset;
    public int extra;
    public int layerCount;
    /**
     * Horizontal offset, in pixels, of each sub-frame within the image strip, used by draw.
     */
    protected short[] xOffsets;
    /**
     * Anchor bytes in pixels, indexed by layer and then by sub-frame. Positioning uses layer 0
     * only.
     */
    protected byte[][] anchorXs;
    protected byte[][] anchorYs;
    public int numFrames;
    private int widthCells;
    private int heightCells;
    protected javax.microedition.lcdui.Image image;
    public int imageHeight;
    public int frameIndex;
    public int frameStep;
    protected int frameTimer;
    public int frameDelay;
    int imageId;
    int frameId;

    /**
     * Four-character chunk tags held as ints, built the same way loadFrames reads tags from the
     * data so that the two can be compared directly.
     */
    public static final int TAG_FRAMES;
    public static final int TAG_PALETTE;

    /**
     * Assembles the bytes little-endian, so the first byte ends up least significant: bytes 1, 2,
     * 3, 4 give 0x04030201.
     */
    public static int bytesToInt(byte first_byte,
                                 byte second_byte,
                                 byte third_byte,
                                 byte fourth_byte)
   {
   	int value = 0;

   	value |= (first_byte & 0xFF) << 0;
   	value |= (second_byte & 0xFF) << 8;
   	value |= (third_byte & 0xFF) << 16;
   	value |= (fourth_byte & 0xFF) << 24;

   	return value;
   }

   /**
     * Swap endian on an int
     */
   public static int swapEndian(int s)
   {
   	// Reverses the byte order, so 0x04030201 becomes 0x01020304. Combined with bytesToInt, this
   	// reads four stream bytes as a big-endian int.
   	int byte0 = (s >> 24) & 0xff;
   	int byte1 = ((s >> 16) & 0xff) << 8;
   	int byte2 = ((s >> 8) & 0xff) << 16;
   	int byte3 = (s & 0xff) << 24;
   	int swaped_s = byte0 | byte1 | byte2 | byte3;
   	return swaped_s;
   }

    static
    {
       TAG_FRAMES = swapEndian(bytesToInt((byte)'m',(byte)'A', (byte)'N', (byte)'M'));
       TAG_PALETTE = swapEndian(bytesToInt((byte)'P',(byte)'L', (byte)'T', (byte)'E'));

    }


    public Sprite() {
        parentSprite = null;
        group = null;
        flags = 0;
        imageId = -1;
        frameId = -1;
    }

    public Sprite(int imageId, int frameId) {
        parentSprite = null;
        group = null;
        flags = 0;
        this.imageId = imageId;
        this.frameId = frameId;
        // 0x12 includes bit 0x10, so a sprite built with an image starts out animated.
        if(this.imageId != -1)
            flags |= 0x12;
    }

    public void setPosition(int x, int y, int z) {
        // The group is flagged with 0x20 only when zoom actually changes.
        if(zoom != z && group != null)
            group.flags |= 0x20;
        posX = x;
        posY = y;
        zoom = z;
        updateBounds();
    }

    /**
     * Sets the frame size in fixed point and extends right and bottom from the current left and
     * top, without reapplying the anchor as updateBounds would.
     */
    public void setOffset(int x, int y) {
        frameWidth = x;
        frameHeight = y;
        boundRight = boundLeft + frameWidth;
        boundBottom = boundTop + frameHeight;
    }

    /**
     * Walks PNG-style chunks. After the 8-byte signature, each chunk is a 4-byte length, a 4-byte
     * tag, the data bytes and 4 trailing bytes, hence a step of length + 12. Chunks other than the
     * frame table and the palette are left untouched.
     */
    private final void loadFrames(byte data[], int offset, int length) {

        int scan_index;

        int data_length;
        int frame_tag;

        int k  = 0;
        int k2 = 0;
        int l2 = 0;
        for(int i3 = offset + 8; i3 < length; i3 += data_length + 12) {
            scan_index = i3;
            k2 = i3;
            data_length = swapEndian(bytesToInt(data[scan_index], data[scan_index + 1], data[scan_index + 2], data[scan_index + 3]));
            scan_index = scan_index + 4;

            frame_tag = swapEndian(bytesToInt(data[scan_index], data[scan_index + 1], data[scan_index + 2], data[scan_index + 3]));
            scan_index = scan_index + 4;

            // In the frame-table chunk, bytes 1 and 2 are width and height, byte 3 is the frame
            // count n and byte 4 is the layer count. From byte 6 there is one sub-frame count per
            // frame, and these counts are summed into k.
            if(frame_tag == TAG_FRAMES) {

                frameWidth = (data[scan_index + 1] & 0xff) << 12;
                frameHeight = (data[scan_index + 2] & 0xff) << 12;
                widthCells = data[scan_index + 1] & 0xff;
                heightCells = data[scan_index + 2] & 0xff;
                numFrames = data[scan_index + 3] & 0xff;
                for(int l3 = 0; l3 < numFrames; l3++)
                    k = k + (data[l3 + scan_index + 6] & 0xff);

                int i4 = data[scan_index + 4] & 0xff;
                scan_index = scan_index + 6;
                // frameData holds three per-frame byte tables plus 2k bytes of x offsets, k widths
                // and k heights, 3n + 4k bytes in total. For example, two frames with 3 and 1
                // sub-frames give k = 4 and 6 + 16 = 22 bytes.
                k2 = numFrames + numFrames + numFrames + k + k + 2 * k;
                frameData = new byte[k2];
                frameCount = 0;
                System.arraycopy(data, scan_index, frameData, 0, k2);
                // table offsets inside frameData, counted from the running base l2
                frameIndexOffset = l2 + numFrames;
                // Counts sit at 0 (frameCount), first-sub-frame indexes at n, delays at 2n, x
                // offsets at 3n, widths at 3n + 2k and heights after those. For the example above
                // this gives 2, 4, 14, 18 and a dataOffset of 22.
                delayOffset = frameIndexOffset + numFrames;
                frameXOffset = delayOffset + numFrames + 2 * k;
                frameYOffset = frameXOffset + k;
                dataOffset = frameYOffset + k;
                l2 = dataOffset + i4 * k;
                layerCount = i4;
                // the x offsets follow the three per-frame tables in the source data
                scan_index += 3 * numFrames;
                xOffsets = new short[k];
                for(int i5 = 0; i5 < k; i5++) {
                    // Each x offset takes two bytes, high byte first.
                    xOffsets[i5] = (short)(data[scan_index] << 8 & 0xff00);
                    scan_index += 1;
                    xOffsets[i5] |= data[scan_index] & 0xff;
                    scan_index += 1;
                }

                // Widths and heights are already in frameData and are skipped here. The anchor
                // bytes that follow are k x bytes and then k y bytes for each layer.
                scan_index += k;
                scan_index += k;
                if(i4 != 0) {
                    anchorXs = new byte[i4][];
                    anchorYs = new byte[i4][];
                    for(int j5 = 0; j5 < i4; j5++) {
                        anchorXs[j5] = new byte[k];
                        for(int k5 = 0; k5 < k; k5++) {
                            anchorXs[j5][k5] = data[scan_index];
                            scan_index++;
                        }

                        anchorYs[j5] = new byte[k];
                        for(int l5 = 0; l5 < k; l5++) {
                            anchorYs[j5][l5] = data[scan_index];
                            scan_index++;
                        }

                    }

                }
                // Frame 0 is selected so that size, anchor and bounds are valid right after
                // loading.
                setFrame(0);
                continue;
            }

                // A palette chunk is replaced only when frameId names an entry of the table loaded
                // by loadTable.
                if(frame_tag != TAG_PALETTE || frameId < 0 || frameId >= dataOffsets.length)
                continue;


                // Copies the table entry over the chunk in place, starting at the chunk's length
                // field.
                System.arraycopy(dataBytes, dataOffsets[frameId], data, k2, dataSizes[frameId]);

        }

        // Decoding comes after every edit to data, so the swapped palette takes effect.
        try {
            image = Image.createImage(data, offset, length);
        } catch (Exception exception) {

            String s = "/" + String.valueOf(imageId & 0xffff);

            try {
                if(s.equals("/31"))
                    image = javax.microedition.lcdui.Image.createImage(s);
            } catch (Exception exception1) {
            }

        }

        imageHeight = image.getHeight();
        // If no frame size was set, the whole image becomes a single frame and bit 0x10 is
        // cleared, so update never animates it.
        if(frameWidth == 0 && frameHeight == 0) {
            frameWidth = image.getWidth() << 12;
            frameHeight = imageHeight << 12;
            flags &= -17;
        }
    }

    /**
     * Selects frame i and restarts it at sub-frame 0. The delay byte is a rate: frameDelay = 1000
     * / value ms, so 10 gives 100 ms per sub-frame. A value of 0 gives a delay of 0, which makes
     * update advance on every call. The division is redone only when the rate differs from the
     * previous frame's or the delay is 0.
     */
    public final void setFrame(int i) {
        if(frameData[delayOffset + i] == 0)
            frameDelay = 0;
        else
        if(frameData[delayOffset + i] != frameData[delayOffset + frameIndex] || frameDelay == 0)        {
            frameDelay = 1000 / (frameData[delayOffset + i] & 0xff);
        }
        frameTimer = frameDelay;
        frameIndex = i;
        frameStep = 0;
        // The sub-frame index j is this frame's first sub-frame plus the step. Anchors come from
        // layer 0 and are shifted into fixed point; an index error while reading them leaves the
        // old anchor in place.
        int j = (frameData[frameIndexOffset + frameIndex] & 0xff) + frameStep;
        try {
            if(anchorXs != null) {
                anchorX = anchorXs[0][j] << 12;
                anchorY = anchorYs[0][j] << 12;
            } else {
                anchorX = 0;
                anchorY = 0;
            }
        } catch (Exception exception) {
        }

        frameWidth = (frameData[frameXOffset + j] & 0xff) << 12;
        frameHeight = (frameData[frameYOffset + j] & 0xff) << 12;
        updateBounds();
    }

    /**
      * Set the sub-frame of the current frame that this sprite is drawn as
      * and update the anchor, size and bounds from its frame data.
      * @param i sub-frame index within the current frame
      */
    public final void setSubFrame(int i) {
        // Unlike setFrame, this leaves the timer and delay untouched.
        frameStep = i;
        int j = (frameData[frameIndexOffset + frameIndex] & 0xff) + frameStep;
        if(anchorXs != null) {
            anchorX = anchorXs[0][j] << 12;
            anchorY = anchorYs[0][j] << 12;
        } else {
            anchorX = 0;
            anchorY = 0;
        }
        frameWidth = (frameData[frameXOffset + j] & 0xff) << 12;
        frameHeight = (frameData[frameYOffset + j] & 0xff) << 12;
        updateBounds();
    }

    /**
     * Fills ai with the anchor of layer i for the current sub-frame, in raw pixels rather than
     * fixed point. ai[2] is always 0, and all three slots are 0 when the layer has no anchors. ai
     * needs at least three slots.
     */
    public final void getAnchor(int ai[], int i) {
        if(anchorXs == null || anchorXs[i] == null) {
            ai[0] = 0;
            ai[1] = 0;
            ai[2] = 0;
            return;
        }
        int j = (frameData[frameIndexOffset + frameIndex] & 0xff) + frameStep;
        ai[0] = anchorXs[i][j];
        ai[1] = anchorYs[i][j];
        ai[2] = 0;
    }

    /**
     * frameData, xOffsets and image are shared by reference. The anchor arrays get new outer
     * arrays but share their rows. group, parentSprite, imageId and frameId are not copied.
     */
    public void copyFrom(Sprite sprite) {
        flags = sprite.flags;
        animTime = sprite.animTime;
        anchorX = sprite.anchorX;
        anchorY = sprite.anchorY;
        posX = sprite.posX;
        posY = sprite.posY;
        zoom = sprite.zoom;
        frameWidth = sprite.frameWidth;
        frameHeight = sprite.frameHeight;
        boundTop = sprite.boundTop;
        boundLeft = sprite.boundLeft;
        boundBottom = sprite.boundBottom;
        boundRight = sprite.boundRight;
        frameData = sprite.frameData;
        xOffsets = sprite.xOffsets;
        frameIndex = sprite.frameIndex;
        frameStep = sprite.frameStep;
        frameTimer = sprite.frameTimer;
        frameDelay = sprite.frameDelay;
        numFrames = sprite.numFrames;
        widthCells = sprite.widthCells;
        heightCells = sprite.heightCells;
        image = sprite.image;
        frameCount = sprite.frameCount;
        frameIndexOffset = sprite.frameIndexOffset;
        delayOffset = sprite.delayOffset;
        frameXOffset = sprite.frameXOffset;
        frameYOffset = sprite.frameYOffset;
        dataOffset = sprite.dataOffset;
        extra = sprite.extra;
        layerCount = sprite.layerCount;
        if(sprite.anchorXs != null) {
            anchorXs = new byte[sprite.anchorXs.length][];
            anchorYs = new byte[sprite.anchorYs.length][];
            for(int i = 0; i < sprite.anchorXs.length; i++) {
                anchorXs[i] = sprite.anchorXs[i];
                anchorYs[i] = sprite.anchorYs[i];
            }

        }
    }

    /**
     * The parent gets the event first, and this sprite acts only if the parent returns false.
     * Event 201 rewinds frameStep by the frame's sub-frame count minus one: with 3 sub-frames at
     * step 2, 2 - 3 + 1 = 0, so the frame loops. The parent's answer is returned, so the result is
     * false when the event is handled here.
     */
    public boolean handleEvent(Sprite sprite, int i, Object obj, int j) {
        boolean flag = false;
        if(parentSprite != null)
            flag = parentSprite.handleEvent(sprite, i, obj, j);
        if(!flag)
            switch(i) {
            case 201:
                frameStep = frameStep - (frameData[frameCount + frameIndex] & 0xff) + 1;
                int l = (frameData[frameIndexOffset + frameIndex] & 0xff) + frameStep;
                if(anchorXs != null) {
                    anchorX = anchorXs[0][l] << 12;
                    anchorY = anchorYs[0][l] << 12;
                } else {
                    anchorX = 0;
                    anchorY = 0;
                }
                frameWidth = (frameData[frameXOffset + l] & 0xff) << 12;
                frameHeight = (frameData[frameYOffset + l] & 0xff) << 12;
                updateBounds();
                // fall through to default

            default:
                break;
            }
        return flag;
    }

    /**
     * i is the elapsed time in milliseconds. Nothing happens unless flag 0x10 is set. When the
     * timer reaches 0 it restarts from frameDelay and either steps to the next sub-frame or, at
     * the last one, raises event 201 so that handleEvent decides what follows.
     */
    public void update(int i) {
        if((flags & 0x10) == 0)
            return;
        frameTimer -= i;
        if(frameTimer > 0)
            return;
        frameTimer = frameDelay;
        if ( frameStep+1 >= (frameData[frameCount + frameIndex] & 0xff )) {
            handleEvent(this, 201, null, frameIndex);
        } else {
            frameStep++;
            int l = (frameData[frameIndexOffset + frameIndex] & 0xff) + frameStep;
            if(anchorXs != null) {
                anchorX = anchorXs[0][l] << 12;
                anchorY = anchorYs[0][l] << 12;
            } else {
                anchorX = 0;
                anchorY = 0;
            }
            frameWidth = (frameData[frameXOffset + l] & 0xff) << 12;
            frameHeight = (frameData[frameYOffset + l] & 0xff) << 12;
            updateBounds();
        }
    }

    /**
     * The upper 16 bits of imageId give the byte length, and openResource receives the whole id;
     * for example, 0x04000005 reads 1024 bytes. The method always returns 100 and marks the sprite
     * loaded even when the stream is missing or reading fails.
     */
    public int loadLazy(int i) {
        if(imageId == -1)
            return 100;
        if(SWGGApp.instance.isLoaded(this))
            return 100;
        int j = (imageId & 0xffff0000) >> 16;
        java.io.InputStream inputstream = SWGGApp.openResource(imageId);
        if(inputstream != null)
            try {
                byte data[] = new byte[j];
                // A single read may return fewer bytes, so reading repeats until j bytes have
                // arrived or read returns 0 or -1.
                for(int k = 0, n; k < j && (n = inputstream.read(data, k, j - k)) > 0; k += n);
                inputstream.close();
                inputstream = null;
                if(SWGGApp.forceGc)
                    System.gc();
                loadFrames(data, 0, j);
                data = null;
                if(SWGGApp.forceGc)
                    System.gc();
            } catch (Exception exception) {
            }
        SWGGApp.instance.setLoaded(this);
        return 100;
    }

    /**
     * The caller's clip is saved on entry and restored before returning.
     */
    public void draw(javax.microedition.lcdui.Graphics contextGraphics) {

     int clip1 = contextGraphics.getClipX();
     int clip2 = contextGraphics.getClipY();
     int clip3 = contextGraphics.getClipWidth();
     int clip4 = contextGraphics.getClipHeight();

 	try {
         String s = "/" + String.valueOf(imageId & 0xffff);
      if(s.equals("/31") && frameData == null) {
            int i = boundLeft >> 12;
            int j = boundTop >> 12;
            if(group != null) {
                i += (group.posX >> 12) - 26;
                j += (group.posY >> 12) + 8;
            }
            contextGraphics.setClip(i, j, image.getWidth(), image.getHeight());
            contextGraphics.drawImage(image, i, j, 0);
            contextGraphics.setClip(clip1, clip2, clip3, clip4);

            return;
        }
            } catch ( Exception exception) {
        }

        int clip5 = contextGraphics.getClipX();
        int clip6 = contextGraphics.getClipY();
        int clip7 = contextGraphics.getClipWidth();
        int clip8 = contextGraphics.getClipHeight();
        // Clips to the current sub-frame's pixel rectangle at its screen position, which is the
        // bounds plus the group offset. It then draws the whole strip shifted left by that
        // sub-frame's x offset so only that sub-frame shows. For example, offset 32 and width 16
        // at x 10 draws the image at -22 with the clip spanning 10 to 26.
        if(frameData != null) {
            int l = (frameData[frameIndexOffset + frameIndex] & 0xff) + frameStep;
            int i1 = boundLeft >> 12;
            int j1 = boundTop >> 12;
            int k1 = frameData[frameXOffset + l] & 0xff;
            int l1 = frameData[frameYOffset + l] & 0xff;
            if(group != null) {
                i1 += group.posX >> 12;
                j1 += group.posY >> 12;
            }
            contextGraphics.setClip(i1, j1, k1, l1);
            int i2 = i1 - xOffsets[l];
            int j2 = j1;
            contextGraphics.drawImage(image, i2, j2, 0);
        }
        // With debug on and flag 4 set, the bounds are outlined. Subtracting 1 from the size keeps
        // the outline inside them.
        if(SWGGApp.debug && (flags & 4) != 0) {
            int k = boundLeft;
            int i2 = boundTop;
            if(group != null) {
                k += group.posX;
                i2 += group.posY;
            }
            int k2 = k >> 12;
            int l2 = i2 >> 12;
            contextGraphics.setColor(16711935);
            contextGraphics.drawRect(k2, l2, (frameWidth >> 12) - 1, (frameHeight >> 12) - 1);
        }
        contextGraphics.setClip(clip5, clip6, clip7, clip8);
    }

    /**
     * The test is inclusive on both axes, so sprites that only touch at an edge still collide.
     */
    public boolean collidesWith(Sprite sprite) {
        return Math.max(boundTop, sprite.boundTop) <= Math.min(boundBottom, sprite.boundBottom) && Math.max(boundLeft, sprite.boundLeft) <= Math.min(boundRight, sprite.boundRight);
    }

    /**
     * Bounds are the position minus the anchor, extended by the frame size. For example, posX
     * 10<<12, anchorX 3<<12 and width 8<<12 give left 7 and right 15 in pixels.
     */
    public void updateBounds() {
        boundLeft = posX;
        boundTop = posY;
        boundRight = posX + frameWidth;
        boundBottom = posY + frameHeight;
        boundLeft -= anchorX;
        boundTop -= anchorY;
        boundRight -= anchorX;
        boundBottom -= anchorY;
        // These flag bits force zoom to fixed values, and 0x48000 is checked before 0x2000.
        if((flags & 0x48000) != 0) {
            zoom = 4096;
        } else
        if((flags & 0x2000) != 0)
            zoom = 4096000;
    }

    /**
     * Byte 0 is the entry count, followed by one 2-byte big-endian offset per entry starting at
     * byte 1. Each size is the gap to the next offset, and the last runs to the end of the data.
     * For example, count 2 with offsets 5 and 9 in a 20-byte resource gives sizes 4 and 11.
     */
    public static void loadTable(int i) {
        if(i == -1)
            return;
        // The length comes from the upper 16 bits of the id, as in loadLazy.
        dataLength = (i & 0xffff0000) >> 16;


        java.io.InputStream inputstream = SWGGApp.openResource(i);

        if(inputstream != null) {
            dataBytes = new byte[dataLength];

            try {
                for(int k = 0, n; k < dataLength && (n = inputstream.read(dataBytes, k, dataLength - k)) > 0; k += n);
                inputstream.close();
            } catch (Exception exception) {
                // A read failure drops the table; if the stream is missing, the previous table
                // stays.
                dataBytes = null;
            }
        }
        if(dataBytes != null) {
            dataOffsets = new int[dataBytes[0]];
            dataSizes = new int[dataBytes[0]];
            int k;
            for(k = 0; k < dataOffsets.length; k++) {
                dataOffsets[k] = dataBytes[(k << 1) + 2] & 0xff;
                dataOffsets[k] |= (dataBytes[(k << 1) + 1] & 0xff) << 8;
            }

            for(k = 0; k < dataSizes.length - 1; k++) {
                dataSizes[k] = dataOffsets[k + 1] - dataOffsets[k];

            }


            dataSizes[k] = dataBytes.length - dataOffsets[k];
        }

    }
}
