package MyGame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LevelData;

/**
 * The MIDlet: creates the sound, the race canvas and the menu canvas, and runs the menu's loop.
 */
public final class midMain extends MIDlet {

    public Sound sound;
    public Navigator canvas;
    public GameCanvas gameCanvas;

    /**
     * The race canvas stores its size in its constructor, before it is ever shown, so it is made
     * before the Navigator sets the real size.
     */
    protected final void startApp() {
        if (canvas == null) {
            sound = new Sound();
            gameCanvas = new GameCanvas(this);
            canvas = new Navigator(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        canvas.running = false;
    }

    /**
     * Back to the menu canvas with the given menu item highlighted and the given screen next.
     */
    public final void showMenu(int item, int screen) {
        canvas.menuItem = item;
        Navigator.nextScreen = screen;
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void clickAdvert() {
        LevelData.click();
    }

    public final void showFullScreenAdvert() {
        LevelData.showFullScreen();
    }
}
