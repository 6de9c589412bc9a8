/*
 * Base canvas for the game. run drives a loop of at most ten frames per second that latches key
 * input, repaints and then waits. Static helpers draw onto the shared screenGraphics, which must
 * be set before they are used. Key events from the platform are OR-ed into pending masks, and
 * latchKeys moves them into per-frame state under the class lock, so wasPressed, isHeld and
 * anyPressed all read one stable snapshot per frame. setScreen keeps the current and previous
 * screen ids, and music follows soundOn and visibility through updateAudio.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameScreen extends Canvas implements Runnable {
    private static Random rng;
    public static boolean soundOn;
    public static boolean visible;
    public static boolean running = true;
    public static int screenId;
    public static int lastScreenId;
    public static boolean screenExiting, loadingShown;
    public static Graphics screenGraphics;

    /**
     * Maps horizontal and vertical flips to MIDP Sprite transform codes: X alone is TRANS_MIRROR
     * (2), Y alone is TRANS_MIRROR_ROT180 (1), and both together equal a half turn, TRANS_ROT180
     * (3).
     */
    public static final int flipMode(boolean x, boolean y) {
        if (!x && !y) return FLIP_NONE;
        if (x && !y) return FLIP_X;
        if (!x && y) return FLIP_Y;
        if (x && y) return FLIP_XY;
        return FLIP_NONE;
    }

    private final static int FLIP_NONE = 0, FLIP_X = 2, FLIP_Y = 1, FLIP_XY = 3;

    /**
     * Clips to the destination rectangle so only the w by h region shows, which assumes the
     * region's top-left lands at (x1, y1), then restores the full 240 by 320 clip.
     */
    public static final void drawClippedRegion(Image image, int x0, int y0, int w, int h, int mode, int x1, int y1, int anchor) {
        screenGraphics.setClip(x1, y1, w, h);
        screenGraphics.drawRegion(image, x0, y0, w, h, mode, x1, y1, anchor);
        screenGraphics.setClip(0, 0, 240, 320);
    }

    public static final void drawClippedRegion(Graphics graphics, Image image, int x0, int y0, int w, int h, int mode, int x1, int y1, int anchor) {
        graphics.setClip(x1, y1, w, h);
        graphics.drawRegion(image, x0, y0, w, h, mode, x1, y1, anchor);
        graphics.setClip(0, 0, 240, 320);
    }

    public GameScreen() {
        setFullScreenMode(true);
        rng = new Random();
        TileMap.initBuffers(240, 320);
        MusicPlayer.loadMusic();
    }

    public static void setScreen(int id) {
        lastScreenId = screenId;
        screenId = id;
        screenExiting = loadingShown = false;
    }

    /**
     * Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, so the labels sit on the bottom pixel
     * row at the two screen edges; the clip is reset first so an earlier clip cannot cut them.
     */
    public static final void drawFooter(String left, String right) {
        screenGraphics.setColor(0xffffff);
        resetClip();
        screenGraphics.drawString(left, 1, 319, 36);
        screenGraphics.drawString(right, 239, 319, 40);
    }

    public static final Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (final Exception e) {
            System.out.println(new StringBuffer().append("加载图片 ### ").append(path).append(" 失败！！！").toString());
            e.printStackTrace();
        }
        return image;
    }

    public static final void collectGarbage() {
        System.gc();
        Thread.yield();
    }

    public static final void resetClip() {
        screenGraphics.setClip(0, 0, 240, 320);
    }

    public static final void fillScreen(int color) {
        resetClip();
        screenGraphics.setColor(color);
        screenGraphics.fillRect(0, 0, 240, 320);
    }

    public static final void drawPixel(Graphics graphics, int x, int y) {
        graphics.fillRect(x, y, 1, 1);
    }

    public static final void drawOutlinedText(String text, int x, int y, int anchor) {
        screenGraphics.setColor(0x000000);
        screenGraphics.drawString(text, x - 1, y, anchor);
        screenGraphics.drawString(text, x + 1, y, anchor);
        screenGraphics.drawString(text, x, y - 1, anchor);
        screenGraphics.drawString(text, x, y + 1, anchor);
        screenGraphics.drawString(text, x - 1, y - 1, anchor);
        screenGraphics.drawString(text, x - 1, y + 1, anchor);
        screenGraphics.drawString(text, x + 1, y - 1, anchor);
        screenGraphics.drawString(text, x + 1, y + 1, anchor);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawString(text, x, y, anchor);
    }

    /**
     * The unsigned shift clears the sign bit, so the result lies in 0 to bound-1 even when nextInt
     * is negative; a bound of zero throws ArithmeticException.
     */
    public static final int randomInt(int bound) {
        return (rng.nextInt() >>> 1) % bound;
    }

    /**
     * Integer.MIN_VALUE marks text that is not a valid int, including null, so it cannot be told
     * apart from a real MIN_VALUE.
     */
    public static final int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (final Exception e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * The count is a ceiling division and the last chunk keeps the remainder: "abcdefg" with size
     * 3 gives 2 + 1 = 3 chunks, "abc", "def" and "g". Empty text yields an empty array.
     */
    public static String[] splitIntoChunks(String text, int chunkSize) {
        String[] chunks = null;

        int count = (text.length() / chunkSize) + (text.length() % chunkSize == 0 ? 0 : 1);
        chunks = new String[count];

        for (int i = 0; i < count; i++) {
            chunks[i] = text.substring(i * chunkSize, (i + 1) * chunkSize > text.length() ? text.length() : (i + 1) * chunkSize);
        }

        return chunks;
    }

    public static final void updateAudio() {
        // Music plays only while both soundOn and visible are set.
        MusicPlayer.setPlaying(soundOn && visible);
    }

    public final void keyPressed(int keyCode) {
        recordKeyPress(keyCode);
    }

    public final void keyReleased(int keyCode) {
        recordKeyRelease(keyCode);
    }

    /**
     * Negative key codes are folded to positive first. Digit keys take bits 7 to 16 (KEY_NUM0
     * gives 128, KEY_NUM9 gives 65536), star takes bit 17, pound bit 18, and codes 1 to 7 bits 0
     * to 6; any other key gives 0 and is ignored.
     */
    private static final int keyToMask(int keyCode) {
        int key = keyCode > 0 ? keyCode : -keyCode;

        switch (key) {
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                return 1 << (7 + key - '0');
            case KEY_STAR:
                return 131072;
            case KEY_POUND:
                return 262144;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 8;
            case 5:
                return 16;
            case 6:
                return 32;
            case 7:
                return 64;
            default:
                return 0;
        }
    }

    /**
     * Per-frame state read by the query methods; the pending masks collect events between frames
     * and are only touched inside synchronized methods.
     */
    private static int heldKeys;
    private static int pressedKeys;
    private static int releasedKeys;
    private static int pendingPressed;
    private static int pendingReleased;

    private static synchronized final void recordKeyPress(int keyCode) {
        pendingPressed |= keyToMask(keyCode);
    }

    private static synchronized final void recordKeyRelease(int keyCode) {
        pendingReleased |= keyToMask(keyCode);
    }

    /**
     * Presses are applied before releases, so a key pressed and released within one frame is
     * reported by wasPressed but is not left held.
     */
    private static synchronized void latchKeys() {
        pressedKeys = pendingPressed;
        releasedKeys = pendingReleased;
        heldKeys |= pressedKeys;
        heldKeys &= ~releasedKeys;
        pendingPressed = 0;
        pendingReleased = 0;
    }

    public static final boolean wasPressed(int keyMask) {
        return (pressedKeys & keyMask) != 0;
    }

    public static final boolean isHeld(int keyMask) {
        return (heldKeys & keyMask) != 0;
    }

    public static final boolean anyPressed() {
        return pressedKeys != 0;
    }

    private static void clearHeldKeys() {
        heldKeys = 0;
    }

    /**
     * Called when the full game is bought, as control returns to the map: like hideNotify, it keeps
     * a key still down from the payment screen from staying held.
     */
    public void reset() {
        clearHeldKeys();
    }

    /**
     * Each frame lasts at least 100 ms: a pass that took 30 ms sleeps the remaining 70, while a
     * pass of 100 ms or more starts the next frame at once. Clearing running ends the loop, which
     * stops the music and exits the MIDlet.
     */
    public void run() {
        long frameStart = 0;
        long loopTime = 0;

        while (running) {
            frameStart = System.currentTimeMillis();

            latchKeys();
            repaint();
            serviceRepaints();
            loopTime = System.currentTimeMillis() - frameStart;

            if (loopTime < 100) {
                try {
                    Thread.sleep(100 - loopTime);
                } catch (final Exception e) {
                    System.out.println("thread sleep() error");
                }
            }
        }

        visible = false;
        updateAudio();
        GameMidlet.exit();
    }

    /**
     * Clearing held keys means a key that was down when the canvas was hidden does not stay held
     * afterwards.
     */
    public void hideNotify() {
        visible = false;
        updateAudio();
        clearHeldKeys();
    }

    public void showNotify() {
        visible = true;
        updateAudio();
    }
}
