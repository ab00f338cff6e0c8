/**
 * One stack of the inventory: an item's category and id and how many are held.
 */
public class InventoryItem {
    int category;
    int id;
    int count;

    public InventoryItem(int category, int id, int count) {
        this.category = category;
        this.id = id;
        this.count = count;
    }

    public int getCategory() {
        return category;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void consume(int amount) {
        count -= amount;
    }
}
