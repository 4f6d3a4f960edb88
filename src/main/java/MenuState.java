import javax.microedition.lcdui.Graphics;

public final class MenuState extends GameState
{
    public int scrollTime;
    public int xPos[];
    public int yPos[];
    public int targetX[];
    public int targetY[];
    public int deltaX[];
    public int deltaY[];
    public int startDelay[];
    public int duration[];
    public boolean arrived[];
    private int xFixed[];
    private int yFixed[];
    private int oldWidth;
    private int oldHeight;
    public static int stateId;
    public static int itemCount;
    public static int selectedItem;

    static {
        stateId = -2;
        itemCount = 3;        
    }

    public static byte lineHeights[] = new byte[1];

    static {
        lineHeights[0] = 9;
    }
    public static byte lineSpacings[];

    static {
        lineSpacings = new byte[] {6};
    }

    private void initArrays()
    {
        xPos = new int[32];
        yPos = new int[32];
        targetX = new int[32];
        targetY = new int[32];
        deltaX = new int[32];
        deltaY = new int[32];
        startDelay = new int[32];
        duration = new int[32];
        arrived = new boolean[32];
        xFixed = new int[32];
        yFixed = new int[32];
        scrollTime = 0;
        oldWidth = super.width;
        oldHeight = super.height;
    }

    private void setTarget(int i, int x, int y, int tx, int ty, int delay, int dur)
    {
        xPos[i] = x;
        yPos[i] = y;
        targetX[i] = tx;
        targetY[i] = ty;
        startDelay[i] = delay;
        duration[i] = dur;
        arrived[i] = xPos[i] == targetX[i] && yPos[i] == targetY[i];
        deltaX[i] = tx - x;
        deltaY[i] = ty - y;
        xFixed[i] = xPos[i] * 1000;
        yFixed[i] = yPos[i] * 1000;
    }

    private void setTarget(int i, int x, int y, int delay)
    {
        setTarget(i, x, y, x, y, delay, 0);
    }    
    
    // Positions are advanced in thousandths of a pixel, at least one pixel per frame.
    private void updateAnimation() {
        int i4 = 0;
        int j4 = 0;
        for (int k4 = 0; k4 < 32; k4++) {
            i4 = j4 = 0;
            if (xPos[k4] == targetX[k4] && yPos[k4] == targetY[k4]) {
                arrived[k4] = true;
            } else if (startDelay[k4] <= scrollTime) {

                i4 = 1000 * deltaX[k4] / duration[k4];
                j4 = 1000 * deltaY[k4] / duration[k4];
                if (i4 > 0) {
                    i4 = (i4 + 500) / 1000 * 1000;
                }
                if (i4 < 0) {
                    i4 = (i4 - 500) / 1000 * 1000;
                }
                if (j4 > 0) {
                    j4 = (j4 + 500) / 1000 * 1000;
                }
                if (j4 < 0) {
                    j4 = (j4 - 500) / 1000 * 1000;
                }
                if (i4 == 0 && deltaX[k4] > 0) {
                    i4 = 1000;
                }
                if (i4 == 0 && deltaX[k4] < 0) {
                    i4 = -1000;
                }
                if (j4 == 0 && deltaY[k4] > 0) {
                    j4 = 1000;
                }
                if (j4 == 0 && deltaY[k4] < 0) {
                    j4 = -1000;
                }
                if (xPos[k4] == targetX[k4]) {
                    i4 = 0;
                }
                if (yPos[k4] == targetY[k4]) {
                    j4 = 0;
                }

                int i5 = xPos[k4];
                int j5 = yPos[k4];
                xFixed[k4] += i4;
                yFixed[k4] += j4;
                xPos[k4] = xFixed[k4] / 1000;
                yPos[k4] = yFixed[k4] / 1000;
                if (!(
                        i5 > targetX[k4] && xPos[k4] < targetX[k4] ||
                        i5 < targetX[k4] && xPos[k4] > targetX[k4] ||
                        j5 > targetY[k4] && yPos[k4] < targetY[k4] ||
                        j5 < targetY[k4] && yPos[k4] > targetY[k4]))
                    continue;
                xPos[k4] = targetX[k4];
                yPos[k4] = targetY[k4];
                arrived[k4] = true;
            }
        }

        scrollTime++;
    }

    private void rescale()
    {

        if (yFixed == null)
        {
            return;
        }
        for (int i = 0; i < 32; i++)
        {
            xPos[i] = (xPos[i] * super.width) / oldWidth;
            yPos[i] = (yPos[i] * super.height) / oldHeight;
            targetX[i] = (targetX[i] * super.width) / oldWidth;
            targetY[i] = (targetY[i] * super.height) / oldHeight;
            xFixed[i] = (xFixed[i] * super.width) / oldWidth;
            yFixed[i] = (yFixed[i] * super.height) / oldHeight;
            deltaX[i] = (deltaX[i] * super.width) / oldWidth;
            deltaY[i] = (deltaY[i] * super.height) / oldHeight;
        }

        oldWidth = super.width;
        oldHeight = super.height;
    }

    public final void init()
    {
        stateId = GameScreens.stateCount;

        titleId = 4;
        leftSoftKeyId = 5;    
        rightSoftKeyId = 9;

    }

    public static void gotoStateId()
    {
        GameScreens.changeState(stateId);
    }

    public final void reset()
    {
        initArrays();
    }

