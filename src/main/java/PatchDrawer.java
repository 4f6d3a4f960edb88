import javax.microedition.lcdui.Graphics;

public final class PatchDrawer {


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
