/*
 * Checks pointer input at coordinates worked out from the game's own fields. Taps must open a menu
 * item, act as the right soft key at the bottom right and pick an answer, and a drag must scroll
 * the intro.
 */
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TouchTest {
    private static int width;
    private static int height;

    @BeforeClass
    public static void startApp() throws Exception {
        Phone.start();
        width = Phone.getInt("GameCanvas", "width");
        height = Phone.getInt("GameCanvas", "height");
    }

    @Test
    public void tapOnAMenuItemOpensItAndTheBottomRightThirdIsTheRightSoftKey() throws Exception {
        int[] y = (int[]) Phone.get(Phone.state(), "yPos");
        // Taps 5 pixels below yPos[6], which is expected to open item 2's intro.
        Phone.tap(width / 2, y[6] + 5);
        Phone.waitForState("TweenScene2");
        // x = 5w/6 is the middle of the right third, and height - 5 is near the bottom edge.
        Phone.tap(width * 5 / 6, height - 5);
        Phone.waitForState("MenuState");
    }

    @Test
    public void tapOnAnAnswerChoosesIt() throws Exception {
        Phone.openItem(1, "ShiftScene", "QuestionScreen");
        Object menu = Phone.get(Phone.state(), "answerMenu");
        String[] items = (String[]) Phone.get(menu, "items");
        Method lines = Phone.type("TextRenderer").getMethod("countLines", String.class);
        int top = 0;
        for (int k = 0; k < 2; k++) {
            int n = (Integer) lines.invoke(null, items[k]);
            // Adds the height of each of the first two answers: 9 per line, 6 between lines and
            // itemGap. A one-line answer with itemGap 4 adds 9 + 0 + 4 = 13, so the tap lands on
            // the third answer, index 2.
            top += 9 * n + 6 * (n - 1) + Phone.getInt(menu, "itemGap");
        }
        Phone.tap(width / 2, Phone.getInt(menu, "lastY") + top + 4);
        Phone.waitFor("the second question", () -> Phone.getInt(Phone.state(), "questionIndex") == 1);
        assertEquals(2, ((int[]) Phone.get(Phone.state(), "answers"))[0]);
        // The first RIGHT_SOFT goes back to question 0, and the second leaves the quiz.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState("MenuState");
    }

    @Test
    public void dragUpScrollsALongText() throws Exception {
        Phone.openIntro(1, "ShiftScene");
        Object text = Phone.get(Phone.state(), "introView");
        assertTrue("the intro is taller than its panel",
                Phone.getInt(text, "contentHeight") > Phone.getInt(text, "height"));
        Phone.display().pointerPressed(width / 3, height / 2);
        Thread.sleep(100);
        Phone.display().pointerDragged(width / 3, height / 2 - 20);
        Thread.sleep(100);
        Phone.display().pointerReleased(width / 3, height / 2 - 20);
        Thread.sleep(150);
        // Dragging 20 pixels up must raise offset by exactly 20 and leave ShiftScene showing.
        assertEquals(20, Phone.getInt(text, "offset"));
        assertEquals("ShiftScene", Phone.stateName());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState("MenuState");
    }
}
