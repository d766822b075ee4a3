import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/*
 * The mahjong game's controller. GameCanvas creates it once (GameMidlet.loop) when the table is
 * first entered; MahjongCanvas.init tells it through table.freshDeal that a new match begins.
 *
 * GameThread calls tick once a frame with the key read from the canvas. By the canvas's screen
 * (tableScreen) it rolls the dice (44), deals when the opening skill is declined (54), plays the
 * hand (1) and, once the score screen (2) is confirmed, pays out and leaves the table; in the
 * final room it deals the next hand of the elimination match instead, until the match is over.
 *
 * A hand: the dealer starts with 14 tiles; each turn a seat draws, may declare a win or a kong of
 * its own, and discards. The other seats may then claim the discard, a win first, then a pong or
 * kong, then a chow by the next seat. The local seat (1) plays by keys and its claims go through
 * the canvas's claim menu; the other seats act by a simple rule after a short pause. A win or an
 * empty wall ends the hand.
 */
public final class GameLoop {
	// Where the hand stands.
	private static final int DEALING = 0; // the deal animation runs
	private static final int TURN = 1;    // turnSeat holds 3n+2 tiles and acts
	private static final int CLAIMS = 2;  // the local seat's claim menu is open on the discard
	private static final int NEXT = 3;    // nobody took the discard; the next seat draws
	private static final int OVER = 4;    // the hand has ended

	// Frames a seat of the computer waits before it acts, so its moves can be followed.
	private static final int PAUSE = 5;

	public Table table = GameMidlet.midlet.mahjongTable;
	private int step = OVER;
	private int wait;
	private int turnSeat;
	// The turn began with a draw, so the seat may win on its own tile.
	private boolean drewTile;
	private Tile discard;
	private int discarder;
	// A seat of the computer after the local seat that wins on the discard if the local seat does not.
	private int laterWinner;
	// A seat of the computer that pongs or kongs the discard if no one wins on it.
	private int claimer;

	public GameLoop() {
		GameMidlet.soundPlayer = new SoundPlayer();
	}

	/**
	 * One frame of the table.
	 * @param key the key read by InputHandler.read, 0 for none
	 */
	public void tick(MahjongCanvas canvas, int key) {
		switch (canvas.tableScreen) {
			case 44:
				// The dice roll through animationStep 3 to 13, then comes the question whether to use an
				// opening skill.
				if (++canvas.animationStep > 13) {
					canvas.animationStep = 0;
					canvas.tableScreen = 54;
				}
				break;
			case 54:
				if (key == -7) {
					deal(canvas);
				}
				break;
			case 1:
				play(canvas, key);
				break;
			case 2:
				if (key == Canvas.FIRE || key == -6) {
					leave(canvas);
				}
				break;
			default:
				break;
		}
	}

	private void deal(MahjongCanvas canvas) {
		if (table.freshDeal) {
			table.freshDeal = false;
			GameMidlet.currentDealer = 1;
		}
		// currentDealer is 0 before the first deal.
		if (GameMidlet.currentDealer < 1 || GameMidlet.currentDealer > 4) {
			GameMidlet.currentDealer = 1;
		}
		GameMidlet.midlet.board = table.deal(GameMidlet.currentDealer);
		GameMidlet.winningSeat = 0;
		// discardsMade counts the discards; 天胡 holds until the first one.
		canvas.discardsMade = 0;
		MahjongCanvas.heavenlyHand = true;
		MahjongCanvas.firstDiscard = false;
		MahjongCanvas.humanHand = false;
		MahjongCanvas.wonOnOwnDraw = false;
		// The deal animation starts from its beginning.
		canvas.animationStep = 0;
		MahjongCanvas.localDealtCount = 0;
		MahjongCanvas.acrossDealStart = 13;
		MahjongCanvas.leftDealtCount = 0;
		MahjongCanvas.rightDealStart = 13;
		step = DEALING;
		canvas.startHand(GameMidlet.midlet.board);
	}

	private void play(MahjongCanvas canvas, int key) {
		if (step == DEALING) {
			if (!MahjongCanvas.dealShowing) {
				beginTurn(canvas, table.dealer, (Tile) table.hands[table.dealer - 1].lastElement());
			}
		} else if (wait > 0) {
			wait--;
		} else if (step == NEXT) {
			draw(canvas, Table.nextSeat(discarder), false);
		} else if (step == TURN && turnSeat != 1) {
			playSeat(canvas, turnSeat);
		} else if (step == TURN) {
			playLocal(canvas, key);
		} else if (step == CLAIMS) {
			claimLocal(canvas, key);
		}
	}

