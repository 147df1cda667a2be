// Stand-in for the ad network's SDK: no server is called and no ad is ever loaded.
package src;

public final class Ads {

    /** Height of the top and bottom banner bands. */
    public static int adHeight = 50;
    /** Set by the network once an ad has loaded; never, here. */
    public static boolean adsLoaded = false;
}
