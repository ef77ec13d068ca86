import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tiled backdrop of the shop's bands; hudTop is where the HUD panel starts.
 */
public final class Backdrop {
	public static Image backdropTiles;
	public static int hudTop;
	/** Set on each change of screen so the next draw clears what the old screen left. */
	public static boolean dirty;

	public static void setDirty(boolean value) {
		dirty = value;
	}

	/** Tiles the band from (x, y) to the right edge of the screen, h pixels high. */
	public static void fillBand(int x, int y, int h) {
		// The clip keeps the last row of tiles from spilling below y + h when h is not a multiple
		// of the tile height.
		GameScreen.graphics.setClip(x, y, GameScreen.screenWidth - x, h);
		for (int row = y; row < y + h; row += backdropTiles.getHeight()) {
			fillFrom(x, row);
		}
		// This resets the clip to the whole screen, because later draws expect nothing to be cut.
		GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	/** One row of tiles from (x, y) to the right edge of the screen. */
	public static void fillFrom(int x, int y) {
		// Start x may be negative or off-grid; tiles repeat every image width until they pass the
		// right edge.
		for (; x < GameScreen.screenWidth; x += backdropTiles.getWidth()) {
			GameScreen.graphics.drawImage(backdropTiles, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
