/*
 * Returns a random version 4 UUID as a 36-character hyphenated string.
 */
package com.lormetec.partner.woxue.utils;

import java.util.UUID;

public class UUIDUtil {

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

}
