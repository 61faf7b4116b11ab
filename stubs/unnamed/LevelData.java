/*
 * Stand-in for the advert service (outside code that this project does not hold). No advert is
 * served here: lapArt stays null, so the game shows its own banner, and each request is printed
 * and counted.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LevelData {

    /**
     * The served banner art; null, as no advert is served.
     */
    public static Image lapArt;

    public static int clicks;
    public static int fullScreens;

    /**
     * Click-through of an advert.
     */
    public static void click() {
        clicks++;
        System.out.println("advert: click-through requested (" + clicks + ")");
    }

    /**
     * The full-screen advert.
     */
    public static void showFullScreen() {
        fullScreens++;
        System.out.println("advert: full-screen advert requested (" + fullScreens + ")");
    }
}
