/*
 * Holds the state of one animated track obstacle: image, sprite, a one-row four-column sheet
 * played forward then back, position and tick counters.
 */
package MyGame;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Obstacle {
   
    public GameCanvas game;
    public Image image;
    public Sprite sprite;
    public int rows = 1;
    public int cols = 4;
    public int[] frameSequence = {0, 1, 2, 3, 2, 1};
    public int frameTick;
    public int frameDelay;
    public int posX;
    public int posY;

    public Obstacle(GameCanvas game) {
        this.game = game;
    }
}
