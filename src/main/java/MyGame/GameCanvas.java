/*
 * Full-screen canvas that runs a racing game as a state machine: currentState picks which
 * sub-screen paint(), the key and pointer handlers and runFrame() use, and the race is drawn
 * beneath the pause, board, popup, game-over and level-up overlays. loadImages() scales the race
 * assets to the current screen size and must run before a race is painted, and releaseImages()
 * drops them. startGame() resets the screen size, initialises the sub-screens and enters
 * statePlay. runFrame() advances one tick of countdown, road scroll, car and enemies, then
 * repaints synchronously.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas {

    public midMain midlet;

    public static int statePlay = 1;
    public static int statePause = 2;
    private static int stateBoard = 3;
    public static int stateGameOver = 4;
    public static int statePopup = 5;
    public static int stateLevelUp = 6;
    /**
     * States 1 to 6 choose what paint, keys, pointer and runFrame() handle. 0, before startGame, matches
     * none, so paint only fills white.
     */
    public static int currentState = 0;
    /**
     * Copied into ImageUtil.fps by startGame(); runFrame() itself does not read it.
     */
    public static int frameRate = 120;

    public RaceScreen playScreen;
    public PlayerScreen playerScreen;
    private BoardScreen boardScreen;
    private HudIcon gameOverScreen;
    private Progress popupScreen;
    public ResultPanel levelUpScreen;

    /**
     * Static flag that gates race updates in runFrame() and key-release steering; startGame() sets
     * it back to true.
     */
    public static boolean isPlaying = true;

    public GameCanvas(midMain midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        this.playScreen = new RaceScreen(this);
        this.playerScreen = new PlayerScreen(this);
        this.boardScreen = new BoardScreen(this);
        this.gameOverScreen = new HudIcon(this);
        this.popupScreen = new Progress(this);
        this.levelUpScreen = new ResultPanel(this);
        // Sizes are read after setFullScreenMode(true), so ImageUtil holds the full-screen
        // dimensions that sizeChanged() compares against and that every scaled image uses.
        ImageUtil.screenWidth = getWidth();

        ImageUtil.screenHeight = getHeight();
    }

    protected final void sizeChanged(int w, int h) {
        // Layout counts as valid when either dimension matches the stored size. For a stored
        // 240x320, a change to 320x240 matches neither, so layoutOk goes false: paint shows the
        // rotation prompt, input and runFrame updates stop, and a race in progress is exited.
        if (w == ImageUtil.screenWidth || h == ImageUtil.screenHeight) {
            ImageUtil.layoutOk = true;
        } else {
            ImageUtil.layoutOk = false;
            if (currentState == statePlay) {
                playScreen.exitGame();
            }
        }
    }

    /**
     * Scales each race asset to fractions of the current screen size. Each load has its own
     * IOException catch, which leaves the field at its previous value on failure. The outer catch
     * ends the whole method on any other exception, such as a Sprite built from a null image, and
     * every later asset then stays unloaded.
     */
    public final void loadImages() {
        try {
            RaceScreen rs = playScreen;
            rs.track.loadImages();
            ScrollRoad rd = rs.road;
            // Only levels 0 to 3 have a road image, scaled to fill the whole screen; any other
            // selectedLevel leaves road.image as it was.
            if (GameData.selectedLevel == 0) {
                try {
                    rd.image = ImageUtil.scaleImage(Image.createImage("/page3/play/level/road_0.png"), ImageUtil.screenWidth, ImageUtil.screenHeight);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (GameData.selectedLevel == 1) {
                try {
                    rd.image = ImageUtil.scaleImage(Image.createImage("/page3/play/level/road_1.png"), ImageUtil.screenWidth, ImageUtil.screenHeight);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (GameData.selectedLevel == 2) {
                try {
                    rd.image = ImageUtil.scaleImage(Image.createImage("/page3/play/level/road_2.png"), ImageUtil.screenWidth, ImageUtil.screenHeight);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (GameData.selectedLevel == 3) {
                try {
                    rd.image = ImageUtil.scaleImage(Image.createImage("/page3/play/level/road_3.png"), ImageUtil.screenWidth, ImageUtil.screenHeight);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            RacerCar car = rs.car;

            try {
                // Landscape screens size each square car frame from the height, portrait ones from
                // the width. On 320x240 a cell is (int)(0.1875*240) = 45 pixels, and on 240x320 it
                // is (int)(0.25*240) = 60. The sheet is that cell times cols wide and times rows
                // high.
                if (ImageUtil.screenHeight < ImageUtil.screenWidth) {
                    car.image = ImageUtil.scaleImage(Image.createImage("/page3/play/avtar/player_" + GameData.selectedLevel + ".png"), (int) (0.1875 * ImageUtil.screenHeight) * car.cols, (int) (0.1875 * ImageUtil.screenHeight) * car.rows);
                } else {
                    car.image = ImageUtil.scaleImage(Image.createImage("/page3/play/avtar/player_" + GameData.selectedLevel + ".png"), (int) (0.25 * ImageUtil.screenWidth) * car.cols, (int) (0.25 * ImageUtil.screenWidth) * car.rows);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Dividing the scaled sheet by its grid gives back exactly the cell size, because the
            // sheet was built as cell times cols and cell times rows.
            car.sprite = new Sprite(car.image, car.image.getWidth() / car.cols, car.image.getHeight() / car.rows);

            try {
                // Steering arrows are about a fifth of the width by a sixth of the height: 50 by
                // 50 pixels on 240x320.
                car.leftImage = ImageUtil.scaleImage(Image.createImage("/page3/play/left.png"), (int) (0.20833333333333337 * ImageUtil.screenWidth), (int) (0.15625 * ImageUtil.screenHeight));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                car.rightImage = ImageUtil.scaleImage(Image.createImage("/page3/play/right.png"), (int) (0.20833333333333337 * ImageUtil.screenWidth), (int) (0.15625 * ImageUtil.screenHeight));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Life icon cells are half a car cell: 22 pixels on 320x240 after truncating 22.5, and
            // 30 on 240x320.
            try {
                if (ImageUtil.screenHeight < ImageUtil.screenWidth) {
                    car.lifeImage = ImageUtil.scaleImage(Image.createImage("/page3/play/life.png"), (int) (0.09375 * ImageUtil.screenHeight) * car.lifeCols, (int) (0.09375 * ImageUtil.screenHeight) * car.lifeRows);
                } else {
                    car.lifeImage = ImageUtil.scaleImage(Image.createImage("/page3/play/life.png"), (int) (0.125 * ImageUtil.screenWidth) * car.lifeCols, (int) (0.125 * ImageUtil.screenWidth) * car.lifeRows);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            car.lifeSprite = new Sprite(car.lifeImage, car.lifeImage.getWidth() / car.lifeCols, car.lifeImage.getHeight() / car.lifeRows);

            // The shield uses the same cell size as the car frame.
            try {
                if (ImageUtil.screenHeight < ImageUtil.screenWidth) {
                    car.shieldImage = ImageUtil.scaleImage(Image.createImage("/page3/play/shield.png"), (int) (0.1875 * ImageUtil.screenHeight) * car.shieldCols, (int) (0.1875 * ImageUtil.screenHeight) * car.shieldRows);
                } else {
                    car.shieldImage = ImageUtil.scaleImage(Image.createImage("/page3/play/shield.png"), (int) (0.25 * ImageUtil.screenWidth) * car.shieldCols, (int) (0.25 * ImageUtil.screenWidth) * car.shieldRows);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            car.shieldSprite = new Sprite(car.shieldImage, car.shieldImage.getWidth() / car.shieldCols, car.shieldImage.getHeight() / car.shieldRows);

            ScoreBoard hudPanel = rs.hud;
            try {
                // The HUD board is exactly as wide as the text "  MY POS: " in textFont and one
                // line high.
                hudPanel.image = ImageUtil.scaleImage(Image.createImage("/page3/play/board.png"), ImageUtil.textFont.stringWidth("  MY POS: "), ImageUtil.textFont.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Every enemy shares enemy.png, scaled to that enemy's own rows and columns; with
            // Enemy's default grid of 1 by 4 on 320x240, the sheet is 180 by 45.
            for (int i = 0; i < rs.playerCount; i++) {
                Enemy av = rs.players[i];

                try {
                    if (ImageUtil.screenHeight < ImageUtil.screenWidth) {
                        av.image = ImageUtil.scaleImage(Image.createImage("/page3/play/enemy.png"), (int) (0.1875 * ImageUtil.screenHeight) * av.columns, (int) (0.1875 * ImageUtil.screenHeight) * av.rows);
                    } else {
                        av.image = ImageUtil.scaleImage(Image.createImage("/page3/play/enemy.png"), (int) (0.25 * ImageUtil.screenWidth) * av.columns, (int) (0.25 * ImageUtil.screenWidth) * av.rows);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                av.sprite = new Sprite(av.image, av.image.getWidth() / av.columns, av.image.getHeight() / av.rows);
            }
            try {
                // Title banner is half the screen width by 0.1875 of the height, which is 120 by
                // 60 on 240x320.
                rs.titleImage = ImageUtil.scaleImage(Image.createImage("/page3/play/lightback.png"), (int) (0.5 * ImageUtil.screenWidth), (int) (0.1875 * ImageUtil.screenHeight));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ImageUtil.screenHeight < ImageUtil.screenWidth) {
                    // Same half cell as the life icon; the sheet holds countdownCols columns by
                    // countdownRows rows.
                    rs.countdownImage = ImageUtil.scaleImage(Image.createImage("/page3/play/light.png"), (int) (0.09375 * ImageUtil.screenHeight) * rs.countdownCols, (int) (0.09375 * ImageUtil.screenHeight) * rs.countdownRows);
                } else {
                    rs.countdownImage = ImageUtil.scaleImage(Image.createImage("/page3/play/light.png"), (int) (0.125 * ImageUtil.screenWidth) * rs.countdownCols, (int) (0.125 * ImageUtil.screenWidth) * rs.countdownRows);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            rs.countdownSprite = new Sprite(rs.countdownImage, rs.countdownImage.getWidth() / rs.countdownCols, rs.countdownImage.getHeight() / rs.countdownRows);

            try {
                if (ImageUtil.screenHeight < ImageUtil.screenWidth) {
                    // The popup sheet holds popupCols columns by popupRows rows of the same cell
                    // size.
                    rs.popupImage = ImageUtil.scaleImage(Image.createImage("/page3/play/popup.png"), (int) (0.15625 * ImageUtil.screenHeight) * rs.popupCols, (int) (0.15625 * ImageUtil.screenHeight) * rs.popupRows);
                } else {
                    rs.popupImage = ImageUtil.scaleImage(Image.createImage("/page3/play/popup.png"), (int) (0.20833333333333337 * ImageUtil.screenWidth) * rs.popupCols, (int) (0.20833333333333337 * ImageUtil.screenWidth) * rs.popupRows);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The popup sheet becomes lightSprite, which runFrame() advances and hides together
            // with countdownSprite during the start countdown.
            rs.lightSprite = new Sprite(rs.popupImage, rs.popupImage.getWidth() / rs.popupCols, rs.popupImage.getHeight() / rs.popupRows);

            try {
                // The pause button is square, both sides a sixth of the screen width after
                // truncation.
                rs.footerImage = ImageUtil.scaleImage(Image.createImage("/page3/play/pause.png"), (int) (0.16666666666666663 * ImageUtil.screenWidth), (int) (0.16666666666666663 * ImageUtil.screenWidth));
            } catch (IOException e) {
                e.printStackTrace();
            }
            playerScreen.loadImages();

            HudIcon gameOverIcon = gameOverScreen;
            try {
                // Game-over and level-up images are 0.625 of the width by a quarter of the height,
                // which is 150 by 80 on 240x320.
                gameOverIcon.icon = ImageUtil.scaleImage(Image.createImage("/page3/play/gameover.png"), (int) (0.625 * ImageUtil.screenWidth), (int) (0.25 * ImageUtil.screenHeight));
            } catch (IOException e) {
                e.printStackTrace();
            }

            popupScreen.loadImages();
            
            ResultPanel levelUpIcon = levelUpScreen;
            try {
                levelUpIcon.bgImage = ImageUtil.scaleImage(Image.createImage("/page3/play/levelup.png"), (int) (0.625 * ImageUtil.screenWidth), (int) (0.25 * ImageUtil.screenHeight));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The score image spans the text " POS : MAIN PLAYER " and one line, and paint()
                // draws the first standings row at its top.
                levelUpIcon.iconImage = ImageUtil.scaleImage(Image.createImage("/page3/play/score.png"), ImageUtil.textFont.stringWidth(" POS : MAIN PLAYER "), ImageUtil.textFont.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops image and sprite references so their memory can be reclaimed, and hands the track,
     * pause and popup screens to their own releaseImages(). loadImages() has to run again before
     * the race is drawn.
     */
    public final void releaseImages() {
        RaceScreen rs = playScreen;
        rs.track.releaseImages();
        ScrollRoad rd = rs.road;
        rd.image = null;
        RacerCar car = rs.car;
        car.image = null;
        car.sprite = null;
        car.leftImage = null;
        car.rightImage = null;
        car.lifeImage = null;
        car.lifeSprite = null;
        car.shieldImage = null;
        car.shieldSprite = null;
        ScoreBoard hudPanel = rs.hud;
        hudPanel.image = null;

        for (int i = 0; i < rs.playerCount; i++) {
            Enemy av = rs.players[i];
            av.image = null;
            av.sprite = null;
        }
        playerScreen.releaseImages();
        gameOverScreen.icon = null;
        popupScreen.releaseImages();
        ResultPanel levelUpIcon = levelUpScreen;
        levelUpIcon.bgImage = null;
    }

    /**
     * Re-reads the canvas size before the init calls, so any size they take from ImageUtil is
     * current, then enters statePlay and shows this canvas. The game-over offsets are the screen
     * centre because paint() draws that image with HCENTER | VCENTER.
     */
    public final void startGame() {
        ImageUtil.targetFps = ImageUtil.frameRate;
        ImageUtil.screenHeight = getHeight();
        ImageUtil.screenWidth = getWidth();
        isPlaying = true;
        playScreen.init();
        playerScreen.init();
        boardScreen.init();
        gameOverScreen.offsetX = ImageUtil.screenWidth / 2;
        gameOverScreen.offsetY = ImageUtil.screenHeight / 2;
        levelUpScreen.index = 0;
        levelUpScreen.choiceIndex = 0;
        currentState = statePlay;
        ImageUtil.fps = frameRate;
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Always clears to white first. In every state from 1 to 6 it then draws the race and layers
     * that state's overlay on top, so the pause screen and dialogs show the frozen race behind
     * them.
     */
    protected final void paint(Graphics g) {
        if (ImageUtil.layoutOk) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, ImageUtil.screenWidth, ImageUtil.screenHeight);
            if (currentState == statePlay) {
                playScreen.render(g);
            } else if (currentState == statePause) {
                playScreen.render(g);
                playerScreen.render(g);
            } else if (currentState == stateBoard) {
                playScreen.render(g);
                boardScreen.render(g);
            } else if (currentState == stateGameOver) {
                playScreen.render(g);
                HudIcon gameOverIcon = gameOverScreen;
                g.drawImage(gameOverIcon.icon, gameOverIcon.offsetX, gameOverIcon.offsetY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (currentState == statePopup) {
                playScreen.render(g);
                popupScreen.render(g);
            } else if (currentState == stateLevelUp) {
                playScreen.render(g);
                ResultPanel levelUpIcon = levelUpScreen;
                // The level-up background sits a quarter of the width and height from the
                // top-left. The score image starts at an eighth of the width, 20 pixels below the
                // centre line.
                g.drawImage(levelUpIcon.bgImage, ImageUtil.screenWidth / 4, ImageUtil.screenHeight / 4, Graphics.TOP | Graphics.LEFT);
                g.drawImage(levelUpIcon.iconImage, ImageUtil.screenWidth / 8, ImageUtil.screenHeight / 2 + 20, Graphics.TOP | Graphics.LEFT);
                g.setFont(ImageUtil.textFont);
                g.setColor(0xffffff);
                // labels must hold at least four entries; row i sits i text heights below the
                // score image top.
                for (int i = 0; i < 4; i++) {
                    g.drawString((i + 1) + "POS" + " : " + levelUpIcon.labels[i], ImageUtil.screenWidth / 8, ImageUtil.screenHeight / 2 + 20 + i * ImageUtil.textFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {
            // With layoutOk false the whole canvas goes black and only the rotation prompt is
            // drawn.
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xffffff);
            g.setFont(ImageUtil.textFont);
            g.drawString("PLEASE CHANGE ROTATION", (ImageUtil.screenHeight - ImageUtil.textFont.stringWidth("PLEASE CHANGE ROTATION")) / 2, (ImageUtil.screenWidth - ImageUtil.textFont.getHeight()) / 2, 0);
        }
    }

    /**
     * Keys act only while layoutOk holds. Play, pause and board screens handle presses, while
     * popup and level-up act on release. On game over only code -5 does anything, returning to the
     * menu.
     */
    protected final void keyPressed(int code) {
        if (ImageUtil.layoutOk) {
            if (currentState == statePlay) {
                playScreen.handleKey(code);
            } else if (currentState == statePause) {
                playerScreen.handleKey(code);
            } else if (currentState == stateBoard) {
                boardScreen.handleKey(code);
            } else if (currentState == stateGameOver) {
                HudIcon gameOverIcon = gameOverScreen;
                switch (code) {
                    case -7:
                        break;
                    case -6:
                        break;
                    case -5:
                        gameOverIcon.game.midlet.showMenu(0, Navigator.menuScreen);
                        break;
                    case -4:
                        break;
                    case -3:
                        break;
                    case -2:
                        break;
                    case -1:
                        break;
                }
            }
        }
    }

    /**
     * In play, releasing code -4 or -3 clears steerDir so keyboard steering stops, but only while
     * isPlaying is set.
     */
    protected final void keyReleased(int code) {
        if (ImageUtil.layoutOk) {
            if (currentState == statePlay) {
                if (isPlaying) {
                    switch (code) {
                        case -4:
                            RacerCar.steerDir = 0;
                            break;
                        case -3:
                            RacerCar.steerDir = 0;
                            break;
                    }
                }
            } else if (currentState == statePopup) {
                popupScreen.handleKey(code);
            } else if (currentState == stateLevelUp) {
                ResultPanel levelUpIcon = levelUpScreen;
                switch (code) {
                    case -7:
                        break;
                    case -6:
                        break;
                    case -5:
                        levelUpIcon.game.midlet.showMenu(0, Navigator.menuScreen);
                        // Progress.stage is reset on leaving the level-up panel, by key or by tap.
                        Progress.stage = 0;
                        break;
                    case -4:
                        break;
                    case -3:
                        break;
                    case -2:
                        break;
                    case -1:
                        break;
                }
            }
        }
    }

    /**
     * Presses only start steering. The pause corner and the top and bottom bars do nothing until
     * release, which pointerReleased() handles.
     */
    protected final void pointerPressed(int x, int y) {
        if (ImageUtil.layoutOk) {
            if (currentState == statePlay) {
                // bottom-left corner is the pause button, top and bottom bars are not steering areas
                if ((x < ImageUtil.margin) && (y > ImageUtil.screenHeight - ImageUtil.margin)) {
                } else if ((y > ImageUtil.screenHeight - ImageUtil.buttonImage.getHeight()) || (y < ImageUtil.buttonImage.getHeight())) {
                } else if (x < ImageUtil.screenWidth / 2) {
                    // 2 steers left and 1 right in runFrame(); the value holds until release.
                    RacerCar.steerDir = 2;
                } else {
                    RacerCar.steerDir = 1;
                }
            }
        }
    }

    /**
     * Uses the same zones as pointerPressed(). Releasing in the pause corner pauses the race and
     * sound, releasing in a top or bottom bar calls clickAdvert() and exits the race, and any
     * other release stops steering. The corner test comes first, so it wins where the corner
     * overlaps the bottom bar.
     */
    protected final void pointerReleased(int x, int y) {
        if (ImageUtil.layoutOk) {
            if (currentState == statePlay) {
                RaceScreen rs = playScreen;
                if ((x < ImageUtil.margin) && (y > ImageUtil.screenHeight - ImageUtil.margin)) {
                    currentState = statePause;
                    rs.host.midlet.sound.pause(1);
                } else if ((y > ImageUtil.screenHeight - ImageUtil.buttonImage.getHeight()) || (y < ImageUtil.buttonImage.getHeight())) {
					rs.host.midlet.clickAdvert();
					rs.exitGame();
                }
                else {
					RacerCar.steerDir = 0;
				}
            } else if (currentState == statePause) {
                playerScreen.handlePointer(x, y);
            } else if (currentState == stateBoard) {
                boardScreen.handlePointer(x, y);
            } else if (currentState == stateGameOver) {
                // Any tap on the game-over screen returns to the menu.
                HudIcon gameOverIcon = gameOverScreen;
                gameOverIcon.game.midlet.showMenu(0, Navigator.menuScreen);
            } else if (currentState == statePopup) {
                popupScreen.handleTap();
            } else if (currentState == stateLevelUp) {
                ResultPanel levelUpIcon = levelUpScreen;
                levelUpIcon.game.midlet.showMenu(0, Navigator.menuScreen);
                Progress.stage = 0;
            }
        }
    }

    /**
     * Drags are ignored, so sliding a finger across the middle of the screen keeps the steering
     * direction chosen at press.
     */
    public final void pointerDragged(int x, int y) {
    }

    /**
     * Leaving the screen mid-race switches to statePause and pauses sound. runFrame() advances the race
     * only in statePlay, so the race stops while hidden.
     */
    protected final void hideNotify() {
        super.hideNotify();
        if (currentState == statePlay) {
            currentState = statePause;
            midlet.sound.pause(1);
        }
    }

    /**
     * Becoming visible again changes no state, so a race paused by hideNotify() stays in
     * statePause.
     */
    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * One game tick. Race state moves only in statePlay while the race is not paused and isPlaying
     * is set, and the pause and board screens get their own update. Every call ends with a
     * repaint, whatever the state.
     */
    public final void runFrame() {
        if (ImageUtil.layoutOk) {
            if (currentState == statePlay) {
                RaceScreen rs = playScreen;
                if (!rs.paused && isPlaying) {
                    // start countdown lights
                    rs.tick++;
                    // tick counts frames up to countdownInterval. Each time it gets there, the
                    // lights step one frame and countdownX moves one sprite width plus 15 pixels.
                    // The race starts on the third step, so with countdownInterval 20 it begins on
                    // frame 60.
                    if (rs.tick == rs.countdownInterval) {
                        rs.countdownStep++;
                        rs.countdownX += rs.countdownSprite.getWidth() + 15;
                        rs.countdownSprite.nextFrame();
                        rs.lightSprite.nextFrame();
                        rs.tick = 0;
                        if (rs.countdownStep == 3) {
                            rs.hasStarted = true;
                            rs.countdownSprite.setVisible(false);
                            rs.lightSprite.setVisible(false);
                            rs.titleSliding = true;
                        }
                    }
                    // titleStopped is cleared each frame and set only once the title's bottom edge,
                    // titleY plus its height, is above the screen top. Until then titleY drops
                    // by titleStep per frame.
                    if (rs.titleSliding) {
                        RaceScreen.titleStopped = 0;
                        if (rs.titleY + rs.titleImage.getHeight() < 0) {
                            RaceScreen.titleStopped = 1;
                        }
                    }
                    if (RaceScreen.titleStopped == 0) {
                        rs.titleY -= rs.titleStep;
                    }
                    // Until the countdown ends only the lights and title move; the road, car and
                    // enemies stay still.
                    if (!rs.hasStarted) {
                    } else {
                        rs.track.update();
                        ScrollRoad rd = rs.road;
                        // The road scrolls down by speed. Past one image height below the screen
                        // bottom it is pulled back by one height, and short of the bottom it is
                        // pushed on by two. For a 320-high image on a 320-high screen, offsetY 645
                        // becomes 325.
                        rd.offsetY += rd.speed;
                        if (rd.offsetY - rd.image.getHeight() > ImageUtil.screenHeight) {
                            rd.offsetY -= rd.image.getHeight();
                        } else if (rd.offsetY + rd.image.getHeight() < ImageUtil.screenHeight) {
                            rd.offsetY += 2 * rd.image.getHeight();
                        }
                        rd.tickCounter++;
                        // Every tickInterval frames speed grows by accel while it is below
                        // maxSpeed. The check comes before the add, so with speed 5, accel 2 and
                        // max 6 the speed ends at 7.
                        if (rd.tickCounter == rd.tickInterval) {
                            if (rd.speed < rd.maxSpeed) {
                                rd.speed += rd.accel;
                            }
                            rd.tickCounter = 0;
                        }
                        RacerCar car = rs.car;
                        car.frameCounter++;
                        // Each counter is compared for equality and then reset, so the sprite
                        // steps once every frameInterval frames.
                        if (car.frameCounter == car.frameInterval) {
                            car.sprite.nextFrame();
                            car.frameCounter = 0;
                        }
                        if (RacerCar.steerDir == 2) {
                            car.moveLeft();
                        } else if (RacerCar.steerDir == 1) {
                            car.moveRight();
                        }
                        // The car climbs stepY per frame while posY is at least half the screen
                        // height. finished is set once posY is at most three quarters of that
                        // height. On a 320-high screen with stepY 4, a car at 300 finishes when it
                        // reaches 240 and keeps climbing until posY drops below 160.
                        if (car.posY >= ImageUtil.screenHeight / 2) {
                            car.posY -= car.stepY;
                            if (car.posY <= 3 * ImageUtil.screenHeight / 4) {
                                car.finished = true;
                            }
                        }
                        // keep the car on screen
                        if (car.posX < 0) {
                            // An out-of-bounds position is corrected by one opposite move per
                            // frame rather than being set to the edge.
                            car.moveRight();
                        } else if (car.posX + car.sprite.getWidth() > ImageUtil.screenWidth) {
                            car.moveLeft();
                        }
                        car.animCounter++;
                        // Life and shield icons animate on their own counters and intervals, apart
                        // from the car frame.
                        if (car.animCounter == car.animInterval) {
                            car.lifeSprite.nextFrame();
                            car.animCounter = 0;
                        }
                        car.shieldCounter++;
                        if (car.shieldCounter == car.shieldInterval) {
                            car.shieldSprite.nextFrame();
                            car.shieldCounter = 0;
                        }
                        ScoreBoard hudPanel = rs.hud;
                        // count grows by one for each enemy whose y is above the car's posY, on
                        // every frame. This loop never resets it, so it keeps accumulating while
                        // the race runs.
                        for (int i = 0; i < hudPanel.host.playScreen.playerCount; i++) {
                            if (hudPanel.host.playScreen.car.posY > hudPanel.host.playScreen.players[i].y) {
                                hudPanel.count++;
                            }
                        }
                        // Each enemy moves by its own speed once per frame.
                        for (int i = 0; i < rs.playerCount; i++) {
                            Enemy av = rs.players[i];
                            av.y -= av.speed;
                            if (av.y + av.sprite.getHeight() < 0) {
                                // Respawn speeds grow with the index, so later enemies are
                                // faster. An enemy gone off the top gets randomBetween(5+5i,
                                // 10+5i) minus the road speed. One more than two screens below
                                // gets randomBetween(3+5i, 6+5i) minus it. For i = 1 and road
                                // speed 6 the first gives randomBetween(10, 15) - 6. A result
                                // below zero makes y grow, so the enemy drifts down.
                                av.speed = ImageUtil.randomBetween(5 + i * 5, 10 + i * 5);
                                av.speed -= rd.speed;
                            } else if (av.y > 2 * ImageUtil.screenHeight) {
                                av.speed = ImageUtil.randomBetween(3 + i * 5, 6 + i * 5);
                                av.speed -= rd.speed;
                            }
                            // Enemies animate on their own frameInterval, the same way the car
                            // does.
                            av.frameCounter++;
                            if (av.frameCounter == av.frameInterval) {
                                av.sprite.nextFrame();
                                av.frameCounter = 0;
                            }
                        }
                    }
                }
            } else if (currentState == statePause) {
                // The pause and board screens keep updating while the race behind them is frozen.
                playerScreen.update();
            } else if (currentState == stateBoard) {
                boardScreen.update();
            }
        }
        // serviceRepaints() blocks until the pending paint() has run, so each call draws the frame
        // it just computed before it returns.
        repaint();
        serviceRepaints();
    }
}
