/*
 * Shared state and one-time setup for a Canvas-based game screen. The static initializer runs once
 * when the class loads: it fixes the font metrics, tile and off-screen buffer sizes, the
 * resource-name table, random seeds, menu labels and description tables, and loads a few images.
 * The constructor then builds each instance's lists, name tables and text defaults. Static fields
 * are shared by every instance, and most fields are public, so other classes and subclasses read
 * and write this state directly. Subclasses supply painting through paintState and the setup of
 * each entered state through onStateEnter, and clearKeyState clears the per-instance counters as a
 * group.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Abstract because paintState and onStateEnter have no body here; a concrete subclass must
 * implement both before an instance can be created.
 */
public abstract class GameConfig extends Canvas implements Runnable {
	/**
	 * Both flags are static, so one value governs every instance; the static initializer never
	 * assigns them, so they start false.
	 */
	public static boolean upKeyHeld;
	public static boolean downKeyHeld;
	/**
	 * Grows by one on each bottom-bar paint while dialogOpen is set. The clip width is twice this
	 * value. Because the cap is checked before the increment, it settles at 121, giving a
	 * 242-pixel clip.
	 */
	public int wipeProgress;
	/**
	 * Ten entries set once in the static initializer; being private and static, it can only be
	 * read from inside this class.
	 */
	private static int[] keyMap;
	/*
	 * Colour set passed to drawBorderedBox when the menu frame is drawn.
	 * Also passed when drawMessage draws its box.
	 */
	private static int[] bgColors;
	/**
	 * Created with Font.getFont(0, 0, 8), the system face in plain style at small size; CHAR_WIDTH
	 * and FONT_HEIGHT are measured from it, so changing it changes both.
	 */
	public static Font font;
	/**
	 * These finals are assigned in the static block rather than inline because their values come
	 * from the font, which exists only once the class initializes.
	 */
	public static final int CHAR_WIDTH;
	/*
	 * Used as the vertical step between text lines in the tutorial window, the menu panel and the
	 * dialog panel.
	 */
	// 文字行高
	public static final int FONT_HEIGHT;
	/*
	 * Row of the menu cursor; each row is 36 pixels below the previous one in all three menu
	 * painters. menuCursor, heldKey, lastKey and confirmedOption all start at 0 per instance;
	 * clearKeyState clears heldKey, lastKey and confirmedOption but leaves menuCursor as it is.
	 */
	public int menuCursor;
	public int heldKey;
	/*
	 * Key code read by the hero's group-5 branch; 52, 53 and 54 are the Canvas KEY_NUM4, KEY_NUM5
	 * and KEY_NUM6 codes, each accepted alongside 3, 5 and 4.
	 * Passed to isActionKey as the key to test when drawRewardPopup waits for a confirm.
	 */
	public int lastKey;
	/**
	 * While set, handleWalkKey ignores every key.
	 */
	public boolean loading;
	/**
	 * Set to true when opcode 37 shows a message; opcode 43 sets it to the inverse of its boolean
	 * argument.
	 */
	private boolean hidden;
	public int confirmedOption;
	public boolean running;
	/*
	 * setScreen copies the old value into previousCanvasState before overwriting it, so
	 * previousCanvasState keeps the previous state.
	 * The static block copies canvasState into previousCanvasState while both still hold the default 0,
	 * so they start out equal.
	 */
	public static int canvasState;
	public static int previousCanvasState;
	public static int roomStake;
	/**
	 * Four rows of three entries that between them hold each value from 1 to 12 exactly once; row
	 * 0 is {6, 4, 12}.
	 */
	public static int[][] roomOpponents;
	public static int opponentRow;
	public static int tableBackground;
	public static boolean gameOver;
	public static int stepSize;
	/**
	 * Fixed at four and three slots in the static block; code indexing them must stay within 0..3
	 * and 0..2.
	 */
	public static int[] playerStats;
	public static int[] opponentMoney;
	private byte paintCount;
	public String lastTriggerScript;
	/**
	 * Shared player actor; the type-0 branch changes its effectFlag whichever type-0 actor is
	 * passed, and other types test their distance to it with collides.
	 */
	public static Sprite hero;
	/*
	 * Set back to 0 by changeState whenever sprite index 0 changes state; no other sprite index
	 * touches it here.
	 * Incremented on every update while the hero's action is in group 0; as a
	 * byte it wraps from 127 to -128.
	 */
	private byte heroStateTicks;
	public boolean heroBlinking;
	public int blinkFrames;
	/**
	 * Incremented each time key 5 or 53 is pressed during action 1280.
	 */
	private byte actionKeyPresses;
	private Sprite targetActor;
	/**
	 * Counts hero updates while hero.effectFlag is non-zero; the flag is cleared on the update that
	 * pushes it past 10.
	 */
	private int effectTicks;
	/**
	 * Queue of Integer values; opcode 41 appends one (narrowed to a byte first), and opcode 42
	 * removes one by index or clears the whole queue with -1.
	 */
	private ObjectList scriptQueue;
	public int resumeOnKeyRelease;
	public boolean fireKeyHeld;
	public boolean dialogOpen;
	/**
	 * State the dialog screen goes back to once dialogOpen is cleared.
	 */
	public int returnState;
	public int choice;
	private Image loadingImage0;
	private Image loadingImage1;
	public GameMidlet app;
	private byte pendingTicks;
	/*
	 * While nonzero, paint clears the selection each frame once pendingTicks has passed
	 * 4. Zero means no option is waiting. Together with confirmedOption it forms the two-press confirmation in
	 * pressOption.
	 */
	private int pendingOption;
	private static int[] tilesPerRow;
	// 默认的精灵宽度
	/**
	 * Shared scale between a wander distance and its step budget: stepsX and stepsY are the
	 * distance times tileWidth and are later divided by it again, so a zero value would throw
	 * ArithmeticException.
	 */
	private static int tileWidth;
	// 默认的精灵高度
	private static int tileHeight;
	// 相机左上角x坐标
	/**
	 * World scroll position; sprite world coordinates have cameraX and cameraY subtracted to get
	 * screen positions, and new sprites are placed relative to it.
	 */
	public static int cameraX;
	// 相机左上角y坐标
	public static int cameraY;
	/*
	 * 地图总大小,像素计
	 */
	// 地图像素宽度
	private static int worldWidth;
	// 地图像素高度
	private static int worldHeight;
	/*
	 * Tile column and row range already drawn into the back buffer; drawMap compares the visible
	 * range against these to find which columns or rows are new.
	 */
	private static int drawnFirstColumn;
	private static int drawnFirstRow;
	private static int drawnLastColumn;
	private static int drawnLastRow;
	/**
	 * The image is public for other classes to read, while the Graphics that draws into it stays
	 * private to this class.
	 */
	public static Image bufferImage;
	private static Graphics bufferGraphics;
	/**
	 * drawMap wraps the scroll by these sizes, while drawTilesToBuffer places tiles at column x % 16
	 * and row y % 21 of 16 px each, so both describe the same ring of 256 by 336 pixels.
	 */
	private static int bufferWidth;
	private static int bufferHeight;
	/*
	 * Collision values indexed [row][column]; the column count times collisionCellWidth and the row count times
	 * collisionCellHeight give the map size in pixels that tileIndexAt checks against.
	 */
	private short[][] collisionGrid;
	public Image[] tileImages;
	// Cell width and height of collisionGrid
	private int collisionCellWidth;
	private int collisionCellHeight;
	// 相机追踪的目标点x、y坐标
	private static int cameraTargetX;
	private int cameraTargetY;
	/*
	 * When zero and a sprite is being followed, updateCamera replaces it with 4.
	 * 每帧移动的像素数。
	 * cameraStepX and cameraStepY are both set to 4 when opcode 36 snaps the camera onto a sprite.
	 */
	private int cameraStepX;
	protected int cameraStepY;
	/*
	 * When an actor equal to this moves through updateActorMotion, its horizontal step size is
	 * copied into cameraStepX.
	 * When non-null, its position overwrites cameraTargetX and cameraTargetY on every updateCamera
	 * call; setCameraTarget clears it to follow a fixed point.
	 * 相机追踪这个对象。
	 * Sprite that opcode 36 points the camera at; the snap offsets are taken from its x and y.
	 */
	private Sprite followedSprite;
	/*
	 * While true, updateCamera calls resumeScript once the camera rests on both axes, then
	 * flips this to false so the call happens only once.
	 * Set to true by both camera opcodes, 35 and 36, before they move the camera.
	 */
	private boolean awaitingCamera;
	private byte talkStep;
	private byte talkPage;
	/*
	 * When set, the horizontal camera range comes from cameraMinTileX and cameraMaxTileX, in tiles, instead
	 * of from the map pixel width.
	 * Toggled by opcode 47; opcode 36 switches it off while updateCamera runs during a snap and
	 * then restores it.
	 */
	private boolean cameraLimitsOn;
	/*
	 * Lines of the task text file read by opcode 52.
	 */
	public static String[] dutyLines;
	public static int dutyWindowStep;
	public int dutyScroll;
	private int descriptionLines;
	private int questMarkTicks;
	private int questMarkBob;
	private static Image dutyIcon;
	/**
	 * Story text wrapped by opcode 58 at 210 pixels with the small proportional font, just before
	 * canvasState switches to 30.
	 */
	private static String[] storyTextLines;
	/**
	 * dialogPage * linesPerPage is the talkQueue index of the first line on the current page.
	 */
	// 页索引
	private int dialogPage;
	// 每页行数
	private int linesPerPage;
	private String speakerKey;
	/**
	 * Lines of the current dialog page, built by opcode 38 from the chosen text segment.
	 */
	private ObjectList talkQueue;
	public boolean showTalk;
	// 对话文字颜色
	private int textColor;
	/**
	 * Opcode 38 takes this value less 10 as the numeric argument to splitLines when it lays out
	 * dialog text.
	 */
	private int textWidth;
	/**
	 * Both widths grow by 30 per drawDialog call up to 240, and handleDialogKey resets them to 0
	 * on every page change.
	 */
	// 第一行文字已显示的宽度
	private int firstLineReveal;
	// 第二行文字已显示的宽度
	private int secondLineReveal;
	// 当前页文字已完全显示
	private boolean textFinished;
	/**
	 * drawDialog stores the index of the last line drawn on the page here. A value above 0 means
	 * the page has a second line to reveal.
	 */
	private int lastLineIndex;
	/**
	 * Lines of the talk file most recently loaded by opcode 38; they are indexed by that command's
	 * line argument.
	 */
	private static String[] talkFileLines;
	/**
	 * Portrait sprite for the current speaker; opcode 38 replaces it only for speakers that have
	 * portrait resource ids, so other speakers leave the previous sprite in place.
	 */
	private Sprite speaker;
	private String speakerName;
	/**
	 * Display names for speakers; opcode 38 picks one by a fixed index for each speaker key.
	 */
	private String[] characterNames;
	private static Image frameImage;
	private static Image talkImage;
	/**
	 * Every live actor, walked by index through getActor during the collision passes.
	 */
	private ObjectList spriteList;
	private int nextSpriteId;
	/**
	 * Position in the current shake offset table. paint() advances it each frame and wraps it at
	 * the end of the table.
	 */
	private byte shakeStep;
	/**
	 * Chooses the shake pattern in paint(): 1 shakes horizontally, 2 vertically, 3 diagonally, and
	 * 4 and 5 write drawOffsetX or drawOffsetY instead of translating.
	 */
	private byte shakeIndex;
	/**
	 * Number of shake cycles left. -1 repeats forever, and 0 turns shaking off.
	 */
	private byte shakeTimes;
	/** 规定黑边的高度 */
	private short letterboxHeight;
	private byte effectType;
	private byte effectStep;
	public boolean recreateHero;
	private static int mapLayerCount;
	private static String[] layerSheetNames;
	private ObjectList mapLayers;
	/**
	 * Holds up to eight int[4] sprite records: world x, world y, accumulated leftward drift, and
	 * kind (0 or 1).
	 */
	private ObjectList clouds;
	/**
	 * Number of records in clouds, which is also the index the next added record gets; capped
	 * at 8 by paintGame.
	 */
	private byte cloudCount;
	/**
	 * X and y screen positions of the three light images drawn in paintGame; index 0 uses a different
	 * image from indices 1 and 2.
	 */
	private int[] lightX;
	private int[] lightY;
	/** True while the map-name banner is shown. */
	private boolean bannerShown;
	/**
	 * Half-width the banner has opened to so far, stepped by 2 per frame up to half of bannerWidth
	 * and back down.
	 */
	private int bannerHalfWidth;
	private int bannerWidth;
	/**
	 * Distance from the screen centre (x 120) to the left and right banner end images; both move
	 * in step with bannerHalfWidth.
	 */
	private int bannerLeftOffset;
	private int bannerRightOffset;
	/** True once the map-name banner has started closing again. */
	private boolean bannerClosing;
	/**
	 * Frames the fully open banner has been held; after more than 10 the banner starts closing.
	 */
	private int bannerHoldFrames;
	/**
	 * Banner texts, indexed by the value of the "地图ID" variable.
	 */
	private String[] placeNames;
	/**
	 * Number of triples appended to tileEffects by opcode 53; it must equal tileEffects's size
	 * before each append, because the new entry is written through get(tileEffectCount).
	 */
	public int tileEffectCount;
	/**
	 * List of int[3] triples appended by opcode 53.
	 */
	public ObjectList tileEffects;
	/**
	 * Count of triples in tileIcons, kept in step with that list the same way tileEffectCount is kept
	 * in step with tileEffects.
	 */
	public int tileIconCount;
	/**
	 * List of int[3] triples appended by opcode 64.
	 */
	public ObjectList tileIcons;
	private int bobTicks;
	private int bobOffset;
	private int mapScreenX;
	private int mapScreenY;
	/**
	 * Holds Integer states; setScriptState pushes only state 4, and resumeScript drops those entries
	 * again.
	 */
	private ObjectList pauseStack;
	public static int scriptState;
	/*
	 * Opcode 3 sets this to -1 before it runs a named script; opcode 11 sets it to scriptLines's
	 * current size.
	 * Index of the current script line; label jumps, condition skips and loops all change it in
	 * place.
	 */
	private static int scriptLine;
	/**
	 * Parsed script, one ObjectList per line, whose element 0 is the opcode or a label token
	 * ending in ':'.
	 */
	private static ObjectList scriptLines;
	/**
	 * Created once in the static block and shared by every instance, so entries added through one
	 * instance are visible to all.
	 */
	private static Hashtable scriptSections;
	/*
	 * Opcode 6 removes from this list at the position findVariable returns for a name, so its
	 * order must match the indexes findVariable reports.
	 * Script variables, stored as String[2] {name, value}; values are kept as decimal strings and
	 * parsed on every read.
	 */
	private static ObjectList scriptVariables;
	public static String noticeText;
	/*
	 * Movement entries, each an int[3] of sprite index, tile x and tile y; opcode 54 appends them
	 * and opcodes 23 and 24 apply them.
	 */
	/**
	 * Shared by all actors on a scripted walk; it is reset once walkArrivals reaches walkQueueSize.
	 */
	private static ObjectList walkQueue;
	/**
	 * Number of entries in walkQueue; opcode 54 raises it and opcodes 23 and 24 use it as their
	 * loop bound, and nothing shown here resets it.
	 */
	private static int walkQueueSize;
	/**
	 * Each actor that reaches its target tile adds one; when the total equals walkQueueSize, both
	 * counters go back to zero. If walkQueueSize is zero, the first arrival makes this 1 and the two
	 * never match.
	 */
	private static int walkArrivals;
	public static String currentScriptPath;
	/*
	 * Frame count that opcode 14 stores together with waitActive = true.
	 */
	/**
	 * Frame countdown used by tickWait while waitActive is set.
	 */
	private int waitFrames;
	private boolean waitActive;
	/**
	 * When set, run() doubles its sleep, halving the frame rate.
	 */
	private boolean halfFrameRate;
	/*
	 * Menu entries split from the '|'-separated text given to opcode 18.
	 */
	// ----- 菜单系统 -----
	public ObjectList choiceEntries;
	/*
	 * Name of the variable that receives the menu result; opcode 18 first defines it with the
	 * value "0".
	 */
	/**
	 * Name of the script variable that receives the chosen menu index when the menu is confirmed.
	 */
	private String choiceVariable;
	/**
	 * Index of the highlighted menu entry; it stays in 0..popups.size()-1 through wrapIndex.
	 */
	private int choiceCursor;
	/*
	 * Trigger records of five strings each, appended by opcode 15 and removed through
	 * removeTrigger by opcode 16.
	 */
	// ----- 触发器/变量系统 -----
	private ObjectList triggerRecords;
	/*
	 * Serial number stamped on the next trigger record; it is raised only after being copied, so
	 * the first trigger gets "0".
	 */
	/**
	 * Reset to 0 together with a full clear of triggerRecords in removeTriggerByKey.
	 */
	private int nextTriggerKey;
	/**
	 * Set to 16777216, which is 2 to the 24th power, and reused as the first element of
	 * randomSeeds.
	 */
	private static long randomBase;
	private static long[] randomSeeds;
	/**
	 * Seeded with System.currentTimeMillis() at class load, so each run draws a different
	 * sequence.
	 */
	private static Random random;
	// ----- 音乐/声音 -----
	public Player musicPlayer;
	static int musicOn;
	private Control[] controls;
	/**
	 * Last VolumeControl found on player by startMusic.
	 */
	VolumeControl volumeControl;
	public static int volumeLevel;
	public static int volumeStep;
	// ----- 存档数据 -----
	/*
	 * Parallel to highScoreNames by slot.
	 */
	/**
	 * Five default scores in descending order, 5000 down to 1000, paired by index with five
	 * default names; nameChars holds three letters, the same length as each default name.
	 */
	private static int[] highScores;
	/**
	 * Names that run parallel to highScores, slot for slot, and are read and written in the same
	 * order.
	 */
	private static String[] highScoreNames;
	/**
	 * Letters of the name being entered, each kept within 'A' to 'Z' by handleNameEntryKey; its
	 * length sets how many characters a saved name has.
	 */
	private static char[] nameChars;
	private int nameCursor;
	/*
	 * Slot of the new high-score entry, or -1 when loadScores finds no negative score.
	 */
	/**
	 * Slot in highScores and highScoreNames that a confirmed name is written to.
	 */
	private int scoreIndex;
	private boolean nameEntryActive;
	// ----- 其他 -----
	public int npcCount;
	/**
	 * Counts drawMessage calls while a message is showing and is compared against messageDuration to
	 * dismiss it.
	 */
	protected int messageTimer;
	/**
	 * Frame delay for the current message; a delay of 0 is replaced by 40.
	 */
	private int messageDuration;
	/**
	 * Text of the message on screen; opcode 37 ignores new messages while this field is non-null.
	 */
	private String messageText;
	/**
	 * resourceNames and resources are parallel: resources is sized from the name array's length,
	 * so slot i belongs to file name i.
	 */
	private static String[] resourceNames;
	/*
	 * Shared by index between Images and AnimationData objects. drawSprite casts the slots it
	 * reads to Image, and getSpriteData casts the slot it reads to AnimationData.
	 */
	/**
	 * Loaded objects kept at the same index as their name in resourceNames; null means not loaded
	 * yet or released.
	 */
	private static Object[] resources;
	/**
	 * Set when a falling type-11 object touches the hero, and cleared by the hero's next group-0
	 * update, which switches the hero to action 3.
	 */
	private static boolean fallingObjectCaught;
	/**
	 * Direction stored when opcode 47 switches bounds clamping on; an argument of -1 becomes 4.
	 */
	public int menuSpeed;
	/**
	 * cameraMinTileX and cameraMaxTileX set the tile range used for bounds clamping; opcode 47 leaves them
	 * unchanged when its max argument is -1.
	 */
	private int cameraMinTileX;
	private int cameraMaxTileX;
	protected int storyMenuOpened;
	private static int sysMenuX;
	private static int sysMenuY;
	/**
	 * Vertical position of the tiled column; stepScroll moves it in steps of 50 between about 0 and
	 * -350.
	 */
	private static int sysMenuSlide;
	/**
	 * Labels of the left and sliding menus; each must match a name in drawMenuLabel or its row
	 * stays blank.
	 */
	private static String[] mainMenuLabels;
	private static int subMenuX;
	private static String[] systemMenuLabels;
	/**
	 * Horizontal shift of the sliding menu; slideMenu lowers it by 10 per call.
	 */
	public int menuSlideX;
	/**
	 * Widens the skill list clip (by 6 pixels a step) and moves the task hint text (by 2 pixels a
	 * step) in the menu panels.
	 */
	public int panelOffset;
	public static byte bagColumns;
	public static byte bagRows;
	/*
	 * Item type codes of the held items, parallel to itemCounts; the first itemSlotsUsed slots are in use,
	 * and 999 marks a slot being removed.
	 */
	/**
	 * itemTypes and itemCounts both have 40 entries and are indexed together, so position i in one
	 * matches position i in the other.
	 */
	public static int[] itemTypes;
	/**
	 * Held quantity for each slot in itemTypes; opcode 61 subtracts from it and drops slots that
	 * reach exactly 0.
	 */
	public static int[] itemCounts;
	/*
	 * Number of used slots in itemTypes and itemCounts; it must stay at or below 40, the size of the
	 * scratch copies in opcode 61. addItem writes the next item at this position.
	 */
	public int itemSlotsUsed;
	public static byte bagCursorCell;
	public static byte itemActionCursor;
	public static byte bagLastCell;
	/*
	 * Slot that last reached zero during opcode 61; with several matches, only the last one found
	 * is kept.
	 */
	public int emptiedSlot;
	public static int bagCursor;
	public static int bagTopRow;
	public static int skillTopRow;
	public static int fanMultiplier;
	/**
	 * Set when the mahjong table about to be entered is the last room; it goes to the table with
	 * the room's mode, level and stake.
	 */
	public static boolean finalRoom;
	public String[] itemNames;
	/**
	 * Sixteen entries, against nineteen in itemNames; indexes 4 to 7 are empty strings, so a
	 * lookup by item index past 15 would fall outside this array.
	 */
	public static String[] itemDescriptions;
	public boolean forceNewSlot;
	/**
	 * Scratch flag for addItem, reset to false before it returns.
	 */
	private boolean itemFound;
	/**
	 * compactTypeIndex and compactCountIndex are compaction cursors for itemTypes and itemCounts; opcode 61
	 * resets both to 0 after every run.
	 */
	private int compactTypeIndex;
	private int compactCountIndex;
	protected int bagScrollY;
	/**
	 * Set when an item quantity reaches zero, so opcode 61 knows to compact both arrays.
	 */
	private boolean slotEmptied;
	public static byte skillIndex;
	public static byte skillListCursor;
	/**
	 * Eight entries each, matching the eight entries of skillNames, so one index addresses a
	 * skill's name, level and use count.
	 * drawRewardPopup picks the index to add to by matching the pending symbol name.
	 */
	public static int[] talismanCounts;
	/**
	 * Item id of the skill book learned for each skill, or 999 when it is not learned.
	 */
	public static int[] learnedSkills;
	public String[] skillNames;
	/**
	 * Incremented on every drawBlinkingCorners call; its value modulo 8 picks which of two corner
	 * positions is drawn.
	 */
	public int blinkCounter;
	protected int skillScrollY;
	/**
	 * Set when the logo intro ends in paintGame.
	 */
	private static boolean logoIntroDone;
	private static boolean logoIntroOn;
	/**
	 * Frames since the logo intro began; it is read only while logoIntroOn is true.
	 */
	private static int logoIntroFrames;
	/**
	 * Wipe progress for drawWipe; nothing in drawWipe resets wipeStep or wipeDone, so a second
	 * wipe needs both cleared first.
	 */
	private int wipeStep;
	private boolean wipeDone;
	/**
	 * Wipe mode the world screen passes to drawWipe on every frame.
	 */
	public int wipeMode;
	public int pendingState;
	private Image[] splashImages;
	/**
	 * Splash stage 0 to 3; splashSlide drives the current slide-in, popFrame counts frames
	 * after it, and popTimer counts the final flashes.
	 */
	private int splashStage;
	private int splashSlide;
	private int popFrame;
	private int popTimer;
	public static boolean mapRevealed;
	public static boolean fadeActive;
	public static boolean fadeOnLevelA;
	public static int fadeDirection;
	/**
	 * Progress of the two wave fades in fadeTransition, each kept between 0 and 50.
	 */
	private static int fadeLevelA;
	private static int fadeLevelB;
	/**
	 * Entry count of sineTable; values are sine scaled by 1024, indexed by angle step.
	 */
	private static int sineTableSize;
	private static int sineHalf;
	private static short[] sineTable;
	/**
	 * Number of lines produced by the most recent wrapText call.
	 */
	private static int wrapLineCount;
	public boolean racing;
	public int raceTicks;
	public int laneTurn;
	public boolean oddsPicked1;
	public boolean oddsPicked2;
	public boolean oddsPicked3;
	public boolean oddsPicked4;
	public int oddsIndex1;
	public int oddsIndex2;
	public int oddsIndex3;
	/**
	 * oddsTable holds 1 through 10 and snailOffsets ten values; the constructor gives both ten
	 * entries so they can be read with the same index.
	 */
	public int[] oddsTable;
	public int countdown;
	public int countdownTimer;
	public int winnerIndex;
	public int betIndex;
	public boolean oddsPending;
	public int snailDistance1;
	public int snailDistance2;
	public int snailDistance3;
	public int snailDistance4;
	public int countdownFrame;
	public int snailAction;
	public boolean raceWon;
	public int[] countdownSprite;
	public int[] snailSprite1;
	public int[] snailSprite2;
	public int[] snailSprite3;
	public int[] snailSprite4;
	public int oddsIndex4;
	public int[] snailOffsets;
	public int snailDelay1;
	public int snailDelay2;
	public int snailStep1;
	public int snailTicks1;
	public int snailDelay3;
	public int snailDelay4;
	public int snailFrame1;
	public int snailFrame2;
	public int snailStep2;
	public int snailTicks2;
	public int snailStep3;
	public int snailTicks3;
	public int snailFrame3;
	public int snailFrame4;
	public int snailStep4;
	public int snailTicks4;
	public int raceStep;
	public int oddsTicks;
	public int finishFlashFrames;
	public static Image trackImage;
	public static Image resultImage;
	public static Image backdropImage;
	public static Image tableImage;
	public static Image statsImage;
	public static Image cursorRightImage;
	public static Image cursorLeftImage;
	public static Image stakeBoxImage;
	public static Image dicePanelImage;
	public static Image cupBaseImage;
	public static Image playerLabelImage;
	public static Image stakeGoldImage;
	public static Image stakeSilverImage;
	public static Image bigImage;
	public static Image smallImage;
	public static Image diceCupImage;
	private static Image diceStripImage;
	public static Image pointerImage;
	public static String[] miniGameNames;
	public static boolean duelFirstHand;
	public static boolean duelGame;
	public static int miniGameCursor;
	public static int miniGameTimer;
	public static int miniGameStep;
	public static int chosenSide;
	public static int prizeGold;
	public static int prizeSilver;
	public static int stakeGold;
	public static int stakeSilver;
	public static boolean showResult;
	public static int resultTimer;
	public static int heroCupShake;
	public static int houseCupLift;
	public static int heroCupLift;
	public static int revealFrames;
	public boolean cupShakeRight;
	public boolean cupShakeLeft;
	/**
	 * Die faces counted from 1: face n is read from offset (n-1)*20 in the dice strip, so 1 shows
	 * the first face.
	 */
	public int houseDie1;
	public int houseDie2;
	public int houseDie3;
	public int heroDie1;
	public int heroDie2;
	public int heroDie3;
	/**
	 * Set by drawPlayerDicePanel from the three dice (above 9 big, else small); cleared when a
	 * round ends.
	 */
	public boolean rolledBig;
	public boolean rolledSmall;
	public boolean duelWon;
	public boolean die1Rolled;
	public boolean die2Rolled;
	public boolean die3Rolled;
	public boolean betWon;
	/**
	 * loadImages sets this to 20 or 50.
	 */
	public static int endingIndex;
	/**
	 * Index 0 is the straight edge piece, 1 the corner piece and 2 the side piece, as the tile
	 * drawers use them.
	 */
	public static Image[] borderImages;
	private static Image goldImage;
	private static Image silverImage;
	/*
	 * The pending fields hold one trade that opcode 62 sets up before it switches to level 28; a
	 * zero count stores null for the matching item name.
	 */
	/**
	 * A positive amount is shown and added on confirm. A negative amount is applied without a
	 * prompt once the popup has nothing else to show.
	 */
	private int rewardSilver;
	private String rewardItemName;
	private String rewardTalismanName;
	private int rewardItemCount;
	private int rewardTalismanCount;

	static {
		keyMap = new int[]{1, 1, 2, 2, 3, 4, 3, 4, KEY_NUM7, KEY_NUM9};
		bgColors = new int[]{0, 3729472, 0, 1464650};
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		CHAR_WIDTH = font.stringWidth("\u4e2d");
		FONT_HEIGHT = font.getHeight();
		previousCanvasState = canvasState;
		roomOpponents = new int[][]{{6, 4, 12}, {11, 7, 10}, {3, 9, 1}, {2, 5, 8}};
		// the mahjong table's fan multiplier (MahjongCanvas.init's cells), at the table's own 1
		fanMultiplier = 1;
		stepSize = 1;
		playerStats = new int[4];
		opponentMoney = new int[3];
		tileWidth = 16;
		tileHeight = 16;
		// off-screen buffer size in pixels
		bufferWidth = 16 * tileWidth;
		// With 16-pixel tiles the buffer is 16 * 16 = 256 pixels wide and 21 * 16 = 336 pixels
		// tall; tileWidth and tileHeight must be assigned before these two lines, or both products
		// would be 0.
		bufferHeight = 21 * tileHeight;
		cameraTargetX = 120;
		dutyLines = new String[3];
		dutyWindowStep = 0;
		// These loads run during class initialization, before the first constructor, so the images
		// are in place for every instance.
		dutyIcon = loadImage("dutyicon.png");
		frameImage = loadImage("kuang.png");
		talkImage = loadImage("talk.png");
		scriptLines = new ObjectList();
		scriptSections = new Hashtable<>();
		scriptVariables = new ObjectList();
		walkQueue = new ObjectList();
		randomBase = 16777216L;
		// Five fixed seeds, the first being randomBase; unlike random, they give the same values
		// on every run.
		randomSeeds = new long[]{randomBase, 45605201L, 123967790L, 336979391L, 916004956L};
		random = new Random(System.currentTimeMillis());
		volumeLevel = 0;
		volumeStep = 0;
		// Resetting the table means restoring both arrays together, since names and scores are
		// matched by position.
		highScores = new int[]{5000, 4000, 3000, 2000, 1000};
		highScoreNames = new String[]{"ABC", "ABC", "ABC", "ABC", "ABC"};
		nameChars = new char[]{'A', 'A', 'A'};
		// one cache slot per resource file name
		resources = new Object[(resourceNames = new String[]{"hero.png", "hero.ani", "qigai.png", "qigai.ani", "zhanggui.png",
				"baozi_npc.png", "baozi_npc.ani", "nvluren2.png", "nvluren2.ani", "nanluren2.png", "nanluren2.ani",
				"chubaoer.png", "chubaoer.ani", "jiangxueyou.png", "jiangxueyou.ani", "huangjielun.png",
				"huangjielun.ani", "herotow.png", "tanzun.png", "tanzun.ani", "jiading.png", "dutyTop.png",
				"dutyDi.png", "dutyRect.png", "sysmenu_0.png", "sysmenu_1.png", "sysmenuback.png", "sysmmove.png",
				"systemtxt.png", "systemtxt_1.png", "no.png", "yes.png", "num.png", "pop0.png", "pop1.png", "pop2.png",
				"pop3.png", "pop4.png", "pop5.png", "pop6.png", "pop7.png", "pop8.png", "pop9.png", "pop10.png",
				"pop11.png", "smilies.png", "hero_icon.png", "hero_icon.ani", "packhead.png", "shu.png", "shu2.png",
				"title.png", "GameMenu.png", "GameMenu.ani", "jz.png", "denglong.png", "denglong2.png", "wuding.png",
				"wuding2.png", "yunceng.png", "fangbianpao.png", "fangbianpao.ani", "ka.png", "light.png", "light.ani",
				"yunceng2.png", "daoyan.png", "daoyan.ani", "jiangxueyou_icon.png", "jiangxueyou_icon.ani",
				"sgame/woniu.png", "sgame/woniu1.ani", "sgame/321.png", "sgame/321.ani", "chubaoer_icon.png",
				"chubaoer_icon.ani", "huangjielun_icon.png", "huangjielun_icon.ani", "tanzun_icon.png",
				"tanzun_icon.ani", "yueyike.png", "yueyike.ani", "yueyike_icon.png", "yueyike_icon.ani",
				"taojingwen.png", "taojingwen.ani", "taojingwen_icon.png", "taojingwen_icon.ani", "zengzhiling.png",
				"zengzhiling.ani", "zengzhiling_icon.png", "zengzhiling_icon.ani", "zhaopai_0.png", "zhaopai_1.png",
				"zhaopai_2.png", "zhaopai_3.png", "zhaopai_4.png", "banche.png", "jt0.png", "jt1.png", "pop12.png",
				"pop13.png", "pop14.png", "cainong.png", "cainong.ani", "gongzi.png", "gongzi.ani", "funv.png",
				"funv.ani", "yahuan.png", "yahuan.ani", "guang1.png", "guang2.png", "wangxinru.png", "wangxinru.ani",
				"wangxinru_icon.png", "wangxinru_icon.ani", "zhangzhiying.png", "zhangzhiying.ani",
				"zhangzhiying_icon.png", "zhangzhiying_icon.ani", "zhoujianguo.png", "zhoujianguo.ani",
				"zhoujianguo_icon.png", "zhoujianguo_icon.ani", "wanghanyu.png", "wanghanyu.ani", "wanghanyu_icon.png",
				"wanghanyu_icon.ani", "xueweiwei.png", "xueweiwei.ani", "xueweiwei_icon.png", "xueweiwei_icon.ani",
				"nanluren1.png", "nanluren1.ani", "nvluren1.png", "nvluren1.ani", "jiazhanggui.png", "jiaxiaojie.png",
				""}).length];
		sysMenuX = 10;
		sysMenuY = 52;
		sysMenuSlide = -320;
		mainMenuLabels = new String[]{"\u5c5e\u6027", "\u80cc\u5305", "\u6280\u80fd", "\u4efb\u52a1", "\u7cfb\u7edf"};
		subMenuX = 198;
		systemMenuLabels = new String[]{"\u8fd4\u56de", "\u50a8\u5b58", "\u8bbe\u7f6e", "\u5e2e\u52a9", "\u9000\u51fa"};
		// The bag grid's column and row counts are bytes set to 4 and 3 here; any code that assigns them must keep
		// values inside byte range.
		bagColumns = 4;
		bagRows = 3;
		itemTypes = new int[40];
		itemCounts = new int[40];
		itemActionCursor = 0;
		bagLastCell = 11;
		itemDescriptions = new String[]{"\u540d\u8d35\u7684\u624b\u8868\uff0c\u53ef\u4ee5\u53bb\u5f53\u94fa\u6362\u70b9\u94f6\u5b50\u3002",
				"\u8fc7\u5e74\u4e86\u8c01\u5bb6\u8fd8\u4e0d\u5403\u987f\u5305\u5b50\u554a",
				"\u53ef\u4ee5\u53bb\u6742\u8d27\u94fa\u6362\u53bb\u9526\u76d2\u3002",
				"\u91cc\u9762\u4e5f\u8bb8\u88c5\u7740\u91d1\u94f6\u8d22\u5b9d\u5462\u3002", "", "", "", "",
				"\u4e00\u5f00\u5c40\u4fbf\u53ef\u4ee5\u62e5\u6709\u540c\u79cd\u82b1\u8272\u7684\u724c\u9762\uff0c\u9700\u914d\u5408\u4e00\u8272\u7b26\u4f7f\u7528",
				"\u4e00\u5f00\u5c40\u4fbf\u53ef\u4ee5\u5c06\u4e2d\u53d1\u767d\u4e09\u79cd\u724c\u6536\u5165\u9ebe\u4e0b\uff0c\u9700\u914d\u5408\u4e09\u5143\u7b26\u4f7f\u7528",
				"\u4e00\u5f00\u5c40\u4fbf\u53ef\u4ee5\u5c06\u4e1c\u897f\u5357\u98ce\u56db\u79cd\u724c\u6536\u5165\u9ebe\u4e0b\uff0c\u9700\u914d\u5408\u56db\u559c\u7b26\u4f7f\u7528",
				"\u4e00\u5f00\u5c40\u4fbf\u53ef\u4ee5\u62ff\u5230\u4e00\u526f\u6210\u5bf9\u51fa\u73b0\u7684\u724c\u9762\uff0c\u9700\u914d\u5408\u78b0\u78b0\u7b26\u4f7f\u7528",
				"\u53ef\u4ee5\u4f7f\u5bf9\u624b\u5931\u795e\u800c\u4e71\u6253\u51fa\u724c,\u9700\u914d\u5408\u8ff7\u9b42\u7b26\u4f7f\u7528",
				"\u5c06\u6bcf\u4e2a\u4eba\u7684\u724c\u5168\u90e8\u6253\u4e71\u91cd\u65b0\u7ec4\u5408\uff0c\u914d\u5408\u6df7\u795e\u7b26\u4f7f\u7528",
				"\u60f3\u770b\u8c01\u7684\u724c\uff0c\u5c31\u770b\u8c01\u7684\u724c\uff0c\u914d\u5408\u900f\u89c6\u7b26\u4f7f\u7528",
				"\u6b64\u6280\u80fd\u4e00\u4f7f\u7528\uff0c\u7acb\u5373\u80e1\u724c\uff0c\u83ab\u6562\u4e0d\u670d\uff0c\u914d\u5408\u9738\u9053\u7b26\u4f7f\u7528"};
		skillIndex = 0;
		skillListCursor = 0;
		talismanCounts = new int[8];
		learnedSkills = new int[8];
		fadeLevelA = 50;
		fadeLevelB = 0;
		// Fade levels of fadeTransition start at 50 and 0, and the sine table has 360 entries; sineTable is
		// explicitly left null until built.
		sineTableSize = 360;
		sineTable = null;
		miniGameNames = new String[]{"\u731c\u5927\u5c0f", "\u6bd4\u8272\u5b50", "\u8d5b\u8717\u725b"};
		// Both images load at class initialization together with the other static images.
		goldImage = loadImage("jin.png");
		silverImage = loadImage("yin.png");
	}

