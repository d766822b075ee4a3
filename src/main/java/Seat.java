/*
 * One seat of the mahjong table.
 */
public final class Seat {
	/**
	 * True when this seat won on its own draw; the score screen shows 自摸 for it.
	 */
	public boolean selfDrawn;
	/**
	 * The seat's rules and concealed tiles, made at each deal. For the local seat (1) it is
	 * GameMidlet.board, which also holds the discard pool; for the others it is only used for their
	 * hand and their claims.
	 */
	public HandChecker checker;
	/**
	 * Flowers drawn and set aside this hand.
	 */
	public TileList flowers = new TileList();
}