	/**
	 * The seat holds 3n+2 tiles. The local seat gets its cursor on the newest tile and the menu
	 * for a win or kong of its own; another seat acts after a pause.
	 * @param drawn the tile drawn (the dealer's last tile at the start), null after a claim
	 */
	private void beginTurn(MahjongCanvas canvas, int seat, Tile drawn) {
		turnSeat = seat;
		drewTile = drawn != null;
		step = TURN;
		wait = seat != 1 ? PAUSE : 0;
		if (seat != 1) {
			return;
		}
		HandChecker board = GameMidlet.midlet.board;
		boolean win = drawn != null && board.canHuWith(null);
		if (board.canSelfGang()) {
			TileList cards = board.getCandidateCards();
			canvas.menuTileIndex = ((Tile) cards.firstElement()).index;
			canvas.setKongChoices(cards);
		}
		canvas.startLocalTurn();
		MahjongCanvas.currX = board.hand.size() - 1;
		if (win) {
			// the menu shows the tile won on
			MahjongCanvas.activeTile = drawn;
			canvas.enableAction(0);
		}
	}

	// The local seat's turn: the cursor and the discard, or the menu of its own win and kongs.
	private void playLocal(MahjongCanvas canvas, int key) {
		HandChecker board = GameMidlet.midlet.board;
		if (canvas.menuPhase == 0) {
			if (key == Canvas.LEFT || key == Canvas.RIGHT) {
				TileList hand = board.hand;
				int i = hand.indexOf(canvas.cursorTile) + (key == Canvas.LEFT ? hand.size() - 1 : 1);
				canvas.cursorTile.isRaised = false;
				MahjongCanvas.currX = i % hand.size();
				canvas.cursorTile = (Tile) hand.elementAt(MahjongCanvas.currX);
				canvas.cursorTile.isRaised = true;
			} else if (key == Canvas.FIRE) {
				discard(canvas, 1, canvas.cursorTile);
			}
		} else if (canvas.menuPhase == 1) {
			if (key == Canvas.UP && canvas.actionFlags[0]) {
				canvas.clearActions();
				win(canvas, 1, null);
			} else if (key == Canvas.DOWN && canvas.actionFlags[1]) {
				if (board.candidates.size() > 1) {
					canvas.menuChoice = 0;
					canvas.menuPhase = 3;
				} else {
					kong(canvas, 1, 0);
				}
			} else if (key == Canvas.FIRE) {
				canvas.clearActions();
				canvas.paintOnce(0);
			}
		} else if (canvas.menuPhase == 3) {
			int count = canvas.kongOptions.size();
			if (key == Canvas.LEFT || key == Canvas.RIGHT) {
				canvas.menuChoice = (canvas.menuChoice + (key == Canvas.LEFT ? count - 1 : 1)) % count;
				canvas.menuTileIndex = ((Tile) canvas.kongOptions.elementAt(canvas.menuChoice)).index;
			} else if (key == Canvas.FIRE) {
				kong(canvas, 1, canvas.menuChoice);
			} else if (key == -7) {
				canvas.menuPhase = 1;
			}
		}
	}

	// A seat of the computer: a win on its own draw, else a kong of its own, else a discard.
	private void playSeat(MahjongCanvas canvas, int seat) {
		HandChecker checker = table.slots[seat - 1].checker;
		if (drewTile && checker.canHuWith(null)) {
			win(canvas, seat, null);
		} else if (checker.canSelfGang()) {
			kong(canvas, seat, 0);
		} else if (MahjongCanvas.skillInUse[4] && seat == MahjongCanvas.targetOpponent + 2 || MahjongCanvas.skillInUse[5]) {
			// 迷魂 on this seat, or 混神 on every seat of the computer: it discards at random
			discard(canvas, seat, (Tile) checker.hand.elementAt((table.random.nextInt() >>> 1) % checker.hand.size()));
		} else {
			discard(canvas, seat, Table.uselessTile(checker.hand));
		}
	}

