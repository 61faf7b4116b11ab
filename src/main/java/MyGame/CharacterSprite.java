package MyGame;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite plus animation counters. frameSequence goes 0 to 3 and back without repeating the end
 * frames.
 */
public final class CharacterSprite {
    public GameCanvas game;
    public Image image;
    public Sprite sprite;

    public int frameDelay   = 1; 
    public int columns      = 4; 
    public int rows         = 1; 
    public int frameIndex;
    public int frameTick;
    public int[] frameSequence = {0, 1, 2, 3, 2, 1};
    public int posX;
    public int posY;

    public CharacterSprite(GameCanvas game) {
        this.game = game;
    }
}
