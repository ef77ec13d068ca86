import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Boots MicroEmulator's default device without a window and starts the game in this JVM; the
 * tests then turn the game loop by hand.
 */
public final class Emulator {
	static Game game;
	static Image screen;
	static int vibration;

	/** The default device, remembering the last vibration asked of it. */
	public static class Device extends J2SEDevice {
		public boolean vibrate(int duration) {
			// Keeps the last duration asked for so tests can assert on it.
			vibration = duration;
			return true;
		}
	}

	static synchronized Game start() throws Exception {
		// Synchronized and lazy, so the emulator boots only once per JVM and every test shares it.
		if (game == null) {
			Headless headless = new Headless();
			// The emulator field is private, so it is reached by reflection to start the device
			// with the Device class above.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			Common emulator = (Common) field.get(headless);
			// "--rms memory" keeps record stores in memory instead of files.
			emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory")), new DeviceEntry("Default device", null,
					"org/microemu/device/default/device.xml", true, false), Device.class);
			game = new Game();
			game.startApp();
			// Clearing thread ends the loop that startApp began, and join waits for it, so from
			// here on only the tests turn update and draw.
			Thread loop = GameLib.thread;
			GameLib.thread = null;
			loop.join();
			// Drawing goes to an off-screen image so pixel() can read what draw painted.
			screen = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
			GameScreen.graphics = screen.getGraphics();
		}
		return game;
	}

	/** Starts a new game from the menu as the player does. */
	static Game newGame() throws Exception {
		start();
		Game.setState(Game.MENU);
		Game.menuIndex = 0;
		// Shop purchases made by earlier tests would otherwise carry into this game.
		Shop.resetShop();
		// 53 is the key code of '5', which picks the highlighted "play" entry.
		press(53);
		game.update();
		return game;
	}

	/** A key press as the canvas reports it, replayed as the loop's next turn does. */
	static void press(int keyCode) {
		GameScreen.canvas.keyPressed(keyCode);
		GameScreen.replayKeyEvent();
	}

	/** One turn of the loop: the screen's update, then its draw. */
	static void turn(int count) {
		for (int i = 0; i < count; i++) {
			game.update();
			game.draw();
		}
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops alpha, leaving the RGB value.
		return rgb[0] & 0xffffff;
	}
}
