import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the intro sequence and the score table and fires scene events; the intro runs
 * by phase value through 80, 100, 121, 122, 114, 115, 123 and 124, then moves to 102.
 */
public final class GameScreen extends FullCanvas implements CommandListener {
  private byte mapState = 0;

  static  byte     phase                   =  0;
  private static long      startTime               =  0;
  private        long      frameTime               =  0;
  private        Image    splashImage = null;                                                      //启动画面图片
  private        Image    bannerImage = null;
  private        Image    backImage = null;
  private int panelWidth, panelHeight;
  private int offsetX,     offsetY;

  private static Image images[] = null;
  static boolean isLoaded = false;
  private        MapView   mapRenderer;
  private        GameDataTables sprites;                         //游戏数据
  private static int  chapter = 0;
  private String mapName;
  static Image background = null;
  private Graphics graphics;
  private Image cursorImage2;
  private int [][] positions;     //图片绘制的位置
  private int [][] cornerPoints;
  static byte mode = 0;
  static int[] achievements = new int[11];
  /**
   * Row n holds event n: column 0 is the state this class writes when the event fires, and column
   * 1 is only read as a precondition. checkUnlock reads row 46, so at least 47 rows are needed.
   */
  static byte[][] flagTable = null;
  private String[] areaNames;
  static boolean audioReady = false;
  private static int cameraX = 0;
  private static int cameraY = 0;
  private int    battleRound2;
  private int    enemyCount2;
  private int    frameCounter;
  private int    messageTimer;
  private static byte hudStyle = 0;
  static boolean debugFlag = false;
  /**
   * Rank index of the highlighted score entry; sortScores keeps it on the same entry through
   * swaps, and checkUnlock compares it with 5.
   */
  private static int fontSize = 8;

