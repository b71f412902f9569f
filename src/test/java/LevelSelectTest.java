/*
 * Checks the level select screen: Left and Right change the level and the board behind it, the
 * arrows move, and Select starts play on the board that was shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelSelectTest {
  // the board holds a tile exactly where the level's layout does
  static void assertLayout(int level) {
    int[][] grid = Phone.game().grid;
    for (int x = 0; x < 10; x++)
      for (int y = 0; y < 10; y++)
        assertEquals(GameConstants.LEVEL_LAYOUTS[level][y][x] >= 0, grid[x][y] >= 0);
  }

  @Test
  public void leftAndRightChooseTheLevelAndSelectStartsItsBoard() {
    Phone.start();
    Phone.press(Phone.SELECT);
    Phone.waitForState(20);
    Phone.press(Phone.SELECT);
    Phone.waitForPlay(11);
    assertEquals(0, JongCanvas.levelIndex);
    assertLayout(0);
    int phase = JongCanvas.arrowPhase;
    Phone.press(Phone.RIGHT);
    // The pause lets the frames after the key run, so the new board and the arrows' phase can be
    // read.
    Phone.sleep(300);
    assertEquals(1, JongCanvas.levelIndex);
    assertLayout(1);
    assertTrue("the arrows bob", JongCanvas.arrowPhase > phase);
    // Left twice from Normal (1) wraps round to Hard (2): 1, then 0, then 2.
    Phone.press(Phone.LEFT, 2);
    Phone.sleep(300);
    assertEquals(2, JongCanvas.levelIndex);
    assertLayout(2);

    Phone.press(Phone.SELECT);
    Phone.waitForPlay(40);
    assertLayout(2);
    assertEquals("Menu", Phone.softKey(0));
    assertEquals("Search", Phone.softKey(1));
    // Hard has 3 hints and at most 180000 ms, which is 3 minutes.
    assertEquals(3, Phone.game().getHints());
    assertTrue(Phone.game().getTimeLeft() <= 180000);
  }
}
