/*
 * Provides the shared base canvas for the game: key-code tests, a high-score name editor that
 * saves to a record store, a timed message box, a lazily filled resource cache, a key/value
 * quicksort and tile-grid collision tests. Resources are addressed by index into resourceNames,
 * and resourceCache holds each loaded object at the same index until it is released. Collision
 * code turns pixel positions into tile indices in tileGrid and reads tile values there, with -1
 * standing for anything off the grid. Name entry edits glyphChars in place, and on confirm stores
 * the name in playerNames and calls saveScores.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Being abstract, it can only be instantiated through a subclass.
 */
public abstract class GameConfig extends Canvas implements Runnable {

    public static boolean paused;
    private static int[] boxColors;
    /**
     * Colour set passed to drawBorderedBox when drawMessage draws its box.
     */
    private static int[] frameColors;
    public static Font font;
    public static final int tileSize;
    public int scrollY;
    public int scrollX;
    private boolean initialized;
    public static int gameState;
    public static int frameCounter;
    public static int currentLevel;
    public static int[][] dataTable;
    public static boolean musicOn;
    public static int mode;
    public static int[] valueTable;
    private byte direction;
    private byte idleFrames;
    public boolean actionDone;
    private ObjectList popupList;
    public boolean touched;
    public int frameCount;
    private Image backBuffer;
    private byte pointerX;
    private static int defaultSpriteX;
    private static int defaultSpriteY;
    public static int cameraX;
    public static int cameraY;
    /**
     * Tile values indexed [row][column]; the column count times tileWidth and the row count times
     * tileHeight give the map size in pixels that tileIndexAt checks against.
     */
    private short[][] tileGrid;
    // Tile width and height
    private int tileWidth;
    private int tileHeight;
    private byte dirX;
    private byte dirY;
    private static Image logoImage;
    private ObjectList dialogMenu;
    private static Image borderTile;
    private static Image iconImage;
    private static int bitState;
    private static long[] seedTable;
    public Player musicPlayer;
    static int audioState;
    private Control[] mediaControls;
    VolumeControl volumeControl;
    /**
     * Parallel to playerNames by slot.
     */
    private static int[] savedScores;
    private static String[] playerNames;
    /**
     * Letters of the name being entered, each kept within 'A' to 'Z' by handleNameEntryKey; its
     * length sets how many characters a saved name has.
     */
    private static char[] glyphChars;
    private int nameCursor;
    /**
     * Slot in savedScores and playerNames that a confirmed name is written to.
     */
    private int newRecordSlot;
    private boolean editingName;
    public int scrollDy;
    /**
     * Counts drawMessage calls while a message is showing and is compared against dialogDelay to
     * dismiss it.
     */
    private int messageTimer;
    private int dialogDelay;
    private String messageText;
    private static String[] resourceNames;
    /**
     * Loaded objects kept at the same index as their name in resourceNames; null means not loaded
     * yet or released.
     */
    private static Object[] resourceCache;
    public int moveDelay;
    public static byte gameMode;
    public static byte difficulty;
    public String[] menuItems;
    private static short[] sineTable;

