/*
 * Checks the exit question from the title and from the main menu: No goes back to the title, and
 * Yes closes the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitAsksFirstNoReturnsYesClosesTheMidlet() {
    Phone.start();
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(3, Phone.field("stateStep"));
    assertEquals("Yes", Phone.softKey(0));
    assertEquals("No", Phone.softKey(1));
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor(() -> Phone.softKey(0).equals("Start"));
    assertEquals(10, Phone.state());

    Phone.press(Phone.SELECT);
    Phone.waitForState(20);
    // Up from the first entry wraps round to the last one, item 8.
    Phone.press(Phone.UP);
    assertEquals(8, JongCanvas.menu.getSelected());
    Phone.press(Phone.SELECT);
    assertEquals(1, Phone.field("drawStep"));
    // Yes: no frame follows it
    Phone.display().keyPressed(Phone.LEFT_SOFT);
    Phone.display().keyReleased(Phone.LEFT_SOFT);
    Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
  }
}
