/*
 * Runs a quiz of questionCount questions, each offering answerCount choices taken from
 * TextRenderer.strings. The question is wrapped and drawn centered above a ScrollMenu of the
 * answers. keyPressed saves the focused answer and moves to the next or previous question. After
 * the last question it opens OptionsScreen with a result string picked by the majority answer, and
 * backing out of the first question returns to MenuState. reset must run before enter and paint,
 * because it allocates the tween arrays and answers that they use. paint steps the title and
 * soft-bar tweens every frame and keeps requesting repaints.
 */
import javax.microedition.lcdui.Graphics;

public final class QuestionScreen extends GameState
{

    /**
     * Line height and line gap, indexed by TextRenderer.curFont; only font 0 has an entry.
     */
    public static byte[] lineHeights = {
        9
    };
    public static byte[] lineSpacings = {
        6
    };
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
    private int questionIndex;
    private String questionText;
    private String answerTexts[];
    private ScrollMenu answerMenu;
    private int answers[];
    /**
     * Question q uses string 99 + q and its answer k uses 104 + q * 4 + k, so question 2, answer 3
     * is string 115; results use strings 124 and up.
     */
    public static int questionCount = 5;
    public static int answerCount = 4;
    private int answerHeight;
    private int fixedX[];
    private int fixedY[];

    private static int drawText(Graphics g, String text, int x, int y)
    {
        return TextRenderer.drawCenteredLines(g, text, x, y);
    }

    private static int countLines(String s)
    {
        return TextRenderer.countLines(s);
    }

    private static String wrapText(String text, int wrapWidth)
    {
        return TextRenderer.wrapText(text, wrapWidth);
    }

    private static int textHeight(String s)
    {
        int lines = countLines(s);
        // Multiplies the line count by the line height and adds a gap between lines; for font 0, 3
        // lines give 3 * 9 + 2 * 6 = 39 pixels.
        return lineHeights[TextRenderer.curFont] * lines + lineSpacings[TextRenderer.curFont] * (lines - 1);
    }

