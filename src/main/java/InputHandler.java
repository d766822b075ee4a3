import javax.microedition.lcdui.Canvas;

/*
 * Reads the key latches of MahjongCanvas for the mahjong game. GameCanvas creates one each time
 * the table is shown (GameMidlet.midlet.inputHandler).
 */
public final class InputHandler {
	/**
	 * The key latched since the last read, then clears the latches (MahjongCanvas.reset). Digits
	 * 2, 4, 6 and 8 count as the directions, as the help text says.
	 * @return Canvas.UP, DOWN, LEFT, RIGHT or FIRE, -6 or -7 for the left or right soft key, or 0
	 */
	public int read(MahjongCanvas canvas) {
		int key = 0;
		if (canvas.firePressed != 0) {
			key = Canvas.FIRE;
		} else if (canvas.upPressed != 0 || canvas.key2Pressed != 0) {
			key = Canvas.UP;
		} else if (canvas.downPressed != 0 || canvas.key8Pressed != 0) {
			key = Canvas.DOWN;
		} else if (canvas.leftPressed != 0 || canvas.key4Pressed != 0) {
			key = Canvas.LEFT;
		} else if (canvas.rightPressed != 0 || canvas.key6Pressed != 0) {
			key = Canvas.RIGHT;
		} else if (canvas.leftSoftPressed != 0) {
			key = -6;
		} else if (canvas.rightSoftPressed != 0) {
			key = -7;
		}
		canvas.reset();
		return key;
	}
}
