/*
 * Draws the pause panel with two items and turns a key or a tap into a choice. The first item
 * returns GameCanvas to the play state and calls sound.playMusic(1); the second asks the midlet
 * for the menu. loadImages must run before render or handlePointer, since both read the image's
 * size. init moves the highlight back to the first item.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The pause overlay: RESUME in the upper half of its panel, MENU in the lower.
 */
public final class PlayerScreen {

    private GameCanvas game;
    private Image image;
    /**
     * 0 RESUME, 1 MENU.
     */
    private int selected;
    private String[] items = {"RESUME", "MENU"};

    public PlayerScreen(GameCanvas game) {
        this.game = game;
    }

    /**
     * Sized as the game over panel is.
     */
    public final void loadImages() {
        try {
            // On a 240x320 screen the panel is 150 by 80.
            image = ImageUtil.scaleImage(Image.createImage("/page3/play/paused.png"), (int) (0.625 * ImageUtil.screenWidth), (int) (0.25 * ImageUtil.screenHeight));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void releaseImages() {
        image = null;
    }

    public final void init() {
        selected = 0;
    }

    public final void render(Graphics g) {
        int top = ImageUtil.screenHeight / 2 - image.getHeight() / 2;
        g.drawImage(image, ImageUtil.screenWidth / 2, top, Graphics.TOP | Graphics.HCENTER);
        g.setFont(ImageUtil.menuFont);
        for (int i = 0; i < items.length; i++) {
            // Item i is centred at (2i + 1) / 4 of the panel height; with an 80 px panel, that is
            // 20 and 60 px from its top.
            int y = top + image.getHeight() * (2 * i + 1) / 4 - ImageUtil.menuFont.getHeight() / 2;
            g.setColor(i == selected ? 0xffff00 : 0xffffff);
            String text = i == selected ? "> " + items[i] + " <" : items[i];
            g.drawString(text, ImageUtil.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void handleKey(int code) {
        if (code == -1 || code == -2) {
            // With only two items, either direction toggles the selection.
            selected = 1 - selected;
        } else if (code == -5) {
            choose(selected);
        }
    }

    public final void handlePointer(int x, int y) {
        int top = ImageUtil.screenHeight / 2 - image.getHeight() / 2;
        if (x > ImageUtil.screenWidth / 2 - image.getWidth() / 2 && x < ImageUtil.screenWidth / 2 + image.getWidth() / 2
                && y > top && y < top + image.getHeight()) {
            // The panel is centred vertically, so the screen's middle splits it between the two
            // items.
            choose(y < ImageUtil.screenHeight / 2 ? 0 : 1);
        }
    }

    /**
     * Nothing moves on this panel.
     */
    public final void update() {
    }

    private void choose(int item) {
        if (item == 0) {
            GameCanvas.currentState = GameCanvas.statePlay;
            game.midlet.sound.playMusic(1);
        } else {
            game.midlet.showMenu(0, Navigator.menuScreen);
        }
    }
}
