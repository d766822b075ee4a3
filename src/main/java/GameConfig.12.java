/*
 * Draws a dice-betting screen on a canvas and applies the rewards it pays out. loadImages and
 * loadFrames fill the static images and frame-id arrays, and every draw method reads them, so they
 * must run first. The two dice panels draw the die fields that other code sets, and they write
 * bigPossible, smallPossible and playerWins for later logic. drawRewardPopup runs once per frame
 * and works through the pending silver, item and symbol in that order, showing one at a time. When
 * nothing is left, it calls setCurrentLevel(3).
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;

public abstract class GameConfig extends Canvas implements Runnable {
    public static boolean paused;
    public static int fontHeight;
    public int scrollX;
    public int scrollY;
    /**
     * Passed to isActionKey as the key to test when drawRewardPopup waits for a confirm.
     */
    public int dragStartY;
    public int cursor;
    public static int currentLevel;
    public static int[] bets;
    public static Sprite player;
    private ObjectList eventQueue;
    private Image backBuffer2;
    public static int cameraY;
    private short cachedFlags;
    private Control[] mediaControls;
    /**
     * Eight counters; drawRewardPopup picks the index by matching the pending symbol name.
     */
    public static int[] symbolTotals;
    public int[] frameSetE;
    public int[] frameSetA;
    public int[] frameSetB;
    public int[] frameSetC;
    public int[] frameSetD;
    public static Image fleeIcon;
    public static Image resultImage;
    public static Image mapImage;
    public static Image tableImage;
    public static Image statsImage;
    public static Image rightArrow;
    public static Image leftArrow;
    public static Image blankTile;
    public static Image frameBox;
    public static Image middleImage;
    public static Image playerImage;
    public static Image goldIcon;
    public static Image silverIcon;
    public static Image bigIcon;
    public static Image smallIcon;
    public static Image killIcon;
    private static Image diceImage;
    public static Image arrowImage;
    public static boolean gameOver;
    /**
     * Die faces counted from 1: face n is read from offset (n-1)*20 in the dice strip, so 1 shows
     * the first face.
     */
    public int playerDieA;
    public int playerDieB;
    public int playerDieC;
    public int opponentDieA;
    public int opponentDieB;
    public int opponentDieC;
    /**
     * Only drawPlayerDicePanel sets this and smallPossible, and it never clears either one.
     */
    public boolean bigPossible;
    public boolean smallPossible;
    public boolean playerWins;
    /**
     * loadImages sets this to 20 or 50.
     */
    public static int maxRounds;
    /**
     * Index 0 is the straight edge piece, 1 the corner piece and 2 the side piece, as the tile
     * drawers use them.
     */
    public static Image[] tileImages2;
    private static Image thousandsIcon;
    private static Image unitsIcon;
    /**
     * A positive amount is shown and added on confirm. A negative amount is applied without a
     * prompt once the popup has nothing else to show.
     */
    private int pendingSilver;
    private String pendingItemName;
    private String pendingSymbol;
    private int pendingItemCount;
    private int pendingSymbolCount;

    // Transform 6 is Sprite.TRANS_ROT270
    public static void drawImageFlipped(Graphics g, Image img, int x, int y, int anchor) {
        // The whole image is drawn with the given anchor. Rotating by 270 swaps the drawn width
        // and height of a non-square image.
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 6, x, y, anchor);
    }

    // Transform 5 is Sprite.TRANS_ROT90
    private static void drawImageMirrored(Graphics g, Image img, int x, int y, int anchor) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 5, x, y, 0);
    }

    /**
     * All four sets name the same ids 70 and 71, so each id is loaded once after the arrays are
     * built.
     */
    public final void loadFrames() {
        this.frameSetA = new int[]{70, 71};
        this.frameSetB = new int[]{70, 71};
        this.frameSetC = new int[]{70, 71};
        this.frameSetD = new int[]{70, 71};
        loadResource(70);
        loadResource(71);
        this.frameSetE = new int[]{72, 73};
        loadResource(72);
        loadResource(73);
        fleeIcon = this.loadImage("sgame/paodao.png");
    }

    /**
     * Fills a box len*10+40 wide and 40 high. Edge pieces go every 10 px from 20 px in along the
     * top (y) and the bottom (y+35), and a corner piece in four orientations goes at each end.
     * Example: len=3 gives a 70 px box with edges at x+20, x+30 and x+40. The right corners sit at
     * x+20+3*width, which meets the edges only when tileImages2[0] is 10 px wide.
     */
    public final void drawTileRow(Graphics g, int x, int y, int len) {
        g.setColor(4007191);
        g.fillRect(x, y, len * 10 + 40, 40);
        for (int i = 0; i < len; i++) {
            g.drawImage(GameConfig.tileImages2[0], x + 20 + (i * 10), y, 0);
        }
        for (int j = 0; j < len; j++) {
            GameConfig.drawRotated(g, GameConfig.tileImages2[0], x + 20 + (j * 10), y + 35, 0);
        }
        GameConfig.drawImageFlipped(g, GameConfig.tileImages2[1], x, y, 0);
        GameConfig.drawRotated(g, GameConfig.tileImages2[1], x, y + 20, 0);
        g.drawImage(GameConfig.tileImages2[1], (x + 20) + (len * GameConfig.tileImages2[0].getWidth()), y, 0);
        GameConfig.drawImageMirrored(g, GameConfig.tileImages2[1], (x + 20) + (len * GameConfig.tileImages2[0].getWidth()), y + 20, 0);
    }

    /**
     * Each die gets a 20x20 clip. The strip is shifted left by (value-1)*20 so that one face falls
     * inside it. Example: die A is 3 at slot x+16, so the strip is drawn at x-24, and strip pixels
     * 40..59 land in x+16..x+35.
     */
    public final void drawPlayerDicePanel(Graphics g, int x, int y, int len) {
        g.drawImage(GameConfig.frameBox, x, y, 0);
        // The dice image is a strip of 20px faces; the clip shows one face per die
        g.setClip(x + 16, y + 7, 20, 20);
        g.drawImage(GameConfig.diceImage, (16 - ((this.playerDieA - 1) * 20)) + x, y + 7, 0);
        g.setClip(x + 36, y + 7, 20, 20);
        g.drawImage(GameConfig.diceImage, (36 - ((this.playerDieB - 1) * 20)) + x, y + 7, 0);
        g.setClip(x + 56, y + 7, 20, 20);
        g.drawImage(GameConfig.diceImage, (56 - ((this.playerDieC - 1) * 20)) + x, y + 7, 0);
        // Restores the full 240x320 clip so that later drawing is not cut to the last die.
        g.setClip(0, 0, 240, 320);
        // After game over the dice are still drawn, but the big/small flags are left as they are.
        if (GameConfig.gameOver) {
            return;
        }
        // A sum of 10..18 marks big, and 3..9 marks small.
        if (this.playerDieA + this.playerDieB + this.playerDieC > 9) {
            this.bigPossible = true;
        } else {
            this.smallPossible = true;
        }
    }

    /**
     * Same layout and clip steps as the player panel, using the opponent's dice.
     */
    public final void drawOpponentDicePanel(Graphics g, int x, int y, int len) {
        g.drawImage(GameConfig.frameBox, x, y, 0);
        g.setClip(x + 16, y + 7, 20, 20);
        g.drawImage(GameConfig.diceImage, (16 - ((this.opponentDieA - 1) * 20)) + x, y + 7, 0);
        g.setClip(x + 36, y + 7, 20, 20);
        g.drawImage(GameConfig.diceImage, (36 - ((this.opponentDieB - 1) * 20)) + x, y + 7, 0);
        g.setClip(x + 56, y + 7, 20, 20);
        g.drawImage(GameConfig.diceImage, (56 - ((this.opponentDieC - 1) * 20)) + x, y + 7, 0);
        g.setClip(0, 0, 240, 320);
        // Ties take the else branch. Example: 4+5+6 against 6+6+3, both 15, sets playerWins to
        // true.
        if (this.playerDieA + this.playerDieB + this.playerDieC > this.opponentDieA + this.opponentDieB + this.opponentDieC) {
            this.playerWins = false;
        } else {
            this.playerWins = true;
        }
    }

    public final void loadImages() {
        GameConfig.resultImage = this.loadImage("sgame/jieguo.png");
        GameConfig.killIcon = this.loadImage("sgame/sha.png");
        GameConfig.rightArrow = this.loadImage("sgame/you.png");
        GameConfig.leftArrow = this.loadImage("sgame/zuo.png");
        GameConfig.statsImage = this.loadImage("sgame/tongji.png");
        GameConfig.tableImage = this.loadImage("sgame/zhuo.png");
        GameConfig.mapImage = this.loadImage("sgame/ditu.png");
        GameConfig.blankTile = this.loadImage("sgame/baitu.png");
        GameConfig.frameBox = this.loadImage("sgame/dikuang.png");
        GameConfig.middleImage = this.loadImage("sgame/zhong.png");
        GameConfig.playerImage = this.loadImage("sgame/wanjia.png");
        GameConfig.goldIcon = this.loadImage("sgame/jin.png");
        GameConfig.silverIcon = this.loadImage("sgame/yin.png");
        GameConfig.bigIcon = this.loadImage("sgame/da.png");
        GameConfig.smallIcon = this.loadImage("sgame/xiao.png");
        GameConfig.diceImage = this.loadImage("sgame/shaizi.png");
        GameConfig.arrowImage = this.loadImage("sgame/jt.png");
        // The three tile pieces ts0..ts2 are loaded only on the first call and kept in the static
        // array after that.
        if (GameConfig.tileImages2 == null) {
            GameConfig.tileImages2 = new Image[3];
            for (int i = 0; i < GameConfig.tileImages2.length; i++) {
                GameConfig.tileImages2[i] = this.loadImage(new StringBuffer().append("sgame/ts").append(i).append(".png").toString());
            }
        }
        // A value of 5 for the variable "任务ID" limits the game to 20 rounds. Any other value gives
        // 50.
        if (this.getVariableValue("任务ID") == 5) {
            GameConfig.maxRounds = 20;
            return;
        }
        GameConfig.maxRounds = 50;
    }

    /**
     * Extends drawTileRow to several rows: the height is 40+(rows-1)*10, with side pieces every 10
     * px from y+10 on both sides. Example: cols=4, rows=2 gives an 80x50 box, the bottom edge at
     * y+45, side pieces at y+10 and y+20, and the lower corners at y+30. With rows=1 the shape
     * matches drawTileRow.
     */
    public final void drawTileGrid(Graphics g, int x, int y, int cols, int rows) {
        g.setColor(4007191);
        g.fillRect(x, y, cols * 10 + 40, 40 + ((rows - 1) * 10));
        for (int i = 0; i < cols; i++) {
            g.drawImage(GameConfig.tileImages2[0], x + 20 + (i * 10), y, 0);
        }
        for (int j = 0; j < cols; j++) {
            GameConfig.drawRotated(g, GameConfig.tileImages2[0], x + 20 + (j * 10), (y + 25) + (rows * 10), 0);
        }
        for (int k = 0; k < rows; k++) {
            GameConfig.drawMirrored(g, GameConfig.tileImages2[2], x, y + 10 + (k * 10), 0);
        }
        for (int l = 0; l < rows; l++) {
            g.drawImage(GameConfig.tileImages2[2], (x + 20) + (cols * GameConfig.tileImages2[0].getWidth()) + 16, y + 10 + (l * 10), 0);
        }
        GameConfig.drawImageFlipped(g, GameConfig.tileImages2[1], x, y, 0);
        GameConfig.drawRotated(g, GameConfig.tileImages2[1], x, y + 20 + ((rows - 1) * 10), 0);
        g.drawImage(GameConfig.tileImages2[1], (x + 20) + (cols * GameConfig.tileImages2[0].getWidth()), y, 0);
        GameConfig.drawImageMirrored(g, GameConfig.tileImages2[1], (x + 20) + (cols * GameConfig.tileImages2[0].getWidth()), (y + 20) + ((rows - 1) * 10), 0);
    }

    /**
     * Splits the amount into thousands and a remainder. Example: 2345 shows 2 on the first line
     * and 345 on the line one fontHeight below. Any amount under 1000, including a negative one,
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
        // thousandsIcon and unitsIcon must be loaded before this call; their widths place the
        // numbers 2 px to the right.
        g.drawImage(GameConfig.thousandsIcon, 100, y, 0);
        g.setColor(16763904);
        g.drawString(new StringBuffer().append("").append(thousands).toString(), 100 + GameConfig.thousandsIcon.getWidth() + 2, y, 0);
        g.drawImage(GameConfig.unitsIcon, 100, y + GameConfig.fontHeight, 0);
        g.drawString(new StringBuffer().append("").append(units).toString(), 100 + GameConfig.unitsIcon.getWidth() + 2, y + GameConfig.fontHeight, 0);
    }

    /**
     * Shows at most one pending entry per frame. An entry stays on screen until isActionKey
     * passes, and clearing it lets the next frame move to the next kind.
     */
    public final void drawRewardPopup(Graphics g) {
        this.drawPanel(g, 0, 140, 240, 40);
        if (this.pendingSilver > 0) {
            g.setColor(16771001);
            g.drawString("获得" + this.pendingSilver + "两", 120, 150, 17);
            if (isActionKey(this.dragStartY)) {
                // Confirmed silver is added to player.atk.
                GameConfig.player.atk += this.pendingSilver;
                this.pendingSilver = 0;
            }
        } else if (this.pendingItemName != null) {
            g.setColor(16771001);
            g.drawString("获得" + this.pendingItemName, 120, 150, 17);
            if (isActionKey(this.dragStartY)) {
                // The name and count go to recordChoice. Both are then cleared so that the symbol
                // branch, or the exit, is reached next.
                this.recordChoice(this.pendingItemName, this.pendingItemCount);
                this.pendingItemCount = 0;
                this.pendingItemName = null;
            }
        } else if (this.pendingSymbol != null) {
            g.setColor(16771001);
            g.drawString("获得" + this.pendingSymbol, 120, 150, 17);
            if (isActionKey(this.dragStartY)) {
                String symbol = this.pendingSymbol;
                int count = this.pendingSymbolCount;
                {
                    // Names are matched exactly to slots 0..7. A name that matches none adds
                    // nothing, but it is still cleared below, so the popup does not wait on it.
                    if (symbol.compareTo("一色符") == 0) {
                        GameConfig.symbolTotals[0] += count;
                    } else if (symbol.compareTo("三元符") == 0) {
                        GameConfig.symbolTotals[1] += count;
                    } else if (symbol.compareTo("四喜符") == 0) {
                        GameConfig.symbolTotals[2] += count;
                    } else if (symbol.compareTo("碰碰符") == 0) {
                        GameConfig.symbolTotals[3] += count;
                    } else if (symbol.compareTo("迷魂符") == 0) {
                        GameConfig.symbolTotals[4] += count;
                    } else if (symbol.compareTo("混神符") == 0) {
                        GameConfig.symbolTotals[5] += count;
                    } else if (symbol.compareTo("透视符") == 0) {
                        GameConfig.symbolTotals[6] += count;
                    } else if (symbol.compareTo("霸道符") == 0) {
                        GameConfig.symbolTotals[7] += count;
                    }
                    this.pendingSymbolCount = 0;
                    this.pendingSymbol = null;
                }
            }
        } else {
            // Reached only when no positive silver, item or symbol is pending. Example: -50 takes
            // 50 from player.atk with no prompt.
            if (this.pendingSilver < 0) {
                GameConfig.player.atk += this.pendingSilver;
                this.pendingSilver = 0;
            }
            // Called on every frame that the popup finds empty.
            this.setCurrentLevel(3);
        }
    }
}
