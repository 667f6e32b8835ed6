package dzh.client.app.util;

/** Converts a volume counted in shares to lots (100 shares); text that is not a number is returned unchanged. */
public class AmountConverter {

    public static String convert(String shares) {
        try {
            return String.valueOf(Long.parseLong(shares.trim()) / 100);
        } catch (Exception e) {
            return shares;
        }
    }
}