	/**
	 * Declares the seat's kong candidate i (HandChecker.canSelfGang): four alike in hand become a
	 * concealed kong, a tile alike to a pong joins it; then the replacement tile is drawn.
	 */
	private void kong(MahjongCanvas canvas, int seat, int i) {
		HandChecker board = GameMidlet.midlet.board;
		HandChecker checker = table.slots[seat - 1].checker;
		TileList tiles = checker.getMatchesFor(i);
		if (((Integer) ((Hashtable) checker.candidates.elementAt(i)).get("type")).intValue() == 2) {
			board.addConcealedGang(seat, tiles);
			if (seat != 1) {
				checker.recordConcealedGang(tiles);
			}
		} else {
			TileList added = new TileList();
			added.addElement(tiles.firstElement());
			board.updateMelds(seat, added);
			if (seat != 1) {
				checker.recordAddedGang((Tile) tiles.firstElement());
			}
		}
		canvas.clearActions();
		announce(canvas, seat, 1);
		draw(canvas, seat, true);
	}

	/**
	 * The seat draws from the wall (from the back for a kong's replacement); an empty wall ends
	 * the hand drawn.
	 */
	private void draw(MahjongCanvas canvas, int seat, boolean fromBack) {
		Tile tile = table.draw(seat, fromBack);
		if (tile == null) {
			GameMidlet.winningSeat = 0;
			step = OVER;
			canvas.showScoreScreen(0, false, new Vector());
			return;
		}
		// The last discard's pop-up goes.
		canvas.paintOnce(0);
		GameMidlet.midlet.board.onTileTaken(seat, tile);
		if (seat != 1) {
			table.slots[seat - 1].checker.recordDraw(tile);
		}
		table.kongDraw = fromBack;
		beginTurn(canvas, seat, tile);
	}

	// The board files every discard: it is the pool once the next tile is drawn.
	private void discard(MahjongCanvas canvas, int seat, Tile tile) {
		if (seat != 1) {
			table.slots[seat - 1].checker.discard(seat, tile);
		}
		GameMidlet.midlet.board.discard(seat, tile);
		table.kongDraw = false;
		discard = tile;
		discarder = seat;
		canvas.showDiscard(seat, tile);
		claims(canvas, seat, tile);
	}

	/**
	 * Who may take the discard, in turn order from the discarder. A seat of the computer that wins
	 * before the local seat's turn takes it at once. Otherwise the local seat's menu opens with what
	 * it may still do: a win; a kong or pong unless a later seat wins on the tile; a chow (when it is
	 * the next seat) unless another seat pongs it too.
	 */
	private void claims(MahjongCanvas canvas, int seat, Tile tile) {
		boolean win = false;
		boolean kong = false;
		boolean pong = false;
		Tile[][] chows = null;
		boolean localSeen = false;
		laterWinner = 0;
		claimer = 0;
		for (int s = Table.nextSeat(seat); s != seat; s = Table.nextSeat(s)) {
			HandChecker checker = table.slots[s - 1].checker;
			if (s == 1) {
				localSeen = true;
				win = checker.canHuWith(tile);
				kong = checker.canGang(tile);
				pong = checker.canPeng(tile);
				if (s == Table.nextSeat(seat)) {
					chows = Table.chows(checker, tile);
				}
			} else {
				if (checker.canHuWith(tile)) {
					if (!localSeen) {
						win(canvas, s, tile);
						return;
					}
					if (laterWinner == 0) {
						laterWinner = s;
					}
				}
				if (checker.canGang(tile) || checker.canPeng(tile)) {
					claimer = s;
				}
			}
		}
		if (laterWinner != 0) {
			kong = false;
			pong = false;
			chows = null;
		}
		if (claimer != 0) {
			chows = null;
		}
		if (win || kong || pong || chows != null) {
			canvas.clearActions();
			if (win) {
				canvas.enableAction(0);
			}
			if (kong) {
				canvas.menuTileIndex = tile.index;
				canvas.enableAction(1);
			}
			if (pong) {
				canvas.enableAction(2);
			}
			if (chows != null) {
				canvas.setChowChoices(chows);
			}
			step = CLAIMS;
		} else {
			passed(canvas);
		}
	}

