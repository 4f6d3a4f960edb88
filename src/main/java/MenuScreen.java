/*
 * Shows a two-choice screen, with a wrapped title above a row of two buttons between end caps, and
 * drives its entry and exit with small tweens. Up to 32 tween slots are used, but only slot 0
 * (soft bar) and slot 1 (title bar) are set here. enter() chooses whether the bars slide in, and
 * each paint() advances every tween by one step and asks for another repaint, so the animation
 * runs at the paint rate. The keys that accept a choice slide both bars out, and once the soft bar
 * reaches the bottom edge paint() switches to TweenScene. Touch selects a half on press and
 * accepts it on release.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends GameState {

    /**
     * Line height per font index, read with TextRenderer.curFont in textHeight.
     */
    public static byte[] lineHeights = {9};

    public static byte[] lineSpacings;

    public int animTime;

    private int[] curXScaled;
    private int[] curYScaled;

    public int[] curX;

    public int[] curY;

    public int[] targetX;

    public int[] targetY;

    public int[] deltaX;

    public int[] deltaY;

    /**
     * Delays are counted in advanceTweens steps (animTime), not milliseconds.
     */
    public int[] startDelays;

    public int[] durations;

    public boolean[] arrived;

    public static int screenId;


    private String title;

    private int buttonsY;

    public static int selectedButton;
    private static final int LEFT_BUTTON = 0;
    private static final int RIGHT_BUTTON = 1;

    static {
        lineSpacings = new byte[]{6};
        screenId = -2;
    }

    private static int drawIndexedText(Graphics g, int id, int x, int y) {
        return TextRenderer.drawCenteredLines(g, TextRenderer.strings[id], x, y);

    }

    private static int drawText(Graphics g, String text, int x, int y) {
        return TextRenderer.drawCenteredLines(g, text, x, y);
    }

    private static int countLines(String t) {
        int lines = TextRenderer.countLines(t);
        return lines;

    }

    private static String wrapText(int idx, int maxW) {
        return TextRenderer.wrapStringById(idx, maxW);

    }

    // total height of the wrapped text block
    private static int textHeight(String t) {
        int lines = countLines(t);

        return (lineHeights[TextRenderer.curFont] * lines)
                + ((lineSpacings[TextRenderer.curFont]) * (lines - 1));
    }

    private static void setFontAndImage(int font, int image) {
        TextRenderer.setFontAndImage(font, image);
    }

    /**
     * Every paint indexes these arrays, so reset must run before the first paint.
     */
    private void allocateArrays() {
        curX = new int[32];
        curY = new int[32];
        targetX = new int[32];
        targetY = new int[32];
        deltaX = new int[32];
        deltaY = new int[32];
        startDelays = new int[32];
        durations = new int[32];
        arrived = new boolean[32];
        curXScaled = new int[32];
        curYScaled = new int[32];
        animTime = 0;
    }

    /**
     * Stores positions times 1000 as well, so sub-pixel motion accumulates in the scaled arrays
     * while curX and curY hold whole pixels.
     */
    private void setTween(int i, int fromX, int fromY, int toX, int toY, int delay, int duration) {
        curX[i] = fromX;
        curY[i] = fromY;
        targetX[i] = toX;
        targetY[i] = toY;
        startDelays[i] = delay;
        durations[i] = duration;
        arrived[i] = (curX[i] == targetX[i] && curY[i] == targetY[i]);
        deltaX[i] = toX - fromX;
        deltaY[i] = toY - fromY;
        curXScaled[i] = (curX[i] * 1000);
        curYScaled[i] = (curY[i] * 1000);
    }

    /**
     * A tween that starts at its target with duration 0; advanceTweens checks for arrival before
     * dividing, so the zero is never used as a divisor.
     */
    private void setPosition(int i, int fromX, int fromY, int delay) {
        setTween(i, fromX, fromY, fromX, fromY, delay, 0);
    }

    // moves every tween one step, positions kept in thousandths
    private void advanceTweens() {
        for (int i = 0; i < 32; i++) {
            if (curX[i] == targetX[i] && curY[i] == targetY[i]) {
                arrived[i] = true;
            } else if (startDelays[i] <= animTime) {
                int speedX = (1000 * deltaX[i]) / durations[i];
                int speedY = (1000 * deltaY[i]) / durations[i];
                if (speedX > 0) {
                    speedX = ((speedX + 500) / 1000) * 1000;
                }
                if (speedX < 0) {
                    speedX = ((speedX - 500) / 1000) * 1000;
                }
                if (speedY > 0) {
                    speedY = ((speedY + 500) / 1000) * 1000;
                }
                if (speedY < 0) {
                    speedY = ((speedY - 500) / 1000) * 1000;
                }
                if (speedX == 0 && deltaX[i] > 0) {
                    speedX = 1000;
                }
                if (speedX == 0 && deltaX[i] < 0) {
                    speedX = -1000;
                }
                if (speedY == 0 && deltaY[i] > 0) {
                    speedY = 1000;
                }
                if (speedY == 0 && deltaY[i] < 0) {
                    speedY = -1000;
                }
                if (curX[i] == targetX[i]) {
                    speedX = 0;
                }
                if (curY[i] == targetY[i]) {
                    speedY = 0;
                }
                int oldX = curX[i];
                int oldY = curY[i];
                curXScaled[i] += speedX;
                curYScaled[i] += speedY;
                curX[i] = curXScaled[i] / 1000;
                curY[i] = curYScaled[i] / 1000;
                if ((oldX > targetX[i] && curX[i] < targetX[i]) || (oldX < targetX[i] && curX[i] > targetX[i])
                        || (oldY > targetY[i] && curY[i] < targetY[i])
                        || (oldY < targetY[i] && curY[i] > targetY[i])) {
                    curX[i] = targetX[i];
                    curY[i] = targetY[i];
                    arrived[i] = true;
                }
            }
        }
        animTime++;
    }

    @Override
    public final void init() {
        // Takes the next state index from GameScreens as this screen's id.
        screenId = GameScreens.stateCount;
        titleId = 15;
        leftSoftKeyId = 5;
        rightSoftKeyId = 10;
    }

    public static void show() {
        GameScreens.changeState(screenId);
    }

    @Override
    public final void reset() {
        allocateArrays();
        // Wraps the title to 150/240 of the width, or 180/240 on screens narrower than 130; a
        // 240-pixel screen gives 150 and a 120-pixel screen gives 90.
        int titleMaxW = width * 150 / 240;
        titleMaxW = (width < 130) ? (width * 180 / 240) : titleMaxW;
        title = wrapText(29, titleMaxW);

    }

    @Override
    public final void paint(Graphics g) {
        paintOverlay(g);
        GameScreens.paintSoftBars(g, curY[0]);
        GameScreens.paintTitleBar(g, curY[1]);

        int btnH = TextRenderer.images[32].getHeight();
        int btnW = TextRenderer.images[32].getWidth();
        int smallW = TextRenderer.images[8].getWidth();
        int gap = (8 * height) / 320;
        setFontAndImage(0, 6);
        int textH = textHeight(title);
        int x0 = width / 2;
        int titleY = (height - textH - btnH - gap) / 2;
        drawText(g, title, x0, titleY);
        this.buttonsY = titleY + (textH + gap);
        int totalW = (2 * btnW) + (2 * smallW);
        x0 = (width - totalW) / 2;
        g.setClip(0, 0, width, height);
        g.drawImage(TextRenderer.images[32], x0, this.buttonsY, 0);
        x0 += btnW;
        for (int i = 0; i < 2; i++) {
            g.setClip(0, 0, width, height);
            g.drawImage(TextRenderer.images[((i == selectedButton) ? 9 : 8)], x0, this.buttonsY, 0);
            setFontAndImage(0, ((i == selectedButton) ? 7 : 6));
            drawIndexedText(g, 31 + i, x0 + smallW / 2, this.buttonsY + ((btnH - lineHeights[0]) / 2));
            x0 += smallW;
        }
        g.setClip(0, 0, width, height);
        g.drawImage(TextRenderer.images[33], x0, this.buttonsY, 0);
        advanceTweens();
        GameScreens.requestRepaint();
        // The bar reaches the full height only after an exit key starts the slide-out, which then
        // hands over to TweenScene.
        if (arrived[0] && curY[0] == height) {
            TweenScene.show();
        }
    }

    @Override
    public final void enter(int previousState) {
        if (GameScreens.states[previousState].leftSoftKeyId != -1) {
            setPosition(1, 0, 0, 0);
        } else {
            setTween(1, 0, -GameScreens.titleBarHeight, 0, 0, 0, 8);
        }

        // The soft bar's resting y is its height plus 3/320 of the screen height above the bottom
        // edge.
        int hideY = height - GameScreens.softBarHeight - ((3 * height) / 320);
        if (GameScreens.states[previousState].leftSoftKeyId != -1) {
            setPosition(0, 0, hideY, 0);
        } else {
            setTween(0, 0, height, 0, hideY, 0, 8);
        }

    }

    @Override
    public final void leave() {
        runGc();
    }

    private static void runGc() {
        System.gc();

    }

    @Override
    public final void keyPressed(int keyCode) {
        // Codes 3 and 4 toggle between the two buttons, codes 5 and 7 start the exit slide and
        // code 6 goes back.
        switch (keyCode) {
            case 3:
            case 4:
                selectedButton = (selectedButton + 1) % 2;
                break;
            case 5:
            case 7:
                setTween(1, 0, curY[1], 0, -GameScreens.titleBarHeight, 0, 8);
                setTween(0, 0, curY[0], 0, height, 0, 8);
                break;
            case 6:
                GameScreens.goBack();
                break;
        }
    }

    @Override
    public final void pointerPressed() {
        int btnH = TextRenderer.images[32].getHeight();
        int smallW = TextRenderer.images[8].getWidth();
        int margin = (15 * height) / 320;
        int totalW = (2 * smallW);
        int x = (width - totalW) / 2;
        if (TextRenderer.instance.touchY >= this.buttonsY - margin && TextRenderer.instance.touchY < this.buttonsY + btnH + margin) {
            if (TextRenderer.instance.touchX >= x - margin && TextRenderer.instance.touchX < width / 2) {
                selectedButton = LEFT_BUTTON;
            }

            if (TextRenderer.instance.touchX >= width / 2 && TextRenderer.instance.touchX < (x + 2 * smallW) + margin) {
                selectedButton = RIGHT_BUTTON;
            }

        }

    }

    @Override
    public final void pointerReleased() {
        int btnH = TextRenderer.images[32].getHeight();
        int smallW = TextRenderer.images[8].getWidth();
        int margin = (15 * height) / 320;
        int totalW = (2 * smallW);
        int x = (width - totalW) / 2;
        if (TextRenderer.instance.touchY >= this.buttonsY - margin && TextRenderer.instance.touchY < this.buttonsY + btnH + margin) {
            if (TextRenderer.instance.touchX >= x - margin && TextRenderer.instance.touchX < width / 2 && selectedButton == LEFT_BUTTON) {
                GameScreens.keyPressed(5);
            }

            if (TextRenderer.instance.touchX >= width / 2 && TextRenderer.instance.touchX < (x + 2 * smallW) + margin && selectedButton == RIGHT_BUTTON) {
                GameScreens.keyPressed(5);
            }

        }

    }

    @Override
    public final int getId() {
        return screenId;
    }

    @Override
    public final String toString() {
        return "" + getClass().getName() + " (id = " + screenId + ")";
    }


}
