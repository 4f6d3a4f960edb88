/*
 * Fills in the form behind main menu item 2 through the emulator's TextBox, then checks the
 * reading it produces and the errors shown for bad input. type drives one field, and read parses
 * the message against a heading and the selected tab's range of string ids.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReadingTest {
    /**
     * Matches one entry such as "X - 87% ": text starting with a non-space, then " - ", a whole
     * percent and a trailing space. The lazy first group stops at the first " - ".
     */
    private static final Pattern LINE = Pattern.compile("(\\S.*?) - (\\d+)% ");

    @BeforeClass
    public static void startApp() throws Exception {
        Phone.start();
    }

    /** Moves to a field (0 name, 1 day, 2 month, 3 year) or the tab row (4). */
    private static void focus(int index) throws Exception {
        // Presses DOWN until focusIndex matches, relying on DOWN reaching each index in turn.
        while (Phone.getInt(Phone.state(), "focusIndex") != index) {
            Phone.press(Phone.DOWN);
        }
    }

    private static String field(int index) throws Exception {
        return (String) Phone.get(((Object[]) Phone.get(Phone.state(), "buttons"))[index], "text");
    }

    /** Fire on a field opens the TextBox; the command given closes it with the text typed. */
    private static void type(int index, String text, String command) throws Exception {
        focus(index);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the TextBox", () -> Display.getDisplay(Phone.midlet).getCurrent() instanceof TextBox);
        Phone.waitFor("the game to pause", () -> (Boolean) Phone.get("GameCanvas", "paused"));
        // The frame count taken after the pause must be unchanged 200 ms later, which shows that
        // the loop draws nothing while the TextBox is current.
        int frames = Phone.getInt("GameScreens", "frameCounter");
        TextBox box = (TextBox) Display.getDisplay(Phone.midlet).getCurrent();
        box.setString(text);
        Thread.sleep(200);
        assertEquals("no frame while the TextBox shows", frames, Phone.getInt("GameScreens", "frameCounter"));
        // Fires the command object held in the MIDlet's static field, as the emulator would for
        // that command on the TextBox.
        Phone.display().commandAction((Command) Phone.get("MainMIDlet", command), box);
        // Waiting for a frame past the saved count makes sure the game has run again before the
        // next key press.
        Phone.waitFor("the game to resume", () -> !(Boolean) Phone.get("GameCanvas", "paused")
                && Phone.getInt("GameScreens", "frameCounter") > frames);
    }

    private static void enter(String name, String day, String month, String year) throws Exception {
        type(0, name, "okCommand");
        type(1, day, "okCommand");
        type(2, month, "okCommand");
        type(3, year, "okCommand");
    }

    /** The reading's lines, checked to be its heading and five entries of the tab's range, not rising. */
    private static List<String> read(int tab, int first, int last) throws Exception {
        Phone.openItem(2, "TweenScene2", "FortuneScreen");
        enter("Anna", "12", "5", "1990");
        focus(4);
        if (tab == 1) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(tab, Phone.getInt(Phone.state(), "selectedTab"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForState("MessageState");
        String message = ((String) Phone.get("MessageState", "message")).replace('\u00a7', ' ');
        // The message is this heading string and two spaces, followed by the entries.
        String heading = Phone.text(129) + "  ";
        assertTrue(message, message.startsWith(heading));
        List<String> lines = new ArrayList<>();
        List<String> entries = new ArrayList<>();
        for (int id = first; id <= last; id++) {
            entries.add(Phone.text(id));
        }
        Matcher line = LINE.matcher(message.substring(heading.length()));
        // Starting at 100 lets the first percent be anything up to 100, and each later one must be
        // no higher than the one before it.
        int previous = 100;
        while (line.find()) {
            assertTrue(line.group(1), entries.contains(line.group(1)));
            int percent = Integer.parseInt(line.group(2));
            assertTrue(message, percent <= previous);
            previous = percent;
            lines.add(line.group());
        }
        assertEquals(message, 5, lines.size());
        // Rebuilding the message from the heading and the matched lines shows that nothing else
        // sits between or after the five entries.
        assertEquals(message, heading + String.join("", lines), message);
        Phone.press(Phone.RIGHT_SOFT);
        return lines;
    }

    @Test
    public void readingListsTheFiveBestEntriesOfTheTabTheSameForTheSameInput() throws Exception {
        List<String> love = read(0, 209, 275);
        // The same name and date read twice must give identical lines.
        assertEquals(love, read(0, 209, 275));
        read(1, 130, 208);
    }

    private static void expectError(int id) throws Exception {
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForState("ErrorScreen");
        assertEquals(Phone.text(id), Phone.get("ErrorScreen", "errorMessage"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState("FortuneScreen");
    }

    @Test
    public void wrongInputShowsItsErrorAndBackKeepsTheForm() throws Exception {
        Phone.openItem(2, "TweenScene2", "FortuneScreen");
        type(1, "7", "okCommand");
        // LEFT_SOFT with the name still empty gives error 24. Afterwards the form still holds the
        // typed day and the year's starting value, 1989.
        expectError(24);
        assertEquals("", field(0));
        assertEquals("7", field(1));
        assertEquals("1989", field(3));

        type(0, "Anna", "okCommand");
        type(1, "", "okCommand");
        // Errors 25 and 26 follow an empty day, a day of 32, a non-numeric day and the year 1899.
        expectError(25);
        type(1, "32", "okCommand");
        expectError(26);
        type(1, "ab", "okCommand");
        expectError(26);
        type(1, "12", "okCommand");
        type(3, "1899", "okCommand");
        expectError(26);
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void cancelInTheTextBoxKeepsTheOldTextAndTheGameGoesOn() throws Exception {
        Phone.openItem(2, "TweenScene2", "FortuneScreen");
        type(1, "25", "cancelCommand");
        // Cancel leaves the day at its earlier value, 1. DOWN then moving the focus to 2 shows
        // that keys reach the form again.
        assertEquals("1", field(1));
        Phone.press(Phone.DOWN);
        assertEquals(2, Phone.getInt(Phone.state(), "focusIndex"));
        assertFalse((Boolean) Phone.get("GameCanvas", "paused"));
        Phone.press(Phone.RIGHT_SOFT);
    }
}