	/**
	 * Runs after the static initializer has finished, so static images, font metrics and shared
	 * lists already exist when these instance defaults are set.
	 */
	public GameConfig() {
		lastTriggerScript = null;
		scriptQueue = new ObjectList();
		// Starts at -1 rather than 0, a value no array index can take.
		choice = -1;
		// Unlike the static images, these two are loaded again for every instance that is built.
		loadingImage0 = loadImage("loading0.png");
		loadingImage1 = loadImage("loading1.png");
		dutyScroll = 0;
		// Text defaults: speed 2, width 240, and dutyScroll 0, so text output starts at its
		// beginning.
		linesPerPage = 2;
		textColor = 16777215;
		textWidth = 240;
		// Twenty-six names looked up by index; entries 3 and 10 hold the same string, so two
		// indexes produce identical text.
		characterNames = new String[]{"\u6f58\u7ea2\u96f7", "\u4e5e\u4e10", "\u638c\u67dc\u7684", "\u5e97\u5c0f\u4e8c",
				"\u4e66\u7ae5", "\u8def\u4eba\u7532", "\u695a\u5b9d\u513f", "\u6c5f\u5b66\u53cb", "\u5bfc\u6f14",
				"\u9ec4\u6770\u4f26", "\u5e97\u5c0f\u4e8c", "\u8c2d\u5c0a", "\u90b1\u4ea6\u53ef", "\u9676\u9759\u96ef",
				"\u66fe\u5fd7\u73b2", "\u738b\u6b23\u5982", "\u5f20\u5fd7\u9896", "\u6c6a\u6db5\u4e88",
				"\u5468\u5efa\u56fd", "\u859b\u7ef4\u7ef4", "\u96c0\u5723\u53bf\u6751\u6c11", "\u5bb6\u4e01",
				"\u96c0\u5723\u53bf\u59d1\u5a18", "\u96c0\u5723\u53bf\u516c\u5b50", "\u638c\u67dc", "\u8377\u5b98"};
		spriteList = new ObjectList();
		nextSpriteId = 0;
		// shakeIndex starts at -1 while shakeTimes and letterboxHeight start at 0.
		shakeIndex = -1;
		shakeTimes = 0;
		letterboxHeight = 0;
		effectType = 0;
		clouds = new ObjectList();
		cloudCount = 0;
		// Positions of the three lights in parallel arrays: lightX[i] and lightY[i] describe the same
		// light, and cloudCount starts at 0.
		lightX = new int[3];
		lightY = new int[3];
		bannerWidth = 120;
		// Twenty-six place names looked up by index; the last entry repeats the one two places
		// before it, so both indexes yield the same text.
		placeNames = new String[]{"\u96c0\u5723\u53bf\u897f\u5357", "\u96c0\u5723\u53bf\u5357",
				"\u96c0\u5723\u53bf\u4e1c\u5357", "\u96c0\u5723\u53bf\u4e1c", "\u96c0\u5723\u53bf\u4e1c\u5317",
				"\u96c0\u5723\u53bf\u5317", "\u96c0\u5723\u53bf\u897f\u5317", "\u96c0\u5723\u53bf\u897f",
				"\u96c0\u5723\u53bf\u5e7f\u573a", "\u5f53\u94fa", "\u5305\u5b50\u94fa", "\u5ba2\u6808",
				"\u9ebb\u5c06\u9986", "\u9676\u9759\u96ef\u5bb6\u9662\u5b50", "\u9676\u9759\u96ef\u5bb6\u5927\u5385",
				"\u5305\u6253\u542c\u5bb6", "\u592a\u7237\u5e9c\u9662\u5b50", "\u592a\u7237\u5e9c\u5927\u5385",
				"\u6c6a\u6db5\u4e88\u5bb6\u9662\u5b50", "\u6c6a\u6db5\u4e88\u5bb6", "\u96c0\u5723\u5bb6\u9662\u5b50",
				"\u96c0\u5723\u5bb6\u5927\u5385", "\u82cf\u5dde\u57ce", "\u7247\u573a", "\u6742\u8d27\u94fa",
				"\u7247\u573a"};
		tileEffects = new ObjectList();
		tileIcons = new ObjectList();
		pauseStack = new ObjectList();
		choiceCursor = 0;
		triggerRecords = new ObjectList();
		nameEntryActive = false;
		npcCount = 0;
		// A message lasts 40 frames by default and menuSpeed is 15; cameraMaxTileX and storyMenuOpened both begin at
		// 0.
		messageDuration = 40;
		messageText = null;
		menuSpeed = 15;
		cameraMaxTileX = 0;
		storyMenuOpened = 0;
		// Nineteen names; entries 8 to 15 are the ones described at indexes 8 to 15 of
		// itemDescriptions.
		itemNames = new String[]{"\u624b\u8868", "\u5305\u5b50", "\u5e74\u753b", "\u6742\u8d27\u5e97\u8ba2\u5355",
				"\u9526\u76d2", "\u6625\u8054", "\u5e74\u7cd5", "\u571f\u7279\u4ea7",
				"\u6280\u80fd\u4e66\u300a\u6e05\u4e4b\u4e00\u8272\u300b",
				"\u6280\u80fd\u4e66\u300a\u4e09\u5143\u5f00\u6cf0\u300b",
				"\u6280\u80fd\u4e66\u300a\u56db\u559c\u4e34\u95e8\u300b",
				"\u6280\u80fd\u4e66\u300a\u591a\u78b0\u591a\u798f\u300b",
				"\u6280\u80fd\u4e66\u300a\u8ff7\u9b42\u5e7b\u89c6\u300b",
				"\u6280\u80fd\u4e66\u300a\u6df7\u795e\u4e71\u9b54\u300b",
				"\u6280\u80fd\u4e66\u300a\u5929\u773c\u900f\u89c6\u300b",
				"\u6280\u80fd\u4e66\u300a\u96c0\u738b\u9738\u9053\u300b", "\u97ad\u70ae", "\u706f\u7b3c",
				"\u8c61\u7259\u9ebb\u5c06"};
		// Eight names, one for each slot of talismanCounts and learnedSkills.
		skillNames = new String[]{"\u6e05\u4e4b\u4e00\u8272", "\u4e09\u5143\u5f00\u6cf0", "\u56db\u559c\u4e34\u95e8",
				"\u591a\u78b0\u591a\u798f", "\u8ff7\u9b42\u5e7b\u89c6", "\u6df7\u795e\u4e71\u9b54",
				"\u5929\u773c\u900f\u89c6", "\u96c0\u738b\u9738\u9053"};
		wipeDone = true;
		oddsTable = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		snailOffsets = new int[]{43, 40, 37, 43, 52, 53, 56, 58, 53, 52};
		// The first shake moves the cup to the right.
		cupShakeRight = true;
		cupShakeLeft = false;
	}

	/**
	 * Painting hook that each subclass must provide, given the Graphics to draw with; paint calls
	 * it once per frame, after the screen-shake offset is applied.
	 */
	public abstract void paintState(Graphics g);

	/**
	 * State hook that each subclass must provide; enterScreenRange (and so enterScreen) calls it with
	 * the state being entered, so the subclass can set that state up. setScreen only
	 * switches the state and runs no setup.
	 */
	public abstract void onStateEnter(int newState);

	/**
	 * Returns false unconditionally, whatever the device, so any branch that depends on a true
	 * result is not taken.
	 */
	public static boolean checkSupport() {
		return false;
	}

	/**
	 * Image.createImage(String) loads the named resource; any exception is caught, a message built
	 * as "create" plus the name plus "error!" with no spaces is printed, and null comes back
	 * instead, so callers must check for null before drawing.
	 */
	public static Image tryLoadImage(String filename) {
		try {
			return Image.createImage(filename);
		} catch (Exception ex) {
			System.out.println("create" + filename + "error!");
			return null;
		}
	}

	/**
	 * Final so subclasses cannot change which counters are reset; it sets the three counters to 0
	 * and leaves menuCursor alone.
	 */
	public final void clearKeyState() {
		lastKey = 0;
		confirmedOption = 0;
		heldKey = 0;
	}

    public DialogBox dialogBox;

    /**
     * Written only by shake types 4 and 5, with values of 1, -1 or 0.
     */
    private int drawOffsetX;
    private int drawOffsetY;

    public static boolean isFullscreen;

    /**
     * Loads a range that starts and ends at the same level.
     */
    public final void enterScreen(int level, boolean status) {
        this.enterScreenRange(level, level, status);
    }

    public final void enterScreenRange(int start, int end, boolean reset) {
        // A new DialogBox is built for every call and replaces the previous one. The level is
        // entered and then set up, and the setup may move on to another level itself. Scrolling
        // and counters are reset only after the setup.
        this.dialogBox = new DialogBox(this, start, end, reset);
        this.setScreen(start);
        this.onStateEnter(start);
        this.menuCursor = 0;
        this.resetShake();
    }

    /**
     * Example: with canvasState 3 and previousCanvasState 1, calling setScreen(5) leaves previousCanvasState
     * 3 and canvasState 5. If the two were already equal, previousCanvasState is left as it is.
     */
    public final void setScreen(int level) {
        if (canvasState != previousCanvasState) {
            previousCanvasState = canvasState;
        }

        canvasState = level;
        this.menuCursor = 0;
        this.resetShake();
    }

    private static void logError(Exception exception, String msg) {
        // The message is printed twice, once joined to the top rule and once on its own line.
        exception.printStackTrace();
        System.out.println("!-------------\n" + msg);
        System.out.println(msg);
        System.out.println("--------------");
    }

    /**
     * Fills the box with the last colour in arr6, then draws one rounded outline for each other
     * colour, each inset one more pixel. The box is always 240 pixels wide and its left edge is
     * 120 plus the anchor offset. Example: anchor 17 gives an offset of -120, so the box spans x 0
     * to 239. The fill starts 2 pixels inside and is 237 pixels wide.
     */
    private static void drawBorderedBox(Graphics g, int x, int y, int width, int height, Image image, int[] arr6, boolean round, int arcWidth, int arcHeight, int anchor) {
        int[] coords = getAnchorOffset(anchor, 240, height);
        int final_x = 120 + coords[0];
        int final_y = y + coords[1];

        g.setColor(arr6[arr6.length - 1]);
        g.fillRect(final_x + 2, final_y + 2, 240 - 1 - 2, height - 2 - 1);

        for (int i = 0; i < arr6.length - 1; ++i) {
            g.setColor(arr6[i]);
            g.drawRoundRect(i + final_x, final_y + i, 240 - (i << 1) - 1, height - (i << 1) - 1, 5, 5);
        }
    }

    private void updateActorMotion(Sprite actor) {
        // A nonzero velocityX value moves the actor sideways. Otherwise the velocityZ value moves its
        // zPos.
        if (actor.velocityX != 0) {
            actor.x += actor.velocityX;
        } else {
            actor.zPos += actor.velocityZ;
        }

        // Clamps y so it never ends up greater than zPos after the move.
        if (actor.y > actor.zPos) {
            actor.y = actor.zPos;
        }

        if (this.followedSprite != null && actor == this.followedSprite) {
            this.cameraStepX = (byte) Math.abs(actor.velocityX);
            this.cameraStepY = 0;
        }

    }

    public final void drawLoadingScreen(Graphics graphics) {
        // The wipe only advances while dialogOpen is set. It stops advancing once dialogOpen is
        // cleared, but the wipe is still drawn.
        if (this.dialogOpen) {
            if (this.wipeProgress > 120) {
                this.wipeProgress = 120;
            }

            ++this.wipeProgress;
        }

        if (!this.hidden) {
            fillScreen(graphics, 0);
            // The banner sits with its bottom edge at y 300. loadingImage1 is then drawn over it
            // through a clip that widens each frame, so the second image is revealed from left to
            // right.
            graphics.drawImage(this.loadingImage0, 0, 300 - this.loadingImage0.getHeight(), 0);
            graphics.setClip(0, 300 - this.loadingImage0.getHeight(), this.wipeProgress << 1, this.loadingImage0.getHeight());
            graphics.drawImage(this.loadingImage1, 0, 300 - this.loadingImage1.getHeight(), 0);
        }
    }

    public void paint(Graphics graphics) {
        if (!this.dialogOpen) {
            ++this.paintCount;
            // The non-short-circuit & makes direction increase on every frame, even while
            // pendingOption is zero.
            if ((this.pendingOption != 0) & (this.pendingTicks++ >= 4)) {
                this.clearSelection();
            }
        }

        byte[] offsets;
        byte dx = 0;
        byte dy = 0;
        // 屏幕震动
        if (this.shakeTimes != 0) {
            offsets = new byte[6];
            offsets[0] = -4;
            offsets[1] = 4;
            offsets[2] = -2;
            offsets[3] = 2;
            offsets[4] = -1;
            offsets[5] = 1;
            switch (this.shakeIndex) {
                case 1:
                    // Type 1 walks -4, 4, -2, 2, -1, 1 along x, one value per frame, so the shake
                    // dies away over six frames.
                    dx = offsets[this.shakeStep];
                    break;
                case 2:
                    dy = offsets[this.shakeStep];
                    offsets = new byte[]{-4, 4, -2, 2, -1, 1};
                    break;
                case 3:
                    offsets = new byte[]{1, -1, -1, 0, 0, 0};
                    dx = offsets[this.shakeStep];
                    dy = offsets[this.shakeStep];
                    break;
                case 4:
                    // Type 4 alternates between 1 and -1. With a two-entry table, the wrap test
                    // below resets the index after indexes 0 and 1.
                    offsets = new byte[]{1, -1};
                    this.drawOffsetX = offsets[this.shakeStep];
                    break;
                case 5:
                    offsets = new byte[]{1, 0};
                    this.drawOffsetY = offsets[this.shakeStep];
            }

            graphics.translate(dx, dy);
            // The post-increment compares the old index with length minus 2. For a six-entry table
            // the index runs 0 to 5 and then resets to 0, and each reset uses up one repeat unless
            // the repeat count is -1.
            if (this.shakeStep++ > offsets.length - 2) {
                this.shakeStep = 0;
                if (this.shakeTimes != -1) {
                    --this.shakeTimes;
                    if (this.shakeTimes == 0) {
                        this.shakeTimes = 0;
                    }
                }

                graphics.translate(0, 0);
            }
        }

        // The translation stays in effect while the scene is drawn, which is what shifts the whole
        // frame.
        this.paintState(graphics);
        this.lastKey = 0;
        graphics.setColor(0);
        // Paints a black 10-pixel strip at y 320 to 329 over anything the scene drew there.
        graphics.fillRect(0, 320, 240, 10);
    }

    public void run() {
        while(true) {
            while(true) {
                try {
                    // Example: a frame that took 20 ms sleeps for 30 ms, or 60 ms when flipped.
                    // Frames of 50 ms or more do not sleep at all.
                    long startTime = System.currentTimeMillis();
                    this.repaint();
                    this.flushRepaints();
                    Thread.yield();
                    startTime = System.currentTimeMillis() - startTime;
                    if (startTime < 50L) {
                        if (this.halfFrameRate) {
                            Thread.sleep((50L - startTime) << 1);
                        } else {
                            Thread.sleep(50L - startTime);
                        }
                    }
                } catch (Exception exception) {
                    // Any exception is logged and the loop carries on with the next frame.
                    logError(exception, "");
                }
            }
        }
    }

    /**
     * Blocks until the pending repaint has been painted, so run() measures the time taken by paint
     * as well.
     */
    public final void flushRepaints() {
        this.serviceRepaints();
    }

    /**
     * Reads a sprite resource from /res/. The format is a layout byte, an ignored byte, then a
     * count of image parts. Each part is five values: slot, source x, source y (unsigned shorts),
     * then width and height (unsigned bytes). Next come the frames: each has zero, one or two
     * 4-byte boxes depending on the layout byte, then a cell count, then cells of a short part
     * index and three bytes (mode, dx, dy). Last come the actions, each a step count followed by
     * pairs of a short frame and a byte duration. Returns null after logging if anything fails.
     */
    private static AnimationData loadSpriteData(String path) {
        DataInputStream reader = null;
        try {
            AnimationData data = new AnimationData();
            reader = openResourceStream("/res/" + path);
            byte layers = reader.readByte();
            reader.readByte();
            int spriteCount = reader.readUnsignedShort();
            data.entries = new short[spriteCount * 5];
            int i;

            for (i = 0; i < spriteCount; ++i) {
                data.entries[i * 5] = (short) reader.readUnsignedShort();
                data.entries[i * 5 + 1] = (short) reader.readUnsignedShort();
                data.entries[i * 5 + 2] = (short) reader.readUnsignedShort();
                data.entries[i * 5 + 3] = (short) (reader.readUnsignedByte() & 255);
                data.entries[i * 5 + 4] = (short) (reader.readUnsignedByte() & 255);
            }

            i = reader.readUnsignedShort();
            data.frames = new short[i][];
            // Layout 1 reads only box A, layout 2 only box B, and layout 3 both. Any other value
            // reads no boxes.
            switch (layers) {
                case 1:
                    data.offsetsA = new byte[i][];
                    data.mirroredOffsetsA = new byte[i][];
                    break;
                case 2:
                    data.offsetsB = new byte[i][];
                    data.mirroredOffsetsB = new byte[i][];
                    break;
                case 3:
                    data.offsetsA = new byte[i][];
                    data.offsetsB = new byte[i][];
                    data.mirroredOffsetsA = new byte[i][];
                    data.mirroredOffsetsB = new byte[i][];
                    break;
            }

            int frameCount;
            for (frameCount = 0; frameCount < i; ++frameCount) {
                switch (layers) {
                    case 1:
                        data.offsetsA[frameCount] = new byte[4];
                        data.mirroredOffsetsA[frameCount] = new byte[4];
                        reader.read(data.offsetsA[frameCount], 0, 4);
                        // The mirrored boxes are built once, after the last frame's box has been
                        // read. Left and right are swapped and negated, so {-8, -20, 10, 0}
                        // becomes {-10, -20, 8, 0}.
                        if (frameCount == i - 1) {
                            for (int k = 0; k < data.offsetsA.length; ++k) {
                                data.mirroredOffsetsA[k][0] = (byte) (-data.offsetsA[k][2]);
                                data.mirroredOffsetsA[k][2] = (byte) (-data.offsetsA[k][0]);
                                data.mirroredOffsetsA[k][1] = data.offsetsA[k][1];
                                data.mirroredOffsetsA[k][3] = data.offsetsA[k][3];
                            }
                        }
                        break;
                    case 2:
                        data.offsetsB[frameCount] = new byte[4];
                        data.mirroredOffsetsB[frameCount] = new byte[4];
                        reader.read(data.offsetsB[frameCount], 0, 4);
                        if (frameCount == i - 1) {
                            for (int k = 0; k < data.offsetsB.length; ++k) {
                                data.mirroredOffsetsB[k][0] = (byte) (-data.offsetsB[k][2]);
                                data.mirroredOffsetsB[k][2] = (byte) (-data.offsetsB[k][0]);
                                data.mirroredOffsetsB[k][1] = data.offsetsB[k][1];
                                data.mirroredOffsetsB[k][3] = data.offsetsB[k][3];
                            }
                        }
                        break;
                    case 3:
                        data.offsetsA[frameCount] = new byte[4];
                        data.mirroredOffsetsA[frameCount] = new byte[4];
                        reader.read(data.offsetsA[frameCount], 0, 4);
                        data.offsetsB[frameCount] = new byte[4];
                        data.mirroredOffsetsB[frameCount] = new byte[4];
                        reader.read(data.offsetsB[frameCount], 0, 4);
                        if (frameCount == i - 1) {
                            // The for-update clause copies the fourth value of mirrored box B, so
                            // each pass finishes box B there.
                            for (int k = 0; k < data.offsetsA.length; data.mirroredOffsetsB[k][3] = data.offsetsB[k][3], ++k) {
                                data.mirroredOffsetsA[k][0] = (byte) (-data.offsetsA[k][2]);
                                data.mirroredOffsetsA[k][2] = (byte) (-data.offsetsA[k][0]);
                                data.mirroredOffsetsA[k][1] = data.offsetsA[k][1];
                                data.mirroredOffsetsA[k][3] = data.offsetsA[k][3];
                                data.mirroredOffsetsB[k][0] = (byte) (-data.offsetsB[k][2]);
                                data.mirroredOffsetsB[k][2] = (byte) (-data.offsetsB[k][0]);
                                data.mirroredOffsetsB[k][1] = data.offsetsB[k][1];
                            }
                        }
                }

                int cellCount = reader.readUnsignedByte();
                data.frames[frameCount] = new short[cellCount << 2];

                for (int k = 0; k < cellCount << 2; ++k) {
                    // In every cell the first value is a 16-bit part index and the other three are
                    // signed bytes.
                    if (k % 4 == 0) {
                        data.frames[frameCount][k] = reader.readShort();
                    } else {
                        data.frames[frameCount][k] = (short) reader.readByte();
                    }
                }
            }

            frameCount = reader.readUnsignedShort();
            data.frameCounts = new byte[frameCount];
            data.frameData = new short[frameCount][];

            for (int k = 0; k < frameCount; ++k) {
                int sub = reader.readUnsignedByte();
                data.frameCounts[k] = (byte) sub;
                data.frameData[k] = new short[sub << 1];

                for (sub = 0; sub < data.frameData[k].length; ++sub) {
                    // Even positions hold a frame number and odd positions hold how many ticks
                    // that step lasts.
                    if (sub % 2 == 0) {
                        data.frameData[k][sub] = reader.readShort();
                    } else {
                        data.frameData[k][sub] = (short) reader.readByte();
                    }
                }
            }

            closeStream(reader);
            return data;
        } catch (Exception exception) {
            logError(exception, "");
            closeStream(reader);
        }

        return null;
    }

    /**
     * 画flash动画
     */
    public static void drawSprite(int[] data, Graphics graphics, int x, int y, int frame, boolean flipX, boolean flipY) {
        AnimationData animation = getSpriteData(data);
        short[] cells = animation.frames[frame];
        short[] entries = animation.entries;
        int k;
        int dataIndex;
        int resourceIndex;
        int srcX;
        int srcY;
        int width;
        int height;
        boolean flip_x;
        boolean flip_y;
        int drawX;
        int drawY;
        int rotX;
        int rotY;
        int mode;
        // Each cell is 4 shorts: a part index, a flip mode, and x and y offsets from the anchor
        // point.
        for (k = 0, dataIndex = cells.length; k < dataIndex; k += 4) {
            // Masking treats the stored short as unsigned, so part indexes up to 65535 are
            // reachable.
            resourceIndex = (cells[k] & '\uffff') * 5;
            mode = cells[k + 1] & 255;
            int imageIndex = data[entries[resourceIndex]];
            srcX = entries[resourceIndex + 1];
            srcY = entries[resourceIndex + 2];
            width = entries[resourceIndex + 3];
            height = entries[resourceIndex + 4];
            // The flips baked into the cell are XORed with the flips requested by the caller.
            // Example: a cell with mode 1 drawn with flipX true ends up unflipped.
            flip_x = flipX ^ (mode & 1) != 0;
            flip_y = flipY ^ (mode & 2) != 0;

            drawX = x;
            drawY = y;
            // The cell offset is mirrored by the caller's flip alone, not by the combined flip.
            if (flipX) {
                drawX = x - cells[k + 2];
            } else {
                drawX = x + cells[k + 2];
            }

            if (flipY) {
                drawY = y - cells[k + 3];
            } else {
                drawY = y + cells[k + 3];
            }

            rotX = drawX;
            rotY = drawY;
            // When the combined flip is set, the part is drawn one width or height back, so that
            // its far edge lands on the mirrored offset.
            drawX = rotX - (flip_x ? width : (short) 0);
            drawY = rotY - (flip_y ? height : (short) 0);
            // Sets mode to 1 for an x flip, 2 for a y flip and 3 for both. drawImageRegion turns
            // these into drawRegion transforms.
            if (!flip_x && !flip_y) {
                mode = 0;
            } else if (flip_x && !flip_y) {
                mode = 1;
            } else if (!flip_x && flip_y) {
                mode = 2;
            } else {
                mode = 3;
            }
            drawImageRegion(graphics, (Image) resources[imageIndex], srcX, srcY, width, height, mode, drawX, drawY, 0);
        }
    }

    /**
     * The last entry of a sprite's slot array is the cache index of its AnimationData. The other
     * entries map the parts' image slots to cache indexes of Images.
     */
    public static AnimationData getSpriteData(int[] resources) {
        short index = (short) resources[resources.length - 1];
        return (AnimationData) GameConfig.resources[index];
    }

    /**
     * 画角色
     */
    public final void drawActor(Graphics graphics, Sprite actor, int drawX, int drawY, boolean flipX, boolean flipY, boolean isBoss) {
        if (actor.invisible) {
            return;
        }

        if (actor.typeId == 2) {
            graphics.drawImage((Image) loadResource(4), actor.x - cameraX - (((Image) loadResource(4)).getWidth() >> 1), actor.y + (actor.depth >> 1) - cameraY + 6, 36);
        } else if (actor.typeId == 19) {
            graphics.drawImage((Image) loadResource(20), actor.x - cameraX - (((Image) loadResource(20)).getWidth() >> 1), actor.y + (actor.depth >> 1) - cameraY + 6, 36);
        } else if (actor.typeId == 3) {
            graphics.drawImage((Image) loadResource(49), actor.x - cameraX - (((Image) loadResource(49)).getWidth() >> 1), actor.y + (actor.depth >> 1) - cameraY + 4, 0x24);
        } else if (actor.typeId == 4) {
            graphics.drawImage((Image) loadResource(50), actor.x - cameraX - (((Image) loadResource(50)).getWidth() >> 1) + 4, actor.y + (actor.depth >> 1) - cameraY + 4, 0x24);
        } else {  //绘制角色动画
            drawSprite(actor.resourceIds, graphics, drawX, drawY, actor.fixedFrame != -1 ? actor.fixedFrame : actor.animState[0], flipX, flipY);
        }

        // animState[1] is the action, animState[2] the step within it, animState[3] the tick within the
        // step, and animState[0] the frame shown. Example: with step durations 2 and 3, the step
        // changes after 2 calls and then after 3 more. animationDone becomes true only on the call where
        // the action wraps back to loopStart, or to 0 when loopStart is -1.
        if (actor.fixedFrame == -1) {  //推进动画帧，播放一轮后标记
            boolean looped = false;
            AnimationData animation = getSpriteData(actor.resourceIds);
            actor.animState[3]++;
            boolean z;
            if (actor.animState[3] < animation.frameData[actor.animState[1]][(actor.animState[2] << 1) + 1]) {
                z = false;
            } else {
                actor.animState[2]++;
                if (actor.animState[2] > animation.frameCounts[actor.animState[1]] - 1) {
                    actor.animState[2] = actor.loopStart != -1 ? actor.loopStart : 0;
                    looped = true;
                }
                actor.animState[0] = frameAtStep(animation, actor.animState[1], actor.animState[2]);
                actor.animState[3] = 0;
                z = looped;
            }
            actor.animationDone = z;
        }
    }

