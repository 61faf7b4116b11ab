package MyGame;

import javax.microedition.lcdui.Graphics;

/**
 * The hooks of GameCanvas's stateBoard. Nothing ever enters that state, so only init is called and
 * every hook is left empty.
 */
public final class BoardScreen {

    public BoardScreen(GameCanvas game) {
    }

    public final void init() {
    }

    public final void render(Graphics g) {
    }

    public final void handleKey(int code) {
    }

    public final void handlePointer(int x, int y) {
    }

    public final void update() {
    }
}
