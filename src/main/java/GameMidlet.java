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

	public Canvas canvas;
	public int[] keyStates = new int[16];

	public GameMidlet() {
		midlet = this;
	}

	protected void startApp() {
		display = Display.getDisplay(this);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
}
