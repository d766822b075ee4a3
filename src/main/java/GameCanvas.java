/*
 * Runs a J2ME game's main canvas one frame at a time. Each paintState call switches on
 * canvasState, and in the same case it draws that screen and acts on lastKey. The screens are the
 * logo intro, volume screens, title menu, world play, pause, in-game and system menus, bag and
 * skill panels, three betting mini-games, the ending roll, key remapping and exit prompts.
 * keyPressed turns raw key codes into internal codes stored in heldKey and lastKey, which the next
 * paintState reads, and keyReleased clears them. onStateEnter holds setup for states that need it:
 * it resets the game for the title, runs start scripts to completion, or hands control to
 * MahjongCanvas on a new thread. Screens share data only through static fields here and in
 * GameConfig, restoreGameState copies the mahjong screen's results back into them, and hideNotify
 * parks the current state behind the pause screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * GameConfig supplies the state fields, key tests and drawing helpers used below; this subclass
 * adds the per-screen logic. Static fields keep their values across GameCanvas instances, except
 * where the constructor reloads them.
 */
public final class GameCanvas extends GameConfig {

    /**
     * One image per title-menu entry, indexed directly by menuCursor in drawTitleMenu, so it must
     * hold eight entries to match the 0 to 7 cursor range.
     */
    private Image[] menuIcons;
    private Image arrowImage;
    /**
     * Index 0 is the empty volume bar. Index 1 is the filled bar, drawn under a clip whose width
     * grows with volumeStep.
     */
    private static Image[] soundImages;
    private static Image netImage;
    private static Image spImage;
    private static Image cpImage;
    private static Image tishiImage;

    /**
     * Wrapped help or about text, rebuilt on every frame of states 7 and 8 from helpTexts.
     */
    private String[] textLines;
    /**
     * Entry 0 is shown in state 7 and entry 1 in state 8. '\n' is the break character handed to
     * wrapText.
     */
    private static String[] helpTexts = new String[]{
            "游戏帮助\n左软键：系统菜单\n数字5键、中键：确定\n数字6键、右：向右移动\n数字4键、左：向左移动\n数字2键、上：向上移动\n系统界面\n左软键：确定\n右软键：返回\n",
            "代理发行商：\n示例发行\n开发商：\n示例工作室\n版本：V1.0.0\n客服电话：\n000-00000000\n客服邮箱：\nsupport@example.com\n"
    };

    /**
     * Wrapped ending text, rebuilt on every frame of state 41 at 220 px width.
     */
    private String[] storyLines;
    private static Image winImage;
    /**
     * Falls by one pixel per frame in state 41 and is set back to 0 when the roll ends, so the
     * next ending starts from the bottom again.
     */
    private static int storyScrollY;
    private static String storyText = "潘红雷终于战胜了雀圣，赢得了“雀圣”的称号！雀圣县的人都以他为荣，然而潘红雷却只想从雀圣口中知道如何才能回到现代。于是潘红雷问起雀圣关于未来人之事，雀圣回答，他所得知的未来人就是潘红雷自己。潘红雷一听，心知这些天的努力将付诸东流，大惊失色。谁知这一惊，居然醒了过来。原来一切都只是一场梦。潘红雷悠悠醒过来，望着眼前的麻将，怅然若失又若有所得……";

    /**
     * Ten images from rejian/0 to 9. Slot 0 is the background, 1 the header, 2 to 4 the label of
     * the function being edited, 5 the empty key frame, 6 the digit strip cut by drawKeyIcon, 7
     * the side arrow, and 8 and 9 the bottom-left and bottom-right soft-key labels.
     */
    private static Image[] keySetupImages;
    private static String[] wrappedLines;
    /**
     * One hint per keySetupStep: 0 choosing a function, 1 choosing a key, 2 finished.
     */
    private static String[] keySetupHints = new String[]{
            "左右选择需要修改的功能按键\n点击确定进入设置。",
            "请选择按键\n（1，3，7，9，*，#）可用。",
            "恭喜您已经设置完成了！\n请点击确定继续。"
    };
    /**
     * Sub-step of state 49: 0 picks which function to edit, 1 waits for a new key, 2 shows the
     * result. The title menu sets it to 0 before entering state 49.
     */
    private static int keySetupStep;
    /**
     * Function being edited, 0 to 2. Left and right wrap it, so 0 goes to 2 and 2 goes to 0.
     */
    private static int keySetupIndex;
    /**
     * For functions 0 to 2, the slot in keyLabels (0 to 5) assigned to that function. Entries 3 to
     * 5 are never written here. Initially function 0 uses "1", function 1 uses "3" and function 2
     * uses "#". The array is public, so other code reads the current mapping from it.
     */
    public static int[] keyMapping = new int[]{0, 1, 5, 2, 3, 4};
    /**
     * Identity table from selectedKey to slot, so keyOrder[selectedKey] equals selectedKey for
     * every index 0 to 5.
     */
    private static int[] keyOrder = new int[]{0, 1, 2, 3, 4, 5};
    /**
     * Labels for the six keys accepted in step 1, in the same order as the checks there: 1, 3, 7,
     * 9, *, #.
     */
    private static String[] keyLabels = new String[]{"1", "3", "7", "9", "*", "#"};
    /**
     * Cycles 0 to 3 in step 0 to push the two side arrows 0 to 3 px outward.
     */
    private static int animFrame;
    /**
     * True from the frame one of the six allowed keys is pressed in step 1 until the choice is
     * confirmed or cancelled. While it is true, further key presses do not replace selectedKey.
     */
    private static boolean keyChosen;
    private static int selectedKey;
    /**
     * One flag per function, set when another function takes its key. Step 0 refuses to leave for
     * the title while any flag is set.
     */
    private static boolean[] keyMissing = new boolean[3];
    /**
     * Shows the choose-a-valid-key message in step 1. promptTimer hides it again after 31 frames.
     */
    private static boolean promptShown;
    /**
     * Shared by promptShown and warningShown; each counts up to 31 and then resets.
     */
    private static int promptTimer;
    /**
     * Shows the empty-function warning in step 0 for 31 frames after the right soft key is
     * refused.
     */
    private static boolean warningShown;

    /**
     * Frames spent in state 0. Frames 0 to 24 show the first logo, 25 to 49 the second and 50 to
     * 75 the third. On reaching 76 it resets and moves to state 1.
     */
    private int introTimer;
    /**
     * Vertical offset added to each help line's y. It is reset on entering state 7 or 8 and when
     * leaving by the back key.
     */
    private int scrollOffset;
    // Set when the last save from the system menu could not be written.
    private boolean saveFailed;

    /**
     * Rebuilt on each entry to the title states 2 and 11 with resource ids 52 and 53.
     */
    private Sprite world;

    /**
     * Passed to MahjongCanvas.init when state 29 opens the mahjong table. The ending in state 41
     * clears it.
     */
    public boolean resumeSavedMatch;

    /**
     * Title arrow offset, cycling 0 to 3 to move the arrows inward and outward.
     */
    private static int menuAnim;
    /**
     * State to restore when leaving pause. Only hideNotify writes it, and only when not already
     * paused.
     */
    private static int savedState;

    public GameCanvas() {
        // Uses the whole display, which the fixed 240 by 320 layout below relies on.
        this.setFullScreenMode(true);
        // Music track 0 is loaded and started before anything else, so the intro plays with sound.
        this.loadMusic(0);
        this.startMusic(0);
        // Each defineVariable binds a script-visible name to a numeric string. The first group
        // gives names to trigger codes 0 to 5 and 7, and the later ones give names to actor and
        // object ids used by scripts.
        this.defineVariable("自动触发", "0");
        this.defineVariable("坐标触发", "1");
        this.defineVariable("行列触发", "2");
        this.defineVariable("时间触发", "3");
        this.defineVariable("精灵触发", "4");
        this.defineVariable("人数触发", "5");
        this.defineVariable("物理图块触发", "7");
        this.defineVariable("乞丐", "1");
        this.defineVariable("掌柜的", "2");
        this.defineVariable("假掌柜", "33");
        this.defineVariable("假小姐", "34");
        this.defineVariable("家丁", "19");
        this.defineVariable("地图ID", "0");
        this.defineVariable("任务ID", "0");
        this.defineVariable("1号树", String.valueOf(3));
        this.defineVariable("2号树", String.valueOf(4));
        this.defineVariable("伙计", String.valueOf(5));
        this.defineVariable("女路人2", String.valueOf(6));
        this.defineVariable("男路人2", String.valueOf(12));
        this.defineVariable("女路人", String.valueOf(31));
        this.defineVariable("男路人", String.valueOf(32));
        this.defineVariable("鞭炮", String.valueOf(7));
        this.defineVariable("礼花", String.valueOf(8));
        this.defineVariable("小女孩", String.valueOf(9));
        this.defineVariable("小男孩", String.valueOf(10));
        this.defineVariable("楚宝儿", String.valueOf(13));
        this.defineVariable("黄杰伦", String.valueOf(14));
        this.defineVariable("江学友", String.valueOf(15));
        this.defineVariable("谭尊", String.valueOf(17));
        this.defineVariable("邱亦可", String.valueOf(18));
        this.defineVariable("陶静雯", String.valueOf(20));
        this.defineVariable("曾志玲", String.valueOf(21));
        this.defineVariable("菜农", String.valueOf(22));
        this.defineVariable("公子", String.valueOf(23));
        this.defineVariable("妇女", String.valueOf(24));
        this.defineVariable("丫鬟", String.valueOf(25));
        this.defineVariable("王欣如", String.valueOf(26));
        this.defineVariable("张志颖", String.valueOf(27));
        this.defineVariable("周建国", String.valueOf(28));
        this.defineVariable("汪涵宇", String.valueOf(29));
        this.defineVariable("薛维维", String.valueOf(30));
        this.defineVariable("切换麻将", String.valueOf(29));
        this.defineVariable("灯", String.valueOf(11));
        this.defineVariable("导演", String.valueOf(16));
        // String.valueOf gives "false" and "0" here; the setVariable calls below then replace some
        // of these starting values.
        this.defineVariable("CG状态", String.valueOf(false));
        this.defineVariable("高空坠物", String.valueOf(0));
        this.defineVariable("牌局ID", String.valueOf(0));
        this.defineVariable("麻将切出", String.valueOf(0));
        this.defineVariable("小游戏任务", String.valueOf(0));
        this.defineVariable("任务牌局", String.valueOf(0));
        this.defineVariable("游戏通关", String.valueOf(41));

        // These run after every defineVariable, so they replace the defined starting values for a
        // fresh canvas.
        this.setVariable("CG状态", "0");
        this.setVariable("高空坠物", "1");
        this.setVariable("金钱之困", "0");

        // soundImages, keySetupImages and menuIcons are reloaded on every construction. The other
        // static images load only while still null and are then shared.
        soundImages = new Image[2];
        // Paths here start with "/" and go through tryLoadImage. The key-setup and border images
        // use loadImage with relative paths.
        for (int i = 0; i < soundImages.length; ++i) {
            soundImages[i] = tryLoadImage("/sound" + i + ".png");
        }
        if (netImage == null) {
            netImage = tryLoadImage("/net.png");
        }
        if (spImage == null) {
            spImage = tryLoadImage("/sp.png");
        }
        if (cpImage == null) {
            cpImage = tryLoadImage("/cp.png");
        }
        if (tishiImage == null) {
            tishiImage = tryLoadImage("/tishi.png");
        }

        keySetupImages = new Image[10];
        for (int i = 0; i < keySetupImages.length; ++i) {
            keySetupImages[i] = loadImage("rejian/" + i + ".png");
        }
        // borderImages is shared through GameConfig and loaded only once, the first time any
        // canvas finds it null.
        if (borderImages == null) {
            borderImages = new Image[3];
            for (int i = 0; i < borderImages.length; ++i) {
                borderImages[i] = loadImage("sgame/ts" + i + ".png");
            }
        }

        // Reloaded for each instance because menuIcons and arrowImage are instance fields.
        menuIcons = new Image[8];
        for (int i = 0; i < menuIcons.length; ++i) {
            menuIcons[i] = tryLoadImage("/menu" + i + ".png");
        }
        arrowImage = tryLoadImage("/jiantou.png");
    }

    private void resetScroll() {
        // Used when leaving the help screens, so the next visit starts at the top.
        this.scrollOffset = 0;
    }

