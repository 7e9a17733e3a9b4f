/*
 * Shows a timed splash sequence paced by a Timer that calls repaint through RepaintTask once per
 * second. The counter rises on each paint, not each tick. Paints 0 to 4 show the main image
 * centred on black, later paints show the splash image scaled to the screen, and from paint 10 on
 * a prompt bar is drawn and the timer is stopped. After that, a key press or an in-bounds touch
 * opens the menu through GameController.showMenu. Earlier presses only trigger extra repaints,
 * which also advance the counter.
 */
package com.dortavex.Templet;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.HudPanel;
import unnamed.ImageUtil;

public final class SplashCanvas extends Canvas{

	private Image mainImage;
        private  Image splashImage;
	private Timer timer;
	private RepaintTask repaintTask;
	private int  counter = 0;
	private int width;
	private int height;
        private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        public static boolean pointerTouched = false;

	public SplashCanvas() {
         setFullScreenMode(true);
		height = getHeight();
		width = getWidth();
		repaintTask = new RepaintTask(this);
		if (timer == null) {
			timer = new Timer();
			timer.schedule(repaintTask, 0, 1000);
		}
		try {
			

			mainImage = Image.createImage("/res/splash/main.png");
                        splashImage = Image.createImage("/res/splash/Splash.png");
                        splashImage =ImageUtil.resizeImage(splashImage,width,height);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	protected void paint(Graphics g) {
            g.setFont(font);
            // Below 5 the screen is cleared to black each time; from 5 on, the full-screen splash
            // image covers it instead.
            if(counter < 5){
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                g.drawImage(mainImage,width/2,height/2, Graphics.VCENTER|Graphics.HCENTER);
            }
            if(counter >=5){
                g.drawImage(splashImage,width/2,height/2, Graphics.VCENTER|Graphics.HCENTER);              
            }
            if(counter >= 10){
                // Screens no wider than 128 get a shorter text and a bar 5 pixels above the font
                // height instead of 20.
                if(width > 128){
                    g.setColor(0);
                    g.fillRect(0, height-(font.getHeight() + 20), width,font.getHeight() + 20);
                    g.setColor(0xffffff);
                    g.drawString("Press any key/Touch screen", width/2, height - (font.getHeight() + 10), Graphics.HCENTER|Graphics.TOP);
                }else{
                    g.setColor(0);
                    g.fillRect(0, getHeight()-(font.getHeight() + 5), getWidth(),font.getHeight() + 5);
                    g.setColor(0xffffff);
                    g.drawString("Press any key", getWidth()/2, getHeight() - (font.getHeight() + 8), Graphics.HCENTER|Graphics.TOP);
                }
                // The prompt is drawn from tick 10 on, and the timer stops repainting at that
                // tick and ends its thread. Later paints come only from key repaints.
                repaintTask.cancel();
                timer.cancel();
            }
            // Key repaints also run this line, so each early key press brings the prompt one step
            // closer.
            counter ++;
	}

	/**
	 * Any key code works once the counter reaches 10. Before that, the repaint only advances the
	 * sequence.
	 */
	protected void keyPressed(int keyCode) {
            if(counter >= 10){			 
                GameController.showMenu();
            }
            repaint();
	}


    /**
     * Any touch turns touch input on for HudPanel, even before the prompt. Only a touch inside the
     * screen after the counter reaches 10 is passed on as key -5.
     */
    protected void pointerPressed(int x, int y) {
        pointerTouched = true;
        HudPanel.setTouchEnabled(true);
        if(x >= 0 && x <= width && y >= 0 && y <= getHeight()){

            if(counter >= 10){
		keyPressed(-5);
            }
        }
        
    }
}
