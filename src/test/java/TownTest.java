import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13, the town's facilities, and the trades they rest on: buying, selling, crafting, inlay. */
public class TownTest extends SessionTestCase {
    @Test
    public void innHealsForFiftyGoldAndTheBoardGivesABounty() throws Exception {
        game = inTown(7);
        GameDataTables.currentStats[GameDataTables.partyOrder[1]][1] = 1;
        int gold = GameDataTables.partyGold;
        choose(0, 1);
        assertEquals(gold - 50, GameDataTables.partyGold);
        game.key(GameSession.FIRE);
        assertEquals(GameDataTables.effectiveStats[GameDataTables.partyOrder[1]][1], GameDataTables.currentStats[GameDataTables.partyOrder[1]][1]);
        leave();
        // The guild's first option opens the board on its five bounties; select takes the top one.
        choose(3, 0);
        game.key(GameSession.FIRE);
        game.until(97, 5);
        game.key(GameSession.FIRE);
        game.until(98, 5);
        assertEquals(1, GameScreen.activeQuests[0][0]);
        assertEquals(GameData.bountyTable[4][1], GameScreen.activeQuests[0][2]);
        assertEquals(GameData.bountyTable[4][6], GameScreen.activeQuests[0][4]);
    }

    @Test
    public void theCapitalsFifthSpotShowsTheRanking() throws Exception {
        game = GameSession.onWorldMap();
        GameScreen.spotUnlocked[10] = 1;
        game.enter(10);
        choose(5, 0);
        game.key(GameSession.FIRE);
        game.until(108, 5);
        // The player, 勇者, stands with the current fame at the place it earns: 10000 tops 6000.
        assertEquals(0, ((Integer) game.get("playerRank")).intValue());
        assertEquals("\u52C7\u8005", GameData.rankingNames[0]);
        assertEquals(GameDataTables.fame, GameData.rankingFame[0]);
        assertEquals(6000, GameData.rankingFame[1]);
        game.key(GameSession.BACK);
        game.until(98, 5);
    }

    /** Shop 86: a purchase costs the price, a sale pays a quarter of it back, and short gold buys nothing. */
    @Test
    public void shopBuysAtThePriceSellsAtAQuarterAndRefusesShortGold() throws Exception {
        game = inTown(7);
        // Tab 1 lists the town's armour, the first stocked id on top.
        int armour = GameData.shopStock[0][1];
        int price = GameData.armorStats[armour][9];
        GameDataTables.partyGold = price;
        choose(1, 0);
        game.key(GameSession.FIRE);
        game.until(86, 5);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(0, GameDataTables.partyGold);
        assertEquals(1, held(1, armour));
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(0, GameDataTables.partyGold);
        assertEquals(1, held(1, armour));
        game.key(GameSession.BACK);
        game.until(98, 5);
        game.key(GameSession.DOWN);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        game.until(86, 5);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(price / 4, GameDataTables.partyGold);
        assertEquals(0, held(1, armour));
    }

    /** Smith 85: a weapon above the gold held is refused; at exactly its price it is bought. */
    @Test
    public void smithRefusesAWeaponDearerThanTheGoldHeld() throws Exception {
        game = inTown(7);
        int price = GameData.weaponStats[0][9];
        GameDataTables.partyGold = price - 1;
        choose(2, 0);
        game.key(GameSession.FIRE);
        game.until(85, 5);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(price - 1, GameDataTables.partyGold);
        assertEquals(0, held(0, 0));
        GameDataTables.partyGold = price;
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(0, GameDataTables.partyGold);
        assertEquals(1, held(0, 0));
    }

    /**
     * Workshop 84: recipe 0 turns its materials into gem 0; inlaid in a weapon with an open
     * socket, the gem closes the socket and adds its AT to whoever wields that weapon.
     */
    @Test
    public void workshopCraftsAGemAndInlaysItInAWeapon() throws Exception {
        game = inTown(7);
        int[] recipe = GameData.gemRecipes[0];
        GameScreen.inventoryItems.addElement(new InventoryItem(4, recipe[0], recipe[1]));
        GameScreen.inventoryItems.addElement(new InventoryItem(4, recipe[2], recipe[3]));
        GameScreen.inventoryItems.addElement(new InventoryItem(0, 0, 1));
        choose(4, 0);
        game.key(GameSession.FIRE);
        game.until(84, 5);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(1, held(3, 0));
        assertEquals(0, held(4, recipe[0]));
        assertEquals(0, held(4, recipe[2]));
        game.key(GameSession.BACK);
        game.until(98, 5);
        game.key(GameSession.DOWN);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        game.until(84, 5);
        // The gem, then the weapon (list 0), then yes.
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        game.key(GameSession.FIRE);
        assertEquals(0, held(3, 0));
        assertEquals(0, GameData.weaponStats[0][11]);
        assertEquals(0, GameData.weaponStats[0][4]);
        // Hero row 1 starts with weapon 0.
        int at = GameDataTables.effectiveStats[1][3];
        GameDataTables.computeStats(1);
        assertEquals(at + GameData.itemStats[0][4], GameDataTables.effectiveStats[1][3]);
    }

    /** A new game on the world map, entered at map spot index spot (7 is town 23, 10 town 26). */
    private static GameSession inTown(int spot) throws Exception {
        GameSession game = GameSession.onWorldMap();
        game.enter(spot);
        return game;
    }

    /** Points at facility spot with the arrows, opens it, picks option and selects it once. */
    private void choose(int spot, int option) throws Exception {
        int[] area = GameData.townSpots[((Integer) game.get("chapter")).intValue() - 23][spot];
        for (int i = 0; i < 100; i++) {
            int x = ((Integer) game.get("pointerX")).intValue();
            int y = ((Integer) game.get("pointerY")).intValue();
            if (x <= area[0] + 4) {
                game.key(GameSession.RIGHT);
            } else if (x >= area[0] + area[2] - 4) {
                game.key(GameSession.LEFT);
            } else if (y <= area[1] + 4) {
                game.key(GameSession.DOWN);
            } else if (y >= area[1] + area[3] - 4) {
                game.key(GameSession.UP);
            } else {
                break;
            }
        }
        game.key(GameSession.FIRE);
        // The option cursor is static and keeps its place from an earlier visit.
        while (((Integer) game.get("townOption")).intValue() != option) {
            game.key(GameSession.DOWN);
        }
        game.key(GameSession.FIRE);
        assertEquals(2, ((Byte) game.get("townStep")).byteValue());
    }

    /** Steps back from a facility's options to the pointer. */
    private void leave() throws Exception {
        game.key(GameSession.BACK);
        assertEquals(0, ((Byte) game.get("townStep")).byteValue());
    }

    /** How many of item kind/id the inventory holds. */
    static int held(int kind, int id) {
        int count = 0;
        for (int i = 0; i < GameScreen.inventoryItems.size(); i++) {
            InventoryItem item = (InventoryItem) GameScreen.inventoryItems.elementAt(i);
            if (item.getCategory() == kind && item.getId() == id) {
                count += item.getCount();
            }
        }
        return count;
    }
}
