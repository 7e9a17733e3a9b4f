package com.dortavex.Templet;

import java.util.TimerTask;

/**
 * The timer task repaints the splash once per period.
 */
final class RepaintTask extends TimerTask{
	//  A cyclic Task that repaint the canvas screen
	private SplashCanvas canvas;
	public RepaintTask(SplashCanvas canvas) {
		this.canvas = canvas;
	}
	public final void run() {
             canvas.repaint();
	}

}
