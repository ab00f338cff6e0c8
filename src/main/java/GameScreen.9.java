import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 遊戲畫面
public final class GameScreen extends FullCanvas implements CommandListener {
	static byte mode = 0;
	private byte battleState = 0;
	private static int activeIndex = 0;
	private static int cursor = 0;
	private int gameTick = 0;
	private static Image effectsImage = null;
	private Image digitImage = null;
	private Image faceSheet = null;
	private Font mediumFont;
	private int panelWidth;
	private int panelHeight;
	static boolean isLoaded = false;
	static boolean free = false;
	private static boolean choiceMade = false;
	private int storyWaitTick;
	private GameDataTables sprites;
	private static int chapter = 0;
	private static Image[] images = null;
	private Graphics graphics;
	private Image[] spriteImages;
	private int[][] positions;
	static byte subMode = 0;
	private int cursorX;
	private int cursorLevel;
	private String[] choiceTexts;
	static boolean fading = false;
	private int animTick;
	static int activeHero = 1;
	static int mapWidth = 0;
	static int mapHeight = 0;
	private int[][] offsets;
	private boolean hasMoreText;
	private int fadeLevel;
	private int fadeStep2;
	private boolean hasMorePages;
	private boolean attacking;
	private int[] cameraX2;
	private int[] cameraY2;
	private boolean attackResolved;
	private int cursorY;
	private int animTick2;
	private Image[] imageTable;
	private short[][] frameData;
	private short[][][] sceneFrames;
	private String[][] spriteNames;
	private int lineTick;
	private int eventIndex;
	private int choiceIndex;
	private boolean hasChoice;
	private byte[] lineCount;
	private byte[] lineSpeaker;
	private byte lastSaveSlot;
	private static byte hudStyle = 0;
	static boolean debugFlag = false;

	private void drawPartyFollow(Graphics g, int y, int[] x) {
		// attackResolved restarts the sequence: camera offsets go back to 0, the hero pose values
		// are set, and cursorY keeps the effect position.
		if (attackResolved) {
			cameraX2[0] = 0;
			cameraY2[0] = 0;
			attackResolved = false;
			cursorY = y;

			cameraX2[1] = 0;
			cameraY2[1] = 1;

			animTick2 = 0;
		}

		for (int i = 0; i < x.length; i++) {
			if (x[i] >= 0) {
				if (i == activeIndex) {
					// Sprites are centred in a 53x45 cell, so a sprite 33 pixels wide is drawn 10
					// pixels in. Only the active slot follows the camera offset, and negative
					// entries are empty slots.
					g.drawImage(spriteImages[x[i]],
							positions[activeIndex][0]
									- cameraX2[0]
									+ ((53 - spriteImages[x[i]].getWidth()) / 2),
							positions[activeIndex][1]
									- cameraY2[0]
									+ ((45 - spriteImages[x[i]].getHeight()) / 2),
							0);
				} else if (x[i] >= 0) {
					g.drawImage(spriteImages[x[i]],
							positions[i][0] + ((53 - spriteImages[x[i]].getWidth()) / 2),
							positions[i][1] + ((45 - spriteImages[x[i]].getHeight()) / 2),
							0);
				}
			}
		}

		drawSpriteGroup(g, GameDataTables.counters[activeHero], activeHero, cameraY2[1], 0, 5,
				cameraX2[1]);

		if (animTick2 < 9) {
			// The camera closes one eighth of the distance to the hero's spot per frame. Integer
			// division drops the remainder, so a step can pass the target before the check below
			// succeeds.
			if (cameraX2[0] < positions[activeIndex][0] - offsets[activeHero][0]) {
				cameraX2[0] += (positions[activeIndex][0] - offsets[activeHero][0]) / 8;
			}
			if (Math.abs(cameraY2[0]) < Math.abs(positions[activeIndex][1]
					- offsets[activeHero][1] + 25)) {
				cameraY2[0] += (positions[activeIndex][1]
						- offsets[activeHero][1] + 25) / 8;
			}

			// Once both axes reach the target, the effect plays for 9 ticks using frame
			// animTick2/2, which gives frames 0 to 4. The pose value drops to no lower than -2.
			if (cameraX2[0] >= positions[activeIndex][0] - offsets[activeHero][0]
					&& Math.abs(cameraY2[0]) >= Math
							.abs(positions[activeIndex][1]
									- offsets[activeHero][1] + 25)) {

				drawSpriteGroup(g, 15, activeHero, 0, 0, cursorY,
						animTick2 / 2);
				animTick2++;

				cameraX2[1] = 1;
				if (cameraY2[1] > -2) {
					cameraY2[1]--;
				}
			}
			// Returning here keeps the return phase from starting until animTick2 reaches 9.
			return;
		} else {
			// Moves back in the same eighth steps; attacking is set only when both offsets are
			// back at or below 0.
			if (cameraX2[0] > 0) {
				cameraX2[0] -= (positions[activeIndex][0] - offsets[activeHero][0]) / 8;
			}
			if (Math.abs(cameraY2[0]) > 0) {
				cameraY2[0] -= (positions[activeIndex][1]
						- offsets[activeHero][1] + 25) / 8;
			}
			if (cameraY2[1] < 0) {
				cameraY2[1]++;
			}
			if (cameraX2[0] <= 0 && Math.abs(cameraY2[0]) <= 0) {

				attacking = true;
			}
		}
	}

