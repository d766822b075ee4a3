/*
 * Holds the shared state of a 240 by 320 tile-based game canvas and draws its overlays. The camera
 * follows either a fixed point set by setCameraTarget or a Sprite. Each updateCamera call moves it
 * a few pixels toward the target and keeps it inside the map's pixel size; tile bounds come from
 * shifting pixel coordinates right by 4, so tiles are 16 pixels. drawDialog and handleDialogKey
 * share the page index, lines per page and reveal widths: drawing widens the visible part of the
 * first two lines until the page is revealed, and only then does a confirm key turn the page or
 * close the dialog. createNpc builds sprites from a type table, places them on tiles and appends
 * them to the object list.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Most fields are static, so the static helpers can reach camera, map and text state without an
 * instance.
 */
public abstract class GameConfig extends Canvas implements Runnable {
	public static boolean paused;
	public int mapIndex;
	public static Font font;
	/**
	 * These are blank finals, so the language requires them to be assigned exactly once in a
	 * static initializer.
	 */
	public static final int CHAR_WIDTH;
	/**
	 * Used as the vertical step between text lines in the tutorial window, the menu panel and the
	 * dialog panel.
	 */
	public static final int LINE_HEIGHT;// 文字行高
	public int scrollX;
	public int scrollY;
	public int dragStartY;
	public boolean isPaused;
	private boolean initialized;
	public int cursor;
	public static int gameState;
	public static int frameCounter;
	public static int[][] tileMap;
	public static int currentLevel;
	public static int[] flagValues;
	public static int[] bets;
	public int frameCount;
	private Image backBuffer;
	private byte direction;
	/**
	 * Zero means no option is waiting. Together with cursor it forms the two-press confirmation in
	 * pressOption.
	 */
	private int pendingAction;

	private static int defaultSpriteX;// 默认的精灵宽度
	private static int defaultSpriteY;// 默认的精灵高度
	public static int cameraX;// 相机左上角x坐标
	public static int cameraY;// 相机左上角y坐标
	/**
	 * 地图总大小,像素计
	 */
	private static int mapPixelW;// 地图像素宽度
	private static int mapPixelH;// 地图像素高度
	/**
	 * Visible area in 16-pixel tile units. It is recomputed only when setCameraTarget snaps the
	 * camera.
	 */
	private static int clipX1;
	private static int clipY1;
	private static int clipX2;
	private static int clipY2;
	private static int cameraTargetX;// 相机追踪的目标点x坐标
	private int cameraTargetY;
	/**
	 * When zero and a sprite is being followed, updateCamera replaces it with 4.
	 */
	private int cameraStepX;// 每帧移动的像素数
	private int cameraStepY;
	/**
	 * When non-null, its position overwrites cameraTargetX and cameraTargetY on every updateCamera
	 * call; setCameraTarget clears it to follow a fixed point.
	 */
	private Sprite cameraTarget;// 相机追踪这个对象
	/**
	 * While true, updateCamera calls removeStateFour once the camera rests on both axes, then
	 * flips this to false so the call happens only once.
	 */
	private boolean cameraSnapped;
	private byte dirX;
	private byte dirY;
	/**
	 * When set, the horizontal camera range comes from columnCount and rowCount, in tiles, instead
	 * of from the map pixel width.
	 */
	private boolean boundsClamp;
	public static String[] dialogTexts;
	public static int tutorialStep;
	public int textScrollY;
	private int dialogLineCount;
	private int animTick2;
	private int animOffset;
	private static Image lightImage;
	private static String[] menuLines;
	/**
	 * pageIndex * maxLines is the dialogMenu index of the first line on the current page.
	 */
	private int pageIndex;// 页索引
	private int maxLines;// 每页行数
	private String sourceName;
	private ObjectList dialogMenu;
	public boolean dialogActive;
	private int test;// 对话文字颜色
	/**
	 * Both widths grow by 30 per drawDialog call up to 240, and handleDialogKey resets them to 0
	 * on every page change.
	 */
	private int iconWidth1;// 第一行文字已显示的宽度
	private int iconWidth2;// 第二行文字已显示的宽度
	private boolean pageRevealed;// 当前页文字已完全显示
	/**
	 * drawDialog stores the index of the last line drawn on the page here. A value above 0 means
	 * the page has a second line to reveal.
	 */
	private int backPressCount;
	private Sprite dialogTarget;
	private String dialogName;
	private static Image borderTile;
	private static Image iconImage;
	private ObjectList newObjects;
	private int nextListId;
	private static int prevSceneIndex;
	static int x;
	private Control[] controls;
	VolumeControl volumeControl;
	public static int y;
	private static char[] charBuffer;
	private int npcCount;
	private int columnCount;
	private int rowCount;
	public int extraState;
	public int extraState2;

