/*
 * Draws a block of wrapped text in a fixed-size box, scrolled by a vertical offset, with a track
 * and thumb shown only when the text is taller than the box. The constructor measures the text
 * once; clampOffset keeps the offset inside the scrollable range after every change. Keys scroll
 * one line at a time, while touch either drags the text or drags the thumb, using the x position
 * saved by the last draw.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollBar
{

    private int offset;
    private int contentHeight;
    /**
     * Offset at the start of a touch, used as the base when the thumb is dragged.
     */
    private int savedOffset;
    private boolean dragging;
    private int gap;
    public int lastX;
    public int width;
    public int height;
    public String text;
    public static byte lineHeights[] = {
        9
    };
    public static byte lineSpacings[]  = {
        6
    };


    private static int drawClipped(Graphics graphics, String text, int x, int y, int clipX, int clipY, int clipWidth, 
            int clipHeight)
    {
        return TextRenderer.drawClipped(graphics, text, x, y, clipX, clipY, clipWidth, clipHeight);
    }

    private static int countLines(String text)
    {
        return TextRenderer.countLines(text);
    }

    private static int textHeight(String text)
    {
        int lines = countLines(text);
        return (lineHeights[TextRenderer.curFont] * lines) + (lineSpacings[TextRenderer.curFont] * (lines - 1));
    }

    private static void setFontAndImage(int font, int image)
    {
        TextRenderer.setFontAndImage(font, image);
    }

    private static void setFont(int font)
    {
        TextRenderer.setFont(font);
    }

    public ScrollBar(String text, int width, int height)
    {
        this.width = width;
        this.height = height;
        this.text = text;
        setFont(0);
        contentHeight = textHeight(text);
        gap = lineHeights[0] / 3;
        // Pads the text with a gap of a third of a line above and below: two lines measure 9*2 + 6
        // = 24, plus 3 + 3 gives 30.
        contentHeight += gap * 2;
    }

    public final void draw(Graphics graphics, int x, int y)
    {
        setFontAndImage(0, 6);
        // Shifts the text up by offset and clips it to the box.
        drawClipped(graphics, text, x, (y - offset) + gap, x, y, width, height);
        drawThumb(graphics, x, y);
        lastX = x;
    }

    private void drawThumb(Graphics graphics, int x, int y)
    {
        if(contentHeight <= height)
            return;
        int trackImageWidth = TextRenderer.images[27].getWidth();
        int thumbImageWidth = TextRenderer.images[28].getWidth();
        int innerLength = height - 4;
        int span = innerLength - 2;
        // Thumb length is proportional to how much of the content is visible, at least 25 pixels.
        int thumbLength = (height * span) / contentHeight;
        if(thumbLength < 25)
            thumbLength = 25;
        int trackLeft = width - trackImageWidth;
        int thumbLeft = trackLeft + (trackImageWidth - thumbImageWidth) / 2;
        // With height 100 and content 300, innerLength is 96 and thumbLength is 31; at the largest
        // offset of 200, thumbTop is 2 + 65*200/200 = 67, ending at 98, which is exactly 2 +
        // innerLength.
        int thumbTop = 2 + ((innerLength - thumbLength) * offset) / ((contentHeight - innerLength) - 4);
        // Shortens the thumb if its top plus its length would run past the bottom of the inner
        // track.
        if(thumbTop + thumbLength > 2 + innerLength)
            thumbLength = innerLength - thumbTop;
        int thumbX = thumbLeft + x;
        int thumbY = thumbTop + y;
        PatchDrawer.drawVerticalPatch(graphics, trackLeft + x, y, innerLength + 4, 27);
        PatchDrawer.drawVerticalPatch(graphics, thumbX, thumbY, thumbLength, 28);
    }

    private void clampOffset()
    {
        if(contentHeight > height)
        {
            // Limits offset to 0 up to contentHeight - height; text that fits always sits at
            // offset 0.
            if(offset < 0)
                offset = 0;
            if(offset > contentHeight - height)
                offset = contentHeight - height;
        } else
        {
            offset = 0;
        }
    }

    public final void scroll(int key)
    {
        // One press scrolls one line plus its spacing, 15 pixels in font 0; keys other than 1 and
        // 2 are ignored.
        int step = lineHeights[0] + lineSpacings[0];
        switch(key)
        {
        case 1:
            offset -= step;
            clampOffset();
            GameScreens.requestRepaint();
            GameCanvas.keyRepeatActive = true;
            break;

        case 2:
            offset += step;
            clampOffset();
            GameScreens.requestRepaint();
            GameCanvas.keyRepeatActive = true;
            break;
        }
    }

    public final void beginDrag()
    {
        savedOffset = offset;
        int trackImageWidth = TextRenderer.images[27].getWidth();
        // Uses the x from the last draw, so draw must have run before a touch begins.
        int barX = (lastX + width) - trackImageWidth;
        // Grabbing the thumb needs a touch within 20 pixels either side of the track's left edge.
        dragging =  TextRenderer.instance.touchX >= barX - 20 &&  TextRenderer.instance.touchX <= barX + 20;
    }

    public final void dragTo(int delta)
    {
        // Moving touches away from the right 20 pixels of the screen drag the text itself by the
        // delta.
        if( !TextRenderer.instance.isTouchStill() &&  TextRenderer.instance.touchX < GameScreens.screenWidth - 20)
        {
            offset -= delta;
            clampOffset();
            GameScreens.requestRepaint();
        }
        if(dragging)
        {
            int length = height;
            int thumbLength = (length * length) / contentHeight;
            if(thumbLength < 25)
                thumbLength = 25;
            // Maps finger movement to offset so the full thumb travel covers the full content:
            // height 100 and content 300 give a thumb of 33, and a 10-pixel drag moves the offset
            // by 10*200/67 = 29.
            offset = savedOffset + ( TextRenderer.instance.touchY -  TextRenderer.instance.touchStartY) * (contentHeight - length) / (length - thumbLength);
            clampOffset();
            GameScreens.requestRepaint();
        }
    }
}
