/*
 * JUnit tests of ImageUtil's random order and scaling and of LevelSelect's mapping from level
 * index to mode, course and unlocking; only the scaling test needs the emulator running.
 */
package MyGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The helpers and level rules the screens rest on.
 */
public class RulesTest {

    @Test
    public void randomOrderGivesEachValueOnce() {
        // The order is random, so fifty runs are checked, each sorted to the full set: four slots
        // filled from 3 up to but not including 7.
        for (int i = 0; i < 50; i++) {
            int[] order = ImageUtil.randomOrder(new int[4], 3, 7);
            Arrays.sort(order);
            assertArrayEquals(new int[] {3, 4, 5, 6}, order);
        }
    }

    @Test
    public void scaleImageGivesTheAskedSizeAndKeepsAlpha() throws Exception {
        Game.start();
        // A 2x1 image, opaque red then fully transparent, scaled to 6x3: pixel 14 is row 2, column
        // 2, in the left half, and pixel 15 is column 3, in the right half, whose alpha must stay
        // 0.
        Image source = Image.createRGBImage(new int[] {0xffff0000, 0x00000000}, 2, 1, true);
        Image scaled = ImageUtil.scaleImage(source, 6, 3);
        assertEquals(6, scaled.getWidth());
        assertEquals(3, scaled.getHeight());
        int[] pixels = new int[18];
        scaled.getRGB(pixels, 0, 6, 0, 0, 6, 3);
        assertEquals(0xffff0000, pixels[14]);
        assertEquals(0, pixels[15] >>> 24);
    }

    @Test
    public void levelsMapToModeAndCourseAndOnlyExistingOnesOpen() {
        int[] unlocked = LevelSelect.unlocked.clone();
        // Index 4 maps to mode 1, course 0 and index 3 to mode 0; clearing mode 0 course 3 opens
        // index 4, while clearing mode 1 course 0 opens nothing. The static array is cloned first
        // and put back after.
        LevelSelect.select(4);
        assertEquals(1, LevelSelect.mode);
        assertEquals(0, LevelSelect.course);
        assertEquals(0, GameData.selectedLevel);
        LevelSelect.select(3);
        assertEquals(0, LevelSelect.mode);
        assertEquals(3, GameData.selectedLevel);
        LevelSelect.unlocked = new int[] {1, 0, 0, 0, 0};
        LevelSelect.markCleared(0, 3);
        assertArrayEquals(new int[] {1, 0, 0, 0, 1}, LevelSelect.unlocked);
        LevelSelect.markCleared(1, 0);
        assertArrayEquals(new int[] {1, 0, 0, 0, 1}, LevelSelect.unlocked);
        LevelSelect.unlocked = unlocked;
    }
}