  // Fires the first pending event of the current scene for the given trigger; stays true while an event is pending
  static boolean checkUnlock(int para) {
    // Once an event is pending, no trigger is checked and no flag changes until debugFlag is
    // cleared.
    if (debugFlag) {return true;}
    switch (para) {
      case -2:
        switch (chapter) {
          case 23:
            if (flagTable[0][0] == 0) {
              flagTable[0][0] = 1;
              hudStyle = 0;
              // gameMode is capped at 4, and every increment in this method uses the same guard.
              if (GameDataTables.gameMode<4){GameDataTables.gameMode++;}
              debugFlag = true;
            }else if (flagTable[20][0] >0 && flagTable[3][0] == 0) {
              flagTable[1][0] = 1;
              hudStyle = 1;
              debugFlag = true;
            }
            break;
          case 26:
            if (flagTable[8][0] == 0) {
              flagTable[7][0] = 2;
              hudStyle = 7;
              debugFlag = true;
            } else if (flagTable[10][0] > 0 && flagTable[23][0] > 0 && flagTable[12][0] == 0) {
              flagTable[11][0] = 2;
              hudStyle = 11;
              debugFlag = true;
            } else if (flagTable[15][0] > 0 && flagTable[16][1]==0) {
              flagTable[16][0] = 2;
              hudStyle = 16;
              debugFlag = true;
            }
            break;
        }
        break;
      case -1:
        switch (chapter) {
          case 23:
            if (flagTable[20][0] == 0 && flagTable[20][1] == 1) {
              hudStyle = 20;
              flagTable[20][0] = 2;
              GameDataTables.maxEnergy += 500;
              debugFlag = true;
            }
            else if(flagTable[6][0]==0&&GameDataTables.difficulty>=20){
              hudStyle = 26;
              flagTable[26][0] = 1;
              debugFlag = true;
            }
            break;
          case 24:
            if (flagTable[21][0] == 0 && flagTable[31][0]>0) {
              flagTable[21][0] = 1;
              hudStyle = 21;
              GameDataTables.addUniqueId(2);
              debugFlag = true;
            }
            break;
          case 25:
            if (flagTable[22][0] == 0 && flagTable[21][0] > 0) {
              flagTable[22][0] = 1;
              hudStyle = 22;
              GameDataTables.addUniqueId(2);
              debugFlag = true;
            }
            else if(flagTable[22][0]==1&&flagTable[23][1]==1&& flagTable[23][0]==0){
              flagTable[23][0] = 1;
              hudStyle = 23;
              GameDataTables.addUniqueId(3);
              GameDataTables.addUniqueId(7);
              debugFlag = true;
            }
            else if(flagTable[24][0]==0&&flagTable[24][1]==0){
              flagTable[24][0] = 1;
              hudStyle = 24;
              debugFlag = true;
            }
            else if(flagTable[25][0]==0&&flagTable[25][1]==1){
              flagTable[25][0] = 1;
              hudStyle = 25;
              GameDataTables.addUniqueId(6);
              GameDataTables.maxEnergy += 2000;
              debugFlag = true;
            }

            break;
        }

        break;
      case 0:

        switch(chapter){
          case 23:
            if (flagTable[2][0] == 0&& GameDataTables.difficulty>5) {
              flagTable[2][0] = 1;
              hudStyle = 2;
              debugFlag = true;
            }
            else if(flagTable[3][0] == 0&&flagTable[20][0] >0){
              flagTable[3][0] = 1;
              hudStyle = 3;
              if (GameDataTables.gameMode<4){GameDataTables.gameMode++;}
              GameDataTables.addUniqueId(1);
              debugFlag = true;
            }
            break;
          case 24:
            if (flagTable[44][0] == 0&&flagTable[44][1]==1) {
              flagTable[44][0] = 1;
              achievements[5]=1;
              hudStyle = 44;
              debugFlag = true;
            }

            break;
          case 26:
            if (flagTable[8][0] == 0) {
              // Stores cameraY as a baseline; triggers 6 and 11 later need cameraY to be at least
              // 5 above it, so a baseline of 12 needs 17.
              cameraX = cameraY;
              flagTable[8][0] = 1;
              hudStyle = 8;
              debugFlag = true;
            }
        break;
        }
        break;
      case 3:
        if(chapter==23&& flagTable[6][0] == 0&& GameDataTables.difficulty>=20){
          flagTable[6][0] = 1;
          hudStyle = 6;
          achievements[10]=1;
          debugFlag = true;
        }
        break;
      case 5:
        switch (chapter) {

          case 23:
            if (flagTable[3][0] > 0 && flagTable[4][0] == 0) {
              flagTable[4][0] = 1;
              hudStyle = 4;
              debugFlag = true;
            }
            else if(flagTable[6][0]==0){
              if(flagTable[5][0]==0&&GameDataTables.difficulty>=20){
                flagTable[5][0] = 1;
                hudStyle = 5;
                debugFlag = true;
              }
            }
            break;

          case 26:
            if (flagTable[9][0] == 0) {
              flagTable[9][0] = 1;
              hudStyle = 9;
              GameDataTables.addUniqueId(9);
              GameDataTables.addUniqueId(13);
              debugFlag = true;
            } else if (flagTable[10][0] > 0 && flagTable[12][0] == 0&&flagTable[23][0]>0) {
              flagTable[12][0] = 1;
              hudStyle = 12;
              if (GameDataTables.gameMode<4){GameDataTables.gameMode++;}
              debugFlag = true;
            }
            break;
        }
        break;
      case 6:
        switch (chapter) {
          case 26:
            if (flagTable[8][0] > 0 && flagTable[10][0] == 0&&(cameraY-cameraX)>=5) {
              flagTable[10][0] = 1;
              hudStyle = 10;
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
              debugFlag = true;
            }
            else if (flagTable[39][0] > 0 && flagTable[13][0] == 0) {
              flagTable[13][0] = 1;
              hudStyle = 13;
              debugFlag = true;
            }
            else if (flagTable[13][0] > 0 && flagTable[14][1]==0&& flagTable[15][0]==0) {
              flagTable[14][0] = 1;
              hudStyle = 14;
              debugFlag = true;
            }
            else if (flagTable[13][0] > 0 && flagTable[14][1]==1&& flagTable[15][0]==0) {
              flagTable[15][0] = 1;
              achievements[6]=1;
              hudStyle = 15;
              removeItem(3, 7);
              removeItem(4, 12);
              debugFlag = true;
            }
            else if (flagTable[42][0] > 0 && flagTable[17][0] == 0) {
              flagTable[17][0] = 1;
              hudStyle = 17;
              addItem(2, 15);
              debugFlag = true;
            }
            else{
              flagTable[43][0]=1;
              hudStyle = 43;
              GameDataTables.addUniqueId(15);
              debugFlag = true;
            }
            break;
        }
        break;
      case 7:
        switch(chapter){
          case 23:
            if (GameDataTables.initialGold >= 2500 && GameDataTables.initialGold <= 5000 && flagTable[18][0] == 0) {
              flagTable[18][0] = 1;
              hudStyle = 18;
              debugFlag = true;
              addItem(0, 7);
            }
            else if (GameDataTables.initialGold > 5000 && flagTable[19][0] == 0) {
              flagTable[19][0] = 1;
              hudStyle = 19;
              debugFlag = true;
              addItem(2, 18);
            }
            else if(GameDataTables.battleRecords[1][1]>=10&&GameDataTables.battleRecords[1][1]*10/GameDataTables.effectiveStats[1][1]<=2){
              // Setting the record equal to the stat makes the ratio 10, above every threshold, so
              // none of these three branches fires again until the record changes.
              GameDataTables.battleRecords[1][1]=GameDataTables.effectiveStats[1][1];
              flagTable[29][0] = 1;
              hudStyle = 29;
              debugFlag = true;
              addItem(4, 25);
            }
            else if(GameDataTables.battleRecords[1][1]>=20&&GameDataTables.battleRecords[1][1]*10/GameDataTables.effectiveStats[1][1]<=3){
              GameDataTables.battleRecords[1][1]=GameDataTables.effectiveStats[1][1];
              flagTable[28][0] = 1;
              hudStyle = 28;
              debugFlag = true;
              addItem(4, 24);
            }
            else if(GameDataTables.battleRecords[1][1]>=30&&GameDataTables.battleRecords[1][1]*10/GameDataTables.effectiveStats[1][1]<=8){
              GameDataTables.battleRecords[1][1]=GameDataTables.effectiveStats[1][1];
              flagTable[27][0] = 1;
              hudStyle = 27;
              debugFlag = true;
              addItem(4, 23);
            }
            break;
          case 26:
            // A fontSize of exactly 5 matches neither the > 5 nor the < 5 branches. The gold
            // ranges share 3000 and 5000, and at those values the earlier branch wins.
            if (GameDataTables.initialGold >= 1500 && GameDataTables.initialGold <= 3000 && flagTable[32][0] == 0&&fontSize>5) {
              flagTable[32][0] = 1;
              hudStyle = 32;
              debugFlag = true;
            }
            else if (GameDataTables.initialGold >= 1500 && GameDataTables.initialGold <= 3000 && flagTable[33][0] == 0&&fontSize<5) {
              flagTable[33][0] = 1;
              hudStyle = 33;
              debugFlag = true;
              addItem(0, 3);
            }
            else if (GameDataTables.initialGold >= 3000 && GameDataTables.initialGold <= 5000 && flagTable[34][0] == 0&&fontSize>5) {
              flagTable[34][0] = 1;
              hudStyle = 34;
              debugFlag = true;
            }
            else if (GameDataTables.initialGold >= 3000 && GameDataTables.initialGold <= 5000 && flagTable[35][0] == 0&&fontSize<5) {
              flagTable[35][0] = 1;
              hudStyle = 35;
              debugFlag = true;
              addItem(0, 29);
            }
            else if (GameDataTables.initialGold >= 5000 && flagTable[36][0] == 0&&fontSize>5) {
              flagTable[36][0] = 1;
              hudStyle = 36;
              debugFlag = true;
            }
            else if (GameDataTables.initialGold >= 5000 && flagTable[37][0] == 0&&fontSize<5) {
              flagTable[37][0] = 1;
              hudStyle = 37;
              debugFlag = true;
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
              hudStyle = 30;
              debugFlag = true;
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
              hudStyle = 31;
              GameDataTables.addUniqueId(5);
              GameDataTables.addUniqueId(12);
              debugFlag = true;
            }
            break;
          case 11:
            if (flagTable[22][0] > 0 && flagTable[46][0]==0) {
              flagTable[46][0] = 1;
              hudStyle = 46;
              addItem(2, 10);
              debugFlag = true;
            }
            break;
        }
        break;
      case 11:
        // When battleRecords[1][8] is 6 no other trigger-11 event is considered, and chapter 23
        // fires nothing.
        if(GameDataTables.battleRecords[1][8]==6){
          if(chapter!=23) {
            flagTable[45][0]=1;
            hudStyle = 45;
            debugFlag = true;
          }
        break;
        }
        else if(chapter!=26){
          if (flagTable[8][0]>0 && flagTable[10][0] == 0&&(cameraY-cameraX)>=5) {
            flagTable[38][0] = 1;
            hudStyle = 38;
            debugFlag = true;
          }
          else if(chapter==18&&flagTable[15][0]>0&&flagTable[40][0] == 0){
                flagTable[40][0] = 1;
                hudStyle = 40;
                debugFlag = true;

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
              hudStyle = 39;
              GameDataTables.addUniqueId(15);
              debugFlag = true;
            }
            break;

          case 22:
            if (flagTable[40][0] > 0 && flagTable[41][0] == 0&&flagTable[41][1]==1) {
              flagTable[41][0] = 1;
              GameDataTables.addUniqueId(18);
              GameDataTables.addUniqueId(19);
              hudStyle = 41;
              debugFlag = true;
            }
            break;
          case 18:
            if (flagTable[41][0] > 0 && flagTable[42][0] == 0&&flagTable[42][1]==1) {
              flagTable[42][0] = 1;
              hudStyle = 42;
              debugFlag = true;
            }
            break;
        }
        break;

    }
    // True if an event fired on this call or was already pending.
    return debugFlag;
  }
  // Draws the ranking panel; the entry at fontSize is highlighted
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
    graphics.drawString(this.areaNames[40], panelWidth / 2+offsetX, panelHeight - 24+offsetY, Graphics.HCENTER | Graphics.TOP);
    // 绘制记录项
    for (int i = 0; i < GameData.teamNames.length; i++) {
      if (i == fontSize) {
        graphics.setColor(0xFF9900); // 选中项
      } else {
        graphics.setColor(0x999999);
      }
      // The int is joined to the String, so the rank is printed as a number in front of the name,
      // e.g. "1" then the name.
      graphics.drawString((i+1)+GameData.teamNames[i], 14+offsetX, i * 19 + 3+offsetY,
        Graphics.TOP | Graphics.LEFT);
      graphics.drawString(areaNames[41], 110+offsetX, i * 19 + 3+offsetY,
        Graphics.TOP | Graphics.LEFT);
      graphics.drawString(String.valueOf(GameData.unitPrices[i]), 110 + 31+offsetX, i * 19 + 3+offsetY,
        Graphics.TOP | Graphics.LEFT);
    }

  }
  /**
   * Moves the entry at index upward, by recursion, while its score is strictly greater than the
   * one above it; on a tie it stays below. For scores {50,40,45}, index 2 and fontSize 2, the
   * result is {50,45,40} with fontSize 1, and it stops because 45 is not greater than 50. index
   * must be less than the array length.
   */
  private void sortScores(int index) {
      if(index > 0) {
        if(GameData.unitPrices[index] > GameData.unitPrices[index - 1]) {
          String tempName = GameData.teamNames[index - 1];
          int tempScore = GameData.unitPrices[index - 1];

          GameData.teamNames[index - 1] = GameData.teamNames[index];
          GameData.unitPrices[index - 1] = GameData.unitPrices[index];

          GameData.teamNames[index] = tempName;
          GameData.unitPrices[index] = tempScore;

          if(fontSize == index - 1) {
            fontSize = index;
          } else if(fontSize == index) {
            fontSize = index - 1;
          }

          sortScores(index - 1);
        }
      }
    }
  /**
   * Draws one frame of the given phase and advances its counters; each phase ends by calling
   * setScreen with the next phase.
   */
  private void paintScene(byte phase, Graphics graphics) {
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

          mapRenderer.drawMap(this.graphics, 42, 2);
          graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

          drawTransition(graphics);
          // Counters advance only on frames where messageTimer is 20. battleRound2 climbs to 60
          // first. Then enemyCount2 reaches exactly 255 after 15 steps of 17, and the == 255 test
          // below relies on 255 being a multiple of that step.
          if (messageTimer == 20) {
            if (battleRound2 < 60) {
              battleRound2 = battleRound2 + 10;
            } else if (enemyCount2 < 255) {
              enemyCount2 = enemyCount2 + 17;
            }
          }

          if (enemyCount2 == 255) {
            // audioReady is raised before drawWipe, and the phase only moves on after drawWipe has
            // set it back to false.
            audioReady = true;
            drawWipe(graphics);
            if (!audioReady) {
              messageTimer = 0;
              enemyCount2 = (byte) (0);
              battleRound2 = 0;
              setScreen((byte) 121);
            }
          }
          break;

        case 114:
        this.graphics.setColor(0xFFFFFF);
        this.graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight);
        mapRenderer.drawMap(this.graphics, 27,0);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawTransition(graphics);
        if (messageTimer == 20) {
          // In this phase battleRound2 climbs to screenWidth-10 in steps of 10, then enemyCount2
          // counts ten more ticks.
          if (battleRound2 < mapRenderer.screenWidth-10) {
            battleRound2 = battleRound2 + 10;
          }else if(enemyCount2 < 10){
            enemyCount2++;
          }
              }
             if (enemyCount2 == 10) {
                audioReady = true;
        drawWipe(graphics);
                if (!audioReady) {
                  messageTimer = 0;
                  enemyCount2 = (byte)(0);
                  battleRound2 = 0;
          setScreen((byte) 115);
                }
              }
              break;
        case 115:
        this.graphics.setColor(0x000000);
        this.graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight);
        mapRenderer.drawMap(this.graphics, 40,0);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawTransition(graphics);
        if (messageTimer == 20) {
          if (battleRound2 < mapRenderer.screenHeight-10) {
            battleRound2 = battleRound2 + 10;
          }else if(enemyCount2 < 10){
            enemyCount2++;
          }
              }
             if (enemyCount2 == 10) {
                audioReady = true;
        drawWipe(graphics);
                if (!audioReady) {
                  messageTimer = 0;
                  enemyCount2 = (byte)(0);
                  battleRound2 = 0;
          setScreen((byte) 123);
                }
              }
              break;
        case 121:
        mapRenderer.drawMap(this.graphics, 5,0);

        // This phase draws the transition before the background, unlike the phases around it.
        drawTransition(this.graphics);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (messageTimer == 20) {
          if (battleRound2 < 60) {
            battleRound2 = battleRound2 + 10;
          }else if(enemyCount2 < 10){
            enemyCount2++;
          }
              }
             if (enemyCount2 == 10) {
                audioReady = true;
        drawWipe(graphics);
                if (!audioReady) {
                  messageTimer = 0;
                  enemyCount2 = (byte)(0);
                  battleRound2 = 0;
          setScreen((byte) 122);
                }
              }
              break;
        case 122:

        mapRenderer.drawMap(this.graphics, 16,0);

        graphics.drawImage(background, 0, 0, Graphics.TOP  | Graphics.LEFT);
        drawTransition(graphics);
        if (messageTimer == 20) {
          if (battleRound2 < mapRenderer.screenHeight-10) {
            battleRound2 = battleRound2 + 10;
          }else if(enemyCount2 < 10){
            enemyCount2++;
          }
              }

             if (enemyCount2 == 10) {
                audioReady = true;
        drawWipe(graphics);
                if (!audioReady) {
                  messageTimer = 0;
                  enemyCount2 = (byte)(0);
                  battleRound2 = 0;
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
            graphics.drawImage(cursorImage2, positions[i][0], positions[i][1], 0);
            graphics.drawImage(this.images[8], positions[i][0] + 14, positions[i][1] + 38, 0);
          }
          frameCounter++;
          drawTransition(graphics);
          // enemyCount2 steps only when messageTimer is 20. From 0 to 11 a sprite walks from the
          // top-left toward the centre, screenWidth/2/10 px per step; the division happens first,
          // so a 176-px screen gives 8 px per step and 80 px at step 10. From 12 to 20 a white
          // disc grows 10 px per step. Above 20 it grows 20 px per step, with a black disc cut
          // from its middle. The phase ends at 40.
          if(messageTimer==20){
          if (enemyCount2 < 12) {
            // frameCounter modulo the animation length cycles the frames of animation [5][0]; each
            // frame's offset is shifted by half the sprite's width and height to centre it.
            this.drawImageRegion(graphics,
              mapRenderer.screenWidth / 2 / 10 * enemyCount2 + sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][1] - sprites.spriteInfo[sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][0]][3] / 2,
              mapRenderer.screenHeight / 2 / 10 * enemyCount2 + sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][2] - sprites.spriteInfo[sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][0]][4] / 2,
              this.images[sprites.spriteInfo[sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][0]][0]],
              sprites.spriteInfo[sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][0]][1],
              sprites.spriteInfo[sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][0]][2],
              sprites.spriteInfo[sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][0]][3],
              sprites.spriteInfo[sprites.frameTable[5][0][(frameCounter % sprites.frameTable[5][0].length)][0]][4]);
          }
          else if (enemyCount2 > 20) {
            graphics.setColor(0xFFFFFF);
            graphics.fillArc(mapRenderer.screenWidth / 2 - (10 + (enemyCount2 - 12) * 20) / 2, mapRenderer.screenHeight / 2 - (10 + (enemyCount2 - 12) * 20) / 2, 10 + (enemyCount2 - 12) * 20, 10 + (enemyCount2 - 12) * 20, 0, 360);
            graphics.setColor(0x000000);
            graphics.fillArc(mapRenderer.screenWidth / 2 - (30 + (enemyCount2 - 20) * 15) / 2, mapRenderer.screenHeight / 2 - (30 + (enemyCount2 - 20) * 15) / 2, 30 + (enemyCount2 - 20) * 15, 30 + (enemyCount2 - 20) * 15, 0, 360);
          }
          else {
            graphics.setColor(0xFFFFFF);
            graphics.fillArc(mapRenderer.screenWidth / 2 - (10 + (enemyCount2 - 12) * 10) / 2, mapRenderer.screenHeight / 2 - (10 + (enemyCount2 - 12) * 10) / 2, 10 + (enemyCount2 - 12) * 10, 10 + (enemyCount2 - 12) * 10, 0, 360);
          }
            enemyCount2++;
          }

             if (enemyCount2 == 40) {
                messageTimer = 0;
                enemyCount2 = (byte)(0);
                battleRound2 = 0;
                this.cursorImage2 = null;
          setScreen((byte) 124);
              }
              break;

        case 124:
          graphics.setColor(0x000000);
          graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight);
          // mapName is drawn plain for the first ten frames.
          if (messageTimer < 10) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(this.mapName, mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
          }
          else {
            if (enemyCount2 < 2) {
              drawOutlinedText(graphics, mapName, mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 2, 0xF9F607, 0xFFFFFF, 33);
              // With enemyCount2 below 2, resetting to 7 brings back two plain frames, so the
              // outlined title appears every third frame, twice.
              messageTimer = 7;
            }
            else {
              // From 2 to 19, six sprites move up and to the right by 10 px per step from the
              // bottom-left corner.
              if (enemyCount2 < 20) {
                int basePosition[][] = {{0, mapRenderer.screenHeight}, {-18, mapRenderer.screenHeight - 20}, {-24, mapRenderer.screenHeight + 24},
                  {-26, mapRenderer.screenHeight}, {-40, mapRenderer.screenHeight - 12}, {-38, mapRenderer.screenHeight + 12}};
                for (int i = 0; i < basePosition.length; i++) {
                  this.drawImageRegion(graphics, basePosition[i][0] + (enemyCount2 - 2) * 10, basePosition[i][1] - (enemyCount2 - 2) * 10, this.backImage, (frameCounter % 4) * 21, 46, 21, 23);
                }
              }
              else if (enemyCount2 < 29) {
                graphics.drawImage(this.splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                graphics.setColor(0x000000);
                // From 20 to 28, two black bars shrink from the middle by 13 px per step,
                // uncovering splashImage.
                graphics.fillRect(0, 0, mapRenderer.screenWidth, mapRenderer.screenHeight / 2 - (enemyCount2 - 20) * 13);
                graphics.fillRect(0, mapRenderer.screenHeight / 2 + (enemyCount2 - 20) * 13, mapRenderer.screenWidth, mapRenderer.screenHeight / 2 - (enemyCount2 - 20) * 13);
              }
              else {
                graphics.drawImage(this.splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                int basePosition[][] = {{mapRenderer.screenWidth + 30, 58}, {mapRenderer.screenWidth + 50, 83}, {mapRenderer.screenWidth + 65, 68}};
                int basePosition2[][] = {{mapRenderer.screenWidth + 70, 48}, {mapRenderer.screenWidth + 30, 93}, {mapRenderer.screenWidth + 45, 98}, {mapRenderer.screenWidth + 20, 78}};
                for (int i = 0; i < basePosition.length; i++) {
                  // From 34 to 49 the banner is uncovered from its right edge at the right of the
                  // screen, (enemyCount2-33)*10 px wide; from 50 it is drawn whole at x 20.
                  if (enemyCount2 > 33 && enemyCount2 < 50) {
                    drawImageRegion(graphics, mapRenderer.screenWidth - 16 - (enemyCount2 - 33) * 10, 148, bannerImage, bannerImage.getWidth() - (enemyCount2 - 33) * 10, 0, (enemyCount2 - 33) * 10, bannerImage.getHeight());
                  } else if (enemyCount2 >= 50) {
                    graphics.drawImage(bannerImage, 20, 148, Graphics.LEFT | Graphics.TOP);
                  }


                  // From 29 on, this sprite moves left by 10 px per step from near the right edge,
                  // along y 165.
                  this.drawImageRegion(graphics, mapRenderer.screenWidth - 8 - (enemyCount2 - 29) * 10, 165, this.backImage, (frameCounter % 4) * 21, 23, 21, 23);
                }
              }
              frameCounter++;
            }

            // The phase ends at 53. All four cornerPoints start at the same point: half the width
            // across and three quarters of the height down, e.g. 208/4*3 = 156 for a 208-px
            // screen.
            if (enemyCount2 == 53) {
              enemyCount2 = 0;
              messageTimer = 0;
              this.battleRound2 = 0;
              this.backImage = null;
              this.cornerPoints = new int[][]{{mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 4 * 3}, {mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 4 * 3}, {mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 4 * 3}, {mapRenderer.screenWidth / 2, mapRenderer.screenHeight / 4 * 3}};
              setScreen((byte) 102);
            }
            else {
              enemyCount2++;
            }
          }

        // Within this method, only phase 124 advances messageTimer.
        messageTimer++;
        break;

      }
  }
}
