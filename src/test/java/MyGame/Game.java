package MyGame;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator, in-process at 240x320, and drives it as the host does:
 * key and pointer calls on the current canvas, frames of the Navigator's loop or of
 * GameCanvas.runFrame().
 */
final class Game {

    static midMain midlet;

    /**
     * The running MIDlet, started (again, once the exit screen has ended it) when needed.
     */
    static midMain start() throws Exception {
        if (midlet == null || MIDletBridge.getCurrentMIDlet() != midlet) {
            Navigator.nextScreen = Navigator.menuScreen;
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "MyGame.midMain"});
            midlet = (midMain) MIDletBridge.getCurrentMIDlet();
            waitFor(() -> midlet.canvas.background != null);
        }
        return midlet;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("waited 3 s", condition.getAsBoolean());
    }

    static void waitScreen(int screen) throws InterruptedException {
        waitFor(() -> midlet.canvas.currentScreen == screen);
    }

    /**
     * Ends the Navigator's loop, so that a test steps the race itself.
     */
    static void stopLoop() throws InterruptedException {
        midlet.canvas.running = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(Navigator.class.getName()) && frame.getMethodName().equals("run")) {
                    thread.join(2000);
                }
            }
        }
    }

    /**
     * Back to the menu, with the loop running.
     */
    static Navigator menu() throws Exception {
        start();
        stopLoop();
        midlet.showMenu(0, Navigator.menuScreen);
        midlet.canvas.running = true;
        new Thread(midlet.canvas).start();
        waitScreen(Navigator.menuScreen);
        return midlet.canvas;
    }

    static Navigator levelSelect() throws Exception {
        Navigator nav = menu();
        press(nav, -5);
        waitScreen(Navigator.levelSelectScreen);
        return nav;
    }

    /**
     * Picks the level on the level select and stops the loop once its race is on.
     */
    static GameCanvas race(int level) throws Exception {
        LevelSelect.unlocked[level] = 1;
        Navigator nav = levelSelect();
        for (int i = 0; i < level; i++) {
            nav.keyPressed(-2);
        }
        press(nav, -5);
        waitScreen(Navigator.levelScreen);
        stopLoop();
        return midlet.gameCanvas;
    }

    static GameCanvas started(int level) throws Exception {
        GameCanvas game = race(level);
        until(game, () -> game.playScreen.hasStarted);
        return game;
    }

    /**
     * Race frames until the condition holds, which it must within a stage.
     */
    static void until(GameCanvas game, BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            game.runFrame();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void press(Navigator nav, int code) {
        nav.keyPressed(code);
        nav.keyReleased(code);
    }

    static void frames(GameCanvas game, int count) {
        for (int i = 0; i < count; i++) {
            game.runFrame();
        }
    }

    /**
     * Race frames until the state leaves statePlay.
     */
    static void playOut(GameCanvas game) {
        until(game, () -> GameCanvas.currentState != GameCanvas.statePlay);
    }

    static boolean current(Object displayable) {
        return Display.getDisplay(midlet).getCurrent() == displayable;
    }

    static Image shot(Navigator nav) {
        Image image = Image.createImage(240, 320);
        nav.paint(image.getGraphics());
        return image;
    }

    static Image shot(GameCanvas game) {
        Image image = Image.createImage(240, 320);
        game.paint(image.getGraphics());
        return image;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xffffff;
    }
}
