/*
 * Holds the board, timer, scoring and hints of a tile-linking puzzle on a 10 by 10 grid indexed
 * [x][y]: cells 1 to 8 are playable, rows and columns 0 and 9 form a border the path search also
 * scans, and negative values are empty. generateLevel reshuffles until some pair can connect, then
 * resetState sets the cursor, selection, time and hints. The caller moves the cursor and calls
 * selectTile; after a result of 3 it can read matchX, matchY, pathX and pathY and then calls
 * removeMatchedPair.
 */
import java.util.Random;

class PairLinkGame implements GameConstants {

    /**
     * Index into LEVEL_LAYOUTS and HINT_COUNTS; resetState sets a time limit only for 0 to 3.
     */
    private int level;
    private int bonus;     //1000's of points for each remaining seconds
    /**
     * Added to by addElapsed and cleared only by generateLevel, apart from timeLeft.
     */
    private int elapsed;
    /**
     * Milliseconds; drainTime lowers it and applyTimeBonus turns it into points.
     */
    private int timeLeft;
    private int remainingTiles;
    private int hints;
    /**
     * Value of a random occupied cell at generation; clearing it as the final pair adds 10000 to
     * targetBonus.
     */
    private int targetTile;
    private int targetBonus;
    /**
     * Highest value in the current run of matches taken in order from 0, or -1 when no run is
     * active.
     */
    private int chainCount;
    private int chainScore;
    int cursorX, cursorY;
    int prevX, prevY;
    /**
     * Value of the first selected tile or -1; selX and selY hold its cell.
     */
    int selectedTile;
    int selX, selY;
    int[][] grid = new int[10][10];
    int[][] initialGrid = new int[10][10];
    int[] matchX = new int[2];
    int[] matchY = new int[2];
    /**
     * Route of the last match: first tile, two corners, second tile; a corner repeats an end point
     * when the route needs fewer turns.
     */
    int[] pathX = new int[4];
    int[] pathY = new int[4];
    int[] hintX = new int[2];
    int[] hintY = new int[2];
    private final Random random = new Random();
    private JongCanvas listener;
    /**
     * First tiles already offered in the current hint pass; they are also skipped as partners.
     */
    private boolean[][] hintVisited = new boolean[10][10];
    private int hintScanX;
    private int hintScanY;

    PairLinkGame(JongCanvas listener) {
        this.listener = listener;
    }

    /**
     * Re-copies the layout, numbers and shuffles it until hasPossibleMatch finds a connectable
     * pair, then snapshots it, picks the target and resets per-level state.
     */
    void generateLevel(int stage) {
        this.level = stage;
        do {
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    // Layouts are stored row first, so the indices are swapped to fill the [x][y]
                    // grid.
                    grid[i][j] = GameConstants.LEVEL_LAYOUTS[level][j][i];
                }
            }
            // Stage 3 keeps its stored values; break leaves the loop without the hasPossibleMatch
            // test.
            if (stage == 3) {
                break;
            }
            // number the occupied cells so that each tile value appears four times
            int tileId = 0;
            // When the count reaches 4 the next value starts, so 18 occupied cells get values 0 to
            // 3 four times each and 4 twice.
            int count = 0;
            for (int i = 1; i <= 8; i++) {
                for (int j = 1; j <= 8; j++) {
                    if (grid[i][j] >= 0) {
                        grid[i][j] = tileId;
                        count++;
                        if (count >= 4) {
                            tileId++;
                            count = 0;
                        }
                    }
                }
            }

