import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Test helper: starts MainMIDlet in MicroEmulator headless, presses its keys and reads the game's state. */
final class Phone {
    /**
     * MIDP key codes the emulated device uses for the arrows, fire and the soft keys; press sends
     * them as they are.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static MIDlet midlet;

    private Phone() {
    }

    /** Starts the MIDlet as the emulator loads it and waits for the main menu. */
    static void start() throws Exception {
        Headless.main(new String[] {"--appclasspath", "target/classes", "MainMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        waitForState("MenuState");
    }

    /** The game's class as the emulator's class loader holds it. */
    static Class<?> type(String name) throws Exception {
        // The game's statics live in classes from the emulator's loader, so a class the test loads
        // by itself would not hold the running game's values.
        return midlet.getClass().getClassLoader().loadClass(name);
    }

    /** A field of an object, or a static field when the owner is a class name. */
    static Object get(Object owner, String name) throws Exception {
        // A String owner always names a class, so a field of a String instance cannot be read
        // here.
        Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
        Object target = owner instanceof String ? null : owner;
        // getDeclaredField sees only one class, so the walk goes up to Object; the first match
        // wins, so a subclass field hides one of the same name.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static int getInt(Object owner, String name) throws Exception {
        // Fails with a NullPointerException on null and a ClassCastException on a non-Integer.
        return (Integer) get(owner, name);
    }

    static Object state() throws Exception {
        return get("GameScreens", "currentState");
    }

    static String stateName() throws Exception {
        Object s = state();
        // Null before any state is set, so waitForState keeps polling.
        return s == null ? null : s.getClass().getName();
    }

    /** String id from t_en, as the game loaded it. */
    static String text(int id) throws Exception {
        return ((String[]) get("TextRenderer", "strings"))[id];
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key (MIDP code), then lets the game loop take it. */
    static void press(int code) throws Exception {
        display().keyPressed(code);
        display().keyReleased(code);
        // Leaves the game loop time to take the key before the next press or field read.
        Thread.sleep(150);
    }

    /** Touches the screen at x, y and lets go. */
    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        // Holds the touch down for a while so that press and release do not arrive together.
        Thread.sleep(100);
        display().pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** From the main menu, opens item 0 to 2 and waits for its intro. */
    static void openIntro(int item, String intro) throws Exception {
        waitForState("MenuState");
        // The item must be one the menu has, since this presses DOWN until it is selected.
        while (getInt("MenuState", "selectedItem") != item) {
            press(DOWN);
        }
        press(FIRE);
        waitForState(intro);
    }

    /** From the main menu, opens item 1 or 2, and from its intro the screen behind it. */
    static void openItem(int item, String intro, String screen) throws Exception {
        openIntro(item, intro);
        press(FIRE);
        waitForState(screen);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 30 seconds, then fails the test with the name given.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // A null result counts as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static void waitForState(String name) throws Exception {
        waitFor(name, () -> name.equals(stateName()));
        // An extra pause after the state appears, before the caller presses keys or reads fields.
        Thread.sleep(300);
    }
}
