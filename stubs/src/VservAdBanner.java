// Stand-in for the ad network's banner: no server is called and no ad is ever shown.
package src;

public final class VservAdBanner {

    /** True while an ad is running. */
    public boolean timer = false;

    /** Ends the running ad. */
    public void resetGame() {
        timer = false;
    }
}
