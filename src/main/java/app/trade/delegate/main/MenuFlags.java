package app.trade.delegate.main;

/**
 * Process-wide mutable state shared through static fields with no synchronization, so it should be
 * read and written only from the main thread.
 */
public class MenuFlags {

    /** A trade menu is waiting for the phone login to finish before it opens. */
    public static boolean isLoginDelay = false;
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
    /** Suitability state of the login answer (field 6801): 0 = not assessed, 2 = assessment expired. */
    public static int stateH = 0;
    /**
     * How VoteReminderManager reminds of shareholder-meeting votes: 1 = at most once each morning and
     * afternoon per account, 2 = at once on the first check of a run, then as 1; other values = never.
     */
    public static int voteReminderMode = 1;
    /** Which screen adds a deal counterparty: 0 = the plain dialog, 1 = the matching dialog, 2 = the paged list. */
    public static int addDealObjectMode = 0;
    /** Set by the login when the account-info check is still to be shown on the trade menu. */
    public static boolean flagO = false;
    /** 1 when third-board new stocks may be subscribed in a batch. */
    public static int batchEntrustFlag = 0;
    /** True while the account is restricted to the background login. */
    public static boolean restricted = false;
    /** Asks the trade tab to rebuild its pages on the next resume. */
    public static boolean refreshShowMode = false;
    /** Bond business mode of the login answer: 0 = normal (self-dealing objects shown). */
    public static int stateJ = 0;
    /** Login-answer states and switches (see DelegateLoginManager, which sets them from the login packets). */
    public static int stateA = 0;
    public static int stateB = 0;
    public static int stateC = 0;
    public static int stateD = 0;
    public static int stateE = 0;
    public static int stateF = 0;
    public static int stateG = 0;
    public static int stateK = 0;
    public static int tradeState = 0;
    public static boolean flagL = false;
    public static boolean flagM = false;
    public static boolean flagP = false;
}
