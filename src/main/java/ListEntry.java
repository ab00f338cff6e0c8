/**
 * One row of a list screen (shop, smith, workshop, inventory): an item's category and id, with
 * the inventory position and count it shows, and for a recipe whether it can be made and the
 * materials it needs.
 */
public class ListEntry {
    int category;
    int id;
    private int index;
    private int count;
    private int available;
    private int[][] requirements;

    public ListEntry(int category, int id) {
        this.category = category;
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public int getId() {
        return id;
    }

    /**
     * The position in the inventory of the stack this row shows.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void decreaseCount(int amount) {
        count -= amount;
    }

    /**
     * 1 when the recipe can be made, 0 when not.
     */
    public void setAvailable(int available) {
        this.available = available;
    }

    public int getAvailable() {
        return available;
    }

    /**
     * One row per material: {inventory position, count held}.
     */
    public void setRequirements(int[][] requirements) {
        this.requirements = requirements;
    }

    public int[][] getRequirements() {
        return requirements;
    }
}
