/*
 * Checks the main menu the game starts on: its title and three item strings, the selection
 * starting at 0 and moving with DOWN and UP, and LEFT_SOFT opening the selected item.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
    @BeforeClass
    public static void startApp() throws Exception {
        Phone.start();
    }

    @Test
    public void startShowsTheMainMenuAndOpensTheChosenItem() throws Exception {
        Object menu = Phone.state();
        assertEquals("Fortune Teller", Phone.text(Phone.getInt(menu, "titleId")));
        assertEquals("Prediction", Phone.text(18));
        assertEquals("Personality test", Phone.text(19));
        assertEquals("Name and birthday", Phone.text(20));
        assertEquals(0, Phone.getInt("MenuState", "selectedItem"));

        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.getInt("MenuState", "selectedItem"));
        Phone.press(Phone.UP);
        // From item 1, two UP presses pass 0 and wrap round to the last item, 2.
        Phone.press(Phone.UP);
        assertEquals(2, Phone.getInt("MenuState", "selectedItem"));

        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForState("TweenScene2");
    }
}
