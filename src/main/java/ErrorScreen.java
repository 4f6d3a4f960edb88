/*
 * Shows a wrapped error message over the current overlay, with the title bar and soft bars, and
 * calls GameScreens.goBack on key 6. The static showError and showErrorById store the text in the
 * shared errorMessage, wrap it to the instance's extraX less 20 pixels, then switch to sceneId.
 * Both read the static instance and sceneId that init sets, so init must run first. paint draws
 * only while repaintRequested is set and then clears it, so each request gives one frame.
 */
import javax.microedition.lcdui.Graphics;

public final class ErrorScreen extends GameState {

    public static int sceneId;

    public static ErrorScreen instance;

    public static String errorMessage;   // сообщение об ошибке

    static {
        // Holds -2 until init copies GameScreens.stateCount into it.
        sceneId = -2;
    }

    private static int drawCentered(Graphics g, String s, int x, int y) {
        return TextRenderer.drawCenteredLines(g, s, x, y);
    }

    private static String wrapText(String s, int wrapWidth) {
        return TextRenderer.wrapText(s, wrapWidth);
    }

    private static void setFontAndImage(int font, int image) {
        TextRenderer.setFontAndImage(font, image);
    }

    private static void setFont(int font) {
        TextRenderer.setFont(font);
    }

    // ----------------------------------------------
    public final void init() {
        sceneId = GameScreens.stateCount;
        instance = this;

        titleId = 28;
        leftSoftKeyId = -1;
        rightSoftKeyId = 10;
         
        active = true;
        // Clears any earlier message; paint skips the text block while it is null.
        errorMessage = null;
    }

    // ----------------------------------------------
    public final void paint(Graphics g) {

        // A pending finish request refreshes TextRenderer once, even on frames that draw nothing.
        if (finishRequested) {
            finishRequested = false;
            TextRenderer.refresh();
        }
        if (repaintRequested) {
            repaintRequested = false;

            // --- подготовка ---
            paintOverlay(g);
            //   нижняя панель
            int softBarY = height - GameScreens.softBarHeight - (3 * height) / 320;
            // softBarY leaves a margin of 3/320 of the screen height above the soft bar, for
            // example 3 pixels when height is 320.
            GameScreens.paintTitleBar(g, 0);
            //   пиктограмма «Назад» и название состояния
            GameScreens.paintSoftBars(g, softBarY);

            // --- рисуем сообщение об ошибке ---
            if (errorMessage != null) {
                setFontAndImage(0, 6);
                // The text is anchored at the horizontal middle and one third of the height below
                // originY, e.g. originY + 80 when height is 240.
                drawCentered(g,
                        errorMessage,
                        this.originX + this.width / 2,
                        this.originY + this.height / 3);
            }
        }
    }

    // ----------------------------------------------
    public static void showErrorById(int textId) {
        // форматируем данные
        setFont(0);
        // Looks the message up in the shared string table, so textId must be a valid index.
        errorMessage = TextRenderer.strings[textId];
        // переносим сообщение об ошибке
        errorMessage = wrapText(errorMessage,
                instance.extraX - 20);


        // переход в состояние errorMessage
        GameScreens.changeState(ErrorScreen.sceneId);
    }

    // ----------------------------------------------
    public static void showError(String message) {
        // форматируем данные
        setFont(0);

        errorMessage = message;

        // переносим сообщение об ошибке
        errorMessage = wrapText(errorMessage, instance.extraX - 20);

        // переход в состояние errorMessage
        GameScreens.changeState(ErrorScreen.sceneId);
    }

    // ----------------------------------------------
    public final void keyPressed(int key) {
        switch (key) {
            case 6:
                GameScreens.goBack();
                break;
            default:
                break;
        }
    }

    // ----------------------------------------------
    public final int getId() {
        return sceneId;
    }

    public final String toString() {
        return getClass().getName() + " (id = " + sceneId + ")";
    }
}
