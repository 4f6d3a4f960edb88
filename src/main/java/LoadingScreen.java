/*
 * Shows a splash screen while a background thread loads images, fonts and localized strings
 * through TextRenderer, then hands control to the main menu. enter starts the thread, and run
 * loads the resources stage by stage, counting each stage in loadedSteps and requesting a repaint
 * after it. paint draws a solid background and a centered splash image that depends on
 * orientation. It steps the tween arrays only after run has allocated them. Once loading ends, run
 * allocates the tweens, calls MenuState.show and frees both splash images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends GameState
    implements Runnable
{

    /**
     * Frame counter for the tweens, compared against startFrame; initArrays resets it to 0 and
     * each updateMotion call adds 1.
     */
    public int progress;
    public int curX[];
    public int curY[];
    public int targetX[];
    public int targetY[];
    public int deltaX[];
    public int deltaY[];
    public int startFrame[];
    public int durations[];
    public boolean arrived[];
    /**
     * Stays -2 until init stores the index this state was registered under.
     */
    public static int screenId = -2;
    /**
     * loadedSteps counts finished loading stages toward this cap; run pads it up to totalSteps -
     * 1.
     */
    private int totalSteps;
    private int loadedSteps;
    private int fixedX[];
    private int fixedY[];

    public LoadingScreen()
    {
        totalSteps = 40;
    }

    /**
     * Every slot starts at zero, so each current position already equals its target and
     * updateMotion marks it arrived on the first call.
     */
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
        progress = 0;
    }

    // Advances every tween one step in 1/1000 fixed point and snaps it to its target once passed
    private void updateMotion()
    {
        for(int i = 0; i < 32; i++)
            if(curX[i] == targetX[i] && curY[i] == targetY[i])
            {
                arrived[i] = true;
            } else
            if(startFrame[i] <= progress)
            {
                // The per-frame step is held in thousandths of a pixel and rounded away from zero
                // to whole pixels; for a delta of 25 over 8 frames, 25000 / 8 = 3125 becomes (3125
                // + 500) / 1000 * 1000 = 3000, and -3125 becomes -3000.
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
                // A move of under half a pixel per frame would round to 0 and never finish, so it
                // is forced to one pixel; a delta of 3 over 8 frames gives 375, which rounds to 0
                // and becomes 1000.
                if(stepX == 0 && deltaX[i] > 0)
                    stepX = 1000;
                if(stepX == 0 && deltaX[i] < 0)
                    stepX = -1000;
                if(stepY == 0 && deltaY[i] > 0)
                    stepY = 1000;
                if(stepY == 0 && deltaY[i] < 0)
                    stepY = -1000;
                // Once one axis reaches its target it stops there while the other axis keeps
                // moving.
                if(curX[i] == targetX[i])
                    stepX = 0;
                if(curY[i] == targetY[i])
                    stepY = 0;
                int oldX = curX[i];
                int oldY = curY[i];
                // The fixed-point value is rebuilt from the whole-pixel position each frame, and
                // because every step is a multiple of 1000 the division back to pixels is exact.
                fixedX[i] = curX[i] * 1000 + stepX;
                fixedY[i] = curY[i] * 1000 + stepY;
                curX[i] = fixedX[i] / 1000;
                curY[i] = fixedY[i] / 1000;
                // An overshoot on either axis snaps both coordinates to the target and ends the
                // tween.
                if(oldX > targetX[i] && curX[i] < targetX[i] || oldX < targetX[i] && curX[i] > targetX[i] || oldY > targetY[i] && curY[i] < targetY[i] || oldY < targetY[i] && curY[i] > targetY[i])
                {
                    curX[i] = targetX[i];
                    curY[i] = targetY[i];
                    arrived[i] = true;
                }
            }
        progress++;
    }

    public final void init()
    {
        screenId = GameScreens.stateCount;
        // An id of -1 means no title and no soft key labels on this screen.
        titleId = -1;
        leftSoftKeyId = -1;
        super.rightSoftKeyId = -1;
    }

    public final void run()
    {
        if(TextRenderer.images == null)
            TextRenderer.images = new Image[TextRenderer.imagePaths.length];
        loadedSteps++;
        // In landscape it tries image 23 and falls back to 22 if that image is missing or at most
        // 3 pixels wide; paint applies the same test.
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
        GameCanvas.instance.repaint();
        for(int step = 0; step < 3; step++)
        {
            TextRenderer.initFonts(step);
            loadedSteps++;
            GameCanvas.instance.repaint();
        }

        // Reads the Languages application property and falls back to "en". Both loaders read "/t_"
        // plus the locale, and the offsets are loaded before the strings.
        String language = MainMIDlet.instance.getAppProperty("Languages");
        if(language == null)
            language = "en";
        TextRenderer.locale = language;
        TextRenderer.loadStringOffsets((new StringBuffer()).append("/t_").append(TextRenderer.locale).toString());
        loadedSteps++;
        GameCanvas.instance.repaint();
        TextRenderer.loadStrings((new StringBuffer()).append("/t_").append(TextRenderer.locale).toString());
        loadedSteps++;
        GameCanvas.instance.repaint();
        // Loads every image slot, including those already loaded above, with a 30 ms pause after
        // each.
        for(int i = 0; i < TextRenderer.imagePaths.length; i++)
        {
            TextRenderer.loadImage(i);
            loadedSteps++;
            GameCanvas.sleepSafe(30L);
            GameCanvas.instance.repaint();
        }

        loadedSteps++;
        // The count here is 9 plus the number of images, so with 20 images it starts at 29 and
        // this loop adds 10 more steps at 30 ms each before reaching 39.
        while(loadedSteps < totalSteps - 1)
        {
            loadedSteps++;
            GameCanvas.instance.repaint();
            GameCanvas.sleepSafe(30L);
        }

        // The arrays are allocated before the menu is shown so that paint starts stepping tweens,
        // and the splash images are freed only after the switch.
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
        // Until run creates the image array, only the background is drawn.
        if(TextRenderer.images == null)
            return;
        Image image = TextRenderer.images[22];
        if(width > height && TextRenderer.images[23] != null && TextRenderer.images[23].getWidth() > 3)
            image = TextRenderer.images[23];
        if(image == null)
            return;
        int w = image.getWidth();
        int h = image.getHeight();
        g.drawImage(image, (width - w) / 2, (height - h) / 2, 0);
        if(curX != null)
            updateMotion();
    }

    /**
     * Clears both splash slots and asks for garbage collection; after this, paint finds slot 22
     * null and draws only the background.
     */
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
