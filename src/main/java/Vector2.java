/**
 * A point or velocity with 16.16 fixed-point coordinates.
 */
public class Vector2 {
	public int x;
	public int y;

	public Vector2() {
	}

	public Vector2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * A copy, so either vector can move without moving the other.
	 */
	public Vector2(Vector2 v) {
		x = v.x;
		y = v.y;
	}

	public static Vector2 center(Vector2 p, int dx, int dy) {
		return new Vector2(p.x + dx, p.y + dy);
	}

	public final void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void add(Vector2 v) {
		x += v.x;
		y += v.y;
	}

	public final void translate(Vector2 v) {
		add(v);
	}

	public final void offset(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Rotates by angle degrees (16.16); with y pointing down a positive angle turns clockwise.
	 */
	public final void rotate(int angle) {
		// angle is 16.16 degrees: 90 << 16 is 90°.
		double r = Math.toRadians(angle / 65536.0);
		double c = Math.cos(r);
		double s = Math.sin(r);
		// The new x waits in nx because the new y needs the old x.
		int nx = (int) (x * c - y * s);
		y = (int) (x * s + y * c);
		x = nx;
	}

	public final void normalize() {
		int length = length();
		// A zero vector is left as it is; any other becomes length 0x10000 (1.0).
		if (length != 0) {
			x = FixedMath.div(x, length);
			y = FixedMath.div(y, length);
		}
	}

	/**
	 * The vector's length in 16.16.
	 */
	public final int length() {
		// Doubles keep x * x from overflowing an int. The root of a 16.16 square is 16.16 again:
		// (3.0, 4.0) gives 5.0.
		return (int) Math.sqrt((double) x * x + (double) y * y);
	}
}
