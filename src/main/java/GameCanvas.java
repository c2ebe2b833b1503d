/*
 * Full-screen canvas that turns key events into bits of the shared key-state mask and draws each
 * frame through an off-screen buffer. Presses and releases pass through normalizeKeyCode, then
 * getKeyFlag picks one bit, which setKeyFlag ORs into SWGGApp.instance.keyStates and clearKeyFlag
 * removes from it. Codes that getKeyFlag does not list go to DisplayHelper.mapKey. paint lets
 * SWGGApp.instance render into the back buffer, copies it to the screen and overlays a frame-rate
 * line built by setDebugText. Visibility changes pause or restart the application once it has
 * started.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas {

    private int keyFire;
    private int keyMenu;
    /**
     * The buffer has a fixed 240x320 size and paint draws it at the origin, so whatever the
     * renderer draws outside that area never reaches the screen.
     */
    public Image backBuffer = Image.createImage(240, 320);
    public Graphics screenGraphics = null;
    public Font font = null;
    public int scale = 1;
    /**
     * Drawn at the top-left of every frame and replaced by setDebugText.
     */
    public static String debugText = "";

    public static RecordStore recordStore = null;
    /**
     * Pending text that setDebugText prepends to the next debug line and then empties, so each
     * message appears until the next setDebugText call.
     */
    public static StringBuffer logBuffer = new StringBuffer();


    public GameCanvas()
    {
	this.setFullScreenMode(true);
	SWGGApp.instance.canvasHeight  = getHeight();
	SWGGApp.instance.canvasWidth  = getWidth();

	if (SWGGApp.debug)
	    System.err.println("canvas dim is "+SWGGApp.instance.canvasWidth+"x"+SWGGApp.instance.canvasHeight);

	    // These assignments run whatever the debug setting is, because only the print above
	    // depends on it. They make ±7 the fire code and ±6 the menu code in getKeyFlag.
	    keyFire = 7;
	    keyMenu = 6;
	    SWGGApp.instance.dpadHeight = 0;
    }

 protected void setKeyFlag(int keyCode)
  {
    int mask = getKeyFlag(keyCode);
    // -999 marks an unmapped key and must not be ORed in, because its two's-complement form has
    // almost every bit set.
    if (mask != -999) SWGGApp.instance.keyStates |= mask;
  }

  protected void clearKeyFlag(int keyCode)
  {
    int mask = getKeyFlag(keyCode);
    if (mask != -999) SWGGApp.instance.keyStates &= ~mask;
  }

  protected void onKeyRepeat(int keyCode)
  {
  }

  public int getKeyFlag(int keyCode)
  {
    // Checks run in order: keypad digits, pound and star first, then the fire and menu codes in
    // either sign, then directions through DisplayHelper.mapKey. So -6 and -7 are taken as menu
    // and fire here before mapKey's LEFT and RIGHT entries could apply. A result of -999 means no
    // bit.
    int mask = -999;

    // Keypad 0 to 9 take bits 1 to 512 in ascending powers of two, pound takes 1024 and star takes
    // 2048.
    if(keyCode == Canvas.KEY_NUM0) {
         mask = 1;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM1) {
         mask = 2;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM2) {
         mask = 4;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM3) {
         mask = 8;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM4) {
         mask = 16;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM5) {
         mask = 32;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM6) {
         mask = 64;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM7) {
         mask = 128;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM8) {
         mask = 256;
         return mask;
    }
   if(keyCode == Canvas.KEY_NUM9) {
         mask = 512;
         return mask;
    }
   if(keyCode == Canvas.KEY_STAR) {
         mask = 2048;
         return mask;
    }
   if(keyCode == Canvas.KEY_POUND) {
         mask = 1024;
         return mask;
    }
    else if (keyCode == keyFire)
      { mask = 262144; }
    else if (keyCode == keyMenu)
      { mask = 524288; }
    else if (keyCode == -keyFire)
      { mask = 262144; }
    else if (keyCode == -keyMenu)
      { mask = 524288; }
    else
    {
      // The remaining codes, including -10 after normalizeKeyCode, become direction or FIRE bits.
      // Any other action, including 999, leaves -999.
      int action = DisplayHelper.mapKey(this, keyCode);

      switch (action)
      {
      case Canvas.LEFT:
	mask = 8192;
	break;
      case Canvas.RIGHT:
	mask = 16384;
	break;
      case Canvas.UP:
	mask = 32768;
	break;
      case Canvas.DOWN:
	mask = 65536;
	break;
      case Canvas.FIRE:
	mask = 4096;
	break;
      }

    }
    return mask;
  }


   /**
    * Losing visibility pauses the game, but only after it has started.
    */
   public void hideNotify()
   {
        if (SWGGApp.instance.started)	{
		SWGGApp.instance.pauseGame();
	}
   }

  /**
   * paused is cleared before startApp is called again.
   */
  public void showNotify()
  {
        if (SWGGApp.instance.started)
        {
		SWGGApp.instance.paused = false;
		System.out.println("Calling new StartApp");
        	SWGGApp.instance.startApp();
	}
  }

    /**
     * Set when the class loads, so the very first paint already measures an interval.
     */
    public static long lastFrameTime = System.currentTimeMillis();

    protected void paint(Graphics g) {

	long timeSinceLastFrame = System.currentTimeMillis() - lastFrameTime;

	// Frame rate to one decimal place using integer maths. For 30 ms, 1000/30 = 33 and
	// (1000%30)*10/30 = 10*10/30 = 3, giving "33.3". A zero interval is skipped to avoid division
	// by zero.
	if (lastFrameTime != 0 && timeSinceLastFrame != 0) {
	    setDebugText(""+1000/timeSinceLastFrame+"."+(1000%timeSinceLastFrame)*10/timeSinceLastFrame);
	}
	lastFrameTime  = System.currentTimeMillis();

	    // The screen context of this paint is stored in the public field before rendering starts.
	    screenGraphics = g;

	Graphics contextGraphics = backBuffer.getGraphics();

	// The application renders into the back buffer, not the screen, and the whole buffer is then
	// copied in one drawImage.
	SWGGApp.instance.render(contextGraphics);

	g.drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
        // Translation and clip are reset so that the debug text lands at the true top-left,
        // whatever state g arrived with.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, getWidth(), getHeight());

	// The font is created on the first paint and reused afterwards.
	if (font == null) {
	    font  = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

        g.setFont(font);

	int maxWidth = g.getFont().stringWidth(debugText);

	// A black box as wide as the text keeps it readable over the scene.
	g.setColor(0x000000);
	g.fillRect(0,0, maxWidth, g.getFont().getHeight());
	g.setColor(0xFFFFFF);
	   g.drawString(debugText, 0, 0, Graphics.TOP|Graphics.LEFT);



    }


    /**
     * Shows any queued log text ahead of s, then empties the queue.
     */
    public static void setDebugText(String s) {
	debugText  = logBuffer.toString()+s;
	logBuffer.setLength(0);

    }

    protected void keyPressed(int keyCode)
  {
    // Each press sets one bit and each release clears it, so keyStates reflects the keys currently
    // held.
    keyCode = normalizeKeyCode(keyCode);
    setKeyFlag(keyCode);
  }

  protected void keyReleased(int keyCode)
  {
    keyCode = normalizeKeyCode(keyCode);
    clearKeyFlag(keyCode);
  }

  protected void keyRepeated(int keyCode)
  {
    // Repeats go to onKeyRepeat, which is empty in this class, so holding a key does not change
    // its bit.
    keyCode = normalizeKeyCode(keyCode);
    onKeyRepeat(keyCode);
  }

  /**
   * -5 becomes -10, and DisplayHelper.mapKey gives both codes the same action, Canvas.FIRE.
   */
  public int normalizeKeyCode(int keyCode) {

    // key code -5 is handled as -10
    switch(keyCode) {

				case -5:
				  keyCode = -10;
				  break;

    }

    return keyCode;

  }



}
