import javax.microedition.lcdui.Graphics;

public final class ErrorScreen extends GameState {

    public static int sceneId;

    public static ErrorScreen instance;

    public static String errorMessage;   // сообщение об ошибке

    static {
        (new byte[1])[0] = 9;
        (new byte[1])[0] = 0;
        (new byte[1])[0] = 6;
        String[] imagePaths = {"/0.png", "/1.png", "/2.png", "/3.png", "/4.png", "/5.png", "/6.png", "/7.png", "/8.png",
                "/9.png", "/10.png", "/11.png", "/12.png", "/13.png", "/14.png", "/15.png", "/16.png", "/17.png",
                "/18.png", "/19.png", "/20.png", "/21.png", "/22.png", "/23.png", "/24.png", "/25.png", "/26.png",
                "/27.png", "/28.png", "/29.png", "/30.png", "/31.png", "/32.png", "/33.png"};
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
        errorMessage = null;
    }

    // ----------------------------------------------
    public final void paint(Graphics g) {

        if (finishRequested) {
            finishRequested = false;
            TextRenderer.refresh();
        }
        if (repaintRequested) {
            repaintRequested = false;

            // --- подготовка ---
            paintOverlay(g);
            //   нижняя панель
            int paletteFrame = height - GameScreens.softBarHeight - (3 * height) / 320;
            GameScreens.paintTitleBar(g, 0);
            //   пиктограмма «Назад» и название состояния
            GameScreens.paintSoftBars(g, paletteFrame);

            // --- рисуем сообщение об ошибке ---
            if (errorMessage != null) {
                setFontAndImage(0, 6);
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
        errorMessage = TextRenderer.strings[textId];
        // переносим сообщение об ошибке
        errorMessage = wrapText(errorMessage,
                instance.extraX - 20);

        new StringBuffer().append("Error: ").append(errorMessage).toString();

        // переход в состояние errorMessage
        GameScreens.changeState(ErrorScreen.sceneId);
    }

    // ----------------------------------------------
    public static void showError(String message) {
        // форматируем данные
        setFont(0);
        new StringBuffer().append("Error: ").append(message).toString();

        errorMessage = message;

        // переносим сообщение об ошибке
        errorMessage = wrapText(errorMessage, instance.extraX - 20);

        // переход в состояние errorMessage
        GameScreens.changeState(ErrorScreen.sceneId);
    }

    // ----------------------------------------------
    public final void keyPressed(int curKeys) {
        switch (curKeys) {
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
