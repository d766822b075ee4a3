import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
	public static boolean globalFlag;
	private Sprite firstMenu;
	private Sprite bottomPanel;
	public boolean keyHeld2 = false;
	private int animFrame2 = 1;
	public int animStep2 = 0;
	public int dealerIndex = 0;
	public int discardCount = 0;
	public int bidAmount = 0;
	public int drawCount = 0;
	public int cursorX = 0;
	public int cursorY = 0;
	public int betChips = 0;
	public int height = 0;
	public int doubleFlag = 0;
	public int menuFlag = 0;
	public int delayTicks = 0;
	public int insuranceBet = 0;
	public int bet = 0;
	public int handCount = 0;
	public int busted = 0;
	public int band = 0;
	public int frameDelay = 10;
	public boolean animating = true;
	public int screenWidth = 240;
	public int screenHeight = 320;
	public Font frameFont;
	private HandChecker audioController;
	private static Image pcImage;
	private static Image buttonBarImage;
	private static Image[] hudIcons;
	private static Image dealImage;
	private static Image cardImage;
	private static Image[] cardBackgrounds;
	private static Image cardSprite;
	private static Image[] emojiImages;
	private static Image[] effectImages;
	private static Image numberImage;
	private static Image backgroundImage3;
	private static Image borderImage;
	public static Image[] characterIcons;
	public static int myCenter;
	public static int coinAmount;
	public static int handCardC;
	public static boolean fastMode;
	public static boolean detailView = false;
	public static boolean isBonus;
	public int[] handScores = new int[4];
	private static int releaseTime;
	private static int leadCount;
	public static boolean introShown;
	/**
	 * Each table holds 13 rows, one per tile slot. The deal loops index up to 12.
	 */
	private static int[][] leftPositions = {
	{62, 180}, {57, 183}, {54, 188}, {50, 192}, {45, 196}, {40, 201}, {35, 206}, {29, 212},
	{24, 217}, {19, 222}, {13, 228}, {6, 235}, {0, 242}};
	private static int[][] rightPositions = {
	{171, 180}, {174, 183}, {177, 188}, {181, 192}, {185, 196}, {189, 201}, {193, 206}, {198, 212},
	{202, 217}, {207, 222}, {212, 228}, {218, 235}, {224, 242}};
	private static int[][] leftPileCoords = {
	{57, 183}, {53, 187}, {49, 191}, {45, 196}, {41, 200}, {37, 204}, {32, 211}, {27, 216},
	{22, 221}, {16, 228}, {11, 235}, {6, 241}, {1, 248}};
	private static int[][] bottomPositions = {
	{173, 183}, {176, 187}, {179, 191}, {182, 196}, {186, 200}, {189, 204}, {194, 211}, {198, 216},
	{202, 221}, {206, 228}, {210, 235}, {214, 241}, {219, 248}};
	private static boolean hudHidden = false;
	int bannerOffset;
	private int animSpeed = 4;
	static int cardFrame;
	static int cardCount = 13;
	static int bottomCount;
	static int maxCardCount = 13;
	public static int savedFrameDelay;
	public static boolean savedSoundFlag;

	/** 千位以上的部分（负数或不足一千时为 0）。 */
	private static int getThousands(int n) {
		// Integer division truncates, so 999 gives 0 and 12345 gives 12. For negative n, the
		// remainder computed by callers is n itself.
		return n / 1000 > 0 ? n / 1000 : 0;
	}

	private void drawStats(Graphics g) {
		frameFont = Font.getFont(0, 0, 8);
		g.setFont(frameFont);
		if (!detailView) {
			// Recomputed on every paint only outside the detail view. The static pair keeps its
			// last values while detailView is on. Example: 12345 gives 12 and 345.
			releaseTime = getThousands(this.handScores[0]);
			leadCount = this.handScores[0] - getThousands(this.handScores[0]) * 1000;
		}
		g.setColor(4007191);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		// Anchor 40 is BOTTOM | RIGHT, putting the border in the bottom-right corner. The rotated
		// copy fills the top-left corner.
		g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
		drawImageRotated180(g, borderImage, 0, 0, 0);
		// The four calls fill the four corners: top-left, mirrored top-right, rotated bottom-right
		// and flipped bottom-left.
		g.drawImage(backgroundImage3, 0, 0, 0);
		drawImageMirrored(g, backgroundImage3, this.screenWidth, 0, 24);
		drawImageRotated180(g, backgroundImage3, this.screenWidth, this.screenHeight, 40);
		drawImageFlipped(g, backgroundImage3, 0, this.screenHeight, 32 | 4);
		if (!detailView) {
			drawTitleFrame(g, this.screenWidth / 2 - 45 - 20, 20, 9);
			g.setColor(16709044);
			g.drawString("财富统计", this.screenWidth / 2, 28, 16 | 1);

			g.drawString("确定", 5, this.screenHeight - 5, 36);

			g.drawImage(characterIcons[0], this.screenWidth / 2, 80, 16 | 1);
			g.drawImage(hudIcons[2], this.screenWidth / 2 - 20 - 5, this.screenHeight / 2 - 20 + 5, 16 | 1);
			// numberImage is used only for its width, as a horizontal offset for the text.
			g.drawString("" + releaseTime, this.screenWidth / 2 + numberImage.getWidth() / 2, this.screenHeight / 2 - 20 + 5 - 2, 16 | 1);

			g.drawImage(hudIcons[3], this.screenWidth / 2 - 20 - 5, this.screenHeight / 2 + 20 + 5, 16 | 1);
			g.drawString("" + leadCount, this.screenWidth / 2 + numberImage.getWidth() / 2, this.screenHeight / 2 + 20 + 5 - 2, 16 | 1);
		} else {
			drawTitleFrame(g, this.screenWidth / 2 - 45 - 20, 20 - 10, 9);
			g.setColor(16709044);
			g.drawString("财富统计", this.screenWidth / 2, 30 - 12, 16 | 1);

			g.drawImage(characterIcons[0], 20, this.screenHeight / 5 * 1, 0);
			// coinAmount, myCenter and handCardC must be valid indexes into characterIcons and
			// opponentNames.
			g.drawImage(characterIcons[coinAmount], 20, this.screenHeight / 5 * 2, 0);
			g.drawImage(characterIcons[myCenter], 20, this.screenHeight / 5 * 3, 0);
			g.drawImage(characterIcons[handCardC], 20, this.screenHeight / 5 * 4, 0);

			g.drawImage(hudIcons[2], this.screenWidth / 2 - 20 - 5, this.screenHeight / 5 - 5, 16 | 1);
			g.drawImage(hudIcons[3], this.screenWidth / 2 + 20 + 10 + 5, this.screenHeight / 5 - 5, 16 | 1);

			for (int i = 0; i < 4; i++) {
				// On a 320 px high screen, row i sits at y = 82 + 64i. The two columns are at x =
				// 95 and x = 155.
				g.drawString(getThousands(this.handScores[i]) + "", this.screenWidth / 2 - 20 - 5, this.screenHeight / 5 - 5 + 20 + i * this.screenHeight / 5 + 3, 16 | 1);

				g.drawString((this.handScores[i] - getThousands(this.handScores[i]) * 1000) + "", this.screenWidth / 2 + 20 + 10 + 5, this.screenHeight / 5 - 5 + 20 + i * this.screenHeight / 5 + 3, 16 | 1);
			}
		}
		// The fill hides the statistics drawn above, leaving only the sliding banner.
		if (isBonus) {
			this.bannerOffset += 10;
			g.setColor(4007191);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			g.drawImage(pcImage, this.screenWidth / 2, 0 - pcImage.getHeight() + bannerOffset, 16 | 1);
			// The offset grows 10 px per paint and is capped, after drawing, at screenHeight / 2 +
			// 30 (190 on 320 px). It is never reset here.
			if (bannerOffset > this.screenHeight / 2 + 30) {
				bannerOffset = this.screenHeight / 2 + 30;
			}
		}
	}

	/** 三家对手的头像、姓名与各自的面子。 */
	private void drawSeatColumns(Graphics g) {
		frameFont = Font.getFont(0, 0, 8);
		g.setFont(frameFont);
		g.drawImage(characterIcons[coinAmount], this.screenWidth / 3 / 2, 5, 16 | 1);
		g.drawImage(characterIcons[myCenter], this.screenWidth / 2, 5, 16 | 1);
		g.drawImage(characterIcons[handCardC], (this.screenWidth + this.screenWidth / 3 * 2) / 2, 5, 16 | 1);
		g.setColor(16444556);
		g.drawString(opponentNames[coinAmount], this.screenWidth / 3 / 2, 55, 16 | 1);
		g.drawString(opponentNames[myCenter], this.screenWidth / 2, 55, 16 | 1);
		g.drawString(opponentNames[handCardC], (this.screenWidth + this.screenWidth / 3 * 2) / 2, 55, 16 | 1);

		Vector vector = null;
		Vector result = new Vector();
		Vector vector2 = null;
		int inputNumber = 0;

		// Index 0 is the player's own meld list, used by drawAnimation. Indexes 1 to 3 are the
		// three opponents, drawn in separate bands at 16, 95 and 176.
		Vector melds = HandChecker.melds[1];
		inputNumber = melds.size();
		for (int i = inputNumber - 1; i >= 0; i--) {
			vector = (Vector)melds.elementAt(i);
			int getMeldKind = 2;
			while (getMeldKind >= 0) {
				result = vector;
				Tile result3;
				// Painting clears isDora on every tile it touches, so a tile loses the flag after
				// its first paint here.
				if ((result3 = (Tile)result.elementAt(getMeldKind)).isDora) {
					result3.isDora = false;
				}
				boolean result2 = result3.isLocked;
				// i * 3 % 3 is always 0, so only getMeldKind moves this coordinate. y is passed in
				// the slot that drawCardRow fills with x.
				int y = 16 + (i * 3 % 3 + getMeldKind) * 15;
				int x = 80 + i * 24;
				// Sizes 3 and 6 draw three face-up cells. Size 4 draws three tiles and repeats
				// index 1 two pixels higher as the fourth. Locked tiles show a back instead. Sizes
				// of the form 3k+2 draw nothing. Every meld must hold at least three tiles, or
				// elementAt(2) throws.
				if (result.size() % 3 == 0) {
					drawImageRegion(g, cardBackgrounds[1], y, x, 15, 23, 0, 0);
					drawImageCell(g, cardImage, y + 2, x + 2, 12, 14, result3.index * 12);
				} else if (result.size() % 3 == 1) {
					if (result2) {
						drawImageRegion(g, cardBackgrounds[this.animFrame2], y, x, 16, 25, 0, 23);
					} else {
						drawTile(g, result3, y, x, false, 1);
					}
					if (getMeldKind == 1) {
						drawTile(g, result3, y, x - 2, false, 1);
					}
				}
				getMeldKind--;
			}
		}
		Vector melds2 = HandChecker.melds[2];
		inputNumber = melds2.size();
		for (int i = inputNumber - 1; i >= 0; i--) {
			vector2 = (Vector)melds2.elementAt(i);
			int getMeldKind = 2;
			while (getMeldKind >= 0) {
				result = vector2;
				Tile result4;
				if ((result4 = (Tile)result.elementAt(getMeldKind)).isDora) {
					result4.isDora = false;
				}
				boolean result5 = result4.isLocked;
				int y = 95 + (i * 3 % 3 + getMeldKind) * 15;
				int x = 80 + i * 24;
				if (result.size() % 3 == 0) {
					drawImageRegion(g, cardBackgrounds[1], y, x, 15, 23, 0, 0);
					drawImageCell(g, cardImage, y + 2, x + 2, 12, 14, result4.index * 12);
				} else if (result.size() % 3 == 1) {
					if (result5) {
						drawImageRegion(g, cardBackgrounds[this.animFrame2], y, x, 16, 25, 0, 23);
					} else {
						drawTile(g, result4, y, x, false, 1);
					}
					if (getMeldKind == 1) {
						drawTile(g, result4, y, x - 2, false, 1);
					}
				}
				getMeldKind--;
			}
		}
		Vector melds3 = HandChecker.melds[3];
		inputNumber = melds3.size();
		for (int i = inputNumber - 1; i >= 0; i--) {
			vector = (Vector)melds3.elementAt(i);
			int getMeldKind = 2;
			while (getMeldKind >= 0) {
				result = vector;
				Tile result6;
				if ((result6 = (Tile)result.elementAt(getMeldKind)).isDora) {
					result6.isDora = false;
				}
				boolean result2 = result6.isLocked;
				int y = 176 + (i * 3 % 3 + getMeldKind) * 15;
				int x = 80 + i * 24;
				if (result.size() % 3 == 0) {
					drawImageRegion(g, cardBackgrounds[1], y, x, 15, 23, 0, 0);
					drawImageCell(g, cardImage, y + 2, x + 2, 12, 14, result6.index * 12);
				} else if (result.size() % 3 == 1) {
					if (result2) {
						drawImageRegion(g, cardBackgrounds[this.animFrame2], y, x, 16, 25, 0, 23);
					} else {
						drawTile(g, result6, y, x, false, 1);
					}
					if (getMeldKind == 1) {
						drawTile(g, result6, y, x - 2, false, 1);
					}
				}
				getMeldKind--;
			}
		}
	}

	private void drawCardRow(Graphics g) {
		for (int i = 0; i < this.audioController.fiveCards.size(); i++) {
			Tile tile = (Tile)this.audioController.fiveCards.elementAt(i);
			// Nine tiles per row, 17 px apart, with rows 23 px apart. Tile 10 lands at (27, 33).
			int x = 10 + i % 9 * 17;
			int y = 10 + i / 9 * 23;
			drawImageRegion(g, cardBackgrounds[this.animFrame2], x, y, 15, 23, 0, 0);
			drawImageCell(g, cardImage, x + 2, y + 2, 12, 14, tile.index * 12);
		}
	}

	private void drawAnimation(Graphics g) {
		// The step advances once per paint. Past 21 it wraps to 0 before drawing, so the wrapping
		// paint shows step 0 once more and ends the animation.
		this.animStep2 += 1;
		if (this.animStep2 > 21) {
			this.animStep2 = 0;
			this.animating = false;
			introShown = false;
		}
		// Tiles are sorted only at step 20, so steps 0 to 19 deal them in draw order.
		if (this.animStep2 == 20) {
			HandBase.sortTiles(this.audioController.tiles);
		}
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		g.drawImage(buttonBarImage, 1, this.screenHeight, 32 | 4);
		drawImageMirrored(g, buttonBarImage, this.screenWidth - 1, this.screenHeight, 40);
		drawTable(g);
		// Draws animSpeed copies stacked leftward from x = 153. The count falls to 0 on the final
		// deal step.
		for (int i = 0; i < this.animSpeed; i++) {
			g.drawImage(dealImage, 153 - i * dealImage.getHeight(), 197, 0);
		}
		if (this.animStep2 < 20) {
			try {
				int tileCount = this.audioController.tiles.size();
				// cardFrame can reach 14 while tiles holds fewer. The out-of-range elementAt then
				// throws a RuntimeException, which is caught below, so the row simply stops after
				// the last real tile.
				for (int i = 0; i < cardFrame; i++) {
					Tile tile = (Tile)this.audioController.tiles.elementAt(i);
					int x = 0;
					int y = 0;
					y = this.screenHeight - 40;
					// Shift binds looser than addition, so this is (i + exposed melds * 3) * 16.
					// Each exposed meld reserves three 16 px slots. With one meld, tile 0 lands at
					// x = 48.
					x = i + HandChecker.melds[0].size() * 3 << 4;
					// A hand of size 3k+2 holds an extra tile. That last tile is drawn apart at
					// screenWidth - 26 (214 on a 240 px screen).
					if (tileCount % 3 == 2 && i + 1 == tileCount) {
						x = this.screenWidth - 15 - 11;
						y = this.screenHeight - 40;
					}
					// animFrame2 starts at 1, so this reads cardBackgrounds[0]. Lowering it below
					// 1 would index -1.
					drawImageRegion(g, cardBackgrounds[this.animFrame2 - 1], x, y, 16, 25, 0, 0);
					drawImageCell(g, cardImage, x + 2, y + 9, 12, 14, tile.index * 12);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (this.animStep2 < 20) {
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			// maxCardCount and cardCount count down from 13, so a smaller value shows more tiles.
			// bottomCount counts up from 0.
			for (int i = maxCardCount; i < 13; i++) {
				drawImageMirrored(g, emojiImages[i], rightPositions[i][0], rightPositions[i][1], 0);
			}
			for (int i = cardCount; i < 13; i++) {
				// The clip's right edge is 62 + 9(i + 1) and the sprite starts at 62 + 9i. Each
				// copy therefore shows only its leftmost 9 px.
				g.setClip(62, 160, 9 * (i + 1), 13);
				g.drawImage(cardSprite, 62 + i * 9, 160, 0);
			}
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			for (int i = 0; i < bottomCount; i++) {
				g.drawImage(emojiImages[i], leftPositions[i][0], leftPositions[i][1], 0);
			}
		} else if (this.animStep2 < 22) {
			// Mode 1 is the only mode that ends with cardFrame 14, so it alone draws the extra
			// tile at the right.
			if (Mi.mode == 1) {
				for (int i = 0; i < 13; i++) {
					// The image is drawn 23 px above the clip top, so only its second 23 px row
					// shows, one 15 px cell per tile.
					g.setClip(0, this.screenHeight - 40, 15 * (i + 1), 23);
					g.drawImage(cardBackgrounds[1], i * 15, this.screenHeight - 40 - 23, 0);
				}

				g.setClip(this.screenWidth - 15 - 11, this.screenHeight - 40, 15, 23);
				g.drawImage(cardBackgrounds[1], this.screenWidth - 15 - 11, this.screenHeight - 40 - 23, 0);
			} else {
				for (int i = 0; i < 13; i++) {
					g.setClip(0, this.screenHeight - 40, 15 * (i + 1), 23);
					g.drawImage(cardBackgrounds[1], i * 15, this.screenHeight - 40 - 23, 0);
				}
			}
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			for (int i = 0; i < 13; i++) {
				drawImageMirrored(g, effectImages[i], bottomPositions[i][0], bottomPositions[i][1], 0);
			}
			for (int i = 0; i < 13; i++) {
				g.setClip(68, 162, 9 * (i + 1), 13);
				g.drawImage(cardSprite, 68 + i * 9, 162, 0);
			}
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			for (int i = 0; i < 13; i++) {
				g.drawImage(effectImages[i], leftPileCoords[i][0], leftPileCoords[i][1], 0);
			}
		}
		// 发牌动画的进度：按庄家位置轮流推进各家的牌数
		switch (Mi.mode) {
			// Each step hands one seat four tiles, with one tile each in the last round. The mode
			// decides which seat starts. These statics are not restored to their starting values
			// anywhere in this class.
			case 1:
				if (this.animStep2 < 4) {
					cardFrame = 4;
					this.animSpeed = 3;
				} else if (this.animStep2 < 5) {
					maxCardCount = 9;
					this.animSpeed = 2;
				} else if (this.animStep2 < 6) {
					cardCount = 9;
					this.animSpeed = 1;
				} else if (this.animStep2 < 7) {
					bottomCount = 4;
					this.animSpeed = 4;
				} else if (this.animStep2 < 8) {
					cardFrame = 8;
					this.animSpeed = 3;
				} else if (this.animStep2 < 9) {
					maxCardCount = 5;
					this.animSpeed = 2;
				} else if (this.animStep2 < 10) {
					cardCount = 5;
					this.animSpeed = 1;
				} else if (this.animStep2 < 11) {
					bottomCount = 8;
					this.animSpeed = 4;
				} else if (this.animStep2 < 12) {
					cardFrame = 12;
					this.animSpeed = 3;
				} else if (this.animStep2 < 13) {
					maxCardCount = 1;
					this.animSpeed = 2;
				} else if (this.animStep2 < 14) {
					cardCount = 1;
					this.animSpeed = 1;
				} else if (this.animStep2 < 15) {
					bottomCount = 12;
					this.animSpeed = 1;
				} else if (this.animStep2 < 16) {
					cardFrame = 14;
					maxCardCount = 0;
					cardCount = 0;
					bottomCount = 13;
					this.animSpeed = 0;
				}
				break;
			case 2:
				if (this.animStep2 < 2) {
					bottomCount = 4;
					this.animSpeed = 3;
				} else if (this.animStep2 < 3) {
					cardFrame = 4;
					this.animSpeed = 2;
				} else if (this.animStep2 < 4) {
					maxCardCount = 9;
					this.animSpeed = 1;
				} else if (this.animStep2 < 5) {
					cardCount = 9;
					this.animSpeed = 4;
				} else if (this.animStep2 < 6) {
					bottomCount = 8;
					this.animSpeed = 3;
				} else if (this.animStep2 < 7) {
					cardFrame = 8;
					this.animSpeed = 2;
				} else if (this.animStep2 < 8) {
					maxCardCount = 5;
					this.animSpeed = 1;
				} else if (this.animStep2 < 9) {
					cardCount = 5;
					this.animSpeed = 4;
				} else if (this.animStep2 < 10) {
					bottomCount = 12;
					this.animSpeed = 3;
				} else if (this.animStep2 < 11) {
					cardFrame = 12;
					this.animSpeed = 2;
				} else if (this.animStep2 < 12) {
					maxCardCount = 1;
					this.animSpeed = 1;
				} else if (this.animStep2 < 13) {
					cardCount = 1;
					this.animSpeed = 1;
				} else if (this.animStep2 < 14) {
					cardFrame = 13;
					maxCardCount = 0;
					cardCount = 0;
					bottomCount = 13;
					this.animSpeed = 0;
				}
				break;
			case 3:
				if (this.animStep2 < 2) {
					cardCount = 9;
					this.animSpeed = 3;
				} else if (this.animStep2 < 3) {
					bottomCount = 4;
					this.animSpeed = 2;
				} else if (this.animStep2 < 4) {
					cardFrame = 4;
					this.animSpeed = 1;
				} else if (this.animStep2 < 5) {
					maxCardCount = 9;
					this.animSpeed = 4;
				} else if (this.animStep2 < 6) {
					cardCount = 5;
					this.animSpeed = 3;
				} else if (this.animStep2 < 7) {
					bottomCount = 8;
					this.animSpeed = 2;
				} else if (this.animStep2 < 8) {
					cardFrame = 8;
					this.animSpeed = 1;
				} else if (this.animStep2 < 9) {
					maxCardCount = 5;
					this.animSpeed = 4;
				} else if (this.animStep2 < 10) {
					cardCount = 1;
					this.animSpeed = 3;
				} else if (this.animStep2 < 11) {
					bottomCount = 12;
					this.animSpeed = 2;
				} else if (this.animStep2 < 12) {
					cardFrame = 12;
					this.animSpeed = 1;
				} else if (this.animStep2 < 13) {
					maxCardCount = 1;
					this.animSpeed = 1;
				} else if (this.animStep2 < 14) {
					cardFrame = 13;
					maxCardCount = 0;
					cardCount = 0;
					bottomCount = 13;
					this.animSpeed = 0;
				}
				break;
			case 4:
				if (this.animStep2 < 2) {
					maxCardCount = 9;
					this.animSpeed = 3;
				} else if (this.animStep2 < 3) {
					cardCount = 9;
					this.animSpeed = 2;
				} else if (this.animStep2 < 4) {
					bottomCount = 4;
					this.animSpeed = 1;
				} else if (this.animStep2 < 5) {
					cardFrame = 4;
					this.animSpeed = 4;
				} else if (this.animStep2 < 6) {
					maxCardCount = 5;
					this.animSpeed = 3;
				} else if (this.animStep2 < 7) {
					cardCount = 5;
					this.animSpeed = 2;
				} else if (this.animStep2 < 8) {
					bottomCount = 8;
					this.animSpeed = 1;
				} else if (this.animStep2 < 9) {
					cardFrame = 8;
					this.animSpeed = 4;
				} else if (this.animStep2 < 10) {
					maxCardCount = 1;
					this.animSpeed = 3;
				} else if (this.animStep2 < 11) {
					cardCount = 1;
					this.animSpeed = 2;
				} else if (this.animStep2 < 12) {
					bottomCount = 12;
					this.animSpeed = 1;
				} else if (this.animStep2 < 13) {
					cardFrame = 12;
					this.animSpeed = 1;
				} else if (this.animStep2 < 14) {
					cardFrame = 13;
					maxCardCount = 0;
					cardCount = 0;
					bottomCount = 13;
					this.animSpeed = 0;
				}
				break;
			// For any other mode, the counters keep whatever values they already hold.
			default:
				break;
		}
	}

	/**
	 * Only the per-hand fields are cleared. Animation counters, handScores and the statics are
	 * left as they are.
	 */
	public final void reset() {
		this.keyHeld2 = false;
		this.dealerIndex = 0;
		this.discardCount = 0;
		this.drawCount = 0;
		this.cursorX = 0;
		this.cursorY = 0;
		this.betChips = 0;
		this.bidAmount = 0;
		this.height = 0;
		this.doubleFlag = 0;
		this.menuFlag = 0;
		this.insuranceBet = 0;
		this.bet = 0;
		this.handCount = 0;
		this.busted = 0;
		this.band = 0;
	}

	public final void hideNotify() {
		// The frameDelay != 110 guard keeps a second call from saving 110 over the real delay.
		if (!hudHidden && this.frameDelay != 110) {
			savedFrameDelay = this.frameDelay;
			savedSoundFlag = fastMode;
			this.frameDelay = 110;
			fastMode = false;
		}
	}
}
