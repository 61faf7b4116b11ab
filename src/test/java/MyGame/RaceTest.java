/*
 * JUnit tests of the race on level index 0, each started through the menus with the Navigator loop
 * stopped so that every call to runFrame() is exactly one frame. Asserts read fields of
 * RaceScreen, RacerCar, Enemy, ScrollRoad and Track between frames and compare them with values
 * worked out from the same fields, so the expected numbers follow those fields rather than being
 * written in.
 */
package MyGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The race on LEVEL 1, stepped frame by frame through GameCanvas.runFrame().
 */
public class RaceTest {

    /**
     * HURDLE_CELL is the tile frame of a hurdle, as listed in TileLayouts; HURDLE and ROAD_0 are
     * the colours such a tile and the road image show at the probed pixels.
     */
    private static final int SHIELD = 0x50dcff;
    private static final int ROAD_0 = 0x5a5a5a;
    private static final int HURDLE = 0xa0522d;
    private static final int HURDLE_CELL = 4;

    @Test
    public void countdownLightsThenTheRaceStartsAndTheTitleSlidesAway() throws Exception {
        GameCanvas game = Game.race(0);
        RaceScreen race = game.playScreen;
        assertFalse(race.hasStarted);
        assertTrue(race.countdownSprite.isVisible());
        // The road offset must stay put on every frame of the countdown, which must end within 30
        // frames.
        int roadY = race.road.offsetY;
        for (int i = 0; i < 30 && !race.hasStarted; i++) {
            assertEquals("the road waits for the lights", roadY, race.road.offsetY);
            game.runFrame();
        }
        assertFalse(race.countdownSprite.isVisible());
        assertFalse(race.lightSprite.isVisible());
        int titleY = race.titleY;
        Game.frames(game, 60);
        // After 60 more frames the title is wholly above the top edge, and once there its y no
        // longer changes.
        assertTrue(race.titleY + race.titleImage.getHeight() < 0);
        assertTrue(race.titleY < titleY);
        titleY = race.titleY;
        game.runFrame();
        assertEquals("gone titles stay", titleY, race.titleY);
    }

    @Test
    public void keysAndTouchSteerWhileHeld() throws Exception {
        GameCanvas game = Game.started(0);
        RacerCar car = game.playScreen.car;
        // The car moves speed pixels per frame only while a key or touch is held: 10 frames with
        // key -4 give x+10s, 2 with key -3 bring it to x+8s, 3 touched frames on the right half
        // give x+11s and one on the left half x+10s; released frames add nothing.
        int x = car.posX;
        game.keyPressed(-4);
        Game.frames(game, 10);
        assertEquals(x + 10 * car.speed, car.posX);
        game.keyReleased(-4);
        Game.frames(game, 5);
        assertEquals(x + 10 * car.speed, car.posX);
        game.keyPressed(-3);
        Game.frames(game, 2);
        assertEquals(x + 8 * car.speed, car.posX);
        game.keyReleased(-3);
        game.pointerPressed(200, 160);
        Game.frames(game, 3);
        assertEquals(x + 11 * car.speed, car.posX);
        game.pointerReleased(200, 160);
        game.pointerPressed(30, 160);
        Game.frames(game, 1);
        assertEquals(x + 10 * car.speed, car.posX);
        game.pointerReleased(30, 160);
        Game.frames(game, 3);
        assertEquals(x + 10 * car.speed, car.posX);
    }

    @Test
    public void roadSpeedsUpAndTheRivalsPullAheadThenAreOvertaken() throws Exception {
        GameCanvas game = Game.started(0);
        RaceScreen race = game.playScreen;
        int speed = race.road.speed;
        int offset = race.road.offsetY;
        int[] y = {race.players[0].y, race.players[1].y, race.players[2].y};
        game.runFrame();
        assertNotEquals(offset, race.road.offsetY);
        for (int i = 0; i < 3; i++) {
            // Each rival's y falls by exactly its own speed in one frame.
            assertEquals("each rival moves once a frame", y[i] - race.players[i].speed, race.players[i].y);
        }
        int worst = 0;
        boolean overtaken = false;
        // worst keeps the lowest place seen, and overtaken is set only by a frame showing a place
        // better than 3 after 3 was reached, so together they prove all three rivals passed the
        // car and at least one was passed back.
        for (int i = 0; i < 1000 && GameCanvas.currentState == GameCanvas.statePlay; i++) {
            game.runFrame();
            worst = Math.max(worst, race.hud.myPos);
            overtaken |= worst == 3 && race.hud.myPos < 3;
        }
        // ScrollRoad raises speed by accel every tickInterval frames up to maxSpeed, so by the end
        // of the race the road must sit exactly at maxSpeed.
        assertEquals(race.road.maxSpeed, race.road.speed);
        assertTrue(race.road.speed > speed);
        assertEquals("all three pull ahead", 3, worst);
        assertTrue("MY POS rises again", overtaken);
    }

