/*
 * Holds the state of one animated track pickup: image, sprite, a one-row four-column sheet played
 * as frames 0 to 3, position and tick counters.
 */
package MyGame;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Goodie {

    public GameCanvas game;
    public Image image;
    public Sprite sprite;
    public int columns = 4;
    public int rows = 1;
    public int posX;
    public int posY;
    public int[] frameSequence = {0, 1, 2, 3};
    public int frameTick;
    public int frameDelay;

    public Goodie(GameCanvas game) {
        this.game = game;
    }
}
