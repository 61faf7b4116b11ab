package MyGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The HUD: the player's place. runFrame() adds one to count per rival ahead in each running race
 * frame; paint takes it as myPos only then, so that panels and a held race keep the last place,
 * and starts the count again on every paint.
 */
public final class ScoreBoard {

    public GameCanvas host;
    public Image image;
    public int x;
    public int y;
    /**
     * Rivals ahead: 0 is first place.
     */
    public int myPos;
    public int count;

    public ScoreBoard(GameCanvas host) {
        this.host = host;
    }

    public final void paint(Graphics g) {
        if (GameCanvas.currentState == GameCanvas.statePlay && host.playScreen.hasStarted && !host.playScreen.paused) {
            myPos = count;
        }
        count = 0;
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        g.setFont(ImageUtil.textFont);
        g.setColor(0xffffff);
        // Ends at the screen's right edge, which the board reaches, so the number stays on it.
        g.drawString("  MY POS: " + (myPos + 1), ImageUtil.screenWidth, y, Graphics.TOP | Graphics.RIGHT);
    }
}
