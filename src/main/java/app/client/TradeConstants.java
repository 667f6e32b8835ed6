package app.client;

import java.util.Random;
import java.util.zip.CRC32;

/**
 * Values of the current trade session (account, customer and channel ids) filled in at login, the
 * fixed keys and codes trade requests and settings use, and the handshake verify code.
 */
public class TradeConstants {
    public static final String PROMPT_DATE_PREFIX = "trade_prompt_date_";
    public static final String KEY_BOND_SUBSCRIBE = "bond_subscribe";
    public static final String BADGE_KEY = "batch_subscribe_badge";
    public static final String IS_OTC_0 = "0";
    public static final String IS_DEBIT_0 = "0";
    public static final String CHANNEL_CODE = "4";
    public static final String SOURCE_CODE = "12";

    public static String accountKey, currentAccount, accountType, accountId, fundAccount, creditAccount, accountName,
            accountCode, getPasswordText, clientName, marketCode, accountNo, account, suitabilityType,
            suitabilityLevel, creditAccountType, sessionToken, userKey, accountPrefix, customerId, fundId,
            password, userName, purchaser, investorName, channelId, channelName, clientAccount, tradePassword,
            getInputPinText, loginAccount, loginPassword, accountNameCn, extraCodeI, extraCodeH, market,
            currentAccountType, custId;

    /** Sixteen pseudo-random bytes drawn from the seed; the same seed gives the same bytes. */
    public static byte[] generateKeyBytes(int seed) {
        byte[] out = new byte[16];
        new Random(seed).nextBytes(out);
        return out;
    }

    /** CRC-32 of the bytes, as the int sent in the handshake. */
    public static int computeHash(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }
}
