import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * FullCanvas is the Nokia full-screen canvas, so drawing covers the whole display with no softkey
 * strip reserved. The many static fields below belong to the class rather than to one screen, so
 * their values persist if a new GameScreen is created.
 */
public final class GameScreen extends FullCanvas implements CommandListener {
    /**
     * The byte fields hold -128 to 127. Incrementing one past 127 wraps it to -128 rather than
     * stopping.
     */
    private byte mapState = 0;
    static byte phase = 0;
    private byte battleState = 0;
    private byte battleState2 = 0;
    private int cursorX2 = 0;
    private int cursorY2 = 0;
    private int cursorZ = 0;
    private byte selectedItem = 0;
    private byte rowCursor = 0;
    /**
     * Starts at -1, while the other state bytes start at 0.
     */
    private byte focusState = -1;
    private byte attackCooldown = 0;
    private byte dialogIndex = 0;
    private byte chapterIndex = 0;
    private byte menuCursor = 0;
    private byte listFlag = 0;
    private byte confirmState = 0;
    private byte detailState = 0;
    public static byte screenId = 100;
    private static byte nextScreen = 96;
    private static byte levelKind = 10;
    private static byte prevScreen = 0;
    private boolean paused = false;
    private static int keyCode = 0;
    private static int cursorA = 0;
    private static int optionIndex = 0;
    private static int animFrame = 0;
    private static int itemIndex = 0;
    private static int rowIndex = 0;
    private static int rowSel = 0;
    private static int hitCount = 0;
    private static int menuRow = 0;
    private static int colIndex = 0;
    private static int activeIndex = 0;
    private static int lastTarget = 0;
    private static int blinkCounter = 0;
    private static int cursor = 0;
    private static int activeSlot = 0;
    private static int menuBase = 0;
    private static int cursorIndex = 0;
    private static byte heroIndex = 0;
    private static byte battleRound = 0;
    private static byte focusIndex = 0;
    private static byte itemTypeCount = 0;
    private static byte itemPageCount = 0;
    private static byte itemListTop = 0;
    private static byte hoverIndex = 0;
    private static byte itemListSize = 0;
    private static int focusIndex2 = 0;
    private static int cursorRow = 0;
    private static int catIndex = 0;
    private static int menuCursor2 = 0;
    private static int menuPos = 0;
    private static int buttonIndex = 0;
    private static int noticeCursor = 0;
    private static int currentItem = 0;
    private int tabIndex = 0;
    private int detailIndex = 0;
    private int groupSub = 0;
    private int costValue = 0;
    private int pendingGold = 0;
    private boolean battleActive = false;
    private int enemyCount = 0;
    private int enemyHp = 0;
    private int enemyAttack = 0;
    private int enemyDefense = 0;
    private int enemyExp = 0;
    private int enemyGold = 0;
    /**
     * Two slots, indices 0 and 1. Any other index throws ArrayIndexOutOfBoundsException.
     */
    private int[] cursorPosition = new int[2];
    private int introFrame = 0;
    private byte attackFrame = 0;
    private byte hitFrame = 0;
    private GameMIDlet midlet;
    private int gameTick = 0;
    private static long startTime = 0L;
    private long frameTime = 0L;
    private Image splashImage = null;
    private Image bannerImage = null;
    private Image backImage = null;
    private static Image effectsImage = null;
    private Image cursorImage = null;
    private Image barSheet = null;
    private Image digitImage = null;
    private Image imageShop = null;
    private Image imageDialog = null;
    private Image faceSheet = null;
    private Image cardSheet = null;
    private Image imageIcon = null;
    private Font font;
    private int panelWidth;
    private int panelHeight;
    private int offsetX;
    private int offsetY;
    private static boolean musicOn = false;
    static boolean isLoaded = false;
    private boolean busyFlag;
    /**
     * Static, so its true start value is applied once when the class loads, not again for each new
     * screen.
     */
    private static boolean firstRun = true;
    static boolean battleOver = false;
    private static boolean choiceMade = false;
    private boolean introShown;
    private boolean needsRedraw;
    private int fadeStep;
    private MapView mapRenderer;
    private GameDataTables sprites;
    private static int chapter = 0;
    private String mapName;
    private String mapTitle;
    /**
     * Static image arrays keep their images referenced, and so in memory, until they are set back
     * to null.
     */
    private static Image[] images = null;
    private static Image[] itemImages = null;
    static Image background = null;
    private Graphics graphics;
    private Image cursorImage2;
    private Image[] spriteImages;
    private Image bossImage;
    private int[][] positions;
    private String[] copyrightText;
    private String[] imageNames;
    private String[] menuLabels;
    private int[][] cornerPoints;
    private int[][] cornerSteps;
    private boolean hasSaveData;
    private boolean hasDialog;
    private int[][] hotspots;
    private int[] levelThresholds;
    static byte mode = 0;
    /**
     * Holds 27 names at indices 0 to 26. Indices 18 and 19 carry the same text, so a name cannot
     * be mapped back to a single index.
     */
    private static String[] placeNames = {"湖畔草原", "沉睡森林", "大地洞窟", "死亡沙漠", "炎之洞窟", "忘却海滨", "忘却海滨2F", "雪之谷", "冰霜洞库", "冰雪之崖",
            "大矿洞1F", "大矿洞2F", "大矿洞4F", "大矿洞5F", "大地龙穴", "风之龙穴", "冰之洞库", "火焰洞窟", "异界之门", "异界之门", "次元之缝1F",
            "次元之缝2F", "次元之缝3F", "狩猎者村", "风之乡", "雪之乡", "修米罗"};

