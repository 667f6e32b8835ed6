package app.util;

/**
 * Broker display switches: the grey (assessment) dialog style and the shortened volume texts.
 * Off unless the broker build turns them on.
 */
public class NewsSwitch {
    public static boolean enabled;
    public static boolean compactVolume;
    public static boolean shortVolume;

    public static boolean isEnabled() { return enabled; }

    public static boolean isCompactVolumeEnabled() { return compactVolume; }

    public static boolean isShortVolumeEnabled() { return shortVolume; }
}
