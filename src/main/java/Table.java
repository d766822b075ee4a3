import java.util.Random;
import java.util.Vector;

/*
 * The mahjong table as the game sees it: GameLoop.table and GameMidlet.mahjongTable are this one object.
 * It holds the wall and the four seats, deals a hand, and knows the rules the HandCheckers leave
 * out: the chow shapes, the fan of a won hand, and which tile a seat of the computer gives up.
 *
 * Seats are numbered 1 to 4: 1 is the local player at the bottom, 2 the left, 3 the opposite and
 * 4 the right seat. The turn passes from a seat to the one numbered below it (1, 4, 3, 2), the order
 * in which MahjongCanvas deals.
 */
public final class Table {
	/**
	 * Set by MahjongCanvas.init when a new elimination match begins (detail view, not restored).
	 * The next deal then starts with the local seat as dealer.
	 */
	public boolean freshDeal;
	/**
	 * One entry per seat, seat n at index n - 1.
	 */
	public Seat[] slots = {new Seat(), new Seat(), new Seat(), new Seat()};
	/**
	 * The concealed tiles of the four seats (GameMidlet.getHands), seat n at index n - 1; each is
	 * the hand of that seat's HandChecker.
	 */
	public TileList[] hands = {new TileList(), new TileList(), new TileList(), new TileList()};
	/**
	 * The tiles not yet dealt or drawn. Turns draw from the front, kongs and flowers take their
	 * replacement from the back. A new wall is shuffled when the table is made and after each hand.
	 */
	public TileList wall = new TileList();
	public int dealer = 1;
	/**
	 * True while the seat to play has just taken a kong's replacement tile (a win on it is 杠开).
	 */
	public boolean kongDraw;
	public Random random = new Random(System.currentTimeMillis());

	/**
	 * The fan names the score screen knows, with its points: 自摸 is shown from the seat's own
	 * draw, and 十三幺 is no hand that HandBase.isWinningHand accepts.
	 */
	public static final String[] FAN_NAMES = {"鸡胡", "自摸", "平胡", "碰碰胡", "混一色", "杠开", "清一色", "混碰",
			"清碰", "混幺九", "小三元", "小四喜", "字一色", "清幺九", "大三元", "大四喜", "十三幺"};
	public static final int[] FAN_POINTS = {1, 1, 2, 4, 2, 4, 8, 12, 16, 8, 8, 8, 16, 16, 16, 16, 16};

	public Table() {
		shuffle();
	}

	/**
	 * Fills the wall with the 144 tiles, ids 1 to 144, in random order.
	 */
	public void shuffle() {
		wall.removeAllElements();
		for (int id = 1; id <= 144; id++) {
			wall.addElement(new Tile(id));
		}
		for (int i = wall.size() - 1; i > 0; i--) {
			int j = (random.nextInt() >>> 1) % (i + 1);
			Object t = wall.elementAt(i);
			wall.setElementAt(wall.elementAt(j), i);
			wall.setElementAt(t, j);
		}
	}

	/**
	 * Deals the wall: from the dealer on, four tiles a seat three times round, then one each, and
	 * one more to the dealer, who starts with 14. Flowers are set aside and replaced from the back.
	 * Each seat gets a new HandChecker (which empties the shared melds); the other seats' hands are
	 * sorted, the local hand is left in dealt order for the deal animation, which sorts it.
	 * @return the local seat's HandChecker
	 */
	public HandChecker deal(int dealerSeat) {
		dealer = dealerSeat;
		kongDraw = false;
		for (int i = 0; i < 4; i++) {
			Seat seat = slots[i];
			seat.checker = new HandChecker();
			seat.checker.ownerSeat = i + 1;
			seat.selfDrawn = false;
			seat.flowers.removeAllElements();
			hands[i] = seat.checker.hand;
		}
		int s = dealer;
		for (int round = 0; round < 4; round++) {
			for (int k = 0; k < 4; k++) {
				for (int n = round < 3 ? 4 : 1; n > 0; n--) {
					hands[s - 1].addElement(take(false));
				}
				s = nextSeat(s);
			}
		}
		hands[dealer - 1].addElement(take(false));
		for (int k = 0; k < 4; k++) {
			TileList hand = hands[s - 1];
			for (int i = 0; i < hand.size(); ) {
				Tile tile = (Tile) hand.elementAt(i);
				if (tile.suit == 5) {
					hand.removeElementAt(i);
					slots[s - 1].flowers.addElement(tile);
					hand.addElement(draw(s, true));
				} else {
					i++;
				}
			}
			if (s != 1) {
				HandBase.sortTiles(hand);
			}
			s = nextSeat(s);
		}
		return slots[0].checker;
	}

