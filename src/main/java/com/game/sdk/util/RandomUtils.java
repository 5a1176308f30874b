/*
 * Builds a random alphanumeric string of the requested length.
 */
package com.game.sdk.util;

import java.util.Random;

public class RandomUtils {
    public static String generateRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            // Each character first picks digit, uppercase or lowercase with equal odds, so each
            // digit has a 1/30 chance and each letter a 1/78 chance. A length of 0 gives "".
            int type = random.nextInt(3);
            switch (type) {
                case 0: // 数字
                    sb.append(random.nextInt(10));
                    break;
                case 1: // 大写字母
                    sb.append((char) (random.nextInt(26) + 'A'));
                    break;
                case 2: // 小写字母
                    sb.append((char) (random.nextInt(26) + 'a'));
                    break;
            }
        }

        return sb.toString();
    }
}
