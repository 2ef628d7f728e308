/** Stand-in for cwac-cam2's Facing, which no registry serves. */
package com.commonsware.cwac.cam2;

/**
 * Which camera to use.
 */
public enum Facing {
    BACK
}
