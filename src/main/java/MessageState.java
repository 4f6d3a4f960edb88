import javax.microedition.lcdui.Graphics;

public final class MessageState extends GameState
{
    public static int stateId;
    public int frameCounter;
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
    private int panelWidth;
    private int panelHeight;
    private static String message;
    private ScrollBar textBox;

    static {
        stateId = -2;
    }

    private static String wrapText(String s, int width) {
        return TextRenderer.wrapText(s, width);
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
        frameCounter = 0;
    }

    // Positions are advanced in thousandths of a pixel, at least one pixel per frame.
    private void updateAnimation() {
        int i4 = 0;
        int j4 = 0;
        for (int k4 = 0; k4 < 32; k4++) {
            i4 = j4 = 0;
            if (xPos[k4] == targetX[k4] && yPos[k4] == targetY[k4]) {
                arrived[k4] = true;
            } else if (startDelay[k4] <= frameCounter) {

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

        frameCounter++;
    }    
    
    public final void init()
    {
        stateId = GameScreens.stateCount;

        titleId = 17;
        leftSoftKeyId = -1;
        rightSoftKeyId = 12;
    }

    public final void reset()
    {   
    }

    public static void setMessage(String[] ff)
    {
        message = TextRenderer.strings[129] + "§§";
        for(int i = 0 ; i < ff.length ;i++){
            message = message + ff[i] + "§";
        }
        GameScreens.changeState(stateId);
    }    
   
    
    public final void enter(int previousState)
    {
        initArrays();
        panelWidth = super.width * 140 / 240;
        if (super.width < 200) {
            panelWidth = super.width * 160 / 240;
        }
        if (super.width < 135) {
            panelWidth = super.width * 180 / 240;
        }
        panelHeight = super.height * 212 / 320;          
        int barsWidth = TextRenderer.images[27].getWidth();
        message = wrapText(message , panelWidth - barsWidth -1);
        textBox = new ScrollBar(message, panelWidth, panelHeight);
    }

    public final void pointerDragged(int dx, int dy)
    {
        textBox.dragTo(dy);
    }

    public final void pointerPressed()
    {
        textBox.beginDrag();
    }

    public final void keyPressed(int i)
    {
        textBox.scroll(i);
        switch (i)
        {
            case 5:
            case 7:
                return;
            case 6:
                MenuState.show();
                break;
        }
    }

    public final int getId()
    {
        return stateId;
    }

    public final void paint(Graphics g)
    {
        paintOverlay(g);
        int y = super.height - GameScreens.softBarHeight - (((int) (super.height * 3)) / 320);        
        GameScreens.paintTitleBar(g, 0);
        GameScreens.paintSoftBars(g, y);
        int x = (super.width - panelWidth) / 2;
        y = 0 + (super.height - panelHeight) / 2;
        textBox.draw(g, x, y);
        updateAnimation();
        GameScreens.requestRepaint();
    }

    public final void leave()
    {
    }

    public final String toString()
    {
        return (((new StringBuffer()).append("").append(getClass().getName()).append(" (id = ").append(stateId).append(")")).toString());
    }

}
