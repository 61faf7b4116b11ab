/*
 * Builds and runs the scrolling play field: a 200-row by 10-column grid of cell codes drawn as
 * tiles, with four codes drawn instead as hurdles, obstacles, pickups and the finish line.
 * loadImages must run first, since selectLayout and paint read the tile and item sprites it
 * creates. selectLayout then resets scrolling and copies one stored layout into the shared
 * Grid.cells. Each frame, paint draws the visible window and applies car collisions, while update
 * scrolls the window, times invulnerability and item animation, and changes
 * GameCanvas.currentState at the end of a stage. releaseImages drops the images, so loadImages
 * must run again before further use.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Track {

    private GameCanvas game;
    private Image tilesImage;
    /**
     * Its frame width and height are the tile size from which every other image size here is
     * derived.
     */
    public Sprite tileSprite;
    /**
     * Screen width is divided by this to get one tile's pixel size, so ten tiles span the screen;
     * e.g. 240 px gives 24-px tiles.
     */
    private int unitDivisor = 10;
    /**
     * Frame columns and rows of the tiles sheet; the sheet is scaled to exactly this many tiles so
     * each frame is one tile.
     */
    private int tileCols = 6;
    private int tileRows = 5;
    /**
     * copyLayout copies exactly this many rows and columns, and topRow starts at gridRows.
     */
    private int gridRows = 200;
    private int gridCols = 10;
    /**
     * Pixel cursor for the cell being painted; paint returns it to its start after each column and
     * after the whole frame.
     */
    private int drawY;
    private int drawX;
    /**
     * Vertical offset of the window's first row; starts at minus three tiles and is kept by update
     * between minus three and minus two tiles, so rows above the screen are drawn before they
     * scroll in.
     */
    private int scrollY;
    /**
     * One past the last grid row in the window; the window covers rows topRow - visibleRows up to
     * topRow - 1.
     */
    private int topRow;
    /**
     * Rows drawn per column, set by selectLayout; update also uses it to stop scrolling at row 0.
     */
    private int visibleRows = 0;
    /**
     * Cell codes 3 to 6 mark items drawn with their own sprites; any other code is used as a frame
     * index into the tiles sheet.
     */
    private static int hurdleCell = 4;  
    private CharacterSprite hurdles;
    private static int obstacleCell = 5;
    private Obstacle obstacles;  
    private static int goodieCell = 6;
    private Goodie goodies; 
    /**
     * Set by a pickup; while true, hurdles and obstacles cost no lives.
     */
    public boolean invulnerable;
    /**
     * Counts update calls since the latest pickup; invulnerability ends when it equals
     * invulnerableDuration.
     */
    private int invulnerableTicks;
    private int invulnerableDuration;
    private static int finishCell = 3;
    private FinishLine finishLine;

    /**
     * Images and sprites of these holders are set later by loadImages.
     */
    public Track(GameCanvas game) {
        this.game = game;
        this.hurdles = new CharacterSprite(game);
        this.obstacles = new Obstacle(game);
        this.goodies = new Goodie(game);
        this.finishLine = new FinishLine(game);
    }

    /**
     * Worked sizes with 24-px tiles: tiles sheet 144x120 with 30 frames, hurdle frames one tile
     * each, obstacles and goodies 192x48 giving 48x48 frames, finish image 144x48.
     */
    public final void loadImages() {
        try {
            tilesImage = ImageUtil.scaleImage(Image.createImage("/page3/play/tiles.png"), (ImageUtil.screenWidth/unitDivisor)*tileCols, (ImageUtil.screenWidth/unitDivisor)*tileRows);
        }
        catch (IOException err) {
            // A failed load only prints the trace; the field keeps its earlier value, null on a
            // first load, and the getWidth call below then throws NullPointerException.
            err.printStackTrace();
        }
        // This must be built before the item images, which read the tile size from it.
        tileSprite = new Sprite(tilesImage, tilesImage.getWidth() / tileCols, tilesImage.getHeight() / tileRows);
        // Item images are scaled relative to the size of one track tile
        try {
            hurdles.image = ImageUtil.scaleImage(Image.createImage("/page3/play/hurdles.png"), tileSprite.getWidth() * hurdles.columns, tileSprite.getHeight() * hurdles.rows);
        }
        catch (IOException err) {
            err.printStackTrace();
        }
        // Each hurdle frame comes out exactly one tile in size, since the sheet was scaled to
        // columns times rows tiles.
        hurdles.sprite = new Sprite(hurdles.image, hurdles.image.getWidth() / hurdles.columns, hurdles.image.getHeight() / hurdles.rows);
        try {
            // Obstacle and goodie frames are two tiles wide and high, twice the hurdle size.
            obstacles.image = ImageUtil.scaleImage(Image.createImage("/page3/play/obstacles.png"), 2 * tileSprite.getWidth() * obstacles.cols, 2 * tileSprite.getHeight() * obstacles.rows);
        }
        catch (IOException err) {
            err.printStackTrace();
        }
        obstacles.sprite = new Sprite(obstacles.image, obstacles.image.getWidth() / obstacles.cols, obstacles.image.getHeight() / obstacles.rows);
        try {
            goodies.image = ImageUtil.scaleImage(Image.createImage("/page3/play/goodies.png"), 2 * tileSprite.getWidth() * goodies.columns, 2 * tileSprite.getHeight() * goodies.rows);
        }
        catch (IOException err) {
            err.printStackTrace();
        }
        goodies.sprite = new Sprite(goodies.image, goodies.image.getWidth() / goodies.columns, goodies.image.getHeight() / goodies.rows);
        Image finishImage = null;
        try {
            finishImage = ImageUtil.scaleImage(Image.createImage("/page3/play/finishline.png"), 6 * tileSprite.getWidth(), 2 * tileSprite.getHeight());
        }
        catch (IOException err) {
            err.printStackTrace();
        }
        finishLine.sprite = new Sprite(finishImage, finishImage.getWidth() / finishLine.columns, finishImage.getHeight() / finishLine.rows);
    }

    /**
     * Clears every reference set by loadImages; selectLayout, paint and update need loadImages to
     * run again before they are called.
     */
    public final void releaseImages() {
        tilesImage = null;
        tileSprite = null;
        hurdles.image = null;
        hurdles.sprite = null;
        obstacles.image = null;
        obstacles.sprite = null;
        goodies.image = null;
        goodies.sprite = null;
        finishLine.sprite = null;
    }

    /**
     * Resets scrolling, invulnerability and item animation for a new run and copies the layout for
     * the selected course and stage.
     */
    public final void selectLayout() {
        // The window starts at the end of the grid; with visibleRows 17 the first window is rows
        // 183 to 199.
        topRow = gridRows;
        // Example: 320 px high with 24-px tiles gives 13 + 4 = 17 rows, drawn from y = -72 down to
        // y = 336.
        visibleRows = ImageUtil.screenHeight / tileSprite.getHeight() + 4;
        drawX = 0;
        drawY = -3*tileSprite.getHeight();
        scrollY = -3*tileSprite.getHeight();
        invulnerable = false;
        // Integer division; e.g. a frameRate of 50 gives 120 update calls.
        invulnerableDuration = (6 * 1000) / GameCanvas.frameRate;
        // Each item type shares one sprite, so every visible item of a type shows the same frame.
        hurdles.sprite.setFrameSequence(hurdles.frameSequence);
        hurdles.frameTick = 0;
        // Update calls per animation frame, e.g. 300 / 50 = 6.
        hurdles.frameDelay = 300 / GameCanvas.frameRate;
        obstacles.sprite.setFrameSequence(obstacles.frameSequence);
        obstacles.frameTick = 0;
        obstacles.frameDelay = 300 / GameCanvas.frameRate;
        goodies.sprite.setFrameSequence(goodies.frameSequence);
        goodies.frameTick = 0;
        goodies.frameDelay = 300 / GameCanvas.frameRate;
        // The layout depends only on course and stage: every mode case picks the same tables,
        // stage 0 the first of each pair and any other stage the second. A mode or course outside
        // 0 to 3 copies nothing and leaves Grid.cells as it was.
        switch (LevelSelect.mode) {
            case 0:
                switch (LevelSelect.course) {
                    case 0:
                        if (Progress.stage == 0) {
                            copyLayout(LayoutSparse.firstLayout);
                        } 
                        else {
                            copyLayout(LayoutSparse.secondLayout);
                        }
                    break;
                    case 1:
                        if (Progress.stage == 0) {
                            copyLayout(BoardBorderTables.leftBorderRows);
                        } 
                        else {
                            copyLayout(BoardBorderTables.rightBorderRows);
                        }
                    break;
                    case 2:
                        if (Progress.stage == 0) {
                            copyLayout(TileLayouts.tileMapLeft);
                        } 
                        else {
                            copyLayout(TileLayouts.tileMapRight);
                        }
                    break;
                    case 3:
                        if (Progress.stage == 0) {
                            copyLayout(LevelLayouts.levelTiles);
                        } 
                        else {
                            copyLayout(LevelLayouts.mirroredLevelTiles);
                        }
                    break;
                }
            break;
            case 1:
                switch (LevelSelect.course) {
                    case 0:
                        if (Progress.stage == 0) {
                            copyLayout(LayoutSparse.firstLayout);
                        } 
                        else {
                            copyLayout(LayoutSparse.secondLayout);
                        }
                    break;
                    case 1:
                        if (Progress.stage == 0) {
                            copyLayout(BoardBorderTables.leftBorderRows);
                        } 
                        else {
                            copyLayout(BoardBorderTables.rightBorderRows);
                        }
                    break;
                    case 2:
                        if (Progress.stage == 0) {
                            copyLayout(TileLayouts.tileMapLeft);
                        } 
                        else {
                            copyLayout(TileLayouts.tileMapRight);
                        }
                    break;
                    case 3:
                        if (Progress.stage == 0) {
                            copyLayout(LevelLayouts.levelTiles);
                        } 
                        else {
                            copyLayout(LevelLayouts.mirroredLevelTiles);
                        }
                    break;
                }
            break;
            case 2:
                switch (LevelSelect.course) {
                    case 0:
                        if (Progress.stage == 0) {
                            copyLayout(LayoutSparse.firstLayout);
                        } 
                        else {
                            copyLayout(LayoutSparse.secondLayout);
                        }
                    break;
                    case 1:
                        if (Progress.stage == 0) {
                            copyLayout(BoardBorderTables.leftBorderRows);
                        }
                        else {
                            copyLayout(BoardBorderTables.rightBorderRows);
                        }
                    break;
                    case 2:
                        if (Progress.stage == 0) {
                            copyLayout(TileLayouts.tileMapLeft);
                        } 
                        else {
                            copyLayout(TileLayouts.tileMapRight);
                        }
                    break;
                    case 3:
                        if (Progress.stage == 0) {
                            copyLayout(LevelLayouts.levelTiles);
                        } 
                        else {
                            copyLayout(LevelLayouts.mirroredLevelTiles);
                        }
                    break;
                }
            break;
            case 3:
                switch (LevelSelect.course) {
                    case 0:
                        if (Progress.stage == 0) {
                            copyLayout(LayoutSparse.firstLayout);
                        }
                        else {
                            copyLayout(LayoutSparse.secondLayout);
                        }
                    break;
                    case 1:
                        if (Progress.stage == 0) {
                            copyLayout(BoardBorderTables.leftBorderRows);
                        } 
                        else {
                            copyLayout(BoardBorderTables.rightBorderRows);
                        }
                    break;
                    case 2:
                        if (Progress.stage == 0) {
                            copyLayout(TileLayouts.tileMapLeft);
                        } 
                        else {
                            copyLayout(TileLayouts.tileMapRight);
                        }
                    break;
                    case 3: 
                        if (Progress.stage == 0) {
                            copyLayout(LevelLayouts.levelTiles);
                        } 
                        else {
                            copyLayout(LevelLayouts.mirroredLevelTiles);
                        }
                    break;
                }
            break;
        }
    }
    
    /**
     * Copies element by element, so Grid.cells must already hold at least 200 rows of 10 and
     * layout must be at least that large, or an ArrayIndexOutOfBoundsException is thrown partway
     * through.
     */
    private void copyLayout (int[][] layout) {
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridCols; j++) {
               Grid.cells[i][j] = layout[i][j];
            }
        }
    }

    /**
     * Draws column by column from drawX 0, each column starting at scrollY. Hits and pickups are
     * also applied here, so collisions count only on painted frames.
     */
    public final void paint(Graphics graphics) {
        // Rows are drawn top to bottom from scrollY, so lower grid indices sit higher on screen
        // and shrinking topRow moves the track downward.
        drawY = scrollY;
        for (int i = 0; i < gridCols; i++) {
            // Example: topRow 200 and visibleRows 17 visits rows 183 to 199.
            for (int j = topRow - visibleRows; j < topRow; j++) {
                // Item cells are drawn with their own sprites and take one row, as a tile does
                if (Grid.cells[j][i] == hurdleCell
                        || Grid.cells[j][i] == obstacleCell
                        || Grid.cells[j][i] == goodieCell
                        || Grid.cells[j][i] == finishCell) {
                    if (Grid.cells[j][i] == hurdleCell) {
                        // The shared sprite is moved to this cell before painting and before the
                        // collision test, so the test uses this cell's rectangle.
                        hurdles.posX = drawX;
                        hurdles.posY = drawY;
                        hurdles.sprite.setPosition(hurdles.posX, hurdles.posY);
                        hurdles.sprite.paint(graphics);
                        // A hit needs lives left on both counters and no invulnerability. Clearing
                        // the cell to 0 makes each item hit at most once and turns it into tile
                        // frame 0. Collisions test the frame rectangles: the host's pixel-level
                        // test throws for any frame but 0 of these one-row sheets.
                        if (game.playScreen.car.sprite.collidesWith(hurdles.sprite, false)
                                && (game.playScreen.livesLeft > 0)
                                && (game.playScreen.car.lives > 0)
                                && (!invulnerable)) {
                            Grid.cells[j][i] = 0;
                            game.midlet.sound.playEffect(3);
                            // Each hit lowers the road speed by one accel step and adds one
                            // penalty step to the car.
                            game.playScreen.road.speed -= game.playScreen.road.accel;
                            game.playScreen.car.penalty += game.playScreen.car.penaltyStep;
                            // Both life counters drop together; the game ends only once both have
                            // reached zero.
                            game.playScreen.livesLeft--;
                            game.playScreen.car.lives--;
                            if ((game.playScreen.livesLeft <= 0)
                                    && (game.playScreen.car.lives <= 0)) {
                                // The state switches at once, but this call still finishes
                                // painting the rest of the window.
                                GameCanvas.currentState = GameCanvas.stateGameOver;
                                game.midlet.sound.playMusic(1);
                            }
                        }
                    }
                    if (Grid.cells[j][i] == obstacleCell) {
                        obstacles.posX = drawX;
                        obstacles.posY = drawY;
                        obstacles.sprite.setPosition(obstacles.posX, obstacles.posY);
                        obstacles.sprite.paint(graphics);
                        // The same rules as a hurdle hit apply, with sound effect 4 instead of 3.
                        if (game.playScreen.car.sprite.collidesWith(obstacles.sprite, false)
                                && (game.playScreen.livesLeft > 0)
                                && (game.playScreen.car.lives > 0)
                                && (!invulnerable)) {
                            Grid.cells[j][i] = 0;
                            game.midlet.sound.playEffect(4);
                            game.playScreen.road.speed -= game.playScreen.road.accel;
                            game.playScreen.car.penalty += game.playScreen.car.penaltyStep;
                            game.playScreen.livesLeft--;
                            game.playScreen.car.lives--;
                            if ((game.playScreen.livesLeft <= 0)
                                    && (game.playScreen.car.lives <= 0)) {
                                GameCanvas.currentState = GameCanvas.stateGameOver;
                                game.midlet.sound.playMusic(1);
                            }
                        }
                    }
                    if (Grid.cells[j][i] == goodieCell) {
                        goodies.posX = drawX;
                        goodies.posY = drawY;
                        goodies.sprite.setPosition(goodies.posX, goodies.posY);
                        goodies.sprite.paint(graphics);
                        // A pickup counts whatever the lives or current invulnerability, and
                        // resetting the tick count restarts the full duration.
                        if (game.playScreen.car.sprite.collidesWith(goodies.sprite, false)) {
                            invulnerable = true;
                            Grid.cells[j][i] = 0;
                            game.midlet.sound.playEffect(2);
                            invulnerableTicks = 0;
                        }
                    }
                    // No collision is tested here; update tests the car against wherever the last
                    // painted finish cell left this sprite.
                    if (Grid.cells[j][i] == finishCell) {
                        finishLine.sprite.setPosition(drawX, drawY);
                        finishLine.sprite.paint(graphics);
                    }
                    // Every cell, item or tile, moves the cursor down by one tile height.
                    drawY = drawY + tileSprite.getHeight();
                } 
                else {
                    // Any other code is used directly as a tile frame index, so it must lie within
                    // the sheet's 30 frames or setFrame throws.
                    tileSprite.setFrame(Grid.cells[j][i]);
                    tileSprite.setPosition(drawX, drawY);
                    tileSprite.paint(graphics);
                    drawY = drawY + tileSprite.getHeight();
                }
            }
            // Back to the window's top for the next column, one tile width to the right.
            drawY = scrollY;
            drawX = drawX + tileSprite.getWidth();
        }
        // The next paint starts at the left edge again.
        drawX = 0;
    }
    
    /**
     * Each call advances scrolling, the invulnerability timer, the end-of-track checks and item
     * animation, in that order.
     */
    public final void update() {
        // Half-tile steps: with 24-pixel tiles scrollY goes -72, -60, -48, and at -48 the row
        // advances and scrollY goes back one tile, so topRow drops every second tick. The window
        // stops once it reaches row 0.
        if (topRow > visibleRows) {
            scrollY += (tileSprite.getHeight() / 2);
        }
        if (scrollY >= -2*tileSprite.getHeight()) {
            topRow--;
            scrollY -= tileSprite.getHeight();
        }
        // The count runs on every call; since paint resets it to 0 on a pickup, invulnerability
        // ends invulnerableDuration calls after the latest pickup.
        invulnerableTicks++;
        if (invulnerableTicks == invulnerableDuration){
            invulnerable = false;
        }
        // End of the track reached: next stage, or finish if the player crosses the line
        if (topRow - visibleRows == 0) {
            // Earlier stages end as soon as the window reaches row 0. On the last stage the window
            // waits there until the player touches the finish line.
            if (Progress.stage < Progress.lastStage) {
                // selectLayout reads this stage number to choose the second table of the pair.
                Progress.stage++;
                GameCanvas.currentState = GameCanvas.statePopup;
                game.midlet.sound.playMusic(1);
            } 
            else if (game.playScreen.car.sprite.collidesWith(finishLine.sprite, false)) {
                // The three opponent indices in choices are reordered by ImageUtil.randomOrder
                // before filling the four result slots.
                game.levelUpScreen.choices = ImageUtil.randomOrder(game.levelUpScreen.choices, 0, 3);
                // Slot hud.myPos gets the car's name and the others take players in the reordered
                // choice order; e.g. myPos 1 gives players[choices[0]], the car,
                // players[choices[1]], players[choices[2]]. The loop continues from the current
                // index and choiceIndex, so both must be 0 for all four slots to be filled.
                while (game.levelUpScreen.index < 4) {
                    if (game.levelUpScreen.index == game.playScreen.hud.myPos) {
                        game.levelUpScreen.labels[game.levelUpScreen.index] = game.playScreen.car.name;
                        game.levelUpScreen.index++;
                    } 
                    else {
                        game.levelUpScreen.labels[game.levelUpScreen.index] = game.playScreen.players[game.levelUpScreen.choices[game.levelUpScreen.choiceIndex]].name;
                        game.levelUpScreen.index++;
                        game.levelUpScreen.choiceIndex++;
                    }
                }
                // The current mode and course are marked cleared before switching to the level-up
                // state.
                LevelSelect.markCleared(LevelSelect.mode, LevelSelect.course);
                GameCanvas.currentState = GameCanvas.stateLevelUp;
                game.midlet.sound.playMusic(1);
            }
        }
        // Each item type advances one frame every frameDelay calls; nextFrame wraps to the start
        // of the sequence after its last entry.
        hurdles.frameTick++;
        if (hurdles.frameTick == hurdles.frameDelay) {
            hurdles.sprite.nextFrame();
            hurdles.frameTick = 0;
        }
        obstacles.frameTick++;
        if (obstacles.frameTick == obstacles.frameDelay) {
            obstacles.sprite.nextFrame();
            obstacles.frameTick = 0;
        }
        goodies.frameTick++;
        if (goodies.frameTick == goodies.frameDelay) {
            goodies.sprite.nextFrame();
            goodies.frameTick = 0;
        }
    }
}
