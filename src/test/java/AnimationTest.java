/*
 * Builds one animation record by hand around the bytes of story.png and feeds it to Animation's
 * private readData through a stream whose bulk reads return at most three bytes. The test passes
 * only if readData keeps reading until each field and the whole image have arrived, so that both
 * boxes and the decoded image come out intact.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The animation loader, on a stream that, like a packed resource, hands out a few bytes a read. */
public class AnimationTest {
    @Test
    public void theBoxesAndTheImageAreReadWholeFromAStreamThatGivesAFewBytesARead() throws Exception {
        Harness.title();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        InputStream in = getClass().getResourceAsStream("/story.png");
        for (int b = in.read(); b != -1; b = in.read()) {
            png.write(b);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(1);
        out.writeByte(0);
        // Eight box bytes: the asserts expect the first four as frame 0's collision box and the
        // last four as its hit box.
        out.write(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        out.writeShort(0);
        // The image length comes just before the PNG bytes, and each bulk read of them yields at
        // most three bytes, so readData must loop over the reads to get the whole image.
        out.writeShort(png.size());
        png.writeTo(out);
        InputStream trickle = new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 3));
            }
        };

        Animation animation = new Animation("/ui.anm");
        Method readData = Animation.class.getDeclaredMethod("readData", DataInputStream.class);
        readData.setAccessible(true);
        readData.invoke(animation, new DataInputStream(trickle));
        assertArrayEquals(new int[] { 1, 2, 3, 4 }, animation.getCollisionBox(0));
        assertArrayEquals(new int[] { 5, 6, 7, 8 }, animation.getHitBox(0));
        assertEquals(240, ((Image) Harness.get(Animation.class, animation, "image")).getWidth());
    }
}
