/*
 * Shows an integer as floating text: show restarts it, and each draw call paints it one pixel
 * higher than before, going inactive after ten draws.
 */
import javax.microedition.lcdui.Graphics;

public class FloatingText {
    private boolean active;

    private int frame = 0;

    private String text;

    public FloatingText() {
        active = false;//non-active
    }

    public void show(int value) {
        frame = 0;
        active = true;
        text = new StringBuffer().append("").append(value).toString();
    }

    public void draw(int x, int y) {
        if (!active) return;

        GameScreen2.drawOutlinedText(text, 0xFF0000, x, y - frame, Graphics.BOTTOM | Graphics.HCENTER);

        ++frame;

        if (frame == 10) active = false;
    }
}
