/*
 * Shared state and one-time setup for a Canvas-based game screen. The static initializer runs once
 * when the class loads: it fixes the font metrics, tile and off-screen buffer sizes, the
 * resource-name table, random seeds, menu labels and description tables, and loads a few images.
 * The constructor then builds each instance's lists, name tables and text defaults. Static fields
 * are shared by every instance, and most fields are public, so other classes and subclasses read
 * and write this state directly. Subclasses supply painting through drawFrame and key handling
 * through handleInput, and resetTimers clears the per-instance counters as a group.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Abstract because drawFrame and handleInput have no body here; a concrete subclass must implement
 * both, and the Runnable contract, before an instance can be created.
 */
public abstract class GameConfig extends Canvas implements Runnable {
	/**
	 * Both flags are static, so one value governs every instance; the static initializer never
	 * assigns them, so they start false.
	 */
	public static boolean paused;
	public static boolean soundOn;
	public int state;
	/**
	 * Ten entries set once in the static initializer; being private and static, it can only be
	 * read from inside this class.
	 */
	private static int[] keyMap;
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
	public static final int FONT_HEIGHT;
	/**
	 * frameCount, timer, subTimer and delay all start at 0 per instance; resetTimers clears timer,
	 * subTimer and delay but leaves frameCount running.
	 */
	public int frameCount;
	public int timer;
	public int subTimer;
	public boolean loading;
	private boolean hidden;
	public int delay;
	public boolean running;
	/**
	 * The static block copies currentScene into previousScene while both still hold the default 0,
	 * so they start out equal.
	 */
	public static int currentScene;
	public static int previousScene;
	public static int sceneTimer;
	/**
	 * Four rows of three entries that between them hold each value from 1 to 12 exactly once; row
	 * 0 is {6, 4, 12}.
	 */
	public static int[][] tileLayout;
	public static int level;
	public static int chapter;
	public static boolean gameOver;
	public static int stepSize;
	/**
	 * Fixed at four and three slots in the static block; code indexing them must stay within 0..3
	 * and 0..2.
	 */
	public static int[] playerStats;
	public static int[] diceValues;
	private byte direction;
	public String message;
	public static Actor hero;
	private byte facing;
	public boolean moving;
	public int moveCount;
	private byte animFrame;
	private Actor targetActor;
	private int targetIndex;
	private ObjectList actorList;
	public int selectIndex;
	public boolean menuOpen;
	public boolean dialogOpen;
	public int choice;
	private Image loadingImage0;
	private Image loadingImage1;
	public GameApp app;
	private byte loadStep;
	private int loadProgress;
	/**
	 * Tile cell size is 16 by 16 pixels; the buffer dimensions below are computed from it.
	 */
	private static int[] tileIndices;
	private static int tileWidth;
	private static int tileHeight;
	public static int cameraX;
	public static int cameraY;
	private static int mapColumns;
	private static int mapRows;
	private static int viewColumns;
	private static int viewRows;
	private static int scrollOffsetX;
	private static int scrollOffsetY;
	/**
	 * The image is public for other classes to read, while the Graphics that draws into it stays
	 * private to this class.
	 */
	public static Image bufferImage;
	private static Graphics bufferGraphics;
	private static int bufferWidth;
	private static int bufferHeight;
	private short[][] mapData;
	public Image[] tileImages;
	private int mapPixelWidth;
	private int mapPixelHeight;
	private static int panelWidth;
	private int bufferCol;
	private int bufferRow;
	private int mapId;
	private Actor talkTarget;
	private boolean talking;
	private byte talkStep;
	private byte talkPage;
	private boolean talkDone;
	/**
	 * Three save slots whose entries hold null until assigned; slotIndex starts at slot 0.
	 */
	public static String[] saveSlots;
	public static int slotIndex;
	public int textOffset;
	private int textX;
	private int textY;
	private int textLines;
	private static Image dutyIcon;
	private static String[] dutyTexts;
	private int dutyIndex;
	private int textSpeed;
	private String talkText;
	private ObjectList talkQueue;
	public boolean showTalk;
	private int textColor;
	private int textWidth;
	private int textHeight;
	private int lineCount;
	private boolean textFinished;
	private int speakerIndex;
	private static String[] speakerTexts;
	private Actor speaker;
	private String speakerName;
	private String[] characterNames;
	private static Image frameImage;
	private static Image talkImage;
	private ObjectList eventList;
	private int eventIndex;
	private byte shakeStep;
	private byte shakeIndex;
	private byte shakeTimes;
	private short shakeOffset;
	private byte effectType;
	private byte effectStep;
	public boolean effectActive;
	private static int fadeLevel;
	private static String[] hintTexts;
	private ObjectList itemList;
	private ObjectList taskList;
	private byte taskCount;
	private int[] taskIds;
	private int[] taskStates;
	private boolean taskChanged;
	private int taskScroll;
	private int taskPanelWidth;
	private int taskCursor;
	private int taskTop;
	private boolean mapVisible;
	private int mapCursor;
	private String[] placeNames;
	public int itemCursor;
	public ObjectList bagItems;
	public int skillCursor;
	public ObjectList skills;
	private int bagTop;
	private int bagCount;
	private int skillTop;
	private int skillCount;
	private ObjectList questItems;
	public static int money;
	private static int moneyShown;
	private static ObjectList pendingActors;
	/**
	 * Created once in the static block and shared by every instance, so entries added through one
	 * instance are visible to all.
	 */
	private static Hashtable imageCache;
	private static ObjectList scriptList;
	public static String scriptName;
	private static ObjectList commandList;
	private static int commandIndex;
	private static int commandDelay;
	public static String currentCommand;
	private int popupTimer;
	private boolean popupShown;
	private boolean popupClosed;
	public ObjectList popups;
	private String popupText;
	private int popupIndex;
	private ObjectList smileyList;
	private int smileyTimer;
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
	public Player player;
	static int volume;
	private Control[] controls;
	VolumeControl volumeControl;
	public static int soundIndex;
	public static int musicIndex;
	/**
	 * Five default scores in descending order, 5000 down to 1000, paired by index with five
	 * default names; nameChars holds three letters, the same length as each default name.
	 */
	private static int[] highScores;
	private static String[] highScoreNames;
	private static char[] nameChars;
	private int nameCursor;
	private int scoreIndex;
	private boolean recordSaved;
	public int menuIndex;
	private int menuTop;
	private int menuItemHeight;
	private String menuTitle;
	/**
	 * resourceNames and resources are parallel: resources is sized from the name array's length,
	 * so slot i belongs to file name i, and resourcesLoaded starts false because nothing assigns
	 * it here.
	 */
	private static String[] resourceNames;
	private static Object[] resources;
	private static boolean resourcesLoaded;
	public int menuSpeed;
	private int menuOffset;
	private int menuScroll;
	private int menuAlpha;
	private static int sysMenuX;
	private static int sysMenuY;
	private static int sysMenuSlide;
	private static String[] mainMenuLabels;
	private static int subMenuX;
	private static String[] systemMenuLabels;
	public int systemCursor;
	public static byte playerCount;
	public static byte aiCount;
	/**
	 * handTiles and handFlags both have 40 entries and are indexed together, so position i in one
	 * matches position i in the other.
	 */
	public static int[] handTiles;
	public static int[] handFlags;
	public int handCursor;
	public static byte roundState;
	public static byte roundIndex;
	public static byte dealCount;
	public int dealTimer;
	public static int scoreWin;
	public static int scoreLose;
	public static int winStreak;
	public static int loseStreak;
	public String[] itemNames;
	/**
	 * Sixteen entries, against nineteen in itemNames; indexes 4 to 7 are empty strings, so a
	 * lookup by item index past 15 would fall outside this array.
	 */
	public static String[] itemDescriptions;
	public boolean itemMenuOpen;
	private boolean confirmOpen;
	private int confirmCursor;
	private int confirmX;
	private int confirmY;
	private boolean skillActive;
	public static byte skillIndex;
	public static byte skillTarget;
	/**
	 * Eight entries each, matching the eight entries of skillNames, so one index addresses a
	 * skill's name, level and use count.
	 */
	public static int[] skillLevels;
	public static int[] skillUses;
	public String[] skillNames;
	public int skillMenuCursor;
	private int skillTimer;
	private static boolean vibrationOn;
	private static boolean tipsOn;
	private static int optionCursor;
	private int helpPage;
	private boolean firstRun;
	public int helpLines;
	private Image[] popImages;
	private int popX;
	private int popY;
	private int popFrame;
	private int popTimer;
	public static boolean miniGameActive;
	public static boolean miniGameWon;
	public static boolean miniGameOver;
	public static int miniGameType;
	private static int betAmount;
	private static int betResult;
	private static int raceLength;
	private static int raceTimer;
	private static short[] raceData;
	private static int raceFrame;
	public boolean racing;
	public int snailPosition;
	public int snailSpeed;
	public boolean guessBig;
	public boolean guessMade;
	public boolean diceRolling;
	public boolean diceShown;
	public int diceTotal;
	public int diceTimer;
	public int rollCount;
	/**
	 * snailIds holds 1 through 10 and snailOffsets ten values; the constructor gives both ten
	 * entries so they can be read with the same index.
	 */
	public int[] snailIds;
	public int countdown;
	public int countdownTimer;
	public int winnerIndex;
	public int betIndex;
	public boolean betPlaced;
	public int raceX;
	public int raceY;
	public int finishX;
	public int trackWidth;
	public int trackHeight;
	public int laneHeight;
	public boolean raceFinished;
	public int[] snailX;
	public int[] snailY;
	public int[] snailFrames;
	public int[] snailSpeeds;
	public int[] snailRanks;
	public int rankCount;
	public int[] snailOffsets;
	public int titleX;
	public int titleY;
	public int titleFrame;
	public int titleTimer;
	public int logoX;
	public int logoY;
	public int cloudX;
	public int cloudX2;
	public int lanternFrame;
	public int lanternTimer;
	public int lightFrame;
	public int lightTimer;
	public int roofX;
	public int roofY;
	public int firecrackerFrame;
	public int firecrackerTimer;
	public int cardX;
	public int cardY;
	public int cardFrame;
	public static Image titleImage;
	public static Image gameMenuImage;
	public static Image lanternImage;
	public static Image lanternImage2;
	public static Image roofImage;
	public static Image roofImage2;
	public static Image cloudImage;
	public static Image cloudImage2;
	public static Image firecrackerImage;
	public static Image cardImage;
	public static Image lightImage;
	public static Image directorImage;
	public static Image signImage;
	public static Image busImage;
	public static Image arrowImage0;
	public static Image arrowImage1;
	private static Image glowImage;
	public static Image glowImage2;
	public static String[] miniGameNames;
	public static boolean miniGameMenu;
	public static boolean miniGameSelected;
	public static int miniGameCursor;
	public static int miniGameTimer;
	public static int miniGameStep;
	public static int miniGameScore;
	public static int coinsWon;
	public static int coinsLost;
	public static int playTimes;
	public static int winTimes;
	public static boolean showResult;
	public static int resultTimer;
	public static int resultX;
	public static int resultY;
	public static int resultType;
	public static int resultValue;
	public boolean drawBackground;
	public boolean drawOverlay;
	public int overlayX;
	public int overlayY;
	public int overlayWidth;
	public int overlayHeight;
	public int overlayColor;
	public int overlayTimer;
	public boolean flagIntro;
	public boolean flagShop;
	public boolean flagInn;
	public boolean flagMahjong;
	public boolean flagMansion;
	public boolean flagFestival;
	public boolean flagEnding;
	public static int endingIndex;
	public static Image[] medalImages;
	private static Image goldImage;
	private static Image silverImage;
	private int countIndex;
	private String infoLine1;
	private String infoLine2;
	private int infoX;
	private int infoY;

