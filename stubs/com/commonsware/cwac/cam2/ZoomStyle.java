// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

public enum ZoomStyle {
    NONE, PINCH, SEEKBAR
}
