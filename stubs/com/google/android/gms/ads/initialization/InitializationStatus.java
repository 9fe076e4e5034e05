// Stand-in for the ad SDK's InitializationStatus (not served here): the code reads nothing of it.
package com.google.android.gms.ads.initialization;

/**
 * An empty class here; the SDK's InitializationStatus is an interface giving getAdapterStatusMap.
 */
public final class InitializationStatus
{
}
