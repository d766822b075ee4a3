import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.log.Logger;

/**
 * The world screen's menus chosen by keys as a player would: the keys go into the display's event
 * queue (the thread that also paints the frames), and the state and values are read back. The
 * tests share one running program; each first brings it by keys to the title menu or the world.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldMenusTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = 53, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final String CHANNEL = "http://go.portal.example/gcomm1/portal/spchannel.do?url=http://games.portal.example/wap/s.do?j=3channel";
    static final String TASK = "任务ID";
    // the codes of the keys 1, 3, 7, 9, *, #, which key setup offers
    static final int[] KEYS = {49, 51, 55, 57, 42, 35};

    GameCanvas canvas;
    // the output files of the runs started by startExitRun
    private final Hashtable<Process, File> outputs = new Hashtable<Process, File>();

    @Before
    public void start() {
        GameMidlet midlet = Emulator.start();
        waitFor("the world screen", () -> midlet.canvas != null);
        canvas = (GameCanvas) midlet.canvas;
    }

    // Items (use, view, cancel), skills and the task hint, from the world's menu.
    @Test
    public void inGameMenuItemsSkillsAndTaskHint() {
        newGame();
        // a new game holds the watch (item 0); a skill book (item 8) is given as a script gives it
        canvas.addItem("技能书《清之一色》", 1);
        press(LEFT_SOFT);
        assertState(10);
        menuTo(1);
        pressUntil(FIRE, () -> scene() == 23);
        pressUntil(LEFT, () -> GameConfig.bagCursor == 0);
        pressUntil(FIRE, () -> scene() == 26);
        pressUntil(UP, () -> GameConfig.itemActionCursor == 0);
        press(DOWN);
        press(FIRE);
        assertState(25);            // view
        press(RIGHT_SOFT);
        assertState(23);
        press(FIRE);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertState(23);            // cancel
        assertEquals(0, GameConfig.itemActionCursor);
        press(FIRE);
        press(FIRE);
        assertState(24);            // use: the watch cannot be used
        waitFor("the inventory", () -> scene() == 23);
        assertEquals(0, GameConfig.itemTypes[0]);
        assertEquals(1, GameConfig.itemCounts[0]);
        press(RIGHT);
        assertEquals(8, GameConfig.itemTypes[GameConfig.bagCursor]);
        press(FIRE);
        press(FIRE);
        assertState(24);            // use: the book teaches skill 0 and is used up
        waitFor("the inventory", () -> scene() == 23);
        assertEquals(8, GameConfig.learnedSkills[0]);
        assertEquals(1, canvas.itemSlotsUsed);
        press(RIGHT_SOFT);
        assertState(10);
        menuTo(2);
        pressUntil(FIRE, () -> scene() == 27);
        // the list's clip opens to the item grid's width, so the skill names show
        waitFor("the skill list open", () -> canvas.panelOffset == 15);
        pressUntil(UP, () -> GameConfig.skillIndex == 0);
        press(DOWN);
        assertEquals(1, GameConfig.skillIndex);
        press(RIGHT_SOFT);
        assertState(10);
        menuTo(3);
        press(FIRE);
        assertState(46);
        // the hint opens to its place inside the screen
        waitFor("the task hint open", () -> canvas.panelOffset == 15);
        press(RIGHT_SOFT);
        assertState(10);
        press(RIGHT_SOFT);
        assertState(3);
    }

    // Key setup: a key taken from another function leaves that one empty, and leaving is refused
    // until every function has a key. keyMapping holds indexes into 1, 3, 7, 9, *, #.
    @Test
    public void keySetupAssignsKeysAndRefusesLeavingAFunctionEmpty() {
        toTitle();
        int[] defaults = {0, 1, 5};
        for (int i = 0; i < 3; i++) {
            assertEquals(defaults[i], GameCanvas.keyMapping[i]);
        }
        titleTo(6);
        press(FIRE);
        assertState(49);
        // the chosen function gets 9, which no function holds: that shows which one is chosen
        press(FIRE);
        press(57);
        press(FIRE);
        int f = indexOf(GameCanvas.keyMapping, 3);
        assertTrue(f >= 0);
        press(FIRE);
        // the next function takes 9 as well, so function f is left without a key
        int g = (f + 1) % 3;
        press(RIGHT);
        press(FIRE);
        press(57);
        press(FIRE);
        assertEquals(3, GameCanvas.keyMapping[g]);
        press(FIRE);
        press(RIGHT_SOFT);
        assertState(49);            // refused: "功能按键不能为空"
        // f and g get their own keys back, and then leaving is allowed
        press(LEFT);
        press(FIRE);
        press(KEYS[defaults[f]]);
        press(FIRE);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        press(KEYS[defaults[g]]);
        press(FIRE);
        press(FIRE);
        for (int i = 0; i < 3; i++) {
            assertEquals(defaults[i], GameCanvas.keyMapping[i]);
        }
        press(RIGHT_SOFT);
        assertState(2);
    }

    // Hidden (a call, another screen) or paused by the host, the world shows the pause screen;
    // its "返回" (right soft key) goes back to the world.
    @Test
    public void pauseWhenHiddenAndResumeWithBack() throws Exception {
        toWorld();
        GameMidlet.display.setCurrent(new Form("call"));
        settle();
        assertState(9);
        GameMidlet.display.setCurrent(canvas);
        settle();
        press(FIRE);
        assertState(9);
        press(RIGHT_SOFT);
        assertState(3);
        // the program paused by its host (minimised) shows the same pause, and Back resumes
        MIDletBridge.getMIDletAccess().pauseApp();
        settle();
        assertState(9);
        MIDletBridge.getMIDletAccess().startApp();
        settle();
        assertState(9);
        press(RIGHT_SOFT);
        assertState(3);
    }

    // The system menu: save and quit are refused in a cutscene (task 0); sound and help come back
    // to it; with a task the save is written and quit goes to the title.
    @Test
    public void systemMenuSavesAndRefusesQuitInCutscene() throws Exception {
        toWorld();
        canvas.setVariable(TASK, "0");
        GameConfig.hero.cash = 777;
        byte[] before = saveRecord();
        toSystemMenu();
        menuTo(1);
        press(FIRE);
        assertState(48);            // "CG剧情中不能保存"
        assertArrayEquals(before, saveRecord());
        press(FIRE);
        assertState(47);
        menuTo(4);
        press(FIRE);
        assertState(51);            // "CG剧情中不能退出"
        press(FIRE);
        assertState(47);
        menuTo(2);
        press(FIRE);
        assertState(5);
        pressUntil(LEFT, () -> GameConfig.volumeLevel == 0 && GameConfig.volumeStep == 0);
        press(RIGHT);
        assertEquals(15, GameConfig.volumeLevel);
        assertEquals(1, GameConfig.musicOn);
        assertEquals(Player.STARTED, canvas.musicPlayer.getState());
        press(FIRE);
        assertState(47);
        menuTo(3);
        press(FIRE);
        assertState(7);
        press(RIGHT_SOFT);
        assertState(47);
        menuTo(0);
        press(FIRE);
        assertState(3);
        // a task is running (as the scripts set it), with its hint text
        canvas.setVariable(TASK, "3");
        GameConfig.dutyLines[2] = "hint";
        GameConfig.hero.cash = 4242;
        toSystemMenu();
        menuTo(1);
        press(FIRE);
        assertState(48);            // "保存成功"
        assertEquals(4242, new DataInputStream(new ByteArrayInputStream(saveRecord())).readInt());
        press(FIRE);
        assertState(47);
        menuTo(4);
        press(FIRE);
        assertState(2);
        assertNull(GameConfig.hero);
    }

    // Sound (levels, music on and off), help, about, the game channel and exit screens. The last
    // key of exit and of the channel ends the MIDlet, so those run in programs of their own.
    @Test
    public void titleMenuEntriesDoTheirWork() throws Exception {
        Vector<Process> exits = new Vector<Process>();
        exits.add(startExitRun(7));
        exits.add(startExitRun(1));
        toTitle();
        titleTo(3);
        press(FIRE);
        assertState(5);
        pressUntil(LEFT, () -> GameConfig.volumeLevel == 0 && GameConfig.volumeStep == 0);
        press(RIGHT);
        assertEquals(15, GameConfig.volumeLevel);
        assertEquals(1, GameConfig.volumeStep);
        assertEquals(1, GameConfig.musicOn);
        assertEquals(Player.STARTED, canvas.musicPlayer.getState());
        press(LEFT);
        assertEquals(0, GameConfig.volumeLevel);
        waitFor("the sound off", () -> GameConfig.musicOn == 0);
        assertTrue(canvas.volumeControl == null || canvas.volumeControl.getLevel() == 0);
        press(FIRE);
        assertState(2);
        titleTo(4);
        press(FIRE);
        assertState(7);
        press(RIGHT_SOFT);
        assertState(2);
        titleTo(5);
        press(FIRE);
        assertState(8);
        press(RIGHT_SOFT);
        assertState(2);
        titleTo(1);
        press(FIRE);
        assertState(55);
        press(RIGHT_SOFT);
        assertState(2);
        titleTo(7);
        press(FIRE);
        assertState(56);
        press(RIGHT_SOFT);
        assertState(2);
        String[] last = {"STATE 57\n", "STATE 55\n"};
        for (int i = 0; i < exits.size(); i++) {
            String out = finish(exits.get(i));
            assertTrue(out, out.contains(last[i]));
            assertTrue(out, out.contains("REQUEST " + CHANNEL + "\n"));
            assertTrue(out, out.contains("DESTROYED true\n"));
        }
    }

    /**
     * Run in a JVM of its own by titleMenuEntriesDoTheirWork: from the title menu, entry 7 (exit:
     * 56, then 57) or entry 1 (the game channel: 55), and fire until the MIDlet asks for the link
     * and ends.
     */
    public static final class ExitRun {
        public static void main(String[] args) {
            try {
                run(Integer.parseInt(args[0]));
            } catch (Throwable failure) {
                failure.printStackTrace(System.out);
            }
            System.exit(0);
        }

        private static void run(int entry) {
            final StringBuffer requests = new StringBuffer();
            Logger.addAppender(event -> {
                String message = String.valueOf(event.getMessage());
                int at = message.indexOf("URL: ");
                if (at >= 0) {
                    requests.append("REQUEST ").append(message.substring(at + 5).trim()).append('\n');
                }
            });
            WorldMenusTest run = new WorldMenusTest();
            run.start();
            run.toTitle();
            run.titleTo(entry);
            run.press(FIRE);
            if (scene() == 56) {
                run.press(FIRE);
            }
            System.out.println("STATE " + scene());
            MIDletBridge.getMIDletAccess(GameMidlet.midlet).getDisplayAccess().keyPressed(FIRE);
            long end = System.currentTimeMillis() + 10000;
            while (MIDletBridge.getMIDletContext(GameMidlet.midlet) != null && System.currentTimeMillis() < end) {
                Emulator.pause(20);
            }
            System.out.print(requests);
            System.out.println("DESTROYED " + (MIDletBridge.getMIDletContext(GameMidlet.midlet) == null));
        }
    }

    private Process startExitRun(int entry) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp",
                System.getProperty("java.class.path"), ExitRun.class.getName(), String.valueOf(entry));
        File out = File.createTempFile("exitrun", ".out");
        out.deleteOnExit();
        builder.redirectErrorStream(true).redirectOutput(out);
        Process process = builder.start();
        outputs.put(process, out);
        return process;
    }

    // The lines the run printed for the test; others (the program's and the emulator's) are left.
    private String finish(Process process) throws Exception {
        if (!process.waitFor(90, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail("the exit run did not end");
        }
        StringBuilder lines = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(outputs.get(process)), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.startsWith("REQUEST ") || line.startsWith("DESTROYED ") || line.startsWith("STATE ")
                    || (line.contains("Exception") || line.contains("Error")) && !line.contains("Midi")) {
                lines.append(line).append('\n');
            }
        }
        reader.close();
        return lines.toString();
    }

    // ---- keys in, state out ----

    static int scene() {
        return GameConfig.canvasState;
    }

    // A key is pressed and released once a frame has taken it (each frame clears the key).
    void press(int key) {
        DisplayAccess keys = MIDletBridge.getMIDletAccess(GameMidlet.midlet).getDisplayAccess();
        keys.keyPressed(key);
        settle();
        waitFor("a frame to take key " + key + " in state " + scene(), () -> canvas.lastKey == 0);
        keys.keyReleased(key);
        settle();
    }

    // For screens that still slide in and take no keys until they have.
    void pressUntil(int key, Check check) {
        for (int i = 0; i < 20 && !check.done(); i++) {
            press(key);
        }
        assertTrue("state " + scene(), check.done());
    }

    void titleTo(int entry) {
        pressUntil(RIGHT, () -> canvas.menuCursor == entry);
    }

    void menuTo(int entry) {
        pressUntil(DOWN, () -> canvas.menuCursor == entry);
    }

    void toSystemMenu() {
        press(LEFT_SOFT);
        assertState(10);
        menuTo(4);
        press(FIRE);
        assertState(47);
        // the menu slides in before it takes keys
        pressUntil(UP, () -> canvas.menuCursor == 4);
    }

    // From any screen of the world menus, by keys, to the title menu.
    void toTitle() {
        if (GameMidlet.display.getCurrent() != canvas) {
            GameMidlet.display.setCurrent(canvas);
            settle();
        }
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            switch (scene()) {
                case 2:
                case 11:
                    return;
                case 0:
                case 50:
                case 24:
                    Emulator.pause(100);
                    break;
                case 3:
                    press(LEFT_SOFT);
                    break;
                case 10:
                    menuTo(4);
                    press(FIRE);
                    break;
                case 47:
                    pressUntil(UP, () -> canvas.menuCursor == 4);
                    // quitting needs a running task (a cutscene refuses it); the scripts set it
                    if (canvas.getVariableValue(TASK) == 0) {
                        canvas.setVariable(TASK, "1");
                    }
                    press(FIRE);
                    break;
                case 1:
                case 5:
                case 20:
                case 48:
                case 51:
                    press(FIRE);
                    break;
                case 49:
                    // back leaves step 1, and step 0 to the title; fire leaves step 2
                    press(RIGHT_SOFT);
                    if (scene() == 49) {
                        press(RIGHT_SOFT);
                    }
                    if (scene() == 49) {
                        press(FIRE);
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 23:
                case 25:
                case 26:
                case 27:
                case 42:
                case 46:
                case 55:
                case 56:
                    press(RIGHT_SOFT);
                    break;
                default:
                    fail("no key of the world menus leaves state " + scene());
            }
        }
        fail("still in state " + scene());
    }

    // To the world screen: back from its menus, or a new game from the title menu.
    void toWorld() {
        for (int i = 0; i < 10 && scene() != 3; i++) {
            int state = scene();
            if (state == 10 || state == 23 || state == 27 || state == 46 || state == 47 || state == 9) {
                press(RIGHT_SOFT);
            } else {
                newGame();
            }
        }
        assertState(3);
    }

    void newGame() {
        toTitle();
        titleTo(0);
        press(FIRE);
        waitFor("the new game's world", () -> scene() == 3 && GameConfig.hero != null);
    }

    void assertState(int state) {
        waitFor("state " + state + " (now " + scene() + ")", () -> scene() == state);
    }

    static byte[] saveRecord() throws Exception {
        try {
            RecordStore store = RecordStore.openRecordStore("save", false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            return record;
        } catch (Exception absent) {
            return null;
        }
    }

    static int indexOf(int[] values, int value) {
        for (int i = 0; i < 3; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    // Waits until the display has handled the events queued so far (keys, paints, hide and show).
    static void settle() {
        final boolean[] done = new boolean[1];
        GameMidlet.display.callSerially(() -> done[0] = true);
        waitFor("the display's events", () -> done[0]);
    }

    static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Emulator.pause(10);
        }
    }

    interface Check {
        boolean done();
    }
}
