package src;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Midlet extends MIDlet {

    public GameScreen gameScreen;
    public VservAdBanner vservAdBanner;
    // Only an ad network sets these images.
    public static Image adImage;
    public static Image banner;
    // The Platform attribute of the jad or manifest.
    public static String property;
    private GameCanvas game;

    /**
     * The first call builds the screens and starts the first round once the canvas is shown, so
     * it is laid out at the full screen height. A later call, a resume, only shows the canvas again.
     */
    protected void startApp() {
        if (game == null) {
            property = getAppProperty("Platform");
            // GameCanvas's timer paints from gameScreen at once, so it is loaded first.
            gameScreen = new GameScreen(this);
            vservAdBanner = new VservAdBanner();
            game = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(game);
            Display.getDisplay(this).callSerially(new Runnable() {
                public void run() {
                    game.resetGame();
                }
            });
        } else {
            Display.getDisplay(this).setCurrent(game);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Back: restarts the round, then shows the ad screen.
     */
    public void showAd() {
        game.resetGame();
        game.screen = game.SCREEN_MENU;
    }
}
