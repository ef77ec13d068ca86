/**
 * A bomb: a Missile that falls, adding Game.wind to its velocity each turn.
 */
public class Blast extends Missile {

	public Blast(Vector2 pos, Vector2 velocity, boolean fromPlayer) {
		super(pos, velocity, fromPlayer);
		frame = Game.shotFrames[1];
		width = frame.width;
		height = frame.frameHeight;
	}

	public void update() {
		// Wind is added before the move, so a bomb let go at rest already drifts on its first
		// turn.
		velocity.add(Game.wind);
		super.update();
	}
}
