/*
 * Accepts an ICCID only if, after trimming, it is 19 or 20 characters, all digits, and starts with
 * one of the entries in PREFIXES; anything else, including null, gives false.
 */
package app.trade.protocol;

public class IccidValidator
{

    public static final String[] PREFIXES = {
        "898600", "898602", "898604", "898607",
        "898601", "898606", "898609", "898603", "898611"
    };

    // Accepts 19 or 20 digit ICCIDs that start with one of the known issuer prefixes
    public static boolean isChinaMobileIccid(String iccid) {
        if (iccid == null) {
            return false;
        }
        iccid = iccid.trim();
        if (iccid.length() != 19 && iccid.length() != 20) {
            return false;
        }
        // The length check has already passed, so this regex rejects only strings that contain a
        // non-digit character.
        if (!iccid.matches("^[0-9]{19,20}$")) {
            return false;
        }
        // Order in PREFIXES does not matter, because all entries are six characters long and any
        // single match returns true.
        for (String prefix : PREFIXES) {
            if (iccid.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