	/**
	 * A tile for the seat from the front of the wall, or from the back for a replacement; flowers
	 * drawn are set aside with the seat and replaced from the back.
	 * @return the tile, or null when the wall is empty
	 */
	public Tile draw(int seat, boolean fromBack) {
		while (wall.size() > 0) {
			Tile tile = take(fromBack);
			if (tile.suit != 5) {
				return tile;
			}
			slots[seat - 1].flowers.addElement(tile);
			fromBack = true;
		}
		return null;
	}

	private Tile take(boolean fromBack) {
		Tile tile = (Tile) (fromBack ? wall.lastElement() : wall.firstElement());
		wall.removeElement(tile);
		return tile;
	}

	/**
	 * The seat that plays after the given one. Seat numbers fall in turn order, which is what
	 * HandChecker.previousPlayer computes.
	 */
	public static int nextSeat(int seat) {
		return HandChecker.previousPlayer(seat);
	}

	/**
	 * The chows the checker's hand can make with a discard, for MahjongCanvas.setChowChoices: row p holds
	 * the two hand tiles for the run in which the discard is the lowest (0), middle (1) or highest
	 * (2) tile, or null when the hand lacks them.
	 * @return the three rows, or null when no chow is possible
	 */
	public static Tile[][] chows(HandChecker checker, Tile discard) {
		if (discard.suit > 3) {
			return null;
		}
		int[][] others = {{1, 2}, {-1, 1}, {-2, -1}};
		Tile[][] rows = new Tile[3][];
		boolean any = false;
		for (int p = 0; p < 3; p++) {
			Tile a = checker.findTile(discard.kind, discard.rank + others[p][0]);
			Tile b = checker.findTile(discard.kind, discard.rank + others[p][1]);
			if (a != null && b != null) {
				rows[p] = new Tile[]{a, b};
				any = true;
			}
		}
		return any ? rows : null;
	}

	/**
	 * The tile a seat of the computer discards: the one with the fewest tiles alike or near it in
	 * its suit (alike 4, next rank 2, two ranks away 1); among equals the later one in the hand.
	 */
	public static Tile uselessTile(TileList hand) {
		Tile worst = null;
		int worstValue = Integer.MAX_VALUE;
		for (int i = 0; i < hand.size(); i++) {
			Tile tile = (Tile) hand.elementAt(i);
			int value = 0;
			for (int j = 0; j < hand.size(); j++) {
				Tile other = (Tile) hand.elementAt(j);
				int d = other.index - tile.index;
				if (j == i) {
					continue;
				} else if (d == 0) {
					value += 4;
				} else if (tile.suit <= 3 && other.suit == tile.suit && (d == 1 || d == -1)) {
					value += 2;
				} else if (tile.suit <= 3 && other.suit == tile.suit && (d == 2 || d == -2)) {
					value += 1;
				}
			}
			if (value <= worstValue) {
				worst = tile;
				worstValue = value;
			}
		}
		return worst;
	}

