/*
 * Exercises HandChecker alone, outside the emulator: win tests, pong and kong claims, added and
 * concealed kongs, and discards. Each test sorts its hand from tile ids and reads the hand and the
 * static per-seat HandChecker.melds, seat n at index n - 1. Ids follow MahjongGameTest.tile: (suit
 * × 9 + rank - 1) × 4 + copy, so 1 to 4 are 1m and 109 to 112 are E.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class HandCheckerTest {

    static TileList tiles(int... ids) {
        TileList list = new TileList();
        for (int id : ids) {
            list.addElement(new Tile(id));
        }
        return list;
    }

    static HandChecker checker(int... ids) {
        HandChecker checker = new HandChecker();
        checker.hand = tiles(ids);
        // Sorted, so 9, 1, 5 become 1, 5, 9; tests read tiles by position.
        HandBase.sortTiles(checker.hand);
        return checker;
    }

    static int[] ids(Vector list) {
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Tile) list.elementAt(i)).uid;
        }
        return ids;
    }

    // 111m 234m 567p 999s EE, shuffled: winning; with the pair broken (E,S): not
    @Test
    public void winTestOnFullHandShortHandAndWrongPair() {
        assertTrue(checker(110, 1, 2, 3, 5, 9, 13, 53, 57, 61, 105, 106, 107, 109).canHuWith(null));
        // 113 is S, not the second E, so the pair is broken and the fourteen tiles do not win.
        assertFalse(checker(1, 2, 3, 5, 9, 13, 53, 57, 61, 105, 106, 107, 109, 113).canHuWith(null));
        HandChecker waiting = checker(1, 2, 3, 5, 9, 13, 53, 57, 61, 105, 106, 107, 109);
        assertFalse(waiting.canHuWith(null));
        assertTrue(waiting.canHuWith(new Tile(110)));
        assertFalse(waiting.canHuWith(new Tile(113)));
        // canHuWith only tests the added tile: the waiting hand keeps its 13.
        assertEquals(13, waiting.hand.size());
    }

    @Test
    public void twoSidedWaitAndNoChowAcrossSuitsOrHonours() {
        HandChecker checker = checker(5, 9, 13, 17, 21, 25, 41, 42, 81, 85, 89, 57, 61);
        // Two-sided wait: 5p (53) or 8p (65) completes 6p 7p; 9p (69) does not.
        assertTrue(checker.canHuWith(new Tile(53)));
        assertTrue(checker.canHuWith(new Tile(65)));
        assertFalse(checker.canHuWith(new Tile(69)));
        // 8m 9m 1p is no chow, nor are E S W
        assertFalse(checker(29, 33, 37, 109, 113, 117, 1, 2).canHuWith(null));
    }

    @Test
    public void pongOnDiscardStoresMeldForSeatAndLeavesHand() {
        HandChecker checker = checker(1, 2, 5, 9, 13, 41, 42, 73, 74, 75, 76, 109, 110);
        Tile discarded = new Tile(4);
        // The discard 4 is another 1m, matching the pair 1 and 2.
        assertTrue(checker.canPeng(discarded));
        assertFalse(checker.canPeng(new Tile(133)));
        TileList pair = checker.findMatchingTiles();
        assertArrayEquals(new int[] {1, 2}, ids(pair));
        checker.addPeng(1, discarded, pair);
        // The claimed tile sits between the two from the hand: 13 - 2 = 11 remain.
        assertArrayEquals(new int[] {1, 4, 2}, ids((Vector) HandChecker.melds[0].elementAt(0)));
        assertEquals(11, checker.hand.size());
        assertNull(checker.findTile(1, 1));

        // another seat's pong goes to its own melds and leaves the local hand alone
        checker.addPeng(2, new Tile(20), tiles(17, 18));
        assertEquals(1, HandChecker.melds[1].size());
        assertEquals(11, checker.hand.size());

        // the fourth tile drawn later is an added kong on the pong
        checker.onTileTaken(1, new Tile(3));
        // Tile 3, the last 1m, extends the pong; despite the four 1s held, the first candidate is
        // the added kong, type 3.
        assertTrue(checker.canSelfGang());
        Hashtable candidate = (Hashtable) checker.candidates.elementAt(0);
        assertEquals(new Integer(3), candidate.get("type"));
        checker.updateMelds(1, checker.getMatchesFor(0));
        assertEquals(4, ((Vector) HandChecker.melds[0].elementAt(0)).size());
        assertNull(checker.findTile(1, 1));
    }

    @Test
    public void kongOnDiscardAndConcealedKong() {
        HandChecker checker = checker(1, 2, 3, 5, 9, 13, 41, 42, 73, 74, 75, 76, 109);
        assertTrue(checker.canGang(new Tile(4)));
        // Three 1m in hand and the discarded fourth: the meld takes all four, leaving 13 - 3 = 10,
        // and current is cleared.
        checker.addGang(1, new Tile(4), checker.getMatchesFor(0));
        assertEquals(4, ((Vector) HandChecker.melds[0].elementAt(0)).size());
        assertEquals(10, checker.hand.size());
        assertNull(checker.current);
        assertFalse(checker.canGang(new Tile(43)));

        assertTrue(checker.canSelfGang());
        assertEquals(new Integer(2), ((Hashtable) checker.candidates.elementAt(0)).get("type"));
        TileList four = checker.getMatchesFor(0);
        assertArrayEquals(new int[] {73, 74, 75, 76}, ids(four));
        checker.addConcealedGang(1, four);
        // A concealed kong is turned face down and takes four tiles: 10 - 4 = 6.
        assertTrue(((Tile) four.elementAt(0)).isFaceDown);
        assertEquals(6, checker.hand.size());
    }

    @Test
    public void discardLeavesOnlyTheLocalHand() {
        HandChecker checker = checker(9, 1, 5);
        checker.onTileTaken(1, new Tile(61));
        assertTrue(checker.awaitingDiscard);
        // Sorted 1, 5, 9 with the drawn 61 appended, so index 2 holds 9.
        Tile nine = (Tile) checker.hand.elementAt(2);
        checker.discard(1, nine);
        assertFalse(checker.awaitingDiscard);
        assertArrayEquals(new int[] {1, 5, 61}, ids(checker.hand));
        checker.discard(2, new Tile(50));
        assertEquals(3, checker.hand.size());
        checker.onTileTaken(3, new Tile(60));
        // Only seat 2's 50 is pooled once seat 3 takes a tile; the local 9 is not.
        assertArrayEquals(new int[] {50}, ids(checker.discardPool));
    }
}
