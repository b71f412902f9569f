/*
 * Runs the game's whole screen. One thread in mainLoop ticks about every 100 ms: it remaps keys,
 * calls the current state's update method, then forces a synchronous repaint that drawState sends
 * to the matching draw method. States are integers (0 loading, 10 title, 20 menus, 30 play, 50
 * result, 70 records). Handlers request a switch with queueState, and the loop applies it on the
 * next tick through changeState, which resets the per-state step counters. Play is a nested step
 * machine in updateGame and updatePlay over PairLinkGame and BoardRenderer, with a scripted demo.
 * Settings and records persist to a record store, and sound goes through either the Sound API or
 * MidiPlayer.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Reads level tables, dialogs, result messages, colors and the demo script from GameConstants,
 * indexing them by levelIndex, resultType and scriptPos.
 */
class JongCanvas extends GameScreen implements GameConstants {

    /**
     * Slots 0 to 13 are filled in order from the packed resource during loading. Slots 14 to 16
     * hold one level image each and are loaded on demand; code that loads one first clears all
     * three, so only the current level's image is held.
     */
    static Image[] tileImages = new Image[17];

    /**
     * Created only when the platform check in loadAssets matches. isNokia is set in the same
     * branch, and playSound and stopAllSound touch this player only when isNokia is true.
     */
    MidiPlayer midiPlayer = null;

    /**
     * Sound ids index both soundFiles and soundData, so their order must match the order of those
     * arrays.
     */
    int SOUND_CANCEL = 0;
    int SOUND_CLEAR = 1;
    int SOUND_CLICK = 2;
    int SOUND_ERASE = 3;
    int SOUND_OVER = 4;
    int BGM_TITLE = 5;
    int BGM_GAME = 6;
    int SOUND_LOADING = 7;

    /**
     * Resource names that MidiPlayer loads on the isNokia path, one per sound id.
     */
    private static String soundFiles[] = {
        "SE_Cancel_SPMIDI.mid","SE_Clear_SPMIDI.mid","SE_Click_SPMIDI.mid","SE_Erase_SPMIDI.mid",
        "SE_Over_SPMIDI.mid","BGM_Title_SPMIDI.mid","BGM_SPMIDI.mid","LoadingSound_SPMIDI.mid"
    };

    /**
     * Embedded data for the Sound path, one entry per sound id. The BGM_GAME entry is empty, and
     * playSound returns for that id before it would reach it.
     */
    private static byte[][] soundData = {
            {6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 13, 40, -94, 48, 73, -120, 17, -128, 0},
            {6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 43, 24, -109, 112, 81, 24, 22, -126, 77, -63, 68, 96, 82, 5, -96, 98, 9, 55, 5, 17, -127, 72, 22, -127, 106, 27, 32, 0},
            {6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 13, 40, -110, 48, 49, 5, 17, -128, 0},
            {6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 25, 40, -109, 112, 81, 24, 22, -126, 77, -63, 68, 96, 90, 6, -48, 0},
            {6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 37, 24, -94, -52, 40, -62, -116, 34, -62, -116, 34, -62, 44, 73, -74, 40, -117, 18, 109, -122, 88, 97, -123, -120, 0},
            {6, 5, 4, 21, -127, 0, 0, 2, 74, 58, 97, 101, -67, -43, -56, -127, -55, -91, -72, 4, 0, 31, 24, -94, -116, 36, -60, -101, 97, -106, 40, -92, 10, 64, -109, 18, 109, -122, 88, 108, -128, 0},
            {},

            {2, 74, 58, 97, 49, -67, -123, -111, 77, -67,
                -43, -72, 4, 0, 17, 30, -94, 80, 73, -56, 23, -126, -117, -64, 0}

        };

    /**
     * Set during loading from the platform string. It selects MidiPlayer playback and the matching
     * controls help text.
     */
    static boolean isNokia = false;
    /**
     * True when the screen is taller than 128 pixels. It picks the controls help text and decides
     * whether the soft-key strip always gets a background during play, result and records.
     */
    static boolean largeScreen = false;

    /**
     * These are the defaults for tall screens; loadAssets changes them to 1 and 128 when the
     * screen is 128 pixels high or less. clipHeight bounds every drawing region, and offsetY
     * positions the level image redrawn behind the soft keys.
     */
    static int offsetY = 16;
    static int clipHeight = 156;

    /**
     * One shared menu widget. Its items are swapped with setItems for the top menu, the pause
     * menu, the options list and the help list.
     */
    static MenuPanel menu = new MenuPanel(128, ScreenConfig.screenHeight);

    /**
     * Menu entries are referred to by their index in this array. handleMenuInput's action codes 0
     * to 18 are these same indices.
     */
    static String[] menuLabels = {
            "Select Game", "Continue", "Give Up", "Options", "Records", "Help", "Demo", "Title", "Exit",
            "Sound On", "Sound Off", "Vibration On", "Vibration Off",
            "Instructions", "Game Modes", "Rules", "Controls Guide", "Reset Game", "Default Settings"};

    /**
     * Top menu reached from the title: Select Game, Options, Records, Help, Demo, Exit. The pause
     * menu reached during play holds Continue, Give Up, Options, Help, Title, Exit.
     */
    static int[] menuIdsStart =  {0, 3, 4, 5, 6, 8};
    static int[] menuIdsSearch = {1, 2, 3, 5, 7, 8};
    /**
     * Options lists. The first slot is rewritten to 9 or 10 so the entry shows the current sound
     * state. The single-entry list is used from the pause menu and leaves out Reset Game.
     */
    static int[] optionSoundIds = {9, 17};
    static int[] optionSoundIdsAlt = {9};
    /**
     * Help list: Instructions, Game Modes, Rules, Controls Guide.
     */
    static int[] helpIds = {13, 14, 15, 16};

    /**
     * Monospace fonts for the records and result screens. fontDefault is set at the start of every
     * drawState and is the font whose widths drive the text and number placement helpers.
     */
    static final Font fontSmall = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    static final Font fontMedium = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    static final Font fontLarge = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    static final Font fontSmallPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private static final Font fontDefault = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Text metrics set while the loading screen is drawn: textBaseline 0, lineHeight 14, and
     * digitWidth as the width of '8' in fontDefault. digitWidth serves as the fixed column width
     * for every number drawn with drawDigits.
     */
    int textBaseline;

    int lineHeight;

    int digitWidth;

    /**
     * One of the state codes handled in updateState and drawState. It changes through changeState,
     * or directly when a menu choice resumes the paused game.
     */
    private int currentState;

    /**
     * Saved by changeState. updateTitle checks it so it does not restart the title music when
     * arriving from states 60 or 80.
     */
    private int previousState;

    /**
     * Target set by queueState. mainLoop switches whenever this differs from currentState.
     */
    private int nextState;

    /**
     * Sub-step of the current update method. Several update methods do their setup at step 0 and
     * fall through to a waiting step in the same tick.
     */
    private int stateStep;

    private int subState;

    /**
     * Sub-step of the current draw method. At 0 a draw method paints its whole screen, and later
     * steps paint only what changes, so resetting it to 0 forces a full redraw.
     */
    private int drawStep;

    /**
     * Ticks since the last state change or forced redraw. Its bits time the blinking prompt and
     * the record notice.
     */
    static int frameCount;

    /**
     * Set by resume and showNotify so the next paint restarts from drawStep 0.
     */
    private boolean needsRedraw;

    /**
     * True only inside repaintNow; renderFrame returns without drawing at any other time.
     */
    private boolean painting = false;

    /**
     * 0 when the menu was opened from the title, 1 when it was opened from play. It decides where
     * Back leads and which options list is shown.
     */
    private int modeIndex;

    /**
     * Setup request that updateGame reads while subState is 0: 0 starts a game, 1 shows a hint, 2
     * ends with a result. It is reset to 0 once handled.
     */
    private int phase;

    /**
     * Current step of the play machine in updatePlay.
     */
    private int subPhase;

    /**
     * Index into GameConstants.resultMessages: 1 no match left, 2 given up, 3 time up, 4 board
     * cleared. The value 4 also selects the score panel on the result screen and changes the
     * soft-key strip.
     */
    private int resultType;

    /**
     * Tick counter for the waits that follow the result message in updatePlay.
     */
    private int counter;

    /**
     * While true, input comes from the demo script, the timer is not drained and the timer panel
     * is not drawn.
     */
    private boolean demoMode;

    private boolean flagV;

    /**
     * Read position in GameConstants.scriptCodes; each instruction advances it by two entries.
     */
    private int scriptPos = 0;

    /**
     * Demo wait. A positive value counts ticks down, -1 waits for a key, and 0 lets the next
     * instruction run.
     */
    private int scriptWait = 0;

    private Jong midlet;

    private PairLinkGame gameLogic;

    private BoardRenderer board;

    /**
     * Tick counter for the wait after the clear animation.
     */
    private int waitCounter = 0;

    /**
     * While true, mainLoop only sleeps in 100 ms steps and neither updates nor repaints.
     */
    boolean paused = false;

    /**
     * True while the game music is looping on MidiPlayer. showNotify uses it to restart the music,
     * and stopMusicIfActive uses it to decide whether to stop playback.
     */
    static boolean musicStarted = false;

    /**
     * Scratch buffer used for image loading. It is dropped once loading finishes.
     */
    private byte[] loadBuffer = new byte[4096];

    /**
     * Number of images loaded so far, 0 to 14; the loading screen draws its progress from it.
     */
    private int loadedCount;

    /**
     * Difficulty 0 to 2. It indexes LEVEL_NAMES, the record arrays, the color tables and the level
     * image slots 14 to 16. updateTitle also tests the values 4 and 5.
     */
    public static int levelIndex;

    /**
     * Set while the help list or the options list is shown, so that Back returns to the top menu
     * or the pause menu.
     */
    static boolean showingHelp = false;

    static boolean showingOptions = false;

    /**
     * While true, drawMenuScreen overlays a wait box. It is set around the loading of a help text.
     */
    static boolean waiting = false;

    /**
     * Menu cursor saved when a help text opens and restored when the text closes.
     */
    static int savedHelpIndex = 0;

    /**
     * Menu animation image, switching between images 12 and 13 every four ticks.
     */
    static int spriteIndex = 12;

    static int animCounter = 0;

    /**
     * Advanced on every tick of level selection.
     */
    static int arrowPhase = 0;

    private int[] scratchA = new int[3];
    private int[] scratchB = new int[3];

    static final String[] LEVEL_NAMES = {"Easy", "Normal", "Hard"};

