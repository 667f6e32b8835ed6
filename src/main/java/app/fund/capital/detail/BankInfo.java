/*
 * Defines a nested data record for one bank account, holding every value as a string, plus a few
 * static fields on the outer class. The record checks whether it is active and renders its main
 * funds and password-requirement fields as one tab-separated line.
 */
package app.fund.capital.detail;

public class BankInfo
{
  public static boolean debugEnabled = false;
  public static String lastMessage;
  public static String defaultKey = "1";
  public static Integer version = Integer.valueOf(1);
  
  /**
   * All fields are public and unset until filled in. Numeric values such as balances are kept as
   * strings and are never parsed here.
   */
  public static class BankAccount
  {
    public String activeFlag;
    public String availableFunds;
    public String bankCode;
    public String bankName;
    public String currency;
    public String fundAccount;
    public String fundBalance;
    public String level;
    public String queryBankPassword;
    public String securitiesToBankPassword;
    public String transferSecuritiesPassword;
    public String withdrawableFunds;
    public String accountType;
    // Fields of the bank-account query answer the transfer screen reads: 1017 account, 1077 total
    // assets, 1186 usable balance, 1303 drawable amount, 1028 cash/remit flag, 1415 category,
    // 1340 bank type.
    public String account;
    public String totalAssets;
    public String usableBalance;
    public String drawableAmount;
    public String typeCode;
    public String accountCategory;
    public String bankType;
    
    /**
     * Returns true only when activeFlag is exactly "1". A null flag, "0", " 1" or any other text
     * gives false.
     */
    public boolean isActive()
    {
      if (this.activeFlag == null) {
        return false;
      }
      if (this.activeFlag.equals("1")) {
        return true;
      }
      return false;
    }
    
    /**
     * Prints the bank, funds, password-requirement, fund account, balance, currency and level
     * fields, with null values appearing as "null". The account type and the query-answer fields
     * below it are not printed. The level label comes straight after the currency value, with no
     * tab between them.
     */
    public String toString()
    {
      return  "银行名称：" + this.bankName 
    		  + "\t银行代码：" + this.bankCode + 
    		  "\t可用资金：" + this.availableFunds +
    		  "\t可取资金：" + this.withdrawableFunds + 
    		  "\t银行转证券需要密码：" + this.transferSecuritiesPassword + 
    		  "\t证券转银行需要密码：" + this.securitiesToBankPassword + 
    		  "\t查询银行需要密码：" + this.queryBankPassword + 

    		  "\t资金账号：" + this.fundAccount + 
    		  "\t资金余额：" + this.fundBalance + 
    		  "\t币种：" + this.currency + 


    		  "Level:" + this.level;
    }
  }
}
