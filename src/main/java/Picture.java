import javax.microedition.lcdui.Image;

/**
 * A Frame under the name the shop and the HUD use, with its height as height.
 */
public class Picture extends Frame {
	public int height;

	public Picture(Image image) {
		super(image);
		// The height is copied once, at construction.
		height = frameHeight;
	}
}