    /**
     * State of the result screen: whether to start another game, whether the score beat the stored
     * hi score, and the tick count for the game-over animation.
     */
    private boolean playAgain;
    private boolean newRecord;
    private int blinkCounter;
    /**
     * One shared Sound object, re-initialized with new data for each effect.
     */
    static Sound sound = new Sound(0, 1L);
    /**
     * Index 0 is sound on or off, and index 2 is applied through applySoundSetting(2). All three
     * values are stored in and loaded from the record store.
     */
    private boolean[] soundEnabled = new boolean[3];
    /**
     * Per-level records. There are four slots, but only three levels are shown. totalTimes holds
     * accumulated play seconds, bestTimes holds the seconds left when the hi score was set, and
     * hiScores holds the best totals.
     */
    private int[] totalTimes = new int[4];
    private int[] bestTimes = new int[4];
    private int[] hiScores = new int[4];
    /**
     * Left and right soft-key indices point into the labels passed to setCommands, and -1 means
     * none. commands holds two blank placeholders at 0 and 1 ahead of the labeled commands, so
     * label i lives at i + 2.
     */
    protected boolean leftCmdSet = false;
    protected boolean rightCmdSet = false;
    protected Command[] commands;
    protected int leftCmdIndex;
    protected int rightCmdIndex;

    // Translates device key codes into the game's codes: 13 select, 14 left, 15 right, 16 up, 17 down.
    private void remapKeys(int target) {
        // target 0 remaps only currentAction, 1 only newAction, and 2 both. Each branch picks its
        // table from the first nine characters of the platform string. Codes 13 to 19 pass through
        // unchanged, and a remapped value never matches a later test, so each code is translated
        // at most once.
        if (target == 0 || target == 2) {
            if (ScreenConfig.platform.substring(0, 9).equals("Nokia7600")) {
                if (super.currentAction == 5 || super.currentAction == 10) super.currentAction = 16;
                if (super.currentAction == 6) super.currentAction = 14;
                if (super.currentAction == 1) super.currentAction = 15;
                if (super.currentAction == 11 || super.currentAction == 12) super.currentAction = 17;
                if (super.currentAction == 20) super.currentAction = 13;
            } else {
                if (super.currentAction == 3) super.currentAction = 16;
                if (super.currentAction == 5) super.currentAction = 14;
                if (super.currentAction == 7) super.currentAction = 15;
                if (super.currentAction == 9) super.currentAction = 17;
                if (super.currentAction == 20 || super.currentAction == 6) super.currentAction = 13;
            }
        }
        if (target == 1 || target == 2) {
            if (ScreenConfig.platform.substring(0, 9).equals("Nokia7600")) {
                if (super.newAction == 5 || super.newAction == 10) super.newAction = 16;
                if (super.newAction == 6) super.newAction = 14;
                if (super.newAction == 1) super.newAction = 15;
                if (super.newAction == 11 || super.newAction == 12) super.newAction = 17;
                if (super.newAction == 20) super.newAction = 13;
            } else {
                if (super.newAction == 3) super.newAction = 16;
                if (super.newAction == 5) super.newAction = 14;
                if (super.newAction == 7) super.newAction = 15;
                if (super.newAction == 9) super.newAction = 17;
                if (super.newAction == 20 || super.newAction == 6) super.newAction = 13;
            }
        }
    }

    /**
     * Only stores the MIDlet; all setup happens at the start of mainLoop.
     */
    JongCanvas(Jong midlet) {
        this.midlet = midlet;
    }

    /**
     * Sets the flag mainLoop checks; the loop keeps running but only sleeps.
     */
    void pause() {
        this.paused = true;
    }

    /**
     * Clears the pause and makes the next paint start from drawStep 0.
     */
    void resume() {
        this.needsRedraw = true;
        this.paused = false;
    }

    /**
     * When the screen is hidden during real play (right key labeled Search, not a demo), this
     * jumps straight to the pause menu. Setting both current and next state to 20 with zeroed
     * steps avoids a changeState on the next tick, and modeIndex 1 makes Back resume the game.
     * Sound is stopped in every case.
     */
    protected void hideNotify() {
        this.paused = true;
        if (this.commands[this.rightCmdIndex + 2].getLabel().equals("Search") && !this.demoMode) {
            this.currentState = 20;
            this.nextState = 20;
            this.stateStep = 0;
            this.drawStep = 0;
            this.stopMusicIfActive();
            MenuPanel.dirty = true;
            menu.setItems("Jong", menuLabels, JongCanvas.menuIdsSearch);
            this.modeIndex = 1;
            this.setSoftKeys(3, 4);
        }
        this.stopAllSound();
    }

    /**
     * Restarts the game music only if musicStarted is set. After the pause branch of hideNotify,
     * stopMusicIfActive has already cleared it, so the pause menu stays silent until play resumes.
     */
    protected void showNotify() {
        if (this.paused) {
            this.paused = false;
        }
        if (this.currentState != 20) {
            this.needsRedraw = true;
        }
        if (musicStarted) {
            this.playSound(this.BGM_GAME);
        }
    }

    /**
     * Only records the request and restarts drawing. mainLoop applies the change through
     * changeState at the start of the next tick, so the rest of the current tick still runs in the
     * old state.
     */
    void queueState(final int nextState) {
        this.drawStep = 0;
        this.nextState = nextState;
    }

    /**
     * Resets every per-state counter and the pending keys. The new state's update therefore starts
     * at step 0 and does not see the key that caused the switch.
     */
    private void changeState(final int newState) {
        this.previousState = this.currentState;
        this.nextState = newState;
        this.currentState = nextState;
        this.stateStep = 0;
        this.drawStep = 0;
        frameCount = 0;
        super.clearKeys();
    }

