/*
 * Plays a timed animation scene built on 32 tweened items, each of which step moves one frame
 * towards its target. Items 0 and 1 are side bars that slide in. Item 2 is a horizontal bar that
 * sweeps down and up the screen. Item 3 is a shine image that crosses the bar again and again.
 * Items 4 to 13 hold shuffled pictures, and the first four are used. On each pass of the bar one
 * picture is parked at the centre, revealed on the side the bar has already crossed, and then
 * thrown off the screen. After four passes the bar moves to the middle of the area above the soft
 * bar, waits a few frames and opens the result screen. paint both drives this sequence and draws
 * it, then steps the tweens and requests the next frame.
 */
import javax.microedition.lcdui.Graphics;

public final class TweenScene extends GameState
{
  /**
   * Set by init.
   */
  public static TweenScene instance;

  public int frameCount;
  private int offsetX;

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

  private int itemCount;

  /**
   * Image indices of the pictures in shuffled order. Entry i is drawn by slot 4+i.
   */
  private int[] order;

  /**
   * Number of completed bar passes. It is also the index of the picture being revealed now.
   */
  private int shownCount;
  private int[] scaledXs;
  private int[] scaledYs;

  private void initArrays() { this.xs        = new int[32];
    this.ys        = new int[32];
    this.targetXs  = new int[32];
    this.targetYs  = new int[32];
    this.deltaXs   = new int[32];
    this.deltaYs   = new int[32];
    this.delays    = new int[32];
    this.durations = new int[32];
    this.arrived   = new boolean[32];
    this.scaledXs  = new int[32];
    this.scaledYs  = new int[32];
    this.frameCount = 0; }

  private void setItem(int i, int x, int y, int toX, int toY, int delay, int duration)
  {
    // Rebases the item: its delta and its scaled position are recomputed from the new start, so a
    // tween can be restarted at any time.
    this.xs[i]        = x;
    this.ys[i]        = y;
    this.targetXs[i]  = toX;
    this.targetYs[i]  = toY;
    this.delays[i]    = delay;
    this.durations[i] = duration;
    this.arrived[i]   = ((this.xs[i] == this.targetXs[i]) && 
      (this.ys[i] == this.targetYs[i]));
    this.deltaXs[i]   = (this.targetXs[i] - x);
    this.deltaYs[i]   = (this.targetYs[i] - y);
    this.scaledXs[i]  = (this.xs[i] * 1000);
    this.scaledYs[i]  = (this.ys[i] * 1000);
  }

