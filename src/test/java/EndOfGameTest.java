/*
 * Plays each way a game can end: a cleared board, no pair left, time up and giving up. Boards are
 * set up by writing straight into the game's grid, then the helpers wait for the message box and
 * the game-over state 50. Each test goes back to the title (state 10), because the next one begins
 * with Phone.startBoard from there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// each game starts from the title and ends back there
public class EndOfGameTest {
  @BeforeClass
  public static void start() {
    Phone.start();
  }

  /**
   * Empties each cell of the 10x10 board, indexed [x][y].
   */
  static void clearBoard(int[][] grid) {
    for (int x = 0; x < 10; x++)
      for (int y = 0; y < 10; y++)
        grid[x][y] = -1;
  }

  // the message box (green frame), then GAME OVER with Title / Retry
  static void assertGameOver(final int resultType) {
    // resultType chooses the message, and green pixels on the screen show that its box has been
    // drawn.
    Phone.waitFor(() -> Phone.field("resultType") == resultType && Phone.pixels(0x00FF00) > 0);
    Phone.waitForState(50);
    assertEquals("Title", Phone.softKey(0));
    assertEquals("Retry", Phone.softKey(1));
  }

  // from the result, `key` leads to the level select; Back twice returns to the title
  static void backToTitle(int key) {
    Phone.press(key);
    Phone.waitForPlay(11);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForState(20);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForState(10);
  }

  @Test
  public void clearedBoardShowsTheResultWithBonusesAndANewRecord() {
    Phone.startBoard(0);
    PairLinkGame g = Phone.game();
    int target = g.getTargetTile();
    // the 18 pairs side by side: tiles 0..6 first (sequence bonus), the target tile last (bonus tile)
    for (int p = 0; p < 18; p++) {
      // p 0..6 deal tiles 0..6, p 7..16 alternate 8 and 7 (p = 7 gives 8, p = 8 gives 7), and p 17
      // gets the target tile. Three pairs go in each row, in columns 2-3, 4-5 and 6-7 of rows
      // 2..7, so p = 4 fills (4,3) and (5,3).
      int value = p < 7 ? p : p == 17 ? target : 7 + p % 2;
      g.grid[2 + p % 3 * 2][2 + p / 3] = value;
      g.grid[3 + p % 3 * 2][2 + p / 3] = value;
    }
    for (int p = 0; p < 18; p++) {
      Phone.pick(2 + p % 3 * 2, 2 + p / 3);
      Phone.pick(3 + p % 3 * 2, 2 + p / 3);
      // Play resumes (subPhase 40) after every link but the last; the last one empties the board,
      // and the canvas then waits in subPhase 121.
      if (p < 17)
        Phone.waitForPlay(40);
    }
    Phone.waitForPlay(121);
    Phone.press(Phone.SELECT);
    Phone.waitFor(() -> Phone.state() == 50 && Phone.field("stateStep") == 1);
    // 50000 for linking tiles 0..6 in a row and 10000 for the target tile last; the total adds the
    // time bonus in whole seconds, so 123456 ms left gives 123000.
    assertEquals(50000, g.getChainScore());
    assertEquals(10000, g.getTargetBonus());
    assertEquals(g.getTimeLeft() / 1000 * 1000, g.getBonus());
    int score = g.getTotalScore();
    assertEquals(g.getBonus() + 60000, score);
    assertEquals(score, ((int[]) Phone.get("hiScores"))[0]);
    // bestTimes keeps whole seconds.
    assertEquals(g.getTimeLeft() / 1000, ((int[]) Phone.get("bestTimes"))[0]);
    assertTrue(((Boolean) Phone.get("newRecord")).booleanValue());
    Phone.waitFor(() -> Phone.pixels(0xFFFF00) > 0);

    // Next goes on to the level select
    backToTitle(Phone.LEFT_SOFT);
  }

  @Test
  public void noPairLeftEndsTheGame() {
    Phone.startBoard(0);
    int[][] grid = Phone.game().grid;
    clearBoard(grid);
    // A 2x2 square with the 0s and the 1s crosswise. No path of at most two turns joins either
    // pair, so once the 2s are linked no pair is left.
    grid[3][3] = grid[4][4] = 0;
    grid[4][3] = grid[3][4] = 1;
    grid[6][6] = grid[7][6] = 2;
    Phone.pick(6, 6);
    Phone.pick(7, 6);
    assertGameOver(1);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(10);
  }

  @Test
  public void timeUpEndsTheGameAndRetryChoosesALevel() {
    Phone.startBoard(0);
    final PairLinkGame g = Phone.game();
    // drainTime is called on every poll until it returns 0 and the game reports result 3.
    Phone.waitFor(() -> g.drainTime(300000) == 0 && Phone.field("resultType") == 3);
    assertGameOver(3);
    // Retry
    backToTitle(Phone.RIGHT_SOFT);
  }

  @Test
  public void giveUpEndsTheGame() {
    Phone.startBoard(0);
    // From the in-game menu, Select on the second entry gives up.
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(20);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    assertGameOver(2);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(10);
  }
}
