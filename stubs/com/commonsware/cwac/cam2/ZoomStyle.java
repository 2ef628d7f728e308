/** Stand-in for cwac-cam2's ZoomStyle, which no registry serves. */
package com.commonsware.cwac.cam2;

/**
 * How zoom is offered.
 */
public enum ZoomStyle {
    SEEKBAR
}
