import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    public static int currentLevel;
    private static Image chiImg;
    public static boolean active;
    private String[] labels;
    private MenuPanel actionMenu;
    private MenuPanel bottomPanel;
    private static Image[] suitotice;
    public int animCount = 0;
    public int cursorX = 0;
    public int x = 0;
    public int y = 0;
    public boolean nextPage = true;
    private Mi gameModel;
    public int phase;
    public boolean[] menuSelected = {false, false, false, false, true};
    public Tile[][] tiles;
    public Vector slideHistory;
    private TileList scrollList;
    private static Image actionSheet;
    private static Image arrowImg;
    private static Image bench;
    private static Image seatImg;
    private static Image tiao;
    private static Image hintImg;
    private static Image stageBtx;
    private static Image bgImg;
    private static Image[] cardIconsOverlay;
    private static Image floatImg;
    private static Image trackShow;
    private static Image initTypeImg;
    private static Image cardImg;
    private static Image[] trainWheel;
    private static Image cardBack;
    private static Image[] splashImg;
    private static Image[] IsGetMoney;
    private static Image[] cl;
    private static Image msgBtx;
    private static Image stageGlag;
    private static Image kouPaiT;
    public static Image[] times;
    private static Image[] xvan;
    private static Image[] stageImg;
    private static Image meng;
    private static Image ninetyEight;
    private static Image math;
    private static Image jiaFen;
    private static Image[] typeIconsBig;
    private static Image feiYu;
    public static int centerThreshold;
    public static int playerCardCount;
    public static int replenishDisplay;
    public static boolean fastMode;
    public static boolean helpMode;
    public static int[] parsedTempo = new int[8];
    public static int[] tromno = new int[8];
    public static boolean detailView = false;
    public static int[] parseTriplet = {7, 3, 10, 9, 4, 2, 1, 6, 11, 12, 8, 5};
    public static int appearId = 2;
    public static int stepIndex = 0;
    public int[] parsedContinuation = new int[4];
    private static int baseBet = 0;
    private static int menuLevel = 1;
    private static int cellSize = 1;
    public static boolean roundOver;
    private static int bgIndex;
    int offsetX;
    int offsetY;
    private int frame;
    int time;
    private int animSpeed = 4;
    static int cardFrame;
    static int plyCardsOnHands = 13;
    static int underCard;
    static int maxCard = 13;
    private int pointer;
    public static int types;
    public static boolean testMode;

    public final void clearActions() {
        // Stops one short of the end, so the last flag (initially true) is never cleared.
        for (int i1 = 0; i1 < this.menuSelected.length - 1; i1++)
            this.menuSelected[i1] = false;
        this.phase = 0;
    }

    public GameCanvas(Mi game, Display display) {
        setFullScreenMode(true);
        tiles = new Tile[3][];
        slideHistory = new Vector();
        scrollList = new TileList();
        gameModel = game;
        // These are static, so they outlive any one canvas and must be reset for each new
        // instance.
        helpMode = false;
        animCount = 0;
        stepIndex = 0;
        nextPage = true;
        roundOver = false;
        // fastMode is only ever set here, never cleared. A true value from an earlier instance
        // stays.
        if (Settings.fastFlag == 1)
            fastMode = true;
        currentLevel = Settings.roundCountdownVal;
    }

    public final void setupRound(int backgroundIndex, int typeTable[][], int typeRow, int betMultiplier, int cells,
                                 int firstContinuation, int tromnoValues[], int tempoValues[], boolean detail,
                                 int savedTypes[], boolean restoreSaved, int savedContinuation[]) {
        bgIndex = backgroundIndex;
        // Each typeTable row needs at least 3 entries: threshold, card count, replenish display.
        centerThreshold = typeTable[typeRow][0];
        playerCardCount = typeTable[typeRow][1];
        replenishDisplay = typeTable[typeRow][2];
        cellSize = cells;
        // menuLevel is 1 unless changed elsewhere, so a multiplier of 3 gives a baseBet of 3.
        baseBet = betMultiplier * menuLevel;
        // tromno shares the caller's array. parsedTempo gets a copy and needs at least 8 values in
        // tempoValues.
        tromno = tromnoValues;
        parsedContinuation[0] = firstContinuation;
        for (int l2 = 0; l2 < parsedTempo.length; l2++)
            parsedTempo[l2] = tempoValues[l2];

        detailView = detail;
        // In detail mode the table row is ignored. Its values come from parseTriplet for a new
        // game or from the saved arrays when restoring.
        if (detail) {
            stepIndex = 0;
            if (!restoreSaved) {
                centerThreshold = parseTriplet[0];
                playerCardCount = parseTriplet[1];
                replenishDisplay = parseTriplet[2];
                parsedContinuation[0] = 500000;
                parsedContinuation[1] = 500000;
                parsedContinuation[2] = 500000;
                parsedContinuation[3] = 500000;
                appearId = 2;
                Mi.controller.table.freshDeal = true;
            } else {
                System.err.println("3333");
                // Saved continuations fill slots 1 to 3. Slot 0 keeps firstContinuation.
                parsedContinuation[1] = savedContinuation[0];
                parsedContinuation[2] = savedContinuation[1];
                parsedContinuation[3] = savedContinuation[2];
                // savedTypes must hold at least 4 entries, because the fourth becomes appearId.
                centerThreshold = savedTypes[0];
                playerCardCount = savedTypes[1];
                replenishDisplay = savedTypes[2];
                appearId = savedTypes[3];
                System.err.println(new StringBuffer().append("appearID").append(appearId).toString());
            }
        }
        // Runs after the detail overrides, so it sees the values actually in use.
        prepareCardType(centerThreshold);
        prepareCardType(playerCardCount);
        prepareCardType(replenishDisplay);
        loadImages();
    }

    private void loadImages() {
        // Null-checked images are kept across rounds in static fields. The unchecked ones below
        // are reloaded on every call.
        if (chiImg == null)
            chiImg = loadImage("/tishi.png");
        suitotice = new Image[3];
        for (int i1 = 0; i1 < suitotice.length; i1++)
            suitotice[i1] = loadImage(new StringBuffer().append("/images/fasong").append(i1).append(".png").toString());

        if (actionSheet == null)
            actionSheet = loadImage("/images/chipai.png");
        if (arrowImg == null)
            arrowImg = loadImage("/images/arrow.png");
        if (bench == null)
            bench = loadImage("/images/drawdealer.png");
        if (seatImg == null)
            seatImg = loadImage("/images/az2.png");
        if (hintImg == null)
            hintImg = loadImage("/images/load.png");
        if (stageBtx == null) {
            stageBtx = loadImage("/images/paizhuo.png");
        }
        if (bgImg == null) {
            // bgImg is loaded only while null, so the bgIndex of the first successful load decides
            // the background for later rounds.
            bgImg = loadImage(new StringBuffer().append("/images/BK").append(bgIndex).append(".png").toString());
        }
        if (cardIconsOverlay == null) {
            cardIconsOverlay = new Image[4];
            for (int k1 = 0; k1 < cardIconsOverlay.length; k1++) {
                cardIconsOverlay[k1] = loadImage(new StringBuffer().append("/images/UI_").append(k1).append(".png").toString());
            }
        }
        if (floatImg == null) {
            floatImg = loadImage("/images/index.png");
        }
        if (cardImg == null) {
            cardImg = loadImage("/images/card.png");
        }
       
        if (trainWheel == null) {
            trainWheel = new Image[2];
            for (int l1 = 0; l1 < trainWheel.length; l1++) {
                trainWheel[l1] = loadImage(new StringBuffer().append("/images/myBK").append(l1).append(".png").toString());
            }
        }
        if (cardBack == null) {
            cardBack = loadImage("/images/duicard.png");
        }
        if (splashImg == null) {
            splashImg = new Image[13];
            for (int i2 = 0; i2 < splashImg.length; i2++) {
                splashImg[i2] = loadImage(new StringBuffer().append("/images/ce/Li_").append(i2).append(".png").toString());
            }
        }
        if (IsGetMoney == null) {
            IsGetMoney = new Image[13];
            for (int j2 = 0; j2 < IsGetMoney.length; j2++) {
                IsGetMoney[j2] = loadImage(new StringBuffer().append("/images/ce/Kou_").append(j2).append(".png").toString());
            }
        }
        if (cl == null) {
            cl = new Image[13];
            for (int k2 = 0; k2 < cl.length; k2++) {
                cl[k2] = loadImage(new StringBuffer().append("/images/ce/Chi_").append(k2).append(".png").toString());
            }
        }
        initTypeImg = loadImage("/images/to.png");
        loadImage("/images/chupai.png");
        trackShow = loadImage("/images/fapai.png");
        meng = loadImage("/images/bengdai.png");
        ninetyEight = loadImage("/images/jieshao.png");
        math = loadImage("/images/kaiju.png");
        jiaFen = loadImage("/images/mopai.png");
        loadImage("/images/tingpai.png");
        
        typeIconsBig = new Image[2];
        for (int l2 = 0; l2 < 2; l2++) {
            typeIconsBig[l2] = loadImage(new StringBuffer().append("/images/ts").append(l2).append(".png").toString());
        }
        feiYu = loadImage("/images/jt.png");
        tiao = loadImage("/images/pc.png");
        msgBtx = loadImage("/images/tongji.png");
        kouPaiT = loadImage("/images/talk.png");
        stageGlag = loadImage("/images/kuang.png");
        times = new Image[13];
        for (int j3 = 0; j3 < 13; j3++) {
            times[j3] = loadImage(new StringBuffer().append("/images/player/r").append(j3).append(".png").toString());
        }
        xvan = new Image[10];
        for (int k3 = 0; k3 < 10; k3++) {
            xvan[k3] = loadImage(new StringBuffer().append("/images/action/cpg").append(k3).append(".png").toString());
        }
        stageImg = new Image[4];
        for (int l3 = 0; l3 < 4; l3++) {
            stageImg[l3] = loadImage(new StringBuffer().append("/images/action/num").append(l3).append(".png").toString());
        }
    }

    private static void drawCard(Graphics g, Image img, int dx, int dy, int sr, int sb, int sx, int sy) {
        // Clips to the sr by sb box at (dx, dy), then shifts the image so source point (sx, sy)
        // lands on (dx, dy). Only that region shows. The clip is left in place for the caller.
        g.setClip(dx, dy, sr, sb);
        // In MIDP an anchor of 0 is treated as TOP|LEFT.
        g.drawImage(img, dx - sx, dy - sy, 0);
    }

    // Draws one 12x14 tile from an atlas laid out as 9 columns by 4 rows.
    private static void drawCardFrame(Graphics g, Image img, int dx, int dy, int sr, int sb, int rIndex) {
    	// rIndex is divided by 12 before use, so it counts in steps of 12 rather than whole tiles.
    	// For example, rIndex 240 gives tile 20, which is column 2 and row 2, so the source offset
    	// is (24, 28).
    	int i = rIndex / 12;
    	int sx = 0;
    	int sy = 0;
    	int rx = i % 9;
    	int ry = 0;
        // Tiles 27 and above all fall on row 3. The column still wraps modulo 9.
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
        // The clip is always 12x14 here whatever sr and sb are passed. It stays set after return,
        // so later drawing must reset it.
        g.setClip(dx, dy, 12, 14);
        g.drawImage(img, dx - sx, dy - sy, 0);
    }

    public static Image loadImage(String str) {
        Image img = null;
        try {
            // Any failure is caught and logged, and null is returned. Callers get null instead of
            // an exception, and the null-checked fields in loadImages will try again on the next
            // call.
            img = Image.createImage(str);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("create").append(str).append("error!").toString());
        }

        return img;
    }

    // Transform 2 is a horizontal mirror.
    private static void drawRegionMirror(Graphics g, Image img, int x, int y, int anchor) {
        // img must be non-null, because its width and height are read before drawing.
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

}
