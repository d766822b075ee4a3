/*
 * The mahjong table's frame thread. GameCanvas starts one for each table it shows and stops the
 * previous one with stopThread. Each frame reads the keys, lets the game loop act on them and
 * repaints the table, waiting until the paint has run.
 */
public final class GameThread extends Thread {
	private static final int FRAME_MILLIS = 100;

	private final GameMidlet midlet;
	private final MahjongCanvas canvas;
	private volatile boolean running = true;

	public GameThread(GameMidlet midlet, MahjongCanvas canvas) {
		this.midlet = midlet;
		this.canvas = canvas;
	}

	public void run() {
		while (running) {
			GameMidlet.loop.tick(canvas, midlet.inputHandler.read(canvas));
			canvas.repaint();
			canvas.serviceRepaints();
			try {
				Thread.sleep(FRAME_MILLIS);
			} catch (InterruptedException e) {
			}
		}
	}

	public void stopThread() {
		running = false;
	}
}
