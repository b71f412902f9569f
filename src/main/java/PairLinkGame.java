import java.util.Random;

class PairLinkGame implements GameConstants {

    private int level;
    private int bonus;     //1000's of points for each remaining seconds
    private int elapsed;
    private int timeLeft;
    private int remainingTiles;
    private int hints;
    private int targetTile;
    private int targetBonus;
    private int chainCount;
    private int chainScore;
    int cursorRow, cursorCol;
    int prevRow, prevCol;
    int selectedTile;
    int selRow, selCol;
    int[][] grid = new int[10][10];
    int[][] initialGrid = new int[10][10];
    int[] matchRows = new int[2];
    int[] matchCols = new int[2];
    int[] pathRows = new int[4];
    int[] pathCols = new int[4];
    int[] hintRows = new int[2];
    int[] hintCols = new int[2];
    private final Random random = new Random();
    private JongCanvas listener;
    private boolean[][] hintVisited = new boolean[10][10];
    private int hintScanRow;
    private int hintScanCol;

    PairLinkGame(JongCanvas listener) {
        this.listener = listener;
    }

    void generateLevel(int stage) {
        this.level = stage;
        do {
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    grid[i][j] = GameConstants.LEVEL_LAYOUTS[level][j][i];
                }
            }
            if (stage == 3) {
                break;
            }
            // number the occupied cells so that each tile value appears four times
            int tileId = 0;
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
                    int swapRow, swapCol;
                    do {
                        swapRow = Math.abs(random.nextInt()) % 8 + 1;
                        swapCol = Math.abs(random.nextInt()) % 8 + 1;
                    } while (i == swapRow || j == swapCol
                            || grid[swapRow][swapCol] < 0
                            || grid[i][j] == grid[swapRow][swapCol]
                            || grid[i - 1][j] == grid[swapRow][swapCol]
                            || grid[i + 1][j] == grid[swapRow][swapCol]
                            || grid[i][j - 1] == grid[swapRow][swapCol]
                            || grid[i][j + 1] == grid[swapRow][swapCol]);
                    int tmp = grid[i][j];
                    grid[i][j] = grid[swapRow][swapCol];
                    grid[swapRow][swapCol] = tmp;
                }
            }
        } while (!hasPossibleMatch());
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                initialGrid[i][j] = grid[i][j];
            }
        }
        int row, col;
        do {
            row = Math.abs(random.nextInt()) % 8 + 1;
            col = Math.abs(random.nextInt()) % 8 + 1;
        } while (grid[row][col] < 0);
        targetTile = grid[row][col];
        countRemainingTiles();
        resetState();
        elapsed = 0;
    }

    private void resetState() {
        cursorRow = 1;
        cursorCol = 1;
        prevRow = cursorRow;
        prevCol = cursorCol;
        selRow = 1;
        selCol = 1;
        selectedTile = -1;
        targetBonus = 0;
        chainCount = -1;
        chainScore = 0;
        bonus = 0;
        hints = GameConstants.HINT_COUNTS[level];
        switch (level) {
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

    void applyTimeBonus() {
        bonus = timeLeft / 1000 * 1000;
    }

    void addElapsed(int i) {
        elapsed += i;
    }

    int getElapsed() {
        return elapsed;
    }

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

    void moveCursor(int dRow, int dCol) {
        prevRow = cursorRow;
        prevCol = cursorCol;
        cursorRow = (cursorRow - 1 + dRow + 8) % 8 + 1;
        cursorCol = (cursorCol - 1 + dCol + 8) % 8 + 1;
    }

    int selectTile() {
        if (selectedTile == -1) {
            if (grid[cursorRow][cursorCol] == -1) {
                return 0; //SELECT_EMPTY_TILE;
            }
            selRow = cursorRow;
            selCol = cursorCol;
            selectedTile = grid[cursorRow][cursorCol];
            return 2; //SELECT_FIRST_TILE;
        }
        if (grid[cursorRow][cursorCol] == -1) {
            selectedTile = -1;
            return 1; //SELECT_CANCELED;
        }
        if (selRow == cursorRow && selCol == cursorCol) {
            selectedTile = -1;
            return 1; //SELECT_CANCELED;
        }
        if (grid[cursorRow][cursorCol] == selectedTile && canConnectWithTurns(cursorRow, cursorCol, selRow, selCol)) {
            matchRows[0] = cursorRow;
            matchCols[0] = cursorCol;
            matchRows[1] = selRow;
            matchCols[1] = selCol;
            if (remainingTiles == 2 && targetTile == selectedTile) {
                targetBonus += 10000;
            }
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

    void removeMatchedPair() {
        grid[matchRows[0]][matchCols[0]] = -1;
        grid[matchRows[1]][matchCols[1]] = -1;
        remainingTiles -= 2;
    }

    private int findTileDown(int from, int to, int col) {
        for (int row = from; row <= to; row++) {
            if (grid[row][col] >= 0) {
                return row - 1;
            }
        }
        return 9;
    }

    private int findTileUp(int from, int to, int col) {
        for (int row = from; row >= to; row--) {
            if (grid[row][col] >= 0) {
                return row + 1;
            }
        }
        return 0;
    }

    private int findTileRight(int from, int to, int row) {
        for (int col = from; col <= to; col++) {
            if (grid[row][col] >= 0) {
                return col - 1;
            }
        }
        return 9;
    }

    private int findTileLeft(int from, int to, int row) {
        for (int col = from; col >= to; col--) {
            if (grid[row][col] >= 0) {
                return col + 1;
            }
        }
        return 0;
    }

    private boolean isVerticalPathClear(int rowA, int rowB, int col) {
        int start;
        int end;
        if (rowA < rowB) {
            start = rowA + 1;
            end = rowB - 1;
        } else {
            start = rowB + 1;
            end = rowA - 1;
        }
        if (start > end) {
            return true;
        }
        for (int row = start; row <= end; row++) {
            if (grid[row][col] >= 0) {
                return false;
            }
        }

        return true;
    }

    private boolean isHorizontalPathClear(int colA, int colB, int row) {
        int start;
        int end;
        if (colA < colB) {
            start = colA + 1;
            end = colB - 1;
        } else {
            start = colB + 1;
            end = colA - 1;
        }
        if (start > end) {
            return true;
        }
        for (int col = start; col <= end; col++) {
            if (grid[row][col] >= 0) {
                return false;
            }
        }

        return true;
    }

    private boolean canConnectWithTurns(int row1, int col1, int row2, int col2) {
        boolean found = false;
        int minCol = Math.max(findTileLeft(col1 - 1, 0, row1), findTileLeft(col2 - 1, 0, row2));
        int maxCol = Math.min(findTileRight(col1 + 1, 9, row1), findTileRight(col2 + 1, 9, row2));
        int turn;
        if (col1 < minCol) {
            for (turn = minCol; turn <= maxCol; turn++) {
                if (isVerticalPathClear(row1, row2, turn)) {
                    found = true;
                    break;
                }
            }

        } else if (col1 < maxCol) {
            for (turn = col1; turn >= minCol; turn--) {
                if (isVerticalPathClear(row1, row2, turn)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (turn = col1 + 1; turn <= maxCol; turn++) {
                    if (isVerticalPathClear(row1, row2, turn)) {
                        found = true;
                        break;
                    }
                }

            }
        } else {
            for (turn = maxCol; turn >= minCol; turn--) {
                if (isVerticalPathClear(row1, row2, turn)) {
                    found = true;
                    break;
                }
            }

        }
        if (found) {
            pathRows[0] = row1;
            pathCols[0] = col1;
            pathRows[1] = row1;
            pathCols[1] = turn;
            pathRows[2] = row2;
            pathCols[2] = turn;
            pathRows[3] = row2;
            pathCols[3] = col2;
            return true;
        }
        int minRow = Math.max(findTileUp(row1 - 1, 0, col1), findTileUp(row2 - 1, 0, col2));
        int maxRow = Math.min(findTileDown(row1 + 1, 9, col1), findTileDown(row2 + 1, 9, col2));

        if (row1 < minRow) {
            for (turn = minRow; turn <= maxRow; turn++) {
                if (isHorizontalPathClear(col1, col2, turn)) {
                    found = true;
                    break;
                }
            }

        } else if (row1 < maxRow) {
            for (turn = row1; turn >= minRow; turn--) {
                if (isHorizontalPathClear(col1, col2, turn)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (turn = row1 + 1; turn <= maxRow; turn++) {
                    if (isHorizontalPathClear(col1, col2, turn)) {
                        found = true;
                        break;
                    }
                }

            }
        } else {
            for (turn = maxRow; turn >= minRow; turn--) {
                if (isHorizontalPathClear(col1, col2, turn)) {
                    found = true;
                    break;
                }
            }

        }
        if (found) {
            pathRows[0] = row1;
            pathCols[0] = col1;
            pathRows[1] = turn;
            pathCols[1] = col1;
            pathRows[2] = turn;
            pathCols[2] = col2;
            pathRows[3] = row2;
            pathCols[3] = col2;
            return true;
        } else {
            return false;
        }
    }

    private boolean canConnect(int row1, int col1, int row2, int col2) {
        int minCol = Math.max(findTileLeft(col1 - 1, 0, row1), findTileLeft(col2 - 1, 0, row2));
        int maxCol = Math.min(findTileRight(col1 + 1, 9, row1), findTileRight(col2 + 1, 9, row2));
        for (int col = minCol; col <= maxCol; col++) {
            if (isVerticalPathClear(row1, row2, col)) {
                return true;
            }
        }
        int minRow = Math.max(findTileUp(row1 - 1, 0, col1), findTileUp(row2 - 1, 0, col2));
        int maxRow = Math.min(findTileDown(row1 + 1, 9, col1), findTileDown(row2 + 1, 9, col2));
        for (int row = minRow; row <= maxRow; row++) {
            if (isHorizontalPathClear(col1, col2, row)) {
                return true;
            }
        }

        return false;
    }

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

    private void resetHintScan() {
        for (int i = 0; i < hintVisited.length; i++) {
            for (int j = 0; j < hintVisited[i].length; j++) {
                hintVisited[i][j] = false;
            }
        }
        hintScanRow = 1;
        hintScanCol = 1;
    }

    // resumes scanning where the previous hint stopped
    private boolean findNextHintPair() {
        for (int i = hintScanRow; i <= 8; i++) {
            for (int j = hintScanCol; j <= 8; j++) {
                if (grid[i][j] < 0) {
                    continue;
                }
                for (int k = 1; k <= 8; k++) {
                    for (int l = 1; l <= 8; l++) {
                        if (grid[k][l] < 0 || grid[k][l] != grid[i][j] || i == k && j == l || hintVisited[k][l]) {
                            continue;
                        }
                        if (canConnect(i, j, k, l)) {
                            hintRows[0] = i;
                            hintCols[0] = j;
                            hintRows[1] = k;
                            hintCols[1] = l;
                            hintVisited[i][j] = true;
                            hintScanRow = i;
                            hintScanCol = j + 1;
                            return true;
                        }
                    }

                }

            }

            hintScanCol = 0;
        }
        return false;
    }

}
