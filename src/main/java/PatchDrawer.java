import javax.microedition.lcdui.Graphics;

public final class PatchDrawer {

    static {
        (new byte[1])[0] = 9;
        (new byte[1])[0] = 0;
        (new byte[1])[0] = 6;
        String[] imagePaths = {"/0.png", "/1.png", "/2.png", "/3.png", "/4.png", "/5.png", "/6.png", "/7.png", "/8.png",
                "/9.png", "/10.png", "/11.png", "/12.png", "/13.png", "/14.png", "/15.png", "/16.png", "/17.png",
                "/18.png", "/19.png", "/20.png", "/21.png", "/22.png", "/23.png", "/24.png", "/25.png", "/26.png",
                "/27.png", "/28.png", "/29.png", "/30.png", "/31.png", "/32.png", "/33.png"};
    }

    public static void drawHorizontalPatch(Graphics g,
            int x,
            int y,
            int width,
            int patchSlot) { 
        
            int patchW = TextRenderer.images[patchSlot].getWidth();
            int patchH = TextRenderer.images[patchSlot].getHeight();

            // ----- horizontal strip: left cap, right cap, tiled middle -----
            int stepH = patchW / 3;
            int bodyH = patchH;
            int stepI = patchW - 2 * stepH;

            g.setClip(x, y, stepH, bodyH);
            g.drawImage(TextRenderer.images[patchSlot], x, y, 0);
            g.setClip(x + width - stepH, y, stepH, bodyH);
            g.drawImage(TextRenderer.images[patchSlot], x + width - patchW, y, 0);

            int curClipW = 0;
            for (int i = stepH; i < width - stepH; i += stepI) {
                // prevent drawing cliped backgroung for last segment (don't clip to much)
                if (i > width - stepI - stepH) {
                    curClipW = width - stepH - stepI - i;
                }
                g.setClip(x + i, y, stepI + curClipW, bodyH);
                g.drawImage(TextRenderer.images[patchSlot], x + i - stepH, y, 0);
            }
            
    }

    // ----------------------------------------------

    public static void drawVerticalPatch(Graphics g,
            int x,
            int y,
            int height,
            int patchSlot) {

            int patchW = TextRenderer.images[patchSlot].getWidth();
            int patchH = TextRenderer.images[patchSlot].getHeight();

            // ----- vertical strip: top cap, bottom cap, tiled middle -----
            int stepW = patchW;
            int stepH = patchH / 3;
            int stepI = patchH - 2 * stepH;

            g.setClip(x, y, stepW, stepH);
            g.drawImage(TextRenderer.images[patchSlot], x, y, 0);
            g.setClip(x, y + height - stepH, stepW, stepH);
            g.drawImage(TextRenderer.images[patchSlot], x, y + height - patchH, 0);

            int curClipH = 0;
            for (int i = stepH; i < height - stepH; i += stepI) {
                // prevent drawing cliped backgroung for last segment (don't clip to much)
                if (i > height - stepI - stepH) {
                    curClipH = height - stepH - stepI - i;
                }
                g.setClip(x, y + i, stepW, stepI + curClipH);
                g.drawImage(TextRenderer.images[patchSlot], x, y + i - stepH, 0);
            }
            
    }
}
