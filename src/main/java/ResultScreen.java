/*
 * Shows a prediction: a heading chosen by MenuScreen.selectedButton plus a random text, wrapped
 * into a scrollable ScrollBar panel. The random text is never one of the last 16 texts shown.
 * enter allocates the tweens, slides two edge bar images out over 10 frames, slides the title and
 * soft bar in over 8 frames, and moves the panel in from the right after a 10-frame delay. Until
 * the panel tween starts, paint also draws and steps TweenScene behind it. Keys 5 and 7 return to
 * MenuScreen and key 6 returns to MenuState.
 */
import javax.microedition.lcdui.Graphics;

public final class ResultScreen extends GameState
{

    public int frame;
    public int curX[];
    public int curY[];
    public int targetX[];
    public int targetY[];
    public int deltaX[];
    public int deltaY[];
    public int startFrame[];
    public int durations[];
    public boolean arrived[];
    public static int screenId = -2;
    private int startX;
    private int panelWidth;
    private int panelHeight;
    private String predictionText;
    private int historyIndex;
    /**
     * Ring buffer of the last 16 text ids shown; historyIndex is the next slot to overwrite.
     * Neither is reset in enter, so the history carries over between visits.
     */
    private int history[];
    private ScrollBar textView;
    private int fixedX[];
    private int fixedY[];

    private static String wrapText(String text, int wrapWidth)
    {
        return TextRenderer.wrapText(text, wrapWidth);
    }

    private static void setFont(int font)
    {
        TextRenderer.setFont(font);
    }

    private void initArrays()
    {
        curX = new int[32];
        curY = new int[32];
        targetX = new int[32];
        targetY = new int[32];
        deltaX = new int[32];
        deltaY = new int[32];
        startFrame = new int[32];
        durations = new int[32];
        arrived = new boolean[32];
        fixedX = new int[32];
        fixedY = new int[32];
        frame = 0;
    }

    private void setMove(int i, int x, int y, int toX, int toY, int delay, int duration)
    {
        curX[i] = x;
        curY[i] = y;
        targetX[i] = toX;
        targetY[i] = toY;
        startFrame[i] = delay;
        durations[i] = duration;
        arrived[i] = curX[i] == targetX[i] && curY[i] == targetY[i];
        deltaX[i] = toX - x;
        deltaY[i] = toY - y;
        fixedX[i] = curX[i] * 1000;
        fixedY[i] = curY[i] * 1000;
    }

    // Advances every tween one step in 1/1000 fixed point and snaps it to its target once passed
    private void updateMotion()
    {
        for(int i = 0; i < 32; i++)
            if(curX[i] == targetX[i] && curY[i] == targetY[i])
            {
                arrived[i] = true;
            } else
            if(startFrame[i] <= frame)
            {
                int stepX = deltaX[i] * 1000 / durations[i];
                int stepY = deltaY[i] * 1000 / durations[i];
                if(stepX > 0)
                    stepX = (stepX + 500) / 1000 * 1000;
                if(stepX < 0)
                    stepX = (stepX - 500) / 1000 * 1000;
                if(stepY > 0)
                    stepY = (stepY + 500) / 1000 * 1000;
                if(stepY < 0)
                    stepY = (stepY - 500) / 1000 * 1000;
                if(stepX == 0 && deltaX[i] > 0)
                    stepX = 1000;
                if(stepX == 0 && deltaX[i] < 0)
                    stepX = -1000;
                if(stepY == 0 && deltaY[i] > 0)
                    stepY = 1000;
                if(stepY == 0 && deltaY[i] < 0)
                    stepY = -1000;
                if(curX[i] == targetX[i])
                    stepX = 0;
                if(curY[i] == targetY[i])
                    stepY = 0;
                int oldX = curX[i];
                int oldY = curY[i];
                // Here the thousandths accumulate in fixedX and fixedY between frames; every step
                // is a whole multiple of 1000.
                fixedX[i] += stepX;
                fixedY[i] += stepY;
                curX[i] = fixedX[i] / 1000;
                curY[i] = fixedY[i] / 1000;
                if(oldX > targetX[i] && curX[i] < targetX[i] || oldX < targetX[i] && curX[i] > targetX[i] || oldY > targetY[i] && curY[i] < targetY[i] || oldY < targetY[i] && curY[i] > targetY[i])
                {
                    curX[i] = targetX[i];
                    curY[i] = targetY[i];
                    arrived[i] = true;
                }
            }
        frame++;
    }

