/**
 * One monster type seen, as the bestiary lists it.
 */
public class PictureEntry {
    int pictureIndex;

    public PictureEntry(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }
}
