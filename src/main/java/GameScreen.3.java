import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws every game screen from one switch on screenId2. Most cursors and
 * modes are static, so a value set on one screen (hoverIndex, chapter, fadeStyle, audioReady) is
 * still in place when another screen reads it.
 */
public final class GameScreen extends FullCanvas implements CommandListener {
   private byte mapState = 0;
   static byte sharedState = 0;
   private byte battleState = 0;
   private byte battleState2 = 0;
   private int cursorX2 = 0;
   private int cursorY2 = 0;
   private int cursorZ = 0;
   private byte selectedItem = 0;
   private byte rowCursor = 0;
   private byte focusState = -1;
   private byte attackCooldown = 0;
   private byte dialogIndex = 0;
   private byte chapterIndex = 0;
   private byte menuCursor = 0;
   private byte listFlag = 0;
   private byte confirmState = 0;
   private byte detailState = 0;
   public static byte screenId2 = 100;
   private static byte nextScreen2 = 96;
   private static byte levelKind = 10;
   private static byte prevScreen2 = 0;
   private boolean paused = false;
   private static int keyCode = 0;
   private static int cursorA = 0;
   private static int statusBarText = 0;
   private static int animFrame = 0;
   private static int itemIndex = 0;
   private static int statusFlag = 0;
   private static int rowSel = 0;
   private static int blinkCounter = 0;
   private static int cursor = 0;
   private static int activeSlot = 0;
   private static int menuBase = 0;
   private static byte cursorRow2 = 0;
   private static byte itemCursor = 0;
   private static byte hoverIndex = 0;
   private static byte subMenuCursor = 0;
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
   private int enemyHp = 0;
   private int enemyAttack = 0;
   private int enemyDefense = 0;
   private int enemyExp = 0;
   private int enemyGold = 0;
   private int gameTick = 0;
   private int[] cursorPosition = new int[2];
   private int hotspotIndex = 0;
   private static long startTime = 0L;
   private long frameTime = 0L;
   private Image splashImage = null;
   private Image bannerImage = null;
   private Image backImage = null;
   private static Image effectsImage = null;
   private Image digitImage = null;
   private Image imageShop = null;
   private Image faceSheet = null;
   private Image cardSheet = null;
   private Image imageIcon = null;
   private Font font;
   private int panelWidth;
   private int panelHeight;
   private int offsetX;
   private int offsetY;
   static boolean isLoaded = false;
   static boolean battleOver = false;
   private static boolean choiceMade = false;
   private int fadeStep;
   private MapView mapRenderer;
   private static int chapter = 0;
   private String mapTitle;
   private static Image[] images = null;
   private static Image[] itemImages = null;
   static Image background = null;
   private Graphics graphics;
   private Image cursorImage2;
   private Image bossImage;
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
   static int[] unlockedMaps = new int[11];
   private int cursorX;
   private int cursorLevel;
   private boolean animating;
   private int[][] cursorFrames;
   private int[][] eventTable;
   static int[][] statTable = new int[4][6];
   private int[] dropTable;
   static byte[][] flagTable = null;
   private int eligibleCount;
   private String[] headerTexts;
   private String[] optionLabels;
   private String[] helpLines;
   private String[] dropActions;
   private String[] categoryLabels;
   private String[] craftLabels;
   private String[] shopTexts;
   private String effectLabel;
   private String[] menuItems;
   private String[] detailLabels;
   private String[] confirmOptions;
   private String[] helpLines2;
   private String[] mainMenuTabs;
   private String[] elementNames;
   private String backLabel;
   private String[] creditTexts;
   private String[] endingTexts;
   private String[] bossNames;
   private String[] areaNames;
   private int areaCount;
   private String[] creditLines;
   private byte pageState;
   private int flashCounter;
   static boolean audioReady = false;
   static boolean secondaryFlag = false;
   private boolean debugMode;
   private Random random;
   static int frameCount = 0;
   private int animTick;
   static Vector itemList2;
   private static Vector itemList;
   static Vector effectQueue;
   private static int cameraY = 0;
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
   private int battleRound2;
   private int enemyCount2;
   private int frameCounter;
   private int hintTimer;
   private int actionIndex;
   static int activeHero = 1;
   private int bounceCount;
   static int sceneIndex = 0;
   static int battleSubMode = 0;
   private int messageTimer;
   private int battleStep;
   private int battleIndex;
   private static int fadeStyle = 1;
   private static byte hudStyle = 0;
   static boolean debugFlag = false;

