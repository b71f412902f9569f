import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
  @Test
  public void cursorSelectionCancelLinkRefuseAndTimer() {
    Phone.start();
    // Hard fills the whole 8x8 inner board.
    Phone.startBoard(2);
    PairLinkGame g = Phone.game();
    int[][] grid = g.grid;
    int time = g.getTimeLeft();

    // the cursor starts at the corner and wraps round the 8x8 board
    assertEquals(1, g.cursorX);
    assertEquals(1, g.cursorY);
    // From (1,1), Left and Up wrap the cursor to (8,8).
    Phone.press(Phone.LEFT);
    Phone.press(Phone.UP);
    assertEquals(8, g.cursorX);
    assertEquals(8, g.cursorY);

    Phone.press(Phone.SELECT);
    assertEquals(grid[8][8], g.selectedTile);
    Phone.press(Phone.SELECT);
    assertEquals(-1, g.selectedTile);

    // two equal tiles inside the full Hard board, not side by side: no path can join them
    int ax = 0, ay = 0, bx = 0, by = 0;
    // Only the cells from 2 to 7 are searched: on the full board each one is walled in by tiles,
    // so no two of them that aren't neighbours can link. A distance above 1 also rules out a tile
    // paired with itself.
    search:
    for (int i = 2; i <= 7; i++)
      for (int j = 2; j <= 7; j++)
        for (int k = 2; k <= 7; k++)
          for (int l = 2; l <= 7; l++)
            if (grid[i][j] == grid[k][l] && Math.abs(i - k) + Math.abs(j - l) > 1) {
              ax = i; ay = j; bx = k; by = l;
              break search;
            }
    Phone.pick(ax, ay);
    Phone.pick(bx, by);
    assertEquals("refused, the first stays selected", grid[ax][ay], g.selectedTile);
    assertTrue(grid[bx][by] >= 0);
    Phone.pick(ax, ay);
    assertEquals(-1, g.selectedTile);

    // Search shows a pair that links; picking it removes both tiles
    Phone.press(Phone.RIGHT_SOFT);
    Phone.sleep(300);
    ax = g.hintX[0]; ay = g.hintY[0]; bx = g.hintX[1]; by = g.hintY[1];
    Phone.pick(ax, ay);
    Phone.pick(bx, by);
    Phone.waitForPlay(40);
    assertEquals(-1, grid[ax][ay]);
    assertEquals(-1, grid[bx][by]);
    // 64 tiles minus one pair.
    assertEquals(62, g.getRemainingTiles());

    assertTrue("the timer counts down", g.getTimeLeft() < time);
  }
}
