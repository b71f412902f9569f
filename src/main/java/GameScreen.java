/*
 * Turns MIDP key events into game input. Press, release and repeat events map each platform key
 * code to a small action number through mapKey. Presses go into a shared 16-slot ring queue, and
 * every event updates the shared bit mask keyMask. Each processInput call takes one queued action
 * and compares the mask with the previous call to produce auto-repeat actions.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseCanvas implements Runnable {
  protected int keyState;
  
  protected int newAction;
  
  protected int currentAction;
  
  private int prevKeyState = 0;
  
  public int repeatCount = 0;
  
  static long lastTick = 0L;
  
  static long timeoutMs = 2000L;
  
  static boolean enabled = false;
  
  static long lastPaintTime = 0L;
  
  static long idleTimeout = 1000L;
  
  boolean initialized;
  
  int hitCount;
  
  int repeatDelay = 50;
  
  int frame = 0;
  
  private boolean active = true;
  
  private boolean loaded = false;
  
  /**
   * Indexed by the action number from mapKey; each entry is the bit that action sets in keyMask,
   * and a 0 entry, as at index 0, leaves the mask unchanged.
   */
  static final int[] keyBits = new int[] { 
      0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 
      512, 1024, 2048, 65536, 8192, 16384, 4096, 32768, 131072, 262144, 
      524288, 0, 0 };
  
  static int[] keyQueue = new int[16];
  
  static int queueHead = 0;
  
  static int queueTail = 0;
  
  public static int keyMask;
  
  static boolean skipDraw = false;
  
  GameScreen() {
    this.initialized = false;
    // ScreenConfig.scale is static, so constructing any GameScreen changes it for every reader.
    ScreenConfig.scale = 2;
  }
  
  private void resetFrame() {
    this.frame = 0;
  }
  
  public void update() {}
  
  public void mainLoop() {}
  
  /**
   * Resets the frame counter, then calls update and mainLoop in that order; both are empty in this
   * class.
   */
  public void run() {
    resetFrame();
    update();
    mainLoop();
  }
  
  protected void drawContent(Graphics graphics) {
    // A gap of more than idleTimeout ms between paints clears every held-key bit, so keys held
    // before such a pause do not stay set after it.
    if (GameScreen.lastPaintTime + GameScreen.idleTimeout < System.currentTimeMillis())
      GameScreen.keyMask = 0; 
    GameScreen.lastPaintTime = System.currentTimeMillis();
    this.hitCount = 0;
    // skipDraw suppresses only renderFrame; the timing and hitCount reset above still run.
    if (skipDraw)
      return; 
    renderFrame(graphics);
  }
  
  public void renderFrame(Graphics graphics) {}
  
  protected synchronized int mapKey(int keyCode) {
    // Unknown keys give 0, which callers treat as no input; digits give 1 to 10, star 11, pound
    // 12, a few raw codes get fixed numbers, and anything else falls back to the platform game
    // action.
    int i = 0;
    if (keyCode == KEY_NUM0) {
      i = 1;
    } else if (keyCode == KEY_NUM1) {
      i = 2;
    } else if (keyCode == KEY_NUM2) {
      i = 3;
    } else if (keyCode == KEY_NUM3) {
      i = 4;
    } else if (keyCode == KEY_NUM4) {
      i = 5;
    } else if (keyCode == KEY_NUM5) {
      i = 6;
    } else if (keyCode == KEY_NUM6) {
      i = 7;
    } else if (keyCode == KEY_NUM7) {
      i = 8;
    } else if (keyCode == KEY_NUM8) {
      i = 9;
    } else if (keyCode == KEY_NUM9) {
      i = 10;
    } else if (keyCode == KEY_STAR) {
      i = 11;
    } else if (keyCode == KEY_POUND) {
      i = 12;
    } else if (keyCode == 0) {
      i = 22;
    } else if (keyCode == -6) {
      i = 18;
    } else if (keyCode == -7) {
      i = 19;
    } else if (keyCode == -5) {
      i = 20;
    } else if (keyCode == -10) {
      i = 13;
    } else {
      int j = getGameAction(keyCode);
      if (j == FIRE) {
        i = 13;
      } else if (j == UP) {
        i = 16;
      } else if (j == DOWN) {
        i = 17;
      } else if (j == LEFT) {
        i = 14;
      } else if (j == RIGHT) {
        i = 15;
      } 
    } 
    return i;
  }
  
  protected synchronized void keyPressed(int keyCode) {
    int i = mapKey(keyCode);
    if (i != 0) {
      // Only presses are queued, so each press yields one queued action while repeats and releases
      // touch just the mask.
      queueKey(i);
      keyMask |= keyBits[i];
    } 
  }
  
  protected synchronized void keyReleased(int keyCode) {
    int i = mapKey(keyCode);
    if (i != 0)
      keyMask &= ~keyBits[i]; 
  }
  
  protected synchronized void keyRepeated(int keyCode) {
    int i = mapKey(keyCode);
    if (i != 0)
      keyMask |= keyBits[i]; 
  }
  
  int pollKey() {
    if (queueHead == queueTail)
      return 0; 
    int i = keyQueue[queueHead++];
    queueHead &= 0xF;
    return i;
  }
  
  void clearKeys() {
    // Moving head up to tail empties the queue; together with the cleared mask this discards
    // pending presses and held keys.
    queueHead = queueTail;
    keyMask = 0;
  }
  
  void queueKey(int action) {
    int i = queueHead & 0xF;
    // Pending count is (tail - head) & 0xF, and a new action is kept only while fewer than 14 are
    // pending; e.g. head 3, tail 1 gives 14, so the action is dropped.
    if ((queueTail - i & 0xF) < 14) {
      keyQueue[queueTail++] = action;
      queueTail &= 0xF;
    } 
  }
  
  protected void processInput(int delay, int interval) {
    int i = pollKey();
    this.keyState = keyMask;
    this.currentAction = 0;
    this.newAction = 0;
    // A queued press wins and restarts the repeat count; otherwise an unchanged non-zero mask
    // counts as a held key.
    if (i != 0) {
      this.currentAction = i;
      this.newAction = i;
      this.repeatCount = 0;
    } else if (this.keyState != 0 && this.keyState == this.prevKeyState) {
      this.repeatCount++;
      // interval 0 repeats on every call; otherwise repeats fire from delay onward every interval
      // calls, e.g. delay 5, interval 2 fires at counts 5, 7, 9, and newAction stays 0 for them.
      if (interval == 0 || (this.repeatCount >= delay && (this.repeatCount - delay) % interval == 0)) {
        // Later tests overwrite earlier ones, so with several keys held the highest set bit
        // decides the action.
        if ((this.keyState & 0x1) != 0)
          this.currentAction = 1; 
        if ((this.keyState & 0x2) != 0)
          this.currentAction = 2; 
        if ((this.keyState & 0x4) != 0)
          this.currentAction = 3; 
        if ((this.keyState & 0x8) != 0)
          this.currentAction = 4; 
        if ((this.keyState & 0x10) != 0)
          this.currentAction = 5; 
        if ((this.keyState & 0x20) != 0)
          this.currentAction = 6; 
        if ((this.keyState & 0x40) != 0)
          this.currentAction = 7; 
        if ((this.keyState & 0x80) != 0)
          this.currentAction = 8; 
        if ((this.keyState & 0x100) != 0)
          this.currentAction = 9; 
        if ((this.keyState & 0x200) != 0)
          this.currentAction = 10; 
        if ((this.keyState & 0x400) != 0)
          this.currentAction = 11; 
        if ((this.keyState & 0x800) != 0)
          this.currentAction = 12; 
        if ((this.keyState & 0x1000) != 0)
          this.currentAction = 16; 
        if ((this.keyState & 0x2000) != 0)
          this.currentAction = 14; 
        if ((this.keyState & 0x4000) != 0)
          this.currentAction = 15; 
        if ((this.keyState & 0x8000) != 0)
          this.currentAction = 17; 
        if ((this.keyState & 0x10000) != 0)
          this.currentAction = 13; 
        if ((this.keyState & 0x20000) != 0)
          this.currentAction = 18; 
        if ((this.keyState & 0x40000) != 0)
          this.currentAction = 19; 
        if ((this.keyState & 0x80000) != 0)
          this.currentAction = 20; 
        if ((this.keyState & 0x100000) != 0)
          this.currentAction = 21; 
      } 
    } else {
      this.repeatCount = 0;
    } 
    this.prevKeyState = this.keyState;
  }
  
  Image loadImage(InputStream in, byte[] buffer) {
    try {
      // Two big-endian 16-bit values: i is where the data starts in buffer and j how many bytes
      // follow.
      int i = (in.read() << 8) + in.read();
      int j = (in.read() << 8) + in.read();
      // The stream fills buffer[i..i+j) but the image is decoded from buffer[0..i+j), so the
      // caller must already have put the first i bytes in place; e.g. i 20, j 300 decodes 320
      // bytes.
      new DataInputStream(in).readFully(buffer, i, j);
      return Image.createImage(buffer, 0, i + j);
    } catch (Exception exception) {
      // A read, bounds or decode failure gives null instead of an exception.
      return null;
    } 
  }
}
