/*
 * Runs a 240-pixel-wide canvas game screen: a timed repaint loop, screen-shake offsets, animated
 * sprites drawn from a shared resource cache, wrapped text, and one saved-game record. run()
 * repaints, waits for the paint to finish, then sleeps to keep about 50 ms per frame. paint()
 * applies any shake offset before handing off to paintScene. drawActor draws a sprite and then
 * advances its animation counters. Animations are parsed by loadSpriteData into AnimationData and
 * found through the cache index held in the last slot of a sprite's slot array. saveGame and
 * loadGame walk the same fields in the same order, so a change to one must be matched in the
 * other.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.rms.RecordStore;

public abstract class GameConfig extends Canvas implements Runnable {
    private static Image logoImage;
    private static Image borderTile;

    public static boolean paused;

    /**
     * Grows by one on each bottom-bar paint while actionDone is set. The clip width is twice this
     * value. Because the cap is checked before the increment, it settles at 121, giving a
     * 242-pixel clip.
     */
    public int revealWidth;

    public boolean actionDone;

    public boolean hidden;

    private Image bannerImage;
    private Image backBuffer2;

    public DialogBox dialogBox;

    public int currentStep;

    /**
     * While nonzero, paint clears the selection each frame once the direction counter has passed
     * 4.
     */
    private int pendingAction;

    /**
     * When set, run() doubles its sleep, halving the frame rate.
     */
    private boolean flipped;
    private byte direction;
    private byte pointerX;

    /**
     * setCurrentLevel copies the old value into frameCounter before overwriting it, so
     * frameCounter keeps the previous state.
     */
    public static int gameState;

    public static int[][] tileMap;

    public static int currentLevel;
    public static final int tileSize;

    private static Random random;

    public int dragStartY;

    public static Font font;
    public static final int SCREEN_WIDTH;

    /**
     * Shared by index between Images and AnimationData objects. drawSprite casts the slots it
     * reads to Image, and getSpriteData casts the slot it reads to AnimationData.
     */
    private static Object[] resourceCache;

    public static int[] achieved;
    public static int cameraX;
    public static int cameraY;
    public int scrollX;
    public int scrollY;

    private Sprite cursorSprite;

    public static String[] dialogTexts;

    public int count;

    public static Sprite player;

    public static int[] flagValues;

    public static int frameCounter;
    public static int animTicks;
    private int blinkB;
    private int blinkC;
    /**
     * When an actor equal to this moves through updateActorMotion, its horizontal step size is
     * copied into blinkB.
     */
    private Sprite cameraTarget;
    /**
     * Position in the current shake offset table. paint() advances it each frame and wraps it at
     * the end of the table.
     */
    private byte animIndex;
    /**
     * Chooses the shake pattern in paint(): 1 shakes horizontally, 2 vertically, 3 diagonally, and
     * 4 and 5 write drawOffsetX or drawOffsetY instead of translating.
     */
    private byte animType;
    /**
     * Number of shake cycles left. -1 repeats forever, and 0 turns shaking off.
     */
    private byte animRepeat;

    public static boolean musicOn;

    private Control[] mediaControls;

    public static int[] bets;

    public static int debugA;
    public static int debugB;

    private static int bitState;

    public static int[] choices;

    private short cachedFlags;

    /**
     * Written only by shake types 4 and 5, with values of 1, -1 or 0.
     */
    private int drawOffsetX;
    private int drawOffsetY;

    public Image[] tileImages;

    public static int[] taskStates;
    public static int[] symbolTotals;

    public static boolean isFullscreen;
    public static boolean isMuted;


    /**
     * Loads a range that starts and ends at the same level.
     */
    public final void loadLevel(int level, boolean status) {
        this.loadLevelRange(level, level, status);
    }

    public final void loadLevelRange(int start, int end, boolean reset) {
        // A new DialogBox is built for every call and replaces the previous one. Scrolling and
        // counters are reset only after the screen refresh.
        this.dialogBox = new DialogBox(this, start, end, reset);
        this.updateScreen();
        this.scrollX = 0;
        this.resetCounters();
    }

    /**
     * Example: with gameState 3 and frameCounter 1, calling setCurrentLevel(5) leaves frameCounter
     * 3 and gameState 5. If the two were already equal, frameCounter is left as it is.
     */
    public final void setCurrentLevel(int level) {
        if (gameState != frameCounter) {
            frameCounter = gameState;
        }

        gameState = level;
        this.scrollX = 0;
        this.resetCounters();
        this.updateScreen();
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
        // A nonzero losses value moves the actor sideways. Otherwise the wins value moves its
        // zPos.
        if (actor.losses != 0) {
            actor.x += actor.losses;
        } else {
            actor.zPos += actor.wins;
        }

        // Clamps y so it never ends up greater than zPos after the move.
        if (actor.y > actor.zPos) {
            actor.y = actor.zPos;
        }

        if (this.cameraTarget != null && actor == this.cameraTarget) {
            this.blinkB = (byte) Math.abs(actor.losses);
            this.blinkC = (byte) Math.abs(0);
        }

    }

    public final void paintBottomBar(Graphics graphics) {
        // The wipe only advances while actionDone is set. It stops advancing once actionDone is
        // cleared, but the wipe is still drawn.
        if (this.actionDone) {
            if (this.revealWidth > 120) {
                this.revealWidth = 120;
            }

            ++this.revealWidth;
        }

        if (!this.hidden) {
            fillScreen(graphics, 0);
            // The banner sits with its bottom edge at y 300. backBuffer2 is then drawn over it
            // through a clip that widens each frame, so the second image is revealed from left to
            // right.
            graphics.drawImage(this.bannerImage, 0, 300 - this.bannerImage.getHeight(), 0);
            graphics.setClip(0, 300 - this.bannerImage.getHeight(), this.revealWidth << 1, this.bannerImage.getHeight());
            graphics.drawImage(this.backBuffer2, 0, 300 - this.backBuffer2.getHeight(), 0);
        }
    }

    public void paint(Graphics graphics) {
        if (!this.actionDone) {
            ++this.pointerX;
            // The non-short-circuit & makes direction increase on every frame, even while
            // pendingAction is zero.
            if ((this.pendingAction != 0) & (this.direction++ >= 4)) {
                this.clearSelection();
            }
        }

        byte[] offsets;
        byte dx = 0;
        byte dy = 0;
        // 屏幕震动
        if (this.animRepeat != 0) {
            offsets = new byte[6];
            offsets[0] = -4;
            offsets[1] = 4;
            offsets[2] = -2;
            offsets[3] = 2;
            offsets[4] = -1;
            offsets[5] = 1;
            switch (this.animType) {
                case 1:
                    // Type 1 walks -4, 4, -2, 2, -1, 1 along x, one value per frame, so the shake
                    // dies away over six frames.
                    dx = offsets[this.animIndex];
                    break;
                case 2:
                    dy = offsets[this.animIndex];
                    offsets = new byte[]{-4, 4, -2, 2, -1, 1};
                    break;
                case 3:
                    offsets = new byte[]{1, -1, -1, 0, 0, 0};
                    dx = offsets[this.animIndex];
                    dy = offsets[this.animIndex];
                    break;
                case 4:
                    // Type 4 alternates between 1 and -1. With a two-entry table, the wrap test
                    // below resets the index after indexes 0 and 1.
                    offsets = new byte[]{1, -1};
                    this.drawOffsetX = offsets[this.animIndex];
                    break;
                case 5:
                    offsets = new byte[]{1, 0};
                    this.drawOffsetY = offsets[this.animIndex];
            }

            graphics.translate(dx, dy);
            // The post-increment compares the old index with length minus 2. For a six-entry table
            // the index runs 0 to 5 and then resets to 0, and each reset uses up one repeat unless
            // the repeat count is -1.
            if (this.animIndex++ > offsets.length - 2) {
                this.animIndex = 0;
                if (this.animRepeat != -1) {
                    --this.animRepeat;
                    if (this.animRepeat == 0) {
                        this.animRepeat = 0;
                    }
                }

                graphics.translate(0, 0);
            }
        }

        // The translation stays in effect while the scene is drawn, which is what shifts the whole
        // frame.
        this.paintScene(graphics);
        this.dragStartY = 0;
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
                        if (this.flipped) {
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
        try {
            AnimationData data = new AnimationData();
            DataInputStream reader;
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
            (new StringBuffer()).append(path).append("   ok").toString();
            return data;
        } catch (Exception exception) {
            (new StringBuffer()).append("no ").append(path).toString();
            logError(exception, "");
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
            drawImageRegion(graphics, (Image) resourceCache[imageIndex], srcX, srcY, width, height, mode, drawX, drawY, 0);
        }
    }

    /**
     * The last entry of a sprite's slot array is the cache index of its AnimationData. The other
     * entries map the parts' image slots to cache indexes of Images.
     */
    public static AnimationData getSpriteData(int[] resources) {
        short index = (short) resources[resources.length - 1];
        return (AnimationData) resourceCache[index];
    }


    /**
     * 画角色
     */
    public final void drawActor(Graphics graphics, Sprite actor, int drawX, int drawY, boolean flipX, boolean flipY, boolean isBoss) {
        if (actor.active) {
            return;
        }

        if (actor.index == 2) {
            graphics.drawImage((Image) loadResource(4), actor.x - cameraX - (((Image) loadResource(4)).getWidth() >> 1), actor.y + (actor.depth >> 1) - cameraY + 6, 36);
        } else if (actor.index == 19) {
            graphics.drawImage((Image) loadResource(20), actor.x - cameraX - (((Image) loadResource(4)).getWidth() >> 1), actor.y + (actor.depth >> 1) - cameraY + 6, 36);
        } else if (actor.index == 3) {
            graphics.drawImage((Image) loadResource(49), actor.x - cameraX - (((Image) loadResource(49)).getWidth() >> 1), actor.y + (actor.depth >> 1) - cameraY + 4, 0x24);
        } else if (actor.index == 4) {
            graphics.drawImage((Image) loadResource(50), actor.x - cameraX - (((Image) loadResource(50)).getWidth() >> 1) + 4, actor.y + (actor.depth >> 1) - cameraY + 4, 0x24);
        } else {  //绘制角色动画
            drawSprite(actor.slots, graphics, drawX, drawY, actor.lastIndex != -1 ? actor.lastIndex : actor.counts[0], flipY, false);
        }

        // counts[1] is the action, counts[2] the step within it, counts[3] the tick within the
        // step, and counts[0] the frame shown. Example: with step durations 2 and 3, the step
        // changes after 2 calls and then after 3 more. visible becomes true only on the call where
        // the action wraps back to firstCount, or to 0 when firstCount is -1.
        if (actor.lastIndex == -1) {  //推进动画帧，播放一轮后标记
            Sprite sprite = actor;
            boolean looped = false;
            AnimationData animation = getSpriteData(sprite.slots);
            sprite.counts[3]++;
            boolean z;
            if (sprite.counts[3] < animation.frameData[sprite.counts[1]][(sprite.counts[2] << 1) + 1]) {
                z = false;
            } else {
                sprite.counts[2]++;
                if (sprite.counts[2] > animation.frameCounts[sprite.counts[1]] - 1) {
                    sprite.counts[2] = sprite.firstCount != -1 ? sprite.firstCount : 0;
                    looped = true;
                }
                sprite.counts[0] = tileByteAt(animation, sprite.counts[1], sprite.counts[2]);
                sprite.counts[3] = 0;
                z = looped;
            }
            actor.visible = z;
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
        // tileSize serves as the line height when the text is centred or aligned vertically.
        int[] off = getAnchorOffset(anchor, font.stringWidth(s), tileSize);
        graphics.drawString(s, x + off[0], y + off[1], 0);
    }


    //自动换行
    public static int drawWrappedText(String text, int x, int y, int anchor, Graphics graphics, int color, int width, char tag) {
        // The text is always split on '^'. Each line is drawn top-left aligned, tileSize pixels
        // below the one before. The return value is the number of lines, and 0 means nothing was
        // drawn.
        ObjectList lines = splitLines(text, font, width, '^');
        if (!lines.isEmpty()) {
            int size = lines.size();
            graphics.setColor(color);

            for (int i = 0; i < size; ++i) {
                drawAlignedText(graphics, lines.get(i).toString(), x, y + i * tileSize, 0);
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
    public final void saveGame() {
        ByteArrayOutputStream out;
        DataOutputStream dos;
        try {
            RecordStore rs = RecordStore.openRecordStore("save", true);
            out = new ByteArrayOutputStream();
            dos = new DataOutputStream(out);
            dos.writeInt(player.atk);
            int i;
            for (i = 0; i < taskStates.length; ++i) {
                dos.writeInt(taskStates[i]);
                dos.writeInt(symbolTotals[i]);
            }

            dos.writeInt(getVariableValue("任务ID"));
            dos.writeInt(getVariableValue("牌局ID"));

            for (i = 0; i < choices.length; ++i) {
                dos.writeInt(choices[i]);
            }

            dos.writeBoolean(musicOn);

            for (i = 0; i < flagValues.length; ++i) {
                dos.writeInt(flagValues[i]);
            }

            for (i = 0; i < bets.length; ++i) {
                dos.writeInt(bets[i]);
            }

            dos.writeUTF(dialogTexts[2]);

            dos.writeInt(this.count);
            for (i = 0; i < achieved.length; ++i) {
                dos.writeInt(achieved[i]);
            }

            dos.writeInt(getVariableValue("CG状态"));
            dos.writeInt(getVariableValue("高空坠物"));
            dos.writeInt(getVariableValue("金钱之困"));
            dos.writeBoolean(isMuted);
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
        } catch (Exception exception4) {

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
            player.atk = dis.readInt();
            for (int i = 0; i < taskStates.length; ++i) {
                taskStates[i] = dis.readInt();
                symbolTotals[i] = dis.readInt();
            }

            // Named variables are restored as decimal strings, while saveGame read them back as
            // ints.
            setVariable("任务ID", dis.readInt() + "");
            setVariable("牌局ID", dis.readInt() + "");
            for (int i = 0; i < choices.length; ++i) {
                choices[i] = dis.readInt();
            }

            musicOn = dis.readBoolean();
            for (int i = 0; i < flagValues.length; ++i) {
                flagValues[i] = dis.readInt();
            }

            for (int i = 0; i < bets.length; ++i) {
                bets[i] = dis.readInt();
            }

            dialogTexts[2] = dis.readUTF();
            this.count = dis.readInt();
            for (int i = 0; i < achieved.length; ++i) {
                achieved[i] = dis.readInt();
            }

            setVariable("CG状态", dis.readInt() + "");
            setVariable("高空坠物", dis.readInt() + "");
            setVariable("金钱之困", dis.readInt() + "");
            isMuted = dis.readBoolean();
            isFullscreen = dis.readBoolean();
            rs.closeRecordStore();
            dis.close();
            return saveData;
        } catch (Exception exception7) {
            logError(exception7, "lod");
        }
        return null;
    }

}
