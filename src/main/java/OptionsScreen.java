import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends GameState
{


  public int frameCount;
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
  private int inputX;
  private int inputY;
  private ScrollBar inputField;
  private int[] scaledXs;
  private int[] scaledYs;
  private static String selectedText;

  private static String wrapText(String paramString, int paramInt)
  {
    return TextRenderer.wrapText(paramString, paramInt);
  }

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
        if (this.delays[i] > this.frameCount) {
          continue;
        }
        int dx = this.deltaXs[i] * 1000 / this.durations[i];
        int dy = this.deltaYs[i] * 1000 / this.durations[i];

        if (dx > 0) dx = (dx + 500) / 1000 * 1000;
        if (dx < 0) dx = (dx - 500) / 1000 * 1000;
        if (dy > 0) dy = (dy + 500) / 1000 * 1000;
        if (dy < 0) dy = (dy - 500) / 1000 * 1000;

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
    selectedText = TextRenderer.strings[textId];
    GameScreens.changeState(id);
  }

  public final void enter(int previousState) {
    initArrays();

    this.inputX = (width * 7 / 10);
    this.inputY = (height * 212 / 320);

    int i = TextRenderer.images[27].getWidth();
    selectedText = wrapText(selectedText, this.inputX - i - 1);

    this.inputField = new ScrollBar(selectedText, this.inputX, this.inputY);
  }

  @Override
  public final void leave()
  {
  }

  public final void paint(Graphics g)
  {
    paintOverlay(g);

    int i = height - GameScreens.softBarHeight - height * 3 / 320;

    GameScreens.paintTitleBar(g, 0);
    GameScreens.paintSoftBars(g, i);

    int j = (width - this.inputX) / 2;
    int k = (height - this.inputY) / 2;

    this.inputField.draw(g, j, k);
    step();

    GameScreens.requestRepaint();
  }

  @Override
  public final void pointerPressed()
  {
    this.inputField.beginDrag();
  }

  @Override
  public final void pointerDragged(int dx, int dy) {
    this.inputField.dragTo(dy);
  }

  @Override
  public final void keyPressed(int paramInt)
  {
    this.inputField.scroll(paramInt);
    switch (paramInt)
    {
    case 5:
    case 7:
      break;
    case 6:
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
