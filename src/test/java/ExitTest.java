/*
 * Checks that the right soft key on the main menu shuts the MIDlet down. The game loop's thread
 * must leave GameCanvas.run, and the emulator must drop the MIDlet's context.
 */
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNull;

public class ExitTest {
    @BeforeClass
    public static void startApp() throws Exception {
        Phone.start();
    }

    private static boolean gameLoopRunning() {
        // Scans every live thread's stack, so the loop counts as running while any frame sits in
        // GameCanvas.run, whatever the thread is called.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("GameCanvas") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void rightSoftKeyOnTheMainMenuDestroysTheMidletAndEndsTheGameLoop() throws Exception {
        Phone.waitFor("the game loop", ExitTest::gameLoopRunning);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the game loop to end", () -> !gameLoopRunning());
        assertNull("the emulator still holds the MIDlet", MIDletBridge.getMIDletContext(Phone.midlet));
    }
}
