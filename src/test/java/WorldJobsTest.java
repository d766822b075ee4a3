import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;

/**
 * The world's jobs, each reached from the title menu by keys as a player would, in the program
 * started headless (Emulator). Keys go to the world screen on the display's event thread; state
 * and values are read back from the canvas. Every test first brings the game to the title menu.
 *
 * The data (src/main/resources/res): the square (地图ID 23) with a wall right of the start tile
 * and the inn door top right; the inn (11) with 楚宝儿, the door back, the hall door top right and
 * the ending spot on the left; the mahjong hall (12) with its table spot on the top row and the
 * final room's door bottom right; the final room (21) with its table spot on the top row and the
 * door back bottom left.
 */
public class WorldJobsTest {
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = 53, SOFT_LEFT = -6,
            SOFT_RIGHT = -7, KEY_0 = 48;
    private static final String MAP_ID = "\u5730\u56feID";   // 地图ID
    private static final String DUTY_ID = "\u4efb\u52a1ID";  // 任务ID

    private GameCanvas world;

    @Before
    public void toTitle() {
        GameMidlet midlet = Emulator.start();
        waitFor("the world canvas", 10000, () -> midlet.canvas != null);
        world = (GameCanvas) midlet.canvas;
        long end = System.currentTimeMillis() + 180000;
        while (!atTitle()) {
            assertTrue("the title menu is not reached, state " + state(), System.currentTimeMillis() < end);
            stepTowardsTitle();
        }
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void newGameRunsTheIntroAndTheHeroWalksOnTheFirstMap() {
        newGame();
        // the intro script shows its message, and the hero stands on the start tile of the square
        waitFor("the intro message", 5000, () -> "\u6b22\u8fce\u6765\u5230\u96c0\u5723\u53bf".equals(get("messageText")));
        assertEquals(23, var(MAP_ID));
        assertEquals(1, tileX());
        assertEquals(10, tileY());
        waitIdle();
        // an NPC wanders about
        final Sprite walker = sprite("\u7537\u8def\u4eba");
        assertNotNull(walker);
        final int wx = walker.x, wz = walker.zPos;
        waitFor("the NPC to move", 20000, () -> walker.x != wx || walker.zPos != wz);

        // right: the wall at column 5 stops the hero
        int x0 = hero().x;
        walkUntil(RIGHT, 3000, () -> false);
        assertTrue(hero().x > x0);
        assertEquals(4, tileX());
        // down and up
        int z0 = hero().zPos;
        walkUntil(DOWN, 1500, () -> hero().zPos >= 300);
        assertTrue("walked down", hero().zPos >= 300);
        assertEquals(hero().zPos, hero().y);
        // the camera follows down the map (384 px high on a 320 px screen)
        assertTrue("camera y " + GameConfig.cameraY, GameConfig.cameraY > 0);
        walkUntil(UP, 3000, () -> hero().zPos <= 40);
        assertTrue(hero().zPos < z0);
        waitFor("the camera back at the top", 2000, () -> GameConfig.cameraY == 0);
        // and right along the top, where the camera follows across (320 px wide on 240)
        assertEquals(0, GameConfig.cameraX);
        walkUntil(RIGHT, 3000, () -> hero().x >= 200);
        assertTrue("camera x " + GameConfig.cameraX, GameConfig.cameraX > 0);
        assertEquals(23, var(MAP_ID));
    }

    @Test
    public void talkToAnNpcTakeADutyAndUseTheItemGiven() {
        newGame();
        toInn();
        // the trigger changed the scene and the map's name banner shows
        assertEquals(11, var(MAP_ID));
        assertEquals(Boolean.TRUE, get("bannerShown"));
        assertEquals("\u5ba2\u6808", ((String[]) get("placeNames"))[11]);
        assertEquals(0, var(DUTY_ID));
        int money = hero().cash;

        // walking up to 楚宝儿 opens her dialog, with her portrait
        walkUntil(LEFT, 5000, () -> world.showTalk);
        assertTrue(world.showTalk);
        assertEquals("\u695a\u5b9d\u513f", get("speakerKey"));
        Sprite portrait = (Sprite) get("speaker");
        assertNotNull(portrait);
        assertArrayEquals(new int[] {74, 45, 75}, portrait.resourceIds);
        assertEquals(((String[]) get("characterNames"))[6], get("speakerName"));
        // its pages turn with fire, then the choice 接受|拒绝; fire takes the first
        toTheChoice();
        assertEquals(2, world.choiceEntries.size());
        assertEquals("\u63a5\u53d7", world.choiceEntries.getString(0));
        tap(FIRE);

        // the duty screen shows the duty's title and text
        waitFor("the duty screen", 5000, () -> state() == 22);
        assertEquals(1, var(DUTY_ID));
        assertEquals("\u521d\u5230\u96c0\u5723\u53bf", GameConfig.dutyLines[0]);
        assertEquals("\u695a\u5b9d\u513f\u8bf7\u4f60\u53bb\u9ebb\u5c06\u9986\u6253\u4e00\u5708\u9ebb\u5c06\u3002", GameConfig.dutyLines[1]);
        assertEquals("\u5ba2\u6808\u53f3\u4e0a\u89d2\u7684\u95e8\u901a\u5f80\u9ebb\u5c06\u9986\u3002", GameConfig.dutyLines[2]);
        tap(KEY_0);
        // the reward popup: silver, then the item, then the talisman, each taken with fire
        waitFor("the reward popup", 5000, () -> state() == 28);
        // a new game has learned no skill (999) and holds no talisman
        assertEquals(999, GameConfig.learnedSkills[0]);
        assertEquals(0, GameConfig.talismanCounts[0]);
        tap(FIRE);
        waitFor("the silver", 3000, () -> hero().cash == money + 100);
        tap(FIRE);
        waitFor("the item", 3000, () -> slotOf(8) >= 0);
        tap(FIRE);
        waitFor("the talisman", 3000, () -> GameConfig.talismanCounts[0] == 1);
        assertEquals(999, GameConfig.learnedSkills[0]);
        waitFor("the world", 3000, () -> state() == 3);
        int slot = slotOf(8);
        assertEquals(1, GameConfig.itemCounts[slot]);

        // the task screen shows the duty's hint
        openMenu(3);
        assertEquals(46, state());
        assertEquals("\u5ba2\u6808\u53f3\u4e0a\u89d2\u7684\u95e8\u901a\u5f80\u9ebb\u5c06\u9986\u3002", GameConfig.dutyLines[2]);
        tap(SOFT_RIGHT);
        waitFor("the menu", 3000, () -> state() == 10);

        // the item menu: the book is there, it can be viewed and used
        selectEntry(1);
        waitFor("the item menu", 3000, () -> state() == 23);
        toSlot(slot);
        tap(FIRE);
        waitFor("the item popup", 3000, () -> state() == 26);
        tap(DOWN);
        tap(FIRE);
        waitFor("the item's text", 3000, () -> state() == 25);
        tap(SOFT_RIGHT);
        waitFor("the item menu", 3000, () -> state() == 23);
        tap(FIRE);
        waitFor("the item popup", 3000, () -> state() == 26);
        tap(FIRE);
        waitFor("the item used", 5000, () -> state() == 23);
        assertEquals(8, GameConfig.learnedSkills[0]);
        assertEquals(1, GameConfig.talismanCounts[0]);
        assertTrue(slotOf(8) < 0 || GameConfig.itemCounts[slotOf(8)] == 0);
        tap(SOFT_RIGHT);
        waitFor("the menu", 3000, () -> state() == 10);
        tap(SOFT_RIGHT);
        waitFor("the world", 3000, () -> state() == 3);
    }

    @Test
    public void aDoorLeadsToTheMahjongRoomAndTheWorldComesBackWithTheMoney() {
        newGame();
        toInn();
        // the inn's top-right door opens the hall
        walkUntil(UP, 3000, () -> var(MAP_ID) == 12);
        assertEquals(12, var(MAP_ID));
        waitIdle();
        // the table spot on the top row: the hall's waiter asks, 开始 opens the table
        walkUntil(LEFT, 6000, () -> world.showTalk || world.choiceEntries != null);
        toTheChoice();
        int money = hero().cash;
        tap(FIRE);
        waitFor("the mahjong table", 10000, () -> GameMidlet.display.getCurrent() == GameMidlet.mahjongCanvas
                && GameMidlet.mahjongCanvas != null);
        // the world entered state 29 for room map 12 (the pause screen then keeps it)
        waitFor("the world hidden", 5000, () -> state() == 9);
        assertEquals(29, ((Integer) getStatic(GameCanvas.class, "savedState")).intValue());
        assertEquals(12, var(MAP_ID));
        MahjongCanvas table = GameMidlet.mahjongCanvas;
        assertEquals(money, table.seatMoney[0]);

        // the hand ends as the table ends it: the local seat won 3, the table's thread stops
        GameMidlet.midlet.gameThread.stopThread();
        Emulator.pause(300);
        table.seatMoney[0] += 3;
        table.finishRound();

        waitFor("the world screen", 5000, () -> GameMidlet.display.getCurrent() == world && state() == 3);
        assertEquals(money + 3, hero().cash);
        // the script rebuilds the hall, and the hero walks on
        waitIdle();
        assertEquals(12, var(MAP_ID));
        assertNotNull(GameConfig.bufferImage);
        assertNotNull(sprite("\u4f19\u8ba1"));
        int z = hero().zPos;
        walkUntil(DOWN, 1000, () -> false);
        assertTrue(hero().zPos > z);
        assertEquals(money + 3, hero().cash);

        // the hall's bottom-right door opens the final room (21), whose table plays the match
        walkUntil(RIGHT, 6000, () -> tileX() >= 17);
        walkUntil(DOWN, 6000, () -> var(MAP_ID) == 21);
        assertEquals(21, var(MAP_ID));
        waitIdle();
        walkUntil(UP, 6000, () -> tileY() <= 1);
        walkUntil(LEFT, 6000, () -> world.showTalk || world.choiceEntries != null);
        toTheChoice();
        tap(FIRE);
        waitFor("the final room's table", 10000, () -> GameMidlet.display.getCurrent() == GameMidlet.mahjongCanvas);
        assertTrue(MahjongCanvas.eliminationMatch);
        // its round intro shows 第1局
        waitFor("the round intro", 10000, () -> GameMidlet.mahjongCanvas.tableScreen == 120);
        assertEquals(0, MahjongCanvas.handIndex);
        assertEquals(500000, GameMidlet.mahjongCanvas.seatMoney[0]);
    }

    @Test
    public void miniGamesTakeBetsInGoldAndSilver() {
        newGame();
        openMenu(0);
        assertEquals(42, state());

        // a duel with nothing staked is refused (下注不能为零); back to the chooser
        chooseMiniGame(1);
        waitFor("the duel", 3000, () -> state() == 43);
        tap(FIRE);
        waitFor("the refusal", 3000, () -> GameConfig.showResult);
        assertEquals(1, GameConfig.miniGameStep);
        tap(SOFT_RIGHT);
        waitFor("the chooser", 3000, () -> state() == 42);

        // big or small, rounds on the left side (big, 10 to 18) until one is won: 1 gold and 2
        // silver, even money either way, by the dice
        chooseMiniGame(0);
        waitFor("the dice game", 3000, () -> state() == 43);
        int stake = 1000 + 2 * GameConfig.stepSize;
        boolean won = false;
        for (int round = 0; round < 8 && !won; round++) {
            int money = hero().cash;
            tap(FIRE);
            tap(RIGHT);
            tap(DOWN);
            tap(RIGHT);
            tap(RIGHT);
            tap(FIRE);
            waitForMoney(money, stake);
            won = world.houseDie1 + world.houseDie2 + world.houseDie3 > 9;
            assertEquals(won ? stake : -stake, hero().cash - money);
        }
        assertTrue(won);
        tap(SOFT_RIGHT);
        waitFor("the chooser", 3000, () -> state() == 42);

        // the duel against the computer: 2 gold
        int money = hero().cash;
        chooseMiniGame(1);
        waitFor("the duel", 3000, () -> state() == 43);
        tap(RIGHT);
        tap(RIGHT);
        tap(FIRE);
        waitForMoney(money, 2000);
        // its dice leave no side marked for big or small
        Emulator.pause(200);
        assertFalse(world.rolledBig || world.rolledSmall);
        tap(SOFT_RIGHT);
        waitFor("the chooser", 3000, () -> state() == 42);

        // the snail race: lane 2, 5 silver; a loss takes the stake, a win pays it times the odds
        money = hero().cash;
        chooseMiniGame(2);
        waitFor("the race", 3000, () -> state() == 44);
        Emulator.pause(3000);
        tap(DOWN);
        tap(FIRE);
        waitFor("the stake", 3000, () -> world.raceStep == 1);
        tap(DOWN);
        for (int i = 0; i < 5; i++) {
            tap(RIGHT);
        }
        tap(FIRE);
        waitFor("the race's end", 90000, () -> world.raceStep == 5);
        Emulator.pause(500);
        tap(FIRE);
        final int before = money;
        waitFor("the payout", 3000, () -> hero().cash != before);
        int payout = hero().cash - before;
        assertTrue("race payout " + payout, payout == -5 * GameConfig.stepSize || payout > 0);
        tap(SOFT_RIGHT);
        waitFor("the chooser", 3000, () -> state() == 42);
        tap(SOFT_RIGHT);
        waitFor("the world", 3000, () -> state() == 3);
    }

    @Test
    public void saveThenContinueBringsBackPlaceMoneyItemsAndDuty() throws Exception {
        newGame();
        toInn();
        takeDuty();
        // a round of big or small changes the money from the new game's
        openMenu(0);
        chooseMiniGame(0);
        waitFor("the dice game", 3000, () -> state() == 43);
        tap(FIRE);
        tap(RIGHT);
        tap(FIRE);
        waitForMoney(hero().cash, 1000);
        tap(SOFT_RIGHT);
        waitFor("the chooser", 3000, () -> state() == 42);
        tap(SOFT_RIGHT);
        waitFor("the world", 3000, () -> state() == 3);
        int money = hero().cash;
        int slot = slotOf(8);
        assertTrue(slot >= 0);
        assertEquals(1, var(DUTY_ID));
        String hint = GameConfig.dutyLines[2];

        // a store whose record 1 is gone takes no save, and the result says so
        try {
            RecordStore.deleteRecordStore("save");
        } catch (RecordStoreException e) {
            // no save yet
        }
        RecordStore store = RecordStore.openRecordStore("save", true);
        store.addRecord(new byte[1], 0, 1);
        store.addRecord(new byte[1], 0, 1);
        store.deleteRecord(1);
        store.closeRecordStore();
        openSystemEntry(1);
        waitFor("the save result", 3000, () -> state() == 48);
        assertEquals(Boolean.TRUE, get("saveFailed"));
        tap(FIRE);
        waitFor("the system menu", 3000, () -> state() == 47);
        RecordStore.deleteRecordStore("save");

        // system menu, 储存
        openSystemEntry(1);
        waitFor("the save result", 3000, () -> state() == 48);
        assertEquals(Boolean.FALSE, get("saveFailed"));
        assertTrue(GameConfig.checkSaveFile(1));
        tap(FIRE);
        waitFor("the system menu", 3000, () -> state() == 47);

        // back to the title, and a new game in between: no duty, the new game's money and items
        openSystemEntry(4);
        waitFor("the title", 10000, this::atTitle);
        newGame();
        waitIdle();
        assertEquals(0, var(DUTY_ID));
        assertEquals(500000, hero().cash);
        assertTrue(slotOf(8) < 0);
        // it ends at the inn's spot (回家), which leads to the title
        toInn();
        toEndingSpot();
        tap(FIRE);
        waitFor("the title after the ending", 90000, this::atTitle);

        // Continue: the inn, with the saved money, items and duty
        titleEntry(2);
        waitFor("the continued game", 20000, () -> state() == 3 && GameConfig.hero != null);
        waitIdle();
        assertEquals(11, var(MAP_ID));
        assertEquals(1, tileX());
        assertEquals(10, tileY());
        assertNotNull(sprite("\u695a\u5b9d\u513f"));
        assertEquals(money, hero().cash);
        assertEquals(8, GameConfig.itemTypes[slot]);
        assertEquals(1, GameConfig.itemCounts[slot]);
        assertEquals(1, var(DUTY_ID));
        assertEquals(hint, GameConfig.dutyLines[2]);
    }

    @Test
    public void theStoryEndsAndReturnsToTheTitle() {
        newGame();
        toInn();
        // the spot by the wall: 回家 ends the story
        toEndingSpot();
        assertNotNull(world.choiceEntries);
        assertEquals("\u56de\u5bb6", world.choiceEntries.getString(0));
        tap(FIRE);
        waitFor("the ending", 5000, () -> state() == 41);
        waitFor("the title after the ending", 90000, this::atTitle);

        // a second ending in the same run scrolls in full too
        newGame();
        toInn();
        toEndingSpot();
        tap(FIRE);
        waitFor("the second ending", 5000, () -> state() == 41);
        Emulator.pause(1500);
        assertEquals(41, state());
        waitFor("the title after the second ending", 90000, this::atTitle);
    }

    // ---------------------------------------------------------------- ways through the world

    private void newGame() {
        titleEntry(0);
        waitFor("the new game", 20000, () -> state() == 3 && GameConfig.hero != null);
    }

    // The title menu's entry n (0 new game, 2 Continue): left and right cycle the eight entries.
    private void titleEntry(int entry) {
        for (int i = 0; i < 10 && world.menuCursor != entry; i++) {
            tap(entry == 0 ? LEFT : RIGHT);
        }
        assertEquals(entry, world.menuCursor);
        tap(FIRE);
    }

    // From the square: up to the top rows, then right into the inn's door.
    private void toInn() {
        waitIdle();
        assertEquals(23, var(MAP_ID));
        walkUntil(UP, 3000, () -> hero().zPos <= 40);
        walkUntil(RIGHT, 6000, () -> var(MAP_ID) == 11);
        assertEquals(11, var(MAP_ID));
        waitIdle();
    }

    // In the inn: below 楚宝儿's row, then left to the spot by the wall, where 回家 is offered.
    private void toEndingSpot() {
        walkUntil(DOWN, 3000, () -> hero().zPos >= 88);
        walkUntil(LEFT, 8000, () -> world.choiceEntries != null);
    }

    // An NPC's talk: its pages turn with fire until its choice menu opens.
    private void toTheChoice() {
        waitFor("the choice", 10000, () -> {
            if (world.showTalk) {
                tap(FIRE);
            }
            return world.choiceEntries != null;
        });
    }

    // In the inn: to 楚宝儿, accept her duty and take the rewards.
    private void takeDuty() {
        if (!world.showTalk) {
            walkUntil(LEFT, 5000, () -> world.showTalk);
        }
        toTheChoice();
        tap(FIRE);
        waitFor("the duty screen", 5000, () -> state() == 22);
        tap(KEY_0);
        waitFor("the rewards", 10000, () -> {
            if (state() == 28) {
                tap(FIRE);
            }
            return state() == 3;
        });
        waitIdle();
        assertEquals(1, var(DUTY_ID));
    }

    // The in-game menu (left soft) and its entry n: 0 mini-games, 1 items, 2 skills, 3 task, 4 system.
    private void openMenu(int entry) {
        waitIdle();
        tap(SOFT_LEFT);
        waitFor("the menu", 3000, () -> state() == 10);
        Emulator.pause(300);
        selectEntry(entry);
        waitFor("the menu entry " + entry, 3000, () -> state() != 10);
    }

    // The system menu (in-game menu entry 4) and its entry n: 1 save, 4 quit to the title.
    private void openSystemEntry(int entry) {
        for (int i = 0; i < 4 && state() != 3 && state() != 10; i++) {
            tap(SOFT_RIGHT);
        }
        if (state() == 3) {
            openMenu(4);
        } else {
            selectEntry(4);
        }
        waitFor("the system menu", 5000, () -> state() == 47);
        // the menu slides in first and takes no key until it is in place
        Emulator.pause(1500);
        selectEntry(entry);
    }

    private void selectEntry(int entry) {
        for (int i = 0; i < 12 && world.menuCursor != entry; i++) {
            tap(DOWN);
        }
        assertEquals(entry, world.menuCursor);
        tap(FIRE);
    }

    // The mini-game chooser's cursor: up moves it back, and from 0 (or below) it wraps to 2.
    private void chooseMiniGame(int game) {
        for (int i = 0; i < 12 && GameConfig.miniGameCursor != game; i++) {
            tap(UP);
        }
        assertEquals(game, GameConfig.miniGameCursor);
        tap(FIRE);
    }

    // The item grid's cursor to a slot of the first row: left to the first slot, then right.
    private void toSlot(int slot) {
        assertTrue(slot < 4);
        for (int i = 0; i < 4; i++) {
            tap(LEFT);
        }
        for (int i = 0; i < slot; i++) {
            tap(RIGHT);
        }
    }

    private void waitForMoney(int before, int stake) {
        waitFor("the dice result", 30000, () -> {
            tap(FIRE);
            return hero().cash != before;
        });
        int change = hero().cash - before;
        assertTrue("money " + before + " changed by " + change, change == stake || change == -stake);
    }

    // One step from any screen towards the title menu, by keys.
    private void stepTowardsTitle() {
        if (GameMidlet.display.getCurrent() != world) {
            // a table left open: it ends as the table ends it
            MahjongCanvas table = GameMidlet.mahjongCanvas;
            if (GameMidlet.midlet.gameThread != null) {
                GameMidlet.midlet.gameThread.stopThread();
            }
            Emulator.pause(300);
            if (table != null && GameMidlet.display.getCurrent() == table) {
                table.finishRound();
            } else {
                GameMidlet.display.setCurrent(world);
            }
            settle();
            return;
        }
        switch (state()) {
            case 3:
                if (world.showTalk) {
                    tap(FIRE);
                } else if (world.choiceEntries != null) {
                    // 接受 takes the duty and 回家 ends the story; the table's 开始 is declined (离开)
                    if ("\u5f00\u59cb".equals(world.choiceEntries.getString(0))) {
                        tap(DOWN);
                    }
                    tap(FIRE);
                } else if (GameConfig.scriptState != 5) {
                    Emulator.pause(200);
                } else if (var(DUTY_ID) != 0) {
                    openSystemEntry(4);
                    waitFor("the title", 10000, this::atTitle);
                } else if (var(MAP_ID) == 23) {
                    walkUntil(UP, 3000, () -> hero().zPos <= 40);
                    walkUntil(RIGHT, 6000, () -> var(MAP_ID) != 23);
                } else if (var(MAP_ID) == 21) {
                    walkUntil(LEFT, 6000, () -> tileX() <= 2);
                    walkUntil(DOWN, 6000, () -> var(MAP_ID) != 21);
                } else if (var(MAP_ID) == 12) {
                    walkUntil(DOWN, 1000, () -> hero().zPos >= 40);
                    walkUntil(LEFT, 6000, () -> hero().x <= 100);
                    walkUntil(UP, 3000, () -> var(MAP_ID) != 12);
                    walkUntil(LEFT, 3000, () -> var(MAP_ID) != 12);
                } else if (var(MAP_ID) == 11) {
                    // to 楚宝儿's row, then along it to her
                    final Sprite npc = sprite("\u695a\u5b9d\u513f");
                    if (hero().zPos < npc.zPos) {
                        walkUntil(DOWN, 3000, () -> hero().zPos >= npc.zPos || world.showTalk);
                    } else {
                        walkUntil(UP, 3000, () -> hero().zPos <= npc.zPos || world.showTalk);
                    }
                    walkUntil(hero().x < npc.x ? RIGHT : LEFT, 6000, () -> world.showTalk);
                    if (world.showTalk) {
                        takeDuty();
                    }
                } else {
                    walkUntil(DOWN, 2000, () -> false);
                }
                return;
            case 0:
            case 50:
            case 6:
                Emulator.pause(200);
                return;
            case 1:
            case 28:
            case 30:
            case 45:
            case 48:
            case 51:
                tap(FIRE);
                return;
            case 22:
                tap(KEY_0);
                return;
            case 41:
            case 24:
                Emulator.pause(500);
                return;
            case 18:
                tap(FIRE);
                return;
            case 55:
            case 56:
            case 57:
            case 49:
                tap(SOFT_RIGHT);
                return;
            default:
                // menus, mini-games, item screens, help and sound screens go back with right soft
                tap(SOFT_RIGHT);
                if (state() == 5) {
                    tap(FIRE);
                }
        }
    }

    private boolean atTitle() {
        return GameMidlet.display.getCurrent() == world && (state() == 2 || state() == 11);
    }

    // ---------------------------------------------------------------- keys, values and waits

    // A key goes in on the display's event thread, where the frames are painted, and is held for
    // a few frames: the screen reads it once.
    private void tap(int key) {
        press(key);
        Emulator.pause(120);
        release(key);
        Emulator.pause(200);
    }

    private void press(final int key) {
        GameMidlet.display.callSerially(() -> world.keyPressed(key));
    }

    private void release(final int key) {
        GameMidlet.display.callSerially(() -> world.keyReleased(key));
    }

    // Holds a direction until the condition holds, the time is up or the hero stops moving.
    private void walkUntil(int key, long ms, Check done) {
        press(key);
        long end = System.currentTimeMillis() + ms;
        int lastX = Integer.MIN_VALUE, lastZ = Integer.MIN_VALUE, still = 0;
        try {
            while (System.currentTimeMillis() < end && !done.done()) {
                Emulator.pause(50);
                Sprite h = GameConfig.hero;
                if (h == null || state() != 3 || world.showTalk || world.choiceEntries != null) {
                    break;
                }
                if (h.x == lastX && h.zPos == lastZ) {
                    if (++still > 8) {
                        break;
                    }
                } else {
                    still = 0;
                }
                lastX = h.x;
                lastZ = h.zPos;
            }
        } finally {
            release(key);
            Emulator.pause(250);
        }
    }

    private static void settle() {
        final boolean[] done = new boolean[1];
        GameMidlet.display.callSerially(() -> done[0] = true);
        waitFor("the display's events", 5000, () -> done[0]);
    }

    private void waitIdle() {
        waitFor("the script to finish", 10000, () -> state() == 3 && GameConfig.scriptState == 5);
        Emulator.pause(200);
    }

    private static int state() {
        return GameConfig.canvasState;
    }

    private static Sprite hero() {
        return GameConfig.hero;
    }

    private int var(String name) {
        return world.getVariableValue(name);
    }

    private int tileX() {
        return hero().x / 16;
    }

    private int tileY() {
        return hero().zPos / 16;
    }

    private static int slotOf(int itemId) {
        for (int i = 0; i < GameConfig.itemTypes.length; i++) {
            if (GameConfig.itemTypes[i] == itemId) {
                return i;
            }
        }
        return -1;
    }

    private Sprite sprite(String name) {
        ObjectList list = (ObjectList) get("spriteList");
        for (int i = 0; i < list.size(); i++) {
            Sprite s = (Sprite) list.get(i);
            if (name.equals(s.name)) {
                return s;
            }
        }
        return null;
    }

    // A field of the world canvas, found on GameCanvas or GameConfig, static or not.
    private Object get(String name) {
        for (Class<?> c = world.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(world);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static Object getStatic(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(String what, long ms, Check check) {
        long end = System.currentTimeMillis() + ms;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + ", state " + state() + ", map "
                        + (GameMidlet.midlet.canvas == null ? -1 : ((GameConfig) GameMidlet.midlet.canvas).getVariableValue(MAP_ID))
                        + (GameConfig.hero == null ? "" : ", hero " + GameConfig.hero.x + "," + GameConfig.hero.zPos));
            }
            Emulator.pause(50);
        }
    }

    private interface Check {
        boolean done();
    }
}
