/*
 * Runs a mobile arcade game in which the player swings an aiming arrow, charges a power meter and
 * throws a ball onto a 9-row, 8-column tile board, clearing connected same-colour tiles for
 * points. Every eighth level adds a 20-card memory round, and a five-entry local high-score table
 * is kept in the record store. The MIDlet's fields hold all state and the inner canvases and forms
 * read and write them directly, while the static screen number decides which view is painted,
 * which one gets keys and which one the 80 ms timer task drives. loadResources must run first: it
 * calls init once to build tables, canvases and forms, then loads images and sounds and starts the
 * timer. GameCanvas.paint both draws and advances play, so each timer tick is one game step, and
 * finished scores flow through SubmitScoreForm into the record store and optionally through
 * SubmitPointsForm to an HTTP server, while ScorecardForm fetches the global list.
 */
package unnamed;

import a.g;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps every piece of game, menu and score state as public fields so the inner canvas and form
 * classes can share it without accessors; loadResources is the setup entry, and the timer it
 * schedules drives whichever screen is current.
 */
public class Bikini extends MIDlet {

    public Display display;
    public MenuCanvas menuCanvas;
    public GameCanvas gameCanvas;

    /**
     * Sound players created in loadResources; any of them can stay null if creation fails, which
     * is why every start and stop call on them sits inside its own catch.
     */
    public Player introPlayer;
    public Player bonusPlayer;
    public Player popPlayer;

    public ScorecardForm scorecardForm;
    public SubmitScoreForm submitScoreForm;
    public SubmitPointsForm submitPointsForm;
    /**
     * Raw UTF string read from record 1 by loadRecord; parseRecord splits it into the high-score
     * table, playerDetails and recordSuffix.
     */
    public String savedRecord;
    /**
     * Stored as "name::email::country::"; init seeds it with six colons so SubmitScoreForm splits
     * it into three empty fields, and parseRecord may replace it with the saved value.
     */
    public String playerDetails;
    public String playerName;
    /**
     * Score of the game that just ended, copied by showGameOver; the submit prompt compares it
     * with the table, and updateRanking or Cancel sets it back to 0 so it cannot be inserted
     * twice.
     */
    public int finalScore;
    public TextDrawer textDrawer;
    /**
     * True while the game canvas is paused; GameCanvas.refresh then stops repainting, so the
     * PAUSED overlay is painted only by the repaint call made when the pause key toggles it.
     */
    public boolean paused;
    public boolean soundOn;
    /**
     * Loading-bar progress on screen 0, rising by 10 per paint to 100; after that it is reused as
     * a small tick count on the intro screen.
     */
    public static byte counter;
    /**
     * Set to 1 the first time the game-over screen is painted and never cleared in this file; from
     * then on starting from the main menu calls resetGame first.
     */
    public static byte gamePlayed;
    /**
     * Current view: 0 loading, 1 intro, 2 main menu, 3 instructions, 5 top score, 6 global-score
     * prompt, 7 about, 8 and 13 blank, 9 pause menu, 10 game over, 14 submit prompt, 15
     * submit-form polling, 16 scorecard polling, 20 game. The timer task and both key handlers
     * branch on it.
     */
    public static int screen;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Highlighted main-menu row, wrapped into 0..mainMenu.length-1 by the UP and DOWN handlers;
     * select turns it into a screen number.
     */
    public static int menuIndex;
    /**
     * Highlighted pause-menu row, wrapped the same way within pauseMenu.
     */
    public static int pauseMenuIndex;
    public String[] pauseMenu;
    public String[] mainMenu;
    public String[] introText;
    public String[] bonusText;
    public String[] instructionText;
    public String[] globalScoreText;
    public String[] aboutText;
    /**
     * Chosen on the submit prompt: the left soft key sets it true and the form then moves on to
     * online submission, the right soft key sets it false and the score is only saved locally.
     */
    public boolean submitOnline;
    /**
     * Single trailing character of the saved record; parseRecord reads back only the last
     * character, so the value round-trips through saveRecord only while it stays in 0..9.
     */
    public int recordSuffix;
    /**
     * Top-five names and scores, index 0 highest; updateRanking keeps the scores in descending
     * order and saveRecord and parseRecord persist both arrays together.
     */
    public String[] highNames;
    public int[] highScores;
    public Image joyImage;
    public Image gameOverImage;
    public Image loadingImage;
    public Image buttonSelectedImage;
    public Image buttonImage;
    public Image dir1Image;
    public Image dir2Image;
    public Image dir3Image;
    public Image dir4Image;
    public Image dir5Image;
    public Image dir6Image;
    public Image dir7Image;
    public Image levelUpScoreImage;
    public Image levelUpImage;
    /**
     * Guards the one-time image, sound and timer setup in loadResources.
     */
    public boolean assetsLoaded;
    /**
     * Loop counter for the instructions screen, reset to 0 on every paint of that screen.
     */
    public int instructionIndex;
    public int halfWidth;
    public int halfHeight;
    public Image introImage;
    public Image menuBg;
    public Image menuTitle;
    public Image menuHead;
    /**
     * Which part of the game canvas runs: 1 level or intro screen, 2 throwing play, 3 bonus memory
     * round.
     */
    public int gamePhase;
    public Image bgImage;
    public Image unitBgImage;
    public Image bigDigit0;
    public Image bigDigit1;
    public Image bigDigit2;
    public Image bigDigit3;
    public Image bigDigit4;
    public Image bigDigit5;
    public Image bigDigit6;
    public Image bigDigit7;
    public Image bigDigit8;
    public Image bigDigit9;
    /**
     * Horizontal shift for the big digits on level screens; only the level % 6 background sets it
     * to 40, every other branch sets 0.
     */
    public int levelScreenOffsetX;
    public Image bonusImage;
    public Image levelImage;
    public Image completedImage;
    /**
     * Y position of the first intro-story line; each paint of the story moves it up 2 px.
     */
    public int scrollY;
    /**
     * Makes the level screen split score and level into digits once per level; nextLevel and
     * resetGame set it again.
     */
    public boolean needsRecalc;
    /**
     * Digit counts for the level-screen score and level, the in-play score, the game-over score
     * and the bonus award; each pairs with a digit array filled most significant digit first.
     */
    public int scoreDigitCount;
    public int levelDigitCount;
    public int liveScoreDigitCount;
    public int gameOverDigitCount;
    public int earnedDigitCount;
    public int[] earnedDigits;
    /**
     * Points awarded by the last bonus round, shown on the bonus result screen.
     */
    public int earnedPoints;
    /**
     * Score already banked by earlier levels; play moves to the next level once score passes this
     * base plus 500, and nextLevel raises the base by 500.
     */
    public int levelScoreBase;
    public Image cardBackImage;
    public Image bonus1Image;
    public Image bonus2Image;
    public Image bonus3Image;
    public Image bonus4Image;
    public Image bonus5Image;
    public Image bonus6Image;
    public Image bonus7Image;
    public Image bonus8Image;
    public Image bonus9Image;
    public Image bonus10Image;
    public Image scoreBarImage;
    /**
     * Bonus-round seconds left, starting at 90 and dropping one step every 15 frames.
     */
    public int bonusTimeLeft;
    /**
     * Bonus-grid cursor; the key handler keeps the column in 0..3 and the row in 0..4.
     */
    public int cursorCol;
    public int cursorRow;
    /**
     * Grid positions of the first and second cards turned in the current bonus try.
     */
    public int firstCol;
    public int firstRow;
    public int secondCol;
    public int secondRow;
    /**
     * Bonus card faces, 5 rows by 4 columns indexed [row][col]; each value 1..10 appears exactly
     * twice, giving ten pairs.
     */
    public int[][] cardLayout;
    /**
     * Same arrangement; resetBonus points cardLayout at this array, and neither array's contents
     * are changed here, so every bonus round uses this layout.
     */
    public int[][] cardLayoutStart;
    /**
     * Per-card status, [row][col]: 5 means still in play, 2 means matched and drawn as a black
     * square.
     */
    public int[][] cardState;
    /**
     * Face-up flags for the bonus cards, indexed [col][row] on a 4 by 5 array, the opposite order
     * from cardLayout.
     */
    public boolean[][] cardOpen;
    /**
     * Cards turned in the current try: 0, 1 or 2.
     */
    public int selectCount;
    /**
     * Scratch array filled by splitDigits least significant digit first; each caller copies it out
     * reversed and zeroes the slots it used.
     */
    public int[] digitBuffer;
    public int[] scoreDigits;
    public int[] levelDigits;
    /**
     * Scratch array for splitLevelDigits, in the same least-significant-first order as
     * digitBuffer.
     */
    public int[] levelDigitBuffer;
    public int[] liveScoreDigits;
    public int[] statsBuffer;
    public int[] gameOverDigits;
    /**
     * Paint counter wrapping from 99 to 0; the water, power, drop-timer and bonus-timer steps key
     * off its remainders.
     */
    public int frameCounter;
    public Image unitScoreImage;
    public Image unitTimeImage;
    public Image digit0Image;
    public Image digit1Image;
    public Image digit2Image;
    public Image digit3Image;
    public Image digit4Image;
    public Image digit5Image;
    public Image digit6Image;
    public Image digit7Image;
    public Image digit8Image;
    public Image digit9Image;
    public Image level1Image;
    public Image level2Image;
    public Image level3Image;
    public Image level4Image;
    public Image level5Image;
    public Image level6Image;
    public Image level7Image;
    /**
     * Live board, 9 rows by 8 columns indexed [row][col]; 0..4 are tile colours, 5 and 6 special
     * tiles, 15 an empty cell, and -1 down to -6 a tile being cleared, counted down one step per
     * frame.
     */
    public int[][] board;
    /**
     * Starting layouts; rows 0 and 1 are empty headroom in each, and they are copied cell by cell
     * into board so play never changes them.
     */
    public int[][] levelOneBoard;
    public int[][] levelTwoBoard;
    public int[][] levelThreeBoard;
    public int[][] levelFourBoard;
    public int[][] levelFiveBoard;
    /**
     * Only row 0 is used: a column holds 3 normally and 4 once it has an empty cell that should
     * receive a new tile on the next row drop.
     */
    public int[][] columnFlags;
    /**
     * Colour of a cleared tile, recorded by markMatches, so the clearing tile can still be drawn
     * in its colour; 9 means nothing recorded.
     */
    public int[][] fxType;
    /**
     * Cells chosen for clearing; the countdown step walks their board value down to -6 and then
     * moves them to poppedCells.
     */
    public boolean[][] markedCells;
    /**
     * Cells that finished the countdown this shot, counted for scoring and per-column tallies.
     */
    public boolean[][] poppedCells;
    /**
     * Cells found to hold 15 after the shift step, used to flag columns for new tiles.
     */
    public boolean[][] emptyCells;
    public boolean[][] fallingCells;
    public boolean poppedCounted;
    /**
     * Running count of popped cells per column, added to during the scoring step.
     */
    public int[] columnPopCounts;
    /**
     * Cell the ball landed on, or the marked cell being expanded in the flash step; markMatches
     * takes the column first and the row second.
     */
    public int hitCol;
    public int hitRow;
    /**
     * Set when the ball lands inside the board so the next state-machine step runs markMatches on
     * hitCol and hitRow.
     */
    public boolean hitPending;
    /**
     * Set by nextLevel on multiples of 8; pressing fire on the level screen then enters the memory
     * round and clears it.
     */
    public boolean bonusRound;
    public Image blueTile1;
    public Image greyTile1;
    public Image greenTile1;
    public Image redTile1;
    public Image purpleTile1;
    public Image ball1;
    public Image ball2;
    public Image ball3;
    public Image water1;
    public Image water2;
    public Image water3;
    public Image powerBarImage;
    public Image waterStandImage;
    public Image waterStandShadowImage;
    public Image tyreImage;
    public Image blueTile2;
    public Image fx0;
    public Image greyTile2;
    public Image fx1;
    public Image greenTile2;
    public Image fx2;
    public Image purpleTile2;
    public Image fx3;
    public Image redTile2;
    public Image fx4;
    public Image hud1Image;
    public Image hud2Image;
    public Image hud3Image;
    public Image hudSmall1Image;
    public Image hudSmall2Image;
    public Image hudSmall3Image;
    /**
     * Stage flags of the per-shot state machine in GameCanvas.paint; the reset block clears them
     * together so the next throw starts again at the hitPending step.
     */
    public boolean flashing;
    /**
     * Frames spent in the flash step; that step ends once this passes 6, so it lasts seven frames.
     */
    public int flashTimer;
    public boolean popping;
    public Random random;
    /**
     * Frames both bonus cards have been face up; the pair is judged at 5 and turned back at 6.
     */
    public int matchTimer;
    public boolean shiftDone;
    public boolean landingDone;
    public boolean shiftFinished;
    /**
     * Frames spent in the shift step; it ends once this passes 10.
     */
    public int shiftTimer;
    /**
     * Throw stage: 0 aiming, 1 charging power, 2 ball in flight.
     */
    public int aimState;
    /**
     * Direction of the power oscillation: 0 counts up, 1 counts down.
     */
    public int powerDirection;
    /**
     * Charge level from 0 to 70 in steps of 5; it sets ballSpeed and the height of the green bar.
     */
    public int power;
    public boolean ballLanded;
    /**
     * 0 while the arrow still swings; the first fire press sets 1, which freezes the angle.
     */
    public int aimActive;
    /**
     * Throw direction index 0..12, from right through straight up (6) to left.
     */
    public int aimAngle;
    public int angleDirection;
    public int ballX;
    public int ballY;
    /**
     * Pixel step multiplier during flight; it drops by one per frame and the ball lands when it
     * reaches 0.
     */
    public int ballSpeed;
    public int landCol;
    public int landRow;
    public boolean resetShot;
    public boolean checkColumns;
    public int poppedCount;
    /**
     * Animation indices: the ball cycles 0..2 every flight frame, the water cycles 0..24 every
     * fourth paint.
     */
    public int ballFrame;
    public int waterFrame;
    /**
     * Countdown to the next row drop, from 60 to 0, one step every fifth frame in play.
     */
    public int dropTimer;
    /**
     * Two-step row drop: spawnRow places new tiles in flagged columns, dropRow lets tiles fall
     * into empty cells below, then checkColumns tests for game over.
     */
    public boolean spawnRow;
    public boolean rowSpawned;
    public boolean dropRow;
    public boolean showLevelInfo;
    public int level;
    public int score;
    public boolean showBonusResult;
    public int pairsMatched;
    /**
     * Digit count shared by splitDigits and splitLevelDigits; it keeps its last value when the
     * number is outside 1..99999.
     */
    public int digitCount;
    /**
     * Makes loadResources call init only once.
     */
    private boolean started;

