/*
 * Plays one MIDI resource in a loop through a single static Player. loadMusic must run before
 * setPlaying, which starts playback or stops it and rewinds to the start. Errors are printed and
 * not rethrown.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
	private static Player player;

	private static InputStream is;

	private MusicPlayer() {
	}

	public static void loadMusic() {
		try {
			is = MusicPlayer.class.getResourceAsStream("/1.mid");
			player = Manager.createPlayer(MusicPlayer.is, "audio/midi");
			// A loop count of -1 repeats without end.
			player.setLoopCount(-1);

			player.realize();
			player.prefetch();

		} catch (Exception e) {
			System.out.println("load music error");
			e.printStackTrace();
		}
	}

	public static void setPlaying(boolean able) {
		try {
			if (able) {
				player.realize();
				player.prefetch();
				player.start();
			} else {
				player.stop();
				player.setMediaTime(0);
			}
		} catch (Exception e) {
			System.out.println("updateMusic error");
			e.printStackTrace();
		}
	}
}