	/**
	 * 是否存在存档记录
	 */
	public static boolean checkSaveFile(int index) {
		// openRecordStore with false does not create the store and throws when it is absent; the
		// catch turns that into false. A store that exists but is empty also gives false.
		try {
			RecordStore recordStore;
			if ((recordStore = RecordStore.openRecordStore("save", false)).getNumRecords() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The first press stores the option as pending. A second press of the same option while cursor
	 * is 0 commits it to cursor. Once something is committed, a press of a different option only
	 * becomes pending, and the next press then clears everything. Example: 3, 3 sets cursor 3;
	 * then 5 makes 5 pending, and the next press clears the selection.
	 */
	public final void pressOption(int optionId) {
		if (pendingAction == 0) {
			pendingAction = optionId;
			direction = 0;
			return;
		}
		// The int-valued & works as a non-short-circuit AND of the 0/1 conditions.
		if (((cursor == 0 ? 1 : 0) & (pendingAction == optionId ? 1 : 0)) != 0) {
			pendingAction = 0;
			cursor = optionId;
			return;
		}
		// While cursor is 0 and a different option is pending, neither branch applies, so the old
		// pending option stays.
		if (((cursor != 0 ? 1 : 0) & (pendingAction != 0 ? 1 : 0) & (pendingAction != cursor ? 1 : 0)) != 0) {
			clearSelection();
		}
	}

	/**
	 * 取消选中的选项
	 */
	public final void clearSelection() {
		pendingAction = 0;
		direction = 0;
		cursor = 0;
	}

	/**
	 * 设置相机追踪的目标点
	 * @param x 目标点x轴像素坐标
	 * @param y 目标点y轴像素坐标
	 * @param stepX 每次移动的像素数
	 * @param stepY
	 * @param snapToTarget 是否立即改变相机坐标
	 */
	private void setCameraTarget(int x, int y, int stepX, int stepY, boolean snapToTarget) {
		// Clearing the followed sprite stops updateCamera from replacing the fixed point with a
		// sprite position.
		cameraTarget = null;
		cameraTargetX = x;
		cameraTargetY = y;
		cameraStepX = stepX;
		cameraStepY = stepY;
		dirX = 0;
		dirY = 0;
		if (snapToTarget) {
			cameraX = cameraTargetX - 120;// 目标点位于屏幕中央
			cameraY = cameraTargetY - 160;
			// Clamping is turned off during the snap so the full map width bounds x; the caller's
			// setting is restored at the end.
			boolean origBoundsClamp = boundsClamp;
			boundsClamp = false;
			// Applies one step and the map limits. On a map smaller than the screen the upper
			// limit is negative, which is why the coordinates are clamped to 0 again afterwards.
			this.updateCamera();
			if (cameraX < 0) {
				cameraX = 0;
			}
			if (cameraY < 0) {
				cameraY = 0;
			}
			clipX1 = cameraX >> 4;// 右移4位等于除以16
			clipY1 = cameraY >> 4;
			// Addition binds tighter than the shift, so this is (cameraX + 240) / 16. Example:
			// cameraX 100 gives clipX1 6 and clipX2 21.
			clipX2 = cameraX + 240 >> 4;
			clipY2 = cameraY + 320 >> 4;
			markDirtyTiles(clipX1, clipY1, clipX2, clipY2);
			boundsClamp = origBoundsClamp;
		}
	}

	/**
	 * 相机逐步移向目标点，并限制在地图范围内
	 */
	public final void updateCamera() {
		// A followed sprite refreshes the target every call. A zero vertical step defaults to 4
		// when prevSceneIndex is nonzero, otherwise to 6.
		if (cameraTarget != null) {
			cameraTargetX = cameraTarget.x;
			cameraTargetY = cameraTarget.y;
			if (cameraStepY == 0) {
				if (prevSceneIndex != 0) {
					cameraStepY = 4;
				} else {
					cameraStepY = 6;
				}
			}
			if (cameraStepX == 0) {
				cameraStepX = 4;
			}
		}
		boolean flag = false, flag1 = false;
		// The camera moves right only when it is more than one step short of centring, so it
		// settles without oscillating. Example: step 4, target x 300: 170 moves to 174 and then to
		// 178, and any value from 176 to 180 counts as arrived.
		if (cameraX < cameraTargetX - (120 + cameraStepX)) {
			cameraX += cameraStepX;
		} else if (cameraX > cameraTargetX - 120) {
			cameraX -= cameraStepX;
		} else {
			dirX = 0;
			flag = true;
		}
		if (cameraY < cameraTargetY - (160 + cameraStepY)) {
			cameraY += cameraStepY;
		} else if (cameraY > cameraTargetY - 160) {
			cameraY -= cameraStepY;
		} else {
			dirY = 0;
			flag1 = true;
		}
		// k and l are the minimum and maximum camera x, and i1 is the maximum camera y.
		int k = 0;
		int l = mapPixelW - 240;
		int i1 = mapPixelH - 320;
		if (boundsClamp) {
			// Example: columnCount 2 and rowCount 30 limit x to the range 32 to 240.
			k = columnCount << 4;
			l = (rowCount << 4) - 240;
		}
		// Hitting a limit also counts as arrived, so a target near the map edge still completes
		// the camera move.
		if (cameraX <= k) {
			cameraX = k;
			dirX = 0;
			flag = true;
		}
		if (cameraX >= l) {
			cameraX = l;
			dirX = 0;
			flag = true;
		}
		if (cameraY <= 0) {
			cameraY = 0;
			dirY = 0;
			flag1 = true;
		}
		if (cameraY >= i1) {
			cameraY = i1;
			dirY = 0;
			flag1 = true;
		}
		// Arrival needs both axes to settle in the same call.
		if (flag && flag1 && cameraSnapped) {
			removeStateFour();
			cameraSnapped = !cameraSnapped;
		}
	}

	/**
	 * 绘制任务说明窗口，前两步为窗口展开动画
	 */
	public final void drawTutorial(Graphics g) {
		// The first two calls draw small, growing frames and advance the step. Step 2 redraws the
		// full window on every call and never advances by itself.
		switch (tutorialStep) {
			case 0 :
				drawFrame(g, 110, 150, 20, 20, false);
				tutorialStep++;
				return;
			case 1 :
				drawFrame(g, 100, 130, 40, 60, false);
				tutorialStep++;
				textScrollY = 0;//绘制前重置y轴偏移
				return;
			case 2 :
				drawFrame(g, 48, 50, 137, 170, true);
				// Clips to the frame interior inside its 4-pixel border, so text shifted by
				// textScrollY cannot spill outside the window.
				g.setClip(48 + 4, 50 + 4, 137 - 8, 170 - 8);
				drawOutlinedText(g, "\u4efb\u52a1\u8bf4\u660e:", 48 + 5, 50 + 5 + textScrollY, 0, 0, 16755751);
				// The returned line count positions the second heading, which goes one header line
				// plus dialogLineCount lines below the top.
				dialogLineCount = drawWrappedText(dialogTexts[1], 48 + 5, (50 + 5 + LINE_HEIGHT + textScrollY), 0, g, 16777215, 130, '^');
				drawOutlinedText(g, "\u4efb\u52a1\u63d0\u793a:", 48 + 5, 50 + 5 + (1 + dialogLineCount) * LINE_HEIGHT + textScrollY, 0, 0, 16755751);
				drawWrappedText(dialogTexts[2], 48 + 5, (50 + 5 + LINE_HEIGHT + (1 + dialogLineCount) * LINE_HEIGHT + textScrollY), 0, g, 16777215, 130, '^');
				// The full-screen clip is restored before the prompt and title, which are drawn
				// outside the frame.
				g.setClip(0, 0, 240, 320);
				drawOutlinedText(g, "\u63090\u952e\u786e\u8ba4", 240 / 2, 320 - 100, 17, 0, 8278783);
				g.setColor(16771001);
				// The title is centred above the frame, one line above its top edge at y 50.
				drawOutlinedText(g, dialogTexts[0], 120, 50 - LINE_HEIGHT, 17, 0, 16771001);
				break;
			default :
				break;
		}
	}

	/**
	 * 绘制描边文字：先用描边色在四周各偏移1像素绘制，再用文字色绘制中间
	 * @param g
	 * @param text
	 * @param x
	 * @param y
	 * @param anchor
	 * @param outlineColor 描边颜色
	 * @param color 文字颜色
	 */
	public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int color) {
		// After the call the colour stays set to color, and later fills and lines use it.
		g.setColor(outlineColor);
		g.drawString(text, x + 1, y + 0, anchor);
		g.drawString(text, x - 1, y + 0, anchor);
		g.drawString(text, x + 0, y + 1, anchor);
		g.drawString(text, x + 0, y - 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * 绘制带边框的区域图形，主要用于文字显示（背景与文字）
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param hasShadow 是否绘制附加的装饰图片
	 */
	private void drawFrame(Graphics g, int x, int y, int width, int height, boolean hasShadow) {
		// Fills the box, then draws five nested rectangles each inset by one pixel. drawRect
		// covers width + 1 pixels, so the right and bottom corner images sit at x + width + 1.
		g.setColor(4007191);
		g.fillRect(x, y, width, height);
		g.setColor(3808265);
		g.drawRect(x, y, width, height);
		g.setColor(3020038);
		g.drawRect(x + 1, y + 1, width - 2, height - 2);
		g.setColor(12218657);
		g.drawRect(x + 2, y + 2, width - 4, height - 4);
		g.setColor(6767110);
		g.drawRect(x + 3, y + 3, width - 6, height - 6);
		g.setColor(3414794);
		g.drawRect(x + 4, y + 4, width - 8, height - 8);

		// 四个角的装饰
		g.drawImage((Image) loadResource(23), x, y, 0);
		drawMirrored(g, (Image) loadResource(23), x + width + 1, y, 24);
		drawImageFlipped(g, (Image) loadResource(23), x, y + height + 1, 36);
		drawRotated(g, (Image) loadResource(23), x + width + 1, y + height + 1, 40);
		if (hasShadow) {
			g.drawImage((Image) loadResource(22), (x + width - 4), (y + height - 4), 40);
			Image shadowImage = (Image) loadResource(21);
			// Resource 21 is placed so its bottom edge touches the top of the frame.
			g.drawImage(shadowImage, x, y - ((Image) loadResource(21)).getHeight(), 0);
		}
	}

	/**
	 * 绘制全屏背景与边框
	 */
	public final void drawBackground(Graphics g, int text, int screenId, int selectedCount, int selectedItem) {
		// Fills the whole 240 by 320 screen, then draws border lines one pixel in from each edge
		// before the four corner tiles.
		g.setColor(4007191);
		g.fillRect(0, 0, 240, 320);

		g.setColor(8276018);
		g.drawLine(0, 1, 240, 1);
		g.drawLine(0, 318, 240, 318);
		g.drawLine(1, 0, 1, 318);
		g.drawLine(238, 0, 238, 318);

		g.drawImage(borderTile, 0, 0, 0);
		drawMirrored(g, borderTile, 240, 0, 24);
		drawRotated(g, borderTile, 240, 320 - borderTile.getHeight(), 24);
		drawImageFlipped(g, borderTile, 0, 319 - borderTile.getHeight(), 0);
	}

	/**
	 * 绘制上下浮动的图标，图片横向分为4帧，direction选择其中一帧
	 * @param g
	 * @param direction
	 * @param x
	 * @param y
	 */
	public final void drawWalker(Graphics g, int direction, int x, int y) {
		// lightImage holds four equal frames side by side. The clip opens a one-frame window at x,
		// and the image is shifted left by 3 - direction frames. Example: width 64 and direction 1
		// shift by 32, which shows the third frame.
		animTick2++;
		switch (direction) {
			case 0 :
				// animTick2 % 10 gives five calls of moving down and five of moving up. animOffset
				// therefore bobs within about five pixels and keeps that value between calls.
				if (animTick2 % 10 > 4) {
					animOffset++;
				} else {
					animOffset--;
				}
				g.setClip(x, y + animOffset, lightImage.getWidth() >> 2, lightImage.getHeight());
				g.drawImage(lightImage, x - (lightImage.getWidth() >> 2) * 3, y + animOffset, 0);
				break;
			case 1 :
				if (animTick2 % 10 > 4) {
					animOffset++;
				} else {
					animOffset--;
				}
				g.setClip(x, y + animOffset, lightImage.getWidth() >> 2, lightImage.getHeight());
				g.drawImage(lightImage, x - (lightImage.getWidth() >> 2 << 1), y + animOffset, 0);
				break;
			case 2 :
				if (animTick2 % 10 > 4) {
					animOffset++;
				} else {
					animOffset--;
				}
				g.setClip(x, y + animOffset, lightImage.getWidth() >> 2, lightImage.getHeight());
				g.drawImage(lightImage, x - (lightImage.getWidth() >> 2), y + animOffset, 0);
				break;
			case 3 :
				if (animTick2 % 10 > 4) {
					animOffset++;
				} else {
					animOffset--;
				}
				g.setClip(x, y + animOffset, lightImage.getWidth() >> 2, lightImage.getHeight());
				g.drawImage(lightImage, x, y + animOffset, 0);
				break;
			default :
				break;
		}
		// The clip is restored so later drawing is not limited to the frame window.
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * 在面板中居中绘制菜单文字
	 */
	public final void drawMenuLines(Graphics g) {
		// The panel height is LINE_HEIGHT per line, but the lines are spaced by the height of a
		// small proportional plain font. Anchor 17 is TOP|HCENTER, so each line is centred on x
		// 120.
		drawPanel(g, 0, 60, 240, LINE_HEIGHT * menuLines.length);
		g.setColor(16777215);
		for (int i = 0; i < menuLines.length; i++)
			g.drawString(menuLines[i], 120, 60 + i * Font.getFont(64, 0, 8).getHeight(), 17);

	}

	/**
	 * 绘制对话框：说话人头像、底部面板与逐行展开的对话文字
	 * @param g
	 * @param posX
	 * @param posY 对话文字的起始y坐标
	 */
	public final void drawDialog(Graphics g, int posX, int posY) {
		if (!dialogActive)
			return;
		// These comparisons check references, so a literal here suppresses the portrait only when
		// dialogName is that same String object. The portrait is also skipped when sourceName or
		// dialogTarget is null.
		if (sourceName != null && dialogTarget != null && dialogName != "\u4e5e\u4e10" && dialogName != "\u638c\u67dc\u7684"
				&& dialogName != "\u4f19\u8ba1" && dialogName != "\u4e66\u7ae5" && dialogName != "\u8def\u4eba\u7532"
				&& dialogName != "\u6f14\u5458\u7532" && dialogName != "\u6f14\u5458\u4e59" && dialogName != "\u6f14\u5458\u4e19"
				&& dialogName != "\u5e97\u5c0f\u4e8c" && dialogName != "\u5bb6\u4e01" && dialogName != "\u96c0\u5723\u53bf\u6751\u6c11"
				&& dialogName != "\u5bb6\u4e011" && dialogName != "\u638c\u67dc" && dialogName != "\u8377\u5b98"
				&& dialogName != "\u96c0\u5723\u53bf\u59d1\u5a18" && dialogName != "\u96c0\u5723\u53bf\u516c\u5b50") {
			// The sprite is centred on x 230, and bit 0 of movement is passed as the sixth
			// argument.
			drawSprite(g, dialogTarget, 230 - (dialogTarget.width >> 1), 258, false, (dialogTarget.movement & 1) != 0, false);
			// The speaker's animation advances only while the sprite is marked on screen.
			if (dialogTarget.onScreen) {
				updateAnimation(dialogTarget, 0, dialogTarget.movement, true);
			}
		}

		// 底部面板
		int panelY = 320 - iconImage.getHeight();
		g.setColor(4007191);
		g.fillRect(-1, panelY, 240, iconImage.getHeight() + 2);
		g.drawImage(iconImage, 240, panelY, 24);
		drawMirrored(g, iconImage, 0, panelY, 0);
		g.setColor(8276018);
		g.drawLine(0, panelY + 1, 240, panelY + 1);
		g.drawLine(0, panelY + iconImage.getHeight() - 2, 240, panelY + iconImage.getHeight() - 2);
		g.drawImage(borderTile, 0, panelY, 0);
		drawMirrored(g, borderTile, 240, panelY, 24);
		drawRotated(g, borderTile, 240, panelY + 2 + iconImage.getHeight() - borderTile.getHeight(), 24);
		drawImageFlipped(g, borderTile, 0, panelY + iconImage.getHeight() + 1 - borderTile.getHeight(), 0);

		if (dialogMenu != null) {
			int maxLines1 = dialogMenu.size();
			// All maxLines slots on the page are walked and indices past the list end are skipped,
			// so the last page can be partial.
			for (int i = 0; i < maxLines; i++) {
				int idx = pageIndex * maxLines + i;
				if (idx < maxLines1) {
					g.setColor(test);
					// 前两行文字逐渐展开显示
					if (iconWidth1 < 240 && i == 0) {
						g.setClip(0, posY, iconWidth1, LINE_HEIGHT);
					} else if (iconWidth2 < 240 && i == 1) {
						g.setClip(0, posY + LINE_HEIGHT, iconWidth2, LINE_HEIGHT);
					}
					backPressCount = i;
					drawAlignedText(g, (new StringBuffer()).append("").append(dialogMenu.get(idx)).toString(), 2, posY + LINE_HEIGHT * i, 0);
				}
			}
			g.setClip(0, 0, 240, 320);
			if (backPressCount > 0) {
				if (iconWidth1 < 240) {
					iconWidth1 += 30;
				} else if (iconWidth2 < 240) {
					iconWidth2 += 30;
				} else {
					pageRevealed = true;
				}
			} else if (iconWidth1 < 240) {
				iconWidth1 += 30;
			} else {
				pageRevealed = true;
			}
			// The speaker name sits one line above the dialog text.
			drawOutlinedText(g, ((new StringBuffer()).append(dialogName).append(" :").toString()), 2, posY - LINE_HEIGHT, 0, 4980562, 1912652);
		}
	}

	/**
	 * 确认键翻页，最后一页时关闭对话
	 * @return 对话已关闭或不存在时返回true
	 */
	public final boolean handleDialogKey(int keyCode) {
		if (dialogMenu == null)
			return true;
		// Only key code 53 (Canvas.KEY_NUM5) or 5 is handled, and only after the page is fully
		// revealed.
		if ((keyCode == 53 || keyCode == 5) && pageRevealed) {
			// The page count is the ceiling of size / maxLines, so maxLines must be positive.
			// Example: 5 lines with 2 per page make 3 pages, and a press on pageIndex 2 closes the
			// dialog.
			int remainder = dialogMenu.size() % maxLines;
			if (pageIndex + 1 >= (remainder == 0 ? 0 : 1) + dialogMenu.size() / maxLines) {
				iconWidth1 = 0;
				iconWidth2 = 0;
				pageRevealed = false;
				resetPageState();
				// With dialogMenu null, later calls return true at once and drawDialog skips the
				// text.
				dialogMenu = null;
				dialogActive = false;
				removeStateFour();
				return true;
			}
			iconWidth1 = 0;
			iconWidth2 = 0;
			pageIndex++;
			resetPageState();
			pageRevealed = false;
		}
		return false;
	}

	public static final boolean isNpcType(int index) {
		// True for type indices 0 to 19 inclusive.
		if (index >= 0 && index <= 19) {
			return true;
		}
		return false;
	}

	/**
	 * 按类型创建精灵对象并加入对象列表
	 * @param spriteId 精灵类型
	 * @param x 图块x坐标，999表示不设置
	 * @param y 图块y坐标，999表示不设置
	 * @param movement
	 * @param level 等级，小于1时按1计
	 * @param name
	 * @return
	 */
	private ObjectList createNpc(int spriteId, int x, int y, int movement, int level, String name) {
		// Types 0 to 34 get their size, hp and resource slots from the table; any other type takes
		// the default sprite size and no slots.
		Sprite sprite = new Sprite();
		sprite.index = (byte) spriteId;
		sprite.level = level < 1 ? 1 : level;
		switch (spriteId) {
			case 0 :
				sprite.name = "\u73a9\u5bb6";
				sprite.hp = 5;
				sprite.atk = 500000;
				sprite.width = 24;
				sprite.height = 51;
				sprite.slots = new int[]{0, 17, 1};
				break;
			case 1 :
				sprite.name = "\u4e5e\u4e10";
				sprite.width = 24;
				sprite.height = 60;
				sprite.hp = 0;
				sprite.slots = new int[]{2, 3};
				break;
			case 2 :
				sprite.hp = 0;
				sprite.width = 18;
				sprite.height = 32;
				sprite.slots = new int[]{4, 3};
				sprite.name = "\u5f53\u94fa\u8001\u677f";
				break;
			case 3 :
				sprite.width = 92;
				sprite.height = 140;
				sprite.hp = 5;
				sprite.slots = new int[]{4, 3};
				sprite.name = "\u68111\u53f7";
				break;
			case 4 :
				sprite.width = 88;
				sprite.height = 142;
				sprite.hp = 5;
				sprite.name = "\u68112\u53f7";
				sprite.slots = new int[]{4, 3};
				break;
			case 5 :
				sprite.width = 20;
				sprite.height = 52;
				sprite.hp = 0;
				sprite.name = "\u5e97\u5c0f\u4e8c";
				sprite.slots = new int[]{5, 6};
				break;
			case 6 :
				sprite.name = "\u5973\u8def\u4eba2";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.slots = new int[]{7, 8};
				break;
			// Types 7 to 10 share one set of values and get no name here.
			case 7 :
			case 8 :
			case 9 :
			case 10 :
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.slots = new int[]{60, 61};
				break;
			case 11 :
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 15;
				sprite.slots = new int[]{63, 64};
				break;
			case 12 :
				sprite.name = "\u7537\u8def\u4eba2";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.timer = 4;
				sprite.offsetX = 4;
				sprite.slots = new int[]{9, 10};
				break;
			case 13 :
				sprite.name = "\u695a\u5b9d\u513f";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.slots = new int[]{11, 12};
				break;
			case 14 :
				sprite.name = "\u9ec4\u6770\u4f26";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.slots = new int[]{15, 16};
				break;
			case 15 :
				sprite.name = "\u6c5f\u5b66\u53cb";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.slots = new int[]{13, 14};
				break;
			case 16 :
				sprite.name = "\u5bfc\u6f14";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.slots = new int[]{66, 67};
				break;
			case 17 :
				sprite.name = "\u8c2d\u5c0a";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{18, 19};
				break;
			case 18 :
				sprite.name = "\u90b1\u4ea6\u53ef";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{80, 81};
				break;
			case 19 :
				sprite.hp = 5;
				sprite.width = 17;
				sprite.height = 52;
				sprite.slots = new int[]{20, 3};
				sprite.name = "\u5bb6\u4e01";
				break;
			case 20 :
				sprite.name = "\u9676\u9759\u6587";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{84, 85};
				break;
			case 21 :
				sprite.name = "\u66fe\u5fd7\u73b2";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{88, 89};
				break;
			case 22 :
				sprite.name = "\u83dc\u519c";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{103, 104};
				break;
			case 23 :
				sprite.name = "\u516c\u5b50";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{105, 106};
				break;
			case 24 :
				sprite.name = "\u5987\u5973";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{107, 108};
				break;
			case 25 :
				sprite.name = "\u4e2b\u9b1f";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{109, 110};
				break;
			case 26 :
				sprite.name = "\u738b\u6b23\u5982";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{113, 114};
				break;
			case 27 :
				sprite.name = "\u5f20\u5fd7\u9896";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{117, 118};
				break;
			case 28 :
				sprite.name = "\u5468\u5efa\u56fd";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{121, 122};
				break;
			case 29 :
				sprite.name = "\u6c6a\u6db5\u5b87";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{125, 126};
				break;
			case 30 :
				sprite.name = "\u859b\u7ef4\u7ef4";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.slots = new int[]{129, 130};
				break;
			case 31 :
				sprite.name = "\u5973\u8def\u4eba";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.timer = 4;
				sprite.offsetX = 4;
				sprite.slots = new int[]{135, 136};
				break;
			case 32 :
				sprite.name = "\u7537\u8def\u4eba";
				sprite.hp = 5;
				sprite.atk = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.timer = 4;
				sprite.offsetX = 4;
				sprite.slots = new int[]{133, 134};
				break;
			case 33 :
				sprite.hp = 5;
				sprite.width = 18;
				sprite.height = 32;
				sprite.slots = new int[]{137, 3};
				sprite.name = "\u5f53\u94fa\u8001\u677f";
				break;
			case 34 :
				sprite.hp = 5;
				sprite.width = 18;
				sprite.height = 32;
				sprite.slots = new int[]{138, 3};
				sprite.name = "\u8001\u677f\u5a18";
				break;
			default :
				sprite.width = defaultSpriteX;
				sprite.height = defaultSpriteY;
				break;
		}
		//设置好这个sprite的图片与大小后，预先加载资源
		preloadResources(sprite.slots);
		// exp grows by level * 20, so level 3 adds 60. speedX and speedY are then copied from exp
		// and gold.
		sprite.exp += sprite.level * 20;
		sprite.speedX = sprite.exp;
		sprite.speedY = sprite.gold;
		// target takes the list id. nextListId goes up after each add, so ids are sequential per
		// created sprite.
		sprite.target = nextListId;
		setTilePosition(sprite, x, y);
		sprite.movement = movement;
		// The assignment happens even when name is null, which replaces any name set by the table.
		sprite.name = name;//传入的名称覆盖按类型设置的名称
		// Only types 1 to 19 raise npcCount; type 0 is excluded.
		if (isNpcType(sprite.index) && sprite.index != 0) {
			npcCount++;
		}
		newObjects.add(sprite);
		(new StringBuffer()).append("add ").append(spriteId).append(" listID= ").append(sprite.target).toString();
		nextListId++;
		return null;
	}

	/**
	 * 由图块坐标计算精灵的像素坐标
	 * @param sprite
	 * @param tileX
	 * @param tileY
	 */
	private void setTilePosition(Sprite sprite, int tileX, int tileY) {
		// A tile value of 999 leaves that axis unchanged. Each branch converts the full pair and
		// keeps one element.
		if (tileX != 999)
			sprite.x = tileToPixel(tileX, tileY)[0];
		if (tileY != 999) {//999代表不设置该坐标
			sprite.y = tileToPixel(tileX, tileY)[1];
		}
		// zPos copies y even when y was not changed, so it always matches the sprite's current y.
		sprite.zPos = sprite.y;
	}
}
