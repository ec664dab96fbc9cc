/*
 * Plays one MP3 stream on its own thread through a JSR-135 Player. The caller must call
 * realizePlayer and get true before starting the thread, because run starts the player that
 * realizePlayer created. run then yields until the volatile finished flag is set. The flag is set
 * by playerUpdate on end-of-media, stop, error or close events, or by stopPlayer from another
 * thread. The finally block closes the player on the way out.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

// ============================================================
// AudioPlayerThread
// Low-level playback wrapper around javax.microedition.media.Player.
// Volume is set through the player's VolumeControl.
// ============================================================
final class AudioPlayerThread extends Thread implements PlayerListener {
	private InputStream audioStream;
	private Player player;
	private int volumeLevel;
	/**
	 * Written by the listener thread or by stopPlayer and read by the run loop, so it must be
	 * volatile for the loop to see the change.
	 */
	private volatile boolean finished;

	AudioPlayerThread(InputStream stream, int level) {
		this.volumeLevel = level;
		this.audioStream = stream;
	}

	final void closePlayer() {
		if (this.player != null) {
			this.player.close();
		}
	}

	final void stopPlayer() {
		if (this.player != null) {
			try {
				if (this.player.getState() != Player.CLOSED) {
					this.player.stop();
				}
			} catch (MediaException e) {
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}

		// Set even when no player exists, so a waiting run loop still ends.
		this.finished = true;
	}

	public final void playerUpdate(Player source, String event, Object data) {
		if (event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.STOPPED) || event.equals(PlayerListener.ERROR) || event.equals(PlayerListener.CLOSED)) {
			this.finished = true;
		}

	}

	final boolean realizePlayer() {
		try {
			this.player = Manager.createPlayer(this.audioStream, "audio/x-mp3");
			// The listener is attached before realize so no state events are missed.
			this.player.addPlayerListener(this);
			this.player.realize();
			Control control;
			// Controls can be queried only once the player is realized, so the volume is applied
			// after realize and before prefetch.
			if ((control = this.player.getControl("VolumeControl")) != null) {
				((VolumeControl)control).setLevel(this.volumeLevel);
			}

			this.player.prefetch();
			return true;
		} catch (IOException e) {
			return false;
		} catch (MediaException e) {
			return false;
		}
	}

	public final void run() {
		try {
			this.player.start();

			while (!this.finished) {
				this.yield();
			}
		} catch (MediaException e) {
			return;
		} catch (Exception e) {
		} catch (Throwable e) {
			return;
		} finally {
			if (this.player != null) {
				this.player.close();
			}

		}

	}
}
