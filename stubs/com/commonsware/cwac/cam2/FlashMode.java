/** Stand-in for cwac-cam2's FlashMode, which no registry serves. */
package com.commonsware.cwac.cam2;

/**
 * The flash setting asked for.
 */
public enum FlashMode {
    AUTO
}
