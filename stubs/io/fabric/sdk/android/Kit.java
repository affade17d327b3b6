// Stand-in for Fabric's Kit (a feature started by Fabric.with), as the app passes Crashlytics to it.
package io.fabric.sdk.android;

public abstract class Kit {
}
