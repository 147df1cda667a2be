/*
 * Drives the running game through Phone's shared canvas. Each test reads and writes the canvas's
 * private fields by name with get and set, sends key codes and pointer events straight to the
 * canvas, and checks a painted frame by colour. The phone starts once and its timer keeps ticking
 * between tests, so each test first calls newRound or play to reach a known round. Tests then poll
 * with waitFor, which gives up after ten seconds, rather than assume that a tick has passed.
 */
package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static src.Phone.game;
import static src.Phone.get;
import static src.Phone.midlet;
import static src.Phone.set;
import static src.Phone.shows;
import static src.Phone.waitFor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays the game on the headless phone, a job a test.
 */
public class GameTest {

    /** The start row: above the 50 px ad band by half the 25 px player. */
    private static final int START_ROW = 258;

    @Before
    public void startPhone() throws Exception {
        // Phone.start returns at once after the first call, so every test shares one midlet and
        // one canvas, and whatever a test leaves behind must be undone by the next test's own
        // setup.
        Phone.start();
    }

    /** Back to the intro of a new round, with the pause toggle and menu cursor as at start. */
    private void newRound() throws Exception {
        // A tick under way may still find the player where the last round left it, under a car.
        waitFor("a new round", () -> {
            game.resetGame();
            // Waits out any tick that began before the reset, so that gameOver is read only after
            // that tick could have set it again.
            Phone.tickEnded();
            return !(Boolean) get("gameOver");
        });
        set("toggleState", 0);
        set("menuCursor", 1);
    }

    /** A new round, past the ready animation. */
    private void play() throws Exception {
        newRound();
        // -5 acts as select: on the intro it starts the ready animation, and canPlay turns true
        // once the animation ends.
        game.keyPressed(-5);
        waitFor("the round to begin", () -> GameCanvas.canPlay);
    }

    /**
     * The order matches the rows of the level table in topBandLevelsUpUntilLevelTenEnds:
     * speedScale first, then speed1 to speed4.
     */
    private int[] speeds() throws Exception {
        return new int[] {(Integer) get("speedScale"), (Integer) get("speed1"), (Integer) get("speed2"),
            (Integer) get("speed3"), (Integer) get("speed4")};
    }

    private boolean musicPlaying() throws Exception {
        // Treats the first entry of the canvas's players array as the music; STARTED is the MMAPI
        // state of a playing Player.
        return ((Player[]) get("players"))[0].getState() == Player.STARTED;
    }

    @Test
    public void startShowsTheIntroWithEveryImageLoaded() throws Exception {
        // getFields lists only public fields, so every public field of GameScreen must be loaded;
        // the field's name serves as the failure message.
        for (java.lang.reflect.Field field : GameScreen.class.getFields()) {
            assertNotNull(field.getName(), field.get(midlet.gameScreen));
        }
        // The intro image fills the 240 by 320 screen, the size that the pixel offsets in later
        // tests assume.
        assertEquals(240, GameScreen.introImage.getWidth());
        assertEquals(320, GameScreen.introImage.getHeight());
        newRound();
        assertTrue(shows("help"));
        assertFalse(shows("road"));
    }

    @Test
    public void selectPlaysTheReadyAnimationThenAcceptsMoves() throws Exception {
        newRound();
        // Before select is pressed, a move key on the intro sets no move flag.
        game.keyPressed(Canvas.KEY_NUM2);
        assertFalse(GameCanvas.moveUp);
        game.keyPressed(-5);
        assertTrue(shows("starting"));
        // A one-element array lets the lambda keep the last frame it saw; the inner assert fails
        // if a later poll sees a smaller frame.
        int[] shown = {0};
        waitFor("the round to begin", () -> {
            int frame = (Integer) get("animFrame");
            assertTrue("frames go 0 to 3 in order", frame >= shown[0]);
            shown[0] = frame;
            return GameCanvas.canPlay;
        });
        // The last frame seen before canPlay turned true must be 3, so the animation ran to its
        // end.
        assertEquals(3, shown[0]);
        assertFalse(shows("starting"));
        game.keyPressed(Canvas.KEY_NUM2);
        assertTrue(GameCanvas.moveUp);
        game.keyReleased(Canvas.KEY_NUM2);
    }

