/*
 * Holds two 200-row track tables as static data, 200 being the row count of Grid.cells; nothing
 * here runs. Each table is an array of references to seven shared ten-column rows, and a row
 * differs from plain road only where one item value sits in a single road column. The number in
 * each row's name is that item's column. Each source line of an initialiser lists ten consecutive
 * rows, so its n-th entry is row 10 × (line − 1) + n − 1.
 */
package MyGame;

/**
 * The two tables of course 0, in every mode: firstLayout for stage 0 and secondLayout, with the
 * finish at row 10, for stage 1. Each row holds ten frames of the tile sheet, columns 0-1 and 8-9
 * roadside and 2-7 road; 3 to 6 are items: 3 finish, 4 hurdle, 5 obstacle, 6 goodie.
 */
public final class LayoutSparse {

    /**
     * Every road entry in both tables is this one array, not a copy. Writing a cell through any
     * road row changes all of them, and the same holds for each item row below.
     */
    private static int[] road = {1, 1, 0, 0, 0, 0, 0, 0, 1, 1};
    /**
     * The only row holding 3, and only secondLayout uses it, so stage 0 of this course has no
     * finish cell.
     */
    private static int[] finishAt2 = {1, 1, 3, 0, 0, 0, 0, 0, 1, 1};
    private static int[] goodieAt2 = {1, 1, 6, 0, 0, 0, 0, 0, 1, 1};
    private static int[] hurdleAt5 = {1, 1, 0, 0, 0, 4, 0, 0, 1, 1};
    private static int[] hurdleAt6 = {1, 1, 0, 0, 0, 0, 4, 0, 1, 1};
    private static int[] hurdleAt7 = {1, 1, 0, 0, 0, 0, 0, 4, 1, 1};
    private static int[] obstacleAt5 = {1, 1, 0, 0, 0, 5, 0, 0, 1, 1};

    /**
     * Rows 0-44 and 161-199 are plain road. The eight item rows are 45, 62, 70, 80, 100, 118, 140
     * and 160. Row 62 is obstacleAt5, so firstLayout[62][5] is 5.
     */
    public static int[][] firstLayout = {
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, hurdleAt5, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, obstacleAt5, road, road, road, road, road, road, road,
        goodieAt2, road, road, road, road, road, road, road, road, road,
        hurdleAt6, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        goodieAt2, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, obstacleAt5, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        hurdleAt7, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        hurdleAt5, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
    };

    /**
     * Rows 0-9 are road and row 10 is the finish. The eight item rows are 25, 40, 58, 75, 95, 112,
     * 130 and 150, and rows 151-199 are road. Row 40 is goodieAt2, so secondLayout[40][2] is 6.
     */
    public static int[][] secondLayout = {
        road, road, road, road, road, road, road, road, road, road,
        finishAt2, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, hurdleAt5, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        goodieAt2, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, obstacleAt5, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, hurdleAt7, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, obstacleAt5, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, goodieAt2, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        hurdleAt6, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        obstacleAt5, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
        road, road, road, road, road, road, road, road, road, road,
    };
}
