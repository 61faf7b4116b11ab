package MyGame;

import javax.microedition.lcdui.game.Sprite;

/**
 * The finish line: one frame, six tiles wide and two high.
 */
public final class FinishLine {

    public Sprite sprite;
    public int columns = 1;
    public int rows = 1;

    public FinishLine(GameCanvas game) {
    }
}
