package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

// Worker thread that loads voice clips and plays them one after another,
// preparing the next clip while the current one is playing.
final class PlaybackWorker extends Thread
{
    private boolean cancelled;
    private AudioPlayerThread current;
    private boolean initial;
    private final VoicePrompter prompter;
    private int volumeLevel;
    private AudioPlayerThread next;

    PlaybackWorker(VoicePrompter prompter, int volumeLevel)
    {
        this.prompter = prompter;
        this.volumeLevel = volumeLevel;
        this.initial = true;
    }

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
            IntPair coord = this.prompter.getCoord();
            if (coord == null)
                return null;
            try
            {
                FileConnection fc = (FileConnection) Connector.open(
                    AppPaths.constructsPath()
                    + "constructs.dat");
                trackBytes = new byte[coord.y];
                InputStream is = fc.openInputStream();
                is.skip(coord.x);
                is.read(trackBytes);
                is.close();
                fc.close();
            }
            catch (IOException e)
            {
                return null;
            }
        }
        else
        {
            this.prompter.advanceState();

            if ((this.prompter.getState() >= 16 &&
                 this.prompter.getState() <= 21) ||
                (this.prompter.getState() >= 22 &&
                 this.prompter.getState() <= 27))
            {
                blockIdx = 0;

                if (this.prompter.getState() >= 16 &&
                    this.prompter.getState() <= 21)
                {
                    if (this.prompter.getState() == 16)
                    {
                        try
                        {
                            this.prompter.loadSegment(
                                this.prompter.getSegment());
                        }
                        catch (IOException e)
                        {
                            return null;
                        }
                    }
                    blockIdx = this.prompter.getState() - 16;
                }
                else
                {
                    if (this.prompter.getState() == 22)
                    {
                        try
                        {
                            this.prompter.loadSegment(
                                this.prompter.getTargetPos());
                        }
                        catch (IOException e)
                        {
                            return null;
                        }
                    }
                    blockIdx = this.prompter.getState() - 22;
                }

                if (blockIdx >= this.prompter.getBlockCount())
                {
                    return null;
                }

                try
                {
                    int alt = 0;
                    // Each index entry is 8 bytes: file number, offset, size
                    this.prompter.getBlockStream().reset();
                    this.prompter.getBlockStream().skip(blockIdx * 8);
                    int streetIdx = this.prompter.getBlockStream().readUnsignedShort();
                    int offset = this.prompter.getBlockStream().readInt();
                    int size = this.prompter.getBlockStream().readUnsignedShort();

                    String voiceFiles =
                        ServerConfig.getConfig().getCountryCode()
                        + ".voice.dat";
                    FileConnection fc = (FileConnection) Connector.open(
                        AppPaths.streetsPath()
                        + voiceFiles
                        + "." + Integer.toString(streetIdx));
                    InputStream is = fc.openInputStream();
                    is.skip(offset);
                    trackBytes = new byte[size];
                    is.read(trackBytes);
                    is.close();
                    fc.close();
                }
                catch (IOException e)
                {
                    return null;
                }
            }
            else
            {
                // Fallback: load the clip from the constructs file
                IntPair coord = this.prompter.getCoord();
                if (coord == null)
                    return null;
                try
                {
                    FileConnection fc = (FileConnection) Connector.open(
                        AppPaths.constructsPath()
                        + "constructs.dat");
                    trackBytes = new byte[coord.y];
                    InputStream is = fc.openInputStream();
                    is.skip(coord.x);
                    is.read(trackBytes);
                    is.close();
                    fc.close();
                }
                catch (IOException e)
                {
                    return null;
                }
            }
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(trackBytes);
        AudioPlayerThread player = new AudioPlayerThread(bais, this.volumeLevel);
        return player;
    }

    final void requestStop()
    {
        if (this.current != null)
            this.current.stopPlayer();
        if (this.next != null)
            this.next.closePlayer();
        this.cancelled = true;
        this.prompter.clearActive(false);
        this.prompter.resetState(0);
    }

    public final void run()
    {
        // Pre-fetch first track
        this.next = loadTrack();
        if (this.next != null && !this.next.realizePlayer())
        {
            this.prompter.clearActive(false);
            this.prompter.resetState(0);
            return;
        }

        // Main playback loop
        while (this.next != null && !this.cancelled)
        {
            // Swap: current = next
            this.current = this.next;
            this.current.start();
            this.next = null;

            // Pre-fetch next track while current plays
            this.next = loadTrack();
            if (this.next != null && !this.next.realizePlayer())
            {
                // Player creation failed -- stop
                this.prompter.clearActive(false);
                this.prompter.resetState(0);
                return;
            }

            // Wait for current to finish
            try
            {
                this.current.join();
            }
            catch (InterruptedException e)
            {
                break;
            }
        }

        // Playback complete
        this.prompter.clearActive(false);
        this.prompter.resetState(0);
    }
}
