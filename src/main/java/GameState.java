import javax.microedition.lcdui.Graphics;

public class GameState {
    public boolean finishRequested;
    public boolean repaintRequested;
    public int titleId = -1;
    public int leftSoftKeyId = -1;
    public int rightSoftKeyId = -1;
    public int width;
    public int height;
    public int originX;
    public int originY;
    public int extraX;
    public boolean visible;
    public boolean active;

    // Leftover copies of the font metrics and the image table; nothing reads them.
    static {
        (new byte[1])[0] = 9;
        (new byte[1])[0] = 0;
        (new byte[1])[0] = 6;
        String[] paths = {"/0.png", "/1.png", "/2.png", "/3.png", "/4.png", "/5.png", "/6.png", "/7.png", "/8.png",
                "/9.png", "/10.png", "/11.png", "/12.png", "/13.png", "/14.png", "/15.png", "/16.png", "/17.png",
                "/18.png", "/19.png", "/20.png", "/21.png", "/22.png", "/23.png", "/24.png", "/25.png", "/26.png",
                "/27.png", "/28.png", "/29.png", "/30.png", "/31.png", "/32.png", "/33.png"};
    }

    public GameState() {
        init();
    }

    public void init() {
    }

    public void leave() {
    }

    public void paint(Graphics g) {
    }

    public void resize() {
    }

    public void reset() {
    }

    public void pointerReleased() {
    }

    public void enter(int previousState) {
    }

    public void keyPressed(int key) {
    }

    public void pointerDragged(int dx, int dy) {
    }

    public void pointerPressed() {
    }

    public int getId() {
        return -1;
    }

    public String toString() {
        return "base state class";
    }

    public final void requestFinish() {
        finishRequested = true;
    }

    public final void requestRepaint() {
        repaintRequested = true;
    }

    public final void paintOverlay(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(0xfb80b2);
        g.fillRect(originX, originY, width, height);
        int stripeW = TextRenderer.images[1].getWidth();
        int stripeH = TextRenderer.images[1].getHeight();
        g.drawImage(TextRenderer.images[1], (width - stripeW) / 2, (height - stripeH) / 2, 0);
    }
}
