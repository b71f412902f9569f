/*
 * Checks that pausing and hiding the MIDlet during play stops the timer, and that on its return
 * the in-game menu opens and the timer runs again only after play resumes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {
  @Test
  public void gameHiddenDuringPlayStopsAndOpensItsMenu() throws Exception {
    Phone.start();
    Phone.startBoard(0);
    final PairLinkGame g = Phone.game();
    // the phone's part: the game is paused and hidden, later started and shown again
    MIDletAccess host = MIDletBridge.getMIDletAccess();
    host.pauseApp();
    Phone.canvas.hideNotify();
    Phone.sleep(300);
    // The time is read only after the first pause, and then compared after another 500 ms.
    final int time = g.getTimeLeft();
    Phone.sleep(500);
    assertEquals("the timer stands while hidden", time, g.getTimeLeft());
    host.startApp();
    Phone.canvas.showNotify();

    // Showing the canvas again opens the in-game menu (state 20) instead of going straight back to
    // play.
    Phone.waitForState(20);
    assertArrayEquals(new int[] {1, 2, 3, 5, 7, 8}, Phone.menuItems());
    Phone.press(Phone.SELECT);
    Phone.waitForPlay(40);
    Phone.waitFor(() -> g.getTimeLeft() < time);
  }
}
