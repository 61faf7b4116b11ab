package MyGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The road under the track. GameCanvas.runFrame() moves offsetY by speed and wraps it; speed
 * rises by accel every tickInterval frames while below maxSpeed.
 */
public final class ScrollRoad {

    public GameCanvas game;
    public Image image;
    public int offsetX;
    public int offsetY;
    public int tileHeight;
    public int scrollStep;
    public int laneGap;
    public int spawnInterval;
    public int spawnGap;
    public int timer;
    public int speed;
    public int tickCounter;
    public int tickInterval = 15;
    public int accel = 1;
    public int maxSpeed = 20;

    public ScrollRoad(GameCanvas game) {
        this.game = game;
    }

    /**
     * Tiles the image down the screen through offsetY, so any offset leaves the screen covered.
     */
    public final void paint(Graphics g) {
        int h = image.getHeight();
        int y = offsetY % h;
        if (y > 0) {
            y -= h;
        }
        for (; y < ImageUtil.screenHeight; y += h) {
            g.drawImage(image, offsetX, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
