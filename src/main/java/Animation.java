/*
 * Loads an animation resource in the constructor and then serves it for drawing and collision
 * tests. The stream gives part rectangles in the image, then frames (each a list of placed parts
 * plus one collision box and one hit box), then sequences of frame and duration pairs, then an
 * optional embedded image. Sequence lookups return -1 when out of range. paintFrame draws each
 * part of a frame through GameScreen.drawClippedRegion, mirroring when asked. Any load error is
 * only printed, and fields not yet read stay null.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation {
	private String name;
	/**
	 * Four shorts per part at index part*4: source x, y, width and height in the image, as
	 * paintFrame reads them.
	 */
	private short[] partRects;
	private short[][] frames;
	/**
	 * Sequence i with n steps holds 2n shorts: frame index at 2k and duration at 2k+1.
	 */
	private short[][] sequences;
	private byte[] sequenceLengths;
	/**
	 * Four bytes per frame at index frame*4, in corner form [left, top, right, bottom] as
	 * rectsOverlap compares them.
	 */
	private byte[] collisionBoxes;
	private byte[] hitBoxes;
	private Image image;
	private boolean hasImage;

	public Animation(String name) {
		this.name = name;
		try {
			// A missing resource or short data ends in the catch below.
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(name));
			try {
				readData(stream);
			} finally {
				stream.close();
			}
		} catch (Exception ex) {
			System.out.println("load animation error: " + name);
		}
	}

	public final String getName() {
		return name;
	}

	public final int getSequenceLength(int index) {
		return sequenceLengths[index];
	}

	public final boolean isPastEnd(int index, int frame) {
		return frame >= sequenceLengths[index];
	}

	/**
	 * index is a frame index, such as one from getFrameIndex, not a sequence index.
	 */
	public int[] getCollisionBox(int index) {
		int[] box = new int[4];
		for (int j = 0; j < 4; j++) {
			box[j] = collisionBoxes[index * 4 + j];
		}
		return box;
	}

	public int[] getHitBox(int index) {
		int[] box = new int[4];
		for (int j = 0; j < 4; j++) {
			box[j] = hitBoxes[index * 4 + j];
		}
		return box;
	}

	/**
	 * A box whose two corners are the same point never overlaps. Edges that only touch still
	 * count: {0,0,10,10} against {10,5,20,15} passes every test and returns true.
	 */
	public static boolean rectsOverlap(int[] r1, int[] r2) {
		if (r1[0] == r1[2] && r1[1] == r1[3]) {
			return false;
		}
		if (r2[0] == r2[2] && r2[1] == r2[3]) {
			return false;
		}
		if (r1[0] > r2[2]) {
			return false;
		}
		if (r1[2] < r2[0]) {
			return false;
		}
		if (r1[1] > r2[3]) {
			return false;
		}
		if (r1[3] < r2[1]) {
			return false;
		}
		return true;
	}

	/**
	 * The stream must follow this exact order: image flag, parts, frames, sequences, then
	 * image bytes only when the flag is set.
	 */
	private void readData(DataInputStream stream) throws Exception {
		// Any nonzero byte means image bytes follow the sequences.
		hasImage = stream.readByte() != 0;

		int partCount = stream.readUnsignedShort();
		partRects = new short[partCount * 4];
		for (int index = 0; index < partCount; index++) {
			for (int comp = 0; comp < 4; comp++) {
				partRects[4 * index + comp] = stream.readShort();
			}
		}

		int frameTotal = stream.readUnsignedShort();
		frames = new short[frameTotal][];
		collisionBoxes = new byte[frameTotal * 4];
		hitBoxes = new byte[frameTotal * 4];
		for (int index = 0; index < frameTotal; index++) {
			// Each part is 4 shorts: part index, flip flags, x offset and y offset.
			int partLen = stream.readUnsignedByte() * 4;
			frames[index] = new short[partLen];
			for (int sub = 0; sub < partLen; sub++) {
				frames[index][sub] = stream.readShort();
			}
			// index << 2 is index*4, the slot that getCollisionBox and getHitBox read.
			stream.readFully(collisionBoxes, index << 2, 4);
			stream.readFully(hitBoxes, index << 2, 4);
		}

		int sequenceCount = stream.readUnsignedShort();
		sequenceLengths = new byte[sequenceCount];
		sequences = new short[sequenceCount][];
		for (int index = 0; index < sequenceCount; index++) {
			int count = stream.readUnsignedByte();
			sequenceLengths[index] = (byte) count;
			sequences[index] = new short[count * 2];
			for (int comp = 0; comp < count * 2; comp++) {
				sequences[index][comp] = stream.readShort();
			}
		}

		if (!hasImage) {
			return;
		}

		// The length is an unsigned short, so the image is at most 65535 bytes.
		byte[] imageData = new byte[stream.readUnsignedShort()];
		stream.readFully(imageData);
		image = Image.createImage(imageData, 0, imageData.length);
	}

	public int getFrameIndex(int index, int frame) {
		if (index < 0 || index >= sequenceLengths.length) {
			return -1;
		}
		if (frame < 0 || frame >= sequenceLengths[index]) {
			return -1;
		}
		return sequences[index][frame << 1];
	}

	public int getFrameDuration(int index, int frame) {
		if (index < 0 || index >= sequenceLengths.length) {
			return -1;
		}
		if (frame < 0 || frame >= sequenceLengths[index]) {
			return -1;
		}
		return sequences[index][(frame << 1) + 1];
	}

	public void paintFrame(int x, int y, boolean flipX, boolean flipY,
			int frameIndex) {
		short[] parts = frames[frameIndex];
		for (int p = 0; p < parts.length; p += 4) {
			// The part index times four is where its rectangle starts in partRects.
			int src = parts[p] << 2;
			short flags = parts[p + 1];
			short sx = partRects[src];
			short sy = partRects[src + 1];
			short sw = partRects[src + 2];
			short sh = partRects[src + 3];
			// Part flag bit 2 mirrors horizontally and bit 1 vertically. Each is XORed with the
			// frame flip, so a mirrored part in a flipped frame is drawn unmirrored.
			boolean mirrorX = flipX ^ (flags & 2) != 0;
			boolean mirrorY = flipY ^ (flags & 1) != 0;
			// A frame flip turns the part offset around the anchor (x, y).
			int px = flipX ? (x - parts[p + 2]) : (x + parts[p + 2]);
			int py = flipY ? (y - parts[p + 3]) : (y + parts[p + 3]);
			// With a LEFT|TOP anchor, a mirrored part is shifted back by its size so its edge
			// stays at px. For px 50 and width 16, it covers 34 to 50.
			int dx = px - (mirrorX ? sw : 0);
			int dy = py - (mirrorY ? sh : 0);
			int flip = GameScreen.flipMode(mirrorX, mirrorY);
			GameScreen.drawClippedRegion(image, sx, sy, sw, sh, flip,
					dx, dy, Graphics.LEFT | Graphics.TOP);
		}
	}
}
