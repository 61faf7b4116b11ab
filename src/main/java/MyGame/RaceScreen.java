/*
 * Runs one race on top of a GameCanvas: a track, a scrolling road, the player's car, a score board
 * and three Enemy racers. init resets every tunable value and must run after titleImage,
 * countdownSprite, lightSprite and footerImage are assigned. render draws the frame and also
 * applies the per-frame rules for collisions and the edge margin. handleKey moves the phase or
 * sets RacerCar.steerDir. render and handleKey do nothing unless GameCanvas.isPlaying is true.
 */
package MyGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.LevelData;

public final class RaceScreen {

    public GameCanvas host;

    
    
    public Track track;
    public ScrollRoad road;
    public RacerCar car;
    public ScoreBoard hud;

    public int playerCount = 3;                 
    																	
    /**
     * One Enemy per name, created in the constructor and repositioned by init.
     */
    public Enemy[] players;    	
    public int livesLeft;
    																	


    public Image titleImage;                  											
    public Image countdownImage;                   											

    public Sprite countdownSprite;            						
    private int[] countdownFrames = {0, 1, 2};  					
    
    
    public int countdownStep = 1; 
    
    public int  countdownCols 		= 3;

    private int titleX;               												
    public int  titleY; 															
    
    
    
    public int countdownX;             				
    private int countdownY; 						
    public int scrollOffset;          				
    public int countdownInterval;                           				
    public int tick;            													
    /**
     * Cycles through 1 to phaseLimit. Phase 2 is the running state. Phases 1 and 3 pause play and
     * highlight the top or bottom lap art.
     */
    private int phase = 0;          															
    private int phaseLimit = 3;          															
    public boolean  paused;  															
    public boolean  hasStarted; 
    public boolean  titleSliding; 															

    public static int titleStopped;             

   
    
    
    public Image popupImage;   
    public Sprite lightSprite;
    
    public int  popupRows = 1; 
    public int  countdownRows = 1; 
    public int  popupCols = 3; 
    private int lightX;         
    private int lightY;
    
    public int  introTicks;  									
    private int[] lightFrames = {0, 1, 2};       
    
    
   
    public int titleStep;         
    public Image footerImage;     


    public RaceScreen(GameCanvas canvas) {
    	
    	players 	= new Enemy[playerCount];
        this.host 	= canvas;
        this.track 	= new Track(host);
        this.road 	= new ScrollRoad	(host);
        this.car 	= new RacerCar(host);
        this.hud 	= new ScoreBoard(host);
        String[] playerNames = {"PLAYER 1", "PLAYER 2", "PLAYER 3"};
        
        for (int i = 0; i < playerCount; i++) {
            // Each Enemy is built with the same host and its display name.
            players[i] = new Enemy(host, playerNames[i]);
		}
    }

    /**
     * Wraps like a ring. From phase 2, calling stepPhase(3, 1, 1) gives 3, and calling it again
     * gives 1. Any phase other than 2 sets paused and pauses sound channel 1, and phase 2 restarts
     * the music.
     */
    private void stepPhase(int from, int to, int delta) {
        if (phase == from) {
            phase = to;
        } else {
            phase += delta;
        }
        if (phase != 2) {
            paused = true;
            host.midlet.sound.pause(1); 
        } else {
            paused = false;
            host.midlet.sound.playMusic(1); 
        }
    }

