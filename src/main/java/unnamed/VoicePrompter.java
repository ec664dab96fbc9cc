/*
 * Turns a navigation manoeuvre into a sequence of voice clips, each identified by a coordinate
 * pair read from constructs.ind. play decodes the manoeuvre, rounds the distance, picks a start
 * state and spawns a PlaybackWorker. The static accessors expose the machine to other classes:
 * getCoord resolves the current state to a pair, and advanceState moves on until state 0. Street
 * segment blocks come from the country's .streets.idx and .voice.idx files through loadSegment,
 * and those files' presence sets indexLoaded. The volume is static and shared by every instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

// ============================================================
// VoicePrompter — finite state machine for voice navigation prompts.
// Chooses the clips to play from the distance to the next manoeuvre,
// the manoeuvre type and the street segment; playback itself runs
// in a PlaybackWorker thread.
// ============================================================
public final class VoicePrompter {

	private boolean active;
	private int state;
	private int afterNextRoadId;
	private int nextRoadId;
	private int turnType;
	private int currentRoadId;
	private int distance;
	private int nextTurnType;
	/**
	 * parA and parB are keys for states 31 and 32, taken from bits 16 to 23 and bits 0 to 15 of a
	 * type-25 manoeuvre.
	 */
	private int parA;
	private int parB;

	/**
	 * Reused result of resolveCoord; each call overwrites it, so callers must copy x and y before
	 * the next call.
	 */
	private IntPair coord = new IntPair();

	/**
	 * True when distance holds rounded thousands instead of the raw value.
	 */
	private boolean roundedMode;

	/**
	 * Number of 8-byte records in blockData, set by loadSegment.
	 */
	private int blockCount;
	/**
	 * Record count of the streets index at 10 bytes each, or -1 when the voice files are missing
	 * or unreadable.
	 */
	private int roadCount;
	private DataInputStream blockStream;
	private byte[] blockData;

	private static int volume;
	/**
	 * True only when the streets index, the voice index and the first voice data file all exist;
	 * it gates states 6 to 9 and 16 to 27.
	 */
	private boolean indexLoaded;
	private PlaybackWorker worker;

	// Entries from constructs.ind that are looked up by key (states 31 and 32)
	private Vector typeOneEntries = new Vector(10);
	private Vector typeTwoEntries  = new Vector(20);

	// 12-byte scratch buffer for reading individual record from constructs index file
	private byte[] recordBuffer = new byte[12];

	VoicePrompter() {
		String baseName = ServerConfig.getConfig().getCountryCode();
		String streetsFile = baseName + ".streets.idx";
		String voiceIndexFile = baseName + ".voice.idx";
		String voiceDataFile = baseName + ".voice.dat";
		this.indexLoaded = fileExists(AppPaths.streetsPath() + streetsFile)
				&& fileExists(AppPaths.streetsPath() + voiceIndexFile)
				&& fileExists(AppPaths.streetsPath() + voiceDataFile + ".1");

		if (this.indexLoaded) {
			try {
				FileConnection connection = (FileConnection)Connector.open(AppPaths.streetsPath() + streetsFile);
				// Each streets index record is 10 bytes, the same size loadSegment reads.
				int count = (int)connection.fileSize() / 10;
				this.roadCount = count;
				connection.close();
			} catch (IOException e) {
				this.roadCount = -1;
			}
		} else {
			this.roadCount = -1;
		}

		// Building any instance resets the shared volume to 100.
		volume = 100;
		this.reloadIndex();
	}

	/**
	 * Rebuilds both key lists from constructs.ind, whose 12-byte records hold x and y ints, a flag
	 * byte, a byte key and a 16-bit key. Only records with flag 0 are kept. A non-zero byte key
	 * files the record in typeOneEntries; otherwise a non-zero short key files it in
	 * typeTwoEntries, and a record with both keys zero is dropped. A missing file leaves both
	 * lists empty.
	 */
	final void reloadIndex() {
		this.typeOneEntries.removeAllElements();
		this.typeTwoEntries.removeAllElements();

		try {
			FileConnection connection = (FileConnection)Connector.open(AppPaths.constructsPath() + "constructs.ind");
			if (!connection.exists()) {
				connection.close();
				return;
			}

			int size = (int)connection.fileSize();
			int count = size / 12;
			byte[] data = new byte[size];
			InputStream in = connection.openInputStream();
			in.read(data);
			in.close();
			connection.close();
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream dataIn = new DataInputStream(bytes);
			int x = 0;
			int y = 0;
			int flag = 0;
			int byteKey = 0;
			int shortKey = 0;

			while (count > 0) {
				try {
					x = DrawUtil.byteSwap32(dataIn.readInt());
					y = DrawUtil.byteSwap32(dataIn.readInt());
					flag = dataIn.readUnsignedByte();
					byteKey = dataIn.readUnsignedByte();
					shortKey = DrawUtil.swapBytes16(dataIn.readUnsignedShort());
				} catch (EOFException e) {
					// A trailing partial record ends the loop here instead of failing the whole
					// load.
					break;
				}

				if (flag == 0) {
					if (byteKey != 0) {
						IndexEntry entry = new IndexEntry();
						entry.key = byteKey;
						entry.x = x;
						entry.y = y;
						this.typeOneEntries.addElement(entry);
					} else if (shortKey != 0) {
						IndexEntry entry = new IndexEntry();
						entry.key = shortKey;
						entry.x = x;
						entry.y = y;
						this.typeTwoEntries.addElement(entry);
					}
				}

				--count;
			}

			dataIn.close();
			bytes.close();
		} catch (IOException e) {
		}
	}

	private static boolean fileExists(String path) {
		try {
			FileConnection connection = (FileConnection)Connector.open(path);
			boolean exists = connection.exists();
			connection.close();
			return exists;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Levels outside 0 to 100 are ignored, but the current volume is still pushed to a running
	 * worker.
	 */
	final void setVolume(int level) {
		if (level >= 0 && level <= 100) {
			volume = level;
		}

		if (this.worker != null) {
			this.worker.setVolume(volume);
		}
	}

	static int getVolume() {
		return volume;
	}

	/**
	 * State 14 resolves to a single clip and then advances straight to 0.
	 */
	final void startPlayback() {
		this.stopPlayback();
		this.active = true;
		this.state = 14;
		this.worker = new PlaybackWorker(this, volume);
		this.worker.start();
	}

	/**
	 * Returns true without restarting when a prompt for the same manoeuvre type and next road is
	 * already active; otherwise it replaces any running worker and returns false.
	 */
	final boolean play(int rawDistance, int maneuver, int nextRoadId, int nextManeuver, int afterNextRoadId, int currentRoadId) {
		// Type 25 in the top byte skips the distance logic and plays its two keys through states
		// 31 and 32.
		if (maneuver >> 24 == 25) {
			this.stopPlayback();
			this.parA = maneuver >> 16 & 255;
			this.parB = maneuver & 0xFFFF;
			this.state = 31;
			this.worker = new PlaybackWorker(this, volume);
			this.worker.start();
			return false;
		} else {
			int type = maneuver >> 24;
			if (nextManeuver != 0) {
				// Only the type byte of the following manoeuvre is kept, and type 25 counts as
				// none.
				nextManeuver >>= 24;
				if (nextManeuver == 25) {
					nextManeuver = 0;
				}
			}

			if (this.active && type == this.turnType && nextRoadId == this.nextRoadId) {
				return true;
			} else {
				this.stopPlayback();
				this.nextRoadId = nextRoadId;
				this.afterNextRoadId = afterNextRoadId;
				this.currentRoadId = currentRoadId;
				this.turnType = type;
				this.nextTurnType = nextManeuver;
				// Distances of 1000 and more are announced in rounded thousands
				if (rawDistance >= 1000) {
					this.roundedMode = true;
					this.distance = rawDistance / 1000;
					// Halves round up: 1499 gives 1 and 1500 gives 2.
					if (rawDistance - this.distance * 1000 >= 500) {
						++this.distance;
					}
				} else {
					this.roundedMode = false;
					this.distance = rawDistance;
				}

				// Round larger distances down to a multiple of 50
				if (!this.roundedMode && this.distance > 100) {
					int hundreds = this.distance / 100;
					int rest;
					// For example, 374 has rest 74 and becomes 350, and 149 becomes 100; exactly
					// 100 is left unchanged.
					if ((rest = this.distance % 100) < 50) {
						this.distance = hundreds * 100;
					} else {
						this.distance = hundreds * 100 + 50;
					}
				}

				// -1 is tested first because it is also below 100; values under 100 skip the
				// number and go to state 5, and larger ones start at state 1, which leads into the
				// number states 28 to 30.
				if (rawDistance == -1) {
					this.state = 15;
				} else if (rawDistance < 100) {
					this.state = 5;
				} else {
					this.state = 1;
				}

				this.active = true;
				this.worker = new PlaybackWorker(this, volume);
				this.worker.setPriority(Thread.MAX_PRIORITY);
				this.worker.start();
				return false;
			}
		}
	}

	/**
	 * Asks the worker to stop and joins it, so the old worker has ended before a caller starts a
	 * new one.
	 */
	final void stopPlayback() {
		if (this.worker != null && this.worker.isAlive()) {
			this.worker.requestStop();

			try {
				this.worker.join();
			} catch (Exception e) {
			}

			this.worker = null;
		}
	}

	/**
	 * Maps the current state to a clip number and looks up its coordinate pair, returning null
	 * when the state has none. States without a case, such as 16 to 27, leave clip at -1 and so
	 * yield null.
	 */
	private IntPair resolveCoord() {
		int clip = -1;
		// 0: record number in constructs.ind, 1 and 2: key in the loaded entry lists
		int source = 0;
		switch (this.state) {
			case 0:
				return null;
			case 1:
				clip = 40;
				break;
			case 4:
				if (this.roundedMode) {
					if (this.distance > 1) {
						clip = 42;
					} else {
						clip = 41;
					}
				} else {
					clip = 43;
				}
				break;
			case 5:
				switch (this.turnType) {
					case 1:
						clip = 57;
						break;
					case 2:
						clip = 58;
						break;
					case 3:
						clip = 59;
						break;
					case 4:
						clip = 60;
						break;
					case 5:
						if (this.nextRoadId != 0) {
							clip = 44;
						} else {
							clip = -1;
						}
						break;
					case 7:
						if (!this.roundedMode && this.distance < 100) {
							clip = 46;
						} else {
							clip = 39;
						}
						break;
					case 9:
						clip = 47;
						break;
					case 10:
						clip = 48;
						break;
					case 11:
						clip = 49;
						break;
					case 12:
						clip = 50;
						break;
					case 13:
						clip = 51;
						break;
					case 14:
						clip = 52;
						break;
					default:
						break;
				}
				break;
			case 6:
			case 7:
				clip = 56;
				break;
			case 8:
			case 9:
				clip = 54;
				break;
			case 12:
				clip = 55;
				break;
			case 13:
				switch (this.nextTurnType) {
					case 1:
						clip = 57;
						break;
					case 2:
						clip = 58;
						break;
					case 3:
						clip = 59;
						break;
					case 4:
						clip = 60;
						break;
					case 5:
						clip = 44;
						break;
					case 7:
						clip = 39;
						break;
					case 9:
						clip = 47;
						break;
					case 10:
						clip = 48;
						break;
					case 11:
						clip = 49;
						break;
					case 12:
						clip = 50;
						break;
					case 13:
						clip = 51;
						break;
					case 14:
						clip = 52;
						break;
					default:
						break;
				}
				break;
			case 14:
				clip = 45;
				break;
			case 15:
				clip = 38;
				break;
			case 28:
				// Hundreds part of the distance: 350 gives 300, which maps to id 19.
				clip = mapNumberToId(100 * (this.distance / 100));
				break;
			case 29: {
				int tens;
				// Tens part of the last two digits. Values from 20 to 99 round down to their ten,
				// 10 to 19 stay whole as one clip, and under 10 gives null. For 45 this is 40; for
				// 12 it is 12.
				if ((tens = this.distance) >= 100) {
					tens %= 100;
				}

				if (tens >= 20) {
					tens = tens / 10 * 10;
				} else if (tens < 10 || tens >= 20) {
					tens = 0;
				}

				if (tens != 0) {
					clip = mapNumberToId(tens);
					break;
				}
				return null;
			}
			case 30: {
				int ones;
				// Ones digit, used only below 100: 45 gives 5, and a zero digit gives null.
				if ((ones = this.distance) >= 100) {
					return null;
				}

				if (ones >= 10) {
					ones %= 10;
				}

				if (ones == 0) {
					return null;
				}
				clip = mapNumberToId(ones);
				break;
			}
			case 31:
				source = 1;
				clip = this.parA;
				break;
			case 32:
				clip = this.parB;
				source = 2;
				break;
			default:
				break;
		}

		switch (source) {
			case 0:
				// Clip numbers are 1-based. Record n sits at byte (n-1)*12 of constructs.ind, and
				// its first two ints, passed through DrawUtil.byteSwap32, form the pair.
				if (--clip < 0) {
					return null;
				}

				try {
					FileConnection connection;
					if (!(connection = (FileConnection)Connector.open(AppPaths.constructsPath() + "constructs.ind")).exists()) {
						connection.close();
						return null;
					}

					InputStream in = connection.openInputStream();
					in.skip(clip * 12);
					in.read(this.recordBuffer);
					in.close();
					connection.close();
					ByteArrayInputStream bytes = new ByteArrayInputStream(this.recordBuffer);
					DataInputStream dataIn = new DataInputStream(bytes);
					this.coord.x = DrawUtil.byteSwap32(dataIn.readInt());
					this.coord.y = DrawUtil.byteSwap32(dataIn.readInt());
					dataIn.close();
					bytes.close();
					return this.coord;
				} catch (IOException e) {
					return null;
				}
			case 1:
				// Linear search where the first entry with a matching key wins, so later
				// duplicates are never reached.
				for (int idx = 0; idx < this.typeOneEntries.size(); ++idx) {
					IndexEntry entry;
					if ((entry = (IndexEntry)this.typeOneEntries.elementAt(idx)).key == clip) {
						this.coord.x = entry.x;
						this.coord.y = entry.y;
						return this.coord;
					}
				}

				return null;
			case 2:
				for (int idx = 0; idx < this.typeTwoEntries.size(); ++idx) {
					IndexEntry entry;
					if ((entry = (IndexEntry)this.typeTwoEntries.elementAt(idx)).key == clip) {
						this.coord.x = entry.x;
						this.coord.y = entry.y;
						return this.coord;
					}
				}

				return null;
			default:
				return null;
		}
	}

	/**
	 * Maps the numbers the distance states ask for to clip ids; any other number gives -1, which
	 * resolveCoord turns into null.
	 */
	private static int mapNumberToId(int number) {
		switch (number) {
			case 1:
				return 1;
			case 2:
				return 14;
			case 3:
				return 17;
			case 4:
				return 20;
			case 5:
				return 23;
			case 6:
				return 26;
			case 7:
				return 29;
			case 8:
				return 32;
			case 9:
				return 35;
			case 10:
				return 2;
			case 20:
				return 15;
			case 30:
				return 18;
			case 40:
				return 21;
			case 50:
				return 24;
			case 60:
				return 27;
			case 70:
				return 30;
			case 80:
				return 33;
			case 90:
				return 36;
			case 100:
				return 3;
			case 200:
				return 16;
			case 300:
				return 19;
			case 400:
				return 22;
			case 500:
				return 25;
			case 600:
				return 28;
			case 700:
				return 31;
			case 800:
				return 34;
			case 900:
				return 37;
			case 1000:
				return 4;
		}
		switch(number) {
		case 11:
			return 5;
		case 12:
			return 6;
		case 13:
			return 7;
		case 14:
			return 8;
		case 15:
			return 9;
		case 16:
			return 10;
		case 17:
			return 11;
		case 18:
			return 12;
		case 19:
			return 13;
		}
		return -1;
	}

	/**
	 * Reads record index, which is 1-based, from the streets index: 10 bytes holding a skipped
	 * int, a 1-based byte offset and a byte length. It then reads length/8 eight-byte blocks from
	 * that offset of the voice index into blockData and wraps them in blockStream. Any failure,
	 * including an index below 1 or a missing file, leaves through sneakyThrow as the original
	 * exception.
	 */
	final void loadSegment(int index) throws IOException {
		try {
			if (index < 1) {
				throw new IOException();
			}

			String baseName = ServerConfig.getConfig().getCountryCode();
			String streetsFile = baseName + ".streets.idx";
			FileConnection connection = (FileConnection)Connector.open(AppPaths.streetsPath() + streetsFile);
			if (!connection.exists()) {
				connection.close();
				throw new IOException();
			}

			InputStream in = connection.openInputStream();
			in.skip((index - 1) * 10);
			byte[] record = new byte[10];
			in.read(record);
			in.close();
			connection.close();
			ByteArrayInputStream bytes = new ByteArrayInputStream(record);
			DataInputStream dataIn = new DataInputStream(bytes);
			dataIn.readInt();
			int offset = dataIn.readInt() - 1;
			int length = dataIn.readUnsignedShort();
			dataIn.close();
			bytes.close();
			// A length that is not a multiple of 8 drops its remainder bytes.
			this.blockCount = length / 8;
			baseName = ServerConfig.getConfig().getCountryCode();
			String voiceIndexFile = baseName + ".voice.idx";
			FileConnection voiceConnection = (FileConnection)Connector.open(AppPaths.streetsPath() + voiceIndexFile);
			if (!voiceConnection.exists()) {
				voiceConnection.close();
				throw new IOException();
			}

			InputStream voiceIn = voiceConnection.openInputStream();
			voiceIn.skip(offset);
			this.blockData = new byte[8 * this.blockCount];
			voiceIn.read(this.blockData);
			voiceIn.close();
			voiceConnection.close();
			ByteArrayInputStream blockBytes = new ByteArrayInputStream(this.blockData);
			this.blockStream = new DataInputStream(blockBytes);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	static IntPair getCoord(VoicePrompter prompter) {
		return prompter.resolveCoord();
	}

	static void advanceState(VoicePrompter v) {
		switch (v.state) {
			case 0:
				return;
			case 1:
				// In rounded mode distance counts thousands, so a value of 2 goes from 1 to 30 to
				// 4, where the clip for distances above 1 is chosen.
				if (v.distance >= 100) {
					v.state = 28;
				} else if (v.distance >= 10) {
					v.state = 29;
				} else if (v.distance >= 1) {
					v.state = 30;
				} else {
					v.state = 5;
				}
				return;
			case 4:
				v.state = 5;
				return;
			case 5:
				if (v.indexLoaded) {
					if (v.turnType != 7) {
						// A next road outside 1 to roadCount has no segment record, so the prompt
						// ends. The same road as the current one takes the 8 branch; another road
						// takes the 6 branch.
						if (v.nextRoadId < 1 || v.nextRoadId > v.roadCount) { v.state = 0; return; }
						if (v.currentRoadId == v.nextRoadId) { v.state = 8; } 
						else { v.state = 6; }
						 return;
					}
					v.state = 0;
					return;
				}
				if (v.nextTurnType != 0) { v.state = 12; } 
				else { v.state = 0; }
				 return;
			case 6:
			case 8:
				if (v.indexLoaded) { v.state = 16; return; }
				if (v.nextTurnType != 0) { v.state = 12; return; }
				v.state = 0;
				return;
			case 7:
			case 9:
				if (v.indexLoaded) { v.state = 22; return; }
				v.state = 0;
				return;
			case 12:
				v.state = 13;
				return;
			case 13:
				if (v.indexLoaded) {
					if (v.nextTurnType == 7) { v.state = 0; return; }
					if (v.afterNextRoadId < 1 || v.afterNextRoadId > v.roadCount) { v.state = 0; return; }
					if (v.nextRoadId == v.afterNextRoadId) { v.state = 9; return; }
					v.state = 7;
					return;
				}
				v.state = 0;
				return;
			case 14:
				v.state = 0;
				return;
			case 15:
				v.state = 5;
				return;
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				// One state per loaded block: with blockCount 3 the states run 16, 17 and 18, then
				// leave the series.
				if (v.state + 1 - 16 < v.blockCount) { ++v.state; return; }
				if (v.nextTurnType != 0) { v.state = 12; return; }
				v.state = 0;
				return;
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				if (v.state + 1 - 22 < v.blockCount) { ++v.state; return; }
				v.state = 0;
				return;
			case 28:
				// For 350 the rest is 50, so state 29 follows; for 300 or 305 the tens part is 0
				// and the number ends at state 4.
				int rest = v.distance % 100;
				int tens = rest / 10 * 10;
				if (tens == 0) { v.state = 4; return; }
				v.state = 29;
				return;
			case 29:
				if (v.distance >= 100) { v.state = 4; return; }
				// Teens and whole tens were spoken as one clip in state 29, so no ones clip
				// follows.
				if (v.distance >= 10 && v.distance < 20) { v.state = 4; return; }
				if (v.distance % 10 == 0) { v.state = 4; return; }
				v.state = 30;
				return;
			case 30:
				v.state = 4;
				return;
			case 31:
				v.state = 32;
				return;
			case 32:
				v.state = 0;
				return;
			default:
			return;
		}
	}

	static int getState(VoicePrompter prompter) {
		return prompter.state;
	}

	static int getNextRoadId(VoicePrompter prompter) {
		return prompter.nextRoadId;
	}

	static int getAfterNextRoadId(VoicePrompter prompter) {
		return prompter.afterNextRoadId;
	}

	static int getBlockCount(VoicePrompter prompter) {
		return prompter.blockCount;
	}

	/**
	 * The stream is shared, so each read advances the position that other readers see.
	 */
	static DataInputStream getBlockStream(VoicePrompter prompter) {
		return prompter.blockStream;
	}

	/**
	 * Clears active and returns false.
	 */
	static boolean clearActive(VoicePrompter prompter, boolean value) {
		prompter.active = false;
		return false;
	}

	/**
	 * Returns the machine to its idle state 0 and returns 0.
	 */
	static int resetState(VoicePrompter prompter, int value) {
		prompter.state = 0;
		return 0;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
