/*
 * Plain holder for an account number and account name, both public fields with getters.
 */
package trade.ui.model;

public class AccountInfo {

    public String accountNo;
    public String accountName;

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

}