    @Test
    public void crashesPushApartUnlessShieldedAndTheRoadsideNudgesBack() throws Exception {
        GameCanvas game = Game.started(0);
        RaceScreen race = game.playScreen;
        RacerCar car = race.car;
        Enemy rival = race.players[0];
        for (int shielded = 0; shielded < 2; shielded++) {
            // The same setup runs twice with the rival directly above the car, 30 pixels up and
            // standing still. Unshielded, the rival is pushed up by pushY and sideways by pushX
            // and the car moves by stepY less shakeStep; shielded, the rival stays and the car
            // only takes its stepY.
            race.track.invulnerable = shielded == 1;
            car.posY = 200;
            rival.lane = car.posX;
            rival.y = 170;
            rival.speed = 0;
            game.runFrame();
            if (shielded == 0) {
                assertEquals(170 - rival.pushY, rival.y);
                assertEquals(200 - car.stepY + car.shakeStep, car.posY);
                assertEquals(car.posX + rival.pushX, rival.lane);
            } else {
                assertEquals(170, rival.y);
                assertEquals(200 - car.stepY, car.posY);
            }
        }
        // With the rival moved far off, x 10 and x 170 are off the road and each frame nudges the
        // car back toward it by nudgeStep.
        rival.y = 2000;
        car.posX = 10;
        game.runFrame();
        assertEquals(10 + car.nudgeStep, car.posX);
        car.posX = 170;
        game.runFrame();
        assertEquals(170 - car.nudgeStep, car.posX);
        // init() reads the width while it is 176, so the narrow layout is in force for the frame
        // below even though the width is set back at once; there the nudge from x 10 is one pixel.
        ImageUtil.screenWidth = 176;
        race.init();
        ImageUtil.screenWidth = 240;
        car.posX = 10;
        game.runFrame();
        assertEquals("a narrow screen nudges too", 11, car.posX);
    }

    @Test
    public void hurdlesAndObstaclesTakeLivesAndSlowTheRoadUntilGameOver() throws Exception {
        GameCanvas game = Game.started(0);
        RaceScreen race = game.playScreen;
        // Steering right for 18 frames puts the car on a line that the loop below must show taking
        // exactly three hits.
        game.keyPressed(-4);
        Game.frames(game, 18);
        game.keyReleased(-4);
        int hits = 0;
        for (int i = 0; i < 1000 && GameCanvas.currentState == GameCanvas.statePlay; i++) {
            int lives = race.car.lives;
            int speed = race.road.speed;
            game.runFrame();
            if (race.car.lives < lives) {
                hits++;
                // A hit lowers speed by accel; if the same frame also wrapped tickCounter to 0
                // while below maxSpeed, it first raised speed by accel. With accel 1, a hit at
                // speed 12 on such a frame leaves 12+1-1=12, on any other frame 11.
                int raised = race.road.tickCounter == 0 && speed < race.road.maxSpeed ? race.road.accel : 0;
                assertEquals(speed + raised - race.road.accel, race.road.speed);
                assertEquals(race.car.lives, race.livesLeft);
            }
        }
        assertEquals(3, hits);
        assertEquals(GameCanvas.stateGameOver, GameCanvas.currentState);
        game.keyPressed(-5);
        Game.waitFor(() -> Game.current(Game.midlet.canvas));
        assertEquals(Navigator.menuScreen, Navigator.nextScreen);
        Navigator.nextScreen = Navigator.levelScreen;
        // A tap after game over also leaves for the menu, which setting nextScreen to levelScreen
        // first makes visible.
        game.pointerReleased(120, 160);
        assertEquals(Navigator.menuScreen, Navigator.nextScreen);
    }

    @Test
    public void aHitNeedsLivesOnBothCountersAndGameOverBothRunOut() throws Exception {
        GameCanvas game = Game.started(0);
        RaceScreen race = game.playScreen;
        // With one life on the race's counter, the first hit takes it and one of the car's three,
        // and later hits take nothing, so the stage runs out to the popup instead of game over.
        race.livesLeft = 1;
        game.keyPressed(-4);
        Game.frames(game, 18);
        game.keyReleased(-4);
        Game.playOut(game);
        assertEquals(0, race.livesLeft);
        assertEquals("one hit counted", 2, race.car.lives);
        assertEquals(GameCanvas.statePopup, GameCanvas.currentState);
    }

