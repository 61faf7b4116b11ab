/*
 * Holds the images and counters of a four-entry result list; the constructor allocates three int
 * choice slots and four label slots.
 */
package MyGame;

import javax.microedition.lcdui.Image;

public final class ResultPanel {

    public GameCanvas game;
    public Image bgImage;
    public Image iconImage;
    public int index = 0;
    public int choiceIndex = 0;
    public int[] choices;
    public String[] labels;

    public ResultPanel(GameCanvas game) {
        this.game = game;
        this.choices = new int[3];
        this.labels = new String[4];
    }
}
