/*
 * Screen hooks that send navigation back to screen 0 through Navigator.nextScreen.
 */
package MyGame;

public final class ExitScreen {

	 public ExitScreen(Navigator navigator)  {
	}

	 protected final void goBack() {
		Navigator.nextScreen = 0;
	}

	public final void returnToMenu() {
		Navigator.nextScreen = 0;
	}
}
