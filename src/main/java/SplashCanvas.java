/*
 * Shows a centered splash image on a black full-screen canvas for roughly two seconds, then starts
 * and shows the game through GameMidlet. The image bytes come from a resource unpacked by
 * decodePayload. That method builds an RC4 key with an in-class SHA-1 from seven header bytes plus
 * a 16-byte key, deciphers the body, and checks a trailing SHA-1 digest before returning the plain
 * bytes. Hash and cipher state live in instance fields, so resetSha1 must precede each hash and
 * initRc4 must precede rc4Crypt. Resource names and key parts pass through decodeString first. Any
 * failure while loading ends the MIDlet.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {
    private int frameDelay;
    private long duration;
    private long elapsed;

    public static MIDlet midlet;
    private Image splashImage;

    /**
     * The required first byte of a payload. decodePayload rejects data whose byte 0 differs.
     */
    private byte version;
    /**
     * RC4 permutation of 0..255. rc4I and rc4J are its two indices, carried between rc4Crypt calls
     * so a stream can be processed in pieces.
     */
    private final byte[] rc4State;
    private int rc4I;
    private int rc4J;
    /**
     * SHA-1 chaining values, set by resetSha1 and added to by each sha1Block.
     */
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    /**
     * This counts bits, not bytes: sha1Block adds 512 per 64-byte block, and sha1Finish adds the
     * still-buffered bytes times 8.
     */
    private long byteCount;
    /**
     * The number of bytes held in blockBuffer until a full 64-byte block exists. wordBuffer is the
     * 80-word schedule that every block reuses.
     */
    private int bufferedLen;
    private byte[] blockBuffer;
    private int[] wordBuffer;

    /**
     * Twenty ints that decodeNextChar rewrites, one per frame. The field is static, so all
     * instances share it and each new constructor overwrites it.
     */
    public static int[] charTable = new int[20];
    private int decodeIndex = 0;

    /**
     * RC4 key schedule: fill the identity permutation, then swap each slot i with one picked by a
     * running sum of state bytes and key bytes, cycling the key with i % length. The & 255 keeps
     * the index in 0..255 even though signed bytes are added.
     */
    private final void initRc4(byte[] keyMaterial) {
        int keyIndex;
        for (keyIndex = 0; keyIndex < 256; keyIndex++) {
            this.rc4State[keyIndex] = (byte) keyIndex;
        }

        keyIndex = 0;
        for (int i = 0; i < 256; i++) {
            keyIndex = (keyIndex + this.rc4State[i] + keyMaterial[i % keyMaterial.length]) & 255;
            byte temp = this.rc4State[i];
            this.rc4State[i] = this.rc4State[keyIndex];
            this.rc4State[keyIndex] = temp;
        }

        this.rc4I = 0;
        this.rc4J = 0;
    }

    private final void decryptInPlace(byte[] data, int offset, int length) {
        this.rc4Crypt(data, offset, data, offset, length);
    }

    /**
     * Makes one keystream byte per input byte and XORs it in. Output may be the same array as
     * input, as in decryptInPlace. Because the state persists, two calls on consecutive chunks
     * give the same result as one call on both.
     */
    private final void rc4Crypt(byte[] input, int inputOffset, byte[] output, int outputOffset, int length) {
        int keyIndex = this.rc4I;
        int position = this.rc4J;

        for (int i = 0; i < length; i++) {
            keyIndex = (keyIndex + 1) & 255;
            position = (position + this.rc4State[keyIndex]) & 255;
            byte temp = this.rc4State[keyIndex];
            this.rc4State[keyIndex] = this.rc4State[position];
            this.rc4State[position] = temp;
            // The state bytes are signed, but casting the XOR back to byte keeps only the low 8
            // bits, so sign extension does not change the result.
            int keystream = this.rc4State[(this.rc4State[keyIndex] + this.rc4State[position]) & 255];
            output[outputOffset + i] = (byte) (input[inputOffset + i] ^ keystream);
        }

        this.rc4I = keyIndex;
        this.rc4J = position;
    }

    /**
     * Standard SHA-1 starting values. New buffers are allocated because sha1Finish nulls them.
     */
    private final void resetSha1() {
        h0 = 0x67452301;
        h1 = 0xEFCDAB89;
        h2 = 0x98BADCFE;
        h3 = 0x10325476;
        h4 = 0;
        byteCount = 0;
        bufferedLen = 0;
        h4 = 0xC3D2E1F0;
        blockBuffer = new byte[64];
        wordBuffer = new int[80];
    }

    /**
     * First tops up a partly filled buffer, then hashes whole 64-byte blocks straight from the
     * caller's array, then stores the tail. Example: with bufferedLen 10 and length 130, 54 bytes
     * complete the buffer, one 64-byte block runs directly, and 12 bytes remain buffered.
     */
    private final void sha1Update(byte[] data, int offset, int length) {
        int remaining = length;
        int position = offset;

        if (bufferedLen > 0) {
            int fill = 64 - bufferedLen;
            if (remaining >= fill) {
                System.arraycopy(data, position, blockBuffer, bufferedLen, fill);
                sha1Block(blockBuffer, 0);
                bufferedLen = 0;
                position += fill;
                remaining -= fill;
            }
        }

        while (remaining >= 64) {
            sha1Block(data, position);
            position += 64;
            remaining -= 64;
        }

        // If the top-up was skipped because fewer bytes arrived than the buffer needs, they are
        // appended after the bytes already buffered.
        System.arraycopy(data, position, blockBuffer, bufferedLen, remaining);
        bufferedLen += remaining;
    }

    /**
     * After the first call the buffers are gone, so a later call returns the same 20 bytes without
     * hashing again.
     */
    private final byte[] sha1Digest() {
        byte[] output = new byte[20];
        sha1Finish(output, 0);
        return output;
    }

    private final void sha1Finish(byte[] output, int outputOffset) {
        if (blockBuffer != null) {
            int offset = bufferedLen;
            // The length is taken before padding because sha1Block below adds 512 for the padding
            // blocks too.
            long bitLength = byteCount + (bufferedLen << 3);

            blockBuffer[offset++] = (byte) 0x80;
            // The 0x80 marker plus the 8-byte length must fit in one block. With 55 buffered bytes
            // the offset becomes 56 and everything fits. With 56 it becomes 57, and an extra block
            // is hashed first.
            if (offset > 56) {
                while (offset < 64) {
                    blockBuffer[offset++] = 0;
                }
                sha1Block(blockBuffer, 0);
                offset = 0;
            }

            while (offset < 56) {
                blockBuffer[offset++] = 0;
            }

            // The bit count is stored big-endian in the last 8 bytes of the final block.
            writeInt(blockBuffer, 56, (int) (bitLength >> 32));
            writeInt(blockBuffer, 60, (int) bitLength);
            sha1Block(blockBuffer, 0);

            // Null buffers mark the hash as finished, so a second call skips padding and only
            // rewrites the digest.
            blockBuffer = null;
            wordBuffer = null;
        }

        writeInt(output, outputOffset, h0);
        writeInt(output, outputOffset + 4, h1);
        writeInt(output, outputOffset + 8, h2);
        writeInt(output, outputOffset + 12, h3);
        writeInt(output, outputOffset + 16, h4);
    }

    private final void sha1Block(byte[] block, int offset) {
        int[] words = wordBuffer;

        int position = offset;
        for (int i = 0; i < 16; i++) {
            // The first byte is not masked because shifting it left by 24 drops its sign-extension
            // bits. The other three bytes are masked to 0..255.
            words[i] = (block[position] << 24) | ((block[position + 1] & 255) << 16) | ((block[position + 2] & 255) << 8) | (block[position + 3] & 255);
            position += 4;
        }

        // Expands the 16 message words to 80, each being the XOR of four earlier words rotated
        // left by one.
        for (int i = 16; i < 80; i++) {
            int mixed = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
            words[i] = mixed << 1 | mixed >>> 31;
        }

        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;

        int round;
        // Four stages of 20 rounds each, using choose, parity, majority and parity functions, each
        // stage with its own constant.
        for (round = 0; round < 20; round++) {
            int temp = (a << 5 | a >>> 27) + ((b & c) | (~b & d)) + e + words[round] + 0x5A827999;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        while (round < 40) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + words[round] + 0x6ED9EBA1;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
            round++;
        }

        while (round < 60) {
            int temp = (a << 5 | a >>> 27) + ((b & c) | (b & d) | (c & d)) + e + words[round] + 0x8F1BBCDC;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
            round++;
        }

        while (round < 80) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + words[round] + 0xCA62C1D6;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
            round++;
        }

        h0 = h0 + a;
        h1 = h1 + b;
        h2 = h2 + c;
        h3 = h3 + d;
        h4 = h4 + e;
        byteCount += 512L;
    }

    private static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }

    /**
     * Sets only the payload version and the RC4 array. The MIDlet, image and timings stay unset.
     */
    public SplashCanvas() {
        this.version = 2;
        this.rc4State = new byte[256];
    }

    /**
     * Fills charTable, sets 50 ms frames for 2000 ms, and loads the image before making this
     * canvas the current screen.
     */
    public SplashCanvas(MIDlet midlet) {
        charTable[0] = 1049180840;
        charTable[1] = 168991912;
        charTable[2] = 1044544684;
        charTable[3] = -1006260526;
        charTable[4] = 1166620734;
        charTable[5] = 95343338;
        charTable[6] = -1026440424;
        charTable[7] = 95343338;
        charTable[8] = 1259505964;
        charTable[9] = -1476087052;
        charTable[10] = -185383067;
        charTable[11] = 694045049;
        charTable[12] = 1115466903;
        charTable[13] = 694045049;
        charTable[14] = -437828215;
        charTable[15] = -1993575867;
        charTable[16] = 2030703260;
        charTable[17] = 745686384;
        charTable[18] = 310979698;
        charTable[19] = -1292569785;
        this.version = 2;
        this.rc4State = new byte[256];
        this.frameDelay = 50;
        this.duration = 2000L;
        this.elapsed = 0L;
        // midlet is static, so this assignment is what getForeignDisplayable and launchGame read.
        this.midlet = midlet;
        // This must run after midlet is set, because a failed load calls notifyDestroyed on it.
        this.loadSplashImage();
        this.setFullScreenMode(true);
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    public static Displayable getForeignDisplayable() {
        // Returns the current screen unless there is none or it is a SplashCanvas. getCurrent is
        // called up to three times, so the answer reflects the last call.
        return Display.getDisplay(midlet).getCurrent() == null ? null : (Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas ? null : Display.getDisplay(midlet).getCurrent());
    }

    public final void startLoop() {
        (new Thread(this)).start();
    }

    /**
     * Each frame decodes one charTable entry, paints synchronously through serviceRepaints, then
     * sleeps for the rest of the 50 ms frame.
     */
    public final void run() {
        while (this.elapsed <= this.duration) {
            // Spins without sleeping until the canvas is visible, and elapsed does not grow
            // meanwhile.
            while (!this.isShown()) {
            }

            long startTime = System.currentTimeMillis();
            this.decodeNextChar();
            this.repaint();
            this.serviceRepaints();
            // When a frame finishes early, elapsed grows only by the sleep time, so wall time
            // exceeds duration. Example: a 12 ms frame sleeps 38 ms and adds 38, while a 60 ms
            // frame adds the full 50.
            int elapsedTime = (int) (System.currentTimeMillis() - startTime);
            if (elapsedTime < this.frameDelay) {
                try {
                    Thread.sleep((long) (this.frameDelay - elapsedTime));
                } catch (Exception e) {
                }

                this.elapsed += (long) (this.frameDelay - elapsedTime);
            } else {
                this.elapsed += (long) this.frameDelay;
            }
        }

        this.onLoopEnd();

        try {
            // Exceptions here are swallowed, so if startGame throws, the splash stays on screen.
            this.launchGame();
        } catch (Exception e) {
        }

    }

    private final void onLoopEnd() {
    }

    private final void loadSplashImage() {
        String encryptedKey = "0mlnnwj\u007fh({kh";
        try {
            // decodeString supplies the resource path, and the lookup goes through the String
            // class's getResourceAsStream.
            InputStream stream = decodeString("").getClass().getResourceAsStream(decodeString(encryptedKey));
            byte[] data = this.readEncryptedStream(stream);
            // A null from readEncryptedStream makes data.length throw, which falls into the catch
            // below and ends the MIDlet.
            this.splashImage = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            this.midlet.notifyDestroyed();
        }

    }

    /**
     * Reads the whole stream in 1 KB chunks, builds the 16-byte key and returns the unpacked
     * bytes. It returns null on any error, including a failed digest check.
     */
    public final byte[] readEncryptedStream(InputStream stream) {
        byte[] block = new byte[1024];
        int bytesRead = -1;

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            while ((bytesRead = stream.read(block)) > 0) {
                buffer.write(block, 0, bytesRead);
            }

            byte[] key = new byte[16];
            // Each half of the key is the first 8 bytes of a decoded string in the default
            // encoding. Fewer than 8 bytes makes arraycopy throw, and the method then returns
            // null.
            System.arraycopy(decodeString("nimkxk\u0080i").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeString("iaqh7bpc").getBytes(), 0, key, 8, 8);
            return this.decodePayload(key, buffer.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Called once per frame. Only the first 20 calls change anything; after that it only raises
     * decodeIndex.
     */
    private final void decodeNextChar() {
        if (this.decodeIndex < 20) {
            // The int is cut to a char, keeping its low 16 bits. decodeString on a one-char string
            // uses key 0, so it only subtracts 1, and 0 wraps to 65535.
            charTable[this.decodeIndex] = decodeString("" + (char) charTable[this.decodeIndex]).charAt(0);
        }

        ++this.decodeIndex;
    }

    /**
     * startGame must come first because resumeGame shows the screen through the display that
     * initGame assigns.
     */
    public final void launchGame() throws Exception {
        ((GameMidlet) this.midlet).startGame();
        ((GameMidlet) this.midlet).resumeGame();
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(16777215);
        if (this.splashImage != null) {
            // Anchor 3 is HCENTER|VCENTER, so the image's center sits at the canvas center.
            g.drawImage(this.splashImage, this.getWidth() / 2, this.getHeight() / 2, 3);
        }

    }

    /**
     * Layout: byte 0 is the version, and bytes 1..7 feed the key. From byte 8 on comes the
     * RC4-enciphered part: a 4-byte result size, a 4-byte -1 marker, the body, and a 20-byte SHA-1
     * digest.
     */
    private final byte[] decodePayload(byte[] keyMaterial, byte[] data) {
        int length = data.length;
        // 36 is the smallest valid size: an 8-byte header, 8 bytes of inner fields and a 20-byte
        // digest, which leaves an empty body.
        if (length >= 36 && data[0] == this.version) {
            this.resetSha1();
            this.sha1Update(data, 1, 7);
            this.sha1Update(keyMaterial, 0, keyMaterial.length);
            // The RC4 key is the SHA-1 of header bytes 1..7 followed by the 16-byte key, so a
            // different header gives a different keystream.
            this.initRc4(this.sha1Digest());
            byte[] decodedPayload = new byte[length - 8];
            // Only bytes after the 8-byte header are deciphered, into a new array, and the header
            // itself stays plain.
            this.rc4Crypt(data, 8, decodedPayload, 0, length - 8);
            this.resetSha1();
            this.sha1Update(data, 0, 8);
            // The digest covers the plain header plus the deciphered bytes up to the last 20, and
            // it must equal those last 20. Example: for length 100, decodedPayload has 92 bytes,
            // 72 of them are hashed, and the digest sits at 72..91.
            this.sha1Update(decodedPayload, 0, length - 28);
            byte[] expectedDigest = this.sha1Digest();

            for (int i = 0; i < 20; i++) {
                if (expectedDigest[i] != decodedPayload[length - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }

            // paddedLength sets the result's size while length - 36 bytes are copied. A smaller
            // value makes arraycopy throw, and a larger one leaves zero bytes at the end.
            int paddedLength = readInt(decodedPayload, 0);
            int endMarker = readInt(decodedPayload, 4);
            byte[] plainText = new byte[paddedLength];
            if (endMarker != -1) {
                throw new IllegalArgumentException();
            } else {
                System.arraycopy(decodedPayload, 8, plainText, 0, length - 36);
                return plainText;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Big-endian read with every byte masked, so the first byte's sign does not spread.
     */
    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16) | ((data[offset + 2] & 255) << 8) | (data[offset + 3] & 255);
    }

	public static String decodeString(String encoded) {
		char[] chars = new char[encoded.length()];
		encoded.getChars(0, encoded.length(), chars, 0);

		char key = 0;
		for(int index = 0; index < chars.length; index++) {
			// Each char becomes (c - 1) XOR its index. Example: code 66 gives 65 at index 0 and 64
			// at index 1.
			chars[index] = (char)((chars[index] - 1) ^ (key++));
		}
		return new String(chars);
	}
}
