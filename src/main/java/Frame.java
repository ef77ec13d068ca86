import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Frame {
	public Image image;
	public int width;
	public int frameHeight;

	public Frame(Image image) {
		this.image = image;
		width = image.getWidth();
		frameHeight = image.getHeight();
	}

	/**
	 * Draws the image with its top-left corner at (x, y); Animation calls it once per draw with
	 * offsets already applied.
	 */
	public void draw(int x, int y) {
		GameScreen.graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
