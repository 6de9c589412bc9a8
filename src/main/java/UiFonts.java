/*
 * Shared font constants: default and small system fonts, plus the small font's CJK character width
 * and line height.
 */
import javax.microedition.lcdui.Font;

public interface UiFonts {

	public static Font defaultFont = Font.getDefaultFont();

	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static int cjkCharWidth = smallFont.charWidth('国');

	public static int fontHeight = smallFont.getHeight();
}