    @Test
    public void goodiesShieldTheCarForTheirTimeEachTime() throws Exception {
        GameCanvas game = Game.started(0);
        Track track = game.playScreen.track;
        RacerCar car = game.playScreen.car;
        // The shield lasts 6000 / frameRate frames from the frame the goodie is taken: still on
        // after one frame fewer, off after the last. Rivals are sent to y 2000 so no crash
        // interferes, and the second goodie must give the full time again.
        int duration = 6000 / GameCanvas.frameRate;
        for (int goodie = 0; goodie < 2; goodie++) {
            Game.until(game, () -> track.invulnerable);
            for (int i = 0; i < 3; i++) {
                game.playScreen.players[i].y = 2000;
            }
            assertEquals(SHIELD, Game.rgb(Game.shot(game), car.posX + 30, car.posY + 30));
            Game.frames(game, duration - 1);
            assertTrue(track.invulnerable);
            game.runFrame();
            assertFalse(track.invulnerable);
        }
    }

    @Test
    public void theRoadCoversTheScreenAtRisingAndFallingSpeeds() throws Exception {
        GameCanvas game = Game.started(0);
        ScrollRoad road = game.playScreen.road;
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        int[] speeds = {20, -20};
        for (int s = 0; s < speeds.length; s++) {
            // Speeds of 20 and -20 drive offsetY both ways, and the magenta fill shows through
            // wherever paint() leaves a gap. paint() takes offsetY % h, which keeps the sign in
            // Java, and moves a positive remainder up by one tile height: with h 64, offset 70
            // starts the first tile at -58 and offset -70 at -6, so row 0 is covered either way.
            road.speed = speeds[s];
            for (int frame = 0; frame < 100; frame++) {
                game.runFrame();
                g.setColor(0xff00ff);
                g.fillRect(0, 0, 240, 320);
                road.paint(g);
                for (int y = 0; y < 320; y += 8) {
                    assertEquals(ROAD_0, Game.rgb(image, 120, y));
                }
                assertEquals(ROAD_0, Game.rgb(image, 120, 319));
            }
        }
    }

    @Test
    public void everyColumnIsDrawnRowByRowAtTheScrollForAnyTileSize() throws Exception {
        GameCanvas game = Game.started(0);
        Track track = game.playScreen.track;
        for (int row = 0; row < 200; row++) {
            // Columns 0 and 1 get a hurdle on odd rows and frame 0 on even rows, and update()
            // redraws with the new cells; over the 144 rows from y 100 both columns must match and
            // exactly half show HURDLE.
            Grid.cells[row][0] = row % 2 * HURDLE_CELL;
            Grid.cells[row][1] = row % 2 * HURDLE_CELL;
        }
        track.update();
        Image shot = Game.shot(game);
        int hurdleRows = 0;
        for (int y = 100; y < 244; y++) {
            assertEquals("column 0 at the new scroll", Game.rgb(shot, 36, y), Game.rgb(shot, 12, y));
            hurdleRows += Game.rgb(shot, 36, y) == HURDLE ? 1 : 0;
        }
        assertEquals("a hurdle takes its row", 72, hurdleRows);
        // Tiles for a 250-pixel width are loaded and the layout picked again before the width is
        // restored; the stage must still run to its end and the popup.
        ImageUtil.screenWidth = 250;
        track.loadImages();
        track.selectLayout();
        ImageUtil.screenWidth = 240;
        Game.playOut(game);
        assertEquals("25-pixel tiles reach the stage end", GameCanvas.statePopup, GameCanvas.currentState);
    }

    @Test
    public void theLayoutIsPickedByCourseAndStage() throws Exception {
        Track track = Game.race(0).playScreen.track;
        int[][][] cases = {TileLayouts.tileMapLeft, LevelLayouts.mirroredLevelTiles, LayoutSparse.secondLayout};
        // Each pick is mode, course and stage, matched by index with cases; Progress.stage is set
        // back to 0 after because it is static and other tests race from stage 0.
        int[][] picks = {{1, 2, 0}, {0, 3, 1}, {1, 0, 1}};
        for (int c = 0; c < cases.length; c++) {
            LevelSelect.mode = picks[c][0];
            LevelSelect.course = picks[c][1];
            Progress.stage = picks[c][2];
            track.selectLayout();
            for (int row = 0; row < 200; row++) {
                assertTrue(Arrays.equals(cases[c][row], Grid.cells[row]));
            }
        }
        Progress.stage = 0;
    }
}
