/*
 * Level picker: a column of level squares down the left edge, plus one extra slot after the last
 * level, and a large preview that slides in from the right. loadImages must run before enter,
 * paint or handlePointer, since all of them read squareImages[0] or bigSquareImages[0]. The key
 * handlers, the pointer handler and the caller's calls to scrollToSelected share two fields:
 * selected and selectedX. A chosen, unlocked level is passed to LevelSelect.select, and
 * Navigator.nextScreen is set to change screens.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.LevelData;

public final class LevelSelectScreen {
	
	/**
	 * Taken from the navigator at construction. It supplies the canvas background and clickAdvert.
	 */
	private midMain main;
	
	private Image[] squareImages = new Image[LevelSelect.levelCount];
	private Image fadeImage;
	private Image[] bigSquareImages = new Image[LevelSelect.levelCount];
	/**
	 * Static, so it is shared by every instance, and releaseImages clears it for all of them.
	 */
	private static Sprite lockSprite;
	
	/**
	 * Ranges from 0 to LevelSelect.levelCount inclusive. The value levelCount is the extra slot
	 * with no square of its own.
	 */
	private int selected = 0;
	/**
	 * Horizontal centre of the big preview square and of the icon and label drawn above it.
	 */
	private int selectedX;

	public LevelSelectScreen(Navigator navigator)  {
		
        main = navigator.main;

	}
	
	
	public final void loadImages() {
		try {
			// The column holds levelCount squares along the shorter screen side, so the side
			// length is divided by the count.
			int shorterSide;
			if(ImageUtil.screenHeight > ImageUtil.screenWidth)
			{
				shorterSide = ImageUtil.screenWidth;
			}
			else
			{
				shorterSide = ImageUtil.screenHeight;
			}
			for (int i = 0; i < LevelSelect.levelCount; i++) {
				// Each level image is loaded twice. The small copy is shorterSide/levelCount
				// square, and the big copy is half of shorterSide square.
				squareImages[i] =  ImageUtil.scaleImage(Image.createImage("/page3/level/square" + i + ".png"), shorterSide/LevelSelect.levelCount,shorterSide/LevelSelect.levelCount);
				bigSquareImages[i] = ImageUtil.scaleImage(Image.createImage("/page3/level/square" + i + ".png"), (int)(shorterSide*0.5),(int)(shorterSide*0.5));
			}
			fadeImage = ImageUtil.scaleImage(Image.createImage("/reusable/fade.png"), shorterSide/LevelSelect.levelCount,shorterSide/LevelSelect.levelCount);
			// The lock is scaled to the icon's height, so it fits beside the icon row in paint.
			Image img = ImageUtil.scaleImage(Image.createImage("/reusable/lock.png"), ImageUtil.icon.getHeight(),ImageUtil.icon.getHeight());
			lockSprite = new Sprite(img, img.getWidth(), img.getHeight());
		} catch (IOException e) {
			// An IOException stops the loop, and every image after the failing one stays null.
			e.printStackTrace();
			
		}
	}

	public final void releaseImages() {
		for (int i = 0; i < LevelSelect.levelCount; i++) {
			squareImages[i] = null;
			bigSquareImages[i] = null;
		}
		fadeImage = null;
		lockSprite = null;
	}

	public final void enter() {
		selected = 0;
		// Parks the preview just past the right edge, with its left edge at screenWidth.
		// scrollToSelected then slides it in.
		selectedX = ImageUtil.screenWidth + bigSquareImages[0].getWidth() / 2;
		LevelSelect.reset();
		
	}

	/**
	 * Paint uses only the last entry, for the extra slot. Level slots show LOCKED or UNLOCKED
	 * instead.
	 */
	private static String[] levelNames={"LEVEL 1","LEVEL 2","LEVEL 3","LEVEL 4","LEVEL 5","MORE FUN"};
	protected final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, ImageUtil.screenWidth, ImageUtil.screenHeight);
		g.drawImage(main.canvas.background,  ImageUtil.screenWidth  / 2, ImageUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(ImageUtil.logo,  ImageUtil.screenWidth  / 2, ImageUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		
		g.setColor(16777215);
		// Centres the column vertically. For example, with height 320, five levels and 48-pixel
		// squares: 160 - 2*48 = 64, then 64 - 24 = 40. The column then spans 40 to 280.
		int startY = ImageUtil.screenHeight / 2 - (LevelSelect.levelCount / 2) * squareImages[0].getHeight();
		if (LevelSelect.levelCount % 2 != 0) {
			startY -= squareImages[0].getHeight() / 2;
		}
		for (int i = 0; i < LevelSelect.levelCount; i++) {
			g.drawImage(squareImages[i], 0, startY, Graphics.TOP | Graphics.LEFT);
			// Every square except the selected one is dimmed with the fade overlay.
			if(selected != i)
				g.drawImage(fadeImage, 0, startY, Graphics.TOP | Graphics.LEFT);
			
			startY += squareImages[0].getHeight();
		}

		if (selected < LevelSelect.levelCount) {
			g.drawImage(bigSquareImages[selected], selectedX,  ImageUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.drawImage(ImageUtil.icon, selectedX, 2*ImageUtil.rowGap, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0,0,0);
		g.setFont(ImageUtil.menuFont);
		if(selected==LevelSelect.levelCount) 
			g.drawString(levelNames[levelNames.length-1], selectedX-ImageUtil.menuFont.stringWidth(levelNames[selected])/2, 2*ImageUtil.rowGap+ImageUtil.icon.getHeight()/2-ImageUtil.menuFont.getHeight()/2, Graphics.TOP | Graphics.LEFT);
		if(selected < LevelSelect.levelCount){
			
			// The lock is drawn twice, centred on the left and right edges of the icon.
			if(LevelSelect.unlocked[selected]==0){
				lockSprite.setFrame(0);
				lockSprite.setPosition(selectedX-ImageUtil.icon.getWidth()/2-lockSprite.getWidth()/2, 2*ImageUtil.rowGap);
				lockSprite.paint(g);
				lockSprite.setPosition(selectedX+ImageUtil.icon.getWidth()/2-lockSprite.getWidth()/2, 2*ImageUtil.rowGap);
				lockSprite.paint(g);
			}
			g.setColor(0,0,0);
			if(LevelSelect.unlocked[selected]==0)
				g.drawString("LOCKED", selectedX-ImageUtil.menuFont.stringWidth("LOCKED")/2, 2*ImageUtil.rowGap+ImageUtil.icon.getHeight()/2-ImageUtil.menuFont.getHeight()/2, Graphics.TOP | Graphics.LEFT);
			else
				g.drawString("UNLOCKED", selectedX-ImageUtil.menuFont.stringWidth("UNLOCKED")/2, 2*ImageUtil.rowGap+ImageUtil.icon.getHeight()/2-ImageUtil.menuFont.getHeight()/2, Graphics.TOP | Graphics.LEFT);

		}
		g.drawImage(ImageUtil.closeIcon, ImageUtil.screenWidth, ImageUtil.screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
		
		// Normally the lap art sits to the right of the column at the top. When the extra slot is
		// selected, it is centred vertically instead.
		if (LevelData.lapArt != null) {
				if(selected != LevelSelect.levelCount)
				{
					g.drawImage(LevelData.lapArt, squareImages[0].getWidth(), 0, Graphics.TOP|Graphics.LEFT);

				}
				else
				{
					g.drawImage(LevelData.lapArt, squareImages[0].getWidth(), ImageUtil.screenHeight / 2, Graphics.VCENTER|Graphics.LEFT);
				}
		}
		else {
			if(selected != LevelSelect.levelCount)
			{
	        g.drawImage(ImageUtil.fallbackLap, squareImages[0].getWidth(), 0, Graphics.TOP|Graphics.LEFT);

			}
			else
			{
				g.drawImage(ImageUtil.fallbackLap, squareImages[0].getWidth(), ImageUtil.screenHeight / 2, Graphics.VCENTER|Graphics.LEFT);
			}
		}
	}

	public final void handleKey(int keyCode) {
		
		// raw device key codes
		switch (keyCode) {
        
	        // Both soft keys are ignored on press. Key -7 acts on release in handleKeyReleased.
	        case -7:
	        case -6:
		        
	        return;

			case -2:
			{
				// Key -2 steps forward and wraps from the extra slot back to 0. Key -1 steps
				// backward and wraps from 0 to the extra slot.
				moveSelection(LevelSelect.levelCount, 0, 1);
				break;
			}
			case -1:
			{
				moveSelection(0, LevelSelect.levelCount, -1);
				break;
			}
	    	
	        default: return;
		}
		
	}

	public final void handleKeyReleased(int keyCode) {
	
		// raw device key codes
		switch (keyCode) {
        
			case -7:
			{
				Navigator.nextScreen = 0;
				return;
			}
	    	
			case -5:
			{
				selectLevel();
				break;
			}
	    	
	        default: return;
		}

	}

	/**
	 * Does nothing on a locked level. The extra slot calls clickAdvert instead.
	 */
	private void selectLevel() {
		// A level is entered only when its unlocked flag is exactly 1.
		if (selected < LevelSelect.levelCount) {
			if(LevelSelect.unlocked[selected]==1){
				LevelSelect.select(selected);
				Navigator.nextScreen = Navigator.levelScreen;
			}
		} else {
            main.clickAdvert();
		}
	}

	protected final void handlePointer(int x, int y)
	{
		// Uses the same layout as paint, so taps match the drawn rows. The bounds are strict, so a
		// tap on the exact boundary between two rows selects neither.
		int startY = ImageUtil.screenHeight / 2 - (LevelSelect.levelCount / 2) * squareImages[0].getHeight();
		if (LevelSelect.levelCount % 2 != 0) {
			startY -= squareImages[0].getHeight() / 2;
		}
		for (int i = 0; i < LevelSelect.levelCount; i++)	{
			if (x < squareImages[0].getWidth() && startY < y && startY + squareImages[0].getHeight() > y) {
				selected = i;
				// A row tap moves selectedX off screen. The big-square test below then cannot
				// match in the same tap, because it would need x to be greater than screenWidth.
				selectedX =  ImageUtil.screenWidth + bigSquareImages[0].getWidth() / 2;
			}
			startY += squareImages[0].getHeight();
		}
	
		// A tap in the bottom-right rectangle covered by the close icon returns to screen 0 before
		// any other test runs.
		if (x > ImageUtil.screenWidth-ImageUtil.closeIcon.getWidth() && y > ImageUtil.screenHeight-ImageUtil.closeIcon.getHeight()) {
			Navigator.nextScreen = 0;
			return;
		}
		// The hit box takes its width from the big square around selectedX. Its height runs from
		// just below the icon row for one big-square height.
		if(x>selectedX-bigSquareImages[0].getWidth()/2 && x<selectedX+bigSquareImages[0].getWidth()/2 && y>2*ImageUtil.rowGap+ImageUtil.icon.getHeight() && y<2*ImageUtil.rowGap+ImageUtil.icon.getHeight()+bigSquareImages[0].getHeight()){
			selectLevel();
			return;
		}
		// A tap right of the column, above the bottom of the lap art, opens the advert.
		if (LevelData.lapArt != null) {
			if (x > squareImages[0].getWidth() && y < LevelData.lapArt.getHeight())
			{
                main.clickAdvert();
			}
		}
		else {
			if (x > squareImages[0].getWidth() && y < ImageUtil.fallbackLap.getHeight()) 
			{
                main.clickAdvert();
			}
		}
	}

	private void moveSelection(int start, int end, int delta) {
		// When selected equals start it jumps to end; otherwise it moves by delta. With five
		// levels, pressing forward from 5 gives 0, and pressing backward from 0 gives 5.
		if (selected == start) {
			selected = end;
		} else {
			selected += delta;
		}
		// Every change of selection restarts the slide-in from the right edge.
		selectedX =  ImageUtil.screenWidth + bigSquareImages[0].getWidth() / 2;
	}


	public final void scrollToSelected() {
		// The target is the centre of the area right of the column. With width 240 and 40-pixel
		// squares, that is 40 + 100 = 140. Each call moves 4 pixels (2% of 240). From 300 it takes
		// 40 calls and stops at 140.
		if(selectedX > squareImages[0].getWidth() + (ImageUtil.screenWidth-squareImages[0].getWidth())/2)
			selectedX -= (int)(ImageUtil.screenWidth*0.02);
	}

}
