import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements CommandListener {

    static byte mode = 0;

    public static byte screenId = 100;

    private static int keyCode = 0;

    private static Image effectsImage = null;

    private Font font;

    private int panelWidth;
    private int panelHeight;
    private int offsetX;
    private int offsetY;

    static boolean active = false;
    static boolean pending = false;

    static byte phase = 0;

    static int[][] slotValues = new int[4][6];
    static byte[][] tileData = null;

    static boolean isLoaded = false;

    private int bounceCount;

    private int messageTimer;

    private int battleStep;
    private int battleIndex;

    private void drawPanel(Graphics graphics) {
        graphics.setColor(731227);
        graphics.fillRect(offsetX, offsetY, panelWidth, panelHeight);

        // Tabs go from index 3 down to 0, so lower-index tabs are drawn later. The tab at offset
        // 12 is drawn last of all.
        for (int index = 3; index >= 0; index--) {
            drawPanelTab(graphics, offsetX, offsetY, 74 + index * 12, 20, 0);
        }

        drawPanelTab(graphics, 12 + offsetX, offsetY, 50, 20, 0);

        graphics.setColor(0);
        graphics.drawLine(3 + offsetX, 20 + offsetY, panelWidth - 3 + offsetX, 20 + offsetY);
        graphics.drawLine(2 + offsetX, 21 + offsetY, 2 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(panelWidth - 3 + offsetX, 21 + offsetY, panelWidth - 3 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 53 + offsetY, panelWidth + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 1 + offsetY, panelWidth + offsetX, panelHeight - 1 + offsetY);

        graphics.setColor(7667456);
        graphics.drawLine(2 + offsetX, 19 + offsetY, panelWidth - 2 + offsetX, 19 + offsetY);
        graphics.drawLine(1 + offsetX, 20 + offsetY, 1 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(panelWidth - 2 + offsetX, 20 + offsetY, panelWidth - 2 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 52 + offsetY, panelWidth + offsetX, panelHeight - 52 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 2 + offsetY, panelWidth + offsetX, panelHeight - 2 + offsetY);

        graphics.setColor(3504896);
        graphics.drawLine(1 + offsetX, 18 + offsetY, panelWidth - 1 + offsetX, 18 + offsetY);
        graphics.drawLine(0 + offsetX, 19 + offsetY, 0 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(panelWidth - 1 + offsetX, 19 + offsetY, panelWidth - 1 + offsetX, panelHeight - 53 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 51 + offsetY, panelWidth + offsetX, panelHeight - 51 + offsetY);
        graphics.drawLine(0 + offsetX, panelHeight - 3 + offsetY, panelWidth + offsetX, panelHeight - 3 + offsetY);

        graphics.setColor(930435);
        // Rows are 18 high on a 19-pixel stride. Panel height 208 gives (208 - 56) / 19 - 1 = 7
        // rows.
        for (int index = 0; index < (panelHeight - 22 - 34) / 19 - 1; index++) {
            graphics.fillRoundRect(4 + offsetX, 22 + index * 19 + offsetY, panelWidth - 8, 18, 6, 6);
        }
    }

    private static void drawRoundBox(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        // The fill is inset by one pixel so the three outlines frame it.
        graphics.fillRect(x + 1, y + 1, width - 2, height - 2);

        graphics.setColor(0);
        graphics.drawRoundRect(x, y, width, height, 8, 8);

        graphics.setColor(8083968);
        graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 8, 8);

        graphics.setColor(16758016);
        graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
    }

    /**
     * The frame art is a strip 176 pixels wide in effectsImage. Wider frames keep 15-pixel corners
     * and a 146-pixel centre, and fill each side gap of (width - 176) / 2. The top gap uses
     * 39-pixel tiles plus a remainder; for width 300 the gap is 62, so one tile and 23 pixels. The
     * bottom uses 47-pixel tiles from source row 36.
     */
    private static void drawWindowFrame(Graphics graphics, int x, int y, int width, int height, int variant) {
        graphics.setColor(0);
        graphics.fillRect(9 + x, 2 + y, width - 18, height - 4);

        if (width > 176) {
            drawImageRegion(graphics, x, y, effectsImage, 0, 0, 15, 10);
            drawImageRegion(graphics, x + width - 15, y, effectsImage, 161, 0, 15, 10);

            drawImageRegion(graphics, (x + width) / 2 - 146 / 2, y, effectsImage, 15, 0, 146, 10);

            for (int index = 0; index < (width - 176) / 2 / 39; index++) {
                drawImageRegion(graphics, x + 15 + index * 39, y, effectsImage, 15, 0, 39, 10);
                drawImageRegion(graphics, x + width - 15 - (width - 176) / 2 + index * 39, y, effectsImage, 122, 0, 39, 10);
            }

            drawImageRegion(graphics, x + 15 + (width - 176) / 2 / 39 * 39, y, effectsImage, 15, 0, (width - 176) / 2 % 39, 10);
            drawImageRegion(graphics, x + width - 15 - (width - 176) / 2 / 39 * 39 - (width - 176) / 2 % 39, y, effectsImage, 122, 0, (width - 176) / 2 % 39, 10);
        } else {
            drawImageRegion(graphics, x, y, effectsImage, 0, 0, 176, 10);
        }

        if (width > 176) {
            drawImageRegion(graphics, x, y + height - 9, effectsImage, 0, 36, 15, 10);
            drawImageRegion(graphics, x + width - 15, y + height - 9, effectsImage, 161, 36, 15, 10);

            drawImageRegion(graphics, (x + width) / 2 - 146 / 2, y + height - 9, effectsImage, 15, 36, 146, 10);

            for (int index = 0; index < (width - 176) / 2 / 47; index++) {
                drawImageRegion(graphics, x + 15 + index * 47, y + height - 9, effectsImage, 15, 36, 47, 10);
                drawImageRegion(graphics, x + width - 15 - (width - 176) / 2 + index * 47, y + height - 9, effectsImage, 122, 36, 47, 10);
            }

            drawImageRegion(graphics, x + 15 + (width - 176) / 2 / 47 * 47, y + height - 9, effectsImage, 15, 36, (width - 176) / 2 % 47, 10);
            drawImageRegion(graphics, x + width - 15 - (width - 176) / 2 / 47 * 47 - (width - 176) / 2 % 47, y + height - 9, effectsImage, 122, 36, (width - 176) / 2 % 47, 10);
        } else {
            drawImageRegion(graphics, x, y + height - 9, effectsImage, 0, 36, 176, 9);
        }

        // Sides are 22-pixel pieces starting 10 below the top. For height 100, 81 / 22 gives 3
        // pieces plus a 15-pixel remainder.
        for (int index = 0; index < (height - 19) / 22; index++) {
            drawImageRegion(graphics, x, y + 10 + index * 22, effectsImage, 0, 10, 9, 22);
            drawImageRegion(graphics, x + width - 9, y + 10 + index * 22, effectsImage, 167, 10, 9, 22);
        }

        drawImageRegion(graphics, x, y + 10 + 22 * ((height - 19) / 22), effectsImage, 0, 10, 9, (height - 19) % 22);
        drawImageRegion(graphics, x + width - 9, y + 10 + 22 * ((height - 19) / 22), effectsImage, 167, 10, 9, (height - 19) % 22);
    }

    /**
     * Style 0 draws 8x8 corners and style 1 draws 6x6 corners. Any other style gets edges only.
     */
    private static void drawSpriteFrame(Graphics graphics, int x, int y, int width, int height, int color, int style) {
        graphics.setColor(color);
        graphics.fillRect(x + 3, y + 3, width - 6, height - 6);

        if (style == 0) {
            drawImageRegion(graphics, x, y, effectsImage, 9, 10, 8, 8);
            drawImageRegion(graphics, x, y + height - 8, effectsImage, 9, 28, 8, 8);
            drawImageRegion(graphics, x + width - 8, y, effectsImage, 27, 10, 8, 8);
            drawImageRegion(graphics, x + width - 8, y + height - 8, effectsImage, 27, 28, 8, 8);
        } else if (style == 1) {
            drawImageRegion(graphics, x + 2, y, effectsImage, 35, 10, 6, 6);
            drawImageRegion(graphics, x + 2, y + height - 8, effectsImage, 35, 27, 6, 6);
            drawImageRegion(graphics, x + width - 8, y, effectsImage, 55, 10, 6, 6);
            drawImageRegion(graphics, x + width - 8, y + height - 8, effectsImage, 55, 27, 6, 6);
        }

        if (width > 16) {
            // Edges are 10-pixel pieces starting 8 in from the corner, and the last piece is
            // (width - 16) % 10 wide. Width 37 gives pieces of 10, 10 and 1.
            for (int index = 0; index < (width - 16) / 10 + 1; index++) {
                if (width - 16 - index * 10 >= 10) {
                    drawImageRegion(graphics, x + 8 + index * 10, y, effectsImage, 17, 10, 10, 3);
                    drawImageRegion(graphics, x + 8 + index * 10, y + height - 3, effectsImage, 17, 33, 10, 3);
                } else {
                    drawImageRegion(graphics, x + 8 + index * 10, y, effectsImage, 17, 10, (width - 16) % 10, 3);
                    drawImageRegion(graphics, x + 8 + index * 10, y + height - 3, effectsImage, 17, 33, (width - 16) % 10, 3);
                }
            }
        }

        if (height > 16) {
            for (int index = 0; index < (height - 16) / 10 + 1; index++) {
                if (height - 16 - index * 10 >= 10) {
                    drawImageRegion(graphics, x, y + 8 + index * 10, effectsImage, 9, 18, 3, 10);
                    drawImageRegion(graphics, x + width - 3, y + 8 + index * 10, effectsImage, 32, 18, 3, 10);
                } else {
                    drawImageRegion(graphics, x, y + 8 + index * 10, effectsImage, 9, 18, 3, (height - 16) % 10);
                    drawImageRegion(graphics, x + width - 3, y + 8 + index * 10, effectsImage, 32, 18, 3, (height - 16) % 10);
                }
            }
        }
    }

    private void drawMessage(Graphics graphics, int placeIndex) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, MapView.screenWidth, MapView.screenHeight);

        graphics.setColor(15709440);
        // The 90x26 box is centred and raised 5 pixels.
        graphics.drawRect(MapView.screenWidth / 2 - 90 / 2, MapView.screenHeight / 2 - 26 / 2 - 5, 90, 26);

        graphics.setColor(0xFFFFFF);
        // placeIndex must be a valid index into placeNames.
        graphics.drawString(placeNames[placeIndex], MapView.screenWidth / 2, MapView.screenHeight / 2 - font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawTransition(Graphics graphics) {
        // Before loading completes the timer advances by 2, reaching 20 after 10 frames. After
        // loading the wipe runs instead.
        if (messageTimer < 20) {
            if (!isLoaded) {
                messageTimer += 2;
            } else {
                drawWipe(graphics);
            }
        }
    }

    private void drawWipe(Graphics graphics) {
        if (!isLoaded) {
            return;
        }

        // battleIndex -1 means no direction yet. A step of 0 starts an opening wipe (0). A step
        // already at a full column starts a closing wipe (1).
        if (battleStep == 0 && battleIndex == -1) {
            battleIndex = 0;
        } else if (battleStep >= MapView.screenWidth / 8 && battleIndex == -1) {
            battleIndex = 1;
        }

        graphics.setColor(0);
        for (int column = 0; column < 8; column++) {
            // Each of the eight columns is screenWidth / 8 wide and blacked out battleStep pixels
            // from its left edge.
            graphics.fillRect(MapView.screenWidth / 8 * column, 0, battleStep, MapView.screenHeight);
        }

        if (battleIndex == 0) {
            // Growth is 4 per frame until the column is covered. For screenWidth 176, steps 0, 4,
            // …, 24 end once 24 reaches 22. Finishing clears isLoaded and resets the direction.
            if (battleStep < MapView.screenWidth / 8) {
                battleStep += 4;
            } else {
                isLoaded = false;
                battleIndex = -1;
            }
        } else if (battleStep >= 4) {
            battleStep -= 4;
        } else {
            battleStep = 0;
            isLoaded = false;
            battleIndex = -1;
        }
    }

    /**
     * Raw key codes become internal codes: left soft key -60, right soft key -70, and UP, DOWN,
     * LEFT, RIGHT, FIRE -10 to -50. The game-action switch runs last, so it overrides a soft-key
     * mapping for the same key. Unmapped keys are stored as their absolute value.
     */
    public final void keyPressed(int key) {
        keyCode = Math.abs(key);

        if (key == -6 || key == 6 || key == -21 || key == 21 || key == -202) {
            keyCode = -60;
        }

        if (key == -7 || key == 7 || key == -22 || key == 22 || key == -203) {
            keyCode = -70;
        }

        switch (getGameAction(key)) {
            case UP:
                keyCode = -10;
                break;

            case DOWN:
                keyCode = -20;
                break;

            case LEFT:
                keyCode = -30;
                break;

            case RIGHT:
                keyCode = -40;
                break;

            case FIRE:
                keyCode = -50;
                break;
        }
    }

    public final void keyReleased(int key) {
        // The last key is kept while held on screens 110 and 126, or while bounceCount is 5.
        // Everywhere else a release clears it.
        if (screenId != 110 && screenId != 126 && bounceCount != 5) {
            keyCode = 0;
        }

        // On screens 103 and 125 every release, whatever the key, stops all four map scroll
        // directions.
        if (screenId == 103 || screenId == 125) {
            MapView.scrollUp = false;
            MapView.scrollDown = false;
            MapView.scrollLeft = false;
            MapView.scrollRight = false;
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
    }

    public static Image loadImage(String path) {
        Image image = null;

        try {
            // Paths are relative to /images/. A failed load prints the path and returns null, so
            // callers get null rather than an exception.
            image = Image.createImage("/images/" + path);
        } catch (Exception ex) {
            System.out.println("str============================" + path);
        }

        return image;
    }

    /**
     * The clip lets only a width by height window show, and the image is shifted so its (offsetX,
     * offsetY) pixel lands at (x, y). The clip is then reset to the full screen, so a caller's
     * earlier clip is not kept.
     */
    public static void drawImageRegion(Graphics graphics, int x, int y, Image image, int offsetX, int offsetY, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - offsetX, y - offsetY, 0);
        graphics.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
    }

    // Draws the region mirrored horizontally, one pixel column at a time.
    public static void drawImageTilesH(Graphics graphics, int x, int y, Image image, int offsetX, int offsetY, int width, int height) {
        try {
            int tileWidth = 1;

            // Destination column index shows source column offsetX + width - 1 - index. With width
            // 4, column 0 shows offsetX + 3 and column 2 shows offsetX + 1. The loop stops at
            // width - 1.
            for (int index = 0; index < width - tileWidth; index++) {
                graphics.setClip(x + index, y, tileWidth, height);
                graphics.drawImage(image, x + index * 2 - (width - tileWidth) - offsetX, y - offsetY, 0);
                graphics.setClip(x, y, width - tileWidth, height);
            }

            graphics.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Draws the image mirrored vertically, one pixel row at a time; the vertical offset is not applied.
    private static void drawImageTilesV(Graphics graphics, int x, int y, Image image, int offsetX, int offsetY, int width, int height) {
        try {
            int tileHeight = 1;

            // Row index shows source row height - 1 - index. With height 4, row 0 shows source row
            // 3.
            for (int index = 0; index < height - tileHeight; index++) {
                graphics.setClip(x, y + index, width, tileHeight);
                graphics.drawImage(image, x - offsetX, y + index * 2 - (height - tileHeight), 0);
                graphics.setClip(x, y, width, height - tileHeight);
            }

            graphics.setClip(0, 0, MapView.screenWidth, MapView.screenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor, int anchor) {
        // Eight copies offset by one pixel form the outline. The text is drawn last so it stays on
        // top.
        graphics.setColor(outlineColor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);

        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }
}
