/*
 * Holds a single server name as a public field with a getter.
 */
package trade.ui.model;

public class ServerInfo {
    public String serverName;

    public String getServerName() {
        return serverName;
    }
}
