/*
 * Lays out and draws a bordered text panel or menu. setText, setLines, setBox and setFrame size
 * the inner box, in cells of cjkCharWidth by fontHeight or in pixels, and add a 3-pixel margin on
 * every side for three border rings. setPosition places the top-left corner, and drawMenu shifts
 * it by the anchor, draws the rings and fill from PALETTES, then the lines, with the selected one
 * in its own colour.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuPanel implements UiFonts {
    private int style;
    private boolean boxed;

    private int boxWidth;
    private int boxHeight;

    private int contentWidth;
    private int contentHeight;

    private int textX;
    private int textY;

    private int posX;
    private int posY;

    private String[] lines;

    /**
     * Every chunk but the last is exactly chunkSize long, so the first line's length serves as the
     * widest; text must be non-empty, since an empty chunk array has no first line.
     */
    public void setText(String text, int chunkSize, int style, boolean boxed) {
        lines = GameScreen.splitIntoChunks(text, chunkSize);
        setLayout(lines, lines[0].length(), lines.length, style, boxed);
    }

    /**
     * Width follows the longest line; an empty array gives a zero-sized box with a 6 by 6 content
     * area.
     */
    public void setLines(String[] lines, int style, boolean boxed) {
        this.lines = lines;
        int longestLine = 0;
        for (int i = 0; i < this.lines.length; ++i) {
            if (longestLine < this.lines[i].length()) {
                longestLine = this.lines[i].length();
            }
        }
        setLayout(this.lines, longestLine, this.lines.length, style, boxed);
    }

    /**
     * Example: 5 cells and 3 lines give a box of 5*cjkCharWidth by 3*fontHeight, with content 6
     * pixels larger each way to hold the 3-pixel frame on both sides.
     */
    private void setLayout(String[] lines, int longestLineLength, int lineCount, int style, boolean boxed) {
        this.lines = lines;

        int panelWidth = longestLineLength * cjkCharWidth;
        int panelHeight = lineCount * fontHeight;

        this.style = style;
        this.boxed = boxed;
        this.boxWidth = panelWidth;
        this.boxHeight = panelHeight;
        this.contentWidth = panelWidth + 6;
        this.contentHeight = panelHeight + 6;
    }

    public void setBox(int longestLineLength, int lineCount, int style) {
        setLayout(null, longestLineLength, lineCount, style, true);
    }

    public void setFrame(int panelWidth, int panelHeight, int style) {
        this.lines = null;
        this.style = style;
        this.boxed = true;
        this.boxWidth = panelWidth;
        this.boxHeight = panelHeight;
        this.contentWidth = panelWidth + 6;
        this.contentHeight = panelHeight + 6;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.textX = x + 3;
        this.textY = y + 3;
    }

    /**
     * Reverses the content width: removes the 6-pixel frame and rounds down to whole cells.
     */
    public static final int toCellCount(int pixelWidth) {
        pixelWidth -= 6;
        return pixelWidth / cjkCharWidth;
    }

    /**
     * Also sets the selected colour to 0.
     */
    public final void setNormalColor(int normalColor) {
        this.setColors(normalColor, 0);
    }

    public final int getTextX() {
        return this.textX;
    }

    public final int getTextY() {
        return this.textY;
    }

    public final int getBoxWidth() {
        return this.boxWidth;
    }

    public final int getContentWidth() {
        return this.contentWidth;
    }

    public final int getContentHeight() {
        return this.contentHeight;
    }

    public final void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public void draw(Graphics graphics) {
        this.drawAligned(graphics, 20);
    }

    public void drawAligned(Graphics graphics, int align) {
        this.drawMenu(graphics, align, -1);
    }

    /**
     * Align flags follow MIDP Graphics: 8 RIGHT and 1 HCENTER shift left by the full or half
     * content width, while 32 BOTTOM and 2 VCENTER shift up in the same way; with width 100 and
     * HCENTER, x 120 becomes 70. The shift is subtracted from the stored position, so call
     * setPosition before each draw that uses these flags, or the panel moves again.
     */
    public void drawMenu(Graphics graphics, int align, int selectedIndex) {
        if ((align & 8) != 0) {
            this.posX -= this.contentWidth;
        } else if ((align & 1) != 0) {
            this.posX -= this.contentWidth >> 1;
        }

        if ((align & 32) != 0) {
            this.posY -= this.contentHeight;
        } else if ((align & 2) != 0) {
            this.posY -= this.contentHeight >> 1;
        }

        this.textX = this.posX + 3;
        this.textY = this.posY + 3;

        this.drawBox(graphics, this.style);

        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                if (selectedIndex == i) {
                    graphics.setColor(this.selectedColor);
                } else {
                    graphics.setColor(this.normalColor);
                }

                graphics.drawString(this.lines[i], this.textX, this.textY + fontHeight * i, 20);
            }
        }
    }

    /**
     * Draws a one-pixel ring just outside the w by h rectangle, plus a pixel on each inside
     * corner; in drawBox that pixel fills the diagonal notch left where the next inner ring's
     * lines stop short.
     */
    private static final void drawBorder(Graphics graphics, int color, int x, int y, int w, int h) {
        graphics.setColor(color);
        graphics.fillRect(x, y - 1, w, 1);
        graphics.fillRect(x, y + h, w, 1);
        graphics.fillRect(x - 1, y, 1, h);
        graphics.fillRect(x + w, y, 1, h);
        GameScreen.drawPixel(graphics, x, y);
        GameScreen.drawPixel(graphics, x + w - 1, y);
        GameScreen.drawPixel(graphics, x, y + h - 1);
        GameScreen.drawPixel(graphics, x + w - 1, y + h - 1);
    }

    /**
     * Besides the corner point, draws a three-pixel diagonal pointing into the box for the four
     * TOP/BOTTOM with LEFT/RIGHT anchors; any other orientation draws only the point.
     */
    private static final void drawCorners(Graphics graphics, int color, int x, int y, int orientation) {
        graphics.setColor(color);
        GameScreen.drawPixel(graphics, x, y);

        switch (orientation) {
            case 20 /* Graphics.LEFT | Graphics.TOP */ :
                GameScreen.drawPixel(graphics, x, y + 2);
                GameScreen.drawPixel(graphics, x + 1, y + 1);
                GameScreen.drawPixel(graphics, x + 2, y);
                break;

            case 24 /* Graphics.RIGHT | Graphics.TOP */ :
                GameScreen.drawPixel(graphics, x, y + 2);
                GameScreen.drawPixel(graphics, x - 1, y + 1);
                GameScreen.drawPixel(graphics, x - 2, y);
                break;

            case 36 /* Graphics.LEFT | Graphics.BOTTOM */ :
                GameScreen.drawPixel(graphics, x, y - 2);
                GameScreen.drawPixel(graphics, x + 1, y - 1);
                GameScreen.drawPixel(graphics, x + 2, y);
                break;

            case 40 /* Graphics.RIGHT | Graphics.BOTTOM */ :
                GameScreen.drawPixel(graphics, x, y - 2);
                GameScreen.drawPixel(graphics, x - 1, y - 1);
                GameScreen.drawPixel(graphics, x - 2, y);
                break;
        }
    }

    /**
     * Rings are drawn from the inside out at offsets 0, 1 and 2 from the text origin, so the outer
     * ring lies on posX and the panel spans exactly contentWidth. The fill comes after the rings
     * so it covers the inner ring's corner pixels, and the style 0 corner marks come last so they
     * stay on top.
     */
    private final void drawBox(Graphics graphics, int style) {
        drawBorder(graphics, PALETTES[style][1], this.textX, this.textY, this.boxWidth, this.boxHeight);
        drawBorder(graphics, PALETTES[style][2], this.textX - 1, this.textY - 1, this.boxWidth + 2, this.boxHeight + 2);
        drawBorder(graphics, PALETTES[style][3], this.textX - 2, this.textY - 2, this.boxWidth + 4, this.boxHeight + 4);
        graphics.setColor(PALETTES[style][0]);
        graphics.fillRect(this.textX, this.textY, this.boxWidth, this.boxHeight);
        
        if (style == 0) {
            drawCorners(graphics, PALETTES[style][4], this.textX, this.textY, 20 /* TOP | LEFT */);
            drawCorners(graphics, PALETTES[style][4], this.textX + this.boxWidth - 1, this.textY, 24 /* TOP | RIGHT */);
            drawCorners(graphics, PALETTES[style][4], this.textX, this.textY + this.boxHeight - 1, 36 /* BOTTOM | LEFT */);
            drawCorners(graphics, PALETTES[style][4], this.textX + this.boxWidth - 1, this.textY + this.boxHeight - 1, 40 /* BOTTOM | RIGHT */);
        }
    }

    /**
     * Per style: fill colour, inner, middle and outer border colours,
     * and the corner colour (corners are drawn for style 0 only).
     */
    private static final int[][] PALETTES = {
            {
                    0x385880, 0x300028, 0xFCDF82, 0x000000, 0xFBB103,
            },
            {
                    0xFFB936, 0x222121, 0xBEBD7C, 0x222121, 0x000000,
            },
            {
                    0xC2C377, 0x222121, 0xD2DEB9, 0x222121, 0x000000,
            }
    };

    private int selectedColor;
    private int normalColor;
}
