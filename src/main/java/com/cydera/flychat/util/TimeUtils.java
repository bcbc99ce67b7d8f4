package com.cydera.flychat.util;

/**
 * Time helpers for the conversation list.
 */
public class TimeUtils {

    /**
     * Rounds a timestamp down to its minute, so messages of one minute share a time header.
     */
    public static long roundTimestamp(long timestamp) {
        return timestamp - timestamp % 60000;
    }
}