	// The local seat did not take the discard (or could not).
	private void passed(MahjongCanvas canvas) {
		if (laterWinner != 0) {
			win(canvas, laterWinner, discard);
		} else if (claimer != 0) {
			take(canvas, claimer, table.slots[claimer - 1].checker.canGang(discard) ? 1 : 2);
		} else {
			// the next seat, if it is a seat of the computer, chows with its first possible chow
			int next = Table.nextSeat(discarder);
			Tile[][] rows = next != 1 ? Table.chows(table.slots[next - 1].checker, discard) : null;
			if (rows != null) {
				chow(canvas, next, rows[0] != null ? rows[0] : rows[1] != null ? rows[1] : rows[2]);
			} else {
				step = NEXT;
				wait = PAUSE;
			}
		}
	}

	/**
	 * The local seat's claim menu: up wins, down kongs, right pongs, left chows (choosing among
	 * several chows with left and right, FIRE to take, the right soft key back), FIRE passes.
	 */
	private void claimLocal(MahjongCanvas canvas, int key) {
		if (canvas.menuPhase == 1) {
			if (key == Canvas.UP && canvas.actionFlags[0]) {
				canvas.clearActions();
				win(canvas, 1, discard);
			} else if (key == Canvas.DOWN && canvas.actionFlags[1]) {
				canvas.clearActions();
				take(canvas, 1, 1);
			} else if (key == Canvas.RIGHT && canvas.actionFlags[2]) {
				canvas.clearActions();
				take(canvas, 1, 2);
			} else if (key == Canvas.LEFT && canvas.actionFlags[3]) {
				canvas.menuChoice = nextChow(canvas, 2, 1);
				canvas.menuPhase = 2;
			} else if (key == Canvas.FIRE) {
				canvas.clearActions();
				passed(canvas);
			}
		} else if (canvas.menuPhase == 2) {
			if (key == Canvas.LEFT || key == Canvas.RIGHT) {
				canvas.menuChoice = nextChow(canvas, canvas.menuChoice, key == Canvas.LEFT ? 2 : 1);
			} else if (key == Canvas.FIRE) {
				Tile[] pair = canvas.chowOptions[canvas.menuChoice];
				canvas.clearActions();
				chow(canvas, 1, pair);
			} else if (key == -7) {
				canvas.menuPhase = 1;
			}
		}
	}

	// The next row of chowOptions that holds a chow, stepping by 1 (right) or 2 (left) from row.
	private static int nextChow(MahjongCanvas canvas, int row, int step) {
		do {
			row = (row + step) % 3;
		} while (canvas.chowOptions[row] == null);
		return row;
	}

	/**
	 * The seat takes the discard: action 1 is a kong, followed by its replacement tile, 2 a pong,
	 * after which the seat discards.
	 */
	private void take(MahjongCanvas canvas, int seat, int action) {
		HandChecker board = GameMidlet.midlet.board;
		HandChecker checker = table.slots[seat - 1].checker;
		canvas.paintOnce(0);
		if (action == 1) {
			checker.canGang(discard);
			TileList three = checker.getMatchesFor(0);
			board.addGang(seat, discard, three);
			if (seat != 1) {
				checker.recordGang((Tile) three.firstElement(), three);
			}
		} else {
			checker.canPeng(discard);
			TileList two = checker.findMatchingTiles();
			board.addPeng(seat, discard, two);
			if (seat != 1) {
				checker.recordPeng(discard, two);
			}
		}
		announce(canvas, seat, action);
		if (action == 1) {
			draw(canvas, seat, true);
		} else {
			beginTurn(canvas, seat, null);
		}
	}

	// The seat chows the discard with the two hand tiles of the pair, then discards.
	private void chow(MahjongCanvas canvas, int seat, Tile[] pair) {
		canvas.paintOnce(0);
		TileList two = new TileList();
		two.addElement(pair[0]);
		two.addElement(pair[1]);
		GameMidlet.midlet.board.addChi(seat, discard, two);
		if (seat != 1) {
			table.slots[seat - 1].checker.recordChi(discard, two);
		}
		announce(canvas, seat, 3);
		beginTurn(canvas, seat, null);
	}

	// The claim icon (0 win, 1 kong, 2 pong, 3 chow) over the seat; none for the local seat.
	private static void announce(MahjongCanvas canvas, int seat, int action) {
		canvas.claimSeat = seat - 1;
		canvas.showClaim(4, action);
	}

