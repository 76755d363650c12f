// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

/**
 * Says whether the device's Camera2 support can be trusted.
 */
public class DeviceMatcher {
    /**
     * No Camera2 device here, so the classic engine is used.
     */
    public static boolean supportsCameraTwo() {
        return false;
    }
}
