/*
 * Drives the demo from the main menu through the emulated phone and checks where its script leaves
 * the board. start opens the main menu once for the class, so each test must end back there (state
 * 20) before the next one can open the demo again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class DemoTest {
  @BeforeClass
  public static void start() {
    Phone.start();
    Phone.press(Phone.SELECT);
    Phone.waitForState(20);
  }

  static PairLinkGame startDemo() {
    Phone.press(Phone.DOWN, 4);
    Phone.press(Phone.SELECT);
    Phone.waitForPlay(40);
    assertEquals("Next", Phone.softKey(0));
    assertEquals("Back", Phone.softKey(1));
    return Phone.game();
  }

  @Test
  public void demoLinksItsPairsAndReturnsToTheMenu() {
    PairLinkGame g = startDemo();
    // Next skips the waits
    for (int i = 0; i < 400 && Phone.state() == 30; i++)
      Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(20);
    assertArrayEquals(new int[] {0, 3, 4, 5, 6, 8}, Phone.menuItems());
    // The cells of the layout's pairs 0, 1 and 2, as (x, y), since grid is indexed [x][y]: the 0s
    // at (2,2) and (5,2), the 1s at (2,4) and (4,6), the 2s at (3,1) and (6,1).
    int[][] linked = {{2, 2}, {5, 2}, {2, 4}, {4, 6}, {3, 1}, {6, 1}};
    for (int i = 0; i < linked.length; i++)
      assertEquals(-1, g.grid[linked[i][0]][linked[i][1]]);
    // The demo layout holds 32 tiles, and three linked pairs leave 32 - 6 = 26.
    assertEquals(26, g.getRemainingTiles());
    // An all-zero array: the demo adds no play time to any level.
    assertArrayEquals("no record from the demo", new int[4], (int[]) Phone.get("totalTimes"));
  }

  @Test
  public void backEndsTheDemo() {
    PairLinkGame g = startDemo();
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForState(20);
    // Back stops the script before all three pairs are linked, so more than 26 tiles remain.
    assertTrue(g.getRemainingTiles() > 26);
  }

  @Test
  public void aTextOfOverAHundredCharactersPagesOnNext() {
    String welcome = GameConstants.captions[0];
    // captions is a shared static array, so the finally block puts the first caption back for the
    // tests that follow.
    GameConstants.captions[0] = "Pick two equal tiles that a path of at most two turns joins, and they vanish. "
        + "Clear the whole board before the time runs out.";
    try {
      startDemo();
      BoardRenderer board = (BoardRenderer) Phone.get("board");
      Phone.waitFor(board::isCaptionPending);
      int pages = 1;
      // Each Next press turns one page; the cap of 20 only ends the loop if the caption never
      // clears.
      for (; board.isCaptionPending() && pages < 20; pages++)
        Phone.press(Phone.LEFT_SOFT);
      assertTrue(pages > 2);
    } finally {
      GameConstants.captions[0] = welcome;
    }
    // Back ends the demo, leaving the phone at the main menu.
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForState(20);
  }
}