    @Test
    public void tapLeavesTheIntro() throws Exception {
        newRound();
        // On the intro, a tap at the screen centre does what select does.
        game.pointerPressed(120, 160);
        game.pointerReleased(120, 160);
        waitFor("the round to begin", () -> GameCanvas.canPlay);
    }

    @Test
    public void keysAndTouchZonesMoveThePlayerAndCarsDrive() throws Exception {
        play();
        assertEquals(START_ROW, get("playerY"));
        int lane1 = (Integer) get("laneX1"), lane2 = (Integer) get("laneX2");
        game.keyPressed(Canvas.KEY_NUM2);
        waitFor("the player to move up", () -> (Integer) get("playerY") < START_ROW);
        game.keyReleased(Canvas.KEY_NUM2);
        waitFor("the cars to drive", () -> (Integer) get("laneX1") > lane1 + 5);
        // laneX1 grows while laneX2 shrinks, so lanes 1 and 2 drive in opposite directions.
        assertTrue((Integer) get("laneX2") < lane2);
        int row = (Integer) get("playerY");
        // A further 5 px of car travel gives the timer enough ticks to have moved the player, had
        // the release not stopped it.
        waitFor("the cars to drive on", () -> (Integer) get("laneX1") > lane1 + 10);
        assertEquals("released, the player stands", row, get("playerY"));
        game.keyPressed(Canvas.KEY_NUM8);
        waitFor("a move down", () -> (Integer) get("playerY") > row);
        game.keyReleased(Canvas.KEY_NUM8);
        int x = (Integer) get("playerX");
        game.keyPressed(Canvas.KEY_NUM4);
        waitFor("a move left", () -> (Integer) get("playerX") < x);
        game.keyReleased(Canvas.KEY_NUM4);
        game.keyPressed(Canvas.KEY_NUM6);
        waitFor("a move right", () -> (Integer) get("playerX") > x);
        game.keyReleased(Canvas.KEY_NUM6);

        String[] moves = {"moveUp", "moveDown", "moveLeft", "moveRight"};
        // The taps fall above centre, below centre, left of centre and right of centre on the 240
        // by 320 screen, each at the same index as its flag in moves.
        int[][] taps = {{120, 100}, {120, 220}, {30, 160}, {210, 160}};
        for (int i = 0; i < taps.length; i++) {
            game.pointerPressed(taps[i][0], taps[i][1]);
            for (int j = 0; j < moves.length; j++) {
                // While the pointer is down, only the flag of the tapped zone may be set.
                assertEquals(moves[j] + " after tap " + i, i == j, get(moves[j]));
            }
            game.pointerReleased(taps[i][0], taps[i][1]);
            assertFalse(moves[i], (Boolean) get(moves[i]));
        }
    }

    @Test
    public void topBandLevelsUpUntilLevelTenEnds() throws Exception {
        play();
        int levelUp = Phone.colour("levelUp");
        boolean[] seen = {false};
        // Runs at most three levels and stops once the levelUp image has been seen. Each pass puts
        // the player at y 30 and walks up into the top band.
        for (int level = 1; level < 4 && !seen[0]; level++) {
            waitFor("the round to begin", () -> GameCanvas.canPlay);
            set("playerY", 30);
            game.keyPressed(Canvas.KEY_NUM2);
            int before = level;
            waitFor("the next level", () -> {
                // The image is checked on every poll during the wait, not once after it, so that a
                // short display is still caught.
                seen[0] |= shows(levelUp);
                return (Integer) get("level") > before;
            });
            assertEquals(START_ROW, get("playerY"));
            assertTrue(shows("starting"));
        }
        assertTrue(seen[0]);
        int[][] table = {{1, 1, 2, 2, 1}, {1, 2, 2, 2, 1}, {2, 2, 3, 1, 3}};
        // The row is level - 2. If the loop stopped on reaching level 2, the speeds must be {1, 1,
        // 2, 2, 1}; on reaching level 4, {2, 2, 3, 1, 3}.
        assertArrayEquals(table[(Integer) get("level") - 2], speeds());

        waitFor("the round to begin", () -> GameCanvas.canPlay);
        set("level", 10);
        set("playerY", 30);
        game.keyPressed(Canvas.KEY_NUM2);
        // Crossing the band at level 10 makes level 11, which must show the game-over image.
        waitFor("the game to end", () -> (Integer) get("level") == 11);
        assertTrue(shows("gameOver"));
        // -7 acts as Back: after the last level it opens a new round with every speed back to 1.
        game.keyPressed(-7);
        assertFalse("Back after the last level opens a new round", (Boolean) get("gameOver"));
        assertArrayEquals(new int[] {1, 1, 1, 1, 1}, speeds());
        // A second Back leaves the ad screen, so the next test finds the game screen.
        game.keyPressed(-7);
    }

