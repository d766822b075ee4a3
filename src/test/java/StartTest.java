import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    static final Vector<Integer> statesSeen = new Vector<Integer>();
    static GameCanvas canvas;

    // Starts the program and goes from the splashes through the sound choice to the title menu.
    @BeforeClass
    public static void startToTitle() {
        GameMidlet midlet = Emulator.start();
        long end = System.currentTimeMillis() + 60000;
        while (GameConfig.canvasState != 11 && System.currentTimeMillis() < end) {
            int state = GameConfig.canvasState;
            if (statesSeen.isEmpty() || statesSeen.lastElement() != state) {
                statesSeen.add(state);
            }
            if (state == 1 && midlet.canvas != null) {
                Emulator.pause(300);
                ((GameCanvas) midlet.canvas).keyPressed(53);
                Emulator.pause(100);
                ((GameCanvas) midlet.canvas).keyReleased(53);
            }
            Emulator.pause(20);
        }
        statesSeen.add(GameConfig.canvasState);
        canvas = (GameCanvas) midlet.canvas;
    }

    @Test
    public void startShowsSplashesSoundChoiceThenTitleMenu() {
        assertSame(canvas, GameMidlet.display.getCurrent());
        assertEquals(Integer.valueOf(0), statesSeen.firstElement());
        assertTrue(statesSeen.toString(), statesSeen.indexOf(1) > 0);
        assertTrue(statesSeen.toString(), statesSeen.indexOf(50) > statesSeen.indexOf(1));
        assertEquals(Integer.valueOf(11), statesSeen.lastElement());
    }

    // The test script lang.s: variables, arithmetic, if, a while loop and a trigger.
    @Test
    public void scriptLanguageRunsSectionsVariablesConditionsLoopsAndTriggers() {
        synchronized (canvas) {
            assertEquals("t", canvas.parseScript("s/lang.s"));
            canvas.runScript("t");
            runToIdle();
            assertEquals(42, canvas.getVariableValue("c"));
            assertEquals(40, canvas.getVariableValue("d"));
            assertEquals(1, canvas.getVariableValue("r"));
            // the loop runs its body while i < 4 (s = 0+1+2+3); the loop has no jump past its
            // end, so the body lines then run once more in sequence
            assertEquals(5, canvas.getVariableValue("i"));
            assertEquals(10, canvas.getVariableValue("s"));
            assertEquals(0, canvas.getVariableValue("hit"));
            assertTrue(canvas.checkTriggers());
            runToIdle();
            assertEquals(1, canvas.getVariableValue("hit"));
        }
    }

    private static void runToIdle() {
        for (int i = 0; i < 100 && GameConfig.scriptState == 3; i++) {
            canvas.runPendingScripts();
        }
        assertEquals(5, GameConfig.scriptState);
    }

    // New game from the title menu, then saveGame writes the "save" record store and loadGame
    // brings money, duty, items and the duty texts back.
    @Test
    public void saveThenLoadRestoresTheGame() {
        Emulator.pause(500);
        canvas.keyPressed(53);
        Emulator.pause(150);
        canvas.keyReleased(53);
        long end = System.currentTimeMillis() + 30000;
        while ((GameConfig.canvasState != 3 || GameConfig.hero == null) && System.currentTimeMillis() < end) {
            Emulator.pause(20);
        }
        synchronized (canvas) {
            GameConfig.hero.cash = 4321;
            canvas.setVariable("任务ID", "2");
            canvas.itemTypes[0] = 9;
            GameConfig.dutyLines[0] = "title";
            GameConfig.dutyLines[1] = "text";
            GameConfig.dutyLines[2] = "hint";
            canvas.saveGame();
            assertTrue(GameConfig.checkSaveFile(1));
            GameConfig.hero.cash = 1;
            canvas.setVariable("任务ID", "0");
            canvas.itemTypes[0] = 0;
            GameConfig.dutyLines[2] = null;
            canvas.loadGame(1);
        }
        assertEquals(4321, GameConfig.hero.cash);
        assertEquals(2, canvas.getVariableValue("任务ID"));
        assertEquals(9, canvas.itemTypes[0]);
        assertEquals("hint", GameConfig.dutyLines[2]);
    }
}