            // shuffle, avoiding swaps that put equal tiles next to each other
            for (int i = 1; i <= 8; i++) {
                for (int j = 1; j <= 8; j++) {
                    if (grid[i][j] < 0) {
                        continue;
                    }
                    // The partner must be occupied, in another column and row, hold a different
                    // value, and its value must differ from the four neighbours of (i, j), where
                    // it will land.
                    int swapX, swapY;
                    do {
                        // The absolute value modulo 8, plus 1, yields a playable index from 1 to
                        // 8.
                        swapX = Math.abs(random.nextInt()) % 8 + 1;
                        swapY = Math.abs(random.nextInt()) % 8 + 1;
                    } while (i == swapX || j == swapY
                            || grid[swapX][swapY] < 0
                            || grid[i][j] == grid[swapX][swapY]
                            || grid[i - 1][j] == grid[swapX][swapY]
                            || grid[i + 1][j] == grid[swapX][swapY]
                            || grid[i][j - 1] == grid[swapX][swapY]
                            || grid[i][j + 1] == grid[swapX][swapY]);
                    int tmp = grid[i][j];
                    grid[i][j] = grid[swapX][swapY];
                    grid[swapX][swapY] = tmp;
                }
            }
        } while (!hasPossibleMatch());
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                initialGrid[i][j] = grid[i][j];
            }
        }
        int x, y;
        // Repeats until it hits an occupied playable cell; that cell's value becomes the target.
        do {
            x = Math.abs(random.nextInt()) % 8 + 1;
            y = Math.abs(random.nextInt()) % 8 + 1;
        } while (grid[x][y] < 0);
        targetTile = grid[x][y];
        countRemainingTiles();
        resetState();
        elapsed = 0;
    }

    private void resetState() {
        cursorX = 1;
        cursorY = 1;
        prevX = cursorX;
        prevY = cursorY;
        selX = 1;
        selY = 1;
        selectedTile = -1;
        targetBonus = 0;
        chainCount = -1;
        chainScore = 0;
        bonus = 0;
        hints = GameConstants.HINT_COUNTS[level];
        switch (level) {
            // Milliseconds, so 300000 is five minutes; a level outside 0 to 3 keeps the previous
            // timeLeft.
            case 0: timeLeft = 300000; break;
            case 1: timeLeft = 240000; break;
            case 2: timeLeft = 180000; break;
            case 3: timeLeft = 300000; break;
        }
        resetHintScan();
    }

    void onUpdate() {
    }

    int getHints() {
        return hints;
    }

    int getTargetTile() {
        return targetTile;
    }

    int getTargetBonus() {
        return targetBonus;
    }

    int getChainScore() {
        return chainScore;
    }

    int getBonus() {
        return bonus;
    }

    int getTotalScore() {
        return bonus + targetBonus + chainScore;
    }

    /**
     * Cuts the remaining time to whole seconds, so 123456 ms left gives a bonus of 123000.
     */
    void applyTimeBonus() {
        bonus = timeLeft / 1000 * 1000;
    }

    void addElapsed(int i) {
        elapsed += i;
    }

    int getElapsed() {
        return elapsed;
    }

    /**
     * Clamps at zero, so draining 500 from 300 returns 0 and isTimeUp becomes true.
     */
    int drainTime(int drain) {
        timeLeft -= drain;
        if (timeLeft < 0) {
            timeLeft = 0;
        }
        return timeLeft;
    }

    int getTimeLeft() {
        return timeLeft;
    }

    boolean isTimeUp() {
        return timeLeft <= 0;
    }

    int getRemainingTiles() {
        return remainingTiles;
    }

    /**
     * Counts occupied playable cells once per level; removeMatchedPair then lowers it by two per
     * pair.
     */
    private void countRemainingTiles() {
        remainingTiles = 0;
        for (int i = 1; i <= 8; i++) {
            for (int k = 1; k <= 8; k++) {
                if (grid[i][k] >= 0) {
                    remainingTiles++;
                }
            }
        }
    }

    /**
     * Wraps within 1 to 8: the 0-based index plus 8 stays non-negative for steps down to -8, so x
     * 8 with dx 1 gives 1 and x 1 with dx -1 gives 8.
     */
    void moveCursor(int dx, int dy) {
        prevX = cursorX;
        prevY = cursorY;
        cursorX = (cursorX - 1 + dx + 8) % 8 + 1;
        cursorY = (cursorY - 1 + dy + 8) % 8 + 1;
    }

    /**
     * Second call on a different value or an unreachable tile returns 0 and keeps the first
     * selection; the empty cell or the same cell cancels it.
     */
    int selectTile() {
        if (selectedTile == -1) {
            if (grid[cursorX][cursorY] == -1) {
                return 0; //SELECT_EMPTY_TILE;
            }
            selX = cursorX;
            selY = cursorY;
            selectedTile = grid[cursorX][cursorY];
            return 2; //SELECT_FIRST_TILE;
        }
        if (grid[cursorX][cursorY] == -1) {
            selectedTile = -1;
            return 1; //SELECT_CANCELED;
        }
        if (selX == cursorX && selY == cursorY) {
            selectedTile = -1;
            return 1; //SELECT_CANCELED;
        }
        // The route check also fills pathX and pathY.
        if (grid[cursorX][cursorY] == selectedTile && canConnectWithTurns(cursorX, cursorY, selX, selY)) {
            matchX[0] = cursorX;
            matchY[0] = cursorY;
            matchX[1] = selX;
            matchY[1] = selY;
            // remainingTiles drops only in removeMatchedPair, so 2 here means this pair clears the
            // board.
            if (remainingTiles == 2 && targetTile == selectedTile) {
                targetBonus += 10000;
            }
            // Matching 0, 1, ... 6 in a row adds 50000 and ends the run; a 0 starts a new run and
            // any other value ends it, so matches 0, 1, 2, 5 leave chainCount at -1.
            if (chainCount + 1 == selectedTile) {
                chainCount = selectedTile;
                if (selectedTile == 6) {
                    chainScore += 50000;
                    chainCount = -1;
                }
            } else if (selectedTile == 0) {
                chainCount = 0;
            } else {
                chainCount = -1;
            }
            selectedTile = -1;
            return 3; //SELECT_MATCHED;
        }
        return 0;
    }

    /**
     * Call only after selectTile returned 3; it empties the two cells stored in matchX and matchY.
     */
    void removeMatchedPair() {
        grid[matchX[0]][matchY[0]] = -1;
        grid[matchX[1]][matchY[1]] = -1;
        remainingTiles -= 2;
    }

    /**
     * Returns the last column before the first tile, or 9 if none; called with x + 1 it gives how
     * far a tile at x can move right, so a tile at 3 with the next tile at 6 gives 5, and with one
     * at 4 gives 3.
     */
    private int findTileRight(int from, int to, int y) {
        for (int x = from; x <= to; x++) {
            if (grid[x][y] >= 0) {
                return x - 1;
            }
        }
        return 9;
    }

    /**
     * Leftward mirror of findTileRight, returning the column after the first tile or 0.
     */
    private int findTileLeft(int from, int to, int y) {
        for (int x = from; x >= to; x--) {
            if (grid[x][y] >= 0) {
                return x + 1;
            }
        }
        return 0;
    }

    /**
     * Same scan down a column, returning the row before the first tile or 9.
     */
    private int findTileDown(int from, int to, int x) {
        for (int y = from; y <= to; y++) {
            if (grid[x][y] >= 0) {
                return y - 1;
            }
        }
        return 9;
    }

    /**
     * Upward scan, returning the row after the first tile or 0.
     */
    private int findTileUp(int from, int to, int x) {
        for (int y = from; y >= to; y--) {
            if (grid[x][y] >= 0) {
                return y + 1;
            }
        }
        return 0;
    }

    /**
     * Tests only the cells strictly between xA and xB; end points are not checked, and equal or
     * adjacent columns count as clear.
     */
    private boolean isHorizontalPathClear(int xA, int xB, int y) {
        int start;
        int end;
        if (xA < xB) {
            start = xA + 1;
            end = xB - 1;
        } else {
            start = xB + 1;
            end = xA - 1;
        }
        if (start > end) {
            return true;
        }
        for (int x = start; x <= end; x++) {
            if (grid[x][y] >= 0) {
                return false;
            }
        }

        return true;
    }

    private boolean isVerticalPathClear(int yA, int yB, int x) {
        int start;
        int end;
        if (yA < yB) {
            start = yA + 1;
            end = yB - 1;
        } else {
            start = yB + 1;
            end = yA - 1;
        }
        if (start > end) {
            return true;
        }
        for (int y = start; y <= end; y++) {
            if (grid[x][y] >= 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * minY..maxY is the overlap of both tiles' open column spans, so any row in it joins both
     * vertical legs; a clear row between the columns gives a route of at most two turns, and
     * failing that a shared column is tried.
     */
    private boolean canConnectWithTurns(int x1, int y1, int x2, int y2) {
        boolean found = false;
        int minY = Math.max(findTileUp(y1 - 1, 0, x1), findTileUp(y2 - 1, 0, x2));
        int maxY = Math.min(findTileDown(y1 + 1, 9, x1), findTileDown(y2 + 1, 9, x2));
        int turn;
        // If the whole overlap lies past y1, scan from minY up; if y1 is inside, scan from y1 down
        // to minY and then from y1 + 1 to maxY; otherwise scan from maxY down, so the row nearest
        // y1 is tried first.
        if (y1 < minY) {
            for (turn = minY; turn <= maxY; turn++) {
                if (isHorizontalPathClear(x1, x2, turn)) {
                    found = true;
                    break;
                }
            }

        } else if (y1 < maxY) {
            for (turn = y1; turn >= minY; turn--) {
                if (isHorizontalPathClear(x1, x2, turn)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (turn = y1 + 1; turn <= maxY; turn++) {
                    if (isHorizontalPathClear(x1, x2, turn)) {
                        found = true;
                        break;
                    }
                }

            }
        } else {
            for (turn = maxY; turn >= minY; turn--) {
                if (isHorizontalPathClear(x1, x2, turn)) {
                    found = true;
                    break;
                }
            }

        }
        // For two tiles on one clear row, turn equals y1 and both corners equal the end points.
        if (found) {
            pathX[0] = x1;
            pathY[0] = y1;
            pathX[1] = x1;
            pathY[1] = turn;
            pathX[2] = x2;
            pathY[2] = turn;
            pathX[3] = x2;
            pathY[3] = y2;
            return true;
        }
        // Same search over columns, using the open spans of both tiles' rows.
        int minX = Math.max(findTileLeft(x1 - 1, 0, y1), findTileLeft(x2 - 1, 0, y2));
        int maxX = Math.min(findTileRight(x1 + 1, 9, y1), findTileRight(x2 + 1, 9, y2));

        if (x1 < minX) {
            for (turn = minX; turn <= maxX; turn++) {
                if (isVerticalPathClear(y1, y2, turn)) {
                    found = true;
                    break;
                }
            }

        } else if (x1 < maxX) {
            for (turn = x1; turn >= minX; turn--) {
                if (isVerticalPathClear(y1, y2, turn)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (turn = x1 + 1; turn <= maxX; turn++) {
                    if (isVerticalPathClear(y1, y2, turn)) {
                        found = true;
                        break;
                    }
                }

            }
        } else {
            for (turn = maxX; turn >= minX; turn--) {
                if (isVerticalPathClear(y1, y2, turn)) {
                    found = true;
                    break;
                }
            }

        }
        if (found) {
            pathX[0] = x1;
            pathY[0] = y1;
            pathX[1] = turn;
            pathY[1] = y1;
            pathX[2] = turn;
            pathY[2] = y2;
            pathX[3] = x2;
            pathY[3] = y2;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans the same ranges in plain order, so its answer matches canConnectWithTurns, but it
     * leaves pathX and pathY unchanged for hint and move checks.
     */
    private boolean canConnect(int x1, int y1, int x2, int y2) {
        int minY = Math.max(findTileUp(y1 - 1, 0, x1), findTileUp(y2 - 1, 0, x2));
        int maxY = Math.min(findTileDown(y1 + 1, 9, x1), findTileDown(y2 + 1, 9, x2));
        for (int y = minY; y <= maxY; y++) {
            if (isHorizontalPathClear(x1, x2, y)) {
                return true;
            }
        }
        int minX = Math.max(findTileLeft(x1 - 1, 0, y1), findTileLeft(x2 - 1, 0, y2));
        int maxX = Math.min(findTileRight(x1 + 1, 9, y1), findTileRight(x2 + 1, 9, y2));
        for (int x = minX; x <= maxX; x++) {
            if (isVerticalPathClear(y1, y2, x)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests every ordered pair of distinct occupied playable cells with equal values, stopping at
     * the first that connects.
     */
    boolean hasPossibleMatch() {
        for (int i = 1; i <= 8; i++) {
            for (int j = 1; j <= 8; j++) {
                if (grid[i][j] < 0) {
                    continue;
                }
                for (int k = 1; k <= 8; k++) {
                    for (int l = 1; l <= 8; l++) {
                        if (grid[k][l] < 0 || grid[k][l] != grid[i][j] || i == k && j == l) {
                            continue;
                        }
                        if (canConnect(i, j, k, l)) {
                            return true;
                        }
                    }

                }

            }

        }
        return false;
    }

    /**
     * If no pair remains after the saved position, the scan restarts once from the top so hints
     * cycle; it returns true even when hints is already 0, since the count never goes below zero.
     */
    boolean useHint() {
        if (findNextHintPair()) {
            selectedTile = -1;
            if (hints > 0) {
                hints--;
            }
            return true;
        } else {
            resetHintScan();
        }
        if (findNextHintPair()) {
            selectedTile = -1;
            if (hints > 0) {
                hints--;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called by resetState and by useHint once a pass runs out of pairs.
     */
    private void resetHintScan() {
        for (int i = 0; i < hintVisited.length; i++) {
            for (int j = 0; j < hintVisited[i].length; j++) {
                hintVisited[i][j] = false;
            }
        }
        hintScanX = 1;
        hintScanY = 1;
    }

    // resumes scanning where the previous hint stopped
    private boolean findNextHintPair() {
        for (int i = hintScanX; i <= 8; i++) {
            for (int j = hintScanY; j <= 8; j++) {
                if (grid[i][j] < 0) {
                    continue;
                }
                for (int k = 1; k <= 8; k++) {
                    for (int l = 1; l <= 8; l++) {
                        if (grid[k][l] < 0 || grid[k][l] != grid[i][j] || i == k && j == l || hintVisited[k][l]) {
                            continue;
                        }
                        if (canConnect(i, j, k, l)) {
                            hintX[0] = i;
                            hintY[0] = j;
                            hintX[1] = k;
                            hintY[1] = l;
                            hintVisited[i][j] = true;
                            hintScanX = i;
                            hintScanY = j + 1;
                            return true;
                        }
                    }

                }

            }

            // Later columns start again from row 0.
            hintScanY = 0;
        }
        return false;
    }

}
