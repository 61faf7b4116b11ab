/*
 * Runs the outer frame loop on its own thread, draws the menu and exit screens, and passes paint
 * and input to the level select screen. Screen changes go through the static nextScreen: handlers
 * and other screens write it, and each loop pass compares it with currentScreen. On a change the
 * new screen's images load before the switch and the old screen's are released after it. While the
 * race is current the loop calls the game canvas's runFrame instead of repainting. Keys act on
 * release, and only for a key whose press this canvas saw.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu canvas: the menu, the level select and the exit screen, and the frame loop that also
 * drives the race while it is the current screen.
 */
public final class Navigator extends Canvas implements Runnable {

    public static int menuScreen = 0;
    public static int levelSelectScreen = 1;
    public static int levelScreen = 2;
    public static int exitScreenId = 3;
    /**
     * The screen the loop switches to; the loop compares it with the current screen each frame.
     */
    public static int nextScreen = menuScreen;

    public midMain main;
    public Image background;
    public boolean running = true;
    /**
     * The highlighted menu item: 0 PLAY, 1 EXIT.
     */
    public int menuItem;
    public int currentScreen = menuScreen;

    private LevelSelectScreen levelSelect;
    private ExitScreen exitScreen;
    private String[] menuItems = {"PLAY", "EXIT"};
    /**
     * Parallel to menuItems: index 0 leads to the level select and index 1 to the exit screen.
     */
    private int[] menuTargets = {levelSelectScreen, exitScreenId};
    /**
     * Release acts only on a key pressed here, so the release of a key that brought this canvas
     * back from the race does not open a screen.
     */
    private int pressedKey;

    public Navigator(midMain midlet) {
        this.main = midlet;
        setFullScreenMode(true);
        this.levelSelect = new LevelSelectScreen(this);
        this.exitScreen = new ExitScreen(this);
    }

