/*
 * Draws the loading screen in steps. The first call fixes the center from the screen size. Each
 * later call records progress and redraws only the parts whose drawn flag is cleared, returning 1
 * if it drew anything and 0 otherwise.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class LoadingScreen extends LoadingArt {
  private static int initialized = 0;
  
  static int originX;
  
  static int originY;
  
  private static int stage;
  
  public static int drawLoadingFrame(Graphics graphics, int done, int total, MIDlet midlet) {
    int i = 0;
    if (initialized == 0) {
      originX = graphics.getTranslateX();
      originY = graphics.getTranslateY();
      setCenter(ScreenConfig.screenWidth, ScreenConfig.screenHeight);
      backgroundDrawn = false;
      initialized = 1;
    } 
    updateProgress(done, total);
    if (backgroundDrawn && progressDrawn)
      graphics.translate(ScreenConfig.offsetX - graphics
          .getTranslateX(), ScreenConfig.offsetY - graphics
          .getTranslateY()); 
    if (!backgroundDrawn) {
      // Resolves to this class's drawScreen, which widens the clip to the whole screen first.
      drawScreen(graphics, centerX, centerY, midlet);
      backgroundDrawn = true;
      i = 1;
    } 
    if (!progressDrawn) {
      drawProgress(graphics);
      progressDrawn = true;
      i = 1;
    } 
    return i;
  }
  
  public static void updateProgress(int done, int total) {
    if (total != -1)
      progressTotal = total; 
    // -1 keeps the old value, and only a changed done count clears progressDrawn, so a new total
    // alone does not redraw the bar.
    if (done != -1 && progressDone != done) {
      progressDone = done;
      progressDrawn = false;
    } 
  }
  
  public static void resetFlags() {
    // Clears both drawn flags so the next frame repaints everything; the center stays because
    // initialized is not reset.
    setStage(1);
    LoadingArt.resetFlags();
  }
  
  public static void setStage(int value) {
    stage = value;
  }
  
  static void drawScreen(Graphics graphics, int cx, int cy, MIDlet midlet) {
    graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    LoadingArt.drawScreen(graphics, cx, cy, midlet);
  }
}