    @Test
    public void carHittingThePlayerEndsTheGame() throws Exception {
        play();
        assertTrue(musicPlaying());
        // A car of lane 4 stands over the player's column while the player walks up into it.
        set("laneX4", 130);
        game.keyPressed(Canvas.KEY_NUM2);
        waitFor("a car to hit", () -> (Boolean) get("gameOver"));
        game.keyReleased(Canvas.KEY_NUM2);
        assertTrue(shows("gameOver"));
        assertTrue("Press Back To Restart", shows(0xffffff));
        assertFalse(musicPlaying());
    }

    @Test
    public void backRestartsAtLevelOneBehindTheAdScreen() throws Exception {
        play();
        set("level", 3);
        game.keyPressed(-7);
        // The first Back restarts at level 1 and opens the ad screen; the second Back returns to
        // the game screen.
        assertEquals(game.SCREEN_MENU, game.screen);
        assertEquals(1, get("level"));
        assertArrayEquals(new int[] {1, 1, 1, 1, 1}, speeds());
        game.keyPressed(-7);
        assertEquals(game.SCREEN_GAME, game.screen);
        assertTrue(shows("help"));

        // The bottom-right corner holds the back image on the game screen, and releasing the
        // pointer there hits the skip corner of the ad screen.
        game.pointerPressed(239, 319);
        game.pointerPressed(239, 319);
        assertEquals("the back image", game.SCREEN_MENU, game.screen);
        game.pointerReleased(239, 319);
        assertEquals("released on the skip corner", game.SCREEN_GAME, game.screen);
    }

    @Test
    public void adScreenShowsClickAndSkipAndAsksForAnAd() throws Exception {
        play();
        game.keyPressed(-7);
        // VservAdBanner never sets timer itself, so the test sets it to make the ad screen paint
        // click and skip.
        midlet.vservAdBanner.timer = true;
        assertTrue("an ad runs, its image not yet loaded", shows("click"));
        assertTrue(shows("skip"));
        // On the ad screen, -6 ends the running ad by way of VservAdBanner.resetGame.
        game.keyPressed(-6);
        assertFalse(midlet.vservAdBanner.timer);
        // With no ad running, a tap on the top-left corner leaves the ad screen in place, while a
        // release at (239, 265) leaves it.
        game.pointerReleased(10, 10);
        assertEquals("no ad runs, so the ad screen stays", game.SCREEN_MENU, game.screen);
        game.pointerReleased(239, 265);
        assertEquals(game.SCREEN_GAME, game.screen);
    }

    @Test
    public void softKeyAndTapsPauseAndResume() throws Exception {
        play();
        game.keyPressed(-6);
        assertTrue(shows("pause"));
        assertEquals(1, midlet.gameScreen.resumeSprite.getFrame());
        game.keyPressed(-6);
        assertFalse(shows("pause"));
        assertEquals(0, midlet.gameScreen.resumeSprite.getFrame());

        // Each tap pairs with the pause state it must leave: the bottom-left corner toggles, taps
        // at y 10 and y 300 pause, and a centre tap resumes.
        int[][] taps = {{5, 315}, {5, 315}, {120, 10}, {120, 160}, {120, 300}, {120, 160}};
        boolean[] paused = {true, false, true, false, true, false};
        for (int i = 0; i < taps.length; i++) {
            game.pointerPressed(taps[i][0], taps[i][1]);
            game.pointerReleased(taps[i][0], taps[i][1]);
            assertEquals("tap " + i, paused[i], get("paused"));
        }
    }

    @Test
    public void menuCursorWrapsAndSelectPausesOrResumes() throws Exception {
        play();
        // newRound leaves the cursor on entry 1. Over three entries, -1 wraps from 1 to 0 to 2,
        // and -2 steps 2, 0, 1, 2. Select on entry 1 resumes; on entry 0 or 2 the game stays
        // paused.
        int[] keys = {-1, -1, -2, -2, -2};
        int[] cursor = {0, 2, 0, 1, 2};
        boolean[] paused = {true, true, true, false, true};
        for (int i = 0; i < keys.length; i++) {
            game.keyPressed(keys[i]);
            assertEquals(cursor[i], get("menuCursor"));
            game.keyPressed(-5);
            assertEquals("select at " + cursor[i], paused[i], get("paused"));
        }
        assertTrue("the last entry plays the music", musicPlaying());
        game.keyPressed(-5);
    }

