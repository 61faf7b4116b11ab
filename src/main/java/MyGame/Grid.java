package MyGame;

/**
 * The track being raced, gridRows by gridCols of Track; Track.selectLayout copies a table in.
 */
public final class Grid {

    public static int[][] cells = new int[200][10];
}
