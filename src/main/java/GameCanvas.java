import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Main game screen. paintState both draws and handles input for the current state, so every
 * state's key handling runs once per painted frame. Many fields are static, so their values are
 * shared across instances and survive a new GameCanvas.
 */
public final class GameCanvas extends BaseCanvas {

    private Image[] menuIcons;
    private Image arrowImage;
    private static Image[] soundImages;
    private static Image netImage;
    private static Image spImage;
    private static Image cpImage;
    private static Image tishiImage;

    private String[] textLines;
    private static String[] helpTexts = new String[]{
            "游戏帮助\n左软键：系统菜单\n数字5键、中键：确定\n数字6键、右：向右移动\n数字4键、左：向左移动\n数字2键、上：向上移动\n系统界面\n左软键：确定\n右软键：返回\n",
            "代理发行商：\n示例发行\n开发商：\n示例工作室\n版本：V1.0.0\n客服电话：\n000-00000000\n客服邮箱：\nsupport@example.com\n"
    };

    private String[] storyLines;
    private static Image winImage;
    private static int storyScrollY;
    private static String storyText = "潘红雷终于战胜了雀圣，赢得了“雀圣”的称号！雀圣县的人都以他为荣，然而潘红雷却只想从雀圣口中知道如何才能回到现代。于是潘红雷问起雀圣关于未来人之事，雀圣回答，他所得知的未来人就是潘红雷自己。潘红雷一听，心知这些天的努力将付诸东流，大惊失色。谁知这一惊，居然醒了过来。原来一切都只是一场梦。潘红雷悠悠醒过来，望着眼前的麻将，怅然若失又若有所得……";

    private static Image[] rejianFrames;
    private static String[] wrappedLines;
    private static String[] tutorialTexts = new String[]{
            "左右选择需要修改的功能按键\n点击确定进入设置。",
            "请选择按键\n（1，3，7，9，*，#）可用。",
            "恭喜您已经设置完成了！\n请点击确定继续。"
    };
    private static int keySetupStep;
    private static int keySetupIndex;
    public static int[] keyMapping = new int[]{0, 1, 5, 2, 3, 4};
    private static int[] keyOrder = new int[]{0, 1, 2, 3, 4, 5};
    private static String[] keyLabels = new String[]{"1", "3", "7", "9", "*", "#"};
    private static int animFrame;
    private static boolean keyChosen;
    private static int selectedKey;
    private static boolean[] keyDuplicate = new boolean[3];
    private static boolean promptShown;
    private static int promptTimer;
    private static boolean warningShown;

    private int introTimer;
    private int scrollOffset;

    private Entity world;

    public boolean storyDone;

    private static int menuAnim;
    private static int savedState;

    public GameCanvas() {
        this.setFullScreenMode(true);
        this.setMode(0);
        this.setFlag(0);
        this.putSetting("自动触发", "0");
        this.putSetting("坐标触发", "1");
        this.putSetting("行列触发", "2");
        this.putSetting("时间触发", "3");
        this.putSetting("精灵触发", "4");
        this.putSetting("人数触发", "5");
        this.putSetting("物理图块触发", "7");
        this.putSetting("乞丐", "1");
        this.putSetting("掌柜的", "2");
        this.putSetting("假掌柜", "33");
        this.putSetting("假小姐", "34");
        this.putSetting("家丁", "19");
        this.putSetting("地图ID", new StringBuffer().append("").append(0).toString());
        this.putSetting("任务ID", new StringBuffer().append("").append(0).toString());
        this.putSetting("1号树", String.valueOf(3));
        this.putSetting("2号树", String.valueOf(4));
        this.putSetting("伙计", String.valueOf(5));
        this.putSetting("女路人2", String.valueOf(6));
        this.putSetting("男路人2", String.valueOf(12));
        this.putSetting("女路人", String.valueOf(31));
        this.putSetting("男路人", String.valueOf(32));
        this.putSetting("鞭炮", String.valueOf(7));
        this.putSetting("礼花", String.valueOf(8));
        this.putSetting("小女孩", String.valueOf(9));
        this.putSetting("小男孩", String.valueOf(10));
        this.putSetting("楚宝儿", String.valueOf(13));
        this.putSetting("黄杰伦", String.valueOf(14));
        this.putSetting("江学友", String.valueOf(15));
        this.putSetting("谭尊", String.valueOf(17));
        this.putSetting("邱亦可", String.valueOf(18));
        this.putSetting("陶静雯", String.valueOf(20));
        this.putSetting("曾志玲", String.valueOf(21));
        this.putSetting("菜农", String.valueOf(22));
        this.putSetting("公子", String.valueOf(23));
        this.putSetting("妇女", String.valueOf(24));
        this.putSetting("丫鬟", String.valueOf(25));
        this.putSetting("王欣如", String.valueOf(26));
        this.putSetting("张志颖", String.valueOf(27));
        this.putSetting("周建国", String.valueOf(28));
        this.putSetting("汪涵宇", String.valueOf(29));
        this.putSetting("薛维维", String.valueOf(30));
        this.putSetting("切换麻将", String.valueOf(29));
        this.putSetting("灯", String.valueOf(11));
        this.putSetting("导演", String.valueOf(16));
        this.putSetting("CG状态", String.valueOf(false));
        this.putSetting("高空坠物", String.valueOf(0));
        this.putSetting("牌局ID", String.valueOf(0));
        this.putSetting("麻将切出", String.valueOf(0));
        this.putSetting("小游戏任务", String.valueOf(0));
        this.putSetting("任务牌局", String.valueOf(0));
        this.putSetting("游戏通关", String.valueOf(41));

        this.setSettingFlag("CG状态", "0");
        this.setSettingFlag("高空坠物", "1");
        this.setSettingFlag("金钱之困", "0");

        // soundImages, rejianFrames and menuIcons are reloaded on every construction. The other
        // static images load only while still null and are then shared.
        soundImages = new Image[2];
        for (int i = 0; i < soundImages.length; ++i) {
            soundImages[i] = loadImage("/sound" + i + ".png");
        }
        if (netImage == null) {
            netImage = loadImage("/net.png");
        }
        if (spImage == null) {
            spImage = loadImage("/sp.png");
        }
        if (cpImage == null) {
            cpImage = loadImage("/cp.png");
        }
        if (tishiImage == null) {
            tishiImage = loadImage("/tishi.png");
        }

        // Frames 0 to 9 are used by the key-setup screen (state 49). 5 and 6 are the key frame and
        // digit strip, 7 is the arrow, and 8 and 9 are the soft-key labels.
        rejianFrames = new Image[10];
        for (int i = 0; i < rejianFrames.length; ++i) {
            rejianFrames[i] = loadImageResource("rejian/" + i + ".png");
        }
        if (townImages == null) {
            townImages = new Image[3];
            for (int i = 0; i < townImages.length; ++i) {
                townImages[i] = loadImageResource("sgame/ts" + i + ".png");
            }
        }

        menuIcons = new Image[8];
        for (int i = 0; i < menuIcons.length; ++i) {
            menuIcons[i] = loadImage("/menu" + i + ".png");
        }
        arrowImage = loadImage("/jiantou.png");
    }

    private void resetScroll() {
        this.scrollOffset = 0;
    }

    // Draws the key frame with the digit strip clipped to the given key slot.
    private static void drawKeyIcon(Graphics graphics, int x, int y, int keySlot) {
        // The key frame is always drawn at y 100, whatever the y argument.
        graphics.drawImage(rejianFrames[5], x, 100, 0);
        // The clip is a 14 by 20 cell at x + 12. Shifting the digit strip left by keySlot * 14
        // puts digit keySlot inside the cell. Example: slot 2 draws the strip at x - 16, which
        // shows its third 14-pixel cell.
        graphics.setClip(x + 12, 100, 14, 20);
        graphics.drawImage(rejianFrames[6], 12 - keySlot * 14 + x, 100, 0);
        // The clip is reset to the full 240 by 320 screen so later drawing is not cut off.
        graphics.setClip(0, 0, 240, 320);
    }

