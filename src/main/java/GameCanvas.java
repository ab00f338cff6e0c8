import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that runs every menu, town, battle and map screen of the game. The static
 * byte screen decides which handler below receives a key. Most cursor and step state lives in
 * fields, many of them static, so it survives screen changes until code resets it.
 */
public final class GameCanvas extends FullCanvas implements CommandListener {
    private byte saveState = 0;
    static byte gameMode = 0;
    private byte townMenuLevel = 0;
    private byte shopConfirm = 0;
    private int shopMode = 0;
    private int smithMode = 0;
    private int workshopMode = 0;
    private byte smithConfirm = 0;
    private byte workshopStep = 0;
    private byte introStep = -1;
    private byte partyStep = 0;
    private byte statusStep = 0;
    private byte itemStep = 0;
    private byte techniqueStep = 0;
    private byte infoStep = 0;
    private byte pictureState = 0;
    /**
     * Current screen id read by handleKey. It is changed either by direct assignment or through
     * setScreen, and both forms are used below.
     */
    public static byte screen = 100;
    private static byte nextScreen = 96;
    private static byte returnScreen = 10;
    private static byte menuCaller = 0;
    private boolean switchPending = false;
    private static int keyCode = 0;
    private static int mainMenuIndex = 0;
    private static int gameMenuIndex = 0;
    private static int introChoice = 0;
    private static int statusMenuIndex = 0;
    private static int equipSlot = 0;
    private static int statusPage = 0;
    private static int skillIndex = 0;
    private static int skillCursor = 0;
    private static int skillScroll = 0;
    private static int targetIndex = 0;
    private static int optionIndex = 0;
    private static int questCursor = 0;
    private static int questBase = 0;
    private static int questListIndex = 0;
    private static byte memberIndex = 0;
    private static byte partyMenuIndex = 0;
    private static byte swapIndex = 0;
    private static byte skillListScroll = 0;
    private static byte skillListCursor = 0;
    private static byte itemCursor = 0;
    private static byte listScroll = 0;
    private static byte itemAction = 0;
    private static int techniqueIndex = 0;
    private static int techniqueConfirm = 0;
    private static int itemCategory = 0;
    private static int infoMenuIndex = 0;
    private static int systemMenuIndex = 0;
    private static int soundOption = 0;
    private static int pictureCursor = 0;
    private static int pictureIndex = 0;
    private int shopCategory = 0;
    private int shopCursor = 0;
    private int shopConfirmIndex = 0;
    private int shopPrice = 0;
    private int smithPrice = 0;
    private boolean canTrade = false;
    private int smithCursor = 0;
    private int smithConfirmIndex = 0;
    private int smithScroll = 0;
    private int workshopCursor = 0;
    private int workshopCategory = 0;
    private int workshopConfirmIndex = 0;
    private int[] selectedMaterial = new int[2];
    private int facilityType = 0;
    private static long menuTimestamp = 0L;
    private static boolean actionConfirmed = false;
    private boolean tutorialEnabled;
    private static boolean soundEnabled = true;
    static boolean mapBusy = false;
    private static boolean tutorialAdvance = false;
    private boolean skillUnavailable;
    private MapView mapView;
    private static int currentArea = 0;
    private static Image[] images = null;
    static Image sharedImage = null;
    private Image areaImage;
    private int[][] targetData;
    private String[] mainMenuItems;
    private boolean movedUp;
    private boolean movedDown;
    static byte sceneFlag = 0;
    private int viewX;
    private int viewY;
    private boolean interactionReady;
    /**
     * One row per town, indexed by currentArea - 23, so only areas 23 to 26 may reach code that
     * indexes it. Column 0 is an active flag, 1 the quest kind (below 2 means a category 6 item is
     * wanted), 2 the target item id, 3 the required count, 4 the gold reward, and 5 a copy of
     * quest column 2.
     */
    static int[][] activeQuests = new int[4][6];
    private int[] questTargets;
    static byte[][] eventFlags = null;
    private int availableQuestCount;
    private int[] availableQuests;
    private String[] gameMenuItems;
    private String[] statusMenuItems;
    private String[] itemCategoryNames;
    private int[] slotCategories;
    private int categoryCount;
    private String[] confirmOptions;
    private String[] infoMenuItems;
    private String[] systemMenuItems;
    private String[] soundOptions;
    private int helpScroll;
    private String[] helpLines;
    private String selectedItemName;
    private int selectedSlot;
    static boolean inputBlocked = false;
    private boolean equipValid;
    private int tradeResult;
    /**
     * ListEntry.getIndex values are positions in this vector. They go stale as soon as an earlier
     * element is removed, which is why every removal below is followed by a list rebuild or a
     * direct count update.
     */
    static Vector inventory;
    /**
     * Holds the rows shown by the current list screen. The shop, smith, workshop and item screens
     * set it to null when they exit, so any path back into them must create it again before
     * removeAllElements is called on it.
     */
    private static Vector listEntries;
    static Vector pictures;
    private Image pictureImage;
    private static byte launchCount;
    private static PaymentHandler payment;
    private int scrollX;
    private int scrollY;
    private int returnDelay;
    private int battleTimer;
    private int commandIndex;
    private int tutorialPage;
    static int activeMember = 1;
    private static int memberCursor = 1;
    private int battlePhase;
    private int tutorialState;
    private int[][] targetStatus;
    static int battleType = 0;
    private boolean autoMode;
    private static ListEntry entry = null;
    private int textScroll;
    private boolean textScrollable;
    private int frameCount;
    private int eventCounter;
    private int eventTarget;
    private int tutorialChoice;
    private boolean tutorialWaiting;
    private static byte tutorialStep = 0;
    static boolean tutorialActive = false;

