/*
 * JUnit tests of what surrounds the race on level index 0, each started through the menus with the
 * Navigator loop stopped so the test steps frames and sends input itself. Advert calls are checked
 * through the counters LevelData keeps, and Progress.stage and LevelSelect.unlocked are static, so
 * tests that depend on them set them first.
 */
package MyGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.LevelData;

/**
 * Stages, results, pause, adverts, rotation and sound in the race on LEVEL 1.
 */
public class StageTest {

    private static final int PAUSED = 0x3c3c64;
    private static final int BOX = 0x0000ff;

    @Test
    public void aStageEndsInThePopupAndContinuingRacesTheSecondTable() throws Exception {
        GameCanvas game = Game.started(0);
        // With one life the car still reaches the popup, and the next stage starts with three
        // lives, a fresh countdown and secondLayout in Grid.cells.
        game.playScreen.car.lives = 1;
        Game.playOut(game);
        assertEquals(GameCanvas.statePopup, GameCanvas.currentState);
        assertEquals(1, Progress.stage);
        game.keyReleased(-5);
        assertEquals(GameCanvas.statePlay, GameCanvas.currentState);
        RaceScreen race = game.playScreen;
        assertFalse(race.hasStarted);
        assertTrue(race.countdownSprite.isVisible());
        assertEquals(3, race.car.lives);
        for (int row = 0; row < 200; row++) {
            assertTrue(Arrays.equals(LayoutSparse.secondLayout[row], Grid.cells[row]));
        }
        // Forcing stage 0 again replays the first stage, this time continued by a tap in the
        // middle instead of releasing fire.
        Progress.stage = 0;
        Game.playOut(game);
        game.pointerReleased(120, 160);
        assertEquals(GameCanvas.statePlay, GameCanvas.currentState);
        assertEquals(1, Progress.stage);
    }

    @Test
    public void theFinishShowsTheResultsAndOpensTheNextLevel() throws Exception {
        // Level 1 starts locked so that finishing both stages is what opens it.
        LevelSelect.unlocked[1] = 0;
        GameCanvas game = Game.started(0);
        Game.playOut(game);
        game.keyReleased(-5);
        Game.playOut(game);
        assertEquals(GameCanvas.stateLevelUp, GameCanvas.currentState);
        String[] labels = game.levelUpScreen.labels;
        // A paint of the results runs before the labels are checked: the label at the car's place
        // must be MAIN PLAYER and the four labels a permutation of the four names.
        Game.shot(game);
        assertEquals("MAIN PLAYER", labels[game.playScreen.hud.myPos]);
        String[] names = labels.clone();
        Arrays.sort(names);
        assertEquals(Arrays.asList("MAIN PLAYER", "PLAYER 1", "PLAYER 2", "PLAYER 3"), Arrays.asList(names));
        assertEquals(1, LevelSelect.unlocked[1]);
        game.keyReleased(-5);
        Game.waitFor(() -> Game.current(Game.midlet.canvas));
        assertEquals(Navigator.menuScreen, Navigator.nextScreen);
        assertEquals(0, Progress.stage);
        // Back at stage 1 with nextScreen pointed elsewhere, a tap on the results must also go to
        // the menu and reset the stage to 0.
        Progress.stage = 1;
        Navigator.nextScreen = Navigator.levelScreen;
        game.pointerReleased(120, 160);
        assertEquals(Navigator.menuScreen, Navigator.nextScreen);
        assertEquals(0, Progress.stage);
    }

    @Test
    public void theLastStageWaitsAtTheLineForACarHeldBack() throws Exception {
        GameCanvas game = Game.started(0);
        Game.playOut(game);
        game.keyReleased(-5);
        // Holding the car below the screen for 600 frames keeps the last stage running, so it
        // cannot end while the car is held back; once released it ends in the results.
        for (int i = 0; i < 600; i++) {
            game.playScreen.car.posY = 2 * ImageUtil.screenHeight;
            game.runFrame();
        }
        assertEquals(GameCanvas.statePlay, GameCanvas.currentState);
        Game.playOut(game);
        assertEquals(GameCanvas.stateLevelUp, GameCanvas.currentState);
    }

    @Test
    public void thePauseCornerOrHidingPausesWithResumeAndMenu() throws Exception {
        GameCanvas game = Game.started(0);
        // A tap in the bottom-left corner pauses and frames then leave the road still; a tap at
        // (120,140) resumes. hideNotify() pauses too, and from there one move with key -2 and fire
        // reach the menu.
        game.pointerReleased(10, 310);
        assertEquals(GameCanvas.statePause, GameCanvas.currentState);
        assertEquals(PAUSED, Game.rgb(Game.shot(game), 50, 125));
        int roadY = game.playScreen.road.offsetY;
        game.runFrame();
        assertEquals(roadY, game.playScreen.road.offsetY);
        game.pointerReleased(120, 140);
        assertEquals(GameCanvas.statePlay, GameCanvas.currentState);
        game.hideNotify();
        assertEquals(GameCanvas.statePause, GameCanvas.currentState);
        game.keyPressed(-2);
        game.keyPressed(-5);
        Game.waitFor(() -> Game.current(Game.midlet.canvas));
        assertEquals(Navigator.menuScreen, Navigator.nextScreen);
    }

