package com.cydera.flychat.util;

import android.text.format.DateUtils;

/**
 * Time helpers for the conversation list.
 */
public class TimeUtils {

    /**
     * Rounds a timestamp down to its minute, so messages of one minute share a time header.
     */
    public static long roundTimestamp(long timestamp) {
        return timestamp - timestamp % DateUtils.MINUTE_IN_MILLIS;
    }
}
