import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Full-screen canvas that centers a fixed-size game area on the display. Many fields are static
 * and outlive a single instance: the constructor resets some of them and creates others only while
 * they are still null.
 */
public final class GameScreen extends FullCanvas implements CommandListener
{

    static byte phase = 0;
    private GameMIDlet midlet;
    private Font font;
    private int panelWidth = 176;
    private int panelHeight = 208;
    private int offsetX;
    private int offsetY;
    private boolean busyFlag;
    private boolean introShown;
    private boolean needsRedraw;
    private int fadeStep;
    private MapView mapRenderer;
    private GameDataTables sprites;
    private static int chapter = 0;
    private static Image[] images = null;
    static Image background = null;
    private Graphics graphics;
    private Image cursorImage2;
    private Image[] spriteImages;
    private Image bossImage;
    private int[][] positions;
    private String copyrightText[];
    private String imageNames[];
    private String menuLabels[];
    private int cornerPoints[][];
    private int cornerSteps[][];
    private boolean hasSaveData;
    private boolean hasDialog;
    private int hotspots[][];
    private int levelThresholds[];
    static byte mode = 0;
    /**
     * Eleven entries, the same count as levelThresholds and hotspots.
     */
    static int achievements[] = new int[11];
    private int cursorX;
    private int cursorLevel;
    private boolean animating;
    private int cursorFrames[][];
    private int counters[];
    private int eventTable[][];
    static int statTable[][] = new int[4][6];
    private int dropTable[];
    static byte flagTable[][] = null;
    private int eligibleCount;
    private int[] eligibleIdx;
    private String[] headerTexts;
    private String optionLabels[];
    private String optionLabels2[];
    private String currentMessage;
    private String itemLabels[];
    private String equipTypes[];
    private String attributeLabels[];
    private String equipActions[];
    private String helpLines[];
    private String dropActions[];
    private String categoryLabels[];
    private String craftLabels[];
    private String shopTexts[];
    private String effectLabel;
    private String menuItems[];
    private String detailLabels[];
    private int[] equipSlots;
    private int categoryCount;
    private String confirmOptions[];
    private String helpLines2[];
    private String mainMenuTabs[];
    private String elementNames[];
    private String backLabel;
    private String creditTexts[];
    private String endingTexts[];
    private String bossNames[];
    private String areaNames[];
    private int areaCount;
    private String creditLines[];
    private byte pageState;
    private int flashCounter;
    private String dialogSuffix;
    private int itemKind;
    private boolean debugMode;
    private Random random;
    private int animTick;
    static Vector itemList2;
    static Vector effectQueue;
    private int cooldown;
    private Image iconImage;
    private Image cursorImage3;
    private int cutsceneStep;
    private int cutsceneWait;
    private int cutsceneOffset;
    private int cutsceneDrop;
    private int animFrame2;
    private Image badgeImage;
    private int barWidth;
    private int barHeight;
    private static byte panelStyle;
    private static SmsReporter currentScene;
    private int battleRound2;
    private int enemyCount2;
    private int frameCounter;
    private int offsetLimit;
    private int centerX;
    private int hintTimer;
    private String endingLines[];
    private int actionIndex;
    private int bagTab;
    private int mapPage;
    private int bounceCount;
    private int moveStep;
    private int blinkState;
    private int cursorOffsets[][];
    private int hudPositions[][];
    private int cursorFrames2[][][];
    private int animTable[][];
    private int[] collisionRow;
    static int sceneIndex = 0;
    static int battleSubMode = 0;
    private boolean flagToggle;
    private int earnedGold;
    private int damageShown;
    private int[][] offsets;
    private boolean hasMoreText;
    private int fadeLevel;
    private int fadeStep2;
    private boolean hasMorePages;
    private int messageTimer;
    private int battleStep;
    private int battleIndex;
    private RecordStore recordStore;
    private String[] recordNames;
    private long[] recordTimes;
    private boolean attacking;
    private int cameraX2[];
    private int cameraY2[];
    private boolean attackResolved;
    private int attackKind;
    private int cursorY;
    private int animTick2;
    private int flashCount;
    private int pickedIndex;
    private Image imageTable[];
    private short frameData[][];
    private short[][][] sceneFrames;
    private String[][] spriteNames;
    private int lineTick;
    private int eventIndex;
    private int choiceIndex;
    private boolean hasChoice;
    private byte lineCount[];
    private byte lineSpeaker[];
    private byte lastSaveSlot;

