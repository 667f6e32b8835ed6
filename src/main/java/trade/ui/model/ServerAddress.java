/*
 * Holds a single address string as a public field with a getter.
 */
package trade.ui.model;

public class ServerAddress {

    public String address;

    public String getAddress() {
        return address;
    }
}
