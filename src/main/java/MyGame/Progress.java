package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The popup between stages. stage 0 races each course's first table, any later stage the second;
 * Track.update moves on to the next stage until lastStage.
 */
public final class Progress {

    public static int stage;
    public static int lastStage = 1;

    private GameCanvas game;
    private Image image;

    public Progress(GameCanvas game) {
        this.game = game;
    }

    /**
     * Sized as the game over panel is.
     */
    public final void loadImages() {
        try {
            image = ImageUtil.scaleImage(Image.createImage("/page3/play/stage.png"), (int) (0.625 * ImageUtil.screenWidth), (int) (0.25 * ImageUtil.screenHeight));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void releaseImages() {
        image = null;
    }

    public final void render(Graphics g) {
        g.drawImage(image, ImageUtil.screenWidth / 2, ImageUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Called on key release: fire continues.
     */
    public final void handleKey(int code) {
        if (code == -5) {
            next();
        }
    }

    public final void handleTap() {
        next();
    }

    private void next() {
        game.playScreen.init();
        GameCanvas.currentState = GameCanvas.statePlay;
    }
}
