/*
 * Runs a form screen that collects a name and a day, month and year, then ranks a fixed list of
 * text entries against a number derived from them. reset builds the four TextButtons and wraps the
 * title text. paint lays out the title, the buttons with their labels, and a two-tab selector, and
 * stores the tab row position in tabsY. The key and pointer handlers share focusIndex (four button
 * rows plus the tab row) and selectedTab. When confirmed, computeResults checks the fields, keeps
 * the five highest-scoring entries and passes them to MessageState as text lines.
 */
import javax.microedition.lcdui.Graphics;

public final class FortuneScreen extends GameState
{
    /**
     * Stays -2 until init stores the id this screen was registered under; openScreen switches to
     * whatever value it holds.
     */
    public static int screenId = -2;
    private String title;
    private TextButton buttons[];
    private int focusIndex;
    /**
     * Only four inputs exist, so index rowCount - 1 (4) is the tab row and has no button.
     */
    private int buttonCount = 4;
    private int rowCount = 5;
    private int selectedTab;
    private int tabsY;
    private int padding;
    public int frameCount;
    /**
     * Fixed-point positions scaled by 1000; posX and posY are these values divided by 1000.
     */
    private int accumulatorX[];
    private int accumulatorY[];
    public int posX[];
    public int posY[];
    public int targetX[];
    public int targetY[];
    public int deltaX[];
    public int deltaY[];
    public int startFrame[];
    public int duration[];
    public boolean finished[];
    /**
     * Indexed by TextRenderer.curFont but holding one entry, so only font 0 is covered.
     */
    public static byte lineHeights[] = {
        9
    };
    public static byte lineSpacings[]  = {
        6
    };


    private static int drawIndexedText(Graphics graphics, int stringIndex, int x, int y)
    {
        return TextRenderer.drawCenteredLines(graphics, TextRenderer.strings[stringIndex], x, y);
    }

    private static int drawText(Graphics graphics, String text, int x, int y)
    {
        return TextRenderer.drawCenteredLines(graphics, text, x, y);
    }

    private static int countLines(String text)
    {
        return TextRenderer.countLines(text);
    }

    private static String wrapText(String text, int maxWidth)
    {
        return TextRenderer.wrapText(text, maxWidth);
    }

