/*
 * A canvas base class for a tile-map game that loads scenes, draws them and runs their scripts.
 * loadScene resets per-scene state, reads the map layers from a scene data file, loads one tile
 * sheet per layer and makes the ring back buffer. drawMap redraws only the newly exposed tiles
 * into that buffer through markDirtyTiles, then copies the visible window out with drawTileBlock.
 * parseScript caches the bracketed sections of a text resource; runScript copies one of them into
 * scriptLines; runPendingScripts then runs one command per call while gameState2 is 3. Scroll
 * position, drawn bounds, the back buffer and the script caches are static and shared by all of
 * these.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.control.VolumeControl;

public abstract class GameConfig extends Canvas implements Runnable {

	public static boolean globalFlag;
	public int status;
	private static int[] intTable;
	public static Font font;
	public static final int SCREEN_W;
	public static final int SCREEN_H;
	public int cursorX;
	public int cursorY;
	public int cursorMode;
	public boolean isPaused;
	private boolean holding;
	public int selection;
	public static int tickCount;
	public static int tickLimit;
	public static int tickStep;
	public static int[][] valueTable;
	public static int totalCount;
	public static int maxCount;
	public static int[] primaryValues;
	public static int[] secondaryValues;
	public String currentSceneName;
	public static Sprite player;
	private byte loadStep;
	private Sprite targetSprite;
	private Image overlayImage;
	private Image frameImage;
	public GameMidlet midlet;
	private static int[] tilesPerRow;
	private static int tileWidth;
	private static int tileHeight;
	public static int scrollX;
	public static int scrollY;
	private static int mapWidth;
	private static int mapHeight;
	/**
	 * Tile column and row range already drawn into the back buffer; drawMap compares the visible
	 * range against these to find which columns or rows are new.
	 */
	private static int drawnLeft;
	private static int drawnTop;
	private static int drawnRight;
	private static int drawnBottom;
	public static Image backBuffer;
	private static Graphics backGraphics;
	/**
	 * drawMap wraps the scroll by these sizes, while markDirtyTiles places tiles at column x % 16
	 * and row y % 21 of 16 px each, so both describe the same ring of 256 by 336 pixels.
	 */
	private static int bufferW;
	private static int bufferH;
	private short[][] tileGrid;
	public Image[] tileImages;
	private int gridTileW;
	private int gridTileH;
	private static int animTick;
	private int blinkA;
	private int blinkB;
	private int blinkC;
	private Sprite cameraTarget;
	private boolean cameraSnapped;
	private byte dirX;
	private byte dirY;
	private boolean busy;
	private static Image iconImage;
	private static Image cursorImage;
	private ObjectList spriteList;
	private int menuIndex;
	private byte animIndex;
	private byte animType;
	private byte pendingValue;
	private byte shakeX;
	private byte shakeY;
	public boolean hasPlayers;
	private static int layerCount;
	private static String[] layerNames;
	private ObjectList layerTiles;
	private int[] pathX;
	private int[] pathY;
	private boolean initialized;
	private int followTimer;
	private int followX;
	private int followY;
	private boolean following;
	private int followDelay;
	public int viewX;
	public ObjectList eventList;
	public int viewY;
	private int drawOffsetX;
	private int bobOffset;
	private int mapBaseX;
	private int mapBaseY;
	/**
	 * Holds Integer states; setState pushes only state 4, and removeStateFour drops those entries
	 * again.
	 */
	private ObjectList stateStack;
	private static int pendingOp;
	private static ObjectList scriptLines;
	private static Hashtable imageCache;
	private static long lastTime;
	private static Random random;
	private Control[] controls;
	VolumeControl volumeControl;
	private int npcCount;
	public static int offsetX;
	public static int offsetY;
	private int fadeTimer;
	private boolean fadeDone;
	public int pendingState;

	public final int getPlayerCount() {
		return this.spriteList.size();
	}

	public final Sprite getPlayer(int i) {
		return (Sprite) spriteList.get(i);
	}

	/** 从精灵数组中搜索对应名称的精灵，并返回它的索引 */
	private int findPlayerIndex(String name) {
		// "-1" and "-2" are group selectors for deletePlayer and setPlayerSelected, and "玩家" is
		// the name loadScene gives the sprite it puts at index 0; any unknown name also returns
		// -1.
		if (name.equals("-1"))
			return -1;
		if (name.equals("-2"))
			return -2;
		if (name.equals("玩家"))
			return 0;
		for (int i = 0; i < spriteList.size(); i++) {
			if (name.equals(getPlayer(i).name)) {
				return i;
			}
		}
		return -1;
	}

	/** 删除一个player */
	private void deletePlayer(int index) {
		new StringBuffer().append("del=").append(index).toString();

		// -1 removes every sprite but index 0, going from the end so that the remaining indices
		// stay valid; -2 empties the list.
		if (index == -1) {
			for (int i = spriteList.size() - 1; i >= 1; i--) {
				spriteList.remove(i);
			}
			this.menuIndex = 1;
			return;
		} else if (index == -2) {
			spriteList.clear();
			menuIndex = 0;
			return;
		}
		if (isMenuKey(getPlayer(index).index)) {
			this.npcCount--;
		}

		new StringBuffer().append("delindex=").append(index).append(" max=").append(spriteList.size())
				.append(" cur").append(menuIndex).toString();

		spriteList.remove(index);
	}

	private void setPlayerSelected(int index, boolean selected) {
		// -1 applies the flag to every sprite except index 0.
		if (index == -1) {
			for (int i = 1; i < spriteList.size(); i++) {
				getPlayer(i).active = selected;
			}
			return;
		}
		getPlayer(index).active = selected;
	}

	public static int tileByteAt(AnimationData animData, int dir, int frame) {
		// Each frame takes two entries per direction, so frame 3 reads element 6; masking with 255
		// gives an unsigned value from 0 to 255.
		return animData.data[dir][frame << 1] & 255;
	}

	private void updatePlayerFrame(Sprite sprite, int dir, int playerCode, boolean sameCode) {
		AnimationData animData = loadSpriteData(sprite.slots);
		// A forced restart or a change of direction resets the animation to frame 0 of the new
		// direction and takes its first tile byte.
		if (sameCode | dir != sprite.counts[1]) {
			sprite.counts[1] = dir;
			sprite.counts[2] = 0;
			sprite.counts[3] = 0;
			sprite.counts[0] = tileByteAt(animData, sprite.counts[1], sprite.counts[2]);
			sprite.visible = false;
			sprite.lastIndex = -1;
			sprite.firstCount = sprite.counts[1];
			sprite.centerPos = playerCode;
			sprite.firstCount = -1;
		}
		boolean hidden = sprite.visible;
	}

	static public Image loadImage(String fileName) {
		try {
			new StringBuffer().append(fileName).append(" open").toString();
			// Resource names are relative to /res/; on failure the error is logged and callers get
			// null.
			return Image.createImage(new StringBuffer().append("/res/").append(fileName).toString());
		} catch (Exception e) {
			logError(e, new StringBuffer().append("fileName ").append(fileName).toString());
			return null;
		}
	}

	public final void pulseAnimation() {
		// bobOffset falls for counter values 0–3 mod 8 and rises for 4–7, so from zero it swings
		// -1, -2, -3, -2, -1, 0, 1, 0 and then repeats with a period of 8 calls.
		drawOffsetX++;
		if (drawOffsetX % 8 >= 4) {
			bobOffset++;
		} else {
			bobOffset--;
		}
	}

	public final void drawEffect(Graphics g, int id, int tileX, int tileY) {
		int img = 0;
		switch (id) {
		case 0:
			// Tile coordinates times 16 minus the scroll give screen pixels, and half the image
			// width is subtracted to center it: tileX 5, scrollX 40 and width 20 give x 30. Anchor
			// 36 is BOTTOM|LEFT, so the image sits above that point.
			g.drawImage((Image) loadResource(img = 92), (tileX << 4) - scrollX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - scrollY - 5, 36);
			break;
		case 1:
			g.drawImage((Image) loadResource(img = 93), (tileX << 4) - scrollX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - scrollY, 36);
			break;
		case 2:
			g.drawImage((Image) loadResource(img = 94), (tileX << 4) - scrollX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - scrollY, 36);
			break;
		case 3:
			g.drawImage((Image) loadResource(img = 95), (tileX << 4) - scrollX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - scrollY, 36);
			break;
		case 4:
			g.drawImage((Image) loadResource(img = 96), (tileX << 4) - scrollX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - scrollY, 36);
			break;
		case 5:
			g.drawImage((Image) loadResource(img = 97), (tileX << 4) - scrollX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - scrollY, 36);
			break;
		case 6:
			// Cases 6 to 9 draw from the tile's top-left corner, bobbing vertically (6, 7) or
			// horizontally (8, 9) by bobOffset.
			g.drawImage((Image) loadResource(img = 98), (tileX << 4) - scrollX, (tileY << 4) - scrollY + bobOffset, 0);
			break;
		case 7:
			drawRotated(g, (Image) loadResource(img = 98), (tileX << 4) - scrollX, (tileY << 4) - scrollY + bobOffset, 0);
			break;
		case 8:
			g.drawImage((Image) loadResource(img = 99), (tileX << 4) - scrollX + bobOffset, (tileY << 4) - scrollY, 0);
			break;
		case 9:
			drawRotated(g, (Image) loadResource(img = 99), (tileX << 4) - scrollX + bobOffset, (tileY << 4) - scrollY, 0);
			break;
		}
	}

	private void resetCounters() {
		pendingValue = 0;
		animIndex = 0;
		// animType uses -1, not 0, as its reset value.
		this.animType = -1;

	}

	private void setPendingState(int state, boolean setPaused) {
		pendingState = state;
		this.isPaused = true;
		this.fadeDone = setPaused;
		// When the second argument is false and the game is in state 4, the state-4 entries are
		// dropped at once and the pause is lifted instead of waiting.
		if (!fadeDone && gameState2 == 4) {
			fadeTimer = 0;
			removeStateFour();
			this.isPaused = false;
			return;
		}
	}

	/** 规定黑边的高度 */
	private short mask;
	/**
	 * A mask of 0 draws nothing; otherwise equal black bars are drawn at the top and bottom of the
	 * 240×320 screen, and the caller's color is restored.
	 */
	public final void drawLetterbox(Graphics g) {
		if (this.mask > 0) {
			int color = g.getColor();

			g.setColor(0);

			g.fillRect(0, 0, 240, this.mask);

			g.fillRect(0, 320 - this.mask, 240, this.mask);
			g.setColor(color);
		}
	}

	private void loadScene(String mapSet, String mapName) {
		// Resources and triggers are released before any field is reset.
		releaseAllResources();
		removeTriggerByKey(-1);
		this.targetSprite = null;
		this.loadStep = 0;
		this.npcCount = 0;

		// With players present, the whole list including the player is dropped so that a new
		// player is made below; otherwise only the non-player sprites go and the existing player's
		// slots are preloaded again.
		if (hasPlayers) {

			deletePlayer(-2);
			hasPlayers = false;
			player = null;
		} else {
			deletePlayer(-1);
		}
		busy = false;

		backBuffer = null;
		backGraphics = null;
		this.tileImages = null;
		tileGrid = null;
		this.cameraTarget = null;
		animTick = 0;
		this.blinkA = 0;
		this.blinkB = 0;
		this.blinkC = 0;
		this.dirX = 0;
		this.dirY = 0;
		scrollX = 0;
		scrollY = 0;
		drawnBottom = 0;
		drawnRight = 0;
		drawnTop = 0;
		drawnLeft = 0;

		this.cameraSnapped = false;
		this.currentSceneName = null;

		clearState();
		clearSelection();
		resetCounters();
		this.mask = 0;
		this.shakeX = 0;
		this.shakeY = 0;
		isPaused = false;
		// Runs the collector after the old buffers and grids are dropped and before the new ones
		// are allocated.
		System.gc();
		if (player == null) {
			// The list is empty at this point, and the new sprite is read back from index 0 under
			// the name findPlayerIndex maps to 0.
			createNpc(0, 1, 10, 2, 1, "玩家");

			player = getPlayer(0);
		}
		else {
			preloadResources(player.slots);
		}
		new StringBuffer().append("player==null=").append(player == null).toString();

		try {
			DataInputStream dis = openStream(
					new StringBuffer().append("/res/changjing/").append(mapSet).append(".dat").toString());
			// Header: unsigned byte layer count, unsigned short rows, unsigned short columns,
			// unsigned byte tile width and height; the first layer's rows×columns shorts follow.
			layerCount = dis.readUnsignedByte();

			int row = dis.readUnsignedShort();

			int col = dis.readUnsignedShort();

			tileWidth = dis.readUnsignedByte();

			tileHeight = dis.readUnsignedByte();

			// Pixel size of the map, for example 30 columns of 16 px give 480.
			mapWidth = col * tileWidth;
			mapHeight = row * tileHeight;
			new StringBuffer().append("rowVal ").append(row)
					.append(" map_tileH ").append(tileHeight).toString();

			// Only layerCount - 1 drawable grids are made; that same count sizes tileImages and
			// tilesPerRow and bounds the layer loop in markDirtyTiles.
			this.layerTiles = new ObjectList(layerCount);
			for (int y = 0; y < layerCount - 1; y++) {
				this.layerTiles.add(new short[row][col]);

			}
			for (int y = 0; y < row; y++) {
				for (int x = 0; x < col; x++) {
					((short[][]) this.layerTiles.get(0))[y][x] = dis.readShort();
				}

			}
			if (layerCount > 0) {
				for (int i = 1; i < layerCount - 1; i++) {
					// each further layer repeats the header, which is skipped
					dis.readUnsignedShort();
					dis.readUnsignedShort();
					dis.readUnsignedByte();
					dis.readUnsignedByte();

					for (int y = 0; y < row; y++) {
						for (int x = 0; x < col; x++) {
							((short[][]) this.layerTiles.get(i))[y][x] = dis.readShort();
						}

					}

				}
			}
			int w;
			// A further grid follows the layers: w rows of h shorts, with its own cell size in
			// gridTileW and gridTileH.
			if ((w = dis.readUnsignedShort()) != -1) {
				int h = dis.readUnsignedShort();

				gridTileW = dis.readUnsignedByte();

				gridTileH = dis.readUnsignedByte();

				tileGrid = new short[w][h];

				for (int y = 0; y < w; y++) {
					for (int x = 0; x < h; x++) {
						tileGrid[y][x] = dis.readShort();
					}

				}

			}

			closeStream(dis);

		} catch (Exception ex) {
			// A read error is logged and loading goes on with whatever grids were already filled.
			logError(ex, "Lscene");
		}

		String mapPath = new StringBuffer().append("/res/map/").append(mapName).append("/map.txt")
				.toString();

		// map.txt names one tile sheet per drawable layer, in layer order.
		this.layerNames = splitLines(mapPath, 2);
		tileImages = new Image[layerCount - 1];
		tilesPerRow = new int[layerCount - 1];
		for (int i = 0; i < tileImages.length; i++) {
			tileImages[i] = loadImage(this.layerNames[i]);
			// Tiles per sheet row is the sheet width divided by 16, for example 128 px gives 8.
			tilesPerRow[i] = tileImages[i].getWidth() >> 4;
		}

		// The back buffer is remade at the ring size; the drawn bounds were zeroed above, so
		// drawMap fills it as scrolling exposes tiles.
		backBuffer = Image.createImage(bufferW, bufferH);
		backGraphics = backBuffer.getGraphics();
		viewX = 0;
		viewY = 0;
		followTimer = 0;
		followDelay = 0;
		initialized = false;
		following = false;
		followX = 0;
		followY = 0;
		if (!initialized) {
			initialized = true;
		}

		{
			// For the listed map ids, three path offsets are set and four resources are loaded
			// ahead of use.
			switch (getVariableValue("地图ID"))
			{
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
			case 23:
				pathX[0] = -25;
				pathY[0] = -25;
				pathX[1] = -30;
				pathY[1] = 40;
				pathX[2] = 30;
				pathY[2] = -40;
				loadResource(111);
				loadResource(112);
				loadResource(59);
				loadResource(65);
				break;
			default:
				break;
			}
		}

		{

			// Player position and scroll are published as script variables before the camera is
			// set up.
			defineVariable("px", String.valueOf(player.x));
			defineVariable("pz", String.valueOf(player.zPos));
			defineVariable("mx", String.valueOf(scrollX));
			defineVariable("mz", String.valueOf(scrollY));

			setCameraTarget(0, 0, 0, 0, true);
		}
	}

	public final void drawTriggerIcon(Graphics g, int type, int x, int y) {
		switch (type) {
		case 0:
			// Types 0 to 3 draw images 55 to 58 at the tile's top-left; type 1 is shifted 10 px
			// down, and other types draw nothing.
			g.drawImage((Image) loadResource(55), (x << 4) - scrollX, (y << 4) - scrollY, 0);
			break;
		case 1:
			g.drawImage((Image) loadResource(56), (x << 4) - scrollX, (y << 4) - scrollY + 10, 0);
			break;
		case 2:
			g.drawImage((Image) loadResource(57), (x << 4) - scrollX, (y << 4) - scrollY, 0);
			break;
		case 3:
			g.drawImage((Image) loadResource(58), (x << 4) - scrollX, (y << 4) - scrollY, 0);
			break;
		}
	}

	/** Redraws newly visible tiles into the ring buffer and copies the visible part to the screen. */
	public final void drawMap(Graphics g) {
		// Visible tile range of the 240×320 view: scrolling from 0 to 20 px gives columns 1 to 16,
		// and since 15 was the drawn right edge, only column 16 is redrawn.
		int startCol = scrollX >> 4;
		int startRow = scrollY >> 4;
		int endCol = scrollX + 240 >> 4;
		int endRow = scrollY + 320 >> 4;
		if (startCol != drawnLeft || endCol != drawnRight) {
			if (endCol > drawnRight) {
				markDirtyTiles(drawnRight + 1, startRow, endCol, endRow);
			} else if (startCol < drawnLeft) {
				markDirtyTiles(startCol, startRow, drawnLeft - 1, endRow);
			}
			drawnLeft = startCol;
			drawnRight = endCol;
		}
		if (startRow != drawnTop || endRow != drawnBottom) {
			if (endRow > drawnBottom) {
				markDirtyTiles(startCol, drawnBottom + 1, endCol, endRow);
			} else if (startRow < drawnTop) {
				markDirtyTiles(startCol, startRow, endCol, drawnTop - 1);
			}
			drawnTop = startRow;
			drawnBottom = endRow;
		}
		// Positions inside the ring buffer; if the start is not below the end, the view crosses
		// the buffer edge and is copied in parts.
		int srcX = scrollX % bufferW;
		int srcY = scrollY % bufferH;
		int endX = (scrollX + 240) % bufferW;
		int endY = (scrollY + 320) % bufferH;
		boolean noWrapX = srcX < endX;
		boolean noWrapY = srcY < endY;
		if (noWrapX && noWrapY) {
			drawTileBlock(g, srcX, srcY, 240, 320, 0, 0);
		} else if (noWrapY) {
			// Example with bufferW 256 and scrollX 100: srcX is 100 and endX is 84, so 156 px come
			// from x 100 and the other 84 px from x 0, placed at 156.
			int firstW = bufferW - srcX;
			drawTileBlock(g, srcX, srcY, firstW, 320, 0, 0);
			drawTileBlock(g, 0, srcY, endX, 320, firstW, 0);
		} else if (noWrapX) {
			int firstH = bufferH - srcY;
			drawTileBlock(g, srcX, srcY, 240, firstH, 0, 0);
			drawTileBlock(g, srcX, 0, 240, endY, 0, firstH);
		} else {
			int firstW = bufferW - srcX;
			int firstH = bufferH - srcY;
			drawTileBlock(g, srcX, srcY, firstW, firstH, 0, 0);
			drawTileBlock(g, 0, srcY, endX, firstH, firstW, 0);
			drawTileBlock(g, srcX, 0, firstW, endY, 0, firstH);
			drawTileBlock(g, 0, 0, endX, endY, firstW, firstH);
		}
		// Resets the clip so that later drawing is not confined to the last copied block.
		g.setClip(0, 0, 240, 340);
	}

	private void markDirtyTiles(int startCol, int startRow, int endCol, int endRow) {
		backGraphics.setColor(0);
		for (int l = 0; l < layerCount - 1; l++) {
			// Rows and columns are clamped to the layer grid, so ranges past the map edge are
			// skipped.
			for (int y = startRow; (y <= endRow) && (y < ((short[][]) this.layerTiles.get(l)).length); y++) {
				for (int x = startCol; (x <= endCol) && (x < ((short[][]) this.layerTiles.get(l))[0].length); x++) {
					short value = ((short[][]) this.layerTiles.get(l))[y][x];
					int putX = x % 16 << 4;
					int putY = y % 21 << 4;

					// The low 8 bits pick the tile in the sheet and the bits from 12 up give the
					// transform; tile 10 on an 8-wide sheet is read from (32, 16).
					int origTileIndex = value & 255;

					int transitionType = value >> 12 & 255;

					int srcX = origTileIndex % tilesPerRow[l] << 4;
					int srcY = origTileIndex / tilesPerRow[l] << 4;

					// the map stores the two mirror flags swapped
					if (transitionType == 1) {
						transitionType = 2;
					} else if (transitionType == 2) {
						transitionType = 1;
					}
					// The region size comes from the map header, while sheet and ring positions
					// use a fixed 16 px step.
					drawImageRegion(backGraphics, tileImages[l], srcX, srcY, tileWidth,
							tileHeight, transitionType, putX, putY, 0);
				}
			}
		}
	}

	private void drawTileBlock(Graphics g, int srcX, int srcY, int width, int height, int dstX, int dstY) {
		if (g != null) {
			int screenX = dstX + mapBaseX;
			int screenY = dstY + mapBaseY;
			g.setColor(0);
			// The clip limits drawing to the target rectangle, and the whole buffer is drawn
			// shifted so that (srcX, srcY) lands at its top-left; anchor 20 is TOP|LEFT.
			g.setClip(screenX, screenY, width, height);
			g.drawImage(backBuffer, screenX - srcX, screenY - srcY, 20);
		}
	}

	public final void enterWaitState() {
		// State 3 is the only state in which runPendingScripts advances.
		setState(3);
	}

	public final void setState(int state) {
		if (state == 4) {
			stateStack.add(new Integer(state));
		}
		gameState2 = state;

	}

	private void removeStateFour() {
		// Goes from the end so that removals do not shift the entries still to be checked; if
		// other entries remain, gameState2 is left as it is.
		for (int i = stateStack.size() - 1; i >= 0; i--) {
			int state;
			if ((state = ((Integer) stateStack.get(i)).intValue()) == 4) {
				stateStack.remove(i);
			}
		}
		if (stateStack.isEmpty())
			gameState2 = 3;
	}

	static public String scriptName;
	static public int gameState2;

	public static void resetGame() {

		// State 5 stops runPendingScripts, which acts only in state 3.
		gameState2 = 5;
		scriptLines.clear();
		imageCache.clear();
		pendingOp = 0;
	}

	public final String parseScript(String sceneKey) {
		scriptName = sceneKey;
		gameState2 = 5;
		scriptLines.clear();
		imageCache.clear();
		System.gc();
		pendingOp = 0;

		StringBuffer rawBuffer = loadTextResource(sceneKey);
		String rawContent = rawBuffer.toString();
		String firstLabel = null;
		int currentSceneKey = 0;
		int exportedSceneKey = 0;
		String sceneToken = null;
		String tokenSnapshot = null;
		ObjectList currentSceneCommands = new ObjectList();
		for (int i = 0; i < rawContent.length(); i++) {
			if (rawContent.charAt(i) == ']') {
				// A ']' closes a label such as "[start]"; the label is kept with its brackets and
				// scanning moves to the end of that line.
				tokenSnapshot = rawContent.substring(exportedSceneKey, i + 1).trim();

				sceneToken = new String(tokenSnapshot);

				exportedSceneKey = i + 1;

				i = rawContent.indexOf('\n', i);
			}

			// get the each line of a scene.
			String currentSceneLine = null;

			if (rawContent.charAt(i) == '\n') {
				// Each non-blank line becomes a list whose first element is its leading digit as a
				// number string, followed by its comma-separated arguments: "3a,b" gives "3", "a",
				// "b".
				currentSceneLine = new String(rawContent.substring(exportedSceneKey, i).trim());
				exportedSceneKey = i;
				if (currentSceneLine.trim().length() > 0) {
					ObjectList segmentTokens = splitArgs(currentSceneLine.substring(1), ",");
					segmentTokens.insert(
							new StringBuffer().append(
									currentSceneLine.charAt(0) - '0')
									.append("").toString(),
							0);
					currentSceneCommands.add(segmentTokens);

				}
			}

			// A '[' after the start, or the end of the text, closes the current section; a copy of
			// its commands is stored under the bracketed label and the working list is reused.
			if ((rawContent.charAt(i) == '[' && i > 0) || i == rawContent.length() - 1) {

				if (firstLabel == null) {
					firstLabel = sceneToken.substring(1, sceneToken.length() - 1);
				}
				imageCache.put(sceneToken, currentSceneCommands.copy());

				currentSceneCommands.clear();

			}
		}

		// Gives the first label without brackets, or null if the text had no sections.
		return firstLabel;
	}

	/**
	 * This method run the script of an scene
	 */
	public final void runScript(String sceneName) {
		ObjectList cachedScene;
		try {
			// An unknown label leaves the running script and state as they were.
			if ((cachedScene = findScript(sceneName)) == null) {
				return;
			}
			if (pendingOp > 0) {
				pendingOp = 0;
			}
			scriptLines.clear();
			stateStack.clear();
			// Running a copy leaves the cached section whole so that it can be called again;
			// clearing the stack means removeStateFour then sets state 3, which starts execution
			// from the first command.
			scriptLines = cachedScene.copy();
			removeStateFour();
			new StringBuffer().append("call[").append(sceneName).toString();

		} catch (Exception ff) {
			// On any failure the script is emptied and the command counter reset.
			scriptLines.clear();
			pendingOp = 0;
		}
	}

	private static ObjectList findScript(String sceneName) {
		try {
			ObjectList parsedSceneLines;
			// And get the tokens of the script Text which start with the
			// sceneName from cached scenes
			return parsedSceneLines = (ObjectList) imageCache.get(new StringBuffer().append("[")
					.append(sceneName)
					.append("]").toString());
		} catch (Exception e) {
			logError(e, "");
		}
		return null;
	}

	public final void saveCoordinates() {
		// Writes the player position back into the variables that loadScene defined.
		updateVariable("px", player.x);
		updateVariable("pz", player.zPos);
	}

	public final void runPendingScripts() {
		if (gameState2 == 3) {
			if (pendingOp < scriptLines.size()) {
				// One command per call, so a script advances one step per tick and pauses whenever
				// gameState2 leaves 3.
				executeCommand((ObjectList) scriptLines.get(pendingOp));
				pendingOp++;
			} else {
				// Once the commands are exhausted, the state becomes 5 and the copied list is
				// dropped.
				gameState2 = 5;
				if (!scriptLines.isEmpty()) {
					scriptLines.clear();
				}
			}
		}
	}

}
