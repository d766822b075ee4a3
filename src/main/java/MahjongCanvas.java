/*
 * Draws and drives the mahjong table. paint first updates the three opponents' moods and then
 * draws the one screen chosen by tableScreen, while keyPressed records keys in latch fields that
 * InputHandler hands to GameLoop once a frame, and screenKey moves between the pause, help, skill,
 * statistics, shop and purchase screens itself. GameLoop reaches back in through startHand,
 * startLocalTurn, setKongChoices, setChowChoices, enableAction, showDiscard, showClaim, paintOnce
 * and showScoreScreen, which set the menu and tile fields that drawMenu and drawPiles read. A
 * visit runs loading (10), round intro (120), dice (44), the opening-skill question (54), the deal
 * animation and play (1), then the score screen (2), and hideNotify can save any unblocked screen
 * and show the pause screen (110). init loads the table images and finishRound drops them, but the
 * role sprites' images and animation tables stay in a static cache.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The mahjong table screen. GameCanvas (the world screen) creates it, hands it the room through
 * init, and shows it while GameThread repaints it; finishRound hands the results back and shows the
 * world screen again.
 *
 * Most state here is static, so it belongs to the loaded class rather than to one canvas, and a
 * new MahjongCanvas starts with whatever values an earlier one left.
 *
 * The role sprites are layered frame animations. Their images and animation tables are loaded on
 * demand from /images/Role/ into the shared cache.
 *
 * drawPiles, drawRightSeat and drawOppositeSeat paint the four seats' tiles, and drawMenu the
 * action menu. tableScreen picks the layout (1, 2 or 37), and in tableScreen 2 only the seat whose
 * number matches GameMidlet.currentDealer (1 to 4) is laid out in the rows at y 185 and 215.
 */
public final class MahjongCanvas extends Canvas
{
	/**
	 * Copied from GameConfig.volumeLevel by the constructor; finishRound writes it back to
	 * GameConfig.volumeLevel and to the world screen's volume control when sound is on.
	 */
	public static int soundVolume;
	/**
	 * The picture behind the round intro and the pause screen (110); it is loaded once while null
	 * and, unlike the other table images, finishRound does not drop it.
	 */
	private static Image backgroundImage;
	public static boolean gamePaused;
	public static boolean ready;
	/**
	 * Lines of helpText, wrapped again by paintRoundIntro on every paint.
	 */
	private String[] helpTextLines;
	/**
	 * The hint shown on the round intro (120), wrapped to screenWidth - 20.
	 */
	private String helpText = "游戏中，按1键查看上家、对家、下家吃碰杠的牌，按3键，查看打出的牌。按#键，打开技能界面。";
	/**
	 * While true, paint puts every seat back to its neutral mood on each frame and sets
	 * lastTileIndex to 60, so no random mood, bubble or forced sigh can start.
	 */
	public static boolean inTransition;
	/**
	 * One sprite per character id 0 to 12, made by initSprite; paintSlots draws only the ones
	 * named by centerOpponent, leftOpponent and rightOpponent, and a field stays null on this
	 * canvas until initSprite has run for its id.
	 */
	private Sprite role0Sprite;
	private Sprite role1Sprite;
	private Sprite role2Sprite;
	private Sprite role3Sprite;
	private Sprite role4Sprite;
	private Sprite role5Sprite;
	private Sprite role6Sprite;
	private Sprite role7Sprite;
	private Sprite role8Sprite;
	private Sprite role9Sprite;
	private Sprite role10Sprite;
	private Sprite role11Sprite;
	private Sprite role12Sprite;
	private Tile selectedButton=null;
	/**
	 * Rows of resultFrames for the two dice faces, rolled as 2 to 6 while animationStep is 11 and
	 * kept for steps 12 and 13.
	 */
	private int firstDieFace=1;
	private int secondDieFace=1;
	/**
	 * Set when keyPressed gets past its guards, and cleared by reset on each InputHandler.read.
	 */
	public boolean anyKeyPressed=false;
	/**
	 * State of the money purchase offered from the statistics screen (57): 0 shows the offer, 1
	 * the message was sent, 2 it failed; screenKey sets it from what buy returns. secondSendResult
	 * and thirdSendResult do the same for the shop's money page (62) and talisman page (64).
	 */
	public static int mailSendResult;
	public static int secondSendResult=0;
	public static int thirdSendResult=0;
	/**
	 * Three banner strips that paintScrollingPage slides left across the top of the purchase
	 * pages; loadImages loads them again on every call.
	 */
	private static Image[] cardImages;
	public static String[] messages=new String[10];
	/**
	 * The wrapped name of what a purchase page offers, set by purchasePage and drawn by
	 * paintScrollingPage.
	 */
	public static String[] popupLabels;
	public static int gameSpeed=1;
	public static boolean matchFinished;
	public static boolean canDraw;
    public static boolean canDiscard;
    /**
     * Set by GameLoop.win; the score screen adds 自摸 only when this holds and the winning seat's
     * own self-drawn flag is set as well.
     */
    public static boolean wonOnOwnDraw;
    /**
     * Set by GameLoop.deal and cleared by the first showDiscard; if still set when the score
     * screen draws, 天胡 (32 points) is added and 人胡 is not shown.
     */
    public static boolean heavenlyHand;
    /**
     * firstDiscard is true only between the first and second discard of a hand; GameLoop.win turns
     * humanHand on for a win on a discard while it holds.
     */
    public static boolean firstDiscard;
    public static boolean humanHand;
	/**
	 * Discards since GameLoop.deal set it to 0; showDiscard counts each one, from any seat.
	 */
	public int discardsMade=0;
	public static int totalScore=0;
	/**
	 * Starts at 1 because drawSymbol type 0 reads cardBackgrounds[tileBackIndex - 1], so it must
	 * never drop below 1.
	 * This selects cardBackgrounds[1] as the tile back image.
	 */
	private int tileBackIndex=1;
	/**
	 * Step counter shared with GameLoop: during the dice (44) GameLoop raises it once a frame and
	 * the paint shows the roll at 3 to 10 and the result at 11 to 13; during the deal
	 * drawAnimation raises it once a paint up to 21 and then resets it.
	 */
	public int animationStep=0;
	public int turnCount=1;
	/**
	 * Key latches: keyPressed sets one to 1, InputHandler.read turns the set ones into a single
	 * key for GameLoop (FIRE first, then the directions, then the soft keys) and reset clears them
	 * all, so a key pressed between two frames is seen once.
	 */
	public int leftSoftPressed=0;
	public int rightSoftPressed=0;
	public int key1Pressed=0;
	public int key2Pressed=0;
	public int key3Pressed=0;
	public int key4Pressed=0;
	public int key6Pressed=0;
	public int key8Pressed=0;
	public int key0Pressed=0;
	public int poundPressed=0;
	/**
	 * Held flags stay 1 from press to release; reset does not clear them, only keyReleased does.
	 */
	public int key2Held=0;
	public int key8Held=0;
	public int leftPressed=0;
	public int rightPressed=0;
	public int upPressed=0;
	public int downPressed=0;
	public int firePressed=0;
	public int upHeld=0;
	public int downHeld=0;
	/**
	 * Starts on the loading screen (10); paint draws by it and screenKey routes keys by it. Values
	 * used here: 1 play, 2 score, 4 discard pool, 44 dice, 50 opponents' melds, 51 and 55 skill
	 * pages, 52 target choice, 53 opponent's hand, 54 opening-skill question, 56 wealth
	 * statistics, 57, 62 and 64 purchases, 58 help, 60 pause menu, 61 shop, 63 talisman list, 100
	 * after finishRound, 110 paused and 120 round intro.
	 */
	public int tableScreen=10;
	/**
	 * Cleared when the deal animation ends; the constructor sets it true again for each new
	 * canvas.
	 */
	public boolean animating=true;
	public boolean touchEnabled=false;
	private int lastKeyCode=0;
	/**
	 * Only startLocalTurn reads it, clearing the board's dirty flag whenever it is set.
	 */
	private boolean boardDirty=false;
	/**
	 * The layouts are fixed pixel positions for this size, and several draws (drawSpriteFrame's
	 * clip reset, the back label of drawOpponentHand) use 240 and 320 directly.
	 */
	public int screenWidth=240;
	public int screenHeight=320;
	/**
	 * Most screens reset it to the small system font before drawing, and wrapText measures with
	 * whatever font it holds at that moment.
	 */
	public Font font;
	/**
	 * The MIDlet, used for the four hands (getHands), the local board, the table's seats and the
	 * purchase properties.
	 */
	private GameMidlet gameModel;
	/**
	 * The local seat's checker handed over by startHand; drawPiles, drawAnimation, drawDiscardPool
	 * and startLocalTurn read its hand, and it is null until the first startHand.
	 */
	private HandChecker localChecker;
	/**
	 * Which menu is open: 0 none (the hand cursor moves), 1 the cross of win, kong, pong and chow,
	 * 2 the chow choice, 3 the kong choice. drawMenu draws by it, GameLoop reads keys by it, and
	 * clearActions returns it to 0.
	 */
	public int menuPhase;
	/**
	 * The fan list of the last showScoreScreen; drawScoreScreen reads only its first entry.
	 */
	private Vector fanResults;
	/**
	 * The raised tile of the local hand that FIRE discards; GameLoop moves it with left and right.
	 */
	public Tile cursorTile;
	/**
	 * The index of the newest tile at this canvas's first local turn; drawMenu shows it only in
	 * text mode 1.
	 */
	private int firstTileIndex;
	/**
	 * The tile face drawn in the menu whenever the kong flag is set: GameLoop sets it to the first
	 * kong candidate, to the highlighted one in the kong choice, or to the discard for a kong on
	 * it.
	 */
	public int menuTileIndex;
	/**
	 * False from startHand until the end of the first startLocalTurn; keyPressed drops every key
	 * on the table screen with no menu open while it is false.
	 */
	public boolean localTurnBegun;
	/**
	 * The tile the discard pop-up and the menu show: the discard from showDiscard, or the tile won
	 * on from GameLoop.beginTurn. paintOnce clears it, so the pop-up lasts until the next draw or
	 * claim.
	 */
	public static Tile activeTile;
	/**
	 * The last discard, kept when paintOnce clears activeTile; the score layouts fall back to it
	 * for the right-edge slot.
	 */
	public static Tile lastDiscard;
	/**
	 * Zero-based seat of the last discarder or claimer, so 0 is the local seat; it picks the
	 * pop-up place, the claim icon place and, plus one, the seat passed to playVoice.
	 */
	public int claimSeat;
	private int lastTouchIndex;
	/**
	 * The claim icon shown over claimSeat on the table screen: an action 0 to 3 from showClaim, -1
	 * for none; showDiscard and the first two view keys clear it.
	 */
	public int claimIcon=-1;
	/**
	 * True once a hand is won (showScoreScreen with entries, or the 雀王霸道 notice); GameLoop.leave
	 * pays out only when it is set, and the paint of screen 2 chooses between the score screens
	 * and the drawn-game picture by it.
	 */
	public boolean handWon;
	/**
	 * Only the fifth flag starts true.
	 * drawMenu reads indices 0 to 3; each true flag overlays the highlighted icon on that side of
	 * the cross.
	 */
	public boolean[] actionFlags={false,false,false,false,true};
	/**
	 * The highlighted choice: the chow row 0 to 2 in phase 2, the kong option in phase 3;
	 * enableAction points it at the action enabled unless the win flag was already set.
	 */
	public int menuChoice;
	/**
	 * Three chow rows, each the two hand tiles that make a chow with the discard, or null where
	 * that chow is not possible; drawMenu greys the null rows and GameLoop's nextChow skips them.
	 */
	public Tile[][] chowOptions;
	public int chowCount;
	public int lastChowRow;
	/**
	 * The local seat's kong candidate tiles from setKongChoices; the kong choice (phase 3) cycles
	 * over them.
	 */
	public Vector kongOptions;
	/**
	 * True when every kong candidate was already offered earlier this hand (knownKongTiles); only
	 * then does setKongChoices leave the menu phase and choice as they were.
	 */
	public boolean allFound;
	/**
	 * Kind and rank of each kong candidate offered this hand, so a candidate counts as new only
	 * once; startHand empties it for each deal.
	 */
	private TileList knownKongTiles;
	/**
	 * Static so they outlive one canvas: loadImages fills most of them only while null, and
	 * finishRound sets them back to null so the next table loads them again.
	 */
	private static Image chowChoicesImage;
	private static Image arrowImage;
	private static Image drawnGameImage;
	private static Image diceImage;
	private static Image pcImage;
	private static Image loadBarImage;
	private static Image tableImage;
	private static Image roomBackground;
	private static Image[] hudIcons;
	private static Image indexImage;
	private static Image dealImage;
	private static Image dialogImage;
	private static Image cardImage;
	private static Image[] cardBackgrounds;
	private static Image cardSprite;
	private static Image[] sideHandImages;
	private static Image[] sideSortImages;
	private static Image[] chiCardImages;
	private static Image statsImage;
	private static Image frameCornerImage;
	private static Image borderImage;
	public static Image[] characterIcons;
	private static Image[] actionImages;
	private static Image[] arrowImages;
	private static Image talismanIcon;
	private static Image descriptionImage;
	private static Image openImage;
	private static Image drawSkillsImage;
	private static Image[] buttonImages;
	private static Image arrowTipImage;
	/**
	 * Mood flags of the three opponents; paint turns them into leftState, centerState and
	 * rightState each frame, and a mood that starts at random also raises its speech bubble.
	 */
	private static boolean leftCalm;
	private static boolean leftBoasting;
	private static boolean leftSighing;
	private static boolean leftAngry;
	private static boolean leftShocked;
	private static boolean centerCalm;
	private static boolean centerBoasting;
	private static boolean centerSighing;
	private static boolean centerAngry;
	private static boolean centerShocked;
	private static boolean rightCalm;
	private static boolean rightBoasting;
	private static boolean rightSighing;
	private static boolean rightAngry;
	private static boolean rightShocked;
	/**
	 * Animation state passed to setState for the seat's sprite: the side seats use 5 (neutral) to
	 * 9 and the center 0 (neutral) to 4, so the same .ani carries separate actions for the center
	 * and the sides.
	 */
	private short leftState=0;
	private short centerState=0;
	private short rightState=0;
	/**
	 * Character ids of the three opponents, 1 to 12 at the table (0 is the local player's icon);
	 * they index characterIcons, opponentNames and the role sprites, and finishRound saves them
	 * with the game.
	 */
	public static int centerOpponent;
	public static int leftOpponent;
	public static int rightOpponent=0;
	/**
	 * True for a table entered with music on; hideNotify saves and clears it, and finishRound
	 * restarts the world's music only when it is set.
	 */
	public static boolean soundEnabled;
	private static String[] pauseMenuItems={"返回游戏","游戏帮助","休息一下"};
	/**
	 * Highlighted pause menu row, 0 to 2, moved by screenKey with wraparound.
	 */
	public static int pauseMenuIndex;
	private static String[] shopItems={"购买金钱","购买符纸"};
	/**
	 * Highlighted shop row, 0 or 1.
	 */
	public static int shopIndex;
	/**
	 * Highlighted talisman row on screen 63, an index into talismanNames and talismanCounts.
	 */
	public static int rewardCount;
	/**
	 * Set by spendSkill for an opening skill; the dice screen shows its two-line notice and clears
	 * it on the notice's 30th paint.
	 */
	public static boolean openingSkillNotice;
	/**
	 * The opponent chosen on screen 52: 0 left, 1 center, 2 right. GameLoop's 迷魂 check compares
	 * the seat with targetOpponent + 2, and paint forces the sigh on that same seat.
	 */
	public static int targetOpponent;
	/**
	 * These five arrays are indexed by skill slot 0 to 7. Page one shows slots 0 to 3 and page two
	 * shows slots 4 to 7, using i + 4 and skillRow + 4. skillInUse flags the
	 * skills in use this hand (set by spendSkill).
	 */
	public static int[] learnedSkills=new int[8];
	public static int[] talismanCounts=new int[8];
	public static boolean[] skillInUse=new boolean[8];
	public static boolean[] missingPaperFlags=new boolean[8];
	public static boolean[] notLearnedFlags=new boolean[8];
	/**
	 * Shared by three screens, the loading tip, the help page and the boast bubble, so each fills
	 * it before drawing; opening help overwrites whatever the last bubble left.
	 */
	public String[] firstHintLines;
	/**
	 * The angry, sigh and shock bubble texts picked by paintDialogBubbles.
	 */
	private String[] angryLines;
	private String[] sighLines;
	private String[] shockLines;
	/**
	 * Highlighted row 0 to 3 on a skill page; page two adds 4 to reach the skill slot.
	 */
	public static int skillRow;
	/**
	 * Set while a table skill's notice shows; keyPressed ignores every key until the notice ends
	 * after 30 paints of the table screen.
	 */
	public static boolean tableSkillNotice;
	/**
	 * Eight names against the nine entries of skillEffectNames and skillTexts. Index 8 exists only
	 * in those two arrays.
	 * This list is indexed by the same skill slots as skillEffectNames, so it must keep 8 entries.
	 */
	private static String[] talismanNames={"一色符","三元符","四喜符","多碰符","迷魂符","混神符","透视符","霸道符"};
	/**
	 * Display names of the skill slots, used on the skill pages and in both notices.
	 */
	private static String[] skillEffectNames={"清之一色","三元开泰","四喜临门","多碰多福","迷魂幻视","混神乱魔","天眼透视","雀王霸道","喜神来听"};
	/**
	 * The selected skill's description lines, wrapped again on every paint of a skill page.
	 */
	public String[] skillTextLines;
    /**
     * Descriptions by skill slot, shown in the box under the skill list.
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
	/**
	 * The help page text, wrapped into firstHintLines when 游戏帮助 is chosen on the pause menu.
	 */
	public static String controlsHelp="操作说明：左软键：菜单右软键：返回方向键上/2键：向上移动方向键左/4键：：向左移动方向键右/6键：向右移动：向右移动方向键下/8键：向下移动中键/数字键5：打牌/确定1（默认）：查看其他三家吃碰的牌3（默认）：查看牌桌上打过的牌#（默认）：使用技能界面。\n吃碰胡界面：\n根据界面的提示按相应的按键\n数字5键：跳过\n\n比赛规则：\n比赛为淘汰制\n每轮8局\n每轮淘汰一位选手\n金钱最低者将被淘汰\n如钱数为零也将被淘汰\n若获胜，进入下一轮，\n钱数初始化。\n";
	/**
	 * Loading progress in percent, raised by 5 on each paint; past 100, on the 21st paint, loading
	 * ends and it goes back to 0.
	 */
	private static int loadingProgress;
	/**
	 * Which battleTips entry the loading screen shows; picked once per load while tipsInitialized
	 * is false.
	 */
	private static int tipIndex;
	private static boolean tipsInitialized;
	/**
	 * Loading-screen tips, one chosen at random per load.
	 */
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
	/**
	 * Set from init's detail argument; it turns on the elimination match: money for every seat,
	 * hand numbers on the intro, and GameLoop.nextHand after each hand.
	 */
	public static boolean eliminationMatch=false;
	/**
	 * Order in which characters take seats in the elimination match: the first three are seated at
	 * its start and challengerIndex marks the last one used, hence 2 at the start.
	 */
	public static int[] challengerOrder={7,3,10,9,4,2,1,6,11,12,8,5};
	public static int challengerIndex=2;
	/**
	 * Hand number within a round, 0 to 7, shown plus one on the round intro.
	 */
	public static int handIndex=0;
	public static boolean isTournament;
	public static boolean isExtraRound;
	/**
	 * When set, the wealth statistics screen is covered by pcImage sliding down 10 px a paint
	 * until bannerOffset stops at screenHeight / 2 + 30.
	 */
	public static boolean isBonus;
	/**
	 * When set, the loading screen ends by leaving the table (finishRound) instead of starting the
	 * round intro, and it is cleared.
	 */
	public static boolean leaveAfterLoading;
	/**
	 * Names by character id, 0 to 12, drawn under the icons on the opponent screens.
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
	/**
	 * [opponent position][mood] bubble flags: paint sets one when a mood starts at random, and
	 * paintDialogBubbles clears them all together after 20 of its calls.
	 */
	private static boolean[][] bubbleVisible=new boolean[3][4];
    /**
     * Quotes for the boast bubble; paintDialogBubbles picks one quote of each kind per bubble
     * cycle.
     */
    private static String[] boastQuotes=new String[]{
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
	private static String[] angryQuotes=new String[]{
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
	private static String[] sighQuotes=new String[]{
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
	private static String[] shockQuotes=new String[]{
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
	/**
	 * Money of the four seats, local seat first; in the elimination match each starts at 500000,
	 * and GameLoop.leave moves the shares between them.
	 */
	public int[] seatMoney=new int[4];
	/**
	 * Thousands and remainder of seatMoney[0], shown as the HUD's two money rows.
	 */
	private static int goldAmount;
	private static int silverAmount;
	/**
	 * The 雀王霸道 win (baseBet × 16 × fanMultiplier × 3), set by its summary outside the elimination
	 * match; GameLoop.leave makes a third of it each loser's share.
	 */
	public static int instantWinTotal;
	/**
	 * Set by drawScoreScreen: three times the stake when the local seat wins, minus one stake when
	 * another seat does; GameLoop.leave turns it into the shares.
	 */
	public static int pendingWinGold;
	/**
	 * The match amounts, set by both score screens during the elimination match: the winner's
	 * triple stake here and one loser's negative stake in matchLossShare.
	 */
	public static int matchWinTotal;
	public static int matchLossShare;
	/**
	 * Stake per fan: init sets it to the bet multiplier times menuLevel, which stays 1 here.
	 * Example: a multiplier of 200 gives 200, and a 9-fan win then costs each loser 1800.
	 */
	private static int baseBet=0;
	private static int menuLevel=1;
	/**
	 * init's fanFactor; both score screens multiply the fan total by it.
	 */
	private static int fanMultiplier=1;
	/**
	 * Set by the dice screen; while set, the table screen (1) shows drawAnimation and keyPressed
	 * ignores its keys. drawAnimation clears it at the end, and GameLoop waits for that before the
	 * dealer's first turn.
	 */
	public static boolean dealShowing;
	/**
	 * Room number of /images/BK<n>.png, read only while roomBackground is null.
	 */
	private static int bgIndex;
    /**
     * Thirteen {x, y} pairs for the left seat, one per tile slot 0..12. Here the first value falls
     * from 62 to 0 while the second rises from 180 to 242.
     */
    private static int[][] leftPositions = { {
            62, 180
    }, {
            57, 183
    }, {
            54, 188
    }, {
            50, 192
    }, {
            45, 196
    }, {
            40, 201
    }, {
            35, 206
    }, {
            29, 212
    }, {
            24, 217
    }, {
            19, 222
    }, {
            13, 228
    }, {
            6, 235
    }, {
            0, 242
    }
    };
    /**
     * The right seat's thirteen slots, drawn mirrored: the same y values as leftPositions while x
     * rises from 171 to 224.
     */
    private static int[][] rightPositions = { {
            171, 180
    }, {
            174, 183
    }, {
            177, 188
    }, {
            181, 192
    }, {
            185, 196
    }, {
            189, 201
    }, {
            193, 206
    }, {
            198, 212
    }, {
            202, 217
    }, {
            207, 222
    }, {
            212, 228
    }, {
            218, 235
    }, {
            224, 242
    }
    };
    /**
     * Left seat's slots for tiles that have left the hand, and for the face-down stacks at the end
     * of the deal.
     */
    private static int[][] leftStackPositions = { {
            57, 183
    }, {
            53, 187
    }, {
            49, 191
    }, {
            45, 196
    }, {
            41, 200
    }, {
            37, 204
    }, {
            32, 211
    }, {
            27, 216
    }, {
            22, 221
    }, {
            16, 228
    }, {
            11, 235
    }, {
            6, 241
    }, {
            1, 248
    }
    };
    /**
     * The same stacks for the right seat, drawn mirrored.
     */
    private static int[][] rightStackPositions = { {
            173, 183
    }, {
            176, 187
    }, {
            179, 191
    }, {
            182, 196
    }, {
            186, 200
    }, {
            189, 204
    }, {
            194, 211
    }, {
            198, 216
    }, {
            202, 221
    }, {
            206, 228
    }, {
            210, 235
    }, {
            214, 241
    }, {
            219, 248
    }
    };
	/**
	 * Resource ids of the role sprites: character k uses Role_k.png at 2k and Role_k.ani at 2k +
	 * 1, and every character shares biaoqing.png at 26.
	 */
	private static String[] imageFileNames={"Role_0.png","Role_0.ani","Role_1.png","Role_1.ani","Role_2.png","Role_2.ani","Role_3.png","Role_3.ani","Role_4.png","Role_4.ani","Role_5.png","Role_5.ani","Role_6.png","Role_6.ani","Role_7.png","Role_7.ani","Role_8.png","Role_8.ani","Role_9.png","Role_9.ani","Role_10.png","Role_10.ani","Role_11.png","Role_11.ani","Role_12.png","Role_12.ani","biaoqing.png"};
	/**
	 * Recomputed on every paint from tableScreen; hideNotify does nothing while it is set.
	 */
	private static boolean pauseBlocked=false;
	/**
	 * The 牌局ID value finishRound wrote last.
	 */
	private String tableResultId;
	/**
	 * GameCanvas.keyMapping picks which of these six codes serves each function: entries 0 to 2
	 * open the meld view, the discard pool and the table skills in keyPressed, entries 3 and 4 the
	 * statistics and the shop in screenKey.
	 */
	private static int[] keyCodes={Canvas.KEY_NUM1,Canvas.KEY_NUM3,Canvas.KEY_NUM7,Canvas.KEY_NUM9,Canvas.KEY_STAR,Canvas.KEY_POUND};//按键'1'、'3'、'7'、'9'、'*'、'#'的键码
	/**
	 * Set by the first startLocalTurn so that firstTileIndex is taken only once per canvas.
	 */
	public boolean firstTileTaken;
	/**
	 * Seeded from the clock; randomInt draws the mood rolls from it.
	 */
	private static Random random=new Random(System.currentTimeMillis()); //随机数
	/**
	 * Threshold of the forced sigh under skills 4 and 5: below 60 the chosen seat sighs, at 60 or
	 * more it does not; a transition sets it to 60.
	 */
	int lastTileIndex;
	/**
	 * Resources by id: an Image for a .png, an AnimationData for a .ani, null while not loaded or
	 * after a failed load.
	 */
	private static Object[] cache=new Object[imageFileNames.length];
	/**
	 * Thousands and remainder of baseBet for the HUD's right column.
	 */
	private int stakeGold;
	private int stakeSilver;
    /**
     * Menu animation counters: bounceOffset runs 0 to 3 and frameIndex 0 to 7, one step per paint
     * of drawMenu.
     */
    private int bounceOffset = 0;
    private int frameIndex = 0;
	/**
	 * Paint count of drawBlinkingFrame; the corners move in by 2 px for four paints of every
	 * eight.
	 */
	private int blinkTimer;
	private int animationTick;
	/**
	 * Vertical offset of the purchase page text; purchasePage resets it to 0.
	 */
	int pendingTiles;
	/**
	 * Horizontal offsets of the three banner strips, moved 2 px left per paint.
	 */
	private int bgOffset1;
	private int bgOffset2;
	private int bgOffset3;
	/**
	 * Cleared when 2, 8, up or down is released; while one is set, paintScrollingPage wraps the
	 * text round to the other end once it leaves the view.
	 */
	public static boolean canScrollUp;
	public static boolean canScrollDown;
	/**
	 * Help text offset, changed by one font height per up or down.
	 */
	int helpScrollOffset;
	/**
	 * Paints of the opening-skill notice; spendSkill resets it.
	 */
	private int openingNoticeTimer;
	/**
	 * Calls of paintDialogBubbles since the bubbles were last hidden.
	 */
	private int bubbleTimer;
	/**
	 * False until paintDialogBubbles picks the four quotes for the current bubbles.
	 */
	private boolean bubbleTextPicked;
	/**
	 * Paints of the table skill notice; spendSkill and leaving screen 53 reset it.
	 */
	private int tableNoticeTimer;
	// Paints of the round intro (120); it goes on to the dice after 30.
	private int introFrames;

	/**
	 * Load bar segments shown so far on the loading screen.
	 */
	private int loadedSegments;
	/**
	 * Set by GameLoop.nextHand when the elimination match ends; finishRound records 14 for a win
	 * and 13 for a loss under 任务ID 28.
	 */
	public static boolean matchWon;
	/**
	 * Set by paintScrollingPage while the text offset is below the last line's bottom limit.
	 */
	public static boolean scrollDone;
	private Sprite player1;
	private Sprite player2;
	private Sprite player3;
	private Sprite player4;
	/**
	 * This holds the fan total of the score screen after it is scaled by fanMultiplier.
	 */
	private int fanTotal;
	/**
	 * Popup frame counters of the two skill pages; useSkill resets both whenever a popup opens.
	 */
	int pageOnePopupTimer;
	int pageTwoPopupTimer;
	/**
	 * Wall stacks drawn during the deal: 1 to 4 while dealing, 0 on the final step.
	 */
	private int wallStackCount = 4;
	/**
	 * Deal animation progress: how many tiles the local and left rows show, and from which slot
	 * the across and right rows start. GameLoop.deal resets them for each deal.
	 */
	static int localDealtCount;
	static int acrossDealStart = 13;
	static int leftDealtCount;
	static int rightDealStart = 13;
	/**
	 * How far pcImage has slid down on the statistics screen.
	 */
	int bannerOffset;
	/**
	 * Screen and sound flag saved by hideNotify, restored when the pause screen (110) is left with
	 * the back key.
	 */
	public static int savedTableScreen;
	public static boolean savedSoundFlag;
	public static boolean globalFlag;
	public static boolean active;
	private String[] texts;
	private int frame;
	public int x = 0;
	public int y = 0;
	private int pointer;
	public static int types;
	public static boolean testMode;
	/**
	 * Set by GameCanvas when the table is entered from map 23, the map a new game starts on; the
	 * table code does not read it yet.
	 */
	public static boolean tutorialMode;
	/**
	 * Text mode of the claim menu (drawMenu): outside mode 1 the tile face comes from menuTileIndex
	 * or activeTile, in mode 1 from firstTileIndex. Nothing sets it, so it stays 0.
	 */
	public static int textMode;
	/**
	 * Hand cursor column, which showScoreScreen copies into claimIcon; the code that moves the
	 * cursor sets it.
	 */
	public static int currX;

    public final void clearActions() {
        for (int i1 = 0; i1 < this.actionFlags.length - 1; i1++)
            this.actionFlags[i1] = false;
        this.menuPhase = 0;
    }

    /**
     * Built by GameCanvas for each table visit; the static table state carries over from earlier
     * canvases apart from the few fields reset below.
     */
    public MahjongCanvas(GameMidlet game, Display display) {
        // The layouts use the whole 240 × 320 screen, soft key rows included.
        setFullScreenMode(true);
        // Three null rows until setChowChoices stores real ones.
        chowOptions = new Tile[3][];
        kongOptions = new Vector();
        knownKongTiles = new TileList();
        gameModel = game;
        openingSkillNotice = false;
        // handIndex is static, so each new canvas starts the hand count at 0 unless init restores
        // a match.
        animationStep = 0;
        handIndex = 0;
        animating = true;
        dealShowing = false;
        // soundEnabled is only ever set here and by GameCanvas, and cleared only by hideNotify. A true
        // value from an earlier instance stays.
        if (GameConfig.musicOn == 1)
            soundEnabled = true;
        soundVolume = GameConfig.volumeLevel;
    }

    /**
     * Seats a table: the opponents come from typeTable[typeRow] unless detail starts or restores
     * an elimination match, then each seated character's sprite is loaded and the table images
     * follow. init must run before the first paint, since even the loading screen draws images
     * loaded here.
     */
    public final void init(int backgroundIndex, int typeTable[][], int typeRow, int betMultiplier, int fanFactor,
                                 int money, int talismans[], int skillLevels[], boolean detail,
                                 int savedOpponents[], boolean restoreSaved, int savedMoney[]) {
        bgIndex = backgroundIndex;
        // Each typeTable row needs at least 3 entries: the center, left and right opponents' ids.
        centerOpponent = typeTable[typeRow][0];
        leftOpponent = typeTable[typeRow][1];
        rightOpponent = typeTable[typeRow][2];
        fanMultiplier = fanFactor;
        // Example: a bet multiplier of 100 gives baseBet 100, since menuLevel is 1.
        baseBet = betMultiplier * menuLevel;
        // talismanCounts shares the caller's array. learnedSkills gets a copy and needs at least 8 values in
        // skillLevels.
        talismanCounts = talismans;
        // The local player's money; a new elimination match replaces it with 500000 below.
        seatMoney[0] = money;
        for (int l2 = 0; l2 < learnedSkills.length; l2++)
            learnedSkills[l2] = skillLevels[l2];

        // Set before the seating below so the intro, statistics and score screens of this visit
        // all see the same mode.
        eliminationMatch = detail;
        // In detail mode the table row is ignored. Its values come from challengerOrder for a new
        // game or from the saved arrays when restoring.
        if (detail) {
            handIndex = 0;
            if (!restoreSaved) {
                centerOpponent = challengerOrder[0];
                leftOpponent = challengerOrder[1];
                rightOpponent = challengerOrder[2];
                seatMoney[0] = 500000;
                seatMoney[1] = 500000;
                seatMoney[2] = 500000;
                seatMoney[3] = 500000;
                challengerIndex = 2;
                // Tells GameLoop.deal to make seat 1 the dealer for the match's first hand.
                GameMidlet.loop.table.freshDeal = true;
            } else {
                System.err.println("3333");
                // The opponents' saved money fills slots 1 to 3. Slot 0 keeps the player's money.
                seatMoney[1] = savedMoney[0];
                seatMoney[2] = savedMoney[1];
                seatMoney[3] = savedMoney[2];
                // savedOpponents must hold at least 4 entries, because the fourth becomes challengerIndex.
                centerOpponent = savedOpponents[0];
                leftOpponent = savedOpponents[1];
                rightOpponent = savedOpponents[2];
                challengerIndex = savedOpponents[3];
                System.err.println("appearID" + challengerIndex);
            }
        }
        // Only these three characters get sprites here; GameLoop.nextHand loads a challenger's
        // sprite when it takes a seat.
        initSprite(centerOpponent);
        initSprite(leftOpponent);
        initSprite(rightOpponent);
        // Last, since loadImages reads bgIndex.
        loadImages();
    }

    private void loadImages() {
        // Most images load only while null, so a second init before finishRound reuses them; the
        // loads below without a null check run on every call.
        if (backgroundImage == null)
            backgroundImage = loadImage("/tishi.png");
        cardImages = new Image[3];
        for (int i1 = 0; i1 < cardImages.length; i1++)
            cardImages[i1] = loadImage("/images/fasong" + i1 + ".png");

        if (chowChoicesImage == null)
            chowChoicesImage = loadImage("/images/chipai.png");
        if (arrowImage == null)
            arrowImage = loadImage("/images/arrow.png");
        if (drawnGameImage == null)
            drawnGameImage = loadImage("/images/drawdealer.png");
        if (diceImage == null)
            diceImage = loadImage("/images/az2.png");
        if (loadBarImage == null)
            loadBarImage = loadImage("/images/load.png");
        if (tableImage == null) {
            tableImage = loadImage("/images/paizhuo.png");
        }
        if (roomBackground == null) {
            // roomBackground is loaded only while null, so the bgIndex of the first successful load decides
            // the background for later rounds.
            roomBackground = loadImage("/images/BK" + bgIndex + ".png");
        }
        // HUD pieces: 0 and 1 the left and right labels, 2 and 3 the icons of the gold and silver
        // rows.
        if (hudIcons == null) {
            hudIcons = new Image[4];
            for (int k1 = 0; k1 < hudIcons.length; k1++) {
                hudIcons[k1] = loadImage("/images/UI_" + k1 + ".png");
            }
        }
        if (indexImage == null) {
            indexImage = loadImage("/images/index.png");
        }
        if (cardImage == null) {
            cardImage = loadImage("/images/card.png");
        }
       
        if (cardBackgrounds == null) {
            cardBackgrounds = new Image[2];
            for (int l1 = 0; l1 < cardBackgrounds.length; l1++) {
                cardBackgrounds[l1] = loadImage("/images/myBK" + l1 + ".png");
            }
        }
        if (cardSprite == null) {
            cardSprite = loadImage("/images/duicard.png");
        }
        if (sideHandImages == null) {
            sideHandImages = new Image[13];
            for (int i2 = 0; i2 < sideHandImages.length; i2++) {
                sideHandImages[i2] = loadImage("/images/ce/Li_" + i2 + ".png");
            }
        }
        if (sideSortImages == null) {
            sideSortImages = new Image[13];
            for (int j2 = 0; j2 < sideSortImages.length; j2++) {
                sideSortImages[j2] = loadImage("/images/ce/Kou_" + j2 + ".png");
            }
        }
        if (chiCardImages == null) {
            chiCardImages = new Image[13];
            for (int k2 = 0; k2 < chiCardImages.length; k2++) {
                chiCardImages[k2] = loadImage("/images/ce/Chi_" + k2 + ".png");
            }
        }
        // These are loaded on every call, whether or not an earlier table left them set.
        dialogImage = loadImage("/images/to.png");
        loadImage("/images/chupai.png");
        dealImage = loadImage("/images/fapai.png");
        talismanIcon = loadImage("/images/bengdai.png");
        descriptionImage = loadImage("/images/jieshao.png");
        openImage = loadImage("/images/kaiju.png");
        drawSkillsImage = loadImage("/images/mopai.png");
        loadImage("/images/tingpai.png");
        
        buttonImages = new Image[2];
        for (int l2 = 0; l2 < 2; l2++) {
            buttonImages[l2] = loadImage("/images/ts" + l2 + ".png");
        }
        arrowTipImage = loadImage("/images/jt.png");
        pcImage = loadImage("/images/pc.png");
        statsImage = loadImage("/images/tongji.png");
        borderImage = loadImage("/images/talk.png");
        frameCornerImage = loadImage("/images/kuang.png");
        // Index 0 is the local player, 1 to 12 the characters.
        characterIcons = new Image[13];
        for (int j3 = 0; j3 < 13; j3++) {
            characterIcons[j3] = loadImage("/images/player/r" + j3 + ".png");
        }
        // drawMenu uses 1, 3, 7 and 5 as the plain left, right, up and down icons, 2, 4, 8 and 6
        // as their lit forms, and 9 as the centre; the claim icons over the seats reuse the lit
        // forms.
        actionImages = new Image[10];
        for (int k3 = 0; k3 < 10; k3++) {
            actionImages[k3] = loadImage("/images/action/cpg" + k3 + ".png");
        }
        // Key hints around the menu cross: 0 above, 1 below, 2 left, 3 right.
        arrowImages = new Image[4];
        for (int l3 = 0; l3 < 4; l3++) {
            arrowImages[l3] = loadImage("/images/action/num" + l3 + ".png");
        }
    }

    private static void drawCard(Graphics g, Image img, int dx, int dy, int sr, int sb, int sx, int sy) {
        // Clips to the destination rectangle and draws the whole image shifted by (sx, sy), so
        // only its sr × sb region at (sx, sy) shows. Example: drawCard(g, diceImage, 100, 150, 15,
        // 15, 45, 0) shows the 15 × 15 cell at source x 45. The clip stays set, so callers reset
        // it before drawing elsewhere.
        g.setClip(dx, dy, sr, sb);
        g.drawImage(img, dx - sx, dy - sy, 0);
    }

    // Draws one 12x14 tile from an atlas laid out as 9 columns by 4 rows.
    private static void drawCardFrame(Graphics g, Image img, int dx, int dy, int sr, int sb, int rIndex) {
    	// Callers pass index × 12, so i is the tile index. Example: index 20 gives column 2 and
    	// row 2, so the cell at source (24, 28) is drawn at (dx, dy); every index from 27 on stays
    	// in row 3.
    	int i = rIndex / 12;
    	int sx = 0;
    	int sy = 0;
    	int rx = i % 9;
    	int ry = 0;
        if (i < 9)
            ry = 0;
         else if (i < 18)
            ry = 1;
         else if (i < 27)
            ry = 2;
        else
            ry = 3;
        sx = rx * 12;
        sy = ry * 14;
        g.setClip(dx, dy, 12, 14);
        g.drawImage(img, dx - sx, dy - sy, 0);
    }

    public static Image loadImage(String str) {
        Image img = null;
        // Returns null and prints the path when the image cannot be created; a later drawImage of
        // that null throws, which paint's catch prints.
        try {
            img = Image.createImage(str);
        } catch (Exception e) {
            System.out.println("create" + str + "error!");
        }

        return img;
    }

    // Transform 2 is a horizontal mirror.
    private static void drawRegionMirror(Graphics g, Image img, int x, int y, int anchor) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 2, x, y, anchor);
    }

    // Transform 3 is a 180 degree rotation.
    private static void drawRegionRot180(Graphics g, Image img, int x, int y, int anchor) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 3, x, y, anchor);
    }

