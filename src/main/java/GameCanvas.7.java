import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that paints the four seats' tiles and the action menu. phase picks the layout (1, 2 or
 * 37), and in phase 2 only the seat whose number matches Mi.mode (1 to 4) is laid out in the rows
 * at y 185 and 215.
 */
public final class GameCanvas extends Canvas {
    private static Image extraImage;
    public static boolean ready;

    private String[] labels;
    private Sprite firstMenu;
    private Sprite actionMenu;
    private Sprite bottomPanel;

    /**
     * Starts at 1 because drawSymbol type 0 reads cardBackgrounds[animFrame2 - 1], so it must
     * never drop below 1.
     */
    private int animFrame2 = 1;
    public int animFrame = 0;
    public int phase = 10;
    public int screenWidth = 240;
    public int screenHeight = 320;

    private Mi gameModel;
    private HandChecker audioController;
    public int menuPhase;
    public Tile currentNode;
    private int currentPlayer;
    public int frameOverride;
    public static Tile battleState;
    public static Tile lastNode;
    /**
     * drawMenu reads indices 0 to 3; each true flag overlays the highlighted icon on that side of
     * the cross.
     */
    public boolean[] actionFlags = { false, false, false, false, true };
    public int firstTab;
    public Tile[][] cardGrid;
    public Vector cardStack;

    private static Image chipImage;
    private static Image arrowImage;
    private static Image buttonBarImage;
    private static Image dialogImage;
    private static Image cardImage;
    private static Image[] cardBackgrounds;
    private static Image cardSprite;
    private static Image[] emojiImages;
    private static Image[] chiCardImages;
    private static Image[] actionImages;
    private static Image[] arrowImages;

    /**
     * Thirteen {x, y} pairs for the left seat, indexed by slot 0..12. Any index into these tables
     * must stay below 13.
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
     * Left-seat pairs for the stack images; the loops use slots 0 up to 13 minus the hand size.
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
     * Cycles 0..3 each menu frame and pushes the four icons outward.
     */
    private int bounceOffset = 0;
    /**
     * Cycles 0..7 and indexes the eight-entry cursorPath in drawMenu, so it must wrap at that
     * array's length.
     */
    private int frameIndex = 0;

