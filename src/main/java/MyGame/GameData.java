package MyGame;

public final class GameData {

    /**
     * Picks the road_N and player_N images; LevelSelect.select sets it.
     */
    public static int selectedLevel;
}
