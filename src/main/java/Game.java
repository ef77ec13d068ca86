import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The MIDlet named in MIDlet-1 and the screens it moves between: 1 menu, 7 shop, 9 play and
 * 5 game over.
 */
public class Game extends GameLib {

	public static final int MENU = 1;
	public static final int GAME_OVER = 5;
	public static final int SHOP = 7;
	public static final int PLAY = 9;
	/** How long the game over screen stays, in milliseconds from stateTime. */
	public static final int GAME_OVER_TIME = 3000;

	public static int state;
	public static int money;
	public static String shopTitle;
	/** The screen the shop was opened from. */
	public static int menuState;
	public static long stateTime;
	/** Set when a new life is due; the next entry to the play screen starts it. */
	public static boolean transition;
	/** 1 while a life is being flown, 0 once the ship has crashed. */
	public static int phase;
	public static boolean gameOver;
	public static int menuIndex;
	public static Vector2 camera = new Vector2();
	/** A constant drift added to the ship and the missiles each time they move or steer. */
	public static Vector2 wind = new Vector2(0, 0x800);
	public static Player2 player;
	public static Frame[] playerFrames;
	public static Frame[] powerUpFrames;
	/** The player's missile and bomb. */
	public static Frame[] shotFrames;
	public static PictureBank shopResources;
	public static Vector sprites = new Vector();

	public void load() {
		FrameLoader loader = new FrameLoader();
		playerFrames = new Frame[4];
		for (int i = 0; i < playerFrames.length; i++) {
			playerFrames[i] = loader.load("/res/ship" + i);
		}
		powerUpFrames = new Frame[] {loader.load("/res/fuel"), loader.load("/res/bombs")};
		shotFrames = new Frame[] {loader.load("/res/shot"), loader.load("/res/bomb")};
		Level.loadFrames(loader);
		shopResources = new PictureBank("/res/gfx");
		HudPanel.loadResources(shopResources, shopResources);
		Backdrop.hudTop = GameScreen.screenHeight - HudPanel.getPanelHeight();
		shopTitle = getText("SHOP_TITLE");
		setState(MENU);
	}

	public static void setState(int newState) {
		// The shop is unloaded first, so leaving it always frees its resources before another
		// state starts.
		if (state == SHOP) {
			Shop.unloadShop();
		}
		if (newState == SHOP) {
			// Going back from the shop returns here: MENU from the menu, PLAY after a lost life.
			menuState = state;
			Shop.loadShopResources();
		}
		// A new life starts only if transition is set, and the flag is cleared first. Returning
		// without the flag resumes play as it was.
		if (newState == PLAY && transition) {
			transition = false;
			startLife();
		}
		gameOver = newState == GAME_OVER;
		state = newState;
		// Keys are cleared so the key that chose this screen does not act again on the new one.
		KeyState.clearKeys();
		// The next draw clears what the old screen left, which the shop relies on.
		Backdrop.setDirty(true);
	}

	/** Starts a life: the level anew, the shop's upgrades applied, the camera back. */
	public static void startLife() {
		sprites.removeAllElements();
		Level.load();
		player.reset();
		camera.set(0, 0);
		phase = 1;
		HudPanel.init();
	}

	public static void addSprite(Sprite sprite) {
		sprites.addElement(sprite);
	}

	/** Tank and Missile are spent at type 13, PowerUp at 18. */
	public static boolean isSpent(Sprite sprite) {
		// Every other sprite is spent at type 13, so a PowerUp at 13 stays.
		return sprite.type == (sprite instanceof PowerUp ? 18 : 13);
	}

	public static boolean overlaps(int x1, int y1, int x2, int y2, int w1, int h1, int w2, int h2) {
		// Edges are exclusive: boxes at x 0 and 10 with a width of 10 only touch and do not
		// overlap.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static void sendEvent(int id, int loops) {
		sound.play(id, loops);
	}

