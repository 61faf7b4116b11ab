package MyGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player's car, its roadside images, its life icons and its shield. RaceScreen.init sets the
 * per-race fields; GameCanvas.runFrame() steps the counters.
 */
public final class RacerCar {

    public GameCanvas game;

    public Image image;
    public Sprite sprite;
    public int cols = 3;
    public int rows = 1;
    public int[] runFrames = {0, 1, 2};
    public Image leftImage;
    public Image rightImage;
    public Image lifeImage;
    public Sprite lifeSprite;
    public int lifeCols = 1;
    public int lifeRows = 1;
    public Image shieldImage;
    public Sprite shieldSprite;
    public int shieldCols = 1;
    public int shieldRows = 1;
    public int[] shieldFrames = {0};

    /**
     * 0 none, 1 right, 2 left; runFrame() steers by it and key release clears it.
     */
    public static int steerDir;

    public int laneIndex;
    public int speed;
    public int posX;
    public int posY;
    /**
     * Pixels climbed per frame while in the lower half of the screen: as many as a rival's crash
     * pushes the car down on a 240-wide screen, so a rival coming back cannot drag it off.
     */
    public int stepY = 6;
    public boolean finished;
    public int fireInterval;
    public int shakeX;
    public int shakeStep;
    public int nudgeStep;
    public int leftY;
    public int rightY;
    public boolean showGhosts;
    public int ghostStartX;
    public int ghostY;
    public int ghostCount;
    public int hitCount;
    public int hitDelay;
    public int cooldown;
    public int cooldownMax;

    public int frameCounter;
    public int frameInterval = 5;
    public int animCounter;
    public int animInterval = 5;
    public int shieldCounter;
    public int shieldInterval = 5;

    public int lives;
    public int penalty;
    public int penaltyStep = 1;
    public String name = "MAIN PLAYER";

    public RacerCar(GameCanvas game) {
        this.game = game;
    }

    public final void moveLeft() {
        posX -= speed;
    }

    public final void moveRight() {
        posX += speed;
    }

    public final void paint(Graphics g) {
        g.drawImage(leftImage, 0, leftY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightImage, ImageUtil.screenWidth, rightY, Graphics.TOP | Graphics.RIGHT);
        sprite.setPosition(posX, posY);
        sprite.paint(g);
        if (game.playScreen.track.invulnerable) {
            shieldSprite.setPosition(posX, posY);
            shieldSprite.paint(g);
        }
        for (int i = 0; i < lives; i++) {
            lifeSprite.setPosition(i * lifeSprite.getWidth(), ImageUtil.fallbackLap.getHeight());
            lifeSprite.paint(g);
        }
    }
}
