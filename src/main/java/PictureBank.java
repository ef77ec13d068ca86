import java.util.Hashtable;

/**
 * A folder of PNG pictures, each loaded on its first request and kept.
 */
public class PictureBank {
	public String path;
	public Hashtable pictures = new Hashtable();

	public PictureBank(String path) {
		this.path = path;
	}

	public Picture getPicture(String name) {
		Picture pic = (Picture) pictures.get(name);
		if (pic == null) {
			// The last four characters, e.g. ".png", are dropped because loadImage adds ".png":
			// "ship.png" loads path/ship.png. Shorter names throw.
			pic = new Picture(GameLib.loadImage(path + "/" + name.substring(0, name.length() - 4)));
			pictures.put(name, pic);
		}
		return pic;
	}
}
