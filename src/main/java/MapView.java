/*
 * Loads and draws a scrolling map of 16-pixel cells. It moves the player through the map, stops
 * movement at flagged cells, animates objects, npcs and enemies, and reports exits, pickups and
 * enemy contacts to GameScreen through its static flags. loadMap reads a map resource into mapData
 * and the ground, object and npc clip lists, and loads only the images those clips use. On some
 * screens it also pre-renders the ground into bufferImage and builds the enemy list. draw runs
 * once per frame after that. GameScreen sets the shared static move flags, and draw reads and
 * clears them.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//-------------------------------------------------------------------------------------------------
public final class MapView {

    /**
     * One slot per entry of imageNames. loadMap fills a slot the first time a clip naming that
     * image is read, and release empties every slot again.
     */
    private Image[] tileImages = null;
    // clip table: { image index, x, y, width, height }
    private short[][] clipTable;
    /**
     * Per map index, the enemy kinds the map uses, each as { sprite sheet number, palette variant
     * }. Sheet s is read from M-ENEMY0s.png and described by row s - 1 of enemyFrames and
     * enemyDirRows. A variant above 0 swaps in a recoloured palette, see loadEnemyImage.
     */
    static byte[][][] stageEnemies;
    /**
     * Number of enemy images loaded per map index. It equals the length of the matching
     * stageEnemies row, except for maps 22 to 26, where it is 0, so those maps load no enemy
     * images and draw no enemies.
     */
    static final byte[] enemyTypeCounts;
    // frame columns and rows of each enemy sprite sheet
    static byte[][] enemyFrames;
    // sprite row used for each enemy direction
    private static byte[][] enemyDirRows;
    // each cell: byte 3 enemy/block flag, byte 2 npc, byte 1 object, byte 0 ground tile
    static int[][] mapData;
    /**
     * Ground clip list of the current map. A ground value t in byte 0 of a cell draws clip
     * groundItems[(t - 1) * 2], so only even positions are read as clip indices.
     */
    private short[] groundItems;
    /**
     * Object definitions by id - 1. objItems[id - 1][0] is a flat run of triples { clip index, x
     * offset, y offset }, each drawn around the cell centre. Null on maps 14 to 17, whose files
     * have no object section.
     */
    private short[][][] objItems;
    /**
     * Npc definitions by id - 1. npcItems[id - 1][0] is a list of animation frames, each a run of
     * { clip index, x offset, y offset } triples. Null on map 19.
     */
    private short[][][][] npcItems;
    static Image playerImage;
    /**
     * Counts draw calls; walkCycle[walkFrame % 4] picks the player's animation column.
     */
    private int walkFrame;
    /**
     * Player facing, also used as the sprite row: 0 up, 1 right, 2 down, 3 left, as set by the
     * movement branches of draw.
     */
    int playerDir;
    /**
     * Column sequence for the 18-pixel-wide walking frames, so the middle frame shows on every
     * other step.
     */
    static int[] walkCycle;
    /**
     * Advances once per player draw and wraps at 1000. Because 1000 is a multiple of 4, the exit
     * marker phase continues smoothly across the wrap.
     */
    private int exitBlinkTick;
    /**
     * Row of mapExits[mapId] that loadMap uses as the spawn point when GameScreen.screenId is 103.
     */
    static int entranceIndex;
    // exits of each map: { x, y, spawn x, spawn y, ..., ..., direction }
    static byte[][][] mapExits;
    private Random random;
    /**
     * Pair returned by GameScreen.grantRandomItem for the last pickup; each touch replaces the
     * array.
     */
    static int[] selectedProp;
    /**
     * Set true by checkTouch after a pickup; this class only ever sets it.
     */
    static boolean propFound;
    static int pickupTimer;
    /**
     * Index into enemies of the last enemy that overlapped the player; draw removes that enemy
     * when removeEnemy is set.
     */
    private int hitEnemyIndex;
    /**
     * Frames spent in the hurt state, 0 to 30. Odd values skip the player sprite, which makes it
     * blink.
     */
    private int hurtTimer;
    /**
     * Request to drop the enemy at hitEnemyIndex on the next draw in mode 0; draw clears it after
     * removing the enemy.
     */
    static boolean removeEnemy;
    /**
     * Set when the removed enemy has boss flag 1; from then on, npcs whose clip uses image 8 are
     * hidden. loadMap resets it only on screen 103.
     */
    private static boolean bossDefeated;
    /**
     * Resource names by image index, which is column 0 of clipTable. Index 36 is Go.png, used for
     * the exit markers. Indices 6 and 7 are empty, and loadMap skips them.
     */
    String[] imageNames;
    /**
     * Sheets for the current map, one per kind in stageEnemies[mapIndex]; an enemy's imageIndex
     * selects one.
     */
    static Image[] enemyImages;
    /**
     * Frame counter shared by all enemies. It advances once per enemy drawn, not once per frame,
     * so the animation runs faster when more enemies are on screen.
     */
    private int enemyAnimTick;
    /**
     * Fixed screen size in pixels: 15 columns and 20 rows of 16-pixel cells, used by every
     * visible-range computation.
     */
    static int screenWidth;
    static int screenHeight;
    static int screenHeightLimit;
    /**
     * Set by input code and read by draw, which handles only the first set flag in the order up,
     * down, left, right.
     */
    static boolean moveUp;
    static boolean moveDown;
    static boolean moveLeft;
    static boolean moveRight;
    /**
     * Screen position of the map's top-left corner. It is 0 or negative while scrolled, and cell
     * (row, col) is drawn at (mapX + col * 16, mapY + row * 16).
     */
    static int mapX;
    static int mapY;
    /**
     * Base screen position of the player. The box actually tested is playerX + offsetX, playerY +
     * offsetY, 16 by 16 pixels.
     */
    static int playerX;
    static int playerY;
    /**
     * Player movement on screen once the map cannot scroll further. Added to playerX and playerY,
     * and reset to 0 by loadMap.
     */
    static int offsetX;
    static int offsetY;
    /**
     * Index into stageEnemies, enemyTypeCounts and mapExits, and the key for the background fill
     * colour. It usually equals the loaded mapId, but is set to 27 on screen 125.
     */
    static int mapIndex;
    /**
     * Advanced once per draw; selects the animation frame of animated npcs.
     */
    private int animTick;
    /**
     * Enemies of the current map, built by loadMap from cells whose top byte is above 1.
     */
    private Vector enemies;
    /**
     * Holds each new Enemy only while loadMap appends it to the list.
     */
    private Enemy currentEnemy;
    /**
     * Pixels to move this frame. Reset to 4 at the start of each draw, then lowered by the
     * collision and edge checks.
     */
    private int step;
    /**
     * Screen-sized copy of the ground. draw shifts it by step and repaints only the newly exposed
     * cells instead of every ground tile.
     */
    private Image bufferImage;
    private Graphics bufferGraphics;
    /**
     * Pixel offsets that drawPanning adds to its origin; they change by 4 per call on the panning
     * screens.
     */
    int scrollX;
    int scrollY;
    /**
     * CRC-32 lookup table for PNG chunk checksums, built on the first recoloured enemy sheet and
     * then reused.
     */
    private long[] crcTable;

    static {
        // Indexed by mapIndex. Rows 0, 19 and 22 to 26 share the same four kinds.
        stageEnemies = new byte[][][]{
            {{1, 0}, {2, 1}, {1, 0}, {1, 2}},
            {{3, 0}, {1, 2}, {2, 0}, {10, 0}, {10, 0}, {6, 3}, {2, 0}, {8, 0}, {8, 1}},
            {{9, 0}, {9, 1}, {8, 0}},
            {{1, 1}, {1, 2}, {4, 0}, {6, 1}, {1, 1}, {5, 0}},
            {{9, 0}, {9, 1}, {8, 3}},
            {{10, 0}, {6, 0}, {4, 0}, {5, 0}},
            {{5, 1}, {8, 1}, {5, 0}},
            {{1, 2}, {7, 1}, {3, 1}, {3, 3}, {5, 0}, {5, 2}},
            {{9, 0}, {9, 1}, {8, 3}},
            {{4, 0}, {12, 0}},
            {{1, 0}, {7, 2}, {7, 3}, {6, 2}},
            {{3, 0}, {7, 0}, {3, 3}, {9, 0}},
            {{7, 0}, {10, 0}, {1, 0}, {5, 1}, {8, 1}},
            {{8, 2}, {5, 0}, {5, 2}, {4, 0}, {8, 3}, {12, 0}},
            {{3, 3}, {9, 0}, {11, 3}},
            {{3, 2}, {9, 0}, {11, 1}},
            {{3, 0}, {9, 1}, {11, 0}},
            {{3, 1}, {9, 1}, {11, 2}},
            {{9, 0}, {4, 0}, {8, 0}, {8, 3}},
            {{1, 0}, {2, 1}, {1, 0}, {1, 2}},
            {{5, 1}, {5, 2}, {9, 1}, {11, 3}, {11, 0}},
            {{8, 0}, {8, 1}, {8, 2}},
            {{1, 0}, {2, 1}, {1, 0}, {1, 2}},
            {{1, 0}, {2, 1}, {1, 0}, {1, 2}},
            {{1, 0}, {2, 1}, {1, 0}, {1, 2}},
            {{1, 0}, {2, 1}, {1, 0}, {1, 2}},
            {{1, 0}, {2, 1}, {1, 0}, {1, 2}},
            {{12, 0}, {12, 0}}
        };
        enemyTypeCounts = new byte[]{
            4, 9, 3, 6, 3, 4, 3, 6, 3, 2, 4, 4, 5, 6, 3, 3, 3, 3, 4, 4, 5, 3, 0, 0, 0, 0, 0, 2
        };
        // Row s - 1 gives { frame columns, frame rows } of sheet s. draw divides the image size by
        // these, so a 96-pixel-wide sheet with 3 columns has 32-pixel-wide frames.
        enemyFrames = new byte[][]{{3, 4}, {4, 4}, {3, 1}, {4, 4}, {3, 1}, {3, 4}, {2, 3}, {3, 4}, {3, 1}, {3, 4}, {3, 4}, {3, 4}};
        // Row s - 1 maps an enemy direction 0 to 3 to the sprite row to draw. Sheets with a single
        // frame row (3, 5 and 9) map every direction to row 0.
        enemyDirRows = new byte[][]{
            {0, 1, 2, 3},
            {0, 1, 2, 3},
            {0, 0, 0, 0},
            {0, 1, 2, 3},
            {0, 0, 0, 0},
            {0, 3, 1, 2},
            {0, 1, 1, 2},
            {0, 3, 1, 2},
            {0, 0, 0, 0},
            {2, 1, 3, 0},
            {0, 3, 1, 2},
            {0, 3, 1, 2}
        };
        mapData = null;
        playerImage = null;
        walkCycle = new int[]{0, 1, 2, 1};
        entranceIndex = 0;
        // Indexed by mapIndex; its 23 rows cover maps 0 to 22. The spawn pair of the entrance row
        // is the cell where loadMap places the player when entering on screen 103.
        mapExits = new byte[][][]{
            {{5, 0, 5, 1, -1, 0, 2}, {0, 23, 1, 23, 1, 2, 1}},
            {{16, 0, 16, 1, -1, 0, 2}, {0, 53, 2, 53, 2, 0, 1}, {39, 29, 37, 29, 3, 0, 3}},
            {{10, 50, 7, 50, 1, 1, 3}, {5, 5, 5, 6, 14, 0, 2}},
            {{0, 16, 2, 16, -1, 0, 1}, {54, 35, 52, 35, 5, 0, 3}, {50, 0, 50, 1, 4, 0, 2}},
            {{5, 51, 5, 49, 3, 2, 0}, {5, 4, 5, 5, 15, 0, 2}},
            {{11, 0, 11, 1, -1, 1, 2}, {39, 2, 37, 2, 6, 0, 3}},
            {{0, 6, 1, 6, 5, 1, 1}, {36, 0, 36, 1, 24, 0, 2}},
            {{2, 55, 2, 53, -1, 2, 0}, {47, 10, 45, 10, 25, 0, 3}, {27, 0, 27, 1, 9, 0, 2}, {42, 55, 42, 53, 8, 0, 0}},
            {{5, 51, 5, 49, 14, 0, 0}, {5, 3, 5, 4, 16, 0, 2}},
            {{5, 51, 5, 49, 7, 2, 0}, {5, 6, 5, 7, 10, 2, 2}},
            {{27, 63, 25, 63, -1, 0, 0}, {30, 18, 30, 19, 11, 0, 2}, {0, 2, 2, 2, 7, 1, 1}},
            {{30, 18, 30, 19, 10, 1, 2}, {11, 56, 11, 57, 12, 0, 2}},
            {{34, 2, 34, 3, 11, 1, 2}, {24, 25, 24, 26, 13, 0, 2}},
            {{24, 25, 24, 26, 12, 0, 2}, {18, 25, 18, 26, 17, 0, 2}},
            {{41, 64, 41, 62, 2, 1, 0}},
            {{4, 63, 4, 61, 4, 1, 0}},
            {{23, 63, 23, 61, 8, 1, 0}},
            {{26, 63, 26, 61, 13, 1, 0}},
            {{0, 49, 2, 49, -1, 0, 1}, {5, 6, 5, 7, 20, 0, 2}},
            {new byte[5], new byte[5]},
            {{21, 63, 21, 61, 18, 1, 0}, {20, 0, 20, 1, 21, 0, 2}},
            {{9, 51, 9, 49, 20, 0, 0}, {10, 0, 10, 1, 22, 0, 2}},
            {{5, 25, 5, 23, 21, 1, 0}}
        };
        selectedProp = new int[2];
        propFound = false;
        pickupTimer = 0;
        removeEnemy = false;
        bossDefeated = false;
        enemyImages = null;
        // Set in the static initialiser, so they hold before the constructor sizes the buffer from
        // them.
        screenWidth = 240;
        screenHeight = 320;
        screenHeightLimit = 360;
        moveUp = false;
        moveDown = false;
        moveLeft = false;
        moveRight = false;
        mapX = 0;
        mapY = 0;
        playerX = 0;
        playerY = 0;
        offsetX = 0;
        offsetY = 0;
        mapIndex = 0;
    }

    /**
     * Builds the clip table, allocates a screen-sized ground buffer and sizes tileImages to match
     * imageNames. The images themselves are loaded later by loadMap.
     */
    public MapView() {
        // Clip indices stored in map files point into this table, and column 0 indexes imageNames
        // and tileImages. For example, clip 45 is a 16-by-16 piece at (32, 0) of image 5,
        // Gold.png.
        clipTable = new short[][]{
            {3, 0, 0, 16, 16}, {3, 16, 0, 16, 16}, {3, 48, 0, 16, 16}, {3, 64, 0, 16, 16}, {3, 80, 0, 16, 16},
            {3, 0, 16, 16, 16}, {3, 16, 16, 16, 16}, {3, 32, 16, 16, 16}, {3, 48, 16, 16, 16}, {3, 64, 16, 16, 16},
            {3, 80, 16, 16, 16}, {3, 0, 32, 16, 16}, {3, 16, 32, 16, 16}, {3, 32, 32, 16, 16}, {3, 48, 32, 16, 16},
            {3, 64, 32, 16, 16}, {3, 80, 32, 16, 16}, {3, 32, 25, 16, 16}, {3, 0, 24, 16, 16}, {4, 32, 48, 27, 17},
            {4, 32, 0, 48, 48}, {4, 0, 0, 32, 32}, {4, 81, 39, 16, 22}, {4, 98, 32, 16, 32}, {4, 114, 32, 16, 32},
            {4, 130, 32, 16, 32}, {4, 98, 16, 16, 16}, {4, 98, 0, 5, 16}, {4, 95, 0, 3, 3}, {4, 130, 16, 16, 16},
            {4, 141, 0, 5, 16}, {4, 95, 4, 3, 3}, {4, 114, 29, 16, 3}, {4, 105, 0, 16, 16}, {4, 121, 0, 16, 16},
            {4, 80, 61, 16, 4}, {4, 98, 48, 16, 16}, {4, 114, 48, 16, 16}, {4, 130, 48, 16, 16}, {4, 81, 39, 14, 8},
            {4, 86, 48, 11, 13}, {4, 86, 48, 11, 7}, {4, 86, 55, 11, 6}, {4, 0, 32, 16, 16}, {4, 0, 48, 16, 16},
            {5, 32, 0, 16, 16}, {5, 80, 0, 16, 16}, {4, 80, 0, 15, 16}, {4, 80, 16, 15, 16}, {36, 0, 0, 17, 9},
            {36, 0, 0, 1, 1}, {36, 17, 0, 17, 9}, {36, 34, 0, 17, 9}, {36, 0, 0, 9, 17}, {36, 17, 0, 9, 17},
            {36, 34, 0, 9, 17}, {36, 8, 0, 9, 17}, {36, 25, 0, 9, 17}, {36, 42, 0, 9, 17}, {36, 0, 8, 17, 9},
            {36, 17, 8, 17, 9}, {36, 34, 8, 17, 9}, {4, 86, 56, 8, 5}, {5, 16, 0, 16, 16}, {5, 64, 0, 16, 16},
            {8, 0, 0, 48, 34}, {8, 48, 0, 48, 34}, {8, 96, 0, 48, 34}, {8, 144, 0, 48, 34}, {8, 192, 0, 48, 34},
            {4, 81, 39, 16, 8}, {4, 114, 29, 16, 2}, {4, 16, 32, 16, 29}, {12, 0, 0, 16, 16}, {12, 0, 16, 16, 16},
            {12, 16, 0, 16, 16}, {12, 32, 0, 16, 16}, {12, 16, 16, 16, 16}, {12, 32, 16, 16, 16}, {13, 0, 0, 16, 25},
            {13, 16, 0, 15, 16}, {13, 16, 16, 18, 16}, {13, 31, 0, 24, 16}, {13, 78, 0, 13, 32}, {13, 66, 0, 13, 32},
            {14, 0, 0, 16, 16}, {14, 16, 0, 16, 16}, {14, 32, 0, 16, 16}, {14, 48, 0, 16, 16}, {12, 16, 0, 32, 32},
            {13, 34, 16, 16, 16}, {13, 50, 16, 16, 16}, {4, 98, 16, 16, 48}, {4, 114, 29, 16, 35}, {4, 130, 16, 16, 48},
            {0, 0, 0, 16, 16}, {0, 16, 0, 16, 16}, {0, 16, 16, 16, 16}, {0, 0, 16, 16, 16}, {0, 32, 16, 16, 16},
            {0, 48, 16, 16, 16}, {0, 0, 32, 16, 16}, {0, 32, 32, 16, 16}, {0, 80, 0, 16, 16}, {0, 80, 32, 16, 16},
            {0, 64, 16, 16, 16}, {0, 64, 0, 16, 16}, {1, 0, 0, 30, 33}, {1, 30, 0, 16, 12}, {1, 145, 1, 16, 12},
            {1, -1, 1, 31, 32}, {1, 145, 15, 18, 18}, {1, 32, 25, 13, 8}, {1, 46, 0, 24, 26}, {1, 64, 29, 14, 4},
            {1, 93, 27, 16, 6}, {1, 46, 27, 15, 6}, {1, 30, 12, 16, 13}, {1, 30, 12, 16, 12}, {1, 47, 28, 14, 5},
            {1, 30, 13, 16, 11}, {1, 31, 13, 15, 12}, {1, 78, 16, 14, 17}, {1, 78, 17, 14, 16}, {1, 79, 16, 13, 17},
            {1, 121, 1, 24, 25}, {1, 93, 0, 28, 21}, {1, 93, -1, 27, 21}, {1, 93, 0, 27, 21}, {1, 93, -1, 26, 21},
            {1, 70, 1, 23, 13}, {1, 71, 0, 22, 12}, {1, 71, 0, 22, 15}, {1, 71, 0, 22, 14}, {1, 120, 1, 23, 27},
            {1, 93, -1, 27, 23}, {0, 32, 0, 16, 16}, {0, 48, 0, 16, 16}, {0, 16, 32, 16, 16}, {0, 80, 16, 16, 16},
            {9, 0, 0, 16, 16}, {9, 16, 0, 16, 16}, {9, 32, 0, 16, 16}, {9, 0, 16, 16, 16}, {9, 16, 16, 16, 16},
            {9, 32, 16, 16, 16}, {9, 0, 32, 16, 16}, {9, 16, 32, 16, 16}, {9, 32, 32, 16, 16}, {10, 0, 0, 45, 61},
            {10, 0, 0, 45, 40}, {10, 45, 0, 32, 38}, {10, 48, 38, 14, 12}, {10, 48, 50, 14, 11}, {10, 62, 50, 14, 11},
            {10, 80, 16, 16, 48}, {10, 96, 29, 16, 35}, {10, 112, 16, 16, 48}, {10, 80, 0, 5, 16}, {10, 77, 0, 3, 3},
            {10, 123, 0, 5, 16}, {10, 77, 4, 3, 3}, {10, 96, 28, 16, 4}, {10, 87, 0, 16, 16}, {10, 103, 0, 16, 16},
            {10, 96, 0, 16, 4}, {10, 80, 3, 5, 16}, {10, 123, 8, 5, 16}, {5, 0, 0, 16, 16}, {5, 48, 0, 16, 16},
            {11, 46, 0, 15, 9}, {11, 0, 0, 13, 11}, {11, 24, 0, 11, 11}, {11, 35, 0, 11, 11}, {11, 13, 0, 11, 11},
            {10, 128, 0, 16, 29}, {15, 16, 0, 16, 30}, {15, 0, 0, 16, 30}, {17, 0, 0, 16, 16}, {17, 16, 0, 16, 16},
            {17, 32, 0, 16, 16}, {17, 48, 0, 16, 16}, {17, 64, 0, 16, 16}, {17, 0, 16, 16, 16}, {17, 16, 16, 16, 16},
            {17, 32, 16, 16, 16}, {17, 48, 16, 16, 16}, {17, 64, 16, 16, 16}, {17, 0, 32, 16, 16}, {17, 16, 32, 16, 16},
            {17, 32, 32, 16, 16}, {17, 48, 32, 16, 16}, {17, 64, 32, 16, 16}, {17, 0, 48, 16, 16}, {17, 16, 48, 16, 16},
            {17, 32, 48, 16, 16}, {17, 48, 48, 16, 16}, {17, 64, 48, 16, 16}, {17, 0, 64, 16, 16}, {17, 16, 64, 16, 16},
            {17, 32, 64, 16, 16}, {17, 48, 64, 16, 16}, {17, 64, 64, 16, 16}, {17, 80, 0, 16, 16}, {17, 80, 16, 16, 16},
            {17, 80, 32, 16, 16}, {17, 80, 48, 16, 16}, {17, 80, 64, 16, 16}, {17, 96, 64, 16, 16}, {17, 96, 0, 16, 16},
            {17, 96, 16, 16, 16}, {18, 0, 0, 16, 16}, {18, 16, 0, 16, 16}, {18, 32, 0, 16, 16}, {18, 0, 16, 16, 16},
            {18, 0, 32, 16, 16}, {18, 32, 16, 16, 16}, {18, 48, 0, 16, 32}, {18, 64, 0, 16, 16}, {18, 64, 16, 16, 16},
            {18, 32, 64, 16, 16}, {18, 48, 64, 16, 16}, {18, 32, 48, 16, 16}, {18, 64, 32, 16, 48}, {18, 16, 32, 16, 16},
            {18, 16, 48, 16, 16}, {18, 16, 64, 16, 16}, {18, 32, 32, 16, 16}, {18, 48, 32, 16, 16}, {16, 0, 0, 32, 32},
            {18, 16, 16, 16, 16}, {18, 48, 48, 16, 7}, {18, 50, 56, 3, 3}, {18, 54, 56, 3, 3}, {18, 51, 57, 1, 1},
            {18, 55, 57, 1, 1}, {20, 32, 0, 16, 16}, {17, 96, 32, 16, 16}, {17, 96, 48, 16, 16}, {20, 16, 0, 16, 16},
            {20, 0, 0, 16, 16}, {19, 0, 64, 16, 16}, {19, 0, 32, 16, 16}, {19, 0, 48, 16, 16}, {19, 0, 16, 16, 16},
            {19, 0, 0, 16, 16}, {5, 96, 0, 16, 16}, {5, 112, 0, 16, 16}, {23, 0, 0, 16, 16}, {23, 16, 0, 16, 16},
            {23, 32, 0, 16, 16}, {23, 48, 0, 16, 16}, {23, 0, 16, 16, 16}, {23, 16, 16, 16, 16}, {23, 32, 16, 16, 16},
            {23, 48, 16, 16, 16}, {23, 0, 32, 16, 16}, {23, 16, 32, 16, 16}, {23, 32, 32, 16, 16}, {23, 48, 32, 16, 16},
            {23, 0, 48, 16, 16}, {23, 16, 48, 16, 16}, {23, 32, 48, 16, 16}, {23, 48, 48, 16, 16}, {23, 0, 64, 16, 16},
            {23, 16, 64, 16, 16}, {23, 32, 64, 16, 16}, {23, 48, 64, 16, 16}, {23, 0, 80, 16, 16}, {23, 16, 80, 16, 16},
            {23, 32, 80, 16, 16}, {23, 48, 80, 16, 16}, {21, 48, 96, 16, 16}, {21, 16, 0, 16, 16}, {21, 32, 0, 16, 16},
            {21, 48, 0, 16, 16}, {21, 64, 96, 16, 16}, {21, 0, 16, 16, 16}, {21, 16, 16, 16, 16}, {21, 32, 16, 16, 16},
            {21, 48, 16, 16, 16}, {21, 64, 16, 16, 16}, {21, 0, 32, 16, 16}, {21, 16, 32, 16, 16}, {21, 32, 32, 16, 16},
            {21, 48, 32, 16, 16}, {21, 64, 32, 16, 16}, {21, 0, 48, 16, 16}, {21, 16, 48, 16, 16}, {21, 32, 48, 16, 16},
            {21, 48, 48, 16, 16}, {21, 64, 48, 16, 16}, {21, 0, 64, 16, 16}, {21, 16, 64, 16, 16}, {21, 32, 64, 16, 16},
            {21, 48, 64, 16, 16}, {21, 64, 64, 16, 16}, {21, 48, 112, 16, 16}, {21, 16, 80, 16, 16}, {21, 32, 80, 16, 16},
            {21, 48, 80, 16, 16}, {21, 64, 112, 16, 16}, {21, 0, 96, 16, 16}, {21, 16, 96, 16, 16}, {21, 32, 96, 16, 16},
            {21, 0, 112, 16, 16}, {21, 16, 112, 16, 16}, {21, 32, 112, 16, 16}, {22, 0, 27, 8, 10}, {22, 8, 27, 8, 10},
            {22, 0, 0, 20, 27}, {22, 20, 0, 32, 32}, {22, 16, 32, 16, 12}, {22, 32, 32, 8, 6}, {22, 40, 32, 7, 4},
            {21, 0, 0, 16, 16}, {21, 64, 0, 16, 16}, {21, 0, 80, 16, 16}, {21, 64, 80, 16, 16}, {32, 0, 0, 16, 16},
            {24, 0, 0, 16, 16}, {24, 16, 0, 16, 16}, {24, 16, 16, 16, 16}, {24, 0, 16, 16, 16}, {24, 0, 32, 16, 16},
            {24, 16, 32, 16, 16}, {24, 48, 32, 16, 16}, {24, 32, 32, 16, 16}, {24, 32, 0, 16, 16}, {24, 48, 0, 16, 16},
            {24, 32, 16, 16, 16}, {24, 48, 16, 16, 16}, {24, 40, 0, 16, 16}, {24, 40, 16, 16, 16}, {24, 40, 8, 16, 16},
            {29, 0, 0, 35, 25}, {29, 37, 3, 13, 20}, {29, 53, 3, 17, 20}, {33, 0, 0, 37, 38}, {34, 49, 78, 29, 27},
            {34, 1, 78, 29, 27}, {28, 0, 0, 29, 27}, {25, 0, 0, 28, 28}, {34, 1, 0, 28, 28}, {34, 49, 0, 28, 28},
            {34, 51, 36, 33, 41}, {34, 3, 36, 33, 41}, {26, 1, 0, 33, 41}, {34, 0, 114, 47, 35}, {27, 0, 0, 47, 35},
            {34, 1, 151, 35, 25}, {34, 38, 154, 13, 20}, {34, 54, 154, 17, 20}, {33, 0, 0, 37, 26}, {31, 0, 0, 32, 38},
            {31, 32, 3, 10, 27}, {30, 0, 0, 16, 16}, {30, 0, 16, 16, 16}, {30, 0, 32, 16, 16}, {30, 16, 32, 16, 16},
            {30, 16, 16, 16, 16}, {30, 16, 0, 16, 16}, {30, 13, 48, 9, 12}, {30, 0, 48, 12, 12}, {32, 32, 0, 16, 16},
            {32, 16, 0, 16, 16}, {32, 48, 0, 16, 16}, {32, 64, 0, 16, 16}, {32, 80, 0, 16, 16}, {35, 13, 0, 16, 34},
            {35, 0, 0, 13, 43}, {32, 50, 0, 12, 16}, {30, 17, 16, 14, 16}, {30, 17, 0, 14, 16}, {30, 1, 0, 14, 16},
            {30, 1, 16, 14, 16}, {30, 1, 32, 14, 16}, {30, 0, 49, 12, 10}, {30, 17, 32, 14, 16}
        };
        groundItems = null;
        objItems = null;
        npcItems = null;
        walkFrame = 0;
        playerDir = 0;
        exitBlinkTick = 0;
        random = new Random();
        hitEnemyIndex = 0;
        hurtTimer = 0;
        imageNames = new String[]{"bg40.png", "bg41.png", "bg45.png", "bg10.png", "bg11.png", "Gold.png", "", "", "Boss-bg.png",
                "bg20.png", "bg21.png", "bg25.png", "bg30.png", "bg31.png", "bg35.png", "bg71.png", "bg82.png",
                "bg90.png", "bg91.png", "Gold-2.png", "Gold-3.png", "bgA1.png", "bgA2.png", "bgB1.png", "bg-X2.png",
                "House01.png", "House02.png", "House03.png", "House04.png", "House05.png", "House07.png", "House08.png",
                "bg-X1.png", "House09.png", "Zero.png", "bg-X3.png", "Go.png"};
        enemyAnimTick = 0;
        animTick = 0;
        currentEnemy = null;
        step = 4;
        bufferImage = null;
        bufferGraphics = null;
        scrollX = 0;
        scrollY = 0;
        crcTable = null;
        // The buffer keeps its contents between maps; loadMap repaints it on screens 103, 125 and
        // 98.
        bufferImage = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = bufferImage.getGraphics();
        if (tileImages == null) {
            tileImages = new Image[imageNames.length];
        }
    }

    /**
     * Runs one frame: resolves blocking cells and touches, moves the map or the player by step,
     * redraws the ground from bufferImage, then paints objects, npcs and the player in row order,
     * followed by enemies, exit markers and, on maps 10 to 13, a top layer. Only mode 0 draws the
     * player, runs the cell triggers and handles enemies.
     */
    final void draw(Graphics graphics, int mode) {
        step = 4;
        // Maps 7 to 9 are filled white (0xFFFFFF) and maps 10 to 17 black before drawing, map 25
        // gets its own fill colour, and other maps get no fill.
        if (mapIndex >= 7 && mapIndex <= 9) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        } else if (mapIndex >= 10 && mapIndex <= 17) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        } else if (mapIndex == 25) {
            graphics.setColor(16447459);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        // visible range used for collision checks
        int startRow;
        int endRow;
        // Covers rows from 2 cells above the screen to 4 past its 20 visible rows. Example: mapY
        // -100 gives -32 + 100 = 68, startRow 68 / 16 = 4 and endRow 4 + 20 + 4 = 28, clamped to
        // mapData.length. While mapY is above -32, the range starts at row 0.
        if (-32 - mapY <= 0) {
            startRow = 0;
            if (screenHeight / 16 + 4 >= mapData.length) {
                endRow = mapData.length;
            } else {
                endRow = screenHeight / 16 + 4;
            }
        } else if ((startRow = (-32 - mapY) / 16) + screenHeight / 16 + 4 >= mapData.length) {
            endRow = mapData.length;
        } else {
            endRow = startRow + screenHeight / 16 + 4;
        }
        int startCol;
        int endCol;
        // Columns use the same rule with 15 visible columns, clamped to the length of the first
        // visible row.
        if (-32 - mapX <= 0) {
            startCol = 0;
            if (screenWidth / 16 + 4 >= mapData[startRow].length) {
                endCol = mapData[startRow].length;
            } else {
                endCol = screenWidth / 16 + 4;
            }
        } else if ((startCol = (-32 - mapX) / 16) + screenWidth / 16 + 4 >= mapData[startRow].length) {
            endCol = mapData[startRow].length;
        } else {
            endCol = startCol + screenWidth / 16 + 4;
        }
        // Each exit cell is tested as a touch box centred on the cell's left edge and 4 pixels
        // below its top, with id 0 so that checkTouch treats it as an exit. Its row index in
        // mapExits is passed along.
        if (mapIndex < mapExits.length && GameScreen.exitOpen == 1) {
            for (int k = 0; k < mapExits[mapIndex].length; k++) {
                checkTouch(0, mapX + (mapExits[mapIndex][k][0] << 4), mapY + (mapExits[mapIndex][k][1] << 4) + 4, 8, 4, k, 0, 0);
            }
        }
        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {
                // A top byte of 1 marks a blocking cell. Values above 1 are enemy spawns read by
                // loadMap, and 0 is free.
                if ((mapData[row][col] >>> 24) == 1) {
                    // blocking cell: shorten the step so the player stops at its edge
                    int blockX = mapX + (col << 4) + 8;
                    int blockY = mapY + (row << 4) + 8;
                    int playerLeft = offsetX + playerX;
                    int playerTop = offsetY + playerY;
                    // For horizontal moves, only blocks that overlap the player's 16 pixel rows
                    // count; for vertical moves, only blocks that overlap its columns. The four
                    // alternatives are: block top edge inside the player span, bottom edge inside,
                    // block covering the span, block inside the span.
                    if (!moveUp && !moveDown) {
                        if ((moveLeft || moveRight) && (blockY - 8 < playerTop && blockY + 8 > playerTop
                                || blockY - 8 < playerTop + 16 && blockY + 8 > playerTop + 16
                                || blockY - 8 <= playerTop && blockY + 8 >= playerTop + 16
                                || blockY - 8 >= playerTop && blockY + 8 <= playerTop + 16)) {
                            if (moveLeft) {
                                // If the block's right edge lies 0 to 7 pixels left of the player,
                                // step becomes that gap. Example: player left 100 and block right
                                // edge 97 give step 3, so the player stops flush against the
                                // block. Larger gaps leave step as it is.
                                if (playerLeft - (blockX + 8) < 8 && playerLeft - (blockX + 8) >= 0) {
                                    step = playerLeft - (blockX + 8);
                                }
                            } else if (blockX - 8 - (playerLeft + 16) < 8 && blockX - 8 - (playerLeft + 16) >= 0) {
                                step = blockX - 8 - (playerLeft + 16);
                            }
                        }
                    } else if (blockX - 8 < playerLeft && blockX + 8 > playerLeft
                            || blockX - 8 < playerLeft + 16 && blockX + 8 > playerLeft + 16
                            || blockX - 8 <= playerLeft && blockX + 8 >= playerLeft + 16
                            || blockX - 8 >= playerLeft && blockX + 8 <= playerLeft + 16) {
                        // Vertical gaps follow the same rule: block bottom to player top when
                        // moving up, player bottom to block top when moving down.
                        if (moveUp) {
                            if (playerTop - (blockY + 8) < 8 && playerTop - (blockY + 8) >= 0) {
                                step = playerTop - (blockY + 8);
                            }
                        } else if (moveDown && blockY - 8 - (playerTop + 16) < 8 && blockY - 8 - (playerTop + 16) >= 0) {
                            step = blockY - 8 - (playerTop + 16);
                        }
                    }
                }
                int npc;
                // Npc ids 1 to 49 are untouched ones. Only those drawn from image 5 act as pickups
                // here, and only when the first part of their first frame has x offset 0.
                if ((npc = mapData[row][col] >> 16 & 0xff) > 0 && npc < 50) {
                    int centerY = mapY + (row << 4) + 8;
                    if (clipTable[npcItems[npc - 1][0][0][0]][0] == 5) {
                        int rewardTable = 0;
                        // The clip index of the first frame selects the reward table for
                        // checkTouch: 45 gives table 2, 47 table 1, 49 table 0, 51 table 3,
                        // anything else 0.
                        switch (npcItems[npc - 1][0][0][0]) {
                            case 45:
                                rewardTable = 2;
                                break;
                            case 47:
                                rewardTable = 1;
                                break;
                            case 49:
                                rewardTable = 0;
                                break;
                            case 51:
                                rewardTable = 3;
                                break;
                            default:
                                break;
                        }
                        // The touch box is centred on the cell, shifted sideways by the x offset
                        // of the first part of frame 1, the frame shown once touched.
                        int centerX = mapX + (col << 4) + 8 + npcItems[npc - 1][0][1][1];
                        if (npcItems[npc - 1][0][0][1] == 0) {
                            checkTouch(npc, centerX, centerY, 8, 8, rewardTable, row, col);
                        }
                    }
                }
            }
        }
        // While the player is at or above the screen centre and the map is scrolled, the map moves
        // instead. The move is cut so mapY lands exactly on 0, for example mapY -2 with step 4
        // moves 2. Otherwise the player moves, stopping 8 pixels below the top edge, and the flag
        // is cleared.
        if (moveUp) {
            if (playerY + offsetY <= screenHeight / 2 && mapY != 0) {
                if (Math.abs(mapY) < step) {
                    step = Math.abs(mapY);
                }
                mapY += step;
            } else {
                if (offsetY + playerY - 8 > 0) {
                    if (offsetY + playerY - 8 < step) {
                        step = offsetY + playerY - 8;
                    }
                    offsetY -= step;
                }
                moveUp = false;
                System.out.println("up is " + moveUp);
                System.out.println("\u5411\u4e0a\u4e0d\u80fd\u8d70\u4e86\uff01\uff01\uff01\uff01");
            }
            playerDir = 0;
        } else if (moveDown) {
            // The map scrolls down while the player is at or below the centre and the last row's
            // top is still below y 304, which is screenHeight - 16. The step is cut so it stops
            // exactly there. Example: with 60 rows, the last row's top reaches 304 at mapY -640,
            // and scrolling ends.
            if (playerY + offsetY >= screenHeight / 2 && mapY + (mapData.length - 1 << 4) > screenHeight - 16) {
                if (mapY + (mapData.length - 1 << 4) - (screenHeight - 16) < step) {
                    step = mapY + (mapData.length - 1 << 4) - (screenHeight - 16);
                }
                mapY -= step;
            } else {
                if (offsetY + playerY + 16 < screenHeight) {
                    if (screenHeight - (offsetY + playerY + 16) < step) {
                        step = screenHeight - (offsetY + playerY + 16);
                    }
                    offsetY += step;
                }
                moveDown = false;
                System.out.println("DOWN is " + moveDown);
                System.out.println("\u5411\u4e0b\u4e0d\u80fd\u8d70\u4e86\uff01\uff01\uff01\uff01");
            }
            playerDir = 2;
        } else if (moveLeft) {
            // Left mirrors up without the 8-pixel margin, so the player may reach screen x 0.
            if (playerX + offsetX <= screenWidth / 2 && mapX != 0) {
                if (Math.abs(mapX) < step) {
                    step = Math.abs(mapX);
                }
                mapX += step;
            } else {
                if (offsetX + playerX > 0) {
                    if (offsetX + playerX < step) {
                        step = offsetX + playerX;
                    }
                    offsetX -= step;
                }
                moveLeft = false;
                System.out.println("LEFT is " + moveLeft);
                System.out.println("\u5411\u5de6\u4e0d\u80fd\u8d70\u4e86\uff01\uff01\uff01\uff01");
            }
            playerDir = 3;
        } else if (moveRight) {
            // Scrolling right stops when the last column's left edge reaches x 224, which is
            // screenWidth - 16, putting the map's right edge on the screen edge.
            if (playerX + offsetX >= screenWidth / 2 && mapX + (mapData[0].length - 1 << 4) > screenWidth - 16) {
                if (mapX + (mapData[0].length - 1 << 4) - (screenWidth - 16) < step) {
                    step = mapX + (mapData[0].length - 1 << 4) - (screenWidth - 16);
                }
                mapX -= step;
            } else {
                if (offsetX + playerX + 16 < screenWidth) {
                    if (screenWidth - (offsetX + playerX + 16) < step) {
                        step = screenWidth - (offsetX + playerX + 16);
                    }
                    offsetX += step;
                }
                moveRight = false;
                System.out.println("RIGHT is " + moveRight);
                System.out.println("\u5411\u53f3\u4e0d\u80fd\u8d70\u4e86\uff01\uff01\uff01\uff01");
            }
            playerDir = 1;
        }
        // visible range used for drawing
        int firstRow;
        int lastRow;
        // The drawing range uses one row more than the collision range and is computed after the
        // move, so it matches the new map position.
        if (-32 - mapY <= 0) {
            firstRow = 0;
            if (screenHeight / 16 + 5 >= mapData.length) {
                lastRow = mapData.length;
            } else {
                lastRow = screenHeight / 16 + 5;
            }
        } else if ((firstRow = (-32 - mapY) / 16) + screenHeight / 16 + 5 >= mapData.length) {
            lastRow = mapData.length;
        } else {
            lastRow = firstRow + screenHeight / 16 + 5;
        }
        int firstCol;
        int lastCol;
        if (-32 - mapX <= 0) {
            firstCol = 0;
            if (screenWidth / 16 + 4 >= mapData[firstRow].length) {
                lastCol = mapData[firstRow].length;
            } else {
                lastCol = screenWidth / 16 + 4;
            }
        } else if ((firstCol = (-32 - mapX) / 16) + screenWidth / 16 + 4 >= mapData[firstRow].length) {
            lastCol = mapData[firstRow].length;
        } else {
            lastCol = firstCol + screenWidth / 16 + 4;
        }
        // Without groundItems there is no ground layer, and the buffer is not drawn at all.
        if (groundItems != null) {
            // shift the buffered ground and draw only the newly exposed tiles
            if (moveUp) {
                // The old ground is drawn shifted down by step. Then the row at screen y = step is
                // repainted, plus the row above it when that row's top is still below the screen
                // top. Example: mapY -60 after the move with step 4 gives row (4 + 60) / 16 = 4,
                // whose top is at y 4, so row 3 is painted too.
                graphics.drawImage(bufferImage, 0, step, 0);
                int row = (step - mapY) / 16;
                for (int col = firstCol; col < lastCol; col++) {
                    int tile;
                    if ((tile = mapData[row][col] & 0xff) > 0) {
                        // The shift binds after the subtraction, so tile 3 reads entry (3 - 1) <<
                        // 1 = 4.
                        short[] clip = clipTable[groundItems[tile - 1 << 1]];
                        if (clip.length <= 5) {
                            GameScreen.drawImageRegion(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                    clip[1], clip[2], clip[3], clip[4]);
                        } else {
                            GameScreen.drawImageMirroredH(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                    clip[1], clip[2], clip[3], clip[4]);
                        }
                    }
                }
                if (mapY + (row << 4) > 0) {
                    row--;
                    for (int col = firstCol; col < lastCol; col++) {
                        int tile;
                        if ((tile = mapData[row][col] & 0xff) > 0) {
                            short[] clip = clipTable[groundItems[tile - 1 << 1]];
                            if (clip.length <= 5) {
                                GameScreen.drawImageRegion(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                        clip[1], clip[2], clip[3], clip[4]);
                            } else {
                                GameScreen.drawImageMirroredH(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                        clip[1], clip[2], clip[3], clip[4]);
                            }
                        }
                    }
                }
                // The buffer is then refreshed from GameScreen.background, so the next frame
                // shifts from that image. The flag is cleared here, so one press moves one step.
                bufferGraphics.drawImage(GameScreen.background, 0, 0, 0);
                moveUp = false;
            } else if (moveDown) {
                // Moving down, only the row at screen y = screenHeight - step is painted. Example:
                // step 4 and mapY -100 give row (320 - 4 + 100) / 16 = 26.
                graphics.drawImage(bufferImage, 0, -step, 0);
                int row = (screenHeight - step - mapY) / 16;
                for (int col = firstCol; col < lastCol; col++) {
                    int tile;
                    if ((tile = mapData[row][col] & 0xff) > 0) {
                        short[] clip = clipTable[groundItems[tile - 1 << 1]];
                        if (clip.length <= 5) {
                            GameScreen.drawImageRegion(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                    clip[1], clip[2], clip[3], clip[4]);
                        } else {
                            GameScreen.drawImageMirroredH(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                    clip[1], clip[2], clip[3], clip[4]);
                        }
                    }
                }
                bufferGraphics.drawImage(GameScreen.background, 0, 0, 0);
                moveDown = false;
            } else if (moveLeft) {
                // Left and right repeat this with columns: left paints the column at screen x =
                // step, right the column at x = screenWidth - step.
                graphics.drawImage(bufferImage, step, 0, 0);
                int col = (step - mapX) / 16;
                for (int row = firstRow; row < lastRow; row++) {
                    int tile;
                    if ((tile = mapData[row][col] & 0xff) > 0) {
                        short[] clip = clipTable[groundItems[tile - 1 << 1]];
                        if (clip.length <= 5) {
                            GameScreen.drawImageRegion(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                    clip[1], clip[2], clip[3], clip[4]);
                        } else {
                            GameScreen.drawImageMirroredH(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                    clip[1], clip[2], clip[3], clip[4]);
                        }
                    }
                }
                // While that column's left edge is still right of the screen edge, the column
                // before it is repainted as well.
                if (mapX + (col << 4) > 0) {
                    col--;
                    for (int row = firstRow; row < lastRow; row++) {
                        int tile;
                        if ((tile = mapData[row][col] & 0xff) > 0) {
                            short[] clip = clipTable[groundItems[tile - 1 << 1]];
                            if (clip.length <= 5) {
                                GameScreen.drawImageRegion(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                        clip[1], clip[2], clip[3], clip[4]);
                            } else {
                                GameScreen.drawImageMirroredH(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                        clip[1], clip[2], clip[3], clip[4]);
                            }
                        }
                    }
                }
                bufferGraphics.drawImage(GameScreen.background, 0, 0, 0);
                moveLeft = false;
            } else if (moveRight) {
                graphics.drawImage(bufferImage, -step, 0, 0);
                int col = (screenWidth - step - mapX) / 16;
                for (int row = firstRow; row < lastRow; row++) {
                    int tile;
                    if ((tile = mapData[row][col] & 0xff) > 0) {
                        short[] clip = clipTable[groundItems[tile - 1 << 1]];
                        if (clip.length <= 5) {
                            GameScreen.drawImageRegion(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                    clip[1], clip[2], clip[3], clip[4]);
                        } else {
                            GameScreen.drawImageMirroredH(graphics, mapX + (col << 4), mapY + (row << 4), tileImages[clip[0]],
                                    clip[1], clip[2], clip[3], clip[4]);
                        }
                    }
                }
                bufferGraphics.drawImage(GameScreen.background, 0, 0, 0);
                moveRight = false;
            } else {
                // With no move this frame, the buffer is copied unshifted.
                graphics.drawImage(bufferImage, 0, 0, 0);
            }
        }
        // Counts the animated npcs drawn this frame, so neighbouring npcs start on different
        // frames.
        int npcCounter = 0;
        for (int row = firstRow; row < lastRow; row++) {
            for (int col = firstCol; col < lastCol; col++) {
                int obj;
                // Objects whose first clip is 235 to 239 are left out of this pass.
                if (objItems != null && (obj = mapData[row][col] >> 8 & 0xff) > 0
                        && (objItems[obj - 1][0][0] < 235 || objItems[obj - 1][0][0] > 239)) {
                    // On map 0, object 1 is drawn with the parts of object 2.
                    if (obj == 1 && mapIndex == 0) {
                        obj = 2;
                    }
                    // Each triple places one part, centred on the cell centre plus its offsets.
                    // Example: a 16-by-16 clip with offsets 0, 0 in row 2, column 3 of an
                    // unscrolled map lands at (48, 32).
                    for (int k = 0; k < objItems[obj - 1][0].length / 3; k++) {
                        short[] clip = clipTable[objItems[obj - 1][0][k * 3]];
                        if (clip.length <= 5) {
                            GameScreen.drawImageRegion(graphics,
                                    mapX + (col << 4) + 8 + objItems[obj - 1][0][1 + k * 3] - clip[3] / 2,
                                    mapY + (row << 4) + 8 + objItems[obj - 1][0][2 + k * 3] - clip[4] / 2,
                                    tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                        } else {
                            GameScreen.drawImageMirroredH(graphics,
                                    mapX + (col << 4) + 8 + objItems[obj - 1][0][1 + k * 3] - clip[3] / 2,
                                    mapY + (row << 4) + 8 + objItems[obj - 1][0][2 + k * 3] - clip[4] / 2,
                                    tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                        }
                    }
                }
                // Npcs are drawn in the same cell pass right after objects, so within a cell the
                // npc covers the object.
                if (npcItems != null) {
                    int npc = mapData[row][col] >> 16 & 0xff;
                    int frame = 0;
                    // values above 50 mark an npc that has already been touched
                    if (npc > 50) {
                        npc -= 50;
                        frame = 1;
                    }
                    // Npcs drawn from image 36 are never shown, and those drawn from image 8 are
                    // hidden once bossDefeated is set.
                    if (npc > 0 && clipTable[npcItems[npc - 1][0][0][0]][0] != 36
                            && (clipTable[npcItems[npc - 1][0][0][0]][0] != 8 || !bossDefeated)) {
                        if (clipTable[npcItems[npc - 1][0][0][0]][0] != 5) {
                            npcCounter++;
                            // Frame is (animTick + npcCounter) % frame count. With animTick 10 and
                            // three frames, the first animated npc shows frame 2 and the second
                            // frame 0.
                            short[] frameData = npcItems[npc - 1][0][(animTick + npcCounter) % npcItems[npc - 1][0].length];
                            for (int k = 0; k < frameData.length / 3; k++) {
                                short[] clip = clipTable[frameData[k * 3]];
                                if (clip.length <= 5) {
                                    GameScreen.drawImageRegion(graphics,
                                            mapX + (col << 4) + 8 + frameData[1 + k * 3] - clip[3] / 2,
                                            mapY + (row << 4) + 8 + frameData[2 + k * 3] - clip[4] / 2,
                                            tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                                } else {
                                    GameScreen.drawImageMirroredH(graphics,
                                            mapX + (col << 4) + 8 + frameData[1 + k * 3] - clip[3] / 2,
                                            mapY + (row << 4) + 8 + frameData[2 + k * 3] - clip[4] / 2,
                                            tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                                }
                            }
                        } else {
                            // Image-5 npcs are not animated. They show frame 0 until touched and
                            // frame 1 afterwards, drawing only the first part centred in the cell,
                            // without offsets.
                            short[] clip = clipTable[npcItems[npc - 1][0][frame][0]];
                            GameScreen.drawImageRegion(graphics, mapX + (col << 4) + 8 - clip[3] / 2,
                                    mapY + (row << 4) + 8 - clip[4] / 2,
                                    tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                        }
                    }
                }
                // The player is painted when the loop reaches the cell under the bottom-right
                // pixel of its box, so cells in later rows are drawn over it. Example: box top 100
                // with mapY -64 gives row (100 + 15 + 64) / 16 = 11.
                if (mode == 0 && row == (playerY + offsetY + 15 - mapY) / 16 && col == (playerX + offsetX + 15 - mapX) / 16) {
                    // These cells set quest flags and call GameScreen.triggerStoryEvent(12) on every
                    // map, whatever mapIndex is.
                    if (col == 27 && row == 10 || col == 28 && row == 10 || col == 3 && row == 5 || col == 4 && row == 5
                            || col == 5 && row == 5 || col == 6 && row == 5 || col == 7 && row == 5
                            || col == 2 && row == 49 || col == 1 && row == 49) {
                        if (col == 27 && row == 10 || col == 28 && row == 10) {
                            GameScreen.flagTable[39][1] = 1;
                        } else if (col == 3 && row == 5 || col == 4 && row == 5 || col == 5 && row == 5
                                || col == 6 && row == 5 || col == 7 && row == 5) {
                            GameScreen.flagTable[41][1] = 1;
                        } else if (col == 2 && row == 49 || col == 1 && row == 49) {
                            GameScreen.flagTable[42][1] = 1;
                        }
                        GameScreen.triggerStoryEvent(12);
                    }
                    if (GameScreen.playerHurt) {
                        // The hurt state lasts 31 frames in which this block runs, then clears
                        // GameScreen.playerHurt.
                        if (hurtTimer < 30) {
                            hurtTimer++;
                        } else {
                            hurtTimer = 0;
                            GameScreen.playerHurt = false;
                        }
                    }
                    // Advances only on frames that reach the player's cell in mode 0, so the
                    // marker blink depends on those frames.
                    exitBlinkTick++;
                    if (exitBlinkTick == 1000) {
                        exitBlinkTick = 0;
                    }
                    // blink while hurt
                    if (hurtTimer % 2 == 0) {
                        // The source frame is column walkCycle[walkFrame % 4] and row playerDir of
                        // the 18-by-24 frames. It is drawn 1 pixel left and 8 up so its base lines
                        // up with the 16-by-16 box.
                        GameScreen.drawImageRegion(graphics, playerX + offsetX - 1, playerY + offsetY - 8, playerImage,
                                walkCycle[walkFrame % 4] * 18, 24 * playerDir, 18, 24);
                    }
                }
            }
        }
        if (mode == 0 && enemies != null) {
            // Removal runs before the enemy loop, so any index recorded later in this frame refers
            // to the shortened list.
            if (removeEnemy) {
                // A removed enemy with boss flag 1 hides npcs drawn from image 8 for the rest of
                // the map.
                if (((Enemy) enemies.elementAt(hitEnemyIndex)).getBossFlag() == 1) {
                    bossDefeated = true;
                }
                enemies.removeElementAt(hitEnemyIndex);
                removeEnemy = false;
            }
            for (int k = 0; k < enemies.size(); k++) {
                Enemy enemy = (Enemy) enemies.elementAt(k);
                int extraRows = 0;
                int absY;
                // An enemy's cell is its pixel position / 16, plus one when it is not aligned to a
                // cell, plus one more when a frame is larger than 16 pixels. Large or offset
                // enemies therefore stay active while partly on screen. Example: y 40 with
                // 24-pixel frames gives 40 / 16 + 1 + 1 = 4.
                if ((absY = Math.abs(enemy.posY + enemy.shiftY)) % 16 > 0) {
                    extraRows = 1;
                }
                // The frame-size test only applies to enemies whose imageIndex has a loaded sheet
                // on this map.
                if (enemy.imageIndex < enemyTypeCounts[mapIndex] && enemyImages[enemy.imageIndex].getHeight()
                        / enemyFrames[stageEnemies[mapIndex][enemy.imageIndex][0] - 1][1] > 16) {
                    extraRows++;
                }
                int enemyRow = absY / 16 + extraRows;
                int extraCols = 0;
                int absX;
                if ((absX = Math.abs(enemy.posX + enemy.shiftX)) % 16 > 0) {
                    extraCols = 1;
                }
                if (enemy.imageIndex < enemyTypeCounts[mapIndex] && enemyImages[enemy.imageIndex].getWidth()
                        / enemyFrames[stageEnemies[mapIndex][enemy.imageIndex][0] - 1][0] > 16) {
                    extraCols++;
                }
                int enemyCol = absX / 16 + extraCols;
                // Enemies outside the drawn range are neither updated nor drawn, so they stay
                // where they are until scrolled into view.
                if (enemyRow >= firstRow && enemyRow < lastRow && enemyCol >= firstCol && enemyCol < lastCol) {
                    // update runs before the draw position is read, so the sprite shows this
                    // frame's movement.
                    enemy.update();
                    int imageIndex = enemy.imageIndex;
                    int drawX = enemy.getDrawX();
                    int drawY = enemy.getDrawY();
                    int width = enemy.getWidth();
                    int height = enemy.getHeight();
                    if (imageIndex < enemyTypeCounts[mapIndex]) {
                        // The frame column advances every second tick of enemyAnimTick and wraps
                        // at the sheet's column count. The row comes from enemyDirRows for the
                        // enemy's direction.
                        GameScreen.drawImageRegion(graphics, drawX, drawY, enemyImages[imageIndex],
                                enemyAnimTick / 2 % enemyFrames[stageEnemies[mapIndex][imageIndex][0] - 1][0] * width,
                                enemyDirRows[stageEnemies[mapIndex][imageIndex][0] - 1][enemy.direction] * height, width, height);
                        enemyAnimTick++;
                    }
                    // Contact is tested against the player's 18-by-24 sprite rectangle, only while
                    // no hurt, event or exit is pending. If several enemies overlap, the last one
                    // in list order sets the encounter fields.
                    if (!GameScreen.playerHurt && !GameScreen.eventPending && !GameScreen.exitReached
                            && (drawX <= playerX + offsetX - 1 && drawX + width >= playerX + offsetX - 1
                            || drawX >= playerX + offsetX - 1 && playerX + offsetX - 1 + 18 >= drawX)
                            && (drawY >= playerY + offsetY - 8 && playerY + offsetY - 8 + 24 >= drawY
                            || drawY <= playerY + offsetY - 8 && playerY + offsetY - 8 <= drawY + height)) {
                        // hitEnemyIndex remembers this enemy, so a later removeEnemy request
                        // removes exactly it.
                        GameScreen.encounterPending = true;
                        GameScreen.encounterType = enemy.type;
                        GameScreen.bossFlag = enemy.getBossFlag();
                        hitEnemyIndex = k;
                    }
                }
            }
        }
        // blinking exit markers
        if (exitBlinkTick % 4 == 0 && mapIndex < mapExits.length && GameScreen.exitOpen == 1) {
            for (int k = 0; k < mapExits[mapIndex].length; k++) {
                GameScreen.drawImageRegion(graphics, mapX + (mapExits[mapIndex][k][0] << 4), mapY + (mapExits[mapIndex][k][1] << 4) + 4,
                        tileImages[36], 17 * (exitBlinkTick / 4 % 2), 0, 17, 9);
            }
        }
        // On maps 10 to 13, objects whose first clip is 224 to 228 are drawn again above enemies
        // and markers. The whole map is scanned, but only cells within 32 pixels of the screen are
        // drawn, and only each object's first part.
        if (mapIndex >= 10 && mapIndex <= 13) {
            for (int row = 0; row < mapData.length; row++) {
                for (int col = 0; col < mapData[row].length; col++) {
                    int obj;
                    if (mapX + (col << 4) >= -32 && mapX + (col << 4) <= screenWidth + 32 && mapY + (row << 4) >= -32
                            && mapY + (row << 4) <= screenHeight + 32 && objItems != null
                            && (obj = mapData[row][col] >> 8 & 0xff) > 0
                            && objItems[obj - 1][0][0] >= 224 && objItems[obj - 1][0][0] <= 228) {
                        short[] clip = clipTable[objItems[obj - 1][0][0]];
                        GameScreen.drawImageRegion(graphics, mapX + (col << 4) + 8 + objItems[obj - 1][0][1] - clip[3] / 2,
                                mapY + (row << 4) + 8 + objItems[obj - 1][0][2] - clip[4] / 2,
                                tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                    }
                }
            }
        }
        // Both counters advance once per call, whatever the mode.
        walkFrame++;
        animTick++;
    }

    /**
     * Draws the whole map centred on screen with each cell as a scale-by-2 rectangle, where scale
     * is 4, or 2 on map 3. Example: 30 columns and 60 rows at scale 4 give a 120-by-120 box with
     * its corner at (60, 100).
     */
    static void drawMiniMap(Graphics graphics) {
        int scale = 4;
        if (mapIndex == 3) {
            scale = 2;
        }
        graphics.setColor(7914596);
        graphics.fillRect(screenWidth / 2 - mapData[0].length * scale / 2, screenHeight / 2 - (mapData.length << 1) / 2,
                mapData[0].length * scale, mapData.length << 1);
        graphics.setColor(4402164);
        graphics.drawRect(screenWidth / 2 - mapData[0].length * scale / 2, screenHeight / 2 - (mapData.length << 1) / 2,
                mapData[0].length * scale, mapData.length << 1);
        for (int row = 0; row < mapData.length; row++) {
            for (int col = 0; col < mapData[row].length; col++) {
                // Maps 10 to 17 mark cells that have ground; the others mark cells that hold an
                // object.
                if (mapIndex >= 10 && mapIndex <= 17) {
                    if ((mapData[row][col] & 0xff) > 0) {
                        graphics.setColor(823317);
                        graphics.fillRect(screenWidth / 2 - mapData[0].length * scale / 2 + col * scale,
                                screenHeight / 2 - (mapData.length << 1) / 2 + (row << 1), scale, 2);
                    }
                } else {
                    if ((mapData[row][col] >> 8 & 0xff) > 0) {
                        graphics.setColor(823317);
                        graphics.fillRect(screenWidth / 2 - mapData[0].length * scale / 2 + col * scale,
                                screenHeight / 2 - (mapData.length << 1) / 2 + (row << 1), scale, 2);
                    }
                }
            }
        }
        // Exit cells, then the player's current cell, found as in draw, are marked on top.
        for (int k = 0; k < mapExits[mapIndex].length; k++) {
            graphics.setColor(11804395);
            graphics.fillRect(screenWidth / 2 - mapData[0].length * scale / 2 + mapExits[mapIndex][k][0] * scale,
                    screenHeight / 2 - (mapData.length << 1) / 2 + (mapExits[mapIndex][k][1] << 1), scale, 2);
        }
        graphics.setColor(16711680);
        graphics.fillRoundRect(screenWidth / 2 - mapData[0].length * scale / 2 + (playerX + offsetX + 15 - mapX) / 16 * scale,
                screenHeight / 2 - (mapData.length << 1) / 2 + ((playerY + offsetY + 15 - mapY) / 16 << 1), scale, 2, 20, 20);
    }

    /**
     * Draws ground, objects and npcs with cell (row, col) at the screen's top-left, moved by
     * scrollX and scrollY; there is no collision, player or enemy. The origin is taken before the
     * scroll changes, so each change shows from the next call.
     */
    final void drawPanning(Graphics graphics, int row, int col) {
        int originX = -(col << 4) + scrollX;
        int originY = -(row << 4) + scrollY;
        // On screens 100, 115 and 122 the map moves 4 pixels down and left per call, on 114 only
        // down, on 121 up and left; other screens stay still.
        switch (GameScreen.screenId) {
            case 100:
                scrollY += 4;
                scrollX -= 4;
                break;
            case 114:
                scrollY += 4;
                break;
            case 115:
                scrollY += 4;
                scrollX -= 4;
                break;
            case 121:
                scrollY -= 4;
                scrollX -= 4;
                break;
            case 122:
                scrollY += 4;
                scrollX -= 4;
                break;
            default:
                break;
        }
        int startRow;
        int endRow;
        // Same range rules as the collision pass of draw, measured from this origin.
        if (-32 - originY <= 0) {
            startRow = 0;
            if (screenHeight / 16 + 4 >= mapData.length) {
                endRow = mapData.length;
            } else {
                endRow = screenHeight / 16 + 4;
            }
        } else if ((startRow = (-32 - originY) / 16) + screenHeight / 16 + 4 >= mapData.length) {
            endRow = mapData.length;
        } else {
            endRow = startRow + screenHeight / 16 + 4;
        }
        int startCol;
        int endCol;
        if (-32 - originX <= 0) {
            startCol = 0;
            if (screenWidth / 16 + 4 >= mapData[startRow].length) {
                endCol = mapData[startRow].length;
            } else {
                endCol = screenWidth / 16 + 4;
            }
        } else if ((startCol = (-32 - originX) / 16) + screenWidth / 16 + 4 >= mapData[startRow].length) {
            endCol = mapData[startRow].length;
        } else {
            endCol = startCol + screenWidth / 16 + 4;
        }
        // Within each cell, ground is drawn first, then the object, then the npc.
        for (int r = startRow; r < endRow; r++) {
            for (int c = startCol; c < endCol; c++) {
                int tile;
                if (groundItems != null && (tile = mapData[r][c] & 0xff) > 0) {
                    short[] clip = clipTable[groundItems[tile - 1 << 1]];
                    if (clip.length <= 5) {
                        GameScreen.drawImageRegion(graphics, originX + (c << 4), originY + (r << 4), tileImages[clip[0]],
                                clip[1], clip[2], clip[3], clip[4]);
                    } else {
                        GameScreen.drawImageMirroredH(graphics, originX + (c << 4), originY + (r << 4), tileImages[clip[0]],
                                clip[1], clip[2], clip[3], clip[4]);
                    }
                }
                int obj;
                // Unlike draw, this pass keeps objects whose first clip is 235 to 239. Every npc
                // shows frame (animTick + 1) % frame count, and animTick is not advanced here.
                if (objItems != null && (obj = mapData[r][c] >> 8 & 0xff) > 0) {
                    for (int k = 0; k < objItems[obj - 1][0].length / 3; k++) {
                        short[] clip = clipTable[objItems[obj - 1][0][k * 3]];
                        if (clip.length <= 5) {
                            GameScreen.drawImageRegion(graphics,
                                    originX + (c << 4) + 8 + objItems[obj - 1][0][1 + k * 3] - clip[3] / 2,
                                    originY + (r << 4) + 8 + objItems[obj - 1][0][2 + k * 3] - clip[4] / 2,
                                    tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                        } else {
                            GameScreen.drawImageMirroredH(graphics,
                                    originX + (c << 4) + 8 + objItems[obj - 1][0][1 + k * 3] - clip[3] / 2,
                                    originY + (r << 4) + 8 + objItems[obj - 1][0][2 + k * 3] - clip[4] / 2,
                                    tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                        }
                    }
                }
                int npc;
                if (npcItems != null && (npc = mapData[r][c] >> 16 & 0xff) > 0) {
                    short[] frameData = npcItems[npc - 1][0][(animTick + 1) % npcItems[npc - 1][0].length];
                    for (int k = 0; k < frameData.length / 3; k++) {
                        short[] clip = clipTable[frameData[k * 3]];
                        if (clip.length <= 5) {
                            GameScreen.drawImageRegion(graphics,
                                    originX + (c << 4) + 8 + frameData[1 + k * 3] - clip[3] / 2,
                                    originY + (r << 4) + 8 + frameData[2 + k * 3] - clip[4] / 2,
                                    tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                        } else {
                            GameScreen.drawImageMirroredH(graphics,
                                    originX + (c << 4) + 8 + frameData[1 + k * 3] - clip[3] / 2,
                                    originY + (r << 4) + 8 + frameData[2 + k * 3] - clip[4] / 2,
                                    tileImages[clip[0]], clip[1], clip[2], clip[3], clip[4]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops map data, the player image, enemy images, the enemy list and every loaded tile image
     * before the next map. The tileImages array and bufferImage are kept, so loadMap reloads each
     * image it needs.
     */
    final void release() {
        groundItems = null;
        objItems = null;
        npcItems = null;
        mapData = null;
        playerImage = null;
        if (enemyImages != null) {
            for (int k = 0; k < enemyImages.length; k++) {
                enemyImages[k] = null;
            }
        }
        enemyImages = null;
        if (enemies != null) {
            enemies.removeAllElements();
            enemies = null;
        }
        for (int k = 0; k < tileImages.length; k++) {
            if (tileImages[k] != null) {
                tileImages[k] = null;
            }
        }
        System.gc();
    }

    /**
     * Must run before draw for a map. It clears the previous map, places the view, reads the map
     * file, loads the images its clips use and, on screens 103, 125 and 98, pre-renders the ground
     * and creates the enemies. startY is used only on screens other than 103.
     */
    final void loadMap(int mapId, int option, int startY) {
        release();
        // Outside screen 103 the map starts at x 0 and y startY, and the player position is left
        // as it was.
        if (GameScreen.screenId != 103) {
            mapX = 0;
            mapY = startY;
            System.out.println("index=" + mapId);
            if (GameScreen.screenId == 125) {
                mapIndex = 27;
            } else {
                mapIndex = mapId;
            }
        } else {
            // On screen 103 the spawn cell of the entrance row is brought on screen: a spawn
            // column beyond 14 scrolls the map so the player lands in screen column 14. Example:
            // spawn x 37 gives mapX = -(37 - 15 + 1) * 16 = -368 and playerX 224, and -368 + 37 *
            // 16 = 224. Rows work the same with row 19.
            if (mapExits[mapId][entranceIndex][2] > screenWidth / 16 - 1) {
                mapX = -(mapExits[mapId][entranceIndex][2] - screenWidth / 16 + 1) << 4;
                playerX = screenWidth / 16 - 1 << 4;
            } else {
                playerX = mapExits[mapId][entranceIndex][2] << 4;
                mapX = 0;
            }
            if (mapExits[mapId][entranceIndex][3] > screenHeight / 16 - 1) {
                mapY = -(mapExits[mapId][entranceIndex][3] - screenHeight / 16 + 1) << 4;
                playerY = screenHeight / 16 - 1 << 4;
            } else {
                playerY = mapExits[mapId][entranceIndex][3] << 4;
                mapY = 0;
            }
            System.out.println("indexRun=" + mapId);
            // Facing comes from the last value of the exit row. bossDefeated is reset only on this
            // path.
            playerDir = mapExits[mapId][entranceIndex][6];
            mapIndex = mapId;
            bossDefeated = false;
        }
        if (enemyImages != null) {
            for (int k = 0; k < enemyImages.length; k++) {
                enemyImages[k] = null;
            }
            enemyImages = null;
        }
        offsetX = 0;
        offsetY = 0;
        // areaType is 0 for maps up to 22 except 19, and 1 for map 19 and maps above 22.
        if (mapIndex <= 22 && mapIndex != 19) {
            GameScreen.areaType = 0;
        } else {
            GameScreen.areaType = 1;
        }
        // release has just cleared playerImage, so the sheet is always reloaded here. Map 18
        // outside screen 103 uses the other sheet.
        if (playerImage == null) {
            if (mapId == 18 && GameScreen.screenId != 103) {
                playerImage = GameScreen.loadImage("M-play01.png");
            } else {
                playerImage = GameScreen.loadImage("M-play02.png");
            }
        }
        try {
            // The file is read big-endian in order: a ground section (count, then shorts); an
            // object section (count, then per object a frame count, per frame a part count and
            // shorts); an npc section with one more nesting level; then the cell grid (row count,
            // per row a column count and ints). Map 12 reads /mapData/map012.txt.
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/mapData/map0" + mapId + ".txt"));
            groundItems = null;
            objItems = null;
            npcItems = null;
            mapData = null;
            if (mapId != 25) {
                // Ground entries come in pairs, and only the first of each pair, at even k, is a
                // clip index whose image gets loaded.
                groundItems = new short[is.readInt()];
                for (int k = 0; k < groundItems.length; k++) {
                    groundItems[k] = is.readShort();
                    // An image is loaded the first time any clip names it. Images 6 and 7 have
                    // empty names and are skipped.
                    if (k % 2 == 0 && clipTable[groundItems[k]][0] != 6 && clipTable[groundItems[k]][0] != 7
                            && tileImages[clipTable[groundItems[k]][0]] == null) {
                        System.out.println("nDrawPos[mapItem[" + k + "][0]]===========" + clipTable[groundItems[k]][0]);
                        tileImages[clipTable[groundItems[k]][0]] = GameScreen.loadImage(imageNames[clipTable[groundItems[k]][0]]);
                    }
                }
            }
            if (mapId != 14 && mapId != 15 && mapId != 16 && mapId != 17) {
                // Only part 0 of each frame, the clip index of its first triple, triggers an image
                // load.
                objItems = new short[is.readInt()][][];
                for (int obj = 0; obj < objItems.length; obj++) {
                    objItems[obj] = new short[is.readInt()][];
                    for (int frame = 0; frame < objItems[obj].length; frame++) {
                        objItems[obj][frame] = new short[is.readInt()];
                        for (int part = 0; part < objItems[obj][frame].length; part++) {
                            objItems[obj][frame][part] = is.readShort();
                            if (part == 0 && clipTable[objItems[obj][frame][0]][0] != 6 && clipTable[objItems[obj][frame][0]][0] != 7
                                    && tileImages[clipTable[objItems[obj][frame][0]][0]] == null) {
                                System.out.println("nDrawPos[objItem[" + obj + "][" + frame + "][0]][0]======"
                                        + clipTable[objItems[obj][frame][0]][0]);
                                tileImages[clipTable[objItems[obj][frame][0]][0]] = GameScreen.loadImage(imageNames[clipTable[objItems[obj][frame][0]][0]]);
                            }
                        }
                    }
                }
            }
            if (mapId != 19) {
                // Npcs add a group level; draw and drawPanning read only group 0.
                npcItems = new short[is.readInt()][][][];
                for (int npc = 0; npc < npcItems.length; npc++) {
                    npcItems[npc] = new short[is.readInt()][][];
                    for (int group = 0; group < npcItems[npc].length; group++) {
                        npcItems[npc][group] = new short[is.readInt()][];
                        for (int frame = 0; frame < npcItems[npc][group].length; frame++) {
                            npcItems[npc][group][frame] = new short[is.readInt()];
                            for (int part = 0; part < npcItems[npc][group][frame].length; part++) {
                                npcItems[npc][group][frame][part] = is.readShort();
                                if (part == 0 && clipTable[npcItems[npc][group][frame][0]][0] != 6 && clipTable[npcItems[npc][group][frame][0]][0] != 7
                                        && tileImages[clipTable[npcItems[npc][group][frame][0]][0]] == null) {
                                    System.out.println("nDrawPos[npcItem[" + npc + "][" + group + "][" + frame + "][0]][0]="
                                            + clipTable[npcItems[npc][group][frame][0]][0]);
                                    tileImages[clipTable[npcItems[npc][group][frame][0]][0]] = GameScreen.loadImage(imageNames[clipTable[npcItems[npc][group][frame][0]][0]]);
                                }
                            }
                        }
                    }
                }
            }
            // Go.png draws the exit markers, so it is loaded even when no clip of the map names
            // it.
            if (tileImages[36] == null) {
                tileImages[36] = GameScreen.loadImage("Go.png");
            }
            // Each row carries its own column count.
            mapData = new int[is.readInt()][];
            for (int row = 0; row < mapData.length; row++) {
                mapData[row] = new int[is.readInt()];
                for (int col = 0; col < mapData[row].length; col++) {
                    mapData[row][col] = is.readInt();
                }
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only screens 103, 125 and 98 repaint the ground buffer and build enemies. On other
        // screens the map has no enemies and no enemy images, as release left them.
        if (GameScreen.screenId == 103 || GameScreen.screenId == 125 || GameScreen.screenId == 98) {
            if (groundItems != null) {
                // pre-render the visible ground into the buffer
                if (mapIndex >= 7 && mapIndex <= 9) {
                    bufferGraphics.setColor(16777215);
                    bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                } else if (mapIndex >= 10 && mapIndex <= 17) {
                    bufferGraphics.setColor(0);
                    bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                } else if (mapIndex == 25) {
                    bufferGraphics.setColor(16447459);
                    bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                }
                // The ground is pre-rendered over the same rows and columns that draw uses for
                // drawing.
                int startRow;
                int endRow;
                if (-32 - mapY <= 0) {
                    startRow = 0;
                    if (screenHeight / 16 + 5 >= mapData.length) {
                        endRow = mapData.length;
                    } else {
                        endRow = screenHeight / 16 + 5;
                    }
                } else if ((startRow = (-32 - mapY) / 16) + screenHeight / 16 + 5 >= mapData.length) {
                    endRow = mapData.length;
                } else {
                    endRow = startRow + screenHeight / 16 + 5;
                }
                int startCol;
                int endCol;
                if (-32 - mapX <= 0) {
                    startCol = 0;
                    if (screenWidth / 16 + 4 >= mapData[startRow].length) {
                        endCol = mapData[startRow].length;
                    } else {
                        endCol = screenWidth / 16 + 4;
                    }
                } else if ((startCol = (-32 - mapX) / 16) + screenWidth / 16 + 4 >= mapData[startRow].length) {
                    endCol = mapData[startRow].length;
                } else {
                    endCol = startCol + screenWidth / 16 + 4;
                }
                for (int row = startRow; row < endRow; row++) {
                    for (int col = startCol; col < endCol; col++) {
                        int tile;
                        if ((tile = mapData[row][col] & 0xff) > 0) {
                            short[] clip = clipTable[groundItems[tile - 1 << 1]];
                            if (clip.length <= 5) {
                                GameScreen.drawImageRegion(bufferGraphics, (col << 4) + mapX, (row << 4) + mapY, tileImages[clip[0]],
                                        clip[1], clip[2], clip[3], clip[4]);
                            } else {
                                GameScreen.drawImageMirroredH(bufferGraphics, (col << 4) + mapX, (row << 4) + mapY, tileImages[clip[0]],
                                        clip[1], clip[2], clip[3], clip[4]);
                            }
                        }
                    }
                }
            }
            // One image per enemy kind of the map, indexed like stageEnemies[mapIndex].
            enemyImages = new Image[enemyTypeCounts[mapIndex]];
            for (int k = 0; k < enemyImages.length; k++) {
                enemyImages[k] = loadEnemyImage(stageEnemies[mapIndex][k], k);
            }
            if (enemies != null) {
                enemies.removeAllElements();
                enemies = null;
            }
            enemies = new Vector();
            for (int row = 0; row < mapData.length; row++) {
                for (int col = 0; col < mapData[row].length; col++) {
                    int kind;
                    // A top byte k above 1 spawns an enemy of type k - 2 at the cell's map pixel
                    // position. Example: top byte 4 at row 3, column 5 gives type 2 at (80, 48).
                    // On screen 125 the type ignores k: the 13th enemy found, in row-major order,
                    // is type 1 and all others are type 0.
                    if ((kind = mapData[row][col] >>> 24) > 1) {
                        System.out.println("d=" + kind);
                        if (GameScreen.screenId == 125) {
                            if (enemies.size() == 12) {
                                currentEnemy = new Enemy(1, col << 4, row << 4);
                                currentEnemy.type = 1;
                            } else {
                                currentEnemy = new Enemy(0, col << 4, row << 4);
                                currentEnemy.type = 0;
                            }
                            enemies.addElement(currentEnemy);
                            currentEnemy = null;
                        } else {
                            currentEnemy = new Enemy(kind - 2, col << 4, row << 4);
                            currentEnemy.type = kind - 2;
                            enemies.addElement(currentEnemy);
                            currentEnemy = null;
                        }
                    }
                }
            }
            System.out.println("vEnemy.size()=" + enemies.size());
        }
    }

    /**
     * Tests whether the player's 16-by-16 box overlaps a box around (x, y): halfHeight above and
     * below, 8 pixels either side, edges included. id 0 reports an exit, with index as its row in
     * mapExits. Any other id is a pickup npc in cell (row, col), whose reward tier is drawn from
     * table index.
     */
    private void checkTouch(int id, int x, int y, int halfWidth, int halfHeight, int index, int row, int col) {
        int playerLeft = offsetX + playerX;
        int playerTop = offsetY + playerY;
        if ((x - 8 <= playerLeft && x + 8 >= playerLeft || x - 8 <= playerLeft + 16 && x + 8 >= playerLeft + 16
                || x - 8 <= playerLeft && x + 8 >= playerLeft + 16 || x - 8 >= playerLeft && x + 8 <= playerLeft + 16)
                && (y - halfHeight <= playerTop && y + halfHeight >= playerTop
                || y - halfHeight <= playerTop + 16 && y + halfHeight >= playerTop + 16
                || y - halfHeight <= playerTop && y + halfHeight >= playerTop + 16
                || y - halfHeight >= playerTop && y + halfHeight <= playerTop + 16)) {
            // An exit touch returns at once. While an event is pending, neither exits nor pickups
            // fire.
            if (id == 0 && GameScreen.exitOpen == 1 && !GameScreen.eventPending) {
                GameScreen.exitReached = true;
                GameScreen.exitIndex = (byte) index;
                return;
            }
            if (!GameScreen.eventPending) {
                System.out.println("c=" + id);
                // mark the npc as touched
                mapData[row][col] = id + 50 << 16 | mapData[row][col] & 0xffff;
                System.out.println("nMapData[i][j] >> 16 & 0x0000ff=" + (mapData[row][col] >> 16 & 0xff));
                // roll % 100 picks the tier by cumulative thresholds. Table 0 gives tier 1 at 55%,
                // tier 2 at 40% and tier 3 at 5%. Table 1 gives tiers 1 to 4 at 40, 30, 25 and 5%.
                // Tables 2 and 3 give tiers 2 to 5 and 3 to 6 at 30, 35, 30 and 5%. Any other
                // table leaves tier 0.
                int roll = Math.abs(random.nextInt());
                int[] prop = new int[2];
                switch (index) {
                    case 0:
                        if (roll % 100 < 55) {
                            prop[0] = 1;
                            break;
                        }
                        if (roll % 100 < 95) {
                            prop[0] = 2;
                            break;
                        }
                        if (roll % 100 < 100) {
                            prop[0] = 3;
                        }
                        break;
                    case 1:
                        if (roll % 100 < 40) {
                            prop[0] = 1;
                            break;
                        }
                        if (roll % 100 < 70) {
                            prop[0] = 2;
                            break;
                        }
                        if (roll % 100 < 95) {
                            prop[0] = 3;
                            break;
                        }
                        if (roll % 100 < 100) {
                            prop[0] = 4;
                        }
                        break;
                    case 2:
                        if (roll % 100 < 30) {
                            prop[0] = 2;
                            break;
                        }
                        if (roll % 100 < 65) {
                            prop[0] = 3;
                            break;
                        }
                        if (roll % 100 < 95) {
                            prop[0] = 4;
                            break;
                        }
                        if (roll % 100 < 100) {
                            prop[0] = 5;
                        }
                        break;
                    case 3:
                        if (roll % 100 < 30) {
                            prop[0] = 3;
                            break;
                        }
                        if (roll % 100 < 65) {
                            prop[0] = 4;
                            break;
                        }
                        if (roll % 100 < 95) {
                            prop[0] = 5;
                            break;
                        }
                        if (roll % 100 < 100) {
                            prop[0] = 6;
                        }
                        break;
                    default:
                        break;
                }
                // A second independent roll goes to GameScreen.grantRandomItem together with the
                // tier.
                prop[1] = Math.abs(random.nextInt());
                // The returned pair is kept in selectedProp, and propFound signals that a pickup
                // happened.
                selectedProp = GameScreen.grantRandomItem(prop[0], prop[1]);
                System.out.println("selProp[0]=" + selectedProp[0]);
                System.out.println("selProp[1]=" + selectedProp[1]);
                propFound = true;
            }
        }
    }

    /**
     * Returns the sprite sheet for one enemy kind. Variant 0 loads M-ENEMY0<sheet>.png unchanged.
     * A variant above 0 takes the base PNG's bytes, overwrites its palette chunk with bytes from
     * M-ENEMY0<sheet>-<variant>.png and creates the image from the patched bytes.
     */
    private Image loadEnemyImage(byte[] spec, int index) {
        Image image;
        if (spec[1] > 0) {
            // recolored variant: replace the PLTE chunk of the base PNG and fix its CRC
            int[] plteType = {80, 76, 84, 69};
            int chunkStart = 0;
            byte[] chunk = null;
            int chunkLength = 0;
            byte[] pngData = null;
            try {
                DataInputStream dataInput = new DataInputStream(getClass()
                        .getResourceAsStream("/images/M-ENEMY0" + spec[0] + ".png"));
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[128];
                int read;
                // Copies the whole resource in 128-byte pieces until read reports no more bytes.
                while ((read = dataInput.read(buffer)) > 0) {
                    byteOut.write(buffer, 0, read);
                }
                pngData = byteOut.toByteArray();
                dataInput.close();
                byteOut.close();
                byte[] palette = readResource("/images/M-ENEMY0" + stageEnemies[mapIndex][index][0] + "-" + spec[1] + ".png");
                int matched = 0;
                // Scans for the four chunk-type bytes with a running match count. A mismatching
                // byte restarts the count at 1 if it equals the first type byte, otherwise at 0.
                for (int k = 0; k < pngData.length; k++) {
                    if (pngData[k] == plteType[matched]) {
                        matched++;
                    } else {
                        matched = pngData[k] == plteType[0] ? 1 : 0;
                    }
                    if (matched == plteType.length) {
                        // k moves one past the type, so chunkStart = k - 4 is the type's first
                        // byte, and the four bytes before it hold the big-endian data length. The
                        // chunk copied out is type, data and CRC, length + 8 bytes. The first
                        // length + 4 bytes of the palette resource then replace type and data. The
                        // length field is not rewritten, so the new data keeps the original
                        // length.
                        k++;
                        chunkStart = k - 4;
                        chunkLength = (pngData[k - 8] & 0xff) << 24 | (pngData[k - 7] & 0xff) << 16
                                | (pngData[k - 6] & 0xff) << 8 | pngData[k - 5] & 0xff;
                        chunk = new byte[chunkLength + 8];
                        System.arraycopy(pngData, k - 4, chunk, 0, chunkLength + 8);
                        System.arraycopy(palette, 0, chunk, 0, chunkLength + 4);
                        break;
                    }
                }
            } catch (Exception e) {
                System.out.println("inImg[0]=" + spec[0]);
                e.printStackTrace();
            }
            // Standard reflected CRC-32 table with polynomial 0xEDB88320. Entry n is n run through
            // 8 shift-and-xor rounds, kept as an unsigned 32-bit value in a long.
            if (crcTable == null) {
                crcTable = new long[256];
                for (int n = 0; n < 256; n++) {
                    int c = n;
                    for (int k = 0; k < 8; k++) {
                        if ((c & 1) != 0) {
                            c = 0xedb88320 ^ c >>> 1;
                        } else {
                            c >>>= 1;
                        }
                    }
                    crcTable[n] = 0xffffffffL & c;
                }
            }
            // A PNG chunk CRC covers type and data but not the length field, hence length + 4
            // bytes from the chunk start. The result is written big-endian into the chunk's last
            // four bytes, and the chunk is copied back at chunkStart.
            long crc = crc32(chunk, chunkLength + 4);
            chunk[chunkLength + 4] = (byte) (crc >> 24 & 0xffL);
            chunk[chunkLength + 5] = (byte) (crc >> 16 & 0xffL);
            chunk[chunkLength + 6] = (byte) (crc >> 8 & 0xffL);
            chunk[chunkLength + 7] = (byte) (crc & 0xffL);
            System.arraycopy(chunk, 0, pngData, chunkStart, chunkLength + 8);
            image = Image.createImage(pngData, 0, pngData.length);
        } else {
            image = GameScreen.loadImage("M-ENEMY0" + spec[0] + ".png");
        }
        return image;
    }

    /**
     * Reads a resource fully into a byte array. On any failure it prints the path and returns
     * null.
     */
    private byte[] readResource(String path) {
        byte[] data = null;

        try {
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[128];

            int count;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }

            data = output.toByteArray();
            input.close();
            output.close();
            return data;
        } catch (Exception exception) {
            System.out.println("str=" + path);
            exception.printStackTrace();
        }

        return data;
    }

    /**
     * Table-driven CRC-32 over the first length bytes. It starts from all ones, folds in each byte
     * through the low 8 bits, and returns the complement as an unsigned 32-bit value in a long.
     * crcTable must be built first.
     */
    private long crc32(byte[] data, int length) {
        int crc = -1;
        for (int k = 0; k < length; k++) {
            // The byte is masked to 0..255 so that sign extension of negative bytes cannot leak
            // into the table index.
            crc = (int) (crcTable[(crc ^ data[k] & 0xff) & 0xff] ^ crc >>> 8 & 0xffffffffL);
        }
        return ~crc & 0xffffffffL;
    }
}
