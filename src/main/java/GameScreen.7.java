import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that keeps game state in static fields, saves and loads it through a record
 * store, plays looping MIDI music and builds palette-swapped enemy images.
 */
public final class GameScreen extends FullCanvas implements CommandListener {
    private byte keyCode_ = 0;

    static byte animationState_ = 0;

    private byte previousKeyCode_ = 0;

    private int mapOffsetX_ = 0;

    private int cursorX_ = 0;

    private int cursorY_ = 0;

    private boolean available_ = false;

    private static int cursorXField = 0;

    private static int cursorYField = 0;

    static boolean catalogLoaded = false;

    private static boolean soundEnabled = true;

    static boolean gameRunning_ = false;

    static Image overlayImage_ = null;

    private Graphics graphics_;

    private int[][] data;

    static byte phase_ = 0;

    static int[] progressData = new int[11];

    static int[][] objectRefs = new int[4][6];

    static byte[][] imager_ = null;

    private byte status_;

    static boolean musicEnabled = false;

    private static Countdown timer = null;

    static Vector itemList2;

    static Vector effectQueue;

    static int activeHero = 1;

    static int sceneIndex = 0;

    private int[][] offsets;

    private static byte playerState = 0;

    private static Player musicPlayer;

    /**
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
    private long[] recordTimes;

    /**
     * Frame counter for drawFrameAnimation.
     */
    private int cursorY;

    static boolean debugFlag = false;

    /**
     * Saved and restored with the rest of the game state.
     */
    private static int fontSize = 8;

