/*
 * Draws a loading screen: a black fill, a band of horizontal lines, a white picture from
 * run-length data, up to three text lines from application properties, and a progress bar. Fill
 * widths are twice the center values, so the centers must be half the screen size. The static
 * center, progress counters and drawn flags are shared with subclasses, which decide when to
 * redraw.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class LoadingArt {
  // Each entry packs (gap << 8) | length of a white run; -1 ends a scanline.
  static final int[] pixelRuns = new int[] { 
      1807, 12036, -1, 1297, 12036, -1, 787, 12036, -1, 521, 
      4100, 515, 515, 1797, 2309, 516, 1030, -1, 264, 4612, 
      260, 261, 1033, 1288, 260, 521, -1, 263, 4880, 523, 
      782, 268, -1, 7, 1289, 260, 272, 261, 773, 517, 
      774, 260, 1029, -1, 7, 1289, 260, 261, 260, 516, 
      260, 1284, 261, 1284, 260, 1540, -1, 7, 1289, 260, 
      260, 515, 772, 260, 1284, 261, 1284, 270, -1, 8, 
      4868, 515, 772, 260, 1284, 261, 1284, 270, -1, 264, 
      1797, 1285, 515, 772, 260, 1284, 261, 1284, 260, -1, 
      531, 1284, 516, 516, 517, 772, 518, 773, 261, 1284, 
      -1, 786, 1284, 516, 516, 779, 526, 524, -1, 1296, 
      1284, 516, 516, 1033, 1037, 778, -1, 2061, 1284, 516, 
      516, 1541, 2054, 260, 1032, -1 };
  
  static int centerX;
  
  static int centerY;
  
  static int progressTotal;
  
  static int progressDone;
  
  static boolean backgroundDrawn;
  
  static boolean progressDrawn;
  
  LoadingArt() {}
  
  static void resetFlags() {
    backgroundDrawn = false;
    progressDrawn = false;
  }
  
  static void setCenter(int width, int height) {
    centerX = width / 2;
    centerY = height / 2;
  }
  
  static void drawScreen(Graphics graphics, int cx, int cy, MIDlet midlet) {
    // Cancels any translation so the fills below land at absolute screen coordinates.
    graphics.translate(-graphics.getTranslateX(), -graphics
        .getTranslateY());
    graphics.setColor(0);
    graphics.fillRect(0, 0, cx * 2, cy * 2);
    drawGradient(graphics, cx, cy - 32);
    drawPixelRuns(graphics, pixelRuns, cx - 44, cy - 28);
    drawLoadingText(graphics, cx, cy, midlet);
  }
  
  static void drawGradient(Graphics graphics, int cx, int top) {
    // Six passes (b = 0, 2, ..., 10) of four rows each cover rows top to top+23. Even rows get the
    // brighter color and odd rows the darker one, and both brighten toward the middle; the bright
    // blue goes from 39 at b = 0 to 235 at b = 10.
    for (byte b = 0; b < 12; b += 2) {
      graphics.setColor(60 * (b + 1) / 12, 100 * (b + 1) / 12, 255 * (b + 2) / 13);
      graphics.drawLine(0, top + b, cx * 2, top + b);
      graphics.drawLine(0, top + 22 - b, cx * 2, top + 22 - b);
      graphics.setColor(20, 40 * (b + 1) / 12, 80 * (b + 1) / 12);
      graphics.drawLine(0, top + 1 + b, cx * 2, top + 1 + b);
      graphics.drawLine(0, top + 23 - b, cx * 2, top + 23 - b);
    } 
  }
  
  static void drawPixelRuns(Graphics graphics, int[] runs, int left, int y) {
    int i = left;
    int b = 0;
    graphics.setColor(16777215);
    while (b < runs.length) {
      // The inner loop stops only at -1, so the table has to end with -1.
      while (runs[b] != -1) {
        // Each gap counts from the end of the previous run, not from left; e.g. 2 * 256 + 3 skips
        // 2 pixels and draws 3.
        int j = i + runs[b] / 256;
        int k = j + runs[b] % 256;
        graphics.drawLine(j, y, k - 1, y);
        i = k;
        b++;
      } 
      i = left;
      y++;
      b++;
    } 
  }
  
  static void drawLoadingText(Graphics graphics, int cx, int cy, MIDlet midlet) {
    if (midlet == null)
      return; 
    Font font = Font.getDefaultFont();
    int i = font.getHeight() + 1;
    try {
      graphics.setColor(15790320);
      String str = midlet.getAppProperty("GmodeLoadingText-1");
      // A line is drawn centered below the middle only if it is narrower than cx * 2; lines are
      // the font height plus one apart.
      if (str != null && font.stringWidth(str) < cx * 2)
        graphics.drawString(str, cx, cy + i, 16 | 0x1); 
      str = midlet.getAppProperty("GmodeLoadingText-2");
      if (str != null && font.stringWidth(str) < cx * 2)
        graphics.drawString(str, cx, cy + i * 2, 16 | 0x1); 
      str = midlet.getAppProperty("GmodeLoadingText-3");
      if (str != null && font.stringWidth(str) < cx * 2)
        graphics.drawString(str, cx, cy + i * 3, 16 | 0x1); 
      str = null;
      System.gc();
    } catch (Exception exception) {}
  }
  
  static void drawProgress(Graphics graphics) {
    // progressTotal must be non-zero; e.g. 3 of 12 gives 25 percent.
    int i = progressDone * 100 / progressTotal;
    drawProgressBar(graphics, centerX, centerY, i);
  }
  
  static void drawProgressBar(Graphics graphics, int cx, int y, int percent) {
    byte b = 10;
    graphics.setColor(6702148);
    graphics.fillRect(b, y, cx * 2 - b * 2, 3);
    graphics.setColor(4491434);
    graphics.drawRect(b - 1, y, cx * 2 - b * 2, 3);
    graphics.setColor(6711039);
    // With cx 120 the inner width is 220, so 50 percent fills 220 * 50 / 100 - 1 = 109 pixels.
    graphics.fillRect(b, y + 1, (cx * 2 - b * 2) * percent / 100 - 1, 2);
  }
}
