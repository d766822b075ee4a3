import org.microemu.app.Headless;

/**
 * Starts the program once per test run as the README starts it, but headless: MicroEmulator with
 * a 240x320 device and the MIDlet GameMidlet, record stores in memory.
 */
public final class Emulator {
    private static boolean started;

    public static synchronized GameMidlet start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "GameMidlet", "--propertiesjad", "GameMidlet.jad"});
            started = true;
        }
        long end = System.currentTimeMillis() + 10000;
        while (GameMidlet.midlet == null || GameMidlet.display == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("GameMidlet did not start");
            }
            pause(20);
        }
        return GameMidlet.midlet;
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private Emulator() {
    }
}
