// Stand-in for Fabric's Kit (crash reporting service, not served): a reporting kit handed to Fabric.with.
package io.fabric.sdk.android;

/**
 * Empty here, unlike Fabric's Kit, which declares abstract getIdentifier and getVersion.
 */
public abstract class Kit {
}
