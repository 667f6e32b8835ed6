package app.trade.delegate.main;

/**
 * Process-wide mutable state shared through static fields with no synchronization, so it should be
 * read and written only from the main thread.
 */
public class MenuFlags {

    public static int currentState = 0;
    public static int previousState = 0;
    public static int pendingState = 0;
    public static int displayMode = 1;
    public static int selectedTab = 0;
    public static int selectedIndex = 0;
    public static int entryType = 0;
    public static int queryType = 0;
    public static String stateText = "";
    public static int refreshMode = 1;
    public static int retryCount = 0;
    public static boolean needsRefresh = false;
    public static boolean isShown = false;
    /**
     * Unlike stateText, this field has no initializer, so it is null until it is assigned.
     */
    public static String stateName;
    public static boolean isLocked = false;
    public static boolean isPending = false;
    public static boolean isReady = false;
}
