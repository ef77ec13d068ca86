/**
 * A shot of the ship's gun. Its velocity is given in 16ths of a pixel per turn; it is spent
 * (type 13) on a blocked tile or out of view, and a player's shot hits the first live enemy it
 * overlaps.
 */
public class Missile extends Sprite {
	public Vector2 velocity;
	public boolean fromPlayer;

	public Missile(Vector2 pos, Vector2 velocity, boolean fromPlayer) {
		position = pos;
		input = new Vector2();
		// Speeds arrive in 16ths: 0x100000 becomes 0x10000, one pixel per turn. The shift rounds
		// negative speeds down.
		this.velocity = new Vector2(velocity.x >> 4, velocity.y >> 4);
		this.fromPlayer = fromPlayer;
		// Type 14 marks a flying shot; 13 marks it spent, and Game removes it then.
		type = 14;
		frame = Game.shotFrames[0];
		width = frame.width;
		height = frame.frameHeight;
	}

	public void render(Vector2 camera) {
		frame.draw(position.x - camera.x >> 16, position.y - camera.y >> 16);
	}

	public void update() {
		// The shot moves before the checks, so it can be spent on its very first turn.
		position.translate(velocity);
		int x = position.x >> 16;
		int y = position.y >> 16;
		int left = Game.camera.x >> 16;
		// Horizontal bounds follow the camera; vertical bounds are the level, 0 to levelHeight.
		if (x + width < left || x > left + GameScreen.screenWidth || y + height < 0 || y > Level.levelHeight) {
			type = 13;
			return;
		}
		// Every tile the box touches counts, edges included, since the bounds use <=.
		for (int row = y / Level.TILE; row <= (y + height) / Level.TILE; row++) {
			for (int column = x / Level.TILE; column <= (x + width) / Level.TILE; column++) {
				if (Level.isBlocked(Level.tileAt(column, row))) {
					type = 13;
					return;
				}
			}
		}
		// Only player shots hit enemies; enemy shots pass through them here.
		if (fromPlayer) {
			for (int i = 0; i < Level.enemyCount; i++) {
				Enemy enemy = Level.enemies[i];
				if (enemy.type != 0 && Game.overlaps(enemy.position.x >> 16, enemy.position.y >> 16, x, y,
						enemy.width, enemy.height, width, height)) {
					// Only the first live enemy in array order is hit, so one shot destroys at
					// most one.
					enemy.onHit(this);
					type = 13;
					return;
				}
			}
		}
	}
}
