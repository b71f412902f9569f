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
      assertEquals(g.grid[g.hintRows[0]][g.hintCols[0]], g.grid[g.hintRows[1]][g.hintCols[1]]);
    }
    int x = g.hintRows[0], y = g.hintCols[0];
    Phone.press(Phone.RIGHT_SOFT);
    Phone.sleep(300);
    assertEquals(0, g.getHints());
    assertEquals("no new hint at 0", x, g.hintRows[0]);
    assertEquals(y, g.hintCols[0]);
  }
}
