/*
 * Stand-in for the phone maker's full-screen canvas class, which no package registry serves.
 * It is a plain MIDP Canvas that hands each key press and release on to KEYPRESSED and
 * KEYRELEASED; everything else its subclasses call is Canvas's own.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {

	public abstract void KEYPRESSED(int keyCode);

	public abstract void KEYRELEASED(int keyCode);

	protected void keyPressed(int keyCode) {
		KEYPRESSED(keyCode);
	}

	protected void keyReleased(int keyCode) {
		KEYRELEASED(keyCode);
	}
}