	/**
	 * The fan of a won hand, as named on the score screen: the highest-scoring one that applies,
	 * else 鸡胡.
	 * @param winning the discard won on, or null for a win on the seat's own draw
	 * @param kongDraw true when the hand was completed by a kong's replacement tile
	 */
	public String fanName(int seat, Tile winning, boolean kongDraw) {
		int[] concealed = new int[42];
		TileList hand = hands[seat - 1];
		for (int i = 0; i < hand.size(); i++) {
			concealed[((Tile) hand.elementAt(i)).index]++;
		}
		if (winning != null) {
			concealed[winning.index]++;
		}
		int[] all = new int[42];
		System.arraycopy(concealed, 0, all, 0, 42);
		boolean meldPungs = true;
		boolean meldChows = true;
		Vector melds = HandChecker.melds[seat - 1];
		for (int i = 0; i < melds.size(); i++) {
			Vector meld = (Vector) melds.elementAt(i);
			int first = ((Tile) meld.elementAt(0)).index;
			if (first == ((Tile) meld.elementAt(1)).index && first == ((Tile) meld.elementAt(2)).index) {
				meldChows = false;
			} else {
				meldPungs = false;
			}
			for (int k = 0; k < meld.size(); k++) {
				all[((Tile) meld.elementAt(k)).index]++;
			}
		}
		boolean[] suits = new boolean[3];
		int suitCount = 0;
		boolean honors = false;
		boolean endsOnly = true;
		int windPungs = 0;
		int dragonPungs = 0;
		boolean windPair = false;
		boolean dragonPair = false;
		for (int i = 0; i < 34; i++) {
			if (all[i] == 0) {
				continue;
			}
			if (i < 27) {
				if (!suits[i / 9]) {
					suits[i / 9] = true;
					suitCount++;
				}
				if (i % 9 != 0 && i % 9 != 8) {
					endsOnly = false;
				}
			} else {
				honors = true;
				if (i < 31) {
					if (all[i] >= 3) {
						windPungs++;
					} else if (all[i] == 2) {
						windPair = true;
					}
				} else if (all[i] >= 3) {
					dragonPungs++;
				} else if (all[i] == 2) {
					dragonPair = true;
				}
			}
		}
		boolean pungs = meldPungs && allPungs(concealed);
		boolean[] fan = new boolean[FAN_NAMES.length];
		fan[2] = meldChows && allChows(concealed);
		fan[3] = pungs;
		fan[4] = suitCount == 1 && honors;
		fan[5] = kongDraw;
		fan[6] = suitCount == 1 && !honors;
		fan[7] = fan[4] && pungs;
		fan[8] = fan[6] && pungs;
		fan[9] = endsOnly && honors && suitCount > 0;
		fan[10] = dragonPungs == 2 && dragonPair;
		fan[11] = windPungs == 3 && windPair;
		fan[12] = suitCount == 0;
		fan[13] = endsOnly && !honors;
		fan[14] = dragonPungs == 3;
		fan[15] = windPungs == 4;
		int best = 0;
		for (int i = 2; i < fan.length; i++) {
			if (fan[i] && FAN_POINTS[i] > FAN_POINTS[best]) {
				best = i;
			}
		}
		return FAN_NAMES[best];
	}

	public static int fanPoints(String name) {
		for (int i = 0; i < FAN_NAMES.length; i++) {
			if (FAN_NAMES[i].equals(name)) {
				return FAN_POINTS[i];
			}
		}
		return 0;
	}

	// One pair, every other tile in threes.
	private static boolean allPungs(int[] counts) {
		int pairs = 0;
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] == 2) {
				pairs++;
			} else if (counts[i] != 0 && counts[i] != 3) {
				return false;
			}
		}
		return pairs == 1;
	}

	// One pair, every other tile in runs of one suit.
	private static boolean allChows(int[] counts) {
		for (int pair = 0; pair < 34; pair++) {
			if (counts[pair] < 2) {
				continue;
			}
			int[] rest = new int[counts.length];
			System.arraycopy(counts, 0, rest, 0, counts.length);
			rest[pair] -= 2;
			boolean ok = true;
			for (int i = 0; i < rest.length && ok; i++) {
				while (rest[i] > 0 && ok) {
					if (i < 27 && i % 9 <= 6 && rest[i + 1] > 0 && rest[i + 2] > 0) {
						rest[i]--;
						rest[i + 1]--;
						rest[i + 2]--;
					} else {
						ok = false;
					}
				}
			}
			if (ok) {
				return true;
			}
		}
		return false;
	}
}
