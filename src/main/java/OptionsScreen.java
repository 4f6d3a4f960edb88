/*
 * Shows one string from TextRenderer.strings in a scrolling panel centred on the screen. show
 * stores the string and switches to this state. enter then wraps the string to the panel width and
 * builds the ScrollBar that draws it. Each paint draws the overlay, the title and soft bars and
 * the panel, then advances the tween arrays by one frame and asks for another repaint, so the
 * screen redraws continuously. Pointer and key input go to the ScrollBar, and key 6 returns to the
 * menu.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends GameState
{


  public int frameCount;
  /**
   * Stays at -2 until init gives this state its index in GameScreens.
   */
  public static int id = -2;
  public int[] xs;
  public int[] ys;
  public int[] targetXs;
  public int[] targetYs;
  public int[] deltaXs;
  public int[] deltaYs;
  public int[] delays;
  public int[] durations;
  public boolean[] arrived;
  private int panelWidth;
  private int panelHeight;
  private ScrollBar textView;
  private int[] scaledXs;
  private int[] scaledYs;
  /**
   * Set by show and then replaced by its wrapped form in enter, so show must run before each
   * enter.
   */
  private static String resultText;

  private static String wrapText(String text, int wrapWidth)
  {
    return TextRenderer.wrapText(text, wrapWidth);
  }

  /**
   * Every slot starts at zero, with its position equal to its target, so step treats it as arrived
   * and never divides by its zero duration.
   */
  private void initArrays() { this.xs = new int[32];
    this.ys = new int[32];
    this.targetXs = new int[32];
    this.targetYs = new int[32];
    this.deltaXs = new int[32];
    this.deltaYs = new int[32];
    this.delays = new int[32];
    this.durations = new int[32];
    this.arrived = new boolean[32];
    this.scaledXs = new int[32];
    this.scaledYs = new int[32];
    this.frameCount = 0; }

  // Moves every item one frame towards its target, using positions scaled by 1000.
  private void step() {
    for (int i = 0; i < 32; i++)
    {
      if ((this.xs[i] == this.targetXs[i]) && (this.ys[i] == this.targetYs[i])) { this.arrived[i] = true;
      } else
      {
        // A delay is an absolute frame number: an item waits until frameCount reaches it.
        if (this.delays[i] > this.frameCount) {
          continue;
        }
        // The per-frame move is scaled by 1000. For example, a delta of 100 over 8 frames gives
        // 12500, which rounds to 13000, that is 13 pixels per frame.
        int dx = this.deltaXs[i] * 1000 / this.durations[i];
        int dy = this.deltaYs[i] * 1000 / this.durations[i];

        // Rounds to whole pixels away from zero, so scaled positions only ever change by multiples
        // of 1000.
        if (dx > 0) dx = (dx + 500) / 1000 * 1000;
        if (dx < 0) dx = (dx - 500) / 1000 * 1000;
        if (dy > 0) dy = (dy + 500) / 1000 * 1000;
        if (dy < 0) dy = (dy - 500) / 1000 * 1000;

        // Guarantees at least one pixel per frame, so short moves over long durations still
        // finish.
        if ((dx == 0) && (this.deltaXs[i] > 0)) dx = 1000;
        if ((dx == 0) && (this.deltaXs[i] < 0)) dx = -1000;
        if ((dy == 0) && (this.deltaYs[i] > 0)) dy = 1000;
        if ((dy == 0) && (this.deltaYs[i] < 0)) { dy = -1000;
        }
        if (this.xs[i] == this.targetXs[i]) dx = 0;
        if (this.ys[i] == this.targetYs[i]) dy = 0;

        int xb = this.xs[i];
        int yb = this.ys[i];

        this.scaledXs[i] += dx;
        this.scaledYs[i] += dy;

        this.xs[i] = (this.scaledXs[i] / 1000);
        this.ys[i] = (this.scaledYs[i] / 1000);
        // Overshooting the target on either axis snaps both coordinates to the target.
        if (((xb > this.targetXs[i]) && (this.xs[i] < this.targetXs[i])) || 
          ((xb < this.targetXs[i]) && (this.xs[i] > this.targetXs[i])) || 
          ((yb > this.targetYs[i]) && (this.ys[i] < this.targetYs[i])) || 
          ((yb < this.targetYs[i]) && (this.ys[i] > this.targetYs[i])))
        {
          this.xs[i] = this.targetXs[i];
          this.ys[i] = this.targetYs[i];
          this.arrived[i] = true;
        }
      }
    }
    this.frameCount += 1;
  }

  public final void init()
  {
    id = GameScreens.stateCount;
    this.titleId = 16;
    this.leftSoftKeyId = -1;
    this.rightSoftKeyId = 12;
  }

  public final void reset()
  {
  }

  public static void show(int textId)
  {
    resultText = TextRenderer.strings[textId];
    GameScreens.changeState(id);
  }

  public final void enter(int previousState) {
    initArrays();

    // The panel takes 70% of the width and 212/320 of the height.
    this.panelWidth = (width * 7 / 10);
    this.panelHeight = (height * 212 / 320);

    int scrollBarWidth = TextRenderer.images[27].getWidth();
    // Leaves room for the scroll bar image plus one pixel.
    resultText = wrapText(resultText, this.panelWidth - scrollBarWidth - 1);

    this.textView = new ScrollBar(resultText, this.panelWidth, this.panelHeight);
  }

  @Override
  public final void leave()
  {
  }

  public final void paint(Graphics g)
  {
    paintOverlay(g);

    int softBarY = height - GameScreens.softBarHeight - height * 3 / 320;

    GameScreens.paintTitleBar(g, 0);
    GameScreens.paintSoftBars(g, softBarY);

    int x = (width - this.panelWidth) / 2;
    int y = (height - this.panelHeight) / 2;

    this.textView.draw(g, x, y);
    // Advances the tweens after drawing. The repaint request below keeps the frame loop running.
    step();

    GameScreens.requestRepaint();
  }

  @Override
  public final void pointerPressed()
  {
    this.textView.beginDrag();
  }

  @Override
  public final void pointerDragged(int dx, int dy) {
    this.textView.dragTo(dy);
  }

  @Override
  public final void keyPressed(int key)
  {
    // Every key goes to the text view first, so up and down scroll it whatever the switch does.
    this.textView.scroll(key);
    switch (key)
    {
    case 5:
    case 7:
      break;
    case 6:
      // Key 6, the right soft key, leaves for the menu. Keys 5 and 7 do nothing more.
      MenuState.show();
    }
  }

  public final int getId()
  {
    return id;
  }

  public final String toString() {
    return "" + getClass().getName() + " (id = " + id + ")";
  }
}
