import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet side: start and end, the texts, image loading and the game loop.
 */
public abstract class GameLib extends MIDlet implements Runnable {

	/**
	 * While hidden, update is skipped but frames are still flushed.
	 */
	public static boolean hidden;
	/** The game loop; it runs while this field holds it. */
	public static Thread thread;
	/** Draws the current screen when the canvas paints. */
	public static GameLib screen;
	public static SoundPlayer sound;
	public static Hashtable texts = new Hashtable();

	/** Loads the frames, pictures and level art once at the start. */
	public abstract void load();

	/** One turn of the current screen. */
	public abstract void update();

	/** Paints the current screen on GameScreen.graphics. */
	public abstract void draw();

	public static Image loadImage(String name) {
		try {
			return Image.createImage(name + ".png");
		} catch (IOException e) {
			// A missing image becomes an unchecked error that names the file.
			throw new RuntimeException("Not found: " + name + ".png");
		}
	}

	public static String getText(String key) {
		// Null is returned for a key the text file lacks.
		return (String) texts.get(key);
	}

	/** Reads KEY=VALUE lines (UTF-8) from the text resource. */
	public static void loadTexts(String name) throws IOException {
		InputStream in = GameLib.class.getResourceAsStream(name);
		StringBuffer buffer = new StringBuffer();
		byte[] bytes = new byte[256];
		for (int n = in.read(bytes); n > 0; n = in.read(bytes)) {
			buffer.append(new String(bytes, 0, n, "UTF-8"));
		}
		in.close();
		String text = buffer.toString();
		for (int start = 0; start < text.length();) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			// Trim drops the '\r' of CRLF files and any spaces around a line.
			String line = text.substring(start, end).trim();
			int split = line.indexOf('=');
			// Lines without '=', or with an empty key, are skipped. A repeated key keeps its last
			// value.
			if (split > 0) {
				texts.put(line.substring(0, split), line.substring(split + 1));
			}
			// A last line with no '\n' is still read, because end falls back to the text length.
			start = end + 1;
		}
	}

	protected void startApp() {
		// A startApp after a pause keeps the running loop and loaded state.
		if (thread != null) {
			return;
		}
		GameScreen canvas = new GameScreen();
		Display.getDisplay(this).setCurrent(canvas);
		// Font, texts and item names come before load(), which reads SHOP_TITLE.
		FontRenderer.loadFont(this, "/res/");
		try {
			loadTexts("/res/texts.txt");
		} catch (IOException e) {
			throw new RuntimeException("Not found: /res/texts.txt");
		}
		Shop.loadItemNames();
		load();
		String[] names = new String[14];
		for (int i = 0; i < names.length; i++) {
			names[i] = "/res/snd/" + i;
		}
		sound = new SoundPlayer(this, canvas, names);
		SoundPlayer.soundEnabled = true;
		SoundPlayer.vibrationEnabled = true;
		screen = this;
		thread = new Thread(this);
		thread.start();
	}

	protected void destroyApp(boolean unconditional) {
		// The loop sees the cleared field at its next check and ends after at most one turn and
		// one sleep.
		thread = null;
		if (sound != null) {
			sound.shutdown();
		}
	}

	public void run() {
		// The loop ends once thread holds any other value; the tests use this to stop it.
		while (thread == Thread.currentThread()) {
			GameScreen.replayKeyEvent();
			if (!hidden) {
				update();
			}
			GameScreen.canvas.flushFrame();
			try {
				// The 40 ms sleep gives at most 25 turns a second, plus the time a turn takes.
				Thread.sleep(40);
			} catch (InterruptedException e) {
			}
		}
	}
}
