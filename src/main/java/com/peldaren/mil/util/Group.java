package com.peldaren.mil.util;

/**
 * Names the points column of the APFT tables (assets/database/APFT_DB.db) for an age and a sex.
 * The name is the sex ("m", "f", or "mf" for the sit-up table that both share) followed by the
 * first age of the test's age group: 17-21, 22-26, ... 57-61, then 62 and over.
 */
public class Group {

    public static String getGroup(int age, String sex) {
        int first = age < 22 ? 17 : Math.min(62, 22 + (age - 22) / 5 * 5);
        return sex + first;
    }
}
