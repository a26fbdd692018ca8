/*
 * Plays a MIDI resource in a loop through the MIDP media API; MenuScreen alternates play and stop.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {
    private Player player;

    public void play(String path) {
        try {
            player = Manager.createPlayer(MusicPlayer.class.getResourceAsStream(path), "audio/midi");
            player.setLoopCount(-1);
            player.start();
        }
        catch (MediaException me) {
            me.printStackTrace();
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
