public class Frame {

	/**
	 * Does nothing here; Animation calls it once per draw with offsets already applied.
	 */
	public void draw(int x, int y) {

	}
}
