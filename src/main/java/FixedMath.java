/**
 * 16.16 fixed-point arithmetic.
 */
public final class FixedMath {

	/**
	 * The long product avoids overflow before the shift back to 16.16.
	 */
	public static int mul(int a, int b) {
		return (int) ((long) a * b >> 16);
	}

	/**
	 * Shifting the dividend up first keeps sixteen fraction bits.
	 */
	public static int div(int a, int b) {
		return (int) (((long) a << 16) / b);
	}

	public static int sqrt(int a) {
		if (a <= 0) {
			return 0;
		}
		return (int) Math.sqrt(a * 65536.0);
	}
}
