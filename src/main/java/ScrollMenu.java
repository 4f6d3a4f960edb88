/*
 * Lays out a vertical list of wrapped text items, each with a focus marker, and a scroll bar that
 * appears when the content is taller than the box. scrollOffset is the visible content offset.
 * targetOffset is a content position, and the item whose top is nearest to it becomes focused.
 * Keys move the target two lines at a time until something visibly changes. Pointer drags scroll
 * directly or through the bar, and a tap on the focused item sends key 5 to the current screen.
 * paint records the box position that the pointer handlers use for hit tests, so a paint must come
 * before pointer input.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollMenu
{
  /**
   * Indexed by TextRenderer.curFont. Only font 0 has values.
   */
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
  private int markerWidth;
  private int markerHeight;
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

  private static int itemHeight(String text)
  {
    int lines = countLines(text);
    // Lines times line height plus the gaps between lines. For font 0, two lines give 9*2+6 = 24
    // pixels.
    return lineHeights[TextRenderer.curFont] * lines + lineSpacings[TextRenderer.curFont] * (lines - 1);
  }

  private static void setFontAndImage(int font, int image)
  {
    TextRenderer.setFontAndImage(font, image);
  }

  private static void setFont(int font) {
    TextRenderer.setFont(font);
  }

  public ScrollMenu(String[] items, int width, int height)
  {
    this.width = width;
    this.height = height;
    this.items = items;
    this.itemCount = items.length;

    this.markerWidth = TextRenderer.images[24].getWidth();
    // The marker image holds two frames stacked vertically: the top half for the focused item and
    // the bottom half for the others.
    this.markerHeight = (TextRenderer.images[24].getHeight() / 2);

    setFont(0);

    int scrollBarWidth = TextRenderer.images[27].getWidth();

    for (int j = 0; j < this.itemCount; j++) {
      // Wraps the caller's array in place, leaving room for the marker on the left and the scroll
      // bar on the right.
      items[j] = wrapText(items[j], width - this.markerWidth - scrollBarWidth - 1);
    }
    this.totalHeight = 0;
    for (int j = 0; j < this.itemCount; j++) {
      this.totalHeight += itemHeight(items[j]);
    }
    this.totalHeight += this.itemGap * (this.itemCount - 1);

    if (this.itemCount > 0) this.focusIndex = 0;
    this.targetOffset = 0;

    // A third of a line, 3 pixels for font 0, is added above the first item and below the last.
    this.padding = (lineHeights[0] / 3);
    this.totalHeight += this.padding * 2;
  }

  public final void paint(Graphics g, int x, int y)
  {
    setFontAndImage(0, 6);
    int itemY = y - this.scrollOffset + this.padding;

    for (int i = 0; i < this.itemCount; i++) {
      // Clips to one marker frame, intersected with the menu box. Shifting the image up by
      // markerHeight then shows its lower, unfocused half.
      g.setClip(x, itemY, this.markerWidth, this.markerHeight);
      g.clipRect(x, y, this.width, this.height);
      g.drawImage(TextRenderer.images[24], x, itemY - (this.focusIndex == i ? 0 : this.markerHeight), 0);
      // The text is clipped to the whole menu box, so items that are partly scrolled out are cut
      // at its edges.
      drawItemText(g, this.items[i], x + this.markerWidth, itemY, x, y, this.width, this.height);
      itemY += itemHeight(this.items[i]);
      itemY += this.itemGap;
    }
    paintScrollbar(g, x, y);
    this.lastX = x;
    this.lastY = y;
  }

  public final void scrollTo(int index)
  {
    // Sums the heights and gaps of the items before index to get that item's top. centerScroll
    // then places that top in the middle of the view.
    int offset = 0;
    for (int i = 0; i < index; i++) {
      offset += itemHeight(this.items[i]);
      offset += this.itemGap;
    }
    this.targetOffset = offset;
    centerScroll();
    clampScroll();
    updateFocus();
  }

  private void paintScrollbar(Graphics g, int x, int y)
  {
    if (this.totalHeight <= this.height) {
      return;
    }
    int trackImageWidth = TextRenderer.images[27].getWidth();
    int thumbImageWidth = TextRenderer.images[28].getWidth();
    int innerLength = this.height - 4;
    // Thumb length in proportion to the visible part, at least 25 pixels.
    int thumbLength = (innerLength - 2) * this.height / this.totalHeight;
    if (thumbLength < 25) thumbLength = 25;

    int trackTop = 0;

    int trackLeft = this.width - trackImageWidth;
    // The divisor totalHeight - innerLength - 4 equals totalHeight - height, which is the largest
    // offset clampScroll allows.
    int thumbTop = 2 + (innerLength - thumbLength) * this.scrollOffset / (this.totalHeight - innerLength - 4);
    // Shortens the thumb so it never runs past the bottom of the track.
    if (thumbTop + thumbLength > innerLength + 2) thumbLength = innerLength - thumbTop;

    int thumbLeft = trackLeft + (trackImageWidth - thumbImageWidth) / 2;

    PatchDrawer.drawVerticalPatch(g, trackLeft + x, trackTop + y, innerLength + 4, 27);
    PatchDrawer.drawVerticalPatch(g, thumbLeft + x, thumbTop + y, thumbLength, 28);
  }

  public final void pointerPressed() {
    this.dragStartOffset = this.scrollOffset;

    int trackImageWidth = TextRenderer.images[27].getWidth();
    int barX = this.lastX + this.width - trackImageWidth;
    // Touches within 20 pixels of the bar's left edge grab the thumb, and pointerDragged then maps
    // finger travel onto the whole content.
    this.dragging = ((TextRenderer.instance.touchX >= barX - 20) && (TextRenderer.instance.touchX <= barX + 20));

    if ((TextRenderer.instance.touchX >= this.lastX) && (TextRenderer.instance.touchX < this.lastX + this.width) && (TextRenderer.instance.touchY >= this.lastY) && (TextRenderer.instance.touchY < this.lastY + this.height))
    {
      // The touched content position becomes the target, so the item nearest to it is focused on
      // press.
      this.targetOffset = (this.scrollOffset + (TextRenderer.instance.touchY - this.lastY));
      updateFocus();
    }
  }

  public final void pointerReleased()
  {
    if ((TextRenderer.instance.touchX >= this.lastX) && (TextRenderer.instance.touchX < this.lastX + this.width) && (TextRenderer.instance.touchY >= this.lastY) && (TextRenderer.instance.touchY < this.lastY + this.height))
    {
      this.targetOffset = (this.scrollOffset + (TextRenderer.instance.touchY - this.lastY));

      // Holds the focus that pointerPressed set, so a release over the same item selects it. A
      // release elsewhere leaves the focus unchanged.
      int oldFocus = this.focusIndex;

      updateFocus();

      // A tap on the already focused item selects it.
      if (this.focusIndex == oldFocus) {
        GameScreens.keyPressed(5);
      }
      this.focusIndex = oldFocus;
    }
  }

  public final void keyPressed(int key) {
    // Two lines per key press: (9+6)*2 = 30 pixels for font 0.
    int step = (lineHeights[0] + lineSpacings[0]) * 2;
    int oldFocus;
    int oldOffset;
    switch (key)
    {
    case 1:
      oldFocus = this.focusIndex;
      oldOffset = this.scrollOffset;

      // Keeps stepping the target until the focus or the offset changes or the top is reached, so
      // one press is never lost inside a tall item.
      while ((this.focusIndex == oldFocus) && (oldOffset == this.scrollOffset) && (this.targetOffset > 0)) {
        this.targetOffset -= step;
        centerScroll();
        clampScroll();
      }

      GameScreens.requestRepaint();
      GameCanvas.keyRepeatActive = true;

      break;
    case 2:
      oldFocus = this.focusIndex;
      oldOffset = this.scrollOffset;

      // Same as the up case, with totalHeight as the stop.
      while ((this.focusIndex == oldFocus) && (oldOffset == this.scrollOffset) && (this.targetOffset < this.totalHeight)) {
        this.targetOffset += step;
        centerScroll();
        clampScroll();
      }

      GameScreens.requestRepaint();
      GameCanvas.keyRepeatActive = true;
    }
  }

  private void updateFocus()
  {
    // With no items, focusIndex ends at -1.
    int nearest = -1;
    int nearestDistance = 100000;
    int itemTop = 0;

    for (int i = 0; i < this.itemCount; i++) {
      // Compares each item's top with the target in content coordinates.
      int distance = itemTop - this.targetOffset;
      if (distance < 0) distance = -distance;
      if (distance < nearestDistance) {
        nearestDistance = distance;
        nearest = i;
      }
      itemTop += itemHeight(this.items[i]);
      itemTop += this.itemGap;
    }
    this.focusIndex = nearest;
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
    // Puts the target in the middle of the view. For example, a target of 200 with a height of 100
    // gives an offset of 150 before clamping.
    this.scrollOffset = (this.targetOffset - this.height / 2);
    updateFocus();
  }

  public final void pointerDragged(int dy)
  {
    // A moving finger away from the rightmost 20 screen pixels scrolls the content by the drag
    // delta.
    if ((!TextRenderer.instance.isTouchStill()) && (TextRenderer.instance.touchX < GameScreens.screenWidth - 20)) {
      this.scrollOffset -= dy;
      clampScroll();

      GameScreens.requestRepaint();
    }
    if (this.dragging) {
      int length = this.height;
      int thumbLength = length * length / this.totalHeight;
      if (thumbLength < 25) thumbLength = 25;
      // Scales finger travel by the content range over the free track length. For example, with a
      // height of 100 and a totalHeight of 400 the thumb is 25, so 15 pixels of travel scroll
      // 15*300/75 = 60.
      this.scrollOffset = (this.dragStartOffset + (TextRenderer.instance.touchY - TextRenderer.instance.touchStartY) * (this.totalHeight - length) / (length - thumbLength));
      clampScroll();

      GameScreens.requestRepaint();
    }
  }

  static
  {
    // Values for font 0, the only font the menu sets.
    lineHeights = new byte[] { 9 };
    lineSpacings = new byte[] { 6 };
  }
}