    // Transform 6 is a 270 degree rotation.
    private static void drawRegionRot270(Graphics g, Image img, int x, int y, int anchor) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 6, x, y, anchor);
    }

    /**
     * Runs each GameThread frame and on every forced repaint (serviceRepaints in the table's
     * callbacks), so its counters advance once per paint rather than once per game step. It first
     * updates the opponents' moods, then draws one screen; an exception prints its stack trace and
     * ends the paint.
     */
    public final void paint(Graphics g) {
        try {
            // Random status effects on the left, center and right opponents
            switch (leftOpponent) {
                // Only character ids 1 to 12 have moods; a seat holding any other id is skipped.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    if (!inTransition) {
                        // Later checks override earlier ones. When several flags are set, the
                        // priority is leftShocked, then leftAngry, leftSighing, leftBoasting and leftCalm.
                        // The value 5 is neutral.
                        if (leftCalm) {
                            this.leftState = 5;
                        }
                        if (leftBoasting) {
                            this.leftState = 6;
                        }
                        if (leftSighing) {
                            this.leftState = 7;
                        }
                        if (leftAngry) {
                            this.leftState = 8;
                        }
                        if (leftShocked) {
                            this.leftState = 9;
                        }
                        // leftCalm is not in this list, so with no other flag set the seat is neutral
                        // whether or not leftCalm is set.
                        if (!leftBoasting && !leftSighing && !leftAngry && !leftShocked) {
                            this.leftState = 5;
                        }
                        // Random expiry, only while tableScreen is 1. Setting leftCalm and clearing
                        // the rest brings the seat back to 5 on the next frame.
                        if (this.tableScreen == 1 && randomInt(30) == 1 && this.leftState != 5) {
                            leftCalm = true;
                            leftShocked = false;
                            leftAngry = false;
                            leftSighing = false;
                            leftBoasting = false;
                        }
                        // Each new mood needs all three seats neutral (5, 0 and 5) and its own
                        // 1-in-300 roll. The states change only at the next paint, so two rolls
                        // can succeed in one frame; the priority order above then decides the mood
                        // shown, while bubbleVisible marks both.
                        if (this.tableScreen == 1 && randomInt(300) == 2 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            leftBoasting = true;
                            bubbleVisible[0][0] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 3 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            leftAngry = true;
                            bubbleVisible[0][1] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 4 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            leftSighing = true;
                            bubbleVisible[0][2] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 5 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            leftShocked = true;
                            bubbleVisible[0][3] = true;
                        }
                        // && binds tighter than ||, so skill 5 (混神乱魔) in use forces the effect on all
                        // three seats at once, while skill 4 (迷魂幻视) forces it only on the seat picked
                        // by targetOpponent (0 here, 1 center, 2 right). A lastTileIndex below 60 turns
                        // the effect on; 60 or more turns it off.
                        if (skillInUse[4] && targetOpponent == 0 || skillInUse[5]) {
                            if (this.lastTileIndex < 60) {
                                leftSighing = true;
                            } else {
                                leftSighing = false;
                            }
                        }
                    } else {
                        // During a transition every effect on this seat is cleared and
                        // lastTileIndex goes to 60. Skill 4 or 5 in use then clears the
                        // effect rather than forcing it, until lastTileIndex drops below 60 again.
                        this.lastTileIndex = 60;
                        this.leftState = 5;
                        leftShocked = false;
                        leftAngry = false;
                        leftSighing = false;
                        leftBoasting = false;
                    }
                    break;
                default:
                    break;
            }

            switch (centerOpponent) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    if (!inTransition) {
                        // Same scheme as the first seat, but 0 is the neutral value and centerCalm
                        // is the reset flag. Priority is centerShocked, then centerAngry,
                        // centerSighing and centerBoasting.
                        if (centerCalm) {
                            this.centerState = 0;
                        }
                        if (centerBoasting) {
                            this.centerState = 1;
                        }
                        if (centerSighing) {
                            this.centerState = 2;
                        }
                        if (centerAngry) {
                            this.centerState = 3;
                        }
                        if (centerShocked) {
                            this.centerState = 4;
                        }
                        if (!centerBoasting && !centerSighing && !centerAngry && !centerShocked) {
                            this.centerState = 0;
                        }
                        if (this.tableScreen == 1 && randomInt(30) == 1 && this.centerState != 0) {
                            centerCalm = true;
                            centerShocked = false;
                            centerAngry = false;
                            centerSighing = false;
                            centerBoasting = false;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 11 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            centerBoasting = true;
                            bubbleVisible[1][0] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 12 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            centerAngry = true;
                            bubbleVisible[1][1] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 13 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            centerSighing = true;
                            bubbleVisible[1][2] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 14 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            centerShocked = true;
                            bubbleVisible[1][3] = true;
                        }
                        if (skillInUse[4] && targetOpponent == 1 || skillInUse[5]) {
                            if (this.lastTileIndex < 60) {
                                centerSighing = true;
                            } else {
                                centerSighing = false;
                            }
                        }
                    } else {
                        this.centerState = 0;
                        this.lastTileIndex = 60;
                        centerShocked = false;
                        centerAngry = false;
                        centerSighing = false;
                        centerBoasting = false;
                    }
                    break;
                default:
                    break;
            }

            switch (rightOpponent) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    if (!inTransition) {
                        // Same scheme as the first seat, with rightCalm as the reset flag.
                        // Priority is rightShocked, then rightAngry, rightSighing and
                        // rightBoasting.
                        if (rightCalm) {
                            this.rightState = 5;
                        }
                        if (rightBoasting) {
                            this.rightState = 6;
                        }
                        if (rightSighing) {
                            this.rightState = 7;
                        }
                        if (rightAngry) {
                            this.rightState = 8;
                        }
                        if (rightShocked) {
                            this.rightState = 9;
                        }
                        if (!rightBoasting && !rightSighing && !rightAngry && !rightShocked) {
                            this.rightState = 5;
                        }
                        if (this.tableScreen == 1 && randomInt(30) == 1 && this.rightState != 5) {
                            rightCalm = true;
                            rightShocked = false;
                            rightAngry = false;
                            rightSighing = false;
                            rightBoasting = false;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 21 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            rightBoasting = true;
                            bubbleVisible[2][0] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 22 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            rightAngry = true;
                            bubbleVisible[2][1] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 23 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            rightSighing = true;
                            bubbleVisible[2][2] = true;
                        }
                        if (this.tableScreen == 1 && randomInt(300) == 24 && this.leftState == 5
                                && this.centerState == 0 && this.rightState == 5) {
                            rightShocked = true;
                            bubbleVisible[2][3] = true;
                        }
                        if (skillInUse[4] && targetOpponent == 2 || skillInUse[5]) {
                            if (this.lastTileIndex < 60) {
                                rightSighing = true;
                            } else {
                                rightSighing = false;
                            }
                        }
                    } else {
                        this.lastTileIndex = 60;
                        this.rightState = 5;
                        rightShocked = false;
                        rightAngry = false;
                        rightSighing = false;
                        rightBoasting = false;
                    }
                    break;
                default:
                    break;
            }

            // Set again on every paint, since screens such as 57 switch to a different font.
            this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(this.font);
            // pauseBlocked is rewritten on every paint from tableScreen alone. It is true only for
            // 100, 86, 88, 57, 62 and 64.
            if (this.tableScreen != 100 && this.tableScreen != 86 && this.tableScreen != 88
                    && this.tableScreen != 57 && this.tableScreen != 62 && this.tableScreen != 64) {
                pauseBlocked = false;
            } else {
                pauseBlocked = true;
            }

            // tableScreen selects the screen drawn below. 10 is the loading screen, with a random
            // tip and a bar that grows on each paint.
            if (this.tableScreen == 10) {
                if (!tipsInitialized) {
                    // A fresh Random each time; only the first paint of a load picks a tip.
                    tipIndex = Math.abs(new Random().nextInt()) % battleTips.length;
                    this.firstHintLines = wrapText(battleTips[tipIndex], this.screenWidth - 30, this.font, '\n');
                    tipsInitialized = true;
                }
                // loadBarImage must be no wider than the screen. Otherwise segmentCount is 0,
                // the division below throws ArithmeticException, and the catch at the end drops
                // the frame.
                int segmentCount = this.screenWidth / loadBarImage.getWidth();
                // Example: a 24 px bar gives segmentCount 10 and percentPerSegment 10, so segments
                // are added at progress 5, 15, 25 and so on, one for every two paints.
                loadingProgress += 5;
                int percentPerSegment = 100 / segmentCount;
                if (loadingProgress > percentPerSegment * this.loadedSegments) {
                    this.loadedSegments++;
                }
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(this.font);
                g.setColor(4007191);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                // The frame shared by many screens: the border image at the bottom right and
                // turned round at the top left, and the corner piece in all four corners by
                // mirroring and rotation.
                g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
                drawRegionRot180(g, borderImage, 0, 0, 0);
                g.drawImage(frameCornerImage, 0, 0, 0);
                drawRegionMirror(g, frameCornerImage, this.screenWidth, 0, 24);
                drawRegionRot180(g, frameCornerImage, this.screenWidth, this.screenHeight, 40);
                drawRegionRot270(g, frameCornerImage, 0, this.screenHeight, 36);
                g.setColor(16444556);
                g.drawString("\u5c0f\u63d0\u793a:", this.screenWidth / 2, 20, 17);
                for (int line = 0; line < this.firstHintLines.length; ++line) {
                    g.drawString(this.firstHintLines[line], this.screenWidth / 2, 50 + line * this.font.getHeight(), 17);
                }
                g.drawString("\u52a0\u8f7d\u4e2d..." + loadingProgress + "%", this.screenWidth / 2,
                        this.screenHeight - 30 - loadBarImage.getHeight() - 30, 17);
                for (int segment = 0; segment < this.loadedSegments; ++segment) {
                    g.drawImage(loadBarImage, 0 + segment * loadBarImage.getWidth(),
                            this.screenHeight - 30 - loadBarImage.getHeight(), 0);
                }
                // Reached on the 21st paint of the loading screen.
                if (loadingProgress > 100) {
                    // With leaveAfterLoading set, loading hands off to finishRound instead of the dice screen,
                    // and leaveAfterLoading is cleared.
                    if (leaveAfterLoading) {
                        this.finishRound();
                        leaveAfterLoading = false;
                        tipsInitialized = false;
                        loadingProgress = 0;
                        this.loadedSegments = 0;
                    } else {
                        // Switching to the round intro (120) here takes effect in this same call:
                        // it is first drawn over the finished loading screen, without the
                        // roomBackground that the else branch would have drawn. The intro leads
                        // to the dice (44).
                        this.tableScreen = 120;
                        g.setClip(0, 0, this.screenWidth, this.screenHeight);
                        tipsInitialized = false;
                        loadingProgress = 0;
                        this.loadedSegments = 0;
                    }
                }
            } else {
                // Every screen except loading starts from roomBackground, with the table image at
                // both bottom corners (36 BOTTOM|LEFT, 40 BOTTOM|RIGHT).
                g.drawImage(roomBackground, 0, 0, 0);
                g.drawImage(tableImage, 1, screenHeight, 36);
                drawRegionMirror(g, tableImage, screenWidth - 1, screenHeight, 40);
            }

            if (this.tableScreen == 44) {
                // It stays set through the opening-skill question until drawAnimation ends, so the
                // first table screen after 54 plays the deal.
                dealShowing = true;
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(tableImage, 1, this.screenHeight, 36);
                drawRegionMirror(g, tableImage, this.screenWidth - 1, this.screenHeight, 40);
                this.paintSlots(g);
                final int centerX = this.screenWidth / 2;
                // The dice rest 30 px above the vertical middle of the bottom-anchored table image.
                final int centerY = this.screenHeight - tableImage.getHeight() / 2 - 30;
                // Source x offsets of the rolling dice frames, and their screen offsets per step
                final int[][] firstDieFrames = {{0, 2}, {15, 2}, {30, 3}, {45, 2}, {60, 2}, {45, 2}, {30, 2}, {15, 3},
                        {0, 2}, {60, 2}};
                final int[][] secondDieFrames = {{15, 2}, {30, 3}, {45, 2}, {60, 2}, {45, 2}, {30, 2}, {15, 3}, {0, 2},
                        {60, 2}, {0, 2}};
                final int[][] resultFrames = {{75, 2}, {75, 2}, {90, 2}, {105, 3}, {120, 2}, {135, 2}, {150, 2}};
                final int[][] firstDieOffsets = {{25, 25}, {20, 18}, {17, 15}, {14, 12}, {10, 8}, {6, 3}, {3, 2},
                        {0, 0}};
                final int[][] secondDieOffsets = {{25, 27}, {23, 26}, {21, 25}, {19, 24}, {17, 23}, {15, 22}, {13, 21},
                        {11, 19}};
                // animationStep from 3 to 10 is the roll. step = animationStep - 3 runs 0 to 7, which fits
                // the 8-row offset tables. The first die slides from 25 px up and left of the
                // center to the center itself, and the second die is placed relative to the first
                // by secondDieOffsets.
                if (this.animationStep > 2 && this.animationStep < 11) {
                    int step;
                    if ((step = this.animationStep - 3) >= 0) {
                        drawCard(g, diceImage, centerX - firstDieOffsets[step][0],
                                centerY - firstDieOffsets[step][1], 15, 15, firstDieFrames[step][0], 0);
                    }
                    // Example: at step 0 the first die sits at (centerX - 25, centerY - 25) and
                    // the second at (centerX, centerY + 2); at step 7 the first is at the center
                    // and the second at (centerX + 11, centerY + 19).
                    drawCard(g, diceImage, centerX - firstDieOffsets[step][0] + secondDieOffsets[step][0],
                            centerY - firstDieOffsets[step][1] + secondDieOffsets[step][1], 15, 15,
                            secondDieFrames[step][0], 0);
                } else if (this.animationStep == 11) {
                    // At 11 the result faces are chosen. Each value is in 2..6, so resultFrames
                    // rows 0 and 1 are never picked here. The faces are re-rolled on every paint
                    // made while animationStep stays at 11, and steps 12 and 13 keep the last roll.
                    final Random rnd = new Random();
                    this.firstDieFace = Math.abs(rnd.nextInt()) % 5 + 2;
                    this.secondDieFace = Math.abs(rnd.nextInt()) % 5 + 2;
                    drawCard(g, diceImage, centerX, centerY, 15, 15, resultFrames[this.firstDieFace][0], 0);
                    // The resting second die uses row 6 of secondDieOffsets, 13 px right of and 21
                    // px below the first.
                    drawCard(g, diceImage, centerX + secondDieOffsets[6][0], centerY + secondDieOffsets[6][1],
                            15, 15, resultFrames[this.secondDieFace][0], 0);
                } else if (this.animationStep >= 12 && this.animationStep < 14) {
                    drawCard(g, diceImage, centerX, centerY, 15, 15, resultFrames[this.firstDieFace][0], 0);
                    drawCard(g, diceImage, centerX + secondDieOffsets[6][0], centerY + secondDieOffsets[6][1],
                            15, 15, resultFrames[this.secondDieFace][0], 0);
                }

                // The rest of this screen is the item message, shown only while openingSkillNotice is set.
                if (!openingSkillNotice) {
                    return;
                }
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(this.font);
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                // Twelve middle pieces make a 160 px wide slot, so x = screenWidth / 2 - 80
                // centres it: 40 to 200 on a 240 px screen.
                this.paintSlotBg(g, this.screenWidth / 2 - 60 - 20, this.screenHeight / 2, 12);
                // openingNoticeTimer counts paints. After the increment, 1 to 14 show the first line and
                // 15 to 29 the second. At 30 the timer resets and openingSkillNotice is cleared.
                // skillRow must be 0 to 7 here to index talismanNames.
                this.openingNoticeTimer++;
                if (this.openingNoticeTimer < 15) {
                    g.setColor(7332874);
                    g.drawString("\u5df2\u4f7f\u7528" + skillEffectNames[skillRow],
                            this.screenWidth / 2, this.screenHeight / 2 + 8, 17);
                    return;
                }
                if (this.openingNoticeTimer < 30) {
                    g.setColor(16444556);
                    g.drawString("\u6d88\u8017" + talismanNames[skillRow] + "x1",
                            this.screenWidth / 2, this.screenHeight / 2 + 8, 17);
                    return;
                }
                this.openingNoticeTimer = 0;
                openingSkillNotice = false;
            } else if (this.tableScreen == 1) {
                // Once the dice screen has set dealShowing, state 1 draws drawAnimation instead of
                // the table.
                if (dealShowing) {
                    this.drawAnimation(g);
                } else {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.setColor(16776960);
                    // Each pair splits one value into whole thousands and a remainder, shown on
                    // two rows. If getThousands(12345) is 12, the second row shows 345. The left
                    // side shows seatMoney[0] and the right side shows baseBet.
                    goldAmount = getThousands(this.seatMoney[0]);
                    silverAmount = this.seatMoney[0] - getThousands(this.seatMoney[0]) * 1000;
                    this.stakeGold = getThousands(baseBet);
                    this.stakeSilver = baseBet - getThousands(baseBet) * 1000;
                    // Left column: label 0 at the top, then icons 2 and 3 beside the gold and
                    // silver of seatMoney[0]; label 1 is anchored TOP|RIGHT (24) at the right
                    // edge, with baseBet's two rows under it.
                    g.drawImage(hudIcons[0], 15, 10, 0);
                    g.drawImage(hudIcons[2], 15, 10 + hudIcons[0].getHeight() + 6, 0);
                    g.drawImage(hudIcons[3], 15, 10 + hudIcons[0].getHeight()
                            + hudIcons[2].getHeight() + 6 + 5, 0);
                    g.setColor(16444556);
                    g.drawString("" + goldAmount, 15 + hudIcons[2].getWidth() + 5, 10
                            + hudIcons[0].getHeight() + 6, 0);
                    g.drawString("" + silverAmount, 15 + hudIcons[2].getWidth() + 5, 10
                            + hudIcons[0].getHeight() + hudIcons[2].getHeight() + 6 + 5, 0);
                    g.drawImage(hudIcons[1], this.screenWidth - 15, 10, 24);
                    g.drawImage(hudIcons[2], this.screenWidth - 15 - hudIcons[1].getWidth(), 10
                            + hudIcons[0].getHeight() + 6, 0);
                    g.drawImage(hudIcons[3], this.screenWidth - 15 - hudIcons[1].getWidth(), 10
                            + hudIcons[0].getHeight() + hudIcons[2].getHeight() + 6 + 5, 0);
                    g.drawString("" + this.stakeGold, this.screenWidth - 15 - hudIcons[1].getWidth()
                            + hudIcons[2].getWidth() + 5, 10 + hudIcons[0].getHeight() + 6, 0);
                    g.drawString("" + this.stakeSilver, this.screenWidth - 15
                            - hudIcons[1].getWidth() + hudIcons[2].getWidth() + 5, 10
                            + hudIcons[0].getHeight() + hudIcons[2].getHeight() + 6 + 5, 0);
                    // The draw order decides what covers what: sprites, tiles, the discard pop-up,
                    // the menu, the claim icon, the bubbles and last the skill notice.
                    this.paintSlots(g);
                    this.drawPiles(g);
                    // paintDiscardPopup itself stays hidden while any menu action flag is set,
                    // since the menu shows the tile then.
                    if (activeTile != null) {
                        this.paintDiscardPopup(g);
                    }
                    this.drawMenu(g);
                    // A claimIcon of -1 means no icon. Seat 0 draws nothing. Seats 1 to 3
                    // draw at fixed spots, with focus 0 to 3 mapping to actionImages 8, 6, 4 and
                    // 2. Any other focus value draws nothing.
                    if (this.claimIcon != -1) {
                        int seat = this.claimSeat;
                        int focus = this.claimIcon;
                        switch (seat) {
                            case 0:
                                break;
                            case 1:
                                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                                if (focus == 0) {
                                    g.drawImage(actionImages[8], 35, 131, 0);
                                } else if (focus == 1) {
                                    g.drawImage(actionImages[6], 35, 131, 0);
                                } else if (focus == 2) {
                                    g.drawImage(actionImages[4], 35, 131, 0);
                                } else if (focus == 3) {
                                    g.drawImage(actionImages[2], 35, 131, 0);
                                }
                                break;
                            case 2:
                                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                                if (focus == 0) {
                                    g.drawImage(actionImages[8], 113, 108, 0);
                                } else if (focus == 1) {
                                    g.drawImage(actionImages[6], 113, 108, 0);
                                } else if (focus == 2) {
                                    g.drawImage(actionImages[4], 113, 108, 0);
                                } else if (focus == 3) {
                                    g.drawImage(actionImages[2], 113, 108, 0);
                                }
                                break;
                            case 3:
                                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                                if (focus == 0) {
                                    g.drawImage(actionImages[8], 172, 131, 0);
                                } else if (focus == 1) {
                                    g.drawImage(actionImages[6], 172, 131, 0);
                                } else if (focus == 2) {
                                    g.drawImage(actionImages[4], 172, 131, 0);
                                } else if (focus == 3) {
                                    g.drawImage(actionImages[2], 172, 131, 0);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // paintDialogBubbles draws every visible bubble itself and counts bubbleTimer
                    // once per call; it is called here once for each set flag.
                    for (int i = 0; i < bubbleVisible.length; i++) {
                        for (int j = 0; j < 4; j++) {
                            if (bubbleVisible[i][j]) {
                                this.paintDialogBubbles(g);
                            }
                        }
                    }
                    // The rest is the message for the player's own item, timed by tableNoticeTimer the
                    // same way as openingNoticeTimer. It indexes with skillRow + 4, so skillRow must
                    // be 0 to 3 here.
                    if (!tableSkillNotice) {
                        return;
                    }
                    this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.setFont(this.font);
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    this.paintSlotBg(g, this.screenWidth / 2 - 60 - 20, this.screenHeight / 2, 12);
                    this.tableNoticeTimer++;
                    if (this.tableNoticeTimer < 15) {
                        g.setColor(7332874);
                        g.drawString("\u5df2\u4f7f\u7528" + skillEffectNames[skillRow + 4],
                                this.screenWidth / 2, this.screenHeight / 2 + 8, 17);
                        return;
                    }
                    if (this.tableNoticeTimer < 30) {
                        g.setColor(16444556);
                        g.drawString("\u6d88\u8017" + talismanNames[skillRow + 4] + "x1",
                                this.screenWidth / 2, this.screenHeight / 2 + 8, 17);
                        return;
                    }
                    // After 30 paints both message flags clear. Only if skill 7 (雀王霸道) is in use at that
                    // moment does the sound stop, GameMidlet.screenState become 1 and the screen switch
                    // to state 2 with handWon set.
                    this.tableNoticeTimer = 0;
                    openingSkillNotice = false;
                    tableSkillNotice = false;
                    if (skillInUse[7]) {
                        GameMidlet.soundPlayer.stop();
                        GameMidlet.screenState = 1;
                        this.handWon = true;
                        this.tableScreen = 2;
                    }
                }
            } else if (this.tableScreen == 2) {
                // A won hand with skill 7 in use draws the win summary, and without it shows the score
                // screen. A hand with no winner shows the drawn-game image instead.
                if (handWon) {
                    if (skillInUse[7]) {
                        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                        g.setFont(this.font);
                        g.setColor(4007191);
                        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
                        drawRegionRot180(g, borderImage, 0, 0, 0);
                        g.drawImage(frameCornerImage, 0, 0, 0);
                        drawRegionMirror(g, frameCornerImage, this.screenWidth, 0, 24);
                        drawRegionRot180(g, frameCornerImage, this.screenWidth, this.screenHeight, 40);
                        drawRegionRot270(g, frameCornerImage, 0, this.screenHeight, 36);
                        final String title = "\u96c0\u738b\u9738\u9053";
                        // fanMultiplier starts at 1, so fan is 16 unless fanMultiplier changes.
                        final int fan = 16 * fanMultiplier;
                        // The local player's icon at the bottom left; the three opponents across
                        // the top at the centres of the screen's thirds.
                        final int[][] positions = {{40, this.screenHeight - 50}, {this.screenWidth / 3 / 2, 5},
                                {this.screenWidth / 2, 5}, {(this.screenWidth + (this.screenWidth / 3 << 1)) / 2, 5}};
                        g.drawImage(characterIcons[0], positions[0][0], positions[0][1], 17);
                        g.drawImage(characterIcons[leftOpponent], positions[1][0], positions[1][1], 17);
                        g.drawImage(characterIcons[centerOpponent], positions[2][0], positions[2][1], 17);
                        g.drawImage(characterIcons[rightOpponent], positions[3][0], positions[3][1], 17);
                        g.setColor(16444556);
                        g.drawString(title, 20, 85, 0);
                        g.setColor(-1);
                        g.drawString("X", 100, 85, 0);
                        g.setColor(7332874);
                        g.drawString("" + fan, 115, 85, 0);
                        g.setColor(16768512);
                        g.drawString("\u5171\u8ba1\uff1a", this.screenWidth / 2, 160, 0);
                        g.setColor(7332874);
                        g.drawString("" + fan, this.screenWidth / 2 + 50, 160, 0);
                        g.setColor(14554640);
                        g.drawString("\u756a", this.screenWidth / 2 + 70, 160, 0);
                        // Example: baseBet 500 and fan 16 give 8000 per loser, so goldLoss is 8
                        // and goldWin 24.
                        final int goldLoss = getThousands(baseBet * fan);
                        final int goldWin = getThousands(baseBet * fan * 3);
                        // Below 1000 per loser the losses show in 银, and the winner's line mixes
                        // units once the triple reaches 1000. Example: baseBet 30 and fan 16 show
                        // -480银 for each loser and 1金 440银 for the winner.
                        if (goldLoss > 0) {
                            g.setColor(14554640);
                            g.drawString("-" + goldLoss + "\u91d1",
                                    positions[1][0], positions[1][1] + characterIcons[0].getHeight() + 3, 17);
                            g.drawString("-" + goldLoss + "\u91d1",
                                    positions[2][0], positions[3][1] + characterIcons[0].getHeight() + 3, 17);
                            g.drawString("-" + goldLoss + "\u91d1",
                                    positions[3][0], positions[3][1] + characterIcons[0].getHeight() + 3, 17);
                            g.setColor(7332874);
                            g.drawString("" + goldWin + "\u91d1", positions[0][0] + 40 + 8, positions[0][1] + 15 + 3,
                                    0);
                        } else {
                            g.setColor(14554640);
                            g.drawString("-" + baseBet * fan + "\u94f6",
                                    positions[1][0], positions[1][1] + characterIcons[0].getHeight() + 3, 17);
                            g.drawString("-" + baseBet * fan + "\u94f6",
                                    positions[2][0], positions[3][1] + characterIcons[0].getHeight() + 3, 17);
                            g.drawString("-" + baseBet * fan + "\u94f6",
                                    positions[3][0], positions[3][1] + characterIcons[0].getHeight() + 3, 17);
                            if (goldWin > 0) {
                                g.setColor(7332874);
                                g.drawString("" + goldWin + "\u91d1 "
                                        + (baseBet * fan * 3 - goldWin * 1000) + "\u94f6",
                                        positions[0][0] + 40 + 8, positions[0][1] + 15 + 3, 0);
                            } else {
                                g.setColor(7332874);
                                g.drawString("" + baseBet * fan * 3 + "\u94f6", positions[0][0] + 40 + 8,
                                        positions[0][1] + 15 + 3, 0);
                            }
                        }
                        // These are plain assignments, not sums, so repainting this screen does
                        // not count the win twice. eliminationMatch picks which fields receive the
                        // result.
                        if (!eliminationMatch) {
                            instantWinTotal = baseBet * fan * 3;
                        } else {
                            matchWinTotal = baseBet * fan * 3;
                            matchLossShare = -baseBet * fan;
                        }
                    } else {
                        // drawPiles then lays the winning seat's melds and hand over the score
                        // screen, since GameLoop.win made the winner currentDealer.
                        this.drawScoreScreen(g);
                        this.drawPiles(g);
                    }
                } else {
                    // No winner: the drawn-game picture and a confirm label at the bottom left.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(drawnGameImage, screenWidth / 2 - 55, screenHeight / 2 - 29, 20);
                    g.setColor(-1);
                    g.drawString("\u786e\u5b9a", 0, screenHeight, 36);
                }
            } else if (this.tableScreen == 4) {
                this.drawDiscardPool(g);
            } else if (this.tableScreen == 50) {
                this.drawSeatColumns(g);
            } else if (this.tableScreen == 51) {
                this.drawSkillPageTwo(g);
            } else if (this.tableScreen == 54) {
                // The left soft key (是) opens skill page one through screenKey; the right soft key
                // (否) is left for GameLoop, which deals.
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(this.font);
                this.paintSlots(g);
                this.paintSlotBg(g, this.screenWidth / 2 - 60 - 20, this.screenHeight / 2 + 20, 12);
                g.setColor(16709044);
                g.drawString("\u662f\u5426\u4f7f\u7528\u5f00\u5c40\u6280\u80fd", this.screenWidth / 2,
                        this.screenHeight / 2 + 20 + 8, 17);
                g.drawString("\u662f", 0, this.screenHeight, 36);
                g.drawString("\u5426", this.screenWidth, this.screenHeight, 40);
            } else if (this.tableScreen == 55) {
                this.drawSkillPageOne(g);
            } else if (this.tableScreen == 52) {
                // Same thirds as the win summary: 40, 120 and 200 on a 240 px screen. targetOpponent
                // picks the arrow column, so it must be 0 to 2 here, matching the seat it selects
                // in the status key checks above.
                final int[] columns = {this.screenWidth / 3 / 2, this.screenWidth / 2,
                        (this.screenWidth + (this.screenWidth / 3 << 1)) / 2};
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(this.font);
                g.setColor(4007191);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
                drawRegionRot180(g, borderImage, 0, 0, 0);
                g.drawImage(frameCornerImage, 0, 0, 0);
                drawRegionMirror(g, frameCornerImage, this.screenWidth, 0, 24);
                drawRegionRot180(g, frameCornerImage, this.screenWidth, this.screenHeight, 40);
                drawRegionRot270(g, frameCornerImage, 0, this.screenHeight, 36);
                this.paintSlotBg(g, this.screenWidth / 2 - 50 - 20, 28, 10);
                g.setColor(16362558);
                g.drawString("\u9009\u62e9\u4f7f\u7528\u5bf9\u8c61", columns[1], 36, 17);
                g.drawImage(characterIcons[leftOpponent], columns[0], 80, 17);
                g.drawImage(characterIcons[centerOpponent], columns[1], 80, 17);
                g.drawImage(characterIcons[rightOpponent], columns[2], 80, 17);
                g.setColor(16444556);
                g.drawString(opponentNames[leftOpponent], columns[0], 130, 17);
                g.drawString(opponentNames[centerOpponent], columns[1], 130, 17);
                g.drawString(opponentNames[rightOpponent], columns[2], 130, 17);
                g.drawImage(arrowTipImage, columns[targetOpponent], 155, 17);
            } else if (this.tableScreen == 53) {
                this.drawOpponentHand(g);
            } else if (this.tableScreen == 56) {
                this.drawStats(g);
            } else if (this.tableScreen == 57) {
                final Graphics gr = g;
                final MahjongCanvas d = this;
                this.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot180(gr, borderImage, 0, 0, 0);
                gr.drawImage(frameCornerImage, 0, 0, 0);
                drawRegionMirror(gr, frameCornerImage, d.screenWidth, 0, 24);
                drawRegionRot180(gr, frameCornerImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot270(gr, frameCornerImage, 0, d.screenHeight, 36);
                // Result 0 shows the scrolling offer; 1 and 2 show the send result, with only a
                // confirm label after a success on this page.
                if (mailSendResult == 0) {
                    d.paintScrollingPage(gr, cardImages, d.screenWidth, d.screenHeight, popupLabels);
                    return;
                } else if (mailSendResult == 1) {
                    gr.setColor(16444556);
                    gr.drawString("\u53d1\u9001\u6210\u529f", d.screenWidth / 2, d.screenHeight / 2, 17);
                    gr.drawString("\u786e\u5b9a", 15, d.screenHeight - 5, 36);
                    return;
                } else if (mailSendResult == 2) {
                    gr.setColor(16444556);
                    gr.drawString("\u53d1\u9001\u5931\u8d25", d.screenWidth / 2, d.screenHeight / 2, 17);
                    gr.drawString("\u786e\u5b9a", 15, d.screenHeight - 5, 36);
                    gr.drawString("\u8fd4\u56de", d.screenWidth - 15, d.screenHeight - 5, 40);
                }
            } else if (this.tableScreen == 58) {
                this.paintHelpScreen(g);
            } else if (this.tableScreen == 60) {
                this.paintPauseMenu(g);
            } else if (this.tableScreen == 61) {
                this.paintTreasureBox(g);
            } else if (this.tableScreen == 62) {
                final Graphics gr = g;
                final MahjongCanvas d = this;
                this.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot180(gr, borderImage, 0, 0, 0);
                gr.drawImage(frameCornerImage, 0, 0, 0);
                drawRegionMirror(gr, frameCornerImage, d.screenWidth, 0, 24);
                drawRegionRot180(gr, frameCornerImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot270(gr, frameCornerImage, 0, d.screenHeight, 36);
                if (secondSendResult == 0) {
                    d.paintScrollingPage(gr, cardImages, d.screenWidth, d.screenHeight, popupLabels);
                    return;
                } else if (secondSendResult == 1) {
                    gr.setColor(16444556);
                    gr.drawString("\u53d1\u9001\u6210\u529f", d.screenWidth / 2, d.screenHeight / 2, 17);
                    gr.drawString("\u786e\u5b9a", 15, d.screenHeight - 5, 36);
                    gr.drawString("\u8fd4\u56de", d.screenWidth - 15, d.screenHeight - 5, 40);
                    return;
                } else if (secondSendResult == 2) {
                    gr.setColor(16444556);
                    gr.drawString("\u53d1\u9001\u5931\u8d25", d.screenWidth / 2, d.screenHeight / 2, 17);
                    gr.drawString("\u786e\u5b9a", 15, d.screenHeight - 5, 36);
                    gr.drawString("\u8fd4\u56de", d.screenWidth - 15, d.screenHeight - 5, 40);
                }
            } else if (this.tableScreen == 63) {
                this.paintTalismanMenu(g);
            } else if (this.tableScreen == 64) {
                final Graphics gr = g;
                final MahjongCanvas d = this;
                this.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot180(gr, borderImage, 0, 0, 0);
                gr.drawImage(frameCornerImage, 0, 0, 0);
                drawRegionMirror(gr, frameCornerImage, d.screenWidth, 0, 24);
                drawRegionRot180(gr, frameCornerImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot270(gr, frameCornerImage, 0, d.screenHeight, 36);
                if (thirdSendResult == 0) {
                    d.paintScrollingPage(gr, cardImages, d.screenWidth, d.screenHeight, popupLabels);
                    return;
                } else if (thirdSendResult == 1) {
                    gr.setColor(16444556);
                    gr.drawString("\u53d1\u9001\u6210\u529f", d.screenWidth / 2, d.screenHeight / 2, 17);
                    gr.drawString("\u786e\u5b9a", 15, d.screenHeight - 5, 36);
                    gr.drawString("\u8fd4\u56de", d.screenWidth - 15, d.screenHeight - 5, 40);
                    return;
                } else if (thirdSendResult == 2) {
                    gr.setColor(16444556);
                    gr.drawString("\u53d1\u9001\u5931\u8d25", d.screenWidth / 2, d.screenHeight / 2, 17);
                    gr.drawString("\u786e\u5b9a", 15, d.screenHeight - 5, 36);
                    gr.drawString("\u8fd4\u56de", d.screenWidth - 15, d.screenHeight - 5, 40);
                }
            } else if (this.tableScreen == 110) {
                // The pause screen of hideNotify; the back key restores the saved screen in
                // screenKey.
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(4007191);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(16444556);
                g.drawImage(backgroundImage, 0, 0, 0);
                g.setColor(15249718);
                g.drawString("\u6e38\u620f\u6682\u505c", this.screenWidth / 2, this.screenHeight / 2, 17);
                g.drawString("\u8fd4\u56de", this.screenWidth, this.screenHeight, 40);
            } else if (this.tableScreen == 120) {
                this.paintRoundIntro(g);
            }
        } catch (Exception e) {
            // Whatever was drawn before the exception stays on screen for this frame.
            e.printStackTrace();
        }
    }

    /**
     * Called by GameLoop.leave after the last hand and by the loading screen when
     * leaveAfterLoading is set. The 任务ID bands below go by seatMoney[0] as it stands after the
     * last payout.
     */
    public final void finishRound() {
        // Records the round's result, returns to the world screen and frees the table images
        if (((GameConfig) GameMidlet.midlet.canvas).getVariableValue("CG状态")==0){
            ((GameConfig) GameMidlet.midlet.canvas).setVariable("CG状态","1");
        }else{
            // Reached only when CG状态 was already nonzero; on the first call it is just set to 1
            // and no result is recorded. Each 任务ID band writes 牌局ID only while 牌局ID is below that
            // band's cap (3, 6, 9, 12). seatMoney[0] picks the lower or higher id at 500, 5000,
            // 50000 and 500000. For example, 任务ID 10, 牌局ID 4 and a score of 6000 store "5".
            if (((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID")<=8&&((GameConfig) GameMidlet.midlet.canvas).getVariableValue("牌局ID")<3){
                if (this.seatMoney[0] < 500){
                    tableResultId="1";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }else if (this.seatMoney[0] >= 500){
                    tableResultId="2";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }
            }else if (((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID")>8&&((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID")<=22&&((GameConfig) GameMidlet.midlet.canvas).getVariableValue("牌局ID")<6){
                if (this.seatMoney[0] < 5000){
                    tableResultId="4";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }else if (this.seatMoney[0] >= 5000){
                    tableResultId="5";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }
            }else if (((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID")>22&&((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID")<=24&&((GameConfig) GameMidlet.midlet.canvas).getVariableValue("牌局ID")<9){
                if (this.seatMoney[0] < 50000){
                    tableResultId="7";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }else if (this.seatMoney[0] >= 50000){
                    tableResultId="8";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }
            }else if (((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID")>24&&((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID")<=26&&((GameConfig) GameMidlet.midlet.canvas).getVariableValue("牌局ID")<12){
                if (this.seatMoney[0] < 500000){
                    tableResultId="10";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }else if (this.seatMoney[0] >= 500000){
                    tableResultId="11";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }
            }else if (((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID")==28){
                if (matchWon){
                    tableResultId="14";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }else {
                    tableResultId="13";
                    ((GameConfig) GameMidlet.midlet.canvas).setVariable("牌局ID",tableResultId);
                }
            }
            ((GameConfig) GameMidlet.midlet.canvas).setVariable("麻将切出","1");
        }
        System.err.println("任务ID:"+((GameConfig) GameMidlet.midlet.canvas).getVariableValue("任务ID"));
        System.err.println("牌局ID："+((GameConfig) GameMidlet.midlet.canvas).getVariableValue("牌局ID"));

        // The state goes to GameCanvas before saveGame, so the saved progress holds the money, the
        // talisman counts, the opponents' ids, challengerIndex and the opponents' money.
        GameCanvas.restoreGameState(this.seatMoney[0], MahjongCanvas.talismanCounts, MahjongCanvas.centerOpponent, MahjongCanvas.leftOpponent, rightOpponent, challengerIndex, this.seatMoney[1],this.seatMoney[2],this.seatMoney[3]);
        ((GameConfig) GameMidlet.midlet.canvas).saveGame();
        ((GameConfig) GameMidlet.midlet.canvas).setScreen(GameConfig.previousCanvasState);
        // The world screen becomes current before its music restarts below.
        GameMidlet.display.setCurrent(GameMidlet.midlet.canvas);
        this.turnCount = 0;

        // With sound on, volume 1 makes startMusic restart the world's music, which is then set to
        // soundVolume. Otherwise, volume 0 marks a plain return.
        if (MahjongCanvas.soundEnabled){
            GameConfig.musicOn=1;
            GameConfig.volumeLevel=soundVolume;
            ((GameConfig) GameMidlet.midlet.canvas).startMusic(0);
            if (((GameConfig) GameMidlet.midlet.canvas).volumeControl != null) {
                ((GameConfig) GameMidlet.midlet.canvas).volumeControl.setLevel(soundVolume);
            }

        }else {
            GameConfig.musicOn=0;
        }
        GameMidlet.pendingAction = null;
        // 100 is one of the screens on which paint sets pauseBlocked.
        this.tableScreen = 100;
        // Dropped so the next table loads fresh images; backgroundImage, cardImages and the sprite
        // cache are kept.
        pcImage = null;
        chowChoicesImage = null;
        arrowImage = null;
        drawnGameImage = null;
        diceImage = null;
        loadBarImage = null;
        tableImage = null;
        roomBackground = null;
        hudIcons = null;
        indexImage = null;
        cardImage = null;
        cardBackgrounds = null;
        cardBackgrounds = null;
        cardSprite = null;
        sideHandImages = null;
        sideSortImages = null;
        chiCardImages = null;
        dialogImage = null;
        dealImage = null;
        talismanIcon = null;
        descriptionImage = null;
        openImage = null;
        drawSkillsImage = null;
        buttonImages = null;
        arrowTipImage = null;
        statsImage = null;
        borderImage = null;
        frameCornerImage = null;
        characterIcons = null;
        actionImages = null;
        arrowImages = null;
        // Asks the VM to reclaim the dropped images now rather than later.
        System.gc();
    }


    /**
     * Runs on the UI thread and only records keys or switches menu screens; GameThread reads the
     * latches once a frame through InputHandler.read, and the hand itself is played there.
     */
    public final void keyPressed(int keyCode) {

        // On the table screen before the local seat's first turn, keys are ignored entirely and anyKeyPressed
        // stays false.
        if ( menuPhase == 0 &&  tableScreen == 1 && (!localTurnBegun)){
            return;
            }

        // No input is taken while tableSkillNotice is set, nor on the table screen while the intro is
        // shown.
        if ( tableSkillNotice || (tableScreen == 1 && MahjongCanvas.dealShowing)){

            return;
        }
        // Marks that a key got past the guards; reset clears it each frame.
        this.anyKeyPressed = true;

        int keyAction = keyCode;
            // The screens other than the table's play, the dice and the score screen take their
            // keys here (screenKey).
            if (this.screenKey(keyCode)) {
                return;
            }
            // Mapped shortcut keys switch the screen state
            if (this.tableScreen == 1) {
                // keyCodes holds the MIDP codes KEY_NUM1, KEY_NUM3, KEY_NUM7, KEY_NUM9, KEY_STAR
                // and KEY_POUND, so every GameCanvas.keyMapping entry must be an index 0..5.
                if (keyAction == keyCodes[GameCanvas.keyMapping[0]]) {
                    // Mapping entries 0 to 2 reach this point because screenKey returns false for
                    // them on the table; they open the opponents' melds (50), the discard pool (4)
                    // and skill page two (51). The first two also clear claimIcon, so the last
                    // claim's icon is gone on return.
                    this.tableScreen = 50;
                    this.claimIcon = -1;
                }
                if (keyAction == keyCodes[GameCanvas.keyMapping[1]]) {
                    this.tableScreen = 4;
                    this.claimIcon = -1;
                }
                if (keyAction == keyCodes[GameCanvas.keyMapping[2]]) {
                    skillRow = 0;
                    this.tableScreen = 51;
                }
            }

            // Soft keys return before getGameAction, so they never also count as a direction.
            // Digits fall through to getGameAction as well, which may map them to a direction too;
            // InputHandler.read treats either latch the same.
            switch (keyAction) {
                case -6:
                    this.leftSoftPressed = 1;
                    return;
                case -7:
                    this.rightSoftPressed = 1;
                    return;
                case Canvas.KEY_POUND:
                    if (this.tableScreen == 1&&!dealShowing) {
                        this.poundPressed = 1;
                    }
                    break;
                case Canvas.KEY_NUM0:
                    this.key0Pressed = 1;
                    break;
                case Canvas.KEY_NUM1:
                    this.key1Pressed = 1;
                    break;
                case Canvas.KEY_NUM2:
                    // '2' and '8' also set a held flag (key2Held, key8Held) that stays 1 until
                    // keyReleased clears it.
                    this.key2Pressed = 1;
                    this.key2Held = 1;
                    break;
                case Canvas.KEY_NUM3:
                    this.key3Pressed = 1;
                    break;
                case Canvas.KEY_NUM4:
                    this.key4Pressed = 1;
                    break;
                case Canvas.KEY_NUM6:
                    this.key6Pressed = 1;
                    break;
                case Canvas.KEY_NUM8:
                    this.key8Pressed = 1;
                    this.key8Held = 1;
                    break;
            }

            keyAction = getGameAction(keyCode);
            switch (keyAction) {
                case Canvas.UP:
                    this.upPressed = 1;
                    this.upHeld = 1;
                    return;
                case Canvas.LEFT:
                    this.leftPressed = 1;
                    return;
                case Canvas.RIGHT:
                    this.rightPressed = 1;
                    return;
                case Canvas.DOWN:
                    this.downPressed = 1;
                    this.downHeld = 1;
                    return;
                case Canvas.FIRE:
                    this.firePressed = 1;

            }
    }


    /**
     * Soft keys have no held state; only 2, 8, up and down clear one, and their release also stops
     * the purchase page from wrapping its text.
     */
    protected final void keyReleased(int keyCode) {
        if (keyCode == -6) {
            return;
        }

        if (keyCode == -7) {
            return;
        }

        switch (keyCode) {
            case Canvas.KEY_NUM2:
                this.key2Held = 0;
                canScrollUp = false;
                break;
            case Canvas.KEY_NUM8:
                this.key8Held = 0;
                canScrollDown = false;
                break;
        }

        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                this.upHeld = 0;
                canScrollUp = false;
                break;
            case Canvas.DOWN:
                this.downHeld = 0;
                canScrollDown = false;
        }
    }

    /** Paints one frame with the given code set, then clears it again. */
    public final void paintOnce(int lastKeyCode) {
        // Clearing activeTile first removes the discard pop-up in the frame painted here; GameLoop
        // calls this before a draw or a claim and when the menu is dismissed. serviceRepaints
        // returns only after the paint has run.
        activeTile = null;
        this.lastKeyCode = lastKeyCode;
        repaint();
        serviceRepaints();
        this.lastKeyCode = 0;
    }

    /**
     * GameLoop.win passes one fan entry with b false, and GameLoop.draw passes 0 for an empty
     * wall; either way the score screen (2) follows, and with handWon false it shows the
     * drawn-game picture.
     */
    public final void showScoreScreen(int n, boolean b, Vector v) {
        // n is the entry count, and lastTouchIndex becomes the last valid index, n - 1. With n of
        // 0, only handWon is cleared and claimIcon keeps its value.
        if (n != 0) {
            this.claimIcon = b ? currX : 0;
            this.lastTouchIndex = n - 1;
            this.playVoice(GameMidlet.winningSeat, 0);
            this.handWon = true;
        } else {
            this.handWon = false;
        }
        this.tableScreen = 2;
        this.fanResults = v;
        repaint();
        serviceRepaints();
    }

    // Draws a single tile; a selected tile is raised and gets the index marker below it
    private void drawTile(Graphics g, Tile node, int dstX, int dstY, boolean highlighted, int type) {
        // A raised tile is drawn 5 px higher and gets the index marker near the screen's bottom; a
        // tile of suit 5 draws no face at all.
        if (node != null && node.isRaised) {
            dstY -= 5;
        }

        if (node != null) {
            int value = node.index;
            if (node.suit != 5) {
                drawSymbol(g, dstX, dstY, type, value);
            }
        }

        if (node != null && node.isRaised) {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            if (this.menuPhase!=2) {
                g.drawImage(indexImage, dstX - 4, this.screenHeight - indexImage.getHeight() + 3, 0);
            }

        }
    }

    /**
     * GameLoop calls this for every discard, from any seat; claimSeat becomes the discarder's
     * zero-based seat, which places the pop-up.
     */
    public final void showDiscard(int seat, Tile tile) {
        this.discardsMade++;
        if (heavenlyHand){
            heavenlyHand = false;
        }
        // firstDiscard holds only after the first entry, when discardsMade goes from 0 to 1. Every later entry
        // clears firstDiscard and humanHand. heavenlyHand is cleared on every entry.
        if (discardsMade == 1){
            firstDiscard = true;
        }else {
            firstDiscard = false;
            humanHand = false;
        }
        // Removes the previous claim's icon from the table.
        this.claimIcon = -1;
        this.claimSeat = seat - 1;
        activeTile = tile;
        lastDiscard = tile;
        this.lastKeyCode = 0;
        // With GameMidlet.currentDealer 1, the sound player is stopped before the repaint.
        if (GameMidlet.currentDealer == 1) {
            GameMidlet.soundPlayer.stop();
        }
        repaint();
        serviceRepaints();
    }

    /**
     * Called at the local seat's turn when it can kong. Example: the first turn with a given
     * candidate adds it to knownKongTiles, sets allFound false and opens the menu with menuChoice
     * 1; offered again later that hand, it is found and the menu phase is left unchanged.
     */
    public final void setKongChoices(Vector vector) {
        this.kongOptions = vector;
        this.allFound = true;

        for (int i = 0; i < vector.size(); i++) {
            Tile node = (Tile) vector.elementAt(i);
            if (HandBase.findAt(this.knownKongTiles, node.kind, node.rank) == null) {
                this.allFound = false;
                this.knownKongTiles.addElement(node);
            }
        }

            // The kong flag is set either way, so drawMenu shows the kong icon lit once the menu
            // is open.
            this.actionFlags[1] = true;
            if (!this.allFound){
                this.menuPhase = 1;
                this.menuChoice = 1;
            }

        repaint();
        serviceRepaints();
    }

    public final void startLocalTurn() {
        // Only the newest hand tile carries isRaised; the previous one is cleared first. An empty
        // hand makes lastElement throw NoSuchElementException.
        if (this.cursorTile != null) {
            this.cursorTile.isRaised = false;
        }

        this.cursorTile = (Tile) this.localChecker.hand.lastElement();
        this.cursorTile.isRaised = true;

        // firstTileIndex is taken only while firstTileTaken is false, then kept for later calls.
        if (!this.firstTileTaken) {
            firstTileIndex = this.cursorTile.index;
            this.firstTileTaken = true;
        }

        if (this.boardDirty) {
            this.gameModel.board.dirty = false;
            this.boardDirty = false;
        }

        // Any kong candidate on the board opens the menu with the kong choice highlighted.
        if (this.gameModel.board.candidates.size() > 0) {
            this.actionFlags[1] = true;
            this.menuPhase = 1;
            this.menuChoice = 1;
        }

        repaint();
        serviceRepaints();
        // localTurnBegun is set after the repaint, so the frame just painted still sees it false. From
        // here on, the table-screen guard in keyPressed no longer blocks keys.
        this.localTurnBegun = true;
    }

    /**
     * Enters the table after the deal and clears the menu state.
     */
    public final void startHand(HandChecker checker) {
        // The opening skills reshape the local hand before the deal animation shows it, and they
        // clear every skill flag; action flags 0 to 3 and the offered kongs are then reset for the
        // new hand.
        this.localChecker = checker;
        openingSkills(checker.hand, GameMidlet.loop.table.wall);
        // tableScreen 1 is the table state that keyPressed checks.
        this.tableScreen = 1;
        this.menuPhase = 0;
        this.localTurnBegun = false;
        activeTile = null;
        this.claimIcon = -1;
        int heavyCount = 0;

        do {
            this.actionFlags[heavyCount] = false;
        } while (++heavyCount < 4);

        this.knownKongTiles.removeAllElements();
        repaint();
        serviceRepaints();
    }

    public final void enableAction(int category) {
        // Read before the write, so with category 0 the test still sees the old flag. menuChoice
        // changes only while flag 0 was unset. category must be 0..4.
        boolean wasEmpty = !this.actionFlags[0];
        this.actionFlags[category] = true;
        this.menuPhase = 1;
        if (wasEmpty) {
            this.menuChoice = category;
        }
    }

    public final void setChowChoices(Tile[][] rows) {
        this.chowCount = 0;
        int i = 0;

        // Only the first three rows are read, so rows needs at least three entries. lastChowRow
        // ends as the index of the last non-null row. With rows {a, null, b}, chowCount is 2 and
        // lastChowRow 2. With no rows, lastChowRow keeps its old value.
        do {
            if (rows[i] != null) {
                this.lastChowRow = i;
                ++this.chowCount;
            }
        } while (++i < 3);

        this.chowOptions = rows;
        this.actionFlags[3] = true;
        this.menuPhase = 1;
    }

    // Switches the sprite to a new state and restarts its animation
    private void setState(Sprite sprite, short newState) {
        // actionState holds the current state and lastActionState the previous one. Setting the same state
        // again does not restart the animation. States outside 0..9 are recorded but start no
        // animation.
        if (sprite.actionState != newState) {
            sprite.lastActionState = sprite.actionState;
            sprite.actionState = newState;
            switch (newState) {
                case 0 :
                    setSpriteAnimation(sprite, 0, sprite.faceDirection, true);
                    break;
                case 1 :
                    setSpriteAnimation(sprite, 1, sprite.faceDirection, true);
                    break;
                case 2 :
                    setSpriteAnimation(sprite, 2, sprite.faceDirection, true);
                    break;
                case 3 :
                    setSpriteAnimation(sprite, 3, sprite.faceDirection, true);
                    break;
                case 4 :
                    setSpriteAnimation(sprite, 4, sprite.faceDirection, true);
                    break;
                case 5 :
                    setSpriteAnimation(sprite, 5, sprite.faceDirection, true);
                    break;
                case 6 :
                    setSpriteAnimation(sprite, 6, sprite.faceDirection, true);
                    break;
                case 7 :
                    setSpriteAnimation(sprite, 7, sprite.faceDirection, true);
                    break;
                case 8 :
                    setSpriteAnimation(sprite, 8, sprite.faceDirection, true);
                    break;
                case 9 :
                    setSpriteAnimation(sprite, 9, sprite.faceDirection, true);
            }
        }
    }

    /** Creates the given sprite and caches its resources. */
    public final void initSprite(int type) {

        // Each sprite type k gets resource ids {2k, 26, 2k+1}, with id 26 shared by all; type 5 gives
        // {10, 26, 11}. Any other type creates nothing.
        switch(type) {
            case 0 :
                this.role0Sprite = new Sprite();
                this.role0Sprite.resourceIds = new int[]{0, 26, 1};

                // cacheResource skips ids already cached, so a sprite made again later, or by
                // another canvas, shares the same images and tables.
                for(int i = 0; i < this.role0Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role0Sprite.resourceIds[i]);
                }
                break;
            case 1 :
                this.role1Sprite = new Sprite();
                this.role1Sprite.resourceIds = new int[]{2, 26, 3};
                for(int i = 0; i < this.role1Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role1Sprite.resourceIds[i]);
                }
                break;
            case 2 :
                this.role2Sprite = new Sprite();
                this.role2Sprite.resourceIds = new int[]{4, 26, 5};
                for(int i = 0; i < this.role2Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role2Sprite.resourceIds[i]);
                }
                break;
            case 3 :
                this.role3Sprite = new Sprite();
                this.role3Sprite.resourceIds = new int[]{6, 26, 7};
                for(int i = 0; i < this.role3Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role3Sprite.resourceIds[i]);
                }
                break;
            case 4 :
                this.role4Sprite = new Sprite();
                this.role4Sprite.resourceIds = new int[]{8, 26, 9};
                for(int i = 0; i < this.role4Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role4Sprite.resourceIds[i]);
                }
                break;
            case 5 :
                this.role5Sprite = new Sprite();
                this.role5Sprite.resourceIds = new int[]{10, 26, 11};
                for(int i = 0; i < this.role5Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role5Sprite.resourceIds[i]);
                }
                break;
            case 6 :
                this.role6Sprite = new Sprite();
                this.role6Sprite.resourceIds = new int[]{12, 26, 13};
                for(int i = 0; i < this.role6Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role6Sprite.resourceIds[i]);
                }
                break;
            case 7 :
                this.role7Sprite = new Sprite();
                this.role7Sprite.resourceIds = new int[]{14, 26, 15};
                for(int i = 0; i < this.role7Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role7Sprite.resourceIds[i]);
                }
                break;
            case 8 :
                this.role8Sprite = new Sprite();
                this.role8Sprite.resourceIds = new int[]{16, 26, 17};
                for(int i = 0; i < this.role8Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role8Sprite.resourceIds[i]);
                }
                break;
            case 9 :
                this.role9Sprite = new Sprite();
                this.role9Sprite.resourceIds = new int[]{18, 26, 19};
                for(int i = 0; i < this.role9Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role9Sprite.resourceIds[i]);
                }
                break;
            case 10 :
                this.role10Sprite = new Sprite();
                this.role10Sprite.resourceIds = new int[]{20, 26, 21};
                for(int i = 0; i < this.role10Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role10Sprite.resourceIds[i]);
                }
                break;
            case 11 :
                this.role11Sprite = new Sprite();
                this.role11Sprite.resourceIds = new int[]{22, 26, 23};
                for(int i = 0; i < this.role11Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role11Sprite.resourceIds[i]);
                }
                break;
            case 12 :
                this.role12Sprite = new Sprite();
                this.role12Sprite.resourceIds = new int[]{24, 26, 25};
                for(int i = 0; i < this.role12Sprite.resourceIds.length; ++i) {
                    cacheResource(this.role12Sprite.resourceIds[i]);
                }
                break;
        }


    }

    private static int randomInt(int bound) {
        // The unsigned shift clears the sign bit, so the result is 0 to bound - 1. Example:
        // randomInt(30) == 1 holds on about one paint in 30.
        return (random.nextInt() >>> 1) % bound;
    }

	/**
	 * Draws each of the twelve sprites in at most one of three places near the table image. It goes
	 * in the center if centerOpponent names it, else at the left if leftOpponent does, else mirrored at
	 * the right edge if rightOpponent does. When two of these variables hold the same value, only the
	 * higher-priority place is drawn. Values outside 1..12 draw nothing. tableImage must be
	 * loaded before this runs.
	 */
	private void paintSlots(Graphics g) {
		int slotX, slotY;

		// The center place is the top edge of the table image; the side places sit a few pixels
		// lower, with offsets set per character, and the right place is drawn mirrored. setState
		// runs first so a mood change restarts the animation before the frame is drawn.
		if (centerOpponent == 1 || leftOpponent == 1 || rightOpponent == 1) {
			if (centerOpponent == 1) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role1Sprite, centerState);
				paintSprite(g, role1Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 1) {
				slotX = 16;
				slotY = screenHeight - tableImage.getHeight() + 26;
				setState(role1Sprite, leftState);
				paintSprite(g, role1Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 1) {
				slotX = screenWidth - 18;
				slotY = screenHeight - tableImage.getHeight() + 24;
				setState(role1Sprite, rightState);
				paintSprite(g, role1Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 2 || leftOpponent == 2 || rightOpponent == 2) {
			if (centerOpponent == 2) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role2Sprite, centerState);
				paintSprite(g, role2Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 2) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role2Sprite, leftState);
				paintSprite(g, role2Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 2) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role2Sprite, rightState);
				paintSprite(g, role2Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 3 || leftOpponent == 3 || rightOpponent == 3) {
			if (centerOpponent == 3) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role3Sprite, centerState);
				paintSprite(g, role3Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 3) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role3Sprite, leftState);
				paintSprite(g, role3Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 3) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role3Sprite, rightState);
				paintSprite(g, role3Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 4 || leftOpponent == 4 || rightOpponent == 4) {
			if (centerOpponent == 4) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role4Sprite, centerState);
				paintSprite(g, role4Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 4) {
				slotX = 16;
				slotY = screenHeight - tableImage.getHeight() + 24;
				setState(role4Sprite, leftState);
				paintSprite(g, role4Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 4) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 22;
				setState(role4Sprite, rightState);
				paintSprite(g, role4Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 5 || leftOpponent == 5 || rightOpponent == 5) {
			if (centerOpponent == 5) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role5Sprite, centerState);
				paintSprite(g, role5Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 5) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 26;
				setState(role5Sprite, leftState);
				paintSprite(g, role5Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 5) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 27;
				setState(role5Sprite, rightState);
				paintSprite(g, role5Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 6 || leftOpponent == 6 || rightOpponent == 6) {
			if (centerOpponent == 6) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role6Sprite, centerState);
				paintSprite(g, role6Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 6) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role6Sprite, leftState);
				paintSprite(g, role6Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 6) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 30;
				setState(role6Sprite, rightState);
				paintSprite(g, role6Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 7 || leftOpponent == 7 || rightOpponent == 7) {
			if (centerOpponent == 7) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role7Sprite, centerState);
				paintSprite(g, role7Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 7) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 26;
				setState(role7Sprite, leftState);
				paintSprite(g, role7Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 7) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 28;
				setState(role7Sprite, rightState);
				paintSprite(g, role7Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 8 || leftOpponent == 8 || rightOpponent == 8) {
			if (centerOpponent == 8) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role8Sprite, centerState);
				paintSprite(g, role8Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 8) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role8Sprite, leftState);
				paintSprite(g, role8Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 8) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role8Sprite, rightState);
				paintSprite(g, role8Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 9 || leftOpponent == 9 || rightOpponent == 9) {
			if (centerOpponent == 9) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role9Sprite, centerState);
				paintSprite(g, role9Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 9) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 24;
				setState(role9Sprite, leftState);
				paintSprite(g, role9Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 9) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 24;
				setState(role9Sprite, rightState);
				paintSprite(g, role9Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 10 || leftOpponent == 10 || rightOpponent == 10) {
			if (centerOpponent == 10) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role10Sprite, centerState);
				paintSprite(g, role10Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 10) {
				slotX = 20;
				slotY = screenHeight - tableImage.getHeight() + 30;
				setState(role10Sprite, leftState);
				paintSprite(g, role10Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 10) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 31;
				setState(role10Sprite, rightState);
				paintSprite(g, role10Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 11 || leftOpponent == 11 || rightOpponent == 11) {
			if (centerOpponent == 11) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role11Sprite, centerState);
				paintSprite(g, role11Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 11) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role11Sprite, leftState);
				paintSprite(g, role11Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 11) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 29;
				setState(role11Sprite, rightState);
				paintSprite(g, role11Sprite, slotX, slotY, false, true, false);
			}
		}

		if (centerOpponent == 12 || leftOpponent == 12 || rightOpponent == 12) {
			if (centerOpponent == 12) {
				slotX = screenWidth / 2;
				slotY = screenHeight - tableImage.getHeight();
				setState(role12Sprite, centerState);
				paintSprite(g, role12Sprite, slotX, slotY, false, false, false);
			} else if (leftOpponent == 12) {
				slotX = 19;
				slotY = screenHeight - tableImage.getHeight() + 27;
				setState(role12Sprite, leftState);
				paintSprite(g, role12Sprite, slotX, slotY, false, false, false);
			} else if (rightOpponent == 12) {
				slotX = screenWidth - 19;
				slotY = screenHeight - tableImage.getHeight() + 27;
				setState(role12Sprite, rightState);
				paintSprite(g, role12Sprite, slotX, slotY, false, true, false);
			}
		}
	}

	/**
	 * Draws the current frame part by part at (sX, sY), then advances the animation by one paint
	 * unless a frame is pinned.
	 */
	private void paintSprite(Graphics g, Sprite s, int sX, int sY, boolean f, boolean mirror, boolean vMirror) {

		AnimationData d = lookupAnimationData(s.resourceIds);

		// A fixedFrame other than -1 pins that frame and also stops the animation below from
		// advancing.
		int fx = s.fixedFrame != -1 ? s.fixedFrame : s.animState[0];
		// each part of a frame takes four entries
		int fs = d.frames[fx].length >> 2;

		for (int j = 0; j < fs; j++) {
			// A part is four shorts: rect index, flag bits, x offset and y offset. The rect index
			// is stored as a signed short, so it is masked back to 0..65535. Each rect takes five
			// values of entries: slot number, source x, source y, width and height.
			int dIndex = (d.frames[fx][j * 4] & 65535) * 5;
			int drawCode = 0;
			int imageIndex = d.frames[fx][j * 4 + 1] & 0xFF;
			int selected = d.entries[dIndex];

			// Slot 0 of resourceIds is the character's png and slot 1 the shared biaoqing.png, so
			// a frame can mix parts from both images.
			int imageID = s.resourceIds[selected];
			int cx = d.entries[dIndex + 1];
			int cy = d.entries[dIndex + 2];
			int cw = d.entries[dIndex + 3];
			int ch = d.entries[dIndex + 4];
			// Bit 0 of the part's flags flips it horizontally and bit 1 vertically, each on top of
			// the sprite's own flip.
			boolean currentMirror = mirror ^ ((imageIndex & 1) != 0);
			boolean currentVMirror = vMirror ^ ((imageIndex & 2) != 0);

			// A mirrored sprite places its parts on the other side of sX. Example: sX 221, dx 10
			// and cw 20 put an unmirrored part at 231 to 251 and a mirrored one, after the shift
			// below, at 191 to 211.
			int amx = mirror ? (sX - d.frames[fx][j * 4 + 2]) : (sX + d.frames[fx][j * 4 + 2]);
			int amy = vMirror ? (sY - d.frames[fx][j * 4 + 3]) : (sY + d.frames[fx][j * 4 + 3]);

			amx -= currentMirror ? cw : 0;
			amy -= currentVMirror ? ch : 0;

			// 0: as is, 1: mirrored, 2: flipped vertically, 3: both
			if (!currentMirror && !currentVMirror)
				drawCode = 0;
			else if (currentMirror && !currentVMirror)
				drawCode = 1;
			else if (!currentMirror && currentVMirror)
				drawCode = 2;
			else
				drawCode = 3;

			drawSpriteFrame(g, (Image) cache[imageID], cx, cy, cw, ch, drawCode, amx, amy, 0);
		}

		if (s.fixedFrame == -1) {
			boolean repeat = false;
			d = lookupAnimationData(s.resourceIds);
			s.animState[3]++;
			// counts holds the frame index, the state, the step within the state and the ticks
			// spent on that step. A step lasts as many paints as its duration in frameData, and a
			// duration of 1 or less advances on every paint.
			if (s.animState[3] >= d.frameData[s.animState[1]][(s.animState[2] << 1) + 1]) {
				// Example: steps {3, 4} and {5, 1} show frame 3 for four paints and frame 5 for
				// one, then wrap back to step 0.
				s.animState[2]++;
				if (s.animState[2] > d.frameCounts[s.animState[1]] - 1) {
					// Past the last step, the loop restarts at loopStart, or at step 0 when
					// loopStart is -1.
					s.animState[2] = s.loopStart != -1 ? s.loopStart : 0;
					repeat = true;
				}
				// The next step's frame is looked up at once, so the following paint draws it.
				s.animState[0] = getFrameIndex(d, s.animState[1], s.animState[2]);
				s.animState[3] = 0;
			}
			// animationDone is true only on the paint where the loop wrapped around.
			s.animationDone = repeat;
		}
	}

	/**
	 * drawCode 0 draws the part by clipping; any flip goes through drawRegion.
	 */
	private static void drawSpriteFrame(Graphics g, Image image, int cx, int cy, int cw, int ch, int drawCode,
			int amx, int amy, int anchor) {
		int imgAnchor = 0;
		if (drawCode == 0) {
			int offsetX = 0;
			int offsetY = 0;
			// The switch is on 0, which matches none of its cases, so both offsets stay 0 and the
			// part is placed by its top-left corner.
			switch (0) {
				case Graphics.VCENTER | Graphics.HCENTER:
					offsetX = cw >> 1;
					offsetY = ch >> 1;
					break;
				case Graphics.VCENTER | Graphics.LEFT:
					offsetX = 0;
					offsetY = ch >> 1;
					break;
				case Graphics.VCENTER | Graphics.RIGHT:
					offsetX = cw;
					offsetY = ch >> 1;
					break;
				case Graphics.TOP | Graphics.HCENTER:
					offsetX = cw >> 1;
					offsetY = 0;
					break;
				case Graphics.TOP | Graphics.RIGHT:
					offsetX = cw;
					offsetY = 0;
					break;
				case Graphics.BOTTOM | Graphics.HCENTER:
					offsetX = cw >> 1;
					offsetY = ch;
					break;
				case Graphics.BOTTOM | Graphics.LEFT:
					offsetX = 0;
					offsetY = ch;
					break;
				case Graphics.BOTTOM | Graphics.RIGHT:
					offsetX = cw;
					offsetY = ch;
					break;
			}

			// Clip to the part, draw the whole image shifted so the part's source rectangle lands
			// there, then reset the clip to the full 240 × 320 screen.
			g.setClip(amx - offsetX, amy - offsetY, cw, ch);
			g.drawImage(image, amx - cx - offsetX,
					amy - cy - offsetY, imgAnchor);
			g.setClip(0, 0, 240, 320);
		} else {
			// drawRegion throws when the source rectangle leaves the image or the image is null;
			// the part is then skipped for this paint.
			try {
				// drawRegion's transform values for the two single flips are the other way round
				int dC = drawCode;
				// drawCode 3 passes through as 3, a half turn, which equals both flips at once.
				if (drawCode == 2) {
					dC = 1;
				} else if (drawCode == 1) {
					dC = 2;
				}
				g.drawRegion(image, cx, cy, cw, ch, dC, amx, amy,
						imgAnchor);
			} catch (Exception e) {
			}
		}
	}

	private void setSpriteAnimation(Sprite s, int state, int step, boolean prioritized) {
		AnimationData d = lookupAnimationData(s.resourceIds);
		// setState passes prioritized true, so the animation restarts from step 0 even when the
		// action is the same.
		boolean isNewState = (state != s.animState[1]);
		if (prioritized | isNewState) {
			s.animState[1] = state;
			s.animState[2] = 0;
			s.animState[3] = 0;
			s.animState[0] = getFrameIndex(d, s.animState[1], s.animState[2]);
			s.animationDone = false;
			// loopStart ends as -1, so the animation wraps to step 0; the step argument is kept as
			// faceDirection.
			s.fixedFrame = -1;
			s.loopStart = s.animState[1];
			s.faceDirection = step;
			s.loopStart = -1;
		}
	}

	private static AnimationData lookupAnimationData(int[] spr) {
		// The last resource id names the .ani; 2k + 1 fits in a short for every character.
		short id = (short) spr[spr.length - 1];
		return (AnimationData) cache[id];
	}

	private static int getFrameIndex(AnimationData d, int state, int step) {

		// Even entries of an action's row hold frame numbers. Example: row {3, 4, 5, 1} gives
		// frame 3 for step 0 and frame 5 for step 1.
		return d.frameData[state][step << 1] & 0xFF;
	}

	public final void showClaim(int count, int action) {
		// GameLoop.announce sets claimSeat first and passes count 4; the icon shows over that seat
		// on the next paint and its voice plays.
		this.claimIcon = action;
		this.lastTouchIndex = count - 1;
		this.playVoice(this.claimSeat + 1, action);
		repaint();
		serviceRepaints();
	}

	private static void cacheResource(int i) {
		String fileName = imageFileNames[i];
		// A failed load leaves the slot null, so the next call for that id tries again.
		if (cache[i] == null) {
			// The resource kind comes from the file name's ending, so ids 0 to 25 alternate images
			// and tables and 26 is an image.
			if (fileName.toLowerCase().endsWith("png")) {
				cache[i] = loadPngImage(fileName);
			} else if (fileName.toLowerCase().endsWith("ani")) {
				cache[i] = loadAnimationFile(fileName);
			}
		}
	}

	private static Image loadPngImage(String fileName) {
		Image spr;
		try {
			// Role images live under /images/Role/ in the jar.
			spr = Image.createImage("/images/Role/" + fileName);
		} catch (Exception e) {
			logError(e, "fileName " + fileName);
			spr = null;
		}
		return spr;
	}

	private static AnimationData loadAnimationFile(String fileName) {
		try {
			int animationLength, k, count, layerCount, q, spriteCount;
			DataInputStream dataStream;
			AnimationData animData = new AnimationData();
			fileName = "/images/Role/" + fileName;
			// The header is a flag byte choosing which per-frame boxes follow, then one skipped
			// byte. Value 1 selects set A, 2 set B, 3 both, and any other value reads no boxes.
			// The absolute path resolves from the jar root, and a missing file ends in the catch
			// with a null result. It is looked up through this class: through String's class it
			// finds nothing on Java SE 9 and later, where MicroEmulator runs.
			byte z = (dataStream = new DataInputStream(
					MahjongCanvas.class.getResourceAsStream(fileName)))
					.readByte();
			dataStream.readByte();
			// Image parts: a count, then per part three unsigned shorts (slot, x, y) and two
			// unsigned bytes (width, height), 8 bytes each. Example: 2 parts take 16 bytes and
			// fill 10 entries.
			animationLength = dataStream.readUnsignedShort();
			animData.entries = new short[animationLength * 5];
			for (k = 0; k < animationLength; k++) {
				animData.entries[k * 5] = (short) dataStream
						.readUnsignedShort();
				animData.entries[k * 5 + 1] = (short) dataStream
						.readUnsignedShort();
				animData.entries[k * 5 + 2] = (short) dataStream
						.readUnsignedShort();
				animData.entries[k * 5 + 3] = (short) (dataStream
						.readUnsignedByte() & 255);
				animData.entries[k * 5 + 4] = (short) (dataStream
						.readUnsignedByte() & 255);
			}
			// The frame count, which sizes frames and the box arrays.
			k = dataStream.readUnsignedShort();
			animData.frames = new short[k][];
			switch (z) {
				case 0:
					break;

				case 1:
					animData.offsetsA = new byte[k][];
					animData.mirroredOffsetsA = new byte[k][];
					break;

				case 2:
					animData.offsetsB = new byte[k][];
					animData.mirroredOffsetsB = new byte[k][];
					break;

				case 3:
					animData.offsetsA = new byte[k][];
					animData.offsetsB = new byte[k][];
					animData.mirroredOffsetsA = new byte[k][];
					animData.mirroredOffsetsB = new byte[k][];
					break;
			}
			for (animationLength = 0; animationLength < k; animationLength++) {
				switch (z) {
					case 0:
						break;

					case 1:
						animData.offsetsA[animationLength] = new byte[4];
						animData.mirroredOffsetsA[animationLength] = new byte[4];
						dataStream.read(animData.offsetsA[animationLength], 0, 4);
						// Mirrored boxes are derived once, after the last frame's box is read, for
						// all frames: left and right swap and change sign. Example: (-10, -40, 6,
						// 0) becomes (-6, -40, 10, 0).
						if (animationLength == k - 1) {
							for (int j = 0; j < animData.offsetsA.length; j++) {
								animData.mirroredOffsetsA[j][0] = (byte) -animData.offsetsA[j][2];
								animData.mirroredOffsetsA[j][2] = (byte) -animData.offsetsA[j][0];
								animData.mirroredOffsetsA[j][1] = animData.offsetsA[j][1];
								animData.mirroredOffsetsA[j][3] = animData.offsetsA[j][3];
							}
						}
						break;

					case 2:
						animData.offsetsB[animationLength] = new byte[4];
						animData.mirroredOffsetsB[animationLength] = new byte[4];
						dataStream.read(animData.offsetsB[animationLength], 0, 4);
						if (animationLength == k - 1) {
							for (int j = 0; j < animData.offsetsB.length; j++) {
								animData.mirroredOffsetsB[j][0] = (byte) -animData.offsetsB[j][2];
								animData.mirroredOffsetsB[j][2] = (byte) -animData.offsetsB[j][0];
								animData.mirroredOffsetsB[j][1] = animData.offsetsB[j][1];
								animData.mirroredOffsetsB[j][3] = animData.offsetsB[j][3];
							}

						}
						break;

					case 3:
						animData.offsetsA[animationLength] = new byte[4];
						animData.mirroredOffsetsA[animationLength] = new byte[4];
						dataStream.read(animData.offsetsA[animationLength], 0, 4);
						animData.offsetsB[animationLength] = new byte[4];
						animData.mirroredOffsetsB[animationLength] = new byte[4];
						dataStream.read(animData.offsetsB[animationLength], 0, 4);
						if (animationLength == k - 1) {
							for (int j = 0; j < animData.offsetsA.length; j++) {
								animData.mirroredOffsetsA[j][0] = (byte) -animData.offsetsA[j][2];
								animData.mirroredOffsetsA[j][2] = (byte) -animData.offsetsA[j][0];
								animData.mirroredOffsetsA[j][1] = animData.offsetsA[j][1];
								animData.mirroredOffsetsA[j][3] = animData.offsetsA[j][3];
								animData.mirroredOffsetsB[j][0] = (byte) -animData.offsetsB[j][2];
								animData.mirroredOffsetsB[j][2] = (byte) -animData.offsetsB[j][0];
								animData.mirroredOffsetsB[j][1] = animData.offsetsB[j][1];
								animData.mirroredOffsetsB[j][3] = animData.offsetsB[j][3];
							}

						}
						break;
				}
				// Per frame, after its boxes: a part count, then per part a signed short (part
				// index) and three signed bytes (flip bits, dx, dy). Example: 3 parts take 15
				// bytes and give a 12-entry row.
				count = dataStream.readUnsignedByte();
				animData.frames[animationLength] = new short[count << 2];
				// Every fourth value is the part index, read as a short; the other three are
				// single signed bytes.
				for (layerCount = 0; layerCount < (count << 2); layerCount++) {
					if (layerCount % 4 == 0) {
						animData.frames[animationLength][layerCount] = dataStream
								.readShort();
					} else {
						animData.frames[animationLength][layerCount] = (short) dataStream
								.readByte();
					}
				}
			}
			// Actions: a count, then per action a step count and per step a signed short frame
			// number and a signed byte tick count.
			k = dataStream.readUnsignedShort();
			animData.frameCounts = new byte[k];
			animData.frameData = new short[k][];
			for (animationLength = 0; animationLength < k; animationLength++) {
				q = dataStream.readUnsignedByte();
				animData.frameCounts[animationLength] = (byte) q;
				animData.frameData[animationLength] = new short[q << 1];
				for (spriteCount = 0; spriteCount < (q << 1); spriteCount++) {
					if (spriteCount % 2 == 0) {
						animData.frameData[animationLength][spriteCount] = dataStream
								.readShort();
					} else {
						animData.frameData[animationLength][spriteCount] = (short) dataStream
								.readByte();
					}
				}
			}
			// A failure to close is ignored, since the data is complete by then.
			try {
				dataStream.close();
				System.gc();
			} catch (Exception ignored) {
			}
			return animData;
		} catch (Exception e) {
			// Any read failure, a missing file included, logs and gives null, which cacheResource
			// stores.
			logError(e, "");

		}
		return null;
	}

	private static void logError(Exception e, String info) {
		e.printStackTrace();
		System.out.println("!-------------\n" + info);
		System.out.println(info);
		System.out.println("--------------");
	}

    /**
     * Hands and melds by seat: index 0 is the local seat at the bottom, 1 the left seat, 2 the
     * seat across and 3 the right seat. Melds are read three tiles at a time; a four-tile meld
     * (size % 3 == 1) redraws its middle tile 2 px higher to stand for the fourth.
     */
    private void drawPiles(final Graphics g) {
        try {
            for (int i = 0; i < HandChecker.melds[0].size(); ++i) {
                final Vector meld = (Vector) HandChecker.melds[0].elementAt(i);
                for (int k = 0; k < 3; ++k) {
                    final Tile tile = (Tile) meld.elementAt(k);
                    final boolean locked = tile.isFaceDown;
                    // Painting clears isRaised on every meld tile it reaches, so the flag lasts only
                    // until the next repaint.
                    if (tile.isRaised) {
                        tile.isRaised = false;
                    }
                    if (tableScreen == 1) {
                        // Example: the third tile of the second meld sits at (1 × 3 + 2) × 14 =
                        // 70.
                        final int x = (i * 3 + k) * 14;
                        final int y = screenHeight - 40;
                        if (meld.size() % 3 == 0) {
                            drawTile(g, tile, x, y, false, 1);
                        } else if (meld.size() % 3 == 1) {
                            if (locked) {
                                // A concealed kong's tiles are face down (isFaceDown) and show the
                                // back cell at source (0, 23).
                                drawCard(g, cardBackgrounds[tileBackIndex], x, y, 16, 25, 0, 23);
                            } else {
                                drawTile(g, tile, x, y, false, 1);
                            }
                            if (k == 1) {
                                drawTile(g, tile, x, y - 2, false, 1);
                            }
                        }
                    }
                    if (tableScreen == 2 && GameMidlet.currentDealer == 1) {
                        // Score rows: melds at y 185 from x 20, the hand at y 215, both 16 px per
                        // slot.
                        final int x = 20 + ((i * 3 + k) << 4);
                        if (meld.size() % 3 == 0) {
                            drawCard(g, cardBackgrounds[tileBackIndex], x, 185, 15, 23, 0, 0);
                            drawCardFrame(g, cardImage, x + 2, 187, 12, 14, tile.index * 12);
                        } else if (meld.size() % 3 == 1) {
                            if (locked) {
                                drawCard(g, cardBackgrounds[tileBackIndex], x, 185, 16, 25, 0, 23);
                            } else {
                                drawTile(g, tile, x, 185, false, 1);
                            }
                            if (k == 1) {
                                drawTile(g, tile, x, 183, false, 1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final int handSize = localChecker.hand.size();
            for (int i = 0; i < handSize; ++i) {
                final Tile tile = (Tile) localChecker.hand.elementAt(i);
                int y = screenHeight - 40;
                // Addition binds tighter than <<, so this is (i + melds * 3) * 16: hand tile 2 after
                // one meld gives 5 * 16 = 80.
                int x = i + HandChecker.melds[0].size() * 3 << 4;
                // With a count of the form 3n + 2, the newest hand tile is pulled out to the right
                // edge (240 - 26 = 214 on the default width).
                if (handSize % 3 == 2 && i + 1 == handSize) {
                    x = screenWidth - 26;
                    y = screenHeight - 40;
                }
                if (tableScreen == 1) {
                    drawTile(g, tile, x, y, false, 0);
                } else if (tableScreen == 2 && GameMidlet.currentDealer == 1) {
                    final int slotX = i + HandChecker.melds[0].size() * 3 << 4;
                    drawCard(g, cardBackgrounds[tileBackIndex], slotX, 215, 15, 23, 0, 0);
                    drawCardFrame(g, cardImage, slotX + 2, 217, 12, 14, tile.index * 12);
                    // With a count of the form 3n + 1, activeTile is shown in the right-edge slot
                    // and must be non-null here.
                    if (GameMidlet.currentDealer == 1 && i + 1 == handSize && handSize % 3 == 1) {
                        drawCard(g, cardBackgrounds[tileBackIndex], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                activeTile.index * 12);
                    }
                } else if (tableScreen == 37) {
                    drawTile(g, tile, x, y, false, 1);
                    if (GameMidlet.currentDealer == 1 && i + 1 == handSize && handSize % 3 == 1) {
                        final int lastX = screenWidth - 26;
                        final int lastY = screenHeight - 20;
                        // Falls back to lastDiscard when no activeTile is set; one of the two must
                        // be non-null.
                        if (activeTile != null) {
                            drawTile(g, activeTile, lastX, lastY, false, 1);
                        } else {
                            drawTile(g, lastDiscard, lastX, lastY, false, 1);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Left seat. On the table its melds are not drawn tile by tile: once it has a meld, the
        // first 13 - hands[1].size() stack images stand for the tiles that left its hand. Example:
        // a hand of 10 shows stack slots 0 to 2.
        final TileList[] hands = gameModel.getHands();
        final int meldCount = HandChecker.melds[1].size();
        for (int i = 0; i < meldCount; ++i) {
            final Vector meld = (Vector) HandChecker.melds[1].elementAt(i);
            for (int k = 0; k < 3; ++k) {
                final Tile tile = (Tile) meld.elementAt(k);
                if (tile.isRaised) {
                    tile.isRaised = false;
                }
                final boolean locked = tile.isFaceDown;
                if (tableScreen == 1) {
                    if (meld.size() % 3 == 0) {
                        for (int s = 0; s < 13 - hands[1].size(); ++s) {
                            g.drawImage(chiCardImages[s], leftStackPositions[s][0], leftStackPositions[s][1], 0);
                        }
                    } else if (meld.size() % 3 == 1) {
                        for (int s = 0; s < 13 - hands[1].size(); ++s) {
                            g.drawImage(chiCardImages[s], leftStackPositions[s][0], leftStackPositions[s][1], 0);
                        }
                    }
                }
                if (tableScreen == 2 && GameMidlet.currentDealer == 2) {
                    final int x = 20 + ((i * 3 + k) << 4);
                    if (meld.size() % 3 == 0) {
                        drawCard(g, cardBackgrounds[tileBackIndex], x, 185, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, x + 2, 187, 12, 14, tile.index * 12);
                    } else if (meld.size() % 3 == 1) {
                        if (locked) {
                            drawCard(g, cardBackgrounds[tileBackIndex], x, 185, 16, 25, 0, 23);
                        } else {
                            drawTile(g, tile, x, 185, false, 1);
                        }
                        if (k == 1) {
                            drawTile(g, tile, x, 183, false, 1);
                        }
                    }
                }
            }
        }
        // Concealed tiles fill the last slots of leftPositions; with more than 13 tiles, after a
        // draw, all 13 slots show. Example: 10 tiles fill slots 3 to 12.
        if (tableScreen == 1) {
            if (hands[1].size() > 13) {
                for (int s = 13 - (hands[1].size() - 1); s < 13; ++s) {
                    g.drawImage(sideHandImages[s], leftPositions[s][0], leftPositions[s][1], 0);
                }
            } else {
                for (int s = 13 - hands[1].size(); s < 13; ++s) {
                    g.drawImage(sideHandImages[s], leftPositions[s][0], leftPositions[s][1], 0);
                }
            }
        }
        for (int i = 0; i < hands[1].size(); ++i) {
            if (tableScreen == 2 && GameMidlet.currentDealer == 2 &&
                    ((i + meldCount * 3 < 16) || GameMidlet.currentDealer == 2)) {
                final Tile tile = (Tile) hands[1].elementAt(i);
                final int x = (i + HandChecker.melds[1].size() * 3 << 4);
                drawCard(g, cardBackgrounds[tileBackIndex], x, 215, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, x + 2, 217, 12, 14, tile.index * 12);
                // The right-edge slot shows activeTile when set and lastDiscard otherwise, so one of
                // them must be non-null.
                if (GameMidlet.currentDealer == 2 && i + 1 == hands[1].size() && hands[1].size() % 3 == 1) {
                    if (activeTile != null) {
                        drawCard(g, cardBackgrounds[tileBackIndex], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                activeTile.index * 12);
                    } else {
                        drawCard(g, cardBackgrounds[tileBackIndex], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                lastDiscard.index * 12);
                    }
                }
            }
        }
        // The right and across seats follow, drawn over the local and left rows.
        drawRightSeat(g);
        drawOppositeSeat(g);
    }

    private void drawSymbol(final Graphics g, int x, final int y, final int type, final int frame) {
        // type picks the picture: 0 the raised local tile (16 × 25 from
        // cardBackgrounds[tileBackIndex - 1], face 9 px down), 1 a small face-up tile, 2, 7 and 11
        // cells of cardSprite (rows 0, 13 and 26), 9 and 10 faces cut at frame × 11, 14 a bare
        // face, 15 a back cell. Every type resets the clip afterwards.
        switch (type) {
            case 0: {
                drawCard(g, cardBackgrounds[tileBackIndex - 1], x, y, 16, 25, 0, 0);
                drawCardFrame(g, cardImage, x + 2, y + 9, 12, 14, frame * 12);
                break;
            }
            case 1: {
                drawCard(g, cardBackgrounds[tileBackIndex], x, y, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, x + 2, y + 2, 12, 14, frame * 12);
                break;
            }
            case 2: {
                g.setClip(x, y, 9, 13);
                g.drawImage(cardSprite, x, y, 0);
                break;
            }
            case 7: {
                drawCard(g, cardSprite, x, y, 9, 13, 0, 13);
                break;
            }
            case 9: {
                drawCard(g, cardImage, x + 2, y + 5, 12, 14, frame * 11, 0);
                break;
            }
            case 10: {
                drawCard(g, cardImage, x + 2, y + 2, 12, 14, frame * 11, 0);
                break;
            }
            case 11: {
                drawCard(g, cardSprite, x, y, 9, 13, 0, 26);
                break;
            }
            case 14: {
                drawCardFrame(g, cardImage, x, y, 12, 14, frame * 12);
                break;
            }
            case 15: {
                drawCard(g, cardBackgrounds[tileBackIndex], x, y, 15, 23, 0, 23);
                break;
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawRightSeat(final Graphics g) {
        // The right seat mirrors the left: melds[3] and hands[3], stacks from rightStackPositions
        // and concealed tiles from rightPositions, all drawn mirrored; in the score rows it is
        // laid out like the local seat when currentDealer is 4.
        final TileList[] hands = gameModel.getHands();
        final int meldCount = HandChecker.melds[3].size();
        // Melds are walked from last to first and tiles from third to first, so earlier tiles are
        // drawn over later ones.
        for (int i = meldCount - 1; i >= 0; --i) {
            final Vector meld = (Vector) HandChecker.melds[3].elementAt(i);
            for (int k = 2; k >= 0; --k) {
                final Tile tile = (Tile) meld.elementAt(k);
                if (tile.isRaised) {
                    tile.isRaised = false;
                }
                final boolean locked = tile.isFaceDown;
                if (tableScreen == 1) {
                    if (meld.size() % 3 == 0) {
                        for (int s = 0; s < 13 - hands[3].size(); ++s) {
                            drawRegionMirror(g, chiCardImages[s], rightStackPositions[s][0], rightStackPositions[s][1], 0);
                        }
                    } else if (meld.size() % 3 == 1) {
                        for (int s = 0; s < 13 - hands[3].size(); ++s) {
                            drawRegionMirror(g, chiCardImages[s], rightStackPositions[s][0], rightStackPositions[s][1], 0);
                        }
                    }
                }
                if (tableScreen == 2 && GameMidlet.currentDealer == 4) {
                    final int x = 20 + ((i * 3 + k) << 4);
                    if (meld.size() % 3 == 0) {
                        drawCard(g, cardBackgrounds[tileBackIndex], x, 185, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, x + 2, 187, 12, 14, tile.index * 12);
                    } else if (meld.size() % 3 == 1) {
                        if (locked) {
                            drawCard(g, cardBackgrounds[tileBackIndex], x, 185, 16, 25, 0, 23);
                        } else {
                            drawTile(g, tile, x, 185, false, 1);
                        }
                        if (k == 1) {
                            drawTile(g, tile, x, 183, false, 1);
                        }
                    }
                }
            }
        }
        if (tableScreen == 1) {
            if (hands[3].size() > 13) {
                for (int s = 13 - (hands[3].size() - 1); s < 13; ++s) {
                    drawRegionMirror(g, sideHandImages[s], rightPositions[s][0], rightPositions[s][1], 0);
                }
            } else {
                for (int s = 13 - hands[3].size(); s < 13; ++s) {
                    drawRegionMirror(g, sideHandImages[s], rightPositions[s][0], rightPositions[s][1], 0);
                }
            }
        }
        for (int i = 0; i < hands[3].size(); ++i) {
            if (tableScreen == 2 && GameMidlet.currentDealer == 4 &&
                    ((i + meldCount * 3 < 16) || GameMidlet.currentDealer == 4)) {
                final Tile tile = (Tile) hands[3].elementAt(i);
                final int x = (i + HandChecker.melds[3].size() * 3 << 4);
                drawCard(g, cardBackgrounds[tileBackIndex], x, 215, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, x + 2, 217, 12, 14, tile.index * 12);
                if (GameMidlet.currentDealer == 4 && i + 1 == hands[3].size() && hands[3].size() % 3 == 1) {
                    if (activeTile != null) {
                        drawCard(g, cardBackgrounds[tileBackIndex], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                activeTile.index * 12);
                    } else {
                        drawCard(g, cardBackgrounds[tileBackIndex], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                lastDiscard.index * 12);
                    }
                }
            }
        }
    }

    private void drawOppositeSeat(final Graphics g) {
        final TileList[] hands = gameModel.getHands();
        final int meldCount = HandChecker.melds[2].size();
        for (int i = meldCount - 1; i >= 0; --i) {
            final Vector meld = (Vector) HandChecker.melds[2].elementAt(i);
            for (int k = 2; k >= 0; --k) {
                final Tile tile = (Tile) meld.elementAt(k);
                if (tile.isRaised) {
                    tile.isRaised = false;
                }
                final boolean locked = tile.isFaceDown;
                if (tableScreen == 1) {
                    // The across seat on the table is a row of 9 px backs along the table image's
                    // top edge from x 62: melds first, then the hand in the slots after them.
                    // Example: with two melds, hand tile 0 sits at 62 + 6 × 9 = 116.
                    final int x = 62 + ((i * 3 + k) * 9);
                    final int y = screenHeight - tableImage.getHeight() + 1;
                    if (meld.size() % 3 == 0) {
                        drawSymbol(g, x, y, 7, 0);
                    } else if (meld.size() % 3 == 1) {
                        drawCard(g, cardSprite, x, y, 9, 13, 0, 26);
                    }
                }
                if (tableScreen == 2 && GameMidlet.currentDealer == 3) {
                    final int x = 20 + ((i * 3 + k) << 4);
                    if (meld.size() % 3 == 0) {
                        drawCard(g, cardBackgrounds[tileBackIndex], x, 185, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, x + 2, 187, 12, 14, tile.index * 12);
                    } else if (meld.size() % 3 == 1) {
                        if (locked) {
                            drawCard(g, cardBackgrounds[tileBackIndex], x, 185, 16, 25, 0, 23);
                        } else {
                            drawTile(g, tile, x, 185, false, 1);
                        }
                        if (k == 1) {
                            drawTile(g, tile, x, 183, false, 1);
                        }
                    }
                }
            }
        }
        for (int i = hands[2].size() - 1; i >= 0; --i) {
            final int smallX = 62 + (i + meldCount * 3) * 9;
            if (tableScreen == 1) {
                drawSymbol(g, smallX, screenHeight - tableImage.getHeight(), 2, 0);
            } else if (tableScreen == 2 && GameMidlet.currentDealer == 3) {
                final Tile tile = (Tile) hands[2].elementAt(i);
                final int x = (i + HandChecker.melds[2].size() * 3 << 4);
                drawCard(g, cardBackgrounds[tileBackIndex], x, 215, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, x + 2, 217, 12, 14, tile.index * 12);
                if (GameMidlet.currentDealer == 3 && i + 1 == hands[2].size() && hands[2].size() % 3 == 1) {
                    if (activeTile != null) {
                        drawCard(g, cardBackgrounds[tileBackIndex], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                activeTile.index * 12);
                    } else {
                        drawCard(g, cardBackgrounds[tileBackIndex], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                lastDiscard.index * 12);
                    }
                }
            }
        }
    }

    private void drawMenu(final Graphics g) {
        // The cross is laid out around (left, top), the screen centre less half an icon: win
        // above, kong below, pong right and chow left, matching the keys GameLoop reads.
        final int left = screenWidth / 2 - actionImages[8].getHeight() / 2;
        final int top = screenHeight / 2;
        final int iconSize = actionImages[8].getHeight();
        final int arrowHeight = arrowImages[0].getHeight();
        final int centerHeight = actionImages[9].getHeight();
        final int cursorX = left + centerHeight + iconSize / 2 + 3;
        final int cursorY = top + centerHeight + 3 + iconSize / 2;
        // eight cursor offsets walked in a small circle, one per frame
        final int[][] cursorPath = { { cursorX, cursorY },
                { cursorX + 2, cursorY }, { cursorX + 2 + 2, cursorY + 2 }, { cursorX + 2 + 2, cursorY + 2 + 2 },
                { cursorX + 2, cursorY + 2 + 2 + 2 }, { cursorX, cursorY + 2 + 2 + 2 },
                { cursorX - 2, cursorY + 2 + 2 }, { cursorX - 2, cursorY + 2 }
        };
        // bounceOffset pushes the four icons out by 0 to 3 px in turn.
        ++bounceOffset;
        if (bounceOffset > 3) {
            bounceOffset = 0;
        }
        ++frameIndex;
        if (frameIndex > 7) {
            frameIndex = 0;
        }
        int chipRow = 0;
        int menuY = screenHeight - 60;
        switch (menuPhase) {
            case 1: {
                g.drawImage(actionImages[9], screenWidth / 2 - actionImages[9].getHeight() / 2,
                        screenHeight / 2 + 10, 0);
                g.drawImage(actionImages[1], left - iconSize - 3 - bounceOffset, top, 0);
                g.drawImage(actionImages[3], left + iconSize + 3 + bounceOffset, top, 0);
                g.drawImage(actionImages[7], left, top - iconSize - 3 - bounceOffset, 0);
                g.drawImage(actionImages[5], left, top + iconSize + 3 + bounceOffset, 0);
                g.drawImage(arrowImages[2], left - iconSize - 3 - bounceOffset - arrowHeight - 2, top + 13, 0);
                g.drawImage(arrowImages[3], left + iconSize + 3 + bounceOffset + iconSize + 2, top + 13, 0);
                g.drawImage(arrowImages[0], left + 15, top - iconSize - 3 - bounceOffset - arrowHeight - 2, 0);
                g.drawImage(arrowImages[1], left + 15, top + iconSize + 3 + bounceOffset + iconSize + 2, 0);
                // Lit icons: flag 0 win (up), 1 kong (down), 2 pong (right), 3 chow (left).
                if (actionFlags[0]) {
                    g.drawImage(actionImages[8], left, top - iconSize - 3 - bounceOffset, 0);
                }
                if (actionFlags[1]) {
                    g.drawImage(actionImages[6], left, top + iconSize + 3 + bounceOffset, 0);
                }
                if (actionFlags[2]) {
                    g.drawImage(actionImages[4], left + iconSize + 3 + bounceOffset, top, 0);
                }
                if (actionFlags[3]) {
                    g.drawImage(actionImages[2], left - iconSize - 3 - bounceOffset, top, 0);
                }
                // The tile bubble follows cursorPath, clipped to its 30 × 41 size, with the tile
                // face 9 px in and 17 px down.
                g.setClip(cursorPath[frameIndex][0], cursorPath[frameIndex][1], 30, 41);
                g.drawImage(dialogImage, cursorPath[frameIndex][0], cursorPath[frameIndex][1], 0);
                // Outside text mode 1 the face comes from menuTileIndex or activeTile; in mode 1
                // it always comes from firstTileIndex.
                if (textMode != 1) {
                    if (actionFlags[1]) {
                        drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, menuTileIndex * 12);
                    } else if (actionFlags[1] && actionFlags[2]) {
                        drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, menuTileIndex * 12);
                    } else {
                        // Dereferences activeTile, which must be non-null whenever this menu
                        // shows with actionFlags[1] false.
                        drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, activeTile.index * 12);
                    }
                    break;
                }
                if (actionFlags[1]) {
                    drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, firstTileIndex * 12);
                    break;
                }
                if (actionFlags[1] && actionFlags[2]) {
                    drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, firstTileIndex * 12);
                    break;
                }
                drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, firstTileIndex * 12);
                break;
            }
            case 2: {
                // Chow choice: three 31 × 21 cells from x screenWidth / 2 - 38, and the arrow 30
                // px further right per menuChoice. Example on 240: cells at 82, 113 and 144, the
                // arrow for choice 1 at 121.
                for (int p = 0; p < 3; ++p) {
                    // A null row in chowOptions selects the second 21-pixel row of chowChoicesImage; the
                    // cells are cut 31 px apart by p * 31.
                    if (chowOptions[p] == null) {
                        chipRow = 21;
                    } else {
                        chipRow = 0;
                    }
                    drawCard(g, chowChoicesImage, screenWidth / 2 - 45 + 7 + p * 31, menuY - 17, 31, 21, p * 31, chipRow);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(arrowImage, screenWidth / 2 - 45 + 7 + 9 + 30 * menuChoice, menuY - 17 - 6, 20);
                break;
            }
            case 3: {
                // Kong choice: the arrow at x screenWidth / 2 - 37 + 22 × menuChoice, 34 px above
                // menuY; it is drawn once per option at that same spot.
                int count = kongOptions.size();
                for (int n = 0; n < count; ++n) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // The position depends only on menuChoice, at 22 px per tab.
                    g.drawImage(arrowImage, screenWidth / 2 - 45 + menuChoice * 22 + 8, menuY - 28 - 6, 20);
                }
                break;
            }
        }
    }

	private void paintDiscardPopup(Graphics g)
	{
		// Hidden while any of the four menu actions is offered.
		for (int i = 0; i < 4; i++)
		{
			if (actionFlags[i])
				return;
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		// claimSeat selects where the pop-up sits: 0 is centred 40 px above the bottom edge, and 1 to 3
		// use fixed positions. The tile symbol is always drawn at offset (9, 17) inside the dialog
		// image.
		if (this.claimSeat == 0) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(dialogImage, screenWidth/2-dialogImage.getWidth()/2, screenHeight-dialogImage.getHeight()-40, 0);
			drawSymbol(g, screenWidth/2-dialogImage.getWidth()/2+9, screenHeight-dialogImage.getHeight()-40+17, 14, activeTile.index);
			return;
		}
		// Seats 1 to 3 use fixed spots near the left, across and right players: (26, 164), (104,
		// 141) and (185, 164).
		if (this.claimSeat == 1) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(dialogImage, 26, 164, 0);
			drawSymbol(g, 9+26, 17+164, 14, activeTile.index);
			return;
		}
		if (this.claimSeat == 2) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(dialogImage, 104, 141, 0);
			drawSymbol(g, 9+104, 17+141, 14, activeTile.index);
			return;
		}
		if (this.claimSeat == 3) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(dialogImage, 185, 164, 0);
			drawSymbol(g, 9+185, 17+164, 14, activeTile.index);
		}
	}

	private void drawBlinkingFrame(Graphics g, int x, int y, int w, int h)
	{
		// Corner brackets 5 px long; the count modulo 8 gives four paints at the edges and four 2
		// px inside. The frame is 150 px wide from x.
		blinkTimer++;
		int len = 5;
		g.setColor(0xF7DB10);
		int num = blinkTimer % 8;
		int shift = 0;
		if (num <= 3) {
			g.drawLine(x + shift, y + shift, x + len + shift, y + shift);
			g.drawLine(x + shift, y + shift, x + shift, y + len + shift);

			g.drawLine(x + 150 - shift, y + shift, x + 150 - len - shift, y + shift);
			g.drawLine(x + 150 - shift, y + shift, x + 150 - shift, y + len + shift);

			g.drawLine(x + shift, y + h - shift, x + len + shift, y + h - shift);
			g.drawLine(x + shift, y + h - shift, x + shift, y - len + h - shift);

			g.drawLine(x + 150 - shift, y + h - shift, x + 150 - len - shift, y + h - shift);
			g.drawLine(x + 150 - shift, y + h - shift, x + 150 - shift, y - len + h - shift);
			return;
		}
		// blink phase: corners drawn 2 pixels further inside
		shift = 2;
		g.drawLine(x + shift, y + shift, x + len + shift, y + shift);
		g.drawLine(x + shift, y + shift, x + shift, y + len + shift);

		g.drawLine(x + 150 - shift, y + shift, x + 150 - len - shift, y + shift);
		g.drawLine(x + 150 - shift, y + shift, x + 150 - shift, y + len + shift);

		g.drawLine(x + shift, y + h - shift, x + len + shift, y + h - shift);
		g.drawLine(x + shift, y + h - shift, x + shift, y - len + h - shift);

		g.drawLine(x + 150 - shift, y + h - shift, x + 150 - len - shift, y + h - shift);
		g.drawLine(x + 150 - shift, y + h - shift, x + 150 - shift, y - len + h - shift);
	}

	public static boolean sendSms(String number, String message)
	{
		// Sends message as a text SMS over the Wireless Messaging API. It returns true only when
		// both the send and the close succeed; if the connection cannot be opened, conn stays null
		// and the result is false.
		MessageConnection conn = null;
		boolean flag = true;
		try {
			String address = "sms://" + number;
			conn = (MessageConnection) Connector.open(address);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setAddress(address);
			msg.setPayloadText(message);
			conn.send(msg);
		} catch (Throwable tr) {
			flag = false;
		}
		if (null != conn) {
			try {
				conn.close();
				return flag;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	// Splits text into lines at '\n' and wherever a line would get wider than maxWidth.
	public static String[] wrapText(String text, int maxWidth, Font font, char delimiter)
	{
		Vector lines = new Vector();
		int pos = 0;
		int length = text.length();
		while (pos < length)
		{
			// A newline at the start of a line gives an empty line, so "a\n\nb" wraps to "a", ""
			// and "b".
			if (text.charAt(pos) == '\n')
			{
				lines.addElement("");
				pos++;
				continue;
			}
			int found = 0;
			// Each line holds at least one character, since the width test starts at two.
			for (int offset = 1; pos + offset < length; offset++)
			{
				if (text.charAt(pos + offset) == '\n')
				{
					lines.addElement(text.substring(pos, pos + offset));
					pos += offset + 1;
					found = 1;
					break;
				}
				// The line ends before the first character that makes it wider than maxWidth.
				// Example: if 10 characters fit and 11 do not, a 25-character text gives lines of
				// 10, 10 and 5.
				if (font.charsWidth(text.toCharArray(), pos, offset + 1) > maxWidth)
				{
					lines.addElement(text.substring(pos, pos + offset));
					pos += offset;
					found = 1;
					break;
				}
			}
			if (found == 0)
			{
				lines.addElement(text.substring(pos));
				break;
			}
		}
		int size = lines.size();
		String[] result = new String[size];
		for (int i = 0; i < size; i++)
			result[i] = (String) lines.elementAt(i);
		return result;
	}

	private void paintScrollingPage(Graphics g, Image[] imgPack, int width, int height,
			String[] text)
	{
		animationTick++;
		int x = 0, y = 0;
		g.setColor(0);
		g.fillRect(x, y, width, height);

		g.setColor(0x3d2517);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage(borderImage, screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(frameCornerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionMirror(g, frameCornerImage, screenWidth, 0, 24);
		drawRegionRot180(g, frameCornerImage, screenWidth, screenHeight, 40);
		drawRegionRot270(g, frameCornerImage, 0, screenHeight, 36);

		// With strips of equal width W they start side by side at 0, W and 2W, move 2 px left per
		// paint, and each jumps back to 2W once it is fully past the left edge.
		g.drawImage(imgPack[0], bgOffset1, 5, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgPack[1], bgOffset2 + imgPack[1].getWidth(), 5, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgPack[2], bgOffset3 + (imgPack[2].getWidth()<<1), 5, Graphics.TOP | Graphics.LEFT);
		bgOffset1 -= 2;
		bgOffset2 -= 2;
		bgOffset3 -= 2;
		if (bgOffset1 <= -imgPack[0].getWidth()) {
			bgOffset1 = imgPack[0].getWidth()<<1;
		}
		if (bgOffset2 + imgPack[0].getWidth() <= -imgPack[0].getWidth())
		{
			bgOffset2 = imgPack[0].getWidth();
		}
		if (bgOffset3 + (imgPack[0].getWidth()<<1) <= -imgPack[0].getWidth())
		{
			bgOffset3 = 0;
		}

		g.setColor(0xffffff);
		// The text is clipped between the banner and the bottom labels and moved by pendingTiles.
		g.setClip(0, imgPack[0].getHeight() + 10, width, height - 30 - (imgPack[0].getHeight() + 10));
		for (int i = 0; i < text.length; i++)
			g.drawString(text[i], width >> 1, imgPack[0].getHeight() + 10 + pendingTiles +
					i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), Graphics.TOP | Graphics.HCENTER);

		if (pendingTiles < height - 30 - text.length * font.getHeight() - (imgPack[0].getHeight() + 10)) {
			scrollDone = true;
		} else {
			scrollDone = false;
		}

		// wrap the scrolled text around when it leaves the visible area
		if (canScrollDown && pendingTiles < -text.length * font.getHeight())
			pendingTiles = height - 30 - (imgPack[0].getHeight() + 10);
		if (canScrollUp && pendingTiles > height - 30 - (imgPack[0].getHeight() + 10))
			pendingTiles = -text.length * font.getHeight();
		g.setClip(0, 0, width, height);
		g.drawString("确定", 15, height-25, 0);
		g.drawString("返回", width-15, height-25, Graphics.RIGHT | Graphics.TOP);
	}

	// Draws a title slot background holding count middle pieces, with end caps on both sides.
	private void paintSlotBg(Graphics g, int x, int y, int count)
	{
		// Width count × 10 + 40 and height 40: the middle pieces sit 10 px apart between two 20 px
		// caps, each cap drawn as a top and a bottom half by rotation. Example: count 12 gives 160
		// px.
		g.setColor(0x3d2517);
		g.fillRect(x, y, count * 10 + 40, 40);
		for (int i = 0; i < count; i++)
			g.drawImage(buttonImages[0], x + 20 + i * 10, y, 0);
		for (int i = 0; i < count; i++)
			drawRegionRot180(g, buttonImages[0], x + 20 + i * 10, y + 35, 0);
		drawRegionRot270(g, buttonImages[1], x, y, 0);
		drawRegionRot180(g, buttonImages[1], x, y + 20, 0);
		g.drawImage(buttonImages[1], x + 20 + count * buttonImages[0].getWidth(), y, 0);
		g.drawRegion(buttonImages[1], 0, 0, buttonImages[1].getWidth(), buttonImages[1].getHeight(), 5,
				x + 20 + count * buttonImages[0].getWidth(), y + 20, 0);
	}

	private void paintTalismanMenu(Graphics g)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0x3d2517);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(borderImage, screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(frameCornerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionMirror(g, frameCornerImage, screenWidth, 0, 24);
		drawRegionRot180(g, frameCornerImage, screenWidth, screenHeight, 40);
		drawRegionRot270(g, frameCornerImage, 0, screenHeight, 36);

		paintSlotBg(g, screenWidth/2-30-20, 5, 6);

		g.setColor(0xFAEC8C);
		g.drawString("" + shopItems[1], screenWidth/2, 13, Graphics.TOP | Graphics.HCENTER);

		// Eight rows from y 50, each a font height plus 10 px apart; the arrow marks row
		// rewardCount.
		for (int i = 0; i < talismanNames.length; i++)
		{
			g.drawString("" + talismanNames[i], screenWidth/2-talismanNames[i].length()*font.getHeight()/2, 50+i * (font.getHeight()+10), Graphics.TOP | Graphics.HCENTER);
		}
		drawRegionRot270(g, arrowTipImage, screenWidth/2+arrowTipImage.getWidth(), 50+rewardCount * (font.getHeight()+10), Graphics.TOP | Graphics.HCENTER);

		g.drawString("确定", 15, screenHeight-5, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", screenWidth-15, screenHeight-5, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void paintRoundIntro(Graphics g)
	{
		// The help text is wrapped again on every paint, so the lines follow the current font and
		// width.
		helpTextLines = wrapText(helpText, screenWidth - 20, font, '\n');
		// During a match the hand number is drawn in white over black copies offset by 1 px each
		// way, then the help lines follow.
		g.drawImage(backgroundImage, screenWidth/2, screenHeight/2-backgroundImage.getHeight()/2, Graphics.TOP | Graphics.HCENTER);
		if (eliminationMatch) {
			// outlined round number
			g.setColor(0);
			g.drawString("第"+(handIndex+1)+"局", this.screenWidth/2+1, 10, Graphics.TOP | Graphics.HCENTER);
			g.drawString("第"+(handIndex+1)+"局", this.screenWidth/2-1, 10, Graphics.TOP | Graphics.HCENTER);
			g.drawString("第"+(handIndex+1)+"局", this.screenWidth/2, 10+1, Graphics.TOP | Graphics.HCENTER);
			g.drawString("第"+(handIndex+1)+"局", this.screenWidth/2, 10-1, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xffffff);
			g.drawString("第"+(handIndex+1)+"局", this.screenWidth/2, 10, Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(0xE8B136);
		for (int i = 0; i < helpTextLines.length; i++)
			g.drawString(helpTextLines[i], (screenWidth + 2) >> 1, 50 + i * (font.getHeight()+2), Graphics.TOP | Graphics.HCENTER);

		g.drawString("按0键跳过", screenWidth/2, screenHeight-40, Graphics.TOP | Graphics.HCENTER);
		// Moves on after 31 paints; key 0 skips sooner through screenKey, and startDice resets the
		// count.
		if (++introFrames > 30) {
			startDice();
		}
	}

	private void paintTreasureBox(Graphics g)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0x3d2517);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage(borderImage, screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(frameCornerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionMirror(g, frameCornerImage, screenWidth, 0, 24);
		drawRegionRot180(g, frameCornerImage, screenWidth, screenHeight, 40);
		drawRegionRot270(g, frameCornerImage, 0, screenHeight, 36);

		paintSlotBg(g, screenWidth/2-25-20, 10, 5);

		g.setColor(0xFAEC8C);
		g.drawString("百宝箱", screenWidth/2, 18, Graphics.TOP | Graphics.HCENTER);

		// Two shop rows 50 px apart from y 80; the arrow marks shopIndex.
		for (int i = 0; i < 2; i++)
		{
			g.setColor(0xFAEC8C);
			g.drawString(shopItems[i], screenWidth/2, 80+50 * i + 8, Graphics.TOP | Graphics.HCENTER);
		}
		drawRegionRot270(g, arrowTipImage, screenWidth/2 + 30+20+20, 80+50 * shopIndex+8, Graphics.TOP | Graphics.HCENTER);
	}

	private void paintPauseMenu(Graphics g)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0x3d2517);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage(borderImage, screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(frameCornerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionMirror(g, frameCornerImage, screenWidth, 0, 24);
		drawRegionRot180(g, frameCornerImage, screenWidth, screenHeight, 40);
		drawRegionRot270(g, frameCornerImage, 0, screenHeight, 36);

		// Three rows 50 px apart from y 80, each on a 100 px slot; the arrow marks pauseMenuIndex.
		for (int i = 0; i < 3; i++)
		{
			paintSlotBg(g, screenWidth/2-30-20, 80+50 * i, 6);
			g.setColor(0xFAEC8C);
			g.drawString(pauseMenuItems[i], screenWidth/2, 80+50 * i + 8, Graphics.TOP | Graphics.HCENTER);
		}
		drawRegionRot270(g, arrowTipImage, screenWidth/2 + 30+20+20, 80+50 * pauseMenuIndex+8, Graphics.TOP | Graphics.HCENTER);
	}

	private void paintHelpScreen(Graphics g)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0x3d2517);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage(borderImage, screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(frameCornerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionMirror(g, frameCornerImage, screenWidth, 0, 24);
		drawRegionRot180(g, frameCornerImage, screenWidth, screenHeight, 40);
		drawRegionRot270(g, frameCornerImage, 0, screenHeight, 36);

		paintSlotBg(g, screenWidth/2-35-20, 10, 7);
		g.setColor(0xFAEC8C);
		g.drawString("游戏帮助", screenWidth/2, 18, Graphics.TOP | Graphics.HCENTER);

		// Lines start at y 55 plus helpScrollOffset and are clipped above y 50, under the title.
		g.setClip(0, 50, screenWidth, screenHeight);
		for (int i = 0; i < firstHintLines.length; i++) {
			g.drawString(firstHintLines[i], screenWidth / 2, 55 + i * font.getHeight() + helpScrollOffset, Graphics.TOP | Graphics.HCENTER);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private void paintDialogBubbles(Graphics g)
	{
		g.setColor(0xFAEC8C);
		// One quote of each kind is picked and wrapped at once, and kept until the bubbles are
		// hidden.
		if (!bubbleTextPicked)
		{
			int idx = Math.abs(new Random().nextInt()) % boastQuotes.length;
			firstHintLines = wrapText(boastQuotes[idx], screenWidth - 20, font, '\n');
			idx = Math.abs(new Random().nextInt()) % angryQuotes.length;
			angryLines = wrapText(angryQuotes[idx], screenWidth - 20, font, '\n');
			idx = Math.abs(new Random().nextInt()) % sighQuotes.length;
			sighLines = wrapText(sighQuotes[idx], screenWidth - 20, font, '\n');
			idx = Math.abs(new Random().nextInt()) % shockQuotes.length;
			shockLines = wrapText(shockQuotes[idx], screenWidth - 20, font, '\n');
			bubbleTextPicked = true;
		}
		// hide all bubbles and pick new texts after 20 frames
		bubbleTimer++;
		if (bubbleTimer > 20) {
			for (int j = 0; j < bubbleVisible.length; j++) {
				for (int i = 0; i < 4; i++) {
					bubbleVisible[j][i] = false;
				}
				bubbleTimer = 0;
				bubbleTextPicked = false;
			}
		}
		// bubbleVisible is indexed [position][text]. Position 0 is the left slot at x = 10, 1 is
		// the centred slot 30 px higher, and 2 is the right slot at x = screenWidth - 190. Each slot is
		// 180 px wide, so on 240 px these span 10-190, 30-210 and 50-230. For each text only the
		// first visible position is drawn.
		if (bubbleVisible[0][0])
		{
			paintSlotBg(g, 10, screenHeight/2+10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < firstHintLines.length; i++)
				g.drawString(firstHintLines[i], 15, screenHeight /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[1][0])
		{
			int left = screenWidth / 2 - 70-20;
			paintSlotBg(g, left, screenHeight /2 - 20, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < firstHintLines.length; i++)
				g.drawString(firstHintLines[i], screenWidth / 2 - 70 + 5-20,
						screenHeight / 2 - 20 + 8 +i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[2][0])
		{
			int left = screenWidth - 140 - 40 - 10;
			paintSlotBg(g, left, screenHeight /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < firstHintLines.length; i++)
				g.drawString(firstHintLines[i], left + 5,
						screenHeight / 2 + 10 + 8 +i * font.getHeight(),
						Graphics.TOP | Graphics.LEFT);
		}

		if (bubbleVisible[0][1])
		{
			paintSlotBg(g, 10, screenHeight /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < angryLines.length; i++)
				g.drawString(angryLines[i], 15, screenHeight /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[1][1])
		{
			int left = screenWidth / 2 - 70-20;
			paintSlotBg(g, left, screenHeight /2 - 20, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < angryLines.length; i++)
				g.drawString(angryLines[i], screenWidth / 2 - 70 + 5-20,
						screenHeight / 2 - 20 + 8 +i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[2][1])
		{
			int left = screenWidth - 140 - 40 - 10;
			paintSlotBg(g, left, screenHeight /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < angryLines.length; i++)
				g.drawString(angryLines[i], left + 5, screenHeight /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		if (bubbleVisible[0][2])
		{
			paintSlotBg(g, 10, screenHeight /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < sighLines.length; i++)
				g.drawString(sighLines[i], 15, screenHeight /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[1][2])
		{
			int left = screenWidth / 2 - 70-20;
			paintSlotBg(g, left, screenHeight /2 - 20, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < sighLines.length; i++)
				g.drawString(sighLines[i], screenWidth / 2 - 70 + 5-20,
						screenHeight / 2 - 20 + 8 +i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[2][2])
		{
			int left = screenWidth - 140 - 40 - 10;
			paintSlotBg(g, left, screenHeight /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < sighLines.length; i++)
				g.drawString(sighLines[i], left + 5, screenHeight /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		if (bubbleVisible[0][3])
		{
			paintSlotBg(g, 10, screenHeight /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < shockLines.length; i++)
				g.drawString(shockLines[i], 15, screenHeight /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (bubbleVisible[1][3])
		{
			int left = screenWidth / 2 - 70-20;
			paintSlotBg(g, left, screenHeight /2 - 20, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < shockLines.length; i++)
				g.drawString(shockLines[i], screenWidth / 2 - 70 + 5-20,
						screenHeight / 2 - 20 + 8 +i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (bubbleVisible[2][3])
		{
			int left = screenWidth - 140 - 40 - 10;
			paintSlotBg(g, left, screenHeight /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < shockLines.length; i++)
				g.drawString(shockLines[i], left + 5, screenHeight /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

    private void drawOpponentHand(Graphics g) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0x3D2517);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
        drawRegionRot180(g, borderImage, 0, 0, 0);
        g.drawImage(frameCornerImage, 0, 0, 0);
        drawRegionMirror(g, frameCornerImage, this.screenWidth, 0, 24);
        drawRegionRot180(g, frameCornerImage, this.screenWidth, this.screenHeight, 40);
        drawRegionRot270(g, frameCornerImage, 0, this.screenHeight, 36);
        // Page 0, 1 and 2 show the opponent held in leftOpponent, centerOpponent and rightOpponent. They
        // list melds[1], [2] and [3] in that order. Each of these values must be valid in both
        // characterIcons and opponentNames.
        if (this.targetOpponent == 0) {
            g.drawImage(characterIcons[leftOpponent], this.screenWidth / 2, 50, 17);
            g.setColor(0xFAEC8C);
            g.drawString(opponentNames[leftOpponent], this.screenWidth / 2, 100, 17);
        } else if (this.targetOpponent == 1) {
            g.drawImage(characterIcons[centerOpponent], this.screenWidth / 2, 50, 17);
            g.setColor(0xFAEC8C);
            g.drawString(opponentNames[centerOpponent], this.screenWidth / 2, 100, 17);
        } else if (this.targetOpponent == 2) {
            g.drawImage(characterIcons[rightOpponent], this.screenWidth / 2, 50, 17);
            g.setColor(0xFAEC8C);
            g.drawString(opponentNames[rightOpponent], this.screenWidth / 2, 100, 17);
        }
        // Hand tiles face up at y 150 from x 10, 16 px per slot, after the slots kept for the
        // seat's melds. Example: with one meld the first tile is at 10 + 3 × 16 = 58.
        if (this.targetOpponent == 0) {
            TileList[] melds = this.gameModel.getHands();
            for (int idx = 0; idx < melds[1].size(); idx++) {
                Tile card = (Tile) melds[1].elementAt(idx);
                int cardX = 10 + (idx + HandChecker.melds[1].size() * 3 << 4);
                drawCard(g, cardBackgrounds[this.tileBackIndex], cardX, 150, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, cardX + 2, 152, 12, 14, card.index * 12);
            }
        }
        if (this.targetOpponent == 1) {
            TileList[] melds = this.gameModel.getHands();
            for (int idx = 0; idx < melds[2].size(); idx++) {
                Tile card = (Tile) melds[2].elementAt(idx);
                int cardX = 10 + (idx + HandChecker.melds[2].size() * 3 << 4);
                drawCard(g, cardBackgrounds[this.tileBackIndex], cardX, 150, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, cardX + 2, 152, 12, 14, card.index * 12);
            }
        }
        if (this.targetOpponent == 2) {
            TileList[] melds = this.gameModel.getHands();
            for (int idx = 0; idx < melds[3].size(); idx++) {
                Tile card = (Tile) melds[3].elementAt(idx);
                int cardX = 10 + (idx + HandChecker.melds[3].size() * 3 << 4);
                drawCard(g, cardBackgrounds[this.tileBackIndex], cardX, 150, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, cardX + 2, 152, 12, 14, card.index * 12);
            }
        }

        // The back label at the bottom right of the fixed 240 × 320 screen.
        g.setClip(0, 0, 240, 320);
        g.setColor(0xFAEC8C);
        g.drawString("返回", 240, 320, 40);
    }

    // 技能页一（第0-3项）
    private void drawSkillPageOne(Graphics g) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0x3D2517);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
        drawRegionRot180(g, borderImage, 0, 0, 0);
        g.drawImage(frameCornerImage, 0, 0, 0);
        drawRegionMirror(g, frameCornerImage, this.screenWidth, 0, 24);
        drawRegionRot180(g, frameCornerImage, this.screenWidth, this.screenHeight, 40);
        drawRegionRot270(g, frameCornerImage, 0, this.screenHeight, 36);

        int i;
        // Four rows 30 px apart from y 35: the talisman icon and count, then the skill name, grey
        // when learnedSkills holds 999.
        for (i = 0; i < 4; i++) {
            g.drawImage(talismanIcon, screenWidth / 2 - descriptionImage.getWidth(), 35 + i * 30, 0);
            g.setColor(0xFEF5B4);
            g.drawString("x", screenWidth / 2 - descriptionImage.getWidth() + talismanIcon.getWidth() + 5,
                    35 + talismanIcon.getHeight() + i * 30, 36);
            g.setColor(0x6FE40A);
            g.drawString("" + this.talismanCounts[i], screenWidth / 2 - descriptionImage.getWidth() + talismanIcon.getWidth() + 20,
                    35 + talismanIcon.getHeight() + i * 30, 36);
            // 999 表示未习得，灰色显示
            if (this.learnedSkills[i] == 999) {
                g.setColor(0x696969);
                g.drawString("" + this.skillEffectNames[i], screenWidth / 2 - 15, 35 + talismanIcon.getHeight() + i * 30, 36);
            } else {
                g.setColor(0xFAEC8C);
                g.drawString("" + this.skillEffectNames[i], screenWidth / 2 - 15, 35 + talismanIcon.getHeight() + i * 30, 36);
            }
        }
        // The blinking frame marks row skillRow.
        drawBlinkingFrame(g, screenWidth / 2 - descriptionImage.getWidth() - 2, 33 + skillRow * 30, 150,
                talismanIcon.getHeight() + 4);
        // Page one's header image; page two draws drawSkillsImage at the same spot.
        g.drawImage(openImage, screenWidth - 20 - drawSkillsImage.getWidth(),
                35 + talismanIcon.getHeight(), 0);
        g.drawImage(descriptionImage, screenWidth / 2, 195, 0);
        drawRegionMirror(g, descriptionImage, screenWidth / 2, 195, 24);

        g.setColor(0x9D5E12);
        g.drawRect(screenWidth / 2 - descriptionImage.getWidth(), 195, descriptionImage.getWidth() << 1, descriptionImage.getHeight());
        g.drawRect(screenWidth / 2 - descriptionImage.getWidth() - 1, 194, (descriptionImage.getWidth() << 1) + 2, descriptionImage.getHeight() + 2);
        // Wrapping width is screenWidth - 100, which is 140 at 240 wide. Lines start at x 50 and
        // step down by the font height. skillTextLines is rebuilt on every frame.
        skillTextLines = wrapText(this.skillTexts[this.skillRow],this.screenWidth - 100, this.font, '\n');
        g.setColor(0xFEF5B4);
        for (i = 0; i < skillTextLines.length; i++)
            g.drawString(skillTextLines[i], 50, 200 + i * this.font.getHeight(), 0);

        // pageOnePopupTimer counts frames while the popup is up; it shows while the counter is below 20,
        // then the flag is cleared. This method never resets pageOnePopupTimer. Both popups on this page
        // share the counter, so when both flags are set it advances twice per frame.
        if (notLearnedFlags[skillRow]) {
            pageOnePopupTimer++;
            if (pageOnePopupTimer < 20) {
                paintSlotBg(g, screenWidth / 2 - 65 - 20, screenHeight / 2, 13);
                g.setColor(0xFAEC8C);
                g.drawString("未习得" + this.skillEffectNames[this.skillRow] + "技能", screenWidth / 2, screenHeight / 2 + 8, 17);
            } else {
                notLearnedFlags[skillRow] = false; // 关闭提示框
            }
        }
        if (missingPaperFlags[this.skillRow]) {
            pageOnePopupTimer++;
            if (pageOnePopupTimer < 20) {
                paintSlotBg(g, screenWidth / 2 - 60 - 20, screenHeight / 2, 12);
                g.setColor(0xFAEC8C);
                g.drawString("缺少" + this.talismanNames[this.skillRow] + "符纸", screenWidth / 2, screenHeight / 2 + 8, 17);
                g.setColor(0xDE1610);
                g.drawString("" + talismanNames[this.skillRow], screenWidth / 2, screenHeight / 2 + 8, 17);
            } else {
                missingPaperFlags[this.skillRow] = false; // 关闭提示框
            }
        }
    }

    // 技能页二（第4-7项）
    private void drawSkillPageTwo(Graphics g) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0x3D2517);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
        drawRegionRot180(g, borderImage, 0, 0, 0);
        g.drawImage(frameCornerImage, 0, 0, 0);
        drawRegionMirror(g, frameCornerImage, this.screenWidth, 0, 24);
        drawRegionRot180(g, frameCornerImage, this.screenWidth, this.screenHeight, 40);
        drawRegionRot270(g, frameCornerImage, 0, this.screenHeight, 36);

        int i;
        // Same layout as page one, for slots 4 to 7.
        for (i = 0; i < 4; i++) {
            g.drawImage(talismanIcon, screenWidth / 2 - descriptionImage.getWidth(), 35 + i * 30, 0);
            g.setColor(0xFEF5B4);
            g.drawString("x", screenWidth / 2 - descriptionImage.getWidth() + talismanIcon.getWidth() + 5,
                    35 + talismanIcon.getHeight() + i * 30, 36);
            g.setColor(0x6FE40A);
            g.drawString("" + this.talismanCounts[i + 4], screenWidth / 2 - descriptionImage.getWidth() + talismanIcon.getWidth() + 20,
                    35 + talismanIcon.getHeight() + i * 30, 36);
            if (this.learnedSkills[i + 4] == 999) {
                g.setColor(0x696969);
                g.drawString("" + this.skillEffectNames[i + 4], screenWidth / 2 - 15,
                        35 + talismanIcon.getHeight() + i * 30, 36);
            } else {
                g.setColor(0xFAEC8C);
                g.drawString("" + this.skillEffectNames[i + 4], screenWidth / 2 - 15,
                        35 + talismanIcon.getHeight() + i * 30, 36);
            }
        }
        drawBlinkingFrame(g, screenWidth / 2 - descriptionImage.getWidth() - 2, 33 + skillRow * 30, 150, talismanIcon.getHeight() + 4);
        g.drawImage(drawSkillsImage, screenWidth - 20 - drawSkillsImage.getWidth(), 35 + talismanIcon.getHeight(), 0);
        g.drawImage(descriptionImage, screenWidth / 2, 195, 0);
        drawRegionMirror(g, descriptionImage, screenWidth / 2, 195, 24);

        g.setColor(0x9D5E12);
        g.drawRect(screenWidth / 2 - descriptionImage.getWidth(), 195, descriptionImage.getWidth() << 1, descriptionImage.getHeight());
        g.drawRect(screenWidth / 2 - descriptionImage.getWidth() - 1, 194, (descriptionImage.getWidth() << 1) + 2, descriptionImage.getHeight() + 2);
        skillTextLines = wrapText(this.skillTexts[this.skillRow + 4], this.screenWidth - 100, this.font, '\n');
        g.setColor(0xFEF5B4);
        for (i = 0; i < skillTextLines.length; i++) {
            g.drawString(skillTextLines[i], 50, 200 + i * font.getHeight(), 0);
        }
        if (notLearnedFlags[skillRow + 4]) {
            // Page two keeps its own frame counter in pageTwoPopupTimer, separate from page one's pageOnePopupTimer,
            // with the same limit of 20.
            pageTwoPopupTimer++;
            if (pageTwoPopupTimer < 20) {
                paintSlotBg(g, screenWidth / 2 - 65 - 20, screenHeight / 2, 13);
                g.setColor(0xFAEC8C);
                g.drawString("未习得" + this.skillEffectNames[this.skillRow + 4] + "技能", screenWidth / 2, screenHeight / 2 + 8, 17);

            } else {
                notLearnedFlags[skillRow + 4] = false;
            }
        }
        if (missingPaperFlags[this.skillRow + 4]) {
            pageTwoPopupTimer++;
            if (pageTwoPopupTimer < 20) {
                paintSlotBg(g, screenWidth / 2 - 60 - 20, screenHeight / 2, 12);
                g.setColor(0xFAEC8C);
                g.drawString("缺少" + this.talismanNames[this.skillRow + 4] + "符纸", screenWidth / 2, screenHeight / 2 + 8, 17);
                g.setColor(0xDE1610);
                g.drawString("" + talismanNames[this.skillRow + 4], screenWidth / 2, screenHeight / 2 + 8, 17);
            } else {
                missingPaperFlags[skillRow + 4] = false;
            }
        }
    }

    // 计分界面
    private void drawScoreScreen(Graphics g) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0x3D2517);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(borderImage, screenWidth, screenHeight, 40);
        drawRegionRot180(g, borderImage, 0, 0, 0);
        g.drawImage(frameCornerImage, 0, 0, 0);
        drawRegionMirror(g, frameCornerImage, screenWidth, 0, 24);
        drawRegionRot180(g, frameCornerImage, screenWidth, screenHeight, 40);
        drawRegionRot270(g, frameCornerImage, 0, screenHeight, 36);
        // 番型名称
        String[] fanNames = new String[]{
                "鸡胡", "自摸", "平胡", "碰碰胡",
                "混一色", "杠开", "清一色", "混碰", "清碰", "混幺九",
                "小三元", "小四喜", "字一色", "清幺九", "大三元", "大四喜",
                "十三幺", "天胡", "人胡"
        };
        int fanIndex = 0;
        // Points by fan, parallel to fanNames; firstIndices gets a fan's points only when that fan
        // applies, so the total below is a plain sum.
        int[] firstPoints = {1, 1, 2, 4, 2, 4, 8, 12, 16, 8, 8, 8, 16, 16, 16, 16, 16, 32, 32};
        int[] firstIndices = new int[19];
        // localSeat is the winning seat, and the icons are rearranged so the winner sits at the
        // bottom left. Example: when seat 3 wins, the across player moves there and the local
        // player goes to the top left.
        int localSeat = GameMidlet.winningSeat;
        int[][] positions = new int[][]{
                {40, screenHeight - 50},
                {screenWidth / 3 / 2, 5},
                {screenWidth / 2, 5},
                {(screenWidth + (screenWidth / 3 << 1)) / 2, 5}
        };
        // 按座位排列各家头像
        if (localSeat == 1) {
            g.drawImage(characterIcons[0], positions[0][0], positions[0][1], 17);
            g.drawImage(characterIcons[leftOpponent], positions[1][0], positions[1][1], 17);
            g.drawImage(characterIcons[centerOpponent], positions[2][0], positions[2][1], 17);
            g.drawImage(characterIcons[rightOpponent], positions[3][0], positions[3][1], 17);
        } else if (localSeat == 2) {
            g.drawImage(characterIcons[leftOpponent], positions[0][0], positions[0][1], 17);
            g.drawImage(characterIcons[0], positions[1][0], positions[1][1], 17);
            g.drawImage(characterIcons[centerOpponent], positions[2][0], positions[2][1], 17);
            g.drawImage(characterIcons[rightOpponent], positions[3][0], positions[3][1], 17);
        } else if (localSeat == 3) {
            g.drawImage(characterIcons[centerOpponent], positions[0][0], positions[0][1], 17);
            g.drawImage(characterIcons[0], positions[1][0], positions[1][1], 17);
            g.drawImage(characterIcons[leftOpponent], positions[2][0], positions[2][1], 17);
            g.drawImage(characterIcons[rightOpponent], positions[3][0], positions[3][1], 17);
        } else if (localSeat == 4) {
            g.drawImage(characterIcons[rightOpponent], positions[0][0], positions[0][1], 17);
            g.drawImage(characterIcons[0], positions[1][0], positions[1][1], 17);
            g.drawImage(characterIcons[leftOpponent], positions[2][0], positions[2][1], 17);
            g.drawImage(characterIcons[centerOpponent], positions[3][0], positions[3][1], 17);
        }
        // The first entry of fanResults must be a Hashtable holding an Integer under "score" and a
        // String under "name". An empty vector or a missing "name" throws here.
        int selectedFan = ((Integer) ((Hashtable) this.fanResults.elementAt(0)).get("score")).intValue();
        String fanName = (String) ((Hashtable) this.fanResults.elementAt(0)).get("name");
        int valueIndex = 0;
        // The fan name picks the main line; a name outside this list leaves both indexes at 0 and
        // adds nothing to firstIndices.
        if (fanName.equals("鸡胡")) {
            fanIndex = 0;
            valueIndex = 0;
            firstIndices[0] = firstPoints[0];
        } else if (fanName.equals("平胡")) {
            fanIndex = 2;
            valueIndex = 2;
            firstIndices[2] = firstPoints[2];
        } else if (fanName.equals("碰碰胡")) {
            fanIndex = 3;
            valueIndex = 3;
            firstIndices[3] = firstPoints[3];
        } else if (fanName.equals("混一色")) {
            fanIndex = 4;
            valueIndex = 4;
            firstIndices[4] = firstPoints[4];
        } else if (fanName.equals("杠开")) {
            fanIndex = 5;
            valueIndex = 5;
            firstIndices[5] = firstPoints[5];
        } else if (fanName.equals("清一色")) {
            fanIndex = 6;
            valueIndex = 6;
            firstIndices[6] = firstPoints[6];
        } else if (fanName.equals("混碰")) {
            fanIndex = 7;
            valueIndex = 7;
            firstIndices[7] = firstPoints[7];
        } else if (fanName.equals("清碰")) {
            fanIndex = 8;
            valueIndex = 8;
            firstIndices[8] = firstPoints[8];
        } else if (fanName.equals("混幺九")) {
            fanIndex = 9;
            valueIndex = 9;
            firstIndices[9] = firstPoints[9];
        } else if (fanName.equals("小三元")) {
            fanIndex = 10;
            valueIndex = 10;
            firstIndices[10] = firstPoints[10];
        } else if (fanName.equals("小四喜")) {
            fanIndex = 11;
            valueIndex = 11;
            firstIndices[11] = firstPoints[11];
        } else if (fanName.equals("字一色")) {
            fanIndex = 12;
            valueIndex = 12;
            firstIndices[12] = firstPoints[12];
        } else if (fanName.equals("清幺九")) {
            fanIndex = 13;
            valueIndex = 13;
            firstIndices[13] = firstPoints[13];
        } else if (fanName.equals("大三元")) {
            fanIndex = 14;
            valueIndex = 14;
            firstIndices[14] = firstPoints[14];
        } else if (fanName.equals("大四喜")) {
            fanIndex = 15;
            valueIndex = 15;
            firstIndices[15] = firstPoints[15];
        } else if (fanName.equals("十三幺")) {
            fanIndex = 16;
            valueIndex = 16;
            firstIndices[16] = firstPoints[16];
        }
        // Main fan at y 85 with its points; 自摸 goes on the same line to the right, 天胡 or 人胡 on the
        // line below.
        g.setColor(0xFAEC8C);
        g.drawString(fanNames[fanIndex], 20, 85, 0);
        g.setColor(0xFFFFFF);
        g.drawString("X", 80, 85, 0);
        g.setColor(0x6FE40A);
        g.drawString("" + firstPoints[valueIndex], 95, 85, 0);
        // 自摸
        if ((GameMidlet.winningSeat == 1 && this.localChecker.selfDrawnWin) ||
                (GameMidlet.winningSeat != 1 && this.gameModel.mahjongTable.slots[localSeat - 1].selfDrawn)) {
            if (wonOnOwnDraw) {
                firstIndices[1] = firstPoints[1];
                g.setColor(0xFAEC8C);
                g.drawString(fanNames[1], 130, 85, 0);
                g.setColor(0xFFFFFF);
                g.drawString("X", 190, 85, 0);
                g.setColor(0x6FE40A);
                g.drawString("" + firstPoints[1], 205, 85, 0);
            }
        }
        // 天胡与人胡只显示其一
        if (heavenlyHand) {
            firstIndices[17] = firstPoints[17];
            g.setColor(0xFAEC8C);
            g.drawString(fanNames[17], 20, 110, 0);
            g.setColor(0xFFFFFF);
            g.drawString("X", 80, 110, 0);
            g.setColor(0x6FE40A);
            g.drawString("" + firstPoints[17], 95, 110, 0);
        } else if (humanHand) {
            firstIndices[18] = firstPoints[18];
            g.setColor(0xFAEC8C);
            g.drawString(fanNames[18], 20, 110, 0);
            g.setColor(0xFFFFFF);
            g.drawString("X", 80, 110, 0);
            g.setColor(0x6FE40A);
            g.drawString("" + firstPoints[18], 95, 110, 0);
        }
        // Only fans that applied hold a nonzero entry, so this is their plain sum. For example,
        // 清一色 (8) plus 自摸 (1) gives 9. The sum is then scaled by fanMultiplier, which starts at 1.
        this.fanTotal = firstIndices[0] + firstIndices[1] + firstIndices[2] + firstIndices[3] + firstIndices[4] + firstIndices[5] +
                firstIndices[6] + firstIndices[7] + firstIndices[8] + firstIndices[9] + firstIndices[10] + firstIndices[11] + firstIndices[12] +
                firstIndices[13] + firstIndices[14] + firstIndices[15] + firstIndices[16] + firstIndices[17] + firstIndices[18];
        // Example: 清一色 (8) and 自摸 (1) with fanMultiplier 2 give 18.
        this.fanTotal *= this.fanMultiplier;
        g.setColor(16768512);
        g.drawString("共计：", this.screenWidth / 2, 160, 0);
        g.setColor(7332874);
        g.drawString("" + this.fanTotal, this.screenWidth / 2 + 50, 160, 0);
        g.setColor(14554640);
        g.drawString("番", this.screenWidth / 2 + 65, 160, 0);
        // 输赢结算（金/银）
        int winTotal = getThousands(this.baseBet * this.fanTotal);
        // Example: baseBet 500 and fanTotal 9 make 4500 per loser, so winTotal is 4 and winScale
        // 13, shown as -4金 and 13金.
        int winScale = getThousands(this.baseBet * this.fanTotal * 3);
        if (winTotal > 0) {
            g.setColor(14554640);
            g.drawString("-" + winTotal + "金", positions[1][0],
                    positions[1][1] + characterIcons[0].getHeight() + 3, 17);
            g.drawString("-" + winTotal + "金", positions[2][0],
                    positions[3][1] + characterIcons[0].getHeight() + 3, 17);
            g.drawString("-" + winTotal + "金", positions[3][0],
                    positions[3][1] + characterIcons[0].getHeight() + 3, 17);
            g.setColor(7332874);
            g.drawString("" + winScale + "金", positions[0][0] + 40 + 8,
                    positions[0][1] + 15 + 3, 0);
        } else {
            g.setColor(14554640);
            g.drawString("-" + this.baseBet * this.fanTotal + "银", positions[1][0],
                    positions[1][1] + characterIcons[0].getHeight() + 3, 17);
            g.drawString("-" + this.baseBet * this.fanTotal + "银", positions[2][0],
                    positions[3][1] + characterIcons[0].getHeight() + 3, 17);
            g.drawString("-" + this.baseBet * this.fanTotal + "银", positions[3][0],
                    positions[3][1] + characterIcons[0].getHeight() + 3, 17);
            if (winScale > 0) {
                g.setColor(7332874);
                g.drawString("" + winScale + "金 " + (this.baseBet * this.fanTotal * 3 - winScale * 1000) + "银",
                        positions[0][0] + 40 + 8, positions[0][1] + 15 + 3, 0);
            } else {
                g.setColor(7332874);
                g.drawString("" + this.baseBet * this.fanTotal * 3 + "银",
                        positions[0][0] + 40 + 8, positions[0][1] + 15 + 3, 0);
            }
        }
        // Outside eliminationMatch, seat 1 records the winner's amount (three times the stake) and any
        // other seat records a single loss. With eliminationMatch set, any seat 1 to 4 writes both
        // matchWinTotal and matchLossShare; other seat values change nothing.
        if (!eliminationMatch) {
            if (localSeat == 1) {
                pendingWinGold=this.baseBet * this.fanTotal*3;
            } else {
                pendingWinGold=-this.baseBet * this.fanTotal;
            }
        } else {
            switch (localSeat) {
                case 1:
                case 2:
                case 3:
                case 4:
                    this.matchWinTotal=this.baseBet * this.fanTotal * 3;
                    this.matchLossShare=-this.baseBet * this.fanTotal;
                    break;
                default:
                    break;
            }
        }
    }

	/** 千位以上的部分（负数或不足一千时为 0）。 */
	private static int getThousands(int n) {
		// Example: 12345 gives 12, 999 gives 0.
		return n / 1000 > 0 ? n / 1000 : 0;
	}

	private void drawStats(Graphics g) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		if (!eliminationMatch) {
			// Recomputed on every paint only outside the detail view. The static pair keeps its
			// last values while eliminationMatch is on. Example: 12345 gives 12 and 345.
			goldAmount = getThousands(this.seatMoney[0]);
			silverAmount = this.seatMoney[0] - getThousands(this.seatMoney[0]) * 1000;
		}
		g.setColor(4007191);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
		drawRegionRot180(g, borderImage, 0, 0, 0);
		g.drawImage(frameCornerImage, 0, 0, 0);
		drawRegionMirror(g, frameCornerImage, this.screenWidth, 0, 24);
		drawRegionRot180(g, frameCornerImage, this.screenWidth, this.screenHeight, 40);
		drawRegionRot270(g, frameCornerImage, 0, this.screenHeight, 32 | 4);
		if (!eliminationMatch) {
			paintSlotBg(g, this.screenWidth / 2 - 45 - 20, 20, 9);
			g.setColor(16709044);
			g.drawString("财富统计", this.screenWidth / 2, 28, 16 | 1);

			g.drawString("确定", 5, this.screenHeight - 5, 36);

			g.drawImage(characterIcons[0], this.screenWidth / 2, 80, 16 | 1);
			g.drawImage(hudIcons[2], this.screenWidth / 2 - 20 - 5, this.screenHeight / 2 - 20 + 5, 16 | 1);
			// statsImage is used only for its width, as a horizontal offset for the text.
			g.drawString("" + goldAmount, this.screenWidth / 2 + statsImage.getWidth() / 2, this.screenHeight / 2 - 20 + 5 - 2, 16 | 1);

			g.drawImage(hudIcons[3], this.screenWidth / 2 - 20 - 5, this.screenHeight / 2 + 20 + 5, 16 | 1);
			g.drawString("" + silverAmount, this.screenWidth / 2 + statsImage.getWidth() / 2, this.screenHeight / 2 + 20 + 5 - 2, 16 | 1);
		} else {
			paintSlotBg(g, this.screenWidth / 2 - 45 - 20, 20 - 10, 9);
			g.setColor(16709044);
			g.drawString("财富统计", this.screenWidth / 2, 30 - 12, 16 | 1);

			g.drawImage(characterIcons[0], 20, this.screenHeight / 5 * 1, 0);
			// leftOpponent, centerOpponent and rightOpponent must be valid indexes into characterIcons and
			// opponentNames.
			g.drawImage(characterIcons[leftOpponent], 20, this.screenHeight / 5 * 2, 0);
			g.drawImage(characterIcons[centerOpponent], 20, this.screenHeight / 5 * 3, 0);
			g.drawImage(characterIcons[rightOpponent], 20, this.screenHeight / 5 * 4, 0);

			g.drawImage(hudIcons[2], this.screenWidth / 2 - 20 - 5, this.screenHeight / 5 - 5, 16 | 1);
			g.drawImage(hudIcons[3], this.screenWidth / 2 + 20 + 10 + 5, this.screenHeight / 5 - 5, 16 | 1);

			// One row per seat, screenHeight / 5 apart, with the thousands under the gold icon and
			// the rest under the silver one. Example on 320: rows at y 82, 146, 210 and 274.
			for (int i = 0; i < 4; i++) {
				g.drawString(getThousands(this.seatMoney[i]) + "", this.screenWidth / 2 - 20 - 5, this.screenHeight / 5 - 5 + 20 + i * this.screenHeight / 5 + 3, 16 | 1);

				g.drawString((this.seatMoney[i] - getThousands(this.seatMoney[i]) * 1000) + "", this.screenWidth / 2 + 20 + 10 + 5, this.screenHeight / 5 - 5 + 20 + i * this.screenHeight / 5 + 3, 16 | 1);
			}
		}
		if (isBonus) {
			this.bannerOffset += 10;
			g.setColor(4007191);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			g.drawImage(pcImage, this.screenWidth / 2, 0 - pcImage.getHeight() + bannerOffset, 16 | 1);
			if (bannerOffset > this.screenHeight / 2 + 30) {
				bannerOffset = this.screenHeight / 2 + 30;
			}
		}
	}

	/** 三家对手的头像、姓名与各自的面子。 */
	private void drawSeatColumns(Graphics g) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.drawImage(characterIcons[leftOpponent], this.screenWidth / 3 / 2, 5, 16 | 1);
		g.drawImage(characterIcons[centerOpponent], this.screenWidth / 2, 5, 16 | 1);
		g.drawImage(characterIcons[rightOpponent], (this.screenWidth + this.screenWidth / 3 * 2) / 2, 5, 16 | 1);
		g.setColor(16444556);
		g.drawString(opponentNames[leftOpponent], this.screenWidth / 3 / 2, 55, 16 | 1);
		g.drawString(opponentNames[centerOpponent], this.screenWidth / 2, 55, 16 | 1);
		g.drawString(opponentNames[rightOpponent], (this.screenWidth + this.screenWidth / 3 * 2) / 2, 55, 16 | 1);

		int inputNumber = 0;

		// Each opponent's melds fill a block under its name: one meld per row, 24 px apart from y
		// 80, its tiles 15 px apart from x 16, 95 or 176. Example: the left seat's second meld's
		// third tile is at (46, 104).
		Vector melds = HandChecker.melds[1];
		inputNumber = melds.size();
		for (int i = inputNumber - 1; i >= 0; i--) {
			Vector meld = (Vector)melds.elementAt(i);
			int getMeldKind = 2;
			while (getMeldKind >= 0) {
				Tile result3;
				// Painting clears isRaised on every tile it touches, so a tile loses the flag after
				// its first paint here.
				if ((result3 = (Tile)meld.elementAt(getMeldKind)).isRaised) {
					result3.isRaised = false;
				}
				boolean result2 = result3.isFaceDown;
				// i * 3 % 3 is always 0, so only getMeldKind moves this coordinate. y is passed in
				// the slot that drawCard fills with x.
				int y = 16 + (i * 3 % 3 + getMeldKind) * 15;
				int x = 80 + i * 24;
				if (meld.size() % 3 == 0) {
					drawCard(g, cardBackgrounds[1], y, x, 15, 23, 0, 0);
					drawCardFrame(g, cardImage, y + 2, x + 2, 12, 14, result3.index * 12);
				} else if (meld.size() % 3 == 1) {
					if (result2) {
						drawCard(g, cardBackgrounds[this.tileBackIndex], y, x, 16, 25, 0, 23);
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
			Vector meld = (Vector)melds2.elementAt(i);
			int getMeldKind = 2;
			while (getMeldKind >= 0) {
				Tile result4;
				if ((result4 = (Tile)meld.elementAt(getMeldKind)).isRaised) {
					result4.isRaised = false;
				}
				boolean result5 = result4.isFaceDown;
				int y = 95 + (i * 3 % 3 + getMeldKind) * 15;
				int x = 80 + i * 24;
				if (meld.size() % 3 == 0) {
					drawCard(g, cardBackgrounds[1], y, x, 15, 23, 0, 0);
					drawCardFrame(g, cardImage, y + 2, x + 2, 12, 14, result4.index * 12);
				} else if (meld.size() % 3 == 1) {
					if (result5) {
						drawCard(g, cardBackgrounds[this.tileBackIndex], y, x, 16, 25, 0, 23);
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
			Vector meld = (Vector)melds3.elementAt(i);
			int getMeldKind = 2;
			while (getMeldKind >= 0) {
				Tile result6;
				if ((result6 = (Tile)meld.elementAt(getMeldKind)).isRaised) {
					result6.isRaised = false;
				}
				boolean result2 = result6.isFaceDown;
				int y = 176 + (i * 3 % 3 + getMeldKind) * 15;
				int x = 80 + i * 24;
				if (meld.size() % 3 == 0) {
					drawCard(g, cardBackgrounds[1], y, x, 15, 23, 0, 0);
					drawCardFrame(g, cardImage, y + 2, x + 2, 12, 14, result6.index * 12);
				} else if (meld.size() % 3 == 1) {
					if (result2) {
						drawCard(g, cardBackgrounds[this.tileBackIndex], y, x, 16, 25, 0, 23);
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

	private void drawDiscardPool(Graphics g) {
		// The pool of the checker given to startHand, nine tiles per row 17 px apart and 23 px
		// down per row. Example: tile 10 sits at (27, 33).
		for (int i = 0; i < this.localChecker.discardPool.size(); i++) {
			Tile tile = (Tile)this.localChecker.discardPool.elementAt(i);
			int x = 10 + i % 9 * 17;
			int y = 10 + i / 9 * 23;
			drawCard(g, cardBackgrounds[this.tileBackIndex], x, y, 15, 23, 0, 0);
			drawCardFrame(g, cardImage, x + 2, y + 2, 12, 14, tile.index * 12);
		}
	}

	private void drawAnimation(Graphics g) {
		// One step per paint. Step 20 sorts the local hand, steps 20 and 21 show every seat's
		// tiles face down, and the paint after 21 ends the animation, which lets GameLoop start
		// the dealer's turn.
		this.animationStep += 1;
		if (this.animationStep > 21) {
			this.animationStep = 0;
			this.animating = false;
			dealShowing = false;
		}
		if (this.animationStep == 20) {
			HandBase.sortTiles(this.localChecker.hand);
		}
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		g.drawImage(tableImage, 1, this.screenHeight, 32 | 4);
		drawRegionMirror(g, tableImage, this.screenWidth - 1, this.screenHeight, 40);
		drawPiles(g);
		// Draws wallStackCount copies stacked leftward from x = 153. The count falls to 0 on the final
		// deal step.
		for (int i = 0; i < this.wallStackCount; i++) {
			// Stacks stand leftward from x 153 at y 197, one image height apart.
			g.drawImage(dealImage, 153 - i * dealImage.getHeight(), 197, 0);
		}
		if (this.animationStep < 20) {
			try {
				int tileCount = this.localChecker.hand.size();
				// localDealtCount can reach 14 while the hand holds fewer. The out-of-range elementAt then
				// throws a RuntimeException, which is caught below, so the row simply stops after
				// the last real tile.
				for (int i = 0; i < localDealtCount; i++) {
					Tile tile = (Tile)this.localChecker.hand.elementAt(i);
					int y = this.screenHeight - 40;
					int x = i + HandChecker.melds[0].size() * 3 << 4;
					// With 3n + 2 tiles the dealer's extra tile is drawn apart, 26 px from the
					// right edge, as in drawPiles.
					if (tileCount % 3 == 2 && i + 1 == tileCount) {
						x = this.screenWidth - 15 - 11;
					}
					// tileBackIndex starts at 1, so this reads cardBackgrounds[0]. Lowering it below
					// 1 would index -1.
					drawCard(g, cardBackgrounds[this.tileBackIndex - 1], x, y, 16, 25, 0, 0);
					drawCardFrame(g, cardImage, x + 2, y + 9, 12, 14, tile.index * 12);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (this.animationStep < 20) {
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			// rightDealStart and acrossDealStart count down from 13, so a smaller value shows more tiles.
			// leftDealtCount counts up from 0.
			for (int i = rightDealStart; i < 13; i++) {
				drawRegionMirror(g, sideHandImages[i], rightPositions[i][0], rightPositions[i][1], 0);
			}
			// Across row: each tile shows the first 9 px of cardSprite at 62 + 9i.
			for (int i = acrossDealStart; i < 13; i++) {
				g.setClip(62, 160, 9 * (i + 1), 13);
				g.drawImage(cardSprite, 62 + i * 9, 160, 0);
			}
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			for (int i = 0; i < leftDealtCount; i++) {
				g.drawImage(sideHandImages[i], leftPositions[i][0], leftPositions[i][1], 0);
			}
		} else if (this.animationStep < 22) {
			// Dealer 1 is the only dealer that ends with localDealtCount 14, so it alone draws the extra
			// tile at the right.
			if (GameMidlet.currentDealer == 1) {
				for (int i = 0; i < 13; i++) {
					// Each local slot shows the 15 × 23 cell at source (0, 23) of
					// cardBackgrounds[1], the same source cell as concealed kong tiles.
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
				drawRegionMirror(g, sideSortImages[i], rightStackPositions[i][0], rightStackPositions[i][1], 0);
			}
			for (int i = 0; i < 13; i++) {
				g.setClip(68, 162, 9 * (i + 1), 13);
				g.drawImage(cardSprite, 68 + i * 9, 162, 0);
			}
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			for (int i = 0; i < 13; i++) {
				g.drawImage(sideSortImages[i], leftStackPositions[i][0], leftStackPositions[i][1], 0);
			}
		}
		// 发牌动画的进度：按庄家位置轮流推进各家的牌数
		switch (GameMidlet.currentDealer) {
			// Each step hands one seat four tiles, with one tile each in the last round. The dealer
			// decides which seat starts. These statics are not restored to their starting values
			// anywhere in this class.
			case 1:
				// Example for dealer 1: steps 1 to 3 show four local tiles, step 4 the right
				// seat's first four, step 5 the across seat's, step 6 the left's, and so on round
				// the table until step 15 gives the local seat 14 and the others 13.
				if (this.animationStep < 4) {
					localDealtCount = 4;
					this.wallStackCount = 3;
				} else if (this.animationStep < 5) {
					rightDealStart = 9;
					this.wallStackCount = 2;
				} else if (this.animationStep < 6) {
					acrossDealStart = 9;
					this.wallStackCount = 1;
				} else if (this.animationStep < 7) {
					leftDealtCount = 4;
					this.wallStackCount = 4;
				} else if (this.animationStep < 8) {
					localDealtCount = 8;
					this.wallStackCount = 3;
				} else if (this.animationStep < 9) {
					rightDealStart = 5;
					this.wallStackCount = 2;
				} else if (this.animationStep < 10) {
					acrossDealStart = 5;
					this.wallStackCount = 1;
				} else if (this.animationStep < 11) {
					leftDealtCount = 8;
					this.wallStackCount = 4;
				} else if (this.animationStep < 12) {
					localDealtCount = 12;
					this.wallStackCount = 3;
				} else if (this.animationStep < 13) {
					rightDealStart = 1;
					this.wallStackCount = 2;
				} else if (this.animationStep < 14) {
					acrossDealStart = 1;
					this.wallStackCount = 1;
				} else if (this.animationStep < 15) {
					leftDealtCount = 12;
					this.wallStackCount = 1;
				} else if (this.animationStep < 16) {
					localDealtCount = 14;
					rightDealStart = 0;
					acrossDealStart = 0;
					leftDealtCount = 13;
					this.wallStackCount = 0;
				}
				break;
			// Dealer 2 starts with the left seat and finishes at step 13 with every row at 13, so
			// the dealer's extra tile is not shown here.
			case 2:
				if (this.animationStep < 2) {
					leftDealtCount = 4;
					this.wallStackCount = 3;
				} else if (this.animationStep < 3) {
					localDealtCount = 4;
					this.wallStackCount = 2;
				} else if (this.animationStep < 4) {
					rightDealStart = 9;
					this.wallStackCount = 1;
				} else if (this.animationStep < 5) {
					acrossDealStart = 9;
					this.wallStackCount = 4;
				} else if (this.animationStep < 6) {
					leftDealtCount = 8;
					this.wallStackCount = 3;
				} else if (this.animationStep < 7) {
					localDealtCount = 8;
					this.wallStackCount = 2;
				} else if (this.animationStep < 8) {
					rightDealStart = 5;
					this.wallStackCount = 1;
				} else if (this.animationStep < 9) {
					acrossDealStart = 5;
					this.wallStackCount = 4;
				} else if (this.animationStep < 10) {
					leftDealtCount = 12;
					this.wallStackCount = 3;
				} else if (this.animationStep < 11) {
					localDealtCount = 12;
					this.wallStackCount = 2;
				} else if (this.animationStep < 12) {
					rightDealStart = 1;
					this.wallStackCount = 1;
				} else if (this.animationStep < 13) {
					acrossDealStart = 1;
					this.wallStackCount = 1;
				} else if (this.animationStep < 14) {
					localDealtCount = 13;
					rightDealStart = 0;
					acrossDealStart = 0;
					leftDealtCount = 13;
					this.wallStackCount = 0;
				}
				break;
			case 3:
				if (this.animationStep < 2) {
					acrossDealStart = 9;
					this.wallStackCount = 3;
				} else if (this.animationStep < 3) {
					leftDealtCount = 4;
					this.wallStackCount = 2;
				} else if (this.animationStep < 4) {
					localDealtCount = 4;
					this.wallStackCount = 1;
				} else if (this.animationStep < 5) {
					rightDealStart = 9;
					this.wallStackCount = 4;
				} else if (this.animationStep < 6) {
					acrossDealStart = 5;
					this.wallStackCount = 3;
				} else if (this.animationStep < 7) {
					leftDealtCount = 8;
					this.wallStackCount = 2;
				} else if (this.animationStep < 8) {
					localDealtCount = 8;
					this.wallStackCount = 1;
				} else if (this.animationStep < 9) {
					rightDealStart = 5;
					this.wallStackCount = 4;
				} else if (this.animationStep < 10) {
					acrossDealStart = 1;
					this.wallStackCount = 3;
				} else if (this.animationStep < 11) {
					leftDealtCount = 12;
					this.wallStackCount = 2;
				} else if (this.animationStep < 12) {
					localDealtCount = 12;
					this.wallStackCount = 1;
				} else if (this.animationStep < 13) {
					rightDealStart = 1;
					this.wallStackCount = 1;
				} else if (this.animationStep < 14) {
					localDealtCount = 13;
					rightDealStart = 0;
					acrossDealStart = 0;
					leftDealtCount = 13;
					this.wallStackCount = 0;
				}
				break;
			case 4:
				if (this.animationStep < 2) {
					rightDealStart = 9;
					this.wallStackCount = 3;
				} else if (this.animationStep < 3) {
					acrossDealStart = 9;
					this.wallStackCount = 2;
				} else if (this.animationStep < 4) {
					leftDealtCount = 4;
					this.wallStackCount = 1;
				} else if (this.animationStep < 5) {
					localDealtCount = 4;
					this.wallStackCount = 4;
				} else if (this.animationStep < 6) {
					rightDealStart = 5;
					this.wallStackCount = 3;
				} else if (this.animationStep < 7) {
					acrossDealStart = 5;
					this.wallStackCount = 2;
				} else if (this.animationStep < 8) {
					leftDealtCount = 8;
					this.wallStackCount = 1;
				} else if (this.animationStep < 9) {
					localDealtCount = 8;
					this.wallStackCount = 4;
				} else if (this.animationStep < 10) {
					rightDealStart = 1;
					this.wallStackCount = 3;
				} else if (this.animationStep < 11) {
					acrossDealStart = 1;
					this.wallStackCount = 2;
				} else if (this.animationStep < 12) {
					leftDealtCount = 12;
					this.wallStackCount = 1;
				} else if (this.animationStep < 13) {
					localDealtCount = 12;
					this.wallStackCount = 1;
				} else if (this.animationStep < 14) {
					localDealtCount = 13;
					rightDealStart = 0;
					acrossDealStart = 0;
					leftDealtCount = 13;
					this.wallStackCount = 0;
				}
				break;
			// For any other dealer, the counters keep whatever values they already hold.
			default:
				break;
		}
	}

	/**
	 * The keys of the screens other than the table's play, the dice and the score screen. On the
	 * table the left soft key opens the pause menu and the mapped keys 3 and 4 (GameCanvas.keyMapping)
	 * the wealth statistics and the shop, unless the user gave that key to one of the three
	 * functions (keys 0 to 2); the right soft key is the back key everywhere.
	 * @return true when the key was taken here
	 */
	private boolean screenKey(int keyCode) {
		// Soft keys skip getGameAction; ok is the left soft key or FIRE, and move is -1 for up or
		// left and 1 for down or right. Example on the pause menu: UP at row 0 gives (0 - 1 + 3) %
		// 3 = 2.
		int action = keyCode == -6 || keyCode == -7 ? 0 : getGameAction(keyCode);
		boolean ok = keyCode == -6 || action == FIRE;
		boolean back = keyCode == -7;
		int move = action == UP || action == LEFT ? -1 : action == DOWN || action == RIGHT ? 1 : 0;
		switch (this.tableScreen) {
			case 1:
				// On the table only the pause key and the statistics and shop keys are taken;
				// every other key returns false and is latched for GameLoop.
				if (keyCode == -6) {
					pauseMenuIndex = 0;
					this.tableScreen = 60;
				} else if (keyCode == keyCodes[GameCanvas.keyMapping[0]] || keyCode == keyCodes[GameCanvas.keyMapping[1]]
						|| keyCode == keyCodes[GameCanvas.keyMapping[2]]) {
					return false;
				} else if (keyCode == keyCodes[GameCanvas.keyMapping[3]]) {
					this.tableScreen = 56;
				} else if (keyCode == keyCodes[GameCanvas.keyMapping[4]]) {
					shopIndex = 0;
					this.tableScreen = 61;
				} else {
					return false;
				}
				return true;
			case 120:
				// Every key is taken on the intro; only 0 skips it.
				if (keyCode == KEY_NUM0) {
					this.startDice();
				}
				return true;
			case 54:
				// The right soft key (否) deals: GameLoop reads it.
				if (keyCode != -6) {
					return false;
				}
				skillRow = 0;
				this.tableScreen = 55;
				return true;
			case 55:
			// Back from page one returns to the question (54), from page two to the table. Up and
			// down wrap over four rows: DOWN on row 3 gives row 0.
			case 51:
				if (back) {
					this.tableScreen = this.tableScreen == 55 ? 54 : 1;
				} else if (action == UP || action == DOWN) {
					skillRow = (skillRow + move + 4) % 4;
				} else if (ok) {
					this.useSkill(this.tableScreen == 55 ? skillRow : skillRow + 4);
				}
				return true;
			case 52:
				// Only 迷魂幻视 and 天眼透视 (slots 4 and 6) come here, so skillRow + 4 is the skill
				// chosen.
				if (back) {
					this.tableScreen = 51;
				} else if (action == LEFT || action == RIGHT) {
					// Left and right wrap over the three opponents: LEFT on 0 gives 2.
					targetOpponent = (targetOpponent + move + 3) % 3;
				} else if (ok) {
					this.spendSkill(skillRow + 4);
				}
				return true;
			case 53:
				// Back on the table the message of the skill used shows.
				if (back) {
					this.tableNoticeTimer = 0;
					tableSkillNotice = true;
					this.tableScreen = 1;
				}
				return true;
			case 4:
			case 50:
				if (back) {
					this.tableScreen = 1;
				}
				return true;
			case 56:
				if (back) {
					this.tableScreen = 1;
				} else if (keyCode == -6) {
					// 确定 offers money by SMS (57).
					mailSendResult = 0;
					this.purchasePage(shopItems[0]);
					this.tableScreen = 57;
				}
				return true;
			case 60:
				if (back) {
					this.tableScreen = 1;
				} else if (move != 0) {
					pauseMenuIndex = (pauseMenuIndex + move + 3) % 3;
				} else if (ok && pauseMenuIndex == 0) {
					this.tableScreen = 1;
				} else if (ok && pauseMenuIndex == 1) {
					this.firstHintLines = wrapText(controlsHelp, this.screenWidth - 20, this.font, '\n');
					this.helpScrollOffset = 0;
					this.tableScreen = 58;
				} else if (ok) {
					// The third item (休息一下) pauses: pauseBlocked is false on 60, so hideNotify
					// saves the menu and shows 110.
					this.hideNotify();
				}
				return true;
			case 58:
				if (back) {
					this.tableScreen = 60;
				} else if (action == UP || action == DOWN) {
					// UP gives move -1 and so moves the text down by a font height.
					this.helpScrollOffset -= move * this.font.getHeight();
				}
				return true;
			case 110:
				if (back) {
					// The screen and sound flag saved by hideNotify come back.
					this.tableScreen = savedTableScreen;
					soundEnabled = savedSoundFlag;
				}
				return true;
			case 61:
				if (back) {
					this.tableScreen = 1;
				} else if (move != 0) {
					// The shop has two rows, so any move toggles shopIndex.
					shopIndex = (shopIndex + move + 2) % 2;
				} else if (ok && shopIndex == 0) {
					secondSendResult = 0;
					this.purchasePage(shopItems[0]);
					this.tableScreen = 62;
				} else if (ok) {
					rewardCount = 0;
					this.tableScreen = 63;
				}
				return true;
			case 63:
				if (back) {
					this.tableScreen = 61;
				} else if (move != 0) {
					// Wraps over all eight talismans.
					rewardCount = (rewardCount + move + talismanNames.length) % talismanNames.length;
				} else if (ok) {
					thirdSendResult = 0;
					this.purchasePage(shopItems[1] + talismanNames[rewardCount]);
					this.tableScreen = 64;
				}
				return true;
			case 57:
				// While the offer shows, ok buys and adds the amount to seatMoney[0]; back, or ok
				// after a result, returns to the statistics screen.
				if (mailSendResult == 0 && ok) {
					int money = this.buy("Money");
					this.seatMoney[0] += money;
					mailSendResult = money > 0 ? 1 : 2;
				} else if (back || ok) {
					this.tableScreen = 56;
				}
				return true;
			case 62:
				if (secondSendResult == 0 && ok) {
					int money = this.buy("Money");
					this.seatMoney[0] += money;
					secondSendResult = money > 0 ? 1 : 2;
				} else if (back || ok) {
					this.tableScreen = 61;
				}
				return true;
			case 64:
				if (thirdSendResult == 0 && ok) {
					int count = this.buy("Talisman");
					// The bought count goes to the talisman row chosen on screen 63.
					talismanCounts[rewardCount] += count;
					thirdSendResult = count > 0 ? 1 : 2;
				} else if (back || ok) {
					this.tableScreen = 63;
				}
				return true;
			default:
				return false;
		}
	}

	// The round intro ends: the dice roll (44) with their sounds.
	private void startDice() {
		this.introFrames = 0;
		this.animationStep = 0;
		this.tableScreen = 44;
		// Both dice sounds start with the roll.
		GameMidlet.soundPlayer.playDice0();
		GameMidlet.soundPlayer.playDice1();
	}

	/**
	 * A skill chosen on the skill pages (slots 0 to 7): not learned (999) or without its talisman,
	 * its pop-up shows; 迷魂幻视 and 天眼透视 first ask for the opponent (52).
	 */
	private void useSkill(int slot) {
		// 999 marks a skill not learned; both popup counters restart so the popup shows for its
		// full time on whichever page is open.
		if (learnedSkills[slot] == 999) {
			notLearnedFlags[slot] = true;
			this.pageOnePopupTimer = 0;
			this.pageTwoPopupTimer = 0;
		} else if (talismanCounts[slot] <= 0) {
			missingPaperFlags[slot] = true;
			this.pageOnePopupTimer = 0;
			this.pageTwoPopupTimer = 0;
		} else if (slot == 4 || slot == 6) {
			targetOpponent = 0;
			this.tableScreen = 52;
		} else {
			this.spendSkill(slot);
		}
	}

	/**
	 * The skill is used: its talisman is spent and its flag (skillInUse) set for this hand. An
	 * opening skill shows its message over the dice, which roll again before the deal shapes the
	 * hand (openingSkills); 天眼透视 shows the opponent's hand (53); the others show their message on
	 * the table, after which 雀王霸道 wins the hand.
	 */
	private void spendSkill(int slot) {
		// The talisman is spent before the skill takes effect, once per use.
		talismanCounts[slot]--;
		skillInUse[slot] = true;
		if (slot < 4) {
			this.openingNoticeTimer = 0;
			openingSkillNotice = true;
			// Back on the dice: GameLoop set animationStep to 0 when it left 44, so the dice roll
			// again and the question (54) returns, letting another opening skill be chosen.
			this.tableScreen = 44;
		} else if (slot == 6) {
			this.tableScreen = 53;
		} else {
			this.tableNoticeTimer = 0;
			tableSkillNotice = true;
			this.tableScreen = 1;
		}
	}

	/**
	 * The opening skills used before this deal (skillInUse 0 to 3) shape the local hand, swapping
	 * its tiles with tiles of the wall: 四喜临门 puts a pong of each wind in it, 三元开泰 a pong of
	 * each dragon, 清之一色 turns the rest into the suit of its first suited tile, 多碰多福 turns the
	 * rest into pairs. Then the flags of all skills clear for the new hand.
	 */
	private static void openingSkills(TileList hand, TileList wall) {
		// Honours are suit 4: the winds ranks 1 to 4, the dragons 5 to 7.
		int next = 0;
		// Example: with 四喜临门 alone, positions 0 to 11 become three of each wind and next ends at
		// 12. With 三元开泰 as well, the winds fill 0 to 11, the first dragon rank (5) takes what is
		// left, and the loop stops at the hand's size.
		for (int rank = 1; rank <= 7; rank++) {
			boolean wanted = rank <= 4 ? skillInUse[2] : skillInUse[1];
			for (int n = 0; wanted && n < 3 && next < hand.size(); n++) {
				swapIn(hand, wall, next++, 4, rank);
			}
		}
		// Takes the suit of the first hand tile below suit 4 that sets it; while suit is 0, 清之一色
		// changes nothing.
		int suit = 0;
		for (int i = 0; i < hand.size(); i++) {
			Tile tile = (Tile) hand.elementAt(i);
			if (suit == 0 && tile.suit < 4) {
				suit = tile.suit;
			}
		}
		// With 多碰多福, each odd offset from next copies the tile before it, giving pairs; with 清之一色
		// as well, the even tiles take the suit first, so the pairs are of one suit. Example: next
		// 0 matches tile 1 to tile 0 and tile 3 to tile 2.
		for (int i = next; i < hand.size(); i++) {
			if (skillInUse[3] && (i - next) % 2 == 1) {
				Tile before = (Tile) hand.elementAt(i - 1);
				swapIn(hand, wall, i, before.suit, before.rank);
			} else if (skillInUse[0] && suit != 0) {
				swapIn(hand, wall, i, suit, 0);
			}
		}
		// Table skills (4 to 7) left from the previous hand clear here too, since every deal runs
		// this.
		for (int i = 0; i < skillInUse.length; i++) {
			skillInUse[i] = false;
		}
	}

	// Unless the hand's tile i is of the suit and rank (0 for any), the first such tile after it in
	// the hand, else in the wall, takes its place and it takes that tile's.
	private static void swapIn(TileList hand, TileList wall, int i, int suit, int rank) {
		Tile tile = (Tile) hand.elementAt(i);
		if (tile.suit == suit && (rank == 0 || tile.rank == rank)) {
			return;
		}
		// w starts negative to cover the hand after i, then runs through the wall. Example: hand
		// 13 and i 4 read hand tiles 5 to 12 for w -8 to -1, then wall[0] at w 0. With no match
		// nothing changes, and a swap keeps every tile in play.
		for (int w = i + 1 - hand.size(); w < wall.size(); w++) {
			TileList list = w < 0 ? hand : wall;
			int at = w < 0 ? w + hand.size() : w;
			Tile other = (Tile) list.elementAt(at);
			if (other.suit == suit && (rank == 0 || other.rank == rank)) {
				list.setElementAt(tile, at);
				hand.setElementAt(other, i);
				return;
			}
		}
	}

	// The page of a purchase (result 0 of 57, 62, 64): what is bought, 确定 to send, 返回 back.
	private void purchasePage(String item) {
		this.pendingTiles = 0;
		// The offer is wrapped once here so paintScrollingPage only has to draw it.
		popupLabels = wrapText(item, this.screenWidth - 20, this.font, '\n');
	}

	/**
	 * A purchase by SMS (sendSms). The number, the message and what it buys are application
	 * properties of the MIDlet (its JAD): Sms-Number, Sms-<item> and Sms-<item>-Amount.
	 * @return the amount bought, 0 when the message was not sent
	 */
	private int buy(String item) {
		if (!sendSms(this.gameModel.getAppProperty("Sms-Number"), this.gameModel.getAppProperty("Sms-" + item))) {
			return 0;
		}
		// getAppProperty returns null for a missing property, and parseInt then throws
		// NumberFormatException.
		return Integer.parseInt(this.gameModel.getAppProperty("Sms-" + item + "-Amount"));
	}

	/**
	 * The voice of a claim for the seat (1 to 4): action 0 win, 1 kong, 2 pong, 3 chow. The seat's
	 * character (the local player is 0; the others leftOpponent, centerOpponent, rightOpponent) picks it:
	 * 0 to 6 the male voice, 7 to 12 the female.
	 */
	private void playVoice(int seat, int action) {
		int[] characters = {0, leftOpponent, centerOpponent, rightOpponent};
		SoundPlayer voice = GameMidlet.soundPlayer;
		// Example: seat 3 with centerOpponent 9 plays the female voice; a seat outside 1 to 4
		// falls back to the male one.
		boolean male = seat < 1 || seat > 4 || characters[seat - 1] < 7;
		if (action == 0) {
			if (male) voice.playNanHu(); else voice.playNvHu();
		} else if (action == 1) {
			if (male) voice.playNanGang(); else voice.playNvGang();
		} else if (action == 2) {
			if (male) voice.playNanPeng(); else voice.playNvPeng();
		} else if (male) {
			voice.playNanChi();
		} else {
			voice.playNvChi();
		}
	}

	/**
	 * Only the per-hand fields are cleared. Animation counters, seatMoney and the statics are
	 * left as they are.
	 */
	public final void reset() {
		// Held flags (key2Held, upHeld and the like) stay as they are.
		this.anyKeyPressed = false;
		this.leftSoftPressed = 0;
		this.rightSoftPressed = 0;
		this.key2Pressed = 0;
		this.key3Pressed = 0;
		this.key4Pressed = 0;
		this.key6Pressed = 0;
		this.key1Pressed = 0;
		this.key8Pressed = 0;
		this.key0Pressed = 0;
		this.poundPressed = 0;
		this.leftPressed = 0;
		this.rightPressed = 0;
		this.upPressed = 0;
		this.firePressed = 0;
		this.downPressed = 0;
	}

	public final void hideNotify() {
		// The tableScreen != 110 guard keeps a second call from saving 110 over the real screen.
		if (!pauseBlocked && this.tableScreen != 110) {
			// The platform calls this when the canvas is hidden, and GameMidlet.pauseApp and the
			// pause menu call it too; on the screens that set pauseBlocked it does nothing, so
			// purchase pages are not interrupted.
			savedTableScreen = this.tableScreen;
			savedSoundFlag = soundEnabled;
			this.tableScreen = 110;
			soundEnabled = false;
		}
	}
}
