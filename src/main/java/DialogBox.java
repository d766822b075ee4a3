/*
 * A dialog that the world screen is about to show. GameConfig builds one when a screen range is
 * entered (enterScreenRange) and when a script opens a talk (openDialog, opcode 0). The screen sets
 * it up with init() on the first frame it shows it, while text is still null.
 */
public final class DialogBox {
	/** The canvas that built this dialog. */
	public final GameConfig owner;
	/** The text given to the constructor, or null for a screen-range dialog. */
	public final String source;
	/** The screen range of enterScreenRange; for openDialog, the mode (3) in first and last. */
	public final int first;
	public final int last;
	/** reset for enterScreenRange, closable for openDialog. */
	public final boolean flag;
	/** Null until init(); then the text to show ("" when there is none). */
	public String text;

	public DialogBox(GameConfig owner, int first, int last, boolean reset) {
		this.owner = owner;
		this.source = null;
		this.first = first;
		this.last = last;
		this.flag = reset;
	}

	public DialogBox(GameConfig owner, String source, int mode, boolean closable) {
		this.owner = owner;
		this.source = source;
		this.first = mode;
		this.last = mode;
		this.flag = closable;
	}

	public void init() {
		text = source != null ? source : "";
	}
}
