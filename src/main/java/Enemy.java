/**
 * A ground enemy placed by the level. While alive and in view it launches a missile that steers
 * at the ship now and then; a hit destroys it (type 0) and pays Game.money.
 */
public class Enemy extends Sprite {
	/** Tank compares sqrt(cos) * turnScale with 45 degrees, so this makes a turn of 0..90. */
	public static int turnScale = 90 << 16;
	public static final int REWARD = 500;
	/** Turns between two missiles. */
	public static final int FIRE_DELAY = 60;
	public boolean targeted;
	/**
	 * The timer starts halfway, so the first missile comes FIRE_DELAY / 2 = 30 turns in view after
	 * the start.
	 */
	public int fireTimer = FIRE_DELAY >> 1;

	public Enemy(int x, int y) {
		position = new Vector2(x, y);
		input = new Vector2();
		frame = Level.enemyFrame;
		width = frame.width;
		height = frame.frameHeight;
		type = 1;
	}

	public void onHit(Sprite other) {
		// Type 0 marks the enemy destroyed; update, render and player shots all skip it.
		type = 0;
		Game.money += REWARD;
		Game.sendEvent(12, 1);
	}

	public void update() {
		if (type != 0 && Game.phase != 0 && position.x > Game.camera.x
				&& position.x < Game.camera.x + (GameScreen.screenWidth - width << 16)) {
			fireTimer--;
			if (fireTimer == 0) {
				fireTimer = FIRE_DELAY;
				// The position is copied so the missile's moves leave the enemy where it is.
				Game.addSprite(new Tank((byte) 18, new Vector2(position), 0, false));
			}
		}
	}

	public void render(Vector2 camera) {
		if (type != 0) {
			frame.draw(position.x - camera.x >> 16, position.y - camera.y >> 16);
		}
	}
}
