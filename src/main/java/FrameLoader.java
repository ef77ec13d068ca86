public class FrameLoader {

	/**
	 * Returns a new empty Frame for every name, ignoring its contents.
	 */
	public Frame load(String fileName) {
		return new Frame();
	}
}
