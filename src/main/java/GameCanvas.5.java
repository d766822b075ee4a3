import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main gameplay canvas.
 */
public final class GameCanvas extends Canvas {
    public static int currentLevel;
    private static Image sharedImage;
    public static boolean gamePaused;
    public static boolean ready;
    private Sprite idleSprite;
    private Sprite playerRight;
    private Sprite playerAcross;
    private Sprite firstMenu;
    private Sprite intro;
    private Sprite discardPile;
    private Sprite actionMenu;
    private Sprite bottomBarMenu;
    private Sprite sideMenu;
    private Sprite meldArea;
    private Sprite drawButton;
    private Sprite bottomPanel;
    private Sprite confirmButton;
    public boolean keyHit = false;
    public static boolean canPong;
    public static boolean canKong;
    public static boolean canChow;
    public int score = 0;
    public int gameStateFlag = 0;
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
    public int timerTicks = 0;
    public int insuranceBet = 0;
    public int bet = 0;
    public int handCount = 0;
    public int dealerValue = 0;
    public int busted = 0;
    public int drawnTiles = 0;
    public int skillCount = 0;
    public int frameDelay = 10;
    private int lastKeyCode = 0;
    private boolean boardDirty = false;
    public int screenWidth = 240;
    public int screenHeight = 320;
    private Mi gameModel;
    private HandChecker audioController;
    public int menuPhase;
    private Vector animations;
    public Tile currentNode;
    private int currentPlayer;
    public boolean menuOpen;
    public static Tile battleState;
    public static Tile lastNode;
    public int holdFrames;
    private int lastTouchIndex;
    public int focusIndex = -1;
    public boolean confirmed;
    public boolean[] actionFlags = {false, false, false, false, true};
    public int firstTab;
    public Tile[][] cardGrid;
    public int gridCount;
    public int gridHeight;
    public Vector cardStack;
    public boolean allFound;
    private TileGroup gameState;
    private static Image chipImage;
    private static Image arrowImage;
    private static Image buttonImage;
    private static Image overlayImage;
    private static Image backgroundImage;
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
    public static int centerSlot;
    public static int coinAmount;
    public static int blendHighlight;
    public static boolean fastMode;
    public static int[] chipCounts = new int[8];
    public static int currentTurn;
    public static boolean isMyTurn;
    public static int remainingCards = 2;
    public static boolean isLoaded;
    public int[] handScores = new int[4];
    public static boolean introShown;
    private String skinName1;
    private static int[] keyCodes = {49, 51, 55, 57, 42, 35};
    public boolean isLoading;
    private static Random random = new Random(System.currentTimeMillis());
    public static boolean canScrollUp;
    public static boolean canScrollDown;