    /**
     * Eleven counters at indices 0 to 10, all zero at start.
     */
    static int[] achievements = new int[11];
    private int scrollOffset;
    private int scrollLimit;
    private boolean scrolling;
    private int[][] levelGrid;
    private int[] statValues;
    private int[][] statTable;
    /**
     * Four rows of six ints, all zero at start. Valid indices run from [0][0] to [3][5].
     */
    static int[][] partyStats = new int[4][6];
    private int[] equipSlots;
    /**
     * Null until a map is assigned, so reading a row before then throws NullPointerException.
     */
    static byte[][] mapData = null;
    private int textLine;
    private int[] textLengths;
    private String[] itemNames;
    private String[] itemDescriptions;
    private String[] skillNames;
    private String helpText;
    private String[] skillDescriptions;
    private String[] enemyNames;
    private String[] weaponNames;
    private String[] armorNames;
    private String[] accessoryNames;
    private String[] questNames;
    private String[] questDescriptions;
    private String[] optionLabels;
    private String[] shopLabels;
    private String messageText;
    private String[] dialogLines;
    private String[] storyLines;
    private int[] storyIndices;
    private int storyCount;
    private String[] battleLabels;
    private String[] commandLabels;
    private String[] statusLabels;
    private String[] systemLabels;
    private String promptText;
    private String[] tipLines;
    private String[] endingLines;
    private String[] creditLines;
    private String[] helpLines;
    private int pageIndex;
    private String[] pageLines;
    private byte textSpeed;
    private int textCursor;
    private String currentMessage;
    private int messageTimer;
    static boolean soundEnabled = false;
    static boolean vibrationEnabled = false;
    private boolean waiting;
    private Random random;
    static int frameCount = 0;
    private int shakeOffset;
    private static GameCore gameCore = null;
    /**
     * Vector methods are synchronized one call at a time, so a check followed by a removal across
     * two calls is not atomic. The three lists declared here stay null until they are assigned.
     */
    static Vector actors;
    private static Vector effects;
    static Vector pendingEvents;
    private static int eventCount = 0;
    private static int eventIndex = 0;
    private int fadeLevel;
    private Image tileImage;
    private Image overlayImage;
    private int tileWidth;
    private int tileHeight;
    private int mapColumns;
    private int mapRows;
    private int tileCount;
    private Image minimapImage;
    private int viewX;
    private int viewY;
    private static byte direction;
    private static GameState gameState;
    private int playerX;
    private int playerY;
    private int targetX;
    private int targetY;
    private int moveStepX;
    private int moveStepY;
    private String[] npcLines;
    private int npcIndex;
    private int npcCount;
    private int npcTimer;
    static int speedFactor = 1;
    private static int stepSize = 1;
    private int effectX;
    private int effectY;
    private int effectFrame;
    private int[][] enemyTable;
    private int[][] dropTable;
    private int[][][] animationData;
    private int[][] spawnPoints;
    private int[] spawnCounts;
    static int totalGold = 0;
    static int totalExp = 0;
    private boolean inTransition;
    private int transitionX;
    private int transitionY;
    private int[][] warpPoints;
    private static GameEvent gameEvent = null;
    private static byte eventState = 0;
    private boolean eventPending;
    private int eventX;
    private int eventY;
    private boolean showMinimap;
    private int blinkTimer;
    private int blinkPhase;
    private int blinkLimit;
    private static int volumeLevel = 1;
    /**
     * Static, so one player is shared by every GameScreen instance.
     */
    private static Player musicPlayer;
    /**
     * Starts at -1, which matches no array index.
     */
    private static int currentTrack = -1;
    private RecordStore recordStore;
    private String[] saveNames;
    private long[] saveTimes;
    private boolean saveLoaded;
    private int[] saveSlots;
    private int[] saveValues;
    private boolean menuOpen;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int menuItemCount;
    private Image[] portraitImages;
    private short[][] frameData;
    private short[][][] frameParts;
    private String[][] dialogTable;
    private int dialogRow;
    private int dialogColumn;
    private int dialogPage;
    private boolean dialogVisible;
    private byte[] flagBits;
    private byte[] chestFlags;
    private byte flagCount;
    private static byte difficulty = 0;
    static boolean gameCleared = false;
    private static int maxLines = 8;
}