    /**
     * Builds every text table, grid and scratch array, then the two canvases and the scorecard
     * form; loadResources calls it once behind the started flag, before any image or timer exists.
     */
    public void init() {
        new TimerTask() {

            public final void run() {
                if (screen == 20) {
                    gameCanvas.refresh();
                    return;
                }
                if (screen == 15) {
                    submitPointsForm.tick();
                    return;
                }
                if (screen == 16) {
                    scorecardForm.tick();
                    return;
                }
                menuCanvas.refresh();
            }

        };
        new Timer().cancel();
        soundOn = true;
        String[] menuItems = {"Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About AcmeGamesz",
                "Exit"};
        pauseMenu = new String[] {
            "CONTINUE", "NEW GAME", "MENU", "EXIT"
        };
        mainMenu = new String[] {
            "Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About AcmeGames", "Exit"
        };
        introText = new String[] {
            "Welcome to the home", "of the most", "beautiful bikini", "models in the world.", "Welcome to the", 
            "beach. That strip", "of fine white sand", "paradise where you", "can work on your", "tan while checking", 
            "out busty babes in", "their G-Strings.", "But to do that you", "need to play ball,", "beach ball that is."
        };
        bonusText = new String[] {
            "Is your mind still", "sharp after the ", "time spent on ", "the beach.", "Lets test it out.", 
            "Keeps your eyes", "roving and match", "the bikinis for", "bonus points."
        };
        instructionText = new String[] {
            "Select the angle", "and set the power ", "to throw the", "beach ball."
        };
        globalScoreText = new String[] {
            "Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility."
        };
        aboutText = new String[] {
            "Did you know that Fugu", "is a fatal delicacy?", "Now experience the same", "heart pounding but yet", "deliciously prepared,", 
            "menu of games", "@ www.acmegames.example.", "What r u waiting for?", "Get Hooked!"
        };
        highNames = new String[] {
            "A", "B", "C", "D", "E"
        };
        highScores = new int[] {
            0, 0, 0, 0, 0
        };
        new SubmitScoreForm();
        int[] sixFlags = {1, 1, 1, 1, 1, 1};
        int[] fourFlags = {1, 1, 1, 1};
        String[] helpText = {
            "Here is you to Collect all the Apples in the Garden. Make sure that you avoid the Guards shooting at you. You have 3 lives and have to collect all the apples to proceed to next level.    ",
            "6 --> Move LEFT,  4 --> Move RIGHT, 2 --> UP, 8 --> DOWN, 1--> Increase your Speed, 3 --> Decrease your Speed         ",
            "", "", "Top 10 players for the game check for your Entry",
            "Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @ www.acmegames.example. What r u waiting for? Get Hooked!"
        };
        String[] twoBlanks = {"", ""};
        String[] threeBlanks = {"", "", ""};
        new Vector();
        new Vector();
        new Vector();
        // Starting offset for the first game's intro scroll; resetGame uses 208 for later games.
        scrollY = 128;
        needsRecalc = true;
        liveScoreDigitCount = 1;
        gameOverDigitCount = 1;
        earnedDigitCount = 1;
        earnedDigits = new int[4];
        bonusTimeLeft = 90;
        // Ten pairs of faces laid out 5 rows by 4 columns; resetBonus makes this live array share
        // cardLayoutStart.
        cardLayout = new int[][] {{1, 8, 2, 9}, {3, 10, 4, 5}, {6, 6, 3, 7}, {8, 9, 2, 10}, {7, 5, 1, 4}};
        cardLayoutStart = new int[][] {{1, 8, 2, 9}, {3, 10, 4, 5}, {6, 6, 3, 7}, {8, 9, 2, 10}, {7, 5, 1, 4}};
        // 5 marks every card as still in play at startup; resetBonus restores the same value.
        cardState = new int[][] {{5, 5, 5, 5}, {5, 5, 5, 5}, {5, 5, 5, 5}, {5, 5, 5, 5}, {5, 5, 5, 5}};
        cardOpen = new boolean[4][5];
        digitBuffer = new int[10];
        scoreDigits = new int[10];
        levelDigits = new int[4];
        levelDigitBuffer = new int[4];
        liveScoreDigits = new int[6];
        statsBuffer = new int[2];
        gameOverDigits = new int[10];
        // First-level board copied into the live board; rows 0 and 1 start empty so tiles dropped
        // in from the top have room before checkColumns ends the game.
        board = new int[][] {{15, 15, 15, 15, 15, 15, 15, 15}, {15, 15, 15, 15, 15, 15, 15, 15}, {1, 0, 2, 1, 0, 3, 3, 1},
                {1, 0, 0, 1, 1, 3, 3, 1}, {0, 0, 4, 4, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 1, 0, 1}, {1, 0, 2, 3, 0, 1, 0, 1},
                {1, 1, 1, 1, 0, 3, 1, 1}, {0, 1, 1, 4, 1, 3, 2, 1}};
        levelOneBoard = new int[][] {{15, 15, 15, 15, 15, 15, 15, 15}, {15, 15, 15, 15, 15, 15, 15, 15}, {1, 0, 2, 1, 0, 3, 3, 1},
                {1, 0, 0, 1, 1, 3, 3, 1}, {0, 0, 4, 4, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 1, 0, 1}, {1, 0, 2, 3, 0, 1, 0, 1},
                {1, 1, 1, 1, 0, 3, 1, 1}, {0, 1, 1, 4, 1, 3, 2, 1}};
        levelTwoBoard = new int[][] {{15, 15, 15, 15, 15, 15, 15, 15}, {15, 15, 15, 15, 15, 15, 15, 15}, {3, 1, 4, 1, 4, 3, 2, 2},
                {3, 0, 4, 1, 4, 4, 3, 2}, {0, 4, 4, 4, 4, 1, 1, 1}, {0, 3, 3, 0, 4, 4, 0, 1}, {0, 0, 3, 1, 0, 4, 1, 1},
                {1, 0, 1, 1, 0, 4, 1, 4}, {0, 0, 0, 0, 1, 3, 2, 4}};
        levelThreeBoard = new int[][] {{15, 15, 15, 15, 15, 15, 15, 15}, {15, 15, 15, 15, 15, 15, 15, 15}, {4, 0, 2, 1, 0, 3, 0, 1},
                {4, 4, 0, 1, 1, 3, 3, 2}, {0, 4, 4, 4, 1, 2, 2, 2}, {1, 1, 4, 0, 0, 2, 0, 1}, {1, 0, 1, 3, 0, 2, 0, 0},
                {1, 1, 1, 3, 0, 4, 1, 2}, {0, 1, 1, 1, 1, 2, 4, 2}};
        levelFourBoard = new int[][] {{15, 15, 15, 15, 15, 15, 15, 15}, {15, 15, 15, 15, 15, 15, 15, 15}, {3, 1, 1, 1, 1, 3, 2, 2},
                {2, 0, 4, 1, 4, 3, 3, 2}, {0, 4, 4, 4, 1, 2, 1, 1}, {3, 3, 4, 0, 4, 1, 0, 2}, {3, 0, 2, 1, 0, 4, 1, 2},
                {3, 1, 3, 1, 0, 4, 1, 1}, {3, 0, 4, 0, 1, 3, 2, 4}};
        levelFiveBoard = new int[][] {{15, 15, 15, 15, 15, 15, 15, 15}, {15, 15, 15, 15, 15, 15, 15, 15}, {3, 4, 2, 1, 0, 3, 3, 1},
                {1, 2, 0, 1, 1, 4, 3, 4}, {3, 2, 4, 4, 1, 0, 1, 4}, {3, 2, 1, 0, 0, 4, 0, 1}, {1, 4, 4, 3, 0, 1, 0, 1},
                {1, 1, 1, 2, 0, 3, 1, 3}, {0, 4, 1, 3, 1, 3, 2, 4}};
        // Every column starts unflagged (3); only row 0 is ever read or written.
        columnFlags = new int[][] {{3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3},
                {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3},
                {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}};
        // 9 means no cleared colour recorded yet.
        fxType = new int[][] {{9, 9, 9, 9, 9, 9, 9, 9}, {9, 9, 9, 9, 9, 9, 9, 9}, {9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9}, {9, 9, 9, 9, 9, 9, 9, 9}, {9, 9, 9, 9, 9, 9, 9, 9}, {9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9}, {9, 9, 9, 9, 9, 9, 9, 9}};
        markedCells = new boolean[9][8];
        poppedCells = new boolean[9][8];
        emptyCells = new boolean[9][8];
        fallingCells = new boolean[9][8];
        columnPopCounts = new int[8];
        int[][] throwOffsets = {{17, 10}, {15, 13}, {13, 15}, {10, 17}, {7, 18}, {3, 19}, {0, 20}, {-3, 19}, {-7, 18}, {-10, 17},
                {-13, 15}, {-15, 13}, {-17, 10}};
        int[][] smallThrowOffsets = {{5, 3}, {4, 4}, {3, 4}, {3, 5}, {2, 5}, {1, 6}, {0, 6}, {-1, 6}, {-2, 5}, {-3, 5}, {-3, 4},
                {-4, 4}, {-5, 3}};
        // Launch speed before any charge, drop countdown and starting level for the first game
        // after launch.
        ballSpeed = 7;
        dropTimer = 60;
        level = 1;
        digitCount = 0;
        // The canvas constructors record the screen size into the statics; GameCanvas uses
        // screenHeight for the ball start, so they must be built before any reset uses it.
        menuCanvas = new MenuCanvas();
        gameCanvas = new GameCanvas();
        display = Display.getDisplay(this);
        scorecardForm = new ScorecardForm();
        // Three empty fields; parseRecord later overwrites this when a saved record exists.
        playerDetails = "::::::";
        textDrawer = new TextDrawer();
        TextDrawer.loadFont();
    }

    /**
     * Marks a hit cell for clearing and spreads the mark to its same-colour neighbours, doing
     * nothing unless s is "DONT" (every caller passes that). For a colour tile it marks the cell,
     * marks each of the four orthogonal neighbours holding the same value, records the colour in
     * fxType and sets the cell to -1; the neighbour tests must run before that write, or nothing
     * would match. Spreading to further cells happens when the flash step calls it again on each
     * marked cell. Example on the first board: hitting row 4, column 0 (value 0) marks (4,1) and
     * (5,0) but not (3,0), which holds 1. Always returns 0.
     */
    public final int markMatches(Graphics graphics, String s, int col, int row, int tile) {
        if(!s.equals("DONT"))
            return 0;
        // -1 is a cell already taken and 15 an empty cell, so calls on them stop here and repeated
        // passes do not re-mark around cleared cells.
        if(board[row][col] == -1 || board[row][col] == 15)
            return 0;
        // Colour tiles 0..4 match only their direct neighbours; the board edges are checked so
        // column 7 and row 8 never look outside the array.
        if(board[row][col] < 5) {
            markedCells[row][col] = true;
            if(col > 0 && board[row][col] == board[row][col - 1])
                markedCells[row][col - 1] = true;
            if(col < 7 && board[row][col] == board[row][col + 1])
                markedCells[row][col + 1] = true;
            if(row > 0 && board[row][col] == board[row - 1][col])
                markedCells[row - 1][col] = true;
            if(row < 8 && board[row][col] == board[row + 1][col])
                markedCells[row + 1][col] = true;
            // Each colour 0..4 records the same number in fxType, so the clearing tile keeps its
            // colour once the board value turns negative.
            if(board[row][col] == 0)
                fxType[row][col] = 0;
            else
            if(board[row][col] == 1)
                fxType[row][col] = 1;
            else
            if(board[row][col] == 2)
                fxType[row][col] = 2;
            else
            if(board[row][col] == 3)
                fxType[row][col] = 3;
            else
            if(board[row][col] == 4)
                fxType[row][col] = 4;
            board[row][col] = -1;
        } else {
            // Special tiles are marked but do not mark their neighbours; the whole-board scan
            // below replaces that.
            markedCells[row][col] = true;
            // Special tiles clear every tile of their colour on the board.
            if(board[row][col] == 5) {
                fxType[row][col] = 0;
                board[row][col] = -1;
                // Marks every tile of colour 0 on the board; the flash step then expands each of
                // those cells in turn.
                for(int r = 8; r >= 0; r--) {
                    for(int c = 0; c < 8; c++)
                        if(board[r][c] == 0)
                            markedCells[r][c] = true;

                }

            } else
            if(board[row][col] == 6) {
                fxType[row][col] = 1;
                board[row][col] = -1;
                // Same sweep for colour 1 when the special tile is 6.
                for(int r = 8; r >= 0; r--) {
                    for(int c = 0; c < 8; c++)
                        if(board[r][c] == 1)
                            markedCells[r][c] = true;

                }

            }
        }
        return 0;
    }

    /**
     * Counts the decimal digits of num for 1..99999 and writes them least
     * significant first into digitBuffer. Example: 347 sets digitCount to 3 and the buffer to 7,
     * 4, 3; callers reverse that into 3, 4, 7. For 0, negatives or 100000 and above the count
     * keeps its previous value, so 0 is written as that many zero digits, or none if the count is
     * still 0.
     */
    public final int splitDigits(int num) {
        if(num > 0 && num < 10)
            digitCount = 1;
        else
        if(num >= 10 && num < 100)
            digitCount = 2;
        else
        if(num >= 100 && num < 1000)
            digitCount = 3;
        else
        if(num >= 1000 && num < 10000)
            digitCount = 4;
        else
        if(num >= 10000 && num < 100000)
            digitCount = 5;
        // Peels off the lowest digit each pass; dividing by 10 drops it for the next pass.
        for(int i = 0; i < digitCount; i++) {
            digitBuffer[i] = num % 10;
            num /= 10;
        }

        return digitCount;
    }

    /**
     * Same digit split as splitDigits but writes into levelDigitBuffer, so the score and level
     * digits can be prepared together; both share the digitCount field.
     */
    public final int splitLevelDigits(int num) {
        if(num > 0 && num < 10)
            digitCount = 1;
        else
        if(num >= 10 && num < 100)
            digitCount = 2;
        else
        if(num >= 100 && num < 1000)
            digitCount = 3;
        else
        if(num >= 1000 && num < 10000)
            digitCount = 4;
        else
        if(num >= 10000 && num < 100000)
            digitCount = 5;
        for(int i = 0; i < digitCount; i++) {
            levelDigitBuffer[i] = num % 10;
            num /= 10;
        }

        return digitCount;
    }

