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
            {-1,  5,  7,  2,  8,  9,  2,  7,  5, -1},
            {-1,  6,  0, -1, -1,  0,  6, 10, 11, -1},
            {-1,  9,  3, -1,  3, -1, 10, 11,  4, -1},
            {-1,  8,  1, -1, -1, 12, 13, 12, 13, -1},
            {-1, 14, 15, 14, -1, 15,  4, -1, -1, -1},
            {-1, -1, -1, -1,  1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}
        }
    };

    // hints per level (Easy, Normal, Hard, demo); -1 never runs out
    int[] HINT_COUNTS = {-1, 5, 3, -1};

    // level name and its time, as BoardRenderer.setTime writes it
    String[][] levelDialogs = {{"Easy", " 5' 00"}, {"Normal", " 4' 00"}, {"Hard", " 3' 00"}};

    /**
     * One entry per playable level (Easy, Normal, Hard), so the demo (level 3) has none here;
     * every colour and image table keeps this length. The layouts hold 36, 48 and 64 tiles, dealt
     * as 9, 12 and 16 tile numbers four times each, so a new layout needs a multiple of four tiles
     * between 28 and 64.
     */
    int[] levelBackgroundColors = {0x103820, 0x102048, 0x401020};

    /**
     * Indexed by level like levelBackgroundColors; adding a level means adding an entry to each of
     * these tables.
     */
    int[] levelTitleColors = {0x2d7a3b, 0x2d72bb, 0xbb2d4a};

    /**
     * Same level order: Easy, Normal, Hard.
     */
    int[] backgroundColors = {0x082814, 0x081430, 0x300814};

    /**
     * Same level order: Easy, Normal, Hard.
     */
    int[] headerColors = {0x206030, 0x204080, 0x802040};

    /**
     * Resource paths with a leading slash, one per level in the same order as the colour tables.
     */
    String[] levelImageFiles = {"/bg_easy.png", "/bg_normal.png", "/bg_hard.png"};

    // by resultType: 1 no pair can be linked, 2 give up, 3 time up
    String[] resultMessages = {"", "No more pairs", "Give Up", "Time Up"};

    // the demo script: pairs of (opcode, param); 0 wait frames, 1 press action, 2 show text (-1 closes it)
    // (x, y) from the top left: select (2,2) and cancel it, link the 0s straight, the 1s with one turn
    // at (4,4) and the 2s with two turns round the top; the texts are closed while the cursor moves
    int[] scriptCodes = {
        2, 0, 0, 20, 2, 1, 0, 20, 2, -1,
        2, 2, 0, 20, 2, -1,
        1, 15, 0, 3, 1, 17, 0, 5,
        2, 3, 0, 20, 2, -1, 1, 13, 0, 10,
        2, 4, 0, 20, 2, -1, 1, 13, 0, 10,
        2, 5, 0, 15, 2, 6, 0, 20, 2, -1,
        1, 13, 0, 3, 1, 15, 0, 3, 1, 15, 0, 3, 1, 15, 0, 3, 1, 13, 0, 10,
        2, 7, 0, 15, 2, 8, 0, 20, 2, -1,
        1, 14, 0, 3, 1, 14, 0, 3, 1, 14, 0, 3, 1, 17, 0, 3, 1, 17, 0, 3, 1, 13, 0, 3,
        1, 15, 0, 3, 1, 15, 0, 3, 1, 17, 0, 3, 1, 17, 0, 3, 1, 13, 0, 10,
        2, 9, 0, 15, 2, 10, 0, 20, 2, -1,
        1, 14, 0, 3, 1, 16, 0, 3, 1, 16, 0, 3, 1, 16, 0, 3, 1, 16, 0, 3, 1, 16, 0, 3, 1, 13, 0, 3,
        1, 15, 0, 3, 1, 15, 0, 3, 1, 15, 0, 3, 1, 13, 0, 10,
        2, 11, 0, 15, 2, 12, 0, 20,
        2, 13, 0, 20,
        2, 14, 0, 15, 2, 15, 0, 25, 2, -1
    };

    // one line each, so that no word is broken where BoardRenderer.layoutLines wraps at 124 px
    String[] captions = {
        "Welcome to Jong!", "Link equal tiles.", "Move the cursor.", "Press 5 to select.",
        "Again to cancel.", "Nothing between:", "a straight link.", "A path may turn",
        "once ...", "... or twice,", "round the outside.", "Three turns are",
        "too many.", "Stuck? Search!", "Clear the board", "before time is up!"
    };
}
