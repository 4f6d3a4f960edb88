/*
 * Drives the debug keys and reads the game's on-screen message. Holding 0 while pressing 2 or 4
 * must show memory figures or the logging flag, and after the key sequence 08090 pressing 2 alone
 * must show memory too.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DebugInfoTest {
    @BeforeClass
    public static void startApp() throws Exception {
        Phone.start();
    }

    private static String message() throws Exception {
        // Turns each section sign into a space so the message can be compared with plain strings.
        return ((String) Phone.get("GameCanvas", "messageText")).replace('\u00a7', ' ');
    }

    @Test
    public void twoShowsTheMemoryWithZeroHeldOrAfterTheCode() throws Exception {
        Phone.display().keyPressed('0');
        Phone.press('2');
        assertTrue(message(), message().matches("free: \\d+, total: \\d+"));
        Phone.press('4');
        assertEquals("stopLogging = true", message());
        // The release of 0 falls between two presses of 4 that expect the same message, so the
        // second 4 must leave it unchanged.
        Phone.display().keyReleased('0');
        Phone.press('4');
        assertEquals("stopLogging = true", message());

        for (char key : "08090".toCharArray()) {
            Phone.press(key);
        }
        Phone.press('2');
        assertTrue(message(), message().matches("free: \\d+, total: \\d+"));
    }
}
