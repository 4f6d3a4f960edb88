/*
 * Stretches one image from TextRenderer.images to any width or height by splitting it into thirds.
 * The first and last thirds are drawn once as end caps, and the middle third is repeated between
 * them. Each piece is drawn by clipping to its target rectangle and placing the whole image so
 * that the wanted section falls inside the clip. The clip is left set to the last piece on return.
 */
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
            int capW = patchW / 3;
            int bodyH = patchH;
            int middleW = patchW - 2 * capW;

            g.setClip(x, y, capW, bodyH);
            g.drawImage(TextRenderer.images[patchSlot], x, y, 0);
            g.setClip(x + width - capW, y, capW, bodyH);
            // Right-aligning the whole image puts its last capW columns inside the clip.
            g.drawImage(TextRenderer.images[patchSlot], x + width - patchW, y, 0);

            int curClipW = 0;
            // Worked example: patchW 30 gives capW 10 and middleW 10. For width 45 the segments
            // start at 10, 20 and 30. The last one exceeds 45 - 10 - 10 = 25, so curClipW becomes
            // -5 and only 5 pixels are drawn, ending at 35 where the right cap begins.
            for (int i = capW; i < width - capW; i += middleW) {
                // prevent drawing cliped backgroung for last segment (don't clip to much)
                if (i > width - middleW - capW) {
                    curClipW = width - capW - middleW - i;
                }
                g.setClip(x + i, y, middleW + curClipW, bodyH);
                // Shifting the image left by capW lines up its middle third with x + i.
                g.drawImage(TextRenderer.images[patchSlot], x + i - capW, y, 0);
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
            int capH = patchH / 3;
            int middleH = patchH - 2 * capH;

            g.setClip(x, y, stepW, capH);
            g.drawImage(TextRenderer.images[patchSlot], x, y, 0);
            g.setClip(x, y + height - capH, stepW, capH);
            g.drawImage(TextRenderer.images[patchSlot], x, y + height - patchH, 0);

            int curClipH = 0;
            // Same tiling as the horizontal strip, along y, with the clip shortened on the last
            // segment so it stops at the bottom cap.
            for (int i = capH; i < height - capH; i += middleH) {
                // prevent drawing cliped backgroung for last segment (don't clip to much)
                if (i > height - middleH - capH) {
                    curClipH = height - capH - middleH - i;
                }
                g.setClip(x, y + i, stepW, middleH + curClipH);
                g.drawImage(TextRenderer.images[patchSlot], x, y + i - capH, 0);
            }
            
    }
}
