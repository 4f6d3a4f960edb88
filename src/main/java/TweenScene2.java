import javax.microedition.lcdui.Graphics;

/**
 * Scrollable text page with 32 tween slots that are stepped once per paint.
 */
public final class TweenScene2 extends GameState {

    public int[] curX;      // текущая позиция X
    public int[] curY;      // текущая позиция Y

    public int[] targetX; // целевая позиция X
    public int[] targetY; // целевая позиция Y

    public int[] deltaX; // Разница X
    public int[] deltaY; // Разница Y

    public int[] delay, duration; // задержка и продолжительность

    public boolean[] done; // признак завершения

    public int tick;  // текущий момент времени (отсчитываем от 0)

    private int[] scaledX, scaledY;


    // инициализация массивов твинов
    private void initArrays() {
        curX = new int[32];
        curY = new int[32];
        targetX = new int[32];
        targetY = new int[32];
        deltaX = new int[32];
        deltaY = new int[32];
        delay = new int[32];
        duration = new int[32];
        done = new boolean[32];

        scaledX = new int[32];
        scaledY = new int[32];

        tick = 0;
    }

    /**
     * Advances each started, unfinished slot by one rounded step. Delay and duration count paint
     * frames through tick.
     */
    private void stepTweens() {
        int i;
        for (i = 0; i < 32; i++) {
            // Slots already on target, including all zeroed slots after initArrays, are flagged
            // done and skipped.
            if (curX[i] == targetX[i]
                    && curY[i] == targetY[i]) {
                done[i] = true;
                continue;
            }
            if (delay[i] > tick) {
                // ещё ждём начала воспроизведения
                continue;
            }

            // вычисляем приращения

            int deltaByUpdateX = 1000 * deltaX[i] / (duration[i]);
            int deltaByUpdateY = 1000 * deltaY[i] / (duration[i]);

            // чем больше значение, тем более важно учесть остаток выше
            deltaByUpdateX += (deltaByUpdateX > 0 ? 500 : 0);
            deltaByUpdateY += (deltaByUpdateY > 0 ? 500 : 0);
            deltaByUpdateX -= (deltaByUpdateX < 0 ? 500 : 0);
            deltaByUpdateY -= (deltaByUpdateY < 0 ? 500 : 0);
            // округляем до целых
            deltaByUpdateX = (deltaByUpdateX / 1000) * 1000;
            deltaByUpdateY = (deltaByUpdateY / 1000) * 1000;

            // чтобы точки не стояли на месте, если вдруг были указаны слишком короткие промежутки
            deltaByUpdateX = (deltaByUpdateX == 0 && deltaX[i] > 0)
                    ? 1000 : deltaByUpdateX;
            deltaByUpdateX = (deltaByUpdateX == 0 && deltaX[i] < 0)
                    ? -1000 : deltaByUpdateX;
            deltaByUpdateY = (deltaByUpdateY == 0 && deltaY[i] > 0)
                    ? 1000 : deltaByUpdateY;
            deltaByUpdateY = (deltaByUpdateY == 0 && deltaY[i] < 0)
                    ? -1000 : deltaByUpdateY;

            // если конечная точка достугнута, то приращение нужно сделать равным нулю
            deltaByUpdateX = (curX[i] == targetX[i]) ? 0 : deltaByUpdateX;
            deltaByUpdateY = (curY[i] == targetY[i]) ? 0 : deltaByUpdateY;

            // считаем новую позицию
            int xOld = curX[i], yOld = curY[i];
            // The position accumulates in scaledX, which initArrays zeroes. curX is read back from
            // it each tick.
            scaledX[i] += deltaByUpdateX;
            scaledY[i] += deltaByUpdateY;
            curX[i] = scaledX[i] / 1000;
            curY[i] = scaledY[i] / 1000;

            // если перескочили, то ставим в конечное положение
            if ((xOld > targetX[i] && curX[i] < targetX[i])
                    || (xOld < targetX[i] && curX[i] > targetX[i])
                    || (yOld > targetY[i] && curY[i] < targetY[i])
                    || (yOld < targetY[i] && curY[i] > targetY[i])) {
                curX[i] = targetX[i];
                curY[i] = targetY[i];
                done[i] = true;
            }
        }
        tick++;
    }

    public final void init() {
        sceneId = GameScreens.stateCount;
        titleId = 17;
           leftSoftKeyId = 7;
           rightSoftKeyId = 10;

    }

    public final void reset() {
    }

    public static void show() {
        GameScreens.changeState(sceneId);
    }

    /**
     * Stays -2 until init assigns the real id.
     */
    public static int sceneId = -2;

    private int panelWidth, panelHeight; // внешние размеры панели обрамляющей список
    private static String introText;   // текст страницы, перенесённый по ширине панели
    private ScrollBar introView;

    private static String wrapText(String text, int wrapWidth) {
        return TextRenderer.wrapText(text, wrapWidth);
    }

    public final void enter(int previousState) {
        // Each entry clears all slots and restarts tick at 0.
        initArrays();

        // область прокрутки полотна
        this.panelWidth = (width * 4) / 5;
        this.panelHeight = (height * 212) / 320;
        int scrollBarWidth = TextRenderer.images[27].getWidth();
        // The wrap width leaves room for the scroll bar image plus 1 px.
        introText = wrapText(TextRenderer.strings[22],
                panelWidth - scrollBarWidth - 1);

        introView = new ScrollBar(introText, panelWidth, panelHeight);
    }

    // ----------------------------------------------
    public final void leave() {
    }

    // ----------------------------------------------
    public final void paint(Graphics g) {
        paintOverlay(g);
        //   нижняя панель
        int softBarY = height - GameScreens.softBarHeight - (3 * height) / 320;
        GameScreens.paintTitleBar(g, 0);
        //   пиктограмма «Назад» и название состояния
        GameScreens.paintSoftBars(g, softBarY);

        // верхний левый угол панели, по центру сцены
        int scrollOfsX = (width - panelWidth) / 2;
        // Centres the panel: corner at (24, 54) for 240x320.
        int scrollOfsY = (height - panelHeight) / 2;
        introView.draw(g, scrollOfsX, scrollOfsY);

        // Раскладываем спрайты для анимации
        stepTweens();
        GameScreens.requestRepaint();
    }

    public final void pointerPressed() {
        introView.beginDrag();
    }

    public final void pointerDragged(int dx, int dy) {
       // Horizontal drag is ignored.
       introView.dragTo(dy);
    }

    public final void keyPressed(int key) {
        // Every key scrolls the view before the switch handles it.
        introView.scroll(key);
        switch (key) {
            case 5:
            case 7:
                FortuneScreen.openScreen();
                return;
            case 6:
            MenuState.show();
            break;
            default:
            break;
        }}

    public final int getId() {
        return sceneId;
    }

    public final String toString() {
        return getClass().getName() + " (id = " + sceneId + ")";
    }
}
