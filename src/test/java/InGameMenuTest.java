/*
 * Opens the menu during play and checks its entries, the return to play, the options list, which
 * holds only the sound setting, and the question asked before going to the title.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InGameMenuTest {
  @Test
  public void menuDuringPlayContinuesShowsOptionsAndAsksBeforeTitle() {
    Phone.start();
    Phone.startBoard(0);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(20);
    int[] items = {1, 2, 3, 5, 7, 8};
    assertArrayEquals(items, Phone.menuItems());
    Phone.press(Phone.SELECT);
    // Select on the first entry returns to play (subPhase 40).
    Phone.waitForPlay(40);
    assertEquals("Menu", Phone.softKey(0));
    assertEquals("Search", Phone.softKey(1));

    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(20);
    Phone.press(Phone.DOWN, 2);
    Phone.press(Phone.SELECT);
    assertArrayEquals("only the sound here", new int[] {9}, Phone.menuItems());
    Phone.press(Phone.RIGHT_SOFT);
    assertArrayEquals(items, Phone.menuItems());

    Phone.press(Phone.DOWN, 4);
    Phone.press(Phone.SELECT);
    assertEquals("Current record will be lost", 3, Phone.field("drawStep"));
    Phone.press(Phone.RIGHT_SOFT);
    // No (the right soft key) closes the question (stateStep 0); Select then asks it again, and
    // Yes goes to the title.
    assertEquals(0, Phone.field("stateStep"));
    Phone.press(Phone.SELECT);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(10);
  }
}