    public GameScreen(GameMIDlet gamemidlet)
    {
        // Offsets that center the 176x208 panel in the game area. A 240x320 area gives 32,56, and
        // an area smaller than the panel gives negative offsets. Every panel-relative point below
        // adds them, so they must be set first.
        offsetX = MapView.screenWidth / 2 - panelWidth / 2;
        offsetY = MapView.screenHeight / 2 - panelHeight / 2;

        busyFlag = false;
        introShown = false;
        needsRedraw = false;
        fadeStep = 0;
        mapRenderer = null;
        sprites = null;
        graphics = null;
        cursorImage2 = null;
        spriteImages = null;
        bossImage = null;
        // Panel-relative points shifted by the centering offsets. hudPositions reads
        // positions.length, so this assignment must stay above it.
        positions = (new int[][]{ {120 + offsetX , 35 + offsetY }, {85 + offsetX , 75 + offsetY }, {120 + offsetX , 115 + offsetY } });
        copyrightText = (new String[]{"\u7248\u6743\u6240\u6709\uFF1A", "\u793A\u4F8B\u53D1\u884C\u5546", "\u5BA2\u670DEmail\uFF1A", "support@publisher.example"});
        imageNames = null;
        menuLabels = (new String[]{"\u65B0\u7684\u65C5\u7A0B", "\u7EE7\u7EED\u5192\u9669", "\u6E38\u620F\u8BBE\u7F6E", "\u4EA7\u54C1\u4ECB\u7ECD", "\u7ED3\u675F\u6E38\u620F"});
        cornerPoints = null;
        cornerSteps = (new int[][]{ {3, 2 }, {-3, 2 }, {3, -2 }, {3, 2 } });
        hasSaveData = false;
        hasDialog = false;
        // Unlike positions and offsets, these points are not shifted by offsetX/offsetY.
        hotspots = (new int[][]{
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
        });
        // Index 0 stays 0 and the values rise strictly from index 1 to 10. The array has 11
        // entries, as do achievements and hotspots.
        levelThresholds = new int[11];
        levelThresholds[1] = 1;
        levelThresholds[2] = 3;
        levelThresholds[3] = 5;
        levelThresholds[4] = 7;
        levelThresholds[5] = 10;
        levelThresholds[6] = 18;
        levelThresholds[7] = 23;
        levelThresholds[8] = 24;
        levelThresholds[9] = 25;
        levelThresholds[10] = 26;
        cursorX = 0;
        cursorLevel = 0;
        animating = false;
        cursorFrames = (new int[][] { {
                99, 10, 13, 10
            }, {
                112, 10, 12, 11
            }
        });
        counters = new int[2];
        eventTable = new int[20][2];
        dropTable = new int[5];
        eligibleCount = 0;
        eligibleIdx = null;
        headerTexts = (new String[] {
            "\u72E9\u730E\u4EFB\u52A1", "\u96BE\u5EA6", "\u76EE\u6807\uFF1A", "\u5956\u52B1\uFF1A"
        });
        optionLabels = (new String[] {
            "\u961F\u4F0D", "\u9053\u5177", "\u5E2E\u52A9", "\u7CFB\u7EDF"
        });
        optionLabels2 = (new String[] {
            "\u4F4D\u7F6E", "\u4EBA\u7269", "\u53D6\u6D88"
        });
        currentMessage = "\u53D8\u66F4\u4EBA\u7269\u4F4D\u7F6E\u3002\u5C06\u5019\u8865\u89D2\u8272\u52A0\u5165\u51FA\u51FB\u9635\u5BB9";
        itemLabels = (new String[] {
            "\u6280\u80FD", "\u88C5\u5907", "\u804C\u4E1A", "\u8BF4\u660E", "\u53D6\u6D88"
        });
        equipTypes = (new String[] {
            "\u6B66\u5668", "\u88C5\u9970", "\u62A4\u5177", "\u88C5\u9970"
        });
        attributeLabels = (new String[] {
            "\u5C5E\u6027\u540D\u79F0", "\u5A01\u529B", "\u5BF9\u8C61"
        });
        equipActions = (new String[] {
            "\u88C5\u5907", "\u79FB\u9664", "\u53D6\u6D88"
        });
        helpLines = (new String[] {
            "\u88C5\u5907", "\u4E22\u5F03", "\u8BE6\u7EC6", "\u53D6\u6D88"
        });
        dropActions = (new String[] {
            "\u88C5\u5907", "\u4E22\u5F03", "\u53D6\u6D88"
        });
        categoryLabels = (new String[] {
            "\u6B66\u5668", "\u62A4\u5177", "\u88C5\u9970", "\u9053\u5177"
        });
        craftLabels = (new String[] {
            "\u953B\u9020\u5B9D\u77F3", "\u9009\u62E9\u5B9D\u77F3", "\u9576\u5D4C\u6B66\u5668", "\u9576\u5D4C\u62A4\u5177"
        });
        shopTexts = (new String[] {
            "AT+", "DF+", "MA+", "HP+", "\u7279\u6280\uFF1A"
        });
        effectLabel = "\u4F5C\u7528\uFF1A";
        menuItems = (new String[] {
            "\u5A01\u529B\uFF1A", "\u884C\u52A8\uFF1A", "\u8303\u56F4\uFF1A"
        });
        detailLabels = (new String[] {
            "\u540D\u79F0\uFF1A", "\u9576\u5D4C\uFF1A", "AT+", "DF+", "MA+", "HP+", "\u7279\u6280\uFF1A"
        });
        // Index 0 stays 0, giving {0, 2, 1, 2}.
        equipSlots = new int[4];
        equipSlots[1] = 2;
        equipSlots[2] = 1;
        equipSlots[3] = 2;
        categoryCount = 1;
        confirmOptions = (new String[] {
            "\u786E\u5B9A", "\u8FD4\u56DE"
        });
        helpLines2 = (new String[] {
            "\u8F6C\u804C", "\u8FD4\u56DE"
        });
        mainMenuTabs = (new String[] {
            "\u5730\u56FE", "\u4EFB\u52A1", "\u56FE\u9274", "\u53D6\u6D88"
        });
        elementNames = (new String[] {
            "\u6E38\u620F\u4FDD\u5B58", "\u6E38\u620F\u8BBE\u7F6E", "\u6E38\u620F\u5E2E\u52A9", "\u9000\u51FA\u6E38\u620F"
        });
        backLabel = "\u79BB\u5F00\u6751\u5E84";
        creditTexts = (new String[] {
            "\u5F00", "\u5173"
        });
        endingTexts = (new String[] {
            "\u662F", "\u5426"
        });
        bossNames = (new String[] {
            "\u4FDD\u5B58\u6210\u529F", "\u4FDD\u5B58\u5931\u8D25"
        });
        areaNames = (new String[] {
            "\u8F7D\u5165\u4E2D", "\u9053\u5177\uFF1A", "\u8BF7\u9009\u62E9\u4F7F\u7528\u7684\u5BF9\u8C61", "\u4E0D\u80FD\u4F7F\u7528", "----", "\u65E0", "\u653B\u51FB+", "\u4EF7\u683C\uFF1A", "\u4EF7\u683C\uFF1A----", "\u6CA1\u6709\u53EF\u8D29\u5356\u7684\u6B66\u5668", "\u662F\u5426\u8D2D\u4E70", "\u4E0D\u80FD\u8D2D\u4E70", "\u662F\u5426\u8D29\u5356", "\u4E0D\u80FD\u4EA4\u6613", "\u4E0D\u80FD\u4EA4\u6613\u6216\u8005\u91D1\u94B1\u4E0D\u591F", "X", "\u7EA7\u522B:", "1/1", "0/0", "0/1", "\u804C\u4E1A\uFF1A", "\u5FC5\u8981\u7EA7\u522B:", "HP=", "AP=", "AT=", "MA=", "DF", "+", "\u9B54\u6CD5\u3001\u6280\u80FD\uFF1A", "%", "\u4E2A", "\u97F3\u4E50\uFF1A", "\u6CA1\u6709\u602A\u7269\u8D44\u6599", "\u62E5\u6709\u6280\u80FD\uFF1A", "\u83B7\u5F97\u9053\u5177\uFF1A", "\u83B7\u5F97\u4E86: ", "\u6218\u6597\u80DC\u5229", "\u7ECF\u9A8C:", "\u83B7\u5F97:", "\u6218\u6597\u5931\u8D25", "\u5927\u9646\u52C7\u8005\u6392\u540D", "\u58F0\u671B", "\u6E38\u620F\u4F01\u5212", "\u5F20\u4E09", "\u6E38\u620F\u7B56\u5212", "\u7F8E\u672F\u8BBE\u8BA1", "\u7A0B\u5E8F\u8BBE\u8BA1", "\u97F3\u4E50\u6548\u679C", "\u674E\u56DB", "\u6E38\u620F\u6D4B\u8BD5", "2009\u51FA\u54C1", " ", "\u4E0D\u80FD\u8D2D\u4E70\u6216\u8005\u91D1\u94B1\u4E0D\u591F", "\u4E0D\u80FD\u4EA4\u6613", "\u662F\u5426\u8D2D\u4E70", "\u662F\u5426\u8D29\u5356", "?", "\u6CA1\u6709\u8DB3\u591F\u7684\u6750\u6599\u5408\u6210", "\u662F\u5426\u5408\u6210", "\u6B66\u5668\u4E0D\u80FD\u9576\u5D4C\u5B9D\u77F3", "\u62A4\u5177\u4E0D\u80FD\u9576\u5D4C\u5B9D\u77F3", "\u662F\u5426\u9576\u5D4C"
        });
        areaCount = 0;
        creditLines = (new String[] {
            "", "\u5BFC\u822A\u952E\u548C\u6570\u5B57\u952E2\u30014", "\u30016\u30018\u63A7\u5236\u4EBA\u7269\u53CA\u83DC", "\u5355\u7684\u4E0A\u4E0B\u5DE6\u53F3\uFF0C\u4E2D\u952E", "\u548C\u6570\u5B57\u952E5\u548C\u5DE6\u8F6F\u952E", "\u786E\u8BA4\uFF0C\u53F3\u8F6F\u952E\u53D6\u6D88\u8FD4", "\u56DE\u3002", "", "\u7248\u672C:V1.0", "\u53D1\u884C\u5546\uFF1A", "\u793A\u4F8B\u53D1\u884C\u5546", "email\uFF1A", "support@publisher.example"
        });
        pageState = 0;
        flashCounter = 0;
        dialogSuffix = null;
        itemKind = 0;
        debugMode = true;
        random = new Random();
        animTick = 0;
        cooldown = 0;
        iconImage = null;
        cursorImage3 = null;
        cutsceneStep = 0;
        cutsceneWait = 0;
        cutsceneOffset = 0;
        cutsceneDrop = 0;
        animFrame2 = 0;
        badgeImage = null;
        battleRound2 = 0;
        enemyCount2 = 0;
        frameCounter = 0;
        offsetLimit = 310;
        centerX = MapView.screenWidth / 2;
        hintTimer = 0;
        endingLines = (new String[] {
            "\u611F\u8C22\u4F7F\u7528\u7CBE\u54C1\u6B63\u7248", "\u6E38\u620F,\u5C06\u6536\u53D64\u5143\u4FE1", "\u606F\u8D39,\u53D1\u90012\u6761\u77ED\u4FE1", "2\u5143/\u6761,\u4E0D\u542B\u901A\u8BAF\u8D39", "\u770B\u6597\u7F57\u5927\u9646\u4E0D\u5982\u73A9", "\u6597\u7F57\u5927\u9646,\u4E3B\u89D2\u5C31\u662F\u4F60", "\u662F\u5426\u7EE7\u7EED\uFF1F"
        });
        actionIndex = 0;
        bagTab = 0;
        mapPage = 1;
        bounceCount = 0;
        moveStep = 0;
        blinkState = 0;
        cursorOffsets =
            (new int[][]{
                {
                    -13, -34
                }, {
                    10, -18
                }, {
                    -13, -4
                }, {
                    -33, -18
                }
            });
        // Rows are measured up from the bottom of the game area; with a height of 208 the first
        // row sits at y = 208 - 67 = 141. The last row depends on positions.length: with three
        // points its y is height - 23 - 9.
        hudPositions =
            (new int[][]{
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
            });
        cursorFrames2 =
            (new int[][][]{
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
            });
        animTable = null;
        collisionRow = null;
        flagToggle = false;
        earnedGold = 0;
        damageShown = 0;
        offsets =
            (new int[][]{
                {
                    50 + offsetX, 90 + offsetY
                }, {
                    70 + offsetX, 110 + offsetY
                }, {
                    50 + offsetX, 130 + offsetY
                }
            });
        hasMoreText = false;
        fadeLevel = 0;
        fadeStep2 = 0;
        hasMorePages = false;
        messageTimer = 0;
        // 176 / 8 = 22.
        battleStep = panelWidth / 8;
        // Starts below every valid array index.
        battleIndex = -1;
        recordStore = null;
        // Four record names, so an index into this array must stay within 0..3.
        recordNames = (new String[] {
            "data1", "data2", "data3", "data4"
        });
        recordTimes = null;
        attacking = false;
        // Both arrays hold 30 entries, so indexes must stay within 0..29.
        cameraX2 = new int[30];
        cameraY2 = new int[30];
        attackResolved = true;
        attackKind = 0;
        cursorY = 0;
        animTick2 = 0;
        flashCount = 0;
        pickedIndex = 0;
        imageTable = null;
        // Twenty-six rows of five shorts. The first values of the sceneFrames triples fall within
        // 0..25 and line up with these rows, so removing or reordering rows changes what they
        // match.
        frameData = (new short[][] {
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
        });
        // Each scene is a flat list of triples. The first value of every triple stays within
        // 0..25, the row range of frameData, and the second value may be negative.
        sceneFrames =
            (new short[][][]{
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
            });
        spriteNames = null;
        lineTick = 0;
        eventIndex = 0;
        choiceIndex = 0;
        hasChoice = false;
        // Forty-seven entries, each at most 0x3e, so all fit in a byte without going negative.
        lineCount = (new byte[] {
            0x8, 0x1, 0x6, 0x19, 0xa, 0x2, 0x39, 0x1, 0x23, 0x8, 0x1b, 0x1, 0x23, 0xf, 0x3, 0x16, 0x1, 0x3e,
            0x7, 0xa, 0x7, 0x8, 0xb, 0x16, 0x5, 0x7, 0x1, 0x4, 0x4, 0x4, 0x2d, 0xd, 0x4, 0x5, 0x3, 0x5,
            0x4, 0x7, 0x1, 0x13, 0xe, 0x16, 0xb, 0x1, 0x5, 0x1, 0x5
        });
        lineSpeaker = null;
        lastSaveSlot = 0;
        // currentScene is static, so each new screen replaces the reporter shared by all instances
        // and makes itself its listener.
        currentScene = new SmsReporter(gamemidlet);
        currentScene.setListener(this);
        midlet = gamemidlet;
        // Standard MIDP constants: system face, plain style, small size.
        font = Font.getFont(0, 0, 8);
        // The real canvas size, which can differ from the game area; centerView and fillLetterbox
        // work from the difference.
        barWidth = getWidth();
        barHeight = getHeight();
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
                panelStyle = 0;
            }else
            {
                byte abyte1[] = recordstore.getRecord(1);
                panelStyle = abyte1[0];
            }
            recordstore.closeRecordStore();
        }
        catch(RecordStoreException recordstoreexception) {
            // On any record-store error panelStyle keeps its previous value, which is 0 unless an
            // earlier screen set it.
            recordstoreexception.printStackTrace();
        }
        
        // graphics draws into the buffer, so text drawn there uses the small font.
        graphics.setFont(font);
        mapRenderer = new MapView();
        // These vectors are static and created only once, so their contents survive when a new
        // screen is built.
        if(itemList2 == null)
            itemList2 = new Vector();
        if(effectQueue == null)
            effectQueue = new Vector();
        // Reset on every construction, overwriting whatever an earlier screen left; achievements 0
        // and 7 are likewise set to 1 each time.
        chapter = 23;
        achievements[0] = 1;
        achievements[7] = 1;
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
        if(barWidth != MapView.screenWidth || barHeight != MapView.screenHeight)
            g.translate(barWidth - MapView.screenWidth >> 1, barHeight - MapView.screenHeight >> 1);
    }

    // Undoes the centering and paints black bars around the game area.
    private void fillLetterbox(Graphics g) {
        // Must undo exactly the shift centerView applied. When the sizes match both amounts are
        // zero, so calling this without a prior shift leaves the origin unchanged.
        g.translate(-(barWidth - MapView.screenWidth >> 1), -(barHeight - MapView.screenHeight >> 1));
        // Widens the clip to the whole canvas so the bars outside the game area are not cut off by
        // a clip set while drawing the game.
        g.setClip(0, 0, barWidth, barHeight);
        g.setColor(0);
        // Top bar; with a 240x320 canvas and a 176x208 area it is 56 pixels tall.
        g.fillRect(0, 0, barWidth, barHeight - MapView.screenHeight >> 1);
        // Bottom bar starts just below the area, at 208 + 56 = 264 in the same example.
        g.fillRect(0, MapView.screenHeight + (barHeight - MapView.screenHeight >> 1), barWidth, barHeight - MapView.screenHeight >> 1);
        // Left bar, 32 pixels wide in the example.
        g.fillRect(0, 0, barWidth - MapView.screenWidth >> 1, barHeight);
        // Right bar starts at 176 + 32 = 208 in the example.
        g.fillRect(MapView.screenWidth + (barWidth - MapView.screenWidth >> 1), 0, barWidth - MapView.screenWidth >> 1, barHeight);
    }
}
