/** Stand-in for the Fabric SDK's Kit base class, which no registry serves. */
package io.fabric.sdk.android;

/**
 * Base type of the kits passed to Fabric.with.
 */
public abstract class Kit {
}