   /**
    * Per-frame entry point. It centres the view, sets the font, runs handleInput, picks and plays
    * the track, draws the screen chosen by screenId2, then fills the letterbox. Input is handled
    * before drawing, so a key press shows in the same frame. A case that calls setScreen still
    * finishes its own drawing for that frame.
    */
   public final void paint(Graphics graphics) {
      this.centerView(graphics);
      graphics.setFont(this.font);
      // Recomputed every frame from initialGold in whole thousands. For example, 25000 gives 25
      // and 999 gives 0.
      cameraY = GameDataTables.initialGold / 1000;
      this.handleInput();
      // A pending load on the field screen (or focusState 3) starts a wipe. While drawWipe leaves
      // audioReady set, paint returns at once, which skips the music, the screen switch and
      // fillLetterbox for that frame. Only after the wipe clears the flag is a track picked and
      // screen 126 opened.
      if(isLoaded && (screenId2 == 103 || this.focusState == 3)) {
         audioReady = true;
         this.drawWipe(graphics);
         if(audioReady) {
            return;
         }

         // Random.nextInt() can be negative, and a negative odd value gives -1 here, so this test
         // is really even versus odd: even picks style 1, odd picks style 3.
         if(this.random.nextInt() % 2 == 0) {
            fadeStyle = 1;
         } else {
            fadeStyle = 3;
         }

         this.setScreen((byte)126);
      } else {
         isLoaded = false;
      }

      // On the field screen the track follows the chapter: 0 to 6 use 5, 7 to 12 use 6, 13 and
      // above use 7. This overrides whatever fadeStyle another screen left behind.
      if(screenId2 == 103) {
         if(chapter <= 6) {
            fadeStyle = 5;
         } else if(chapter <= 12) {
            fadeStyle = 6;
         } else {
            fadeStyle = 7;
         }
      }

      // playTrack is called on every frame with the current style. Screen 98 calls it a second
      // time after replacing fadeStyle.
      this.playTrack(fadeStyle);
      switch(screenId2) {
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
         drawBossPrompt(graphics);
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
         // The name banner shows for 20 frames. The counter is reset before screen 104 opens, so
         // the next banner starts from zero.
         if(this.flashCounter < 20) {
            this.drawRoundBox(graphics, MapView.screenWidth / 2 - 75, MapView.screenHeight / 2 - 10, 150, 30, 4539467, 0);
            graphics.setColor(15709440);
            graphics.drawString(this.bossNames[this.pageState], MapView.screenWidth / 2, MapView.screenHeight / 2 - 8, 17);
            ++this.flashCounter;
         } else {
            this.flashCounter = 0;
            screenId2 = 104;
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
         this.paintScene(screenId2, graphics);
         break;
      case 81:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         graphics.setColor(15709440);
         graphics.drawString(this.areaNames[0], 10, MapView.screenHeight / 2 - 20, 0);
         graphics.setColor(5456099);
         graphics.fillRect(10, MapView.screenHeight / 2 + 10, MapView.screenWidth - 20, 4);
         graphics.setColor(2023220);
         // The bar grows by animFrame2 steps over mapRenderer.imageNames.length +
         // imageNames.length - 4. On a 176 px screen the full bar is 156 px, so with a divisor of
         // 20, step 5 fills 5 * 156 / 20 = 39 px. The divisor must not be zero.
         graphics.fillRect(10, MapView.screenHeight / 2 + 10, this.animFrame2 * (MapView.screenWidth - 20) / (this.mapRenderer.imageNames.length + this.imageNames.length - 4), 4);
         // Once animFrame2 reaches imageNames.length, imageNames is dropped and screen 100 opens.
         // This case must not be painted again afterwards, or imageNames.length would throw a
         // NullPointerException.
         if(this.animFrame2 >= this.imageNames.length) {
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

            ++this.animFrame2;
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
         drawTitleTab(graphics, 0 + this.offsetX, this.offsetY, 74, 20, 0);
         graphics.setColor(16777215);
         if(this.cursorZ == 0) {
            graphics.drawString(this.craftLabels[0], 37 + this.offsetX, this.offsetY + 1, 17);
         } else if(this.cursorZ == 1) {
            if(this.rowCursor < 2) {
               // rowCursor below 2 gives a title index of rowCursor + 1 + enemyGold; 2 or more
               // always gives 2 + enemyGold. For example, rowCursor 0 with enemyGold 1 picks
               // craftLabels[2].
               graphics.drawString(this.craftLabels[this.rowCursor + 1 + this.enemyGold], 37 + this.offsetX, this.offsetY + 1, 17);
            } else {
               graphics.drawString(this.craftLabels[2 + this.enemyGold], 37 + this.offsetX, this.offsetY + 1, 17);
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

         // At most 7 rows are shown, starting at hoverIndex. hoverIndex plus the row count must
         // not exceed itemList.size(), or elementAt throws.
         if(this.cursorZ == 0 || this.rowCursor == 0) {
            int rows;
            if(itemList.size() > 7) {
               rows = 7;
            } else {
               rows = itemList.size();
            }

            for(int row = 0 + hoverIndex; row < rows + hoverIndex; ++row) {
               // getHeight() gives the item's table row; which table it indexes depends on cursorZ
               // and enemyGold.
               int id = ((Stage)itemList.elementAt(row)).getHeight();
               // An actionTable row holds the sheet index into itemImages, followed by the source
               // x, y, width and height of the icon.
               this.drawImageRegion(graphics, 21 + this.offsetX, this.offsetY + 23 + (row - hoverIndex) * 19, itemImages[GameData.actionTable[GameData.skillTable[id][1]][0]], GameData.actionTable[GameData.skillTable[id][1]][1], GameData.actionTable[GameData.skillTable[id][1]][2], GameData.actionTable[GameData.skillTable[id][1]][3], GameData.actionTable[GameData.skillTable[id][1]][4]);
               graphics.setColor(16777215);
               graphics.drawString(GameData.itemTable[GameData.skillTable[id][2]][0], this.panelWidth / 4 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
               graphics.setColor(15709440);
               // The right-hand column shows the last element of the row, so rows of different
               // lengths still show their final value.
               graphics.drawString(String.valueOf(GameData.skillTable[id][GameData.skillTable[id].length - 1]), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
            }
         } else if(this.cursorZ == 1) {
            int rows;
            if(itemList.size() > 7) {
               rows = 7;
            } else {
               rows = itemList.size();
            }

            for(int row = 0 + hoverIndex; row < rows + hoverIndex; ++row) {
               int id = ((Stage)itemList.elementAt(row)).getHeight();
               // enemyGold selects the weapon tables when 0 and the armor tables otherwise.
               if(this.enemyGold == 0) {
                  this.drawImageRegion(graphics, 21 + this.offsetX, this.offsetY + 23 + (row - hoverIndex) * 19, itemImages[GameData.actionTable[GameData.weaponIcons[id]][0]], GameData.actionTable[GameData.weaponIcons[id]][1], GameData.actionTable[GameData.weaponIcons[id]][2], GameData.actionTable[GameData.weaponIcons[id]][3], GameData.actionTable[GameData.weaponIcons[id]][4]);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.weaponNames[GameData.weaponStats[id][2]], this.panelWidth / 4 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
                  graphics.setColor(15709440);
                  graphics.drawString(String.valueOf(GameData.weaponStats[id][GameData.weaponStats[id].length - 1]), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
               } else {
                  this.drawImageRegion(graphics, 21 + this.offsetX, this.offsetY + 23 + (row - hoverIndex) * 19, itemImages[GameData.actionTable[GameData.armorStats[id][1]][0]], GameData.actionTable[GameData.armorStats[id][1]][1], GameData.actionTable[GameData.armorStats[id][1]][2], GameData.actionTable[GameData.armorStats[id][1]][3], GameData.actionTable[GameData.armorStats[id][1]][4]);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.armorNames[GameData.armorStats[id][2]], this.panelWidth / 4 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
                  graphics.setColor(15709440);
                  graphics.drawString(String.valueOf(GameData.armorStats[id][GameData.armorStats[id].length - 1]), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
               }
            }
         }

         // The footer reads the entry under the cursor. enemyExp is the visible row, and enemyExp
         // + hoverIndex must be a valid list index.
         if(itemList.size() > 0 && this.rowCursor == 0) {
            // The 12 × 7 region at 62, 24 in effectsImage is the selection marker used throughout
            // these screens.
            this.drawImageRegion(graphics, 7 + this.offsetX, this.offsetY + 26 + this.enemyExp * 19, effectsImage, 62, 24, 12, 7);
            int id = ((Stage)itemList.elementAt(this.enemyExp + hoverIndex)).getHeight();
            graphics.setColor(0);
            graphics.drawString(this.shopTexts[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            graphics.drawString(this.shopTexts[1], this.panelWidth / 3 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            // panelWidth / 3 << 1 is two thirds of the panel width; for example, 176 gives 58 << 1
            // = 116. The labels start at the left edge, one third and two thirds.
            graphics.drawString(this.shopTexts[3], (this.panelWidth / 3 << 1) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            graphics.drawString(this.shopTexts[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
            graphics.setColor(16777215);
            graphics.drawString(String.valueOf(GameData.skillTable[id][4]), 13 + this.font.stringWidth(this.shopTexts[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            graphics.drawString(String.valueOf(GameData.skillTable[id][5]), this.panelWidth / 3 + 6 + this.font.stringWidth(this.shopTexts[1]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            graphics.drawString(String.valueOf(GameData.skillTable[id][7]), (this.panelWidth / 3 << 1) + 6 + this.font.stringWidth(this.shopTexts[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            // Column 9 is a skillNames index. A negative value means no skill, and areaNames[5] is
            // shown instead.
            if(GameData.skillTable[id][9] >= 0) {
               graphics.drawString(GameData.skillNames[GameData.skillTable[id][9]], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
            } else {
               graphics.drawString(this.areaNames[5], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
            }
         }

         if(itemList.size() > 0 && this.rowCursor == 1) {
            int id = ((Stage)itemList.elementAt(this.enemyExp + hoverIndex)).getHeight();
            if(this.cursorZ == 1) {
               graphics.setColor(0);
               graphics.drawString(this.shopTexts[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[1], this.panelWidth / 3 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[3], (this.panelWidth / 3 << 1) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(16777215);
               if(this.enemyGold == 0) {
                  graphics.drawString(String.valueOf(GameData.weaponStats[id][5]), 13 + this.font.stringWidth(this.shopTexts[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  graphics.drawString(String.valueOf(GameData.weaponStats[id][6]), this.panelWidth / 3 + 6 + this.font.stringWidth(this.shopTexts[1]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  graphics.drawString(String.valueOf(GameData.weaponStats[id][8]), (this.panelWidth / 3 << 1) + 6 + this.font.stringWidth(this.shopTexts[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  if(GameData.weaponStats[id][10] >= 0) {
                     graphics.drawString(GameData.skillNames[GameData.weaponStats[id][10]], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  } else {
                     graphics.drawString(this.areaNames[5], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  }
               } else {
                  graphics.drawString(String.valueOf(GameData.armorStats[id][5]), 13 + this.font.stringWidth(this.shopTexts[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  graphics.drawString(String.valueOf(GameData.armorStats[id][6]), this.panelWidth / 3 + 6 + this.font.stringWidth(this.shopTexts[1]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  graphics.drawString(String.valueOf(GameData.armorStats[id][8]), (this.panelWidth / 3 << 1) + 6 + this.font.stringWidth(this.shopTexts[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
                  if(GameData.armorStats[id][10] >= 0) {
                     graphics.drawString(GameData.skillNames[GameData.armorStats[id][10]], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  } else {
                     graphics.drawString(this.areaNames[5], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  }
               }

               this.drawImageRegion(graphics, 7 + this.offsetX, this.offsetY + 26 + this.enemyExp * 19, effectsImage, 62, 24, 12, 7);
            } else if(this.cursorZ == 0) {
               // Each getGrid() row holds the amount on hand at [row][1]. encounterRates[id]
               // stores pairs, the item at 2 * row and the required amount at 2 * row + 1, so row
               // 2 reads entries 4 and 5.
               int[][] requirements = ((Stage)itemList.elementAt(this.enemyExp + hoverIndex)).getGrid();
               this.drawRoundBox(graphics, this.panelWidth / 2 - 70 + this.offsetX, this.offsetY + 50, 140, requirements.length * (this.font.getHeight() + 4) + 12, 0, 0);

               for(int row = 0; row < requirements.length; ++row) {
                  // An unmet requirement is drawn grey. The text reads required / on hand.
                  if(requirements[row][1] < GameData.encounterRates[id][(row << 1) + 1]) {
                     graphics.setColor(7889249);
                  } else {
                     graphics.setColor(16777215);
                  }

                  graphics.drawString(GameData.itemTable[GameData.encounterRates[id][row << 1]][0], this.panelWidth / 2 - 64 + this.offsetX, this.offsetY + 56 + (this.font.getHeight() + 4) * row, 0);
                  graphics.drawString((new StringBuffer(String.valueOf(GameData.encounterRates[id][(row << 1) + 1]))).append("/").append(requirements[row][1]).toString(), this.panelWidth / 2 + 55 + this.offsetX, this.offsetY + 56 + (this.font.getHeight() + 4) * row, 24);
               }

               String text;
               // getFrame() of 0 means the item cannot be made, so the yes/no options are not
               // drawn. battleActive doubles as the flag that enables those options.
               if(((Stage)itemList.elementAt(this.enemyExp + hoverIndex)).getFrame() == 0) {
                  text = this.areaNames[57];
                  this.battleActive = false;
               } else {
                  text = (new StringBuffer(String.valueOf(this.areaNames[58]))).append(GameData.itemTable[id][0]).toString();
                  this.battleActive = true;
               }

               graphics.setColor(16777215);
               graphics.drawString(text, 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               if(!this.battleActive) {
                  graphics.setColor(15709440);
                  graphics.drawString(GameData.itemTable[id][0], 17 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, 0);
               }

               if(this.battleActive) {
                  for(int option = 0; option < this.endingTexts.length; ++option) {
                     if(option == this.gameTick) {
                        graphics.setColor(15709440);
                     } else {
                        graphics.setColor(16777215);
                     }

                     // The two options sit at one quarter and three quarters of the width: a 176
                     // px panel puts them at x = 44 and x = 132. The marker is drawn 14 px left of
                     // the highlighted one.
                     graphics.drawString(this.endingTexts[option], this.panelWidth / 4 + (this.panelWidth / 4 << 1) * option + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
                  }

                  this.drawImageRegion(graphics, this.panelWidth / 4 + (this.panelWidth / 4 << 1) * this.gameTick - 14 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, effectsImage, 62, 24, 12, 7);
               }
            }
         }

         if(itemList.size() > 0 && this.rowCursor == 2) {
            int id = ((Stage)itemList.elementAt(this.enemyExp + hoverIndex)).getHeight();
            String text;
            // Column 4 at 0 on the selected weapon or armor disables the action, with a separate
            // message for each kind.
            if(this.enemyGold == 0 && GameData.weaponStats[id][4] == 0) {
               text = this.areaNames[59];
               this.battleActive = false;
            } else if(this.enemyGold == 1 && GameData.armorStats[id][4] == 0) {
               text = this.areaNames[60];
               this.battleActive = false;
            } else {
               this.battleActive = true;
               text = (new StringBuffer(String.valueOf(this.areaNames[61]))).append(GameData.itemTable[this.cursorPosition[0]][0]).toString();
            }

            graphics.setColor(16777215);
            graphics.drawString(text, 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
            if(this.battleActive) {
               for(int option = 0; option < this.endingTexts.length; ++option) {
                  if(option == this.gameTick) {
                     graphics.setColor(15709440);
                  } else {
                     graphics.setColor(16777215);
                  }

                  graphics.drawString(this.endingTexts[option], this.panelWidth / 4 + (this.panelWidth / 4 << 1) * option + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               }

               this.drawImageRegion(graphics, this.panelWidth / 4 + (this.panelWidth / 4 << 1) * this.gameTick - 14 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, effectsImage, 62, 24, 12, 7);
            }
         }

         // The scroll bar appears only when there are more entries than the seven visible rows.
         if(itemList.size() > 7) {
            this.drawScrollBar(graphics, this.panelWidth - 14 + this.offsetX, this.offsetY + 21, this.panelHeight - 73, this.enemyExp + hoverIndex, itemList.size());
         }
         break;
      case 85: {
         drawBackground(graphics);
         graphics.setColor(0);
         graphics.fillRect(0 + this.offsetX, this.offsetY, this.panelWidth, this.panelHeight);
         this.drawRoundedBox(graphics, this.panelWidth / 2 + 20 + this.offsetX, this.offsetY + 2, this.panelWidth / 2 - 20, 16, 0);
         this.drawImageRegion(graphics, this.panelWidth / 2 + 26 + this.offsetX, this.offsetY + 5, this.digitImage, 100, 10, 11, 11);
         this.drawNumber(graphics, GameDataTables.maxEnergy, this.panelWidth / 2 + 42 + this.offsetX, this.offsetY + 7, 0);
         graphics.setColor(15709440);
         int size = itemList.size();
         if(itemList.size() > 9) {
            size = 9;
         }

         // Up to 9 items are placed in a 3 × 3 grid starting at enemyDefense. The column is (slot
         // - enemyDefense) % 3 and the row is (slot - enemyDefense) / 3, at quarter-width and
         // fifth-height steps. The fifth visible item lands in column 1, row 1.
         for(int slot = this.enemyDefense; slot < size + this.enemyDefense; ++slot) {
            int id = ((Stage)itemList.elementAt(slot)).getHeight();
            this.drawImageRegion(graphics, this.panelWidth / 4 * ((slot - this.enemyDefense) % 3 + 1) - this.cursorImage3.getWidth() / 4 + this.offsetX, this.offsetY + this.panelHeight / 5 * ((slot - this.enemyDefense) / 3 + 1) - this.cursorImage3.getHeight() + 16, this.cursorImage3, 0, 0, this.cursorImage3.getWidth() / 2, this.cursorImage3.getHeight());
            this.drawImageRegion(graphics, this.panelWidth / 4 * ((slot - this.enemyDefense) % 3 + 1) - GameData.actionTable[GameData.weaponStats[id][1]][3] / 2 + this.offsetX, this.offsetY + this.panelHeight / 5 * ((slot - this.enemyDefense) / 3 + 1) - GameData.actionTable[GameData.weaponStats[id][1]][4] + 6, itemImages[GameData.actionTable[GameData.weaponStats[id][1]][0]], GameData.actionTable[GameData.weaponStats[id][1]][1], GameData.actionTable[GameData.weaponStats[id][1]][2], GameData.actionTable[GameData.weaponStats[id][1]][3], GameData.actionTable[GameData.weaponStats[id][1]][4]);
         }

         this.drawWindowFrame(graphics, 0 + this.offsetX, this.offsetY + this.panelHeight - 63, this.panelWidth, 63, 0);
         // An empty list shows areaNames[9] instead of the details.
         if(itemList.size() > 0) {
            int id = ((Stage)itemList.elementAt(this.enemyHp + this.enemyDefense)).getHeight();
            // The marker alternates between two cursorFrames entries on actionIndex parity. Each
            // entry is the source x, y, width and height in effectsImage.
            this.drawImageRegion(graphics, this.panelWidth / 4 * (this.enemyHp % 3 + 1) - this.cursorImage3.getWidth() / 4 + 5 + this.offsetX, this.offsetY + this.panelHeight / 5 * (this.enemyHp / 3 + 1) - GameData.actionTable[GameData.weaponStats[this.enemyHp + this.enemyDefense][1]][4] - this.cursorFrames[this.actionIndex % 2][3] + 10, effectsImage, this.cursorFrames[this.actionIndex % 2][0], this.cursorFrames[this.actionIndex % 2][1], this.cursorFrames[this.actionIndex % 2][2], this.cursorFrames[this.actionIndex % 2][3]);
            graphics.setColor(15709440);
            graphics.drawString(GameData.weaponNames[id], 14 + this.offsetX, this.offsetY + this.panelHeight - 52, 0);
            graphics.setColor(16777215);
            graphics.drawString((new StringBuffer(String.valueOf(this.areaNames[6]))).append(GameData.weaponStats[id][5]).toString(), 14 + this.offsetX, this.offsetY + this.panelHeight - 46 + this.font.getHeight(), 0);
            if(GameData.weaponStats[id][9] > 0) {
               graphics.drawString((new StringBuffer(String.valueOf(this.areaNames[7]))).append(GameData.weaponStats[id][9]).toString(), this.panelWidth / 2 + this.offsetX, this.offsetY + this.panelHeight - 46 + this.font.getHeight(), 0);
            } else {
               graphics.drawString(this.areaNames[8], this.panelWidth / 2 + this.offsetX, this.offsetY + this.panelHeight - 42 + this.font.getHeight(), 0);
            }
         } else {
            graphics.setColor(15709440);
            graphics.drawString(this.areaNames[9], this.panelWidth / 2 + this.offsetX, this.offsetY + this.panelHeight / 2 - this.font.getHeight(), 17);
         }

         // The popup reads itemList at enemyHp + enemyDefense without a size test, so selectedItem
         // must only be 1 while the list is non-empty.
         if(this.selectedItem == 1) {
            int id = ((Stage)itemList.elementAt(this.enemyHp + this.enemyDefense)).getHeight();
            this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY, this.panelWidth, (this.font.getHeight() + 2 << 1) + 16, 1973789);
            // Mode 0 needs a column 9 cost within maxEnergy, the balance drawn in the header. The
            // other mode needs a cost above 0. pendingGold is set only when the action is enabled.
            String text;
            if(this.cursorY2 == 0) {
               if(GameData.weaponStats[id][9] <= GameDataTables.maxEnergy) {
                  text = (new StringBuffer(String.valueOf(this.areaNames[10]))).append(GameData.weaponNames[id]).toString();
                  this.pendingGold = GameData.weaponStats[id][9];
                  this.battleActive = true;
               } else {
                  text = (new StringBuffer(String.valueOf(this.areaNames[11]))).append(GameData.weaponNames[id]).toString();
                  this.battleActive = false;
               }
            } else if(GameData.weaponStats[id][9] > 0) {
               text = (new StringBuffer(String.valueOf(this.areaNames[12]))).append(GameData.weaponNames[id]).toString();
               this.pendingGold = GameData.weaponStats[id][9];
               this.battleActive = true;
            } else {
               text = (new StringBuffer(String.valueOf(GameData.weaponNames[id]))).append(this.areaNames[13]).toString();
               this.battleActive = false;
            }

            graphics.setColor(16777215);
            if(this.cursorY2 == 0 && !this.battleActive) {
               graphics.drawString(text, 5 + this.offsetX, this.offsetY + 10, 0);
               graphics.setColor(15709440);
               graphics.drawString(this.areaNames[14], 16 + this.offsetX, this.offsetY + 10 + 4 + this.font.getHeight(), 0);
            } else {
               graphics.drawString(text, 7 + this.offsetX, this.offsetY + 10, 0);
            }

            if(this.battleActive) {
               for(int option = 0; option < this.endingTexts.length; ++option) {
                  if(option == this.enemyAttack) {
                     graphics.setColor(15709440);
                  } else {
                     graphics.setColor(16777215);
                  }

                  graphics.drawString(this.endingTexts[option], this.panelWidth / 4 + (this.panelWidth / 4 << 1) * option + this.offsetX, this.offsetY + 10 + 4 + this.font.getHeight(), 0);
               }

               this.drawImageRegion(graphics, this.panelWidth / 4 + (this.panelWidth / 4 << 1) * this.enemyAttack - 14 + this.offsetX, this.offsetY + 10 + 6 + this.font.getHeight(), effectsImage, 62, 24, 12, 7);
            }
         }
         break;
      }
      case 86: {
         drawBackground(graphics);
         this.drawPanel(graphics);
         this.drawRoundedBox(graphics, this.panelWidth / 2 + 25 + this.offsetX, this.offsetY + 2, this.panelWidth / 2 - 25, 16, 0);
         this.drawImageRegion(graphics, this.panelWidth / 2 + 31 + this.offsetX, this.offsetY + 5, this.digitImage, 100, 10, 11, 11);
         this.drawNumber(graphics, GameDataTables.maxEnergy, this.panelWidth / 2 + 47 + this.offsetX, this.offsetY + 7, 0);
         graphics.setColor(16777215);
         graphics.drawString(this.categoryLabels[this.tabIndex], 37 + this.offsetX, this.offsetY + 3, 17);
         int rows;
         if(itemList.size() > 7) {
            rows = 7;
         } else {
            rows = itemList.size();
         }

         String text = null;

         for(int row = 0 + hoverIndex; row < rows + hoverIndex; ++row) {
            int id = ((Stage)itemList.elementAt(row)).getHeight();
            // Each Stage in itemList carries the item kind in getWidth() (0 weapon, 1 armor, 2
            // accessory, 3 and 4 skillTable, 5 price tables) and the table row in getHeight().
            drawItemSlot(graphics, ((Stage)itemList.elementAt(row)).getWidth(), id, 21 + this.offsetX, this.offsetY + 23 + (row - hoverIndex) * 19, this.panelWidth / 4 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19);
            switch(((Stage)itemList.elementAt(row)).getWidth()) {
            case 1:
               if(GameData.armorStats[id][9] > 0) {
                  graphics.setColor(15709440);
                  // The price shown is divided by cursorX2 * 3 + 1. Mode 0 shows the full price
                  // and mode 1 a quarter, truncated: 10 shows as 2. The divisor is never zero for
                  // a cursorX2 of 0 or more.
                  graphics.drawString(String.valueOf(GameData.armorStats[id][9] / (this.cursorX2 * 3 + 1)), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
               } else {
                  graphics.setColor(16777215);
                  graphics.drawString(this.areaNames[4], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + (row - hoverIndex) * 19, 0);
               }
               break;
            case 2:
               if(GameData.accessoryStats[id][9] > 0) {
                  graphics.setColor(15709440);
                  graphics.drawString(String.valueOf(GameData.accessoryStats[id][9] / (this.cursorX2 * 3 + 1)), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
               } else {
                  graphics.setColor(16777215);
                  graphics.drawString(this.areaNames[4], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + (row - hoverIndex) * 19, 0);
               }
               break;
            case 3:
            case 4:
               // Skill rows with fewer than 6 entries keep their price in column 3; longer rows
               // keep it in column 8. In a short row, a price of 0 or less shows areaNames[4]
               // instead.
               if(GameData.skillTable[id].length < 6) {
                  if(GameData.skillTable[id][3] > 0) {
                     graphics.setColor(15709440);
                     graphics.drawString(String.valueOf(GameData.skillTable[id][3] / (this.cursorX2 * 3 + 1)), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
                  } else {
                     graphics.setColor(16777215);
                     graphics.drawString(this.areaNames[4], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + (row - hoverIndex) * 19, 0);
                  }
               } else {
                  graphics.setColor(15709440);
                  graphics.drawString(String.valueOf(GameData.skillTable[id][8] / (this.cursorX2 * 3 + 1)), this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 24 + (row - hoverIndex) * 19, 0);
               }
               break;
            default:
               break;
            }
         }

         if(itemList.size() > 0 && this.battleState2 == 0) {
            this.drawImageRegion(graphics, 7 + this.offsetX, this.offsetY + 26 + this.detailIndex * 19, effectsImage, 62, 24, 12, 7);
            int id = ((Stage)itemList.elementAt(this.detailIndex + hoverIndex)).getHeight();
            switch(((Stage)itemList.elementAt(this.detailIndex + hoverIndex)).getWidth()) {
            case 1:
               graphics.setColor(0);
               graphics.drawString(this.shopTexts[1], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[2], this.panelWidth / 3 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[3], (this.panelWidth / 3 << 1) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.armorStats[id][6]), 13 + this.font.stringWidth(this.shopTexts[1]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][7]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.shopTexts[2]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][8]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.shopTexts[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               if(GameData.armorStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.armorStats[id][10]], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               } else {
                  graphics.drawString(this.areaNames[5], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               }
               break;
            case 2:
               graphics.setColor(0);
               graphics.drawString(this.shopTexts[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[2], this.panelWidth / 3 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[3], (this.panelWidth / 3 << 1) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][5]), 13 + this.font.stringWidth(this.shopTexts[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][7]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.shopTexts[2]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][8]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.shopTexts[3]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               if(GameData.accessoryStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.accessoryStats[id][10]], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               } else {
                  graphics.drawString(this.areaNames[5], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               }
               break;
            case 3:
            case 4:
               graphics.setColor(0);
               graphics.drawString(this.effectLabel, 7 + this.offsetX, this.offsetY + this.panelHeight - (this.font.getHeight() << 1) - 4, 0);
               graphics.setColor(15709440);
               graphics.drawString(GameData.itemTable[GameData.skillTable[id][2]][1], 4 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, 0);
               break;
            default:
               break;
            }
         } else if(this.battleState2 == 1) {
            int id = ((Stage)itemList.elementAt(this.detailIndex + hoverIndex)).getHeight();
            switch(((Stage)itemList.elementAt(this.detailIndex + hoverIndex)).getWidth()) {
            case 1:
               text = GameData.armorNames[GameData.armorStats[id][2]];
               if(GameData.armorStats[id][9] > 0) {
                  // Mode 0 is enabled only when the price is above 0 and within maxEnergy. Mode 1
                  // is enabled for any priced item at a quarter of the price: 150 gives 37. An
                  // item priced 0 enables neither mode. costValue keeps the price of the last
                  // enabled case.
                  if(this.cursorX2 == 0 && GameData.armorStats[id][9] <= GameDataTables.maxEnergy) {
                     this.battleActive = true;
                     this.costValue = GameData.armorStats[id][9];
                  } else if(this.cursorX2 == 1) {
                     this.battleActive = true;
                     this.costValue = GameData.armorStats[id][9] / 4;
                  } else {
                     this.battleActive = false;
                  }
               } else {
                  this.battleActive = false;
               }
               break;
            case 2:
               text = GameData.accessoryNames[GameData.accessoryStats[id][2]];
               if(GameData.accessoryStats[id][9] > 0) {
                  if(this.cursorX2 == 0 && GameData.accessoryStats[id][9] <= GameDataTables.maxEnergy) {
                     this.battleActive = true;
                     this.costValue = GameData.accessoryStats[id][9];
                  } else if(this.cursorX2 == 1) {
                     this.battleActive = true;
                     this.costValue = GameData.accessoryStats[id][9] / 4;
                  } else {
                     this.battleActive = false;
                  }
               } else {
                  this.battleActive = false;
               }
               break;
            case 3:
            case 4:
               text = GameData.itemTable[GameData.skillTable[id][2]][0];
               if(GameData.skillTable[id].length < 6) {
                  if(GameData.skillTable[id][3] > 0) {
                     if(this.cursorX2 == 0 && GameData.skillTable[id][3] <= GameDataTables.maxEnergy) {
                        this.battleActive = true;
                        this.costValue = GameData.skillTable[id][3];
                     } else if(this.cursorX2 == 1) {
                        this.battleActive = true;
                        this.costValue = GameData.skillTable[id][3] / 4;
                     } else {
                        this.battleActive = false;
                     }
                  } else {
                     this.battleActive = false;
                  }
               } else if(this.cursorX2 == 0 && GameData.skillTable[id][8] <= GameDataTables.maxEnergy) {
                  this.battleActive = true;
                  this.costValue = GameData.skillTable[id][8];
               } else if(this.cursorX2 == 1) {
                  this.battleActive = true;
                  this.costValue = GameData.skillTable[id][8] / 4;
               } else {
                  this.battleActive = false;
               }
               break;
            default:
               break;
            }

            String hint = null;
            // When disabled, the hint depends on the mode. When enabled, the name is wrapped
            // between a mode-specific prefix and areaNames[56].
            if(!this.battleActive) {
               if(this.cursorX2 == 0) {
                  hint = this.areaNames[52];
               } else {
                  hint = this.areaNames[53];
               }
            } else if(this.cursorX2 == 0) {
               text = (new StringBuffer(String.valueOf(this.areaNames[54]))).append(text).append(this.areaNames[56]).toString();
            } else {
               text = (new StringBuffer(String.valueOf(this.areaNames[55]))).append(text).append(this.areaNames[56]).toString();
            }

            graphics.setColor(16777215);
            graphics.drawString(text, 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 8, 0);
            if(!this.battleActive) {
               graphics.drawString(hint, 17 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
            } else if(this.battleActive) {
               for(int option = 0; option < this.endingTexts.length; ++option) {
                  if(option == this.groupSub) {
                     graphics.setColor(15709440);
                  } else {
                     graphics.setColor(16777215);
                  }

                  graphics.drawString(this.endingTexts[option], this.panelWidth / 4 + (this.panelWidth / 4 << 1) * option + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               }

               this.drawImageRegion(graphics, this.panelWidth / 4 + (this.panelWidth / 4 << 1) * this.groupSub - 14 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 2, effectsImage, 62, 24, 12, 7);
            }
         }

         if(itemList.size() > 7) {
            this.drawScrollBar(graphics, this.panelWidth - 14 + this.offsetX, this.offsetY + 21, this.panelHeight - 32 - 22, this.detailIndex + hoverIndex, itemList.size());
         }
         break;
      }
      case 87:
         graphics.drawImage(background, 0, 0, 0);
         this.drawImageTilesV(graphics, MapView.screenWidth / 2, this.cutsceneStep * 10, MapView.mapImage, MapView.mapImage.getWidth() / 3, 0, MapView.mapImage.getWidth() / 3, MapView.mapImage.getHeight() / 4);
         // Steps 8 to 14 show the closing line. After step 14 a wipe runs. Once it finishes, the
         // game is re-initialised with chapter 23 and screen 127 opens. cutsceneStep keeps
         // counting during the wipe.
         if(this.cutsceneStep >= 8 && this.cutsceneStep <= 14) {
            this.drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
            this.drawPagedText(graphics, GameData.demonFinalLines[0], 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
            this.drawRoundBox(graphics, MapView.screenWidth / 2 - 30, MapView.screenHeight - 87, 60, 24, 0, 0);
            graphics.setColor(16777215);
            graphics.drawString(GameData.finalSpeakers[0], MapView.screenWidth / 2, MapView.screenHeight - 85, 17);
         } else if(this.cutsceneStep > 14) {
            audioReady = true;
            this.drawWipe(graphics);
            if(!audioReady) {
               this.cutsceneStep = 0;
               this.cutsceneWait = 0;
               this.cutsceneOffset = 0;
               this.cutsceneDrop = 0;
               GameDataTables.initGame();
               chapter = 23;
               MapView.mapImage = null;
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
         // The walk frame advances every second step. walkFrames[frame % 4] picks one of three
         // columns, and height / 4 << 1 selects row 2 of the four-row sheet.
         int frame = this.cutsceneStep / 2;
         this.drawImageRegion(graphics, MapView.screenWidth / 2, 10 + this.cutsceneOffset, this.iconImage, MapView.walkFrames[frame % 4] * (this.iconImage.getWidth() / 3), this.iconImage.getHeight() / 4 << 1, this.iconImage.getWidth() / 3, this.iconImage.getHeight() / 4);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 - 30, 30 + this.cutsceneOffset, this.iconImage, MapView.walkFrames[frame % 4] * (this.iconImage.getWidth() / 3), this.iconImage.getHeight() / 4 << 1, this.iconImage.getWidth() / 3, this.iconImage.getHeight() / 4);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 + 30, 30 + this.cutsceneOffset, this.iconImage, MapView.walkFrames[frame % 4] * (this.iconImage.getWidth() / 3), this.iconImage.getHeight() / 4 << 1, this.iconImage.getWidth() / 3, this.iconImage.getHeight() / 4);
         ++this.cutsceneStep;
         // The figure moves down 2 px per frame while 2 * step is below screenHeight - 170. On a
         // 208 px screen that limit is 38, so it stops with the offset at 36.
         if(this.cutsceneStep << 1 < MapView.screenHeight - 100 - 70) {
            this.cutsceneOffset = this.cutsceneStep << 1;
            this.drawImageRegion(graphics, MapView.screenWidth / 2, 70 + this.cutsceneOffset, MapView.mapImage, MapView.walkFrames[frame % 4] * (MapView.mapImage.getWidth() / 3), MapView.mapImage.getHeight() / 4 << 1, MapView.mapImage.getWidth() / 3, MapView.mapImage.getHeight() / 4);
         } else {
            // Once the figure stops, cutsceneWait drives the phases: values 1 to 9 show the
            // farewell line, 10 to 19 drop 2 px per frame (20 px in all), and 20 to 39 drop 4 px
            // per frame (80 px). At 40 every counter resets and screen 87 follows.
            ++this.cutsceneWait;
            if(this.cutsceneWait < 10) {
               this.drawImageRegion(graphics, MapView.screenWidth / 2, 70 + this.cutsceneOffset, MapView.mapImage, MapView.walkFrames[frame % 4] * (MapView.mapImage.getWidth() / 3), 0, MapView.mapImage.getWidth() / 3, MapView.mapImage.getHeight() / 4);
               this.drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
               this.drawPagedText(graphics, GameData.farewellMessage, 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
               this.drawRoundBox(graphics, MapView.screenWidth / 2 - 30, MapView.screenHeight - 87, 60, 24, 0, 0);
               graphics.setColor(16777215);
               graphics.drawString(GameData.finalSpeakers[0], MapView.screenWidth / 2, MapView.screenHeight - 85, 17);
               this.drawImageRegion(graphics, 11, MapView.screenHeight - 63 - 42, this.faceSheet, 144, 0, 36, 42);
            } else if(this.cutsceneWait < 20) {
               this.cutsceneDrop += 2;
               this.drawImageRegion(graphics, MapView.screenWidth / 2, 70 + this.cutsceneOffset + this.cutsceneDrop, MapView.mapImage, MapView.walkFrames[frame % 4] * (MapView.mapImage.getWidth() / 3), MapView.mapImage.getHeight() / 4 << 1, MapView.mapImage.getWidth() / 3, MapView.mapImage.getHeight() / 4);
            } else if(this.cutsceneWait < 40) {
               this.cutsceneDrop += 4;
               this.drawImageTilesV(graphics, MapView.screenWidth / 2, 70 + this.cutsceneOffset + this.cutsceneDrop, MapView.mapImage, MapView.mapImage.getWidth() / 3, 0, MapView.mapImage.getWidth() / 3, MapView.mapImage.getHeight() / 4);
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
            if(effectQueue.size() > 0) {
               int rows;
               if(effectQueue.size() > 11) {
                  rows = 11;
               } else {
                  rows = effectQueue.size();
               }

               // The window shows at most 11 entries starting at hoverIndex. noticeCursor is the
               // row within the window, so the selected entry is noticeCursor + hoverIndex.
               for(int row = 0 + hoverIndex; row < rows + hoverIndex; ++row) {
                  int type = ((Energy)effectQueue.elementAt(row)).getValue();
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
                  graphics.drawString(label, 20 + this.offsetX, this.offsetY + 6 + 18 * (row - hoverIndex), 0);
                  graphics.setColor(15709440);
                  graphics.drawString(GameDataTables.monsterTypeNames[type], 26 + this.font.stringWidth(label) + this.offsetX, this.offsetY + 6 + 18 * (row - hoverIndex), 0);
               }

               this.drawImageRegion(graphics, 4 + this.offsetX, this.offsetY + 8 + 18 * noticeCursor, effectsImage, 62, 24, 12, 7);
            } else {
               this.drawRoundBox(graphics, 8 + this.offsetX, this.offsetY + this.panelHeight / 2 - 15, this.panelWidth - 16, 30 + this.font.getHeight(), 0, 0);
               graphics.setColor(15709440);
               graphics.drawString(this.areaNames[32], this.panelWidth / 2 + this.offsetX, this.offsetY + this.panelHeight / 2, 17);
            }

            if(effectQueue.size() > 8) {
               this.drawScrollBar(graphics, this.panelWidth - 12 + this.offsetX, this.offsetY + 4, this.panelHeight - 8, noticeCursor + hoverIndex, effectQueue.size());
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
            graphics.drawString(GameDataTables.monsterTypeNames[currentItem], 8 + this.offsetX, this.offsetY + 4, 0);
            this.drawImageRegion(graphics, this.panelWidth - 49 + this.offsetX, this.offsetY + 6, this.digitImage, 0, 0, 23, 8);
            // The stored value is zero-based, so it is shown plus one.
            this.drawNumber(graphics, ((Energy)effectQueue.elementAt(noticeCursor + hoverIndex)).getValue() + 1, this.panelWidth - 24 + this.offsetX, this.offsetY + 6, 0);
            this.drawImageRegion(graphics, this.panelWidth / 2 - 14 + this.offsetX, this.offsetY + 30, effectsImage, 75, 24, 11, 10);
            this.drawImageRegion(graphics, this.panelWidth / 2 - 14 + this.offsetX, this.offsetY + 50, effectsImage, 131, 26, 11, 10);
            this.drawImageRegion(graphics, this.panelWidth / 2 - 14 + this.offsetX, this.offsetY + 70, effectsImage, 62, 14, 10, 9);
            this.drawImageRegion(graphics, this.panelWidth / 2 - 14 + this.offsetX, this.offsetY + 90, effectsImage, 83, 13, 11, 10);
            this.drawNumber(graphics, GameDataTables.unitStats[currentItem][1], this.panelWidth / 2 + this.offsetX, this.offsetY + 30, 1);
            graphics.setColor(14352384);
            graphics.drawRect(this.panelWidth / 2 + 1 + this.offsetX, this.offsetY + 41, this.panelWidth / 2 - 8, 2);
            graphics.setColor(16180064);
            // The bar length is the stat over summonCosts[0], scaled to panelWidth / 2 - 10. For
            // example, a 176 px panel gives a 78 px bar, and a stat of 150 out of 300 draws 39 px.
            // summonCosts entries are divisors and must not be zero.
            graphics.drawRect(this.panelWidth / 2 + 1 + this.offsetX, this.offsetY + 41, (this.panelWidth / 2 - 10) * GameDataTables.unitStats[currentItem][1] / GameDataTables.summonCosts[0], 2);
            graphics.setColor(0);
            graphics.drawRoundRect(this.panelWidth / 2 + this.offsetX, this.offsetY + 40, this.panelWidth / 2 - 8, 3, 8, 8);
            this.drawNumber(graphics, GameDataTables.unitStats[currentItem][2], this.panelWidth / 2 + this.offsetX, this.offsetY + 50, 1);

            // Pips are 3 px apart. Their count is (panelWidth / 2 - 8) * stat / summonCosts[1].
            for(int pip = 0; pip < (this.panelWidth / 2 - 8) * GameDataTables.unitStats[currentItem][2] / GameDataTables.summonCosts[1]; ++pip) {
               this.drawImageRegion(graphics, this.panelWidth / 2 + pip * 3 + this.offsetX, this.offsetY + 60, effectsImage, 61, 32, 3, 4);
            }

            this.drawNumber(graphics, GameDataTables.unitStats[currentItem][3], this.panelWidth / 2 + this.offsetX, this.offsetY + 70, 1);

            for(int pip = 0; pip < (this.panelWidth / 2 - 8) * GameDataTables.unitStats[currentItem][3] / GameDataTables.summonCosts[2]; ++pip) {
               this.drawImageRegion(graphics, this.panelWidth / 2 + pip * 3 + this.offsetX, this.offsetY + 80, effectsImage, 61, 32, 3, 4);
            }

            this.drawNumber(graphics, GameDataTables.unitStats[currentItem][4], this.panelWidth / 2 + this.offsetX, this.offsetY + 90, 1);

            for(int pip = 0; pip < (this.panelWidth / 2 - 8) * GameDataTables.unitStats[currentItem][4] / GameDataTables.summonCosts[3]; ++pip) {
               this.drawImageRegion(graphics, this.panelWidth / 2 + pip * 3 + this.offsetX, this.offsetY + 100, effectsImage, 61, 32, 3, 4);
            }

            // Anchor 3 centres the badge on the given point both ways.
            graphics.drawImage(this.badgeImage, (this.panelWidth / 2 - 14) / 2 + this.offsetX, this.offsetY + (this.panelHeight - 20) / 4, 3);
            graphics.drawImage(images[8], (this.panelWidth / 2 - 14) / 2 + this.offsetX, this.offsetY + (this.panelHeight - 20) / 4 + this.badgeImage.getHeight() / 2 - 3, 17);
            graphics.setColor(16773726);
            graphics.drawString(this.areaNames[33], (this.panelWidth / 2 - 14) / 2 + this.offsetX + 8, this.offsetY + this.panelHeight / 2, 17);
            graphics.drawString(this.areaNames[34], (this.panelWidth / 2 - 14) / 2 + this.offsetX + 8, this.offsetY + this.panelHeight / 2 + 18, 17);
            // Column 11 above 0 is a skillNames index; 0 or less draws no skill line.
            if(GameDataTables.unitStats[currentItem][11] > 0) {
               graphics.setColor(7214871);
               graphics.fillRoundRect(this.panelWidth / 2 - 14 + this.offsetX + 8, this.offsetY + this.panelHeight / 2, this.panelWidth / 2 + 6, 16, 8, 8);
               graphics.setColor(16777215);
               graphics.drawString(GameData.skillNames[GameDataTables.unitStats[currentItem][11]], this.panelWidth / 2 + 10 + this.offsetX, this.offsetY + this.panelHeight / 2, 0);
            }

            graphics.setColor(930435);
            graphics.fillRoundRect(this.panelWidth / 2 - 14 + this.offsetX + 8, this.offsetY + this.panelHeight / 2 + 18, this.panelWidth / 2 + 6, 16, 8, 8);
            graphics.fillRoundRect(this.panelWidth / 2 - 14 + this.offsetX + 8, this.offsetY + this.panelHeight / 2 + 35, this.panelWidth / 2 + 6, 16, 8, 8);
            drawItemSlot(graphics, GameDataTables.unitStats[currentItem][5], GameDataTables.unitStats[currentItem][6], this.panelWidth / 2 - 10 + this.offsetX, this.offsetY + this.panelHeight / 2 + 18, this.panelWidth / 2 + 10 + this.offsetX, this.offsetY + this.panelHeight / 2 + 18);
            drawItemSlot(graphics, GameDataTables.unitStats[currentItem][8], GameDataTables.unitStats[currentItem][9], this.panelWidth / 2 - 10 + this.offsetX, this.offsetY + this.panelHeight / 2 + 35, this.panelWidth / 2 + 10 + this.offsetX, this.offsetY + this.panelHeight / 2 + 35);
            this.drawPagedText(graphics, GameDataTables.monsterDescriptions[currentItem], 4 + this.offsetX, this.offsetY + this.panelHeight - 7 - 2 * this.font.getHeight(), 0, 16777215, 9, 2, this.panelWidth + this.offsetX, this.offsetY + this.panelHeight);
         }
         break;
      case 90:
         drawBackground(graphics);
         graphics.setColor(16777215);
         graphics.fillRect(0 + this.offsetX, this.offsetY, this.panelWidth, this.panelHeight);
         this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY, this.panelWidth, 24, 0);
         graphics.setColor(16777215);
         graphics.drawString((new StringBuffer(String.valueOf(this.areaNames[20]))).append(GameData.jobInfo[GameDataTables.emptySlots[focusIndex2]][0]).toString(), 6 + this.offsetX, this.offsetY + 4, 0);
         // Slots are laid out 5 per row, 32 px apart across (<< 5) and 36 px apart down. For
         // example, focusIndex2 7 sits in column 2, row 1, at x = 9 + 64. The highlight is made
         // from two regions of imageShop.
         this.drawImageRegion(graphics, 9 + (Math.abs(focusIndex2 % 5) << 5) + this.offsetX, this.offsetY + 25 + focusIndex2 / 5 * 36, this.imageShop, 116, 28, 13, 34);
         this.drawImageRegion(graphics, 22 + (Math.abs(focusIndex2 % 5) << 5) + this.offsetX, this.offsetY + 25 + focusIndex2 / 5 * 36, this.imageShop, 116, 62, 17, 34);

         for(int slot = 0; slot < GameData.jobCount; ++slot) {
            // emptySlots[slot] picks the portrait: column (value % 5) at 23 px steps and row
            // (value / 5) at 27 px steps, each cell 24 × 28.
            this.drawImageRegion(graphics, 12 + (Math.abs(slot % 5) << 5) + this.offsetX, this.offsetY + 28 + slot / 5 * 36, this.imageShop, Math.abs(GameDataTables.emptySlots[slot] % 5) * 23, GameDataTables.emptySlots[slot] / 5 * 27, 24, 28);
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
         this.drawPagedText(graphics, GameData.jobInfo[GameDataTables.emptySlots[focusIndex2]][1], 4 + this.offsetX, this.offsetY + this.panelHeight - 32, 0, 16777215, 9, 4, this.panelWidth, this.panelHeight);
         if(this.listFlag == 1) {
            this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY + 24, this.panelWidth, (this.font.getHeight() + 6) * 5 + 8, 2697256);
            this.drawImageRegion(graphics, 12 + this.offsetX, this.offsetY + 32, this.imageShop, Math.abs(GameDataTables.emptySlots[focusIndex2] % 5) * 23, GameDataTables.emptySlots[focusIndex2] / 5 * 27, 24, 28);
            graphics.setColor(7960696);
            graphics.drawLine(11 + this.offsetX, this.offsetY + 32, 11 + this.offsetX, this.offsetY + 59);
            graphics.drawLine(36 + this.offsetX, this.offsetY + 32, 36 + this.offsetX, this.offsetY + 59);
            graphics.drawLine(12 + this.offsetX, this.offsetY + 31, 35 + this.offsetX, this.offsetY + 31);
            graphics.drawLine(12 + this.offsetX, this.offsetY + 60, 35 + this.offsetX, this.offsetY + 60);
            graphics.setColor(16777215);
            graphics.drawString(this.areaNames[21], 50 + this.offsetX, this.offsetY + 23 + 6, 0);
            graphics.drawString(this.areaNames[22], 40 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6), 0);
            graphics.drawString(this.areaNames[23], 103 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6), 0);
            graphics.drawString(this.areaNames[24], 40 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 1), 0);
            graphics.drawString(this.areaNames[25], 103 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 1), 0);
            graphics.drawString(this.areaNames[26], 40 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6) * 3, 0);
            graphics.setColor(16758016);
            graphics.drawString(String.valueOf(GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]][0]), 134 + this.offsetX, this.offsetY + 23 + 6, 0);
            graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]][1]))).append(this.areaNames[29]).toString(), 64 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6), 0);
            graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]][2]))).append(this.areaNames[29]).toString(), 127 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6), 0);
            graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]][3]))).append(this.areaNames[29]).toString(), 64 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 1), 0);
            graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]][4]))).append(this.areaNames[29]).toString(), 127 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 1), 0);
            graphics.drawString((new StringBuffer(String.valueOf(this.areaNames[27]))).append(GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]][5]).toString(), 64 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6) * 3, 0);
            // Entries past index 5 of a monsterTable row are counted and shown as one number. For
            // example, a row of 9 entries shows 3.
            if(GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]].length > 6) {
               graphics.drawString(this.areaNames[28], 40 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 2), 0);
               graphics.drawString((new StringBuffer(String.valueOf(GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]].length - 6))).append(this.areaNames[30]).toString(), 126 + this.offsetX, this.offsetY + 30 + (this.font.getHeight() + 6 << 2), 0);
            }

            this.drawRoundBox(graphics, this.panelWidth / 2 - 30 + this.offsetX, this.offsetY + 20 + (this.font.getHeight() + 6) * 5 + 12, 80, (this.font.getHeight() + 2 << 1) + 8, 0, 0);

            for(int option = 0; option < this.helpLines2.length; ++option) {
               // The first option is greyed when difficulty is below column 0 of the chosen row.
               if(option == 0 && GameDataTables.difficulty < GameDataTables.monsterTable[GameDataTables.emptySlots[focusIndex2]][0]) {
                  graphics.setColor(9276293);
               } else {
                  graphics.setColor(16777215);
               }

               graphics.drawString(this.helpLines2[option], this.panelWidth / 2 + this.offsetX, this.offsetY + 20 + (this.font.getHeight() + 6) * 5 + 17 + (this.font.getHeight() + 2) * option, 0);
            }

            this.drawImageRegion(graphics, this.panelWidth / 2 - 21 + this.offsetX, this.offsetY + 20 + (this.font.getHeight() + 6) * 5 + 19 + (this.font.getHeight() + 2) * cursorRow, effectsImage, 62, 24, 12, 7);
         }
         break;
      case 91:
      case 92:
      case 96:
         drawBackground(graphics);
         this.paintScreen(screenId2, graphics);
         break;
      case 93:
         graphics.drawImage(background, 0, 0, 0);
         // Unless the menu was opened from screen 103, it has one extra row. The back label is
         // drawn in the row of the last element, and elementNames[3] is drawn one row lower.
         if(prevScreen2 == 103) {
            this.drawRoundBox(graphics, 0, 0, 120, (this.font.getHeight() + 2) * this.elementNames.length + 10, 0, 0);
         } else {
            this.drawRoundBox(graphics, 0, 0, 120, (this.font.getHeight() + 2) * (this.elementNames.length + 1) + 10, 0, 0);
         }

         graphics.setColor(16777215);

         for(int option = 0; option < this.elementNames.length; ++option) {
            if(option >= this.elementNames.length - 1 && prevScreen2 != 103) {
               graphics.drawString(this.backLabel, 26, 5 + (this.font.getHeight() + 2) * option, 0);
               graphics.drawString(this.elementNames[3], 26, 5 + (this.font.getHeight() + 2) * (option + 1), 0);
            } else {
               graphics.drawString(this.elementNames[option], 26, 5 + (this.font.getHeight() + 2) * option, 0);
            }
         }

         this.drawImageRegion(graphics, 6, 7 + (this.font.getHeight() + 2) * menuPos, effectsImage, 62, 24, 12, 7);
         this.drawStory(graphics, hudStyle);
         // After the wipe, field resources are released and the cursors reset. A menu opened from
         // screen 103 restarts the game on screen 124; any other returns to 127. Nothing happens
         // here while debugFlag is set.
         if(this.paused && !debugFlag) {
            audioReady = true;
            this.drawWipe(graphics);
            if(!audioReady) {
               this.messageTimer = 0;
               this.enemyCount2 = 0;
               this.battleRound2 = 0;
               this.cursorImage2 = null;
               this.mapRenderer.releaseResources();
               menuPos = 0;
               statusBarText = 0;
               if(prevScreen2 == 103) {
                  GameDataTables.initGame();
                  this.setScreen((byte)124);
                  this.battleStep = 0;
                  this.battleIndex = -1;
               } else {
                  this.setScreen((byte)127);
               }

               this.paused = false;
            }
         }
         break;
      case 94:
         graphics.drawImage(background, 0, 0, 0);
         this.drawRoundBox(graphics, 0, 0, 100, (this.font.getHeight() + 2) * this.mainMenuTabs.length + 10, 0, 0);
         graphics.setColor(16777215);

         for(int option = 0; option < this.mainMenuTabs.length; ++option) {
            // The first tab is greyed when the menu was opened from screen 98.
            if(option == 0 && prevScreen2 == 98) {
               graphics.setColor(9276293);
            } else {
               graphics.setColor(16777215);
            }

            graphics.drawString(this.mainMenuTabs[option], 26, 5 + (this.font.getHeight() + 2) * option, 0);
         }

         this.drawImageRegion(graphics, 6, 7 + (this.font.getHeight() + 2) * menuCursor2, effectsImage, 62, 24, 12, 7);
         if(this.confirmState == 1) {
            MapView.drawMinimap(graphics);
            System.out.println(123456789);
         }
         break;
      case 95: {
         drawBackground(graphics);
         this.drawPanel(graphics);
         graphics.setColor(16777215);
         graphics.drawString(this.categoryLabels[catIndex], 37 + this.offsetX, 1 + this.offsetY, 17);
         int rows;
         if(itemList.size() > 7) {
            rows = 7;
         } else {
            rows = itemList.size();
         }

         for(int row = 0 + hoverIndex; row < rows + hoverIndex; ++row) {
            int id = ((Stage)itemList.elementAt(row)).getHeight();
            drawItemSlot(graphics, ((Stage)itemList.elementAt(row)).getWidth(), id, 21 + this.offsetX, 23 + (row - hoverIndex) * 19 + this.offsetY, this.panelWidth / 4 + this.offsetX, 24 + (row - hoverIndex) * 19 + this.offsetY);
            graphics.setColor(15709440);
            // The right-hand column is areaNames[15] followed by the entry's getY() value.
            graphics.drawString((new StringBuffer(String.valueOf(this.areaNames[15]))).append(String.valueOf(((Stage)itemList.elementAt(row)).getY())).toString(), this.panelWidth / 4 * 3 + this.offsetX, 24 + (row - hoverIndex) * 19 + this.offsetY, 0);
         }

         if(itemList.size() > 0) {
            // itemCursor is the visible row, and itemCursor + hoverIndex is the list index.
            this.drawImageRegion(graphics, 7 + this.offsetX, 26 + itemCursor * 19 + this.offsetY, effectsImage, 62, 24, 12, 7);
            int id = ((Stage)itemList.elementAt(itemCursor + hoverIndex)).getHeight();
            switch(((Stage)itemList.elementAt(itemCursor + hoverIndex)).getWidth()) {
            case 0:
               graphics.setColor(0);
               graphics.drawString(this.shopTexts[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[1], this.panelWidth / 3 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.shopTexts[2], (this.panelWidth / 3 << 1) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.shopTexts[4], 7 + this.offsetX, this.panelHeight - this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][5]), 13 + this.font.stringWidth(this.shopTexts[0]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][6]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.shopTexts[1]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][7]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.shopTexts[2]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               if(GameData.weaponStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.weaponStats[id][10]], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               } else {
                  graphics.drawString(this.areaNames[5], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               }
               break;
            case 1:
               graphics.setColor(0);
               graphics.drawString(this.shopTexts[1], 7 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.shopTexts[2], this.panelWidth / 3 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.shopTexts[3], (this.panelWidth / 3 << 1) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.shopTexts[4], 7 + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.armorStats[id][6]), 13 + this.font.stringWidth(this.shopTexts[1]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][7]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.shopTexts[2]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][8]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.shopTexts[3]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               if(GameData.armorStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.armorStats[id][10]], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 6 + this.offsetY, 0);
               } else {
                  graphics.drawString(this.areaNames[5], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               }
               break;
            case 2:
               graphics.setColor(0);
               graphics.drawString(this.shopTexts[0], 7 + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(this.shopTexts[2], this.panelWidth / 3 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.shopTexts[3], (this.panelWidth / 3 << 1) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.shopTexts[4], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(15709440);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][5]), 13 + this.font.stringWidth(this.shopTexts[0]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 4 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][7]), 6 + this.panelWidth / 3 + this.font.stringWidth(this.shopTexts[2]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 4 + this.offsetY, 0);
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][8]), 6 + (this.panelWidth / 3 << 1) + this.font.stringWidth(this.shopTexts[3]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 4 + this.offsetY, 0);
               if(GameData.accessoryStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.accessoryStats[id][10]], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               } else {
                  graphics.drawString(this.areaNames[5], 13 + this.font.stringWidth(this.shopTexts[4]) + this.offsetX, this.panelHeight - this.font.getHeight() - 4 + this.offsetY, 0);
               }
               break;
            case 3:
            case 4:
               graphics.setColor(0);
               graphics.drawString(this.effectLabel, 7 + this.offsetX, this.panelHeight - (this.font.getHeight() << 1) - 4 + this.offsetY, 0);
               graphics.setColor(15709440);
               graphics.drawString(GameData.itemTable[GameData.skillTable[id][2]][1], 4 + this.offsetX, this.panelHeight - this.font.getHeight() - 2 + this.offsetY, 0);
               break;
            case 5:
               graphics.setColor(0);
               graphics.drawString(this.menuItems[0], 7 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 6 + this.offsetY, 0);
               graphics.drawString(this.menuItems[1], this.panelWidth / 2 + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 8 + this.offsetY, 0);
               graphics.drawString(this.menuItems[2], 7 + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               graphics.setColor(15709440);
               // Kind 5 reads sellPrices and buyPrices, and a scope name through usableFlags.
               graphics.drawString(String.valueOf(GameData.sellPrices[id]), 13 + this.font.stringWidth(this.menuItems[0]) + this.offsetX, this.offsetY + this.panelHeight - 2 * this.font.getHeight() - 6, 0);
               graphics.drawString(String.valueOf(GameData.buyPrices[id]), this.panelWidth / 2 + 6 + this.font.stringWidth(this.menuItems[1]) + this.offsetX, this.panelHeight - 2 * this.font.getHeight() - 4 + this.offsetY, 0);
               graphics.drawString(GameData.targetScopes[GameData.usableFlags[id]], 13 + this.font.stringWidth(this.menuItems[2]) + this.offsetX, this.offsetY + this.panelHeight - this.font.getHeight() - 4, 0);
               break;
            default:
               break;
            }
         }

         if(itemList.size() > 8) {
            this.drawScrollBar(graphics, this.panelWidth - 14 + this.offsetX, this.offsetY + 21, this.panelHeight - 32 - 22, itemCursor + hoverIndex, itemList.size());
         }

         if(this.menuCursor == 1) {
            // A cursor on row 7 places the popup at row 6's height.
            byte popupRow = itemCursor;
            if(itemCursor == 7) {
               popupRow = 6;
            }

            // Kinds 3 and above get the drop-action popup. For kinds below 5, its first option is
            // greyed.
            if(((Stage)itemList.elementAt(itemCursor + hoverIndex)).getWidth() >= 3) {
               this.drawRoundBox(graphics, 0 + this.offsetX, this.offsetY + 21 + popupRow * 19, 80, 3 * this.font.getHeight() + 17, 0, 0);

               for(int option = 0; option < this.dropActions.length; ++option) {
                  graphics.setColor(16777215);
                  if(((Stage)itemList.elementAt(itemCursor + hoverIndex)).getWidth() < 5 && option == 0) {
                     graphics.setColor(13811647);
                  }

                  graphics.drawString(this.dropActions[option], 24 + this.offsetX, this.offsetY + 26 + popupRow * 19 + (this.font.getHeight() + 2) * option, 0);
               }
            } else if(this.debugMode) {
               this.drawRoundBox(graphics, 0 + this.offsetX, this.offsetY + 21 + popupRow * 19, 92, 4 * this.font.getHeight() + 17, 0, 0);
               graphics.setColor(16777215);

               for(int option = 0; option < this.helpLines.length; ++option) {
                  graphics.drawString(this.helpLines[option], 24 + this.offsetX, 26 + popupRow * 19 + (this.font.getHeight() + 2) * option + this.offsetY, 0);
               }
            } else {
               this.drawRoundBox(graphics, 0 + this.offsetX, this.offsetY + this.panelHeight / 2 - 20, this.panelWidth, 40, 0, 0);
               graphics.setColor(16777215);
               graphics.drawString(GameDataTables.elementNames[GameDataTables.counters[cursorRow2]], 20 + this.offsetX, this.offsetY + this.panelHeight / 2 - 16, 0);
               graphics.drawString((new StringBuffer(String.valueOf(this.areaNames[3]))).append(GameData.weaponNames[((Stage)itemList.elementAt(hoverIndex + itemCursor)).getHeight()]).toString(), 20 + this.offsetX, this.offsetY + this.panelHeight / 2, 0);
            }

            if(this.debugMode) {
               this.drawImageRegion(graphics, 7 + this.offsetX, this.offsetY + 28 + popupRow * 19 + (this.font.getHeight() + 2) * subMenuCursor, effectsImage, 62, 24, 12, 7);
            }
         } else if(this.menuCursor == 2) {
            this.drawRoundedBox(graphics, 0 + this.offsetX, 0 + this.offsetY, this.panelWidth, (this.font.getHeight() + 3) * 7 + 18, 2697256);
            graphics.setColor(16777215);
            if(((Stage)itemList.elementAt(itemCursor + hoverIndex)).getWidth() != 2) {
               graphics.drawString(this.detailLabels[1], this.panelWidth / 2 + 7 + this.offsetX, this.offsetY + 8, 0);
            } else {
               graphics.drawString(this.areaNames[16], this.panelWidth / 2 + 14 + this.offsetX, 8, 0);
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

            int id = ((Stage)itemList.elementAt(itemCursor + hoverIndex)).getHeight();
            switch(((Stage)itemList.elementAt(itemCursor + hoverIndex)).getWidth()) {
            case 0:
               graphics.drawString(GameData.weaponNames[GameData.weaponStats[id][2]], 2 + this.offsetX, this.offsetY + 8, 0);
               // A weapon with column 4 at 0 and column 11 above 0 shows areaNames[17] and names
               // the skillTable item from column 11. Column 4 at 0 alone shows areaNames[18]. Any
               // other weapon shows areaNames[17] or [19], depending only on column 11.
               if(GameData.weaponStats[id][4] == 0) {
                  if(GameData.weaponStats[id][11] > 0) {
                     graphics.drawString(this.areaNames[17], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                     graphics.setColor(16777215);
                     graphics.drawString(GameData.itemTable[GameData.skillTable[GameData.weaponStats[id][11]][2]][0], 2 + this.offsetX, this.offsetY + 12 + this.font.getHeight(), 0);
                  } else {
                     graphics.drawString(this.areaNames[18], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                  }
               } else if(GameData.weaponStats[id][11] > 0) {
                  graphics.drawString(this.areaNames[17], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.itemTable[GameData.skillTable[GameData.weaponStats[id][11]][2]][0], 2 + this.offsetX, this.offsetY + 12 + this.font.getHeight(), 0);
               } else {
                  graphics.drawString(this.areaNames[19], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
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
                  graphics.drawString(this.areaNames[5], 22 + this.font.stringWidth(this.detailLabels[6]) + this.offsetX, this.offsetY + 8 + 6 * (this.font.getHeight() + 4), 0);
               }

               graphics.setColor(65280);
               graphics.drawString(String.valueOf(GameData.weaponStats[id][6]), 22 + this.font.stringWidth(this.detailLabels[3]) + this.offsetX, this.offsetY + 8 + 3 * (this.font.getHeight() + 4), 0);
               break;
            case 1:
               graphics.drawString(GameData.armorNames[GameData.armorStats[id][2]], 2 + this.offsetX, this.offsetY + 8, 0);
               if(GameData.armorStats[id][4] == 0) {
                  if(GameData.armorStats[id][11] > 0) {
                     graphics.drawString(this.areaNames[17], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                     graphics.setColor(16777215);
                     graphics.drawString(GameData.itemTable[GameData.skillTable[GameData.armorStats[id][11]][2]][0], 2 + this.offsetX, this.offsetY + 12 + this.font.getHeight(), 0);
                  } else {
                     graphics.drawString(this.areaNames[18], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                  }
               } else if(GameData.armorStats[id][11] > 0) {
                  graphics.drawString(this.areaNames[17], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.itemTable[GameData.skillTable[GameData.armorStats[id][11]][2]][0], 2 + this.offsetX, this.offsetY + 12 + this.font.getHeight(), 0);
               } else {
                  graphics.drawString(this.areaNames[19], this.panelWidth / 2 + 7 + this.font.stringWidth(this.detailLabels[1]) + this.offsetX, this.offsetY + 8, 0);
               }

               graphics.setColor(16711680);
               graphics.drawString(String.valueOf(GameData.armorStats[id][5]), 22 + this.font.stringWidth(this.detailLabels[2]) + this.offsetX, this.offsetY + 8 + 2 * (this.font.getHeight() + 4), 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][7]), 22 + this.font.stringWidth(this.detailLabels[4]) + this.offsetX, this.offsetY + 8 + 4 * (this.font.getHeight() + 4), 0);
               graphics.drawString(String.valueOf(GameData.armorStats[id][8]), 22 + this.font.stringWidth(this.detailLabels[5]) + this.offsetX, this.offsetY + 8 + 5 * (this.font.getHeight() + 4), 0);
               if(GameData.armorStats[id][10] > 0) {
                  graphics.drawString(GameData.skillNames[GameData.armorStats[id][10]], 22 + this.font.stringWidth(this.detailLabels[6]) + this.offsetX, this.offsetY + 8 + 6 * (this.font.getHeight() + 4), 0);
               } else {
                  graphics.drawString(this.areaNames[5], 22 + this.font.stringWidth(this.detailLabels[6]) + this.offsetX, this.offsetY + 8 + 6 * (this.font.getHeight() + 4), 0);
               }

               graphics.setColor(65280);
               graphics.drawString(String.valueOf(GameData.armorStats[id][6]), 22 + this.font.stringWidth(this.detailLabels[3]) + this.offsetX, this.offsetY + 8 + 3 * (this.font.getHeight() + 4), 0);
               break;
            case 2:
               graphics.drawString(GameData.accessoryNames[GameData.accessoryStats[id][2]], 2 + this.offsetX, this.offsetY + 8, 0);
               // Accessories show the last element of their row in the place where weapons and
               // armor show a status text.
               graphics.drawString(String.valueOf(GameData.accessoryStats[id][GameData.accessoryStats[id].length - 1]), this.panelWidth / 2 + 24 + this.font.stringWidth(this.areaNames[16]) + this.offsetX, this.offsetY + 8, 0);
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
         // levelKind 98 lists five bounty entries bottom-up from menuBase: row r shows entry
         // menuBase + 4 - r. With menuBase 10 the top row shows entry 14 and the bottom row shows
         // entry 10. menuBase + 4 must be a valid bountyTable row.
         if(levelKind == 98) {
            for(int row = 0; row < 5; ++row) {
               this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY + 24 + row * 28, this.panelWidth, 22, 1973789);
               graphics.setColor(16777215);
               graphics.drawString(GameData.questCategories[GameData.bountyTable[menuBase + 4 - row][0]], this.panelWidth / 4 + this.offsetX + 15, this.offsetY + 27 + row * 28, 17);
               graphics.drawString(GameData.questNotes[GameData.bountyTable[menuBase + 4 - row][2]], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + row * 28, 17);
            }

            // For categories 0 and 1, dropTable holds a 1-based monster type, hence the - 1. For
            // other categories it holds a skillTable row.
            if(GameData.bountyTable[menuBase + 4 - activeSlot][0] < 2) {
               graphics.drawString(GameDataTables.monsterTypeNames[this.dropTable[activeSlot] - 1], 62 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
            } else {
               graphics.drawString(GameData.itemTable[GameData.skillTable[this.dropTable[activeSlot]][2]][0], 62 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
            }

            graphics.drawString(String.valueOf(GameData.bountyTable[menuBase + 4 - activeSlot][6]), 62 + this.offsetX, this.offsetY + this.panelHeight - 4 - this.font.getHeight(), 0);
            graphics.drawString(String.valueOf(GameData.bountyTable[menuBase + 4 - activeSlot][5]), this.panelWidth - 35 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
            this.drawImageRegion(graphics, 6 + this.offsetX, this.offsetY + 31 + 28 * activeSlot, effectsImage, 62, 24, 12, 7);
         } else if(levelKind == 94) {
            // Only rows flagged 1 in column 0 are drawn. Each keeps its fixed 28 px slot, so
            // unused rows leave gaps. Details are drawn only when eligibleCount is above 0.
            for(int row = 0; row < statTable.length; ++row) {
               if(statTable[row][0] == 1) {
                  this.drawRoundedBox(graphics, 0 + this.offsetX, this.offsetY + 24 + row * 28, this.panelWidth, 22, 1973789);
                  graphics.setColor(16777215);
                  graphics.drawString(GameData.questCategories[statTable[row][1]], this.panelWidth / 4 + this.offsetX + 15, this.offsetY + 27 + row * 28, 17);
                  graphics.drawString(GameData.questNotes[statTable[row][5]], this.panelWidth / 4 * 3 + this.offsetX, this.offsetY + 28 + row * 28, 17);
               }
            }

            if(this.eligibleCount > 0) {
               if(statTable[activeSlot][0] == 1) {
                  // Same encoding as the bounty list: column 1 below 2 means column 2 is a 1-based
                  // monster type.
                  if(statTable[activeSlot][1] < 2) {
                     graphics.drawString(GameDataTables.monsterTypeNames[statTable[activeSlot][2] - 1], 62 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
                  } else {
                     graphics.drawString(GameData.itemTable[GameData.skillTable[statTable[activeSlot][2]][2]][0], 62 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
                  }

                  graphics.drawString(String.valueOf(statTable[activeSlot][4]), 62 + this.offsetX, this.offsetY + this.panelHeight - 4 - this.font.getHeight(), 0);
                  graphics.drawString(String.valueOf(statTable[activeSlot][3]), this.panelWidth - 35 + this.offsetX, this.offsetY + this.panelHeight - 6 - 2 * this.font.getHeight(), 0);
               }

               this.drawImageRegion(graphics, 6 + this.offsetX, this.offsetY + 31 + 28 * activeSlot, effectsImage, 62, 24, 12, 7);
            }
         }
         break;
      case 98:
         // Chapter 26 uses track 0 and every other chapter here uses track 4. This replaces the
         // style chosen earlier in paint, and playTrack is called again with it.
         if(chapter == 26) {
            fadeStyle = 0;
         } else {
            fadeStyle = 4;
         }

         this.playTrack(fadeStyle);
         graphics.drawImage(background, 0, 0, 0);
         this.drawImageRegion(graphics, this.cursorX, this.cursorLevel - 14, effectsImage, this.cursorFrames[blinkCounter % 2][0], this.cursorFrames[blinkCounter % 2][1], this.cursorFrames[blinkCounter % 2][2], this.cursorFrames[blinkCounter % 2][3]);
         this.drawRoundedBox(graphics, MapView.screenWidth / 2 + 20, 2, MapView.screenWidth / 2 - 20, 16, 0);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 + 26, 5, this.digitImage, 100, 10, 11, 11);
         this.drawNumber(graphics, GameDataTables.maxEnergy, MapView.screenWidth / 2 + 42, 7, 0);

         // chapter - 23 indexes jobGrowth, shopDialogues and shopReplies, so this screen must only
         // be entered with chapter at 23 or above. A lower chapter gives a negative index and an
         // ArrayIndexOutOfBoundsException.
         for(int spot = 0; spot < GameData.jobGrowth[chapter - 23].length; ++spot) {
            // Each jobGrowth spot is x, y, width, height, tested with strict comparisons, so a
            // pointer lying exactly on an edge does not count. The first match ends the loop with
            // animating true. Every miss sets it false, so it ends false when nothing matches. An
            // empty spot list leaves animating as it was on the last frame.
            if(this.cursorX > GameData.jobGrowth[chapter - 23][spot][0] && this.cursorX < GameData.jobGrowth[chapter - 23][spot][0] + GameData.jobGrowth[chapter - 23][spot][2] && this.cursorLevel > GameData.jobGrowth[chapter - 23][spot][1] && this.cursorLevel < GameData.jobGrowth[chapter - 23][spot][1] + GameData.jobGrowth[chapter - 23][spot][3]) {
               this.hotspotIndex = spot;
               this.animating = true;
               break;
            }

            this.animating = false;
         }

         if(this.animating) {
            this.drawRoundBox(graphics, 2, 10, 80, this.font.getHeight() + 10, 0, 0);
            graphics.setColor(502775);
            graphics.drawString(GameData.shopDialogues[chapter - 23][this.hotspotIndex][0], 35, 15, 17);
            if(this.battleState == 1 && !debugFlag) {
               // Only spots with more than two dialogue strings open the choice box. Index 0 is
               // the spot name, index 1 is the prompt text, and index 2 onward are the choices.
               if(GameData.shopDialogues[chapter - 23][this.hotspotIndex].length > 2) {
                  this.drawRoundBox(graphics, MapView.screenWidth / 2, 18, MapView.screenWidth / 2 - 10, MapView.screenHeight / 4, 2164311, 1);

                  for(int line = 2; line < GameData.shopDialogues[chapter - 23][this.hotspotIndex].length; ++line) {
                     graphics.setColor(16777215);
                     // The choices share screenHeight / 4 - 8 px evenly. For example, a 208 px
                     // screen with 3 choices gives a step of 44 / 3 = 14 px. The length test above
                     // keeps the divisor above zero.
                     graphics.drawString(GameData.shopDialogues[chapter - 23][this.hotspotIndex][line], MapView.screenWidth / 4 * 3 - 10, 22 + (MapView.screenHeight / 4 - 8) / (GameData.shopDialogues[chapter - 23][this.hotspotIndex].length - 2) * (line - 2), 0);
                  }

                  this.drawImageRegion(graphics, MapView.screenWidth / 2 + (MapView.screenWidth / 8 - 5 - 6), 22 + (MapView.screenHeight / 4 - 8) / (GameData.shopDialogues[chapter - 23][this.hotspotIndex].length - 2) * cursor + 3, effectsImage, 62, 24, 12, 7);
                  this.drawWindowFrame(graphics, 0, MapView.screenHeight - 63, MapView.screenWidth, 63, 0);
                  graphics.setColor(16777215);
                  this.drawPagedText(graphics, GameData.shopDialogues[chapter - 23][this.hotspotIndex][1], 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
               }
            } else if(this.battleState == 2 && !debugFlag) {
               this.drawSceneFrame(graphics, 1);
               graphics.setColor(16758016);
               graphics.drawString(GameData.shopDialogues[chapter - 23][this.hotspotIndex][0], MapView.screenWidth / 2 - 35, MapView.screenHeight / 2 + 75, 17);
               // shopKinds below 4 take a portrait from cardSheet at column kind * 36. Kinds 4 and
               // above take row 1 of faceSheet at column kind % 5.
               if(GameData.shopKinds[this.hotspotIndex] < 4) {
                  this.drawImageRegion(graphics, 14, MapView.screenHeight - 63 - 42, this.cardSheet, GameData.shopKinds[this.hotspotIndex] * 36, 0, 36, 42);
               } else {
                  this.drawImageRegion(graphics, 14, MapView.screenHeight - 63 - 42, this.faceSheet, GameData.shopKinds[this.hotspotIndex] % 5 * 36, 42, 36, 42);
               }

               // Replies are indexed by spot, then by the chosen line (cursor), then by the page
               // (animTick).
               this.drawPagedText(graphics, GameData.shopReplies[chapter - 23][this.hotspotIndex][cursor][this.animTick], 14, MapView.screenHeight - 54, 0, 16777215, 11, 2, MapView.screenWidth - 15, MapView.screenHeight - 14);
            }
         }

         this.drawStory(graphics, hudStyle);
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
         this.drawOutlinedString(graphics, this.mapTitle, MapView.screenWidth / 2, 32 + this.bannerImage.getHeight(), 2640558, 13627894, 17);
         // For the first three frames the four corner icons move 10 px outward, one per side.
         // After that, hasSaveData or hasDialog runs an eight-step move on enemyCount2. The second
         // four steps exactly reverse the first four, so the corners end where they started.
         if(this.messageTimer < 3) {
            this.cornerPoints[0][1] -= 10;
            this.cornerPoints[1][0] += 10;
            this.cornerPoints[2][1] += 10;
            this.cornerPoints[3][0] -= 10;
            ++this.messageTimer;
         } else {
            if(this.hasSaveData) {
               if(this.enemyCount2 < 4) {
                  this.cornerPoints[0][1] += this.cornerSteps[0][1];
                  this.cornerPoints[0][0] += this.cornerSteps[0][0];
                  this.cornerPoints[1][0] += this.cornerSteps[1][0];
                  this.cornerPoints[1][1] += this.cornerSteps[1][1];
                  this.cornerPoints[2][0] -= this.cornerSteps[2][0];
                  this.cornerPoints[2][1] += this.cornerSteps[2][1];
                  this.cornerPoints[3][0] += this.cornerSteps[3][0];
                  this.cornerPoints[3][1] -= this.cornerSteps[3][1];
               } else if(this.enemyCount2 < 8) {
                  this.cornerPoints[0][1] -= this.cornerSteps[0][1];
                  this.cornerPoints[0][0] -= this.cornerSteps[0][0];
                  this.cornerPoints[1][0] -= this.cornerSteps[1][0];
                  this.cornerPoints[1][1] -= this.cornerSteps[1][1];
                  this.cornerPoints[2][0] += this.cornerSteps[2][0];
                  this.cornerPoints[2][1] -= this.cornerSteps[2][1];
                  this.cornerPoints[3][0] -= this.cornerSteps[3][0];
                  this.cornerPoints[3][1] += this.cornerSteps[3][1];
               }

               if(this.enemyCount2 < 8) {
                  ++this.enemyCount2;
               } else {
                  // At a count of 8 the flag is cleared and the counter reset to 0, ready for the
                  // other corner animation.
                  this.hasSaveData = false;
                  this.enemyCount2 = 0;
               }
            }

            if(this.hasDialog) {
               if(this.enemyCount2 < 4) {
                  this.cornerPoints[0][0] -= this.cornerSteps[0][0];
                  this.cornerPoints[0][1] += this.cornerSteps[0][1];
                  this.cornerPoints[1][0] += this.cornerSteps[1][0];
                  this.cornerPoints[1][1] -= this.cornerSteps[1][1];
                  this.cornerPoints[2][0] += this.cornerSteps[2][0];
                  this.cornerPoints[2][1] += this.cornerSteps[2][1];
                  this.cornerPoints[3][0] += this.cornerSteps[3][0];
                  this.cornerPoints[3][1] += this.cornerSteps[3][1];
               } else if(this.enemyCount2 < 8) {
                  this.cornerPoints[0][0] += this.cornerSteps[0][0];
                  this.cornerPoints[0][1] -= this.cornerSteps[0][1];
                  this.cornerPoints[1][0] -= this.cornerSteps[1][0];
                  this.cornerPoints[1][1] += this.cornerSteps[1][1];
                  this.cornerPoints[2][0] -= this.cornerSteps[2][0];
                  this.cornerPoints[2][1] -= this.cornerSteps[2][1];
                  this.cornerPoints[3][0] -= this.cornerSteps[3][0];
                  this.cornerPoints[3][1] -= this.cornerSteps[3][1];
               }

               if(this.enemyCount2 < 8) {
                  ++this.enemyCount2;
               } else {
                  this.hasDialog = false;
                  this.enemyCount2 = 0;
               }
            }
         }

         for(int corner = 0; corner < this.cornerPoints.length; ++corner) {
            // Each corner icon comes from its own 24 px row of imageIcon and is drawn 9 px left of
            // and 20 px below its point.
            this.drawImageRegion(graphics, this.cornerPoints[corner][0] - 9, this.cornerPoints[corner][1] + 20, this.imageIcon, 0, corner * 24, 18, 24);
         }

         // The menu label is shown only when neither corner animation is running. While one runs,
         // the box grows with enemyCount2 / 8 of a line. For example, a 16 px font at count 4
         // gives 16 * 4 / 8 + 10 = 18 px.
         if(!this.hasSaveData && !this.hasDialog) {
            this.drawRoundBox(graphics, MapView.screenWidth / 2 - 50, MapView.viewHeight / 4 * 3 - 10 - this.font.getHeight() / 2 - 5, 100, this.font.getHeight() + 10, 0, 0);
            this.drawImageRegion(graphics, MapView.screenWidth / 2 - 3, MapView.viewHeight / 4 * 3 - 10 + this.font.getHeight() / 2 + 2, effectsImage, 87, 24, 6, 8);
            // Label 1 is greyed while mapState is below 2.
            if(this.mapState < 2 && cursorA == 1) {
               graphics.setColor(9276293);
            } else {
               graphics.setColor(16711680);
            }

            graphics.drawString(this.menuLabels[cursorA], MapView.screenWidth / 2, MapView.viewHeight / 4 * 3 - 10 - this.font.getHeight() / 2, 17);
         } else {
            this.drawRoundBox(graphics, MapView.screenWidth / 2 - 50, MapView.viewHeight / 4 * 3 - 10 - this.font.getHeight() * this.enemyCount2 / 8 / 2 - 5, 100, this.font.getHeight() * this.enemyCount2 / 8 + 10, 0, 0);
         }

         if(this.paused) {
            System.out.println("ddddddddddddddddd");
            audioReady = true;
            this.drawWipe(graphics);
            // Once the wipe is done, the title images are dropped before System.gc() so that their
            // memory can be reclaimed. Then nextScreen2 opens and the cursor resets.
            if(!audioReady) {
               this.imageIcon = null;
               this.imageIcon = null;
               this.bannerImage = null;
               this.backImage = null;
               System.gc();
               this.setScreen(nextScreen2);
               cursorA = 0;
               this.bannerImage = null;
               this.backImage = null;
               this.paused = false;
            }
         }
         break;
      case 103:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         // The map is rendered through this.graphics rather than the paint parameter, and
         // background is then drawn over the screen.
         this.mapRenderer.render(this.graphics, frameCount);
         graphics.drawImage(background, 0, 0, 0);
         if(MapView.pickupShown) {
            this.drawRoundBox(graphics, MapView.screenWidth / 2 - 80, MapView.screenHeight / 2 - 15, 160, 30, 0, 0);
            String itemName = null;
            // pickupItem[0] is the item kind (0 to 4, the same kinds as the inventory lists) and
            // pickupItem[1] is the table row. Any other kind leaves itemName null.
            switch(MapView.pickupItem[0]) {
            case 0:
               itemName = GameData.weaponNames[GameData.weaponStats[MapView.pickupItem[1]][2]];
               break;
            case 1:
               itemName = GameData.armorNames[GameData.armorStats[MapView.pickupItem[1]][2]];
               break;
            case 2:
               itemName = GameData.accessoryNames[GameData.accessoryStats[MapView.pickupItem[1]][2]];
               break;
            case 3:
            case 4:
               itemName = GameData.itemTable[GameData.skillTable[MapView.pickupItem[1]][2]][0];
               break;
            default:
               break;
            }

            // blink the pickup notice
            if(MapView.pickupTimer / 2 % 3 != 0) {
               graphics.setColor(16777215);
               // Anchor 24 right-aligns the label at the centre, and the item name starts there
               // with anchor 0, so the two meet in the middle.
               graphics.drawString(this.areaNames[35], MapView.screenWidth / 2, MapView.screenHeight / 2 - 10 + 3, 24);
               graphics.setColor(15709440);
               graphics.drawString(itemName, MapView.screenWidth / 2, MapView.screenHeight / 2 - 10 + 3, 0);
            }
         }

         // pickupTimer is incremented before the test, so the notice lasts 21 frames. The blink
         // test above hides it when (timer / 2) % 3 is 0, that is at timer values 0, 1, 6, 7, 12,
         // 13, 18 and 19.
         if(MapView.pickupShown && ++MapView.pickupTimer == 21) {
            MapView.pickupTimer = 0;
            MapView.pickupShown = false;
         }

         this.drawRoundedBox(graphics, MapView.screenWidth / 2 + 20, 2, MapView.screenWidth / 2 - 20, 16, 0);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 + 26, 5, this.digitImage, 100, 10, 11, 11);
         this.drawNumber(graphics, GameDataTables.maxEnergy, MapView.screenWidth / 2 + 42, 7, 0);
         // The wipe is started only while fadeStep is 0, so it is not relaunched during the ten
         // frames of map-entry drawing that follow it.
         if((choiceMade || battleOver) && this.fadeStep == 0) {
            audioReady = true;
         }

         this.drawStory(graphics, hudStyle);
         this.drawWipe(graphics);
         // This block runs only once drawWipe has left audioReady false. Every wipe in this method
         // uses the same pattern: set audioReady, call drawWipe, then test the flag.
         if(battleOver && !audioReady) {
            // exits[chapter][mode] holds the target map at [4] and its entry point at [5]. A
            // negative target means this exit leads to no other map, so the field resources are
            // released and the screen returns to 127.
            if(MapView.exits[chapter][mode][4] >= 0) {
               this.drawMapEntry(graphics, (int)MapView.exits[chapter][mode][4]);
               // drawMapEntry is shown for ten frames (fadeStep 0 to 9; reaching 10 ends it)
               // before the map actually changes. The loop marks every unlockedMaps slot whose
               // levelThresholds entry equals the target, so a repeated value in levelThresholds
               // unlocks more than one slot.
               if(this.fadeStep == 10) {
                  for(int index = 0; index < unlockedMaps.length; ++index) {
                     if(this.levelThresholds[index] == MapView.exits[chapter][mode][4]) {
                        unlockedMaps[index] = 1;
                     }
                  }

                  // The entry point has to be read before chapter is overwritten, because both
                  // values come from the same exits row. Swapping these two lines would take the
                  // entry point from the new map's table instead of the exit that was used.
                  MapView.entryPoint = MapView.exits[chapter][mode][5];
                  chapter = MapView.exits[chapter][mode][4];
                  this.fadeStep = 0;
                  battleOver = false;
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
               this.mapRenderer.releaseResources();
               this.setScreen((byte)127);
            }
         }

         // A choice made on the field draws the map entry for ten frames, then opens screen 98.
         // The break leaves the switch at once, so fadeStep is not incremented but fillLetterbox
         // still runs.
         if(choiceMade && !audioReady) {
            this.drawMapEntry(graphics, chapter);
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

         for(int option = 0; option < this.optionLabels.length; ++option) {
            int lift;
            // Buttons split screenWidth - 2 evenly. For example, with 176 px and 3 labels each
            // button is 58 px wide, at x = 2, 60 and 118. The selected button is lifted 2 px,
            // shifted 1 px left, given a black shadow, and its label is drawn red.
            if(option == statusBarText) {
               lift = 2;
               graphics.setColor(0);
               graphics.fillRect(2 + option * (MapView.screenWidth - 2) / this.optionLabels.length + 1, MapView.screenHeight - 35, (MapView.screenWidth - 2) / this.optionLabels.length - 2 - 1, 35);
            } else {
               lift = 0;
            }

            this.drawRoundBox(graphics, 2 + option * (MapView.screenWidth - 2) / this.optionLabels.length - lift / 2, MapView.screenHeight - 35 - lift, (MapView.screenWidth - 2) / this.optionLabels.length - 2, 35, 0, 0);
            graphics.setColor(16777215);
            if(option == statusBarText) {
               graphics.setColor(16711680);
            }

            graphics.drawString(this.optionLabels[option], 2 + option * (MapView.screenWidth - 2) / this.optionLabels.length - lift / 2 + ((MapView.screenWidth - 2) / this.optionLabels.length - 2) / 2, MapView.screenHeight - 25 - lift, 17);
         }
         break;
      case 106:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         this.drawRoundBox(graphics, MapView.screenWidth / 2 - 100, MapView.screenHeight / 2 - 10, 200, 30, 4539467, 0);
         graphics.setColor(15709440);
         graphics.drawString(this.areaNames[31], MapView.screenWidth / 2 - 14 - 15, MapView.screenHeight / 2 - 6, 24);
         graphics.setColor(16777215);

         for(int option = 0; option < this.creditTexts.length; ++option) {
            // Options are 35 px apart, and the marker uses the same step with buttonIndex.
            graphics.drawString(this.creditTexts[option], MapView.screenWidth / 2 + 6 + option * 35, MapView.screenHeight / 2 - 6, 0);
         }

         // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, which pin the two labels to the
         // bottom corners.
         graphics.drawString(this.confirmOptions[0], 0, MapView.screenHeight, 36);
         graphics.drawString(this.confirmOptions[1], MapView.screenWidth, MapView.screenHeight, 40);
         this.drawImageRegion(graphics, MapView.screenWidth / 2 - 10 + buttonIndex * 35, MapView.screenHeight / 2 - 3, effectsImage, 62, 24, 12, 7);
         break;
      case 107:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         this.drawWindowFrame(graphics, 0, 0, MapView.screenWidth, MapView.screenHeight, 0);
         graphics.setColor(16777215);

         // Nine lines are shown starting from areaCount, so areaCount must stay at or below
         // creditLines.length - 9. The down arrow appears while more lines follow.
         for(int line = this.areaCount; line < this.areaCount + 9; ++line) {
            graphics.drawString(this.creditLines[line], 14, 9 + (line - this.areaCount) * (this.font.getHeight() + 2), 0);
         }

         if(this.areaCount < this.creditLines.length - 9) {
            this.drawImageRegion(graphics, MapView.screenWidth / 2, MapView.screenHeight - (this.font.getHeight() + 10), effectsImage, 124, 10, 7, 4);
         }

         graphics.drawString(this.confirmOptions[0], 14, MapView.screenHeight - 14, 36);
         graphics.drawString(this.confirmOptions[1], MapView.screenWidth - 14, MapView.screenHeight - 14, 40);
         break;
      case 108:
         drawBackground(graphics);
         this.drawSubPanel(graphics);
         this.drawStory(graphics, hudStyle);
         break;
      case 125:
         graphics.setColor(0);
         graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);
         if(this.focusState == -1) {
            this.mapRenderer.render(this.graphics, 1);
            graphics.drawImage(background, 0, 0, 0);
            int sheetRow = 2;
            // Intro script driven by animFrame. Frames 0 to 14 move the hero 8 px per frame: to
            // the right on sheet row 1 during frames 6 to 12, and down otherwise. Each position is
            // recorded in eventTable. Frames 15 to 19 record points below the hero, 8 px further
            // per frame past frame 14.
            if(animFrame >= 0) {
               if(animFrame < 15) {
                  if(animFrame >= 6 && animFrame < 13) {
                     MapView.heroOffsetX += 8;
                     sheetRow = 1;
                  } else {
                     MapView.heroOffsetY += 8;
                  }

                  this.eventTable[animFrame][0] = MapView.heroX + MapView.heroOffsetX;
                  this.eventTable[animFrame][1] = MapView.heroY + MapView.heroOffsetY;
               } else if(animFrame < 20) {
                  this.eventTable[animFrame][0] = MapView.heroX + MapView.heroOffsetX;
                  this.eventTable[animFrame][1] = MapView.heroY + MapView.heroOffsetY + (animFrame - 14 << 3);
               }

               // mapImage is cut into 18 × 24 cells here. walkFrames picks the column and sheetRow
               // picks the row.
               this.drawImageRegion(graphics, MapView.heroX + MapView.heroOffsetX, MapView.heroY + MapView.heroOffsetY, MapView.mapImage, MapView.walkFrames[animFrame / 2 % 4] * 18, sheetRow * 24, 18, 24);
               if(animFrame > 5 && animFrame < 25) {
                  int bossRow;
                  if(animFrame >= 10 && animFrame < 14) {
                     bossRow = 1;
                  } else {
                     bossRow = 2;
                  }

                  // The boss trails six frames behind by replaying eventTable[animFrame - 6],
                  // using sheet row 1 during frames 10 to 13 and row 2 otherwise. From frame 25 it
                  // stands at eventTable[19] facing row 0.
                  this.drawImageRegion(graphics, this.eventTable[animFrame - 6][0], this.eventTable[animFrame - 6][1], this.bossImage, MapView.walkFrames[animFrame / 2 % 4] << 4, bossRow * 27, 16, 27);
               } else if(animFrame >= 25) {
                  this.drawImageRegion(graphics, this.eventTable[19][0], this.eventTable[19][1], this.bossImage, MapView.walkFrames[animFrame / 2 % 4] << 4, 0, 16, 27);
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
                     this.eventTable[19][1] += 4;
                     if(this.eventTable[19][1] > MapView.screenHeight) {
                        this.focusState = 0;
                        animFrame = 0;
                     }
                  }
               }
            }

            // The script only advances while no wipe is running.
            if(!audioReady && this.focusState == -1) {
               ++animFrame;
            }
         } else {
            this.mapRenderer.render(this.graphics, 0);
            graphics.drawImage(background, 0, 0, 0);
            if(this.focusState == 0) {
               this.drawRoundedBox(graphics, 0, 0, MapView.screenWidth, (this.font.getHeight() << 1) + 18, 1973789);
               graphics.setColor(16777215);
               graphics.drawString(GameData.tutorialPrompt[0], MapView.screenWidth / 2, 5, 17);
               graphics.drawString(GameData.tutorialPrompt[1], MapView.screenWidth / 3, this.font.getHeight() + 12, 0);
               graphics.drawString(GameData.tutorialPrompt[2], MapView.screenWidth / 3 << 1, this.font.getHeight() + 12, 0);
               // On the prompt, animFrame is reused as the choice, 0 or 1, which places the marker
               // at one third or two thirds of the screen width.
               this.drawImageRegion(graphics, MapView.screenWidth / 3 * (animFrame + 1) - 8, this.font.getHeight() + 15, effectsImage, 124, 14, 4, 7);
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
         this.drawTransitionScreen(graphics);
         // The wipe is drawn only while bounceCount is below 5.
         if(this.bounceCount < 5) {
            this.drawWipe(graphics);
         }
         break;
      case 127: {
         graphics.drawImage(this.splashImage, 0, 0, 0);
         int hovered = -1;

         // Hovering an unlocked marker sets chapter to that map before anything is chosen. The hit
         // box runs from 4 px before the marker point to 11 px after it, exclusive on both sides,
         // in each axis. animating is cleared only at the last slot when nothing was hovered, so
         // whenever it ends true, hovered holds a valid slot.
         for(int spot = 0; spot < unlockedMaps.length; ++spot) {
            if(unlockedMaps[spot] == 1) {
               this.drawImageRegion(graphics, this.hotspots[spot][0], this.hotspots[spot][1], effectsImage, 99, 22, 7, 7);
               if(this.cursorX > this.hotspots[spot][0] - 4 && this.cursorX < this.hotspots[spot][0] + 11 && this.cursorLevel > this.hotspots[spot][1] - 4 && this.cursorLevel < this.hotspots[spot][1] + 11) {
                  chapter = this.levelThresholds[spot];
                  hovered = spot;
                  this.animating = true;
               } else if(spot == unlockedMaps.length - 1 && hovered == -1) {
                  this.animating = false;
               }
            } else if(spot == unlockedMaps.length - 1 && hovered == -1) {
               this.animating = false;
            }
         }

         if(this.animating) {
            this.drawImageRegion(graphics, this.hotspots[hovered][0], this.hotspots[hovered][1] - 14, effectsImage, this.cursorFrames[blinkCounter % 2][0], this.cursorFrames[blinkCounter % 2][1], this.cursorFrames[blinkCounter % 2][2], this.cursorFrames[blinkCounter % 2][3]);
            // The box width allows 20 px per character of the map name, plus 10.
            this.drawRoundBox(graphics, 10, 10, mapNames[chapter].length() * 20 + 10, this.font.getHeight() + 10, 0, 0);
            graphics.setColor(502775);
            graphics.drawString(mapNames[chapter], 15, 15, 0);
         } else {
            this.drawImageRegion(graphics, this.cursorX, this.cursorLevel - 10, effectsImage, this.cursorFrames[blinkCounter % 2][0], this.cursorFrames[blinkCounter % 2][1], this.cursorFrames[blinkCounter % 2][2], this.cursorFrames[blinkCounter % 2][3]);
         }

         ++blinkCounter;
         this.drawStory(graphics, hudStyle);
         if(this.paused && !debugFlag) {
            // The wipe starts only at fadeStep 0. After it finishes, drawMapEntry runs for ten
            // frames, then nextScreen2 opens with battleOver cleared and mode reset to 0.
            if(this.fadeStep == 0) {
               audioReady = true;
            }

            this.drawWipe(graphics);
            if(!audioReady) {
               System.out.println((new StringBuffer("mapIndex is ")).append(chapter).toString());
               this.drawMapEntry(graphics, chapter);
               if(this.fadeStep == 10) {
                  battleOver = false;
                  mode = 0;
                  this.fadeStep = 0;
                  this.splashImage = null;
                  this.setScreen(nextScreen2);
                  this.paused = false;
               } else {
                  ++this.fadeStep;
               }
            }
         } else {
            this.drawWipe(graphics);
         }

         graphics.setColor(0);
         graphics.fillRect(0, this.getHeight() - 18, this.barWidth, this.barHeight);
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

}
