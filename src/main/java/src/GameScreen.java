/*
 * Loads every game bitmap once at construction and scales it to a fraction of the full-screen
 * width and height. The results are public Images and Sprites that other canvases draw. Each image
 * passes through scaleImage, a nearest-neighbour resampler. Sprite sheets are scaled to a whole
 * number of frames wide and then cut into equal frames. Load failures are caught per block: a
 * failing resource leaves its field null, along with any later fields in the same try block. paint
 * draws nothing, and showAd only forwards to the banner's resetGame while its timer flag is set.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Canvas {

    public Image backFrame;
    public Image backFrame1;
    public Image menuBg;
    public Image splash;
    public Image background;
    public Image about;
    public Image help;
    public Image back;
    public Image frame;
    public Image gameOver;
    public Image pause;
    private Image starting;
    public Image road1;
    public Sprite selectionSprite;
    public Sprite trackSelectionSprite;
    public Image road;
    private Image enemyCars;
    public Sprite enemyCarsSprite;
    public Sprite actorSelectionSprite;
    public Sprite soundSprite;
    public Sprite readySprite;
    public Image levelUp;
    public Image resume;
    public Sprite resumeSprite;
    public Image click;
    public Image skip;
    private Midlet midlet;
    /**
     * Frame order for the three-frame player sprites set up in loadCarSprites.
     */
    private int[] frameSequence = {0, 1, 2};
    public static Image introImage;
    public Sprite car1Sprite;
    public Sprite car2Sprite;
    public Sprite car3Sprite;
    public Sprite car4Sprite;
    public Sprite playerSprite0;
    public Sprite playerSprite1;
    public Sprite playerSprite2;
    public Sprite playerSprite3;

    public GameScreen(Midlet midlet) {

        this.midlet = midlet;
        // Full-screen mode is set before any getWidth or getHeight call, so every scaling target
        // below is based on the whole display and not the area left by title and command bars.
        setFullScreenMode(true);

        System.out.println("1");
        // Each full-screen image has its own try block, so a missing file leaves only that one
        // field null and loading carries on.
        try {
            splash = scaleImage(Image.createImage("/images/splash.png"), getWidth(), getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        System.out.println("2");

        try {
            menuBg = scaleImage(Image.createImage("/images/menu_bg.png"), getWidth(), getHeight());

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        try {
            backFrame = scaleImage(Image.createImage("/images/backFrame.png"), getWidth(), getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        try {
            backFrame1 = scaleImage(Image.createImage("/images/backFrame_1.png"), getWidth(), getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        System.out.println("6");

        try {
            background = scaleImage(Image.createImage("/images/bg.png"), getWidth(), getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        System.out.println("7");

        try {
            about = scaleImage(Image.createImage("/images/About.png"), getWidth(), getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        System.out.println("8");
        try {
            help = scaleImage(Image.createImage("/images/help.png"), getWidth(), getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        System.out.println("9");
        try {
            // Sizes are fractions of the screen. On a 240x320 display the back button becomes
            // 50x40 and the frame strip 240x60.
            back = scaleImage(Image.createImage("/images/back.png"), (int) (0.20833333333333334 * getWidth()), (int) (0.125 * getHeight()));
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        System.out.println("10");
        try {
            frame = scaleImage(Image.createImage("/images/frame.png"), getWidth(), (int) (0.1875 * getHeight()));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        System.out.println("11");

        System.out.println("12");
        try {
            pause = scaleImage(Image.createImage("/images/pause.png"), (int) (0.5 * getWidth()), (int) (0.15625 * getHeight()));

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The frame width is truncated to an int first and then multiplied by PARTS, so the sheet
        // width divides exactly. On a 240-wide screen the product is 39, so the sheet is 117 wide
        // with three 39-pixel frames.
        int firstElemWidth = (int) (0.16666666666666663 * getWidth()), PARTS = 3;
        int imgWidth2 = PARTS * firstElemWidth;
        int imgHeight2 = (int) (0.09375 * getHeight());
        try {
            System.out.println("22");
            Image newImage = scaleImage(Image.createImage("/images/selection.png"), imgWidth2, imgHeight2);
            System.out.println("23");
            // Sprite needs the image width to be a whole multiple of the frame width, or it throws
            // IllegalArgumentException. The exact division above keeps that rule.
            selectionSprite = new Sprite(newImage, newImage.getWidth() / PARTS, newImage.getHeight());
            System.out.println("24");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        loadHudImages();

        try {
            // introImage is static and scaled from the same file as help, so the GameScreen
            // constructed last sets the shared value.
            System.out.println("imgIntro");
            introImage = scaleImage(Image.createImage("/images/help.png"), getWidth(), getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Runs after loadHudImages and reassigns starting, gameOver, levelUp, pause, resume,
        // resumeSprite and readySprite at the same sizes. When both methods succeed, those fields
        // hold the objects made here.
        loadCarSprites();
    }

    // Nearest-neighbour scaling with 16.16 fixed-point step ratios.
    private static Image scaleImage(Image oldImage, int newWidth, int newHeight) {
        int oldWidth = oldImage.getWidth();
        int oldHeight = oldImage.getHeight();
        int[] oldimg_rgbData = new int[oldWidth * oldHeight];
        int[] newImg_rgbData = new int[newWidth * newHeight];
        // The source pixels are read as ARGB ints, row by row, with a scan length of oldWidth, so
        // pixel (x, y) sits at index y * oldWidth + x.
        oldImage.getRGB(oldimg_rgbData, 0, oldWidth, 0, 0, oldWidth, oldHeight);

        int count = 0;
        // Each ratio is the source step per output pixel in 16.16 fixed point. Scaling 100 wide to
        // 50 gives (100 << 16) / 50 = 131072, which is 2.0, so output column j reads source column
        // 2j. Scaling 50 to 100 gives 0.5, so each source column repeats twice. A zero target size
        // throws ArithmeticException.
        int ratio_x = (oldWidth << 16) / newWidth;
        int ratio_y = (oldHeight << 16) / newHeight;
        int pos_x;
        int pos_y = 0;
        for (int i = 0; i < newHeight; i++) {
            pos_x = 0;
            for (int j = 0; j < newWidth; j++) {
                // Shifting right by 16 drops the fraction, so the nearest lower source pixel is
                // picked. The last step stays below oldWidth << 16, so the index never leaves the
                // source row.
                newImg_rgbData[count++] = oldimg_rgbData[(pos_y >> 16) * oldWidth + (pos_x >> 16)];
                pos_x += ratio_x;
            }
            pos_y += ratio_y;
        }

        // Passing true keeps the alpha of the source ARGB values, so transparent sprite edges stay
        // transparent.
        return Image.createRGBImage(newImg_rgbData, newWidth, newHeight, true);
    }

    /**
     * One outer try wraps every load. An IOException from any plain load skips everything after
     * it, including click and skip, which AdBannerCanvas draws. The nested blocks catch any
     * Exception and continue silently.
     */
    private void loadHudImages() {
        try {
            scaleImage(Image.createImage("/images/blast.png"), (int) (0.08333333333333331 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imgReady");
            starting = scaleImage(Image.createImage("/images/starting.png"), (int) (0.5 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imfFuelFull");
            scaleImage(Image.createImage("/images/collide.png"), (int) (0.375 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imgGameOver");
            gameOver = scaleImage(Image.createImage("/images/gameOver.png"), (int) (0.375 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imgLevelUp");
            levelUp = scaleImage(Image.createImage("/images/levelUp.png"), (int) (0.375 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imgPause");
            pause = scaleImage(Image.createImage("/images/pause.png"), (int) (0.375 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imgResumeState");
            resume = scaleImage(Image.createImage("/images/resume.png"), (int) (0.25 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("resumeState");
            // The resume sheet is cut into two equal frames, each half of its scaled width.
            resumeSprite = new Sprite(resume, resume.getWidth() / 2, resume.getHeight());

            System.out.println("readySprite");
            // The starting sheet is cut into four frames. Its scaled width is half the screen, so
            // on a 240-wide screen it is 120 wide with 30-pixel frames.
            readySprite = new Sprite(starting, starting.getWidth() / 4, starting.getHeight());

            System.out.println("enemyCar");

            // On any failure here, enemyCarsSprite stays null and the later sheets still load.
            try {
                // The width is the truncated frame width times four, so dividing by 4 below is
                // exact. On a 240x320 screen the sheet is 120x50 with 30-pixel frames.
                int imgWidth = (int) (0.125 * getWidth()) * 4;
                int imgHeight = (int) (0.15625 * getHeight());
                enemyCars = scaleImage(Image.createImage("/images/enemyCars.png"), imgWidth, imgHeight);
                enemyCarsSprite = new Sprite(enemyCars, enemyCars.getWidth() / 4, enemyCars.getHeight());
            } catch (Exception ex1) {
            }

            try {
                // There are four actor frames, each a quarter of the screen width, so the sheet
                // spans the full width after truncation.
                int actorImgPartWidth = (int) (0.25 * getWidth());
                int imgWidth = 4 * actorImgPartWidth;
                int imgHeight = (int) (0.1875 * getHeight());
                Image newImage = scaleImage(Image.createImage("/images/ActorSelection.png"), imgWidth, imgHeight);
                actorSelectionSprite = new Sprite(newImage, newImage.getWidth() / 4, newImage.getHeight());

            } catch (Exception ex) {
            }


            try {
                // There are two sound frames, each 50 wide on a 240-wide screen.
                int soundImgPartWidth = (int) (0.20833333333333334 * getWidth());
                int imgWidth = 2 * soundImgPartWidth;
                int imgHeight = (int) (0.15625 * getHeight());
                Image newImage = scaleImage(Image.createImage("/images/sound.png"), imgWidth, imgHeight);
                soundSprite = new Sprite(newImage, newImage.getWidth() / 2, newImage.getHeight());
            } catch (Exception ex) {
            }


            try {
                // There are two track frames, each 0.625 of the screen width. On a 240-wide screen
                // the sheet is 300 wide, wider than the display, and each frame is 150.
                int trackImgPartWidth = (int) (0.625 * getWidth());
                int imgWidth = 2 * trackImgPartWidth;
                int imgHeight = (int) (0.340625 * getHeight());

                Image newImage = scaleImage(Image.createImage("/images/trackSelection.png"), imgWidth, imgHeight);
                trackSelectionSprite = new Sprite(newImage, newImage.getWidth() / 2, newImage.getHeight());

            } catch (Exception ex) {
            }
            System.out.println("enemyCar11");

            // Both images are a quarter of the width and an eighth of the height. AdBannerCanvas
            // anchors them to the bottom corners and uses skip's size as its tap area.
            click = scaleImage(Image.createImage("/images/click.png"), (int) (0.25 * getWidth()), (int) (0.125 * getHeight()));
            skip = scaleImage(Image.createImage("/images/skip.png"), (int) (0.25 * getWidth()), (int) (0.125 * getHeight()));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same rule as loadHudImages. Here, one failure inside the inner block leaves
     * every car and player sprite after it unset.
     */
    private void loadCarSprites() {
        try {
            // Both road images are stretched to the full screen.
            road = scaleImage(Image.createImage("/images/road.png"), getWidth(), getHeight());
            System.out.println("imgBlast");
            road1 = scaleImage( Image.createImage("/images/road_1.png"), getWidth(), getHeight());
            System.out.println("imgBlast");
            scaleImage(Image.createImage("/images/blast.png"), (int) (0.08333333333333331 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imgReady");
            starting = scaleImage(Image.createImage("/images/starting.png"), (int) (0.5 * getWidth()), (int) (0.09375 * getHeight()));

            System.out.println("imgGameOver");
            gameOver = scaleImage(Image.createImage("/images/gameOver.png"), (int) (0.375 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imgLevelUp");
            levelUp = scaleImage(Image.createImage("/images/levelUp.png"), (int) (0.375 * getWidth()), (int) (0.09375 * getHeight()));

            System.out.println("imgPause");
            pause = scaleImage(Image.createImage("/images/pause.png"), (int) (0.375 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("imgResumeState");
            resume = scaleImage(Image.createImage("/images/resume.png"), (int) (0.25 * getWidth()), (int) (0.09375 * getHeight()));
            System.out.println("resumeState");
            resumeSprite = new Sprite(resume, resume.getWidth() / 2, resume.getHeight());

            System.out.println("readySprite");
            readySprite = new Sprite(starting, starting.getWidth() / 4, starting.getHeight());

            System.out.println("fuelSprite");

            System.out.println("nosSprite");

            System.out.println("enemyCar");

           try{
            // Cars are three quarters of a 0.2917-width by 0.15625-height box. On a 240x320
            // screen, 52.5 by 37.5 truncates to 52x37.
            int carw=(int) (getWidth() * 0.2916666666666667 * 0.75);
            int carh=(int) (getHeight() * 0.15625 * 0.75);

            // The player sheets hold three frames. playerImgWidth is a whole multiple of PARTS, so
            // width / PARTS is exact, and frameSequence plays frames 0, 1, 2 in order.
            int playerImgPartWidth = (int) (getWidth() * 0.08333333333333331 * 1.25), PARTS = 3;
        int playerImgWidth = playerImgPartWidth * PARTS;
         int playerImgHeight = (int) (getHeight() * 0.0625 * 1.25);
            Image playerImg0 = scaleImage(Image.createImage("/images/sprite.png"), playerImgWidth, playerImgHeight);
            Image playerImg1 = scaleImage(Image.createImage("/images/sprite_1.png"), playerImgWidth, playerImgHeight);
            Image playerImg2 = scaleImage(Image.createImage("/images/sprite_2.png"), playerImgWidth, playerImgHeight);
            Image playerImg3 = scaleImage(Image.createImage("/images/sprite_3.png"), playerImgWidth, playerImgHeight);

          Image carImg1 = scaleImage(Image.createImage("/images/car1.png"), carw, carh);
         Image carImg2 = scaleImage(Image.createImage("/images/car2.png"), carw, carh);
         Image carImg3 = scaleImage(Image.createImage("/images/car3.png"), carw, carh);
          Image carImg4 = scaleImage(Image.createImage("/images/car4.png"), carw, carh);

         // Each car image is a single frame, so the frame size equals the whole image.
         car1Sprite = new Sprite(carImg1, carImg1.getWidth(), carImg1.getHeight());
         car2Sprite = new Sprite(carImg2, carImg2.getWidth(), carImg2.getHeight());
        car3Sprite = new Sprite(carImg3, carImg3.getWidth(), carImg3.getHeight());
         car4Sprite = new Sprite(carImg4, carImg4.getWidth(), carImg4.getHeight());

            // Every player sprite gets the shared 0, 1, 2 sequence. The timer task calls nextFrame
            // while the player moves up or down, stepping through these frames.
            playerSprite0 = new Sprite(playerImg0, playerImg0.getWidth() / PARTS, playerImg0.getHeight());
                 playerSprite0.setFrameSequence(frameSequence);
             playerSprite1 = new Sprite(playerImg1, playerImg1.getWidth() / PARTS, playerImg1.getHeight());
             playerSprite1.setFrameSequence(frameSequence);
             playerSprite2 = new Sprite(playerImg2, playerImg2.getWidth() / PARTS, playerImg2.getHeight());
            playerSprite2.setFrameSequence(frameSequence);
            playerSprite3 = new Sprite(playerImg3, playerImg3.getWidth() / PARTS, playerImg3.getHeight());
             playerSprite3.setFrameSequence(frameSequence);
           } catch (Exception ex1) {
            }


            System.out.println("enemyCar11");
        } catch (IOException ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Draws nothing. Other code reads the public fields and draws them, as AdBannerCanvas does
     * with click and skip.
     */
    protected final void paint(Graphics g) {
    }

    /**
     * Both AdBannerCanvas input paths land here. When the banner's timer flag is clear, this does
     * nothing.
     */
    public final void showAd() {
	if (midlet.vservAdBanner.timer) {
            midlet.vservAdBanner.resetGame();
        }
    }
}