    /**
     * Up decrements and down increments the letter under the cursor, wrapping between 'A' and 'Z';
     * left and right move the cursor but stop at either end. Codes 5, 6, 7 or KEY_NUM5 finish
     * entry: when editingName is set, the letters become the name in newRecordSlot, that slot's
     * score is set to 0 and both arrays are saved. Either way editing ends and setCurrentLevel(2)
     * is called.
     */
    public final void handleNameEntryKey(int keyCode) {
        switch (keyCode) {
            default:
                break;

            case 1:
            case KEY_NUM2:
                // Without this wrap a press on 'A' would give '@', the character before it.
                if (glyphChars[nameCursor] == 'A') {
                    glyphChars[nameCursor] = 'Z';
                } else {
                    glyphChars[nameCursor]--;
                }
                break;

            case 2:
            case KEY_NUM8:
                if (glyphChars[nameCursor] == 'Z') {
                    glyphChars[nameCursor] = 'A';
                } else {
                    glyphChars[nameCursor]++;
                }
                break;

            case 3:
            case KEY_NUM4:
                if (nameCursor > 0) {
                    nameCursor--;
                }
                break;

            case 4:
            case KEY_NUM6:
                if (nameCursor < glyphChars.length - 1) {
                    nameCursor++;
                }
                break;

            case 5:
            case 6:
            case 7:
            case KEY_NUM5:
                if (editingName) {
                    // Builds the name from every glyph, so its length always equals
                    // glyphChars.length.
                    StringBuffer buffer = new StringBuffer();

                    for (int i = 0; i < glyphChars.length; i++) {
                        buffer.append(glyphChars[i]);
                    }

                    playerNames[newRecordSlot] = new String(buffer);
                    savedScores[newRecordSlot] = 0;
                    scrollDy = 0;
                    // Called after the slot is updated, so the stored record holds the new name.
                    saveScores();
                    editingName = false;
                } else {
                    editingName = false;
                    scrollDy = 0;
                }
                setCurrentLevel(2);
                break;
        }
    }