    /**
     * The canvas gets its full-screen size only once it is shown, so the size and the images wait
     * for that.
     */
    public final void run() {
        // Polls every 10 ms until the platform reports the canvas as shown.
        while (!isShown()) {
            pause(10);
        }
        // Stored before loadImages, which derives every size from them; on 240x320, margin is 40
        // and rowGap is 20.
        ImageUtil.screenWidth = getWidth();
        ImageUtil.screenHeight = getHeight();
        ImageUtil.loadImages();
        try {
            background = ImageUtil.scaleImage(Image.createImage("/reusable/background.png"), ImageUtil.screenWidth, ImageUtil.screenHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        while (running) {
            // Read once per pass, so the comparison and the switch use the same value even if a
            // handler writes nextScreen meanwhile.
            int next = nextScreen;
            if (next != currentScreen) {
                int previous = currentScreen;
                // The images load before currentScreen changes, so paint, which picks by
                // currentScreen, does not draw this screen unloaded. The menu and exit screens use
                // the shared ImageUtil images and need neither step.
                if (next == levelSelectScreen) {
                    levelSelect.loadImages();
                    levelSelect.enter();
                } else if (next == levelScreen) {
                    // startGame shows the race canvas itself.
                    main.gameCanvas.loadImages();
                    main.gameCanvas.startGame();
                }
                currentScreen = next;
                if (previous == levelSelectScreen) {
                    levelSelect.releaseImages();
                } else if (previous == levelScreen) {
                    main.gameCanvas.releaseImages();
                }
            }
            if (currentScreen == levelScreen) {
                // The race canvas draws itself, so this canvas is not repainted while the race is
                // current.
                main.gameCanvas.runFrame();
            } else {
                if (currentScreen == levelSelectScreen) {
                    levelSelect.scrollToSelected();
                }
                repaint();
                // Waits until paint has run, so each frame's drawing ends before the pause.
                serviceRepaints();
            }
            // With fps 30 this is 1000 / 30 = 33 ms by integer division, added to the frame's own
            // work, so passes run somewhat under 30 per second.
            pause(1000 / ImageUtil.fps);
        }
    }

    /**
     * An interrupt only ends the sleep early, and the loop carries on.
     */
    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected final void paint(Graphics g) {
        // Nothing is drawn until the loop has loaded the images.
        if (background == null) {
            return;
        }
        if (currentScreen == levelSelectScreen) {
            levelSelect.paint(g);
            return;
        }
        // The black fill shows wherever the full-screen background is transparent, since
        // scaleImage keeps alpha.
        g.setColor(0);
        g.fillRect(0, 0, ImageUtil.screenWidth, ImageUtil.screenHeight);
        g.drawImage(background, ImageUtil.screenWidth / 2, ImageUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(ImageUtil.menuFont);
        if (currentScreen == exitScreenId) {
            drawPlate(g, "EXIT?", plateY(0), false);
            g.drawImage(ImageUtil.closeIcon, ImageUtil.screenWidth, ImageUtil.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (currentScreen == menuScreen) {
            // The logo's top sits two rowGaps down: 40 px on a 320-high screen.
            g.drawImage(ImageUtil.logo, ImageUtil.screenWidth / 2, 2 * ImageUtil.rowGap, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < menuItems.length; i++) {
                drawPlate(g, menuItems[i], plateY(i), i == menuItem);
            }
        }
    }

    /**
     * Plates stand one under the other from the middle of the screen, half a plate apart.
     */
    private int plateY(int item) {
        // Plates are a tenth of the screen high, so on a 320-high screen plate 0 is at 160 and
        // plate 1 at 208; plates never overlap.
        return ImageUtil.screenHeight / 2 + item * ImageUtil.icon.getHeight() * 3 / 2;
    }

    private void drawPlate(Graphics g, String text, int y, boolean highlighted) {
        int x = ImageUtil.screenWidth / 2 - ImageUtil.icon.getWidth() / 2;
        if (highlighted) {
            g.setColor(255, 255, 255);
            // A 3 px white border, drawn first so the plate then covers its middle.
            g.fillRect(x - 3, y - 3, ImageUtil.icon.getWidth() + 6, ImageUtil.icon.getHeight() + 6);
        }
        g.drawImage(ImageUtil.icon, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        // Centres the text vertically: its top is at y + plate height / 2 − font height / 2.
        g.drawString(text, ImageUtil.screenWidth / 2, y + ImageUtil.icon.getHeight() / 2 - ImageUtil.menuFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    private boolean onPlate(int x, int y, int plateY) {
        // Uses strict bounds, so a tap on a plate's outermost pixel misses it.
        return x > ImageUtil.screenWidth / 2 - ImageUtil.icon.getWidth() / 2 && x < ImageUtil.screenWidth / 2 + ImageUtil.icon.getWidth() / 2
                && y > plateY && y < plateY + ImageUtil.icon.getHeight();
    }

    private void quit() {
        // destroyApp alone does not end the MIDlet; notifyDestroyed tells the platform that it has
        // ended.
        main.destroyApp(true);
        main.notifyDestroyed();
    }

    protected final void keyPressed(int code) {
        // Remembered so that keyReleased acts only on this key.
        pressedKey = code;
        if (currentScreen == levelSelectScreen) {
            levelSelect.handleKey(code);
        } else if (currentScreen == menuScreen) {
            if (code == -1) {
                // Adding the length keeps the value non-negative: from item 0, (0 + 2 − 1) % 2 =
                // 1, which wraps to the last item.
                menuItem = (menuItem + menuItems.length - 1) % menuItems.length;
            } else if (code == -2) {
                menuItem = (menuItem + 1) % menuItems.length;
            }
        }
    }

    protected final void keyReleased(int code) {
        if (code != pressedKey) {
            return;
        }
        // Cleared so that a second release of the same code, with no new press, does nothing.
        pressedKey = 0;
        if (currentScreen == levelSelectScreen) {
            levelSelect.handleKeyReleased(code);
        } else if (currentScreen == menuScreen) {
            if (code == -5) {
                // Only requests the change; the loop carries it out on its next pass.
                nextScreen = menuTargets[menuItem];
            }
        } else if (currentScreen == exitScreenId) {
            if (code == -5) {
                quit();
            } else if (code == -7) {
                exitScreen.goBack();
            }
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (currentScreen == levelSelectScreen) {
            levelSelect.handlePointer(x, y);
        } else if (currentScreen == menuScreen) {
            for (int i = 0; i < menuItems.length; i++) {
                // Plates are 1.5 plate heights apart, so at most one plate can match a tap.
                if (onPlate(x, y, plateY(i))) {
                    menuItem = i;
                    nextScreen = menuTargets[i];
                }
            }
        } else if (currentScreen == exitScreenId) {
            // Plate 0 is the EXIT? plate, so tapping it confirms. The close icon fills a square
            // one sixth of the screen width in the bottom-right corner.
            if (onPlate(x, y, plateY(0))) {
                quit();
            } else if (x > ImageUtil.screenWidth - ImageUtil.closeIcon.getWidth() && y > ImageUtil.screenHeight - ImageUtil.closeIcon.getHeight()) {
                exitScreen.returnToMenu();
            }
        }
    }
}
