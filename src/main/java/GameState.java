/*
 * Defines a base screen state whose lifecycle, input and paint hooks do nothing until a subclass
 * overrides them. The two final request methods only raise flags, and other code is expected to
 * read and clear them. paintOverlay draws a solid backdrop and centres the image in slot 1 of
 * TextRenderer.images on it.
 */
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

    public GameState() {
        // Because this runs in the base constructor, an overriding init() runs before the
        // subclass's own field initializers and constructor body.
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
        // TextRenderer.images[1] must already be non-null, as loadImage(1) makes it. The image is
        // centred on width and height without the originX and originY offset used by the fill.
        int stripeW = TextRenderer.images[1].getWidth();
        int stripeH = TextRenderer.images[1].getHeight();
        g.drawImage(TextRenderer.images[1], (width - stripeW) / 2, (height - stripeH) / 2, 0);
    }
}
