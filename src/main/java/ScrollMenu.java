import javax.microedition.lcdui.Graphics;

public final class ScrollMenu
{
  public static byte[] lineSpacings;
  public static byte[] lineHeights;
  public String[] items;
  private int itemCount;
  public int width;
  public int height;
  public int focusIndex;
  private int targetOffset;
  public int totalHeight;
  private int scrollOffset;
  private int dragStartOffset;
  public int lastX;
  public int lastY;
  public int itemGap = 10;

  private int padding;
  private int arrowWidth;
  private int arrowHeight;
  private boolean dragging;

  private static int drawItemText(Graphics g, String text, int x, int y, int clipX, int clipY, int clipW, int clipH)
  {
    return TextRenderer.drawClipped(g, text, x, y, clipX, clipY, clipW, clipH);
  }

  private static int countLines(String s)
  {
    return TextRenderer.countLines(s);
  }

  private static String wrapText(String s, int maxWidth)
  {
    return TextRenderer.wrapText(s, maxWidth);
  }

  private static int itemHeight(String paramString)
  {
    int i = countLines(paramString);
    return lineHeights[TextRenderer.curFont] * i + lineSpacings[TextRenderer.curFont] * (i - 1);
  }

  private static void setFontAndImage(int paramInt1, int paramInt2)
  {
    TextRenderer.setFontAndImage(paramInt1, paramInt2);
  }

  private static void setFont(int paramInt) {
    TextRenderer.setFont(paramInt);
  }

  public ScrollMenu(String[] paramArrayOfString, int paramInt1, int paramInt2)
  {
    this.width = paramInt1;
    this.height = paramInt2;
    this.items = paramArrayOfString;
    this.itemCount = paramArrayOfString.length;

    this.arrowWidth = TextRenderer.images[24].getWidth();
    this.arrowHeight = (TextRenderer.images[24].getHeight() / 2);

    setFont(0);

    int i = TextRenderer.images[27].getWidth();

    for (int j = 0; j < this.itemCount; j++) {
      paramArrayOfString[j] = wrapText(paramArrayOfString[j], paramInt1 - this.arrowWidth - i - 1);
    }
    this.totalHeight = 0;
    for (int j = 0; j < this.itemCount; j++) {
      this.totalHeight += itemHeight(paramArrayOfString[j]);
    }
    this.totalHeight += this.itemGap * (this.itemCount - 1);

    if (this.itemCount > 0) this.focusIndex = 0;
    this.targetOffset = 0;

    this.padding = (lineHeights[0] / 3);
    this.totalHeight += this.padding * 2;
  }

  public final void paint(Graphics g, int x, int y)
  {
    setFontAndImage(0, 6);
    int xa = y - this.scrollOffset + this.padding;

    for (int i = 0; i < this.itemCount; i++) {
      g.setClip(x, xa, this.arrowWidth, this.arrowHeight);
      g.clipRect(x, y, this.width, this.height);
      g.drawImage(TextRenderer.images[24], x, xa - (this.focusIndex == i ? 0 : this.arrowHeight), 0);
      drawItemText(g, this.items[i], x + this.arrowWidth, xa, x, y, this.width, this.height);
      xa += itemHeight(this.items[i]);
      xa += this.itemGap;
    }
    paintScrollbar(g, x, y);
    this.lastX = x;
    this.lastY = y;
  }

  public final void scrollTo(int paramInt)
  {
    int i = 0;
    for (int j = 0; j < paramInt; j++) {
      i += itemHeight(this.items[j]);
      i += this.itemGap;
    }
    this.targetOffset = i;
    centerScroll();
    clampScroll();
    updateFocus();
  }

  private void paintScrollbar(Graphics g, int x, int y)
  {
    if (this.totalHeight <= this.height) {
      return;
    }
    int i = TextRenderer.images[27].getWidth();
    int j = TextRenderer.images[28].getWidth();
    int k = this.height - 4;
    // Thumb length in proportion to the visible part, at least 25 pixels.
    int m = (k - 2) * this.height / this.totalHeight;
    if (m < 25) m = 25;

    int i1 = 0;

    int n = this.width - i + 0;
    int i2 = 2 + (k - m) * this.scrollOffset / (this.totalHeight - k - 4);
    if (i2 + m > k + 2) m = k - i2;

    int i3 = n + (i - j) / 2;

    PatchDrawer.drawVerticalPatch(g, n + x, i1 + y, k + 4, 27);
    PatchDrawer.drawVerticalPatch(g, i3 + x, i2 + y, m, 28);
  }

