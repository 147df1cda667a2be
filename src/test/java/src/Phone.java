package src;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once, in MicroEmulator's headless phone, and reads what the canvas shows.
 */
final class Phone {

    static Midlet midlet;
    static GameCanvas game;

    static synchronized void start() throws Exception {
        if (game != null) {
            return;
        }
        new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--device", System.getProperty("device"), "src.Midlet", "--propertiesjad", System.getProperty("jad")})).start();
        waitFor("the game canvas", () -> {
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
            return midlet != null && Display.getDisplay(midlet).getCurrent() instanceof GameCanvas;
        });
        game = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        // The Midlet starts the first round once the canvas is shown; until then the player is at y 0.
        waitFor("the first round", () -> (Integer) get("playerY") != 0);
    }

    static void waitFor(String what, Callable<Boolean> state) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!state.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(1);
        }
    }

    /** Waits for the end of the tick under way, if any: the game's timer runs one task at a time. */
    static void tickEnded() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        ((Timer) get("timer")).schedule(new TimerTask() {
            public void run() {
                ran.countDown();
            }
        }, 0);
        waitFor("the tick", () -> ran.getCount() == 0);
    }

    /** Paints one frame of the canvas as 0xRRGGBB pixels, row by row. */
    static int[] frame() {
        Image frame = Image.createImage(game.getWidth(), game.getHeight());
        game.paint(frame.getGraphics());
        int[] rgb = new int[game.getWidth() * game.getHeight()];
        frame.getRGB(rgb, 0, game.getWidth(), 0, 0, game.getWidth(), game.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    /** Whether a painted frame holds this colour anywhere. */
    static boolean shows(int colour) {
        for (int pixel : frame()) {
            if (pixel == colour) {
                return true;
            }
        }
        return false;
    }

    /** Whether a painted frame shows /images/NAME.png, each placeholder being of its own flat colour. */
    static boolean shows(String image) throws Exception {
        return shows(colour(image));
    }

    static int colour(String image) throws Exception {
        int[] rgb = new int[1];
        Image.createImage("/images/" + image + ".png").getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** A private field of the game canvas. */
    static Object get(String name) throws Exception {
        return field(name).get(game);
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(game, value);
    }

    private static Field field(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