    public final void init() {
    			    			
        // Every field below is reset on each call, so a race restarts from the same state.
        introTicks = 5;
    			    			track.selectLayout();

    			    			road.offsetX 		= 0;
    			    			road.offsetY 		= 0;
    			    			// Sizes and timings come from host.playScreen.track, not
    			    			// this.track. Frame-based counts divide by frameRate: at 20 fps,
    			    			// road.speed is 500/20 = 25 and countdownInterval is 50.
    			    			road.tileHeight 	= host.playScreen.track.tileSprite.getHeight() / 4; 
    			    			// The ratios scale with screen width. At width 240, scrollStep is
    			    			// 1, laneGap is 3 and fireInterval is 6.
    			    			road.scrollStep 	= ImageUtil.screenWidth / 240;
    			    			road.laneGap 		= ImageUtil.screenWidth / 80;
    			    			road.spawnInterval 	= 30;
    			    			road.spawnGap 		= 3;
    			    			road.timer 			= 0;
    			    			road.speed 			= 500 / GameCanvas.frameRate; 
    			    			
    			    			hud.x = ImageUtil.screenWidth - host.playScreen.track.tileSprite.getWidth() * 2;
    			    			hud.y = ImageUtil.fallbackLap.getHeight() + ImageUtil.buttonImage.getHeight();
    			    			hud.myPos = 0;

    			    			
    			    			paused = false;
    			    			// Sets the phase directly, without stepPhase, so init does not
    			    			// call the sound pause.
    			    			phase = 2;

    			    			car.laneIndex 	= 0;
    			    			car.speed 		= 300 / GameCanvas.frameRate; 
    			    			car.posX 		= host.playScreen.track.tileSprite.getWidth() * 2;
    			    			car.posY 		= ImageUtil.screenHeight - car.sprite.getHeight();
    			    			car.sprite.setFrameSequence(car.runFrames);
    			    			car.fireInterval 	= ImageUtil.screenWidth / 40; 
    			    			car.shakeX 			= ImageUtil.screenWidth / 80;
    			    			car.shakeStep  		= ImageUtil.screenWidth / 40;
    			    			// The max keeps the nudge at least 1 pixel. Below 240 pixels of
    			    			// width the division gives 0, and the car would never be pushed
    			    			// back.
    			    			car.nudgeStep 		= Math.max(1, ImageUtil.screenWidth / 240);
    			    			car.leftY = ImageUtil.screenHeight - car.leftImage.getHeight();
    			    			car.rightY = ImageUtil.screenHeight - car.rightImage.getHeight();
    			    			RacerCar.steerDir = 0;
    			    			car.showGhosts = false;
    			    			car.ghostStartX = car.game.playScreen.track.tileSprite.getWidth() * 2;
    			    			car.ghostY = ImageUtil.fallbackLap.getHeight();
    			    			car.ghostCount = 5;
    			    			car.hitCount = 0;
    			    			car.lives = 3;
    			    			livesLeft = 3;
    			    			car.hitDelay = 200 / GameCanvas.frameRate;
    			    			car.shieldSprite.setFrameSequence(car.shieldFrames);
    			    			car.cooldown = 0;
    			    			car.cooldownMax = 300/GameCanvas.frameRate;
    			    			
    			    			// Player 0 sits two tile widths in from the left edge.
    			    			// Players 1 and 2 sit right-aligned against the same margin on the
    			    			// right.
    			    			players[0].lane = host.playScreen.track.tileSprite.getWidth() * 2;
    			    			players[0].y = ImageUtil.screenHeight - car.sprite.getHeight() - players[0].sprite.getHeight();
    			    			
    			    			
    			    			players[1].lane = ImageUtil.screenWidth - host.playScreen.track.tileSprite.getWidth() * 2 - players[1].sprite.getWidth();
    			    			players[1].y = ImageUtil.screenHeight - players[2].sprite.getHeight() - players[0].sprite.getHeight();
    			    			
    			    			players[2].lane = ImageUtil.screenWidth - host.playScreen.track.tileSprite.getWidth() * 2 - players[2].sprite.getWidth();
    			    			players[2].y = ImageUtil.screenHeight - players[2].sprite.getHeight();
    			    			
    			    			for (int  i = 0; i < playerCount; i++) {
    			    				players[i].frameCounter = 0;
    			    				players[i].frameInterval = 300 / GameCanvas.frameRate;
    			    				players[i].sprite.setFrameSequence(players[i].frameSequence);
    			    				players[i].pushY = ImageUtil.screenWidth / 40;
    			    				players[i].pushX = ImageUtil.screenWidth / 80;
    			    				// Measured from the sprite's current y position, not from
    			    				// players[i].y, which was set just above.
    			    				players[i].startGap = ImageUtil.screenHeight - players[i].sprite.getY(); 
								}
    			    			


    			    			
    			    			
    			    			titleX = ImageUtil.screenWidth / 2 - titleImage.getWidth() / 2;
    			    			titleY = ImageUtil.fallbackLap.getHeight(); 
    			    			
 
    			    			scrollOffset = 0; 
    			    			countdownSprite.setFrameSequence(countdownFrames);
    			    			countdownSprite.setVisible(true);
    			    			countdownStep = 1;
    			    			tick = 0;
    			    			countdownInterval = 1000 / GameCanvas.frameRate;  
    			    			
    			    			countdownX = ImageUtil.screenWidth / 2 - titleImage.getWidth() / 2;
    			    			countdownY = ImageUtil.fallbackLap.getHeight() + titleImage.getHeight() / 2 - countdownSprite.getHeight() / 2; 
    			    			hasStarted = false; 
    			    			titleSliding = false; 
    			    			// Static, so the value is seen through the class by any code that
    			    			// reads it.
    			    			titleStopped = 1;
    			    			lightSprite.setFrameSequence(lightFrames);
    			    			lightSprite.setVisible(true);
    			    			lightX = ImageUtil.screenWidth / 2 - lightSprite.getWidth() / 2;
    			    			lightY = ImageUtil.screenHeight / 2 - lightSprite.getHeight() / 2;
    			    			titleStep = 3;
    			    			for (int i = 0; i < playerCount; i++) {
    			    				// Every racer gets the same speed, 6, which does not depend on
    			    				// frameRate.
    			    				players[i].speed = 6;
								}

    			    			// Must run after the loop that sets startGap. It overrides the y
    			    			// values above so that each player sits startGap above the car.
    			    			if(LevelSelect.mode == 1){
    			    				for (int i = 0; i < playerCount; i++) {
    			    					players[i].y = car.posY - players[i].startGap;
								}
    			    			}
    			    			
    			    			host.midlet.sound.playMusic(1);

    }

