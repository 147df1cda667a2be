package src;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {

    private GameCanvas game;

    public GameTickTask(GameCanvas game) {
        this.game = game;
    }

    /**
     * Runs on the Timer thread. Effect sprites advance only during play while moving up or down.
     * Menu range, animation and repaint update every tick.
     */
    public final void run() {

        if (GameCanvas.canPlay) {
            game.updatePositions();
            game.checkCollisions();
			 if (GameCanvas.moveUp || GameCanvas.moveDown) {
                game.midlet.gameScreen.fxSprite0.nextFrame();
                game.midlet.gameScreen.fxSprite1.nextFrame();
                game.midlet.gameScreen.fxSprite2.nextFrame();
                game.midlet.gameScreen.fxSprite3.nextFrame();
            }
        }
        game.updateMenuRange();
        game.updateAnimation();
        game.requestRepaint();
    }
}
