/*
 * Builds random strings of a given length from the 62 ASCII letters and digits, sharing one Random
 * across all calls.
 */
package edu.a2233;

import java.util.Random;

public class Tool {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random random = new Random();

    /**
     * A length of 0 gives an empty string. A negative length makes the StringBuilder constructor
     * throw.
     */
    public static String getRandomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
