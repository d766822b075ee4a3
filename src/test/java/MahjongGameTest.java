import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Hands played on the mahjong table as the program runs it: the world screen enters the table
 * (state 29), GameThread runs the frames, keys go to MahjongCanvas.keyPressed. The test sets the
 * wall before the deal, so every tile is known. The local seat (1) deals; the turn goes 1, 4, 3, 2.
 */
public class MahjongGameTest {

    // Tile ids: m, p, s are suits 1 to 3, z the honours (1 E, 2 S, 3 W, 4 N, 5 to 7 the dragons).
    private final int[] copies = new int[37];

    private int tile(char suit, int rank) {
        int base = "mpsz".indexOf(suit) * 9 + rank - 1;
        copies[base]++;
        assertTrue(copies[base] <= 4);
        return base * 4 + copies[base];
    }

    private int[] tiles(String names) {
        String[] parts = names.split(" ");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = tile(parts[i].charAt(1), parts[i].charAt(0) - '0');
        }
        return ids;
    }

    /**
     * The wall as the deal takes it: four tiles a seat three times round from the dealer (seats
     * 1, 4, 3, 2), one each, the dealer's fourteenth, then the draws, then every other tile.
     */
    private TileList wall(String seat1, String seat4, String seat3, String seat2, String draws) {
        int[][] hands = {tiles(seat1), tiles(seat4), tiles(seat3), tiles(seat2)};
        int[] drawn = tiles(draws);
        boolean[] used = new boolean[145];
        TileList wall = new TileList();
        for (int round = 0; round < 4; round++) {
            for (int[] hand : hands) {
                for (int i = round * 4; i < Math.min(round * 4 + 4, 13); i++) {
                    wall.addElement(new Tile(hand[i]));
                }
            }
        }
        wall.addElement(new Tile(hands[0][13]));
        for (int id : drawn) {
            wall.addElement(new Tile(id));
        }
        for (int i = 0; i < wall.size(); i++) {
            used[((Tile) wall.elementAt(i)).uid] = true;
        }
        for (int id = 1; id <= 144; id++) {
            if (!used[id]) {
                wall.addElement(new Tile(id));
            }
        }
        assertEquals(144, wall.size());
        return wall;
    }

    // The seats of the computer keep runs whose single ends are near each other, so each discards
    // the lone honour it draws and none can win, pong or chow what the others give up.
    private static final String SEAT4 = "2p 3p 4p 5p 2s 3s 4s 5s 6s 7s 5m 6m 7m";
    private static final String SEAT3 = "1s 2s 3s 4s 5s 6s 7s 6p 7p 8p 3m 4m 5m";
    private static final String SEAT2 = "1p 2p 3p 4p 6s 7s 8s 5m 6m 7m 3s 4s 5s";

    private MahjongCanvas canvas;
    // the room's map: 12 the hall (stake 1), 21 the final room's elimination match (stake 50000)
    private String room = "12";

    /** The world enters the table of the room with the wall given, and deals. */
    private void deal(TileList wall) {
        GameMidlet midlet = Emulator.start();
        GameConfig world = (GameConfig) midlet.canvas;
        // the table is entered from the world screen, once an earlier test's screen changes are done
        if (GameMidlet.display.getCurrent() != world) {
            GameMidlet.display.setCurrent(world);
        }
        settle();
        if (GameConfig.hero == null) {
            GameConfig.hero = new Sprite();
        }
        GameConfig.hero.cash = 1000;
        // the room's fan multiplier (MahjongCanvas.init's cells)
        GameConfig.fanMultiplier = 1;
        world.setVariable("地图ID", room);
        GameMidlet.currentDealer = 1;
        world.enterScreen(29, false);
        canvas = GameMidlet.mahjongCanvas;
        GameMidlet.loop.table.wall = wall;
        waitFor("the opening-skill question", () -> canvas.tableScreen == 54);
        canvas.keyPressed(-7);
        waitFor("the local seat's first turn", () -> canvas.tableScreen == 1 && canvas.localTurnBegun);
    }

    // Waits until the display has handled the events queued so far (paints, hide and show).
    private static void settle() {
        final boolean[] done = new boolean[1];
        GameMidlet.display.callSerially(() -> done[0] = true);
        waitFor("the display's events", () -> done[0]);
    }

    private void press(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    private HandChecker board() {
        return GameMidlet.midlet.board;
    }

    private static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Emulator.pause(20);
        }
    }

    private interface Check {
        boolean done();
    }

    // The local seat moves the cursor to a tile and discards it.
    private void discardByKeys(int uid) {
        int moves = 0;
        while (canvas.cursorTile.uid != uid) {
            final Tile before = canvas.cursorTile;
            press(Canvas.LEFT);
            waitFor("the cursor", () -> canvas.cursorTile != before);
            assertTrue(canvas.cursorTile.isRaised);
            assertFalse(before.isRaised);
            assertTrue(++moves < 14);
        }
        final int size = board().hand.size();
        press(Canvas.FIRE);
        waitFor("the discard", () -> board().hand.size() == size - 1);
    }

    @Test
    public void localSeatDiscardsByKeysAndWinsOnADiscard() {
        // 111m 234m 567p 999s E waits on E; 發 is given up. Seat 4 draws the second E and gives it up.
        deal(wall("1m 1m 1m 2m 3m 4m 5p 6p 7p 9s 9s 9s 1z 6z", SEAT4, SEAT3, SEAT2, "1z"));
        assertEquals(14, board().hand.size());
        discardByKeys(129);

        waitFor("the claim menu", () -> canvas.menuPhase == 1);
        assertTrue(canvas.actionFlags[0]);
        assertFalse(canvas.actionFlags[2]);
        assertEquals(110, MahjongCanvas.activeTile.uid);
        int[] before = (int[]) canvas.seatMoney.clone();
        press(Canvas.UP);
        waitFor("the score screen", () -> canvas.tableScreen == 2);
        settle();
        assertTrue(canvas.handWon);
        assertEquals(1, GameMidlet.winningSeat);
        assertFalse(board().selfDrawnWin);
        // 鸡胡, 1 fan at stake 1: each seat pays 1, the winner gets 3
        assertEquals(3, MahjongCanvas.pendingWinGold);

        press(Canvas.FIRE);
        waitFor("the world screen", () -> GameMidlet.display.getCurrent() == GameMidlet.midlet.canvas);
        assertEquals(before[0] + 3, canvas.seatMoney[0]);
        for (int s = 1; s < 4; s++) {
            assertEquals(before[s] - 1, canvas.seatMoney[s]);
        }
        assertEquals(before[0] + 3, GameConfig.hero.cash);
    }

    @Test
    public void localSeatWinsOnItsOwnDraw() {
        // 123m 456m 567p 999s E waits on E; 中 is given up; seats 4, 3 and 2 give up W, N and S;
        // then the local seat draws E.
        deal(wall("1m 2m 3m 4m 5m 6m 5p 6p 7p 9s 9s 9s 1z 5z", SEAT4, SEAT3, SEAT2, "3z 4z 2z 1z"));
        discardByKeys(125);

        waitFor("the win menu", () -> canvas.menuPhase == 1 && canvas.actionFlags[0]);
        assertEquals(14, board().hand.size());
        assertEquals(110, canvas.cursorTile.uid);
        // the discards of the other seats are in the pool
        assertEquals(4, board().discardPool.size());
        press(Canvas.UP);
        waitFor("the score screen", () -> canvas.tableScreen == 2);
        settle();
        assertEquals(1, GameMidlet.winningSeat);
        assertTrue(board().selfDrawnWin);
        assertTrue(MahjongCanvas.wonOnOwnDraw);
        // 鸡胡 and 自摸, 2 fan
        assertEquals(6, MahjongCanvas.pendingWinGold);
        press(Canvas.FIRE);
        waitFor("the world screen", () -> GameMidlet.display.getCurrent() == GameMidlet.midlet.canvas);
    }

    @Test
    public void aPassedClaimLetsTheNextSeatDraw() {
        // The local seat holds three 9s; seat 4 draws the fourth and gives it up: pong or kong.
        deal(wall("1m 2m 3m 4m 5m 6m 5p 6p 7p 9s 9s 9s 1z 5z", SEAT4, SEAT3, SEAT2, "9s 3z"));
        discardByKeys(125);

        waitFor("the claim menu", () -> canvas.menuPhase == 1);
        assertTrue(canvas.actionFlags[1]);
        assertTrue(canvas.actionFlags[2]);
        assertFalse(canvas.actionFlags[0]);
        assertEquals(108, MahjongCanvas.activeTile.uid);
        press(Canvas.FIRE);
        // seat 3 draws W: the 9s goes to the pool, and seat 3 gives W up
        waitFor("seat 3's discard", () -> MahjongCanvas.activeTile != null && MahjongCanvas.activeTile.uid == 117);
        assertEquals(0, canvas.menuPhase);
        assertEquals(13, board().hand.size());
        assertEquals(0, HandChecker.melds[0].size());
        assertEquals(108, ((Tile) board().discardPool.lastElement()).uid);
        assertEquals(13, GameMidlet.midlet.getHands()[2].size());
    }

    @Test
    public void theNextSeatOfTheComputerChowsADiscardNoOneElseClaims() {
        // The local seat gives up 8m, which only seat 4, next in turn, can use: with its 6m 7m.
        deal(wall("1m 2m 3m 4m 5m 6m 5p 6p 7p 9s 9s 9s 1z 8m", SEAT4, SEAT3, SEAT2, "3z 4z 2z"));
        discardByKeys(29);

        waitFor("seat 4's chow", () -> HandChecker.melds[3].size() == 1);
        Vector meld = (Vector) HandChecker.melds[3].firstElement();
        assertEquals(29, ((Tile) meld.elementAt(1)).uid);
        assertEquals(3, meld.size());
        assertEquals(6, ((Tile) meld.elementAt(0)).rank);
        assertEquals(7, ((Tile) meld.elementAt(2)).rank);
        assertEquals(1, ((Tile) meld.elementAt(2)).kind);
        // the chow icon over seat 4
        assertEquals(3, canvas.claimSeat);
        assertEquals(3, canvas.claimIcon);
        // seat 4 then discards, and play goes on to seat 3
        waitFor("seat 4's discard", () -> GameMidlet.midlet.getHands()[3].size() == 10);
        assertEquals(0, HandChecker.melds[0].size());
        waitFor("seat 3's draw", () -> GameMidlet.midlet.getHands()[2].size() != 13);
    }

    // The local seat wins on seat 4's E (as in localSeatDiscardsByKeysAndWinsOnADiscard) in the
    // final room, and the score screen shows: each other seat pays 50000, the winner gets 150000.
    private void winAHandOfTheMatch() {
        room = "21";
        deal(wall("1m 1m 1m 2m 3m 4m 5p 6p 7p 9s 9s 9s 1z 6z", SEAT4, SEAT3, SEAT2, "1z"));
        assertTrue(MahjongCanvas.eliminationMatch);
        discardByKeys(129);
        waitFor("the claim menu", () -> canvas.menuPhase == 1);
        press(Canvas.UP);
        waitFor("the score screen", () -> canvas.tableScreen == 2);
        settle();
    }

    @Test
    public void theFinalRoomsRoundEndsAndTheNextChallengerTakesThePoorestSeat() {
        winAHandOfTheMatch();
        // the 8th hand of the round; the seat of centerOpponent will be the poorest
        MahjongCanvas.handIndex = 7;
        canvas.seatMoney[2] = 100000;
        int[] seated = {MahjongCanvas.leftOpponent, MahjongCanvas.rightOpponent};
        press(Canvas.FIRE);
        waitFor("the next round's intro", () -> canvas.tableScreen == 120 || canvas.tableScreen == 44);
        assertSame(canvas, GameMidlet.display.getCurrent());
        assertEquals(MahjongCanvas.challengerOrder[3], MahjongCanvas.centerOpponent);
        assertEquals(3, MahjongCanvas.challengerIndex);
        assertEquals(seated[0], MahjongCanvas.leftOpponent);
        assertEquals(seated[1], MahjongCanvas.rightOpponent);
        assertEquals(0, MahjongCanvas.handIndex);
        for (int s = 0; s < 4; s++) {
            assertEquals(500000, canvas.seatMoney[s]);
        }
        // and the next hand is dealt
        waitFor("the opening-skill question", () -> canvas.tableScreen == 54);
    }

    @Test
    public void theFinalRoomsMatchIsLostWhenTheLocalSeatHasNoMoneyLeftEvenOnATie() {
        winAHandOfTheMatch();
        GameConfig world = (GameConfig) GameMidlet.midlet.canvas;
        world.setVariable("任务ID", "28");
        world.setVariable("CG状态", "1");
        // the first hand, but the local seat has nothing even after its win, no more than seat 2:
        // the round ends now and the local seat is out
        canvas.seatMoney[0] = -200000;
        canvas.seatMoney[1] = -200000;
        press(Canvas.FIRE);
        waitFor("the world screen", () -> GameMidlet.display.getCurrent() == world);
        assertFalse(MahjongCanvas.matchWon);
        assertEquals(13, world.getVariableValue("牌局ID"));
        assertEquals(-50000, GameConfig.hero.cash);
        assertEquals(2, MahjongCanvas.challengerIndex);
    }
}
