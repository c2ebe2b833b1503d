/**
 * A group of sprites drawn relative to one position. posX and posY are fixed point with 12
 * fraction bits, like Sprite's. Sprite.setPosition sets flag 0x20 when a sprite's zoom changes.
 */
public class SpriteGroup {
    public int posX;
    public int posY;
    public int flags;
}