	/**
	 * The hand is won: the score screen gets the seat and the fan. A win on the seat's own draw is
	 * 自摸; 人胡 is a win on the first discard (firstDiscard, set by showDiscard); 天胡 (heavenlyHand) lasts
	 * until the first discard.
	 * @param tile the discard won on, or null for the seat's own draw
	 */
	private void win(MahjongCanvas canvas, int seat, Tile tile) {
		boolean own = tile == null;
		if (own && seat == 1) {
			GameMidlet.midlet.board.selfDrawnWin = true;
		} else if (own) {
			table.slots[seat - 1].selfDrawn = true;
		}
		MahjongCanvas.wonOnOwnDraw = own;
		MahjongCanvas.humanHand = !own && MahjongCanvas.firstDiscard;
		GameMidlet.winningSeat = seat;
		// The winner deals next; the score screen shows the hand of seat currentDealer.
		GameMidlet.currentDealer = seat;
		String name = table.fanName(seat, tile, own && table.kongDraw);
		Hashtable fan = new Hashtable();
		fan.put("name", name);
		fan.put("score", new Integer(Table.fanPoints(name)));
		Vector result = new Vector();
		result.addElement(fan);
		step = OVER;
		canvas.showScoreScreen(result.size(), false, result);
	}

	/**
	 * The score screen is confirmed: the money moves as the screen showed it (each loser pays one
	 * share, the winner gets three), finishRound hands it to the world, and this table's thread ends.
	 */
	private void leave(MahjongCanvas canvas) {
		if (canvas.handWon) {
			int winner = MahjongCanvas.skillInUse[7] ? 1 : GameMidlet.winningSeat;
			int share;
			if (MahjongCanvas.eliminationMatch) {
				share = MahjongCanvas.matchWinTotal / 3;
			} else if (MahjongCanvas.skillInUse[7]) {
				share = MahjongCanvas.instantWinTotal / 3;
			} else if (winner == 1) {
				share = MahjongCanvas.pendingWinGold / 3;
			} else {
				share = -MahjongCanvas.pendingWinGold;
			}
			for (int s = 1; s <= 4; s++) {
				canvas.seatMoney[s - 1] += s == winner ? 3 * share : -share;
			}
		}
		step = OVER;
		table.shuffle();
		if (MahjongCanvas.eliminationMatch && nextHand(canvas)) {
			return;
		}
		canvas.finishRound();
		GameMidlet.midlet.gameThread.stopThread();
	}

	/**
	 * The final room's elimination match (MahjongCanvas.controlsHelp): a round is 8 hands (handIndex),
	 * and ends at once when a seat has no money left. The seat with the least money is then out
	 * (the local seat also when it has no money left): the local seat loses the match; another
	 * seat gives its place to the next challenger of challengerOrder, every seat's money is reset
	 * and a new round begins; with no challenger left the match is won.
	 * @return true when the next hand follows (its round intro), false when the match is over and
	 *         matchWon tells whether it was won
	 */
	private boolean nextHand(MahjongCanvas canvas) {
		int[] money = canvas.seatMoney;
		if (++MahjongCanvas.handIndex < 8 && money[0] > 0 && money[1] > 0 && money[2] > 0 && money[3] > 0) {
			canvas.tableScreen = 120;
			return true;
		}
		// seatMoney 1 to 3 belong to leftOpponent, centerOpponent and rightOpponent (the wealth statistics)
		int least = 1;
		for (int s = 2; s < 4; s++) {
			if (money[s] < money[least]) {
				least = s;
			}
		}
		if (money[0] < money[least] || money[0] <= 0) {
			MahjongCanvas.matchWon = false;
			return false;
		}
		if (MahjongCanvas.challengerIndex + 1 >= MahjongCanvas.challengerOrder.length) {
			MahjongCanvas.matchWon = true;
			return false;
		}
		int challenger = MahjongCanvas.challengerOrder[++MahjongCanvas.challengerIndex];
		if (least == 1) {
			MahjongCanvas.leftOpponent = challenger;
		} else if (least == 2) {
			MahjongCanvas.centerOpponent = challenger;
		} else {
			MahjongCanvas.rightOpponent = challenger;
		}
		canvas.initSprite(challenger);
		for (int s = 0; s < 4; s++) {
			money[s] = 500000;
		}
		MahjongCanvas.handIndex = 0;
		canvas.tableScreen = 120;
		return true;
	}
}
