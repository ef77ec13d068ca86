public class FrameLoader {

	/**
	 * Loads the image fileName + ".png" as one Frame.
	 */
	public Frame load(String fileName) {
		return new Frame(GameLib.loadImage(fileName));
	}
}
