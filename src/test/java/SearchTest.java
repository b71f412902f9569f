/*
 * Checks Search on Normal: five hints, each showing two cells with the same tile, and nothing new
 * once the count is 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchTest {
  @Test
  public void searchShowsLinkablePairsUntilTheHintsRunOut() {
    Phone.start();
    Phone.startBoard(1);
    PairLinkGame g = Phone.game();
    assertEquals(5, g.getHints());
    for (int left = 4; left >= 0; left--) {
      Phone.press(Phone.RIGHT_SOFT);
      Phone.sleep(300);
      assertEquals(left, g.getHints());
      assertEquals(g.grid[g.hintX[0]][g.hintY[0]], g.grid[g.hintX[1]][g.hintY[1]]);
    }
    int x = g.hintX[0], y = g.hintY[0];
    Phone.press(Phone.RIGHT_SOFT);
    Phone.sleep(300);
    assertEquals(0, g.getHints());
    // At 0, Search changes neither the count nor the pair shown.
    assertEquals("no new hint at 0", x, g.hintX[0]);
    assertEquals(y, g.hintY[0]);
  }
}