    /**
     * Mode 0 draws the whole image through a clip the size of the source rectangle, shifted so
     * only that part shows. It then resets the clip to 260 by 340. Other modes go through
     * drawRegion. There, 1 and 2 are swapped to match Sprite's TRANS_MIRROR_ROT180 (1, a vertical
     * flip) and TRANS_MIRROR (2, a horizontal flip), and 3 is TRANS_ROT180.
     */
    private static void drawImageRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int mode, int x, int y, int direction) {
        if (mode == 0) {
            int off[];
            off = getAnchorOffset(0, width, height);
            graphics.setClip(x + off[0], y + off[1], width, height);
            graphics.drawImage(image, x - srcX + off[0], y - srcY + off[1], 0);
            graphics.setClip(0, 0, 260, 340);
        } else {
            if (mode == 2) {
                mode = 1;
            } else if (mode == 1) {
                mode = 2;
            }
            try {
                graphics.drawRegion(image, srcX, srcY, width, height, mode, x, y, 0);
            } catch (Exception exception) {
                // drawRegion throws when the source rectangle falls outside the image. That
                // exception is dropped, so only this one part is skipped.
                return;
            }
        }
    }

    /**
     * 根据对齐方式计算偏移量
     */
    private static int[] getAnchorOffset(int anchor, int stringWidth, int other) {
        int offX = 0;
        int offY = 0;
        switch (anchor) {
            case 3:
                offX = stringWidth >> 1;
                offY = other  >> 1;
                break;
            case 6:
                offY = other  >> 1;
                break;
            case 10:
                offX = stringWidth;
                offY = other  >> 1;
                break;
            case 17:
                offX = stringWidth >> 1;
                break;
            case 24:
                offX = stringWidth;
                break;
            case 33:
                offX = stringWidth  >> 1;
                offY = other;
                break;
            case 36:
                offY = other;
                break;
            case 40:
                offX = stringWidth;
                offY = other;
                break;
        }

        return new int[]{-offX, -offY};
    }

    //绘制裸字符串，anchor 为对齐方式
    private static void drawAlignedText(Graphics graphics, String s, int x, int y, int anchor) {
        // FONT_HEIGHT serves as the line height when the text is centred or aligned vertically.
        int[] off = getAnchorOffset(anchor, font.stringWidth(s), FONT_HEIGHT);
        graphics.drawString(s, x + off[0], y + off[1], 0);
    }

    //自动换行
    public static int drawWrappedText(String text, int x, int y, int anchor, Graphics graphics, int color, int width, char tag) {
        // The text is always split on '^'. Each line is drawn top-left aligned, FONT_HEIGHT pixels
        // below the one before. The return value is the number of lines, and 0 means nothing was
        // drawn.
        ObjectList lines = splitLines(text, font, width, '^');
        if (!lines.isEmpty()) {
            int size = lines.size();
            graphics.setColor(color);

            for (int i = 0; i < size; ++i) {
                drawAlignedText(graphics, lines.get(i).toString(), x, y + i * FONT_HEIGHT, 0);
            }
            return size;
        } else {
            return 0;
        }
    }

    //按宽度和分隔符拆分成多行
    private static ObjectList splitLines(String str, Font font, int width, char separator) {
        ObjectList list = new ObjectList();
        int last;
        try {
            int breakIndex = 0;
            // Adding a separator at the end ensures the last segment is always emitted.
            str = str + separator;
            last = 0;
            for (int i = 0; i < str.length(); ++i) {
                char ch = str.charAt(i);
                boolean isSeparator = ch == separator;

                // A space or comma, a separator, or any wide character marks a possible break.
                if ((ch == 32 || ch == 44) && isNarrowChar(ch) || isSeparator || !isNarrowChar(ch)) {
                    breakIndex = i;
                }

                // On overflow, the line ends just before the character that overflowed, and that
                // character starts the next line. Example: "ab^cd" with room to spare yields "ab"
                // and "cd".
                boolean overflow = font.stringWidth(str.substring(last, i + 1)) > width;
                if (overflow || isSeparator) {
                    if (overflow) {
                        breakIndex = i;
                    }

                    list.add(str.substring(last, breakIndex));
                    // After a separator the next line starts past it, so the '^' is dropped. After
                    // an overflow, the overflowing character is kept.
                    last = isSeparator ? breakIndex + 1 : breakIndex;
                }
            }
        } catch (Exception exception) {
            // On failure, the lines collected so far are still returned.
            logError(exception, "subS");
        }

        return list;
    }

    private static boolean isNarrowChar(char c) {
        // Because of the cast to short, characters from 0x8000 upward become negative and also
        // count as narrow.
        return (short) c < 255;
    }

    /**
     * 将玩家数据存档
     */
    public final boolean saveGame() {
        ByteArrayOutputStream out;
        DataOutputStream dos;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("save", true);
            out = new ByteArrayOutputStream();
            dos = new DataOutputStream(out);
            dos.writeInt(hero.cash);
            int i;
            for (i = 0; i < talismanCounts.length; ++i) {
                dos.writeInt(talismanCounts[i]);
                dos.writeInt(learnedSkills[i]);
            }

            dos.writeInt(getVariableValue("任务ID"));
            dos.writeInt(getVariableValue("牌局ID"));

            for (i = 0; i < itemTypes.length; ++i) {
                dos.writeInt(itemTypes[i]);
            }

            dos.writeBoolean(gameOver);

            for (i = 0; i < playerStats.length; ++i) {
                dos.writeInt(playerStats[i]);
            }

            for (i = 0; i < opponentMoney.length; ++i) {
                dos.writeInt(opponentMoney[i]);
            }

            dos.writeUTF(dutyLines[2]);

            dos.writeInt(this.itemSlotsUsed);
            for (i = 0; i < itemCounts.length; ++i) {
                dos.writeInt(itemCounts[i]);
            }

            dos.writeInt(getVariableValue("CG状态"));
            dos.writeInt(getVariableValue("高空坠物"));
            dos.writeInt(getVariableValue("金钱之困"));
            dos.writeBoolean(mapRevealed);
            dos.writeBoolean(isFullscreen);
            byte[] data = out.toByteArray();
            // Only this method adds to the store, and it adds just one record, so the existing
            // record has id 1.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }

            rs.closeRecordStore();
            dos.close();
            return true;
        } catch (Exception exception4) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * 加载存档
     */
    public final ObjectList loadGame(int byteIndex) {
        try {
            ObjectList saveData = new ObjectList();
            RecordStore rs = RecordStore.openRecordStore("save", false);
            byte[] temp = rs.getRecord(1);
            ByteArrayInputStream out = new ByteArrayInputStream(temp);
            DataInputStream dis = new DataInputStream(out);
            hero.cash = dis.readInt();
            for (int i = 0; i < talismanCounts.length; ++i) {
                talismanCounts[i] = dis.readInt();
                learnedSkills[i] = dis.readInt();
            }

            // Named variables are restored as decimal strings, while saveGame read them back as
            // ints.
            setVariable("任务ID", dis.readInt() + "");
            setVariable("牌局ID", dis.readInt() + "");
            for (int i = 0; i < itemTypes.length; ++i) {
                itemTypes[i] = dis.readInt();
            }

            gameOver = dis.readBoolean();
            for (int i = 0; i < playerStats.length; ++i) {
                playerStats[i] = dis.readInt();
            }

            for (int i = 0; i < opponentMoney.length; ++i) {
                opponentMoney[i] = dis.readInt();
            }

            dutyLines[2] = dis.readUTF();
            this.itemSlotsUsed = dis.readInt();
            for (int i = 0; i < itemCounts.length; ++i) {
                itemCounts[i] = dis.readInt();
            }

            setVariable("CG状态", dis.readInt() + "");
            setVariable("高空坠物", dis.readInt() + "");
            setVariable("金钱之困", dis.readInt() + "");
            mapRevealed = dis.readBoolean();
            isFullscreen = dis.readBoolean();
            rs.closeRecordStore();
            dis.close();
            return saveData;
        } catch (Exception exception7) {
            logError(exception7, "lod");
        }
        return null;
    }

	/**
	 * 是否存在存档记录
	 */
	public static boolean checkSaveFile(int index) {
		// openRecordStore with false does not create the store and throws when it is absent; the
		// catch turns that into false. A store that exists but is empty also gives false.
		try {
			if (RecordStore.openRecordStore("save", false).getNumRecords() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The first press stores the option in pendingOption. A second press of the same option while confirmedOption
	 * is 0 commits it to confirmedOption. Once something is committed, a press of a different option only
	 * becomes pending, and the next press then clears everything. Example: 3, 3 sets confirmedOption 3;
	 * then 5 makes 5 pending, and the next press clears the selection.
	 */
	public final void pressOption(int optionId) {
		if (pendingOption == 0) {
			pendingOption = optionId;
			pendingTicks = 0;
			return;
		}
		// The int-valued & works as a non-short-circuit AND of the 0/1 conditions.
		if (((confirmedOption == 0 ? 1 : 0) & (pendingOption == optionId ? 1 : 0)) != 0) {
			pendingOption = 0;
			confirmedOption = optionId;
			return;
		}
		// While cursor is 0 and a different option is pending, neither branch applies, so the old
		// pending option stays.
		if (((confirmedOption != 0 ? 1 : 0) & (pendingOption != 0 ? 1 : 0) & (pendingOption != confirmedOption ? 1 : 0)) != 0) {
			clearSelection();
		}
	}

	/**
	 * 取消选中的选项
	 */
	public final void clearSelection() {
		pendingOption = 0;
		pendingTicks = 0;
		confirmedOption = 0;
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
		followedSprite = null;
		cameraTargetX = x;
		cameraTargetY = y;
		cameraStepX = stepX;
		cameraStepY = stepY;
		talkStep = 0;
		talkPage = 0;
		if (snapToTarget) {
			cameraX = cameraTargetX - 120;// 目标点位于屏幕中央
			cameraY = cameraTargetY - 160;
			// Clamping is turned off during the snap so the full map width bounds x; the caller's
			// setting is restored at the end.
			boolean origBoundsClamp = cameraLimitsOn;
			cameraLimitsOn = false;
			// Applies one step and the map limits. On a map smaller than the screen the upper
			// limit is negative, which is why the coordinates are clamped to 0 again afterwards.
			this.updateCamera();
			if (cameraX < 0) {
				cameraX = 0;
			}
			if (cameraY < 0) {
				cameraY = 0;
			}
			drawnFirstColumn = cameraX >> 4;// 右移4位等于除以16
			drawnFirstRow = cameraY >> 4;
			// Addition binds tighter than the shift, so this is (cameraX + 240) / 16. Example:
			// cameraX 100 gives drawnFirstColumn 6 and drawnLastColumn 21.
			drawnLastColumn = cameraX + 240 >> 4;
			drawnLastRow = cameraY + 320 >> 4;
			drawTilesToBuffer(drawnFirstColumn, drawnFirstRow, drawnLastColumn, drawnLastRow);
			cameraLimitsOn = origBoundsClamp;
		}
	}

	/**
	 * 相机逐步移向目标点，并限制在地图范围内
	 */
	public final void updateCamera() {
		// A followed sprite refreshes the target every call. A zero vertical step defaults to 4
		// when walkQueueSize is nonzero, otherwise to 6.
		if (followedSprite != null) {
			cameraTargetX = followedSprite.x;
			cameraTargetY = followedSprite.y;
			if (cameraStepY == 0) {
				if (walkQueueSize != 0) {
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
			talkStep = 0;
			flag = true;
		}
		if (cameraY < cameraTargetY - (160 + cameraStepY)) {
			cameraY += cameraStepY;
		} else if (cameraY > cameraTargetY - 160) {
			cameraY -= cameraStepY;
		} else {
			talkPage = 0;
			flag1 = true;
		}
		// k and l are the minimum and maximum camera x, and i1 is the maximum camera y.
		int k = 0;
		int l = worldWidth - 240;
		int i1 = worldHeight - 320;
		if (cameraLimitsOn) {
			// Example: cameraMinTileX 2 and cameraMaxTileX 30 limit x to the range 32 to 240.
			k = cameraMinTileX << 4;
			l = (cameraMaxTileX << 4) - 240;
		}
		// Hitting a limit also counts as arrived, so a target near the map edge still completes
		// the camera move.
		if (cameraX <= k) {
			cameraX = k;
			talkStep = 0;
			flag = true;
		}
		if (cameraX >= l) {
			cameraX = l;
			talkStep = 0;
			flag = true;
		}
		if (cameraY <= 0) {
			cameraY = 0;
			talkPage = 0;
			flag1 = true;
		}
		if (cameraY >= i1) {
			cameraY = i1;
			talkPage = 0;
			flag1 = true;
		}
		// Arrival needs both axes to settle in the same call.
		if (flag && flag1 && awaitingCamera) {
			resumeScript();
			awaitingCamera = !awaitingCamera;
		}
	}

	/**
	 * 绘制任务说明窗口，前两步为窗口展开动画
	 */
	public final void drawTaskInfo(Graphics g) {
		// The first two calls draw small, growing frames and advance the step. Step 2 redraws the
		// full window on every call and never advances by itself.
		switch (dutyWindowStep) {
			case 0 :
				drawFrame(g, 110, 150, 20, 20, false);
				dutyWindowStep++;
				return;
			case 1 :
				drawFrame(g, 100, 130, 40, 60, false);
				dutyWindowStep++;
				dutyScroll = 0;//绘制前重置y轴偏移
				return;
			case 2 :
				drawFrame(g, 48, 50, 137, 170, true);
				// Clips to the frame interior inside its 4-pixel border, so text shifted by
				// dutyScroll cannot spill outside the window.
				g.setClip(48 + 4, 50 + 4, 137 - 8, 170 - 8);
				drawOutlinedText(g, "\u4efb\u52a1\u8bf4\u660e:", 48 + 5, 50 + 5 + dutyScroll, 0, 0, 16755751);
				// The returned line count positions the second heading, which goes one header line
				// plus descriptionLines lines below the top.
				descriptionLines = drawWrappedText(dutyLines[1], 48 + 5, (50 + 5 + FONT_HEIGHT + dutyScroll), 0, g, 16777215, 130, '^');
				drawOutlinedText(g, "\u4efb\u52a1\u63d0\u793a:", 48 + 5, 50 + 5 + (1 + descriptionLines) * FONT_HEIGHT + dutyScroll, 0, 0, 16755751);
				drawWrappedText(dutyLines[2], 48 + 5, (50 + 5 + FONT_HEIGHT + (1 + descriptionLines) * FONT_HEIGHT + dutyScroll), 0, g, 16777215, 130, '^');
				// The full-screen clip is restored before the prompt and title, which are drawn
				// outside the frame.
				g.setClip(0, 0, 240, 320);
				drawOutlinedText(g, "\u63090\u952e\u786e\u8ba4", 240 / 2, 320 - 100, 17, 0, 8278783);
				g.setColor(16771001);
				// The title is centred above the frame, one line above its top edge at y 50.
				drawOutlinedText(g, dutyLines[0], 120, 50 - FONT_HEIGHT, 17, 0, 16771001);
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
		drawRotated270(g, (Image) loadResource(23), x, y + height + 1, 36);
		drawRotated180(g, (Image) loadResource(23), x + width + 1, y + height + 1, 40);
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

		g.drawImage(frameImage, 0, 0, 0);
		drawMirrored(g, frameImage, 240, 0, 24);
		drawRotated180(g, frameImage, 240, 320 - frameImage.getHeight(), 24);
		drawRotated270(g, frameImage, 0, 319 - frameImage.getHeight(), 0);
	}

	/**
	 * 绘制上下浮动的图标，图片横向分为4帧，direction选择其中一帧
	 * @param g
	 * @param direction
	 * @param x
	 * @param y
	 */
	public final void drawQuestMark(Graphics g, int direction, int x, int y) {
		// dutyIcon holds four equal frames side by side. The clip opens a one-frame window at x,
		// and the image is shifted left by 3 - direction frames. Example: width 64 and direction 1
		// shift by 32, which shows the third frame.
		questMarkTicks++;
		switch (direction) {
			case 0 :
				// questMarkTicks % 10 gives five calls of moving down and five of moving up. questMarkBob
				// therefore bobs within about five pixels and keeps that value between calls.
				if (questMarkTicks % 10 > 4) {
					questMarkBob++;
				} else {
					questMarkBob--;
				}
				g.setClip(x, y + questMarkBob, dutyIcon.getWidth() >> 2, dutyIcon.getHeight());
				g.drawImage(dutyIcon, x - (dutyIcon.getWidth() >> 2) * 3, y + questMarkBob, 0);
				break;
			case 1 :
				if (questMarkTicks % 10 > 4) {
					questMarkBob++;
				} else {
					questMarkBob--;
				}
				g.setClip(x, y + questMarkBob, dutyIcon.getWidth() >> 2, dutyIcon.getHeight());
				g.drawImage(dutyIcon, x - (dutyIcon.getWidth() >> 2 << 1), y + questMarkBob, 0);
				break;
			case 2 :
				if (questMarkTicks % 10 > 4) {
					questMarkBob++;
				} else {
					questMarkBob--;
				}
				g.setClip(x, y + questMarkBob, dutyIcon.getWidth() >> 2, dutyIcon.getHeight());
				g.drawImage(dutyIcon, x - (dutyIcon.getWidth() >> 2), y + questMarkBob, 0);
				break;
			case 3 :
				if (questMarkTicks % 10 > 4) {
					questMarkBob++;
				} else {
					questMarkBob--;
				}
				g.setClip(x, y + questMarkBob, dutyIcon.getWidth() >> 2, dutyIcon.getHeight());
				g.drawImage(dutyIcon, x, y + questMarkBob, 0);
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
	public final void drawStoryText(Graphics g) {
		// The panel height is FONT_HEIGHT per line, but the lines are spaced by the height of a
		// small proportional plain font. Anchor 17 is TOP|HCENTER, so each line is centred on x
		// 120.
		drawPanel(g, 0, 60, 240, FONT_HEIGHT * storyTextLines.length);
		g.setColor(16777215);
		for (int i = 0; i < storyTextLines.length; i++)
			g.drawString(storyTextLines[i], 120, 60 + i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), 17);

	}

	/**
	 * 绘制对话框：说话人头像、底部面板与逐行展开的对话文字
	 * @param g
	 * @param posX
	 * @param posY 对话文字的起始y坐标
	 */
	public final void drawDialog(Graphics g, int posX, int posY) {
		if (!showTalk)
			return;
		// These comparisons check references, so a literal here suppresses the portrait only when
		// speakerName is that same String object. The portrait is also skipped when speakerKey or
		// speaker is null.
		if (speakerKey != null && speaker != null && speakerName != "\u4e5e\u4e10" && speakerName != "\u638c\u67dc\u7684"
				&& speakerName != "\u4f19\u8ba1" && speakerName != "\u4e66\u7ae5" && speakerName != "\u8def\u4eba\u7532"
				&& speakerName != "\u6f14\u5458\u7532" && speakerName != "\u6f14\u5458\u4e59" && speakerName != "\u6f14\u5458\u4e19"
				&& speakerName != "\u5e97\u5c0f\u4e8c" && speakerName != "\u5bb6\u4e01" && speakerName != "\u96c0\u5723\u53bf\u6751\u6c11"
				&& speakerName != "\u5bb6\u4e011" && speakerName != "\u638c\u67dc" && speakerName != "\u8377\u5b98"
				&& speakerName != "\u96c0\u5723\u53bf\u59d1\u5a18" && speakerName != "\u96c0\u5723\u53bf\u516c\u5b50") {
			// The sprite is centred on x 230, and bit 0 of speaker.faceDirection is passed as flipX.
			drawActor(g, speaker, 230 - (speaker.width >> 1), 258, (speaker.faceDirection & 1) != 0, false, false);
			// The speaker's animation advances only while the sprite is marked on screen.
			if (speaker.animationDone) {
				playAnimation(speaker, 0, speaker.faceDirection, true);
			}
		}

		// 底部面板
		int panelY = 320 - talkImage.getHeight();
		g.setColor(4007191);
		g.fillRect(-1, panelY, 240, talkImage.getHeight() + 2);
		g.drawImage(talkImage, 240, panelY, 24);
		drawMirrored(g, talkImage, 0, panelY, 0);
		g.setColor(8276018);
		g.drawLine(0, panelY + 1, 240, panelY + 1);
		g.drawLine(0, panelY + talkImage.getHeight() - 2, 240, panelY + talkImage.getHeight() - 2);
		g.drawImage(frameImage, 0, panelY, 0);
		drawMirrored(g, frameImage, 240, panelY, 24);
		drawRotated180(g, frameImage, 240, panelY + 2 + talkImage.getHeight() - frameImage.getHeight(), 24);
		drawRotated270(g, frameImage, 0, panelY + talkImage.getHeight() + 1 - frameImage.getHeight(), 0);

		if (talkQueue != null) {
			int maxLines1 = talkQueue.size();
			// All linesPerPage slots on the page are walked and indices past the list end are skipped,
			// so the last page can be partial.
			for (int i = 0; i < linesPerPage; i++) {
				int idx = dialogPage * linesPerPage + i;
				if (idx < maxLines1) {
					g.setColor(textColor);
					// 前两行文字逐渐展开显示
					if (firstLineReveal < 240 && i == 0) {
						g.setClip(0, posY, firstLineReveal, FONT_HEIGHT);
					} else if (secondLineReveal < 240 && i == 1) {
						g.setClip(0, posY + FONT_HEIGHT, secondLineReveal, FONT_HEIGHT);
					}
					lastLineIndex = i;
					drawAlignedText(g, "" + talkQueue.get(idx), 2, posY + FONT_HEIGHT * i, 0);
				}
			}
			g.setClip(0, 0, 240, 320);
			if (lastLineIndex > 0) {
				if (firstLineReveal < 240) {
					firstLineReveal += 30;
				} else if (secondLineReveal < 240) {
					secondLineReveal += 30;
				} else {
					textFinished = true;
				}
			} else if (firstLineReveal < 240) {
				firstLineReveal += 30;
			} else {
				textFinished = true;
			}
			// The speaker name sits one line above the dialog text.
			drawOutlinedText(g, speakerName + " :", 2, posY - FONT_HEIGHT, 0, 4980562, 1912652);
		}
	}

	/**
	 * 确认键翻页，最后一页时关闭对话
	 * @return 对话已关闭或不存在时返回true
	 */
	public final boolean handleDialogKey(int keyCode) {
		if (talkQueue == null)
			return true;
		// Only key code 53 (Canvas.KEY_NUM5) or 5 is handled, and only after the page is fully
		// revealed.
		if ((keyCode == KEY_NUM5 || keyCode == 5) && textFinished) {
			// The page count is the ceiling of size / linesPerPage, so linesPerPage must be positive.
			// Example: 5 lines with 2 per page make 3 pages, and a press on dialogPage 2 closes the
			// dialog.
			int remainder = talkQueue.size() % linesPerPage;
			if (dialogPage + 1 >= (remainder == 0 ? 0 : 1) + talkQueue.size() / linesPerPage) {
				firstLineReveal = 0;
				secondLineReveal = 0;
				textFinished = false;
				resetPageState();
				// With talkQueue null, later calls return true at once and drawDialog skips the
				// text.
				talkQueue = null;
				showTalk = false;
				resumeScript();
				return true;
			}
			firstLineReveal = 0;
			secondLineReveal = 0;
			dialogPage++;
			resetPageState();
			textFinished = false;
		}
		return false;
	}

	/**
	 * handleDialogKey calls it on every page turn and when the
	 * dialog closes: the last-drawn line index goes back to 0, since the new page has no line
	 * drawn yet.
	 */
	private void resetPageState() {
		lastLineIndex = 0;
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
		// Types 0 to 34 get their size, hp and resource ids from the table; any other type takes
		// the default sprite size and no slots.
		Sprite sprite = new Sprite();
		sprite.typeId = (byte) spriteId;
		sprite.level = level < 1 ? 1 : level;
		switch (spriteId) {
			case 0 :
				sprite.name = "\u73a9\u5bb6";
				sprite.hp = 5;
				sprite.cash = 500000;
				sprite.width = 24;
				sprite.height = 51;
				sprite.resourceIds = new int[]{0, 17, 1};
				break;
			case 1 :
				sprite.name = "\u4e5e\u4e10";
				sprite.width = 24;
				sprite.height = 60;
				sprite.hp = 0;
				sprite.resourceIds = new int[]{2, 3};
				break;
			case 2 :
				sprite.hp = 0;
				sprite.width = 18;
				sprite.height = 32;
				sprite.resourceIds = new int[]{4, 3};
				sprite.name = "\u5f53\u94fa\u8001\u677f";
				break;
			case 3 :
				sprite.width = 92;
				sprite.height = 140;
				sprite.hp = 5;
				sprite.resourceIds = new int[]{4, 3};
				sprite.name = "\u68111\u53f7";
				break;
			case 4 :
				sprite.width = 88;
				sprite.height = 142;
				sprite.hp = 5;
				sprite.name = "\u68112\u53f7";
				sprite.resourceIds = new int[]{4, 3};
				break;
			case 5 :
				sprite.width = 20;
				sprite.height = 52;
				sprite.hp = 0;
				sprite.name = "\u5e97\u5c0f\u4e8c";
				sprite.resourceIds = new int[]{5, 6};
				break;
			case 6 :
				sprite.name = "\u5973\u8def\u4eba2";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.resourceIds = new int[]{7, 8};
				break;
			// Types 7 to 10 share one set of values and get no name here.
			case 7 :
			case 8 :
			case 9 :
			case 10 :
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.resourceIds = new int[]{60, 61};
				break;
			case 11 :
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 15;
				sprite.resourceIds = new int[]{63, 64};
				break;
			case 12 :
				sprite.name = "\u7537\u8def\u4eba2";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.maxOffsetY = 4;
				sprite.maxOffsetX = 4;
				sprite.resourceIds = new int[]{9, 10};
				break;
			case 13 :
				sprite.name = "\u695a\u5b9d\u513f";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.resourceIds = new int[]{11, 12};
				break;
			case 14 :
				sprite.name = "\u9ec4\u6770\u4f26";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.resourceIds = new int[]{15, 16};
				break;
			case 15 :
				sprite.name = "\u6c5f\u5b66\u53cb";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.resourceIds = new int[]{13, 14};
				break;
			case 16 :
				sprite.name = "\u5bfc\u6f14";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.resourceIds = new int[]{66, 67};
				break;
			case 17 :
				sprite.name = "\u8c2d\u5c0a";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{18, 19};
				break;
			case 18 :
				sprite.name = "\u90b1\u4ea6\u53ef";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{80, 81};
				break;
			case 19 :
				sprite.hp = 5;
				sprite.width = 17;
				sprite.height = 52;
				sprite.resourceIds = new int[]{20, 3};
				sprite.name = "\u5bb6\u4e01";
				break;
			case 20 :
				sprite.name = "\u9676\u9759\u6587";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{84, 85};
				break;
			case 21 :
				sprite.name = "\u66fe\u5fd7\u73b2";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{88, 89};
				break;
			case 22 :
				sprite.name = "\u83dc\u519c";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{103, 104};
				break;
			case 23 :
				sprite.name = "\u516c\u5b50";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{105, 106};
				break;
			case 24 :
				sprite.name = "\u5987\u5973";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{107, 108};
				break;
			case 25 :
				sprite.name = "\u4e2b\u9b1f";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{109, 110};
				break;
			case 26 :
				sprite.name = "\u738b\u6b23\u5982";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{113, 114};
				break;
			case 27 :
				sprite.name = "\u5f20\u5fd7\u9896";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{117, 118};
				break;
			case 28 :
				sprite.name = "\u5468\u5efa\u56fd";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{121, 122};
				break;
			case 29 :
				sprite.name = "\u6c6a\u6db5\u5b87";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{125, 126};
				break;
			case 30 :
				sprite.name = "\u859b\u7ef4\u7ef4";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 16;
				sprite.height = 51;
				sprite.resourceIds = new int[]{129, 130};
				break;
			case 31 :
				sprite.name = "\u5973\u8def\u4eba";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.maxOffsetY = 4;
				sprite.maxOffsetX = 4;
				sprite.resourceIds = new int[]{135, 136};
				break;
			case 32 :
				sprite.name = "\u7537\u8def\u4eba";
				sprite.hp = 5;
				sprite.cash = 0;
				sprite.width = 24;
				sprite.height = 51;
				sprite.maxOffsetY = 4;
				sprite.maxOffsetX = 4;
				sprite.resourceIds = new int[]{133, 134};
				break;
			case 33 :
				sprite.hp = 5;
				sprite.width = 18;
				sprite.height = 32;
				sprite.resourceIds = new int[]{137, 3};
				sprite.name = "\u5f53\u94fa\u8001\u677f";
				break;
			case 34 :
				sprite.hp = 5;
				sprite.width = 18;
				sprite.height = 32;
				sprite.resourceIds = new int[]{138, 3};
				sprite.name = "\u8001\u677f\u5a18";
				break;
			default :
				sprite.width = tileWidth;
				sprite.height = tileHeight;
				break;
		}
		//设置好这个sprite的图片与大小后，预先加载资源
		preloadResources(sprite.resourceIds);
		// exp grows by level * 20, so level 3 adds 60. maxExp and maxGold are then copied from exp
		// and gold.
		sprite.exp += sprite.level * 20;
		sprite.maxExp = sprite.exp;
		sprite.maxGold = sprite.gold;
		// target takes the list id. nextSpriteId goes up after each add, so ids are sequential per
		// created sprite.
		sprite.listId = nextSpriteId;
		setTilePosition(sprite, x, y);
		sprite.faceDirection = movement;
		// The assignment happens even when name is null, which replaces any name set by the table.
		sprite.name = name;//传入的名称覆盖按类型设置的名称
		// Only types 1 to 19 raise npcCount; type 0 is excluded.
		if (isNpcType(sprite.typeId) && sprite.typeId != 0) {
			npcCount++;
		}
		spriteList.add(sprite);
		nextSpriteId++;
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

	/*
	 * A canvas base class for a tile-map game that loads scenes, draws them and runs their scripts.
	 * loadScene resets per-scene state, reads the map layers from a scene data file, loads one tile
	 * sheet per layer and makes the ring back buffer. drawMap redraws only the newly exposed tiles
	 * into that buffer through drawTilesToBuffer, then copies the visible window out with drawTileBlock.
	 * parseScript caches the bracketed sections of a text resource; runScript copies one of them into
	 * scriptLines; runPendingScripts then runs one command per call while scriptState is 3. Scroll
	 * position, drawn bounds, the back buffer and the script caches are static and shared by all of
	 * these.
	 */

	public final int getActorCount() {
		return this.spriteList.size();
	}

	public final Sprite getActor(int i) {
		return (Sprite) spriteList.get(i);
	}

	/** 从精灵数组中搜索对应名称的精灵，并返回它的索引 */
	private int findActorIndex(String name) {
		// "-1" and "-2" are group selectors for removeActor and setActorHidden, and "玩家" is
		// the name loadScene gives the sprite it puts at index 0; any unknown name also returns
		// -1.
		if (name.equals("-1"))
			return -1;
		if (name.equals("-2"))
			return -2;
		if (name.equals("玩家"))
			return 0;
		for (int i = 0; i < spriteList.size(); i++) {
			if (name.equals(getActor(i).name)) {
				return i;
			}
		}
		return -1;
	}

	/** 删除一个player */
	private void removeActor(int index) {

		// -1 removes every sprite but index 0, going from the end so that the remaining indices
		// stay valid; -2 empties the list.
		if (index == -1) {
			for (int i = spriteList.size() - 1; i >= 1; i--) {
				spriteList.removeAt(i);
			}
			this.nextSpriteId = 1;
			return;
		} else if (index == -2) {
			spriteList.clear();
			nextSpriteId = 0;
			return;
		}
		if (isNpcType(getActor(index).typeId)) {
			this.npcCount--;
		}

		spriteList.removeAt(index);
	}

	private void setActorHidden(int index, boolean hidden) {
		// -1 applies the flag to every sprite except index 0.
		if (index == -1) {
			for (int i = 1; i < spriteList.size(); i++) {
				getActor(i).invisible = hidden;
			}
			return;
		}
		getActor(index).invisible = hidden;
	}

	public static int frameAtStep(AnimationData animData, int action, int step) {
		// Each step takes two entries per action, so step 3 reads element 6; masking with 255
		// gives an unsigned value from 0 to 255.
		return animData.frameData[action][step << 1] & 255;
	}

	private void playAnimation(Sprite sprite, int action, int facing, boolean restart) {
		AnimationData animData = getSpriteData(sprite.resourceIds);
		// A forced restart or a change of action resets the animation to frame 0 of the new
		// action and takes its first tile byte.
		if (restart | action != sprite.animState[1]) {
			sprite.animState[1] = action;
			sprite.animState[2] = 0;
			sprite.animState[3] = 0;
			sprite.animState[0] = frameAtStep(animData, sprite.animState[1], sprite.animState[2]);
			sprite.animationDone = false;
			sprite.fixedFrame = -1;
			sprite.loopStart = sprite.animState[1];
			sprite.faceDirection = facing;
			sprite.loopStart = -1;
		}
	}

	static public Image loadImage(String fileName) {
		try {
			// Resource names are relative to /res/; on failure the error is logged and callers get
			// null.
			return Image.createImage("/res/" + fileName);
		} catch (Exception e) {
			logError(e, "fileName " + fileName);
			return null;
		}
	}

	public final void pulseAnimation() {
		// bobOffset falls for counter values 0–3 mod 8 and rises for 4–7, so from zero it swings
		// -1, -2, -3, -2, -1, 0, 1, 0 and then repeats with a period of 8 calls.
		bobTicks++;
		if (bobTicks % 8 >= 4) {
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
			// width is subtracted to center it: tileX 5, cameraX 40 and width 20 give x 30. Anchor
			// 36 is BOTTOM|LEFT, so the image sits above that point.
			g.drawImage((Image) loadResource(img = 92), (tileX << 4) - cameraX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - cameraY - 5, 36);
			break;
		case 1:
			g.drawImage((Image) loadResource(img = 93), (tileX << 4) - cameraX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - cameraY, 36);
			break;
		case 2:
			g.drawImage((Image) loadResource(img = 94), (tileX << 4) - cameraX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - cameraY, 36);
			break;
		case 3:
			g.drawImage((Image) loadResource(img = 95), (tileX << 4) - cameraX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - cameraY, 36);
			break;
		case 4:
			g.drawImage((Image) loadResource(img = 96), (tileX << 4) - cameraX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - cameraY, 36);
			break;
		case 5:
			g.drawImage((Image) loadResource(img = 97), (tileX << 4) - cameraX - (((Image) loadResource(img)).getWidth() >> 1), (tileY << 4) - cameraY, 36);
			break;
		case 6:
			// Cases 6 to 9 draw from the tile's top-left corner, bobbing vertically (6, 7) or
			// horizontally (8, 9) by bobOffset.
			g.drawImage((Image) loadResource(img = 98), (tileX << 4) - cameraX, (tileY << 4) - cameraY + bobOffset, 0);
			break;
		case 7:
			drawRotated180(g, (Image) loadResource(img = 98), (tileX << 4) - cameraX, (tileY << 4) - cameraY + bobOffset, 0);
			break;
		case 8:
			g.drawImage((Image) loadResource(img = 99), (tileX << 4) - cameraX + bobOffset, (tileY << 4) - cameraY, 0);
			break;
		case 9:
			drawRotated180(g, (Image) loadResource(img = 99), (tileX << 4) - cameraX + bobOffset, (tileY << 4) - cameraY, 0);
			break;
		}
	}

	private void resetShake() {
		shakeTimes = 0;
		shakeStep = 0;
		// shakeIndex uses -1, not 0, as its reset value.
		this.shakeIndex = -1;

	}

	/**
	 * loadScene calls it and later sets tileEffectCount and tileIconCount back to 0:
	 * the two per-scene int[3] lists that opcodes 53 and 64 append to, and that those counters
	 * index, are emptied with them.
	 */
	private void clearMapIcons() {
		tileEffects.clear();
		tileIcons.clear();
	}

	private void setPendingState(int state, boolean setPaused) {
		pendingState = state;
		this.loading = true;
		this.wipeDone = setPaused;
		// When the second argument is false and the game is in state 4, the state-4 entries are
		// dropped at once and the pause is lifted instead of waiting.
		if (!wipeDone && scriptState == 4) {
			wipeStep = 0;
			resumeScript();
			this.loading = false;
			return;
		}
	}

	/**
	 * A mask of 0 draws nothing; otherwise equal black bars are drawn at the top and bottom of the
	 * 240×320 screen, and the caller's color is restored.
	 */
	public final void drawLetterbox(Graphics g) {
		if (this.letterboxHeight > 0) {
			int color = g.getColor();

			g.setColor(0);

			g.fillRect(0, 0, 240, this.letterboxHeight);

			g.fillRect(0, 320 - this.letterboxHeight, 240, this.letterboxHeight);
			g.setColor(color);
		}
	}

	private void loadScene(String mapSet, String mapName) {
		// Resources and triggers are released before any field is reset.
		releaseAllResources();
		removeTriggerByKey(-1);
		this.targetActor = null;
		this.actionKeyPresses = 0;
		this.npcCount = 0;

		// With players present, the whole list including the player is dropped so that a new
		// player is made below; otherwise only the non-player sprites go and the existing player's
		// slots are preloaded again.
		if (recreateHero) {

			removeActor(-2);
			recreateHero = false;
			hero = null;
		} else {
			removeActor(-1);
		}
		cameraLimitsOn = false;

		bufferImage = null;
		bufferGraphics = null;
		this.tileImages = null;
		collisionGrid = null;
		this.followedSprite = null;
		cameraTargetX = 0;
		this.cameraTargetY = 0;
		this.cameraStepX = 0;
		this.cameraStepY = 0;
		this.talkStep = 0;
		this.talkPage = 0;
		cameraX = 0;
		cameraY = 0;
		drawnLastRow = 0;
		drawnLastColumn = 0;
		drawnFirstRow = 0;
		drawnFirstColumn = 0;

		this.awaitingCamera = false;
		this.lastTriggerScript = null;

		clearMapIcons();
		clearSelection();
		resetShake();
		this.letterboxHeight = 0;
		this.effectType = 0;
		this.effectStep = 0;
		loading = false;
		// Runs the collector after the old buffers and grids are dropped and before the new ones
		// are allocated.
		System.gc();
		if (hero == null) {
			// The list is empty at this point, and the new sprite is read back from index 0 under
			// the name findActorIndex maps to 0.
			createNpc(0, 1, 10, 2, 1, "玩家");

			hero = getActor(0);
		}
		else {
			preloadResources(hero.resourceIds);
		}

		try {
			DataInputStream dis = openResourceStream(
					"/res/changjing/" + mapSet + ".dat");
			// Header: unsigned byte layer count, unsigned short rows, unsigned short columns,
			// unsigned byte tile width and height; the first layer's rows×columns shorts follow.
			mapLayerCount = dis.readUnsignedByte();

			int row = dis.readUnsignedShort();

			int col = dis.readUnsignedShort();

			tileWidth = dis.readUnsignedByte();

			tileHeight = dis.readUnsignedByte();

			// Pixel size of the map, for example 30 columns of 16 px give 480.
			worldWidth = col * tileWidth;
			worldHeight = row * tileHeight;

			// Only mapLayerCount - 1 drawable grids are made; that same count sizes tileImages and
			// tilesPerRow and bounds the layer loop in drawTilesToBuffer.
			this.mapLayers = new ObjectList(mapLayerCount);
			for (int y = 0; y < mapLayerCount - 1; y++) {
				this.mapLayers.add(new short[row][col]);

			}
			for (int y = 0; y < row; y++) {
				for (int x = 0; x < col; x++) {
					((short[][]) this.mapLayers.get(0))[y][x] = dis.readShort();
				}

			}
			if (mapLayerCount > 0) {
				for (int i = 1; i < mapLayerCount - 1; i++) {
					// each further layer repeats the header, which is skipped
					dis.readUnsignedShort();
					dis.readUnsignedShort();
					dis.readUnsignedByte();
					dis.readUnsignedByte();

					for (int y = 0; y < row; y++) {
						for (int x = 0; x < col; x++) {
							((short[][]) this.mapLayers.get(i))[y][x] = dis.readShort();
						}

					}

				}
			}
			int w;
			// A further grid follows the layers: w rows of h shorts, with its own cell size in
			// collisionCellWidth and collisionCellHeight.
			if ((w = dis.readUnsignedShort()) != -1) {
				int h = dis.readUnsignedShort();

				collisionCellWidth = dis.readUnsignedByte();

				collisionCellHeight = dis.readUnsignedByte();

				collisionGrid = new short[w][h];

				for (int y = 0; y < w; y++) {
					for (int x = 0; x < h; x++) {
						collisionGrid[y][x] = dis.readShort();
					}

				}

			}

			closeStream(dis);

		} catch (Exception ex) {
			// A read error is logged and loading goes on with whatever grids were already filled.
			logError(ex, "Lscene");
		}

		String mapPath = "/res/map/" + mapName + "/map.txt";

		// map.txt names one tile sheet per drawable layer, in layer order.
		this.layerSheetNames = splitLines(mapPath, 2);
		tileImages = new Image[mapLayerCount - 1];
		tilesPerRow = new int[mapLayerCount - 1];
		for (int i = 0; i < tileImages.length; i++) {
			tileImages[i] = loadImage(this.layerSheetNames[i]);
			// Tiles per sheet row is the sheet width divided by 16, for example 128 px gives 8.
			tilesPerRow[i] = tileImages[i].getWidth() >> 4;
		}

		// The back buffer is remade at the ring size; the drawn bounds were zeroed above, so
		// drawMap fills it as scrolling exposes tiles.
		bufferImage = Image.createImage(bufferWidth, bufferHeight);
		bufferGraphics = bufferImage.getGraphics();
		tileEffectCount = 0;
		tileIconCount = 0;
		bannerHalfWidth = 0;
		bannerHoldFrames = 0;
		bannerShown = false;
		bannerClosing = false;
		bannerLeftOffset = 0;
		bannerRightOffset = 0;
		if (!bannerShown) {
			bannerShown = true;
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
				lightX[0] = -25;
				lightY[0] = -25;
				lightX[1] = -30;
				lightY[1] = 40;
				lightX[2] = 30;
				lightY[2] = -40;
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
			defineVariable("px", String.valueOf(hero.x));
			defineVariable("pz", String.valueOf(hero.zPos));
			defineVariable("mx", String.valueOf(cameraX));
			defineVariable("mz", String.valueOf(cameraY));

			setCameraTarget(0, 0, 0, 0, true);
		}
	}

	public final void drawTriggerIcon(Graphics g, int type, int x, int y) {
		switch (type) {
		case 0:
			// Types 0 to 3 draw images 55 to 58 at the tile's top-left; type 1 is shifted 10 px
			// down, and other types draw nothing.
			g.drawImage((Image) loadResource(55), (x << 4) - cameraX, (y << 4) - cameraY, 0);
			break;
		case 1:
			g.drawImage((Image) loadResource(56), (x << 4) - cameraX, (y << 4) - cameraY + 10, 0);
			break;
		case 2:
			g.drawImage((Image) loadResource(57), (x << 4) - cameraX, (y << 4) - cameraY, 0);
			break;
		case 3:
			g.drawImage((Image) loadResource(58), (x << 4) - cameraX, (y << 4) - cameraY, 0);
			break;
		}
	}

	/** Redraws newly visible tiles into the ring buffer and copies the visible part to the screen. */
	public final void drawMap(Graphics g) {
		// Visible tile range of the 240×320 view: scrolling from 0 to 20 px gives columns 1 to 16,
		// and since 15 was the drawn right edge, only column 16 is redrawn.
		int startCol = cameraX >> 4;
		int startRow = cameraY >> 4;
		int endCol = cameraX + 240 >> 4;
		int endRow = cameraY + 320 >> 4;
		if (startCol != drawnFirstColumn || endCol != drawnLastColumn) {
			if (endCol > drawnLastColumn) {
				drawTilesToBuffer(drawnLastColumn + 1, startRow, endCol, endRow);
			} else if (startCol < drawnFirstColumn) {
				drawTilesToBuffer(startCol, startRow, drawnFirstColumn - 1, endRow);
			}
			drawnFirstColumn = startCol;
			drawnLastColumn = endCol;
		}
		if (startRow != drawnFirstRow || endRow != drawnLastRow) {
			if (endRow > drawnLastRow) {
				drawTilesToBuffer(startCol, drawnLastRow + 1, endCol, endRow);
			} else if (startRow < drawnFirstRow) {
				drawTilesToBuffer(startCol, startRow, endCol, drawnFirstRow - 1);
			}
			drawnFirstRow = startRow;
			drawnLastRow = endRow;
		}
		// Positions inside the ring buffer; if the start is not below the end, the view crosses
		// the buffer edge and is copied in parts.
		int srcX = cameraX % bufferWidth;
		int srcY = cameraY % bufferHeight;
		int endX = (cameraX + 240) % bufferWidth;
		int endY = (cameraY + 320) % bufferHeight;
		boolean noWrapX = srcX < endX;
		boolean noWrapY = srcY < endY;
		if (noWrapX && noWrapY) {
			drawTileBlock(g, srcX, srcY, 240, 320, 0, 0);
		} else if (noWrapY) {
			// Example with bufferWidth 256 and cameraX 100: srcX is 100 and endX is 84, so 156 px come
			// from x 100 and the other 84 px from x 0, placed at 156.
			int firstW = bufferWidth - srcX;
			drawTileBlock(g, srcX, srcY, firstW, 320, 0, 0);
			drawTileBlock(g, 0, srcY, endX, 320, firstW, 0);
		} else if (noWrapX) {
			int firstH = bufferHeight - srcY;
			drawTileBlock(g, srcX, srcY, 240, firstH, 0, 0);
			drawTileBlock(g, srcX, 0, 240, endY, 0, firstH);
		} else {
			int firstW = bufferWidth - srcX;
			int firstH = bufferHeight - srcY;
			drawTileBlock(g, srcX, srcY, firstW, firstH, 0, 0);
			drawTileBlock(g, 0, srcY, endX, firstH, firstW, 0);
			drawTileBlock(g, srcX, 0, firstW, endY, 0, firstH);
			drawTileBlock(g, 0, 0, endX, endY, firstW, firstH);
		}
		// Resets the clip so that later drawing is not confined to the last copied block.
		g.setClip(0, 0, 240, 340);
	}

	private void drawTilesToBuffer(int startCol, int startRow, int endCol, int endRow) {
		bufferGraphics.setColor(0);
		for (int l = 0; l < mapLayerCount - 1; l++) {
			// Rows and columns are clamped to the layer grid, so ranges past the map edge are
			// skipped.
			for (int y = startRow; (y <= endRow) && (y < ((short[][]) this.mapLayers.get(l)).length); y++) {
				for (int x = startCol; (x <= endCol) && (x < ((short[][]) this.mapLayers.get(l))[0].length); x++) {
					short value = ((short[][]) this.mapLayers.get(l))[y][x];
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
					drawImageRegion(bufferGraphics, tileImages[l], srcX, srcY, tileWidth,
							tileHeight, transitionType, putX, putY, 0);
				}
			}
		}
	}

	private void drawTileBlock(Graphics g, int srcX, int srcY, int width, int height, int dstX, int dstY) {
		if (g != null) {
			int screenX = dstX + mapScreenX;
			int screenY = dstY + mapScreenY;
			g.setColor(0);
			// The clip limits drawing to the target rectangle, and the whole buffer is drawn
			// shifted so that (srcX, srcY) lands at its top-left; anchor 20 is TOP|LEFT.
			g.setClip(screenX, screenY, width, height);
			g.drawImage(bufferImage, screenX - srcX, screenY - srcY, 20);
		}
	}

	public final void setScriptRunning() {
		// State 3 is the only state in which runPendingScripts advances.
		setScriptState(3);
	}

	public final void setScriptState(int state) {
		if (state == 4) {
			pauseStack.add(new Integer(state));
		}
		scriptState = state;

	}

	protected final void resumeScript() {
		// Goes from the end so that removals do not shift the entries still to be checked; if
		// other entries remain, scriptState is left as it is.
		for (int i = pauseStack.size() - 1; i >= 0; i--) {
			if (((Integer) pauseStack.get(i)).intValue() == 4) {
				pauseStack.removeAt(i);
			}
		}
		if (pauseStack.isEmpty())
			scriptState = 3;
	}

	public static void resetGame() {

		// State 5 stops runPendingScripts, which acts only in state 3.
		scriptState = 5;
		scriptLines.clear();
		scriptSections.clear();
		scriptLine = 0;
	}

	public final String parseScript(String path) {
		currentScriptPath = path;
		scriptState = 5;
		scriptLines.clear();
		scriptSections.clear();
		System.gc();
		scriptLine = 0;

		StringBuffer rawBuffer = loadTextResource(path);
		String rawContent = rawBuffer.toString();
		String firstLabel = null;
		int currentSceneKey = 0;
		int exportedSceneKey = 0;
		String sceneToken = null;
		ObjectList currentSceneCommands = new ObjectList();
		for (int i = 0; i < rawContent.length(); i++) {
			if (rawContent.charAt(i) == ']') {
				// A ']' closes a label such as "[start]"; the label is kept with its brackets and
				// scanning moves to the end of that line.
				sceneToken = rawContent.substring(exportedSceneKey, i + 1).trim();

				exportedSceneKey = i + 1;

				i = rawContent.indexOf('\n', i);
			}

			// get the each line of a scene.
			String currentSceneLine = null;

			if (rawContent.charAt(i) == '\n') {
				// Each non-blank line becomes a list whose first element is its leading digit as a
				// number string, followed by its comma-separated arguments: "3a,b" gives "3", "a",
				// "b".
				currentSceneLine = rawContent.substring(exportedSceneKey, i).trim();
				exportedSceneKey = i;
				if (currentSceneLine.trim().length() > 0) {
					ObjectList segmentTokens = splitArgs(currentSceneLine.substring(1), ",");
					segmentTokens.addFirst(
							(currentSceneLine.charAt(0) - '0') + "",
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
				scriptSections.put(sceneToken, currentSceneCommands.copy());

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
			if (scriptLine > 0) {
				scriptLine = 0;
			}
			scriptLines.clear();
			pauseStack.clear();
			// Running a copy leaves the cached section whole so that it can be called again;
			// clearing the stack means resumeScript then sets state 3, which starts execution
			// from the first command.
			scriptLines = cachedScene.copy();
			resumeScript();

		} catch (Exception ff) {
			// On any failure the script is emptied and the command counter reset.
			scriptLines.clear();
			scriptLine = 0;
		}
	}

	private static ObjectList findScript(String sceneName) {
		try {
			// And get the tokens of the script Text which start with the
			// sceneName from cached scenes
			return (ObjectList) scriptSections.get("[" + sceneName + "]");
		} catch (Exception e) {
			logError(e, "");
		}
		return null;
	}

	public final void saveCoordinates() {
		// Writes the player position back into the variables that loadScene defined.
		updateVariable("px", hero.x);
		updateVariable("pz", hero.zPos);
	}

	public final void runPendingScripts() {
		if (scriptState == 3) {
			if (scriptLine < scriptLines.size()) {
				// One command per call, so a script advances one step per tick and pauses whenever
				// money leaves 3.
				runScript((ObjectList) scriptLines.get(scriptLine));
				scriptLine++;
			} else {
				// Once the commands are exhausted, the state becomes 5 and the copied list is
				// dropped.
				scriptState = 5;
				if (!scriptLines.isEmpty()) {
					scriptLines.clear();
				}
			}
		}
	}

	/*
	 * Interprets one command of a game script at a time on a Canvas, turning each numeric opcode into
	 * changes to shared game state. That state covers script variables, pending triggers, sprite
	 * positions and stats, the camera and its visible tile rectangle, dialog and message text, and the
	 * item list. Most state is held in static fields or in per-instance lists, so later commands and
	 * the rendering code see each command's effect. Several commands only queue data, for example the
	 * movement triples that opcode 54 appends and opcodes 23 and 24 later apply. Many commands call
	 * setScriptState(4) before they change anything.
	 */

    // Executes one parsed script command; field 0 holds the opcode, the rest its arguments.
    private void runScript(ObjectList line) {
        int opcode = line.getInt(0);
        // Opcodes 13 and 9 return before the switch, so they have no effect at all.
        if (opcode == 13 || opcode == 9)
            return;
        switch (opcode) {
            case 0:
                String sceneName = line.getString(1);
                // Argument 2 is read here but its value is not passed on; openDialog receives only
                // the scene name and the trigger-once flag.
                line.getBoolean(2);
                boolean triggerOnce = line.getBoolean(3);
                openDialog(sceneName, triggerOnce);
                return;
            case 2:
                canvasState = 3;
                dialogOpen = false;
                return;
            case 3:
                // scriptLine is reset first, so the script run by the String overload of
                // runScript starts from this value.
                scriptLine = -1;
                runScript(line.getString(1));
                return;
            case 4:
                String varName = line.getString(1);
                String varValue = line.getString(2);
                defineVariable(varName, varValue);
                return;
            case 5:
                setVariable(line.getString(1), line.getString(2));
                return;
            case 6:
                String varRemoveName = line.getString(1);
                // A negative index means the variable was not found, and the removal is skipped.
                int idx = findVariable(varRemoveName);
                if (idx >= 0) {
                    scriptVariables.removeAt(idx);
                }
                return;
            case 7:
                applyArithmetic(line.getString(1));
                return;
            case 8:
                evaluateIf(line.getString(1), line.getString(2));
                return;
            case 10:
                String flagName = line.getString(1);
                jumpToLabel(flagName);
                return;
            case 11:
                scriptState = 5;
                // With the size as the index, scriptLine points one past the last entry of
                // scriptLines.
                scriptLine = scriptLines.size();
                return;
            case 12:
                String stackKey = line.getString(1);
                runWhileLoop(stackKey);
                return;
            case 14:
                int duration = line.getInt(1);
                setScriptState(4);
                // The wait is armed with setScriptState(4), the frame count and waitActive; the shown
                // code does not count waitFrames down.
                waitFrames = duration;
                waitActive = true;
                return;
            case 15:
                String menuKey = line.getString(1);
                String menuItems = line.getString(2);
                String eventInfo = line.getString(3);
                // The '|' count goes into the record as text; for example, event info "a|b|c" is
                // stored as "2".
                int pipeCount = countOccurrences(eventInfo, "|");

                String[] trigger3 = new String[5];
                trigger3[0] = menuKey;
                trigger3[1] = menuItems;
                trigger3[2] = new Integer(pipeCount).toString();
                trigger3[3] = eventInfo;
                trigger3[4] = new Integer(nextTriggerKey).toString();

                nextTriggerKey++;
                // Record layout is key, items, pipe count, event info, serial number, all as
                // strings.
                triggerRecords.add(trigger3);
                return;
            case 16:
                String removeKey = line.getString(1);
                int removeIndex = line.getInt(2);
                removeTrigger(removeKey, removeIndex);
                return;
            case 17:
                String varNameA = line.getString(1);
                String varNameB = line.getString(2);
                loadScene(varNameA, varNameB);
                return;
            case 18:
                String menuEntries = line.getString(1);
                String varNameB2 = line.getString(2);
                setScriptState(4);
                // The result variable is created with the value "0" before the menu opens, so it
                // exists even if no choice is made.
                defineVariable(varNameB2, "0");
                choiceVariable = varNameB2;
                choiceCursor = 0;
                choiceEntries = splitArgs(menuEntries, "|");
                return;
            case 19:
                return;
            case 20:
                return;
            case 21:
                int playerIndex = line.getInt(1);
                int tileX = line.getInt(2);
                int tileY = line.getInt(3);
                // The direction text becomes a flag value through parseDirectionFlags; opcode 26
                // uses the same parser.
                int directionId = parseDirectionFlags(line.getString(4));
                int weaponId = line.getInt(5);
                String playerName = line.getString(6);
                createNpc(playerIndex, tileX, tileY, directionId, weaponId, playerName);
                return;
            case 22:
                String varNameB5 = line.getString(1);
                int indexB = findActorIndex(varNameB5);
                removeActor(indexB);
                return;
            case 23:
            case 24:
                setScriptState(4);
                // Each entry's tile position is turned into pixels with tileToPixel and stored in
                // the sprite's destX and destZ fields; the loop runs up to walkQueueSize, which
                // opcode 54 keeps equal to the list size.
                if (!walkQueue.isEmpty()) {
                    for (int i = 0; i < walkQueueSize; i++) {
                        int playerIndex2 = ((int[]) walkQueue.get(i))[0];
                        Sprite npc = getActor(playerIndex2);
                        int tileX2 = ((int[]) walkQueue.get(i))[1];
                        int tileY2 = ((int[]) walkQueue.get(i))[2];
                        int[] pixelPos = tileToPixel(tileX2, tileY2);
                        npc.destX = pixelPos[0];
                        npc.destZ = pixelPos[1];

                        // Both opcodes move the sprites the same way; only the state passed to
                        // changeState differs, 5 for opcode 24 and 4 for opcode 23.
                        if (opcode == 24) {
                            final int myTemp = 5;
                            changeState(npc, null, (short) myTemp);
                        } else {
                            final int myTemp = 4;
                            changeState(npc, null, (short) myTemp);
                        }
                    }
                }
                return;
            case 25:
                String varNameB6 = line.getString(1);
                int indexC = findActorIndex(varNameB6);
                int startFrame2 = line.getInt(2);
                int endFrame2 = line.getInt(3);
                Sprite spriteC = getActor(indexC);
                setSpriteFrames(spriteC, startFrame2, endFrame2);
                return;
            case 26:
                String varNameB7 = line.getString(1);
                int indexA = findActorIndex(varNameB7);
                Sprite spriteD = getActor(indexA);
                String directionC = line.getString(2);
                int iD = parseDirectionFlags(directionC);
                spriteD.faceDirection = iD;
                return;
            case 27:
                String varNameB8 = line.getString(1);
                int indexD = findActorIndex(varNameB8);
                String aliveF = line.getString(2);
                String bodyPartshp = line.getString(3);
                String maxHp = line.getString(4);
                String stateG = line.getString(5);

                Sprite target = getActor(indexD);

                // The comparison ignores case. Each argument may be "cur" to keep the field, and
                // exp and gold also accept "max" to copy maxExp and maxGold. For example, arguments
                // "cur", "max", "50", "cur" keep level, set exp to maxExp, set gold to 50 and keep
                // label.
                if (aliveF.toLowerCase().compareTo("cur") == 0) {
                    target.level = target.level;
                } else {
                    target.level = parseIntSafe(aliveF);
                }

                if (bodyPartshp.toLowerCase().compareTo("max") == 0) {
                    target.exp = target.maxExp;
                } else {
                    if (bodyPartshp.toLowerCase().compareTo("cur") == 0) {
                        target.exp = target.exp;
                    } else {
                        target.exp = parseIntSafe(bodyPartshp);
                    }
                }

                if (maxHp.toLowerCase().compareTo("max") == 0) {
                    target.gold = target.maxGold;
                } else {
                    if (maxHp.toLowerCase().compareTo("cur") == 0) {
                        target.gold = target.gold;
                    } else {
                        target.gold = parseIntSafe(maxHp);
                    }
                }

                if (stateG.toLowerCase().compareTo("cur") == 0) {
                    target.label = target.label;
                } else {
                    // Unlike the numeric fields, label takes the argument text exactly as given.
                    target.label = stateG;
                }

                return;
            case 28:
                String varNameE = line.getString(1);
                int iG = findActorIndex(varNameE);
                // findActorIndex returns -1 for an unknown name, and the command then ends
                // without touching any sprite.
                if (iG == -1) {
                    return;
                }
                Sprite spriteE = getActor(iG);
                changeState(spriteE, null, (short) 32512);
                return;
            case 29:
                String varNameF = line.getString(1);
                findActorIndex(varNameF);
                return;
            case 30:
                int iI = line.getInt(1);
                boolean bySelected = line.getBoolean(2);
                setActorHidden(iI, bySelected);
                return;
            case 31:
                line.getInt(1);
                line.getBoolean(2);
                return;
            case 32:
                String varNameJ = line.getString(1);
                int iJ = findActorIndex(varNameJ);
                Sprite spriteJ = getActor(iJ);
                short actionJ = (short) line.getInt(2);
                // The new state is applied first; a frame set after it keeps the sprite's current
                // step as its direction.
                changeState(spriteJ, null, actionJ);
                String strV = line.getString(3);
                if (strV != "") {
                    int iV = parseIntSafe(strV);
                    playAnimation(spriteJ, iV, spriteJ.faceDirection, true);
                }
                return;
            case 33:
                return;
            case 34:
                return;
            case 35:
                int tileXA = line.getInt(1);
                int tileYA = line.getInt(2);
                int tileXB = line.getInt(3);
                int tileYB = line.getInt(4);
                boolean snap2 = line.getBoolean(5);
                // awaitingCamera is set before the camera target changes; setScriptState(4) runs between
                // the two steps here too.
                awaitingCamera = true;
                setScriptState(4);
                setCameraTarget(tileXA, tileYA, tileXB, tileYB, snap2);
                return;
            case 36:
                String varNameQ = line.getString(1);
                boolean snap = line.getBoolean(2);
                setScriptState(4);
                awaitingCamera = true;
                int iO = findActorIndex(varNameQ);

                followedSprite = getActor(iO);
                if (snap) {
                    // Subtracting 120 and 160 puts the sprite at the centre of the 240 by 320 view
                    // that the clip rectangle below assumes.
                    cameraX = followedSprite.x - 120;
                    cameraY = followedSprite.y - 160;
                    cameraStepX = 4;
                    cameraStepY = 4;
                    boolean boundsBackup = this.cameraLimitsOn;
                    // Clamping is switched off only for this updateCamera call and then restored,
                    // so the snap is not held back by the tile bounds.
                    this.cameraLimitsOn = false;
                    updateCamera();
                    this.cameraLimitsOn = boundsBackup;
                }
                // Negative camera positions are clamped to 0 after the snap, whether or not a snap
                // happened.
                if (cameraX < 0) {
                    cameraX = 0;
                }
                if (cameraY < 0) {
                    cameraY = 0;
                }

                drawnFirstColumn = cameraX >> 4;
                drawnFirstRow = cameraY >> 4;
                // Addition binds tighter than >>, so this is (cameraX + 240) / 16. For example,
                // cameraX 100 and cameraY 40 give the tile rectangle 6,2 to 21,22.
                drawnLastColumn = cameraX + 240 >> 4;
                drawnLastRow = cameraY + 320 >> 4;
                drawTilesToBuffer(drawnFirstColumn, drawnFirstRow, drawnLastColumn, drawnLastRow);
                return;
            case 37:
                setScriptState(4);
                String message = line.getString(1);
                int delay = line.getInt(2);
                // A message already on screen is never replaced; the new one is dropped until
                // messageText is null again.
                if (messageText == null) {
                    messageText = message;
                    hidden = true;
                    messageDuration = delay;
                    if (messageDuration == 0) {
                        messageDuration = 40;
                    }
                }
                return;
            case 38:
                int tmpTop;
                String tmpTopic;
                setScriptState(4);
                String speakerName = line.getString(1);
                int lineIndex = line.getInt(2);
                int talkId = line.getInt(3);
                // Each line of the talk file holds the dialogue text between the first '|' and the
                // first '$', followed by a numeric frame id. For example, "x|Hello$3" yields the
                // text "Hello" and frame 3.
                talkFileLines = splitLines("/res/talk/say_" + talkId + ".txt", 2);

                String[] tmpText = new String[2];

                int before = talkFileLines[lineIndex].indexOf('|');
                int behind = talkFileLines[lineIndex].indexOf('$');
                tmpText[0] = talkFileLines[lineIndex].substring(before + 1, behind);
                tmpText[1] = talkFileLines[lineIndex].substring(behind + 1);
                // The text after '$' must parse as an integer after trimming; otherwise
                // Integer.parseInt throws NumberFormatException. The substring above also needs
                // '$' to come after any '|'.
                int tosmlID = Integer.parseInt(tmpText[1].trim());
                System.out.println("tosmlID == " + tosmlID);
                tmpTopic = tmpText[0];
                int smlId = tosmlID;
                tmpTop = textWidth - 10;

                // The dialog state is cleared and then opened again for this speaker, so dialogPage
                // starts at 0 with a new page list.
                talkQueue = null;
                dialogPage = 0;
                showTalk = false;
                speakerKey = null;
                dialogPage = 0;
                showTalk = true;
                speakerKey = speakerName;
                // The page text is split on '^' using the shared font and the width derived from
                // textWidth.
                talkQueue = splitLines(tmpTopic, font, tmpTop, '^');
                // Each speaker key selects an index into characterNames. Some keys also build a 52
                // by 61 portrait sprite from fixed slot ids and show frame smlId. Keys that match
                // no branch keep the previous speakerName.
                if (speakerKey.compareTo("玩家") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{46, 45, 47};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    // A fixed display name replaces the usual one only when getVariableValue
                    // returns 22 for this variable and logoIntroDone is false.
                    if (getVariableValue("地图ID") == 22 && !logoIntroDone) {
                        this.speakerName = "唐伯虎（潘红雷）";
                    } else {
                        this.speakerName = characterNames[0];
                    }
                } else if (speakerKey.compareTo("乞丐") == 0) {
                    this.speakerName = characterNames[1];
                } else if (speakerKey.compareTo("掌柜的") == 0) {
                    this.speakerName = characterNames[2];
                } else if (speakerKey.compareTo("假掌柜") == 0) {
                    this.speakerName = characterNames[24];
                } else if (speakerKey.compareTo("假小姐") == 0) {
                    this.speakerName = characterNames[25];
                } else if (speakerKey.compareTo("妇女") == 0) {
                    this.speakerName = characterNames[22];
                } else if (speakerKey.compareTo("公子") == 0) {
                    this.speakerName = characterNames[23];
                } else if (speakerKey.compareTo("男路人") == 0 || speakerKey.compareTo("男路人2") == 0
                        || speakerKey.compareTo("女路人") == 0 || speakerKey.compareTo("女路人2") == 0
                        || speakerKey.compareTo("菜农") == 0) {
                    this.speakerName = characterNames[20];
                } else if (speakerKey.compareTo("伙计") == 0 || speakerKey.compareTo("店小二") == 0) {
                    this.speakerName = characterNames[3];
                } else if (speakerKey.compareTo("书童") == 0) {
                    this.speakerName = characterNames[4];
                } else if (speakerKey.compareTo("男路人2") == 0) {
                    this.speakerName = characterNames[5];
                } else if (speakerKey.compareTo("楚宝儿") == 0) {
                    // When getVariableValue returns 22 or 23 for this variable, this speaker gets
                    // a fixed display name and no new portrait. The same rule applies to the next
                    // two speakers that check it.
                    if (getVariableValue("地图ID") == 22 || getVariableValue("地图ID") == 23) {
                        this.speakerName = "演员甲";
                    } else {
                        speaker = new Sprite();
                        speaker.resourceIds = new int[]{74, 45, 75};
                        speaker.width = 52;
                        speaker.height = 61;
                        playAnimation(speaker, smlId, speaker.faceDirection, true);
                        this.speakerName = characterNames[6];
                    }
                } else if (speakerKey.compareTo("江学友") == 0) {
                    if (getVariableValue("地图ID") == 22 || getVariableValue("地图ID") == 23) {
                        this.speakerName = "演员乙";
                    } else {
                        speaker = new Sprite();
                        speaker.resourceIds = new int[]{68, 45, 69};
                        speaker.width = 52;
                        speaker.height = 61;
                        playAnimation(speaker, smlId, speaker.faceDirection, true);
                        this.speakerName = characterNames[7];
                    }
                } else if (speakerKey.compareTo("导演") == 0) {
                    speaker = new Sprite();
                    // This portrait uses only two slot ids, while the others use three.
                    speaker.resourceIds = new int[]{66, 67};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[8];
                } else if (speakerKey.compareTo("黄杰伦") == 0) {
                    if (getVariableValue("地图ID") == 22 || getVariableValue("地图ID") == 23) {
                        this.speakerName = "演员丙";
                    } else {
                        speaker = new Sprite();
                        speaker.resourceIds = new int[]{76, 45, 77};
                        speaker.width = 52;
                        speaker.height = 61;
                        playAnimation(speaker, smlId, speaker.faceDirection, true);
                        this.speakerName = characterNames[9];
                    }
                } else if (speakerKey.compareTo("谭尊") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{78, 45, 79};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[11];
                } else if (speakerKey.compareTo("邱亦可") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{82, 45, 83};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[12];
                } else if (speakerKey.compareTo("陶静雯") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{86, 45, 87};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[13];
                } else if (speakerKey.compareTo("曾志玲") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{90, 45, 91};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[14];
                } else if (speakerKey.compareTo("王欣如") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{115, 45, 116};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[15];
                } else if (speakerKey.compareTo("张志颖") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{119, 45, 120};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[16];
                } else if (speakerKey.compareTo("汪涵宇") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{127, 45, 128};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[17];
                } else if (speakerKey.compareTo("周建国") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{123, 45, 124};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[18];
                } else if (speakerKey.compareTo("薛维维") == 0) {
                    speaker = new Sprite();
                    speaker.resourceIds = new int[]{131, 45, 132};
                    speaker.width = 52;
                    speaker.height = 61;
                    playAnimation(speaker, smlId, speaker.faceDirection, true);
                    this.speakerName = characterNames[19];
                } else if (speakerKey.compareTo("家丁1") == 0) {
                    this.speakerName = characterNames[21];
                }
                return;
            case 39:
                setScriptState(4);
                // Opcodes 39 and 40 run the same code: setScriptState(4), then setSceneFlag with the
                // flag index and value.
                setSceneFlag(line.getInt(1), line.getBoolean(2));
                return;
            case 40:
                setScriptState(4);
                setSceneFlag(line.getInt(1), line.getBoolean(2));
                return;
            case 41:
                // The cast keeps only the low 8 bits, so an argument of 200 is queued as -56.
                byte b2 = (byte) line.getInt(1);
                scriptQueue.add(new Integer(b2));
                return;
            case 42:
                int index = line.getInt(1);
                // An index of -1 empties the whole queue; any other value removes one entry at
                // that position.
                if (index == -1) {
                    scriptQueue.clear();
                } else {
                    scriptQueue.removeAt(index);
                }
                return;
            case 43:
                hidden = !line.getBoolean(1);
                return;
            case 44:
                String assetKey = line.getString(1);
                preloadResourceByName(assetKey);
                return;
            case 46:
                String assetKey2 = line.getString(1);
                releaseResourceByName(assetKey2);
                return;
            case 47:
                int moveDir = line.getInt(1);
                int minTileAlt = line.getInt(2);
                int maxTileAlt = line.getInt(3);
                // The command toggles: when clamping is off it is switched on and the arguments
                // are stored, and when it is on it is simply switched off and the arguments are
                // ignored.
                if (!cameraLimitsOn) {
                    if (maxTileAlt != -1) {
                        cameraMinTileX = minTileAlt;
                        cameraMaxTileX = maxTileAlt;
                    }
                    cameraLimitsOn = true;
                    this.menuSpeed = moveDir;
                    // -1 selects direction 4.
                    if (moveDir == -1) {
                        this.menuSpeed = 4;
                    }
                } else {
                    cameraLimitsOn = false;
                }
                return;
            case 48:
                int iD2 = line.getInt(1);
                String rebuild = line.getString(2);
                // Level 20 also triggers setScriptState(4). Other ids either reload a one-level range or
                // just set the level, depending on argument 2.
                if (iD2 == 20) {
                    setScreen(iD2);
                    setScriptState(4);
                } else if (rebuild != "") {
                    // Argument 2 is read again here, this time as a boolean reload flag.
                    boolean reload = line.getBoolean(2);
                    enterScreenRange(iD2, iD2, reload);
                } else {
                    setScreen(iD2);
                }
                return;
            case 49:
                return;
            case 50:
                int flipValue = line.getInt(1);
                // Only the value 1 sets flipped; any other value clears it.
                halfFrameRate = flipValue == 1;
                return;
            case 51:
                String varNameM = line.getString(1);
                Sprite spriteM = getActor(findActorIndex(varNameM));
                // Gives the same result as "max" for exp in opcode 27.
                spriteM.exp = spriteM.maxExp;
                return;
            case 52:
                int dutyId = line.getInt(1);
                dutyLines = splitLines("/res/duty/" + dutyId + ".txt", 2);
                // The variable stores the id plus one as text; for example, dutyId 4 stores "5".
                setVariable("任务ID", "" + (dutyId + 1));
                setScreen(22);
                return;
            case 53:
                int levelIdx1 = line.getInt(1);
                int levelIdx2 = line.getInt(2);
                int indexV = line.getInt(3);
                // The new triple is written through get(tileEffectCount), which assumes tileEffectCount equals the
                // index of the entry just added.
                tileEffects.add(new int[3]);
                ((int[]) tileEffects.get(tileEffectCount))[0] = levelIdx1;
                ((int[]) tileEffects.get(tileEffectCount))[1] = levelIdx2;
                ((int[]) tileEffects.get(tileEffectCount))[2] = indexV;
                tileEffectCount++;
                return;
            case 54:
                // Entry layout is sprite index, tile x, tile y. It is written at position
                // walkQueueSize, which must equal the list size before the add.
                walkQueue.add(new int[3]);
                int iV1 = findActorIndex(line.getString(1));
                ((int[]) walkQueue.get(walkQueueSize))[0] = iV1;
                ((int[]) walkQueue.get(walkQueueSize))[1] = line.getInt(2);
                ((int[]) walkQueue.get(walkQueueSize))[2] = line.getInt(3);
                walkQueueSize++;
                return;
            case 55:
                setScriptState(4);
                logoIntroOn = line.getBoolean(1);
                return;
            case 56:
                String varNameN = line.getString(1);
                Sprite spriteN = getActor(findActorIndex(varNameN));
                short actionN = (short) line.getInt(2);
                changeState(spriteN, null, actionN);
                return;
            case 57:
                setScriptState(4);
                fadeActive = line.getBoolean(1);
                fadeOnLevelA = line.getBoolean(2);
                fadeDirection = line.getInt(3);
                return;
            case 58:
                String storyText = line.getString(1);
                // Story text is wrapped to 210 pixels with the small plain proportional font,
                // using 'n' as the separator argument.
                storyTextLines = wrapText(storyText, 210, Font.getFont(
                        Font.FACE_PROPORTIONAL,
                        Font.STYLE_PLAIN,
                        Font.SIZE_SMALL), 'n');
                canvasState = 30;
                return;
            case 59:
                // Images and frames are loaded before level 42 is selected.
                loadImages();
                loadFrames();
                setScreen(42);
                return;
            case 60:
                String choiceKey = line.getString(1);
                int choiceValue = line.getInt(2);
                addItem(choiceKey, choiceValue);
                return;
            case 61:
                String levelIdxX = line.getString(1);
                int levelIdxY = line.getInt(2);
                int itemType = 0;
                // Item names map to type codes 0 to 18. A name that matches none keeps the default
                // 0, the same code as the first item.
                if (levelIdxX.compareTo("手表") == 0) {
                    itemType = 0;
                } else if (levelIdxX.compareTo("包子") == 0) {
                    itemType = 1;
                } else if (levelIdxX.compareTo("年画") == 0) {
                    itemType = 2;
                } else if (levelIdxX.compareTo("订单") == 0) {
                    itemType = 3;
                } else if (levelIdxX.compareTo("锦盒") == 0) {
                    itemType = 4;
                } else if (levelIdxX.compareTo("春联") == 0) {
                    itemType = 5;
                } else if (levelIdxX.compareTo("年糕") == 0) {
                    itemType = 6;
                } else if (levelIdxX.compareTo("土特产") == 0) {
                    itemType = 7;
                } else if (levelIdxX.compareTo("技能书《清之一色》") == 0) {
                    itemType = 8;
                } else if (levelIdxX.compareTo("技能书《三元开泰》") == 0) {
                    itemType = 9;
                } else if (levelIdxX.compareTo("技能书《四喜临门》") == 0) {
                    itemType = 10;
                } else if (levelIdxX.compareTo("技能书《多碰多福》") == 0) {
                    itemType = 11;
                } else if (levelIdxX.compareTo("技能书《迷魂幻视》") == 0) {
                    itemType = 12;
                } else if (levelIdxX.compareTo("技能书《混神乱魔》") == 0) {
                    itemType = 13;
                } else if (levelIdxX.compareTo("技能书《天眼透视》") == 0) {
                    itemType = 14;
                } else if (levelIdxX.compareTo("技能书《雀王霸道》") == 0) {
                    itemType = 15;
                } else if (levelIdxX.compareTo("鞭炮") == 0) {
                    itemType = 16;
                } else if (levelIdxX.compareTo("灯笼") == 0) {
                    itemType = 17;
                } else if (levelIdxX.compareTo("麻将") == 0) {
                    itemType = 18;
                }
                int[] choicesCopy = new int[40];
                int[] achievedCopy = new int[40];
                // Every used slot of this type loses the quantity. A slot that lands exactly on 0
                // is marked for removal, and a result below 0 is left as it is.
                for (int i = 0; i < itemSlotsUsed; i++) {
                    if (itemTypes[i] == itemType) {
                        itemCounts[i] -= levelIdxY;
                        if (itemCounts[i] == 0) {
                            this.emptiedSlot = i;
                            slotEmptied = true;
                        }
                    }
                }
                if (slotEmptied) {
                    // The zeroed slot's type becomes 999, and the loop moves every other type
                    // down. itemCounts is compacted by dropping zero quantities, so both arrays
                    // shift together. For example, itemTypes {2,5,7} and itemCounts {1,3,2}, after
                    // removing 3 of type 5, become {2,7} and {1,2} with itemSlotsUsed 2.
                    itemTypes[this.emptiedSlot] = 999;
                    int i;
                    for (i = 0; i < itemSlotsUsed; i++) {
                        choicesCopy[i] = itemTypes[i];
                        if (choicesCopy[i] != 999) {
                            itemTypes[compactTypeIndex] = choicesCopy[i];
                            ++compactTypeIndex;
                        }
                    }
                    for (i = 0; i < itemSlotsUsed; i++) {
                        achievedCopy[i] = itemCounts[i];
                        if (achievedCopy[i] != 0) {
                            itemCounts[compactCountIndex] = achievedCopy[i];
                            ++compactCountIndex;
                        }
                    }
                    // 999 marks the first slot past the compacted types.
                    itemTypes[compactTypeIndex] = 999;
                    if (itemSlotsUsed > 0) {
                        --itemSlotsUsed;
                    }
                    slotEmptied = false;
                }
                compactTypeIndex = 0;
                compactCountIndex = 0;
                return;
            case 62:
                int silver = line.getInt(1);
                String loseClass = line.getString(2);
                int loseLevel = line.getInt(3);
                String gainClass = line.getString(4);
                int gainLevel = line.getInt(5);
                rewardSilver = silver;
                rewardItemName = loseClass;
                rewardItemCount = loseLevel;
                rewardTalismanName = gainClass;
                rewardTalismanCount = gainLevel;
                // A zero count means that side of the trade is absent, so its name is stored as
                // null.
                if (gainLevel == 0) {
                    rewardTalismanName = null;
                }
                if (loseLevel == 0) {
                    rewardItemName = null;
                }
                setScreen(28);
                return;
            case 63:
                String cmd = line.getString(1);
                noticeText = cmd;
                setScreen(45);
                return;
            case 64:
                int var64A = line.getInt(1);
                int var64B = line.getInt(2);
                int var64C = line.getInt(3);
                // Same append rule as opcode 53, with tileIconCount tracking the position in
                // skills.
                tileIcons.add(new int[3]);
                ((int[]) tileIcons.get(tileIconCount))[0] = var64A;
                ((int[]) tileIcons.get(tileIconCount))[1] = var64B;
                ((int[]) tileIcons.get(tileIconCount))[2] = var64C;
                tileIconCount++;
                return;
            case 65:
                Sprite var65B = getActor(findActorIndex(line.getString(1)));
                int frame65 = line.getInt(2);
                // Both lookups use argument 1, so the step comes from the same sprite whose frame
                // is set.
                Sprite var65C = getActor(findActorIndex(line.getString(1)));
                playAnimation(var65B, frame65, var65C.faceDirection, true);
                return;
            // Opcodes not listed here are ignored.
            default:
                return;
        }
    }

    /**
     * Opcodes 39 and 40 pause the script with setScriptState(4) and
     * then call it: the flag becomes 1 or 0 in playerStats, the flag array that saveGame stores,
     * and the script resumes.
     */
    private void setSceneFlag(int index, boolean value) {
        playerStats[index] = value ? 1 : 0;
        resumeScript();
    }

    /**
     * Used by opcode 25: drawActor loops the sprite's action back to step
     * loopStart, and shows the fixed frame fixedFrame instead of animating while that is not -1.
     */
    private void setSpriteFrames(Sprite sprite, int startFrame, int endFrame) {
        sprite.loopStart = startFrame;
        sprite.fixedFrame = endFrame;
    }

	/*
	 * Abstract game canvas that runs a small script language, checks queued triggers, draws menus and
	 * bitmap text, loads resources and music, and keeps a high-score table. Script lines live in
	 * scriptLines, and scriptLine is the shared program counter. jumpToLabel, evaluateIf and
	 * runWhileLoop move it, and checkTriggers resets it to 0 before it calls runScript for a scene.
	 * Script variables are name/value string pairs in scriptVariables, looked up without regard to case.
	 * Each frame the game can poll checkTriggers, which fires the first matching trigger for its
	 * scene; tickWait counts down pauses, and handleMenuKey stores a menu choice into a variable.
	 */

    public static int screenWidth;
    public static int screenHeight;

    // 条件成立时循环执行后续脚本行，直到变量不小于目标值；操作码13回到循环起点
    private void runWhileLoop(String condition) {
        if (evaluateCondition(condition)) {
            String varName = null;
            int targetValue = 0;
            int i = 0;
            while (i < 6) {
                char op = "=!<>[]".charAt(i);
                int opIdx = condition.indexOf(op);
                if (opIdx == -1) {
                    i++;
                    continue;
                }
                varName = condition.substring(0, opIdx);
                String rightStr = condition.substring(opIdx + 1, condition.length());
                // Unlike evaluateCondition, the right side may name a variable; otherwise it is
                // parsed as a literal, and non-numeric text gives 0.
                if (findVariable(rightStr) != -1) {
                    targetValue = getVariableValue(rightStr);
                } else
                    targetValue = parseIntSafe(rightStr);
                break;
            }
            // The body starts on the line after the label; runScript may change scriptLine, so
            // opcode 13 jumps back to wherever scriptLine points at that moment.
            int pc = scriptLine + 1;
            // The loop test is var < target whatever operator the label held; for example "i<3"
            // with i = 0 runs the body until a line raises i to 3.
            while (getVariableValue(varName) < targetValue) {
                ObjectList opcodeList = (ObjectList) scriptLines.get(pc);
                int opcode = opcodeList.getInt(0);
                runScript(opcodeList);
                if (opcode == 13) {
                    pc = scriptLine;
                } else {
                    pc++;
                }
            }
            // Stored one line back so that the caller's next increment resumes at the line after
            // the last one run.
            scriptLine = pc - 1;
        }
    }

    public final void tickWait() {
        // Post-decrement compares the old value, so with waitFrames = 2 the wait ends on the third
        // call; while waitActive is false, short-circuiting leaves waitFrames untouched.
        if (this.waitActive && this.waitFrames-- < 1) {
            resumeScript();
            this.waitActive = false;
        }
    }

    // ========== 菜单系统 ==========

    public final void handleMenuKey(int keyCode) {
        if (this.choiceEntries != null) {
            // 50, 56 and 53 are the values of Canvas.KEY_NUM2, KEY_NUM8 and KEY_NUM5, so the
            // numeric keypad works alongside codes 1, 2 and 5.
            if (keyCode == 1 || keyCode == KEY_NUM2) {
                this.choiceCursor = wrapIndex(this.choiceCursor, this.choiceEntries.size() - 1, -1);

            } else if (keyCode == 2 || keyCode == KEY_NUM8) {
                this.choiceCursor = wrapIndex(this.choiceCursor, this.choiceEntries.size() - 1, 1);

            } else if (keyCode == 5 || keyCode == KEY_NUM5) {
                // The choice is written only if the target variable already exists; the menu
                // closes either way.
                if (findVariable(this.choiceVariable) >= 0) {
                    updateVariable(this.choiceVariable, this.choiceCursor);
                }
                this.choiceEntries = null;
                // Closing the menu also removes state 4, which lets the paused script or game flow
                // go on.
                resumeScript();
            }
        }
    }

    /**
     * Steps by one and wraps at both ends; with maxIndex 2, moving up from 0 gives 2 and moving
     * down from 2 gives 0.
     */
    private static int wrapIndex(int current, int maxIndex, int direction) {
        int next = current + direction;
        if (direction < 0) {
            if (next < 0) next = maxIndex;
        } else {
            if (next > maxIndex) next = 0;
        }
        return next;
    }

    public final void drawMenu(Graphics g) {
        if (this.choiceEntries != null) {
            int menuHeight = this.choiceEntries.size() * FONT_HEIGHT;
            // 窗口居中定位（基于240x320屏幕）
            int startY = 320 - menuHeight >> 1;
            drawBorderedBox(g, 120, startY, 240,
                    menuHeight + 8, null, bgColors, true, 8, 8, 17);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < this.choiceEntries.size(); i++) {
                String text = this.choiceEntries.getString(i);
                int textW = font.stringWidth(text);
                // Centres each entry across the 240-pixel width, computed as (240 - textW) >> 1.
                int x = 240 - textW >> 1;
                drawAlignedText(g, this.choiceEntries.getString(i), x, startY + FONT_HEIGHT * i + 4, 0);
            }
        }
    }

    // ========== 触发器系统 ==========

    public final boolean checkTriggers() {
        boolean ret = false;
        // Triggers are checked only while money is 5.
        if (scriptState == 5) {
            for (int i = 0; i < this.triggerRecords.size(); i++) {
                // Each entry is a String[]: [0] is the scene to run, [1] the trigger type, [3] the
                // '|'-separated arguments and [4] the key used by removeTriggerByKey.
                String[] events = (String[]) this.triggerRecords.get(i);
                String targetScene = events[0];
                int triggerType = Integer.parseInt(events[1]);
                ObjectList lm1 = splitArgs(events[3], "|");
                switch (triggerType) {
                    // Type 5 fires when npcCount equals the first argument and the scene is not
                    // already current; like type 2, it stops the scan at the first hit.
                    case 5:
                        if (npcCount == lm1.getInt(0) && this.lastTriggerScript != targetScene) {
                            this.lastTriggerScript = targetScene;
                            scriptLine = 0;
                            runScript(this.lastTriggerScript);
                            ret = true;
                            finishAction();
                            return ret;
                        }
                        break;
                    // Type 0 fires every time it is checked, and the script runs between
                    // setScriptState(4) and resumeScript.
                    case 0:
                        this.lastTriggerScript = targetScene;
                        scriptLine = 0;
                        setScriptState(4);
                        runScript(this.lastTriggerScript);
                        resumeScript();
                        ret = true;
                        break;
                    case 2:
                        // Type 2 compares the tile under (screenWidth, screenHeight). "3|-1"
                        // matches tile column 3 and "-1|5" matches row 5; with both values set it
                        // never matches.
                        int[] viewTile = pixelToTile(screenWidth, screenHeight);
                        int col = lm1.getInt(0);
                        int row = lm1.getInt(1);
                        int arg2 = 0;
                        if (row == -1) {
                            if (viewTile[0] == col) {
                                arg2 = 1;
                            }
                        } else if (col == -1 && viewTile[1] == row) {
                            arg2 = 1;
                        }
                        if (arg2 != 0) {
                            this.lastTriggerScript = targetScene;
                            scriptLine = 0;
                            runScript(this.lastTriggerScript);
                            ret = true;
                            finishAction();
                            return ret;
                        }
                        break;
                    // Type 1 fires when the player stands on tile (tx, ty) and loaded is true; the
                    // scan goes on to later entries afterwards.
                    case 1:
                        int[] playerTile = pixelToTile(hero.x, hero.y);
                        int tx = lm1.getInt(0);
                        int ty = lm1.getInt(1);
                        System.out.println("player.x" + tx);
                        System.out.println("player.y" + ty);
                        if (tx == playerTile[0] && ty == playerTile[1] && running) {
                            this.lastTriggerScript = targetScene;
                            scriptLine = 0;
                            runScript(this.lastTriggerScript);
                            ret = true;
                            finishAction();
                        }
                        break;
                    case 7:
                        // Type 7 takes the tile value at the player's x and zPos; values below 2
                        // never fire, and the whole argument string must parse to the same number.
                        int tileId = tileValueAt(hero.x, hero.zPos);
                        if (tileId >= 2 && tileId == Integer.parseInt(events[3])) {
                            this.lastTriggerScript = targetScene;
                            scriptLine = 0;
                            runScript(this.lastTriggerScript);
                            ret = true;
                            finishAction();
                        }
                        break;
                    case 4:
                        // Type 4 looks up a sprite by name and fires when the player is within 32
                        // by 32 of it.
                        Sprite spr = getActor(findActorIndex(lm1.getString(0)));
                        if (spr != null && hero.isNear(spr, 32, 32) && running) {
                            this.lastTriggerScript = targetScene;
                            scriptLine = 0;
                            runScript(this.lastTriggerScript);
                            ret = true;
                            finishAction();
                        }
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * checkTriggers calls it right after a trigger has started
     * its script: the player is put back in state 0 so a walk does not carry it on past the
     * trigger.
     */
    private void finishAction() {
        changeState(hero, null, (short) 0);
    }

    private void removeTriggerByKey(int triggerKey) {
        // Keys -1 and -2 clear every trigger; any other key removes only the last queued entry
        // whose [4] parses to it, where non-numeric keys count as 0.
        if (triggerKey == -1 || triggerKey == -2) {
            this.triggerRecords.clear();
            this.nextTriggerKey = 0;
        } else {
            for (int i = this.triggerRecords.size() - 1; i >= 0; i--) {
                String[] lm1 = (String[]) this.triggerRecords.get(i);
                int k2 = parseIntSafe(lm1[4]);
                if (k2 == triggerKey) {
                    this.triggerRecords.removeAt(i);
                    break;
                }
            }
        }
    }

    private void removeTrigger(String triggerName, int triggerKey) {
        // A given name removes the last entry with that scene name; a null name falls back to
        // removal by key.
        if (triggerName != null && triggerName != "") {
            for (int i = this.triggerRecords.size() - 1; i >= 0; i--) {
                String[] lm1 = (String[]) this.triggerRecords.get(i);
                if (lm1[0].equals(triggerName)) {
                    this.triggerRecords.removeAt(i);
                    break;
                }
            }
        } else {
            removeTriggerByKey(triggerKey);
        }
    }

    // ========== 变量系统 ==========

    public final boolean defineVariable(String varName, String varValue) {
        // Lookup ignores case, so "HP" and "hp" are one variable; a duplicate leaves the existing
        // value as it is and returns false.
        boolean added = findVariable(varName) == -1;
        if (added) {
            String[] variable = new String[2];
            variable[0] = varName;
            variable[1] = String.valueOf(varValue);
            this.scriptVariables.add(variable);
        }
        return added;
    }

    public final void setVariable(String varName, String value) {
        // Makes sure the variable exists, then assigns it. A value that names a variable copies
        // that variable's number, so with gold = 5, setVariable("hp", "gold") stores "5"; other
        // text is parsed, and text that is not a number becomes 0.
        defineVariable(varName, value);
        if (findVariable(value) >= 0) {
            updateVariable(varName, getVariableValue(value));
        } else {
            updateVariable(varName, parseIntSafe(value));
        }
    }

    private void updateVariable(String varName, int newValue) {
        // The caller must make sure the variable exists, because the index from findVariable is
        // used without a check.
        Object[] variable = (Object[]) this.scriptVariables.get(findVariable(varName));
        variable[1] = String.valueOf(newValue);
    }

    // ========== 地图工具 ==========

    private static int parseDirectionFlags(String directionStr) {
        // Maps "l", "u" and "d" (in any case) to 1, 4 and 8; every other string, "r" included,
        // gives 2.
        int flags = 2;
        if (directionStr.toLowerCase().compareTo("l") == 0) {
            flags = 1;
        } else if (directionStr.toLowerCase().compareTo("u") == 0) {
            flags = 4;
        } else if (directionStr.toLowerCase().compareTo("d") == 0) {
            flags = 8;
        }
        return flags;
    }

    // ========== 命令解析与执行 ==========

    public final void openDialog(String text, boolean closable) {
        this.lastTriggerScript = null;
        this.dialogBox = new DialogBox(this, text, 3, closable);
    }

    private boolean evaluateIf(String cond, String trueTarget) {
        int op = 0;
        String left = "";
        String right = "";
        boolean result = false;
        // Only the first "&&" or "||" is used and its two sides are single comparisons, so there
        // is no nesting or precedence.
        int andPos = cond.indexOf("&&");
        int orPos = cond.indexOf("||");
        // With both present, the one that comes first splits the condition and combines the sides.
        if (andPos > 0 && orPos > 0) {
            if (andPos < orPos) orPos = -1;
            else andPos = -1;
        }

        if (andPos > 0) {
            left = cond.substring(0, andPos).trim();
            right = cond.substring(andPos + 2, cond.length()).trim();
        }
        if (orPos > 0) {
            left = cond.substring(0, orPos).trim();
            right = cond.substring(orPos + 2, cond.length()).trim();
        }

        if (andPos > 0) result = evaluateCondition(left) && evaluateCondition(right);
        else if (orPos > 0) result = evaluateCondition(left) || evaluateCondition(right);
        else result = evaluateCondition(cond);

        // When true, scriptLine moves to the label named trueTarget; if that label is missing,
        // scriptLine stays where it is.
        if (result) {
            jumpToLabel(trueTarget);
        } else {
            // A false result with a non-empty target just returns, so execution goes on at the
            // next line.
            if (trueTarget.length() > 0) return true;

            // 向后查找操作码为9的脚本行
            for (int k = scriptLine; k < scriptLines.size(); k++) {
                ObjectList lm = (ObjectList) scriptLines.get(k);
                int op2 = lm.getInt(0);
                if (op2 == 9) return true;
                scriptLine++;
            }
        }
        return false;
    }

    // 运算符 '[' 表示 <=，']' 表示 >=
    private boolean evaluateCondition(String cond) {
        // The first operator found in the order = ! < > [ ] decides the test. The left side is a
        // variable (0 if unknown) and the right side a literal, so "hp[10" means hp <= 10.
        for (int i = 0; i < 6; i++) {
            int opIdx = cond.indexOf("=!<>[]".charAt(i));
            if (opIdx != -1) {
                int left = getVariableValue(cond.substring(0, opIdx));
                int right = parseIntSafe(cond.substring(opIdx + 1, cond.length()));
                switch (i) {
                    case 0:
                        return left == right;
                    case 1:
                        return left != right;
                    case 2:
                        return left < right;
                    case 3:
                        return left > right;
                    case 4:
                        return left <= right;
                    case 5:
                        return left >= right;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    private static void jumpToLabel(String flagName) {
        // Matches a line whose first token is the name plus ':', ignoring case, so "Loop" finds
        // "LOOP:"; the first match wins.
        for (int i = 0; i < scriptLines.size(); i++) {
            ObjectList lm = (ObjectList) scriptLines.get(i);
            String cmd = lm.getString(0);
            String lower = cmd.toLowerCase();
            flagName = flagName.toLowerCase();
            if (lower.equals(flagName + ":")) {
                scriptLine = i;
                break;
            }
        }
    }

    private void applyArithmetic(String expr) {
        ObjectList lm = splitArgs(expr, "=");
        String varName = lm.getString(0).trim();
        String[] variable = (String[]) this.scriptVariables.get(findVariable(varName));
        int result = 0;

        String left = null;
        String right = null;

        // Takes the first operator found in the order + - * / %; an expression with none changes
        // nothing.
        for (int i = 0; i < 5; i++) {
            char opChar = "+-*/%".charAt(i);
            int opPos = expr.indexOf(opChar);
            if (opPos < 0) continue;

            left = expr.substring(expr.indexOf('=') + 1, opPos).trim();
            right = expr.substring(opPos + 1, expr.length()).trim();

            int leftVal = 0;
            int rightVal = 0;

            // A variable whose value is 0 (or an unknown name) is read again as a literal, and a
            // name that is not a number parses to 0. With score = 5, "score=score*2" stores 10.
            if ((leftVal = getVariableValue(left)) == 0) {
                leftVal = parseIntSafe(left);
            }
            if ((rightVal = getVariableValue(right)) == 0) {
                rightVal = parseIntSafe(right);
            }

            switch (i) {
                case 0:
                    result = leftVal + rightVal;
                    break;
                case 1:
                    result = leftVal - rightVal;
                    break;
                case 2:
                    result = leftVal * rightVal;
                    break;
                case 3:
                    // A zero divisor is replaced by 1, so "x=7/0" stores 7.
                    if (rightVal == 0) rightVal = 1;
                    result = leftVal / rightVal;
                    break;
                case 4:
                    // A zero divisor is replaced by 1 here too, so "x=7%0" stores 0.
                    if (rightVal == 0) rightVal = 1;
                    result = leftVal % rightVal;
                    break;
            }

            updateVariable(variable[0], result);
            break;
        }
    }

    // ========== 工具方法 ==========

    private static int findVariable(String name) {
        // Linear search ignoring case; returns the list index, or -1 when the name is absent.
        String lower = name.toLowerCase();
        for (int i = 0; i < scriptVariables.size(); i++) {
            String existing = ((String[]) scriptVariables.get(i))[0].toLowerCase();
            if (existing.equals(lower)) {
                return i;
            }
        }
        return -1;
    }

    public final int getVariableValue(String name) {
        name = name.toLowerCase();
        // A leading '$' is stripped, so "$hp" and "hp" read the same variable; unknown names and
        // non-numeric values both give 0.
        if (name.charAt(0) == '$') {
            name = name.substring(1);
        }
        for (int i = 0; i < this.scriptVariables.size(); i++) {
            String[] variable = (String[]) this.scriptVariables.get(i);
            String varName = variable[0].toLowerCase();
            if (varName.compareTo(name) == 0) {
                return parseIntSafe(variable[1]);
            }
        }
        return 0;
    }

    private ObjectList splitArgs(String input, String delimiter) {
        // Adding a trailing delimiter ends the last token the same way as the others.
        input = input + delimiter;
        ObjectList result = new ObjectList();
        int pos = 0;
        int sepPos = 0;
        String quote = "\"";

        if (input.length() < 2) {
            result.add("");
        } else {
            // A token that starts with '"' runs to the next quote and skips the delimiter after
            // it. "say|\"a|b\"|3" gives [say, a|b, 3].
            for (int count = 0; count < input.length() && (sepPos = input.indexOf(delimiter, pos)) >= 0; count++) {
                String token = input.substring(pos, sepPos);
                if (token.charAt(0) == quote.charAt(0)) {
                    sepPos = input.indexOf(quote, pos + 1);
                    token = input.substring(pos + 1, sepPos);
                    sepPos++;
                }
                // A token such as "$gold" is replaced by the variable's current value as a decimal
                // string.
                if (token.charAt(0) == '$') {
                    token = String.valueOf(getVariableValue(token.substring(1)));
                }
                result.add(token);
                pos = sepPos + 1;
            }
        }
        return result;
    }

    private static int countOccurrences(String text, String delimiter) {
        String padded = text;
        // Pads the text so it ends with the delimiter, then counts delimiters from index 1 on;
        // "a,b" becomes "a,b," and gives 2.
        if (!text.substring(text.length() - 1).equals(delimiter)) {
            padded = padded + delimiter;
        }
        int count = 0;
        int pos = 0;
        while (pos != -1) {
            if ((pos = padded.indexOf(delimiter, pos + 1)) != -1) {
                count++;
            }
        }

        return count;
    }

    private static int parseIntSafe(String str) {
        try {
            // Any failure, null input included, gives 0, so malformed script numbers act as zero.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    private static StringBuffer loadTextResource(String resourcePath) {
        DataInputStream reader = null;
        StringBuffer content = new StringBuffer();
        try {
            reader = openResourceStream("/res/" + resourcePath);
            // The resource starts with a signed 16-bit length followed by that many 16-bit UTF-16
            // code units; a length of zero or less gives an empty buffer.
            short charCount = reader.readShort();
            for (int i = 0; i < charCount; i++) {
                content.append((char) reader.readShort());
            }
            reader.close();
            return content;
        } catch (Exception e) {
            logError(e, "");
        }
        // Reached only after a failure that has been logged, so callers must handle null.
        return null;
    }

    private static int randomInRange(int seedIndex, int min, int max) {
        // Any max of 0 or less returns 0 before random is used.
        if ((max <= 0) & (max <= 0)) {
            return 0;
        }

        int result = 0;
        int seed = max;
        // The unsigned shift makes baseRandom non-negative, so its remainder is never negative.
        int baseRandom = random.nextInt() >>> 1;

        switch (seedIndex) {
            case 0:
                // Mode 0 gives min..max-1; with min 2 and max 5 this is baseRandom % 3 + 2, that
                // is 2 to 4.
                result = baseRandom % (seed - min) + min;
                break;
            case 1:
                // Mode 1 gives the same range negated, -4 to -2 for the example above.
                result = -baseRandom % (seed - min) - min;
                break;
            case 2:
                // Mode 2 gives the result the sign of one draw: negative draws give -(max-1)..-min
                // and others give min..max-1.
                int negRandom = random.nextInt();
                if (negRandom < 0) {
                    result = negRandom % (seed - min) - min;
                } else {
                    result = negRandom % (seed - min) + min;
                }
                break;
            case 3:
                // Mode 3 chooses the branch with one draw and takes the value from a second one,
                // whose own sign passes into the result.
                if (random.nextInt() < 0) {
                    result = random.nextInt() % (seed - min) - min;
                } else {
                    result = random.nextInt() % (seed - min) + min;
                }
                break;
            case 4:
                // The +min and -min cancel, so mode 4 gives 0..max.
                result = baseRandom % (seed - min + min + 1);
                break;
            default:
                break;
        }

        return result;
    }

    // 用位图字体绘制文本；没有图像时以红色文字代替
    public static void drawBitmapText(Image image, String text, int dstX, int dstY, int srcX, Graphics g,
                                      int srcY, int defWidth, int defHeight, int padding) {
        StringBuffer buf = new StringBuffer();
        buf.append(text);

        // Empty text is padded to "0", so at least one glyph is drawn.
        if (buf.length() < 1) {
            for (int it = buf.length(); it < 1; it++) {
                buf.insert(0, "0");
            }
        }

        int charWidth = 7;
        int charHeight = 7;

        // Glyphs are 7 by 7 with a 9-pixel advance, and the anchor offset is based on the full
        // width of the string.
        int[] offset = getAnchorOffset(40, buf.length() * (charWidth + 2), charHeight);

        if (image == null) {
            g.setColor(0xFF0000);
            drawAlignedText(g, text, dstX + offset[0], dstY + offset[1], 0);
        } else {
            for (int i = 0; i < buf.length(); i++) {
                int c = buf.charAt(i);
                // Digits '0' to '9' use cells 0 to 9 of the strip.
                if ((c > 47) & (c < 58)) {
                    c -= 48;
                    drawImageRegion(g, image, c * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                } else if (((c > 64) & (c < 91)) | ((c > 96) & (c < 123))) {
                    // Letters, in either case, index from cell 0 as well, so 'a' and 'A' draw the
                    // same cell as '0'.
                    if ((c > 96) & (c < 123)) {
                        c = c - 97;
                    } else {
                        c = c - 'A';
                    }

                    drawImageRegion(g, image, c * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                }
                // Only chars not mapped above can reach these tests, because mapped values end up
                // below 26; '.' uses cell 36, ':' cell 11 and '/' cell 10.
                if (c == 46) {
                    c = 36;

                    drawImageRegion(g, image, 36 * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                }
                if (c == 58) {
                    c = 11;
                    drawImageRegion(g, image, 11 * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                }

                if (c == 47) {
                    drawImageRegion(g, image, 10 * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                }
            }
        }
    }

    public static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        // Fills a fixed 240 by 340 area whatever the real screen size.
        g.fillRect(0, 0, 240, 340);
    }

    private static byte[] loadBinaryResource(String resourcePath) {
        byte[] data = null;
        DataInputStream reader = null;
        try {
            reader = openResourceStream("/res/" + resourcePath);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int bytesRead = 0;
            while (true) {
                // Copies one byte at a time until end of stream; on any failure the error is
                // logged and null is returned.
                bytesRead = reader.read();
                if (bytesRead == -1) {
                    break;
                }
                buffer.write(bytesRead);
            }
            reader.close();
            data = buffer.toByteArray();
        } catch (Exception e) {
            logError(e, "");
            logError(e, "no" + resourcePath);
        }
        return data;
    }

    private static int readInt32(byte[] buffer, int offset) {
        // Big-endian; the masks stop sign extension, so bytes 00 00 01 02 give 258.
        return ((buffer[offset] & 0xFF) << 24) |
                ((buffer[offset + 1] & 0xFF) << 16) |
                ((buffer[offset + 2] & 0xFF) << 8) |
                (buffer[offset + 3] & 0xFF);
    }

    public final void loadMusic(int trackIndex) {
        try {
            // The name has no leading '/', so "<trackIndex>.mid" is found relative to this class's
            // package.
            this.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(trackIndex + ".mid"), "audio/midi");
            this.musicPlayer.realize();
        } catch (Exception e) {
        }
        try {
            // In its own try block so that looping is still set on whatever player is present; -1
            // loops without end.
            this.musicPlayer.setLoopCount(-1);
        } catch (Exception e2) {
        }
    }

    public final void startMusic(int i) {
        // Restarts track 0 only when volume is 1; in every case the controls are then read
        // from player, when there is one.
        if (musicOn == 1) {
            stopMusic();
            loadMusic(0);
            try {
                this.musicPlayer.start();
            } catch (Exception e) {
            }
        }
        // A music file that fails to load (createPlayer throws) leaves player null.
        if (this.musicPlayer == null) {
            return;
        }
        this.controls = ((Controllable) this.musicPlayer).getControls();
        // A host that cannot open a sound line (MicroEmulator without audio) gives null here
        // instead of an empty array; volumeControl then stays as it was.
        if (this.controls == null) {
            return;
        }
        for (int i2 = 0; i2 < this.controls.length; i2++) {
            // If a player reports several controls, the last VolumeControl in the array is kept.
            if (this.controls[i2] instanceof VolumeControl) {
                this.volumeControl = (VolumeControl) this.controls[i2];
            }
        }
    }

    public final void stopMusic() {
        try {
            // Failures on close are swallowed, so calling this before any player exists does
            // nothing visible.
            this.musicPlayer.close();
        } catch (Exception e) {
        }
    }

    private static DataInputStream openResourceStream(String path) {

        // Resolves an absolute path through this class, so the program's own class loader finds
        // it (through the String class, a Java 9 or later host finds nothing). A missing resource
        // gives a null stream, which fails on the first read, inside the callers' try blocks.
        return new DataInputStream(GameConfig.class.getResourceAsStream(path));
    }

    private static void closeStream(DataInputStream stream) {
        try {
            stream.close();
            // Asks for a collection right after the stream is released.
            System.gc();
        } catch (Exception e) {
        }

    }

    // ========== 存档功能 ==========

    public final void loadScores() {
        this.scoreIndex = -1;
        this.nameEntryActive = false;
        RecordStore store = null;
        try {
            // Opens or creates the store "saveTop"; record 1 holds every score as an int followed
            // by every name as UTF, counts taken from the array lengths.
            store = RecordStore.openRecordStore("save" + "Top", true);
            byte[] record = store.getRecord(1);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
            DataInputStream dataStream = new DataInputStream(byteStream);
            for (int i = 0; i < this.highScores.length; i++) {
                this.highScores[i] = dataStream.readInt();
            }
            for (int i = 0; i < this.highScoreNames.length; i++) {
                this.highScoreNames[i] = dataStream.readUTF();
            }
        } catch (Exception e) {
        }
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
        // The first negative score marks the slot for a new entry and switches on name editing.
        for (int i = 0; i < this.highScores.length; i++) {
            if (0 > this.highScores[i]) {
                this.nameEntryActive = true;
                this.scoreIndex = i;
                break;
            }
        }
        if (this.nameEntryActive) {
            this.nameCursor = 0;
            // Swaps from the end down to the slot, which moves the last entry into the slot and
            // pushes the ones between down by one; with slot 1, [a,b,c,d] becomes [a,d,b,c].
            for (int i = this.highScores.length - 1; i > this.scoreIndex; i--) {
                int temp = this.highScores[i];
                this.highScores[i] = this.highScores[i - 1];
                this.highScores[i - 1] = temp;
                String tempName = this.highScoreNames[i];
                this.highScoreNames[i] = this.highScoreNames[i - 1];
                this.highScoreNames[i - 1] = tempName;
            }

            // The new entry starts with a score of 0 while its name is being entered.
            this.highScores[this.scoreIndex] = 0;

        }
        setScreen(6);
    }

    /**
     * Up decrements and down increments the letter under the cursor, wrapping between 'A' and 'Z';
     * left and right move the cursor but stop at either end. Codes 5, 6, 7 or KEY_NUM5 finish
     * entry: when nameEntryActive is set, the letters become the name in scoreIndex, that slot's
     * score is set to 0 and both arrays are saved. Either way editing ends and setScreen(2)
     * is called.
     */
    public final void handleNameEntryKey(int keyCode) {
        switch (keyCode) {
            default:
                break;

            case 1:
            case KEY_NUM2:
                // Without this wrap a press on 'A' would give '@', the character before it.
                if (nameChars[nameCursor] == 'A') {
                    nameChars[nameCursor] = 'Z';
                } else {
                    nameChars[nameCursor]--;
                }
                break;

            case 2:
            case KEY_NUM8:
                if (nameChars[nameCursor] == 'Z') {
                    nameChars[nameCursor] = 'A';
                } else {
                    nameChars[nameCursor]++;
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
                if (nameCursor < nameChars.length - 1) {
                    nameCursor++;
                }
                break;

            case 5:
            case 6:
            case 7:
            case KEY_NUM5:
                if (nameEntryActive) {
                    // Builds the name from every glyph, so its length always equals
                    // nameChars.length.
                    StringBuffer buffer = new StringBuffer();

                    for (int i = 0; i < nameChars.length; i++) {
                        buffer.append(nameChars[i]);
                    }

                    highScoreNames[scoreIndex] = new String(buffer);
                    highScores[scoreIndex] = 0;
                    npcCount = 0;
                    // Called after the slot is updated, so the stored record holds the new name.
                    saveScores();
                    nameEntryActive = false;
                } else {
                    nameEntryActive = false;
                    npcCount = 0;
                }
                setScreen(2);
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

            for (int i = 0; i < highScores.length; i++) {
                dataStream.writeInt(highScores[i]);
            }

            for (int i = 0; i < highScoreNames.length; i++) {
                dataStream.writeUTF(highScoreNames[i]);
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
 * inside a box one FONT_HEIGHT tall per line plus one extra FONT_HEIGHT, then checks whether to dismiss
 * it.
 */
public final void drawMessage(Graphics g) {
        if (messageText != null) {
            ObjectList lines = splitLines(messageText, font, 240, '^');
            drawBorderedBox(g, 120, 160, 240, lines.size() * FONT_HEIGHT + FONT_HEIGHT, null, bgColors, true, 8, 8, 3);
            // 65280 is 0x00FF00, pure green in the RGB form Graphics.setColor takes.
            g.setColor(65280);

            for (int i = 0; i < lines.size(); i++) {
                drawAlignedText(g, lines.get(i).toString(), 120, 160 + i * FONT_HEIGHT, 3);
            }

            // messageTimer is post-incremented, so with messageDuration 50 the calls that read 0 to 50
            // keep the message and the 52nd call, reading 51, dismisses it; an action key in
            // timer dismisses it at once. Dismissal clears the text, resets the timer and
            // hidden, and calls resumeScript.
            if (messageTimer++ > messageDuration || isActionKey(heldKey)) {
                messageText = null;
                messageTimer = 0;
                hidden = false;
                resumeScript();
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
        if (resources[id] == null) {
            if (filename.toLowerCase().endsWith("png")) 
            	resources[id] = loadImage(filename);
			else if (filename.toLowerCase().endsWith("ani"))
				resources[id] = loadSpriteData(filename);
			else if (filename.toLowerCase().endsWith("pnc")) {
                // Recolor the PNG palette with the listed color pairs and recompute the PLTE chunk's CRC
                String[] colors;
				// The lines of a pnc file are hex colours followed by the PNG name on the last
				// line; the colours form pairs of from-colour then to-colour, so lines FF0000 and
				// 0000FF ahead of the image name turn red palette entries blue.
				filename = (colors = splitLines("/res/".concat(filename), 2))[colors.length - 1];
				int[] colorMap = new int[colors.length - 1];
				for (int i = 0; i < colorMap.length; i++) {
					colorMap[i] = Integer.parseInt(colors[i].trim(), 16);
				}
				Object[] cache = resources;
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
				resources[id] = splitLines("/res/".concat(filename), 2);
            else {
				if (filename.toLowerCase().endsWith("pak"))	{

				}
			}
        }

        return resources[id];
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
        for (int i = 0; i < resources.length; i++) {
            resources[i] = null;
        }

        System.gc();
    }

    private static void releaseResource(int id) {
        resources[id] = null;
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

        // l walks right past keys below the pivot and r walks left past keys above it, stopping at
        // index 0; the pair is swapped on every pass, including the last one, where l has reached
        // or crossed r.
        do {
            for (l++; keys[l] < pivot; l++) {
            }

            while (r != 0 && keys[--r] > pivot) {
            }

            swapElements(keys, l, r);
            swapElements(values, l, r);
        } while (l < r);

        // Undoes that last swap before the pivot is moved to l.
        swapElements(values, l, r);
        swapElements(keys, l, r);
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

        (coord = new int[2])[0] = (tX << 4) + (collisionCellWidth >> 1);
        coord[1] = (tY << 4) + (collisionCellHeight >> 1);

        return coord;
    }

    /**
     * Adds half the default sprite size before dividing by 16; with tileWidth 16, pX 20 gives
     * (20 + 8) >> 4 = 1.
     */
    private static int[] pixelToTile(int pX, int pY) {
        int[] coord;

        (coord = new int[2])[0] = (pX + (tileWidth >> 1)) >> 4;
        coord[1] = (pY + (tileHeight >> 1)) >> 4;

        return coord;
    }

    /**
     * Returns a row-major index, or -1 off the map; with 15 columns, (40,35) gives row 2 and
     * column 2, so index 2 * 15 + 2 = 32.
     */
    private int tileIndexAt(int pX, int pY) {
        if ((pX < 0) || (pY < 0) || (pX >= collisionGrid[0].length * collisionCellWidth) || (pY >= collisionGrid.length * collisionCellHeight)) {
            return -1;
        } else {
            return (pY >> 4) * collisionGrid[0].length + (pX >> 4);
        }
    }

    private int tileIndexOf(Sprite obj) {
		// velocityX and velocityZ are the sprite's pending x and y movement, as getCollisionFlags reads
		// them, so this is the index of the tile the sprite is about to enter.
		return tileIndexAt(obj.x + obj.velocityX, obj.zPos + obj.velocityZ);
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
            int j = collisionGrid[0].length;
            return (byte) collisionGrid[index / j][index % j];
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
        int moveX = obj.velocityX;
        int moveY = obj.velocityZ;

        int posX = obj.x;
        int posY = obj.zPos;
        // faceDirection values 1, 2 and 4 extend the probe 8 pixels left, right or up beyond the movement
        // itself.
        if ( obj.faceDirection == 1) {
            moveX -= 8;
        } else {
            if (obj.faceDirection == 2) {
                moveX += 8;
            } else {
                if (obj.faceDirection == 4) {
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
                    obj.velocityZ = 0;
                }

                flags = tileCurrent & 0xFFFF;
                return 65536 | flags;
            }

            if (nextX >= collisionGrid[0].length * collisionCellWidth - (obj.width >> 1) && moveX > 0) {
                if (vertChange == -1) {
                    obj.velocityZ = 0;
                }

                flags = tileCurrent & 0xFFFF;
                return 131072 | flags;
            }

            // Check for horizontal or vertical tile changes
            if (horzChange == -1) {
                flags |= (dx ? 32 : 16);

            }
            if (vertChange == -1 || tileBL == -1 || nextY > collisionGrid.length * collisionCellHeight) {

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
                        obj.velocityZ = 0;
                    }

                    flags = tileCurrent & 0xFFFF;
                    return 262144 | flags;
                }

                if (nextX - cameraX >= (240 - (obj.width >> 1))) {
                    if (vertChange == -1) {
                        obj.velocityZ = 0;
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
            if (nextX >= collisionGrid[0].length * collisionCellWidth - (obj.width >> 1) && !isOne(horzChange) && moveX > 0) {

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
            // off-map or value-1 tile blocks, and only a downward move zeroes velocityZ.
            if (tileSL == -1
                    || isOne(tileSL) || isOne(tileR) || isOne(tileL)) {

                int flags = tileStart & 0xFFFF;
                flags = dy ? (8388608 | flags) : (4194304 | flags);
                if (dy) {
                    obj.velocityZ = 0;	// Stop Y movement
                }
                return flags;
            }
        }
        return -1;
    }
    /**
     * Delegates to changeState with null as its second argument.
     */
    public final void changeSpriteState(Sprite obj, short stateId) {
        changeState(obj, null, stateId);
    }

    /**
     * Moves the sprite into a new state and picks the animation that fits
     * its type, the new state and the direction it faces.
     */
    private void changeState(Sprite spr1, Sprite spr2, short stateId) {
            // Requesting the state the sprite is already in does nothing, so lastActionState keeps the
            // true previous state and no animation call is made.
            if (spr1.actionState == stateId) {
                return;
            }
            // The old state must be copied into lastActionState before actionState is overwritten;
            // reversing these two lines would store the new state in both fields.
            spr1.lastActionState = spr1.actionState;
            spr1.actionState = stateId;

            // The branch is chosen by sprite index. An index with no case here (for example 1 to
            // 4, 16 or 19) still has its state recorded, but gets no animation or movement change.
            switch (spr1.typeId) {
                case 0:
                    heroStateTicks = 0;

                    // Index 0 handles states 0, 1, 3 to 9. States 0, 1 and 7 pick a different
                    // animation per direction: faceDirection 2 and faceDirection 1 share one animation id, with flag
                    // true only for faceDirection 2.
                    switch (stateId) {
                        case 0:
                            // faceDirection 2 and faceDirection 1 both use animation 2, faceDirection 4 uses 1 and faceDirection 8
                            // uses 0. Any other faceDirection value selects nothing.
                            if (spr1.faceDirection == 2) {
                                playAnimation(spr1, 2, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                playAnimation(spr1, 2, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 4) {
                                playAnimation(spr1, 1, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                playAnimation(spr1, 0, spr1.faceDirection, false);
                            }
                            break;

                        case 1:
                            // Only one of velocityX and velocityZ is non-zero, at magnitude 6. For example
                            // faceDirection 8 gives velocityX 0, velocityZ 6 and animation 3, while faceDirection 1 gives
                            // velocityX -6, velocityZ 0 and animation 5.
                            if (spr1.faceDirection == 2) {
                                spr1.velocityX = 6;
                                spr1.velocityZ = 0;
                                playAnimation(spr1, 5, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                spr1.velocityX = -6;
                                spr1.velocityZ = 0;
                                playAnimation(spr1, 5, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 4) {
                                spr1.velocityX = 0;
                                spr1.velocityZ = -6;
                                playAnimation(spr1, 4, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                spr1.velocityX = 0;
                                spr1.velocityZ = 6;
                                playAnimation(spr1, 3, spr1.faceDirection, false);
                            }
                            break;

                        case 3:
                            playAnimation(spr1, 10, spr1.faceDirection, false);
                            break;
                        case 4:
                            // faceDirection is taken from comparing destZ with zPos, and velocityZ gets
                            // magnitude 4. With destZ 10 and zPos 3, faceDirection becomes 8, velocityZ 4 and
                            // animation 3. If they are equal, faceDirection and velocityZ stay as they were. An
                            // existing faceDirection of 1 or 2 then selects no animation. velocityX is not
                            // changed by this state.
                            if (spr1.destZ > spr1.zPos) {
                                spr1.faceDirection = 8;
                                spr1.velocityZ = 4;
                            } else if (spr1.destZ < spr1.zPos) {
                                spr1.faceDirection = 4;
                                spr1.velocityZ = -4;
                            }
                            // Runs after the comparison above, so it uses the faceDirection just chosen, or
                            // the old one when destZ equals zPos.
                            if (spr1.faceDirection == 4) {
                                playAnimation(spr1, 4, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                playAnimation(spr1, 3, spr1.faceDirection, false);
                            }
                            break;
                        case 5:
                            // Mirrors state 4 on the other pair. destX greater than x gives faceDirection 2
                            // and velocityX 4, destX less than x gives faceDirection 1 and velocityX -4. velocityZ is
                            // left untouched, and equal values keep the old step.
                            if (spr1.destX > spr1.x) {
                                spr1.faceDirection = 2;
                                spr1.velocityX = 4;
                            } else if (spr1.destX < spr1.x) {
                                spr1.faceDirection = 1;
                                spr1.velocityX = -4;
                            }
                            if (spr1.faceDirection == 2) {
                                playAnimation(spr1, 5, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                playAnimation(spr1, 5, spr1.faceDirection, false);
                            }
                            break;
                        case 6:
                            playAnimation(spr1, 9, spr1.faceDirection, false);
                            break;
                        case 7:
                            if (spr1.faceDirection == 2) {
                                playAnimation(spr1, 8, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                playAnimation(spr1, 8, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 4) {
                                playAnimation(spr1, 7, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                playAnimation(spr1, 6, spr1.faceDirection, false);
                            }
                            break;
                        case 8:
                            playAnimation(spr1, 12, spr1.faceDirection, false);
                            break;
                        case 9:
                            playAnimation(spr1, 11, spr1.faceDirection, false);
                            break;
                    }
                    break;

                case 5:
                case 22:
                case 23:
                case 24:
                case 25:
                    // These indices react only to states 0 and 1, mapping each to the animation of
                    // the same id with flag true, whatever the step.
                    switch (stateId) {
                        case 0:
                            playAnimation(spr1, 0, spr1.faceDirection, true);
                            break;

                        case 1:
                            playAnimation(spr1, 1, spr1.faceDirection, true);

                    }
                    break;
                case 6:
                case 12:
                case 31:
                case 32:
                    // States 0 and 2 share the direction-based animation choice used for index 0.
                    // Unlike index 0, facing is not reset here.
                    switch (stateId) {
                        case 0:
                        case 2:
                            if (spr1.faceDirection == 2) {
                                playAnimation(spr1, 2, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                playAnimation(spr1, 2, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 4) {
                                playAnimation(spr1, 1, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                playAnimation(spr1, 0, spr1.faceDirection, false);
                            }
                            break;

                        case 1:
                            // States 1, 17, 18 and 19 force a direction instead of reading the
                            // current faceDirection, each with magnitude 2. State 17 gives faceDirection 1 and
                            // velocityX -2, and state 18 gives faceDirection 4 and velocityZ -2.
                            spr1.faceDirection = 2;
                            spr1.velocityX = 2;
                            spr1.velocityZ = 0;
                            playAnimation(spr1, 5, spr1.faceDirection, true);

                            break;

                        case 17:
                            spr1.faceDirection = 1;
                            spr1.velocityX = -2;
                            spr1.velocityZ = 0;
                            playAnimation(spr1, 5, spr1.faceDirection, false);

                            break;
                        case 18:
                            spr1.faceDirection = 4;
                            spr1.velocityX = 0;
                            spr1.velocityZ = -2;
                            playAnimation(spr1, 4, spr1.faceDirection, false);

                            break;
                        case 19:
                            spr1.faceDirection = 8;
                            spr1.velocityX = 0;
                            spr1.velocityZ = 2;
                            playAnimation(spr1, 3, spr1.faceDirection, false);
                            break;
                        case 4:
                            // Same comparison as index 0 state 4: faceDirection is chosen from destZ
                            // against zPos, and velocityZ is ±4.
                            if (spr1.destZ > spr1.zPos) {
                                spr1.faceDirection = 8;
                                spr1.velocityZ = 4;
                            } else if (spr1.destZ < spr1.zPos) {
                                spr1.faceDirection = 4;
                                spr1.velocityZ = -4;
                            }
                            if (spr1.faceDirection == 4) {
                                playAnimation(spr1, 4, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                playAnimation(spr1, 3, spr1.faceDirection, false);
                            }
                            break;
                        case 5:
                            // Same as index 0 state 5: faceDirection is chosen from destX against x, and
                            // velocityX is ±4.
                            if (spr1.destX > spr1.x) {
                                spr1.faceDirection = 2;
                                spr1.velocityX = 4;
                            } else if (spr1.destX < spr1.x) {
                                spr1.faceDirection = 1;
                                spr1.velocityX = -4;
                            }
                            if (spr1.faceDirection == 2) {
                                playAnimation(spr1, 5, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                playAnimation(spr1, 5, spr1.faceDirection, false);
                            }
                            break;

                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    // For these indices the state id is also the animation id (states 0 to 3),
                    // always with flag true. Any higher state records the change but selects no
                    // animation.
                    switch (stateId) {
                        case 0:
                            playAnimation(spr1, 0, spr1.faceDirection, true);
                            break;

                        case 1:
                            playAnimation(spr1, 1, spr1.faceDirection, true);
                            break;
                        case 2:
                            playAnimation(spr1, 2, spr1.faceDirection, true);
                            break;
                        case 3:
                            playAnimation(spr1, 3, spr1.faceDirection, true);
                            break;
                    }
                    break;
                case 11:
                    // Behaves like indices 7 to 10. The return after state 3 has the same effect
                    // as break, since nothing in the method follows the outer switch.
                    switch (stateId) {
                        case 0:
                            playAnimation(spr1, 0, spr1.faceDirection, true);
                            break;

                        case 1:
                            playAnimation(spr1, 1, spr1.faceDirection, true);
                            break;
                        case 2:
                            playAnimation(spr1, 2, spr1.faceDirection, true);
                            break;
                        case 3:
                            playAnimation(spr1, 3, spr1.faceDirection, true);
                            return;
                    }
                    break;
                case 13:
                case 14:
                case 15:
                case 17:
                case 18:
                case 20:
                case 21:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    // These indices share index 0's handling of states 0, 1, 4 and 5, including
                    // the magnitude-6 amounts for state 1. They add state 6 but do not reset
                    // facing.
                    switch (stateId) {
                        case 0:
                            if (spr1.faceDirection == 2) {
                                playAnimation(spr1, 2, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                playAnimation(spr1, 2, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 4) {
                                playAnimation(spr1, 1, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                playAnimation(spr1, 0, spr1.faceDirection, false);
                            }
                            break;
                        case 1:
                            // As for index 0, faceDirection 4 gives velocityZ -6 with animation 4, and faceDirection 2
                            // gives velocityX 6 with animation 5 and flag true.
                            if (spr1.faceDirection == 2) {
                                spr1.velocityX = 6;
                                spr1.velocityZ = 0;
                                playAnimation(spr1, 5, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                spr1.velocityX = -6;
                                spr1.velocityZ = 0;
                                playAnimation(spr1, 5, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 4) {
                                spr1.velocityX = 0;
                                spr1.velocityZ = -6;
                                playAnimation(spr1, 4, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                spr1.velocityX = 0;
                                spr1.velocityZ = 6;
                                playAnimation(spr1, 3, spr1.faceDirection, false);
                            }
                            break;
                        case 4:
                            // When destZ equals zPos the existing faceDirection decides the animation. A
                            // faceDirection of 1 or 2 leaves the animation unchanged.
                            if (spr1.destZ > spr1.zPos) {
                                spr1.faceDirection = 8;
                                spr1.velocityZ = 4;
                            } else if (spr1.destZ < spr1.zPos) {
                                spr1.faceDirection = 4;
                                spr1.velocityZ = -4;
                            }
                            if (spr1.faceDirection == 4) {
                                playAnimation(spr1, 4, spr1.faceDirection, false);
                            } else if (spr1.faceDirection == 8) {
                                playAnimation(spr1, 3, spr1.faceDirection, false);
                            }
                            break;
                        case 5:
                            // When destX equals x the existing faceDirection decides the animation. A faceDirection
                            // of 4 or 8 leaves the animation unchanged.
                            if (spr1.destX > spr1.x) {
                                spr1.faceDirection = 2;
                                spr1.velocityX = 4;
                            } else if (spr1.destX < spr1.x) {
                                spr1.faceDirection = 1;
                                spr1.velocityX = -4;
                            }
                            if (spr1.faceDirection == 2) {
                                playAnimation(spr1, 5, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == 1) {
                                playAnimation(spr1, 5, spr1.faceDirection, false);
                            }
                            break;
                        case 6:
                            // State 6 always uses animation 7. The flag is true for faceDirection 2, and
                            // any other step takes the second branch with false.
                            if (spr1.faceDirection == 2) {
                                playAnimation(spr1, 7, spr1.faceDirection, true);
                            } else if (spr1.faceDirection == spr1.faceDirection) {
                                playAnimation(spr1, 7, spr1.faceDirection, false);
                            }
                            break;
                    }
                    break;
            }

    }

   // Per-frame update of one actor, chosen by the actor's type and its current action.
   public final void updateActor(Sprite actor) {
      // Type 0 is the player-controlled branch. The other cases cover scenery, quest givers,
      // wanderers, scripted walkers and the falling object, and any type not listed is left
      // untouched.
      switch (actor.typeId) {
         case 0:
            if (hero.effectFlag != 0) {
               ++this.effectTicks;
               // Strictly greater than 10, so a set flag survives ten updates and is cleared on
               // the eleventh, when the timer reaches 11.
               if (this.effectTicks > 10) {
                  hero.effectFlag = 0;
                  this.effectTicks = 0;
               }
            }

            // Checked on every update, so the variable is written "1" again each frame while money
            // stays at or above 500000 and the other variable equals 27.
            if (actor.cash >= 500000 && this.getVariableValue("\u4efb\u52a1ID") == 27) {
               this.setVariable("\u91d1\u94b1\u4e4b\u56f0", "1");
            }

            // the high byte of an action selects its group
            switch ((byte) (actor.actionState >> 8)) {
               case 0:
                  // Group 0 keeps y equal to zPos; the probe box below is anchored on y.
                  actor.y = actor.zPos;
                  ++this.heroStateTicks;
                  switch (actor.actionState) {
                     case 1:
                     case 2:
                     case 4:
                     case 5:
                     case 7:
                        // Actions 4 and 5 are scripted walks to destX/destZ. Arrival is judged
                        // on tile coordinates, not pixels, so the actor stops anywhere inside the
                        // target tile.
                        if (actor.actionState == 4 || actor.actionState == 5) {
                           // walk towards the target tile
                           int[] current = pixelToTile(actor.x, actor.zPos);
                           int[] target = pixelToTile(actor.destX, actor.destZ);
                           boolean sameColumn = current[0] == target[0];
                           boolean sameRow = current[1] == target[1];
                           // Under action 5, reaching the right column clears horizontal motion
                           // and drops the actor to action 4; reaching the right row clears
                           // vertical motion on its own.
                           if (sameColumn && actor.actionState == 5) {
                              actor.velocityX = 0;
                              this.changeState(actor, null, (short) 4);
                           }

                           if (sameRow) {
                              actor.velocityZ = 0;
                           }

                           // Arrival needs both column and row to match. An actor that matches
                           // only one keeps moving on the other axis through updateActorMotion.
                           if (sameColumn && sameRow) {
                              // Arrivals from every actor type share this counter, so the batch
                              // completes only when the last expected walker lands. The wait list
                              // is then cleared and progress is saved.
                              if (++walkArrivals == walkQueueSize) {
                                 walkQueue.clear();
                                 walkQueueSize = 0;
                                 walkArrivals = 0;
                                 this.resumeScript();
                              }

                              // This break only leaves the inner action switch, so the fallingObjectCaught
                              // check below still runs for the arriving hero.
                              this.changeState(actor, null, (short) 0);
                              break;
                           }

                           this.updateActorMotion(actor);
                           break;
                        }

                        // upper 16 bits: blocked edges, lower 16 bits: blocking tile index
                        int packed = this.getCollisionFlags(actor);
                        int edges = packed >> 16;
                        short tile = (short) packed;
                        // An upper half of -1 means nothing blocked the actor, and no correction
                        // is made. A tile of -1 means the block came from a map edge, so the
                        // tile-relative targets fall back to the actor's current position.
                        if (edges > -1) {
                           // The column and row are multiplied by 16 with a shift, not by
                           // collisionCellWidth/collisionCellHeight. Example with 20 columns and tile 45: column 5
                           // gives tileLeft 80, row 2 gives tileTop 32.
                           int tileLeft = tile % this.collisionGrid[0].length << 4;
                           int tileTop = tile / this.collisionGrid[0].length << 4;
                           // Continuing that example with collisionCellWidth 16: afterTileX is 80+16+1-4 =
                           // 93, just right of the tile, and beforeTileX is 80-2+4 = 82.
                           int afterTileX = tile == -1 ? actor.x : tileLeft + this.collisionCellWidth + 1 - 4;
                           int beforeTileX = tile == -1 ? actor.x : tileLeft - 2 + 4;
                           int belowTileY = tile == -1 ? actor.y : tileTop + this.collisionCellHeight + 1 - 4;
                           int aboveTileY = tile == -1 ? actor.y : tileTop - 2;
                           // Pixel width of the whole map; the right-edge clamp keeps the actor's
                           // centre half its width, plus 2 pixels, inside it.
                           int mapWidth = this.collisionGrid[0].length * this.collisionCellWidth;
                           // The edge code is a bit set. 1 and 2 are the map's left and right
                           // limits; 16 and 32 put the actor right and left of a tile; 64 and 128
                           // put it below and above one. Sums such as 80 (64+16) or 144 (128+16)
                           // apply both corrections, and any combination not listed falls to
                           // default with no correction.
                           switch (edges) {
                              case 1:
                                 actor.x = actor.width >> 1;
                                 actor.velocityX = 0;
                                 break;
                              case 2:
                                 actor.velocityX = 0;
                                 actor.x = mapWidth - 2 - (actor.width >> 1);
                                 break;
                              case 4:
                                 actor.setScreenX(actor.width >> 1);
                                 actor.velocityX = 0;
                                 break;
                              case 8:
                                 actor.velocityX = 0;
                                 actor.setScreenX(240 - (actor.width >> 1));
                                 break;
                              case 16:
                                 actor.velocityX = 0;
                                 actor.x = afterTileX;
                                 break;
                              case 32:
                                 actor.velocityX = 0;
                                 actor.x = beforeTileX;
                                 break;
                              case 64:
                                 actor.velocityZ = 0;
                                 actor.zPos = belowTileY;
                                 break;
                              case 65:
                                 // In the combined codes 65, 66, 129 and 130 only x is clamped,
                                 // but both velocities are zeroed so the actor stops outright.
                                 actor.x = actor.width >> 1;
                                 actor.velocityX = 0;
                                 actor.velocityZ = 0;
                                 break;
                              case 66:
                                 actor.velocityX = 0;
                                 actor.velocityZ = 0;
                                 actor.x = mapWidth - 2 - (actor.width >> 1);
                                 break;
                              case 80:
                                 actor.velocityX = 0;
                                 actor.velocityZ = 0;
                                 actor.x = afterTileX;
                                 actor.zPos = belowTileY;
                                 break;
                              case 96:
                                 actor.velocityX = 0;
                                 actor.velocityZ = 0;
                                 actor.x = beforeTileX;
                                 actor.zPos = belowTileY;
                                 break;
                              case 128:
                                 actor.velocityZ = 0;
                                 actor.zPos = aboveTileY;
                                 break;
                              case 129:
                                 actor.x = actor.width >> 1;
                                 actor.velocityX = 0;
                                 actor.velocityZ = 0;
                                 break;
                              case 130:
                                 actor.velocityX = 0;
                                 actor.velocityZ = 0;
                                 actor.x = mapWidth - 2 - (actor.width >> 1);
                                 break;
                              case 144:
                                 actor.velocityX = 0;
                                 actor.velocityZ = 0;
                                 actor.x = afterTileX;
                                 actor.zPos = aboveTileY;
                                 break;
                              case 160:
                                 actor.velocityX = 0;
                                 actor.velocityZ = 0;
                                 actor.x = beforeTileX;
                                 actor.zPos = aboveTileY;
                                 break;
                              default:
                                 break;
                           }
                        }

                        // look for another actor standing in the way after this step
                        int stepX = actor.velocityX;
                        int stepY = actor.velocityZ;
                        // The step is applied only for this test and taken back straight after the
                        // loop, so the search sees where the actor would be next frame without
                        // moving it.
                        actor.x += stepX;
                        actor.zPos += stepY;
                        Sprite blocker = null;
                        for (int index = 0; index < this.spriteList.size(); ++index) {
                           Sprite other = this.getActor(index);
                           // Uses the other actor's half extents as the overlap margins; the first
                           // overlapping actor wins and the search stops.
                           if (other != actor && other.isNear(actor, other.width >> 1, other.height >> 1)) {
                              blocker = other;
                              break;
                           }
                        }

                        actor.x -= stepX;
                        actor.zPos -= stepY;

                        // Only types 20 to 29 block here. The actor is placed one pixel short of
                        // the blocker's side, with horizontal motion checked first: for example,
                        // with a blocker at x 100 and width 20, an actor moving right ends at x
                        // 89.
                        if (blocker != null && blocker.typeId >= 20 && blocker.typeId <= 29) {
                           if (actor.velocityX > 0) {
                              actor.x = blocker.x - (blocker.width >> 1) - 1;
                           } else if (actor.velocityX < 0) {
                              actor.x = blocker.x + (blocker.width >> 1) + 1;
                           } else if (actor.velocityZ > 0) {
                              actor.zPos = blocker.zPos - (blocker.height >> 1) - 1;
                           } else if (actor.velocityZ < 0) {
                              actor.zPos = blocker.zPos + (blocker.height >> 1) + 1;
                           }

                           actor.velocityZ = 0;
                           actor.velocityX = 0;
                        }

                        // Second pass: a 16-by-12 probe box anchored at (x+2, y-10) is tested
                        // by its four corners and centre against every actor of the listed types.
                        // The box moves ahead by dx when facing 1 or 2, or by dy when facing 4 or
                        // 8. This loop starts at index 1, so the first list entry is never tested.
                        boolean colliding = false;
                        for (int index = 1; index < this.spriteList.size(); ++index) {
                           Sprite other = this.getActor(index);
                           int otherType = other.typeId;
                           if (otherType > 4 && otherType <= 10 || otherType > 11 && otherType <= 15
                                 || otherType > 16 && otherType <= 25 || otherType == 0 || otherType == 31 || otherType == 32
                                 || otherType == 33 || otherType == 34 || otherType == 1) {
                              int probeX = actor.x + 2;
                              int probeY = actor.y - 10;
                              // Example: with x 50, y 100, direction 2 and dx 3, the probe
                              // starts at (55, 90), its corners are (55,90), (71,90), (55,102) and
                              // (71,102), and its centre is (63, 96).
                              switch (actor.faceDirection) {
                                 case 1:
                                 case 2:
                                    probeX += actor.velocityX;
                                    break;
                                 case 4:
                                 case 8:
                                    probeY += actor.velocityZ;
                                    break;
                                 default:
                                    break;
                              }

                              if (other.containsPoint(probeX, probeY)
                                    || other.containsPoint(probeX + 16, probeY)
                                    || other.containsPoint(probeX, probeY + 12)
                                    || other.containsPoint(probeX + 16, probeY + 12)
                                    || other.containsPoint(probeX + 8, probeY + 6)) {
                                 colliding = true;
                              }
                           }
                        }

                        // Zeroing both velocities means the updateActorMotion call below leaves the actor
                        // in place on this frame.
                        if (colliding) {
                           actor.velocityX = 0;
                           actor.velocityZ = 0;
                           System.err.println("------------------isColl----------------");
                        }

                        // Action 7 is a one-shot move. When its animation ends, the actor returns
                        // to idle and skips moving on that frame.
                        if (actor.actionState == 7 && actor.animationDone) {
                           this.changeState(actor, null, (short) 0);
                           break;
                        }

                        this.updateActorMotion(actor);
                        break;
                     case 3:
                        // Action 3, entered when an item is caught, leads to action 8, which is
                        // group 8 and returns to 0 once its own animation ends.
                        if (actor.animationDone) {
                           this.changeState(actor, null, (short) 8);
                        }
                        break;
                     case 9:
                        if (actor.animationDone) {
                           this.changeState(actor, null, (short) 0);
                        }
                        break;
                     default:
                        break;
                  }

                  // Runs after the action switch, so a caught item overrides any action chosen
                  // above on the same frame.
                  if (fallingObjectCaught) {
                     this.changeState(actor, null, (short) 3);
                     fallingObjectCaught = false;
                  }
                  break;
               // Group 1: 256 leads to 257. While in 257 or 258 the actor checks for hits and
               // keeps moving every frame, and each time an animation ends it spawns effect 8 or
               // 9, picked by animation[1]. 259 returns to idle.
               case 1:
                  switch (actor.actionState) {
                     case 256:
                        if (actor.animationDone) {
                           this.changeState(actor, null, (short) 257);
                        }
                        break;
                     case 257:
                     case 258:
                        if (actor.animationDone) {
                           if (actor.animState[1] == 7) {
                              this.spawnEffect(actor, 8, actor.faceDirection, false);
                           } else if (actor.animState[1] == 8) {
                              this.spawnEffect(actor, 9, actor.faceDirection, false);
                           }
                        }

                        this.checkHit(actor);
                        this.updateActorMotion(actor);
                        break;
                     case 259:
                        if (actor.animationDone) {
                           this.changeState(actor, null, (short) 0);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 2:
                  // 529 and 530 are the only group-2 actions that move and check hits; every other
                  // group-2 action returns to idle once its animation ends.
                  if (actor.actionState != 530 && actor.actionState != 529) {
                     if (actor.animationDone) {
                        this.changeState(actor, null, (short) 0);
                     }
                     break;
                  }

                  // When 529's animation ends, the actor moves on to 258, which is in group 1 and
                  // keeps hitting and moving there, and effect 9 is spawned with the final flag
                  // set.
                  if (actor.animationDone && actor.actionState == 529) {
                     this.changeState(actor, null, (short) 258);
                     this.spawnEffect(actor, 9, actor.faceDirection, true);
                  }

                  this.checkHit(actor);
                  this.updateActorMotion(actor);
                  break;
               case 3:
                  // Group 3: 768 and 769 only wait for their animation and return early without
                  // moving. 770 to 772 check hits and move, 773 moves without checking hits, and
                  // any other group-3 action returns without moving.
                  switch (actor.actionState) {
                     case 768:
                     case 769:
                        if (actor.animationDone) {
                           this.changeState(actor, null, (short) 0);
                        }
                        return;
                     case 770:
                     case 771:
                     case 772:
                        this.checkHit(actor);
                        break;
                     case 773:
                        break;
                     default:
                        return;
                  }

                  this.updateActorMotion(actor);
                  break;
               case 4:
                  if (actor.animationDone) {
                     this.changeState(actor, null, (short) 0);
                  }
                  break;
               case 5:
                  switch (actor.actionState) {
                     case 531:
                        if (actor.animationDone) {
                           this.actionKeyPresses = 0;
                           hero.effectFlag = 0;
                           this.effectTicks = 0;
                           this.changeState(actor, null, (short) 0);
                        }
                        break;
                     case 532:
                        if (actor.animationDone) {
                           if (this.actionKeyPresses > 2) {
                              this.actionKeyPresses = 0;
                              hero.effectFlag = 0;
                              this.effectTicks = 0;
                              this.changeState(actor, null, (short) 0);
                           } else {
                              this.changeState(actor, null, (short) 1280);
                           }
                        }
                        break;
                     case 1280:
                        // While waiting in 1280, keys 3 or 52 turn the actor to direction 1 and
                        // keys 4 or 54 to direction 2. Keys 5 or 53 count a miss. 531 and 532 have
                        // high byte 2, so the frames after that run in the group-2 branch, which
                        // returns to idle when the animation ends.
                        if (this.lastKey == 3 || this.lastKey == KEY_NUM4) {
                           actor.faceDirection = 1;
                           this.changeState(actor, null, (short) 531);
                        } else if (this.lastKey == 4 || this.lastKey == KEY_NUM6) {
                           actor.faceDirection = 2;
                           this.changeState(actor, null, (short) 531);
                        } else if (this.lastKey == 5 || this.lastKey == KEY_NUM5) {
                           this.changeState(actor, null, (short) 532);
                           ++this.actionKeyPresses;
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 7:
                  // Health is checked before the action, so a group-7 actor at or below zero hp
                  // moves to 3840. That code is group 15, whose branch calls enterScreenRange once the
                  // animation ends.
                  if (actor.hp <= 0) {
                     this.changeState(actor, null, (short) 3840);
                     break;
                  }

                  switch (actor.actionState) {
                     case 1792:
                        // 1792 moves on to 2048 (group 8, then idle) when its animation ends,
                        // unless the previous action was 773. 1793 moves on to 2049 in the same
                        // way.
                        if (actor.lastActionState != 773 && actor.animationDone) {
                           this.changeState(actor, null, (short) 2048);
                        }
                        break;
                     case 1793:
                        if (actor.animationDone) {
                           this.changeState(actor, null, (short) 2049);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 8:
                  if (actor.animationDone) {
                     this.changeState(actor, null, (short) 0);
                  }
                  break;
               case 15:
                  if (actor.animationDone) {
                     this.enterScreenRange(18, 18, false);
                  }
                  break;
               case 127:
                  // Group 127 freezes the actor: all three velocities are cleared and y is
                  // synced every frame. The actor is released to idle only while the named
                  // variable is non-zero.
                  if (actor.actionState != 0) {
                     actor.dz = 0;
                     actor.velocityZ = 0;
                     actor.velocityX = 0;
                     actor.y = actor.zPos;
                     if (this.getVariableValue("\u4efb\u52a1ID") != 0) {
                        this.changeState(actor, null, (short) 0);
                     }
                  }
                  break;
               default:
                  break;
            }
            break;
         case 1:
            // The marker is left unchanged on map 25. Otherwise the variable's value picks it: 0
            // gives 0, 1 gives 1, 2 or 3 give 2, 4 gives 3, and anything else gives 5.
            if (this.getVariableValue("\u5730\u56feID") != 25) {
               switch (this.getVariableValue("\u4efb\u52a1ID")) {
                  case 0:
                     actor.questMark = 0;
                     break;
                  case 1:
                     actor.questMark = 1;
                     break;
                  case 2:
                  case 3:
                     actor.questMark = 2;
                     break;
                  case 4:
                     actor.questMark = 3;
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            }
            break;
         case 2:
            // Map 11 always gives marker 5. For value 20 the marker is set to 3 only on map 24 and
            // is otherwise left as it was.
            if (this.getVariableValue("\u5730\u56feID") != 11) {
               switch (this.getVariableValue("\u4efb\u52a1ID")) {
                  case 2:
                     if (this.getVariableValue("\u5730\u56feID") == 9) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 6:
                  case 12:
                  case 18:
                     if (this.getVariableValue("\u5730\u56feID") == 24) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 20:
                     if (this.getVariableValue("\u5730\u56feID") == 24) {
                        actor.questMark = 3;
                     }
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            } else {
               actor.questMark = 5;
            }
            break;
         case 5:
         case 22:
         case 23:
         case 24:
         case 25:
            switch (actor.actionState) {
               case 0:
                  // Idle actors of these types start action 1 when randomInRange returns 5, and
                  // return to 0 when that animation ends.
                  if (randomInRange(0, 2, 30) == 5) {
                     this.changeState(actor, null, (short) 1);
                  }
                  break;
               case 1:
                  if (actor.animationDone) {
                     this.changeState(actor, null, (short) 0);
                  }
                  break;
               default:
                  break;
            }

            if (actor.typeId == 5) {
               // Only type 5 carries a marker. Values 3, 17, 18 and 19 each show a marker only on
               // their own map (10 for 3, 11 for the others) and show 5 elsewhere.
               switch (this.getVariableValue("\u4efb\u52a1ID")) {
                  case 3:
                     if (this.getVariableValue("\u5730\u56feID") == 10) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 17:
                     if (this.getVariableValue("\u5730\u56feID") == 11) {
                        actor.questMark = 1;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 18:
                     if (this.getVariableValue("\u5730\u56feID") == 11) {
                        actor.questMark = 2;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 19:
                     if (this.getVariableValue("\u5730\u56feID") == 11) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            }
            break;
         case 6:
         case 12:
         case 31:
         case 32:
            actor.y = actor.zPos;
            switch (actor.actionState) {
               case 0:
                  // Wanderers stay still on map 22. Otherwise they first count down waitTicks and
                  // return early until it reaches zero.
                  if (this.getVariableValue("\u5730\u56feID") != 22) {
                     if (actor.waitTicks > 0) {
                        --actor.waitTicks;
                        return;
                     }

                     // wander a random distance inside the allowed area unless the hero is close
                     if (!actor.isNear(hero, 16, 16)) {
                        int roll = randomInRange(4, 0, 40);
                        // The roll brackets fall through: a roll of 10 or less with offsetX
                        // already at maxOffsetX fails the first test and, if offsetX is non-zero,
                        // takes the leftward branch instead. Example: with tileWidth 4 and a
                        // random distance of 3, stepsX is 12, offsetX grows by 3 and action 1
                        // starts.
                        if (roll <= 10 && actor.offsetX != actor.maxOffsetX) {
                           actor.rangeX = actor.maxOffsetX - actor.offsetX;
                           actor.stepsX = randomInRange(4, 0, actor.rangeX) * tileWidth;
                           actor.offsetX += actor.stepsX / tileWidth;
                           this.changeState(actor, null, (short) 1);
                        } else if (roll <= 20 && actor.offsetX != 0) {
                           actor.rangeX = actor.offsetX;
                           actor.stepsX = randomInRange(4, 0, actor.rangeX) * tileWidth;
                           actor.offsetX -= actor.stepsX / tileWidth;
                           this.changeState(actor, null, (short) 17);
                        } else if (roll <= 30 && actor.offsetY != actor.maxOffsetY) {
                           actor.rangeY = actor.maxOffsetY - actor.offsetY;
                           actor.stepsY = randomInRange(4, 0, actor.rangeY) * tileWidth;
                           actor.offsetY += actor.stepsY / tileWidth;
                           this.changeState(actor, null, (short) 19);
                        } else if (roll <= 40 && actor.offsetY != 0) {
                           actor.rangeY = actor.offsetY;
                           actor.stepsY = randomInRange(4, 0, actor.rangeY) * tileWidth;
                           actor.offsetY -= actor.stepsY / tileWidth;
                           this.changeState(actor, null, (short) 18);
                        }
                     }
                  }
                  break;
               case 1:
               case 17:
               case 18:
               case 19:
                  // A walk in progress freezes while the hero is near, because the step budget is
                  // neither spent nor reset.
                  if (this.getVariableValue("\u5730\u56feID") != 22 && !actor.isNear(hero, 16, 16)) {
                     if (actor.actionState != 1 && actor.actionState != 17) {
                        if (actor.actionState != 18 && actor.actionState != 19) {
                           break;
                        }

                        // Each frame spends 2 from the budget and moves one velocity step, so a
                        // budget of 12 takes 6 frames. Afterwards a random pause is set and the
                        // actor goes idle.
                        if (actor.stepsY > 0) {
                           actor.stepsY -= 2;
                           actor.zPos += actor.velocityZ;
                           return;
                        }

                        actor.waitTicks = randomInRange(0, 5, 40);
                        this.changeState(actor, null, (short) 0);
                        return;
                     }

                     if (actor.stepsX > 0) {
                        actor.stepsX -= 2;
                        actor.x += actor.velocityX;
                        return;
                     }

                     actor.waitTicks = randomInRange(0, 5, 40);
                     this.changeState(actor, null, (short) 0);
                  }
                  break;
               case 4:
               case 5:
                  if (actor.actionState == 4 || actor.actionState == 5) {
                     // Same scripted walk as the hero's, feeding the shared arrival counters, but
                     // it returns as soon as the actor arrives.
                     int[] current = pixelToTile(actor.x, actor.zPos);
                     int[] target = pixelToTile(actor.destX, actor.destZ);
                     boolean sameColumn = current[0] == target[0];
                     boolean sameRow = current[1] == target[1];
                     if (sameColumn && actor.actionState == 5) {
                        actor.velocityX = 0;
                        this.changeState(actor, null, (short) 4);
                     }

                     if (sameRow) {
                        actor.velocityZ = 0;
                     }

                     if (sameColumn && sameRow) {
                        if (++walkArrivals == walkQueueSize) {
                           walkQueue.clear();
                           walkQueueSize = 0;
                           walkArrivals = 0;
                           this.resumeScript();
                        }

                        this.changeState(actor, null, (short) 0);
                        return;
                     }

                     this.updateActorMotion(actor);
                  }
                  break;
               default:
                  break;
            }
            break;
         case 7:
         case 8:
         case 9:
         case 10:
            // Runs every frame: types 8, 9 and 10 are held in actions 1, 2 and 3, and type 7 is
            // left as it is.
            if (actor.typeId == 8) {
               this.changeState(actor, null, (short) 1);
            } else if (actor.typeId == 9) {
               this.changeState(actor, null, (short) 2);
            } else if (actor.typeId == 10) {
               this.changeState(actor, null, (short) 3);
            }
            break;
         case 11:
            actor.y = actor.zPos;
            switch (actor.actionState) {
               case 0:
                  // Starts the drop only while the named flag is 0. Because catching the object
                  // saves that flag as "1", the drop plays once per save.
                  if (this.getVariableValue("\u9ad8\u7a7a\u5760\u7269") == 0) {
                     this.setScriptState(4);
                     this.changeState(actor, null, (short) 3);
                     return;
                  }
                  break;
               case 1:
                  // falling object: caught by the hero or keeps dropping
                  if (actor.isNear(hero, 10, 70)) {
                     fallingObjectCaught = true;
                     this.setVariable("\u9ad8\u7a7a\u5760\u7269", "1");
                     this.resumeScript();
                     this.changeState(actor, null, (short) 2);
                     return;
                  }

                  actor.zPos += 20;
                  return;
               case 2:
                  // Once caught, the object is pinned to the hero's position every frame.
                  actor.x = hero.x;
                  actor.zPos = hero.zPos;
                  return;
               case 3:
                  // Action 3 is the lead-in animation started with event 4; when it ends, the fall
                  // in action 1 begins.
                  if (actor.animationDone) {
                     this.changeState(actor, null, (short) 1);
                  }
                  break;
               default:
                  break;
            }
            break;
         case 13:
         case 14:
         case 15:
         case 17:
         case 18:
         case 20:
         case 21:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
            actor.y = actor.zPos;
            switch (actor.actionState) {
               case 4:
               case 5:
                  // Scripted walk shared with the other walker types; arrival clears the shared
                  // batch when it is complete.
                  if (actor.actionState == 4 || actor.actionState == 5) {
                     int[] current = pixelToTile(actor.x, actor.zPos);
                     int[] target = pixelToTile(actor.destX, actor.destZ);
                     boolean sameColumn = current[0] == target[0];
                     boolean sameRow = current[1] == target[1];
                     if (sameColumn && actor.actionState == 5) {
                        actor.velocityX = 0;
                        this.changeState(actor, null, (short) 4);
                     }

                     if (sameRow) {
                        actor.velocityZ = 0;
                     }

                     if (sameColumn && sameRow) {
                        if (++walkArrivals == walkQueueSize) {
                           walkQueue.clear();
                           walkQueueSize = 0;
                           walkArrivals = 0;
                           this.resumeScript();
                        }

                        this.changeState(actor, null, (short) 0);
                        break;
                     }

                     this.updateActorMotion(actor);
                  }
                  break;
               default:
                  break;
            }

            if (actor.typeId == 15) {
               // Type 15's marker depends on a second variable for value 5: it is 3 while that
               // variable is 0 and 1 after.
               switch (this.getVariableValue("\u4efb\u52a1ID")) {
                  case 5:
                     if (this.getVariableValue("\u5c0f\u6e38\u620f\u4efb\u52a1") == 0) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 1;
                     }
                     break;
                  case 7:
                     actor.questMark = 3;
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            }

            if (actor.typeId == 18) {
               // Type 18 steps through markers 1, 2 and 3 for values 11 to 13, and shows 5
               // otherwise.
               switch (this.getVariableValue("\u4efb\u52a1ID")) {
                  case 11:
                     actor.questMark = 1;
                     break;
                  case 12:
                     actor.questMark = 2;
                     break;
                  case 13:
                     actor.questMark = 3;
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * updateActor calls it when an attacking move's animation
    * ends: the effect id is queued at the actor's tile in the int[3] {id, tile x, tile y} list
    * that opcode 53 fills and drawEffect draws. direction and last do not change the effect.
    */
   private void spawnEffect(Sprite actor, int effectId, int direction, boolean last) {
      int[] tile = pixelToTile(actor.x, actor.y);
      tileEffects.add(new int[]{effectId, tile[0], tile[1]});
      ++tileEffectCount;
   }

   /**
    * updateActor calls it on every frame of an attacking move
    * (actions 257, 258, 529, 530 and 770 to 772). The first other actor that the attacker
    * overlaps, by the half-extent test of updateActor's blocker search, and that is not already
    * in group 7 loses one hp and takes action 1792, group 7's hit reaction.
    */
   private void checkHit(Sprite actor) {
      for (int index = 0; index < this.spriteList.size(); ++index) {
         Sprite other = this.getActor(index);
         if (other != actor && (byte) (other.actionState >> 8) != 7 && other.isNear(actor, other.width >> 1, other.height >> 1)) {
            --other.hp;
            this.changeState(other, actor, (short) 1792);
            return;
         }
      }
   }

   public final void handleWalkKey(int key) {
      if (loading) {
         return;
      }
      Sprite sprite;
      // Keys act only while the player's actionState is 0 or 7; in any other state the key is
      // dropped.
      if ((sprite = GameConfig.hero).actionState == 0 || sprite.actionState == 7) {
         // 52, 54, 50 and 56 are the MIDP codes for the number keys 4, 6, 2 and 8. Each pairs with
         // one of the codes 3, 4, 1, 2, and each direction sets a distinct bit (1, 2, 4, 8) in
         // faceDirection.
         if (key == 3 || key == KEY_NUM4) {
            sprite.faceDirection = 1;
            this.changeState(sprite, null, (short) 1);
            return;
         }
         if (key == 4 || key == KEY_NUM6) {
            sprite.faceDirection = 2;
            this.changeState(sprite, null, (short) 1);
            return;
         }
         if (key == 1 || key == KEY_NUM2) {
            sprite.faceDirection = 4;
            this.changeState(sprite, null, (short) 1);
            return;
         }
         if (key == 2 || key == KEY_NUM8) {
            sprite.faceDirection = 8;
            this.changeState(sprite, null, (short) 1);
         }
      }
   }

   private boolean applyTileFlags(Sprite li) {
      // The high half holds the collision directions, the low half the tile index.
      int tf = this.getCollisionFlags(li);
      // The arithmetic shift keeps the sign, so a negative packed value gives a negative end and
      // no correction is made.
      int end = tf >> 16;
      short flags = (short)tf;
      if (end > -1) {
         // % binds before <<, so this is column times 16; with 20 columns, index 45 gives column
         // 5, row 2, x 80 and y 32.
         int x = flags % this.collisionGrid[0].length << 4;
         int y = flags / this.collisionGrid[0].length << 4;
         // Pushes one pixel past the tile's far side, or two pixels before its near side. An index
         // of -1 means there is no tile, so the sprite keeps its own position. With collisionCellWidth 16
         // and x 80, right is 97 and left is 78.
         int right = flags == -1 ? li.x : x + this.collisionCellWidth + 1;
         int left = flags == -1 ? li.x : x - 2;
         int bottom = flags == -1 ? li.y : y + this.collisionCellHeight + 1;
         int top = flags == -1 ? li.y : y - 2;
         int map_w = this.collisionGrid[0].length * this.collisionCellWidth;
         // end holds direction bits that can combine, e.g. 65 is 64 plus 1 and 144 is 128 plus 16.
         // Each case clears the matching motion fields (velocityX for horizontal, velocityZ for vertical)
         // and snaps x or zPos to an edge.
         switch(end) {
         case 1:
            // Keeps the sprite's centre half its width inside the map's left edge.
            li.x = li.width >> 1;
            li.velocityX = 0;
            break;
         case 2:
            li.velocityX = 0;
            // Clamps to the right map edge, two pixels short of map_w.
            li.x = map_w - 2 - (li.width >> 1);
            break;
         case 4:
            // Only the sprite with index 0 is clamped to the 240-pixel width; other sprites pass
            // through unchanged.
            if (li.typeId == 0) {
               li.setScreenX(li.width >> 1);
               li.velocityX = 0;
            }
            break;
         case 8:
            if (li.typeId == 0) {
               li.velocityX = 0;
               li.setScreenX(240 - (li.width >> 1));
            }
            break;
         case 16:
            li.velocityX = 0;
            li.x = right;
            break;
         case 32:
            li.velocityX = 0;
            li.x = left;
            break;
         case 64:
            li.velocityZ = 0;
            li.zPos = bottom;
            break;
         case 65:
            li.x = li.width >> 1;
            li.velocityX = 0;
            li.velocityZ = 0;
            break;
         case 66:
            li.velocityX = 0;
            li.velocityZ = 0;
            li.x = map_w - 2 - (li.width >> 1);
            break;
         case 80:
            li.velocityX = 0;
            li.velocityZ = 0;
            li.x = right;
            li.zPos = bottom;
            break;
         case 96:
            li.velocityX = 0;
            li.velocityZ = 0;
            li.x = left;
            li.zPos = bottom;
            break;
         case 128:
            li.velocityZ = 0;
            li.zPos = top;
            break;
         case 129:
            li.x = li.width >> 1;
            li.velocityX = 0;
            li.velocityZ = 0;
            break;
         case 130:
            li.velocityX = 0;
            li.velocityZ = 0;
            li.x = map_w - 2 - (li.width >> 1);
            break;
         case 144:
            li.velocityX = 0;
            li.velocityZ = 0;
            li.x = right;
            li.zPos = top;
            break;
         case 160:
            li.velocityX = 0;
            li.velocityZ = 0;
            li.x = left;
            li.zPos = top;
            break;
         default:
            break;
         }
      }
      // Always false, whatever was corrected.
      return false;
   }

   private static String[] splitLines(String resName, int maxWidth) {
      StringBuffer buffer = new StringBuffer();
      ObjectList list = new ObjectList();
      DataInputStream dis = openResourceStream(resName);
      try {
         // Skip the two-byte header of the text resource.
         dis.skip(2);
         char c;
         // Reading goes on until readChar throws at the end of the stream. The empty catch ends
         // the loop, and the finally block still closes the stream.
         while ((c = dis.readChar()) != -1) {
            if (c == '\n') {
               // Drop the character before the line break.
               buffer.deleteCharAt(buffer.length() - 1);
               list.add(buffer.toString());
               buffer.delete(0, buffer.length());
               continue;
            }
            buffer.append(c);
         }
      } catch (Exception e) {
      } finally {
         closeStream(dis);
      }
      // Keeps the last line when the text does not end with a line break.
      if(buffer.length() > 0) {
         list.add(buffer.toString());
      }

      String[] result = new String[list.size()];
      list.copyTo(result);

      return result;
   }

   static boolean stepScroll(boolean down) {
      // Returns true, without moving, once the limit is already reached; otherwise it moves 50 and
      // returns false. Going down from 0, it passes -300 and stops at -350, then reports true.
      if(!down) {
         if(sysMenuSlide >= 0)
            return true;
         sysMenuSlide += 50;
      } else {
         if(sysMenuSlide <= -320)
            return true;
         sysMenuSlide -= 50;
      }
      return false;
   }

   /**
    * The loaded values are discarded here, so each call matters only for what loadResource does
    * besides returning the object. sysMenuX is passed as a resource number as it stands.
    */
   public final void preloadImages() {
      loadResource(24);
      loadResource(25);
      loadResource(27);
      loadResource(sysMenuX);
      loadResource(31);
      loadResource(30);
      loadResource(28);
      loadResource(29);
      loadResource(26);
      loadResource(48);
   }

   public static void releaseImages() {
      releaseResource(24);
      releaseResource(25);
      releaseResource(27);
      releaseResource(31);
      releaseResource(30);
      releaseResource(28);
      releaseResource(29);
      releaseResource(26);
      releaseResource(48);
      // Asks the VM to reclaim the memory once the menu images are let go.
      System.gc();
   }

   public final void drawLeftMenu(Graphics graphics) {
      Image title = (Image) loadResource(25);
      // Title centred on the first background minus 16 pixels; with a width of 200 it sits at x
      // 84.
      graphics.drawImage(title, (((Image) loadResource(24)).getWidth() >> 1) - 16, 56, 0);
      tileVertically(graphics, 150, sysMenuSlide, 17);
      if (canvasState == 23 || canvasState == 27) {
         // Resets the clip left by earlier drawing so the whole strip row can show.
         graphics.setClip(0, 0, 240, 320);
         // Draws one more copy than fits exactly, so the 240-pixel width is always covered; a
         // width of 50 gives 5 copies across 250 pixels.
         for (int col = 0; col < 240 / ((Image) loadResource(48)).getWidth() + 1; col++) {
            Image strip = (Image) loadResource(48);
            graphics.drawImage(strip, 0 + col * ((Image) loadResource(48)).getWidth(), 70, 0);
         }
      }
      graphics.drawImage((Image) loadResource(24), 0, 0, 0);
      Image background = (Image) loadResource(24);
      // Second background placed right after the first, so the two sit side by side.
      drawMirrored(graphics, background, ((Image) loadResource(24)).getWidth(), 0, 0);
      graphics.drawImage((Image) loadResource(27), -8, 25 + menuCursor * 36, 0);
      for (int i = 0; i < mainMenuLabels.length; i++) {
         drawMenuLabel(graphics, sysMenuX, sysMenuY + i * 36, mainMenuLabels[i]);
      }
      Image leftFooter = (Image) loadResource(31);
      // Both footers use the height of image 31 for their top; anchor 24 is TOP and RIGHT, so the
      // second footer ends at the right edge.
      graphics.drawImage(leftFooter, 0, 320 - ((Image) loadResource(31)).getHeight(), 0);
      Image rightFooter = (Image) loadResource(30);
      graphics.drawImage(rightFooter, 240, 320 - ((Image) loadResource(31)).getHeight(), 24);
   }

   public final void drawRightMenu(Graphics graphics) {
      Image title = (Image) loadResource(25);
      // Starts from the same title position as the left menu before the shift is applied.
      int titleX = (((Image) loadResource(24)).getWidth() >> 1) - 16;
      graphics.drawImage(title, titleX - ((((Image) loadResource(24)).getWidth() << 1) - 240), 56, 0);
      tileVertically(graphics, 150 - ((((Image) loadResource(24)).getWidth() << 1) - 240), sysMenuSlide, 17);
      Image background = (Image) loadResource(24);
      // The shift of 2 × width - 240 moves the two backgrounds left so that their right end lands
      // at x 240. With width 200 the shift is 160, and the backgrounds start at -160 and 40.
      graphics.drawImage(background, -((((Image) loadResource(24)).getWidth() << 1) - 240), 0, 0);
      Image background2 = (Image) loadResource(24);
      int width = ((Image) loadResource(24)).getWidth();
      drawMirrored(graphics, background2, width - ((((Image) loadResource(24)).getWidth() << 1) - 240), 0, 0);
      Image cursor = (Image) loadResource(27);
      // Mirrors the left cursor: it is placed against the right edge and pushed 8 pixels outward.
      graphics.drawImage(cursor, 240 - ((Image) loadResource(27)).getWidth() + 8, 25 + menuCursor * 36, 0);
      for (int i = 0; i < systemMenuLabels.length; i++) {
         drawMenuLabel(graphics, subMenuX, sysMenuY + i * 36, systemMenuLabels[i]);
      }
      Image leftFooter = (Image) loadResource(31);
      graphics.drawImage(leftFooter, 0, 320 - ((Image) loadResource(31)).getHeight(), 0);
      Image rightFooter = (Image) loadResource(30);
      graphics.drawImage(rightFooter, 240, 320 - ((Image) loadResource(31)).getHeight(), 24);
   }

   public final void drawSlidingMenu(Graphics graphics) {
      Image title = (Image) loadResource(25);
      // Same layout as drawLeftMenu, with every x moved by menuSlideX and the cursor 3 pixels higher.
      graphics.drawImage(title, (((Image) loadResource(24)).getWidth() >> 1) - 16 + menuSlideX, 56, 0);
      tileVertically(graphics, 150 + menuSlideX, sysMenuSlide, 17);
      graphics.drawImage((Image) loadResource(24), 0 + menuSlideX, 0, 0);
      Image background = (Image) loadResource(24);
      drawMirrored(graphics, background, ((Image) loadResource(24)).getWidth() + menuSlideX, 0, 0);
      graphics.drawImage((Image) loadResource(27), -8 + menuSlideX, 22 + menuCursor * 36, 0);
      for (int i = 0; i < mainMenuLabels.length; i++) {
         drawMenuLabel(graphics, sysMenuX + menuSlideX, sysMenuY + i * 36, mainMenuLabels[i]);
      }
      Image leftFooter = (Image) loadResource(31);
      graphics.drawImage(leftFooter, 0, 320 - ((Image) loadResource(31)).getHeight(), 0);
      Image rightFooter = (Image) loadResource(30);
      graphics.drawImage(rightFooter, 240, 320 - ((Image) loadResource(31)).getHeight(), 24);
   }

   // Moves the menu left by one step; true once it has reached its end position.
   final boolean slideMenu() {
      // The end position is the same -(2 × width - 240) offset drawRightMenu uses. With width 200
      // it takes 16 calls from 0 to reach -160.
      if (menuSlideX > -((((Image) loadResource(24)).getWidth() << 1) - 240)) {
         menuSlideX -= 10;
         return false;
      }
      return true;
   }

   // Each label is one of five rows in image 28 or image 29.
   private void drawMenuLabel(Graphics graphics, int x, int y, String label) {
      // The first five labels use rows 0 to 4 of image 28. Each row is one fifth of the image
      // high; the clip shows a single row while the image is shifted up by k rows for row k. The
      // clip is then reset to the full area.
      if (label.compareTo("\u5c5e\u6027") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         graphics.drawImage((Image) loadResource(28), x, y, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u80cc\u5305") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         Image image = (Image) loadResource(28);
         graphics.drawImage(image, x, y - ((Image) loadResource(28)).getHeight() / 5, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u6280\u80fd") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         Image image = (Image) loadResource(28);
         graphics.drawImage(image, x, y - (((Image) loadResource(28)).getHeight() / 5 << 1), 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u4efb\u52a1") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         Image image = (Image) loadResource(28);
         graphics.drawImage(image, x, y - ((Image) loadResource(28)).getHeight() / 5 * 3, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u7cfb\u7edf") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         Image image = (Image) loadResource(28);
         graphics.drawImage(image, x, y - (((Image) loadResource(28)).getHeight() / 5 << 2), 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      // The next five labels use rows 0 to 4 of image 29 in the same way. A label matching neither
      // set draws nothing.
      if (label.compareTo("\u8fd4\u56de") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         graphics.drawImage((Image) loadResource(29), x, y, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u50a8\u5b58") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         Image image = (Image) loadResource(29);
         graphics.drawImage(image, x, y - ((Image) loadResource(29)).getHeight() / 5, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u8bbe\u7f6e") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         Image image = (Image) loadResource(29);
         graphics.drawImage(image, x, y - (((Image) loadResource(29)).getHeight() / 5 << 1), 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u5e2e\u52a9") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         Image image = (Image) loadResource(29);
         graphics.drawImage(image, x, y - ((Image) loadResource(29)).getHeight() / 5 * 3, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u9000\u51fa") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         Image image = (Image) loadResource(29);
         graphics.drawImage(image, x, y - (((Image) loadResource(29)).getHeight() / 5 << 2), 0);
         graphics.setClip(0, 0, 240, 320);
      }
   }

   private void tileVertically(Graphics g, int x, int y, int anchor) {
      // Draws 320 / height copies, with no partial copy at the end. Anchor 17 is TOP and HCENTER,
      // so x is the column's centre; a height of 64 gives 5 copies.
      for(int i = 0; i < 320 / ((Image) loadResource(26)).getHeight(); ++i) {
         g.drawImage((Image) loadResource(26), x, y + i * ((Image) loadResource(26)).getHeight(), 17);
      }
   }

   public final void drawItemIcon(int item, Graphics graphics, int x, int y) {
      // Items 0 to 7 have their own images, 33 to 40. Items 8, 10 and 14 share one icon, 9 and 11
      // another, and 12, 13 and 15 a third. Items 16 to 18 use images 100 to 102, and any other
      // number draws nothing.
      switch (item) {
      case 0:
         graphics.drawImage((Image) loadResource(33), x, y, 0);
         return;
      case 1:
         graphics.drawImage((Image) loadResource(34), x, y, 0);
         return;
      case 2:
         graphics.drawImage((Image) loadResource(35), x, y, 0);
         return;
      case 3:
         graphics.drawImage((Image) loadResource(36), x, y, 0);
         return;
      case 4:
         graphics.drawImage((Image) loadResource(37), x, y, 0);
         return;
      case 5:
         graphics.drawImage((Image) loadResource(38), x, y, 0);
         return;
      case 6:
         graphics.drawImage((Image) loadResource(39), x, y, 0);
         return;
      case 7:
         graphics.drawImage((Image) loadResource(40), x, y, 0);
         return;
      case 8:
      case 10:
      case 14:
         graphics.drawImage((Image) loadResource(41), x, y, 0);
         return;
      case 9:
      case 11:
         graphics.drawImage((Image) loadResource(42), x, y, 0);
         return;
      case 12:
      case 13:
      case 15:
         graphics.drawImage((Image) loadResource(43), x, y, 0);
         return;
      case 16:
         graphics.drawImage((Image) loadResource(100), x, y, 0);
         return;
      case 17:
         graphics.drawImage((Image) loadResource(101), x, y, 0);
         return;
      case 18:
         graphics.drawImage((Image) loadResource(102), x, y, 0);
         break;
      default:
         break;
      }
   }

   public final void addItem(String itemName, int quantity) {
      // A name matching none of the cases keeps index 0. The numbering matches the item numbers
      // drawItemIcon takes.
      int index = 0;
      if(itemName.compareTo("\u624b\u8868") == 0) {
         index = 0;
      } else if(itemName.compareTo("\u5305\u5b50") == 0) {
         index = 1;
      } else if(itemName.compareTo("\u5e74\u753b") == 0) {
         index = 2;
      } else if(itemName.compareTo("\u8ba2\u5355") == 0) {
         index = 3;
      } else if(itemName.compareTo("\u9526\u76d2") == 0) {
         index = 4;
      } else if(itemName.compareTo("\u6625\u8054") == 0) {
         index = 5;
      } else if(itemName.compareTo("\u5e74\u7cd5") == 0) {
         index = 6;
      } else if(itemName.compareTo("\u571f\u7279\u4ea7") == 0) {
         index = 7;
      } else if(itemName.compareTo("\u6280\u80fd\u4e66\u300a\u6e05\u4e4b\u4e00\u8272\u300b") == 0) {
         index = 8;
      } else if(itemName.compareTo("\u6280\u80fd\u4e66\u300a\u4e09\u5143\u5f00\u6cf0\u300b") == 0) {
         index = 9;
      } else if(itemName.compareTo("\u6280\u80fd\u4e66\u300a\u56db\u559c\u4e34\u95e8\u300b") == 0) {
         index = 10;
      } else if(itemName.compareTo("\u6280\u80fd\u4e66\u300a\u591a\u78b0\u591a\u798f\u300b") == 0) {
         index = 11;
      } else if(itemName.compareTo("\u6280\u80fd\u4e66\u300a\u8ff7\u9b42\u5e7b\u89c6\u300b") == 0) {
         index = 12;
      } else if(itemName.compareTo("\u6280\u80fd\u4e66\u300a\u6df7\u795e\u4e71\u9b54\u300b") == 0) {
         index = 13;
      } else if(itemName.compareTo("\u6280\u80fd\u4e66\u300a\u5929\u773c\u900f\u89c6\u300b") == 0) {
         index = 14;
      } else if(itemName.compareTo("\u6280\u80fd\u4e66\u300a\u96c0\u738b\u9738\u9053\u300b") == 0) {
         index = 15;
      } else if(itemName.compareTo("\u97ad\u70ae") == 0) {
         index = 16;
      } else if(itemName.compareTo("\u706f\u7b3c") == 0) {
         index = 17;
      } else if(itemName.compareTo("\u9ebb\u5c06") == 0) {
         index = 18;
      }

      // When forceNewSlot is set, the index is written at itemSlotsUsed without a duplicate check, so the test
      // below is always true. The slot is taken and the flag cleared.
      if(forceNewSlot) {
         itemTypes[itemSlotsUsed] = index;
         if(itemTypes[itemSlotsUsed] == index) {
            itemSlotsUsed += 1;
            forceNewSlot = false;
         }
      }

      int i;
      // Sets itemFound if the item already has a slot among the used ones.
      for(i = 0; i < itemSlotsUsed; ++i) {
         if(itemTypes[i] == index) {
            itemFound = true;
         }
      }
      // 999 marks a free slot.
      if(itemTypes[itemSlotsUsed] == 999 && !itemFound) {
         itemTypes[itemSlotsUsed] = index;
         if(itemTypes[itemSlotsUsed] == index) {
            itemSlotsUsed += 1;
         }
      }
      // Adds the quantity to every slot holding this item.
      for(i = 0; i < itemSlotsUsed; ++i) {
         if(itemTypes[i] == index) {
            itemCounts[i] += quantity;
         }
      }
      itemFound = false;
   }

	/*
	 * Drawing and per-frame helpers for a 240x320 canvas game: screen wipes, a logo intro, a sliding
	 * map-name banner, drifting background sprites, a four-stage splash, and a row-by-row wave fade.
	 * It also holds a sine table, a text wrapper and a pair of parallel counter lists. Most methods
	 * are called once per frame and keep their progress in fields, so each call moves an animation one
	 * step forward. Flags such as wipeDone, logoIntroOn and bannerShown tell when a step sequence
	 * is over. paintGame runs the intro, then the banner, then the map-dependent sprites, in that
	 * order on every frame, and initSineTable must run before fadeTransition because drawSpinImage
	 * reads sineTable.
	 */

    // Decrements the counters of entries of the given type and removes an entry
    // whose counter reaches zero, compacting both lists.
    public final void useItem(byte itemType, int imgWidth) {
        // The copies are fixed at 40 entries, so itemSlotsUsed must not exceed 40.
        int[] choicesCopy = new int[40];
        int[] achievedCopy = new int[40];
        // Every entry of the given itemType loses one; if several hit zero in one call, emptiedSlot
        // holds the last of them.
        for (int i = 0; i < itemSlotsUsed; i++) {
            if (itemTypes[i] == itemType) {
                itemCounts[i]--;
                if (itemCounts[i] == 0) {
                    emptiedSlot = i;
                    slotEmptied = true;
                }
            }
        }
        if (slotEmptied) {
            // Marks the chosen entry so the copy loop skips it. Example: itemTypes {3,5,3}, itemCounts
            // {1,2,2}, itemType 3 gives itemCounts {0,2,1}; itemTypes become {5,3} and itemCounts become
            // {2,1}, and itemSlotsUsed drops from 3 to 2.
            itemTypes[emptiedSlot] = 999;
            for (int i = 0; i < itemSlotsUsed; i++) {
                choicesCopy[i] = itemTypes[i];
                if (choicesCopy[i] != 999) {
                    itemTypes[compactTypeIndex] = choicesCopy[i];
                    compactTypeIndex++;
                }
            }
            // itemCounts is packed by dropping every zero counter, not by index, so it
            // stays aligned with itemTypes only when exactly one counter reached zero.
            for (int i = 0; i < itemSlotsUsed; i++) {
                achievedCopy[i] = itemCounts[i];
                if (achievedCopy[i] != 0) {
                    itemCounts[compactCountIndex] = achievedCopy[i];
                    compactCountIndex++;
                }
            }
            // Writes a 999 marker in the first slot after the packed types.
            itemTypes[compactTypeIndex] = 999;
            // The guard keeps itemSlotsUsed from going below zero.
            if (itemSlotsUsed > 0) itemSlotsUsed--;
            slotEmptied = false;
        }
        compactTypeIndex = 0;
        compactCountIndex = 0;
    }

    // Draws blinking corner brackets around a 30-pixel-high box.
    public final void drawBlinkingCorners(final Graphics graphics, final int x, final int y, final int width, final int height) {
        // Frames 0 to 3 of each group of 8 draw the outer corners and frames 4 to 7 draw them 2
        // pixels inward, which makes them appear to pulse.
        ++blinkCounter;
        graphics.setColor(16243472);
        if (blinkCounter % 8 <= 3) {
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
        if (!wipeDone) {
            ++wipeStep;
            // Keeps wipeStep from overflowing if calls continue with a mode other than 0 or 1,
            // which never set wipeDone.
            if (wipeStep > 65536) {
                wipeStep = 10000;
            }
            switch (mode) {
                case 0: {
                    graphics.setColor(0);
                    // Mode 0 grows a black square in the centre of every 16x16 cell. Example:
                    // wipeStep 1 gives n 2, a 4x4 square at offset 5; wipeStep 7 gives n 8, a
                    // 16x16 square at offset -1 that covers the cell.
                    final int n = wipeStep + 1;
                    for (int i = 0; i < 240; i += 16) {
                        for (int j = 0; j < 320; j += 16) {
                            graphics.fillRect(i + (7 - n), j + (7 - n), n << 1, n << 1);
                        }
                    }
                    if (wipeStep == 7) {
                        wipeDone = true;
                    }
                    break;
                }
                case 1: {
                    graphics.setColor(0);
                    // Mode 1 shrinks the squares toward each cell's lower-right area. Example:
                    // wipeStep 1 gives a 12x12 square at offset 1; at wipeStep 8 the size is
                    // negative, so nothing is drawn and the wipe ends.
                    final int n2 = 8 - wipeStep - 1;
                    for (int k = 0; k < 240; k += 16) {
                        for (int l = 0; l < 320; l += 16) {
                            graphics.fillRect(k + wipeStep, l + wipeStep, n2 << 1, n2 << 1);
                        }
                    }
                    if (wipeStep == 8) {
                        wipeDone = true;
                        break;
                    }
                    break;
                }
            }
        }
    }

    public final void paintGame(final Graphics graphics) {
        if (GameConfig.logoIntroOn) {
            // Shows the top half of the logo, then its bottom half, then releases it.
            final int xPos = 38;
            final int yPos = 65;
			++logoIntroFrames;
			final int logoWidth = ((Image)loadResource(62)).getWidth();
			final int fullHeight = ((Image)loadResource(62)).getHeight();
			// The clip is only half the logo's height, so the two draw steps below show the top
			// half and then the bottom half in the same place.
			final int offset = fullHeight >> 1;
			graphics.setClip(xPos, yPos, logoWidth, offset);
			if (logoIntroFrames < 10) {
				graphics.drawImage((Image)loadResource(62), xPos, yPos, 0);
			} else if (logoIntroFrames < 20) {
				// Shifting the image up by half its height moves its lower half into the clip
				// window.
				graphics.drawImage((Image)loadResource(62), xPos, yPos - (((Image)loadResource(62)).getHeight() >> 1), 0);
			} else if (logoIntroFrames < 30) {
				// This branch runs once: it clears logoIntroOn, so later frames skip the intro
				// block, and it frees resource 62 only after the last draw that needs it.
				if (GameConfig.logoIntroOn) {
					this.resumeScript();
				}
				GameConfig.logoIntroOn = false;
				GameConfig.logoIntroDone = true;
				releaseResource(62);
				System.gc();
			}
			graphics.setClip(0, 0, 240, 320);
        }
        if (bannerShown) {
			// The clip is centred on x 120 and is as wide as the current opening, which hides the
			// fill and text outside the ends that are sliding apart.
			final int width = this.bannerLeftOffset << 1;
			final int height = ((Image)loadResource(54)).getHeight();
			graphics.setClip(120 - this.bannerLeftOffset, 160, width, height);
			graphics.setColor(11499581);
			graphics.fillRect(120 - (this.bannerWidth >> 1), 163, this.bannerWidth, ((Image)loadResource(54)).getHeight() - 6);
			graphics.setColor(9655828);
			graphics.drawRect(120 - (this.bannerWidth >> 1), 163, this.bannerWidth, ((Image)loadResource(54)).getHeight() - 6);
			drawOutlinedText(graphics, this.placeNames[this.getVariableValue("地图ID")], 120, 168, 17, 0, 16777215);
			graphics.setClip(0, 0, 240, 320);
			// Anchor 17 centres the left end image on its x, and anchor 0 places the right one by
			// its top-left corner.
			graphics.drawImage((Image)loadResource(54), 120 - this.bannerLeftOffset, 160, 17);
			graphics.drawImage((Image)loadResource(54), 120 + this.bannerRightOffset, 160, 0);
			if (!this.bannerClosing) {
				// Opening takes bannerWidth / 4 frames. Example: bannerWidth 100 opens in 25 frames of 2
				// pixels, then holds for 11 frames before closing.
				if (this.bannerHalfWidth < this.bannerWidth >> 1) {
					this.bannerHalfWidth += 2;
					this.bannerLeftOffset += 2;
					this.bannerRightOffset += 2;
				} else {
					++this.bannerHoldFrames;
					if (this.bannerHoldFrames > 10) {
						this.bannerClosing = true;
					}
				}
			} else if (this.bannerHalfWidth >= 4) {
				this.bannerHalfWidth -= 2;
				this.bannerLeftOffset -= 2;
				this.bannerRightOffset -= 2;
			} else {
				this.bannerHoldFrames = 0;
				this.bannerShown = false;
				this.bannerClosing = false;
				this.bannerLeftOffset = 0;
				this.bannerRightOffset = 0;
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
				// A new sprite starts at the right screen edge, with a y value on a 20-pixel step
				// below cameraY. At most 8 are ever created, and later ones are reused by
				// respawning.
				if (randomInRange(2, 0, 100) > 95 && this.cloudCount < 8) {
					this.clouds.add(new int[4]);
					((int[])this.clouds.get(this.cloudCount))[0] = GameConfig.cameraX + 240;
					((int[])this.clouds.get(this.cloudCount))[1] = GameConfig.cameraY + randomInRange(0, 0, 16) * 20;
					((int[])this.clouds.get(this.cloudCount))[2] = 0;
					((int[])this.clouds.get(this.cloudCount))[3] = randomInRange(0, 0, 2);
					++this.cloudCount;
				}
				int n = 0;
				while (n < this.cloudCount) {
					((int[])this.clouds.get(n))[2]--;
					// Only kinds 0 and 1 are drawn; any other kind value is skipped here.
					switch (((int[])this.clouds.get(n))[3]) {
						case 0: {
							graphics.drawImage((Image)loadResource(59), ((int[])this.clouds.get(n))[0] - GameConfig.cameraX + ((int[])this.clouds.get(n))[2], ((int[])this.clouds.get(n))[1] - GameConfig.cameraY, 0);
							break;
						}
						case 1: {
							graphics.drawImage((Image)loadResource(65), ((int[])this.clouds.get(n))[0] - GameConfig.cameraX + ((int[])this.clouds.get(n))[2], ((int[])this.clouds.get(n))[1] - GameConfig.cameraY, 0);
							break;
						}
					}
					// Sprites that left the screen on the left are respawned.
					if (((int[])this.clouds.get(n))[0] + ((int[])this.clouds.get(n))[2] < -((Image)loadResource(59)).getWidth()) {
						((int[])this.clouds.get(n))[0] = GameConfig.worldWidth;
						((int[])this.clouds.get(n))[1] = GameConfig.cameraY + randomInRange(0, 0, 16) * 20;
						((int[])this.clouds.get(n))[2] = 0;
						((int[])this.clouds.get(n))[3] = randomInRange(0, 0, 2);
					}
					n++;
				}
				// Lights are drawn on map 0 only after mapRevealed is set, which fadeTransition does
				// when the fade-out reaches 50, and they are always drawn on the other listed
				// maps.
				if (GameConfig.mapRevealed || this.getVariableValue("地图ID") != 0) {
					for (int index = 0; index < 3; ++index) {
						if (index == 0) {
							graphics.drawImage((Image)loadResource(112), this.lightX[0], this.lightY[0], 0);
						} else {
							graphics.drawImage((Image)loadResource(111), this.lightX[index], this.lightY[index], 0);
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
        if (this.splashImages == null) {
            this.splashImages = new Image[11];
            for (int i = 0; i < this.splashImages.length; ++i) {
                this.splashImages[i] = loadImage("QCG/" + i + ".png");
            }
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Stages 0 to 3 each slide one background band into view (frame 5 from the top, 6 from the
        // left at three times the speed, 7 from the right, 8 from the bottom). During the slide,
        // two copies of frame 0 cross the screen diagonally.
        if (this.splashStage == 0) {
            g.drawImage(this.splashImages[5], 0, 0 - this.splashImages[5].getHeight() + this.splashSlide, 0);
            if (this.splashSlide < this.splashImages[5].getHeight()) {
                this.splashSlide += 10;
                g.drawImage(this.splashImages[0], 50 + this.splashSlide, 0 + (this.splashSlide << 1), 40);
                g.drawImage(this.splashImages[0], 190 - this.splashSlide, 320 - (this.splashSlide << 1), 0);
                return;
            }
            // Once the band is in place, frame 1 is shown. After 10 pause frames the screen
            // flashes three fill colours behind frame 9, two frames each (pause 11, 12 to 13, 14
            // to 15), and at pause 16 the next stage starts.
            g.drawImage(this.splashImages[1], 120, 160 - this.splashImages[1].getHeight() / 2, 17);
            ++this.popFrame;
            if (this.popFrame > 10) {
                if (this.popFrame < 12) {
                    g.setColor(-1);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else if (this.popFrame < 14) {
                    g.setColor(1615318);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else if (this.popFrame < 16) {
                    g.setColor(12659);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else {
                    this.splashSlide = 0;
                    this.popFrame = 0;
                    this.splashStage = 1;
                }
            }
        } else if (this.splashStage == 1) {
            g.drawImage(this.splashImages[5], 0, 0, 0);
            g.drawImage(this.splashImages[6], 0 - this.splashImages[6].getWidth() + this.splashSlide * 3, this.splashImages[5].getHeight(), 0);
            if (this.splashSlide * 3 < this.splashImages[6].getWidth()) {
                this.splashSlide += 10;
                g.drawImage(this.splashImages[0], 50 + this.splashSlide, 0 + (this.splashSlide << 1), 40);
                g.drawImage(this.splashImages[0], 190 - this.splashSlide, 320 - (this.splashSlide << 1), 0);
                return;
            }
            g.drawImage(this.splashImages[2], 120, 160 - this.splashImages[2].getHeight() / 2, 17);
            ++this.popFrame;
            if (this.popFrame > 10) {
                if (this.popFrame < 12) {
                    g.setColor(-1);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else if (this.popFrame < 14) {
                    g.setColor(1615318);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else if (this.popFrame < 16) {
                    g.setColor(12659);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else {
                    this.splashSlide = 0;
                    this.popFrame = 0;
                    this.splashStage = 2;
                }
            }
        } else if (this.splashStage == 2) {
            g.drawImage(this.splashImages[5], 0, 0, 0);
            g.drawImage(this.splashImages[6], 0, this.splashImages[5].getHeight(), 0);
            g.drawImage(this.splashImages[7], 240 - this.splashSlide * 3, this.splashImages[5].getHeight() + this.splashImages[6].getHeight(), 0);
            if (this.splashSlide * 3 < this.splashImages[7].getWidth()) {
                this.splashSlide += 10;
                g.drawImage(this.splashImages[0], 50 + this.splashSlide, 0 + (this.splashSlide << 1), 40);
                g.drawImage(this.splashImages[0], 190 - this.splashSlide, 320 - (this.splashSlide << 1), 0);
                return;
            }
            g.drawImage(this.splashImages[3], 120, 160 - this.splashImages[3].getHeight() / 2, 17);
            ++this.popFrame;
            if (this.popFrame > 10) {
                if (this.popFrame < 12) {
                    g.setColor(-1);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else if (this.popFrame < 14) {
                    g.setColor(1615318);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else if (this.popFrame < 16) {
                    g.setColor(12659);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.splashImages[9], 120, 160 - this.splashImages[9].getHeight() / 2, 17);
                } else {
                    this.splashSlide = 0;
                    this.popFrame = 0;
                    this.splashStage = 3;
                }
            }
        } else if (this.splashStage == 3) {
            g.drawImage(this.splashImages[5], 0, 0, 0);
            g.drawImage(this.splashImages[6], 0, this.splashImages[5].getHeight(), 0);
            g.drawImage(this.splashImages[7], 0, this.splashImages[5].getHeight() + this.splashImages[6].getHeight(), 0);
            // Frame 8 rises from the bottom edge until its whole height is on screen.
            g.drawImage(this.splashImages[8], 0, 320 - this.splashSlide, 0);
            if (this.splashSlide < this.splashImages[8].getHeight()) {
                this.splashSlide += 10;
                g.drawImage(this.splashImages[0], 50 + this.splashSlide, 0 + (this.splashSlide << 1), 40);
                g.drawImage(this.splashImages[0], 190 - this.splashSlide, 320 - (this.splashSlide << 1), 0);
                return;
            }
            g.drawImage(this.splashImages[4], 120, 160 - this.splashImages[4].getHeight() / 2, 17);
            ++this.popFrame;
            if (this.popFrame > 10) {
                g.setColor(12659);
                g.setClip(0, 0, 240, 320);
                g.fillRect(0, 0, 240, 320);
                // Together with the increment above, the pause counter gains 3 per frame here, so
                // frame 10 rises 3 pixels a frame from y 160 while the counter is below 83.
                this.popFrame += 2;
                if (this.popFrame < 83) {
                    g.drawImage(this.splashImages[10], 124, 160 - this.popFrame, 17);
                }
                if (this.popFrame > 83) {
                    // Flashes for 20 frames; a popTimer value that is 0 or 1 modulo 3 gives the
                    // first colour and 2 gives the second.
                    if (this.popTimer < 20) {
                        ++this.popTimer;
                        if (this.popTimer % 3 < 2) {
                            g.setColor(12659);
                        } else {
                            g.setColor(-1);
                        }
                        g.setClip(0, 0, 240, 320);
                        g.fillRect(0, 0, 240, 320);
                        g.drawImage(this.splashImages[10], 124, 74, 17);
                    } else {
                        g.drawImage(this.splashImages[10], 124, 74, 17);
                        // Frees the frames, calls enterScreenRange(11, 11, true), and resets all
                        // splash counters so a later call starts again from stage 0.
                        this.splashImages = null;
                        this.enterScreenRange(11, 11, true);
                        this.splashSlide = 0;
                        this.popFrame = 0;
                        this.splashStage = 0;
                        this.popTimer = 0;
                    }
                }
            }
        }
    }

    /**
     * b selects which level is driven (fadeLevelA if true, fadeLevelB if false), and n 0 raises
     * it by one per call while any other n lowers it. The result is true once a rising level
     * reaches 40 or a falling one reaches 0, so a caller can move on before a rise is complete.
     */
    public final boolean fadeTransition(final Graphics graphics, final int n, final Image image, final int n2, final int n3, final boolean b) {
        if (b) {
            if (n == 0) {
                if (++GameConfig.fadeLevelA >= 50) {
                    GameConfig.fadeLevelA = 50;
                }
            } else if (--GameConfig.fadeLevelA <= 0) {
                GameConfig.fadeLevelA = 0;
                GameConfig.fadeActive = false;
                this.resumeScript();
            }
            drawSpinImage(graphics, GameConfig.fadeLevelA, 50, 0, image, 0, 0, 4);
            if (n == 0) {
                return GameConfig.fadeLevelA >= 40;
            }
            return GameConfig.fadeLevelA <= 0;
        } else {
            if (n == 0) {
                // Once at 50, each further rising call sets mapRevealed again and repeats
                // resumeScript.
                if (++GameConfig.fadeLevelB >= 50) {
                    GameConfig.fadeLevelB = 50;
                    GameConfig.mapRevealed = true;
                    GameConfig.fadeActive = false;
                    this.resumeScript();
                }
            } else if (--GameConfig.fadeLevelB <= 0) {
                GameConfig.fadeLevelB = 0;
            }
            drawSpinImage(graphics, GameConfig.fadeLevelB, 50, 0, image, 0, 0, 4);
            if (n == 0) {
                return GameConfig.fadeLevelB >= 40;
            }
            return GameConfig.fadeLevelB <= 0;
        }
    }

    // Draw image and rotate
    private static void drawSpinImage(final Graphics graphics, final int n, final int width, final int n2, final Image image, final int n3, final int n4, final int n5) {
        final int width2 = image.getWidth();
        final int height = image.getHeight();
        final int n6 = width2 / 2;
        // Level n from 0 to 50 sets the visible width to n/50 of the image and the wave amplitude
        // to (50 - n)/200 of its width. Example: a 100-pixel-wide image at n 25 shows 50 pixels
        // with a 12-pixel sway, and the phase starts at 180.
        final int n7 = width2 * n / 50;
        final int n8 = width2 * (50 - n) / 200;
        int n9 = n * 360 / 50;
        // The phase advances 1440 / height per row, so four full waves span the image; a
        // zero-height image would cause a division by zero.
        final int n10 = 1440 / height;
        for (int i = 0; i < height; ++i) {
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
        GameConfig.sineHalf = GameConfig.sineTableSize >> 1;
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
        GameConfig.wrapLineCount = 0;
        final Vector<String> vector = new Vector<String>();
        int n2 = 0;
        final int length = s.length();
        while (n2 < length) {
            ++GameConfig.wrapLineCount;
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
            array[i] = vector.elementAt(i);
        }
        return array;
    }

    public static void drawMirrored(final Graphics graphics, final Image image, final int n, final int n2, final int n3) {
        // Transform 2 is the MIDP horizontal mirror; n and n2 are the target position and n3 the
        // anchor.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, n, n2, n3);
    }

    public static void drawRotated180(final Graphics graphics, final Image image, final int n, final int n2, final int n3) {
        // Transform 3 is the MIDP 180-degree rotation of the whole image.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, n, n2, n3);
    }

	/*
	 * Draws a dice-betting screen on a canvas and applies the rewards it pays out. loadImages and
	 * loadFrames fill the static images and frame-id arrays, and every draw method reads them, so they
	 * must run first. The two dice panels draw the die fields that other code sets, and they write
	 * rolledBig, rolledSmall and duelWon for later logic. drawRewardPopup runs once per frame
	 * and works through the pending silver, item and symbol in that order, showing one at a time. When
	 * nothing is left, it calls setScreen(3).
	 */

    // Transform 6 is Sprite.TRANS_ROT270
    public static void drawRotated270(Graphics g, Image img, int x, int y, int anchor) {
        // The whole image is drawn with the given anchor. Rotating by 270 swaps the drawn width
        // and height of a non-square image.
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 6, x, y, anchor);
    }

    // Transform 5 is Sprite.TRANS_ROT90
    private static void drawRotated90(Graphics g, Image img, int x, int y, int anchor) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 5, x, y, 0);
    }

    /**
     * All four sets name the same ids 70 and 71, so each id is loaded once after the arrays are
     * built.
     */
    public final void loadFrames() {
        this.snailSprite1 = new int[]{70, 71};
        this.snailSprite2 = new int[]{70, 71};
        this.snailSprite3 = new int[]{70, 71};
        this.snailSprite4 = new int[]{70, 71};
        loadResource(70);
        loadResource(71);
        this.countdownSprite = new int[]{72, 73};
        loadResource(72);
        loadResource(73);
        trackImage = this.loadImage("sgame/paodao.png");
    }

    /**
     * Fills a box len*10+40 wide and 40 high. Edge pieces go every 10 px from 20 px in along the
     * top (y) and the bottom (y+35), and a corner piece in four orientations goes at each end.
     * Example: len=3 gives a 70 px box with edges at x+20, x+30 and x+40. The right corners sit at
     * x+20+3*width, which meets the edges only when borderImages[0] is 10 px wide.
     */
    public final void drawFramedBar(Graphics g, int x, int y, int len) {
        g.setColor(4007191);
        g.fillRect(x, y, len * 10 + 40, 40);
        for (int i = 0; i < len; i++) {
            g.drawImage(GameConfig.borderImages[0], x + 20 + (i * 10), y, 0);
        }
        for (int j = 0; j < len; j++) {
            GameConfig.drawRotated180(g, GameConfig.borderImages[0], x + 20 + (j * 10), y + 35, 0);
        }
        GameConfig.drawRotated270(g, GameConfig.borderImages[1], x, y, 0);
        GameConfig.drawRotated180(g, GameConfig.borderImages[1], x, y + 20, 0);
        g.drawImage(GameConfig.borderImages[1], (x + 20) + (len * GameConfig.borderImages[0].getWidth()), y, 0);
        GameConfig.drawRotated90(g, GameConfig.borderImages[1], (x + 20) + (len * GameConfig.borderImages[0].getWidth()), y + 20, 0);
    }

    /**
     * Each die gets a 20x20 clip. The strip is shifted left by (value-1)*20 so that one face falls
     * inside it. Example: die A is 3 at slot x+16, so the strip is drawn at x-24, and strip pixels
     * 40..59 land in x+16..x+35.
     */
    public final void drawPlayerDicePanel(Graphics g, int x, int y, int len) {
        g.drawImage(GameConfig.dicePanelImage, x, y, 0);
        // The dice image is a strip of 20px faces; the clip shows one face per die
        g.setClip(x + 16, y + 7, 20, 20);
        g.drawImage(GameConfig.diceStripImage, (16 - ((this.houseDie1 - 1) * 20)) + x, y + 7, 0);
        g.setClip(x + 36, y + 7, 20, 20);
        g.drawImage(GameConfig.diceStripImage, (36 - ((this.houseDie2 - 1) * 20)) + x, y + 7, 0);
        g.setClip(x + 56, y + 7, 20, 20);
        g.drawImage(GameConfig.diceStripImage, (56 - ((this.houseDie3 - 1) * 20)) + x, y + 7, 0);
        // Restores the full 240x320 clip so that later drawing is not cut to the last die.
        g.setClip(0, 0, 240, 320);
        // During the duel's first hand the dice are drawn but not marked big or small.
        if (GameConfig.duelFirstHand) {
            return;
        }
        // A sum of 10..18 marks big, and 3..9 marks small.
        if (this.houseDie1 + this.houseDie2 + this.houseDie3 > 9) {
            this.rolledBig = true;
        } else {
            this.rolledSmall = true;
        }
    }

    /**
     * Same layout and clip steps as the player panel, using the opponent's dice.
     */
    public final void drawOpponentDicePanel(Graphics g, int x, int y, int len) {
        g.drawImage(GameConfig.dicePanelImage, x, y, 0);
        g.setClip(x + 16, y + 7, 20, 20);
        g.drawImage(GameConfig.diceStripImage, (16 - ((this.heroDie1 - 1) * 20)) + x, y + 7, 0);
        g.setClip(x + 36, y + 7, 20, 20);
        g.drawImage(GameConfig.diceStripImage, (36 - ((this.heroDie2 - 1) * 20)) + x, y + 7, 0);
        g.setClip(x + 56, y + 7, 20, 20);
        g.drawImage(GameConfig.diceStripImage, (56 - ((this.heroDie3 - 1) * 20)) + x, y + 7, 0);
        g.setClip(0, 0, 240, 320);
        // Ties take the else branch. Example: 4+5+6 against 6+6+3, both 15, sets duelWon to
        // true.
        if (this.houseDie1 + this.houseDie2 + this.houseDie3 > this.heroDie1 + this.heroDie2 + this.heroDie3) {
            this.duelWon = false;
        } else {
            this.duelWon = true;
        }
    }

    public final void loadImages() {
        GameConfig.resultImage = this.loadImage("sgame/jieguo.png");
        GameConfig.diceCupImage = this.loadImage("sgame/sha.png");
        GameConfig.cursorRightImage = this.loadImage("sgame/you.png");
        GameConfig.cursorLeftImage = this.loadImage("sgame/zuo.png");
        GameConfig.statsImage = this.loadImage("sgame/tongji.png");
        GameConfig.tableImage = this.loadImage("sgame/zhuo.png");
        GameConfig.backdropImage = this.loadImage("sgame/ditu.png");
        GameConfig.stakeBoxImage = this.loadImage("sgame/baitu.png");
        GameConfig.dicePanelImage = this.loadImage("sgame/dikuang.png");
        GameConfig.cupBaseImage = this.loadImage("sgame/zhong.png");
        GameConfig.playerLabelImage = this.loadImage("sgame/wanjia.png");
        GameConfig.stakeGoldImage = this.loadImage("sgame/jin.png");
        GameConfig.stakeSilverImage = this.loadImage("sgame/yin.png");
        GameConfig.bigImage = this.loadImage("sgame/da.png");
        GameConfig.smallImage = this.loadImage("sgame/xiao.png");
        GameConfig.diceStripImage = this.loadImage("sgame/shaizi.png");
        GameConfig.pointerImage = this.loadImage("sgame/jt.png");
        // The three tile pieces ts0..ts2 are loaded only on the first call and kept in the static
        // array after that.
        if (GameConfig.borderImages == null) {
            GameConfig.borderImages = new Image[3];
            for (int i = 0; i < GameConfig.borderImages.length; i++) {
                GameConfig.borderImages[i] = this.loadImage("sgame/ts" + i + ".png");
            }
        }
        // A value of 5 for the variable "任务ID" limits the game to 20 rounds. Any other value gives
        // 50.
        if (this.getVariableValue("任务ID") == 5) {
            GameConfig.endingIndex = 20;
            return;
        }
        GameConfig.endingIndex = 50;
    }

    /**
     * Extends drawFramedBar to several rows: the height is 40+(rows-1)*10, with side pieces every 10
     * px from y+10 on both sides. Example: cols=4, rows=2 gives an 80x50 box, the bottom edge at
     * y+45, side pieces at y+10 and y+20, and the lower corners at y+30. With rows=1 the shape
     * matches drawFramedBar.
     */
    public final void drawFramedBox(Graphics g, int x, int y, int cols, int rows) {
        g.setColor(4007191);
        g.fillRect(x, y, cols * 10 + 40, 40 + ((rows - 1) * 10));
        for (int i = 0; i < cols; i++) {
            g.drawImage(GameConfig.borderImages[0], x + 20 + (i * 10), y, 0);
        }
        for (int j = 0; j < cols; j++) {
            GameConfig.drawRotated180(g, GameConfig.borderImages[0], x + 20 + (j * 10), (y + 25) + (rows * 10), 0);
        }
        for (int k = 0; k < rows; k++) {
            GameConfig.drawMirrored(g, GameConfig.borderImages[2], x, y + 10 + (k * 10), 0);
        }
        for (int l = 0; l < rows; l++) {
            g.drawImage(GameConfig.borderImages[2], (x + 20) + (cols * GameConfig.borderImages[0].getWidth()) + 16, y + 10 + (l * 10), 0);
        }
        GameConfig.drawRotated270(g, GameConfig.borderImages[1], x, y, 0);
        GameConfig.drawRotated180(g, GameConfig.borderImages[1], x, y + 20 + ((rows - 1) * 10), 0);
        g.drawImage(GameConfig.borderImages[1], (x + 20) + (cols * GameConfig.borderImages[0].getWidth()), y, 0);
        GameConfig.drawRotated90(g, GameConfig.borderImages[1], (x + 20) + (cols * GameConfig.borderImages[0].getWidth()), (y + 20) + ((rows - 1) * 10), 0);
    }

    /**
     * Splits the amount into thousands and a remainder. Example: 2345 shows 2 on the first line
     * and 345 on the line one FONT_HEIGHT below. Any amount under 1000, including a negative one,
     * shows 0 thousands and the amount as units.
     */
    public static void drawGoldCount(Graphics g, int amount, int x, int y) {
        int thousands = 0;
        int units = 0;
        if (amount >= 1000) {
            thousands = amount / 1000;
            units = amount - (thousands * 1000);
        } else {
            units = amount;
        }
        // goldImage and silverImage must be loaded before this call; their widths place the
        // numbers 2 px to the right.
        g.drawImage(GameConfig.goldImage, 100, y, 0);
        g.setColor(16763904);
        g.drawString("" + thousands, 100 + GameConfig.goldImage.getWidth() + 2, y, 0);
        g.drawImage(GameConfig.silverImage, 100, y + GameConfig.FONT_HEIGHT, 0);
        g.drawString("" + units, 100 + GameConfig.silverImage.getWidth() + 2, y + GameConfig.FONT_HEIGHT, 0);
    }

    /**
     * Shows at most one pending entry per frame. An entry stays on screen until isActionKey
     * passes, and clearing it lets the next frame move to the next kind.
     */
    public final void drawRewardPopup(Graphics g) {
        this.drawPanel(g, 0, 140, 240, 40);
        if (this.rewardSilver > 0) {
            g.setColor(16771001);
            g.drawString("获得" + this.rewardSilver + "两", 120, 150, 17);
            if (isActionKey(this.lastKey)) {
                // Confirmed silver is added to hero.cash.
                GameConfig.hero.cash += this.rewardSilver;
                this.rewardSilver = 0;
            }
        } else if (this.rewardItemName != null) {
            g.setColor(16771001);
            g.drawString("获得" + this.rewardItemName, 120, 150, 17);
            if (isActionKey(this.lastKey)) {
                // The name and count go to addItem. Both are then cleared so that the symbol
                // branch, or the exit, is reached next.
                this.addItem(this.rewardItemName, this.rewardItemCount);
                this.rewardItemCount = 0;
                this.rewardItemName = null;
            }
        } else if (this.rewardTalismanName != null) {
            g.setColor(16771001);
            g.drawString("获得" + this.rewardTalismanName, 120, 150, 17);
            if (isActionKey(this.lastKey)) {
                String symbol = this.rewardTalismanName;
                int count = this.rewardTalismanCount;
                {
                    // Names are matched exactly to slots 0..7. A name that matches none adds
                    // nothing, but it is still cleared below, so the popup does not wait on it.
                    if (symbol.compareTo("一色符") == 0) {
                        GameConfig.talismanCounts[0] += count;
                    } else if (symbol.compareTo("三元符") == 0) {
                        GameConfig.talismanCounts[1] += count;
                    } else if (symbol.compareTo("四喜符") == 0) {
                        GameConfig.talismanCounts[2] += count;
                    } else if (symbol.compareTo("碰碰符") == 0) {
                        GameConfig.talismanCounts[3] += count;
                    } else if (symbol.compareTo("迷魂符") == 0) {
                        GameConfig.talismanCounts[4] += count;
                    } else if (symbol.compareTo("混神符") == 0) {
                        GameConfig.talismanCounts[5] += count;
                    } else if (symbol.compareTo("透视符") == 0) {
                        GameConfig.talismanCounts[6] += count;
                    } else if (symbol.compareTo("霸道符") == 0) {
                        GameConfig.talismanCounts[7] += count;
                    }
                    this.rewardTalismanCount = 0;
                    this.rewardTalismanName = null;
                }
            }
        } else {
            // Reached only when no positive silver, item or symbol is pending. Example: -50 takes
            // 50 from hero.cash with no prompt.
            if (this.rewardSilver < 0) {
                GameConfig.hero.cash += this.rewardSilver;
                this.rewardSilver = 0;
            }
            // Called on every frame that the popup finds empty.
            this.setScreen(3);
        }
    }
}
