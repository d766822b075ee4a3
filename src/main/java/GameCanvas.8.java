import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameCanvas extends Canvas
{
	private static Image backgroundImage;
	public static boolean scrollDone;
	private String[] labels;
	private Player player1;
	private Player player2;
	private Player player3;
	private Player player4;
	public int SCR_W = 240;
	public int SCR_H = 320;
	public Font font;
	public static Tile currentTile;
	public int sym;
	public boolean[] actionFlags = {false, false, false, false, true};
	private static Image dialogImage;
	private static Image backgroundImage3;
	private static Image borderImage;
	private static Image[] btnBkgndImg;
	private static Image arrowTipImage;
	private static String[] pauseMenuItems = {
		"返回游戏",
		"游戏帮助",
		"休息一下",
	};
	public static int pauseMenuIndex;
	private static String[] shopItems = {
		"购买金钱",
		"购买符纸",
	};
	public static int shopIndex;
	public static int rewardCount;
	public String[] firstHintLines;
	private String[] secondHintLines;
	private String[] skillDescriptions;
	private String[] characterNames;
	private static String[] talismanNames = {
		"一色符",
		"三元符",
		"四喜符",
		"多碰符",
		"迷魂符",
		"混神符",
		"透视符",
		"霸道符",
	};
	public static boolean detailView = false;
	public static int phase = 0;
	private static boolean[][] bubbleVisible = new boolean[3][4];
	private int blinkTimer;
	private int animationTick;
	int pendingTiles;
	private int bgOffset1, bgOffset2, bgOffset3;
	public static boolean canScrollUp;
	public static boolean canScrollDown;
	int helpScrollOffset;
	private int bubbleTimer;
	private boolean bubbleTextPicked;

	private void paintMenuButtons(Graphics g)
	{
		// The pop-up is hidden whenever any of the first four action flags is set; the fifth entry
		// is not checked here.
		for (int i = 0; i < 4; i++)
		{
			if (actionFlags[i])
				return;
		}

		g.setClip(0, 0, SCR_W, SCR_H);
		// sym selects where the pop-up sits: 0 is centred 40 px above the bottom edge, and 1 to 3
		// use fixed positions. The tile symbol is always drawn at offset (9, 17) inside the dialog
		// image.
		if (this.sym == 0) {
			g.setClip(0, 0, SCR_W, SCR_H);
			g.drawImage(dialogImage, SCR_W/2-dialogImage.getWidth()/2, SCR_H-dialogImage.getHeight()-40, 0);
			drawSymbol(g, SCR_W/2-dialogImage.getWidth()/2+9, SCR_H-dialogImage.getHeight()-40+17, 14, currentTile.index);
			return;
		}
		if (this.sym == 1) {
			g.setClip(0, 0, SCR_W, SCR_H);
			g.drawImage(dialogImage, 26, 164, 0);
			drawSymbol(g, 9+26, 17+164, 14, currentTile.index);
			return;
		}
		if (this.sym == 2) {
			g.setClip(0, 0, SCR_W, SCR_H);
			g.drawImage(dialogImage, 104, 141, 0);
			drawSymbol(g, 9+104, 17+141, 14, currentTile.index);
			return;
		}
		if (this.sym == 3) {
			g.setClip(0, 0, SCR_W, SCR_H);
			g.drawImage(dialogImage, 185, 164, 0);
			drawSymbol(g, 9+185, 17+164, 14, currentTile.index);
		}
	}

	/**
	 * Blinks over a cycle of 8 calls: on counts 0 to 3 the corner marks sit on the frame edge, and
	 * on 4 to 7 they move 2 px inward. The right-hand corners are placed at x + 150.
	 */
	private void drawBlinkingFrame(Graphics g, int x, int y, int w, int h)
	{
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

	/**
	 * Returns true only when the message was sent and the connection closed without error. A
	 * failed open, send or close all give false.
	 */
	public static boolean sendSms(String number, String message)
	{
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
		// conn is null when Connector.open threw, and that path falls through to false.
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
			// A '\n' at the start of a line yields an empty line, so "a\n\nb" gives "a", "", "b".
			if (text.charAt(pos) == '\n')
			{
				lines.addElement("");
				pos++;
				continue;
			}
			int found = 0;
			for (int offset = 1; pos + offset < length; offset++)
			{
				if (text.charAt(pos + offset) == '\n')
				{
					lines.addElement(text.substring(pos, pos + offset));
					pos += offset + 1;
					found = 1;
					break;
				}
				if (font.charsWidth(text.toCharArray(), pos, offset + 1) > maxWidth)
				{
					lines.addElement(text.substring(pos, pos + offset));
					// Only the accepted characters are consumed; the overflowing character starts
					// the next line.
					pos += offset;
					found = 1;
					break;
				}
			}
			// The rest fits on one line, so it becomes the last line.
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

	/**
	 * Each call advances the animation by one frame. The three header images move left 2 px per
	 * call, and the text scrolls by pendingTiles, which is changed elsewhere.
	 */
	private void paintScrollingPage(Graphics g, Image[] imgPack, int width, int height,
			String[] text)
	{
		animationTick++;
		int x = 0, y = 0;
		g.setColor(0);
		g.fillRect(x, y, width, height);

		g.setColor(0x3d2517);
		g.fillRect(0, 0, SCR_W, SCR_H);

		g.drawImage(borderImage, SCR_W, SCR_H, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(backgroundImage3, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionRot90(g, backgroundImage3, SCR_W, 0, 24);
		drawRegionRot180(g, backgroundImage3, SCR_W, SCR_H, 40);
		drawRegionRot270(g, backgroundImage3, 0, SCR_H, 36);

		g.drawImage(imgPack[0], bgOffset1, 5, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgPack[1], bgOffset2 + imgPack[1].getWidth(), 5, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgPack[2], bgOffset3 + (imgPack[2].getWidth()<<1), 5, Graphics.TOP | Graphics.LEFT);
		bgOffset1 -= 2;
		bgOffset2 -= 2;
		bgOffset3 -= 2;
		// An image that has moved a full width off the left edge is placed again to the right, so
		// the three images keep cycling as a continuous band. All three limits use the width of
		// imgPack[0], so the images are assumed to be the same width.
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
		// Text is clipped to the band between the header (image height + 10) and 30 px above the
		// bottom, so the soft-key labels stay clear. The clip is reset before they are drawn.
		g.setClip(0, imgPack[0].getHeight() + 10, width, height - 30 - (imgPack[0].getHeight() + 10));
		for (int i = 0; i < text.length; i++)
			g.drawString(text[i], width >> 1, imgPack[0].getHeight() + 10 + pendingTiles +
					i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), Graphics.TOP | Graphics.HCENTER);

		// scrollDone is set once the text offset is smaller than the free room left under the
		// whole text block.
		if (pendingTiles < height - 30 - text.length * font.getHeight() - (imgPack[0].getHeight() + 10)) {
			scrollDone = true;
		} else {
			scrollDone = false;
		}

		// wrap the scrolled text around when it leaves the visible area
		if (canScrollDown && pendingTiles < -text.length * font.getHeight())
			pendingTiles = height - 30 - (imgPack[0].getHeight() + 10);
		// Scrolling the other way wraps the text back to just above the visible band.
		if (canScrollUp && pendingTiles > height - 30 - (imgPack[0].getHeight() + 10))
			pendingTiles = -text.length * font.getHeight();
		g.setClip(0, 0, width, height);
		g.drawString("确定", 15, height-25, 0);
		g.drawString("返回", width-15, height-25, Graphics.RIGHT | Graphics.TOP);
	}

	// Draws a title slot background holding count middle pieces, with end caps on both sides.
	private void paintSlotBg(Graphics g, int x, int y, int count)
	{
		g.setColor(0x3d2517);
		g.fillRect(x, y, count * 10 + 40, 40);
		for (int i = 0; i < count; i++)
			g.drawImage(btnBkgndImg[0], x + 20 + i * 10, y, 0);
		for (int i = 0; i < count; i++)
			drawRegionRot180(g, btnBkgndImg[0], x + 20 + i * 10, y + 35, 0);
		drawRegionRot270(g, btnBkgndImg[1], x, y, 0);
		drawRegionRot180(g, btnBkgndImg[1], x, y + 20, 0);
		g.drawImage(btnBkgndImg[1], x + 20 + count * btnBkgndImg[0].getWidth(), y, 0);
		g.drawRegion(btnBkgndImg[1], 0, 0, btnBkgndImg[1].getWidth(), btnBkgndImg[1].getHeight(), 5,
				x + 20 + count * btnBkgndImg[0].getWidth(), y + 20, 0);
	}

	private void paintTalismanMenu(Graphics g)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0x3d2517);
		g.fillRect(0, 0, SCR_W, SCR_H);
		g.drawImage(borderImage, SCR_W, SCR_H, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(backgroundImage3, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionRot90(g, backgroundImage3, SCR_W, 0, 24);
		drawRegionRot180(g, backgroundImage3, SCR_W, SCR_H, 40);
		drawRegionRot270(g, backgroundImage3, 0, SCR_H, 36);

		paintSlotBg(g, SCR_W/2-30-20, 5, 6);

		g.setColor(0xFAEC8C);
		g.drawString("" + shopItems[1], SCR_W/2, 13, Graphics.TOP | Graphics.HCENTER);

		for (int i = 0; i < talismanNames.length; i++)
		{
			// Each name is drawn centred on a point shifted left by half its character count times
			// the font height. Rows are font height + 10 apart, starting at y = 50.
			g.drawString("" + talismanNames[i], SCR_W/2-talismanNames[i].length()*font.getHeight()/2, 50+i * (font.getHeight()+10), Graphics.TOP | Graphics.HCENTER);
		}
		// The arrow uses the same row formula, so rewardCount marks the selected talisman row.
		drawRegionRot270(g, arrowTipImage, SCR_W/2+arrowTipImage.getWidth(), 50+rewardCount * (font.getHeight()+10), Graphics.TOP | Graphics.HCENTER);

		g.drawString("确定", 15, SCR_H-5, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", SCR_W-15, SCR_H-5, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void paintRoundIntro(Graphics g)
	{
		// The help text is wrapped again on every paint, so the labels follow the current font and
		// width.
		labels = wrapText(helpText, SCR_W - 20, font, '\n');
		g.drawImage(backgroundImage, SCR_W/2, SCR_H/2-backgroundImage.getHeight()/2, Graphics.TOP | Graphics.HCENTER);
		if (detailView) {
			// outlined round number
			g.setColor(0);
			g.drawString("第"+(phase+1)+"局", this.SCR_W/2+1, 10, Graphics.TOP | Graphics.HCENTER);
			g.drawString("第"+(phase+1)+"局", this.SCR_W/2-1, 10, Graphics.TOP | Graphics.HCENTER);
			g.drawString("第"+(phase+1)+"局", this.SCR_W/2, 10+1, Graphics.TOP | Graphics.HCENTER);
			g.drawString("第"+(phase+1)+"局", this.SCR_W/2, 10-1, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xffffff);
			g.drawString("第"+(phase+1)+"局", this.SCR_W/2, 10, Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(0xE8B136);
		for (int i = 0; i < labels.length; i++)
			g.drawString(labels[i], (SCR_W + 2) >> 1, 50 + i * (font.getHeight()+2), Graphics.TOP | Graphics.HCENTER);

		g.drawString("按0键跳过", SCR_W/2, SCR_H-40, Graphics.TOP | Graphics.HCENTER);
	}

	private void paintTreasureBox(Graphics g)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0x3d2517);
		g.fillRect(0, 0, SCR_W, SCR_H);

		g.drawImage(borderImage, SCR_W, SCR_H, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(backgroundImage3, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionRot90(g, backgroundImage3, SCR_W, 0, 24);
		drawRegionRot180(g, backgroundImage3, SCR_W, SCR_H, 40);
		drawRegionRot270(g, backgroundImage3, 0, SCR_H, 36);

		paintSlotBg(g, SCR_W/2-25-20, 10, 5);

		g.setColor(0xFAEC8C);
		g.drawString("百宝箱", SCR_W/2, 18, Graphics.TOP | Graphics.HCENTER);

		for (int i = 0; i < 2; i++)
		{
			g.setColor(0xFAEC8C);
			g.drawString(shopItems[i], SCR_W/2, 80+50 * i + 8, Graphics.TOP | Graphics.HCENTER);
		}
		// Rows are 50 px apart from y = 80, and the arrow sits 70 px right of centre on the row of
		// shopIndex.
		drawRegionRot270(g, arrowTipImage, SCR_W/2 + 30+20+20, 80+50 * shopIndex+8, Graphics.TOP | Graphics.HCENTER);
	}

	private void paintPauseMenu(Graphics g)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0x3d2517);
		g.fillRect(0, 0, SCR_W, SCR_H);

		g.drawImage(borderImage, SCR_W, SCR_H, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(backgroundImage3, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionRot90(g, backgroundImage3, SCR_W, 0, 24);
		drawRegionRot180(g, backgroundImage3, SCR_W, SCR_H, 40);
		drawRegionRot270(g, backgroundImage3, 0, SCR_H, 36);

		for (int i = 0; i < 3; i++)
		{
			paintSlotBg(g, SCR_W/2-30-20, 80+50 * i, 6);
			g.setColor(0xFAEC8C);
			g.drawString(pauseMenuItems[i], SCR_W/2, 80+50 * i + 8, Graphics.TOP | Graphics.HCENTER);
		}
		drawRegionRot270(g, arrowTipImage, SCR_W/2 + 30+20+20, 80+50 * pauseMenuIndex+8, Graphics.TOP | Graphics.HCENTER);
	}

	private void paintHelpScreen(Graphics g)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0x3d2517);
		g.fillRect(0, 0, SCR_W, SCR_H);

		g.drawImage(borderImage, SCR_W, SCR_H, Graphics.BOTTOM|Graphics.RIGHT);
		drawRegionRot180(g, borderImage, 0, 0, 0);

		g.drawImage(backgroundImage3, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegionRot90(g, backgroundImage3, SCR_W, 0, 24);
		drawRegionRot180(g, backgroundImage3, SCR_W, SCR_H, 40);
		drawRegionRot270(g, backgroundImage3, 0, SCR_H, 36);

		paintSlotBg(g, SCR_W/2-35-20, 10, 7);
		g.setColor(0xFAEC8C);
		g.drawString("游戏帮助", SCR_W/2, 18, Graphics.TOP | Graphics.HCENTER);

		// Clipping from y = 50 keeps lines scrolled by helpScrollOffset from drawing over the
		// title slot.
		g.setClip(0, 50, SCR_W, SCR_H);
		for (int i = 0; i < firstHintLines.length; i++) {
			g.drawString(firstHintLines[i], SCR_W / 2, 55 + i * font.getHeight() + helpScrollOffset, Graphics.TOP | Graphics.HCENTER);
		}
		g.setClip(0, 0, SCR_W, SCR_H);
	}

	private void paintDialogBubbles(Graphics g)
	{
		g.setColor(0xFAEC8C);
		// One random quote from each of the four lists is wrapped once per bubble cycle. The
		// choices stay fixed until the cycle resets.
		if (!bubbleTextPicked)
		{
			int idx = Math.abs(new Random().nextInt()) % lossQuotes.length;
			firstHintLines = wrapText(lossQuotes[idx], SCR_W - 20, font, '\n');
			idx = Math.abs(new Random().nextInt()) % winQuotes.length;
			secondHintLines = wrapText(winQuotes[idx], SCR_W - 20, font, '\n');
			idx = Math.abs(new Random().nextInt()) % drawQuotes.length;
			skillDescriptions = wrapText(drawQuotes[idx], SCR_W - 20, font, '\n');
			idx = Math.abs(new Random().nextInt()) % rumorQuotes.length;
			characterNames = wrapText(rumorQuotes[idx], SCR_W - 20, font, '\n');
			bubbleTextPicked = true;
		}
		// hide all bubbles and pick new texts after 20 frames
		bubbleTimer++;
		// After 21 frames every bubble is hidden and new quotes are picked on the next paint.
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
		// the centred slot 30 px higher, and 2 is the right slot at x = SCR_W - 190. Each slot is
		// 180 px wide, so on 240 px these span 10-190, 30-210 and 50-230. For each text only the
		// first visible position is drawn.
		if (bubbleVisible[0][0])
		{
			paintSlotBg(g, 10, SCR_H/2+10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < firstHintLines.length; i++)
				g.drawString(firstHintLines[i], 15, SCR_H /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[1][0])
		{
			int left = SCR_W / 2 - 70-20;
			paintSlotBg(g, left, SCR_H /2 - 20, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < firstHintLines.length; i++)
				g.drawString(firstHintLines[i], SCR_W / 2 - 70 + 5-20,
						SCR_H / 2 - 20 + 8 +i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[2][0])
		{
			int left = SCR_W - 140 - 40 - 10;
			paintSlotBg(g, left, SCR_H /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < firstHintLines.length; i++)
				g.drawString(firstHintLines[i], left + 5,
						SCR_H / 2 + 10 + 8 +i * font.getHeight(),
						Graphics.TOP | Graphics.LEFT);
		}

		if (bubbleVisible[0][1])
		{
			paintSlotBg(g, 10, SCR_H /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < secondHintLines.length; i++)
				g.drawString(secondHintLines[i], 15, SCR_H /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[1][1])
		{
			int left = SCR_W / 2 - 70-20;
			paintSlotBg(g, left, SCR_H /2 - 20, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < secondHintLines.length; i++)
				g.drawString(secondHintLines[i], SCR_W / 2 - 70 + 5-20,
						SCR_H / 2 - 20 + 8 +i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[2][1])
		{
			int left = SCR_W - 140 - 40 - 10;
			paintSlotBg(g, left, SCR_H /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < secondHintLines.length; i++)
				g.drawString(secondHintLines[i], left + 5, SCR_H /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		if (bubbleVisible[0][2])
		{
			paintSlotBg(g, 10, SCR_H /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < skillDescriptions.length; i++)
				g.drawString(skillDescriptions[i], 15, SCR_H /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[1][2])
		{
			int left = SCR_W / 2 - 70-20;
			paintSlotBg(g, left, SCR_H /2 - 20, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < skillDescriptions.length; i++)
				g.drawString(skillDescriptions[i], SCR_W / 2 - 70 + 5-20,
						SCR_H / 2 - 20 + 8 +i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else if (bubbleVisible[2][2])
		{
			int left = SCR_W - 140 - 40 - 10;
			paintSlotBg(g, left, SCR_H /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < skillDescriptions.length; i++)
				g.drawString(skillDescriptions[i], left + 5, SCR_H /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		if (bubbleVisible[0][3])
		{
			paintSlotBg(g, 10, SCR_H /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < characterNames.length; i++)
				g.drawString(characterNames[i], 15, SCR_H /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (bubbleVisible[1][3])
		{
			int left = SCR_W / 2 - 70-20;
			paintSlotBg(g, left, SCR_H /2 - 20, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < characterNames.length; i++)
				g.drawString(characterNames[i], SCR_W / 2 - 70 + 5-20,
						SCR_H / 2 - 20 + 8 +i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (bubbleVisible[2][3])
		{
			int left = SCR_W - 140 - 40 - 10;
			paintSlotBg(g, left, SCR_H /2 + 10, 14);
			g.setColor(0xFAEC8C);
			for (int i = 0; i < characterNames.length; i++)
				g.drawString(characterNames[i], left + 5, SCR_H /2 + 10 + 8 +
						i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}
}