    /**
     * Does nothing unless GameCanvas.isPlaying. Later draws cover earlier ones: road, then
     * track, car, players, overlays and HUD.
     */
    public final void render(Graphics g) {
    	
    	if(GameCanvas.isPlaying)
    	{
            road.paint(g);
            track.paint(g);

    		car.paint(g);


            for (int i = 0; i < playerCount; i++) {
            	players[i].paint(g);
			}
            
            g.drawImage(titleImage, titleX, titleY, Graphics.TOP | Graphics.LEFT);
            countdownSprite.setPosition(countdownX, countdownY);
            countdownSprite.paint(g);
            lightSprite.setPosition(lightX, lightY);
            lightSprite.paint(g);

            if (!host.playScreen.track.invulnerable) 
            {
            	for (int i = 0; i < playerCount; i++)
            	{
            		// Frame rectangles: the host's pixel-level test throws for any frame but 0
            		// of these one-row sheets.
            		if (car.sprite.collidesWith(players[i].sprite, false)) 
                	{
                		host.midlet.sound.playEffect(6);
                		
                		// Each hit shrinks road.tileHeight by laneGap, but only while it is above
                		// spawnGap.
                		if (road.tileHeight > road.spawnGap)
                		{
                			road.tileHeight -= road.laneGap;
						}	
                		// A hit pushes the racer up by pushY and the car down by shakeStep.
                		players[i].y -= players[i].pushY;
                		car.posY += car.shakeStep;
                		
                		// The racer's right edge is compared with the screen's centre line, and
                		// the racer moves toward it by pushX. A right edge exactly on the centre
                		// line means no sideways move.
                		if (players[i].lane + players[i].sprite.getWidth() < ImageUtil.screenWidth/2) {
							players[i].lane += players[i].pushX;
						}
                		else if (players[i].lane + players[i].sprite.getWidth() > ImageUtil.screenWidth/2)
                		{
							players[i].lane -= players[i].pushX;
						}

                	}
				}
                

            }
            // Keeps the car inside a margin of two tile widths on each side. Each frame
            // corrects only by nudgeStep, so a large overshoot takes several frames to undo.
            if (car.posX < host.playScreen.track.tileSprite.getWidth() * 2) {
                host.midlet.sound.playEffect(5);
            	car.posX += car.nudgeStep;
            }
            if (car.posX + car.sprite.getWidth() > ImageUtil.screenWidth - host.playScreen.track.tileSprite.getWidth() * 2) {
                host.midlet.sound.playEffect(5);
            	car.posX -= car.nudgeStep;
            }

			if (LevelData.lapArt != null) {
                // A blue box marks the lap art for the current phase: the top one in phase 1 and
                // the bottom one in phase 3. Phase 2 draws neither box.
                if (phase == 1) {
                    g.setColor(0, 0, 255);
                    g.fillRect(ImageUtil.screenWidth / 2 - LevelData.lapArt.getWidth() / 2 - 5, 0, LevelData.lapArt.getWidth()+20, LevelData.lapArt.getHeight() + 5);
                }
                else if (phase == 3) {
                    g.setColor(0, 0, 255);
                    g.fillRect(ImageUtil.screenWidth / 2 - LevelData.lapArt.getWidth() / 2 - 5, ImageUtil.screenHeight - LevelData.lapArt.getHeight() - 5, LevelData.lapArt.getWidth()+20, LevelData.lapArt.getHeight() + 20);
                }
                g.drawImage(LevelData.lapArt, ImageUtil.screenWidth / 2, ImageUtil.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(LevelData.lapArt, ImageUtil.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			}
			else {
                if (phase == 1) {
                    g.setColor(0, 0, 255);
                    g.fillRect(ImageUtil.screenWidth / 2 - ImageUtil.fallbackLap.getWidth() / 2 - 5, 0, ImageUtil.fallbackLap.getWidth()+20, ImageUtil.fallbackLap.getHeight() + 5);
                }
                else if (phase == 3) {
                    g.setColor(0, 0, 255);
                    g.fillRect(ImageUtil.screenWidth / 2 - ImageUtil.fallbackLap.getWidth() / 2 - 5, ImageUtil.screenHeight - ImageUtil.fallbackLap.getHeight() - 5, ImageUtil.fallbackLap.getWidth()+20, ImageUtil.fallbackLap.getHeight() + 20);
                }
                g.drawImage(ImageUtil.fallbackLap, ImageUtil.screenWidth / 2, ImageUtil.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(ImageUtil.fallbackLap, ImageUtil.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			}
        	g.drawImage(footerImage, 0, ImageUtil.screenHeight - footerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    		hud.paint(g);


    	}	
    }
    
    public final void handleKey(int keyCode) {
    	
    	if (GameCanvas.isPlaying) {
    	// raw device key codes
    	switch (keyCode) {
        
	        // The right soft key is ignored here.
	        case -7:
		        
	        return;

			case -2:
				{
					stepPhase(phaseLimit, 1, 1);
					return;
				}
			case -1:
				{
					stepPhase(1, phaseLimit, -1);
					return;
				}
			case -4:
				{
					
					// Key -4 sets steerDir to 1, and key -3 sets it to 2. RacerCar reads the
					// static field. This handler does not reset it.
					RacerCar.steerDir = 1;
					return;
				}
			case -3:
				{
					
					RacerCar.steerDir = 2;
					return;
				}
			case -5: 
				{
					// Pressing select opens the advert only while a lap-art banner is highlighted.
					if(phase == 1 || phase == 3){
	                    host.midlet.clickAdvert();
	                }

					break;
				}	
			case -6:
				{
					exitGame();
					return;
				}

	        default: return;
		}
    	}

    }
    
    /**
     * Switches the state to statePause before the two host calls.
     */
    public final void exitGame() {
    	
		GameCanvas.currentState = GameCanvas.statePause;
        host.midlet.sound.pause(1); 
		host.midlet.showFullScreenAdvert();
 
    }

}