    private static void setFontAndImage(int font, int image)
    {
        TextRenderer.setFontAndImage(font, image);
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

    /**
     * Stores start, target, start delay and duration for slot i and seeds the fixed-point position
     * from the start; the deltas are fixed here, so the step size stays the same for the whole
     * move.
     */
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

    private void setPosition(int i, int x, int y, int delay)
    {
        // A duration of 0 causes no division, because start equals target and updateMotion takes
        // the arrived branch.
        setMove(i, x, y, x, y, delay, 0);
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
        titleId = 16;
        leftSoftKeyId = 5;
        super.rightSoftKeyId = 10;
    }

    public static void showScreen()
    {
        GameScreens.changeState(screenId);
    }

    private void loadQuestion(int index)
    {
        questionIndex = index;
        // Sizes scale from a 240x320 layout: the answer gap is 15/320 of the height and the wrap
        // width is 130/240 of the width, widened to 200/240 below 130 pixels, so a 128-wide screen
        // wraps at 106.
        answerHeight = (height * 15) / 320;
        int wrapWidth = (width * 130) / 240;
        if(width < 130)
            wrapWidth = (width * 200) / 240;
        questionText = TextRenderer.strings[99 + questionIndex];
        questionText = wrapText(questionText, wrapWidth);
        answerTexts = new String[answerCount];
        for(int k = 0; k < answerCount; k++)
            answerTexts[k] = TextRenderer.strings[104 + questionIndex * answerCount + k];

        int menuWidth = (width * 4) / 5;
        // The menu gets whatever height remains after both bars, three answer gaps and the wrapped
        // question.
        int menuHeight = (height - GameScreens.softBarHeight - GameScreens.titleBarHeight - answerHeight * 3) - textHeight(questionText);
        answerMenu = new ScrollMenu(answerTexts, menuWidth, menuHeight);
    }

    private int findMajorityAnswer()
    {
        // Returns the first answer chosen at least 3 times, otherwise answerCount as a no-majority
        // result. With 5 questions only one answer can reach 3, so answers {1,1,2,1,0} give 1 and
        // the result string 125.
        int counts[] = new int[answerCount];
        for(int i = 0; i < questionCount; i++)
            counts[answers[i]]++;

        for(int j = 0; j < answerCount; j++)
            if(counts[j] >= 3)
                return j;

        return answerCount;
    }

    public final void reset()
    {
        initArrays();
        answers = new int[questionCount];
        // Unanswered questions default to choice 0, which scrollTo restores when the player moves
        // back or forward.
        for(int i = 0; i < questionCount; i++)
            answers[i] = 0;

        loadQuestion(0);
    }

    public final void paint(Graphics g)
    {
        paintOverlay(g);
        GameScreens.paintSoftBars(g, curY[0]);
        GameScreens.paintTitleBar(g, curY[1]);
        // Uses the same 15/320 ratio as answerHeight.
        int gap = (height * 15) / 320;
        setFontAndImage(0, 6);
        int questionHeight = textHeight(questionText);
        int centerX = width / 2;
        int questionY = GameScreens.titleBarHeight + gap;
        drawText(g, questionText, centerX, questionY);
        int menuX = (width - answerMenu.width) / 2;
        int menuY = (questionY + questionHeight + gap);
        answerMenu.paint(g, menuX, menuY);
        updateMotion();
        GameScreens.requestRepaint();
        // Switches to TweenScene once slot 0 has arrived and rests at the bottom edge.
        if(arrived[0] && curY[0] == height)
            TweenScene.show();
    }

    public final void enter(int previousState)
    {
        // When the previous state showed soft keys, the bars are placed at their final positions
        // at once. Otherwise the title slides down from above and the soft bar rises from the
        // bottom edge, each over 8 frames.
        if(GameScreens.states[previousState].leftSoftKeyId != -1)
            setPosition(1, 0, 0, 0);
        else
            setMove(1, 0, -GameScreens.titleBarHeight, 0, 0, 0, 8);
        // Leaves a margin of 3/320 of the height below the soft bar; on a 320-pixel screen that is
        // 3 pixels.
        int softBarY = (height - GameScreens.softBarHeight) - (height * 3) / 320;
        if(GameScreens.states[previousState].leftSoftKeyId != -1)
            setPosition(0, 0, softBarY, 0);
        else
            setMove(0, 0, height, 0, softBarY, 0, 8);
    }

    public final void leave()
    {
        runGc();
    }

    private static void runGc()
    {
        System.gc();
    }

    public final void keyPressed(int key)
    {
        // The menu handles the key first so that focusIndex reflects any move. Keys 5 and 7
        // confirm the answer and key 6 goes back.
        answerMenu.keyPressed(key);
        switch(key)
        {
        case 5:
        case 7:
            answers[questionIndex] = answerMenu.focusIndex;
            if(questionIndex < questionCount - 1)
            {
                questionIndex++;
                loadQuestion(questionIndex);
                // Restores the focus to the answer saved earlier for the question now shown.
                answerMenu.scrollTo(answers[questionIndex]);
            } else
            {
                OptionsScreen.show(124 + findMajorityAnswer());
            }
            break;

        case 6:
            if(questionIndex > 0)
            {
                questionIndex--;
                loadQuestion(questionIndex);
                answerMenu.scrollTo(answers[questionIndex]);
            } else
            {
                MenuState.show();
            }
            break;
        }
    }

    public final void pointerPressed()
    {
        answerMenu.pointerPressed();
    }

    public final void pointerReleased()
    {
        answerMenu.pointerReleased();
    }

    public final void pointerDragged(int dx, int dy)
    {
        // Only the vertical drag distance is passed to the menu.
        answerMenu.pointerDragged(dy);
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