    public final void paint(Graphics g)
    {
        paintOverlay(g);        
        GameScreens.paintSoftBars(g, yPos[1]);
        GameScreens.paintTitleBar(g, yPos[3]);
        byte k;

        int l = TextRenderer.images[25].getHeight();
        int i4 = TextRenderer.images[25].getWidth();
        for (int k4 = 0; k4 < itemCount; k4++) {
            g.setClip(0, 0, super.width, super.height);
            int l4 = selectedItem == k4 ? 26 : 25;
            g.drawImage(TextRenderer.images[l4], (int) xPos[4 + k4], (int) yPos[4 + k4], 0);
            k = selectedItem == k4 ? (byte) 7 : 6;
            setFontAndImage(0, k);
            drawText(g, 18 + k4, (int) xPos[4 + k4] + i4 / 2,
                    ((int) yPos[4 + k4] + (l - textHeight(TextRenderer.strings[18 + k4])) / 2));
        }

        updateAnimation();
        GameScreens.requestRepaint();
        if (arrived[4] && arrived[6] && xPos[4] == super.width) {
            switch (selectedItem) {
                case 0:
                    MenuScreen.refreshItem();
                    break;
                case 1:
                    ShiftScene.exitScene();
                    break;
                case 2:
                    TweenScene2.exitScene();
                    break;

            }
        }

    }    

    public final void enter(int previousState){
        if (GameScreens.states[previousState].leftSoftKeyId != -1) {
            setTarget(3, 0, 0, 0);
        } else {
            setTarget(3, 0, -GameScreens.titleBarHeight, 0, 0, 0, 8);
        }
        int x = 0;
        int y = super.height - GameScreens.softBarHeight - (((int) (super.height * 3)) / 320);
        int y1 = GameScreens.states[previousState].leftSoftKeyId != -1 ? (int) y : super.height;
        if (GameScreens.states[previousState].leftSoftKeyId != -1) {
            setTarget(1, x, y, 0);

        } else {
            setTarget(1, x, y1, x, y, 0, 8);
        }
        int buttonHeight = (super.height - GameScreens.softBarHeight - GameScreens.titleBarHeight) / 3;
        int h = TextRenderer.images[25].getHeight();
        if (buttonHeight > h) {
            buttonHeight = h;
        }
        int spacing = 0;
        if (super.width < 135) {
            buttonHeight = TextRenderer.images[25].getHeight();
            spacing = (super.height - GameScreens.softBarHeight - GameScreens.titleBarHeight - buttonHeight * itemCount) / 4;
        }
        int width = TextRenderer.images[25].getWidth();
        int offsetY = GameScreens.titleBarHeight + (super.height - GameScreens.softBarHeight - GameScreens.titleBarHeight - buttonHeight * itemCount - spacing * (itemCount - 1)) / 2;
        for (int i50 = 0; i50 < itemCount; i50++) {
            int k50 = (super.width - width) / 2;
            int l50 = offsetY;
            setTarget(4 + i50, super.width, l50, k50, l50, scrollTime + i50 * 8 / 3, 8);
            offsetY += buttonHeight + spacing;
        }
    }

    public final void keyPressed(int i)
    {
        switch (i)
        {
            case 1:
                if (targetX[6] != super.width) {
                    selectedItem = (selectedItem + itemCount - 1) % itemCount;
                }
                break;
            case 2:
                if (targetX[6] != super.width) {
                    selectedItem = (selectedItem + 1) % itemCount;
                }
                break;
            case 5:
            case 7:
                for (int i50 = 0; i50 < itemCount; i50++) {
                    setTarget(4 + i50, xPos[4 + i50], yPos[4 + i50], super.width, yPos[4 + i50], scrollTime + (itemCount - i50 - 1) * 8 / 3, 8);

                }
                break;
            case 6:
                GameCanvas.quit();
                break;
        }
    }

    public final void pointerPressed()
    {
        int h = TextRenderer.images[25].getHeight();
        for (int i50 = 0; i50 < itemCount; i50++) {
            if (TextRenderer.instance.touchX >= super.width * 1 / 4 && TextRenderer.instance.touchX < super.width * 3 / 4) {
                int y = yPos[4 + i50];
                if (TextRenderer.instance.touchY >= y && TextRenderer.instance.touchY < (y + h)) {
                    selectedItem = i50;
                }
            }
        }
    }

    public final void pointerReleased()
    {
        int h = TextRenderer.images[25].getHeight();
        for (int i50 = 0; i50 < itemCount; i50++) {
            if (TextRenderer.instance.touchX >= super.width * 1 / 4 && TextRenderer.instance.touchX < super.width * 3 / 4) {
                int y = yPos[4 + i50];
                if (TextRenderer.instance.touchY >= y && TextRenderer.instance.touchY < (y + h)) {
                    if (selectedItem == i50) {
                        GameScreens.keyPressed(5);
                    }
                }
            }
        }        
    }


    public final int getId()
    {
        return stateId;
    }

    public final String toString()
    {
        return (((new StringBuffer()).append("").append(getClass().getName()).append(" (id = ").append(stateId).append(")")).toString());
    }

    public final void resize()
    {
        rescale();
    }

    private static void collectGarbage()
    {
        System.gc();
    }

    public final void leave()
    {
        collectGarbage();
    }
    

    private static int drawText(Graphics g, int ind, int a, int b){
        return TextRenderer.drawCenteredLines(g, TextRenderer.strings[ind], a, b);
    }

    private static int countLines(String s) {
        return TextRenderer.countLines(s);
    }

    private static int textHeight(String s) {
        int lines = MenuState.countLines(s);
        return lines * lineHeights[TextRenderer.curFont] + MenuState.lineSpacings[TextRenderer.curFont] * (lines - 1);
    }    
 
    private static void setFontAndImage(int i, int j){
        TextRenderer.setFontAndImage(i,j);
    }    

}
