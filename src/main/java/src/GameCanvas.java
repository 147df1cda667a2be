/*
 * Runs a four-lane road-crossing game on a full-screen MIDP canvas: the player steers a sprite up
 * through rows of cars and reaches a new level at the top. Lanes 1 and 3 drift right and lanes 2
 * and 4 drift left. The constructor schedules a GameTickTask with this canvas on a Timer.
 * updatePositions, updateAnimation and checkCollisions change lane positions, player coordinates
 * and the gameOver, introActive and levelAdvancing flags, and paint draws the scene from those
 * same fields. Key and pointer handlers only set the movement and pause flags that those methods
 * read. setupLevel reads midlet.gameScreen sprites, so that object must exist before resetGame is
 * called.
 */
package src;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas 
{
	/**
	 * Cached once at construction and used by paint and pointerPressed for centring and hit
	 * regions.
	 */
	private int screenWidth;
	/**
	 * Derived from the canvas height, and the timer runs at half of it; a 320 px tall canvas gives
	 * 10, so the timer runs every 5 ms.
	 */
	private int tickPeriod;	
	Midlet midlet;
	private AdBannerCanvas menu;
	private Timer  timer;
	private static int STATE_RUNNING = 1;
	private static int STATE_READY = 2;
	/**
	 * Static, so the ready/running state is shared by every instance; READY shows only the intro
	 * image in paint.
	 */
	private static int gameState = STATE_READY;
	/**
	 * menuMin and menuMax come from updateMenuRange, and menuCursor wraps between them under key
	 * codes -1 and -2.
	 */
	private int menuBase,menuStart,menuDefault,menuLast,menuMin,menuMax;
	private boolean[] menuEnabled;
	private int menuCursor;
	public int SCREEN_GAME;
	public int SCREEN_MENU;
	public int screen;
	private int animFrame;
	/**
	 * canPlay becomes true only when the intro countdown in updateAnimation finishes, and
	 * keyPressed ignores the movement keys until then.
	 */
	public static boolean canPlay =false;
	private static boolean gameOver =false;
	private static boolean paused =false;
	private static boolean introActive =false;
	private static boolean levelAdvancing =false;
	/**
	 * introTicks and advanceTicks count ticks for the intro and level-up pauses, deathTicks counts
	 * ticks after game over, and frameSel picks the resumeSprite frame (0 running, 1 paused).
	 */
	private int introTicks,advanceTicks,deathTicks,frameSel,level;
	/**
	 * laneX1 to laneX4 are the x positions of car1Sprite to car4Sprite; each lane moves speedN
	 * times speedScale pixels per update.
	 */
	private int laneX1,laneX2,laneX3,laneX4,speedScale,speed1,speed2,speed3,speed4;
	private int playerY,playerX;
	public static boolean moveUp,moveDown;
	private boolean moveLeft,moveRight;
	private Player[] players;
	private boolean soundOn;
	/**
	 * playerSprite picks which of the four player sprites is drawn (0 to 3); backgroundType picks
	 * road (0) or road1 (1).
	 */
	public int playerSprite,backgroundType;
	/**
	 * Set on a press while the game is running and unpaused, so later presses set no direction
	 * until pointerReleased clears it.
	 */
	private boolean pointerHeld;
	/**
	 * Tracks the pause toggle shared by the left soft key and the bottom-left touch region: 0
	 * means the next toggle pauses, 1 means it resumes.
	 */
	private int toggleState;
	
	private void setSpeeds(int scale,int s1,int s2,int s3,int s4) 
	{ speedScale = scale; speed1 = s1; speed2 = s2; speed3 = s3; speed4 = s4; }
	
	GameCanvas(Midlet aMidlet) 
	{
		screenWidth = getWidth();
		// A 320 px tall screen gives 10 here, which makes the timer fire every 5 ms.
		tickPeriod = getHeight() / 32;
		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,Font.SIZE_SMALL);		
		
		// setup menu at game start
		menuBase = 1;
		menuStart = 0;
		menuDefault = 1;
		// With menuBase 1 this is 2, the highest cursor position.
		menuLast = menuBase+1;
		// Both entries enabled give menuMin 0 and menuMax 2 once updateMenuRange runs.
		menuEnabled = new boolean[]{true, true};
		menuCursor = menuDefault;
		SCREEN_GAME =1;
		SCREEN_MENU =2;
		screen=SCREEN_GAME;
		animFrame =0;
		introTicks =0;
		advanceTicks=0;
		deathTicks=0;
		frameSel=0;
		level=1;
		laneX1 =0;
		// Lanes 2 and 4 move left, so they start at the right edge.
		laneX2 = getWidth();
		laneX3 =0;
		laneX4= getWidth();
		speedScale=3;
		speed1=0;
		speed2=0;
		speed3=0;
		speed4=0;
		playerY=0;
		soundOn=true;
		playerSprite=0;
		backgroundType=0;
		pointerHeld=false;
		playerX = getWidth()/ 2;
		toggleState=0;
		setFullScreenMode(true);
		midlet = aMidlet;
		menu = new AdBannerCanvas(aMidlet, this);
		// Must run after menuEnabled and menuBase are set, since it reads both.
		updateMenuRange();
		// load the sound players
		try {loadSounds();} 
		catch (IOException ioe)
           {ioe.printStackTrace();} 
		catch (MediaException me)
           { me.printStackTrace(); }
		level = 1;
		if (timer == null) 
		{
			timer      = new Timer();
			// The first delay and the period are both tickPeriod/2 milliseconds.
			timer.schedule(new GameTickTask(this), tickPeriod/2, tickPeriod/2);
		}
	}
	
	/**
	 * Index 0 holds the MIDI music and index 1 the MP3 effect; only index 0 is ever started here.
	 * The array is created before either player, so a failed createPlayer leaves a null entry
	 * rather than a null array.
	 */
	private void loadSounds() throws IOException, MediaException 
	{
		try 
		{
			  players    = new Player[2];
			  players[0] = Manager.createPlayer(getClass().getResourceAsStream("/sound/sound.mid"), "audio/midi");		
	 		  players[1] = Manager.createPlayer(getClass().getResourceAsStream("/sound/blast.mp3"), "audio/mpeg");
			  for(int x=0; x < players.length; x++) 
			  {
			    players[x].prefetch();
			    players[x].realize();
			  }
		} 
		catch (MediaException me)
	     {	me.printStackTrace();   }		
	}
	
	/**
	 * The id argument is not read; the method always drives players[0]. With sound on it starts
	 * the music only if it is not already STARTED, and with sound off it stops every player. A
	 * MediaException on start is swallowed.
	 */
	private void playMusic(int id) 
	{	
	if (soundOn)
	{
		Runtime.getRuntime().gc();
		try
		{
			  if (players[0] != null && players[0].getState() != Player.STARTED)
			     players[0].start();
		}
		catch (MediaException me)
	        {  }
   	}
	else	 
		stopMusic();
	}

	/**
	 * Stops each non-null player and stops at the first MediaException.
	 */
	private void stopMusic() 
	{		
		try
		{
			for(int x=0; x < players.length; x++) 
		        if (players[x] != null) players[x].stop();
		}
		catch (MediaException me)
	        {  }
	}
	
	/**
	 * With both entries enabled the cursor ranges over 0 to 2; disabling entry 0 raises the
	 * minimum to 1, and disabling entry 1 lowers the maximum to menuBase.
	 */
	public final void updateMenuRange() 
	{		
	if(menuEnabled[0]) 		
			menuMin = 0;			
	else 		
			menuMin = 1;		
	
	if (menuEnabled[1]) 		
			menuMax = menuBase + 1;
	else 		
			menuMax = menuBase ;
	}
	
	/**
	 * level is 1 before setupLevel reads it, so every new round plays level 1's lane speeds.
	 */
	public final void resetGame() 
	{
		playerX = getWidth() / 2;
		// READY makes paint show only the intro image until the select key or a touch starts the
		// intro.
		gameState = STATE_READY;		
		screen=SCREEN_GAME;
		paused = false;
	 	playMusic(0);
		level=1;     
		setupLevel();
		pointerHeld=false;
	}
	
	
	/**
	 * Clears every per-round flag and counter, then places the player and picks lane speeds from
	 * level. At level 11 the speeds stay as level 10 left them, and gameOver ends the round.
	 */
	private void setupLevel() 
	{	 
		canPlay = false;
		gameOver = false;
		introActive = false;
		levelAdvancing = false;
		animFrame=0;
		introTicks = 0;
		deathTicks = 0;
		advanceTicks = 0;
		frameSel = 0;		
		moveUp = false;
		moveDown = false;	
	 	moveLeft = false;
		moveRight = false;
		playerX = getWidth() / 2;
		// The start row sits half a sprite above the bottom ad band; with height 320, adHeight 50
		// and a 20 px sprite this is 260.
		playerY = (getHeight()-Ads.adHeight)-midlet.gameScreen.playerSprite0.getHeight()/2;
    // lane speeds per level; past the last level the game ends
    if (level == 1)      setSpeeds(1,1,1,1,1);
    else if (level == 2) setSpeeds(1,1,2,2,1);
    else if (level == 3) setSpeeds(1,2,2,2,1);
    else if (level == 4) setSpeeds(2,2,3,1,3);
    else if (level == 5) setSpeeds(3,1,3,1,3);
    else if (level == 6) setSpeeds(3,2,4,4,2);
    else if (level == 7) setSpeeds(4,1,3,2,4);
    else if (level == 8) setSpeeds(5,3,2,3,2);
    else if (level == 9) setSpeeds(6,4,2,2,3);
    else if (level==10) setSpeeds(6,5,3,1,3);    
    else if (level==11) { gameOver = true; stopMusic(); }    
    
    // Lanes restart one pixel in from their starting edges on every level.
    laneX1 =1;
    laneX2 = getWidth()+1;
    laneX3 =1;
    laneX4 = getWidth()+1;

	}
  /**
   * Called once per tick to drive the timed phases. The intro shows readySprite frames 1 to 3 at
   * ticks 10, 20 and 30, and at tick 40 it enables play. A level-up waits 10 ticks, then raises
   * the level.
   */
  final void updateAnimation() 
  {
  if (introActive) 
    {
    ++introTicks;
	    if (introTicks == 10)
	      animFrame = 1;
	    else if (introTicks == 20)
	      animFrame = 2;
	    else if (introTicks == 30)
	      animFrame = 3;
	    else if (introTicks == 40) 
	    {
	      introActive = false;
	      canPlay = true;
	      introTicks = 0;
	    }
	}
  if (levelAdvancing) 
    {
    ++advanceTicks;
	    if (advanceTicks == 10) 
	    {
	      levelAdvancing = false;
	      ++level;
	      advanceTicks = 0;
	      // setupLevel clears introActive and canPlay, so introActive must be set after it for the
	      // countdown to replay on the new level.
	      setupLevel();
	      introActive = true;
	    }
    }    
  // Only counted here; nothing shown reads deathTicks.
  if (gameOver)  ++deathTicks;
  }

	protected final void paint(Graphics g) 
	{
		// The menu screen hands all drawing to the AdBannerCanvas.
		if (screen==SCREEN_GAME)
			{
			if(gameState==STATE_READY)g.drawImage(GameScreen.introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				else gameState = STATE_RUNNING;			

				if(gameState==STATE_RUNNING)
				{				
					if(!paused)
					 {						
						frameSel=0;
						
						 // Any other backgroundType value draws no road.
						 if (backgroundType==0)
					     g.drawImage(midlet.gameScreen.road, 0, 0, Graphics.TOP | Graphics.LEFT);
						 else if (backgroundType==1)
						 g.drawImage(midlet.gameScreen.road1, 0, 0, Graphics.TOP | Graphics.LEFT);
						 
						if (!gameOver)
							{		
								if (introActive) 
									{
									  midlet.gameScreen.readySprite.setFrame(animFrame);
									  midlet.gameScreen.readySprite.setPosition((screenWidth/2)-(midlet.gameScreen.readySprite.getWidth()/2), (getHeight()/2)-(midlet.gameScreen.readySprite.getHeight()/2));
									  midlet.gameScreen.readySprite.paint(g);
									}
								
								if (levelAdvancing)
							    g.drawImage(midlet.gameScreen.levelUp,screenWidth/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
								
								// The four lanes stack one car height apart, starting half a
								// player sprite below the top ad band; with adHeight 50, a 20 px
								// player and 30 px cars they sit at y 60, 90, 120 and 150.
								midlet.gameScreen.car1Sprite.setFrame (0);
								midlet.gameScreen.car1Sprite.setPosition(laneX1,Ads.adHeight+(midlet.gameScreen.playerSprite0.getHeight()/2));
								midlet.gameScreen.car1Sprite.paint(g);	
								
								midlet.gameScreen.car2Sprite.setFrame (0);
								midlet.gameScreen.car2Sprite.setPosition(laneX2,Ads.adHeight+(midlet.gameScreen.playerSprite0.getHeight()/2)+(midlet.gameScreen.car1Sprite.getHeight()));								
								midlet.gameScreen.car2Sprite.paint(g);		
								
								midlet.gameScreen.car3Sprite.setFrame (0);
								midlet.gameScreen.car3Sprite.setPosition(laneX3,(Ads.adHeight)+(midlet.gameScreen.playerSprite0.getHeight()/2)+(2*midlet.gameScreen.car1Sprite.getHeight()));								
								midlet.gameScreen.car3Sprite.paint(g);

								midlet.gameScreen.car4Sprite.setFrame (0);
								midlet.gameScreen.car4Sprite.setPosition(laneX4,(Ads.adHeight)+(midlet.gameScreen.playerSprite0.getHeight()/2)+(3*midlet.gameScreen.car1Sprite.getHeight()));								
								midlet.gameScreen.car4Sprite.paint(g);
								
								// Only the chosen sprite is left visible; MIDP collidesWith
								// ignores invisible sprites, so checkCollisions tests all four but
								// only the drawn one can hit a car.
								if (playerSprite==0)
								{
								midlet.gameScreen.playerSprite0.setVisible(true);								
								midlet.gameScreen.playerSprite0.setPosition(playerX-(midlet.gameScreen.playerSprite0.getWidth()/2),playerY-(midlet.gameScreen.playerSprite0.getHeight()/2));
								midlet.gameScreen.playerSprite0.paint(g);									
								midlet.gameScreen.playerSprite1.setVisible(false);
								midlet.gameScreen.playerSprite2.setVisible(false);
								midlet.gameScreen.playerSprite3.setVisible(false);
								}
								else if (playerSprite==1)
								{								
								midlet.gameScreen.playerSprite1.setVisible(true);												
								midlet.gameScreen.playerSprite1.setPosition(playerX-(midlet.gameScreen.playerSprite1.getWidth()/2),playerY-(midlet.gameScreen.playerSprite1.getHeight()/2));								
								midlet.gameScreen.playerSprite1.paint(g);
								midlet.gameScreen.playerSprite0.setVisible(false);								
								midlet.gameScreen.playerSprite2.setVisible(false);
								midlet.gameScreen.playerSprite3.setVisible(false);
								}
								else if (playerSprite==2)
								{
								midlet.gameScreen.playerSprite2.setVisible(true);								
								midlet.gameScreen.playerSprite2.setPosition(playerX-(midlet.gameScreen.playerSprite2.getWidth()/2),playerY-(midlet.gameScreen.playerSprite2.getHeight()/2));
								midlet.gameScreen.playerSprite2.paint(g);
								midlet.gameScreen.playerSprite0.setVisible(false);
								midlet.gameScreen.playerSprite1.setVisible(false);								
								midlet.gameScreen.playerSprite3.setVisible(false);
								}
								else if (playerSprite==3)
								{
								midlet.gameScreen.playerSprite3.setVisible(true);								
								midlet.gameScreen.playerSprite3.setPosition(playerX-(midlet.gameScreen.playerSprite3.getWidth()/2),playerY-(midlet.gameScreen.playerSprite3.getHeight()/2));
								midlet.gameScreen.playerSprite3.paint(g);
								midlet.gameScreen.playerSprite0.setVisible(false);
								midlet.gameScreen.playerSprite1.setVisible(false);
								midlet.gameScreen.playerSprite2.setVisible(false);								
								}
								
								// Sprite positions are set only in this method, so this check uses
								// the positions just drawn.
								checkCollisions();
							
								if (!Ads.adsLoaded)
								g.drawString("Press # to Enable/Disable", midlet.gameScreen.soundSprite.getWidth(), Ads.adHeight, Graphics.TOP | Graphics.LEFT);							
								if(soundOn)
								{
									midlet.gameScreen.soundSprite.setFrame (0);
								}
								else
								{
									midlet.gameScreen.soundSprite.setFrame (1);
								}
								midlet.gameScreen.soundSprite.setPosition(0, Ads.adHeight);
								midlet.gameScreen.soundSprite.paint(g);									
							}							
							else
							{
								g.drawImage(midlet.gameScreen.gameOver, screenWidth/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
								g.setColor(255, 255, 255);							
								g.drawString("Press Back To Restart", screenWidth/2, (getHeight()/2)+midlet.gameScreen.gameOver.getHeight(), Graphics.TOP | Graphics.HCENTER);							
							}
					}		
					else if (paused && !gameOver)
					{	
						frameSel=1;
						g.drawImage(midlet.gameScreen.pause, screenWidth/ 2, getHeight()/ 2,Graphics.HCENTER | Graphics.VCENTER);						
					}									
					// The first banner ends at adHeight, filling the top band, and the second
					// starts adHeight above the bottom edge.
					if (Midlet.banner != null)		g.drawImage(Midlet.banner, 0, Ads.adHeight,Graphics.BOTTOM | Graphics.LEFT);
					if (Midlet.banner != null)		g.drawImage(Midlet.banner, 0,getHeight()-Ads.adHeight,Graphics.TOP | Graphics.LEFT);	
					midlet.gameScreen.resumeSprite.setFrame(frameSel);
					midlet.gameScreen.resumeSprite.setPosition(0, getHeight()-midlet.gameScreen.resumeSprite.getHeight());
					midlet.gameScreen.resumeSprite.paint(g);					
					// The back image is drawn at the bottom right unless Midlet.property equals
					// the compared string, ignoring case.
					if (!Midlet.property.equalsIgnoreCase("asha"))
					g.drawImage(midlet.gameScreen.back,screenWidth,getHeight()-midlet.gameScreen.back.getHeight(),Graphics.TOP | Graphics.RIGHT);
				}
			}	
		 else if (screen==SCREEN_MENU)	 
			menu.paint(g);		 
		
	}
	
	
	/**
	 * Moves each lane by its speed times speedScale and wraps it once it is fully off screen,
	 * judged by car1Sprite's width. For example, at level 4 lane 2 moves 2*2 = 4 px left per
	 * update. The player moves 1 px sideways, clamped to one sprite width from either edge, or 2
	 * px vertically.
	 */
	final void updatePositions()
	{
	  if ( laneX1 > (getWidth()+midlet.gameScreen.car1Sprite.getWidth()))	    
	      laneX1 = 0;
	  else
	      laneX1 += (speed1 * speedScale);
	  
	  if (laneX2 < -(midlet.gameScreen.car1Sprite.getWidth()))	    
	      laneX2 = getWidth();
	  else
	      laneX2 -= (speed2 * speedScale);
	  
	  if (laneX3  > (getWidth()+midlet.gameScreen.car1Sprite.getWidth()))
	      laneX3 = 0;
	   else
	      laneX3 += (speed3 * speedScale);
	   
	  if (laneX4 < -(midlet.gameScreen.car1Sprite.getWidth()))
	      laneX4 = getWidth();
	  else
	      laneX4 -= (speed4 * speedScale);
	  
		  if (moveLeft)
			{					
					if(playerX > midlet.gameScreen.playerSprite0.getWidth()) 
										playerX -= 1;
							else
									playerX = midlet.gameScreen.playerSprite0.getWidth();									
			}
		  if (moveRight)		
			{		
					if(playerX < (getWidth()-midlet.gameScreen.playerSprite0.getWidth())) 
								playerX += 1;
							else
								playerX = (getWidth()-midlet.gameScreen.playerSprite0.getWidth());							
			}
		  // moveUp lowers playerY, which moves the player up the screen. Past Ads.adHeight minus
		  // the sprite height the level advances; with adHeight 50 and a 20 px sprite, that
		  // happens below y 30.
		  if (moveUp)
			{
					if(playerY >= (Ads.adHeight-midlet.gameScreen.playerSprite0.getHeight()))
										playerY -= 2;
							else
										levelAdvancing = true;									
			}
		  else if (moveDown)
			{
					// moveDown clamps at the start row that setupLevel sets, half a sprite above the
					// bottom ad band.
					if(playerY < ((getHeight()-Ads.adHeight)-midlet.gameScreen.playerSprite0.getHeight()/2)) 									
													playerY += 2;
					else
								playerY = ((getHeight()-Ads.adHeight)-midlet.gameScreen.playerSprite0.getHeight()/2);	 										
			 }
			// Runs against sprite positions from the last paint, since this method moves only the
			// coordinate fields.
			checkCollisions();
	 }
	
	/**
	 * Tests each car against every player sprite with pixel-level detection. Any hit ends the
	 * round, stops the music and sets level back to 1. The hit is kept for resetGame, which sets
	 * level 1 again anyway.
	 */
	final void checkCollisions()
	 {		
    if (midlet.gameScreen.car1Sprite.collidesWith(midlet.gameScreen.playerSprite0, true)||(midlet.gameScreen.car1Sprite.collidesWith(midlet.gameScreen.playerSprite1, true))||(midlet.gameScreen.car1Sprite.collidesWith(midlet.gameScreen.playerSprite2, true))||(midlet.gameScreen.car1Sprite.collidesWith(midlet.gameScreen.playerSprite3, true))) 
        {
    	gameOver = true;
        stopMusic(); 
        level =1;
        }
	if (midlet.gameScreen.car2Sprite.collidesWith(midlet.gameScreen.playerSprite0, true)||(midlet.gameScreen.car2Sprite.collidesWith(midlet.gameScreen.playerSprite1, true))||(midlet.gameScreen.car2Sprite.collidesWith(midlet.gameScreen.playerSprite2, true))||(midlet.gameScreen.car2Sprite.collidesWith(midlet.gameScreen.playerSprite3, true)))
        {
		gameOver = true;
        stopMusic(); 
        level =1;
        }
	if (midlet.gameScreen.car3Sprite.collidesWith(midlet.gameScreen.playerSprite0, true)||(midlet.gameScreen.car3Sprite.collidesWith(midlet.gameScreen.playerSprite1, true))||(midlet.gameScreen.car3Sprite.collidesWith(midlet.gameScreen.playerSprite2, true))||(midlet.gameScreen.car3Sprite.collidesWith(midlet.gameScreen.playerSprite3, true))) 
        {
		gameOver = true;
        stopMusic(); 
        level =1;
        }
	if (midlet.gameScreen.car4Sprite.collidesWith(midlet.gameScreen.playerSprite0, true)||(midlet.gameScreen.car4Sprite.collidesWith(midlet.gameScreen.playerSprite1, true))||(midlet.gameScreen.car4Sprite.collidesWith(midlet.gameScreen.playerSprite2, true))||(midlet.gameScreen.car4Sprite.collidesWith(midlet.gameScreen.playerSprite3, true)))
        {
		gameOver = true;
        stopMusic(); 
        level =1;
        }
	 }
	
	public final void requestRepaint() 
	{
		// serviceRepaints blocks until the pending paint has finished, so callers see the frame
		// drawn when this returns.
		repaint();
		serviceRepaints();
	}
	
	
	protected final void keyPressed(final int keyCode) 
	{  
		if (screen==SCREEN_GAME)
		{
			switch (keyCode) 
			{
			// Flips soundOn, and playMusic then starts or stops the music to match.
			case Canvas.KEY_POUND:					
				if(soundOn) soundOn = false;	
					else soundOn = true;									
				playMusic(0);
			break;	
			// right soft key
			case -7: if(!Midlet.property.equalsIgnoreCase("asha"))midlet.showAd();	break;			
			// Key codes -4 and -3 are ignored.
			case -4:
			case -3: break;
			// The four movement keys act only after the intro enables play and while not paused.
			case Canvas.KEY_NUM2: 
					if(canPlay){
						if(!paused)
						{
							moveUp= true;
					    }				
					}
				break;
			case Canvas.KEY_NUM8: 	
					if(canPlay){
						if(!paused)
							moveDown = true;				
					}
				break;
			case Canvas.KEY_NUM4:
					if(canPlay){
						if(!paused)
							moveLeft = true;					
					}
				break;
			case Canvas.KEY_NUM6:
					if(canPlay){
						if(!paused)
							moveRight = true;						
					}			
				break;	
			// left soft key toggles pause
			case -6:
					if(toggleState==0)
					{
						toggleState = 1;
						paused = true;	
					  	playMusic(0);
					}
					else if(toggleState==1)
					{
						toggleState = 0;
						paused = false;										
					 	playMusic(0);
					}					
				break;
			// select key
			case -5:
					// A first select starts the intro. The cursor then decides the pause state:
					// position 0 pauses, menuLast pauses, and any other position resumes. The
					// cursor starts at 1, so by default select resumes.
					if (gameState == STATE_READY)
					{
						introActive = true;
						gameState = STATE_RUNNING;
					}
					if (menuCursor == 0)
					{
						paused = true;
					}
					else if (menuCursor == menuLast)
					{
						paused = true;
						playMusic(0);
					}
					else
					{
						paused = false;
						playMusic(0);
					}
				break;
			// Key codes -2 and -1 step the cursor and wrap at the ends; with menuMax 2, stepping
			// up from 2 gives menuMin.
			case -2:
					menuCursor++;
					if (menuCursor > menuMax)
						menuCursor = menuMin;
				break;
			case -1:
					menuCursor--;
					if (menuCursor < menuMin)
						menuCursor = menuMax;
				break;
			}
		}
		else if (screen==SCREEN_MENU)
		{
			menu.handleKey(keyCode);
		}
	}

	/**
	 * Any key release clears all four movement flags, so releasing one key stops movement even if
	 * another is still held.
	 */
	protected final void keyReleased(final int keyCode) 
	{
		if (screen==SCREEN_GAME)
		{
			moveUp= false;
			moveDown= false;
			moveLeft= false;
			moveRight= false;			
		}
	}	
	
	/**
	 * Works through touch regions in order. The first touch starts the intro, and the bottom-right
	 * back image shows an ad. The middle half of the screen splits into up and down halves around
	 * a 4 px gap at the centre, and the outer quarters steer left and right, all inside the ad
	 * bands; on a 240 px wide screen the middle spans x 61 to 179. Touches in the top band or the
	 * bottom band pause, and the bottom-left corner toggles pause.
	 */
	public final void pointerPressed(final int x, final int y) 
	{
		if (screen==SCREEN_GAME)
		{
			if (gameState == STATE_READY && !gameOver)
			{				
			  introActive = true;
			  gameState = STATE_RUNNING;				
			}
			if (gameState == STATE_RUNNING)
			{
				if (x>screenWidth-midlet.gameScreen.back.getWidth()&&y>getHeight()- midlet.gameScreen.back.getHeight())
				{
					if(!Midlet.property.equalsIgnoreCase("asha"))midlet.showAd();
				}
			}
			if(!pointerHeld)
			{
				if(x>getWidth()/4 && x< getWidth()-(getWidth()/4) && y > Ads.adHeight && y< getHeight()/2 -2 )
				moveUp = true;				
				if (x>getWidth()/4 && x< getWidth()-(getWidth()/4) && y > getHeight()/2 +2 && y< getHeight()- Ads.adHeight)
				moveDown = true;			
				if (x> 0 && x< getWidth()/4  && y > Ads.adHeight && y< getHeight()- Ads.adHeight)
				moveLeft = true;				
				if (x> getWidth()- getWidth()/4  && x< getWidth() && y > Ads.adHeight && y< getHeight()- Ads.adHeight)
				moveRight = true;										
			}					
			if (x > midlet.gameScreen.resume.getWidth()/2 && x < screenWidth-midlet.gameScreen.back.getWidth()&& y > getHeight()- Ads.adHeight)
			{ 					
				paused = true;						
			}
			if(x> 0 && y <  Ads.adHeight)					
			{ 					
				paused = true;
			}	
			if (x> 0 && x< midlet.gameScreen.resume.getWidth()/2 && y > getHeight()-(Ads.adHeight) )				
			{
				if(toggleState==0)
				{
					toggleState = 1;
					paused = true;				
				 	playMusic(0);
				}
				else if(toggleState==1)
				{
					toggleState = 0;
					paused = false;								
				  	playMusic(0);
				}
			}
			// Requires y inside the play area, so a touch in an ad band that just paused is not
			// undone here.
			if (paused && x>0&& y > Ads.adHeight && y < getHeight()-(Ads.adHeight))
			{						
				paused = false;						
			 	playMusic(0);											
				gameState = STATE_RUNNING;								
			}				
			if (!paused && !gameOver)
			{
				pointerHeld=true;		
				// The sound toggle's hit area is twice the sound sprite's size, just under the top
				// ad band.
				if(x> 0 && x<midlet.gameScreen.soundSprite.getWidth()*2 && y>Ads.adHeight && y < Ads.adHeight+(midlet.gameScreen.soundSprite.getHeight()*2))
				{
					if(soundOn)
					{
						soundOn = false;
						playMusic(0);
					}
					else					
					{							
						soundOn = true;
						playMusic(0);
					}
				}						
			}
		}	
	}
	public final void pointerReleased(final int x, final int y) 
	{	
		// Releasing the pointer clears pointerHeld and all movement flags; the menu screen gets
		// the coordinates instead.
		if (screen==SCREEN_GAME)
		{	
			pointerHeld=false;
			moveUp= false;
			moveDown= false;
			moveLeft= false;
			moveRight= false;
		}	
		else if (screen==SCREEN_MENU)	 
			menu.pointerReleased(x,y);
	}
	
	protected final void pointerDragged(final int x, final int y) 
	{
		
	}

	/**
	 * Pauses and silences the game whenever the canvas is hidden; toggleState is left unchanged.
	 */
	protected final void hideNotify() 
	{		
		super.hideNotify();
		paused = true;
		stopMusic();		
	}	
}
