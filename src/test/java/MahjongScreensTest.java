import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The table's screens besides its play, as the program runs them: the world enters the table of
 * room map 12 (state 29), GameThread runs the frames, keys go through MicroEmulator's display
 * queue to MahjongCanvas. The right soft key (-7) is the back key, the left soft key (-6) 确定.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MahjongScreensTest {
    private static final int LEFT_SOFT = -6;
    private static final int BACK = -7;

    private static MahjongCanvas table;

    /** The world enters the table; the loading screen with its tip and the round intro show. */
    private static void enterTable() {
        GameMidlet midlet = Emulator.start();
        GameConfig world = (GameConfig) midlet.canvas;
        if (GameMidlet.display.getCurrent() != world) {
            GameMidlet.display.setCurrent(world);
        }
        settle();
        if (GameConfig.hero == null) {
            GameConfig.hero = new Sprite();
        }
        GameConfig.hero.cash = 1000;
        world.setVariable("地图ID", "12");
        GameMidlet.currentDealer = 1;
        world.enterScreen(29, false);
        table = GameMidlet.mahjongCanvas;
    }

    /** Enters the table unless it is on, and waits for the local seat's first turn. */
    private static void atTable() {
        if (table == null || GameMidlet.display.getCurrent() != table) {
            enterTable();
            waitFor("the opening-skill question", () -> table.tableScreen == 54);
            press(BACK);
        }
        waitFor("the local seat's turn", () -> table.tableScreen == 1 && table.localTurnBegun && !MahjongCanvas.tableSkillNotice);
    }

    @Test
    public void a_loadingTipRoundIntroAndDice() {
        enterTable();
        waitFor("the loading tip", () -> table.tableScreen == 10 && table.firstHintLines != null);
        assertTrue(table.firstHintLines[0].length() > 0);
        waitFor("the round intro", () -> table.tableScreen == 120);
        press('0');
        assertEquals(44, table.tableScreen);
        waitFor("the opening-skill question", () -> table.tableScreen == 54);
        SoundPlayer voices = GameMidlet.soundPlayer;
        assertNotNull(voices);
        press(BACK);
        waitFor("the local seat's turn", () -> table.tableScreen == 1 && table.localTurnBegun);
        // the table made its sound player once
        assertSame(voices, GameMidlet.soundPlayer);
    }

    @Test
    public void b_viewsByTheMappedKeysAndBack() {
        atTable();
        int[] keys = {'1', '3', '7'};
        int[] screens = {50, 4, 56};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals(screens[i], table.tableScreen);
            paintOnce();
            assertEquals(screens[i], table.tableScreen);
            press(BACK);
            assertEquals(1, table.tableScreen);
        }
        // a function given the shop's key 9 in key setup opens its own screen on it
        GameCanvas.keyMapping[2] = 3;
        try {
            press('9');
            assertEquals(51, table.tableScreen);
            press(BACK);
            assertEquals(1, table.tableScreen);
        } finally {
            GameCanvas.keyMapping[2] = 5;
        }
    }

    @Test
    public void c_pauseMenuHelpRestAndPauseOnHide() {
        atTable();
        press(LEFT_SOFT);
        assertEquals(60, table.tableScreen);
        press(table.getKeyCode(Canvas.DOWN));
        assertEquals(1, MahjongCanvas.pauseMenuIndex);
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(58, table.tableScreen);
        assertTrue(table.firstHintLines[0].startsWith("操作说明"));
        press(BACK);
        assertEquals(60, table.tableScreen);
        // 休息一下: the pause screen, back to the menu
        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(110, table.tableScreen);
        press(BACK);
        assertEquals(60, table.tableScreen);
        press(table.getKeyCode(Canvas.UP));
        press(table.getKeyCode(Canvas.UP));
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(1, table.tableScreen);

        // another screen hides the table: it pauses, and the back key resumes the game
        GameMidlet.display.setCurrent(new Form("other"));
        settle();
        assertEquals(110, table.tableScreen);
        GameMidlet.display.setCurrent(table);
        settle();
        assertEquals(110, table.tableScreen);
        press(BACK);
        assertEquals(1, table.tableScreen);
    }

    @Test
    public void d_shopPurchasesUnpaidGrantNothing() {
        atTable();
        assertEquals("10000000", GameMidlet.midlet.getAppProperty("Sms-Number"));
        int money = table.seatMoney[0];
        int[] talismans = (int[]) MahjongCanvas.talismanCounts.clone();

        press('9');
        assertEquals(61, table.tableScreen);
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(62, table.tableScreen);
        assertEquals(0, MahjongCanvas.secondSendResult);
        paintOnce();
        // 确定 sends; MicroEmulator's SMS fails: 发送失败, no money
        press(LEFT_SOFT);
        assertEquals(2, MahjongCanvas.secondSendResult);
        assertEquals(money, table.seatMoney[0]);
        paintOnce();
        press(BACK);
        assertEquals(61, table.tableScreen);

        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(63, table.tableScreen);
        press(table.getKeyCode(Canvas.DOWN));
        assertEquals(1, MahjongCanvas.rewardCount);
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(64, table.tableScreen);
        assertTrue(MahjongCanvas.popupLabels[0].endsWith("三元符"));
        press(LEFT_SOFT);
        assertEquals(2, MahjongCanvas.thirdSendResult);
        assertArrayEquals(talismans, MahjongCanvas.talismanCounts);
        press(BACK);
        press(BACK);
        press(BACK);
        assertEquals(1, table.tableScreen);

        // money offered from the wealth statistics
        press('7');
        press(LEFT_SOFT);
        assertEquals(57, table.tableScreen);
        press(LEFT_SOFT);
        assertEquals(2, MahjongCanvas.mailSendResult);
        assertEquals(money, table.seatMoney[0]);
        press(BACK);
        assertEquals(56, table.tableScreen);
        press(BACK);
        assertEquals(1, table.tableScreen);
    }

    @Test
    public void e_skillsSpendTalismansAndAct() {
        // sound on: the voices and dice play, and leaving the table sets the music's volume
        GameConfig.musicOn = 1;
        enterTable();
        // the earlier tests left their hand unplayed: a full wall for this one
        GameMidlet.loop.table.shuffle();
        int[] learned = MahjongCanvas.learnedSkills;
        int[] talismans = MahjongCanvas.talismanCounts;
        learned[0] = 999;
        talismans[1] = 0;
        learned[1] = 0;
        learned[2] = 0;
        talismans[2] = 1;
        learned[6] = 0;
        talismans[6] = 1;
        learned[7] = 0;
        talismans[7] = 1;
        waitFor("the opening-skill question", () -> table.tableScreen == 54);
        assertTrue(MahjongCanvas.soundEnabled);
        press(LEFT_SOFT);
        assertEquals(55, table.tableScreen);
        // not learned, then no talisman: their pop-ups
        press(table.getKeyCode(Canvas.FIRE));
        assertTrue(MahjongCanvas.notLearnedFlags[0]);
        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.FIRE));
        assertTrue(MahjongCanvas.missingPaperFlags[1]);
        assertEquals(55, table.tableScreen);
        // 四喜临门: its talisman goes, the dice roll again with its message, the hand gets the winds
        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(0, talismans[2]);
        assertEquals(44, table.tableScreen);
        assertTrue(MahjongCanvas.openingSkillNotice);
        waitFor("the opening-skill question", () -> table.tableScreen == 54);
        press(BACK);
        waitFor("the local seat's turn", () -> table.tableScreen == 1 && table.localTurnBegun);
        TileList[] hands = GameMidlet.midlet.getHands();
        for (int rank = 1; rank <= 4; rank++) {
            int others = 0;
            for (int s = 1; s < 4; s++) {
                others += honours(hands[s], rank);
            }
            assertTrue(honours(hands[0], rank) >= Math.min(3, 4 - others));
        }

        // 天眼透视: the target, then that opponent's hand
        press('#');
        assertEquals(51, table.tableScreen);
        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(52, table.tableScreen);
        press(table.getKeyCode(Canvas.RIGHT));
        assertEquals(1, MahjongCanvas.targetOpponent);
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(53, table.tableScreen);
        assertEquals(0, talismans[6]);
        assertTrue(MahjongCanvas.skillInUse[6]);
        paintOnce();
        press(BACK);
        assertEquals(1, table.tableScreen);
        waitFor("the skill's message", () -> !MahjongCanvas.tableSkillNotice);

        // 雀王霸道 wins the hand at once; leaving the table goes back to the world with the sound on
        press('#');
        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.DOWN));
        press(table.getKeyCode(Canvas.FIRE));
        assertEquals(0, talismans[7]);
        waitFor("the instant win", () -> table.tableScreen == 2 && table.handWon);
        paintOnce();
        assertEquals(1, GameMidlet.screenState);
        // 16 fan at stake 1 from each of the three others
        assertEquals(48, MahjongCanvas.instantWinTotal);
        int before = table.seatMoney[0];
        press(table.getKeyCode(Canvas.FIRE));
        waitFor("the world screen", () -> GameMidlet.display.getCurrent() == GameMidlet.midlet.canvas);
        assertEquals(before + 48, table.seatMoney[0]);
        // finishRound ran to its end past the world's music volume (it frees the table's images)
        waitFor("the table's images freed", () -> MahjongCanvas.characterIcons == null);
    }

    private static int honours(TileList hand, int rank) {
        int n = 0;
        for (int i = 0; i < hand.size(); i++) {
            Tile tile = (Tile) hand.elementAt(i);
            if (tile.suit == 4 && tile.rank == rank) {
                n++;
            }
        }
        return n;
    }

    // A key through the display queue, pressed and released, once the display has handled it.
    private static void press(int key) {
        DisplayAccess keys = MIDletBridge.getMIDletAccess(GameMidlet.midlet).getDisplayAccess();
        keys.keyPressed(key);
        settle();
        keys.keyReleased(key);
        settle();
    }

    // A frame of the current screen, painted by the display.
    private static void paintOnce() {
        table.repaint();
        table.serviceRepaints();
        settle();
    }

    // Waits until the display has handled the events queued so far.
    private static void settle() {
        final boolean[] done = new boolean[1];
        GameMidlet.display.callSerially(() -> done[0] = true);
        waitFor("the display's events", () -> done[0]);
    }

    private static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (screen " + (table == null ? -1 : table.tableScreen) + ")");
            }
            Emulator.pause(20);
        }
    }

    private interface Check {
        boolean done();
    }
}
