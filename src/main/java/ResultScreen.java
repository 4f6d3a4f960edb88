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
    public boolean flag[];
    public static int screenId = -2;
    private int startX;
    private int panelWidth;
    private int panelHeight;
    private String questionText;
    private int historyIndex;
    private int history[];
    private ScrollBar textBox;
    private int fixedX[];
    private int fixedY[];

    private static String wrapText(String s, int i)
    {
        return TextRenderer.wrapText(s, i);
    }

    private static void setFont(int i)
    {
        TextRenderer.setFont(i);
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
        flag = new boolean[32];
        fixedX = new int[32];
        fixedY = new int[32];
        frame = 0;
    }

    private void setMove(int i, int j, int k, int l, int i1, int j1, int k1)
    {
        curX[i] = j;
        curY[i] = k;
        targetX[i] = l;
        targetY[i] = i1;
        startFrame[i] = j1;
        durations[i] = k1;
        flag[i] = curX[i] == targetX[i] && curY[i] == targetY[i];
        deltaX[i] = l - j;
        deltaY[i] = i1 - k;
        fixedX[i] = curX[i] * 1000;
        fixedY[i] = curY[i] * 1000;
    }

    // Advances every tween one step in 1/1000 fixed point and snaps it to its target once passed
    private void updateMotion()
    {
        for(int i = 0; i < 32; i++)
            if(curX[i] == targetX[i] && curY[i] == targetY[i])
            {
                flag[i] = true;
            } else
            if(startFrame[i] <= frame)
            {
                int j = deltaX[i] * 1000 / durations[i];
                int k = deltaY[i] * 1000 / durations[i];
                if(j > 0)
                    j = (j + 500) / 1000 * 1000;
                if(j < 0)
                    j = (j - 500) / 1000 * 1000;
                if(k > 0)
                    k = (k + 500) / 1000 * 1000;
                if(k < 0)
                    k = (k - 500) / 1000 * 1000;
                if(j == 0 && deltaX[i] > 0)
                    j = 1000;
                if(j == 0 && deltaX[i] < 0)
                    j = -1000;
                if(k == 0 && deltaY[i] > 0)
                    k = 1000;
                if(k == 0 && deltaY[i] < 0)
                    k = -1000;
                if(curX[i] == targetX[i])
                    j = 0;
                if(curY[i] == targetY[i])
                    k = 0;
                int l = curX[i];
                int i1 = curY[i];
                fixedX[i] += j;
                fixedY[i] += k;
                curX[i] = fixedX[i] / 1000;
                curY[i] = fixedY[i] / 1000;
                if(l > targetX[i] && curX[i] < targetX[i] || l < targetX[i] && curX[i] > targetX[i] || i1 > targetY[i] && curY[i] < targetY[i] || i1 < targetY[i] && curY[i] > targetY[i])
                {
                    curX[i] = targetX[i];
                    curY[i] = targetY[i];
                    flag[i] = true;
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
        panelWidth = (width * 7) / 10;
        panelHeight = (height * 212) / 320;
        int j = TextRenderer.images[31].getWidth();
        setMove(0, startX, 0, -j, 0, 0, 10);
        setMove(1, (width - startX) - j, 0, width, 0, 0, 10);
        setMove(3, 0, -GameScreens.titleBarHeight, 0, 0, 0, 8);
        int k = (height - GameScreens.softBarHeight) - (height * 3) / 320;
        setMove(2, 0, height, 0, k, 0, 8);
        setMove(4, width, 0, (width - panelWidth) / 2, 10, 10, 8);
        if(history == null)
            history = new int[16];
        setFont(0);
        questionText = (new StringBuffer()).append(TextRenderer.strings[38 + MenuScreen.selectedButton]).append("\247").toString();
        int l;
        // Pick a text that is not among the last 16 shown
        do
        {
            if(MenuScreen.selectedButton == 0)
                l = GameCanvas.randomInRange(40, 83);
            else
                l = GameCanvas.randomInRange(46, 98);
        } while(isUsed(l));
        questionText = (new StringBuffer()).append(questionText).append(TextRenderer.strings[l]).toString();
        history[historyIndex] = l;
        historyIndex = (historyIndex + 1) % 16;
        int i1 = TextRenderer.images[27].getWidth();
        questionText = wrapText(questionText, panelWidth - i1 - 1);
        textBox = new ScrollBar(questionText, panelWidth, panelHeight);
    }

    private boolean isUsed(int i)
    {
        for(int j = 0; j < 16; j++)
            if(history[j] == i)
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
        if(curY[4] < 10)
        {
            TweenScene.instance.paint(g);
            TweenScene.instance.step();
        }
        TextRenderer.images[31].getWidth();
        int j = TextRenderer.images[31].getHeight();
        for(int k = 0; k < height; k += j)
        {
            g.drawImage(TextRenderer.images[30], curX[0], k, 0);
            g.drawImage(TextRenderer.images[31], curX[1], k, 0);
        }

        int l = (height - panelHeight) / 2;
        textBox.draw(g, curX[4], l);
        updateMotion();
        GameScreens.requestRepaint();
    }

    public final void pointerPressed()
    {
        textBox.beginDrag();
    }

    public final void pointerDragged(int dx, int dy)
    {
        textBox.dragTo(dy);
    }

    public final void keyPressed(int i)
    {
        textBox.scroll(i);
        switch(i)
        {
        case 5: // '\005'
        case 7: // '\007'
            MenuScreen.show();
            break;

        case 6: // '\006'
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
