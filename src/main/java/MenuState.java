/*
 * Runs the animated main menu: the title bar, the soft-key bar and three buttons slide into place,
 * and a confirmed choice slides the buttons off to the right before the matching screen opens.
 * Each moving element owns a slot in parallel 32-entry arrays: slot 1 is the soft-bar row, slot 3
 * the title-bar row and slots 4 to 6 the buttons. enter sets start and target positions, and paint
 * draws from the current positions, advances them one frame with updateAnimation and then requests
 * another repaint, so the animation keeps running. Keys and touches change selectedItem or start
 * the exit slide.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuState extends GameState
{
    /**
     * Frames since the arrays were last reset; the startDelay values are compared against it.
     */
    public int animTime;
    public int xPos[];
    public int yPos[];
    public int targetX[];
    public int targetY[];
    public int deltaX[];
    public int deltaY[];
    public int startDelay[];
    public int duration[];
    public boolean arrived[];
    /**
     * Positions in thousandths of a pixel; xPos and yPos are these values divided by 1000.
     */
    private int xFixed[];
    private int yFixed[];
    /**
     * Screen size that the stored positions were computed for, used by rescale.
     */
    private int oldWidth;
    private int oldHeight;
    /**
     * Stays -2 until init records this screen's index.
     */
    public static int stateId;
    public static int itemCount;
    public static int selectedItem;

    static {
        stateId = -2;
        itemCount = 3;        
    }

    /**
     * Line height and spacing (below) for font 0, the only font these one-entry arrays cover.
     */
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
        animTime = 0;
        oldWidth = super.width;
        oldHeight = super.height;
    }

    /**
     * deltaX and deltaY hold the whole distance from start to target; updateAnimation divides them
     * by duration to get a per-frame step.
     */
    private void setTarget(int i, int x, int y, int tx, int ty, int delay, int dur)
    {
        xPos[i] = x;
        yPos[i] = y;
        targetX[i] = tx;
        targetY[i] = ty;
        startDelay[i] = delay;
        duration[i] = dur;
        // A slot that starts on its target is marked arrived at once.
        arrived[i] = xPos[i] == targetX[i] && yPos[i] == targetY[i];
        deltaX[i] = tx - x;
        deltaY[i] = ty - y;
        xFixed[i] = xPos[i] * 1000;
        yFixed[i] = yPos[i] * 1000;
    }

    private void setTarget(int i, int x, int y, int delay)
    {
        // Parks a slot at a fixed point; its zero duration is never divided by, because start
        // equals target.
        setTarget(i, x, y, x, y, delay, 0);
    }    
    
    // Positions are advanced in thousandths of a pixel, at least one pixel per frame.
    private void updateAnimation() {
        int stepX = 0;
        int stepY = 0;
        for (int i = 0; i < 32; i++) {
            stepX = stepY = 0;
            if (xPos[i] == targetX[i] && yPos[i] == targetY[i]) {
                arrived[i] = true;
            } else if (startDelay[i] <= animTime) {

                // The step per frame is rounded to whole pixels, with at least one pixel toward
                // the target. Moving from 240 to 40 over 8 frames gives 1000 * -200 / 8 = -25000,
                // or 25 pixels a frame. A distance of 3 gives 375, which rounds to 0 and is raised
                // to 1000.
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
                // An axis that is already on target stops while the other keeps moving.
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
                // If either axis passed its target this frame, both snap to the target. A distance
                // of 100 in steps of 13 reaches 91 after 7 frames and would reach 104 on the 8th,
                // so it is set to 100 instead.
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

        animTime++;
    }

    private void rescale()
    {

        // Nothing to scale before reset first creates the arrays.
        if (yFixed == null)
        {
            return;
        }
        for (int i = 0; i < 32; i++)
        {
            // Each value is scaled by new size over old size, e.g. x 120 becomes 160 when the
            // width goes from 240 to 320.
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
        // Takes GameScreens.stateCount as this screen's index, which equals its slot in
        // GameScreens.states when init runs before the screen is added.
        stateId = GameScreens.stateCount;

        // String ids for the title and the two soft keys.
        titleId = 4;
        leftSoftKeyId = 5;    
        rightSoftKeyId = 9;

    }

    public static void show()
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
        // The bars are drawn at their animated rows so that they can slide in.
        GameScreens.paintSoftBars(g, yPos[1]);
        GameScreens.paintTitleBar(g, yPos[3]);

        int buttonHeight = TextRenderer.images[25].getHeight();
        int buttonWidth = TextRenderer.images[25].getWidth();
        for (int i = 0; i < itemCount; i++) {
            g.setClip(0, 0, super.width, super.height);
            // The selected button uses image 26 and font image 7; the others use 25 and 6.
            int image = selectedItem == i ? 26 : 25;
            g.drawImage(TextRenderer.images[image], xPos[4 + i], yPos[4 + i], 0);
            int font = selectedItem == i ? 7 : 6;
            setFontAndImage(0, font);
            // The label is centred on the button across its width and, by its line count, across
            // its height.
            drawText(g, 18 + i, xPos[4 + i] + buttonWidth / 2,
                    (yPos[4 + i] + (buttonHeight - textHeight(TextRenderer.strings[18 + i])) / 2));
        }

        updateAnimation();
        GameScreens.requestRepaint();
        // Slot 4 leaves last, so when it and slot 6 have arrived at the right edge the exit slide
        // is done and the chosen screen opens. On entry slots 4 to 6 target the centre, so this
        // fires only after key 5 or 7.
        if (arrived[4] && arrived[6] && xPos[4] == super.width) {
            switch (selectedItem) {
                case 0:
                    MenuScreen.show();
                    break;
                case 1:
                    ShiftScene.show();
                    break;
                case 2:
                    TweenScene2.show();
                    break;

            }
        }

    }    

    public final void enter(int previousState){
        // If the previous screen showed a left soft key, the bars are already on screen and are
        // placed directly; otherwise the title bar slides down from above the screen and the soft
        // bar up from the bottom over 8 frames.
        if (GameScreens.states[previousState].leftSoftKeyId != -1) {
            setTarget(3, 0, 0, 0);
        } else {
            setTarget(3, 0, -GameScreens.titleBarHeight, 0, 0, 0, 8);
        }
        int x = 0;
        // The soft-bar row sits above a bottom margin of 3 pixels per 320 of height.
        int y = super.height - GameScreens.softBarHeight - ((super.height * 3) / 320);
        int y1 = GameScreens.states[previousState].leftSoftKeyId != -1 ? y : super.height;
        if (GameScreens.states[previousState].leftSoftKeyId != -1) {
            setTarget(1, x, y, 0);

        } else {
            setTarget(1, x, y1, x, y, 0, 8);
        }
        // Button pitch is a third of the space between the bars, capped at the image height. With
        // height 320, bars of 21 and 20 and a 40-pixel image, (320 - 41) / 3 = 93 is capped to 40.
        int buttonHeight = (super.height - GameScreens.softBarHeight - GameScreens.titleBarHeight) / 3;
        int h = TextRenderer.images[25].getHeight();
        if (buttonHeight > h) {
            buttonHeight = h;
        }
        int spacing = 0;
        // On screens narrower than 135 pixels, buttons use the image height and the leftover space
        // is split into four gaps.
        if (super.width < 135) {
            buttonHeight = TextRenderer.images[25].getHeight();
            spacing = (super.height - GameScreens.softBarHeight - GameScreens.titleBarHeight - buttonHeight * itemCount) / 4;
        }
        int buttonWidth = TextRenderer.images[25].getWidth();
        // Centres the button block between the bars: with the figures above and no spacing, 20 +
        // (279 - 120) / 2 gives rows 99, 139 and 179.
        int offsetY = GameScreens.titleBarHeight + (super.height - GameScreens.softBarHeight - GameScreens.titleBarHeight - buttonHeight * itemCount - spacing * (itemCount - 1)) / 2;
        for (int i = 0; i < itemCount; i++) {
            int itemX = (super.width - buttonWidth) / 2;
            int itemY = offsetY;
            // Each button enters from the right edge, staggered by i * 8 / 3 frames, which is 0, 2
            // and 5.
            setTarget(4 + i, super.width, itemY, itemX, itemY, animTime + i * 8 / 3, 8);
            offsetY += buttonHeight + spacing;
        }
    }

    public final void keyPressed(int key)
    {
        switch (key)
        {
            case 1:
                // Selection wraps around, and is frozen once the exit slide has started, because
                // button 6 then targets the right edge.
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
                for (int i = 0; i < itemCount; i++) {
                    // Exit slide to the right edge in reverse order: the bottom button starts at
                    // once and the top one 5 frames later.
                    setTarget(4 + i, xPos[4 + i], yPos[4 + i], super.width, yPos[4 + i], animTime + (itemCount - i - 1) * 8 / 3, 8);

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
        for (int i = 0; i < itemCount; i++) {
            // A touch counts only in the middle half of the width and within the rows of a button
            // image.
            if (TextRenderer.instance.touchX >= super.width * 1 / 4 && TextRenderer.instance.touchX < super.width * 3 / 4) {
                int y = yPos[4 + i];
                if (TextRenderer.instance.touchY >= y && TextRenderer.instance.touchY < (y + h)) {
                    selectedItem = i;
                }
            }
        }
    }

    public final void pointerReleased()
    {
        int h = TextRenderer.images[25].getHeight();
        for (int i = 0; i < itemCount; i++) {
            if (TextRenderer.instance.touchX >= super.width * 1 / 4 && TextRenderer.instance.touchX < super.width * 3 / 4) {
                int y = yPos[4 + i];
                if (TextRenderer.instance.touchY >= y && TextRenderer.instance.touchY < (y + h)) {
                    // Releasing on the button that is already selected confirms it by sending key
                    // 5 through GameScreens, which routes it back to keyPressed.
                    if (selectedItem == i) {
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

    /**
     * Requests garbage collection each time the menu is left.
     */
    public final void leave()
    {
        collectGarbage();
    }
    

    private static int drawText(Graphics g, int id, int x, int y){
        return TextRenderer.drawCenteredLines(g, TextRenderer.strings[id], x, y);
    }

    private static int countLines(String s) {
        return TextRenderer.countLines(s);
    }

    private static int textHeight(String s) {
        int lines = MenuState.countLines(s);
        // For example, two lines give 2 * 9 + 6 = 24 pixels.
        return lines * lineHeights[TextRenderer.curFont] + MenuState.lineSpacings[TextRenderer.curFont] * (lines - 1);
    }    
 
    private static void setFontAndImage(int font, int image){
        TextRenderer.setFontAndImage(font, image);
    }    

}
