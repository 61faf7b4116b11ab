/*
 * Holds an icon image and its x and y offsets for a GameCanvas.
 */
package MyGame;

import javax.microedition.lcdui.Image;

public final class HudIcon {
    public GameCanvas game;
    public Image icon;
    public int offsetX;

    public int offsetY;

    public HudIcon(GameCanvas canvas) {
        this.game = canvas;
    }
}
