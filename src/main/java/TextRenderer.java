/*
 * Renders bitmap-font text and keeps a string table and an image cache, all in static tables
 * shared by every caller. Fonts come from a glyph file through initFonts(0) and then initFonts(1).
 * Strings come from loadStringOffsets and then loadStrings. Drawing also needs images[curImg]
 * loaded through loadImage. Text marks line breaks with '\n', char 167, or a set 0x4000 bit on the
 * character that opens the next line; wrapText inserts the last two. The instance half turns touch
 * positions into button presses, soft-key zones or pointer events, and sends keys and a debug key
 * sequence to GameScreens.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {

    /**
     * Every measure, wrap and draw call reads curFont and curImg, so changing them affects all
     * later calls until they are set again.
     */
    public static int curFont = 0;
    public static int curImg = 0;
    public static short[] strOffsets;
    public static String[] strings;
    /**
     * Each per-font metric array has one entry, matching the single font slot that initFonts(0)
     * allocates. Lines advance by heights plus lineSpacing, 9 + 6 = 15 px.
     */
    public static byte[] heights = {9};
    public static byte[] baseline = {0};
    public static byte[] lineSpacing = {6};
    public static byte[] spaces = {6};
    /**
     * Each glyph takes 7 bytes: atlas x and atlas y (read unsigned), width, height, x offset, y
     * offset and advance (read signed).
     */
    public static byte[][] glyphs;
    /**
     * Each font's map has 279 slots indexed by mapCharIndex and holds a glyph index as a byte. -1,
     * which reads as 255 after masking, means no glyph; such characters are measured and drawn as
     * a 6 px gap.
     */
    public static byte[][] glyphMaps;

    public static void setFontAndImage(int font, int img) {
        curFont = font;
        curImg = img;
    }

    public static void setFont(int font) {
        curFont = font;
    }

    /**
     * Step 0 must run before step 1, because loadFont writes into the arrays that step 0
     * allocates. Any other step does nothing.
     */
    public static void initFonts(int step) {
        switch (step) {
            case 0:
                glyphs = new byte[1][];
                glyphMaps = new byte[1][];
                return;
            case 1:
                loadFont(0, "/font_medium");
                curFont = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Folds code points into the 279 map slots. 0–191 stay as they are, and 1025–1105 shift down
     * by 833 (1040 becomes 207). The six listed points take slots 273–278, and every other
     * character shares slot 63.
     */
    private static int mapCharIndex(int i) {
        if (i <= 191) {
            return i;
        }
        if (i >= 1025 && i <= 1105) {
            return i - 833;
        }
        if (i == 8211) {
            return 273;
        }
        if (i == 8212) {
            return 274;
        }
        if (i == 8220) {
            return 275;
        }
        if (i == 8221) {
            return 276;
        }
        if (i == 8222) {
            return 277;
        }
        if (i == 8364) {
            return 278;
        }
        return 63;
    }

    private static void loadFont(int font, String stringFontName) {
        // All slots start as missing, so any character the file does not define stays at the 6 px
        // fallback.
        glyphMaps[font] = new byte[279];
        for (int i = 0; i < glyphMaps[font].length; i++) {
            glyphMaps[font][i] = -1;
        }
        DataInputStream dataInputStream = null;
        InputStream resourceAsStream = null;
        try {
            // The name gains ".bin", so "/font_medium" opens "/font_medium.bin". If the resource
            // is absent, glyphs[font] stays null, and measureWidth and wrapText then return early.
            resourceAsStream = new Object().getClass().getResourceAsStream(new StringBuffer().append(stringFontName).append(".bin").toString());
            if (resourceAsStream != null) {
                dataInputStream = new DataInputStream(resourceAsStream);
                // File layout: an unsigned short glyph count, then for each glyph an unsigned
                // short character code followed by the 7 bytes copied as they are.
                int glyphCount = dataInputStream.readUnsignedShort();
                glyphs[font] = new byte[(glyphCount * 7)];
                for (int glyphIndex = 0; glyphIndex < glyphCount; glyphIndex++) {
                    int charCode = dataInputStream.readUnsignedShort();
                    int mapCharIndex = mapCharIndex(charCode);
                    glyphs[font][(glyphIndex * 7) + 0] = (byte) dataInputStream.read();
                    glyphs[font][(glyphIndex * 7) + 1] = (byte) dataInputStream.read();
                    glyphs[font][(glyphIndex * 7) + 2] = (byte) dataInputStream.read();
                    glyphs[font][(glyphIndex * 7) + 3] = (byte) dataInputStream.read();
                    glyphs[font][(glyphIndex * 7) + 4] = (byte) dataInputStream.read();
                    glyphs[font][(glyphIndex * 7) + 5] = (byte) dataInputStream.read();
                    glyphs[font][(glyphIndex * 7) + 6] = (byte) dataInputStream.read();
                    glyphMaps[font][mapCharIndex] = (byte) glyphIndex;
                    // The lowercase form of the character is pointed at the same glyph. A later
                    // record that maps to the same slot overwrites the earlier one.
                    glyphMaps[font][mapCharIndex(GameCanvas.toLowerChar(charCode))] = (byte) glyphIndex;
                }
            }
        } catch (Exception exception) {
            // Read errors are swallowed. Glyphs read before the error stay usable, and later ones
            // stay missing.
            return;
        } finally {
            GameCanvas.closeQuietly(dataInputStream);
            GameCanvas.closeQuietly(resourceAsStream);
        }
    }

    /**
     * The offsets are read only when the leading unsigned short is 0. Otherwise all 276 offsets
     * stay 0, and loadStrings then yields empty strings.
     */
    public static void loadStringOffsets(String stringHeaderPath) {
        strOffsets = new short[276];
        DataInputStream dataInputStream = null;
        InputStream resourceAsStream = null;
        try {
            resourceAsStream = new Object().getClass().getResourceAsStream(stringHeaderPath);
            if (resourceAsStream == null) {
                return;
            }
            dataInputStream = new DataInputStream(resourceAsStream);
            if (dataInputStream.readUnsignedShort() == 0) {
                for (int i = 0; i < 276; i++) {
                    // strOffsets[i] is the character position where string i ends and string i+1
                    // begins in the text that loadStrings decodes.
                    strOffsets[i] = (short) dataInputStream.readUnsignedShort();
                }
                return;
            }
        } catch (Exception exception) {
            return;
        } finally {
            GameCanvas.closeQuietly(dataInputStream);
            GameCanvas.closeQuietly(resourceAsStream);
        }
    }

    /**
     * strOffsets must already be loaded; if it is null, the caught exception leaves every entry of
     * strings null.
     */
    public static void loadStrings(String path) {
        strings = new String[276];
        InputStream resourceAsStream = null;
        try {
            resourceAsStream = new Object().getClass().getResourceAsStream(path);
            if (resourceAsStream == null) {
                return;
            }
            // 554 = 2 + 276 × 2, the header short plus the offset table that loadStringOffsets
            // reads, so both methods expect the same file layout.
            resourceAsStream.skip(554);
            // The buffer is sized from available() after the skip, with one char per byte, since
            // both decodings map one byte to one char.
            char[] chars = new char[resourceAsStream.available()];
            int count = 0;
            // 1 = Cyrillic single-byte text, 2 = Western single-byte text
            int mode = 2;
            // locale must be set beforehand; null or any value other than "ru" selects mode 2.
            if ("ru".equals(locale)) {
                mode = 1;
            }
            int read;
            while ((read = resourceAsStream.read()) != -1) {
                switch (mode) {
                    case 1:
                        // Byte 253 becomes char 167, the line-break marker. Bytes above 160 shift
                        // up by 864 (192 becomes 1056), landing in the range that mapCharIndex
                        // keeps.
                        if (read == 253) {
                            chars[count] = 167;
                            break;
                        } else if (read > 160) {
                            chars[count] = (char) (read + 864);
                            break;
                        } else {
                            chars[count] = (char) read;
                            break;
                        }
                    case 2:
                        // Eight byte values are remapped to code points above 255. Of these, only
                        // 8364 has its own slot in mapCharIndex; the rest resolve to slot 63.
                        if (read == 164) {
                            chars[count] = (char) 8364;
                            break;
                        } else if (read == 166) {
                            chars[count] = (char) 352;
                            break;
                        } else if (read == 168) {
                            chars[count] = (char) 353;
                            break;
                        } else if (read == 180) {
                            chars[count] = (char) 381;
                            break;
                        } else if (read == 184) {
                            chars[count] = (char) 382;
                            break;
                        } else if (read == 188) {
                            chars[count] = (char) 338;
                            break;
                        } else if (read == 189) {
                            chars[count] = (char) 339;
                            break;
                        } else if (read == 190) {
                            chars[count] = (char) 376;
                            break;
                        } else {
                            chars[count] = (char) read;
                            break;
                        }
                    default:
                        break;
                }
                count++;
            }
            // String i spans the chars from strOffsets[i-1] up to strOffsets[i]. For example,
            // offsets 0, 12 and 30 give string 1 as chars 0–11 and string 2 as chars 12–29. Slot 0
            // is never filled, and the by-id methods reject id 0.
            for (int i = 1; i < 276; i++) {
                short start = strOffsets[i - 1];
                strings[i] = new String(chars, start, strOffsets[i] - strOffsets[i - 1]);
                // Clears GameCanvas.pauseUpdating at i = 69, 138 and 207.
                if (i % 69 == 0) {
                    GameCanvas.pauseUpdating = false;
                }
            }
        } catch (Exception exception) {
            return;
        } finally {
            GameCanvas.closeQuietly(resourceAsStream);
        }
    }

    public static int getStringWidth(int id) {
        if (id <= 0) {
            return 0;
        }
        return measureWidth(strings[id]);
    }

    /**
     * Returns the width of the widest line, splitting on char 167 and on flagged characters. Null
     * text or an unloaded font gives -1.
     */
    public static int measureWidth(String str) {
        if (str == null || glyphs == null || glyphs[curFont] == null) {
            return -1;
        }
        int font = curFont;
        int maxWidth = 0;
        int lineWidth = 0;
        int length = str.length();
        byte[] glyphMap = glyphMaps[font];
        byte[] glyphData = glyphs[font];
        for (int pos = 0; pos < length; pos++) {
            char charAt = str.charAt(pos);
            if (charAt == ' ') {
                lineWidth += spaces[font];
            } else if (charAt == 167) {
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }
                lineWidth = 0;
            } else {
                // 0x4000 marks a character that starts a new line
                if ((charAt & 16384) != 0) {
                    if (lineWidth > maxWidth) {
                        maxWidth = lineWidth;
                    }
                    lineWidth = 0;
                    charAt = (char) (charAt & -16385);
                }
                int glyph = glyphMap[mapCharIndex(charAt)] & 255;
                if (glyph == 255) {
                    lineWidth += 6;
                } else if (pos == length - 1) {
                    lineWidth += glyphData[(glyph * 7) + 2];
                } else {
                    lineWidth += glyphData[(glyph * 7) + 6];
                }
            }
        }
        if (lineWidth > maxWidth) {
            maxWidth = lineWidth;
        }
        // An empty string returns 0 here.
        return maxWidth == 0 ? lineWidth : maxWidth;
    }

    public static String wrapStringById(int id, int wrapWidth) {
        if (id <= 0) {
            return "";
        }
        return wrapText(strings[id], wrapWidth);
    }

    public static String wrapText(String str, int wrapWidth) {
        return wrapTextFrom(str, wrapWidth, 0);
    }

    /**
     * Returns a copy with breaks inserted: a space that would overflow becomes 167, and a word
     * wider than the limit gets an inner 0x4000 flag. startWidth seeds only the first line's
     * width. Null text or an unloaded font gives null; a wrapWidth under 10 or any exception
     * returns the input unchanged.
     */
    private static String wrapTextFrom(String str, int wrapWidth, int startWidth) {
        if (str == null || glyphs == null || glyphs[curFont] == null) {
            return null;
        }
        if (wrapWidth < 10) {
            return str;
        }
        // The limit is one pixel looser than wrapWidth.
        int maxWidth = wrapWidth + 1;
        try {
            int length = str.length();
            int lineWidth = startWidth;
            int font = curFont;
            char[] charArray = str.toCharArray();
            byte[] glyphMap = glyphMaps[font];
            byte[] glyphData = glyphs[font];
            for (int pos = 0; pos < length; pos++) {
                if (charArray[pos] != '\r') {
                    // A word is measured only at break opportunities: the start, a space, a
                    // newline, 167, or a flagged char.
                    if (charArray[pos] == ' ' || pos == 0 || charArray[pos] == '\n' || charArray[pos] == 167 || (charArray[pos] & 16384) != 0) {
                        // measure the following word
                        int wordEnd = pos + 1;
                        int wordWidth = 0;
                        if (wordEnd < length) {
                            do {
                                // The scan stops at the next separator, or once the word is
                                // already past the limit, which caps the work on very long words.
                                if (charArray[wordEnd] == ' ' || charArray[wordEnd] == '\n' || charArray[wordEnd] == 167 || wordWidth > maxWidth) {
                                    break;
                                }
                                if (charArray[wordEnd] != '\r') {
                                    int glyph = glyphMap[mapCharIndex(charArray[wordEnd])] & 255;
                                    wordWidth += glyph == 255 ? 6 : glyphData[glyph * 7 + 6];
                                }
                            } while (++wordEnd < length);
                        }
                        // Example: wrapWidth 60 gives a limit of 61. With lineWidth 50, a 9 px
                        // word and a 6 px space, 65 > 61, so the space becomes 167 and the word
                        // starts a new line.
                        if (lineWidth + wordWidth + spaces[font] > maxWidth) {
                            if (wordWidth > maxWidth) {
                                // The loop stopped just after the char that pushed the word past
                                // the limit. The char before that one gets the flag, so the word
                                // breaks there.
                                charArray[wordEnd - 2] = (char) (charArray[wordEnd - 2] | 16384);
                            }
                            // A space in the last position is left as it is.
                            if (charArray[pos] == ' ' && pos != length - 1) {
                                charArray[pos] = 167;
                            }
                        } else if (charArray[pos] == ' ') {
                            lineWidth += spaces[font];
                        }
                    }
                    if (!(charArray[pos] == '\n' || charArray[pos] == 167 || charArray[pos] == ' ' || (charArray[pos] & 16384) != 0)) {
                        int glyph = glyphMap[mapCharIndex(charArray[pos])] & 255;
                        lineWidth += glyph == 255 ? 6 : glyphData[glyph * 7 + 6];
                    }
                    // After any break, the new line's width starts from 0, not from startWidth.
                    if (charArray[pos] == '\n' || charArray[pos] == 167 || (charArray[pos] & 16384) != 0) {
                        lineWidth = 0;
                    }
                }
            }
            return new String(charArray);
        } catch (Exception exception) {
            return str;
        }
    }

    /**
     * Draws each line, split at 167, '\n' and flagged chars, centred on centerX; a line starting
     * at centerX 120 with width 50 is drawn at x 95. Returns the number of lines drawn, or 1 for
     * null.
     */
    public static int drawCenteredLines(Graphics graphics, String str, int centerX, int y) {
        if (str == null) {
            return 1;
        }
        int length = str.length();
        String line = "";
        int lineCount = 0;
        int lineY = y;
        for (int pos = 0; pos < length; pos++) {
            char charAt = str.charAt(pos);
            if (charAt == 167 || (16384 & charAt) != 0 || charAt == '\n' || pos == length - 1) {
                // The last character is added before drawing, because no further break follows it
                // to flush the line.
                if (pos == length - 1) {
                    line = new StringBuffer().append(line).append(charAt).toString();
                }
                // A flagged character has its flag cleared and stays at the end of the line being
                // drawn, unlike drawClipped, where it opens the next line.
                if ((charAt & 16384) != 0) {
                    line = new StringBuffer().append(line).append((char) (str.charAt(pos) & -16385)).toString();
                }
                lineCount++;
                drawText(graphics, line, centerX - (measureWidth(line) / 2), lineY);
                lineY += heights[curFont] + lineSpacing[curFont];
                line = "";
            } else {
                line = new StringBuffer().append(line).append(charAt).toString();
            }
        }
        return lineCount;
    }

    public static int drawStringById(Graphics graphics, int id, int x, int y) {
        if (id <= 0) {
            return 0;
        }
        return drawText(graphics, strings[id], x, y);
    }

    public static int drawText(Graphics graphics, String str, int x, int y) {
        return drawClipped(graphics, str, x, y, 0, 0, 0, 0);
    }

    /**
     * Draws glyph by glyph from the atlas images[curImg] and returns the number of lines started.
     * A non-zero clipW also limits every glyph to the caller's rectangle.
     */
    public static int drawClipped(Graphics graphics, String str, int x, int y, int clipX, int clipY, int clipW, int clipH) {
        if (str == null) {
            return 0;
        }
        int startX = x;
        int lines = 1;
        int font = curFont;
        int length = str.length();
        byte[] glyphData = glyphs[font];
        byte[] glyphMap = glyphMaps[font];
        Image image = images[curImg];
        for (int pos = 0; pos < length; pos++) {
            char charAt = str.charAt(pos);
            if (charAt != '\r') {
                if (charAt == ' ') {
                    x += spaces[font];
                } else {
                    // A break returns to startX on the next line. Plain markers are then skipped,
                    // while a flagged char is drawn at the start of the new line with its flag
                    // cleared.
                    if (charAt == 167 || charAt == '\n' || (charAt & 16384) != 0) {
                        x = startX;
                        y += heights[font] + lineSpacing[font];
                        lines++;
                        // Drawing stops once y passes GameCanvas.height, returning the lines
                        // counted so far.
                        if (y > GameCanvas.height) {
                            return lines;
                        }
                        if ((charAt & 16384) == 0) {
                            continue;
                        }
                        charAt = (char) (charAt & -16385);
                    }
                    // Lines entirely above the top edge still move y but look up and draw nothing.
                    if (y >= (-heights[font])) {
                        int glyph = glyphMap[mapCharIndex(charAt)] & 255;
                        int offset = glyph * 7;
                        if (glyph == 255) {
                            x += 6;
                        } else {
                            int srcX = glyphData[offset + 0] & 255;
                            int srcY = glyphData[offset + 1] & 255;
                            int glyphW = glyphData[offset + 2];
                            int glyphH = glyphData[offset + 3];
                            int offsetX = glyphData[offset + 4];
                            int offsetY = glyphData[offset + 5] + baseline[font];
                            int advance = glyphData[offset + 6];
                            // The clip is set to the glyph's destination and the whole atlas is
                            // drawn offset by srcX and srcY, so only that glyph's region shows.
                            // The clip stays set after the call returns.
                            graphics.setClip(x + offsetX, y + offsetY, glyphW, glyphH);
                            if (clipW != 0) {
                                graphics.clipRect(clipX, clipY, clipW, clipH);
                            }
                            graphics.drawImage(image, (x - srcX) + offsetX, (y - srcY) + offsetY, 0);
                            x += advance;
                        }
                    }
                }
            }
        }
        return lines;
    }

    /**
     * Counts 1 plus each 167, each flagged char, each lone '\r' or '\n', and each "\r\n" pair
     * once; "a\r\nb" gives 2.
     */
    public static int countLines(String str) {
        if (str == null) {
            return 1;
        }
        int count = 1;
        int length = str.length();
        for (int pos = 0; pos < length; pos++) {
            char charAt = str.charAt(pos);
            char prev = pos > 0 ? str.charAt(pos - 1) : 0;
            char next = pos < length - 1 ? str.charAt(pos + 1) : 0;
            if (charAt == 167 || (16384 & charAt) != 0 || ((charAt == '\n' && prev != '\r') || charAt == '\r')) {
                count++;
            }
        }
        return count;
    }

    /**
     * Index i loads "/i.png".
     */
    public static final String[] imagePaths = {"/0.png", "/1.png", "/2.png", "/3.png", "/4.png", "/5.png", "/6.png", "/7.png", "/8.png", "/9.png", "/10.png", "/11.png", "/12.png", "/13.png", "/14.png", "/15.png", "/16.png", "/17.png", "/18.png", "/19.png", "/20.png", "/21.png", "/22.png", "/23.png", "/24.png", "/25.png", "/26.png", "/27.png", "/28.png", "/29.png", "/30.png", "/31.png", "/32.png", "/33.png"};
    public static Image[] images;

    /**
     * Creates the cache on first use and loads each slot once. A failed load leaves the slot null,
     * so a later call tries again.
     */
    public static void loadImage(int imgIndex) {
        int length = imagePaths.length;
        if (images == null) {
            images = new Image[length];
        }
        try {
            if (images[imgIndex] == null) {
                images[imgIndex] = Image.createImage(imagePaths[imgIndex]);
            }
        } catch (Throwable t) {
            images[imgIndex] = null;
        }
    }

    /**
     * This class only reads these coordinates: touchX and touchY for the current point,
     * touchStartX and touchStartY for where the touch began.
     */
    public int touchX;
    public int touchY;
    public int touchStartX;
    public int touchStartY;
    /**
     * Set by onPointerMove once the pointer leaves the 13 px tolerance, and cleared again only by
     * pressAt.
     */
    public boolean moved = false;

    // six ints per button: x, y, width, height, action, pressed flag
    public static int[] buttonRects;
    public static int buttonCount;

    /**
     * Returns the first button whose half-open rectangle holds the point, so earlier entries win
     * where buttons overlap. Returns -1 when none does.
     */
    private static int findButton(int x, int y) {
        for (int button = 0; button < buttonCount; button++) {
            int left = buttonRects[(button * 6) + 0];
            int top = buttonRects[(button * 6) + 1];
            int w = buttonRects[(button * 6) + 2];
            int h = buttonRects[(button * 6) + 3];
            if (x >= left && y >= top && x < left + w && y < top + h) {
                return button;
            }
        }
        return -1;
    }

    private void releaseButtons() {
        for (int i = 0; i < buttonCount; i++) {
            buttonRects[(i * 6) + 5] = 0;
        }
        refresh();
    }

    /**
     * A press on a button only marks it pressed and repaints; any other press goes to GameScreens.
     */
    public final void pressAt() {
        moved = false;
        int findButton = findButton(touchX, touchY);
        if (findButton != -1) {
            buttonRects[(findButton * 6) + 5] = 1;
            refresh();
            return;
        }
        GameScreens.pointerPressed();
    }

    /**
     * The action fires only when the release lands on a button that is marked pressed, and the
     * button's action 0–7 is turned into a key code. Actions outside 0–7 send nothing, but buttons
     * are still released.
     */
    public final void activateButton() {
        int findButton = findButton(touchX, touchY);
        if (findButton != -1 && buttonRects[(findButton * 6) + 5] == 1) {
            int action = buttonRects[(findButton * 6) + 4];
            switch (action) {
                case 0:
                    GameScreens.keyPressed(3);
                    break;
                case 1:
                    GameScreens.keyPressed(1);
                    break;
                case 2:
                    GameScreens.keyPressed(4);
                    break;
                case 3:
                    GameScreens.keyPressed(13);
                    break;
                case 4:
                    GameScreens.keyPressed(19);
                    break;
                case 5:
                    GameScreens.keyPressed(2);
                    break;
                case 6:
                    GameScreens.keyPressed(17);
                    break;
                case 7:
                    GameScreens.keyPressed(11);
                    break;
                default:
                    break;
            }
            releaseButtons();
            return;
        }
        releaseButtons();
        // The soft-key zones count only for a touch that stayed still; anything else becomes a
        // pointer release.
        if (isTouchStill()) {
            if (inLeftZone()) {
                GameScreens.keyPressed(7);
                return;
            } else if (inRightZone()) {
                GameScreens.keyPressed(6);
                return;
            }
        }
        GameScreens.pointerReleased();
    }

    public final void onPointerMove(int x, int y) {
        GameScreens.pointerDragged(x, y);
        if (!isTouchStill()) {
            moved = true;
        }
    }

    /**
     * Example: height 320 and softBarHeight 40 give a zone top of 270. The left zone covers x
     * below width/3; the right zone, in inRightZone, covers x from 2·width/3.
     */
    private boolean inLeftZone() {
        int zoneTop = (GameCanvas.height - GameScreens.softBarHeight) - 10;
        return touchX >= 0 && touchY >= zoneTop && touchX < GameCanvas.width / 3 && touchY < GameCanvas.height;
    }

    private boolean inRightZone() {
        int zoneTop = (GameCanvas.height - GameScreens.softBarHeight) - 10;
        return touchX >= (GameCanvas.width * 2) / 3 && touchY >= zoneTop && touchX < GameCanvas.width && touchY < GameCanvas.height;
    }

    /**
     * From a start of (100,100), (110,90) counts as still but (114,100) does not, and once moved
     * is set, no position counts.
     */
    public final boolean isTouchStill() {
        if (moved) {
            return false;
        }
        if (touchY - touchStartY > 13 || touchY - touchStartY < -13) {
            return false;
        }
        if (touchX - touchStartX > 13 || touchX - touchStartX < -13) {
            return false;
        }
        return true;
    }

    public static Random random = new Random();
    public static String locale;

    /**
     * States must be loaded before changeState selects the loading screen, and resize then sizes
     * them.
     */
    public TextRenderer(GameCanvas gameCanvas) {
        instance = this;
        GameScreens.loadStates();
        GameScreens.changeState(LoadingScreen.screenId);
        resize();
    }

    public static void resize() {
        GameScreens.resizeStates();
    }

    public static void update() throws IOException {
        GameScreens.update();
    }

    public static void paintGame(Graphics graphics) {
        GameScreens.paint(graphics);
    }


    /**
     * cheatPos counts how many keys of cheatCode have been matched in a row.
     */
    private int cheatPos = 0;
    private int[] cheatCode = { 10, 18, 10, 19, 10 };
    private boolean debugMode = false;

    public final void handleKey(int key) throws IOException {
        try {
            // A wrong key resets progress without being checked as a new first key, so
            // 10,10,18,10,19,10 does not complete the sequence.
            if (key == cheatCode[cheatPos]) {
                cheatPos++;
            } else {
                cheatPos = 0;
            }
            if (cheatPos == cheatCode.length) {
                cheatPos = 0;
                debugMode = !debugMode;
            }
            // Keys 11 to 15 act as debug commands while key 10 is held or debugMode is on. Each
            // one clears debugMode, so a finished sequence enables exactly one command; 13 and 15
            // are consumed and do nothing else.
            if ((GameCanvas.keysHeld[10] || debugMode) && key == 11) {
                GameCanvas.adjustPositions = !GameCanvas.adjustPositions;
                refresh();
                debugMode = false;
                return;
            }
            if ((GameCanvas.keysHeld[10] || debugMode) && key == 12) {
                Runtime runtime = Runtime.getRuntime();
                debugLog(new StringBuffer().append("free: ").append(runtime.freeMemory()).append(", total: ").append(runtime.totalMemory()).toString());
                debugMode = false;
                return;
            }
            if ((GameCanvas.keysHeld[10] || debugMode) && key == 13) {
                debugMode = false;
                return;
            }
            if ((GameCanvas.keysHeld[10] || debugMode) && key == 14) {
                GameCanvas.stopLogging = !GameCanvas.stopLogging;
                debugLog(new StringBuffer().append("stopLogging = ").append(GameCanvas.stopLogging).toString());
                debugMode = false;
                return;
            }
            if ((GameCanvas.keysHeld[10] || debugMode) && key == 15) {
                debugMode = false;
                return;
            }
            // All other keys go to GameScreens. Exceptions are printed and not passed on.
            GameScreens.keyPressed(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only while adjustPositions is on. Each direction accepts two codes and moves the
     * offset by 15 px.
     */
    public static void handleDebugMove(int moveDirection) throws IOException {
        if (GameCanvas.adjustPositions) {
            if (moveDirection == 14 || moveDirection == 3) {
                GameCanvas.debugOffsetX += 15;
            } else if (moveDirection == 16 || moveDirection == 4) {
                GameCanvas.debugOffsetX -= 15;
            } else if (moveDirection == 12 || moveDirection == 1) {
                GameCanvas.debugOffsetY += 15;
            } else if (moveDirection == 18 || moveDirection == 2) {
                GameCanvas.debugOffsetY -= 15;
            }
        }
    }

    public static void refresh() {
        GameScreens.requestRepaint();
    }

    public final void redraw() throws IOException {
        refresh();
    }

    public static void onTextEntered(String str) {
        GameScreens.onTextEntered(str);
    }

    private static void debugLog(String str) {
        GameCanvas.showMessage(str);
    }

    public static TextRenderer instance;
}
