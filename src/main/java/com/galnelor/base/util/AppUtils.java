/*
 * Exposes a fixed upgrade switch through isUpgradeEnabled, and changing it takes a rebuild.
 */
package com.galnelor.base.util;

/** App-wide switches. */
public class AppUtils {
    /** Whether the app checks for and offers upgrades. */
    private static final boolean UPGRADE_ENABLED = true;

    public static boolean isUpgradeEnabled() {
        return UPGRADE_ENABLED;
    }
}
