/*
 * Keeps the table of game screens and routes painting and input to the one that is current.
 * loadStates must run first: it loads the shared bar images, sizes the bars and registers each
 * screen at the next free index. Screens then switch by that index through changeState. A forward
 * change pushes the entered screen onto a 32-slot history stack, while goBack, or a change to a
 * screen already in history, pops back to it and passes over entries flagged visible or active.
 * currentState is shared by painting, input and switching, and the transitioning flag makes paint
 * do nothing while a switch is running.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreens {

    static public GameState[] states;
    public static int stateCount;

    static public GameState currentState;
    private static boolean repaintTitleBar;
    private static boolean repaintPending;

    /**
     * Slot 0 holds the current screen and older screens follow toward slot 31; a push drops
     * whatever was in slot 31.
     */
    public static GameState[] stateHistory;
    /**
     * When true at a changeState call, the history search is skipped and the target is pushed as
     * new; each forward change clears it again.
     */
    public static boolean skipPush;
    public static int currentIndex;

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Set while changeState or its unwinding runs, so paint draws nothing from a half-switched
     * screen.
     */
    private static boolean transitioning;
    private static int frameCounter;
    private static boolean entering;
    /**
     * Index of the screen being left, passed to the new screen's enter so it can adapt to where it
     * came from.
     */
    private static int previousIndex;


    private static int drawText(Graphics g, int id, int x, int y){
        return TextRenderer.drawStringById(g, id, x, y);
    }

    
    
    private static void setFontAndImage(int font, int image){
        TextRenderer.setFontAndImage(font, image);
    }
    
    private static int drawIndexedText(Graphics g, int id, int x, int y)
    {
        return TextRenderer.drawCenteredLines(g, TextRenderer.strings[id], x, y);
    }    

    private static int textWidth(int id)
    {
        return TextRenderer.getStringWidth(id);
    }    
    

    static {
        // -1 means no screen yet, so the first changeState to any index does not return early.
        currentIndex = -1;
        previousIndex = -1;
    }

    public static int titleBarHeight = 20;
    public static int softBarHeight = 20;
    public static byte lineHeights[] = new byte[1];

	static{

 		lineHeights[0]=9;
	}

    public static void loadStates()
    {

        try {
            if(TextRenderer.images==null){
                TextRenderer.images = new Image[TextRenderer.imagePaths.length];
            }
            // Only the soft-key image 29 and the title-bar tile 10 are loaded here; other slots of
            // the images array are filled elsewhere.
            TextRenderer.images[29] = Image.createImage("/29.png");
            TextRenderer.images[10] = Image.createImage("/10.png");
            // The soft bar is the key image plus a margin of 3 pixels per 240 of width, e.g. an
            // 18-pixel image on a 240-wide screen gives 21. If loading fails the exception is
            // ignored and both heights stay at 20.
            softBarHeight = TextRenderer.images[29].getHeight() + (screenWidth * 3) / 240;
            titleBarHeight = TextRenderer.images[10].getHeight();
        } catch (Exception exception) {
        }





        // Room for 20 screens with twelve registered below; the order of the addState calls fixes
        // each screen's index.
        states = new GameState[20];

        stateHistory = new GameState[32];

        for (int i = 0; i < 32; i++)
            stateHistory[i] = null;

        addState(new LoadingScreen());
        addState(new MenuState());
        addState(new ErrorScreen());
        addState(new MenuScreen());
        addState(new QuestionScreen());
        addState(new OptionsScreen());
        addState(new ShiftScene());
        addState(new TweenScene());
        addState(new ResultScreen());
        addState(new FortuneScreen());
        addState(new MessageState());
        addState(new TweenScene2());      
         
    }

    private static void addState(GameState gamestate)
    {
        // There is no bounds check, so more than 20 registrations would throw.
        states[stateCount] = gamestate;
        stateCount++;
    }

    public static void paint(Graphics g)
    {
        if (transitioning)
            return;
        try
        {
            // A repaint request arms the title bar, so paintTitleBar redraws it only after
            // requestRepaint and not on every frame.
            if (repaintPending)
            {
                repaintPending = false;
                requestTitleBar();
            }
            if (currentState != null)
            {   
                currentState.paint(g);

                frameCounter++;
            }
        }
        catch(OutOfMemoryError oomerror)
        {
            oomerror.printStackTrace();
            System.gc();           
            ErrorScreen.showErrorById(27);
            GameCanvas.sleepSafe(200L);
        }
        catch(Exception exception)
        {
            
            GameCanvas.dumpLog();
            exception.printStackTrace();
            ErrorScreen.showError("" + exception);
            
        }
    }

    public static void paintSoftBars(Graphics g, int y)
    {
        // Same margin as in loadStates, e.g. 2 pixels on a 176-wide screen.
        int margin = (screenWidth * 3) / 240;
        int keyWidth = TextRenderer.images[29].getWidth();
        int keyHeight = TextRenderer.images[29].getHeight();
        // Clipping to the bar row keeps the key images from drawing over the screen content.
        g.setClip(0, y, screenWidth, keyHeight);
        if (currentState.leftSoftKeyId != -1)
        {
            g.drawImage(TextRenderer.images[29], margin, y, 0);
        }
        if (currentState.rightSoftKeyId != -1)
        {
            g.drawImage(TextRenderer.images[29], screenWidth - keyWidth - margin, y, 0);
        }
        setFontAndImage(0, 7);
        // Centres a 9-pixel line vertically in the key image, e.g. (20 - 9) / 2 = 5.
        int textY = (keyHeight - lineHeights[0]) / 2;
        if (currentState.leftSoftKeyId != -1)
        {
            // The x passed is the centre of the key image, so the label is centred on the key.
            drawIndexedText(g,currentState.leftSoftKeyId, margin + keyWidth / 2, y + textY);
        }
        if (currentState.rightSoftKeyId != -1)
        {
            drawIndexedText(g,currentState.rightSoftKeyId, (screenWidth - keyWidth / 2) - margin, y + textY);
        }
    }       
    public static void paintTitleBar(Graphics g, int y)
    {
        // Draws at most once per requestTitleBar, and not at all for a screen whose titleId is -1.
        if (!repaintTitleBar)
            return;
        repaintTitleBar = false;
        if (currentState.titleId == -1)
            return;
        int tileWidth = TextRenderer.images[10].getWidth();
        g.setClip(0, y, screenWidth, titleBarHeight);
        // Tiles image 10 across the full width; the last tile may run past the edge and is
        // clipped.
        for (int x = 0; x < screenWidth; x += tileWidth)
        {
            g.drawImage(TextRenderer.images[10], x, y, 0);
        }

            int iconWidth = TextRenderer.images[11].getWidth();
            int iconHeight = TextRenderer.images[11].getHeight();
            setFontAndImage(0, 7);
            int textY = (titleBarHeight - lineHeights[0]) / 2;
            int iconY = (titleBarHeight - iconHeight) / 2;
            int titleWidth = textWidth(currentState.titleId);
            // Icon 11 and the title are centred together as one unit: with width 240, a 100-pixel
            // title and a 20-pixel icon, the icon goes at x 60 and the text at 80.
            g.drawImage(TextRenderer.images[11], ((screenWidth - titleWidth) - iconWidth) / 2, y + iconY, 0);
            drawText(g,currentState.titleId, iconWidth + ((screenWidth - titleWidth) - iconWidth) / 2, y + textY);
        
    }

    public static void update()
    {
    }

    public static void keyPressed(int key)
    {
        if (currentState == null)
            return;
        else
        {
            currentState.keyPressed(key);
            return;
        }
    }

    public static void pointerPressed()
    {
        if (currentState == null)
            return;
        else
        {
            currentState.pointerPressed();
            return;
        }
    }

    public static void pointerReleased()
    {
        if (currentState == null)
            return;
        else
        {
            currentState.pointerReleased();
            return;
        }
    }

    public static void pointerDragged(int dx, int dy)
    {
        if (currentState == null)
        {
            return;
        } else
        {
            currentState.pointerDragged(dx, dy);
            return;
        }
    }

    public static void changeState(int index) {
        // Changing to the screen that is already current does nothing, so no leave, reset or enter
        // runs.
        if (currentIndex == index) {
            return;
        }
        transitioning = true;
        previousIndex = currentIndex;
        // A visible target is always entered and pushed fresh rather than unwound to.
        if (states[index].visible) {
            skipPush = true;
        }
        if (!skipPush) {
            // If the target is already in history, the stack is unwound back to it instead of
            // getting a second copy.
            for (int i = 0; i < 32; i++) {
                if (stateHistory[i] != null
                        && stateHistory[i] == states[index]) {
                    // An active target found in history is first left by changing to the entry
                    // after it (the next older one), then changed to again from there.
                    if (states[index].active) {
                        changeState(stateHistory[i + 1].getId());
                        changeState(index);
                        return;
                    }
                    // Counts the pops needed: the target's depth, less the visible or active
                    // entries above it, because returnToPrevious pops those by itself. With
                    // history [C, B, A] and target A, depth is 2, so one silent pop lands on B
                    // without calling enter and the final pop enters A.
                    int depth = i;
                    for (int k = 0; k < i; k++) {
                        if (stateHistory[k].visible
                                || stateHistory[k].active) {
                            depth--;
                        }
                    }
                    transitioning = true;
                    for (int n = 0; n < depth - 1; n++) {
                        returnToPrevious(false);
                    }
                    returnToPrevious(true);
                    transitioning = false;
                    return;
                }
            }
        }
        skipPush = false;
        entering = true;
        enterState(index, true);
        // Push: every entry shifts down one slot and the new current screen is stored at slot 0.
        for (int i = 31; i != 0; i--) {
            stateHistory[i] = stateHistory[i - 1];
        }
        stateHistory[0] = currentState;
        transitioning = false;

    }

    public static void goBack() {
        previousIndex = currentIndex;
        returnToPrevious(true);
    }

    private static void returnToPrevious(boolean callEnter) {
        // Pops the top entry and makes the next one current.
        for (int i = 0; i < 31; i++) {
            stateHistory[i] = stateHistory[i + 1];
        }
        enterState(stateHistory[0].getId(), callEnter);
        // Screens flagged visible or active are passed over, and popping continues until a screen
        // with neither flag is current.
        if (currentState.visible || currentState.active) {
            returnToPrevious(callEnter);
        }
    }

    private static void enterState(int index, boolean callEnter) {
        // A negative index leaves the current screen unchanged.
        if (index < 0) {

            return;
        }
        if (currentState != null) {
            currentState.leave();
        }
        // Only a forward change through changeState resets the screen; returning by a pop keeps
        // its earlier state.
        if (entering) {
            states[index].reset();
        }
        entering = false;
        GameCanvas.clearKeys();
        // Reset on every switch so the new screen starts with no registered buttons.
        TextRenderer.buttonCount = 0;
        currentIndex = index;
        currentState = states[currentIndex];
        if (callEnter) {

            try {
                // Unlike loadStates, no margin is added to this height; it keeps its last value if
                // the image is missing.
                softBarHeight = TextRenderer.images[29].getHeight();
            } catch (Exception exception) {
            }
            currentState.enter(previousIndex);           
            frameCounter = 0;
        }
        requestRepaint();
    }

    public static void requestRepaint() {
        repaintPending = true;
        if (currentState != null) {
            currentState.requestRepaint();
        }
    }

    private static void requestTitleBar() {
        repaintTitleBar = true;
    }

    public static void resizeStates() {
        // Copies the canvas size into every registered screen and lets each one rescale its
        // layout.
        screenWidth = GameCanvas.width;
        screenHeight = GameCanvas.height;
        for (int i = 0; i < stateCount; i++) {
            states[i].width = screenWidth;
            states[i].height = screenHeight;
            states[i].resize();
        }
    }

    public static void onTextEntered(String text) {
        // Clears pending keys and the frame count after text entry; the text itself is not used
        // here.
        GameCanvas.clearKeys();
        frameCounter = 0;
    }
}