    /**
     * The setup order matters. Commands must exist before any soft-key call. Records load before
     * loadAssets plays the loading sound, so the stored sound setting applies. State 0 is entered
     * before loading, so loadAssets' repaints show its progress.
     */
    public void mainLoop() {
        // Labels are indexed from 0 (blank, Start, Exit, Select, Back, Next, Menu, Search, Title,
        // Retry, Yes, No). Soft-key pairs elsewhere, such as 3 and 4 for Select and Back or 10 and
        // 11 for Yes and No, use this order. The second array becomes each Command's priority.
        this.setCommands(new String[]{"", "Start", "Exit", "Select", "Back", "Next", "Menu", "Search", "Title", "Retry", "Yes", "No"}, new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0});
        this.loadRecords();
        this.changeState(0);
        this.loadAssets();
        this.changeState(10);
        this.setLights(100);
        this.gameLogic = new PairLinkGame(this);
        this.board = new BoardRenderer(this, this.gameLogic);
        this.phase = 0;
        JongCanvas.levelIndex = 0;
        // Each tick applies a pending state change, reads and remaps input, updates, repaints,
        // then sleeps for the rest of 100 ms.
        while (true) {
            if (!this.paused) {
                if (this.currentState != this.nextState) {
                    this.changeState(this.nextState);
                }
                final long currentTime = System.currentTimeMillis();
                super.processInput(5, 2);
                this.remapKeys(2);
                this.updateState();
                this.repaintNow();
                // Example: if the work took 30 ms, delay is 70 and the thread sleeps 70 ms. If the
                // work took more than 100 ms, delay is negative and the next tick starts at once.
                // The 100 ms cap only matters if the clock jumps backwards.
                final long delay = currentTime + 100L - System.currentTimeMillis();
                if (delay > 0L) {
                    long capped;
                    if (delay > 100L) {
                        capped = 100L;
                    } else {
                        capped = delay;
                    }
                    try {
                        Thread.sleep(capped);
                    } catch (final Exception exception) {
                    }
                }
                ++frameCount;
                continue;
            }
            // While paused there is no update or repaint, and frameCount does not advance.
            try {
                Thread.sleep(100L);
            } catch (final Exception exception) {
            }
        }
    }

    /**
     * Paint callback. It returns at once unless repaintNow has set painting. It then shifts the
     * origin by ScreenConfig's offsets and clips to the screen width and clipHeight before drawing
     * the current state.
     */
    public void renderFrame(final Graphics graphics) {
        if (!this.painting) {
            return;
        }
        graphics.translate(ScreenConfig.offsetX, ScreenConfig.offsetY);
        graphics.setClip(0, 0, ScreenConfig.screenWidth, clipHeight);
        // A pending forced redraw restarts the draw method at drawStep 0 and restarts the blink
        // timing.
        if (this.needsRedraw) {
            this.needsRedraw = false;
            this.drawStep = 0;
            frameCount = 0;
        }
        this.drawState(graphics);
    }

    /**
     * State 0 has no update, because loading runs synchronously inside mainLoop before the loop
     * starts; state 40 does nothing.
     */
    private void updateState() {
        switch (this.currentState) {
            case 10:
                this.updateTitle();
                break;
            case 20:
                this.handleMenuInput();
                break;
            case 30:
                this.updateGame();
                break;
            case 40:
                this.updateNothing();
                break;
            case 50:
                this.updateResult();
                break;
            case 70:
                this.updateRecords();
                break;
        }
    }

    /**
     * Soft keys are painted last, so they sit over every state's drawing.
     */
    private void drawState(final Graphics graphics) {
        graphics.setFont(JongCanvas.fontDefault);
        switch (this.currentState) {
            case 0:
                this.drawLoading(graphics);
                break;
            case 10:
                this.drawTitle(graphics);
                break;
            case 20:
                this.drawMenuScreen(graphics);
                break;
            case 30:
                this.drawGame(graphics);
                break;
            case 40:
                this.drawNothing(graphics);
                break;
            case 50:
                this.drawResult(graphics);
                break;
            case 70:
                this.drawRecords(graphics);
                break;
        }
        this.drawSoftKeys(graphics);
    }

    /**
     * painting brackets the call so that renderFrame draws only for this repaint. serviceRepaints
     * blocks until pending paints have run, which keeps updates and draws strictly alternating.
     */
    private void repaintNow() {
        this.painting = true;
        this.waitForPaint();
        this.serviceRepaints();
        this.painting = false;
    }

    /**
     * Removes any translation so the fill covers the full screen width, not only the 128-pixel
     * game area. It then restores the game-area translation with a 128-wide clip.
     */
    void clearScreen(final Graphics graphics, final int color) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, ScreenConfig.screenWidth, clipHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, ScreenConfig.screenWidth, clipHeight);
        graphics.translate(ScreenConfig.offsetX, ScreenConfig.offsetY);
        graphics.setClip(0, 0, 128, clipHeight);
    }

    /**
     * Color type 1 is yellow (0xFFFF00), 2 is gray (0x818181), and any other value is white. The
     * width used for centering comes from fontDefault, and the top of the text is placed at y
     * minus textBaseline.
     */
    void drawCenteredText(final Graphics graphics, final String text, final int x, final int y, final int colorType) {
        switch (colorType) {
            case 1:
                graphics.setColor(16776960);
                break;
            case 2:
                graphics.setColor(8487297);
                break;
            default:
                graphics.setColor(16777215);
                break;
        }
        graphics.drawString(text, x - JongCanvas.fontDefault.stringWidth(text) / 2, y - this.textBaseline, 20);
    }

    /**
     * Same palette as drawCenteredText, except that type 1 is cyan (0x00FFFF); the text is
     * left-anchored at x.
     */
    void drawLeftText(final Graphics graphics, final String text, final int x, final int y, final int colorType) {
        switch (colorType) {
            case 1:
                graphics.setColor(65535);
                break;
            case 2:
                graphics.setColor(8487297);
                break;
            default:
                graphics.setColor(16777215);
                break;
        }
        graphics.drawString(text, x, y - this.textBaseline, 20);
    }

    /**
     * Draws the text four times, offset by one pixel in each direction in the outline color, then
     * once on top in the fill color, which gives a one-pixel outline.
     */
    void drawOutlinedText(final Graphics graphics, final String text, final int x, final int y, final int outlineColor, final int fillColor) {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, 20);
        graphics.drawString(text, x + 1, y, 20);
        graphics.drawString(text, x, y - 1, 20);
        graphics.drawString(text, x, y + 1, 20);
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, 20);
    }

    void drawShadowText(final Graphics graphics, final String text, final int x, final int y, final int shadowColor, final int textColor) {
        graphics.setColor(shadowColor);
        graphics.drawString(text, x + 1, y + 1, 20);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, 20);
    }

    // Draws digits right to left, ending left of x; with zeroIsSpecial it stops once no higher digits remain.
    void drawDigits(final Graphics graphics, int x, final int y, int value, final int count, final boolean zeroIsSpecial, final int color) {
        // Example: value 42, count 3 with zeroIsSpecial true draws 2 and then 4 and stops, ending
        // at x - 2 * digitWidth. Value 5, count 2 with zeroIsSpecial false draws 5 and then 0,
        // giving a padded 05. Digits beyond count are dropped.
        graphics.setColor(color);
        for (int digit = 0; digit < count; ++digit) {
            final int cur = value % 10;
            value /= 10;
            x -= this.digitWidth;
            graphics.drawString(Integer.toString(cur), x, y - this.textBaseline, 20);
            if (zeroIsSpecial && value == 0) {
                break;
            }
        }
    }

    void drawDigitsDefault(final Graphics graphics, final int x, final int y, final int value, final int count, final boolean zeroIsSpecial) {
        this.drawDigits(graphics, x, y, value, count, zeroIsSpecial, 16777215);
    }

    /**
     * time is in seconds and is shown as hours:minutes, right-aligned so the minutes end at x. The
     * colon and the hours sit left of a fixed two-digit minutes field. Example: 3725 seconds gives
     * hours 1 and minutes 2, drawn as 1:02. Beyond 999 hours it shows 999:59.
     */
    void drawClock(final Graphics graphics, final int time, final int x, final int y, final int color) {
        int hours = time / 3600;
        int minutes = time / 60 % 60;
        if (hours > 999) {
            hours = 999;
            minutes = 59;
        }
        graphics.setColor(color);
        graphics.drawString(":", x - this.digitWidth * 2 - JongCanvas.fontDefault.stringWidth(":"), y - this.textBaseline, 20);
        this.drawDigits(graphics, x - this.digitWidth * 2 - JongCanvas.fontDefault.stringWidth(":"), y, hours, 3, true, color);
        this.drawDigits(graphics, x, y, minutes, 2, false, color);
    }

    /**
     * Shows seconds as minutes and seconds with a quote mark between them. Example: 125 gives 2'
     * 05. Times of 100 minutes or more show 99' 59.
     */
    void drawMinuteTime(final Graphics graphics, final int time, final int x, final int y, final int color) {
        int minutes = time / 60;
        int seconds = time % 60;
        if (minutes > 99) {
            minutes = 99;
            seconds = 59;
        }
        graphics.setColor(color);
        graphics.drawString("' ", x - this.digitWidth * 2 - JongCanvas.fontDefault.stringWidth("' "), y - this.textBaseline, 20);
        this.drawDigits(graphics, x - this.digitWidth * 2 - JongCanvas.fontDefault.stringWidth("' "), y, minutes, 2, true, color);
        this.drawDigits(graphics, x, y, seconds, 2, false, color);
    }

    void drawMinuteTimeWhite(final Graphics graphics, final int time, final int x, final int y) {
        this.drawMinuteTime(graphics, time, x, y, 16777215);
    }

    /**
     * Centers a dark red box (0x800000) with a blue border in the 128-pixel area, with its bottom
     * 20 pixels above clipHeight; with clipHeight 156 the box spans y 110 to 136. fontSmall is
     * left as the active font afterwards.
     */
    private void drawMessageBox(final Graphics graphics, final String message) {
        final Font font = JongCanvas.fontSmall;
        final int padY = 14;
        graphics.setFont(font);
        final int textWidth = font.stringWidth(message);
        final int textHeight = 12;
        final int boxW = textWidth + padY;
        final int boxH = textHeight + padY;
        final int x = (128 - boxW) / 2;
        final int y = clipHeight - (textHeight + padY + 20);
        graphics.setColor(8388608);
        graphics.fillRect(x, y, boxW, boxH);
        graphics.setColor(255);
        graphics.drawRect(x, y, boxW, boxH);
        graphics.setColor(16777215);
        graphics.drawString(message, x + padY / 2, y + padY / 2, 20);
    }

    /**
     * The box width comes from the first line only, and the box is twice as tall as the one-line
     * version; the second line starts 14 pixels below the first.
     */
    private void drawTwoLineMessageBox(final Graphics graphics, final String line1, final String line2) {
        final Font font = JongCanvas.fontSmall;
        final int padY = 14;
        graphics.setFont(font);
        final int textWidth = font.stringWidth(line1);
        final int textHeight = 24;
        final int boxW = textWidth + padY;
        final int boxH = textHeight + padY;
        final int x = (128 - boxW) / 2;
        final int y = clipHeight - (textHeight + padY + 20);
        graphics.setColor(8388608);
        graphics.fillRect(x, y, boxW, boxH);
        graphics.setColor(255);
        graphics.drawRect(x, y, boxW, boxH);
        graphics.setColor(16777215);
        graphics.drawString(line1, x + padY / 2, y + padY / 2, 20);
        graphics.drawString(line2, x + padY / 2, y + padY / 2 + textHeight / 2 + 2, 20);
    }

    /**
     * Builds the command table with two blank placeholders at 0 and 1, so an index of -1 plus 2
     * selects a blank. It then clears both soft-key indices.
     */
    public void setCommands(final String[] labels, final int[] ids) {
        this.commands = new Command[labels.length + 2];
        for (int i = 0; i < labels.length + 2; ++i) {
            if (i == 0) {
                this.commands[i] = new Command("", Command.SCREEN, 0);
            } else if (i == 1) {
                this.commands[i] = new Command("", Command.SCREEN, 1);
            } else {
                this.commands[i] = new Command(labels[i-2], Command.SCREEN, ids[i-2]);
            }
        }
        this.rightCmdIndex = -1;
        this.leftCmdIndex = -1;
    }

    /**
     * Removes the previous pair first, then records the new indices; drawSoftKeys paints the
     * labels itself from these indices.
     */
    public void setSoftKeys(final int leftIndex, final int rightIndex) {
        this.clearCommands();
        if (leftIndex != -1) {
            this.leftCmdSet = true;
        }
        if (rightIndex != -1) {
            this.rightCmdSet = true;
        }
        this.leftCmdIndex = leftIndex;
        this.rightCmdIndex = rightIndex;
    }

    public void setRightKey(final int rightIndex) {
        this.setSoftKeys(this.leftCmdIndex, rightIndex);
    }

    public void clearCommands() {
        this.clearRightCommand();
        this.clearLeftCommand();
    }

    /**
     * With no left key set it removes placeholder 0, and in either case the index returns to -1;
     * clearRightCommand mirrors this with placeholder 1.
     */
    public void clearLeftCommand() {
        if (this.leftCmdIndex != -1) {
            this.removeCommand(this.commands[this.leftCmdIndex + 2]);
        } else if (this.leftCmdIndex == -1) {
            this.removeCommand(this.commands[0]);
        }
        this.leftCmdIndex = -1;
        this.leftCmdSet = false;
    }

    public void clearRightCommand() {
        if (this.rightCmdIndex != -1) {
            this.removeCommand(this.commands[this.rightCmdIndex + 2]);
        } else if (this.rightCmdIndex == -1) {
            this.removeCommand(this.commands[1]);
        }
        this.rightCmdIndex = -1;
        this.rightCmdSet = false;
    }

    /**
     * Returns early only when neither key is set. Labels are drawn left- and right-aligned at the
     * bottom edge as white text over a dark blue one-pixel outline. An index of -1 reads the blank
     * placeholder, so that side prints nothing.
     */
    public void drawSoftKeys(final Graphics graphics) {
        if (this.leftCmdIndex == -1 && this.rightCmdIndex == -1) {
            return;
        }
        graphics.setClip(0, 0, 128, clipHeight);
        graphics.setFont(JongCanvas.fontSmall);
        // During play, result and records, the strip background is painted only on tall screens.
        // On short screens it is painted only when the left key reads Next and the board was not
        // cleared; there the level image is redrawn into the strip to cover old labels. The menu
        // uses a dark blue strip, and other states use black.
        if (this.currentState == 30 || this.currentState == 50 || this.currentState == 70) {
            if (JongCanvas.largeScreen) {
                graphics.setColor(GameConstants.headerColors[levelIndex]);
                graphics.fillRect(0, clipHeight - 12 + 1, 128, 13);
            } else if (this.commands[this.leftCmdIndex + 2].getLabel().equals("Next") && this.resultType != 4) {
                graphics.setColor(GameConstants.headerColors[levelIndex]);
                graphics.fillRect(0, clipHeight - 12 + 1, 128, 13);
                graphics.setClip(0, clipHeight - 12 + 1, 128, 13);
                graphics.drawImage(JongCanvas.tileImages[14 + levelIndex], 0, JongCanvas.offsetY, 20);
                graphics.setClip(0, 0, 128, clipHeight);
            }
        } else {
            if (this.currentState == 20) {
                graphics.setColor(1056864);
            } else {
                graphics.setColor(0);
            }
            graphics.fillRect(0, clipHeight - 12 + 1, 128, 13);
        }
        graphics.setColor(176);
        graphics.drawString(this.commands[this.leftCmdIndex + 2].getLabel(), 2, clipHeight - 1, 0x4 | 0x20);
        graphics.drawString(this.commands[this.leftCmdIndex + 2].getLabel(), 0, clipHeight - 1, 0x4 | 0x20);
        graphics.drawString(this.commands[this.leftCmdIndex + 2].getLabel(), 1, clipHeight - 1 + 1, 0x4 | 0x20);
        graphics.drawString(this.commands[this.leftCmdIndex + 2].getLabel(), 1, clipHeight - 1 - 1, 0x4 | 0x20);
        graphics.drawString(this.commands[this.rightCmdIndex + 2].getLabel(), 128, clipHeight - 1, 0x8 | 0x20);
        graphics.drawString(this.commands[this.rightCmdIndex + 2].getLabel(), 128 - 2, clipHeight - 1, 0x8 | 0x20);
        graphics.drawString(this.commands[this.rightCmdIndex + 2].getLabel(), 127, clipHeight - 1 + 1, 0x8 | 0x20);
        graphics.drawString(this.commands[this.rightCmdIndex + 2].getLabel(), 127, clipHeight - 1 - 1, 0x8 | 0x20);
        graphics.setColor(16777215);
        graphics.drawString(this.commands[this.leftCmdIndex + 2].getLabel(), 1, clipHeight - 1, 0x4 | 0x20);
        graphics.drawString(this.commands[this.rightCmdIndex + 2].getLabel(), 127, clipHeight - 1, 0x8 | 0x20);
    }

    /**
     * Sets both keys to index 0, the blank label. Unlike -1, this keeps drawSoftKeys painting the
     * strip background.
     */
    public void resetCommands() {
        this.setSoftKeys(0, 0);
    }

    /**
     * Reads 14 images in order from one packed resource and repaints after each so the loading
     * screen advances. It then sets the device flags and the small-screen geometry. Any exception
     * ends loading early and is ignored. The one-second sleep runs in every case, holding the
     * loading screen.
     */
    private void loadAssets() {
        InputStream in = null;
        this.loadedCount = 0;
        try {
            in = this.getClass().getResourceAsStream("Jong.jah");
            for (int i = 0; i < 14; ++i) {
                JongCanvas.tileImages[i] = this.loadImage(in, this.loadBuffer);
                ++this.loadedCount;
                this.repaintNow();
            }
            // The platform check must come before playSound below, because on that path playSound
            // needs midiPlayer.
            if (ScreenConfig.platform.substring(0, 9).equals("Nokia7600")) {
                isNokia = true;
                this.midiPlayer = new MidiPlayer();
            }
            // Short screens switch to a 128-pixel-high clip and a 1-pixel image offset.
            if (ScreenConfig.screenHeight > 128) {
                largeScreen = true;
            } else {
                JongCanvas.offsetY = 1;
                JongCanvas.clipHeight = 128;
            }
            in.close();
            in = null;
            // Drops the loading buffer and requests garbage collection before the title starts.
            this.loadBuffer = null;
            this.playSound(this.SOUND_LOADING);
            System.gc();
        } catch (Exception ex) {
        }
        try {
            Thread.sleep(1000L);
        } catch (Exception ex2) {
        }
    }

    /**
     * Once the first image has loaded, sets the text metrics used by every later text and number
     * draw. The frame itself is drawn by LoadingScreen in absolute coordinates from loadedCount
     * out of 14.
     */
    private void drawLoading(final Graphics graphics) {
        final int progress = 100 * this.loadedCount / 14;
        if (this.loadedCount == 1) {
            this.textBaseline = 0;
            this.lineHeight = 14;
            this.digitWidth = JongCanvas.fontDefault.charWidth('8');
        }
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        LoadingScreen.drawLoadingFrame(graphics, loadedCount,14,this.midlet);
    }

    /**
     * Step 0 sets the Start and Exit keys and falls through to step 1 in the same tick. Select or
     * the left key opens the top menu. The right key opens the exit confirmation at step 3, where
     * the left key exits and the right key returns to step 0.
     */
    private void updateTitle() {
        switch (this.stateStep) {
            case 0:
                this.setSoftKeys(1, 2);
                if (this.previousState != 60 && this.previousState != 80) {
                    this.playSound(this.BGM_TITLE);
                }
                ++this.stateStep;
            case 1:
                // 18 acts as the left soft key and 19 as the right one, matching the label pairs
                // set with setSoftKeys.
                switch (super.newAction) {
                    case 13:
                    case 18:
                        this.playSound(this.SOUND_ERASE);
                        this.queueState(20);
                        JongCanvas.menu.setColors(16777215, 2978491, 16777215, 10526912, 1056864, 15661120);
                        JongCanvas.menu.setItems("Jong", JongCanvas.menuLabels, JongCanvas.menuIdsStart);
                        this.setSoftKeys(3, 4);
                        break;
                    case 19:
                        this.playSound(this.SOUND_CANCEL);
                        this.stateStep = 3;
                        this.drawStep = 0;
                        this.setSoftKeys(10, 11);
                        break;
                }
                break;
            case 2:
                this.demoMode = false;
                switch (levelIndex) {
                    case 0:
                    case 1:
                    case 2:
                        this.queueState(30);
                        break;
                    case 4:
                        this.queueState(30);
                        this.demoMode = true;
                        break;
                    case 5:
                        this.queueState(80);
                        break;
                }
                break;
            case 3:
                switch (super.newAction) {
                    case 18:
                        midlet.exit();
                        break;
                    case 19:
                        super.clearKeys();
                        this.playSound(this.SOUND_CANCEL);
                        this.stateStep = 0;
                        this.drawStep = 0;
                        break;
                }
                break;
        }
    }

    /**
     * Step 0 paints the whole title screen, and step 1 then blinks the prompt. When bit 2 of
     * frameCount is set, step 1 falls back to 0, so those ticks alternately redraw the background
     * and erase the prompt; the prompt is visible four ticks in every eight. During the exit
     * confirmation, step 1 draws only the box.
     */
    private void drawTitle(final Graphics graphics) {
        switch (this.drawStep) {
            case 0:
                this.clearScreen(graphics, 0);
                graphics.setClip(0, 0, 128, clipHeight);
                graphics.drawImage(JongCanvas.tileImages[8], 23, clipHeight / 4, 20);
                // Image 9 is drawn twice through narrow clips: its left part shows at the left
                // edge, and a copy shifted to x 81 shows its right part from x 105.
                graphics.setClip(0, 0, 23, clipHeight);
                graphics.drawImage(JongCanvas.tileImages[9], 0, clipHeight / 2 - JongCanvas.tileImages[9].getHeight() / 2, 20);
                graphics.setClip(105, 0, 31, clipHeight);
                graphics.drawImage(JongCanvas.tileImages[9], 81, clipHeight / 2 - JongCanvas.tileImages[9].getHeight() / 2, 20);
                ++this.drawStep;
                break;
            case 1:
                if (this.stateStep == 3) {
                    this.drawMessageBox(graphics, "Exit application?");
                    break;
                }
                if ((frameCount & 0x4) == 0x0) {
                    graphics.setColor(16776960);
                    // The prompt wording and font depend on the first nine characters of the
                    // platform string.
                    if (ScreenConfig.platform.substring(0,9).equals("Nokia7600") || ScreenConfig.platform.substring(0,9).equals("Nokia6650")) {
                        graphics.setFont(JongCanvas.fontSmallPlain);
                        graphics.drawString("Press Centre key to start", ScreenConfig.screenWidth / 2 - ScreenConfig.offsetX, 96, 16 | 1);
                    } else {
                        graphics.setFont(JongCanvas.fontDefault);
                        graphics.drawString("Press 5 to start", ScreenConfig.screenWidth / 2 - ScreenConfig.offsetX, 96, 16 | 1);
                    }
                    break;
                }
                --this.drawStep;
                break;
        }
    }

    /**
     * Step 0 routes menu actions. Steps 1, 2, 3 and 5 are yes-or-no confirmations for exit,
     * resetting records, returning to the title and default settings; each is entered with a
     * drawStep that picks the dialog text. In each of them 18 confirms, and 19 returns to step 0
     * with the Select and Back keys.
     */
    private void handleMenuInput() {
        switch (this.stateStep) {
            case 0: {
                // 97 and 98 only play the click, and 99 means Back; other values are the label
                // index of the chosen entry. Keys are cleared straight away, so one press acts
                // only once.
                int action = JongCanvas.menu.handleKey(super.newAction);
                super.clearKeys();
                if (action == 97 || action == 98) {
                    this.playSound(this.SOUND_CLICK);
                } else if (action == 95 || action == 96) {
                    switch (JongCanvas.menu.getSelected()) {
                        case 9:
                        case 10:
                            action = JongCanvas.menu.getSelected();
                            break;
                    }
                }
                switch (action) {
                    case 0:
                        this.playSound(this.SOUND_ERASE);
                        this.setSoftKeys(3, 4);
                        this.queueState(30);
                        this.subState = 0;
                        this.phase = 0;
                        break;
                    // Sets the current and next state directly instead of calling queueState.
                    // changeState therefore does not run, subState and subPhase survive, and the
                    // paused game resumes where it stopped with a full board repaint.
                    case 1:
                        this.playSound(this.SOUND_ERASE);
                        if (this.demoMode) this.setSoftKeys(5, 4);
                        else this.setSoftKeys(6, 7);
                        this.currentState = 30;
                        this.nextState = 30;
                        this.board.requestRedraw();
                        this.board.resumeSweep();
                        super.clearKeys();
                        this.playSound(this.BGM_GAME);
                        break;
                    // queueState restarts play, but subState 1 skips setup, and subPhase 100 with
                    // resultType 2 goes straight to the give-up message.
                    case 2:
                        this.playSound(this.SOUND_ERASE);
                        this.queueState(30);
                        this.subState = 1;
                        this.resultType = 2;
                        this.subPhase = 100;
                        this.board.requestRedraw();
                        this.board.resumeSweep();
                        super.clearKeys();
                        this.setSoftKeys(5, 0);
                        break;
                    // The first options entry is set to Sound On (9) or Sound Off (10) from the
                    // current setting, and the pause menu gets the list without Reset Game.
                    // queueState(20) re-enters the menu state so the new items draw from drawStep
                    // 0.
                    case 3:
                        this.playSound(this.SOUND_ERASE);
                        if (this.modeIndex == 0) {
                            JongCanvas.optionSoundIds[0] = (this.soundEnabled[0] ? 9 : 10);
                            JongCanvas.menu.setItems("Options", JongCanvas.menuLabels, JongCanvas.optionSoundIds);
                        } else {
                            JongCanvas.optionSoundIdsAlt[0] = (this.soundEnabled[0] ? 9 : 10);
                            JongCanvas.menu.setItems("Options", JongCanvas.menuLabels, JongCanvas.optionSoundIdsAlt);
                        }
                        JongCanvas.showingOptions = true;
                        this.queueState(20);
                        break;
                    case 4:
                        this.playSound(this.SOUND_ERASE);
                        this.queueState(70);
                        break;
                    case 5:
                        this.playSound(this.SOUND_ERASE);
                        JongCanvas.menu.setItems("Help", JongCanvas.menuLabels, JongCanvas.helpIds);
                        JongCanvas.showingHelp = true;
                        this.queueState(20);
                        break;
                    // Starts play with demoMode set; updateGame then builds level 3 and skips
                    // level selection.
                    case 6:
                        this.playSound(this.SOUND_ERASE);
                        this.resetCommands();
                        this.setSoftKeys(5, 4);
                        this.queueState(30);
                        this.subState = 0;
                        this.demoMode = true;
                        this.phase = 0;
                        break;
                    // Title and Exit only open a confirmation: drawStep picks the dialog, and the
                    // keys become Yes and No.
                    case 7:
                        this.playSound(this.SOUND_ERASE);
                        this.stateStep = 3;
                        this.drawStep = 3;
                        this.setSoftKeys(10, 11);
                        break;
                    case 8:
                        this.playSound(this.SOUND_ERASE);
                        this.stateStep = 1;
                        this.drawStep = 1;
                        this.setSoftKeys(10, 11);
                        break;
                    // 9 means the entry currently reads Sound On, so choosing it turns sound off;
                    // because sound is now off, playSound stops everything instead of playing. The
                    // setting is saved at once, and the entry and both options lists are
                    // relabeled; 10 does the reverse.
                    case 9:
                        this.soundEnabled[0] = false;
                        this.applySoundSetting(0);
                        this.playSound(this.SOUND_ERASE);
                        this.saveRecords();
                        JongCanvas.menu.setOrderAt(0, 10);
                        JongCanvas.optionSoundIds[0] = 10;
                        JongCanvas.optionSoundIdsAlt[0] = 10;
                        break;
                    case 10:
                        this.soundEnabled[0] = true;
                        this.applySoundSetting(0);
                        this.playSound(this.SOUND_ERASE);
                        this.saveRecords();
                        JongCanvas.menu.setOrderAt(0, 9);
                        JongCanvas.optionSoundIds[0] = 9;
                        JongCanvas.optionSoundIdsAlt[0] = 9;
                        break;
                    // Help topics open a text view. The keys are blanked, and the wait box is
                    // painted immediately through repaintNow before the text loads. The cursor is
                    // saved for the return, and only Back remains. While a text is already shown,
                    // the id is ignored.
                    case 13:
                        if (!MenuPanel.listMode) {
                            this.playSound(this.SOUND_ERASE);
                            this.setSoftKeys(0, 0);
                            JongCanvas.waiting = true;
                            this.repaintNow();
                            JongCanvas.savedHelpIndex = MenuPanel.cursor;
                            JongCanvas.menu.setText("/help1.txt");
                            MenuPanel.listMode = true;
                            JongCanvas.menu.setItems("Instructions", JongCanvas.menuLabels, JongCanvas.helpIds);
                            JongCanvas.waiting = false;
                            super.clearKeys();
                            this.setRightKey(4);
                            this.clearLeftCommand();
                            break;
                        }
                        break;
                    case 14:
                        if (!MenuPanel.listMode) {
                            this.playSound(this.SOUND_ERASE);
                            this.setSoftKeys(0, 0);
                            JongCanvas.waiting = true;
                            this.repaintNow();
                            JongCanvas.savedHelpIndex = MenuPanel.cursor;
                            JongCanvas.menu.setText("/help2.txt");
                            MenuPanel.listMode = true;
                            JongCanvas.menu.setItems("Game Modes", JongCanvas.menuLabels, JongCanvas.helpIds);
                            JongCanvas.waiting = false;
                            super.clearKeys();
                            this.setRightKey(4);
                            this.clearLeftCommand();
                            break;
                        }
                        break;
                    case 15:
                        if (!MenuPanel.listMode) {
                            this.playSound(this.SOUND_ERASE);
                            this.setSoftKeys(0, 0);
                            JongCanvas.waiting = true;
                            this.repaintNow();
                            JongCanvas.savedHelpIndex = MenuPanel.cursor;
                            JongCanvas.menu.setTextAndIcon("/help3.txt", JongCanvas.tileImages[6]);
                            MenuPanel.listMode = true;
                            JongCanvas.menu.setItems("Rules", JongCanvas.menuLabels, JongCanvas.helpIds);
                            JongCanvas.waiting = false;
                            super.clearKeys();
                            this.setRightKey(4);
                            this.clearLeftCommand();
                            break;
                        }
                        break;
                    // The controls text depends on the device: one for isNokia, one for tall
                    // screens, and one otherwise.
                    case 16:
                        if (!MenuPanel.listMode) {
                            this.playSound(this.SOUND_ERASE);
                            this.setSoftKeys(0, 0);
                            JongCanvas.waiting = true;
                            this.repaintNow();
                            JongCanvas.savedHelpIndex = MenuPanel.cursor;
                            if (JongCanvas.isNokia) {
                                JongCanvas.menu.setText("/help6.txt");
                            } else if (JongCanvas.largeScreen) {
                                JongCanvas.menu.setText("/help5.txt");
                            } else {
                                JongCanvas.menu.setText("/help4.txt");
                            }
                            MenuPanel.listMode = true;
                            JongCanvas.menu.setItems("Controls Guide", JongCanvas.menuLabels, JongCanvas.helpIds);
                            JongCanvas.waiting = false;
                            super.clearKeys();
                            this.setRightKey(4);
                            this.clearLeftCommand();
                            break;
                        }
                        break;
                    // Reset Game asks at step 2 and Default Settings at step 5; drawStep values 2
                    // and 4 pick their dialogs.
                    case 17:
                        this.playSound(this.SOUND_ERASE);
                        this.stateStep = 2;
                        this.drawStep = 2;
                        this.setSoftKeys(10, 11);
                        break;
                    case 18:
                        this.playSound(this.SOUND_ERASE);
                        this.stateStep = 5;
                        this.drawStep = 4;
                        this.setSoftKeys(10, 11);
                        break;
                    // Back unwinds one level. A text view returns to the Help list at the saved
                    // cursor. Options or Help return to the top menu or the pause menu. The top
                    // menu returns to the title, and the pause menu re-enters the running game the
                    // same way as Continue.
                    case 99:
                        if (MenuPanel.listMode) {
                            this.playSound(this.SOUND_CANCEL);
                            MenuPanel.listMode = false;
                            JongCanvas.menu.setItems("Help", JongCanvas.menuLabels, JongCanvas.helpIds);
                            // Moves the highlight from the current entry back to the saved one.
                            MenuPanel.selected[MenuPanel.order[MenuPanel.cursor]] = false;
                            MenuPanel.cursor = JongCanvas.savedHelpIndex;
                            MenuPanel.selected[MenuPanel.order[MenuPanel.cursor]] = true;
                            this.setSoftKeys(3, 4);
                        } else if (JongCanvas.showingOptions) {
                            this.playSound(this.SOUND_CANCEL);
                            JongCanvas.showingOptions = false;
                            if (this.modeIndex == 0) JongCanvas.menu.setItems("Jong", JongCanvas.menuLabels, JongCanvas.menuIdsStart);
                            else if (this.modeIndex == 1) JongCanvas.menu.setItems("Jong", JongCanvas.menuLabels, JongCanvas.menuIdsSearch);
                            this.setSoftKeys(3, 4);
                        } else if (JongCanvas.showingHelp) {
                            this.playSound(this.SOUND_CANCEL);
                            JongCanvas.showingHelp = false;
                            if (this.modeIndex == 0) JongCanvas.menu.setItems("Jong", JongCanvas.menuLabels, JongCanvas.menuIdsStart);
                            else if (this.modeIndex == 1) JongCanvas.menu.setItems("Jong", JongCanvas.menuLabels, JongCanvas.menuIdsSearch);
                            this.setSoftKeys(3, 4);
                        } else if (this.modeIndex == 0) {
                            this.queueState(10);
                            this.setSoftKeys(1, 2);
                        } else if (this.modeIndex == 1) {
                            this.setSoftKeys(6, 7);
                            this.currentState = 30;
                            this.nextState = 30;
                            this.board.requestRedraw();
                            this.board.resumeSweep();
                            this.playSound(this.BGM_GAME);
                        }
                        super.clearKeys();
                        break;
                }
                break;
            }
            case 1:
                switch (super.newAction) {
                    case 18:
                        midlet.exit();
                        break;
                    case 19:
                        this.playSound(this.SOUND_CANCEL);
                        this.stateStep = 0;
                        this.drawStep = 0;
                        super.clearKeys();
                        this.setSoftKeys(3, 4);
                        MenuPanel.dirty = true;
                        break;
                }
                break;
            // A confirmed reset restores the settings, clears all records, saves, and returns to
            // the title at level 0.
            case 2:
                switch (super.newAction) {
                    case 18:
                        super.clearKeys();
                        this.setSoftKeys(3, 4);
                        JongCanvas.showingOptions = false;
                        this.resetData(2);
                        this.saveRecords();
                        JongCanvas.levelIndex = 0;
                        this.queueState(10);
                        JongCanvas.menu.clearBuffer();
                        break;
                    case 19:
                        this.playSound(this.SOUND_CANCEL);
                        this.stateStep = 0;
                        this.drawStep = 0;
                        super.clearKeys();
                        this.setSoftKeys(3, 4);
                        MenuPanel.dirty = true;
                        break;
                }
                break;
            // A confirmed return to the title abandons the paused game; modeIndex 0 makes the next
            // menu the top menu.
            case 3:
                switch (super.newAction) {
                    case 18:
                        this.queueState(10);
                        JongCanvas.menu.clearBuffer();
                        this.modeIndex = 0;
                        break;
                    case 19:
                        this.playSound(this.SOUND_CANCEL);
                        this.stateStep = 0;
                        this.drawStep = 0;
                        super.clearKeys();
                        this.setSoftKeys(3, 4);
                        MenuPanel.dirty = true;
                        break;
                }
                break;
            // Restores the default sound and light settings but keeps the records. It saves,
            // rebuilds the options entry from the restored flag, and moves the cursor to the top.
            case 5:
                switch (super.newAction) {
                    case 18:
                        this.resetData(0);
                        this.saveRecords();
                        this.applySoundSetting(0);
                        MenuPanel.cursor = 0;
                        MenuPanel.selected[MenuPanel.order[3]] = false;
                        JongCanvas.menu.setOrderAt(0, 9);
                        JongCanvas.optionSoundIds[0] = (this.soundEnabled[0] ? 9 : 10);
                        JongCanvas.optionSoundIdsAlt[0] = JongCanvas.optionSoundIds[0];
                        this.playSound(this.SOUND_ERASE);
                        this.stateStep = 0;
                        this.drawStep = 0;
                        super.clearKeys();
                        this.setSoftKeys(3, 4);
                        MenuPanel.dirty = true;
                        break;
                    case 19:
                        this.playSound(this.SOUND_CANCEL);
                        this.stateStep = 0;
                        this.drawStep = 0;
                        super.clearKeys();
                        this.setSoftKeys(3, 4);
                        MenuPanel.dirty = true;
                        break;
                }
                break;
        }
    }

    /**
     * MenuPanel repaints the menu every tick with an animated image. animCounter runs 1 to 8:
     * values 1 to 3 and 8 show image 13, and values 4 to 7 show image 12. The wait box and the
     * confirmation dialogs are drawn over the menu.
     */
    void drawMenuScreen(final Graphics graphics) {
        JongCanvas.spriteIndex = 13;
        if (++JongCanvas.animCounter >= 8) {
            JongCanvas.animCounter = 0;
        } else if (JongCanvas.animCounter >= 4) {
            JongCanvas.spriteIndex = 12;
        }
        JongCanvas.menu.paint(graphics, JongCanvas.tileImages[spriteIndex]);
        if (JongCanvas.waiting) {
            this.drawMessageBox(graphics, "Please wait ...");
        }
        switch (this.drawStep) {
            case 1:
                this.drawMessageBox(graphics, "Exit application?");
                break;
            case 2:
                this.drawTwoLineMessageBox(graphics, "Reset all ", "records?");
                break;
            case 3:
                this.drawTwoLineMessageBox(graphics, "Current record will", "be lost. Proceed?");
                break;
            case 4:
                this.drawMessageBox(graphics, "Default settings?");
                break;
        }
    }

    private void applySoundSetting(final int index) {
        switch (index) {
            case 0:
                if (this.soundEnabled[0]) {
                }
                break;
            case 1:
                if (this.soundEnabled[1]) {
                }
                break;
            case 2:
                this.setLights(100);
                break;
        }
    }

    /**
     * Step 0 sets a Back key and falls through. Select or Back plays the cancel sound, and on the
     * next tick the screen returns to the menu with the cursor at the top.
     */
    private void updateRecords() {
        switch (this.stateStep) {
            case 0:
                this.setSoftKeys(0, 4);
                ++this.stateStep;
            case 1:
                switch (super.newAction) {
                    case 13:
                    case 19:
                        this.playSound(this.SOUND_CANCEL);
                        ++this.stateStep;
                        break;
                }
                break;
            case 2:
                this.setSoftKeys(0, 0);
                this.queueState(20);
                MenuPanel.dirty = true;
                this.setSoftKeys(3, 4);
                MenuPanel.cursor = 0;
                break;
        }
    }

    /**
     * Draws the whole table once at drawStep 0 and nothing afterwards, since the values do not
     * change while it is shown. Each of the three levels takes two rows, 25 pixels in all. The
     * first row holds the name, hi score and total play time as hours:minutes; the second holds
     * the best-score time in brackets as minutes and seconds.
     */
    private void drawRecords(final Graphics graphics) {
        final int topY = 21;
        switch (this.drawStep) {
            case 0: {
                this.clearScreen(graphics, 0);
                graphics.setClip(0, topY, 23, clipHeight);
                graphics.drawImage(JongCanvas.tileImages[9], 0, topY, 20);
                graphics.setClip(105, topY, 31, clipHeight);
                graphics.drawImage(JongCanvas.tileImages[9], 81, topY, 20);
                graphics.setClip(0, 0, 128, clipHeight);
                graphics.setFont(JongCanvas.fontMedium);
                graphics.setColor(9601714);
                graphics.fillRect(0, 0, 128, topY);
                graphics.setColor(16777215);
                graphics.drawLine(0, topY, 127, topY);
                this.drawOutlinedText(graphics, "Records", 5, 4, 0, 65535);
                graphics.setFont(JongCanvas.fontSmall);
                int y = topY + 2;
                this.drawOutlinedText(graphics, "Play", 100, y, 16777215, 16736272);
                y += 12;
                this.drawOutlinedText(graphics, "Hi-score", 41, y, 16777215, 16736272);
                this.drawOutlinedText(graphics, "Time", 100, y, 16777215, 16736272);
                y += 13;
                for (int i = 0; i < 3; ++i) {
                    this.drawShadowText(graphics, JongCanvas.LEVEL_NAMES[i], 1, y, 24576, 16777215);
                    // The shadow comes from drawing one pixel down and right in dark green first,
                    // then the colored value on top.
                    this.drawShadowText(graphics, "" + this.hiScores[i], 41, y, 24576, 13697023);
                    this.drawClock(graphics, this.totalTimes[i], 129, y + 1, 24576);
                    this.drawClock(graphics, this.totalTimes[i], 128, y, 13697023);
                    y += 12;
                    this.drawShadowText(graphics, "(Time ", 31, y, 24576, 8454016);
                    this.drawMinuteTime(graphics, this.bestTimes[i], 95, y + 1, 24576);
                    this.drawMinuteTime(graphics, this.bestTimes[i], 94, y, 8454016);
                    this.drawShadowText(graphics, ")", 94, y, 24576, 8454016);
                    y += 13;
                }
                ++this.drawStep;
                break;
            }
        }
    }

    /**
     * While subState is 0 this performs the setup that phase requests, then falls through to
     * updatePlay in the same tick with subState 1. Play asks for setup again by setting subState
     * back to 0 with a new phase, as the hint key does.
     */
    private void updateGame() {
        switch (this.subState) {
            case 0:
                switch (this.phase) {
                    case 0: {
                        this.board.resetFlags();
                        // The demo builds level 3 and starts at the sweep step, skipping the level
                        // dialog. If the current level's image slot is empty, all three level
                        // slots are cleared before loading, so only one level image is held. A
                        // failed load leaves the slot null.
                        if (this.demoMode) {
                            this.gameLogic.generateLevel(3);
                            this.flagV = false;
                            this.scriptWait = 0;
                            this.scriptPos = 0;
                            this.resultType = 0;
                            this.subPhase = 20;
                            if (JongCanvas.tileImages[14 + JongCanvas.levelIndex] == null) {
                                for (int i = 14; i <= 16; ++i) {
                                    JongCanvas.tileImages[i] = null;
                                }
                                try {
                                    JongCanvas.tileImages[14 + JongCanvas.levelIndex] = Image.createImage(GameConstants.levelImageFiles[JongCanvas.levelIndex]);
                                } catch (final Exception ex) {
                                }
                            }
                            this.board.resetPhase();
                            this.board.requestRedraw();
                            break;
                        } else {
                            this.resultType = 0;
                            this.subPhase = 0;
                            break;
                        }
                    }
                    // Repaints the board and turns its highlight on when useHint succeeds, then
                    // resumes input at subPhase 40.
                    case 1:
                        this.board.requestRedraw();
                        this.board.resumeSweep();
                        if (this.gameLogic.useHint()) {
                            this.board.setHighlight(true);
                        }
                        this.subPhase = 40;
                        break;
                    case 2:
                        this.resultType = 2;
                        this.subPhase = 100;
                        break;
                }
                this.phase = 0;
                ++this.subState;
            case 1:
                this.updatePlay();
                break;
        }
    }

    /**
     * Steps: 10 and 11 level selection, 12 image load, 20 and 21 intro sweep, 30 end checks, 40
     * input, 50 and 51 pair vanishing, 100 to 103 message then result, 110 to 122 clear animation
     * then result. Several steps fall into the next one in the same tick.
     */
    private void updatePlay() {
        boolean demoEnded = false;
        switch (this.subPhase) {
            case 0:
                this.subPhase = 10;
            case 10:
                // Showing the dialog and generating the level run again every time the level
                // choice changes, because left and right step back here.
                this.board.setDialog(true, GameConstants.levelDialogs[levelIndex], levelIndex);
                this.gameLogic.generateLevel(levelIndex);
                this.counter = 0;
                ++this.subPhase;
            case 11:
                ++JongCanvas.arrowPhase;
                switch (super.newAction) {
                    case 13:
                    case 18:
                        this.playSound(this.SOUND_ERASE);
                        ++this.subPhase;
                        break;
                    // Left and right change the level with wrap-around: from 0, (0 + 3 - 1) % 3
                    // gives 2. They then step back to 10 so the dialog and the level are rebuilt
                    // for the new choice.
                    case 14:
                        JongCanvas.levelIndex = (JongCanvas.levelIndex + 3 - 1) % 3;
                        this.playSound(this.SOUND_CLICK);
                        --this.subPhase;
                        break;
                    case 15:
                        JongCanvas.levelIndex = (JongCanvas.levelIndex + 1) % 3;
                        this.playSound(this.SOUND_CLICK);
                        --this.subPhase;
                        break;
                    case 19:
                        this.playSound(this.SOUND_CANCEL);
                        this.queueState(20);
                        JongCanvas.menu.setItems("Jong", JongCanvas.menuLabels, JongCanvas.menuIdsStart);
                        this.setSoftKeys(3, 4);
                        break;
                }
                break;
            case 12:
                this.board.showDialog(false);
                // Same single-slot level image loading as in the demo setup.
                if (JongCanvas.tileImages[14 + JongCanvas.levelIndex] == null) {
                    for (int k = 14; k <= 16; ++k) {
                        JongCanvas.tileImages[k] = null;
                    }
                    try {
                        JongCanvas.tileImages[14 + JongCanvas.levelIndex] = Image.createImage(GameConstants.levelImageFiles[JongCanvas.levelIndex]);
                    } catch (final Exception ex2) {
                    }
                }
                this.board.resetPhase();
                this.board.requestRedraw();
                this.subPhase = 20;
                this.setSoftKeys(6, 7);
                break;
            case 20:
                this.board.startSweep();
                ++this.subPhase;
            case 21:
                // Waits until the board reports a nonzero sweep phase before starting the music
                // and play.
                if (this.board.getSweepPhase() == 0) {
                    break;
                }
                this.playSound(this.BGM_GAME);
                if (this.demoMode) {
                }
                this.subPhase = 30;
                break;
            case 30:
                // Checked every time play returns to 30, including after each removed pair. An
                // empty board wins with resultType 4, and a board with no match left ends with
                // resultType 1.
                if (this.gameLogic.getRemainingTiles() == 0) {
                    this.resetCommands();
                    this.setSoftKeys(5, 0);
                    this.resultType = 4;
                    this.subPhase = 110;
                    break;
                }
                if (!this.gameLogic.hasPossibleMatch()) {
                    this.resetCommands();
                    this.setSoftKeys(5, 0);
                    this.resultType = 1;
                    this.subPhase = 100;
                    break;
                }
                this.board.setCursorVisible(true);
                this.subPhase = 40;
            // In the demo, a script result of 1 skips input this tick, and 2 ends the demo back at
            // the top menu. With 0 control falls on, so an injected key is handled below exactly
            // like a player's.
            case 40: {
                if (this.demoMode) {
                    final int scriptResult = this.readScript();
                    if (scriptResult == 1) {
                        break;
                    }
                    if (scriptResult == 2) {
                        this.stopMusicIfActive();
                        this.resetCommands();
                        this.playSound(this.SOUND_CANCEL);
                        this.board.setCursorVisible(false);
                        this.board.stopSweep();
                        demoEnded = true;
                        this.queueState(20);
                        JongCanvas.menu.setItems("Jong", JongCanvas.menuLabels, JongCanvas.menuIdsStart);
                        this.setSoftKeys(3, 4);
                        break;
                    }
                }
                if (this.gameLogic.isTimeUp()) {
                    this.resetCommands();
                    this.setSoftKeys(5, 0);
                    this.resultType = 3;
                    this.subPhase = 100;
                    break;
                }
                boolean cursorMoved = false;
                // Movement reads currentAction, while selection below reads newAction. After a
                // move, only the cell the cursor left (prevX, prevY) is marked for repaint.
                switch (super.currentAction) {
                    case 14:
                        this.gameLogic.moveCursor(-1, 0);
                        cursorMoved = true;
                        break;
                    case 15:
                        this.gameLogic.moveCursor(1, 0);
                        cursorMoved = true;
                        break;
                    case 16:
                        this.gameLogic.moveCursor(0, -1);
                        cursorMoved = true;
                        break;
                    case 17:
                        this.gameLogic.moveCursor(0, 1);
                        cursorMoved = true;
                        break;
                }
                if (cursorMoved) {
                    this.board.setCursorVisible(true);
                    this.board.markDirty(this.gameLogic.prevX, this.gameLogic.prevY, 1, 1);
                }
                switch (super.newAction) {
                    case 13:
                        // selectTile results: 1 marks the selected cell for repaint, 2 only
                        // clicks, and 3 means a pair matched and starts its removal at 50.
                        switch (this.gameLogic.selectTile()) {
                            case 1: {
                                this.board.markDirty(this.gameLogic.selX, this.gameLogic.selY, 1, 1);
                                this.playSoundOnly(this.SOUND_CANCEL);
                                break;
                            }
                            case 2: {
                                this.playSoundOnly(this.SOUND_CLICK);
                                break;
                            }
                            case 3: {
                                this.playSoundOnly(this.SOUND_ERASE);
                                this.subPhase = 50;
                                break;
                            }
                        }
                        break;
                    // The left key opens the pause menu with modeIndex 1. Music stops, and
                    // subPhase is kept so that Continue resumes here.
                    case 18:
                        this.stopMusicIfActive();
                        this.playSound(this.SOUND_CLICK);
                        this.queueState(20);
                        MenuPanel.dirty = true;
                        JongCanvas.menu.setItems("Jong", JongCanvas.menuLabels, JongCanvas.menuIdsSearch);
                        this.modeIndex = 1;
                        super.clearKeys();
                        this.setSoftKeys(3, 4);
                        break;
                    // The right key requests a hint only while hints remain; updateGame handles
                    // phase 1 on the next tick.
                    case 19:
                        if (this.gameLogic.getHints() != 0) {
                            this.playSoundOnly(this.SOUND_CLICK);
                            this.phase = 1;
                            this.subState = 0;
                        }
                        break;
                }
                break;
            }
            // Starts the vanish animation. The cursor can still move while it plays, except in the
            // demo.
            case 50:
                this.board.setCursorVisible(false);
                this.board.setHighlight(false);
                this.board.requestRedraw();
                this.board.resumeSweep();
                this.board.startVanish();
                ++this.subPhase;
            case 51:
                if (!this.demoMode) {
                    boolean cursorMoved = false;
                    switch (super.currentAction) {
                        case 14:
                            this.gameLogic.moveCursor(-1, 0);
                            cursorMoved = true;
                            break;
                        case 15:
                            this.gameLogic.moveCursor(1, 0);
                            cursorMoved = true;
                            break;
                        case 16:
                            this.gameLogic.moveCursor(0, -1);
                            cursorMoved = true;
                            break;
                        case 17:
                            this.gameLogic.moveCursor(0, 1);
                            cursorMoved = true;
                            break;
                    }
                    if (cursorMoved) {
                        this.board.setCursorVisible(true);
                        this.board.markDirty(this.gameLogic.prevX, this.gameLogic.prevY, 1, 1);
                    }
                }
                // The pair is removed from the game state only after the animation ends, and
                // control then returns to 30 for the end checks.
                if (this.board.isVanishing()) {
                    break;
                }
                this.gameLogic.removeMatchedPair();
                this.board.requestRedraw();
                this.board.resumeSweep();
                this.board.setCursorVisible(true);
                this.subPhase = 30;
                break;
            // Shows the outcome message and stops the music. Step 101 then waits: counter goes 0,
            // 1, 2 with breaks and passes on the fourth call, the first of which is this same
            // tick.
            case 100:
                this.board.setSelection(-1);
                this.board.setCursorVisible(false);
                this.board.setHighlight(false);
                this.board.setMessage(true, GameConstants.resultMessages[this.resultType]);
                this.stopMusicIfActive();
                this.counter = 0;
                ++this.subPhase;
            case 101:
                if (this.counter++ < 3) {
                    break;
                }
                this.counter = 0;
                ++this.subPhase;
                break;
            // Waits up to 30 more ticks or until Select or the left key; step 103 then hides the
            // message and queues the result screen.
            case 102:
                ++this.counter;
                if (this.counter > 30) {
                    ++this.subPhase;
                    break;
                }
                switch (super.newAction) {
                    case 13:
                    case 18:
                        this.playSound(this.SOUND_CLICK);
                        ++this.subPhase;
                        break;
                }
                break;
            case 103:
                this.board.setMessageVisible(false);
                this.board.stopSweep();
                this.queueState(50);
                break;
            // Board cleared: the wipe animation and the clear sound run. In step 121, keys are
            // ignored for the first two ticks, and the step moves on by itself on the 31st.
            case 110:
                this.board.setCursorVisible(false);
                this.board.setHighlight(false);
                this.board.stopSweep();
                this.board.startWipe();
                this.stopMusicIfActive();
                this.playSound(this.SOUND_CLEAR);
                this.waitCounter = 0;
                ++this.subPhase;
            case 111:
                if (this.board.isWiping()) {
                    break;
                }
                this.subPhase = 120;
                break;
            case 120:
                ++this.subPhase;
                this.waitCounter = 0;
                break;
            case 121:
                ++this.waitCounter;
                if (this.waitCounter < 3) {
                    break;
                }
                if (this.waitCounter > 30) {
                    ++this.subPhase;
                    break;
                }
                switch (super.newAction) {
                    case 13:
                    case 18:
                        this.playSoundOnly(this.SOUND_CLICK);
                        ++this.subPhase;
                        break;
                }
                break;
            case 122:
                this.queueState(50);
                break;
        }
        // The logic ticks on every frame, whatever the step. The timer drains 100 ms per tick,
        // matching mainLoop's period, but only for steps 30 to 99. Dialogs, the end-of-game
        // animations and the messages therefore use no time; drainTime's result is shown by the
        // board.
        this.gameLogic.onUpdate();
        if (!this.demoMode && 30 <= this.subPhase && this.subPhase < 100) {
            final int timeLeft = this.gameLogic.drainTime(100);
            this.board.setTime(timeLeft);
            this.gameLogic.addElapsed(100);
        }
        // demoMode is cleared only after the timer check, so the tick that ends the demo is not
        // timed.
        if (demoEnded) {
            this.demoMode = false;
        }
    }

    // Runs one step of the demo script: 0 after an instruction, 1 while waiting, 2 when the demo ends.
    int readScript() {
        // The right soft key ends the demo at once.
        if (super.newAction == 19) {
            this.playSound(this.SOUND_CANCEL);
            return 2;
        }
        if (this.scriptPos >= GameConstants.scriptCodes.length) {
            this.playSound(this.SOUND_ERASE);
            return 2;
        }
        // Example: the pair {0, 10} sets scriptWait to 10 and returns 0. The next ten calls return
        // 1 while it counts down, and the eleventh reads the next pair. A movement, select or left
        // key cuts any wait short, including the -1 wait.
        if (this.scriptWait != 0) {
            if (this.scriptWait > 0) {
                --this.scriptWait;
            }
            if (super.newAction == 16 || super.newAction == 17 || super.newAction == 13 || super.newAction == 14 || super.newAction == 15 || super.newAction == 18) {
                this.scriptWait = 0;
            }
            return 1;
        }
        // While a caption is being laid out, no instruction runs; once layoutLines returns true,
        // the script waits for a key.
        if (this.board.isCaptionPending()) {
            if (this.board.layoutLines()) {
                this.scriptWait = -1;
            }
            return 1;
        }
        // Player input is cleared before each instruction, so only scripted keys reach updatePlay
        // on this tick.
        super.newAction = 0;
        super.currentAction = 0;
        final int opcode = GameConstants.scriptCodes[this.scriptPos++];
        final int param = GameConstants.scriptCodes[this.scriptPos++];
        // Opcode 0 waits param ticks. Opcode 1 injects param as both key values. Opcode 2 shows
        // caption param, or, when param is negative, removes the caption and repaints the board.
        switch (opcode) {
            case 0:
                this.scriptWait = param;
                break;
            case 1:
                super.newAction = param;
                super.currentAction = param;
                break;
            case 2:
                if (param >= 0) {
                    if (this.board.startCaption(GameConstants.captions[param])) {
                        this.scriptWait = -1;
                    }
                    break;
                }
                this.board.stopCaption();
                this.board.requestRedraw();
                this.board.resumeSweep();
                break;
        }
        return 0;
    }

    /**
     * Step 0 requests a full board repaint once the level image exists, then falls through. On
     * every tick the board layers are painted in this order, each later layer over the earlier
     * ones; the timer panel is left out in the demo.
     */
    private void drawGame(final Graphics graphics) {
        switch (this.drawStep) {
            case 0:
                if (JongCanvas.tileImages[14 + JongCanvas.levelIndex] != null) {
                    this.board.requestRedraw();
                    this.board.resumeSweep();
                }
                ++this.drawStep;
            case 1:
                this.board.paintWipe(graphics);
                if (!this.demoMode) {
                    this.board.paintTimer(graphics, this.gameLogic.getHints());
                }
                this.board.paintSweep(graphics);
                this.board.paintDirty(graphics);
                this.board.paintHighlight(graphics);
                this.board.paintCursor(graphics);
                this.board.paintSelection(graphics);
                this.board.paintVanish(graphics);
                this.board.paintDialog(graphics);
                this.board.paintMessage(graphics);
                this.board.paintCaption(graphics);
                break;
        }
    }

    private void updateNothing() {
    }

    private void drawNothing(final Graphics graphics) {
    }

    /**
     * Step 0 settles the result once. For a cleared board it adds the time bonus and, if the total
     * beats the level's hi score, stores it along with the seconds still left. Otherwise it plays
     * the game-over sound and offers Title and Retry.
     */
    private void updateResult() {
        switch (this.stateStep) {
            case 0:
                this.setSoftKeys(5, 0);
                this.playAgain = true;
                this.newRecord = false;
                this.blinkCounter = 0;
                if (this.resultType == 4) {
                    this.gameLogic.applyTimeBonus();
                    final int score = this.gameLogic.getTotalScore();
                    if (this.hiScores[JongCanvas.levelIndex] < score) {
                        this.hiScores[JongCanvas.levelIndex] = score;
                        this.newRecord = true;
                        // Example: 47,300 ms left stores 47 as bestTimes for the level.
                        this.bestTimes[JongCanvas.levelIndex] = this.gameLogic.getTimeLeft() / 1000;
                    }
                } else {
                    this.playSound(this.SOUND_OVER);
                    this.setSoftKeys(8, 9);
                }
                // Elapsed milliseconds are added as whole seconds, so 95,400 adds 95. Everything
                // is saved after every game, including losses.
                this.totalTimes[JongCanvas.levelIndex] += this.gameLogic.getElapsed() / 1000;
                this.saveRecords();
                ++this.stateStep;
                break;
            // After a clear, Select or the left key starts another game. After a loss, Select or
            // the left key (Title) goes to the title, and the right key (Retry) plays again.
            case 1:
                if (this.resultType == 4) {
                    switch (super.currentAction) {
                        case 13:
                        case 18:
                            this.playSound(this.SOUND_ERASE);
                            this.playAgain = true;
                            ++this.stateStep;
                            break;
                    }
                } else {
                    switch (super.currentAction) {
                        case 13:
                        case 18:
                            this.playAgain = false;
                            ++this.stateStep;
                            break;
                        case 19:
                            this.playSound(this.SOUND_ERASE);
                            this.playAgain = true;
                            ++this.stateStep;
                            break;
                    }
                }
                break;
            // Another game restarts updateGame at phase 0, which opens level selection again.
            case 2:
                if (this.playAgain) {
                    this.setSoftKeys(3, 4);
                    this.queueState(30);
                    this.subState = 0;
                    this.modeIndex = 0;
                    this.phase = 0;
                    break;
                }
                this.modeIndex = 0;
                this.queueState(10);
                break;
        }
    }

    /**
     * Step 0 paints the panel once. A cleared board gets the score breakdown, with numbers
     * right-aligned at x 128 in six-digit fields; any other result gets GAME OVER on black. Step 1
     * runs every tick for the blinking notice and the animation.
     */
    private void drawResult(final Graphics graphics) {
        final int leftX = 1;
        final int rightX = 128;
        switch (this.drawStep) {
            case 0:
                if (this.resultType == 4) {
                    graphics.setColor(GameConstants.backgroundColors[JongCanvas.levelIndex]);
                    graphics.fillRect(0, 0, 128, clipHeight);
                    graphics.setColor(GameConstants.headerColors[JongCanvas.levelIndex]);
                    graphics.fillRect(0, 0, 128, 17);
                    this.board.drawTile(graphics, this.gameLogic.getTargetTile(), 13, 2);
                    int y = 1;
                    this.drawLeftText(graphics, "Result", 36, y, 1);
                    // The header takes one and a half lines, which is 21 pixels with lineHeight
                    // 14; the rows below advance 12 pixels in fontSmall.
                    y += this.lineHeight + this.lineHeight / 2;
                    graphics.setFont(JongCanvas.fontSmall);
                    this.drawLeftText(graphics, "Remaining Time", leftX, y, 0);
                    this.drawMinuteTimeWhite(graphics, this.gameLogic.getTimeLeft() / 1000, rightX, y);
                    y += 12;
                    this.drawLeftText(graphics, "Time Bonus", leftX, y, 0);
                    this.drawDigitsDefault(graphics, rightX, y, this.gameLogic.getBonus(), 6, true);
                    y += 12;
                    this.drawLeftText(graphics, "Bonus Tile", leftX, y, 0);
                    this.drawDigitsDefault(graphics, rightX, y, this.gameLogic.getTargetBonus(), 6, true);
                    y += 12;
                    this.drawLeftText(graphics, "Sequence Bonus", leftX, y, 0);
                    this.drawDigitsDefault(graphics, rightX, y, this.gameLogic.getChainScore(), 6, true);
                    y += 12;
                    this.drawLeftText(graphics, "Score", leftX, y, 0);
                    this.drawDigitsDefault(graphics, rightX, y, this.gameLogic.getTotalScore(), 6, true);
                    y += this.lineHeight;
                    this.drawLeftText(graphics, "Hiscore", leftX, y, 0);
                    this.drawDigitsDefault(graphics, rightX, y, this.hiScores[JongCanvas.levelIndex], 6, true);
                } else {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 128, clipHeight);
                    graphics.setFont(JongCanvas.fontMedium);
                    this.drawCenteredText(graphics, "GAME OVER", 64, clipHeight / 3, 0);
                }
                ++this.drawStep;
                break;
            case 1: {
                // With lineHeight 14 the notice sits at y 98. Bit 3 of frameCount shows it for
                // eight ticks, then paints over it with the background for the next eight.
                int recordY = this.lineHeight + this.lineHeight * 6;
                if (this.newRecord) {
                    if ((frameCount & 0x8) == 0x0) {
                        this.drawCenteredText(graphics, "New Record!", 64, recordY, 1);
                    } else {
                        graphics.setColor(GameConstants.backgroundColors[JongCanvas.levelIndex]);
                        graphics.fillRect(0, recordY, 128, this.lineHeight);
                    }
                }
                // Two 10 by 11 windows beside GAME OVER are cleared, then show one frame of image
                // 11. The frame index (blinkCounter - 2) / 2 steps through 0 to 5 every two ticks,
                // each frame 11 pixels further along the image. Example: blinkCounter 6 gives
                // frame 2 at offset 22. Reaching 14 resets the counter, so the windows stay blank
                // for two ticks.
                if (this.resultType != 4) {
                    graphics.setColor(0);
                    graphics.fillRect(12, clipHeight / 3 + 1, 10, 11);
                    graphics.fillRect(106, clipHeight / 3 + 1, 10, 11);
                    if (this.blinkCounter >= 2) {
                        if ((this.blinkCounter - 2) / 2 < 6) {
                            int animX = 12;
                            int animY = clipHeight / 3 + 1;
                            int offset = 11 * ((this.blinkCounter - 2) / 2);
                            graphics.setClip(animX, animY, 10, 11);
                            graphics.drawImage(JongCanvas.tileImages[11], animX - offset, animY, 20);
                            graphics.setClip(106, animY, 10, 11);
                            graphics.drawImage(JongCanvas.tileImages[11], 106 - offset, animY, 20);
                        } else {
                            this.blinkCounter = 0;
                        }
                    }
                }
                ++this.blinkCounter;
                break;
            }
        }
    }

    /**
     * With sound off, any playback is stopped instead. Without MidiPlayer, the embedded data is
     * loaded into the shared Sound object and played once at gain 50, and the game music is
     * skipped. With it, the named file is loaded and played once, or looped for the game music,
     * which also sets musicStarted.
     */
    private void playSound(int id) {
        if (!this.soundEnabled[0]) {
            this.stopAllSound();
            return;
        }
        if (!JongCanvas.isNokia) {
            if (id == this.BGM_GAME) {
                return;
            }
            JongCanvas.sound.init(JongCanvas.soundData[id], 1);
            JongCanvas.sound.setGain(50);
            try {
                JongCanvas.sound.play(1);
            } catch (final Exception ex) {
            }
        } else {
            this.midiPlayer.loadMidi(JongCanvas.soundFiles[id]);
            if (id != this.BGM_GAME) {
                this.midiPlayer.play();
            } else {
                this.midiPlayer.playLooped();
                JongCanvas.musicStarted = true;
            }
        }
    }

    /**
     * Same as playSound on the Sound path, but on the isNokia path it plays nothing, so the
     * MidiPlayer's current track is left untouched.
     */
    private void playSoundOnly(int id) {
        if (!this.soundEnabled[0]) {
            this.stopAllSound();
            return;
        }
        if (!JongCanvas.isNokia) {
            if (id == this.BGM_GAME) {
                return;
            }
            JongCanvas.sound.init(JongCanvas.soundData[id], 1);
            JongCanvas.sound.setGain(50);
            try {
                JongCanvas.sound.play(1);
            } catch (final Exception ex) {
            }
        }
    }

    /**
     * Stops playback only when looped music is on the MidiPlayer; the flag is cleared either way.
     */
    private void stopMusicIfActive() {
        if (JongCanvas.isNokia && JongCanvas.musicStarted) {
            this.stopAllSound();
        }
        JongCanvas.musicStarted = false;
    }

    /**
     * Failures while stopping are ignored, so callers such as hideNotify always run to the end.
     */
    private void stopAllSound() {
        try {
            if (JongCanvas.isNokia) {
                this.midiPlayer.stop();
            }
            JongCanvas.sound.stop();
            JongCanvas.sound.release();
        } catch (final Exception ex) {
        }
    }

    /**
     * Mode 0 restores the settings, 1 clears the records, and 2 does both; soundEnabled[1] is left
     * as it is in every mode.
     */
    void resetData(final int mode) {
        if (mode == 0 || mode == 2) {
            this.soundEnabled[0] = true;
            this.soundEnabled[2] = true;
        }
        if (mode == 1 || mode == 2) {
            for (int i = 0; i < 4; ++i) {
                this.totalTimes[i] = 0;
                this.bestTimes[i] = 0;
                this.hiScores[i] = 0;
            }
        }
    }

    /**
     * Defaults are applied first, so they remain when the store is missing; opening with false
     * fails for a store that does not exist. Record 1 holds 3 booleans, then totalTime, bestTime
     * and hiScore ints for each of 4 slots, 51 bytes in all. Any read failure resets everything to
     * the defaults.
     */
    void loadRecords() {
        this.resetData(2);
        RecordStore record;
        try {
            record = RecordStore.openRecordStore("JongData", false);
        } catch (final Exception ex) {
            return;
        }
        try {
            final ByteArrayInputStream bis = new ByteArrayInputStream(record.getRecord(1));
            final DataInputStream dis = new DataInputStream(bis);
            for (int i = 0; i < 3; ++i) {
                this.soundEnabled[i] = dis.readBoolean();
            }
            for (int i = 0; i < 4; ++i) {
                this.totalTimes[i] = dis.readInt();
                this.bestTimes[i] = dis.readInt();
                this.hiScores[i] = dis.readInt();
            }
            record.closeRecordStore();
            dis.close();
            bis.close();
        } catch (final Exception ex2) {
            this.resetData(2);
        }
    }

    /**
     * Writes the same layout as loadRecords, so the two must change together. A store whose next
     * record id is 1 has no record yet, so the data is added and becomes record 1; otherwise
     * record 1 is overwritten. Any failure, including a full store, closes the store and drops the
     * save.
     */
    void saveRecords() {
        RecordStore record;
        try {
            record = RecordStore.openRecordStore("JongData", true);
        } catch (final Exception ex) {
            return;
        }
        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < 3; ++i) {
                dos.writeBoolean(this.soundEnabled[i]);
            }
            for (int i = 0; i < 4; ++i) {
                dos.writeInt(this.totalTimes[i]);
                dos.writeInt(this.bestTimes[i]);
                dos.writeInt(this.hiScores[i]);
            }
            dos.flush();
            final byte[] data = bos.toByteArray();
            if (record.getNextRecordID() == 1) {
                record.addRecord(data, 0, data.length);
            } else {
                record.setRecord(1, data, 0, data.length);
            }
            record.closeRecordStore();
            dos.close();
            bos.close();
        } catch (final RecordStoreFullException ex) {
            try {
                record.closeRecordStore();
            } catch (final Exception ex3) {
            }
        } catch (final Exception ex2) {
            try {
                record.closeRecordStore();
            } catch (final Exception ex3) {
            }
        }
    }
}
