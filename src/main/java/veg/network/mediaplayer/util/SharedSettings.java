package veg.network.mediaplayer.util;

/**
 * Settings shared by the app's screens.
 */
public class SharedSettings {
    private static SharedSettings instance = null;

    /** View mode shown last: 1 Streams, 2 My records, 0 any other. */
    public int selectedTabNum = 0;

    public static synchronized SharedSettings getInstance() {
        if (instance == null)
            instance = new SharedSettings();
        return instance;
    }
}
