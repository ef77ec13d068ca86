/**
 * Plays a looping frame sequence: each draw counts a tick, moves to the next frame once the count
 * reaches ticksPerFrame while playing, and draws the current frame, shifted by its offsets when
 * set.
 */
public class Animation {
	public int frameIndex;
	public int tickCount;
	public int ticksPerFrame = 2;
	public boolean playing;
	public Frame[] frames;
	public int frameSlot;
	public int[][] offsets;
	// set on the tick where the animation wraps back to its first frame
	public boolean looped;

	public Animation(String[] fileList, FrameLoader loader) {
		frames = new Frame[fileList.length];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = loader.load(fileList[i]);
		}
	}

	/**
	 * Shares the source's frames array and sets frameSlot to its last index, so addFrame replaces
	 * that shared final frame.
	 */
	public Animation(Animation ani) {
		frames = ani.frames;
		frameSlot = ani.frames.length - 1;
	}

	public Animation(int length) {
		frames = new Frame[length];
	}

	public final void addFrame(Frame frame) {
		frames[frameSlot++] = frame;
	}

	public final void draw(int posX, int posY) {
		looped = false;
		if (playing) {
			// With ticksPerFrame 2, each frame stays for two draw calls.
			if (tickCount == ticksPerFrame) {
				tickCount = 0;
				frameIndex++;
				if (frameIndex == frames.length) {
					frameIndex = 0;
					looped = true;
				}
			}
		}
		tickCount++;
		if (offsets != null) {
			// Each offsets row holds an x shift then a y shift.
			frames[frameIndex].draw(posX + offsets[frameIndex][0], posY + offsets[frameIndex][1]);
		} else {
			frames[frameIndex].draw(posX, posY);
		}
	}

	public final void start() {
		playing = true;
		tickCount = 0;
		frameIndex = 0;
	}

	public String toString() {
		return null;
	}
}
