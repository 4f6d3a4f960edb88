/*
 * Shows a scrollable text panel built from a list of lines, with only a right soft key, which
 * returns to the main menu. setMessage stores the text and switches to this screen. enter then
 * wraps the text to the panel width and builds the ScrollBar view, which receives drags, touches
 * and every key. paint draws the bars and the centred panel and requests another repaint each
 * frame.
 */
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
    /**
     * Static so that setMessage can fill it before the screen is entered; enter replaces it with
     * the wrapped text.
     */
    private static String message;
    private ScrollBar textView;

    static {
        // Stays -2 until init runs.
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
        int stepX = 0;
        int stepY = 0;
        for (int i = 0; i < 32; i++) {
            stepX = stepY = 0;
            if (xPos[i] == targetX[i] && yPos[i] == targetY[i]) {
                arrived[i] = true;
            } else if (startDelay[i] <= frameCounter) {

                // Same stepping rule as in MenuState: rounded to whole pixels, at least one pixel
                // per frame, and snapped to the target on overshoot.
                stepX = 1000 * deltaX[i] / duration[i];
                stepY = 1000 * deltaY[i] / duration[i];
                if (stepX > 0) {
                    stepX = (stepX + 500) / 1000 * 1000;
                }
                if (stepX < 0) {
                    stepX = (stepX - 500) / 1000 * 1000;
                }
                if (stepY > 0) {
                    stepY = (stepY + 500) / 1000 * 1000;
                }
                if (stepY < 0) {
                    stepY = (stepY - 500) / 1000 * 1000;
                }
                if (stepX == 0 && deltaX[i] > 0) {
                    stepX = 1000;
                }
                if (stepX == 0 && deltaX[i] < 0) {
                    stepX = -1000;
                }
                if (stepY == 0 && deltaY[i] > 0) {
                    stepY = 1000;
                }
                if (stepY == 0 && deltaY[i] < 0) {
                    stepY = -1000;
                }
                if (xPos[i] == targetX[i]) {
                    stepX = 0;
                }
                if (yPos[i] == targetY[i]) {
                    stepY = 0;
                }

                int oldX = xPos[i];
                int oldY = yPos[i];
                xFixed[i] += stepX;
                yFixed[i] += stepY;
                xPos[i] = xFixed[i] / 1000;
                yPos[i] = yFixed[i] / 1000;
                if (!(
                        oldX > targetX[i] && xPos[i] < targetX[i] ||
                        oldX < targetX[i] && xPos[i] > targetX[i] ||
                        oldY > targetY[i] && yPos[i] < targetY[i] ||
                        oldY < targetY[i] && yPos[i] > targetY[i]))
                    continue;
                xPos[i] = targetX[i];
                yPos[i] = targetY[i];
                arrived[i] = true;
            }
        }

        frameCounter++;
    }    
    
    public final void init()
    {
        // Takes the current screen count as this screen's index.
        stateId = GameScreens.stateCount;

        titleId = 17;
        // With no left soft key only the right one, string 12, is drawn, and MenuState sees the -1
        // on return and slides its bars back in.
        leftSoftKeyId = -1;
        rightSoftKeyId = 12;
    }

    /**
     * Nothing to reset here, because enter rebuilds the arrays and the text view.
     */
    public final void reset()
    {   
    }

    public static void setMessage(String[] lines)
    {
        // The text starts with string 129 and two § markers, then adds each line followed by one
        // §.
        message = TextRenderer.strings[129] + "§§";
        for(int i = 0 ; i < lines.length ;i++){
            message = message + lines[i] + "§";
        }
        GameScreens.changeState(stateId);
    }    
   
    
    public final void enter(int previousState)
    {
        initArrays();
        // Panel width is 140/240 of the screen, widening to 160/240 below 200 pixels and to
        // 180/240 below 135: 240 gives 140, 180 gives 120 and 120 gives 90.
        panelWidth = super.width * 140 / 240;
        if (super.width < 200) {
            panelWidth = super.width * 160 / 240;
        }
        if (super.width < 135) {
            panelWidth = super.width * 180 / 240;
        }
        panelHeight = super.height * 212 / 320;          
        int barsWidth = TextRenderer.images[27].getWidth();
        // Wraps the text to the panel width less the width of image 27 and one pixel.
        message = wrapText(message , panelWidth - barsWidth -1);
        textView = new ScrollBar(message, panelWidth, panelHeight);
    }

    public final void pointerDragged(int dx, int dy)
    {
        textView.dragTo(dy);
    }

    public final void pointerPressed()
    {
        textView.beginDrag();
    }

    public final void keyPressed(int key)
    {
        // Every key goes to the view first; 5 and 7 do nothing more, and 6 returns to the menu.
        textView.scroll(key);
        switch (key)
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
        // Soft-bar row above a margin of 3 pixels per 320 of height, e.g. 320 - 21 - 3 = 296.
        int y = super.height - GameScreens.softBarHeight - ((super.height * 3) / 320);        
        GameScreens.paintTitleBar(g, 0);
        GameScreens.paintSoftBars(g, y);
        // Centres the panel on the screen.
        int x = (super.width - panelWidth) / 2;
        y = (super.height - panelHeight) / 2;
        textView.draw(g, x, y);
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
