import javax.microedition.lcdui.Graphics;

public final class QuestionScreen extends GameState
{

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
    public boolean flag[];
    public static int screenId = -2;
    private int questionIndex;
    private String questionText;
    private String answerTexts[];
    private ScrollMenu answerMenu;
    private int answers[];
    public static int questionCount = 5;
    public static int answerCount = 4;
    private int answerHeight;
    private int fixedX[];
    private int fixedY[];

    private static int drawText(Graphics text1, String s, int i, int j)
    {
        return TextRenderer.drawCenteredLines(text1, s, i, j);
    }

    private static int countLines(String s)
    {
        return TextRenderer.countLines(s);
    }

    private static String wrapText(String s, int i)
    {
        return TextRenderer.wrapText(s, i);
    }

    private static int textHeight(String s)
    {
        int lines = countLines(s);
        return lineHeights[TextRenderer.curFont] * lines + lineSpacings[TextRenderer.curFont] * (lines - 1);
    }

    private static void setFontAndImage(int i, int j)
    {
        TextRenderer.setFontAndImage(i, j);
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

    private void setPosition(int i, int j, int k, int l)
    {
        setMove(i, j, k, j, k, l, 0);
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
        titleId = 16;
        leftSoftKeyId = 5;
        super.rightSoftKeyId = 10;
    }

    public static void showScreen()
    {
        GameScreens.changeState(screenId);
    }

    private void loadQuestion(int i)
    {
        questionIndex = i;
        answerHeight = (height * 15) / 320;
        int j = (width * 130) / 240;
        if(width < 130)
            j = (width * 200) / 240;
        questionText = TextRenderer.strings[99 + questionIndex];
        questionText = wrapText(questionText, j);
        answerTexts = new String[answerCount];
        for(int k = 0; k < answerCount; k++)
            answerTexts[k] = TextRenderer.strings[104 + questionIndex * answerCount + k];

        int l = (width * 4) / 5;
        int i1 = (height - GameScreens.softBarHeight - GameScreens.titleBarHeight - answerHeight * 3) - textHeight(questionText);
        answerMenu = new ScrollMenu(answerTexts, l, i1);
    }

    private int findMajorityAnswer()
    {
        int ai[] = new int[answerCount];
        for(int i = 0; i < questionCount; i++)
            ai[answers[i]]++;

        for(int j = 0; j < answerCount; j++)
            if(ai[j] >= 3)
                return j;

        return answerCount;
    }

    public final void reset()
    {
        initArrays();
        answers = new int[questionCount];
        for(int i = 0; i < questionCount; i++)
            answers[i] = 0;

        loadQuestion(0);
    }

    public final void paint(Graphics g)
    {
        paintOverlay(g);
        GameScreens.paintSoftBars(g, curY[0]);
        GameScreens.paintTitleBar(g, curY[1]);
        int i = (height * 15) / 320;
        setFontAndImage(0, 6);
        int j = textHeight(questionText);
        int k = width / 2;
        int l = GameScreens.titleBarHeight + i;
        drawText(g, questionText, k, l);
        int j1 = (width - answerMenu.width) / 2;
        int k1 = (l + j + i);
        answerMenu.paint(g, j1, k1);
        updateMotion();
        GameScreens.requestRepaint();
        if(flag[0] && curY[0] == height)
            TweenScene.show();
    }

    public final void enter(int previousState)
    {
        if(GameScreens.states[previousState].leftSoftKeyId != -1)
            setPosition(1, 0, 0, 0);
        else
            setMove(1, 0, -GameScreens.titleBarHeight, 0, 0, 0, 8);
        int j = (height - GameScreens.softBarHeight) - (height * 3) / 320;
        if(GameScreens.states[previousState].leftSoftKeyId != -1)
            setPosition(0, 0, j, 0);
        else
            setMove(0, 0, height, 0, j, 0, 8);
    }

    public final void leave()
    {
        runGc();
    }

    private static void runGc()
    {
        System.gc();
    }

    public final void keyPressed(int i)
    {
        answerMenu.keyPressed(i);
        switch(i)
        {
        case 5: // '\005'
        case 7: // '\007'
            answers[questionIndex] = answerMenu.focusIndex;
            if(questionIndex < questionCount - 1)
            {
                questionIndex++;
                loadQuestion(questionIndex);
                answerMenu.scrollTo(answers[questionIndex]);
            } else
            {
                OptionsScreen.select(124 + findMajorityAnswer());
            }
            break;

        case 6: // '\006'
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
