package com.cydera.flychat.advertise;

/**
 * Helper class to hide the test devices.
 */
public class AdUnitIds {
    /**
     * A list of test devices.
     */
    public static String[] unitIds = {
            "F5473AD8B18248EADEC365CAA3F26325",
            "B3EEABB8EE11C2BE770B684D95219ECB"
    };
}
