/*
 * Plays the quiz behind main menu item 1 with the keys. answer steps the focus down to a position
 * and picks it, and result answers each question in turn, reads the result screen's text and
 * returns to the main menu. The tests compare that text with the game's strings and check the back
 * key between questions.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PersonalityTest {
    @BeforeClass
    public static void startApp() throws Exception {
        Phone.start();
    }

    private static Object answers() throws Exception {
        return Phone.get(Phone.state(), "answerMenu");
    }

    private static int focus() throws Exception {
        return Phone.getInt(answers(), "focusIndex");
    }

    /** Moves the focus down one answer at a time, never past one, and picks the answer. */
    private static void answer(int position) throws Exception {
        int focus = focus();
        // If the focus is already at or past the wanted position, no key is pressed and the
        // focused answer is picked as it is.
        while (focus < position) {
            Phone.press(Phone.DOWN);
            int now = focus();
            assertTrue("one answer at a time", now == focus || now == focus + 1);
            focus = now;
        }
        Phone.press(Phone.FIRE);
    }

    private static String result(int... positions) throws Exception {
        Phone.openItem(1, "ShiftScene", "QuestionScreen");
        for (int position : positions) {
            answer(position);
        }
        Phone.waitForState("OptionsScreen");
        String text = ((String) Phone.get("OptionsScreen", "resultText")).replace('\u00a7', ' ');
        // Returning to MenuState lets the next openItem call start from the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState("MenuState");
        return text;
    }

    @Test
    public void answersGiveTheResultOfTheAnswerChosenThreeTimes() throws Exception {
        // Picking answer 1 three times is expected to give string 125.
        assertEquals(Phone.text(125), result(1, 1, 2, 1, 0));
        assertEquals(Phone.text(128), result(0, 1, 2, 3, 0));
    }

    @Test
    public void rightSoftKeyGoesBackAQuestionKeepingItsAnswer() throws Exception {
        Phone.openItem(1, "ShiftScene", "QuestionScreen");
        answer(2);
        assertEquals(1, Phone.getInt(Phone.state(), "questionIndex"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.getInt(Phone.state(), "questionIndex"));
        // Focus 2 after going back shows that the first question kept the answer picked for it.
        assertEquals(2, focus());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState("MenuState");
    }
}
