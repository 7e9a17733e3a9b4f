package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScoreDisplay {
    public static int score;

    private Font scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private int scoreY;

    /**
     * screenWidth is accepted but not used; only the vertical position is kept.
     */
    public ScoreDisplay(int screenWidth, int scoreY) {
        this.scoreY = scoreY;

    }

    public final void drawScore(Graphics g) {
        g.setFont(scoreFont);
        g.setColor(0x000000);
        g.drawString("Score " + score, 0, scoreY, Graphics.TOP | Graphics.LEFT);
        // The score is passed to MenuCanvas.saveScore, which keeps the highest, on every frame
        // that draws it.
        com.dortavex.Templet.MenuCanvas.saveScore(score);
    }
}
