/*
 * Tests PairLinkGame alone, with no canvas: dealing each level, links with up to two turns,
 * refused pairs, the sequence bonus, hints and the demo script. Each test starts from level 0's
 * board emptied by emptyBoard, places tiles in grid[x][y], and selects them by setting the cursor.
 * selectTile returns 3 for a link, after which removeMatchedPair empties both cells. It returns 0
 * for a first selection or a refused second one, and 1 when the selected tile or an empty cell is
 * picked next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PairLinkGameTest {
  PairLinkGame game = new PairLinkGame(null);

  @Before
  public void emptyBoard() {
    // generateLevel sets up the game's state first; then every cell is emptied.
    game.generateLevel(0);
    for (int x = 0; x < 10; x++)
      for (int y = 0; y < 10; y++)
        game.grid[x][y] = -1;
  }

  int select(int x, int y) {
    game.cursorX = x;
    game.cursorY = y;
    return game.selectTile();
  }

  int link(int x1, int y1, int x2, int y2) {
    select(x1, y1);
    return select(x2, y2);
  }

  // the path's three segments run along the board's lines, between the two tiles
  void assertPath(int x1, int y1, int x2, int y2) {
    // The path holds four points, from the second tile at index 0 back to the first at index 3, so
    // its three segments can make at most two turns.
    assertEquals(x2, game.pathX[0]);
    assertEquals(y2, game.pathY[0]);
    assertEquals(x1, game.pathX[3]);
    assertEquals(y1, game.pathY[3]);
    for (int i = 0; i < 3; i++)
      assertTrue(game.pathX[i] == game.pathX[i + 1] || game.pathY[i] == game.pathY[i + 1]);
  }

  @Test
  public void layoutsDealEachTileFourTimes() {
    for (int level = 0; level < 3; level++) {
      game.generateLevel(level);
      int[] count = new int[16];
      int cells = 0;
      for (int x = 0; x < 10; x++)
        for (int y = 0; y < 10; y++) {
          assertEquals(GameConstants.LEVEL_LAYOUTS[level][y][x] >= 0, game.grid[x][y] >= 0);
          if (game.grid[x][y] >= 0) {
            count[game.grid[x][y]]++;
            cells++;
          }
        }
      // Tile numbers 0 to cells/4 - 1 appear four times each; Easy's 6x6 block gives 36 cells and
      // tiles 0..8, Normal 48 and Hard 64.
      for (int t = 0; t < cells / 4; t++)
        assertEquals(4, count[t]);
      assertTrue(cells >= 28 && cells <= 64 && cells % 4 == 0);
      assertEquals(cells, game.getRemainingTiles());
      assertEquals(GameConstants.HINT_COUNTS[level], game.getHints());
      // Each dealt board must hold at least one pair that can be linked.
      assertTrue(game.hasPossibleMatch());
    }
  }

  // plays the demo script's keys as JongCanvas.updatePlay does: every selection is taken, a pair
  // is always left to link, and the board is not cleared
  @Test
  public void demoScriptPlaysOnTheDemoBoardAsItIs() {
    game.generateLevel(3);
    for (int x = 0; x < 10; x++)
      for (int y = 0; y < 10; y++)
        assertEquals(GameConstants.LEVEL_LAYOUTS[3][y][x], game.grid[x][y]);
    int[] script = GameConstants.scriptCodes;
    // The script is made of (opcode, param) pairs. Only opcode 1 presses a key: 13 selects, and 14
    // to 17 move left, right, up and down.
    for (int i = 0; i < script.length; i += 2) {
      if (script[i] != 1)
        continue;
      switch (script[i + 1]) {
        case 14: game.moveCursor(-1, 0); break;
        case 15: game.moveCursor(1, 0); break;
        case 16: game.moveCursor(0, -1); break;
        case 17: game.moveCursor(0, 1); break;
        case 13:
          int result = game.selectTile();
          // A result of 0 would mean a refused selection, and the script must have none.
          assertTrue(result != 0);
          if (result == 3) {
            game.removeMatchedPair();
            // A linkable pair must remain after each link, so the demo never gets stuck.
            assertTrue(game.hasPossibleMatch());
          }
      }
    }
    assertTrue(game.getRemainingTiles() > 0);
  }

  @Test
  public void linksStraightWithOneTurnAndWithTwoTurns() {
    game.grid[2][5] = game.grid[6][5] = 0;
    // Same row with nothing between them: a straight link.
    assertEquals(3, link(2, 5, 6, 5));
    assertPath(2, 5, 6, 5);
    game.grid[2][2] = game.grid[4][4] = 1;
    // (2,2) and (4,4) need one turn, at (2,4) or (4,2).
    assertEquals(3, link(2, 2, 4, 4));
    assertPath(2, 2, 4, 4);
    // a tile between them: the path goes round it
    game.grid[3][7] = game.grid[5][7] = 2;
    // Tile 9 at (4,7) blocks the straight line, so the path goes round it through row 6 or row 8
    // with two turns.
    game.grid[4][7] = 9;
    assertEquals(3, link(3, 7, 5, 7));
    assertPath(3, 7, 5, 7);
    game.removeMatchedPair();
    assertEquals(-1, game.grid[3][7]);
    assertEquals(-1, game.grid[5][7]);
  }

  @Test
  public void refusesPairsThatNeedMoreTurnsOrDiffer() {
    // Each path from one 0 to the other meets a 1 or needs three turns. Up, right, down runs into
    // (4,3), and left, down, right runs into (3,4).
    game.grid[3][3] = game.grid[4][4] = 0;
    game.grid[4][3] = game.grid[3][4] = 1;
    assertEquals(0, link(3, 3, 4, 4));
    assertEquals("the first stays selected", 0, game.selectedTile);
    assertEquals(0, select(4, 3));
    assertEquals(1, select(3, 3));
    assertEquals(-1, game.selectedTile);
    assertEquals(0, select(6, 6));
    assertEquals(1, link(3, 3, 6, 6));
  }

  @Test
  public void sequenceBonusNeedsTilesZeroToSixInARow() {
    int[] order = {0, 1, 3, 0, 1, 2, 3, 4, 5, 6};
    for (int i = 0; i < order.length; i++) {
      // Pair i fills columns 1 + i % 4 * 2 and the next one in row 1 + i / 4, so i = 5 fills (3,2)
      // and (4,2). The 0, 1, 3 at the start break the run, and the later 0..6 earn the 50000.
      game.grid[1 + i % 4 * 2][1 + i / 4] = game.grid[2 + i % 4 * 2][1 + i / 4] = order[i];
      assertEquals(3, link(1 + i % 4 * 2, 1 + i / 4, 2 + i % 4 * 2, 1 + i / 4));
      game.removeMatchedPair();
    }
    assertEquals(50000, game.getChainScore());
  }

  @Test
  public void unlimitedHintsNeverRunOut() {
    game.generateLevel(0);
    // Easy's hint count is -1 and stays so after use, and the hinted cells hold the same tile.
    assertTrue(game.useHint());
    assertEquals(-1, game.getHints());
    assertEquals(game.grid[game.hintX[0]][game.hintY[0]], game.grid[game.hintX[1]][game.hintY[1]]);
  }
}
