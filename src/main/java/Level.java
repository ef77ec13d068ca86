import java.io.InputStream;
import java.util.Vector;

/**
 * The level: rows of characters in /res/level.txt, '#' ground, 'E' an enemy, 'F' fuel and 'B'
 * bombs, any other character open sky; one character is one tile of TILE pixels.
 */
public final class Level {

	public static final int TILE = 16;
	/** 1 / TILE in 16.16, so mul(position, tileSize) >> 16 is a tile index. */
	public static int tileSize = (1 << 16) / TILE;
	/** The level's height in pixels. */
	public static int levelHeight;
	/** 16.16 cut-off below the level and ahead of the camera. */
	public static int worldSize;
	public static byte[][] tiles;
	public static Enemy[] enemies;
	public static int enemyCount;
	public static Frame tileFrame;
	public static Frame enemyFrame;
	/** 0-7 the eight headings, 8-23 the exhaust pairs. */
	public static Frame[] tankFrames;
	public static Animation tankAnim;
	public static Animation playerAnim;
	public static Animation deathAnim;

	public static void loadFrames(FrameLoader loader) {
		tileFrame = loader.load("/res/tile");
		enemyFrame = loader.load("/res/enemy");
		tankFrames = new Frame[24];
		for (int i = 0; i < tankFrames.length; i++) {
			tankFrames[i] = loader.load("/res/tank" + i);
		}
		String[] explosion = {"/res/boom0", "/res/boom1", "/res/boom2", "/res/boom3"};
		tankAnim = new Animation(explosion, loader);
		playerAnim = new Animation(explosion, loader);
		deathAnim = new Animation(new String[] {"/res/ship0", "/res/fall"}, loader);
	}

	/** Reads the level file and places its enemies and pickups. */
	public static void load() {
		Vector rows = new Vector();
		try {
			InputStream in = Level.class.getResourceAsStream("/res/level.txt");
			StringBuffer row = new StringBuffer();
			// Each byte becomes one char, so only single-byte characters read right. '\r' is
			// dropped so CRLF files load alike.
			for (int c = in.read(); c >= 0; c = in.read()) {
				if (c == '\n') {
					// A row is kept only when '\n' ends it; text after the last newline is
					// dropped.
					rows.addElement(row.toString());
					row.setLength(0);
				} else if (c != '\r') {
					row.append((char) c);
				}
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException("Not found: /res/level.txt");
		}
		tiles = new byte[rows.size()][];
		Vector placed = new Vector();
		for (int y = 0; y < tiles.length; y++) {
			String row = (String) rows.elementAt(y);
			// Rows may differ in length, so tileAt checks each row's own length.
			tiles[y] = new byte[row.length()];
			for (int x = 0; x < row.length(); x++) {
				char c = row.charAt(x);
				if (c == '#') {
					tiles[y][x] = 1;
				} else if (c == 'E') {
					// A tile index becomes level pixels and then 16.16: column 3 gives 48 << 16.
					// Enemy and pickup tiles stay open (0).
					placed.addElement(new Enemy(x * TILE << 16, y * TILE << 16));
				} else if (c == 'F' || c == 'B') {
					// 'F' makes a PowerUp of type 19, 'B' one of type 20.
					PowerUp powerUp = new PowerUp((byte) (c == 'F' ? 19 : 20));
					powerUp.position.set(x * TILE << 16, y * TILE << 16);
					// Pickups go straight into Game.sprites; startLife empties the list before
					// calling this.
					Game.addSprite(powerUp);
				}
			}
		}
		enemyCount = placed.size();
		enemies = new Enemy[enemyCount];
		placed.copyInto(enemies);
		levelHeight = tiles.length * TILE;
		// worldSize is never less than the screen width, even for a short level.
		worldSize = Math.max(levelHeight, GameScreen.screenWidth) << 16;
	}

	public static int tileAt(int x, int y) {
		// Anything outside the grid, on any side, reads as open sky.
		if (y < 0 || y >= tiles.length || x < 0 || x >= tiles[y].length) {
			return 0;
		}
		return tiles[y][x];
	}

	public static boolean isBlocked(int tile) {
		return tile != 0;
	}

	/** Draws the tiles the camera sees. */
	public static void draw(Vector2 camera) {
		int left = camera.x >> 16;
		int top = camera.y >> 16;
		// This runs one tile past the view and uses levelHeight rather than the screen height;
		// tileAt turns tiles past the grid into 0.
		for (int y = top / TILE; y <= (top + levelHeight) / TILE; y++) {
			// The <= includes the part-visible column at the right edge.
			for (int x = left / TILE; x <= (left + GameScreen.screenWidth) / TILE; x++) {
				if (tileAt(x, y) != 0) {
					tileFrame.draw(x * TILE - left, y * TILE - top);
				}
			}
		}
	}
}
