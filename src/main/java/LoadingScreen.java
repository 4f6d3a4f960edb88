import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class LoadingScreen extends GameState
    implements Runnable
{

    public int progress;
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
    private int totalFrames;
    private int loadedSteps;
    private int fixedX[];
    private int fixedY[];

    public LoadingScreen()
    {
        totalFrames = 40;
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
        progress = 0;
    }

    // Advances every tween one step in 1/1000 fixed point and snaps it to its target once passed
    private void updateMotion()
    {
        for(int i = 0; i < 32; i++)
            if(curX[i] == targetX[i] && curY[i] == targetY[i])
            {
                flag[i] = true;
            } else
            if(startFrame[i] <= progress)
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
                fixedX[i] = curX[i] * 1000 + j;
                fixedY[i] = curY[i] * 1000 + k;
                curX[i] = fixedX[i] / 1000;
                curY[i] = fixedY[i] / 1000;
                if(l > targetX[i] && curX[i] < targetX[i] || l < targetX[i] && curX[i] > targetX[i] || i1 > targetY[i] && curY[i] < targetY[i] || i1 < targetY[i] && curY[i] > targetY[i])
                {
                    curX[i] = targetX[i];
                    curY[i] = targetY[i];
                    flag[i] = true;
                }
            }
        progress++;
    }

    public final void init()
    {
        screenId = GameScreens.stateCount;
        titleId = -1;
        leftSoftKeyId = -1;
        super.rightSoftKeyId = -1;
    }

    public final void run()
    {
        if(TextRenderer.images == null)
            TextRenderer.images = new Image[TextRenderer.imagePaths.length];
        loadedSteps++;
        if(GameCanvas.width > GameCanvas.height)
        {
            TextRenderer.loadImage(23);
            if(TextRenderer.images[23] == null || TextRenderer.images[23].getWidth() <= 3)
                TextRenderer.loadImage(22);
        } else
        {
            TextRenderer.loadImage(22);
        }
        loadedSteps++;
        TextRenderer.loadImage(1);
        loadedSteps++;
        ((Canvas)GameCanvas.instance).repaint();
        for(int j = 0; j < 3; j++)
        {
            TextRenderer.initFonts(j);
            loadedSteps++;
            ((Canvas)GameCanvas.instance).repaint();
        }

        String s = ((MIDlet)MainMIDlet.instance).getAppProperty("Languages");
        if(s == null)
            s = "en";
        TextRenderer.locale = s;
        TextRenderer.loadStringOffsets((new StringBuffer()).append("/t_").append(TextRenderer.locale).toString());
        loadedSteps++;
        ((Canvas)GameCanvas.instance).repaint();
        TextRenderer.loadStrings((new StringBuffer()).append("/t_").append(TextRenderer.locale).toString());
        loadedSteps++;
        ((Canvas)GameCanvas.instance).repaint();
        for(int k = 0; k < TextRenderer.imagePaths.length; k++)
        {
            TextRenderer.loadImage(k);
            loadedSteps++;
            GameCanvas.sleepSafe(30L);
            ((Canvas)GameCanvas.instance).repaint();
        }

        loadedSteps++;
        while(loadedSteps < totalFrames - 1)
        {
            loadedSteps++;
            ((Canvas)GameCanvas.instance).repaint();
            GameCanvas.sleepSafe(30L);
        }

        initArrays();
        MenuState.show();
        releaseImages();
    }

    public final void enter(int previousState)
    {
        (new Thread(this)).start();
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, width, height);
        g.setColor(0xfb80b2);
        g.fillRect(originX, originY, width, height);
        if(TextRenderer.images == null)
            return;
        Image image = TextRenderer.images[22];
        if(width > height && TextRenderer.images[23] != null && TextRenderer.images[23].getWidth() > 3)
            image = TextRenderer.images[23];
        if(image == null)
            return;
        int i = image.getWidth();
        int j = image.getHeight();
        g.drawImage(image, (width - i) / 2, (height - j) / 2, 0);
        if(curX != null)
            updateMotion();
    }

    private static void releaseImages()
    {
        TextRenderer.images[22] = null;
        TextRenderer.images[23] = null;
        System.gc();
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
