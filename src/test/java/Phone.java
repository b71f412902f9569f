import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.assertTrue;

// Runs the Jong MIDlet in MicroEmulator's headless mode and drives it by key codes, as the host does.
class Phone {
  /**
   * MicroEmulator's key codes: negative values for the soft keys, select and the arrows.
   */
  static final int SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

  static Jong midlet;
  static JongCanvas canvas;

  interface Condition {
    boolean holds();
  }

  // starts the MIDlet and waits for the title screen
  static void start() {
    launch();
    waitForState(10);
  }

  static void launch() {
    Headless.main(new String[] {"--usesystemclassloader", "Jong", "--propertiesjad", "Jong.jad"});
    // The MIDlet and its canvas appear only after the emulator has started, so both are polled.
    waitFor(() -> {
      midlet = (Jong) MIDletBridge.getCurrentMIDlet();
      if (midlet != null)
        canvas = (JongCanvas) Display.getDisplay(midlet).getCurrent();
      return canvas != null;
    });
  }

  // what the next run of the game reads from the RecordStore
  static JongCanvas nextRun() {
    // A fresh canvas that reads the RecordStore checks what was saved, not what is in memory.
    JongCanvas next = new JongCanvas(midlet);
    next.loadRecords();
    return next;
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  // presses and releases a key, then waits for the end of the frame that took it
  static void press(int keyCode) {
    // Waits until the key queue has moved and been fully drained, then for one more frame, so the
    // key's effect is visible when press returns.
    final int tail = GameScreen.queueTail;
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
    waitFor(() -> GameScreen.queueTail != tail && GameScreen.queueHead == GameScreen.queueTail);
    final int frame = JongCanvas.frameCount;
    waitFor(() -> JongCanvas.frameCount != frame);
  }

  static void press(int keyCode, int times) {
    for (int i = 0; i < times; i++)
      press(keyCode);
  }

  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  static void waitFor(Condition condition) {
    // 300 polls of 50 ms give a 15 s timeout.
    for (int i = 0; i < 300; i++) {
      if (condition.holds())
        return;
      sleep(50);
    }
    // Checks once more so that a timeout fails with a message.
    assertTrue("timed out", condition.holds());
  }

  static void waitForState(final int state) {
    waitFor(() -> state() == state);
  }

  static void waitForPlay(final int subPhase) {
    waitFor(() -> state() == 30 && field("subPhase") == subPhase);
  }

  static Object get(String name) {
    return get(canvas, name);
  }

  // a private field of the canvas `owner`
  static Object get(JongCanvas owner, String name) {
    return get(JongCanvas.class, owner, name);
  }

  static Object get(Class type, Object owner, String name) {
    try {
      Field f = type.getDeclaredField(name);
      // The fields read here are private.
      f.setAccessible(true);
      return f.get(owner);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static int field(String name) {
    return ((Integer) get(name)).intValue();
  }

  static int state() {
    return field("currentState");
  }

  static PairLinkGame game() {
    return (PairLinkGame) get("gameLogic");
  }

  // the label of the left (0) or right (1) soft key
  static String softKey(int side) {
    // The soft key indices are offset by 2 into commands.
    return canvas.commands[field(side == 0 ? "leftCmdIndex" : "rightCmdIndex") + 2].getLabel();
  }

  static int[] menuItems() {
    // A copy, so a test cannot change the live menu.
    return (int[]) MenuPanel.order.clone();
  }

  // how many pixels of the screen have this colour
  static int pixels(int rgb) {
    int n = 0;
    BufferedImage screen = (BufferedImage) ((J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice()
        .getDeviceDisplay()).getDisplayImage()).getImage();
    for (int x = 0; x < screen.getWidth(); x++)
      for (int y = 0; y < screen.getHeight(); y++)
        if ((screen.getRGB(x, y) & 0xFFFFFF) == rgb)
          n++;
    return n;
  }

  // from the title: main menu, Select Game, then the level `level` steps to the right, and its board
  static void startBoard(int level) {
    press(SELECT);
    waitForState(20);
    press(SELECT);
    waitForPlay(11);
    // Levels lie to the right of Easy; level 0 presses nothing.
    press(RIGHT, level);
    press(SELECT);
    waitForPlay(40);
  }

  // moves the board cursor to (x, y) with the arrow keys and presses select
  static void pick(int x, int y) {
    PairLinkGame g = game();
    // A distance of zero presses nothing; the cursor takes the direct way and never wraps.
    press(x < g.cursorX ? LEFT : RIGHT, Math.abs(x - g.cursorX));
    press(y < g.cursorY ? UP : DOWN, Math.abs(y - g.cursorY));
    press(SELECT);
  }
}
