package MyGame;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Screen metrics, the images and fonts every screen shares, and small helpers.
 */
public final class ImageUtil {

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Off while the canvas size matches neither stored side; GameCanvas.sizeChanged sets it.
     */
    public static boolean layoutOk = true;

    public static Font textFont;
    public static Font menuFont;

    /**
     * Side of the pause corner, the pause image's side.
     */
    public static int margin;
    /**
     * Its height is the height of the top and bottom bars, the same as the banner's.
     */
    public static Image buttonImage;
    /**
     * The plate that text is drawn on.
     */
    public static Image icon;
    public static Image logo;
    public static Image closeIcon;
    /**
     * The game's own banner, shown where the advert service gives no art.
     */
    public static Image fallbackLap;
    /**
     * Twice this clears the banner.
     */
    public static int rowGap;

    public static int frameRate = 120;
    public static int targetFps = frameRate;
    /**
     * Frames per second of the Navigator's loop.
     */
    public static int fps = 30;

    private static Random random = new Random();

    /**
     * Loads the shared images and fonts for the current screen size.
     */
    public static void loadImages() {
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        margin = screenWidth / 6;
        rowGap = screenHeight / 16;
        try {
            fallbackLap = scaleImage(Image.createImage("/reusable/banner.png"), screenWidth / 2, screenHeight / 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            buttonImage = scaleImage(Image.createImage("/reusable/button.png"), screenWidth / 2, screenHeight / 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            icon = scaleImage(Image.createImage("/reusable/icon.png"), screenWidth / 2, screenHeight / 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            logo = scaleImage(Image.createImage("/reusable/logo.png"), screenWidth * 3 / 4, screenHeight / 4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            closeIcon = scaleImage(Image.createImage("/reusable/close.png"), screenWidth / 6, screenWidth / 6);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A w by h copy of the image, nearest neighbour, alpha kept.
     */
    public static Image scaleImage(Image source, int w, int h) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = (y * sourceHeight / h) * sourceWidth;
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = sourcePixels[row + x * sourceWidth / w];
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    /**
     * Fills a with the values from to to - 1 in random order and returns it.
     */
    public static int[] randomOrder(int[] a, int from, int to) {
        for (int i = 0; i < to - from; i++) {
            int j = random.nextInt(i + 1);
            a[i] = a[j];
            a[j] = from + i;
        }
        return a;
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randomBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
