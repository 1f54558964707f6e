/*
 * Wraps an MMAPI Player for the MIDI resource "/" + path + ".mid", realized and prefetched in the
 * constructor so that start can play it at once. The one-argument constructor loops forever with a
 * loop count of -1, and the other takes the count. If createPlayer fails, player stays null, and
 * stop, start and close then do nothing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer
{
    public MidiPlayer(String path)
    {
        path = "/" + path + ".mid";
        InputStream stream = getClass().getResourceAsStream(path);
        try
        {
            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
            player.prefetch();
            player.setLoopCount(-1);
        }
        catch(Exception ex)
        {
            // The player owns the stream once created, so it is closed only when creation failed.
            if(player == null)
                Resources.close(stream);
        }
    }

    public MidiPlayer(String path, int loopCount)
    {
        path = "/" + path + ".mid";
        InputStream stream = getClass().getResourceAsStream(path);
        try
        {
            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
            player.prefetch();
            player.setLoopCount(loopCount);
        }
        catch(Exception ex)
        {
            if(player == null)
                Resources.close(stream);
        }
    }

    public final void stop()
    {
        // 400 is Player.STARTED, so only a playing player is stopped.
        if(player != null && player.getState() == 400)
        {
            try
            {
                player.stop();
            }
            catch(MediaException mediaExc) { }
        }
    }

    public final void start()
    {
        // 300 is Player.PREFETCHED, so a player that is already started or not yet prefetched is
        // left alone.
        if(player != null && player.getState() == 300)
        {
            try
            {
                player.start();
            }
            catch(MediaException mediaExc) { }
        }
    }

    public final void close()
    {
        if(player == null) return;
        player.close();
        player = null;
    }

    private Player player;
}
