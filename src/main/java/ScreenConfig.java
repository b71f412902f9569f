/*
 * Static screen geometry filled by measureScreen: a throwaway BaseCanvas reports the full-screen
 * size, and offsets are derived from it to centre a 128-wide play area.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenConfig {
  static int screenWidth;
  
  static int screenHeight;
  
  static int offsetX;
  
  static int offsetY;
  
  static int scale;
  
  static String platform;
  
  private static final String[] knownPlatforms = new String[] { "X68000CompactXVI" };
  
  ScreenConfig() {
    measureScreen();
  }
  
  static void measureScreen() {
    Canvas c = new BaseCanvas() {
        protected void drawContent(Graphics g) {}
      };
    String str = System.getProperty("microedition.platform");
    if (str == null)
      str = "Nokia7250"; 
    screenWidth = c.getWidth();
    screenHeight = c.getHeight();
    c = null;
    System.gc();
    offsetX = (screenWidth - 128) / 2;
    if (screenHeight > 128) {
      // On a 176x208 screen this gives offsetY = (208-156)/2 = 26 and offsetX = (176-128)/2 = 24;
      // screens 128 high or less get no vertical offset.
      offsetY = (screenHeight - 156) / 2;
    } else {
      offsetY = 0;
    } 
    scale = 2;
    platform = str;
  }
}
