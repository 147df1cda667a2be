// Replaces MicroEmulator 2.0.4's Sprite, whose pixel-level collisions read every frame but the
// first of a one-row sheet outside the image. It holds only what the game calls.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

    private final Image image;
    private final int columns;
    /** The raw frames in the order they play; every frame, row by row, until one is set. */
    private int[] sequence;
    /** An index into sequence. */
    private int frame;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        this.image = image;
        columns = image.getWidth() / frameWidth;
        sequence = new int[columns * (image.getHeight() / frameHeight)];
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = i;
        }
    }

    public void setFrameSequence(int[] sequence) {
        this.sequence = sequence;
        frame = 0;
    }

    public final int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void nextFrame() {
        frame = (frame + 1) % sequence.length;
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            g.drawRegion(image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Whether both sprites are visible and their frames overlap; with pixelLevel, only where a
     * pixel of each current frame is not transparent.
     */
    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left, top, width, height);
        int[] theirs = other.pixels(left, top, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    /** The ARGB pixels of the current frame under a rectangle of the screen that lies inside it. */
    private int[] pixels(int left, int top, int width, int height) {
        int[] argb = new int[width * height];
        image.getRGB(argb, 0, width, frameX() + left - getX(), frameY() + top - getY(), width, height);
        return argb;
    }

    /** The left edge of the current frame in the image: frames are numbered row by row. */
    private int frameX() {
        return sequence[frame] % columns * getWidth();
    }

    private int frameY() {
        return sequence[frame] / columns * getHeight();
    }
}
