/*
 * Drawing and per-frame helpers for a 240x320 canvas game: screen wipes, a logo intro, a sliding
 * map-name banner, drifting background sprites, a four-stage splash, and a row-by-row wave fade.
 * It also holds a sine table, a text wrapper and a pair of parallel counter lists. Most methods
 * are called once per frame and keep their progress in fields, so each call moves an animation one
 * step forward. Flags such as fadeDone, isIntroPlaying and initialized2 tell when a step sequence
 * is over. paintGame runs the intro, then the banner, then the map-dependent sprites, in that
 * order on every frame, and initSineTable must run before fadeTransition because drawSpinImage
 * reads sineTable.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;

public abstract class GameConfig extends Canvas implements Runnable  {

    public static boolean debug;
    public static Font gameFont;
    public static final int CONFIG_VALUE;
    public static int[] bets;

    /**
     * World scroll position; sprite world coordinates have cameraX and cameraY subtracted to get
     * screen positions, and new sprites are placed relative to it.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * X coordinate given to a sprite when it respawns after drifting off the left side.
     */
    private static int mapPixelW;
    private byte gap;
    private static Image logoImage;
    private short cachedFlags;
    /**
     * Holds up to eight int[4] sprite records: world x, world y, accumulated leftward drift, and
     * kind (0 or 1).
     */
    private ObjectList spriteList2;
    /**
     * Number of records in spriteList2, which is also the index the next added record gets; capped
     * at 8 by paintGame.
     */
    private byte spriteCount;
    /**
     * Screen positions of the three button images drawn in paintGame; index 0 uses a different
     * image from indices 1 and 2.
     */
    private int[] buttonX;
    private int[] buttonY;

    /** True while the map-name banner is shown. */
    private boolean initialized2;
    /**
     * Half-width the banner has opened to so far, stepped by 2 per frame up to half of mapWidth
     * and back down.
     */
    private int mapSlide;
    private int mapWidth;
    /**
     * Distance from the screen centre (x 120) to the left and right banner end images; both move
     * in step with mapSlide.
     */
    private int mapLeftOffset;
    private int mapRightOffset;

    /** True once the map-name banner has started closing again. */
    private boolean busy;
    /**
     * Frames the fully open banner has been held; after more than 10 the banner starts closing.
     */
    private int counterX;
    /**
     * Banner texts, indexed by the value of the "地图ID" variable.
     */
    private String[] labels;
    private Control[] mediaControls;

    public static int animTicks;
    public static int[] choices;
    public static int[] achieved;

    public int count;

    /**
     * Scratch state for releaseSpawn; both write indexes are always reset to 0 before it returns,
     * so they start at 0 on each call.
     */
    private int removeIndex;
    private int writeIndexA;
    private int writeIndexB;
    private boolean needsCompact;
    /**
     * Incremented on every drawBlinkingCorners call; its value modulo 8 picks which of two corner
     * positions is drawn.
     */
    private int blinkTick;

    /**
     * Set when the logo intro ends in paintGame.
     */
    private static boolean logoFadeComplete;
    private static boolean isIntroPlaying;
    /**
     * Frames since the logo intro began; it is read only while isIntroPlaying is true.
     */
    private static int introTimer;

    /**
     * Wipe progress for drawWipe; nothing in drawWipe resets fadeTimer or fadeDone, so a second
     * wipe needs both cleared first.
     */
    private int fadeTimer;
    private boolean fadeDone;
    private Image[] splashFrames;
    /**
     * Splash stage 0 to 3; splashOffset drives the current slide-in, splashPause counts frames
     * after it, and splashExtra counts the final flashes.
     */
    private int splashState;
    private int splashOffset;
    private int splashPause;
    private int splashExtra;

    public static boolean isMuted;
    public static boolean musicOn2;
    /**
     * Progress of the two wave fades in fadeTransition, each kept between 0 and 50.
     */
    private static int fadeInLevel;
    private static int fadeOutLevel;

    /**
     * Entry count of sineTable; values are sine scaled by 1024, indexed by angle step.
     */
    private static int sineTableSize;
    private static int sineHalfSize;
    private static short[] sineTable;
    /**
     * Number of lines produced by the most recent wrapText call.
     */
    private static int lineCount;

    // Decrements the counters of entries of the given type and removes an entry
    // whose counter reaches zero, compacting both lists.
    public final void releaseSpawn(byte type, int imgWidth) {
        // The copies are fixed at 40 entries, so count must not exceed 40.
        int[] choicesCopy = new int[40];
        int[] achievedCopy = new int[40];
        // Every entry of the given type loses one; if several hit zero in one call, removeIndex
        // holds the last of them.
        for (int i = 0; i < count; i++) {
            if (choices[i] == type) {
                achieved[i]--;
                if (achieved[i] == 0) {
                    removeIndex = i;
                    needsCompact = true;
                }
            }
        }
        if (needsCompact) {
            // Marks the chosen entry so the copy loop skips it. Example: choices {3,5,3}, achieved
            // {1,2,2}, type 3 gives achieved {0,2,1}; choices become {5,3} and achieved become
            // {2,1}, and count drops from 3 to 2.
            choices[removeIndex] = 999;
            for (int i = 0; i < count; i++) {
                choicesCopy[i] = choices[i];
                if (choicesCopy[i] != 999) {
                    choices[writeIndexA] = choicesCopy[i];
                    writeIndexA++;
                }
            }
            // The achieved list is packed by dropping every zero counter, not by index, so it
            // stays aligned with choices only when exactly one counter reached zero.
            for (int i = 0; i < count; i++) {
                achievedCopy[i] = achieved[i];
                if (achievedCopy[i] != 0) {
                    achieved[writeIndexB] = achievedCopy[i];
                    writeIndexB++;
                }
            }
            // Writes a 999 marker in the first slot after the packed choices.
            choices[writeIndexA] = 999;
            // The guard keeps count from going below zero.
            if (count > 0) count--;
            needsCompact = false;
        }
        writeIndexA = 0;
        writeIndexB = 0;
    }

    // Draws blinking corner brackets around a 30-pixel-high box.
    public final void drawBlinkingCorners(final Graphics graphics, final int x, final int y, final int width, final int height) {
        // Frames 0 to 3 of each group of 8 draw the outer corners and frames 4 to 7 draw them 2
        // pixels inward, which makes them appear to pulse.
        ++blinkTick;
        graphics.setColor(16243472);
        if (blinkTick % 8 <= 3) {
            graphics.drawLine(x, y, x + 5, y);
            graphics.drawLine(x, y, x, y + 5);
            graphics.drawLine(x + width, y, x + width - 5, y);
            graphics.drawLine(x + width, y, x + width, y + 5);
            // Bottom arms are drawn at y + 30 and run upward by 5 pixels, so the box height is
            // fixed here.
            graphics.drawLine(x, y + 30, x + 5, y + 30);
            graphics.drawLine(x, y + 30, x, y - 5 + 30);
            graphics.drawLine(x + width, y + 30, x + width - 5, y + 30);
            graphics.drawLine(x + width, y + 30, x + width, y - 5 + 30);
            return;
        }
        graphics.drawLine(x + 2, y + 2, x + 5 + 2, y + 2);
        graphics.drawLine(x + 2, y + 2, x + 2, y + 5 + 2);
        graphics.drawLine(x + width - 2, y + 2, x + width - 2 - 5, y + 2);
        graphics.drawLine(x + width - 2, y + 2, x + width - 2, y + 5 + 2);
        graphics.drawLine(x + 2, y + 30 - 2, x + 5 + 2, y + 30 - 2);
        graphics.drawLine(x + 2, y + 30 - 2, x + 2, y - 5 + 30 - 2);
        graphics.drawLine(x + width - 2, y + 30 - 2, x + width - 5 - 2, y + 30 - 2);
        graphics.drawLine(x + width - 2, y + 30 - 2, x + width - 2, y - 5 + 30 - 2);
    }

    /**
     * Draws a layered frame: a base fill, a black outline and a second outline 2 pixels in, then
     * two fills that are each inset further, over the area at (n, n2) of size n3 by n4.
     */
    public static void drawPanel(final Graphics g, final int n, final int n2, final int n3, final int n4) {
        g.setColor(6832934);
        g.fillRect(n, n2, n3, n4);
        g.setColor(0);
        g.drawRect(n, n2, n3, n4);
        g.drawRect(n + 2, n2 + 2, n3 - 4, n4 - 4);
        g.setColor(5846296);
        g.fillRect(n + 3, n2 + 3, n3 - 5, n4 - 5);
        g.setColor(4138521);
        g.fillRect(n + 4, n2 + 4, n3 - 7, n4 - 7);
    }

    public final void drawWipe(final Graphics graphics, final int mode) {
        // Resets any clip left by earlier drawing so the wipe covers the full 240x320 screen.
        graphics.setClip(0, 0, 240, 320);
        if (!fadeDone) {
            ++fadeTimer;
            // Keeps fadeTimer from overflowing if calls continue with a mode other than 0 or 1,
            // which never set fadeDone.
            if (fadeTimer > 65536) {
                fadeTimer = 10000;
            }
            switch (mode) {
                case 0: {
                    graphics.setColor(0);
                    // Mode 0 grows a black square in the centre of every 16x16 cell. Example:
                    // fadeTimer 1 gives n 2, a 4x4 square at offset 5; fadeTimer 7 gives n 8, a
                    // 16x16 square at offset -1 that covers the cell.
                    final int n = fadeTimer + 1;
                    for (int i = 0; i < 240; i += 16) {
                        for (int j = 0; j < 320; j += 16) {
                            graphics.fillRect(i + (7 - n), j + (7 - n), n << 1, n << 1);
                        }
                    }
                    if (fadeTimer == 7) {
                        fadeDone = true;
                    }
                    break;
                }
                case 1: {
                    graphics.setColor(0);
                    // Mode 1 shrinks the squares toward each cell's lower-right area. Example:
                    // fadeTimer 1 gives a 12x12 square at offset 1; at fadeTimer 8 the size is
                    // negative, so nothing is drawn and the wipe ends.
                    final int n2 = 8 - fadeTimer - 1;
                    for (int k = 0; k < 240; k += 16) {
                        for (int l = 0; l < 320; l += 16) {
                            graphics.fillRect(k + fadeTimer, l + fadeTimer, n2 << 1, n2 << 1);
                        }
                    }
                    if (fadeTimer == 8) {
                        fadeDone = true;
                        break;
                    }
                    break;
                }
            }
        }
    }

    public final void paintGame(final Graphics graphics) {
        if (GameConfig.isIntroPlaying) {
            // Shows the top half of the logo, then its bottom half, then releases it.
            final int xPos = 38;
            final int yPos = 65;
			GameConfig originClass = this;
			++introTimer;
			final int logoWidth = ((Image)loadResource(62)).getWidth();
			final int fullHeight = ((Image)loadResource(62)).getHeight();
			// The clip is only half the logo's height, so the two draw steps below show the top
			// half and then the bottom half in the same place.
			final int offset = fullHeight >> 1;
			graphics.setClip(xPos, yPos, logoWidth, offset);
			if (introTimer < 10) {
				graphics.drawImage((Image)loadResource(62), xPos, yPos, 0);
			} else if (introTimer < 20) {
				// Shifting the image up by half its height moves its lower half into the clip
				// window.
				graphics.drawImage((Image)loadResource(62), xPos, yPos - (((Image)loadResource(62)).getHeight() >> 1), 0);
			} else if (introTimer < 30) {
				// This branch runs once: it clears isIntroPlaying, so later frames skip the intro
				// block, and it frees resource 62 only after the last draw that needs it.
				if (GameConfig.isIntroPlaying) {
					originClass.removeStateFour();
				}
				GameConfig.isIntroPlaying = false;
				GameConfig.logoFadeComplete = true;
				releaseResource(62);
				System.gc();
			}
			graphics.setClip(0, 0, 240, 320);
        }
        if (initialized2) {
			Graphics g = graphics;
			GameConfig originClass = this;
			// The clip is centred on x 120 and is as wide as the current opening, which hides the
			// fill and text outside the ends that are sliding apart.
			final int width = originClass.mapLeftOffset << 1;
			final int height = ((Image)loadResource(54)).getHeight();
			g.setClip(120 - originClass.mapLeftOffset, 160, width, height);
			g.setColor(11499581);
			g.fillRect(120 - (originClass.mapWidth >> 1), 163, originClass.mapWidth, ((Image)loadResource(54)).getHeight() - 6);
			g.setColor(9655828);
			g.drawRect(120 - (originClass.mapWidth >> 1), 163, originClass.mapWidth, ((Image)loadResource(54)).getHeight() - 6);
			drawOutlinedText(g, originClass.labels[originClass.getVariableValue("地图ID")], 120, 168, 17, 0, 16777215);
			graphics.setClip(0, 0, 240, 320);
			// Anchor 17 centres the left end image on its x, and anchor 0 places the right one by
			// its top-left corner.
			graphics.drawImage((Image)loadResource(54), 120 - originClass.mapLeftOffset, 160, 17);
			graphics.drawImage((Image)loadResource(54), 120 + originClass.mapRightOffset, 160, 0);
			if (!originClass.busy) {
				// Opening takes mapWidth / 4 frames. Example: mapWidth 100 opens in 25 frames of 2
				// pixels, then holds for 11 frames before closing.
				if (originClass.mapSlide < originClass.mapWidth >> 1) {
					originClass.mapSlide += 2;
					originClass.mapLeftOffset += 2;
					originClass.mapRightOffset += 2;
				} else {
					++originClass.counterX;
					if (originClass.counterX > 10) {
						originClass.busy = true;
					}
				}
			} else if (originClass.mapSlide >= 4) {
				originClass.mapSlide -= 2;
				originClass.mapLeftOffset -= 2;
				originClass.mapRightOffset -= 2;
			} else {
				originClass.counterX = 0;
				originClass.initialized2 = false;
				originClass.busy = false;
				originClass.mapLeftOffset = 0;
				originClass.mapRightOffset = 0;
			}
        }
        switch (this.getVariableValue("地图ID")) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 13:
			case 16:
			case 18:
			case 20:
			case 22:
			case 25: {
				Graphics g = graphics;
				GameConfig originClass = this;
				// A new sprite starts at the right screen edge, with a y value on a 20-pixel step
				// below cameraY. At most 8 are ever created, and later ones are reused by
				// respawning.
				if (randomInRange(2, 0, 100) > 95 && originClass.spriteCount < 8) {
					originClass.spriteList2.add(new int[4]);
					((int[])originClass.spriteList2.get(originClass.spriteCount))[0] = GameConfig.cameraX + 240;
					((int[])originClass.spriteList2.get(originClass.spriteCount))[1] = GameConfig.cameraY + randomInRange(0, 0, 16) * 20;
					((int[])originClass.spriteList2.get(originClass.spriteCount))[2] = 0;
					((int[])originClass.spriteList2.get(originClass.spriteCount))[3] = randomInRange(0, 0, 2);
					++originClass.spriteCount;
				}
				int n = 0;
				Graphics graphics2 = g;
				GameConfig originClass2 = originClass;
				while (n < originClass2.spriteCount) {
					((int[])originClass2.spriteList2.get(n))[2]--;
					// Only kinds 0 and 1 are drawn; any other kind value is skipped here.
					switch (((int[])originClass2.spriteList2.get(n))[3]) {
						case 0: {
							graphics2.drawImage((Image)loadResource(59), ((int[])originClass2.spriteList2.get(n))[0] - GameConfig.cameraX + ((int[])originClass2.spriteList2.get(n))[2], ((int[])originClass2.spriteList2.get(n))[1] - GameConfig.cameraY, 0);
							break;
						}
						case 1: {
							graphics2.drawImage((Image)loadResource(65), ((int[])originClass2.spriteList2.get(n))[0] - GameConfig.cameraX + ((int[])originClass2.spriteList2.get(n))[2], ((int[])originClass2.spriteList2.get(n))[1] - GameConfig.cameraY, 0);
							break;
						}
					}
					// Sprites that left the screen on the left are respawned.
					if (((int[])originClass2.spriteList2.get(n))[0] + ((int[])originClass2.spriteList2.get(n))[2] < -((Image)loadResource(59)).getWidth()) {
						((int[])originClass2.spriteList2.get(n))[0] = GameConfig.mapPixelW;
						((int[])originClass2.spriteList2.get(n))[1] = GameConfig.cameraY + randomInRange(0, 0, 16) * 20;
						((int[])originClass2.spriteList2.get(n))[2] = 0;
						((int[])originClass2.spriteList2.get(n))[3] = randomInRange(0, 0, 2);
					}
					n++;
				}
				// Buttons are drawn on map 0 only after isMuted is set, which fadeTransition does
				// when the fade-out reaches 50, and they are always drawn on the other listed
				// maps.
				if (GameConfig.isMuted || this.getVariableValue("地图ID") != 0) {
					Graphics graphics3 = g;
					GameConfig originClass3 = this;
					for (int index = 0; index < 3; ++index) {
						if (index == 0) {
							graphics3.drawImage((Image)loadResource(112), originClass3.buttonX[0], originClass3.buttonY[0], 0);
						} else {
							graphics3.drawImage((Image)loadResource(111), originClass3.buttonX[index], originClass3.buttonY[index], 0);
						}
					}
					break;
				}
			}
        }
    }

    public final void drawSplash(final Graphics g, final int n, final int n2) {
        // The eleven frames are loaded on the first call and dropped when the last stage ends, so
        // the next call loads them again.
        if (this.splashFrames == null) {
            this.splashFrames = new Image[11];
            for (int i = 0; i < this.splashFrames.length; ++i) {
                this.splashFrames[i] = loadImage(new StringBuffer().append("QCG/").append(i).append(".png").toString());
            }
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Stages 0 to 3 each slide one background band into view (frame 5 from the top, 6 from the
        // left at three times the speed, 7 from the right, 8 from the bottom). During the slide,
        // two copies of frame 0 cross the screen diagonally.
        if (this.splashState == 0) {
            g.drawImage(this.splashFrames[5], 0, 0 - this.splashFrames[5].getHeight() + this.splashOffset, 0);
            if (this.splashOffset < this.splashFrames[5].getHeight()) {
                this.splashOffset += 10;
                g.drawImage(this.splashFrames[0], 50 + this.splashOffset, 0 + (this.splashOffset << 1), 40);
                g.drawImage(this.splashFrames[0], 190 - this.splashOffset, 320 - (this.splashOffset << 1), 0);
                return;
            }
            // Once the band is in place, frame 1 is shown. After 10 pause frames the screen
            // flashes three fill colours behind frame 9, two frames each (pause 11, 12 to 13, 14
            // to 15), and at pause 16 the next stage starts.
            g.drawImage(this.splashFrames[1], 120, 160 - this.splashFrames[1].getHeight() / 2, 17);
            ++this.splashPause;
            if (this.splashPause > 10) {
                if (this.splashPause < 12) {
                    g.setColor(-1);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else if (this.splashPause < 14) {
                    g.setColor(1615318);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else if (this.splashPause < 16) {
                    g.setColor(12659);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else {
                    this.splashOffset = 0;
                    this.splashPause = 0;
                    this.splashState = 1;
                }
            }
        } else if (this.splashState == 1) {
            g.drawImage(this.splashFrames[5], 0, 0, 0);
            g.drawImage(this.splashFrames[6], 0 - this.splashFrames[6].getWidth() + this.splashOffset * 3, this.splashFrames[5].getHeight(), 0);
            if (this.splashOffset * 3 < this.splashFrames[6].getWidth()) {
                this.splashOffset += 10;
                g.drawImage(this.splashFrames[0], 50 + this.splashOffset, 0 + (this.splashOffset << 1), 40);
                g.drawImage(this.splashFrames[0], 190 - this.splashOffset, 320 - (this.splashOffset << 1), 0);
                return;
            }
            g.drawImage(this.splashFrames[2], 120, 160 - this.splashFrames[2].getHeight() / 2, 17);
            ++this.splashPause;
            if (this.splashPause > 10) {
                if (this.splashPause < 12) {
                    g.setColor(-1);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else if (this.splashPause < 14) {
                    g.setColor(1615318);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else if (this.splashPause < 16) {
                    g.setColor(12659);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else {
                    this.splashOffset = 0;
                    this.splashPause = 0;
                    this.splashState = 2;
                }
            }
        } else if (this.splashState == 2) {
            g.drawImage(this.splashFrames[5], 0, 0, 0);
            g.drawImage(this.splashFrames[6], 0, this.splashFrames[5].getHeight(), 0);
            g.drawImage(this.splashFrames[7], 240 - this.splashOffset * 3, this.splashFrames[5].getHeight() + this.splashFrames[6].getHeight(), 0);
            if (this.splashOffset * 3 < this.splashFrames[7].getWidth()) {
                this.splashOffset += 10;
                g.drawImage(this.splashFrames[0], 50 + this.splashOffset, 0 + (this.splashOffset << 1), 40);
                g.drawImage(this.splashFrames[0], 190 - this.splashOffset, 320 - (this.splashOffset << 1), 0);
                return;
            }
            g.drawImage(this.splashFrames[3], 120, 160 - this.splashFrames[3].getHeight() / 2, 17);
            ++this.splashPause;
            if (this.splashPause > 10) {
                if (this.splashPause < 12) {
                    g.setColor(-1);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else if (this.splashPause < 14) {
                    g.setColor(1615318);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else if (this.splashPause < 16) {
                    g.setColor(12659);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashFrames[9], 120, 160 - this.splashFrames[9].getHeight() / 2, 17);
                } else {
                    this.splashOffset = 0;
                    this.splashPause = 0;
                    this.splashState = 3;
                }
            }
        } else if (this.splashState == 3) {
            g.drawImage(this.splashFrames[5], 0, 0, 0);
            g.drawImage(this.splashFrames[6], 0, this.splashFrames[5].getHeight(), 0);
            g.drawImage(this.splashFrames[7], 0, this.splashFrames[5].getHeight() + this.splashFrames[6].getHeight(), 0);
            // Frame 8 rises from the bottom edge until its whole height is on screen.
            g.drawImage(this.splashFrames[8], 0, 320 - this.splashOffset, 0);
            if (this.splashOffset < this.splashFrames[8].getHeight()) {
                this.splashOffset += 10;
                g.drawImage(this.splashFrames[0], 50 + this.splashOffset, 0 + (this.splashOffset << 1), 40);
                g.drawImage(this.splashFrames[0], 190 - this.splashOffset, 320 - (this.splashOffset << 1), 0);
                return;
            }
            g.drawImage(this.splashFrames[4], 120, 160 - this.splashFrames[4].getHeight() / 2, 17);
            ++this.splashPause;
            if (this.splashPause > 10) {
                g.setColor(12659);
                g.setClip(0, 0, 240, 320);
                g.fillRect(0, 0, 240, 320);
                // Together with the increment above, the pause counter gains 3 per frame here, so
                // frame 10 rises 3 pixels a frame from y 160 while the counter is below 83.
                this.splashPause += 2;
                if (this.splashPause < 83) {
                    g.drawImage(this.splashFrames[10], 124, 160 - this.splashPause, 17);
                }
                if (this.splashPause > 83) {
                    // Flashes for 20 frames; a splashExtra value that is 0 or 1 modulo 3 gives the
                    // first colour and 2 gives the second.
                    if (this.splashExtra < 20) {
                        ++this.splashExtra;
                        if (this.splashExtra % 3 < 2) {
                            g.setColor(12659);
                        } else {
                            g.setColor(-1);
                        }
                        g.setClip(0, 0, 240, 320);
                        g.fillRect(0, 0, 240, 320);
                        g.drawImage(this.splashFrames[10], 124, 74, 17);
                    } else {
                        g.drawImage(this.splashFrames[10], 124, 74, 17);
                        // Frees the frames, calls loadLevelRange(11, 11, true), and resets all
                        // splash counters so a later call starts again from stage 0.
                        this.splashFrames = null;
                        this.loadLevelRange(11, 11, true);
                        this.splashOffset = 0;
                        this.splashPause = 0;
                        this.splashState = 0;
                        this.splashExtra = 0;
                    }
                }
            }
        }
    }

    /**
     * b selects which level is driven (fadeInLevel if true, fadeOutLevel if false), and n 0 raises
     * it by one per call while any other n lowers it. The result is true once a rising level
     * reaches 40 or a falling one reaches 0, so a caller can move on before a rise is complete.
     */
    public final boolean fadeTransition(final Graphics graphics, final int n, final Image image, final int n2, final int n3, final boolean b) {
        if (b) {
            if (n == 0) {
                if (++GameConfig.fadeInLevel >= 50) {
                    GameConfig.fadeInLevel = 50;
                }
            } else if (--GameConfig.fadeInLevel <= 0) {
                GameConfig.fadeInLevel = 0;
                GameConfig.musicOn2 = false;
                this.removeStateFour();
            }
            drawSpinImage(graphics, GameConfig.fadeInLevel, 50, 0, image, 0, 0, 4);
            if (n == 0) {
                return GameConfig.fadeInLevel >= 40;
            }
            return GameConfig.fadeInLevel <= 0;
        } else {
            if (n == 0) {
                // Once at 50, each further rising call sets isMuted again and repeats
                // removeStateFour.
                if (++GameConfig.fadeOutLevel >= 50) {
                    GameConfig.fadeOutLevel = 50;
                    GameConfig.isMuted = true;
                    GameConfig.musicOn2 = false;
                    this.removeStateFour();
                }
            } else if (--GameConfig.fadeOutLevel <= 0) {
                GameConfig.fadeOutLevel = 0;
            }
            drawSpinImage(graphics, GameConfig.fadeOutLevel, 50, 0, image, 0, 0, 4);
            if (n == 0) {
                return GameConfig.fadeOutLevel >= 40;
            }
            return GameConfig.fadeOutLevel <= 0;
        }
    }

    // Draw image and rotate
    private static void drawSpinImage(final Graphics graphics, final int n, final int width, final int n2, final Image image, final int n3, final int n4, final int n5) {
        final int width2 = image.getWidth();
        final int height = image.getHeight();
        final int n6 = width2 / 2;
        final int height2 = height;
        // Level n from 0 to 50 sets the visible width to n/50 of the image and the wave amplitude
        // to (50 - n)/200 of its width. Example: a 100-pixel-wide image at n 25 shows 50 pixels
        // with a 12-pixel sway, and the phase starts at 180.
        final int n7 = width2 * n / 50;
        final int n8 = width2 * (50 - n) / 200;
        int n9 = n * 360 / 50;
        // The phase advances 1440 / height per row, so four full waves span the image; a
        // zero-height image would cause a division by zero.
        final int n10 = 1440 / height2;
        for (int i = 0; i < height2; ++i) {
            // Angles are reduced modulo 360, so sineTable needs at least 360 entries.
            final int n11 = n9 % 360;
            final int n12 = (n8 * GameConfig.sineTable[n11]) >> 10;
            // Each row is drawn through a one-pixel-high clip centred on the image and shifted by
            // the wave offset. The whole image is drawn each time, so only that row appears.
            graphics.setClip(n3 + n6 - n7 / 2 + n12, n4 + i, n7, 1);
            graphics.drawImage(image, n3 + n12, n4, 20);
            n9 += n10;
        }
    }

    /**
     * Sets up the sine table; values are scaled by 1024.
     */
    public static final void initSineTable() {
        GameConfig.sineHalfSize = GameConfig.sineTableSize >> 1;
        GameConfig.sineTable = new short[GameConfig.sineTableSize];
        // n is the table size divided by 2 x 3.1415 in integer arithmetic. A 360-entry table gives
        // n 57, and then one entry is produced per degree.
        final int n = GameConfig.sineTableSize * 10000 / 2 / 31415;
        int counter = n * 1024;
        int n2 = 0;
        for (int i = 0; i < GameConfig.sineTableSize; ++i) {
            // The loop integrates a discrete oscillator: n2 is the sine value times n and counter
            // is the scaled cosine. Example with n 57: entry 0 is 0, n2 becomes 1024, and entry 1
            // is 1024 / 57 = 17.
            final int j = n2 / n;
            GameConfig.sineTable[i] = (short)j;
            counter -= j;
            n2 += counter / n;
        }
        // Forces exact values at the half and three-quarter points to cancel rounding drift, so
        // the table needs more than 270 entries.
        GameConfig.sineTable[180] = 0;
        GameConfig.sineTable[270] = -1024;
    }

    /**
     * Splits s into lines no wider than n pixels in the given font, starting a new line at each
     * separator c, which is itself dropped. Example: "ab|cd" with c '|' gives {"ab", "cd"}, and a
     * trailing separator adds no empty line.
     */
    protected static String[] wrapText(final String s, final int n, final Font font, final char c) {
        GameConfig.lineCount = 0;
        final Vector<String> vector = new Vector<String>();
        int n2 = 0;
        final int length = s.length();
        while (n2 < length) {
            ++GameConfig.lineCount;
            // A separator at the start of a line yields an empty line, so two separators in a row
            // leave a blank line between them.
            if (s.charAt(n2) == c) {
                vector.addElement("");
                ++n2;
            } else {
                int index = 0;
                // j starts at 1 and widths are measured for j + 1 characters, so every line keeps
                // at least one character even if that character alone is wider than n.
                for (int j = 1; n2 + j < length; ++j) {
                    if (s.charAt(n2 + j) == c) {
                        vector.addElement(s.substring(n2, n2 + j));
                        n2 += j + 1;
                        index = 1;
                        break;
                    }
                    if (font.charsWidth(s.toCharArray(), n2, j + 1) > n) {
                        vector.addElement(s.substring(n2, n2 + j));
                        // The character that made the line too wide is not skipped; it starts the
                        // next line.
                        n2 += j;
                        index = 1;
                        break;
                    }
                }
                // If the scan reached the end without a break, the rest of the text is the last
                // line. This also covers a single remaining character, for which the scan loop
                // never runs.
                if (index == 0) {
                    vector.addElement(s.substring(n2));
                    break;
                }
            }
        }
        final String[] array = new String[vector.size()];
        for (int size = vector.size(), i = 0; i < size; ++i) {
            array[i] = (String)vector.elementAt(i);
        }
        return array;
    }

    public static void drawMirrored(final Graphics graphics, final Image image, final int n, final int n2, final int n3) {
        // Transform 2 is the MIDP horizontal mirror; n and n2 are the target position and n3 the
        // anchor.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, n, n2, n3);
    }

    public static void drawRotated(final Graphics graphics, final Image image, final int n, final int n2, final int n3) {
        // Transform 3 is the MIDP 180-degree rotation of the whole image.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, n, n2, n3);
    }
}
