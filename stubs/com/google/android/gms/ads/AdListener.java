// Stand-in for the ad SDK's AdListener (not served here): the load results of an AdView.
package com.google.android.gms.ads;

/**
 * Only load callbacks here; the SDK's AdListener also has onAdOpened, onAdClosed, onAdClicked and
 * onAdImpression.
 */
public abstract class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdFailedToLoad(LoadAdError error)
    {
    }
}