  // Moves every item one frame towards its target, using positions scaled by 1000.
  public final void step()
  {
    for (int i = 0; i < 32; i++)
    {
      if ((this.xs[i] == this.targetXs[i]) && (this.ys[i] == this.targetYs[i])) { this.arrived[i] = true;
      } else
      {
        // Delays are absolute frame numbers counted from reset, not from the moment setItem is
        // called.
        if (this.delays[i] > this.frameCount) {
          continue;
        }
        // For example, a side bar 20 pixels wide moving in over 8 frames gets 2500, which rounds
        // to 3 pixels per frame. After 7 frames it would reach 1, so the overshoot check snaps it
        // to 0.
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
        // Crossing the target on either axis ends the tween at the exact target.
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
    instance              = this;
    id                    = GameScreens.stateCount;
    this.titleId    = -1;
    this.leftSoftKeyId        = -1;
    this.rightSoftKeyId     = -1;
  }

  public static void show()
  {
    GameScreens.changeState(id);
  }

  public final void reset()
  {
    initArrays();

    this.offsetX = 0;

    int barWidth = TextRenderer.images[31].getWidth();

    // Both side bars are 8-frame slides from outside the screen to the edges. Image 31's width is
    // used for both.
    setItem(0, -barWidth, 0, this.offsetX, 0, 0, 8);
    setItem(1, width, 0, width - this.offsetX - barWidth, 0, 0, 8);

    int barHeight = TextRenderer.images[3].getHeight();

    // The bar starts two bar heights above the screen, waits 4 frames, and needs 45 frames to pass
    // below it.
    setItem(2, 0, -barHeight * 2, 0, height + barHeight, 4, 45);

    // The shine starts after a random delay of up to 20 frames.
    setItem(3, -180, 0, width + 180, 0, GameCanvas.randomInRange(0, 20), 35);

    this.shownCount = 0;
    this.order = new int[10];
    for (int j = 0; j < 10; j++) {
      // Picture slots are parked at -1000 with a matching target, so they count as arrived and
      // stay off screen until paint uses them.
      this.order[j] = (12 + j); this.xs[(4 + j)] = -1000; this.ys[(4 + j)] = -1000; this.targetXs[(4 + j)] = -1000; this.targetYs[(4 + j)] = -1000;
    }

    // Shuffle the item images.
    for (int j = 0; j < 10; j++) {
      int swap = this.order[j];
      // Swaps each entry with one at a random position.
      int other = GameCanvas.randomInRange(0, 9);
      this.order[j] = this.order[other];
      this.order[other] = swap;
    }

    // Only the first four pictures are drawn, one per pass.
    this.itemCount = 4;
  }

  @Override
  public final void paint(Graphics g)
  {
    g.setClip(0, 0, width, height);

    g.setColor(0xfb80b2);g.fillRect(originX, originY, width, height);

    int w = TextRenderer.images[1].getWidth();
    int h = TextRenderer.images[1].getHeight();
    g.drawImage(TextRenderer.images[1], (width - w) / 2, (height - h) / 2, 0);

    w = TextRenderer.images[2].getWidth();
    h = TextRenderer.images[2].getHeight();

    g.setClip(0, 0, width, height);

    g.drawImage(TextRenderer.images[2], (width - w) / 2, (height - h) / 2, 0);

    if (this.arrived[3]) {
      // Restarting with delay 4 begins on the next step, because the frame counter has passed 4 by
      // the time the shine arrives.
      setItem(3, -180, 0, width + 180, 0, 4, 35);
    }

    int barHeight = TextRenderer.images[3].getHeight();
    int barY = this.ys[2];

    if (this.shownCount < 4)
    {
      // When the bar finishes a pass below the screen it is sent back up, and each finished pass
      // counts one picture.
      if ((this.arrived[2]) && (barY > height)) {
        setItem(2, 0, height + barHeight, 0, -barHeight * 2, 0, 45);
        this.shownCount += 1;
      }
      if ((this.arrived[2]) && (barY < 0)) {
        setItem(2, 0, -barHeight * 2, 0, height + barHeight, 0, 45);
        this.shownCount += 1;
      }

      int toX;
      if (this.targetYs[2] > height) {
        if (barY > height * 6 / 10) {
          // The picture is thrown only when it is parked at the centre. After the throw its target
          // is no longer the centre, so it is not thrown twice.
          if (this.targetYs[(4 + this.shownCount)] == height / 2) {
            toX = GameCanvas.randomInRange(-300, width + 200);
            int toY = GameCanvas.randomInRange(-500, -200);
            setItem(4 + this.shownCount, width / 2, height / 2, toX, toY, 0, 240);
          }
        }
        else {
          // While the bar is still above 60% of the height, the current picture is held at the
          // centre with a one-frame tween.
          setItem(4 + this.shownCount, width / 2, height / 2, width / 2, height / 2, 0, 1);
        }
      }

      if (this.targetYs[2] < 0) {
        // The same logic mirrored for the upward pass: the picture is thrown downward once the bar
        // rises above 40% of the height.
        if (barY < height * 4 / 10) {
          if (this.targetYs[(4 + this.shownCount)] == height / 2) {
            toX = GameCanvas.randomInRange(-300, width + 200);
            int toY = GameCanvas.randomInRange(height + 200, height + 500);
            setItem(4 + this.shownCount, width / 2, height / 2, toX, toY, 0, 240);
          }
        }
        else
          setItem(4 + this.shownCount, width / 2, height / 2, width / 2, height / 2, 0, 1);
      }
    }
    else {
      if (this.targetXs[2] == 0) {
        // Distance from the bar to the middle of the area above the soft bar.
        int distance = (height - GameScreens.softBarHeight) / 2 - this.ys[2];
        if (distance < 0) {
          distance = -distance;
        }
        // Keeps the speed of a full pass. For example, with a height of 320 and a bar of 20, a
        // distance of 150 takes 150*45/360 = 18 frames, and at least 1.
        int duration = distance * 45 / (height + barHeight * 2);
        if (duration == 0) duration = 1;
        // x does not affect where the bar is drawn. Moving it from 0 to 10 only marks this phase.
        setItem(2, 0, this.ys[2], 10, (height - GameScreens.softBarHeight) / 2, 0, duration);
      }

      if ((this.arrived[2]) && (this.targetXs[2] == 10)) {
        // A 3-frame x move from 10 to 30 serves as a short pause before leaving.
        setItem(2, 0, this.ys[2], 30, this.ys[2], 0, 3);
      }

      if ((this.arrived[2]) && (this.xs[2] == 30))
        ResultScreen.showScreen();
    }
    paintItems(g);

    g.setClip(0, 0, width, height);

    w = TextRenderer.images[31].getWidth();
    h = TextRenderer.images[31].getHeight();

    // Tiles both side-bar images down the screen in steps of image 31's height.
    for (int y = 0; y < height; y += h) {
      g.drawImage(TextRenderer.images[30], this.xs[0], y, 0);
      g.drawImage(TextRenderer.images[31], this.xs[1], y, 0);
    }

    PatchDrawer.drawHorizontalPatch(g, this.offsetX + w, barY, width - this.offsetX * 2 - w * 2, 3);

    int sweepHeight = TextRenderer.images[0].getHeight();

    // Restricts the shine to the space between the side bars.
    g.setClip(this.offsetX + w, 0, width - this.offsetX * 2 - w * 2, height);

    // Centres the shine image vertically on the bar.
    g.drawImage(TextRenderer.images[0], this.xs[3], barY - (sweepHeight - barHeight) / 2, 0);

    step();

    GameScreens.requestRepaint();
  }

  public final void paintItems(Graphics g)
  {
    int barHeight = TextRenderer.images[3].getHeight();
    int barY = this.ys[2];

    for (int i = 0; i < this.itemCount; i++) {
      int w = TextRenderer.images[this.order[i]].getWidth();
      int h = TextRenderer.images[this.order[i]].getHeight();
      int x = this.xs[(4 + i)];
      int y = this.ys[(4 + i)];

      // Only the picture of the current pass is clipped. On even passes the bar moves down and the
      // picture shows above it, and on odd passes it shows below. Earlier pictures are drawn
      // unclipped.
      if (i == this.shownCount) {
        if (i % 2 == 1)
          g.setClip(0, barY + barHeight, width, height);
        else
          g.setClip(0, 0, width, barY);
      }
      else g.setClip(0, 0, width, height);
      g.drawImage(TextRenderer.images[this.order[i]], x - w / 2, y - h / 2, 0);
    }
  }

  @Override
  public final void enter(int previousState) {
  }

  @Override
  public final void leave()
  {
    // Requests a collection after the scene's images and arrays are no longer drawn.
    collectGarbage();
  }

  private static void collectGarbage() {
    System.gc();

  }

  @Override
  public final void keyPressed(int key)
  {
    switch (key)
    {
    case 5:
    case 7:    
      break;
    case 6:    
      // Key 6 returns to the previous state. Keys 5 and 7 are ignored.
      GameScreens.goBack();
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