    /**
     * Puts a new game back in its first state: score 0, level 1, the first board copied in, all
     * shot stages cleared and gamePhase 1 with showLevelInfo set, so the level screen shows before
     * play. Select calls it on start when a game has already been played, and the pause menu calls
     * it for NEW GAME.
     */
    public final void resetGame() {
        levelScoreBase = 0;
        for(int i = 0; i < 10; i++) {
            digitBuffer[i] = 0;
            scoreDigits[i] = 0;
        }

        for(int j = 0; j < 4; j++) {
            // Seeds the level digits with 1; needsRecalc recomputes them from level on the first
            // level-screen paint anyway.
            levelDigits[j] = 1;
            levelDigitBuffer[j] = 0;
        }

        for(int k = 0; k < 6; k++)
            liveScoreDigits[k] = 0;

        for(int l = 0; l < 2; l++)
            statsBuffer[l] = 0;

        // Later games start the story lower than the first game's 128, though showLevelInfo being
        // true means the level screen is shown instead of the story.
        scrollY = 208;
        needsRecalc = true;
        scoreDigitCount = 1;
        levelDigitCount = 1;
        liveScoreDigitCount = 1;
        bonusRound = false;
        pairsMatched = 0;
        score = 0;
        dropTimer = 60;
        ballLanded = false;
        aimActive = 0;
        // Launch point near the bottom of the screen; the flight code moves the ball from here.
        ballX = 81;
        ballY = screenHeight - 15;
        aimState = 0;
        ballSpeed = 7;
        ballFrame = 0;
        flashTimer = 0;
        shiftDone = false;
        popping = false;
        flashing = false;
        landingDone = false;
        poppedCounted = false;
        hitPending = false;
        // Clears every per-cell flag so no mark from the last game survives into the new board.
        for(int i1 = 0; i1 < 9; i1++) {
            for(int k1 = 0; k1 < 8; k1++) {
                markedCells[i1][k1] = false;
                poppedCells[i1][k1] = false;
                emptyCells[i1][k1] = false;
            }

        }

        resetShot = false;
        gamePhase = 1;
        level = 1;
        poppedCount = 0;
        showLevelInfo = true;
        // Copies values rather than assigning the array, so levelOneBoard keeps its layout for the
        // next reset while board is changed by play.
        if(level == 1) {
            for(int j1 = 0; j1 < 9; j1++) {
                for(int l1 = 0; l1 < 8; l1++)
                    board[j1][l1] = levelOneBoard[j1][l1];

            }

        }
        poppedCount = 0;
    }

    /**
     * Copies the final score for the submit flow and switches to the game-over view (screen 10),
     * then passes menuCanvas to g.a. Called from the column check when a tile sits in the top row.
     */
    public final void showGameOver() {
        finalScore = score;
        screen = 10;
        g.a(menuCanvas);
    }

    /**
     * Opens the record store, creating it if it does not exist, and reads record 1 as one UTF
     * string into savedRecord. Record 1 is the only record saveRecord writes. Any failure,
     * including an empty store, leaves savedRecord as it was.
     */
    public final void loadRecord() {
        try {
            RecordStore recordstore = RecordStore.openRecordStore("Bikini_N60", true);
            if(recordstore != null && recordstore.getNumRecords() != 0) {
                byte[] data = recordstore.getRecord(1);
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                savedRecord = datainputstream.readUTF();
                datainputstream.close();
                bytearrayinputstream.close();
            }
            recordstore.closeRecordStore();
        } catch(Exception exception) {
            return;
        }
    }

    /**
     * Loads the saved record and splits it into the high-score table, playerDetails and
     * recordSuffix. An absent or empty record leaves the defaults ("A".."E" with score 0).
     * Example: "A@120/B*90~C^0(D)0!E#0%Ann::x::y::0" gives highNames[0] "A" and highScores[0] 120,
     * and so on, playerDetails "Ann::x::y::" and recordSuffix 0.
     */
    public final void parseRecord() {
        loadRecord();
        if(savedRecord == null || savedRecord.equals(""))
            return;
        // Layout: name@score/name*score~name^score(name)score!name#score%details<suffix digit>
        try {
            // Each field lies between the first occurrences of two delimiters, so the fields must
            // appear in this order; a parse failure partway leaves the earlier fields updated and
            // the later ones unchanged, and the catch only prints it.
            highNames[0] = savedRecord.substring(0, savedRecord.indexOf('@'));
            highScores[0] = Integer.parseInt(savedRecord.substring(savedRecord.indexOf('@') + 1, savedRecord.indexOf('/')));
            highNames[1] = savedRecord.substring(savedRecord.indexOf('/') + 1, savedRecord.indexOf('*'));
            highScores[1] = Integer.parseInt(savedRecord.substring(savedRecord.indexOf('*') + 1, savedRecord.indexOf('~')));
            highNames[2] = savedRecord.substring(savedRecord.indexOf('~') + 1, savedRecord.indexOf('^'));
            highScores[2] = Integer.parseInt(savedRecord.substring(savedRecord.indexOf('^') + 1, savedRecord.indexOf('(')));
            highNames[3] = savedRecord.substring(savedRecord.indexOf('(') + 1, savedRecord.indexOf(')'));
            highScores[3] = Integer.parseInt(savedRecord.substring(savedRecord.indexOf(')') + 1, savedRecord.indexOf('!')));
            highNames[4] = savedRecord.substring(savedRecord.indexOf('!') + 1, savedRecord.indexOf('#'));
            highScores[4] = Integer.parseInt(savedRecord.substring(savedRecord.indexOf('#') + 1, savedRecord.indexOf('%')));
            // Everything after '%' except the last character is the details text; that last
            // character is the suffix digit.
            playerDetails = savedRecord.substring(savedRecord.indexOf('%') + 1, savedRecord.length() - 1);
            recordSuffix = Integer.parseInt(savedRecord.substring(savedRecord.length() - 1));
        } catch(Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Writes the high-score table, playerDetails and recordSuffix as one UTF string in the layout
     * parseRecord reads, replacing record 1 when the store already has records and adding it
     * otherwise. An IOException is rethrown as RecordStoreException so one outer catch drops every
     * failure silently.
     */
    public final void saveRecord() {
        try {
            RecordStore recordstore = RecordStore.openRecordStore("Bikini_N60", true);
            try {
                String record = highNames[0] + "@" + highScores[0] + "/" + highNames[1] + "*" + highScores[1] + "~" + highNames[2] + "^" + highScores[2] + "(" + highNames[3] + ")" + highScores[3] + "!" + highNames[4] + "#" + highScores[4] + "%" + playerDetails + recordSuffix;
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                dataoutputstream.writeUTF(record);
                byte[] data = bytearrayoutputstream.toByteArray();
                if(recordstore != null && recordstore.getNumRecords() != 0)
                    recordstore.setRecord(1, data, 0, data.length);
                else
                    recordstore.addRecord(data, 0, data.length);
                dataoutputstream.close();
                bytearrayoutputstream.close();
                recordstore.closeRecordStore();
            } catch(IOException _ex) {
                throw new RecordStoreException();
            }
        } catch(RecordStoreException _ex) {
            return;
        }
    }

    /**
     * Setup entry: runs init the first time, then once loads the saved record, all images and the
     * three MIDI players, schedules the 80 ms refresh task, passes menuCanvas to g.a and sets
     * assetsLoaded. parseRecord runs before the images so the table is ready before any screen
     * paints.
     */
    public void loadResources() {
        if (!started) {
            started = true;
            init();
        }
        if (!assetsLoaded) {
            parseRecord();
            // All images share one try, so the first file that fails to load leaves it and every
            // later image null, and the empty catch hides the failure.
            try {
                loadingImage = Image.createImage("/arr60/load.gif");
                joyImage = Image.createImage("/arr60/joy.png");
                introImage = Image.createImage("/arr60/intro.png");
                buttonImage = Image.createImage("/arr60/menu_btn.png");
                buttonSelectedImage = Image.createImage("/arr60/menu_btn_over.png");
                menuBg = Image.createImage("/arr60/menu_bg.png");
                menuTitle = Image.createImage("/arr60/menu_title.png");
                menuHead = Image.createImage("/arr60/head.png");
                gameOverImage = Image.createImage("/gameover.png");
                bgImage = Image.createImage("/bg.png");
                unitBgImage = Image.createImage("/unit_bg.png");
                levelUpScoreImage = Image.createImage("/level_up_score.png");
                levelUpImage = Image.createImage("/level_up.png");
                level1Image = Image.createImage("/level1.png");
                level2Image = Image.createImage("/level2.png");
                level3Image = Image.createImage("/level3.png");
                level4Image = Image.createImage("/level4.png");
                level5Image = Image.createImage("/level5.png");
                level6Image = Image.createImage("/level6.png");
                level7Image = Image.createImage("/level7.png");
                blueTile1 = Image.createImage("/blue1.png");
                greyTile1 = Image.createImage("/grey1.png");
                greenTile1 = Image.createImage("/green1.png");
                purpleTile1 = Image.createImage("/purple1.png");
                redTile1 = Image.createImage("/red1.png");
                Image.createImage("/fade.png");
                blueTile2 = Image.createImage("/blue2.png");
                greyTile2 = Image.createImage("/grey2.png");
                greenTile2 = Image.createImage("/green2.png");
                purpleTile2 = Image.createImage("/purple2.png");
                redTile2 = Image.createImage("/red2.png");
                // All five clearing-effect fields load the same file, so the effect looks alike
                // for every colour.
                fx0 = Image.createImage("/fx.png");
                fx1 = Image.createImage("/fx.png");
                fx2 = Image.createImage("/fx.png");
                fx3 = Image.createImage("/fx.png");
                fx4 = Image.createImage("/fx.png");
                water1 = Image.createImage("/water1.png");
                water2 = Image.createImage("/water2.png");
                water3 = Image.createImage("/water3.png");
                ball1 = Image.createImage("/ball1.png");
                ball2 = Image.createImage("/ball2.png");
                ball3 = Image.createImage("/ball3.png");
                hud1Image = Image.createImage("/u1.png");
                hud2Image = Image.createImage("/u2.png");
                hud3Image = Image.createImage("/u3.png");
                hudSmall1Image = Image.createImage("/us1.png");
                hudSmall2Image = Image.createImage("/us2.png");
                hudSmall3Image = Image.createImage("/us3.png");
                dir1Image = Image.createImage("/dir/direction1.png");
                dir2Image = Image.createImage("/dir/direction2.png");
                dir3Image = Image.createImage("/dir/direction3.png");
                dir4Image = Image.createImage("/dir/direction4.png");
                dir5Image = Image.createImage("/dir/direction5.png");
                dir6Image = Image.createImage("/dir/direction6.png");
                dir7Image = Image.createImage("/dir/direction7.png");
                powerBarImage = Image.createImage("/powerbar.png");
                tyreImage = Image.createImage("/tyre.png");
                waterStandImage = Image.createImage("/waterstand.png");
                waterStandShadowImage = Image.createImage("/waterstandshado.png");
                unitScoreImage = Image.createImage("/unit_score.png");
                unitTimeImage = Image.createImage("/unit_time.png");
                cardBackImage = Image.createImage("/bonus/g0.png");
                bonus1Image = Image.createImage("/bonus/g1.png");
                bonus2Image = Image.createImage("/bonus/g2.png");
                bonus3Image = Image.createImage("/bonus/g3.png");
                bonus4Image = Image.createImage("/bonus/g4.png");
                bonus5Image = Image.createImage("/bonus/g5.png");
                bonus6Image = Image.createImage("/bonus/g6.png");
                bonus7Image = Image.createImage("/bonus/g7.png");
                bonus8Image = Image.createImage("/bonus/g8.png");
                bonus9Image = Image.createImage("/bonus/g9.png");
                bonus10Image = Image.createImage("/bonus/g10.png");
                scoreBarImage = Image.createImage("/bonus/scorebar.png");
                Image.createImage("/bonus/hand.png");
                bigDigit0 = Image.createImage("/big_nos/0.png");
                bigDigit1 = Image.createImage("/big_nos/1.png");
                bigDigit2 = Image.createImage("/big_nos/2.png");
                bigDigit3 = Image.createImage("/big_nos/3.png");
                bigDigit4 = Image.createImage("/big_nos/4.png");
                bigDigit5 = Image.createImage("/big_nos/5.png");
                bigDigit6 = Image.createImage("/big_nos/6.png");
                bigDigit7 = Image.createImage("/big_nos/7.png");
                bigDigit8 = Image.createImage("/big_nos/8.png");
                bigDigit9 = Image.createImage("/big_nos/9.png");
                digit0Image = Image.createImage("/nos/0.png");
                digit1Image = Image.createImage("/nos/1.png");
                digit2Image = Image.createImage("/nos/2.png");
                digit3Image = Image.createImage("/nos/3.png");
                digit4Image = Image.createImage("/nos/4.png");
                digit5Image = Image.createImage("/nos/5.png");
                digit6Image = Image.createImage("/nos/6.png");
                digit7Image = Image.createImage("/nos/7.png");
                digit8Image = Image.createImage("/nos/8.png");
                digit9Image = Image.createImage("/nos/9.png");
                bonusImage = Image.createImage("/bonus.png");
                levelImage = Image.createImage("/level.png");
                completedImage = Image.createImage("/completed.png");
            } catch (Exception e) {
            }
            try {
                // The players are built in order inside one try, so a failure leaves that player
                // and the later ones null; the printed prefix tells which catch fired.
                introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
                introPlayer.prefetch();
                introPlayer.realize();
                bonusPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bonus.mid"), "audio/midi");
                bonusPlayer.prefetch();
                bonusPlayer.realize();
                popPlayer = Manager.createPlayer(getClass().getResourceAsStream("/pop.mid"), "audio/midi");
                popPlayer.prefetch();
                popPlayer.realize();
            } catch (IOException ex) {
                System.out.println("not created" + ex);
            } catch (MediaException ex) {
                System.out.println("not created" + ex);
            } catch (Exception ex) {
                System.out.println("created" + ex);
            }
            // Drives repaints / network polling of whichever screen is active.
            TimerTask refreshTask = new TimerTask() {

                // Runs on the timer thread every 80 ms and does one thing: repaint the game
                // canvas, advance a form's wait counter, or repaint the menu canvas.
                public final void run() {
                    if (screen == 20) {
                        gameCanvas.refresh();
                        return;
                    }
                    if (screen == 15) {
                        submitPointsForm.tick();
                        return;
                    }
                    if (screen == 16) {
                        scorecardForm.tick();
                        return;
                    }
                    menuCanvas.refresh();
                }

            };
            Timer timer = new Timer();
            // First run at once, then every 80 ms; since GameCanvas.paint advances play, this
            // period sets the game speed.
            timer.schedule(refreshTask, 0L, 80L);
            g.a(menuCanvas);
            // Set last so a second call skips the whole block, including scheduling a second
            // timer.
            assetsLoaded = true;
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean flag) {
        g.b(4);
    }

    public void startApp() {
        g.a_8.d();
    }

    public Bikini() {
        g.a_3 = this;
    }

    // Percent-encodes a query value; null becomes "null" as plain concatenation would.
    private static String urlEncode(String value) {
        String text = String.valueOf(value);
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (IOException e) {
            bytes = text.getBytes();
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int ch = bytes[i] & 0xFF;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '_' || ch == '.') {
                buffer.append((char) ch);
            } else {
                buffer.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 0xF));
            }
        }
        return buffer.toString();
    }

