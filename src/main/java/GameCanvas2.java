import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas2 extends Canvas {
   /**
    * Full-screen mode gives the canvas the whole display.
    */
   public GameCanvas2() {
      this.setFullScreenMode(true);
   }

   protected void paint(Graphics graphics) {
   }
}
