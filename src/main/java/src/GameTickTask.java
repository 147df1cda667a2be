package src;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {

    private GameCanvas game;

    public GameTickTask(GameCanvas game) {
        this.game = game;
    }

    /**
     * Runs on the Timer thread. Player sprites advance only during play while moving up or down.
     * Menu range, animation and repaint update every tick.
     */
    public final void run() {

        if (GameCanvas.canPlay) {
            game.updatePositions();
            game.checkCollisions();
			 if (GameCanvas.moveUp || GameCanvas.moveDown) {
                game.midlet.gameScreen.playerSprite0.nextFrame();
                game.midlet.gameScreen.playerSprite1.nextFrame();
                game.midlet.gameScreen.playerSprite2.nextFrame();
                game.midlet.gameScreen.playerSprite3.nextFrame();
            }
        }
        game.updateMenuRange();
        game.updateAnimation();
        game.requestRepaint();
    }
}
