package app.client.core.storage.database;

/**
 * Values stored with the message-centre pushes.
 */
public class MessageConstants {
    /** Categories a stored push carries ({@code MessageItem.category}); the first marks an unread push. */
    public static final String[] COLORS = {"0"};
}
