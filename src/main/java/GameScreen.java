/*
 * Full-screen canvas that queues its key events in KeyState, tells GameLib when it is shown or
 * hidden, pauses Game when hidden, and paints by handing its Graphics to GameLib's current screen;
 * the constructor publishes the one instance and its size in static fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {

	public static Graphics graphics;
	public static int screenHeight;
	public static GameScreen canvas;
	public static int screenWidth;

	/**
	 * Applies one queued key event per call, using the shared canvas for game-action lookup.
	 */
	public static void replayKeyEvent() {
		KeyState.replayQueued(canvas);
	}

	public void showNotify() {
		GameLib.hidden = false;
	}

	public void hideNotify() {
		GameLib.hidden = true;
		Game.pause();
	}
	public void keyPressed(int keyCode) {
		KeyState.enqueuePress(keyCode, this);
	}

	public void keyReleased(int keyCode) {
		KeyState.enqueueRelease(keyCode, this);
	}



	/**
	 * Asks for a repaint, blocks until paint has run, then yields to other threads.
	 */
	public void flushFrame() {
		repaint();
		serviceRepaints();
		Thread.yield();
	}

	public GameScreen() {
		canvas = this;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		KeyState.initQueue();
	}

	public final void paint(Graphics g) {
		GameScreen.graphics = g;
		if (GameLib.screen != null) {
			GameLib.screen.draw();
		}
	}
}