    public final void finishRound() {
        // Records the round's result, returns to the start screen and frees the table images
        if (((GameConfig) Mi.baseCanvas.canvas).getInt("CG状态")==0){
            ((GameConfig) Mi.baseCanvas.canvas).setString("CG状态","1");
        }else{
            // Reached only when CG状态 was already nonzero; on the first call it is just set to 1
            // and no result is recorded. Each 任务ID band writes 牌局ID only while 牌局ID is below that
            // band's cap (3, 6, 9, 12). handScores[0] picks the lower or higher id at 500, 5000,
            // 50000 and 500000. For example, 任务ID 10, 牌局ID 4 and a score of 6000 store "5".
            if (((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID")<=8&&((GameConfig) Mi.baseCanvas.canvas).getInt("牌局ID")<3){
                if (this.handScores[0] < 500){
                    skinName1="1";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }else if (this.handScores[0] >= 500){
                    skinName1="2";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }
            }else if (((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID")>8&&((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID")<=22&&((GameConfig) Mi.baseCanvas.canvas).getInt("牌局ID")<6){
                if (this.handScores[0] < 5000){
                    skinName1="4";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }else if (this.handScores[0] >= 5000){
                    skinName1="5";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }
            }else if (((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID")>22&&((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID")<=24&&((GameConfig) Mi.baseCanvas.canvas).getInt("牌局ID")<9){
                if (this.handScores[0] < 50000){
                    skinName1="7";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }else if (this.handScores[0] >= 50000){
                    skinName1="8";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }
            }else if (((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID")>24&&((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID")<=26&&((GameConfig) Mi.baseCanvas.canvas).getInt("牌局ID")<12){
                if (this.handScores[0] < 500000){
                    skinName1="10";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }else if (this.handScores[0] >= 500000){
                    skinName1="11";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }
            }else if (((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID")==28){
                if (isLoaded){
                    skinName1="14";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }else {
                    skinName1="13";
                    ((GameConfig) Mi.baseCanvas.canvas).setString("牌局ID",skinName1);
                }
            }
            ((GameConfig) Mi.baseCanvas.canvas).setString("麻将切出","1");
        }
        System.err.println("任务ID:"+((GameConfig) Mi.baseCanvas.canvas).getInt("任务ID"));
        System.err.println("牌局ID："+((GameConfig) Mi.baseCanvas.canvas).getInt("牌局ID"));

        // The state goes to GameData before saveProgress, so the saved progress holds this round's
        // scores and chip counts.
        GameData.restoreGameState(this.handScores[0], GameCanvas.chipCounts, GameCanvas.centerSlot, GameCanvas.coinAmount, blendHighlight, remainingCards, this.handScores[1],this.handScores[2],this.handScores[3]);
        ((GameConfig) Mi.baseCanvas.canvas).saveProgress();
        ((GameConfig) Mi.baseCanvas.canvas).showScreen(GameConfig.startCanvas, false);
        Mi.display.setCurrent(Mi.baseCanvas.canvas);
        this.gameStateFlag = 0;

        // In fast mode, the return level is remembered and the level selector is placed back on
        // currentLevel. Otherwise, returnMode 0 marks a plain return.
        if (GameCanvas.fastMode){
            GameConfig.returnMode=1;
            GameConfig.returnLevel=currentLevel;
            ((GameConfig) Mi.baseCanvas.canvas).loadLevel(0);
            ((GameConfig) Mi.baseCanvas.canvas).levelSelector.setLevel(currentLevel);

        }else {
            GameConfig.returnMode=0;
        }
        Mi.pendingAction = null;
        this.frameDelay = 100;
        // 清理所有Image引用以释放内存
        backgroundImage = null;
        // These images are static, so they outlive this canvas until cleared here. Drawing a
        // selected tile afterwards needs indexImage loaded again. System.gc then asks for the
        // memory to be reclaimed.
        chipImage = null;
        arrowImage = null;
        buttonImage = null;
        overlayImage = null;
        highlightImage = null;
        buttonBarImage = null;
        backgroundImage2 = null;
        hudIcons = null;
        indexImage = null;
        cardImage = null;
        cardBackgrounds = null;
        cardBackgrounds = null;
        cardSprite = null;
        emojiImages = null;
        effectImages = null;
        chiCardImages = null;
        dialogImage = null;
        dealImage = null;
        bengdaiImage = null;
        gridImage = null;
        openImage = null;
        drawImage = null;
        buttonImages = null;
        arrowTipImage = null;
        numberImage = null;
        borderImage = null;
        backgroundImage3 = null;
        characterIcons = null;
        actionImages = null;
        arrowImages = null;
        System.gc();
    }


    public final void keyPressed(int keyCode) {

        // On the start screen before any menu is opened, keys are ignored entirely and keyHit
        // stays false.
        if ( menuPhase == 0 &&  frameDelay == 1 && (!menuOpen)){
            return;
            }

        // No input is taken while isMyTurn is set, nor on the start screen while the intro is
        // shown.
        if ( isMyTurn || (frameDelay == 1 && GameCanvas.introShown)){

            return;
        }
        this.keyHit = true;

        int keyAction;

            keyAction = keyCode;
            // Mapped shortcut keys switch the screen state
            if (this.frameDelay == 1) {
                // keyCodes holds the MIDP codes KEY_NUM1, KEY_NUM3, KEY_NUM7, KEY_NUM9, KEY_STAR
                // and KEY_POUND, so every GameData.keyMapping entry must be an index 0..5.
                if (keyAction == keyCodes[GameData.keyMapping[0]]) {
                    this.frameDelay = 50;
                    this.focusIndex = -1;
                }
                if (keyAction == keyCodes[GameData.keyMapping[1]]) {
                    this.frameDelay = 4;
                    this.focusIndex = -1;
                }
                if (keyAction == keyCodes[GameData.keyMapping[2]]) {
                    currentTurn = 0;
                    this.frameDelay = 51;
                }
            }

            // Digit and '#' keys only break here, so they go on to the game-action check. A digit
            // the device maps to a game action sets flags in both switches. Codes -6 and -7 return
            // before that check.
            switch (keyAction) {
                case -6:
                    this.dealerIndex = 1;
                    return;
                case -7:
                    this.discardCount = 1;
                    return;
                case 35:
                    if (this.frameDelay == 1&&!introShown) {
                        this.menuFlag = 1;
                    }
                    break;
                case 48:
                    this.doubleFlag = 1;
                    break;
                case 49:
                    this.bidAmount = 1;
                    break;
                case 50:
                    // '2' and '8' also set a held flag (delayTicks, timerTicks) that stays 1 until
                    // keyReleased clears it.
                    this.drawCount = 1;
                    this.delayTicks = 1;
                    break;
                case 51:
                    this.cursorX = 1;
                    break;
                case 52:
                    this.cursorY = 1;
                    break;
                case 54:
                    this.betChips = 1;
                    break;
                case 56:
                    this.height = 1;
                    this.timerTicks = 1;
                    break;
            }

            keyAction = getGameAction(keyCode);
            // MIDP game actions are 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN and 8 FIRE. UP and DOWN also set
            // a second flag that is cleared on release.
            switch (keyAction) {
                case 1:
                    this.handCount = 1;
                    this.drawnTiles = 1;
                    return;
                case 2:
                    this.insuranceBet = 1;
                    return;
                case 5:
                    this.bet = 1;
                    return;
                case 6:
                    this.dealerValue = 1;
                    this.skillCount = 1;
                    return;
                case 8:
                    this.busted = 1;

            }
    }


    protected final void keyReleased(int keyCode) {
        // Codes -6 and -7 set no held flag, so their release is ignored.
        if (keyCode == -6) {
            return;
        }

        if (keyCode == -7) {
            return;
        }

        switch (keyCode) {
            case 50:
                this.delayTicks = 0;
                canScrollUp = false;
                break;
            case 56:
                this.timerTicks = 0;
                canScrollDown = false;
                break;
        }

        // Releasing UP or DOWN ends the held state and stops scrolling in that direction.
        int d = ((Canvas) this).getGameAction(keyCode);
        switch (d) {
            case 1:
                this.drawnTiles = 0;
                canScrollUp = false;
                break;
            case 6:
                this.skillCount = 0;
                canScrollDown = false;
        }
    }

    /** Paints one frame with the given code set, then clears it again. */
    public final void paintOnce(int lastKeyCode) {
        battleState = null;
        // serviceRepaints blocks until paint has run, so the painted frame sees lastKeyCode before
        // it is reset to 0.
        this.lastKeyCode = lastKeyCode;
        ((Canvas) this).repaint();
        ((Canvas) this).serviceRepaints();
        this.lastKeyCode = 0;
    }

    public final void setPendingList(int n, boolean b, Vector v) {
        // n is the entry count, and lastTouchIndex becomes the last valid index, n - 1. With n of
        // 0, only confirmed is cleared and focusIndex keeps its value.
        if (n != 0) {
            this.focusIndex = b ? HandPanel.currX : 0;
            this.lastTouchIndex = n - 1;
            this.confirmed = true;
        } else {
            this.confirmed = false;
        }
        this.frameDelay = 2;
        // The vector is kept by reference, so later changes by the caller show up in later frames.
        this.animations = v;
        ((Canvas) this).repaint();
        ((Canvas) this).serviceRepaints();
    }

    // Draws a single tile; a selected tile is raised and gets the index marker below it
    private void drawNode(Graphics g, Tile node, int dstX, int dstY, boolean highlighted, int startX) {
        // A selected tile is drawn 5 pixels higher. A null node draws nothing.
        if (node != null && node.isDora) {
            dstY -= 5;
        }

        if (node != null) {
            int value = node.index;
            // Suit 5 tiles draw no symbol but can still get the marker.
            if (node.suit != 5) {
                drawSymbol(g, dstX, dstY, startX, value);
            }
        }

        if (node != null && node.isDora) {
            // The clip is reset to the full screen so earlier drawing cannot cut off the marker.
            // The marker extends 3 pixels past the bottom edge and is left out in menuPhase 2.
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            if (this.menuPhase!=2) {
                g.drawImage(indexImage, dstX - 4, this.screenHeight - indexImage.getHeight() + 3, 0);
            }

        }
    }

    // ---- input ----

    public final void enterNode(int frames, Tile tile) {
        this.score++;
        if (canPong){
            canPong = false;
        }
        // canKong holds only after the first entry, when score goes from 0 to 1. Every later entry
        // clears canKong and canChow. canPong is cleared on every entry.
        if (score == 1){
            canKong = true;
        }else {
            canKong = false;
            canChow = false;
        }
        this.focusIndex = -1;
        this.holdFrames = frames - 1;
        battleState = tile;
        lastNode = tile;
        this.lastKeyCode = 0;
        // In Mi.mode 1, the sound player is stopped before the repaint.
        if (Mi.mode == 1) {
            Mi.soundPlayer.stop();
        }
        ((Canvas) this).repaint();
        ((Canvas) this).serviceRepaints();
    }

    public final void setNodes(Vector vector) {
        this.cardStack = vector;
        this.allFound = true;

        for (int i = 0; i < vector.size(); i++) {
            Tile node = (Tile) vector.elementAt(i);
            // Tiles are matched by kind and rank, not identity. A missing one is appended, so
            // repeats within the vector are added once. allFound stays true only if every tile was
            // already present, which includes an empty vector.
            if (HandBase.findAt(this.gameState, node.kind, node.rank) == null) {
                this.allFound = false;
                this.gameState.addElement(node);
            }
        }

        boolean cankong =  !this.allFound;
            // actionFlags[1] is set even when every tile was found; only a newly added tile opens
            // the menu at tab 1.
            this.actionFlags[1] = true;
            if (cankong){
                this.menuPhase = 1;
                this.firstTab = 1;
            }

        ((Canvas) this).repaint();
        ((Canvas) this).serviceRepaints();
    }

    public final void advanceNode() {
        // Only the newest history tile carries isDora; the previous one is cleared first. An empty
        // history makes lastElement throw NoSuchElementException.
        if (this.currentNode != null) {
            this.currentNode.isDora = false;
        }

        this.currentNode = (Tile) this.audioController.history.lastElement();
        this.currentNode.isDora = true;

        // currentPlayer is taken only while isLoading is false, then kept for later calls.
        if (!this.isLoading) {
            currentPlayer = this.currentNode.index;
            this.isLoading = true;
        }

        if (this.boardDirty) {
            this.gameModel.board.dirty = false;
            this.boardDirty = false;
        }

        if (this.gameModel.board.candidates.size() > 0) {
            this.actionFlags[1] = true;
            this.menuPhase = 1;
            this.firstTab = 1;
        }

        ((Canvas) this).repaint();
        ((Canvas) this).serviceRepaints();
        // menuOpen is set after the repaint, so the frame just painted still sees it false. From
        // here on, the start-screen guard in keyPressed no longer blocks keys.
        this.menuOpen = true;
    }

    /**
     * Enters the start screen and clears the menu state.
     */
    public final void startScreen(HandChecker checker) {
        this.audioController = checker;
        // frameDelay 1 is the start-screen state that keyPressed checks.
        this.frameDelay = 1;
        this.menuPhase = 0;
        this.menuOpen = false;
        battleState = null;
        this.focusIndex = -1;
        int heavyCount = 0;

        // Only flags 0..3 are cleared; actionFlags[4] keeps its value.
        do {
            this.actionFlags[heavyCount] = false;
        } while (++heavyCount < 4);

        this.gameState.removeAllElements();
        ((Canvas) this).repaint();
        ((Canvas) this).serviceRepaints();
    }

    public final void markDone(int category) {
        // Read before the write, so with category 0 the test still sees the old flag. firstTab
        // changes only while flag 0 was unset. category must be 0..4.
        boolean wasEmpty = !this.actionFlags[0];
        this.actionFlags[category] = true;
        this.menuPhase = 1;
        if (wasEmpty) {
            this.firstTab = category;
        }
    }

    public final void setGrid(Tile[][] tile) {
        this.gridCount = 0;
        int i = 0;

        // Only the first three rows are read, so tile needs at least three entries. gridHeight
        // ends as the index of the last non-null row. With rows {a, null, b}, gridCount is 2 and
        // gridHeight 2. With no rows, gridHeight keeps its old value.
        do {
            if (tile[i] != null) {
                this.gridHeight = i;
                ++this.gridCount;
            }
        } while (++i < 3);

        this.cardGrid = tile;
        this.actionFlags[3] = true;
        this.menuPhase = 1;
    }

    // Switches the sprite to a new state and restarts its animation
    private void setState(Sprite sprite, short newState) {
        // hitWidth holds the current state and hitHeight the previous one. Setting the same state
        // again does not restart the animation. States outside 0..9 are recorded but start no
        // animation.
        if (sprite.hitWidth != newState) {
            sprite.hitHeight = sprite.hitWidth;
            sprite.hitWidth = newState;
            switch (newState) {
                case 0 :
                    setSpriteAnimation(sprite, 0, sprite.step, true);
                    break;
                case 1 :
                    setSpriteAnimation(sprite, 1, sprite.step, true);
                    break;
                case 2 :
                    setSpriteAnimation(sprite, 2, sprite.step, true);
                    break;
                case 3 :
                    setSpriteAnimation(sprite, 3, sprite.step, true);
                    break;
                case 4 :
                    setSpriteAnimation(sprite, 4, sprite.step, true);
                    break;
                case 5 :
                    setSpriteAnimation(sprite, 5, sprite.step, true);
                    break;
                case 6 :
                    setSpriteAnimation(sprite, 6, sprite.step, true);
                    break;
                case 7 :
                    setSpriteAnimation(sprite, 7, sprite.step, true);
                    break;
                case 8 :
                    setSpriteAnimation(sprite, 8, sprite.step, true);
                    break;
                case 9 :
                    setSpriteAnimation(sprite, 9, sprite.step, true);
            }
        }
    }


    // ---- layout ----
    /** Creates the given sprite and caches its resources. */

    public final void initSprite(int type) {

        // Each sprite type k gets slots {2k, 26, 2k+1}, with slot 26 shared by all; type 5 gives
        // {10, 26, 11}. Any other type creates nothing.
        switch(type) {
            case 0 :
                this.idleSprite = new Sprite();
                this.idleSprite.slots = new int[]{0, 26, 1};

                for(int i = 0; i < this.idleSprite.slots.length; ++i) {
                    cacheResource(this.idleSprite.slots[i]);
                }
                break;
            case 1 :
                this.playerRight = new Sprite();
                this.playerRight.slots = new int[]{2, 26, 3};
                for(int i = 0; i < this.playerRight.slots.length; ++i) {
                    cacheResource(this.playerRight.slots[i]);
                }
                break;
            case 2 :
                this.playerAcross = new Sprite();
                this.playerAcross.slots = new int[]{4, 26, 5};
                for(int i = 0; i < this.playerAcross.slots.length; ++i) {
                    cacheResource(this.playerAcross.slots[i]);
                }
                break;
            case 3 :
                this.firstMenu = new Sprite();
                this.firstMenu.slots = new int[]{6, 26, 7};
                for(int i = 0; i < this.firstMenu.slots.length; ++i) {
                    cacheResource(this.firstMenu.slots[i]);
                }
                break;
            case 4 :
                this.intro = new Sprite();
                this.intro.slots = new int[]{8, 26, 9};
                for(int i = 0; i < this.intro.slots.length; ++i) {
                    cacheResource(this.intro.slots[i]);
                }
                break;
            case 5 :
                this.discardPile = new Sprite();
                this.discardPile.slots = new int[]{10, 26, 11};
                for(int i = 0; i < this.discardPile.slots.length; ++i) {
                    cacheResource(this.discardPile.slots[i]);
                }
                break;
            case 6 :
                this.actionMenu = new Sprite();
                this.actionMenu.slots = new int[]{12, 26, 13};
                for(int i = 0; i < this.actionMenu.slots.length; ++i) {
                    cacheResource(this.actionMenu.slots[i]);
                }
                break;
            case 7 :
                this.bottomBarMenu = new Sprite();
                this.bottomBarMenu.slots = new int[]{14, 26, 15};
                for(int i = 0; i < this.bottomBarMenu.slots.length; ++i) {
                    cacheResource(this.bottomBarMenu.slots[i]);
                }
                break;
            case 8 :
                this.sideMenu = new Sprite();
                this.sideMenu.slots = new int[]{16, 26, 17};
                for(int i = 0; i < this.sideMenu.slots.length; ++i) {
                    cacheResource(this.sideMenu.slots[i]);
                }
                break;
            case 9 :
                this.meldArea = new Sprite();
                this.meldArea.slots = new int[]{18, 26, 19};
                for(int i = 0; i < this.meldArea.slots.length; ++i) {
                    cacheResource(this.meldArea.slots[i]);
                }
                break;
            case 10 :
                this.drawButton = new Sprite();
                this.drawButton.slots = new int[]{20, 26, 21};
                for(int i = 0; i < this.drawButton.slots.length; ++i) {
                    cacheResource(this.drawButton.slots[i]);
                }
                break;
            case 11 :
                this.bottomPanel = new Sprite();
                this.bottomPanel.slots = new int[]{22, 26, 23};
                for(int i = 0; i < this.bottomPanel.slots.length; ++i) {
                    cacheResource(this.bottomPanel.slots[i]);
                }
                break;
            case 12 :
                this.confirmButton = new Sprite();
                this.confirmButton.slots = new int[]{24, 26, 25};
                for(int i = 0; i < this.confirmButton.slots.length; ++i) {
                    cacheResource(this.confirmButton.slots[i]);
                }
                break;
        }


    }

    // ---- random ----
    private static int randomInt(int bound) {
        int result = 0;
        // The unsigned shift clears the sign bit, so the remainder is never negative and lies in
        // 0..bound-1. For example, a raw value of -1 shifts to 2147483647, and with bound 10 this
        // gives 7. A bound of 0 throws ArithmeticException.
        result = (random.nextInt() >>> 1) % bound;
        return result;
    }

}