	/**
	 * x shift shared by all parts of one frame in drawSpriteFrame2.
	 */
	private int pickedIndex2;

	private void drawSpriteFrame2(Graphics g, int x, int baseX, int offsetX,
			int offsetY, int direction, int frameIndex) {
		// For x 6 facing 0 or 1, every part shifts left by the width of the frame's first part,
		// except on wrapped frame 0, which shifts by 6.
		if ((x == 6 && direction == 0) || (x == 6 && direction == 1)) {
			if (frameIndex % sprites.nestedTables[x][direction].length != 0) {
				pickedIndex2 = sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
						% sprites.nestedTables[x][direction].length][0]][3];
			} else {
				pickedIndex2 = 6;
			}
		} else {
			pickedIndex2 = 0;
		}

		// Frame entries are triplets of rowTable index, x and y. frameIndex wraps by the table
		// length, so any non-negative value is accepted.
		for (int pi = 0; pi < (sprites.nestedTables[x][direction][frameIndex
				% sprites.nestedTables[x][direction].length].length / 3); pi++) {
			// For x 9 facing 0 at raw frameIndex 3, the first part moves left by the second part's
			// width and the second part moves right by the first part's width.
			if (direction == 0 && x == 9 && frameIndex == 3) {
				if (pi == 0) {
					pickedIndex2 = sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
							% sprites.nestedTables[x][direction].length][(pi + 1) * 3]][3];
				} else if (pi == 1) {
					pickedIndex2 = -sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
							% sprites.nestedTables[x][direction].length][(pi - 1) * 3]][3];
				}
			} else if ((x == 6 && direction == 0)
					|| (x == 6 && direction == 1)) {
				// keeps the offset chosen before the loop
			} else
				pickedIndex2 = 0;

			// Rows of at most five values go through drawPlainRegion and are shifted left by
			// pickedIndex2; longer rows use drawImageRegion without that shift.
			if (sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
					% sprites.nestedTables[x][direction].length][pi * 3]].length <= 5) {
				// Rows of image type 4, 5 or 6 take their image and source rectangle from the
				// action table of the weapon chosen for x, not from the row.
				if (sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
						% sprites.nestedTables[x][direction].length][pi * 3]][0] == 4
						|| sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
								% sprites.nestedTables[x][direction].length][pi * 3]][0] == 5
						|| sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
								% sprites.nestedTables[x][direction].length][pi * 3]][0] == 6) {
					drawPlainRegion(
							g,
							offsetX
									- pickedIndex2
									+ offsets[baseX][0] +
									sprites.nestedTables[x][direction][frameIndex
											% sprites.nestedTables[x][direction].length][pi * 3 + 1]
									- sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
											% sprites.nestedTables[x][direction].length][pi * 3]][3] / 2,
							offsetY
									+ offsets[baseX][1] +
									sprites.nestedTables[x][direction][frameIndex
											% sprites.nestedTables[x][direction].length][pi * 3 + 2]
									- sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
											% sprites.nestedTables[x][direction].length][pi * 3]][4] / 2,
							images[GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][0]],
							GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][1],
							GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][2],
							GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][3],
							GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][4]);
				} else {
					drawPlainRegion(
							g,
							offsetX
									- pickedIndex2
									+ offsets[baseX][0] +
									sprites.nestedTables[x][direction][frameIndex
											% sprites.nestedTables[x][direction].length][pi * 3 + 1]
									- sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
											% sprites.nestedTables[x][direction].length][pi * 3]][3] / 2,
							offsetY
									+ offsets[baseX][1] +
									sprites.nestedTables[x][direction][frameIndex
											% sprites.nestedTables[x][direction].length][pi * 3 + 2]
									- sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
											% sprites.nestedTables[x][direction].length][pi * 3]][4] / 2,
							images[sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][0]],
							sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][1],
							sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][2],
							sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][3],
							sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][4]);
				}
			} else {
				if (sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
						% sprites.nestedTables[x][direction].length][pi * 3]][0] == 4
						|| sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
								% sprites.nestedTables[x][direction].length][pi * 3]][0] == 5
						|| sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
								% sprites.nestedTables[x][direction].length][pi * 3]][0] == 6) {
					drawImageRegion(g, offsetX + offsets[baseX][0]
							+ sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3 + 1]
							- sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][3] / 2, offsetY
							+ offsets[baseX][1] +
							sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3 + 2]
							- sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][4] / 2,
							images[GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][0]],
							GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][1],
							GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][2],
							GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][3],
							GameData.actionTable[GameData.weaponStats[GameDataTables.choices[x][0]][1]][4]);
				} else {
					drawImageRegion(g, offsetX + offsets[baseX][0]
							+ sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3 + 1]
							- sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][3] / 2, offsetY
							+ offsets[baseX][1] +
							sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3 + 2]
							- sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][4] / 2,
							images[sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][0]],
							sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][1],
							sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][2],
							sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][3],
							sprites.rowTable[sprites.nestedTables[x][direction][frameIndex
									% sprites.nestedTables[x][direction].length][pi * 3]][4]);
				}
			}
		}
	}

	private void drawSceneFrame(Graphics g, int idx) {
		// Built once on the first call, so later changes to effectsImage or digitImage are not
		// seen here.
		if (imageTable == null) {
			imageTable = new Image[2];
			imageTable[0] = effectsImage;
			imageTable[1] = digitImage;
		}

		g.setColor(0x0);
		g.fillRect(0, Main.screenHeight - 60, Main.screenWidth, 60);

		if (idx > 0) {
			// idx 1 or 2 clears a 70x30 box at x 50 or 122.
			g.fillRect(50 + (idx - 1) * 72, Main.screenHeight / 2 + 73, 70,
					30);
		}

		// Each scene entry holds triplets of frameData index, x offset and y offset. frameData
		// rows hold image slot, source x, source y, width and height, and each part is drawn
		// centred on its offset.
		for (int i = 0; i < sceneFrames[idx][0].length / 3; i++) {
			drawImageRegion(
					g,
					Main.screenWidth / 2 + sceneFrames[idx][0][i * 3 + 1]
							- frameData[sceneFrames[idx][0][i * 3]][3] / 2,
					Main.screenHeight / 2
							+ sceneFrames[idx][0][i * 3 + 2]
							- frameData[sceneFrames[idx][0][i * 3]][4] / 2 + 26 + 30,
					imageTable[frameData[sceneFrames[idx][0][i * 3]][0]],
					frameData[sceneFrames[idx][0][i * 3]][1],
					frameData[sceneFrames[idx][0][i * 3]][2],
					frameData[sceneFrames[idx][0][i * 3]][3],
					frameData[sceneFrames[idx][0][i * 3]][4]);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void drawStory(Graphics g, byte param1) {
		if (debugFlag) {
		if (spriteNames == null) {
			try {
				DataInputStream contentStream = new DataInputStream(this.getClass()
						.getResourceAsStream("/mapData/story.txt"));
				ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
				byte[] textBuffer = new byte[128];
				int pos = 0;
				while ((pos = contentStream.read(textBuffer)) > 0) {
					buffer.write(textBuffer, 0, pos);
				}
				textBuffer = buffer.toByteArray();
				contentStream.close();
				buffer.close();
				System.gc();

				// '#' starts a section, '*' ends the speaker name, CR LF ends a line
				pos = 0;
				// Sections are counted by '#' bytes in lastSaveSlot until the one numbered param1
				// is reached. Once that section's lineCount[param1] lines are read, the counter
				// goes back to 0, so the next call counts from the start of the file again.
				while (pos < textBuffer.length) {
					if (textBuffer[pos] == (byte) 35
							&& this.lastSaveSlot == param1) {
						this.spriteNames = new String[this.lineCount[param1]][2];
						this.lineSpeaker = new byte[this.lineCount[param1]];

						int start, line = 0;
						// Skips the '#' and the two bytes after it; the next byte is the first
						// line's speaker digit.
						pos += 3;
						this.lineSpeaker[0] = (byte) (textBuffer[pos++] - (byte) 48); // '0'
						start = pos;
						while (line < this.spriteNames.length) {
							if (textBuffer[pos] == (byte) 42) {
								this.spriteNames[line][0] = new String(textBuffer,
										start, pos - start, "UTF-8");
								start = ++pos;
							} else if (textBuffer[pos] == (byte) 13
									&& textBuffer[pos + 1] == (byte) 10) {
								// A line with nothing between '*' and CR LF keeps null text, and
								// is later drawn as a caption panel instead of portrait dialogue.
								if (pos > start) {
									this.spriteNames[line][1] = new String(
											textBuffer, start, pos - start, "UTF-8");
									pos += 2;
									if (++line < this.spriteNames.length) {
										// The byte right after CR LF is the next line's speaker
										// digit, so start moves past it.
										this.lineSpeaker[line] = (byte) (textBuffer[pos] - (byte) 48); // '0'
									}
									start = ++pos;
								} else {
									this.spriteNames[line][1] = null;
									pos += 2;
									if (++line < this.spriteNames.length) {
										this.lineSpeaker[line] = (byte) (textBuffer[pos] - (byte) 48); // '0'
									}
									start = ++pos;
								}
							} else {
								pos++;
							}
						}
						if (line == this.spriteNames.length) {
							this.lastSaveSlot = 0;
							break;
						}
					} else {
						if (textBuffer[pos] == 35) {
							this.lastSaveSlot++;
						}
						pos++;
					}
				}
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (faceSheet == null) {
			faceSheet = loadImage("Portrait01.png");
		}

		g.setColor(0xffffff);
		int lineIndex;

		// Each line stays on screen for 20 ticks of lineTick, shifted by eventIndex. For example,
		// lineTick 45 with eventIndex 1 shows line 3.
		if ((lineIndex = lineTick / 20 + eventIndex) < this.spriteNames.length) {
			if (this.spriteNames[lineIndex][1] != null) {
				fadeLevel = 0;

				// Passes 1 or 2, which alternates the highlighted name box between the two sides.
				drawSceneFrame(g, lineIndex % 2 + 1);

				int portraitX = 12;
				int nameOffset = -35;
				// Even lines put the portrait on the left; odd lines put it on the right, with the
				// name shifted to match.
				if (lineIndex % 2 == 1) {
					portraitX = Main.screenWidth - 47;
					nameOffset = 39;
				}
				g.setColor(0xefb500);
				g.drawString(this.spriteNames[lineIndex][0],
						Main.screenWidth / 2 + nameOffset, Main.screenHeight / 2 + 73,
						Graphics.TOP | Graphics.HCENTER);

				drawImageRegion(
						g,
						portraitX,
						Main.screenHeight - 63 - 42,
						faceSheet,
						this.lineSpeaker[lineIndex] % 5 * 36,
						this.lineSpeaker[lineIndex] / 5 * 42,
						36,
						42);

				drawPagedText(g, this.spriteNames[lineIndex][1],
						14,
						Main.screenHeight - 51,
						0, 0xffffff, 11, 2,
						Main.screenWidth - 15,
						Main.screenHeight - 14);

				if (hudStyle == 6) {
					if (lineIndex == 15) {
						gameTick = 5;
						// Centres the cursor on the table entry, [0] plus half of [2] and [1] plus
						// half of [3]; chapter must be at least 23 here.
						cursorX = GameData.jobGrowth[chapter - 23][gameTick][0]
								+ GameData.jobGrowth[chapter - 23][gameTick][2] / 2;
						cursorLevel = GameData.jobGrowth[chapter - 23][gameTick][1]
								+ GameData.jobGrowth[chapter - 23][gameTick][3] / 2;
					} else if (lineIndex == 21) {
						gameTick = 3;
						cursorX = GameData.jobGrowth[chapter - 23][gameTick][0]
								+ GameData.jobGrowth[chapter - 23][gameTick][2] / 2;
						cursorLevel = GameData.jobGrowth[chapter - 23][gameTick][1]
								+ GameData.jobGrowth[chapter - 23][gameTick][3] / 2;
					}
				}
			} else {
				if (hudStyle == 12) {
					if (lineIndex == 13) {
						gameTick = 6;
						cursorX = GameData.jobGrowth[chapter - 23][gameTick][0]
								+ GameData.jobGrowth[chapter - 23][gameTick][2] / 2;
						cursorLevel = GameData.jobGrowth[chapter - 23][gameTick][1]
								+ GameData.jobGrowth[chapter - 23][gameTick][3] / 2;
						battleState = 0;
						cursor = 0;
						fadeStep2 = 0;
						animTick = 0;
						hasMorePages = false;
					}
				} else if (hudStyle == 8) {
					if (lineIndex == 34) {
						gameTick = 5;
						cursorX = GameData.jobGrowth[chapter - 23][gameTick][0]
								+ GameData.jobGrowth[chapter - 23][gameTick][2] / 2;
						cursorLevel = GameData.jobGrowth[chapter - 23][gameTick][1]
								+ GameData.jobGrowth[chapter - 23][gameTick][3] / 2;
					}
				}

				if (this.spriteNames[lineIndex][0].length() > 9) {
					hasMoreText = true;

					drawSpriteFrame(g, 4, panelHeight / 2 - 32,
							panelWidth - 8, 80, 0, 0);
					// 9 characters per row, at most 3 rows
					int rows = 3;
					int extra = 0;
					if (this.spriteNames[lineIndex][0].length() % 9 != 0) {
						extra = 1;
					}
					if (this.spriteNames[lineIndex][0].length() / 9 + extra < 3) {
						rows = this.spriteNames[lineIndex][0].length() / 9 + extra;
					}

					drawWrappedText(
							g,
							this.spriteNames[lineIndex][0],
							0xefb500,
							panelWidth / 2,
							panelHeight / 2 - 25,
							17,
							9,
							rows);

				} else {
					fadeLevel = 0;

					drawSpriteFrame(
							g,
							2,
							Main.screenHeight / 2 - 10,
							Main.screenWidth - 4, 40, 0, 0);
					g.setColor(0xefb500);
					g.drawString(this.spriteNames[lineIndex][0],
							Main.screenWidth / 2, Main.screenHeight / 2 - 6,
							Graphics.TOP | Graphics.HCENTER);
				}
			}

			if (hudStyle == 30 && lineIndex == 20) {
				// Holds the line for 20 frames and starts the fade at tick 20. After the fade it
				// draws the new stage for 10 more frames, then switches to state 98.
				if (storyWaitTick < 20) {
					storyWaitTick++;
					return;
				}
				if (storyWaitTick == 20) {
					fading = true;
				}
				drawFade(g);
				if (!fading) {
					chapter = 23;
					drawStage(g, chapter);
					if (storyWaitTick == 30) {
						storyWaitTick = 0;
						changeState((byte) 98);
						gameTick = 5;
						cursorX = GameData.jobGrowth[chapter - 23][gameTick][0]
								+ GameData.jobGrowth[chapter - 23][gameTick][2] / 2;
						cursorLevel = GameData.jobGrowth[chapter - 23][gameTick][1]
								+ GameData.jobGrowth[chapter - 23][gameTick][3] / 2;
						eventIndex = 1;
						return;
					}
					storyWaitTick++;
					return;
				}
			} else {
				if (hudStyle == 12 && this.spriteNames[lineIndex][1] != null && lineIndex == 4) {
					hasChoice = true;
					if (!choiceMade) {
						for (int i = 0; i < choiceTexts.length; i++) {
							if (i == choiceIndex) {
								g.setColor(0xefb500);
							} else {
								g.setColor(0xffffff);
							}
							// Choices sit at a quarter of the width and then every half width, so
							// on a 176 wide screen they are at x 44 and 132. The marker is drawn
							// 14 pixels to the left of the selected one.
							g.drawString(choiceTexts[i], Main.screenWidth / 4 + (Main.screenWidth / 4 << 1) * i,
									Main.screenHeight - mediumFont.getHeight() - 8, 0);
						}
						drawImageRegion(g, Main.screenWidth / 4 + (Main.screenWidth / 4 << 1) * choiceIndex - 14,
								Main.screenHeight - mediumFont.getHeight() - 6, effectsImage, 62, 24, 12, 7);
						return;
					}
					// Setting eventIndex moves lineIndex off 4, so this branch runs once after the
					// choice. With eventIndex 0 before the choice, choice 0 goes on at line 5 and
					// the other choice at line 8.
					if (choiceIndex == 0) {
						eventIndex = 1;
						GameDataTables.selectBranch(16);
						return;
					}
					eventIndex = 4;
					GameDataTables.selectBranch(14);
					return;
				}
				if (hudStyle == 6 && this.spriteNames[lineIndex][1] != null && lineIndex == 51) {
					if (storyWaitTick < 20) {
						storyWaitTick++;
						return;
					}
					if (storyWaitTick == 20) {
						fading = true;
					}
					drawFade(g);
					if (!fading) {
						chapter = 26;
						drawStage(g, chapter);
						if (storyWaitTick == 30) {
							storyWaitTick = 0;
							changeState((byte) 98);
							gameTick = 0;
							eventIndex = 1;
							return;
						}
						storyWaitTick++;
						return;
					}
				} else if (!hasMoreText) {
					// Only this path advances lineTick. The choice wait, the two fade waits and a
					// set hasMoreText all hold the current line.
					lineTick++;
					if (choiceIndex == 0 && hudStyle == 12
							&& this.spriteNames[lineTick / 20 + eventIndex][1] != null
							&& lineTick / 20 + eventIndex == 8) {
						// On choice 0 three lines are skipped; line 8 jumps straight to line 11.
						eventIndex += 3;
					}
					// Reaching the end releases the parsed text and clears debugFlag, so later
					// calls draw nothing until the flag is set again.
					if (lineTick / 20 + eventIndex == this.spriteNames.length) {
						this.spriteNames = null;
						this.lineSpeaker = null;
						eventIndex = 0;
						lineTick = 0;
						hasChoice = false;
						choiceMade = false;
						debugFlag = false;
						if (hudStyle == 8) {
							checkUnlock(gameTick);
							return;
						}
					}
				}
			}
		} else {
			this.spriteNames = (String[][]) null;
			this.lineSpeaker = (byte[]) null;
			System.gc();

			choiceIndex = 0;
			eventIndex = 0;
			lineTick = 0;
			hasChoice = false;
			choiceMade = false;
			debugFlag = false;
			if (hudStyle == 8) {
				checkUnlock(gameTick);
			}
		}
		}
	}
}
