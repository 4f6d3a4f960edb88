/*
 * A tappable text field drawn as a horizontal patch. The first tap arms it, and a second tap, key
 * 5 or keys 10 to 19 once armed, open the MIDlet's text box with the button's text. paint records
 * where the button was drawn and onPointer hit-tests against that position, so a button must be
 * painted before taps can reach it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class TextButton {

    /**
     * Only the first entry is read, as the text line height used for vertical centring.
     */
    public static byte[] lineHeights = {9};

    public String text;
    public int posX, posY;   // координаты в полотне
    public int width, height;
    public boolean armed;    // true = слово выбрано и готово к вводу


    private static int drawClipped(Graphics g, String s, int x, int y, int clipX, int clipY, int clipW, int clipH) {
        return TextRenderer.drawClipped(g, s, x, y, clipX, clipY, clipW, clipH);
    }

    private static void setFontAndImage(int font, int image) {
        TextRenderer.setFontAndImage(font, image);
    }

    // ----------------------------------------------
    // конструкторы
    // ----------------------------------------------
    public TextButton(String text, int width) {
        this.width = width;
        // The height follows the unarmed patch image in slot 4.
        height = TextRenderer.images[4].getHeight();
        this.text = text;
    }

    // ----------------------------------------------
    public final void paint(Graphics g, int x, int y) {
        // the pad with its text, tinted by focus
        PatchDrawer.drawHorizontalPatch(g, x, y, width, armed ? 5 : 4);
        setFontAndImage(0, armed ? 7 : 6);
        // The text is inset 6 pixels on each side and centred vertically, e.g. height 25 gives (25
        // - 9) / 2 = 8.
        drawClipped(g, text, x + 6,
               y + (height - lineHeights[0]) / 2,
               x + 6, y, width - 12, height);
        // запоминаем координаты
        posX = x;
        posY = y;
    }

    private void activate() {
        openForm(text, 0);
    }

    private void openForm(String initialText, int constraints) {
         // Запускаем форму ввода
                MainMIDlet.instance.showTextBox("",initialText,
            2048, constraints, this);
                // Switches the display to the MIDlet's textBox after showTextBox has prepared it.
                Display.getDisplay(MainMIDlet.instance).setCurrent(
                        MainMIDlet.instance.textBox);
    }

    // ----------------------------------------------
    public final void onKey(int key) {
        // Only key 5 and keys 10 to 19 can activate the button, and only when it is already armed.
        if (!((key >= 10 && key <= 19)
                || (key == 5))) {
            return;
        }
        if (this.armed) {
            activate();
        }
    }

    // ----------------------------------------------
    public final void onPointer() {
        // The bounds are half-open, so the pixel at posX + width lies outside the button.
        if (TextRenderer.instance.touchX >= posX
                && TextRenderer.instance.touchX < posX + this.width
                && TextRenderer.instance.touchY >= posY
                && TextRenderer.instance.touchY < posY + this.height) {

            // Если ещё не выбрано
            if (!this.armed) {
                this.armed = true;
            } else {
                // выделено - сразу вводим
                activate();
            }
        }
    }
}