    // Draws the key frame with the digit strip clipped to the given key slot.
    private static void drawKeyIcon(Graphics graphics, int x, int y, int keySlot) {
        // Every caller passes 100 for y, and the frame and strip are both drawn at the fixed row
        // 100.
        graphics.drawImage(keySetupImages[5], x, 100, 0);
        graphics.setClip(x + 12, 100, 14, 20);
        // The strip holds one 14 px glyph per key slot, and it is shifted left 14 px per slot so
        // only that slot's glyph lies in the 14 by 20 clip. Example: slot 5 puts the strip at x -
        // 58, so strip pixels 70 to 83 show at x + 12.
        graphics.drawImage(keySetupImages[6], 12 - keySlot * 14 + x, 100, 0);
        // Restores the full-screen clip so later drawing on this frame is not cut.
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Runs one frame of the current screen. Each case both draws and handles lastKey, so a screen
     * change made in one case takes effect on the next call. Several cases set canvasState
     * directly rather than through setScreen or enterScreen.
     */
    public final void paintState(Graphics graphics) {
        graphics.setFont(font);
        // Cases with nested switches use break stateSwitch to leave the outer switch as well as
        // the inner one.
        stateSwitch:
        switch (canvasState) {
            case 0:
                if (this.introTimer < 25) {
                    fillScreen(graphics, -1);
                    // Anchor 17 centres horizontally at the top edge. With y = 160 - height / 2,
                    // each logo is centred on the 240 by 320 screen.
                    graphics.drawImage(netImage, 120, 160 - netImage.getHeight() / 2, 17);
                } else if (this.introTimer < 50) {
                    fillScreen(graphics, -1);
                    graphics.drawImage(spImage, 120, 160 - spImage.getHeight() / 2, 17);
                } else {
                    fillScreen(graphics, 0);
                    graphics.drawImage(cpImage, 120, 160 - cpImage.getHeight() / 2, 17);
                }
                ++this.introTimer;
                // The counter goes past 75 on the 76th frame, then resets so a later return to
                // state 0 replays the whole intro.
                if (this.introTimer > 75) {
                    this.introTimer = 0;
                    this.enterScreen(1, true);
                }
                break;
            case 1:
                fillScreen(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.drawImage(soundImages[0], 48, 121, 0);
                // The filled bar is clipped to 9 px per step, with step 0 to 10, so 0 to 90 px
                // show. Example: volumeStep 4 shows 36 px.
                graphics.setClip(77, 121, 0 + volumeStep * 9, 42);
                graphics.drawImage(soundImages[1], 77, 121, 0);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(15249718);
                graphics.drawString("确定", 5, 317, 36);
                // musicOn follows volumeLevel before the key is handled, so lowering to 0 turns
                // music off from the next frame.
                if (volumeLevel == 0) {
                    musicOn = 0;
                } else {
                    musicOn = 1;
                }
                if (isActionKey(this.lastKey)) {
                    this.setScreen(50);
                } else if (isLeftKey(this.lastKey)) {
                    // Left lowers the step by 1 and the level by 20, both clamped at 0, then
                    // restarts track 0 and applies the level if a volume control exists.
                    if (--volumeStep < 0) {
                        volumeStep = 0;
                    }
                    if ((volumeLevel -= 20) < 0) {
                        volumeLevel = 0;
                    }
                    this.startMusic(0);
                    if (this.volumeControl != null) {
                        this.volumeControl.setLevel(volumeLevel);
                    }
                }
                // Right works only below step 10. Level and step both rise and are clamped at 200
                // and 10, so 10 steps of 20 reach the cap together.
                if (volumeStep < 10 && isRightKey(this.lastKey)) {
                    if ((volumeLevel += 20) > 200) {
                        volumeLevel = 200;
                    }
                    if (++volumeStep > 10) {
                        volumeStep = 10;
                    }
                    musicOn = 1;
                    this.startMusic(0);
                    if (this.volumeControl != null) {
                        this.volumeControl.setLevel(volumeLevel);
                    }
                }
                break;
            case 2:
            case 11:
                fillScreen(graphics, 0);
                // drawTitleMenu also moves menuCursor on left or right, so the action check below
                // sees the cursor as moved this frame.
                drawTitleMenu(graphics);
                if (isActionKey(this.lastKey)) {
                    // Cursor 0 starts a new game, 1 opens the portal prompt, 2 loads save slot 1,
                    // 3 opens volume, 4 opens help, 5 opens about, 6 opens key setup from its
                    // first step and 7 opens the exit prompt.
                    switch (this.menuCursor) {
                        case 0:
                            this.enterScreen(3, false);
                            break;
                        case 1:
                            this.setScreen(55);
                            break;
                        case 2:
                            // With no save in slot 1, the key is ignored and the title stays.
                            if (checkSaveFile(1)) {
                                this.enterScreenRange(4, 3, false);
                            }
                            break;
                        case 3:
                            this.setScreen(5);
                            break;
                        case 4:
                            this.setScreen(7);
                            break;
                        case 5:
                            this.setScreen(8);
                            break;
                        case 6:
                            keySetupStep = 0;
                            this.setScreen(49);
                            break;
                        case 7:
                            this.setScreen(56);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                // World update order: pending scripts, triggers, camera, waits, then the hero and
                // other actors. Later steps therefore see this frame's script and trigger results.
                this.runPendingScripts();
                this.checkTriggers();
                this.updateCamera();
                this.tickWait();
                this.updateActor(hero);
                // Counts hidden-kind entities added so far this frame, compared with
                // super.npcCount.
                int hiddenCount = 0;
                ObjectList drawList;
                (drawList = new ObjectList()).add(hero);
                // The loop starts at 1, so actor 0 is never updated or drawn here; the hero was
                // added to drawList on its own above.
                for (int i = 1; i < this.getActorCount(); ++i) {
                    Sprite entity;
                    if (isNpcType((entity = this.getActor(i)).typeId)) {
                        // Hidden-kind entities are capped at super.npcCount per frame. Ones past the
                        // cap are neither focused nor drawn, but visible kinds are always added.
                        if (hiddenCount < super.npcCount) {
                            this.updateActor(entity);
                            drawList.add(entity);
                            ++hiddenCount;
                        }
                    } else {
                        this.updateActor(entity);
                        drawList.add(entity);
                    }
                }
                // Runs after every actor update, so it stores this frame's positions.
                this.saveCoordinates();
                // During a fade the buffered image is drawn in place of the map. Otherwise the map
                // is drawn only when it is revealed or 地图ID is not 0.
                if (fadeActive) {
                    this.fadeTransition(graphics, fadeDirection, bufferImage, 0, 0, fadeOnLevelA);
                } else if (mapRevealed || this.getVariableValue("地图ID") != 0) {
                    this.drawMap(graphics);
                }
                this.pulseAnimation();
                // Each tile effect is an int[3] whose three values are passed to drawEffect in
                // order.
                for (int i = 0; i < super.tileEffectCount; ++i) {
                    this.drawEffect(graphics, ((int[]) super.tileEffects.get(i))[0], ((int[]) super.tileEffects.get(i))[1], ((int[]) super.tileEffects.get(i))[2]);
                }
                int count;
                int[] sortKeys = new int[count = drawList.size()];
                int[] order = new int[count];
                for (int i = 0; i < count; ++i) {
                    Sprite entity = (Sprite) drawList.get(i);
                    // The depth key is zPos shifted by sortShift. The arrays are reordered
                    // together, so order[i] still points back into drawList after sortByKeys
                    // runs.
                    sortKeys[i] = entity.zPos << entity.sortShift;
                    order[i] = i;
                }
                // drawList index 0 is always the hero, so this raises only the hero's key. That
                // gives it a fixed order against any actor with the same depth.
                ++sortKeys[0];
                this.sortByKeys(sortKeys, order);
                for (int i = 0; i < count; ++i) {
                    Sprite entity;
                    // typeId 0 takes the hero path with blinking. Every other type goes through
                    // the default branch, which also draws quest marks.
                    switch ((entity = (Sprite) drawList.get(order[i])).typeId) {
                        case 0:
                            graphics.setColor(3026478);
                            // the player blinks: every third frame is skipped while blinking
                            if (super.heroBlinking && super.blinkFrames-- % 3 == 0) {
                                // Post-decrement means the old value is tested. Example: from 6,
                                // frames 6 and 3 are skipped and 5 and 4 are drawn. The blink ends
                                // only once the count is at or below 0 and checkSupport() is
                                // false.
                                if (!checkSupport() && super.blinkFrames <= 0) {
                                    super.heroBlinking = !super.heroBlinking;
                                    super.blinkFrames = 0;
                                }
                                break;
                            }
                            // The actor is drawn relative to the camera, lowered by half its depth
                            // and mirrored when its facing code is odd.
                            this.drawActor(graphics, entity, entity.x - cameraX, entity.y + (entity.depth >> 1) - cameraY, (entity.getFaceDirection() & 1) != 0, false, false);
                            break;
                        default:
                            if (entity != null) {
                                graphics.setColor(3026478);
                                this.drawActor(graphics, entity, entity.x - cameraX, entity.y + (entity.depth >> 1) - cameraY, (entity.getFaceDirection() & 1) != 0, false, false);
                                // Marks below 5 are drawn 8 px left and 15 px above the top of the
                                // sprite. Values of 5 and above draw none.
                                if (entity.questMark < 5) {
                                    this.drawQuestMark(graphics, entity.questMark, entity.x - cameraX - 8, entity.y - cameraY - entity.height - 15);
                                }
                            }
                            break;
                    }
                }
                // Trigger icons are drawn after all actors so they stay on top, under the same map
                // condition as the map itself.
                if (mapRevealed || this.getVariableValue("地图ID") != 0) {
                    for (int i = 0; i < super.tileIconCount; ++i) {
                        this.drawTriggerIcon(graphics, ((int[]) super.tileIcons.get(i))[0], ((int[]) super.tileIcons.get(i))[1], ((int[]) super.tileIcons.get(i))[2]);
                    }
                }
                // The overlays follow in a fixed order: game HUD, message, wipe, menu, dialog,
                // then letterbox. Each later one covers the earlier ones.
                this.paintGame(graphics);
                this.drawMessage(graphics);
                this.drawWipe(graphics, super.wipeMode);
                this.drawMenu(graphics);
                // The dialog starts two font lines above the bottom edge, at y = 320 - 2 *
                // FONT_HEIGHT.
                this.drawDialog(graphics, 0, 320 - 2 * FONT_HEIGHT);
                this.drawLetterbox(graphics);
                break;
            }
            // Same layout as state 1, but each step here is 15 and the cap is 150, so ten steps
            // reach 150. On confirm it returns to the system menu when opened from it, otherwise
            // to the title.
            case 5:
                fillScreen(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.drawImage(soundImages[0], 48, 121, 0);
                graphics.setClip(77, 121, 0 + volumeStep * 9, 42);
                graphics.drawImage(soundImages[1], 77, 121, 0);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(15249718);
                graphics.drawString("确定", 5, 317, 36);
                if (volumeLevel == 0) {
                    musicOn = 0;
                } else {
                    musicOn = 1;
                }
                if (isActionKey(this.lastKey)) {
                    if (previousCanvasState == 47) {
                        this.setScreen(47);
                    } else {
                        this.setScreen(2);
                    }
                } else if (isLeftKey(this.lastKey)) {
                    // Left clamps at 0 for both values and restarts track 0 with the new level, as
                    // in state 1.
                    if ((volumeLevel -= 15) <= 0) {
                        volumeLevel = 0;
                    }
                    if (--volumeStep <= 0) {
                        volumeStep = 0;
                    }
                    this.startMusic(0);
                    if (this.volumeControl != null) {
                        this.volumeControl.setLevel(volumeLevel);
                    }
                }
                if (volumeStep < 10 && isRightKey(this.lastKey)) {
                    if ((volumeLevel += 15) > 150) {
                        volumeLevel = 150;
                    }
                    if (++volumeStep >= 10) {
                        volumeStep = 10;
                    }
                    // as on the opening screen, raising the level turns the sound on first, so
                    // startMusic starts the music on this press
                    musicOn = 1;
                    this.startMusic(0);
                    if (this.volumeControl != null) {
                        this.volumeControl.setLevel(volumeLevel);
                    }
                }
                break;
            case 6:
                fillScreen(graphics, 1464650);
                this.handleNameEntryKey(this.lastKey);
                break;
            case 7:
            case 8:
                // The text is wrapped again on every frame: help text for state 7, replaced by the
                // about text for state 8.
                this.textLines = wrapText(helpTexts[0], 210, font, '\n');
                if (canvasState == 8) {
                    this.textLines = wrapText(helpTexts[1], 210, font, '\n');
                }
                graphics.setClip(0, 0, 240, 320);
                fillScreen(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setClip(0, 3, 240, 314);
                graphics.setColor(15249718);
                // Of the three clips set in a row, only this one is active for the text, so lines
                // stop at y 290 and never cover the back label below.
                graphics.setClip(0, 0, 240, 290);
                for (int i = 0; i < this.textLines.length; ++i) {
                    graphics.drawString(this.textLines[i], 120, this.scrollOffset + i * FONT_HEIGHT + 3, 17);
                }
                // Limits the next draw to the bottom 30 px strip for the back label.
                graphics.setClip(0, 290, 240, 30);
                graphics.drawString("返回", 233, 317, 40);
                graphics.setClip(0, 0, 240, 340);
                // Holding up moves the text 3 px down per frame. Past y 317 it wraps to just above
                // the top, at -FONT_HEIGHT * lines. Example: 10 lines with FONT_HEIGHT 20 restart
                // at -200.
                if (upKeyHeld) {
                    this.scrollOffset += 3;
                    if (this.scrollOffset > 317) {
                        this.scrollOffset = -FONT_HEIGHT * this.textLines.length;
                    }
                }
                // Holding down moves the text 3 px up. Once the last line is above the top, it
                // restarts from y 320.
                if (downKeyHeld) {
                    this.scrollOffset -= 3;
                    if (this.scrollOffset + FONT_HEIGHT * this.textLines.length < 0) {
                        this.scrollOffset = 320;
                    }
                }
                // Key 7 is the folded back code from keyPressed (raw 7 or 21). It resets the
                // scroll and returns to the system menu or the title.
                switch (this.lastKey) {
                    case 7:
                        this.resetScroll();
                        if (previousCanvasState == 47) {
                            this.setScreen(47);
                            break stateSwitch;
                        }
                        this.setScreen(2);
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            case 9:
                fillScreen(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setColor(15249718);
                // The pause screen only offers return. The right soft key restores the state
                // hideNotify saved.
                graphics.drawString("游戏暂停", 120, 160, 17);
                graphics.drawString("返回", 240, 320, 40);
                if (isSoftRightKey(this.lastKey)) {
                    // State is assigned directly, not through enterScreen, so returning from pause
                    // does not rerun the saved state's setup.
                    canvasState = savedState;
                    // Music is turned on and restarted on resume regardless of the volume level,
                    // and the stored level is reapplied when a volume control exists.
                    musicOn = 1;
                    this.startMusic(0);
                    if (this.volumeControl != null) {
                        this.volumeControl.setLevel(volumeLevel);
                    }
                }
                break;
            case 10: {
                // In-game menu with five entries, 0 to 4, wrapping at both ends. Up and down each
                // move it by one.
                this.drawLeftMenu(graphics);
                // stepScroll(true) is called on every frame here, and panelOffset is zeroed so
                // sub-panels opened from this menu start closed.
                stepScroll(true);
                super.panelOffset = 0;
                if (isActionKey(this.lastKey)) {
                    switch (this.menuCursor) {
                        // Entry 0 loads the mini-game images and frames and opens game select.
                        // Entries 1 to 3 open bag, skills and task hint, and entry 4 opens the
                        // system menu with its slide and cursor reset.
                        case 0:
                            clearSelection();
                            this.loadImages();
                            this.loadFrames();
                            this.setScreen(42);
                            break;
                        case 1:
                            canvasState = 23;
                            break;
                        case 2:
                            canvasState = 27;
                            break;
                        case 3:
                            canvasState = 46;
                            break;
                        case 4:
                            this.setScreen(47);
                            super.menuSlideX = 0;
                            this.menuCursor = 0;
                            break;
                        default:
                            break;
                    }
                    // Clearing lastKey keeps the screen just opened from acting on the same press.
                    this.lastKey = 0;
                    break;
                }
                if (isUpKey(this.lastKey)) {
                    if (this.menuCursor <= 0) {
                        this.menuCursor = 4;
                        break;
                    }
                    --this.menuCursor;
                    break;
                }
                if (isDownKey(this.lastKey)) {
                    if (this.menuCursor >= 4) {
                        this.menuCursor = 0;
                        break;
                    }
                    ++this.menuCursor;
                    break;
                }
                // The right soft key closes the menu back to the world and clears the selection.
                if (isSoftRightKey(this.lastKey)) {
                    this.setScreen(3);
                    clearSelection();
                }
                break;
            }
            case 18:
                fillScreen(graphics, 0);
                // Any non-zero key leaves this blank screen for the title.
                if (this.lastKey != 0) {
                    this.enterScreen(2, false);
                }
                break;
            case 20:
                // Only when 任务ID is not 0 is a save tried; its result is kept in saveFailed for
                // state 48 to show.
                if (this.getVariableValue("任务ID") != 0) {
                    this.saveFailed = !this.saveGame();
                }
                drawPanel(graphics, 0, 140, 240, 40);
                graphics.setColor(16777215);
                graphics.drawString("保存中...", 120, 150, 17);
                // The state becomes 48, and control falls into case 48 this same frame, so the
                // result shows at once. On later frames only case 48 runs, so the save is not
                // repeated.
                this.setScreen(48);
                // falls through to show the save result
            case 48:
                drawPanel(graphics, 0, 140, 240, 40);
                graphics.setColor(16777215);
                // 任务ID 0 shows the cannot-save message instead of a result.
                if (this.getVariableValue("任务ID") != 0) {
                    graphics.drawString(this.saveFailed ? "保存失败" : "保存成功", 120, 150, 17);
                } else {
                    graphics.drawString("CG剧情中不能保存", 120, 150, 17);
                }
                if (isActionKey(this.lastKey) || isSoftRightKey(this.lastKey)) {
                    this.setScreen(47);
                }
                break;
            case 21:
                // The dialog box is initialised once, on the first frame it has no text.
                if (super.dialogBox.text == null) {
                    super.dialogBox.init();
                }
                this.drawLoadingScreen(graphics);
                // When the dialog closes, the screen returns to returnState and the box is
                // dropped, so the next use of state 21 needs a new dialogBox.
                if (!super.dialogOpen) {
                    this.setScreen(super.returnState);
                    super.dialogBox = null;
                }
                break;
            case 22:
                this.drawTaskInfo(graphics);
                if (isUpKey(this.lastKey)) {
                    // Up and down scroll the task text by one font line. Key 0 closes it, resets
                    // dutyWindowStep and returns to the world.
                    super.dutyScroll += FONT_HEIGHT;
                }
                if (isDownKey(this.lastKey)) {
                    super.dutyScroll -= FONT_HEIGHT;
                }
                if (isNumKey0(this.lastKey)) {
                    dutyWindowStep = 0;
                    this.setScreen(3);
                }
                break;
            case 23:
                this.drawLeftMenu(graphics);
                // Nothing inside this block, keys included, runs until stepScroll reports the
                // panel is in place.
                if (stepScroll(false)) {
                    // The grid is bagColumns by bagRows cells, 30 px apart from (100, 100), with
                    // the clip sized to the grid so rows scrolled out of view are cut.
                    graphics.setClip(99, 99, bagColumns * 30, bagRows * 30);
                    for (int col = 0; col < bagColumns; ++col) {
                        for (int row = 0; row < bagRows; ++row) {
                            graphics.setColor(1641218);
                            graphics.fillRect(100 + col * 30, 100 + row * 30, 24, 24);
                            graphics.setColor(10437900);
                            graphics.drawRect(100 + col * 30 - 1, 100 + row * 30 - 1, 25, 25);
                        }
                    }
                    for (int index = 0; index < super.itemSlotsUsed; ++index) {
                        graphics.setClip(99, 99, bagColumns * 30, bagRows * 30);
                        // Type 999 marks an empty slot; those are skipped.
                        if (itemTypes[index] != 999) {
                            // Slots are laid out four per row: x = index % 4 * 30 and y = index /
                            // 4 * 30. bagScrollY scrolls the rows. Example: index 6 goes to column 2,
                            // row 1, so (160, 130 + bagScrollY).
                            this.drawItemIcon(itemTypes[index], graphics, 100 + index * 30 - (index / 4 * 30 << 2), 100 + super.bagScrollY + index / 4 * 30);
                            // Counts are drawn only for the 12 slots (3 rows) in view, starting at
                            // row bagTopRow.
                            if (index >= 0 + (bagTopRow << 2) && index < 12 + (bagTopRow << 2)) {
                                drawBitmapText(getImage(32), Integer.toString(itemCounts[index]), 100 + index * 30 - (index / 4 * 30 << 2) + 24, 100 + super.bagScrollY + index / 4 * 30 + 23, 40, graphics, 7, 7, 2, 1);
                            }
                        }
                    }
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(16762624);
                    // bagCursor is the slot index across the whole list. bagCursorCell is the
                    // cursor's place within the visible grid, using the same four-per-row layout.
                    if (itemTypes[bagCursor] != 999) {
                        graphics.drawString("" + super.itemNames[itemTypes[bagCursor]], 160, 100 - FONT_HEIGHT - 10, 17);
                    }
                    // The hero's money is shown just below the grid.
                    drawGoldCount(graphics, hero.cash, 100, 100 + bagRows * 30);
                    // The blinking frame sits 4 px outside the cell at bagCursorCell. Example:
                    // cell 5 is column 1, row 1, so the frame is at (126, 126).
                    this.drawBlinkingCorners(graphics, 96 + bagCursorCell * 30 - (bagCursorCell / 4 * 30 << 2), 96 + bagCursorCell / 4 * 30, 30, 30);
                    if (isSoftRightKey(this.lastKey)) {
                        canvasState = 10;
                        break;
                    }
                    if (isUpKey(this.lastKey)) {
                        // If the row above is visible, only the cell moves. Otherwise the list
                        // scrolls one 30 px row and bagTopRow falls by one. Moving to slot 0 sets
                        // the scroll back to exactly 0.
                        if (bagCursorCell - 4 >= 0 && bagCursor - 4 >= 0) {
                            bagCursorCell -= 4;
                            bagCursor -= 4;
                            break;
                        }
                        if (bagCursor - 4 > 0) {
                            bagCursor -= 4;
                            super.bagScrollY += 30;
                            --bagTopRow;
                            break;
                        }
                        if (bagCursor - 4 == 0) {
                            bagCursor -= 4;
                            super.bagScrollY = 0;
                            bagTopRow = 0;
                        }
                        break;
                    }
                    if (isDownKey(this.lastKey)) {
                        // Down moves within the visible cells when possible and otherwise scrolls
                        // a row. Landing on the last slot sets the top row from the list length.
                        if (bagCursorCell + 4 < bagLastCell && bagCursor + 4 <= super.itemSlotsUsed - 1) {
                            bagCursorCell += 4;
                            bagCursor += 4;
                            break;
                        }
                        if (bagCursor + 4 < super.itemSlotsUsed - 1) {
                            bagCursor += 4;
                            super.bagScrollY -= 30;
                            ++bagTopRow;
                            break;
                        }
                        if (bagCursor + 4 == super.itemSlotsUsed - 1) {
                            bagCursor += 4;
                            // Example: with 13 slots used, the last index is 12, so bagTopRow = 12
                            // / 4 - 2 = 1 and bagScrollY = -30.
                            super.bagScrollY = -((super.itemSlotsUsed - 1) / 4 - 2) * 30;
                            bagTopRow = (super.itemSlotsUsed - 1) / 4 - 2;
                        }
                        break;
                    }
                    if (isLeftKey(this.lastKey)) {
                        if (bagCursor > 0 && bagCursorCell > 0) {
                            --bagCursor;
                            --bagCursorCell;
                            break;
                        }
                        // Left from the first visible cell goes to cell 3, the end of the row
                        // above, and scrolls up one row.
                        if (bagCursorCell == 0 && bagCursor > 0) {
                            --bagCursor;
                            bagCursorCell = 3;
                            super.bagScrollY += 30;
                            --bagTopRow;
                        }
                        break;
                    }
                    if (isRightKey(this.lastKey)) {
                        if (bagCursorCell < bagLastCell && bagCursor < super.itemSlotsUsed - 1) {
                            ++bagCursorCell;
                            ++bagCursor;
                            break;
                        }
                        // Right past the last visible cell goes to cell 8, the first cell of the
                        // third visible row, and scrolls down one row.
                        if (bagCursor < super.itemSlotsUsed - 1) {
                            ++bagCursor;
                            bagCursorCell = 8;
                            super.bagScrollY -= 30;
                            ++bagTopRow;
                        }
                        break;
                    }
                    // The action popup opens only for a slot with a non-zero count.
                    if (isActionKey(this.lastKey) && itemCounts[bagCursor] != 0) {
                        canvasState = 26;
                    }
                }
                break;
            case 24:
                // Types 0 to 7 cannot be used, and 8 to 15 are skill books for skill type - 8.
                // Example: type 10 teaches skill 2. Other types do nothing here.
                switch (itemTypes[bagCursor]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // The timer goes up before the check, so the message stays for 11 frames
                        // before the state returns to the bag.
                        messageTimer++;
                        drawPanel(graphics, 0, 140, 240, 40);
                        graphics.setColor(16777215);
                        graphics.drawString("无法使用", 120, 150, 17);
                        if (messageTimer > 10) {
                            canvasState = 23;
                            messageTimer = 0;
                        }
                        break stateSwitch;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        messageTimer++;
                        drawPanel(graphics, 0, 140, 240, 40);
                        graphics.setColor(16777215);
                        graphics.drawString("学会技能《" + super.skillNames[itemTypes[bagCursor] - 8] + "》", 120, 150, 17);
                        if (messageTimer > 10) {
                            // The skill is marked learned and one book is used only when the
                            // message ends, not on the frame the item is chosen.
                            learnedSkills[itemTypes[bagCursor] - 8] = itemTypes[bagCursor];
                            this.useItem((byte) itemTypes[bagCursor], 1);
                            canvasState = 23;
                            messageTimer = 0;
                        }
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            case 25: {
                drawPanel(graphics, 100, 100, 120, 150);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16777215);
                // The item's description is wrapped at 110 px, with '^' as the break character.
                drawWrappedText(itemDescriptions[itemTypes[bagCursor]], 110, 105, 0, graphics, 16777215, 110, '^');
                if (isSoftRightKey(this.lastKey)) {
                    canvasState = 23;
                }
                break;
            }
            case 26:
                drawPanel(graphics, 130, 130, 50, 70);
                // All three entries are drawn in the normal colour, then the selected one is drawn
                // again in the highlight colour.
                drawOutlinedText(graphics, "使用", 142, 135, 0, 0, 16777215);
                drawOutlinedText(graphics, "查看", 142, 135 + FONT_HEIGHT + 2, 0, 0, 16777215);
                drawOutlinedText(graphics, "取消", 142, 135 + (FONT_HEIGHT << 1) + 2, 0, 0, 16777215);
                switch (itemActionCursor) {
                    case 0:
                        drawOutlinedText(graphics, "使用", 142, 135, 0, 0, 16619776);
                        break;
                    case 1:
                        drawOutlinedText(graphics, "查看", 142, 135 + FONT_HEIGHT + 2, 0, 0, 16619776);
                        break;
                    case 2:
                        drawOutlinedText(graphics, "取消", 142, 135 + (FONT_HEIGHT << 1) + 2, 0, 0, 16619776);
                        break;
                    default:
                        break;
                }
                if (isSoftRightKey(this.lastKey)) {
                    canvasState = 23;
                    break;
                }
                // Up and down wrap the cursor through 0 to 2.
                if (isUpKey(this.lastKey)) {
                    if (itemActionCursor > 0) {
                        --itemActionCursor;
                        break;
                    }
                    itemActionCursor = 2;
                    break;
                }
                if (isDownKey(this.lastKey)) {
                    if (itemActionCursor < 2) {
                        ++itemActionCursor;
                        break;
                    }
                    itemActionCursor = 0;
                    break;
                }
                // Each choice resets itemActionCursor, so the popup always opens on "use".
                if (isActionKey(this.lastKey)) {
                    switch (itemActionCursor) {
                        case 0:
                            canvasState = 24;
                            itemActionCursor = 0;
                            break;
                        case 1:
                            canvasState = 25;
                            itemActionCursor = 0;
                            break;
                        case 2:
                            canvasState = 23;
                            itemActionCursor = 0;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 27: {
                graphics.setClip(0, 0, 240, 320);
                this.drawLeftMenu(graphics);
                if (stepScroll(false)) {
                    // panelOffset rises by one per frame up to 15, so the panel takes 15 frames to
                    // open.
                    if (panelOffset < 15) {
                        ++panelOffset;
                    }
                    for (int i = 0; i < 8; ++i) {
                        // The clip width grows with panelOffset, so the skill list is revealed as
                        // the panel opens, up to the item grid's 120 px.
                        graphics.setClip(99, 99, 30 + 6 * panelOffset, 120);
                        graphics.setColor(1641218);
                        graphics.fillRect(100, 100 + i * 30, 24, 24);
                        graphics.setColor(10437900);
                        graphics.drawRect(99, 99 + i * 30, 25, 25);
                        graphics.setColor(6908265);
                        graphics.drawString(super.skillNames[i], 140, 102 + i * 30 + super.skillScrollY, 0);
                        // Every skill name is drawn in grey. Learned ones, whose value is not 999,
                        // are drawn again in the highlight colour.
                        if (learnedSkills[i] != 999) {
                            graphics.setColor(16762624);
                            graphics.drawString(super.skillNames[i], 140, 102 + i * 30 + super.skillScrollY, 0);
                        }
                        // Image 44 marks a skill row with a non-zero talisman count.
                        if (talismanCounts[i] != 0) {
                            graphics.drawImage(getImage(44), 100, 100 + i * 30 + super.skillScrollY, 0);
                        }
                    }
                    graphics.setClip(0, 0, 240, 320);
                    for (int i = 0; i < 8; ++i) {
                        // Levels are drawn only for the four rows visible from skillTopRow.
                        if (talismanCounts[i] != 0 && i >= 0 + skillTopRow && i < 4 + skillTopRow) {
                            drawBitmapText(getImage(32), Integer.toString(talismanCounts[i]), 124, 100 + i * 30 + 23 + super.skillScrollY, 40, graphics, 7, 7, 2, 1);
                        }
                    }
                    // The cursor frame tracks skillIndex, the visible row 0 to 3, and widens with
                    // the panel.
                    this.drawBlinkingCorners(graphics, 96, 96 + skillIndex * 30, 30 + 6 * panelOffset, 30);
                }
                if (isSoftRightKey(this.lastKey)) {
                    canvasState = 10;
                    break;
                }
                if (isUpKey(this.lastKey)) {
                    // Up moves within the four visible rows. At the top it scrolls back 30 px
                    // while scrolled. skillListCursor follows as the position in the full list of
                    // eight, 0 to 7.
                    if (skillIndex > 0) {
                        --skillIndex;
                    } else if (super.skillScrollY < 0) {
                        --skillTopRow;
                        super.skillScrollY += 30;
                    }
                    if (skillListCursor > 0) {
                        --skillListCursor;
                    }
                    break;
                }
                if (isDownKey(this.lastKey)) {
                    // Down moves the visible row up to 3, then scrolls until skillScrollY is -120.
                    // That is four rows, so skills 4 to 7 can reach the view. Example: at row 3
                    // with scroll 0, down gives scroll -30 and skillTopRow 1.
                    if (skillIndex < 3) {
                        ++skillIndex;
                    } else if (super.skillScrollY > -120) {
                        super.skillScrollY -= 30;
                        ++skillTopRow;
                    }
                    if (skillListCursor < 7) {
                        ++skillListCursor;
                    }
                }
                break;
            }
            case 28:
                this.drawRewardPopup(graphics);
                break;
            case 30:
                this.drawStoryText(graphics);
                // Off map 25, the action key returns to the world. On map 25, the left soft key
                // opens the in-game menu once, and storyMenuOpened then stops it from opening
                // again.
                if (this.getVariableValue("地图ID") != 25) {
                    if (isActionKey(this.lastKey)) {
                        canvasState = 3;
                    }
                    break;
                }
                switch (super.storyMenuOpened) {
                    case 0:
                        if (isSoftLeftKey(this.lastKey)) {
                            this.setScreen(10);
                            super.storyMenuOpened = 1;
                        }
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            case 41:
                if (winImage == null) {
                    // The win image is loaded on the first frame of the ending and then kept.
                    winImage = loadImage("win.png");
                }
                this.storyLines = wrapText(storyText, 220, font, '\n');
                storyScrollY--;
                this.drawBackground(graphics, 0, 0, 240, 320);
                graphics.drawImage(winImage, 0, 0, 0);
                graphics.setColor(16444556);
                graphics.setClip(0, 160, 240, 160);
                for (int i = 0; i < this.storyLines.length; ++i) {
                    graphics.drawString(this.storyLines[i], 120, 320 + storyScrollY + i * FONT_HEIGHT, 17);
                    // Once a line, measured together with the win image's height, has scrolled
                    // fully above the top, playerStats[3] is set to 2 and the title menu (state 2)
                    // opens. This check can fire for several lines in the same frame.
                    if (320 + winImage.getHeight() + storyScrollY + i * FONT_HEIGHT < 0) {
                        this.resumeSavedMatch = false;
                        playerStats[3] = 2;
                        storyScrollY = 0;
                        this.enterScreen(2, false);
                    }
                }
                break;
            case 42:
                // Checked on every frame of game select. With 任务ID 5, 小游戏任务 becomes 2 while the
                // hero has at least 100 and 1 below that.
                if (this.getVariableValue("任务ID") == 5 && hero.cash >= 100) {
                    this.setVariable("小游戏任务", "2");
                } else if (this.getVariableValue("任务ID") == 5 && hero.cash < 100) {
                    this.setVariable("小游戏任务", "1");
                }
                graphics.setColor(4007191);
                graphics.fillRect(0, 0, 240, 320);
                this.drawFramedBar(graphics, 50, 5, 10);
                graphics.setColor(16444556);
                graphics.drawString("选择游戏", 120, 18, 17);
                graphics.drawString("确定", 0, 320, 36);
                graphics.drawString("返回", 240, 320, 40);
                // There are three mini-games. miniGameCursor selects one and wraps 0 to 2. Row 0 is the
                // pick-a-side game, row 1 is the duel against the computer (duelGame), and row 2
                // is the snail race (state 44).
                for (int i = 0; i < 3; ++i) {
                    this.drawFramedBar(graphics, 60, 100 + i * 50, 8);
                    graphics.setColor(16444556);
                    graphics.drawString(miniGameNames[i], 120, 100 + i * 50 + 8, 17);
                }
                // The pointer is drawn flipped at the right of the selected row, at y 110 + 50 *
                // miniGameCursor.
                drawRotated180(graphics, pointerImage, 200, 100 + 50 * miniGameCursor + 10, 17);

                if (isUpKey(this.lastKey)) {
                    if (miniGameCursor > 0) {
                        miniGameCursor--;
                    } else {
                        miniGameCursor = 2;
                    }
                } else if (isDownKey(this.lastKey)) {
                    if (miniGameCursor < 2) {
                        miniGameCursor++;
                    } else {
                        miniGameCursor = 0;
                    }
                } else if (isActionKey(this.lastKey)) {
                    // The pick-a-side game starts at step 0 with side 0. The duel skips side
                    // choice and starts at betting, step 1. The snail race starts at step 0 with
                    // new odds pending.
                    if (miniGameCursor == 0) {
                        this.setScreen(43);
                        miniGameStep = 0;
                        miniGameCursor = 0;
                        chosenSide = 0;
                        duelGame = false;
                    } else if (miniGameCursor == 1) {
                        this.setScreen(43);
                        duelGame = true;
                        miniGameCursor = 0;
                        miniGameStep = 1;
                    } else {
                        this.setScreen(44);
                        super.raceStep = 0;
                        super.oddsPending = true;
                    }
                } else if (isSoftRightKey(this.lastKey)) {
                    this.setScreen(3);
                }
                break;
            case 43:
                graphics.drawImage(backdropImage, 0, 0, 0);
                // The table image is drawn at the left bottom and mirrored at the right bottom,
                // giving one symmetric table.
                graphics.drawImage(tableImage, 1, 320, 36);
                drawMirrored(graphics, tableImage, 239, 320, 40);
                graphics.setColor(16444556);
                graphics.drawString("确定", 0, 320, 36);
                graphics.drawString("返回", 240, 320, 40);
                if (miniGameStep == 0) {
                    this.drawFramedBar(graphics, 60, 5, 8);
                    graphics.setColor(16444556);
                    if (!duelGame) {
                        graphics.drawString("选择大小", 120, 18, 17);
                    }
                    // Money is split into gold = cash / 1000 and silver = cash % 1000. Example:
                    // 3500 shows 3 gold and 500 silver.
                    graphics.drawString("剩余金钱：" + hero.cash / 1000 + "金" + "" + (hero.cash - hero.cash / 1000 * 1000) + "银", 120, 50, 17);
                    graphics.drawImage(statsImage, tableImage.getWidth() - 1, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - statsImage.getHeight() / 2 - 10, 24);
                    drawMirrored(graphics, statsImage, 121, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - statsImage.getHeight() / 2 - 10, 0);
                    graphics.drawImage(bigImage, 104, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - statsImage.getHeight() / 2 - 10 + 8, 24);
                    graphics.drawImage(smallImage, 136, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - statsImage.getHeight() / 2 - 10 + 8, 0);
                    // chosenSide is 0 or 1, the left or right side. The arrow sits at x 80 or 160.
                    graphics.drawImage(pointerImage, 80 + chosenSide * 240 / 3, 320 - pointerImage.getHeight() - 20, 17);
                    // Action goes on to betting and the right soft key returns to game select.
                    // Left and right keep chosenSide within 0 and 1.
                    if (isActionKey(this.lastKey)) {
                        miniGameStep = 1;
                    } else if (isSoftRightKey(this.lastKey)) {
                        chosenSide = 0;
                        this.setScreen(42);
                    } else if (isLeftKey(this.lastKey)) {
                        if (chosenSide > 0) {
                            chosenSide--;
                        }
                    } else if (isRightKey(this.lastKey) && chosenSide < 1) {
                        chosenSide++;
                    }
                } else if (miniGameStep == 1) {
                    this.drawFramedBar(graphics, 70, 5, 6);
                    graphics.setColor(16444556);
                    graphics.drawString("请下注", 120, 18, 17);
                    graphics.drawString("剩余金钱：" + hero.cash / 1000 + "金" + "" + (hero.cash - hero.cash / 1000 * 1000) + "银", 120, 50, 17);
                    graphics.drawImage(stakeGoldImage, 80, 320 - tableImage.getHeight() + 40, 17);
                    graphics.drawImage(stakeSilverImage, 80, 320 - tableImage.getHeight() + 40 + stakeGoldImage.getHeight() + 10, 17);
                    graphics.drawImage(stakeBoxImage, 160, 320 - tableImage.getHeight() + 40, 17);
                    graphics.drawImage(stakeBoxImage, 160, 320 - tableImage.getHeight() + 40 + stakeGoldImage.getHeight() + 10, 17);
                    // In betting, miniGameCursor picks row 0 for gold or row 1 for silver, and the
                    // two cursor arrows move to that row.
                    graphics.drawImage(cursorLeftImage, 160 - stakeBoxImage.getWidth() / 2 - 15, 320 - tableImage.getHeight() + 40 + miniGameCursor * (stakeGoldImage.getHeight() + 10), 17);
                    graphics.drawImage(cursorRightImage, 160 + stakeBoxImage.getWidth() / 2 + 15, 320 - tableImage.getHeight() + 40 + miniGameCursor * (stakeGoldImage.getHeight() + 10), 17);
                    graphics.drawString("" + stakeGold, 160, 320 - tableImage.getHeight() + 40 + 3, 17);
                    graphics.drawString("" + stakeSilver, 160, 320 - tableImage.getHeight() + 40 + stakeGoldImage.getHeight() + 10 + 3, 17);
                    // The zero-stake warning shows for 11 frames after a confirm with nothing
                    // staked.
                    if (showResult) {
                        resultTimer++;
                        this.drawFramedBar(graphics, 50, 160, 10);
                        graphics.setColor(16444556);
                        graphics.drawString("下注不能为零", 120, 168, 17);
                        if (resultTimer > 10) {
                            resultTimer = 0;
                            showResult = false;
                        }
                    }
                    if (isActionKey(this.lastKey)) {
                        if (stakeGold == 0 && stakeSilver == 0) {
                            showResult = true;
                        } else {
                            showResult = false;
                            miniGameStep = 2;
                            // In the duel game, confirming the bet also sets duelFirstHand. duelFirstHand decides
                            // which of the two hands is dealt first.
                            if (duelGame) {
                                duelFirstHand = true;
                            }
                        }
                    } else if (isSoftRightKey(this.lastKey)) {
                        miniGameCursor = 0;
                        stakeGold = 0;
                        stakeSilver = 0;
                        this.setScreen(42);
                    } else if (isUpKey(this.lastKey)) {
                        if (miniGameCursor > 0) {
                            miniGameCursor--;
                        } else {
                            miniGameCursor = 1;
                        }
                    } else if (isDownKey(this.lastKey)) {
                        if (miniGameCursor < 1) {
                            miniGameCursor++;
                        } else {
                            miniGameCursor = 0;
                        }
                    } else if (isLeftKey(this.lastKey)) {
                        // Left lowers gold by 1 down to 0, or lowers silver by stepSize while it
                        // is above 0.
                        if (miniGameCursor == 0) {
                            if (stakeGold > 0) {
                                stakeGold--;
                            }
                        } else if (miniGameCursor == 1 && stakeSilver > 0) {
                            stakeSilver -= stepSize;
                        }
                    } else if (isRightKey(this.lastKey)) {
                        if (miniGameCursor == 0) {
                            // The gold stake goes up to 10, and only while the total stake in
                            // silver stays within hero.cash. Example: with 3500 money, gold can
                            // rise to 3 only while silver is 500 or less.
                            if (stakeGold < 10 && hero.cash >= (stakeGold + 1) * 1000 + stakeSilver) {
                                stakeGold++;
                            }
                            // Reaching 10 gold sets silver to 0, so the stake tops out at 10 gold.
                            if (stakeGold == 10) {
                                stakeSilver = 0;
                            }
                        } else if (miniGameCursor == 1) {
                            // Silver moves in steps of stepSize and stays under 950 before each
                            // step.
                            if (stakeSilver < 950 && hero.cash >= stakeGold * 1000 + stakeSilver + stepSize) {
                                stakeSilver += stepSize;
                            }
                            // Right on silver while gold is 10 trades one gold away and adds
                            // another stepSize of silver.
                            if (stakeGold == 10) {
                                stakeGold = 9;
                                stakeSilver += stepSize;
                            }
                        }
                    }
                } else if (miniGameStep == 2) {
                    this.drawFramedBar(graphics, 60, 5, 8);
                    graphics.setColor(16444556);
                    if (showResult) {
                        graphics.drawString("牌局结果", 120, 18, 17);
                    } else {
                        graphics.drawString("牌局开始", 120, 18, 17);
                    }
                    graphics.drawImage(statsImage, tableImage.getWidth() - 1, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - statsImage.getHeight() / 2 - 10, 24);
                    drawMirrored(graphics, statsImage, 121, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - statsImage.getHeight() / 2 - 10, 0);
                    if (!duelGame) {
                        graphics.drawImage(bigImage, 104, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - statsImage.getHeight() / 2 - 10 + 8, 24);
                        graphics.drawImage(smallImage, 136, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - statsImage.getHeight() / 2 - 10 + 8, 0);
                        // In this game, miniGameCursor holds the cup's shake offset, not a menu
                        // row. It is added to the cup x, and the cup sits at x 80 or 160 by
                        // chosenSide.
                        graphics.drawImage(cupBaseImage, 80 + chosenSide * 80, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - 20, 17);
                        graphics.drawImage(diceCupImage, 80 + miniGameCursor + chosenSide * 80, 320 - tableImage.getHeight() + 20 + houseCupLift, 17);
                    } else {
                        graphics.drawImage(cupBaseImage, 80, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - 20, 17);
                        graphics.drawImage(diceCupImage, 80 + miniGameCursor, 320 - tableImage.getHeight() + 20 + houseCupLift, 17);
                        graphics.drawImage(cupBaseImage, 160, 320 - tableImage.getHeight() + tableImage.getHeight() / 2 - 20, 17);
                        // heroCupShake and heroCupLift move the second cup in the duel, as
                        // miniGameCursor and houseCupLift move the first.
                        graphics.drawImage(diceCupImage, 80 + heroCupShake + 80, 320 - tableImage.getHeight() + 20 + heroCupLift, 17);
                        graphics.drawImage(playerLabelImage, 160, 320 - tableImage.getHeight() - diceCupImage.getHeight() + 10 + heroCupLift, 17);
                        // The first hand's dice panel appears once its cup has lifted to -20.
                        if (houseCupLift == -20) {
                            this.drawPlayerDicePanel(graphics, 80 - dicePanelImage.getWidth() / 2, 320 - tableImage.getHeight() - 40, 0);
                        }
                    }
                    // miniGameTimer drives the round. Frames 0 to 29 shake the cups, and miniGameCursor or
                    // heroCupShake flip between -4 and 4. Frame 30 rolls the first die, frames 31 and 32
                    // the second, and frame 33 the third. After that the cups lift 2 px per frame
                    // to -20.
                    if (++miniGameTimer < 30) {
                        // shake the cups before the dice are rolled
                        if (!duelGame) {
                            // When the offset reaches -4 the direction flips to +4, and the
                            // reverse at 4, so the cup jumps between the two offsets on each
                            // frame.
                            if (miniGameCursor == -4) {
                                super.cupShakeRight = true;
                                super.cupShakeLeft = false;
                            }
                            if (miniGameCursor == 4) {
                                super.cupShakeLeft = true;
                                super.cupShakeRight = false;
                            }
                            if (super.cupShakeRight) {
                                miniGameCursor = 4;
                            }
                            if (super.cupShakeLeft) {
                                miniGameCursor = -4;
                            }
                        } else if (duelFirstHand) {
                            if (miniGameCursor == -4) {
                                super.cupShakeRight = true;
                                super.cupShakeLeft = false;
                            }
                            if (miniGameCursor == 4) {
                                super.cupShakeLeft = true;
                                super.cupShakeRight = false;
                            }
                            if (super.cupShakeRight) {
                                miniGameCursor = 4;
                            }
                            if (super.cupShakeLeft) {
                                miniGameCursor = -4;
                            }
                        } else {
                            if (heroCupShake == -4) {
                                super.cupShakeRight = true;
                                super.cupShakeLeft = false;
                            }
                            if (heroCupShake == 4) {
                                super.cupShakeLeft = true;
                                super.cupShakeRight = false;
                            }
                            if (super.cupShakeRight) {
                                heroCupShake = 4;
                            }
                            if (super.cupShakeLeft) {
                                heroCupShake = -4;
                            }
                        }
                    } else if (miniGameTimer < 31) {
                        if (!duelGame) {
                            if (!super.die1Rolled) {
                                // Each die is a value from 1 to 6. The die1Rolled, die2Rolled and die3Rolled
                                // flags make sure each die is rolled only once per round.
                                super.houseDie1 = Math.abs(new Random().nextInt()) % 6 + 1;
                                super.die1Rolled = true;
                            }
                        } else if (!super.die1Rolled) {
                            // In the duel game, duelFirstHand chooses whether the A/C/E values or the
                            // B/D/F values are rolled this round.
                            if (duelFirstHand) {
                                super.houseDie1 = Math.abs(new Random().nextInt()) % 6 + 1;
                            } else {
                                super.heroDie1 = Math.abs(new Random().nextInt()) % 6 + 1;
                            }
                            super.die1Rolled = true;
                        }
                        // Offsets return to 0 at frame 30, so the cups stand still while the dice
                        // are rolled and lifted.
                        miniGameCursor = 0;
                        heroCupShake = 0;
                    } else if (miniGameTimer < 33) {
                        if (!duelGame) {
                            if (!super.die2Rolled) {
                                super.houseDie2 = Math.abs(new Random().nextInt()) % 6 + 1;
                                super.die2Rolled = true;
                            }
                        } else if (!super.die2Rolled) {
                            if (duelFirstHand) {
                                super.houseDie2 = Math.abs(new Random().nextInt()) % 6 + 1;
                            } else {
                                super.heroDie2 = Math.abs(new Random().nextInt()) % 6 + 1;
                            }
                            super.die2Rolled = true;
                        }
                    } else if (miniGameTimer < 34) {
                        if (!duelGame) {
                            if (!super.die3Rolled) {
                                super.houseDie3 = Math.abs(new Random().nextInt()) % 6 + 1;
                                super.die3Rolled = true;
                            }
                        } else if (!super.die3Rolled) {
                            if (duelFirstHand) {
                                super.houseDie3 = Math.abs(new Random().nextInt()) % 6 + 1;
                            } else {
                                super.heroDie3 = Math.abs(new Random().nextInt()) % 6 + 1;
                            }
                            super.die3Rolled = true;
                        }
                    } else if (!duelGame) {
                        // The cup lifts 2 px per frame from 0 to -20, 10 frames. The dice panel
                        // then shows for 29 frames before showResult is set.
                        if (houseCupLift > -20) {
                            houseCupLift -= 2;
                        } else if (++revealFrames < 30) {
                            this.drawPlayerDicePanel(graphics, 80 - dicePanelImage.getWidth() / 2 + chosenSide * 80, 320 - tableImage.getHeight() - 40, 0);
                        } else {
                            showResult = true;
                        }
                    } else {
                        if (heroCupLift > -20 && !duelFirstHand) {
                            heroCupLift -= 2;
                        }
                        if (houseCupLift > -20 && duelFirstHand) {
                            houseCupLift -= 2;
                        }
                        // The condition holds whenever houseCupLift is -20, and the house panel is
                        // drawn from then on.
                        if (houseCupLift == -20 && heroCupLift == -20 || houseCupLift == -20) {
                            this.drawPlayerDicePanel(graphics, 80 - dicePanelImage.getWidth() / 2, 320 - tableImage.getHeight() - 40, 0);
                            // After the first hand's 31-frame reveal, the timer and die flags are
                            // reset with duelFirstHand false. The shake and roll then replay for
                            // the hero's dice.
                            if (duelFirstHand) {
                                if (++revealFrames > 30) {
                                    duelFirstHand = false;
                                    miniGameTimer = 0;
                                    revealFrames = 0;
                                    super.die1Rolled = false;
                                    super.die2Rolled = false;
                                    super.die3Rolled = false;
                                }
                            } else {
                                // In the second hand both panels show, and after another 31 frames
                                // the result screen opens.
                                this.drawOpponentDicePanel(graphics, 80 - dicePanelImage.getWidth() / 2 + 80, 320 - tableImage.getHeight() - 40, 0);
                                if (++revealFrames > 30) {
                                    miniGameTimer = 0;
                                    revealFrames = 0;
                                    showResult = true;
                                }
                            }
                        }
                    }
                    if (showResult) {
                        if (!duelGame) {
                            // The player wins when the chosen side (chosenSide 0 or 1) matches the
                            // winning side flag.
                            if (chosenSide == 0 && super.rolledBig || chosenSide == 1 && super.rolledSmall) {
                                super.betWon = true;
                            } else {
                                super.betWon = false;
                            }
                            this.drawFramedBox(graphics, 20, 60, 16, 20);
                            this.drawPlayerDicePanel(graphics, 120 - dicePanelImage.getWidth() / 2, 80, 0);
                            // A 52 by 52 clip shows one half of resultImage. The big result draws
                            // it at the clip's x and the small result shifts it left by half its
                            // width to show the other half.
                            graphics.setClip(120 - resultImage.getWidth() / 4, 80 + dicePanelImage.getHeight() + 10, 52, 52);
                            if (super.rolledBig) {
                                graphics.drawImage(resultImage, 120 - resultImage.getWidth() / 4, 80 + dicePanelImage.getHeight() + 10, 0);
                            }
                            if (super.rolledSmall) {
                                graphics.drawImage(resultImage, 120 - resultImage.getWidth() / 4 - resultImage.getWidth() / 2, 80 + dicePanelImage.getHeight() + 10, 0);
                            }
                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(16444556);
                            graphics.drawString("下注金额：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 80 + dicePanelImage.getHeight() + 20 + resultImage.getHeight(), 17);
                            if (super.betWon) {
                                graphics.setColor(4575525);
                                graphics.drawString("恭喜获胜！", 120, 80 + dicePanelImage.getHeight() + 60 + resultImage.getHeight(), 17);
                                graphics.drawString("获得：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 80 + dicePanelImage.getHeight() + 85 + resultImage.getHeight(), 17);
                            } else {
                                graphics.setColor(15606306);
                                graphics.drawString("很遗憾！", 120, 80 + dicePanelImage.getHeight() + 60 + resultImage.getHeight(), 17);
                                graphics.drawString("失去：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 80 + dicePanelImage.getHeight() + 85 + resultImage.getHeight(), 17);
                            }
                            graphics.setColor(16444556);
                            graphics.drawString("确定", 0, 320, 36);
                            // Confirm adds the stake on a win and takes it on a loss. Example: 2
                            // gold 300 silver changes cash by 2300. Everything is then reset for a
                            // new round from side choice.
                            if (isActionKey(this.lastKey)) {
                                if (super.betWon) {
                                    hero.cash = hero.cash + stakeGold * 1000 + stakeSilver;
                                } else {
                                    hero.cash = hero.cash - (stakeGold * 1000 + stakeSilver);
                                }
                                super.betWon = false;
                                miniGameStep = 0;
                                chosenSide = 0;
                                showResult = false;
                                revealFrames = 0;
                                houseCupLift = 0;
                                miniGameTimer = 0;
                                super.die1Rolled = false;
                                super.die2Rolled = false;
                                super.die3Rolled = false;
                                stakeGold = 0;
                                stakeSilver = 0;
                                super.rolledBig = false;
                                super.rolledSmall = false;
                            }
                        } else {
                            this.drawFramedBox(graphics, 20, 60, 16, 20);
                            graphics.setColor(16444556);
                            graphics.drawString("电脑：", 120 - dicePanelImage.getWidth() / 2, 65, 17);
                            this.drawPlayerDicePanel(graphics, 120 - dicePanelImage.getWidth() / 2, 90, 0);
                            graphics.setColor(16444556);
                            graphics.drawString("玩家：", 120 - dicePanelImage.getWidth() / 2, 130, 17);
                            this.drawOpponentDicePanel(graphics, 120 - dicePanelImage.getWidth() / 2, 155, 0);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(16444556);
                            graphics.drawString("下注金额：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 80 + dicePanelImage.getHeight() + 30 + resultImage.getHeight(), 17);
                            // duelWon is read here but not set in this method.
                            if (super.duelWon) {
                                graphics.setColor(4575525);
                                graphics.drawString("恭喜获胜！", 120, 80 + dicePanelImage.getHeight() + 60 + resultImage.getHeight(), 17);
                                graphics.drawString("获得：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 80 + dicePanelImage.getHeight() + 85 + resultImage.getHeight(), 17);
                            } else {
                                graphics.setColor(15606306);
                                graphics.drawString("很遗憾！", 120, 80 + dicePanelImage.getHeight() + 60 + resultImage.getHeight(), 17);
                                graphics.drawString("失去：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 80 + dicePanelImage.getHeight() + 85 + resultImage.getHeight(), 17);
                            }
                            graphics.setColor(16444556);
                            graphics.drawString("确定", 0, 320, 36);
                            if (isActionKey(this.lastKey)) {
                                if (super.duelWon) {
                                    hero.cash = hero.cash + stakeGold * 1000 + stakeSilver;
                                } else {
                                    hero.cash = hero.cash - (stakeGold * 1000 + stakeSilver);
                                }
                                super.duelWon = false;
                                // After a duel round, play returns to betting (miniGameStep 1), not to
                                // side selection.
                                miniGameStep = 1;
                                chosenSide = 0;
                                showResult = false;
                                revealFrames = 0;
                                houseCupLift = 0;
                                // Only the duel branch resets heroCupLift, since only the duel
                                // lifts the second cup.
                                heroCupLift = 0;
                                miniGameTimer = 0;
                                super.die1Rolled = false;
                                super.die2Rolled = false;
                                super.die3Rolled = false;
                                stakeGold = 0;
                                stakeSilver = 0;
                                super.rolledBig = false;
                                super.rolledSmall = false;
                            }
                        }
                    }
                }
                break;
            case 44: {
                // Lanes are placed from this top edge at 36 px steps. The finish line is at x 216.
                int trackTop = 320 - trackImage.getHeight() - 11;
                graphics.drawImage(backdropImage, 0, 0, 0);
                graphics.drawImage(trackImage, 0, 320, 36);
                this.drawFramedBar(graphics, 60, 5, 8);
                // Step 4 flashes the finish line in two colours by frame parity for 51 frames. It
                // then compares the bet lane with the winner and moves to the result, step 5.
                if (super.raceStep == 4) {
                    graphics.setColor(16444556);
                    graphics.drawString("触线瞬间", 120, 18, 17);
                    graphics.drawString("已选择 " + (super.betIndex + 1) + "号跑道蜗牛", 120, 50, 17);
                    graphics.drawString("下注金额：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 75, 17);
                    super.finishFlashFrames++;
                    if (super.finishFlashFrames % 2 == 0) {
                        graphics.setColor(16711680);
                        graphics.drawLine(216, trackTop + 11 + 3, 216, 313);
                    } else {
                        graphics.setColor(-1);
                        graphics.drawLine(216, trackTop + 11 + 3, 216, 313);
                    }
                    if (super.finishFlashFrames > 50) {
                        super.finishFlashFrames = 0;
                        if (super.betIndex == super.winnerIndex) {
                            super.raceWon = true;
                        } else {
                            super.raceWon = false;
                        }
                        super.raceStep = 5;
                    }
                }
                graphics.setColor(16444556);
                if (super.raceStep == 0) {
                    graphics.drawString("选择蜗牛", 120, 18, 17);
                    graphics.drawString("剩余金钱：" + hero.cash / 1000 + "金" + "" + (hero.cash - hero.cash / 1000 * 1000) + "银", 120, 50, 17);
                    // The flipped pointer marks the chosen lane, 37 px per lane from y 176.
                    drawRotated180(graphics, pointerImage, 30 + pointerImage.getWidth(), 176 + super.betIndex * 37, 0);
                    if (super.oddsPending) {
                        this.drawFramedBar(graphics, 45, 160, 11);
                        graphics.setColor(16444556);
                        graphics.drawString("开始计算赔率...", 120, 168, 17);
                        // Each tick picks at most one odds index, chosen by oddsTicks % 4, and
                        // each index is picked once. Example: ticks 1, 2, 3 and 4 pick indices 2,
                        // 3, 4 and 1. Each index is 0 to 9 into oddsTable, and the wait ends after
                        // tick 26.
                        super.oddsTicks++;
                        if (super.oddsTicks % 4 == 0) {
                            if (!super.oddsPicked1) {
                                super.oddsIndex1 = Math.abs(new Random().nextInt()) % 10;
                                super.oddsPicked1 = true;
                            }
                        } else if (super.oddsTicks % 4 == 1) {
                            if (!super.oddsPicked2) {
                                super.oddsIndex2 = Math.abs(new Random().nextInt()) % 10;
                                super.oddsPicked2 = true;
                            }
                        } else if (super.oddsTicks % 4 == 2) {
                            if (!super.oddsPicked3) {
                                super.oddsIndex3 = Math.abs(new Random().nextInt()) % 10;
                                super.oddsPicked3 = true;
                            }
                        } else if (super.oddsTicks % 4 == 3 && !super.oddsPicked4) {
                            super.oddsIndex4 = Math.abs(new Random().nextInt()) % 10;
                            super.oddsPicked4 = true;
                        }
                        if (super.oddsTicks > 25) {
                            super.oddsPending = false;
                        }
                    } else {
                        // The four odds rows are drawn beside the four lanes at y 175, 210, 245
                        // and 285.
                        graphics.drawString("赔率： 1：" + super.oddsTable[super.oddsIndex1], 140, 175, 17);
                        graphics.drawString("赔率： 1：" + super.oddsTable[super.oddsIndex2], 140, 210, 17);
                        graphics.drawString("赔率： 1：" + super.oddsTable[super.oddsIndex3], 140, 245, 17);
                        graphics.drawString("赔率： 1：" + super.oddsTable[super.oddsIndex4], 140, 285, 17);
                    }
                    // Keys are ignored until the odds are shown. Up and down wrap the lane through
                    // 0 to 3.
                    if (!super.oddsPending) {
                        if (isActionKey(this.lastKey)) {
                            super.raceStep = 1;
                            miniGameCursor = 0;
                            showResult = false;
                        } else if (isSoftRightKey(this.lastKey)) {
                            // Leaving clears the picked flags and tick count, so returning from
                            // game select rolls new odds.
                            this.setScreen(42);
                            super.oddsPicked4 = false;
                            super.oddsPicked3 = false;
                            super.oddsPicked2 = false;
                            super.oddsPicked1 = false;
                            super.oddsPending = false;
                            super.oddsTicks = 0;
                        } else if (isUpKey(this.lastKey)) {
                            if (super.betIndex > 0) {
                                super.betIndex--;
                            } else {
                                super.betIndex = 3;
                            }
                        } else if (isDownKey(this.lastKey)) {
                            if (super.betIndex < 3) {
                                super.betIndex++;
                            } else {
                                super.betIndex = 0;
                            }
                        }
                    }
                } else if (super.raceStep == 1) {
                    graphics.drawString("请下注", 120, 18, 17);
                    graphics.drawImage(stakeGoldImage, 80, 320 - tableImage.getHeight() + 40, 17);
                    graphics.drawImage(stakeSilverImage, 80, 320 - tableImage.getHeight() + 40 + stakeGoldImage.getHeight() + 10, 17);
                    graphics.drawImage(stakeBoxImage, 160, 320 - tableImage.getHeight() + 40, 17);
                    graphics.drawImage(stakeBoxImage, 160, 320 - tableImage.getHeight() + 40 + stakeGoldImage.getHeight() + 10, 17);
                    graphics.drawImage(cursorLeftImage, 160 - stakeBoxImage.getWidth() / 2 - 15, 320 - tableImage.getHeight() + 40 + miniGameCursor * (stakeGoldImage.getHeight() + 10), 17);
                    graphics.drawImage(cursorRightImage, 160 + stakeBoxImage.getWidth() / 2 + 15, 320 - tableImage.getHeight() + 40 + miniGameCursor * (stakeGoldImage.getHeight() + 10), 17);
                    graphics.drawString("" + stakeGold, 160, 320 - tableImage.getHeight() + 40 + 3, 17);
                    graphics.drawString("" + stakeSilver, 160, 320 - tableImage.getHeight() + 40 + stakeGoldImage.getHeight() + 10 + 3, 17);
                    graphics.drawString("剩余金钱：" + hero.cash / 1000 + "金" + "" + (hero.cash - hero.cash / 1000 * 1000) + "银", 120, 50, 17);
                    graphics.drawString("已选择 " + (super.betIndex + 1) + "号跑道蜗牛", 120, 75, 17);
                    if (showResult) {
                        resultTimer++;
                        this.drawFramedBar(graphics, 50, 160, 10);
                        graphics.setColor(16444556);
                        graphics.drawString("下注不能为零", 120, 168, 17);
                        if (resultTimer > 10) {
                            resultTimer = 0;
                            showResult = false;
                        }
                    }
                    // Betting follows the same limits and zero-stake check as the dice game.
                    // Confirm starts the countdown, step 2.
                    if (isActionKey(this.lastKey)) {
                        if (stakeGold == 0 && stakeSilver == 0) {
                            showResult = true;
                        } else {
                            showResult = false;
                            super.raceStep = 2;
                        }
                    } else if (isSoftRightKey(this.lastKey)) {
                        // The right soft key clears the stake and returns to lane choice. The odds
                        // stay the same because their picked flags are kept.
                        miniGameCursor = 0;
                        stakeGold = 0;
                        stakeSilver = 0;
                        super.raceStep = 0;
                    } else if (isUpKey(this.lastKey)) {
                        if (miniGameCursor > 0) {
                            miniGameCursor--;
                        } else {
                            miniGameCursor = 1;
                        }
                    } else if (isDownKey(this.lastKey)) {
                        if (miniGameCursor < 1) {
                            miniGameCursor++;
                        } else {
                            miniGameCursor = 0;
                        }
                    } else if (isLeftKey(this.lastKey)) {
                        if (miniGameCursor == 0) {
                            if (stakeGold > 0) {
                                stakeGold--;
                            }
                        } else if (miniGameCursor == 1 && stakeSilver > 0) {
                            stakeSilver -= stepSize;
                        }
                    } else if (isRightKey(this.lastKey)) {
                        if (miniGameCursor == 0) {
                            if (stakeGold < 10 && hero.cash >= (stakeGold + 1) * 1000 + stakeSilver) {
                                stakeGold++;
                            }
                            if (stakeGold == 10) {
                                stakeSilver = 0;
                            }
                        } else if (miniGameCursor == 1) {
                            if (stakeSilver < 950 && hero.cash >= stakeGold * 1000 + stakeSilver + stepSize) {
                                stakeSilver += stepSize;
                            }
                            if (stakeGold == 10) {
                                stakeGold = 9;
                                stakeSilver += stepSize;
                            }
                        }
                    }
                } else if (super.raceStep == 2) {
                    graphics.drawString("比赛开始", 120, 18, 17);
                    graphics.drawString("已选择 " + (super.betIndex + 1) + "号跑道蜗牛", 120, 50, 17);
                    graphics.drawString("下注金额：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 75, 17);
                    AnimationData startAnim = getSpriteData(super.countdownSprite);
                    // The countdown advances one frame every 2 ticks. Once past the last frame of
                    // action 0 it is clamped there and racing starts, step 3. Example: 4 frames
                    // reach step 3 after 8 ticks.
                    super.countdownTimer++;
                    if (super.countdownTimer >= 2) {
                        super.countdownTimer = 0;
                        super.countdown++;
                    }
                    if (super.countdown > startAnim.frameCounts[0] - 1) {
                        super.raceStep = 3;
                        super.countdown = startAnim.frameCounts[0] - 1;
                        super.racing = true;
                    }
                    super.countdownFrame = frameAtStep(startAnim, 0, super.countdown);
                    drawSprite(super.countdownSprite, graphics, 120, 160, super.countdownFrame, false, false);
                } else if (super.raceStep == 3) {
                    graphics.drawString("比赛开始", 120, 18, 17);
                    graphics.drawString("已选择 " + (super.betIndex + 1) + "号跑道蜗牛", 120, 50, 17);
                    graphics.drawString("下注金额：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 75, 17);
                }
                // Snails are animated in every step but 5. Their tick counters stop in step 4, so
                // they freeze during the finish flash.
                if (super.raceStep != 5) {
                    AnimationData animA = getSpriteData(super.snailSprite1);
                    AnimationData animB = getSpriteData(super.snailSprite2);
                    AnimationData animC = getSpriteData(super.snailSprite3);
                    AnimationData animD = getSpriteData(super.snailSprite4);
                    if (super.raceStep != 4) {
                        super.snailTicks1++;
                    }
                    // Each snail advances its animation once snailDelay ticks pass, and the step
                    // wraps at that action's frame count.
                    if (super.snailTicks1 >= super.snailDelay1) {
                        super.snailTicks1 = 0;
                        super.snailStep1++;
                    }
                    if (super.snailStep1 > animA.frameCounts[super.snailAction] - 1) {
                        super.snailStep1 = 0;
                    }
                    super.snailFrame1 = frameAtStep(animA, super.snailAction, super.snailStep1);
                    if (super.raceStep != 4) {
                        super.snailTicks2++;
                    }
                    if (super.snailTicks2 >= super.snailDelay2) {
                        super.snailTicks2 = 0;
                        super.snailStep2++;
                    }
                    if (super.snailStep2 > animB.frameCounts[super.snailAction] - 1) {
                        super.snailStep2 = 0;
                    }
                    super.snailFrame2 = frameAtStep(animB, super.snailAction, super.snailStep2);
                    if (super.raceStep != 4) {
                        super.snailTicks3++;
                    }
                    if (super.snailTicks3 >= super.snailDelay3) {
                        super.snailTicks3 = 0;
                        super.snailStep3++;
                    }
                    if (super.snailStep3 > animC.frameCounts[super.snailAction] - 1) {
                        super.snailStep3 = 0;
                    }
                    super.snailFrame3 = frameAtStep(animC, super.snailAction, super.snailStep3);
                    if (super.raceStep != 4) {
                        super.snailTicks4++;
                    }
                    if (super.snailTicks4 >= super.snailDelay4) {
                        super.snailTicks4 = 0;
                        super.snailStep4++;
                    }
                    if (super.snailStep4 > animD.frameCounts[super.snailAction] - 1) {
                        super.snailStep4 = 0;
                    }
                    super.snailFrame4 = frameAtStep(animD, super.snailAction, super.snailStep4);
                    drawSprite(super.snailSprite1, graphics, 30 + super.snailDistance1, trackTop + 36, super.snailFrame1, false, false);
                    drawSprite(super.snailSprite2, graphics, 30 + super.snailDistance2, trackTop + 72, super.snailFrame2, false, false);
                    drawSprite(super.snailSprite3, graphics, 30 + super.snailDistance3, trackTop + 108, super.snailFrame3, false, false);
                    drawSprite(super.snailSprite4, graphics, 30 + super.snailDistance4, trackTop + 144, super.snailFrame4, false, false);
                    if (super.racing) {
                        // laneTurn picks one lane per frame, so each snail moves once every four
                        // frames by 0 to 4 px and gets a new delay of 1 to 3. The first racing
                        // frame moves lane 2.
                        super.laneTurn++;
                        super.raceTicks++;
                        super.snailAction = 1;
                        // the chosen snail is slowed down depending on its odds
                        if (super.laneTurn % 4 == 0) {
                            if (super.betIndex != 0) {
                                super.snailDistance1 += Math.abs(new Random().nextInt()) % 5;
                            } else if (super.raceTicks % 100 < 100 - (super.oddsTable[super.oddsIndex1] * 5 - 5)) {
                                super.snailDistance1 += Math.abs(new Random().nextInt()) % 5;
                            } else {
                                super.snailDistance1 += Math.abs(new Random().nextInt()) % 4;
                            }
                            super.snailDelay1 = Math.abs(new Random().nextInt()) % 3 + 1;
                        } else if (super.laneTurn % 4 == 1) {
                            if (super.betIndex != 1) {
                                super.snailDistance2 += Math.abs(new Random().nextInt()) % 5;
                            } else if (super.raceTicks % 100 < 100 - (super.oddsTable[super.oddsIndex2] * 5 - 5)) {
                                super.snailDistance2 += Math.abs(new Random().nextInt()) % 5;
                            } else {
                                super.snailDistance2 += Math.abs(new Random().nextInt()) % 4;
                            }
                            super.snailDelay2 = Math.abs(new Random().nextInt()) % 3 + 1;
                        } else if (super.laneTurn % 4 == 2) {
                            if (super.betIndex != 2) {
                                super.snailDistance3 += Math.abs(new Random().nextInt()) % 5;
                            } else if (super.raceTicks % 100 < 100 - (super.oddsTable[super.oddsIndex3] * 5 - 5)) {
                                super.snailDistance3 += Math.abs(new Random().nextInt()) % 5;
                            } else {
                                super.snailDistance3 += Math.abs(new Random().nextInt()) % 4;
                            }
                            super.snailDelay3 = Math.abs(new Random().nextInt()) % 3 + 1;
                        } else if (super.laneTurn % 4 == 3) {
                            if (super.betIndex != 3) {
                                super.snailDistance4 += Math.abs(new Random().nextInt()) % 5;
                            } else if (super.raceTicks % 100 < 100 - (super.oddsTable[super.oddsIndex4] * 5 - 5)) {
                                super.snailDistance4 += Math.abs(new Random().nextInt()) % 5;
                            } else {
                                super.snailDistance4 += Math.abs(new Random().nextInt()) % 4;
                            }
                            super.snailDelay4 = Math.abs(new Random().nextInt()) % 3 + 1;
                        }
                    }
                    // A snail finishes when its distance plus the offset for its current animation
                    // step reaches 218. Lanes are checked in order, so with two on the same frame
                    // the higher lane is the winner.
                    if (super.snailDistance1 + super.snailOffsets[super.snailStep1] >= 218) {
                        super.winnerIndex = 0;
                        super.laneTurn = 0;
                        super.racing = false;
                        super.raceStep = 4;
                    }
                    if (super.snailDistance2 + super.snailOffsets[super.snailStep2] >= 218) {
                        super.winnerIndex = 1;
                        super.laneTurn = 0;
                        super.racing = false;
                        super.raceStep = 4;
                    }
                    if (super.snailDistance3 + super.snailOffsets[super.snailStep3] >= 218) {
                        super.winnerIndex = 2;
                        super.laneTurn = 0;
                        super.racing = false;
                        super.raceStep = 4;
                    }
                    if (super.snailDistance4 + super.snailOffsets[super.snailStep4] >= 218) {
                        super.winnerIndex = 3;
                        super.laneTurn = 0;
                        super.racing = false;
                        super.raceStep = 4;
                    }
                }
                if (super.raceStep == 5) {
                    this.drawFramedBar(graphics, 60, 5, 8);
                    graphics.setColor(16444556);
                    graphics.drawString("比赛结果", 120, 18, 17);
                    this.drawFramedBox(graphics, 20, 60, 16, 20);
                    graphics.setColor(16768768);
                    graphics.drawString("第一名：", 120, 65, 17);
                    graphics.setColor(16444556);
                    graphics.drawString("" + (super.winnerIndex + 1) + "号跑道蜗牛！", 120, 90, 17);
                    graphics.setColor(16768768);
                    graphics.drawString("您下注的是：", 120, 115, 17);
                    graphics.setColor(16444556);
                    graphics.drawString("" + (super.betIndex + 1) + "号跑道蜗牛！", 120, 140, 17);
                    if (super.betIndex == 0) {
                        graphics.drawString("赔率为:" + super.oddsTable[super.oddsIndex1], 120, 165, 17);
                    } else if (super.betIndex == 1) {
                        graphics.drawString("赔率为:" + super.oddsTable[super.oddsIndex2], 120, 165, 17);
                    } else if (super.betIndex == 2) {
                        graphics.drawString("赔率为:" + super.oddsTable[super.oddsIndex3], 120, 165, 17);
                    } else if (super.betIndex == 3) {
                        graphics.drawString("赔率为:" + super.oddsTable[super.oddsIndex4], 120, 165, 17);
                    }
                    graphics.drawString("确定", 0, 320, 36);
                    if (super.raceWon) {
                        graphics.setColor(4575525);
                        graphics.drawString("恭喜您获胜！", 120, 190, 17);
                        graphics.setColor(16444556);
                        if (super.betIndex == 0) {
                            // Prize gold is stake gold times the odds, plus any carry from silver.
                            prizeGold = stakeGold * super.oddsTable[super.oddsIndex1];
                            // Winnings are the stake times the odds, with silver of 1000 or more
                            // carried into gold. Example: 600 silver at odds 3 makes 1800, which
                            // becomes 1 gold and 800 silver.
                            if (stakeSilver * super.oddsTable[super.oddsIndex1] >= 1000) {
                                prizeGold += stakeSilver * super.oddsTable[super.oddsIndex1] / 1000;
                                prizeSilver = stakeSilver * super.oddsTable[super.oddsIndex1] - stakeSilver * super.oddsTable[super.oddsIndex1] / 1000 * 1000;
                            } else {
                                prizeSilver = stakeSilver * super.oddsTable[super.oddsIndex1];
                            }
                        } else if (super.betIndex == 1) {
                            prizeGold = stakeGold * super.oddsTable[super.oddsIndex2];
                            if (stakeSilver * super.oddsTable[super.oddsIndex2] >= 1000) {
                                prizeGold += stakeSilver * super.oddsTable[super.oddsIndex2] / 1000;
                                prizeSilver = stakeSilver * super.oddsTable[super.oddsIndex2] - stakeSilver * super.oddsTable[super.oddsIndex2] / 1000 * 1000;
                            } else {
                                prizeSilver = stakeSilver * super.oddsTable[super.oddsIndex2];
                            }
                        } else if (super.betIndex == 2) {
                            prizeGold = stakeGold * super.oddsTable[super.oddsIndex3];
                            if (stakeSilver * super.oddsTable[super.oddsIndex3] >= 1000) {
                                prizeGold += stakeSilver * super.oddsTable[super.oddsIndex3] / 1000;
                                prizeSilver = stakeSilver * super.oddsTable[super.oddsIndex3] - stakeSilver * super.oddsTable[super.oddsIndex3] / 1000 * 1000;
                            } else {
                                prizeSilver = stakeSilver * super.oddsTable[super.oddsIndex3];
                            }
                        } else if (super.betIndex == 3) {
                            prizeGold = stakeGold * super.oddsTable[super.oddsIndex4];
                            if (stakeSilver * super.oddsTable[super.oddsIndex4] >= 1000) {
                                prizeGold += stakeSilver * super.oddsTable[super.oddsIndex4] / 1000;
                                prizeSilver = stakeSilver * super.oddsTable[super.oddsIndex4] - stakeSilver * super.oddsTable[super.oddsIndex4] / 1000 * 1000;
                            } else {
                                prizeSilver = stakeSilver * super.oddsTable[super.oddsIndex4];
                            }
                        }
                        graphics.drawString("您下注金额：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 215, 17);
                        graphics.drawString("您获得：" + prizeGold + " 金  " + "" + prizeSilver + " 银", 120, 240, 17);
                    } else {
                        graphics.setColor(15606306);
                        graphics.drawString("很遗憾！", 120, 190, 17);
                        graphics.setColor(16444556);
                        graphics.drawString("您下注金额：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 215, 17);
                        graphics.drawString("您失去：" + stakeGold + " 金  " + "" + stakeSilver + " 银", 120, 240, 17);
                    }
                    // A win adds the whole prize to the cash and a loss subtracts the stake.
                    // Example: at odds 2, a stake of 1 gold wins 2 gold, so cash rises by 2000.
                    // Lane, stake, countdown and distances are then reset for a new race.
                    if (isActionKey(this.lastKey)) {
                        if (super.raceWon) {
                            hero.cash = hero.cash + (prizeGold * 1000 + prizeSilver);
                        } else {
                            hero.cash = hero.cash - (stakeGold * 1000 + stakeSilver);
                        }
                        super.raceStep = 0;
                        super.countdown = 0;
                        stakeGold = 0;
                        stakeSilver = 0;
                        super.snailAction = 0;
                        super.betIndex = 0;
                        super.snailDistance1 = 0;
                        super.snailDistance2 = 0;
                        super.snailDistance3 = 0;
                        super.snailDistance4 = 0;
                    }
                }
                // The money line is drawn again only for lane choice and betting.
                if (super.raceStep != 0 && super.raceStep != 1) {
                    break;
                }
                graphics.setColor(16444556);
                graphics.drawString("剩余金钱：" + hero.cash / 1000 + "金" + "" + (hero.cash - hero.cash / 1000 * 1000) + "银", 120, 50, 17);
                break;
            }
            case 45:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                drawPanel(graphics, 0, 60, 240, FONT_HEIGHT + 10);
                graphics.setColor(16777215);
                // noticeText is shown alone on a blank screen until the action key returns to the
                // world.
                graphics.drawString(noticeText, 120, 65, 17);
                if (isActionKey(this.lastKey)) {
                    canvasState = 3;
                }
                break;
            case 46: {
                // As the panel opens, the heading moves right by 2 px per step while the hint text
                // starts 2 px per step further left. Example: at panelOffset 15 the heading is at
                // x 150 and the text at x 90.
                int textX = 120 + 2 * panelOffset;
                this.drawLeftMenu(graphics);
                if (stepScroll(false)) {
                    if (panelOffset < 15) {
                        ++panelOffset;
                    }
                    graphics.setColor(16768512);
                    graphics.drawString("任务提示", textX, 70, 17);
                    // Only the third duty line is shown, and only when the lines exist.
                    if (dutyLines != null && dutyLines[2] != null) {
                        drawWrappedText(dutyLines[2], textX - (panelOffset << 2), 70 + FONT_HEIGHT + 2, 0, graphics, 16777215, 130, '^');
                    }
                }
                if (isSoftRightKey(this.lastKey)) {
                    canvasState = 10;
                }
                break;
            }
            case 47:
                // Until slideMenu() is true, the in-game menu shows a wait screen and ignores keys.
                if (!this.slideMenu()) {
                    this.drawSlidingMenu(graphics);
                    break;
                }
                this.drawRightMenu(graphics);
                if (isActionKey(this.lastKey)) {
                    // Entry 0 resumes, 1 saves through state 20, 2 opens volume and 3 opens help.
                    // Entry 4 quits to the title, or shows the cannot-quit screen 51 when 任务ID is
                    // 0.
                    switch (this.menuCursor) {
                        case 0:
                            this.setScreen(3);
                            clearSelection();
                            break;
                        case 1:
                            canvasState = 20;
                            break;
                        case 2:
                            canvasState = 5;
                            // previousCanvasState = 47 makes the volume and help screens return to this menu
                            // instead of the title.
                            previousCanvasState = 47;
                            break;
                        case 3:
                            canvasState = 7;
                            previousCanvasState = 47;
                            break;
                        case 4:
                            if (this.getVariableValue("任务ID") == 0) {
                                this.setScreen(51);
                                break;
                            }
                            this.enterScreen(2, false);
                            break;
                        default:
                            break;
                    }
                    this.lastKey = 0;
                    break;
                }
                if (isUpKey(this.lastKey)) {
                    if (this.menuCursor <= 0) {
                        this.menuCursor = 4;
                        break;
                    }
                    --this.menuCursor;
                    break;
                }
                if (isDownKey(this.lastKey)) {
                    if (this.menuCursor >= 4) {
                        this.menuCursor = 0;
                        break;
                    }
                    ++this.menuCursor;
                    break;
                }
                if (isSoftRightKey(this.lastKey)) {
                    this.setScreen(3);
                    clearSelection();
                }
                break;
            case 49:
                graphics.drawImage(keySetupImages[0], 0, 0, 0);
                // The background is drawn twice, the second time rotated to fill the lower half
                // from y 160.
                drawRotated270(graphics, keySetupImages[0], 0, 160, 0);
                this.drawFramedBar(graphics, 10, 5, 18);
                graphics.drawImage(keySetupImages[1], 120, 10, 17);
                this.drawFramedBox(graphics, 10, 160, 18, 11);
                // The label image for the function being edited is drawn from slot keySetupIndex +
                // 2.
                graphics.drawImage(keySetupImages[keySetupIndex + 2], 120, 50, 17);
                graphics.drawImage(keySetupImages[8], 0, 320, 36);
                if (keySetupStep != 2) {
                    graphics.drawImage(keySetupImages[9], 240, 320, 40);
                }
                switch (keySetupStep) {
                    case 0:
                        if (++animFrame > 3) {
                            animFrame = 0;
                        }
                        drawMirrored(graphics, keySetupImages[7], 120 - keySetupImages[keySetupIndex + 2].getWidth() / 2 - 25 - animFrame, 55, 17);
                        graphics.drawImage(keySetupImages[7], 120 + keySetupImages[keySetupIndex + 2].getWidth() / 2 + 25 + animFrame, 55, 17);
                        // A function marked in keyMissing has no key, so only the empty key
                        // frame is drawn for it.
                        if (keyMissing[keySetupIndex]) {
                            graphics.drawImage(keySetupImages[5], 100, 100, 0);
                        } else {
                            drawKeyIcon(graphics, 100, 100, keyMapping[keySetupIndex]);
                        }
                        if (warningShown) {
                            if (++promptTimer > 30) {
                                promptTimer = 0;
                                warningShown = false;
                            }
                            graphics.setColor(16444556);
                            graphics.drawString("功能按键不能为空", 120, 190, 17);
                            graphics.drawString("请重新设置", 120, 195 + FONT_HEIGHT, 17);
                        } else {
                            wrappedLines = wrapText(keySetupHints[0], 180, font, '\n');
                            for (int i = 0; i < wrappedLines.length; ++i) {
                                graphics.setColor(16444556);
                                graphics.drawString(wrappedLines[i], 120, 190 + i * FONT_HEIGHT, 17);
                            }
                        }
                        if (isActionKey(this.lastKey)) {
                            keySetupStep = 1;
                            break stateSwitch;
                        }
                        if (isLeftKey(this.lastKey)) {
                            if (--keySetupIndex < 0) {
                                keySetupIndex = 2;
                            }
                            break stateSwitch;
                        }
                        if (isRightKey(this.lastKey)) {
                            if (++keySetupIndex > 2) {
                                keySetupIndex = 0;
                            }
                            break stateSwitch;
                        }
                        // The right soft key leaves for the title only when no function is marked
                        // empty. Otherwise it raises the warning.
                        if (isSoftRightKey(this.lastKey)) {
                            for (int i = 0; i < keyMissing.length; ++i) {
                                if (keyMissing[i]) {
                                    warningShown = true;
                                }
                                if (!keyMissing[0] && !keyMissing[1] && !keyMissing[2]) {
                                    this.enterScreen(2, false);
                                }
                            }
                        }
                        break stateSwitch;
                    case 1:
                        if (keyMissing[keySetupIndex]) {
                            graphics.drawImage(keySetupImages[5], 60, 100, 0);
                        } else {
                            drawKeyIcon(graphics, 60, 100, keyMapping[keySetupIndex]);
                        }
                        graphics.drawImage(keySetupImages[7], 120, 108, 17);
                        // The invalid-key message replaces the hint for 31 frames.
                        if (promptShown) {
                            if (++promptTimer > 30) {
                                promptTimer = 0;
                                promptShown = false;
                            }
                            graphics.setColor(16444556);
                            graphics.drawString("请选择正确的按键", 120, 190, 17);
                        } else if (!keyChosen) {
                            wrappedLines = wrapText(keySetupHints[1], 180, font, '\n');
                            for (int i = 0; i < wrappedLines.length; ++i) {
                                graphics.setColor(16444556);
                                graphics.drawString(wrappedLines[i], 120, 190 + i * FONT_HEIGHT, 17);
                            }
                        } else {
                            graphics.setColor(16444556);
                            // Each line is drawn whole, then the key label is drawn again in
                            // another colour over the same spot.
                            graphics.drawString("是否将 " + keyLabels[keyMapping[keySetupIndex]] + " 号按键", 120, 190, 17);
                            graphics.setColor(16711680);
                            graphics.drawString("" + keyLabels[keyMapping[keySetupIndex]], 120, 190, 17);
                            graphics.setColor(16444556);
                            graphics.drawString("更改为 " + keyLabels[selectedKey] + " 号按键", 120, 192 + FONT_HEIGHT, 17);
                            graphics.setColor(2813961);
                            graphics.drawString("" + keyLabels[selectedKey], 120, 192 + FONT_HEIGHT, 17);
                            graphics.setColor(16444556);
                            graphics.drawString("请点击左软键确认", 120, 192 + (FONT_HEIGHT << 1), 17);
                        }
                        if (!keyChosen) {
                            graphics.drawImage(keySetupImages[5], 140, 100, 0);
                        } else {
                            drawKeyIcon(graphics, 140, 100, keyOrder[selectedKey]);
                        }
                        if (!keyChosen) {
                            // Only the first of the six allowed keys is taken. Later presses are
                            // ignored until confirm or cancel.
                            if (isNumKey1(this.lastKey)) {
                                selectedKey = 0;
                                keyChosen = true;
                            } else if (isNumKey3(this.lastKey)) {
                                selectedKey = 1;
                                keyChosen = true;
                            } else if (isNumKey7(this.lastKey)) {
                                selectedKey = 2;
                                keyChosen = true;
                            } else if (isNumKey9(this.lastKey)) {
                                selectedKey = 3;
                                keyChosen = true;
                            } else if (isStarKey(this.lastKey)) {
                                selectedKey = 4;
                                keyChosen = true;
                            } else if (isHashKey(this.lastKey)) {
                                selectedKey = 5;
                                keyChosen = true;
                            }
                        }
                        if (isActionKey(this.lastKey)) {
                            if (!keyChosen) {
                                // Confirm with no key chosen shows the message. Confirming again
                                // while the message is up hides it at once.
                                if (promptTimer > 0) {
                                    promptTimer = 0;
                                    promptShown = false;
                                    break stateSwitch;
                                }
                                promptShown = true;
                                break stateSwitch;
                            }
                            // assign the new key and mark any other function that used it as empty
                            if (keySetupIndex == 0) {
                                keyMapping[0] = keyOrder[selectedKey];
                                keyMissing[0] = false;
                                if (keyMapping[1] == keyOrder[selectedKey]) {
                                    keyMissing[1] = true;
                                } else if (keyMapping[2] == keyOrder[selectedKey]) {
                                    keyMissing[2] = true;
                                }
                            } else if (keySetupIndex == 1) {
                                keyMapping[1] = keyOrder[selectedKey];
                                keyMissing[1] = false;
                                if (keyMapping[0] == keyOrder[selectedKey]) {
                                    keyMissing[0] = true;
                                } else if (keyMapping[2] == keyOrder[selectedKey]) {
                                    keyMissing[2] = true;
                                }
                            } else if (keySetupIndex == 2) {
                                keyMapping[2] = keyOrder[selectedKey];
                                keyMissing[2] = false;
                                if (keyMapping[1] == keyOrder[selectedKey]) {
                                    keyMissing[1] = true;
                                } else if (keyMapping[0] == keyOrder[selectedKey]) {
                                    keyMissing[0] = true;
                                }
                            }
                            // The new mapping and empty flags are printed to standard output.
                            for (int i = 0; i < keyMapping.length; ++i) {
                                System.out.println("keynum[" + i + "] == " + keyMapping[i]);
                            }
                            for (int i = 0; i < keyMissing.length; ++i) {
                                System.out.println("keynull[" + i + "] == " + keyMissing[i]);
                            }
                            keyChosen = false;
                            keySetupStep = 2;
                            break stateSwitch;
                        }
                        // The right soft key drops the chosen key and goes back to choosing a
                        // function.
                        if (isSoftRightKey(this.lastKey)) {
                            keyChosen = false;
                            keySetupStep = 0;
                        }
                        break stateSwitch;
                    case 2:
                        // Shows the newly assigned key. Action returns to step 0 so another
                        // function can be edited.
                        drawKeyIcon(graphics, 100, 100, keyMapping[keySetupIndex]);
                        wrappedLines = wrapText(keySetupHints[2], 180, font, '\n');
                        for (int i = 0; i < wrappedLines.length; ++i) {
                            graphics.setColor(16444556);
                            graphics.drawString(wrappedLines[i], 120, 190 + i * FONT_HEIGHT, 17);
                        }
                        if (isActionKey(this.lastKey)) {
                            keySetupStep = 0;
                        }
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            case 50:
                // State 1 switches to this splash when its volume is confirmed.
                this.drawSplash(graphics, 240, 320);
                break;
            case 51:
                drawPanel(graphics, 0, 140, 240, 40);
                graphics.setColor(16777215);
                graphics.drawString("CG剧情中不能退出", 120, 150, 17);
                if (!isActionKey(this.lastKey) && !isSoftRightKey(this.lastKey)) {
                    break;
                }
                this.setScreen(47);
                break;
            case 55:
                fillScreen(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setColor(15249718);
                graphics.drawString("是否访问", 120, 130, 17);
                graphics.drawString("游戏频道并", 120, 160, 17);
                graphics.drawString("退出游戏？", 120, 190, 17);
                graphics.drawString("是", 10, 310, 36);
                graphics.drawString("否", 230, 310, 40);
                if (isActionKey(this.lastKey)) {
                    // Any exception from the platform request is ignored, and the game exits
                    // either way.
                    try {
                        ((MIDlet) GameMidlet.midlet).platformRequest("http://go.portal.example/gcomm1/portal/spchannel.do?url=http://games.portal.example/wap/s.do?j=3channel");
                    } catch (Exception ignored) {
                    }
                    GameMidlet.midlet.exitGame();
                    break;
                }
                if (isSoftRightKey(this.lastKey)) {
                    this.setScreen(2);
                }
                break;
            case 56:
                fillScreen(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setColor(15249718);
                graphics.drawString("是否退出？", 120, 130, 17);
                graphics.drawString("是", 10, 310, 36);
                graphics.drawString("否", 230, 310, 40);
                if (isActionKey(this.lastKey)) {
                    // Confirming exit first shows state 57, whose two soft keys both end with
                    // exitGame.
                    this.setScreen(57);
                    break;
                }
                if (isSoftRightKey(this.lastKey)) {
                    this.setScreen(2);
                }
                break;
            case 57:
                fillScreen(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setColor(15249718);
                graphics.drawString("更多精彩游戏", 120, 130, 17);
                graphics.drawString("尽在游戏频道", 120, 160, 17);
                graphics.drawString("确定", 10, 310, 36);
                graphics.drawString("退出", 230, 310, 40);
                if (isActionKey(this.lastKey)) {
                    try {
                        ((MIDlet) GameMidlet.midlet).platformRequest("http://go.portal.example/gcomm1/portal/spchannel.do?url=http://games.portal.example/wap/s.do?j=3channel");
                    } catch (Exception ignored) {
                    }
                    GameMidlet.midlet.exitGame();
                    break;
                }
                if (isSoftRightKey(this.lastKey)) {
                    GameMidlet.midlet.exitGame();
                }
                break;
            default:
                break;
        }
        graphics.setColor(16711680);
    }

    public final void onStateEnter(int newState) {
        switch (newState) {
            case 1:
                // Entering the first volume screen stops music; paintState restarts it when the
                // level changes.
                stopMusic();
                return;
            case 2:
            case 11:
                // Returning to the title frees resources, drops the hero so it is rebuilt, and
                // resets the game.
                this.releaseAllResources();
                super.recreateHero = true;
                hero = null;
                stopMusic();
                resetGame();
                // The world entity is rebuilt with resource ids 52 and 53, and resources 51 to 53 are
                // preloaded to match.
                this.world = new Sprite();
                this.world.resourceIds = new int[]{52, 53};
                // The title screen draws getImage(51), which is among the resources preloaded
                // here.
                preloadResource(51);
                preloadResource(52);
                preloadResource(53);
                this.menuCursor = 0;
                return;
            case 3:
                stopMusic();
                initSineTable();
                // A new game empties every bag slot to 999 with count 0 before adding the starting
                // item.
                for (int i = 0; i < itemTypes.length; ++i) {
                    itemTypes[i] = 999;
                    itemCounts[i] = 0;
                }
                // A new game starts with no skill learned (999) and no talisman; skill books and
                // talismans are got in play.
                for (int i = 0; i < learnedSkills.length; ++i) {
                    learnedSkills[i] = 999;
                    talismanCounts[i] = 0;
                }
                // Play starts with the first bag item, 地图ID 23 and the start script. This thread
                // then spins in runPendingScripts until scriptState reaches 5, so no frame is
                // drawn until the script has finished.
                super.running = true;
                super.itemSlotsUsed = 0;
                this.addItem("手表", 1);
                ((GameConfig) GameMidlet.midlet.canvas).setVariable("地图ID", "23");
                super.recreateHero = true;
                super.cameraStepY = 0;
                this.runScript(this.parseScript("s/suzhou.s"));
                this.setScriptRunning();
                while (scriptState != 5) {
                    this.runPendingScripts();
                }
                break;
            case 4:
                this.runScript(this.parseScript("s/kezhan.s"));
                this.setScriptRunning();
                // This is the same blocking wait as in state 3. loadGame and the switch to state 3
                // happen only after the script has finished.
                while (scriptState != 5) {
                    this.runPendingScripts();
                }
                // The save is loaded only after the script, so loaded values replace whatever the
                // script set.
                this.loadGame(1);
                this.setScreen(3);
                return;
            case 5:
                return;
            case 6:
                // Scores load between two repaint flushes.
                this.flushRepaints();
                this.loadScores();
                this.flushRepaints();
                return;
            case 7:
                // Both help screens start at the top.
                this.scrollOffset = 0;
                return;
            case 8:
                this.scrollOffset = 0;
                return;
            case 9:
                return;
            case 10:
                return;
            case 14:
                return;
            case 15:
                return;
            case 16:
                return;
            case 17:
                return;
            case 19:
                return;
            case 29:
                stopMusic();
                // The mahjong canvas is created once and reused. Tile and buffer images are
                // released before it starts.
                if (GameMidlet.mahjongCanvas == null) {
                    GameMidlet.mahjongCanvas = new MahjongCanvas(GameMidlet.midlet, GameMidlet.display);
                }
                super.tileImages = null;
                bufferImage = null;
                System.gc();
                // Map 23 is the map a new game starts on (set in state 3), and mahjong there runs
                // in tutorial mode.
                if (this.getVariableValue("地图ID") == 23) {
                    MahjongCanvas.tutorialMode = true;
                } else {
                    MahjongCanvas.tutorialMode = false;
                }
                // each mahjong room map has its own table background, opponent row and stake
                if (this.getVariableValue("地图ID") == 12) {
                    tableBackground = 0;
                    opponentRow = 0;
                    roomStake = 1;
                    finalRoom = false;
                } else if (this.getVariableValue("地图ID") == 14) {
                    tableBackground = 1;
                    opponentRow = 1;
                    roomStake = 10;
                    finalRoom = false;
                } else if (this.getVariableValue("地图ID") == 17) {
                    tableBackground = 2;
                    opponentRow = 2;
                    roomStake = 100;
                    finalRoom = false;
                } else if (this.getVariableValue("地图ID") == 19) {
                    tableBackground = 3;
                    opponentRow = 3;
                    roomStake = 1000;
                    finalRoom = false;
                } else if (this.getVariableValue("地图ID") == 21) {
                    tableBackground = 4;
                    finalRoom = true;
                    roomStake = 50000;
                }
                // soundEnabled is only ever set true here, never false.
                if (musicOn == 1) {
                    MahjongCanvas.soundEnabled = true;
                }
                // The sound setting moves to MahjongCanvas.soundEnabled, and this canvas's musicOn
                // is then forced to 0.
                musicOn = 0;
                this.releaseImages();
                if (GameMidlet.loop == null) {
                    GameMidlet.loop = new GameLoop();
                }
                // Cash, talismans, skills, stats and opponent money are passed in, and
                // restoreGameState is the path that brings them back.
                GameMidlet.mahjongCanvas.init(tableBackground, roomOpponents, opponentRow, roomStake, fanMultiplier, hero.cash, talismanCounts, learnedSkills, finalRoom, playerStats, this.resumeSavedMatch, opponentMoney);
                // The old thread is stopped, and its four key states are cleared so no held key
                // carries into the mahjong screen.
                if (GameMidlet.midlet.gameThread != null) {
                    GameMidlet.midlet.gameThread.stopThread();
                    for (int i = 0; i < 4; i++) {
                        GameMidlet.midlet.keyStates[i] = 0;
                    }
                }
                // The mahjong canvas starts at tableScreen 10 on a new GameThread with a new
                // InputHandler, and the display is then switched to it.
                GameMidlet.mahjongCanvas.tableScreen = 10;
                GameMidlet.midlet.gameThread = new GameThread(GameMidlet.midlet, GameMidlet.mahjongCanvas);
                GameMidlet.midlet.inputHandler = new InputHandler();
                GameMidlet.midlet.gameThread.start();
                GameMidlet.display.setCurrent(GameMidlet.mahjongCanvas);
                return;
            default:
                break;
        }
    }

    public final void keyPressed(int key) {
        // The code is folded to its absolute value before the game-action check, so negative key
        // codes become positive.
        super.heldKey = Math.abs(key);
        int originalKey = super.heldKey;
        try {
            // Game actions are mapped to the internal direction codes: up to 1, down to 2, left to
            // 3, right to 4. Only up and down set held flags, and those flags drive the text
            // scrolling in states 7 and 8. Any exception from getGameAction leaves heldKey as the
            // folded raw code.
            switch (this.getGameAction(key)) {
                case UP:
                    upKeyHeld = true;
                    super.heldKey = 1;
                    break;
                case LEFT:
                    super.heldKey = 3;
                    break;
                case RIGHT:
                    super.heldKey = 4;
                    break;
                case DOWN:
                    downKeyHeld = true;
                    super.heldKey = 2;
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        // Raw codes 20, 22 and 21 fold onto 5, 6 and 7, the internal action, right and back codes.
        // Example: the help screens leave on key 7.
        switch (super.heldKey) {
            case 5:
            case 20:
                super.heldKey = 5;
                break;
            case 6:
            case 22:
                super.heldKey = 6;
                break;
            case 7:
            case 21:
                super.heldKey = 7;
                break;
            default:
                break;
        }
        // While input is locked or a dialog is open, the key is dropped entirely and heldKey is
        // cleared to 0.
        if (!super.loading && !super.dialogOpen) {
            // The numeric keys 2, 4, 6 and 8 keep their own codes and replace the direction code
            // set above. Example: 2 may first give up (1) and set upKeyHeld, then ends as KEY_NUM2
            // with upKeyHeld still true.
            switch (originalKey) {
                case KEY_NUM2:
                    super.heldKey = KEY_NUM2;
                    break;
                case KEY_NUM4:
                    super.heldKey = KEY_NUM4;
                    break;
                case KEY_NUM6:
                    super.heldKey = KEY_NUM6;
                    break;
                case KEY_NUM8:
                    super.heldKey = KEY_NUM8;
                    break;
                default:
                    break;
            }
            // The option handler gets the key first, then lastKey stores it for the next
            // paintState.
            this.pressOption(super.heldKey);
            this.lastKey = super.heldKey;
            // World-screen routing has a fixed priority: the open talk first, then the choice menu,
            // then the hero. Only the first matching handler sees the key.
            if (canvasState == 3) {
                // The fire flag is set even when the dialog or choice handler takes the key.
                if (isFireKey(this.lastKey)) {
                    super.fireKeyHeld = true;
                }
                if (super.showTalk) {
                    this.handleDialogKey(this.lastKey);
                    return;
                }
                if (super.choiceEntries != null) {
                    this.handleMenuKey(this.lastKey);
                    return;
                }
                if (hero != null) {
                    // The OK key opens the in-game menu (state 10). handleWalkKey still receives
                    // the same key afterwards.
                    if (isSoftLeftKey(this.lastKey)) {
                        this.clearKeyState();
                        this.setScreen(10);
                    }
                    this.handleWalkKey(this.lastKey);
                }
            }
            return;
        }
        super.heldKey = 0;
    }

    /**
     * Any key release clears both held flags and heldKey, even when a different key is still down.
     * The player's walking actions (actionState 1 or 2) are reset to action 0.
     */
    public final void keyReleased(int key) {
        super.heldKey = 0;
        downKeyHeld = false;
        upKeyHeld = false;
        // A script waiting for a key release is resumed here.
        if (super.resumeOnKeyRelease != 0) {
            this.resumeScript();
        }
        switch (canvasState) {
            case 3:
                if (hero != null) {
                    // Only walking actions are reset, so other actions such as talking are left as
                    // they are.
                    if (hero.actionState == 1 || hero.actionState == 2) {
                        this.changeSpriteState(hero, (short) 0);
                    }
                    super.fireKeyHeld = false;
                }
                break;
            default:
                break;
        }
    }

    private void drawTitleMenu(Graphics graphics) {
        // Moves the arrows inward by 0 to 3 px in a repeating cycle.
        if (++menuAnim > 3) {
            menuAnim = 0;
        }
        graphics.drawImage(getImage(51), 0, 0, 0);
        // menuCursor selects one of the eight menu images, so it must stay between 0 and 7.
        graphics.drawImage(this.menuIcons[this.menuCursor], 120, 275, 17);
        graphics.drawImage(this.arrowImage, 40 - menuAnim, 275, 17);
        drawMirrored(graphics, this.arrowImage, 200 + menuAnim, 275, 17);
        // Left and right move through the eight entries and wrap at both ends.
        if (isLeftKey(this.lastKey)) {
            --this.menuCursor;
            if (this.menuCursor < 0) {
                this.menuCursor = 7;
                return;
            }
        } else if (isRightKey(this.lastKey)) {
            ++this.menuCursor;
            if (this.menuCursor > 7) {
                this.menuCursor = 0;
            }
        }
    }

    protected final void hideNotify() {
        // Already paused means nothing happens, so savedState is not overwritten with 9 when
        // hideNotify runs again.
        if (canvasState != 9) {
            savedState = canvasState;
            this.releaseImages();
            canvasState = 9;
        }
    }

    /**
     * This copies values returned from the mahjong screen back into the shared game state.
     * talismanCounts takes the caller's array itself, not a copy of its elements. hero must already
     * be set.
     */
    public static void restoreGameState(int money, int[] talismans, int flag0, int flag1, int flag2, int flag3, int extra0, int extra1, int extra2) {
        hero.cash = money;
        talismanCounts = talismans;
        // The four stat flags and three opponent money values are copied in order into the shared
        // arrays, which must already hold at least that many entries.
        playerStats[0] = flag0;
        playerStats[1] = flag1;
        playerStats[2] = flag2;
        playerStats[3] = flag3;
        opponentMoney[0] = extra0;
        opponentMoney[1] = extra1;
        opponentMoney[2] = extra2;
    }
}
