import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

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
    private byte saveState = 0;
    static byte fieldReached = 0;
    private byte townStep = 0;
    private byte shopPromptState = 0;
    private int shopMode = 0;
    private int smithMode = 0;
    private int workshopMode = 0;
    private byte smithPromptState = 0;
    private byte workshopStep = 0;
    /**
     * Starts at -1, while the other state bytes start at 0.
     */
    private byte focusState = -1;
    /**
     * Overlay state of the party screen, using values 0 to 3.
     */
    private byte partyStep = 0;
    private byte statusStep = 0;
    private byte chapterIndex = 0;
    private byte itemStep = 0;
    private byte techniqueStep = 0;
    private byte infoStep = 0;
    private byte detailState = 0;
    /**
     * Current screen id read by handleInput. It is changed either by direct assignment or through
     * setScreen, and both forms are used below.
     */
    public static byte screenId = 100;
    private static byte nextScreen = 96;
    private static byte returnScreen = 10;
    private static byte prevScreen = 0;
    private boolean switchPending = false;
    private static int keyCode = 0;
    private static int mainMenuIndex = 0;
    private static int gameMenuIndex = 0;
    private static int animFrame = 0;
    private static int statusMenuIndex = 0;
    private static int equipSlot = 0;
    private static int statRow = 0;
    private static int skillIndex = 0;
    private static int menuRow = 0;
    private static int skillScroll = 0;
    private static int activeIndex = 0;
    private static int lastTarget = 0;
    private static int blinkCounter = 0;
    private static int townOption = 0;
    private static int questCursor = 0;
    private static int menuBase = 0;
    private static int questListIndex = 0;
    private static byte selectedIndex = 0;
    private static byte menuIndex = 0;
    private static byte focusIndex = 0;
    private static byte selectedAttackIndex = 0;
    private static byte skillListCursor = 0;
    private static byte itemCursor = 0;
    private static byte listScroll = 0;
    private static byte subMenuCursor = 0;
    private static int techniqueIndex = 0;
    private static int techniqueConfirmOption = 0;
    private static int itemCategory = 0;
    private static int infoMenuIndex = 0;
    private static int systemMenuIndex = 0;
    private static int soundOption = 0;
    private static int galleryCursor = 0;
    private static int openPicture = 0;
    private int tabIndex = 0;
    private int shopCursor = 0;
    private int shopConfirmOption = 0;
    private int costValue = 0;
    private int pendingGold = 0;
    private boolean actionEnabled = false;
    private int smithCursor = 0;
    private int smithConfirmOption = 0;
    private int smithScroll = 0;
    private int workshopCursor = 0;
    private int workshopCategory = 0;
    private int workshopConfirmOption = 0;
    /**
     * The material picked in the workshop: [0] its item id, [1] its inventory position.
     */
    private int[] selectedMaterial = new int[2];
    private int introFrame = 0;
    private byte fallFrame = 0;
    private byte hitFrame = 0;
    private GameMIDlet midlet;
    private int hotspotIndex = 0;
    private static long startTime = 0L;
    private long frameTime = 0L;
    private Image splashImage = null;
    private Image bannerImage = null;
    private Image walkerImage = null;
    private static Image uiSheet = null;
    private Image cursorImage = null;
    private Image barSheet = null;
    private Image digitImage = null;
    private Image jobSheet = null;
    private Image imageDialog = null;
    private Image faceSheet = null;
    private Image cardSheet = null;
    private Image cornerImage = null;
    private Font font;
    private int panelWidth = 176;
    private int panelHeight = 208;
    private int offsetX;
    private int offsetY;
    private static boolean actionConfirmed = false;
    static boolean encounterPending = false;
    private boolean tutorialEnabled;
    /**
     * Static, so its true start value is applied once when the class loads, not again for each new
     * screen.
     */
    private static boolean soundEnabled = true;
    static boolean exitReached = false;
    private static boolean choiceMade = false;
    private boolean introShown;
    private boolean skillUnavailable;
    private int fadeStep;
    private MapView mapRenderer;
    private GameDataTables sprites;
    private static int chapter = 0;
    private String gameTitle;
    private String menuTitle;
    /**
     * Static image arrays keep their images referenced, and so in memory, until they are set back
     * to null.
     * This is static, so it is shared by every GameScreen. Effect 33 reads entry 11.
     */
    private static Image[] images = null;
    private static Image[] itemImages = null;
    static Image background = null;
    private Graphics graphics;
    private Image shadeImage;
    private Image[] spriteImages;
    private Image bossImage;
    /**
     * Holds, per target slot, the corner of that target's 53 x 45 cell.
     */
    private int[][] positions;
    private String[] copyrightText;
    private String[] imageNames;
    private String[] menuLabels;
    private int[][] cornerPoints;
    private int[][] cornerSteps;
    private boolean turningLeft;
    private boolean turningRight;
    private int[][] hotspots;
    private int[] spotChapters;
    static byte exitIndex = 0;
    /**
     * MapView shows and opens the exits of a field map only while this is 1.
     */
    static int exitOpen = 1;
    /**
     * Set by MapView.loadMap: 1 for map 19, the towns and the prologue, 0 for the other maps.
     */
    static int areaType = 0;
    /**
     * Holds 27 names at indices 0 to 26. Indices 18 and 19 carry the same text, so a name cannot
     * be mapped back to a single index.
     */
    private static String[] placeNames = {"湖畔草原", "沉睡森林", "大地洞窟", "死亡沙漠", "炎之洞窟", "忘却海滨", "忘却海滨2F", "雪之谷", "冰霜洞库", "冰雪之崖",
            "大矿洞1F", "大矿洞2F", "大矿洞4F", "大矿洞5F", "大地龙穴", "风之龙穴", "冰之洞库", "火焰洞窟", "异界之门", "异界之门", "次元之缝1F",
            "次元之缝2F", "次元之缝3F", "狩猎者村", "风之乡", "雪之乡", "修米罗"};

    /**
     * One flag per world-map spot at indices 0 to 10, all zero at start; 1 shows the spot and lets it
     * be chosen.
     * Eleven entries, the same count as spotChapters and hotspots.
     */
    static int[] spotUnlocked = new int[GameDataTables.SPOT_COUNT];
    private int pointerX;
    private int pointerY;
    private boolean pointerOnSpot;
    private int[][] cursorFrames;
    private int[] counters;
    private int[][] heroTrail;
    /**
     * Four rows of six ints, all zero at start. Valid indices run from [0][0] to [3][5].
     * One row per town, indexed by chapter - 23, so only areas 23 to 26 may reach code that
     * indexes it. Column 0 is an active flag, 1 the quest kind (below 2 means a category 6 item is
     * wanted), 2 the target item id, 3 the required count, 4 the gold reward, and 5 a copy of
     * quest column 2.
     */
    static int[][] activeQuests = new int[4][6];
    private int[] questTargets;
    /**
     * Null until a map is assigned, so reading a row before then throws NullPointerException.
     * Row n holds event n: column 0 is the state this class writes when the event fires, and column
     * 1 is only read as a precondition. triggerStoryEvent reads row 46, so at least 47 rows are needed.
     */
    static byte[][] flagTable = null;
    private int eligibleCount;
    private int[] eligibleIdx;
    private String[] headerTexts;
    private String[] gameMenuLabels;
    private String[] partyMenuLabels;
    private String partyScreenHint;
    private String[] statusMenuLabels;
    private String[] equipTypes;
    private String[] attributeLabels;
    private String[] equipActions;
    private String[] equipmentActions;
    private String[] dropActions;
    private String[] categoryLabels;
    private String[] craftLabels;
    private String[] statBonusLabels;
    private String effectLabel;
    private String[] skillStatLabels;
    private String[] detailLabels;
    private int[] slotCategories;
    private int categoryCount;
    private String[] confirmOptions;
    private String[] jobChangeOptions;
    private String[] infoMenuLabels;
    private String[] systemMenuLabels;
    private String backLabel;
    private String[] onOffLabels;
    private String[] yesNoLabels;
    private String[] saveResultTexts;
    private String[] uiTexts;
    private int helpScroll;
    private String[] helpLines;
    private byte saveResult;
    private int flashCounter;
    private String selectedItemName;
    private int targetSlot;
    static boolean wipeActive = false;
    static boolean playerHurt = false;
    private boolean itemUsable;
    /**
     * Every use takes nextInt() % n, which ranges from -(n - 1) to n - 1. Math.abs is applied
     * wherever only non-negative values are wanted.
     */
    private Random random;
    static int fieldDrawMode = 0;
    private int replyPage;
    private static InventoryItem newItem = null;
    /**
     * Vector methods are synchronized one call at a time, so a check followed by a removal across
     * two calls is not atomic. The three lists declared here stay null until they are assigned.
     * ListEntry.getIndex values are positions in this vector. They go stale as soon as an earlier
     * element is removed, which is why every removal below is followed by a list rebuild or a
     * direct count update.
     */
    static Vector inventoryItems;
    /**
     * Holds the rows shown by the current list screen. The shop, smith, workshop and item screens
     * set it to null when they exit, so any path back into them must create it again before
     * removeAllElements is called on it.
     */
    private static Vector itemList;
    static Vector bestiaryEntries;
    private static int fameBaseline = 0;
    private static int fameThousands = 0;
    private int enemySkill;
    private Image npcImage;
    private Image smithImage;
    private int cutsceneStep;
    private int cutsceneWait;
    private int cutsceneOffset;
    private int cutsceneDrop;
    private int loadingStep;
    private Image pictureImage;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Persisted by saveRecord, so it must stay within one byte.
     */
    private static byte attemptCount;
    private static SmsReporter currentScene;
    private int animDelay;
    private int animStep;
    /**
     * Every effect reads this as a running animation frame. resetEffectState() zeroes it, and drawAttackFrame
     * never changes it. Effects 9 and 27 time their phases from its value.
     */
    private int frameCounter;
    private int paymentNoticeY;
    private int centerX;
    private int hintTimer;
    private String[] paymentNoticeLines;
    private int battleFrame;
    private int commandIndex;
    private int helpPage;
    /**
     * playLayeredEffect uses this as the member index for all of its drawing.
     */
    static int activeHero = 1;
    private static int memberCursor = 1;
    private int battlePhase;
    private int nextBattlePhase;
    private int combatHelpStage;
    private int[][] cursorOffsets;
    private int[][] hudPositions;
    private int[][][] cursorFrames2;
    private int[][] enemyStats;
    private int[] enemySlots;
    static int encounterType = 0;
    static int bossFlag = 0;
    private boolean noEscapeShown;
    private int earnedExperience;
    private int damageShown;
    /**
     * Holds, per party slot, the anchor that most effect coordinates are measured from.
     */
    private int[][] partyPositions;
    private static ListEntry currentEntry = null;
    private static byte pairedItemsHeld = 0;
    private boolean hasMoreText;
    private int wrappedTextTick;
    private int textScroll;
    private boolean hasMorePages;
    private int messageTimer;
    private int wipeWidth;
    private int wipeDirection;
    private static int requestedTrack = 1;
    /**
     * Static, so one player is shared by every GameScreen instance.
     */
    private static Player musicPlayer;
    /**
     * Starts at -1, which matches no array index.
     * -1 means no track is loaded; otherwise it holds the code passed to playTrack for the current
     * player.
     */
    private static int currentTrack = -1;
    private RecordStore recordStore;
    private String[] recordNames;
    /**
     * Holds the 256-entry CRC-32 lookup table once loadEnemyImage first needs it; null before
     * that.
     */
    private long[] crcTable;
    /**
     * Set when an effect has finished. Nothing shown here clears it, and resetEffectState() leaves it
     * unchanged.
     */
    private boolean attackFinished;
    /**
     * Scratch slots shared by every effect, holding positions, step sizes, phase flags or caster
     * poses, with a different meaning in each case. resetEffectState() zeroes slots 0 to 29. Effects 7 and 11
     * loop to 29, and effect 25 reads slot 10, so the array needs at least 30 entries. Effects 8,
     * 10, 25, 27 and 29 have no setup step and start from the zeros resetEffectState() leaves.
     */
    private int[] effectScratchX;
    /**
     * Paired with effectScratchX and indexed the same way; effect 29 also reads slots 6 and 7 as zero at
     * its start.
     */
    private int[] effectScratchY;
    /**
     * resetEffectState() sets this to true. For effects with their own setup block, true means the setup has
     * not run yet: the first call fills its scratch slots and clears it. For effects 0 to 6 and 8
     * to 10, true means the animation is still playing. They clear it on the call that shows the
     * last frame. After that, a repeat call only draws the idle caster.
     */
    private boolean effectFirstStage;
    private int attackKind;
    /**
     * Per-effect step or pose-frame counter; drawCastingLeadIn counts its calls in it. Effects 25
     * to 29 and 34 count their calls in it, and others use it as the caster's pose frame or as a phase
     * threshold.
     */
    private int effectStep;
    private int effectTick;
    private int flashCount;
    private int pickedIndex;
    private Image[] imageTable;
    private short[][] frameData;
    private short[][][] sceneFrames;
    private String[][] storyLines;
    private int lineTick;
    private int storyLineOffset;
    private int choiceIndex;
    private boolean hasChoice;
    private byte[] lineCount;
    private byte[] lineSpeaker;
    private byte storySectionCount;
    private static byte storySection = 0;
    static boolean eventPending = false;
    /**
     * Saved and restored with the rest of the game state.
     * Rank index of the highlighted score entry; sortScores keeps it on the same entry through
     * swaps, and triggerStoryEvent compares it with 5.
     */
    private static int playerRank = 8;
	/**
	 * x shift shared by all parts of one frame in drawMirroredSpriteGroup.
	 */
	private int partShiftX;
    private int spriteFrame;

    /*
     * Many fields are static and outlive a single instance: the constructor resets some of them and
     * creates others only while they are still null.
     */
    public GameScreen(GameMIDlet gameMidlet)
    {
        // Offsets that center the 176x208 panel in the game area. A 240x320 area gives 32,56, and
        // an area smaller than the panel gives negative offsets. Every panel-relative point below
        // adds them, so they must be set first.
        offsetX = MapView.screenWidth / 2 - panelWidth / 2;
        offsetY = MapView.screenHeight / 2 - panelHeight / 2;

        tutorialEnabled = false;
        introShown = false;
        skillUnavailable = false;
        fadeStep = 0;
        mapRenderer = null;
        sprites = null;
        graphics = null;
        shadeImage = null;
        spriteImages = null;
        bossImage = null;
        // Panel-relative points shifted by the centering offsets. hudPositions reads
        // positions.length, so this assignment must stay above it.
        positions = new int[][]{ {120 + offsetX , 35 + offsetY }, {85 + offsetX , 75 + offsetY }, {120 + offsetX , 115 + offsetY } };
        copyrightText = new String[]{"\u7248\u6743\u6240\u6709\uFF1A", "\u793A\u4F8B\u53D1\u884C\u5546", "\u5BA2\u670DEmail\uFF1A", "support@publisher.example"};
        imageNames = null;
        menuLabels = new String[]{"\u65B0\u7684\u65C5\u7A0B", "\u7EE7\u7EED\u5192\u9669", "\u6E38\u620F\u8BBE\u7F6E", "\u4EA7\u54C1\u4ECB\u7ECD", "\u7ED3\u675F\u6E38\u620F"};
        cornerPoints = null;
        cornerSteps = new int[][]{ {3, 2 }, {-3, 2 }, {3, -2 }, {3, 2 } };
        turningLeft = false;
        turningRight = false;
        // Unlike positions and partyPositions, these points are not shifted by offsetX/offsetY.
        hotspots = new int[][]{
            {
                116, 128
            }, {
                142, 140
            }, {
                165, 113
            }, {
                161, 174
            }, {
                22, 126
            }, {
                22, 181
            }, {
                83, 187
            }, {
                86, 117
            }, {
                138, 74
            }, {
                48, 100
            }, {
                86, 48
            }
        };
        // Index 0 stays 0 and the values rise strictly from index 1 to 10. The array has 11
        // entries, as do spotUnlocked and hotspots.
        spotChapters = new int[GameDataTables.SPOT_COUNT];
        spotChapters[1] = 1;
        spotChapters[2] = 3;
        spotChapters[3] = 5;
        spotChapters[4] = 7;
        spotChapters[5] = 10;
        spotChapters[6] = 18;
        spotChapters[7] = 23;
        spotChapters[8] = 24;
        spotChapters[9] = 25;
        spotChapters[10] = 26;
        pointerX = 0;
        pointerY = 0;
        pointerOnSpot = false;
        cursorFrames = new int[][] { {
                99, 10, 13, 10
            }, {
                112, 10, 12, 11
            }
        };
        counters = new int[2];
        heroTrail = new int[20][2];
        questTargets = new int[5];
        eligibleCount = 0;
        eligibleIdx = null;
        headerTexts = new String[] {
            "\u72E9\u730E\u4EFB\u52A1", "\u96BE\u5EA6", "\u76EE\u6807\uFF1A", "\u5956\u52B1\uFF1A"
        };
        gameMenuLabels = new String[] {
            "\u961F\u4F0D", "\u9053\u5177", "\u5E2E\u52A9", "\u7CFB\u7EDF"
        };
        partyMenuLabels = new String[] {
            "\u4F4D\u7F6E", "\u4EBA\u7269", "\u53D6\u6D88"
        };
        partyScreenHint = "\u53D8\u66F4\u4EBA\u7269\u4F4D\u7F6E\u3002\u5C06\u5019\u8865\u89D2\u8272\u52A0\u5165\u51FA\u51FB\u9635\u5BB9";
        statusMenuLabels = new String[] {
            "\u6280\u80FD", "\u88C5\u5907", "\u804C\u4E1A", "\u8BF4\u660E", "\u53D6\u6D88"
        };
        equipTypes = new String[] {
            "\u6B66\u5668", "\u88C5\u9970", "\u62A4\u5177", "\u88C5\u9970"
        };
        attributeLabels = new String[] {
            "\u5C5E\u6027\u540D\u79F0", "\u5A01\u529B", "\u5BF9\u8C61"
        };
        equipActions = new String[] {
            "\u88C5\u5907", "\u79FB\u9664", "\u53D6\u6D88"
        };
        equipmentActions = new String[] {
            "\u88C5\u5907", "\u4E22\u5F03", "\u8BE6\u7EC6", "\u53D6\u6D88"
        };
        dropActions = new String[] {
            "\u88C5\u5907", "\u4E22\u5F03", "\u53D6\u6D88"
        };
        categoryLabels = new String[] {
            "\u6B66\u5668", "\u62A4\u5177", "\u88C5\u9970", "\u9053\u5177"
        };
        craftLabels = new String[] {
            "\u953B\u9020\u5B9D\u77F3", "\u9009\u62E9\u5B9D\u77F3", "\u9576\u5D4C\u6B66\u5668", "\u9576\u5D4C\u62A4\u5177"
        };
        statBonusLabels = new String[] {
            "AT+", "DF+", "MA+", "HP+", "\u7279\u6280\uFF1A"
        };
        effectLabel = "\u4F5C\u7528\uFF1A";
        skillStatLabels = new String[] {
            "\u5A01\u529B\uFF1A", "\u884C\u52A8\uFF1A", "\u8303\u56F4\uFF1A"
        };
        detailLabels = new String[] {
            "\u540D\u79F0\uFF1A", "\u9576\u5D4C\uFF1A", "AT+", "DF+", "MA+", "HP+", "\u7279\u6280\uFF1A"
        };
        // Index 0 stays 0, giving {0, 2, 1, 2}.
        slotCategories = new int[4];
        slotCategories[1] = 2;
        slotCategories[2] = 1;
        slotCategories[3] = 2;
        categoryCount = 1;
        confirmOptions = new String[] {
            "\u786E\u5B9A", "\u8FD4\u56DE"
        };
        jobChangeOptions = new String[] {
            "\u8F6C\u804C", "\u8FD4\u56DE"
        };
        infoMenuLabels = new String[] {
            "\u5730\u56FE", "\u4EFB\u52A1", "\u56FE\u9274", "\u53D6\u6D88"
        };
        systemMenuLabels = new String[] {
            "\u6E38\u620F\u4FDD\u5B58", "\u6E38\u620F\u8BBE\u7F6E", "\u6E38\u620F\u5E2E\u52A9", "\u9000\u51FA\u6E38\u620F"
        };
        backLabel = "\u79BB\u5F00\u6751\u5E84";
        onOffLabels = new String[] {
            "\u5F00", "\u5173"
        };
        yesNoLabels = new String[] {
            "\u662F", "\u5426"
        };
        saveResultTexts = new String[] {
            "\u4FDD\u5B58\u6210\u529F", "\u4FDD\u5B58\u5931\u8D25"
        };
        uiTexts = new String[] {
            "\u8F7D\u5165\u4E2D", "\u9053\u5177\uFF1A", "\u8BF7\u9009\u62E9\u4F7F\u7528\u7684\u5BF9\u8C61", "\u4E0D\u80FD\u4F7F\u7528", "----", "\u65E0", "\u653B\u51FB+", "\u4EF7\u683C\uFF1A", "\u4EF7\u683C\uFF1A----", "\u6CA1\u6709\u53EF\u8D29\u5356\u7684\u6B66\u5668", "\u662F\u5426\u8D2D\u4E70", "\u4E0D\u80FD\u8D2D\u4E70", "\u662F\u5426\u8D29\u5356", "\u4E0D\u80FD\u4EA4\u6613", "\u4E0D\u80FD\u4EA4\u6613\u6216\u8005\u91D1\u94B1\u4E0D\u591F", "X", "\u7EA7\u522B:", "1/1", "0/0", "0/1", "\u804C\u4E1A\uFF1A", "\u5FC5\u8981\u7EA7\u522B:", "HP=", "AP=", "AT=", "MA=", "DF", "+", "\u9B54\u6CD5\u3001\u6280\u80FD\uFF1A", "%", "\u4E2A", "\u97F3\u4E50\uFF1A", "\u6CA1\u6709\u602A\u7269\u8D44\u6599", "\u62E5\u6709\u6280\u80FD\uFF1A", "\u83B7\u5F97\u9053\u5177\uFF1A", "\u83B7\u5F97\u4E86: ", "\u6218\u6597\u80DC\u5229", "\u7ECF\u9A8C:", "\u83B7\u5F97:", "\u6218\u6597\u5931\u8D25", "\u5927\u9646\u52C7\u8005\u6392\u540D", "\u58F0\u671B", "\u6E38\u620F\u4F01\u5212", "\u5F20\u4E09", "\u6E38\u620F\u7B56\u5212", "\u7F8E\u672F\u8BBE\u8BA1", "\u7A0B\u5E8F\u8BBE\u8BA1", "\u97F3\u4E50\u6548\u679C", "\u674E\u56DB", "\u6E38\u620F\u6D4B\u8BD5", "2009\u51FA\u54C1", " ", "\u4E0D\u80FD\u8D2D\u4E70\u6216\u8005\u91D1\u94B1\u4E0D\u591F", "\u4E0D\u80FD\u4EA4\u6613", "\u662F\u5426\u8D2D\u4E70", "\u662F\u5426\u8D29\u5356", "?", "\u6CA1\u6709\u8DB3\u591F\u7684\u6750\u6599\u5408\u6210", "\u662F\u5426\u5408\u6210", "\u6B66\u5668\u4E0D\u80FD\u9576\u5D4C\u5B9D\u77F3", "\u62A4\u5177\u4E0D\u80FD\u9576\u5D4C\u5B9D\u77F3", "\u662F\u5426\u9576\u5D4C"
        };
        helpScroll = 0;
        helpLines = new String[] {
            "", "\u5BFC\u822A\u952E\u548C\u6570\u5B57\u952E2\u30014", "\u30016\u30018\u63A7\u5236\u4EBA\u7269\u53CA\u83DC", "\u5355\u7684\u4E0A\u4E0B\u5DE6\u53F3\uFF0C\u4E2D\u952E", "\u548C\u6570\u5B57\u952E5\u548C\u5DE6\u8F6F\u952E", "\u786E\u8BA4\uFF0C\u53F3\u8F6F\u952E\u53D6\u6D88\u8FD4", "\u56DE\u3002", "", "\u7248\u672C:V1.0", "\u53D1\u884C\u5546\uFF1A", "\u793A\u4F8B\u53D1\u884C\u5546", "email\uFF1A", "support@publisher.example"
        };
        saveResult = 0;
        flashCounter = 0;
        selectedItemName = null;
        targetSlot = 0;
        itemUsable = true;
        random = new Random();
        replyPage = 0;
        enemySkill = 0;
        npcImage = null;
        smithImage = null;
        cutsceneStep = 0;
        cutsceneWait = 0;
        cutsceneOffset = 0;
        cutsceneDrop = 0;
        loadingStep = 0;
        pictureImage = null;
        animDelay = 0;
        animStep = 0;
        frameCounter = 0;
        paymentNoticeY = 310;
        centerX = MapView.screenWidth / 2;
        hintTimer = 0;
        paymentNoticeLines = new String[] {
            "\u611F\u8C22\u4F7F\u7528\u7CBE\u54C1\u6B63\u7248", "\u6E38\u620F,\u5C06\u6536\u53D64\u5143\u4FE1", "\u606F\u8D39,\u53D1\u90012\u6761\u77ED\u4FE1", "2\u5143/\u6761,\u4E0D\u542B\u901A\u8BAF\u8D39", "\u770B\u6597\u7F57\u5927\u9646\u4E0D\u5982\u73A9", "\u6597\u7F57\u5927\u9646,\u4E3B\u89D2\u5C31\u662F\u4F60", "\u662F\u5426\u7EE7\u7EED\uFF1F"
        };
        battleFrame = 0;
        commandIndex = 0;
        helpPage = 1;
        battlePhase = 0;
        nextBattlePhase = 0;
        combatHelpStage = 0;
        cursorOffsets =
            new int[][]{
                {
                    -13, -34
                }, {
                    10, -18
                }, {
                    -13, -4
                }, {
                    -33, -18
                }
            };
        // Rows are measured up from the bottom of the game area; with a height of 208 the first
        // row sits at y = 208 - 67 = 141. The last row depends on positions.length: with three
        // points its y is height - 23 - 9.
        hudPositions =
            new int[][]{
                {
                    8, MapView.screenHeight - 59 - 8
                }, {
                    23, MapView.screenHeight - 59 - 8
                }, {
                    40, MapView.screenHeight - 59 + 6 - 8
                }, {
                    40, MapView.screenHeight - 59 + 10 - 8
                }, {
                    MapView.screenWidth - 60, MapView.screenHeight - (7 * positions.length + 2) - 9
                }
            };
        cursorFrames2 =
            new int[][][]{
                {
                    {
                        0, 0, 9, 9
                    }, {
                        9, 0, 12, 7
                    }, {
                        21, 0, 7, 12
                    }
                }, {
                    {
                        29, 12, 7, 7
                    }, {
                        37, 12, 7, 7
                    }, {
                        45, 12, 7, 7
                    }
                }, {
                    {
                        1, 12, 9, 9
                    }, {
                        10, 12, 10, 9
                    }, {
                        20, 12, 8, 9
                    }
                }, {
                    {
                        28, 0, 9, 9
                    }, {
                        37, 0, 9, 9
                    }, {
                        46, 0, 9, 9
                    }
                }
            };
        enemyStats = null;
        enemySlots = null;
        noEscapeShown = false;
        earnedExperience = 0;
        damageShown = 0;
        partyPositions =
            new int[][]{
                {
                    50 + offsetX, 90 + offsetY
                }, {
                    70 + offsetX, 110 + offsetY
                }, {
                    50 + offsetX, 130 + offsetY
                }
            };
        hasMoreText = false;
        wrappedTextTick = 0;
        textScroll = 0;
        hasMorePages = false;
        messageTimer = 0;
        // 176 / 8 = 22.
        wipeWidth = panelWidth / 8;
        // Starts below every valid array index.
        wipeDirection = -1;
        recordStore = null;
        // Four record names, so an index into this array must stay within 0..3.
        recordNames = new String[] {
            "data1", "data2", "data3", "data4"
        };
        crcTable = null;
        attackFinished = false;
        // Both arrays hold 30 entries, so indexes must stay within 0..29.
        effectScratchX = new int[30];
        effectScratchY = new int[30];
        effectFirstStage = true;
        attackKind = 0;
        effectStep = 0;
        effectTick = 0;
        flashCount = 0;
        pickedIndex = 0;
        imageTable = null;
        // Twenty-six rows of five shorts. The first values of the sceneFrames triples fall within
        // 0..25 and line up with these rows, so removing or reordering rows changes what they
        // match.
        frameData = new short[][] {
            {
                0, 0, 10, 9, 22
            }, {
                0, 167, 10, 9, 22
            }, {
                0, 0, 36, 73, 9
            }, {
                0, 0, 0, 15, 10
            }, {
                0, 15, 1, 43, 9
            }, {
                0, 58, 0, 60, 10
            }, {
                0, 118, 2, 43, 8
            }, {
                0, 119, 0, 57, 10
            }, {
                0, 24, 36, 46, 8
            }, {
                0, 73, 36, 30, 9
            }, {
                0, 103, 36, 73, 9
            }, {
                0, 103, 36, 39, 8
            }, {
                0, 94, 10, 5, 25
            }, {
                0, 152, 19, 5, 16
            }, {
                1, 16, 8, 5, 5
            }, {
                0, 98, 31, 33, 4
            }, {
                0, 153, 19, 4, 11
            }, {
                1, 37, 8, 5, 5
            }, {
                0, 152, 14, 5, 16
            }, {
                0, 162, 10, 5, 25
            }, {
                0, 157, 19, 5, 16
            }, {
                0, 157, 19, 4, 10
            }, {
                1, 31, 8, 5, 5
            }, {
                1, 10, 8, 5, 5
            }, {
                0, 157, 14, 5, 14
            }, {
                0, 157, 19, 4, 9
            }
        };
        // Each scene is a flat list of triples. The first value of every triple stays within
        // 0..25, the row range of frameData, and the second value may be negative.
        sceneFrames =
            new short[][][]{
                {
                    {
                        0, -114, 62, 1, 117, 62, 1, 117, 83, 0, -114, 83, 2, -82, 98, 3, -111, 46, 4, -82, 46,
                        5, 2, 46, 4, -50, 46, 6, 53, 47, 7, 93, 46, 8, -36, 98, 9, 2, 98, 10, 85, 98, 11, 36, 98
                    }
                }, {
                    {
                        0, -114, 62, 1, 117, 62, 1, 117, 83, 0, -114, 83, 2, -82, 98, 3, -111, 46, 4, -82, 46,
                        5, 2, 46, 4, -50, 46, 6, 53, 47, 7, 93, 46, 8, -36, 98, 9, 2, 98, 10, 85, 98, 11, 36, 98,
                        12, -108, 30, 13, -70, 35, 14, 1, 16, 15, -18, 16, 15, -51, 16, 16, 2, 24, 15, -51, 41,
                        15, -18, 41, 15, -89, 41, 17, 1, 40, 18, -70, 20, 16, 2, 32
                    }
                }, {
                    {
                        0, -114, 62, 1, 117, 62, 1, 117, 83, 0, -114, 83, 2, -82, 98, 3, -111, 46, 4, -82, 46,
                        5, 2, 46, 4, -50, 46, 6, 53, 47, 7, 93, 46, 8, -36, 98, 9, 2, 98, 10, 85, 98, 11, 36, 98,
                        19, 110, 31, 15, 92, 42, 20, 73, 35, 15, 21, 42, 15, 54, 42, 15, 54, 17, 15, 21, 17,
                        21, 2, 34, 22, 2, 41, 23, 2, 17, 24, 73, 20, 25, 2, 24
                    }
                }
            };
        storyLines = null;
        lineTick = 0;
        storyLineOffset = 0;
        choiceIndex = 0;
        hasChoice = false;
        // Forty-seven entries, each at most 0x3e, so all fit in a byte without going negative.
        lineCount = new byte[] {
            0x8, 0x1, 0x6, 0x19, 0xa, 0x2, 0x39, 0x1, 0x23, 0x8, 0x1b, 0x1, 0x23, 0xf, 0x3, 0x16, 0x1, 0x3e,
            0x7, 0xa, 0x7, 0x8, 0xb, 0x16, 0x5, 0x7, 0x1, 0x4, 0x4, 0x4, 0x2d, 0xd, 0x4, 0x5, 0x3, 0x5,
            0x4, 0x7, 0x1, 0x13, 0xe, 0x16, 0xb, 0x1, 0x5, 0x1, 0x5
        };
        lineSpeaker = null;
        storySectionCount = 0;
        // currentScene is static, so each new screen replaces the reporter shared by all instances
        // and makes itself its listener.
        currentScene = new SmsReporter(gameMidlet);
        currentScene.setListener(this);
        midlet = gameMidlet;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The real canvas size, which can differ from the game area; centerView and fillLetterbox
        // work from the difference.
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // Off-screen buffer the size of the game area. It is static, so building a new screen
        // replaces the buffer earlier screens drew into.
        background = Image.createImage(MapView.screenWidth, MapView.screenHeight);
        graphics = background.getGraphics();
        // Read the stored panel style byte, creating the record on first run.
        try {
            // The store is created if absent. The first record added to a fresh store gets ID 1,
            // which is the ID read back on later runs.
            RecordStore recordstore = RecordStore.openRecordStore("tempRecord1", true);
            byte abyte0[] = new byte[1];
            if (recordstore.getNumRecords() < 1) {
                abyte0[0] = 0;
                recordstore.addRecord(abyte0, 0, abyte0.length);
                attemptCount = 0;
            }else
            {
                byte abyte1[] = recordstore.getRecord(1);
                attemptCount = abyte1[0];
            }
            recordstore.closeRecordStore();
        }
        catch(RecordStoreException recordstoreexception) {
            // On any record-store error attemptCount keeps its previous value, which is 0 unless an
            // earlier screen set it.
            recordstoreexception.printStackTrace();
        }
        
        // graphics draws into the buffer, so text drawn there uses the small font.
        graphics.setFont(font);
        mapRenderer = new MapView();
        sprites = new GameDataTables();
        // These vectors are static and created only once, so their contents survive when a new
        // screen is built.
        if(inventoryItems == null)
            inventoryItems = new Vector();
        if(bestiaryEntries == null)
            bestiaryEntries = new Vector();
        // Reset on every construction, overwriting whatever an earlier screen left; spotUnlocked 0
        // and 7 are likewise set to 1 each time.
        chapter = 23;
        spotUnlocked[0] = 1;
        spotUnlocked[7] = 1;
        // Allocated once with 31 slots; later screens reuse the same array.
        if(images == null)
            images = new Image[31];
        // These calls run last, after every field above holds its initial value.
        setScreen((byte)77);
        loadGame(0);
        GameDataTables.initGame();
    }
    
    public final void hideNotify() {
    }

    // Centers the fixed-size game area on a larger display.
    private void centerView(Graphics g) {
        // The shift binds looser than the minus, so this is half the size difference, rounded
        // down. A 240x320 canvas around a 176x208 area gives a shift of 32,56; a canvas smaller
        // than the area gives a negative shift.
        if(canvasWidth != MapView.screenWidth || canvasHeight != MapView.screenHeight)
            g.translate(canvasWidth - MapView.screenWidth >> 1, canvasHeight - MapView.screenHeight >> 1);
    }

    // Undoes the centering and paints black bars around the game area.
    private void fillLetterbox(Graphics g) {
        // Must undo exactly the shift centerView applied. When the sizes match both amounts are
        // zero, so calling this without a prior shift leaves the origin unchanged.
        g.translate(-(canvasWidth - MapView.screenWidth >> 1), -(canvasHeight - MapView.screenHeight >> 1));
        // Widens the clip to the whole canvas so the bars outside the game area are not cut off by
        // a clip set while drawing the game.
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(0);
        // Top bar; with a 240x320 canvas and a 176x208 area it is 56 pixels tall.
        g.fillRect(0, 0, canvasWidth, canvasHeight - MapView.screenHeight >> 1);
        // Bottom bar starts just below the area, at 208 + 56 = 264 in the same example.
        g.fillRect(0, MapView.screenHeight + (canvasHeight - MapView.screenHeight >> 1), canvasWidth, canvasHeight - MapView.screenHeight >> 1);
        // Left bar, 32 pixels wide in the example.
        g.fillRect(0, 0, canvasWidth - MapView.screenWidth >> 1, canvasHeight);
        // Right bar starts at 176 + 32 = 208 in the example.
        g.fillRect(MapView.screenWidth + (canvasWidth - MapView.screenWidth >> 1), 0, canvasWidth - MapView.screenWidth >> 1, canvasHeight);
    }

    /**
     * Switches to screen id and prepares what it draws on its first frame: the images that
     * nothing else loads, the map, and the list of the list screens. The caller sets prevScreen,
     * returnScreen and nextScreen itself. A key still pending is dropped, so it is not read again
     * by the new screen.
     */
    private void setScreen(byte id) {
        // MapView.loadMap reads the screen id, so it is set first.
        screenId = id;
        keyCode = 0;
        switch (id) {
            case 77:
            case 78:
            case 80:
                // The splash screens wait 3000 ms from here.
                startTime = System.currentTimeMillis();
                splashImage = loadImage("logo.png");
                break;
            case 81:
                // The loading screen fills images from these names, one pass per frame; entry 13
                // is loaded by the battle. The interface sheets are loaded once with them.
                imageNames = new String[images.length];
                for (int index = 0; index < imageNames.length; index++) {
                    imageNames[index] = new StringBuffer("sprite").append(index).append(".png").toString();
                }
                loadingStep = 0;
                uiSheet = loadImage("ui.png");
                digitImage = loadImage("digits.png");
                barSheet = loadImage("bars.png");
                cursorImage = loadImage("cursor.png");
                jobSheet = loadImage("jobs.png");
                faceSheet = loadImage("Portrait01.png");
                cardSheet = loadImage("cards.png");
                itemImages = new Image[1];
                itemImages[0] = loadImage("item0.png");
                break;
            case 100:
            case 114:
            case 115:
            case 121:
            case 122:
                // Each intro phase pans over a map of its own, from its start row.
                mapRenderer.loadMap(id == 100 ? 0 : id == 121 ? 7 : id == 122 ? 3 : id == 114 ? 10 : 1, 0, 0);
                mapRenderer.scrollX = 0;
                mapRenderer.scrollY = 0;
                break;
            case 123:
                shadeImage = loadImage("shade.png");
                break;
            case 124:
                gameTitle = "\u52C7\u8005\u4F20\u8BF4";
                splashImage = loadImage("title.png");
                walkerImage = loadImage("walker.png");
                bannerImage = loadImage("banner.png");
                break;
            case 102:
                // Leaving the title drops its banner and corners, so they are loaded again on every
                // return; its background is still the one screen 124 loaded.
                menuTitle = gameTitle;
                bannerImage = loadImage("banner.png");
                cornerImage = loadImage("corner.png");
                break;
            case 125:
                // The prologue: the hero enters at the top of map 18, the boss behind.
                focusState = -1;
                animFrame = 0;
                MapView.playerX = 64;
                MapView.playerY = 32;
                mapRenderer.loadMap(18, 0, 0);
                bossImage = loadImage("boss.png");
                break;
            case 127:
                splashImage = loadImage("worldmap.png");
                break;
            case 88:
                npcImage = loadImage("npc.png");
                break;
            case 98:
                // The town is drawn once into background, which the town screen shows.
                mapRenderer.loadMap(chapter, 0, 0);
                mapRenderer.draw(graphics, 1);
                // Entering a town tells its arrival event (trigger -1), as leaving it tells -2.
                triggerStoryEvent(-1);
                break;
            case 103:
                // A battle won on the field returns to 103 only while fieldReached is 1.
                fieldReached = 1;
                mapRenderer.loadMap(chapter, 0, 0);
                break;
            case 126: {
                // A battle. paint calls this right after the wipe that covered the field, on 103 or
                // on the prologue 125. The pending encounter is taken here: paint's test also fires on
                // focusState 3, which the prologue keeps during the battle, so a flag left set
                // would start the wipe and this set-up again on every frame.
                encounterPending = false;
                // The touched enemy's map and kind give the monster type. One to three of them fill
                // the target slots from slot 0, and a boss stands alone. Every slot gets a row,
                // because the target keys read enemyStats up to positions.length - 1; an empty slot
                // is marked like a fallen enemy, -1 in enemySlots and in the last column.
                int type = GameDataTables.stageMonsters[MapView.mapIndex][encounterType];
                int count = 1;
                if (bossFlag == 0) {
                    count = 1 + Math.abs(random.nextInt() % positions.length);
                }
                enemyStats = new int[positions.length][];
                enemySlots = new int[positions.length];
                spriteImages = new Image[positions.length];
                // Every type has a picture of its own, so no palette variant is asked for.
                Image enemyImage = loadEnemyImage(new byte[] {(byte) type, 0});
                for (int slot = 0; slot < positions.length; slot++) {
                    // Column 0 is the type, 1 to 16 its monsterStats row, and the last column stays 0
                    // while the enemy stands.
                    enemyStats[slot] = new int[GameDataTables.monsterStats[type].length + 2];
                    enemyStats[slot][0] = type;
                    System.arraycopy(GameDataTables.monsterStats[type], 0, enemyStats[slot], 1, GameDataTables.monsterStats[type].length);
                    if (slot < count) {
                        enemySlots[slot] = slot;
                        spriteImages[slot] = enemyImage;
                    } else {
                        enemySlots[slot] = -1;
                        enemyStats[slot][enemyStats[slot].length - 1] = -1;
                    }
                }
                // A monster met is entered in the picture book.
                addBestiaryEntry(type);
                // The loading screen leaves images[13] to the battle. An enemy can cast before the
                // party has chosen a skill, so the sheet for the enemies' skill is loaded now, by
                // the rule the skill menu uses.
                images[13] = null;
                if (enemyStats[0][12] == 0 || enemyStats[0][12] == 2 || enemyStats[0][12] == 25) {
                    images[13] = loadImage("MA-s01-1.png");
                } else {
                    images[13] = loadImage("MA-s01.png");
                }
                // Gauges start empty: one per fighting member, at most three, or a single one for
                // activeHero when partySize is 1. Drops and reward are counted from 0 again, since
                // a flight keeps neither.
                int members = GameDataTables.partySize;
                if (members > 3) {
                    members = 3;
                }
                GameDataTables.partyGauges = new int[members];
                GameDataTables.enemyGauges = new int[positions.length];
                GameDataTables.battleDropCount = 0;
                earnedExperience = 0;
                // The entry slide starts at state 0, frame 0, aiming at slot 0. The member cursor
                // starts on activeHero, which in a party of 1 is the only member that can act.
                battlePhase = 0;
                battleFrame = 0;
                activeIndex = 0;
                memberCursor = activeHero;
                skillIndex = 0;
                menuRow = 0;
                skillScroll = 0;
                actionConfirmed = false;
                noEscapeShown = false;
                skillUnavailable = false;
                // The result titles count from 0; the defeat exit waits for animStep to be
                // exactly 255, which the steps of 17 reach only from 0. The title and intro screens
                // leave other values in these.
                messageTimer = 0;
                animDelay = 0;
                animStep = 0;
                // The wipe that covered the field opens again over the battle; the party panels
                // wait for it.
                wipeActive = true;
                break;
            }
            case 84:
                // Mode 0 lists every recipe and whether it can be made; mode 1 lists the gems.
                itemList = new Vector();
                if (workshopMode == 0) {
                    for (int recipe = 0; recipe < GameData.gemRecipes.length; recipe++) {
                        int owned = 0;
                        int[][] materials = new int[GameData.gemRecipes[recipe].length / 2][2];
                        for (int pair = 0; pair < materials.length; pair++) {
                            for (int slot = 0; slot < inventoryItems.size(); slot++) {
                                InventoryItem item = (InventoryItem) inventoryItems.elementAt(slot);
                                if ((item.getCategory() == 3 || item.getCategory() == 4) && item.getId() == GameData.gemRecipes[recipe][pair << 1]) {
                                    if (item.getCount() >= GameData.gemRecipes[recipe][(pair << 1) + 1]) {
                                        owned++;
                                    }
                                    materials[pair][0] = slot;
                                    materials[pair][1] = item.getCount();
                                    break;
                                }
                            }
                        }
                        currentEntry = new ListEntry(3, recipe);
                        currentEntry.setAvailable(owned == materials.length ? 1 : 0);
                        currentEntry.setRequirements(materials);
                        itemList.addElement(currentEntry);
                    }
                } else {
                    listInventory(3, false);
                }
                break;
            case 85:
                // Mode 0 offers every weapon that has a price; mode 1 lists the weapons held, to sell.
                itemList = new Vector();
                smithImage = loadImage("smith.png");
                if (smithMode == 0) {
                    for (int weapon = 0; weapon < GameData.weaponStats.length; weapon++) {
                        if (GameData.weaponStats[weapon][9] > 0) {
                            itemList.addElement(new ListEntry(0, weapon));
                        }
                    }
                } else {
                    listInventory(0, false);
                }
                break;
            case 86:
                // The shop opens on category 1, the first of its 1 to 3 cycle. Mode 0 lists the
                // town's stock, mode 1 what is held.
                itemList = new Vector();
                tabIndex = 1;
                if (shopMode != 0) {
                    listInventory(1, false);
                } else {
                    for (int i = 0; i < GameData.shopStock[chapter - 23].length - 1; i += 2) {
                        if (GameData.shopStock[chapter - 23][i] == 1) {
                            itemList.addElement(new ListEntry(1, GameData.shopStock[chapter - 23][i + 1]));
                        }
                    }
                }
                break;
            case 95:
                itemList = new Vector();
                listInventory(itemCategory < 4 ? itemCategory : 5, true);
                break;
            case 96:
                // A lone member is party slot 1 (activeHero), as the party screen's own back and
                // close set it; otherwise the first visit shows and changes hero row 0.
                if (GameDataTables.partySize <= 1) {
                    selectedIndex = 1;
                }
                break;
            case 97:
                questCursor = 0;
                if (returnScreen == 98) {
                    // The board lists five bounties; questTargets holds the target of each row.
                    menuBase = 0;
                    for (int row = 0; row < questTargets.length; row++) {
                        questTargets[row] = GameData.bountyTable[menuBase + 4 - row][1];
                    }
                } else {
                    // Browsing lists the quests taken, the activeQuests rows flagged 1.
                    eligibleIdx = new int[activeQuests.length];
                    eligibleCount = 0;
                    for (int row = 0; row < activeQuests.length; row++) {
                        if (activeQuests[row][0] == 1) {
                            eligibleIdx[eligibleCount++] = row;
                        }
                    }
                    questListIndex = 0;
                    questCursor = eligibleIdx[0];
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills itemList with the inventory stacks of one category, each with its position and
     * count. With items set, category 3 also takes category 4, as the item lists show them.
     */
    private void listInventory(int category, boolean items) {
        for (int i = 0; i < inventoryItems.size(); i++) {
            InventoryItem item = (InventoryItem) inventoryItems.elementAt(i);
            if (item.getCategory() == category || items && category == 3 && item.getCategory() == 4) {
                (currentEntry = new ListEntry(item.getCategory(), item.getId())).setIndex(i);
                currentEntry.setCount(item.getCount());
                itemList.addElement(currentEntry);
            }
        }
    }

   /**
    * Per-frame entry point. It centres the view, sets the font, runs handleInput, picks and plays
    * the track, draws the screen chosen by screenId, then fills the letterbox. Input is handled
    * before drawing, so a key press shows in the same frame. A case that calls setScreen still
    * finishes its own drawing for that frame.
    */
   public final void paint(Graphics graphics) {
      this.centerView(graphics);
      graphics.setFont(this.font);
      // Recomputed every frame from fame in whole thousands. For example, 25000 gives 25
      // and 999 gives 0.
      fameThousands = GameDataTables.fame / 1000;
      this.handleInput();
      // A pending encounter on the field screen (or focusState 3) starts a wipe. While drawWipe leaves
      // wipeActive set, paint returns at once, which skips the music, the screen switch and
      // fillLetterbox for that frame. Only after the wipe clears the flag is a track picked and
      // screen 126 opened.
      if(encounterPending && (screenId == 103 || this.focusState == 3)) {
         wipeActive = true;
         this.drawWipe(graphics);
         if(wipeActive) {
            return;
         }

         // Random.nextInt() can be negative, and a negative odd value gives -1 here, so this test
         // is really even versus odd: even picks track 1, odd picks track 3.
         if(this.random.nextInt() % 2 == 0) {
            requestedTrack = 1;
         } else {
            requestedTrack = 3;
         }

         this.setScreen((byte)126);
      } else {
         encounterPending = false;
      }

      // On the field screen the track follows the chapter: 0 to 6 use 5, 7 to 12 use 6, 13 and
      // above use 7. This overrides whatever requestedTrack another screen left behind.
      if(screenId == 103) {
         if(chapter <= 6) {
            requestedTrack = 5;
         } else if(chapter <= 12) {
            requestedTrack = 6;
         } else {
            requestedTrack = 7;
         }
      }

      // playTrack is called on every frame with requestedTrack. Screen 98 calls it a second
      // time after replacing requestedTrack.
      this.playTrack(requestedTrack);
      switch(screenId) {
      case 11:
         this.drawTextPage(graphics);
         break;
      case 13:
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         graphics.setColor(255, 255, 255);
         graphics.drawString("请稍候...", 0, MapView.screenHeight - 20, 0);
         break;
      case 14:
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         graphics.setColor(255, 255, 255);
         // Anchor 17 is HCENTER | TOP, so the text is centred on x.
         graphics.drawString("发送成功", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
         graphics.drawString("继续", MapView.screenWidth / 2, MapView.screenHeight - 20, 17);
         break;
      case 15:
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         graphics.setColor(255, 255, 255);
         graphics.drawString("发送失败", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
         graphics.drawString("重试", 0, MapView.screenHeight - 20, 0);
         graphics.drawString("返回", MapView.screenWidth - 40, MapView.screenHeight - 20, 0);
         break;
      case 16:
         drawRechargePrompt(graphics);
         break;
      case 17:
         drawLevelBoostPrompt(graphics);
         break;
      case 18:
         drawUnlockPrompt(graphics);
         break;
      case 19:
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         graphics.setColor(255, 255, 255);
         graphics.drawString("发送成功", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
         graphics.drawString("返回", MapView.screenWidth - 20, MapView.screenHeight - 20, 17);
         break;
      case 77:
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         this.frameTime = System.currentTimeMillis();
         graphics.drawImage(this.splashImage, MapView.screenWidth / 2 - this.splashImage.getWidth() / 2, MapView.screenHeight / 2 - this.splashImage.getHeight() / 2, 0);
         // The splash stays up until 3000 ms have passed since startTime. Its image is released
         // and the chain continues 78 → 77 → 81.
         if(this.frameTime - startTime >= 3000L) {
            this.splashImage = null;
            this.setScreen((byte)81);
         }
         break;
      case 78:
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         this.frameTime = System.currentTimeMillis();
         graphics.drawImage(this.splashImage, MapView.screenWidth / 2 - this.splashImage.getWidth() / 2, MapView.screenHeight / 2 - this.splashImage.getHeight() / 2, 0);
         if(this.frameTime - startTime >= 3000L) {
            this.splashImage = null;
            this.setScreen((byte)77);
         }
         break;
      case 79:
         // The save result banner shows for 20 frames. The counter is reset before screen 104 opens, so
         // the next banner starts from zero.
         if(this.flashCounter < 20) {
            this.drawFramedBox(graphics, MapView.screenWidth / 2 - 75, MapView.screenHeight / 2 - 10, 150, 30, 4539467, 0);
            graphics.setColor(15709440);
            graphics.drawString(this.saveResultTexts[this.saveResult], MapView.screenWidth / 2, MapView.screenHeight / 2 - 8, 17);
            ++this.flashCounter;
         } else {
            this.flashCounter = 0;
            screenId = 104;
         }
         break;
      case 80:
      case 100:
      case 114:
      case 115:
      case 121:
      case 122:
      case 123:
      case 124:
         this.paintIntro(screenId, graphics);
         break;
      case 81:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         graphics.setColor(15709440);
         graphics.drawString(this.uiTexts[0], 10, MapView.screenHeight / 2 - 20, 0);
         graphics.setColor(5456099);
         graphics.fillRect(10, MapView.screenHeight / 2 + 10, MapView.screenWidth - 20, 4);
         graphics.setColor(2023220);
         // The bar grows by loadingStep steps over mapRenderer.imageNames.length +
         // imageNames.length - 4. On a 176 px screen the full bar is 156 px, so with a divisor of
         // 20, step 5 fills 5 * 156 / 20 = 39 px. The divisor must not be zero.
         graphics.fillRect(10, MapView.screenHeight / 2 + 10, this.loadingStep * (MapView.screenWidth - 20) / (this.mapRenderer.imageNames.length + this.imageNames.length - 4), 4);
         // Once loadingStep reaches imageNames.length, imageNames is dropped and screen 100 opens.
         // This case must not be painted again afterwards, or imageNames.length would throw a
         // NullPointerException.
         if(this.loadingStep >= this.imageNames.length) {
            this.splashImage = null;
            this.frameCounter = 0;
            this.setScreen((byte)100);
            this.imageNames = null;
         } else {
            // Each pass loads only the images still null, so later passes just advance the
            // counter. Index 13 is never loaded here and keeps whatever it held.
            for(int index = 0; index < this.imageNames.length; ++index) {
               if(images[index] == null && index != 13) {
                  images[index] = this.loadImage(this.imageNames[index]);
               }
            }

            ++this.loadingStep;
         }
         break;
      case 82:
         this.drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
         this.drawPagedText(graphics, GameData.introStory, 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
         break;
      case 84:
         drawBackground(graphics);
         graphics.setColor(731227);
         graphics.fillRect(0 + this.offsetX, this.offsetY, this.panelWidth, this.panelHeight);
         drawPanelTab(graphics, 0 + this.offsetX, this.offsetY, 74, 20, 0);
         graphics.setColor(16777215);
         if(this.workshopMode == 0) {
            graphics.drawString(this.craftLabels[0], 37 + this.offsetX, this.offsetY + 1, 17);
         } else if(this.workshopMode == 1) {
            if(this.workshopStep < 2) {
               // workshopStep below 2 gives a title index of workshopStep + 1 + workshopCategory; 2 or more
               // always gives 2 + workshopCategory. For example, workshopStep 0 with workshopCategory 1 picks
               // craftLabels[2].
               graphics.drawString(this.craftLabels[this.workshopStep + 1 + this.workshopCategory], 37 + this.offsetX, this.offsetY + 1, 17);
            } else {
               graphics.drawString(this.craftLabels[2 + this.workshopCategory], 37 + this.offsetX, this.offsetY + 1, 17);
            }
         }

         graphics.setColor(0);
         // The frame is three nested sets of lines, one pixel apart, in black, a mid tone and a
         // dark tone. It sits below the 20 px title tab and around the 53 px footer.
         graphics.drawLine(3 + this.offsetX, this.offsetY + 20, this.panelWidth - 3 + this.offsetX, this.offsetY + 20);
         graphics.drawLine(2 + this.offsetX, this.offsetY + 21, 2 + this.offsetX, this.offsetY + this.panelHeight - 53);
         graphics.drawLine(this.panelWidth - 3 + this.offsetX, this.offsetY + 21, this.panelWidth - 3 + this.offsetX, this.offsetY + this.panelHeight - 53);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 53, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 53);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 1, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 1);
         graphics.setColor(7667456);
         graphics.drawLine(2 + this.offsetX, this.offsetY + 19, this.panelWidth - 2 + this.offsetX, this.offsetY + 19);
         graphics.drawLine(1 + this.offsetX, this.offsetY + 20, 1 + this.offsetX, this.offsetY + this.panelHeight - 53);
         graphics.drawLine(this.panelWidth - 2 + this.offsetX, this.offsetY + 20, this.panelWidth - 2 + this.offsetX, this.offsetY + this.panelHeight - 53);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 52, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 52);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 2, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 2);
         graphics.setColor(3504896);
         graphics.drawLine(1 + this.offsetX, this.offsetY + 18, this.panelWidth - 1 + this.offsetX, this.offsetY + 18);
         graphics.drawLine(0 + this.offsetX, this.offsetY + 19, 0 + this.offsetX, this.offsetY + this.panelHeight - 53);
         graphics.drawLine(this.panelWidth - 1 + this.offsetX, this.offsetY + 19, this.panelWidth - 1 + this.offsetX, this.offsetY + this.panelHeight - 53);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 51, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 51);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 3, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 3);
         graphics.setColor(930435);

         // The row bar count is the panel height minus the 22 px header and 34 px footer, in 19 px
         // rows, less one. For example, a 200 px panel gives (200 - 56) / 19 - 1 = 6.
         for(int row = 0; row < (this.panelHeight - 22 - 34) / 19 - 1; ++row) {
            graphics.fillRoundRect(4 + this.offsetX, this.offsetY + 22 + row * 19, this.panelWidth - 8, 18, 6, 6);
         }

         // At most 7 rows are shown, starting at listScroll. listScroll plus the row count must
         // not exceed itemList.size(), or elementAt throws.
         if(this.workshopMode == 0 || this.workshopStep == 0) {
            int rows;
            if(itemList.size() > 7) {
               rows = 7;
            } else {
               rows = itemList.size();
            }

            for(int row = 0 + listScroll; row < rows + listScroll; ++row) {
               // getHeight() gives the item's table row; which table it indexes depends on workshopMode
               // and workshopCategory.
               int id = ((ListEntry)itemList.elementAt(row)).getId();
               // An iconTable row holds the sheet index into itemImages, followed by the source
               // x, y, width and height of the icon.
               this.drawImageRegion(graphics, 21 + this.offsetX, this.offsetY + 23 + (row - listScroll) * 19, itemImages[GameData.iconTable[GameData.itemStats[id][1]][0]], GameData.iconTable[GameData.itemStats[id][1]][1], GameData.iconTable[GameData.itemStats[id][1]][2], GameData.iconTable[GameData.itemStats[id][1]][3], GameData.iconTable[GameData.itemStats[id][1]][4]);
               graphics.setColor(16777215);
               graphics.drawString(GameData.itemTable[GameData.itemStats[id][2]][0], this.panelWidth / 4 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
               graphics.setColor(15709440);
               // The right-hand column shows the last element of the row, so rows of different
               // lengths still show their final value.
               graphics.drawString(String.valueOf(GameData.itemStats[id][GameData.itemStats[id].length - 1]), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
            }
         } else if(this.workshopMode == 1) {
            int rows;
            if(itemList.size() > 7) {
               rows = 7;
            } else {
               rows = itemList.size();
            }

            for(int row = 0 + listScroll; row < rows + listScroll; ++row) {
               int id = ((ListEntry)itemList.elementAt(row)).getId();
               // workshopCategory selects the weapon tables when 0 and the armor tables otherwise.
               if(this.workshopCategory == 0) {
                  this.drawImageRegion(graphics, 21 + this.offsetX, this.offsetY + 23 + (row - listScroll) * 19, itemImages[GameData.iconTable[GameData.weaponIcons[id]][0]], GameData.iconTable[GameData.weaponIcons[id]][1], GameData.iconTable[GameData.weaponIcons[id]][2], GameData.iconTable[GameData.weaponIcons[id]][3], GameData.iconTable[GameData.weaponIcons[id]][4]);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.weaponNames[GameData.weaponStats[id][2]], this.panelWidth / 4 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
                  graphics.setColor(15709440);
                  graphics.drawString(String.valueOf(GameData.weaponStats[id][GameData.weaponStats[id].length - 1]), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
               } else {
                  this.drawImageRegion(graphics, 21 + this.offsetX, this.offsetY + 23 + (row - listScroll) * 19, itemImages[GameData.iconTable[GameData.armorStats[id][1]][0]], GameData.iconTable[GameData.armorStats[id][1]][1], GameData.iconTable[GameData.armorStats[id][1]][2], GameData.iconTable[GameData.armorStats[id][1]][3], GameData.iconTable[GameData.armorStats[id][1]][4]);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.armorNames[GameData.armorStats[id][2]], this.panelWidth / 4 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
                  graphics.setColor(15709440);
                  graphics.drawString(String.valueOf(GameData.armorStats[id][GameData.armorStats[id].length - 1]), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
               }
            }
         }

         // The footer reads the entry under the cursor. workshopCursor is the visible row, and workshopCursor
         // + listScroll must be a valid list index.
         if(itemList.size() > 0 && this.workshopStep == 0) {
            // The 12 × 7 region at 62, 24 in uiSheet is the selection marker used throughout
            // these screens.
            this.drawImageRegion(graphics, 7 + this.offsetX, this.offsetY + 26 + this.workshopCursor * 19, uiSheet, 62, 24, 12, 7);
            int id = ((ListEntry)itemList.elementAt(this.workshopCursor + listScroll)).getId();
            graphics.setColor(0);
            graphics.drawString(this.statBonusLabels[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            graphics.drawString(this.statBonusLabels[1], this.panelWidth / 3 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            // panelWidth / 3 << 1 is two thirds of the panel width; for example, 176 gives 58 << 1
            // = 116. The labels start at the left edge, one third and two thirds.
            graphics.drawString(this.statBonusLabels[3], (this.panelWidth / 3 << 1) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            graphics.drawString(this.statBonusLabels[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
            graphics.setColor(16777215);
            graphics.drawString(String.valueOf(GameData.itemStats[id][4]), 13 + this.font.stringWidth(this.statBonusLabels[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            graphics.drawString(String.valueOf(GameData.itemStats[id][5]), this.panelWidth / 3 + 6 + this.font.stringWidth(this.statBonusLabels[1]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            graphics.drawString(String.valueOf(GameData.itemStats[id][7]), (this.panelWidth / 3 << 1) + 6 + this.font.stringWidth(this.statBonusLabels[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            // Column 9 is a skillNames index. A negative value means no skill, and uiTexts[5] is
            // shown instead.
            if(GameData.itemStats[id][9] >= 0) {
               graphics.drawString(GameData.skillNames[GameData.itemStats[id][9]], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
            } else {
               graphics.drawString(this.uiTexts[5], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
            }
         }

         if(itemList.size() > 0 && this.workshopStep == 1) {
            int id = ((ListEntry)itemList.elementAt(this.workshopCursor + listScroll)).getId();
            if(this.workshopMode == 1) {
               graphics.setColor(0);
               graphics.drawString(this.statBonusLabels[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[1], this.panelWidth / 3 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[3], (this.panelWidth / 3 << 1) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(16777215);
               if(this.workshopCategory == 0) {
                  graphics.drawString(String.valueOf(GameData.weaponStats[id][5]), 13 + this.font.stringWidth(this.statBonusLabels[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  graphics.drawString(String.valueOf(GameData.weaponStats[id][6]), this.panelWidth / 3 + 6 + this.font.stringWidth(this.statBonusLabels[1]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  graphics.drawString(String.valueOf(GameData.weaponStats[id][8]), (this.panelWidth / 3 << 1) + 6 + this.font.stringWidth(this.statBonusLabels[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  if(GameData.weaponStats[id][10] >= 0) {
                     graphics.drawString(GameData.skillNames[GameData.weaponStats[id][10]], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  } else {
                     graphics.drawString(this.uiTexts[5], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  }
               } else {
                  graphics.drawString(String.valueOf(GameData.armorStats[id][5]), 13 + this.font.stringWidth(this.statBonusLabels[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  graphics.drawString(String.valueOf(GameData.armorStats[id][6]), this.panelWidth / 3 + 6 + this.font.stringWidth(this.statBonusLabels[1]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  graphics.drawString(String.valueOf(GameData.armorStats[id][8]), (this.panelWidth / 3 << 1) + 6 + this.font.stringWidth(this.statBonusLabels[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  if(GameData.armorStats[id][10] >= 0) {
                     graphics.drawString(GameData.skillNames[GameData.armorStats[id][10]], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  } else {
                     graphics.drawString(this.uiTexts[5], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  }
               }

               this.drawImageRegion(graphics, 7 + this.offsetX, this.offsetY + 26 + this.workshopCursor * 19, uiSheet, 62, 24, 12, 7);
            } else if(this.workshopMode == 0) {
               // Each getGrid() row holds the amount on hand at [row][1]. gemRecipes[id]
               // stores pairs, the item at 2 * row and the required amount at 2 * row + 1, so row
               // 2 reads entries 4 and 5.
               int[][] requirements = ((ListEntry)itemList.elementAt(this.workshopCursor + listScroll)).getRequirements();
               this.drawFramedBox(graphics, this.panelWidth / 2 - 70 + this.offsetX, this.offsetY + 50, 140, requirements.length * (this.font.getHeight() + 4) + 12, 0, 0);

               for(int row = 0; row < requirements.length; ++row) {
                  // An unmet requirement is drawn grey. The text reads required / on hand.
                  if(requirements[row][1] < GameData.gemRecipes[id][(row << 1) + 1]) {
                     graphics.setColor(7889249);
                  } else {
                     graphics.setColor(16777215);
                  }

                  graphics.drawString(GameData.itemTable[GameData.gemRecipes[id][row << 1]][0], this.panelWidth / 2 - 64 + this.offsetX, this.offsetY + 56 + (this.font.getHeight() + 4) * row, 0);
                  graphics.drawString((new StringBuffer(String.valueOf(GameData.gemRecipes[id][(row << 1) + 1]))).append("/").append(requirements[row][1]).toString(), this.panelWidth / 2 + 55 + this.offsetX, this.offsetY + 56 + (this.font.getHeight() + 4) * row, 24);
               }

               String text;
               // getAvailable() of 0 means the item cannot be made, so the yes/no options are not
               // drawn. actionEnabled is the flag that enables those options.
               if(((ListEntry)itemList.elementAt(this.workshopCursor + listScroll)).getAvailable() == 0) {
                  text = this.uiTexts[57];
                  this.actionEnabled = false;
               } else {
                  text = (new StringBuffer(String.valueOf(this.uiTexts[58]))).append(GameData.itemTable[id][0]).toString();
                  this.actionEnabled = true;
               }

               graphics.setColor(16777215);
               graphics.drawString(text, 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               if(!this.actionEnabled) {
                  graphics.setColor(15709440);
                  graphics.drawString(GameData.itemTable[id][0], 17 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, 0);
               }

               if(this.actionEnabled) {
                  for(int option = 0; option < this.yesNoLabels.length; ++option) {
                     if(option == this.workshopConfirmOption) {
                        graphics.setColor(15709440);
                     } else {
                        graphics.setColor(16777215);
                     }

                     // The two options sit at one quarter and three quarters of the width: a 176
                     // px panel puts them at x = 44 and x = 132. The marker is drawn 14 px left of
                     // the highlighted one.
                     graphics.drawString(this.yesNoLabels[option], this.panelWidth / 4 + (this.panelWidth / 4 << 1) * option + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  }

                  this.drawImageRegion(graphics, this.panelWidth / 4 + (this.panelWidth / 4 << 1) * this.workshopConfirmOption - 14 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, uiSheet, 62, 24, 12, 7);
               }
            }
         }

         if(itemList.size() > 0 && this.workshopStep == 2) {
            int id = ((ListEntry)itemList.elementAt(this.workshopCursor + listScroll)).getId();
            String text;
            // Column 4 at 0 on the selected weapon or armor disables the action, with a separate
            // message for each kind.
            if(this.workshopCategory == 0 && GameData.weaponStats[id][4] == 0) {
               text = this.uiTexts[59];
               this.actionEnabled = false;
            } else if(this.workshopCategory == 1 && GameData.armorStats[id][4] == 0) {
               text = this.uiTexts[60];
               this.actionEnabled = false;
            } else {
               this.actionEnabled = true;
               text = (new StringBuffer(String.valueOf(this.uiTexts[61]))).append(GameData.itemTable[this.selectedMaterial[0]][0]).toString();
            }

            graphics.setColor(16777215);
            graphics.drawString(text, 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            if(this.actionEnabled) {
               for(int option = 0; option < this.yesNoLabels.length; ++option) {
                  if(option == this.workshopConfirmOption) {
                     graphics.setColor(15709440);
                  } else {
                     graphics.setColor(16777215);
                  }

                  graphics.drawString(this.yesNoLabels[option], this.panelWidth / 4 + (this.panelWidth / 4 << 1) * option + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               }

               this.drawImageRegion(graphics, this.panelWidth / 4 + (this.panelWidth / 4 << 1) * this.workshopConfirmOption - 14 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, uiSheet, 62, 24, 12, 7);
            }
         }

         // The scroll bar appears only when there are more entries than the seven visible rows.
         if(itemList.size() > 7) {
            this.drawScrollBar(graphics, this.panelWidth - 14 + this.offsetX, this.offsetY + 21, this.panelHeight - 73, this.workshopCursor + listScroll, itemList.size());
         }
         break;
      case 85: {
         drawBackground(graphics);
         graphics.setColor(0);
         graphics.fillRect(0 + this.offsetX, this.offsetY, this.panelWidth, this.panelHeight);
         this.drawRoundedBox(graphics, this.panelWidth / 2 + 20 + this.offsetX, this.offsetY + 2, this.panelWidth / 2 - 20, 16, 0);
         this.drawImageRegion(graphics, this.panelWidth / 2 + 26 + this.offsetX, this.offsetY + 5, this.digitImage, 100, 10, 11, 11);
         this.drawNumber(graphics, GameDataTables.partyGold, this.panelWidth / 2 + 42 + this.offsetX, this.offsetY + 7, 0);
         graphics.setColor(15709440);
         int size = itemList.size();
         if(itemList.size() > 9) {
            size = 9;
         }

         // Up to 9 items are placed in a 3 × 3 grid starting at smithScroll. The column is (slot
         // - smithScroll) % 3 and the row is (slot - smithScroll) / 3, at quarter-width and
         // fifth-height steps. The fifth visible item lands in column 1, row 1.
         for(int slot = this.smithScroll; slot < size + this.smithScroll; ++slot) {
            int id = ((ListEntry)itemList.elementAt(slot)).getId();
            this.drawImageRegion(graphics, this.panelWidth / 4 * ((slot - this.smithScroll) % 3 + 1) - this.smithImage.getWidth() / 4 + this.offsetX, this.offsetY + this.panelHeight / 5 * ((slot - this.smithScroll) / 3 + 1) - this.smithImage.getHeight() + 16, this.smithImage, 0, 0, this.smithImage.getWidth() / 2, this.smithImage.getHeight());
            this.drawImageRegion(graphics, this.panelWidth / 4 * ((slot - this.smithScroll) % 3 + 1) - GameData.iconTable[GameData.weaponStats[id][1]][3] / 2 + this.offsetX, this.offsetY + this.panelHeight / 5 * ((slot - this.smithScroll) / 3 + 1) - GameData.iconTable[GameData.weaponStats[id][1]][4] + 6, itemImages[GameData.iconTable[GameData.weaponStats[id][1]][0]], GameData.iconTable[GameData.weaponStats[id][1]][1], GameData.iconTable[GameData.weaponStats[id][1]][2], GameData.iconTable[GameData.weaponStats[id][1]][3], GameData.iconTable[GameData.weaponStats[id][1]][4]);
         }

         this.drawWindowFrame(graphics, 0 + this.offsetX, this.offsetY + this.panelHeight - 63, this.panelWidth, 63, 0);
         // An empty list shows uiTexts[9] instead of the details.
         if(itemList.size() > 0) {
            int id = ((ListEntry)itemList.elementAt(this.smithCursor + this.smithScroll)).getId();
            // The marker alternates between two cursorFrames entries on battleFrame parity. Each
            // entry is the source x, y, width and height in uiSheet.
            this.drawImageRegion(graphics, this.panelWidth / 4 * (this.smithCursor % 3 + 1) - this.smithImage.getWidth() / 4 + 5 + this.offsetX, this.offsetY + this.panelHeight / 5 * (this.smithCursor / 3 + 1) - GameData.iconTable[GameData.weaponStats[id][1]][4] - this.cursorFrames[this.battleFrame % 2][3] + 10, uiSheet, this.cursorFrames[this.battleFrame % 2][0], this.cursorFrames[this.battleFrame % 2][1], this.cursorFrames[this.battleFrame % 2][2], this.cursorFrames[this.battleFrame % 2][3]);
            graphics.setColor(15709440);
            graphics.drawString(GameData.weaponNames[id], 14 + this.offsetX, this.offsetY + this.panelHeight - 52, 0);
            graphics.setColor(16777215);
            graphics.drawString((new StringBuffer(String.valueOf(this.uiTexts[6]))).append(GameData.weaponStats[id][5]).toString(), 14 + this.offsetX, this.offsetY + this.panelHeight - 46 + this.font.getHeight(), 0);
            if(GameData.weaponStats[id][9] > 0) {
               graphics.drawString((new StringBuffer(String.valueOf(this.uiTexts[7]))).append(GameData.weaponStats[id][9]).toString(), this.panelWidth / 2 + this.offsetX, this.offsetY + this.panelHeight - 46 + this.font.getHeight(), 0);
            } else {
               graphics.drawString(this.uiTexts[8], this.panelWidth / 2 + this.offsetX, this.offsetY + this.panelHeight - 42 + this.font.getHeight(), 0);
            }
         } else {
            graphics.setColor(15709440);
            graphics.drawString(this.uiTexts[9], this.panelWidth / 2 + this.offsetX, this.offsetY + this.panelHeight / 2 - this.font.getHeight(), 17);
         }

         // The popup reads itemList at smithCursor + smithScroll without a size test, so smithPromptState
         // must only be 1 while the list is non-empty.
         if(this.smithPromptState == 1) {
            int id = ((ListEntry)itemList.elementAt(this.smithCursor + this.smithScroll)).getId();
            this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY, this.panelWidth, (this.font.getHeight() + 2 << 1) + 16, 1973789);
            // Mode 0 needs a column 9 cost within partyGold, the balance drawn in the header. The
            // other mode needs a cost above 0. pendingGold is set only when the action is enabled.
            String text;
            if(this.smithMode == 0) {
               if(GameData.weaponStats[id][9] <= GameDataTables.partyGold) {
                  text = (new StringBuffer(String.valueOf(this.uiTexts[10]))).append(GameData.weaponNames[id]).toString();
                  this.pendingGold = GameData.weaponStats[id][9];
                  this.actionEnabled = true;
               } else {
                  text = (new StringBuffer(String.valueOf(this.uiTexts[11]))).append(GameData.weaponNames[id]).toString();
                  this.actionEnabled = false;
               }
            } else if(GameData.weaponStats[id][9] > 0) {
               text = (new StringBuffer(String.valueOf(this.uiTexts[12]))).append(GameData.weaponNames[id]).toString();
               this.pendingGold = GameData.weaponStats[id][9];
               this.actionEnabled = true;
            } else {
               text = (new StringBuffer(String.valueOf(GameData.weaponNames[id]))).append(this.uiTexts[13]).toString();
               this.actionEnabled = false;
            }

            graphics.setColor(16777215);
            if(this.smithMode == 0 && !this.actionEnabled) {
               graphics.drawString(text, 5 + this.offsetX, this.offsetY + 10, 0);
               graphics.setColor(15709440);
               graphics.drawString(this.uiTexts[14], 16 + this.offsetX, this.offsetY + 10 + 4 + this.font.getHeight(), 0);
            } else {
               graphics.drawString(text, 7 + this.offsetX, this.offsetY + 10, 0);
            }

            if(this.actionEnabled) {
               for(int option = 0; option < this.yesNoLabels.length; ++option) {
                  if(option == this.smithConfirmOption) {
                     graphics.setColor(15709440);
                  } else {
                     graphics.setColor(16777215);
                  }

                  graphics.drawString(this.yesNoLabels[option], this.panelWidth / 4 + (this.panelWidth / 4 << 1) * option + this.offsetX, this.offsetY + 10 + 4 + this.font.getHeight(), 0);
               }

               this.drawImageRegion(graphics, this.panelWidth / 4 + (this.panelWidth / 4 << 1) * this.smithConfirmOption - 14 + this.offsetX, this.offsetY + 10 + 6 + this.font.getHeight(), uiSheet, 62, 24, 12, 7);
            }
         }
         break;
      }
      case 86: {
         drawBackground(graphics);
         this.drawPanel(graphics);
         this.drawRoundedBox(graphics, this.panelWidth / 2 + 25 + this.offsetX, this.offsetY + 2, this.panelWidth / 2 - 25, 16, 0);
         this.drawImageRegion(graphics, this.panelWidth / 2 + 31 + this.offsetX, this.offsetY + 5, this.digitImage, 100, 10, 11, 11);
         this.drawNumber(graphics, GameDataTables.partyGold, this.panelWidth / 2 + 47 + this.offsetX, this.offsetY + 7, 0);
         graphics.setColor(16777215);
         graphics.drawString(this.categoryLabels[this.tabIndex], 37 + this.offsetX, this.offsetY + 3, 17);
         int rows;
         if(itemList.size() > 7) {
            rows = 7;
         } else {
            rows = itemList.size();
         }

         String text = null;

         for(int row = 0 + listScroll; row < rows + listScroll; ++row) {
            int id = ((ListEntry)itemList.elementAt(row)).getId();
            // Each ListEntry in itemList carries the item kind in getWidth() (0 weapon, 1 armor, 2
            // accessory, 3 and 4 itemStats, 5 price tables) and the table row in getHeight().
            drawItemSlot(graphics, ((ListEntry)itemList.elementAt(row)).getCategory(), id, 21 + this.offsetX, this.offsetY + 23 + (row - listScroll) * 19, this.panelWidth / 4 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19);
            switch(((ListEntry)itemList.elementAt(row)).getCategory()) {
            case 1:
               if(GameData.armorStats[id][9] > 0) {
                  graphics.setColor(15709440);
                  // The price shown is divided by shopMode * 3 + 1. Mode 0 shows the full price
                  // and mode 1 a quarter, truncated: 10 shows as 2. The divisor is never zero for
                  // a shopMode of 0 or more.
                  graphics.drawString(String.valueOf(GameData.armorStats[id][9] / (this.shopMode * 3 + 1)), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
               } else {
                  graphics.setColor(16777215);
                  graphics.drawString(this.uiTexts[4], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + (row - listScroll) * 19, 0);
               }
               break;
            case 2:
               if(GameData.accessoryStats[id][9] > 0) {
                  graphics.setColor(15709440);
                  graphics.drawString(String.valueOf(GameData.accessoryStats[id][9] / (this.shopMode * 3 + 1)), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
               } else {
                  graphics.setColor(16777215);
                  graphics.drawString(this.uiTexts[4], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + (row - listScroll) * 19, 0);
               }
               break;
            case 3:
            case 4:
               // Skill rows with fewer than 6 entries keep their price in column 3; longer rows
               // keep it in column 8. In a short row, a price of 0 or less shows uiTexts[4]
               // instead.
               if(GameData.itemStats[id].length < 6) {
                  if(GameData.itemStats[id][3] > 0) {
                     graphics.setColor(15709440);
                     graphics.drawString(String.valueOf(GameData.itemStats[id][3] / (this.shopMode * 3 + 1)), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
                  } else {
                     graphics.setColor(16777215);
                     graphics.drawString(this.uiTexts[4], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + (row - listScroll) * 19, 0);
                  }
               } else {
                  graphics.setColor(15709440);
                  graphics.drawString(String.valueOf(GameData.itemStats[id][8] / (this.shopMode * 3 + 1)), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - listScroll) * 19, 0);
               }
               break;
            default:
               break;
            }
         }

         if(itemList.size() > 0 && this.shopPromptState == 0) {
            this.drawImageRegion(graphics, 7 + this.offsetX, this.offsetY + 26 + this.shopCursor * 19, uiSheet, 62, 24, 12, 7);
            int id = ((ListEntry)itemList.elementAt(this.shopCursor + listScroll)).getId();
            switch(((ListEntry)itemList.elementAt(this.shopCursor + listScroll)).getCategory()) {
            case 1:
               graphics.setColor(0);
               graphics.drawString(this.statBonusLabels[1], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[2], this.panelWidth / 3 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[3], (this.panelWidth / 3 << 1) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.armorStats[id][6]), 13 + this.font.stringWidth(this.statBonusLabels[1]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][7]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.statBonusLabels[2]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][8]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.statBonusLabels[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               if(GameData.armorStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.armorStats[id][10]], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               } else {
                  graphics.drawString(this.uiTexts[5], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               }
               break;
            case 2:
               graphics.setColor(0);
               graphics.drawString(this.statBonusLabels[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[2], this.panelWidth / 3 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[3], (this.panelWidth / 3 << 1) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][5]), 13 + this.font.stringWidth(this.statBonusLabels[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][7]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.statBonusLabels[2]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][8]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.statBonusLabels[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               if(GameData.accessoryStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.accessoryStats[id][10]], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               } else {
                  graphics.drawString(this.uiTexts[5], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               }
               break;
            case 3:
            case 4:
               graphics.setColor(0);
               graphics.drawString(this.effectLabel, 7 + this.offsetX, this.offsetY + this.panelHeight - (this.font.getHeight() << 1) - 4, 0);
               graphics.setColor(15709440);
               graphics.drawString(GameData.itemTable[GameData.itemStats[id][2]][1], 4 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, 0);
               break;
            default:
               break;
            }
         } else if(this.shopPromptState == 1) {
            int id = ((ListEntry)itemList.elementAt(this.shopCursor + listScroll)).getId();
            switch(((ListEntry)itemList.elementAt(this.shopCursor + listScroll)).getCategory()) {
            case 1:
               text = GameData.armorNames[GameData.armorStats[id][2]];
               if(GameData.armorStats[id][9] > 0) {
                  // Mode 0 is enabled only when the price is above 0 and within partyGold. Mode 1
                  // is enabled for any priced item at a quarter of the price: 150 gives 37. An
                  // item priced 0 enables neither mode. costValue keeps the price of the last
                  // enabled case.
                  if(this.shopMode == 0 && GameData.armorStats[id][9] <= GameDataTables.partyGold) {
                     this.actionEnabled = true;
                     this.costValue = GameData.armorStats[id][9];
                  } else if(this.shopMode == 1) {
                     this.actionEnabled = true;
                     this.costValue = GameData.armorStats[id][9] / 4;
                  } else {
                     this.actionEnabled = false;
                  }
               } else {
                  this.actionEnabled = false;
               }
               break;
            case 2:
               text = GameData.accessoryNames[GameData.accessoryStats[id][2]];
               if(GameData.accessoryStats[id][9] > 0) {
                  if(this.shopMode == 0 && GameData.accessoryStats[id][9] <= GameDataTables.partyGold) {
                     this.actionEnabled = true;
                     this.costValue = GameData.accessoryStats[id][9];
                  } else if(this.shopMode == 1) {
                     this.actionEnabled = true;
                     this.costValue = GameData.accessoryStats[id][9] / 4;
                  } else {
                     this.actionEnabled = false;
                  }
               } else {
                  this.actionEnabled = false;
               }
               break;
            case 3:
            case 4:
               text = GameData.itemTable[GameData.itemStats[id][2]][0];
               if(GameData.itemStats[id].length < 6) {
                  if(GameData.itemStats[id][3] > 0) {
                     if(this.shopMode == 0 && GameData.itemStats[id][3] <= GameDataTables.partyGold) {
                        this.actionEnabled = true;
                        this.costValue = GameData.itemStats[id][3];
                     } else if(this.shopMode == 1) {
                        this.actionEnabled = true;
                        this.costValue = GameData.itemStats[id][3] / 4;
                     } else {
                        this.actionEnabled = false;
                     }
                  } else {
                     this.actionEnabled = false;
                  }
               } else if(this.shopMode == 0 && GameData.itemStats[id][8] <= GameDataTables.partyGold) {
                  this.actionEnabled = true;
                  this.costValue = GameData.itemStats[id][8];
               } else if(this.shopMode == 1) {
                  this.actionEnabled = true;
                  this.costValue = GameData.itemStats[id][8] / 4;
               } else {
                  this.actionEnabled = false;
               }
               break;
            default:
               break;
            }

            String hint = null;
            // When disabled, the hint depends on the mode. When enabled, the name is wrapped
            // between a mode-specific prefix and uiTexts[56].
            if(!this.actionEnabled) {
               if(this.shopMode == 0) {
                  hint = this.uiTexts[52];
               } else {
                  hint = this.uiTexts[53];
               }
            } else if(this.shopMode == 0) {
               text = (new StringBuffer(String.valueOf(this.uiTexts[54]))).append(text).append(this.uiTexts[56]).toString();
            } else {
               text = (new StringBuffer(String.valueOf(this.uiTexts[55]))).append(text).append(this.uiTexts[56]).toString();
            }

            graphics.setColor(16777215);
            graphics.drawString(text, 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 8, 0);
            if(!this.actionEnabled) {
               graphics.drawString(hint, 17 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
            } else if(this.actionEnabled) {
               for(int option = 0; option < this.yesNoLabels.length; ++option) {
                  if(option == this.shopConfirmOption) {
                     graphics.setColor(15709440);
                  } else {
                     graphics.setColor(16777215);
                  }

                  graphics.drawString(this.yesNoLabels[option], this.panelWidth / 4 + (this.panelWidth / 4 << 1) * option + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               }

               this.drawImageRegion(graphics, this.panelWidth / 4 + (this.panelWidth / 4 << 1) * this.shopConfirmOption - 14 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, uiSheet, 62, 24, 12, 7);
            }
         }

         if(itemList.size() > 7) {
            this.drawScrollBar(graphics, this.panelWidth - 14 + this.offsetX, this.offsetY + 21, this.panelHeight - 32 - 22, this.shopCursor + listScroll, itemList.size());
         }
         break;
      }
      case 87:
         graphics.drawImage(background, 0, 0, 0);
         this.drawImageMirroredV(graphics, MapView.screenWidth / 2, this.cutsceneStep * 10, MapView.playerImage, MapView.playerImage.getWidth() / 3, 0, MapView.playerImage.getWidth() / 3, MapView.playerImage.getHeight() / 4);
         // Steps 8 to 14 show the closing line. After step 14 a wipe runs. Once it finishes, the
         // game is re-initialised with chapter 23 and screen 127 opens. cutsceneStep keeps
         // counting during the wipe.
         if(this.cutsceneStep >= 8 && this.cutsceneStep <= 14) {
            this.drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
            this.drawPagedText(graphics, GameData.demonFinalLines[0], 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
            this.drawFramedBox(graphics, MapView.screenWidth / 2 - 30, MapView.screenHeight - 87, 60, 24, 0, 0);
            graphics.setColor(16777215);
            graphics.drawString(GameData.finalSpeakers[0], MapView.screenWidth / 2, MapView.screenHeight - 85, 17);
         } else if(this.cutsceneStep > 14) {
            wipeActive = true;
            this.drawWipe(graphics);
            if(!wipeActive) {
               this.cutsceneStep = 0;
               this.cutsceneWait = 0;
               this.cutsceneOffset = 0;
               this.cutsceneDrop = 0;
               GameDataTables.initGame();
               chapter = 23;
               MapView.playerImage = null;
               this.setScreen((byte)127);
            }
         }

         // Up to step 14 the wipe is drawn as well.
         if(this.cutsceneStep <= 14) {
            this.drawWipe(graphics);
         }

         ++this.cutsceneStep;
         break;
      case 88: {
         // The wipe is drawn, under the background, only during the first 40 wait frames.
         if(this.cutsceneWait < 40) {
            this.drawWipe(graphics);
         }

         graphics.drawImage(background, 0, 0, 0);
         // The walk frame advances every second step. walkCycle[frame % 4] picks one of three
         // columns, and height / 4 << 1 selects row 2 of the four-row sheet.
         int frame = this.cutsceneStep / 2;
         this.drawImageRegion(graphics, MapView.screenWidth / 2, 10 + this.cutsceneOffset, this.npcImage, MapView.walkCycle[frame % 4] * (this.npcImage.getWidth() / 3), this.npcImage.getHeight() / 4 << 1, this.npcImage.getWidth() / 3, this.npcImage.getHeight() / 4);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 - 30, 30 + this.cutsceneOffset, this.npcImage, MapView.walkCycle[frame % 4] * (this.npcImage.getWidth() / 3), this.npcImage.getHeight() / 4 << 1, this.npcImage.getWidth() / 3, this.npcImage.getHeight() / 4);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 + 30, 30 + this.cutsceneOffset, this.npcImage, MapView.walkCycle[frame % 4] * (this.npcImage.getWidth() / 3), this.npcImage.getHeight() / 4 << 1, this.npcImage.getWidth() / 3, this.npcImage.getHeight() / 4);
         ++this.cutsceneStep;
         // The figure moves down 2 px per frame while 2 * step is below screenHeight - 170. On a
         // 208 px screen that limit is 38, so it stops with the offset at 36.
         if(this.cutsceneStep << 1 < MapView.screenHeight - 100 - 70) {
            this.cutsceneOffset = this.cutsceneStep << 1;
            this.drawImageRegion(graphics, MapView.screenWidth / 2, 70 + this.cutsceneOffset, MapView.playerImage, MapView.walkCycle[frame % 4] * (MapView.playerImage.getWidth() / 3), MapView.playerImage.getHeight() / 4 << 1, MapView.playerImage.getWidth() / 3, MapView.playerImage.getHeight() / 4);
         } else {
            // Once the figure stops, cutsceneWait drives the phases: values 1 to 9 show the
            // farewell line, 10 to 19 drop 2 px per frame (20 px in all), and 20 to 39 drop 4 px
            // per frame (80 px). At 40 every counter resets and screen 87 follows.
            ++this.cutsceneWait;
            if(this.cutsceneWait < 10) {
               this.drawImageRegion(graphics, MapView.screenWidth / 2, 70 + this.cutsceneOffset, MapView.playerImage, MapView.walkCycle[frame % 4] * (MapView.playerImage.getWidth() / 3), 0, MapView.playerImage.getWidth() / 3, MapView.playerImage.getHeight() / 4);
               this.drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
               this.drawPagedText(graphics, GameData.farewellMessage, 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
               this.drawFramedBox(graphics, MapView.screenWidth / 2 - 30, MapView.screenHeight - 87, 60, 24, 0, 0);
               graphics.setColor(16777215);
               graphics.drawString(GameData.finalSpeakers[0], MapView.screenWidth / 2, MapView.screenHeight - 85, 17);
               this.drawImageRegion(graphics, 11, MapView.screenHeight - 63 - 42, this.faceSheet, 144, 0, 36, 42);
            } else if(this.cutsceneWait < 20) {
               this.cutsceneDrop += 2;
               this.drawImageRegion(graphics, MapView.screenWidth / 2, 70 + this.cutsceneOffset + this.cutsceneDrop, MapView.playerImage, MapView.walkCycle[frame % 4] * (MapView.playerImage.getWidth() / 3), MapView.playerImage.getHeight() / 4 << 1, MapView.playerImage.getWidth() / 3, MapView.playerImage.getHeight() / 4);
            } else if(this.cutsceneWait < 40) {
               this.cutsceneDrop += 4;
               this.drawImageMirroredV(graphics, MapView.screenWidth / 2, 70 + this.cutsceneOffset + this.cutsceneDrop, MapView.playerImage, MapView.playerImage.getWidth() / 3, 0, MapView.playerImage.getWidth() / 3, MapView.playerImage.getHeight() / 4);
            } else {
               this.cutsceneStep = 0;
               this.cutsceneWait = 0;
               this.cutsceneOffset = 0;
               this.cutsceneDrop = 0;
               this.setScreen((byte)87);
            }
         }
         break;
      }
      case 89:
         drawBackground(graphics);
         if(this.detailState == 0) {
            graphics.setColor(3670016);
            graphics.fillRect(0 + this.offsetX, this.offsetY, this.panelWidth, this.panelHeight);
            if(bestiaryEntries.size() > 0) {
               int rows;
               if(bestiaryEntries.size() > 11) {
                  rows = 11;
               } else {
                  rows = bestiaryEntries.size();
               }

               // The window shows at most 11 entries starting at listScroll. galleryCursor is the
               // row within the window, so the selected entry is galleryCursor + listScroll.
               for(int row = 0 + listScroll; row < rows + listScroll; ++row) {
                  int type = ((PictureEntry)bestiaryEntries.elementAt(row)).getPictureIndex();
                  String label;
                  // Numbers are padded to three digits: 7 becomes "007.", 42 becomes "042.", and
                  // 100 becomes "100.".
                  if(row + 1 == 100) {
                     label = (new StringBuffer(String.valueOf(row + 1))).append(".").toString();
                  } else if(row + 1 > 9) {
                     label = (new StringBuffer("0")).append(row + 1).append(".").toString();
                  } else {
                     label = (new StringBuffer("00")).append(row + 1).append(".").toString();
                  }

                  graphics.setColor(16777215);
                  graphics.drawString(label, 20 + this.offsetX, this.offsetY + 6 + 18 * (row - listScroll), 0);
                  graphics.setColor(15709440);
                  graphics.drawString(GameDataTables.monsterTypeNames[type], 26 + this.font.stringWidth(label) + this.offsetX, this.offsetY + 6 + 18 * (row - listScroll), 0);
               }

               this.drawImageRegion(graphics, 4 + this.offsetX, this.offsetY + 8 + 18 * galleryCursor, uiSheet, 62, 24, 12, 7);
            } else {
               this.drawFramedBox(graphics, 8 + this.offsetX, this.offsetY + this.panelHeight / 2 - 15, this.panelWidth - 16, 30 + this.font.getHeight(), 0, 0);
               graphics.setColor(15709440);
               graphics.drawString(this.uiTexts[32], this.panelWidth / 2 + this.offsetX, this.offsetY + this.panelHeight / 2, 17);
            }

            if(bestiaryEntries.size() > 8) {
               this.drawScrollBar(graphics, this.panelWidth - 12 + this.offsetX, this.offsetY + 4, this.panelHeight - 8, galleryCursor + listScroll, bestiaryEntries.size());
            }
         } else if(this.detailState == 1) {
            graphics.setColor(4802889);
            graphics.fillRect(0 + this.offsetX, this.offsetY, this.panelWidth, this.panelHeight);
            this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY, this.panelWidth, 23, 0);
            graphics.setColor(3670016);
            graphics.fillRect(0 + this.offsetX, this.offsetY + this.panelHeight - 10 - 2 * this.font.getHeight(), this.panelWidth, 10 + 2 * this.font.getHeight());
            graphics.setColor(8083968);
            graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 3, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 3);
            graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 8 - 2 * this.font.getHeight(), this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 8 - 2 * this.font.getHeight());
            graphics.setColor(16758016);
            graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 2, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 2);
            graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 9 - 2 * this.font.getHeight(), this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 9 - 2 * this.font.getHeight());
            graphics.setColor(0);
            graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 10 - 2 * this.font.getHeight(), this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 10 - 2 * this.font.getHeight());
            graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 1, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 1);
            graphics.setColor(16777215);
            graphics.drawString(GameDataTables.monsterTypeNames[openPicture], 8 + this.offsetX, this.offsetY + 4, 0);
            this.drawImageRegion(graphics, this.panelWidth - 49 + this.offsetX, this.offsetY + 6, this.digitImage, 0, 0, 23, 8);
            // The stored value is zero-based, so it is shown plus one.
            this.drawNumber(graphics, ((PictureEntry)bestiaryEntries.elementAt(galleryCursor + listScroll)).getPictureIndex() + 1, this.panelWidth - 24 + this.offsetX, this.offsetY + 6, 0);
            this.drawImageRegion(graphics, this.panelWidth / 2 - 14 + this.offsetX, this.offsetY + 30, uiSheet, 75, 24, 11, 10);
            this.drawImageRegion(graphics, this.panelWidth / 2 - 14 + this.offsetX, this.offsetY + 50, uiSheet, 131, 26, 11, 10);
            this.drawImageRegion(graphics, this.panelWidth / 2 - 14 + this.offsetX, this.offsetY + 70, uiSheet, 62, 14, 10, 9);
            this.drawImageRegion(graphics, this.panelWidth / 2 - 14 + this.offsetX, this.offsetY + 90, uiSheet, 83, 13, 11, 10);
            this.drawNumber(graphics, GameDataTables.monsterStats[openPicture][1], this.panelWidth / 2 + this.offsetX, this.offsetY + 30, 1);
            graphics.setColor(14352384);
            graphics.drawRect(this.panelWidth / 2 + 1 + this.offsetX, this.offsetY + 41, this.panelWidth / 2 - 8, 2);
            graphics.setColor(16180064);
            // The bar length is the stat over bestiaryScales[0], scaled to panelWidth / 2 - 10. For
            // example, a 176 px panel gives a 78 px bar, and a stat of 150 out of 300 draws 39 px.
            // bestiaryScales entries are divisors and must not be zero.
            graphics.drawRect(this.panelWidth / 2 + 1 + this.offsetX, this.offsetY + 41, (this.panelWidth / 2 - 10) * GameDataTables.monsterStats[openPicture][1] / GameDataTables.bestiaryScales[0], 2);
            graphics.setColor(0);
            graphics.drawRoundRect(this.panelWidth / 2 + this.offsetX, this.offsetY + 40, this.panelWidth / 2 - 8, 3, 8, 8);
            this.drawNumber(graphics, GameDataTables.monsterStats[openPicture][2], this.panelWidth / 2 + this.offsetX, this.offsetY + 50, 1);

            // Pips are 3 px apart. Their count is (panelWidth / 2 - 8) * stat / bestiaryScales[1].
            for(int pip = 0; pip < (this.panelWidth / 2 - 8) * GameDataTables.monsterStats[openPicture][2] / GameDataTables.bestiaryScales[1]; ++pip) {
               this.drawImageRegion(graphics, this.panelWidth / 2 + pip * 3 + this.offsetX, this.offsetY + 60, uiSheet, 61, 32, 3, 4);
            }

            this.drawNumber(graphics, GameDataTables.monsterStats[openPicture][3], this.panelWidth / 2 + this.offsetX, this.offsetY + 70, 1);

            for(int pip = 0; pip < (this.panelWidth / 2 - 8) * GameDataTables.monsterStats[openPicture][3] / GameDataTables.bestiaryScales[2]; ++pip) {
               this.drawImageRegion(graphics, this.panelWidth / 2 + pip * 3 + this.offsetX, this.offsetY + 80, uiSheet, 61, 32, 3, 4);
            }

            this.drawNumber(graphics, GameDataTables.monsterStats[openPicture][4], this.panelWidth / 2 + this.offsetX, this.offsetY + 90, 1);

            for(int pip = 0; pip < (this.panelWidth / 2 - 8) * GameDataTables.monsterStats[openPicture][4] / GameDataTables.bestiaryScales[3]; ++pip) {
               this.drawImageRegion(graphics, this.panelWidth / 2 + pip * 3 + this.offsetX, this.offsetY + 100, uiSheet, 61, 32, 3, 4);
            }

            // Anchor 3 centres the badge on the given point both ways.
            graphics.drawImage(this.pictureImage, (this.panelWidth / 2 - 14) / 2 + this.offsetX, this.offsetY + (this.panelHeight - 20) / 4, 3);
            graphics.drawImage(images[8], (this.panelWidth / 2 - 14) / 2 + this.offsetX, this.offsetY + (this.panelHeight - 20) / 4 + this.pictureImage.getHeight() / 2 - 3, 17);
            graphics.setColor(16773726);
            graphics.drawString(this.uiTexts[33], (this.panelWidth / 2 - 14) / 2 + this.offsetX + 8, this.offsetY + this.panelHeight / 2, 17);
            graphics.drawString(this.uiTexts[34], (this.panelWidth / 2 - 14) / 2 + this.offsetX + 8, this.offsetY + this.panelHeight / 2 + 18, 17);
            // Column 11 above 0 is a skillNames index; 0 or less draws no skill line.
            if(GameDataTables.monsterStats[openPicture][11] > 0) {
               graphics.setColor(7214871);
               graphics.fillRoundRect(this.panelWidth / 2 - 14 + this.offsetX + 8, this.offsetY + this.panelHeight / 2, this.panelWidth / 2 + 6, 16, 8, 8);
               graphics.setColor(16777215);
               graphics.drawString(GameData.skillNames[GameDataTables.monsterStats[openPicture][11]], this.panelWidth / 2 + 10 + this.offsetX, this.offsetY + this.panelHeight / 2, 0);
            }

            graphics.setColor(930435);
            graphics.fillRoundRect(this.panelWidth / 2 - 14 + this.offsetX + 8, this.offsetY + this.panelHeight / 2 + 18, this.panelWidth / 2 + 6, 16, 8, 8);
            graphics.fillRoundRect(this.panelWidth / 2 - 14 + this.offsetX + 8, this.offsetY + this.panelHeight / 2 + 35, this.panelWidth / 2 + 6, 16, 8, 8);
            drawItemSlot(graphics, GameDataTables.monsterStats[openPicture][5], GameDataTables.monsterStats[openPicture][6], this.panelWidth / 2 - 10 + this.offsetX, this.offsetY + this.panelHeight / 2 + 18, this.panelWidth / 2 + 10 + this.offsetX, this.offsetY + this.panelHeight / 2 + 18);
            drawItemSlot(graphics, GameDataTables.monsterStats[openPicture][8], GameDataTables.monsterStats[openPicture][9], this.panelWidth / 2 - 10 + this.offsetX, this.offsetY + this.panelHeight / 2 + 35, this.panelWidth / 2 + 10 + this.offsetX, this.offsetY + this.panelHeight / 2 + 35);
            this.drawPagedText(graphics, GameDataTables.monsterDescriptions[openPicture], 4 + this.offsetX, this.offsetY + this.panelHeight - 7 - 2 * this.font.getHeight(), 0, 16777215, 9, 2, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight);
         }
         break;
      case 90:
         drawBackground(graphics);
         graphics.setColor(16777215);
         graphics.fillRect(0 + this.offsetX, this.offsetY, this.panelWidth, this.panelHeight);
         this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY, this.panelWidth, 24, 0);
         graphics.setColor(16777215);
         graphics.drawString((new StringBuffer(String.valueOf(this.uiTexts[20]))).append(GameData.jobInfo[GameDataTables.unlockedJobs[techniqueIndex]][0]).toString(), 6 + this.offsetX, this.offsetY + 4, 0);
         // Slots are laid out 5 per row, 32 px apart across (<< 5) and 36 px apart down. For
         // example, techniqueIndex 7 sits in column 2, row 1, at x = 9 + 64. The highlight is made
         // from two regions of jobSheet.
         this.drawImageRegion(graphics, 9 + (Math.abs(techniqueIndex % 5) << 5) + this.offsetX, this.offsetY + 25 + techniqueIndex / 5 * 36, this.jobSheet, 116, 28, 13, 34);
         this.drawImageRegion(graphics, 22 + (Math.abs(techniqueIndex % 5) << 5) + this.offsetX, this.offsetY + 25 + techniqueIndex / 5 * 36, this.jobSheet, 116, 62, 17, 34);

         for(int slot = 0; slot < GameData.unlockedJobCount; ++slot) {
            // unlockedJobs[slot] picks the portrait: column (value % 5) at 23 px steps and row
            // (value / 5) at 27 px steps, each cell 24 × 28.
            this.drawImageRegion(graphics, 12 + (Math.abs(slot % 5) << 5) + this.offsetX, this.offsetY + 28 + slot / 5 * 36, this.jobSheet, Math.abs(GameDataTables.unlockedJobs[slot] % 5) * 23, GameDataTables.unlockedJobs[slot] / 5 * 27, 24, 28);
         }

         graphics.setColor(3670016);
         graphics.fillRect(0 + this.offsetX, this.offsetY + this.panelHeight - 36, this.panelWidth, 36 + this.offsetY);
         graphics.setColor(0);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 36, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 36);
         graphics.drawLine(0 + this.offsetX, (this.offsetY << 1) + this.panelHeight - 1, this.panelWidth + this.offsetX, (this.offsetY << 1) + this.panelHeight - 1);
         graphics.setColor(16758016);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 35, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 35);
         graphics.drawLine(0 + this.offsetX, (this.offsetY << 1) + this.panelHeight - 2, this.panelWidth + this.offsetX, (this.offsetY << 1) + this.panelHeight - 2);
         graphics.setColor(8083968);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 34, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 34);
         graphics.drawLine(0 + this.offsetX, (this.offsetY << 1) + this.panelHeight - 3, this.panelWidth + this.offsetX, (this.offsetY << 1) + this.panelHeight - 3);
         this.drawPagedText(graphics, GameData.jobInfo[GameDataTables.unlockedJobs[techniqueIndex]][1], 4 + this.offsetX, this.offsetY + this.panelHeight - 32, 0, 16777215, 9, 4, this.panelWidth, this.panelHeight);
         if(this.techniqueStep == 1) {
            this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY + 24, this.panelWidth, (this.font.getHeight() + 6) * 5 + 8, 2697256);
            this.drawImageRegion(graphics, 12 + this.offsetX, this.offsetY + 32, this.jobSheet, Math.abs(GameDataTables.unlockedJobs[techniqueIndex] % 5) * 23, GameDataTables.unlockedJobs[techniqueIndex] / 5 * 27, 24, 28);
            graphics.setColor(7960696);
            graphics.drawLine(11 + this.offsetX, this.offsetY + 32, 11 + this.offsetX, this.offsetY + 59);
            graphics.drawLine(36 + this.offsetX, this.offsetY + 32, 36 + this.offsetX, this.offsetY + 59);
            graphics.drawLine(12 + this.offsetX, this.offsetY + 31, 35 + this.offsetX, this.offsetY + 31);
            graphics.drawLine(12 + this.offsetX, this.offsetY + 60, 35 + this.offsetX, this.offsetY + 60);
            graphics.setColor(16777215);
            graphics.drawString(this.uiTexts[21], 50 + this.offsetX, this.offsetY + 23 + 6, 0);
            graphics.drawString(this.uiTexts[22], 40 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6), 0);
            graphics.drawString(this.uiTexts[23], 103 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6), 0);
            graphics.drawString(this.uiTexts[24], 40 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 1), 0);
            graphics.drawString(this.uiTexts[25], 103 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 1), 0);
            graphics.drawString(this.uiTexts[26], 40 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6) * 3, 0);
            graphics.setColor(16758016);
            graphics.drawString(String.valueOf(GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]][0]), 134 + this.offsetX, this.offsetY + 23 + 6, 0);
            graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]][1]))).append(this.uiTexts[29]).toString(), 64 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6), 0);
            graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]][2]))).append(this.uiTexts[29]).toString(), 127 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6), 0);
            graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]][3]))).append(this.uiTexts[29]).toString(), 64 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 1), 0);
            graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]][4]))).append(this.uiTexts[29]).toString(), 127 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 1), 0);
            graphics.drawString((new StringBuffer(String.valueOf(this.uiTexts[27]))).append(GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]][5]).toString(), 64 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6) * 3, 0);
            // Entries past index 5 of a jobTable row are counted and shown as one number. For
            // example, a row of 9 entries shows 3.
            if(GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]].length > 6) {
               graphics.drawString(this.uiTexts[28], 40 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 2), 0);
               graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]].length - 6))).append(this.uiTexts[30]).toString(), 126 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 2), 0);
            }

            this.drawFramedBox(graphics, this.panelWidth / 2 - 30 + this.offsetX, this.offsetY + 20 + (this.font.getHeight() + 6) * 5 + 12, 80, (this.font.getHeight() + 2 << 1) + 8, 0, 0);

            for(int option = 0; option < this.jobChangeOptions.length; ++option) {
               // The first option is greyed when partyLevel is below column 0 of the chosen row.
               if(option == 0 && GameDataTables.partyLevel < GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]][0]) {
                  graphics.setColor(9276293);
               } else {
                  graphics.setColor(16777215);
               }

               graphics.drawString(this.jobChangeOptions[option], this.panelWidth / 2 + this.offsetX, this.offsetY + 20 + (this.font.getHeight() + 6) * 5 + 17 + (this.font.getHeight() + 2) * option, 0);
            }

            this.drawImageRegion(graphics, this.panelWidth / 2 - 21 + this.offsetX, this.offsetY + 20 + (this.font.getHeight() + 6) * 5 + 19 + (this.font.getHeight() + 2) * techniqueConfirmOption, uiSheet, 62, 24, 12, 7);
         }
         break;
      case 91:
      case 92:
      case 96:
         drawBackground(graphics);
         this.paintPartyPanel(screenId, graphics);
         break;
      case 93:
         graphics.drawImage(background, 0, 0, 0);
         // Unless the menu was opened from screen 103, it has one extra row. The back label is
         // drawn in the row of the last element, and names[3] is drawn one row lower.
         if(prevScreen == 103) {
            this.drawFramedBox(graphics, 0, 0, 120, (this.font.getHeight() + 2) * this.systemMenuLabels.length + 10, 0, 0);
         } else {
            this.drawFramedBox(graphics, 0, 0, 120, (this.font.getHeight() + 2) * (this.systemMenuLabels.length + 1) + 10, 0, 0);
         }

         graphics.setColor(16777215);

         for(int option = 0; option < this.systemMenuLabels.length; ++option) {
            if(option >= this.systemMenuLabels.length - 1 && prevScreen != 103) {
               graphics.drawString(this.backLabel, 26, 5 + (this.font.getHeight() + 2) * option, 0);
               graphics.drawString(this.systemMenuLabels[3], 26, 5 + (this.font.getHeight() + 2) * (option + 1), 0);
            } else {
               graphics.drawString(this.systemMenuLabels[option], 26, 5 + (this.font.getHeight() + 2) * option, 0);
            }
         }

         this.drawImageRegion(graphics, 6, 7 + (this.font.getHeight() + 2) * systemMenuIndex, uiSheet, 62, 24, 12, 7);
         this.drawStory(graphics, storySection);
         // After the wipe, field resources are released and the cursors reset. A menu opened from
         // screen 103 restarts the game on screen 124; any other returns to 127. Nothing happens
         // here while eventPending is set.
         if(this.switchPending && !eventPending) {
            wipeActive = true;
            this.drawWipe(graphics);
            if(!wipeActive) {
               this.messageTimer = 0;
               this.animStep = 0;
               this.animDelay = 0;
               this.shadeImage = null;
               this.mapRenderer.release();
               systemMenuIndex = 0;
               gameMenuIndex = 0;
               if(prevScreen == 103) {
                  GameDataTables.initGame();
                  this.setScreen((byte)124);
                  this.wipeWidth = 0;
                  this.wipeDirection = -1;
               } else {
                  this.setScreen((byte)127);
               }

               this.switchPending = false;
            }
         }
         break;
      case 94:
         graphics.drawImage(background, 0, 0, 0);
         this.drawFramedBox(graphics, 0, 0, 100, (this.font.getHeight() + 2) * this.infoMenuLabels.length + 10, 0, 0);
         graphics.setColor(16777215);

         for(int option = 0; option < this.infoMenuLabels.length; ++option) {
            // The first tab is greyed when the menu was opened from screen 98.
            if(option == 0 && prevScreen == 98) {
               graphics.setColor(9276293);
            } else {
               graphics.setColor(16777215);
            }

            graphics.drawString(this.infoMenuLabels[option], 26, 5 + (this.font.getHeight() + 2) * option, 0);
         }

         this.drawImageRegion(graphics, 6, 7 + (this.font.getHeight() + 2) * infoMenuIndex, uiSheet, 62, 24, 12, 7);
         if(this.infoStep == 1) {
            MapView.drawMiniMap(graphics);
            System.out.println(123456789);
         }
         break;
      case 95: {
         drawBackground(graphics);
         this.drawPanel(graphics);
         graphics.setColor(16777215);
         graphics.drawString(this.categoryLabels[itemCategory], 37 + this.offsetX, 1 + this.offsetY, 17);
         int rows;
         if(itemList.size() > 7) {
            rows = 7;
         } else {
            rows = itemList.size();
         }

         for(int row = 0 + listScroll; row < rows + listScroll; ++row) {
            int id = ((ListEntry)itemList.elementAt(row)).getId();
            drawItemSlot(graphics, ((ListEntry)itemList.elementAt(row)).getCategory(), id, 21 + this.offsetX, 23 + (row - listScroll) * 19 + this.offsetY, this.panelWidth / 4 + this.offsetX, 24 + (row - listScroll) * 19 + this.offsetY);
            graphics.setColor(15709440);
            // The right-hand column is uiTexts[15] followed by the entry's getY() value.
            graphics.drawString((new StringBuffer(String.valueOf(this.uiTexts[15]))).append(String.valueOf(((ListEntry)itemList.elementAt(row)).getCount())).toString(), this.panelWidth / 4 * 3 + this.offsetX, 24 + (row - listScroll) * 19 + this.offsetY, 0);
         }

         if(itemList.size() > 0) {
            // itemCursor is the visible row, and itemCursor + listScroll is the list index.
            this.drawImageRegion(graphics, 7 + this.offsetX, 26 + itemCursor * 19 + this.offsetY, uiSheet, 62, 24, 12, 7);
            int id = ((ListEntry)itemList.elementAt(itemCursor + listScroll)).getId();
            switch(((ListEntry)itemList.elementAt(itemCursor + listScroll)).getCategory()) {
            case 0:
               graphics.setColor(0);
               graphics.drawString(this.statBonusLabels[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[1], this.panelWidth / 3 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.statBonusLabels[2], (this.panelWidth / 3 << 1) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.statBonusLabels[4], 7 + this.offsetX, this.panelHeight - this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][5]), 13 + this.font.stringWidth(this.statBonusLabels[0]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][6]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.statBonusLabels[1]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][7]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.statBonusLabels[2]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               if(GameData.weaponStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.weaponStats[id][10]], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               } else {
                  graphics.drawString(this.uiTexts[5], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               }
               break;
            case 1:
               graphics.setColor(0);
               graphics.drawString(this.statBonusLabels[1], 7 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.statBonusLabels[2], this.panelWidth / 3 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.statBonusLabels[3], (this.panelWidth / 3 << 1) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.statBonusLabels[4], 7 + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.armorStats[id][6]), 13 + this.font.stringWidth(this.statBonusLabels[1]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][7]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.statBonusLabels[2]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][8]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.statBonusLabels[3]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               if(GameData.armorStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.armorStats[id][10]], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 6 + this.offsetY, 0);
               } else {
                  graphics.drawString(this.uiTexts[5], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               }
               break;
            case 2:
               graphics.setColor(0);
               graphics.drawString(this.statBonusLabels[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.statBonusLabels[2], this.panelWidth / 3 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.statBonusLabels[3], (this.panelWidth / 3 << 1) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.statBonusLabels[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][5]), 13 + this.font.stringWidth(this.statBonusLabels[0]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 4 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][7]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.statBonusLabels[2]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 4 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][8]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.statBonusLabels[3]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 4 + this.offsetY, 0);
               if(GameData.accessoryStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.accessoryStats[id][10]], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               } else {
                  graphics.drawString(this.uiTexts[5], 13 + this.font.stringWidth(this.statBonusLabels[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               }
               break;
            case 3:
            case 4:
               graphics.setColor(0);
               graphics.drawString(this.effectLabel, 7 + this.offsetX, this.panelHeight - (this.font.getHeight() << 1) - 4 + this.offsetY, 0);
               graphics.setColor(15709440);
               graphics.drawString(GameData.itemTable[GameData.itemStats[id][2]][1], 4 + this.offsetX, this.panelHeight - this.font.getHeight() - 2 + this.offsetY, 0);
               break;
            case 5:
               graphics.setColor(0);
               graphics.drawString(this.skillStatLabels[0], 7 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.skillStatLabels[1], this.panelWidth / 2 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 8 + this.offsetY, 0);
               graphics.drawString(this.skillStatLabels[2], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(15709440);
               // Kind 5 reads skillPowers and skillCosts, and a scope name through skillScopes.
               graphics.drawString(String.valueOf(GameData.skillPowers[id]), 13 + this.font.stringWidth(this.skillStatLabels[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.skillCosts[id]), this.panelWidth / 2 + 6 + this.font.stringWidth(this.skillStatLabels[1]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 4 + this.offsetY, 0);
               graphics.drawString(GameData.targetScopes[GameData.skillScopes[id]], 13 + this.font.stringWidth(this.skillStatLabels[2]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               break;
            default:
               break;
            }
         }

         if(itemList.size() > 7) {
            this.drawScrollBar(graphics, this.panelWidth - 14 + this.offsetX, this.offsetY + 21, this.panelHeight - 32 - 22, itemCursor + listScroll, itemList.size());
         }

         if(this.itemStep == 1) {
            // A cursor on row 7 places the popup at row 6's height.
            byte popupRow = itemCursor;
            if(itemCursor == 7) {
               popupRow = 6;
            }

            // Kinds 3 and above get the drop-action popup. For kinds below 5, its first option is
            // greyed.
            if(((ListEntry)itemList.elementAt(itemCursor + listScroll)).getCategory() >= 3) {
               this.drawFramedBox(graphics, 0 + this.offsetX, this.offsetY + 21 + popupRow * 19, 80, 3 * this.font.getHeight() + 17, 0, 0);

               for(int option = 0; option < this.dropActions.length; ++option) {
                  graphics.setColor(16777215);
                  if(((ListEntry)itemList.elementAt(itemCursor + listScroll)).getCategory() < 5 && option == 0) {
                     graphics.setColor(13811647);
                  }

                  graphics.drawString(this.dropActions[option], 24 + this.offsetX, this.offsetY + 26 + popupRow * 19 + (this.font.getHeight() + 2) * option, 0);
               }
            } else if(this.itemUsable) {
               this.drawFramedBox(graphics, 0 + this.offsetX, this.offsetY + 21 + popupRow * 19, 92, 4 * this.font.getHeight() + 17, 0, 0);
               graphics.setColor(16777215);

               for(int option = 0; option < this.equipmentActions.length; ++option) {
                  graphics.drawString(this.equipmentActions[option], 24 + this.offsetX, 26 + popupRow * 19 + (this.font.getHeight() + 2) * option + this.offsetY, 0);
               }
            } else {
               this.drawFramedBox(graphics, 0 + this.offsetX, this.offsetY + this.panelHeight / 2 - 20, this.panelWidth, 40, 0, 0);
               graphics.setColor(16777215);
               graphics.drawString(GameDataTables.heroNames[GameDataTables.partyOrder[selectedIndex]], 20 + this.offsetX, this.offsetY + this.panelHeight / 2 - 16, 0);
               graphics.drawString((new StringBuffer(String.valueOf(this.uiTexts[3]))).append(GameData.weaponNames[((ListEntry)itemList.elementAt(listScroll + itemCursor)).getId()]).toString(), 20 + this.offsetX, this.offsetY + this.panelHeight / 2, 0);
            }

            if(this.itemUsable) {
               this.drawImageRegion(graphics, 7 + this.offsetX, this.offsetY + 28 + popupRow * 19 + (this.font.getHeight() + 2) * subMenuCursor, uiSheet, 62, 24, 12, 7);
            }
         } else if(this.itemStep == 2) {
            this.drawRoundedBox(graphics, 0 + this.offsetX, 0 + this.offsetY, this.panelWidth, (this.font.getHeight() + 3) * 7 + 18, 2697256);
            graphics.setColor(16777215);
            if(((ListEntry)itemList.elementAt(itemCursor + listScroll)).getCategory() != 2) {
               graphics.drawString(this.detailLabels[1], this.panelWidth / 2 + 7 + this.offsetX, this.offsetY + 8, 0);
            } else {
               graphics.drawString(this.uiTexts[16], this.panelWidth / 2 + 14 + this.offsetX, this.offsetY + 8, 0);
            }

            for(int line = 2; line < this.detailLabels.length; ++line) {
               // Lines from index detailLabels.length - 10 onward are drawn in red. The colour is
               // set once and kept for the remaining lines. If that index is below 2, it is never
               // reached.
               if(line == this.detailLabels.length - 10) {
                  graphics.setColor(16711680);
               }

               graphics.drawString(this.detailLabels[line], 16 + this.offsetX, this.offsetY + 8 + line * (this.font.getHeight() + 4), 0);
            }

            int id = ((ListEntry)itemList.elementAt(itemCursor + listScroll)).getId();
            switch(((ListEntry)itemList.elementAt(itemCursor + listScroll)).getCategory()) {
            case 0:
               graphics.drawString(GameData.weaponNames[GameData.weaponStats[id][2]], 2 + this.offsetX, this.offsetY + 8, 0);
               // A weapon with column 4 at 0 and column 11 above 0 shows uiTexts[17] and names
               // the itemStats item from column 11. Column 4 at 0 alone shows uiTexts[18]. Any
               // other weapon shows uiTexts[17] or [19], depending only on column 11.
               if(GameData.weaponStats[id][4] == 0) {
                  if(GameData.weaponStats[id][11] > 0) {
                     graphics.drawString(this.uiTexts[17], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                     graphics.setColor(16777215);
                     graphics.drawString(GameData.itemTable[GameData.itemStats[GameData.weaponStats[id][11]][2]][0], 2 + this.offsetX, this.offsetY + 12 + this.font.getHeight(), 0);
                  } else {
                     graphics.drawString(this.uiTexts[18], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                  }
               } else if(GameData.weaponStats[id][11] > 0) {
                  graphics.drawString(this.uiTexts[17], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.itemTable[GameData.itemStats[GameData.weaponStats[id][11]][2]][0], 2 + this.offsetX, this.offsetY + 12 + this.font.getHeight(), 0);
               } else {
                  graphics.drawString(this.uiTexts[19], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
               }

               // Columns 5, 7 and 8 are drawn in red beside labels 2, 4 and 5. Column 6 is drawn
               // last, in green, beside label 3.
               graphics.setColor(16711680);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][5]), 22 + this.font.stringWidth(this.detailLabels[2]) + this.offsetX, this.offsetY + 8 + 2 * (this.font.getHeight() + 4), 0);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][7]), 22 + this.font.stringWidth(this.detailLabels[4]) + this.offsetX, this.offsetY + 8 + 4 * (this.font.getHeight() + 4), 0);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][8]), 22 + this.font.stringWidth(this.detailLabels[5]) + this.offsetX, this.offsetY + 8 + 5 * (this.font.getHeight() + 4), 0);
               if(GameData.weaponStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.weaponStats[id][10]], 22 + this.font.stringWidth(this.detailLabels[6]) + this.offsetX, this.offsetY + 8 + 6 * (this.font.getHeight() + 4), 0);
               } else {
                  graphics.drawString(this.uiTexts[5], 22 + this.font.stringWidth(this.detailLabels[6]) + this.offsetX, this.offsetY + 8 + 6 * (this.font.getHeight() + 4), 0);
               }

               graphics.setColor(65280);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][6]), 22 + this.font.stringWidth(this.detailLabels[3]) + this.offsetX, this.offsetY + 8 + 3 * (this.font.getHeight() + 4), 0);
               break;
            case 1:
               graphics.drawString(GameData.armorNames[GameData.armorStats[id][2]], 2 + this.offsetX, this.offsetY + 8, 0);
               if(GameData.armorStats[id][4] == 0) {
                  if(GameData.armorStats[id][11] > 0) {
                     graphics.drawString(this.uiTexts[17], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                     graphics.setColor(16777215);
                     graphics.drawString(GameData.itemTable[GameData.itemStats[GameData.armorStats[id][11]][2]][0], 2 + this.offsetX, this.offsetY + 12 + this.font.getHeight(), 0);
                  } else {
                     graphics.drawString(this.uiTexts[18], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                  }
               } else if(GameData.armorStats[id][11] > 0) {
                  graphics.drawString(this.uiTexts[17], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.itemTable[GameData.itemStats[GameData.armorStats[id][11]][2]][0], 2 + this.offsetX, this.offsetY + 12 + this.font.getHeight(), 0);
               } else {
                  graphics.drawString(this.uiTexts[19], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
               }

               graphics.setColor(16711680);
               graphics.drawString(String.valueOf(GameData.armorStats[id][5]), 22 + this.font.stringWidth(this.detailLabels[2]) + this.offsetX, this.offsetY + 8 + 2 * (this.font.getHeight() + 4), 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][7]), 22 + this.font.stringWidth(this.detailLabels[4]) + this.offsetX, this.offsetY + 8 + 4 * (this.font.getHeight() + 4), 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][8]), 22 + this.font.stringWidth(this.detailLabels[5]) + this.offsetX, this.offsetY + 8 + 5 * (this.font.getHeight() + 4), 0);
               if(GameData.armorStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.armorStats[id][10]], 22 + this.font.stringWidth(this.detailLabels[6]) + this.offsetX, this.offsetY + 8 + 6 * (this.font.getHeight() + 4), 0);
               } else {
                  graphics.drawString(this.uiTexts[5], 22 + this.font.stringWidth(this.detailLabels[6]) + this.offsetX, this.offsetY + 8 + 6 * (this.font.getHeight() + 4), 0);
               }

               graphics.setColor(65280);
               graphics.drawString(String.valueOf(GameData.armorStats[id][6]), 22 + this.font.stringWidth(this.detailLabels[3]) + this.offsetX, this.offsetY + 8 + 3 * (this.font.getHeight() + 4), 0);
               break;
            case 2:
               graphics.drawString(GameData.accessoryNames[GameData.accessoryStats[id][2]], 2 + this.offsetX, this.offsetY + 8, 0);
               // Accessories show the last element of their row in the place where weapons and
               // armor show a status text.
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][GameData.accessoryStats[id].length - 1]), this.panelWidth / 2 + 24 + this.font.stringWidth(this.uiTexts[16]) + this.offsetX, this.offsetY + 8, 0);
               graphics.setColor(16711680);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][5]), 22 + this.font.stringWidth(this.detailLabels[2]) + this.offsetX, this.offsetY + 8 + 2 * (this.font.getHeight() + 4), 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][7]), 22 + this.font.stringWidth(this.detailLabels[4]) + this.offsetX, this.offsetY + 8 + 4 * (this.font.getHeight() + 4), 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][8]), 22 + this.font.stringWidth(this.detailLabels[5]) + this.offsetX, this.offsetY + 8 + 5 * (this.font.getHeight() + 4), 0);
               graphics.setColor(65280);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][6]), 22 + this.font.stringWidth(this.detailLabels[3]) + this.offsetX, this.offsetY + 8 + 3 * (this.font.getHeight() + 4), 0);
               break;
            default:
               break;
            }
         }
         break;
      }
      case 97:
         drawBackground(graphics);
         graphics.setColor(6761795);
         graphics.fillRect(0 + this.offsetX, this.offsetY, this.panelWidth, this.panelHeight);
         this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY, this.panelWidth / 2, 23, 1973789);
         this.drawRoundedBox(graphics, this.panelWidth / 2 + this.offsetX, this.offsetY, this.panelWidth / 2, 23, 1973789);
         graphics.setColor(16777215);
         graphics.drawString(this.headerTexts[0], this.panelWidth / 4 + this.offsetX, this.offsetY + 4, 17);
         graphics.drawString(this.headerTexts[1], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 4, 17);
         graphics.drawString(this.headerTexts[2], 4 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
         graphics.drawString(this.headerTexts[3], 4 + this.offsetX, this.offsetY + this.panelHeight - 4 - this.font.getHeight(), 0);
         graphics.setColor(13732870);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 2, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 2);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 9 - 2 * this.font.getHeight(), this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 9 - 2 * this.font.getHeight());
         graphics.setColor(0);
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 10 - 2 * this.font.getHeight(), this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 10 - 2 * this.font.getHeight());
         graphics.drawLine(0 + this.offsetX, this.offsetY + this.panelHeight - 1, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight - 1);
         // returnScreen 98 lists five bounty entries bottom-up from menuBase: row r shows entry
         // menuBase + 4 - r. With menuBase 10 the top row shows entry 14 and the bottom row shows
         // entry 10. menuBase + 4 must be a valid bountyTable row.
         if(returnScreen == 98) {
            for(int row = 0; row < 5; ++row) {
               this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY + 24 + row * 28, this.panelWidth, 22, 1973789);
               graphics.setColor(16777215);
               graphics.drawString(GameData.questCategories[GameData.bountyTable[menuBase + 4 - row][0]], this.panelWidth / 4 + this.offsetX + 15, this.offsetY + 27 + row * 28, 17);
               graphics.drawString(GameData.questDifficulties[GameData.bountyTable[menuBase + 4 - row][2]], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + row * 28, 17);
            }

            // For categories 0 and 1, questTargets holds a 1-based monster type, hence the - 1. For
            // other categories it holds a itemStats row.
            if(GameData.bountyTable[menuBase + 4 - questCursor][0] < 2) {
               graphics.drawString(GameDataTables.monsterTypeNames[this.questTargets[questCursor] - 1], 62 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
            } else {
               graphics.drawString(GameData.itemTable[GameData.itemStats[this.questTargets[questCursor]][2]][0], 62 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
            }

            graphics.drawString(String.valueOf(GameData.bountyTable[menuBase + 4 - questCursor][6]), 62 + this.offsetX, this.offsetY + this.panelHeight - 4 - this.font.getHeight(), 0);
            graphics.drawString(String.valueOf(GameData.bountyTable[menuBase + 4 - questCursor][5]), this.panelWidth - 35 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
            this.drawImageRegion(graphics, 6 + this.offsetX, this.offsetY + 31 + 28 * questCursor, uiSheet, 62, 24, 12, 7);
         } else if(returnScreen == 94) {
            // Only rows flagged 1 in column 0 are drawn. Each keeps its fixed 28 px slot, so
            // unused rows leave gaps. Details are drawn only when eligibleCount is above 0.
            for(int row = 0; row < activeQuests.length; ++row) {
               if(activeQuests[row][0] == 1) {
                  this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY + 24 + row * 28, this.panelWidth, 22, 1973789);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.questCategories[activeQuests[row][1]], this.panelWidth / 4 + this.offsetX + 15, this.offsetY + 27 + row * 28, 17);
                  graphics.drawString(GameData.questDifficulties[activeQuests[row][5]], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + row * 28, 17);
               }
            }

            if(this.eligibleCount > 0) {
               if(activeQuests[questCursor][0] == 1) {
                  // Same encoding as the bounty list: column 1 below 2 means column 2 is a 1-based
                  // monster type.
                  if(activeQuests[questCursor][1] < 2) {
                     graphics.drawString(GameDataTables.monsterTypeNames[activeQuests[questCursor][2] - 1], 62 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
                  } else {
                     graphics.drawString(GameData.itemTable[GameData.itemStats[activeQuests[questCursor][2]][2]][0], 62 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
                  }

                  graphics.drawString(String.valueOf(activeQuests[questCursor][4]), 62 + this.offsetX, this.offsetY + this.panelHeight - 4 - this.font.getHeight(), 0);
                  graphics.drawString(String.valueOf(activeQuests[questCursor][3]), this.panelWidth - 35 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
               }

               this.drawImageRegion(graphics, 6 + this.offsetX, this.offsetY + 31 + 28 * questCursor, uiSheet, 62, 24, 12, 7);
            }
         }
         break;
      case 98:
         // Chapter 26 uses track 0 and every other chapter here uses track 4. This replaces the
         // track chosen earlier in paint, and playTrack is called again with it.
         if(chapter == 26) {
            requestedTrack = 0;
         } else {
            requestedTrack = 4;
         }

         this.playTrack(requestedTrack);
         graphics.drawImage(background, 0, 0, 0);
         this.drawImageRegion(graphics, this.pointerX, this.pointerY - 14, uiSheet, this.cursorFrames[blinkCounter % 2][0], this.cursorFrames[blinkCounter % 2][1], this.cursorFrames[blinkCounter % 2][2], this.cursorFrames[blinkCounter % 2][3]);
         this.drawRoundedBox(graphics, MapView.screenWidth / 2 + 20, 2, MapView.screenWidth / 2 - 20, 16, 0);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 + 26, 5, this.digitImage, 100, 10, 11, 11);
         this.drawNumber(graphics, GameDataTables.partyGold, MapView.screenWidth / 2 + 42, 7, 0);

         // chapter - 23 indexes townSpots, shopDialogues and shopReplies, so this screen must only
         // be entered with chapter at 23 or above. A lower chapter gives a negative index and an
         // ArrayIndexOutOfBoundsException.
         for(int spot = 0; spot < GameData.townSpots[chapter - 23].length; ++spot) {
            // Each townSpots spot is x, y, width, height, tested with strict comparisons, so a
            // pointer lying exactly on an edge does not count. The first match ends the loop with
            // pointerOnSpot true. Every miss sets it false, so it ends false when nothing matches. An
            // empty spot list leaves pointerOnSpot as it was on the last frame.
            if(this.pointerX > GameData.townSpots[chapter - 23][spot][0] && this.pointerX < GameData.townSpots[chapter - 23][spot][0] + GameData.townSpots[chapter - 23][spot][2] && this.pointerY > GameData.townSpots[chapter - 23][spot][1] && this.pointerY < GameData.townSpots[chapter - 23][spot][1] + GameData.townSpots[chapter - 23][spot][3]) {
               this.hotspotIndex = spot;
               this.pointerOnSpot = true;
               break;
            }

            this.pointerOnSpot = false;
         }

         if(this.pointerOnSpot) {
            this.drawFramedBox(graphics, 2, 10, 80, this.font.getHeight() + 10, 0, 0);
            graphics.setColor(502775);
            graphics.drawString(GameData.shopDialogues[chapter - 23][this.hotspotIndex][0], 35, 15, 17);
            if(this.townStep == 1 && !eventPending) {
               // Only spots with more than two dialogue strings open the choice box. Index 0 is
               // the spot name, index 1 is the prompt text, and index 2 onward are the choices.
               if(GameData.shopDialogues[chapter - 23][this.hotspotIndex].length > 2) {
                  this.drawFramedBox(graphics, MapView.screenWidth / 2, 18, MapView.screenWidth / 2 - 10, MapView.screenHeight / 4, 2164311, 1);

                  for(int line = 2; line < GameData.shopDialogues[chapter - 23][this.hotspotIndex].length; ++line) {
                     graphics.setColor(16777215);
                     // The choices share screenHeight / 4 - 8 px evenly. For example, a 208 px
                     // screen with 3 choices gives a step of 44 / 3 = 14 px. The length test above
                     // keeps the divisor above zero.
                     graphics.drawString(GameData.shopDialogues[chapter - 23][this.hotspotIndex][line], MapView.screenWidth / 4 * 3 - 10, 22 + (MapView.screenHeight / 4 - 8) / (GameData.shopDialogues[chapter - 23][this.hotspotIndex].length - 2) * (line - 2), 0);
                  }

                  this.drawImageRegion(graphics, MapView.screenWidth / 2 + (MapView.screenWidth / 8 - 5 - 6), 22 + (MapView.screenHeight / 4 - 8) / (GameData.shopDialogues[chapter - 23][this.hotspotIndex].length - 2) * townOption + 3, uiSheet, 62, 24, 12, 7);
                  this.drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
                  graphics.setColor(16777215);
                  this.drawPagedText(graphics, GameData.shopDialogues[chapter - 23][this.hotspotIndex][1], 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
               }
            } else if(this.townStep == 2 && !eventPending) {
               this.drawSceneFrame(graphics, 1);
               graphics.setColor(16758016);
               graphics.drawString(GameData.shopDialogues[chapter - 23][this.hotspotIndex][0], MapView.screenWidth / 2 - 35, MapView.screenHeight / 2 + 75, 17);
               // keeperPortraits below 4 take a portrait from cardSheet at column kind * 36. Kinds 4 and
               // above take row 1 of faceSheet at column kind % 5.
               if(GameData.keeperPortraits[this.hotspotIndex] < 4) {
                  this.drawImageRegion(graphics, 14, MapView.screenHeight - 63 - 42, this.cardSheet, GameData.keeperPortraits[this.hotspotIndex] * 36, 0, 36, 42);
               } else {
                  this.drawImageRegion(graphics, 14, MapView.screenHeight - 63 - 42, this.faceSheet, GameData.keeperPortraits[this.hotspotIndex] % 5 * 36, 42, 36, 42);
               }

               // Replies are indexed by spot, then by the chosen line (townOption), then by the page
               // (replyPage).
               this.drawPagedText(graphics, GameData.shopReplies[chapter - 23][this.hotspotIndex][townOption][this.replyPage], 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
            }
         }

         this.drawStory(graphics, storySection);
         this.drawWipe(graphics);
         ++blinkCounter;
         break;
      case 99: {
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         this.frameTime = System.currentTimeMillis();
         // The lines are centred as one block. For example, 3 lines with a 16 px font give a
         // blockHeight of 72, so the first line sits 36 px above the centre. The game exits once
         // 1500 ms have passed since startTime.
         int blockHeight = (this.font.getHeight() + 8) * this.copyrightText.length;

         for(int line = 0; line < this.copyrightText.length; ++line) {
            graphics.setColor(16777215);
            graphics.drawString(this.copyrightText[line], MapView.screenWidth / 2, MapView.screenHeight / 2 - blockHeight / 2 + (this.font.getHeight() + 8) * line, 17);
         }

         if(this.frameTime - startTime >= 1500L) {
            GameMIDlet.exitGame();
         }
         break;
      }
      case 102:
         graphics.drawImage(this.splashImage, 0, 0, 0);
         graphics.drawImage(this.bannerImage, 20, 148, 0);
         this.drawOutlinedText(graphics, this.menuTitle, MapView.screenWidth / 2, 32 + this.bannerImage.getHeight(), 2640558, 13627894, 17);
         // For the first three frames the four corner icons move 10 px outward, one per side.
         // After that, turningLeft or turningRight runs an eight-step move on animStep. The second
         // four steps exactly reverse the first four, so the corners end where they started.
         if(this.messageTimer < 3) {
            this.cornerPoints[0][1] -= 10;
            this.cornerPoints[1][0] += 10;
            this.cornerPoints[2][1] += 10;
            this.cornerPoints[3][0] -= 10;
            ++this.messageTimer;
         } else {
            if(this.turningLeft) {
               if(this.animStep < 4) {
                  this.cornerPoints[0][1] += this.cornerSteps[0][1];
                  this.cornerPoints[0][0] += this.cornerSteps[0][0];
                  this.cornerPoints[1][0] += this.cornerSteps[1][0];
                  this.cornerPoints[1][1] += this.cornerSteps[1][1];
                  this.cornerPoints[2][0] -= this.cornerSteps[2][0];
                  this.cornerPoints[2][1] += this.cornerSteps[2][1];
                  this.cornerPoints[3][0] += this.cornerSteps[3][0];
                  this.cornerPoints[3][1] -= this.cornerSteps[3][1];
               } else if(this.animStep < 8) {
                  this.cornerPoints[0][1] -= this.cornerSteps[0][1];
                  this.cornerPoints[0][0] -= this.cornerSteps[0][0];
                  this.cornerPoints[1][0] -= this.cornerSteps[1][0];
                  this.cornerPoints[1][1] -= this.cornerSteps[1][1];
                  this.cornerPoints[2][0] += this.cornerSteps[2][0];
                  this.cornerPoints[2][1] -= this.cornerSteps[2][1];
                  this.cornerPoints[3][0] -= this.cornerSteps[3][0];
                  this.cornerPoints[3][1] += this.cornerSteps[3][1];
               }

               if(this.animStep < 8) {
                  ++this.animStep;
               } else {
                  // At a count of 8 the flag is cleared and the counter reset to 0, ready for the
                  // other corner animation.
                  this.turningLeft = false;
                  this.animStep = 0;
               }
            }

            if(this.turningRight) {
               if(this.animStep < 4) {
                  this.cornerPoints[0][0] -= this.cornerSteps[0][0];
                  this.cornerPoints[0][1] += this.cornerSteps[0][1];
                  this.cornerPoints[1][0] += this.cornerSteps[1][0];
                  this.cornerPoints[1][1] -= this.cornerSteps[1][1];
                  this.cornerPoints[2][0] += this.cornerSteps[2][0];
                  this.cornerPoints[2][1] += this.cornerSteps[2][1];
                  this.cornerPoints[3][0] += this.cornerSteps[3][0];
                  this.cornerPoints[3][1] += this.cornerSteps[3][1];
               } else if(this.animStep < 8) {
                  this.cornerPoints[0][0] += this.cornerSteps[0][0];
                  this.cornerPoints[0][1] -= this.cornerSteps[0][1];
                  this.cornerPoints[1][0] -= this.cornerSteps[1][0];
                  this.cornerPoints[1][1] += this.cornerSteps[1][1];
                  this.cornerPoints[2][0] -= this.cornerSteps[2][0];
                  this.cornerPoints[2][1] -= this.cornerSteps[2][1];
                  this.cornerPoints[3][0] -= this.cornerSteps[3][0];
                  this.cornerPoints[3][1] -= this.cornerSteps[3][1];
               }

               if(this.animStep < 8) {
                  ++this.animStep;
               } else {
                  this.turningRight = false;
                  this.animStep = 0;
               }
            }
         }

         for(int corner = 0; corner < this.cornerPoints.length; ++corner) {
            // Each corner icon comes from its own 24 px row of cornerImage and is drawn 9 px left of
            // and 20 px below its point.
            this.drawImageRegion(graphics, this.cornerPoints[corner][0] - 9, this.cornerPoints[corner][1] + 20, this.cornerImage, 0, corner * 24, 18, 24);
         }

         // The menu label is shown only when neither corner animation is running. While one runs,
         // the box grows with animStep / 8 of a line. For example, a 16 px font at count 4
         // gives 16 * 4 / 8 + 10 = 18 px.
         if(!this.turningLeft && !this.turningRight) {
            this.drawFramedBox(graphics, MapView.screenWidth / 2 - 50, MapView.screenHeight / 4 * 3 - 10 - this.font.getHeight() / 2 - 5, 100, this.font.getHeight() + 10, 0, 0);
            this.drawImageRegion(graphics, MapView.screenWidth / 2 - 3, MapView.screenHeight / 4 * 3 - 10 + this.font.getHeight() / 2 + 2, uiSheet, 87, 24, 6, 8);
            // Label 1 is greyed while saveState is below 2.
            if(this.saveState < 2 && mainMenuIndex == 1) {
               graphics.setColor(9276293);
            } else {
               graphics.setColor(16711680);
            }

            graphics.drawString(this.menuLabels[mainMenuIndex], MapView.screenWidth / 2, MapView.screenHeight / 4 * 3 - 10 - this.font.getHeight() / 2, 17);
         } else {
            this.drawFramedBox(graphics, MapView.screenWidth / 2 - 50, MapView.screenHeight / 4 * 3 - 10 - this.font.getHeight() * this.animStep / 8 / 2 - 5, 100, this.font.getHeight() * this.animStep / 8 + 10, 0, 0);
         }

         if(this.switchPending) {
            System.out.println("ddddddddddddddddd");
            wipeActive = true;
            this.drawWipe(graphics);
            // Once the wipe is done, the title images are dropped before System.gc() so that their
            // memory can be reclaimed. Then nextScreen opens and the cursor resets.
            if(!wipeActive) {
               this.cornerImage = null;
               this.cornerImage = null;
               this.bannerImage = null;
               this.walkerImage = null;
               System.gc();
               this.setScreen(nextScreen);
               mainMenuIndex = 0;
               this.bannerImage = null;
               this.walkerImage = null;
               this.switchPending = false;
            }
         }
         break;
      case 103:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         // The map is rendered through this.graphics rather than the paint parameter, and
         // background is then drawn over the screen.
         this.mapRenderer.draw(this.graphics, fieldDrawMode);
         graphics.drawImage(background, 0, 0, 0);
         if(MapView.propFound) {
            this.drawFramedBox(graphics, MapView.screenWidth / 2 - 80, MapView.screenHeight / 2 - 15, 160, 30, 0, 0);
            String itemName = null;
            // selectedProp[0] is the item kind (0 to 4, the same kinds as the inventory lists) and
            // selectedProp[1] is the table row. Any other kind leaves itemName null.
            switch(MapView.selectedProp[0]) {
            case 0:
               itemName = GameData.weaponNames[GameData.weaponStats[MapView.selectedProp[1]][2]];
               break;
            case 1:
               itemName = GameData.armorNames[GameData.armorStats[MapView.selectedProp[1]][2]];
               break;
            case 2:
               itemName = GameData.accessoryNames[GameData.accessoryStats[MapView.selectedProp[1]][2]];
               break;
            case 3:
            case 4:
               itemName = GameData.itemTable[GameData.itemStats[MapView.selectedProp[1]][2]][0];
               break;
            default:
               break;
            }

            // blink the pickup notice
            if(MapView.pickupTimer / 2 % 3 != 0) {
               graphics.setColor(16777215);
               // Anchor 24 right-aligns the label at the centre, and the item name starts there
               // with anchor 0, so the two meet in the middle.
               graphics.drawString(this.uiTexts[35], MapView.screenWidth / 2, MapView.screenHeight / 2 - 10 + 3, 24);
               graphics.setColor(15709440);
               graphics.drawString(itemName, MapView.screenWidth / 2, MapView.screenHeight / 2 - 10 + 3, 0);
            }
         }

         // MapView.pickupTimer is incremented before the test, so the notice lasts 21 frames. The blink
         // test above hides it when (timer / 2) % 3 is 0, that is at timer values 0, 1, 6, 7, 12,
         // 13, 18 and 19.
         if(MapView.propFound && ++MapView.pickupTimer == 21) {
            MapView.pickupTimer = 0;
            MapView.propFound = false;
         }

         this.drawRoundedBox(graphics, MapView.screenWidth / 2 + 20, 2, MapView.screenWidth / 2 - 20, 16, 0);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 + 26, 5, this.digitImage, 100, 10, 11, 11);
         this.drawNumber(graphics, GameDataTables.partyGold, MapView.screenWidth / 2 + 42, 7, 0);
         // The wipe is started only while fadeStep is 0, so it is not relaunched during the ten
         // frames of map-entry drawing that follow it.
         if((choiceMade || exitReached) && this.fadeStep == 0) {
            wipeActive = true;
         }

         this.drawStory(graphics, storySection);
         this.drawWipe(graphics);
         // This block runs only once drawWipe has left wipeActive false. Every wipe in this method
         // uses the same pattern: set wipeActive, call drawWipe, then test the flag.
         if(exitReached && !wipeActive) {
            // exits[chapter][exitIndex] holds the target map at [4] and its entry point at [5]. A
            // negative target means this exit leads to no other map, so the field resources are
            // released and the screen returns to 127.
            if(MapView.mapExits[chapter][exitIndex][4] >= 0) {
               this.drawPlaceNameCard(graphics, MapView.mapExits[chapter][exitIndex][4]);
               // drawPlaceNameCard is shown for ten frames (fadeStep 0 to 9; reaching 10 ends it)
               // before the map actually changes. The loop marks every spotUnlocked slot whose
               // spotChapters entry equals the target, so a repeated value in spotChapters
               // unlocks more than one slot.
               if(this.fadeStep == 10) {
                  for(int index = 0; index < spotUnlocked.length; ++index) {
                     if(this.spotChapters[index] == MapView.mapExits[chapter][exitIndex][4]) {
                        spotUnlocked[index] = 1;
                     }
                  }

                  // The entry point has to be read before chapter is overwritten, because both
                  // values come from the same exits row. Swapping these two lines would take the
                  // entry point from the new map's table instead of the exit that was used.
                  MapView.entranceIndex = MapView.mapExits[chapter][exitIndex][5];
                  chapter = MapView.mapExits[chapter][exitIndex][4];
                  this.fadeStep = 0;
                  exitReached = false;
                  // Chapters below 23 are played on screen 103. Chapter 23 and above go to screen
                  // 98, which indexes its tables with chapter - 23.
                  if(chapter < 23) {
                     this.setScreen((byte)103);
                  } else {
                     this.setScreen((byte)98);
                  }
               } else {
                  ++this.fadeStep;
               }
            } else {
               this.mapRenderer.release();
               this.setScreen((byte)127);
            }
         }

         // A choice made on the field draws the map entry for ten frames, then opens screen 98.
         // The break leaves the switch at once, so fadeStep is not incremented but fillLetterbox
         // still runs.
         if(choiceMade && !wipeActive) {
            this.drawPlaceNameCard(graphics, chapter);
            if(this.fadeStep == 10) {
               this.fadeStep = 0;
               choiceMade = false;
               this.setScreen((byte)98);
               break;
            }

            ++this.fadeStep;
         }
         break;
      case 104:
         graphics.drawImage(background, 0, 0, 0);

         for(int option = 0; option < this.gameMenuLabels.length; ++option) {
            int lift;
            // Buttons split screenWidth - 2 evenly. For example, with 176 px and 3 labels each
            // button is 58 px wide, at x = 2, 60 and 118. The selected button is lifted 2 px,
            // shifted 1 px left, given a black shadow, and its label is drawn red.
            if(option == gameMenuIndex) {
               lift = 2;
               graphics.setColor(0);
               graphics.fillRect(2 + option * (MapView.screenWidth - 2) / this.gameMenuLabels.length + 1, MapView.screenHeight - 35, (MapView.screenWidth - 2) / this.gameMenuLabels.length - 2 - 1, 35);
            } else {
               lift = 0;
            }

            this.drawFramedBox(graphics, 2 + option * (MapView.screenWidth - 2) / this.gameMenuLabels.length - lift / 2, MapView.screenHeight - 35 - lift, (MapView.screenWidth - 2) / this.gameMenuLabels.length - 2, 35, 0, 0);
            graphics.setColor(16777215);
            if(option == gameMenuIndex) {
               graphics.setColor(16711680);
            }

            graphics.drawString(this.gameMenuLabels[option], 2 + option * (MapView.screenWidth - 2) / this.gameMenuLabels.length - lift / 2 + ((MapView.screenWidth - 2) / this.gameMenuLabels.length - 2) / 2, MapView.screenHeight - 25 - lift, 17);
         }
         break;
      case 106:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         this.drawFramedBox(graphics, MapView.screenWidth / 2 - 100, MapView.screenHeight / 2 - 10, 200, 30, 4539467, 0);
         graphics.setColor(15709440);
         graphics.drawString(this.uiTexts[31], MapView.screenWidth / 2 - 14 - 15, MapView.screenHeight / 2 - 6, 24);
         graphics.setColor(16777215);

         for(int option = 0; option < this.onOffLabels.length; ++option) {
            // Options are 35 px apart, and the marker uses the same step with soundOption.
            graphics.drawString(this.onOffLabels[option], MapView.screenWidth / 2 + 6 + option * 35, MapView.screenHeight / 2 - 6, 0);
         }

         // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, which pin the two labels to the
         // bottom corners.
         graphics.drawString(this.confirmOptions[0], 0, MapView.screenHeight, 36);
         graphics.drawString(this.confirmOptions[1], MapView.screenWidth, MapView.screenHeight, 40);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 - 10 + soundOption * 35, MapView.screenHeight / 2 - 3, uiSheet, 62, 24, 12, 7);
         break;
      case 107:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         this.drawWindowFrame(graphics, 0, 0, MapView.screenWidth, MapView.screenHeight, 0);
         graphics.setColor(16777215);

         // Nine lines are shown starting from helpScroll, so helpScroll must stay at or below
         // helpLines.length - 9. The down arrow appears while more lines follow.
         for(int line = this.helpScroll; line < this.helpScroll + 9; ++line) {
            graphics.drawString(this.helpLines[line], 14, 9 + (line - this.helpScroll) * (this.font.getHeight() + 2), 0);
         }

         if(this.helpScroll < this.helpLines.length - 9) {
            this.drawImageRegion(graphics, MapView.screenWidth / 2, MapView.screenHeight - (this.font.getHeight() + 10), uiSheet, 124, 10, 7, 4);
         }

         graphics.drawString(this.confirmOptions[0], 14, MapView.screenHeight - 14, 36);
         graphics.drawString(this.confirmOptions[1], MapView.screenWidth - 14, MapView.screenHeight - 14, 40);
         break;
      case 108:
         drawBackground(graphics);
         this.drawScoreTable(graphics);
         this.drawStory(graphics, storySection);
         break;
      case 125:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         if(this.focusState == -1) {
            this.mapRenderer.draw(this.graphics, 1);
            graphics.drawImage(background, 0, 0, 0);
            int sheetRow = 2;
            // Intro script driven by animFrame. Frames 0 to 14 move the hero 8 px per frame: to
            // the right on sheet row 1 during frames 6 to 12, and down otherwise. Each position is
            // recorded in heroTrail. Frames 15 to 19 record points below the hero, 8 px further
            // per frame past frame 14.
            if(animFrame >= 0) {
               if(animFrame < 15) {
                  if(animFrame >= 6 && animFrame < 13) {
                     MapView.offsetX += 8;
                     sheetRow = 1;
                  } else {
                     MapView.offsetY += 8;
                  }

                  this.heroTrail[animFrame][0] = MapView.playerX + MapView.offsetX;
                  this.heroTrail[animFrame][1] = MapView.playerY + MapView.offsetY;
               } else if(animFrame < 20) {
                  this.heroTrail[animFrame][0] = MapView.playerX + MapView.offsetX;
                  this.heroTrail[animFrame][1] = MapView.playerY + MapView.offsetY + (animFrame - 14 << 3);
               }

               // playerImage is cut into 18 × 24 cells here. walkCycle picks the column and sheetRow
               // picks the row.
               this.drawImageRegion(graphics, MapView.playerX + MapView.offsetX, MapView.playerY + MapView.offsetY, MapView.playerImage, MapView.walkCycle[animFrame / 2 % 4] * 18, sheetRow * 24, 18, 24);
               if(animFrame > 5 && animFrame < 25) {
                  int bossRow;
                  if(animFrame >= 10 && animFrame < 14) {
                     bossRow = 1;
                  } else {
                     bossRow = 2;
                  }

                  // The boss trails six frames behind by replaying heroTrail[animFrame - 6],
                  // using sheet row 1 during frames 10 to 13 and row 2 otherwise. From frame 25 it
                  // stands at heroTrail[19] facing row 0.
                  this.drawImageRegion(graphics, this.heroTrail[animFrame - 6][0], this.heroTrail[animFrame - 6][1], this.bossImage, MapView.walkCycle[animFrame / 2 % 4] << 4, bossRow * 27, 16, 27);
               } else if(animFrame >= 25) {
                  this.drawImageRegion(graphics, this.heroTrail[19][0], this.heroTrail[19][1], this.bossImage, MapView.walkCycle[animFrame / 2 % 4] << 4, 0, 16, 27);
                  // Each prologue line lasts 20 frames. Even lines use the left portrait and
                  // speaker 0; odd lines use the right portrait and speaker 1. After the last line
                  // the boss slides down 4 px per frame until it is past the screen height. Then
                  // the two-choice prompt (focusState 0) begins with animFrame reset to 0.
                  int line = (animFrame - 25) / 20;
                  if(line < GameData.prologueLines.length) {
                     int faceX = 12;
                     int nameOffset = -35;
                     if(line % 2 == 1) {
                        faceX = MapView.screenWidth - 47;
                        nameOffset = 39;
                     }

                     this.drawSceneFrame(graphics, line % 2 + 1);
                     this.drawPagedText(graphics, GameData.prologueLines[line], 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
                     graphics.setColor(16777215);
                     graphics.drawString(GameData.prologueSpeakers[line % 2], MapView.screenWidth / 2 + nameOffset, MapView.screenHeight / 2 + 75, 17);
                     this.drawImageRegion(graphics, faceX, MapView.screenHeight - 63 - 42, this.faceSheet, 144, 0 + line % 2 * 42, 36, 42);
                  } else {
                     this.heroTrail[19][1] += 4;
                     if(this.heroTrail[19][1] > MapView.screenHeight) {
                        this.focusState = 0;
                        animFrame = 0;
                     }
                  }
               }
            }

            // The script only advances while no wipe is running.
            if(!wipeActive && this.focusState == -1) {
               ++animFrame;
            }
         } else {
            this.mapRenderer.draw(this.graphics, 0);
            graphics.drawImage(background, 0, 0, 0);
            if(this.focusState == 0) {
               this.drawRoundedBox(graphics, 0, 0, MapView.screenWidth, (this.font.getHeight() << 1) + 18, 1973789);
               graphics.setColor(16777215);
               graphics.drawString(GameData.tutorialPrompt[0], MapView.screenWidth / 2, 5, 17);
               graphics.drawString(GameData.tutorialPrompt[1], MapView.screenWidth / 3, this.font.getHeight() + 12, 0);
               graphics.drawString(GameData.tutorialPrompt[2], MapView.screenWidth / 3 << 1, this.font.getHeight() + 12, 0);
               // On the prompt, animFrame is reused as the choice, 0 or 1, which places the marker
               // at one third or two thirds of the screen width.
               this.drawImageRegion(graphics, MapView.screenWidth / 3 * (animFrame + 1) - 8, this.font.getHeight() + 15, uiSheet, 124, 14, 4, 7);
            } else if(this.focusState == 1) {
               this.drawRoundedBox(graphics, 0, 0, MapView.screenWidth, (this.font.getHeight() + 2) * 6 + 16, 1973789);
               this.drawPagedText(graphics, GameData.tutorialText, 14, 8, 0, 16777215, 11, 6, MapView.screenWidth - 15, (this.font.getHeight() + 2) * 6 + 2);
            }
         }

         this.drawWipe(graphics);
         break;
      case 126:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         graphics.drawImage(background, 0, 0, 0);
         this.drawBattle(graphics);
         // The wipe is drawn only while battlePhase is below 5.
         if(this.battlePhase < 5) {
            this.drawWipe(graphics);
         }
         break;
      case 127: {
         graphics.drawImage(this.splashImage, 0, 0, 0);
         int hovered = -1;

         // Hovering an unlocked marker sets chapter to that map before anything is chosen. The hit
         // box runs from 4 px before the marker point to 11 px after it, exclusive on both sides,
         // in each axis. pointerOnSpot is cleared only at the last slot when nothing was hovered, so
         // whenever it ends true, hovered holds a valid slot.
         for(int spot = 0; spot < spotUnlocked.length; ++spot) {
            if(spotUnlocked[spot] == 1) {
               this.drawImageRegion(graphics, this.hotspots[spot][0], this.hotspots[spot][1], uiSheet, 99, 22, 7, 7);
               if(this.pointerX > this.hotspots[spot][0] - 4 && this.pointerX < this.hotspots[spot][0] + 11 && this.pointerY > this.hotspots[spot][1] - 4 && this.pointerY < this.hotspots[spot][1] + 11) {
                  chapter = this.spotChapters[spot];
                  hovered = spot;
                  this.pointerOnSpot = true;
               } else if(spot == spotUnlocked.length - 1 && hovered == -1) {
                  this.pointerOnSpot = false;
               }
            } else if(spot == spotUnlocked.length - 1 && hovered == -1) {
               this.pointerOnSpot = false;
            }
         }

         if(this.pointerOnSpot) {
            this.drawImageRegion(graphics, this.hotspots[hovered][0], this.hotspots[hovered][1] - 14, uiSheet, this.cursorFrames[blinkCounter % 2][0], this.cursorFrames[blinkCounter % 2][1], this.cursorFrames[blinkCounter % 2][2], this.cursorFrames[blinkCounter % 2][3]);
            // The box width allows 20 px per character of the map name, plus 10.
            this.drawFramedBox(graphics, 10, 10, placeNames[chapter].length() * 20 + 10, this.font.getHeight() + 10, 0, 0);
            graphics.setColor(502775);
            graphics.drawString(placeNames[chapter], 15, 15, 0);
         } else {
            this.drawImageRegion(graphics, this.pointerX, this.pointerY - 10, uiSheet, this.cursorFrames[blinkCounter % 2][0], this.cursorFrames[blinkCounter % 2][1], this.cursorFrames[blinkCounter % 2][2], this.cursorFrames[blinkCounter % 2][3]);
         }

         ++blinkCounter;
         this.drawStory(graphics, storySection);
         if(this.switchPending && !eventPending) {
            // The wipe starts only at fadeStep 0. After it finishes, drawPlaceNameCard runs for ten
            // frames, then nextScreen opens with exitReached cleared and exitIndex reset to 0.
            if(this.fadeStep == 0) {
               wipeActive = true;
            }

            this.drawWipe(graphics);
            if(!wipeActive) {
               System.out.println((new StringBuffer("mapIndex is ")).append(chapter).toString());
               this.drawPlaceNameCard(graphics, chapter);
               if(this.fadeStep == 10) {
                  exitReached = false;
                  exitIndex = 0;
                  this.fadeStep = 0;
                  this.splashImage = null;
                  this.setScreen(nextScreen);
                  this.switchPending = false;
               } else {
                  ++this.fadeStep;
               }
            }
         } else {
            this.drawWipe(graphics);
         }

         graphics.setColor(0);
         graphics.fillRect(0, this.getHeight() - 18, this.canvasWidth, this.canvasHeight);
         // hintTimer cycles through 0 to 299, so the text scrolls from x = -150 to x = 149 and
         // then wraps back.
         ++this.hintTimer;
         this.hintTimer %= 300;
         graphics.setColor(16777215);
         graphics.drawString("1\u53f7\u952e\u5feb\u901f\u5347\u7ea7/7\u53f7\u952e\u5151\u6362\u91d1\u5e01/9\u53f7\u952e\u5f00\u542f\u9690\u85cf\u5173\u5361", this.hintTimer - 150, this.getHeight() - 18, 0);
         break;
      }
      default:
         break;
      }

      // Runs after every case. The early return near the top of paint skips it.
      this.fillLetterbox(graphics);
   }

    // Dispatches the pending key code to the handler of the current screen.
    private void handleInput() {
        // Nothing happens while keyCode is 0 or wipeActive is set. A branch that zeroes keyCode
        // consumes the press. A branch that returns without zeroing it leaves the press pending.
        if (keyCode != 0 && !wipeActive) {
            // While a tutorial runs and is not waiting for the player, all movement flags are
            // dropped and the key stays pending, so the scripted step cannot be walked away from.
            if (eventPending && !hasChoice) {
                MapView.moveUp = false;
                MapView.moveDown = false;
                MapView.moveLeft = false;
                MapView.moveRight = false;
                return;
            }
            // Key codes come in pairs that are handled alike: -10 or 50 is up, -20 or 56 is down,
            // -30 or 52 is left, -40 or 54 is right, -50 or 53 (usually with -60) is select, and
            // -70 is back. 50, 56, 52, 54 and 53 are the MIDP key codes for the 2, 8, 4, 6 and 5
            // digit keys.
            switch (screenId) {
                // Screens 11 and 15 handle keys the same way. Select starts payment option 1 and
                // sets screen 13 directly. Back goes to the main menu 102, and only screen 11 also
                // sets paymentNoticeY to 310.
                case 11:
                    if (keyCode == -60 || keyCode == -50) {
                        currentScene.sendAttempt(1);
                        screenId = 13;
                        keyCode = 0;
                    }
                    if (keyCode == -70) {
                        setScreen((byte) 102);
                        paymentNoticeY = 310;
                        return;
                    }
                    break;
                case 14:
                    if (keyCode != -50 && keyCode != 53) {
                        break;
                    }
                    nextScreen = 125;
                    setScreen(nextScreen);
                    return;
                case 15:
                    if (keyCode == -60 || keyCode == -50) {
                        currentScene.sendAttempt(1);
                        screenId = 13;
                        keyCode = 0;
                    }
                    if (keyCode == -70) {
                        setScreen((byte) 102);
                        return;
                    }
                    break;
                // Screens 16, 17 and 18 are reached from screen 127 with the 7, 1 and 9 keys (55,
                // 49, 57). Select starts payment option 4, 3 or 2 respectively, and back returns
                // to 127.
                case 16:
                    if (keyCode != -60 && keyCode != -50) {
                        if (keyCode == -70) {
                            screenId = 127;
                            return;
                        }
                        break;
                    }
                    currentScene.sendAttempt(4);
                    return;
                case 17:
                    if (keyCode != -60 && keyCode != -50) {
                        if (keyCode == -70) {
                            screenId = 127;
                            return;
                        }
                        break;
                    }
                    currentScene.sendAttempt(3);
                    return;
                case 18:
                    if (keyCode != -60 && keyCode != -50) {
                        if (keyCode == -70) {
                            screenId = 127;
                            return;
                        }
                        break;
                    }
                    currentScene.sendAttempt(2);
                    return;
                // Screen 19 reacts only to back.
                case 19:
                    if (keyCode == -70) {
                        screenId = 127;
                        return;
                    }
                    break;
                // Text page. Up and down scroll, but down advances only while hasMorePages is
                // set. Any select or back key resets the scroll and opens the system menu 93.
                case 82:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60 && keyCode != -70) {
                                break;
                            }
                            textScroll = 0;
                            setScreen((byte) 93);
                            return;
                        }
                        if (hasMorePages) {
                            textScroll++;
                        }
                        keyCode = 0;
                        return;
                    }
                    if (textScroll > 0) {
                        textScroll--;
                    }
                    keyCode = 0;
                    return;
                // Screen 83 ignores every key and leaves it pending.
                case 83:
                    return;
                // Workshop. In workshopMode 0, step 0 lists recipes and step 1 confirms crafting.
                // In mode 1, step 0 lists category 3 materials, step 1 lists the weapon (category
                // 0) or armor (category 1) to apply one to, and step 2 confirms.
                // workshopConfirmOption 0 is the accepting option.
                case 84:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        // Back leaves one step at a time. Going from step 1 to
                                        // step 0 in mode 1 rebuilds the material list, because
                                        // step 1 replaced it with equipment.
                                        if (keyCode == -70) {
                                            if (workshopStep == 2) {
                                                workshopConfirmOption = 0;
                                                workshopStep = 1;
                                            } else if (workshopStep == 1) {
                                                workshopConfirmOption = 0;
                                                workshopStep = 0;
                                                if (workshopMode == 1) {
                                                    listScroll = 0;
                                                    workshopCursor = 0;
                                                    itemList.removeAllElements();
                                                    for (int i = 0; i < inventoryItems.size(); i++) {
                                                        if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 3) {
                                                            (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(),
                                                                    ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                                            currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                            itemList.addElement(currentEntry);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Leaving step 0 returns to the town screen 98 and
                                                // drops itemList entirely, together with all
                                                // workshop cursors.
                                                screenId = 98;
                                                itemList.removeAllElements();
                                                itemList = null;
                                                listScroll = 0;
                                                workshopConfirmOption = 0;
                                                workshopCategory = 0;
                                                workshopCursor = 0;
                                                workshopMode = 0;
                                            }
                                            keyCode = 0;
                                            return;
                                        }
                                        break;
                                    }
                                    // Select in the material list records both the item id and its
                                    // inventory position. The position is used at step 2 to
                                    // consume the material, so nothing may reorder the inventory
                                    // between these two steps.
                                    if (workshopStep == 0) {
                                        if (workshopMode != 0) {
                                            if (itemList.size() > 0) {
                                                selectedMaterial[0] = ((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId();
                                                selectedMaterial[1] = ((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getIndex();
                                                listScroll = 0;
                                                workshopCursor = 0;
                                                workshopStep = 1;
                                                // Picking a material always opens the equipment list
                                                // on category 0, weapons. Left and right switch it
                                                // between 0 and 1.
                                                workshopCategory = 0;
                                                itemList.removeAllElements();
                                                for (int i = 0; i < inventoryItems.size(); i++) {
                                                    if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == workshopCategory) {
                                                        (currentEntry = new ListEntry(workshopCategory, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                                        currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                        itemList.addElement(currentEntry);
                                                    }
                                                }
                                            }
                                        } else {
                                            // In craft mode, step 1 is entered even when the
                                            // recipe list is empty.
                                            workshopStep = 1;
                                        }
                                    } else if (workshopStep == 1 && workshopMode == 0) {
                                        // Crafting needs actionEnabled and the first confirm option.
                                        // Any other choice just returns to the list.
                                        if (actionEnabled && workshopConfirmOption == 0) {
                                            // The crafted item is added before the materials are
                                            // taken. It is category 3 and its id is the recipe's
                                            // id.
                                            addItem(3, ((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId());
                                            int[][] requirements = ((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getRequirements();
                                            // A recipe row holds (material id, amount) pairs. For
                                            // example, {7, 2, 9, 1} needs 2 of item 7 and 1 of
                                            // item 9, so pair req reads ids at req << 1 and
                                            // amounts at (req << 1) + 1. Materials may be category
                                            // 3 or 4.
                                            for (int req = 0; req < requirements.length; req++) {
                                                for (int slot = 0; slot < inventoryItems.size(); slot++) {
                                                    if ((((InventoryItem) inventoryItems.elementAt(slot)).getCategory() == 4
                                                            || ((InventoryItem) inventoryItems.elementAt(slot)).getCategory() == 3) && ((InventoryItem) inventoryItems.elementAt(slot))
                                                            .getId() == GameData.gemRecipes[((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId()][req << 1]) {
                                                        // A stack holding more than the amount is reduced. A
                                                        // stack holding exactly the amount is removed, and
                                                        // resetItemFlags runs before removeElementAt so it
                                                        // sees the item still in place.
                                                        if (((InventoryItem) inventoryItems.elementAt(slot)).getCount()
                                                                > GameData.gemRecipes[((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId()][(req << 1) + 1]) {
                                                            ((InventoryItem) inventoryItems.elementAt(slot))
                                                                    .consume(GameData.gemRecipes[((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId()][(req << 1)
                                                                    + 1]);
                                                        } else {
                                                            resetItemFlags(((InventoryItem) inventoryItems.elementAt(slot)).getCategory(), ((InventoryItem) inventoryItems.elementAt(slot)).getId());
                                                            inventoryItems.removeElementAt(slot);
                                                        }
                                                    }
                                                }
                                            }
                                            // After crafting, the recipe list is rebuilt from
                                            // scratch so each row's availability reflects the
                                            // reduced inventory.
                                            itemList.removeAllElements();
                                            for (int recipe = 0; recipe < GameData.gemRecipes.length; recipe++) {
                                                // owned counts the pairs whose first matching stack
                                                // holds enough. The while loop stops at the first
                                                // stack with the right id, even if that stack is
                                                // short.
                                                int owned = 0;
                                                // materials[pair] holds {inventory position, count
                                                // held}. It stays {0, 0} for a material that is not
                                                // owned at all.
                                                int[][] materials = new int[GameData.gemRecipes[recipe].length / 2][2];
                                                for (int pair = 0; pair < GameData.gemRecipes[recipe].length / 2; pair++) {
                                                    int slot = 0;
                                                    while (slot < inventoryItems.size()) {
                                                        if (((InventoryItem) inventoryItems.elementAt(slot)).getCategory() != 4
                                                                && ((InventoryItem) inventoryItems.elementAt(slot)).getCategory() != 3
                                                                || ((InventoryItem) inventoryItems.elementAt(slot)).getId() != GameData.gemRecipes[recipe][pair << 1]) {
                                                            slot++;
                                                            continue;
                                                        }
                                                        if (((InventoryItem) inventoryItems.elementAt(slot)).getCount() >= GameData.gemRecipes[recipe][(pair << 1) + 1]) {
                                                            owned++;
                                                        }
                                                        materials[pair][0] = slot;
                                                        materials[pair][1] = ((InventoryItem) inventoryItems.elementAt(slot)).getCount();
                                                        break;
                                                    }
                                                }
                                                currentEntry = new ListEntry(3, recipe);
                                                // A recipe is available only if every pair is
                                                // satisfied. With {7, 2, 9, 1} and 3 of item 7 but
                                                // none of item 9, owned is 1 of 2, so the row is
                                                // marked 0.
                                                if (owned == GameData.gemRecipes[recipe].length / 2) {
                                                    currentEntry.setAvailable(1);
                                                } else {
                                                    currentEntry.setAvailable(0);
                                                }
                                                currentEntry.setRequirements(materials);
                                                itemList.addElement(currentEntry);
                                            }
                                            workshopStep = 0;
                                        } else {
                                            workshopStep = 0;
                                        }
                                    } else if (workshopStep == 1 && workshopMode == 1) {
                                        if (itemList.size() > 0) {
                                            workshopStep = 2;
                                        }
                                    } else if (workshopStep == 2 && workshopMode == 1) {
                                        // Applying a material needs actionEnabled and the first confirm
                                        // option. Cancelling drops back to the equipment list at
                                        // step 1.
                                        if (actionEnabled && workshopConfirmOption == 0) {
                                            // The material id goes into column 11 and column 4 is
                                            // cleared, in the shared weaponStats or armorStats row
                                            // for that equipment id. Every item with that id
                                            // therefore sees the change.
                                            if (workshopCategory == 0) {
                                                GameData.weaponStats[((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId()][11] = selectedMaterial[0];
                                                GameData.weaponStats[((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId()][4] = 0;
                                            } else {
                                                GameData.armorStats[((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId()][11] = selectedMaterial[0];
                                                GameData.armorStats[((ListEntry) itemList.elementAt(workshopCursor + listScroll)).getId()][4] = 0;
                                            }
                                            // Exactly one unit of the chosen material is used,
                                            // taken from the inventory position recorded at step
                                            // 0.
                                            if (((InventoryItem) inventoryItems.elementAt(selectedMaterial[1])).getCount() > 1) {
                                                ((InventoryItem) inventoryItems.elementAt(selectedMaterial[1])).consume(1);
                                            } else {
                                                resetItemFlags(((InventoryItem) inventoryItems.elementAt(selectedMaterial[1])).getCategory(), ((InventoryItem) inventoryItems.elementAt(selectedMaterial[1])).getId());
                                                inventoryItems.removeElementAt(selectedMaterial[1]);
                                            }
                                            // Only category 3 items are relisted, because the
                                            // screen returns to step 0 of mode 1, which is the
                                            // material list.
                                            itemList.removeAllElements();
                                            for (int i = 0; i < inventoryItems.size(); i++) {
                                                if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 3) {
                                                    (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(), ((InventoryItem) inventoryItems.elementAt(i)).getId()))
                                                            .setIndex(i);
                                                    currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                    itemList.addElement(currentEntry);
                                                }
                                            }
                                            listScroll = 0;
                                            workshopCursor = 0;
                                            workshopCategory = 0;
                                            workshopConfirmOption = 0;
                                            workshopStep = 0;
                                        } else {
                                            workshopStep = 1;
                                        }
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                // Right moves the confirm cursor to option 1 on either confirm
                                // step. On the equipment step in mode 1 it switches from weapons
                                // to armor and rebuilds the list.
                                if (workshopMode == 0 && workshopStep == 1 && actionEnabled || workshopMode == 1 && workshopStep == 2 && actionEnabled) {
                                    if (workshopConfirmOption == 0) {
                                        workshopConfirmOption = 1;
                                    }
                                } else if (workshopMode == 1 && workshopStep == 1 && workshopCategory == 0) {
                                    listScroll = 0;
                                    workshopCursor = 0;
                                    workshopCategory = 1;
                                    itemList.removeAllElements();
                                    for (int i = 0; i < inventoryItems.size(); i++) {
                                        if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == workshopCategory) {
                                            (currentEntry = new ListEntry(workshopCategory, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                            currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                            itemList.addElement(currentEntry);
                                        }
                                    }
                                }
                                keyCode = 0;
                                return;
                            }
                            // Left is the mirror of right: it returns the confirm cursor to option
                            // 0, or switches from armor back to weapons.
                            if (workshopMode == 0 && workshopStep == 1 && actionEnabled || workshopMode == 1 && workshopStep == 2 && actionEnabled) {
                                if (workshopConfirmOption == 1) {
                                    workshopConfirmOption = 0;
                                }
                            } else if (workshopMode == 1 && workshopStep == 1 && workshopCategory == 1) {
                                workshopCategory = 0;
                                listScroll = 0;
                                workshopCursor = 0;
                                itemList.removeAllElements();
                                for (int i = 0; i < inventoryItems.size(); i++) {
                                    if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == workshopCategory) {
                                        (currentEntry = new ListEntry(workshopCategory, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                        currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                        itemList.addElement(currentEntry);
                                    }
                                }
                            }
                            keyCode = 0;
                            return;
                        }
                        // Down moves within seven visible rows (cursor 0 to 6) and then scrolls,
                        // as long as more than seven entries exist and the last one is not yet
                        // selected.
                        if (workshopStep == 0 || workshopStep == 1 && workshopMode == 1) {
                            if (workshopCursor < 6 && workshopCursor < itemList.size() - 1) {
                                workshopCursor++;
                            } else if (itemList.size() > 7 && workshopCursor + listScroll < itemList.size() - 1) {
                                listScroll++;
                            }
                        }
                        keyCode = 0;
                        return;
                    }
                    // Up first undoes any scroll and then moves the cursor. It acts only while the
                    // cursor is above row 0.
                    if ((workshopStep == 0 || workshopStep == 1 && workshopMode == 1) && workshopCursor > 0) {
                        if (listScroll > 0) {
                            listScroll--;
                        } else {
                            workshopCursor--;
                        }
                    }
                    keyCode = 0;
                    return;
                // Smith. smithMode 0 buys weapons and smithMode 1 sells category 0 items from the
                // inventory. smithPromptState 0 is the list and 1 is the yes/no prompt, where
                // smithConfirmOption 0 is yes.
                case 85:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            // Back closes the prompt, or when no prompt is open it
                                            // leaves to the town screen 98 and drops itemList.
                                            if (smithPromptState == 1) {
                                                smithScroll = 0;
                                                smithConfirmOption = 0;
                                                smithPromptState = 0;
                                            } else {
                                                screenId = 98;
                                                itemList.removeAllElements();
                                                itemList = null;
                                                smithScroll = 0;
                                                smithConfirmOption = 0;
                                                smithCursor = 0;
                                                smithMode = 0;
                                            }
                                            keyCode = 0;
                                            return;
                                        }
                                        break;
                                    }
                                    // The first select opens the prompt, and only if the list has
                                    // rows. The second select carries out the trade.
                                    if (smithPromptState == 0 && itemList.size() > 0) {
                                        smithPromptState = 1;
                                    } else if (itemList.size() > 0) {
                                        if (actionEnabled && smithConfirmOption == 0) {
                                            // A purchase is gated only by actionEnabled. Gold is
                                            // subtracted here without a further check.
                                            if (smithMode == 0) {
                                                addItem(0, ((ListEntry) itemList.elementAt(smithCursor + smithScroll)).getId());
                                                GameDataTables.partyGold -= pendingGold;
                                            } else {
                                                // Selling the last unit removes the stack and
                                                // rebuilds the list. Selling one of several only
                                                // decrements both the inventory stack and this row's
                                                // count, so the row indices stay valid without a
                                                // rebuild.
                                                if (((ListEntry) itemList.elementAt(smithCursor + smithScroll)).getCount() <= 1) {
                                                    resetItemFlags(((ListEntry) itemList.elementAt(smithCursor + smithScroll)).getCategory(), ((ListEntry) itemList.elementAt(smithCursor + smithScroll)).getId());
                                                    inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(smithCursor + smithScroll)).getIndex());
                                                    // Before the rebuild, if the sold row was the last
                                                    // one, the view is stepped back one row so the
                                                    // cursor does not point past the shorter list.
                                                    if (smithCursor + smithScroll > itemList.size() - 2) {
                                                        if (smithScroll > 0) {
                                                            smithScroll--;
                                                        } else if (smithCursor > 0) {
                                                            smithCursor--;
                                                        }
                                                    }
                                                    itemList.removeAllElements();
                                                    for (int i = 0; i < inventoryItems.size(); i++) {
                                                        if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 0) {
                                                            (currentEntry = new ListEntry(0, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                                            currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                            itemList.addElement(currentEntry);
                                                        }
                                                    }
                                                } else {
                                                    ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(smithCursor + smithScroll)).getIndex())).consume(1);
                                                    ((ListEntry) itemList.elementAt(smithCursor + smithScroll)).decreaseCount(1);
                                                }
                                                // The sale price is credited for each unit sold,
                                                // whether or not the stack was removed.
                                                GameDataTables.partyGold += pendingGold;
                                            }
                                            smithPromptState = 0;
                                        } else {
                                            smithPromptState = 0;
                                        }
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                // Down moves within nine visible rows (cursor 0 to 8) and then
                                // scrolls until the last entry is selected. On the prompt it
                                // selects "no".
                                if (smithPromptState == 0) {
                                    if (smithCursor < 8 && smithCursor < itemList.size() - 1) {
                                        smithCursor++;
                                    } else if (smithScroll + smithCursor < itemList.size() - 1) {
                                        smithScroll++;
                                    }
                                } else if (smithPromptState == 1 && smithConfirmOption < 1) {
                                    smithConfirmOption = 1;
                                }
                                keyCode = 0;
                                return;
                            }
                            if (smithPromptState == 0) {
                                if (smithScroll > 0) {
                                    smithScroll--;
                                } else if (smithCursor > 0) {
                                    smithCursor--;
                                }
                            } else if (smithPromptState == 1 && smithConfirmOption > 0) {
                                smithConfirmOption = 0;
                            }
                            keyCode = 0;
                            return;
                        }
                        // Down by the larger step moves the cursor, or failing that the scroll, by
                        // 3 entries, but only if an entry exists 3 places further on.
                        if (smithPromptState == 0) {
                            if (smithCursor < 6 && smithCursor + 3 < itemList.size()) {
                                smithCursor += 3;
                            } else if (smithScroll + smithCursor + 3 < itemList.size()) {
                                smithScroll += 3;
                            }
                        }
                        keyCode = 0;
                        return;
                    }
                    // The scroll is reduced by 3 only while it stays above 0. With smithScroll 3
                    // the check is 0 > 0, so the cursor moves instead and the scroll stays at 3.
                    if (smithPromptState == 0) {
                        if (smithScroll - 3 > 0) {
                            smithScroll -= 3;
                        } else if (smithCursor - 3 >= 0) {
                            smithCursor -= 3;
                        }
                    }
                    keyCode = 0;
                    return;
                // Shop. shopMode 0 buys from this town's stock and shopMode 1 sells from the
                // inventory. tabIndex runs from 1 to 3 and wraps, and category 3 also shows
                // category 4 items.
                case 86:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            // Back closes the prompt, or leaves to the town screen
                                            // and resets tabIndex to 1, the first category of
                                            // the 1 to 3 cycle.
                                            if (shopPromptState == 1) {
                                                shopConfirmOption = 0;
                                                shopPromptState = 0;
                                            } else {
                                                screenId = 98;
                                                itemList.removeAllElements();
                                                itemList = null;
                                                listScroll = 0;
                                                shopCursor = 0;
                                                shopConfirmOption = 0;
                                                tabIndex = 1;
                                                shopMode = 0;
                                            }
                                            keyCode = 0;
                                            return;
                                        }
                                        break;
                                    }
                                    if (shopPromptState == 0 && itemList.size() > 0) {
                                        shopPromptState = 1;
                                    } else if (itemList.size() > 0) {
                                        // A purchase adds the stocked item with its own category
                                        // and subtracts costValue. Without actionEnabled, the prompt
                                        // just closes.
                                        if (shopMode == 0) {
                                            if (!actionEnabled) {
                                                shopPromptState = 0;
                                            } else {
                                                addItem(((ListEntry) itemList.elementAt(shopCursor + listScroll)).getCategory(), ((ListEntry) itemList.elementAt(shopCursor + listScroll)).getId());
                                                GameDataTables.partyGold -= costValue;
                                                shopPromptState = 0;
                                            }
                                        } else if (itemList.size() > 0) {
                                            // A sale needs actionEnabled and the first confirm option.
                                            // Selling the last unit removes the stack and rebuilds
                                            // the current category.
                                            if (actionEnabled && shopConfirmOption == 0) {
                                                if (((ListEntry) itemList.elementAt(shopCursor + listScroll)).getCount() <= 1) {
                                                    resetItemFlags(((ListEntry) itemList.elementAt(shopCursor + listScroll)).getCategory(), ((ListEntry) itemList.elementAt(shopCursor + listScroll)).getId());
                                                    inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(shopCursor + listScroll)).getIndex());
                                                    itemList.removeAllElements();
                                                    for (int i = 0; i < inventoryItems.size(); i++) {
                                                        if (tabIndex < 3) {
                                                            if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == tabIndex) {
                                                                (currentEntry = new ListEntry(tabIndex, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                                                currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                                itemList.addElement(currentEntry);
                                                            }
                                                        } else if (tabIndex == 3 && (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == tabIndex
                                                                || ((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 4)) {
                                                            (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(),
                                                                    ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                                            currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                            itemList.addElement(currentEntry);
                                                        }
                                                    }
                                                    // After the rebuild, a cursor beyond the shorter
                                                    // list is pulled back by one row, taking from the
                                                    // scroll first.
                                                    if (shopCursor + listScroll > itemList.size() - 1) {
                                                        if (listScroll > 0) {
                                                            listScroll--;
                                                        } else if (shopCursor > 0) {
                                                            shopCursor--;
                                                        }
                                                    }
                                                } else {
                                                    ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(shopCursor + listScroll)).getIndex())).consume(1);
                                                    ((ListEntry) itemList.elementAt(shopCursor + listScroll)).decreaseCount(1);
                                                }
                                                GameDataTables.partyGold += costValue;
                                            }
                                            shopPromptState = 0;
                                        }
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                // Right cycles the category 1 to 2 to 3 to 1 and rebuilds the
                                // list. In buy mode, category 2 shows nothing because only
                                // categories 1 and 3 read the stock.
                                if (shopPromptState == 0) {
                                    listScroll = 0;
                                    shopCursor = 0;
                                    if (tabIndex < 3) {
                                        tabIndex++;
                                    } else {
                                        tabIndex = 1;
                                    }
                                    itemList.removeAllElements();
                                    if (shopMode != 0) {
                                        for (int i = 0; i < inventoryItems.size(); i++) {
                                            if (tabIndex < 3) {
                                                if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == tabIndex) {
                                                    (currentEntry = new ListEntry(tabIndex, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                                    currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                    itemList.addElement(currentEntry);
                                                }
                                            } else if (tabIndex == 3 && (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == tabIndex
                                                    || ((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 4)) {
                                                (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(), ((InventoryItem) inventoryItems.elementAt(i)).getId()))
                                                        .setIndex(i);
                                                currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                itemList.addElement(currentEntry);
                                            }
                                        }
                                    } else if (tabIndex == 1) {
                                        // A shopStock row holds (category, id) pairs for town
                                        // chapter - 23. Category 1 entries list on tab 1, and
                                        // every other category lists on tab 3.
                                        for (int i = 0; i < GameData.shopStock[chapter - 23].length - 1; i += 2) {
                                            if (GameData.shopStock[chapter - 23][i] == 1) {
                                                currentEntry = new ListEntry(1, GameData.shopStock[chapter - 23][i + 1]);
                                                itemList.addElement(currentEntry);
                                            }
                                        }
                                    } else if (tabIndex == 3) {
                                        for (int i = 0; i < GameData.shopStock[chapter - 23].length - 1; i += 2) {
                                            if (GameData.shopStock[chapter - 23][i] != 1) {
                                                currentEntry = new ListEntry(GameData.shopStock[chapter - 23][i], GameData.shopStock[chapter - 23][i + 1]);
                                                itemList.addElement(currentEntry);
                                            }
                                        }
                                    }
                                } else if (shopPromptState == 1 && actionEnabled && shopConfirmOption < 1) {
                                    shopConfirmOption++;
                                }
                                keyCode = 0;
                                return;
                            }
                            // Left cycles the category 3 to 2 to 1 to 3 and rebuilds the list, the
                            // mirror of right.
                            if (shopPromptState == 0) {
                                listScroll = 0;
                                shopCursor = 0;
                                if (tabIndex > 1) {
                                    tabIndex--;
                                } else {
                                    tabIndex = 3;
                                }
                                itemList.removeAllElements();
                                if (shopMode != 0) {
                                    for (int i = 0; i < inventoryItems.size(); i++) {
                                        if (tabIndex < 3) {
                                            if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == tabIndex) {
                                                (currentEntry = new ListEntry(tabIndex, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                                currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                itemList.addElement(currentEntry);
                                            }
                                        } else if (tabIndex == 3
                                                && (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == tabIndex || ((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 4)) {
                                            (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(), ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                            currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                            itemList.addElement(currentEntry);
                                        }
                                    }
                                } else if (tabIndex == 1) {
                                    for (int i = 0; i < GameData.shopStock[chapter - 23].length - 1; i += 2) {
                                        if (GameData.shopStock[chapter - 23][i] == 1) {
                                            currentEntry = new ListEntry(1, GameData.shopStock[chapter - 23][i + 1]);
                                            itemList.addElement(currentEntry);
                                        }
                                    }
                                } else if (tabIndex == 3) {
                                    for (int i = 0; i < GameData.shopStock[chapter - 23].length - 1; i += 2) {
                                        if (GameData.shopStock[chapter - 23][i] != 1) {
                                            currentEntry = new ListEntry(GameData.shopStock[chapter - 23][i], GameData.shopStock[chapter - 23][i + 1]);
                                            itemList.addElement(currentEntry);
                                        }
                                    }
                                }
                            } else if (shopPromptState == 1 && shopConfirmOption > 0) {
                                shopConfirmOption--;
                            }
                            keyCode = 0;
                            return;
                        }
                        // Down moves within seven visible rows and then scrolls. These returns
                        // leave keyCode set.
                        if (shopPromptState == 0) {
                            if (shopCursor < 6 && shopCursor < itemList.size() - 1) {
                                shopCursor++;
                                return;
                            }
                            if (itemList.size() > 7 && shopCursor + listScroll < itemList.size() - 1) {
                                listScroll++;
                                return;
                            }
                        }
                        break;
                    }
                    // Up undoes any scroll first and then moves the cursor. It acts only while the
                    // cursor is above row 0.
                    if (shopPromptState == 0 && shopCursor > 0) {
                        if (listScroll > 0) {
                            listScroll--;
                            return;
                        }
                        shopCursor--;
                        return;
                    }
                    break;
                // Picture gallery. detailState 0 is the list and 1 is the open picture.
                case 89:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                if (keyCode == -70) {
                                    // Back from an open picture drops the loaded image. Back from
                                    // the list returns to the info menu 94.
                                    if (detailState == 1) {
                                        detailState = 0;
                                        openPicture = 0;
                                        pictureImage = null;
                                    } else if (detailState == 0) {
                                        galleryCursor = 0;
                                        listScroll = 0;
                                        screenId = 94;
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                break;
                            }
                            // The picture index comes from the PictureEntry, not from the row
                            // number, so the list order need not match pictureFiles.
                            if (detailState == 0 && bestiaryEntries.size() != 0) {
                                openPicture = ((PictureEntry) bestiaryEntries.elementAt(galleryCursor + listScroll)).getPictureIndex();
                                pictureImage = loadImage(GameDataTables.pictureFiles[openPicture]);
                                detailState = 1;
                            }
                            keyCode = 0;
                            return;
                        }
                        // Down moves within eleven visible rows (cursor 0 to 10) and then scrolls
                        // once more than ten pictures exist.
                        if (detailState == 0) {
                            if (galleryCursor < 10 && galleryCursor < bestiaryEntries.size() - 1) {
                                galleryCursor++;
                            } else if (bestiaryEntries.size() > 10 && galleryCursor + listScroll < bestiaryEntries.size() - 1) {
                                listScroll++;
                            }
                        }
                        keyCode = 0;
                        return;
                    }
                    if (detailState == 0 && galleryCursor > 0) {
                        if (listScroll > 0) {
                            listScroll--;
                        } else {
                            galleryCursor--;
                        }
                    }
                    keyCode = 0;
                    return;
                // Technique screen. Step 0 is the technique list, where left and right move by 1
                // with wrap-around and up and down move by 5. Step 1 is the confirm prompt.
                case 90:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            // Back closes the prompt, or from the list returns to
                                            // the status screen 92.
                                            if (techniqueStep == 1) {
                                                techniqueConfirmOption = 0;
                                                techniqueStep = 0;
                                            } else if (techniqueStep == 0) {
                                                techniqueIndex = 0;
                                                techniqueConfirmOption = 0;
                                                screenId = 92;
                                            }
                                        }
                                    } else if (techniqueStep == 0) {
                                        techniqueStep = 1;
                                    } else if (techniqueStep == 1) {
                                        // The first option assigns the job only if partyLevel
                                        // reaches its required level, column 0 of jobTable.
                                        // Otherwise the prompt stays open.
                                        if (techniqueConfirmOption == 0) {
                                            if (GameDataTables.partyLevel >= GameDataTables.jobTable[GameDataTables.unlockedJobs[techniqueIndex]][0]) {
                                                // The job is stored in column 7 of the hero's
                                                // baseStats row, found through partyOrder.
                                                // computeStats then refreshes that member.
                                                GameDataTables.baseStats[GameDataTables.partyOrder[selectedIndex]][7] = GameDataTables.unlockedJobs[techniqueIndex];
                                                GameDataTables.computeStats(selectedIndex);
                                                techniqueConfirmOption = 0;
                                                techniqueStep = 0;
                                            }
                                        } else if (techniqueConfirmOption == 1) {
                                            techniqueConfirmOption = 0;
                                            techniqueStep = 0;
                                        }
                                    }
                                } else if (techniqueStep == 0) {
                                    techniqueIndex = techniqueIndex < GameData.unlockedJobCount - 1 ? ++techniqueIndex : 0;
                                }
                            } else if (techniqueStep == 0) {
                                techniqueIndex = techniqueIndex > 0 ? --techniqueIndex : GameData.unlockedJobCount - 1;
                            }
                        } else if (techniqueStep == 0) {
                            // Down by 5 happens only if the target exists. With unlockedJobCount 12,
                            // index 6 moves to 11, but index 7 stays because 7 < 7 fails.
                            if (techniqueIndex < GameData.unlockedJobCount - 5) {
                                techniqueIndex += 5;
                            }
                        } else if (techniqueStep == 1) {
                            // On the prompt, up and down wrap over all of confirmOptions.
                            techniqueConfirmOption = techniqueConfirmOption < confirmOptions.length - 1 ? ++techniqueConfirmOption : 0;
                        }
                    } else if (techniqueStep == 0) {
                        // Up by 5 happens only from index 5 or above, so the first five entries
                        // never wrap.
                        if (techniqueIndex >= 5) {
                            techniqueIndex -= 5;
                        }
                    } else if (techniqueStep == 1) {
                        techniqueConfirmOption = techniqueConfirmOption > 0 ? --techniqueConfirmOption : confirmOptions.length - 1;
                    }
                    keyCode = 0;
                    return;
                // Skill list. It only scrolls, at most to moveCounts - 2 for the shown member.
                // Back returns to the status screen, and select is ignored.
                case 91:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60 && keyCode == -70) {
                                selectedAttackIndex = 0;
                                skillListCursor = 0;
                                screenId = 92;
                            }
                        } else if (selectedAttackIndex < GameDataTables.moveCounts[GameDataTables.partyOrder[selectedIndex]] - 2) {
                            selectedAttackIndex++;
                        }
                    } else if (selectedAttackIndex > 0) {
                        selectedAttackIndex--;
                    }
                    keyCode = 0;
                    return;
                // Status screen. statusStep 0 is the menu, 1 is the equipment slot picker, and 2
                // is five pages of stats (0 to 4, wrapping).
                case 92:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            if (statusStep == 0) {
                                                screenId = 96;
                                            } else if (statusStep == 1) {
                                                statusStep = 0;
                                                equipSlot = 0;
                                            } else if (statusStep == 2) {
                                                statRow = 0;
                                                statusStep = 0;
                                            }
                                        }
                                    } else if (statusStep == 0) {
                                        // Menu entries 0 to 4 open the skill list 91, the slot
                                        // picker, the technique screen 90, the stat pages, and a
                                        // return to the party screen 96.
                                        if (statusMenuIndex == 0) {
                                            setScreen((byte) 91);
                                        } else if (statusMenuIndex == 1) {
                                            statusStep = 1;
                                        } else if (statusMenuIndex == 2) {
                                            setScreen((byte) 90);
                                        } else if (statusMenuIndex == 3) {
                                            statusStep = 2;
                                        } else if (statusMenuIndex == 4) {
                                            screenId = 96;
                                        }
                                    } else if (statusStep == 1) {
                                        // Choosing a slot opens the inventory screen 95 locked to
                                        // that slot's category. categoryCount 1 hides the category
                                        // tabs.
                                        itemCategory = slotCategories[equipSlot];
                                        categoryCount = 1;
                                        itemStep = 0;
                                        listScroll = 0;
                                        itemCursor = 0;
                                        setScreen((byte) 95);
                                    }
                                } else if (statusStep == 1) {
                                    if (equipSlot == 0) {
                                        equipSlot = 2;
                                    } else if (equipSlot == 1) {
                                        equipSlot = 3;
                                    }
                                }
                            } else if (statusStep == 1) {
                                if (equipSlot == 2) {
                                    equipSlot = 0;
                                } else if (equipSlot == 3) {
                                    equipSlot = 1;
                                }
                            }
                        } else if (statusStep == 0) {
                            statusMenuIndex = statusMenuIndex < statusMenuLabels.length - 1 ? ++statusMenuIndex : 0;
                        } else if (statusStep == 1) {
                            if (equipSlot == 0) {
                                equipSlot = 1;
                            } else if (equipSlot == 2) {
                                equipSlot = 3;
                            }
                        } else if (statusStep == 2) {
                            statRow = statRow < 4 ? ++statRow : 0;
                        }
                    } else if (statusStep == 0) {
                        statusMenuIndex = statusMenuIndex > 0 ? --statusMenuIndex : statusMenuLabels.length - 1;
                    } else if (statusStep == 1) {
                        if (equipSlot == 1) {
                            equipSlot = 0;
                        } else if (equipSlot == 3) {
                            equipSlot = 2;
                        }
                    } else if (statusStep == 2) {
                        statRow = statRow > 0 ? --statRow : 4;
                    }
                    keyCode = 0;
                    return;
                // System menu. Entry 0 saves, 1 opens sound settings and returns here, 2 opens the
                // text page 82, 3 requests a screen switch, and 4 resets the whole game.
                case 93:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                if (keyCode == -70) {
                                    systemMenuIndex = 0;
                                    screenId = 104;
                                }
                            } else {
                                if (systemMenuIndex == 0) {
                                    // saveState 2 is set before saving. The main menu offers
                                    // "continue" only when saveState is 2.
                                    saveState = 2;
                                    saveGame(0);
                                    setScreen((byte) 79);
                                } else if (systemMenuIndex == 1) {
                                    returnScreen = 93;
                                    setScreen((byte) 106);
                                } else if (systemMenuIndex == 2) {
                                    setScreen((byte) 82);
                                } else if (systemMenuIndex == 3) {
                                    // When opened from the map (103), the switch happens without
                                    // calling triggerStoryEvent. From elsewhere, triggerStoryEvent(-2) runs
                                    // first, and the switch is refused only if it returns true
                                    // while a tutorial step is set.
                                    if (prevScreen == 103 || !triggerStoryEvent(-2) || storySection == 0) {
                                        switchPending = true;
                                    }
                                } else if (systemMenuIndex == 4) {
                                    // The reset clears view offsets, the area image, the map, menu
                                    // cursors and GameDataTables, and then goes to screen 124 with no
                                    // event targeted.
                                    messageTimer = 0;
                                    animStep = 0;
                                    animDelay = 0;
                                    shadeImage = null;
                                    mapRenderer.release();
                                    systemMenuIndex = 0;
                                    gameMenuIndex = 0;
                                    GameDataTables.initGame();
                                    setScreen((byte) 124);
                                    wipeWidth = 0;
                                    wipeDirection = -1;
                                }
                                keyCode = 0;
                            }
                        } else if (prevScreen == 103) {
                            systemMenuIndex = systemMenuIndex < systemMenuLabels.length - 1 ? ++systemMenuIndex : 0;
                        } else {
                            systemMenuIndex = systemMenuIndex < systemMenuLabels.length ? ++systemMenuIndex : 0;
                        }
                    } else if (prevScreen == 103) {
                        systemMenuIndex = systemMenuIndex > 0 ? --systemMenuIndex : systemMenuLabels.length - 1;
                    } else {
                        systemMenuIndex = systemMenuIndex > 0 ? --systemMenuIndex : systemMenuLabels.length;
                    }
                    keyCode = 0;
                    return;
                // Info menu. Entry 0 opens details except when called from the town (98). Entry 1
                // shows the quest board read-only by passing returnScreen 94. Entry 2 opens the
                // gallery, and entry 3 returns to the game menu 104.
                case 94:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                if (keyCode == -70) {
                                    if (infoStep == 1) {
                                        infoStep = 0;
                                    } else if (infoStep == 0) {
                                        infoMenuIndex = 0;
                                        screenId = 104;
                                    }
                                }
                            } else if (infoMenuIndex == 0 && prevScreen != 98) {
                                infoStep = 1;
                            } else if (infoMenuIndex == 1) {
                                returnScreen = 94;
                                setScreen((byte) 97);
                            } else if (infoMenuIndex == 2) {
                                setScreen((byte) 89);
                            } else if (infoMenuIndex == 3) {
                                infoMenuIndex = 0;
                                screenId = 104;
                            }
                        } else {
                            infoMenuIndex = infoMenuIndex < infoMenuLabels.length - 1 ? ++infoMenuIndex : 0;
                        }
                    } else {
                        infoMenuIndex = infoMenuIndex > 0 ? --infoMenuIndex : infoMenuLabels.length - 1;
                    }
                    keyCode = 0;
                    return;
                // Inventory and equipment list. itemStep 0 is the list and 1 is the action menu
                // (subMenuCursor 0 use or equip, 1 discard, 2 more, 3 cancel). returnScreen 104 means
                // it was opened from the game menu, and 126 means from battle.
                case 95:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            // Back from the list returns to wherever the list was
                                            // opened from, in this order: game menu, battle
                                            // (battle lists are category 3 only), skill list, or
                                            // status.
                                            if (itemStep == 0) {
                                                listScroll = 0;
                                                itemCursor = 0;
                                                subMenuCursor = 0;
                                                if (returnScreen == 104) {
                                                    setScreen((byte) 104);
                                                    itemList.removeAllElements();
                                                    itemList = null;
                                                } else if (itemCategory == 3 && categoryCount == 1) {
                                                    screenId = 126;
                                                    itemList.removeAllElements();
                                                    itemList = null;
                                                } else if (statusStep == 0) {
                                                    screenId = 91;
                                                    itemList.removeAllElements();
                                                    itemList = null;
                                                } else if (statusStep == 1) {
                                                    screenId = 92;
                                                    itemList.removeAllElements();
                                                    itemList = null;
                                                }
                                            } else if (itemStep == 1) {
                                                subMenuCursor = 0;
                                                itemStep = 0;
                                            } else if (itemStep == 2) {
                                                itemStep = 1;
                                            }
                                        }
                                    } else {
                                        if (itemStep == 0) {
                                            if (itemList.size() > 0) {
                                                itemStep = 1;
                                            }
                                        } else if (itemStep == 1) {
                                            if (subMenuCursor == 0) {
                                                // Reached from the status screen: the chosen item
                                                // goes straight into equipSlot of the shown member.
                                                if (returnScreen != 104 && returnScreen != 126) {
                                                    itemUsable = true;
                                                    if (equipSlot == 0) {
                                                        // Weapon slot rule: the member at partyOrder 0 may
                                                        // only hold weapon ids 27 to 34, and every other
                                                        // member only ids outside that range. For example,
                                                        // id 30 is accepted for member 0 and rejected for
                                                        // member 1.
                                                        if (GameDataTables.partyOrder[selectedIndex] == 0 && ((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId() >= 27
                                                                && ((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId() <= 34 || GameDataTables.partyOrder[selectedIndex] != 0
                                                                && (((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId() < 27
                                                                || ((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId() > 34)) {
                                                            // The new piece is taken out of the inventory before
                                                            // the old one is returned. This is because the row's
                                                            // stored index refers to the inventory as it was
                                                            // when the list was built.
                                                            if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                                ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                            } else {
                                                                resetItemFlags(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory(),
                                                                        ((ListEntry) itemList.elementAt(itemCursor + listScroll)).getId());
                                                                inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex());
                                                            }
                                                            // The old weapon is returned without a check. Armor
                                                            // and accessories below are returned only when the
                                                            // slot holds an id of 0 or more, so a negative id
                                                            // means an empty slot.
                                                            addItem(0, GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][equipSlot]);
                                                            itemUsable = true;
                                                        } else {
                                                            itemUsable = false;
                                                        }
                                                    } else if (equipSlot != 1 && equipSlot != 3) {
                                                        if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                            ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                        } else {
                                                            resetItemFlags(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory(),
                                                                    ((ListEntry) itemList.elementAt(itemCursor + listScroll)).getId());
                                                            inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex());
                                                        }
                                                        if (GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][equipSlot] >= 0) {
                                                            addItem(1, GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][equipSlot]);
                                                        }
                                                    } else {
                                                        if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                            ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                        } else {
                                                            resetItemFlags(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory(),
                                                                    ((ListEntry) itemList.elementAt(itemCursor + listScroll)).getId());
                                                            inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex());
                                                        }
                                                        if (GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][equipSlot] >= 0) {
                                                            addItem(2, GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][equipSlot]);
                                                        }
                                                    }
                                                    // After equipping, stats are recalculated and
                                                    // columns 2 to 5 of currentStats are reset to the
                                                    // new base values.
                                                    if (itemUsable) {
                                                        GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][equipSlot] = ((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId();
                                                        GameDataTables.computeStats(selectedIndex);
                                                        GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][2] = GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][2];
                                                        GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][3] = GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][3];
                                                        GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][4] = GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][4];
                                                        GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][5] = GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][5];
                                                        setScreen((byte) 92);
                                                    }
                                                } else {
                                                    // Reached from the game menu or from battle.
                                                    // Weapons, armor and accessories only record a name
                                                    // and target slot here (0, 2 and 1). The member is
                                                    // chosen next on the party screen.
                                                    switch (((ListEntry) itemList.elementAt(listScroll + itemCursor)).getCategory()) {
                                                        case 0:
                                                            selectedItemName = GameData.weaponNames[GameData.weaponStats[((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId()][2]];
                                                            targetSlot = 0;
                                                            break;
                                                        case 1:
                                                            selectedItemName = GameData.armorNames[GameData.armorStats[((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId()][2]];
                                                            targetSlot = 2;
                                                            break;
                                                        case 2:
                                                            targetSlot = 1;
                                                            selectedItemName = GameData.accessoryNames[GameData.accessoryStats[((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId()][2]];
                                                            break;
                                                        // Usable items take effect at once only in a
                                                        // single-category list, which is the battle list,
                                                        // and then one unit is consumed.
                                                        case 3:
                                                        case 4:
                                                            if (categoryCount == 1) {
                                                                useHealingItem(((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId());
                                                                if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                                    ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex()))
                                                                            .consume(1);
                                                                    break;
                                                                }
                                                                resetItemFlags(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory(),
                                                                        ((ListEntry) itemList.elementAt(itemCursor + listScroll)).getId());
                                                                inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex());
                                                            }
                                                            break;
                                                        // Category 5 gets slot 5. The party screen equips
                                                        // only slots below 4, so for this category it just
                                                        // returns.
                                                        case 5:
                                                            targetSlot = 5;
                                                            selectedItemName = GameData.skillNames[((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId()];
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // A battle list goes back to the battle screen. Any
                                                    // other category except 3 opens member selection on
                                                    // the party screen at partyStep 3.
                                                    if (categoryCount == 1) {
                                                        screenId = 126;
                                                    } else if (itemCategory != 3) {
                                                        partyStep = 3;
                                                        setScreen((byte) 96);
                                                    }
                                                }
                                            } else if (subMenuCursor == 1) {
                                                if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                    ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                } else {
                                                    resetItemFlags(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory(), ((ListEntry) itemList.elementAt(itemCursor + listScroll)).getId());
                                                    inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex());
                                                }
                                                itemCursor = 0;
                                                listScroll = 0;
                                                subMenuCursor = 0;
                                                itemStep = 0;
                                                setScreen((byte) 95);
                                            } else if (subMenuCursor == 2) {
                                                if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory() < 3) {
                                                    itemStep = 2;
                                                } else {
                                                    subMenuCursor = 0;
                                                    itemStep = 0;
                                                }
                                            } else if (subMenuCursor == 3) {
                                                subMenuCursor = 0;
                                                itemStep = 0;
                                            }
                                        }
                                        keyCode = 0;
                                    }
                                } else if (categoryCount > 1 && itemStep == 0) {
                                    itemCategory = itemCategory < categoryCount - 1 ? ++itemCategory : 0;
                                    itemList.removeAllElements();
                                    listScroll = 0;
                                    itemCursor = 0;
                                    for (int i = 0; i < inventoryItems.size(); i++) {
                                        if (itemCategory < 3) {
                                            if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == itemCategory) {
                                                (currentEntry = new ListEntry(itemCategory, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                                currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                itemList.addElement(currentEntry);
                                            }
                                        } else if (itemCategory == 3) {
                                            if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == itemCategory || ((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 4) {
                                                (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(), ((InventoryItem) inventoryItems.elementAt(i)).getId()))
                                                        .setIndex(i);
                                                currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                                itemList.addElement(currentEntry);
                                            }
                                        } else if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 5) {
                                            (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(), ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                            currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                            itemList.addElement(currentEntry);
                                        }
                                    }
                                }
                            } else if (categoryCount > 1 && itemStep == 0) {
                                itemCategory = itemCategory > 0 ? --itemCategory : categoryCount - 1;
                                itemList.removeAllElements();
                                listScroll = 0;
                                itemCursor = 0;
                                for (int i = 0; i < inventoryItems.size(); i++) {
                                    if (itemCategory < 3) {
                                        if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == itemCategory) {
                                            (currentEntry = new ListEntry(itemCategory, ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                            currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                            itemList.addElement(currentEntry);
                                        }
                                    } else if (itemCategory == 3) {
                                        if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == itemCategory || ((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 4) {
                                            (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(), ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                            currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                            itemList.addElement(currentEntry);
                                        }
                                    } else if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 5) {
                                        (currentEntry = new ListEntry(((InventoryItem) inventoryItems.elementAt(i)).getCategory(), ((InventoryItem) inventoryItems.elementAt(i)).getId())).setIndex(i);
                                        currentEntry.setCount(((InventoryItem) inventoryItems.elementAt(i)).getCount());
                                        itemList.addElement(currentEntry);
                                    }
                                }
                            }
                        } else if (itemStep == 0) {
                            // Down on the list moves within seven visible rows and then scrolls.
                            if (itemCursor < 6 && itemCursor < itemList.size() - 1) {
                                itemCursor++;
                            } else if (itemList.size() > 7 && itemCursor + listScroll < itemList.size() - 1) {
                                listScroll++;
                            }
                        } else if (itemStep == 1) {
                            // The action menu has four entries (0 to 3) for equipment, and three
                            // (0 to 2) for the other categories.
                            if (((ListEntry) itemList.elementAt(itemCursor)).getCategory() < 3) {
                                if (subMenuCursor < 3) {
                                    subMenuCursor++;
                                }
                            } else if (((ListEntry) itemList.elementAt(itemCursor)).getCategory() < 5) {
                                if (subMenuCursor < 2) {
                                    subMenuCursor++;
                                }
                            } else if (subMenuCursor < 2) {
                                subMenuCursor++;
                            }
                        }
                    } else if (itemStep == 0) {
                        if (itemCursor > 0) {
                            if (listScroll > 0) {
                                listScroll--;
                            } else {
                                itemCursor--;
                            }
                        }
                    } else if (itemStep == 1 && subMenuCursor > 0) {
                        subMenuCursor--;
                    }
                    // A rejected equip stays marked until a later key. The select branch has
                    // already zeroed keyCode, so the press that caused the rejection does not
                    // clear it here.
                    if (!itemUsable && keyCode != 0) {
                        itemUsable = true;
                    }
                    keyCode = 0;
                    return;
                // Party screen. partyStep 0 browses members, 1 is the party menu, 2 picks a
                // position to swap, and 3 picks the member who receives an item chosen on screen
                // 95.
                case 96:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                if (keyCode == -70) {
                                    if (partyStep > 0) {
                                        // Back from member picking returns to the inventory
                                        // screen. Other steps go back one level and reset the menu
                                        // cursors.
                                        if (partyStep == 3) {
                                            partyStep = 0;
                                            selectedIndex = 0;
                                            setScreen((byte) 95);
                                        } else {
                                            partyStep--;
                                            if (GameDataTables.partySize <= 1) {
                                                selectedIndex = 1;
                                            }
                                            menuIndex = 0;
                                            focusIndex = 0;
                                        }
                                    } else {
                                        selectedIndex = 0;
                                        setScreen((byte) 104);
                                    }
                                }
                            } else {
                                if (partyStep == 0) {
                                    partyStep = 1;
                                } else if (partyStep == 1) {
                                    // Menu entry 0 (swap) works only with more than three members.
                                    // Entry 1 opens status, and entry 2 closes the menu.
                                    if (menuIndex == 0) {
                                        if (GameDataTables.partySize > 3) {
                                            partyStep = 2;
                                        }
                                    } else if (menuIndex == 1) {
                                        setScreen((byte) 92);
                                    } else if (menuIndex == 2) {
                                        if (GameDataTables.partySize > 3) {
                                            selectedIndex = 0;
                                        } else {
                                            selectedIndex = 1;
                                        }
                                        menuIndex = 0;
                                        focusIndex = 0;
                                        partyStep = 0;
                                    }
                                } else if (partyStep == 2) {
                                    // Positions 0 to 2 are the selectable ones, and each is
                                    // swapped with position 3. The battle member cursor is also
                                    // capped at 2 when the party has more than three members.
                                    int temp = GameDataTables.partyOrder[focusIndex];
                                    GameDataTables.partyOrder[focusIndex] = GameDataTables.partyOrder[3];
                                    GameDataTables.partyOrder[3] = temp;
                                } else if (partyStep == 3) {
                                    // An accessory goes to slot 3 when slot 1 is taken and slot 3
                                    // is empty, so a second accessory does not replace the first.
                                    if (targetSlot == 1 && GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][targetSlot] >= 0 && GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][3] < 0) {
                                        targetSlot = 3;
                                    }
                                    itemUsable = true;
                                    // This follows the same equip rules and order as the inventory
                                    // screen: the weapon id range check, then taking the new piece
                                    // out, then returning the old one.
                                    if (targetSlot < 4) {
                                        if (targetSlot == 0) {
                                            if (GameDataTables.partyOrder[selectedIndex] == 0 && ((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId() >= 27
                                                    && ((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId() <= 34 || GameDataTables.partyOrder[selectedIndex] != 0
                                                    && (((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId() < 27
                                                    || ((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId() > 34)) {
                                                if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                    ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                } else {
                                                    resetItemFlags(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory(), ((ListEntry) itemList.elementAt(itemCursor + listScroll)).getId());
                                                    inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex());
                                                }
                                                addItem(0, GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][targetSlot]);
                                                itemUsable = true;
                                            } else {
                                                itemUsable = false;
                                            }
                                        } else if (targetSlot != 1 && targetSlot != 3) {
                                            if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                            } else {
                                                resetItemFlags(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory(), ((ListEntry) itemList.elementAt(itemCursor + listScroll)).getId());
                                                inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex());
                                            }
                                            if (GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][targetSlot] >= 0) {
                                                addItem(1, GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][targetSlot]);
                                            }
                                        } else {
                                            if (((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                ((InventoryItem) inventoryItems.elementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                            } else {
                                                resetItemFlags(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getCategory(), ((ListEntry) itemList.elementAt(itemCursor + listScroll)).getId());
                                                inventoryItems.removeElementAt(((ListEntry) itemList.elementAt(itemCursor + listScroll)).getIndex());
                                            }
                                            if (GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][targetSlot] >= 0) {
                                                addItem(2, GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][targetSlot]);
                                            }
                                        }
                                        if (itemUsable) {
                                            GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][targetSlot] = ((ListEntry) itemList.elementAt(listScroll + itemCursor)).getId();
                                            GameDataTables.computeStats(selectedIndex);
                                            GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][2] = GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][2];
                                            GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][3] = GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][3];
                                            GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][4] = GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][4];
                                            GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][5] = GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][5];
                                        }
                                    }
                                    // After a successful equip, the flow returns to a reset
                                    // inventory list. A rejected weapon keeps the player on this
                                    // screen.
                                    if (itemUsable) {
                                        partyStep = 0;
                                        itemStep = 0;
                                        listScroll = 0;
                                        itemCursor = 0;
                                        selectedIndex = 0;
                                        setScreen((byte) 95);
                                    }
                                }
                                keyCode = 0;
                            }
                        } else if (partyStep != 0 && partyStep != 3 || GameDataTables.partySize <= 1) {
                            if (partyStep == 1) {
                                menuIndex = menuIndex < 2 ? ++menuIndex : 0;
                            } else if (partyStep == 2 && GameDataTables.partySize > 3) {
                                focusIndex = focusIndex < 2 ? ++focusIndex : 0;
                            }
                        } else {
                            selectedIndex = selectedIndex < (byte) (GameDataTables.partySize - 1) ? ++selectedIndex : 0;
                        }
                    } else if (partyStep != 0 && partyStep != 3 || GameDataTables.partySize <= 1) {
                        if (partyStep == 1) {
                            menuIndex = menuIndex > 0 ? --menuIndex : 2;
                        } else if (partyStep == 2 && GameDataTables.partySize > 3) {
                            focusIndex = focusIndex > 0 ? --focusIndex : 2;
                        }
                    } else {
                        selectedIndex = selectedIndex > 0 ? --selectedIndex : (byte) (GameDataTables.partySize - 1);
                    }
                    if (partyStep == 3 && !itemUsable && keyCode != 0) {
                        itemUsable = true;
                    }
                    keyCode = 0;
                    return;
                // Quest board. It accepts quests when opened from a town, and only browses them
                // when returnScreen is 94.
                case 97:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                if (keyCode == -70) {
                                    screenId = returnScreen;
                                    keyCode = 0;
                                    return;
                                }
                                break;
                            }
                            // The five visible rows are listed in reverse. With menuBase 10,
                            // cursor 0 is quest row 14 and cursor 4 is row 10.
                            int questRow = menuBase + 4 - questCursor;
                            // Accepting a quest fills this town's activeQuests row and sends the
                            // town screen back to its option menu.
                            if (returnScreen != 94) {
                                townStep = 1;
                                townOption = 0;
                                replyPage = 0;
                                activeQuests[chapter - 23][0] = 1;
                                activeQuests[chapter - 23][1] = GameData.bountyTable[questRow][0];
                                activeQuests[chapter - 23][2] = questTargets[questCursor];
                                activeQuests[chapter - 23][3] = GameData.bountyTable[questRow][5];
                                activeQuests[chapter - 23][4] = GameData.bountyTable[questRow][6];
                                activeQuests[chapter - 23][5] = GameData.bountyTable[questRow][2];
                                screenId = returnScreen;
                            }
                            keyCode = 0;
                            return;
                        }
                        // In browse mode, up and down step through eligibleIdx instead of the
                        // five fixed rows, and do nothing when none are available.
                        if (returnScreen != 94) {
                            questCursor = questCursor < 4 ? ++questCursor : 0;
                        } else if (eligibleCount > 0) {
                            questListIndex = questListIndex < eligibleCount - 1 ? ++questListIndex : 0;
                            questCursor = eligibleIdx[questListIndex];
                        }
                        keyCode = 0;
                        return;
                    }
                    if (returnScreen != 94) {
                        questCursor = questCursor > 0 ? --questCursor : 4;
                    } else if (eligibleCount > 0) {
                        questListIndex = questListIndex > 0 ? --questListIndex : eligibleCount - 1;
                        questCursor = eligibleIdx[questListIndex];
                    }
                    keyCode = 0;
                    return;
                // Town screen. townStep 0 scrolls the view, 1 shows a facility's options, and
                // 2 shows the result text. Facilities are told apart by hotspotIndex.
                case 98:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            // Back steps out one level. From level 0, or before
                                            // interaction is ready, it opens the game menu and
                                            // remembers the town as the caller.
                                            if (pointerOnSpot && townStep > 0) {
                                                townOption = 0;
                                                textScroll = 0;
                                                replyPage = 0;
                                                hasMorePages = false;
                                                townStep--;
                                            } else {
                                                prevScreen = 98;
                                                setScreen((byte) 104);
                                            }
                                            keyCode = 0;
                                            return;
                                        }
                                        break;
                                    }
                                    if (!eventPending) {
                                        if (pointerOnSpot && townStep < 2) {
                                            // Facility 3, option 0, at level 1: replyPage 0
                                            // means no quest is active and one can be taken.
                                            // replyPage 1 means one is already running.
                                            if (hotspotIndex == 3 && townStep == 1) {
                                                if (townOption == 0) {
                                                    if (activeQuests[chapter - 23][0] == 0) {
                                                        replyPage = 0;
                                                    } else {
                                                        replyPage = 1;
                                                    }
                                                } else if (townOption == 1) {
                                                    // Turning in: this scans for the first stack with
                                                    // the quest's target id and at least the required
                                                    // count. Kind below 2 wants a category 6 item, and
                                                    // other kinds want category 3 or 4. replyPage
                                                    // stays 1 when nothing matches.
                                                    if (inventoryItems.size() > 0 && activeQuests[chapter - 23][0] != 0) {
                                                        replyPage = 1;
                                                        for (int i = 0; i < inventoryItems.size(); i++) {
                                                            if (activeQuests[chapter - 23][1] < 2) {
                                                                if (((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 6
                                                                        && ((InventoryItem) inventoryItems.elementAt(i)).getId() == activeQuests[chapter - 23][2]
                                                                        && ((InventoryItem) inventoryItems.elementAt(i)).getCount() >= activeQuests[chapter - 23][3]) {
                                                                    // A larger stack is reduced by the required count,
                                                                    // and an exact stack is removed. Only kinds below 2
                                                                    // also add 10 fame.
                                                                    if (((InventoryItem) inventoryItems.elementAt(i)).getCount() > activeQuests[chapter - 23][3]) {
                                                                        ((InventoryItem) inventoryItems.elementAt(i)).consume(activeQuests[chapter - 23][3]);
                                                                    } else {
                                                                        resetItemFlags(((InventoryItem) inventoryItems.elementAt(i)).getCategory(),
                                                                                ((InventoryItem) inventoryItems.elementAt(i)).getId());
                                                                        inventoryItems.removeElementAt(i);
                                                                    }
                                                                    GameDataTables.partyGold += activeQuests[chapter - 23][4];
                                                                    GameDataTables.fame += 10;
                                                                    activeQuests[chapter - 23][0] = 0;
                                                                    replyPage = 0;
                                                                    break;
                                                                }
                                                            } else if ((((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 3
                                                                    || ((InventoryItem) inventoryItems.elementAt(i)).getCategory() == 4)
                                                                    && ((InventoryItem) inventoryItems.elementAt(i)).getId() == activeQuests[chapter - 23][2]
                                                                    && ((InventoryItem) inventoryItems.elementAt(i)).getCount() >= activeQuests[chapter - 23][3]) {
                                                                if (((InventoryItem) inventoryItems.elementAt(i)).getCount() > activeQuests[chapter - 23][3]) {
                                                                    ((InventoryItem) inventoryItems.elementAt(i)).consume(activeQuests[chapter - 23][3]);
                                                                } else {
                                                                    resetItemFlags(((InventoryItem) inventoryItems.elementAt(i)).getCategory(),
                                                                            ((InventoryItem) inventoryItems.elementAt(i)).getId());
                                                                    inventoryItems.removeElementAt(i);
                                                                }
                                                                GameDataTables.partyGold += activeQuests[chapter - 23][4];
                                                                activeQuests[chapter - 23][0] = 0;
                                                                replyPage = 0;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        replyPage = 1;
                                                    }
                                                }
                                            } else if (hotspotIndex == 0 && townStep == 1) {
                                                // Facility 0 charges 50 gold on entering level 2 and
                                                // sets event flag 44. Without 50 gold, replyPage 1
                                                // is shown instead.
                                                if (GameDataTables.partyGold >= 50) {
                                                    GameDataTables.partyGold -= 50;
                                                    flagTable[44][1] = 1;
                                                    replyPage = 0;
                                                } else {
                                                    replyPage = 1;
                                                }
                                            }
                                            // The facility's event runs on every advance. Area 26
                                            // with facility 6 stays on level 1.
                                            triggerStoryEvent(hotspotIndex);
                                            if (chapter != 26 || hotspotIndex != 6) {
                                                townStep++;
                                            }
                                        } else if (pointerOnSpot) {
                                            // Select on the result level performs the chosen
                                            // option and then drops back one level.
                                            if (hotspotIndex == 3) {
                                                if (townOption == 0 && replyPage == 0) {
                                                    returnScreen = 98;
                                                    setScreen((byte) 97);
                                                }
                                            } else if (hotspotIndex == 0 && townOption == 1) {
                                                if (chapter == 26) {
                                                    flagTable[16][1] = 1;
                                                }
                                                GameDataTables.refreshDisplayStats();
                                            } else if (hotspotIndex == 1 && townOption < 2) {
                                                // For the shop, smith and workshop, option 0 or 1
                                                // becomes the screen's mode (buy or craft versus
                                                // sell or apply).
                                                shopMode = townOption;
                                                setScreen((byte) 86);
                                            } else if (hotspotIndex == 2 && townOption < 2) {
                                                smithMode = townOption;
                                                setScreen((byte) 85);
                                            } else if (hotspotIndex == 4 && townOption < 2) {
                                                workshopMode = townOption;
                                                setScreen((byte) 84);
                                            } else if (chapter == 26 && hotspotIndex == 5 && townOption == 0) {
                                                // The player's row takes the current fame and moves up to its place.
                                                GameData.rankingFame[playerRank] = GameDataTables.fame;
                                                sortScores(playerRank);
                                                setScreen((byte) 108);
                                            } else if (hotspotIndex == 5 && townOption < 2 && townOption == 0) {
                                                triggerStoryEvent(7);
                                                GameDataTables.refreshDisplayStats();
                                            }
                                            textScroll = 0;
                                            replyPage = 0;
                                            hasMorePages = false;
                                            townStep--;
                                        }
                                        keyCode = 0;
                                        return;
                                    }
                                    // During a tutorial, select only advances step 12 while it
                                    // waits for the player. Left and right below set
                                    // choiceIndex to 0 or 1.
                                    if (storySection == 12 && hasChoice) {
                                        hasChoice = false;
                                        choiceMade = true;
                                        return;
                                    }
                                    break;
                                }
                                if (!eventPending) {
                                    // Right scrolls by 4 while pointerX + 11 stays within
                                    // MapView.screenWidth - 4. With screenWidth 40, the view moves in steps of
                                    // 4 up to 28 and stops, because 28 + 11 = 39 exceeds 36.
                                    if (townStep == 0 && pointerX + 11 <= MapView.screenWidth - 4) {
                                        pointerX += 4;
                                        return;
                                    }
                                    break;
                                }
                                if (storySection == 12 && hasChoice) {
                                    if (choiceIndex == 0) {
                                        choiceIndex = 1;
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                break;
                            }
                            if (!eventPending) {
                                if (townStep == 0 && pointerX > 0) {
                                    pointerX -= 4;
                                    return;
                                }
                                break;
                            }
                            if (storySection == 12 && hasChoice) {
                                if (choiceIndex == 1) {
                                    choiceIndex = 0;
                                }
                                keyCode = 0;
                                return;
                            }
                            break;
                        }
                        // Down scrolls by 4 while pointerY is at most height - 4. Up, further below,
                        // requires pointerY above 14. These scroll returns leave keyCode set.
                        if (townStep == 0 && pointerY <= MapView.screenHeight - 4) {
                            pointerY += 4;
                            return;
                        }
                        if (townStep == 1) {
                            // Options run from 0 to shopDialogues length - 3, so two entries of
                            // each row are not options. A row of length 5 gives options 0 to 2.
                            townOption = townOption < GameData.shopDialogues[chapter - 23][hotspotIndex].length - 3 ? ++townOption : 0;
                            keyCode = 0;
                            return;
                        }
                        if (townStep == 2) {
                            if (hasMorePages) {
                                textScroll++;
                            }
                            keyCode = 0;
                            return;
                        }
                        break;
                    }
                    if (townStep == 0 && pointerY - 14 > 0) {
                        pointerY -= 4;
                        return;
                    }
                    if (townStep == 1) {
                        townOption = townOption > 0 ? --townOption : GameData.shopDialogues[chapter - 23][hotspotIndex].length - 3;
                        keyCode = 0;
                        return;
                    }
                    if (townStep == 2) {
                        if (textScroll > 0) {
                            textScroll--;
                        }
                        keyCode = 0;
                        return;
                    }
                    break;
                // On these screens any key resets the map and moves to screen 124.
                case 100:
                case 114:
                case 115:
                case 121:
                case 122:
                case 123:
                    mapRenderer.release();
                    setScreen((byte) 124);
                    keyCode = 0;
                    return;
                // Main menu. After one up or down move, every key is swallowed until turningLeft and
                // turningRight are cleared again.
                case 102:
                    if (!turningLeft && !turningRight) {
                        if (keyCode != -30 && keyCode != 52) {
                            if (keyCode != -40 && keyCode != 54) {
                                if (keyCode != -60 && keyCode != -50 && keyCode != 53) {
                                    break;
                                }
                                switch (mainMenuIndex) {
                                    case 0:
                                        // A new game goes straight to the intro screen 125 once
                                        // attemptCount reaches 2. Before that it goes through
                                        // screen 11 first.
                                        if (attemptCount >= 2) {
                                            fieldReached = 0;
                                            nextScreen = 125;
                                            switchPending = true;
                                            break;
                                        }
                                        fieldReached = 0;
                                        switchPending = true;
                                        nextScreen = 11;
                                        break;
                                    case 1:
                                        // Continue is accepted only when a save was recorded
                                        // (saveState 2). It loads and then switches to screen 127.
                                        if (saveState == 2) {
                                            loadGame(1);
                                            nextScreen = 127;
                                            switchPending = true;
                                        }
                                        break;
                                    case 2:
                                        returnScreen = 102;
                                        setScreen((byte) 106);
                                        break;
                                    case 3:
                                        screenId = 107;
                                        break;
                                    case 4:
                                        // The time is recorded just before entering screen 99.
                                        startTime = System.currentTimeMillis();
                                        screenId = 99;
                                        break;
                                    default:
                                        break;
                                }
                                keyCode = 0;
                                return;
                            }
                            mainMenuIndex = mainMenuIndex < menuLabels.length - 1 ? ++mainMenuIndex : 0;
                            keyCode = 0;
                            turningRight = true;
                            return;
                        }
                        mainMenuIndex = mainMenuIndex > 0 ? --mainMenuIndex : menuLabels.length - 1;
                        keyCode = 0;
                        turningLeft = true;
                        return;
                    }
                    keyCode = 0;
                    return;
                // Field map. Keys are ignored while exitReached is set. Each direction sets exactly
                // one movement flag and leaves keyCode pending.
                case 103:
                    if (!exitReached) {
                        if (keyCode != -10 && keyCode != 50) {
                            if (keyCode != -20 && keyCode != 56) {
                                if (keyCode != -30 && keyCode != 52) {
                                    if (keyCode != -40 && keyCode != 54) {
                                        // Back opens the game menu with 103 as the caller, which
                                        // the system menu uses to skip triggerStoryEvent.
                                        if (keyCode == -70) {
                                            prevScreen = 103;
                                            setScreen((byte) 104);
                                            keyCode = 0;
                                            return;
                                        }
                                        break;
                                    }
                                    MapView.moveUp = false;
                                    MapView.moveDown = false;
                                    MapView.moveLeft = false;
                                    MapView.moveRight = true;
                                    return;
                                }
                                MapView.moveUp = false;
                                MapView.moveDown = false;
                                MapView.moveLeft = true;
                                MapView.moveRight = false;
                                return;
                            }
                            MapView.moveUp = false;
                            MapView.moveDown = true;
                            MapView.moveLeft = false;
                            MapView.moveRight = false;
                            return;
                        }
                        MapView.moveUp = true;
                        MapView.moveDown = false;
                        MapView.moveLeft = false;
                        MapView.moveRight = false;
                        return;
                    }
                    break;
                case 104:
                    if (keyCode != -30 && keyCode != 52) {
                        if (keyCode != -40 && keyCode != 54) {
                            if (keyCode != -60 && keyCode != -50 && keyCode != 53) {
                                if (keyCode == -70) {
                                    gameMenuIndex = 0;
                                    // Back returns to whichever screen opened the menu, the town
                                    // or the field.
                                    screenId = prevScreen;
                                    keyCode = 0;
                                    return;
                                }
                                break;
                            }
                            // Only the item entry (index 1) returns here and shows every category
                            // tab. The other entries return to screen 10.
                            if (gameMenuIndex == 1) {
                                returnScreen = 104;
                            } else {
                                returnScreen = 10;
                            }
                            if (gameMenuIndex == 1) {
                                itemCategory = 0;
                                categoryCount = categoryLabels.length;
                            }
                            // Target screen = 104 - (8 + index): index 0 gives 96 (party), 1 gives
                            // 95 (items), 2 gives 94 (info), and 3 gives 93 (system).
                            setScreen((byte) (104 - (8 + gameMenuIndex)));
                            keyCode = 0;
                            return;
                        }
                        gameMenuIndex = gameMenuIndex < gameMenuLabels.length - 1 ? ++gameMenuIndex : 0;
                        keyCode = 0;
                        return;
                    }
                    gameMenuIndex = gameMenuIndex > 0 ? --gameMenuIndex : gameMenuLabels.length - 1;
                    keyCode = 0;
                    return;
                // Sound settings. Option 0 turns sound on and option 1 turns it off, and either
                // select or back returns to returnScreen.
                case 106:
                    if (keyCode != -30 && keyCode != 52) {
                        if (keyCode != -40 && keyCode != 54) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                if (keyCode == -70) {
                                    setScreen(returnScreen);
                                }
                            } else {
                                if (soundOption == 0) {
                                    soundEnabled = true;
                                } else if (soundOption == 1) {
                                    soundEnabled = false;
                                }
                                setScreen(returnScreen);
                            }
                        } else {
                            soundOption = soundOption < onOffLabels.length - 1 ? ++soundOption : 0;
                        }
                    } else {
                        soundOption = soundOption > 0 ? --soundOption : onOffLabels.length - 1;
                    }
                    keyCode = 0;
                    return;
                case 107:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode == -50 || keyCode == 53 || keyCode == -60 || keyCode == -70) {
                                helpScroll = 0;
                                setScreen((byte) 102);
                            }
                        } else {
                            // Nine lines are visible, so the scroll stops at helpLines.length - 9.
                            // With 20 lines, helpScroll runs from 0 to 11.
                            if (helpScroll < helpLines.length - 9) {
                                helpScroll++;
                            }
                            keyCode = 0;
                        }
                    } else {
                        if (helpScroll > 0) {
                            helpScroll--;
                        }
                        keyCode = 0;
                    }
                    keyCode = 0;
                    return;
                case 108:
                    if (keyCode == -70) {
                        screenId = 98;
                    }
                    keyCode = 0;
                    return;
                // Intro. Step 0 is a two-way choice made with left and right. Choice 0 enables the
                // tutorial and shows text at step 1, and choice 1 skips straight to step 3.
                case 125:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53) {
                                        break;
                                    }
                                    if (focusState == 0) {
                                        if (animFrame == 0) {
                                            tutorialEnabled = true;
                                            focusState = 1;
                                        } else {
                                            focusState = 3;
                                        }
                                    } else if (focusState == 1) {
                                        textScroll = 0;
                                        hasMorePages = false;
                                        focusState = 3;
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                if (focusState == 0) {
                                    animFrame = 1;
                                    keyCode = 0;
                                    return;
                                }
                                // From step 3 on, the direction keys move the character, as they
                                // do on the field map.
                                if (focusState == 3) {
                                    MapView.moveUp = false;
                                    MapView.moveDown = false;
                                    MapView.moveLeft = false;
                                    MapView.moveRight = true;
                                    return;
                                }
                                break;
                            }
                            if (focusState == 0) {
                                animFrame = 0;
                                keyCode = 0;
                                return;
                            }
                            if (focusState == 3) {
                                MapView.moveUp = false;
                                MapView.moveDown = false;
                                MapView.moveLeft = true;
                                MapView.moveRight = false;
                                return;
                            }
                            break;
                        }
                        if (focusState == 1) {
                            if (hasMorePages) {
                                textScroll++;
                                return;
                            }
                            break;
                        }
                        if (focusState == 3) {
                            MapView.moveUp = false;
                            MapView.moveDown = true;
                            MapView.moveLeft = false;
                            MapView.moveRight = false;
                            return;
                        }
                        break;
                    }
                    if (focusState == 1) {
                        if (textScroll > 0) {
                            textScroll--;
                            return;
                        }
                        break;
                    }
                    if (focusState == 3) {
                        MapView.moveUp = true;
                        MapView.moveDown = false;
                        MapView.moveLeft = false;
                        MapView.moveRight = false;
                        return;
                    }
                    break;
                // Battle screen. battlePhase -1 shows tutorial pages, 1 picks a member, 2 a
                // command (0 to 3), 3 a skill and 4 a target. battleFrame 11 is set on each phase
                // change.
                case 126:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            // Back steps from phases 2 to 4 to the previous phase
                                            // and resets the skill cursor. Auto mode and the
                                            // "unavailable" mark are always cleared.
                                            if (battlePhase > 1 && battlePhase < 5) {
                                                battleFrame = 11;
                                                battlePhase--;
                                                skillIndex = 0;
                                                menuRow = 0;
                                                skillScroll = 0;
                                            }
                                            noEscapeShown = false;
                                            skillUnavailable = false;
                                            keyCode = 0;
                                        }
                                        break;
                                    }
                                    if (battlePhase >= 1) {
                                        // Command 3 opens the inventory limited to category 3
                                        // items and returns to battle afterwards.
                                        if (battlePhase == 2 && commandIndex == 3) {
                                            itemCategory = 3;
                                            categoryCount = 1;
                                            itemStep = 0;
                                            listScroll = 0;
                                            itemCursor = 0;
                                            returnScreen = 126;
                                            setScreen((byte) 95);
                                        } else if (battlePhase == 2 && commandIndex == 2) {
                                            // Command 2 jumps to phase 8 outside a boss battle.
                                            // In a boss battle it only toggles noEscapeShown.
                                            if (bossFlag == 0) {
                                                battleFrame = 11;
                                                battlePhase = 8;
                                            } else {
                                                noEscapeShown = !noEscapeShown;
                                            }
                                        } else if (battlePhase == 1) {
                                            // A member can act only while column 8 of their
                                            // current stats is 0.
                                            if (GameDataTables.currentStats[GameDataTables.partyOrder[memberCursor]][8] == 0) {
                                                activeHero = memberCursor;
                                                battlePhase++;
                                            }
                                        } else if (battlePhase < 5) {
                                            if (battlePhase == 2) {
                                                skillIndex = 0;
                                                menuRow = 0;
                                                skillScroll = 0;
                                                battleFrame = 11;
                                                battlePhase++;
                                            } else if (battlePhase == 3) {
                                                // A skill is usable only with an id up to 34, and
                                                // skill 22 additionally needs memberKnockedOut.
                                                // Otherwise it is marked unavailable and the phase
                                                // stays.
                                                if (GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] <= 34 && (GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] != 22 || GameDataTables.memberKnockedOut)) {
                                                    images[13] = null;
                                                    // Skills 0, 2 and 25 load the alternate cursor
                                                    // image. Skills 16 to 22 are confirmed at once,
                                                    // before a target is chosen.
                                                    if (GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] != 0 && GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] != 2
                                                            && GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] != 25) {
                                                        images[13] = loadImage("MA-s01.png");
                                                    } else {
                                                        images[13] = loadImage("MA-s01-1.png");
                                                    }
                                                    if (GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] >= 16 && GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] <= 22) {
                                                        actionConfirmed = true;
                                                    }
                                                    battlePhase++;
                                                } else {
                                                    skillUnavailable = true;
                                                }
                                            } else if (battlePhase == 4) {
                                                actionConfirmed = true;
                                            } else {
                                                battleFrame = 11;
                                                battlePhase++;
                                            }
                                        }
                                    } else if (battlePhase == -1) {
                                        if (combatHelpStage == 0) {
                                            combatHelpStage = 1;
                                            textScroll = 0;
                                        } else if (helpPage == GameData.combatHelpPages.length - 1) {
                                            combatHelpStage = 0;
                                            battlePhase = 1;
                                            helpPage = 1;
                                        }
                                    }
                                    // In phase 5 the select key stays pending.
                                    if (battlePhase != 5) {
                                        keyCode = 0;
                                        return;
                                    }
                                    break;
                                }
                                // Tutorial pages wrap between 1 and combatHelpPages.length - 1, so
                                // page 0 is never reached. With 6 pages, they cycle from 1 to 5.
                                if (battlePhase == -1) {
                                    if (helpPage < GameData.combatHelpPages.length - 1) {
                                        helpPage++;
                                    } else {
                                        helpPage = 1;
                                    }
                                    textScroll = 0;
                                }
                                keyCode = 0;
                                return;
                            }
                            if (battlePhase == -1) {
                                if (helpPage > 1) {
                                    helpPage--;
                                } else {
                                    helpPage = GameData.combatHelpPages.length - 1;
                                }
                                textScroll = 0;
                            }
                            keyCode = 0;
                            return;
                        }
                        if (battlePhase == -1 && hasMorePages) {
                            textScroll++;
                        } else if (battlePhase == 1 && GameDataTables.partySize > 1) {
                            // The member cursor covers at most positions 0 to 2. With more than
                            // three members, the last position is 2.
                            int last = GameDataTables.partySize - 1;
                            if (GameDataTables.partySize > 3) {
                                last = 2;
                            }
                            memberCursor = memberCursor < last ? ++memberCursor : 0;
                        } else if (battlePhase == 2) {
                            noEscapeShown = false;
                            if (commandIndex < 3) {
                                commandIndex++;
                            } else {
                                commandIndex = 0;
                            }
                        } else if (battlePhase == 3) {
                            // skillIndex is the absolute skill. The cursor shows three rows (0 to
                            // 2), and the scroll stops at moveCounts - 3.
                            if (skillIndex < GameDataTables.moveCounts[GameDataTables.partyOrder[activeHero]] - 1) {
                                skillUnavailable = false;
                                skillIndex++;
                            }
                            if (menuRow < 2 && menuRow < GameDataTables.moveCounts[GameDataTables.partyOrder[activeHero]] - 1) {
                                menuRow++;
                            } else if (skillScroll < GameDataTables.moveCounts[GameDataTables.partyOrder[activeHero]] - 3) {
                                skillScroll++;
                            }
                        } else if (battlePhase == 4 && activeIndex < positions.length - 1) {
                            // The last column of a target's status row marks it as not selectable.
                            // Movement skips one such target, but stops if two in a row are
                            // blocked.
                            if (enemyStats[activeIndex + 1][enemyStats[activeIndex + 1].length - 1] == 0) {
                                activeIndex++;
                            } else if (activeIndex < positions.length - 2 && enemyStats[activeIndex + 2][enemyStats[activeIndex + 2].length - 1] == 0) {
                                activeIndex += 2;
                            }
                        }
                        keyCode = 0;
                        return;
                    }
                    if (battlePhase == -1) {
                        if (textScroll > 0) {
                            textScroll--;
                        }
                    } else if (battlePhase == 1 && GameDataTables.partySize > 1) {
                        int last = GameDataTables.partySize - 1;
                        if (GameDataTables.partySize > 3) {
                            last = 2;
                        }
                        memberCursor = memberCursor > 0 ? --memberCursor : last;
                    } else if (battlePhase == 2) {
                        noEscapeShown = false;
                        if (commandIndex > 0) {
                            commandIndex--;
                        } else {
                            commandIndex = 3;
                        }
                    } else if (battlePhase == 3) {
                        if (skillIndex > 0) {
                            skillUnavailable = false;
                            skillIndex--;
                        }
                        if (menuRow > 0) {
                            menuRow--;
                        } else if (skillScroll > 0) {
                            skillScroll--;
                        }
                    } else if (battlePhase == 4 && activeIndex > 0) {
                        if (enemyStats[activeIndex - 1][enemyStats[activeIndex - 1].length - 1] == 0) {
                            activeIndex--;
                        } else if (activeIndex > 1 && enemyStats[activeIndex - 2][enemyStats[activeIndex - 2].length - 1] == 0) {
                            activeIndex -= 2;
                        }
                    }
                    keyCode = 0;
                    return;
                // Area map. The 7, 9 and 1 keys open screens 16, 18 and 17. Select enters the area
                // under the view once interaction is ready and no switch is pending.
                case 127:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53) {
                                        if (keyCode == 55) {
                                            screenId = 16;
                                            return;
                                        }
                                        if (keyCode == 57) {
                                            screenId = 18;
                                            return;
                                        }
                                        if (keyCode == 49) {
                                            screenId = 17;
                                            return;
                                        }
                                        break;
                                    }
                                    if (pointerOnSpot && !switchPending) {
                                        // Areas below 23 open the field map in mode 0. Areas from
                                        // 23 upward are towns, matching the chapter - 23 row
                                        // indexing.
                                        if (chapter < 23) {
                                            MapView.entranceIndex = 0;
                                            nextScreen = 103;
                                            switchPending = true;
                                        } else {
                                            nextScreen = 98;
                                            switchPending = true;
                                        }
                                        triggerStoryEvent(11);
                                        // Event 11 runs after the switch is requested. Tutorial
                                        // step 45 outside area 23, or step 38 outside area 26,
                                        // cancels the switch so the player must enter the expected
                                        // town.
                                        if (eventPending && (storySection == 45 && chapter != 23 || storySection == 38 && chapter != 26)) {
                                            switchPending = false;
                                        }
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                if (pointerX + 11 <= MapView.screenWidth - 4) {
                                    pointerX += 4;
                                    return;
                                }
                                break;
                            }
                            if (pointerX > 0) {
                                pointerX -= 4;
                                return;
                            }
                            break;
                        }
                        // The vertical limit here is pointerY < height - 4, one step stricter than on
                        // the town screen.
                        if (pointerY < MapView.screenHeight - 4) {
                            pointerY += 4;
                            return;
                        }
                        break;
                    }
                    if (pointerY - 14 > 0) {
                        pointerY -= 4;
                        return;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
    }

    private void drawBattle(Graphics graphics) {
        // partySize is GameDataTables.partySize capped at 3. In a party of 1 only activeHero is drawn and given a
        // gauge.
        int partySize = GameDataTables.partySize;
        if(GameDataTables.partySize > 3)
            partySize = 3;
        if(GameDataTables.partySize > 1) {
            for(int memberSlot = 0; memberSlot < partySize; memberSlot++)
            {
                // In states 0 and 8 the party is offset by -100 + battleFrame * 10, reaching 0 at
                // battleFrame 10. State 8 draws the party with status 0 and frame 0, and state 5
                // draws it inside the attack code.
                if(battlePhase == 0 || battlePhase == 8)
                    if(battlePhase == 0)
                    {
                        // Status 6 always uses pose 2. Other members animate at half the frame
                        // rate through frameCounter / 2.
                        if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 6)
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, -100 + battleFrame * 10, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], 2);
                        else
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, -100 + battleFrame * 10, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], frameCounter / 2);
                    } else
                    {
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, -100 + battleFrame * 10, 0, 0, 0);
                    }
                else
                if(battlePhase != 5)
                    if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 6)
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], 2);
                    else
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], frameCounter / 2);
            }

        } else
        {
            if(battlePhase == 0 || battlePhase == 8)
                if(battlePhase == 0)
                {
                    // With a single hero the pose follows frameCounter directly, not frameCounter
                    // / 2.
                    if(GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8] != 6)
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, -100 + battleFrame * 10, 0, GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8], frameCounter);
                    else
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, -100 + battleFrame * 10, 0, GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8], 2);
                } else
                {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, -100 + battleFrame * 10, 0, 0, 0);
                }
            else
            if(battlePhase != 5)
                if(GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8] != 6)
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8], frameCounter);
                else
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8], 2);
        }
        // Enemies and their bars are skipped in state 0, which draws its own moving copy, and in
        // state 5, which draws them after the hit.
        if(battlePhase == 0 || battlePhase == 5)
        {

        } else
        {
            // living enemies with their health bars
            for(int enemySlot = 0; enemySlot < spriteImages.length; enemySlot++)
                if(enemyStats[enemySlot][enemyStats[enemySlot].length - 1] == 0)
                {
                    // Each enemy is centred in a 53 by 45 cell at its position. For example, a 33
                    // px wide sprite is shifted right by 10.
                    graphics.drawImage(spriteImages[enemySlot], (53 - spriteImages[enemySlot].getWidth()) / 2 + positions[enemySlot][0], (45 - spriteImages[enemySlot].getHeight()) / 2 + positions[enemySlot][1], 0);
                    drawImageRegion(graphics, MapView.screenWidth - 69, MapView.screenHeight - 44 + enemySlot * 9, barSheet, 0, 22, 61, 5);
                    graphics.setColor(452410);
                    // The bar is right-aligned in a 61 px slot. It starts at (max - hp) * 61 / max
                    // and is hp * 61 / max wide. For example, max 200 and hp 50 give an offset of
                    // 45 and a width of 15. A monsterStats max of 0 would divide by zero.
                    graphics.fillRoundRect((MapView.screenWidth - 69) + ((GameDataTables.monsterStats[enemyStats[enemySlot][0]][1] - enemyStats[enemySlot][2]) * 61) / GameDataTables.monsterStats[enemyStats[enemySlot][0]][1], MapView.screenHeight - 43 + enemySlot * 9, (enemyStats[enemySlot][2] * 61) / GameDataTables.monsterStats[enemyStats[enemySlot][0]][1], 2, 8, 8);
                }
        }
        // battleFrame counts frames of the entry. At each step the enemies' x is reduced by
        // (screenWidth - 86) / 11. After 11 frames the state moves on, to the help boxes (-1) or
        // to gauge ticking (1).
        if(battlePhase == 0)
        {
            // enemies slide in from the left
            for(int enemySlot = 0; enemySlot < enemyStats.length; enemySlot++)
                if(enemyStats[enemySlot][enemyStats[enemySlot].length - 1] == 0)
                    graphics.drawImage(spriteImages[enemySlot], ((MapView.screenWidth - 86) + (53 - spriteImages[enemySlot].getWidth()) / 2 + positions[enemySlot][0]) - battleFrame * ((MapView.screenWidth - 86) / 11), (45 - spriteImages[enemySlot].getHeight()) / 2 + positions[enemySlot][1], 0);


            if(battleFrame < 11)
                battlePhase = 0;
            else
            if(nextScreen == 125 && tutorialEnabled)
                battlePhase = -1;
            else
                battlePhase = 1;
        } else
        if(battlePhase == 1)
        {
            drawImageRegion(graphics, partyPositions[memberCursor][0] - 13, partyPositions[memberCursor][1] - 40, uiSheet, cursorFrames[battleFrame % 2][0], cursorFrames[battleFrame % 2][1], cursorFrames[battleFrame % 2][2], cursorFrames[battleFrame % 2][3]);

            if(!eventPending)
            {
                if(GameDataTables.partyGauges.length == 1)
                {
                    // Each tick adds (stat + 100) / 80 to the gauge, and only while the gauge is
                    // below 999 minus that gain, so the gauge stays under 999. For example, a stat
                    // of 60 gives 160 / 80 = 2 per frame, and the gauge stops rising once it
                    // reaches 997.
                    if(GameDataTables.partyGauges[0] < 999 - ((GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][2]) + 100) / 80 && GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8] == 0)
                        GameDataTables.partyGauges[0] += ((GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][2]) + 100) / 80;
                } else
                {
                    for(int memberSlot = 0; memberSlot < GameDataTables.partyGauges.length; memberSlot++)
                        if(GameDataTables.partyGauges[memberSlot] < 999 - ((GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][2]) + 100) / 80 && GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 0)
                            GameDataTables.partyGauges[memberSlot] += ((GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][2]) + 100) / 80;

                }
                for(int enemySlot = 0; enemySlot < GameDataTables.enemyGauges.length; enemySlot++)
                    if(GameDataTables.enemyGauges[enemySlot] < 999 - ((enemyStats[enemySlot][3]) + 100) / 80 && enemySlots[enemySlot] >= 0)
                        GameDataTables.enemyGauges[enemySlot] += ((enemyStats[enemySlot][3]) + 100) / 80;


                // Only with commandIndex 1 does the party spend its gauge without a menu choice,
                // repeating the skill at skillIndex whenever it is affordable.
                if(commandIndex == 1)
                {
                    if(GameDataTables.partyGauges.length == 1)
                    {
                        if(GameDataTables.partyGauges[0] >= GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]])
                        {
                            GameDataTables.partyGauges[0] -= GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]];
                            // The cost is taken before this test. Skill 22 starts an action only
                            // after memberKnockedOut has been set, which the enemy-hit code does when a
                            // party member drops to 0.
                            if(GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] != 22 || GameDataTables.memberKnockedOut)
                            {
                                attackKind = 0;
                                battlePhase = 5;
                            }
                        }
                    } else
                    if(GameDataTables.partyGauges[activeHero] >= GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]])
                    {
                        GameDataTables.partyGauges[activeHero] -= GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]];
                        if(GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] != 22 || GameDataTables.memberKnockedOut)
                        {
                            attackKind = 0;
                            battlePhase = 5;
                        }
                    }
                }
                // Enemies get their turn only when the party did not act this frame. Otherwise the
                // effect image for the party's skill is prepared.
                if(battlePhase == 1)
                {
                    for(int enemySlot = 0; enemySlot < enemySlots.length; enemySlot++)
                        if(enemySlots[enemySlot] >= 0)
                            if(enemyStats[enemySlot][14] >= 0)
                            {
                                // Each living enemy tries its special skill first, then its normal
                                // skill if its gauge covers the cost. The first enemy able to act
                                // pays, becomes activeIndex, and ends the scan, so at most one
                                // enemy acts per frame.
                                if(Math.abs(random.nextInt() % 100) < enemyStats[enemySlot][15] && GameDataTables.enemyGauges[enemySlot] >= GameData.skillCosts[enemyStats[enemySlot][14]])
                                {
                                    enemySkill = enemyStats[enemySlot][14];
                                    GameDataTables.enemyGauges[enemySlot] -= GameData.skillCosts[enemyStats[enemySlot][14]];
                                    activeIndex = enemySlot;
                                    attackKind = 1;
                                    resetEffectState();
                                    // When the current hero's status column 8 is not 0, the first
                                    // party member with status 0 becomes activeHero before the
                                    // enemy's action starts.
                                    if(GameDataTables.partyGauges.length > 1 && GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8] != 0)
                                    {
                                        for(int memberSlot = 0; memberSlot < GameDataTables.partyGauges.length; memberSlot++)
                                            if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 0)
                                            {
                                                activeHero = memberSlot;
                                                break;
                                            }

                                    }
                                    battlePhase = 5;
                                    break;
                                }
                                if(GameDataTables.enemyGauges[enemySlot] < GameData.skillCosts[enemyStats[enemySlot][12]])
                                    continue;

                                enemySkill = enemyStats[enemySlot][12];
                                GameDataTables.enemyGauges[enemySlot] -= GameData.skillCosts[enemyStats[enemySlot][12]];
                                activeIndex = enemySlot;
                                attackKind = 1;
                                resetEffectState();
                                if(GameDataTables.partyGauges.length > 1 && GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8] != 0)
                                {
                                    for(int memberSlot = 0; memberSlot < GameDataTables.partyGauges.length; memberSlot++)
                                        if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 0)
                                        {
                                            activeHero = memberSlot;
                                            break;
                                        }

                                }
                                battlePhase = 5;
                                break;
                            } else
                                if(GameDataTables.enemyGauges[enemySlot] >= GameData.skillCosts[enemyStats[enemySlot][12]])
                                {
                                    enemySkill = enemyStats[enemySlot][12];

                                    GameDataTables.enemyGauges[enemySlot] -= GameData.skillCosts[enemyStats[enemySlot][12]];
                                    activeIndex = enemySlot;
                                    attackKind = 1;
                                    resetEffectState();
                                    if(GameDataTables.partyGauges.length > 1 && GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8] != 0)
                                    {
                                        for(int memberSlot = 0; memberSlot < GameDataTables.partyGauges.length; memberSlot++)
                                            if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 0)
                                            {
                                                activeHero = memberSlot;
                                                break;
                                            }

                                    }
                                    battlePhase = 5;
                                    break;
                                }

                } else
                {
                    if(GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] == 34)
                        GameData.triggeredEffect = rollDrop(GameDataTables.partyOrder[activeHero]);
                    // The old effect image is dropped before the next one is read, so the two are
                    // never both referenced. Skills 0, 2 and 25 use the "-1" sheet.
                    images[13] = null;
                    if(GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] == 0 || GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] == 2 || GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] == 25)
                        images[13] = loadImage("MA-s01-1.png");
                    else
                        images[13] = loadImage("MA-s01.png");
                    resetEffectState();
                }
            }
            drawStory(graphics, storySection);
        } else
        if(battlePhase == 2)
        {
            // The selected command's frame bobs up 1 px every other pair of frames (battleFrame /
            // 2 % 2), and its icon steps through 3 frames (battleFrame / 2 % 3). Tab 0's icon is
            // bottom-aligned in the 13 px box, the others are centred.
            for(int commandSlot = 0; commandSlot < 4; commandSlot++)
                if(commandSlot == commandIndex)
                {
                    int bobOffset = 0;
                    if(battleFrame / 2 % 2 == 0)
                    {
                        bobOffset = 1;
                        drawImageRegion(graphics, partyPositions[activeHero][0] + cursorOffsets[commandSlot][0] - 7, partyPositions[activeHero][1] + cursorOffsets[commandSlot][1] - 7, cursorImage, 69, 1, 13, 13);
                        drawImageRegion(graphics, partyPositions[activeHero][0] + cursorOffsets[commandSlot][0] - 7, (partyPositions[activeHero][1] + cursorOffsets[commandSlot][1] - 7) - 1, cursorImage, 55, 0, 13, 13);
                    } else
                    {
                        drawImageRegion(graphics, partyPositions[activeHero][0] + cursorOffsets[commandSlot][0] - 7, partyPositions[activeHero][1] + cursorOffsets[commandSlot][1] - 7, cursorImage, 55, 0, 13, 13);
                    }
                    if(commandIndex == 0)
                        drawImageRegion(graphics, (partyPositions[activeHero][0] + cursorOffsets[commandSlot][0] - 7) + (13 - cursorFrames2[commandSlot][battleFrame / 2 % 3][2]) / 2, (partyPositions[activeHero][1] + cursorOffsets[commandSlot][1] - 7) - bobOffset + 11 - cursorFrames2[commandSlot][battleFrame / 2 % 3][3], cursorImage, cursorFrames2[commandSlot][battleFrame / 2 % 3][0], cursorFrames2[commandSlot][battleFrame / 2 % 3][1], cursorFrames2[commandSlot][battleFrame / 2 % 3][2], cursorFrames2[commandSlot][battleFrame / 2 % 3][3]);
                    else
                        drawImageRegion(graphics, (partyPositions[activeHero][0] + cursorOffsets[commandSlot][0] - 7) + (13 - cursorFrames2[commandSlot][battleFrame / 2 % 3][2]) / 2, ((partyPositions[activeHero][1] + cursorOffsets[commandSlot][1] - 7) - bobOffset) + (13 - cursorFrames2[commandSlot][battleFrame / 2 % 3][3]) / 2, cursorImage, cursorFrames2[commandSlot][battleFrame / 2 % 3][0], cursorFrames2[commandSlot][battleFrame / 2 % 3][1], cursorFrames2[commandSlot][battleFrame / 2 % 3][2], cursorFrames2[commandSlot][battleFrame / 2 % 3][3]);
                    battleFrame++;
                } else
                {
                    drawImageRegion(graphics, partyPositions[activeHero][0] + cursorOffsets[commandSlot][0] - 7, partyPositions[activeHero][1] + cursorOffsets[commandSlot][1] - 7, cursorImage, 55, 0, 13, 13);
                    if(commandSlot == 0)
                        drawImageRegion(graphics, (partyPositions[activeHero][0] + cursorOffsets[commandSlot][0] - 7) + (13 - cursorFrames2[commandSlot][0][2]) / 2, ((partyPositions[activeHero][1] + cursorOffsets[commandSlot][1]) - 7) + 11 - cursorFrames2[commandSlot][0][3], cursorImage, cursorFrames2[commandSlot][0][0], cursorFrames2[commandSlot][0][1], cursorFrames2[commandSlot][0][2], cursorFrames2[commandSlot][0][3]);
                    else
                        drawImageRegion(graphics, (partyPositions[activeHero][0] + cursorOffsets[commandSlot][0] - 7) + (13 - cursorFrames2[commandSlot][0][2]) / 2, ((partyPositions[activeHero][1] + cursorOffsets[commandSlot][1] - 7) + (13 - cursorFrames2[commandSlot][0][3]) / 2), cursorImage, cursorFrames2[commandSlot][0][0], cursorFrames2[commandSlot][0][1], cursorFrames2[commandSlot][0][2], cursorFrames2[commandSlot][0][3]);
                }

            drawFramedBox(graphics, 4, 4, 48, 28, 0, 0);

            graphics.setColor(0xffffff);
            graphics.drawString(GameData.commandNames[commandIndex], 28, 8 + 4, Graphics.HCENTER | Graphics.TOP);

        } else
        if(battlePhase == 3)
        {
            graphics.setColor(0);
            graphics.drawRoundRect(6, 4, panelWidth - 6 * 2, (font.getHeight() + 2) * 3 + 8, 8, 8);

            int skillSlotEnd;
            // At most 3 skill rows are shown, starting at skillScroll. With 3 or fewer skills the
            // loop runs from skillScroll up to the skill count.
            if(GameDataTables.moveCounts[GameDataTables.partyOrder[activeHero]] > 3)
                skillSlotEnd = skillScroll + 3;
            else
                skillSlotEnd = GameDataTables.moveCounts[GameDataTables.partyOrder[activeHero]];
            for(int skillSlot = skillScroll; skillSlot < skillSlotEnd; skillSlot++)
            {
                // Ids up to 34 are drawn in red and higher ids in white on blue.
                if(GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillSlot] <= 34)
                    drawOutlinedText(graphics, GameData.skillNames[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillSlot]], 22, 6 + (font.getHeight() + 4) * (skillSlot - skillScroll), 0xff0000, 0xffffff, 0);
                else
                    drawOutlinedText(graphics, GameData.skillNames[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillSlot]], 22, 6 + (font.getHeight() + 4) * (skillSlot - skillScroll), 0xffffff, 255, 0);
                drawImageRegion(graphics, MapView.screenWidth / 2, 7 + (font.getHeight() + 4) * (skillSlot - skillScroll) + 8, barSheet, 2, 18, 42, 4);
                graphics.setColor(23295);
                // The skill's cost is drawn the same way as the gauge, a hundreds digit plus a bar
                // for the remainder, so the two can be compared.
                graphics.fillRect(MapView.screenWidth / 2 + 1, 7 + (font.getHeight() + 4) * (skillSlot - skillScroll) + 8, (Math.abs(GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillSlot]] % 100) * 40) / 100, 2);
                drawImageRegion(graphics, MapView.screenWidth / 2, 6 + (font.getHeight() + 4) * (skillSlot - skillScroll), digitImage, 46 + (Math.abs(GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillSlot]] / 100) << 3), 0, 8, 8);
                drawOutlinedText(graphics, GameData.targetScopes[GameData.skillScopes[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillSlot]]], MapView.screenWidth - 20, 6 + (font.getHeight() + 4) * (skillSlot - skillScroll), 5263440, 0xffffff, 24);
            }

            if(GameDataTables.moveCounts[GameDataTables.partyOrder[activeHero]] > 3)
                drawScrollBar(graphics, MapView.screenWidth - 14, 5, (font.getHeight() + 2) * 3 + 7, skillIndex, GameDataTables.moveCounts[GameDataTables.partyOrder[activeHero]]);
            drawImageRegion(graphics, 8, 6 + (font.getHeight() + 4) * menuRow + 2, uiSheet, 62, 24, 12, 7);
        } else
        if(battlePhase == 4)
        {
            // With actionConfirmed set, gauges fill and whoever can pay acts, just as in state 1. Without
            // it, a pointer is drawn over the enemy at activeIndex.
            if(actionConfirmed)
            {
                for(int enemySlot = 0; enemySlot < GameDataTables.enemyGauges.length; enemySlot++)
                    if(GameDataTables.enemyGauges[enemySlot] < 999 - ((enemyStats[enemySlot][3]) + 100) / 80 && enemySlots[enemySlot] >= 0)
                        GameDataTables.enemyGauges[enemySlot] += ((enemyStats[enemySlot][3]) + 100) / 80;


                if(GameDataTables.partyGauges.length == 1)
                {
                    if(GameDataTables.partyGauges[0] < 999 - ((GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][2]) + 100) / 80 && GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8] == 0)
                        GameDataTables.partyGauges[0] += ((GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][2]) + 100) / 80;
                    // This path takes the party's cost without the skill 22 check made in state 1.
                    if(GameDataTables.partyGauges[0] >= GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]])
                    {
                        GameDataTables.partyGauges[0] -= GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]];
                        attackKind = 0;
                        battlePhase = 5;
                        actionConfirmed = false;
                    }
                } else
                {
                    for(int memberSlot = 0; memberSlot < GameDataTables.partyGauges.length; memberSlot++)
                        if(GameDataTables.partyGauges[memberSlot] < 999 - ((GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][2]) + 100) / 80 && GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 0)
                            GameDataTables.partyGauges[memberSlot] += ((GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][2]) + 100) / 80;

                    if(GameDataTables.partyGauges[activeHero] >= GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]])
                    {
                        GameDataTables.partyGauges[activeHero] -= GameData.skillCosts[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]];
                        attackKind = 0;
                        battlePhase = 5;
                        actionConfirmed = false;
                    }
                }
                if(battlePhase != 5)
                {
                    for(int enemySlot = 0; enemySlot < enemySlots.length; enemySlot++)
                        if(enemySlots[enemySlot] >= 0)
                            if(enemyStats[enemySlot][14] >= 0)
                            {
                                if(Math.abs(random.nextInt() % 100) < enemyStats[enemySlot][15] && GameDataTables.enemyGauges[enemySlot] >= GameData.skillCosts[enemyStats[enemySlot][14]])
                                {
                                    enemySkill = enemyStats[enemySlot][14];

                                    GameDataTables.enemyGauges[enemySlot] -= GameData.skillCosts[enemyStats[enemySlot][14]];
                                    activeIndex = enemySlot;
                                    attackKind = 1;
                                    resetEffectState();
                                    battlePhase = 5;
                                    actionConfirmed = false;
                                    break;
                                }
                                if(GameDataTables.enemyGauges[enemySlot] < GameData.skillCosts[enemyStats[enemySlot][12]])
                                    continue;

                                enemySkill = enemyStats[enemySlot][12];
                                GameDataTables.enemyGauges[enemySlot] -= GameData.skillCosts[enemyStats[enemySlot][12]];
                                activeIndex = enemySlot;
                                attackKind = 1;
                                resetEffectState();
                                battlePhase = 5;
                                actionConfirmed = false;
                                break;
                            } else
                                if(GameDataTables.enemyGauges[enemySlot] >= GameData.skillCosts[enemyStats[enemySlot][12]])
                                {
                                    enemySkill = enemyStats[enemySlot][12];
                                    GameDataTables.enemyGauges[enemySlot] -= GameData.skillCosts[enemyStats[enemySlot][12]];
                                    activeIndex = enemySlot;
                                    attackKind = 1;
                                    resetEffectState();
                                    battlePhase = 5;
                                    actionConfirmed = false;
                                    break;
                                }

                } else
                {
                    if(GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] == 34)
                        GameData.triggeredEffect = rollDrop(GameDataTables.partyOrder[activeHero]);
                    resetEffectState();
                }
            } else
            {

                drawImageRegion(graphics, positions[activeIndex][0] + spriteImages[activeIndex].getWidth() / 2 - 6 + (53 - spriteImages[activeIndex].getWidth()) / 2, positions[activeIndex][1] - 10 + (45 - spriteImages[activeIndex].getHeight()) / 2, uiSheet, cursorFrames[battleFrame % 2][0], cursorFrames[battleFrame % 2][1], cursorFrames[battleFrame % 2][2], cursorFrames[battleFrame % 2][3]);
            }
        } else
        if(battlePhase == 5)
        {
            // The screen is blanked for party skills below 34 and for enemy skills below 34.
            if(attackKind == 0 && GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] < 34 || attackKind == 1 && enemySkill < 34)
            {
                graphics.setColor(0);
                graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
            }
            // attackKind 0: the party acts; 1: an enemy acts
            if(attackKind == 0 && !attackFinished && nextBattlePhase == 0)
            {
                // lastTarget remembers the target when the attack starts, for the bar shown during
                // the damage number.
                lastTarget = activeIndex;
                drawAttackFrame(graphics, activeHero, activeIndex, GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex], enemySlots, partySize, 0);
            } else
            if(!attackFinished && nextBattlePhase == 0)
                drawAttackFrame(graphics, activeHero, activeIndex, enemySkill, enemySlots, partySize, 1);

            int remainingHp = 0;
            if(attackFinished)
            {
                if(attackKind == 0)
                {
                    if(nextBattlePhase == 0)
                    {
                        effectFirstStage = true;
                        attackFinished = false;
                        int attackStat;
                        if(GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex] > 24)
                            attackStat = GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][3];
                        else
                            attackStat = GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][4];
                        // Base damage is the attack stat times the skill's skillPowers entry,
                        // divided by 100. Skills above 24 use record column 3, the others column
                        // 4. For example, a stat of 80 and a value of 150 give 120.
                        int baseDamage = ((attackStat * GameData.skillPowers[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]]) / 100);
                        // selectedIndex holds the effect chosen through rollDrop for skill
                        // 34. 41 multiplies damage by 1.5 (120 becomes 180) and 43 doubles it.
                        // Each one is cleared to 0 once used, so it applies to one hit only.
                        if(GameData.triggeredEffect == 41)
                        {
                            baseDamage += baseDamage / 2;
                            GameData.triggeredEffect = 0;
                        } else
                        if(GameData.triggeredEffect == 43)
                        {
                            baseDamage <<= 1;
                            GameData.triggeredEffect = 0;
                        } else if(GameData.triggeredEffect == 45) {
                            // Effect 45 raises current health (column 1) by 10% of its present
                            // value. If the gap to effectiveStats column 1 is not larger than that
                            // amount, health is set to the cap instead, so it never goes above the
                            // cap.
                            if(GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] * 10 / 100) {
                                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] * 10 / 100;
                            }
                            else {
                                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                            }
                            GameData.triggeredEffect = 0;
                        }
                        if(GameData.skillScopes[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]] != 0)
                        {
                            for(int areaTargetSlot = 0; areaTargetSlot < enemyStats.length; areaTargetSlot++)
                            {
                                if(enemySlots[areaTargetSlot] < 0)
                                    continue;
                                int targetDefense = enemyStats[areaTargetSlot][5];
                                // Inside the area loop, effect 44 sets defense to 0 and effect 42
                                // heals the hero by the damage dealt, capped at effectiveStats.
                                // Both are cleared after the first living target, so only that
                                // target is affected.
                                if(GameData.triggeredEffect == 44)
                                {
                                    targetDefense = 0;
                                    GameData.triggeredEffect = 0;
                                }
                                else
                                if(GameData.triggeredEffect == 42) {
                                    // The heal uses baseDamage * (100 - targetDefense) / 100, the same figure
                                    // that damageShown takes on the next line.
                                    if(GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > baseDamage * (100 - targetDefense) / 100) {
                                        GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += baseDamage * (100 - targetDefense) / 100;
                                    }
                                    else {
                                        GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                                    }
                                    GameData.triggeredEffect = 0;
                                }
                                // Defense in column 5 is a percentage cut. For example, base 120
                                // against defense 25 shows 120 * 75 / 100 = 90. A defense above
                                // 100 would make the result negative and add health.
                                damageShown = (baseDamage * (100 - targetDefense)) / 100;
                                // A hit that takes health to zero or below clamps it to 0, then
                                // marks the enemy gone in enemySlots and in the last enemyStats
                                // column, and adds its column 16 reward and its column 1 id.
                                if((remainingHp = enemyStats[areaTargetSlot][2] - damageShown) <= 0)
                                {
                                    remainingHp = 0;
                                    enemySlots[areaTargetSlot] = -1;
                                    earnedExperience += enemyStats[areaTargetSlot][16];
                                    addItem(6, enemyStats[areaTargetSlot][1]);
                                    enemyStats[areaTargetSlot][enemyStats[areaTargetSlot].length - 1] = -1;
                                }
                                enemyStats[areaTargetSlot][2] = remainingHp;
                            }

                        } else
                        {
                            int targetDefense = enemyStats[activeIndex][5];
                            if(GameData.triggeredEffect == 44)
                            {
                                targetDefense = 0;
                                GameData.triggeredEffect = 0;
                            }
                            else
                            if(GameData.triggeredEffect == 42) {
                                if(GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > baseDamage * (100 - targetDefense) / 100) {
                                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += baseDamage * (100 - targetDefense) / 100;
                                }
                                else {
                                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                                }
                                GameData.triggeredEffect = 0;
                            }

                            damageShown = (baseDamage * (100 - targetDefense)) / 100;
                            if((remainingHp = enemyStats[activeIndex][2] - damageShown) <= 0)
                            {
                                remainingHp = 0;
                                enemySlots[activeIndex] = -1;
                                addItem(6, enemyStats[activeIndex][1]);
                                earnedExperience += enemyStats[activeIndex][16];
                                enemyStats[activeIndex][enemyStats[activeIndex].length - 1] = -1;
                            }
                            enemyStats[activeIndex][2] = remainingHp;
                        }
                        // Drops, flags and retargeting look only at activeIndex. After an area
                        // attack, other enemies that fell get no drop roll here.
                        if(enemyStats[activeIndex][2] == 0)
                        {

                            if(enemyStats[activeIndex][1] == 48)
                            {
                                flagTable[24][1] = 1;
                                flagTable[25][1] = 1;
                            }
                            if(enemyStats[activeIndex][1] == 21)
                                flagTable[20][1] = 1;
                            // Math.abs(nextInt() % 100) yields 0 to 99, so the test "<= chance"
                            // succeeds chance + 1 times in 100. A chance of 0 still drops 1% of
                            // the time. The second drop is rolled only when the first fails.
                            if(Math.abs(random.nextInt() % 100) <= enemyStats[activeIndex][8])
                            {
                                // Drops queue in battleDrops at battleDropCount as a type and id pair.
                                // They are shown on the victory screen and handed out at its end.
                                GameDataTables.battleDrops[GameDataTables.battleDropCount][0] = enemyStats[activeIndex][6];
                                GameDataTables.battleDrops[GameDataTables.battleDropCount][1] = enemyStats[activeIndex][7];
                                GameDataTables.battleDropCount++;
                            } else
                            if(Math.abs(random.nextInt() % 100) <= enemyStats[activeIndex][11])
                            {
                                GameDataTables.battleDrops[GameDataTables.battleDropCount][0] = enemyStats[activeIndex][9];
                                GameDataTables.battleDrops[GameDataTables.battleDropCount][1] = enemyStats[activeIndex][10];
                                GameDataTables.battleDropCount++;
                            }
                            boolean enemyLeft = false;
                            // The first enemy still marked living in enemySlots becomes the new
                            // target. lastTarget keeps the one just hit, so its bar can be shown
                            // while the damage number blinks.
                            for(int enemySlot = 0; enemySlot < enemySlots.length; enemySlot++)
                                if(enemySlots[enemySlot] >= 0)
                                {
                                    lastTarget = activeIndex;
                                    activeIndex = enemySlot;
                                    enemyLeft = true;
                                    break;
                                }

                            // If no enemy is left, the battle is won. The accumulated reward is
                            // added to experience, and nextBattlePhase 6 sends the state to 6 once the
                            // damage number finishes.
                            if(!enemyLeft)
                            {
                                attackFinished = false;
                                attackKind = 0;
                                effectFirstStage = false;
                                GameDataTables.partyExperience += earnedExperience;
                                if(enemyStats[activeIndex][1] == 31 || enemyStats[activeIndex][1] == 65)
                                    triggerStoryEvent(10);

                                nextBattlePhase = 6;
                            } else
                            {
                                // The next enemy chooses between its special skill in column 14,
                                // taken with a column 15 percent chance, and its normal skill in
                                // column 12. Column 14 below 0 means it has no special skill.
                                if(enemyStats[activeIndex][14] >= 0)
                                {
                                    if(Math.abs(random.nextInt() % 100) < enemyStats[activeIndex][15])
                                        enemySkill = enemyStats[activeIndex][14];
                                    else
                                        enemySkill = enemyStats[activeIndex][12];
                                } else
                                {
                                    enemySkill = enemyStats[activeIndex][12];
                                }
                                nextBattlePhase = 1;
                            }
                        } else
                        {
                            nextBattlePhase = 1;
                        }
                    }
                } else
                {
                    int enemyAttackStat = enemyStats[activeIndex][4];
                    int enemyDamage = (enemyAttackStat * GameData.skillPowers[enemySkill]) / 100;
                    // The enemy skill hits only activeHero in a party of 1 or when skillScopes is 0.
                    // Otherwise it hits every party member whose status is not 6. A hit that takes
                    // health to zero or below clamps it to 0, sets status 6 and sets memberKnockedOut.
                    if(GameDataTables.partySize == 1 || GameData.skillScopes[enemySkill] == 0)
                    {
                        if((remainingHp = GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] - (enemyDamage * (100 - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][5])) / 100) <= 0)
                        {
                            remainingHp = 0;
                            GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8] = 6;
                            GameDataTables.memberKnockedOut = true;
                        }
                        GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = remainingHp;
                    } else
                    {
                        for(int memberSlot = 0; memberSlot < partySize; memberSlot++)
                        {
                            if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 6)
                                continue;
                            if((remainingHp = GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][1] - (enemyDamage * (100 - GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][5])) / 100) <= 0)
                            {
                                remainingHp = 0;
                                GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] = 6;
                                GameDataTables.memberKnockedOut = true;
                            }
                            GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][1] = remainingHp;
                        }

                    }
                    // Once the current hero is at 0, a surviving member lets the battle go on: the
                    // fall animation runs fallFrame / 4 through frames 0 to 2, about 12 frames,
                    // and then the state returns to 1 with the menu reset. With no survivor, or in
                    // a party of 1, the same animation leads to state 7.
                    if(GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] <= 0)
                    {
                        int survivorFound = 0;
                        for(int memberSlot = 0; memberSlot < partySize; memberSlot++)
                            if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] != 6)
                                survivorFound = 1;

                        if(survivorFound != 0 && GameDataTables.partySize != 1)
                        {
                            if(fallFrame / 4 == 3)
                            {
                                battlePhase = 1;
                                skillIndex = 0;
                                menuRow = 0;
                                skillScroll = 0;
                                fallFrame = 0;
                                attackFinished = false;
                                attackKind = 0;
                                effectFirstStage = false;
                            } else
                            {
                                for(int memberSlot = 0; memberSlot < partySize; memberSlot++)
                                {
                                    if(memberSlot == activeHero)
                                        continue;
                                    if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 6)
                                        drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], 2);
                                    else
                                        drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], frameCounter / 2);
                                }

                                for(int enemySlot = 0; enemySlot < enemyStats.length; enemySlot++)
                                    if(enemyStats[enemySlot][enemyStats[enemySlot].length - 1] == 0)
                                        graphics.drawImage(spriteImages[enemySlot], (53 - spriteImages[enemySlot].getWidth()) / 2 + positions[enemySlot][0], (45 - spriteImages[enemySlot].getHeight()) / 2 + positions[enemySlot][1], 0);


                                drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8], fallFrame / 4);
                                fallFrame++;
                            }
                        } else
                        if(fallFrame / 4 == 3)
                        {
                            battlePhase = 7;
                            attackFinished = false;
                            attackKind = 0;
                            effectFirstStage = false;
                            fallFrame = 0;

                        } else
                        {
                            if(GameDataTables.partySize > 1)
                            {
                                for(int memberSlot = 0; memberSlot < partySize; memberSlot++)
                                {
                                    if(memberSlot == activeHero)
                                        continue;
                                    if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 6)
                                        drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], 2);
                                    else
                                        drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], frameCounter / 2);
                                }

                            }
                            for(int enemySlot = 0; enemySlot < enemyStats.length; enemySlot++)
                                if(enemyStats[enemySlot][enemyStats[enemySlot].length - 1] == 0)
                                    graphics.drawImage(spriteImages[enemySlot], (53 - spriteImages[enemySlot].getWidth()) / 2 + positions[enemySlot][0], (45 - spriteImages[enemySlot].getHeight()) / 2 + positions[enemySlot][1], 0);


                            drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8], fallFrame / 4);
                            fallFrame++;
                        }
                    } else
                    if(commandIndex != 1)
                    {
                        if(enemyStats[activeIndex][1] == 21)
                            triggerStoryEvent(9);
                        attackFinished = false;
                        battlePhase = 1;
                        skillIndex = 0;
                        menuRow = 0;
                        skillScroll = 0;
                        effectFirstStage = false;
                    } else
                    {

                        battlePhase = 1;
                        effectFirstStage = false;
                        attackFinished = false;
                    }
                }
            }
            int barIndex = activeIndex;

            // After a hit, nextBattlePhase holds the state to enter next: 1 to continue, 6 for victory.
            // Until then the sprites and the damage number are redrawn here.
            if(nextBattlePhase != 0)
            {
                for(int enemySlot = 0; enemySlot < enemySlots.length; enemySlot++)
                    if(enemySlots[enemySlot] >= 0)
                        graphics.drawImage(spriteImages[enemySlots[enemySlot]], (53 - spriteImages[enemySlots[enemySlot]].getWidth()) / 2 + positions[enemySlots[enemySlot]][0], (45 - spriteImages[enemySlots[enemySlot]].getHeight()) / 2 + positions[enemySlots[enemySlot]][1], 0);


                if(nextBattlePhase != 6)
                {
                    graphics.drawImage(spriteImages[lastTarget], (53 - spriteImages[lastTarget].getWidth()) / 2 + positions[lastTarget][0], (45 - spriteImages[lastTarget].getHeight()) / 2 + positions[lastTarget][1], 0);
                    barIndex = lastTarget;
                } else
                {
                    graphics.drawImage(spriteImages[activeIndex], (53 - spriteImages[activeIndex].getWidth()) / 2 + positions[activeIndex][0], (45 - spriteImages[activeIndex].getHeight()) / 2 + positions[activeIndex][1], 0);
                    barIndex = activeIndex;
                }
                drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][8], frameCounter / 2);
                if(partySize > 1)
                {
                    for(int memberSlot = 0; memberSlot < partySize; memberSlot++)
                    {
                        if(GameDataTables.partyOrder[memberSlot] == GameDataTables.partyOrder[activeHero])
                            continue;
                        if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8] == 6)
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], 2);
                        else
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[memberSlot], memberSlot, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][8], 0);
                    }

                }

                // blinking damage number
                if(hitFrame % 4 != 0){
                    drawImageRegion(graphics, MapView.screenWidth - 59, MapView.screenHeight - 54 + barIndex * 9, digitImage, 94, 10, 5, 3);
                    drawNumber(graphics, damageShown, MapView.screenWidth - 52, MapView.screenHeight - 56 + barIndex * 9, 1);
                }

                // hitFrame counts 0 to 12, so the number stays for 13 frames before the state
                // moves to nextBattlePhase and nextBattlePhase is cleared.
                if(hitFrame < 12)
                    hitFrame++;
                else
                {
                    damageShown = 0;
                    hitFrame = 0;
                    battlePhase = nextBattlePhase;
                    lastTarget = 0;
                    nextBattlePhase = 0;
                }
            }
            drawImageRegion(graphics, MapView.screenWidth - 69, MapView.screenHeight - 44 + barIndex * 9, barSheet, 0, 22, 61, 5);
            graphics.setColor(452410);

            // The bar turns red at or below a quarter of the enemy's maximum health. For example,
            // 50 of 200 is already red.
            if(enemyStats[barIndex][2] <= GameDataTables.monsterStats[enemyStats[barIndex][0]][1] / 4)
                graphics.setColor(16711680);
            graphics.fillRoundRect((MapView.screenWidth - 69) + ((GameDataTables.monsterStats[enemyStats[barIndex][0]][1] - enemyStats[barIndex][2]) * 61) / GameDataTables.monsterStats[enemyStats[barIndex][0]][1], MapView.screenHeight - 43 + barIndex * 9, (enemyStats[barIndex][2] * 61) / GameDataTables.monsterStats[enemyStats[barIndex][0]][1], 2, 8, 8);
            drawImageRegion(graphics, 4, MapView.screenHeight - 59 + activeHero * 19, barSheet, 0, 0, 15, 14);
            drawImageRegion(graphics, 19, MapView.screenHeight - 59 + activeHero * 19, barSheet, 15 + GameDataTables.partyOrder[activeHero] * 17, 0, 17, 14);
            drawImageRegion(graphics, 34, MapView.screenHeight - 59 + activeHero * 19 + 6, barSheet, 0, 14, 53, 8);
            graphics.setColor(16759808);
            // Hero health bar width is hp * 51 / max. For example, 30 of 120 gives 12 px, and that
            // bar is red because it is at a quarter.
            if(GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] <= GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] / 4)
                graphics.setColor(16711680);
            graphics.fillRect(35, MapView.screenHeight - 59 + activeHero * 19 + 7, (GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] * 51) / GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1], 4);
            graphics.setColor(23295);
            int gaugeIndex = 0;
            // With a single gauge, it sits at index 0 whatever activeHero is.
            if(GameDataTables.partyGauges.length > 1)
                gaugeIndex = activeHero;
            graphics.fillRect(37, MapView.screenHeight - 59 + activeHero * 19 + 11, (Math.abs(GameDataTables.partyGauges[gaugeIndex] % 100) * 40) / 100, 2);
            // The gauge shows as a digit plus a bar. Hundreds pick the digit sprite at x = 46 +
            // digit * 8, and the remainder sets the bar width to remainder * 40 / 100. For
            // example, 250 draws digit 2 from x 62 and a 20 px bar.
            drawImageRegion(graphics, 9, MapView.screenHeight - 59 + activeHero * 19 + 3, digitImage, 46 + (Math.abs(GameDataTables.partyGauges[gaugeIndex] / 100) << 3), 0, 8, 8);
        } else
        if(battlePhase == 6)
        {
            requestedTrack = 8;
            playTrack(requestedTrack);
            // The title fades in 17 steps per frame, reaching 255 after 15 frames. For the first
            // 10 frames, below 170, it is drawn outlined. Before that, animDelay rises by 10 per
            // frame for 6 frames once messageTimer is at least 20.
            if(animStep < 255)
                drawTransition(graphics);

            if(messageTimer >= 20)
            {
                if(animDelay < 60)
                {
                    animDelay += 10;
                } else
                {
                    if(animStep < 255)
                        animStep += 17;
                    if(animStep < 170)
                        drawOutlinedText(graphics, uiTexts[36], MapView.screenWidth / 2, MapView.screenHeight / 2 + font.getHeight() / 2, 16711680, 16759808, 33);
                }
                graphics.setColor(16759808);
                if(animStep < 255)
                    graphics.drawString(uiTexts[36], MapView.screenWidth / 2, MapView.screenHeight / 2 + font.getHeight() / 2, 33);
            }
            // Past 255, animStep counts frames. The level-up badge is hidden on every third
            // frame, and the exit begins 20 frames later, at 275.
            if(animStep >= 255)
            {
                animStep++;
                // The level cap of 99 keeps the lookup at expTable[partyLevel + 1] no higher
                // than index 100.
                if(GameDataTables.partyLevel < 99 && GameDataTables.partyExperience >= GameDataTables.expTable[GameDataTables.partyLevel + 1])
                {
                    if(animStep % 3 != 0)
                        drawImageRegion(graphics, MapView.screenWidth / 2 + 10, MapView.screenHeight - 50, digitImage, 0, 0, 46, 8);
                }
                drawFramedBox(graphics, MapView.screenWidth / 2 - 54, MapView.screenHeight / 2 - (font.getHeight() + 10) - 20, 54, font.getHeight() + 10, 0, 0);

                drawFramedBox(graphics, MapView.screenWidth / 2, MapView.screenHeight / 2 - (font.getHeight() + 10) - 20, 60, font.getHeight() + 10, 0, 0);
                graphics.setColor(0xffffff);
                graphics.drawString(uiTexts[37], MapView.screenWidth / 2 - 45, MapView.screenHeight / 2 - 20 - (font.getHeight() + 5), 0);
                graphics.setColor(16759808);
                graphics.drawString(String.valueOf(earnedExperience), MapView.screenWidth / 2 + 8, MapView.screenHeight / 2 - 20 - (font.getHeight() + 6), 0);
                if(GameDataTables.battleDropCount > 0)
                {
                    drawFramedBox(graphics, MapView.screenWidth / 2 - 54, MapView.screenHeight / 2 - 20, 54, font.getHeight() + 10, 0, 0);
                    // The loot box grows with the number of drops: font height * n + 10 + 2 * (n -
                    // 1). For example, a 12 px font and 2 drops give 36.
                    drawFramedBox(graphics, MapView.screenWidth / 2, MapView.screenHeight / 2 - 20, 100, font.getHeight() * GameDataTables.battleDropCount + 10 + 2 * (GameDataTables.battleDropCount - 1), 0, 0);
                    graphics.setColor(0xffffff);
                    graphics.drawString(uiTexts[38], MapView.screenWidth / 2 - 45, MapView.screenHeight / 2 - 20 + 5, 0);
                    String dropName = null;

                    graphics.setColor(16759808);
                    for(int dropSlot = 0; dropSlot < GameDataTables.battleDropCount; dropSlot++)
                    {
                        if(GameDataTables.battleDrops[dropSlot][0] == 0)
                            dropName = GameData.weaponNames[GameDataTables.battleDrops[dropSlot][1]];
                        else
                        if(GameDataTables.battleDrops[dropSlot][0] == 1)
                            dropName = GameData.armorNames[GameDataTables.battleDrops[dropSlot][1]];
                        else
                        if(GameDataTables.battleDrops[dropSlot][0] == 2)
                            dropName = GameData.accessoryNames[GameDataTables.battleDrops[dropSlot][1]];
                        else
                        if(GameDataTables.battleDrops[dropSlot][0] == 4 || GameDataTables.battleDrops[dropSlot][0] == 3)
                            dropName = GameData.itemTable[GameDataTables.battleDrops[dropSlot][1]][0];
                        graphics.drawString(dropName, MapView.screenWidth / 2 + 8, (MapView.screenHeight / 2 + 5) - 20 + (font.getHeight() + 2) * dropSlot, 0);
                    }

                }
                if(animStep >= 275)
                {
                    wipeActive = true;
                    drawWipe(graphics);
                    // The cleanup below runs only on a frame where wipeActive reads false after
                    // drawWipe returns.
                    if(!wipeActive)
                    {
                        MapView.removeEnemy = true;

                        messageTimer = 0;
                        animDelay = animStep = 0;
                        wipeActive = true;
                        for(int dropSlot = 0; dropSlot < GameDataTables.battleDropCount; dropSlot++)
                        {
                            // Drops of type 3 or 4 with ids 36 to 42 raise partyGold by
                            // goldItemValues[id - 36]. Everything else goes through addItem. Each
                            // slot is reset to -1 after use.
                            if((GameDataTables.battleDrops[dropSlot][0] == 4 || GameDataTables.battleDrops[dropSlot][0] == 3) && GameDataTables.battleDrops[dropSlot][1] >= 36 && GameDataTables.battleDrops[dropSlot][1] <= 42)
                                GameDataTables.partyGold += GameData.goldItemValues[GameDataTables.battleDrops[dropSlot][1] - 36];
                            else
                                addItem(GameDataTables.battleDrops[dropSlot][0], GameDataTables.battleDrops[dropSlot][1]);
                            GameDataTables.battleDrops[dropSlot][0] = -1;
                            GameDataTables.battleDrops[dropSlot][1] = -1;
                        }

                        if(GameDataTables.partyLevel < 99 && GameDataTables.partyExperience >= GameDataTables.expTable[GameDataTables.partyLevel + 1])
                            levelUpParty();
                        GameDataTables.battleDropCount = 0;
                        // fame grows by 1 after a normal battle, and by 5 after a
                        // boss battle.
                        if(bossFlag == 0)
                            GameDataTables.fame++;
                        else
                            GameDataTables.fame += 5;
                        if(spriteImages != null)
                        {
                            for(int enemySlot = 0; enemySlot < spriteImages.length; enemySlot++)
                            {
                                spriteImages[enemySlot] = null;
                            }

                            spriteImages = null;
                        }
                        if(fieldReached == 1)
                        {
                            screenId = 103;
                        } else
                        {
                            screenId = 125;
                        }
                    }
                }
            }
        } else
        if(battlePhase == 7)
        {
            if(nextScreen == 125)
            {
                int finalLine;
                // Each line of demonFinalLines stays for 20 frames, and the two speakers
                // alternate. The face is drawn at the left for even lines and at W - 47 for odd
                // lines.
                if((finalLine = introFrame / 20) < GameData.demonFinalLines.length)
                {
                    drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
                    drawPagedText(graphics, GameData.demonFinalLines[finalLine], 14, MapView.screenHeight - 54, 0, 0xffffff, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
                    drawFramedBox(graphics, MapView.screenWidth / 2 - 30, MapView.screenHeight - 87, 60, 24, 0, 0);
                    graphics.setColor(0xffffff);
                    graphics.drawString(GameData.finalSpeakers[finalLine % 2], MapView.screenWidth / 2, MapView.screenHeight - 85, Graphics.HCENTER | Graphics.TOP);
                    int speakerPortraitX = 11;
                    if(finalLine % 2 == 1)
                        speakerPortraitX = MapView.screenWidth - 11 - 36;
                    drawImageRegion(graphics, speakerPortraitX, MapView.screenHeight - 63 - 42, faceSheet, 36 * 4, 0 + finalLine % 2 * 42, 36, 42);
                    introFrame++;
                } else
                {
                    battlePhase = 8;
                    introFrame = 0;
                }
                introShown = true;
            } else
            {
                drawTransition(graphics);
                if(messageTimer >= 20)
                {
                    if(animDelay < 60)
                    {
                        animDelay += 10;
                    } else
                    {
                        if(animStep < 255)
                            animStep += 17;
                        if(animStep < 170)
                            drawOutlinedText(graphics, uiTexts[39], MapView.screenWidth / 2, MapView.screenHeight / 2 + font.getHeight() / 2, 16711680, 16759808, 33);
                    }
                    graphics.setColor(16759808);
                    graphics.drawString(uiTexts[39], MapView.screenWidth / 2, MapView.screenHeight / 2 + font.getHeight() / 2, 33);
                }
            }
            // The exit starts only when animStep is exactly 255, the value reached by the
            // 17-per-frame fade.
            if(animStep == 255)
            {
                wipeActive = true;
                drawWipe(graphics);
                if(!wipeActive)
                {
                    messageTimer = 0;
                    animDelay = animStep = 0;
                    for(int dropSlot = 0; dropSlot < GameDataTables.battleDropCount; dropSlot++)
                    {
                        GameDataTables.battleDrops[dropSlot][0] = -1;
                        GameDataTables.battleDrops[dropSlot][1] = -1;
                    }

                    GameDataTables.battleDropCount = 0;
                    if(spriteImages != null)
                    {
                        for(int enemySlot = 0; enemySlot < spriteImages.length; enemySlot++)
                            spriteImages[enemySlot] = null;

                        spriteImages = null;
                    }
                    // This exit also releases the map's enemy images and the renderer's resources
                    // before switching to screen 127.
                    if(MapView.enemyImages != null)
                    {
                        for(int enemyImageIndex = 0; enemyImageIndex < MapView.enemyImages.length; enemyImageIndex++)
                            MapView.enemyImages[enemyImageIndex] = null;

                        MapView.enemyImages = null;
                    }
                    mapRenderer.release();
                    setScreen((byte) 127);
                }
            }
        }
        // The party HUD is drawn outside states 5 and 7. State 5 draws only the active hero's
        // panel.
        if(battlePhase != 5 && battlePhase != 7 && !wipeActive && !eventPending)
        {
            if(GameDataTables.partySize != 1)
            {
                for(int memberSlot = 0; memberSlot < partySize; memberSlot++)
                {
                    drawImageRegion(graphics, 4, MapView.screenHeight - 59 + memberSlot * 19, barSheet, 0, 0, 15, 14);
                    drawImageRegion(graphics, 19, MapView.screenHeight - 59 + memberSlot * 19, barSheet, 15 + GameDataTables.partyOrder[memberSlot] * 17, 0, 17, 14);
                    drawImageRegion(graphics, 34, MapView.screenHeight - 59 + memberSlot * 19 + 6, barSheet, 0, 14, 53, 8);
                    graphics.setColor(16759808);
                    if(GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][1] <= GameDataTables.effectiveStats[GameDataTables.partyOrder[memberSlot]][1] / 4)
                        graphics.setColor(16711680);
                    graphics.fillRect(35, MapView.screenHeight - 59 + memberSlot * 19 + 7, (GameDataTables.currentStats[GameDataTables.partyOrder[memberSlot]][1] * 51) / GameDataTables.effectiveStats[GameDataTables.partyOrder[memberSlot]][1], 4);
                    graphics.setColor(23295);
                    // The gauge array is indexed by slot here, so it must have partySize entries
                    // whenever partySize is not 1.
                    graphics.fillRect(37, MapView.screenHeight - 59 + memberSlot * 19 + 11, (Math.abs(GameDataTables.partyGauges[memberSlot] % 100) * 40) / 100, 2);
                    drawImageRegion(graphics, 9, MapView.screenHeight - 59 + memberSlot * 19 + 3, digitImage, 46 + (Math.abs(GameDataTables.partyGauges[memberSlot] / 100) << 3), 0, 8, 8);
                }

            } else
            {

                drawImageRegion(graphics, 4, MapView.screenHeight - 59, barSheet, 0, 0, 15, 14);
                drawImageRegion(graphics, 19, MapView.screenHeight - 59, barSheet, 15 + GameDataTables.partyOrder[activeHero] * 17, 0, 17, 14);
                drawImageRegion(graphics, 34, MapView.screenHeight - 59 + 6, barSheet, 0, 14, 53, 8);
                graphics.setColor(16759808);
                if(GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] <= GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] / 4)
                    graphics.setColor(16711680);
                graphics.fillRect(35, MapView.screenHeight - 59 + 7, (GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] * 51) / GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1], 4);
                graphics.setColor(23295);
                graphics.fillRect(37, MapView.screenHeight - 59 + 11, (Math.abs(GameDataTables.partyGauges[0] % 100) * 40) / 100, 2);
                drawImageRegion(graphics, 9, MapView.screenHeight - 59 + 3, digitImage, 46 + (Math.abs(GameDataTables.partyGauges[0] / 100) << 3), 0, 8, 8);
            }
            if(noEscapeShown)
            {
                drawWindowFrame(graphics, 0, MapView.screenHeight - 49, MapView.screenWidth, 49, 0);
                drawPagedText(graphics, GameData.noEscapeMessage, 8, MapView.screenHeight - 40, 0, 0xffffff, 12, 2, MapView.screenWidth, MapView.screenHeight);
            }
            if(skillUnavailable)
            {
                drawWindowFrame(graphics, 0, MapView.screenHeight - 49, MapView.screenWidth, 49, 0);
                drawPagedText(graphics, GameData.skillDescriptions[GameDataTables.skillSlots[GameDataTables.partyOrder[activeHero]][skillIndex]], 8, MapView.screenHeight - 40, 0, 0xffffff, 0 | 0x1 | 8, 2, MapView.screenWidth, MapView.screenHeight);
            }
        }
        // In state 8, battleFrame counts down, moving the party from offset 0 to -100. At 0 the
        // battle closes, either to screen 88 after the final lines or to screen 103 or 125.
        if(battlePhase == 8)
        {
            if(battleFrame > 0)
            {
                battleFrame--;
            } else
            {
                wipeActive = true;
                drawWipe(graphics);
                if(!wipeActive)
                {
                    messageTimer = 0;
                    animDelay = animStep = 0;
                    wipeActive = true;
                    battlePhase = 0;
                    if(spriteImages != null)
                    {
                        for(int enemySlot = 0; enemySlot < spriteImages.length; enemySlot++)
                            spriteImages[enemySlot] = null;

                        spriteImages = null;
                    }
                    if(nextScreen == 125)
                        if(introShown)
                        {
                            introShown = false;
                            focusState = -1;
                            setScreen((byte) 88);
                        } else
                        {
                            screenId = 125;
                        }
                    else
                    {
                        playerHurt = true;
                        screenId = 103;
                    }
                }
            }
        } else
        if(battlePhase == 0)
            battleFrame++;
        // Page 0 of the help text is shown in a five-line box. Later pages use three lines plus a
        // pointer at hudPositions[helpPage - 1], so helpPage must be at least 1 there.
        if(battlePhase == -1)
            if(combatHelpStage == 0)
            {
                drawRoundedBox(graphics, 0, 0, MapView.screenWidth, (font.getHeight() + 2) * 5 + 16, 1973789);

                drawPagedText(graphics, GameData.combatHelpPages[0], 14, 8, 0, 0xffffff, 11, 5, MapView.screenWidth - 15, (font.getHeight() + 2) * 5 + 2);
            } else
            {
                drawRoundedBox(graphics, 0, 0, MapView.screenWidth, (font.getHeight() + 2) * 3 + 16, 1973789);
                drawPagedText(graphics, GameData.combatHelpPages[helpPage], 14, 8, 0, 0xffffff, 11, 2, MapView.screenWidth - 15, (font.getHeight() + 2) * 3 + 2);
                drawImageRegion(graphics, hudPositions[helpPage - 1][0], hudPositions[helpPage - 1][1], uiSheet, cursorFrames[battleFrame % 2][0], cursorFrames[battleFrame % 2][1], cursorFrames[battleFrame % 2][2], cursorFrames[battleFrame % 2][3]);
            }

        // frameCounter drives every pose chosen by frameCounter and frameCounter / 2, so it must
        // advance once per drawn frame.
        frameCounter++;
    }

    /**
     * Returns the first move slot, in slot order, that holds an effect 41-45 and whose drop roll
     * passes; 0 means nothing dropped. Math.abs(nextInt() % 100) falls in 0..99, so a rate of r
     * passes about r times in 100 and a rate of 100 or more always passes.
     */
    private int rollDrop(int unit) {
        int drop = 0;
        for (int slot = 0; slot < GameDataTables.moveCounts[unit]; slot++) {
            if (GameDataTables.skillSlots[unit][slot] > 40
                    && Math.abs(random.nextInt() % 100) < GameData.effectChances[GameDataTables.skillSlots[unit][slot] - 41]) {
                drop = GameDataTables.skillSlots[unit][slot];
                break;
            }
        }
        return drop;
    }

    /**
     * Top and bottom caps are 5px tall and the track between them is tiled in 3px pieces. The
     * thumb is 4px tall and travels the height-14 pixels left between the caps. count must be at
     * least 2, since count 1 divides by zero.
     */
    private void drawScrollBar(Graphics graphics, int x, int y, int height, int index, int count) {
        drawImageRegion(graphics, x, y, barSheet, 62, 14, 5, 5);
        drawImageRegion(graphics, x, y + height - 5, barSheet, 62, 22, 5, 5);
        // With height 40, (40-10)/3 gives 10 pieces covering all 30 track pixels.
        for (int i = 0; i < (height - 10) / 3; i++) {
            drawImageRegion(graphics, x + 1, y + 5 + i * 3, barSheet, 63, 19, 3, 3);
        }
        drawImageRegion(graphics, x + 1, y + 5 + 3 * ((height - 10) / 3), barSheet, 63, 19,
                3, Math.abs((height - 10) % 3));
        // With height 40, count 5 and index 2, the thumb sits 2*26/4 = 13px down the track. The
        // last index puts its bottom edge against the bottom cap.
        drawImageRegion(graphics, x - 1, y + 5 + index * (height - 14) / (count - 1), barSheet, 67, 14,
                7, 4);
    }

    // Parts whose image index is 4, 5 or 6 are drawn with the unit's equipped weapon instead.
    private void drawSpriteGroup(Graphics graphics, int unit, int offsetIndex, int baseX, int baseY, int group, int frame) {
        // The offset stays (0,0) when offsetIndex is negative.
        int[] offset = new int[2];
        if (offsetIndex >= 0) {
            offset[0] = partyPositions[offsetIndex][0];
            offset[1] = partyPositions[offsetIndex][1];
        }

        // frame wraps modulo the group's frame count, so any non-negative frame is valid. Each
        // frame array holds triples of (spriteParts index, dx, dy).
        for (int part = 0; part < sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length].length / 3; part++) {
            // Rows of at most 5 entries draw one region. Longer rows go through drawImageMirroredH
            // instead.
            if (sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]].length <= 5) {
                if (sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][0] == 4
                        || sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][0] == 5
                        || sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][0] == 6) {
                    // The part is centred on (dx, dy): half its width (column 3) and half its
                    // height (column 4) are subtracted.
                    drawImageRegion(graphics, baseX + offset[0] + sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3 + 1]
                            - sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][3] / 2,
                            baseY + offset[1] + sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3 + 2]
                            - sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][4] / 2,
                            images[GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][0]],
                            GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][1],
                            GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][2],
                            GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][3],
                            GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][4]);
                } else {
                    drawImageRegion(graphics, baseX + offset[0] + sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3 + 1]
                            - sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][3] / 2,
                            baseY + offset[1] + sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3 + 2]
                            - sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][4] / 2,
                            images[sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][0]],
                            sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][1],
                            sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][2],
                            sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][3],
                            sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][4]);
                }
            } else if (sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][0] == 4
                    || sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][0] == 5
                    || sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][0] == 6) {
                drawImageMirroredH(graphics, baseX + offset[0] + sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3 + 1]
                        - sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][3] / 2,
                        baseY + offset[1] + sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3 + 2]
                        - sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][4] / 2,
                        images[GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][0]],
                        GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][1],
                        GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][2],
                        GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][3],
                        GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[unit][0]][1]][4]);
            } else {
                drawImageMirroredH(graphics, baseX + offset[0] + sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3 + 1]
                        - sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][3] / 2,
                        baseY + offset[1] + sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3 + 2]
                        - sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][4] / 2,
                        images[sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][0]],
                        sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][1],
                        sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][2],
                        sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][3],
                        sprites.spriteParts[sprites.spriteAnimations[unit][group][frame % sprites.spriteAnimations[unit][group].length][part * 3]][4]);
            }
        }
    }

    // Gathers every table entry whose last column equals itemTier, picks one by roll and grants it.
    static int[] grantRandomItem(int itemTier, int roll) {
        // Entries are gathered from skills, weapons, armor and accessories, in that order, so the
        // same roll over a changed table picks a different entry. At least one entry must match
        // itemTier, otherwise the modulo below divides by zero.
        int[] grantedItem = new int[2];
        itemList = new Vector();

        for (int i = 0; i < GameData.itemStats.length; i++) {
            if (GameData.itemStats[i][GameData.itemStats[i].length - 1] == itemTier) {
                // Each ListEntry holds the entry's first column and its row index, read back below as
                // category and id.
                currentEntry = new ListEntry(GameData.itemStats[i][0], i);
                itemList.addElement(currentEntry);
            }
        }

        for (int i = 0; i < GameData.weaponStats.length; i++) {
            if (GameData.weaponStats[i][GameData.weaponStats[i].length - 1] == itemTier) {
                currentEntry = new ListEntry(GameData.weaponStats[i][0], i);
                itemList.addElement(currentEntry);
            }
        }

        for (int i = 0; i < GameData.armorStats.length; i++) {
            if (GameData.armorStats[i][GameData.armorStats[i].length - 1] == itemTier) {
                currentEntry = new ListEntry(GameData.armorStats[i][0], i);
                itemList.addElement(currentEntry);
            }
        }

        for (int i = 0; i < GameData.accessoryStats.length; i++) {
            if (GameData.accessoryStats[i][GameData.accessoryStats[i].length - 1] == itemTier) {
                currentEntry = new ListEntry(GameData.accessoryStats[i][0], i);
                itemList.addElement(currentEntry);
            }
        }

        // Math.abs keeps a negative roll in 0..size-1. For example, roll -7 with 3 entries gives
        // index 1.
        int index = Math.abs(roll % itemList.size());
        grantedItem[0] = ((ListEntry) itemList.elementAt(index)).category;
        grantedItem[1] = ((ListEntry) itemList.elementAt(index)).id;
        // Rows 36..42 of first-column 4 raise partyGold by goldItemValues[row - 36] instead of
        // entering the inventory.
        if (grantedItem[0] == 4 && grantedItem[1] >= 36 && grantedItem[1] <= 42) {
            GameDataTables.partyGold += GameData.goldItemValues[grantedItem[1] - 36];
        } else {
            addItem(grantedItem[0], grantedItem[1]);
        }

        // itemList only lives for the length of this call and is static, so two calls must not
        // overlap.
        itemList.removeAllElements();
        itemList = null;
        return grantedItem;
    }

    private static void levelUpParty() {
        GameDataTables.partyLevel++;
        GameDataTables.growStats();
    }

    /**
     * Inventory entries are stacked per (kind, id) pair. A repeat grant only increments remaining,
     * so the flag side effects below run only when a pair first appears.
     */
    private static void addItem(int kind, int id) {
        int found = 0;
        int index = 0;
        while (index < inventoryItems.size()) {
            if (((InventoryItem) inventoryItems.elementAt(index)).category == kind
                    && ((InventoryItem) inventoryItems.elementAt(index)).id == id) {
                InventoryItem heldStack = (InventoryItem) (inventoryItems.elementAt(index));
                heldStack.count++;
                found = 1;
                break;
            }
            index++;
        }

        if (found == 0) {
            if (kind == 2 && id == 10) {
                flagTable[23][1] = 1;
            }

            // Both listed pairs must be held to set flags 14 and 15. The first moves pairedItemsHeld
            // from 0 to 1. The second sets it to 2 and raises both flags.
            if (kind == 3 && id == 7 || kind == 4 && id == 12) {
                if (pairedItemsHeld >= 1) {
                    pairedItemsHeld = 2;
                    flagTable[14][1] = 1;
                    flagTable[15][1] = 1;
                } else {
                    pairedItemsHeld++;
                }
            }

            newItem = new InventoryItem(kind, id, 1);
            inventoryItems.addElement(newItem);
            newItem = null;
        }
    }

    /**
     * The stack is decremented while more than one copy remains. The last copy removes the entry
     * and undoes its flags. A pair that isn't held is ignored.
     */
    private static void removeItem(int kind, int id) {
        for (int index = 0; index < inventoryItems.size(); index++) {
            if (((InventoryItem) inventoryItems.elementAt(index)).category == kind && ((InventoryItem) inventoryItems.elementAt(index)).id == id) {
                if (((InventoryItem) inventoryItems.elementAt(index)).count > 1) {
                    ((InventoryItem)(inventoryItems.elementAt(index))).consume(1);
                } else {
                    resetItemFlags(kind, id);
                    inventoryItems.removeElementAt(index);
                }
                break;
            }
        }
    }

    /**
     * Mirrors the first-grant side effects of addItem. Losing either of the paired entries clears
     * flags 14 and 15 at once.
     */
    private static void resetItemFlags(int kind, int id) {
        if (kind == 2 && id == 10) {
            flagTable[23][1] = 0;
        }

        if (kind == 3 && id == 7 || kind == 4 && id == 12) {
            pairedItemsHeld--;
            flagTable[14][1] = 0;
            flagTable[15][1] = 0;
        }
    }

    private void drawTextPage(Graphics graphics) {
        // The text block rises 2px per frame and then rests with its top at y 80.
        if (paymentNoticeY > 80) {
            paymentNoticeY -= 2;
        } else {
            paymentNoticeY = 80;
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
        graphics.setColor(255, 255, 255);
        // The clip keeps the scrolling lines out of the bottom 20px strip that holds the softkey
        // labels.
        graphics.setClip(0, 0, MapView.screenWidth, MapView.screenHeight - 20);

        for (int line = 0; line < paymentNoticeLines.length; line++) {
            // Anchor 17 is HCENTER|TOP, so each line is centred on centerX, 20px below the one
            // before.
            graphics.drawString(paymentNoticeLines[line], centerX, paymentNoticeY + line * 20, 17);
        }

        graphics.setClip(0, MapView.screenHeight - 20, MapView.screenWidth, 20);
        graphics.drawString("\u786e\u5b9a", 20, MapView.screenHeight - 20, 17);
        graphics.drawString("\u8fd4\u56de", MapView.screenWidth - 20, MapView.screenHeight - 20, 17);
    }

    /**
     * Six centred lines at 20px spacing run from 60px above mid-screen to 40px below it. The two
     * labels use anchor 0, read as TOP|LEFT, at the bottom corners.
     */
    private static void drawUnlockPrompt(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u5f00\u542f\u5168\u90e8\u9690\u85cf\u5173\u5361\u7a7f\u68ad\u5f02", MapView.screenWidth / 2, MapView.screenHeight / 2 - 60, 17);
        graphics.drawString("\u4e16\u754c\uff0c\u53bb\u9ad8\u7ea7\u5730\u56fe\u6361\u5b9d\u7269", MapView.screenWidth / 2, MapView.screenHeight / 2 - 40, 17);
        graphics.drawString("\u55bd\uff5e\uff5e\u4ec5\u6536\u53d62\u5143\u4fe1\u606f\u8d39", MapView.screenWidth / 2, MapView.screenHeight / 2 - 20, 17);
        graphics.drawString("\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
        graphics.drawString("\u4e0d\u542b\u901a\u8baf\u8d39\uff01", MapView.screenWidth / 2, MapView.screenHeight / 2 + 20, 17);
        graphics.drawString("\u662f\u5426\u7ee7\u7eed\uff1f", MapView.screenWidth / 2, MapView.screenHeight / 2 + 40, 17);
        graphics.drawString("\u786e\u5b9a", 0, MapView.screenHeight - 20, 0);
        graphics.drawString("\u53d6\u6d88", MapView.screenWidth - 40, MapView.screenHeight - 20, 0);
    }

    private static void drawRechargePrompt(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u6709\u94b1\u80fd\u4f7f\u795e\u63a8\u78e8\uff0c\u6597\u7f57\u5927\u9646\u4e5f", MapView.screenWidth / 2, MapView.screenHeight / 2 - 60, 17);
        graphics.drawString("\u4e0d\u4f8b\u5916\uff0c\u4f18\u60e0\u6d3b\u52a82\u5143\u53ef\u4ee5\u5151\u6362", MapView.screenWidth / 2, MapView.screenHeight / 2 - 40, 17);
        graphics.drawString("1\u4e07\u4e2a\u91d1\u5e01\uff0c\u5c3d\u60c5\u4eab\u53d7\u5bcc\u8c6a\u7ea7\u5f85", MapView.screenWidth / 2, MapView.screenHeight / 2 - 20, 17);
        graphics.drawString("\u9047\u5427\uff01\u4ec5\u6536\u53d62\u5143\u4fe1\u606f\u8d39\uff0c\u53d1\u9001", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
        graphics.drawString("1\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u8baf\u8d39", MapView.screenWidth / 2, MapView.screenHeight / 2 + 20, 17);
        graphics.drawString("  \u662f\u5426\u7ee7\u7eed\uff1f", MapView.screenWidth / 2, MapView.screenHeight / 2 + 40, 17);
        graphics.drawString("\u786e\u5b9a", 0, MapView.screenHeight - 20, 0);
        graphics.drawString("\u53d6\u6d88", MapView.screenWidth - 40, MapView.screenHeight - 20, 0);
    }

    private static void drawLevelBoostPrompt(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u65e0\u9700\u6f2b\u957f\u6253\u602a\u76f4\u63a5\u5feb\u901f", MapView.screenWidth / 2, MapView.screenHeight / 2 - 60, 17);
        graphics.drawString("\u63d0\u53472\u7ea7,\u8e42\u8e8fBOSS\u7684", MapView.screenWidth / 2, MapView.screenHeight / 2 - 40, 17);
        graphics.drawString("\u65f6\u523b\u5230\u5566\uff01\u4ec5\u6536\u53d62\u5143", MapView.screenWidth / 2, MapView.screenHeight / 2 - 20, 17);
        graphics.drawString("\u4fe1\u606f\u8d39,\u53d1\u90011\u6761\u77ed\u4fe1\uff0c", MapView.screenWidth / 2, MapView.screenHeight / 2, 17);
        graphics.drawString("2\u5143/\u6761,\u4e0d\u542b\u901a\u8baf\u8d39\u3002", MapView.screenWidth / 2, MapView.screenHeight / 2 + 20, 17);
        graphics.drawString(" \u662f\u5426\u7ee7\u7eed\uff1f", MapView.screenWidth / 2, MapView.screenHeight / 2 + 40, 17);
        graphics.drawString("\u786e\u5b9a", 0, MapView.screenHeight - 20, 0);
        graphics.drawString("\u53d6\u6d88", MapView.screenWidth - 40, MapView.screenHeight - 20, 0);
    }

    /**
     * kind 0..2 are weapon, armor and accessory; 3 and 4 both read itemStats; 5 uses the fixed
     * icon 37 with skillNames. Any other kind draws nothing.
     */
    private static void drawItemSlot(Graphics graphics, int kind, int index, int x, int y, int textX, int textY) {
        if (kind == 0) {
            // Weapon icons are looked up through weaponIcons, while names come from column 2 of
            // weaponStats.
            drawImageRegion(graphics, x, y, itemImages[GameData.iconTable[GameData.weaponIcons[index]][0]],
                    GameData.iconTable[GameData.weaponIcons[index]][1], GameData.iconTable[GameData.weaponIcons[index]][2],
                    GameData.iconTable[GameData.weaponIcons[index]][3], GameData.iconTable[GameData.weaponIcons[index]][4]);
            // 16777215 is white.
            graphics.setColor(16777215);
            graphics.drawString(GameData.weaponNames[GameData.weaponStats[index][2]], textX, textY, 0);
        } else if (kind == 1) {
            drawImageRegion(graphics, x, y, itemImages[GameData.iconTable[GameData.armorStats[index][1]][0]],
                    GameData.iconTable[GameData.armorStats[index][1]][1], GameData.iconTable[GameData.armorStats[index][1]][2],
                    GameData.iconTable[GameData.armorStats[index][1]][3], GameData.iconTable[GameData.armorStats[index][1]][4]);
            graphics.setColor(16777215);
            graphics.drawString(GameData.armorNames[GameData.armorStats[index][2]], textX, textY, 0);
        } else if (kind == 2) {
            drawImageRegion(graphics, x, y, itemImages[GameData.iconTable[GameData.accessoryStats[index][1]][0]],
                    GameData.iconTable[GameData.accessoryStats[index][1]][1], GameData.iconTable[GameData.accessoryStats[index][1]][2],
                    GameData.iconTable[GameData.accessoryStats[index][1]][3], GameData.iconTable[GameData.accessoryStats[index][1]][4]);
            graphics.setColor(16777215);
            graphics.drawString(GameData.accessoryNames[GameData.accessoryStats[index][2]], textX, textY, 0);
        } else if (kind != 3 && kind != 4) {
            if (kind == 5) {
                drawImageRegion(graphics, x, y, itemImages[GameData.iconTable[37][0]],
                        GameData.iconTable[37][1], GameData.iconTable[37][2],
                        GameData.iconTable[37][3], GameData.iconTable[37][4]);
                graphics.setColor(16777215);
                graphics.drawString(GameData.skillNames[index], textX, textY, 0);
            }
        } else {
            drawImageRegion(graphics, x, y, itemImages[GameData.iconTable[GameData.itemStats[index][1]][0]],
                    GameData.iconTable[GameData.itemStats[index][1]][1], GameData.iconTable[GameData.itemStats[index][1]][2],
                    GameData.iconTable[GameData.itemStats[index][1]][3], GameData.iconTable[GameData.itemStats[index][1]][4]);
            graphics.setColor(16777215);
            graphics.drawString(GameData.itemTable[GameData.itemStats[index][2]][0], textX, textY, 0);
        }
    }

    /**
     * Entries are kept unique by value, so adding a monster type that is already present does nothing.
     */
    private static void addBestiaryEntry(int monsterType) {
        int isNew = 1;
        for (int i = 0; i < bestiaryEntries.size(); i++) {
            if (((PictureEntry) bestiaryEntries.elementAt(i)).pictureIndex == monsterType) {
                isNew = 0;
                break;
            }
        }
        if (isNew != 0) {
            bestiaryEntries.addElement(new PictureEntry(monsterType));
        }
    }

    // Draws count lines of 9 characters each, starting at the line reached by scrolling.
    private void drawWrappedText(Graphics graphics, String text, int color, int x, int y, int unusedA, int unusedB, int count) {
        graphics.setColor(color);
        int start;
        for (int line = start = wrappedTextTick / 20; line < start + count; line++) {
            // The last line takes whatever characters remain, which may be fewer than 9.
            if (line * 9 + 9 < text.length()) {
                graphics.drawString(text.substring(line * 9, line * 9 + 9),
                        x, y + (line - start) * (font.getHeight() + 3), 17);
            } else {
                graphics.drawString(text.substring(line * 9, text.length()),
                        x, y + (line - start) * (font.getHeight() + 3), 17);
            }
        }

        // Scrolling continues while at least count lines remain from start, then hasMoreText goes
        // false and start stops moving.
        if (text.length() / 9 - start >= count) {
            wrappedTextTick++;
        } else {
            hasMoreText = false;
        }
    }

    /**
     * textScroll is the first visible line and charsPerLine must be above 0. When a full page of
     * lines remains, only full lines are drawn and the arrow marks more pages.
     */
    private void drawPagedText(Graphics graphics, String text, int x, int y, int unusedC, int color, int charsPerLine, int lines, int imageX, int imageY) {
        graphics.setColor(color);
        int visibleLines;
        if (text.length() / charsPerLine - textScroll >= lines) {
            hasMorePages = true;
            visibleLines = lines;
            drawImageRegion(graphics, imageX, imageY, uiSheet, 124, 10, 7, 4);
        } else {
            hasMorePages = false;
            // On the last page the leftover tail is drawn below the remaining full lines. For
            // example, 50 characters at 12 per line with textScroll 2 draws lines 2 and 3, then
            // characters 48..49 on the row after.
            visibleLines = text.length() / charsPerLine - textScroll;
            graphics.drawString(text.substring(charsPerLine * (text.length() / charsPerLine), text.length()),
                    x, y + (text.length() / charsPerLine - textScroll) * (font.getHeight() + 2), 0);
        }

        for (int line = textScroll; line < visibleLines + textScroll; line++) {
            graphics.drawString(text.substring(charsPerLine * line, charsPerLine * line + charsPerLine),
                    x, y + (line - textScroll) * (font.getHeight() + 2), 0);
        }
    }

    /**
     * value must be non-negative, since a '-' fails Integer.parseInt. Style 0 uses 8x8 glyphs at
     * 46 + digit*8 and style 1 uses 5x7 glyphs at 43 + digit*5. Any other style draws nothing.
     */
    private void drawNumber(Graphics graphics, int value, int x, int y, int style) {
        char[] digits = String.valueOf(value).toCharArray();
        for (int i = digits.length - 1; i >= 0; i--) {
            int digit = Integer.parseInt(String.valueOf(digits[i]));
            if (style == 0) {
                // Each digit is placed by its index, so drawing order doesn't matter. For 305, the
                // '5' lands at x+16, taken from source x 86.
                drawImageRegion(graphics, x + i * 8, y, digitImage, 46 + (digit << 3), 0, 8, 8);
            } else if (style == 1) {
                drawImageRegion(graphics, x + i * 8, y, digitImage, 43 + digit * 5, 8, 5, 7);
            }
        }
    }

    /**
     * The fill is inset 1px, then three outlines stepping inward by 1px are drawn over its edge.
     */
    private static void drawPanelTab(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(0);
        graphics.drawRoundRect(x, y, width, height, 8, 8);
        graphics.setColor(7667456);
        graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 8, 8);
        graphics.setColor(3504896);
        graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
    }

    private void drawPanel(Graphics graphics) {
        graphics.setColor(731227);
        graphics.fillRect(offsetX, offsetY, panelWidth, panelHeight);

        // Tabs go from index 3 down to 0, so lower-index tabs are drawn later. The tab at offset
        // 12 is drawn last of all.
        for (int index = 3; index >= 0; index--) {
            drawPanelTab(graphics, offsetX, offsetY, 74 + index * 12, 20, 0);
        }

        drawPanelTab(graphics, 12 + offsetX, offsetY, 50, 20, 0);

        graphics.setColor(0);
        graphics.drawLine(3 + offsetX, 20 + offsetY, panelWidth - 3 + offsetX, 20 + offsetY);
        graphics.drawLine(2 + offsetX, 21 + offsetY, 2 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(panelWidth - 3 + offsetX, 21 + offsetY, panelWidth - 3 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 53 + offsetY, panelWidth + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 1 + offsetY, panelWidth + offsetX, panelHeight - 1 + offsetY);

        graphics.setColor(7667456);
        graphics.drawLine(2 + offsetX, 19 + offsetY, panelWidth - 2 + offsetX, 19 + offsetY);
        graphics.drawLine(1 + offsetX, 20 + offsetY, 1 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(panelWidth - 2 + offsetX, 20 + offsetY, panelWidth - 2 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 52 + offsetY, panelWidth + offsetX, panelHeight - 52 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 2 + offsetY, panelWidth + offsetX, panelHeight - 2 + offsetY);

        graphics.setColor(3504896);
        graphics.drawLine(1 + offsetX, 18 + offsetY, panelWidth - 1 + offsetX, 18 + offsetY);
        graphics.drawLine(0 + offsetX, 19 + offsetY, 0 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(panelWidth - 1 + offsetX, 19 + offsetY, panelWidth - 1 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 51 + offsetY, panelWidth + offsetX, panelHeight - 51 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 3 + offsetY, panelWidth + offsetX, panelHeight - 3 + offsetY);

        graphics.setColor(930435);
        // Rows are 18 high on a 19-pixel stride. Panel height 208 gives (208 - 56) / 19 - 1 = 7
        // rows.
        for (int index = 0; index < (panelHeight - 22 - 34) / 19 - 1; index++) {
            graphics.fillRoundRect(4 + offsetX, 22 + index * 19 + offsetY, panelWidth - 8, 18, 6, 6);
        }
    }

    private static void drawRoundedBox(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        // The fill is inset by one pixel so the three outlines frame it.
        graphics.fillRect(x + 1, y + 1, width - 2, height - 2);

        graphics.setColor(0);
        graphics.drawRoundRect(x, y, width, height, 8, 8);

        graphics.setColor(8083968);
        graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 8, 8);

        graphics.setColor(16758016);
        graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
    }

    /**
     * The frame art is a strip 176 pixels wide in uiSheet. Wider frames keep 15-pixel corners
     * and a 146-pixel centre, and fill each side gap of (width - 176) / 2. The top gap uses
     * 39-pixel tiles plus a remainder; for width 300 the gap is 62, so one tile and 23 pixels. The
     * bottom uses 47-pixel tiles from source row 36.
     */
    private static void drawWindowFrame(Graphics graphics, int x, int y, int width, int height, int variant) {
        graphics.setColor(0);
        graphics.fillRect(9 + x, 2 + y, width - 18, height - 4);

        if (width > 176) {
            drawImageRegion(graphics, x, y, uiSheet, 0, 0, 15, 10);
            drawImageRegion(graphics, x + width - 15, y, uiSheet, 161, 0, 15, 10);

            drawImageRegion(graphics, x + width / 2 - 146 / 2, y, uiSheet, 15, 0, 146, 10);

            for (int index = 0; index < (width - 176) / 2 / 39; index++) {
                drawImageRegion(graphics, x + 15 + index * 39, y, uiSheet, 15, 0, 39, 10);
                drawImageRegion(graphics, x + width - 15 - (width - 176) / 2 + index * 39, y, uiSheet, 122, 0, 39, 10);
            }

            drawImageRegion(graphics, x + 15 + (width - 176) / 2 / 39 * 39, y, uiSheet, 15, 0, (width - 176) / 2 % 39, 10);
            drawImageRegion(graphics, x + width - 15 - (width - 176) / 2 / 39 * 39 - (width - 176) / 2 % 39, y, uiSheet, 122, 0, (width - 176) / 2 % 39, 10);
        } else {
            drawImageRegion(graphics, x, y, uiSheet, 0, 0, 176, 10);
        }

        if (width > 176) {
            drawImageRegion(graphics, x, y + height - 9, uiSheet, 0, 36, 15, 10);
            drawImageRegion(graphics, x + width - 15, y + height - 9, uiSheet, 161, 36, 15, 10);

            drawImageRegion(graphics, x + width / 2 - 146 / 2, y + height - 9, uiSheet, 15, 36, 146, 10);

            for (int index = 0; index < (width - 176) / 2 / 47; index++) {
                drawImageRegion(graphics, x + 15 + index * 47, y + height - 9, uiSheet, 15, 36, 47, 10);
                drawImageRegion(graphics, x + width - 15 - (width - 176) / 2 + index * 47, y + height - 9, uiSheet, 122, 36, 47, 10);
            }

            drawImageRegion(graphics, x + 15 + (width - 176) / 2 / 47 * 47, y + height - 9, uiSheet, 15, 36, (width - 176) / 2 % 47, 10);
            drawImageRegion(graphics, x + width - 15 - (width - 176) / 2 / 47 * 47 - (width - 176) / 2 % 47, y + height - 9, uiSheet, 122, 36, (width - 176) / 2 % 47, 10);
        } else {
            drawImageRegion(graphics, x, y + height - 9, uiSheet, 0, 36, 176, 9);
        }

        // Sides are 22-pixel pieces starting 10 below the top. For height 100, 81 / 22 gives 3
        // pieces plus a 15-pixel remainder.
        for (int index = 0; index < (height - 19) / 22; index++) {
            drawImageRegion(graphics, x, y + 10 + index * 22, uiSheet, 0, 10, 9, 22);
            drawImageRegion(graphics, x + width - 9, y + 10 + index * 22, uiSheet, 167, 10, 9, 22);
        }

        drawImageRegion(graphics, x, y + 10 + 22 * ((height - 19) / 22), uiSheet, 0, 10, 9, (height - 19) % 22);
        drawImageRegion(graphics, x + width - 9, y + 10 + 22 * ((height - 19) / 22), uiSheet, 167, 10, 9, (height - 19) % 22);
    }

    /**
     * Style 0 draws 8x8 corners and style 1 draws 6x6 corners. Any other style gets edges only.
     */
    private static void drawFramedBox(Graphics graphics, int x, int y, int width, int height, int color, int style) {
        graphics.setColor(color);
        graphics.fillRect(x + 3, y + 3, width - 6, height - 6);

        if (style == 0) {
            drawImageRegion(graphics, x, y, uiSheet, 9, 10, 8, 8);
            drawImageRegion(graphics, x, y + height - 8, uiSheet, 9, 28, 8, 8);
            drawImageRegion(graphics, x + width - 8, y, uiSheet, 27, 10, 8, 8);
            drawImageRegion(graphics, x + width - 8, y + height - 8, uiSheet, 27, 28, 8, 8);
        } else if (style == 1) {
            drawImageRegion(graphics, x + 2, y, uiSheet, 35, 10, 6, 6);
            drawImageRegion(graphics, x + 2, y + height - 8, uiSheet, 35, 27, 6, 6);
            drawImageRegion(graphics, x + width - 8, y, uiSheet, 55, 10, 6, 6);
            drawImageRegion(graphics, x + width - 8, y + height - 8, uiSheet, 55, 27, 6, 6);
        }

        if (width > 16) {
            // Edges are 10-pixel pieces starting 8 in from the corner, and the last piece is
            // (width - 16) % 10 wide. Width 37 gives pieces of 10, 10 and 1.
            for (int index = 0; index < (width - 16) / 10 + 1; index++) {
                if (width - 16 - index * 10 >= 10) {
                    drawImageRegion(graphics, x + 8 + index * 10, y, uiSheet, 17, 10, 10, 3);
                    drawImageRegion(graphics, x + 8 + index * 10, y + height - 3, uiSheet, 17, 33, 10, 3);
                } else {
                    drawImageRegion(graphics, x + 8 + index * 10, y, uiSheet, 17, 10, (width - 16) % 10, 3);
                    drawImageRegion(graphics, x + 8 + index * 10, y + height - 3, uiSheet, 17, 33, (width - 16) % 10, 3);
                }
            }
        }

        if (height > 16) {
            for (int index = 0; index < (height - 16) / 10 + 1; index++) {
                if (height - 16 - index * 10 >= 10) {
                    drawImageRegion(graphics, x, y + 8 + index * 10, uiSheet, 9, 18, 3, 10);
                    drawImageRegion(graphics, x + width - 3, y + 8 + index * 10, uiSheet, 32, 18, 3, 10);
                } else {
                    drawImageRegion(graphics, x, y + 8 + index * 10, uiSheet, 9, 18, 3, (height - 16) % 10);
                    drawImageRegion(graphics, x + width - 3, y + 8 + index * 10, uiSheet, 32, 18, 3, (height - 16) % 10);
                }
            }
        }
    }

    private void drawPlaceNameCard(Graphics graphics, int placeIndex) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);

        graphics.setColor(15709440);
        // The 90x26 box is centred and raised 5 pixels.
        graphics.drawRect(MapView.screenWidth / 2 - 90 / 2, MapView.screenHeight / 2 - 26 / 2 - 5, 90, 26);

        graphics.setColor(0xFFFFFF);
        // placeIndex must be a valid index into placeNames.
        graphics.drawString(placeNames[placeIndex], MapView.screenWidth / 2, MapView.screenHeight / 2 - font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawTransition(Graphics graphics) {
        // Before loading completes the timer advances by 2, reaching 20 after 10 frames. After
        // loading the wipe runs instead.
        if (messageTimer < 20) {
            if (!wipeActive) {
                messageTimer += 2;
            } else {
                drawWipe(graphics);
            }
        }
    }

    private void drawWipe(Graphics graphics) {
        if (!wipeActive) {
            return;
        }

        // wipeDirection -1 means no direction yet. A step of 0 starts an opening wipe (0). A step
        // already at a full column starts a closing wipe (1).
        if (wipeWidth == 0 && wipeDirection == -1) {
            wipeDirection = 0;
        } else if (wipeWidth >= MapView.screenWidth / 8 && wipeDirection == -1) {
            wipeDirection = 1;
        }

        graphics.setColor(0);
        for (int column = 0; column < 8; column++) {
            // Each of the eight columns is screenWidth / 8 wide and blacked out wipeWidth pixels
            // from its left edge.
            graphics.fillRect(MapView.screenWidth / 8 * column, 0, wipeWidth, MapView.screenHeight);
        }

        if (wipeDirection == 0) {
            // Growth is 4 per frame until the column is covered. For screenWidth 176, steps 0, 4,
            // …, 24 end once 24 reaches 22. Finishing clears wipeActive and resets the direction.
            if (wipeWidth < MapView.screenWidth / 8) {
                wipeWidth += 4;
            } else {
                wipeActive = false;
                wipeDirection = -1;
            }
        } else if (wipeWidth >= 4) {
            wipeWidth -= 4;
        } else {
            wipeWidth = 0;
            wipeActive = false;
            wipeDirection = -1;
        }
    }

    /**
     * Raw key codes become internal codes: left soft key -60, right soft key -70, and UP, DOWN,
     * LEFT, RIGHT, FIRE -10 to -50. The game-action switch runs last, so it overrides a soft-key
     * mapping for the same key. Unmapped keys are stored as their absolute value.
     */
    public final void keyPressed(int key) {
        keyCode = Math.abs(key);

        if (key == -6 || key == 6 || key == -21 || key == 21 || key == -202) {
            keyCode = -60;
        }

        if (key == -7 || key == 7 || key == -22 || key == 22 || key == -203) {
            keyCode = -70;
        }

        switch (getGameAction(key)) {
            case UP:
                keyCode = -10;
                break;

            case DOWN:
                keyCode = -20;
                break;

            case LEFT:
                keyCode = -30;
                break;

            case RIGHT:
                keyCode = -40;
                break;

            case FIRE:
                keyCode = -50;
                break;
        }
    }

    public final void keyReleased(int key) {
        // The last key is kept while held on screens 110 and 126, or while battlePhase is 5.
        // Everywhere else a release clears it.
        if (screenId != 110 && screenId != 126 && battlePhase != 5) {
            keyCode = 0;
        }

        // On screens 103 and 125 every release, whatever the key, stops all four map scroll
        // directions.
        if (screenId == 103 || screenId == 125) {
            MapView.moveUp = false;
            MapView.moveDown = false;
            MapView.moveLeft = false;
            MapView.moveRight = false;
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
    }

    public static Image loadImage(String path) {
        Image image = null;

        try {
            // Paths are relative to /images/. A failed load prints the path and returns null, so
            // callers get null rather than an exception.
            image = Image.createImage("/images/" + path);
        } catch (Exception ex) {
            System.out.println("str============================" + path);
        }

        return image;
    }

    /**
     * The clip lets only a width by height window show, and the image is shifted so its (offsetX,
     * offsetY) pixel lands at (x, y). The clip is then reset to the full screen, so a caller's
     * earlier clip is not kept.
     */
    public static void drawImageRegion(Graphics graphics, int x, int y, Image image, int offsetX, int offsetY, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - offsetX, y - offsetY, 0);
        graphics.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
    }

    // Draws the region mirrored horizontally, one pixel column at a time.
    public static void drawImageMirroredH(Graphics graphics, int x, int y, Image image, int offsetX, int offsetY, int width, int height) {
        try {
            int tileWidth = 1;

            // Destination column index shows source column offsetX + width - 1 - index. With width
            // 4, column 0 shows offsetX + 3 and column 3 shows offsetX.
            for (int index = 0; index < width; index++) {
                graphics.setClip(x + index, y, tileWidth, height);
                graphics.drawImage(image, x + index * 2 - (width - tileWidth) - offsetX, y - offsetY, 0);
                graphics.setClip(x, y, width - tileWidth, height);
            }

            graphics.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Draws the region mirrored vertically, one pixel row at a time.
    private static void drawImageMirroredV(Graphics graphics, int x, int y, Image image, int offsetX, int offsetY, int width, int height) {
        try {
            int tileHeight = 1;

            // Row index shows source row offsetY + height - 1 - index. With height 4, row 0 shows
            // source row offsetY + 3.
            for (int index = 0; index < height; index++) {
                graphics.setClip(x, y + index, width, tileHeight);
                graphics.drawImage(image, x - offsetX, y + index * 2 - (height - tileHeight) - offsetY, 0);
                graphics.setClip(x, y, width, height - tileHeight);
            }

            graphics.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor, int anchor) {
        // Eight copies offset by one pixel form the outline. The text is drawn last so it stays on
        // top.
        graphics.setColor(outlineColor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);

        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Restores field 1 of currentStats for a hero, capped at the same field of effectiveStats.
     * Fixed codes add a set amount. Codes 29, 30 and 31 add a share of the cap, and 34 and 35 add
     * a share of the current value. Codes 43 to 46 act on every party slot. Codes 27, 28 and any
     * unlisted code change nothing.
     */
    private static void useHealingItem(int itemId) {
        switch (itemId) {
            case 23:
                // When the gap to the cap is at most the amount, the value is set to the cap
                // instead; with cap 500, current 450 and +100, the result is 500. A value already
                // above the cap is lowered to it.
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > 100) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += 100;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 24:
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > 300) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += 300;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 25:
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > 600) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += 600;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 26:
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 45:
                for (int i = 0; i < GameDataTables.partyOrder.length; i++) {
                    // Slots whose field 8 is 6 are skipped and left unchanged.
                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] != 6) {
                        if (GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] > 600) {
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] += 600;
                            continue;
                        }
                        GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                    }
                }
                break;
            case 46:
                for (int i = 0; i < GameDataTables.partyOrder.length; i++) {
                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] != 6)
                        GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                }
                break;
            case 33:
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > 450) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += 450;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 34:
                // The amount is a twentieth of the current value, so a current value of 400 adds
                // 20.
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] / 20) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] / 20;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 35:
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] / 2) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] / 2;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 27:
                break;
            case 28:
                break;
            case 43:
                for (int i = 0; i < GameDataTables.partyOrder.length; i++) {
                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] != 6) {
                        if (GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] > 100) {
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] += 100;
                            continue;
                        }
                        GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                    }
                }
                break;
            case 44:
                for (int i = 0; i < GameDataTables.partyOrder.length; i++) {
                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] != 6) {
                        if (GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] > 300) {
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] += 300;
                            continue;
                        }
                        GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                    }
                }
                break;
            case 29:
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] / 10) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] / 10;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 30:
                // Three tenths of the cap, using integer division; a cap of 1000 adds 300.
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] * 3 / 10) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] * 3 / 10;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 31:
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] / 5) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] / 5;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
            case 32:
                if (GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] > 200) {
                    GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] += 200;
                    break;
                }
                GameDataTables.currentStats[GameDataTables.partyOrder[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[activeHero]][1];
                break;
        }
    }

    private void playTrack(int musicType) {
        // With sound off, the player is stopped, freed and closed. currentTrack goes back to -1 so
        // the same track plays again once sound is turned on.
        if (!soundEnabled)
            try {
                if (musicPlayer.getState() == Player.STARTED)
                    musicPlayer.stop();
                if (musicPlayer.getState() == Player.PREFETCHED)
                    musicPlayer.deallocate();
                musicPlayer.close();
                currentTrack = -1;
            } catch (Exception exception) {
                return;
            }
        // Asking for the track that is already playing leaves it running instead of restarting it.
        if (currentTrack == musicType)
            return;
        if (soundEnabled)
            try {
                // The previous player is closed before a new one is created, so only one player
                // holds the audio resources.
                if (currentTrack != -1) {
                    if (musicPlayer.getState() == Player.STARTED) {
                        musicPlayer.stop();
                        musicPlayer.close();
                    }
                    if (musicPlayer.getState() == Player.PREFETCHED) {
                        musicPlayer.deallocate();
                        musicPlayer.close();
                    }
                }
                // Only codes 0 to 9 map to a MIDI resource.
                switch (musicType) {
                    case 0:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a01.mid"), "audio/midi");
                        break;
                    case 1:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a02.mid"), "audio/midi");
                        break;
                    case 2:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a03.mid"), "audio/midi");
                        break;
                    case 3:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a04.mid"), "audio/midi");
                        break;
                    case 4:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a05.mid"), "audio/midi");
                        break;
                    case 5:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a06.mid"), "audio/midi");
                        break;
                    case 6:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a07.mid"), "audio/midi");
                        break;
                    case 7:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a08.mid"), "audio/midi");
                        break;
                    case 8:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/a09.mid"), "audio/midi");
                        break;
                    case 9:
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Sound/01.mid"), "audio/midi");
                        break;
                }
                musicPlayer.realize();
                musicPlayer.prefetch();
                // A loop count of -1 repeats the track until it is stopped.
                musicPlayer.setLoopCount(-1);
                musicPlayer.start();
                currentTrack = musicType;
            } catch (Exception e) {
                e.printStackTrace();
                currentTrack = -1;
            }
    }

    private void openRecord(int recordIndex) {
        try {
            // Opens only an existing store; on failure recordStore keeps its previous value.
            this.recordStore = RecordStore.openRecordStore(this.recordNames[recordIndex], false);
        } catch (Exception exception) {
            return;
        }
    }

    // Writes the full game state to record 1 when saveState is 2, otherwise only the state byte.
    private void saveGame(int recordIndex) {
        // Opens without creating, so a null recordStore afterwards means no save exists yet.
        openRecord(0);
        byte[] val = null;
        try {
            if (this.recordStore == null) {
                // A new store gets a one-byte placeholder so that record 1 exists for the
                // setRecord calls below; the first record added to a store receives id 1.
                this.recordStore = RecordStore.openRecordStore(this.recordNames[0], true);
                val = new byte[1];
                val[0] = 0;
                this.recordStore.addRecord(val, 0, val.length);
            }
            if (this.saveState == 2) {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream;
                (dataoutputstream = new DataOutputStream(bytearrayoutputstream)).writeByte(this.saveState);
                // Fields follow in a fixed order with no tags or array lengths. loadGame must read
                // them in exactly this order, and every array must have the same size at load as
                // at save.
                dataoutputstream.writeInt(GameDataTables.fame);
                dataoutputstream.writeInt(GameDataTables.partyGold);
                dataoutputstream.writeInt(GameDataTables.partyExperience);
                dataoutputstream.writeInt(GameDataTables.partyLevel);
                dataoutputstream.writeInt(GameDataTables.partySize);
                dataoutputstream.writeInt(playerRank);
                dataoutputstream.writeByte(pairedItemsHeld);
                for (int i = 0; i < GameDataTables.unlockedJobs.length; i++)
                    dataoutputstream.writeInt(GameDataTables.unlockedJobs[i]);
                for (int i = 0; i < GameData.rankingFame.length; i++) {
                    dataoutputstream.writeUTF(GameData.rankingNames[i]);
                    dataoutputstream.writeInt(GameData.rankingFame[i]);
                }
                for (int i = 0; i < this.flagTable.length; i++) {
                    dataoutputstream.writeByte(this.flagTable[i][0]);
                    dataoutputstream.writeByte(this.flagTable[i][1]);
                }
                for (int i = 0; i < activeQuests.length; i++) {
                    for (int j = 0; j < activeQuests[i].length; j++)
                        dataoutputstream.writeInt(activeQuests[i][j]);
                }
                for (int i = 0; i < spotUnlocked.length; i++)
                    dataoutputstream.writeInt(spotUnlocked[i]);
                for (int i = 0; i < GameDataTables.partyOrder.length; i++)
                    dataoutputstream.writeInt(GameDataTables.partyOrder[i]);
                for (int i = 0; i < GameDataTables.baseStats.length; i++) {
                    for (int j = 0; j < GameDataTables.baseStats[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.baseStats[i][j]);
                }
                for (int i = 0; i < GameDataTables.currentStats.length; i++) {
                    for (int j = 0; j < GameDataTables.currentStats[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.currentStats[i][j]);
                }
                for (int i = 0; i < GameDataTables.effectiveStats.length; i++) {
                    for (int j = 0; j < GameDataTables.effectiveStats[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.effectiveStats[i][j]);
                }
                for (int i = 0; i < GameDataTables.equippedItems.length; i++) {
                    for (int j = 0; j < GameDataTables.equippedItems[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.equippedItems[i][j]);
                }
                for (int i = 0; i < GameDataTables.moveCounts.length; i++)
                    dataoutputstream.writeInt(GameDataTables.moveCounts[i]);
                for (int i = 0; i < GameDataTables.skillSlots.length; i++) {
                    for (int j = 0; j < GameDataTables.skillSlots[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.skillSlots[i][j]);
                }
                for (int i = 0; i < GameData.weaponStats.length; i++) {
                    for (int j = 0; j < GameData.weaponStats[i].length; j++)
                        dataoutputstream.writeInt(GameData.weaponStats[i][j]);
                }
                for (int i = 0; i < GameData.armorStats.length; i++) {
                    for (int j = 0; j < GameData.armorStats[i].length; j++)
                        dataoutputstream.writeInt(GameData.armorStats[i][j]);
                }
                dataoutputstream.writeByte(GameData.unlockedJobCount);
                // Each list is written as its element count followed by its entries: x, y and
                // remaining for a InventoryItem, value for an PictureEntry.
                if (inventoryItems != null) {
                    dataoutputstream.writeInt(inventoryItems.size());
                    for (int i = 0; i < inventoryItems.size(); i++) {
                        dataoutputstream.writeInt(((InventoryItem) inventoryItems.elementAt(i)).category);
                        dataoutputstream.writeInt(((InventoryItem) inventoryItems.elementAt(i)).id);
                        dataoutputstream.writeInt(((InventoryItem) inventoryItems.elementAt(i)).count);
                    }
                }
                if (bestiaryEntries != null) {
                    dataoutputstream.writeInt(bestiaryEntries.size());
                    for (int j = 0; j < bestiaryEntries.size(); j++) {
                        dataoutputstream.writeInt(((PictureEntry) bestiaryEntries.elementAt(j)).pictureIndex);
                    }
                }
                dataoutputstream.close();
                this.recordStore.setRecord(1, bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
                bytearrayoutputstream.close();
                this.saveResult = 0;
            } else {
                val = new byte[1];
                val[0] = this.saveState;
                this.recordStore.setRecord(1, val, 0, val.length);
            }
            closeRecordStore();
        } catch (Exception e) {
            // On any failure saveResult becomes 1 and saveState is reset to 1, replacing the state
            // value that was to be saved.
            this.saveResult = 1;
            this.saveState = 1;
            e.printStackTrace();
            closeRecordStore();
        }
    }

    // Mode 0 reads only the state byte; mode 1 restores the full game state.
    private void loadGame(int loadMode) {
        openRecord(0);
        byte[] val = null;
        // With no store, mode 0 reports state 0 and mode 1 changes nothing.
        if (this.recordStore == null) {
            if (loadMode == 0)
                this.saveState = 0;
            return;
        }
        try {
            val = this.recordStore.getRecord(1);
            if (loadMode == 0) {
                this.saveState = val[0];
                System.out.println(new StringBuffer("GAMESK=").append(this.saveState).toString());
            } else if (loadMode == 1) {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(val);
                DataInputStream datainputstream;
                (datainputstream = new DataInputStream(bytearrayinputstream)).readByte();
                GameDataTables.fame = datainputstream.readInt();
                GameDataTables.partyGold = datainputstream.readInt();
                GameDataTables.partyExperience = datainputstream.readInt();
                GameDataTables.partyLevel = datainputstream.readInt();
                GameDataTables.partySize = datainputstream.readInt();
                playerRank = datainputstream.readInt();
                pairedItemsHeld = datainputstream.readByte();
                System.out.println(new StringBuffer("da=").append(pairedItemsHeld).toString());
                for (int i = 0; i < GameDataTables.unlockedJobs.length; i++)
                    GameDataTables.unlockedJobs[i] = datainputstream.readInt();
                for (int i = 0; i < GameData.rankingFame.length; i++) {
                    GameData.rankingNames[i] = datainputstream.readUTF();
                    GameData.rankingFame[i] = datainputstream.readInt();
                }
                for (int i = 0; i < this.flagTable.length; i++) {
                    this.flagTable[i][0] = datainputstream.readByte();
                    this.flagTable[i][1] = datainputstream.readByte();
                    System.out.println(new StringBuffer("event[").append(i).append("][0]=").append(this.flagTable[i][0]).toString());
                    System.out.println(new StringBuffer("event[").append(i).append("][1]=").append(this.flagTable[i][1]).toString());
                }
                for (int i = 0; i < activeQuests.length; i++) {
                    for (int j = 0; j < activeQuests[i].length; j++)
                        activeQuests[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < spotUnlocked.length; i++)
                    spotUnlocked[i] = datainputstream.readInt();
                for (int i = 0; i < GameDataTables.partyOrder.length; i++)
                    GameDataTables.partyOrder[i] = datainputstream.readInt();
                for (int i = 0; i < GameDataTables.baseStats.length; i++) {
                    for (int j = 0; j < GameDataTables.baseStats[i].length; j++)
                        GameDataTables.baseStats[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameDataTables.currentStats.length; i++) {
                    for (int j = 0; j < GameDataTables.currentStats[i].length; j++)
                        GameDataTables.currentStats[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameDataTables.effectiveStats.length; i++) {
                    for (int j = 0; j < GameDataTables.effectiveStats[i].length; j++)
                        GameDataTables.effectiveStats[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameDataTables.equippedItems.length; i++) {
                    for (int j = 0; j < GameDataTables.equippedItems[i].length; j++)
                        GameDataTables.equippedItems[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameDataTables.moveCounts.length; i++)
                    GameDataTables.moveCounts[i] = datainputstream.readInt();
                for (int i = 0; i < GameDataTables.skillSlots.length; i++) {
                    for (int j = 0; j < GameDataTables.skillSlots[i].length; j++)
                        GameDataTables.skillSlots[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameData.weaponStats.length; i++) {
                    for (int j = 0; j < GameData.weaponStats[i].length; j++)
                        GameData.weaponStats[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameData.armorStats.length; i++) {
                    for (int j = 0; j < GameData.armorStats[i].length; j++)
                        GameData.armorStats[i][j] = datainputstream.readInt();
                }
                GameData.unlockedJobCount = datainputstream.readByte();
                int inventorySize = datainputstream.readInt();
                // Restored entries are appended, so anything inventoryItems and bestiaryEntries already
                // hold stays in front of them. Both lists must exist before a mode 1 load.
                for (int i = 0; i < inventorySize; i++) {
                    int stackCategory = datainputstream.readInt();
                    int stackId = datainputstream.readInt();
                    int stackCount = datainputstream.readInt();
                    newItem = new InventoryItem(stackCategory, stackId, stackCount);
                    inventoryItems.addElement(newItem);
                    newItem = null;
                }
                int bestiarySize = datainputstream.readInt();
                for (int i = 0; i < bestiarySize; i++) {
                    bestiaryEntries.addElement(new PictureEntry(datainputstream.readInt()));
                }
                bytearrayinputstream.close();
                datainputstream.close();
            }
            closeRecordStore();
        } catch (Exception exception) {
            // A read failure partway through leaves every field read before it already
            // overwritten.
            exception.printStackTrace();
            closeRecordStore();
        }
    }

    private void closeRecordStore() {
        if (this.recordStore == null)
            return;
        try {
            // recordStore is cleared only after a successful close; a failed close keeps the
            // handle and sets saveResult to 1.
            this.recordStore.closeRecordStore();
            this.recordStore = null;
            System.gc();
        } catch (Exception exception) {
            this.saveResult = 1;
        }
    }

    // For a colour variant, replaces the PNG's PLTE chunk with the one from the variant file
    // and recomputes the chunk CRC before decoding the image.
    private Image loadEnemyImage(byte[] spec) {
        byte[] paletteChunk = null;
        Image enemyImage = null;
        // spec[0] indexes monsterImageNames. A spec[1] above 0 selects the variant file with that
        // suffix; 0 or less loads the plain image.
        if (spec[1] > 0) {
            int[] plteType = { 80, 76, 84, 69 };
            int chunkStart = 0;
            int copyLength = 0;
            byte[] pngData = null;
            byte[] variantPalette = null;
            try {
                DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(new StringBuffer("/images/enemy/").append(GameDataTables.monsterImageNames[spec[0]]).append(".png").toString()));
                ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[128];
                int read;
                while ((read = dataInputStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, read);
                }
                pngData = outStream.toByteArray();
                dataInputStream.close();
                outStream.close();
                variantPalette = readResource(new StringBuffer("/images/enemy/").append(GameDataTables.monsterImageNames[spec[0]]).append("-").append(spec[1]).append(".png").toString());
                int matchedCount = 0;
                for (int bytePosition = 0; bytePosition < pngData.length; bytePosition++) {
                    // Counts the bytes of the chunk type matched in a row so far; the search stops
                    // at the first full match.
                    if (pngData[bytePosition] == plteType[matchedCount])
                        matchedCount++;
                    else
                        matchedCount = pngData[bytePosition] == plteType[0] ? 1 : 0;
                    if (matchedCount == plteType.length) {
                        bytePosition++;
                        chunkStart = bytePosition - 4;
                        // At this point bytePosition indexes the first byte after the chunk type, so
                        // bytePosition-8 to bytePosition-5 hold the big-endian length field and
                        // chunkStart is where the type starts.
                        copyLength = ((pngData[bytePosition - 8] & 0xFF) << 24) | ((pngData[bytePosition - 7] & 0xFF) << 16) | ((pngData[bytePosition - 6] & 0xFF) << 8) | (pngData[bytePosition - 5] & 0xFF);
                        // The buffer covers type, data and CRC, which is 4 + copyLength + 4 bytes;
                        // a 48-byte palette of 16 colours gives 56.
                        paletteChunk = new byte[copyLength + 8];
                        System.arraycopy(pngData, bytePosition - 4, paletteChunk, 0, copyLength + 8);
                        // The variant file is read from its first byte as chunk type plus palette
                        // data, so it must hold at least copyLength + 4 bytes. The base image's
                        // length field is kept, so the variant palette must be the same size.
                        System.arraycopy(variantPalette, 0, paletteChunk, 0, copyLength + 4);
                        break;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The table is built once, on the first palette swap, and computeCrc reuses it for
            // every later variant.
            if (this.crcTable == null) {
                this.crcTable = new long[256];
                for (int tableIndex = 0; tableIndex < 256; tableIndex++) {
                    int tableValue = tableIndex;
                    for (int bit = 0; bit < 8; bit++) {
                        if ((tableValue & 0x1) != 0) {
                            // This is the reflected CRC-32 polynomial that PNG chunk CRCs use.
                            tableValue = (int)(0xEDB88320L ^ (tableValue >>> 1));
                        } else {
                            tableValue >>>= 1;
                        }
                    }
                    // Masked to 32 unsigned bits so the long entry carries no sign extension.
                    this.crcTable[tableIndex] = tableValue & 0xFFFFFFFFL;
                }
            }
            // A PNG chunk CRC covers type and data but not the length field, hence copyLength + 4
            // bytes starting at the type.
            long chunkCrc = computeCrc(paletteChunk, copyLength + 4);
            // The CRC is stored big-endian directly after the data, as PNG requires.
            paletteChunk[copyLength + 4] = (byte) (chunkCrc >> 24 & 0xFFL);
            paletteChunk[copyLength + 5] = (byte) (chunkCrc >> 16 & 0xFFL);
            paletteChunk[copyLength + 6] = (byte) (chunkCrc >> 8 & 0xFFL);
            paletteChunk[copyLength + 7] = (byte) (chunkCrc & 0xFFL);
            // Writes the rebuilt chunk back at its original offset. The total size is unchanged,
            // so no other chunk moves.
            System.arraycopy(paletteChunk, 0, pngData, chunkStart, copyLength + 8);
            enemyImage = Image.createImage(pngData, 0, pngData.length);
        } else {
            enemyImage = loadImage(new StringBuffer("enemy/").append(GameDataTables.monsterImageNames[spec[0]]).append(".png").toString());
        }
        return enemyImage;
    }

    /**
     * Returns the whole resource as bytes, or null if it cannot be read.
     */
    private byte[] readResource(String resourcePath) {
        byte[] resourceBytes = null;
        try {
            DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(resourcePath));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
            int bytesRead = 0;
            byte[] buffer = new byte[128];
            while ((bytesRead = dataInputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, bytesRead);
            }
            resourceBytes = outStream.toByteArray();
            dataInputStream.close();
            outStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return resourceBytes;
    }

    // CRC-32 of the first byteCount bytes of input, using the lookup table in crcTable.
    private long computeCrc(byte[] input, int byteCount) {
        // Starts at all ones and inverts at the end, as standard CRC-32 does; the bytes
        // "123456789" give 0xCBF43926.
        int crc = -1;
        for (int byteIndex = 0; byteIndex < byteCount; byteIndex++) {
            // Each byte is folded into the low 8 bits to pick a table entry, and the remainder
            // shifts right by 8.
            crc = (int)(this.crcTable[(crc ^ input[byteIndex] & 0xFF) & 0xFF] ^ (crc >>> 8 & 0xFFFFFFFFL));
        }
        return ~crc & 0xFFFFFFFFL;
    }

    /**
     * Advances effectStep once per call and returns true for the first 23 calls after effectStep is 0,
     * then false, and on side 0 the caster is then drawn with effectStep / 2. The count only grows here, so replaying
     * needs effectStep set back to 0.
     */
    private boolean drawCastingLeadIn(Graphics graphics, int effectSide) {
        this.effectStep++;
        if (this.effectStep < 24) {
            if (effectSide == 0) {
                drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, 1, this.effectStep);
                drawSpriteGroup(graphics, 4, activeHero, 0, 0, 0, this.effectStep);
            } else if (effectSide == 1) {
                drawSpriteGroup(graphics, 4, activeHero, this.positions[activeIndex][0] - this.partyPositions[activeHero][0] + 40, this.positions[activeIndex][1] - this.partyPositions[activeHero][1] + 35, 3, this.effectStep);
            }
            return true;
        }
        if (effectSide == 0)
            drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, 0, this.effectStep / 2);
        return false;
    }

    // Plays a two-layer effect animation; returns true once all of its frames were shown.
    private boolean playLayeredEffect(Graphics graphics, int unusedFirstLayerUnit, int firstLayerGroup, int firstLayerX, int firstLayerY, int unusedValue, int unusedSecondLayerUnit, int secondLayerGroup, int secondLayerX, int secondLayerY, int effectSide) {
        // unusedFirstLayerUnit, unusedValue and unusedSecondLayerUnit are not read. Every drawing
        // call here uses activeHero as the member index, whichever member the caller is animating.
        // Side 0 draws only the two layers.
        if (effectSide == 0) {

            drawSpriteGroup(graphics, 6, activeHero, firstLayerX, firstLayerY, firstLayerGroup, effectTick / 2);

            // The second layer, unit 13 group secondLayerGroup, trails the first by one frame. It starts
            // when the frame index reaches 1, which is the third call.
            if (effectTick / 2 % sprites.spriteAnimations[6][firstLayerGroup].length >= 1) {
                drawSpriteGroup(graphics, 13, activeHero, secondLayerX, secondLayerY, secondLayerGroup, effectTick / 2 - 1);
            }

        } else if (effectSide == 1) {
            // Side 1 switches the caster to pose 5 frame 1 once the second layer starts. Before
            // that, pose 0 follows the same frame index. With row 2, group 6 is drawn here after
            // the caster and again by drawMirroredSpriteGroup below.
            if (firstLayerGroup == 2) {
                if (effectTick / 2 % sprites.spriteAnimations[6][firstLayerGroup].length >= 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, 5, 1);
                    drawSpriteGroup(graphics, 13, activeHero, secondLayerX, secondLayerY, secondLayerGroup, effectTick / 2 - 1);
                } else {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, 0, effectTick / 2);
                }
                drawSpriteGroup(graphics, 6, activeHero, firstLayerX, firstLayerY, firstLayerGroup, effectTick / 2);
            } else {
                if (effectTick / 2 % sprites.spriteAnimations[6][firstLayerGroup].length >= 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, 5, 1);
                    drawSpriteGroup(graphics, 13, activeHero, secondLayerX, secondLayerY, secondLayerGroup, effectTick / 2 - 1);
                } else {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[activeHero], activeHero, 0, 0, 0, effectTick / 2);
                }
            }
            drawMirroredSpriteGroup(graphics, 6, activeHero, firstLayerX, firstLayerY, firstLayerGroup, effectTick / 2);
        }
        // The counter advances after drawing, so the end test sees the next tick. With a 5-frame
        // row, the tenth call draws frame 4 for the second time and returns true. effectTick must
        // start at 0, which resetEffectState() gives, or frames are skipped.
        effectTick++;
        if (effectTick / 2 >= sprites.spriteAnimations[6][firstLayerGroup].length) {
            return true;
        }

        return false;
    }

    /**
     * resetEffectState() prepares the next effect: it marks setup as pending and zeroes the counters and
     * slots 0 to 29. attackFinished and the static state fields are left unchanged.
     */
    private void resetEffectState() {
        effectFirstStage = true;
        effectStep = 0;
        effectTick = 0;
        this.frameCounter = 0;
        this.flashCount = 0;
        // Exactly 30 slots of each array are cleared, which sets the minimum array length.
        for (int i = 0; i < 30; i++) {
            effectScratchX[i] = 0;
            effectScratchY[i] = 0;
        }
    }


    // Draws one frame of the given skill effect; effectSide selects the side (0 or 1) that performs it.
    private void drawAttackFrame(Graphics graphics, int casterSlot, int targetIndex, int effectId, int[] targetList, int memberCount, int effectSide) {

        // Negative entries of targetList are empty, and memberCount is how many party members to
        // visit. Effects below 35, except 29, draw the target images here
        // first, so the effect lands on top of them. Effects 29 and 40 draw the targets
        // themselves.
        if ((effectId < 35) && (effectId != 29)) {
            for (int i = 0; i < targetList.length; i++) {
                if (this.enemySlots[i] >= 0) {
                    // Each image is centred in a 53 x 45 cell whose corner is positions[...]. For
                    // example, an image 33 px wide shifts (53 - 33) / 2 = 10 px right. The skip
                    // test reads enemySlots at the same index, so enemySlots must be at least
                    // as long as the target list.
                    graphics.drawImage(spriteImages[targetList[i]], this.positions[targetList[i]][0] + (53 - spriteImages[targetList[i]].getWidth()) / 2, this.positions[targetList[i]][1] + (45 - spriteImages[targetList[i]].getHeight()) / 2, 0);
                }
            }
        }

        // This pass runs only with more than one member. Every member whose partyOrder entry differs
        // from the caster's is drawn in the pose stored in its currentStats field 8. The frame is
        // 2 when that field is 6 and 0 otherwise.
        if (memberCount > 1) {
            for (int i = 0; i < memberCount; i++)
                if (GameDataTables.partyOrder[i] != GameDataTables.partyOrder[casterSlot]) {
                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                        {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[i]][8], 2);
                        }
                    } else {
                        {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[i]][8], 0);
                        }
                    }
                }
        }

        // While an effect is triggered (triggeredEffect above 0), the first 20 calls after
        // resetEffectState() show only the caster and the skill name, then return. No effect counter moves during this
        // banner. The name is drawn on even calls, so it blinks 10 times while the caster frame
        // runs 0 to 9. 16711680 is 0xFF0000 and 16777215 is 0xFFFFFF, and 17 equals
        // Graphics.HCENTER | Graphics.TOP.
        if ((GameData.triggeredEffect > 0) && (this.flashCount < 20)) {
            drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.flashCount / 2);
            if (this.flashCount % 2 == 0) {
                drawOutlinedText(graphics, GameData.skillNames[GameData.triggeredEffect], this.partyPositions[casterSlot][0] + this.cursorOffsets[0][0], this.partyPositions[casterSlot][1] + this.cursorOffsets[0][1] - 7, 16711680, 16777215, 17);
            }
            // flashCount grows only inside this branch, so with no selected skill the banner is
            // skipped and flashCount stays 0.
            this.flashCount += 1;
            return;
        }

        // A case that ends with break drops to the line after the switch, which sets attackFinished; a
        // case that returns keeps the effect running for the next call. Effects 7 and 11 on side
        // 1, 9 on side 1, 16, 27, 30, 32 and 33 set attackFinished themselves and return instead. Ids
        // 35 to 39 and the default case never set it, so an unknown id never finishes.
        switch (effectId) {
            case 0:
                // While drawCastingLeadIn returns true, the effect is held. Nothing advances, and
                // only side 1 draws the idle caster.
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectFirstStage) {
                        if (effectSide == 0) {
                            // Side 0 plays both layers at the target, given as a displacement from
                            // the caster's anchor: positions minus partyPositions, plus (30, 37). For a
                            // target at x 150 and an anchor at x 40, that is 140. Side 1 plays at
                            // fixed offsets near the caster, (15, 0) and (-10, 0).
                            if (playLayeredEffect(graphics, 6, 0, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 1, 13, 1, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, effectSide)) {
                                // Cleared on the call where playLayeredEffect reports its last frame; the
                                // break then sets attackFinished.
                                this.effectFirstStage = false;
                                break;
                            }
                            return;
                        }
                        if (effectSide == 1 && playLayeredEffect(graphics, 6, 0, 15, 0, 1, 13, 1, -10, 0, effectSide)) {
                            this.effectFirstStage = false;
                            break;
                        }
                        return;
                    }
                    // Reached only if the effect is called again after it finished. Side 1 keeps
                    // the caster in its idle pose.
                    if (effectSide == 1) {
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 1:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectFirstStage) {
                        if (effectSide == 0) {
                            // On side 0 a burst plays at the fixed offset (82, -8), using the raw
                            // tick as its frame.
                            drawSpriteGroup(graphics, 8, 1, 82, -8, 0, this.effectTick);
                            // The modulo repeats the threshold on each pass. With a 14-frame row,
                            // targets show the hit on ticks 12 to 13, 26 to 27 and 40 to 41.
                            if (this.effectTick % this.sprites.spriteAnimations[8][0].length > 11) {
                                for (int i = 0; i < targetList.length; i++) {
                                    if (targetList[i] >= 0) {
                                        drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetList[i]][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetList[i]][1] - this.partyPositions[casterSlot][1] + 37, 0, this.effectTick);
                                    }
                                }
                            }
                        } else if (effectSide == 1) {
                            // Side 1 uses >= 11, one tick earlier than side 0. It puts the caster
                            // in pose 5 frame 1 while every member whose field 8 is not 6 shows
                            // the hit.
                            if (this.effectTick % this.sprites.spriteAnimations[8][0].length >= 11) {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 5, 1);
                                for (int i = 0; i < memberCount; i++) {
                                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(graphics, 13, i, -10, 0, 0, this.effectTick);
                                }
                            } else {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                                drawSpriteGroup(graphics, 8, 1, -10, -10, 0, this.effectTick);
                            }
                        }
                        // The tick advances only while effectFirstStage is true, so the count stops
                        // once the effect has ended.
                        this.effectTick += 1;
                    }
                    // The effect ends after exactly three passes through group 8 row 0: a 14-frame
                    // row ends on the call that makes effectTick 42. The test is an equality, so
                    // effectTick must start below that value; resetEffectState() gives 0.
                    if (this.effectTick == this.sprites.spriteAnimations[8][0].length * 3) {
                        if (effectSide == 1) {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                        }
                        this.effectFirstStage = false;
                        break;
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 2:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectFirstStage) {
                        if (effectSide == 0) {
                            // This is the same sequence as effect 0, but on row 1 of groups 6 and
                            // 13.
                            if (playLayeredEffect(graphics, 6, 1, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 1, 13, 1, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, effectSide)) {
                                this.effectFirstStage = false;
                                break;
                            }
                            return;
                        }
                        if (effectSide == 1 && playLayeredEffect(graphics, 6, 1, 15, 0, 1, 13, 1, -10, 0, effectSide)) {
                            this.effectFirstStage = false;
                            break;
                        }
                        return;
                    }
                    if (effectSide == 1) {
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 3:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectFirstStage) {
                        if (effectSide == 0) {
                            // Three bursts play at fixed offsets, and the hit threshold is 9
                            // instead of 11.
                            drawSpriteGroup(graphics, 8, 1, 45, -35, 0, this.effectTick);
                            drawSpriteGroup(graphics, 8, 1, 70, 25, 0, this.effectTick);
                            drawSpriteGroup(graphics, 8, 1, 100, -10, 0, this.effectTick);
                            if (this.effectTick % this.sprites.spriteAnimations[8][0].length > 9) {
                                for (int i = 0; i < targetList.length; i++) {
                                    if (targetList[i] >= 0) {
                                        drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetList[i]][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetList[i]][1] - this.partyPositions[casterSlot][1] + 37, 0, this.effectTick);
                                    }
                                }
                            }
                        } else if (effectSide == 1) {
                            // Side 1 uses >= 9, and the member hits use variant 2.
                            if (this.effectTick % this.sprites.spriteAnimations[8][0].length >= 9) {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 5, 1);
                                for (int i = 0; i < memberCount; i++) {
                                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(graphics, 13, i, -10, 0, 2, this.effectTick);
                                }
                            } else {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                                drawSpriteGroup(graphics, 8, 1, -30, -30, 0, this.effectTick);
                                drawSpriteGroup(graphics, 8, 1, 0, 0, 0, this.effectTick);
                                drawSpriteGroup(graphics, 8, 1, -40, 30, 0, this.effectTick);
                            }
                        }
                        this.effectTick += 1;
                    }
                    if (this.effectTick == this.sprites.spriteAnimations[8][0].length * 3) {
                        if (effectSide == 1) {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                        }
                        this.effectFirstStage = false;
                        break;
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 4:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectFirstStage) {
                        if (effectSide == 0) {
                            // This is the same sequence as effect 0.
                            if (playLayeredEffect(graphics, 6, 0, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 1, 13, 1, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, effectSide)) {
                                this.effectFirstStage = false;
                                break;
                            }
                            return;
                        }
                        if (effectSide == 1 && playLayeredEffect(graphics, 6, 0, 15, 0, 1, 13, 1, -10, 0, effectSide)) {
                            this.effectFirstStage = false;
                            break;
                        }
                        return;
                    }
                    if (effectSide == 1) {
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 5:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectFirstStage) {
                        if (effectSide == 0) {
                            // This is the same sequence as effect 2.
                            if (playLayeredEffect(graphics, 6, 1, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 1, 13, 1, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, effectSide)) {
                                this.effectFirstStage = false;
                                break;
                            }
                            return;
                        }
                        if (effectSide == 1 && playLayeredEffect(graphics, 6, 1, 15, 0, 1, 13, 1, -10, 0, effectSide)) {
                            this.effectFirstStage = false;
                            break;
                        }
                        return;
                    }
                    if (effectSide == 1) {
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 6:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectFirstStage) {
                        if (effectSide == 0) {
                            // This uses row 2 of both groups. On side 1 the first layer sits at x
                            // 0 instead of 15, and playLayeredEffect also draws group 6 a second time for
                            // this row.
                            if (playLayeredEffect(graphics, 6, 2, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 1, 13, 2, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, effectSide)) {
                                this.effectFirstStage = false;
                                break;
                            }
                            return;
                        }
                        if (effectSide == 1 && playLayeredEffect(graphics, 6, 2, 0, 0, 1, 13, 2, -10, 0, effectSide)) {
                            this.effectFirstStage = false;
                            break;
                        }
                        return;
                    }
                    if (effectSide == 1) {
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 7:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        if (this.effectFirstStage) {
                            // On the setup call, slots 1 to 29 get random starts off the left and
                            // top edges. x runs from -40 down to -(panelWidth + 39), and y from
                            // -90 down to -(panelHeight + 89). Nothing is drawn on this call. A
                            // zero panelWidth or panelHeight makes the remainder throw
                            // ArithmeticException.
                            for (int i = 1; i < 30; i++) {
                                this.effectScratchX[i] = (-Math.abs(this.random.nextInt() % this.panelWidth) - 40);
                                this.effectScratchY[i] = (-Math.abs(this.random.nextInt() % this.panelHeight) - 90);
                            }
                            // Slot 0 is the lead particle with a fixed start, and only its
                            // position decides when the hit plays.
                            this.effectScratchX[0] = -70;
                            this.effectScratchY[0] = -120;
                            this.effectFirstStage = false;
                            return;
                        }

                        // On each call, every particle drifts 1 to 6 px right and 1 to 8 px down
                        // at random.
                        for (int i = 0; i < 30; i++) {
                            this.effectScratchX[i] += Math.abs(this.random.nextInt() % 6) + 1;
                            this.effectScratchY[i] += Math.abs(this.random.nextInt() % 8) + 1;
                            drawSpriteGroup(graphics, 6, casterSlot, this.effectScratchX[i], this.effectScratchY[i], 4, this.frameCounter);
                        }

                        // Hits play while the lead particle is inside (panelWidth - 50, panelWidth
                        // + 55). That window holds 104 positions, and the lead moves at most 6 px
                        // a call. It therefore spends at least 17 calls inside, more than the 10
                        // needed for effectTick > 9. It always enters the window, because it moves
                        // right on every call.
                        if ((this.effectScratchX[0] > this.panelWidth - 50) && (this.effectScratchX[0] < this.panelWidth + 55)) {
                            this.effectTick += 1;
                            for (int i = 0; i < targetList.length; i++) {
                                if (targetList[i] >= 0) {
                                    drawSpriteGroup(graphics, 6, casterSlot, this.positions[targetList[i]][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetList[i]][1] - this.partyPositions[casterSlot][1] + 37, 3, this.effectTick);
                                }
                            }
                            if (this.effectTick > 9) {
                                break;
                            }
                            return;
                        }
                        return;
                    }
                    // Side 1 mirrors side 0. Particles start at x 80 or more, the lead starts at
                    // (panelWidth + 70, panelHeight - 120), and everything drifts left.
                    if (effectSide == 1) {
                        if (this.effectFirstStage) {
                            // The setup call on side 1 still draws every member whose field 8 is
                            // not 6.
                            for (int i = 0; i < memberCount; i++) {
                                if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                            }
                            for (int i = 1; i < 30; i++) {
                                this.effectScratchX[i] = (Math.abs(this.random.nextInt() % this.panelWidth) + 80);
                                this.effectScratchY[i] = (-Math.abs(this.random.nextInt() % this.panelHeight) - 90);
                            }
                            this.effectScratchX[0] = (this.panelWidth + 70);
                            this.effectScratchY[0] = (this.panelHeight - 120);
                            this.effectFirstStage = false;
                            return;
                        }
                        // The lead's hit window on side 1 is (-30, panelWidth - 50).
                        if ((this.effectScratchX[0] < this.panelWidth - 50) && (this.effectScratchX[0] > -30)) {
                            this.effectTick += 1;
                            for (int i = 0; i < memberCount; i++) {
                                if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 5, 1);
                                drawSpriteGroup(graphics, 6, i, -10, 0, 3, this.effectTick);
                            }
                            // Side 1 ends by setting attackFinished directly, and the particles keep
                            // moving on any later call.
                            if (this.effectTick > 9) {
                                this.attackFinished = true;
                            }
                        } else {
                            for (int i = 0; i < memberCount; i++) {
                                if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                            }
                        }

                        for (int i = 0; i < 30; i++) {
                            this.effectScratchX[i] -= Math.abs(this.random.nextInt() % 6) + 1;
                            this.effectScratchY[i] += Math.abs(this.random.nextInt() % 8) + 1;
                            drawSpriteGroup(graphics, 6, casterSlot, this.effectScratchX[i], this.effectScratchY[i], 4, this.frameCounter);
                        }
                        return;
                    }
                    return;
                }
                if (effectSide == 1) {
                    for (int i = 0; i < memberCount; i++) {
                        if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                            continue;
                        }
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                    }
                }
                return;
            case 8:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        if (this.effectFirstStage) {
                            // On side 0 the projectile first climbs 10 px a call until effectScratchY[0]
                            // plus the caster's y anchor is no longer positive. There is no setup
                            // step, so every slot starts at the zero left by resetEffectState().
                            if (this.effectScratchY[0] + this.partyPositions[casterSlot][1] > 0) {
                                this.effectScratchY[0] -= 10;
                                drawSpriteGroup(graphics, 5, casterSlot, -15, this.effectScratchY[0] - 20, 3, 0);
                            } else if ((this.effectScratchX[1] >= this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]) && (this.effectScratchY[1] >= this.positions[targetIndex][1] + 20)) {
                                drawSpriteGroup(graphics, 5, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 3, this.effectTick);
                                this.effectTick += 1;
                            } else {
                                // Each step adds a fixed eighth of the full distance, plus 1 on x.
                                // A target 120 px away is covered in 8 steps of 16.
                                if (this.effectScratchX[1] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]) {
                                    this.effectScratchX[1] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]) / 8 + 1;
                                }
                                if (this.effectScratchY[1] < this.positions[targetIndex][1] + 20) {
                                    this.effectScratchY[1] += (this.positions[targetIndex][1] + 20) / 8;
                                }
                                drawSpriteGroup(graphics, 5, casterSlot, this.effectScratchX[1], this.effectScratchY[0] + this.effectScratchY[1], 0, this.frameCounter);
                            }
                        }
                    } else if (effectSide == 1) {
                        if (this.effectFirstStage) {
                            // Side 1 rises above the target and then flies back to the caster. The
                            // impact starts once x is at or left of the caster's position and y is
                            // at or below it.
                            if (this.positions[targetIndex][1] + this.effectScratchY[0] + 30 > 0) {
                                this.effectScratchY[0] -= 10;
                                drawSpriteGroup(graphics, 5, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 + this.effectScratchY[0], 3, 0);
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                            } else if ((this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30 + this.effectScratchX[1] <= 0) && (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 + this.effectScratchY[0] + this.effectScratchY[1] >= 0)) {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 5, 1);
                                drawSpriteGroup(graphics, 5, casterSlot, -10, 0, 3, this.effectTick / 2);
                                this.effectTick += 1;
                            } else {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                                // The x step stays fixed at one eighth of the starting x
                                // displacement plus 30. The y step depends on effectScratchY[0], which
                                // no longer changes after the rise.
                                this.effectScratchX[1] -= (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30) / 8;
                                this.effectScratchY[1] += Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 + this.effectScratchY[0]) / 8;
                                drawMirroredSpriteGroup(graphics, 5, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30 + this.effectScratchX[1], this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 + this.effectScratchY[0] + this.effectScratchY[1], 0, this.frameCounter);
                            }
                        }
                    }

                    // The effect ends once effectTick / 2 reaches the length of group 5 row 3,
                    // which takes twice that many impact calls: 8 frames means 16 calls. During
                    // the impact, side 0 shows frame effectTick and side 1 shows effectTick / 2.
                    if (this.effectTick / 2 >= this.sprites.spriteAnimations[5][3].length) {
                        if (effectSide == 1) {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                        }
                        this.effectFirstStage = false;
                        break;
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 9:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        if (this.effectFirstStage) {
                            // Side 0 draws a column at x 75 with up to 8 sprites running down and
                            // 13 running up, 8 px apart, and the count grows with effectTick. Each
                            // x jitters by nextInt() % 10, which is -9 to 9. Slots 0 and 1 only
                            // hold that jitter here.
                            for (int i = 0; (i < this.effectTick) && (i < 8); i++) {
                                this.effectScratchX[0] = (this.random.nextInt() % 10);
                                drawSpriteGroup(graphics, 5, 1, 75 + this.effectScratchX[0], i << 3, 3, this.frameCounter + i);
                            }
                            for (int i = 0; (i < this.effectTick) && (i < 13); i++) {
                                this.effectScratchX[1] = (this.random.nextInt() % 10);
                                drawSpriteGroup(graphics, 5, 1, 75 + this.effectScratchX[1], -(i << 3), 3, this.frameCounter + i);
                            }
                            // effectTick advances only on calls where frameCounter is a multiple of
                            // 5, so the pace follows frameCounter rather than the number of calls.
                            if (this.frameCounter % 5 == 0) {
                                this.effectTick += 1;
                            }
                            // Targets show hits for effectTick 6 to 11, and side 0 ends at exactly
                            // 12 with break.
                            if ((this.effectTick < 12) && (this.effectTick > 5)) {
                                for (int i = 0; i < targetList.length; i++) {
                                    if (targetList[i] >= 0) {
                                        drawSpriteGroup(graphics, 5, casterSlot, this.positions[targetList[i]][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetList[i]][1] - this.partyPositions[casterSlot][1] + 37, 3, this.frameCounter);
                                    }
                                }
                                return;
                            }
                            if (this.effectTick == 12) {
                                this.effectFirstStage = false;
                                break;
                            }
                        }
                        return;
                    }
                    if (effectSide == 1) {
                        if (this.effectFirstStage) {
                            if (this.frameCounter % 5 == 0) {
                                this.effectTick += 1;
                            }
                            if ((this.effectTick < 12) && (this.effectTick > 5)) {
                                for (int i = 0; i < memberCount; i++) {
                                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 5, 1);
                                    drawSpriteGroup(graphics, 5, i, -10, 0, 3, this.frameCounter);
                                }
                            } else if (this.effectTick >= 12) {
                                for (int i = 0; i < memberCount; i++) {
                                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                                }
                                this.effectFirstStage = false;
                                this.attackFinished = true;
                            } else {
                                for (int i = 0; i < memberCount; i++) {
                                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                        continue;
                                    }
                                    drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                                }
                            }

                            for (int i = 0; (i < this.effectTick) && (i < 8); i++) {
                                this.effectScratchX[0] = (this.random.nextInt() % 10);
                                drawSpriteGroup(graphics, 5, 1, -20 + this.effectScratchX[0], i << 3, 3, this.frameCounter + i);
                            }
                            // This applies the same 13-sprite cap as side 0, written as an early
                            // return.
                            for (int i = 0; i < this.effectTick; i++) {
                                if (i >= 13) {
                                    return;
                                }
                                this.effectScratchX[1] = (this.random.nextInt() % 10);
                                drawSpriteGroup(graphics, 5, 1, -20 + this.effectScratchX[1], -(i << 3), 3, this.frameCounter + i);
                            }
                            return;
                        }
                        for (int i = 0; i < memberCount; i++) {
                            if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                continue;
                            }
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                        }
                        return;
                    }
                    return;
                }
                if (effectSide == 1) {
                    for (int i = 0; i < memberCount; i++) {
                        if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                            continue;
                        }
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                    }
                }
                return;
            case 10:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        if (this.effectFirstStage) {
                            if (this.effectScratchY[0] + this.partyPositions[casterSlot][1] > 0) {
                                this.effectScratchY[0] -= 10;
                                drawSpriteGroup(graphics, 5, casterSlot, -15, this.effectScratchY[0] - 20, 3, 0);
                            } else if ((this.effectScratchX[1] >= this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]) && (this.effectScratchY[1] >= this.positions[targetIndex][1] + 20)) {
                                drawSpriteGroup(graphics, 5, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 3, this.effectTick);
                                this.effectTick += 1;
                            } else {
                                if (this.effectScratchX[1] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]) {
                                    this.effectScratchX[1] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]) / 8 + 1;
                                }
                                if (this.effectScratchY[1] < this.positions[targetIndex][1] + 20) {
                                    this.effectScratchY[1] += (this.positions[targetIndex][1] + 20) / 8;
                                }
                                drawSpriteGroup(graphics, 5, casterSlot, this.effectScratchX[1], this.effectScratchY[0] + this.effectScratchY[1], 2, this.frameCounter);
                            }
                        }
                    } else if (effectSide == 1) {
                        if (this.effectFirstStage) {
                            if (this.positions[targetIndex][1] + this.effectScratchY[0] + 30 > 0) {
                                this.effectScratchY[0] -= 10;
                                drawSpriteGroup(graphics, 5, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 + this.effectScratchY[0], 3, 0);
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                            } else if ((this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30 + this.effectScratchX[1] <= 0) && (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 + this.effectScratchY[0] + this.effectScratchY[1] >= 0)) {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 5, 1);
                                drawSpriteGroup(graphics, 5, casterSlot, -10, 0, 3, this.effectTick);
                                this.effectTick += 1;
                            } else {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                                this.effectScratchX[1] -= (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30) / 8;
                                this.effectScratchY[1] += Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 + this.effectScratchY[0]) / 8;
                                drawMirroredSpriteGroup(graphics, 5, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30 + this.effectScratchX[1], this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 + this.effectScratchY[0] + this.effectScratchY[1], 2, this.frameCounter);
                            }
                        }
                    }

                    // This matches effect 8 except that the flight uses variant 2 and both sides
                    // show frame effectTick during the impact. It ends on exactly three times the
                    // length of group 5 row 3, so effectTick must start below that.
                    if (this.effectTick == this.sprites.spriteAnimations[5][3].length * 3) {
                        if (effectSide == 1) {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                        }
                        this.effectFirstStage = false;
                        break;
                    }
                    return;
                }
                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                }
                return;
            case 11:
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        if (this.effectFirstStage) {
                            // This is effect 7 with a fixed speed of 10 right and 12 down. It
                            // starts further out, at x from -50 and y from -150, with the lead at
                            // (-80, -150).
                            for (int i = 1; i < 30; i++) {
                                this.effectScratchX[i] = (-Math.abs(this.random.nextInt() % this.panelWidth) - 50);
                                this.effectScratchY[i] = (-Math.abs(this.random.nextInt() % this.panelHeight) - 150);
                            }
                            this.effectScratchX[0] = -80;
                            this.effectScratchY[0] = -150;
                            this.effectFirstStage = false;
                            return;
                        }

                        for (int i = 0; i < 30; i++) {
                            this.effectScratchX[i] += 10;
                            this.effectScratchY[i] += 12;
                            drawSpriteGroup(graphics, 5, casterSlot, this.effectScratchX[i], this.effectScratchY[i], 0, this.frameCounter);
                        }

                        // The lead moves exactly 10 px a call. Hits count up while it is inside
                        // (panelWidth - 20, panelWidth + 80), and the break needs effectTick to
                        // reach 10.
                        if ((this.effectScratchX[0] > this.panelWidth - 20) && (this.effectScratchX[0] < this.panelWidth + 80)) {
                            this.effectTick += 1;
                            for (int i = 0; i < targetList.length; i++) {
                                if (targetList[i] >= 0) {
                                    drawSpriteGroup(graphics, 5, casterSlot, this.positions[targetList[i]][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetList[i]][1] - this.partyPositions[casterSlot][1] + 37, 3, this.effectTick);
                                }
                            }
                            if (this.effectTick >= 10) {
                                break;
                            }
                            return;
                        }
                        return;
                    }
                    if (effectSide == 1) {
                        if (this.effectFirstStage) {
                            for (int i = 0; i < memberCount; i++) {
                                if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                            }
                            for (int i = 1; i < 30; i++) {
                                // Side 1 particles start between panelWidth and 2 x panelWidth - 1
                                // and move 10 left and 12 down per call.
                                this.effectScratchX[i] = (Math.abs(this.random.nextInt() % this.panelWidth) + this.panelWidth);
                                this.effectScratchY[i] = (-Math.abs(this.random.nextInt() % this.panelHeight) - 150);
                            }
                            this.effectScratchX[0] = (this.panelWidth + 80);
                            this.effectScratchY[0] = -150;
                            this.effectFirstStage = false;
                            return;
                        }
                        // The lead's hit window on side 1 is (-100, panelWidth / 2), and attackFinished
                        // is set once 10 hit calls have passed.
                        if ((this.effectScratchX[0] < this.panelWidth / 2) && (this.effectScratchX[0] > -100)) {
                            this.effectTick += 1;
                            for (int i = 0; i < memberCount; i++) {
                                if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 5, 1);
                                drawSpriteGroup(graphics, 5, i, -10, 0, 3, this.effectTick);
                            }
                            if (this.effectTick >= 10) {
                                this.attackFinished = true;
                            }
                        } else {
                            for (int i = 0; i < memberCount; i++) {
                                if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                    continue;
                                }
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                            }
                        }

                        for (int i = 0; i < 30; i++) {
                            this.effectScratchX[i] -= 10;
                            this.effectScratchY[i] += 12;
                            drawMirroredSpriteGroup(graphics, 5, casterSlot, this.effectScratchX[i], this.effectScratchY[i], 0, this.frameCounter);
                        }
                        return;
                    }
                    return;
                }
                if (effectSide == 1) {
                    for (int i = 0; i < memberCount; i++) {
                        if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                            continue;
                        }
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, 0, this.frameCounter / 2);
                    }
                }
                return;
            case 12:
                // On setup, side 0 starts the shot at the left screen edge (x = -partyPositions x of the
                // caster), on the target's row. Side 1 starts it at the right edge, 40 px up. Slot
                // 1 holds the vertical speed, starting at 3, and on side 1 slot 2 holds the caster
                // pose.
                if (this.effectFirstStage) {
                    if (effectSide == 0) {
                        this.effectScratchX[0] = (-this.partyPositions[casterSlot][0]);
                        this.effectScratchY[0] = (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1]);
                    } else if (effectSide == 1) {
                        this.effectScratchX[0] = (this.panelWidth - this.partyPositions[casterSlot][0]);
                        this.effectScratchY[0] = -40;
                        this.effectScratchX[2] = 0;
                    }
                    this.effectStep = 0;
                    this.effectFirstStage = false;
                    this.effectScratchX[1] = 3;
                }

                if (effectSide == 1) {
                    // The caster is drawn before drawCastingLeadIn is checked, so it shows even
                    // while the effect is held, in the pose set on the previous call. effectStep
                    // stays 0 in this effect, so the frame is 0.
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, this.effectScratchX[2], this.effectStep / 2);
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        this.effectScratchX[0] += 10;
                        this.effectScratchY[0] += this.effectScratchX[1];
                        // Once the shot passes 30 px below the target's top, the vertical speed
                        // flips to -3, so the path dips and rises.
                        if (this.effectScratchY[0] > this.positions[targetIndex][1] + 30 - this.partyPositions[casterSlot][1]) {
                            this.effectScratchX[1] = -3;
                        }
                        drawSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 2, this.frameCounter);
                        // The shot moves 10 px a call. The hit shows once it has travelled past
                        // the distance between the caster and target anchors, and the effect ends
                        // when x passes getWidth().
                        if (this.effectScratchX[0] <= getWidth()) {
                            if (this.effectScratchX[0] > this.partyPositions[casterSlot][0] - this.partyPositions[targetIndex][0]) {
                                drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 20, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30, 1, this.frameCounter);
                            }
                            return;
                        }
                        break;
                    }
                    if (effectSide == 1) {
                        this.effectScratchX[0] -= 10;
                        this.effectScratchY[0] += this.effectScratchX[1];
                        if (this.effectScratchY[0] > -10) {
                            this.effectScratchX[1] = -3;
                        }
                        drawMirroredSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 2, this.frameCounter);
                        if (this.effectScratchX[0] >= -this.partyPositions[casterSlot][0] - 20) {
                            // The caster takes pose 5 while the shot is within 60 px left of its
                            // anchor, and pose 0 otherwise. The effect ends when x falls below
                            // -partyPositions x - 20.
                            if ((this.effectScratchX[0] < 0) && (this.effectScratchX[0] >= -60)) {
                                this.effectScratchX[2] = 5;
                                drawMirroredSpriteGroup(graphics, 13, casterSlot, -10, 0, 1, this.frameCounter);
                            } else {
                                this.effectScratchX[2] = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
                return;
            case 13:
                if (this.effectFirstStage) {
                    if (effectSide == 1) {
                        // Three shots in slots 0 to 2 share slot 3 as their vertical speed. On
                        // side 1, slot 4 holds the caster pose.
                        for (int i = 0; i < 3; i++) {
                            this.effectScratchX[i] = (this.panelWidth - this.partyPositions[casterSlot][0]);
                            this.effectScratchY[i] = -30;
                        }
                        this.effectScratchX[4] = 0;
                    } else if (effectSide == 0) {
                        for (int i = 0; i < 3; i++) {
                            this.effectScratchX[i] = (-this.partyPositions[casterSlot][0]);
                            this.effectScratchY[i] = (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1]);
                        }
                    }
                    this.effectStep = 0;
                    this.effectScratchX[3] = 3;
                    this.effectFirstStage = false;
                }

                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, this.effectScratchX[4], this.effectStep / 2);
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        for (int i = 0; i < 3; i++) {
                            // nextInt() % 4 is -3 to 3, so each shot moves 7 to 13 px across, and
                            // its vertical step wobbles by up to 3.
                            this.effectScratchX[i] += (10 + this.random.nextInt() % 4);
                            this.effectScratchY[i] += (this.effectScratchX[3] + this.random.nextInt() % 4);
                        }
                        // Once shot 0 passes 35 px below the target's top, the vertical speed
                        // flips from 3 to -12.
                        if (this.effectScratchY[0] > this.positions[targetIndex][1] + 35 - this.partyPositions[casterSlot][1]) {
                            this.effectScratchX[3] = -12;
                        }
                        drawSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] + 24, this.effectScratchY[0] - 10, 2, this.frameCounter);
                        drawSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[1], this.effectScratchY[1], 2, this.frameCounter + 1);
                        drawSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[2], this.effectScratchY[2] - 20, 2, this.frameCounter);
                        // Side 0 ends when shot 2 passes getWidth(), and the hit shows once shot 1
                        // has passed the target.
                        if (this.effectScratchX[2] <= getWidth()) {
                            if (this.effectScratchX[1] > this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]) {
                                drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 20, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30, 1, this.frameCounter);
                            }
                            return;
                        }
                        break;
                    }
                    if (effectSide == 1) {
                        for (int i = 0; i < 3; i++) {
                            this.effectScratchX[i] -= (10 + this.random.nextInt() % 4);
                            this.effectScratchY[i] += (this.effectScratchX[3] + this.random.nextInt() % 4);
                        }
                        if (this.effectScratchY[0] > 5) {
                            this.effectScratchX[3] = -12;
                        }
                        drawMirroredSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] + 24, this.effectScratchY[0] - 10, 2, this.frameCounter);
                        drawMirroredSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[1], this.effectScratchY[1], 2, this.frameCounter + 1);
                        drawMirroredSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[2], this.effectScratchY[2] - 20, 2, this.frameCounter);
                        // Side 1 tracks shot 1: pose 5 while it is within 60 px left of the
                        // anchor. The effect ends once the shot is beyond -partyPositions x - 30.
                        if (this.effectScratchX[1] >= -this.partyPositions[casterSlot][0] - 30) {
                            if ((this.effectScratchX[1] < 0) && (this.effectScratchX[1] >= -60)) {
                                this.effectScratchX[4] = 5;
                                drawMirroredSpriteGroup(graphics, 13, casterSlot, -10, 0, 1, this.frameCounter);
                            } else {
                                this.effectScratchX[4] = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
                return;
            case 14:
                if (this.effectFirstStage) {
                    if (effectSide == 0) {
                        this.effectScratchY[0] = (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30);
                        this.effectScratchX[0] = (-this.partyPositions[casterSlot][0]);
                    } else if (effectSide == 1) {
                        this.effectScratchY[0] = 0;
                        this.effectScratchX[0] = (this.panelWidth - this.partyPositions[casterSlot][0]);
                        this.effectScratchX[1] = 0;
                    }
                    this.effectStep = 0;
                    this.effectFirstStage = false;
                }

                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, this.effectScratchX[1], this.effectStep / 2);
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        this.effectScratchX[0] += 15;
                        // The trail has (effectTick - 24) / 3 segments, 40 px apart. Any start
                        // below 45 gives fewer than 7, so effectTick is forced to 42, and (42 - 24)
                        // / 3 = 6. The trail therefore stays 6 segments long on every call.
                        if ((this.effectTick - 24) / 3 < 7) {
                            this.effectTick = 42;
                        }
                        for (int i = 0; i < (this.effectTick - 24) / 3; i++) {
                            drawSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] - i * 40, this.effectScratchY[0], 0, this.frameCounter + i);
                        }
                        // The head moves 15 px a call and the effect ends after it passes 2 x
                        // panelWidth. The hit test compares against partyPositions indexed by the target
                        // slot, not positions.
                        if (this.effectScratchX[0] <= this.panelWidth << 1) {
                            if (this.effectScratchX[0] > this.partyPositions[targetIndex][0]) {
                                drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 20, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30, 1, this.frameCounter);
                            }
                            return;
                        }
                        break;
                    }
                    if (effectSide == 1) {
                        this.effectScratchX[0] -= 15;
                        if ((this.effectTick - 24) / 3 < 7) {
                            this.effectTick = 42;
                        }
                        for (int i = 0; i < (this.effectTick - 24) / 3; i++) {
                            drawMirroredSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] + i * 40, this.effectScratchY[0], 0, this.frameCounter + i);
                        }
                        // The caster takes pose 5 while the head is within 80 px left of its
                        // anchor.
                        if (this.effectScratchX[0] >= -this.partyPositions[casterSlot][0] - 30) {
                            if ((this.effectScratchX[0] < 0) && (this.effectScratchX[0] >= -80)) {
                                drawMirroredSpriteGroup(graphics, 13, casterSlot, -10, 0, 1, this.frameCounter);
                                this.effectScratchX[1] = 5;
                            } else {
                                this.effectScratchX[1] = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
                return;
            case 15:
                if (this.effectFirstStage) {
                    if (effectSide == 0) {
                        this.effectScratchY[0] = (-this.partyPositions[casterSlot][1] + 60);
                        this.effectScratchX[0] = (-this.partyPositions[casterSlot][0]);
                    } else if (effectSide == 1) {
                        this.effectScratchY[0] = (-this.partyPositions[casterSlot][1] + 60);
                        this.effectScratchX[0] = (this.panelWidth - this.partyPositions[casterSlot][0]);
                        this.effectScratchX[1] = 0;
                    }
                    this.effectStep = 0;
                    this.effectFirstStage = false;
                }

                // On side 1, every call draws each member whose field 8 is not 6, in the pose held
                // in slot 1.
                if (effectSide == 1) {
                    for (int i = 0; i < memberCount; i++) {
                        if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                            continue;
                        }
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, this.effectScratchX[1], this.effectStep / 2);
                    }
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        this.effectScratchX[0] += 10;
                        if ((this.effectTick - 24) / 3 < 7) {
                            this.effectTick = 42;
                        }
                        // Three rows of the same 6-segment trail are drawn, each row 60 px further
                        // back and 40 px lower.
                        for (int i = 0; i < (this.effectTick - 24) / 3; i++) {
                            drawSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] - i * 40, this.effectScratchY[0], 0, this.frameCounter + i);
                            drawSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] - 60 - i * 40, this.effectScratchY[0] + 40, 0, this.frameCounter + i + 1);
                            drawSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] - 120 - i * 40, this.effectScratchY[0] + 80, 0, this.frameCounter + i + 2);
                        }
                        // The effect ends once the last row (head - 120) passes panelWidth. Each
                        // target shows its hit once the head has passed its positions x.
                        if (this.effectScratchX[0] - 120 <= this.panelWidth) {
                            for (int i = 0; i < targetList.length; i++) {
                                if ((targetList[i] >= 0) && (this.effectScratchX[0] > this.positions[targetList[i]][0])) {
                                    drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetList[i]][0] - this.partyPositions[casterSlot][0] + 20, this.positions[targetList[i]][1] - this.partyPositions[casterSlot][1] + 30, 1, this.frameCounter);
                                }
                            }
                            return;
                        }
                        break;
                    }
                    if (effectSide == 1) {
                        this.effectScratchX[0] -= 10;
                        if ((this.effectTick - 24) / 3 < 7) {
                            this.effectTick = 42;
                        }
                        for (int i = 0; i < (this.effectTick - 24) / 3; i++) {
                            drawMirroredSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] + i * 40, this.effectScratchY[0], 0, this.frameCounter + i);
                            drawMirroredSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] + 60 + i * 40, this.effectScratchY[0] + 40, 0, this.frameCounter + i + 1);
                            drawMirroredSpriteGroup(graphics, 7, casterSlot, this.effectScratchX[0] + 120 + i * 40, this.effectScratchY[0] + 80, 0, this.frameCounter + i + 2);
                        }
                        // While the head is within 120 px left of the anchor, every member whose
                        // field 8 is not 6 takes pose 5 and shows a hit. The effect ends beyond
                        // -partyPositions x - 140.
                        if (this.effectScratchX[0] >= -this.partyPositions[casterSlot][0] - 140) {
                            if ((this.effectScratchX[0] < 0) && (this.effectScratchX[0] >= -120)) {
                                this.effectScratchX[1] = 5;
                                for (int i = 0; i < memberCount; i++) {
                                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] != 6) {
                                        drawMirroredSpriteGroup(graphics, 13, i, -10, 0, 1, this.frameCounter);
                                    }
                                }
                            } else {
                                this.effectScratchX[1] = 0;
                            }
                            return;
                        }
                        break;
                    }
                }
                return;
            case 16:
                if (this.effectFirstStage) {
                    this.effectScratchY[0] = -40;
                    this.effectScratchX[0] = -15;
                    this.effectStep = 0;
                    this.effectFirstStage = false;
                }

                // The phases depend on effectStep, which this effect zeroes but does not advance.
                // Below 36 the sprite drops 4 px a call from -40 and stops at -4, but only while
                // frameCounter is not 0. From 36 to 60 sparkles show, and above that the heal is
                // applied.
                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectStep < 36) {
                        if ((this.effectScratchY[0] < -5) && (this.frameCounter != 0)) {
                            this.effectScratchY[0] += 4;
                            drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 0, 0);
                        } else {
                            drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 0, this.frameCounter);
                        }
                        return;
                    }
                    if (this.effectStep < 61) {
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0] - 25 + 15, this.effectScratchY[0] - 20, 0, this.frameCounter);
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0] - 10 + 15, this.effectScratchY[0] - 10, 0, this.frameCounter);
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0] + 15, this.effectScratchY[0] - 15, 1, this.frameCounter);

                        // effectStep % 9 cycles the sparkle: 0 to 3 draws a sprite, 4 to 6 a red
                        // circle 20 px wide, and 7 to 8 one 25 px wide.
                        if (this.effectStep % 9 < 4) {
                            drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0] - 15 + 15, this.effectScratchY[0], 1, this.frameCounter);
                        } else if (this.effectStep % 9 < 7) {
                            graphics.setColor(16711680);
                            graphics.drawArc(this.partyPositions[casterSlot][0] - 20, this.partyPositions[casterSlot][1] - 20, 20, 20, 0, 360);
                            graphics.setColor(0);
                        } else {
                            graphics.setColor(16711680);
                            graphics.drawArc(this.partyPositions[casterSlot][0] - 25, this.partyPositions[casterSlot][1] - 25, 25, 25, 0, 360);
                            graphics.setColor(0);
                        }
                        return;
                    }
                    // Heals by half of the current value, capped at the maximum.
                    if (GameDataTables.effectiveStats[GameDataTables.partyOrder[casterSlot]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[casterSlot]][1] > GameDataTables.currentStats[GameDataTables.partyOrder[casterSlot]][1] / 2) {
                        // With a maximum of 100 and a current 40, the missing 60 exceeds half of
                        // 40, so the value becomes 60. With a current 70, the missing 30 does not
                        // exceed 35, so it is set to 100. A current 0 or 1 stays as it is, because
                        // half of it rounds to 0.
                        GameDataTables.currentStats[GameDataTables.partyOrder[casterSlot]][1] += GameDataTables.currentStats[GameDataTables.partyOrder[casterSlot]][1] / 2;
                    } else {
                        GameDataTables.currentStats[GameDataTables.partyOrder[casterSlot]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[casterSlot]][1];
                    }
                    // The effect ends by setting attackFinished and returning. Every call that reaches
                    // this point applies the heal again.
                    this.attackFinished = true;
                    return;
                }
                return;
            case 17:
                if (this.effectFirstStage) {
                    this.effectStep = 0;
                    this.effectScratchY[3] = -40;
                    this.effectScratchX[3] = -15;
                    this.effectFirstStage = false;
                }

                // Every member other than the caster is drawn in its field 8 pose at frame
                // effectStep, or frame 2 when field 8 is 6.
                for (int i = 0; i < memberCount; i++) {
                    if (i != casterSlot) {
                        if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[i]][8], 2);
                        } else {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[i]][8], this.effectStep);
                        }
                    }
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectStep < 36) {
                        if ((this.effectScratchY[3] < -5) && (this.frameCounter != 0)) {
                            this.effectScratchY[3] += 4;
                            for (int i = 0; i < memberCount; i++) {
                                drawSpriteGroup(graphics, 10, i, -10, this.effectScratchY[3], 1, 0);
                            }
                        } else {
                            for (int i = 0; i < memberCount; i++) {
                                drawSpriteGroup(graphics, 10, i, -10, 0, 1, this.frameCounter);
                            }
                        }
                        return;
                    }
                    if (this.effectStep < 61) {
                        for (int i = 0; i < memberCount; i++) {
                            // Member i's sparkle is shifted 7 px left and 5 px up per index.
                            drawSpriteGroup(graphics, 10, i, -i * 7 - 10, -i * 5, 0, this.frameCounter + i);

                            if (this.effectStep % 9 < 4) {
                                drawSpriteGroup(graphics, 10, i, -i * 7, -i * 5 + 10, 1, this.frameCounter);
                            } else if (this.effectStep % 9 < 7) {
                                graphics.setColor(16711680);
                                graphics.drawArc(this.partyPositions[i][0] - 20, this.partyPositions[i][1] - 20, 20, 20, 0, 360);
                                graphics.setColor(0);
                            } else {
                                graphics.setColor(16711680);
                                graphics.drawArc(this.partyPositions[i][0] - 25, this.partyPositions[i][1] - 25, 25, 25, 0, 360);
                                graphics.setColor(0);
                            }
                        }
                        return;
                    }
                    // Every visited member is healed by the same rule as effect 16, including
                    // members whose field 8 is 6.
                    for (int i = 0; i < memberCount; i++) {
                        if (GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1] - GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] > GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] / 2) {
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] += GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] / 2;
                        } else {
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                        }
                    }
                    break;
                }
                return;
            case 18:
                if (this.effectFirstStage) {
                    this.effectScratchY[0] = -40;
                    this.effectScratchX[0] = -15;
                    this.effectStep = 0;
                    this.effectFirstStage = false;
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    // Once effectStep passes 46, every member whose field 8 is not 6 is set to full
                    // (effectiveStats field 1). Effects 19 and 20 repeat this with pose 1, and 21
                    // also draws over every member.
                    if (this.effectStep > 46) {
                        for (int i = 0; i < memberCount; i++) {
                            if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                continue;
                            }
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                        }
                        break;
                    }
                    if ((this.effectScratchY[0] < -5) && (this.frameCounter != 0)) {
                        this.effectScratchY[0] += 4;
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 0, 0);
                    } else {
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 0, this.frameCounter);
                    }
                }
                return;
            case 19:
                if (this.effectFirstStage) {
                    this.effectScratchY[0] = -40;
                    this.effectScratchX[0] = -15;
                    this.effectFirstStage = false;
                    this.effectStep = 0;
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectStep > 46) {
                        for (int i = 0; i < memberCount; i++) {
                            if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                continue;
                            }
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                        }
                        break;
                    }
                    if ((this.effectScratchY[0] < -5) && (this.frameCounter != 0)) {
                        this.effectScratchY[0] += 4;
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 1, 0);
                    } else {
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 1, this.frameCounter);
                    }
                }
                return;
            case 20:
                if (this.effectFirstStage) {
                    this.effectScratchY[0] = -40;
                    this.effectScratchX[0] = -15;
                    this.effectFirstStage = false;
                    this.effectStep = 0;
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectStep > 46) {
                        for (int i = 0; i < memberCount; i++) {
                            if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                continue;
                            }
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                        }
                        break;
                    }
                    if ((this.effectScratchY[0] < -5) && (this.frameCounter != 0)) {
                        this.effectScratchY[0] += 4;
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 1, 0);
                    } else {
                        drawSpriteGroup(graphics, 10, casterSlot, this.effectScratchX[0], this.effectScratchY[0], 1, this.frameCounter);
                    }
                }
                return;
            case 21:
                if (this.effectFirstStage) {
                    this.effectScratchY[0] = -40;
                    this.effectScratchX[0] = -15;
                    this.effectFirstStage = false;
                    this.effectStep = 0;
                }

                for (int i = 0; i < memberCount; i++) {
                    if (i != casterSlot) {
                        if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[i]][8], 2);
                        } else {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[i]][8], this.effectStep);
                        }
                    }
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (this.effectStep > 46) {
                        for (int i = 0; i < memberCount; i++) {
                            if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                                continue;
                            }
                            GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1];
                        }
                        break;
                    }
                    if ((this.effectScratchY[0] < -5) && (this.frameCounter != 0)) {
                        this.effectScratchY[0] += 4;
                        for (int i = 0; i < memberCount; i++) {
                            drawSpriteGroup(graphics, 10, i, -10, this.effectScratchY[0], 1, 0);
                        }
                    } else {
                        for (int i = 0; i < memberCount; i++) {
                            drawSpriteGroup(graphics, 10, i, -10, 0, 1, this.frameCounter);
                        }
                    }
                }
                return;
            case 22:
                if (this.effectFirstStage) {
                    this.effectFirstStage = false;
                    this.effectStep = 0;
                }

                // j defaults to 2 and takes the last member whose field 8 is 6, the one revived
                // below; fallen members are drawn only while effectStep - 24 < 12.
                int j = 2;
                for (int i = 0; i < memberCount; i++) {
                    if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][8] == 6) {
                        j = i;
                        if (this.effectStep - 24 < 12) {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 0, GameDataTables.currentStats[GameDataTables.partyOrder[i]][8], 2);
                        }
                    }
                }

                drawSpriteGroup(graphics, GameDataTables.partyOrder[j], j, 0, 0, 6, 2);

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    // On revival, field 8 is set to 0 and field 1 to full. memberKnockedOut is then
                    // recomputed, and is true only if some member still has field 8 equal to 6.
                    if (this.effectStep - 24 > 13) {
                        GameDataTables.currentStats[GameDataTables.partyOrder[j]][8] = 0;
                        GameDataTables.currentStats[GameDataTables.partyOrder[j]][1] = GameDataTables.effectiveStats[GameDataTables.partyOrder[j]][1];

                        GameDataTables.memberKnockedOut = false;
                        for (int m = 0; m < memberCount; m++) {
                            if (GameDataTables.currentStats[GameDataTables.partyOrder[m]][8] == 6) {
                                GameDataTables.memberKnockedOut = true;
                            }
                        }
                        break;
                    }
                    // Two outer white bars appear after step 3, two inner ones after step 6, and a
                    // solid block for steps 10 and 11. The colour is left white afterwards.
                    if (this.effectStep - 24 > 3) {
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(this.partyPositions[j][0] - 30, 0, 3, this.partyPositions[j][1] + 6);
                        graphics.fillRect(this.partyPositions[j][0] - 3, 0, 3, this.partyPositions[j][1] + 6);
                    }
                    if (this.effectStep - 24 > 6) {
                        graphics.fillRect(this.partyPositions[j][0] - 20, 0, 3, this.partyPositions[j][1] + 10);
                        graphics.fillRect(this.partyPositions[j][0] - 11, 0, 3, this.partyPositions[j][1] + 10);
                    }
                    if ((this.effectStep - 24 > 9) && (this.effectStep - 24 < 12)) {
                        graphics.fillRect(this.partyPositions[j][0] - 30, 5, 27, this.partyPositions[j][1]);
                    }
                }
                return;
            case 23:
                if (this.effectFirstStage) {
                    if (effectSide == 0) {
                        this.effectScratchX[0] = -10;
                        this.effectScratchY[0] = -45;
                    } else if (effectSide == 1) {
                        this.effectScratchX[0] = (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30);
                        this.effectScratchY[0] = (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1]);
                        this.effectScratchX[2] = 0;
                    }
                    this.effectScratchX[1] = 0;
                    this.effectScratchY[1] = 0;
                    this.effectStep = 0;
                    this.effectTick = 0;
                    this.effectFirstStage = false;
                }

                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, this.effectScratchX[2], this.effectStep / 2);
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        if (this.effectScratchX[1] > this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 55) {
                            break;
                        }

                        // The charge is staged on effectStep - 24: below 10 the shot flickers between
                        // frames 0 and 1 with frameCounter, at 10 to 11 it uses frame 2, and from
                        // 12 it uses frame 3 and moves. effectStep is zeroed in setup and not
                        // advanced in this effect.
                        if (this.effectStep - 24 < 10) {
                            this.effectTick = (this.frameCounter % 2);
                        } else if (this.effectStep - 24 < 12) {
                            this.effectTick = 2;
                        } else {
                            this.effectTick = 3;
                            // Each move adds one eighth of the gap between the start and the
                            // target, so the shot arrives in 8 steps. It is drawn until 22 px past
                            // the target x, then the hit shows, and the effect ends 55 px past.
                            this.effectScratchX[1] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - this.effectScratchX[0]) / 8;
                            this.effectScratchY[1] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] - this.effectScratchY[0] + 20) / 8;
                        }

                        if (this.effectScratchX[1] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 22) {
                            drawSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[1], this.effectScratchY[0] + this.effectScratchY[1], 0, this.effectTick);
                        } else {
                            drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 25, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 35, 0, this.frameCounter);
                        }
                        return;
                    }
                    if (effectSide == 1) {
                        if (this.effectScratchX[1] < -this.effectScratchX[0] - 80) {
                            break;
                        }

                        if (this.effectStep - 24 < 10) {
                            this.effectTick = (this.frameCounter % 2);
                        } else if (this.effectStep - 24 < 12) {
                            this.effectTick = 2;
                        } else {
                            this.effectTick = 3;
                            // Side 1 starts at the target and moves back by one eighth of that
                            // start offset per call.
                            this.effectScratchX[1] -= this.effectScratchX[0] / 8;
                            this.effectScratchY[1] -= this.effectScratchY[0] / 8;
                        }

                        // The shot is drawn while it is still right of the caster anchor, then the
                        // hit plays on the caster. Pose 5 lasts for the first 60 px past the
                        // anchor, and the effect ends 80 px past.
                        if (this.effectScratchX[1] > -this.effectScratchX[0]) {
                            drawMirroredSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[1], this.effectScratchY[0] + this.effectScratchY[1], 0, this.effectTick);
                        } else {
                            drawMirroredSpriteGroup(graphics, 13, casterSlot, -10, 0, 0, this.frameCounter);
                            if (this.effectScratchX[1] > -this.effectScratchX[0] - 60) {
                                this.effectScratchX[2] = 5;
                            } else {
                                this.effectScratchX[2] = 0;
                            }
                        }
                        return;
                    }
                }
                return;
            case 24:
                if (this.effectFirstStage) {
                    if (effectSide == 0) {
                        this.effectScratchX[0] = -10;
                        this.effectScratchY[0] = -45;
                    } else if (effectSide == 1) {
                        this.effectScratchX[0] = (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30);
                        this.effectScratchY[0] = (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1]);
                        this.effectScratchX[5] = 0;
                    }
                    // Four shots fly together: slot 4 leads and slots 1 to 3 follow. On side 1,
                    // slot 5 holds the caster pose.
                    this.effectScratchX[4] = 0;
                    this.effectScratchY[4] = 0;

                    for (int i = 1; i < 4; i++) {
                        this.effectScratchX[i] = 0;
                        this.effectScratchY[i] = 0;
                    }

                    this.effectStep = 0;
                    this.effectTick = 0;
                    this.effectFirstStage = false;
                }

                if (effectSide == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, this.effectScratchX[5], this.effectStep / 2);
                }

                if (!drawCastingLeadIn(graphics, effectSide)) {
                    if (effectSide == 0) {
                        // Side 0 ends once the lead is 75 px past the target's relative x.
                        if (this.effectScratchX[4] > this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 75) {
                            break;
                        }

                        if (this.effectStep - 24 < 10) {
                            this.effectTick = (this.frameCounter % 2);
                        } else if (this.effectStep - 24 < 12) {
                            this.effectTick = 2;
                        } else {
                            this.effectTick = 3;

                            this.effectScratchX[4] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - this.effectScratchX[0]) / 8;
                            this.effectScratchY[4] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] - this.effectScratchY[0] + 20) / 8;

                            // Relative to the lead, shots 1 and 2 spread 3 px left and right per
                            // step, and shots 1 to 3 rise 1, 1 and 3 px per step.
                            this.effectScratchX[1] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - this.effectScratchX[0]) / 8 - 3;
                            this.effectScratchX[2] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - this.effectScratchX[0]) / 8 + 3;
                            this.effectScratchX[3] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - this.effectScratchX[0]) / 8;

                            this.effectScratchY[1] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] - this.effectScratchY[0] + 20) / 8 - 1;
                            this.effectScratchY[2] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] - this.effectScratchY[0] + 20) / 8 - 1;
                            this.effectScratchY[3] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] - this.effectScratchY[0] + 20) / 8 - 3;
                        }

                        if (this.effectScratchX[4] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 22) {
                            drawSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[4], this.effectScratchY[0] + this.effectScratchY[4], 0, this.effectTick);
                            drawSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[1] + 24, this.effectScratchY[0] + this.effectScratchY[1] + 12, 0, this.effectTick);
                            drawSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[2] - 24, this.effectScratchY[0] + this.effectScratchY[2] + 12, 0, this.effectTick);
                            drawSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[3], this.effectScratchY[0] + this.effectScratchY[3] + 24, 0, this.effectTick);
                        } else {
                            drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 25, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 35, 2, this.frameCounter);
                        }
                        return;
                    }
                    if (effectSide == 1) {
                        // Side 1 ends once the lead is 120 px beyond its start offset.
                        if (this.effectScratchX[4] < -this.effectScratchX[0] - 120) {
                            break;
                        }

                        if (this.effectStep - 24 < 10) {
                            this.effectTick = (this.frameCounter % 2);
                        } else if (this.effectStep - 24 < 12) {
                            this.effectTick = 2;
                        } else {
                            this.effectTick = 3;

                            this.effectScratchX[4] -= this.effectScratchX[0] / 8;
                            this.effectScratchY[4] -= (this.effectScratchY[0] + 20) / 8;

                            this.effectScratchX[1] -= this.effectScratchX[0] / 8 + 3;
                            this.effectScratchX[2] -= this.effectScratchX[0] / 8 - 3;
                            this.effectScratchX[3] -= this.effectScratchX[0] / 8;

                            this.effectScratchY[1] -= (this.effectScratchY[0] + 20) / 8 + 1;
                            this.effectScratchY[2] -= (this.effectScratchY[0] + 20) / 8 + 1;
                            this.effectScratchY[3] -= (this.effectScratchY[0] + 20) / 8 + 3;
                        }

                        if (this.effectScratchX[4] > -this.effectScratchX[0] - 20) {
                            drawMirroredSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[4], this.effectScratchY[0] + this.effectScratchY[4], 0, this.effectTick);
                            drawMirroredSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[1] + 24, this.effectScratchY[0] + this.effectScratchY[1] + 12, 0, this.effectTick);
                            drawMirroredSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[2] - 24, this.effectScratchY[0] + this.effectScratchY[2] + 12, 0, this.effectTick);
                            drawMirroredSpriteGroup(graphics, 9, casterSlot, this.effectScratchX[0] + this.effectScratchX[3], this.effectScratchY[0] + this.effectScratchY[3] + 24, 0, this.effectTick);
                        } else {
                            if (this.effectScratchX[4] > -this.effectScratchX[0] - 80) {
                                this.effectScratchX[5] = 5;
                            } else {
                                this.effectScratchX[5] = 0;
                            }
                            drawMirroredSpriteGroup(graphics, 13, casterSlot, -10, 0, 2, this.frameCounter);
                        }
                        return;
                    }
                }
                return;
            case 25:
                // effectStep counts calls, and the first 10 show the charge-up (group 4 variant 2).
                // Effects 25 to 29 share this pattern, and effect 34 uses a 5-call version. None
                // of them has a setup step, so effectStep and effectTick must start at 0 from resetEffectState().
                this.effectStep += 1;

                if (this.effectStep <= 10) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 3, 0);
                    drawSpriteGroup(graphics, 4, casterSlot, 0, 0, 2, this.effectStep);
                    return;
                }
                // Slot 10 is the phase flag. In phase 0 the caster rises 15 px a call with two
                // afterimages 15 and 30 px below. The flag switches to 1 once effectScratchY[0] plus the
                // target's partyPositions y is below -30, and nothing here sets it back.
                if (this.effectScratchY[0] + this.partyPositions[targetIndex][1] < -30) {
                    this.effectScratchX[10] = 1;
                }

                if (this.effectScratchX[10] == 0) {
                    this.effectScratchY[0] -= 15;
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0] + 30, 3, 1);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0] + 15, 3, 1);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 3, 1);
                    return;
                }
                if (this.effectScratchX[10] == 1) {
                    // Phase 1 snaps x over the target and drops 15 px a call until it reaches the
                    // target's row.
                    if (this.effectScratchY[0] < this.positions[targetIndex][1] - this.partyPositions[casterSlot][1]) {
                        this.effectScratchX[0] = (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]);
                        this.effectScratchY[0] += 15;
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0] + 30, 4, 3);
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0] + 15, 4, 3);
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 4, 3);
                        return;
                    }

                    this.effectTick += 1;
                    // The impact then lasts 13 calls, using group 11 at frame effectTick / 2,
                    // before the break.
                    if (this.effectTick <= 13) {
                        this.effectScratchY[0] = (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37);
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 3, 3);
                        drawSpriteGroup(graphics, 11, 1, this.effectScratchX[0], this.effectScratchY[0] + 15, 1, this.effectTick / 2);
                        return;
                    }

                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                    this.effectFirstStage = false;
                    break;
                }
                return;
            case 26:
                this.effectStep += 1;

                if (this.effectStep <= 10) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 3, 0);
                    drawSpriteGroup(graphics, 4, casterSlot, 0, 0, 2, this.effectStep);
                    return;
                }
                this.effectTick += 1;

                // effectTick also advances in the hit call below, so from tick 2 it grows by 2 per
                // call. With a 6-frame row (limit 12), the checked values are 1, 2, 4, 6, 8 and
                // 10: six drawing calls, and the seventh call ends the effect.
                if (this.effectTick < this.sprites.spriteAnimations[12][0].length << 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 12, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 3, 4);
                    drawSpriteGroup(graphics, 12, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0], this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 0, this.effectTick / 2);
                    if (this.effectTick >= 2) {
                        // The hit frame is taken from the value before this increment, so it runs
                        // 1, 2, 3, 4, 5 alongside group 12.
                        drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 33, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 1, this.effectTick++ / 2);
                    }
                    return;
                }
                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                this.effectFirstStage = false;
                break;
            case 27:
                this.effectStep += 1;

                if (this.effectStep <= 10) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 3, 0);
                    drawSpriteGroup(graphics, 4, casterSlot, 0, 0, 2, this.effectStep);
                    return;
                }

                // The caster dashes right 8 px a call with two afterimages until effectScratchX[0]
                // reaches panelWidth - positions x + 65. Slot 2 holds -50 as the start of the
                // later slide back.
                if (this.effectScratchX[0] < this.panelWidth - this.positions[targetIndex][0] + 65) {
                    this.effectScratchX[2] = -50;
                    this.effectScratchX[0] += 8;
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0] - 30, this.effectScratchY[0], 3, 1);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0] - 15, this.effectScratchY[0], 3, 1);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 3, 1);
                    return;
                }

                // The slash sprites are timed on frameCounter, not on the number of calls. The
                // first set grows to 5 sprites from frameCounter 32. The hit and slide-back branch
                // starts only once (frameCounter - 30) / 2 reaches 19, which is frameCounter 68.
                if ((this.frameCounter - 30) / 2 < 19) {
                    for (int i = 0; (i < (this.frameCounter - 30) / 2) && (i < 5); i++) {
                        drawSpriteGroup(graphics, 5, casterSlot, this.effectScratchX[1] + i * 20 + 22, this.effectScratchY[1] + (i << 3) + 30, 3, this.frameCounter + i);
                    }
                } else {
                    if (this.effectTick < 10) {
                        for (int i = 0; i < targetList.length; i++) {
                            if (targetList[i] >= 0) {
                                drawSpriteGroup(graphics, 5, casterSlot, this.positions[targetList[i]][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetList[i]][1] - this.partyPositions[casterSlot][1] + 37, 3, this.effectTick);
                            }
                        }
                    }

                    this.effectTick += 1;
                    if (this.effectTick < 10) {
                        // From hit tick 3 the caster slides back from -50 at 10 px a call and is
                        // in place after 5 steps. At tick 10 attackFinished is set.
                        if (this.effectTick >= 3) {
                            this.effectScratchX[2] += 10;
                            if (this.effectScratchX[2] < 0) {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[2], 0, 3, 1);
                            } else {
                                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 3, 0);
                            }
                        }
                    } else {
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                        this.effectFirstStage = false;
                        this.attackFinished = true;
                    }
                }

                // The second set (up to 4 sprites) shows for frameCounter 42 to 67, and the third
                // set (up to 5) for 52 to 67. All three stop at 68, when the hit branch takes
                // over.
                if ((this.frameCounter - 40) / 2 < 14) {
                    for (int i = 0; (i < (this.frameCounter - 40) / 2) && (i < 4); i++) {
                        drawSpriteGroup(graphics, 5, casterSlot, this.effectScratchX[1] - i * 20 + 115, this.effectScratchY[1] - i * 28 + 25, 3, this.frameCounter + i);
                    }
                }

                if ((this.frameCounter - 50) / 2 < 9) {
                    for (int i = 0; i < (this.frameCounter - 50) / 2; i++) {
                        if (i >= 5) {
                            return;
                        }
                        drawSpriteGroup(graphics, 5, casterSlot, this.effectScratchX[1] + 55, this.effectScratchY[1] + i * 30 - 25, 3, this.frameCounter + i);
                    }
                }
                return;
            case 28:
                this.effectStep += 1;

                if (this.effectStep <= 10) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 3, 0);
                    drawSpriteGroup(graphics, 4, casterSlot, 0, 0, 2, this.effectStep);
                    return;
                }
                this.effectTick += 1;

                // This matches effect 26 but the limit is 4 x the length of group 12 row 0 and
                // group 7 is drawn. With the double increment, a 6-frame row gives 12 drawing
                // calls.
                if (this.effectTick < this.sprites.spriteAnimations[12][0].length << 2) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 12, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 3, 4);
                    drawSpriteGroup(graphics, 7, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 40, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37, 0, this.effectTick / 2);
                    if (this.effectTick >= 2) {
                        drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 25, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30, 6, this.effectTick++ / 2);
                    }
                    return;
                }
                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                this.effectFirstStage = false;
                break;
            case 29:
                this.effectStep += 1;

                // Alternates the two lightning patterns on every frame.
                if (this.effectScratchX[1] == 0) {
                    this.effectScratchX[1] = 1;
                } else if (this.effectScratchX[1] == 1) {
                    this.effectScratchX[1] = 0;
                }

                if (this.effectStep <= 10) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 3, 0);
                    drawSpriteGroup(graphics, 4, casterSlot, 0, 0, 2, this.effectStep);
                    // The target image is drawn uncentred at positions, because the shared target
                    // pass skips effect 29. targetIndex also indexes targetList here, so that
                    // entry must not be negative.
                    graphics.drawImage(spriteImages[targetList[targetIndex]], this.positions[targetIndex][0], this.positions[targetIndex][1], 0);
                    return;
                }
                this.effectTick += 1;

                // For the first 5 ticks after the charge-up, the caster lunges at the target while
                // slots 2 to 6 are prepared for the later sequence.
                if (this.effectTick < 6) {
                    this.effectScratchX[0] = (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]);
                    this.effectScratchY[0] = (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37);
                    this.effectScratchX[2] = -55;
                    this.effectScratchY[2] = 50;
                    this.effectScratchX[3] = 140;
                    this.effectScratchY[3] = 50;
                    this.effectScratchX[4] = (this.effectScratchX[5] = 70 + this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]);
                    this.effectScratchY[4] = (this.effectScratchY[5] = 70 + this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]);
                    this.effectScratchY[6] = (-this.partyPositions[casterSlot][1] - 30);

                    graphics.drawImage(spriteImages[targetList[targetIndex]], this.positions[targetIndex][0], this.positions[targetIndex][1], 0);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 3, this.effectTick);
                    if (this.effectTick >= 3) {
                        drawSpriteGroup(graphics, 13, casterSlot, this.effectScratchX[0] + 30, this.effectScratchY[0], 0, this.effectTick);
                    }
                    return;
                }

                // The white lightning lines show only while the target image is below y -20.
                if (this.positions[targetIndex][1] + this.effectScratchY[1] > -20) {
                    graphics.setColor(16777215);
                    if (this.effectScratchX[1] == 0) {
                        graphics.drawLine(this.positions[targetIndex][0] + 10, this.positions[targetIndex][1] - 40, this.positions[targetIndex][0] + 10, this.positions[targetIndex][1] + 40);
                        graphics.drawLine(this.positions[targetIndex][0] + 20, 15, this.positions[targetIndex][0] + 20, this.positions[targetIndex][1] - 35);
                        graphics.drawLine(this.positions[targetIndex][0] + 30, this.positions[targetIndex][1] - 40, this.positions[targetIndex][0] + 30, this.positions[targetIndex][1] + 20);
                        graphics.drawLine(this.positions[targetIndex][0] + 40, 0, this.positions[targetIndex][0] + 40, this.positions[targetIndex][1] - 45);
                    } else if (this.effectScratchX[1] == 1) {
                        graphics.drawLine(this.positions[targetIndex][0] + 10, 5, this.positions[targetIndex][0] + 10, this.positions[targetIndex][1] - 35);
                        graphics.drawLine(this.positions[targetIndex][0] + 20, this.positions[targetIndex][1] - 50, this.positions[targetIndex][0] + 20, this.positions[targetIndex][1] - 15);
                        graphics.drawLine(this.positions[targetIndex][0] + 30, 10, this.positions[targetIndex][0] + 30, this.positions[targetIndex][1] - 20);
                        graphics.drawLine(this.positions[targetIndex][0] + 40, this.positions[targetIndex][1] - 60, this.positions[targetIndex][0] + 40, this.positions[targetIndex][1] + 25);
                    }
                }

                // The target image rises 20 px a call.
                this.effectScratchY[1] -= 20;
                graphics.drawImage(spriteImages[targetList[targetIndex]], this.positions[targetIndex][0], this.positions[targetIndex][1] + this.effectScratchY[1], 0);

                // Once the target is above -20, the caster climbs 18 px a call with afterimages.
                if (this.positions[targetIndex][1] + this.effectScratchY[1] < -20) {
                    this.effectScratchY[0] -= 18;
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0] + 30, 3, 1);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0] + 15, 3, 1);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 3, 1);
                } else {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 3, 0);
                }

                // Once the caster is also off the top, the panel is filled black and the next
                // stage plays until slot 3 falls below the panel.
                if (this.effectScratchY[0] + this.positions[targetIndex][1] < -20) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, this.panelWidth, this.panelHeight);

                    // Slot 2 moves 10 right and 6 up per call while slot 3 moves 5 left and 6 up.
                    // Starting from -55 and 140, both limits are reached after 14 calls.
                    if ((this.effectScratchX[2] < 85) && (this.effectScratchX[3] > 70)) {
                        this.effectScratchX[2] += 10;
                        this.effectScratchY[2] -= 6;
                        this.effectScratchX[3] -= 5;
                        this.effectScratchY[3] -= 6;
                        drawSpriteGroup(graphics, 10, 0, this.effectScratchX[2], this.effectScratchY[2], 0, this.frameCounter);
                        drawSpriteGroup(graphics, 4, 0, this.effectScratchX[3], this.effectScratchY[3], 1, this.frameCounter);
                        return;
                    }

                    if (this.effectScratchX[2] < 95) {
                        this.effectScratchX[2] += 8;
                        this.effectScratchY[2] -= 6;
                        drawSpriteGroup(graphics, 10, 0, this.effectScratchX[2], this.effectScratchY[2], 0, this.frameCounter);
                    } else {
                        this.effectScratchX[2] += 4;
                        this.effectScratchY[2] += 6;
                        drawSpriteGroup(graphics, 10, 0, this.effectScratchX[2], this.effectScratchY[2], 0, this.frameCounter);
                    }

                    if (this.effectScratchX[2] + this.partyPositions[casterSlot][0] > this.panelWidth + 20) {
                        this.effectScratchY[3] += 20;
                        drawSpriteGroup(graphics, 4, 0, this.effectScratchX[3], this.effectScratchY[3], 1, this.frameCounter);
                    } else {
                        this.effectScratchX[4] -= 10;
                        this.effectScratchY[5] += 10;
                        this.effectScratchX[5] -= 10;
                        this.effectScratchY[5] += 10;

                        graphics.setColor(16777215);
                        graphics.drawLine(this.effectScratchX[4], 50, this.effectScratchY[5], 50);
                        graphics.drawLine(120, -this.effectScratchY[4], 120, this.effectScratchY[5]);

                        drawSpriteGroup(graphics, 13, 0, 70, -25, 0, this.frameCounter / 2);
                        drawSpriteGroup(graphics, 13, 0, 70, -38, 5, this.frameCounter / 2);
                    }

                    // Once slot 3 is below the panel, the caster drops back 18 px a call from
                    // -partyPositions y - 30 until it reaches 0. The target image then falls back from
                    // effectScratchY[7] at 15 px a call, followed by 8 more calls counted in slot 6
                    // before the break.
                    if (this.effectScratchY[3] + this.positions[targetIndex][1] > this.panelHeight) {
                        if (this.effectScratchY[6] < 0) {
                            this.effectScratchY[6] += 18;
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, this.effectScratchY[6], 3, 1);
                        } else {
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                        }

                        if (this.effectScratchY[7] < this.positions[targetIndex][1]) {
                            this.effectScratchY[7] += 15;
                            graphics.drawImage(spriteImages[targetList[targetIndex]], this.positions[targetIndex][0], this.effectScratchY[7], 0);
                            return;
                        }

                        graphics.drawImage(spriteImages[targetList[targetIndex]], this.positions[targetIndex][0], this.positions[targetIndex][1], 0);
                        if (this.effectScratchX[6] < 8) {
                            this.effectScratchX[6] += 1;
                            return;
                        }
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                        this.effectFirstStage = false;
                        break;
                    }
                }
                return;
            case 30:
                if (this.effectFirstStage) {
                    this.effectStep = 0;
                    this.effectTick = 0;
                    this.effectScratchX[0] = 10;
                    this.effectScratchY[0] = 10;
                    this.effectScratchX[2] = 0;
                    this.effectScratchX[1] = 0;
                    this.effectScratchY[1] = 0;
                    this.effectFirstStage = false;
                }

                // The first 10 ticks show the charge-up.
                this.effectTick += 1;

                if (this.effectTick <= 10) {
                    drawSpriteGroup(graphics, 4, casterSlot, 0, 0, 2, this.effectTick);
                } else {
                    if (this.effectScratchY[0] < 10 << 3) {
                        graphics.setColor(16776960);
                        graphics.fillArc(this.partyPositions[casterSlot][0] - 10 - this.effectScratchX[0] / 2, this.partyPositions[casterSlot][1] - 15 - this.effectScratchX[0] / 2, this.effectScratchX[0], this.effectScratchX[0], 0, 360);
                        graphics.setColor(0);
                        this.effectStep = 2;
                    }

                    // The first disc grows from 10 to 50 in steps of 10 (4 calls). The second then
                    // grows by 8 from 10 until it reaches 80 or more: 9 calls, ending at 82. 10 <<
                    // 3 is 80.
                    if (this.effectScratchX[0] < 50) {
                        this.effectScratchX[0] += 10;
                    } else if (this.effectScratchY[0] < 10 << 3) {
                        graphics.fillArc(this.partyPositions[casterSlot][0] - 20 - this.effectScratchX[0] / 3, this.partyPositions[casterSlot][1] - 25 - this.effectScratchY[0] / 3, this.effectScratchY[0], this.effectScratchY[0], 0, 360);
                        this.effectScratchY[0] += 8;
                    } else {
                        // Once both discs are done, the caster pose shifts by 1 and three rows of
                        // group 11 sweep 5 px a call, spreading 3 px vertically per call.
                        this.effectScratchX[2] = 1;
                        if ((this.effectStep >= 6) || (this.effectStep == 0)) {
                            this.effectStep = 0;
                        } else {
                            this.effectStep += 1;
                        }

                        drawSpriteGroup(graphics, 11, casterSlot, this.effectScratchX[1], this.effectScratchY[1], 0, this.frameCounter);
                        drawSpriteGroup(graphics, 11, casterSlot, this.effectScratchX[1], 0, 0, this.frameCounter);
                        drawSpriteGroup(graphics, 11, casterSlot, this.effectScratchX[1], -this.effectScratchY[1], 0, this.frameCounter);

                        this.effectScratchX[1] += 5;
                        this.effectScratchY[1] += 3;
                    }
                }

                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 3 + this.effectScratchX[2], this.effectStep);

                // Targets show hits once the beam passes the target. attackFinished is set once the
                // beam reaches panelWidth - 20, and it is set again on any later call.
                if (this.effectScratchX[1] < this.panelWidth - 20) {
                    for (int i = 0; i < targetList.length; i++) {
                        if ((this.effectScratchX[1] > this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]) && (targetList[i] >= 0)) {
                            drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetList[i]][0] - this.partyPositions[casterSlot][0] + 20, this.positions[targetList[i]][1] - this.partyPositions[casterSlot][1] + 30, 1, this.frameCounter);
                        }
                    }
                    return;
                }
                this.attackFinished = true;
                return;
            case 31:
                if (this.effectFirstStage) {
                    this.effectStep = 1;
                    this.effectTick = 0;
                    this.effectScratchY[1] = 0;
                    this.effectScratchX[0] = 0;
                    this.effectScratchY[0] = 0;
                    this.effectScratchX[2] = 6;
                    this.effectScratchX[1] = 0;
                    this.effectFirstStage = false;
                }

                // effectScratchY[1] is the phase flag: at 0 the caster closes a third of the distance
                // per call. The early return needs both x and y to be short, so the dive starts
                // once either one has arrived.
                if (this.effectScratchY[1] == 0) {
                    if (this.effectScratchX[0] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 15) {
                        this.effectScratchX[0] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 15) / 3;
                    }
                    if (Math.abs(this.effectScratchY[0]) < Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 35)) {
                        this.effectScratchY[0] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 22) / 3;
                    }
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 4, this.effectStep);
                    if ((this.effectScratchX[0] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 15) && (Math.abs(this.effectScratchY[0]) < Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 35))) {
                        return;
                    }
                    this.effectScratchY[1] = 1;
                    return;
                }

                // While effectStep is 1, two afterimages trail below, spaced by slot 2: 12 and 24 px.
                if (this.effectStep == 1) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 4, this.effectStep);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0] - 5, this.effectScratchY[0] + (this.effectScratchX[2] << 1), 4, this.effectStep);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0] - 10, this.effectScratchY[0] + (this.effectScratchX[2] << 2), 4, this.effectStep);
                } else if (this.effectTick < 16) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0] - this.effectScratchX[2] * 6, this.effectScratchY[0] + (this.effectScratchX[2] << 2), 4, this.effectStep);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0] - this.effectScratchX[2] * 3, this.effectScratchY[0] + (this.effectScratchX[2] << 1), 4, this.effectStep);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 4, this.effectStep);
                } else {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 3, this.effectStep - 5);
                }

                // The dive moves 5 down and 1 left per call until within 5 px of the target row +
                // 66, which sets effectStep to 2.
                if ((this.effectScratchY[0] < this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 71) && (this.effectStep == 1)) {
                    this.effectScratchY[0] += 5;
                    this.effectScratchX[0] -= 1;
                    if (this.effectScratchY[0] + 5 > this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 66) {
                        this.effectStep = 2;
                    }
                    return;
                }

                // The caster then rebounds 8 right and 5 up per call until the impact finishes,
                // with its pose frame climbing to 5.
                if (this.effectTick < 16) {
                    this.effectScratchX[0] += 8;
                    this.effectScratchY[0] -= 5;
                }

                if (this.effectStep < 5) {
                    this.effectStep += 1;
                }

                // While x is between 120 and 160 (absolute), a hit is shown and the rest of the
                // call is skipped.
                if ((this.effectScratchX[0] < 160) && (this.effectScratchX[0] > 120)) {
                    drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - 25, this.positions[targetIndex][1] - 50, 0, this.frameCounter);
                    return;
                }

                graphics.fillArc(this.positions[targetIndex][0] + 20, this.positions[targetIndex][1] + 20, this.effectScratchX[1], this.effectScratchX[1], 0, 360);

                // The impact disc grows 4 px a call to 20, followed by 16 hit calls at frame
                // effectTick / 3, which runs 0 to 5.
                if (this.effectTick < 16) {
                    if (this.effectScratchX[1] < 20) {
                        this.effectScratchX[1] += 4;
                        return;
                    }
                    drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30, 5, this.effectTick / 3);
                    this.effectTick += 1;
                    return;
                }

                // The disc shrinks 2 px a call. While it is above 8, the caster is parked at
                // -partyPositions x - 20, which takes 6 calls starting from 20. It then slides back 4 px
                // a call with effectStep 6 and ends at x 0 with effectStep 5.
                if (this.effectScratchX[1] > 8) {
                    drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 30, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 40, 0, this.frameCounter / 2);
                    this.effectScratchX[0] = (-this.partyPositions[casterSlot][0] - 20);
                    this.effectScratchY[0] = 0;
                }

                if (this.effectScratchX[1] > 0) {
                    this.effectScratchX[1] -= 2;
                }

                if (this.effectScratchX[0] < 0) {
                    this.effectScratchX[0] += 4;
                    this.effectStep = 6;
                    return;
                }
                this.effectScratchX[0] = 0;
                this.effectStep = 5;
                break;
            case 32:
                if (this.effectFirstStage) {
                    this.effectStep = 0;
                    this.effectTick = 0;
                    this.effectScratchX[5] = 0;
                    this.effectScratchX[0] = 0;
                    this.effectScratchY[0] = 0;
                    this.effectScratchX[1] = 0;
                    this.effectScratchY[1] = 0;
                    this.effectScratchX[2] = 0;
                    this.effectScratchY[2] = 0;
                    this.effectScratchX[3] = 0;
                    this.effectScratchY[3] = 0;
                    this.effectScratchX[4] = 0;
                    this.effectScratchY[4] = 0;
                    this.effectFirstStage = false;
                }

                // The charge-up runs for effectTick 0 to 10, 11 calls.
                if (this.effectTick <= 10) {
                    drawSpriteGroup(graphics, 4, casterSlot, 0, 0, 2, this.effectTick);
                    this.effectTick += 1;
                } else {
                    // The pose frame advances to 5 before the flash sequence. Slot 5 set to 1
                    // hides the caster.
                    if ((this.effectStep < 5) && (this.effectScratchX[5] == 0) && (this.effectTick < 30)) {
                        this.effectStep += 1;
                    } else {
                        // The white disc grows to 20 in steps of 5 (4 calls). Then the black
                        // centre grows 2 per call and the red burst widens until slot Y2[2]
                        // reaches 10 (5 calls).
                        if (this.effectScratchX[2] < 20) {
                            this.effectScratchX[2] += 5;
                        } else if (this.effectScratchY[2] < 10) {
                            this.effectScratchY[2] += 2;
                            this.effectScratchX[3] += 8;
                            this.effectScratchY[3] += 3;

                            graphics.setColor(255, 255, 255);
                            graphics.fillArc(this.positions[targetIndex][0] + 30 - 25, this.positions[targetIndex][1] + 20 - 25, 50, 50, 0, 360);

                            graphics.setColor(0);
                            graphics.fillArc(this.positions[targetIndex][0] + 30 - 20 - this.effectScratchY[2] / 2, this.positions[targetIndex][1] + 20 - 20 - this.effectScratchY[2] / 2, 40 + this.effectScratchY[2], 40 + this.effectScratchY[2], 0, 360);

                            drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 15, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30, 1, this.frameCounter);

                            graphics.setColor(255, 0, 0);
                            graphics.fillArc(this.positions[targetIndex][0] + 30 - this.effectScratchX[3] / 2, this.positions[targetIndex][1] + 40 - this.effectScratchY[3] / 2, this.effectScratchX[3], this.effectScratchY[3], 0, 360);

                            graphics.setColor(0);
                        }

                        if (this.effectScratchY[2] < 10) {
                            graphics.drawImage(spriteImages[targetList[targetIndex]], this.positions[targetIndex][0], this.positions[targetIndex][1], 0);

                            graphics.setColor(255, 255, 255);
                            graphics.fillArc(this.positions[targetIndex][0] + 30 - this.effectScratchX[2] / 2, this.positions[targetIndex][1] + 20 - this.effectScratchX[2] / 2, this.effectScratchX[2], this.effectScratchX[2], 0, 360);

                            graphics.setColor(0);
                        } else if ((this.effectScratchX[4] >= this.panelWidth << 1) && (this.effectScratchY[4] >= 10)) {
                            if (this.effectScratchX[1] < 14) {
                                graphics.setColor(255, 255, 255);
                                graphics.fillRect(0, this.positions[targetIndex][1], this.panelWidth, this.effectScratchX[1]);
                                graphics.fillRect(0, this.positions[targetIndex][1] + 40 - this.effectScratchX[1], this.panelWidth, this.effectScratchX[1]);
                                graphics.setColor(0);
                                this.effectScratchX[1] += 4;
                            } else if (this.effectTick < 30) {
                                this.effectTick += 1;
                                this.effectScratchX[5] = 1;

                                graphics.setColor(255, 255, 255);
                                graphics.fillRect(0, 0, this.panelWidth, this.panelHeight);
                                graphics.setColor(0);

                                drawSpriteGroup(graphics, 13, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 15, this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30, 3, this.effectTick);
                            } else {
                                this.effectStep = 0;
                                this.effectScratchX[5] = 0;

                                if (this.effectScratchY[1] < this.panelWidth) {
                                    graphics.setColor(255, 255, 255);
                                    for (int i = 0; i < this.panelWidth / 10; i++) {
                                        graphics.fillRect(this.effectScratchY[1] + i % 3 * 20, 0 + i * 20, this.panelWidth, 10);
                                        graphics.fillRect(-this.effectScratchY[1] - i % 3 * 20, 10 + i * 20, this.panelWidth, 10);
                                    }
                                    graphics.setColor(0);
                                    this.effectScratchY[1] += 20;
                                } else {
                                    this.effectScratchX[0] = -9;
                                    this.effectScratchY[0] = -9;
                                    this.attackFinished = true;
                                }
                            }
                        } else {
                            this.effectScratchX[4] += 60;
                            this.effectScratchY[4] += 2;

                            graphics.setColor(255, 255, 255);
                            graphics.fillArc(this.positions[targetIndex][0] - this.effectScratchX[4] / 2, this.positions[targetIndex][1] + 20 - this.effectScratchY[4] / 2, this.effectScratchX[4], this.effectScratchY[4], 0, 360);

                            graphics.setColor(0);
                        }
                    }

                    // After the charge-up, the caster closes a third of the distance to the target
                    // on every call, alongside the stages above.
                    if (this.effectScratchX[0] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 15) {
                        this.effectScratchX[0] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 15) / 3;
                    }

                    if (Math.abs(this.effectScratchY[0]) < Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 35)) {
                        this.effectScratchY[0] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 22) / 3;
                    }
                }

                if (this.effectScratchX[5] == 0) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 4, this.effectStep);
                }
                return;
            case 33:
                if (this.effectFirstStage) {
                    this.effectStep = 0;
                    this.effectTick = 0;
                    this.effectScratchX[4] = 0;
                    this.effectScratchX[0] = 0;
                    this.effectScratchY[0] = 0;
                    this.effectScratchX[1] = 0;
                    this.effectScratchY[1] = 0;
                    this.effectScratchX[2] = 0;
                    this.effectScratchY[2] = 0;
                    this.effectScratchX[3] = 0;
                    this.effectFirstStage = false;

                    // Slots 5 to 14 get random offsets (x 0 to 35, y 0 to 49) for the falling
                    // sprites in the last stage.
                    for (int i = 5; i < 15; i++) {
                        this.effectScratchX[i] = Math.abs(this.random.nextInt() % 36);
                        this.effectScratchY[i] = Math.abs(this.random.nextInt() % 50);
                    }
                }

                if (this.effectTick <= 10) {
                    drawSpriteGroup(graphics, 4, casterSlot, 0, 0, 2, this.effectTick);
                    this.effectTick += 1;
                } else {
                    // The caster closes a quarter of the distance per call, and only before
                    // effectTick 18.
                    if (this.effectTick < 18) {
                        if (this.effectScratchX[0] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 15) {
                            this.effectScratchX[0] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 15) / 4;
                        }
                        if (Math.abs(this.effectScratchY[0]) < Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 35)) {
                            this.effectScratchY[0] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 22) / 4;
                        }
                    }

                    // Once both coordinates have arrived, the pose frame advances to 4. The red
                    // ellipse then grows 8 wide and 3 tall per call until it reaches 48 by 18 (6
                    // calls).
                    if ((this.effectScratchX[0] >= this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] - 15) && (Math.abs(this.effectScratchY[0]) >= Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 35))) {
                        if ((this.effectStep < 4) && (this.effectTick < 18)) {
                            this.effectStep += 1;
                        } else {
                            this.effectScratchX[1] = 0;
                            graphics.setColor(255, 0, 0);
                            graphics.fillArc(this.positions[targetIndex][0] + 30 - this.effectScratchX[2] / 2, this.positions[targetIndex][1] + 40 - this.effectScratchY[2] / 2, this.effectScratchX[2], this.effectScratchY[2], 0, 360);
                            graphics.setColor(0);
                        }

                        graphics.drawImage(spriteImages[targetList[targetIndex]], this.positions[targetIndex][0], this.positions[targetIndex][1], 0);

                        if (this.effectScratchX[2] < 48) {
                            this.effectScratchX[2] += 8;
                            this.effectScratchY[2] += 3;
                        } else {
                            if (this.effectTick < 18) {
                                // Both calls read from images[11], with a height based on
                                // effectScratchY[1], which climbs 4 per call to 36.
                                drawImageRegion(graphics, this.positions[targetIndex][0] + 20, this.positions[targetIndex][1] + 46 - this.effectScratchY[1], images[11], 63, 0, 21, this.effectScratchY[1]);
                                drawImageRegion(graphics, this.positions[targetIndex][0] + 7 + 20, this.positions[targetIndex][1] + 46 - this.effectScratchY[1] % 21, images[11], 84, 0, 6, this.effectScratchY[1] % 21);
                            }

                            if (this.effectScratchY[1] < 34) {
                                this.effectScratchY[1] += 4;
                            } else {
                                if (this.effectScratchX[4] == 0) {
                                    graphics.setColor(255, 0, 0);
                                    for (int i = 0; i < 4; i++) {
                                        graphics.fillRect(this.positions[targetIndex][0] + i * 11 + 13, this.positions[targetIndex][1] - this.effectScratchX[3] + 10 - i % 2 * 5 + 40, 3, this.effectScratchX[3] - 10 + i % 2 * 5);
                                    }
                                    graphics.setColor(0);
                                }

                                // The bars grow 10 per call until 70 (7 calls). The four shorter
                                // bars are drawn until slot 4 becomes 1.
                                if (this.effectScratchX[3] < 61) {
                                    this.effectScratchX[3] += 10;
                                    graphics.setColor(255, 0, 0);
                                    for (int i = 0; i < 5; i++) {
                                        graphics.fillRect(this.positions[targetIndex][0] + i * 11 + 7, this.positions[targetIndex][1] - this.effectScratchX[3] - i % 3 * 10 + 40, 4, this.effectScratchX[3] + i % 3 * 10);
                                    }
                                    graphics.setColor(0);
                                } else if (this.effectTick < 13) {
                                    this.effectTick += 1;
                                } else {
                                    this.effectScratchX[4] = 1;
                                    if (this.effectTick < 18) {
                                        for (int i = 5; i < 15; i++) {
                                            drawSpriteGroup(graphics, 4, casterSlot, this.positions[targetIndex][0] - 40 + this.effectScratchX[i], this.positions[targetIndex][1] - 120 + this.effectScratchY[i], 1, this.frameCounter + i % 3);
                                        }
                                        this.effectTick += 1;
                                    } else {
                                        this.effectStep = 0;
                                        this.effectScratchX[0] = 0;
                                        this.effectScratchY[0] = 0;
                                        this.attackFinished = true;
                                    }
                                }
                            }
                        }
                    }
                }

                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 3 + this.effectScratchX[1], this.effectStep);
                return;
            case 34:
                this.effectStep += 1;

                // Five calls cycle the caster's pose 0 frames 1 to 5, followed by 5 lunge ticks at
                // the target before the break.
                if (this.effectStep <= 5) {
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.effectStep);
                    return;
                }

                this.effectTick += 1;

                if (this.effectTick < 6) {
                    this.effectScratchX[0] = (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0]);
                    this.effectScratchY[0] = (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 37);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[0], this.effectScratchY[0], 4, this.effectTick);
                    if (this.effectTick > 2) {
                        drawSpriteGroup(graphics, 13, casterSlot, this.effectScratchX[0] + 30, this.effectScratchY[0], 1, this.effectTick);
                    }
                    return;
                }
                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, 0, 0, 0, this.frameCounter / 2);
                this.effectFirstStage = false;
                break;
            case 35:
                // Ids 35 to 39 map to drawEnemyLunge variants 0, 1, 2, 3 and 5, and none of them
                // sets attackFinished here.
                drawEnemyLunge(graphics, 0, targetList);
                return;
            case 36:
                drawEnemyLunge(graphics, 1, targetList);
                return;
            case 37:
                drawEnemyLunge(graphics, 2, targetList);
                return;
            case 38:
                drawEnemyLunge(graphics, 3, targetList);
                return;
            case 39:
                drawEnemyLunge(graphics, 5, targetList);
                return;
            case 40:
                if (this.effectFirstStage) {
                    this.effectScratchX[0] = 0;
                    this.effectScratchY[0] = 0;
                    this.effectFirstStage = false;
                    this.effectScratchX[2] = 0;
                    this.effectStep = 0;
                    this.effectTick = 0;
                    this.effectScratchX[1] = 0;
                }

                // Every target is drawn here, because the shared pass skips ids of 35 and above.
                for (int i = 0; i < targetList.length; i++) {
                    if (targetList[i] >= 0) {
                        if (i == targetIndex) {
                            graphics.drawImage(spriteImages[targetList[targetIndex]], this.positions[targetIndex][0] + (53 - spriteImages[targetList[i]].getWidth()) / 2, this.positions[targetIndex][1] + (45 - spriteImages[targetList[i]].getHeight()) / 2, 0);
                        } else {
                            graphics.drawImage(spriteImages[targetList[i]], this.positions[i][0] + (53 - spriteImages[targetList[i]].getWidth()) / 2, this.positions[i][1] + (45 - spriteImages[targetList[i]].getHeight()) / 2, 0);
                        }
                    }
                }

                drawSpriteGroup(graphics, GameDataTables.partyOrder[casterSlot], casterSlot, this.effectScratchX[1], 0, 5, this.effectStep);

                if (this.effectTick < 7) {
                    this.effectTick += 1;
                } else {
                    // The divisor frameCounter % 3 + 6 is 6 to 8, so the approach speed varies and
                    // never divides by zero.
                    if (this.effectScratchX[0] < this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 20) {
                        this.effectScratchX[0] += (this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 20) / (this.frameCounter % 3 + 6);
                    }
                    if (Math.abs(this.effectScratchY[0]) < Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30)) {
                        this.effectScratchY[0] += (this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30) / 3;
                    }
                    // Both coordinates must have arrived before slot 2 switches the effect to the
                    // hit.
                    if ((this.effectScratchX[0] >= this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 20) && (Math.abs(this.effectScratchY[0]) >= Math.abs(this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30))) {
                        this.effectScratchX[2] = 1;
                    }
                }

                if (this.effectScratchX[2] == 0) {
                    // Until then, group 15 is drawn at the target offset minus the distance
                    // covered so far.
                    drawSpriteGroup(graphics, 15, casterSlot, this.positions[targetIndex][0] - this.partyPositions[casterSlot][0] + 20 - this.effectScratchX[0], this.positions[targetIndex][1] - this.partyPositions[casterSlot][1] + 30 - this.effectScratchY[0], 4, this.effectTick);
                    return;
                }
                // The hit ticks run to 12 while the caster recoils to -2. It then returns 1 px a
                // call to 0 before the break.
                if (this.effectTick < 12) {
                    this.effectTick += 1;
                    drawSpriteGroup(graphics, 13, casterSlot, -10, 0, 0, this.effectTick);
                    if (this.effectScratchX[1] > -2) {
                        this.effectScratchX[1] -= 1;
                    }
                    this.effectStep = 1;
                    return;
                }
                if (this.effectScratchX[1] < 0) {
                    this.effectScratchX[1] += 1;
                    return;
                }
                break;
            default:
                return;
        }
        // Every effect that ran to its end lands here.
        this.attackFinished = true;
    }

	private void drawEnemyLunge(Graphics g, int effectGroup, int[] targetList) {
		// effectFirstStage restarts the sequence: camera offsets go back to 0, the hero pose values
		// are set, and effectStep keeps the effect position.
		if (effectFirstStage) {
			effectScratchX[0] = 0;
			effectScratchY[0] = 0;
			effectFirstStage = false;
			effectStep = effectGroup;

			effectScratchX[1] = 0;
			effectScratchY[1] = 1;

			effectTick = 0;
		}

		for (int i = 0; i < targetList.length; i++) {
			if (targetList[i] >= 0) {
				if (i == activeIndex) {
					// Sprites are centred in a 53x45 cell, so a sprite 33 pixels wide is drawn 10
					// pixels in. Only the active slot follows the camera offset, and negative
					// entries are empty slots.
					g.drawImage(spriteImages[targetList[i]],
							positions[activeIndex][0]
									- effectScratchX[0]
									+ ((53 - spriteImages[targetList[i]].getWidth()) / 2),
							positions[activeIndex][1]
									- effectScratchY[0]
									+ ((45 - spriteImages[targetList[i]].getHeight()) / 2),
							0);
				} else if (targetList[i] >= 0) {
					g.drawImage(spriteImages[targetList[i]],
							positions[i][0] + ((53 - spriteImages[targetList[i]].getWidth()) / 2),
							positions[i][1] + ((45 - spriteImages[targetList[i]].getHeight()) / 2),
							0);
				}
			}
		}

		drawSpriteGroup(g, GameDataTables.partyOrder[activeHero], activeHero, effectScratchY[1], 0, 5,
				effectScratchX[1]);

		if (effectTick < 9) {
			// The camera closes one eighth of the distance to the hero's spot per frame. Integer
			// division drops the remainder, so a step can pass the target before the check below
			// succeeds.
			if (effectScratchX[0] < positions[activeIndex][0] - partyPositions[activeHero][0]) {
				effectScratchX[0] += (positions[activeIndex][0] - partyPositions[activeHero][0]) / 8;
			}
			if (Math.abs(effectScratchY[0]) < Math.abs(positions[activeIndex][1]
					- partyPositions[activeHero][1] + 25)) {
				effectScratchY[0] += (positions[activeIndex][1]
						- partyPositions[activeHero][1] + 25) / 8;
			}

			// Once both axes reach the target, the effect plays for 9 ticks using frame
			// effectTick/2, which gives frames 0 to 4. The pose value drops to no lower than -2.
			if (effectScratchX[0] >= positions[activeIndex][0] - partyPositions[activeHero][0]
					&& Math.abs(effectScratchY[0]) >= Math
							.abs(positions[activeIndex][1]
									- partyPositions[activeHero][1] + 25)) {

				drawSpriteGroup(g, 15, activeHero, 0, 0, effectStep,
						effectTick / 2);
				effectTick++;

				effectScratchX[1] = 1;
				if (effectScratchY[1] > -2) {
					effectScratchY[1]--;
				}
			}
			// Returning here keeps the return phase from starting until effectTick reaches 9.
			return;
		} else {
			// Moves back in the same eighth steps; attackFinished is set only when both offsets are
			// back at or below 0.
			if (effectScratchX[0] > 0) {
				effectScratchX[0] -= (positions[activeIndex][0] - partyPositions[activeHero][0]) / 8;
			}
			if (Math.abs(effectScratchY[0]) > 0) {
				effectScratchY[0] -= (positions[activeIndex][1]
						- partyPositions[activeHero][1] + 25) / 8;
			}
			if (effectScratchY[1] < 0) {
				effectScratchY[1]++;
			}
			if (effectScratchX[0] <= 0 && Math.abs(effectScratchY[0]) <= 0) {

				attackFinished = true;
			}
		}
	}

	private void drawMirroredSpriteGroup(Graphics g, int spriteUnit, int anchorSlot, int drawX,
			int drawY, int spriteGroup, int frameIndex) {
		// For spriteUnit 6 in spriteGroup 0 or 1, every part shifts left by the width of the frame's first part,
		// except on wrapped frame 0, which shifts by 6.
		if ((spriteUnit == 6 && spriteGroup == 0) || (spriteUnit == 6 && spriteGroup == 1)) {
			if (frameIndex % sprites.spriteAnimations[spriteUnit][spriteGroup].length != 0) {
				partShiftX = sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
						% sprites.spriteAnimations[spriteUnit][spriteGroup].length][0]][3];
			} else {
				partShiftX = 6;
			}
		} else {
			partShiftX = 0;
		}

		// Frame entries are triplets of spriteParts index, x and y. frameIndex wraps by the table
		// length, so any non-negative value is accepted.
		for (int partIndex = 0; partIndex < (sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
				% sprites.spriteAnimations[spriteUnit][spriteGroup].length].length / 3); partIndex++) {
			// For spriteUnit 9 in spriteGroup 0 at raw frameIndex 3, the first part moves left by the second part's
			// width and the second part moves right by the first part's width.
			if (spriteGroup == 0 && spriteUnit == 9 && frameIndex == 3) {
				if (partIndex == 0) {
					partShiftX = sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
							% sprites.spriteAnimations[spriteUnit][spriteGroup].length][(partIndex + 1) * 3]][3];
				} else if (partIndex == 1) {
					partShiftX = -sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
							% sprites.spriteAnimations[spriteUnit][spriteGroup].length][(partIndex - 1) * 3]][3];
				}
			} else if ((spriteUnit == 6 && spriteGroup == 0)
					|| (spriteUnit == 6 && spriteGroup == 1)) {
				// keeps the offset chosen before the loop
			} else
				partShiftX = 0;

			// Rows of at most five values go through drawImageMirroredH and are shifted left by
			// partShiftX; longer rows use drawImageRegion without that shift.
			if (sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
					% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]].length <= 5) {
				// Rows of image type 4, 5 or 6 take their image and source rectangle from the
				// action table of the weapon chosen for x, not from the row.
				if (sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
						% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][0] == 4
						|| sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
								% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][0] == 5
						|| sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
								% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][0] == 6) {
					drawImageMirroredH(
							g,
							drawX
									- partShiftX
									+ partyPositions[anchorSlot][0] +
									sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
											% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3 + 1]
									- sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
											% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][3] / 2,
							drawY
									+ partyPositions[anchorSlot][1] +
									sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
											% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3 + 2]
									- sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
											% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][4] / 2,
							images[GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][0]],
							GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][1],
							GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][2],
							GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][3],
							GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][4]);
				} else {
					drawImageMirroredH(
							g,
							drawX
									- partShiftX
									+ partyPositions[anchorSlot][0] +
									sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
											% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3 + 1]
									- sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
											% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][3] / 2,
							drawY
									+ partyPositions[anchorSlot][1] +
									sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
											% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3 + 2]
									- sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
											% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][4] / 2,
							images[sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][0]],
							sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][1],
							sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][2],
							sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][3],
							sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][4]);
				}
			} else {
				if (sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
						% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][0] == 4
						|| sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
								% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][0] == 5
						|| sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
								% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][0] == 6) {
					drawImageRegion(g, drawX + partyPositions[anchorSlot][0]
							+ sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3 + 1]
							- sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][3] / 2, drawY
							+ partyPositions[anchorSlot][1] +
							sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3 + 2]
							- sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][4] / 2,
							images[GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][0]],
							GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][1],
							GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][2],
							GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][3],
							GameData.iconTable[GameData.weaponStats[GameDataTables.equippedItems[spriteUnit][0]][1]][4]);
				} else {
					drawImageRegion(g, drawX + partyPositions[anchorSlot][0]
							+ sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3 + 1]
							- sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][3] / 2, drawY
							+ partyPositions[anchorSlot][1] +
							sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3 + 2]
							- sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][4] / 2,
							images[sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][0]],
							sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][1],
							sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][2],
							sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][3],
							sprites.spriteParts[sprites.spriteAnimations[spriteUnit][spriteGroup][frameIndex
									% sprites.spriteAnimations[spriteUnit][spriteGroup].length][partIndex * 3]][4]);
				}
			}
		}
	}

	private void drawSceneFrame(Graphics g, int idx) {
		// Built once on the first call, so later changes to uiSheet or digitImage are not
		// seen here.
		if (imageTable == null) {
			imageTable = new Image[2];
			imageTable[0] = uiSheet;
			imageTable[1] = digitImage;
		}

		g.setColor(0x0);
		g.fillRect(0, MapView.screenHeight - 60, MapView.screenWidth, 60);

		if (idx > 0) {
			// idx 1 or 2 clears a 70x30 box at x 50 or 122.
			g.fillRect(50 + (idx - 1) * 72, MapView.screenHeight / 2 + 73, 70,
					30);
		}

		// Each scene entry holds triplets of frameData index, x offset and y offset. frameData
		// rows hold image slot, source x, source y, width and height, and each part is drawn
		// centred on its offset.
		for (int i = 0; i < sceneFrames[idx][0].length / 3; i++) {
			drawImageRegion(
					g,
					MapView.screenWidth / 2 + sceneFrames[idx][0][i * 3 + 1]
							- frameData[sceneFrames[idx][0][i * 3]][3] / 2,
					MapView.screenHeight / 2
							+ sceneFrames[idx][0][i * 3 + 2]
							- frameData[sceneFrames[idx][0][i * 3]][4] / 2 + 26 + 30,
					imageTable[frameData[sceneFrames[idx][0][i * 3]][0]],
					frameData[sceneFrames[idx][0][i * 3]][1],
					frameData[sceneFrames[idx][0][i * 3]][2],
					frameData[sceneFrames[idx][0][i * 3]][3],
					frameData[sceneFrames[idx][0][i * 3]][4]);
		}
	}

	private void drawStory(Graphics g, byte sectionNumber) {
		if (eventPending) {
		if (storyLines == null) {
			try {
				DataInputStream contentStream = new DataInputStream(this.getClass()
						.getResourceAsStream("/mapData/story.txt"));
				ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
				byte[] textBuffer = new byte[128];
				int pos = 0;
				while ((pos = contentStream.read(textBuffer)) > 0) {
					buffer.write(textBuffer, 0, pos);
				}
				textBuffer = buffer.toByteArray();
				contentStream.close();
				buffer.close();
				System.gc();

				// '#' starts a section, '*' ends the speaker name, CR LF ends a line
				pos = 0;
				// Sections are counted by '#' bytes in storySectionCount until the one numbered sectionNumber
				// is reached. Once that section's lineCount[sectionNumber] lines are read, the counter
				// goes back to 0, so the next call counts from the start of the file again.
				while (pos < textBuffer.length) {
					if (textBuffer[pos] == 35
							&& this.storySectionCount == sectionNumber) {
						this.storyLines = new String[this.lineCount[sectionNumber]][2];
						this.lineSpeaker = new byte[this.lineCount[sectionNumber]];

						int start, line = 0;
						// Skips the '#' and the two bytes after it; the next byte is the first
						// line's speaker digit.
						pos += 3;
						this.lineSpeaker[0] = (byte) (textBuffer[pos++] - 48); // '0'
						start = pos;
						while (line < this.storyLines.length) {
							if (textBuffer[pos] == 42) {
								this.storyLines[line][0] = new String(textBuffer,
										start, pos - start, "UTF-8");
								start = ++pos;
							} else if (textBuffer[pos] == 13
									&& textBuffer[pos + 1] == 10) {
								// A line with nothing between '*' and CR LF keeps null text, and
								// is later drawn as a caption panel instead of portrait dialogue.
								if (pos > start) {
									this.storyLines[line][1] = new String(
											textBuffer, start, pos - start, "UTF-8");
									pos += 2;
									if (++line < this.storyLines.length) {
										// The byte right after CR LF is the next line's speaker
										// digit, so start moves past it.
										this.lineSpeaker[line] = (byte) (textBuffer[pos] - 48); // '0'
									}
									start = ++pos;
								} else {
									this.storyLines[line][1] = null;
									pos += 2;
									if (++line < this.storyLines.length) {
										this.lineSpeaker[line] = (byte) (textBuffer[pos] - 48); // '0'
									}
									start = ++pos;
								}
							} else {
								pos++;
							}
						}
						if (line == this.storyLines.length) {
							this.storySectionCount = 0;
							break;
						}
					} else {
						if (textBuffer[pos] == 35) {
							this.storySectionCount++;
						}
						pos++;
					}
				}
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (faceSheet == null) {
			faceSheet = loadImage("Portrait01.png");
		}

		g.setColor(0xffffff);
		int lineIndex;

		// Each line stays on screen for 20 ticks of lineTick, shifted by storyLineOffset. For example,
		// lineTick 45 with storyLineOffset 1 shows line 3.
		if ((lineIndex = lineTick / 20 + storyLineOffset) < this.storyLines.length) {
			if (this.storyLines[lineIndex][1] != null) {
				wrappedTextTick = 0;

				// Passes 1 or 2, which alternates the highlighted name box between the two sides.
				drawSceneFrame(g, lineIndex % 2 + 1);

				int portraitX = 12;
				int nameOffset = -35;
				// Even lines put the portrait on the left; odd lines put it on the right, with the
				// name shifted to match.
				if (lineIndex % 2 == 1) {
					portraitX = MapView.screenWidth - 47;
					nameOffset = 39;
				}
				g.setColor(0xefb500);
				g.drawString(this.storyLines[lineIndex][0],
						MapView.screenWidth / 2 + nameOffset, MapView.screenHeight / 2 + 73,
						Graphics.TOP | Graphics.HCENTER);

				drawImageRegion(
						g,
						portraitX,
						MapView.screenHeight - 63 - 42,
						faceSheet,
						this.lineSpeaker[lineIndex] % 5 * 36,
						this.lineSpeaker[lineIndex] / 5 * 42,
						36,
						42);

				drawPagedText(g, this.storyLines[lineIndex][1],
						14,
						MapView.screenHeight - 51,
						0, 0xffffff, 11, 2,
						MapView.screenWidth - 15,
						MapView.screenHeight - 14);

				if (storySection == 6) {
					if (lineIndex == 15) {
						hotspotIndex = 5;
						// Centres the cursor on the table entry, [0] plus half of [2] and [1] plus
						// half of [3]; chapter must be at least 23 here.
						pointerX = GameData.townSpots[chapter - 23][hotspotIndex][0]
								+ GameData.townSpots[chapter - 23][hotspotIndex][2] / 2;
						pointerY = GameData.townSpots[chapter - 23][hotspotIndex][1]
								+ GameData.townSpots[chapter - 23][hotspotIndex][3] / 2;
					} else if (lineIndex == 21) {
						hotspotIndex = 3;
						pointerX = GameData.townSpots[chapter - 23][hotspotIndex][0]
								+ GameData.townSpots[chapter - 23][hotspotIndex][2] / 2;
						pointerY = GameData.townSpots[chapter - 23][hotspotIndex][1]
								+ GameData.townSpots[chapter - 23][hotspotIndex][3] / 2;
					}
				}
			} else {
				if (storySection == 12) {
					if (lineIndex == 13) {
						hotspotIndex = 6;
						pointerX = GameData.townSpots[chapter - 23][hotspotIndex][0]
								+ GameData.townSpots[chapter - 23][hotspotIndex][2] / 2;
						pointerY = GameData.townSpots[chapter - 23][hotspotIndex][1]
								+ GameData.townSpots[chapter - 23][hotspotIndex][3] / 2;
						townStep = 0;
						townOption = 0;
						textScroll = 0;
						replyPage = 0;
						hasMorePages = false;
					}
				} else if (storySection == 8) {
					if (lineIndex == 34) {
						hotspotIndex = 5;
						pointerX = GameData.townSpots[chapter - 23][hotspotIndex][0]
								+ GameData.townSpots[chapter - 23][hotspotIndex][2] / 2;
						pointerY = GameData.townSpots[chapter - 23][hotspotIndex][1]
								+ GameData.townSpots[chapter - 23][hotspotIndex][3] / 2;
					}
				}

				if (this.storyLines[lineIndex][0].length() > 9) {
					hasMoreText = true;

					drawFramedBox(g, 4, panelHeight / 2 - 32,
							panelWidth - 8, 80, 0, 0);
					// 9 characters per row, at most 3 rows
					int rows = 3;
					int extra = 0;
					if (this.storyLines[lineIndex][0].length() % 9 != 0) {
						extra = 1;
					}
					if (this.storyLines[lineIndex][0].length() / 9 + extra < 3) {
						rows = this.storyLines[lineIndex][0].length() / 9 + extra;
					}

					drawWrappedText(
							g,
							this.storyLines[lineIndex][0],
							0xefb500,
							panelWidth / 2,
							panelHeight / 2 - 25,
							17,
							9,
							rows);

				} else {
					wrappedTextTick = 0;

					drawFramedBox(
							g,
							2,
							MapView.screenHeight / 2 - 10,
							MapView.screenWidth - 4, 40, 0, 0);
					g.setColor(0xefb500);
					g.drawString(this.storyLines[lineIndex][0],
							MapView.screenWidth / 2, MapView.screenHeight / 2 - 6,
							Graphics.TOP | Graphics.HCENTER);
				}
			}

			if (storySection == 30 && lineIndex == 20) {
				// Holds the line for 20 frames and starts the fade at tick 20. After the fade it
				// draws the new stage for 10 more frames, then switches to state 98.
				if (fadeStep < 20) {
					fadeStep++;
					return;
				}
				if (fadeStep == 20) {
					wipeActive = true;
				}
				drawWipe(g);
				if (!wipeActive) {
					chapter = 23;
					drawPlaceNameCard(g, chapter);
					if (fadeStep == 30) {
						fadeStep = 0;
						setScreen((byte) 98);
						hotspotIndex = 5;
						pointerX = GameData.townSpots[chapter - 23][hotspotIndex][0]
								+ GameData.townSpots[chapter - 23][hotspotIndex][2] / 2;
						pointerY = GameData.townSpots[chapter - 23][hotspotIndex][1]
								+ GameData.townSpots[chapter - 23][hotspotIndex][3] / 2;
						storyLineOffset = 1;
						return;
					}
					fadeStep++;
					return;
				}
			} else {
				if (storySection == 12 && this.storyLines[lineIndex][1] != null && lineIndex == 4) {
					hasChoice = true;
					if (!choiceMade) {
						for (int i = 0; i < yesNoLabels.length; i++) {
							if (i == choiceIndex) {
								g.setColor(0xefb500);
							} else {
								g.setColor(0xffffff);
							}
							// Choices sit at a quarter of the width and then every half width, so
							// on a 176 wide screen they are at x 44 and 132. The marker is drawn
							// 14 pixels to the left of the selected one.
							g.drawString(yesNoLabels[i], MapView.screenWidth / 4 + (MapView.screenWidth / 4 << 1) * i,
									MapView.screenHeight - font.getHeight() - 8, 0);
						}
						drawImageRegion(g, MapView.screenWidth / 4 + (MapView.screenWidth / 4 << 1) * choiceIndex - 14,
								MapView.screenHeight - font.getHeight() - 6, uiSheet, 62, 24, 12, 7);
						return;
					}
					// Setting storyLineOffset moves lineIndex off 4, so this branch runs once after the
					// choice. With storyLineOffset 0 before the choice, choice 0 goes on at line 5 and
					// the other choice at line 8.
					if (choiceIndex == 0) {
						storyLineOffset = 1;
						GameDataTables.addUniqueId(16);
						return;
					}
					storyLineOffset = 4;
					GameDataTables.addUniqueId(14);
					return;
				}
				if (storySection == 6 && this.storyLines[lineIndex][1] != null && lineIndex == 51) {
					if (fadeStep < 20) {
						fadeStep++;
						return;
					}
					if (fadeStep == 20) {
						wipeActive = true;
					}
					drawWipe(g);
					if (!wipeActive) {
						chapter = 26;
						drawPlaceNameCard(g, chapter);
						if (fadeStep == 30) {
							fadeStep = 0;
							setScreen((byte) 98);
							hotspotIndex = 0;
							storyLineOffset = 1;
							return;
						}
						fadeStep++;
						return;
					}
				} else if (!hasMoreText) {
					// Only this path advances lineTick. The choice wait, the two fade waits and a
					// set hasMoreText all hold the current line.
					lineTick++;
					if (choiceIndex == 0 && storySection == 12 && lineTick / 20 + storyLineOffset == 8
							&& this.storyLines[lineTick / 20 + storyLineOffset][1] != null) {
						// On choice 0 three lines are skipped; line 8 jumps straight to line 11.
						storyLineOffset += 3;
					}
					// Reaching the end releases the parsed text and clears eventPending, so later
					// calls draw nothing until the flag is set again.
					if (lineTick / 20 + storyLineOffset == this.storyLines.length) {
						this.storyLines = null;
						this.lineSpeaker = null;
						storyLineOffset = 0;
						lineTick = 0;
						hasChoice = false;
						choiceMade = false;
						eventPending = false;
						if (storySection == 8) {
							triggerStoryEvent(hotspotIndex);
							return;
						}
					}
				}
			}
		} else {
			this.storyLines = null;
			this.lineSpeaker = null;
			System.gc();

			choiceIndex = 0;
			storyLineOffset = 0;
			lineTick = 0;
			hasChoice = false;
			choiceMade = false;
			eventPending = false;
			if (storySection == 8) {
				triggerStoryEvent(hotspotIndex);
			}
		}
		}
	}

  // Fires the first pending event of the current scene for the given trigger; stays true while an event is pending
  static boolean triggerStoryEvent(int eventTrigger) {
    // Once an event is pending, no trigger is checked and no flag changes until eventPending is
    // cleared.
    if (eventPending) {return true;}
    switch (eventTrigger) {
      case -2:
        switch (chapter) {
          case 23:
            if (flagTable[0][0] == 0) {
              flagTable[0][0] = 1;
              storySection = 0;
              // partySize is capped at PLAYER_COUNT (4); every increment in this method uses the same guard.
              if (GameDataTables.partySize<GameDataTables.PLAYER_COUNT){GameDataTables.partySize++;}
              eventPending = true;
            }else if (flagTable[20][0] >0 && flagTable[3][0] == 0) {
              flagTable[1][0] = 1;
              storySection = 1;
              eventPending = true;
            }
            break;
          case 26:
            if (flagTable[8][0] == 0) {
              flagTable[7][0] = 2;
              storySection = 7;
              eventPending = true;
            } else if (flagTable[10][0] > 0 && flagTable[23][0] > 0 && flagTable[12][0] == 0) {
              flagTable[11][0] = 2;
              storySection = 11;
              eventPending = true;
            } else if (flagTable[15][0] > 0 && flagTable[16][1]==0) {
              flagTable[16][0] = 2;
              storySection = 16;
              eventPending = true;
            }
            break;
        }
        break;
      case -1:
        switch (chapter) {
          case 23:
            if (flagTable[20][0] == 0 && flagTable[20][1] == 1) {
              storySection = 20;
              flagTable[20][0] = 2;
              GameDataTables.partyGold += 500;
              eventPending = true;
            }
            else if(flagTable[6][0]==0&&GameDataTables.partyLevel>=20){
              storySection = 26;
              flagTable[26][0] = 1;
              eventPending = true;
            }
            break;
          case 24:
            if (flagTable[21][0] == 0 && flagTable[31][0]>0) {
              flagTable[21][0] = 1;
              storySection = 21;
              GameDataTables.addUniqueId(2);
              eventPending = true;
            }
            break;
          case 25:
            if (flagTable[22][0] == 0 && flagTable[21][0] > 0) {
              flagTable[22][0] = 1;
              storySection = 22;
              GameDataTables.addUniqueId(2);
              eventPending = true;
            }
            else if(flagTable[22][0]==1&&flagTable[23][1]==1&& flagTable[23][0]==0){
              flagTable[23][0] = 1;
              storySection = 23;
              GameDataTables.addUniqueId(3);
              GameDataTables.addUniqueId(7);
              eventPending = true;
            }
            else if(flagTable[24][0]==0&&flagTable[24][1]==0){
              flagTable[24][0] = 1;
              storySection = 24;
              eventPending = true;
            }
            else if(flagTable[25][0]==0&&flagTable[25][1]==1){
              flagTable[25][0] = 1;
              storySection = 25;
              GameDataTables.addUniqueId(6);
              GameDataTables.partyGold += 2000;
              eventPending = true;
            }

            break;
        }

        break;
      case 0:

        switch(chapter){
          case 23:
            if (flagTable[2][0] == 0&& GameDataTables.partyLevel>5) {
              flagTable[2][0] = 1;
              storySection = 2;
              eventPending = true;
            }
            else if(flagTable[3][0] == 0&&flagTable[20][0] >0){
              flagTable[3][0] = 1;
              storySection = 3;
              if (GameDataTables.partySize<GameDataTables.PLAYER_COUNT){GameDataTables.partySize++;}
              GameDataTables.addUniqueId(1);
              eventPending = true;
            }
            break;
          case 24:
            if (flagTable[44][0] == 0&&flagTable[44][1]==1) {
              flagTable[44][0] = 1;
              spotUnlocked[5]=1;
              storySection = 44;
              eventPending = true;
            }

            break;
          case 26:
            if (flagTable[8][0] == 0) {
              // Stores fameThousands as a baseline; triggers 6 and 11 later need fameThousands to be at least
              // 5 above it, so a baseline of 12 needs 17.
              fameBaseline = fameThousands;
              flagTable[8][0] = 1;
              storySection = 8;
              eventPending = true;
            }
        break;
        }
        break;
      case 3:
        if(chapter==23&& flagTable[6][0] == 0&& GameDataTables.partyLevel>=20){
          flagTable[6][0] = 1;
          storySection = 6;
          spotUnlocked[10]=1;
          eventPending = true;
        }
        break;
      case 5:
        switch (chapter) {

          case 23:
            if (flagTable[3][0] > 0 && flagTable[4][0] == 0) {
              flagTable[4][0] = 1;
              storySection = 4;
              eventPending = true;
            }
            else if(flagTable[6][0]==0){
              if(flagTable[5][0]==0&&GameDataTables.partyLevel>=20){
                flagTable[5][0] = 1;
                storySection = 5;
                eventPending = true;
              }
            }
            break;

          case 26:
            if (flagTable[9][0] == 0) {
              flagTable[9][0] = 1;
              storySection = 9;
              GameDataTables.addUniqueId(9);
              GameDataTables.addUniqueId(13);
              eventPending = true;
            } else if (flagTable[10][0] > 0 && flagTable[12][0] == 0&&flagTable[23][0]>0) {
              flagTable[12][0] = 1;
              storySection = 12;
              if (GameDataTables.partySize<GameDataTables.PLAYER_COUNT){GameDataTables.partySize++;}
              eventPending = true;
            }
            break;
        }
        break;
      case 6:
        switch (chapter) {
          case 26:
            if (flagTable[8][0] > 0 && flagTable[10][0] == 0&&(fameThousands-fameBaseline)>=5) {
              flagTable[10][0] = 1;
              storySection = 10;
              GameDataTables.addUniqueId(10);
              GameDataTables.addUniqueId(11);
              addItem(0, 12);
              addItem(0, 32);
              addItem(1, 12);
              addItem(1, 22);
              addItem(1, 7);
              addItem(1, 16);
              addItem(4, 26);
              addItem(4, 27);
              eventPending = true;
            }
            else if (flagTable[39][0] > 0 && flagTable[13][0] == 0) {
              flagTable[13][0] = 1;
              storySection = 13;
              eventPending = true;
            }
            else if (flagTable[13][0] > 0 && flagTable[14][1]==0&& flagTable[15][0]==0) {
              flagTable[14][0] = 1;
              storySection = 14;
              eventPending = true;
            }
            else if (flagTable[13][0] > 0 && flagTable[14][1]==1&& flagTable[15][0]==0) {
              flagTable[15][0] = 1;
              spotUnlocked[6]=1;
              storySection = 15;
              removeItem(3, 7);
              removeItem(4, 12);
              eventPending = true;
            }
            else if (flagTable[42][0] > 0 && flagTable[17][0] == 0) {
              flagTable[17][0] = 1;
              storySection = 17;
              addItem(2, 15);
              eventPending = true;
            }
            else{
              flagTable[43][0]=1;
              storySection = 43;
              GameDataTables.addUniqueId(15);
              eventPending = true;
            }
            break;
        }
        break;
      case 7:
        switch(chapter){
          case 23:
            if (GameDataTables.fame >= 2500 && GameDataTables.fame <= 5000 && flagTable[18][0] == 0) {
              flagTable[18][0] = 1;
              storySection = 18;
              eventPending = true;
              addItem(0, 7);
            }
            else if (GameDataTables.fame > 5000 && flagTable[19][0] == 0) {
              flagTable[19][0] = 1;
              storySection = 19;
              eventPending = true;
              addItem(2, 18);
            }
            else if(GameDataTables.currentStats[1][1]>=10&&GameDataTables.currentStats[1][1]*10/GameDataTables.effectiveStats[1][1]<=2){
              // Setting the record equal to the stat makes the ratio 10, above every threshold, so
              // none of these three branches fires again until the record changes.
              GameDataTables.currentStats[1][1]=GameDataTables.effectiveStats[1][1];
              flagTable[29][0] = 1;
              storySection = 29;
              eventPending = true;
              addItem(4, 25);
            }
            else if(GameDataTables.currentStats[1][1]>=20&&GameDataTables.currentStats[1][1]*10/GameDataTables.effectiveStats[1][1]<=3){
              GameDataTables.currentStats[1][1]=GameDataTables.effectiveStats[1][1];
              flagTable[28][0] = 1;
              storySection = 28;
              eventPending = true;
              addItem(4, 24);
            }
            else if(GameDataTables.currentStats[1][1]>=30&&GameDataTables.currentStats[1][1]*10/GameDataTables.effectiveStats[1][1]<=8){
              GameDataTables.currentStats[1][1]=GameDataTables.effectiveStats[1][1];
              flagTable[27][0] = 1;
              storySection = 27;
              eventPending = true;
              addItem(4, 23);
            }
            break;
          case 26:
            // A playerRank of exactly 5 matches neither the > 5 nor the < 5 branches. The gold
            // ranges share 3000 and 5000, and at those values the earlier branch wins.
            if (GameDataTables.fame >= 1500 && GameDataTables.fame <= 3000 && flagTable[32][0] == 0&&playerRank>5) {
              flagTable[32][0] = 1;
              storySection = 32;
              eventPending = true;
            }
            else if (GameDataTables.fame >= 1500 && GameDataTables.fame <= 3000 && flagTable[33][0] == 0&&playerRank<5) {
              flagTable[33][0] = 1;
              storySection = 33;
              eventPending = true;
              addItem(0, 3);
            }
            else if (GameDataTables.fame >= 3000 && GameDataTables.fame <= 5000 && flagTable[34][0] == 0&&playerRank>5) {
              flagTable[34][0] = 1;
              storySection = 34;
              eventPending = true;
            }
            else if (GameDataTables.fame >= 3000 && GameDataTables.fame <= 5000 && flagTable[35][0] == 0&&playerRank<5) {
              flagTable[35][0] = 1;
              storySection = 35;
              eventPending = true;
              addItem(0, 29);
            }
            else if (GameDataTables.fame >= 5000 && flagTable[36][0] == 0&&playerRank>5) {
              flagTable[36][0] = 1;
              storySection = 36;
              eventPending = true;
            }
            else if (GameDataTables.fame >= 5000 && flagTable[37][0] == 0&&playerRank<5) {
              flagTable[37][0] = 1;
              storySection = 37;
              eventPending = true;
              addItem(1, 8);
            }
            break;
        }
        break;
      case 9:
        switch(chapter){
          case 1:
            if (flagTable[30][0] == 0) {
              flagTable[30][0] = 1;
              storySection = 30;
              eventPending = true;
              GameDataTables.refreshDisplayStats();
              GameDataTables.addUniqueId(8);
              GameDataTables.addUniqueId(4);
            }
            break;
        }
        break;
      case 10:
        switch(chapter){
          case 5:
            if (flagTable[31][0] == 0) {
              flagTable[31][0] = 1;
              storySection = 31;
              GameDataTables.addUniqueId(5);
              GameDataTables.addUniqueId(12);
              eventPending = true;
            }
            break;
          case 11:
            if (flagTable[22][0] > 0 && flagTable[46][0]==0) {
              flagTable[46][0] = 1;
              storySection = 46;
              addItem(2, 10);
              eventPending = true;
            }
            break;
        }
        break;
      case 11:
        // When currentStats[1][8] is 6 no other trigger-11 event is considered, and chapter 23
        // fires nothing.
        if(GameDataTables.currentStats[1][8]==6){
          if(chapter!=23) {
            flagTable[45][0]=1;
            storySection = 45;
            eventPending = true;
          }
        break;
        }
        else if(chapter!=26){
          if (flagTable[8][0]>0 && flagTable[10][0] == 0&&(fameThousands-fameBaseline)>=5) {
            flagTable[38][0] = 1;
            storySection = 38;
            eventPending = true;
          }
          else if(chapter==18&&flagTable[15][0]>0&&flagTable[40][0] == 0){
                flagTable[40][0] = 1;
                storySection = 40;
                eventPending = true;

                addItem(0, 11);
                addItem(0, 34);
                addItem(0, 6);
                addItem(2, 20);
                GameDataTables.addUniqueId(15);
              }
        }
        break;
      case 12:
        switch (chapter) {
          case 7:
            if (flagTable[12][0] > 0 && flagTable[39][0] == 0&&flagTable[39][1]==1) {
              flagTable[39][0] = 1;
              storySection = 39;
              GameDataTables.addUniqueId(15);
              eventPending = true;
            }
            break;

          case 22:
            if (flagTable[40][0] > 0 && flagTable[41][0] == 0&&flagTable[41][1]==1) {
              flagTable[41][0] = 1;
              GameDataTables.addUniqueId(18);
              GameDataTables.addUniqueId(19);
              storySection = 41;
              eventPending = true;
            }
            break;
          case 18:
            if (flagTable[41][0] > 0 && flagTable[42][0] == 0&&flagTable[42][1]==1) {
              flagTable[42][0] = 1;
              storySection = 42;
              eventPending = true;
            }
            break;
        }
        break;

    }
    // True if an event fired on this call or was already pending.
    return eventPending;
  }
  // Draws the ranking panel; the entry at playerRank is highlighted
  private void drawScoreTable(Graphics graphics) {
    graphics.setColor(0x051636);
    // Panel background; all panel drawing below is shifted by offsetX and offsetY.
    graphics.fillRect(0+offsetX,0+offsetY,panelWidth, panelHeight);

    graphics.setColor(0x000000);
    // Nine row frames, 19 px apart. Three nested round rects, 19, 17 and 15 px tall and each 1 px
    // lower, give every row a bevel. There are always nine frames, whatever the number of entries.
    for (int i = 0; i < 9; i++) {
      graphics.drawRoundRect(0+offsetX, i * 19+offsetY, panelWidth, 19, 8, 8);
    }

    // Divider lines 36 px and 1 px above the panel bottom; the next two colour passes add one line
    // each below them, so each divider is three lines thick.
    graphics.drawLine(0+offsetX, panelHeight - 36+offsetY, panelWidth+offsetX, panelHeight - 36+offsetY);
    graphics.drawLine(0+offsetX, panelHeight - 1+offsetY, panelWidth+offsetX, panelHeight - 1+offsetY);

    graphics.setColor(0x6633CC);
    for (int i = 0; i < 9; i++) {
      graphics.drawRoundRect(0+offsetX, i * 19 + 1+offsetY, panelWidth, 17, 8, 8);
    }
    graphics.drawLine(0+offsetX, panelHeight - 35+offsetY, panelWidth+offsetX, panelHeight - 35+offsetY);
    graphics.drawLine(0+offsetX, panelHeight - 2+offsetY, panelWidth+offsetX, panelHeight - 2+offsetY);

    graphics.setColor(0x330066);
    for (int i = 0; i < 9; i++) {
      graphics.drawRoundRect(0+offsetX, i * 19 + 2+offsetY, panelWidth, 15, 8, 8);
    }
    graphics.drawLine(0+offsetX, panelHeight - 34+offsetY, panelWidth+offsetX, panelHeight - 34+offsetY);
    graphics.drawLine(0+offsetX, panelHeight - 3+offsetY, panelWidth+offsetX, panelHeight - 3+offsetY);

    graphics.setColor(0xCC3333);
    // The title sits between the two dividers, 24 px above the panel bottom.
    graphics.drawString(this.uiTexts[40], panelWidth / 2+offsetX, panelHeight - 24+offsetY, Graphics.HCENTER | Graphics.TOP);
    // the ranking rows
    for (int i = 0; i < GameData.rankingNames.length; i++) {
      if (i == playerRank) {
        graphics.setColor(0xFF9900); // the highlighted row
      } else {
        graphics.setColor(0x999999);
      }
      // The int is joined to the String, so the rank is printed as a number in front of the name,
      // e.g. "1" then the name.
      graphics.drawString((i+1)+GameData.rankingNames[i], 14+offsetX, i * 19 + 3+offsetY,
        Graphics.TOP | Graphics.LEFT);
      graphics.drawString(uiTexts[41], 110+offsetX, i * 19 + 3+offsetY,
        Graphics.TOP | Graphics.LEFT);
      graphics.drawString(String.valueOf(GameData.rankingFame[i]), 110 + 31+offsetX, i * 19 + 3+offsetY,
        Graphics.TOP | Graphics.LEFT);
    }

  }
  /**
   * Moves the entry at index upward, by recursion, while its score is strictly greater than the
   * one above it; on a tie it stays below. For scores {50,40,45}, index 2 and playerRank 2, the
   * result is {50,45,40} with playerRank 1, and it stops because 45 is not greater than 50. index
   * must be less than the array length.
   */
  private void sortScores(int index) {
      if(index > 0) {
        if(GameData.rankingFame[index] > GameData.rankingFame[index - 1]) {
          String tempName = GameData.rankingNames[index - 1];
          int tempScore = GameData.rankingFame[index - 1];

          GameData.rankingNames[index - 1] = GameData.rankingNames[index];
          GameData.rankingFame[index - 1] = GameData.rankingFame[index];

          GameData.rankingNames[index] = tempName;
          GameData.rankingFame[index] = tempScore;

          if(playerRank == index - 1) {
            playerRank = index;
          } else if(playerRank == index) {
            playerRank = index - 1;
          }

          sortScores(index - 1);
        }
      }
    }
  /**
   * Draws one frame of the given phase and advances its counters; each phase ends by calling
   * setScreen with the next phase. The intro runs through 80, 100, 121, 122, 114, 115, 123 and
   * 124, then moves to 102.
   */
  private void paintIntro(byte phase, Graphics graphics) {
      switch (phase) {
        case 80:
          graphics.setColor(0xFFFFFF);
          graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight);
          frameTime = System.currentTimeMillis();
          graphics.drawImage(splashImage, mapRenderer.screenWidth / 2 - splashImage.getWidth() / 2, mapRenderer.screenHeight / 2 - splashImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
          // The splash stays up until 3000 ms after startTime, which must be set before phase 80
          // starts.
          if (frameTime - startTime >= 3000) {
            // splashImage is released here, so it must be loaded again before phase 124 draws it.
            splashImage = null;
            frameCounter = 0;
            setScreen((byte) 100);
          }
          break;

        case 100:

          mapRenderer.drawPanning(this.graphics, 42, 2);
          graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

          drawTransition(graphics);
          // Counters advance only on frames where messageTimer is 20. animDelay climbs to 60
          // first. Then animStep reaches exactly 255 after 15 steps of 17, and the == 255 test
          // below relies on 255 being a multiple of that step.
          if (messageTimer == 20) {
            if (animDelay < 60) {
              animDelay = animDelay + 10;
            } else if (animStep < 255) {
              animStep = animStep + 17;
            }
          }

          if (animStep == 255) {
            // wipeActive is raised before drawWipe, and the phase only moves on after drawWipe has
            // set it back to false.
            wipeActive = true;
            drawWipe(graphics);
            if (!wipeActive) {
              messageTimer = 0;
              animStep = 0;
              animDelay = 0;
              setScreen((byte) 121);
            }
          }
          break;

        case 114:
        this.graphics.setColor(0xFFFFFF);
        this.graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight);
        mapRenderer.drawPanning(this.graphics, 27,0);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawTransition(graphics);
        if (messageTimer == 20) {
          // In this phase animDelay climbs to screenWidth-10 in steps of 10, then animStep
          // counts ten more ticks.
          if (animDelay < mapRenderer.screenWidth-10) {
            animDelay = animDelay + 10;
          }else if(animStep < 10){
            animStep++;
          }
              }
             if (animStep == 10) {
                wipeActive = true;
        drawWipe(graphics);
                if (!wipeActive) {
                  messageTimer = 0;
                  animStep = 0;
                  animDelay = 0;
          setScreen((byte) 115);
                }
              }
              break;
        case 115:
        this.graphics.setColor(0x000000);
        this.graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight);
        mapRenderer.drawPanning(this.graphics, 40,0);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawTransition(graphics);
        if (messageTimer == 20) {
          if (animDelay < mapRenderer.screenHeight-10) {
            animDelay = animDelay + 10;
          }else if(animStep < 10){
            animStep++;
          }
              }
             if (animStep == 10) {
                wipeActive = true;
        drawWipe(graphics);
                if (!wipeActive) {
                  messageTimer = 0;
                  animStep = 0;
                  animDelay = 0;
          setScreen((byte) 123);
                }
              }
              break;
        case 121:
        mapRenderer.drawPanning(this.graphics, 5,0);

        // This phase draws the transition before the background, unlike the phases around it.
        drawTransition(this.graphics);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (messageTimer == 20) {
          if (animDelay < 60) {
            animDelay = animDelay + 10;
          }else if(animStep < 10){
            animStep++;
          }
              }
             if (animStep == 10) {
                wipeActive = true;
        drawWipe(graphics);
                if (!wipeActive) {
                  messageTimer = 0;
                  animStep = 0;
                  animDelay = 0;
          setScreen((byte) 122);
                }
              }
              break;
        case 122:

        mapRenderer.drawPanning(this.graphics, 16,0);

        graphics.drawImage(background, 0, 0, Graphics.TOP  | Graphics.LEFT);
        drawTransition(graphics);
        if (messageTimer == 20) {
          if (animDelay < mapRenderer.screenHeight-10) {
            animDelay = animDelay + 10;
          }else if(animStep < 10){
            animStep++;
          }
              }

             if (animStep == 10) {
                wipeActive = true;
        drawWipe(graphics);
                if (!wipeActive) {
                  messageTimer = 0;
                  animStep = 0;
                  animDelay = 0;
          setScreen((byte) 114);
                }
              }
              break;
        case 123:
          graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
          for (int i = 0; i < 3; i++) {
            this.drawSpriteGroup(graphics, i, i, 0, 0, 0,frameCounter);
          }
          for (int i = 0; i < positions.length; i++) {
            graphics.drawImage(shadeImage, positions[i][0], positions[i][1], 0);
            graphics.drawImage(this.images[8], positions[i][0] + 14, positions[i][1] + 38, 0);
          }
          frameCounter++;
          drawTransition(graphics);
          // animStep steps only when messageTimer is 20. From 0 to 11 a sprite walks from the
          // top-left toward the centre, screenWidth/2/10 px per step; the division happens first,
          // so a 176-px screen gives 8 px per step and 80 px at step 10. From 12 to 20 a white
          // disc grows 10 px per step. Above 20 it grows 20 px per step, with a black disc cut
          // from its middle. The phase ends at 40.
          if(messageTimer==20){
          if (animStep < 12) {
            // frameCounter modulo the animation length cycles the frames of animation [5][0]; each
            // frame's offset is shifted by half the sprite's width and height to centre it.
            this.drawImageRegion(graphics,
              mapRenderer.screenWidth / 2 / 10 * animStep + sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][1] - sprites.spriteParts[sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][0]][3] / 2,
              mapRenderer.screenHeight / 2 / 10 * animStep + sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][2] - sprites.spriteParts[sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][0]][4] / 2,
              this.images[sprites.spriteParts[sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][0]][0]],
              sprites.spriteParts[sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][0]][1],
              sprites.spriteParts[sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][0]][2],
              sprites.spriteParts[sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][0]][3],
              sprites.spriteParts[sprites.spriteAnimations[5][0][(frameCounter % sprites.spriteAnimations[5][0].length)][0]][4]);
          }
          else if (animStep > 20) {
            graphics.setColor(0xFFFFFF);
            graphics.fillArc(mapRenderer.screenWidth / 2 - (10 + (animStep - 12) * 20) / 2, mapRenderer.screenHeight / 2 - (10 + (animStep - 12) * 20) / 2, 10 + (animStep - 12) * 20, 10 + (animStep - 12) * 20, 0, 360);
            graphics.setColor(0x000000);
            graphics.fillArc(mapRenderer.screenWidth / 2 - (30 + (animStep - 20) * 15) / 2, mapRenderer.screenHeight / 2 - (30 + (animStep - 20) * 15) / 2, 30 + (animStep - 20) * 15, 30 + (animStep - 20) * 15, 0, 360);
          }
          else {
            graphics.setColor(0xFFFFFF);
            graphics.fillArc(mapRenderer.screenWidth / 2 - (10 + (animStep - 12) * 10) / 2, mapRenderer.screenHeight / 2 - (10 + (animStep - 12) * 10) / 2, 10 + (animStep - 12) * 10, 10 + (animStep - 12) * 10, 0, 360);
          }
            animStep++;
          }

             if (animStep == 40) {
                messageTimer = 0;
                animStep = 0;
                animDelay = 0;
                this.shadeImage = null;
          setScreen((byte) 124);
              }
              break;

        case 124:
          graphics.setColor(0x000000);
          graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight);
          // gameTitle is drawn plain for the first ten frames.
          if (messageTimer < 10) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(this.gameTitle, mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
          }
          else {
            if (animStep < 2) {
              drawOutlinedText(graphics, gameTitle, mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 2, 0xF9F607, 0xFFFFFF, 33);
              // With animStep below 2, resetting to 7 brings back two plain frames, so the
              // outlined title appears every third frame, twice.
              messageTimer = 7;
            }
            else {
              // From 2 to 19, six sprites move up and to the right by 10 px per step from the
              // bottom-left corner.
              if (animStep < 20) {
                int basePosition[][] = {{0, mapRenderer.screenHeight}, {-18, mapRenderer.screenHeight - 20}, {-24, mapRenderer.screenHeight + 24},
                  {-26, mapRenderer.screenHeight}, {-40, mapRenderer.screenHeight - 12}, {-38, mapRenderer.screenHeight + 12}};
                for (int i = 0; i < basePosition.length; i++) {
                  this.drawImageRegion(graphics, basePosition[i][0] + (animStep - 2) * 10, basePosition[i][1] - (animStep - 2) * 10, this.walkerImage, (frameCounter % 4) * 21, 46, 21, 23);
                }
              }
              else if (animStep < 29) {
                graphics.drawImage(this.splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(0x000000);
                // From 20 to 28, two black bars shrink from the middle by 13 px per step,
                // uncovering splashImage.
                graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight / 2 - (animStep - 20) * 13);
                graphics.fillRect(0, mapRenderer.screenHeight / 2 + (animStep - 20) * 13, mapRenderer.screenWidth, mapRenderer.screenHeight / 2 - (animStep - 20) * 13);
              }
              else {
                graphics.drawImage(this.splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                int basePosition[][] = {{mapRenderer.screenWidth + 30, 58}, {mapRenderer.screenWidth + 50, 83}, {mapRenderer.screenWidth + 65, 68}};
                int basePosition2[][] = {{mapRenderer.screenWidth + 70, 48}, {mapRenderer.screenWidth + 30, 93}, {mapRenderer.screenWidth + 45, 98}, {mapRenderer.screenWidth + 20, 78}};
                for (int i = 0; i < basePosition.length; i++) {
                  // From 34 to 49 the banner is uncovered from its right edge at the right of the
                  // screen, (animStep-33)*10 px wide; from 50 it is drawn whole at x 20.
                  if (animStep > 33 && animStep < 50) {
                    drawImageRegion(graphics, mapRenderer.screenWidth - 16 - (animStep - 33) * 10, 148, bannerImage, bannerImage.getWidth() - (animStep - 33) * 10, 0, (animStep - 33) * 10, bannerImage.getHeight());
                  } else if (animStep >= 50) {
                    graphics.drawImage(bannerImage, 20, 148, Graphics.LEFT | Graphics.TOP);
                  }


                  // From 29 on, this sprite moves left by 10 px per step from near the right edge,
                  // along y 165.
                  this.drawImageRegion(graphics, mapRenderer.screenWidth - 8 - (animStep - 29) * 10, 165, this.walkerImage, (frameCounter % 4) * 21, 23, 21, 23);
                }
              }
              frameCounter++;
            }

            // The phase ends at 53. All four cornerPoints start at the same point: half the width
            // across and three quarters of the height down, e.g. 208/4*3 = 156 for a 208-px
            // screen.
            if (animStep == 53) {
              animStep = 0;
              messageTimer = 0;
              this.animDelay = 0;
              this.walkerImage = null;
              this.cornerPoints = new int[][]{{mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 4 * 3}, {mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 4 * 3}, {mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 4 * 3}, {mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 4 * 3}};
              setScreen((byte) 102);
            }
            else {
              animStep++;
            }
          }

        // Within this method, only phase 124 advances messageTimer.
        messageTimer++;
        break;

      }
  }

    /**
     * Anchor 0 places the image's top-left corner at the origin. The static background must be
     * loaded before this is called.
     */
    private static void drawBackground(Graphics graphics) {
        graphics.drawImage(background, 0, 0, 0);
    }

    /**
     * Screens 91, 96 and 92 are drawn inside the rectangle (x, y, width, height). Any other id
     * draws nothing.
     */
    private void paintPartyPanel(byte screen, Graphics graphics) {
        int i;
        switch (screen) {
            // Skill list for the selected party member. Entry 0 of the member's skill table is
            // never listed, so row r shows skill index r + 1.
            case 91:
                graphics.setColor(0x000000);
                graphics.fillRect(0x0 + offsetX, offsetY, panelWidth, panelHeight);
                drawRoundedBox(graphics, 0x0 + offsetX, offsetY, panelWidth / 2, 23, 0x000000);
                drawRoundedBox(graphics, panelWidth / 2 + offsetX, offsetY, panelWidth / 4 + 6, 23, 0x000000);
                drawRoundedBox(graphics, panelWidth / 2 + panelWidth / 4 + 6 + offsetX, offsetY, panelWidth / 4 - 6, 23, 0x000000);
                graphics.setColor(0xffffff);
                graphics.drawString(attributeLabels[0], panelWidth / 4 + offsetX, offsetY + 4, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(attributeLabels[1], panelWidth / 2 + panelWidth / 8 + 3 + offsetX, offsetY + 4, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(attributeLabels[2], panelWidth / 2 + panelWidth / 4 + 6 + panelWidth / 8 - 3 + offsetX, offsetY + 4, Graphics.TOP | Graphics.HCENTER);


                graphics.setColor(0x2c2c2c);
                graphics.fillRect(0x0 + offsetX, offsetY + 20, panelWidth, panelHeight - 20);
                graphics.setColor(0x494949);
                // Each stripe is 19 px high, with 22 px kept for the header and 44 px for the
                // description panel. For example, height 208 gives (208 - 66) / 19 = 7 stripes.
                for (i = 0; i < (panelHeight - 22 - 44) / 19; i++) {
                    graphics.fillRect(0x04 + offsetX, offsetY + 25 + i * 19, panelWidth - 8, 18);
                }
                for (i = 1; i < GameDataTables.moveCounts[GameDataTables.partyOrder[selectedIndex]]; i++) {
                    // Skill ids below 25 are drawn red, all others green.
                    if (GameDataTables.skillSlots[GameDataTables.partyOrder[selectedIndex]][i] < 25) {
                        drawOutlinedText(graphics, GameData.skillNames[GameDataTables.skillSlots[GameDataTables.partyOrder[selectedIndex]][i]], panelWidth / 4 + offsetX, offsetY + 27 + (i - 1) * 19, 0xff0000, 0x000000, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        drawOutlinedText(graphics, GameData.skillNames[GameDataTables.skillSlots[GameDataTables.partyOrder[selectedIndex]][i]], panelWidth / 4 + offsetX, offsetY + 27 + (i - 1) * 19, 0x00ff00, 0x000000, Graphics.TOP | Graphics.HCENTER);
                    }


                    drawNumber(graphics, GameData.skillPowers[GameDataTables.skillSlots[GameDataTables.partyOrder[selectedIndex]][i]], panelWidth / 2 + panelWidth / 8 - 9 + offsetX, offsetY + 27 + (i - 1) * 19, 0);
                    graphics.setColor(0xffffff);
                    graphics.drawString(GameData.targetScopes[GameData.skillScopes[GameDataTables.skillSlots[GameDataTables.partyOrder[selectedIndex]][i]]], panelWidth / 2 + panelWidth / 4 + 6 + panelWidth / 8 - 3 + offsetX, offsetY + 27 + (i - 1) * 19, Graphics.TOP | Graphics.HCENTER);


                }

                graphics.setColor(0);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 44, panelWidth + offsetX, offsetY + panelHeight - 44);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 1, panelWidth + offsetX, offsetY + panelHeight - 1);
                graphics.setColor(0xffb500);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 43, panelWidth + offsetX, offsetY + panelHeight - 43);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 2, panelWidth + offsetX, offsetY + panelHeight - 2);
                graphics.setColor(0x7b5a00);

                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 42, panelWidth + offsetX, offsetY + panelHeight - 42);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 3, panelWidth + offsetX, offsetY + panelHeight - 3);


                // The description and cursor only appear when there is at least one listed skill.
                // The selectedAttackIndex + 1 undoes the skipped entry 0.
                if (GameDataTables.moveCounts[GameDataTables.partyOrder[selectedIndex]] > 1) {
                    drawPagedText(graphics, GameData.skillDescriptions[GameDataTables.skillSlots[GameDataTables.partyOrder[selectedIndex]][selectedAttackIndex + 1]], 0x04 + offsetX, offsetY + panelHeight - 40, 0x0, 0xffffff, 9, 2, panelWidth + offsetX, offsetY + panelHeight);
                    drawImageRegion(graphics, 0x7 + offsetX, offsetY + 26 + selectedAttackIndex * 19, uiSheet, 62, 24, 12, 7);

                }


                break;
            // Party screen. partyStep selects the overlay: 0 and 3 show the selection, 1 the
            // option menu, 2 the target cursor.
            case 96:
                graphics.setColor(0x494949);
                graphics.fillRect(0x0 + offsetX, offsetY, panelWidth, 4);
                graphics.setColor(0x7b5a00);

                graphics.drawLine(0 + offsetX, offsetY + 4, panelWidth + offsetX, offsetY + 4);
                graphics.setColor(0x000000);
                graphics.fillRect(0x0 + offsetX, offsetY + 5, panelWidth, panelHeight / 2 - 25);
                graphics.setColor(0x7b5a00);
                graphics.drawLine(0x0 + offsetX, offsetY + panelHeight / 2 - 20, panelWidth + offsetX, offsetY + panelHeight / 2 - 20);
                graphics.setColor(0x494949);
                graphics.fillRect(0x0 + offsetX, offsetY + panelHeight / 2 - 19, panelWidth, panelHeight / 2 - 25);
                graphics.setColor(0x000000);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 44, panelWidth + offsetX, offsetY + panelHeight - 44);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 1, panelWidth + offsetX, offsetY + panelHeight - 1);
                graphics.setColor(0xffb500);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 43, panelWidth + offsetX, offsetY + panelHeight - 43);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 2, panelWidth + offsetX, offsetY + panelHeight - 2);
                graphics.setColor(0x565655);
                graphics.fillRect(0x0 + offsetX, offsetY + panelHeight - 42, panelWidth, 40);
                drawRoundedBox(graphics, panelWidth / 2 + 20 + offsetX, offsetY + 2, panelWidth / 2 - 20, 20, 0x000000);
                drawImageRegion(graphics, panelWidth / 2 + 26 + offsetX, offsetY + 7, digitImage, 100, 10, 11, 11);
                drawNumber(graphics, GameDataTables.partyGold, panelWidth / 2 + 42 + offsetX, offsetY + 9, 0);
                // A lone member takes the single-slot layout below. Larger parties are laid out in
                // columns of three, 87 px apart.
                if (GameDataTables.partySize > 1) {
                    for (i = 0; i < GameDataTables.partySize; i++) {
                        drawImageRegion(graphics, 19 + 87 * (i / 3) + offsetX, offsetY + panelHeight / 2 - 20 - 68 + (i - i / 3) * 22, barSheet, 15 + GameDataTables.partyOrder[i] * 17, 0, 17, 14);
                        graphics.setColor(0xffffff);
                        graphics.drawString(GameDataTables.heroNames[GameDataTables.partyOrder[i]], 19 + 19 + 87 * (i / 3) + offsetX, offsetY + panelHeight / 2 - 20 - 68 + (i - i / 3) * 22 + 4, Graphics.BOTTOM | Graphics.LEFT);
                        drawImageRegion(graphics, 34 + 87 * (i / 3) + offsetX, offsetY + panelHeight / 2 - 20 - 68 + (i - i / 3) * 22 + 6, barSheet, 0, 14, 53, 8);
                        graphics.setColor(0xffbc00);
                        // The bar turns red at or below a quarter of the maximum. For example, 30
                        // of 120 is red because 30 <= 120 / 4.
                        if (GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] <= GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1] / 4)
                            graphics.setColor(0xff0000);

                        // The bar width is 51 px at full value, so 30 of 120 gives 30 * 51 / 120 =
                        // 12 px. A maximum of 0 would throw ArithmeticException.
                        graphics.fillRoundRect(35 + 87 * (i / 3) + offsetX, offsetY + panelHeight / 2 - 20 - 68 + (i - i / 3) * 22 + 7, GameDataTables.currentStats[GameDataTables.partyOrder[i]][1] * 51 / GameDataTables.effectiveStats[GameDataTables.partyOrder[i]][1], 4, 8, 8);
                        graphics.setColor(0x005aff);
                        System.out.println("51**");
                        // Only the last two decimal digits of stat 2 are used, scaled to at most
                        // 40 px. For example, 150 gives 50 * 40 / 99 = 20 px.
                        graphics.fillRoundRect(37 + 87 * (i / 3) + offsetX, offsetY + panelHeight / 2 - 20 - 68 + (i - i / 3) * 22 + 11, Math.abs(GameDataTables.currentStats[GameDataTables.partyOrder[i]][2] % 100) * 40 / 99, 2, 8, 8);
                        // Only the first three members get a sprite here.
                        if (i < 3)
                            drawSpriteGroup(graphics, GameDataTables.partyOrder[i], i, 0, 24, 0, 1);
                    }
                } else {
                    drawImageRegion(graphics, 19 + offsetX, offsetY + panelHeight / 2 - 20 - 68 + 22, barSheet, 32, 0, 17, 14);
                    graphics.setColor(0xffffff);
                    graphics.drawString(GameDataTables.heroNames[selectedIndex], 19 + 19 + offsetX, offsetY + panelHeight / 2 - 20 - 68 + 22 + 4, Graphics.BOTTOM | Graphics.LEFT);
                    drawImageRegion(graphics, 34 + offsetX, offsetY + panelHeight / 2 - 20 - 68 + 22 + 6, barSheet, 0, 14, 53, 8);
                    graphics.setColor(0xffbc00);
                    if (GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][1] <= GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][1] / 4)
                        graphics.setColor(0xff0000);

                    graphics.fillRoundRect(35 + offsetX, offsetY + panelHeight / 2 - 20 - 68 + 22 + 7, GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][1] * 51 / GameDataTables.effectiveStats[GameDataTables.partyOrder[selectedIndex]][1], 4, 8, 8);
                    graphics.setColor(0x005aff);
                    System.out.println("61**");
                    graphics.fillRoundRect(37 + offsetX, offsetY + panelHeight / 2 - 20 - 68 + 22 + 11, Math.abs(GameDataTables.currentStats[selectedIndex][2] % 100) * 40 / 99, 2, 8, 8);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[selectedIndex], selectedIndex, 0, 24, 0, 1);
                }
                drawRoundedBox(graphics, panelWidth / 2 + 16 + offsetX, offsetY + panelHeight / 2 - 19 + 10, panelWidth / 2 - 16, panelHeight / 2 - 25 - 20, 0x494949);

                if (partyStep == 0 || partyStep == 3) {
                    drawImageRegion(graphics, 4 + 87 * (selectedIndex / 3) + offsetX, offsetY + panelHeight / 2 - 20 - 68 + (selectedIndex - selectedIndex / 3) * 22 + 4, uiSheet, 62, 24, 12, 7);
                    drawSpriteGroup(graphics, GameDataTables.partyOrder[selectedIndex], 1, panelWidth - 20 - partyPositions[1][0] + offsetX, 24, 0, spriteFrame);
                    // State 3 adds a message window on top of the normal selection view. With
                    // itemUsable it asks who receives selectedItemName; without it, it says the
                    // member cannot use it.
                    if (partyStep == 3) {
                        drawWindowFrame(graphics, 0 + offsetX, offsetY + panelHeight - 63, panelWidth, 63, 0);
                        graphics.setColor(0xffffff);
                        if(itemUsable) {
                        graphics.drawString(uiTexts[1] + selectedItemName, 19 + offsetX, offsetY + panelHeight - 51, 0);

                        graphics.drawString(uiTexts[2], 19 + offsetX, offsetY + panelHeight - 49 + font.getHeight(), 0);
                        } else{
                        graphics.drawString(GameDataTables.heroNames[GameDataTables.partyOrder[selectedIndex]] + uiTexts[3], 19 + offsetX, offsetY + panelHeight - 51, 0);

                        graphics.drawString(selectedItemName, 19 + offsetX, offsetY + panelHeight - 49 + font.getHeight(), 0);
                        }


                    }
                } else {
                    if (partyStep == 1) {
                        drawFramedBox(graphics, 2 + offsetX, offsetY + panelHeight / 2 - 20 - (10 + (font.getHeight() + 2) * 3), 70, 10 + (font.getHeight() + 2) * 3, 0, 0);
                        graphics.setColor(0xffffff);
                        for (i = 0; i < partyMenuLabels.length; i++) {
                            // The first option is greyed out while the party has fewer than four
                            // members.
                            if (GameDataTables.partySize < 4 && i == 0)
                                graphics.setColor(0x494949);
                            else
                                graphics.setColor(0xffffff);

                            graphics.drawString(partyMenuLabels[i], panelWidth / 8 + offsetX, offsetY + panelHeight / 2 - 20 - (6 + (font.getHeight() + 2) * 3) + 2 + (font.getHeight() + 2) * i, 0);
                        }
                        drawImageRegion(graphics, 6 + offsetX, offsetY + panelHeight / 2 - 20 - (6 + (font.getHeight() + 2) * 3) + 2 + menuIndex * (font.getHeight() + 2) + 2, uiSheet, 62, 24, 12, 7);
                        drawSpriteGroup(graphics, selectedIndex, 1, panelWidth - 20 - partyPositions[1][0] + offsetX, 24, 0, spriteFrame);
                    } else if (partyStep == 2) {
                        // The cursor alternates between two frames of cursorFrames on odd and even
                        // paints.
                        drawImageRegion(graphics, partyPositions[focusIndex][0] - 13 + offsetX, offsetY + partyPositions[focusIndex][1] - 40 + 24, uiSheet, cursorFrames[spriteFrame % 2][0], cursorFrames[spriteFrame % 2][1], cursorFrames[spriteFrame % 2][2], cursorFrames[spriteFrame % 2][3]);
                        drawSpriteGroup(graphics, GameDataTables.partyOrder[focusIndex], 1, panelWidth - 20 - partyPositions[1][0] + offsetX, 24, 0, spriteFrame);
                    }
                }
                // The message panel is hidden in state 3 because the window covers it.
                if (partyStep != 3)
                    drawPagedText(graphics, partyScreenHint, 0x04 + offsetX, offsetY + panelHeight - 43, 0x0, 0xc79e9e, 9, 2, panelWidth + offsetX, offsetY + panelHeight);
                // The animation advances once per paint, so its speed follows the repaint rate.
                spriteFrame++;
                break;
            // Status screen with portrait, level, experience, equipment and stats.
            case 92:

                graphics.setColor(0);
                graphics.fillRect(0x0 + offsetX, offsetY, panelWidth, panelHeight);


                // Stat 7 indexes a sheet five cells wide of 23 by 27 px cells. For example, 7
                // gives column 2 (x 46) and row 1 (y 27).
                drawImageRegion(graphics, panelWidth - 36 + offsetX, offsetY + 4, jobSheet, Math.abs(GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][7] % 5) * 23, Math.abs(GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][7] / 5) * 27, 24, 28);
                graphics.setColor(0x797878);
                graphics.drawLine(panelWidth - 37 + offsetX, offsetY + 4, panelWidth - 37 + offsetX, offsetY + 31);
                graphics.drawLine(panelWidth - 12 + offsetX, offsetY + 4, panelWidth - 12 + offsetX, offsetY + 31);
                graphics.drawLine(panelWidth - 36 + offsetX, offsetY + 3, panelWidth - 13 + offsetX, offsetY + 3);
                graphics.drawLine(panelWidth - 36 + offsetX, offsetY + 32, panelWidth - 13 + offsetX, offsetY + 32);


                graphics.setColor(0x7b5a00);
                graphics.drawLine(0x28 + offsetX, offsetY + 35, panelWidth + offsetX, offsetY + 35);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 24, panelWidth + offsetX, offsetY + panelHeight - 24);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 3, panelWidth + offsetX, offsetY + panelHeight - 3);
                graphics.setColor(0xffb500);
                graphics.drawLine(0x28 + offsetX, offsetY + 36, panelWidth + offsetX, offsetY + 36);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 25, panelWidth + offsetX, offsetY + panelHeight - 25);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 2, panelWidth + offsetX, offsetY + panelHeight - 2);

                graphics.setColor(0);
                graphics.drawLine(0x28 + offsetX, offsetY + 37, panelWidth + offsetX, offsetY + 37);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 26, panelWidth + offsetX, offsetY + panelHeight - 26);
                graphics.drawLine(0 + offsetX, offsetY + panelHeight - 1, panelWidth + offsetX, offsetY + panelHeight - 1);

                graphics.setColor(0x494949);
                graphics.fillRect(0x0 + offsetX, offsetY + 38, panelWidth, panelHeight - 26 - 38);

                drawImageRegion(graphics, 0x04 + offsetX, offsetY + 0x04, faceSheet, GameDataTables.faceIndex[GameDataTables.partyOrder[selectedIndex]] * 36, 0, 36, 42);

                drawImageRegion(graphics, 0x30 + offsetX, offsetY + 0x08, digitImage, 0, 0, 26, 8);


                // The level is always shown as two digits, with a leading 0 below 10.
                if (GameDataTables.partyLevel < 10) {
                    drawNumber(graphics, 0, 26 + 51 + offsetX, offsetY + 8, 0);
                    drawNumber(graphics, GameDataTables.partyLevel, 26 + 60 + offsetX, offsetY + 8, 0);
                } else
                    drawNumber(graphics, GameDataTables.partyLevel, 26 + 51 + offsetX, offsetY + 8, 0);

                graphics.setColor(0xff6c00);
                // The experience bar is 46 px long and needs a non-zero expTable entry at level +
                // 1. For example, 150 of 300 fills 23 px.
                graphics.fillRect(0x30 + offsetX, offsetY + 0x13, GameDataTables.partyExperience * 46 / GameDataTables.expTable[GameDataTables.partyLevel + 1], 2);
                int unfilledWidth = 46 - GameDataTables.partyExperience * 46 / GameDataTables.expTable[GameDataTables.partyLevel + 1];
                int unfilledStartX = 0x30 + GameDataTables.partyExperience * 46 / GameDataTables.expTable[GameDataTables.partyLevel + 1];
                // The unfilled rest is tiled with 10 px pieces, then one partial piece. For
                // example, 23 px gives two pieces plus a 3 px piece.
                for (int pieceIndex = 0; pieceIndex < unfilledWidth / 10; pieceIndex++) {
                    drawImageRegion(graphics, unfilledStartX + pieceIndex * 10 + offsetX, offsetY + 0x12, uiSheet, 64, 32, 10, 4);
                }
                drawImageRegion(graphics, unfilledStartX + (unfilledWidth / 10) * 10 + offsetX, offsetY + 0x12, uiSheet, 64, 32, unfilledWidth % 10, 4);
                drawImageRegion(graphics, 0 + offsetX, offsetY + 25, uiSheet, 94, 10, 5, 25);
                drawImageRegion(graphics, 0 + offsetX, offsetY + 46, uiSheet, 94, 31, 27, 4);
                drawImageRegion(graphics, 27 + offsetX, offsetY + 46, uiSheet, 118, 31, 13, 4);
                drawRoundedBox(graphics, 0x28 + offsetX, offsetY + 0x1a, 78, 24, 0x0);
                graphics.setColor(0xffffff);
                graphics.drawString(GameDataTables.heroNames[GameDataTables.partyOrder[selectedIndex]], 0x28 + 39 + offsetX, offsetY + 0x1e, Graphics.TOP | Graphics.HCENTER);


                graphics.setColor(0x292828);
                graphics.fillRect(0 + offsetX, offsetY + panelHeight - 23, panelWidth, 20);
                drawRoundedBox(graphics, 0x0 + offsetX, offsetY + panelHeight - 78, panelWidth, 48, 0x292828);
                graphics.setColor(0x808080);
                graphics.fillRoundRect(panelWidth / 2 - 24 + offsetX, offsetY + panelHeight - 75, 48, 43, 8, 8);

                for (i = 0; i < equipTypes.length; i++) {
                    // Slots are laid out in two columns. i / 2 gives the column and i % 2 the row.
                    graphics.drawString(equipTypes[i], 20 + 8 + 85 * (i / 2) + offsetX, offsetY + panelHeight - 70 + font.getHeight() * Math.abs(i % 2), 0);
                    // A negative id marks an empty slot, which shows the placeholder icon from
                    // itemImages[0].
                    if (GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i] < 0) {
                        drawImageRegion(graphics, 7 + (panelWidth - 32) * (i / 2) + offsetX, offsetY + panelHeight - 71 + 20 * Math.abs(i % 2), itemImages[0], 0, 0, 16, 16);
                    }
                    else {
                        // slot 0 is the weapon, slots 1 and 3 use the accessory table, the rest the armor table
                        if (i == 0) {
                            // In an icons entry, column 0 picks the image from itemImages and
                            // columns 1 to 4 give the source region passed to drawImageRegion.
                            drawImageRegion(graphics, 7 + (panelWidth - 32) * (i / 2) + offsetX, offsetY + panelHeight - 71 + 20 * Math.abs(i % 2), itemImages[GameData.iconTable[GameData.weaponIcons[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]]][0]], GameData.iconTable[GameData.weaponIcons[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]]][1], GameData.iconTable[GameData.weaponIcons[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]]][2], GameData.iconTable[GameData.weaponIcons[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]]][3], GameData.iconTable[GameData.weaponIcons[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]]][4]);
                        } else if (i == 1 || i == 3)
                            drawImageRegion(graphics, 7 + (panelWidth - 32) * (i / 2) + offsetX, offsetY + panelHeight - 71 + 20 * Math.abs(i % 2), itemImages[GameData.iconTable[GameData.accessoryStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][0]], GameData.iconTable[GameData.accessoryStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][1], GameData.iconTable[GameData.accessoryStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][2], GameData.iconTable[GameData.accessoryStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][3], GameData.iconTable[GameData.accessoryStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][4]);
                        else
                            drawImageRegion(graphics, 7 + (panelWidth - 32) * (i / 2) + offsetX, offsetY + panelHeight - 71 + 20 * Math.abs(i % 2), itemImages[GameData.iconTable[GameData.armorStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][0]], GameData.iconTable[GameData.armorStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][1], GameData.iconTable[GameData.armorStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][2], GameData.iconTable[GameData.armorStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][3], GameData.iconTable[GameData.armorStats[GameDataTables.equippedItems[GameDataTables.partyOrder[selectedIndex]][i]][1]][4]);
                    }
                }
                graphics.setColor(0xffffff);
                // statusStep chooses the overlay: 0 is the item menu, 1 outlines equipment slot
                // equipSlot, 2 highlights stat row statRow.
                if (statusStep == 0) {
                    drawFramedBox(graphics, panelWidth - 70 + offsetX, offsetY + 48, 70, 12 + (font.getHeight() + 2) * statusMenuLabels.length, 0, 0);
                    graphics.setColor(0xffffff);

                    for (i = 0; i < statusMenuLabels.length; i++) {
                        graphics.drawString(statusMenuLabels[i], panelWidth - 45 + offsetX, offsetY + 48 + 6 + (font.getHeight() + 2) * i, 0);
                    }
                    drawImageRegion(graphics, panelWidth - 60 + offsetX, offsetY + 48 + 8 + (font.getHeight() + 2) * statusMenuIndex, uiSheet, 62, 24, 12, 7);

                } else if (statusStep == 1) {
                    graphics.setColor(0xff0000);
                    graphics.drawRect(4 + (panelWidth / 2 + 21) * (equipSlot / 2) + offsetX, offsetY + panelHeight - 73 + 20 * Math.abs(equipSlot % 2), panelWidth / 2 - 29, 20);
                }
                int spriteOffset = 19;
                // Party member 1 uses a different horizontal sprite offset.
                if (GameDataTables.partyOrder[selectedIndex] == 1) {
                    spriteOffset = 2;
                }
                drawSpriteGroup(graphics, GameDataTables.partyOrder[selectedIndex], -1, panelWidth / 2 + spriteOffset + offsetX, offsetY + panelHeight - 44, 0, spriteFrame);
                drawImageRegion(graphics, 8 + offsetX, offsetY + 54, uiSheet, 75, 24, 11, 10);
                drawImageRegion(graphics, 8 + offsetX, offsetY + 69, uiSheet, 131, 26, 11, 10);
                drawImageRegion(graphics, 8 + offsetX, offsetY + 69 + 15, uiSheet, 61, 13, 11, 10);
                drawImageRegion(graphics, 8 + offsetX, offsetY + 69 + 15 * 2, uiSheet, 72, 13, 11, 10);
                drawImageRegion(graphics, 8 + offsetX, offsetY + 113, uiSheet, 83, 13, 11, 10);
                // Stats 1 to 5 are shown in 15 px rows. From stat 2 on, there is also one 3 px pip
                // per full 20 points, so 65 gives 3 pips.
                for (i = 1; i < 6; i++) {
                    drawNumber(graphics, GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][i], 24 + offsetX, offsetY + 53 + (i - 1) * 15, 1);
                    if (i > 1)
                        for (int k = 0; k < GameDataTables.currentStats[GameDataTables.partyOrder[selectedIndex]][i] / 20; k++) {
                            drawImageRegion(graphics, 24 + k * 3 + offsetX, offsetY + 61 + (i - 1) * 15, uiSheet, 61, 32, 3, 4);
                        }
                }
                if (statusStep == 2) {

                    graphics.setColor(0xff0000);
                    graphics.drawRect(6 + offsetX, offsetY + 52 + statRow * 15, (panelWidth / 3) << 1, 15);
                    drawPanelTab(graphics, 0 + offsetX, offsetY + panelHeight - ((font.getHeight() + 2) * 3 + 4), panelWidth, (font.getHeight() + 2) * 3 + 4, 0x292828);
                    drawPagedText(graphics, GameData.statDescriptions[statRow], 5 + offsetX, offsetY + panelHeight - ((font.getHeight() + 2) * 3 + 4) + 2, 0x0, 0xffffff, 9, 3, panelWidth - 14 + offsetX, offsetY + panelHeight - 15);


                }
                spriteFrame++;
                break;


        }
    }

    /**
     * Stores attemptCount as a single byte in record 1 of "tempRecord1".
     */
    private static void saveRecord() {
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("tempRecord1", true);
            byte tmpByte[] = new byte[1];
            tmpByte[0] = attemptCount;
            // setRecord only replaces an existing record 1. If it is missing, the
            // RecordStoreException is caught, printed, and the count is not stored.
            recordStore.setRecord(1, tmpByte, 0, tmpByte.length);

            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return;
        }

    }

    /**
     * When ok is false, only command 1 changes the screen. The others leave everything untouched.
     */
    public final void handleCommand(boolean ok, int commandId) {
        switch (commandId) {
            case 1:
                if (ok) {
                    attemptCount++;
                    // The two tests are exclusive, so a confirm either moves to screen 14 and sets
                    // nextScreen to 125, or reports the attempt to the scene. Both paths save
                    // the count.
                    if (attemptCount >= 2) {
                        screenId = 14;
                        nextScreen = 125;
                        saveRecord();
                    }
                    if (attemptCount <= 1) {
                        currentScene.sendAttempt(1);
                        saveRecord();
                        break;
                    }
                } else {
                    screenId = 15;
                    break;
                }
                break;
            case 2:
                if (ok) {
                    // The loop bound must match the length of spotUnlocked, which is 11.
                    for (int i = 0; i < 11; i++) spotUnlocked[i] = 1;
                    saveGame(0);
                    screenId = 19;
                }
                break;
            case 3:
                // Because of the fall-through, a confirmed command 3 also adds the 10000 gold and
                // saves a second time.
                if (ok) {
                    GameDataTables.partyLevel += 2;
                    GameDataTables.growStats();
                    saveGame(0);
                    screenId = 19;
                }
                // falls through to case 4
            case 4:
                if (ok) {
                    GameDataTables.partyGold += 10000;
                    saveGame(0);
                    screenId = 19;
                    break;
                }
                break;

        }
    }
}
