// Levels, colours, texts and the demo script shared by PairLinkGame, BoardRenderer and JongCanvas.
interface GameConstants {

    // [level][y][x]: -1 empty, 0 a tile (Easy, Normal, Hard); the demo board (level 3) holds its tile numbers.
    int[][][] LEVEL_LAYOUTS = {
        {
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1,  0,  0,  0,  0,  0,  0, -1, -1},
            {-1, -1,  0,  0,  0,  0,  0,  0, -1, -1},
            {-1, -1,  0,  0,  0,  0,  0,  0, -1, -1},
            {-1, -1,  0,  0,  0,  0,  0,  0, -1, -1},
            {-1, -1,  0,  0,  0,  0,  0,  0, -1, -1},
            {-1, -1,  0,  0,  0,  0,  0,  0, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}
        },
        {
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1,  0,  0,  0,  0, -1, -1, -1},
            {-1, -1, -1,  0,  0,  0,  0, -1, -1, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1, -1, -1,  0,  0,  0,  0, -1, -1, -1},
            {-1, -1, -1,  0,  0,  0,  0, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}
        },
        {
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1,  0,  0,  0,  0,  0,  0,  0,  0, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}
        },
        {
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}
        }
    };

    // the level-select preview shows the layouts themselves
    int[][][] dialogBoards = LEVEL_LAYOUTS;

    // hints per level (Easy, Normal, Hard, demo); -1 never runs out
    int[] HINT_COUNTS = {-1, 5, 3, -1};

    int[] hintCounts = HINT_COUNTS;

    // level name and its time, as BoardRenderer.setTime writes it
    String[][] levelDialogs = {{"Easy", " 5' 00"}, {"Normal", " 4' 00"}, {"Hard", " 3' 00"}};

    int[] levelBackgroundColors = {0x103820, 0x102048, 0x401020};

    int[] levelTitleColors = {0x2d7a3b, 0x2d72bb, 0xbb2d4a};

    int[] backgroundColors = {0x082814, 0x081430, 0x300814};

    int[] headerColors = {0x206030, 0x204080, 0x802040};

    String[] levelImageFiles = {"/bg_easy.png", "/bg_normal.png", "/bg_hard.png"};

    // by resultType: 1 no pair can be linked, 2 give up, 3 time up
    String[] resultMessages = {"", "No more pairs", "Give Up", "Time Up"};

    // the demo script: pairs of (opcode, param); 0 wait frames, 1 press action, 2 show text (-1 closes it)
    int[] scriptCodes = {};

    String[] inputStrings = {};
}
