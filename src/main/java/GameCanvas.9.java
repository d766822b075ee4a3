import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
    public static boolean active;
    private Sprite actionMenu, confirmButton, bottomPanel;
    public static boolean canWin;
    public static boolean canPong;
    public static boolean canChow;
    /**
     * This selects cardBackgrounds[1] as the tile back image.
     */
    private int animFrame2 = 1;
    public int cursorX = 0;
    public int cursorY = 0;
    public int betChips = 0;
    public int screenWidth = 240;
    public int screenHeight = 320;
    public Font font;
    private Mi gameModel;
    private HandChecker audioController;
    private Vector animations;
    private static Image cardImage;
    private static Image[] cardBackgrounds;
    private static Image backgroundImage3;
    private static Image borderImage;
    public static Image[] characterIcons;
    private static Image bengdaiImage;
    private static Image gridImage;
    private static Image openImage;
    private static Image drawImage;
    public static int centerSlot;
    public static int coinAmount;
    public static int handCardC;
    public static int currentPage;
    /**
     * These four arrays are indexed by skill slot 0 to 7. Page one shows slots 0 to 3 and page two
     * shows slots 4 to 7, using i + 4 and currentTurn + 4.
     */
    public static int[] playerScores = new int[8];
    public static int[] chipCounts = new int[8];
    public static boolean[] missingPaperFlags = new boolean[8];
    public static boolean[] playerOut = new boolean[8];
    public static int currentTurn;
    public String[] matchResults;
    public static boolean detailView=false;
    public static int pendingWinGold;
    public static int doubleWinGold;
    public static int gainedSilver;
    /**
     * This list is indexed by the same skill slots as skillEffectNames, so it must keep 8 entries.
     */
    private static String[] talismanNames = {"一色符", "三元符", "四喜符", "多碰符", "迷魂符", "混神符", "透视符", "霸道符"};
    /**
     * At 0, every settlement amount is 0 and the silver branch is taken.
     */
    private static int baseBet=0;
    private static int cellSize=1;
    int offsetX;
    int offsetY;
    /**
     * This holds the fan total of the score screen after it is scaled by cellSize.
     */
    private int lastTick;

    private void drawTileSelect(Graphics g) {
        // Face 0, style 0 and size 8 are the system face, plain style and small size.
        font = Font.getFont(0, 0, 8);
        g.setFont(font);
        g.setColor(0x3D2517);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        // The MIDP anchor 40 is BOTTOM|RIGHT, 24 is TOP|RIGHT, 36 is BOTTOM|LEFT and 17 is
        // TOP|HCENTER. Anchor 0 is treated as TOP|LEFT.
        g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
        drawRotated180(g, borderImage, 0, 0, 0);
        g.drawImage(backgroundImage3, 0, 0, 0);
        drawMirrored(g, backgroundImage3, this.screenWidth, 0, 24);
        drawRotated180(g, backgroundImage3, this.screenWidth, this.screenHeight, 40);
        drawFlipped(g, backgroundImage3, 0, this.screenHeight, 36);
        // Page 0, 1 and 2 show the opponent held in coinAmount, centerSlot and handCardC. They
        // list melds[1], [2] and [3] in that order. Each of these values must be valid in both
        // characterIcons and opponentNames.
        if (this.currentPage == 0) {
            g.drawImage(characterIcons[coinAmount], this.screenWidth / 2, 50, 17);
            g.setColor(0xFAEC8C);
            g.drawString(opponentNames[coinAmount], this.screenWidth / 2, 100, 17);
        } else if (this.currentPage == 1) {
            g.drawImage(characterIcons[centerSlot], this.screenWidth / 2, 50, 17);
            g.setColor(0xFAEC8C);
            g.drawString(opponentNames[centerSlot], this.screenWidth / 2, 100, 17);
        } else if (this.currentPage == 2) {
            g.drawImage(characterIcons[handCardC], this.screenWidth / 2, 50, 17);
            g.setColor(0xFAEC8C);
            g.drawString(opponentNames[handCardC], this.screenWidth / 2, 100, 17);
        }
        if (this.currentPage == 0) {
            TileList[] melds = this.gameModel.getHands();
            Vector cardsVec = new Vector<>();
            HandChecker.melds[1].size();
            for (int idx = 0; idx < melds[1].size(); idx++) {
                Tile card = (Tile) melds[1].elementAt(idx);
                // The shift binds looser than the additions, so the whole sum (idx + size * 3) is
                // multiplied by 16 before 10 is added. With 2 tiles, idx 0 gives 10 + 6 * 16 = 106
                // and idx 1 gives 122. Each 15-pixel tile back sits in a 16-pixel step, leaving a
                // 1-pixel gap.
                int cardX = 10 + (idx + HandChecker.melds[1].size() * 3 << 4);
                drawClipped(g, cardBackgrounds[this.animFrame2], cardX, 150, 15, 23, 0, 0);
                // The last argument picks a 12-pixel-wide column from the tile strip. A tile with
                // index 3 starts at x 36 of cardImage.
                drawFrame(g, cardImage, cardX + 2, 152, 12, 14, card.index * 12);
            }
        }
        if (this.currentPage == 1) {
            TileList[] melds = this.gameModel.getHands();
            Vector cardsVec = new Vector<>();
            HandChecker.melds[2].size();
            for (int idx = 0; idx < melds[2].size(); idx++) {
                Tile card = (Tile) melds[2].elementAt(idx);
                int cardX = 10 + (idx + HandChecker.melds[2].size() * 3 << 4);
                drawClipped(g, cardBackgrounds[this.animFrame2], cardX, 150, 15, 23, 0, 0);
                drawFrame(g, cardImage, cardX + 2, 152, 12, 14, card.index * 12);
            }
        }
        if (this.currentPage == 2) {
            TileList[] melds = this.gameModel.getHands();
            Vector cardsVec = new Vector<>();
            HandChecker.melds[3].size();
            for (int idx = 0; idx < melds[3].size(); idx++) {
                Tile card = (Tile) melds[3].elementAt(idx);
                int cardX = 10 + (idx + HandChecker.melds[3].size() * 3 << 4);
                drawClipped(g, cardBackgrounds[this.animFrame2], cardX, 150, 15, 23, 0, 0);
                drawFrame(g, cardImage, cardX + 2, 152, 12, 14, card.index * 12);
            }
        }

        // The clip is reset to the fixed 240 x 320 area so the label is drawn in full after the
        // tile drawing. The label's bottom-right corner sits at the screen corner.
        g.setClip(0, 0, 240, 320);
        g.setColor(0xFAEC8C);
        g.drawString("返回", 240, 320, 40);
    }

    // 技能页一（第0-3项）
    private void drawSkillPageOne(Graphics g) {
        font = Font.getFont(0, 0, 8);
        g.setFont(font);
        g.setColor(0x3D2517);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
        drawRotated180(g, borderImage, 0, 0, 0);
        g.drawImage(backgroundImage3, 0, 0, 0);
        drawMirrored(g, backgroundImage3, this.screenWidth, 0, 24);
        drawRotated180(g, backgroundImage3, this.screenWidth, this.screenHeight, 40);
        drawFlipped(g, backgroundImage3, 0, this.screenHeight, 36);

        int i;
        // Rows are 30 pixels apart starting at y 35. The selection frame starts 2 pixels above its
        // row and is 4 pixels taller, so it wraps the row.
        for (i = 0; i < 4; i++) {
            g.drawImage(bengdaiImage, screenWidth / 2 - gridImage.getWidth(), 35 + i * 30, 0);
            g.setColor(0xFEF5B4);
            g.drawString("x", screenWidth / 2 - gridImage.getWidth() + bengdaiImage.getWidth() + 5,
                    35 + bengdaiImage.getHeight() + i * 30, 36);
            g.setColor(0x6FE40A);
            g.drawString("" + this.chipCounts[i], screenWidth / 2 - gridImage.getWidth() + bengdaiImage.getWidth() + 20,
                    35 + bengdaiImage.getHeight() + i * 30, 36);
            // 999 表示未习得，灰色显示
            if (this.playerScores[i] == 999) {
                g.setColor(0x696969);
                g.drawString("" + this.skillEffectNames[i], screenWidth / 2 - 15, 35 + bengdaiImage.getHeight() + i * 30, 36);
            } else {
                g.setColor(0xFAEC8C);
                g.drawString("" + this.skillEffectNames[i], screenWidth / 2 - 15, 35 + bengdaiImage.getHeight() + i * 30, 36);
            }
        }
        drawSelectionFrame(g, screenWidth / 2 - gridImage.getWidth() - 2, 33 + currentTurn * 30, 150,
                bengdaiImage.getHeight() + 4);
        g.drawImage(openImage, screenWidth - 20 - drawImage.getWidth(),
                35 + bengdaiImage.getHeight(), 0);
        g.drawImage(gridImage, screenWidth / 2, 195, 0);
        drawMirrored(g, gridImage, screenWidth / 2, 195, 24);

        g.setColor(0x9D5E12);
        g.drawRect(screenWidth / 2 - gridImage.getWidth(), 195, gridImage.getWidth() << 1, gridImage.getHeight());
        g.drawRect(screenWidth / 2 - gridImage.getWidth() - 1, 194, (gridImage.getWidth() << 1) + 2, gridImage.getHeight() + 2);
        // Wrapping width is screenWidth - 100, which is 140 at 240 wide. Lines start at x 50 and
        // step down by the font height. matchResults is rebuilt on every frame.
        matchResults = wrapText(this.skillTexts[this.currentTurn],this.screenWidth - 100, this.font, '\n');
        g.setColor(0xFEF5B4);
        for (i = 0; i < matchResults.length; i++)
            g.drawString(matchResults[i], 50, 200 + i * this.font.getHeight(), 0);

        // offsetX counts frames while the popup is up; it shows while the counter is below 20,
        // then the flag is cleared. This method never resets offsetX. Both popups on this page
        // share the counter, so when both flags are set it advances twice per frame.
        if (playerOut[currentTurn]) {
            offsetX++;
            if (offsetX < 20) {
                drawPopup(g, screenWidth / 2 - 65 - 20, screenHeight / 2, 13);
                g.setColor(0xFAEC8C);
                g.drawString("未习得" + this.skillEffectNames[this.currentTurn] + "技能", screenWidth / 2, screenHeight / 2 + 8, 17);
            } else {
                playerOut[currentTurn] = false; // 关闭提示框
            }
        }
        if (missingPaperFlags[this.currentTurn]) {
            offsetX++;
            if (offsetX < 20) {
                drawPopup(g, screenWidth / 2 - 60 - 20, screenHeight / 2, 12);
                g.setColor(0xFAEC8C);
                g.drawString("缺少" + this.talismanNames[this.currentTurn] + "符纸", screenWidth / 2, screenHeight / 2 + 8, 17);
                g.setColor(0xDE1610);
                g.drawString("" + talismanNames[this.currentTurn], screenWidth / 2, screenHeight / 2 + 8, 17);
            } else {
                missingPaperFlags[this.currentTurn] = false; // 关闭提示框
            }
        }
    }

    // 技能页二（第4-7项）
    private void drawSkillPageTwo(Graphics g) {
        font = Font.getFont(0, 0, 8);
        g.setFont(font);
        g.setColor(0x3D2517);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        g.drawImage(borderImage, this.screenWidth, this.screenHeight, 40);
        drawRotated180(g, borderImage, 0, 0, 0);
        g.drawImage(backgroundImage3, 0, 0, 0);
        drawMirrored(g, backgroundImage3, this.screenWidth, 0, 24);
        drawRotated180(g, backgroundImage3, this.screenWidth, this.screenHeight, 40);
        drawFlipped(g, backgroundImage3, 0, this.screenHeight, 36);

        int i;
        for (i = 0; i < 4; i++) {
            g.drawImage(bengdaiImage, screenWidth / 2 - gridImage.getWidth(), 35 + i * 30, 0);
            g.setColor(0xFEF5B4);
            g.drawString("x", screenWidth / 2 - gridImage.getWidth() + bengdaiImage.getWidth() + 5,
                    35 + bengdaiImage.getHeight() + i * 30, 36);
            g.setColor(0x6FE40A);
            g.drawString("" + this.chipCounts[i + 4], screenWidth / 2 - gridImage.getWidth() + bengdaiImage.getWidth() + 20,
                    35 + bengdaiImage.getHeight() + i * 30, 36);
            if (this.playerScores[i + 4] == 999) {
                g.setColor(0x696969);
                g.drawString("" + this.skillEffectNames[i + 4], screenWidth / 2 - 15,
                        35 + bengdaiImage.getHeight() + i * 30, 36);
            } else {
                g.setColor(0xFAEC8C);
                g.drawString("" + this.skillEffectNames[i + 4], screenWidth / 2 - 15,
                        35 + bengdaiImage.getHeight() + i * 30, 36);
            }
        }
        drawSelectionFrame(g, screenWidth / 2 - gridImage.getWidth() - 2, 33 + currentTurn * 30, 150, bengdaiImage.getHeight() + 4);
        g.drawImage(drawImage, screenWidth - 20 - drawImage.getWidth(), 35 + bengdaiImage.getHeight(), 0);
        g.drawImage(gridImage, screenWidth / 2, 195, 0);
        drawMirrored(g, gridImage, screenWidth / 2, 195, 24);

        g.setColor(0x9D5E12);
        g.drawRect(screenWidth / 2 - gridImage.getWidth(), 195, gridImage.getWidth() << 1, gridImage.getHeight());
        g.drawRect(screenWidth / 2 - gridImage.getWidth() - 1, 194, (gridImage.getWidth() << 1) + 2, gridImage.getHeight() + 2);
        matchResults = wrapText(this.skillTexts[this.currentTurn + 4], this.screenWidth - 100, this.font, '\n');
        g.setColor(0xFEF5B4);
        for (i = 0; i < matchResults.length; i++) {
            g.drawString(matchResults[i], 50, 200 + i * font.getHeight(), 0);
        }
        if (playerOut[currentTurn + 4]) {
            // Page two keeps its own frame counter in offsetY, separate from page one's offsetX,
            // with the same limit of 20.
            offsetY++;
            if (offsetY < 20) {
                drawPopup(g, screenWidth / 2 - 65 - 20, screenHeight / 2, 13);
                g.setColor(0xFAEC8C);
                g.drawString("未习得" + this.skillEffectNames[this.currentTurn + 4] + "技能", screenWidth / 2, screenHeight / 2 + 8, 17);

            } else {
                playerOut[currentTurn + 4] = false;
            }
        }
        if (missingPaperFlags[this.currentTurn + 4]) {
            offsetY++;
            if (offsetY < 20) {
                drawPopup(g, screenWidth / 2 - 60 - 20, screenHeight / 2, 12);
                g.setColor(0xFAEC8C);
                g.drawString("缺少" + this.talismanNames[this.currentTurn + 4] + "符纸", screenWidth / 2, screenHeight / 2 + 8, 17);
                g.setColor(0xDE1610);
                g.drawString("" + talismanNames[this.currentTurn + 4], screenWidth / 2, screenHeight / 2 + 8, 17);
            } else {
                missingPaperFlags[currentTurn + 4] = false;
            }
        }
    }

    // 计分界面
    private void drawScoreScreen(Graphics g) {
        font = Font.getFont(0, 0, 8);
        g.setFont(font);
        g.setColor(0x3D2517);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(borderImage, screenWidth, screenHeight, 40);
        drawRotated180(g, borderImage, 0, 0, 0);
        g.drawImage(backgroundImage3, 0, 0, 0);
        drawMirrored(g, backgroundImage3, screenWidth, 0, 24);
        drawRotated180(g, backgroundImage3, screenWidth, screenHeight, 40);
        drawFlipped(g, backgroundImage3, 0, screenHeight, 36);
        // 番型名称
        String[] fanNames = new String[]{
                "鸡胡", "自摸", "平胡", "碰碰胡",
                "混一色", "杠开", "清一色", "混碰", "清碰", "混幺九",
                "小三元", "小四喜", "字一色", "清幺九", "大三元", "大四喜",
                "十三幺", "天胡", "人胡"
        };
        int fanIndex = 0;
        // Each entry gives the points for the fan name at the same index in fanNames; both have 19
        // entries. firstIndices keeps a copy only for the fans that apply and stays 0 elsewhere.
        int[] firstPoints = {1, 1, 2, 4, 2, 4, 8, 12, 16, 8, 8, 8, 16, 16, 16, 16, 16, 32, 32};
        int[] firstIndices = new int[19];
        int localSeat = Mi.seat;
        // Slot 0 is the bottom-left place; slots 1 to 3 sit along the top at 1/6, 1/2 and 5/6 of
        // the width. At 240 x 320 they are (40, 270), (40, 5), (120, 5) and (200, 5).
        int[][] positions = new int[][]{
                {40, screenHeight - 50},
                {screenWidth / 3 / 2, 5},
                {screenWidth / 2, 5},
                {(screenWidth + (screenWidth / 3 << 1)) / 2, 5}
        };
        // 按座位排列各家头像
        if (localSeat == 1) {
            // Icon 0 goes to the slot given by the seat, and the three other icons fill the
            // remaining slots in order. A seat outside 1 to 4 draws no icons.
            g.drawImage(characterIcons[0], positions[0][0], positions[0][1], 17);
            g.drawImage(characterIcons[coinAmount], positions[1][0], positions[1][1], 17);
            g.drawImage(characterIcons[centerSlot], positions[2][0], positions[2][1], 17);
            g.drawImage(characterIcons[handCardC], positions[3][0], positions[3][1], 17);
        } else if (localSeat == 2) {
            g.drawImage(characterIcons[coinAmount], positions[0][0], positions[0][1], 17);
            g.drawImage(characterIcons[0], positions[1][0], positions[1][1], 17);
            g.drawImage(characterIcons[centerSlot], positions[2][0], positions[2][1], 17);
            g.drawImage(characterIcons[handCardC], positions[3][0], positions[3][1], 17);
        } else if (localSeat == 3) {
            g.drawImage(characterIcons[centerSlot], positions[0][0], positions[0][1], 17);
            g.drawImage(characterIcons[0], positions[1][0], positions[1][1], 17);
            g.drawImage(characterIcons[coinAmount], positions[2][0], positions[2][1], 17);
            g.drawImage(characterIcons[handCardC], positions[3][0], positions[3][1], 17);
        } else if (localSeat == 4) {
            g.drawImage(characterIcons[handCardC], positions[0][0], positions[0][1], 17);
            g.drawImage(characterIcons[0], positions[1][0], positions[1][1], 17);
            g.drawImage(characterIcons[coinAmount], positions[2][0], positions[2][1], 17);
            g.drawImage(characterIcons[centerSlot], positions[3][0], positions[3][1], 17);
        }
        // The first entry of animations must be a Hashtable holding an Integer under "score" and a
        // String under "name". An empty vector or a missing "name" throws here.
        int selectedFan = ((Integer) ((Hashtable) this.animations.elementAt(0)).get("score")).intValue();
        String fanName = (String) ((Hashtable) this.animations.elementAt(0)).get("name");
        int valueIndex = 0;
        // A name matching none of these branches still shows 鸡胡 ×1, because fanIndex and
        // valueIndex stay 0. It adds nothing to the total, since firstIndices[0] is only set when
        // the name really is 鸡胡. 自摸, 天胡 and 人胡 are never taken from the name.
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
        g.setColor(0xFAEC8C);
        g.drawString(fanNames[fanIndex], 20, 85, 0);
        g.setColor(0xFFFFFF);
        g.drawString("X", 80, 85, 0);
        g.setColor(0x6FE40A);
        g.drawString("" + firstPoints[valueIndex], 95, 85, 0);
        // 自摸
        if ((Mi.seat == 1 && this.audioController.finished) ||
                (Mi.seat != 1 && this.gameModel.state.slots[localSeat - 1].ready)) {
            if (canWin) {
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
        if (canPong) {
            firstIndices[17] = firstPoints[17];
            g.setColor(0xFAEC8C);
            g.drawString(fanNames[17], 20, 110, 0);
            g.setColor(0xFFFFFF);
            g.drawString("X", 80, 110, 0);
            g.setColor(0x6FE40A);
            g.drawString("" + firstPoints[17], 95, 110, 0);
        } else if (canChow) {
            firstIndices[18] = firstPoints[18];
            g.setColor(0xFAEC8C);
            g.drawString(fanNames[18], 20, 110, 0);
            g.setColor(0xFFFFFF);
            g.drawString("X", 80, 110, 0);
            g.setColor(0x6FE40A);
            g.drawString("" + firstPoints[18], 95, 110, 0);
        }
        // Only fans that applied hold a nonzero entry, so this is their plain sum. For example,
        // 清一色 (8) plus 自摸 (1) gives 9. The sum is then scaled by cellSize, which starts at 1.
        this.lastTick = firstIndices[0] + firstIndices[1] + firstIndices[2] + firstIndices[3] + firstIndices[4] + firstIndices[5] +
                firstIndices[6] + firstIndices[7] + firstIndices[8] + firstIndices[9] + firstIndices[10] + firstIndices[11] + firstIndices[12] +
                firstIndices[13] + firstIndices[14] + firstIndices[15] + firstIndices[16] + firstIndices[17] + firstIndices[18];
        this.lastTick *= this.cellSize;
        // These decimal colors match the hex colors used elsewhere: 7332874 is 0x6FE40A and
        // 14554640 is 0xDE1610.
        g.setColor(16768512);
        g.drawString("共计：", this.screenWidth / 2, 160, 0);
        g.setColor(7332874);
        g.drawString("" + this.lastTick, this.screenWidth / 2 + 50, 160, 0);
        g.setColor(14554640);
        g.drawString("番", this.screenWidth / 2 + 65, 160, 0);
        // 输赢结算（金/银）
        int winTotal = getThousands(this.baseBet * this.lastTick);
        int winScale = getThousands(this.baseBet * this.lastTick * 3);
        // The three top icons each show the same loss and the bottom icon shows three times that
        // gain. A positive thousands count switches the labels from 银 to 金.
        if (winTotal > 0) {
            g.setColor(14554640);
            g.drawString(new StringBuffer().append("-").append(winTotal).append("金").toString(), positions[1][0],
                    positions[1][1] + characterIcons[0].getHeight() + 3, 17);
            g.drawString(new StringBuffer().append("-").append(winTotal).append("金").toString(), positions[2][0],
                    positions[3][1] + characterIcons[0].getHeight() + 3, 17);
            g.drawString(new StringBuffer().append("-").append(winTotal).append("金").toString(), positions[3][0],
                    positions[3][1] + characterIcons[0].getHeight() + 3, 17);
            g.setColor(7332874);
            g.drawString(new StringBuffer().append("").append(winScale).append("金").toString(), positions[0][0] + 40 + 8,
                    positions[0][1] + 15 + 3, 0);
        } else {
            g.setColor(14554640);
            g.drawString(new StringBuffer().append("-").append(this.baseBet * this.lastTick).append("银").toString(), positions[1][0],
                    positions[1][1] + characterIcons[0].getHeight() + 3, 17);
            g.drawString(new StringBuffer().append("-").append(this.baseBet * this.lastTick).append("银").toString(), positions[2][0],
                    positions[3][1] + characterIcons[0].getHeight() + 3, 17);
            g.drawString(new StringBuffer().append("-").append(this.baseBet * this.lastTick).append("银").toString(), positions[3][0],
                    positions[3][1] + characterIcons[0].getHeight() + 3, 17);
            if (winScale > 0) {
                g.setColor(7332874);
                // The silver part is the winner's amount minus winScale * 1000, so one 金 counts as
                // 1000 银 here. With baseBet 100 and a total of 9 fan, the winner gets 2700; if
                // winScale is 2, this shows "2金 700银".
                g.drawString(new StringBuffer().append("").append(winScale).append("金 ").append(this.baseBet * this.lastTick * 3 - winScale * 1000).append("银").toString(),
                        positions[0][0] + 40 + 8, positions[0][1] + 15 + 3, 0);
            } else {
                g.setColor(7332874);
                g.drawString(new StringBuffer().append("").append(this.baseBet * this.lastTick * 3).append("银").toString(),
                        positions[0][0] + 40 + 8, positions[0][1] + 15 + 3, 0);
            }
        }
        // Outside detailView, seat 1 records the winner's amount (three times the stake) and any
        // other seat records a single loss. With detailView set, any seat 1 to 4 writes both
        // doubleWinGold and gainedSilver; other seat values change nothing.
        if (!detailView) {
            if (localSeat == 1) {
                pendingWinGold=this.baseBet * this.lastTick*3;
            } else {
                pendingWinGold=-this.baseBet * this.lastTick;
            }
        } else {
            switch (localSeat) {
                case 1:
                case 2:
                case 3:
                case 4:
                    this.doubleWinGold=this.baseBet * this.lastTick * 3;
                    this.gainedSilver=-this.baseBet * this.lastTick;
                    break;
                default:
                    break;
            }
        }
    }
}