    @Test
    public void leftSoftKeyLeavesTheRaceForTheFullScreenAdvert() throws Exception {
        GameCanvas game = Game.started(0);
        int shown = LevelData.fullScreens;
        // Key -6 pauses the race and counts one full-screen advert.
        game.keyPressed(-6);
        assertEquals(GameCanvas.statePause, GameCanvas.currentState);
        assertEquals(shown + 1, LevelData.fullScreens);
    }

    @Test
    public void upAndDownBoxTheBannersAndPauseAndFireOnABoxCallsTheAdvert() throws Exception {
        GameCanvas game = Game.started(0);
        RaceScreen race = game.playScreen;
        int clicks = LevelData.clicks;
        // Key -1 sets RaceScreen.paused, a flag apart from currentState, which freezes the road
        // and boxes the top banner; fire counts a click only while a box is shown. Each key -2
        // moves the box on: first to no box, then to the bottom banner.
        game.keyPressed(-1);
        assertTrue(race.paused);
        int roadY = race.road.offsetY;
        game.runFrame();
        assertEquals(roadY, race.road.offsetY);
        assertEquals(BOX, Game.rgb(Game.shot(game), 57, 10));
        game.keyPressed(-5);
        assertEquals(clicks + 1, LevelData.clicks);
        game.keyPressed(-2);
        assertFalse(race.paused);
        game.keyPressed(-5);
        assertEquals(clicks + 1, LevelData.clicks);
        game.keyPressed(-2);
        assertTrue(race.paused);
        Image shot = Game.shot(game);
        assertEquals(BOX, Game.rgb(shot, 57, 300));
        assertTrue(BOX != Game.rgb(shot, 57, 10));
    }

    @Test
    public void aTapOnATopOrBottomBarCallsTheAdvertAndLeaves() throws Exception {
        GameCanvas game = Game.started(0);
        int clicks = LevelData.clicks;
        // A tap on the top bar or the bottom bar counts a click and leaves the race paused; the
        // tap at (120,140) in between is the one that resumed play in the pause test.
        game.pointerReleased(120, 10);
        assertEquals(clicks + 1, LevelData.clicks);
        assertEquals(GameCanvas.statePause, GameCanvas.currentState);
        game.pointerReleased(120, 140);
        game.pointerReleased(120, 300);
        assertEquals(clicks + 2, LevelData.clicks);
        assertEquals(GameCanvas.statePause, GameCanvas.currentState);
    }

    @Test
    public void aRotatedSizeAsksToRotateBackAndBlocksInputUntilThen() throws Exception {
        GameCanvas game = Game.started(0);
        // A landscape size clears layoutOk, pauses and paints black at the corner; fire is ignored
        // until the portrait size comes back, after which fire resumes.
        game.sizeChanged(320, 240);
        assertFalse(ImageUtil.layoutOk);
        assertEquals(GameCanvas.statePause, GameCanvas.currentState);
        assertEquals(0, Game.rgb(Game.shot(game), 5, 5));
        game.keyPressed(-5);
        assertEquals(GameCanvas.statePause, GameCanvas.currentState);
        game.sizeChanged(240, 320);
        assertTrue(ImageUtil.layoutOk);
        game.keyPressed(-5);
        assertEquals(GameCanvas.statePlay, GameCanvas.currentState);
    }

    /**
     * Each sound is asked of MMAPI: a started player where the machine has an audio line, else
     * MMAPI's refusal, printed, and the game's sound calls skip it.
     */
    @Test
    public void soundCallsReachMmapi() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped only around the constructor and restored in finally, so the
        // refusal lines Sound prints are captured without losing later output.
        System.setOut(new PrintStream(printed, true));
        Sound sound;
        try {
            sound = new Sound();
        } finally {
            System.setOut(out);
        }
        // The players array is private, so reflection reads it to learn which players exist.
        Field field = Sound.class.getDeclaredField("players");
        field.setAccessible(true);
        Player[] players = (Player[]) field.get(sound);
        for (int n = 1; n <= 6; n++) {
            if (players[n] == null) {
                // A missing player must come with the printed refusal for its file, and the sound
                // calls then do nothing for it; an existing player must be STARTED after both
                // playMusic and playEffect.
                assertTrue(printed.toString().contains("/sound/" + n + ".wav: java.lang.IllegalArgumentException: No line"));
            }
            sound.playMusic(n);
            assertTrue(players[n] == null || players[n].getState() == Player.STARTED);
            sound.pause(n);
            sound.playEffect(n);
            assertTrue(players[n] == null || players[n].getState() == Player.STARTED);
            sound.pause(n);
        }
    }
}
