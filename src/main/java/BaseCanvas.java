/*
 * Abstract full-screen canvas: paint records the Graphics it receives and then hands it to the
 * subclass's drawContent, and waitForPaint uses that recorded Graphics to detect that at least one
 * paint has happened.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends FullCanvas {
  Graphics g;
  
  BaseCanvas() {}
  
  protected abstract void drawContent(Graphics graphics);
  
  protected void paint(Graphics graphics) {
    this.g = graphics;
    drawContent(graphics);
  }
  
  protected synchronized void keyPressed(int keyCode) {}
  
  protected synchronized void keyReleased(int keyCode) {}
  
  protected synchronized void keyRepeated(int keyCode) {}
  
  static int lightLevel = 0;
  
  public void setLights(int level) {
    try {
      DeviceControl.setLights(0, level);
    } catch (Exception exception) {}
  }
  
  public void waitForPaint() {
    try {
      // The field g stays null until paint first runs, and repaint only queues a request, so the
      // request is re-sent every 100 ms until it is set.
      while (true) {
        repaint();
        if (this.g != null)
          break; 
        Thread.sleep(100L);
      } 
    } catch (Exception exception) {}
  }
}
