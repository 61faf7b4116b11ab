package MyGame;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One player per sound, made once from /sound/N.wav: 1 music, 2 goodie, 3 hurdle, 4 obstacle,
 * 5 roadside, 6 crash. A player that cannot be made, as on a machine without an audio line, stays
 * null and is skipped.
 */
public final class Sound {

    private Player[] players = new Player[7];

    public Sound() {
        for (int n = 1; n < players.length; n++) {
            try {
                players[n] = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + n + ".wav"), "audio/x-wav");
                players[n].realize();
            } catch (Exception e) {
                System.out.println("no player for /sound/" + n + ".wav: " + e);
                players[n] = null;
            }
        }
    }

    public final void playMusic(int n) {
        play(n, -1);
    }

    public final void playEffect(int n) {
        play(n, 1);
    }

    private void play(int n, int loops) {
        if (players[n] != null) {
            try {
                players[n].stop();
                players[n].setLoopCount(loops);
                players[n].setMediaTime(0);
                players[n].start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void pause(int n) {
        if (players[n] != null) {
            try {
                players[n].stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
