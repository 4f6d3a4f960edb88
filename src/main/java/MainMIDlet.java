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
  private GameCanvas menuScreen;
  public static MainMIDlet instance;
  public TextButton callback;
  public TextBox textBox;
  public static Command cancelCommand = new Command("Cancel", 3, 1);
  public static Command okCommand = new Command("OK", 4, 1);
  public static Command backCommand = new Command("Back", 2, 1);

  public static Command shotCommand = new Command("Take shot", 4, 1);

  public MainMIDlet() { instance = this; }

  public final void showTextBox(String paramString1, String paramString2, int paramInt1, int paramInt2, TextButton paramTextButton) {
    if (this.textBox != null) {
      this.textBox.setCommandListener(null);
      this.textBox = null;
    }
    System.gc();
    this.textBox = new TextBox(paramString1, paramString2, paramInt1, paramInt2);
    this.textBox.addCommand(cancelCommand);
    this.textBox.addCommand(okCommand);
    this.textBox.setCommandListener(this);
    this.callback = paramTextButton;
  }

  public void commandAction(Command paramCommand, Displayable paramDisplayable) {
    try {
      if (paramCommand == cancelCommand) {
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.menuScreen);
        GameCanvas.resume();
        return;
      }
      if (paramCommand == okCommand) {
        TextRenderer.onTextEntered(this.textBox.getString());
        this.callback.text = this.textBox.getString();
        this.textBox.setCommandListener(null);
        this.textBox = null;
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.menuScreen);
        GameCanvas.resume();
        return;
      }
      if (paramCommand == backCommand) {
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.menuScreen);
        GameCanvas.resume();
        GameScreens.goBack();
        return;
      }
      if (paramCommand == shotCommand) {
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.menuScreen);
        GameCanvas.resume();
        GameScreens.keyPressed(5);
        return;
      }
    }
    catch (Exception localException) {
      this.display = Display.getDisplay(this);
      this.display.setCurrent(this.menuScreen);
    }
  }

  public void startApp()
  {
    if (this.display == null)
    {
      this.display = Display.getDisplay(this);
      this.menuScreen = new GameCanvas(this, this.display);
      this.display.setCurrent(this.menuScreen);
      this.menuScreen.start();
    } else if (this.menuScreen != null) {
      this.display = Display.getDisplay(this);
      this.display.setCurrent(this.menuScreen);
      GameCanvas.resume();
    }
  }

  public void pauseApp()
  {
    if (this.menuScreen != null)
      GameCanvas.pause();
  }

  public void destroyApp(boolean paramBoolean)
  {
  }
}
