package app.util;

import java.security.SecureRandom;

/**
 * Random 4-digit codes: the nonce of signed API parameters and the local verification code the
 * trade login shows.
 */
public class NonceGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }
}
