/*
 * Runs the game as a MIDlet and switches the screen between the game canvas and a text-entry box.
 * The first startApp builds and starts the canvas. Later startApp calls show the canvas again and
 * resume the game, and pauseApp pauses it. showTextBox replaces any earlier box with a new one
 * that carries Cancel and OK, and it remembers the button that will receive the entered text.
 * commandAction sends the display back to the canvas for each of its four commands.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet
  implements CommandListener
{
  private Display display;
  private GameCanvas canvas;
  /**
   * Set by the constructor so other classes can reach the running MIDlet.
   */
  public static MainMIDlet instance;
  public TextButton callback;
  public TextBox textBox;
  public static Command cancelCommand = new Command("Cancel", 3, 1);
  public static Command okCommand = new Command("OK", 4, 1);
  public static Command backCommand = new Command("Back", 2, 1);

  public static Command shotCommand = new Command("Take shot", 4, 1);

  public MainMIDlet() { instance = this; }

  public final void showTextBox(String title, String text, int maxSize, int constraints, TextButton button) {
    if (this.textBox != null) {
      this.textBox.setCommandListener(null);
      this.textBox = null;
    }
    // The old box is released before the collection, so its memory can be reclaimed before the new
    // box is allocated.
    System.gc();
    this.textBox = new TextBox(title, text, maxSize, constraints);
    this.textBox.addCommand(cancelCommand);
    this.textBox.addCommand(okCommand);
    this.textBox.setCommandListener(this);
    this.callback = button;
  }

  public void commandAction(Command command, Displayable displayable) {
    try {
      if (command == cancelCommand) {
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.canvas);
        GameCanvas.resume();
        return;
      }
      if (command == okCommand) {
        // callback is the button given to showTextBox. If it is null, the exception goes to the
        // catch below, which still shows the canvas but does not resume the game.
        TextRenderer.onTextEntered(this.textBox.getString());
        this.callback.text = this.textBox.getString();
        this.textBox.setCommandListener(null);
        this.textBox = null;
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.canvas);
        GameCanvas.resume();
        return;
      }
      if (command == backCommand) {
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.canvas);
        GameCanvas.resume();
        GameScreens.goBack();
        return;
      }
      if (command == shotCommand) {
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.canvas);
        GameCanvas.resume();
        // Delivers key code 5 to the current screen as if it had been pressed.
        GameScreens.keyPressed(5);
        return;
      }
    }
    catch (Exception e) {
      // On any failure the canvas is shown again, but the game is not resumed here.
      this.display = Display.getDisplay(this);
      this.display.setCurrent(this.canvas);
    }
  }

  public void startApp()
  {
    // display is null only before the first start, so this branch builds the canvas exactly once.
    if (this.display == null)
    {
      this.display = Display.getDisplay(this);
      this.canvas = new GameCanvas(this, this.display);
      this.display.setCurrent(this.canvas);
      this.canvas.start();
    } else if (this.canvas != null) {
      this.display = Display.getDisplay(this);
      this.display.setCurrent(this.canvas);
      GameCanvas.resume();
    }
  }

  public void pauseApp()
  {
    if (this.canvas != null)
      GameCanvas.pause();
  }

  public void destroyApp(boolean unconditional)
  {
  }
}
