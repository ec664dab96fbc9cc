/*
 * Plays a voice prompt as a chain of clips on its own thread. loadTrack reads each clip's bytes
 * from storage, using position data held by the VoicePrompter, and wraps them in an
 * AudioPlayerThread. run starts one clip, loads and realizes the following one, then joins the
 * playing clip. After the first clip, the prompter's state advances once per clip, and every exit
 * from run resets it to 0. requestStop, called from another thread, shares the cancelled flag and
 * the current and next players with run, and locks against run's swap step.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

// Worker thread that loads voice clips and plays them one after another,
// preparing the next clip while the current one is playing.
final class PlaybackWorker extends Thread
{
    /**
     * Set only by requestStop; it is volatile so the run loop sees it without taking the lock.
     */
    private volatile boolean cancelled;
    private volatile AudioPlayerThread current;
    /**
     * True until the first loadTrack call, which reads the prompter's coordinate without advancing
     * its state.
     */
    private boolean initial;
    private final VoicePrompter prompter;
    private int volumeLevel;
    private volatile AudioPlayerThread next;

    PlaybackWorker(VoicePrompter prompter, int volumeLevel)
    {
        this.prompter = prompter;
        this.volumeLevel = volumeLevel;
        this.initial = true;
    }

    /**
     * The level is read when a clip is created, so a change only affects clips loaded after this
     * call.
     */
    final void setVolume(int volumeLevel)
    {
        this.volumeLevel = volumeLevel;
    }

    // Loads the next clip. The first clip and all states outside 16-27 come
    // from the constructs file; states 16-21 and 22-27 are read through the
    // block index from the country's voice files.
    private AudioPlayerThread loadTrack()
    {
        byte[] trackBytes = null;
        int blockIdx;

        if (initial)
        {
            initial = false;
            IntPair coord = VoicePrompter.getCoord(this.prompter);
            if (coord == null)
                return null;
            FileConnection fc = null;
            DataInputStream is = null;
            try
            {
                fc = (FileConnection) Connector.open(
                    AppPaths.constructsPath()
                    + "constructs.dat");
                // coord.x is the clip's byte offset in the constructs file, and coord.y is its
                // length in bytes.
                trackBytes = new byte[coord.y];
                is = fc.openDataInputStream();
                is.skip(coord.x);
                is.readFully(trackBytes);
                is.close();
                fc.close();
            }
            catch (IOException e)
            {
                close(is, fc);
                return null;
            }
        }
        else
        {
            // Every clip after the first moves the prompter to its next state before a source is
            // chosen.
            VoicePrompter.advanceState(this.prompter);

            if ((VoicePrompter.getState(this.prompter) >= 16 &&
                 VoicePrompter.getState(this.prompter) <= 21) ||
                (VoicePrompter.getState(this.prompter) >= 22 &&
                 VoicePrompter.getState(this.prompter) <= 27))
            {
                blockIdx = 0;

                if (VoicePrompter.getState(this.prompter) >= 16 &&
                    VoicePrompter.getState(this.prompter) <= 21)
                {
                    // Only state 16 calls loadSegment for the next road; states 17 to 21 read from
                    // the segment already loaded.
                    if (VoicePrompter.getState(this.prompter) == 16)
                    {
                        try
                        {
                            this.prompter.loadSegment(
                                VoicePrompter.getNextRoadId(this.prompter));
                        }
                        catch (IOException e)
                        {
                            return null;
                        }
                    }
                    // State 18, for example, gives block 2.
                    blockIdx = VoicePrompter.getState(this.prompter) - 16;
                }
                else
                {
                    if (VoicePrompter.getState(this.prompter) == 22)
                    {
                        try
                        {
                            this.prompter.loadSegment(
                                VoicePrompter.getAfterNextRoadId(this.prompter));
                        }
                        catch (IOException e)
                        {
                            return null;
                        }
                    }
                    blockIdx = VoicePrompter.getState(this.prompter) - 22;
                }

                // A state beyond the segment's block count returns null, and a null track ends the
                // run loop.
                if (blockIdx >= VoicePrompter.getBlockCount(this.prompter))
                {
                    return null;
                }

                FileConnection fc = null;
                DataInputStream is = null;
                try
                {
                    // Each index entry is 8 bytes: file number, offset, size
                    VoicePrompter.getBlockStream(this.prompter).reset();
                    // reset rewinds to the stream's mark before skipping, so block 2 is read
                    // starting 16 bytes past the mark.
                    VoicePrompter.getBlockStream(this.prompter).skip(blockIdx * 8);
                    int streetIdx = VoicePrompter.getBlockStream(this.prompter).readUnsignedShort();
                    int offset = VoicePrompter.getBlockStream(this.prompter).readInt();
                    int size = VoicePrompter.getBlockStream(this.prompter).readUnsignedShort();

                    String voiceFiles =
                        ServerConfig.getConfig().getCountryCode()
                        + ".voice.dat";
                    // The file number selects a numbered voice file; file number 3, for example,
                    // opens the country code plus .voice.dat.3 in the streets folder.
                    fc = (FileConnection) Connector.open(
                        AppPaths.streetsPath()
                        + voiceFiles
                        + "." + Integer.toString(streetIdx));
                    is = fc.openDataInputStream();
                    is.skip(offset);
                    trackBytes = new byte[size];
                    is.readFully(trackBytes);
                    is.close();
                    fc.close();
                }
                catch (IOException e)
                {
                    close(is, fc);
                    return null;
                }
            }
            else
            {
                // Fallback: load the clip from the constructs file
                IntPair coord = VoicePrompter.getCoord(this.prompter);
                if (coord == null)
                    return null;
                FileConnection fc = null;
                DataInputStream is = null;
                try
                {
                    fc = (FileConnection) Connector.open(
                        AppPaths.constructsPath()
                        + "constructs.dat");
                    trackBytes = new byte[coord.y];
                    is = fc.openDataInputStream();
                    is.skip(coord.x);
                    is.readFully(trackBytes);
                    is.close();
                    fc.close();
                }
                catch (IOException e)
                {
                    close(is, fc);
                    return null;
                }
            }
        }

        // The clip plays from memory, and its volume is fixed here, at load time.
        return new AudioPlayerThread(new ByteArrayInputStream(trackBytes), this.volumeLevel);
    }

    /**
     * Closes each of the two separately and ignores any IOException, so a failed stream close
     * still lets the connection close; either argument may be null.
     */
    private static void close(InputStream is, FileConnection fc)
    {
        try
        {
            if (is != null)
                is.close();
        }
        catch (IOException e)
        {
        }
        try
        {
            if (fc != null)
                fc.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Locks the same monitor as the swap in run. Either the swap sees cancelled and breaks, or
     * this call stops the clip the swap just started. The prefetched clip is closed instead of
     * stopped because it was never started.
     */
    final synchronized void requestStop()
    {
        if (this.current != null)
            this.current.stopPlayer();
        if (this.next != null)
            this.next.closePlayer();
        this.cancelled = true;
        VoicePrompter.clearActive(this.prompter, false);
        VoicePrompter.resetState(this.prompter, 0);
    }

    public final void run()
    {
        // Pre-fetch first track
        this.next = loadTrack();
        // If the first clip cannot be realized the prompt ends at once; a null first clip skips
        // the loop and goes straight to the cleanup.
        if (this.next != null && !this.next.realizePlayer())
        {
            VoicePrompter.clearActive(this.prompter, false);
            VoicePrompter.resetState(this.prompter, 0);
            return;
        }

        // Main playback loop
        while (this.next != null && !this.cancelled)
        {
            // Swap: current = next, unless requestStop came first
            synchronized (this)
            {
                if (this.cancelled)
                    break;
                this.current = this.next;
                // Starting the clip under the lock keeps requestStop from running between the
                // assignment of current and its start.
                this.current.start();
                this.next = null;
            }

            // Pre-fetch next track while current plays
            this.next = loadTrack();
            if (this.next != null && !this.next.realizePlayer())
            {
                // Player creation failed -- stop
                VoicePrompter.clearActive(this.prompter, false);
                VoicePrompter.resetState(this.prompter, 0);
                return;
            }

            // Wait for current to finish
            try
            {
                // The loop then checks cancelled again before it starts the clip that was
                // prefetched.
                this.current.join();
            }
            catch (InterruptedException e)
            {
                // An interrupt abandons the rest of the chain, and the cleanup below still runs.
                break;
            }
        }

        // Playback complete; a clip loaded after a stop is released
        if (this.next != null)
            this.next.closePlayer();
        // Every normal exit ends with the same clearActive and resetState calls that requestStop
        // makes.
        VoicePrompter.clearActive(this.prompter, false);
        VoicePrompter.resetState(this.prompter, 0);
    }
}
