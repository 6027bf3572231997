// Stand-in for the Bugly upgrade SDK: its update server can't be reached here, so a check finds no newer version
// and offers nothing.
package com.tencent.bugly.beta;

public class Beta {
    /**
     * Empty here; Bugly's own method asks its update server for a newer version.
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