    @Test
    public void hidingTheCanvasPausesAndStopsTheMusic() throws Exception {
        play();
        assertTrue(musicPlaying());
        // Showing another screen hides the canvas. The game pauses and stops the music by itself,
        // so the test only waits.
        Display.getDisplay(midlet).setCurrent(new Form("other"));
        waitFor("the pause", () -> (Boolean) get("paused"));
        assertFalse(musicPlaying());
        // A second startApp takes Midlet's resume path.
        midlet.startApp();
        waitFor("the game again", () -> Display.getDisplay(midlet).getCurrent() == game);
    }

    @Test
    public void poundAndTheSoundIconToggleSound() throws Exception {
        play();
        game.keyPressed(Canvas.KEY_POUND);
        // One paint comes between the key press and the check, so the sprite frame is read as last
        // drawn.
        Phone.frame();
        assertEquals(1, midlet.gameScreen.soundSprite.getFrame());
        assertFalse(musicPlaying());
        game.keyPressed(Canvas.KEY_POUND);
        Phone.frame();
        assertEquals(0, midlet.gameScreen.soundSprite.getFrame());
        assertTrue(musicPlaying());

        // The sound icon sits at (10, 60); a full tap on it toggles soundOn just as # does.
        game.pointerPressed(10, 60);
        game.pointerReleased(10, 60);
        assertFalse((Boolean) get("soundOn"));
        assertFalse(musicPlaying());
        game.pointerPressed(10, 60);
        game.pointerReleased(10, 60);
        assertTrue((Boolean) get("soundOn"));
        assertTrue(musicPlaying());
    }

    @Test
    public void ashaHasNoBackImageAndNoAdScreen() throws Exception {
        // Midlet.property is a shared static, so the finally block puts it back for the tests that
        // follow.
        String platform = Midlet.property;
        play();
        assertTrue(shows("back"));
        try {
            Midlet.property = "asha";
            assertFalse(shows("back"));
            // On the asha platform, neither Back nor a press on the back corner leaves the game
            // screen.
            game.keyPressed(-7);
            game.pointerPressed(239, 319);
            assertEquals(game.SCREEN_GAME, game.screen);
        } finally {
            Midlet.property = platform;
        }
    }

    @Test
    public void chosenPlayerSpriteAndRoadAreDrawn() throws Exception {
        play();
        try {
            // playerSprite and backgroundType pick the drawn sprite and road; the finally block
            // resets them because the canvas is shared.
            game.playerSprite = 2;
            game.backgroundType = 1;
            assertTrue(shows("road_1"));
            assertFalse(shows("road"));
            assertTrue(shows("sprite_2"));
            assertFalse(shows("sprite"));
            assertTrue(midlet.gameScreen.playerSprite2.isVisible());
            assertFalse("only the chosen sprite can collide", midlet.gameScreen.playerSprite0.isVisible());
        } finally {
            game.playerSprite = 0;
            game.backgroundType = 0;
        }
    }

    @Test
    public void adBandsAreEmptyAndTheSoundHintShowsWithoutAds() throws Exception {
        play();
        int[] frame = Phone.frame();
        // Frame indices are y * 240 + x. Index 240 * 5 + 120 is (120, 5), inside the top 50 px
        // band, and 240 * 300 + 120 is (120, 300), below 320 - 50 = 270, so inside the bottom
        // band.
        assertEquals("top band", Phone.colour("road"), frame[240 * 5 + 120]);
        assertEquals("bottom band", Phone.colour("road"), frame[240 * 300 + 120]);
        assertTrue("Press # to Enable/Disable", shows(0x000000));
        try {
            // Once adsLoaded is true, the black hint text must disappear. Ads.adsLoaded and
            // Midlet.banner are statics, so the finally block clears them.
            Ads.adsLoaded = true;
            assertFalse(shows(0x000000));
            Midlet.banner = Image.createImage("/images/frame.png");
            assertTrue(shows("frame"));
        } finally {
            Ads.adsLoaded = false;
            Midlet.banner = null;
        }
    }
}
