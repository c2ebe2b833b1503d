import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that renders each frame into a 240x320 back buffer, copies it to the screen, and turns
 * key events into bits of SWGGApp.instance.keyStates.
 */
public class GameCanvas extends Canvas {

    private int keyFire;
    private int keyMenu;
    public Image backBuffer = Image.createImage(240, 320);
    public Graphics screenGraphics = null;
    public Font font = null;
    public int scale = 1;
    public static String debugText = "";

    public static RecordStore recordStore = null;
    public static StringBuffer logBuffer = new StringBuffer();


    /**
     * Full-screen mode gives the canvas the whole display.
     */
    public GameCanvas()
    {
	this.setFullScreenMode(true);
	SWGGApp.instance.canvasHeight  = getHeight();
	SWGGApp.instance.canvasWidth  = getWidth();

	if (SWGGApp.debug)
	    System.err.println("canvas dim is "+SWGGApp.instance.canvasWidth+"x"+SWGGApp.instance.canvasHeight);

	    keyFire = 7;
	    keyMenu = 6;
	    SWGGApp.instance.dpadHeight = 0;
    }

 /**
  * Unmapped keys return -999. That value is skipped because, used as a mask, it would set or clear
  * many bits at once.
  */
 protected void setKeyFlag(int keyCode)
  {
    int mask = getKeyFlag(keyCode);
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

  /**
   * Digits 0 to 9 map to bits 1 through 512, '*' to 2048 and '#' to 1024. The fire and menu codes
   * match with either sign. Anything else goes through DisplayHelper.mapKey, and an action outside
   * the switch leaves -999.
   */
  public int getKeyFlag(int keyCode)
  {
    int mask = -999;

    if(keyCode == 48) {
         mask = (int)1;
         return mask;
    }
   if(keyCode == 49) {
         mask = (int)2;
         return mask;
    }
   if(keyCode == 50) {
         mask = (int)4;
         return mask;
    }
   if(keyCode == 51) {
         mask = (int)8;
         return mask;
    }
   if(keyCode == 52) {
         mask = (int)16;
         return mask;
    }
   if(keyCode == 53) {
         mask = (int)32;
         return mask;
    }
   if(keyCode == 54) {
         mask = (int)64;
         return mask;
    }
   if(keyCode == 55) {
         mask = (int)128;
         return mask;
    }
   if(keyCode == 56) {
         mask = (int)256;
         return mask;
    }
   if(keyCode == 57) {
         mask = (int)512;
         return mask;
    }
   if(keyCode == 42) {
         mask = (int)2048;
         return mask;
    }
   if(keyCode == 35) {
         mask = (int)1024;
         return mask;
    }
    else if (keyCode == keyFire)
      { mask = (int)262144; }
    else if (keyCode == keyMenu)
      { mask = (int)524288; }
    else if (keyCode == -keyFire)
      { mask = (int)262144; }
    else if (keyCode == -keyMenu)
      { mask = (int)524288; }
    else
    {
      // The 999 that DisplayHelper.mapKey returns for a rejected key matches no case below.
      int g = DisplayHelper.mapKey(this, keyCode);

      switch (g)
      {
      case Canvas.LEFT:
	mask = (int)8192;
	break;
      case Canvas.RIGHT:
	mask = (int)16384;
	break;
      case Canvas.UP:
	mask = (int)32768;
	break;
      case Canvas.DOWN:
	mask = (int)65536;
	break;
      case Canvas.FIRE:
	mask = (int)4096;
	break;
      }

    }
    return mask;
  }


   /**
    * Pauses only after the game has started, so a notify during startup does nothing.
    */
   public void hideNotify()
   {
        if (SWGGApp.instance.started)	{
		SWGGApp.instance.pauseGame();
	}
   }

  /**
   * Paused is cleared before startApp runs, so the game resumes unpaused.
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

    public static long lastFrameTime = System.currentTimeMillis();

    protected void paint(Graphics g) {

	long timeSinceLastFrame = System.currentTimeMillis() - lastFrameTime;

	if (lastFrameTime != 0 && timeSinceLastFrame != 0) {
	    // Frames per second with one decimal: a 30 ms gap gives 1000/30 = 33 and (1000%30)*10/30 =
	    // 3, so "33.3". A zero gap is skipped to avoid dividing by zero.
	    setDebugText(""+1000/timeSinceLastFrame+"."+(1000%timeSinceLastFrame)*10/timeSinceLastFrame);
	}
	lastFrameTime  = System.currentTimeMillis();

	    screenGraphics = g;

	Graphics contextGraphics = backBuffer.getGraphics();

	// The game draws off screen and the buffer is copied in one call, so a partly drawn frame is
	// never shown.
	SWGGApp.instance.render(contextGraphics);

	contextGraphics = null;

	g.drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, getWidth(), getHeight());

	if (font == null) {
	    font  = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

        g.setFont(font);

	int maxWidth =0;

	for (int i=0;i<1;i++) {
	   if (maxWidth < g.getFont().stringWidth(debugText))
	     maxWidth  = g.getFont().stringWidth(debugText);

	}

	g.setColor(0x000000);
	// The black box is as wide as the text, so the white text stays readable over any scene.
	g.fillRect(0,0, maxWidth, 1*g.getFont().getHeight());
	g.setColor(0xFFFFFF);
	   g.drawString(debugText+"", 0,
		0+0*g.getFont().getHeight(), Graphics.TOP|Graphics.LEFT);



    }


    /**
     * Pending log text is shown once, ahead of s, and then cleared.
     */
    public static void setDebugText(String s) {
	debugText  = logBuffer.toString()+s;
	logBuffer.setLength(0);

    }

    protected void keyPressed(int keyCode)
  {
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
    keyCode = normalizeKeyCode(keyCode);
    onKeyRepeat(keyCode);
  }

  /**
   * -5 becomes -10, and DisplayHelper.mapKey gives both codes the same action, 8.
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
