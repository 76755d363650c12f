// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

/**
 * A taken picture; the app only passes it along.
 */
public class ImageContext {
}
