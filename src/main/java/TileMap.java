/*
 * Holds one tile map loaded from a binary resource and draws it in 16-pixel tiles. The resource
 * gives column and row counts as unsigned shorts, then four row-major layers: ground cells,
 * overlay cells, a kind byte and a blocked flag per cell. Ground tiles are rendered into a static
 * wrap-around buffer that drawScrolling refills only along newly exposed edges, while drawMap
 * paints overlay tiles straight to the screen on every call. initBuffers must run before any
 * drawing, and the buffer is shared by all instances.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
    private short[] groundCells;
    private short[] overlayCells;
    private byte[] cellKinds;
    private boolean[] blocked;
    private int mapCols;
    private int mapRows;
    private static int viewCols;
    private static int viewRows;
    private static int viewWidth;
    private static int viewHeight;
    private Image tileSheet;
    private int sheetCols;
    /**
     * Set on each new instance so the first drawScrolling fills the whole shared buffer instead of
     * reusing tiles drawn for another map.
     */
    public boolean needsFullRedraw = true;
    private static Image tileImage = null;
    private static Graphics tileGraphics = null;
    private static Image bufferImage = null;
    private static Graphics bufferGraphics = null;

    public TileMap(String mapPath, String tileSheetPath) {
        GameScreen.collectGarbage();
        loadMap("/" + mapPath);
        loadSheet("/" + tileSheetPath);
    }

    /**
     * With 240 by 320 the view spans 16 by 21 tiles, one extra for a partly shown tile, and the
     * buffer is one tile larger again, 272 by 352 pixels, leaving a spare column and row for the
     * newly exposed edge.
     */
    public static final void initBuffers(int screenWidth, int screenHeight) {
        viewWidth = screenWidth;
        viewHeight = screenHeight;
        viewCols = (viewWidth >> 4) + 1;
        viewRows = (viewHeight >> 4) + 1;

        bufferWidth = (viewCols + 1) << 4;
        bufferHeight = (viewRows + 1) << 4;

        tileImage = Image.createImage(16, 16);
        tileGraphics = tileImage.getGraphics();

        bufferImage = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = bufferImage.getGraphics();

        GameScreen.collectGarbage();
    }

    /**
     * Layers must be read in exactly this file order; a read failure is only logged, leaving the
     * arrays filled as far as reading got.
     */
    private void loadMap(String path) {
        InputStream mapStream = getClass().getResourceAsStream(path);
        try {
            DataInputStream dataInput = new DataInputStream(mapStream);

            mapCols = dataInput.readUnsignedShort();
            mapRows = dataInput.readUnsignedShort();

            groundCells = new short[mapCols * mapRows];
            overlayCells = new short[mapCols * mapRows];
            cellKinds = new byte[mapCols * mapRows];
            blocked = new boolean[mapCols * mapRows];

            for (int y = 0; y < mapRows; ++y) {
                for (int x = 0; x < mapCols; ++x) {
                    groundCells[x + mapCols * y] = (short) dataInput.readUnsignedShort();
                }
            }

            for (int y = 0; y < mapRows; ++y) {
                for (int x = 0; x < mapCols; ++x) {
                    overlayCells[x + mapCols * y] = (short) dataInput.readUnsignedShort();
                }
            }

            for (int y = 0; y < mapRows; ++y) {
                for (int x = 0; x < mapCols; ++x) {
                    cellKinds[x + mapCols * y] = dataInput.readByte();
                }
            }

            for (int y = 0; y < mapRows; ++y) {
                for (int x = 0; x < mapCols; ++x) {
                    blocked[x + mapCols * y] = dataInput.readBoolean();
                }
            }
        } catch (final Exception e) {
            System.out.println(new StringBuffer().append("load map error--------").append(path).toString());
            e.printStackTrace();
        } finally {
            try {
                mapStream.close();
            } catch (final Exception e) {
            }
        }
        GameScreen.collectGarbage();
    }

    /**
     * Tile index i sits at column i % sheetCols and row i / sheetCols of the sheet: with 8
     * columns, index 19 is at pixel (48, 32).
     */
    private final void loadSheet(String path) {
        try {
            tileSheet = Image.createImage(path);
            sheetCols = tileSheet.getWidth() >> 4;
        } catch (final Exception e) {
            System.out.println("init tiles error");
            e.printStackTrace();
        }
        GameScreen.collectGarbage();
    }

    /**
     * Cells hold a tile index in their low 14 bits, with 16383 meaning no overlay tile, bit 14
     * flipping X and bit 15 flipping Y. Tiles are painted through GameScreen's screenGraphics,
     * whose clip is reset to 240 by 320 after each tile; the graphics argument only receives the
     * first clip.
     */
    public void drawMap(Graphics graphics, int offsetX, int offsetY) {
        graphics.setClip(0, 0, viewWidth, viewHeight);

        int startCol = toTileX(offsetX);
        int startRow = toTileY(offsetY);
        int endCol = startCol + viewCols + 1;
        int endRow = startRow + viewRows + 1;

        if (startCol < 0) startCol = 0;
        if (startRow < 0) startRow = 0;
        if (endCol >= mapCols) endCol = mapCols - 1;
        if (endRow >= mapRows) endRow = mapRows - 1;

        for (int row = startRow; row <= endRow; ++row) {
            for (int col = startCol; col <= endCol; ++col) {
                short cell = overlayCells[col + mapCols * row];
                int tileIdx = cell & 16383;

                if (tileIdx != 16383) {
                    int srcX = (tileIdx % sheetCols) << 4;
                    int srcY = (tileIdx / sheetCols) << 4;
                    int flipMode = GameScreen.flipMode((cell & 0x4000) != 0, (cell & 0x8000) != 0);
                    GameScreen.drawClippedRegion(tileSheet, srcX, srcY, 16, 16, flipMode, (col << 4) - offsetX, (row << 4) - offsetY, 0);
                }
            }
        }
    }

    /**
     * Only tiles entering the view are drawn into the buffer: scrolling from start column 5 (end
     * 21) to 6 (end 22) draws column 22 at buffer x 352 % 272 = 80, the slot column 5 used. The
     * column band uses the new row range and the row band the new column range, so a diagonal move
     * also fills the corner.
     */
    public void drawScrolling(Graphics graphics, int offsetX, int offsetY) {
        int startCol = toTileX(offsetX);
        int startRow = toTileY(offsetY);
        int endCol = startCol + viewCols;
        int endRow = startRow + viewRows;

        if (needsFullRedraw) {
            needsFullRedraw = false;
            drawTileRange(bufferGraphics, startCol, startRow, endCol, endRow);
            cachedCol = startCol;
            cachedEndCol = endCol;
            cachedRow = startRow;
            cachedEndRow = endRow;
        }

        if (startCol != cachedCol) {
            int rangeStart = 0;
            int rangeEnd = 0;

            if (startCol > cachedCol) {
                rangeStart = cachedEndCol + 1;
                rangeEnd = endCol;
            } else if (startCol < cachedCol) {
                rangeStart = startCol;
                rangeEnd = cachedCol - 1;
            }

            drawTileRange(bufferGraphics, rangeStart, startRow, rangeEnd, endRow);
            cachedCol = startCol;
            cachedEndCol = endCol;
        }

        if (startRow != cachedRow) {
            int rangeStart = 0;
            int rangeEnd = 0;

            if (startRow > cachedRow) {
                rangeStart = cachedEndRow + 1;
                rangeEnd = endRow;
            } else if (startRow < cachedRow) {
                rangeStart = startRow;
                rangeEnd = cachedRow - 1;
            }

            drawTileRange(bufferGraphics, startCol, rangeStart, endCol, rangeEnd);
            cachedRow = startRow;
            cachedEndRow = endRow;
        }

        // The view starts at the offset modulo the buffer size and is copied in one, two or four
        // pieces, depending on whether it runs past the buffer's right or bottom edge. Example:
        // offsetX 100 gives bufOffsetX 100 and bufRight 340 % 272 = 68, so screen x 0 to 171 comes
        // from buffer x 100 to 271 and screen x 172 to 239 from buffer x 0 to 67.
        int bufOffsetX = offsetX % bufferWidth;
        int bufOffsetY = offsetY % bufferHeight;
        int bufRight = (offsetX + viewWidth) % bufferWidth;
        int bufBottom = (offsetY + viewHeight) % bufferHeight;

        if (bufRight > bufOffsetX) {
            if (bufBottom > bufOffsetY) {
                blitBuffer(graphics, bufOffsetX, bufOffsetY, 0, 0, viewWidth, viewHeight);
            } else {
                blitBuffer(graphics, bufOffsetX, bufOffsetY, 0, 0, viewWidth, viewHeight - bufBottom);
                blitBuffer(graphics, bufOffsetX, 0, 0, viewHeight - bufBottom, viewWidth, bufBottom);
            }
        } else if (bufBottom > bufOffsetY) {
            blitBuffer(graphics, bufOffsetX, bufOffsetY, 0, 0, viewWidth - bufRight, viewHeight);
            blitBuffer(graphics, 0, bufOffsetY, viewWidth - bufRight, 0, bufRight, viewHeight);
        } else {
            blitBuffer(graphics, bufOffsetX, bufOffsetY, 0, 0, viewWidth - bufRight, viewHeight - bufBottom);
            blitBuffer(graphics, bufOffsetX, 0, 0, viewHeight - bufBottom, viewWidth - bufRight, bufBottom);
            blitBuffer(graphics, 0, bufOffsetY, viewWidth - bufRight, 0, bufRight, viewHeight - bufBottom);
            blitBuffer(graphics, 0, 0, viewWidth - bufRight, viewHeight - bufBottom, bufRight, bufBottom);
        }
    }

    /**
     * Buffer positions are map positions modulo the buffer size and wrap back to 0 as the loops
     * advance. Each tile is copied into the 16 by 16 tileImage by drawing the whole sheet shifted
     * so that the wanted tile sits at the origin, then drawn into the buffer with its flip
     * transform.
     */
    private void drawTileRange(Graphics graphics, int startCol, int startRow, int endCol, int endRow) {
        if (startCol < 0) startCol = 0;
        if (startRow < 0) startRow = 0;
        if (endCol >= mapCols) endCol = mapCols - 1;
        if (endRow >= mapRows) endRow = mapRows - 1;

        int sheetX = 0;
        int sheetY = 0;
        int tileIdx = 0;

        int drawY = (startRow << 4) % bufferHeight;

        for (int row = startRow; row <= endRow; ++row) {
            int drawX = (startCol << 4) % bufferWidth;

            for (int col = startCol; col <= endCol; ++col) {
                short cell = groundCells[col + mapCols * row];
                tileIdx = cell & 16383;

                graphics.setClip(drawX, drawY, 16, 16);

                if (tileIdx > -1) {
                    boolean flipX = (cell & 0x4000) != 0;
                    boolean flipY = (cell & 0x8000) != 0;
                    sheetX = (tileIdx % sheetCols) << 4;
                    sheetY = (tileIdx / sheetCols) << 4;

                    tileGraphics.drawImage(tileSheet, -sheetX, -sheetY, Graphics.LEFT | Graphics.TOP);

                    int flipMode = GameScreen.flipMode(flipX, flipY);
                    GameScreen.drawClippedRegion(graphics, tileImage, 0, 0, 16, 16, flipMode, drawX, drawY, Graphics.LEFT | Graphics.TOP);
                }

                drawX += 16;

                if (drawX >= bufferWidth) {
                    drawX -= bufferWidth;
                }
            }

            // 増加变量以移动到下一行
            drawY += 16;
            if (drawY >= bufferHeight) {
                drawY -= bufferHeight;
            }
        }
    }

    /**
     * Draws the buffer shifted so that buffer point (bufferX, bufferY) lands on screen at (clipX,
     * clipY), clipped to that piece.
     */
    private void blitBuffer(Graphics graphics, int bufferX, int bufferY, int clipX, int clipY, int clipWidth, int clipHeight) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.drawImage(bufferImage, clipX - bufferX, clipY - bufferY, Graphics.LEFT | Graphics.TOP);
    }

    private final int toTileX(int pixelX) {
        return pixelX >> 4;
    }

    private final int toTileY(int pixelY) {
        return pixelY >> 4;
    }

    /**
     * No bounds check: callers must pass a pixel inside the map, because an x past the right edge
     * reads the next row's cell.
     */
    public final int cellKind(int pixelX, int pixelY) {
        return cellKinds[(pixelY >> 4) * mapCols + (pixelX >> 4)];
    }

    /**
     * Pixels on row or column 0, and anything outside the map, count as not walkable, since the
     * test is strictly greater than 0.
     */
    public final boolean isWalkable(int pixelX, int pixelY) {
        if (pixelX > 0 && pixelX < pixelWidth() && pixelY > 0 && pixelY < pixelHeight()) {
            return !blocked[(pixelY >> 4) * mapCols + (pixelX >> 4)];
        } else {
            return false;
        }
    }

    public final int pixelWidth() {
        return mapCols << 4;
    }

    public final int pixelHeight() {
        return mapRows << 4;
    }

    /**
     * Buffer size in pixels, set by initBuffers, then the tile range the buffer currently holds,
     * which drawScrolling compares against to find new edges.
     */
    private static int bufferWidth;
    private static int bufferHeight;
    private int cachedCol;
    private int cachedEndCol;
    private int cachedRow;
    private int cachedEndRow;
}