    /**
     * Paints every view except play and handles menu keys, choosing both by the shared screen
     * number.
     */
    final class MenuCanvas extends FullCanvas {

        /**
         * Records the canvas size into the shared statics; halfWidth and halfHeight position the
         * menu buttons. GameCanvas writes the same two statics again when init builds it.
         */
        public MenuCanvas() {
            screenWidth = getWidth();
            screenHeight = getHeight();
            halfWidth = screenWidth / 2;
            halfHeight = screenHeight / 2;
        }

        /**
         * Clears to white, then draws only the view for the current screen number; some views also
         * change state, such as the loading bar advancing the screen and the game-over view
         * computing digits.
         */
        public final void paint(Graphics graphics) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            switch (screen) {
                case 0:
                    // Loading bar
                    counter += 10;
                    // Anchor 3 centres the image both ways; elsewhere 20 is top-left, 17
                    // top-centre, 36 bottom-left and 40 bottom-right.
                    graphics.drawImage(loadingImage, screenWidth / 2, screenHeight / 2, 3);
                    graphics.setColor(255, 0, 0);
                    graphics.fillRect(39, 194, 100, 8);
                    graphics.setColor(0, 0, 0);
                    // counter is the filled width of the 100 px bar, so ten paints fill it; at 100
                    // the view moves to the intro and the intro music starts.
                    graphics.fillRect(39, 194, counter, 8);
                    if (counter >= 100) {
                        counter = 0;
                        screen = 1;
                        try {
                            introPlayer.start();
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    break;
                case 1:
                    // counter cycles 0..11 with no other effect; the intro ends only when FIRE
                    // calls select.
                    counter++;
                    graphics.setColor(0x63FFFF);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(introImage, 0, 0, 20);
                    graphics.drawImage(joyImage, screenWidth / 2, screenHeight - 15, 17);
                    if (counter > 10) {
                        counter = 0;
                        return;
                    }
                    break;
                case 2:
                    try {
                        // Called on every menu paint so the intro music stops once the menu is
                        // reached; a null or stopped player just lands in the catch.
                        introPlayer.stop();
                    } catch (Exception e) {
                    }
                    graphics.setColor(0x63FFFF);
                    graphics.fillRect(0, 0, 176, 208);
                    graphics.drawImage(menuBg, 0, 0, 20);
                    graphics.drawImage(menuTitle, screenWidth / 2, 0, 17);
                    if (counter > 10) {
                        counter = 0;
                    }
                    // Buttons sit 20 px apart from halfHeight / 2; on a 208 px screen halfHeight
                    // is 104, so the first row is at 52 and the seventh at 172, and only the
                    // selected row gets the marker image.
                    for (int i = 0; i < mainMenu.length; i++) {
                        if (i == menuIndex) {
                            graphics.drawImage(buttonSelectedImage, halfWidth - 30, halfHeight / 2 + i * 20, 17);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.setColor(0, 0, 136);
                            graphics.drawImage(menuHead, 100, halfHeight / 2 + i * 20 - 5, 20);
                        } else {
                            graphics.drawImage(buttonImage, halfWidth - 30, halfHeight / 2 + i * 20, 17);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.setColor(60, 60, 60);
                        }
                        TextDrawer.drawText(graphics, mainMenu[i], halfWidth - 30, halfHeight / 2 + 5 + i * 20, 20, 0, TextDrawer.menuFont);
                    }
                    return;
                case 3:
                    graphics.setColor(0xCCFFFF);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(menuBg, 0, 0, 20);
                    graphics.drawImage(menuTitle, screenWidth / 2, 0, 17);
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                    graphics.drawString("INSTRUCTIONS", screenWidth / 2 - 35 + 2, 81, 17);
                    graphics.setColor(0);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                    graphics.drawString("INSTRUCTIONS", screenWidth / 2 - 35, 80, 17);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    graphics.setColor(0);
                    instructionIndex = 0;
                    // Each line is drawn twice, white 1 px down and right, then black, for a
                    // shadow effect; lines are 15 px apart from y 110.
                    while (instructionIndex < instructionText.length) {
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(instructionText[instructionIndex],
                                screenWidth / 2 - 25 + 1, instructionIndex * 15 + 110 + 1, 17);
                        graphics.setColor(0);
                        graphics.drawString(instructionText[instructionIndex],
                                screenWidth / 2 - 25, instructionIndex * 15 + 110, 17);
                        instructionIndex++;
                    }
                    return;
                case 5:
                    {
                        graphics.setColor(0xCCFFFF);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(menuBg, 0, 0, 20);
                        graphics.drawImage(menuTitle, screenWidth / 2, 0, 17);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString("TOP SCORE", screenWidth / 2 + 1, 51, 17);
                        graphics.setColor(0);
                        graphics.drawString("TOP SCORE", screenWidth / 2, 50, 17);
                        graphics.setColor(0);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        // Builds three six-row columns with a header row; rows are 20 px apart
                        // from y 68, each with a shadow copy and a rule line under it.
                        String[] ranks = {"Top5", "1", "2", "3", "4", "5"};
                        String[] names = {"Name", highNames[0], highNames[1], highNames[2], highNames[3], highNames[4]};
                        String[] scores = {"Score", "" + highScores[0], "" + highScores[1], "" + highScores[2],
                                "" + highScores[3], "" + highScores[4]};
                        graphics.setColor(0);
                        graphics.drawRoundRect(10, 60, screenWidth - 20, screenHeight - 70, 30, 25);
                        for (int i = 0; i < names.length; i++) {
                            graphics.setColor(0xFFFFFF);
                            graphics.drawString(ranks[i], 36, 68 + i * 20 + 1, 17);
                            graphics.drawString(names[i], 71, 68 + i * 20 + 1, 17);
                            graphics.drawString(scores[i], 141, 68 + i * 20 + 1, 17);
                            graphics.setColor(0);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.setColor(0);
                            graphics.drawString(ranks[i], 35, 68 + i * 20, 17);
                            graphics.drawString(names[i], 70, 68 + i * 20, 17);
                            graphics.drawString(scores[i], 140, 68 + i * 20, 17);
                            graphics.drawLine(10, 80 + i * 20, screenWidth - 10, 80 + i * 20);
                        }
                        return;
                    }
                case 6:
                    graphics.setColor(0xCCFFFF);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(menuBg, 0, 0, 20);
                    graphics.drawImage(menuTitle, screenWidth / 2, 0, 17);
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                    graphics.drawString("Global Scorecard", screenWidth / 2 + 2, 61, 17);
                    graphics.setColor(0);
                    graphics.drawString("Global Scorecard", screenWidth / 2, 60, 17);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    for (int i = 0; i < globalScoreText.length; i++) {
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(globalScoreText[i], screenWidth / 2 + 1, 80 + i * 15 + 1, 17);
                        graphics.setColor(0);
                        graphics.drawString(globalScoreText[i], screenWidth / 2, 80 + i * 15, 17);
                    }
                    // "Yes" at the bottom left and "No" at the bottom right sit over the soft keys
                    // that keyPressed handles for this screen.
                    graphics.drawString("No", screenWidth, screenHeight, 40);
                    graphics.drawString("Yes", 0, screenHeight, 36);
                    return;
                case 7:
                    graphics.setColor(0xCCFFFF);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(menuBg, 0, 0, 20);
                    graphics.drawImage(menuTitle, screenWidth / 2, 0, 17);
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                    graphics.drawString("About", screenWidth / 2 + 1, 51, 17);
                    graphics.setColor(0);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                    graphics.drawString("About", screenWidth / 2, 50, 17);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    graphics.setColor(0);
                    for (int i = 0; i < aboutText.length; i++) {
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(aboutText[i], screenWidth / 2 + 1, 70 + i * 15 + 1, 17);
                        graphics.setColor(0);
                        graphics.drawString(aboutText[i], screenWidth / 2, 70 + i * 15, 17);
                    }
                    return;
                case 8:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0xFFFF00);
                    return;
                case 9:
                    // Pause menu
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 176, 208);
                    graphics.drawImage(menuBg, 0, 0, 20);
                    for (int i = 0; i < pauseMenu.length; i++) {
                        if (i == pauseMenuIndex) {
                            // The selected pause button is drawn 5 px further left than the
                            // others.
                            graphics.drawImage(buttonSelectedImage, halfWidth - 35, halfHeight / 2 + i * 20, 17);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.setColor(0, 0, 136);
                            graphics.drawImage(menuHead, 100, halfHeight / 2 + i * 20 - 5, 20);
                        } else {
                            graphics.drawImage(buttonImage, halfWidth - 30, halfHeight / 2 + i * 20, 17);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.setColor(60, 60, 60);
                        }
                        TextDrawer.drawText(graphics, pauseMenu[i], halfWidth - 30, halfHeight / 2 + 5 + i * 20, 20, 0, TextDrawer.menuFont);
                    }
                    return;
                case 10:
                    // Game over
                    gamePlayed = 1;
                    if (soundOn) {
                        try {
                            introPlayer.start();
                        } catch (Exception e) {
                        }
                    }
                    graphics.setColor(0xCCFFFF);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    graphics.drawImage(menuBg, 0, 0, 20);
                    // Splits the score again on every paint, then reverses the
                    // least-significant-first buffer: 347 gives digitBuffer 7, 4, 3 and
                    // gameOverDigits 3, 4, 7, which are drawn 16 px apart from x 65.
                    gameOverDigitCount = splitDigits(score);
                    for (int i = gameOverDigitCount - 1; i >= 0; i--) {
                        gameOverDigits[gameOverDigitCount - 1 - i] = digitBuffer[i];
                        digitBuffer[i] = 0;
                    }
                    graphics.drawImage(levelUpScoreImage, 10 + levelScreenOffsetX, 146, 20);
                    for (int i = 0; i < gameOverDigitCount; i++) {
                        if (gameOverDigits[i] == 0) {
                            graphics.drawImage(bigDigit0, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 1) {
                            graphics.drawImage(bigDigit1, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 2) {
                            graphics.drawImage(bigDigit2, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 3) {
                            graphics.drawImage(bigDigit3, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 4) {
                            graphics.drawImage(bigDigit4, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 5) {
                            graphics.drawImage(bigDigit5, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 6) {
                            graphics.drawImage(bigDigit6, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 7) {
                            graphics.drawImage(bigDigit7, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 8) {
                            graphics.drawImage(bigDigit8, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        } else if (gameOverDigits[i] == 9) {
                            graphics.drawImage(bigDigit9, levelScreenOffsetX + 65 + i * 16, 145, 20);
                        }
                    }
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, 17);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    graphics.setColor(0);
                    graphics.fillRect(0, screenHeight - 20, screenWidth, 8);
                    graphics.drawImage(joyImage, screenWidth / 2, screenHeight - 20, 17);
                    return;
                case 13:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    return;
                case 14:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(0, 0, 0);
                    graphics.drawImage(menuBg, 0, 0, 20);
                    try {
                        introPlayer.stop();
                    } catch (Exception e) {
                    }
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // Text for the submit prompt; FIRE on the game-over view leads here, and the
                    // soft keys choose online or local-only saving.
                    graphics.drawString("Submit your score to", screenWidth / 2, 60, 17);
                    graphics.drawString("compete with gamers", screenWidth / 2, 75, 17);
                    graphics.drawString("all round the globe.", screenWidth / 2, 90, 17);
                    graphics.drawString("(This feature will", screenWidth / 2, 105, 17);
                    graphics.drawString("depend on carrier ", screenWidth / 2, 120, 17);
                    graphics.drawString("networks and handset", screenWidth / 2, 135, 17);
                    graphics.drawString("compatibility.)", screenWidth / 2, 150, 17);
                    graphics.drawString("Yes", 5, screenHeight - 12, 20);
                    graphics.drawString("No", screenWidth - 15, screenHeight - 12, 20);
                    break;
                default:
                    break;
            }
        }

        public final void refresh() {
            repaint();
        }

        /**
         * UP and DOWN move the highlight on the main and pause menus with wrap-around; FIRE
         * selects except on screens 8, 10 and 13, and on game over it goes to the submit prompt.
         * The soft keys arrive as raw codes -6 and -7 in the default branch.
         */
        public final void keyPressed(int keyCode) {
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    if (screen == 2) {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = mainMenu.length - 1;
                        }
                    }
                    if (screen == 9) {
                        pauseMenuIndex--;
                        if (pauseMenuIndex < 0) {
                            pauseMenuIndex = pauseMenu.length - 1;
                            return;
                        }
                    }
                    break;
                case Canvas.DOWN:
                    if (screen == 2) {
                        menuIndex++;
                        if (menuIndex > mainMenu.length - 1) {
                            menuIndex = 0;
                        }
                    }
                    if (screen == 9) {
                        pauseMenuIndex++;
                        if (pauseMenuIndex > pauseMenu.length - 1) {
                            pauseMenuIndex = 0;
                            return;
                        }
                    }
                    break;
                case Canvas.FIRE:
                    if (screen != 10 && screen != 8 && screen != 13) {
                        select();
                        return;
                    }
                    if (screen == 10) {
                        screen = 14;
                        return;
                    }
                    break;
                default:
                    // Left soft key
                    if (keyCode == -6) {
                        if (screen == 6) {
                            try {
                                // Setting loadTicks to 1 starts the scorecard's tick sequence;
                                // screen 16 makes the timer task call its tick.
                                scorecardForm.loadTicks = 1;
                                screen = 16;
                                g.a(scorecardForm);
                            } catch (Exception e) {
                                System.out.println(e);
                            }
                        } else if (screen == 14) {
                            submitOnline = true;
                            // A new form is built each time so its fields are filled from the
                            // current playerDetails.
                            submitScoreForm = new SubmitScoreForm();
                            g.a(submitScoreForm);
                        }
                        // select has no branch for screens 16 or 14, so after the two cases above
                        // this call changes nothing; on other screens the left soft key acts like
                        // FIRE.
                        if (screen != 10 && screen != 8 && screen != 13) {
                            select();
                            return;
                        }
                        break;
                    }
                    // Right soft key
                    if (keyCode == -7) {
                        if (screen == 6) {
                            screen = 2;
                            return;
                        }
                        if (screen == 14) {
                            // If no entry is below the final score it cannot enter the table, so
                            // the form is skipped. Example: with 500, 300, 200, 100, 0 a final
                            // score of 0 returns to the menu, while 150 opens the form because 100
                            // is below it.
                            if (highScores[0] >= finalScore && highScores[1] >= finalScore
                                    && highScores[2] >= finalScore && highScores[3] >= finalScore
                                    && highScores[4] >= finalScore) {
                                screen = 2;
                                g.a(menuCanvas);
                                break;
                            }
                            submitOnline = false;
                            submitScoreForm = new SubmitScoreForm();
                            g.a(submitScoreForm);
                            return;
                        }
                    }
                    break;
            }
        }

        /**
         * Acts on FIRE for the current screen: intro to menu, menu choices, pause-menu choices and
         * back from the info screens.
         */
        public final void select() {
            if (screen == 1) {
                screen = 2;
                return;
            }
            if (screen == 2) {
                if (menuIndex == 0) {
                    screen = 20;
                    // A fresh launch already holds a first-game state from init, so the reset is
                    // only needed after a game has finished.
                    if (gamePlayed == 1) {
                        resetGame();
                    }
                    g.a(gameCanvas);
                    return;
                }
                if (menuIndex == 2) {
                    // Compares with ==, which holds here because both values are the same interned
                    // literals.
                    mainMenu[2] = mainMenu[2] == "Sound ON" ? "Sound OFF" : "Sound ON";
                    soundOn = !soundOn;
                    screen = 2;
                    return;
                }
                if (menuIndex == mainMenu.length - 1) {
                    g.b(4);
                    return;
                }
                // The remaining rows map onto screens by offset: 1 to 3 (instructions), 3 to 5
                // (top score), 4 to 6 (global prompt), 5 to 7 (about).
                screen = menuIndex + 2;
                return;
            }
            if (screen == 9) {
                // CONTINUE returns to the game canvas with all play state unchanged.
                if (pauseMenuIndex == 0) {
                    screen = 20;
                    g.a(gameCanvas);
                    return;
                }
                if (pauseMenuIndex == 1) {
                    resetGame();
                    screen = 20;
                    g.a(gameCanvas);
                    return;
                }
                // MENU leaves play state as it is; a later start from the main menu resumes it
                // unless gamePlayed is 1.
                if (pauseMenuIndex == 2) {
                    screen = 2;
                    return;
                }
                if (pauseMenuIndex == 3) {
                    g.b(4);
                    return;
                }
            } else {
                if (screen == 6) {
                    try {
                        scorecardForm.loadTicks = 1;
                        screen = 16;
                        g.a(scorecardForm);
                        return;
                    } catch (Exception e) {
                        System.out.println(e);
                        return;
                    }
                }
                // FIRE on the plain info views returns to the main menu.
                if (screen == 3 || screen == 5 || screen == 7 || screen == 10) {
                    screen = 2;
                }
            }
        }
    }

    /**
     * Paints and advances play in one pass per timer tick: the bonus round, the level and story
     * screens, and the throwing game with its per-shot state machine.
     */
    final class GameCanvas extends FullCanvas {

        /**
         * Stores the screen size again and sets the ball's launch point; the Random created here
         * supplies new-row and later-level tile colours.
         */
        public GameCanvas() {
            screenWidth = getWidth();
            screenHeight = getHeight();
            hitCol = 0;
            hitRow = 0;
            ballX = 81;
            ballY = screenHeight - 15;
            random = new Random();
            gamePhase = 1;
        }

        /**
         * Each unpaused paint advances one frame of whichever gamePhase is active and returns;
         * while paused only the overlay is drawn.
         */
        public final void paint(Graphics graphics) {
            if (!paused) {
                if (++frameCounter > 99) {
                    frameCounter = 0;
                }
                // Bonus round: memory game with 20 cards
                if (gamePhase == 3) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0, 0, 0);
                    graphics.drawImage(scoreBarImage, 0, screenHeight + 12, 36);
                    graphics.drawImage(unitTimeImage, 75, 199, 20);
                    // Two-digit time readout, ones at x 107 and tens at x 102; the start value 90
                    // shows as 9 and 0.
                    if (bonusTimeLeft % 10 == 0) {
                        graphics.drawImage(digit0Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 1) {
                        graphics.drawImage(digit1Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 2) {
                        graphics.drawImage(digit2Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 3) {
                        graphics.drawImage(digit3Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 4) {
                        graphics.drawImage(digit4Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 5) {
                        graphics.drawImage(digit5Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 6) {
                        graphics.drawImage(digit6Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 7) {
                        graphics.drawImage(digit7Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 8) {
                        graphics.drawImage(digit8Image, 107, 198, 20);
                    } else if (bonusTimeLeft % 10 == 9) {
                        graphics.drawImage(digit9Image, 107, 198, 20);
                    }
                    if (bonusTimeLeft / 10 == 0) {
                        graphics.drawImage(digit0Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 1) {
                        graphics.drawImage(digit1Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 2) {
                        graphics.drawImage(digit2Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 3) {
                        graphics.drawImage(digit3Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 4) {
                        graphics.drawImage(digit4Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 5) {
                        graphics.drawImage(digit5Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 6) {
                        graphics.drawImage(digit6Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 7) {
                        graphics.drawImage(digit7Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 8) {
                        graphics.drawImage(digit8Image, 102, 198, 20);
                    } else if (bonusTimeLeft / 10 == 9) {
                        graphics.drawImage(digit9Image, 102, 198, 20);
                    }
                    // 4 columns by 5 rows of 36 px cards on a 40 px pitch, shifted 8 px right, all
                    // drawn face down first.
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 4; j++) {
                            graphics.drawImage(cardBackImage, j * 40 + 8, i * 40, 20);
                        }
                    }
                    // cardOpen is read [col][row] while cardLayout is read [row][col].
                    if (cardOpen[firstCol][firstRow]) {
                        if (cardLayout[firstRow][firstCol] == 1) {
                            graphics.drawImage(bonus1Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 2) {
                            graphics.drawImage(bonus2Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 3) {
                            graphics.drawImage(bonus3Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 4) {
                            graphics.drawImage(bonus4Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 5) {
                            graphics.drawImage(bonus5Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 6) {
                            graphics.drawImage(bonus6Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 7) {
                            graphics.drawImage(bonus7Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 8) {
                            graphics.drawImage(bonus8Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 9) {
                            graphics.drawImage(bonus9Image, firstCol * 40 + 8, firstRow * 40, 20);
                        } else if (cardLayout[firstRow][firstCol] == 10) {
                            graphics.drawImage(bonus10Image, firstCol * 40 + 8, firstRow * 40, 20);
                        }
                    }
                    if (cardOpen[secondCol][secondRow] && selectCount == 2) {
                        if (cardLayout[secondRow][secondCol] == 1) {
                            graphics.drawImage(bonus1Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 2) {
                            graphics.drawImage(bonus2Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 3) {
                            graphics.drawImage(bonus3Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 4) {
                            graphics.drawImage(bonus4Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 5) {
                            graphics.drawImage(bonus5Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 6) {
                            graphics.drawImage(bonus6Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 7) {
                            graphics.drawImage(bonus7Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 8) {
                            graphics.drawImage(bonus8Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 9) {
                            graphics.drawImage(bonus9Image, secondCol * 40 + 8, secondRow * 40, 20);
                        } else if (cardLayout[secondRow][secondCol] == 10) {
                            graphics.drawImage(bonus10Image, secondCol * 40 + 8, secondRow * 40, 20);
                        }
                        // Counts frames with both cards up; the pair is judged when this reaches
                        // 5, and at 6 both turn back and the try ends, so each pair is counted
                        // once. Example: the frame that makes it 5 scores a match; the next makes
                        // it 6, resets it to 0 and closes the cards.
                        matchTimer++;
                        if (matchTimer > 5) {
                            matchTimer = 0;
                            cardOpen[secondCol][secondRow] = false;
                            cardOpen[firstCol][firstRow] = false;
                            selectCount = 0;
                        }
                        if (cardLayout[firstRow][firstCol] == cardLayout[secondRow][secondCol] && matchTimer >= 5) {
                            cardState[firstRow][firstCol] = 2;
                            cardState[secondRow][secondCol] = 2;
                            pairsMatched++;
                        }
                    }
                    // Matched cards are covered with black squares instead of being removed.
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 4; j++) {
                            if (cardState[i][j] == 2) {
                                graphics.setColor(0, 0, 0);
                                graphics.fillRect(j * 40 + 8, i * 40, 36, 36);
                            }
                        }
                    }
                    // Red inner frame plus two yellow outer frames mark the cursor cell.
                    graphics.setColor(255, 0, 0);
                    graphics.drawRect(cursorCol * 40 + 8, cursorRow * 40, 36, 36);
                    graphics.setColor(252, 255, 0);
                    graphics.drawRect(cursorCol * 40 + 8 - 1, cursorRow * 40 - 1, 38, 38);
                    graphics.drawRect(cursorCol * 40 + 8 - 2, cursorRow * 40 - 2, 40, 40);
                    // One time step per 15 frames; frameCounter wraps at 100, which is not a
                    // multiple of 15, so the step after 90 comes 10 frames later at 0.
                    if (frameCounter % 15 == 0) {
                        bonusTimeLeft--;
                    }
                    // The round lasts until all ten pairs are found or the time reaches 0.
                    if (pairsMatched < 10 && bonusTimeLeft > 0) {
                        return;
                    }
                    gamePhase = 1;
                    showBonusResult = true;
                    // Award is 10 per second left, 40 per pair and 50 base: finishing with 40
                    // seconds left gives 400 + 400 + 50 = 850, and timing out with 6 pairs gives
                    // 240 + 50 = 290.
                    earnedPoints = bonusTimeLeft * 10 + pairsMatched * 40 + 50;
                    score = earnedPoints + score;
                    earnedDigitCount = splitDigits(earnedPoints);
                    // Reverses the split digits into earnedDigits for the result screen, most
                    // significant first.
                    for (int i = earnedDigitCount - 1; i >= 0; i--) {
                        earnedDigits[earnedDigitCount - 1 - i] = digitBuffer[i];
                        digitBuffer[i] = 0;
                    }
                    return;
                }
                // Level intro / results screen
                if (gamePhase == 1) {
                    // Tests run in this order, so the first divisor wins: level 24 stops at % 12
                    // and level 16 reaches the % 8 branch.
                    if (level % 18 == 0) {
                        graphics.drawImage(level4Image, 0, 0, 20);
                        levelScreenOffsetX = 0;
                    } else if (level % 15 == 0) {
                        graphics.drawImage(level5Image, 0, 0, 20);
                        levelScreenOffsetX = 0;
                    } else if (level % 12 == 0) {
                        graphics.drawImage(level7Image, 0, 0, 20);
                        levelScreenOffsetX = 0;
                    } else if (level % 9 == 0) {
                        graphics.drawImage(level6Image, 0, 0, 20);
                        levelScreenOffsetX = 0;
                    } else if (level % 8 == 0) {
                        // The bonus intro clears earnedPoints and turns off showLevelInfo so the
                        // score and level digits are not drawn over the text.
                        earnedPoints = 0;
                        graphics.drawImage(level3Image, 0, 0, 20);
                        graphics.drawImage(bonusImage, 24, 23, 20);
                        graphics.drawImage(levelImage, 83, 21, 20);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        for (int i = 0; i < bonusText.length; i++) {
                            graphics.setColor(0xFFFFFF);
                            graphics.drawString(bonusText[i], screenWidth / 2 - 21, i * 12 + 31, 17);
                            graphics.setColor(0);
                            graphics.drawString(bonusText[i], screenWidth / 2 - 20, i * 12 + 30, 17);
                        }
                        levelScreenOffsetX = 0;
                        showLevelInfo = false;
                    } else if (level % 6 == 0) {
                        graphics.drawImage(level2Image, 0, 0, 20);
                        levelScreenOffsetX = 40;
                    } else if (level % 3 == 0) {
                        graphics.drawImage(level1Image, 0, 0, 20);
                        levelScreenOffsetX = 0;
                    } else {
                        graphics.drawImage(menuBg, 0, 0, 20);
                        levelScreenOffsetX = 0;
                    }
                    graphics.setColor(0, 0, 0);
                    // Result screen after a bonus round, drawn over the chosen background.
                    if (showBonusResult) {
                        graphics.drawImage(menuBg, 0, 0, 20);
                        graphics.drawImage(bonusImage, 24, 23, 20);
                        graphics.drawImage(levelImage, 83, 21, 20);
                        graphics.drawImage(completedImage, 33, 52, 20);
                        graphics.drawImage(levelUpScoreImage, 10, 146, 20);
                        for (int i = 0; i < earnedDigitCount; i++) {
                            if (earnedDigits[i] == 0) {
                                graphics.drawImage(bigDigit0, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 1) {
                                graphics.drawImage(bigDigit1, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 2) {
                                graphics.drawImage(bigDigit2, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 3) {
                                graphics.drawImage(bigDigit3, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 4) {
                                graphics.drawImage(bigDigit4, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 5) {
                                graphics.drawImage(bigDigit5, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 6) {
                                graphics.drawImage(bigDigit6, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 7) {
                                graphics.drawImage(bigDigit7, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 8) {
                                graphics.drawImage(bigDigit8, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (earnedDigits[i] == 9) {
                                graphics.drawImage(bigDigit9, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            }
                        }
                    } else if (showLevelInfo) {
                        // The split runs once per level; the second split reuses digitCount, which
                        // is why each result is copied out before the next call.
                        if (needsRecalc) {
                            scoreDigitCount = splitDigits(score);
                            for (int i = scoreDigitCount - 1; i >= 0; i--) {
                                scoreDigits[scoreDigitCount - 1 - i] = digitBuffer[i];
                                digitBuffer[i] = 0;
                            }
                            levelDigitCount = splitLevelDigits(level);
                            for (int i = levelDigitCount - 1; i >= 0; i--) {
                                levelDigits[levelDigitCount - 1 - i] = levelDigitBuffer[i];
                                levelDigitBuffer[i] = 0;
                            }
                            needsRecalc = false;
                        }
                        graphics.drawImage(levelUpImage, 10 + levelScreenOffsetX, 112, 20);
                        graphics.drawImage(levelUpScoreImage, 10 + levelScreenOffsetX, 146, 20);
                        for (int i = 0; i < scoreDigitCount; i++) {
                            if (scoreDigits[i] == 0) {
                                graphics.drawImage(bigDigit0, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 1) {
                                graphics.drawImage(bigDigit1, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 2) {
                                graphics.drawImage(bigDigit2, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 3) {
                                graphics.drawImage(bigDigit3, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 4) {
                                graphics.drawImage(bigDigit4, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 5) {
                                graphics.drawImage(bigDigit5, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 6) {
                                graphics.drawImage(bigDigit6, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 7) {
                                graphics.drawImage(bigDigit7, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 8) {
                                graphics.drawImage(bigDigit8, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            } else if (scoreDigits[i] == 9) {
                                graphics.drawImage(bigDigit9, levelScreenOffsetX + 65 + i * 16, 145, 20);
                            }
                        }
                        for (int i = 0; i < levelDigitCount; i++) {
                            if (levelDigits[i] == 0) {
                                graphics.drawImage(bigDigit0, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 1) {
                                graphics.drawImage(bigDigit1, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 2) {
                                graphics.drawImage(bigDigit2, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 3) {
                                graphics.drawImage(bigDigit3, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 4) {
                                graphics.drawImage(bigDigit4, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 5) {
                                graphics.drawImage(bigDigit5, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 6) {
                                graphics.drawImage(bigDigit6, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 7) {
                                graphics.drawImage(bigDigit7, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 8) {
                                graphics.drawImage(bigDigit8, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            } else if (levelDigits[i] == 9) {
                                graphics.drawImage(bigDigit9, levelScreenOffsetX + 65 + i * 16, 112, 20);
                            }
                        }
                    } else if (!bonusRound) {
                        // Scrolling intro story
                        scrollY -= 2;
                        for (int i = 0; i < introText.length; i++) {
                            // Clips each line to the band from y 100 to 190 so the text appears to
                            // scroll through a window, then restores the full clip.
                            graphics.setClip(0, 100, screenWidth, 90);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.setColor(0xFFFFFF);
                            graphics.drawString(introText[i], screenWidth / 2 - 21, scrollY + i * 12 + 1, 17);
                            graphics.setColor(0);
                            graphics.drawString(introText[i], screenWidth / 2 - 20, scrollY + i * 12, 17);
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                        }
                        // With 15 lines this needs scrollY below -99; from 128 at 2 px per paint
                        // that takes 114 paints, about nine seconds at one paint per 80 ms, unless
                        // FIRE starts play sooner.
                        if (scrollY + introText.length * 15 < 126) {
                            gamePhase = 2;
                        }
                    }
                    graphics.drawImage(joyImage, screenWidth / 2, screenHeight - 10, 17);
                    return;
                }
                // Main throwing game
                if (gamePhase == 2) {
                    if (soundOn) {
                        try {
                            introPlayer.stop();
                        } catch (Exception e) {
                        }
                    }
                    graphics.setColor(0xFFEB94);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(bgImage, 0, 0, 20);
                    // waterFrame runs 0..24, advancing every fourth paint; low values draw the
                    // water and a bobbing tyre, and 8 and above draw neither.
                    if (waterFrame < 1) {
                        graphics.drawImage(tyreImage, 17, 190, 20);
                    } else if (waterFrame < 2) {
                        graphics.drawImage(water1, 0, screenHeight, 36);
                        graphics.drawImage(tyreImage, 17, 190, 20);
                    } else if (waterFrame < 3) {
                        graphics.drawImage(water2, 0, screenHeight, 36);
                        graphics.drawImage(tyreImage, 17, 185, 20);
                    } else if (waterFrame < 7) {
                        graphics.drawImage(water3, 0, screenHeight, 36);
                        graphics.drawImage(tyreImage, 17, 176, 20);
                    } else if (waterFrame < 8) {
                        graphics.drawImage(water1, 0, screenHeight, 36);
                        graphics.drawImage(tyreImage, 17, 190, 20);
                    }
                    if (frameCounter % 4 == 0) {
                        waterFrame++;
                    }
                    if (waterFrame >= 25) {
                        waterFrame = 0;
                    }
                    graphics.drawImage(unitBgImage, screenWidth, screenHeight, 40);
                    graphics.drawImage(waterStandShadowImage, 58, 188, 20);
                    graphics.drawImage(waterStandImage, 62, 182, 20);
                    // Cells are 19 px squares; values 0..6 use tile images, while empty (15) and
                    // clearing (negative) cells are skipped here and the clearing ones are drawn
                    // at the end.
                    for (int i = 0; i < 9; i++) {
                        for (int j = 0; j < 8; j++) {
                            if (board[i][j] == 0) {
                                graphics.drawImage(blueTile1, j * 19, i * 19, 20);
                            } else if (board[i][j] == 1) {
                                graphics.drawImage(greyTile1, j * 19, i * 19, 20);
                            } else if (board[i][j] == 2) {
                                graphics.drawImage(greenTile1, j * 19, i * 19, 20);
                            } else if (board[i][j] == 3) {
                                graphics.drawImage(purpleTile1, j * 19, i * 19, 20);
                            } else if (board[i][j] == 4) {
                                graphics.drawImage(redTile1, j * 19, i * 19, 20);
                            } else if (board[i][j] == 5) {
                                graphics.drawImage(blueTile2, j * 19, i * 19, 20);
                            } else if (board[i][j] == 6) {
                                graphics.drawImage(greyTile2, j * 19, i * 19, 20);
                            }
                        }
                    }
                    graphics.setColor(0xFF33CC);
                    graphics.drawImage(unitScoreImage, 8, 197, 20);
                    // Live score digits, already most significant first, drawn 5 px apart from x
                    // 40.
                    for (int i = 0; i < liveScoreDigitCount; i++) {
                        if (liveScoreDigits[i] == 0) {
                            graphics.drawImage(digit0Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 1) {
                            graphics.drawImage(digit1Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 2) {
                            graphics.drawImage(digit2Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 3) {
                            graphics.drawImage(digit3Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 4) {
                            graphics.drawImage(digit4Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 5) {
                            graphics.drawImage(digit5Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 6) {
                            graphics.drawImage(digit6Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 7) {
                            graphics.drawImage(digit7Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 8) {
                            graphics.drawImage(digit8Image, 40 + i * 5, 197, 20);
                        } else if (liveScoreDigits[i] == 9) {
                            graphics.drawImage(digit9Image, 40 + i * 5, 197, 20);
                        }
                    }
                    graphics.setColor(255, 0, 0);
                    // Swing the aiming arrow back and forth until the player locks it
                    if (aimActive == 0) {
                        if (angleDirection == 0) {
                            aimAngle++;
                            if (aimAngle >= 12) {
                                angleDirection = 1;
                            }
                        } else if (angleDirection == 1) {
                            aimAngle--;
                            if (aimAngle <= 0) {
                                angleDirection = 0;
                            }
                        }
                    }
                    // Thirteen angles share seven arrow images, mostly two angles per image, with
                    // angle 6 alone on the middle one.
                    if (aimAngle == 0 || aimAngle == 1) {
                        graphics.drawImage(dir7Image, 61, 180, 20);
                    } else if (aimAngle == 2 || aimAngle == 3) {
                        graphics.drawImage(dir6Image, 61, 180, 20);
                    } else if (aimAngle == 4 || aimAngle == 5) {
                        graphics.drawImage(dir5Image, 61, 180, 20);
                    } else if (aimAngle == 6) {
                        graphics.drawImage(dir4Image, 61, 180, 20);
                    } else if (aimAngle == 7 || aimAngle == 8) {
                        graphics.drawImage(dir3Image, 61, 180, 20);
                    } else if (aimAngle == 9 || aimAngle == 10) {
                        graphics.drawImage(dir2Image, 61, 180, 20);
                    } else if (aimAngle == 11 || aimAngle == 12) {
                        graphics.drawImage(dir1Image, 61, 180, 20);
                    }
                    // Power meter oscillates while charging
                    if (aimState == 1) {
                        if (powerDirection == 0) {
                            power += 5;
                            if (power >= 70) {
                                powerDirection = 1;
                            }
                        } else if (powerDirection == 1) {
                            power -= 5;
                            if (power <= 0) {
                                powerDirection = 0;
                            }
                        }
                        // Maps charge to launch speed 3..8; for example power 35 falls in the ≤ 40
                        // band and gives speed 5.
                        if (power <= 10) {
                            ballSpeed = 3;
                        } else if (power <= 20) {
                            ballSpeed = 4;
                        } else if (power <= 40) {
                            ballSpeed = 5;
                        } else if (power <= 50) {
                            ballSpeed = 6;
                        } else if (power <= 65) {
                            ballSpeed = 7;
                        } else if (power <= 70) {
                            ballSpeed = 8;
                        }
                    }
                    // Checked only after a shot's shift step has finished; with a base of 0 a
                    // score of 501 moves on, and the next threshold becomes 1001.
                    if (shiftDone && score > levelScoreBase + 500) {
                        nextLevel();
                    }
                    graphics.drawImage(powerBarImage, 161, 116, 20);
                    graphics.setColor(0, 255, 0);
                    // The green fill grows upward from y 187 and is exactly power pixels tall.
                    graphics.fillRect(164, 187 - power, 8, power);
                    graphics.drawImage(hudSmall1Image, 166, 15, 20);
                    graphics.drawImage(hud1Image, 165, 5, 20);
                    graphics.drawImage(hudSmall2Image, 165, 38, 20);
                    graphics.drawImage(hud2Image, 161, 27, 20);
                    graphics.drawImage(hudSmall3Image, 165, 91, 20);
                    graphics.drawImage(hud3Image, 164, 80, 20);
                    // After landing ballSpeed is 0, which hides the ball until the reset block
                    // restores speed 7.
                    if (ballSpeed != 0) {
                        if (ballFrame < 1) {
                            graphics.drawImage(ball1, ballX, ballY, 20);
                        } else if (ballFrame < 2) {
                            graphics.drawImage(ball2, ballX, ballY, 20);
                        } else if (ballFrame < 3) {
                            graphics.drawImage(ball3, ballX, ballY, 20);
                        }
                    }
                    // Ball in flight: move along the chosen angle while it slows down
                    if (aimState == 2 && !ballLanded) {
                        ballFrame++;
                        if (ballFrame >= 3) {
                            ballFrame = 0;
                        }
                        // Each angle adds a fixed vector times the current speed, and speed then
                        // drops by one, so the path shortens frame by frame. Example: angle 6 at
                        // speed 5 rises 30, 24, 18, 12 and 6 px (90 in all) and lands on the sixth
                        // frame; from y 193 on a 208 px screen that ends at y 103.
                        if (aimAngle == 0) {
                            ballX += 5 * ballSpeed;
                            ballY -= 3 * ballSpeed;
                        } else if (aimAngle == 1) {
                            ballX += 4 * ballSpeed;
                            ballY -= 4 * ballSpeed;
                        } else if (aimAngle == 2) {
                            ballX += 3 * ballSpeed;
                            ballY -= 4 * ballSpeed;
                        } else if (aimAngle == 3) {
                            ballX += 3 * ballSpeed;
                            ballY -= 5 * ballSpeed;
                        } else if (aimAngle == 4) {
                            ballX += 2 * ballSpeed;
                            ballY -= 5 * ballSpeed;
                        } else if (aimAngle == 5) {
                            ballX += 1 * ballSpeed;
                            ballY -= 6 * ballSpeed;
                        } else if (aimAngle == 6) {
                            ballX += 0;
                            ballY -= 6 * ballSpeed;
                        } else if (aimAngle == 7) {
                            ballX -= 1 * ballSpeed;
                            ballY -= 6 * ballSpeed;
                        } else if (aimAngle == 8) {
                            ballX -= 2 * ballSpeed;
                            ballY -= 5 * ballSpeed;
                        } else if (aimAngle == 9) {
                            ballX -= 3 * ballSpeed;
                            ballY -= 5 * ballSpeed;
                        } else if (aimAngle == 10) {
                            ballX -= 3 * ballSpeed;
                            ballY -= 4 * ballSpeed;
                        } else if (aimAngle == 11) {
                            ballX -= 4 * ballSpeed;
                            ballY -= 4 * ballSpeed;
                        } else if (aimAngle == 12) {
                            ballX -= 5 * ballSpeed;
                            ballY -= 3 * ballSpeed;
                        }
                        if (ballSpeed <= 0) {
                            ballSpeed = 0;
                            // Inside the board area the pixel position becomes a cell by dividing
                            // by the 19 px cell size: (81, 103) gives column 4, row 5.
                            if (ballX > 0 && ballX <= 152 && ballY > 0 && ballY <= 171) {
                                landCol = ballX / 19;
                                landRow = ballY / 19;
                                hitPending = true;
                                hitCol = landCol;
                                hitRow = landRow;
                                // Landing on an empty cell makes no match; markMatches returns at
                                // once for 15 and the reset later this frame clears the flags. If
                                // the drop timer has run out, this landing also triggers a new
                                // row.
                                if (board[hitRow][hitCol] == 15) {
                                    if (dropTimer <= 0) {
                                        spawnRow = true;
                                        dropTimer = 60;
                                    }
                                    resetShot = true;
                                }
                            } else {
                                // A ball that stops outside the board ends the shot with nothing
                                // cleared.
                                resetShot = true;
                            }
                            ballLanded = true;
                        } else {
                            ballSpeed--;
                        }
                    }
                    // Match / pop / shift state machine, one step per frame
                    if (hitPending) {
                        // First stage: mark the landing cell and its same-colour neighbours.
                        markMatches(graphics, "DONT", hitCol, hitRow, board[hitRow][hitCol]);
                        flashing = true;
                        hitPending = false;
                    } else if (flashing) {
                        try {
                            // Expands every marked cell not yet cleared, for seven frames. Because
                            // the scan runs top to bottom and left to right, a cell marked below
                            // or to the right is expanded in the same pass, so the spread can go
                            // several cells per frame in those directions.
                            for (int i = 0; i < 9; i++) {
                                for (int j = 0; j < 8; j++) {
                                    if (markedCells[i][j] && board[i][j] != -1) {
                                        hitCol = j;
                                        hitRow = i;
                                        markMatches(graphics, "DONT", hitCol, hitRow, board[hitRow][hitCol]);
                                    }
                                }
                            }
                            flashTimer++;
                            if (flashTimer > 6) {
                                flashing = false;
                            }
                        } catch (Exception e) {
                        }
                    } else if (!flashing && !popping) {
                        // Walks each marked cell down one step per frame; a cell at -1 reaches -6
                        // after five frames and pops on the sixth, which sets popping and moves
                        // the machine on.
                        for (int i = 0; i < 9; i++) {
                            for (int j = 0; j < 8; j++) {
                                if (markedCells[i][j] && board[i][j] >= -6) {
                                    if (board[i][j] > -6) {
                                        board[i][j]--;
                                    } else if (board[i][j] <= -6) {
                                        markedCells[i][j] = false;
                                        poppedCells[i][j] = true;
                                        popping = true;
                                        poppedCount++;
                                    }
                                }
                            }
                        }
                    } else if (popping && !poppedCounted) {
                        for (int i = 0; i < 8; i++) {
                            for (int j = 8; j >= 0; j--) {
                                if (poppedCells[j][i]) {
                                    columnPopCounts[i]++;
                                }
                            }
                        }
                        poppedCounted = true;
                        shiftFinished = false;
                        // Score grows with the square of the group: n cells give n × (n + 1), so 4
                        // cells score 20 and 10 cells score 110; the live digits are refreshed at
                        // the same time.
                        score += poppedCount * (poppedCount + 1);
                        poppedCount = 0;
                        liveScoreDigitCount = splitDigits(score);
                        for (int i = liveScoreDigitCount - 1; i >= 0; i--) {
                            liveScoreDigits[liveScoreDigitCount - 1 - i] = digitBuffer[i];
                            digitBuffer[i] = 0;
                        }
                    } else if (poppedCounted && !shiftFinished) {
                        // Each popped cell (-6) is removed by shifting its column down one row and
                        // putting 15 in row 0. A vertical run loses one cell per frame, so the 11
                        // frames of this step are enough for a full 9-row column.
                        for (int i = 8; i >= 0; i--) {
                            for (int j = 0; j < 8; j++) {
                                if (board[i][j] == -6) {
                                    for (int k = i; k >= 0; k--) {
                                        if (k == 0) {
                                            board[k][j] = 15;
                                        } else {
                                            board[k][j] = board[k - 1][j];
                                        }
                                    }
                                }
                            }
                        }
                        shiftTimer++;
                        if (shiftTimer > 10) {
                            shiftFinished = true;
                            shiftTimer = 0;
                            // Cleared here so the next stage, which sets it, runs exactly once per
                            // shot.
                            shiftDone = false;
                        }
                    } else if (shiftFinished && !shiftDone) {
                        try {
                            // Records every empty cell, which now includes the headroom rows and
                            // the cells opened by the shift.
                            for (int i = 0; i < 9; i++) {
                                for (int j = 0; j < 8; j++) {
                                    if (board[i][j] == 15) {
                                        emptyCells[i][j] = true;
                                    }
                                }
                            }
                            shiftDone = true;
                        } catch (Exception e) {
                        }
                    } else if (shiftDone && !landingDone) {
                        try {
                            // Any column with an empty cell gets flag 4, so the next row drop
                            // gives it a new tile; reaching this stage also ends the shot through
                            // resetShot.
                            for (int i = 0; i < 8; i++) {
                                for (int j = 0; j < 9; j++) {
                                    if (emptyCells[j][i]) {
                                        if (j == 8) {
                                            fallingCells[j][i] = true;
                                            columnFlags[0][i] = 4;
                                        } else if (emptyCells[j + 1][i]) {
                                            fallingCells[j][i] = false;
                                            fallingCells[j + 1][i] = true;
                                        } else {
                                            fallingCells[j][i] = true;
                                            columnFlags[0][i] = 4;
                                        }
                                    }
                                }
                            }
                            resetShot = true;
                        } catch (Exception e) {
                        }
                    }
                    // New row drop
                    if (spawnRow) {
                        try {
                            // Each flagged column gets a random colour in row 0: nextInt() % 5
                            // lies in -4..4 and abs brings it into 0..4. rowSpawned is cleared on
                            // every pass, so every flagged column receives a tile.
                            for (int i = 0; i < 8; i++) {
                                if (columnFlags[0][i] == 4 && !rowSpawned) {
                                    board[0][i] = Math.abs(random.nextInt() % 5);
                                    rowSpawned = true;
                                }
                                rowSpawned = false;
                            }
                            spawnRow = false;
                            dropRow = true;
                        } catch (Exception e) {
                        }
                    } else if (dropRow) {
                        // Scanning each column top down lets a tile moved from row j into row j+1
                        // move again at j+1 in the same pass, so a new tile falls all the way to
                        // the first occupied cell; the column flag then returns to 3.
                        for (int i = 0; i < 8; i++) {
                            for (int j = 0; j < 8; j++) {
                                if (board[j + 1][i] == 15) {
                                    board[j + 1][i] = board[j][i];
                                    board[j][i] = 15;
                                }
                            }
                            columnFlags[0][i] = 3;
                        }
                        dropTimer = 60;
                        checkColumns = true;
                        dropRow = false;
                    } else if (checkColumns) {
                        try {
                            // A column whose top cell holds a tile ends the game, which covers a
                            // column filled to the top.
                            for (int i = 0; i < 8; i++) {
                                for (int j = 0; j < 9; j++) {
                                    fallingCells[j][i] = false;
                                    if (board[0][i] != 15) {
                                        showGameOver();
                                    }
                                }
                            }
                            checkColumns = false;
                        } catch (Exception e) {
                        }
                    }
                    // The row drop fires when the countdown is out and either a shot has finished
                    // shifting or no aim has started; otherwise one step every fifth frame means
                    // 60 steps take 300 frames, about 24 seconds at 80 ms per frame.
                    if (dropTimer <= 0 && (shiftDone || aimActive == 0)) {
                        spawnRow = true;
                        dropTimer = 60;
                    } else if (frameCounter % 5 == 0) {
                        dropTimer--;
                    }
                    if (dropTimer >= 0) {
                        graphics.setColor(0xFF33CC);
                        graphics.drawImage(unitTimeImage, 124, 197, 20);
                        // Two-digit readout, ones at x 157 and tens at x 152; the start value 60
                        // shows as 6 and 0.
                        if (dropTimer % 10 == 0) {
                            graphics.drawImage(digit0Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 1) {
                            graphics.drawImage(digit1Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 2) {
                            graphics.drawImage(digit2Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 3) {
                            graphics.drawImage(digit3Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 4) {
                            graphics.drawImage(digit4Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 5) {
                            graphics.drawImage(digit5Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 6) {
                            graphics.drawImage(digit6Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 7) {
                            graphics.drawImage(digit7Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 8) {
                            graphics.drawImage(digit8Image, 157, 197, 20);
                        } else if (dropTimer % 10 == 9) {
                            graphics.drawImage(digit9Image, 157, 197, 20);
                        }
                        if (dropTimer / 10 == 0) {
                            graphics.drawImage(digit0Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 1) {
                            graphics.drawImage(digit1Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 2) {
                            graphics.drawImage(digit2Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 3) {
                            graphics.drawImage(digit3Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 4) {
                            graphics.drawImage(digit4Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 5) {
                            graphics.drawImage(digit5Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 6) {
                            graphics.drawImage(digit6Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 7) {
                            graphics.drawImage(digit7Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 8) {
                            graphics.drawImage(digit8Image, 152, 197, 20);
                        } else if (dropTimer / 10 == 9) {
                            graphics.drawImage(digit9Image, 152, 197, 20);
                        }
                    }
                    // Placed after the state machine so any stage that asked for a reset this
                    // frame has it applied before the next frame, putting the ball back at the
                    // launch point with speed 7.
                    if (resetShot) {
                        try {
                            ballLanded = false;
                            aimActive = 0;
                            ballX = 81;
                            ballY = screenHeight - 15;
                            aimState = 0;
                            ballSpeed = 7;
                            ballFrame = 0;
                            flashTimer = 0;
                            shiftDone = false;
                            popping = false;
                            flashing = false;
                            landingDone = false;
                            poppedCounted = false;
                            hitPending = false;
                            for (int i = 0; i < 9; i++) {
                                for (int j = 0; j < 8; j++) {
                                    markedCells[i][j] = false;
                                    poppedCells[i][j] = false;
                                    emptyCells[i][j] = false;
                                }
                            }
                            resetShot = false;
                        } catch (Exception e) {
                        }
                    }
                    for (int i = 0; i < 9; i++) {
                        for (int j = 0; j < 8; j++) {
                            // Clearing cells are drawn with the second tile image of their
                            // recorded colour, over the board drawn earlier.
                            if (board[i][j] <= -1) {
                                if (fxType[i][j] == 0) {
                                    graphics.drawImage(blueTile2, j * 19, i * 19, 20);
                                } else if (fxType[i][j] == 1) {
                                    graphics.drawImage(greyTile2, j * 19, i * 19, 20);
                                } else if (fxType[i][j] == 2) {
                                    graphics.drawImage(greenTile2, j * 19, i * 19, 20);
                                } else if (fxType[i][j] == 3) {
                                    graphics.drawImage(purpleTile2, j * 19, i * 19, 20);
                                } else if (fxType[i][j] == 4) {
                                    graphics.drawImage(redTile2, j * 19, i * 19, 20);
                                }
                            } else if (board[i][j] > -6 && board[i][j] <= -1) {
                                if (fxType[i][j] == 0) {
                                    graphics.drawImage(fx0, j * 19, i * 19, 20);
                                } else if (fxType[i][j] == 1) {
                                    graphics.drawImage(fx1, j * 19, i * 19, 20);
                                } else if (fxType[i][j] == 2) {
                                    graphics.drawImage(fx2, j * 19, i * 19, 20);
                                } else if (fxType[i][j] == 3) {
                                    graphics.drawImage(fx3, j * 19, i * 19, 20);
                                } else if (fxType[i][j] == 4) {
                                    graphics.drawImage(fx4, j * 19, i * 19, 20);
                                }
                            }
                        }
                    }
                    return;
                }
            } else if (paused) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(40, screenHeight / 2 - 8, screenWidth - 80, 16);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                graphics.setColor(255, 255, 255);
                graphics.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 5, 17);
            }
        }

        public final void refresh() {
            if (!paused) {
                repaint();
            }
        }

        /**
         * Uses raw key codes, pairing each digit key (KEY_NUM0 up to KEY_NUM8) with a negative
         * code. The centre key or 5 acts on the current phase, the direction keys move the bonus
         * cursor in every phase, 0 abandons the current shot, -6 opens the pause menu and -7
         * toggles pause.
         */
        public final void keyPressed(int keyCode) {
            switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    if (gamePhase == 1) {
                        // A pending bonus round starts with a clean card set; otherwise play
                        // begins. On the bonus-result screen bonusRound is already false, so the
                        // else branch clears showBonusResult and play resumes at the current
                        // level.
                        if (bonusRound) {
                            gamePhase = 3;
                            bonusRound = false;
                            resetBonus();
                        } else {
                            gamePhase = 2;
                            showBonusResult = false;
                        }
                        if (showBonusResult) {
                            gamePhase = 2;
                            nextLevel();
                            return;
                        }
                        break;
                    }
                    if (gamePhase == 2) {
                        // First press freezes the arrow and starts the power meter, second press
                        // throws; keyReleased also throws when the key is let go, so holding the
                        // key charges.
                        if (aimActive == 0) {
                            aimState = 1;
                            aimActive = 1;
                            return;
                        }
                        if (aimState == 1) {
                            aimState = 2;
                            return;
                        }
                        break;
                    }
                    if (gamePhase == 3) {
                        // The card under the cursor is turned unless it is already matched; the
                        // second pick must be a different cell, while a repeated pick of the first
                        // cell only leaves it face up.
                        if (cardState[cursorRow][cursorCol] == 2) {
                            break;
                        }
                        cardOpen[cursorCol][cursorRow] = true;
                        if (selectCount == 0) {
                            selectCount = 1;
                            firstRow = cursorRow;
                            firstCol = cursorCol;
                            return;
                        }
                        if (selectCount == 1 && (firstCol != cursorCol || firstRow != cursorRow)) {
                            selectCount = 2;
                            secondRow = cursorRow;
                            secondCol = cursorCol;
                            return;
                        }
                    }
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    // Keeps the cursor inside the 4-column, 5-row bonus grid.
                    if (cursorCol != 3) {
                        cursorCol++;
                        return;
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    if (cursorCol != 0) {
                        cursorCol--;
                        return;
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    if (cursorRow != 4) {
                        cursorRow++;
                        return;
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    if (cursorRow != 0) {
                        cursorRow--;
                        return;
                    }
                    break;
                default:
                    if (keyCode == Canvas.KEY_NUM0) {
                        // Abandons the current shot through the reset block on the next paint.
                        resetShot = true;
                    }
                    if (keyCode == -6 && !paused) {
                        screen = 9;
                        g.a(menuCanvas);
                    }
                    if (keyCode == -7) {
                        paused = !paused;
                        repaint();
                    }
                    break;
            }
        }

        /**
         * Moves play to the next level: raises the score base by 500, clears every shot stage,
         * returns to the level screen with fresh digits, picks bonus or intro music and loads the
         * next board. Levels 2 to 5 use fixed boards; from level 6 the seven lower rows are random
         * colours 0..4 with the top two rows empty.
         */
        public final void nextLevel() {
            levelScoreBase += 500;
            spawnRow = false;
            pairsMatched = 0;
            dropTimer = 60;
            ballLanded = false;
            aimActive = 0;
            ballX = 81;
            ballY = screenHeight - 15;
            aimState = 0;
            ballSpeed = 7;
            ballFrame = 0;
            flashTimer = 0;
            shiftDone = false;
            popping = false;
            flashing = false;
            landingDone = false;
            poppedCounted = false;
            hitPending = false;
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 8; j++) {
                    markedCells[i][j] = false;
                    poppedCells[i][j] = false;
                    emptyCells[i][j] = false;
                }
            }
            resetShot = false;
            gamePhase = 1;
            level++;
            // Every eighth level is a bonus round
            if (level % 8 == 0) {
                // The level screen then shows the bonus intro and the next fire press enters the
                // memory round.
                bonusRound = true;
                if (soundOn) {
                    try {
                        bonusPlayer.start();
                    } catch (Exception e) {
                    }
                }
            } else if (soundOn) {
                try {
                    introPlayer.start();
                } catch (Exception e) {
                }
            }
            poppedCount = 0;
            showLevelInfo = true;
            needsRecalc = true;
            // Level 1 is never loaded here because the level has already been increased; resetGame
            // covers it.
            if (level == 2) {
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 8; j++) {
                        board[i][j] = levelTwoBoard[i][j];
                    }
                }
            } else if (level == 3) {
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 8; j++) {
                        board[i][j] = levelThreeBoard[i][j];
                    }
                }
            } else if (level == 4) {
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 8; j++) {
                        board[i][j] = levelFourBoard[i][j];
                    }
                }
            } else if (level == 5) {
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 8; j++) {
                        board[i][j] = levelFiveBoard[i][j];
                    }
                }
            } else if (level >= 6) {
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 8; j++) {
                        if (i < 2) {
                            board[i][j] = 15;
                        } else {
                            board[i][j] = Math.abs(random.nextInt() % 5);
                        }
                    }
                }
            }
            poppedCount = 0;
        }

        /**
         * Puts every card back in play and face down, resets the selection, pair count and match
         * timer, and restores the 90-second limit; the layout is taken from cardLayoutStart
         * unchanged.
         */
        public final void resetBonus() {
            try {
                try {
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 4; j++) {
                            cardState[i][j] = 5;
                        }
                    }
                } catch (Exception e) {
                    System.out.println("xxxxx");
                }
                try {
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 5; j++) {
                            cardOpen[i][j] = false;
                        }
                    }
                } catch (Exception e) {
                }
                cardLayout = cardLayoutStart;
                matchTimer = 0;
                selectCount = 0;
                pairsMatched = 0;
                bonusTimeLeft = 90;
                return;
            } catch (Exception e) {
                return;
            }
        }

        /**
         * Letting go of the centre or 5 key while charging throws the ball, so press-and-hold
         * aiming works alongside two separate presses.
         */
        public final void keyReleased(int keyCode) {
            switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    if (gamePhase == 2 && aimState == 1) {
                        aimState = 2;
                    }
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    return;
                case -3:
                case Canvas.KEY_NUM4:
                    return;
                case -1:
                case Canvas.KEY_NUM2:
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Collects name, email and country, pre-filled from playerDetails. OK records the game's score
     * in the local table, saves the record and either moves on to online submission or returns to
     * the menu; Cancel drops the score.
     */
    final class SubmitScoreForm extends Form implements CommandListener {

        private Command cancelCommand;
        private Command okCommand;
        private String remaining;
        private String[] parts;
        private TextField nameField;
        private TextField emailField;
        private TextField countryField;
        public String email;
        public String country;
        public int submittedScore;

        public SubmitScoreForm() {
            super("Submit your score");
            parts = new String[4];
            okCommand = new Command("OK", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            // Length limits are 8, 30 and 15 characters, any text accepted.
            nameField = new TextField("Your name:", "", 8, TextField.ANY);
            emailField = new TextField("Email:", "", 30, TextField.ANY);
            countryField = new TextField("Country:", "", 15, TextField.ANY);
            // Stored details are "name::email::country::"
            if(playerDetails != null && playerDetails != "") {
                // Splits on each "::" into parts and stops when its four fields are full. Example:
                // "Ann::x::y::" gives "Ann", "x" and "y" and leaves remaining empty.
                remaining = playerDetails;
                int i = 0;
                while(i < parts.length && remaining.indexOf("::") != -1) {
                    parts[i] = remaining.substring(0, remaining.indexOf("::"));
                    remaining = remaining.substring(remaining.indexOf("::") + 2);
                    i++;
                }
                nameField.setString(parts[0]);
                emailField.setString(parts[1]);
                email = parts[1];
                countryField.setString(parts[2]);
                country = parts[2];
            }
            addCommand(okCommand);
            addCommand(cancelCommand);
            append(nameField);
            append(emailField);
            append(countryField);
            setCommandListener(this);
        }

        // Inserts the finished game's score into the local top five.
        public final void updateRanking() {
            for(int i = 0; i < highScores.length; i++) {
                if(highScores[i] < finalScore) {
                    for(int j = i; j < highScores.length - 1; j++) {
                        int k = highScores[j + 1];
                        String s = highNames[j + 1];
                        highScores[j + 1] = highScores[i];
                        highNames[j + 1] = highNames[i];
                        highScores[i] = k;
                        highNames[i] = s;
                    }

                    highScores[i] = finalScore;
                    highNames[i] = playerName;
                    finalScore = 0;
                    return;
                }
            }
        }

        public final void commandAction(Command command, Displayable displayable) {
            if(command == okCommand) {
                // An empty name leaves the form open and does nothing.
                if(nameField.getString().length() != 0) {
                    // Captured before updateRanking zeroes finalScore, so online submission still
                    // has the real score.
                    submittedScore = finalScore;
                    playerName = nameField.getString();
                    email = emailField.getString();
                    country = countryField.getString();
                    updateRanking();
                    // Rebuilt in the same "::" form the constructor splits, so the next form opens
                    // pre-filled.
                    playerDetails = playerName + "::" + email + "::" + country + "::";
                    saveRecord();
                    if(submitOnline) {
                        submitPointsForm = new SubmitPointsForm();
                        submitPointsForm.configure(submittedScore, playerName);
                        g.a(submitPointsForm);
                        return;
                    }
                    screen = 2;
                    g.a(menuCanvas);
                    return;
                }
            } else if(command == cancelCommand) {
                // Dropping the score here means a later prompt cannot insert it.
                finalScore = 0;
                screen = 2;
                g.a(menuCanvas);
            }
        }

    }

    /**
     * Sends one score to the server in two stages: OK or Try Again shows a wait message and sets
     * screen 15, so the timer task calls tick, and after ten ticks submit runs the HTTP request.
     * Success returns to the menu; failure shows a message and offers Try Again.
     */
    final class SubmitPointsForm extends Form implements CommandListener {

        private Command cancelCommand;
        private Command okCommand;
        private Command tryAgainCommand;
        private String name;
        private int points;
        /**
         * Press count since the last reset; only the press that makes it 1 starts a submission, so
         * repeated presses while waiting do nothing.
         */
        private int attempts;
        /**
         * 0 means idle; a press sets 1 and each tick adds one, so submit runs once when it reaches
         * 10 (nine ticks, about 0.7 s) and the count then keeps climbing past 10.
         */
        public int waitTicks;

        public SubmitPointsForm() {
            super("Submit Points");
            okCommand = new Command("OK", Command.SCREEN, 1);
            tryAgainCommand = new Command("Try Again", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            addCommand(cancelCommand);
            setCommandListener(this);
        }

        public final void tick() {
            if(waitTicks > 0)
                waitTicks++;
            if(waitTicks == 10) {
                submit();
            }
        }

        public final void submit() {
            try {
                // Spaces in the name become underscores before encoding; email and country are
                // read from the current submitScoreForm. Only the response code is fetched, and
                // any reply without an exception counts as success.
                String urlStr = "http://www.acmegames.example/backend/scoresubmission.asp?game=BikiniSurprise&name=" + urlEncode(name.replace(' ', '_')) + "&score=" + points + "&series=N60" + "&email=" + urlEncode(submitScoreForm.email) + "&country=" + urlEncode(submitScoreForm.country);
                HttpConnection conn = (HttpConnection)Connector.open(urlStr);
                conn.getResponseCode();
                conn.close();
                // Clears the summary and wait text so the form is empty if shown again.
                for(; size() > 0; delete(size() - 1));
                removeCommand(okCommand);
                removeCommand(tryAgainCommand);
                screen = 2;
                g.a(menuCanvas);
                return;
            } catch(Exception exception) {
                exception.printStackTrace();
            }
            // Failure path: swaps OK for Try Again, replaces the text with the failure message and
            // clears attempts so the next press works.
            removeCommand(okCommand);
            addCommand(tryAgainCommand);
            for(; size() >= 1; delete(size() - 1));
            attempts = 0;
            append("Connection Failed\n");
        }

        public final void commandAction(Command command, Displayable displayable) {
            if(command == cancelCommand) {
                for(; size() > 0; delete(size() - 1));
                removeCommand(okCommand);
                removeCommand(tryAgainCommand);
                attempts = 0;
                screen = 2;
                g.a(menuCanvas);
                return;
            }
            if(command == okCommand) {
                attempts++;
                if(attempts == 1) {
                    waitTicks = 1;
                    append("Submiting your score please wait...");
                    screen = 15;
                    return;
                }
            } else if(command == tryAgainCommand) {
                attempts++;
                if(attempts == 1) {
                    waitTicks = 1;
                    // Keeps the first item, the failure message, and adds the wait text below it.
                    for(; size() > 1; delete(size() - 1));
                    append("Submiting your score please wait...");
                    screen = 15;
                    return;
                }
            }
        }

        /**
         * Must be called after construction: it stores the score and name, resets the counters,
         * shows a summary and adds OK, since the constructor adds only Cancel.
         */
        public final void configure(int gameScore, String playerName) {
            points = gameScore;
            waitTicks = 0;
            attempts = 0;
            name = new String(playerName);
            append("Name: " + playerName + "\nEmail: " + submitScoreForm.email + "\nContrystr: " + submitScoreForm.country + "\nScore: " + points + "\n");
            addCommand(okCommand);
        }

    }

    /**
     * Shows the global top ten: left soft key or FIRE on the prompt sets loadTicks to 1 and screen
     * 16, the timer task calls tick, and on the tenth tick fetch downloads and parseScores lists
     * the results.
     */
    final class ScorecardForm extends Form implements CommandListener {

        /**
         * Eleven rows of name and score pairs, filled by parseScores.
         */
        private String scoreTable[][];
        private String responseText;
        private Command backCommand;
        private Alert errorAlert;
        /**
         * 0 means idle; 1 shows the wait message, and counting on reaches 10, which triggers
         * fetch. parseScores sets it back to 0.
         */
        public int loadTicks;

        public ScorecardForm() {
            super("Global Scorecard");
            backCommand = new Command("Back", Command.BACK, 1);
            errorAlert = new Alert("Connection Error");
            errorAlert.setString("Couldn't retrieve data from the server.");
            errorAlert.setType(AlertType.ERROR);
            errorAlert.setTimeout(3000);
            setCommandListener(this);
        }

        /**
         * The fetch check comes before the increment, so fetch runs on the tick that finds 10;
         * after a failure the count runs past 10 and does not fetch again.
         */
        public final void tick() {
            if(loadTicks == 10)
                fetch();
            if(loadTicks == 1)
                append("Please wait while retrieving online scores...");
            if(loadTicks > 0)
                loadTicks++;
        }

        /**
         * Downloads the list and turns each byte into one char; with a known length it reads that
         * many bytes in one call, otherwise it reads byte by byte until -1. Any failure sets
         * screen 2, passes the error alert and menuCanvas to g.a and empties the form.
         */
        public final void fetch() {
            try {
                scoreTable = null;
                scoreTable = new String[11][2];
                responseText = "";
                String url = "http://www.acmegames.example/backend/globalhighscore.asp?game=BikiniSurprise&series=N60&top=10";
                HttpConnection httpconnection = (HttpConnection)Connector.open(url);
                InputStream inputstream = httpconnection.openInputStream();
                httpconnection.getType();
                int length = (int)httpconnection.getLength();
                httpconnection.getResponseCode();
                if(length > 0) {
                    byte[] data = new byte[length];
                    inputstream.read(data);
                    for(int j = 0; j < data.length; j++)
                        responseText += (char)data[j];

                } else {
                    int ch;
                    while((ch = inputstream.read()) != -1) 
                        responseText += (char)ch;
                }
                inputstream.close();
                httpconnection.close();
                parseScores();
            } catch(Exception exception) {
                screen = 2;
                g.a(errorAlert, menuCanvas);
                for(; size() > 0; delete(size() - 1));
                exception.printStackTrace();
            }
        }

        // Response is "name~~score~~name~~score..."
        private final void parseScores() {
            try {
                // Removes the wait message appended by tick.
                delete(0);
                int i = 0;
                int j = 0;
                scoreTable[0][0] = "";
                for(int k = 0; k < responseText.length(); k++)
                    if(responseText.charAt(k) == '~' && responseText.charAt(k + 1) == '~') {
                        if(j == 1) {
                            i++;
                            j = 0;
                        } else {
                            j++;
                        }
                        scoreTable[i][j] = "";
                        k++;
                    } else {
                        scoreTable[i][j] += responseText.charAt(k);
                    }

                try {
                    for(; size() > 0; delete(size() - 1));
                    append("Top 10 scores\n");
                    // At most ten rows are listed, numbered from 1; rows with no name are skipped.
                    for(int l = 0; l < 10; l++)
                        if(scoreTable[l][0] != null && (scoreTable[l][0].length() != 0 || scoreTable[l][1] != null))
                            append((l + 1) + ". " + scoreTable[l][0] + " - " + scoreTable[l][1] + "\n");

                } catch(Exception exception1) {
                    exception1.printStackTrace();
                }
                // Back is added only after a listing so it cannot be used while loading; clearing
                // loadTicks stops the tick sequence.
                addCommand(backCommand);
                loadTicks = 0;
            } catch(Exception _ex) {
                return;
            }
        }

        public final void commandAction(Command command, Displayable displayable) {
            // Returns to the menu, empties the list and removes Back so the next fetch starts from
            // a blank form.
            if(command == backCommand) {
                screen = 2;
                g.a(menuCanvas);
                for(; size() > 0; delete(size() - 1));
                removeCommand(backCommand);
            }
        }

    }

}