	public static void drawText(String s, int x, int y) {
		FontRenderer.drawString(GameScreen.graphics, s, x, y, 20);
	}

	/** The canvas was hidden: play waits for a key once it is back. */
	public static void pause() {
		if (state == PLAY) {
			player.paused = true;
			KeyState.clearKeys();
		}
	}

	/** The MIDlet was paused: play waits for a key as after a hidden canvas. */
	protected void pauseApp() {
		pause();
	}

	public void update() {
		switch (state) {
		case MENU:
			if (KeyState.key2Held || KeyState.key8Held) {
				// With two entries, 1 - index toggles between 0 and 1. Both keys are released so
				// one press moves only once.
				menuIndex = 1 - menuIndex;
				KeyState.key2Held = KeyState.key8Held = false;
			}
			if (KeyState.key5Held) {
				if (menuIndex == 0) {
					player = new Player2();
					transition = true;
					setState(PLAY);
				} else {
					setState(SHOP);
				}
			}
			break;
		case SHOP:
			Shop.updateShop();
			break;
		case PLAY:
			if (player.paused) {
				// While paused, nothing moves until some key arrives; that key is then cleared so
				// it does not also fly or fire.
				if (KeyState.lastKeyCode == 0) {
					break;
				}
				player.paused = false;
				KeyState.clearKeys();
			}
			for (int i = 0; i < Level.enemyCount; i++) {
				Level.enemies[i].update();
			}
			// The loop runs backwards so removing at i skips nothing. Sprites added during the
			// loop wait until the next turn.
			for (int i = sprites.size() - 1; i >= 0; i--) {
				Sprite sprite = (Sprite) sprites.elementAt(i);
				sprite.update();
				if (isSpent(sprite)) {
					sprites.removeElementAt(i);
				}
			}
			player.update();
			HudPanel.update();
			break;
		case GAME_OVER:
			// Leaves game over once more than GAME_OVER_TIME ms have passed since stateTime.
			if (System.currentTimeMillis() - stateTime > GAME_OVER_TIME) {
				setState(MENU);
			}
			break;
		}
	}

	public void draw() {
		Graphics g = GameScreen.graphics;
		// The shop paints over its last frame and is cleared only when dirty; every other screen
		// is cleared each turn.
		if (Backdrop.dirty || state != SHOP) {
			// Play has its coloured background; every other screen is black.
			g.setColor(state == PLAY ? 0x6c8cc0 : 0);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		}
		int middle = GameScreen.screenHeight >> 1;
		switch (state) {
		case MENU:
			String[] entries = {getText("MENU_PLAY"), getText("MENU_SHOP")};
			for (int i = 0; i < entries.length; i++) {
				// With (i * 2 - 1) the two entries sit one font height above and below the middle.
				int y = middle + (i * 2 - 1) * FontRenderer.getFontHeight();
				// In MIDP anchor values 1 | 64 is HCENTER | BASELINE, and the 20 in drawText is
				// TOP | LEFT.
				FontRenderer.drawString(g, (i == menuIndex ? "> " : "") + entries[i], GameScreen.screenWidth >> 1, y, 1 | 64);
			}
			break;
		case SHOP:
			Shop.drawShop();
			break;
		case PLAY:
			// Draw order is back to front: level, enemies, sprites, ship, then the HUD over them
			// all.
			Level.draw(camera);
			for (int i = 0; i < Level.enemyCount; i++) {
				Level.enemies[i].render(camera);
			}
			for (int i = 0; i < sprites.size(); i++) {
				((Sprite) sprites.elementAt(i)).render(camera);
			}
			player.render(camera);
			HudPanel.draw();
			if (player.paused) {
				FontRenderer.drawString(g, getText("PAUSED"), GameScreen.screenWidth >> 1, middle, 1 | 64);
			}
			break;
		case GAME_OVER:
			FontRenderer.drawString(g, getText("GAME_OVER"), GameScreen.screenWidth >> 1, middle, 1 | 64);
			break;
		}
	}
}
