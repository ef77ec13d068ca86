/**
 * Anything the play screen updates and draws; positions are 16.16 fixed point in level pixels.
 */
public abstract class Sprite {
	public Vector2 position;
	public Vector2 input;
	public Frame frame;
	public int width;
	public int height;
	/**
	 * Each subclass gives type its own meaning, e.g. 0 for a destroyed enemy and 13 for a spent
	 * shot.
	 */
	public byte type;

	public abstract void render(Vector2 camera);

	public abstract void update();
}
