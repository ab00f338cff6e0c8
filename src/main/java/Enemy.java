import java.util.Random;

//-------------------------------------------------------------------------------------------------
/**
 * This is one enemy walking on the map that MapView has loaded. MapView builds one per spawn
 * cell, updates and draws those inside its drawing range, and tests them against the player.
 * Positions are map pixels, so the screen position adds MapView.mapX and MapView.mapY.
 */
public final class Enemy {

    private static Random random = new Random();
    // encounter id handed to the battle
    int type;
    /**
     * This indexes MapView.enemyImages and MapView.stageEnemies[MapView.mapIndex]. An enemy whose
     * imageIndex is at or above MapView.enemyTypeCounts[MapView.mapIndex] has no sheet.
     */
    int imageIndex;
    // map position of the spawn cell's top-left corner
    int posX;
    int posY;
    /**
     * This is the displacement from the spawn, so posX + shiftX is the current map position. It
     * stays within two cells of the spawn.
     */
    int shiftX;
    int shiftY;
    // 0 up, 1 right, 2 down, 3 left, as MapView.playerDir
    int direction;
    // pixels left in the current one-cell walk
    private int stepsLeft;
    // frames left before the next walk is chosen
    private int waitTime;

    public Enemy(int kind, int x, int y) {
        type = kind;
        imageIndex = kind;
        posX = x;
        posY = y;
        shiftX = 0;
        shiftY = 0;
        direction = 2;
        stepsLeft = 0;
        waitTime = 0;
    }

    /**
     * This advances the walk by one frame. A walk is one cell in the facing direction at one pixel
     * per frame, so the enemy is on whole cells between walks. After a walk it waits 0..31 frames
     * and then turns a random way. The next cell must lie inside the map, must not block (byte 3
     * equal to 1, as for the player) and must stay within two cells of the spawn; otherwise the
     * enemy only turns and waits again.
     */
    void update() {
        if (stepsLeft > 0) {
            switch (direction) {
                case 0:
                    shiftY--;
                    break;
                case 1:
                    shiftX++;
                    break;
                case 2:
                    shiftY++;
                    break;
                default:
                    shiftX--;
                    break;
            }
            stepsLeft--;
        } else if (waitTime > 0) {
            waitTime--;
        } else {
            direction = Math.abs(random.nextInt()) % 4;
            waitTime = Math.abs(random.nextInt()) % 32;
            int dx = 0;
            int dy = 0;
            if (direction == 0) {
                dy = -1;
            } else if (direction == 1) {
                dx = 1;
            } else if (direction == 2) {
                dy = 1;
            } else {
                dx = -1;
            }
            int col = (posX + shiftX >> 4) + dx;
            int row = (posY + shiftY >> 4) + dy;
            if (Math.abs(shiftX + (dx << 4)) <= 32 && Math.abs(shiftY + (dy << 4)) <= 32
                    && row >= 0 && row < MapView.mapData.length && col >= 0 && col < MapView.mapData[row].length
                    && (MapView.mapData[row][col] >>> 24) != 1) {
                stepsLeft = 16;
            }
        }
    }

    /**
     * This is the screen x of the sprite's top-left corner. The sprite extends right and down
     * from the map position, which is how MapView finds the enemy's cell for its range test.
     */
    int getDrawX() {
        return MapView.mapX + posX + shiftX;
    }

    int getDrawY() {
        return MapView.mapY + posY + shiftY;
    }

    /**
     * This is one frame's width: the sheet's width over its column count in MapView.enemyFrames.
     * An enemy without a sheet counts as one cell.
     */
    int getWidth() {
        if (imageIndex < MapView.enemyTypeCounts[MapView.mapIndex]) {
            return MapView.enemyImages[imageIndex].getWidth()
                    / MapView.enemyFrames[MapView.stageEnemies[MapView.mapIndex][imageIndex][0] - 1][0];
        }
        return 16;
    }

    int getHeight() {
        if (imageIndex < MapView.enemyTypeCounts[MapView.mapIndex]) {
            return MapView.enemyImages[imageIndex].getHeight()
                    / MapView.enemyFrames[MapView.stageEnemies[MapView.mapIndex][imageIndex][0] - 1][1];
        }
        return 16;
    }

    /**
     * This is 1 for a boss and 0 otherwise. The one enemy MapView singles out is the type 1 enemy
     * it makes on the prologue screen 125, where mapIndex is 27.
     */
    int getBossFlag() {
        if (MapView.mapIndex == 27 && type == 1) {
            return 1;
        }
        return 0;
    }
}