    public final void paintState(Graphics graphics) {
        graphics.setFont(font);
        stateSwitch:
        switch (state) {
            case 0:
                // Three splash images are shown for 25 frames each. Once the counter passes 75, it
                // resets and the sound setup screen (state 1) opens.
                if (this.introTimer < 25) {
                    drawBackdrop(graphics, -1);
                    graphics.drawImage(netImage, 120, 160 - netImage.getHeight() / 2, 17);
                } else if (this.introTimer < 50) {
                    drawBackdrop(graphics, -1);
                    graphics.drawImage(spImage, 120, 160 - spImage.getHeight() / 2, 17);
                } else {
                    drawBackdrop(graphics, 0);
                    graphics.drawImage(cpImage, 120, 160 - cpImage.getHeight() / 2, 17);
                }
                ++this.introTimer;
                if (this.introTimer > 75) {
                    this.introTimer = 0;
                    this.enterState(1, true);
                }
                break;
            case 1:
                drawBackdrop(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.drawImage(soundImages[0], 48, 121, 0);
                // The clip width grows 9 pixels per volume level, so levels 0 to 10 reveal 0 to 90
                // pixels of the bar image.
                graphics.setClip(77, 121, 0 + volumeLevel * 9, 42);
                graphics.drawImage(soundImages[1], 77, 121, 0);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(15249718);
                graphics.drawString("确定", 5, 317, 36);
                if (volume == 0) {
                    soundOn = 0;
                } else {
                    soundOn = 1;
                }
                if (isFire(this.keyCode)) {
                    this.enterState(50);
                } else if (isLeft(this.keyCode)) {
                    // Here volume moves in steps of 20 within 0 to 200, alongside the 0 to 10
                    // level. Example: level 4 matches volume 80.
                    if (--volumeLevel < 0) {
                        volumeLevel = 0;
                    }
                    if ((volume -= 20) < 0) {
                        volume = 0;
                    }
                    this.setFlag(0);
                    this.soundPlayer.setLevel(volume);
                }
                // This is an if, not an else-if, so one key can lower and then raise the volume in
                // the same frame if both checks accept it.
                if (volumeLevel < 10 && isRight(this.keyCode)) {
                    if ((volume += 20) > 200) {
                        volume = 200;
                    }
                    if (++volumeLevel > 10) {
                        volumeLevel = 10;
                    }
                    soundOn = 1;
                    this.setFlag(0);
                    this.soundPlayer.setLevel(volume);
                }
                break;
            case 2:
            case 11:
                drawBackdrop(graphics, 0);
                drawCharacterSelect(graphics);
                if (isFire(this.keyCode)) {
                    switch (this.menuIndex) {
                        case 0:
                            this.enterState(3, false);
                            break;
                        case 1:
                            this.enterState(55);
                            break;
                        case 2:
                            if (hasItem(1)) {
                                this.enterState(4, 3, false);
                            }
                            break;
                        case 3:
                            this.enterState(5);
                            break;
                        case 4:
                            this.enterState(7);
                            break;
                        case 5:
                            this.enterState(8);
                            break;
                        case 6:
                            keySetupStep = 0;
                            this.enterState(49);
                            break;
                        case 7:
                            this.enterState(56);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                this.updateMap();
                this.updateEntities();
                this.updateCamera();
                this.updateObjects();
                this.focusOn(player);
                int hiddenCount = 0;
                ItemList drawList;
                (drawList = new ItemList()).add(player);
                for (int i = 1; i < this.entityCount(); ++i) {
                    Entity entity;
                    if (isHidden((entity = this.getEntity(i)).kind)) {
                        // Hidden-kind entities are capped at super.limit per frame. Ones past the
                        // cap are neither focused nor drawn, but visible kinds are always added.
                        if (hiddenCount < super.limit) {
                            this.focusOn(entity);
                            drawList.add(entity);
                            ++hiddenCount;
                        }
                    } else {
                        this.focusOn(entity);
                        drawList.add(entity);
                    }
                }
                this.sortEntities();
                if (showMap) {
                    this.drawMap(graphics, mapData, mapLayer, 0, 0, mapTiles);
                } else if (mapFlag || this.getSetting("地图ID") != 0) {
                    this.drawOverlay(graphics);
                }
                this.applyFocus();
                for (int i = 0; i < super.effectCount; ++i) {
                    this.drawEffect(graphics, ((int[]) super.effects.get(i))[0], ((int[]) super.effects.get(i))[1], ((int[]) super.effects.get(i))[2]);
                }
                int count;
                int[] sortKeys = new int[count = drawList.size()];
                int[] order = new int[count];
                for (int i = 0; i < count; ++i) {
                    Entity entity = (Entity) drawList.get(i);
                    // The depth key is sortBase shifted by sortShift. The arrays are reordered
                    // together, so order[i] still points back into drawList after sortByOrder
                    // runs.
                    sortKeys[i] = entity.sortBase << entity.sortShift;
                    order[i] = i;
                }
                // Index 0 is always the player, because the player is added to drawList first.
                // Adding one to its key separates the player from any entity with the same key,
                // giving it a fixed place in the draw order.
                ++sortKeys[0];
                this.sortByOrder(sortKeys, order);
                for (int i = 0; i < count; ++i) {
                    Entity entity;
                    switch ((entity = (Entity) drawList.get(order[i])).kind) {
                        case 0:
                            graphics.setColor(3026478);
                            // the player blinks: every third frame is skipped while blinking
                            if (super.blink && super.blinkTimer-- % 3 == 0) {
                                if (!isBlinkOn() && super.blinkTimer <= 0) {
                                    super.blink = !super.blink;
                                    super.blinkTimer = 0;
                                }
                                break;
                            }
                            this.drawEntity(graphics, entity, entity.posX - cameraX, entity.posY + (entity.depth >> 1) - cameraY, false, (entity.getFlags() & 1) != 0, false);
                            break;
                        default:
                            if (entity != null) {
                                graphics.setColor(3026478);
                                this.drawEntity(graphics, entity, entity.posX - cameraX, entity.posY + (entity.depth >> 1) - cameraY, false, (entity.getFlags() & 1) != 0, false);
                                if (entity.iconId < 5) {
                                    this.drawBadge(graphics, entity.iconId, entity.posX - cameraX - 8, entity.posY - cameraY - entity.spriteHeight - 15);
                                }
                            }
                            break;
                    }
                }
                if (mapFlag || this.getSetting("地图ID") != 0) {
                    for (int i = 0; i < super.lineCount; ++i) {
                        this.drawLine(graphics, ((int[]) super.lines.get(i))[0], ((int[]) super.lines.get(i))[1], ((int[]) super.lines.get(i))[2]);
                    }
                }
                this.drawHud(graphics);
                this.drawStatus(graphics);
                this.drawMessage(graphics, super.messageId);
                this.drawMenu(graphics);
                this.drawBottom(graphics, 0, 320 - 2 * lineHeight);
                this.drawTail(graphics);
                break;
            }
            case 5:
                drawBackdrop(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.drawImage(soundImages[0], 48, 121, 0);
                graphics.setClip(77, 121, 0 + volumeLevel * 9, 42);
                graphics.drawImage(soundImages[1], 77, 121, 0);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(15249718);
                graphics.drawString("确定", 5, 317, 36);
                if (volume == 0) {
                    soundOn = 0;
                } else {
                    soundOn = 1;
                }
                if (isFire(this.keyCode)) {
                    // Confirm returns to the in-game menu (47) when that is where this screen was
                    // opened from; otherwise it returns to the title menu.
                    if (lastState == 47) {
                        this.enterState(47);
                    } else {
                        this.enterState(2);
                    }
                } else if (isLeft(this.keyCode)) {
                    // The pause-menu volume screen uses steps of 15 capped at 150, unlike the
                    // opening screen's steps of 20 capped at 200. Level 10 matches volume 150
                    // here.
                    if ((volume -= 15) <= 0) {
                        volume = 0;
                    }
                    if (--volumeLevel <= 0) {
                        volumeLevel = 0;
                    }
                    this.setFlag(0);
                    this.soundPlayer.setLevel(volume);
                }
                if (volumeLevel < 10 && isRight(this.keyCode)) {
                    if ((volume += 15) > 150) {
                        volume = 150;
                    }
                    if (++volumeLevel >= 10) {
                        volumeLevel = 10;
                    }
                    this.setFlag(0);
                    this.soundPlayer.setLevel(volume);
                }
                break;
            case 6:
                drawBackdrop(graphics, 1464650);
                this.drawText(this.keyCode);
                break;
            case 7:
            case 8:
                // Both texts are wrapped again on every frame. For state 8 the help text is
                // wrapped first and then replaced by the about text.
                this.textLines = wrapText(helpTexts[0], 210, font, '\n');
                if (state == 8) {
                    this.textLines = wrapText(helpTexts[1], 210, font, '\n');
                }
                graphics.setClip(0, 0, 240, 320);
                drawBackdrop(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setClip(0, 3, 240, 314);
                graphics.setColor(15249718);
                graphics.setClip(0, 0, 240, 290);
                for (int i = 0; i < this.textLines.length; ++i) {
                    graphics.drawString(this.textLines[i], 120, this.scrollOffset + i * lineHeight + 3, 17);
                }
                graphics.setClip(0, 290, 240, 30);
                graphics.drawString("返回", 233, 317, 40);
                graphics.setClip(0, 0, 240, 340);
                // Scrolling wraps around: moving past the bottom (317) puts the text just above
                // the top edge, and moving the whole block above the top puts it back at 320.
                if (upHeld) {
                    this.scrollOffset += 3;
                    if (this.scrollOffset > 317) {
                        this.scrollOffset = -lineHeight * this.textLines.length;
                    }
                }
                if (downHeld) {
                    this.scrollOffset -= 3;
                    if (this.scrollOffset + lineHeight * this.textLines.length < 0) {
                        this.scrollOffset = 320;
                    }
                }
                // Key 7 is the folded right-soft-key code (see keyPressed). It resets the scroll,
                // then returns to wherever the screen was opened from.
                switch (this.keyCode) {
                    case 7:
                        this.resetScroll();
                        if (lastState == 47) {
                            this.enterState(47);
                            break stateSwitch;
                        }
                        this.enterState(2);
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            case 9:
                drawBackdrop(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setColor(15249718);
                graphics.drawString("游戏暂停", 120, 160, 17);
                graphics.drawString("返回", 240, 320, 40);
                if (isBack(this.keyCode)) {
                    // State is assigned directly, not through enterState, so returning from pause
                    // does not rerun the saved state's setup.
                    state = savedState;
                    soundOn = 1;
                    this.setFlag(0);
                    this.soundPlayer.setLevel(volume);
                }
                break;
            case 10: {
                this.drawPanel(graphics);
                updatePanel(true);
                if (isFire(this.keyCode)) {
                    switch (this.menuIndex) {
                        case 0:
                            // "Restart" clears the selection, resets the player, reloads the world
                            // and opens the mini-game chooser (state 42).
                            clearSelection();
                            this.resetPlayer();
                            this.reloadWorld();
                            this.enterState(42);
                            break;
                        case 1:
                            state = 23;
                            break;
                        case 2:
                            state = 27;
                            break;
                        case 3:
                            state = 46;
                            break;
                        case 4:
                            this.enterState(47);
                            super.subMenuIndex = 0;
                            this.menuIndex = 0;
                            break;
                        default:
                            break;
                    }
                    this.keyCode = 0;
                    break;
                }
                // The five menu entries (0 to 4) wrap around both ways.
                if (isUp(this.keyCode)) {
                    if (this.menuIndex <= 0) {
                        this.menuIndex = 4;
                        break;
                    }
                    --this.menuIndex;
                    break;
                }
                if (isDown(this.keyCode)) {
                    if (this.menuIndex >= 4) {
                        this.menuIndex = 0;
                        break;
                    }
                    ++this.menuIndex;
                    break;
                }
                if (isBack(this.keyCode)) {
                    this.enterState(3);
                    clearSelection();
                }
                break;
            }
            case 18:
                drawBackdrop(graphics, 0);
                if (this.keyCode != 0) {
                    this.enterState(2, false);
                }
                break;
            case 20:
                if (this.getSetting("任务ID") != 0) {
                    this.saveGame();
                }
                drawPanelBox(graphics, 0, 140, 240, 40);
                graphics.setColor(16777215);
                graphics.drawString("保存中...", 120, 150, 17);
                this.enterState(48);
                // falls through to show the save result
            case 48:
                drawPanelBox(graphics, 0, 140, 240, 40);
                graphics.setColor(16777215);
                // Task ID 0 is treated as being inside a cutscene, so no save is made and the
                // cutscene message is shown.
                if (this.getSetting("任务ID") != 0) {
                    graphics.drawString("保存成功", 120, 150, 17);
                } else {
                    graphics.drawString("CG剧情中不能保存", 120, 150, 17);
                }
                if (isFire(this.keyCode) || isBack(this.keyCode)) {
                    this.enterState(47);
                }
                break;
            case 21:
                // The dialog is set up on its first frame. Once it closes, the previous state
                // returns and the dialog is discarded.
                if (super.dialog.text == null) {
                    super.dialog.init();
                }
                this.drawDialog(graphics);
                if (!super.dialogOpen) {
                    this.enterState(super.returnState);
                    super.dialog = null;
                }
                break;
            case 22:
                this.drawScrollPanel(graphics);
                if (isUp(this.keyCode)) {
                    super.scrollY += lineHeight;
                }
                if (isDown(this.keyCode)) {
                    super.scrollY -= lineHeight;
                }
                if (isLeft2(this.keyCode)) {
                    scrollReset = 0;
                    this.enterState(3);
                }
                break;
            case 23:
                this.drawPanel(graphics);
                if (updatePanel(false)) {
                    // Inventory grid cells are 30 px apart with 24 px boxes, starting at (100,
                    // 100). The clip is 1 px larger than the grid on the top-left side so the box
                    // borders stay visible.
                    graphics.setClip(99, 99, gridW * 30, gridH * 30);
                    for (int col = 0; col < gridW; ++col) {
                        for (int row = 0; row < gridH; ++row) {
                            graphics.setColor(1641218);
                            graphics.fillRect(100 + col * 30, 100 + row * 30, 24, 24);
                            graphics.setColor(10437900);
                            graphics.drawRect(100 + col * 30 - 1, 100 + row * 30 - 1, 25, 25);
                        }
                    }
                    for (int index = 0; index < super.itemCount; ++index) {
                        graphics.setClip(99, 99, gridW * 30, gridH * 30);
                        // Slot value 999 means empty, so nothing is drawn there.
                        if (itemIds[index] != 999) {
                            // Slots are laid out four per row: x = index % 4 * 30 and y = index /
                            // 4 * 30. itemY scrolls the rows. Example: index 6 goes to column 2,
                            // row 1, so (160, 130 + itemY).
                            this.drawItem(itemIds[index], graphics, 100 + index * 30 - (index / 4 * 30 << 2), 100 + super.itemY + index / 4 * 30);
                            // Counts are drawn only for the 12 slots (3 rows) in view, starting at
                            // row gridScroll.
                            if (index >= 0 + (gridScroll << 2) && index < 12 + (gridScroll << 2)) {
                                drawNumber(loadIcon(32), Integer.toString(itemCounts[index]), 100 + index * 30 - (index / 4 * 30 << 2) + 24, 100 + super.itemY + index / 4 * 30 + 23, 40, graphics, 7, 7, 2, 1);
                            }
                        }
                    }
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(16762624);
                    // cursorIndex is the slot index across the whole list. cursorCol is the
                    // cursor's place within the visible grid, using the same four-per-row layout.
                    if (itemIds[cursorIndex] != 999) {
                        graphics.drawString("" + super.itemNames[itemIds[cursorIndex]], 160, 100 - lineHeight - 10, 17);
                    }
                    drawMoney(graphics, player.money, 100, 100 + gridH * 30);
                    this.drawCursor(graphics, 96 + cursorCol * 30 - (cursorCol / 4 * 30 << 2), 96 + cursorCol / 4 * 30, 30, 30);
                    if (isBack(this.keyCode)) {
                        state = 10;
                        break;
                    }
                    if (isUp(this.keyCode)) {
                        // Moving up stays inside the visible rows when it can. Otherwise the grid
                        // scrolls up one row.
                        if (cursorCol - 4 >= 0 && cursorIndex - 4 >= 0) {
                            cursorCol -= 4;
                            cursorIndex -= 4;
                            break;
                        }
                        if (cursorIndex - 4 > 0) {
                            cursorIndex -= 4;
                            super.itemY += 30;
                            --gridScroll;
                            break;
                        }
                        if (cursorIndex - 4 == 0) {
                            cursorIndex -= 4;
                            super.itemY = 0;
                            gridScroll = 0;
                        }
                        break;
                    }
                    if (isDown(this.keyCode)) {
                        // Moving down also checks that the target slot exists. When it reaches the
                        // last slot exactly, the scroll is set so that slot's row is the third
                        // visible row.
                        if (cursorCol + 4 < maxCol && cursorIndex + 4 <= super.itemCount - 1) {
                            cursorCol += 4;
                            cursorIndex += 4;
                            break;
                        }
                        if (cursorIndex + 4 < super.itemCount - 1) {
                            cursorIndex += 4;
                            super.itemY -= 30;
                            ++gridScroll;
                            break;
                        }
                        if (cursorIndex + 4 == super.itemCount - 1) {
                            cursorIndex += 4;
                            super.itemY = -((super.itemCount - 1) / 4 - 2) * 30;
                            gridScroll = (super.itemCount - 1) / 4 - 2;
                        }
                        break;
                    }
                    if (isLeft(this.keyCode)) {
                        if (cursorIndex > 0 && cursorCol > 0) {
                            --cursorIndex;
                            --cursorCol;
                            break;
                        }
                        // Moving left from column 0 wraps to column 3 of the row above and scrolls
                        // up one row.
                        if (cursorCol == 0 && cursorIndex > 0) {
                            --cursorIndex;
                            cursorCol = 3;
                            super.itemY += 30;
                            --gridScroll;
                        }
                        break;
                    }
                    if (isRight(this.keyCode)) {
                        if (cursorCol < maxCol && cursorIndex < super.itemCount - 1) {
                            ++cursorCol;
                            ++cursorIndex;
                            break;
                        }
                        if (cursorIndex < super.itemCount - 1) {
                            ++cursorIndex;
                            cursorCol = 8;
                            super.itemY -= 30;
                            ++gridScroll;
                        }
                        break;
                    }
                    // Only slots with a nonzero count open the use/view/cancel popup.
                    if (isFire(this.keyCode) && itemCounts[cursorIndex] != 0) {
                        state = 26;
                    }
                }
                break;
            case 24:
                // The item ID decides the outcome: IDs 0 to 7 cannot be used, and IDs 8 to 15
                // teach skill ID - 8. The message stays for 10 frames before anything changes.
                switch (itemIds[cursorIndex]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        messageTimer++;
                        drawPanelBox(graphics, 0, 140, 240, 40);
                        graphics.setColor(16777215);
                        graphics.drawString("无法使用", 120, 150, 17);
                        if (messageTimer > 10) {
                            state = 23;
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
                        drawPanelBox(graphics, 0, 140, 240, 40);
                        graphics.setColor(16777215);
                        graphics.drawString("学会技能《" + super.skillNames[itemIds[cursorIndex] - 8] + "》", 120, 150, 17);
                        if (messageTimer > 10) {
                            // The skill is recorded and one item is used up only after the message
                            // has been shown, then the inventory returns.
                            learned[itemIds[cursorIndex] - 8] = itemIds[cursorIndex];
                            this.useItem((byte) itemIds[cursorIndex], 1);
                            state = 23;
                            messageTimer = 0;
                        }
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            case 25: {
                drawPanelBox(graphics, 100, 100, 120, 150);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16777215);
                drawDetail(detailTexts[itemIds[cursorIndex]], 110, 105, 0, graphics, 16777215, 110, '^');
                if (isBack(this.keyCode)) {
                    state = 23;
                }
                break;
            }
            case 26:
                drawPanelBox(graphics, 130, 130, 50, 70);
                drawLabel(graphics, "使用", 142, 135, 0, 0, 16777215);
                drawLabel(graphics, "查看", 142, 135 + lineHeight + 2, 0, 0, 16777215);
                drawLabel(graphics, "取消", 142, 135 + (lineHeight << 1) + 2, 0, 0, 16777215);
                // All three options are drawn in white first, and then the selected one is drawn
                // again in the highlight colour.
                switch (optionIndex) {
                    case 0:
                        drawLabel(graphics, "使用", 142, 135, 0, 0, 16619776);
                        break;
                    case 1:
                        drawLabel(graphics, "查看", 142, 135 + lineHeight + 2, 0, 0, 16619776);
                        break;
                    case 2:
                        drawLabel(graphics, "取消", 142, 135 + (lineHeight << 1) + 2, 0, 0, 16619776);
                        break;
                    default:
                        break;
                }
                if (isBack(this.keyCode)) {
                    state = 23;
                    break;
                }
                if (isUp(this.keyCode)) {
                    if (optionIndex > 0) {
                        --optionIndex;
                        break;
                    }
                    optionIndex = 2;
                    break;
                }
                if (isDown(this.keyCode)) {
                    if (optionIndex < 2) {
                        ++optionIndex;
                        break;
                    }
                    optionIndex = 0;
                    break;
                }
                // Each choice resets optionIndex, so the popup always opens on "use".
                if (isFire(this.keyCode)) {
                    switch (optionIndex) {
                        case 0:
                            state = 24;
                            optionIndex = 0;
                            break;
                        case 1:
                            state = 25;
                            optionIndex = 0;
                            break;
                        case 2:
                            state = 23;
                            optionIndex = 0;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 27: {
                int col = 0;
                int row = 0;
                graphics.setClip(0, 0, 240, 320);
                this.drawPanel(graphics);
                if (updatePanel(false)) {
                    for (int i = 0; i < 8; ++i) {
                        // The clip width grows with panelOffset, so the skill list is revealed as
                        // the panel opens.
                        graphics.setClip(99, 99, 30 + 6 * panelOffset, 120);
                        graphics.setColor(1641218);
                        graphics.fillRect(100, 100 + i * 30, 24, 24);
                        graphics.setColor(10437900);
                        graphics.drawRect(99, 99 + i * 30, 25, 25);
                        graphics.setColor(6908265);
                        graphics.drawString(super.skillNames[i], 140, 102 + i * 30 + super.skillScroll, 0);
                        // Names are drawn in grey first, then drawn again in gold for learned
                        // skills (value other than 999).
                        if (learned[i] != 999) {
                            graphics.setColor(16762624);
                            graphics.drawString(super.skillNames[i], 140, 102 + i * 30 + super.skillScroll, 0);
                        }
                        if (skillLevels[i] != 0) {
                            graphics.drawImage(loadIcon(44), 100, 100 + i * 30 + super.skillScroll, 0);
                        }
                    }
                    graphics.setClip(0, 0, 240, 320);
                    for (int i = 0; i < 8; ++i) {
                        // Levels are drawn only for the four rows visible from skillTop.
                        if (skillLevels[i] != 0 && i >= 0 + skillTop && i < 4 + skillTop) {
                            drawNumber(loadIcon(32), Integer.toString(skillLevels[i]), 124, 100 + i * 30 + 23 + super.skillScroll, 40, graphics, 7, 7, 2, 1);
                        }
                    }
                    this.drawCursor(graphics, 96, 96 + skillRow * 30, 30 + 6 * panelOffset, 30);
                }
                if (isBack(this.keyCode)) {
                    state = 10;
                    break;
                }
                // The cursor moves within 4 visible rows. At the edges the list scrolls 30 px,
                // limited to 0 to -120, which covers 8 rows with 4 shown.
                if (isUp(this.keyCode)) {
                    if (skillRow > 0) {
                        --skillRow;
                    } else if (super.skillScroll < 0) {
                        --skillTop;
                        super.skillScroll += 30;
                    }
                    if (skillSel > 0) {
                        --skillSel;
                    }
                    break;
                }
                if (isDown(this.keyCode)) {
                    if (skillRow < 3) {
                        ++skillRow;
                    } else if (super.skillScroll > -120) {
                        super.skillScroll -= 30;
                        ++skillTop;
                    }
                    if (skillSel < 7) {
                        ++skillSel;
                    }
                }
                break;
            }
            case 28:
                this.drawSystem(graphics);
                break;
            case 30:
                this.drawMapSelect(graphics);
                // On every map except 25, fire simply returns to the world screen. Map 25 uses the
                // stage flag instead.
                if (this.getSetting("地图ID") != 25) {
                    if (isFire(this.keyCode)) {
                        state = 3;
                    }
                    break;
                }
                switch (super.stage) {
                    case 0:
                        if (isOk(this.keyCode)) {
                            this.enterState(10);
                            super.stage = 1;
                        }
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            case 41:
                if (winImage == null) {
                    winImage = loadImageResource("win.png");
                }
                // The ending text scrolls up one pixel per frame from the bottom of the screen.
                this.storyLines = wrapText(storyText, 220, font, '\n');
                storyScrollY--;
                this.drawBox(graphics, 0, 0, 240, 320);
                graphics.drawImage(winImage, 0, 0, 0);
                graphics.setColor(16444556);
                graphics.setClip(0, 160, 240, 160);
                for (int i = 0; i < this.storyLines.length; ++i) {
                    graphics.drawString(this.storyLines[i], 120, 320 + storyScrollY + i * lineHeight, 17);
                    // Once a line, measured together with the win image's height, has scrolled
                    // fully above the top, flags[3] is set to 2 and the title menu (state 2)
                    // opens. This check can fire for several lines in the same frame.
                    if (320 + winImage.getHeight() + storyScrollY + i * lineHeight < 0) {
                        this.storyDone = false;
                        flags[3] = 2;
                        this.enterState(2, false);
                    }
                }
                break;
            case 42:
                // On task 5 the mini-game result flag depends on money: 100 or more sets it to 2,
                // less sets it to 1.
                if (this.getSetting("任务ID") == 5 && player.money >= 100) {
                    this.setSettingFlag("小游戏任务", "2");
                } else if (this.getSetting("任务ID") == 5 && player.money < 100) {
                    this.setSettingFlag("小游戏任务", "1");
                }
                graphics.setColor(4007191);
                graphics.fillRect(0, 0, 240, 320);
                this.drawPanel2(graphics, 50, 5, 10);
                graphics.setColor(16444556);
                graphics.drawString("选择游戏", 120, 18, 17);
                graphics.drawString("确定", 0, 320, 36);
                graphics.drawString("返回", 240, 320, 40);
                // There are three mini-games. betRow selects one and wraps 0 to 2. Row 0 is the
                // pick-a-side game, row 1 is the duel against the computer (tableOpen), and row 2
                // is the snail race (state 44).
                for (int i = 0; i < 3; ++i) {
                    this.drawPanel2(graphics, 60, 100 + i * 50, 8);
                    graphics.setColor(16444556);
                    graphics.drawString(menuNames[i], 120, 100 + i * 50 + 8, 17);
                }
                drawRotated(graphics, arrowSprite, 200, 100 + 50 * betRow + 10, 17);

                if (isUp(this.keyCode)) {
                    if (betRow > 0) {
                        betRow--;
                    } else {
                        betRow = 2;
                    }
                } else if (isDown(this.keyCode)) {
                    if (betRow < 2) {
                        betRow++;
                    } else {
                        betRow = 0;
                    }
                } else if (isFire(this.keyCode)) {
                    if (betRow == 0) {
                        this.enterState(43);
                        betMode = 0;
                        betRow = 0;
                        betSel = 0;
                        tableOpen = false;
                    } else if (betRow == 1) {
                        this.enterState(43);
                        tableOpen = true;
                        betRow = 0;
                        betMode = 1;
                    } else {
                        this.enterState(44);
                        super.raceStep = 0;
                        super.raceOpen = true;
                    }
                } else if (isBack(this.keyCode)) {
                    this.enterState(3);
                }
                break;
            case 43:
                graphics.drawImage(boxImage, 0, 0, 0);
                graphics.drawImage(bottomImage, 1, 320, 36);
                drawMirrored(graphics, bottomImage, 239, 320, 40);
                graphics.setColor(16444556);
                graphics.drawString("确定", 0, 320, 36);
                graphics.drawString("返回", 240, 320, 40);
                if (betMode == 0) {
                    this.drawPanel2(graphics, 60, 5, 8);
                    graphics.setColor(16444556);
                    if (!tableOpen) {
                        graphics.drawString("选择大小", 120, 18, 17);
                    }
                    // Money is stored in silver, and 1000 silver make one gold. Example: 12345 is
                    // shown as 12 gold and 345 silver.
                    graphics.drawString("剩余金钱：" + player.money / 1000 + "金" + "" + (player.money - player.money / 1000 * 1000) + "银", 120, 50, 17);
                    graphics.drawImage(chipImage, bottomImage.getWidth() - 1, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - chipImage.getHeight() / 2 - 10, 24);
                    drawMirrored(graphics, chipImage, 121, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - chipImage.getHeight() / 2 - 10, 0);
                    graphics.drawImage(chipLeft, 104, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - chipImage.getHeight() / 2 - 10 + 8, 24);
                    graphics.drawImage(chipRight, 136, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - chipImage.getHeight() / 2 - 10 + 8, 0);
                    // betSel is 0 or 1, the left or right side. The arrow sits at x 80 or 160.
                    graphics.drawImage(arrowSprite, 80 + betSel * 240 / 3, 320 - arrowSprite.getHeight() - 20, 17);
                    if (isFire(this.keyCode)) {
                        betMode = 1;
                    } else if (isBack(this.keyCode)) {
                        betSel = 0;
                        this.enterState(42);
                    } else if (isLeft(this.keyCode)) {
                        if (betSel > 0) {
                            betSel--;
                        }
                    } else if (isRight(this.keyCode) && betSel < 1) {
                        betSel++;
                    }
                } else if (betMode == 1) {
                    this.drawPanel2(graphics, 70, 5, 6);
                    graphics.setColor(16444556);
                    graphics.drawString("请下注", 120, 18, 17);
                    graphics.drawString("剩余金钱：" + player.money / 1000 + "金" + "" + (player.money - player.money / 1000 * 1000) + "银", 120, 50, 17);
                    graphics.drawImage(plusImage, 80, 320 - bottomImage.getHeight() + 40, 17);
                    graphics.drawImage(minusImage, 80, 320 - bottomImage.getHeight() + 40 + plusImage.getHeight() + 10, 17);
                    graphics.drawImage(chipSmall, 160, 320 - bottomImage.getHeight() + 40, 17);
                    graphics.drawImage(chipSmall, 160, 320 - bottomImage.getHeight() + 40 + plusImage.getHeight() + 10, 17);
                    graphics.drawImage(leftArrow, 160 - chipSmall.getWidth() / 2 - 15, 320 - bottomImage.getHeight() + 40 + betRow * (plusImage.getHeight() + 10), 17);
                    graphics.drawImage(rightArrow, 160 + chipSmall.getWidth() / 2 + 15, 320 - bottomImage.getHeight() + 40 + betRow * (plusImage.getHeight() + 10), 17);
                    graphics.drawString("" + betGold, 160, 320 - bottomImage.getHeight() + 40 + 3, 17);
                    graphics.drawString("" + betSilver, 160, 320 - bottomImage.getHeight() + 40 + plusImage.getHeight() + 10 + 3, 17);
                    if (betWarn) {
                        betWarnTimer++;
                        this.drawPanel2(graphics, 50, 160, 10);
                        graphics.setColor(16444556);
                        graphics.drawString("下注不能为零", 120, 168, 17);
                        if (betWarnTimer > 10) {
                            betWarnTimer = 0;
                            betWarn = false;
                        }
                    }
                    if (isFire(this.keyCode)) {
                        if (betGold == 0 && betSilver == 0) {
                            betWarn = true;
                        } else {
                            betWarn = false;
                            betMode = 2;
                        }
                        // In the duel game, confirming the bet also sets betDone. betDone decides
                        // which of the two hands is dealt first.
                        if (tableOpen) {
                            betDone = true;
                        }
                    } else if (isBack(this.keyCode)) {
                        betRow = 0;
                        betGold = 0;
                        betSilver = 0;
                        this.enterState(42);
                    } else if (isUp(this.keyCode)) {
                        if (betRow > 0) {
                            betRow--;
                        } else {
                            betRow = 1;
                        }
                    } else if (isDown(this.keyCode)) {
                        if (betRow < 1) {
                            betRow++;
                        } else {
                            betRow = 0;
                        }
                    } else if (isLeft(this.keyCode)) {
                        if (betRow == 0) {
                            if (betGold > 0) {
                                betGold--;
                            }
                        } else if (betRow == 1 && betSilver > 0) {
                            betSilver -= betStep;
                        }
                    } else if (isRight(this.keyCode)) {
                        if (betRow == 0) {
                            // The gold stake goes up to 10, and only while the total stake in
                            // silver stays within player.money. Example: with 3500 money, gold can
                            // rise to 3 only while silver is 500 or less.
                            if (betGold < 10 && player.money >= (betGold + 1) * 1000 + betSilver) {
                                betGold++;
                            }
                            // At 10 gold the silver stake is cleared, so a stake never goes above
                            // 10 gold.
                            if (betGold == 10) {
                                betSilver = 0;
                            }
                        } else if (betRow == 1) {
                            // Silver moves in steps of betStep and stays under 950 before each
                            // step.
                            if (betSilver < 950 && player.money >= betGold * 1000 + betSilver + betStep) {
                                betSilver += betStep;
                            }
                            // Adding silver at 10 gold lowers gold to 9, so the total stays below
                            // 10 gold.
                            if (betGold == 10) {
                                betGold = 9;
                                betSilver += betStep;
                            }
                        }
                    }
                } else if (betMode == 2) {
                    this.drawPanel2(graphics, 60, 5, 8);
                    graphics.setColor(16444556);
                    if (betWarn) {
                        graphics.drawString("牌局结果", 120, 18, 17);
                    } else {
                        graphics.drawString("牌局开始", 120, 18, 17);
                    }
                    graphics.drawImage(chipImage, bottomImage.getWidth() - 1, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - chipImage.getHeight() / 2 - 10, 24);
                    drawMirrored(graphics, chipImage, 121, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - chipImage.getHeight() / 2 - 10, 0);
                    if (!tableOpen) {
                        graphics.drawImage(chipLeft, 104, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - chipImage.getHeight() / 2 - 10 + 8, 24);
                        graphics.drawImage(chipRight, 136, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - chipImage.getHeight() / 2 - 10 + 8, 0);
                        graphics.drawImage(cardImage, 80 + betSel * 80, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - 20, 17);
                        graphics.drawImage(markImage, 80 + betRow + betSel * 80, 320 - bottomImage.getHeight() + 20 + markY, 17);
                    } else {
                        graphics.drawImage(cardImage, 80, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - 20, 17);
                        graphics.drawImage(markImage, 80 + betRow, 320 - bottomImage.getHeight() + 20 + markY, 17);
                        graphics.drawImage(cardImage, 160, 320 - bottomImage.getHeight() + bottomImage.getHeight() / 2 - 20, 17);
                        graphics.drawImage(markImage, 80 + markX + 80, 320 - bottomImage.getHeight() + 20 + markY2, 17);
                        graphics.drawImage(dealerImage, 160, 320 - bottomImage.getHeight() - markImage.getHeight() + 10 + markY2, 17);
                        if (markY == -20) {
                            this.drawCard(graphics, 80 - pcImage.getWidth() / 2, 320 - bottomImage.getHeight() - 40, 0);
                        }
                    }
                    // markTick drives the round. Frames 0 to 29 shake the cups, and betRow or
                    // markX flip between -4 and 4. Frame 30 rolls the first die, frames 31 and 32
                    // the second, and frame 33 the third. After that the cups lift 2 px per frame
                    // to -20.
                    if (++markTick < 30) {
                        // shake the cups before the dice are rolled
                        if (!tableOpen) {
                            if (betRow == -4) {
                                super.dirLeft = true;
                                super.dirRight = false;
                            }
                            if (betRow == 4) {
                                super.dirRight = true;
                                super.dirLeft = false;
                            }
                            if (super.dirLeft) {
                                betRow = 4;
                            }
                            if (super.dirRight) {
                                betRow = -4;
                            }
                        } else if (betDone) {
                            if (betRow == -4) {
                                super.dirLeft = true;
                                super.dirRight = false;
                            }
                            if (betRow == 4) {
                                super.dirRight = true;
                                super.dirLeft = false;
                            }
                            if (super.dirLeft) {
                                betRow = 4;
                            }
                            if (super.dirRight) {
                                betRow = -4;
                            }
                        } else {
                            if (markX == -4) {
                                super.dirLeft = true;
                                super.dirRight = false;
                            }
                            if (markX == 4) {
                                super.dirRight = true;
                                super.dirLeft = false;
                            }
                            if (super.dirLeft) {
                                markX = 4;
                            }
                            if (super.dirRight) {
                                markX = -4;
                            }
                        }
                    } else if (markTick < 31) {
                        if (!tableOpen) {
                            if (!super.rollA) {
                                // Each die is a value from 1 to 6. The rollA, rollB and rollC
                                // flags make sure each die is rolled only once per round.
                                super.rollValueA = Math.abs(new Random().nextInt()) % 6 + 1;
                                super.rollA = true;
                            }
                        } else if (!super.rollA) {
                            // In the duel game, betDone chooses whether the A/C/E values or the
                            // B/D/F values are rolled this round.
                            if (betDone) {
                                super.rollValueA = Math.abs(new Random().nextInt()) % 6 + 1;
                            } else {
                                super.rollValueB = Math.abs(new Random().nextInt()) % 6 + 1;
                            }
                            super.rollA = true;
                        }
                        // The shake offsets are cleared after shaking, so the cups draw at their
                        // rest position.
                        betRow = 0;
                        markX = 0;
                    } else if (markTick < 33) {
                        if (!tableOpen) {
                            if (!super.rollB) {
                                super.rollValueC = Math.abs(new Random().nextInt()) % 6 + 1;
                                super.rollB = true;
                            }
                        } else if (!super.rollB) {
                            if (betDone) {
                                super.rollValueC = Math.abs(new Random().nextInt()) % 6 + 1;
                            } else {
                                super.rollValueD = Math.abs(new Random().nextInt()) % 6 + 1;
                            }
                            super.rollB = true;
                        }
                    } else if (markTick < 34) {
                        if (!tableOpen) {
                            if (!super.rollC) {
                                super.rollValueE = Math.abs(new Random().nextInt()) % 6 + 1;
                                super.rollC = true;
                            }
                        } else if (!super.rollC) {
                            if (betDone) {
                                super.rollValueE = Math.abs(new Random().nextInt()) % 6 + 1;
                            } else {
                                super.rollValueF = Math.abs(new Random().nextInt()) % 6 + 1;
                            }
                            super.rollC = true;
                        }
                    } else if (!tableOpen) {
                        if (markY > -20) {
                            markY -= 2;
                        } else if (++markTock < 30) {
                            this.drawCard(graphics, 80 - pcImage.getWidth() / 2 + betSel * 80, 320 - bottomImage.getHeight() - 40, 0);
                        } else {
                            betWarn = true;
                        }
                    } else {
                        if (markY2 > -20 && !betDone) {
                            markY2 -= 2;
                        }
                        if (markY > -20 && betDone) {
                            markY -= 2;
                        }
                        // Either cup reaching -20 is enough to reveal the cards. After that, one
                        // 30-frame pass resets the dice flags so the second hand is played. The
                        // other branch leads to the result panel.
                        if (markY == -20 && markY2 == -20 || markY == -20) {
                            this.drawCard(graphics, 80 - pcImage.getWidth() / 2, 320 - bottomImage.getHeight() - 40, 0);
                            if (betDone) {
                                if (++markTock > 30) {
                                    betDone = false;
                                    markTick = 0;
                                    markTock = 0;
                                    super.rollA = false;
                                    super.rollB = false;
                                    super.rollC = false;
                                }
                            } else {
                                this.drawBackCard(graphics, 80 - pcImage.getWidth() / 2 + 80, 320 - bottomImage.getHeight() - 40, 0);
                                if (++markTock > 30) {
                                    markTick = 0;
                                    markTock = 0;
                                    betWarn = true;
                                }
                            }
                        }
                    }
                    if (betWarn) {
                        if (!tableOpen) {
                            // The player wins when the chosen side (betSel 0 or 1) matches the
                            // winning side flag.
                            if (betSel == 0 && super.winLeft || betSel == 1 && super.winRight) {
                                super.winFlag = true;
                            } else {
                                super.winFlag = false;
                            }
                            this.drawPanel2(graphics, 20, 60, 16, 20);
                            this.drawCard(graphics, 120 - pcImage.getWidth() / 2, 80, 0);
                            graphics.setClip(120 - dealerCard.getWidth() / 4, 80 + pcImage.getHeight() + 10, 52, 52);
                            if (super.winLeft) {
                                graphics.drawImage(dealerCard, 120 - dealerCard.getWidth() / 4, 80 + pcImage.getHeight() + 10, 0);
                            }
                            if (super.winRight) {
                                graphics.drawImage(dealerCard, 120 - dealerCard.getWidth() / 4 - dealerCard.getWidth() / 2, 80 + pcImage.getHeight() + 10, 0);
                            }
                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(16444556);
                            graphics.drawString("下注金额：" + betGold + " 金  " + "" + betSilver + " 银", 120, 80 + pcImage.getHeight() + 20 + dealerCard.getHeight(), 17);
                            if (super.winFlag) {
                                graphics.setColor(4575525);
                                graphics.drawString("恭喜获胜！", 120, 80 + pcImage.getHeight() + 60 + dealerCard.getHeight(), 17);
                                graphics.drawString("获得：" + betGold + " 金  " + "" + betSilver + " 银", 120, 80 + pcImage.getHeight() + 85 + dealerCard.getHeight(), 17);
                            } else {
                                graphics.setColor(15606306);
                                graphics.drawString("很遗憾！", 120, 80 + pcImage.getHeight() + 60 + dealerCard.getHeight(), 17);
                                graphics.drawString("失去：" + betGold + " 金  " + "" + betSilver + " 银", 120, 80 + pcImage.getHeight() + 85 + dealerCard.getHeight(), 17);
                            }
                            graphics.setColor(16444556);
                            graphics.drawString("确定", 0, 320, 36);
                            if (isFire(this.keyCode)) {
                                if (super.winFlag) {
                                    // The payout is even money: a win adds the stake and a loss
                                    // removes it, both in silver (gold * 1000 + silver).
                                    player.money = player.money + betGold * 1000 + betSilver;
                                } else {
                                    player.money = player.money - (betGold * 1000 + betSilver);
                                }
                                super.winFlag = false;
                                betMode = 0;
                                betSel = 0;
                                betWarn = false;
                                markTock = 0;
                                markY = 0;
                                markTick = 0;
                                super.rollA = false;
                                super.rollB = false;
                                super.rollC = false;
                                betGold = 0;
                                betSilver = 0;
                                super.winLeft = false;
                                super.winRight = false;
                            }
                        } else {
                            this.drawPanel2(graphics, 20, 60, 16, 20);
                            graphics.setColor(16444556);
                            graphics.drawString("电脑：", 120 - pcImage.getWidth() / 2, 65, 17);
                            this.drawCard(graphics, 120 - pcImage.getWidth() / 2, 90, 0);
                            graphics.setColor(16444556);
                            graphics.drawString("玩家：", 120 - pcImage.getWidth() / 2, 130, 17);
                            this.drawBackCard(graphics, 120 - pcImage.getWidth() / 2, 155, 0);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(16444556);
                            graphics.drawString("下注金额：" + betGold + " 金  " + "" + betSilver + " 银", 120, 80 + pcImage.getHeight() + 30 + dealerCard.getHeight(), 17);
                            if (super.playerWin) {
                                graphics.setColor(4575525);
                                graphics.drawString("恭喜获胜！", 120, 80 + pcImage.getHeight() + 60 + dealerCard.getHeight(), 17);
                                graphics.drawString("获得：" + betGold + " 金  " + "" + betSilver + " 银", 120, 80 + pcImage.getHeight() + 85 + dealerCard.getHeight(), 17);
                            } else {
                                graphics.setColor(15606306);
                                graphics.drawString("很遗憾！", 120, 80 + pcImage.getHeight() + 60 + dealerCard.getHeight(), 17);
                                graphics.drawString("失去：" + betGold + " 金  " + "" + betSilver + " 银", 120, 80 + pcImage.getHeight() + 85 + dealerCard.getHeight(), 17);
                            }
                            graphics.setColor(16444556);
                            graphics.drawString("确定", 0, 320, 36);
                            if (isFire(this.keyCode)) {
                                if (super.playerWin) {
                                    player.money = player.money + betGold * 1000 + betSilver;
                                } else {
                                    player.money = player.money - (betGold * 1000 + betSilver);
                                }
                                super.playerWin = false;
                                // After a duel round, play returns to betting (betMode 1), not to
                                // side selection.
                                betMode = 1;
                                betSel = 0;
                                betWarn = false;
                                markTock = 0;
                                markY = 0;
                                markY2 = 0;
                                markTick = 0;
                                super.rollA = false;
                                super.rollB = false;
                                super.rollC = false;
                                betGold = 0;
                                betSilver = 0;
                            }
                        }
                    }
                }
                break;
            case 44: {
                // trackTop is the top of the race bar. The four lanes sit 36, 72, 108 and 144 px
                // below it.
                int trackTop = 320 - raceBar.getHeight() - 11;
                graphics.drawImage(boxImage, 0, 0, 0);
                graphics.drawImage(raceBar, 0, 320, 36);
                this.drawPanel2(graphics, 60, 5, 8);
                if (super.raceStep == 4) {
                    graphics.setColor(16444556);
                    graphics.drawString("触线瞬间", 120, 18, 17);
                    graphics.drawString("已选择 " + (super.raceChoice + 1) + "号跑道蜗牛", 120, 50, 17);
                    graphics.drawString("下注金额：" + betGold + " 金  " + "" + betSilver + " 银", 120, 75, 17);
                    super.flashTick++;
                    if (super.flashTick % 2 == 0) {
                        graphics.setColor(16711680);
                        graphics.drawLine(216, trackTop + 11 + 3, 216, 313);
                    } else {
                        graphics.setColor(-1);
                        graphics.drawLine(216, trackTop + 11 + 3, 216, 313);
                    }
                    // The finish line flashes for 50 frames. Then the win is decided by comparing
                    // the chosen lane with the winner.
                    if (super.flashTick > 50) {
                        super.flashTick = 0;
                        if (super.raceChoice == super.raceWinner) {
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
                    graphics.drawString("剩余金钱：" + player.money / 1000 + "金" + "" + (player.money - player.money / 1000 * 1000) + "银", 120, 50, 17);
                    drawRotated(graphics, arrowSprite, 30 + arrowSprite.getWidth(), 176 + super.raceChoice * 37, 0);
                    if (super.raceOpen) {
                        this.drawPanel2(graphics, 45, 160, 11);
                        graphics.setColor(16444556);
                        graphics.drawString("开始计算赔率...", 120, 168, 17);
                        super.raceTick++;
                        // Each of the four odds indexes (0 to 9) is picked once, on its own tick
                        // modulo 4. After 25 ticks the odds are shown.
                        if (super.raceTick % 4 == 0) {
                            if (!super.oddsA) {
                                super.oddsIdxA = Math.abs(new Random().nextInt()) % 10;
                                super.oddsA = true;
                            }
                        } else if (super.raceTick % 4 == 1) {
                            if (!super.oddsB) {
                                super.oddsIdxB = Math.abs(new Random().nextInt()) % 10;
                                super.oddsB = true;
                            }
                        } else if (super.raceTick % 4 == 2) {
                            if (!super.oddsC) {
                                super.oddsIdxC = Math.abs(new Random().nextInt()) % 10;
                                super.oddsC = true;
                            }
                        } else if (super.raceTick % 4 == 3 && !super.oddsD) {
                            super.oddsIdxD = Math.abs(new Random().nextInt()) % 10;
                            super.oddsD = true;
                        }
                        if (super.raceTick > 25) {
                            super.raceOpen = false;
                        }
                    } else {
                        graphics.drawString("赔率： 1：" + super.oddsTable[super.oddsIdxA], 140, 175, 17);
                        graphics.drawString("赔率： 1：" + super.oddsTable[super.oddsIdxB], 140, 210, 17);
                        graphics.drawString("赔率： 1：" + super.oddsTable[super.oddsIdxC], 140, 245, 17);
                        graphics.drawString("赔率： 1：" + super.oddsTable[super.oddsIdxD], 140, 285, 17);
                    }
                    if (!super.raceOpen) {
                        if (isFire(this.keyCode)) {
                            super.raceStep = 1;
                            betRow = 0;
                            betWarn = false;
                        } else if (isBack(this.keyCode)) {
                            this.enterState(42);
                            super.oddsD = false;
                            super.oddsC = false;
                            super.oddsB = false;
                            super.oddsA = false;
                            super.raceOpen = false;
                            super.raceTick = 0;
                        } else if (isUp(this.keyCode)) {
                            if (super.raceChoice > 0) {
                                super.raceChoice--;
                            } else {
                                super.raceChoice = 3;
                            }
                        } else if (isDown(this.keyCode)) {
                            if (super.raceChoice < 3) {
                                super.raceChoice++;
                            } else {
                                super.raceChoice = 0;
                            }
                        }
                    }
                } else if (super.raceStep == 1) {
                    graphics.drawString("请下注", 120, 18, 17);
                    graphics.drawImage(plusImage, 80, 320 - bottomImage.getHeight() + 40, 17);
                    graphics.drawImage(minusImage, 80, 320 - bottomImage.getHeight() + 40 + plusImage.getHeight() + 10, 17);
                    graphics.drawImage(chipSmall, 160, 320 - bottomImage.getHeight() + 40, 17);
                    graphics.drawImage(chipSmall, 160, 320 - bottomImage.getHeight() + 40 + plusImage.getHeight() + 10, 17);
                    graphics.drawImage(leftArrow, 160 - chipSmall.getWidth() / 2 - 15, 320 - bottomImage.getHeight() + 40 + betRow * (plusImage.getHeight() + 10), 17);
                    graphics.drawImage(rightArrow, 160 + chipSmall.getWidth() / 2 + 15, 320 - bottomImage.getHeight() + 40 + betRow * (plusImage.getHeight() + 10), 17);
                    graphics.drawString("" + betGold, 160, 320 - bottomImage.getHeight() + 40 + 3, 17);
                    graphics.drawString("" + betSilver, 160, 320 - bottomImage.getHeight() + 40 + plusImage.getHeight() + 10 + 3, 17);
                    graphics.drawString("剩余金钱：" + player.money / 1000 + "金" + "" + (player.money - player.money / 1000 * 1000) + "银", 120, 50, 17);
                    graphics.drawString("已选择 " + (super.raceChoice + 1) + "号跑道蜗牛", 120, 75, 17);
                    if (betWarn) {
                        betWarnTimer++;
                        this.drawPanel2(graphics, 50, 160, 10);
                        graphics.setColor(16444556);
                        graphics.drawString("下注不能为零", 120, 168, 17);
                        if (betWarnTimer > 10) {
                            betWarnTimer = 0;
                            betWarn = false;
                        }
                    }
                    if (isFire(this.keyCode)) {
                        if (betGold == 0 && betSilver == 0) {
                            betWarn = true;
                        } else {
                            betWarn = false;
                            super.raceStep = 2;
                        }
                    } else if (isBack(this.keyCode)) {
                        betRow = 0;
                        betGold = 0;
                        betSilver = 0;
                        super.raceStep = 0;
                    } else if (isUp(this.keyCode)) {
                        if (betRow > 0) {
                            betRow--;
                        } else {
                            betRow = 1;
                        }
                    } else if (isDown(this.keyCode)) {
                        if (betRow < 1) {
                            betRow++;
                        } else {
                            betRow = 0;
                        }
                    } else if (isLeft(this.keyCode)) {
                        if (betRow == 0) {
                            if (betGold > 0) {
                                betGold--;
                            }
                        } else if (betRow == 1 && betSilver > 0) {
                            betSilver -= betStep;
                        }
                    } else if (isRight(this.keyCode)) {
                        if (betRow == 0) {
                            if (betGold < 10 && player.money >= (betGold + 1) * 1000 + betSilver) {
                                betGold++;
                            }
                            if (betGold == 10) {
                                betSilver = 0;
                            }
                        } else if (betRow == 1) {
                            if (betSilver < 950 && player.money >= betGold * 1000 + betSilver + betStep) {
                                betSilver += betStep;
                            }
                            if (betGold == 10) {
                                betGold = 9;
                                betSilver += betStep;
                            }
                        }
                    }
                } else if (super.raceStep == 2) {
                    graphics.drawString("比赛开始", 120, 18, 17);
                    graphics.drawString("已选择 " + (super.raceChoice + 1) + "号跑道蜗牛", 120, 50, 17);
                    graphics.drawString("下注金额：" + betGold + " 金  " + "" + betSilver + " 银", 120, 75, 17);
                    Animation startAnim = getAnim(super.raceAnimId);
                    super.raceFrameTick++;
                    if (super.raceFrameTick >= 2) {
                        super.raceFrameTick = 0;
                        super.raceFrame++;
                    }
                    // The start animation plays one frame every 2 ticks. It then holds on its last
                    // frame, and the race begins.
                    if (super.raceFrame > startAnim.frames[0] - 1) {
                        super.raceStep = 3;
                        super.raceFrame = startAnim.frames[0] - 1;
                        super.raceRunning = true;
                    }
                    super.raceCur = frameOf(startAnim, 0, super.raceFrame);
                    drawAnim(super.raceAnimId, graphics, 120, 160, super.raceCur, false, false);
                } else if (super.raceStep == 3) {
                    graphics.drawString("比赛开始", 120, 18, 17);
                    graphics.drawString("已选择 " + (super.raceChoice + 1) + "号跑道蜗牛", 120, 50, 17);
                    graphics.drawString("下注金额：" + betGold + " 金  " + "" + betSilver + " 银", 120, 75, 17);
                }
                if (super.raceStep != 5) {
                    Animation animA = getAnim(super.laneA);
                    Animation animB = getAnim(super.laneB);
                    Animation animC = getAnim(super.laneC);
                    Animation animD = getAnim(super.laneD);
                    // During the finish flash (step 4) the tick counters stop, so the snails
                    // freeze in place.
                    if (super.raceStep != 4) {
                        super.laneTickA++;
                    }
                    if (super.laneTickA >= super.laneDelayA) {
                        super.laneTickA = 0;
                        super.laneFrameA++;
                    }
                    // Each lane animation loops back to frame 0 after its last frame.
                    if (super.laneFrameA > animA.frames[super.laneTop] - 1) {
                        super.laneFrameA = 0;
                    }
                    super.laneCurA = frameOf(animA, super.laneTop, super.laneFrameA);
                    if (super.raceStep != 4) {
                        super.laneTickB++;
                    }
                    if (super.laneTickB >= super.laneDelayB) {
                        super.laneTickB = 0;
                        super.laneFrameB++;
                    }
                    if (super.laneFrameB > animB.frames[super.laneTop] - 1) {
                        super.laneFrameB = 0;
                    }
                    super.laneCurB = frameOf(animB, super.laneTop, super.laneFrameB);
                    if (super.raceStep != 4) {
                        super.laneTickC++;
                    }
                    if (super.laneTickC >= super.laneDelayC) {
                        super.laneTickC = 0;
                        super.laneFrameC++;
                    }
                    if (super.laneFrameC > animC.frames[super.laneTop] - 1) {
                        super.laneFrameC = 0;
                    }
                    super.laneCurC = frameOf(animC, super.laneTop, super.laneFrameC);
                    if (super.raceStep != 4) {
                        super.laneTickD++;
                    }
                    if (super.laneTickD >= super.laneDelayD) {
                        super.laneTickD = 0;
                        super.laneFrameD++;
                    }
                    if (super.laneFrameD > animD.frames[super.laneTop] - 1) {
                        super.laneFrameD = 0;
                    }
                    super.laneCurD = frameOf(animD, super.laneTop, super.laneFrameD);
                    drawAnim(super.laneA, graphics, 30 + super.laneX0, trackTop + 36, super.laneCurA, false, false);
                    drawAnim(super.laneB, graphics, 30 + super.laneX1, trackTop + 72, super.laneCurB, false, false);
                    drawAnim(super.laneC, graphics, 30 + super.laneX2, trackTop + 108, super.laneCurC, false, false);
                    drawAnim(super.laneD, graphics, 30 + super.laneX3, trackTop + 144, super.laneCurD, false, false);
                    if (super.raceRunning) {
                        super.raceAdvance++;
                        super.raceDist++;
                        super.laneTop = 1;
                        // the chosen snail is slowed down depending on its odds
                        if (super.raceAdvance % 4 == 0) {
                            if (super.raceChoice != 0) {
                                super.laneX0 += Math.abs(new Random().nextInt()) % 5;
                            } else if (super.raceDist % 100 < 100 - (super.oddsTable[super.oddsIdxA] * 5 - 5)) {
                                super.laneX0 += Math.abs(new Random().nextInt()) % 5;
                            } else {
                                super.laneX0 += Math.abs(new Random().nextInt()) % 4;
                            }
                            super.laneDelayA = Math.abs(new Random().nextInt()) % 3 + 1;
                        } else if (super.raceAdvance % 4 == 1) {
                            if (super.raceChoice != 1) {
                                super.laneX1 += Math.abs(new Random().nextInt()) % 5;
                            } else if (super.raceDist % 100 < 100 - (super.oddsTable[super.oddsIdxB] * 5 - 5)) {
                                super.laneX1 += Math.abs(new Random().nextInt()) % 5;
                            } else {
                                super.laneX1 += Math.abs(new Random().nextInt()) % 4;
                            }
                            super.laneDelayB = Math.abs(new Random().nextInt()) % 3 + 1;
                        } else if (super.raceAdvance % 4 == 2) {
                            if (super.raceChoice != 2) {
                                super.laneX2 += Math.abs(new Random().nextInt()) % 5;
                            } else if (super.raceDist % 100 < 100 - (super.oddsTable[super.oddsIdxC] * 5 - 5)) {
                                super.laneX2 += Math.abs(new Random().nextInt()) % 5;
                            } else {
                                super.laneX2 += Math.abs(new Random().nextInt()) % 4;
                            }
                            super.laneDelayC = Math.abs(new Random().nextInt()) % 3 + 1;
                        } else if (super.raceAdvance % 4 == 3) {
                            if (super.raceChoice != 3) {
                                super.laneX3 += Math.abs(new Random().nextInt()) % 5;
                            } else if (super.raceDist % 100 < 100 - (super.oddsTable[super.oddsIdxD] * 5 - 5)) {
                                super.laneX3 += Math.abs(new Random().nextInt()) % 5;
                            } else {
                                super.laneX3 += Math.abs(new Random().nextInt()) % 4;
                            }
                            super.laneDelayD = Math.abs(new Random().nextInt()) % 3 + 1;
                        }
                    }
                    // A snail finishes when its x plus the length for its current frame reaches
                    // 218. The lanes are checked in order, so if two finish in the same frame the
                    // later lane is recorded as the winner.
                    if (super.laneX0 + super.laneLen[super.laneFrameA] >= 218) {
                        super.raceWinner = 0;
                        super.raceAdvance = 0;
                        super.raceRunning = false;
                        super.raceStep = 4;
                    }
                    if (super.laneX1 + super.laneLen[super.laneFrameB] >= 218) {
                        super.raceWinner = 1;
                        super.raceAdvance = 0;
                        super.raceRunning = false;
                        super.raceStep = 4;
                    }
                    if (super.laneX2 + super.laneLen[super.laneFrameC] >= 218) {
                        super.raceWinner = 2;
                        super.raceAdvance = 0;
                        super.raceRunning = false;
                        super.raceStep = 4;
                    }
                    if (super.laneX3 + super.laneLen[super.laneFrameD] >= 218) {
                        super.raceWinner = 3;
                        super.raceAdvance = 0;
                        super.raceRunning = false;
                        super.raceStep = 4;
                    }
                }
                if (super.raceStep == 5) {
                    this.drawPanel2(graphics, 60, 5, 8);
                    graphics.setColor(16444556);
                    graphics.drawString("比赛结果", 120, 18, 17);
                    this.drawPanel2(graphics, 20, 60, 16, 20);
                    graphics.setColor(16768768);
                    graphics.drawString("第一名：", 120, 65, 17);
                    graphics.setColor(16444556);
                    graphics.drawString("" + (super.raceWinner + 1) + "号跑道蜗牛！", 120, 90, 17);
                    graphics.setColor(16768768);
                    graphics.drawString("您下注的是：", 120, 115, 17);
                    graphics.setColor(16444556);
                    graphics.drawString("" + (super.raceChoice + 1) + "号跑道蜗牛！", 120, 140, 17);
                    if (super.raceChoice == 0) {
                        graphics.drawString("赔率为:" + super.oddsTable[super.oddsIdxA], 120, 165, 17);
                    } else if (super.raceChoice == 1) {
                        graphics.drawString("赔率为:" + super.oddsTable[super.oddsIdxB], 120, 165, 17);
                    } else if (super.raceChoice == 2) {
                        graphics.drawString("赔率为:" + super.oddsTable[super.oddsIdxC], 120, 165, 17);
                    } else if (super.raceChoice == 3) {
                        graphics.drawString("赔率为:" + super.oddsTable[super.oddsIdxD], 120, 165, 17);
                    }
                    graphics.drawString("确定", 0, 320, 36);
                    if (super.raceWon) {
                        graphics.setColor(4575525);
                        graphics.drawString("恭喜您获胜！", 120, 190, 17);
                        graphics.setColor(16444556);
                        if (super.raceChoice == 0) {
                            winGold = betGold * super.oddsTable[super.oddsIdxA];
                            // Winnings are the stake times the odds, with silver over 1000 carried
                            // into gold. Example: 600 silver at odds 3 makes 1800, which becomes 1
                            // gold and 800 silver.
                            if (betSilver * super.oddsTable[super.oddsIdxA] > 1000) {
                                winGold += betSilver * super.oddsTable[super.oddsIdxA] / 1000;
                                winSilver = betSilver * super.oddsTable[super.oddsIdxA] - betSilver * super.oddsTable[super.oddsIdxA] / 1000 * 1000;
                            } else {
                                winSilver = betSilver * super.oddsTable[super.oddsIdxA];
                            }
                        } else if (super.raceChoice == 1) {
                            winGold = betGold * super.oddsTable[super.oddsIdxB];
                            if (betSilver * super.oddsTable[super.oddsIdxB] > 1000) {
                                winGold += betSilver * super.oddsTable[super.oddsIdxB] / 1000;
                                winSilver = betSilver * super.oddsTable[super.oddsIdxB] - betSilver * super.oddsTable[super.oddsIdxB] / 1000 * 1000;
                            } else {
                                winSilver = betSilver * super.oddsTable[super.oddsIdxB];
                            }
                        } else if (super.raceChoice == 2) {
                            winGold = betGold * super.oddsTable[super.oddsIdxC];
                            if (betSilver * super.oddsTable[super.oddsIdxC] > 1000) {
                                winGold += betSilver * super.oddsTable[super.oddsIdxC] / 1000;
                                winSilver = betSilver * super.oddsTable[super.oddsIdxC] - betSilver * super.oddsTable[super.oddsIdxC] / 1000 * 1000;
                            } else {
                                winSilver = betSilver * super.oddsTable[super.oddsIdxC];
                            }
                        } else if (super.raceChoice == 3) {
                            winGold = betGold * super.oddsTable[super.oddsIdxD];
                            if (betSilver * super.oddsTable[super.oddsIdxD] > 1000) {
                                winGold += betSilver * super.oddsTable[super.oddsIdxD] / 1000;
                                winSilver = betSilver * super.oddsTable[super.oddsIdxD] - betSilver * super.oddsTable[super.oddsIdxD] / 1000 * 1000;
                            } else {
                                winSilver = betSilver * super.oddsTable[super.oddsIdxD];
                            }
                        }
                        graphics.drawString("您下注金额：" + betGold + " 金  " + "" + betSilver + " 银", 120, 215, 17);
                        graphics.drawString("您获得：" + winGold + " 金  " + "" + winSilver + " 银", 120, 240, 17);
                    } else {
                        graphics.setColor(15606306);
                        graphics.drawString("很遗憾！", 120, 190, 17);
                        graphics.setColor(16444556);
                        graphics.drawString("您下注金额：" + betGold + " 金  " + "" + betSilver + " 银", 120, 215, 17);
                        graphics.drawString("您失去：" + betGold + " 金  " + "" + betSilver + " 银", 120, 240, 17);
                    }
                    if (isFire(this.keyCode)) {
                        if (super.raceWon) {
                            // A win adds only the winnings (stake * odds), with nothing else added
                            // back. A loss removes the stake.
                            player.money = player.money + (winGold * 1000 + winSilver);
                        } else {
                            player.money = player.money - (betGold * 1000 + betSilver);
                        }
                        super.raceStep = 0;
                        super.raceFrame = 0;
                        betGold = 0;
                        betSilver = 0;
                        super.laneTop = 0;
                        super.raceChoice = 0;
                        super.laneX0 = 0;
                        super.laneX1 = 0;
                        super.laneX2 = 0;
                        super.laneX3 = 0;
                    }
                }
                // The remaining money line is drawn only while choosing or betting (steps 0 and
                // 1).
                if (super.raceStep != 0 && super.raceStep != 1) {
                    break;
                }
                graphics.setColor(16444556);
                graphics.drawString("剩余金钱：" + player.money / 1000 + "金" + "" + (player.money - player.money / 1000 * 1000) + "银", 120, 50, 17);
                break;
            }
            case 45:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                drawPanelBox(graphics, 0, 60, 240, lineHeight + 10);
                graphics.setColor(16777215);
                graphics.drawString(titleText, 120, 65, 17);
                if (isFire(this.keyCode)) {
                    state = 3;
                }
                break;
            case 46: {
                int textX = 120 + 2 * panelOffset;
                int row = 0;
                this.drawPanel(graphics);
                if (updatePanel(false)) {
                    graphics.setColor(16768512);
                    graphics.drawString("任务提示", textX, 70, 17);
                    if (taskTexts != null && taskTexts[2] != null) {
                        drawDetail(taskTexts[2], textX - (panelOffset << 2), 70 + lineHeight + 2, 0, graphics, 16777215, 130, '^');
                        int line = 0;
                    }
                }
                if (isBack(this.keyCode)) {
                    state = 10;
                }
                break;
            }
            case 47:
                // Until isReady() is true, the in-game menu shows a wait screen and ignores keys.
                if (!this.isReady()) {
                    this.drawWait(graphics);
                    break;
                }
                this.drawMain(graphics);
                if (isFire(this.keyCode)) {
                    switch (this.menuIndex) {
                        case 0:
                            this.enterState(3);
                            clearSelection();
                            break;
                        case 1:
                            state = 20;
                            break;
                        case 2:
                            state = 5;
                            // lastState = 47 makes the volume and help screens return to this menu
                            // instead of the title.
                            lastState = 47;
                            break;
                        case 3:
                            state = 7;
                            lastState = 47;
                            break;
                        case 4:
                            // Quitting to the title is refused during a cutscene (task ID 0).
                            // State 51 shows the message instead.
                            if (this.getSetting("任务ID") == 0) {
                                this.enterState(51);
                                break;
                            }
                            this.enterState(2, false);
                            break;
                        default:
                            break;
                    }
                    this.keyCode = 0;
                    break;
                }
                if (isUp(this.keyCode)) {
                    if (this.menuIndex <= 0) {
                        this.menuIndex = 4;
                        break;
                    }
                    --this.menuIndex;
                    break;
                }
                if (isDown(this.keyCode)) {
                    if (this.menuIndex >= 4) {
                        this.menuIndex = 0;
                        break;
                    }
                    ++this.menuIndex;
                    break;
                }
                if (isBack(this.keyCode)) {
                    this.enterState(3);
                    clearSelection();
                }
                break;
            case 49:
                graphics.drawImage(rejianFrames[0], 0, 0, 0);
                drawFlipped(graphics, rejianFrames[0], 0, 160, 0);
                this.drawPanel2(graphics, 10, 5, 18);
                graphics.drawImage(rejianFrames[1], 120, 10, 17);
                this.drawPanel2(graphics, 10, 160, 18, 11);
                // Frames 2 to 4 are the names of the three remappable functions, chosen by
                // keySetupIndex (0 to 2).
                graphics.drawImage(rejianFrames[keySetupIndex + 2], 120, 50, 17);
                graphics.drawImage(rejianFrames[8], 0, 320, 36);
                if (keySetupStep != 2) {
                    graphics.drawImage(rejianFrames[9], 240, 320, 40);
                }
                switch (keySetupStep) {
                    case 0:
                        if (++animFrame > 3) {
                            animFrame = 0;
                        }
                        drawMirrored(graphics, rejianFrames[7], 120 - rejianFrames[keySetupIndex + 2].getWidth() / 2 - 25 - animFrame, 55, 17);
                        graphics.drawImage(rejianFrames[7], 120 + rejianFrames[keySetupIndex + 2].getWidth() / 2 + 25 + animFrame, 55, 17);
                        // A function marked in keyDuplicate has no key, so only the empty key
                        // frame is drawn for it.
                        if (keyDuplicate[keySetupIndex]) {
                            graphics.drawImage(rejianFrames[5], 100, 100, 0);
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
                            graphics.drawString("请重新设置", 120, 195 + lineHeight, 17);
                        } else {
                            wrappedLines = wrapText(tutorialTexts[0], 180, font, '\n');
                            for (int i = 0; i < wrappedLines.length; ++i) {
                                graphics.setColor(16444556);
                                graphics.drawString(wrappedLines[i], 120, 190 + i * lineHeight, 17);
                            }
                        }
                        if (isFire(this.keyCode)) {
                            keySetupStep = 1;
                            break stateSwitch;
                        }
                        if (isLeft(this.keyCode)) {
                            if (--keySetupIndex < 0) {
                                keySetupIndex = 2;
                            }
                            break stateSwitch;
                        }
                        if (isRight(this.keyCode)) {
                            if (++keySetupIndex > 2) {
                                keySetupIndex = 0;
                            }
                            break stateSwitch;
                        }
                        // Back leaves key setup only when no function is left without a key.
                        // Otherwise the "cannot be empty" warning shows for 30 frames.
                        if (isBack(this.keyCode)) {
                            for (int i = 0; i < keyDuplicate.length; ++i) {
                                if (keyDuplicate[i]) {
                                    warningShown = true;
                                }
                                if (!keyDuplicate[0] && !keyDuplicate[1] && !keyDuplicate[2]) {
                                    this.enterState(2, false);
                                }
                            }
                        }
                        break stateSwitch;
                    case 1:
                        if (keyDuplicate[keySetupIndex]) {
                            graphics.drawImage(rejianFrames[5], 60, 100, 0);
                        } else {
                            drawKeyIcon(graphics, 60, 100, keyMapping[keySetupIndex]);
                        }
                        graphics.drawImage(rejianFrames[7], 120, 108, 17);
                        if (promptShown) {
                            if (++promptTimer > 30) {
                                promptTimer = 0;
                                promptShown = false;
                            }
                            graphics.setColor(16444556);
                            graphics.drawString("请选择正确的按键", 120, 190, 17);
                        } else if (!keyChosen) {
                            wrappedLines = wrapText(tutorialTexts[1], 180, font, '\n');
                            for (int i = 0; i < wrappedLines.length; ++i) {
                                graphics.setColor(16444556);
                                graphics.drawString(wrappedLines[i], 120, 190 + i * lineHeight, 17);
                            }
                        } else {
                            graphics.setColor(16444556);
                            graphics.drawString("是否将 " + keyLabels[keyMapping[keySetupIndex]] + " 号按键", 120, 190, 17);
                            graphics.setColor(16711680);
                            graphics.drawString("" + keyLabels[keyMapping[keySetupIndex]], 120, 190, 17);
                            graphics.setColor(16444556);
                            graphics.drawString("更改为 " + keyLabels[selectedKey] + " 号按键", 120, 192 + lineHeight, 17);
                            graphics.setColor(2813961);
                            graphics.drawString("" + keyLabels[selectedKey], 120, 192 + lineHeight, 17);
                            graphics.setColor(16444556);
                            graphics.drawString("请点击左软键确认", 120, 192 + (lineHeight << 1), 17);
                        }
                        if (!keyChosen) {
                            graphics.drawImage(rejianFrames[5], 140, 100, 0);
                        } else {
                            drawKeyIcon(graphics, 140, 100, keyOrder[selectedKey]);
                        }
                        if (!keyChosen) {
                            // The six choosable keys map to slots 0 to 5, in the order shown in
                            // keyLabels (1, 3, 7, 9, *, #).
                            if (isKey1(this.keyCode)) {
                                selectedKey = 0;
                                keyChosen = true;
                            } else if (isKey2(this.keyCode)) {
                                selectedKey = 1;
                                keyChosen = true;
                            } else if (isKey3(this.keyCode)) {
                                selectedKey = 2;
                                keyChosen = true;
                            } else if (isKey4(this.keyCode)) {
                                selectedKey = 3;
                                keyChosen = true;
                            } else if (isKey5(this.keyCode)) {
                                selectedKey = 4;
                                keyChosen = true;
                            } else if (isKey6(this.keyCode)) {
                                selectedKey = 5;
                                keyChosen = true;
                            }
                        }
                        if (isFire(this.keyCode)) {
                            if (!keyChosen) {
                                // When fire is pressed before a key is chosen, the "choose a valid
                                // key" prompt shows. A second press while it is showing clears it.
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
                                keyDuplicate[0] = false;
                                if (keyMapping[1] == keyOrder[selectedKey]) {
                                    keyDuplicate[1] = true;
                                } else if (keyMapping[2] == keyOrder[selectedKey]) {
                                    keyDuplicate[2] = true;
                                }
                            } else if (keySetupIndex == 1) {
                                keyMapping[1] = keyOrder[selectedKey];
                                keyDuplicate[1] = false;
                                if (keyMapping[0] == keyOrder[selectedKey]) {
                                    keyDuplicate[0] = true;
                                } else if (keyMapping[2] == keyOrder[selectedKey]) {
                                    keyDuplicate[2] = true;
                                }
                            } else if (keySetupIndex == 2) {
                                keyMapping[2] = keyOrder[selectedKey];
                                keyDuplicate[2] = false;
                                if (keyMapping[1] == keyOrder[selectedKey]) {
                                    keyDuplicate[1] = true;
                                } else if (keyMapping[0] == keyOrder[selectedKey]) {
                                    keyDuplicate[0] = true;
                                }
                            }
                            for (int i = 0; i < keyMapping.length; ++i) {
                                System.out.println("keynum[" + i + "] == " + keyMapping[i]);
                            }
                            for (int i = 0; i < keyDuplicate.length; ++i) {
                                System.out.println("keynull[" + i + "] == " + keyDuplicate[i]);
                            }
                            // The choice is cleared and the done page (step 2) opens. Fire on that
                            // page goes back to the function picker.
                            keyChosen = false;
                            keySetupStep = 2;
                            break stateSwitch;
                        }
                        if (isBack(this.keyCode)) {
                            keyChosen = false;
                            keySetupStep = 0;
                        }
                        break stateSwitch;
                    case 2:
                        drawKeyIcon(graphics, 100, 100, keyMapping[keySetupIndex]);
                        wrappedLines = wrapText(tutorialTexts[2], 180, font, '\n');
                        for (int i = 0; i < wrappedLines.length; ++i) {
                            graphics.setColor(16444556);
                            graphics.drawString(wrappedLines[i], 120, 190 + i * lineHeight, 17);
                        }
                        if (isFire(this.keyCode)) {
                            keySetupStep = 0;
                        }
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            case 50:
                this.drawBox2(graphics, 240, 320);
                break;
            case 51:
                drawPanelBox(graphics, 0, 140, 240, 40);
                graphics.setColor(16777215);
                graphics.drawString("CG剧情中不能退出", 120, 150, 17);
                // Only fire or back closes this message, and then the in-game menu opens.
                if (!isFire(this.keyCode) && !isBack(this.keyCode)) {
                    break;
                }
                this.enterState(47);
                break;
            case 55:
                drawBackdrop(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setColor(15249718);
                graphics.drawString("是否访问", 120, 130, 17);
                graphics.drawString("游戏频道并", 120, 160, 17);
                graphics.drawString("退出游戏？", 120, 190, 17);
                graphics.drawString("是", 10, 310, 36);
                graphics.drawString("否", 230, 310, 40);
                // The channel request is attempted and any failure is ignored. The game exits
                // either way.
                if (isFire(this.keyCode)) {
                    try {
                        ((MIDlet) GameMidlet.midlet).platformRequest("http://go.portal.example/gcomm1/portal/spchannel.do?url=http://games.portal.example/wap/s.do?j=3channel");
                    } catch (Exception ignored) {
                    }
                    GameMidlet.midlet.exitGame();
                    break;
                }
                if (isBack(this.keyCode)) {
                    this.enterState(2);
                }
                break;
            case 56:
                drawBackdrop(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setColor(15249718);
                graphics.drawString("是否退出？", 120, 130, 17);
                graphics.drawString("是", 10, 310, 36);
                graphics.drawString("否", 230, 310, 40);
                if (isFire(this.keyCode)) {
                    this.enterState(57);
                    break;
                }
                if (isBack(this.keyCode)) {
                    this.enterState(2);
                }
                break;
            case 57:
                drawBackdrop(graphics, 0);
                graphics.drawImage(tishiImage, 0, 0, 0);
                graphics.setColor(15249718);
                graphics.drawString("更多精彩游戏", 120, 130, 17);
                graphics.drawString("尽在游戏频道", 120, 160, 17);
                graphics.drawString("确定", 10, 310, 36);
                graphics.drawString("退出", 230, 310, 40);
                if (isFire(this.keyCode)) {
                    try {
                        ((MIDlet) GameMidlet.midlet).platformRequest("http://go.portal.example/gcomm1/portal/spchannel.do?url=http://games.portal.example/wap/s.do?j=3channel");
                    } catch (Exception ignored) {
                    }
                    GameMidlet.midlet.exitGame();
                    break;
                }
                // On this last screen, Back also exits.
                if (isBack(this.keyCode)) {
                    GameMidlet.midlet.exitGame();
                }
                break;
            default:
                break;
        }
        graphics.setColor(16711680);
    }

    /**
     * Runs once when a state is entered, doing that state's setup. States not listed need no
     * setup.
     */
    public final void onStateEnter(int newState) {
        switch (newState) {
            case 1:
                stopMusic();
                return;
            case 2:
            case 11:
                this.clearAll();
                super.inGame = true;
                player = null;
                stopMusic();
                resetWorld();
                // The world entity is rebuilt with action IDs 52 and 53, and items 51 to 53 are
                // loaded to match.
                this.world = new Entity();
                this.world.actionIds = new int[]{52, 53};
                InitItem(51);
                InitItem(52);
                InitItem(53);
                this.menuIndex = 0;
                return;
            case 3:
                stopMusic();
                resetState();
                // A new game empties every inventory slot: 999 marks a free slot, which the
                // inventory drawing skips.
                for (int i = 0; i < itemIds.length; ++i) {
                    itemIds[i] = 999;
                    itemCounts[i] = 0;
                }
                // Every skill is marked learned (1, not 999) and set to level 99 at the start.
                for (int i = 0; i < learned.length; ++i) {
                    learned[i] = 1;
                    skillLevels[i] = 99;
                }
                super.loaded = true;
                super.itemCount = 0;
                this.addItemByName("手表", 1);
                ((BaseCanvas) GameMidlet.midlet.canvas).setSettingFlag("地图ID", "23");
                super.inGame = true;
                super.mapId = 0;
                this.loadScript(this.readScript("s/suzhou.s"));
                this.runScript();
                // This blocks until the script reports state 5, stepping the map with no frame
                // drawn in between. A script that never reaches state 5 hangs this call.
                while (scriptState != 5) {
                    this.updateMap();
                }
                break;
            case 4:
                this.loadScript(this.readScript("s/kezhan.s"));
                this.runScript();
                // This is the same blocking wait as in state 3. setLayer and the switch to state 3
                // happen only after the script has finished.
                while (scriptState != 5) {
                    this.updateMap();
                }
                this.setLayer(1);
                this.enterState(3);
                return;
            case 5:
                return;
            case 6:
                this.flush();
                this.reset();
                this.flush();
                return;
            case 7:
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
                if (GameMidlet.mahjongCanvas == null) {
                    GameMidlet.mahjongCanvas = new MahjongCanvas(GameMidlet.midlet, GameMidlet.display);
                }
                super.resultDialog = null;
                mapLayer = null;
                System.gc();
                // Map 23 is the map set on a new game, and it starts the mahjong table in tutorial
                // mode.
                if (this.getSetting("地图ID") == 23) {
                    MahjongCanvas.tutorialMode = true;
                } else {
                    MahjongCanvas.tutorialMode = false;
                }
                // each mahjong room map has its own table mode, level and stake
                if (this.getSetting("地图ID") == 12) {
                    mode = 0;
                    level = 0;
                    stake = 1;
                    finalRoom = false;
                } else if (this.getSetting("地图ID") == 14) {
                    mode = 1;
                    level = 1;
                    stake = 10;
                    finalRoom = false;
                } else if (this.getSetting("地图ID") == 17) {
                    mode = 2;
                    level = 2;
                    stake = 100;
                    finalRoom = false;
                } else if (this.getSetting("地图ID") == 19) {
                    mode = 3;
                    level = 3;
                    stake = 1000;
                    finalRoom = false;
                } else if (this.getSetting("地图ID") == 21) {
                    mode = 4;
                    finalRoom = true;
                    stake = 50000;
                }
                if (soundOn == 1) {
                    MahjongCanvas.soundEnabled = true;
                }
                // The sound setting moves to MahjongCanvas.soundEnabled, and this canvas's soundOn
                // is then forced to 0.
                soundOn = 0;
                this.unload();
                // Control passes to the mahjong screen. The money, skill arrays and flags are
                // handed over here and come back through restoreGameState.
                GameMidlet.mahjongCanvas.init(mode, mapIds, level, stake, roomConfig, player.money, skillLevels, learned, finalRoom, flags, this.storyDone, extraFlags);
                if (GameMidlet.loop == null) {
                    GameMidlet.loop = new GameLoop();
                }
                // The running loop thread is stopped and the four key-state slots are cleared
                // before a new thread starts. This keeps a key that was held on this screen from
                // carrying into the mahjong screen.
                if (GameMidlet.midlet.gameThread != null) {
                    GameMidlet.midlet.gameThread.stopThread();
                    for (int i = 0; i < 4; i++) {
                        GameMidlet.midlet.keyStates[i] = 0;
                    }
                }
                GameMidlet.mahjongCanvas.frameDelay = 10;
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
        // Negative key codes are folded to positive before mapping. The folded value is kept in
        // originalKey so the digit codes can be restored below.
        super.rawKey = Math.abs(key);
        int originalKey = super.rawKey;
        try {
            // Game actions are mapped to the internal direction codes: up to 1, down to 2, left to
            // 3, right to 4. Only up and down set held flags, and those flags drive the text
            // scrolling in states 7 and 8. Any exception from getGameAction leaves rawKey as the
            // folded raw code.
            switch (this.getGameAction(key)) {
                case 1:
                    upHeld = true;
                    super.rawKey = 1;
                    break;
                case 2:
                    super.rawKey = 3;
                    break;
                case 5:
                    super.rawKey = 4;
                    break;
                case 6:
                    downHeld = true;
                    super.rawKey = 2;
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        // Alternative codes are folded onto 5, 6 and 7, so checks elsewhere only need to test the
        // single values.
        switch (super.rawKey) {
            case 5:
            case 20:
                super.rawKey = 5;
                break;
            case 6:
            case 22:
                super.rawKey = 6;
                break;
            case 7:
            case 21:
                super.rawKey = 7;
                break;
            default:
                break;
        }
        // While input is locked or a dialog is open, the key is dropped entirely and rawKey is
        // cleared to 0.
        if (!super.inputLocked && !super.dialogOpen) {
            // Codes 50, 52, 54 and 56 are the ASCII digits '2', '4', '6' and '8'. getGameAction
            // may already have turned them into direction codes, so this restores the digit code
            // before dispatch.
            switch (originalKey) {
                case 50:
                    super.rawKey = 50;
                    break;
                case 52:
                    super.rawKey = 52;
                    break;
                case 54:
                    super.rawKey = 54;
                    break;
                case 56:
                    super.rawKey = 56;
                    break;
                default:
                    break;
            }
            this.handleKey(super.rawKey);
            this.keyCode = super.rawKey;
            // World-screen routing has a fixed priority: move mode first, then the talk target,
            // then the player. Only the first matching handler sees the key.
            if (state == 3) {
                if (isSpecial(this.keyCode)) {
                    super.specialHeld = true;
                }
                if (super.moveMode) {
                    this.handleMove(this.keyCode);
                    return;
                }
                if (super.talkTarget != null) {
                    this.handleTalk(this.keyCode);
                    return;
                }
                if (player != null) {
                    // The OK key opens the in-game menu (state 10). handlePlayerKey still receives
                    // the same key afterwards.
                    if (isOk(this.keyCode)) {
                        this.prepareMenu();
                        this.enterState(10);
                    }
                    this.handlePlayerKey(this.keyCode);
                }
            }
            return;
        }
        super.rawKey = 0;
    }

    /**
     * Any key release clears both held flags and rawKey, even when a different key is still down.
     * The player's walking actions (moveState 1 or 2) are reset to action 0.
     */
    public final void keyReleased(int key) {
        super.rawKey = 0;
        downHeld = false;
        upHeld = false;
        if (super.holdState != 0) {
            this.releaseHold();
        }
        switch (state) {
            case 3:
                if (player != null) {
                    if (player.moveState == 1 || player.moveState == 2) {
                        this.setAction(player, (short) 0);
                    }
                    super.specialHeld = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the title menu and moves its selection. The eight entries (0 to 7) wrap around, and
     * the arrows wobble by 0 to 3 px.
     */
    private void drawCharacterSelect(Graphics graphics) {
        if (++menuAnim > 3) {
            menuAnim = 0;
        }
        graphics.drawImage(loadIcon(51), 0, 0, 0);
        // menuIndex selects one of the eight menu images, so it must stay between 0 and 7.
        graphics.drawImage(this.menuIcons[this.menuIndex], 120, 275, 17);
        graphics.drawImage(this.arrowImage, 40 - menuAnim, 275, 17);
        drawMirrored(graphics, this.arrowImage, 200 + menuAnim, 275, 17);
        if (isLeft(this.keyCode)) {
            --this.menuIndex;
            if (this.menuIndex < 0) {
                this.menuIndex = 7;
                return;
            }
        } else if (isRight(this.keyCode)) {
            ++this.menuIndex;
            if (this.menuIndex > 7) {
                this.menuIndex = 0;
            }
        }
    }

    /**
     * When the display is hidden, the current state is saved and the pause screen (state 9) is
     * shown. The check keeps a second hide from overwriting the saved state with 9 itself. State 9
     * restores the saved state on Back.
     */
    protected final void hideNotify() {
        if (state != 9) {
            savedState = state;
            this.unload();
            state = 9;
        }
    }

    /**
     * This copies values returned from the mahjong screen back into the shared game state.
     * skillLevels takes the caller's array itself, not a copy of its elements. player must already
     * be set.
     */
    public static void restoreGameState(int money, int[] levels, int flag0, int flag1, int flag2, int flag3, int extra0, int extra1, int extra2) {
        player.money = money;
        skillLevels = levels;
        flags[0] = flag0;
        flags[1] = flag1;
        flags[2] = flag2;
        flags[3] = flag3;
        extraFlags[0] = extra0;
        extraFlags[1] = extra1;
        extraFlags[2] = extra2;
    }
}
