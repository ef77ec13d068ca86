/*
 * Plays sounds on a background thread. The constructor builds one Player per name and starts a
 * low-priority polling thread; play records a request, and run starts it once the current sound
 * has stopped. play and run share pendingPlayer, playPending and loopCount under this object's
 * lock. shutdown stops and closes the players and waits for the thread, and vibrate needs the
 * MIDlet stored by the constructor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class SoundPlayer implements Runnable {

    private static MIDlet midlet;
    private static Canvas canvas;
    public Player[] players;
    public static boolean soundEnabled = false;
    public static boolean vibrationEnabled = false;
    private volatile boolean running;
    private Player currentPlayer;
    private Player pendingPlayer;
    private boolean playPending = false;
    private int loopCount = 1; //Default
    private Thread thread;

    public SoundPlayer(MIDlet midlet, Canvas canvas, String[] names) {
        SoundPlayer.midlet = midlet;
        SoundPlayer.canvas = canvas;
        this.players = new Player[names.length];
        for (int i = 0; i < names.length; ++i) {
            // An entry stays null when a name has no playable file, and play ignores that index.
            this.players[i] = createPlayer(names[i]);
        }
        
        this.running = true;
        this.thread = new Thread( this );
        this.thread.setPriority( Thread.MIN_PRIORITY );
        this.thread.start();
    }

    public Player createPlayer(String name) {
        Player player = null;
        String[] mimes = {"audio/midi", "audio/amr", "audio/x-wav", "audio/mmf"};
        String[] exts = {".mid", ".amr", ".wav", ".mmf"};
        
        // Formats are tried in the order MIDI, AMR, WAV, MMF. The first that creates, realizes and
        // prefetches wins, so name.mid takes precedence over name.wav.
        for (int i = 0; player == null && i < mimes.length; ++i) {
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream(name + exts[i]), mimes[i]);
                player.realize();
                player.prefetch();
               }
            catch (Exception E) {
                // A failure at any step discards that attempt and moves on to the next format.
                player = null;
            }
        }
        if (player == null) {
            System.out.println("Not found: " + name);
        }
        return player;
    }

    public void shutdown() {
        this.stopCurrent();
        this.running = false;
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i] != null) {
                this.players[i].close();
            }
        }
        this.players = null;
        try {
            // running is volatile, so the loop sees false on its next pass and join returns.
            this.thread.join();
        }
        catch (Exception E) {}
        this.thread = null;
    }
    
    public boolean isPlaying() {
    	if (this.currentPlayer != null) {
    		//Is the player still playing?
    		if (loopCount == -1)
    			return true;
            int state = this.currentPlayer.getState();
            if (state == Player.STARTED)
            	return true;
    	}
    	return false;
    }

    public synchronized void play(int index, int loops) {
        if (!soundEnabled || this.players[index] == null) {
            return;
        }

        // loopCount is shared, so it applies to whichever request startPlayer starts next. A later
        // call replaces a request that has not started yet.
        this.loopCount = loops;
        this.pendingPlayer = this.players[index];
        this.playPending = true;
    }

    private boolean startPlayer(Player player) {
        int state;
        if (this.currentPlayer != null) {
            state = this.currentPlayer.getState();
            // While the current sound is still STARTED, the request is refused and stays pending,
            // and run retries it every 10 ms until the sound ends.
            if (state == Player.STARTED) {
            		return false;
            }
        }
        try {
            player.setLoopCount( loopCount );
            player.start();
            this.currentPlayer = player;
            return true;
        }
        catch (Exception e) {
            // On failure, the player is made current only so stopCurrent can clear it; returning
            // false keeps the request pending.
            this.currentPlayer = player;
            this.stopCurrent();
            return false;
        }
    }

    public void run() {
        while (this.running) {
            // The lock keeps play from swapping the pending request while it is being started.
            synchronized (this) {
                if (this.playPending) {
                    if (startPlayer(this.pendingPlayer)) {
                        this.playPending = false;
                        this.pendingPlayer = null;
                    }
                }
            }
            
            Thread.yield();
            try {
            	Thread.sleep( 10 );
            }
            catch (InterruptedException E) {}
        }
    }
    
    public void setThreadPriority( String priority )
    {
    	int threadPriority = 0;
    	if ( priority.equals( "NORM_PRIORITY" ) ) {
    		threadPriority = Thread.NORM_PRIORITY;
    	} else if ( priority.equals( "MIN_PRIORITY" ) ) {
    		threadPriority = Thread.MIN_PRIORITY;    		
    	} else if ( priority.equals( "MAX_PRIORITY" ) ) { 		
    		threadPriority = Thread.MAX_PRIORITY;
    	} else { // Unknown priority name
    		// An unknown name leaves the priority unchanged.
    		return;
    	}
        
        this.thread.setPriority( threadPriority );
    }
    
    public void stopCurrent() {
        if (this.currentPlayer != null) {
            int state = this.currentPlayer.getState();
            if (state == Player.STARTED) {
                try {
                    this.currentPlayer.stop();
                }
                catch (Exception E) {}
            }
            // currentPlayer is cleared even when the player had already stopped.
            this.currentPlayer = null;
        }
    }
    
	public static void vibrate(int len) {
		if (vibrationEnabled) {
			try {
				// len is the vibration length in milliseconds, and any exception is ignored.
				Display.getDisplay(midlet).vibrate(len);
			}
			catch (Exception E) {}
		}
	}

}
