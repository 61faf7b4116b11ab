/*
 * Holds one opponent car's sprite, position and timers: GameCanvas.loadImages() builds sprite from
 * rows and columns, runFrame() moves y by speed and steps frames, and paint() draws at (lane, y),
 * so it needs a loaded sprite.
 */
package MyGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy {

    public GameCanvas game;
    public Image image;
    public Sprite sprite;
    public int rows = 1;
    public int columns = 4;
    public int[] frameSequence = {0, 1, 2, 3, 2, 1};
    public int lane;
    public int y;
    public int pushX;
    public int pushY;
    public int frameCounter;
    public int frameInterval;
    public int speed;
    public int startGap;
    public String name;

    public Enemy(GameCanvas game, String name) {
        this.game = game;
        this.name = name;
    }

    public final void paint(Graphics g) {
        sprite.setPosition(lane, y);
        sprite.paint(g);
    }
}
