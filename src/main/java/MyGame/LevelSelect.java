package MyGame;

/**
 * Which levels exist, which are open (1) or locked (0), and which is being raced. Level n is mode
 * n / 4 and course n % 4.
 */
public final class LevelSelect {

    public static int levelCount = 5;
    public static int[] unlocked = {1, 0, 0, 0, 0};
    public static int mode;
    /**
     * 0 to 3: picks the layout tables and the road and car images.
     */
    public static int course;

    public static void select(int level) {
        mode = level / 4;
        course = level % 4;
        GameData.selectedLevel = course;
    }

    /**
     * Opens the level after the cleared one, if there is one.
     */
    public static void markCleared(int mode, int course) {
        int next = mode * 4 + course + 1;
        if (next < levelCount) {
            unlocked[next] = 1;
        }
    }

    /**
     * A new race starts from the first stage.
     */
    public static void reset() {
        Progress.stage = 0;
    }
}
