/*
 * Shows an ad screen with a black outline and, when the banner's timer flag is set and
 * Midlet.adImage exists, that image centred. GameScreen's click and skip images sit in the bottom
 * corners. The left soft key, or a tap anywhere else, calls GameScreen.showAd. The right soft key,
 * or a tap in the skip corner, sets the game's screen back to SCREEN_GAME.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AdBannerCanvas extends Canvas {

    private Midlet midlet;
    private GameCanvas game;

    public AdBannerCanvas(Midlet midlet, GameCanvas game) {
        Font.getFont(
		Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.midlet = midlet;
        this.game = game;
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.drawRect(0, 0, getWidth(), getHeight());

	if (midlet.vservAdBanner.timer && Midlet.adImage != null) {
            g.drawImage(Midlet.adImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.drawImage(midlet.gameScreen.click, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(midlet.gameScreen.skip, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case -6: //left soft key
		midlet.gameScreen.showAd();
                 break;
            case -7: //right soft key
                returnToGame();
        }

    }

    public final void pointerReleased(int x, int y) {
       // The skip area is the bottom-right rectangle the size of the skip image, with strict
       // bounds. For example, on a 240x320 screen with a 60x40 skip image, a release at (200, 300)
       // returns to the game, while (100, 300) calls showAd.
       if(  x> getWidth() - midlet.gameScreen.skip.getWidth() && y > getHeight() - midlet.gameScreen.skip.getHeight()) {
           returnToGame();
            return;
        }
        midlet.gameScreen.showAd();
    }

    private void returnToGame() {
        game.screen = game.SCREEN_GAME;
    }
}
