package lib.text;

/** Masks account numbers for display. */
public class AccountFormatter {

    /** Replaces the middle four characters of an account longer than four characters with '*'. */
    public static String format(String account) {
        if (account == null || account.length() <= 4) {
            return account;
        }
        char[] chars = account.toCharArray();
        for (int i = (chars.length - 4) / 2, end = (chars.length + 4) / 2; i < end; i++) {
            chars[i] = '*';
        }
        return new String(chars);
    }
}