    // Save scores
    private static void saveScores() {
        // Writes every score as a 4-byte int, then every name with writeUTF, into one byte array,
        // so a reader must know both array lengths to parse it back.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(buffer);

        try {
            // Opened with create set to true, so the store exists after the first save.
            RecordStore store = RecordStore.openRecordStore("save" + "Top", true);

            for (int i = 0; i < savedScores.length; i++) {
                dataStream.writeInt(savedScores[i]);
            }

            for (int i = 0; i < playerNames.length; i++) {
                dataStream.writeUTF(playerNames[i]);
            }

            // Only one record is kept: once any record exists, record 1 is overwritten with the
            // whole array; otherwise the array is added as the first record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, buffer.toByteArray(), 0, buffer.toByteArray().length);
            } else {
                store.addRecord(buffer.toByteArray(), 0, buffer.toByteArray().length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

/**
 * Draws messageText, if set, as the lines returned by splitLines for width 240 and separator '^',
 * inside a box one tileSize tall per line plus one extra tileSize, then checks whether to dismiss
 * it.
 */
public final void drawMessage(Graphics g) {
        if (messageText != null) {
            ObjectList lines = splitLines(messageText, font, 240, '^');
            drawBorderedBox(g, 120, 160, 240, lines.size() * tileSize + tileSize, null, frameColors, true, 8, 8, 3);
            // 65280 is 0x00FF00, pure green in the RGB form Graphics.setColor takes.
            g.setColor(65280);

            for (int i = 0; i < lines.size(); i++) {
                drawAlignedText(g, lines.get(i).toString(), 120, 160 + i * tileSize, 3);
            }

            // messageTimer is post-incremented, so with dialogDelay 50 the calls that read 0 to 50
            // keep the message and the 52nd call, reading 51, dismisses it; an action key in
            // scrollY dismisses it at once. Dismissal clears the text, resets the timer and
            // initialized, and calls removeStateFour.
            if (messageTimer++ > dialogDelay || isActionKey(scrollY)) {
                messageText = null;
                messageTimer = 0;
                initialized = false;
                removeStateFour();
            }
        }
    }
    private static boolean equalsKey(int a, int b) {
        return a == b;
    }
    /**
     * Accepts 5, KEY_NUM5 or 6; unlike isFireKey it also accepts 6, the same code isSoftLeftKey
     * tests.
     */
    public static final boolean isActionKey(int keyCode) {
        return equalsKey(keyCode, 5) || equalsKey(keyCode, KEY_NUM5)
                || equalsKey(keyCode, 6);
    }


    public static final boolean isFireKey(int keyCode) {
        return equalsKey(keyCode, 5) || equalsKey(keyCode, KEY_NUM5);
    }

    public static final boolean isSoftRightKey(int keyCode) {
        return equalsKey(keyCode, 7);
    }

    public static final boolean isSoftLeftKey(int keyCode) {
        return equalsKey(keyCode, 6);
    }

    /**
     * Each direction test accepts a small code (1 up, 2 down, 3 left, 4 right) or its keypad
     * digit, the same pairs handleNameEntryKey switches on.
     */
    public static final boolean isUpKey(int keyCode) {
        return equalsKey(keyCode, 1) || equalsKey(keyCode, KEY_NUM2);
    }

    public static final boolean isDownKey(int keyCode) {
        return equalsKey(keyCode, 2) || equalsKey(keyCode, KEY_NUM8);
    }

    public static final boolean isLeftKey(int keyCode) {
        return equalsKey(keyCode, 3) || equalsKey(keyCode, KEY_NUM4);
    }

    public static final boolean isRightKey(int keyCode) {
        return equalsKey(keyCode, 4) || equalsKey(keyCode, KEY_NUM6);
    }


    public static final boolean isNumKey0(int keyCode) {
        return equalsKey(keyCode, KEY_NUM0);
    }


    public static final boolean isNumKey1(int keyCode) {
        return equalsKey(keyCode, KEY_NUM1);
    }


    public static final boolean isNumKey3(int keyCode) {
        return equalsKey(keyCode, KEY_NUM3);
    }


    public static final boolean isNumKey7(int keyCode) {
        return equalsKey(keyCode, KEY_NUM7);
    }

    public static final boolean isNumKey9(int keyCode) {
        return equalsKey(keyCode, KEY_NUM9);
    }

    public static final boolean isStarKey(int keyCode) {
        return equalsKey(keyCode, KEY_STAR);
    }

    public static final boolean isHashKey(int keyCode) {
        return equalsKey(keyCode, KEY_POUND);
    }
    /**
     * Casts whatever loadResource returns, so the id must name a png or pnc entry; a txt entry
     * yields a String[] and the cast throws ClassCastException.
     */
    public static Image getImage(int id) {
        return (Image) loadResource(id);
    }

    /**
     * Loads resource id on first request and returns the cached object after that; the loader is
     * chosen from the lowercase ending of the file name: png, ani, pnc or txt.
     */
    private static Object loadResource(int id) {
        String filename = resourceNames[id];
        if (resourceCache[id] == null) {
            if (filename.toLowerCase().endsWith("png")) 
            	resourceCache[id] = loadImageResource(filename);
			else if (filename.toLowerCase().endsWith("ani"))
				resourceCache[id] = loadSpriteData(filename);
			else if (filename.toLowerCase().endsWith("pnc")) {
                // Recolor the PNG palette with the listed color pairs and recompute the PLTE chunk's CRC
                String[] colors;
				// The lines of a pnc file are hex colours followed by the PNG name on the last
				// line; the colours form pairs of from-colour then to-colour, so lines FF0000 and
				// 0000FF ahead of the image name turn red palette entries blue.
				filename = (colors = readTextLines("/res/".concat(filename), 2))[colors.length - 1];
				int[] colorMap = new int[colors.length - 1];
				for (int i = 0; i < colorMap.length; i++) {
					colorMap[i] = Integer.parseInt(colors[i].trim(), 16);
				}
				Object[] cache = resourceCache;
				int[] colorsCopy = colorMap;
				String pngName = filename;
				byte[] rawPng;
				byte[] imageData = rawPng = loadBinaryResource(filename);
				byte[] pngData = rawPng;
				int[] colors2 = colorsCopy;
				if (rawPng != null && colors2 != null) {
					// Starts at 8 to skip the PNG signature; each step reads a chunk length and
					// jumps over length, type, data and CRC (length + 12) until the chunk type
					// bytes spell PLTE.
					int e = 8;
					int colorsHalf;
					int ii = colorsHalf = 0;
					while (true) {
						if (pngData[e + 4] == 80 && pngData[e + 5] == 76 && pngData[e + 6] == 84 && pngData[e + 7] == 69) {
							break;
						}

						e += readInt32(pngData, e) + 8 + 4;
                    }
                    int plteLength;
                    // PLTE data holds 3 bytes per entry, so a 48-byte palette gives 16 entries;
                    // the data starts 8 bytes past the chunk start and its CRC sits at start + 8 +
                    // length.
                    int npixels = (plteLength = readInt32(pngData, e)) / 3;
					int pixelStart = e + 8;
					int paletteOffset = e + 8 + plteLength;
					int pixel = pixelStart;

					for (int b = 0; b < npixels; b++) {
						// Each entry is compared with the first colour of every pair (index 2m);
						// on the first match it takes the second colour (2m + 1) and no later pair
						// is tried. Only the low 24 bits of each colour are used.
						for (int m = 0; m < colors2.length >> 1; m++) {
							colorsHalf = m << 1;
							byte c1r = (byte) (colors2[colorsHalf] >> 16);
							byte c1g = (byte) (colors2[colorsHalf] >> 8);
							byte c1b = (byte) colors2[colorsHalf];
							byte prr = pngData[pixel];
							byte prg = pngData[pixel + 1];
							byte prb = pngData[pixel + 2];
							if (c1r == prr && c1g == prg && c1b == prb) {
								colorsHalf++;
	
								pngData[pixel] = (byte) (colors2[colorsHalf] >> 16);
								pngData[pixel + 1] = (byte) (colors2[colorsHalf] >> 8);
								pngData[pixel + 2] = (byte) colors2[colorsHalf];
								break;
							}
						}
						pixel += 3;
                    }
                    // The CRC covers the 4 type bytes plus the palette data, so it starts 4 bytes
                    // before the data and spans entries * 3 + 4 bytes; without rewriting it, the
                    // stored CRC would no longer match the edited chunk.
                    int crcStart = pixelStart - 4;
                    int rawLength = npixels * 3 + 4;
                    int crc = -1;
					// Builds the standard reflected CRC-32 table used by PNG, one entry per byte
					// value.
					int[] crcTable = new int[256];

					for (ii = 0; ii < crcTable.length; ii++) {
						int j = ii;
                        for (int k = 0; k < 8; k++) {
							if ((j & 1) == 1) {
								j = 0xedb88320 ^ j >>> 1;
                            } else {
								j >>>= 1;
                            }
                        }
                        crcTable[ii] = j;
                    }
                    for (ii = crcStart; ii < rawLength + crcStart; ii++) {
						crc = crcTable[(crc ^ pngData[ii]) & 0xFF] ^ crc >>> 8;
                    }

                    // Final inversion of the CRC, then written big-endian over the old value.
                    int v = ~crc;
					pngData[paletteOffset] = (byte) (v >>> 24);
					pngData[paletteOffset + 1] = (byte) (v >> 16);
					pngData[paletteOffset + 2] = (byte) (v >> 8);
					pngData[paletteOffset + 3] = (byte) v;
                }
                // imageData, rawPng and pngData are the same array, so the decoded image includes
                // the patched palette.
                cache[id] = Image.createImage(imageData, 0, imageData.length);
			} else if (filename.toLowerCase().endsWith("txt"))
				resourceCache[id] = readTextLines("/res/".concat(filename), 2);
            else {
				if (filename.toLowerCase().endsWith("pak"))	{

				}
			}
        }

        return resourceCache[id];
    }

    /**
     * Matches names exactly and loads only the first match; unlike releaseResourceByName, the
     * stored name is not lowercased.
     */
    private static void preloadResourceByName(String name) {
        for (int i = 0; i < resourceNames.length; i++) {
            if (resourceNames[i].compareTo(name) == 0) {
                loadResource(i);
                return;
            }
        }
    }

    private static void preloadResources(int[] id) {
        for (int i = 0; i < id.length; i++) {
            loadResource(id[i]);
        }
    }
    public static void preloadResource(int id) {
        loadResource(id);
    }

    /**
     * Drops every cached object and asks the VM to collect them; later requests load again from
     * the files.
     */
    public static void releaseAllResources() {
        for (int i = 0; i < resourceCache.length; i++) {
            resourceCache[i] = null;
        }

        System.gc();
    }

    private static void releaseResource(int id) {
        resourceCache[id] = null;
        System.gc();
    }

    private static void releaseResourceByName(String name) {
        for (int i = 0; i < resourceNames.length; i++) {
            // Stored names are lowercased before comparing, so only a lowercase name can match.
            if (resourceNames[i].toLowerCase().compareTo(name) == 0) {
                releaseResource(i);
                break;
            }
        }
    }

    /**
     * Sorts keys ascending and applies each swap to values too, so values[i] stays paired with
     * keys[i]; keys must be non-empty and values at least as long.
     */
    public final void sortByKeys(int[] keys, int[] values) {
        quickSort(keys, values, 0, keys.length - 1);
    }

    private void quickSort(int[] keys, int[] values, int left, int right) {
        // The middle element becomes the pivot by moving it to right; for keys {5,1,4}, mid is 1,
        // so 1 swaps to the end and becomes the pivot.
        int mid = (left + right) / 2;
        swapElements(keys, mid, right);
        swapElements(values, mid, right);
        int pivot = keys[right];
        int r = right;
        int l = left - 1;
        int[] valueArr = values;
        int[] keyArr = keys;
        GameConfig self = this;

        // l walks right past keys below the pivot and r walks left past keys above it, stopping at
        // index 0; the pair is swapped on every pass, including the last one, where l has reached
        // or crossed r.
        do {
            for (l++; keyArr[l] < pivot; l++) {
            }

            while (r != 0 && keyArr[--r] > pivot) {
            }

            swapElements(keyArr, l, r);
            swapElements(valueArr, l, r);
        } while (l < r);

        // Undoes that last swap before the pivot is moved to l.
        swapElements(valueArr, l, r);
        swapElements(keyArr, l, r);
        int pivotPos = l;
        swapElements(keys, pivotPos, right);
        swapElements(values, pivotPos, right);
        // Recurses only into a side that holds at least two keys.
        if (pivotPos - left > 1) {
            quickSort(keys, values, left, pivotPos - 1);
        }

        if (right - pivotPos > 1) {
            quickSort(keys, values, pivotPos + 1, right);
        }
    }

    private static void swapElements(int[] array, int i, int j) {
        int temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }
    private static boolean isOne(int value) {
        return value == 1;
    }
    /**
     * Shifting by 4 multiplies by 16, then half a tile is added; tile (2,3) with 16-pixel tiles
     * gives (40,56).
     */
    private int[] tileToPixel(int tX, int tY) {
        int[] coord;

        (coord = new int[2])[0] = (tX << 4) + (tileWidth >> 1);
        coord[1] = (tY << 4) + (tileHeight >> 1);

        return coord;
    }

    /**
     * Adds half the default sprite size before dividing by 16; with defaultSpriteX 16, pX 20 gives
     * (20 + 8) >> 4 = 1.
     */
    private static int[] pixelToTile(int pX, int pY) {
        int[] coord;

        (coord = new int[2])[0] = (pX + (defaultSpriteX >> 1)) >> 4;
        coord[1] = (pY + (defaultSpriteY >> 1)) >> 4;

        return coord;
    }

    /**
     * Returns a row-major index, or -1 off the map; with 15 columns, (40,35) gives row 2 and
     * column 2, so index 2 * 15 + 2 = 32.
     */
    private int tileIndexAt(int pX, int pY) {
        if ((pX < 0) || (pY < 0) || (pX > tileGrid[0].length * tileWidth) || (pY > tileGrid.length * tileHeight)) {
            return -1;
        } else {
            return (pY >> 4) * tileGrid[0].length + (pX >> 4);
        }
    }

    private int tileIndexOf(Sprite obj) {
		// losses and wins are the sprite's pending x and y movement, as getCollisionFlags reads
		// them, so this is the index of the tile the sprite is about to enter.
		return tileIndexAt(obj.posX + obj.losses, obj.posY + obj.wins);
    }

    private int tileValueAt(int pX, int pY) {
        return tileValue(tileIndexAt(pX, pY));
    }

    /**
     * Any failure returns -1: index -1 gives row 0 and column -1, whose access throws and is
     * caught, so off-map positions read as -1. Grid values are cut to a byte.
     */
    private byte tileValue(int index) {
        try {
            int j = tileGrid[0].length;
            return (byte) tileGrid[index / j][index % j];
        } catch (Exception e) {
			return -1;
        }
    }


    /**
     * Returns the first tile value along the path that differs from the value at (x1,y1), or that
     * starting value if none differs. One step sign serves both axes, so it is -1 if either
     * coordinate decreases.
     */
    private int findTileChange(int x1, int x2, int y1, int y2) {
        // Short paths skip the scan and read only the end tile; the test uses the sums x1 + x2 and
        // y1 + y2.
        if ((Math.abs(x1 + x2) < 16) && (Math.abs(y1 + y2) < 16)) {
            return tileValueAt(x2, y2);
        }

        int initial = tileValueAt(x1, y1);
        int step = 1;
        // Determine scan direction
        if ((x1 > x2) || (y1 > y2)) {
            step = -1;
        }

        // Scan along Y row
        for (int py = y1; step == 1 ? (py <= y2) : (py >= y2); py += step) {
            // Scan along X column
            for (int px = x1; step == 1 ? (px <= x2) : (px >= x2); px += step) {
                int tileNow = tileValueAt(px, py);

                if (initial != tileNow) {
                    return tileNow;
                }
            }
        }
        return initial;
    }

    /**
     * Returns -1 when nothing blocks, otherwise a flag in the upper bits with the sprite's tile
     * index in the low 16 bits; a left map-edge hit on tile 37 returns 65536 | 37 = 65573.
     */
    private int getCollisionFlags(Sprite obj) {
        int moveX = obj.losses;
        int moveY = obj.wins;

        int posX = obj.posX;
        int posY = obj.posY;
        Sprite menuItem = obj;
        // step values 1, 2 and 4 extend the probe 8 pixels left, right or up beyond the movement
        // itself.
        if ( obj.step == 1) {
            moveX -= 8;
        } else {
            Sprite localMenuItem = obj;
            if (obj.step == 2) {
                moveX += 8;
            } else {
                Sprite panelEntry = obj;

                if (obj.step == 4) {
                    moveY -= 8;
                }
            }
        }

        int nextX = posX + moveX;
        int nextY = posY + moveY;

        // Diagonal movement
        if (moveX != 0 && moveY != 0) {
            boolean dx = moveX > 0;
            boolean dy = moveY > 0;
            int horzChange = findTileChange(posX, nextX, posY, posY);
            int vertChange = findTileChange(posX, posX, posY, nextY);
            int tileTL = tileIndexAt(nextX, posY);
            int tileBL = tileIndexAt(posX, nextY);
            int tileCurrent = tileIndexOf(obj);
            int flags = 0;

            // Map edges return at once with 65536 (left) or 131072 (right), and vertical motion is
            // zeroed when the vertical probe finds no tile.
            if (nextX <= (obj.width >> 1) && moveX < 0) {
                if (vertChange == -1) {
                    obj.wins = 0;
                }

                flags = tileCurrent & 0xFFFF;
                return 65536 | flags;
            }

            if (nextX >= tileGrid[0].length * tileWidth - (obj.width >> 1) && moveX > 0) {
                if (vertChange == -1) {
                    obj.wins = 0;
                }

                flags = tileCurrent & 0xFFFF;
                return 131072 | flags;
            }

            // Check for horizontal or vertical tile changes
            if (horzChange == -1) {
                flags |= (dx ? 32 : 16);

            }
            if (vertChange == -1 || tileBL == -1 || nextY > tileGrid.length * defaultSpriteY) {

                flags |= (dy ? 128 : 64);

            }

            // Obstacles in both horizontal and vertical directions
            if ((isOne(horzChange) && isOne(vertChange))
                    || (tileTL == -1 && tileBL == -1)) {
                flags = (dx ? 32 : 16) | (dy ? 128 : 64);

            } else if ((isOne(horzChange) && (!isOne(vertChange) || vertChange != -1))) {
                flags = (dx ? 32 : 16);

            } else if ((isOne(horzChange) && horzChange == -1) || !isOne(vertChange)) {
                // Screen edges relative to cameraX on a view 240 pixels wide give 262144 (left)
                // and 524288 (right).
                if (nextX - cameraX <= (obj.width >> 1)) {
                    if (vertChange == -1) {
                        obj.wins = 0;
                    }

                    flags = tileCurrent & 0xFFFF;
                    return 262144 | flags;
                }

                if (nextX - cameraX >= (240 - (obj.width >> 1))) {
                    if (vertChange == -1) {
                        obj.wins = 0;
                    }

                    flags = tileCurrent & 0xFFFF;
                    return 524288 | flags;
                }
            } else {
                flags |= (dy ? 128 : 64);
            }

            flags <<= 16;
            flags |= tileCurrent & 0xFFFF;
            return flags;
        }

        // Horizontal movement only
        if (moveX != 0) {
            int tileSL = tileValueAt(posX, posY);
            boolean dx = moveX > 0;
			int horzChange = findTileChange(posX, nextX, posY, nextY);
			boolean colliding = false;
            int tileEnter = tileValueAt(nextX, nextY - 8);
            int tileStart = tileIndexOf(obj);
            int flags;

            // Treat boundaries as solid blocks
            if (nextX <= (obj.width >> 1) && !isOne(horzChange) && moveX < 0) {
                flags = tileStart & 0xFFFF;
                return 65536 | flags;

            }
            if (nextX >= tileGrid[0].length * tileWidth - (obj.width >> 1) && !isOne(horzChange) && moveX > 0) {

                flags = tileStart & 0xFFFF;
                return 131072 | flags;

            }


            // Blocked when the path meets tile value 1 and that is greater than the starting
            // tile's value, or when the tile 8 pixels above the target is 1.
            if ((isOne(horzChange) && tileSL < horzChange && horzChange > -1)

                    || isOne(tileEnter)) {
                flags = tileStart & 0xFFFF;
                flags = dx ? (2097152 | flags) : (1048576 | flags);

                return flags;
            }

            if (nextX - cameraX <= (obj.width >> 1) && !isOne(horzChange)) {

                flags = tileStart & 0xFFFF;
                return 262144 | flags;

            }
            if (nextX - cameraX >= (240 - (obj.width >> 1)) && !isOne(horzChange)) {

                flags = tileStart & 0xFFFF;
                return 524288 | flags;
            }

        }
        // Vertical movement only
        else if (moveY != 0) {
            boolean dy = moveY > 0;
            int tileSL = tileValueAt(nextX, nextY);
            int tileStart = tileIndexOf(obj);
            int tileR = tileValueAt(nextX + 8, nextY);
            int tileL = tileValueAt(nextX - 8, nextY);

            // Vertical moves test the target tile and the tiles 8 pixels to either side; an
            // off-map or value-1 tile blocks, and only a downward move zeroes wins.
            if (tileSL == -1
                    || isOne(tileSL) || isOne(tileR) || isOne(tileL)) {

                int flags = tileStart & 0xFFFF;
                flags = dy ? (8388608 | flags) : (4194304 | flags);
                if (dy) {
                    obj.wins = 0;	// Stop Y movement
                }
                return flags;
            }
        }
        return -1;
    }
    /**
     * Delegates to applySpriteMove with null as its second argument.
     */
    public final void moveSprite(Sprite obj, short moveY) {
        applySpriteMove(obj, null, moveY);
    }
}