    // Dispatches the pending key code to the handler of the current screen.
    private void handleKey() {
        // Nothing happens while keyCode is 0 or inputBlocked is set. A branch that zeroes keyCode
        // consumes the press. A branch that returns without zeroing it leaves the press pending.
        if (keyCode != 0 && !inputBlocked) {
            // While a tutorial runs and is not waiting for the player, all movement flags are
            // dropped and the key stays pending, so the scripted step cannot be walked away from.
            if (tutorialActive && !tutorialWaiting) {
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
            switch (screen) {
                // Screens 11 and 15 handle keys the same way. Select starts payment option 1 and
                // sets screen 13 directly. Back goes to the main menu 102, and only screen 11 also
                // sets returnDelay to 310.
                case 11:
                    if (keyCode == -60 || keyCode == -50) {
                        payment.start(1);
                        screen = 13;
                    }
                    if (keyCode == -70) {
                        setScreen((byte) 102);
                        returnDelay = 310;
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
                        payment.start(1);
                        screen = 13;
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
                            screen = 127;
                            return;
                        }
                        break;
                    }
                    payment.start(4);
                    return;
                case 17:
                    if (keyCode != -60 && keyCode != -50) {
                        if (keyCode == -70) {
                            screen = 127;
                            return;
                        }
                        break;
                    }
                    payment.start(3);
                    return;
                case 18:
                    if (keyCode != -60 && keyCode != -50) {
                        if (keyCode == -70) {
                            screen = 127;
                            return;
                        }
                        break;
                    }
                    payment.start(2);
                    return;
                // Screen 19 reacts only to back.
                case 19:
                    if (keyCode == -70) {
                        screen = 127;
                        return;
                    }
                    break;
                // Text page. Up and down scroll, but down advances only while textScrollable is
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
                        if (textScrollable) {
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
                // workshopConfirmIndex 0 is the accepting option.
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
                                                workshopConfirmIndex = 0;
                                                workshopStep = 1;
                                            } else if (workshopStep == 1) {
                                                workshopConfirmIndex = 0;
                                                workshopStep = 0;
                                                if (workshopMode == 1) {
                                                    listScroll = 0;
                                                    workshopCursor = 0;
                                                    listEntries.removeAllElements();
                                                    for (int i = 0; i < inventory.size(); i++) {
                                                        if (((InventoryItem) inventory.elementAt(i)).getCategory() == 3) {
                                                            (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(),
                                                                    ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                                            entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                            listEntries.addElement(entry);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Leaving step 0 returns to the town screen 98 and
                                                // drops listEntries entirely, together with all
                                                // workshop cursors.
                                                screen = 98;
                                                listEntries.removeAllElements();
                                                listEntries = null;
                                                listScroll = 0;
                                                workshopConfirmIndex = 0;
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
                                            if (listEntries.size() > 0) {
                                                selectedMaterial[0] = ((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId();
                                                selectedMaterial[1] = ((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getIndex();
                                                listScroll = 0;
                                                workshopCursor = 0;
                                                workshopStep = 1;
                                                // Picking a material always opens the equipment list
                                                // on category 0, weapons. Left and right switch it
                                                // between 0 and 1.
                                                workshopCategory = 0;
                                                listEntries.removeAllElements();
                                                for (int i = 0; i < inventory.size(); i++) {
                                                    if (((InventoryItem) inventory.elementAt(i)).getCategory() == workshopCategory) {
                                                        (entry = new ListEntry(workshopCategory, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                                        entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                        listEntries.addElement(entry);
                                                    }
                                                }
                                            }
                                        } else {
                                            // In craft mode, step 1 is entered even when the
                                            // recipe list is empty.
                                            workshopStep = 1;
                                        }
                                    } else if (workshopStep == 1 && workshopMode == 0) {
                                        // Crafting needs canTrade and the first confirm option.
                                        // Any other choice just returns to the list.
                                        if (canTrade && workshopConfirmIndex == 0) {
                                            // The crafted item is added before the materials are
                                            // taken. It is category 3 and its id is the recipe's
                                            // id.
                                            addItem(3, ((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId());
                                            int[][] requirements = ((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getRequirements();
                                            // A recipe row holds (material id, amount) pairs. For
                                            // example, {7, 2, 9, 1} needs 2 of item 7 and 1 of
                                            // item 9, so pair req reads ids at req << 1 and
                                            // amounts at (req << 1) + 1. Materials may be category
                                            // 3 or 4.
                                            for (int req = 0; req < requirements.length; req++) {
                                                for (int slot = 0; slot < inventory.size(); slot++) {
                                                    if ((((InventoryItem) inventory.elementAt(slot)).getCategory() == 4
                                                            || ((InventoryItem) inventory.elementAt(slot)).getCategory() == 3) && ((InventoryItem) inventory.elementAt(slot))
                                                            .getId() == GameData.recipes[((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId()][req << 1]) {
                                                        // A stack holding more than the amount is reduced. A
                                                        // stack holding exactly the amount is removed, and
                                                        // onItemRemoved runs before removeElementAt so it
                                                        // sees the item still in place.
                                                        if (((InventoryItem) inventory.elementAt(slot)).getCount()
                                                                > GameData.recipes[((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId()][(req << 1) + 1]) {
                                                            ((InventoryItem) inventory.elementAt(slot))
                                                                    .consume(GameData.recipes[((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId()][(req << 1)
                                                                    + 1]);
                                                        } else {
                                                            onItemRemoved(((InventoryItem) inventory.elementAt(slot)).getCategory(), ((InventoryItem) inventory.elementAt(slot)).getId());
                                                            inventory.removeElementAt(slot);
                                                        }
                                                    }
                                                }
                                            }
                                            // After crafting, the recipe list is rebuilt from
                                            // scratch so each row's availability reflects the
                                            // reduced inventory.
                                            listEntries.removeAllElements();
                                            for (int recipe = 0; recipe < GameData.recipes.length; recipe++) {
                                                // owned counts the pairs whose first matching stack
                                                // holds enough. The while loop stops at the first
                                                // stack with the right id, even if that stack is
                                                // short.
                                                int owned = 0;
                                                // materials[pair] holds {inventory position, count
                                                // held}. It stays {0, 0} for a material that is not
                                                // owned at all.
                                                int[][] materials = new int[GameData.recipes[recipe].length / 2][2];
                                                for (int pair = 0; pair < GameData.recipes[recipe].length / 2; pair++) {
                                                    int slot = 0;
                                                    while (slot < inventory.size()) {
                                                        if (((InventoryItem) inventory.elementAt(slot)).getCategory() != 4
                                                                && ((InventoryItem) inventory.elementAt(slot)).getCategory() != 3
                                                                || ((InventoryItem) inventory.elementAt(slot)).getId() != GameData.recipes[recipe][pair << 1]) {
                                                            slot++;
                                                            continue;
                                                        }
                                                        if (((InventoryItem) inventory.elementAt(slot)).getCount() >= GameData.recipes[recipe][(pair << 1) + 1]) {
                                                            owned++;
                                                        }
                                                        materials[pair][0] = slot;
                                                        materials[pair][1] = ((InventoryItem) inventory.elementAt(slot)).getCount();
                                                        break;
                                                    }
                                                }
                                                entry = new ListEntry(3, recipe);
                                                // A recipe is available only if every pair is
                                                // satisfied. With {7, 2, 9, 1} and 3 of item 7 but
                                                // none of item 9, owned is 1 of 2, so the row is
                                                // marked 0.
                                                if (owned == GameData.recipes[recipe].length / 2) {
                                                    entry.setAvailable(1);
                                                } else {
                                                    entry.setAvailable(0);
                                                }
                                                entry.setRequirements(materials);
                                                listEntries.addElement(entry);
                                            }
                                            workshopStep = 0;
                                        } else {
                                            workshopStep = 0;
                                        }
                                    } else if (workshopStep == 1 && workshopMode == 1) {
                                        if (listEntries.size() > 0) {
                                            workshopStep = 2;
                                        }
                                    } else if (workshopStep == 2 && workshopMode == 1) {
                                        // Applying a material needs canTrade and the first confirm
                                        // option. Cancelling drops back to the equipment list at
                                        // step 1.
                                        if (canTrade && workshopConfirmIndex == 0) {
                                            // The material id goes into column 11 and column 4 is
                                            // cleared, in the shared weaponTable or armorTable row
                                            // for that equipment id. Every item with that id
                                            // therefore sees the change.
                                            if (workshopCategory == 0) {
                                                GameData.weaponTable[((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId()][11] = selectedMaterial[0];
                                                GameData.weaponTable[((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId()][4] = 0;
                                            } else {
                                                GameData.armorTable[((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId()][11] = selectedMaterial[0];
                                                GameData.armorTable[((ListEntry) listEntries.elementAt(workshopCursor + listScroll)).getId()][4] = 0;
                                            }
                                            // Exactly one unit of the chosen material is used,
                                            // taken from the inventory position recorded at step
                                            // 0.
                                            if (((InventoryItem) inventory.elementAt(selectedMaterial[1])).getCount() > 1) {
                                                ((InventoryItem) inventory.elementAt(selectedMaterial[1])).consume(1);
                                            } else {
                                                onItemRemoved(((InventoryItem) inventory.elementAt(selectedMaterial[1])).getCategory(), ((InventoryItem) inventory.elementAt(selectedMaterial[1])).getId());
                                                inventory.removeElementAt(selectedMaterial[1]);
                                            }
                                            // Only category 3 items are relisted, because the
                                            // screen returns to step 0 of mode 1, which is the
                                            // material list.
                                            listEntries.removeAllElements();
                                            for (int i = 0; i < inventory.size(); i++) {
                                                if (((InventoryItem) inventory.elementAt(i)).getCategory() == 3) {
                                                    (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(), ((InventoryItem) inventory.elementAt(i)).getId()))
                                                            .setIndex(i);
                                                    entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                    listEntries.addElement(entry);
                                                }
                                            }
                                            listScroll = 0;
                                            workshopCursor = 0;
                                            workshopCategory = 0;
                                            workshopConfirmIndex = 0;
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
                                if (workshopMode == 0 && workshopStep == 1 && canTrade || workshopMode == 1 && workshopStep == 2 && canTrade) {
                                    if (workshopConfirmIndex == 0) {
                                        workshopConfirmIndex = 1;
                                    }
                                } else if (workshopMode == 1 && workshopStep == 1 && workshopCategory == 0) {
                                    listScroll = 0;
                                    workshopCursor = 0;
                                    workshopCategory = 1;
                                    listEntries.removeAllElements();
                                    for (int i = 0; i < inventory.size(); i++) {
                                        if (((InventoryItem) inventory.elementAt(i)).getCategory() == workshopCategory) {
                                            (entry = new ListEntry(workshopCategory, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                            entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                            listEntries.addElement(entry);
                                        }
                                    }
                                }
                                keyCode = 0;
                                return;
                            }
                            // Left is the mirror of right: it returns the confirm cursor to option
                            // 0, or switches from armor back to weapons.
                            if (workshopMode == 0 && workshopStep == 1 && canTrade || workshopMode == 1 && workshopStep == 2 && canTrade) {
                                if (workshopConfirmIndex == 1) {
                                    workshopConfirmIndex = 0;
                                }
                            } else if (workshopMode == 1 && workshopStep == 1 && workshopCategory == 1) {
                                workshopCategory = 0;
                                listScroll = 0;
                                workshopCursor = 0;
                                listEntries.removeAllElements();
                                for (int i = 0; i < inventory.size(); i++) {
                                    if (((InventoryItem) inventory.elementAt(i)).getCategory() == workshopCategory) {
                                        (entry = new ListEntry(workshopCategory, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                        entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                        listEntries.addElement(entry);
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
                            if (workshopCursor < 6 && workshopCursor < listEntries.size() - 1) {
                                workshopCursor++;
                            } else if (listEntries.size() > 7 && workshopCursor + listScroll < listEntries.size() - 1) {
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
                // inventory. smithConfirm 0 is the list and 1 is the yes/no prompt, where
                // smithConfirmIndex 0 is yes.
                case 85:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            // Back closes the prompt, or when no prompt is open it
                                            // leaves to the town screen 98 and drops listEntries.
                                            if (smithConfirm == 1) {
                                                smithScroll = 0;
                                                smithConfirmIndex = 0;
                                                smithConfirm = 0;
                                            } else {
                                                screen = 98;
                                                listEntries.removeAllElements();
                                                listEntries = null;
                                                smithScroll = 0;
                                                smithConfirmIndex = 0;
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
                                    if (smithConfirm == 0 && listEntries.size() > 0) {
                                        smithConfirm = 1;
                                    } else if (listEntries.size() > 0) {
                                        if (canTrade && smithConfirmIndex == 0) {
                                            // A purchase is gated only by canTrade. Gold is
                                            // subtracted here without a further check.
                                            if (smithMode == 0) {
                                                addItem(0, ((ListEntry) listEntries.elementAt(smithCursor + smithScroll)).getId());
                                                GameState.gold -= smithPrice;
                                            } else {
                                                // Selling the last unit removes the stack and
                                                // rebuilds the list. Selling one of several only
                                                // decrements both the inventory stack and this row's
                                                // count, so the row indices stay valid without a
                                                // rebuild.
                                                if (((ListEntry) listEntries.elementAt(smithCursor + smithScroll)).getCount() <= 1) {
                                                    onItemRemoved(((ListEntry) listEntries.elementAt(smithCursor + smithScroll)).getCategory(), ((ListEntry) listEntries.elementAt(smithCursor + smithScroll)).getId());
                                                    inventory.removeElementAt(((ListEntry) listEntries.elementAt(smithCursor + smithScroll)).getIndex());
                                                    // Before the rebuild, if the sold row was the last
                                                    // one, the view is stepped back one row so the
                                                    // cursor does not point past the shorter list.
                                                    if (smithCursor + smithScroll > listEntries.size() - 2) {
                                                        if (smithScroll > 0) {
                                                            smithScroll--;
                                                        } else if (smithCursor > 0) {
                                                            smithCursor--;
                                                        }
                                                    }
                                                    listEntries.removeAllElements();
                                                    for (int i = 0; i < inventory.size(); i++) {
                                                        if (((InventoryItem) inventory.elementAt(i)).getCategory() == 0) {
                                                            (entry = new ListEntry(0, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                                            entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                            listEntries.addElement(entry);
                                                        }
                                                    }
                                                } else {
                                                    ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(smithCursor + smithScroll)).getIndex())).consume(1);
                                                    ((ListEntry) listEntries.elementAt(smithCursor + smithScroll)).decreaseCount(1);
                                                }
                                                // The sale price is credited for each unit sold,
                                                // whether or not the stack was removed.
                                                GameState.gold += smithPrice;
                                            }
                                            smithConfirm = 0;
                                        } else {
                                            smithConfirm = 0;
                                        }
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                // Down moves within nine visible rows (cursor 0 to 8) and then
                                // scrolls until the last entry is selected. On the prompt it
                                // selects "no".
                                if (smithConfirm == 0) {
                                    if (smithCursor < 8 && smithCursor < listEntries.size() - 1) {
                                        smithCursor++;
                                    } else if (smithScroll + smithCursor < listEntries.size() - 1) {
                                        smithScroll++;
                                    }
                                } else if (smithConfirm == 1 && smithConfirmIndex < 1) {
                                    smithConfirmIndex = 1;
                                }
                                keyCode = 0;
                                return;
                            }
                            if (smithConfirm == 0) {
                                if (smithScroll > 0) {
                                    smithScroll--;
                                } else if (smithCursor > 0) {
                                    smithCursor--;
                                }
                            } else if (smithConfirm == 1 && smithConfirmIndex > 0) {
                                smithConfirmIndex = 0;
                            }
                            keyCode = 0;
                            return;
                        }
                        // Down by the larger step moves the cursor, or failing that the scroll, by
                        // 3 entries, but only if an entry exists 3 places further on.
                        if (smithConfirm == 0) {
                            if (smithCursor < 6 && smithCursor + 3 < listEntries.size()) {
                                smithCursor += 3;
                            } else if (smithScroll + smithCursor + 3 < listEntries.size()) {
                                smithScroll += 3;
                            }
                        }
                        keyCode = 0;
                        return;
                    }
                    // The scroll is reduced by 3 only while it stays above 0. With smithScroll 3
                    // the check is 0 > 0, so the cursor moves instead and the scroll stays at 3.
                    if (smithConfirm == 0) {
                        if (smithScroll - 3 > 0) {
                            smithScroll -= 3;
                        } else if (smithCursor - 3 >= 0) {
                            smithCursor -= 3;
                        }
                    }
                    keyCode = 0;
                    return;
                // Shop. shopMode 0 buys from this town's stock and shopMode 1 sells from the
                // inventory. shopCategory runs from 1 to 3 and wraps, and category 3 also shows
                // category 4 items.
                case 86:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -30 && keyCode != 52) {
                                if (keyCode != -40 && keyCode != 54) {
                                    if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                        if (keyCode == -70) {
                                            // Back closes the prompt, or leaves to the town screen
                                            // and resets shopCategory to 1, the first category of
                                            // the 1 to 3 cycle.
                                            if (shopConfirm == 1) {
                                                shopConfirmIndex = 0;
                                                shopConfirm = 0;
                                            } else {
                                                screen = 98;
                                                listEntries.removeAllElements();
                                                listEntries = null;
                                                listScroll = 0;
                                                shopCursor = 0;
                                                shopConfirmIndex = 0;
                                                shopCategory = 1;
                                                shopMode = 0;
                                            }
                                            keyCode = 0;
                                            return;
                                        }
                                        break;
                                    }
                                    if (shopConfirm == 0 && listEntries.size() > 0) {
                                        shopConfirm = 1;
                                    } else if (listEntries.size() > 0) {
                                        // A purchase adds the stocked item with its own category
                                        // and subtracts shopPrice. Without canTrade, the prompt
                                        // just closes.
                                        if (shopMode == 0) {
                                            if (!canTrade) {
                                                shopConfirm = 0;
                                            } else {
                                                addItem(((ListEntry) listEntries.elementAt(shopCursor + listScroll)).getCategory(), ((ListEntry) listEntries.elementAt(shopCursor + listScroll)).getId());
                                                GameState.gold -= shopPrice;
                                                shopConfirm = 0;
                                            }
                                        } else if (listEntries.size() > 0) {
                                            // A sale needs canTrade and the first confirm option.
                                            // Selling the last unit removes the stack and rebuilds
                                            // the current category.
                                            if (canTrade && shopConfirmIndex == 0) {
                                                if (((ListEntry) listEntries.elementAt(shopCursor + listScroll)).getCount() <= 1) {
                                                    onItemRemoved(((ListEntry) listEntries.elementAt(shopCursor + listScroll)).getCategory(), ((ListEntry) listEntries.elementAt(shopCursor + listScroll)).getId());
                                                    inventory.removeElementAt(((ListEntry) listEntries.elementAt(shopCursor + listScroll)).getIndex());
                                                    listEntries.removeAllElements();
                                                    for (int i = 0; i < inventory.size(); i++) {
                                                        if (shopCategory < 3) {
                                                            if (((InventoryItem) inventory.elementAt(i)).getCategory() == shopCategory) {
                                                                (entry = new ListEntry(shopCategory, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                                                entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                                listEntries.addElement(entry);
                                                            }
                                                        } else if (shopCategory == 3 && (((InventoryItem) inventory.elementAt(i)).getCategory() == shopCategory
                                                                || ((InventoryItem) inventory.elementAt(i)).getCategory() == 4)) {
                                                            (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(),
                                                                    ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                                            entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                            listEntries.addElement(entry);
                                                        }
                                                    }
                                                    // After the rebuild, a cursor beyond the shorter
                                                    // list is pulled back by one row, taking from the
                                                    // scroll first.
                                                    if (shopCursor + listScroll > listEntries.size() - 1) {
                                                        if (listScroll > 0) {
                                                            listScroll--;
                                                        } else if (shopCursor > 0) {
                                                            shopCursor--;
                                                        }
                                                    }
                                                } else {
                                                    ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(shopCursor + listScroll)).getIndex())).consume(1);
                                                    ((ListEntry) listEntries.elementAt(shopCursor + listScroll)).decreaseCount(1);
                                                }
                                                GameState.gold += shopPrice;
                                            }
                                            shopConfirm = 0;
                                        }
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                // Right cycles the category 1 to 2 to 3 to 1 and rebuilds the
                                // list. In buy mode, category 2 shows nothing because only
                                // categories 1 and 3 read the stock.
                                if (shopConfirm == 0) {
                                    listScroll = 0;
                                    shopCursor = 0;
                                    int next;
                                    if (shopCategory < 3) {
                                        shopCategory = next = shopCategory + 1;
                                    } else {
                                        next = 1;
                                    }
                                    shopCategory = next;
                                    listEntries.removeAllElements();
                                    if (shopMode != 0) {
                                        for (int i = 0; i < inventory.size(); i++) {
                                            if (shopCategory < 3) {
                                                if (((InventoryItem) inventory.elementAt(i)).getCategory() == shopCategory) {
                                                    (entry = new ListEntry(shopCategory, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                                    entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                    listEntries.addElement(entry);
                                                }
                                            } else if (shopCategory == 3 && (((InventoryItem) inventory.elementAt(i)).getCategory() == shopCategory
                                                    || ((InventoryItem) inventory.elementAt(i)).getCategory() == 4)) {
                                                (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(), ((InventoryItem) inventory.elementAt(i)).getId()))
                                                        .setIndex(i);
                                                entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                listEntries.addElement(entry);
                                            }
                                        }
                                    } else if (shopCategory == 1) {
                                        // A shopStock row holds (category, id) pairs for town
                                        // currentArea - 23. Category 1 entries list on tab 1, and
                                        // every other category lists on tab 3.
                                        for (int i = 0; i < GameData.shopStock[currentArea - 23].length - 1; i += 2) {
                                            if (GameData.shopStock[currentArea - 23][i] == 1) {
                                                entry = new ListEntry(1, GameData.shopStock[currentArea - 23][i + 1]);
                                                listEntries.addElement(entry);
                                            }
                                        }
                                    } else if (shopCategory == 3) {
                                        for (int i = 0; i < GameData.shopStock[currentArea - 23].length - 1; i += 2) {
                                            if (GameData.shopStock[currentArea - 23][i] != 1) {
                                                entry = new ListEntry(GameData.shopStock[currentArea - 23][i], GameData.shopStock[currentArea - 23][i + 1]);
                                                listEntries.addElement(entry);
                                            }
                                        }
                                    }
                                } else if (shopConfirm == 1 && canTrade && shopConfirmIndex < 1) {
                                    shopConfirmIndex++;
                                }
                                keyCode = 0;
                                return;
                            }
                            // Left cycles the category 3 to 2 to 1 to 3 and rebuilds the list, the
                            // mirror of right.
                            if (shopConfirm == 0) {
                                listScroll = 0;
                                shopCursor = 0;
                                int next;
                                if (shopCategory > 1) {
                                    shopCategory = next = shopCategory - 1;
                                } else {
                                    next = 3;
                                }
                                shopCategory = next;
                                listEntries.removeAllElements();
                                if (shopMode != 0) {
                                    for (int i = 0; i < inventory.size(); i++) {
                                        if (shopCategory < 3) {
                                            if (((InventoryItem) inventory.elementAt(i)).getCategory() == shopCategory) {
                                                (entry = new ListEntry(shopCategory, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                                entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                listEntries.addElement(entry);
                                            }
                                        } else if (shopCategory == 3
                                                && (((InventoryItem) inventory.elementAt(i)).getCategory() == shopCategory || ((InventoryItem) inventory.elementAt(i)).getCategory() == 4)) {
                                            (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(), ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                            entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                            listEntries.addElement(entry);
                                        }
                                    }
                                } else if (shopCategory == 1) {
                                    for (int i = 0; i < GameData.shopStock[currentArea - 23].length - 1; i += 2) {
                                        if (GameData.shopStock[currentArea - 23][i] == 1) {
                                            entry = new ListEntry(1, GameData.shopStock[currentArea - 23][i + 1]);
                                            listEntries.addElement(entry);
                                        }
                                    }
                                } else if (shopCategory == 3) {
                                    for (int i = 0; i < GameData.shopStock[currentArea - 23].length - 1; i += 2) {
                                        if (GameData.shopStock[currentArea - 23][i] != 1) {
                                            entry = new ListEntry(GameData.shopStock[currentArea - 23][i], GameData.shopStock[currentArea - 23][i + 1]);
                                            listEntries.addElement(entry);
                                        }
                                    }
                                }
                            } else if (shopConfirm == 1 && shopConfirmIndex > 0) {
                                shopConfirmIndex--;
                            }
                            keyCode = 0;
                            return;
                        }
                        // Down moves within seven visible rows and then scrolls. These returns
                        // leave keyCode set.
                        if (shopConfirm == 0) {
                            if (shopCursor < 6 && shopCursor < listEntries.size() - 1) {
                                shopCursor++;
                                return;
                            }
                            if (listEntries.size() > 7 && shopCursor + listScroll < listEntries.size() - 1) {
                                listScroll++;
                                return;
                            }
                        }
                        break;
                    }
                    // Up undoes any scroll first and then moves the cursor. It acts only while the
                    // cursor is above row 0.
                    if (shopConfirm == 0 && shopCursor > 0) {
                        if (listScroll > 0) {
                            listScroll--;
                            return;
                        }
                        shopCursor--;
                        return;
                    }
                    break;
                // Picture gallery. pictureState 0 is the list and 1 is the open picture.
                case 89:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60) {
                                if (keyCode == -70) {
                                    // Back from an open picture drops the loaded image. Back from
                                    // the list returns to the info menu 94.
                                    if (pictureState == 1) {
                                        pictureState = 0;
                                        pictureIndex = 0;
                                        pictureImage = null;
                                    } else if (pictureState == 0) {
                                        pictureCursor = 0;
                                        listScroll = 0;
                                        screen = 94;
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                break;
                            }
                            // The picture index comes from the PictureEntry, not from the row
                            // number, so the list order need not match pictureFiles.
                            if (pictureState == 0 && pictures.size() != 0) {
                                pictureIndex = ((PictureEntry) pictures.elementAt(pictureCursor + listScroll)).getPictureIndex();
                                pictureImage = loadImage(GameState.pictureFiles[pictureIndex]);
                                pictureState = 1;
                            }
                            keyCode = 0;
                            return;
                        }
                        // Down moves within eleven visible rows (cursor 0 to 10) and then scrolls
                        // once more than ten pictures exist.
                        if (pictureState == 0) {
                            if (pictureCursor < 10 && pictureCursor < pictures.size() - 1) {
                                pictureCursor++;
                            } else if (pictures.size() > 10 && pictureCursor + listScroll < pictures.size() - 1) {
                                listScroll++;
                            }
                        }
                        keyCode = 0;
                        return;
                    }
                    if (pictureState == 0 && pictureCursor > 0) {
                        if (listScroll > 0) {
                            listScroll--;
                        } else {
                            pictureCursor--;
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
                                                techniqueConfirm = 0;
                                                techniqueStep = 0;
                                            } else if (techniqueStep == 0) {
                                                techniqueIndex = 0;
                                                techniqueConfirm = 0;
                                                screen = 92;
                                            }
                                        }
                                    } else if (techniqueStep == 0) {
                                        techniqueStep = 1;
                                    } else if (techniqueStep == 1) {
                                        // The first option assigns the technique only if
                                        // techniquePoints reach its cost, which is column 0 of
                                        // techniqueCosts. Otherwise the prompt stays open. The
                                        // points are compared here, not deducted.
                                        if (techniqueConfirm == 0) {
                                            if (GameState.techniquePoints >= GameState.techniqueCosts[GameState.techniqueIds[techniqueIndex]][0]) {
                                                // The technique is stored in column 7 of the
                                                // member's info, which is looked up through
                                                // partyOrder. recalculate then refreshes that
                                                // member.
                                                GameState.memberInfo[GameState.partyOrder[memberIndex]][7] = GameState.techniqueIds[techniqueIndex];
                                                GameState.recalculate(memberIndex);
                                                techniqueConfirm = 0;
                                                techniqueStep = 0;
                                            }
                                        } else if (techniqueConfirm == 1) {
                                            techniqueConfirm = 0;
                                            techniqueStep = 0;
                                        }
                                    }
                                } else if (techniqueStep == 0) {
                                    techniqueIndex = techniqueIndex < GameData.techniqueCount - 1 ? ++techniqueIndex : 0;
                                }
                            } else if (techniqueStep == 0) {
                                techniqueIndex = techniqueIndex > 0 ? --techniqueIndex : GameData.techniqueCount - 1;
                            }
                        } else if (techniqueStep == 0) {
                            // Down by 5 happens only if the target exists. With techniqueCount 12,
                            // index 6 moves to 11, but index 7 stays because 7 < 7 fails.
                            if (techniqueIndex < GameData.techniqueCount - 5) {
                                techniqueIndex += 5;
                            }
                        } else if (techniqueStep == 1) {
                            // On the prompt, up and down wrap over all of confirmOptions.
                            techniqueConfirm = techniqueConfirm < confirmOptions.length - 1 ? ++techniqueConfirm : 0;
                        }
                    } else if (techniqueStep == 0) {
                        // Up by 5 happens only from index 5 or above, so the first five entries
                        // never wrap.
                        if (techniqueIndex >= 5) {
                            techniqueIndex -= 5;
                        }
                    } else if (techniqueStep == 1) {
                        techniqueConfirm = techniqueConfirm > 0 ? --techniqueConfirm : confirmOptions.length - 1;
                    }
                    keyCode = 0;
                    return;
                // Skill list. It only scrolls, at most to skillCounts - 2 for the shown member.
                // Back returns to the status screen, and select is ignored.
                case 91:
                    if (keyCode != -10 && keyCode != 50) {
                        if (keyCode != -20 && keyCode != 56) {
                            if (keyCode != -50 && keyCode != 53 && keyCode != -60 && keyCode == -70) {
                                skillListScroll = 0;
                                skillListCursor = 0;
                                screen = 92;
                            }
                        } else if (skillListScroll < GameState.skillCounts[GameState.partyOrder[memberIndex]] - 2) {
                            skillListScroll++;
                        }
                    } else if (skillListScroll > 0) {
                        skillListScroll--;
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
                                                screen = 96;
                                            } else if (statusStep == 1) {
                                                statusStep = 0;
                                                equipSlot = 0;
                                            } else if (statusStep == 2) {
                                                statusPage = 0;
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
                                            screen = 96;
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
                            statusMenuIndex = statusMenuIndex < statusMenuItems.length - 1 ? ++statusMenuIndex : 0;
                        } else if (statusStep == 1) {
                            if (equipSlot == 0) {
                                equipSlot = 1;
                            } else if (equipSlot == 2) {
                                equipSlot = 3;
                            }
                        } else if (statusStep == 2) {
                            statusPage = statusPage < 4 ? ++statusPage : 0;
                        }
                    } else if (statusStep == 0) {
                        statusMenuIndex = statusMenuIndex > 0 ? --statusMenuIndex : statusMenuItems.length - 1;
                    } else if (statusStep == 1) {
                        if (equipSlot == 1) {
                            equipSlot = 0;
                        } else if (equipSlot == 3) {
                            equipSlot = 2;
                        }
                    } else if (statusStep == 2) {
                        statusPage = statusPage > 0 ? --statusPage : 4;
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
                                    screen = 104;
                                }
                            } else {
                                if (systemMenuIndex == 0) {
                                    // saveState 2 is set before saving. The main menu offers
                                    // "continue" only when saveState is 2.
                                    saveState = 2;
                                    saveProgress(0);
                                    setScreen((byte) 79);
                                } else if (systemMenuIndex == 1) {
                                    returnScreen = 93;
                                    setScreen((byte) 106);
                                } else if (systemMenuIndex == 2) {
                                    setScreen((byte) 82);
                                } else if (systemMenuIndex == 3) {
                                    // When opened from the map (103), the switch happens without
                                    // calling handleEvent. From elsewhere, handleEvent(-2) runs
                                    // first, and the switch is refused only if it returns true
                                    // while a tutorial step is set.
                                    if (menuCaller == 103 || !handleEvent(-2) || tutorialStep == 0) {
                                        switchPending = true;
                                    }
                                } else if (systemMenuIndex == 4) {
                                    // The reset clears view offsets, the area image, the map, menu
                                    // cursors and GameState, and then goes to screen 124 with no
                                    // event targeted.
                                    frameCount = 0;
                                    scrollY = 0;
                                    scrollX = 0;
                                    areaImage = null;
                                    mapView.reset();
                                    systemMenuIndex = 0;
                                    gameMenuIndex = 0;
                                    GameState.reset();
                                    setScreen((byte) 124);
                                    eventCounter = 0;
                                    eventTarget = -1;
                                }
                                keyCode = 0;
                            }
                        } else if (menuCaller == 103) {
                            systemMenuIndex = systemMenuIndex < systemMenuItems.length - 1 ? ++systemMenuIndex : 0;
                        } else {
                            systemMenuIndex = systemMenuIndex < systemMenuItems.length ? ++systemMenuIndex : 0;
                        }
                    } else {
                        systemMenuIndex = systemMenuIndex > 0 ? --systemMenuIndex : systemMenuItems.length - 1;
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
                                        screen = 104;
                                    }
                                }
                            } else if (infoMenuIndex == 0 && menuCaller != 98) {
                                infoStep = 1;
                            } else if (infoMenuIndex == 1) {
                                returnScreen = 94;
                                setScreen((byte) 97);
                            } else if (infoMenuIndex == 2) {
                                setScreen((byte) 89);
                            } else if (infoMenuIndex == 3) {
                                infoMenuIndex = 0;
                                screen = 104;
                            }
                        } else {
                            infoMenuIndex = infoMenuIndex < infoMenuItems.length - 1 ? ++infoMenuIndex : 0;
                        }
                    } else {
                        infoMenuIndex = infoMenuIndex > 0 ? --infoMenuIndex : infoMenuItems.length - 1;
                    }
                    keyCode = 0;
                    return;
                // Inventory and equipment list. itemStep 0 is the list and 1 is the action menu
                // (itemAction 0 use or equip, 1 discard, 2 more, 3 cancel). returnScreen 104 means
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
                                                itemAction = 0;
                                                if (returnScreen == 104) {
                                                    setScreen((byte) 104);
                                                    listEntries.removeAllElements();
                                                    listEntries = null;
                                                } else if (itemCategory == 3 && categoryCount == 1) {
                                                    screen = 126;
                                                    listEntries.removeAllElements();
                                                    listEntries = null;
                                                } else if (statusStep == 0) {
                                                    screen = 91;
                                                    listEntries.removeAllElements();
                                                    listEntries = null;
                                                } else if (statusStep == 1) {
                                                    screen = 92;
                                                    listEntries.removeAllElements();
                                                    listEntries = null;
                                                }
                                            } else if (itemStep == 1) {
                                                itemAction = 0;
                                                itemStep = 0;
                                            } else if (itemStep == 2) {
                                                itemStep = 1;
                                            }
                                        }
                                    } else {
                                        if (itemStep == 0) {
                                            if (listEntries.size() > 0) {
                                                itemStep = 1;
                                            }
                                        } else if (itemStep == 1) {
                                            if (itemAction == 0) {
                                                // Reached from the status screen: the chosen item
                                                // goes straight into equipSlot of the shown member.
                                                if (returnScreen != 104 && returnScreen != 126) {
                                                    equipValid = true;
                                                    if (equipSlot == 0) {
                                                        // Weapon slot rule: the member at partyOrder 0 may
                                                        // only hold weapon ids 27 to 34, and every other
                                                        // member only ids outside that range. For example,
                                                        // id 30 is accepted for member 0 and rejected for
                                                        // member 1.
                                                        if (GameState.partyOrder[memberIndex] == 0 && ((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId() >= 27
                                                                && ((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId() <= 34 || GameState.partyOrder[memberIndex] != 0
                                                                && (((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId() < 27
                                                                || ((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId() > 34)) {
                                                            // The new piece is taken out of the inventory before
                                                            // the old one is returned. This is because the row's
                                                            // stored index refers to the inventory as it was
                                                            // when the list was built.
                                                            if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                                ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                            } else {
                                                                onItemRemoved(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory(),
                                                                        ((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getId());
                                                                inventory.removeElementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex());
                                                            }
                                                            // The old weapon is returned without a check. Armor
                                                            // and accessories below are returned only when the
                                                            // slot holds an id of 0 or more, so a negative id
                                                            // means an empty slot.
                                                            addItem(0, GameState.equipment[GameState.partyOrder[memberIndex]][equipSlot]);
                                                            equipValid = true;
                                                        } else {
                                                            equipValid = false;
                                                        }
                                                    } else if (equipSlot != 1 && equipSlot != 3) {
                                                        if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                            ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                        } else {
                                                            onItemRemoved(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory(),
                                                                    ((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getId());
                                                            inventory.removeElementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex());
                                                        }
                                                        if (GameState.equipment[GameState.partyOrder[memberIndex]][equipSlot] >= 0) {
                                                            addItem(1, GameState.equipment[GameState.partyOrder[memberIndex]][equipSlot]);
                                                        }
                                                    } else {
                                                        if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                            ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                        } else {
                                                            onItemRemoved(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory(),
                                                                    ((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getId());
                                                            inventory.removeElementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex());
                                                        }
                                                        if (GameState.equipment[GameState.partyOrder[memberIndex]][equipSlot] >= 0) {
                                                            addItem(2, GameState.equipment[GameState.partyOrder[memberIndex]][equipSlot]);
                                                        }
                                                    }
                                                    // After equipping, stats are recalculated and
                                                    // columns 2 to 5 of currentStats are reset to the
                                                    // new base values.
                                                    if (equipValid) {
                                                        GameState.equipment[GameState.partyOrder[memberIndex]][equipSlot] = ((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId();
                                                        GameState.recalculate(memberIndex);
                                                        GameState.currentStats[GameState.partyOrder[memberIndex]][2] = GameState.baseStats[GameState.partyOrder[memberIndex]][2];
                                                        GameState.currentStats[GameState.partyOrder[memberIndex]][3] = GameState.baseStats[GameState.partyOrder[memberIndex]][3];
                                                        GameState.currentStats[GameState.partyOrder[memberIndex]][4] = GameState.baseStats[GameState.partyOrder[memberIndex]][4];
                                                        GameState.currentStats[GameState.partyOrder[memberIndex]][5] = GameState.baseStats[GameState.partyOrder[memberIndex]][5];
                                                        setScreen((byte) 92);
                                                    }
                                                } else {
                                                    // Reached from the game menu or from battle.
                                                    // Weapons, armor and accessories only record a name
                                                    // and target slot here (0, 2 and 1). The member is
                                                    // chosen next on the party screen.
                                                    switch (((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getCategory()) {
                                                        case 0:
                                                            selectedItemName = GameData.weaponNames[GameData.weaponTable[((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId()][2]];
                                                            selectedSlot = 0;
                                                            break;
                                                        case 1:
                                                            selectedItemName = GameData.armorNames[GameData.armorTable[((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId()][2]];
                                                            selectedSlot = 2;
                                                            break;
                                                        case 2:
                                                            selectedSlot = 1;
                                                            selectedItemName = GameData.accessoryNames[GameData.accessoryTable[((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId()][2]];
                                                            break;
                                                        // Usable items take effect at once only in a
                                                        // single-category list, which is the battle list,
                                                        // and then one unit is consumed.
                                                        case 3:
                                                        case 4:
                                                            if (categoryCount == 1) {
                                                                useItem(((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId());
                                                                if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                                    ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex()))
                                                                            .consume(1);
                                                                    break;
                                                                }
                                                                onItemRemoved(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory(),
                                                                        ((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getId());
                                                                inventory.removeElementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex());
                                                            }
                                                            break;
                                                        // Category 5 gets slot 5. The party screen equips
                                                        // only slots below 4, so for this category it just
                                                        // returns.
                                                        case 5:
                                                            selectedSlot = 5;
                                                            selectedItemName = GameData.itemNames[((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId()];
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // A battle list goes back to the battle screen. Any
                                                    // other category except 3 opens member selection on
                                                    // the party screen at partyStep 3.
                                                    if (categoryCount == 1) {
                                                        screen = 126;
                                                    } else if (itemCategory != 3) {
                                                        partyStep = 3;
                                                        setScreen((byte) 96);
                                                    }
                                                }
                                            } else if (itemAction == 1) {
                                                if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                    ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                } else {
                                                    onItemRemoved(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory(), ((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getId());
                                                    inventory.removeElementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex());
                                                }
                                                itemCursor = 0;
                                                listScroll = 0;
                                                itemAction = 0;
                                                itemStep = 0;
                                                setScreen((byte) 95);
                                            } else if (itemAction == 2) {
                                                if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory() < 3) {
                                                    itemStep = 2;
                                                } else {
                                                    itemAction = 0;
                                                    itemStep = 0;
                                                }
                                            } else if (itemAction == 3) {
                                                itemAction = 0;
                                                itemStep = 0;
                                            }
                                        }
                                        keyCode = 0;
                                    }
                                } else if (categoryCount > 1 && itemStep == 0) {
                                    itemCategory = itemCategory < categoryCount - 1 ? ++itemCategory : 0;
                                    listEntries.removeAllElements();
                                    listScroll = 0;
                                    itemCursor = 0;
                                    for (int i = 0; i < inventory.size(); i++) {
                                        if (itemCategory < 3) {
                                            if (((InventoryItem) inventory.elementAt(i)).getCategory() == itemCategory) {
                                                (entry = new ListEntry(itemCategory, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                                entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                listEntries.addElement(entry);
                                            }
                                        } else if (itemCategory == 3) {
                                            if (((InventoryItem) inventory.elementAt(i)).getCategory() == itemCategory || ((InventoryItem) inventory.elementAt(i)).getCategory() == 4) {
                                                (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(), ((InventoryItem) inventory.elementAt(i)).getId()))
                                                        .setIndex(i);
                                                entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                                listEntries.addElement(entry);
                                            }
                                        } else if (((InventoryItem) inventory.elementAt(i)).getCategory() == 5) {
                                            (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(), ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                            entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                            listEntries.addElement(entry);
                                        }
                                    }
                                }
                            } else if (categoryCount > 1 && itemStep == 0) {
                                itemCategory = itemCategory > 0 ? --itemCategory : categoryCount - 1;
                                listEntries.removeAllElements();
                                listScroll = 0;
                                itemCursor = 0;
                                for (int i = 0; i < inventory.size(); i++) {
                                    if (itemCategory < 3) {
                                        if (((InventoryItem) inventory.elementAt(i)).getCategory() == itemCategory) {
                                            (entry = new ListEntry(itemCategory, ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                            entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                            listEntries.addElement(entry);
                                        }
                                    } else if (itemCategory == 3) {
                                        if (((InventoryItem) inventory.elementAt(i)).getCategory() == itemCategory || ((InventoryItem) inventory.elementAt(i)).getCategory() == 4) {
                                            (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(), ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                            entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                            listEntries.addElement(entry);
                                        }
                                    } else if (((InventoryItem) inventory.elementAt(i)).getCategory() == 5) {
                                        (entry = new ListEntry(((InventoryItem) inventory.elementAt(i)).getCategory(), ((InventoryItem) inventory.elementAt(i)).getId())).setIndex(i);
                                        entry.setCount(((InventoryItem) inventory.elementAt(i)).getCount());
                                        listEntries.addElement(entry);
                                    }
                                }
                            }
                        } else if (itemStep == 0) {
                            // Down on the list moves within seven visible rows and then scrolls.
                            if (itemCursor < 6 && itemCursor < listEntries.size() - 1) {
                                itemCursor++;
                            } else if (listEntries.size() > 7 && itemCursor + listScroll < listEntries.size() - 1) {
                                listScroll++;
                            }
                        } else if (itemStep == 1) {
                            // The action menu has four entries (0 to 3) for equipment, and three
                            // (0 to 2) for the other categories.
                            if (((ListEntry) listEntries.elementAt(itemCursor)).getCategory() < 3) {
                                if (itemAction < 3) {
                                    itemAction++;
                                }
                            } else if (((ListEntry) listEntries.elementAt(itemCursor)).getCategory() < 5) {
                                if (itemAction < 2) {
                                    itemAction++;
                                }
                            } else if (itemAction < 2) {
                                itemAction++;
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
                    } else if (itemStep == 1 && itemAction > 0) {
                        itemAction--;
                    }
                    // A rejected equip stays marked until a later key. The select branch has
                    // already zeroed keyCode, so the press that caused the rejection does not
                    // clear it here.
                    if (!equipValid && keyCode != 0) {
                        equipValid = true;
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
                                            memberIndex = 0;
                                            setScreen((byte) 95);
                                        } else {
                                            partyStep--;
                                            if (GameState.partySize <= 1) {
                                                memberIndex = 1;
                                            }
                                            partyMenuIndex = 0;
                                            swapIndex = 0;
                                        }
                                    } else {
                                        memberIndex = 0;
                                        setScreen((byte) 104);
                                    }
                                }
                            } else {
                                if (partyStep == 0) {
                                    partyStep = 1;
                                } else if (partyStep == 1) {
                                    // Menu entry 0 (swap) works only with more than three members.
                                    // Entry 1 opens status, and entry 2 closes the menu.
                                    if (partyMenuIndex == 0) {
                                        if (GameState.partySize > 3) {
                                            partyStep = 2;
                                        }
                                    } else if (partyMenuIndex == 1) {
                                        setScreen((byte) 92);
                                    } else if (partyMenuIndex == 2) {
                                        if (GameState.partySize > 3) {
                                            memberIndex = 0;
                                        } else {
                                            memberIndex = 1;
                                        }
                                        partyMenuIndex = 0;
                                        swapIndex = 0;
                                        partyStep = 0;
                                    }
                                } else if (partyStep == 2) {
                                    // Positions 0 to 2 are the selectable ones, and each is
                                    // swapped with position 3. The battle member cursor is also
                                    // capped at 2 when the party has more than three members.
                                    int temp = GameState.partyOrder[swapIndex];
                                    GameState.partyOrder[swapIndex] = GameState.partyOrder[3];
                                    GameState.partyOrder[3] = temp;
                                } else if (partyStep == 3) {
                                    // An accessory goes to slot 3 when slot 1 is taken and slot 3
                                    // is empty, so a second accessory does not replace the first.
                                    if (selectedSlot == 1 && GameState.equipment[GameState.partyOrder[memberIndex]][selectedSlot] >= 0 && GameState.equipment[GameState.partyOrder[memberIndex]][3] < 0) {
                                        selectedSlot = 3;
                                    }
                                    equipValid = true;
                                    // This follows the same equip rules and order as the inventory
                                    // screen: the weapon id range check, then taking the new piece
                                    // out, then returning the old one.
                                    if (selectedSlot < 4) {
                                        if (selectedSlot == 0) {
                                            if (GameState.partyOrder[memberIndex] == 0 && ((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId() >= 27
                                                    && ((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId() <= 34 || GameState.partyOrder[memberIndex] != 0
                                                    && (((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId() < 27
                                                    || ((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId() > 34)) {
                                                if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                    ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                                } else {
                                                    onItemRemoved(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory(), ((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getId());
                                                    inventory.removeElementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex());
                                                }
                                                addItem(0, GameState.equipment[GameState.partyOrder[memberIndex]][selectedSlot]);
                                                equipValid = true;
                                            } else {
                                                equipValid = false;
                                            }
                                        } else if (selectedSlot != 1 && selectedSlot != 3) {
                                            if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                            } else {
                                                onItemRemoved(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory(), ((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getId());
                                                inventory.removeElementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex());
                                            }
                                            if (GameState.equipment[GameState.partyOrder[memberIndex]][selectedSlot] >= 0) {
                                                addItem(1, GameState.equipment[GameState.partyOrder[memberIndex]][selectedSlot]);
                                            }
                                        } else {
                                            if (((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCount() > 1) {
                                                ((InventoryItem) inventory.elementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex())).consume(1);
                                            } else {
                                                onItemRemoved(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getCategory(), ((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getId());
                                                inventory.removeElementAt(((ListEntry) listEntries.elementAt(itemCursor + listScroll)).getIndex());
                                            }
                                            if (GameState.equipment[GameState.partyOrder[memberIndex]][selectedSlot] >= 0) {
                                                addItem(2, GameState.equipment[GameState.partyOrder[memberIndex]][selectedSlot]);
                                            }
                                        }
                                        if (equipValid) {
                                            GameState.equipment[GameState.partyOrder[memberIndex]][selectedSlot] = ((ListEntry) listEntries.elementAt(listScroll + itemCursor)).getId();
                                            GameState.recalculate(memberIndex);
                                            GameState.currentStats[GameState.partyOrder[memberIndex]][2] = GameState.baseStats[GameState.partyOrder[memberIndex]][2];
                                            GameState.currentStats[GameState.partyOrder[memberIndex]][3] = GameState.baseStats[GameState.partyOrder[memberIndex]][3];
                                            GameState.currentStats[GameState.partyOrder[memberIndex]][4] = GameState.baseStats[GameState.partyOrder[memberIndex]][4];
                                            GameState.currentStats[GameState.partyOrder[memberIndex]][5] = GameState.baseStats[GameState.partyOrder[memberIndex]][5];
                                        }
                                    }
                                    // After a successful equip, the flow returns to a reset
                                    // inventory list. A rejected weapon keeps the player on this
                                    // screen.
                                    if (equipValid) {
                                        partyStep = 0;
                                        listScroll = 0;
                                        itemCursor = 0;
                                        memberIndex = 0;
                                        setScreen((byte) 95);
                                    }
                                }
                                keyCode = 0;
                            }
                        } else if (partyStep != 0 && partyStep != 3 || GameState.partySize <= 1) {
                            if (partyStep == 1) {
                                partyMenuIndex = partyMenuIndex < 2 ? ++partyMenuIndex : (byte) 0;
                            } else if (partyStep == 2 && GameState.partySize > 3) {
                                swapIndex = swapIndex < 2 ? ++swapIndex : (byte) 0;
                            }
                        } else {
                            memberIndex = memberIndex < (byte) (GameState.partySize - 1) ? ++memberIndex : (byte) 0;
                        }
                    } else if (partyStep != 0 && partyStep != 3 || GameState.partySize <= 1) {
                        if (partyStep == 1) {
                            partyMenuIndex = partyMenuIndex > 0 ? --partyMenuIndex : (byte) 2;
                        } else if (partyStep == 2 && GameState.partySize > 3) {
                            swapIndex = swapIndex > 0 ? --swapIndex : (byte) 2;
                        }
                    } else {
                        memberIndex = memberIndex > 0 ? --memberIndex : (byte) (GameState.partySize - 1);
                    }
                    if (partyStep == 3 && !equipValid && keyCode != 0) {
                        equipValid = true;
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
                                    screen = returnScreen;
                                    keyCode = 0;
                                    return;
                                }
                                break;
                            }
                            // The five visible rows are listed in reverse. With questBase 10,
                            // cursor 0 is quest row 14 and cursor 4 is row 10.
                            int questRow = questBase + 4 - questCursor;
                            // Accepting a quest fills this town's activeQuests row and sends the
                            // town screen back to its option menu.
                            if (returnScreen != 94) {
                                townMenuLevel = 1;
                                optionIndex = 0;
                                tradeResult = 0;
                                activeQuests[currentArea - 23][0] = 1;
                                activeQuests[currentArea - 23][1] = GameData.quests[questRow][0];
                                activeQuests[currentArea - 23][2] = questTargets[questCursor];
                                activeQuests[currentArea - 23][3] = GameData.quests[questRow][5];
                                activeQuests[currentArea - 23][4] = GameData.quests[questRow][6];
                                activeQuests[currentArea - 23][5] = GameData.quests[questRow][2];
                                screen = returnScreen;
                            }
                            keyCode = 0;
                            return;
                        }
                        // In browse mode, up and down step through availableQuests instead of the
                        // five fixed rows, and do nothing when none are available.
                        if (returnScreen != 94) {
                            questCursor = questCursor < 4 ? ++questCursor : 0;
                        } else if (availableQuestCount > 0) {
                            questListIndex = questListIndex < availableQuestCount - 1 ? ++questListIndex : 0;
                            questCursor = availableQuests[questListIndex];
                        }
                        keyCode = 0;
                        return;
                    }
                    if (returnScreen != 94) {
                        questCursor = questCursor > 0 ? --questCursor : 4;
                    } else if (availableQuestCount > 0) {
                        questListIndex = questListIndex > 0 ? --questListIndex : availableQuestCount - 1;
                        questCursor = availableQuests[questListIndex];
                    }
                    keyCode = 0;
                    return;
                // Town screen. townMenuLevel 0 scrolls the view, 1 shows a facility's options, and
                // 2 shows the result text. Facilities are told apart by facilityType.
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
                                            if (interactionReady && townMenuLevel > 0) {
                                                optionIndex = 0;
                                                textScroll = 0;
                                                tradeResult = 0;
                                                textScrollable = false;
                                                townMenuLevel--;
                                            } else {
                                                menuCaller = 98;
                                                setScreen((byte) 104);
                                            }
                                            keyCode = 0;
                                            return;
                                        }
                                        break;
                                    }
                                    if (!tutorialActive) {
                                        if (interactionReady && townMenuLevel < 2) {
                                            // Facility 3, option 0, at level 1: tradeResult 0
                                            // means no quest is active and one can be taken.
                                            // tradeResult 1 means one is already running.
                                            if (facilityType == 3 && townMenuLevel == 1) {
                                                if (optionIndex == 0) {
                                                    if (activeQuests[currentArea - 23][0] == 0) {
                                                        tradeResult = 0;
                                                    } else {
                                                        tradeResult = 1;
                                                    }
                                                } else if (optionIndex == 1) {
                                                    // Turning in: this scans for the first stack with
                                                    // the quest's target id and at least the required
                                                    // count. Kind below 2 wants a category 6 item, and
                                                    // other kinds want category 3 or 4. tradeResult
                                                    // stays 1 when nothing matches.
                                                    if (inventory.size() > 0 && activeQuests[currentArea - 23][0] != 0) {
                                                        tradeResult = 1;
                                                        for (int i = 0; i < inventory.size(); i++) {
                                                            if (activeQuests[currentArea - 23][1] < 2) {
                                                                if (((InventoryItem) inventory.elementAt(i)).getCategory() == 6
                                                                        && ((InventoryItem) inventory.elementAt(i)).getId() == activeQuests[currentArea - 23][2]
                                                                        && ((InventoryItem) inventory.elementAt(i)).getCount() >= activeQuests[currentArea - 23][3]) {
                                                                    // A larger stack is reduced by the required count,
                                                                    // and an exact stack is removed. Only kinds below 2
                                                                    // also add 10 fame.
                                                                    if (((InventoryItem) inventory.elementAt(i)).getCount() > activeQuests[currentArea - 23][3]) {
                                                                        ((InventoryItem) inventory.elementAt(i)).consume(activeQuests[currentArea - 23][3]);
                                                                    } else {
                                                                        onItemRemoved(((InventoryItem) inventory.elementAt(i)).getCategory(),
                                                                                ((InventoryItem) inventory.elementAt(i)).getId());
                                                                        inventory.removeElementAt(i);
                                                                    }
                                                                    GameState.gold += activeQuests[currentArea - 23][4];
                                                                    GameState.fame += 10;
                                                                    activeQuests[currentArea - 23][0] = 0;
                                                                    tradeResult = 0;
                                                                    break;
                                                                }
                                                            } else if ((((InventoryItem) inventory.elementAt(i)).getCategory() == 3
                                                                    || ((InventoryItem) inventory.elementAt(i)).getCategory() == 4)
                                                                    && ((InventoryItem) inventory.elementAt(i)).getId() == activeQuests[currentArea - 23][2]
                                                                    && ((InventoryItem) inventory.elementAt(i)).getCount() >= activeQuests[currentArea - 23][3]) {
                                                                if (((InventoryItem) inventory.elementAt(i)).getCount() > activeQuests[currentArea - 23][3]) {
                                                                    ((InventoryItem) inventory.elementAt(i)).consume(activeQuests[currentArea - 23][3]);
                                                                } else {
                                                                    onItemRemoved(((InventoryItem) inventory.elementAt(i)).getCategory(),
                                                                            ((InventoryItem) inventory.elementAt(i)).getId());
                                                                    inventory.removeElementAt(i);
                                                                }
                                                                GameState.gold += activeQuests[currentArea - 23][4];
                                                                activeQuests[currentArea - 23][0] = 0;
                                                                tradeResult = 0;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        tradeResult = 1;
                                                    }
                                                }
                                            } else if (facilityType == 0 && townMenuLevel == 1) {
                                                // Facility 0 charges 50 gold on entering level 2 and
                                                // sets event flag 44. Without 50 gold, tradeResult 1
                                                // is shown instead.
                                                if (GameState.gold >= 50) {
                                                    GameState.gold -= 50;
                                                    eventFlags[44][1] = 1;
                                                    tradeResult = 0;
                                                } else {
                                                    tradeResult = 1;
                                                }
                                            }
                                            // The facility's event runs on every advance. Area 26
                                            // with facility 6 stays on level 1.
                                            handleEvent(facilityType);
                                            if (currentArea != 26 || facilityType != 6) {
                                                townMenuLevel++;
                                            }
                                        } else if (interactionReady) {
                                            // Select on the result level performs the chosen
                                            // option and then drops back one level.
                                            if (facilityType == 3) {
                                                if (optionIndex == 0 && tradeResult == 0) {
                                                    returnScreen = 98;
                                                    setScreen((byte) 97);
                                                }
                                            } else if (facilityType == 0 && optionIndex == 1) {
                                                if (currentArea == 26) {
                                                    eventFlags[16][1] = 1;
                                                }
                                                GameState.refresh();
                                            } else if (facilityType == 1 && optionIndex < 2) {
                                                // For the shop, smith and workshop, option 0 or 1
                                                // becomes the screen's mode (buy or craft versus
                                                // sell or apply).
                                                shopMode = optionIndex;
                                                setScreen((byte) 86);
                                            } else if (facilityType == 2 && optionIndex < 2) {
                                                smithMode = optionIndex;
                                                setScreen((byte) 85);
                                            } else if (facilityType == 4 && optionIndex < 2) {
                                                workshopMode = optionIndex;
                                                setScreen((byte) 84);
                                            } else if (currentArea == 26 && facilityType == 5 && optionIndex == 0) {
                                                setScreen((byte) 108);
                                            } else if (facilityType == 5 && optionIndex < 2 && optionIndex == 0) {
                                                handleEvent(7);
                                                GameState.refresh();
                                            }
                                            textScroll = 0;
                                            tradeResult = 0;
                                            textScrollable = false;
                                            townMenuLevel--;
                                        }
                                        keyCode = 0;
                                        return;
                                    }
                                    // During a tutorial, select only advances step 12 while it
                                    // waits for the player. Left and right below set
                                    // tutorialChoice to 0 or 1.
                                    if (tutorialStep == 12 && tutorialWaiting) {
                                        tutorialWaiting = false;
                                        tutorialAdvance = true;
                                        return;
                                    }
                                    break;
                                }
                                if (!tutorialActive) {
                                    // Right scrolls by 4 while viewX + 11 stays within
                                    // MapView.width - 4. With width 40, the view moves in steps of
                                    // 4 up to 28 and stops, because 28 + 11 = 39 exceeds 36.
                                    if (townMenuLevel == 0 && viewX + 11 <= MapView.width - 4) {
                                        viewX += 4;
                                        return;
                                    }
                                    break;
                                }
                                if (tutorialStep == 12 && tutorialWaiting) {
                                    if (tutorialChoice == 0) {
                                        tutorialChoice = 1;
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                break;
                            }
                            if (!tutorialActive) {
                                if (townMenuLevel == 0 && viewX > 0) {
                                    viewX -= 4;
                                    return;
                                }
                                break;
                            }
                            if (tutorialStep == 12 && tutorialWaiting) {
                                if (tutorialChoice == 1) {
                                    tutorialChoice = 0;
                                }
                                keyCode = 0;
                                return;
                            }
                            break;
                        }
                        // Down scrolls by 4 while viewY is at most height - 4. Up, further below,
                        // requires viewY above 14. These scroll returns leave keyCode set.
                        if (townMenuLevel == 0 && viewY <= MapView.height - 4) {
                            viewY += 4;
                            return;
                        }
                        if (townMenuLevel == 1) {
                            // Options run from 0 to facilityOptions length - 3, so two entries of
                            // each row are not options. A row of length 5 gives options 0 to 2.
                            optionIndex = optionIndex < GameData.facilityOptions[currentArea - 23][facilityType].length - 3 ? ++optionIndex : 0;
                            keyCode = 0;
                            return;
                        }
                        if (townMenuLevel == 2) {
                            if (textScrollable) {
                                textScroll++;
                            }
                            keyCode = 0;
                            return;
                        }
                        break;
                    }
                    if (townMenuLevel == 0 && viewY - 14 > 0) {
                        viewY -= 4;
                        return;
                    }
                    if (townMenuLevel == 1) {
                        optionIndex = optionIndex > 0 ? --optionIndex : GameData.facilityOptions[currentArea - 23][facilityType].length - 3;
                        keyCode = 0;
                        return;
                    }
                    if (townMenuLevel == 2) {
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
                    mapView.reset();
                    setScreen((byte) 124);
                    keyCode = 0;
                    return;
                // Main menu. After one up or down move, every key is swallowed until movedUp and
                // movedDown are cleared again.
                case 102:
                    if (!movedUp && !movedDown) {
                        if (keyCode != -30 && keyCode != 52) {
                            if (keyCode != -40 && keyCode != 54) {
                                if (keyCode != -60 && keyCode != -50 && keyCode != 53) {
                                    break;
                                }
                                switch (mainMenuIndex) {
                                    case 0:
                                        // A new game goes straight to the intro screen 125 once
                                        // launchCount reaches 2. Before that it goes through
                                        // screen 11 first.
                                        if (launchCount >= 2) {
                                            gameMode = 0;
                                            nextScreen = 125;
                                            switchPending = true;
                                            break;
                                        }
                                        gameMode = 0;
                                        switchPending = true;
                                        nextScreen = 11;
                                        break;
                                    case 1:
                                        // Continue is accepted only when a save was recorded
                                        // (saveState 2). It loads and then switches to screen 127.
                                        if (saveState == 2) {
                                            loadProgress(1);
                                            nextScreen = 127;
                                            switchPending = true;
                                        }
                                        break;
                                    case 2:
                                        returnScreen = 102;
                                        setScreen((byte) 106);
                                        break;
                                    case 3:
                                        screen = 107;
                                        break;
                                    case 4:
                                        // The time is recorded just before entering screen 99.
                                        menuTimestamp = System.currentTimeMillis();
                                        screen = 99;
                                        break;
                                    default:
                                        break;
                                }
                                keyCode = 0;
                                return;
                            }
                            mainMenuIndex = mainMenuIndex < mainMenuItems.length - 1 ? ++mainMenuIndex : 0;
                            keyCode = 0;
                            movedDown = true;
                            return;
                        }
                        mainMenuIndex = mainMenuIndex > 0 ? --mainMenuIndex : mainMenuItems.length - 1;
                        keyCode = 0;
                        movedUp = true;
                        return;
                    }
                    keyCode = 0;
                    return;
                // Field map. Keys are ignored while mapBusy is set. Each direction sets exactly
                // one movement flag and leaves keyCode pending.
                case 103:
                    if (!mapBusy) {
                        if (keyCode != -10 && keyCode != 50) {
                            if (keyCode != -20 && keyCode != 56) {
                                if (keyCode != -30 && keyCode != 52) {
                                    if (keyCode != -40 && keyCode != 54) {
                                        // Back opens the game menu with 103 as the caller, which
                                        // the system menu uses to skip handleEvent.
                                        if (keyCode == -70) {
                                            menuCaller = 103;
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
                                    screen = menuCaller;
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
                                categoryCount = itemCategoryNames.length;
                            }
                            // Target screen = 104 - (8 + index): index 0 gives 96 (party), 1 gives
                            // 95 (items), 2 gives 94 (info), and 3 gives 93 (system).
                            setScreen((byte) (104 - (8 + gameMenuIndex)));
                            keyCode = 0;
                            return;
                        }
                        gameMenuIndex = gameMenuIndex < gameMenuItems.length - 1 ? ++gameMenuIndex : 0;
                        keyCode = 0;
                        return;
                    }
                    gameMenuIndex = gameMenuIndex > 0 ? --gameMenuIndex : gameMenuItems.length - 1;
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
                            soundOption = soundOption < soundOptions.length - 1 ? ++soundOption : 0;
                        }
                    } else {
                        soundOption = soundOption > 0 ? --soundOption : soundOptions.length - 1;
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
                        screen = 98;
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
                                    if (introStep == 0) {
                                        if (introChoice == 0) {
                                            tutorialEnabled = true;
                                            introStep = 1;
                                        } else {
                                            introStep = 3;
                                        }
                                    } else if (introStep == 1) {
                                        textScroll = 0;
                                        textScrollable = false;
                                        introStep = 3;
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                if (introStep == 0) {
                                    introChoice = 1;
                                    keyCode = 0;
                                    return;
                                }
                                // From step 3 on, the direction keys move the character, as they
                                // do on the field map.
                                if (introStep == 3) {
                                    MapView.moveUp = false;
                                    MapView.moveDown = false;
                                    MapView.moveLeft = false;
                                    MapView.moveRight = true;
                                    return;
                                }
                                break;
                            }
                            if (introStep == 0) {
                                introChoice = 0;
                                keyCode = 0;
                                return;
                            }
                            if (introStep == 3) {
                                MapView.moveUp = false;
                                MapView.moveDown = false;
                                MapView.moveLeft = true;
                                MapView.moveRight = false;
                                return;
                            }
                            break;
                        }
                        if (introStep == 1) {
                            if (textScrollable) {
                                textScroll++;
                                return;
                            }
                            break;
                        }
                        if (introStep == 3) {
                            MapView.moveUp = false;
                            MapView.moveDown = true;
                            MapView.moveLeft = false;
                            MapView.moveRight = false;
                            return;
                        }
                        break;
                    }
                    if (introStep == 1) {
                        if (textScroll > 0) {
                            textScroll--;
                            return;
                        }
                        break;
                    }
                    if (introStep == 3) {
                        MapView.moveUp = true;
                        MapView.moveDown = false;
                        MapView.moveLeft = false;
                        MapView.moveRight = false;
                        return;
                    }
                    break;
                // Battle screen. battlePhase -1 shows tutorial pages, 1 picks a member, 2 a
                // command (0 to 3), 3 a skill and 4 a target. battleTimer 11 is set on each phase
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
                                                battleTimer = 11;
                                                battlePhase--;
                                                skillIndex = 0;
                                                skillCursor = 0;
                                                skillScroll = 0;
                                            }
                                            autoMode = false;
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
                                            // Command 2 jumps to phase 8 in battleType 0. In other
                                            // battle types it only toggles autoMode.
                                            if (battleType == 0) {
                                                battleTimer = 11;
                                                battlePhase = 8;
                                            } else {
                                                autoMode = !autoMode;
                                            }
                                        } else if (battlePhase == 1) {
                                            // A member can act only while column 8 of their
                                            // current stats is 0.
                                            if (GameState.currentStats[GameState.partyOrder[memberCursor]][8] == 0) {
                                                activeMember = memberCursor;
                                                battlePhase++;
                                            }
                                        } else if (battlePhase < 5) {
                                            if (battlePhase == 2) {
                                                skillIndex = 0;
                                                skillCursor = 0;
                                                skillScroll = 0;
                                                battleTimer = 11;
                                                battlePhase++;
                                            } else if (battlePhase == 3) {
                                                // A skill is usable only with an id up to 34, and
                                                // skill 22 additionally needs skillUnlocked.
                                                // Otherwise it is marked unavailable and the phase
                                                // stays.
                                                if (GameState.skills[GameState.partyOrder[activeMember]][skillIndex] <= 34 && (GameState.skills[GameState.partyOrder[activeMember]][skillIndex] != 22 || GameState.skillUnlocked)) {
                                                    images[13] = null;
                                                    // Skills 0, 2 and 25 load the alternate cursor
                                                    // image. Skills 16 to 22 are confirmed at once,
                                                    // before a target is chosen.
                                                    if (GameState.skills[GameState.partyOrder[activeMember]][skillIndex] != 0 && GameState.skills[GameState.partyOrder[activeMember]][skillIndex] != 2
                                                            && GameState.skills[GameState.partyOrder[activeMember]][skillIndex] != 25) {
                                                        images[13] = loadImage("MA-s01.png");
                                                    } else {
                                                        images[13] = loadImage("MA-s01-1.png");
                                                    }
                                                    if (GameState.skills[GameState.partyOrder[activeMember]][skillIndex] >= 16 && GameState.skills[GameState.partyOrder[activeMember]][skillIndex] <= 22) {
                                                        actionConfirmed = true;
                                                    }
                                                    battlePhase++;
                                                } else {
                                                    skillUnavailable = true;
                                                }
                                            } else if (battlePhase == 4) {
                                                actionConfirmed = true;
                                            } else {
                                                battleTimer = 11;
                                                battlePhase++;
                                            }
                                        }
                                    } else if (battlePhase == -1) {
                                        if (tutorialState == 0) {
                                            tutorialState = 1;
                                            textScroll = 0;
                                        } else if (tutorialPage == GameData.tutorialPages.length - 1) {
                                            tutorialState = 0;
                                            battlePhase = 1;
                                            tutorialPage = 1;
                                        }
                                    }
                                    // In phase 5 the select key stays pending.
                                    if (battlePhase != 5) {
                                        keyCode = 0;
                                        return;
                                    }
                                    break;
                                }
                                // Tutorial pages wrap between 1 and tutorialPages.length - 1, so
                                // page 0 is never reached. With 6 pages, they cycle from 1 to 5.
                                if (battlePhase == -1) {
                                    int next;
                                    if (tutorialPage < GameData.tutorialPages.length - 1) {
                                        tutorialPage = next = tutorialPage + 1;
                                    } else {
                                        next = 1;
                                    }
                                    tutorialPage = next;
                                    textScroll = 0;
                                }
                                keyCode = 0;
                                return;
                            }
                            if (battlePhase == -1) {
                                int next;
                                if (tutorialPage > 1) {
                                    tutorialPage = next = tutorialPage - 1;
                                } else {
                                    next = GameData.tutorialPages.length - 1;
                                }
                                tutorialPage = next;
                                textScroll = 0;
                            }
                            keyCode = 0;
                            return;
                        }
                        if (battlePhase == -1 && textScrollable) {
                            textScroll++;
                        } else if (battlePhase == 1 && GameState.partySize > 1) {
                            // The member cursor covers at most positions 0 to 2. With more than
                            // three members, the last position is 2.
                            int last = GameState.partySize - 1;
                            if (GameState.partySize > 3) {
                                last = 2;
                            }
                            memberCursor = memberCursor < (byte) last ? ++memberCursor : 0;
                        } else if (battlePhase == 2) {
                            autoMode = false;
                            int next;
                            if (commandIndex < 3) {
                                commandIndex = next = commandIndex + 1;
                            } else {
                                next = 0;
                            }
                            commandIndex = next;
                        } else if (battlePhase == 3) {
                            // skillIndex is the absolute skill. The cursor shows three rows (0 to
                            // 2), and the scroll stops at skillCounts - 3.
                            if (skillIndex < GameState.skillCounts[GameState.partyOrder[activeMember]] - 1) {
                                skillUnavailable = false;
                                skillIndex++;
                            }
                            if (skillCursor < 2 && skillCursor < GameState.skillCounts[GameState.partyOrder[activeMember]] - 1) {
                                skillCursor++;
                            } else if (skillScroll < GameState.skillCounts[GameState.partyOrder[activeMember]] - 3) {
                                skillScroll++;
                            }
                        } else if (battlePhase == 4 && targetIndex < targetData.length - 1) {
                            // The last column of a target's status row marks it as not selectable.
                            // Movement skips one such target, but stops if two in a row are
                            // blocked.
                            if (targetStatus[targetIndex + 1][targetStatus[targetIndex + 1].length - 1] == 0) {
                                targetIndex++;
                            } else if (targetIndex < targetData.length - 2 && targetStatus[targetIndex + 2][targetStatus[targetIndex + 2].length - 1] == 0) {
                                targetIndex += 2;
                            }
                        }
                        keyCode = 0;
                        return;
                    }
                    if (battlePhase == -1) {
                        if (textScroll > 0) {
                            textScroll--;
                        }
                    } else if (battlePhase == 1 && GameState.partySize > 1) {
                        int last = GameState.partySize - 1;
                        if (GameState.partySize > 3) {
                            last = 2;
                        }
                        memberCursor = memberCursor > 0 ? --memberCursor : (int) (byte) last;
                    } else if (battlePhase == 2) {
                        autoMode = false;
                        int next;
                        if (commandIndex > 0) {
                            commandIndex = next = commandIndex - 1;
                        } else {
                            next = 3;
                        }
                        commandIndex = next;
                    } else if (battlePhase == 3) {
                        if (skillIndex > 0) {
                            skillUnavailable = false;
                            skillIndex--;
                        }
                        if (skillCursor > 0) {
                            skillCursor--;
                        } else if (skillScroll > 0) {
                            skillScroll--;
                        }
                    } else if (battlePhase == 4 && targetIndex > 0) {
                        if (targetStatus[targetIndex - 1][targetStatus[targetIndex - 1].length - 1] == 0) {
                            targetIndex--;
                        } else if (targetIndex > 1 && targetStatus[targetIndex - 2][targetStatus[targetIndex - 2].length - 1] == 0) {
                            targetIndex -= 2;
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
                                            screen = 16;
                                            return;
                                        }
                                        if (keyCode == 57) {
                                            screen = 18;
                                            return;
                                        }
                                        if (keyCode == 49) {
                                            screen = 17;
                                            return;
                                        }
                                        break;
                                    }
                                    if (interactionReady && !switchPending) {
                                        // Areas below 23 open the field map in mode 0. Areas from
                                        // 23 upward are towns, matching the currentArea - 23 row
                                        // indexing.
                                        if (currentArea < 23) {
                                            MapView.mode = 0;
                                            nextScreen = 103;
                                            switchPending = true;
                                        } else {
                                            nextScreen = 98;
                                            switchPending = true;
                                        }
                                        handleEvent(11);
                                        // Event 11 runs after the switch is requested. Tutorial
                                        // step 45 outside area 23, or step 38 outside area 26,
                                        // cancels the switch so the player must enter the expected
                                        // town.
                                        if (tutorialActive && (tutorialStep == 45 && currentArea != 23 || tutorialStep == 38 && currentArea != 26)) {
                                            switchPending = false;
                                        }
                                    }
                                    keyCode = 0;
                                    return;
                                }
                                if (viewX + 11 <= MapView.width - 4) {
                                    viewX += 4;
                                    return;
                                }
                                break;
                            }
                            if (viewX > 0) {
                                viewX -= 4;
                                return;
                            }
                            break;
                        }
                        // The vertical limit here is viewY < height - 4, one step stricter than on
                        // the town screen.
                        if (viewY < MapView.height - 4) {
                            viewY += 4;
                            return;
                        }
                        break;
                    }
                    if (viewY - 14 > 0) {
                        viewY -= 4;
                        return;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
    }
}
