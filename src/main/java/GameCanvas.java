/*
 * Runs a full-screen MIDP canvas whose own thread drives the game loop and feeds input to
 * TextRenderer. Key presses and releases arrive on the event thread, are mapped to small codes and
 * pushed into a 16-slot ring buffer, while pointer callbacks only record coordinates and raise
 * flags. Each 30 ms tick of run() first applies any pending pause or resume, then updates the
 * frame time, drains keys, dispatches pointer flags, calls TextRenderer.update and requests a
 * repaint. paint() skips drawing while an update is running, then draws the game or a loading
 * screen, with any timed message on top. Almost all state is static and shared by the event and
 * game threads.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Running total of clamped frame deltas, so a long stall advances animation by at most 200 ms.
     */
    public static long animMillis;
    /**
     * Milliseconds since the previous tick, capped at 200 by updateFrameTime.
     */
    public static int frameDtMs;
    public static long timeMillis;
    public static boolean pointerPressed;
    public static long now;
    public static int debugOffsetX;
    public static int debugOffsetY;
    public static String messageText;
    /**
     * Time of the last showMessage call; 0 means no message has been shown, so drawMessage draws
     * nothing.
     */
    public static long messageLastMillis;
    /**
     * Set while the message box is on screen so that one refresh is requested after it expires.
     */
    public static boolean messageDirty;
    public static int[] curValY;
    public static String[] lastCurValY;
    public static int[] matrixRot;
    // sine values in thousandths for 0..90 degrees in steps of 10
    private static int[] sines;
    public static int pointerX;
    public static int pointerY;
    public static int pointerDownX;
    public static int pointerDownY;
    public static int pointerLastX;
    public static int pointerLastY;
    public static boolean pointerDown;
    public static long pointerTimer;
    /**
     * Raised by the event-thread callbacks and cleared by the game thread when it dispatches;
     * these flags carry the pointer state across threads.
     */
    private static boolean pointerPressPending;
    private static boolean pointerReleased;
    public static int width;
    public static int height;
    public static GameCanvas instance;
    public static TextRenderer renderer;
    public static boolean adjustPositions;
    public static boolean stopLogging;
    /**
     * Indexed by the codes returned from mapKeyCode (0 to 21), so 24 slots cover every mapped key.
     */
    public static boolean[] keysHeld;
    public static boolean keyRepeatActive;
    public static long lastKeyDown;
    public static long repeatKeyTime;
    public static int logIndex;
    public static boolean hidden;
    /**
     * Changes only in suspendGame and resumeGame on the game thread; pause() and resume() just set
     * the pending flags below.
     */
    private static boolean paused;
    private static boolean pausePending;
    private static boolean unpausePending;
    private static boolean quitPending;
    public static boolean pauseUpdating;
    public static boolean currentScreenDirty;
    /**
     * Guards against re-entrant painting; paint returns early while it is set.
     */
    public static boolean inPaint;
    /**
     * True while TextRenderer.update runs, so paint draws nothing over a half-updated frame.
     */
    public static boolean updating;
    private int paintcounter = 0;
    private long lastUpdateTime = 0L;
    /**
     * Ring buffer of mapped key codes, with bit 31 marking a release; head and count are read and
     * written only while holding the lock on this array.
     */
    public static int[] keyQueue;
    public static int keyQueueHead;
    public static int keyQueueCount;
    public static int removeStage;

    static {
        pointerPressed = false;
        debugOffsetX = 3;
        debugOffsetY = -99999;
        messageText = "";
        curValY = new int[16];
        lastCurValY = new String[16];
        matrixRot = new int[512];
        sines = new int[]{
            0, 174, 342, 500, 643, 766, 866, 940, 985, 1000
        };
        logIndex = 0;
        hidden = false;
        currentScreenDirty = false;
        inPaint = false;
        updating = false;
        keyQueue = new int[16];
        removeStage = 0;
    }

    public static void sleepSafe(long delayMs) {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Takes the first delta from timeMillis, which starts at 0, so the first tick sees a huge gap
     * that the 200 ms cap reduces; a stall of 500 ms likewise counts as 200.
     */
    private static void updateFrameTime() {
        now = System.currentTimeMillis();
        long dt = now - timeMillis;
        timeMillis = now;
        if (dt > 200) {
            dt = 200;
        }
        frameDtMs = (int) dt;
        animMillis += frameDtMs;
    }

    /**
     * Shows the message box for 1700 ms after showMessage, measured against the tick time now. The
     * box is the text size plus 8 pixels at (10,10), with text inset by 4. Its height is one line
     * plus padding plus one line and spacing per extra line, so two lines of height 9 with spacing
     * 6 give 9 + 8 + 15 - 1 = 31.
     */
    private static void drawMessage(Graphics g) {
        if (now - messageLastMillis < 1700L && messageLastMillis != 0L) {
            TextRenderer.setFontAndImage(0, 6);
            int lines = TextRenderer.countLines(messageText);
            int boxW = TextRenderer.measureWidth(messageText) + 8;
            int boxH = TextRenderer.heights[0] + 8 + (lines - 1) * (TextRenderer.heights[0] + TextRenderer.lineSpacing[0]) - 1;
            g.setClip(10, 10, boxW, boxH);
            g.setColor(0xFFFFFF);
            g.fillRect(10, 10, boxW, boxH);
            g.setColor(0x3079C6);
            g.drawRect(10, 10, boxW - 1, boxH - 1);
            TextRenderer.drawText(g, messageText, 10 + 2 + 2, 10 + 2 + 2);
            // Restores the full clip so later drawing is not confined to the box.
            g.setClip(0, 0, width, height);
            messageDirty = true;
        } else {
            if (messageDirty) {
                // Runs once when the box disappears so the area it covered is drawn again.
                TextRenderer.refresh();
            }

            messageDirty = false;
        }
    }

    /**
     * Wraps the text to 24 pixels less than the screen width and stamps it with the last tick
     * time, not the current clock.
     */
    public static void showMessage(final String msg) {
        TextRenderer.setFont(0);
        messageText = TextRenderer.wrapText(msg, width - 24);
        messageLastMillis = now;

        TextRenderer.refresh();
    }


    public static void dumpLog() {
        for (int i = 0; i < 16; i++) {
            String entry = "     " + i + ": " + lastCurValY[i] + " (" + matrixRot[curValY[i]] + ")";
        }
    }

    /**
     * Closes the stream if present and ignores any failure from close.
     */
    public static final void closeQuietly(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds 32 to codes in two capital-letter ranges, e.g. 65 ('A') becomes 97 ('a'); any other
     * code is returned unchanged.
     */
    public static int toLowerChar(int code) {
        if (code >= 65 && code <= 90) {
            return code + 32;
        }
        if (code >= 1040 && code <= 1071) {
            return code + 32;
        }

        return code;
    }

    /**
     * Returns a value from min to max inclusive by taking the absolute value of a random int
     * modulo the range size; for min 3 and max 5 the remainder 0 to 2 gives 3 to 5.
     */
    public static int randomInRange(int min, int max) {
        int r = TextRenderer.random.nextInt();
        if (r < 0) {
            r = -r;
        }
        return min + r % (max - min + 1);
    }

    /**
     * Sums each character code times its 1-based position, so "ab" gives 97*1 + 98*2 = 293; the
     * order of characters changes the result.
     */
    public static int hashString(String s) {
        int l = s.length();
        int h = 0;
        for (int i = 0; i < l; i++) {
            h += s.charAt(i) * (i + 1);
        }
        return h;
    }

    // linear interpolation in the sine table
    private static int quarterSine(int i) {
        int tens = i / 10;
        int rem = i % 10;
        if (rem == 0) {
            return sines[tens];
        }

        return sines[tens] + ((sines[tens + 1] - sines[tens]) * rem) / 10;
    }

    /**
     * Folds any angle into the first quadrant and sets the sign: 200 degrees becomes
     * -quarterSine(20) = -342, and -30 becomes 30 with a flipped sign, giving -500.
     */
    public static int sinDegrees(int degrees) {
        int sign = 1;
        int i = degrees % 360;
        if (i < 0) {
            sign = -sign;
            i = -i;
        }
        if (i <= 90) {
            return sign * quarterSine(i);
        }
        if (i <= 180) {
            return sign * quarterSine(180 - i);
        }
        if (i <= 270) {
            return -sign * quarterSine(i - 180);
        }
        return -sign * quarterSine(360 - i);
    }

    /**
     * Copies the press point into the last position too, so the first drag delta is measured from
     * where the press began.
     */
    public final void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDownX = x;
        pointerDownY = y;
        pointerLastX = pointerX;
        pointerLastY = pointerY;
        pointerDown = true;
        pointerTimer = System.currentTimeMillis();
        pointerPressPending = true;
    }

    /**
     * Ignores its coordinates; the release is dispatched with the last pointerX and pointerY set
     * by press or drag.
     */
    public final void pointerReleased(int ex, int why) {
        pointerDown = false;
        pointerReleased = true;
    }

    /**
     * Refreshes the timer so an active drag does not trip the one-second release in handlePointer.
     */
    public final void pointerDragged(int x, int y) {
        pointerTimer = System.currentTimeMillis();
        pointerX = x;
        pointerY = y;
    }

    /**
     * Each dispatcher copies the current and start points into the renderer before calling it, so
     * the renderer always reads up-to-date touch fields.
     */
    private static void dispatchPointerPress() {
        pointerPressPending = false;
        if (renderer != null) {
            renderer.touchX = pointerX;
            renderer.touchY = pointerY;
            renderer.touchStartX = pointerDownX;
            renderer.touchStartY = pointerDownY;

            renderer.pressAt();
        }
    }

    private static void dispatchPointerRelease() {
        pointerReleased = false;
        if (renderer != null) {
            renderer.touchX = pointerX;
            renderer.touchY = pointerY;
            renderer.touchStartX = pointerDownX;
            renderer.touchStartY = pointerDownY;

            renderer.activateButton();
        }
    }

    private static void dispatchPointerDrag(int dx, int dy) {
        if (renderer != null) {
            renderer.touchX = pointerX;
            renderer.touchY = pointerY;
            renderer.touchStartX = pointerDownX;
            renderer.touchStartY = pointerDownY;

            renderer.onPointerMove(dx, dy);
        }
    }

    /**
     * The press is dispatched before the release, so a tap that begins and ends within one tick
     * still delivers both in order. Drag deltas are sent only while the pointer is down, and the
     * last position is updated only after the dispatch.
     */
    private void handlePointer() {
        // a pointer held without events for over a second is released off-screen
        if (pointerDown && pointerTimer != 0L && System.currentTimeMillis() - pointerTimer > 1000L) {
            // Moves the pointer far off-screen so the forced release lands outside every target.
            pointerX = -10000;
            pointerY = -10000;
            pointerReleased(0, 0);
        }

        if (pointerPressPending) {
            dispatchPointerPress();
        }

        if (pointerReleased) {
            dispatchPointerRelease();
        }

        if (pointerDown) {
            if (pointerX != pointerLastX || pointerY != pointerLastY) {

                dispatchPointerDrag(pointerX - pointerLastX, pointerY - pointerLastY);
                pointerLastX = pointerX;
                pointerLastY = pointerY;
            }
        }
    }

    /**
     * Sets instance first because getScreenWidth and getScreenHeight read it.
     */
    public GameCanvas(MainMIDlet mainMIDlet, Display midpDisplay) {
        instance = this;

        setFullScreenMode(true);
        width = getScreenWidth();
        height = getScreenHeight();
        keysHeld = new boolean[24];
    }

    /**
     * Requests a first paint, then starts the game thread that runs run().
     */
    public final void start() {
        repaint();
        new Thread(this).start();
    }


    /**
     * Only records the request; the game thread applies it at the start of its next tick.
     */
    public static void resume() {
        unpausePending = true;
        hidden = false;
    }

    public static void pause() {
        pausePending = true;
        hidden = true;
    }

    /**
     * Called by the platform when the canvas is covered, so the loop suspends.
     */
    public final void hideNotify() {
        pause();
    }

    public final void showNotify() {
        // Full-screen mode is requested again on return before resuming.
        setFullScreenMode(true);
        resume();
    }

    /**
     * Clears the key queue and held keys so nothing pressed before the pause is replayed.
     */
    private static void suspendGame() throws IOException {
        clearKeys();
        pausePending = false;
        if (!paused) {
            paused = true;
        }
    }

    private static void resumeGame() throws IOException {
        clearKeys();
        unpausePending = false;
        // Redraws only when the game was actually paused, so an extra resume does nothing more
        // than clear keys.
        if (paused) {
            paused = false;
            if (TextRenderer.instance != null) {
                TextRenderer.instance.redraw();
            }
        }
    }

    /**
     * Pause takes priority: a pending pause suspends and skips the update for that tick, so when
     * both flags are set the game suspends first and resumes on the next pass. An exception in any
     * step is printed and the loop keeps running.
     */
    public final void run() {
        while (!quitPending) {
            // A hidden canvas sleeps an extra 30 ms each tick.
            if (hidden) {
                sleepSafe(30L);
            }
            if (paused && !unpausePending && !pausePending) {
                sleepSafe(30L);
                continue;
            }
            // Also catches the case where the canvas is no longer shown but hideNotify was not
            // received.
            if (!paused && !isShown()) {
                pause();
            }
            try {
                if (pausePending) {
                    suspendGame();
                    continue;
                }
                if (unpausePending) {
                    resumeGame();
                }
                updateFrameTime();
                drainKeyQueue();
                handlePointer();
                updateGame();
                logIndex++;
            } catch (Exception e) {
                e.printStackTrace();
                dumpLog();
            }

            sleepSafe(30L);
            Thread.yield();
        }
    }

    /**
     * Checks the size on every paint because the reported width can change without a sizeChanged
     * call.
     */
    public final void paint(Graphics g) {
        if (width != getWidth()) {
            width = getWidth();
            height = getHeight();

            if (TextRenderer.instance != null) {
                TextRenderer.resize();
            }
        }

        // One-off background fill requested by other code through currentScreenDirty; it happens
        // even when the rest of paint is skipped below.
        if (currentScreenDirty) {
            g.setClip(0, 0, width, height);
            g.setColor(0xC88096);
            g.fillRect(0, 0, width, height);
            currentScreenDirty = false;
        }

        if (updating) {
            return;
        }

        if (inPaint) {
            return;
        }
        inPaint = true;

        try {
            internalPaint(g);
        } catch (Exception e) {
            e.printStackTrace();
            dumpLog();
        }

        // Drawn after the game so the message box is always on top.
        drawMessage(g);

        // Every 15th paint records the wall-clock time in lastUpdateTime.
        paintcounter++;
        paintcounter %= 15;
        if (paintcounter == 0) {
            lastUpdateTime = System.currentTimeMillis();
        }

        inPaint = false;
    }

    public final void sizeChanged(int w, int h) {
        width = w;
        height = h;

        if (TextRenderer.instance != null) {
            TextRenderer.resize();
        }
        repaint();
    }

    private static int getScreenWidth() {
        return instance.getWidth();
    }

    private static int getScreenHeight() {
        return instance.getHeight();
    }

    /**
     * Maps several platform key codes onto each internal code; 0 means the key is not recognised.
     */
    private static int mapKeyCode(int keyCode) {
        switch (keyCode) {
            case -999243:
            case -4:
                return 4;
            case -999242:
            case -3:
                return 3;
            case -999241:
            case -1:
                return 1;
            case -999240:
            case -2:
                return 2;
            case -203:
            case -22:
            case -7:
            case 22:
                return 6;
            case -202:
            case -21:
            case -6:
            case 21:
                return 7;
            case -20:
            case -5:
            case 20:
                return 5;
            case -11:
                return 9;
            case -8:
                return 8;
            case KEY_POUND:
                return 21;
            case KEY_STAR:
                return 20;
            case KEY_NUM0:
                return 10;
            case KEY_NUM1:
                return 11;
            case KEY_NUM2:
                return 12;
            case KEY_NUM3:
                return 13;
            case KEY_NUM4:
                return 14;
            case KEY_NUM5:
                return 15;
            case KEY_NUM6:
                return 16;
            case KEY_NUM7:
                return 17;
            case KEY_NUM8:
                return 18;
            case KEY_NUM9:
                return 19;
        }
        return 0;
    }

    /**
     * Keys are ignored while paused, and the pause also clears whatever was queued.
     */
    public final void keyPressed(int keyCode) {
        if (paused) {
            return;
        }
        keyCode = mapKeyCode(keyCode);
        GameCanvas.enqueueKey(keyCode);

    }

    public final void keyReleased(int keyCode) {
        if (paused) {
            return;
        }
        keyCode = mapKeyCode(keyCode);

        // the top bit marks a release
        GameCanvas.enqueueKey(keyCode | (1 << 31));

    }

    /**
     * Writes behind the head modulo 16, e.g. head 14 with 3 queued writes slot 1; when all 16
     * slots are full the new key is dropped.
     */
    private static void enqueueKey(int key) {
        synchronized (keyQueue) {
            if (keyQueueCount < 16) {
                keyQueue[(keyQueueHead + keyQueueCount) % 16] = key;
                keyQueueCount++;
            }
        }
    }

    /**
     * Resets the queue under its lock and then clears every held flag.
     */
    public static void clearKeys() {
        synchronized (keyQueue) {
            keyQueueHead = 0;
            keyQueueCount = 0;
        }
        for (int i = 0; i < keysHeld.length; i++) {
            keysHeld[i] = false;
        }
    }

    /**
     * Pops keys under the lock and handles them outside it, so the event thread is never blocked
     * by a handler. A popped value of 0 ends the loop and leaves any later entries for the next
     * tick. Afterwards every key still held gets a repeatKey call on each tick.
     */
    private static void drainKeyQueue() throws IOException {
        while (true) {
            int key = 0;
            synchronized (keyQueue) {
                if (keyQueueCount > 0) {
                    key = keyQueue[keyQueueHead];
                    keyQueueCount--;
                    keyQueueHead++;
                    if (keyQueueHead == 16) {
                        keyQueueHead = 0;
                    }

                }
            }
            if (key == 0) {
                break;
            }
            if ((key & (1 << 31)) == 0) {
                onKeyDown(key);
            } else {
                onKeyUp(key & 0x7FFFFFFF);
            }

        }
        for (int i = 0; i < keysHeld.length; i++) {
            if (keysHeld[i]) {
                repeatKey(i);
            }
        }
    }

    private static void onKeyDown(int key) throws IOException {

        int code = key & 0x7FFFFFFF;
        keysHeld[code] = true;

        // Codes 6 and 7 leave the repeat timing alone; any other press restarts it from now.
        if (code != 6 && code != 7) {
            keyRepeatActive = false;
            lastKeyDown = System.currentTimeMillis();
            repeatKeyTime = lastKeyDown;
        }

        if (renderer != null) {
            renderer.handleKey(code);
        }

        // soft keys are never kept as held
        if (code == 6 || code == 7) {
            keysHeld[code] = false;
        }
    }

    private static void onKeyUp(int key) throws IOException {
        keysHeld[key & 0x7FFFFFFF] = false;
    }

    /**
     * Calls handleDebugMove on every tick the key is held. Repeats fire only when keyRepeatActive
     * is set, after more than 300 ms of holding and at least 120 ms between repeats; a key pressed
     * at t=0 repeats at about t=330 on the tick grid, then no sooner than 120 ms later.
     */
    private static void repeatKey(int code) throws IOException {
        if (renderer != null) {
            TextRenderer.handleDebugMove(code);
        }

        if (!keyRepeatActive) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastKeyDown <= 300L
                || now - repeatKeyTime <= 120L) {
            return;
        }
        if (renderer != null) {
            renderer.handleKey(code);
        }
        repeatKeyTime = now;
    }

    /**
     * Shuts the MIDlet down first; quitPending then ends run() after the current tick.
     */
    public static void quit() {
        MainMIDlet.instance.destroyApp(true);
        MainMIDlet.instance.notifyDestroyed();
        MainMIDlet.instance = null;
        quitPending = true;
    }

    /**
     * Creates the renderer on the first tick when there is none and removeStage is 0, and after
     * that updates it on each tick. The updating flag brackets the update so paint stays out.
     */
    private void updateGame() throws IOException {
        if (renderer != null) {
            updating = true;
            TextRenderer.update();
            updating = false;
        } else {
            if (removeStage == 0) {
                renderer = new TextRenderer(this);
            }
        }

        // Skips the repaint request while a paint is in progress or pauseUpdating is set.
        if (!inPaint && !pauseUpdating) {
            repaint();
        }
    }

    /**
     * Draws the loading background and, once images 1 and 22 are both loaded, centres each of them
     * on it; until then only the fill is shown. Any drawing exception is ignored.
     */
    private static void drawLoading(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(0xFB80B2);
        g.fillRect(0, 0, width, height);
        if (TextRenderer.images == null) {
            // Allocates the image slots on first use, sized to imagePaths, so the null checks
            // below do not fail.
            TextRenderer.images = new Image[TextRenderer.imagePaths.length];
        }
        if (TextRenderer.images[22] == null || TextRenderer.images[1] == null) {
            return;
        }

        try {
            int w = TextRenderer.images[1].getWidth();
            int h = TextRenderer.images[1].getHeight();
            g.drawImage(TextRenderer.images[1], (width - w) / 2, (height - h) / 2, 0);

            w = TextRenderer.images[22].getWidth();
            h = TextRenderer.images[22].getHeight();
            g.drawImage(TextRenderer.images[22], (width - w) / 2, (height - h) / 2, 0);
        } catch (Exception ignored) {
        }
    }

    private static void internalPaint(Graphics g) {

        if (renderer != null) {
            TextRenderer.paintGame(g);
        } else {
            drawLoading(g);
        }
    }

}
