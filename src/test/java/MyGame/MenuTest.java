/*
 * JUnit tests that drive the menu, exit and level select screens through the running MIDlet with
 * the Navigator's own loop on, so each check either waits for a screen id or reads pixels of a
 * fresh paint. LevelSelect.unlocked and the chosen level are static and carry over from test to
 * test, which is why the tests that depend on them set them first.
 */
package MyGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.LevelData;

/**
 * The menu, exit and level select screens, driven through the running MIDlet.
 */
public class MenuTest {

    /**
     * Colours compared against Game.rgb, which drops the alpha byte, so each is a plain 24-bit
     * value.
     */
    private static final int PLATE = 0xe6e6e6;
    private static final int LOCK = 0x969696;
    private static final int SQUARE_0 = 0xc83232;
    private static final int SQUARE_2 = 0x3232c8;

    @Test
    public void startShowsTheMenuWithPlayAndExit() throws Exception {
        Game.start();
        Navigator nav = Game.menu();
        assertTrue(Game.current(nav));
        assertEquals(240, ImageUtil.screenWidth);
        assertEquals(320, ImageUtil.screenHeight);
        Image menu = Game.shot(nav);
        assertEquals(PLATE, Game.rgb(menu, 62, 162));
        assertEquals(PLATE, Game.rgb(menu, 62, 210));
        // Only the highlighted plate has a white pixel just up and left of where PLATE is read, so
        // this pair of checks tells which item is selected.
        assertEquals("PLAY highlighted", 0xffffff, Game.rgb(menu, 58, 158));
        assertNotEquals(0xffffff, Game.rgb(menu, 58, 206));
    }

    @Test
    public void menuKeysAndTapsOpenTheLevelSelectAndTheExitScreen() throws Exception {
        Navigator nav = Game.menu();
        // From item 0 one press upward wraps to the last item, 1; the move happens on the press
        // alone, with no release sent.
        nav.keyPressed(-1);
        assertEquals("up wraps to EXIT", 1, nav.menuItem);
        Game.press(nav, -5);
        Game.waitScreen(Navigator.exitScreenId);
        nav = Game.menu();
        nav.keyPressed(-2);
        nav.keyPressed(-2);
        Game.press(nav, -5);
        Game.waitScreen(Navigator.levelSelectScreen);
        nav = Game.menu();
        // Taps pick by height: y 220 falls on the EXIT plate and y 170 on PLAY, the same plates
        // probed at y 210 and 162 above.
        nav.pointerReleased(120, 220);
        Game.waitScreen(Navigator.exitScreenId);
        nav = Game.menu();
        nav.pointerReleased(120, 170);
        Game.waitScreen(Navigator.levelSelectScreen);
    }

    @Test
    public void exitScreenGoesBackOrEndsTheMidlet() throws Exception {
        Navigator nav = Game.menu();
        nav.pointerReleased(120, 220);
        Game.waitScreen(Navigator.exitScreenId);
        Game.press(nav, -7);
        Game.waitScreen(Navigator.menuScreen);
        nav.pointerReleased(120, 220);
        Game.waitScreen(Navigator.exitScreenId);
        nav.pointerReleased(220, 300);
        Game.waitScreen(Navigator.menuScreen);
        nav.pointerReleased(120, 220);
        Game.waitScreen(Navigator.exitScreenId);
        midMain midlet = Game.midlet;
        // Fire here ends the MIDlet: the loop stops and the emulator no longer reports this
        // instance, which is what makes the next Game.start() launch a new one.
        Game.press(nav, -5);
        assertFalse(nav.running);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void levelSelectWrapsSlidesInThePreviewAndShowsTheLock() throws Exception {
        // Entry 1 is locked first so that moving onto it shows LOCK, where entry 0 showed none.
        LevelSelect.unlocked[1] = 0;
        final Navigator nav = Game.levelSelect();
        Game.waitFor(() -> Game.rgb(Game.shot(nav), 144, 160) == SQUARE_0);
        assertNotEquals("LEVEL 1 is open", LOCK, Game.rgb(Game.shot(nav), 70, 50));
        nav.keyPressed(-2);
        // Read right after the key, before any loop frame, the preview square is not yet in place,
        // because each new selection slides its preview in again.
        assertNotEquals("the preview starts off the screen again", SQUARE_0, Game.rgb(Game.shot(nav), 144, 160));
        Game.waitFor(() -> Game.rgb(Game.shot(nav), 70, 50) == LOCK);
        nav.pointerReleased(20, 160);
        Game.waitFor(() -> Game.rgb(Game.shot(nav), 144, 160) == SQUARE_2);
        // From the entry with preview SQUARE_2, three moves up pass entries 1 and 0 and wrap to
        // MORE FUN, whose fire counts an advert click instead of opening a race.
        nav.keyPressed(-1);
        nav.keyPressed(-1);
        nav.keyPressed(-1);
        int clicks = LevelData.clicks;
        Game.press(nav, -5);
        assertEquals("up wraps to MORE FUN", clicks + 1, LevelData.clicks);
        nav.keyPressed(-2);
        Game.press(nav, -5);
        Game.waitScreen(Navigator.levelScreen);
        assertEquals("down wraps to LEVEL 1", 0, LevelSelect.course);
    }

    @Test
    public void levelSelectBackAndCloseReturnToTheMenu() throws Exception {
        Navigator nav = Game.levelSelect();
        Game.press(nav, -7);
        Game.waitScreen(Navigator.menuScreen);
        nav = Game.levelSelect();
        nav.pointerReleased(220, 300);
        Game.waitScreen(Navigator.menuScreen);
    }

    @Test
    public void anOpenLevelStartsItsRaceAndALockedOneDoesNothing() throws Exception {
        // Entry 2 is locked and entry 1 open, so two moves down and fire must leave the screen
        // unchanged after 200 ms, and one move back up and fire must start the race.
        LevelSelect.unlocked[1] = 1;
        LevelSelect.unlocked[2] = 0;
        Navigator nav = Game.levelSelect();
        nav.keyPressed(-2);
        nav.keyPressed(-2);
        Game.press(nav, -5);
        Thread.sleep(200);
        assertEquals(Navigator.levelSelectScreen, nav.currentScreen);
        nav.keyPressed(-1);
        Game.press(nav, -5);
        Game.waitScreen(Navigator.levelScreen);
        Game.stopLoop();
        GameCanvas game = Game.midlet.gameCanvas;
        assertTrue(Game.current(game));
        assertEquals(GameCanvas.statePlay, GameCanvas.currentState);
        assertEquals(1, GameData.selectedLevel);
        // Entry 1 gets the road and player images checked here by their first pixel, and its
        // border table is copied into Grid.cells, compared by value for all 200 rows.
        assertEquals("road_1", 0x6e6450, Game.rgb(game.playScreen.road.image, 0, 0));
        assertEquals("player_1", 0x1ea01e, Game.rgb(game.playScreen.car.image, 0, 0));
        for (int row = 0; row < 200; row++) {
            assertTrue(java.util.Arrays.equals(BoardBorderTables.leftBorderRows[row], Grid.cells[row]));
        }
    }

    @Test
    public void moreFunAndTheBannerCallTheAdvert() throws Exception {
        Navigator nav = Game.levelSelect();
        int clicks = LevelData.clicks;
        // A tap at the top of the level select, where y is 10, counts one click, as does fire on
        // MORE FUN reached by one move up from entry 0.
        nav.pointerReleased(100, 10);
        assertEquals(clicks + 1, LevelData.clicks);
        nav.keyPressed(-1);
        Game.press(nav, -5);
        assertEquals(clicks + 2, LevelData.clicks);
    }
}
