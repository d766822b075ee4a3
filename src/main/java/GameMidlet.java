/*
 * The MIDlet: it creates the world screen (GameCanvas), starts its frame loop and shows it, and
 * holds what the screens share: the display, the mahjong table canvas and its game loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
	public static GameMidlet midlet;
	public static Display display;
	// The mahjong table and its game loop, both made when the table is first entered (state 29).
	public static MahjongCanvas mahjongCanvas;
	public static GameLoop loop;

	// The world screen, a GameCanvas; its frame loop runs in a thread of its own.
	public Canvas canvas;
	// The mahjong table's frame thread and key reader; GameCanvas replaces both for each table.
	public GameThread gameThread;
	public InputHandler inputHandler;
	public int[] keyStates = new int[16];

	// the mahjong table's model
	public static int currentDealer;        // the dealer seat, 1 to 4; the winner once a hand is won
	public static int winningSeat;          // the winning seat the score screen shows
	public static SoundPlayer soundPlayer;  // the table's voices
	public static Object pendingAction;     // cleared when the table is left
	public static int screenState;          // 1 after the instant win (雀王霸道)
	public HandChecker board;               // the local hand and its claims
	public Table mahjongTable = new Table(); // the same object as loop.table

	// The concealed tiles of the four seats, seat n at index n - 1.
	public TileList[] getHands() {
		return mahjongTable.hands;
	}

	public GameMidlet() {
		midlet = this;
	}

	// The world screen is made and its frame loop started on the first start only; a start after
	// a pause keeps whatever screen is current.
	protected void startApp() {
		display = Display.getDisplay(this);
		if (canvas == null) {
			canvas = new GameCanvas();
			new Thread((GameCanvas) canvas).start();
			display.setCurrent(canvas);
		}
	}

	// The current canvas shows its pause screen, as when it is hidden (hideNotify); the music stops
	// here, and the pause screen starts it again when it is left.
	protected void pauseApp() {
		if (mahjongCanvas != null && display.getCurrent() == mahjongCanvas) {
			mahjongCanvas.hideNotify();
		} else if (canvas != null) {
			((GameCanvas) canvas).hideNotify();
		}
		if (canvas != null) {
			((GameConfig) canvas).stopMusic();
		}
	}

	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			((GameConfig) canvas).stopMusic();
		}
		if (gameThread != null) {
			gameThread.stopThread();
		}
	}

	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
}