    private static int textHeight(String text)
    {
        int lines = countLines(text);
        // Lines times height plus the gaps between them: three lines in font 0 give 3*9 + 2*6 =
        // 39.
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

    private void initArrays()
    {
        // All 32 slots start at zero, so each slot already sits on its zero target and is marked
        // finished on the first update.
        posX = new int[32];
        posY = new int[32];
        targetX = new int[32];
        targetY = new int[32];
        deltaX = new int[32];
        deltaY = new int[32];
        startFrame = new int[32];
        duration = new int[32];
        finished = new boolean[32];
        accumulatorX = new int[32];
        accumulatorY = new int[32];
        frameCount = 0;
    }

    private void updateAnimation()
    {
        for(int i = 0; i < 32; i++)
            if(posX[i] == targetX[i] && posY[i] == targetY[i])
            {
                finished[i] = true;
                continue;
            }
            else if(startFrame[i] <= frameCount)
            {
                // Per-frame step in thousandths, rounded away from zero to a whole unit: deltaX 10
                // over duration 4 gives 2500, then 3000.
                int stepX = (1000 * deltaX[i]) / duration[i];
                int stepY = (1000 * deltaY[i]) / duration[i];
                if(stepX > 0)
                    stepX = ((stepX + 500) / 1000) * 1000;
                if(stepX < 0)
                    stepX = ((stepX - 500) / 1000) * 1000;
                if(stepY > 0)
                    stepY = ((stepY + 500) / 1000) * 1000;
                if(stepY < 0)
                    stepY = ((stepY - 500) / 1000) * 1000;
                // A small nonzero delta still moves at least one unit per frame: deltaX 1 over
                // duration 30 gives 33, which rounds to 0 and becomes 1000.
                if(stepX == 0 && deltaX[i] > 0)
                    stepX = 1000;
                if(stepX == 0 && deltaX[i] < 0)
                    stepX = -1000;
                if(stepY == 0 && deltaY[i] > 0)
                    stepY = 1000;
                if(stepY == 0 && deltaY[i] < 0)
                    stepY = -1000;
                if(posX[i] == targetX[i])
                    stepX = 0;
                if(posY[i] == targetY[i])
                    stepY = 0;
                int prevX = posX[i];
                int prevY = posY[i];
                accumulatorX[i] += stepX;
                accumulatorY[i] += stepY;
                posX[i] = accumulatorX[i] / 1000;
                posY[i] = accumulatorY[i] / 1000;
                // If either axis passed its target this frame, both axes snap to the target and
                // the slot is finished.
                if(prevX > targetX[i] && posX[i] < targetX[i] || prevX < targetX[i] && posX[i] > targetX[i] || prevY > targetY[i] && posY[i] < targetY[i] || prevY < targetY[i] && posY[i] > targetY[i])
                {
                    posX[i] = targetX[i];
                    posY[i] = targetY[i];
                    finished[i] = true;
                }
            }

        frameCount++;
    }

    public final void init()
    {
        // Takes the current state count as this screen's id, so GameScreens.changeState(screenId)
        // reaches it.
        screenId = GameScreens.stateCount;
        titleId = 17;
        leftSoftKeyId = 8;
        super.rightSoftKeyId = 10;
    }

    public static void openScreen()
    {
        GameScreens.changeState(screenId);
    }

    private void computeResults()
    {
        // An empty name reports error 24 and an empty day, month or year reports 25; nothing is
        // computed.
        if("".equals(buttons[0].text))
        {
            ErrorScreen.showErrorById(24);
            return;
        }
        if("".equals(buttons[1].text))
        {
            ErrorScreen.showErrorById(25);
            return;
        }
        if("".equals(buttons[2].text))
        {
            ErrorScreen.showErrorById(25);
            return;
        }
        if("".equals(buttons[3].text))
        {
            ErrorScreen.showErrorById(25);
            return;
        }
        String name = buttons[0].text;
        int day;
        int month;
        int year;
        try
        {
            day = Integer.parseInt(buttons[1].text);
            month = Integer.parseInt(buttons[2].text);
            year = Integer.parseInt(buttons[3].text);
        }
        catch(Exception e)
        {
            ErrorScreen.showErrorById(26);
            return;
        }
        // Out-of-range values report the same error 26 as unparseable ones.
        if(day <= 0 || day > 31 || month <= 0 || month > 12 || year < 1900 || year > 2011)
        {
            ErrorScreen.showErrorById(26);
            return;
        }
        int nameHash = GameCanvas.hashString(name);
        // Adds a rough day count since 1900 to the name hash: for 5/3/1990 it is 90*365 + 2*30 + 4
        // = 32914 plus the hash.
        int seed = nameHash + (((year - 1900) * 365 + (month - 1) * 30) + (day - 1));
        int scores[] = new int[5];
        int indices[] = new int[5];
        // Tab 0 ranks 67 entries read from string 209 onward; tab 1 ranks 79 entries from string
        // 130 onward.
        int count = selectedTab != 0 ? 79 : 67;
        for(int n = 0; n < count; n++)
        {
            // Spreads the entries evenly over a full turn starting at the seed angle.
            int angle = seed + (360 * n) / count;
            // score from the fifth power of the sine value
            int score = (GameCanvas.sinDegrees(angle) * GameCanvas.sinDegrees(angle) / 1000 * GameCanvas.sinDegrees(angle) / 1000 * GameCanvas.sinDegrees(angle) / 1000 * GameCanvas.sinDegrees(angle) / 1000 + 1000) / 2;
            // The sine results are scaled by 1000, so the raised value lies between 0 and 1000;
            // subtracting 905 and clamping gives 10 to 95, where a sine of 1000 scores 95 and any
            // raised value below 830 scores the floor of 10.
            score = score - 900 - 5;
            if(score < 10)
                score = 10;
            // keep the five best entries in descending order
            for(int slot = 0; slot < 5; slot++)
            {
                // An equal score does not displace a stored one, so the earlier entry keeps its
                // place in a tie.
                if(score <= scores[slot] || n < indices[slot])
                    continue;
                for(int shift = 4; shift >= slot + 1; shift--)
                {
                    scores[shift] = scores[shift - 1];
                    indices[shift] = indices[shift - 1];
                }

                scores[slot] = score;
                indices[slot] = n;
                break;
            }

        }

        String lines[] = new String[5];
        for(int line = 0; line < 5; line++)
        {
            if(selectedTab == 0)
                lines[line] = TextRenderer.strings[209 + indices[line]] + " - " + scores[line] + "%";
            else
                lines[line] = TextRenderer.strings[130 + indices[line]] + " - " + scores[line] + "%";
        }

        MessageState.setMessage(lines);
    }

    public final void reset()
    {
        initArrays();
        // Later checks override earlier ones: at 240x320 padding is 15, a 320x240 landscape screen
        // first gets 5 and then 6 from the under-270 rule, height 416 gets 16, and height 116 gets
        // 2.
        padding = (15 * super.height) / 320;
        if(super.width > super.height)
            padding = (7 * super.height) / 320;
        if(super.height < 270)
            padding = (9 * super.height) / 320;
        if(super.height == 416)
            padding = (13 * super.height) / 320;
        if(super.height == 116)
            padding = 2;
        buttons = new TextButton[buttonCount];
        buttons[0] = new TextButton("", (110 * super.width) / 240);
        buttons[1] = new TextButton("1", (52 * super.width) / 240);
        buttons[2] = new TextButton("1", (52 * super.width) / 240);
        buttons[3] = new TextButton("1989", (52 * super.width) / 240);
        // Arms the name field so the armed button matches the initial focusIndex of 0.
        buttons[0].armed = true;
        setFont(0);
        int titleWidth = (120 * super.width) / 240;
        if(super.height < 270)
            titleWidth = (200 * super.width) / 240;
        // Wraps at half the width normally, at five sixths on short screens where there is less
        // room vertically.
        title = wrapText(TextRenderer.strings[23], titleWidth);
    }

    public final void paint(Graphics graphics)
    {
        paintOverlay(graphics);
        int barY = (super.height - GameScreens.softBarHeight) - (3 * super.height) / 320;
        GameScreens.paintTitleBar(graphics, 0);
        GameScreens.paintSoftBars(graphics, barY);
        int buttonX = (super.width - buttons[0].width) / 2;
        int y = GameScreens.titleBarHeight + padding;
        setFontAndImage(0, 6);
        drawText(graphics, title, super.width / 2, y);
        y += textHeight(title);
        y += padding;
        for(int i = 0; i < buttonCount; i++)
        {
            buttons[i].paint(graphics, buttonX, y);
            if(i > 0)
            {
                // Centres the label in the space the wider name field would fill: at width 240,
                // buttonX is 65 and each date label sits at 65 + 52 + 29 = 146.
                int labelX = (buttonX + buttons[i].width) + (buttons[0].width -  buttons[i].width) / 2;
                int labelY = y + ( buttons[i].height - lineHeights[0]) / 2;
                setFontAndImage(0, 6);
                drawText(graphics,  TextRenderer.strings[33 + (i - 1)], labelX, labelY);
            }
            y += buttons[i].height;
            y += padding;
        }
        setFontAndImage(0, 6);
        int centerX = super.width / 2;
        drawText(graphics, TextRenderer.strings[30], centerX, y);
        y += lineHeights[0] +  lineSpacings[0];
        // Stored for the pointer handlers, which hit-test the tabs against the row position from
        // the latest paint.
        tabsY = y;
        int arrowHeight =  TextRenderer.images[32].getHeight();
        int arrowWidth =  TextRenderer.images[32].getWidth();
        int tabWidth =  TextRenderer.images[8].getWidth();
        // Centres two arrow images and two tab images across the screen; the arrows appear only
        // while the tab row has focus.
        int x = ((super.width - (arrowWidth * 2)) -  (tabWidth * 2)) / 2;
        graphics.setClip(0, 0, super.width, super.height);
        if(focusIndex == rowCount - 1)
            graphics.drawImage( TextRenderer.images[32], x, y, 0);
        x += arrowWidth;
        for(int tab = 0; tab < 2; tab++)
        {
            graphics.setClip(0, 0, super.width, super.height);
            graphics.drawImage( TextRenderer.images[tab == selectedTab ? 9 : 8], x, y, 0);
            // The selected tab uses tab image 9 and text image 7, the other tab image 8 and text
            // image 6.
            setFontAndImage(0, tab == selectedTab ? 7 : 6);
            drawIndexedText(graphics, 31 + tab, x + tabWidth / 2, y + (arrowHeight -  lineHeights[0]) / 2);
            x +=  tabWidth;
        }

        graphics.setClip(0, 0, super.width, super.height);
        if(focusIndex == rowCount - 1)
            graphics.drawImage( TextRenderer.images[33], x, y, 0);
        // Advances the animation once per paint and asks for another frame, so painting keeps
        // running continuously.
        updateAnimation();
        GameScreens.requestRepaint();
        // Shows the next scene once slot 0 has finished at a y equal to the screen height.
        if(finished[0] && posY[0] == super.height)
            TweenScene.show();
    }

    public final void enter(int previousState)
    {
    }

    public final void leave()
    {
        collectGarbage();
    }

    private static void collectGarbage()
    {
        System.gc();
    }

    public final void keyPressed(int key)
    {
        // Every field receives the key first, before the same key is used for navigation.
        for(int i = 0; i < buttonCount; i++)
            buttons[i].onKey(key);

        switch(key)
        {
        case 1:
            // Adding rowCount before subtracting keeps the result non-negative, so focus moves
            // from 0 to the tab row at 4.
            focusIndex = (rowCount + focusIndex - 1) % rowCount;
            int previous = findActiveButton();
            if(previous != -1)
                buttons[previous].armed = false;
            // The tab row has no button, so focus there leaves every button unarmed.
            if(focusIndex >= 0 && focusIndex < buttonCount)
                buttons[focusIndex].armed = true;
            break;

        case 2:
            focusIndex = (focusIndex + 1) % rowCount;
            int active = findActiveButton();
            if(active != -1)
                buttons[active].armed = false;
            if(focusIndex >= 0 && focusIndex < buttonCount)
                buttons[focusIndex].armed = true;
            break;

        case 3:
        case 4:
            // Keys 3 and 4 both flip between the two tabs, but only while the tab row has focus.
            if(focusIndex == rowCount - 1)
                selectedTab = (selectedTab + 1) % 2;
            break;

        case 6:
            MenuState.show();
            return;

        case 7:
            computeResults();
            return;

        default:
            return;
        }
    }

    private int findActiveButton()
    {
        for(int i = 0; i < buttonCount; i++)
            if(buttons[i].armed)
                return i;

        return -1;
    }

    public final void pointerPressed()
    {
        for(int i = 0; i < buttonCount; i++)
        {
            // Disarms every field and lets each one re-check the touch, so at most the touched
            // field should end up armed.
            buttons[i].armed = false;
            buttons[i].onPointer();
        }

        int active = findActiveButton();
        if(active != -1)
            focusIndex = active;
        int arrowHeight =  TextRenderer.images[32].getHeight();
        int tabWidth =  TextRenderer.images[8].getWidth();
        int margin = (15 * super.height) / 320;
        int tabsX = (super.width - tabWidth * 2) / 2;
        // The touch band spans the tab row plus a margin of 15/320 of the height above and below;
        // the left half of the screen selects tab 0 and the right half tab 1.
        if( TextRenderer.instance.touchY >= tabsY - margin &&  TextRenderer.instance.touchY < tabsY + arrowHeight + margin)
        {
            if( TextRenderer.instance.touchX >= tabsX - margin &&  TextRenderer.instance.touchX < super.width / 2)
            {
                selectedTab = 0;
                focusIndex = rowCount - 1;
            }
            if( TextRenderer.instance.touchX >= super.width / 2 &&  TextRenderer.instance.touchX < tabsX + tabWidth * 2 + margin)
            {
                selectedTab = 1;
                focusIndex = rowCount - 1;
            }
        }
    }

    public final void pointerReleased()
    {
        // Records which field was armed before the release re-checks the touch.
        int before = findActiveButton();
        for(int i = 0; i < buttonCount; i++)
        {
            buttons[i].armed = false;
            buttons[i].onPointer();
        }

        int after = findActiveButton();
        // When the release leaves the armed index unchanged, including when none is armed before
        // or after, key 5 is sent through GameScreens.
        if(before == after)
            GameScreens.keyPressed(5);
        if(before != -1)
            buttons[before].armed = true;
        if(after != -1)
            buttons[after].armed = false;
        int margin;
        int arrowHeight =  TextRenderer.images[32].getHeight();
        int tabWidth =  TextRenderer.images[8].getWidth();
        margin = (15 * super.height) / 320;
        int tabsX = (super.width - tabWidth * 2) / 2;
        if( TextRenderer.instance.touchY < tabsY - margin ||  TextRenderer.instance.touchY >= tabsY + arrowHeight + margin)
            return;
        // Releasing on the tab that is already selected also sends key 5.
        if( TextRenderer.instance.touchX >= tabsX - margin &&  TextRenderer.instance.touchX < super.width / 2 && selectedTab == 0)
            GameScreens.keyPressed(5);
        if( TextRenderer.instance.touchX >= super.width / 2 &&  TextRenderer.instance.touchX < tabsX + tabWidth * 2 + margin && selectedTab == 1)
            GameScreens.keyPressed(5);
    }

    public final int getId()
    {
        return screenId;
    }

    public final String toString()
    {
        return "" + getClass().getName() + " (id = " + screenId + ")";
    }
}
