/*
 * Enters the table screen from the world screen through the running emulator, records each state
 * the table passes through until it reaches 54 and is shown, then checks that every Image and
 * Image[] field of MahjongCanvas is filled. The back key then takes it to state 1, and one frame
 * is painted off screen.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The table screen as GameCanvas creates it at state 29: its loading screen, then the table, with
 * every picture the drawing code reads filled by the loader.
 */
public class MahjongCanvasTest {

    @Test
    public void tableShowsLoadingThenTableWithEveryPictureLoaded() throws Exception {
        GameMidlet midlet = Emulator.start();
        GameConfig world = (GameConfig) midlet.canvas;
        // A hero is created only if no earlier test in the run made one.
        if (GameConfig.hero == null) {
            GameConfig.hero = new Sprite();
        }
        world.setVariable("地图ID", "12");
        world.enterScreen(29, false);
        MahjongCanvas table = GameMidlet.mahjongCanvas;

        Vector<Integer> screens = new Vector<Integer>();
        long end = System.currentTimeMillis() + 20000;
        while ((table.tableScreen != 54 || GameMidlet.display.getCurrent() != table) && System.currentTimeMillis() < end) {
            // Only changes are recorded, so the list is the sequence of distinct states; the first
            // must be 10.
            if (screens.isEmpty() || screens.lastElement() != table.tableScreen) {
                screens.add(table.tableScreen);
            }
            Emulator.pause(5);
        }
        assertEquals(Integer.valueOf(10), screens.firstElement());
        assertEquals(54, table.tableScreen);
        assertSame(table, GameMidlet.display.getCurrent());

        for (Field field : MahjongCanvas.class.getDeclaredFields()) {
            field.setAccessible(true);
            // Static fields are read with a null receiver.
            Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : table);
            if (field.getType() == Image.class) {
                assertNotNull(field.getName(), value);
            } else if (field.getType() == Image[].class) {
                assertNotNull(field.getName(), value);
                for (Image image : (Image[]) value) {
                    assertNotNull(field.getName(), image);
                }
            }
        }

        // the back key declines the opening skill and the table itself shows
        table.keyPressed(-7);
        end = System.currentTimeMillis() + 20000;
        while (table.tableScreen != 1 && System.currentTimeMillis() < end) {
            Emulator.pause(20);
        }
        assertEquals(1, table.tableScreen);
        Image frame = Image.createImage(240, 320);
        // The test passes only if painting the table does not throw.
        table.paint(frame.getGraphics());
    }
}