    private void drawPiles(final Graphics g) {
        // A failure while painting seat 0 is printed and swallowed, so the rest of the frame still
        // draws.
        try {
            for (int i = 0; i < HandChecker.melds[0].size(); ++i) {
                final Vector meld = (Vector) HandChecker.melds[0].elementAt(i);
                // Only elements 0..2 are read, so every meld needs at least three; a shorter one
                // throws inside the try above.
                for (int k = 0; k < 3; ++k) {
                    final Tile tile = (Tile) meld.elementAt(k);
                    final boolean locked = tile.isLocked;
                    // Painting clears isDora on every meld tile it reaches, so the flag lasts only
                    // until the next repaint.
                    if (tile.isDora) {
                        tile.isDora = false;
                    }
                    if (phase == 1) {
                        // Tiles are 14 px apart: meld 1, tile 2 gives (3 + 2) * 14 = 70.
                        final int x = (i * 3 + k) * 14;
                        final int y = screenHeight - 40;
                        // Size 3 draws plain. Size 4 draws locked tiles as backs, and tile 1 is
                        // drawn again 2 px higher, standing in for the fourth element the k loop
                        // never reaches. Sizes with remainder 2 draw nothing here.
                        if (meld.size() % 3 == 0) {
                            drawNode(g, tile, x, y, false, 1);
                        } else if (meld.size() % 3 == 1) {
                            if (locked) {
                                drawCardClipped(g, cardBackgrounds[animFrame2], x, y, 16, 25, 0, 23);
                            } else {
                                drawNode(g, tile, x, y, false, 1);
                            }
                            if (k == 1) {
                                drawNode(g, tile, x, y - 2, false, 1);
                            }
                        }
                    }
                    if (phase == 2 && Mi.mode == 1) {
                        // Shifting by 4 gives 16 px slots after a 20 px margin: meld 1, tile 2
                        // gives 20 + 80 = 100.
                        final int x = 20 + ((i * 3 + k) << 4);
                        if (meld.size() % 3 == 0) {
                            drawCardClipped(g, cardBackgrounds[animFrame2], x, 185, 15, 23, 0, 0);
                            drawCardFrame(g, cardImage, x + 2, 187, 12, 14, tile.index * 12);
                        } else if (meld.size() % 3 == 1) {
                            if (locked) {
                                drawCardClipped(g, cardBackgrounds[animFrame2], x, 185, 16, 25, 0, 23);
                            } else {
                                drawNode(g, tile, x, 185, false, 1);
                            }
                            if (k == 1) {
                                drawNode(g, tile, x, 183, false, 1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only RuntimeException is caught here; the seats painted after this block have no guard,
        // so exceptions there leave drawPiles.
        try {
            final int discardCount = audioController.discards.size();
            for (int i = 0; i < discardCount; ++i) {
                final Tile tile = (Tile) audioController.discards.elementAt(i);
                int y = screenHeight - 40;
                // Addition binds tighter than <<, so this is (i + melds * 3) * 16: discard 2 after
                // one meld gives 5 * 16 = 80.
                int x = i + HandChecker.melds[0].size() * 3 << 4;
                // With a count of the form 3n + 2, the newest discard is pulled out to the right
                // edge (240 - 26 = 214 on the default width).
                if (discardCount % 3 == 2 && i + 1 == discardCount) {
                    x = screenWidth - 26;
                    y = screenHeight - 40;
                }
                if (phase == 1) {
                    drawNode(g, tile, x, y, false, 0);
                } else if (phase == 2 && Mi.mode == 1) {
                    final int slotX = i + HandChecker.melds[0].size() * 3 << 4;
                    drawCardClipped(g, cardBackgrounds[animFrame2], slotX, 215, 15, 23, 0, 0);
                    drawCardFrame(g, cardImage, slotX + 2, 217, 12, 14, tile.index * 12);
                    // With a count of the form 3n + 1, battleState is shown in the right-edge slot
                    // and must be non-null here.
                    if (Mi.mode == 1 && i + 1 == discardCount && discardCount % 3 == 1) {
                        drawCardClipped(g, cardBackgrounds[animFrame2], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                battleState.index * 12);
                    }
                } else if (phase == 37) {
                    drawNode(g, tile, x, y, false, 1);
                    if (Mi.mode == 1 && i + 1 == discardCount && discardCount % 3 == 1) {
                        final int lastX = screenWidth - 26;
                        final int lastY = screenHeight - 20;
                        // Falls back to lastNode when no battleState is set; one of the two must
                        // be non-null.
                        if (battleState != null) {
                            drawNode(g, battleState, lastX, lastY, false, 1);
                        } else {
                            drawNode(g, lastNode, lastX, lastY, false, 1);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        final Hand[] hands = gameModel.getHands();
        new Vector();
        final int meldCount = HandChecker.melds[1].size();
        for (int i = 0; i < meldCount; ++i) {
            final Vector meld = (Vector) HandChecker.melds[1].elementAt(i);
            for (int k = 0; k < 3; ++k) {
                final Tile tile = (Tile) meld.elementAt(k);
                if (tile.isDora) {
                    tile.isDora = false;
                }
                final boolean locked = tile.isLocked;
                if (phase == 1) {
                    if (meld.size() % 3 == 0) {
                        // Draws one stack image per tile missing from a 13-tile hand; a hand of 13
                        // or more draws none.
                        for (int s = 0; s < 13 - hands[1].size(); ++s) {
                            g.drawImage(chiCardImages[s], leftStackPositions[s][0], leftStackPositions[s][1], 0);
                        }
                    } else if (meld.size() % 3 == 1) {
                        for (int s = 0; s < 13 - hands[1].size(); ++s) {
                            g.drawImage(chiCardImages[s], leftStackPositions[s][0], leftStackPositions[s][1], 0);
                        }
                    }
                }
                if (phase == 2 && Mi.mode == 2) {
                    final int x = 20 + ((i * 3 + k) << 4);
                    if (meld.size() % 3 == 0) {
                        drawCardClipped(g, cardBackgrounds[animFrame2], x, 185, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, x + 2, 187, 12, 14, tile.index * 12);
                    } else if (meld.size() % 3 == 1) {
                        if (locked) {
                            drawCardClipped(g, cardBackgrounds[animFrame2], x, 185, 16, 25, 0, 23);
                        } else {
                            drawNode(g, tile, x, 185, false, 1);
                        }
                        if (k == 1) {
                            drawNode(g, tile, x, 183, false, 1);
                        }
                    }
                }
            }
        }
        if (phase == 1) {
            // A hand of 14 starts at slot 13 - 13 = 0 and fills all 13 slots, one fewer than its
            // size; a hand of 10 fills slots 3..12.
            if (hands[1].size() > 13) {
                for (int s = 13 - (hands[1].size() - 1); s < 13; ++s) {
                    g.drawImage(emojiImages[s], leftPositions[s][0], leftPositions[s][1], 0);
                }
            } else {
                for (int s = 13 - hands[1].size(); s < 13; ++s) {
                    g.drawImage(emojiImages[s], leftPositions[s][0], leftPositions[s][1], 0);
                }
            }
        }
        for (int i = 0; i < hands[1].size(); ++i) {
            buttonBarImage.getHeight();
            if (phase == 2 && Mi.mode == 2 &&
                    ((i + meldCount * 3 < 16) || Mi.mode == 2)) {
                final Tile tile = (Tile) hands[1].elementAt(i);
                if (Mi.mode == 2 && hands[1].size() % 3 == 2) {
                    hands[1].size();
                }
                // Same 16 px slot rule as seat 0: tile 0 after two melds lands at 6 * 16 = 96.
                final int x = (i + HandChecker.melds[1].size() * 3 << 4);
                drawCardClipped(g, cardBackgrounds[animFrame2], x, 215, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, x + 2, 217, 12, 14, tile.index * 12);
                // The right-edge slot shows battleState when set and lastNode otherwise, so one of
                // them must be non-null.
                if (Mi.mode == 2 && i + 1 == hands[1].size() && hands[1].size() % 3 == 1) {
                    if (battleState != null) {
                        drawCardClipped(g, cardBackgrounds[animFrame2], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                battleState.index * 12);
                    } else {
                        drawCardClipped(g, cardBackgrounds[animFrame2], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                lastNode.index * 12);
                    }
                }
            }
        }
        drawUpperPiles(g);
        drawLowerPiles(g);
    }

    /**
     * type selects the art: 0 and 1 are a background plus a face taken from frame * 12, and 2, 7
     * and 11 are 9x13 cells of cardSprite at rows 0, 13 and 26. Other values draw nothing.
     */
    private void drawSymbol(final Graphics g, int x, final int y, final int type, final int frame) {
        switch (type) {
            case 0: {
                drawCardClipped(g, cardBackgrounds[animFrame2 - 1], x, y, 16, 25, 0, 0);
                drawCardFrame(g, cardImage, x + 2, y + 9, 12, 14, frame * 12);
                break;
            }
            case 1: {
                drawCardClipped(g, cardBackgrounds[animFrame2], x, y, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, x + 2, y + 2, 12, 14, frame * 12);
                break;
            }
            case 2: {
                g.setClip(x, y, 9, 13);
                g.drawImage(cardSprite, x, y, 0);
                break;
            }
            case 7: {
                drawCardClipped(g, cardSprite, x, y, 9, 13, 0, 13);
                break;
            }
            case 9: {
                drawCardClipped(g, cardImage, x + 2, y + 5, 12, 14, frame * 11, 0);
                break;
            }
            case 10: {
                drawCardClipped(g, cardImage, x + 2, y + 2, 12, 14, frame * 11, 0);
                break;
            }
            case 11: {
                drawCardClipped(g, cardSprite, x, y, 9, 13, 0, 26);
                break;
            }
            case 14: {
                drawCardFrame(g, cardImage, x, y, 12, 14, frame * 12);
                break;
            }
            case 15: {
                drawCardClipped(g, cardBackgrounds[animFrame2], x, y, 15, 23, 0, 23);
                break;
            }
        }
        // Case 2 narrows the clip directly; resetting it here keeps that clip from cutting off
        // later drawing.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawUpperPiles(final Graphics g) {
        final Hand[] hands = gameModel.getHands();
        new Vector();
        final int meldCount = HandChecker.melds[3].size();
        // Both loops run backwards, so lower indices are painted last and overlap the higher ones.
        for (int i = meldCount - 1; i >= 0; --i) {
            final Vector meld = (Vector) HandChecker.melds[3].elementAt(i);
            for (int k = 2; k >= 0; --k) {
                final Tile tile = (Tile) meld.elementAt(k);
                if (tile.isDora) {
                    tile.isDora = false;
                }
                final boolean locked = tile.isLocked;
                if (phase == 1) {
                    if (meld.size() % 3 == 0) {
                        for (int s = 0; s < 13 - hands[3].size(); ++s) {
                            drawRegionRot90(g, chiCardImages[s], rightStackPositions[s][0], rightStackPositions[s][1], 0);
                        }
                    } else if (meld.size() % 3 == 1) {
                        for (int s = 0; s < 13 - hands[3].size(); ++s) {
                            drawRegionRot90(g, chiCardImages[s], rightStackPositions[s][0], rightStackPositions[s][1], 0);
                        }
                    }
                }
                if (phase == 2 && Mi.mode == 4) {
                    final int x = 20 + ((i * 3 + k) << 4);
                    if (meld.size() % 3 == 0) {
                        drawCardClipped(g, cardBackgrounds[animFrame2], x, 185, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, x + 2, 187, 12, 14, tile.index * 12);
                    } else if (meld.size() % 3 == 1) {
                        if (locked) {
                            drawCardClipped(g, cardBackgrounds[animFrame2], x, 185, 16, 25, 0, 23);
                        } else {
                            drawNode(g, tile, x, 185, false, 1);
                        }
                        if (k == 1) {
                            drawNode(g, tile, x, 183, false, 1);
                        }
                    }
                }
            }
        }
        if (phase == 1) {
            // Mirrors the left seat: a hand of 14 fills all 13 right-hand slots.
            if (hands[3].size() > 13) {
                for (int s = 13 - (hands[3].size() - 1); s < 13; ++s) {
                    drawRegionRot90(g, emojiImages[s], rightPositions[s][0], rightPositions[s][1], 0);
                }
            } else {
                for (int s = 13 - hands[3].size(); s < 13; ++s) {
                    drawRegionRot90(g, emojiImages[s], rightPositions[s][0], rightPositions[s][1], 0);
                }
            }
        }
        for (int i = 0; i < hands[3].size(); ++i) {
            buttonBarImage.getHeight();
            if (phase == 2 && Mi.mode == 4 &&
                    ((i + meldCount * 3 < 16) || Mi.mode == 4)) {
                final Tile tile = (Tile) hands[3].elementAt(i);
                if (Mi.mode == 4 && hands[3].size() % 3 == 2) {
                    hands[3].size();
                }
                final int x = (i + HandChecker.melds[3].size() * 3 << 4);
                drawCardClipped(g, cardBackgrounds[animFrame2], x, 215, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, x + 2, 217, 12, 14, tile.index * 12);
                if (Mi.mode == 4 && i + 1 == hands[3].size() && hands[3].size() % 3 == 1) {
                    if (battleState != null) {
                        drawCardClipped(g, cardBackgrounds[animFrame2], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                battleState.index * 12);
                    } else {
                        drawCardClipped(g, cardBackgrounds[animFrame2], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                lastNode.index * 12);
                    }
                }
            }
        }
    }

    private void drawLowerPiles(final Graphics g) {
        final Hand[] hands = gameModel.getHands();
        new Vector();
        final int meldCount = HandChecker.melds[2].size();
        for (int i = meldCount - 1; i >= 0; --i) {
            final Vector meld = (Vector) HandChecker.melds[2].elementAt(i);
            for (int k = 2; k >= 0; --k) {
                final Tile tile = (Tile) meld.elementAt(k);
                if (tile.isDora) {
                    tile.isDora = false;
                }
                final boolean locked = tile.isLocked;
                if (phase == 1) {
                    // Tiles are 9 px apart, matching the 9-pixel-wide cardSprite cells: meld 0,
                    // tile 2 gives 62 + 18 = 80.
                    final int x = 62 + ((i * 3 + k) * 9);
                    // One pixel lower than the hand row drawn at screenHeight minus the bar
                    // height.
                    final int y = screenHeight - buttonBarImage.getHeight() + 1;
                    if (meld.size() % 3 == 0) {
                        drawSymbol(g, x, y, 7, 0);
                    } else if (meld.size() % 3 == 1) {
                        drawCardClipped(g, cardSprite, x, y, 9, 13, 0, 26);
                    }
                }
                if (phase == 2 && Mi.mode == 3) {
                    final int x = 20 + ((i * 3 + k) << 4);
                    if (meld.size() % 3 == 0) {
                        drawCardClipped(g, cardBackgrounds[animFrame2], x, 185, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, x + 2, 187, 12, 14, tile.index * 12);
                    } else if (meld.size() % 3 == 1) {
                        if (locked) {
                            drawCardClipped(g, cardBackgrounds[animFrame2], x, 185, 16, 25, 0, 23);
                        } else {
                            drawNode(g, tile, x, 185, false, 1);
                        }
                        if (k == 1) {
                            drawNode(g, tile, x, 183, false, 1);
                        }
                    }
                }
            }
        }
        // Painted from the last tile down, so tile 0 ends up on top. Tile 0 after one meld sits at
        // 62 + 27 = 89.
        for (int i = hands[2].size() - 1; i >= 0; --i) {
            final int smallX = 62 + (i + meldCount * 3) * 9;
            if (phase == 1) {
                drawSymbol(g, smallX, screenHeight - buttonBarImage.getHeight(), 2, 0);
            } else if (phase == 2 && Mi.mode == 3) {
                final Tile tile = (Tile) hands[2].elementAt(i);
                if (Mi.mode == 3 && hands[2].size() % 3 == 2) {
                    hands[2].size();
                }
                final int x = (i + HandChecker.melds[2].size() * 3 << 4);
                drawCardClipped(g, cardBackgrounds[animFrame2], x, 215, 15, 23, 0, 0);
                drawCardFrame(g, cardImage, x + 2, 217, 12, 14, tile.index * 12);
                if (Mi.mode == 3 && i + 1 == hands[2].size() && hands[2].size() % 3 == 1) {
                    if (battleState != null) {
                        drawCardClipped(g, cardBackgrounds[animFrame2], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                battleState.index * 12);
                    } else {
                        drawCardClipped(g, cardBackgrounds[animFrame2], screenWidth - 26, 215, 15, 23, 0, 0);
                        drawCardFrame(g, cardImage, screenWidth - 26 + 2, 217, 12, 14,
                                lastNode.index * 12);
                    }
                }
            }
        }
    }

    private void drawMenu(final Graphics g) {
        // Every icon offset below is derived from the heights of actionImages[8] and [9] and
        // arrowImages[0], so replacing that art moves the whole menu.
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
        // Advances once per paint, so the bounce speed follows the repaint rate.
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
                // Limits dialogImage to a 30x41 area at the current cursor point.
                g.setClip(cursorPath[frameIndex][0], cursorPath[frameIndex][1], 30, 41);
                g.drawImage(dialogImage, cursorPath[frameIndex][0], cursorPath[frameIndex][1], 0);
                // Outside text mode 1 the face comes from frameOverride or battleState; in mode 1
                // it always comes from currentPlayer.
                if (Settings.textMode != 1) {
                    if (actionFlags[1]) {
                        drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, frameOverride * 12);
                    } else if (actionFlags[1] && actionFlags[2]) {
                        drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, frameOverride * 12);
                    } else {
                        // Dereferences battleState, which must be non-null whenever this menu
                        // shows with actionFlags[1] false.
                        drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, battleState.index * 12);
                    }
                    break;
                }
                if (actionFlags[1]) {
                    drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, currentPlayer * 12);
                    break;
                }
                if (actionFlags[1] && actionFlags[2]) {
                    drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, currentPlayer * 12);
                    break;
                }
                drawCardFrame(g, cardImage, cursorPath[frameIndex][0] + 9, cursorPath[frameIndex][1] + 17, 12, 14, currentPlayer * 12);
                break;
            }
            case 2: {
                for (int p = 0; p < 3; ++p) {
                    // A null row in cardGrid selects the second 21-pixel row of chipImage; the
                    // chips are cut 31 px apart by p * 31.
                    if (cardGrid[p] == null) {
                        chipRow = 21;
                    } else {
                        chipRow = 0;
                    }
                    drawCardClipped(g, chipImage, screenWidth / 2 - 45 + 7 + p * 31, menuY - 17, 31, 21, p * 31, chipRow);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                // An anchor of 20 is Graphics.TOP | LEFT. The arrow moves 30 px per tab.
                g.drawImage(arrowImage, screenWidth / 2 - 45 + 7 + 9 + 30 * firstTab, menuY - 17 - 6, 20);
                break;
            }
            case 3: {
                int count = cardStack.size();
                for (int n = 0; n < count; ++n) {
                    cardStack.elementAt(n);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // The position depends only on firstTab, at 22 px per tab.
                    g.drawImage(arrowImage, screenWidth / 2 - 45 + firstTab * 22 + 8, menuY - 28 - 6, 20);
                }
                break;
            }
        }
    }
}
