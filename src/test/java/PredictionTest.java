/*
 * Checks the life prediction. The drawn id must lie in 46 to 98. With the 16-slot history filled
 * and the dice made predictable, the first id not already in that history must be drawn.
 */
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PredictionTest {
    /** Dice for ResultScreen's pick only: 0, 1, 2, ... so that the pick is known; the animation keeps real ones. */
    static final class CountingRandom extends Random {
        int next;

        @Override
        public int nextInt() {
            // Walks the current call stack, so only calls made from ResultScreen get the counting
            // values and any other caller gets ordinary random numbers.
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (frame.getClassName().equals("ResultScreen")) {
                    return next++;
                }
            }
            return super.nextInt();
        }
    }

    @BeforeClass
    public static void startApp() throws Exception {
        Phone.start();
    }

    private static int drawLifePrediction() throws Exception {
        Phone.waitForState("MenuScreen");
        if (Phone.getInt("MenuScreen", "selectedButton") == 0) {
            // When button 0 is selected, RIGHT moves off it before FIRE.
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        Phone.waitForState("ResultScreen");
        Object result = Phone.state();
        int[] history = (int[]) Phone.get(result, "history");
        // Reads the slot just before historyIndex, wrapping round: with historyIndex 0, (0 + 15) %
        // 16 picks history[15].
        int shown = history[(Phone.getInt(result, "historyIndex") + 15) % 16];
        String text = ((String) Phone.get(result, "predictionText")).replace('\u00a7', ' ');
        assertEquals(Phone.text(39) + " " + Phone.text(shown), text);
        return shown;
    }

    @Test
    public void lifePredictionIsDrawnFromItsRangeAndNotRepeated() throws Exception {
        // FIRE on the main menu's first item leads to MenuScreen, where drawLifePrediction waits.
        Phone.press(Phone.FIRE);
        int first = drawLifePrediction();
        assertTrue("prediction " + first, first >= 46 && first <= 98);

        Object result = Phone.state();
        int[] history = (int[]) Phone.get(result, "history");
        for (int i = 0; i < 16; i++) {
            // Fills ResultScreen's own history array in place with ids 46 to 61.
            history[i] = 46 + i;
        }
        CountingRandom dice = new CountingRandom();
        Phone.type("TextRenderer").getField("random").set(null, dice);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("the first prediction not among the last 16", 62, drawLifePrediction());
        // Seventeen calls from ResultScreen are expected before 62, the first id outside the
        // filled history, is shown.
        assertEquals(17, dice.next);
    }
}
