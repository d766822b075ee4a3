import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Most state here is static, so it belongs to the loaded class rather than to one canvas, and a
 * new GameCanvas starts with whatever values an earlier one left.
 */
public final class GameCanvas extends Canvas
{
	public static int currentLevel;
	private static Image backgroundImage;
	public static boolean gamePaused;
	public static boolean ready;
	private String[] labels;
	private String helpText = "游戏中，按1键查看上家、对家、下家吃碰杠的牌，按3键，查看打出的牌。按#键，打开技能界面。";
	public static boolean inTransition;
	private Sprite idleSprite;
	private Sprite playerRight;
	private Sprite playerAcross;
	private Sprite firstMenu;
	private Sprite slotFourSprite;
	private Sprite discardPile;
	private Sprite actionMenu;
	private Sprite bottomBarMenu;
	private Sprite sideMenu;
	private Sprite meldArea;
	private Sprite drawButton;
	private Sprite bottomPanel;
	private Sprite confirmButton;
	private Tile selectedButton=null;
	private int animFrame=1;
	private int animStep=1;
	public boolean keyHeld2=false;
	public static int mailSendResult;
	public static int cursorIndex=0;
	public static int cursorRow=0;
	private static Image[] cardImages;
	/**
	 * A fixed 10 slots, filled with nulls until assigned.
	 */
	public static String[] messages=new String[10];
	public static String[] popupLabels;
	public static int gameSpeed=1;
	public static boolean matchFinished;
	public static boolean canDraw;
    public static boolean canDiscard;
    public static boolean canWin;
    public static boolean canPong;
    public static boolean canKong;
    public static boolean canChow;
	public int score=0;
	public static int totalScore=0;
	private int animFrame2=1;
	public int animStep2=0;
	public int turnCount=1;
	public int dealerIndex=0;
	public int discardCount=0;
	public int bidAmount=0;
	public int drawCount=0;
	public int cursorX=0;
	public int cursorY=0;
	public int betChips=0;
	public int height=0;
	public int doubleFlag=0;
	public int menuFlag=0;
	public int delayTicks=0;
	public int timerTicks=0;
	public int insuranceBet=0;
	public int bet=0;
	public int handCount=0;
	public int dealerValue=0;
	public int busted=0;
	public int drawnTiles=0;
	public int skillCount=0;
	public int frameDelay=10;
	public boolean animating=true;
	public boolean touchEnabled=false;
	private int lastKeyCode=0;
	private boolean keyHeld=false;
	/**
	 * These defaults apply until other values are assigned.
	 */
	public int screenWidth=240;
	public int screenHeight=320;
	public Font font;
	private Mi gameModel;
	private AudioController audioController;
	public int menuPhase;
	private Vector animations;
	public Tile currentNode;
	private int currentPlayer;
	public int frameOverride;
	public boolean menuOpen;
	public static Tile battleState;
	public static Tile lastNode;
	public int holdFrames;
	private int lastTouchIndex;
	public int focusIndex=-1;
	public boolean confirmed;
	/**
	 * Only the fifth flag starts true.
	 */
	public boolean[] actionFlags={false,false,false,false,true};
	public int firstTab;
	public Tile[][] cardGrid;
	public int gridCount;
	public int gridHeight;
	public Vector cardStack;
	public boolean allFound;
	private GameState gameState;
	private static Image chipImage;
	private static Image arrowImage;
	private static Image buttonImage;
	private static Image jumpImage;
	private static Image pcImage;
	private static Image highlightImage;
	private static Image buttonBarImage;
	private static Image backgroundImage2;
	private static Image[] hudIcons;
	private static Image indexImage;
	private static Image dealImage;
	private static Image dialogImage;
	private static Image cardImage;
	private static Image[] cardBackgrounds;
	private static Image cardSprite;
	private static Image[] emojiImages;
	private static Image[] effectImages;
	private static Image[] chiCardImages;
	private static Image numberImage;
	private static Image backgroundImage3;
	private static Image borderImage;
	public static Image[] characterIcons;
	private static Image[] actionImages;
	private static Image[] arrowImages;
	private static Image bengdaiImage;
	private static Image gridImage;
	private static Image openImage;
	private static Image drawImage;
	private static Image[] buttonImages;
	private static Image arrowTipImage;
	private static boolean helpShown;
	private static boolean menuOpened;
	private static boolean isNetworkGame;
	private static boolean isAutoPlay;
	private static boolean isTimeout;
	private static boolean isRoundEnd;
	private static boolean isSkillActive;
	private static boolean isDealt;
	private static boolean isSelectingTile;
	private static boolean isChiAllowed;
	private static boolean isGameStart;
	private static boolean isTutorial;
	private static boolean isCardLocked;
	private static boolean isRewardShown;
	private static boolean isRankingShown;
	private short leftFlags=0;
	private short centerFlags=0;
	private short rightFlags=0;
	public static int centerSlot;
	public static int coinAmount;
	public static int handCardC=0;
	public static boolean fastMode;
	/**
	 * Three entries, so pauseMenuIndex must stay within 0..2 when it indexes this array.
	 */
	private static String[] pauseMenuItems={"返回游戏","游戏帮助","休息一下"};
	public static int pauseMenuIndex;
	/**
	 * Two entries, so shopIndex must stay within 0..1 when it indexes this array.
	 */
	private static String[] shopItems={"购买金钱","购买符纸"};
	public static int shopIndex;
	public static int rewardCount;
	public static boolean isHelpPage;
	public static int currentPage;
	/**
	 * Each of these per-slot arrays has 8 entries, so slot indexes run 0..7.
	 */
	public static int[] playerScores=new int[8];
	public static int[] chipCounts=new int[8];
	public static boolean[] keyPressed=new boolean[8];
	public static boolean[] missingPaperFlags=new boolean[8];
	public static boolean[] playerOut=new boolean[8];
	public String[] firstHintLines;
	private String[] secondHintLines;
	private String[] skillDescriptions;
	private String[] characterNames;
	public static int currentTurn;
	public static boolean isMyTurn;
	/**
	 * Eight names against the nine entries of skillEffectNames and skillTexts. Index 8 exists only
	 * in those two arrays.
	 */
	private static String[] talismanNames={"一色符","三元符","四喜符","多碰符","迷魂符","混神符","透视符","霸道符"};
	private static String[] skillEffectNames={"清之一色","三元开泰","四喜临门","多碰多福","迷魂幻视","混神乱魔","天眼透视","雀王霸道","喜神来听"};
	public String[] matchResults;
    /**
     * Nine entries, the same count as skillEffectNames.
     */
    private static String[] skillTexts={
    		"一开局便可以拥有同种花色的牌面，需配合一色符使用",
    		"一开局便可以将中发白三种牌收入麾下，需配合三元符使用",
    		"一开局便可以将东西南风四种牌收入麾下，需配合四喜符使用",
    		"一开局便可以拿到一副成对出现的牌面，需配合碰碰符使用",
    		"可以使对手失神而乱打出牌",
    		"将每个人的牌全部打乱重新组合，配合混乱符使用",
    		"想看谁的牌，就看谁的牌，配合透视符使用",
    		"此技能一使用，立即胡牌，莫敢不服，配合归一符使用",
    		"可以让自己迅速听到那张自己能胡的牌，配合喜神符使用"
    };
	public static String controlsHelp="操作说明：左软键：菜单右软键：返回方向键上/2键：向上移动方向键左/4键：：向左移动方向键右/6键：向右移动：向右移动方向键下/8键：向下移动中键/数字键5：打牌/确定1（默认）：查看其他三家吃碰的牌3（默认）：查看牌桌上打过的牌#（默认）：使用技能界面。\n吃碰胡界面：\n根据界面的提示按相应的按键\n数字5键：跳过\n\n比赛规则：\n比赛为淘汰制\n每轮8局\n每轮淘汰一位选手\n金钱最低者将被淘汰\n如钱数为零也将被淘汰\n若获胜，进入下一轮，\n钱数初始化。\n";
	private static int loadProgress;
	private static int tipIndex;
	private static boolean tipsInitialized;
	private static String[] battleTips={
		"在战斗中按下“#”号键可以使用摸牌技能。",
		"开牌技能需要在开局前使用。",
		"游戏中的宝箱里面会有很不错的奖品。",
		"越高级的地方赌注也就越大。",
		"金钱不足，高级场所不允许您继续战斗",
		"金钱不足，最好去低级的场所赚足本钱",
		"技能为灰色时代表您还没有学会此项技能",
		"使用任何技能都需要有对应的符文",
		"杂货店可以购买到技能符文",
		"任务提示会给您明确的指引",
		"要战胜全部明星才能成为雀圣",
		"想要见到更多明星，只有获得更多胜利"
	};
	public static boolean isBonusTip=false;
	/**
	 * A permutation of 1..12, with each number appearing exactly once.
	 */
	public static int[] defaultTriplet={7,3,10,9,4,2,1,6,11,12,8,5};
	public static int appearId=2;
	public static int phase=0;
	public static boolean isTournament;
	public static boolean isExtraRound;
	public static boolean isBonus;
	public static boolean flagX;
	/**
	 * Thirteen names, the same count as the role entries in imageFileNames.
	 */
	private static String[] opponentNames=new String[]{
			"涵哥",
			"谭尊",
			"汪涵予",
			"张志颖",
			"黄杰伦",
			"周建国",
			"江学友",
			"曾志玲",
			"薛维维",
			"王欣如",
			"邱亦可",
			"陶静雯",
			"楚宝儿"
	};
	private static boolean[][] seatFlags=new boolean[3][4];
    private static String[] lossQuotes=new String[]{
	"不要迷恋我!",
	"给我阳光我就灿烂",
	"今天手风就是顺！",
	"感谢CCTV、MTV！",
	"哼哼哈嘿！",
	"怎是一个美字了得",
	"命里有时终须有。",
	"钱是我开心的源泉",
	"红烧翅膀我喜欢吃",
	"我宅心仁厚，哈嘿!",
	"我随风而来。",
	"不要怪我太贪财！",
	"一将功成万古枯！",
	"一派青山千古秀！",
	"知己知彼百战不败！",
	"赢钱不要手软！"
	};
	/**
	 * Entries 0-3 appear again as entries 4-7.
	 */
	private static String[] winQuotes=new String[]{
	"喂！做人要厚道！",
	"你妈喊你回家吃饭！",
	"当我HelloKitty?",
	"我顶你个肺啊！",
	"喂！做人要厚道！",
	"你妈喊你回家吃饭！",
	"当我HelloKitty?",
	"我顶你个肺啊！",
	"我半夜爬你家窗户",
	"功夫再高也怕菜刀！",
	"看你嚣张到几时？",
	"我左青龙右白虎！",
	"快回火星吧!",
	"你真没有内涵啊！",
	"让您输得内牛满面",
	"我真鄙视你！",
	"你是不是出老千？"
	};
	private static String[] drawQuotes=new String[]{
	"我打的是寂寞",
	"我晕！",
	"喝凉水都塞牙。",
	"摇到奈何桥",
	"不和你一般见识！",
	"要多拜财神！",
	"说多了都是泪！",
	"我是一个好人。",
	"命里无时莫强求。",
	"低调，低调懂吗？",
	"小心驶得万年船。",
	"咱们出去放炮吧。",
	"需要吗？不需要吗？",
	"谈钱伤感情。",
	"我对你有信心。",
	"小不忍则乱大谋。",
	"干一行，爱一行。",
	"迟早要还的！"
	};
	private static String[] rumorQuotes=new String[]{
		"悲剧啊！",
	    "哇！我手抽筋了！",
        "好雷人哦！",
        "一失足成千古恨",
        "快看！灰机！",
        "没道理啊！",
        "I服了U！",
        "有点专业精神",
        "你以为我赢不了",
        "瞧这牌摸的！",
        "给我点个炮吧！",
        "三圈过后又三圈！",
        "注意你的素质！",
        "你挡我财路了！",
        "你能把我怎么样？",
        "人在江湖飘啊！",
        "运气到我这了！"
	};
	public int[] handScores=new int[4];
	private static int goldAmount;
	private static int releaseTime;
	public static int pendingGold;
	public static int pendingWinGold;
	public static int doubleWinGold;
	public static int gainedSilver;
	private static int baseBet=0;
	private static int menuLevel=1;
	private static int cellSize=1;
	public static boolean introShown;
	private static int bgIndex;
	/**
	 * All four position tables have 13 rows of two values, so any row index must stay within
	 * 0..12. Here the first value falls from 62 to 0 while the second rises from 180 to 242.
	 */
	private static int[][] leftPositions={{62,180},{57,183},{54,188},{50,192},{45,196},{40,201},{35,206},{29,212},{24,217},{19,222},{13,228},{6,235},{0,242}};
	/**
	 * Mirrors leftPositions: the first value rises from 171 to 224 over the same 13 rows.
	 */
	private static int[][] rightPositions={{171,180},{174,183},{177,188},{181,192},{185,196},{189,201},{193,206},{198,212},{202,217},{207,222},{212,228},{218,235},{224,242}};
	private static int[][] leftPileCoords={{57,183},{53,187},{49,191},{45,196},{41,200},{37,204},{32,211},{27,216},{22,221},{16,228},{11,235},{6,241},{1,248}};
	private static int[][] bottomPositions={{173,183},{176,187},{179,191},{182,196},{186,200},{189,204},{194,211},{198,216},{202,221},{206,228},{210,235},{214,241},{219,248}};
	/**
	 * Role n keeps its .png at index 2n and its .ani at 2n+1 for n from 0 to 12. The single
	 * "biaoqing.png" ends the list at index 26, so new roles belong before it.
	 */
	private static String[] imageFileNames={"Role_0.png","Role_0.ani","Role_1.png","Role_1.ani","Role_2.png","Role_2.ani","Role_3.png","Role_3.ani","Role_4.png","Role_4.ani","Role_5.png","Role_5.ani","Role_6.png","Role_6.ani","Role_7.png","Role_7.ani","Role_8.png","Role_8.ani","Role_9.png","Role_9.ani","Role_10.png","Role_10.ani","Role_11.png","Role_11.ani","Role_12.png","Role_12.ani","biaoqing.png"};
	private static boolean hudHidden=false;
	private String skinName;
	/**
	 * These are the MIDP key codes Canvas.KEY_NUM1, KEY_NUM3, KEY_NUM7, KEY_NUM9, KEY_STAR and
	 * KEY_POUND, in that order.
	 */
	private static int[] keyCodes={49,51,55,57,42,35};//按键'1'、'3'、'7'、'9'、'*'、'#'的键码
	public boolean isLoading;
	/**
	 * Seeding from the clock gives each run a different sequence. The one static instance is
	 * shared by every canvas.
	 */
	private static Random random=new Random(System.currentTimeMillis()); //随机数
	int lastTileIndex;
	/**
	 * One slot per entry of imageFileNames. This must stay declared after imageFileNames: static
	 * initializers run in source order, and reading the array before it is set would throw
	 * NullPointerException while the class loads.
	 */
	private static Object[] cache=new Object[imageFileNames.length];
	private int fadeAlpha;
	private int fadeStep;
	private int bounceOffset=0;
	private int frameIndex=0;
	private int blinkTimer;
	private int animationTick;
	int pendingTiles;
	private int bgOffset1;
	private int bgOffset2;
	private int bgOffset3;
	public static boolean canScrollUp;
	public static boolean canScrollDown;
	int helpScrollOffset;
	private int item1Timer;
	private int bubbleTimer;
	private boolean bubbleTextPicked;
	private int animOffset;
}
