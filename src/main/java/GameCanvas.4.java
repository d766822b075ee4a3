import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
    private static Image backgroundImage;
    public static boolean ready;
    private String[] labels;
    public static boolean inTransition;
    private Sprite actionMenu;
    private Sprite bottomBarMenu;
    private Sprite sideMenu;
    private Sprite bottomPanel;
    private Sprite confirmButton;
    private int animFrame = 1;
    private int animStep = 1;
    public static int mailSendResult;
    public static int secondSendResult;
    public static int thirdSendResult;
    private static Image[] cardImages;
    public static String[] popupLabels;
    public int animStep2 = 0;
    public int cursorX = 0;
    public int cursorY = 0;
    public int betChips = 0;
    public int height = 0;
    public int doubleFlag = 0;
    public int menuFlag = 0;
    public int delayTicks = 0;
    public int frameDelay = 10;
    public int screenWidth = 240;
    public int screenHeight = 320;
    public Font font;
    private GameLogic gameLogic;
    public static BattleState battleState;
    private int focusSeat;
    public int focusIndex = -1;
    public boolean confirmed;
    private static Image buttonImage;
    private static Image az2Image;
    private static Image highlightImage;
    private static Image buttonBarImage;
    private static Image backgroundImage2;
    private static Image[] hudIcons;
    private static Image backgroundImage3;
    private static Image borderImage;
    public static Image[] characterIcons;
    private static Image[] actionImages;
    private static Image arrowTipImage;
    private static boolean fontA;
    private static boolean fontB;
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
    private static boolean isBonusLocked;
    private static boolean isRankingShown;
    private short leftFlags = 0;
    private short centerFlags = 0;
    private short rightFlags = 0;
    public static int centerSlot;
    public static int coinAmount;
    public static int handCardC;
    public static boolean isHelpPage;
    public static int currentPage;
    public static boolean[] keyPressed = new boolean[8];
    public String[] firstHintLines;
    public static int currentTurn;
    public static boolean isMyTurn;
    private static String[] talismanNames = {"\u4e00\u8272\u7b26", "\u4e09\u5143\u7b26", "\u56db\u559c\u7b26",
            "\u591a\u78b0\u7b26", "\u8ff7\u9b42\u7b26", "\u6df7\u795e\u7b26", "\u900f\u89c6\u7b26",
            "\u9738\u9053\u7b26"};
    private static int loadingProgress;
    private static int tipIndex;
    private static boolean tipsInitialized;
    public static boolean detailView = false;
    public static boolean flagX;
    private static boolean[][] bubbleVisible = new boolean[3][4];
    public int[] handScores = new int[4];
    private static int goldAmount;
    private static int releaseTime;
    public static int pendingGold;
    public static int doubleWinGold;
    public static int gainedSilver;
    private static int baseBet = 0;
    private static int cellSize = 1;
    public static boolean introShown;
    private static boolean specialScreen = false;
    int lastTileIndex;
    private int fadeAlpha;
    private int fadeStep;
    private int item1Timer;
    private int animOffset;
    private int loadedSegments;

    public final void paint(Graphics g) {
        try {
            // Random status effects on the left, center and right opponents
            switch (coinAmount) {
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
                        // priority is isTimeout, then isAutoPlay, isNetworkGame, fontB and fontA.
                        // The value 5 is neutral.
                        if (fontA) {
                            this.leftFlags = 5;
                        }
                        if (fontB) {
                            this.leftFlags = 6;
                        }
                        if (isNetworkGame) {
                            this.leftFlags = 7;
                        }
                        if (isAutoPlay) {
                            this.leftFlags = 8;
                        }
                        if (isTimeout) {
                            this.leftFlags = 9;
                        }
                        // fontA is not in this list, so with no other flag set the seat is neutral
                        // whether or not fontA is set.
                        if (!fontB && !isNetworkGame && !isAutoPlay && !isTimeout) {
                            this.leftFlags = 5;
                        }
                        // Random expiry, only while frameDelay is 1. Setting fontA and clearing
                        // the rest brings the seat back to 5 on the next frame.
                        if (this.frameDelay == 1 && randomInt(30) == 1 && this.leftFlags != 5) {
                            fontA = true;
                            isTimeout = false;
                            isAutoPlay = false;
                            isNetworkGame = false;
                            fontB = false;
                        }
                        // A new effect may start only while all three seats are neutral (5 left, 0
                        // center, 5 right), which normally keeps at most one seat showing an
                        // effect. Each randomInt call is a separate draw, and the seat flags are
                        // only recomputed at the top of each block. So two checks can fire in the
                        // same frame. The priority order above then decides what is shown from the
                        // next frame on, while both bubbles stay set.
                        if (this.frameDelay == 1 && randomInt(300) == 2 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            fontB = true;
                            bubbleVisible[0][0] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 3 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isAutoPlay = true;
                            bubbleVisible[0][1] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 4 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isNetworkGame = true;
                            bubbleVisible[0][2] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 5 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isTimeout = true;
                            bubbleVisible[0][3] = true;
                        }
                        // && binds tighter than ||, so key 5 forces the effect on all three seats
                        // at once, while key 4 forces it only on the seat picked by currentPage (0
                        // here, 1 center, 2 right). A lastTileIndex below 60 turns the effect on;
                        // 60 or more turns it off.
                        if (keyPressed[4] && currentPage == 0 || keyPressed[5]) {
                            if (this.lastTileIndex < 60) {
                                isNetworkGame = true;
                            } else {
                                isNetworkGame = false;
                            }
                        }
                    } else {
                        // During a transition every effect on this seat is cleared and
                        // lastTileIndex goes to 60. A later key 4 or 5 press then clears the
                        // effect rather than forcing it, until lastTileIndex drops below 60 again.
                        this.lastTileIndex = 60;
                        this.leftFlags = 5;
                        isTimeout = false;
                        isAutoPlay = false;
                        isNetworkGame = false;
                        fontB = false;
                    }
                    break;
                default:
                    break;
            }

            switch (centerSlot) {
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
                        // Same scheme as the first seat, but 0 is the neutral value and isRoundEnd
                        // is the reset flag. Priority is isChiAllowed, then isSelectingTile,
                        // isDealt and isSkillActive.
                        if (isRoundEnd) {
                            this.centerFlags = 0;
                        }
                        if (isSkillActive) {
                            this.centerFlags = 1;
                        }
                        if (isDealt) {
                            this.centerFlags = 2;
                        }
                        if (isSelectingTile) {
                            this.centerFlags = 3;
                        }
                        if (isChiAllowed) {
                            this.centerFlags = 4;
                        }
                        if (!isSkillActive && !isDealt && !isSelectingTile && !isChiAllowed) {
                            this.centerFlags = 0;
                        }
                        if (this.frameDelay == 1 && randomInt(30) == 1 && this.centerFlags != 0) {
                            isRoundEnd = true;
                            isChiAllowed = false;
                            isSelectingTile = false;
                            isDealt = false;
                            isSkillActive = false;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 11 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isSkillActive = true;
                            bubbleVisible[1][0] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 12 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isSelectingTile = true;
                            bubbleVisible[1][1] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 13 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isDealt = true;
                            bubbleVisible[1][2] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 14 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isChiAllowed = true;
                            bubbleVisible[1][3] = true;
                        }
                        if (keyPressed[4] && currentPage == 1 || keyPressed[5]) {
                            if (this.lastTileIndex < 60) {
                                isDealt = true;
                            } else {
                                isDealt = false;
                            }
                        }
                    } else {
                        this.centerFlags = 0;
                        this.lastTileIndex = 60;
                        isChiAllowed = false;
                        isSelectingTile = false;
                        isDealt = false;
                        isSkillActive = false;
                    }
                    break;
                default:
                    break;
            }

            switch (handCardC) {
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
                        // Same scheme as the first seat, with isGameStart as the reset flag.
                        // Priority is isRankingShown, then isBonusLocked, isCardLocked and
                        // isTutorial.
                        if (isGameStart) {
                            this.rightFlags = 5;
                        }
                        if (isTutorial) {
                            this.rightFlags = 6;
                        }
                        if (isCardLocked) {
                            this.rightFlags = 7;
                        }
                        if (isBonusLocked) {
                            this.rightFlags = 8;
                        }
                        if (isRankingShown) {
                            this.rightFlags = 9;
                        }
                        if (!isTutorial && !isCardLocked && !isBonusLocked && !isRankingShown) {
                            this.rightFlags = 5;
                        }
                        if (this.frameDelay == 1 && randomInt(30) == 1 && this.rightFlags != 5) {
                            isGameStart = true;
                            isRankingShown = false;
                            isBonusLocked = false;
                            isCardLocked = false;
                            isTutorial = false;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 21 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isTutorial = true;
                            bubbleVisible[2][0] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 22 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isBonusLocked = true;
                            bubbleVisible[2][1] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 23 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isCardLocked = true;
                            bubbleVisible[2][2] = true;
                        }
                        if (this.frameDelay == 1 && randomInt(300) == 24 && this.leftFlags == 5
                                && this.centerFlags == 0 && this.rightFlags == 5) {
                            isRankingShown = true;
                            bubbleVisible[2][3] = true;
                        }
                        if (keyPressed[4] && currentPage == 2 || keyPressed[5]) {
                            if (this.lastTileIndex < 60) {
                                isCardLocked = true;
                            } else {
                                isCardLocked = false;
                            }
                        }
                    } else {
                        this.lastTileIndex = 60;
                        this.rightFlags = 5;
                        isRankingShown = false;
                        isBonusLocked = false;
                        isCardLocked = false;
                        isTutorial = false;
                    }
                    break;
                default:
                    break;
            }

            // Small plain system font (face 0, style 0, size 8). Screens below set it again before
            // drawing text.
            this.font = Font.getFont(0, 0, 8);
            g.setFont(this.font);
            // specialScreen is rewritten on every paint from frameDelay alone. It is true only for
            // 100, 86, 88, 57, 62 and 64.
            if (this.frameDelay != 100 && this.frameDelay != 86 && this.frameDelay != 88
                    && this.frameDelay != 57 && this.frameDelay != 62 && this.frameDelay != 64) {
                specialScreen = false;
            } else {
                specialScreen = true;
            }

            // frameDelay selects the screen drawn below. 10 is the loading screen, with a random
            // tip and a bar that grows on each paint.
            if (this.frameDelay == 10) {
                final Graphics gr = g;
                final GameCanvas d = this;
                // The tip is picked and wrapped once per loading run. tipsInitialized is cleared
                // when loading ends, so the next run picks a new tip. Wrapping to screenWidth - 30
                // leaves 15 px on each side of the centered text.
                if (!tipsInitialized) {
                    tipIndex = Math.abs(new Random().nextInt()) % battleTips.length;
                    d.firstHintLines = wrapText(battleTips[tipIndex], d.screenWidth - 30, d.font, '\n');
                    tipsInitialized = true;
                }
                // highlightImage must be no wider than the screen. Otherwise segmentCount is 0,
                // the division below throws ArithmeticException, and the catch at the end drops
                // the frame.
                int segmentCount = d.screenWidth / highlightImage.getWidth();
                loadingProgress += 5;
                int percentPerSegment = 100 / segmentCount;
                // Progress rises 5 per paint, and at most one segment is added per paint. Example:
                // a 240 px screen and a 24 px image give 10 segments of 10% each. Progress 5 shows
                // 1 segment, 15 shows 2, and 95 shows 10.
                if (loadingProgress > percentPerSegment * d.loadedSegments) {
                    d.loadedSegments++;
                }
                d.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot180(gr, borderImage, 0, 0, 0);
                // The frame is one corner piece drawn at each corner, anchored to that corner (24
                // TOP|RIGHT, 40 BOTTOM|RIGHT, 36 BOTTOM|LEFT).
                gr.drawImage(backgroundImage3, 0, 0, 0);
                drawRegionRot90(gr, backgroundImage3, d.screenWidth, 0, 24);
                drawRegionRot180(gr, backgroundImage3, d.screenWidth, d.screenHeight, 40);
                drawRegionRot270(gr, backgroundImage3, 0, d.screenHeight, 36);
                gr.setColor(16444556);
                gr.drawString("\u5c0f\u63d0\u793a:", d.screenWidth / 2, 20, 17);
                for (int line = 0; line < d.firstHintLines.length; ++line) {
                    gr.drawString(d.firstHintLines[line], d.screenWidth / 2, 50 + line * d.font.getHeight(), 17);
                }
                gr.drawString("\u52a0\u8f7d\u4e2d..." + loadingProgress + "%", d.screenWidth / 2,
                        d.screenHeight - 30 - highlightImage.getHeight() - 30, 17);
                for (int segment = 0; segment < d.loadedSegments; ++segment) {
                    gr.drawImage(highlightImage, 0 + segment * highlightImage.getWidth(),
                            d.screenHeight - 30 - highlightImage.getHeight(), 0);
                }
                // Loading ends on the 21st paint, when progress reaches 105. Both branches reset
                // the counters so the next load starts from zero.
                if (loadingProgress > 100) {
                    // With flagX set, loading hands off to finishRound instead of the dice screen,
                    // and flagX is cleared.
                    if (flagX) {
                        d.finishRound();
                        flagX = false;
                        tipsInitialized = false;
                        loadingProgress = 0;
                        d.loadedSegments = 0;
                    } else {
                        // Switching to 44 here takes effect in this same call. The frameDelay ==
                        // 44 check below is a separate if, so the dice screen is first drawn over
                        // the finished loading screen, without the backgroundImage2 that the else
                        // branch would have drawn.
                        d.frameDelay = 44;
                        gr.setClip(0, 0, d.screenWidth, d.screenHeight);
                        tipsInitialized = false;
                        loadingProgress = 0;
                        d.loadedSegments = 0;
                    }
                }
            } else {
                // Every screen except loading starts from backgroundImage2, with the button bar at
                // both bottom corners (36 BOTTOM|LEFT, 40 BOTTOM|RIGHT).
                g.drawImage(backgroundImage2, 0, 0, 0);
                g.drawImage(buttonBarImage, 1, screenHeight, 36);
                drawRegionRot90(g, buttonBarImage, screenWidth - 1, screenHeight, 40);
            }

            if (this.frameDelay == 44) {
                final Graphics gr = g;
                final GameCanvas d = this;
                introShown = true;
                gr.setClip(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(buttonBarImage, 1, d.screenHeight, 36);
                drawRegionRot90(gr, buttonBarImage, d.screenWidth - 1, d.screenHeight, 40);
                d.paintSlots(gr);
                final int centerX = d.screenWidth / 2;
                // The dice rest 30 px above the vertical middle of the bottom-anchored button bar.
                final int centerY = d.screenHeight - buttonBarImage.getHeight() / 2 - 30;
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
                // animStep2 from 3 to 10 is the roll. step = animStep2 - 3 runs 0 to 7, which fits
                // the 8-row offset tables. The first die slides from 25 px up and left of the
                // center to the center itself, and the second die is placed relative to the first
                // by secondDieOffsets.
                if (d.animStep2 > 2 && d.animStep2 < 11) {
                    int step;
                    if ((step = d.animStep2 - 3) >= 0) {
                        drawCardClipped(gr, az2Image, centerX - firstDieOffsets[step][0],
                                centerY - firstDieOffsets[step][1], 15, 15, firstDieFrames[step][0], 0);
                    }
                    drawCardClipped(gr, az2Image, centerX - firstDieOffsets[step][0] + secondDieOffsets[step][0],
                            centerY - firstDieOffsets[step][1] + secondDieOffsets[step][1], 15, 15,
                            secondDieFrames[step][0], 0);
                } else if (d.animStep2 == 11) {
                    // At 11 the result faces are chosen. Each value is in 2..6, so resultFrames
                    // rows 0 and 1 are never picked here. The faces are re-rolled on every paint
                    // made while animStep2 stays at 11, and steps 12 and 13 keep the last roll.
                    final Random rnd = new Random();
                    d.animFrame = Math.abs(rnd.nextInt()) % 5 + 2;
                    d.animStep = Math.abs(rnd.nextInt()) % 5 + 2;
                    drawCardClipped(gr, az2Image, centerX, centerY, 15, 15, resultFrames[d.animFrame][0], 0);
                    // At rest the second die sits at secondDieOffsets[6], 13 px right of and 21 px
                    // below the first.
                    drawCardClipped(gr, az2Image, centerX + secondDieOffsets[6][0], centerY + secondDieOffsets[6][1],
                            15, 15, resultFrames[d.animStep][0], 0);
                } else if (d.animStep2 >= 12 && d.animStep2 < 14) {
                    drawCardClipped(gr, az2Image, centerX, centerY, 15, 15, resultFrames[d.animFrame][0], 0);
                    drawCardClipped(gr, az2Image, centerX + secondDieOffsets[6][0], centerY + secondDieOffsets[6][1],
                            15, 15, resultFrames[d.animStep][0], 0);
                }

                // The rest of this screen is the item message, shown only while isHelpPage is set.
                if (!isHelpPage) {
                    return;
                }
                final Graphics gr2 = g;
                final GameCanvas d2 = this;
                this.font = Font.getFont(0, 0, 8);
                gr2.setFont(d2.font);
                gr2.setClip(0, 0, d2.screenWidth, d2.screenHeight);
                d2.drawSlotRow(gr2, d2.screenWidth / 2 - 60 - 20, d2.screenHeight / 2, 12);
                // item1Timer counts paints. After the increment, 1 to 14 show the first line and
                // 15 to 29 the second. At 30 the timer resets and isHelpPage is cleared.
                // currentTurn must be 0 to 7 here to index talismanNames.
                d2.item1Timer++;
                if (d2.item1Timer < 15) {
                    gr2.setColor(7332874);
                    gr2.drawString("\u5df2\u4f7f\u7528" + skillEffectNames[currentTurn],
                            d2.screenWidth / 2, d2.screenHeight / 2 + 8, 17);
                    return;
                }
                if (d2.item1Timer < 30) {
                    gr2.setColor(16444556);
                    gr2.drawString("\u6d88\u8017" + talismanNames[currentTurn] + "x1",
                            d2.screenWidth / 2, d2.screenHeight / 2 + 8, 17);
                    return;
                }
                d2.item1Timer = 0;
                isHelpPage = false;
            } else if (this.frameDelay == 1) {
                // Once the dice screen has set introShown, state 1 draws drawAnimation instead of
                // the table.
                if (introShown) {
                    this.drawAnimation(g);
                } else {
                    final Graphics gr = g;
                    final GameCanvas d = this;
                    gr.setClip(0, 0, d.screenWidth, d.screenHeight);
                    gr.setColor(16776960);
                    // Each pair splits one value into whole thousands and a remainder, shown on
                    // two rows. If getThousands(12345) is 12, the second row shows 345. The left
                    // side shows handScores[0] and the right side shows baseBet.
                    goldAmount = getThousands(d.handScores[0]);
                    releaseTime = d.handScores[0] - getThousands(d.handScores[0]) * 1000;
                    d.fadeAlpha = getThousands(baseBet);
                    d.fadeStep = baseBet - getThousands(baseBet) * 1000;
                    gr.drawImage(hudIcons[0], 15, 10, 0);
                    gr.drawImage(hudIcons[2], 15, 10 + hudIcons[0].getHeight() + 6, 0);
                    gr.drawImage(hudIcons[3], 15, 10 + hudIcons[0].getHeight()
                            + hudIcons[2].getHeight() + 6 + 5, 0);
                    gr.setColor(16444556);
                    gr.drawString("" + goldAmount, 15 + hudIcons[2].getWidth() + 5, 10
                            + hudIcons[0].getHeight() + 6, 0);
                    gr.drawString("" + releaseTime, 15 + hudIcons[2].getWidth() + 5, 10
                            + hudIcons[0].getHeight() + hudIcons[2].getHeight() + 6 + 5, 0);
                    gr.drawImage(hudIcons[1], d.screenWidth - 15, 10, 24);
                    gr.drawImage(hudIcons[2], d.screenWidth - 15 - hudIcons[1].getWidth(), 10
                            + hudIcons[0].getHeight() + 6, 0);
                    gr.drawImage(hudIcons[3], d.screenWidth - 15 - hudIcons[1].getWidth(), 10
                            + hudIcons[0].getHeight() + hudIcons[2].getHeight() + 6 + 5, 0);
                    gr.drawString("" + d.fadeAlpha, d.screenWidth - 15 - hudIcons[1].getWidth()
                            + hudIcons[2].getWidth() + 5, 10 + hudIcons[0].getHeight() + 6, 0);
                    gr.drawString("" + d.fadeStep, d.screenWidth - 15
                            - hudIcons[1].getWidth() + hudIcons[2].getWidth() + 5, 10
                            + hudIcons[0].getHeight() + hudIcons[2].getHeight() + 6 + 5, 0);
                    this.paintSlots(g);
                    this.drawPiles(g);
                    if (battleState != null) {
                        this.paintMenuButtons(g);
                    }
                    this.drawMenu(g);
                    // A focusIndex of -1 means no highlight. Seat 0 draws nothing. Seats 1 to 3
                    // draw at fixed spots, with focus 0 to 3 mapping to actionImages 8, 6, 4 and
                    // 2. Any other focus value draws nothing.
                    if (this.focusIndex != -1) {
                        int seat = this.focusSeat;
                        int focus = this.focusIndex;
                        final Graphics gr2 = g;
                        final GameCanvas d2 = this;
                        switch (seat) {
                            case 0:
                                break;
                            case 1:
                                gr2.setClip(0, 0, d2.screenWidth, d2.screenHeight);
                                if (focus == 0) {
                                    gr2.drawImage(actionImages[8], 35, 131, 0);
                                } else if (focus == 1) {
                                    gr2.drawImage(actionImages[6], 35, 131, 0);
                                } else if (focus == 2) {
                                    gr2.drawImage(actionImages[4], 35, 131, 0);
                                } else if (focus == 3) {
                                    gr2.drawImage(actionImages[2], 35, 131, 0);
                                }
                                break;
                            case 2:
                                gr2.setClip(0, 0, d2.screenWidth, d2.screenHeight);
                                if (focus == 0) {
                                    gr2.drawImage(actionImages[8], 113, 108, 0);
                                } else if (focus == 1) {
                                    gr2.drawImage(actionImages[6], 113, 108, 0);
                                } else if (focus == 2) {
                                    gr2.drawImage(actionImages[4], 113, 108, 0);
                                } else if (focus == 3) {
                                    gr2.drawImage(actionImages[2], 113, 108, 0);
                                }
                                break;
                            case 3:
                                gr2.setClip(0, 0, d2.screenWidth, d2.screenHeight);
                                if (focus == 0) {
                                    gr2.drawImage(actionImages[8], 172, 131, 0);
                                } else if (focus == 1) {
                                    gr2.drawImage(actionImages[6], 172, 131, 0);
                                } else if (focus == 2) {
                                    gr2.drawImage(actionImages[4], 172, 131, 0);
                                } else if (focus == 3) {
                                    gr2.drawImage(actionImages[2], 172, 131, 0);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // paintDialogBubbles takes no seat or index, so it is called once per set
                    // entry. Two visible bubbles mean two calls in the same frame.
                    for (int i = 0; i < bubbleVisible.length; i++) {
                        for (int j = 0; j < 4; j++) {
                            if (bubbleVisible[i][j]) {
                                this.paintDialogBubbles(g);
                            }
                        }
                    }
                    // The rest is the message for the player's own item, timed by animOffset the
                    // same way as item1Timer. It indexes with currentTurn + 4, so currentTurn must
                    // be 0 to 3 here.
                    if (!isMyTurn) {
                        return;
                    }
                    final Graphics gr3 = g;
                    final GameCanvas d3 = this;
                    this.font = Font.getFont(0, 0, 8);
                    gr3.setFont(d3.font);
                    gr3.setClip(0, 0, d3.screenWidth, d3.screenHeight);
                    d3.drawSlotRow(gr3, d3.screenWidth / 2 - 60 - 20, d3.screenHeight / 2, 12);
                    d3.animOffset++;
                    if (d3.animOffset < 15) {
                        gr3.setColor(7332874);
                        gr3.drawString("\u5df2\u4f7f\u7528" + skillEffectNames[currentTurn + 4],
                                d3.screenWidth / 2, d3.screenHeight / 2 + 8, 17);
                        return;
                    }
                    if (d3.animOffset < 30) {
                        gr3.setColor(16444556);
                        gr3.drawString("\u6d88\u8017" + talismanNames[currentTurn + 4] + "x1",
                                d3.screenWidth / 2, d3.screenHeight / 2 + 8, 17);
                        return;
                    }
                    // After 30 paints both message flags clear. Only if key 7 is held at that
                    // moment does the sound stop, Game.screenState become 1 and the screen switch
                    // to state 2 with confirmed set.
                    d3.animOffset = 0;
                    isHelpPage = false;
                    isMyTurn = false;
                    if (keyPressed[7]) {
                        Game.soundPlayer.stop();
                        Game.screenState = 1;
                        d3.confirmed = true;
                        d3.frameDelay = 2;
                    }
                }
            } else if (this.frameDelay == 2) {
                // Confirmed with key 7 held draws the win summary, and confirmed without it shows
                // the score screen. When not confirmed, the confirm dialog is shown instead.
                if (confirmed) {
                    if (keyPressed[7]) {
                        final Graphics gr = g;
                        final GameCanvas d = this;
                        this.font = Font.getFont(0, 0, 8);
                        gr.setFont(d.font);
                        gr.setColor(4007191);
                        gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                        gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                        drawRegionRot180(gr, borderImage, 0, 0, 0);
                        gr.drawImage(backgroundImage3, 0, 0, 0);
                        drawRegionRot90(gr, backgroundImage3, d.screenWidth, 0, 24);
                        drawRegionRot180(gr, backgroundImage3, d.screenWidth, d.screenHeight, 40);
                        drawRegionRot270(gr, backgroundImage3, 0, d.screenHeight, 36);
                        final String title = "\u96c0\u738b\u9738\u9053";
                        // cellSize starts at 1, so fan is 16 unless cellSize changes.
                        final int fan = 16 * cellSize;
                        // positions[0] is the player near the bottom left. The other three are the
                        // centers of the screen's thirds along the top: 40, 120 and 200 on a 240
                        // px width.
                        final int[][] positions = {{40, d.screenHeight - 50}, {d.screenWidth / 3 / 2, 5},
                                {d.screenWidth / 2, 5}, {(d.screenWidth + (d.screenWidth / 3 << 1)) / 2, 5}};
                        gr.drawImage(characterIcons[0], positions[0][0], positions[0][1], 17);
                        gr.drawImage(characterIcons[coinAmount], positions[1][0], positions[1][1], 17);
                        gr.drawImage(characterIcons[centerSlot], positions[2][0], positions[2][1], 17);
                        gr.drawImage(characterIcons[handCardC], positions[3][0], positions[3][1], 17);
                        gr.setColor(16444556);
                        gr.drawString(title, 20, 85, 0);
                        // setColor ignores the high byte, so -1 draws in white.
                        gr.setColor(-1);
                        gr.drawString("X", 100, 85, 0);
                        gr.setColor(7332874);
                        gr.drawString("" + fan, 115, 85, 0);
                        gr.setColor(16768512);
                        gr.drawString("\u5171\u8ba1\uff1a", d.screenWidth / 2, 160, 0);
                        gr.setColor(7332874);
                        gr.drawString("" + fan, d.screenWidth / 2 + 50, 160, 0);
                        gr.setColor(14554640);
                        gr.drawString("\u756a", d.screenWidth / 2 + 70, 160, 0);
                        // Each of the three opponents pays baseBet * fan, and the player gains
                        // three times that. The thousands split decides how each amount is shown.
                        // With baseBet 50 and fan 16, each loss is 800 and the gain is 2400. If
                        // getThousands returns the quotient, the losses show as the plain amount
                        // and the gain as 2 in the first unit plus 400 in the second.
                        final int goldLoss = getThousands(baseBet * fan);
                        final int goldWin = getThousands(baseBet * fan * 3);
                        if (goldLoss > 0) {
                            gr.setColor(14554640);
                            gr.drawString("-" + goldLoss + "\u91d1",
                                    positions[1][0], positions[1][1] + characterIcons[0].getHeight() + 3, 17);
                            gr.drawString("-" + goldLoss + "\u91d1",
                                    positions[2][0], positions[3][1] + characterIcons[0].getHeight() + 3, 17);
                            gr.drawString("-" + goldLoss + "\u91d1",
                                    positions[3][0], positions[3][1] + characterIcons[0].getHeight() + 3, 17);
                            gr.setColor(7332874);
                            gr.drawString("" + goldWin + "\u91d1", positions[0][0] + 40 + 8, positions[0][1] + 15 + 3,
                                    0);
                        } else {
                            gr.setColor(14554640);
                            gr.drawString("-" + baseBet * fan + "\u94f6",
                                    positions[1][0], positions[1][1] + characterIcons[0].getHeight() + 3, 17);
                            gr.drawString("-" + baseBet * fan + "\u94f6",
                                    positions[2][0], positions[3][1] + characterIcons[0].getHeight() + 3, 17);
                            gr.drawString("-" + baseBet * fan + "\u94f6",
                                    positions[3][0], positions[3][1] + characterIcons[0].getHeight() + 3, 17);
                            if (goldWin > 0) {
                                gr.setColor(7332874);
                                gr.drawString("" + goldWin + "\u91d1 "
                                        + (baseBet * fan * 3 - goldWin * 1000) + "\u94f6",
                                        positions[0][0] + 40 + 8, positions[0][1] + 15 + 3, 0);
                            } else {
                                gr.setColor(7332874);
                                gr.drawString("" + baseBet * fan * 3 + "\u94f6", positions[0][0] + 40 + 8,
                                        positions[0][1] + 15 + 3, 0);
                            }
                        }
                        // These are plain assignments, not sums, so repainting this screen does
                        // not count the win twice. detailView picks which fields receive the
                        // result.
                        if (!detailView) {
                            pendingGold = baseBet * fan * 3;
                        } else {
                            doubleWinGold = baseBet * fan * 3;
                            gainedSilver = -baseBet * fan;
                        }
                    } else {
                        this.drawScoreScreen(g);
                        this.drawPiles(g);
                    }
                } else {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(buttonImage, screenWidth / 2 - 55, screenHeight / 2 - 29, 20);
                    g.setColor(-1);
                    g.drawString("\u786e\u5b9a", 0, screenHeight, 36);
                }
            } else if (this.frameDelay == 4) {
                this.drawCardRow(g);
            } else if (this.frameDelay == 50) {
                this.drawSeatColumns(g);
            } else if (this.frameDelay == 51) {
                this.drawSkillPageTwo(g);
            } else if (this.frameDelay == 54) {
                final Graphics gr = g;
                final GameCanvas d = this;
                this.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                d.paintSlots(gr);
                d.drawSlotRow(gr, d.screenWidth / 2 - 60 - 20, d.screenHeight / 2 + 20, 12);
                gr.setColor(16709044);
                gr.drawString("\u662f\u5426\u4f7f\u7528\u5f00\u5c40\u6280\u80fd", d.screenWidth / 2,
                        d.screenHeight / 2 + 20 + 8, 17);
                // Soft-key labels, anchored to the bottom-left and bottom-right corners.
                gr.drawString("\u662f", 0, d.screenHeight, 36);
                gr.drawString("\u5426", d.screenWidth, d.screenHeight, 40);
            } else if (this.frameDelay == 55) {
                this.drawSkillPageOne(g);
            } else if (this.frameDelay == 52) {
                final Graphics gr = g;
                final GameCanvas d = this;
                // Same thirds as the win summary: 40, 120 and 200 on a 240 px screen. currentPage
                // picks the arrow column, so it must be 0 to 2 here, matching the seat it selects
                // in the status key checks above.
                final int[] columns = {d.screenWidth / 3 / 2, d.screenWidth / 2,
                        (d.screenWidth + (d.screenWidth / 3 << 1)) / 2};
                d.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot180(gr, borderImage, 0, 0, 0);
                gr.drawImage(backgroundImage3, 0, 0, 0);
                drawRegionRot90(gr, backgroundImage3, d.screenWidth, 0, 24);
                drawRegionRot180(gr, backgroundImage3, d.screenWidth, d.screenHeight, 40);
                drawRegionRot270(gr, backgroundImage3, 0, d.screenHeight, 36);
                d.drawSlotRow(gr, d.screenWidth / 2 - 50 - 20, 28, 10);
                gr.setColor(16362558);
                gr.drawString("\u9009\u62e9\u4f7f\u7528\u5bf9\u8c61", columns[1], 36, 17);
                gr.drawImage(characterIcons[coinAmount], columns[0], 80, 17);
                gr.drawImage(characterIcons[centerSlot], columns[1], 80, 17);
                gr.drawImage(characterIcons[handCardC], columns[2], 80, 17);
                gr.setColor(16444556);
                gr.drawString(opponentNames[coinAmount], columns[0], 130, 17);
                gr.drawString(opponentNames[centerSlot], columns[1], 130, 17);
                gr.drawString(opponentNames[handCardC], columns[2], 130, 17);
                gr.drawImage(arrowTipImage, columns[currentPage], 155, 17);
            } else if (this.frameDelay == 53) {
                this.drawTileSelect(g);
            } else if (this.frameDelay == 56) {
                this.drawStats(g);
            } else if (this.frameDelay == 57) {
                final Graphics gr = g;
                final GameCanvas d = this;
                this.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot180(gr, borderImage, 0, 0, 0);
                gr.drawImage(backgroundImage3, 0, 0, 0);
                drawRegionRot90(gr, backgroundImage3, d.screenWidth, 0, 24);
                drawRegionRot180(gr, backgroundImage3, d.screenWidth, d.screenHeight, 40);
                drawRegionRot270(gr, backgroundImage3, 0, d.screenHeight, 36);
                // Result 0 shows the scrollable page, and 1 and 2 show a fixed message with
                // soft-key labels. Any other value leaves only the background frame.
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
            } else if (this.frameDelay == 58) {
                this.paintHelpScreen(g);
            } else if (this.frameDelay == 60) {
                this.paintPauseMenu(g);
            } else if (this.frameDelay == 61) {
                this.paintTreasureBox(g);
            } else if (this.frameDelay == 62) {
                final Graphics gr = g;
                final GameCanvas d = this;
                this.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot180(gr, borderImage, 0, 0, 0);
                gr.drawImage(backgroundImage3, 0, 0, 0);
                drawRegionRot90(gr, backgroundImage3, d.screenWidth, 0, 24);
                drawRegionRot180(gr, backgroundImage3, d.screenWidth, d.screenHeight, 40);
                drawRegionRot270(gr, backgroundImage3, 0, d.screenHeight, 36);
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
            } else if (this.frameDelay == 63) {
                this.paintTalismanMenu(g);
            } else if (this.frameDelay == 64) {
                final Graphics gr = g;
                final GameCanvas d = this;
                this.font = Font.getFont(0, 0, 8);
                gr.setFont(d.font);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.drawImage(borderImage, d.screenWidth, d.screenHeight, 40);
                drawRegionRot180(gr, borderImage, 0, 0, 0);
                gr.drawImage(backgroundImage3, 0, 0, 0);
                drawRegionRot90(gr, backgroundImage3, d.screenWidth, 0, 24);
                drawRegionRot180(gr, backgroundImage3, d.screenWidth, d.screenHeight, 40);
                drawRegionRot270(gr, backgroundImage3, 0, d.screenHeight, 36);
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
            } else if (this.frameDelay == 110) {
                final Graphics gr = g;
                final GameCanvas d = this;
                gr.setClip(0, 0, d.screenWidth, d.screenHeight);
                gr.setColor(4007191);
                gr.fillRect(0, 0, d.screenWidth, d.screenHeight);
                gr.setColor(16444556);
                gr.drawImage(backgroundImage, 0, 0, 0);
                gr.setColor(15249718);
                gr.drawString("\u6e38\u620f\u6682\u505c", d.screenWidth / 2, d.screenHeight / 2, 17);
                gr.drawString("\u8fd4\u56de", d.screenWidth, d.screenHeight, 40);
            } else if (this.frameDelay == 120) {
                this.paintRoundIntro(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