  public final void pointerPressed() {
    this.dragStartOffset = this.scrollOffset;

    int i = TextRenderer.images[27].getWidth();
    int j = this.lastX + this.width - i;
    this.dragging = ((TextRenderer.instance.touchX >= j - 20) && (TextRenderer.instance.touchX <= j + 20));

    if ((TextRenderer.instance.touchX >= this.lastX) && (TextRenderer.instance.touchX < this.lastX + this.width) && (TextRenderer.instance.touchY >= this.lastY) && (TextRenderer.instance.touchY < this.lastY + this.height))
    {
      this.targetOffset = (this.scrollOffset + (TextRenderer.instance.touchY - this.lastY));
      updateFocus();
    }
  }

  public final void pointerReleased()
  {
    if ((TextRenderer.instance.touchX >= this.lastX) && (TextRenderer.instance.touchX < this.lastX + this.width) && (TextRenderer.instance.touchY >= this.lastY) && (TextRenderer.instance.touchY < this.lastY + this.height))
    {
      this.targetOffset = (this.scrollOffset + (TextRenderer.instance.touchY - this.lastY));

      int i = this.focusIndex;

      updateFocus();

      // A tap on the already focused item selects it.
      if (this.focusIndex == i) {
        GameScreens.keyPressed(5);
      }
      this.focusIndex = i;
    }
  }

  public final void keyPressed(int paramInt) {
    int i = (lineHeights[0] + lineSpacings[0]) * 2;
    int j;
    int k;
    switch (paramInt)
    {
    case 1:
      j = this.focusIndex;
      k = this.scrollOffset;

      while ((this.focusIndex == j) && (k == this.scrollOffset) && (this.targetOffset > 0)) {
        this.targetOffset -= i;
        centerScroll();
        clampScroll();
      }

      GameScreens.requestRepaint();
      GameCanvas.keyRepeatActive = true;

      break;
    case 2:
      j = this.focusIndex;
      k = this.scrollOffset;

      while ((this.focusIndex == j) && (k == this.scrollOffset) && (this.targetOffset < this.totalHeight)) {
        this.targetOffset += i;
        centerScroll();
        clampScroll();
      }

      GameScreens.requestRepaint();
      GameCanvas.keyRepeatActive = true;
    }
  }

  private void updateFocus()
  {
    int i = -1;
    int j = 100000;
    int k = 0;

    for (int m = 0; m < this.itemCount; m++) {
      int n = k - this.targetOffset;
      if (n < 0) n = -n;
      if (n < j) {
        j = n;
        i = m;
      }
      k += itemHeight(this.items[m]);
      k += this.itemGap;
    }
    this.focusIndex = i;
  }

  private void clampScroll()
  {
    if (this.totalHeight > this.height) {
      if (this.scrollOffset < 0) this.scrollOffset = 0;
      if (this.scrollOffset > this.totalHeight - this.height) this.scrollOffset = (this.totalHeight - this.height); 
    }
    else
    {
      this.scrollOffset = 0;
    }
  }

  private void centerScroll() {
    this.scrollOffset = (this.targetOffset - this.height / 2);
    updateFocus();
  }

  public final void pointerDragged(int paramInt)
  {
    if ((!TextRenderer.instance.isTouchStill()) && (TextRenderer.instance.touchX < GameScreens.screenWidth - 20)) {
      this.scrollOffset -= paramInt;
      clampScroll();

      GameScreens.requestRepaint();
    }
    if (this.dragging) {
      int i = this.height;
      int j = i * i / this.totalHeight;
      if (j < 25) j = 25;
      this.scrollOffset = (this.dragStartOffset + (TextRenderer.instance.touchY - TextRenderer.instance.touchStartY) * (this.totalHeight - i) / (i - j));
      clampScroll();

      GameScreens.requestRepaint();
    }
  }

  static
  {
    lineHeights = new byte[] { 9 };
    lineSpacings = new byte[] { 6 };
  }
}