	static {
		byte[] bs = {50, 56, 52, 54, 53, 49, 51, 48};
		keyMap = new int[]{1, 1, 2, 2, 3, 4, 3, 4, 55, 57};
		bgColors = new int[]{0, 3729472, 0, 1464650};
		font = Font.getFont(0, 0, 8);
		CHAR_WIDTH = font.stringWidth("\u4e2d");
		FONT_HEIGHT = font.getHeight();
		previousScene = currentScene;
		tileLayout = new int[][]{{6, 4, 12}, {11, 7, 10}, {3, 9, 1}, {2, 5, 8}};
		stepSize = 1;
		playerStats = new int[4];
		diceValues = new int[3];
		new StringBuffer();
		tileWidth = 16;
		tileHeight = 16;
		// off-screen buffer size in pixels
		bufferWidth = 16 * tileWidth;
		// With 16-pixel tiles the buffer is 16 * 16 = 256 pixels wide and 21 * 16 = 336 pixels
		// tall; tileWidth and tileHeight must be assigned before these two lines, or both products
		// would be 0.
		bufferHeight = 21 * tileHeight;
		panelWidth = 120;
		saveSlots = new String[3];
		slotIndex = 0;
		// These loads run during class initialization, before the first constructor, so the images
		// are in place for every instance.
		dutyIcon = loadImage("dutyicon.png");
		frameImage = loadImage("kuang.png");
		talkImage = loadImage("talk.png");
		loadImage("dutyicon.png");
		pendingActors = new ObjectList();
		imageCache = new Hashtable<>();
		scriptList = new ObjectList();
		commandList = new ObjectList();
		randomBase = 16777216L;
		// Five fixed seeds, the first being randomBase; unlike random, they give the same values
		// on every run.
		randomSeeds = new long[]{randomBase, 45605201L, 123967790L, 336979391L, 916004956L};
		random = new Random(System.currentTimeMillis());
		soundIndex = 0;
		musicIndex = 0;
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
		// The two counts are bytes set to 4 and 3 here; any code that assigns them must keep
		// values inside byte range.
		playerCount = 4;
		aiCount = 3;
		handTiles = new int[40];
		handFlags = new int[40];
		roundIndex = 0;
		dealCount = 11;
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
		skillTarget = 0;
		skillLevels = new int[8];
		skillUses = new int[8];
		betAmount = 50;
		betResult = 0;
		// Mini-game defaults: a bet of 50, a result of 0, and a length of 360; raceData is
		// explicitly left null until built.
		raceLength = 360;
		raceData = null;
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
		String[] ss = {"\u4e0a", "\u4e0b", "\u5de6", "\u53f3", "\u653b\u51fb", "\u5de6\u8df3", "\u53f3\u8df3",
				"\u6280\u80fd", "\u9ed8\u8ba4"};
		message = null;
		actorList = new ObjectList();
		new ObjectList();
		// Starts at -1 rather than 0, a value no array index can take.
		choice = -1;
		// Unlike the static images, these two are loaded again for every instance that is built.
		loadingImage0 = loadImage("loading0.png");
		loadingImage1 = loadImage("loading1.png");
		textOffset = 0;
		// Text defaults: speed 2, width 240, and textOffset 0, so text output starts at its
		// beginning.
		textSpeed = 2;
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
		eventList = new ObjectList();
		eventIndex = 0;
		byte[] bs = {-4, 4, -2, 2, -1, 1};
		// shakeIndex starts at -1 while shakeTimes and shakeOffset start at 0.
		shakeIndex = -1;
		shakeTimes = 0;
		shakeOffset = 0;
		effectType = 0;
		taskList = new ObjectList();
		taskCount = 0;
		// Room for three tasks in parallel arrays: taskIds[i] and taskStates[i] describe the same
		// task, and taskCount starts at 0.
		taskIds = new int[3];
		taskStates = new int[3];
		taskPanelWidth = 120;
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
		bagItems = new ObjectList();
		skills = new ObjectList();
		questItems = new ObjectList();
		popupIndex = 0;
		smileyList = new ObjectList();
		recordSaved = false;
		menuIndex = 0;
		// A menu row is 40 pixels tall and menuSpeed is 15; menuScroll and menuAlpha both begin at
		// 0.
		menuItemHeight = 40;
		menuTitle = null;
		menuSpeed = 15;
		menuScroll = 0;
		menuAlpha = 0;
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
		// Eight names, one for each slot of skillLevels and skillUses.
		skillNames = new String[]{"\u6e05\u4e4b\u4e00\u8272", "\u4e09\u5143\u5f00\u6cf0", "\u56db\u559c\u4e34\u95e8",
				"\u591a\u78b0\u591a\u798f", "\u8ff7\u9b42\u5e7b\u89c6", "\u6df7\u795e\u4e71\u9b54",
				"\u5929\u773c\u900f\u89c6", "\u96c0\u738b\u9738\u9053"};
		firstRun = true;
		snailIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		snailOffsets = new int[]{43, 40, 37, 43, 52, 53, 56, 58, 53, 52};
		// By default the background is drawn and the overlay is not.
		drawBackground = true;
		drawOverlay = false;
	}

	/**
	 * Painting hook that each subclass must provide, given the Graphics to draw with.
	 */
	public abstract void drawFrame(Graphics g);

	/**
	 * Input hook that each subclass must provide; it receives an int code.
	 */
	public abstract void handleInput(int code);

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
			System.out.println(new StringBuffer().append("create").append(filename)
					.append("error!").toString());
			return null;
		}
	}

	/**
	 * Final so subclasses cannot change which counters are reset; it sets the three counters to 0
	 * and leaves frameCount alone.
	 */
	public final void resetTimers() {
		subTimer = 0;
		delay = 0;
		timer = 0;
	}
}