    public final void init()
    {
        screenId = GameScreens.stateCount;
        titleId = 15;
        leftSoftKeyId = 13;
        super.rightSoftKeyId = 12;
    }

    public final void reset()
    {
    }

    public static void showScreen()
    {
        GameScreens.changeState(screenId);
    }

    public final void enter(int previousState)
    {
        initArrays();
        startX = 0;
        // The panel is 7/10 of the width and 212/320 of the height, so a 240x320 screen gives
        // 168x212.
        panelWidth = (width * 7) / 10;
        panelHeight = (height * 212) / 320;
        int barWidth = TextRenderer.images[31].getWidth();
        // Slot 0 slides from startX to fully off the left edge, and slot 1 from flush with the
        // right edge to fully off it. Both use the width of image 31.
        setMove(0, startX, 0, -barWidth, 0, 0, 10);
        setMove(1, (width - startX) - barWidth, 0, width, 0, 0, 10);
        setMove(3, 0, -GameScreens.titleBarHeight, 0, 0, 0, 8);
        int softBarY = (height - GameScreens.softBarHeight) - (height * 3) / 320;
        setMove(2, 0, height, 0, softBarY, 0, 8);
        // Slot 4 starts 10 frames late. Its x slides from the right edge to center the panel, and
        // its y goes from 0 to 10, which paint uses to tell when the tween has begun.
        setMove(4, width, 0, (width - panelWidth) / 2, 10, 10, 8);
        if(history == null)
            history = new int[16];
        setFont(0);
        predictionText = (new StringBuffer()).append(TextRenderer.strings[38 + MenuScreen.selectedButton]).append("\247").toString();
        int textId;
        // Pick a text that is not among the last 16 shown
        do
        {
            // Draws ids from 40 to 83 for button 0 and from 46 to 98 otherwise until one is not in
            // the history. Each range holds more ids than the 16 history slots, so a free id
            // always exists.
            if(MenuScreen.selectedButton == 0)
                textId = GameCanvas.randomInRange(40, 83);
            else
                textId = GameCanvas.randomInRange(46, 98);
        } while(isUsed(textId));
        predictionText = (new StringBuffer()).append(predictionText).append(TextRenderer.strings[textId]).toString();
        history[historyIndex] = textId;
        // Wraps the write position, so after slot 15 the next id goes to slot 0.
        historyIndex = (historyIndex + 1) % 16;
        int scrollBarWidth = TextRenderer.images[27].getWidth();
        // Narrows the wrap width by the scroll bar image and one more pixel, so the text does not
        // run under the bar.
        predictionText = wrapText(predictionText, panelWidth - scrollBarWidth - 1);
        textView = new ScrollBar(predictionText, panelWidth, panelHeight);
    }

    private boolean isUsed(int textId)
    {
        for(int j = 0; j < 16; j++)
            if(history[j] == textId)
                return true;

        return false;
    }

    public final void leave()
    {
    }

    public final void paint(Graphics g)
    {
        paintOverlay(g);
        GameScreens.paintSoftBars(g, curY[2]);
        GameScreens.paintTitleBar(g, curY[3]);
        // curY[4] stays below 10 until the panel tween lands, so TweenScene keeps animating behind
        // for the first frames.
        if(curY[4] < 10)
        {
            TweenScene.instance.paint(g);
            TweenScene.instance.step();
        }
        int barHeight = TextRenderer.images[31].getHeight();
        // Tiles both bar images down the full height at their tweened x positions, stepping by the
        // height of image 31.
        for(int y = 0; y < height; y += barHeight)
        {
            g.drawImage(TextRenderer.images[30], curX[0], y, 0);
            g.drawImage(TextRenderer.images[31], curX[1], y, 0);
        }

        // The panel is centered vertically, and its x comes from slot 4.
        int panelY = (height - panelHeight) / 2;
        textView.draw(g, curX[4], panelY);
        updateMotion();
        GameScreens.requestRepaint();
    }

    public final void pointerPressed()
    {
        textView.beginDrag();
    }

    public final void pointerDragged(int dx, int dy)
    {
        textView.dragTo(dy);
    }

    public final void keyPressed(int key)
    {
        // The text view handles the key first for scrolling; the switch then handles screen
        // changes.
        textView.scroll(key);
        switch(key)
        {
        case 5:
        case 7:
            MenuScreen.show();
            break;

        case 6:
            MenuState.show();
            break;
        }
    }

    public final int getId()
    {
        return screenId;
    }

    public final String toString()
    {
        return (new StringBuffer()).append("").append(getClass().getName()).append(" (id = ").append(screenId).append(")").toString();
    }

}