    /**
     * Restores field 1 of battleRecords for a hero, capped at the same field of effectiveStats.
     * Fixed codes add a set amount. Codes 29, 30 and 31 add a share of the cap, and 34 and 35 add
     * a share of the current value. Codes 43 to 46 act on every party slot. Codes 27, 28 and any
     * unlisted code change nothing.
     */
    private static void applyHealCommand(int heroType) {
        switch (heroType) {
            case 23:
                // When the gap to the cap is at most the amount, the value is set to the cap
                // instead; with cap 500, current 450 and +100, the result is 500. A value already
                // above the cap is lowered to it.
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > 100) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += 100;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 24:
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > 300) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += 300;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 25:
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > 600) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += 600;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 26:
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 45:
                for (int i = 0; i < GameDataTables.counters.length; i++) {
                    // Slots whose field 8 is 6 are skipped and left unchanged.
                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] != 6) {
                        if (GameDataTables.effectiveStats[GameDataTables.counters[i]][1] - GameDataTables.battleRecords[GameDataTables.counters[i]][1] > 600) {
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] += 600;
                            continue;
                        }
                        GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                    }
                }
                break;
            case 46:
                for (int i = 0; i < GameDataTables.counters.length; i++) {
                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] != 6)
                        GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                }
                break;
            case 33:
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > 450) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += 450;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 34:
                // The amount is a twentieth of the current value, so a current value of 400 adds
                // 20.
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] / 20) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] / 20;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 35:
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] / 2) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] / 2;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 27:
                break;
            case 28:
                break;
            case 43:
                for (int i = 0; i < GameDataTables.counters.length; i++) {
                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] != 6) {
                        if (GameDataTables.effectiveStats[GameDataTables.counters[i]][1] - GameDataTables.battleRecords[GameDataTables.counters[i]][1] > 100) {
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] += 100;
                            continue;
                        }
                        GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                    }
                }
                break;
            case 44:
                for (int i = 0; i < GameDataTables.counters.length; i++) {
                    if (GameDataTables.battleRecords[GameDataTables.counters[i]][8] != 6) {
                        if (GameDataTables.effectiveStats[GameDataTables.counters[i]][1] - GameDataTables.battleRecords[GameDataTables.counters[i]][1] > 300) {
                            GameDataTables.battleRecords[GameDataTables.counters[i]][1] += 300;
                            continue;
                        }
                        GameDataTables.battleRecords[GameDataTables.counters[i]][1] = GameDataTables.effectiveStats[GameDataTables.counters[i]][1];
                    }
                }
                break;
            case 29:
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] / 10) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] / 10;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 30:
                // Three tenths of the cap, using integer division; a cap of 1000 adds 300.
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] * 3 / 10) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] * 3 / 10;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 31:
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] / 5) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] / 5;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
            case 32:
                if (GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1] - GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] > 200) {
                    GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] += 200;
                    break;
                }
                GameDataTables.battleRecords[GameDataTables.counters[activeHero]][1] = GameDataTables.effectiveStats[GameDataTables.counters[activeHero]][1];
                break;
        }
    }

    private void playTrack(int musicType) {
        // With sound off, the player is stopped and freed. currentTrack goes back to -1 so the
        // same track plays again once sound is turned on.
        if (!soundEnabled)
            try {
                // 400 and 300 are Player.STARTED and Player.PREFETCHED.
                if (musicPlayer.getState() == 400)
                    musicPlayer.stop();
                if (musicPlayer.getState() == 300)
                    musicPlayer.deallocate();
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
                    if (musicPlayer.getState() == 400) {
                        musicPlayer.stop();
                        musicPlayer.close();
                    }
                    if (musicPlayer.getState() == 300) {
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

    private void openRecord(int recordName) {
        try {
            // Opens only an existing store; on failure recordStore keeps its previous value.
            this.recordStore = RecordStore.openRecordStore(this.recordNames[recordName], false);
        } catch (Exception exception) {
            return;
        }
    }

    // Writes the full game state to record 1 when keyCode_ is 2, otherwise only the state byte.
    private void saveGame(int recordName) {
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
            if (this.keyCode_ == 2) {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream;
                (dataoutputstream = new DataOutputStream(bytearrayoutputstream)).writeByte(this.keyCode_);
                // Fields follow in a fixed order with no tags or array lengths. loadGame must read
                // them in exactly this order, and every array must have the same size at load as
                // at save.
                dataoutputstream.writeInt(GameDataTables.initialGold);
                dataoutputstream.writeInt(GameDataTables.maxEnergy);
                dataoutputstream.writeInt(GameDataTables.currentLevel);
                dataoutputstream.writeInt(GameDataTables.difficulty);
                dataoutputstream.writeInt(GameDataTables.gameMode);
                dataoutputstream.writeInt(fontSize);
                dataoutputstream.writeByte(playerState);
                for (int i = 0; i < GameDataTables.emptySlots.length; i++)
                    dataoutputstream.writeInt(GameDataTables.emptySlots[i]);
                for (int i = 0; i < GameData.unitPrices.length; i++) {
                    dataoutputstream.writeUTF(GameData.teamNames[i]);
                    dataoutputstream.writeInt(GameData.unitPrices[i]);
                }
                for (int i = 0; i < this.imager_.length; i++) {
                    dataoutputstream.writeByte(this.imager_[i][0]);
                    dataoutputstream.writeByte(this.imager_[i][1]);
                }
                for (int i = 0; i < objectRefs.length; i++) {
                    for (int j = 0; j < objectRefs[i].length; j++)
                        dataoutputstream.writeInt(objectRefs[i][j]);
                }
                for (int i = 0; i < progressData.length; i++)
                    dataoutputstream.writeInt(progressData[i]);
                for (int i = 0; i < GameDataTables.counters.length; i++)
                    dataoutputstream.writeInt(GameDataTables.counters[i]);
                for (int i = 0; i < GameDataTables.baseStats.length; i++) {
                    for (int j = 0; j < GameDataTables.baseStats[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.baseStats[i][j]);
                }
                for (int i = 0; i < GameDataTables.battleRecords.length; i++) {
                    for (int j = 0; j < GameDataTables.battleRecords[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.battleRecords[i][j]);
                }
                for (int i = 0; i < GameDataTables.effectiveStats.length; i++) {
                    for (int j = 0; j < GameDataTables.effectiveStats[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.effectiveStats[i][j]);
                }
                for (int i = 0; i < GameDataTables.choices.length; i++) {
                    for (int j = 0; j < GameDataTables.choices[i].length; j++)
                        dataoutputstream.writeInt(GameDataTables.choices[i][j]);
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
                dataoutputstream.writeByte(GameData.enabledFlag);
                // Each list is written as its element count followed by its entries: x, y and
                // remaining for a Countdown, value for an Energy.
                if (itemList2 != null) {
                    dataoutputstream.writeInt(itemList2.size());
                    for (int i = 0; i < itemList2.size(); i++) {
                        Countdown countdown;
                        dataoutputstream.writeInt((countdown = (Countdown)itemList2.elementAt(i)).x);
                        Countdown countdown1;
                        dataoutputstream.writeInt((countdown1 = (Countdown)itemList2.elementAt(i)).y);
                        Countdown countdown2;
                        dataoutputstream.writeInt((countdown2 = (Countdown)itemList2.elementAt(i)).remaining);
                    }
                }
                if (effectQueue != null) {
                    dataoutputstream.writeInt(effectQueue.size());
                    for (int j = 0; j < effectQueue.size(); j++) {
                        Energy energy;
                        dataoutputstream.writeInt((energy = (Energy)effectQueue.elementAt(j)).value);
                    }
                }
                dataoutputstream.close();
                this.recordStore.setRecord(1, bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
                bytearrayoutputstream.close();
                this.status_ = 0;
            } else {
                val = new byte[1];
                val[0] = this.keyCode_;
                this.recordStore.setRecord(1, val, 0, val.length);
            }
            closeRecordStore();
        } catch (Exception e) {
            // On any failure status_ becomes 1 and keyCode_ is reset to 1, replacing the state
            // value that was to be saved.
            this.status_ = 1;
            this.keyCode_ = 1;
            e.printStackTrace();
        }
    }

    // Mode 0 reads only the state byte; mode 1 restores the full game state.
    private void loadGame(int recordName) {
        openRecord(0);
        byte[] val = null;
        // With no store, mode 0 reports state 0 and mode 1 changes nothing.
        if (this.recordStore == null) {
            if (recordName == 0)
                this.keyCode_ = 0;
            return;
        }
        try {
            val = this.recordStore.getRecord(1);
            if (recordName == 0) {
                this.keyCode_ = val[0];
                System.out.println(new StringBuffer("GAMESK=").append(this.keyCode_).toString());
            } else if (recordName == 1) {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(val);
                DataInputStream datainputstream;
                (datainputstream = new DataInputStream(bytearrayinputstream)).readByte();
                GameDataTables.initialGold = datainputstream.readInt();
                GameDataTables.maxEnergy = datainputstream.readInt();
                GameDataTables.currentLevel = datainputstream.readInt();
                GameDataTables.difficulty = datainputstream.readInt();
                GameDataTables.gameMode = datainputstream.readInt();
                fontSize = datainputstream.readInt();
                playerState = datainputstream.readByte();
                System.out.println(new StringBuffer("da=").append(playerState).toString());
                for (int i = 0; i < GameDataTables.emptySlots.length; i++)
                    GameDataTables.emptySlots[i] = datainputstream.readInt();
                for (int i = 0; i < GameData.unitPrices.length; i++) {
                    GameData.teamNames[i] = datainputstream.readUTF();
                    GameData.unitPrices[i] = datainputstream.readInt();
                }
                for (int i = 0; i < this.imager_.length; i++) {
                    this.imager_[i][0] = datainputstream.readByte();
                    this.imager_[i][1] = datainputstream.readByte();
                    System.out.println(new StringBuffer("event[").append(i).append("][0]=").append(this.imager_[i][0]).toString());
                    System.out.println(new StringBuffer("event[").append(i).append("][1]=").append(this.imager_[i][1]).toString());
                }
                for (int i = 0; i < objectRefs.length; i++) {
                    for (int j = 0; j < objectRefs[i].length; j++)
                        objectRefs[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < progressData.length; i++)
                    progressData[i] = datainputstream.readInt();
                for (int i = 0; i < GameDataTables.counters.length; i++)
                    GameDataTables.counters[i] = datainputstream.readInt();
                for (int i = 0; i < GameDataTables.baseStats.length; i++) {
                    for (int j = 0; j < GameDataTables.baseStats[i].length; j++)
                        GameDataTables.baseStats[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameDataTables.battleRecords.length; i++) {
                    for (int j = 0; j < GameDataTables.battleRecords[i].length; j++)
                        GameDataTables.battleRecords[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameDataTables.effectiveStats.length; i++) {
                    for (int j = 0; j < GameDataTables.effectiveStats[i].length; j++)
                        GameDataTables.effectiveStats[i][j] = datainputstream.readInt();
                }
                for (int i = 0; i < GameDataTables.choices.length; i++) {
                    for (int j = 0; j < GameDataTables.choices[i].length; j++)
                        GameDataTables.choices[i][j] = datainputstream.readInt();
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
                GameData.enabledFlag = datainputstream.readByte();
                int itemListsize = datainputstream.readInt();
                // Restored entries are appended, so anything itemList2 and effectQueue already
                // hold stays in front of them. Both lists must exist before a mode 1 load.
                for (int i = 0; i < itemListsize; i++) {
                    int x = datainputstream.readInt();
                    int y = datainputstream.readInt();
                    int duration = datainputstream.readInt();
                    timer = new Countdown(x, y, duration);
                    itemList2.addElement(timer);
                    timer = null;
                }
                int tmpsize = datainputstream.readInt();
                for (int i = 0; i < tmpsize; i++) {
                    Energy token = new Energy(datainputstream.readInt());
                    effectQueue.addElement(token);
                }
                bytearrayinputstream.close();
                datainputstream.close();
            }
            closeRecordStore();
        } catch (Exception exception) {
            // A read failure partway through leaves every field read before it already
            // overwritten.
            exception.printStackTrace();
        }
    }

    private void closeRecordStore() {
        if (this.recordStore == null)
            return;
        try {
            // recordStore is cleared only after a successful close; a failed close keeps the
            // handle and sets status_ to 1.
            this.recordStore.closeRecordStore();
            this.recordStore = null;
            System.gc();
        } catch (Exception exception) {
            this.status_ = 1;
        }
    }

    // For a colour variant, replaces the PNG's PLTE chunk with the one from the variant file
    // and recomputes the chunk CRC before decoding the image.
    private Image loadEnemyImage(byte[] arg) {
        byte[] abyte0 = null;
        Image enemyImage = null;
        // arg[0] indexes monsterNames. An arg[1] above 0 selects the variant file with that
        // suffix; 0 or less loads the plain image.
        if (arg[1] > 0) {
            int[] arrayOfInt = { 80, 76, 84, 69 };
            int j = 0;
            byte[] abyte1 = null;
            int copyLength = 0;
            int myCrc32 = 0;
            byte[] abyte2 = null;
            byte[] fileInputStream = null;
            try {
                DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(new StringBuffer("/images/enemy/").append(GameDataTables.monsterNames[arg[0]]).append(".png").toString()));
                ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[128];
                int read;
                while ((read = dataInputStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, read);
                }
                abyte2 = outStream.toByteArray();
                dataInputStream.close();
                outStream.close();
                fileInputStream = readResource(new StringBuffer("/images/enemy/").append(GameDataTables.monsterNames[arg[0]]).append("-").append(arg[1]).append(".png").toString());
                int k = 0;
                for (int m = 0; m < abyte2.length; m++) {
                    // Counts the bytes of the chunk type matched so far; the search stops at the
                    // first full match.
                    if (abyte2[m] == arrayOfInt[k])
                        k++;
                    if (k == arrayOfInt.length) {
                        m++;
                        j = m - 4;
                        // At this point m indexes the first byte after the chunk type, so m-8 to
                        // m-5 hold the big-endian length field and j is where the type starts.
                        copyLength = ((abyte2[m - 8] & 0xFF) << 24) | ((abyte2[m - 7] & 0xFF) << 16) | ((abyte2[m - 6] & 0xFF) << 8) | (abyte2[m - 5] & 0xFF);
                        // The buffer covers type, data and CRC, which is 4 + copyLength + 4 bytes;
                        // a 48-byte palette of 16 colours gives 56.
                        abyte0 = new byte[copyLength + 8];
                        System.arraycopy(abyte2, m - 4, abyte0, 0, copyLength + 8);
                        // The variant file is read from its first byte as chunk type plus palette
                        // data, so it must hold at least copyLength + 4 bytes. The base image's
                        // length field is kept, so the variant palette must be the same size.
                        System.arraycopy(fileInputStream, 0, abyte0, 0, copyLength + 4);
                        break;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The table is built once, on the first palette swap, and computeCrc reuses it for
            // every later variant.
            if (this.recordTimes == null) {
                this.recordTimes = new long[256];
                for (int l = 0; l < 256; l++) {
                    int loopControl = l;
                    for (int k2 = 0; k2 < 8; k2++) {
                        if ((loopControl & 0x1) != 0) {
                            // This is the reflected CRC-32 polynomial that PNG chunk CRCs use.
                            loopControl = (int)(0xEDB88320L ^ (loopControl >>> 1));
                        } else {
                            loopControl >>>= 1;
                        }
                    }
                    // Masked to 32 unsigned bits so the long entry carries no sign extension.
                    this.recordTimes[l] = loopControl & 0xFFFFFFFFL;
                }
            }
            // A PNG chunk CRC covers type and data but not the length field, hence copyLength + 4
            // bytes starting at the type.
            long l1 = computeCrc(abyte0, copyLength + 4);
            // The CRC is stored big-endian directly after the data, as PNG requires.
            abyte0[copyLength + 4] = (byte)(int)(l1 >> 24 & 0xFFL);
            abyte0[copyLength + 5] = (byte)(int)(l1 >> 16 & 0xFFL);
            abyte0[copyLength + 6] = (byte)(int)(l1 >> 8 & 0xFFL);
            abyte0[copyLength + 7] = (byte)(int)(l1 & 0xFFL);
            // Writes the rebuilt chunk back at its original offset. The total size is unchanged,
            // so no other chunk moves.
            System.arraycopy(abyte0, 0, abyte2, j, copyLength + 8);
            enemyImage = Image.createImage(abyte2, 0, abyte2.length);
        } else {
            enemyImage = loadImage(new StringBuffer("enemy/").append(GameDataTables.monsterNames[arg[0]]).append(".png").toString());
        }
        return enemyImage;
    }

    /**
     * Returns the whole resource as bytes, or null if it cannot be read.
     */
    private byte[] readResource(String arg) {
        byte[] abyte0 = null;
        try {
            DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(arg));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
            int j = 0;
            byte[] buffer = new byte[128];
            while ((j = dataInputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, j);
            }
            abyte0 = outStream.toByteArray();
            dataInputStream.close();
            outStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return abyte0;
    }

    // CRC-32 of the first i bytes, using the lookup table in recordTimes.
    private long computeCrc(byte[] arg, int i) {
        // Starts at all ones and inverts at the end, as standard CRC-32 does; the bytes
        // "123456789" give 0xCBF43926.
        int crc = -1;
        for (int h = 0; h < i; h++) {
            // Each byte is folded into the low 8 bits to pick a table entry, and the remainder
            // shifts right by 8.
            crc = (int)(this.recordTimes[(crc ^ arg[h] & 0xFF) & 0xFF] ^ (crc >>> 8 & 0xFFFFFFFFL));
        }
        return ~crc & 0xFFFFFFFFL;
    }

    /**
     * Advances cursorY once per call and returns true for the first 23 calls after cursorY is 0,
     * then false; frame 0 is then drawn with cursorY / 2. The count only grows here, so replaying
     * needs cursorY set back to 0.
     */
    private boolean drawFrameAnimation(Graphics graphics, int frame) {
        this.cursorY++;
        if (this.cursorY < 24) {
            if (frame == 0) {
                drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, 0, 0, 1, this.cursorY);
                drawSpriteGroup(graphics, 4, activeHero, 0, 0, 0, this.cursorY);
            } else if (frame == 1) {
                drawSpriteGroup(graphics, 4, activeHero, this.data[cursorYField][0] - this.offsets[activeHero][0] + 40, this.data[cursorYField][1] - this.offsets[activeHero][1] + 35, 3, this.cursorY);
            }
            return true;
        }
        if (frame == 0)
            drawSpriteGroup(graphics, GameDataTables.counters[activeHero], activeHero, 0, 0, 0, this.cursorY / 2);
        return false;
    }
}
